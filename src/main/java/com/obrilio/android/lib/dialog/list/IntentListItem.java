/*
 * A list row that starts its stored Intent when performAction runs. loadResources asks the
 * PackageManager which activities match the Intent, and uses the result to fill in the label when
 * none was given and to set the icon. bindIcon then prefers an explicit resource id, then an icon
 * path or uri, and only then that resolved icon. Every field except the loaded drawable goes
 * through the Parcel, so the drawable has to be loaded again on the receiving side.
 */
package com.obrilio.android.lib.dialog.list;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.widget.ImageView;

import java.util.List;

/**
 * List item that launches an Intent. Its icon comes from a resource id, a file path or uri, or the
 * activity that resolves the intent.
 */
public class IntentListItem extends BaseDialogListItem {

    public static final Creator<IntentListItem> CREATOR = new Creator<IntentListItem>() {
        @Override
        public IntentListItem createFromParcel(Parcel source) {
            return new IntentListItem(source);
        }

        @Override
        public IntentListItem[] newArray(int size) {
            return new IntentListItem[size];
        }
    };
    private final Intent intent;
    private final int iconResId;
    private final String iconPath;
    private String label;

    private Drawable icon;

    public IntentListItem(Parcel in) {
        super(in);
        intent = in.readParcelable(Intent.class.getClassLoader());
        iconResId = in.readInt();
        iconPath = in.readString();
        label = in.readString();
    }

    public IntentListItem(Intent intent) {
        this.intent = intent;
        // -1 marks "no resource id", because bindIcon tests iconResId > -1; neither public
        // constructor sets a real id, so one can only arrive through a Parcel.
        iconResId = -1;
        iconPath = null;
        label = null;
    }

    /**
     * @param intent
     * @param iconPath path of an icon file, or an icon uri
     * @param label
     */
    public IntentListItem(Intent intent, String iconPath, String label) {
        this.intent = intent;
        iconResId = -1;
        this.iconPath = iconPath;
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order in which the Parcel constructor reads: intent, icon id, icon path, label.
        dest.writeParcelable(intent, 0);
        dest.writeInt(iconResId);
        dest.writeString(iconPath);
        dest.writeString(label);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void bindIcon(ImageView imageView) {
        if (iconResId > -1) {
            imageView.setImageResource(iconResId);
        } else if (iconPath != null) {
            // A path with a scheme is a uri already; a plain path becomes a file: URI, for example
            // "/sdcard/a.png" gives "file:/sdcard/a.png".
            Uri iconUri = Uri.parse(iconPath);
            imageView.setImageURI(iconUri.getScheme() != null ? iconUri : Uri.parse(String.format("file:%s", iconPath)));
        } else if (icon != null) {
            imageView.setImageDrawable(icon);
        }
    }

    @Override
    public void loadResources(Context context) {
        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> ri = packageManager.queryIntentActivities(intent, 0);

        // When several activities match, the label comes from the first and the icon from the
        // last; with no match, both keep their earlier values.
        for (ResolveInfo info : ri) {
            if (label == null) {
                label = info.loadLabel(packageManager).toString();
            }
            icon = info.loadIcon(packageManager);
        }
    }

    @Override
    public void performAction(Context context) {
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean hasStatusIcon() {
        return false;
    }

    @Override
    public void bindStatusIcon(ImageView imageView) {
    }

}
