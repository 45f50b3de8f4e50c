package com.obrilio.android.t3.forms;

import static com.obrilio.android.host.HomeBaseSetup.clear;
import static com.obrilio.android.host.HomeBaseSetup.count;
import static com.obrilio.android.host.HomeBaseSetup.posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.widget.ListView;

import com.obrilio.android.driveractivities.DriverActivityService;
import com.obrilio.android.host.HomeBaseSetup;
import com.obrilio.android.host.Host;
import com.obrilio.android.host.SampleQuestionPath;
import com.obrilio.android.lib.keyboard.ObriLioKeyboardActivity;
import com.obrilio.android.lib.locationfence.LocationFencingContract;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.notification.NotificationRecord;
import com.obrilio.android.lib.numberdialog.AppIntents;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.MessagingService;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.stubs.HomeBaseStandIn;
import com.obrilio.android.stubs.LocationFencingStandIn;
import com.obrilio.android.t3.forms.activities.OrderBox;
import com.obrilio.android.t3.forms.activities.SubOrderBox;
import com.obrilio.android.t3.forms.questionpath.QPListenerHandler;
import com.obrilio.android.t3.forms.questionpath.QuestionPathBitmapCache;
import com.obrilio.android.t3.forms.questionpath.QuestionPathVariables;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;
import com.obrilio.android.t3.orderfencing.OrderLocationController;
import com.obrilio.android.t3.orderfencing.OrderLocationFenceListener;
import com.obrilio.android.t3.providers.QuestionPathLoader;
import com.obrilio.android.t3.settings.T3Settings;
import com.obrilio.android.util.TimeHelper;
import com.obrilio.android.vehicleservice.VehicleInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The transport order jobs, each from the home-base stand-in queuing an order with two
 * items, an order fence setting and a sub-order, received by the messaging service: the order box,
 * the order's form, its justification, the sub-order box and the order fence; and the
 * order's read receipt and its auto-save when the vehicle leaves its fence.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportOrderTest {

	private static final long WAIT = 30000;

	private Context context;
	private HomeBaseStandIn homeBase;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		context = Host.app();
		Host.installProvider(LocationFencingStandIn.class, LocationFencingContract.contentAuthorityUri.getAuthority());
		// process-wide singletons keep the context and values of an earlier test's application
		for (Class<?> c : new Class<?>[] { SystemVariables.class, QuestionPathVariables.class, QuestionPathLoader.class,
				QPListenerHandler.class, QuestionPathBitmapCache.class, FormFactory.class, OrderLocationController.class,
				T3Settings.class }) {
			clear(c, "instance");
		}
		Field values = SystemVariables.class.getDeclaredField("values");
		values.setAccessible(true);
		((Map<?, ?>) values.get(null)).clear();
		HomeBaseSetup.resetSingletons(context);
		SampleQuestionPath.importSample("", "");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the driver activities app, which a form store tells of its justification
		Host.installService(DriverActivityService.class,
				new IntentFilter("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_IS_AUTOMATIC_JUSTIFICATION"),
				new IntentFilter("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_TO_JUSTIFIED"));
		homeBase = new HomeBaseStandIn(0, 0).start();
		// the order, with its load and dock as items 1 and 2 and a fence around the depot (option 1: auto-saved
		// when the vehicle leaves it), then its sub-order, which asks for a read receipt
		homeBase.queueMessage(40, "{\"hbmsg\":{\"ID\":\"40\",\"sourceID\":\"7.8\",\"msgType\":\"to\",\"creation\":\"2026-12-16T10:00:00Z\","
				+ "\"to\":{\"ID\":\"T1\",\"formID\":4,\"sortOrder\":1,\"options\":1,\"subject\":\"Load at depot\",\"parameter\":["
				+ "{\"itemID\":1,\"contentType\":\"text/plain\",\"value\":\"12 pallets\"},"
				+ "{\"itemID\":2,\"contentType\":\"text/plain\",\"value\":\"Dock 4\"}],"
				+ "\"setting\":{\"action\":\"write\",\"devb\":\"12100001\",\"block\":[{\"index\":0,\"parameters\":"
				+ "[\"0\",\"1\",\"52.1\",\"4.3\",\"100\",\"10\",\"0\",\"1\",\"depot\",\"Depot\"]}]}}}}");
		homeBase.queueMessage(41, "{\"hbmsg\":{\"ID\":\"41\",\"sourceID\":\"7.8\",\"msgType\":\"to\",\"creation\":\"2026-12-16T10:00:00Z\","
				+ "\"to\":{\"ID\":\"T2\",\"parentID\":\"T1\",\"formID\":4,\"sortOrder\":1,\"reqReadReceipt\":1,\"subject\":\"Unload at customer\"}}}");
		HomeBaseSetup.connect(context, homeBase, 1);

		context.startService(new Intent(context, MessagingService.class));
		assertTrue(Host.log.toString(), Host.runUntil(() -> homeBase.getQueuedCount() == 0 && order("T2") != null, WAIT));
		Host.run();
	}

	@After
	public void tearDown() {
		// the work this test started ends here, so that none of it reaches the next test's providers
		HomeBaseCommunicator.getInstance().stop();
		Host.run();
		homeBase.close();
	}

	private TransportOrder order(String externalId) {
		return TransportOrder.get(context.getContentResolver(), 1, externalId);
	}

	@Test
	public void theReceivedOrderShowsInTheOrderBox() {
		assertTrue(NotificationRecord.findByUri(context.getContentResolver(),
				Uri.parse("notification://com.obrilio.android.messaging/order")).isDialogShown());
		// the order notification's intent
		Activity box = Host.launch(AppIntents.createOrderBoxIntent(context));
		assertTrue(Host.log.toString(), box instanceof OrderBox);
		String screen = Host.screen(box);
		// first-level orders only, with the number of their children
		assertTrue(screen, screen.contains("Load at depot\n1\n"));
		assertFalse(screen, screen.contains("Unload at customer"));
	}

	@Test
	public void openingTheOrderShowsItsFormFilledFromItsItems() {
		FormActivity form = openFromBox();
		assertEquals("order", form.form.formName);
		String screen = Host.screen(form);
		assertTrue(screen, screen.contains("Load\n12 pallets\n"));
		assertTrue(screen, screen.contains("Dock\nDock 4\n"));
	}

	@Test
	public void theOrdersButtonShowsItsSubOrderInTheSubOrderBox() {
		openFromBox().findViewById(Id.btnReady).performClick();
		assertTrue(Host.log.toString(), Host.runUntil(() -> Host.current() instanceof SubOrderBox, WAIT));
		Host.run();
		String screen = Host.screen(Host.current());
		assertTrue(screen, screen.contains("Unload at customer\n"));
		assertFalse(screen, screen.contains("Load at depot"));
	}

	@Test
	public void storingTheOrdersFormJustifiesItAndSendsTheJustification() {
		justifySubOrderThenOrder();
		assertEquals(2, count(context, MessagingProviderInfo.JUSTIFICATION_URI, "recordId = ?", "9"));
		assertTrue(homeBase.getPostedMessages().toString(), Host.runUntil(() -> posted(homeBase, "\"replyTo\":\"T1\"") != null, WAIT));
		String justification = posted(homeBase, "\"replyTo\":\"T1\"");
		assertTrue(justification, justification.contains("\"msgType\":\"justification\""));
		assertTrue(justification, justification.contains("12 pallets") && justification.contains("Dock 4"));
	}

	/** Each store of an order's form tells the driver activities app: not automatic, an order justified. */
	@Test
	public void storingTheOrdersFormTellsTheDriverActivitiesApp() {
		int before = DriverActivityService.getJustifiedOrders();
		justifySubOrderThenOrder();
		assertEquals(Boolean.FALSE, DriverActivityService.getAutomaticJustification());
		assertEquals(before + 2, DriverActivityService.getJustifiedOrders());
	}

	@Test
	public void theActiveOrdersFenceIsKeptUntilTheOrderIsJustified() {
		assertEquals(1, count(context, LocationFencingContract.fencesUri, "externalData = ? AND active = ?", "1_T1", "2"));
		justifySubOrderThenOrder();
		assertTrue(Host.runUntil(() -> count(context, LocationFencingContract.fencesUri, null) == 0, WAIT));
	}

	@Test
	public void openingAnOrderThatAsksForAReadReceiptSendsIt() {
		Host.launch(new Intent("com.obrilio.android.intent.action.OPEN_TRANSPORT_ORDER", order("T2").getUri()).setPackage(context.getPackageName()));
		assertTrue(homeBase.getPostedMessages().toString(), Host.runUntil(() -> posted(homeBase, "\"msgType\":\"confirmation\"") != null, WAIT));
		assertTrue(posted(homeBase, "\"msgType\":\"confirmation\"").contains("\"replyTo\":\"T2\""));
	}

	/** Opening an order, which saves its read time, keeps the fence status that its row holds. */
	@Test
	public void openingAnOrderKeepsItsFenceStatus() {
		Uri uri = order("T2").getUri();
		ContentValues status = new ContentValues();
		status.put("locationFenceStatus", 3); // left its destination
		assertEquals(1, context.getContentResolver().update(uri, status, null, null));

		Host.launch(new Intent("com.obrilio.android.intent.action.OPEN_TRANSPORT_ORDER", uri).setPackage(context.getPackageName()));

		assertTrue(Host.log.toString(), Host.runUntil(() -> count(context, uri, "readTime IS NOT NULL") == 1, WAIT));
		assertEquals(1, count(context, uri, "locationFenceStatus = ?", "3"));
	}

	@Test
	public void leavingTheOrdersFenceAutoSavesAndJustifiesTheOrderAndItsSubOrder() {
		// the location-fencing app tells the fence's listener that the vehicle left the fence (code 4)
		context.startService(new Intent().setClassName(context, OrderLocationFenceListener.class.getName())
				.putExtra("id", 1).putExtra("code", 4).putExtra("locationReached", true).putExtra("externalData", "1_T1"));
		assertTrue(Host.log.toString(), Host.runUntil(() -> order("T1") == null && order("T2") == null
				&& count(context, LocationFencingContract.fencesUri, null) == 0, WAIT));
		assertEquals(2, count(context, MessagingProviderInfo.JUSTIFICATION_URI, "recordId = ?", "9"));
	}

	/** A value typed on the keyboard screen stays on the order's form and is the one sent. */
	@Test
	public void aValueTypedIntoTheOrdersFormIsStoredAndSent() {
		openFromBox().findViewById(Id.btnReady).performClick();
		assertTrue(Host.log.toString(), Host.runUntil(() -> Host.current() instanceof SubOrderBox, WAIT));
		Host.run();
		store(tap(((SubOrderBox) Host.current()).getListView()));
		FormActivity form = openFromBox();
		form.getWindow().getDecorView().findViewWithTag("load").performClick();
		Host.run();
		Activity keyboard = Host.current();
		assertTrue(Host.log.toString(), keyboard instanceof ObriLioKeyboardActivity);
		Bundle typed = new Bundle();
		typed.putString("result_str", "3 pallets");
		((ResultReceiver) keyboard.getIntent().getParcelableExtra("extraReceiver")).send(3, typed);
		keyboard.finish();
		assertTrue(Host.runUntil(() -> form.state == FormState.IDLE && Host.current() == form, WAIT));
		Host.run();
		assertTrue(Host.screen(form), Host.screen(form).contains("Load\n3 pallets\n"));
		store(form);
		assertTrue(homeBase.getPostedMessages().toString(), Host.runUntil(() -> posted(homeBase, "\"replyTo\":\"T1\"") != null, WAIT));
		assertTrue(posted(homeBase, "\"replyTo\":\"T1\"").contains("3 pallets"));
	}

	/**
	 * The auto-save of a fence left sends no read receipt for the order that asks for one,
	 * and stores and justifies the orders at the driving start that OrderLocationController passes;
	 * that is the time of the vehicle service's START_DRIVING.
	 */
	@Test
	public void theAutoSaveSendsNoReadReceiptAndJustifiesAtTheTimeDrivingStarted() throws Exception {
		// the stand-in's speed outlives a test: standing first, so that driving starts
		VehicleInfoService.setDriving(context, 0);
		VehicleInfoService.setDriving(context, 50);
		Host.run();
		long started = 0;
		for (Intent sent : shadowOf(Host.app()).getBroadcastIntents()) {
			if ("com.obrilio.android.vehicleservice.START_DRIVING".equals(sent.getAction())) {
				started = sent.getLongExtra("extra_time", 0);
			}
		}
		// the fence is left in a later second than driving started
		Thread.sleep(1000);
		context.startService(new Intent().setClassName(context, OrderLocationFenceListener.class.getName())
				.putExtra("id", 1).putExtra("code", 4).putExtra("locationReached", true).putExtra("externalData", "1_T1"));
		assertTrue(Host.log.toString(), Host.runUntil(() -> order("T1") == null && order("T2") == null, WAIT));
		Host.run();
		assertEquals(2, count(context, MessagingProviderInfo.JUSTIFICATION_URI, "timeStamp = ?", new TimeHelper(started).toIsoString()));
		assertTrue(homeBase.getPostedMessages().toString(), Host.runUntil(() -> posted(homeBase, "\"replyTo\":\"T1\"") != null, WAIT));
		assertEquals(null, posted(homeBase, "\"msgType\":\"confirmation\""));
	}

	/**
	 * Stores the sub-order's form, reached through the order's form and the sub-order box, then
	 * the order's own form; the form's stored event deletes each order.
	 */
	private void justifySubOrderThenOrder() {
		openFromBox().findViewById(Id.btnReady).performClick();
		assertTrue(Host.log.toString(), Host.runUntil(() -> Host.current() instanceof SubOrderBox, WAIT));
		Host.run();
		store(tap(((SubOrderBox) Host.current()).getListView()));
		assertEquals(null, order("T2"));
		store(openFromBox());
		assertEquals(null, order("T1"));
	}

	/** Presses the form's done button and runs until the form has been stored. */
	private static void store(FormActivity form) {
		String screen = Host.screen(form);
		assertTrue(screen, screen.contains(form.getString(StringIds.title_forms_btn_done)));
		form.findViewById(Id.btnReady).performClick();
		assertTrue(Host.runUntil(() -> form.isFinishing(), WAIT));
		Host.run();
	}

	/** Opens the order box and taps its first order. */
	private FormActivity openFromBox() {
		return tap(((OrderBox) Host.launch(AppIntents.createOrderBoxIntent(context))).getListView());
	}

	/** Taps the first order of a list of orders and runs until its form is on the screen. */
	private static FormActivity tap(ListView list) {
		Activity before = Host.current();
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertTrue(Host.log.toString(), Host.runUntil(() -> Host.current() != before && Host.current() instanceof TransportOrderForm
				&& ((FormActivity) Host.current()).form != null
				&& ((FormActivity) Host.current()).state == FormState.IDLE, WAIT));
		Host.run();
		return (FormActivity) Host.current();
	}
}
