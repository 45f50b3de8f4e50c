package com.obrilio.android.homescreen.settings;

import android.content.ComponentName;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class to cache a list element.
 */
public class ViewHolder {
	
    /**
     * Views of one row, found once at inflate time; component is the entry the row currently
     * shows.
     */
    TextView title;
    ImageView icon;
    CheckBox checkBox;
    // ComponentName for this entry
    ComponentName component;
}
