/*
 * Backs the number dialog's list, showing each PhoneEntry as its name followed by its number in
 * one row. Rows are inflated once and then recycled. A ViewHolder stored in the row's tag caches
 * the text view, so findViewById runs only for newly inflated rows.
 */
package com.obrilio.android.lib.numberdialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;

class NumberAdapter extends ArrayAdapter<Object> {

    private final LayoutInflater inflater;
    private static final int ROW_LAYOUT = LayoutIds.alert_number_row;

    public NumberAdapter(final Context context, final Object[] numbersList) {
        super(context, ROW_LAYOUT, numbersList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = inflater.inflate(ROW_LAYOUT, null);
            holder = new ViewHolder();
            holder.numberView = (TextView) convertView.findViewById(Id.txt_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are cast to PhoneEntry, so the array given to the constructor must hold only
        // PhoneEntry objects, as showDialog supplies.
        final PhoneEntry number = (PhoneEntry) getItem(position);
        if(number == null) {
            Log.e("GCNumberDialog", "Invalid category for position: " + position);
        } else {
            holder.numberView.setText(number.getName() + " " + number.getNumber());
        }
        return convertView;
    }
}
