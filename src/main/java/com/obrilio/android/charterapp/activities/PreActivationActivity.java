package com.obrilio.android.charterapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilio.android.charterapp.R;
import com.obrilio.android.charterapp.device.DeviceId;

public class PreActivationActivity extends Activity {
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_activation);
	}

	/**
	 * Displays invalid and unavailable license messages; hence displays the Device ID as well.
	 * <p><code>licenseExtra</code> (license message) is displayed only if the license is invalid, as supplied by the license receiver in the intent extras.</p>
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Intent fromCharterActivity = getIntent();
		// Expects to be started by LicenseReceiver with "licenseAction" set. An intent without
		// extras fails here.
		String licenseAction = fromCharterActivity.getExtras().getString("licenseAction");
		// Null when the broadcast carried no exception.
		String licenseExtra = fromCharterActivity.getExtras().getString("licenseMsg");
		TextView licenseException = (TextView) findViewById(R.id.tvCharterAppLicenseException);
		// Only an invalid license shows its message. For an unavailable one, the view keeps its
		// layout text.
		if(licenseAction.equals("com.obrilio.android.intents.action.CHARTER_LICENSE_INVALID")){
			licenseException.setText(licenseExtra);
		}
		EditText systemIdView = (EditText) findViewById(R.id.etCharterAppSystemId);
		// The same device ID that CharterApplication attaches to crash reports.
		systemIdView.setText(new DeviceId(this).getDeviceId().toString());
		
	}

	

}
