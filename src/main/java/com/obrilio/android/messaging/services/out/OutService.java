/*
 * Handles each start intent on the IntentService worker thread, one at a time. When a network is
 * available, it walks every known home base and runs a PendingMessagesWorker synchronously for
 * each one whose retry time has come. Afterwards it sends code 1 with no data to an optional
 * result_receiver extra, whether or not anything was sent.
 */
package com.obrilio.android.messaging.services.out;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;

import com.obrilio.android.util.NetworkUtils;
import com.obrilio.android.messaging.services.HomeBase;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;

public class OutService extends IntentService {

    public OutService() {
        super("OutService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String TAG = "OutService";
        if (null == intent) {
            Log.e(TAG, "HandleIntent with null intent");
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                sendPendingMessages();
            }
            ResultReceiver receiver = intent.getParcelableExtra("result_receiver");
            if (null != receiver) {
                receiver.send(1, null);
            }
        }
    }

    private void sendPendingMessages() {
        final String TAG = "OutService";
        // search the homebase that needs to be retried now.
        if (HomeBaseCommunicator.getInstance().getHomeBases().size() == 0) {
            Log.e(TAG, "No homebase found!");
            return;
        }
        for (HomeBase homeBase : HomeBaseCommunicator.getInstance().getHomeBases()) {
            if (homeBase.shouldRetry()) {
                Log.i(TAG, "Checking for message(s) for homebase " + homeBase.homeBaseName);
                PendingMessagesWorker worker = new PendingMessagesWorker(this, this, homeBase);
                // run is called directly rather than on a new thread, so the intent finishes only
                // after every due home base has been processed.
                worker.run();
            } else {
                // Seconds until the retry window opens, truncated: a start of 10000 ms plus a
                // delay of 30000 ms at elapsed time 25000 ms gives 15.
                long retryIn = (homeBase.retryStartTime + homeBase.getRetryDelay() - SystemClock.elapsedRealtime()) / 1000;
                Log.w(TAG, "Too early to send the messages for Home base: '" + homeBase.homeBaseName + "' retry in " + retryIn + " s");
            }
        }
    }
}
