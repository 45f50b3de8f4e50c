/*
 * Long-running foreground service that follows sign-on state and forwards HTTP requests from start
 * intents. A SignedOnMonitor listener and a preferences listener are registered in onCreate and
 * removed in onDestroy. Through them the HomeBase connection controller is started, stopped or
 * reset. Start intents carry one of three actions: bug reports are stored as diagnostic messages,
 * and generic and specific requests are run by a GenericHttpWorker on a new thread. Setup failures
 * are answered on the caller's ResultReceiver with result code 1 and errorcode 1.
 */
package com.obrilio.android.messaging.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.DiagnosticMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;
import com.obrilio.android.lib.messaging.services.MessagingServiceStub;
import com.obrilio.android.lib.network.HttpMethod;
import com.obrilio.android.lib.network.RestExecutor;
import com.obrilio.android.lib.usermanagement.VersionInfo;
import com.obrilio.android.lib.vehicleservice.VehicleServiceBinder;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.messaging.activities.Activation;
import com.obrilio.android.messaging.notification.ObriLioOngoingNotification;
import com.obrilio.android.messaging.services.out.GenericHttpWorker;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MessagingService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener, SignedOnListener {

    private static final String TAG = "MessagingService";

    // the id of the notification that shows that the obrilio service is up and running
    private final static int ongoingNotificationId = MessagingStrings.messaging_service_ongoing_notification_id;

    /**
     * Assigned in onCreate. Every later method relies on it being non-null.
     */
    private HomeBaseCommunicatorBase connectionController = null;

    private final MessagingServiceStub binder = new MessagingServiceStub() {

        @Override
        public boolean isReady() {
            // Bound clients see the service as ready only while sync is enabled.
            return MessagingPreferences.requireInstance().isSyncEnabled();
        }
    };

    @Override
    public void onCreate() {

        super.onCreate();

        // Registered before the sign-on check below, so later sign-on changes reach
        // onSignedOnChanged.
        SignedOnMonitor.getInstance(this).addListener(this);

        // bind to the vehicle service
        if (VehicleServiceBinder.isServiceAvailable(this)) {
            VehicleServiceBinder.getInstance(this, "MessagingService");
        }

        VersionInfo.getInstance(this);

        connectionController = HomeBaseCommunicator.getInstance();

        //if its already signed in then simply start
        if (SignedOnMonitor.getInstance(this).isSignedOn()) {
            connectionController.start();
        } else {
            connectionController.stop();
        }

        startOngoingNotification(); // show the "obrilio is up and running now" notification
        MessagingPreferences.requireInstance().registerListener(this);
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: the controller is destroyed and both listeners are removed
        // before super.onDestroy.
        connectionController.destroy();
        SignedOnMonitor.getInstance(this).removeListener(this);

        MessagingPreferences.requireInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        MessagingPreferences prefs = MessagingPreferences.requireInstance();

        // Bug reports are handled before the sign-on and sync checks, so they are stored even when
        // signed off.
        if (intent != null && "com.obrilio.android.intent.action.SEND_BUG_REPORT".equals(intent.getAction())) {
            handleBugReport(intent);
        } else if (!SignedOnMonitor.getInstance(this).isSignedOn()) {
            Log.i(TAG, "The messaging service is not active at this moment");
        } else if (!prefs.isSyncEnabled()) {
            // Sync is off, so the Activation screen is opened. NEW_TASK is required to start an
            // activity from a service context.
            Intent activationIntent = new Intent(this, Activation.class);
            activationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activationIntent);
            //if this was a generic request, report the error back
            if (intent != null && "com.obrilio.android.intents.MessagingService.GENERIC_REQUEST".equals(intent.getAction())) {
                // Only generic requests get an error reply here. Specific requests are dropped
                // silently.
                ResultReceiver reciever = intent.getParcelableExtra("result_receiver");
                if (reciever != null) {
                    Bundle errorBundle = new Bundle();
                    errorBundle.putInt("errorcode", 1);
                    errorBundle.putString("reason", "Missing boxid?");
                    reciever.send(1, errorBundle);
                } else {
                    Log.w(TAG, "No ResultReceiver to report errors to");
                }
            }
        } else if (intent != null) {

            String action = intent.getAction();
            if ("com.obrilio.android.intents.MessagingService.GENERIC_REQUEST".equals(action)) {
                handleGenericRequest(intent);
            } else if ("com.obrilio.android.intents.MessagingService.SPECIFIC_REQUEST".equals(action)) {
                handleSpecificRequest(intent);
            } else {
                Log.w(TAG, "start Intent contained invalid action (" + action + ") -> ignoring");
            }

        } else {
            // START_STICKY lets the system restart the service with a null intent, which lands
            // here.
            Log.w(TAG, "Received NULL intent! Just starting..");
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Looks up the HomeBase by fleet and box id and sends the request to its url.
     */
    private void handleGenericRequest(Intent intent) {

        // Missing fleet or box ids default to 0 when the HomeBase is looked up.
        String url = intent.getStringExtra("genericUrl");
        String[] headerNames = intent.getStringArrayExtra("genericHeaderNames");
        String[] headerValues = intent.getStringArrayExtra("genericHeaderValues");
        ResultReceiver reciever = intent.getParcelableExtra("result_receiver");
        HttpMethod method = HttpMethod.fromString(intent.getStringExtra("genericmethod"));
        boolean fileType = intent.getBooleanExtra("result_storage_file", false);
        int fleetId = intent.getIntExtra("genericFleetId", 0);
        int boxId = intent.getIntExtra("genericBoxId", 0);
        String data = null;
        File uploadFile = null;
        if (method == HttpMethod.POST) {
            data = intent.getStringExtra("data");
        }
        if (method == HttpMethod.PUT) {
            // For PUT, the file path comes from the intent's data URI.
            uploadFile = new File(intent.getData().getPath());
        }
        HomeBase hb = connectionController.getHomeBaseByIds(fleetId, boxId);
        if (hb != null && hb.getHttpUrl() != null) {
            Header[] headers = null;
            // Headers are built only when both arrays exist and have equal length. Otherwise the
            // request is sent with no headers.
            if (headerNames != null && headerValues != null) {
                if (headerNames.length == headerValues.length) {
                    headers = new Header[headerNames.length];
                    for (int i = 0; i < headerNames.length; i++) {
                        headers[i] = new BasicHeader(headerNames[i], headerValues[i]);
                    }
                } else {
                    Log.e(TAG, String.format("Headernames length doesn't match values length! %d != %d", headerNames.length, headerValues.length));
                }
            }

            // do the REST call in a thread
            RestExecutor executor = connectionController.getResourceProvider();
            GenericHttpWorker worker = new GenericHttpWorker(this, hb.getHttpUrl() + url, headers, data, method, reciever, uploadFile, fileType, executor);
            // The worker runs on its own thread, so the request stays off the main thread. Results
            // go straight to the receiver.
            new Thread(worker).start();
        } else {
            // Distinguishes a missing HomeBase from one without a URL in the log. Both cases send
            // the same reply.
            if (hb != null) {
                Log.e(TAG, "No default HomeBase with a valid url!");
            } else {
                Log.e(TAG, "No default HomeBase!");
            }

            //reply with error reason
            if (reciever != null) {
                Bundle errorBundle = new Bundle();
                errorBundle.putInt("errorcode", 1);
                errorBundle.putString("reason", "No default Home Base?");
                reciever.send(1, errorBundle);
            } else {
                Log.e(TAG, "ResultReceiver is null!");
            }
        }

    }

    /**
     * Stores a bug report (see BugReportSender) as a diagnostic message for the home base (off the
     * main thread) and starts sending it.
     */
    private void handleBugReport(Intent intent) {
        // Missing numeric extras default to 0.
        DiagnosticMessage diagnostic = new DiagnosticMessage(intent.getIntExtra("sourceID", 0), intent.getIntExtra("errorCode", 0),
                intent.getIntExtra("level", 0), intent.getStringExtra("errorMessage"));
        Message message = new Message(diagnostic);
        String replyTo = intent.getStringExtra("replyTo");
        // A reply target is set only when both replyTo and destinationId are present.
        if (replyTo != null && intent.hasExtra("destinationId")) {
            message.replyTo(replyTo, intent.getIntExtra("destinationId", 0));
        }
        StoreMessageHelper.execute(this, message);
    }

    /**
     * Same flow as handleGenericRequest, except url is used as a full address with no HomeBase
     * lookup.
     */
    private void handleSpecificRequest(Intent intent) {
        String url = intent.getStringExtra("genericUrl");
        String[] headerNames = intent.getStringArrayExtra("genericHeaderNames");
        String[] headerValues = intent.getStringArrayExtra("genericHeaderValues");
        ResultReceiver reciever = intent.getParcelableExtra("result_receiver");
        HttpMethod method = HttpMethod.fromString(intent.getStringExtra("genericmethod"));
        boolean fileType = intent.getBooleanExtra("result_storage_file", false);

        String data = null;
        File uploadFile = null;
        if (method == HttpMethod.POST) {
            data = intent.getStringExtra("data");
        }
        if (method == HttpMethod.PUT) {
            uploadFile = new File(intent.getData().getPath());
        }

        // A null url is the only check. The caller gets the error reply with code 1.
        if (url != null) {
            Header[] headers = null;
            if (headerNames != null && headerValues != null) {
                if (headerNames.length == headerValues.length) {
                    headers = new Header[headerNames.length];
                    for (int i = 0; i < headerNames.length; i++) {
                        headers[i] = new BasicHeader(headerNames[i], headerValues[i]);
                    }
                } else {
                    Log.e(TAG, String.format("Headernames length doesn't match values length! %d != %d", headerNames.length, headerValues.length));
                }
            }

            // do the REST call in a thread
            RestExecutor executor = connectionController.getResourceProvider();
            GenericHttpWorker worker = new GenericHttpWorker(this, url, headers, data, method, reciever, uploadFile, fileType, executor);
            new Thread(worker).start();
        } else {
            Log.e(TAG, "No valid url!");
            //reply with error reason
            if (reciever != null) {
                Bundle errorBundle = new Bundle();
                errorBundle.putInt("errorcode", 1);
                errorBundle.putString("reason", "No default HomeBase?");
                reciever.send(1, errorBundle);
            } else {
                Log.e(TAG, "ResultReceiver is null!");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Any changed key resets the connections, whatever the key.
        connectionController.resetConnections();
    }


    public void startOngoingNotification() {

        // Running in the foreground keeps the service from being stopped like a background
        // service.
        startForeground(ongoingNotificationId, new ObriLioOngoingNotification(this));
    }

    @Override
    public void onSignedOnChanged(boolean signedOn) {
        if (signedOn) {
            connectionController.start();
        } else {
            connectionController.stop();
        }

    }

}
