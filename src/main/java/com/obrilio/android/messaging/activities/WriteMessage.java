/*
 * Composes a text message and hands it to StoreMessageTask for storage. onCreate reads the reply,
 * follow-up, subject, destination and thread extras, fills the destination spinner from the
 * messaging provider, and builds either an editable or a fixed subject view. send builds a Message
 * from the fields, toggles and picked attachments, sets a shared-preferences busy flag, and runs
 * the task. storeListener clears the flag and the task, then finishes the activity. storeTask
 * being non-null marks a store in progress and blocks a second send.
 */
package com.obrilio.android.messaging.activities;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;
import com.obrilio.android.lib.messaging.providers.StoreMessageTask;
import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.messaging.MessagingIds;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.messaging.views.AttachmentPicker;
import com.obrilio.android.messaging.views.IndexListener;
import com.obrilio.android.views.KeyEditText;
import com.obrilio.android.views.UpdateListener;

import java.util.List;

public class WriteMessage extends MessagingActivity implements IndexListener, UpdateListener {

    // References
    TextView subjectView;
    /**
     * Message body. Only this field decides whether the send button is enabled.
     */
    private KeyEditText messageField;
    /**
     * Non-null only when no subject extra was given. onResume focuses it in preference to the
     * body.
     */
    private KeyEditText customSubjectField;
    private Button sendButton, attachButton;
    private Spinner destinationSpinner;
    private ToggleButton priorityToggle, confirmToggle;
    AttachmentPicker attachmentPicker;
    /**
     * DestID to preselect, read from the "destination" extra with a default of 1000.
     */
    private int requestedDestination;
    /**
     * Parallel to the spinner entries: spinner position i sends to destinationIds[i].
     */
    private int[] destinationIds;
    /**
     * Spinner position of requestedDestination. It stays 0 when no row matches.
     */
    private int selectedIndex;
    /**
     * When both replyTo and followUp are present, send uses the follow-up path.
     */
    private String replyTo = null;
    private int followUp = -1;
    /**
     * Non-null while a store is in progress. It is cleared in storeListener.onPostExecute and
     * cancelled in onStop.
     */
    StoreMessageTask storeTask = null;
    /**
     * Passed to setMessageThread on send; it is -1 when the intent has no threadID extra.
     */
    private int threadId = -1;

    @Override
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        attachmentPicker = new AttachmentPicker(this, this);

        String subject = null;
        Intent intent = getIntent();

        if (intent != null) {

            // Each extra falls back to a default when absent, so a plain intent starts a new
            // message.
            requestedDestination = intent.getIntExtra("destination", 1000);
            replyTo = intent.getStringExtra("replyTo");
            followUp = intent.getIntExtra("followUp", -1);
            subject = intent.getStringExtra("subject");
            threadId = intent.getIntExtra("threadID", -1);

        }

        setContentView(MessagingLayouts.write_message);

        messageField = (KeyEditText) findViewById(MessagingIds.edtMessageField);
        messageField.setKeyListener(this);

