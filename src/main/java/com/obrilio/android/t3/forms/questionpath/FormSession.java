package com.obrilio.android.t3.forms.questionpath;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.JustificationMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.forms.parser.RecordForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A FormSession contains the RecordForms of one session, keyed on form name, and stores them
 * together as justification messages.
 *
 * If storing one of the forms fails, the messages stored so far are deleted again.
 */
public class FormSession {
    /**
     * Log tag shared with SessionStoreTask, so both classes log under the same name.
     */
    private static final String TAG = "FormSession";
    /**
     * Map key under which the root form is kept, apart from the forms keyed on their own name.
     */
    private static final String ROOT_FORM = "ROOT_FORM";

    /**
     * Form name to forms of that name; the form put with index n sits at list position n - 1.
     */
    private final Map<String, List<RecordForm>> forms = new HashMap<String, List<RecordForm>>();

    /**
     * Puts the RecordForm in the form map. The RootForm has to be put with index zero,
     * other forms are kept under their name at position index - 1.
     * @param index index of the RecordForm
     * @param form The form to store
     */
    public void putForm(Integer index, RecordForm form) {
        // Index 0 always replaces the whole root list, so only the last root form put is kept.
        if (index == 0) {
            final List<RecordForm> list = new Vector<RecordForm>();
            list.add(0, form);
            forms.put(ROOT_FORM, list);
        } else {
            // For example, index 3 goes to list position 2.
            Integer ref = index - 1;
            List<RecordForm> list = forms.get(form.formName);
            if (list == null) {
                list = new Vector<RecordForm>();
                forms.put(form.formName, list);
            }
            // An existing position is overwritten. Otherwise List.add needs ref <= size, so
            // indexes of one name must be put without gaps: with size 1, index 3 (ref 2) throws
            // IndexOutOfBoundsException.
            if (list.size() > ref) {
                list.set(ref, form);
            } else {
                list.add(ref, form);
            }
        }
    }

