/*
 * Paged grid of selectable choices for one form field. Choice views arrive through addView, which
 * attaches a click listener and adds them to the ChoiceAdapter. A click disables the clicked view
 * and passes its value to setValue. setValue stores the value and, unless the owning FormView is
 * still parsing, evaluates the rule bound for CHANGED events through bindTarget. The grid size is
 * 4 by 1 for record forms and 4 by 2 otherwise; the singlerow attribute can switch between the
 * two.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.QuestionPathRule;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.actions.EventType;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.views.NumberedPagedGridView;

/**
 * Box that contains choices for a user.
 */
public class QuestionChoiceBox extends NumberedPagedGridView implements
		FieldView {

	private String name;
	private String fieldName = null;
	private String value = null;
	private boolean readOnly = false;
	private boolean required = false;
	private boolean singleRow = false;
	private QuestionPathRule onChangeListener;
	/**
	 * Holds the views given to addView. The grid draws copies made by ChoiceAdapter, not these
	 * instances.
	 */
	private final ArrayAdapter<ChoiceView> choiceAdapter;
	private int labelWidth = 205;
	private final FormView parser;

	public QuestionChoiceBox(Context context, FormView p) {
		super(context);
		choiceAdapter = new ChoiceAdapter(context);
		super.asAdapterView().setAdapter(choiceAdapter);
		super.setPrevBtnDrawableRes(com.obrilio.android.resources2.DrawableIds.prev_btn);
		super.setNextBtnDrawableRes(com.obrilio.android.resources2.DrawableIds.next_btn);
		this.setPadding(0, 5, 0, 5);
		parser = p;
		// singleRow stays false even for record forms. A later setSingleRow(false) on a record
		// form is therefore skipped by its change guard, and the grid stays 4 by 1.
		if (parser instanceof RecordForm) {
			super.setGridSize(4, 1);
		} else {
			super.setGridSize(4, 2);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSingleRow(boolean b) {
		// The grid is resized only when the flag actually changes.
		if (b != singleRow) {
			if (b) {
				super.setGridSize(4, 1);
			} else {
				super.setGridSize(4, 2);
			}
			singleRow = b;
		}
	}

	public void setOnChangeListener(QuestionPathRule qpr) {
		this.onChangeListener = qpr;
	}

	@Override
	public void setFormListener(PathCallback listener) {
	}

	public String getValue() {
		return value;
	}

	/**
	 * Stores the value first. The change rule runs only when asked to and when the value is
	 * non-null, so clearing to null never triggers it. Evaluation errors are logged and not
	 * thrown, and the stored value is kept.
	 */
	public void applyValue(String value, boolean fireListener) {
		this.value = value;
		if (fireListener && this.value != null) {
			try {
				if (onChangeListener != null) {
					onChangeListener.evaluate(getContext(), null);
				}
			} catch (QuestionPathException qpe) {
				Log.e("QPChoiceBox", "QPChoiceBox ChangeEvent!", qpe);
			}
		}
	}

	public void setFieldName(String name) {
		fieldName = name;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setValue(String string) {
		// Values set while the form is being parsed are stored without running the change rule.
		applyValue(string, !parser.isParsing());
	}

	public void setReadOnly(boolean b) {
		readOnly = b;
	}

	public boolean isEditable() {
		return readOnly;
	}

	public void setRequired(boolean b) {
		required = b;
		refreshDrawableState();
	}

	public boolean isRequired() {
		return required;
	}

	public void setLabel(String string) {

	}

	public void setRecordField(QuestionField f) {
		if (f == null) {
			Log.e("QPChoiceBox", "Null field added! Should be " + fieldName);
		}
	}

	public void setInputType(int type) {
	}

	/**
	 * Consumes only the singlerow key. Any other value than the exact string true, including null,
	 * selects two rows.
	 */
	public boolean handleAttribute(String key, String value) {
		boolean b = false;
		if (key.equals("singlerow")) {
			setSingleRow("true".equals(value));
			b = true;
		}

		return b;
	}

	public String getLabel() {
		return null;
	}

	public View getView() {
		return this;
	}

	/**
	 * Null is ignored. A non-null view is re-enabled, because a click disables it, and must be a
	 * ChoiceView for the cast.
	 */
	public void addView(View v) {
		if (v != null) {
			v.setEnabled(true);
			v.setOnClickListener(new ChoiceClickListener(this));
			choiceAdapter.add((ChoiceView) v);
		}
	}

	/**
	 * Only CHANGED targets are kept, and they become the rule run by applyValue. Other event types
	 * are only logged.
	 */
	public void bindTarget(EventListener t) {
		EventType type = t.getType();
		switch (type) {
		case CHANGED:
			setOnChangeListener(t);
			break;
		default:
			Log.w("QPChoiceBox", "Unused eventtype " + type);
		}
	}

	public boolean getIsSingleLine() {
		return singleRow;
	}

	/**
	 * Set the width of the optional choiceview label. Default: 205
	 * 
	 * @param width
	 *            label width
	 */
	public void setLabelWidth(int width) {
		labelWidth = width;
	}

	/**
	 * Get the width of the optional choice view label.
	 * 
	 * @return label width
	 */
	public int getLabelWidth() {
		return labelWidth;
	}

	public void setViewWidth(int width) {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(p);
	}

	public void setMaskingField(String mask) {
		// do nothing
	}

	@Override
	public boolean hasValue() {
		String value = this.getValue();
		// Whitespace counts as empty, so a value of two spaces gives false.
		return (value != null && value.trim().length() != 0);
	}

	public int getViewWidth() {
		return LinearLayout.LayoutParams.FILL_PARENT;
	}

	@Override
	public void setVisibility(boolean visible) {
		int eye = visible ? View.VISIBLE : View.GONE;
		setVisibility(eye);
	}
	
	@Override
	public void setActiveState(Bundle state) {
		// Stores the current page under refresh_page_num for saveState to read back.
		state.putInt("refresh_page_num", this.getCurrentPageNumber());
	}
	
	@Override
	public void saveState(Bundle state) {
		// Bundle.getInt returns 0 for a missing key, so the page is restored only for a stored
		// page above 0.
		if (state.getInt("refresh_page_num") > 0) {
			this.setCurrentPage(state.getInt("refresh_page_num"));
		}
	}

	@Override
	public boolean isExpandable() {
		return false;
	}

	@Override
	public String getFocusDirection() {
	    return null;
	}

	@Override
	public void setSourceFile(int sourceFile) {
		// Nothing to do
	}

	@Override
	public int getSourceFile() {
		return -1;
	}
}
