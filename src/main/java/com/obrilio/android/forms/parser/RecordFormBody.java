/*
 * Lays out a record form's field views and keeps them tied to the form's QuestionRecord. Each
 * added view is first bound to the record field of the same name and given formView as its
 * listener. It is then placed either bare, as a one-row choice box, or wrapped in a
 * LabeledFieldView, and registered with viewRegistry. Value reads fall back to the record when the
 * body itself has none, and writes go to both the body and the record.
 */
package com.obrilio.android.forms.parser;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.t3.forms.formmodel.QuestionRecord;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.LabeledFieldView;
import com.obrilio.android.forms.views.ListFieldView;
import com.obrilio.android.forms.views.QuestionChoiceBox;
import com.obrilio.android.forms.views.UserChoiceFieldView;

public class RecordFormBody extends FormBody<RecordForm> {

	public RecordFormBody(Context context, RecordForm form) {
		super(context, form);
	}

	@Override
	public void addFieldView(FieldView field) {
		// Binding comes before placement, so the record field's input type is already applied when
		// the view is laid out.
		bindField(field);
		field.setFormListener(formView);

		// Choice boxes are stretched to full width in a single row with grid size 4 by 1, and the
		// box itself is registered. Every other field is wrapped with a label, and the wrapper is
		// registered instead.
		if (field instanceof QuestionChoiceBox) {
			((QuestionChoiceBox) field).getView().setLayoutParams(
					new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			((QuestionChoiceBox) field).setGridSize(4, 1);
			((QuestionChoiceBox) field).setSingleRow(true);
			addView(field.getView());
			viewRegistry.addEditableView(field);
		} else {
			FieldView lvbox = new LabeledFieldView(getContext(), field);
			super.addView(lvbox.getView());
			viewRegistry.addEditableView(lvbox);
		}
	}

	/**
	 * A missing field name, record or matching record field is only logged, leaving the view
	 * unbound rather than failing the layout.
	 */
	private void bindField(final FieldView field) {
		String fieldName = field.getFieldName();
		if (fieldName == null) {
			Log.e("RecordFormBody", "Field name was null!");
		} else {
			QuestionRecord record = formView.getRecord();
			if (record == null) {
				Log.e("RecordFormBody", "mRecord was null! name:" + fieldName);
			} else {
				QuestionField rField = record.findField(fieldName);
				if (rField == null) {
					Log.e("RecordFormBody", "Field was null! name:" + fieldName);
				} else {
					rField.applyInputType(field);
					field.setRecordField(rField);
				}
			}
		}

	}

	@Override
	public String getFieldValue(String name) {
		String val = super.getFieldValue(name);
		// When the body yields null for a name such as "weight", the record field "weight"
		// supplies the value; the result stays null if the record has no such field.
		if (val == null) {
			QuestionField f = formView.getRecord().findField(name);
			if (f != null)
				val = f.getValue();
		}
		return val;
	}

	@Override
	public void setFieldValue(String name, String value) {
		super.setFieldValue(name, value);
		// First looks up the record field by the given name. If none matches, it finds the view by
		// that name and retries with the view's own field name, so the record is still updated.
		QuestionField f = formView.getRecord().findField(name);
		if (f != null) {
			f.setValue(value);
		} else {
			FieldView field = findField(name);
			if (field != null) {
				f = formView.getRecord().findField(field.getFieldName());
				if (f != null) {
					f.setValue(value);
				}
			}
		}

	}

	@Override
	public void addListFieldView(ListFieldView listView) {
		addFieldView(listView);
	}

	@Override
	public void addUserChoiceView(UserChoiceFieldView sectionView) {
		// User-choice views are bound the same way but registered as label views, not editable
		// ones.
		bindField(sectionView);
		sectionView.setFormListener(formView);
		UserChoiceFieldView lvbox = new LabeledFieldView(getContext(),
				sectionView);
		super.addView(lvbox.getView());
		viewRegistry.addLabelView(lvbox);

	}

	@Override
	public PathCallback getInputChangeListener() {
		return formView;
	}

}