    /**
     * Stores the root form and then all other forms of the session as justification messages.
     * @param messageTime The time the message is put into the messaging system
     * @return the Uri to the first MessageDetail of the root form or null on failure.
     */
    final Uri storeSession(ContentResolver resolver, long messageTime, boolean launchProgram) {
        // Stays null when the session is empty, has no root form, or any form fails to store.
        Uri saveInfo = null;

        ArrayList<Uri> refs = new ArrayList<Uri>();
        if (forms.size() > 0) {
            RecordForm rootForm;
            // A present root list always has an element 0, because putForm creates it with one.
            if (forms.get(ROOT_FORM) != null && forms.get(ROOT_FORM).get(0) != null) {
                rootForm = forms.get(ROOT_FORM).get(0);
                saveInfo = storeForm(rootForm, resolver, messageTime, launchProgram);
            } else {
                // Without a root form nothing is stored; the keys are only logged to show what the
                // session held.
                Iterator<Map.Entry<String, List<RecordForm>>> iterator;
                iterator = forms.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<RecordForm>> entry = iterator.next();
                    Log.i(TAG, "form: " + entry.getKey());
                }
                Log.e(TAG, "No ROOT-FORM found in session!", new Throwable());
            }

            boolean failed = false;
            // if we successfully stored the root-form, store the other forms too.
            if (saveInfo != null) {
                // The root Uri goes first into refs so a later failure also deletes the root
                // message.
                refs.add(saveInfo);

                // skip the rootform, otherwise we store it twice!
                Iterator<Map.Entry<String, List<RecordForm>>> iterator = forms.entrySet().iterator();

                // HashMap order is unspecified, so the order in which form names are stored is not
                // fixed; within one name forms are stored in list order.
                while (iterator.hasNext() && !failed) {
                    Map.Entry<String, List<RecordForm>> entry = iterator.next();
                    if (!entry.getKey().equals(ROOT_FORM)) {
                        // iterate over the whole list and save the items
                        for (RecordForm form : entry.getValue()) {
                            rootForm = form;
                            Uri formInfo = storeForm(rootForm, resolver, messageTime, launchProgram);
                            if (formInfo != null) {
                                refs.add(formInfo);
                            } else {
                                // break only leaves the inner loop; failed also stops the outer
                                // loop.
                                failed = true;
                                break;
                            }
                        }
                    }
                }

                // If we failed when storing the messages, we must delete them.
                if (failed) {
                    Log.w(TAG, String.format(
                            "Failed storing session, cleaning up %d justifications...", refs.size()));
                    // Only the stored messages are deleted. View states, variables and store
                    // listeners already run for stored forms are not reverted.
                    for (Uri ref : refs) {
                        resolver.delete(ref, null, null);
                    }
                    // return error.
                    saveInfo = null;
                }
            }
        } else {
            Log.w(TAG, "Session has no RecordForms!");
        }
        return saveInfo;
    }

    /**
     * Returns null if the form gives no justification or the message cannot be written.
     */
    private static Uri storeForm(RecordForm form, ContentResolver resolver, long messageTime, boolean launchProgram) {
        Uri saveInfo = null;
        JustificationMessage justification = form.justify(launchProgram);
        if (justification != null) {
            // The transport order id is used as the message detail id of the original message.
            int messageDetailId = justification.getTransportOrderId();
            int origMessageId = MessagingProviderInfo.getMessageIdFromMessageDetailId(messageDetailId, resolver);
            String refTo = MessagingProviderInfo.getExternalRefFromMessageDetailId(messageDetailId, resolver);
            int detailDest = MessagingProviderInfo.getDestinationIdFromMessage(origMessageId, resolver);
            Message message = new Message(justification);
            // Fail safe: set at least a message time!
            message.setMessageTime(messageTime);
            if (TextUtils.isEmpty(refTo)) {
                Log.w(TAG, "no REPLY TO in justification!");
                // without a reply reference, only the destination of the original message is used
                message.setDestinationId(detailDest);
            } else {
                message.replyTo(refTo, detailDest);
            }
            message.setPriority(form.getPriority());

            if (!message.toDatabase(resolver)) {
                Log.w(TAG, "Error storing RecordForm " + form.formName + "!");
            } else {
                // These steps need the id of the stored message, so they run only after toDatabase
                // succeeded.
                form.updateViewsState(message.getId());
                // replace the message id variable with the id of the stored message
                form.setVariable("%message_id%", String.valueOf(message.getId()));
                Log.d(TAG, "Start storeRecord()");
                form.executeStoreListeners();
                // The Uri of the first detail identifies the stored form to the caller.
                saveInfo = message.getDetails().get(0).getUri();
            }
        }
        return saveInfo;
    }

    /**
     * @return the collection of RecordForms with their name as a key
     */
    public Map<String, List<RecordForm>> getForms() {
        // Returns the live map, so changes made by callers change the session.
        return forms;
    }

    public RecordForm getRootForm() {
        return getForm(ROOT_FORM, 0);
    }

    /**
     * Index 0 is allowed only with ROOT_FORM. Indexes 0 and 1 both read position 0; null when the
     * name or position is unknown.
     */
    public RecordForm getForm(String name, int index) {
        int ind = index == 0 ? 0 : index - 1;
        if (index == 0 && !ROOT_FORM.equals(name)) {
            throw new IllegalArgumentException("Cannot get form reference 0 if the name isn't the root form!");
        }
        RecordForm form = null;
        List<RecordForm> flist = forms.get(name);
        if (flist != null) {
            if (flist.size() > ind) {
                form = flist.get(ind);
            }
        }
        return form;
    }

    public void reset() {

    }

    @Override
    protected void finalize() throws Throwable {
        // Drops the form references when the session is finalized.
        forms.clear();
        super.finalize();
    }
}
