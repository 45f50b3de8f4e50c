package com.obrilio.android.host;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.obrilio.android.driveractivities.DriverActivityContentProvider;
import com.obrilio.android.driveractivities.DriverActivityService;
import com.obrilio.android.stubs.LocationFencingStandIn;
import com.obrilio.android.stubs.TelephonyCarriersStandIn;
import com.obrilio.android.vehicleservice.VehicleInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as Android would: the Application from the manifest, then the launcher activity, or
 * the activity that serves -Dstart.action (with -Dstart.data as its data Uri), and what they start.
 * Prints what was started and what the last screen shows. Not a test: run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
// the screens decode image files (attachments, form icons), which only the native graphics do
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		// the other apps that a terminal has, played by stand-ins (stubs/)
		Host.installService(VehicleInfoService.class);
		IntentFilter activityMessage = new IntentFilter("com.obrilio.android.intents.DriverActivityService.ACTIVITY_MSG");
		activityMessage.addDataScheme("content");
		Host.installService(DriverActivityService.class, activityMessage,
				new IntentFilter("com.obrilio.android.intents.DriverActivityService.STOP_CURRENT_ACTIVITY"),
				new IntentFilter("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_IS_AUTOMATIC_JUSTIFICATION"),
				new IntentFilter("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_TO_JUSTIFIED"));
		Host.installProvider(DriverActivityContentProvider.class, "com.obrilio.android.driveractivities.provider.DriverActivityContentProvider");
		Host.installProvider(LocationFencingStandIn.class, "com.obrilio.android.locationfencing.provider.LocationFencingContentProvider");
		Host.installProvider(TelephonyCarriersStandIn.class, "telephony");
		String action = System.getProperty("start.action", "");
		String data = System.getProperty("start.data", "");
		Activity shown;
		if (action.isEmpty()) {
			shown = Host.launch();
		} else {
			Intent intent = new Intent(action).setPackage(Host.app().getPackageName());
			if (!data.isEmpty()) {
				intent.setData(Uri.parse(data));
			}
			shown = Host.launch(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		System.out.println("== started");
		for (String line : Host.log) {
			System.out.println(line);
		}
		System.out.println("== screen: " + (shown == null ? "none" : shown.getClass().getName()));
		if (shown != null) {
			System.out.print(Host.screen(shown));
		}
	}
}
