/*
 * A read-only form field that shows a phone number next to a phone icon. Tapping the icon removes
 * whitespace from the shown text and checks it with PhoneNumberUtils.isGlobalPhoneNumber. An
 * invalid number shows a message with an OK button. A valid number shows a yes/no confirmation,
 * and yes starts an ACTION_CALL intent with a tel: URI. The value lives only in phoneText. Most
 * FieldView methods either store a plain field or do nothing.
 */
package com.obrilio.android.forms.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.formmodel.QuestionField;

/**
 * PhoneNumberView is used for a custom view that displays a text and a phone
 * icon. Whenever you click the icon, you will get validation on the phone
 * number and give you options to cancel the call or call the number.
 * 
 */
public class PhoneNumberView extends LinearLayout implements FieldView {
	/**
	 * Used here only in the log message for a null record field.
	 */
	private String fieldName; // entity name for this view
	private String name;
	private String label;
	/**
	 * Defaults to 205 and is only stored and returned. Nothing in this view lays out a label with
	 * it.
	 */
	private int labelWidth = 205;
	final TextView phoneText;

	public PhoneNumberView(Context context) {
		super(context);
		// Layout
		LayoutInflater.from(context).inflate(LayoutIds.phone_layout, this);
		
		phoneText = (TextView) findViewById(Id.tvPhone);

		phoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		phoneText.setTextColor(0xFF6F6F6F);
		phoneText.setGravity(Gravity.CENTER_VERTICAL);
		// 45dp high, for example 90px at density 2.0.
		final int height = Float.valueOf(45.0F * (this.getResources().getDisplayMetrics().density)).intValue();
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		ImageView btnPhone = (ImageView) findViewById(Id.imgBtnPhone);
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Context context = v.getContext();

				// Removes whitespace
				final String phoneNumber = phoneText.getText().toString().replaceAll("\\s", "");
				if (!(PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setMessage(StringIds.invalid_phone_number)
							.setPositiveButton(StringIds.generic_ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,int id) {
											// Dismisses the message dialog without any other
											// action.
											arg0.cancel();
										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle(StringIds.title_calling);
					builder.setMessage(String.format(
							context.getString(StringIds.info_calling_phonenumber),
							phoneNumber));
					// A null listener means "no" just closes the dialog.
					builder.setNegativeButton(
							context.getString(StringIds.generic_no), null);
					builder.setPositiveButton(
							context.getString(StringIds.generic_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// The URI contains the phone number that the
									// intent will display when started
									final Uri myUri = Uri.parse("tel:"
											+ phoneNumber);
									final Intent intent = new Intent(
											Intent.ACTION_CALL, myUri);
									context.startActivity(intent);
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
		applyBackground();
	}

	private void applyBackground() {
		Drawable d = this.getResources().getDrawable(DrawableIds.qp_edit_text);
		Drawable image = this.getResources().getDrawable(DrawableIds.qp_generic_right);
		Drawable[] layers = new Drawable[2];
		// LayerDrawable draws layers in array order, so the edit-text drawable is painted over the
		// arrow image.
		layers[0] = image;
		layers[1] = d;
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		phoneText.setBackgroundDrawable(layerDrawable);
		// The 30 is raw pixels, not dp.
		phoneText.setPadding(30, 0, 0, 0);
	}

	@Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // We are a readonly view. Set this for the background drawable.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        mergeDrawableStates(drawableState, DrawableStates.READONLY_STATE);
        return drawableState;
    }
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public String getValue() {
		return phoneText.getText().toString();
	}

	@Override
	public void setValue(String value) {
		phoneText.setText(value);

	}

	@Override
	public void setReadOnly(boolean readonly) {
	}

	@Override
	public void setRecordField(QuestionField field) {
		if (field != null) {
			final String curVal = getValue();
			// The record value is applied only while the text is null or empty.
			if ((curVal == null) || ("".equals(curVal))) {
				setValue(field.getValue());
			}
		} else {
			Log.e("QPPhoneNumberView", "Null field added! Should be " + fieldName);
		}
	}

	/**
	 * Can't set a PathCallback listener in a read-only phonenumber
	 */
	@Override
	public void setFormListener(PathCallback callback) {
		// The callback is discarded, so this field reports no changes.
		Log.w("QPPhoneNumberView", "Changelistener on read-only field Phonenumber is unneccessary!");
	}

	@Override
	public boolean handleAttribute(String name, String value) {
		return false;
	}

	@Override
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public void setRequired(boolean isRequired) {
	}

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void bindTarget(EventListener listener) {
	}

	@Override
	public void setLabelWidth(int width) {
		this.labelWidth = width;
	}

	@Override
	public int getLabelWidth() {
		return this.labelWidth;
	}

	@Override
	public void setViewWidth(int width) {
		// Replaces the 45dp height with WRAP_CONTENT.
		this.setLayoutParams(new LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setMaskingField(String mask) {
	}

	@Override
	public void setInputType(int type) {
	}

	@Override
	public boolean hasValue() {
		String value = getValue();
		// Text made only of whitespace counts as no value.
		return value != null && value.trim().length() != 0;
	}

	@Override
	public int getViewWidth() {
		// Always reports FILL_PARENT, even after setViewWidth.
		return LayoutParams.FILL_PARENT;
	}

	@Override
	public void setVisibility(boolean visible) {
		// Hidden maps to GONE, so the view takes no layout space.
		setVisibility((visible) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setActiveState(Bundle state) {
	}

	@Override
	public void saveState(Bundle state) {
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
	public void setSourceFile(int sourceFileId) {
	}

	@Override
	public int getSourceFile() {
		return -1;
	}
}
