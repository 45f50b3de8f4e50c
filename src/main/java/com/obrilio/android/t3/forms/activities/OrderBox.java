/*
 * Shows a list of transport orders and opens the form of the one tapped. Each time the screen
 * comes to the front it loads the orders under getParentOrderId in the background and replaces the
 * list adapter with a new OrderAdapter over them. SubOrderBox overrides the parent id, the screen
 * layout and the row layout to list the children of one order. A tap sends the order's Uri to
 * TransportOrderForm as intent data, with the order box as the source.
 */
package com.obrilio.android.t3.forms.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.TransportOrderForm;
import com.obrilio.android.t3.settings.T3Settings;

import java.util.List;

/**
 * Lists the transport orders that are not archived, first level orders only. Selecting an order
 * opens its form.
 */
public class OrderBox extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setTitle(StringIds.title_orderbox);
    }

    /**
     * Reloads the orders each time the box comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate shows orders that changed while another screen
        // was on top. The query runs on a worker thread, and only the adapter is set on the main
        // thread.
        new AsyncTask<Void, Void, List<TransportOrder>>() {
            @Override
            protected List<TransportOrder> doInBackground(Void... params) {
                return TransportOrder.getAll(getContentResolver(), getParentOrderId());
            }

            @Override
            protected void onPostExecute(List<TransportOrder> orders) {
                // A new adapter on each resume also picks up a change of the show-time setting,
                // which OrderAdapter reads only once, when it is built.
                setListAdapter(new OrderAdapter(OrderBox.this, getItemLayoutId(), orders));
            }
        }.execute();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        TransportOrder order = (TransportOrder) getListAdapter().getItem(position);
        Intent intent = new Intent(this, TransportOrderForm.class);
        intent.setAction("com.obrilio.android.intent.action.OPEN_TRANSPORT_ORDER");
        intent.putExtra("source", (Parcelable) SourceParameter.ORDERBOX);
        intent.setData(order.getUri());
        startActivity(intent);
    }

    /**
     * @return the parent of the orders shown; negative for the first level orders
     */
    protected int getParentOrderId() {
        // -1 asks getAll for the first level orders; SubOrderBox returns the parent id taken from
        // its intent Uri instead.
        return -1;
    }

    protected int getLayoutId() {
        return LayoutIds.orderbox;
    }

    protected int getItemLayoutId() {
        return LayoutIds.orderbox_item;
    }

    /**
     * One row per order: subject, planned time (when the setting shows it) and number of
     * children.
     */
    static class OrderAdapter extends ArrayAdapter<TransportOrder> {

        private final int itemLayout;
        private final boolean showTime;

        OrderAdapter(Context context, int itemLayout, List<TransportOrder> orders) {
            super(context, itemLayout, orders);
            this.itemLayout = itemLayout;
            this.showTime = T3Settings.getInstance(context).isShowOrderboxTime();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // The list recycles rows, so a new row is inflated only when none is handed in. Every
            // text view is set on each call, so a reused row keeps no value from its former order.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
            }
            TransportOrder order = getItem(position);
            ((TextView) view.findViewById(Id.toSubject)).setText(order.getSubject(getContext().getResources()));
            TextView time = (TextView) view.findViewById(Id.toDateTime);
            String planned = order.getPlannedDateTime(getContext().getString(StringIds.order_str_time_format));
            // An empty text rather than no call clears a time left in a reused row. With the
            // setting off or no planned time, the field is blank.
            time.setText(showTime && planned != null ? planned : "");
            // Queries the content resolver each time a row is bound. A count of 0 shows as an
            // empty field, and 3 shows as "3".
            int children = TransportOrder.getNumberOfChildren(getContext().getContentResolver(), order.getMessageDetailId());
            ((TextView) view.findViewById(Id.tvTotalChildren)).setText(children > 0 ? String.valueOf(children) : "");
            return view;
        }
    }
}
