/*
 * Base screen for messaging: it binds to the messaging service while started and listens for the
 * service's broadcasts while resumed. onCreate inflates the shared layout and shows the content
 * area. onStart binds unless activation is pending, and onStop unbinds. onResume registers one
 * receiver for message-service actions and one for loss of connection, and onPause unregisters
 * both. Service notices and connection errors reach the user as toasts, each replacing the
 * previous one. A null binder opens the login lock screen, and onActivityResult turns the results
 * of that and other requests into showing, hiding or finishing the screen.
 */
package com.obrilio.android.messaging.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilio.android.lib.messaging.services.MessageServiceListener;
import com.obrilio.android.lib.messaging.services.MessageServiceReceiver;
import com.obrilio.android.messaging.MessagingIds;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.util.CharterSupport;

/**
 * Base activity of the messaging screens. It binds to the messaging service,
 * listens for the broadcasts of the service and for connection errors, and
 * shows the login lock screen when no service is received.
 * 
 */
public class MessagingActivity extends Activity implements
		MessageServiceListener {

	/**
	 * binding records that bindService was called in onStart, and onStop unbinds and clears both
	 * flags only when it is set.
	 */
	private boolean bound = false, binding = false;
	/**
	 * While set, onStart skips binding. Only an OK result for request code 4 clears it.
	 */
	private boolean waitingActivation = false;
	
	public static boolean messagingEnabled = false;
	
	protected TextView unreadView;
	public TextView driverView;

	/**
	 * The lock is static, so toast replacement is serialised across every instance of this
	 * activity.
	 */
	private static final Object toastLock = new Object();
	
	// UI Layouts
	private LinearLayout contentLayout;
	private FrameLayout messageLayout;
	
	private TextView titleView;
	private ImageButton homeButton;

	/**
	 * The toast currently shown is cancelled before the next one, so messages replace each other
	 * instead of queueing.
	 */
	private Toast toast;
	private MessageServiceReceiver messageReceiver;
	private ConnectionReceiver connectionReceiver;
	
	public int pendingRequest = -1;

	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// A null binder is treated as not being logged in and opens the login lock screen.
			if (service != null) {
				Log.d("T3Activity", "Service connected!");
			} else {
				Log.e("T3Activity", "NULL service received.. We are not logged in!");
				showLoginLock();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			// Show lock/ignored/not-logged screen...
			setContentLayoutVisible(false);
			// When the service goes away, the content area is hidden and the screen closes.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		setContentView(MessagingLayouts.charter);
		
		
		contentLayout = (LinearLayout) findViewById(MessagingIds.contentLayout);
		messageLayout = (FrameLayout) findViewById(MessagingIds.messageLayout);
		
		// Map layout views.
		titleView = (TextView) findViewById(MessagingIds.tvTitle);
		
		unreadView = (TextView) findViewById(MessagingIds.tvUnread);
		driverView = (TextView) findViewById(MessagingIds.tvDriver);
		
		homeButton = (ImageButton) findViewById(MessagingIds.btnHome);
		
		setContentLayoutVisible(true);
	}

	/**
	 * Replaces whatever the content layout held with the single given child.
	 */
	public void setView(final View child) {

		contentLayout.removeAllViews();
		
		contentLayout.addView(child);
	}
	
	@Override
	protected void onStart() {

		super.onStart();


		// While waiting for activation no bind is attempted and binding stays false, so onStop has
		// nothing to unbind.
		if (!waitingActivation) {
			final Intent intent = new Intent();
			
			// Launch service
			intent.setClassName(CharterSupport.resolvePackageName(getApplicationContext(), "com.obrilio.android.messaging"),
					"com.obrilio.android.messaging.services.MessagingService");

			// BIND_AUTO_CREATE starts the service if needed. A false return means no connection
			// will follow, so the user is told and the screen closes.
			bound = this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			binding = true;
			
			if (!bound) {

				Log.e("T3Activity", "Unable to bind to Messaging service!");

				Toast.makeText(this, getString(MessagingStrings.toast_error_binding),
						Toast.LENGTH_SHORT).show();

				finish();
			}
			
		} else if (waitingActivation) {
			Log.i("T3Activity", "Waiting for application activation...");
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();

		// New receivers are registered on each resume and dropped on pause, so broadcasts are
		// handled only between onResume and onPause.
		final IntentFilter msgFilter = new IntentFilter();
		msgFilter.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");

		msgFilter.addAction("com.obrilio.android.services.messaging.MESSAGES_SENT");
		msgFilter.addAction("com.obrilio.android.services.messaging.ERROR_SENDING_MESSAGES");
		msgFilter.addAction("com.obrilio.android.services.messaging.ERROR_RECEIVING_MESSAGES");
		msgFilter.addAction("com.obrilio.android.services.messaging.NEW_MESSAGES");
		msgFilter.addAction("com.obrilio.android.services.messaging.NO_NEW_MESSAGES");
		// ActivityQueryHandler sends this action with the messaging category after a delete, so
		// deletions started here also arrive through this filter.
		msgFilter.addAction("com.obrilio.android.services.messaging.DELETED_MESSAGES");

		// The receiver is given this activity as its MessageServiceListener.
		messageReceiver = new MessageServiceReceiver(this);
		registerReceiver(messageReceiver, msgFilter);
		
		// Register listener for service disconnect
		
		final IntentFilter connFilter = new IntentFilter();
		
		connFilter.addCategory("com.obrilio.android.intent.category.SERVICECONNECTION");
		connFilter.addAction("com.obrilio.android.intent.action.NO_CONNECTION");
		
		connectionReceiver = new ConnectionReceiver(this);
		
		registerReceiver(connectionReceiver, connFilter);
	}

	@Override
	protected void onPause() {

		// Setting each receiver to null after unregistering keeps a repeated pause from
		// unregistering it twice.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}

		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		}
		
		super.onPause();
	}

	@Override
	protected void onStop() {

		if (binding) { // Bound at some point in activity life cycle...

			Log.d("T3Activity", "unBinding Messaging service...");
			
         unbindService(serviceConnection);
         
         bound = false;
         binding = false;
		}

		super.onStop();
	}
	
	protected void showTitle(final String text)  {
		
		titleView.setText(text);
	}

	@Override
	public void onReceiveError(Intent info) {

		Log.d("T3Activity", "Generic message received from messaging service");

		// Each known action maps to a string resource. Any other action, including a null one, is
		// only logged and shows no toast.
		final String action = info.getAction();
		String text = "";

		if ("com.obrilio.android.services.messaging.ERROR_RECEIVING_MESSAGES".equals(action)) {

			text = getResources().getString(MessagingStrings.error_receiving);

		} else if ("com.obrilio.android.services.messaging.ERROR_SENDING_MESSAGES".equals(action)) {

			text = getResources().getString(MessagingStrings.error_sending);

		} else if ("com.obrilio.android.services.messaging.MESSAGES_SENT".equals(action)) {

			text = getResources().getString(MessagingStrings.info_messages_sent);

		} else {
			Log.e("T3Activity",
					"Generic message received from messaging service, but no valid action: "
							+ (action != null ? action : "null"));
			return;
		}

		showToast(text);
	}

	@Override
	public void onNewMessagesType1(Intent info) { }

	@Override
	public void onNewMessagesType2(Intent info) { }

	@Override
	public void onNoNewMessages() {

		Log.w("T3Activity", "No new messages message received from messaging service");
	}

	@Override
	public void onMessagesSent(Intent info) {
		// Sent notices and send-error notices share the action-to-text mapping in onReceiveError.
		onReceiveError(info);
	}

	@Override
	public void onMessagesSendError(Intent info) {
		onReceiveError(info);
	}

	@Override
	public void onMessagesDeleted() {
	}

	/** Could be subclassed if further extras needed. */
	public void handleConnectionError(Intent info) {

		String text;
		final String action = info.getAction();
		
		// For NO_CONNECTION the reason extra is shown when present, otherwise the generic
		// no-connection text; any other action shows the generic connection error.
		if ("com.obrilio.android.intent.action.NO_CONNECTION".equals(action)) {

			text = info.getStringExtra("com.obrilio.android.intent.extra.REASON");
			
			if (text == null)
				text = getResources().getString(MessagingStrings.error_no_connection);
			
		} else
			text = getResources().getString(MessagingStrings.error_connection);

		showToast(text);
	}

	protected void showToast(String text) {

		// Cancelling and replacing under one lock keeps the toast field and the visible toast in
		// step when calls overlap.
		synchronized (toastLock) {
			
			if (toast != null)
				toast.cancel();

			toast = Toast.makeText(MessagingActivity.this, text, Toast.LENGTH_LONG);

			toast.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("T3Activity", "Activity result: " + requestCode + ", " + resultCode);

		switch (requestCode) {
		// Code 1 is the login lock started by showLoginLock: an OK result hides the content area,
		// and any other result closes the screen.
		case 1:

			if (resultCode == Activity.RESULT_OK)
				setContentLayoutVisible(false);
			else
				finish();
			break;
		// An OK result shows the content, a cancelled result closes the screen, and any other
		// result code changes nothing.
		case 2:

			if (resultCode == Activity.RESULT_OK)
				setContentLayoutVisible(true);
			else if (resultCode == Activity.RESULT_CANCELED)
				finish();
			break;
		// Only an OK result acts here, hiding the content and closing the screen.
		case 3:

			if (resultCode == Activity.RESULT_OK) {
				setContentLayoutVisible(false);
				finish();
			}
			break;
		// An OK result clears waitingActivation so the next onStart binds; anything else closes
		// the screen.
		case 4:

			if (resultCode == Activity.RESULT_OK)
				waitingActivation = false;
			else
				finish();
			break;
		default:
			Log.e("T3Activity", "Unknown activity-result returned!");
		}
	}

	/**
	 * The message layout is hidden in every case; only the content layout's visibility follows the
	 * argument.
	 */
	private void setContentLayoutVisible(final boolean visible) {
		
		messageLayout.setVisibility(View.GONE);
		
		if (visible) {
			
			contentLayout.setVisibility(View.VISIBLE);
		
		} else {
			
			contentLayout.setVisibility(View.GONE);
		}
	}

	private void showLoginLock() {

			// Check for user authentication

			final Intent intent = new Intent();
			intent.setComponent(new ComponentName(CharterSupport.resolvePackageName(getApplicationContext(), "com.obrilio.android.usermanagement"),
					"com.obrilio.android.usermanagement.activities.WatchedLoginLockActivity"));

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// Request code 1 sends the lock screen's result to the first case of onActivityResult.
			startActivityForResult(intent, 1);

			// Together with FLAG_ACTIVITY_NO_ANIMATION, the zero transitions make the lock screen
			// appear without animation.
			overridePendingTransition(0, 0);
	}
}
