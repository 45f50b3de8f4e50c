/*
 * Turns a list of BaseDialogListItem rows into dialog_list_item views. getView inflates a row only
 * when none is recycled, has the item load its resources, binds its icon and label, and then shows
 * or hides the status icon. getCount, getItem and getView all read the list held in the items
 * field.
 */
package com.obrilio.android.lib.dialog.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.android.lib.dialog.IdRes;
import com.obrilio.android.lib.dialog.LayoutRes;
import com.obrilio.android.lib.dialog.list.BaseDialogListItem;

import java.util.List;

public class DialogListAdapter extends ArrayAdapter {
    /**
     * The same list that is handed to ArrayAdapter; positions run from 0 to items.size() - 1.
     */
    private final List<BaseDialogListItem> items;
    /**
     * Holds the status ImageView of the row most recently bound by getView.
     */
    private ImageView statusIcon;

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    public DialogListAdapter(Context context, List<BaseDialogListItem> items) {
        super(context, LayoutRes.dialog_list_item, items);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public BaseDialogListItem getListItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseDialogListItem item = getListItem(position);

        // A recycled row already contains the three views, so only a new row is inflated. Parent
        // supplies the layout params, but false keeps the row unattached so the list can add it
        // itself.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutRes.dialog_list_item, parent,
                    false);
        }
        // Resources are loaded for every item bound to a row, whether inflated or recycled.
        item.loadResources(getContext());

        // Populate fields with extracted properties.
        ImageView iconView = (ImageView) convertView.findViewById(IdRes.imgItemIcon);
        item.bindIcon(iconView);
        TextView nameView = (TextView) convertView.findViewById(IdRes.txtItemName);
        nameView.setText(item.getLabel());

        // The status icon is shown for items that have one and hidden for all other rows.
        statusIcon = (ImageView) convertView.findViewById(IdRes.imgStatusIcon);
        if (item.hasStatusIcon()) {
            item.bindStatusIcon(statusIcon);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

}
