package com.obrilio.android.t3.forms.questionpath;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.questionpath.AutoSaveCallback;
import com.obrilio.android.lib.questionpath.QuestionPathHelper;
import com.obrilio.android.resources2.StringIds;

import java.util.ArrayList;

/**
 * Saves all child orders of a transport order at once (auto save), after the user confirmed it.
 */
public class SaveAllController {

	private final Activity activity;
	private int orderId;
	private ProgressDialog progress;

	public SaveAllController(Activity activity) {
		this(activity, -1);
	}

	public SaveAllController(Activity activity, int orderId) {
		this.activity = activity;
		this.orderId = orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * Asks the user, then auto saves the child orders. The callback gets the result; on "no" it
	 * gets false.
	 */
	public void confirmSaveAll(final AutoSaveCallback callback) {
		new AlertDialog.Builder(activity)
				.setTitle(StringIds.title_option_saveall)
				.setMessage(StringIds.message_ask_save_all_confirm)
				.setPositiveButton(StringIds.generic_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveAll(callback);
					}
				})
				.setNegativeButton(StringIds.generic_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onAutoSaveResult(false);
					}
				})
				.show();
	}

	private void saveAll(final AutoSaveCallback callback) {
		final ArrayList<Uri> uris = TransportOrder.queryChildrenUris(activity.getContentResolver(), orderId, true);
		if (uris.isEmpty()) {
			Log.i("SaveAllController", "No child orders to save for order " + orderId);
			callback.onAutoSaveResult(true);
			return;
		}
		progress = ProgressDialog.show(activity, activity.getString(StringIds.generic_wait_message),
				activity.getString(StringIds.info_saving_suborders), true, false);
		QuestionPathHelper.autoSave(activity, uris, new AutoSaveCallback() {
			@Override
			public void onAutoSaveResult(final boolean success) {
				// the result arrives on a binder or worker thread
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onAutoSaveResult(success);
					}
				});
			}
		});
	}

	/**
	 * Closes the progress dialog and tells the user when saving failed.
	 */
	public void handleSaveResult(boolean success) {
		dismissProgress();
		if (!success) {
			Toast.makeText(activity, StringIds.error_saving_form, Toast.LENGTH_SHORT).show();
		}
	}

	public void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
}
