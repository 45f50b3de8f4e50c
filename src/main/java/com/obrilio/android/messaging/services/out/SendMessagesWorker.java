/*
 * Sends a home base's pending messages to its messages endpoint one at a time and records each
 * outcome in the message store. Subclasses provide the home base and a cursor of pending rows. run
 * loads each row into a Message, posts it as a JSON file through sendMessage, maps the SendResult
 * to a new status and retry count, saves the message and sorts its id into outcome lists. A
 * failure that calls for a later retry stops the loop and marks the home base as failed.
 * reportResults then deletes sent rows, schedules the next send and broadcasts successes and
 * failures.
 */
package com.obrilio.android.messaging.services.out;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.obrilio.android.util.NetworkUtils;
import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;
import com.obrilio.android.lib.messaging.providers.EventMessage;
import com.obrilio.android.lib.messaging.providers.ObriLioIdentifier;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.lib.network.HttpMethod;
import com.obrilio.android.lib.network.ResultCode;
import com.obrilio.android.lib.network.RestExecutor;
import com.obrilio.android.lib.network.RestResponse;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.messaging.activities.DestinationSettings;
import com.obrilio.android.messaging.services.ObriLioHttpRequest;
import com.obrilio.android.messaging.services.HomeBase;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.messaging.services.helpers.AlarmScheduler;
import com.obrilio.android.messaging.services.helpers.MessageJsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

/**
 * Queries the DB for pending messages, sends them and update the DB
 */
public abstract class SendMessagesWorker implements Runnable {

    /**
     * Static, so runs of all workers in the process are serialized, whatever subclass or home base
     * they use.
     */
    private static final Object LOCK = new Object();

    /**
     * When true, a NOK_RETRY result leaves the retry count and status unchanged.
     */
    private final boolean noRetry;
    private final Context context;

    private Cursor cursor;
    /**
     * Set in run to the home base URL plus /messages before any call to sendMessage, which posts
     * to it.
     */
    private String messagesUrl;
    /**
     * Network type recorded by the subclass; run compares it with the current type before sending
     * anything.
     */
    protected int networkType;
    private final ObriLioIdentifier identifier;

    public SendMessagesWorker(Context context) {
        this(context, false);
    }

    public SendMessagesWorker(Context context, boolean noRetry) {
        if (null == context) {
            throw new IllegalArgumentException("No context given");
        }
        this.context = context;
        this.noRetry = noRetry;
        // Read once from the preferences singleton, which must already exist; its fleet and box
        // ids form the sourceID of every message sent.
        identifier = MessagingPreferences.requireInstance().getIdentifier();
    }

    final protected Context getContext() {
        return context;
    }

