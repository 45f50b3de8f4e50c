/*
 * Shows a text message thread as a clickable row: the constructor inflates the main row layout and
 * wires click, touch and context-menu handling. bindData turns the thread's fields into the base
 * row's display fields, and a click launches an OPEN_THREAD intent for that thread. A query result
 * replaces the thread with the cursor's first row and rebinds.
 */
package com.obrilio.android.messaging.views;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.TextMessageThread;
import com.obrilio.android.messaging.Drawables;
import com.obrilio.android.messaging.MessagingLayouts;

/**
 * Row that shows a message thread and opens it when clicked.
 */
public class MessageThreadRow extends MessageRowView implements OnClickListener,
		OnTouchListener {
	private TextMessageThread thread;
	private final TransitionDrawable pressDrawable;
	private boolean pressed;

	public MessageThreadRow(TextMessageThread thread, Activity context) {
		super(context);
		inflateRow(MessagingLayouts.main_message_row);
		this.setOnClickListener(this);
		this.setOnTouchListener(this);
		context.registerForContextMenu(this);
		pressDrawable = (TransitionDrawable) context.getResources()
				.getDrawable(Drawables.message_main_row_back);
		this.thread = thread;
	}

	@Override
	public void bindData() {
		dateTime = thread.mLastUpdateTime;
		subjectBold = false;
		// The subject is bold only when mLastDirection is true and unread messages exist, and only
		// priority 2 gets the exclamation icon.
		if(thread.mLastDirection && thread.mNumberUnread>0)
			subjectBold = true;
		if (thread.mPriority == 2)
			priority = getResources().getDrawable(Drawables.exclamtion_mark);
		else
			priority = null;
		if(thread.mLastDirection)
			direction = getResources().getDrawable(Drawables.ic_direction_in);
		else
			direction = getResources().getDrawable(Drawables.ic_direction_out);
		subject = thread.mSubject;
		loaded = true;
		super.bindData();
	}

	@Override
	public void onClick(View v) {
		// View message thread.
		Intent openThread = new Intent("com.obrilio.android.intent.action.OPEN_THREAD");
		// Appends the thread id to the by-thread URI, so id 42 gives that URI with /42 at the end.
		openThread.setData(ContentUris.withAppendedId(MessagingProviderInfo.TEXTMESSAGE_BY_THREAD_URI, thread.mThreadId));
		getContext().startActivity(openThread);
	}

	@Override
	protected void onQueryResult(Cursor c) {
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					TextMessageThread messageThread = new TextMessageThread(c);
					thread = messageThread;
					bindData();
				}
			} finally {
				c.close();
			}
		}
	}

	/**
	 * Called when view is pressed or released.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The pressed flag keeps repeated DOWN events from restarting the one-second background
		// transition, and UP or CANCEL resets it and clears the background. Returning false leaves
		// the event to the click handling.
		if (!pressed && event.getAction() == MotionEvent.ACTION_DOWN) {
			row.setBackgroundDrawable(pressDrawable);
			pressDrawable.startTransition(1000);
			pressed = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressDrawable.resetTransition();
			row.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			pressed = false;
		}
		return false;
	}
}
