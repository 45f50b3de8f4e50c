/*
 * Shows one stored text message whose URI comes from a READ_MESSAGE intent, and offers reply,
 * attachment and navigation actions for it. onCreate inflates the layout and hides the three
 * action buttons. Each onResume starts an asynchronous TextMessageLoader, unless a load is already
 * running. loadCallback then fills the views, marks incoming messages as read on a background
 * LooperThread, and wires only the buttons the message supports. The updating flag is shared
 * between loadMessage and the callback, so only one load runs at a time.
 */
package com.obrilio.android.messaging.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.NavigationMessage;
import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.lib.nav.NavIntents;
import com.obrilio.android.messaging.Drawables;
import com.obrilio.android.messaging.MessagingIds;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.util.LooperThread;
import com.obrilio.android.util.ResultListener;

import java.util.List;

public class ReadMessage extends MessagingActivity {

    /**
     * Set only when the launching intent's action is READ_MESSAGE. Otherwise it stays null, and
     * onResume then closes the activity.
     */
    private Uri messageUri;
    Context context;
    TextView bodyView;
    TextView subjectView;
    TextView fromView;
    TextView fromLabelView;
    TextView createdView;
    ImageButton replyButton;
    ImageButton attachmentsButton;
    ImageButton navigationButton;
    /**
     * Replaced on every load. The click listeners read this field when clicked, so they act on the
     * latest loaded message rather than the one present when they were wired.
     */
    TextMessage message = null;
    /**
     * Navigation target of the loaded message, or null when it has none. The navigation button is
     * shown only when this is non-null.
     */
    NavigationMessage navigation = null;
    /**
     * True from the start of a load until the loader's onFinished callback. It blocks a second
     * load if onResume runs again before the first one ends.
     */
    boolean updating = false;
    View contentView;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();

