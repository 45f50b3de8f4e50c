package com.obrilio.android.t3.forms.questionpath;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.driveractivity.DriverActivitiesIntentHelper;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.util.FileUtilities;

import java.net.URI;

/**
 * Stores one session, reports the result once and then deletes the root form's files. It does
 * blocking ContentResolver work on the thread that runs it.
 */
public class SessionStoreTask implements Runnable {
    private static final String TAG = "FormSession";

    private final FormSession session;
    private final SessionListener listener;
    private final boolean sendNow;
    private final Context context;
    private final long messageTime;

    /**
     * Submits a single session to the messaging system
     *
     * @param session The session, containing the one or more separate forms keyed on form name
     * @param sendNow passed on when the justifications of the forms are created
     * @param messageTime the Message Time to add.
     */
    public SessionStoreTask(Context context, FormSession session, SessionListener listener, boolean sendNow, long messageTime) {
        super();
        // session and listener must not be null; context is not checked.
        if (session == null) {
            throw new IllegalArgumentException("Session cannot be null!");
        }
        if (listener == null) {
            throw new IllegalArgumentException("No listener given!");
        }
        this.session = session;
        this.listener = listener;
        this.sendNow = sendNow;
        this.context = context;
        this.messageTime = messageTime;
    }

    @Override
    public void run() {
        final ContentResolver resolver = context.getContentResolver();
        // Taken before storing, because the root form is still needed after the session is stored.
        final RecordForm rootForm = session.getRootForm();
        // store the session and get the Uri of the root form's message detail.
        Uri savePath = session.storeSession(resolver, messageTime, sendNow);

        if (savePath != null) {
            // only forms started from a parent workflow can have the response upload active
            boolean isResponseUploadActive = rootForm.getParentWorkFlowName() != null ? rootForm.getRecord().isForwardFill() : false;
            DriverActivitiesIntentHelper.sendActivityMessage(context,
                    savePath,
                    rootForm.getTitle(),
                    rootForm.getRecord().isForwardFill(),
                    rootForm.getRecord().isNoActivity(),
                    rootForm.getMaxDuration(),
                    messageTime,
                    isResponseUploadActive,
                    rootForm.getRecord().isNoDuration(),
                    rootForm.getUserCode());
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
        // Runs after success and failure alike, after the listener was told.
        for (FieldView view : rootForm.getAllQPFieldViews()) {
            // The file named by the view value is deleted only when its source made the file.
            if (FileUtilities.isCodeInRange(view.getSourceFile())) {
                // URI.create throws IllegalArgumentException if the view value is not a valid URI.
                URI fileUri = URI.create(view.getValue());
                boolean deleted = FileUtilities.deleteFileUri(fileUri);
                Log.d(TAG, " File " + view.getValue() + " delete " + deleted);
            }
        }
    }
}