    @Override
    public void run() {

        Log.i("SendMessagesWorker", "SendMessageWorker started!");

        synchronized (LOCK) {
            final int maxRetries = MessagingPreferences.requireInstance().getMaxRetries();

            // Here will be fill ids for success, failed and failed after max_retries
            final SparseArray<List<Integer>> idsSparseArray = new SparseArray<List<Integer>>();
            // Key 1 collects sent or skipped ids, key 2 ids still under the retry limit, key 3 ids
            // past the retry limit and key 4 ids rejected with a client error; reportResults reads
            // keys 1, 3 and 4.
            idsSparseArray.append(3, new ArrayList<Integer>());
            idsSparseArray.append(4, new ArrayList<Integer>());
            idsSparseArray.append(2, new ArrayList<Integer>());
            idsSparseArray.append(1, new ArrayList<Integer>());

            final HomeBase homeBase = getHomeBase();
            if ((null == homeBase || null == homeBase.getHttpUrl())) {
                Log.e("SendMessagesWorker", "Homebase or url was NULL!!");
                return;
            }
            // For an unconfigured home base the user is sent to its settings screen with an error
            // text, and nothing is queried or reported.
            if (!homeBase.isConfigured()) {
                final String TAG = "SendMessagesWorker";
                final String message = context.getString(MessagingStrings.error_hombase_settings_incorrect) + " " + homeBase.homeBaseName;

                Log.e(TAG, "Home base settings incorrect " + homeBase.homeBaseName);
                // wrong settings.
                // launch settings activity to make the user correct the settings
                new DestinationSettings().launch(context, homeBase.destId, message);
                return;
            }

            cursor = queryPendingMessages(context.getContentResolver(), homeBase);
            try {
                // With no rows nothing is sent, but reportResults still runs on the empty lists
                // and does nothing.
                if (cursor.getCount() > 0) {
                    messagesUrl = homeBase.getHttpUrl() + "/messages";

                    final RestExecutor client = HomeBaseCommunicator.getInstance().getResourceProvider();

                    // Sends only if the active type now is at least the recorded one: recorded 1
                    // and now 0 skips the batch, recorded 0 and now 1 sends.
                    if (networkType <= NetworkUtils.getActiveNetworkType(getContext())) { // network has not changed since.
                        boolean keepSending = true;
                        client.open("SendMessagesWorker", null);
                        try {

                        while (cursor.moveToNext() && keepSending) {
                            Message msg = loadMessage(context.getContentResolver(), cursor);
                            // A row that could not be parsed is skipped without a status change or
                            // save, so its stored row is left as it was.
                            if (null == msg) {
                                continue;
                            }

                            // blanket assume the worst ... maybe not nice?
                            SendResult result = SendResult.NOK;

                            // Skipped messages are already marked sent and listed under key 1
                            // here; the matching case below repeats both steps.
                            if (shouldAvoidSending(msg, homeBase)) {
                                msg.setStatus(2); // update status in db for the message (status !=new)
                                idsSparseArray.get(1).add(msg.getId());
                                result = SendResult.AVOID_SENDING_PENDING;
                            } else {
                                result = sendMessage(client, msg);
                            }

                            switch (result) {
                                case OK:
                                    msg.setStatus(2); // update status in db for the message (status !=new)
                                    msg.cleanAttachments(getContext().getContentResolver());
                                    idsSparseArray.get(1).add(msg.getId());
                                    break;
                                case NO_CONNECTION:
                                    // Only the connection manager is told here; the check after
                                    // the switch also stops the loop and marks the home base
                                    // failed.
                                    homeBase.connectionManager.onConnectionLost();
                                    break;
                                case NOK:
                                    break;
                                case NOK_CLIENT_ERROR:
                                    msg.setStatus(1);
                                    // Messages of type 16 get the failed status but are left out
                                    // of the failure reports; the same rule applies after max
                                    // retries.
                                    if (16 != msg.getType()) {
                                        idsSparseArray.get(4).add(msg.getId());
                                    }
                                    break;
                                case NOK_RETRY:
                                    if (!noRetry) {
                                        msg.increaseRetry();
                                        // With maxRetries 3, a count of 3 after increasing stays
                                        // under key 2, and a count of 4 sets status 1 and goes
                                        // under key 3.
                                        if (msg.getRetry() > maxRetries) {
                                            Log.w("SendMessagesWorker",
                                                    "Message " + msg.getId() + " reached maximum number of retries: " + maxRetries + ". Setting to failed for homebase:" + homeBase.homeBaseName);
                                            msg.setStatus(1);
                                            if (16 != msg.getType()) {
                                                idsSparseArray.get(3).add(msg.getId());
                                            }
                                        } else {
                                            idsSparseArray.get(2).add(msg.getId());
                                        }
                                    }
                                    break;
                                case AVOID_SENDING_PENDING:
                                    // SENT because we don't want it to be displayed as failed while they are not sent!
                                    msg.setStatus(2); // update status in db for the message (status !=new)
                                    // Add the message to send as success even with no connection.
                                    idsSparseArray.get(1).add(msg.getId());
                                    break;
                                default:
                                    Log.e("SendMessagesWorker", "Unknown resultcode: " + result);
                            }

                            // Stops the batch on NO_CONNECTION, on NOK, or on NOK_RETRY while the
                            // count is below maxRetries. With maxRetries 3, a count of 3 falls to
                            // the success branch and sending continues. OK, NOK_CLIENT_ERROR and
                            // skipped messages also count as connected.
                            if ((result == SendResult.NO_CONNECTION) || (result == SendResult.NOK) || ((result
                                    == SendResult.NOK_RETRY) && msg.getRetry() < maxRetries)) {
                                Log.i("SendMessagesWorker", "Home base '" + homeBase.homeBaseName + "' needs to be retried later because of result code " + result);
                                homeBase.onConnectionFailed();
                                keepSending = false;
                            } else {
                                // success
                                homeBase.onConnected();
                            }

                            // @todo Improve by bulk updating the messages opposed to one by one
                            msg.save(context.getContentResolver());
                        }
                        } finally {
                            // The client is closed however the loop ends.
                            client.close();
                        }
                    } else {
                        // Reached when the active network type is lower than the recorded one; no
                        // message is sent and the log reports zero.
                        Log.i("SendMessagesWorker", "There are " + 0 + " messages pending.");
                    }
                }
            } finally {
                cursor.close();
            }

            // Runs after the cursor is closed and each processed message saved, so the delete of
            // sent rows sees the new statuses.
            reportResults(idsSparseArray);
        }
    }

