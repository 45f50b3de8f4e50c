package com.obrilio.android.messaging.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.types.MimeType;
import com.obrilio.android.messaging.MessagingStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the attachments of a message being written. The first show() opens the image picker;
 * once there are attachments it lists them in an AttachmentDialog. The picked image comes back to
 * the activity's onActivityResult with request code 100, which hands it to addAttachment. The
 * number of attachments is reported through the IndexListener.
 */
public class AttachmentPicker {

	private final Activity activity;
	private final IndexListener listener;
	private final List<Attachment> attachments = new ArrayList<Attachment>();

	public AttachmentPicker(Activity activity, IndexListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void show() {
		if (attachments.isEmpty()) {
			pick();
		} else {
			new AttachmentDialog(activity, this, attachments).show();
		}
	}

	void pick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent,
				activity.getString(MessagingStrings.title_select_image)), 100);
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void addAttachment(Uri uri) {
		MimeType type = MimeType.fromString(activity.getContentResolver().getType(uri));
		attachments.add(new Attachment(type, uri, uri.getLastPathSegment()));
		listener.onIndexChanged(attachments.size());
	}

	void removeAttachment(Attachment attachment) {
		attachments.remove(attachment);
		listener.onIndexChanged(attachments.size());
	}
}
