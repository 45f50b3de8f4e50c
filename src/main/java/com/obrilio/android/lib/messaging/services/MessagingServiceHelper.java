/*
 * Builds intents that ask the messaging service to run HTTP GET, PUT or POST requests or to send
 * pending messages, aimed at the package from CharterSupport.resolvePackageName. Each request
 * carries a fresh GenericHttpResultReceiver under result_receiver and the method under
 * genericmethod, and results sent to that receiver become GenericHttpResultListener calls. The
 * methods return before any result arrives. Because the receiver has no Handler, results arrive on
 * whatever thread delivers them. Only genericPut tells the caller whether the service could be
 * started; the other request methods just log.
 */
package com.obrilio.android.lib.messaging.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.util.CharterSupport;

/**
 * Helper for using the messagingService via generic GET/PUT/POST requests.
 *
 */
public final class MessagingServiceHelper {

    private final static String TAG = "MessagingServiceHelper";

    /**
     * Held as a boxed Integer; compare it with equals or by unboxing, since -9999 lies outside the
     * small-value cache and == between two Integer objects compares identity.
     */
    public final static Integer INVALID_ID = -9999;

    /**
     * Maps result codes to listener calls: 1 is an error, 2 a result, 3 progress; any other code
     * is logged and dropped.
     */
    private static final class GenericHttpResultReceiver extends ResultReceiver {

        private final GenericHttpResultListener listener;

        /**
         * Creates a receiver reporting to the given listener.
         */
        public GenericHttpResultReceiver(final GenericHttpResultListener listener) {
            // No Handler, so onReceiveResult runs on the delivering thread; listeners that touch
            // views must post to the main thread themselves.
            super(null);
            this.listener = listener;
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {

            switch (resultCode) {
                case 1:
                    // Missing keys read as 0 for errorcode and null for reason, the Bundle getter
                    // defaults.
                    final int errorCode = resultData.getInt("errorcode");
                    final String reason = resultData.getString("reason");
                    this.listener.onError(errorCode, reason);
                    break;

                case 2:
                    // A fileResult entry wins: when present, the stored-file URI is reported and
                    // genericResult is not read.
                    if (resultData.containsKey("fileResult")) {
                        final Uri uri = Uri.parse(resultData.getString("fileResult"));
                        listener.onFileResult(uri);
                    } else {
                        listener.onResult(resultData.getString("genericResult"));
                    }
                    break;

                case 3:
                    listener.onProgress(resultData.getInt("progress"));
                    break;

                default:
                    Log.w("GenericHttpResultReceiver", "Unknown ResultCode: " + resultCode);
                    break;
            }

        }
    }

    /**
     * Sends a generic GET request through the messaging service, addressed by fleet id and box id.
     *
     * @param context
     *            current context.
     */
    public static void genericGet(final Context context, final int genericfleetid, final int genericboxid, final String genericurl,
            final String[] genericheadernames, final String[] genericheadervalues,
            final GenericHttpResultListener genericResultListener) {

        // Delegates with file storage turned off; every other argument is passed unchanged.
        genericGetStored(context, genericfleetid, genericboxid, genericurl, genericheadernames, genericheadervalues, false, genericResultListener);
    }

    /**
     * Sends a generic GET request through the messaging service, addressed by fleet id and box id.
     *
     * @param context
     *            current context.
     * @param saveResultInFile
     *            if true, result-data will be saved in a file.
     */
    public static void genericGetStored(final Context context, final int genericfleetid, final int genericboxid, final String genericurl,
            final String[] genericheadernames, final String[] genericheadervalues, final boolean saveResultInFile,
            final GenericHttpResultListener genericResultListener) {

        // A new receiver per call, so each request reports only to its own listener.
        final GenericHttpResultReceiver receiver = new GenericHttpResultReceiver(genericResultListener);

        final Intent intent = new Intent("com.obrilio.android.intents.MessagingService.GENERIC_REQUEST");
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));
        intent.putExtra("genericFleetId", genericfleetid);
        intent.putExtra("genericBoxId", genericboxid);
        intent.putExtra("genericUrl", genericurl);
        // Names and values travel as two separate arrays, so callers must keep names[i] matched
        // with values[i].
        intent.putExtra("genericHeaderNames", genericheadernames);
        intent.putExtra("genericHeaderValues", genericheadervalues);

