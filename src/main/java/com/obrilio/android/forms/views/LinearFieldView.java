/*
 * A horizontal LinearLayout used as a form element that only arranges its children. Calls for
 * name, value, saved state and event binding are ignored, and handleAttribute adjusts only its
 * width and orientation.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obrilio.android.t3.forms.actions.EventListener;

public class LinearFieldView extends LinearLayout implements ViewElement {
	
	public LinearFieldView(Context context) {
		super(context);
				
		setOrientation(HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}


	@Override
	public void bindTarget(EventListener target) {
	}

	@Override
	public void setName(String name) {
		// Not used for linear layout view
	}

	@Override
	public String getName() {
		// Not used for linear layout view
		return null;
	}

	@Override
	public void setValue(String value) {
		// Not used for linear layout view
	}

	@Override
	public String getValue() {
		// Not used for linear layout view
		return null;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean handleAttribute(String name, String value) {
		// Any value other than "true" gives a width of MATCH_PARENT, and the height always wraps
		// its content.
		if (name.equals("wrapcontent")) {
			setLayoutParams(new LinearLayout.LayoutParams(value.equals("true") ? LayoutParams.WRAP_CONTENT
					: LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			return true;
		} else if (name.equals("orientation")) {
			// An unknown orientation value leaves the orientation unchanged, but the attribute
			// still counts as handled.
			if (value.equals("horizontal")) {
				setOrientation(LinearLayout.HORIZONTAL);
			} else if (value.equals("vertical")) {
				setOrientation(LinearLayout.VERTICAL);
			}
			return true;
		} 

		// Returning false tells the caller that this attribute name is not recognised here.
		return false;
	}

	@Override
	public void setViewWidth(int width) {
		setLayoutParams(new LinearLayout.LayoutParams(
				width,
				LayoutParams.WRAP_CONTENT));	
	}
	
	@Override
	public int getViewWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public void setVisibility(boolean visible) {
		// Hidden maps to GONE, so the row takes no space in the layout.
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setActiveState(Bundle data) {
	}

	@Override
	public void saveState(Bundle data) {
	}

	@Override
	public void setSourceFile(int name) {
	}

	@Override
	public int getSourceFile() {
		// No source file is tracked, so -1 is reported.
		return -1;
	}
		
}
