package com.obrilio.android.lib.keyboard.providers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Forwards keyboard results to a {@link FormElement}.
 */
public class ObrilioKeyBoardResultReceiver extends ResultReceiver {

    private final FormElement mListener;

    /**
     * Create a new ResultReceiver to receive results.
     * Uses the given handler's Looper for incoming communication.
     *
     * @param handler
     */
    public ObrilioKeyBoardResultReceiver(Handler handler, FormElement listener) {
        super(handler);

        mListener = listener;
    }

    /**
     * Codes other than 1, 2 and 3 are ignored. Callbacks run on the Looper of the handler passed
     * in, or on the sending thread when it is null.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle bundle) {
        super.onReceiveResult(resultCode, bundle);

        // 1 = next, 2 = previous, 3 = update
        if (resultCode == 1) {

            mListener.handleNext(bundle);
        } else if (resultCode == 2) {

            mListener.handlePrev(bundle);
        } else if (resultCode == 3) {

            mListener.handleUpdate(bundle);
        }
    }
}
