/*
 * Edits one destination detail row, such as its IP, polling interval, protocol and UDP options,
 * identified by the row id in the starting intent. When the intent marks the row as new, the
 * delete bar is hidden, and a back press offers to save the row linked to its parent destination.
 * For an existing row, the delete button is bound to that row instead.
 */
package com.obrilio.android.messaging.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.settings.pref.BasePrefActivity;
import com.obrilio.android.lib.settings.pref.RecordRef;
import com.obrilio.android.lib.settings.pref.SaveListener;
import com.obrilio.android.messaging.R;
import com.obrilio.android.messaging.services.MessagingPreferences;

public class DestinationDetailSettingsActivity extends BasePrefActivity {

	private int destinationId;
	private int destinationFleetId;
	
	private final DestinationDetailSettings extras = new DestinationDetailSettings();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupPreferences(R.layout.settings_destination_detail, R.xml.destination_detail_preference, "messaging_preferences", MessagingPreferences.requireInstance());

		Intent i = getIntent();
		// Without an intent, both ids stay 0 and askBeforeSave keeps its previous value.
		if (i != null) {
			destinationId = i.getIntExtra(extras.getRowIdExtra(), 0);
			askBeforeSave = i.getBooleanExtra(extras.getIsNewExtra(), false);
			destinationFleetId = i.getIntExtra(extras.getParentRowIdExtra(), 0);
		}

			// Only an existing row can be deleted; for a new row, the bar holding the delete
			// button is hidden.
			if (!askBeforeSave) {
				bindDeleteButton(R.id.remove_destination_detail_button, R.string.title_ask_delete_destination, new RecordRef(
						MessagingProviderInfo.DESTINATION_DETAIL_URI, "ID", destinationId));
				LinearLayout destDetailBar = (LinearLayout) findViewById(R.id.destination_detail_bar);
				destDetailBar.setVisibility(View.VISIBLE);
				
			} else {
				LinearLayout destDetailBar = (LinearLayout) findViewById(R.id.destination_detail_bar);
				destDetailBar.setVisibility(View.GONE);
			}
			// Each call binds one column of the row with this id, using the destination_detail_
			// prefix and the ID key column.
			addPreferenceItem("ip", "destination_detail_", "ID",
					destinationId, false, askBeforeSave);
			addPreferenceItem("pollingInterval", "destination_detail_", "ID",
					destinationId, false, askBeforeSave);
			addPreferenceItem("protocol", "destination_detail_", "ID",
					destinationId, false, askBeforeSave);
			addPreferenceItem("tcp", "destination_detail_", "ID",
					destinationId, false, askBeforeSave);
			addPreferenceItem("udp", "destination_detail_", "ID",
					destinationId, false, askBeforeSave);
			addPreferenceItem("logGpsUdpTimes", "destination_detail_", "ID",
					destinationId, false, askBeforeSave);
			addPreferenceItem("udpType", "destination_detail_", "ID",
					destinationId, false, askBeforeSave);
	}

	@Override
	public void onBackPressed() {
		if (askBeforeSave) {
			RecordRef r = new RecordRef(MessagingProviderInfo.DESTINATION_DETAIL_URI, "ID", destinationId);
			ContentValues cv = new ContentValues();
			// Links the detail to its parent: DestinationSettingsActivity lists only details whose
			// destinationID equals its own destination id.
			cv.put("destinationID", destinationFleetId);
			showSaveDialog(r, cv, new SaveListener() {

				@Override
				public void onSaved() {
					// Cleared so that later checks of askBeforeSave treat the row as saved.
					askBeforeSave = false;
					finish();
				}

				@Override
				public void onSaveSkipped() {
					finish();
				}

			});
		} else {
			finish();
		}
	}
}
