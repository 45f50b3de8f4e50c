package com.obrilio.android.t3.forms.actions;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.views.CheckBoxFieldView;
import com.obrilio.android.forms.views.CheckedChangeListener;
import com.obrilio.android.forms.views.Refreshable;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.SubmitStateListener;

/**
 * Runs its children when a bound view changes, through click, selection, checked, key, refresh or
 * field callbacks. The text watcher callbacks do nothing.
 */
public class ChangeEvent extends EventListener implements TextWatcher, KeyEvent.Callback, View.OnClickListener, 
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, Refreshable, CheckedChangeListener {
	private Commitable listener;

	public ChangeEvent(FormView parser) {
		super(parser, EventType.CHANGED);
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	public void onClick(View v) {
		try {
			// The Android callback cannot throw checked exceptions, so flow errors are only
			// logged.
			this.evaluate(v.getContext(), null);
		} catch (QuestionPathException e) {
			Log.e("QPChangeListener", "Uncaught QuestionPathException", e);
		}
	}

	/**
	 * Callback method to be invoked when an item in this view has been selected
	 * 
	 * @param parent
	 *            The AdapterView where the selection happened
	 * @param view
	 *            The view within the AdapterView that was clicked
	 * @param position
	 *            The position of the view in the adapter
	 * @param id
	 *            The row id of the item that is selected
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Selections on disabled views do not trigger the event.
		if (view.isEnabled()) {
			try {
				this.evaluate(view.getContext(), null);
			} catch (QuestionPathException e) {
				Log.e("QPChangeListener", "Uncaught QuestionPathException", e);
			}
		}
	}

	/**
	 * Callback method to be invoked when the selection disappears from this
	 * view. The selection can disappear for instance when touch is activated or
	 * when the adapter becomes empty.
	 * 
	 * @param parent
	 *            The AdapterView that now contains no selected item.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		// Losing the selection only logs and runs no children.
		Log.w("QPChangeListener", "Nothing selected!");
	}

	/**
	 * Runs the event when an enabled compound button changes its checked state.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked changes on disabled buttons do not trigger the event.
		if (buttonView.isEnabled()) {
			try {
				this.evaluate(buttonView.getContext(), null);
			} catch (QuestionPathException e) {
				Log.e("QPChangeListener", "Uncaught QuestionPathException", e);
			}
		}
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Returns true when the event was postponed.
	 */
	@Override
	public boolean onCheckedChanged(CheckBoxFieldView view, boolean isChecked,
			SubmitStateListener listener) {
		// Only POSTPONE yields true. BREAK, a disabled view or an exception all return false.
		boolean result = false;
		if (view.isEnabled()) {
			try {
				// This is the only callback that passes the submit listener on to the children.
				FlowResult flowResult = this.evaluate(view.getContext(), listener);
				if (flowResult.equals(FlowResult.POSTPONE)) {
					result = true;
				} else if (flowResult.equals(FlowResult.CONTINUE)) {
					result = false;
				}
			} catch (QuestionPathException e) {
				Log.e("QPChangeListener", "Uncaught QuestionPathException", e);
			}
		}
		return result;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter and Back commit pending input, then run the children. setCommitListener must have
		// been called first, or commit throws NullPointerException.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				listener.commit();
				this.evaluate(getParser().getContext(), null);
			} catch (QuestionPathException e) {
				Log.e("QPChangeListener", "Uncaught QuestionPathException", e);
			}
			return true;
		} else {
			return true;
		}
	}

	public boolean onKeyLongPress(int arg0, KeyEvent arg1) {
		return false;
	}

	public boolean onKeyUp(int arg0, KeyEvent arg1) {
		return false;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	public void refresh() {
		try {
			// Uses the parser's context because a refresh has no view to take one from.
			this.evaluate(this.getParser().getContext(), null);
		} catch (QuestionPathException e) {
			Log.e("QPChangeListener", "Exception!", e);
		}
	}

	public void setCommitListener(Commitable listener) {
		this.listener = listener;
	}
}
