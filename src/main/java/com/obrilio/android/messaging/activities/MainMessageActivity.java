/*
 * Lists message threads as rows, with an optional subject search and a context menu to open or
 * delete a thread. Query results come back through accept by token: token 1 rebuilds the thread
 * rows and token 4 decides whether the write button shows. applySearch and queryAuthStatus set the
 * searching flag and then reload, and getSelection reads that flag to filter by subject. Each
 * resume re-runs the destination query. A context menu stores the pressed row's thread id, and the
 * menu item handlers then act on that id.
 */
package com.obrilio.android.messaging.activities;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obrilio.android.lib.messaging.providers.MessagingNotificationHelper;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.TextMessageThread;
import com.obrilio.android.messaging.MessagingIds;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.MessagingMenus;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.messaging.views.MessageRowView;
import com.obrilio.android.messaging.views.MessageThreadRow;

public final class MainMessageActivity extends BaseMessagingActivity<LinearLayout> {

	private static final String TAG = "MainMessageActivity";

	private Button writeButton;
	private Button resetSearchButton;
	EditText searchText;


	private TextView emptyView;
	private LinearLayout actionLayout;

	public MainMessageActivity() {
		super(MessagingLayouts.message_main, MessagingIds.linMessageMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		LinearLayout subActionBarLayout = (LinearLayout) findViewById(MessagingIds.linContentAction);
		actionLayout = subActionBarLayout;

		searchText = (EditText) findViewById(MessagingIds.search_src_text);
		searchText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// && binds tighter than ||, so the Enter branch needs a non-null event that is a
				// key-down; the IME search and done actions match with a null event too.
				if(actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					applySearch(searchText.getText().toString());
				}

				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs after the search is applied.
				return false;
			}
		});

		writeButton = (Button) findViewById(MessagingIds.btnWriteMsg);
		writeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMessageActivity.this, WriteMessage.class);
				startActivity(intent);

			}
		});


		resetSearchButton = (Button) findViewById(MessagingIds.btnResetSearch);
		resetSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				queryAuthStatus();

			}
		});


		emptyView = (TextView) findViewById(MessagingIds.edt_no_msg);
	}

	//=====================================================
	//
	// Search
	//
	//=====================================================
	private String searchQuery;
	/**
	 * Read by getSelection; it only becomes true when applySearch gets non-empty text.
	 */
	private boolean searching;


	// Clears the search and reloads all threads
	public void queryAuthStatus(){
		searchText.setText("");
		// searchQuery keeps its old text, but with searching false getSelection returns null, so
		// the reload is unfiltered.
		searching = false;
		resetSearchButton.setVisibility(View.GONE);
		// Moves focus off the search field onto the action bar layout.
		actionLayout.requestFocus();
		clearViews();
		onUpdate();
	}

	public void applySearch(String query) {

		searchQuery = query;
		// Empty or null text counts as no search, so submitting an empty field behaves like a
		// reset.
		searching = !TextUtils.isEmpty(searchQuery);
		resetSearchButton.setVisibility(searching  ? View.VISIBLE : View.GONE);
		// Existing rows are removed before reloading so that rows filtered out by the new query do
		// not stay on screen.
		clearViews();
		onUpdate();

	}


	@Override
	protected void onResume() {

		super.onResume();

		// Runs on every resume, so the write button tracks any change to destination visibility
		// made while the activity was away.
		queryDestinations();


	}


	private void queryDestinations() {
		// Only the row count of this result is used, so a single column is enough.
		String[] column = new String[] {"DestID"};


		String[] whereArg = new String[]{"1"};


		// Token 4 routes the result to the write-button branch of accept.
		queryHandler.startQuery(
				4, null,
				MessagingProviderInfo.DESTINATION_URI,
				column,
				"visible =?",
				whereArg,
				null);
	}

	@Override
	public void onNewMessagesType1(Intent intentIn) {

		// Reloads the thread list before broadcasting that the inbox was seen.
		onUpdate();

		// notify library we seen inbox
		Intent intent = new Intent("com.obrilio.android.services.messaging.action.INBOX_OPENED");
		sendBroadcast(intent);


	}

	@Override
	public void onMessagesDeleted() {
		onUpdate();
	}



	@Override
	public void accept(int token, Cursor cursor) {

		// A null cursor is ignored; any non-null cursor is closed in the finally block, whatever
		// the token.
		if(cursor != null){
			try {
				switch(token){
					// message threads
					case 1:
						// Rows from an earlier load are cleared before rebuilding, so a thread
						// never appears twice.
						clearViews();
						emptyView.setVisibility(cursor.getCount() > 0  ? View.GONE : View.VISIBLE);
						while(cursor.moveToNext()){

							TextMessageThread threadIn = new TextMessageThread(cursor);

							MessageThreadRow row = new MessageThreadRow(threadIn, this);

							row.setUri(ContentUris.withAppendedId(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, threadIn.mThreadId));

							row.bindData();
							// Each row is keyed by its thread id and carries the thread's URI,
							// which onCreateContextMenu later parses back into selectedThreadId.
							addView(threadIn.mThreadId, row);

						}

						break;
						// visible destinations
						case 4:
							// The write button shows only when at least one visible destination
							// exists and getAuthRequired is false; every other case hides it.
							if(cursor.getCount() > 0 && !getAuthRequired()){
								writeButton.setVisibility(View.VISIBLE);
							} else {
								writeButton.setVisibility(View.GONE);
							}

							break;
					default:
						Log.e(TAG, "Unexpected token " + token + " in MainMessageActivity.onQueryComplete");
						break;
				}

			} finally {
				cursor.close();
			}
		}
	}

	@Override
	public void setContentVisible(boolean visible) {

	}

	@Override
	public Uri getMessagesUri() {
		return MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI;
	}

	@Override
	public String getSelection() {

		if (searching) {
			// sqlEscapeString quotes the pattern and doubles single quotes, so a query of bob's
			// becomes subject LIKE '%bob''s%'; a % or _ typed by the user still acts as a LIKE
			// wildcard.
			return "subject LIKE "
					+ DatabaseUtils.sqlEscapeString("%" + searchQuery + "%");

		} else {
			return null;
		}
	}



	@Override
	public String getSortOrder() {

		// Threads with more unread messages come first; threads with equal unread counts are
		// ordered newest update first.
		return "numberUnread DESC, lastUpdateTime DESC";
	}

	/**
	 * Set in onCreateContextMenu; it stays 0 until a row's menu is opened, and the item handlers
	 * do nothing while it is not positive.
	 */
	private long selectedThreadId;

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean result = true;

		int itemId = item.getItemId();
		if(itemId == MessagingIds.view) {
			if(selectedThreadId > 0){
				// Opens the thread by its messages-by-thread URI, while delete uses the thread URI
				// itself.
				openThread(ContentUris.withAppendedId(MessagingProviderInfo.TEXTMESSAGE_BY_THREAD_URI, selectedThreadId));
			}

		} else if (itemId == MessagingIds.delete) {
			if(selectedThreadId > 0){
				confirmDelete(ContentUris.withAppendedId(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, selectedThreadId));
			}

		}else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}


	private void openThread(Uri uri){
		Intent intent = new Intent("com.obrilio.android.intent.action.OPEN_THREAD");
		intent.setData(uri);
		startActivity(intent);
	}

	private void confirmDelete(final Uri uri){

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE){

					// Token 3 marks the delete request.
					queryHandler.startDelete(3, null, uri, null, null);
					MessagingNotificationHelper.notifyTextMessage(getApplicationContext(), -1, true);

				}else {
					// Any button other than positive, here the "no" button, only closes the
					// dialog.
					dialog.dismiss();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(MessagingStrings.generic_warning);
		builder.setMessage(MessagingStrings.message_ask_delete_message_thread_confirm);
		builder.setPositiveButton(MessagingStrings.generic_yes, listener);
		builder.setNegativeButton(MessagingStrings.generic_no, listener);

		builder.create().show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		if(v instanceof MessageRowView){

			MessageRowView row = (MessageRowView) v;
			// When getAuthRequired is true the read-only menu is inflated instead of the normal
			// item menu.
			getMenuInflater().inflate(getAuthRequired() ? MessagingMenus.menu_main_item_read_only : MessagingMenus.menu_main_item, menu);
			menu.setHeaderTitle(getString(MessagingStrings.title_message_thread));

			// The id is taken from the URI set on the row in accept, so a row without such a URI
			// would fail here.
			selectedThreadId = ContentUris.parseId(row.getUri());

		}


	}
}
