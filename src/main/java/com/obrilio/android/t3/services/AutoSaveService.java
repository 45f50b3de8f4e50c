package com.obrilio.android.t3.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;
import com.obrilio.android.t3.settings.QpBinderIntentService;
import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Handles AUTO_SAVE (QuestionPathHelper.autoSave): stores the form of each transport order in
 * extra_uri_array, one after the other, filled with the order's item values, marked with
 * extra_trigger and stored at extra_timestamp when given. The receiver "resultreceiver" gets 1
 * when every order was stored, 0 otherwise.
 */
public class AutoSaveService extends QpBinderIntentService {

	public AutoSaveService() {
		super("AutoSaveService");
	}

	@Override
	protected void onServiceReady(Intent intent, QuestionPathOperations questionPath) {
		ArrayList<Uri> uris = intent.getParcelableArrayListExtra("extra_uri_array");
		String trigger = intent.getStringExtra("extra_trigger");
		String time = intent.getStringExtra("extra_timestamp");
		boolean success = uris != null;
		if (uris != null) {
			for (Uri uri : uris) {
				success &= saveOrder(questionPath, uri, trigger, time);
			}
		}
		reply(intent, success);
	}

	@Override
	protected void onBindFailed(Intent intent) {
		reply(intent, false);
	}

	private void reply(Intent intent, boolean success) {
		ResultReceiver receiver = intent.getParcelableExtra("resultreceiver");
		if (receiver != null) {
			receiver.send(success ? 1 : 0, null);
		}
	}

	/**
	 * Opens the order's form as the order box does, marked to be stored at once with the trigger
	 * and the time (TransportOrderForm), so that it is built, stored and its stored events run as
	 * in a normal store; waits (up to 30 seconds) for the form to report that it was stored.
	 */
	private boolean saveOrder(QuestionPathOperations questionPath, Uri uri, String trigger, String time) {
		TransportOrder order = TransportOrder.get(getContentResolver(), uri);
		if (order == null) {
			Log.e("AutoSaveService", "Transport order not found: " + uri);
			return false;
		}
		if (questionPath.loadFormNode(order.getFormId()) == null) {
			Log.e("AutoSaveService", "No form for transport order " + uri + " (form " + order.getFormId() + ")");
			return false;
		}
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] stored = {false};
		Intent open = new Intent("com.obrilio.android.intent.action.OPEN_TRANSPORT_ORDER", uri);
		open.setPackage(CharterSupport.resolvePackageName(this, "com.obrilio.android.t3"));
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open.putExtra("source", (Parcelable) SourceParameter.ORDERBOX);
		open.putExtra("autosave", true);
		open.putExtra("extra_trigger", trigger);
		open.putExtra("extra_timestamp", time);
		// the form sends RESULT_OK once it is stored
		open.putExtra("result_receiver", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				stored[0] = resultCode == Activity.RESULT_OK;
				done.countDown();
			}
		});
		startActivity(open);
		try {
			if (!done.await(30, TimeUnit.SECONDS)) {
				Log.e("AutoSaveService", "No store result for transport order " + uri);
			}
		} catch (InterruptedException e) {
			Log.e("AutoSaveService", "Interrupted", e);
		}
		return stored[0];
	}
}
