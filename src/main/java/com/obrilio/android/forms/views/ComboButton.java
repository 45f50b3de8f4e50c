/*
 * A button whose background follows custom form states: each setter stores its flag and refreshes
 * the drawable state, and onCreateDrawableState then merges at most one state, with read-only
 * first, then non-editable, then fault.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.widget.Button;

import com.obrilio.android.resources2.DrawableIds;

public class ComboButton extends Button {
	
	private boolean required, complete, readOnly;
	private boolean editable = true;

	public ComboButton(Context context) {
		super(context);
		setBackgroundResource(DrawableIds.qp_combo_right_part);
		// The 45 is scaled by screen density into pixels, so at density 2.0 the height becomes 90
		// px.
		setHeight(Float.valueOf(45*getResources().getDisplayMetrics().density).intValue());
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserves two extra slots so that a custom state can be merged into the array.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		
		if (readOnly) {
			mergeDrawableStates(drawableState, DrawableStates.READONLY_STATE);
		} else if (!editable) {
			mergeDrawableStates(drawableState, DrawableStates.NON_EDITABLE_STATE);
		} else if (required && !complete) {
			mergeDrawableStates(drawableState, DrawableStates.FAULT_STATE);
		}
		
		return drawableState;		
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
		setEnabled(editable);
		refreshDrawableState();
	}

	public void setReadOnlyDrawableState(boolean readOnly) {
		this.readOnly = readOnly;
		refreshDrawableState();
	}

	public void setRequiredDrawableState(boolean required) {
		this.required = required;
		refreshDrawableState();
	}

	public void setCompleteDrawableState(boolean complete) {
		this.complete = complete;
		refreshDrawableState();
	}
	
}
