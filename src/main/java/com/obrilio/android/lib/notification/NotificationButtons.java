/*
 * Holds up to three notification buttons as parallel arrays of label, intent and launch method
 * indexed 0 to 2, plus an enabled flag. setButton fills a slot, launchButton dispatches a slot's
 * intent by its method, and updateButtonCount derives a NotificationStatus from the flag and the
 * labels. Parceling writes the flag, labels, intent URIs and method codes in that order, and the
 * Parcel constructor reads them back in the same order. The derived count is not parceled.
 */
package com.obrilio.android.lib.notification;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.obrilio.android.lib.messaging.MessageStrings;

import java.net.URISyntaxException;

/**
 * Wrapper for three intents working inside the notification.<br>
 * Used to launch up to three individual labeled buttons.<br>
 */
public class NotificationButtons implements Parcelable{

    /**
     * Null until updateButtonCount runs, and not carried through a parcel.
     */
    private NotificationStatus buttonCount;
    /**
     * Changed only when read from a parcel; when false, updateButtonCount reports ZERO.
     */
    private boolean buttonsEnabled = true;

    //Simple arrays limited to three slots.
    protected final String[] labels = new String[3];
    /**
     * The same index in all three arrays describes one button.
     */
    protected final Intent[] intents = new Intent[3];
    protected final IntentMethod[] actions = new IntentMethod[3];

    public NotificationButtons() {
    }

