/*
 * Abstract form field that opens the keyboard activity in image mode when clicked, then receives
 * the chosen image back. A click calls the subclass's prepareOpen, and KeyboardLauncher then packs
 * the label, current URI, source file and control id into the intent. Results come back as bundles
 * through handleNext, handlePrev or handleUpdate. Each one parses the result into a URI and a
 * source and passes them to setImageResult. Next and previous then click the linked neighbour,
 * which opens that neighbour's own keyboard.
 */
package com.obrilio.android.lib.keyboard.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class ImageField extends LinearLayout implements View.OnClickListener, 
																 View.OnFocusChangeListener,
																 View.OnTouchListener,
																 FormElement {

	private FormElement nextView;
	private FormElement preView;
	
	public ImageField(Context context) {
		super(context);
		setFocusableInTouchMode(true);
		preView = null;
		nextView = null;

		setupListeners();
	}
	
	private void setupListeners() {
		setOnClickListener(this);
		setOnTouchListener(this);
		setFocusable(false);
		setClickable(true);

	}
	
	@Override
	public void handleNext(Bundle data) {
		setResult(data);
		
		KeyboardLauncher.clickView(getNextView());
	}

	@Override
	public void handlePrev(Bundle data) {
		setResult(data);
		
		KeyboardLauncher.clickView(getPreView());
	}

	@Override
	public void handleUpdate(Bundle data) {
		setResult(data);
	}
	
	public InputTypeScreen getInputTypeScreen() {
		return InputTypeScreen.Image;
	}

	@Override
	public void setPreView(FormElement preView) {
		this.preView = preView;
	}

	@Override
	public FormElement getPreView() {
		return preView;
	}

	@Override
	public void setNextView(FormElement nextView) {
		this.nextView = nextView;
	}

	@Override
	public FormElement getNextView() {
		return nextView;
	}

	/**
	 * Returning false leaves the touch to normal click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


	@Override
	public void onClick(View v) {
		// getRequestFocusInNewBody returns false in this class, so unless a subclass overrides it,
		// a click always takes the open-keyboard branch.
		if(getRequestFocusInNewBody()) {
			((View)getNewBodyFocusedView()).performClick();
			
			setNewBodyFocus(false, "no_direction");
		}
		else {
			prepareOpen();
			KeyboardLauncher.launchImageField(getContext(), this);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) 
			KeyboardLauncher.launchImageField(getContext(), this);
		else 
			KeyboardLauncher.reset();
	}

	
	/**
	 * A bundle without result_str gives a null URI and source -1, which are still passed to
	 * setImageResult. When the key is present, source comes from sourceFile and defaults to -1,
	 * and a null string leaves the URI null.
	 */
	private void setResult(Bundle data) {
		Uri uri = null;
		int source = -1;
		if( data.containsKey("result_str")) {
			String value = data.getString("result_str");
			if(value != null)
				uri = Uri.parse(value);
			source = data.getInt("sourceFile", -1);
		}
		setImageResult(uri, source);
	}

	@Override
	public String getNewBodyFocusDirection() {
		return null;
	}

	public FormElement getNewBodyFocusedView() {
		return null;
	}

	@Override
	public void setNewBodyFocus(boolean requestNewBodyFocus, String direction) {

		
	}

	@Override
	public boolean getRequestFocusInNewBody() {

		return false;
	}
	
	protected abstract String getLabel();
	protected abstract void setImageResult(Uri uri, int source);
	protected abstract String getImageUriAsString();
	public abstract void prepareOpen();
	public abstract int getSourceFile();
	public abstract String getControlId();
	
}
