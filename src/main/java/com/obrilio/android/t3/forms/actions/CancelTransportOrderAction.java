/*
 * Deletes the transport order of a record form, using the order already held by the form or else
 * loading it through the content resolver by its reference. The flow always continues.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;

/**
 * Deletes the transport order of the record form.
 */
public class CancelTransportOrderAction extends Executable {
    private final RecordForm form;

    public CancelTransportOrderAction(FormView parser) {
        super(parser);

        // Any other form type leaves form null, and then executeSelf does nothing.
        if (parser instanceof RecordForm) {
            form = (RecordForm) parser;
        } else {
            form = null;
        }
    }

    @Override
    protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
        // A loaded order takes priority. The reference is used only when no order is loaded and
        // the reference is positive, so a reference of zero or below deletes nothing.
        if (form != null && form.getTransportOrder() != null) {
            // The loaded order is deleted with the form's activity context, while the fetched one
            // below uses the context passed in.
            form.getTransportOrder().delete(form.getActivityContext(), true);
        } else if (form != null && form.getTransportOrderReference() > 0) {
            // Fetch the transport order by its reference
            final TransportOrder transportOrder =
                    TransportOrder.get(context.getContentResolver(), form.getTransportOrderReference());

            if (transportOrder != null) {
                transportOrder.delete(context, true);
            }
        }
        return FlowResult.CONTINUE;
    }

    @Override
    public void setAttribute(String key, String value) {
        // This action takes no attributes
    }
}
