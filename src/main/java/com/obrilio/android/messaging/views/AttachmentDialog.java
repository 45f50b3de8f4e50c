/*
 * Shows the picker's own attachment list in a dialog and turns a tap on a row into a popup menu
 * whose choice acts on the AttachmentPicker. Clear and replace both remove the attachment from
 * that shared list and close the dialog, while view leaves the dialog open.
 */
package com.obrilio.android.messaging.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.messaging.MessagingIds;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.MessagingMenus;
import com.obrilio.android.messaging.MessagingStrings;

import java.util.List;

/**
 * Lists the attachments picked so far. Touching one offers to clear it, replace it with another
 * image or view it.
 */
class AttachmentDialog extends Dialog implements OnItemClickListener {

	private final Activity activity;
	private final AttachmentPicker picker;

	AttachmentDialog(Activity activity, AttachmentPicker picker, List<Attachment> attachments) {
		super(activity);
		this.activity = activity;
		this.picker = picker;
		setContentView(MessagingLayouts.attachment_dialog);
		setTitle(MessagingStrings.title_attachments);
		ListView list = (ListView) findViewById(MessagingIds.Listview);
		list.setAdapter(new AttachmentAdapter(this, activity, MessagingLayouts.attachment_dialog_row, attachments));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The attachment is read from the row's tag rather than from position, so every row view
		// of the adapter must carry its Attachment as its tag.
		final Attachment attachment = (Attachment) view.getTag();
		PopupMenu menu = new PopupMenu(activity, view);
		menu.inflate(MessagingMenus.menu_clear_replace_view);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int itemId = item.getItemId();
				if (itemId == MessagingIds.menu_clear) {
					picker.removeAttachment(attachment);
					dismiss();
				} else if (itemId == MessagingIds.menu_replace) {
					picker.removeAttachment(attachment);
					dismiss();
					// The replacement arrives later, through the activity's onActivityResult and
					// addAttachment. addAttachment appends it, so it lands at the end of the list
					// rather than in the removed attachment's place.
					picker.pick();
				} else if (itemId == MessagingIds.menu_view) {
					attachment.view(activity);
				}
				// The click counts as handled for any item, including one with some other id.
				return true;
			}
		});
		menu.show();
	}
}
