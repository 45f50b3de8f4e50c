/*
 * Search box edit field attached to a list field: it has no previous neighbour, its next neighbour
 * is the list, and each value change is reported to the list as its filter text. Mask, min, max
 * and length constraints are all turned off.
 */
package com.obrilio.android.lib.keyboard.providers;

import android.content.Context;

import com.obrilio.android.lib.keyboard.StringResources;

public class ListFilterField extends BaseEditItemView {

	private ListField listField;

	public ListFilterField(Context context, ListField field) {
		super(context);
		listField = field;
		setPreView(null);
		setIsDialog(true);
		setNextView(listField);
		setHint(StringResources.search_filter);
	}
	
	
	@Override
	public void setIsShowingSubForm(boolean showingSubForm) {

	}

	@Override
	public boolean isSubFormOpen() {

		return false;
	}
	
	protected String getMask() {
		return null;
	}

	protected double getMax() {
		return 0;
	}

	protected double getMin() {
		return 0;
	}
	
	protected boolean getMaxSet() {
		return false;
	}

	protected boolean getMinSet() {
		return false;
	}
	
	/**
	 * Returning -1 keeps extraMaxLength out of the keyboard intent.
	 */
	protected double getMaxLength() {
		return -1;
	}
	
	@Override
	protected void onValueChanged() {
		listField.onFilterChanged(getRawValue());
	}

	@Override
	public boolean needsRefresh() {
		return false;
	}

	@Override
	public boolean isSingleValue() {
		return false;
	}


	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public void openKeyboard() {
		
	}
	
	/**
	 * Null is stored as empty text before the click.
	 */
	public void selectValue(String filter) {
		setRawValue(filter == null ? "" : filter);
		super.performClick();
	}

}
