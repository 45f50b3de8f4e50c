package com.obrilio.android.lib.vehicleservice;

import static com.obrilio.android.host.HomeBaseSetup.clear;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obrilio.android.homescreen.notification.RestrictionStore;
import com.obrilio.android.homescreen.settings.HomeScreenPreferences;
import com.obrilio.android.host.HomeBaseSetup;
import com.obrilio.android.host.Host;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.MessagingService;
import com.obrilio.android.stubs.HomeBaseStandIn;
import com.obrilio.android.vehicleservice.VehicleInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

/**
 * The app with the vehicle service stand-in, which the terminal has as another app.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleServiceTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		context = Host.app();
		// the singletons keep an earlier test's context and binding
		clear(VehicleServiceBinder.class, "instance");
		clear(VehicleServiceBinder.class, "serviceAvailable");
		clear(HomeScreenPreferences.class, "instance");
		Host.installService(VehicleInfoService.class);
	}

	@Test
	public void ignitionOnAndOffChangeTheRestrictionState() {
		// no sound time after the ignition goes off
		context.getSharedPreferences("home_screen_preferences", Context.MODE_PRIVATE).edit().putInt("SOUND_IGNITION", 0).commit();

		VehicleInfoService.setIgnition(context, true);
		Host.run();
		assertTrue(RestrictionStore.isRestricted(context, false));

		VehicleInfoService.setIgnition(context, false);
		Host.run();
		assertFalse(RestrictionStore.isRestricted(context, false));
	}

	@Test
	public void thePositionCarriesTheMileage() throws Exception {
		VehicleInfoService.setMileage(123456);
		VehicleInfoService.setTachoState((byte) 0);
		HomeBaseSetup.resetSingletons(context);
		HomeBaseStandIn homeBase = new HomeBaseStandIn(0, 0).start();
		try {
			// the position type with mileage and tacho state
			HomeBaseSetup.connect(context, homeBase, 7);

			context.startService(new Intent(context, MessagingService.class));
			// the first poll may leave before the service is bound; the next one, an hour later, has it
			assertTrue(Host.runUntil(() -> homeBase.getUdpPolls() > 0, 30000));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
			assertTrue(Host.runUntil(() -> homeBase.getUdpPolls() > 1, 30000));

			byte[] position = homeBase.getLastUdpDatagram();
			assertEquals(35, position.length);
			// payload after the 10-byte header: mileage at 14, tacho state at 18
			assertEquals(123456, (position[24] & 0xff) << 24 | (position[25] & 0xff) << 16 | (position[26] & 0xff) << 8 | position[27] & 0xff);
			// the service's driving (0) is sent as the app's own code for it
			assertEquals(4, position[28]);
		} finally {
			HomeBaseCommunicator.getInstance().stop();
			Host.run();
			homeBase.close();
		}
	}
}