    public NotificationButtons(Parcel in){
        this();
        readEnabledFlag(in);
        // readStringArray needs an array as long as the one written, which is three because
        // writeToParcel writes these same fixed arrays.
        in.readStringArray(labels);
        readIntents(in);
        readActionCodes(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readActionCodes(Parcel in){
        int[] codes = new int[3];
        in.readIntArray(codes);
        applyActionCodes(codes);
    }

    private void applyActionCodes(int[] codes){
        for(int i = 0; i < codes.length; i++){
            // Integer.MIN_VALUE marks an empty slot, mirroring getActionCodes.
            if(codes[i] != Integer.MIN_VALUE) {
                actions[i] = IntentMethod.fromValue(codes[i]);
            } else {
                actions[i] = null;
            }
        }
    }

    private int[] getActionCodes() {
        int[] codes = new int[actions.length];
        for(int i=0; i< actions.length; i++){
            if(actions[i] != null) {
                codes[i] = actions[i].getValue();
            } else {
                // Not -1, which is the notify method's value.
                codes[i] = Integer.MIN_VALUE;
            }
        }
        return codes;
    }

    private void readIntents(Parcel in) {
        //The labels must be read from the parcel first
        String[] intentUris = new String[3];
        in.readStringArray(intentUris);
        applyIntentUris(intentUris);
    }

    private void applyIntentUris(String[] intentUris){
        for(int i = 0; i < intentUris.length; i++){
            try {
                if(intentUris[i] != null) {
                    // A malformed URI is logged and leaves the slot null, as it was at
                    // construction; null entries are skipped.
                    intents[i] = Intent.getIntent(intentUris[i]);
                }
            } catch (URISyntaxException e) {
                Log.e("NotificationButtons", "Exception", e);
            }
        }
    }

    private String[] getIntentUris() {
        String[] _intentUris = new String[intents.length];
        for(int i=0; i< intents.length; i++){
            if(intents[i] != null) {
                _intentUris[i] = intents[i].toURI();
            } else {
                _intentUris[i] = null;
            }
        }
        return _intentUris;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a one-element boolean array. The Parcel constructor must read the
        // fields in this same order.
        dest.writeBooleanArray(getEnabledFlags());
        dest.writeStringArray(labels);
        dest.writeStringArray(getIntentUris());
        dest.writeIntArray(getActionCodes());
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Creator<NotificationButtons> CREATOR = new Creator<NotificationButtons>(){

        @Override
        public NotificationButtons createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public NotificationButtons parseParcel(Parcel source){
            return new NotificationButtons(source);
        }

        @Override
        public NotificationButtons[] newArray(int size) {
            return createArray(size);
        }

        public NotificationButtons[] createArray(int size){
            return new NotificationButtons[size];
        }
    };

    /**
     * Launches the intent of a button with its associated method.
     * @param index 0 to 2, or 3 buttons are valid.
     * @return true if the button has both an intent and a method.
     */
    public boolean launchButton(Context context, int index) {
        // An out-of-range index or an empty slot returns false without launching anything.
        if(index < 0 || intents.length <= index || actions.length <= index){
            return false;
        }

        if(intents[index] == null || actions[index] == null) {
            return false;
        }

        // Any filled slot returns true, even when a toast replaces the launch or the method
        // matches none of the three branches here.
        if(actions[index] == IntentMethod.startService){
            context.startService(intents[index]);
        } else if(actions[index] == IntentMethod.startActivity) {
            try {
                // A component explicitly disabled in the package manager gets a toast naming the
                // button's label instead of a launch.
                if(intents[index] != null && intents[index].getComponent() != null && context
                        .getPackageManager().getComponentEnabledSetting(intents[index]
                        .getComponent()) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED){
                    Toast.makeText(context, context.
                            getString(MessageStrings.title_activity_not_enabled, labels[index]), Toast.LENGTH_LONG).show();
                } else {
                    context.startActivity(intents[index]);
                }
            } catch (ActivityNotFoundException e){
                // A missing activity is reported by toast rather than thrown.
                Toast.makeText(context, context
                        .getString(MessageStrings.title_activity_not_found, labels[index]), Toast.LENGTH_LONG).show();
            }
        } else if(actions[index] == IntentMethod.broadcast) {
            context.sendBroadcast(intents[index]);
        }

        return true;
    }

    /**
     * Updates this object based on its labels array.
     */
    public void updateButtonCount(Context context){
        if(!buttonsEnabled){
            buttonCount = NotificationStatus.ZERO;
        } else {
            // Only slots 0 and 1 count toward TWO, and ONE relies on slot 2. Labels a, b, null
            // give TWO; labels a, null, c give ONE.
            if (labels[0] != null && labels[1] != null && labels[2] != null) {
                buttonCount = NotificationStatus.THREE;
            } else if (labels[0] != null && labels[1] != null) {
                buttonCount = NotificationStatus.TWO;
            } else if (labels[2] != null) {
                buttonCount = NotificationStatus.ONE;
            } else {
                // Otherwise slot 2 gets the system OK label, so labels a, null, null also end as
                // ONE, with slot 2 set to OK.
                buttonCount = NotificationStatus.ONE;
                labels[2] = context.getString(android.R.string.ok);
            }
        }
    }

    /**
     * Associates a button to this class
     * @param index 0 to 2
     * @param label Whichever desired Text, be reasonable ;)
     * @param intent what do you want to do when clicked?
     * @param action how the intent is launched.
     */
    public void setButton(int index, String label, Intent intent, IntentMethod action){
        // An out-of-range index is ignored without error.
        if(index < 0 || index >=3){
            return;
        }
        labels[index] = label;
        intents[index] = intent;
        actions[index] = action;
    }

    private void readEnabledFlag(Parcel in) {
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        // Takes the flag from the one-element array written by getEnabledFlags.
        buttonsEnabled = boolArray[0];
    }

    private boolean[] getEnabledFlags() {
        boolean[] return_array = new boolean[1];
        return_array[0] = buttonsEnabled;
        return return_array;
    }

    /**
     * @return A {@link com.obrilio.android.lib.notification.NotificationStatus} describing this object,
     * as set by {@link #updateButtonCount(android.content.Context)}.
     */
    public NotificationStatus getButtonCount(){
        return this.buttonCount;
    }

    /**
     * The getters return the live arrays, so writing through them changes this object.
     */
    public String[] getLabels() { return labels; }

    public Intent[] getIntents() { return intents; }

    public IntentMethod[] getActions() { return actions; }
}
