/*
 * Backs a list of applications in which each row's checkbox adds or removes that app's component
 * in HomeScreenPreferences. Entries are appended with addEntry and ordered with sortEntries, and
 * each of these calls notifies the list to redraw. getView reuses row views through a ViewHolder
 * stored as the row's tag. The same holder is also the checkbox's tag, so the listener finds the
 * component of whichever entry the row currently shows. The checked state is never kept in the
 * entries; it is read from the preferences every time a row is bound.
 */
package com.obrilio.android.homescreen.settings;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.android.homescreen.LayoutResources;
import com.obrilio.android.homescreen.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the whitelist group.
 */
public class WhiteListAdapter extends BaseAdapter{
	
	private final static int itemLayout = LayoutResources.app_line;
	
    private final LayoutInflater  inflater;
    /**
     * Kept in display order, so a list position indexes this list directly.
     */
    private final List<AppEntry> entries = new ArrayList<AppEntry>();
	
    
    public WhiteListAdapter(Context context) {
    	this.inflater = LayoutInflater.from(context);
    }
    
    public void addEntry(String title, Drawable icon, ComponentName component){
    	
    	AppEntry entry = new AppEntry(title, icon, component);
    	entries.add(entry);
    	
    	// notify listeners
        notifyDataSetChanged();
    }
    
    /**
     * Sort the entries by name
     */
    public void sortEntries(){
    	Collections.sort(entries);
    	
    	// notify listeners
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        AppEntry entry = null;
        // A position at or past the end skips binding and returns convertView unchanged, which may
        // be null.
        if(entries.size()>position){
	        // Check if an existing view is being reused, otherwise inflate the view
        	 entry = entries.get(position);
            if(null==entry){
            	Log.e("WhiteListAdapter","Invalid category for position: " + position);
            }
            else{
            	if (convertView == null) {
	            	convertView = inflater.inflate(itemLayout, null);
	            	viewHolder = new ViewHolder();
	                viewHolder.title = (TextView) convertView.findViewById(ViewIds.txt_app_name);
	                viewHolder.icon = (ImageView)convertView.findViewById(ViewIds.img_app_icon);
	                viewHolder.checkBox = (CheckBox) convertView.findViewById(ViewIds.check_enable);
	                
	                // Tagging the checkbox with the holder, not with an entry, lets one listener
	                // per row serve every entry that row is reused for.
	                viewHolder.checkBox.setTag(viewHolder);
	                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ViewHolder v = (ViewHolder) buttonView.getTag();
							
							// Each toggle writes straight to the preferences; nothing in the
							// adapter buffers the change.
							HomeScreenPreferences preferences = HomeScreenPreferences.getInstance(buttonView.getContext());
							if(isChecked){
								preferences.enableComponent(v.component);
							}
							else{
								preferences.removeComponent(v.component);
							}
						}
					});
	                
	                
	                convertView.setTag(viewHolder);
            	}
            	else{
            		viewHolder = (ViewHolder) convertView.getTag();
            	}
            	
            	// Update ViewHolder with values from entry
            	if(null!=viewHolder && null!=entry){
            		viewHolder.title.setText(entry.getLabel());
            		viewHolder.icon.setImageDrawable(entry.icon);
            		// The component is set before setChecked below. If setChecked fires the
            		// listener on a reused row, the listener then stores the value just read for
            		// this entry and leaves the previous entry's component untouched.
            		viewHolder.component = entry.component;
            		
            		HomeScreenPreferences preferences = HomeScreenPreferences.getInstance(convertView.getContext());
            		if(preferences.isComponentEnabled(entry.component)){
            			viewHolder.checkBox.setChecked(true);
            		}
            		else{
            			viewHolder.checkBox.setChecked(false);
            		}
            	}
            }
        }
        
        return convertView;
	}

}
