package com.obrilio.android.lib.questionpath.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.util.CharterSupport;

/**
 * This class contains helper methods to communicate with the QuestionPath
 * Forms Extender services.
 */
public final class FormsExtenderHelper {

    /**
     * Set the value of a forms variable at runtime.
     *
     * @param context
     *            The application context used to communicate with the forms
     *            extender.
     * @param variableName
     *            The variable name to apply the new value to.
     * @param value
     *            The new value of the variable.
     * @param resultListener
     *            The callback handler to receive the success or error
     *            callback.
     * @return TRUE when the intent to set the var was send, FALSE on error.
     */
    public static boolean setFormVariable(Context context, String variableName,
            String value, FormsExtenderResultListener resultListener) {

        // Wrap the listener callback in a usable ResultReceiver object
        FormsExtenderResultReceiver resultReceiver = new FormsExtenderResultReceiver(
                resultListener);

        // The variable name travels as an intent category, so the service is matched by action and
        // category together. A null name becomes the literal text "null".
        Intent urlIntent = new Intent(
                "com.obrilio.android.intent.action.formsextender.SET_VARIABLE");
        urlIntent.addCategory("com.obrilio.android.intent.intent.category.formsextender."
                + variableName);
        urlIntent.setPackage(CharterSupport.resolvePackageName(context, context.getPackageName()));
        urlIntent.putExtra("com.obrilio.android.intent.extra.formsextender.VALUE", value);
        // Extras are looked up by exact key string, so this spelling must match the key the
        // receiving service reads.
        urlIntent.putExtra(
                "com.obrilio.android.intent.extra.formsextender.RESULT_REVIEVER",
                resultReceiver);

        // Send an intent to the Forms Extension Service class, to set the
        // variable
        if (context.startService(urlIntent) != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Implementation of the ResultReceiver class that is send to other
     * applications when setting a forms variable with the FormsExtender
     * service.
     */
    static final class FormsExtenderResultReceiver extends ResultReceiver {

        private final FormsExtenderResultListener listener;

        public FormsExtenderResultReceiver(FormsExtenderResultListener listener) {
            // With no Handler, onReceiveResult runs on whatever thread delivers the result,
            // usually a binder thread, so the listener must not assume the main thread.
            super(null);
            this.listener = listener;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Only 1 and -1 reach the listener; any other code is logged and the listener is never
            // called.
            switch (resultCode) {
            case 1:
                listener.onSuccess();
                break;

            case -1:
                // A missing key gives 0 here and null for the description below.
                int errorCode = resultData
                        .getInt("com.obrilio.android.intent.result.ERROR_CODE");
                String errorMessage = resultData
                        .getString("com.obrilio.android.intent.result.ERROR_DESCRIPTION");
                listener.onError(errorCode, errorMessage);
                break;
            default:
                Log.w("FormsExtenderResultReceiver", "Unknown ResultCode: "
                        + resultCode);
            }

        }
    }

}
