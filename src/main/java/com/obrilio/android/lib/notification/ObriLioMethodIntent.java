package com.obrilio.android.lib.notification;

import android.app.Activity;
import android.content.Intent;

/**
 * ObriLio Extension of an Intent with an Associated IntentMethod method
 */
public class ObriLioMethodIntent extends Intent {

    private IntentMethod action;

    private Activity activity;

    private int requestCode = -1;

    /**
     * Creates a new ObriLio Intent and an IntentMethod.
     */
    public ObriLioMethodIntent(Intent intent, IntentMethod action) {
        super(intent);
        this.action = action;
        if(this.action.equals(IntentMethod.startActivityForResult)){
            throw new IllegalArgumentException("Start Activity for Result with no callback Activity!\n" +
            " Call 4 parameters constructor!");
        }
    }

    /**
     * Creates a new ObriLio Intent, an IntentMethod and an Activity to call back with the response.
     */
    public ObriLioMethodIntent(Intent intent, IntentMethod action, Activity activity, int requestCode){
        super(intent);
        this.action = action;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public IntentMethod getIntentMethod(){
        return action;
    }

    public Activity getActivity(){
        return activity;
    }

    public int getRequestCode(){
        return requestCode;
    }
}
