/*
 * Feeds a list view in an attachment dialog: each Attachment becomes a row showing its comment as
 * text and its data URI as an image, with the attachment stored as the row's tag so a click
 * handler can recover it. The same list backs the ArrayAdapter and is read directly in getView.
 */
package com.obrilio.android.messaging.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.messaging.MessagingIds;
import com.obrilio.android.messaging.MessagingLayouts;

import java.util.List;

class AttachmentAdapter extends ArrayAdapter<Attachment> {

	private final LayoutInflater inflater;
	final AttachmentDialog parent;
	private final List<Attachment> attachments;

	public AttachmentAdapter(AttachmentDialog parent, Context context,
			int textViewResourceId, List attachments) {
		super(context, textViewResourceId, attachments);
		this.parent = parent;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.attachments = attachments;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list passes one, so inflation happens only for new rows. A
		// null entry returns the view unchanged, so a recycled row keeps its earlier content.
		View v = convertView;
		if(v == null){
			v = inflater.inflate(MessagingLayouts.attachment_dialog_row, null);
		}
		Attachment a = attachments.get(position);
		if(a!=null){
			TextView tvName = (TextView)v.findViewById(MessagingIds.tvAtachName);
			ImageView ivIcon = (ImageView)v.findViewById(MessagingIds.ivAttach);
			if (tvName != null)
				tvName.setText(a.getComment());
			if (ivIcon != null)
				ivIcon.setImageURI(a.getDataUri());

			v.setTag(a);
		}
		return v;
	}

}
