/*
 * Defines one row of a dialog list: a label, icons bound into ImageViews once loadResources has
 * run with a Context, an action to perform, and Parcelable support so rows can travel inside an
 * Intent.
 */
package com.obrilio.android.lib.dialog.list;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public abstract class BaseDialogListItem implements Parcelable {

    /**
     * Reads nothing from the Parcel; subclasses read their own fields after calling it.
     */
    public BaseDialogListItem(Parcel in) {}

    public BaseDialogListItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract String getLabel();

    public abstract void loadResources(Context context);

    public abstract void bindIcon(ImageView imageView);

    public abstract void performAction(Context context);

    public abstract boolean hasStatusIcon();

    public abstract void bindStatusIcon(ImageView imageView);

}