        // The action is compared as a literal string; any other action leaves messageUri null.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(
                "com.obrilio.android.intent.action.READ_MESSAGE")) {

            messageUri = intent.getData();

        }

        context = this;

        LayoutInflater inflater = (LayoutInflater) getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so fill-parent layout params are set here before the view is
        // handed to the base class through setView.
        contentView = inflater.inflate(MessagingLayouts.readmessage, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));

        subjectView = (TextView) contentView.findViewById(MessagingIds.tvSubject);
        fromView = (TextView) contentView.findViewById(MessagingIds.tvFrom);
        fromLabelView = (TextView) contentView.findViewById(MessagingIds.tvFromLabel);
        createdView = (TextView) contentView.findViewById(MessagingIds.tvCreated);
        bodyView = (TextView) contentView.findViewById(MessagingIds.tvBody);

        super.setView(contentView);


        replyButton = (ImageButton) contentView.findViewById(MessagingIds.btnReply);
        // All three buttons start disabled and invisible. loadCallback enables only those the
        // loaded message supports.
        replyButton.setEnabled(false);
        replyButton.setVisibility(View.INVISIBLE);

        attachmentsButton = (ImageButton) contentView.findViewById(MessagingIds.btnAttachments);
        attachmentsButton.setEnabled(false);
        attachmentsButton.setVisibility(View.INVISIBLE);

        navigationButton = (ImageButton) contentView.findViewById(MessagingIds.btnNavigation);
        navigationButton.setEnabled(false);
        navigationButton.setVisibility(View.INVISIBLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        showTitle(getResources().getString(MessagingStrings.title_view_message));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the message is reloaded each time, for
        // instance after coming back from WriteMessage.
        if (messageUri != null) {
            loadMessage();
        } else {
            Log.e("ReadMessage", "Message Uri was null!");
            finish();
        }
    }

    private void loadMessage() {
        if (!updating) {
            updating = true;
            // Content stays hidden while the loader runs; onResult makes it visible again on every
            // path.
            contentView.setVisibility(View.INVISIBLE);
            TextMessageLoader task = new TextMessageLoader(getContentResolver(),
                    loadCallback);
            task.execute(messageUri);
        } else {
            Log.e("ReadMessage", "Activity is already updating!");
        }
    }

    /**
     * Receives the loaded message on the UI thread side and builds the whole screen from it.
     * onFinished then releases the updating guard.
     */
    private final ResultListener<TextMessage> loadCallback = new ResultListener<TextMessage>() {

        @Override
        public void onResult(final TextMessage msg) {
            // Should display message here
            message = msg;

            if (message != null) {

                final Message data = message.getData();

                // Missing data, or a status value of 4, is handled as a load error: the message is
                // cleared and the activity finishes.
                if (data == null || data.getStatus() == 4) {
                    Log.e("ReadMessage", "Error getting text message data!");
                    message = null;
                    finish();
                } else {
                    Log.d("ReadMessage", "Displaying messages: " + message.getSubject());
                    bodyView.setText(message.getBody());
                    subjectView.setText(message.getSubject());

                    if (data.isPriorityMessage()) {
                        findViewById(MessagingIds.imgPriority).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(MessagingIds.imgPriority).setVisibility(View.INVISIBLE);
                    }

                    // Formatted as day-month-year followed by 24-hour time.
                    String date = data.getMessageDateTime("dd-MM-yyyy HH:mm");
                    createdView.setText(date);

                    // Incoming messages get a From label with the sender, the reply icon, and a
                    // read mark. Outgoing messages get a To label with the destination name and
                    // the follow-up icon.
                    if (data.isIncoming()) {
                        fromLabelView.setText(getString(MessagingStrings.label_from));
                        fromView.setText(data.getSender(context));
                        replyButton.setImageDrawable(getResources().getDrawable(
                                Drawables.ic_btn_reply));

                        // Mark it as read...
                        new LooperThread(new Runnable() {

                            @Override
                            public void run() {
                                // Runs off the UI thread, and nothing waits for it, so the views
                                // already shown are not refreshed by it.
                                msg.markAsRead(ReadMessage.this);
                            }
                        }).start();
                    } else {
                        fromLabelView.setText(getString(MessagingStrings.label_to));
                        fromView.setText(data.getDestination().getName());
                        replyButton
                                .setImageDrawable(getResources().getDrawable(
                                        Drawables.ic_btn_follow_up));
                    }


                    // The attachment count picks the button's behaviour: zero or less hides it,
                    // exactly one opens that attachment directly, and more shows a chooser dialog.
                    int nrAttachments = data.nrOfAttachments();
                    if (nrAttachments <= 0) {
                        attachmentsButton.setVisibility(View.INVISIBLE);
                        attachmentsButton.setEnabled(false);
                    } else if (nrAttachments == 1) {
                        attachmentsButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The list is read again from the current message when clicked,
                                // not captured at wiring time.
                                List<Attachment> attachments = message.getData().getAttachments();
                                Attachment a = attachments.get(0);
                                a.open(ReadMessage.this);
                            }
                        });


                        attachmentsButton.setVisibility(View.VISIBLE);
                        attachmentsButton.setEnabled(true);
                    } else {
                        Log.d("ReadMessage", "More than 1 attachment...");
                        attachmentsButton.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                final List<Attachment> attachments = message.getData()
                                        .getAttachments();
                                // Each entry is labelled "comment (content type)". Entries are
                                // built in list order, so dialog position i maps to attachment i.
                                CharSequence[] items = new CharSequence[attachments.size()];

                                for (int i = 0; i < attachments.size(); i++) {
                                    Attachment a = attachments.get(i);
                                    items[i] = String.format("%s (%s)", a.getComment(),
                                            a.getContentType());
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        ReadMessage.this);
                                builder.setTitle(MessagingStrings.title_attachments);
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        // The chosen attachment is looked up again by index in the
                                        // current message's list.
                                        Attachment a = message.getData().getAttachments().get(item);
                                        a.open(ReadMessage.this);
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                        attachmentsButton.setVisibility(View.VISIBLE);
                        attachmentsButton.setEnabled(true);
                    }

                    // Incoming messages pass their external reference as replyTo, and outgoing
                    // ones pass their id as followUp. messageID and subject are always added;
                    // WriteMessage locks its destination list when either replyTo or followUp is
                    // present.
                    replyButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Intent intent = new Intent(ReadMessage.this, WriteMessage.class);

                            if (data.isIncoming()) {
                                intent.putExtra("replyTo", message.getExtReference());
                            } else {
                                intent.putExtra("followUp", data.getId());
                            }
                            intent.putExtra("messageID", data.getId());
                            intent.putExtra("subject", message.getSubject());

                            startActivity(intent);

                        }
                    });
                    replyButton.setEnabled(true);
                    replyButton.setVisibility(View.VISIBLE);

                    // Read after the attachment and reply setup; a null value hides the navigation
                    // button again.
                    navigation = message.getNavigation();
                    if (navigation == null) {
                        navigationButton.setEnabled(false);
                        navigationButton.setVisibility(View.INVISIBLE);
                    } else {
                        navigationButton.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                // navigation is read at click time, because a later reload can
                                // replace it.
                                if (navigation != null) {


                                    // A false return from startNavigation shows the
                                    // no-navigation-activity toast instead.
                                    if (!NavIntents.startNavigation(context,
                                        navigation.getLatitude(), navigation.getLongitude())) {
                                        Toast.makeText(ReadMessage.this,
                                            getString(MessagingStrings.toast_no_navigation_activity),
                                            Toast.LENGTH_LONG).show();
                                   }
                                } else {
                                    Toast.makeText(ReadMessage.this,
                                        getResources().getString(MessagingStrings.toast_no_navigation),
                                        Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        navigationButton.setEnabled(true);
                        navigationButton.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // A null message is only logged. The views keep whatever they showed before, and
                // the content is made visible again below.
                Log.d("ReadMessage", "mMessage == null");
            }

            contentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinished(Uri[] uris) {

            if (uris.length > 0) {
                Log.e("ReadMessage", "failed getting text-message");
            }

            updating = false;
        }
    };


}
