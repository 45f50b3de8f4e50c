/*
 * Base row for message lists: it inflates a row layout into itself and renders icons, date,
 * status, subject and body from protected fields that subclasses fill before calling bindData. It
 * keeps itself current by watching its content URI: setUri registers a ThreadObserver, and each
 * change requeries through the QueryHandler, whose cursor arrives in onQueryResult for subclasses
 * to rebind. inflateRow must run before bindData or setDestination, because both use the views it
 * looks up.
 */
package com.obrilio.android.messaging.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.messaging.Drawables;
import com.obrilio.android.messaging.MessagingIds;

/**
 * Base class for all message row types.
 */
public class MessageRowView extends LinearLayout {
	private final QueryHandler queryHandler;
	private final ThreadObserver observer;
	private ImageView readIcon, priorityIcon;
	private TextView dateView, subjectView, bodyView, statusView;
	/**
	 * True while the observer is registered, so registration and unregistration each take effect
	 * only once.
	 */
	private boolean observing;

	protected String destination = null;
	protected Drawable direction = null, priority = null;
	/**
	 * Setting loaded to false forces both icons hidden on the next bindData, and the bold flags
	 * choose the subject and body typefaces.
	 */
	protected boolean loaded = true, hideRead = false, hidePriority = false,
			subjectBold = false, bodyBold = false;
	protected String dateTime, status, subject, body;

	protected int index = -1;

	protected View row = null;
	protected Context context;
	protected Uri uri;

	public MessageRowView(Context context) {
		super(context);
		observing = false;
		this.context = context;
		this.queryHandler = new QueryHandler(this, context.getContentResolver());
		this.observer = new ThreadObserver(this, queryHandler);
	}

	/**
	 * Inflate the basic row view.
	 *
	 * @param layoutId Layout to inflate.
	 */
	protected void inflateRow(int layoutId) {
		row = ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		readIcon = ((ImageView) row.findViewById(MessagingIds.ivRead));
		priorityIcon = ((ImageView) row.findViewById(MessagingIds.ivPriority));
		dateView = ((TextView) row.findViewById(MessagingIds.tvDateTime));
		subjectView = ((TextView) row.findViewById(MessagingIds.tvSubject));
		bodyView = ((TextView) row.findViewById(MessagingIds.tvMessage));
		statusView = ((TextView) row.findViewById(MessagingIds.tvStatus));

		// Tags the row with the URI held at this moment; a later setUri does not update the tag.
		setTag(uri);

		addView(row);
	}

	/**
	 * Bind the data to the row views.
	 */
	public void bindData() {
		// readIcon, priorityIcon and dateView are used without null checks, so the layout must
		// contain them; the status, subject and body views are optional.
		if (!loaded) {
			hideRead = true;
			hidePriority = true;
		}

		if (hideRead) {// Only hide, never show again?
			readIcon.setVisibility(View.GONE);
		} else if (direction != null) {
			readIcon.setImageDrawable(direction);
			readIcon.setVisibility(View.VISIBLE);
		} else {
			readIcon.setImageDrawable(getResources().getDrawable(
					Drawables.email));
			// INVISIBLE keeps the icon's space in the layout, unlike the GONE used when hiding.
			readIcon.setVisibility(View.INVISIBLE);
		}

		if (statusView != null) {
			if (status == null) {
				statusView.setVisibility(View.GONE);
			} else {
				statusView.setVisibility(View.VISIBLE);
				statusView.setText(status);
			}
		}

		if (hidePriority) {// Only hide, never show again?
			priorityIcon.setVisibility(View.GONE);
		} else {
			if (priority == null) {
				priorityIcon.setImageDrawable(getResources().getDrawable(
						Drawables.priority));
				priorityIcon.setVisibility(View.INVISIBLE);

			} else {
				priorityIcon.setImageDrawable(priority);
				priorityIcon.setVisibility(View.VISIBLE);
			}
		}

		dateView.setText(dateTime);

		if (subjectView != null) {
			subjectView.setText(subject);
			if (subjectBold) {
				subjectView.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				subjectView.setTypeface(Typeface.DEFAULT);
			}
		}

		if (bodyView != null) {
			bodyView.setText(body);
			if (bodyBold) {
				bodyView.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				bodyView.setTypeface(Typeface.DEFAULT);
			}
		}

	}

	public void setUri(Uri uri) {
		this.uri = uri;
		registerObserver();
	}

	public void registerObserver(){
		// Registers at most once, and only for the exact URI because notifyForDescendants is
		// false.
		if(uri!=null && !observing){
			context.getContentResolver().registerContentObserver(this.uri, false, observer);
			observing = true;
		}
	}

	public void unregisterObserver(){
		// Must be called to stop updates, because otherwise the ContentResolver keeps the
		// observer, which refers back to this view.
		if(observing){
			context.getContentResolver().unregisterContentObserver(observer);
			observing = false;
		}
	}

	/**
	 * Start query with a null filter
	 */
	public void startQuery(Uri uri) {
		startFilteredQuery(uri, null, null);
	}

	/**
	 * Start asynchronous query.
	 *
	 * @param uri The content provider URI to query.
	 */
	public void startFilteredQuery(Uri uri, String selection, String[] selectionArgs) {
		// Uses token 0, no cookie and no projection or sort order; the cursor comes back to
		// onQueryResult through QueryHandler.onQueryComplete.
		queryHandler.startQuery(0, null, uri, null, selection, selectionArgs,
				null);
	}

	/**
	 * Receives the query result; subclasses override this.
	 */
	protected void onQueryResult(Cursor c) {
	}

	protected void setDestination(String destination) {
		this.destination = destination;
		// Looks the view up on each call, so row must already be inflated; a layout without a
		// destination view is skipped.
		TextView destinationView = (TextView) row
				.findViewById(MessagingIds.tvDestination);
		if (destinationView != null) {
			destinationView.setText(this.destination);
			destinationView.setVisibility(VISIBLE);
		}
	}


	public Uri getUri() {
		return uri;
	}
}
