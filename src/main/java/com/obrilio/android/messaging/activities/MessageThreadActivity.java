/*
 * Shows the messages of one thread, taken from the data URI of an OPEN_THREAD intent, as a
 * scrollable list of incoming and outgoing rows. onUpdate loads with token 1. accept builds or
 * refreshes one row per message detail id, fills the subject and sender from the first message,
 * records a reply target, then runs the token 5 query to scroll to the first unread message. The
 * reply button passes the recorded destination, reply target, subject and thread id to
 * WriteMessage. Deleting the thread after confirmation, a result with no messages, or a deletion
 * notice each close the activity.
 */
package com.obrilio.android.messaging.activities;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrilio.android.lib.messaging.providers.Destination;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.messaging.MessagingIds;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.messaging.views.DetailRowView;
import com.obrilio.android.messaging.views.MessageThreadScrollView;

public class MessageThreadActivity extends BaseMessagingActivity<MessageThreadScrollView> {




	/**
	 * Token that onUpdate passes to loadMessages, so the load result arrives in the case 1 branch
	 * of accept.
	 */
	private final int queryToken = 1;


	private Button replyButton;
	private Button deleteButton;

	TextView subjectView;
	private TextView senderView;
	/**
	 * Set by setReplyTarget; until a message row is created, replyTo stays null and messageId
	 * stays 0.
	 */
	String replyTo = null;
	int messageId;
	String subject;
	int destinationId;

	/**
	 * Stays -1 when the activity is started by any intent other than OPEN_THREAD.
	 */
	int threadId = -1;

	private Uri threadUri;


	public MessageThreadActivity() {
		super(MessagingLayouts.message_thread, MessagingIds.scrollMessageThread);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		subjectView = (TextView) findViewById(MessagingIds.tvSubject);
		senderView = (TextView) findViewById(MessagingIds.senderName);

		replyButton = (Button) findViewById(MessagingIds.btnWriteMsg);
		replyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageThreadActivity.this, WriteMessage.class);
				intent.putExtra("destination", destinationId);
				intent.putExtra("replyTo", replyTo);
				intent.putExtra("followUp", messageId);
				intent.putExtra("subject", subjectView.getText().toString());
				intent.putExtra("threadID", threadId);


				startActivity(intent);
			}
		});


		deleteButton = (Button) findViewById(MessagingIds.btnDelete);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				queryAuthStatus();
			}
		});


		Intent intent = getIntent();

		if(intent != null && "com.obrilio.android.intent.action.OPEN_THREAD".equals(intent.getAction())){

			threadUri = intent.getData();
			// The long id from the URI is cast to int, which is the type the reply intent carries
			// as threadID.
			threadId = (int) ContentUris.parseId(threadUri);

		}

	}

	// Asks for confirmation before deleting the whole thread
	protected void  queryAuthStatus() {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE){

					Uri uri = ContentUris.withAppendedId(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, threadId);
					// Deletes the whole thread with token 3.
					queryHandler.startDelete(3, null, uri, null, null);
					
				}else {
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
	public void setContentVisible(boolean visible){

		deleteButton.setVisibility(visible ? View.GONE : View.VISIBLE);
		replyButton.setVisibility(visible ? View.GONE : View.VISIBLE);

	}


	@Override
	public void onNewMessagesType1(Intent intentIn) {

		onUpdate();

		// notify library we seen inbox
		Intent intent = new Intent("com.obrilio.android.services.messaging.action.INBOX_OPENED");
		sendBroadcast(intent);
	}


	@Override
	protected void onUpdate() {
		// Every update reloads the thread with the same token, whatever triggered it.
		super.loadMessages(queryToken);
	}


	@Override
	public Uri getMessagesUri() {
		return threadUri;
	}


	@Override
	public String getSelection() {
		return null;
	}


	@Override
	public String getSortOrder() {
		return null;
	}


	@Override
	public void accept(int token, Cursor cursor) {

		try {

			switch (token) {
			// thread messages
			case 1:
			case 3:

				if (cursor != null) {
					// An empty result, for example after the thread's messages are gone, closes
					// the screen.
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {

							TextMessage message = new TextMessage(cursor, getContentResolver());

							// Header values come only from the first row in cursor order.
							if (cursor.isFirst()) {

								destinationId = message.getDestinationId();
								subject = message.getSubject();
								subjectView.setText(subject);
								subjectView.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {

										new AlertDialog.Builder(MessageThreadActivity.this)
										.setMessage(subject)
										.create().show();

										return true;
									}
								});


								Destination destination = Destination.get(destinationId, getContentResolver());
								senderView.setText(destination.getName());
							}

							DetailRowView detailView = (DetailRowView) getView(message.getMessageDetailId());

							// Rows already on screen are reused and only refreshed through
							// setDetail, so reloading does not duplicate them.
							if (detailView == null) {

								if (message.isIncoming()) {

									// The reply target is set only when a new row is created, so
									// the last newly added message decides it: incoming gives
									// message id -1 and its external reference, outgoing gives its
									// own id and an empty target.
									setReplyTarget(-1, message.getExtReference());

									detailView = new IncomingMessageView(message, this);
									addView(message.getMessageDetailId(), detailView);

								} else {

									setReplyTarget(message.getMessageId(), "");
									detailView = new OutgoingMessageView(message, this);
									addView(message.getMessageDetailId(), detailView);

								}
							}

							detailView.setDetail(message);

						}

						// Runs after every non-empty load so that the view scrolls again once rows
						// exist for the result.
						queryUnreadMessages();

					} else {
						finish();
					}
				}

				break;


			// first unread message
			case 5:

				if (cursor != null && cursor.moveToFirst()) {

					TextMessage msg = new TextMessage(cursor, getContentResolver());

					// Scrolls to the top of the row for the first unread match; with no match the
					// view goes to the bottom instead.
					scrollToPosition(getView(msg.getMessageDetailId()).getTop());
					container.notifyVisibleChildren();

				} else {
					container.fullScroll(ScrollView.FOCUS_DOWN);
					container.notifyVisibleChildren();
				}

				break;

			default:
				break;
			}
		} finally {
			if(cursor!= null ){
				cursor.close();
			}

		}
	}


	protected void setReplyTarget(int messageId, String to) {

		this.messageId = messageId;
		this.replyTo = to;

	}

	private void queryUnreadMessages() {
		// The earliest message that has no read time and whose direction equals "1" is the scroll
		// target.
		queryHandler.startQuery(5, null, getMessagesUri(),
				null,
				"TMreadTime IS NULL AND direction =?",
				new String[]{"1"},
				"messageTime ASC");
	}

	@Override
	public void onMessagesDeleted() {

		clearViews();
		finish();

	}
}
