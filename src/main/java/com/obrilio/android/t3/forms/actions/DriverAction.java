/*
 * Updates a signed-on driver of the question path: it resolves the "user" attribute, finds the
 * driver whose simple code matches, and passes that driver's URI with the form's store timestamp
 * to a question-path call. Which call is made depends on the remove flag and the numeric state
 * fixed at construction. If no driver matches, the flow stops.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.t3.forms.questionpath.SignOnUser;

import java.util.List;

/**
 * DriverAction is a special subclass of Executable and sets the state of a driver.
 * 
 */
public class DriverAction extends Executable {
    /**
     * Holds the raw "user" attribute; each execution resolves it afresh.
     */
    private String driverName;
    private final int state;
    private final boolean remove;

    // List of drivers of this form
    private final List<SignOnUser> drivers;

    public DriverAction(FormView parser, int state, boolean remove) {
        super(parser);
        this.state = state;
        this.remove = remove;
        // The driver list is taken once here, from the question path's form list, and searched on
        // every run.
        drivers = parser.questionPath.getFormList();
    }

    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) throws QuestionPathException {
        String driverName = getParser().resolveText(this.driverName);
        SignOnUser driver = null;

        // Find the driver
        for (final SignOnUser tempDriver : drivers) {
            // The first driver whose simple code equals the resolved name is used, and any later
            // duplicates are ignored.
            if (driverName.equals(tempDriver.getSimpleCode())) {
                driver = tempDriver;
                break;
            }
        }

        // Handle driver
        FlowResult result = FlowResult.BREAK;
        if (driver == null) {
            Log.e("UserAction", "Driver " + driverName + " not found");
            result = FlowResult.BREAK;
        } else if (remove) {
            // remove is checked before state, so when remove is set the state value is never
            // consulted.
            getParser().questionPath.addRecordUri(driver.getUri(), getParser().getStoreTimeStamp());
            result = FlowResult.CONTINUE;
        } else if (state == 0) {
            getParser().questionPath.removeRecordUri(driver.getUri(), getParser().getStoreTimeStamp());
            result = FlowResult.CONTINUE;
        } else if (state == 1) {
            getParser().questionPath.saveRecordUri(driver.getUri(), getParser().getStoreTimeStamp());
            result = FlowResult.CONTINUE;
        } else {
            // Only states 0 and 1 are handled. When a driver is found and remove is false, any
            // other state throws instead of returning.
            throw new QuestionPathException("Unknown Driver State: " + state);
        }

        return result;
    }

    @Override
    public void setAttribute(String key, String value) {
        // Only "user" is handled here. Other keys go to Executable, which logs them as unused.
        if (key.equals("user")) {
            driverName = value;
        } else {
            super.setAttribute(key, value);
        }
    }
}
