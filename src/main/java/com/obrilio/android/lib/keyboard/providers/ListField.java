/*
 * Abstract list-backed form field that opens the keyboard in list or user-choice mode and applies
 * its results. When a new-body focus request is pending, a click passes on to a neighbour;
 * otherwise it calls prepareOpen and launches the keyboard. handleUpdate dispatches on the
 * update_com command to the subclass's add, delete, update and filter hooks. handleNext and
 * handlePrev apply the value, then either move to the neighbour or, when focus is in the body,
 * store a pending request. An optional add field shares this field's neighbour links.
 */
package com.obrilio.android.lib.keyboard.providers;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obrilio.android.lib.keyboard.suggestion.SuggestionAdapter;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;

/**
 * Abstract form field
 * Form fields that use a list should extend this class
 */
public abstract class ListField extends LinearLayout implements View.OnClickListener, 
																View.OnFocusChangeListener,
																View.OnTouchListener,
																FormElement,
																FilterListener {

	private FormElement preView;
	private FormElement nextView;


	private boolean newBodyFocusRequested;
	/**
	 * Only "next" and "prev" select a neighbour in getNewBodyFocusedView; any other value selects
	 * none.
	 */
	private String newBodyFocusDirection = "no_direction";
	
	/**
	 * Optional sub-field that is clicked open on the show_add command; its neighbour links are
	 * kept equal to this field's.
	 */
	private FormElement addField;
	private boolean addFieldOpened;
	
	
 	public ListField(Context context) {
		super(context);

		
		newBodyFocusRequested = false;
		setFocusable(false);
		setClickable(true);
		setOnClickListener(this);
	
		preView = null;
		nextView = null;
		
		setAddFieldOpened(false);
	}
	

	protected void setupListeners() {
		setOnClickListener(this);
		setOnTouchListener(this);
	}
	

	@Override
	public void handleNext(Bundle result) {
		if(result.containsKey("result_str"))
			handleOtherUpdate(result.getString("result_str"));

		// When focus is inside the body, moving is put off: the request and its direction are
		// stored and carried out on the next onClick.
		if(!isFocusInBody()) {
			setNewBodyFocus(false, "no_direction");

			KeyboardLauncher.clickView(getNextView());
		}
		else {
			setNewBodyFocus(true, "next");
		}
	}
	
	@Override
	public void handlePrev(Bundle result) {
		if(result.containsKey("result_str"))
			handleOtherUpdate(result.getString("result_str"));

		if(!isFocusInBody()) {
			setNewBodyFocus(false, "no_direction");
			
			KeyboardLauncher.clickView(getPreView());
		}
		else {
			setNewBodyFocus(true, "prev");
		}
	}
	
	@Override
	public void handleUpdate(Bundle data) {
		// May be null; the literal comes first in each equals call, so a missing command falls
		// through to handleOtherUpdate.
		String updateCom = data.getString("update_com");

		
	    // Without result_str no command runs at all, even add, filter or show_add, which don't
	    // read it.
	    if(data.containsKey("result_str")){ 
	    	
	    	if("add".equals(updateCom))
	    		addItem();
	    	else if("delete".equals(updateCom)) {
	    		deleteItem(data.getString("result_str"));
	    		
	    	}
	    	else if("update".equals(updateCom)) {
	    		updateItem(data.getString("result_str"));
	    		
	    	}
	    	else if("filter".equals(updateCom)) {
	    		applyFilter();
	    	}
	    	else if("show_add".equals(updateCom)) {
	    		if(addField != null) {
	    			KeyboardLauncher.clickView(addField);
					setAddFieldOpened(true);
	    		}
	    	}
	    	else if("clear_filter".equals(updateCom)) { 
	    		clearFilter();
	    		
	    	}
	    	else {
	    		handleOtherUpdate(data.getString("result_str"));
	    	}
	    	
	    }
		
	}
	
	

	public InputTypeScreen getInputTypeScreen() {
		// list and combobox share the list screen; any other list type gives null.
		if(getListType().equals("list") || getListType().equals("combobox"))
			return InputTypeScreen.List;
		if(getListType().equals("userchoice"))
			return InputTypeScreen.UserChoice;
		
		return null;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	


	@Override
	public void onClick(View v) {
		
		// A pending request set by handleNext or handlePrev is used up here. The neighbour in the
		// stored direction is clicked, then the request is cleared, so the click after that opens
		// the keyboard again.
		if(getRequestFocusInNewBody()) {
			FormElement focusedElement = getNewBodyFocusedView();
			if(focusedElement != null) {
				((View)focusedElement).performClick();
			}
			
			setNewBodyFocus(false, "no_direction");
		}
		else {

			prepareOpen();

			KeyboardLauncher.launchListField(getContext(), this);
		}
		
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}


	@Override
	public void setPreView(FormElement preView) {
		this.preView = preView;
		// Passes the link on so the add field moves to the same neighbours as this field.
		if(addField != null)
			addField.setPreView(this.preView);
	}

	@Override
	public FormElement getPreView() {
		return preView;
	}

	@Override
	public void setNextView(FormElement nextView) {
		this.nextView = nextView;
		if(addField != null)
			addField.setNextView(this.nextView);
	}

	@Override
	public FormElement getNextView() {
		return nextView;
	}
	

	



	

	public abstract void prepareOpen();
	
	/**
	 * Whether the field should be reloaded for 
	 * each keyboard open or not 
	 */
	public abstract boolean needsRefresh();
	

	protected void clearFilter() {

	}
	
	
	
	/**
	 * Applies the filter to the list 
	 */
	protected abstract void applyFilter();
	

	/**
	 * Additem will be called from Keyboard
	 */
	protected abstract void addItem();
	
	/**
	 * Updateitem will be called from Keyboard
	 */
	protected abstract void updateItem(String text);

	/**
	 * Deleteitem will be called from Keyboard
	 */
	protected abstract void deleteItem(String text);

	// Get Text and hint for keyboard
	protected abstract String getLabel(); //hint
	public abstract String getFilterText();
	public abstract BaseEditItemView getContentView();


	// Get type and data for keyboard
	protected abstract String[] getSelectedAndAdapter();
	protected abstract String getListType();

	// Get fill state for keyboard
	public abstract boolean isFocusInBody();

	
	// Set selected, and possibly filter value
	protected abstract void handleOtherUpdate(String value);
	public abstract void setFilterText(String text);
	

	@Override
	public void setNewBodyFocus(boolean clickAgain, String direction) {
		this.newBodyFocusRequested = clickAgain;
		if(direction != null)
			this.newBodyFocusDirection = direction;
	}

	@Override
	public boolean getRequestFocusInNewBody() {
		return newBodyFocusRequested;
	}
	
	@Override
	public String getNewBodyFocusDirection() {
		return newBodyFocusDirection;
	}
	
	public FormElement getNewBodyFocusedView() {
		
		if(newBodyFocusDirection == "next" && nextView != null){
			return nextView;
		}
		if(newBodyFocusDirection == "prev" && preView != null){
			return preView;
		}
		return null;
	}
	
	/**
	 * A null add view is ignored and leaves any earlier add field in place. A new one is linked to
	 * the current neighbours at once, so it doesn't matter whether it is set before or after
	 * setNextView and setPreView.
	 */
	public void setAddField(FormElement addView) {
		if(addView != null) {
			addField = addView;
			addField.setNextView(getNextView());
			addField.setPreView(getPreView());
		}
	}
	
	public final FormElement getAddField() {
		return addField;
	}
	
	public void setAddFieldOpened(boolean open) { 
		addFieldOpened = open;
	}

	public boolean getAddFieldOpened() {
		return addFieldOpened;
	}
	
	/**
	 * Scans every entry and keeps the last one whose toString equals value, so with duplicates the
	 * later entry wins. Returns null if nothing matches or the adapter is empty.
	 */
	public static ListEntryItem findMatchingItem(SuggestionAdapter adapter, String value) {
		ListEntryItem item = null;
		for(int i = 0; i < adapter.getCount(); i++) {
			item = adapter.getItem(i).toString().equals(value) ? adapter.getItem(i) : item;
		}
		return item;
	}

}
