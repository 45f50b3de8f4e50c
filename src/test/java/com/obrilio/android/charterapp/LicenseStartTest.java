/*
 * Robolectric tests of what the app shows when it starts without a license: the pre-activation
 * screen with this device's id and the "unavailable" message, that screen started just once by a
 * second launch, and a license file opened from outside that is refused on screen and not kept.
 */
package com.obrilio.android.charterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilio.android.charterapp.activities.ActivationActivity;
import com.obrilio.android.charterapp.activities.PreActivationActivity;
import com.obrilio.android.charterapp.device.DeviceId;
import com.obrilio.android.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LicenseStartTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void startWithoutLicenceShowsPreActivationWithDeviceId() {
		// No license has been activated, so a plain launch is expected to stop at the
		// pre-activation screen.
		Activity shown = Host.launch();

		// Host.log is the failure message, so a failing run shows which activities were started.
		assertTrue(Host.log.toString(), shown instanceof PreActivationActivity);
		EditText systemId = (EditText) shown.findViewById(R.id.etCharterAppSystemId);
		// The system id field must hold exactly the text DeviceId gives for this device.
		assertEquals(new DeviceId(shown).getDeviceId().toString(), systemId.getText().toString());
		TextView message = (TextView) shown.findViewById(R.id.tvCharterAppLicenseException);
		assertEquals(shown.getString(R.string.license_unavailable), message.getText().toString());
	}

	@Test
	public void aSecondLaunchShowsThePreActivationScreenOnce() {
		Host.launch();
		// The log size after the first launch marks where the entries of the second launch begin.
		int first = Host.log.size();
		Host.launch();

		String preActivation = "activity " + PreActivationActivity.class.getName();
		// Only entries logged by the second launch are counted; a count of 1 means it started
		// PreActivationActivity once, not zero or two times.
		assertEquals(Host.log.toString(), 1, Collections.frequency(Host.log.subList(first, Host.log.size()), preActivation));
	}

	@Test
	public void activationOfALicenceFileIsRefusedOnScreen() throws IOException {
		// The file is written to the cache directory, so any "license.gcl" found later in the
		// files directory was put there by the activation.
		File licence = new File(Host.app().getCacheDir(), "license.gcl");
		FileWriter out = new FileWriter(licence);
		out.write("-LICENSE INFO---\nApplication name : CharterApp\n-BEGIN LICENSE---\n00112233\n-BEGIN SIGNATURE---\n44556677\n----\n");
		out.close();

		// Opening the file's Uri with ACTION_VIEW is expected to start ActivationActivity.
		Activity activation = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(licence)));
		assertTrue(activation instanceof ActivationActivity);
		activation.findViewById(R.id.btn_activate_license).performClick();
		// Host.run comes after the click so the asserts below see the outcome of the activation.
		Host.run();

		String screen = Host.screen(Host.current());
		assertTrue(screen, screen.contains(activation.getString(R.string.license_invalid_license)));
		// A refused license must not be kept as "license.gcl" in the app's files directory.
		assertTrue(Host.log.toString(), !new File(activation.getFilesDir(), "license.gcl").exists());
	}
}
