/*
 * Supplies the cells of the grid dialog: count buttons labelled 0 to count-1, each enabled unless
 * disableItem has marked its number. BasePrefActivity builds one adapter per showGridDialog call
 * and disables used numbers while the query runs. Clicking an enabled cell starts the target
 * activity, which is told the cell number, a new-record flag and the parent record id, and then
 * dismisses the activity's current grid dialog.
 */
package com.obrilio.android.lib.settings.pref;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obrilio.android.lib.settings.SettingsIds;
import com.obrilio.android.lib.settings.SettingsLayouts;
import com.obrilio.android.lib.settings.providers.ActivityTarget;
import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;
import java.util.List;

class GridAdapter extends BaseAdapter {
    final BasePrefActivity activity;
    /**
     * One flag per cell, indexed by position; every flag starts as true.
     */
    private final List<Boolean> enabledFlags = new ArrayList<Boolean>();

    final ActivityTarget target;
    final int recordId;
    private final int count;

    public GridAdapter(BasePrefActivity activity, int count, ActivityTarget target, int recordId) {
        super();
        this.activity = activity;
        this.count = count;
        this.target = target;
        // Must run after count is set: before that, count is still 0 and the loop would add no
        // flags.
        initEnabledFlags();
        this.recordId = recordId;
    }

    private void initEnabledFlags() {
        for (int i = 0; i < count; i++) {
            enabledFlags.add(Boolean.valueOf(true));
        }

    }

    public void disableItem(int i) {
        // Out-of-range numbers, such as negative values or values of count or more, are ignored
        // instead of throwing.
        if (i >= 0 && i < enabledFlags.size()) {
            enabledFlags.set(i, false);
        }

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data object, because each cell is defined only by its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(SettingsLayouts.dialog_grid_cell, null);
        }
        // A new or reused cell gets this position's text, enabled state and click handler.
        Button btn = (Button) convertView.findViewById(SettingsIds.btnNumber);
        btn.setText(String.valueOf(position));
        // The button and its cell view are both enabled or disabled together from the same flag.
        btn.setEnabled(enabledFlags.get(position).booleanValue());
        convertView.setEnabled(enabledFlags.get(position).booleanValue());
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The package name is passed through resolvePackageName together with the
                // activity's context, and the class name is taken from the target unchanged.
                intent.setClassName(CharterSupport.resolvePackageName(activity.context, target.getPackageName()), target.getClassName());
                // The cell position becomes the new row id, and recordId is sent as the parent row
                // id.
                intent.putExtra(target.getRowIdExtra(), position);
                intent.putExtra(target.getIsNewExtra(), true);
                intent.putExtra(target.getParentRowIdExtra(), recordId);
                intent.putExtra(target.getErrorExtra(), "");
                activity.startActivity(intent);
                // Dismisses whatever grid dialog the activity currently holds, which is the one
                // built together with this adapter.
                activity.gridDialog.dismiss();
            }
        });

        return convertView;
    }

}
