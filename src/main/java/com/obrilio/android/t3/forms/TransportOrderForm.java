package com.obrilio.android.t3.forms;

import android.os.Bundle;
import android.util.Log;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.util.ResultListener;
import com.obrilio.android.util.TimeHelper;

import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * Activity that shows the form of a transport order (intent data: the order's Uri) and fills its
 * record from the order's items.
 */
public class TransportOrderForm extends FormActivity implements ResultListener<TransportOrder> {

    /**
     * the order shown, set once the loader has finished
     */
    private TransportOrder order;

    /**
     * Starts loading the order; the form is loaded once the order is there.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        new TransportOrderLoader(this, this).execute(getIntent().getData());
    }

    /**
     * Called by the loader with the order, or null when the Uri names no order. The order shown
     * to the driver (not opened for an auto-save) is marked read, which sends its read receipt
     * when the home base asked for one.
     */
    @Override
    public void onResult(TransportOrder result) {
        order = result;
        if (order == null) {
            Log.e("TransportOrderForm", "Transport order not found: " + getIntent().getData());
        } else if (!getIntent().getBooleanExtra("autosave", false)) {
            order.markAsReadAsync(this);
        }
        onSubClassReady();
    }

    /**
     * The form whose form id (or record id) the order names.
     */
    @Override
    protected Node getFormNode() {
        if (order == null || questionPath == null) {
            return null;
        }
        return questionPath.loadFormNode(order.getFormId());
    }

    /**
     * Hands the order to the record form.
     */
    @Override
    protected void onFormParsed(FormView form) {
        if (form instanceof RecordForm && order != null) {
            RecordForm recordForm = (RecordForm) form;
            recordForm.setTransportOrder(order, this);
            ArrayList<Integer> path = new ArrayList<Integer>();
            order.getActiveParentIDPath(getContentResolver(), path);
            recordForm.setActiveParentPath(path);
        }
    }

    /**
     * On the first load, fills the fields and sets up the workflow from the order before the form's
     * layout is made, so that its buttons follow the order's workflow; a refresh keeps what was typed.
     * Opened for an auto-save (AutoSaveService), the form is stored at once, marked with the trigger
     * and the time given with it, complete or not.
     */
    @Override
    public void finishFormLoad(boolean wasPresent) {
        if (!wasPresent && form instanceof RecordForm) {
            ((RecordForm) form).restoreFromOrder();
        }
        super.finishFormLoad(wasPresent);
        if (!wasPresent && form instanceof RecordForm && getIntent().getBooleanExtra("autosave", false)) {
            final RecordForm recordForm = (RecordForm) form;
            recordForm.setTrigger(getIntent().getStringExtra("extra_trigger"));
            final String time = getIntent().getStringExtra("extra_timestamp");
            if (time != null) {
                recordForm.setStoreTimeStamp(TimeHelper.parseDate(time).getTimeInMillis());
            }
            // stored off the ui-thread, as a close request is
            new Thread(new Runnable() {
                @Override
                public void run() {
                    recordForm.store(true, uiHandler);
                }
            }).start();
        }
    }

    /**
     * Nothing to do once the form has been stored.
     */
    @Override
    protected void onFormStored() {
    }
}