        sendButton = (Button) findViewById(MessagingIds.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });


        destinationSpinner = (Spinner) findViewById(MessagingIds.destination_spinner);

        // A new message lists only visible destinations and lets the user choose. A reply or
        // follow-up lists all destinations with the spinner locked.
        if (followUp == -1 && TextUtils.isEmpty(replyTo)) {
            destinationSpinner.setAdapter(createDestinationAdapter(false));
        } else {
            destinationSpinner.setEnabled(false);
            destinationSpinner.setAdapter(createDestinationAdapter(true));
        }

        // With no destinations, sending is disabled. With exactly one, the spinner is locked on
        // it.
        if (destinationSpinner.getCount() == 0) {
            destinationSpinner.setEnabled(false);
            sendButton.setEnabled(false);
        } else if (destinationSpinner.getCount() < 2) {
            destinationSpinner.setEnabled(false);
        }

        // Applied after the adapter is built, because createDestinationAdapter is what sets
        // selectedIndex.
        destinationSpinner.setSelection(selectedIndex);

        priorityToggle = (ToggleButton) findViewById(MessagingIds.togglePrio);
        confirmToggle = (ToggleButton) findViewById(MessagingIds.toggleConfirm);

        attachButton = (Button) findViewById(MessagingIds.btnAttachment);
        attachButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                attachmentPicker.show();
            }
        });

        // Custom Subject
        setSubject(subject);


        // Update send button state on start
        subjectView.addTextChangedListener(textWatcher);
        messageField.addTextChangedListener(textWatcher);

        // Sets the initial button state, because the watcher only fires on later edits.
        updateSendButton();

        Button upButton = (Button) findViewById(MessagingIds.btnUp);

        upButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so a
                // new thread injects a D-pad up key press into the focused window.
                new Thread(new Runnable() {

                    public void run() {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                    }

                }).start();

            }
        });

        Button downButton = (Button) findViewById(MessagingIds.btnDown);

        downButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same as the up button, but injects a D-pad down key press.
                new Thread(new Runnable() {

                    public void run() {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                    }

                }).start();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Show the input keyboard
        View view = null;

        // The editable subject is preferred over the body for focus and the keyboard.
        if (customSubjectField != null) {
            view = customSubjectField;
            customSubjectField.requestFocus();
        } else if (messageField != null) {
            view = messageField;
            messageField.requestFocus();
        }

        if (view != null) {
            showKeyboard(view);

        }

    }

    private void showKeyboard(final View view) {
        // Posted with a 100 ms delay, so showSoftInput runs after onResume returns instead of
        // during it.
        view.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(view, 0);
            }
        }, 100);
    }

    /**
     * Must run before the text watchers are attached in onCreate, since it assigns subjectView. A
     * null subject inflates an editable field; otherwise a fixed view shows the given text.
     */
    public void setSubject(String subject) {

        LinearLayout subjectLayout = (LinearLayout) findViewById(MessagingIds.subjectLayout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);

        if (subject == null) {
            inflater.inflate(MessagingLayouts.none_predefined_subject_view, subjectLayout);
            customSubjectField = (KeyEditText) subjectLayout.findViewById(MessagingIds.subjectView);
            customSubjectField.setKeyListener(this);
            subjectView = customSubjectField;
        } else {
            inflater.inflate(MessagingLayouts.prefined_subject_view, subjectLayout);
            subjectView = (TextView) subjectLayout.findViewById(MessagingIds.subjectView);
            subjectView.setText(subject);
        }

    }

    /**
     * Queries DestID and name, with default destinations first and then by name. It fills
     * destinationIds in row order and records the row matching requestedDestination in
     * selectedIndex.
     */
    private ArrayAdapter<String> createDestinationAdapter(boolean getAll) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Without getAll, only rows with visible = 1 are returned; an empty selection applies no
        // filter.
        String sel = (getAll ? "" : "visible =1");

        Cursor c = getContentResolver().query(MessagingProviderInfo.FULL_DESTINATION_URI,
            new String[] {
                    "DestID", "name"
            }, sel, null, "isDefault DESC, name ASC");

        if (c != null) {

            try {

                // Sized to the row count, so an empty cursor yields an empty array.
                destinationIds = new int[c.getCount()];
                c.moveToFirst();

                // The count check skips the loop for an empty cursor, where moveToFirst leaves no
                // valid row.
                while (c.getCount() > 0 && !c.isAfterLast()) {
                    destinationIds[c.getPosition()] = c.getInt(c
                            .getColumnIndex("DestID"));

                    // Example: requestedDestination 1000 with rows DestID 5, 1000, 7 gives
                    // selectedIndex 1. If several rows match, the last one wins.
                    if (destinationIds[c.getPosition()] == requestedDestination) {
                        selectedIndex = c.getPosition();
                    }
                    adapter.add(c.getString(c.getColumnIndex("name")));
                    c.moveToNext();
                }

            } finally {
                // Closed in finally, so the cursor is released even if a column lookup throws.
                c.close();
            }

        }

        return adapter;

    }



    @Override
    protected void onStop() {
        if (storeTask != null) {
            // cancel(false) asks the task to stop without interrupting work already running.
            storeTask.cancel(false);
        }
        super.onStop();
    }

    /**
     * Does nothing but log while a store is in progress. Otherwise it builds and stores one
     * message.
     */
    final void send() {

        if (storeTask == null) {
            storeTask = new StoreMessageTask(this, storeListener);
            // The subject comes from subjectView, which is either the editable field or the fixed
            // subject view.
            TextMessage textMessage = new TextMessage(subjectView.getText().toString(),
                    messageField.getText().toString());
            textMessage.setReqReadReceipt(confirmToggle.isChecked());

            Message message = new Message(textMessage);

            // Fallback DestID used when the spinner is empty.
            int destId = 1000;

            // The spinner count is checked first, so destinationIds is only read after rows were
            // loaded.
            if (destinationSpinner.getCount() > 0 && destinationIds.length > 0) {
                destId = destinationIds[destinationSpinner.getSelectedItemPosition()];
            }

            // Follow-up takes precedence over reply; a plain message just gets the destination id.
            if (followUp > -1) {
                message.followUp(followUp, destId);
            } else {

                if (!TextUtils.isEmpty(replyTo)) {
                    message.replyTo(replyTo, destId);
                } else {
                    message.setDestinationId(destId);
                }
            }

            // A checked toggle sets priority 2; otherwise priority is 0.
            if (priorityToggle.isChecked()) {
                message.setPriority(2);
            } else {
                message.setPriority(0);
            }

            List<Attachment> attachments = attachmentPicker.getAttachments();

            for (Attachment attachment : attachments) {
                message.addAttachment(attachment);
            }

            // The thread is assigned through the content resolver before the message is stored.
            textMessage.setMessageThread(threadId, getContentResolver());

            // The busy flag is set before execution and cleared in storeListener.onPostExecute.
            setStoreBusy(true);

            storeTask.execute(message);
        } else {
            Log.e("WriteMessage", "Task already started!");
        }

    }

    /**
     * Only the body is checked; the subject may be blank. It returns the same value it applies to
     * the button.
     */
    final boolean updateSendButton() {
        boolean canSend = !isBlank(messageField.getText().toString());

        sendButton.setEnabled(canSend);
        return canSend;
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {}

        public void afterTextChanged(Editable s) {
            updateSendButton();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK result for request code 100 passes the returned URI to the picker. Every
        // other result goes to the superclass.
        if (resultCode == RESULT_OK && requestCode == 100) {
            attachmentPicker.addAttachment(data.getData());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Returns true for null, empty or whitespace-only text; for example, "  " counts as blank.
     */
    public boolean isBlank(String str) {
        return (str == null) || (str.trim().length() == 0);
    }

    /**
     * Writes the flag to a private preferences file. commit writes it synchronously before
     * returning.
     */
    private void setStoreBusy(boolean isBusy) {
        SharedPreferences prefs = getSharedPreferences(
            "com.obrilio.android.t3.preferences.StoreMessageTask", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("StoreMessageTaskBusy", isBusy);
        editor.commit();
    }

    private final StoreMessageHelper.ASyncTaskListener storeListener = new StoreMessageHelper.ASyncTaskListener() {



        // Whatever the result, it hides the keyboard, clears the task and busy flag, and closes
        // the activity.
        public void onPostExecute(Boolean result) {

            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(subjectView.getWindowToken(), 0);

            storeTask = null;
            setStoreBusy(false);
            finish();
        }

        public void onProgressUpdate(Message... values) {
        }

    };

    /**
     * Values above zero become the attach button's label; zero or below clears the label.
     */
    @Override
    public void onIndexChanged(int index) {

        if (index > 0) {
            attachButton.setText(String.valueOf(index));
        } else {
            attachButton.setText("");
        }

    }

    /**
     * Asks whether to discard the message being written. Yes finishes the activity, and No only
     * closes the dialog.
     */
    @Override
    public void onUpdate() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // BUTTON1 is the positive button, which was given the "yes" label above.
                if (which == DialogInterface.BUTTON1) {
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        };

        AlertDialog.Builder confirm = new AlertDialog.Builder(this);
        confirm.setTitle(MessagingStrings.generic_warning);
        confirm.setMessage(MessagingStrings.message_ask_discard_write_msg);
        confirm.setPositiveButton(MessagingStrings.generic_yes, listener);
        confirm.setNegativeButton(MessagingStrings.generic_no, listener);
        confirm.create().show();
    }

}