        intent.putExtra("result_receiver", receiver);
        intent.putExtra("genericmethod", "GET");
        intent.putExtra("result_storage_file", saveResultInFile);

        // A non-null ComponentName only means the service was started; it says nothing about
        // whether the HTTP request succeeds.
        final ComponentName cn = context.startService(intent);
        // Failure is only logged; the receiver never leaves this process, so the listener gets no
        // call for this request.
        if (cn == null) {
            Log.w(TAG, "MessagingService could not be started (not installed?) -> this is BAD!");
        }
    }

    /**
     * Sends a generic PUT request with the data of the given file through the messaging service.
     *
     * @param context
     *            current context.
     * @return Returns false, if the messaging service could not be started.
     */
    public static boolean genericPut(final Context context, final String genericurl, final String[] genericheadernames,
            final String[] genericheadervalues, final Uri fileuri, final GenericHttpResultListener genericResultListener) {

        boolean result = false;

        final GenericHttpResultReceiver receiver = new GenericHttpResultReceiver(genericResultListener);

        final Intent intent = new Intent("com.obrilio.android.intents.MessagingService.GENERIC_REQUEST");
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));
        intent.putExtra("genericUrl", genericurl);
        intent.putExtra("genericHeaderNames", genericheadernames);
        intent.putExtra("genericHeaderValues", genericheadervalues);

        intent.putExtra("result_receiver", receiver);
        intent.putExtra("genericmethod", "PUT");
        // The file to upload travels as the intent's data URI, not as an extra; unlike GET, no
        // fleet or box id is sent.
        intent.setData(fileuri);

        final ComponentName cn = context.startService(intent);
        if (cn == null) {
            Log.w(TAG, "MessagingService could not be started (not installed?) -> this is BAD!");
        } else {
            result = true;
        }

        // True as soon as the service start is accepted, before the upload has run.
        return result;
    }

    /**
     * Sends a generic POST request through the messaging service.
     *
     * @param context
     *            current context.
     */
    public static void genericPost(final Context context, final String genericurl, final String[] genericheadernames,
            final String[] genericheadervalues, final String data, final GenericHttpResultListener genericResultListener) {

        final GenericHttpResultReceiver receiver = new GenericHttpResultReceiver(genericResultListener);

        final Intent intent = new Intent("com.obrilio.android.intents.MessagingService.GENERIC_REQUEST");
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));

        intent.putExtra("genericUrl", genericurl);
        intent.putExtra("genericHeaderNames", genericheadernames);
        intent.putExtra("genericHeaderValues", genericheadervalues);

        // The body goes as a string extra, whereas PUT passes a file URI.
        intent.putExtra("data", data);

        intent.putExtra("result_receiver", receiver);
        intent.putExtra("genericmethod", "POST");

        final ComponentName cn = context.startService(intent);
        if (cn == null) {
            Log.w(TAG, "MessagingService could not be started (not installed?) -> this is BAD!");
        }
    }

    /**
     * Sends a command to the messaging service, to send all pending messages.
     *
     * @param context
     *            current context.
     */
    public static void sendMessages(final Context context) {
        // Unlike the request methods, this intent carries a category and no result receiver, so
        // nothing reports back.
        final Intent intent = new Intent();

        intent.setAction("com.obrilio.android.intents.MessagingService.SEND_MESSAGES");
        intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));

        // The returned ComponentName is ignored, so a missing service goes unnoticed here.
        context.startService(intent);

    }

}
