/*
 * Edits one destination row and lists the detail rows that belong to it; the row id and new-row
 * flag come from the starting intent. The detail list is rebuilt on every resume from the detail
 * table, filtered by destinationID. For an existing row, the delete button is shown and a content
 * observer on the destination table is held between onStart and onStop. For a new row, the delete
 * button is hidden and a back press offers to save first. Saving through the add-detail button or
 * the save dialog clears the new-row flag.
 */
package com.obrilio.android.messaging.activities;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.settings.pref.BasePrefActivity;
import com.obrilio.android.lib.settings.pref.DeleteListener;
import com.obrilio.android.lib.settings.pref.RecordRef;
import com.obrilio.android.lib.settings.pref.SaveListener;
import com.obrilio.android.lib.settings.providers.PreferenceIdListener;
import com.obrilio.android.lib.settings.providers.PreferenceQueryLoader;
import com.obrilio.android.messaging.R;
import com.obrilio.android.messaging.services.MessagingPreferences;

public class DestinationSettingsActivity extends BasePrefActivity implements DeleteListener, PreferenceIdListener {

	private PreferenceQueryLoader settingsProvider;
	private PreferenceCategory detailCategory;

	private int destinationId;
	private final DestinationSettings extras = new DestinationSettings();
	/**
	 * Static, so every instance shares it; it supplies destinationFleetID 0 to both the add-detail
	 * save and the back-press save dialog.
	 */
	private static final ContentValues defaultValues = new ContentValues();
	boolean changed;

	static {
		defaultValues.put("destinationFleetID", 0);
	}

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		changed = false;
		setupPreferences(R.layout.settings_destination, R.xml.destination_preferences, "messaging_preferences", MessagingPreferences.requireInstance());

		Intent i = getIntent();
		String msg = "";
		detailCategory = (PreferenceCategory) this.findPreference("dest_detail_category");
		if (i != null) {
			destinationId = i.getIntExtra(extras.getRowIdExtra(), 0);
			askBeforeSave = i.getBooleanExtra(extras.getIsNewExtra(), false);
			// getStringExtra yields null when the extra is absent, which the check before the
			// Toast allows for.
			msg = i.getStringExtra(extras.getErrorExtra());
		}

		// Lists only this destination's details: for destinationId 7, the selection is
		// destinationID=7.
		settingsProvider = new PreferenceQueryLoader(this, MessagingProviderInfo.DESTINATION_DETAIL_URI, new DestinationDetailSettings(), detailCategory,
				"ID", "ip", R.layout.preference_row,
				getString(R.string.title_settings_destination_detail_id), getString(R.string.title_settings_destination_host_ip)
						+ getString(R.string.generic_colon), "destinationID=" + destinationId, destinationId,
				"destinationID");

		// The delete button appears only for an existing destination; it targets the row URI with
		// the id appended and receives this activity as its DeleteListener.
		if (!askBeforeSave) {
			bindDeleteButton(R.id.remove_destination_button, R.string.q_remove_destination, new RecordRef(ContentUris.withAppendedId(
					MessagingProviderInfo.DESTINATION_URI, destinationId), "DestID", destinationId), false, this);
			Button b = (Button) findViewById(R.id.remove_destination_button);
			b.setVisibility(View.VISIBLE);
		} else {
			Button b = (Button) findViewById(R.id.remove_destination_button);
			b.setVisibility(View.GONE);
		}
		addPreferenceItem("destinationBoxID", "destination_", "ID", destinationId, true,
				askBeforeSave);
		addPreferenceItem("name", "destination_", "ID", destinationId, true,
				askBeforeSave);
		addPreferenceItem("isDefault", "destination_", "ID", destinationId, true,
				askBeforeSave);
		addPreferenceItem("visible", "destination_", "ID", destinationId, true,
				askBeforeSave);
		addPreferenceItem("settingsDestination", "destination_", "ID", destinationId, true,
				askBeforeSave);

		RecordRef dhr = new RecordRef(MessagingProviderInfo.DESTINATION_URI, "DestID", destinationId);
		RecordRef ddr = new RecordRef(MessagingProviderInfo.DESTINATION_DETAIL_URI, "ID", 0);
		// Adds a detail under this destination: dhr refers to the parent row and ddr to a detail
		// row with id 0. Once saved, askBeforeSave is false, so a back press no longer prompts.
		bindSaveButton(R.id.add_destination_detail_button, getResources().getString(R.string.pref_select_id), new DestinationDetailSettings(), 24, 5, dhr, true,
				ddr, new SaveListener() {

					@Override
					public void onSaved() {
						askBeforeSave = false;
					}

					@Override
					public void onSaveSkipped() {
						// Nothing to do with this
					}

				}, defaultValues);

		if (msg != null && !msg.equals("")) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		if (askBeforeSave) {
			showSaveDialog(new RecordRef(MessagingProviderInfo.DESTINATION_URI, "DestID", destinationId), defaultValues,
					new SaveListener() {

						@Override
						public void onSaved() {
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

	/**
	 * Returning true from deliverSelfNotifications makes changes this app itself makes to the
	 * destination table also trigger onChange, and each change starts a DestinationDialogTask.
	 */
	final ContentObserver observer = new ContentObserver(new Handler()) {

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			new DestinationDialogTask(DestinationSettingsActivity.this).execute("");

		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		if (!askBeforeSave) {
			// With notifyForDescendants true, changes to single-row URIs under the destination
			// table are observed too. Skipped for a new row, as is the unregister in onStop.
			getContentResolver().registerContentObserver(MessagingProviderInfo.DESTINATION_URI, true, observer);
		}
	}

	@Override
	protected void onStop() {
		if (!askBeforeSave) {
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onStop();
	}

	/**
	 * Queries for rows with isDefault set to 1; a null cursor counts as none, and the cursor is
	 * closed in finally even when returning true.
	 */
	final boolean hasDefaultDestination() {
		Cursor c = getContentResolver().query(MessagingProviderInfo.DESTINATION_URI, null, "isDefault =1", null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					return true;
				}
			} finally {
				c.close();
			}
		}
		return false;
	}

	/**
	 * Sets isDefault on the row with the given id; the database clears it on the other rows.
	 */
	final void setAsDefault(int id) {
		ContentValues cv = new ContentValues();
		cv.put("isDefault", true);
		// For id 3, this targets DESTINATION_URI/3, so only that row is updated.
		Uri changedRecord = ContentUris.withAppendedId(MessagingProviderInfo.DESTINATION_URI, id);
		getContentResolver().update(changedRecord, cv, null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These lines clear the preference category before it re-populates it
		detailCategory.removeAll();
		// This activity is passed as the PreferenceIdListener, and its onPreferenceId ignores the
		// id.
		settingsProvider.loadPreferences(this);
	}

	@Override
	public void onPreferenceId(int id) {
		// Nothing to do here
	}

	@Override
	public void onDelete() {
		changed = true;
	}

	@Override
	public void finishOrWarn() {
		// runOnUiThread lets this be called from any thread while the Toast is still shown on the
		// UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(DestinationSettingsActivity.this, getString(R.string.info_cannot_del_default), Toast.LENGTH_LONG).show();
			}

		});
	}

}
