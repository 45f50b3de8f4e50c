package com.obrilio.android.messaging.views;

import android.content.Context;
import android.view.ContextMenu;
import android.widget.LinearLayout;

import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;
import com.obrilio.android.messaging.MessagingIds;

/**
 * MessageRowView specifically for a MessageDetail. It loads the message attachments.
 *
 * @param <DetailType> The specific type of MessageDetail
 */
public class DetailRowView<DetailType extends MessageDetail> extends MessageRowView {

	protected DetailType detail;
	protected Message message;
	LinearLayout attachmentsLayout = null;
	private AttachmentLoader attachmentTask;

	/**
	 * The detail must be non-null. message is taken from it once, here.
	 */
	public DetailRowView(DetailType detail, Context context) {
		super(context);
		this.message = detail.getData();
		this.detail = detail;
	}

	/**
	 * Inflate this row. Also looks up the attachments layout.
	 *
	 * @param layoutId Id of layout to inflate.
	 */
	@Override
	protected void inflateRow(int layoutId) {
		// super must run first so that row exists before the lookup.
		super.inflateRow(layoutId);

		attachmentsLayout = (LinearLayout) row
				.findViewById(MessagingIds.linAttachments);
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Built fresh on each call, wrapping the current detail.
		return new MessageContextInfo<DetailType>(detail);
	}

	/**
	 * Stores the given detail and its message, then rebinds the fields.
	 */
	public void setDetail(DetailType detail) {
		this.detail = detail;
		this.message = detail.getData();
		super.bindData();
	}

	public void loadAttachments() {
		// Runs only when the layout has an attachments container and a message is set. Each call
		// starts a new task and replaces the reference to the last one.
		if (attachmentsLayout != null && message != null) {
			attachmentTask = new AttachmentLoader(this);
			attachmentTask.execute(message);
		}

	}


}
