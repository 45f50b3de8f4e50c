/*
 * Loads a message's attachments on a background thread and adds one thumbnail per attachment to
 * the owning row's attachments layout. doInBackground fetches the list and publishes each
 * attachment, and onProgressUpdate then builds its ImageView on the UI thread, where views may be
 * touched. Only the first Message passed to execute is read.
 */
package com.obrilio.android.messaging.views;

import android.content.ContentResolver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrilio.android.lib.messaging.types.MimeType;
import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.messaging.Drawables;

import java.util.List;

class AttachmentLoader extends AsyncTask<Message, Attachment, Object> {

	final DetailRowView owner;

	AttachmentLoader(DetailRowView owner)
	{
		this.owner=owner;
	}

	@Override
	protected Void doInBackground(final Message... message) {
		return loadAttachments(message);
	}

	@Override
	protected void onProgressUpdate(Attachment... attachmentCalls) {
		addAttachmentView(attachmentCalls);
	}

	protected Void loadAttachments(Message... message) {
		ContentResolver cr = owner.context.getContentResolver();
		List<Attachment> attachments = message[0].getAttachments(cr);
		for(Attachment a : attachments){
			publishProgress(a);
		}
		return null;
	}

	protected void addAttachmentView(final Attachment... attachment) {
		final ImageView iv = new ImageView(owner.context);
		// Each thumbnail has a fixed size of 90 by 90 pixels. PDF attachments, matched by
		// comparing MIME type strings, get the generic attachment icon, and all others load their
		// data URI as the image.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(90, 90);
		iv.setLayoutParams(lp);
		iv.setPadding(5, 5, 0, 5);
		if (attachment[0].getContentType().toString()
                .equals(MimeType.APP_PDF.toString())) {
			iv.setImageResource(Drawables.ic_btn_attachments);
		} else {
			iv.setImageURI(attachment[0].getDataUri());
		}
		iv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				attachment[0].open(owner.context);
			}
		}
		);
		iv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					iv.setColorFilter(Color.argb(80, 0, 0, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						attachment[0].view(owner.context);
					}
					iv.clearColorFilter();
				}
				return true;
			}
		}
		);
		owner.attachmentsLayout.addView(iv);
	}

}
