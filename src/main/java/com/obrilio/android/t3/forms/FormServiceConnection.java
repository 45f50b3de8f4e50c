package com.obrilio.android.t3.forms;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.obrilio.android.lib.questionpath.IQuestionPathService;
import com.obrilio.android.lib.questionpath.QuestionPathServiceStub;
import com.obrilio.android.t3.forms.questionpath.QuestionPathBinderHolder;

/**
 * Callback for handling connection and disconnection of the question path service.
 */
class FormServiceConnection implements ServiceConnection {

    final FormActivity activity;

    FormServiceConnection(final FormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName component, IBinder binder) {
        // A null binder is only logged. questionPath keeps its value and serviceBound is left
        // unchanged.
        if (binder != null) {
            // convert the service binder into its interface and fetch the local binder
            IQuestionPathService tempSvc = QuestionPathServiceStub.asInterface(binder);
            try {
                // The cast below throws ClassCastException unless the returned binder is a
                // QuestionPathBinderHolder.
                IBinder temp = tempSvc.getBinder(Process.myPid());
                if (temp != null) {
                    this.activity.questionPath = ((QuestionPathBinderHolder) temp).getService();
                    // Registered before loadForm below, so a load started there already reports to
                    // qpCallback.
                    this.activity.questionPath.addListener(this.activity.qpCallback);
                    if (this.activity.form != null) {
                        // the form was created before the service became available
                        // - set the reference in the form
                        this.activity.form.setQuestionPath(this.activity.questionPath);
                    }
                    if (this.activity.currentForm != null) {
                        this.activity.questionPath.putSession(this.activity.sessionId,
                                this.activity.currentForm);
                        // clear this member so that we don't try and reload the
                        // form on subsequent bindings
                        this.activity.currentForm = null;
                    }
                    // Connecting while in the PAUSED state refreshes the form.
                    if (FormState.PAUSED == this.activity.state) {
                        this.activity.refreshForm();
                    }
                } else {
                    Log.w("AFormsActivity",
                            "NULL returned while retrieving LocalBinder for QuestionPath service");
                    // Without a local binder the service is unbound, and serviceBound is cleared
                    // to match.
                    this.activity.unbindService(this.activity.serviceConnection);
                    this.activity.serviceBound = false;
                }
            } catch (RemoteException e) {
                Log.w("AFormsActivity",
                        "RemoteException retrieving LocalBinder for QuestionPath service");
                this.activity.unbindService(this.activity.serviceConnection);
                this.activity.serviceBound = false;
            }
        } else {
            Log.w("AFormsActivity", "NULL service returned onServiceConnected! This is bad..");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Cleared first so that nothing calls into the disconnected service before the activity
        // finishes.
        this.activity.questionPath = null;
        Log.e("AFormsActivity", "The question path service has been killed or disconnected");
        // the form cannot work without the service
        this.activity.finish();
    }

}
