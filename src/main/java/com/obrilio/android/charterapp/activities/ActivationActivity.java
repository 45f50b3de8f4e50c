package com.obrilio.android.charterapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrilio.android.charterapp.CharterActivity;
import com.obrilio.android.charterapp.R;
import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.lib.questionpath.HomebaseQueryCallback;
import com.obrilio.android.lib.questionpath.QPUpdateCallback;
import com.obrilio.android.lib.questionpath.QuestionPathHelper;
import com.obrilio.android.lib.questionpath.providers.QuestionPathInfo;
import com.obrilio.android.messaging.services.MessagingService;

import java.util.Collection;

/**
 * Guides the activation workflow
 */
public class ActivationActivity extends Activity {
	private ProgressBar progressBar;
	private Button activateButton;
	/**
	 * Stays null until onStart finds data in the starting intent. While it is null, the activate
	 * button is disabled.
	 */
	private String licensePath = null;

	/**
	 * Enables the button chain;
	 * {@link #startActivation()} &rarr; ... &rarr;
	 * {@link #onActivationResult(String)}
	 * &rarr; {@link #openSettingsStep()} &rarr;
	 * {@link #loadQuestionPaths()} &rarr; ... &rarr;
	 * {@link #showImportSuccess()}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activation);

		activateButton = (Button)findViewById(R.id.btn_activate_license);
		activateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivation();
			}
		});

		progressBar = (ProgressBar)findViewById(R.id.pb_activate_charterapp);
	}

	/**
	 * Captures the (fully qualified) path to license file specified in the
	 * intent data and decides whether to enable the activation button or not.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Intent startingIntent = getIntent();
		// onStart runs on every return to the foreground. An intent without data leaves any
		// earlier path in place.
		if (startingIntent != null) {
			Uri data = startingIntent.getData();
			if (data != null)
			{
				licensePath = data.getPath();
			}
			activateButton.setEnabled(licensePath != null);
		}
	}

	/**
	 * Performs an activation step identified by any one of following strings:
	 * <li>settings - proceed to the next activation step.
	 * <li>service - load questionpaths as the final activation step.
	 * <li>otherwise - an error is logged.
	 *
	 * @param action
	 *            Identifies the next step to be performed; see description
	 *            above.
	 */
	void handleAction(String action) {
		// These strings must match those passed to DelayTask.execute in onActivationResult and
		// openSettingsStep.
		if (action.equals("settings")) {
			openSettingsStep();
		} else if (action.equals("service")) {
			loadQuestionPaths();
		} else {
			Log.e("ActivationActivity", "Received unknown activation action " + action);
		}
	}

	/**
	 * Updates the progress and starts {@link LicenseInstallTask}.
	 */
	final void startActivation() {
		if (licensePath != null) {
			// Resetting to 0 makes a retry after a failed attempt start from an empty bar.
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
			new LicenseInstallTask(this).execute(licensePath);
		}
	}

	/**
	 * Updates the progress bar after any one of the 'stages' of the
	 * activation.
	 *
	 * @param progress
	 *            Progress in percent
	 */
	void updateProgress(Integer progress) {
		// Values arrive in order: 20, 30, 35, 40, 45, 50 and 60 from LicenseInstallTask, then 70
		// and 90 from the question path steps.
		progressBar.setProgress(progress.intValue());
	}

	/**
	 * Displays an alert (in case of 'invalid' result) with deactivated progress
	 * bar (enabled after receiving result from
	 * {@link LicenseInstallTask#install(String...)}).
	 *
	 * @param result
	 *            Either "OK" to indicate successful license activation, or an
	 *            error message.
	 */
	final void onActivationResult(String result) {
		if ("OK".equals(result)) {
			// Together with the second 2000 ms pause in openSettingsStep, about 4 s pass between
			// "OK" and the question path query.
			DelayTask delayTask = new DelayTask(this, Long.valueOf(2000));
			delayTask.execute("settings");
		} else {
			// On failure the bar is hidden and the button stays usable, so the user can try again.
			progressBar.setVisibility(View.INVISIBLE);
			AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(
					getString(R.string.license_dlg_title),
					getString(R.string.license_error) + " " + result);
			dlgBuilder.getData().show(this);
		}
	}

	/**
	 * Starts MessagingService and proceeds to the 'service' step after a
	 * delay of 2 seconds.
	 */
	private void openSettingsStep() {
		final Intent intent = new Intent(getApplicationContext(), MessagingService.class);
		getApplicationContext().startService(intent);
		DelayTask delayTask = new DelayTask(this, Long.valueOf(2000));
		delayTask.execute("service");
	}

	/**
	 * Queries the (available) question paths with a
	 * {@link HomebaseQueryCallback}. The result callback is run on the UI
	 * thread. If the path list is non-empty, then
	 * {@link #downloadQuestionPath(QuestionPathInfo)} is invoked for the first
	 * of them.
	 */
	private void loadQuestionPaths() {
		QuestionPathHelper.queryHomebase(
				getBaseContext(),
				new HomebaseQueryCallback() {
					@Override
					public void onResult(boolean isInternal, final Collection<QuestionPathInfo> list) {
						// The callback is not assumed to run on the UI thread, so view updates are
						// posted to it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateProgress(70);

								// download the first question path in the list
								if( !list.isEmpty() ) {
									QuestionPathInfo info = list.iterator().next();
									downloadQuestionPath(info);
								}
							}
						});
					}

					@Override
					public void onError(Exception e) {
						// Query errors reuse the activation failure path: the bar is hidden and
						// the message is shown in an alert.
						ActivationActivity.this.onActivationResult(e.getMessage());
					}
				});
	}

	/**
	 * Loads the question path. Upon completion, {@link #showImportSuccess()}
	 * is invoked on the UI thread as the final activation step. Info
	 * notifications are ignored.
	 *
	 * @param info {@link QuestionPathInfo} containing details of the path to download.
	 */
	private void downloadQuestionPath(QuestionPathInfo info) {
		// %d requires getId() to return an integral boxed type.
		Log.i("ActivationActivity", String.format("Selected question path %s %s for download (ID %d)", info.getName(), info.getVersion(), info.getId()));

		// The Handler binds to the current thread's looper. This method is called from
		// runOnUiThread, so that is the UI thread.
		final Handler handler = new Handler();
		QuestionPathHelper.updateQuestionPath(handler, getBaseContext(), info.getId().toString(),
				new QPUpdateCallback() {
					@Override
					public void onInfo(String info) {
						// NOP
					}

					@Override
					public void onUpdateResult(final boolean success) {
						Log.i("ActivationActivity", "Done downloading question path");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!success) {
									onActivationResult("Question path download failed");
									return;
								}
								updateProgress(90);
								Toast.makeText(ActivationActivity.this, R.string.qp_loaded, Toast.LENGTH_LONG).show();
								showImportSuccess();
							}
						});
					}
				}
		);
	}

	/**
	 * Notifies that the question path is loaded and CharterApp is ready to be
	 * used; the import success message offers a return to CharterActivity.
	 */
	final void showImportSuccess() {
		progressBar.setVisibility(View.INVISIBLE);
		Intent returnToCharterActivity = new Intent(this, CharterActivity.class);
		// Needed because the dialog starts the activity through IntentMethod rather than this
		// activity directly.
		returnToCharterActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new AlertDialogBuilder(
				getString(R.string.license_dlg_title),
				getString(R.string.license_import_ok))
				.addButton(2, null, returnToCharterActivity, IntentMethod.startActivity)
				.getData()
				.show(this);
	}
}
