package com.obrilio.android.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText that displays a rendered String in truncated form after a user
 * leaves focus from the EditText. Will still hold a full reference to the
 * existing String.
 */
public abstract class EllipsizedEditText extends EditText implements
		View.OnFocusChangeListener, View.OnTouchListener {

	/**
	 * Set once this view has been measured with text; blocks ellipsizing in
	 * {@link #setText(CharSequence, TextView.BufferType)}
	 */
	private boolean measured = false;

	/**
	 * Set while the raw (untruncated) text is being shown
	 */
	private boolean suppressEllipsis = false;

	/**
	 * Raw value holds the entire String that is out of view
	 */
	private String rawValue, fullText;

	/**
	 * Flags to signal whether the EditText was exited by a BACK or ENTER keypress
	 */
	private boolean backPressed = false, enterPressed = false;

	/**************** Constructors **********************/
	public EllipsizedEditText(Context paramContext) {
		super(paramContext);
		setOnFocusChangeListener(this);
		setOnTouchListener(this);
	}
	/**************** End Constructors **********************/

	@Override
	protected void onMeasure(int w, int h) {
		super.onMeasure(w, h);
		// Only non-empty text sets the flag. Note that measured belongs to this instance only.
		if (getText() != null && getText().toString().length() > 0) {
			measured = true;
			resetEllipsis();
		}// end if
	}// end onMeasure

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Null text is ignored and the current text stays.
		if (text == null)
			return;
		else {
			super.setText(text, type);
			final String textStr = text.toString();
			// Text already ending in the ellipsis character is treated as truncated and is not
			// processed again.
			if (!textStr.endsWith("\u2026") && textStr.length() >= 0
					&& !suppressEllipsis && !measured) {
				if (isTooWide(textStr)) {
					setEllipsize(textStr);
				} else {
					// The String fits. Set it
					setRawValue(textStr);
					fullText = textStr;
				}// end else
			}// end if
		}// end else
	}// end setText

	public String getRawValue() {
		return rawValue;
	}// end getRawValue

	/**
	 * A wrapper for setText
	 * 
	 * @param value
	 *            - Value to set
	 */
	private void setPresentationValue(String value) {
		// Handle null values, if needed
		final String ANDROID_setText = (value == null) ? "" : value;
		final String ANDROID_getText = (super.getText() == null) ? "" : super
				.getText().toString();

		if (!measured) {
			// No onMeasure() call invoked on this object yet. Set
			// ellipsized text
			fullText = value;
			suppressEllipsis = false;
			// super.setText(CharSequence) dispatches to the overridden setText(CharSequence,
			// BufferType) above, which is why suppressEllipsis and measured are set first.
			super.setText(fullText);
		} else if (!ANDROID_setText.equals(ANDROID_getText)) {
			// Displayed text differs. Update it
			fullText = value;
			suppressEllipsis = false;
			super.setText(fullText);
		}// end else
		// Always cleared, so the next setText may truncate again.
		measured = false;
	}// end setPresentationValue

	protected void setRawValue(String value) {
		// Truncated values are never stored, so the display string cannot overwrite the full text.
		if (!value.endsWith("\u2026")) {
			rawValue = value;
		}// end if
	}// end setRawValue

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Back on key-up shows the truncated text again and sets backPressed, so the next
			// touch restores the raw text.
			measured = false;
			setRawValue(super.getText().toString());
			resetEllipsis();
			suppressEllipsis = false;
			super.setText(fullText);
			backPressed = true;
		}// end if
		return super.onKeyPreIme(keyCode, event);
	}// end onKeyPreIme

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same restore as Back, but triggered on Enter key-down.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			measured = false;
			setRawValue(super.getText().toString());
			resetEllipsis();
			suppressEllipsis = false;
			super.setText(fullText);
			enterPressed = true;
		}// end if
		return super.onKeyDown(keyCode, event);
	}// end onKeyDown

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
	 * boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			measured = false;
			if (v.isEnabled()) {
				// If this EditText is currently accessible, set the raw text
				suppressEllipsis = true;
				super.setText(rawValue);
			} else {
				// If this EditText is not accessible, set the truncated text
				super.setText(fullText);
			}// end else
		} else {
			// Focus has been lost. Ellipsize this field's value
			measured = false;
			setRawValue(super.getText().toString());
			resetEllipsis();
			suppressEllipsis = false;
			super.setText(fullText);
			enterPressed = false;
		}// end else
	}// end onFocusChange

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		measured = false;
		// Only a touch after leaving with Back or Enter puts the raw text back; focus changes
		// handle the other cases.
		if (backPressed || enterPressed) {
			backPressed = false;
			enterPressed = false;
			suppressEllipsis = true;
			super.setText(rawValue);
		}// end if
		return false;
	}// end onTouch

	public boolean isTooWide(String paramString) {
		// 55 px of the measured width is kept free. At width 300, text wider than 245 px counts as
		// too wide.
		return (paramString != null && paramString.length() > 0)
				&& (getMeasuredWidth() != 0)
				&& (getPaint().measureText(paramString) > (getMeasuredWidth() - 55));
	}

	/**
	 * Reset the truncated String with the raw value
	 */
	private void resetEllipsis() {
		// An empty string makes setEllipsize fall back to rawValue, or to the current text if
		// rawValue is empty.
		setEllipsize("");
	}// end resetEllipsis

	/**
	 * Truncate the String to fit the current text width. Will use the raw value
	 * of this field if there is no text to truncate.
	 * 
	 * @param textStr
	 *            - the string to truncate
	 */
	private void setEllipsize(String textStr) {
		// Default to displaying the raw value
		if (textStr == null || textStr.length() <= 0) {
			if (rawValue != null && rawValue.length() > 0) {
				textStr = rawValue;
			}// end if
			else {
				textStr = getText().toString();
			}// end else
		}// end if

		if ((textStr != null && textStr.length() > 0)
				&& (getMeasuredWidth() != 0)) {
			if (getPaint().measureText(textStr) > (getMeasuredWidth() - 55)) {
				getPaint().setSubpixelText(true);

				int breakText, start = 0;
				String measuredText;
				do {
					// breakText counts the characters that fit, starting from index 0. Since start
					// is 0 on the first pass, the substring has exactly breakText characters and
					// the loop runs once. If 20 characters fit, the display becomes those 20 plus
					// the ellipsis character.
					breakText = getPaint().breakText(textStr, true,
							(getMeasuredWidth() - 55), null);
					measuredText = textStr.substring(start, breakText);
					start = breakText + 1;
				} while (breakText < measuredText.length());

				setRawValue(textStr);
				setPresentationValue(measuredText.concat("\u2026"));
			}// end if
			else {
				setRawValue(textStr);
				setPresentationValue(textStr);
			}// end else
		}// end if
		else {
			setRawValue(textStr);
			setPresentationValue(textStr);
		}// end else
	}// end setEllipsize

	/**
	 * Assign the current value of the this field to the raw value, in the case
	 * that the raw value should be reset to the value presently entered.
	 */
	public void refreshRawValue() {
		// Set the raw value to the current value
		setRawValue(super.getText().toString());
	}
}// end class
