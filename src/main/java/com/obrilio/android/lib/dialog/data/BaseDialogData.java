package com.obrilio.android.lib.dialog.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.lib.dialog.DialogCallback;

/**
 * Dialog parameters that travel to a dialog activity as Intent extras, with replies coming back
 * through a ResultReceiver. Subclasses add their own extras in writeToIntent and read them back in
 * an Intent constructor.
 */
public abstract class BaseDialogData {

    private final String title;

    private final ResultReceiver receiver;

    private int duration;

    private Uri identifier;

    /**
     * @param title  dialog title
     * @param notificationUri a URI identifying this dialog
     */
    public BaseDialogData(String title, Uri notificationUri) {
        this.title = title;
        this.duration = 0;
        this.identifier = notificationUri;
        // Only an instance rebuilt from an Intent carries a receiver, so the send methods do
        // nothing on this one.
        receiver = null;
    }

    /**
     * Unpack intent into data
     * @param intent
     */
    public BaseDialogData(Intent intent) {
        this.title = intent.getStringExtra("extra_title");
        // A missing duration extra reads as 0.
        this.duration = intent.getIntExtra("extra_duration",0);
        this.identifier = intent.getParcelableExtra("extra_identifier");
        receiver = intent.getParcelableExtra("extra_receiver");
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public Uri getIdentifier() {
        return identifier;
    }

    protected void writeToIntent(Intent intent){
        intent.putExtra("extra_title", this.getTitle());
        intent.putExtra("extra_identifier",this.getIdentifier());
        // Duration is written only when positive, so zero and negative values arrive as the
        // default 0.
        if(this.getDuration()>0)
            intent.putExtra("extra_duration",this.getDuration());
    }

    public abstract Class<?> getActivityClass();

    /**
     * Relays responses from the dialog activity to the callback.
     */
    public static class DialogReceiver extends ResultReceiver {

        final BaseDialogData owner;
        private final DialogCallback listener;

        public DialogReceiver(BaseDialogData owner, Handler handler, DialogCallback listener) {
            super(handler);
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // These codes match the send methods: 1 is positive, 2 is negative, and 3 is a choice
            // carrying "key_which".
            if(1==resultCode){
                listener.onDismiss();
            }else if(2==resultCode){
                listener.onCancel();
            }else if(3==resultCode){
                // A choice result without "key_which" is dropped rather than reported as index 0.
                if(resultData.containsKey("key_which"))
                    listener.onSelect(resultData.getInt("key_which"));
            }
        }

    }

    /**
     * Show this dialog asynchronously.
     * @param context
     * @return true if dialog was launched
     */
    public final boolean show(Context context){
        return show(context,null,null);
    }

    /**
     * Show this dialog asynchronously. User responses are relayed to the
     * callback, if one is given.
     * @param context
     * @param callback
     * @return true if dialog was launched
     */
    public final boolean show(Context context, DialogCallback callback){
        return show(context,callback,null);
    }

    /**
     * Show this dialog asynchronously. User responses are relayed to the
     * callback, if one is given, on the given handler or a new one.
     * @param context
     * @param callback
     * @param handler
     * @return true if dialog was launched
     */
    public final boolean show(Context context, DialogCallback callback, Handler handler){
        Intent intent = new Intent(context, getActivityClass());
        if (callback != null) {
            // A Handler built without a Looper binds to the calling thread's Looper, so callbacks
            // run on that thread. Calling from a thread without a Looper throws.
            if (handler == null)
                handler = new Handler();
            intent.putExtra("extra_receiver", new DialogReceiver(this, handler, callback));
        }

        writeToIntent(intent);

        // NEW_TASK lets a non-Activity context start the dialog. Combined with MULTIPLE_TASK,
        // several dialogs can be open at once, and EXCLUDE_FROM_RECENTS keeps them out of the
        // recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        boolean success=false;
        try{
            context.startActivity(intent);
            success=true;
        }catch(ActivityNotFoundException e){
            // A missing activity is logged and reported as false instead of being thrown.
            Log.e("BaseDialogData","DIALOG ACTIVITY NOT FOUND!!!",e);
        }
        return success;
    }

    public void sendPositiveResult(){
        if(receiver!=null){
            receiver.send(1, null);
        }
    }

    public void sendNegativeResult(){
        if(receiver!=null){
            receiver.send(2, null);
        }
    }

    public void sendChoiceResult(int which){
        if(receiver!=null){
            Bundle data = new Bundle();
            data.putInt("key_which", which);
            receiver.send(3, data);
        }
    }

    public void setIdentifier(Uri uri){
        this.identifier=uri;
    }
}
