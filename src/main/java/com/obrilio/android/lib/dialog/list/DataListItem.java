/*
 * A list row holding a label, a Uri and a drawable resource id. All three are written to and read
 * from a Parcel in the same order, and the icon drawable is resolved from the id only when
 * loadResources runs. It performs no action and has no status icon.
 */
package com.obrilio.android.lib.dialog.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.widget.ImageView;

public class DataListItem extends BaseDialogListItem {

    private final String label;

    private final Uri uri;

    private final int iconResId;
    /**
     * Not parcelled. It is null until loadResources runs, so a bindIcon call before then sets a
     * null drawable.
     */
    private Drawable icon;

    protected DataListItem(Parcel in) {
        super(in);
        label = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        iconResId = in.readInt();
    }

    protected DataListItem(int iconResId, Uri uri, String label) {
        this.iconResId = iconResId;
        this.uri = uri;
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: label, then uri, then icon id.
        dest.writeString(label);
        dest.writeParcelable(uri, 0);
        dest.writeInt(iconResId);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void bindIcon(ImageView imageView) {
        imageView.setImageDrawable(icon);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void loadResources(Context context) {
        icon = context.getResources().getDrawable(iconResId);
    }

    @Override
    public void performAction(Context context) {

    }

    @Override
    public boolean hasStatusIcon() {
        return false;
    }

    @Override
    public void bindStatusIcon(ImageView imageView) {}

}
