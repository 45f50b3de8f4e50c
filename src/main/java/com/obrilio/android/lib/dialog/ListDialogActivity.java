/*
 * Shows a list of BaseDialogListItem entries in the shared dialog frame. The static helpers build
 * a ListDialogData and delegate to its show method, and the base activity later rebuilds that data
 * from the intent through createData. populateContent binds the items to a ListView through
 * DialogListAdapter. A tap on an item runs ListItemClickTask, which performs that item's action
 * and then finishes this activity.
 */
package com.obrilio.android.lib.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrilio.android.lib.dialog.data.BaseDialogData;
import com.obrilio.android.lib.dialog.data.ListDialogData;
import com.obrilio.android.lib.dialog.list.BaseDialogListItem;
import com.obrilio.android.lib.dialog.views.DialogListAdapter;

import java.util.ArrayList;

/**
 * This is a standard ListDialog Activity it shows a list with {@link BaseDialogListItem}.
 */
public class ListDialogActivity extends BaseDialogActivity {
	/**
	 * Returns whatever ListDialogData.show reports for this context.
	 */
	public static final boolean showList(Context context, String title, ArrayList<BaseDialogListItem> items) {
		return new ListDialogData(title, items).show(context);
	}
	
	/**
	 * Sets an identifier so that sendDismissBroadcast with an equal uri can close this list later.
	 */
	public static final boolean showListWithUri(Context context, String title, 
			ArrayList<BaseDialogListItem> items, Uri identifier) {
		ListDialogData data = new ListDialogData(title, items);
		data.setIdentifier(identifier);
		return data.show(context);
	}

	@Override
	protected void populateContent(ViewGroup targetView, BaseDialogData dialogData) {
		// Other data types leave the content empty.
		if(dialogData instanceof ListDialogData) {
			ListDialogData data = (ListDialogData)dialogData;
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View adapterView = inflater.inflate(LayoutRes.list_content, null);
			targetView.addView(adapterView);
			ListView lstContentData = (ListView)adapterView.findViewById(IdRes.lstContentData);
			// The adapter gets the application context rather than the activity.
			DialogListAdapter adapter = new DialogListAdapter(getApplicationContext(), data.getItems());
			lstContentData.setAdapter(adapter);
			lstContentData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View adapterView, int pos, long id) {
					Object entry = parent.getAdapter().getItem(pos);
					// Entries that are not BaseDialogListItem are ignored. Each accepted tap
					// starts its own task, so quick repeated taps can run several actions.
					if(entry instanceof BaseDialogListItem) {
						BaseDialogListItem listItem = (BaseDialogListItem)parent.getAdapter().getItem(pos);
						
						// The item is wrapped in a one-element array that the task receives as its
						// whole params array.
						new ListItemClickTask(ListDialogActivity.this).execute(new BaseDialogListItem[] {listItem});
					}
				}
			});
		}
	}

	@Override
	protected BaseDialogData createData(Intent dialogIntent) {
		// The list data is rebuilt from the intent extras each time the dialog loads or is
		// reloaded.
		return new ListDialogData(dialogIntent);
	}
}
