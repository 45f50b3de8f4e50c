package com.obrilio.android.lib.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.dialog.data.BaseDialogData;

import lombok.Getter;

/**
 * This class gives many functionalities to the Dialog classes.
 */
public abstract class BaseDialogActivity extends Activity {
	/**
	 * Built with the activity, so timeoutRunnable runs on the thread that created it.
	 */
	protected final Handler handler = new Handler();
	@Getter
	private LinearLayout contentLayout;
	/**
	 * {@link BaseDialogData} for this dialog, which is filled with the loaded Intent.
	 */
	protected BaseDialogData dialogData;
	
	/**
	 * This BroadcastReceiver receives Broadcasts from the Dismiss action and closes this activity if its
	 * identifier Extra is the same.
	 */
	private final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes only when both sides carry an identifier and the strings match; dialogs
			// without one ignore dismiss broadcasts.
			if(dialogData != null && dialogData.getIdentifier() != null && intent != null 
					&& intent.getStringExtra("identification_uri") != null
					&& intent.getStringExtra("identification_uri")
						.equals(dialogData.getIdentifier().toString())) {
				finish();
			}
		}
	};
	
	/**
	 * Time out runnable that finishes this Activity.
	 */
	protected final Runnable timeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.i("DialogActivity", "Removing dialogue because of time out");
			finish();
		}
	};
	
	protected abstract void populateContent(ViewGroup targetView, BaseDialogData dialogData);
	protected abstract BaseDialogData createData(Intent dialogIntent);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.generic_dialog);
		// Must be found before loadDialog, which clears and fills this layout.
		contentLayout = (LinearLayout)findViewById(IdRes.layout_dialog_content);
		loadDialog(getIntent());
		// Registered even when loadDialog has called finish, so the unregister in onDestroy always
		// has a matching registration.
		registerDismissReceiver();
	}
	
	private void registerDismissReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obrilio.android.lib.dialog.ACTION_DISMISS");
		registerReceiver(dismissReceiver, filter);
	}
	
	/**
	 * Load the values of the Intent and display it to the user.
	 * 
	 * @param loadIntent {@link Intent} to load this Dialog from it
	 */
	private void loadDialog(Intent loadIntent) {
		if(loadIntent == null) {
			finish();
			return;
		}
		// Clearing keeps a reloaded dialog from stacking new content on top of the old.
		contentLayout.removeAllViews();
		dialogData = createData(loadIntent);
		TextView title = (TextView)findViewById(IdRes.txt_dialog_title);
		if(title != null) title.setText(dialogData.getTitle());
		
		// Duration in milliseconds; zero or less means no time out, and 5000 closes the dialog
		// after 5 seconds. A reloaded dialog drops the time out of the one it replaces.
		handler.removeCallbacks(timeoutRunnable);
		if(dialogData.getDuration() > 0) handler.postDelayed(timeoutRunnable, dialogData.getDuration());
		
		if(checkCallingOrSelfPermission(android.Manifest.permission.WAKE_LOCK)
				== PackageManager.PERMISSION_GRANTED) {
			PowerManager powerMgr = (PowerManager)getSystemService(POWER_SERVICE);
			// Acquired and released at once: ACQUIRE_CAUSES_WAKEUP turns the screen on and
			// ON_AFTER_RELEASE keeps it on for a while after release. Skipped without WAKE_LOCK.
			final PowerManager.WakeLock wakeLock = powerMgr.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "DialogActivity");
			wakeLock.acquire();
			wakeLock.release();
		}
		
		// populate the layout
		if(contentLayout != null) populateContent(contentLayout, dialogData);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Set first so getIntent returns the new intent for loading and afterwards.
		setIntent(intent);
		loadDialog(getIntent());
		// The new content is loaded before this check, so a true extra still closes the dialog.
		if(intent.getBooleanExtra("extra_dismiss_intents", false)) finish();
	}
	
	@Override
	protected void onStop() {
		if(dialogData != null) dialogData.sendPositiveResult();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(dialogData != null) dialogData.sendNegativeResult();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(dismissReceiver); // unregister dismiss receiver, no more dismissing possible
		super.onDestroy();
	}
	
	/**
	 * Sends a Broadcast which dismisses all opened Dialogs with the given identifier.
	 * 
	 * @param context Context from which this Broadcast is sent
	 * @param identifier Identifier to dismiss. Dialogs with this identifier will be closed.
	 */
	public static final void sendDismissBroadcast(Context context, Uri identifier) {
		// The action must match the filter in registerDismissReceiver; the identifier travels as
		// its string form.
		Intent dismissIntent = new Intent("com.obrilio.android.lib.dialog.ACTION_DISMISS");
		dismissIntent.putExtra("identification_uri", identifier.toString());
		context.sendBroadcast(dismissIntent);
	}
}
