/*
 * Carries a dialog title and a list of BaseDialogListItem rows to ListDialogActivity through an
 * Intent. writeToIntent stores the rows as one parcelable array, and the Intent constructor casts
 * each element of that array back into the item list after the base class has read the title,
 * duration and identifier.
 */
package com.obrilio.android.lib.dialog.data;

import android.content.Intent;
import android.os.Parcelable;

import com.obrilio.android.lib.dialog.ListDialogActivity;
import com.obrilio.android.lib.dialog.list.BaseDialogListItem;

import java.util.ArrayList;
import java.util.List;

public class ListDialogData extends BaseDialogData {

    private ArrayList<BaseDialogListItem> mItems = new ArrayList<>();

    public ListDialogData(Intent intent) {
        super(intent);
        Parcelable[] items = intent.getParcelableArrayExtra("extraListItems");
        for (int i = 0, count = items.length; i < count; i++) {
            mItems.add((BaseDialogListItem) items[i]);
        }
    }

    public ListDialogData(String title, ArrayList<BaseDialogListItem> items) {
        super(title,null);
        // Keeps the given list itself rather than a copy, so later changes to it show through
        // getItems.
        mItems = items;
    }

    @Override
    public Class<?> getActivityClass() {
        return ListDialogActivity.class;
    }

    @Override
    protected void writeToIntent(Intent intent){
        super.writeToIntent(intent);
        intent.putExtra("extraListItems",
                mItems.toArray(new BaseDialogListItem[mItems.size()]));
    }

    public List<BaseDialogListItem> getItems() {
        return mItems;
    }

}
