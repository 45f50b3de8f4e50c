/*
 * Shows a selectable list of strings inside a generic dialog layout and reports the tapped entry
 * as the screen's result. attach() builds the views and must run before readIntent(), because
 * readIntent() fills the list and builds the bottom button bar from the stored context and dialog
 * layout. Data arrives as one string array: the list items, then the selected value, then "true"
 * or "false" for whether the button bar is shown. createPersistedData() writes the same layout
 * back, so a later readIntent() can restore the screen. Item taps update selectedValue and
 * selectedIndex, which getResultString() and hasValue() read.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.android.lib.keyboard.KeyboardId;
import com.obrilio.android.lib.keyboard.KeyboardLayout;
import com.obrilio.android.lib.keyboard.StringResources;
import com.obrilio.android.lib.keyboard.providers.ActionListener;
import com.obrilio.android.lib.keyboard.providers.ButtonBar;
import com.obrilio.android.lib.notification.ObriLioMethodIntent;
import com.obrilio.android.lib.notification.IntentMethod;

import java.util.ArrayList;

public class UserChoiceInputScreen extends InputScreen implements AdapterView.OnItemClickListener, ActionListener{ 
	private ListView listView;
	private RelativeLayout bottomButtons;
	private LinearLayout dialogLayout;
	private ArrayAdapter<String> adapter;
	private TextView primaryActionView;
	private TextView secondaryActionView;
	private TextView newUserView;
	private EditText filterText;   
    /**
     * -1 means no selection yet; selectFirstIfNone() and hasValue() both test for it.
     */
    private int selectedIndex = -1;
    private String  selectedValue = "";
    private Context context;
    /**
     * Taken from the last array element in loadFromArray() and written back by
     * createPersistedData(); decides whether the button bar is shown.
     */
    private boolean bottomVisible = false;
    
	
    @Override
    public void attach(Activity activity, LinearLayout mainLayout) {
    	super.attach(activity, mainLayout);
    	// Kept because loadFromArray() and setupBottomButtons() need a Context for the adapter and
    	// resources, and they run later from readIntent().
    	this.context = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Add dialog view
        dialogLayout = (LinearLayout) inflater.inflate(KeyboardLayout.gc_generic_dialog, null);
        // Hide unused header sub tab
        LinearLayout mLinSubHeader = (LinearLayout) dialogLayout.findViewById(KeyboardId.linSubHeader);
        mLinSubHeader.setVisibility(View.GONE);
        LinearLayout mLayoutDialogContent = (LinearLayout) dialogLayout.findViewById(KeyboardId.layout_dialog_content);
        // Add Dialog Part Combo Layout
        inflater.inflate(KeyboardLayout.gc_dialog_part_combo, mLayoutDialogContent);
        listView = (ListView) mLayoutDialogContent.findViewById(KeyboardId.dialog_lst_view);
        filterText = (EditText) dialogLayout.findViewById(KeyboardId.filter_text);
        // The filter field and its reset button are hidden, but the reset button still calls
        // clearFilter() if it is shown.
        filterText.setVisibility(View.GONE);
        
        Button btn = (Button) dialogLayout.findViewById(KeyboardId.btnResetSearch);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		clearFilter();
        	}
        });
        
        RelativeLayout.LayoutParams dialogLayoutParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placing the dialog below the top bar keeps the two from overlapping inside the content
        // layout.
        dialogLayoutParams.addRule(RelativeLayout.BELOW, getTopBar().getId());
        dialogLayout.setLayoutParams(dialogLayoutParams);
        getContentLayout().addView(dialogLayout);
        listView.setOnItemClickListener(this);
        refreshButtons();
        ((LinearLayout) dialogLayout.findViewById(KeyboardId.linContentAction)).setBackgroundColor(Color.parseColor("#C0C0C0"));    
    }
    
    @Override
    public void readIntent(Intent intent) {
		super.readIntent(intent);
		
    	// "startData" takes precedence over persisted data; if neither is present, the adapter
    	// field keeps whatever it held before, possibly null.
    	if (intent.hasExtra("startData") && intent.getStringArrayExtra("startData") != null) {
    		loadFromArray(intent.getStringArrayExtra("startData"));
    	} else if (intent.hasExtra("extra_persisted_data") && intent.getBundleExtra("extra_persisted_data") != null) {
    		Bundle persistedData = intent.getBundleExtra("extra_persisted_data");
    		if (persistedData.containsKey("persisted_array_key")) {
				String[] persistedArray = persistedData.getStringArray("persisted_array_key");
				loadFromArray(persistedArray);
			}
    	}
    	
		setListAdapter(adapter);
		// Runs after the adapter is set, so a list with no preselected value falls back to its
		// first item.
		selectFirstIfNone();
		setupBottomButtons();
		refreshButtons();
	}
    
    private void setupBottomButtons(){
    	final IntentMethod argActionIntentMethod = IntentMethod.notify;
		
		String updateString;
		 
		ButtonBar buttonBar = new ButtonBar(context, this);
		// The primary and secondary buttons get empty labels and empty intents and are made
		// non-clickable below, so only the middle "action_update" button reaches onAction().
		primaryActionView = buttonBar.addButton("", new ObriLioMethodIntent(new Intent(), argActionIntentMethod));
		updateString = context.getResources().getString(StringResources.new_user);
		newUserView = buttonBar.addButton(updateString, new ObriLioMethodIntent(new Intent("action_update"), argActionIntentMethod));
		secondaryActionView = buttonBar.addButton("", new ObriLioMethodIntent(new Intent(), argActionIntentMethod));  
		
		buttonBar.updateBackgrounds();
	
		// Converts 60 dp to pixels; on a screen with density 2.0 the bar is 120 px tall.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
				 
		RelativeLayout.LayoutParams buttonBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		buttonBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonBar.setLayoutParams(buttonBarLayoutParams);
		bottomButtons = (RelativeLayout) dialogLayout.findViewById(KeyboardId.layout_bottom_buttons);
		bottomButtons.addView(buttonBar);
		setBottomVisibility(bottomVisible ? View.VISIBLE : View.GONE);
		primaryActionView.setClickable(false);
		secondaryActionView.setClickable(false);
	}
    
    /**
     * The null checks let this run before setupBottomButtons() has created the views.
     */
    private void setBottomVisibility(int visibility) {
    	setPrimaryVisibility(visibility);
		setNewUserVisibility(visibility);
		setSecondaryVisibility(visibility);
		if(bottomButtons != null) {
			bottomButtons.setVisibility(visibility);
		}
	}
    
    private void setSecondaryVisibility(int visibility) {
		if(secondaryActionView != null) {
			secondaryActionView.setVisibility(visibility);
		}
	}

	private void setNewUserVisibility(int visibility) {
		if (newUserView != null) {
			newUserView.setVisibility(visibility);
		}
	}

	private void setPrimaryVisibility(int visibility) {
		if (primaryActionView != null) {
			primaryActionView.setVisibility(visibility);
		}
	}
    
    /**
     * Empties the filter field
     */
    final void clearFilter() {
        filterText.setText("");
    }
	
	/**
	 * Scrolls to the stored selection only when it lies inside the list; note the bound is checked
	 * against the adapter field, not the parameter.
	 */
	public void setListAdapter(ArrayAdapter<String> adapter) {
    	if (listView == null) {
            Log.e("UserChoiceInputScreen", "mListView is null!");
        } else {
        	listView.setAdapter(adapter);
            if (selectedIndex!= -1 && selectedIndex < this.adapter.getCount()) {
            	listView.setSelection(selectedIndex);
            }
        }
    } 
	
	/**
	 * Picks item 0 only when nothing is selected yet and the list has entries; with items
	 * ["a","b"] the result becomes "a".
	 */
	public void selectFirstIfNone() {
        if (listView != null && selectedIndex == -1
                && adapter != null && !adapter.isEmpty()) {
        	selectedValue = adapter.getItem(0);
            this.selectedIndex = 0;
        }
    }
	
	/**
	 * Expects the items followed by two trailing entries. For example, ["Ann","Bob","Bob","true"]
	 * yields the items Ann and Bob, the selection Bob and a visible bar. An array shorter than two
	 * elements makes the index length-2 negative and throws ArrayIndexOutOfBoundsException.
	 */
	public void loadFromArray(String[] newItems) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < newItems.length-2; i++) {
			items.add(newItems[i]);
		}
        
		adapter = new ArrayAdapter<String>(context, KeyboardLayout.custom_spinner_list_item, android.R.id.text1, items);  
		selectedValue = newItems[newItems.length-2];
		
		// An empty selected value skips this step, leaving selectedIndex unchanged so
		// selectFirstIfNone() can choose the first item.
		if(listView != null && adapter != null && !adapter.isEmpty() && !"".equals(selectedValue)){
			listView.setSelection(indexOfValue(adapter, selectedValue));
		}
		// Boolean.valueOf gives true only for "true", ignoring case; any other text hides the bar.
		bottomVisible = Boolean.valueOf(newItems[newItems.length-1]);
	}
	
	/**
	 * Scans the whole list, so the last matching entry wins. It also sets selectedIndex as a side
	 * effect. If nothing matches, it returns 0 and leaves selectedIndex unchanged.
	 */
	private int indexOfValue(ArrayAdapter<String> adapter, String val) {
		int retval = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(val)) {
				retval = i;
				selectedIndex = i;
			}
		}
		return retval;
	}

	@Override
	public String getResultString() {
		return selectedValue;
	}

	@Override
	protected boolean hasValue() {
		return adapter != null && selectedIndex != -1 && selectedIndex < adapter.getCount();
	}

	/**
     * This function is fired on every list item tap
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Value and index are stored together so getResultString() and hasValue() stay consistent.
		selectedValue = adapter.getItem(position);
		selectedIndex = position;
		refreshButtons();
	}
	
	@Override
	public void onAction(String key) {
		if(key.equals("action_update")) { 
			// Reports an "update" result and closes the activity instead of returning the current
			// selection.
			sendUpdateResult("update", "");
			getActivity().finish();
		}
	}
	
	
	@Override
	public boolean onBackPressed() {
		// A required screen without a selection returns false and stays open; otherwise it sends
		// the result and finishes.
		if(!isRequired() || hasValue()){
			sendFinishResult();
			getActivity().finish();
			return true;
		} 
		return false;
	}
	
	@Override
	public String getDisplayValue() {
		return getResultString();
	}

	@Override
	protected boolean isChanged() {
		return false;
	}
	
	@Override
	public Bundle createPersistedData() {
		// Two extra slots hold the selection and the bar flag in the layout loadFromArray() reads;
		// two items give a four-element array. The adapter must already be set.
		String[] retval = new String[adapter.getCount() + 2];
		for (int i = 0; i < adapter.getCount(); i++) {
			retval[i] = adapter.getItem(i);
		}
		retval[retval.length-2] = selectedValue;
		retval[retval.length-1] = String.valueOf(bottomVisible);
		
		Bundle result = new Bundle();
		result.putStringArray("persisted_array_key", retval);
		return result;
	}
}
