/*
 * Shows the messaging preferences with a category listing every destination row, plus a button for
 * adding a destination. The category is emptied and refilled from the content provider on each
 * resume, so changes made in other screens appear when the user returns.
 */
package com.obrilio.android.messaging.activities;

import android.os.Bundle;
import android.preference.PreferenceCategory;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.settings.pref.BasePrefActivity;
import com.obrilio.android.lib.settings.pref.RecordRef;
import com.obrilio.android.lib.settings.providers.PreferenceQueryLoader;
import com.obrilio.android.messaging.R;
import com.obrilio.android.messaging.services.MessagingPreferences;

public class Activation extends BasePrefActivity {
	private PreferenceQueryLoader destinationLoader;	
	private PreferenceCategory destinationCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);		
		// Must run before findPreference below, which looks up a category defined in the
		// preference XML loaded here.
		setupPreferences(R.layout.settings_main, R.xml.messaging_preferences, "messaging_preferences", MessagingPreferences.requireInstance());


		destinationCategory = (PreferenceCategory) this.findPreference("pref_cat_destination");

		destinationLoader = new PreferenceQueryLoader(this, MessagingProviderInfo.DESTINATION_JOINLESS_URI, new DestinationSettings(), destinationCategory,
				"DestID", "name", R.layout.preference_row,
				getString(R.string.title_settings_destination_id), getString(R.string.title_settings_destination_name) + getString(R.string.generic_colon),
				"isDefault", getString(R.string.title_settings_default));	
		// Destination record with key column DestID and id 0, passed to the save button together
		// with ddr.
		RecordRef dhr = new RecordRef(MessagingProviderInfo.DESTINATION_URI, "DestID", 0);
	
		RecordRef ddr;
			ddr = new RecordRef(null, "", 0);		
		
		bindSaveButton(R.id.add_destination_button, getString(R.string.button_settings_select_the_id), new DestinationSettings(), 8, 4, ddr, false, dhr, null);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps the rows from being appended a second time whenever the screen
		// resumes.
		destinationCategory.removeAll();
		destinationLoader.loadPreferences(null);
	}
	
	

}