    /**
     * A type 6 message whose first detail carries the given block code refers to another message
     * by the id in its first parameter. It is skipped when that message counts as sent. A
     * non-numeric parameter makes Integer.valueOf throw NumberFormatException.
     */
    private boolean shouldAvoidSending(Message message, HomeBase homeBase) {
        boolean avoid = false;

        if (6 == message.getType()) {
            EventMessage detailsMessage = (EventMessage) message.getDetails().get(0);

            if (detailsMessage.getDeviceBlockCode().equals("52100007")) {
                Integer firstParameter = Integer.valueOf(detailsMessage.getDeviceBlock(0).getParameter(0));

                if (isMessageSent(firstParameter, homeBase)) {
                    avoid = true;
                }
            }
        }

        return avoid;
    }

    /**
     * Looks up the status column of the row whose MID matches; status 2 means sent, and a missing
     * row also counts as sent. Returns false only for a null home base or a row with another
     * status.
     */
    private boolean isMessageSent(int messageId, HomeBase homeBase) {
        if (null != homeBase) {
            final ContentResolver cr = context.getContentResolver();
            Uri uri = MessagingProviderInfo.MESSAGE_URI;
            String[] projection = new String[]{"status"};
            String selection = "MID=?";
            String[] selectionArgs = new String[]{String.valueOf(messageId)};
            String sortOrder = null;
            final Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex("status")) == 2;
                }
            } finally {
                cursor.close();
            }
            return true;
        }
        return false;
    }

    private void reportResults(SparseArray<List<Integer>> idsSparseArray) {
        // Any sent id triggers deletion of all sent rows, the next scheduled send and a
        // MESSAGES_SENT broadcast.
        if (idsSparseArray.get(1).size() > 0) {

            // Delete message with sent status
            context.getContentResolver()
                    .delete(MessagingProviderInfo.DELETE_SENT_MESSAGES_URI, null, null);

            AlarmScheduler.scheduleNextSend(context);

            Intent msIntent = new Intent();
            msIntent.setAction("com.obrilio.android.services.messaging.MESSAGES_SENT");
            msIntent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");

            context.sendBroadcast(msIntent);
        }

        // Ids under key 2 are not counted, so messages still within their retry limit are not
        // reported as failures.
        int failedMessages = idsSparseArray.get(3).size()
                + idsSparseArray.get(4).size();
        if (failedMessages > 0) {

            Log.e("SendMessagesWorker", "message(s) failed while sending: count: " + failedMessages + " for home base:" + getHomeBase().homeBaseName);

            Intent errorBroadcast = new Intent();
            errorBroadcast.setAction("com.obrilio.android.services.messaging.ERROR_SENDING_MESSAGES");
            errorBroadcast.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
            errorBroadcast.putExtra("total", failedMessages);
            context.sendBroadcast(errorBroadcast);

            if (idsSparseArray.get(3).size() > 0) {

                String failedAbondentIds = joinIds(idsSparseArray.get(3));
                int type = 9;

                // Abandoned ids and client-error ids go out as separate bug reports with types 9
                // and 10 and the same other arguments.
                BugReportSender.sendBugReport(context, 5000, type, 2, failedAbondentIds);
            }

            if (idsSparseArray.get(4).size() > 0) {

                String failedUnrecoverableIds = joinIds(idsSparseArray.get(4));
                int type = 10;

                BugReportSender.sendBugReport(context, 5000, type, 2, failedUnrecoverableIds);
            }
        }
    }

    /**
     * Joins with commas and no trailing separator: [7, 9, 12] gives "7,9,12", and a single id
     * gives just that id.
     */
    private static String joinIds(List<Integer> ids) {
        String result = "";
        for (int i = 0; i < ids.size(); i++) {
            result += ids.get(i) + (i == ids.size() - 1 ? "" : ",");
        }
        return result;
    }

    /**
     * Builds a JSON file for the message, posts it to messagesUrl with the given client and maps
     * the response to a SendResult. Any local failure returns NOK without a request. The client
     * must already be open, as run arranges.
     */
    public SendResult sendMessage(final RestExecutor client, Message msg) {

        SendResult result = SendResult.NOK;

        String path = "";
        final String TAG = "SendMessagesWorker";
        boolean success = true;

        final ObriLioHttpRequest request = new ObriLioHttpRequest(context, messagesUrl, HttpMethod.POST);

        try {
            // Checked on entry, because this method performs blocking file and network work.
            ThreadChecks.assertNotMainThread("SendMessagesWorker::sendMessage()");

            // Ensure we don't build up old messages on the filesystem
            for (File file : context.getFilesDir().listFiles()) {
                // Every .json file in the files directory is removed first, including leftovers
                // from earlier sends, before a new temp file is created.
                if (file.getName().endsWith(".json")) {
                    file.delete();
                }
            }

            final JsonFactory factory = new JsonFactory();
            File tempFile = File.createTempFile("message", ".json", context.getFilesDir());
            // path stays empty if file creation fails; the existence check below then sends
            // nothing.
            path = tempFile.getAbsolutePath();
            final JsonGenerator jsonGenerator = factory.createGenerator(tempFile, JsonEncoding.UTF8);

            if (null != jsonGenerator) {
                try {
                    jsonGenerator.writeStartObject();

                    // Output shape: {"obdmsg": {message fields..., "sourceID": "fleetId.boxId"}}.
                    jsonGenerator.writeFieldName("obdmsg");
                    jsonGenerator.writeStartObject(); // begin handling message object

                    MessageJsonWriter.writeMessage(jsonGenerator, context.getContentResolver(), msg);
                    jsonGenerator.writeStringField("sourceID", identifier.getFleetId() + "." + identifier.getBoxId());

                    jsonGenerator.writeEndObject();
                    jsonGenerator.writeEndObject();
                } catch (JsonGenerationException ex) {
                    Log.e(TAG, "NullPointerException", ex);
                    success = false;
                } catch (IOException ex) {
                    Log.e(TAG, "IOException", ex);
                    success = false;
                } finally {
                    // Closing flushes the file; an IOException thrown here is caught by the outer
                    // handler and also yields NOK.
                    jsonGenerator.close(); // flush to file
                }
            } else {
                success = false;
            }

        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException", e);
            success = false;
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            success = false;
        }

        final File file = new File(path);
        if (!file.exists() || !success) { // handle error
            deleteTempFile(path);
            return result;
        }

        request.setFile(file);
        final RestResponse resultData = client.execute(request);
        // The request file is deleted as soon as the response is in, before the response is
        // evaluated.
        deleteTempFile(path);

        if (resultData != null) {
            final ResultCode code = resultData.getResultCode();

            switch (code) {
                case OK:
                    StatusLine status = resultData.getStatusLine();
                    if (status != null) {
                        int rc = status.getStatusCode();
                        // Only 201 counts as sent. 400 to 499 fails permanently, 500 and above is
                        // retried, and anything else, such as 200 or 302, is retried too.
                        if (rc == HttpStatus.SC_CREATED) {
                            result = SendResult.OK;
                            Log.i(TAG, "Sent message " + msg.getId() + ", destination " + msg.getDestinationId());
                        } else if (rc >= 400 && rc < 500) {
                            Log.e(TAG, "ACK status: " + rc + " == Client error. Message failed!");
                            result = SendResult.NOK_CLIENT_ERROR;
                        } else if (rc >= 500) {
                            Log.w(TAG, "ACK status: " + rc + " == SERVER ERROR. Message failed, retry later!");
                            result = SendResult.NOK_RETRY;
                        } else {
                            Log.w(TAG, "ACK stat: " + rc + " == NOK!");
                            result = SendResult.NOK_RETRY;
                        }
                    } else {
                        Log.e(TAG, "StatusLine was null!!!!");
                    }
                    break;
                case NO_CONNECTION:
                    result = SendResult.NO_CONNECTION;
                    break;
                // NOK and INVALID_PARAMETERS leave the result at NOK, which run treats as retry
                // later.
                case NOK:
                    break;
                case INVALID_PARAMETERS:
                    break;
                default:
                    Log.e(TAG, "Unknown resultcode in resultdata: " + code);
                    break;
            }
            if (resultData.getUri() != null) {
                // A response body stored as a file is removed as well.
                deleteTempFile(resultData.getUri().getPath());
            }
        } else {
            Log.w(TAG, "ResultData is null! Are we testing?!");
        }

        return result;
    }

    private static void deleteTempFile(String absolutePath) {
        if (null != absolutePath) {
            File tempFile = new File(absolutePath);
            if (tempFile.exists() && tempFile.delete()) {
                Log.d("SendMessagesWorker", "Temp message file was deleted successfully " + absolutePath);
            } else {
                Log.e("SendMessagesWorker", "Failure. Temp message file was not deleted successfully " + absolutePath);
            }
        }
    }

    /**
     * Builds a Message from the current row, then loads its user rows and details. A format error
     * is logged and gives null, as does a null cursor.
     */
    protected Message loadMessage(final ContentResolver contentResolver, final Cursor cursor) {
        if (null != cursor) {
            try {
                Message message = new Message(cursor);
                // must load from database before sending the message
                message.loadUserRowsFromDB(contentResolver);
                message.getAllDetails(contentResolver);
                return message;
            } catch (MessageFormatException exception) {
                Log.e("SendMessagesWorker", "Could not convert cursor into message:", exception);
            }
        }
        return null;
    }

    /**
     * Must return an open cursor over the rows to send; run closes it.
     */
    protected abstract Cursor queryPendingMessages(final ContentResolver contentResolver, final HomeBase homeBase);

    /**
     * Must return the home base whose URL and configuration run checks and which reportResults
     * names in its log.
     */
    protected abstract HomeBase getHomeBase();
}
