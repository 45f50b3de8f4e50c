/*
 * Row for a single text message that derives status, icons and bold styling from the message and
 * its send or read state, and marks an incoming message as read once it scrolls into view. The
 * constructor registers the URI observer, inflates the row and starts loading attachments. Requery
 * results rebuild the TextMessage and run setDetail, which rebinds.
 */
package com.obrilio.android.messaging.views;

import android.content.Context;
import android.database.Cursor;

import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.messaging.Drawables;
import com.obrilio.android.messaging.MessagingStrings;

public class TextMessageRowView extends DetailRowView<TextMessage> implements
		ShownListener {

	TextMessage textMessage;
	boolean refreshing;

	public TextMessageRowView(TextMessage detail, Context context, int rowId) {
		super(detail, context);
		setUri(detail.getUri());
		inflateRow(rowId);
		loadAttachments();
	}

	@Override
	public void setDetail(TextMessage detail) {
		message = detail.getData();
		if (message != null) {
			this.textMessage = detail;
			dateTime = message.getMessageDateTime("dd-MM-yyyy HH:mm");

			// Set direction icon
			direction = getResources()
					.getDrawable(Drawables.ic_message_read);
			hideRead = false;
			// Priority icon is hidden unless the priority is high
			if (message.getPriority() == 2)
				priority = getResources().getDrawable(
						Drawables.ic_message_priority);
			else {
				priority = null;
				hidePriority = true;
			}

			// Outgoing: status follows the send state
			if (!detail.isIncoming()) {

				// For outgoing messages, status codes 0 (pending) and 1 (failed) show a bold
				// subject. Code 2 shows read, awaiting confirmation or sent, depending on the read
				// receipt request and the read time. Any other code keeps the previous status.
				if (message.getStatus() == 0) {
					subjectBold = true;
					status = context
							.getString(MessagingStrings.generic_pending);
				} else if (message.getStatus() == 1) {
					subjectBold = true;
					status = context.getString(MessagingStrings.generic_failed);
				} else if (message.getStatus() == 2) {
					subjectBold = false;
					if (detail.hasReqReadReceipt()) {
						if (detail.getReadTime() == null)
							status = context
									.getString(MessagingStrings.generic_wait_confirm);
						else
							status = context
									.getString(MessagingStrings.generic_read);
					} else {
						status = context.getString(MessagingStrings.generic_sent);
					}
				}
			} else {// Incoming
				// An incoming body stays bold until a read time exists, and refreshing replaces
				// the status with the reading text during the delay in onShown.
				bodyBold = true;
				if (refreshing) {
					status = context.getString(MessagingStrings.generic_reading);
				} else if (detail.getReadTime() == null) {
					status = context.getString(MessagingStrings.generic_wait_confirm);
				} else {
					status = context.getString(MessagingStrings.generic_read);
					bodyBold = false;
				}
			}
			destination = null;
		}

		subject = detail.getTitle(context.getResources());
		body = detail.getBody();
		loaded = true;
		super.setDetail(detail);
	}

	@Override
	protected void onQueryResult(Cursor c) {
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					TextMessage detail = new TextMessage(c, getContext()
							.getContentResolver());
					message = detail.getData();
					setDetail(detail);
				}
			} finally {
				c.close();
			}

		}
	}

	@Override
	public void onShown() {
		// Requires setDetail to have run with a message, since textMessage is only set there. The
		// refreshing flag blocks repeat calls during the one-second delay, so markAsReadAsync runs
		// only once in that window.
		if (textMessage.isIncoming() && textMessage.getReadTime() == null
				&& !refreshing) {
			refreshing = true;
			bodyBold = true;
			setDetail(textMessage);
			// Create status 'Reading...'
			// Wait a second
			this.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshing = false;

					// Mark
					textMessage.markAsReadAsync(context);
				}

			}, 1000);
		}
	}
}
