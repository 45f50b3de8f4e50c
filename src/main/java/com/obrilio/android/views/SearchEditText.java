package com.obrilio.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * EditText for entering a search term. Will display its search icon (the
 * right compound drawable) only while no value is entered.
 */
public final class SearchEditText extends EditText {

	/** Initial drawable state */
	private boolean emptyState = true;

	private Drawable searchIcon;

	public SearchEditText(Context context) {
		super(context);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Additional initializations
	 */
	private void init() {
		// Index 2 is the right-hand drawable. It is captured once here so it can be restored after
		// being cleared.
		searchIcon = getCompoundDrawables()[2];
		setEllipsize(TextUtils.TruncateAt.END);
		setFreezesText(true);
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		setSingleLine(true);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}// end init

	/**
	 * Toggle the search icon based on whether any text is present
	 */
	@Override
	public boolean onPreDraw() {
		boolean valueEquals = false;
		// Only a change between empty and non-empty swaps the drawable. That pass returns false,
		// which cancels the current draw; otherwise super decides.
		if (TextUtils.isEmpty(getText())) {
			if (emptyState != true) {
				// EditText is empty
				emptyState = true;
				if (emptyState) {
					// Gaining search state
					setCompoundDrawables(null, null, searchIcon, null);
				} else {
					// Losing search state
					setCompoundDrawables(null, null, null, null);
				}
			} else
				valueEquals = super.onPreDraw();
		} else {
			if (emptyState != false) {
				// EditText is not empty
				emptyState = false;
				if (emptyState) {
					// Gaining search state
					setCompoundDrawables(null, null, searchIcon, null);
				} else {
					// Losing search state
					setCompoundDrawables(null, null, null, null);
				}
			} else
				valueEquals = super.onPreDraw();
		}// end else
		return valueEquals;
	}// end onPreDraw
}// end class
