package com.obrilio.android.messaging.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.host.Host;
import com.obrilio.android.stubs.TelephonyCarriersStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The APN services over the telephony carriers provider (its stand-in), driven by their
 * intent actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnTest {

	private Context context;

	@Before
	public void setUp() {
		Host.reset();
		context = Host.app();
		Robolectric.setupContentProvider(TelephonyCarriersStandIn.class, "telephony");
	}

	/** INSERT_APN adds an APN, PRINT_APN lists it, SET_DEFAULT_APN makes it the preferred one. */
	@Test
	public void insertListAndPreferApn() {
		// The fifteen values are positional, and the regex below expects them back in the same
		// order after a leading id, with each empty string kept as an empty field between
		// semicolons.
		ArrayList<String> values = new ArrayList<String>(Arrays.asList("Fleet", "26201", "262", "01", "internet.fleet",
				"user", "", "secret", "", "", "", "", "", "0", "default"));
		context.startService(new Intent("com.obrilio.android.intent.action.INSERT_APN").setPackage(context.getPackageName())
				.putStringArrayListExtra("com.obrilio.android.extra.APN_PARAMETERS", values));

		final List<String> listed = new ArrayList<String>();
		// The receiver is registered before PRINT_APN is started, so the listing broadcast has
		// somewhere to land when it is sent.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				listed.addAll(intent.getStringArrayListExtra("LIST_APN"));
			}
		}, new IntentFilter("com.obrilio.android.intent.ACTION_LIST_APN"));
		context.startService(new Intent("com.obrilio.android.intent.action.PRINT_APN").setPackage(context.getPackageName())
				.putExtra("com.obrilio.android.extra.APN_URI", "content://telephony/carriers/current"));
		assertTrue(Host.runUntil(() -> !listed.isEmpty(), 10000));
		assertEquals(1, listed.size());
		assertTrue(listed.get(0), listed.get(0).matches("\\d+;Fleet;26201;262;01;internet\\.fleet;user;;secret;;;;;;0;default;"));
		// The id is the text before the first semicolon, so "5;Fleet;..." gives 5; the preferred
		// row must carry that same id.
		int id = Integer.parseInt(listed.get(0).substring(0, listed.get(0).indexOf(';')));

		context.startService(new Intent("com.obrilio.android.intent.action.SET_DEFAULT_APN").setPackage(context.getPackageName())
				.putExtra("com.obrilio.android.extra.APN_ID_DEFAULT", id));
		// Host.run lets the service handle SET_DEFAULT_APN before the provider is queried.
		Host.run();
		Cursor preferred = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"),
				new String[] { "_id", "apn" }, null, null, null);
		try {
			assertTrue(preferred.moveToFirst());
			assertEquals(id, preferred.getInt(0));
			assertEquals("internet.fleet", preferred.getString(1));
		} finally {
			preferred.close();
		}
	}
}
