package com.obrilio.android.t3.services;

import android.content.Intent;
import android.net.Uri;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.forms.parser.FormListener;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.forms.parser.StatusCode;
import com.obrilio.android.lib.messaging.providers.OrderItem;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.t3.forms.questionpath.QuestionPathService2;
import com.obrilio.android.t3.settings.QpBinderIntentService;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Handles AUTO_SAVE (QuestionPathHelper.autoSave): stores the form of each transport order in
 * extra_uri_array without showing it, filled with the order's item values and marked with
 * extra_trigger. The receiver "resultreceiver" gets 1 when every order was stored, 0 otherwise.
 */
public class AutoSaveService extends QpBinderIntentService {

	public AutoSaveService() {
		super("AutoSaveService");
	}

	@Override
	protected void onServiceReady(Intent intent, QuestionPathService2 questionPath) {
		ArrayList<Uri> uris = intent.getParcelableArrayListExtra("extra_uri_array");
		String trigger = intent.getStringExtra("extra_trigger");
		boolean success = uris != null;
		if (uris != null) {
			for (Uri uri : uris) {
				success &= saveOrder(questionPath, uri, trigger);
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
	 * Stores the order's form and waits (up to 30 seconds) for the question path service to
	 * confirm it.
	 */
	private boolean saveOrder(QuestionPathService2 questionPath, Uri uri, String trigger) {
		TransportOrder order = TransportOrder.get(getContentResolver(), uri);
		if (order == null) {
			Log.e("AutoSaveService", "Transport order not found: " + uri);
			return false;
		}
		order.queryOrderItems(getContentResolver());
		Node node = questionPath.loadFormNode(order.getFormId());
		if (node == null) {
			Log.e("AutoSaveService", "No form for transport order " + uri + " (form " + order.getFormId() + ")");
			return false;
		}
		FormView view = FormView.createForm(questionPath, this, node, SourceParameter.ORDERBOX, -1, null, null, false);
		if (!(view instanceof RecordForm)) {
			Log.e("AutoSaveService", "Form of transport order " + uri + " has no record");
			return false;
		}
		RecordForm form = (RecordForm) view;
		form.setTransportOrder(order, this);
		form.setOrderItemValues(order.getOrderItems().toArray(new OrderItem[0]));
		form.setTrigger(trigger);

		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] stored = {false};
		form.addCloseListener(new FormListener() {
			@Override
			public void onStatus(int code) {
				StatusCode status = StatusCode.fromCode(code);
				if (status != StatusCode.BEGIN && status != StatusCode.IN_PROGRESS) {
					stored[0] = status == StatusCode.OK;
					done.countDown();
				}
			}

			@Override
			public void onMessage(String title, String message, int type) {
			}

			@Override
			public void onRefresh() {
			}

			@Override
			public void onFormLoaded(FormView form) {
			}

			@Override
			public void onClose() {
			}
		});
		StatusCode status = form.store2(true, null);
		if (status == StatusCode.IN_PROGRESS) {
			try {
				if (!done.await(30, TimeUnit.SECONDS)) {
					Log.e("AutoSaveService", "No store result for transport order " + uri);
				}
			} catch (InterruptedException e) {
				Log.e("AutoSaveService", "Interrupted", e);
			}
			return stored[0];
		}
		return status == StatusCode.OK;
	}
}
