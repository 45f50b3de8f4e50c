/*
 * Shows one image as a form field. A value string is parsed as a Uri, and a Uri without an
 * authority is turned into a file Uri. The image is then decoded at reduced size, given rounded
 * corners and shown in the inflated ImageView. Values arrive through setValue directly, through
 * setRecordField when no image is set yet, and through picker results in onResult or
 * setImageResult. Each path ends in setValue, which also reports the value to the registered
 * PathCallback. imageUri is the shared state read by getValue, hasValue and getImageUriAsString,
 * while readOnly and required drive the drawable states.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrilio.android.lib.keyboard.providers.ImageField;
import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.forms.parser.ActivityResultListener;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.util.Utilities;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Form field that shows a selected image.
 */
public class ImageFieldView extends ImageField implements ActivityResultListener, FieldView {

	private String name;
	private final ImageView imageView;
	private final FormView owner;
	/**
	 * Defaults to 205, the same width LabeledFieldView falls back to.
	 */
	private int labelWidth = 205;
	private PathCallback formListener;
	private boolean readOnly = false;
	private boolean required = false;
	private String label;
	public String fieldName;
	public Uri imageUri;
	/**
	 * Stays -1 until setImageResult records the source that came with a picked image;
	 * LabeledFieldView passes it to FileUtilities.isCodeInRange when sending.
	 */
	private int sourceFile = -1;

	public ImageFieldView(final Context context, FormView owner) {
		super(context);

		LayoutInflater.from(context).inflate(LayoutIds.qp_image_lyout, this);
		Log.d("QPImageView", "Contructor source "+sourceFile+" muri "+imageUri);
		// Inflation must come before this lookup because the ImageView lives in the inflated
		// layout.
		imageView = (ImageView) findViewById(Id.imgQpImage); 
		this.owner = owner;
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setupListeners();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Two extra slots are reserved for a merged state. readOnly takes precedence over
		// required, so at most one of the two is merged.
		int[] mergedStates = super.onCreateDrawableState(extraSpace + 2);
		if (readOnly) {
			mergeDrawableStates(mergedStates, DrawableStates.READONLY_STATE);
		} else if (isRequired()) {
			mergeDrawableStates(mergedStates, DrawableStates.FAULT_STATE);
		}
		return mergedStates;
	}	

	/**
	 * LayerDrawable draws its array in order, so frontDrawable ends up underneath backDrawable.
	 */
	private void setupListeners() {
		Drawable backDrawable = getResources().getDrawable(DrawableIds.qp_generic_button);
		Drawable frontDrawable = getResources().getDrawable(DrawableIds.qp_generic_right);
		LayerDrawable layers = new LayerDrawable(new Drawable[]{frontDrawable, backDrawable});
		setBackgroundDrawable(layers);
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
	public void setReadOnly(boolean isReadOnly) {
		readOnly = isReadOnly;
		// setEnabled also refreshes the drawable state, which lets onCreateDrawableState pick up
		// the new readOnly flag.
		setEnabled(!readOnly);
		setFocusable(!readOnly);
	}

	@Override
	public boolean isEditable() {
		return readOnly;
	}

	/**
	 * Sets an image with the given uri; a uri without authority is taken as a file path.
	 * If no image uri is set, the image is hidden.
	 */
	private void setImageUri(Uri uri) {
		// Only a non-null Uri other than the bare file root replaces imageUri. A null or root Uri
		// keeps the previous imageUri, so setValue(null) leaves an already shown image in place.
		if (uri != null && !uri.equals(Uri.parse("file:///"))) {
			if (uri.getAuthority() != null) {
				imageUri = uri;
			} else {
				imageUri = Uri.fromFile(new File(uri.getPath()));
			}
		}

		// With nothing to show, INVISIBLE keeps the view's space reserved in the layout.
		if (imageUri == null || imageUri.equals(Uri.EMPTY) || imageUri.equals(Uri.parse("file:///"))) {
			// Display a blank image.
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.INVISIBLE);

		} else {
			// Display the image.
			imageView.setVisibility(View.VISIBLE);
			try {
				Bitmap bitmap = Utilities.decodeSampledBitmap(getContext().getContentResolver(), imageUri, 75);
				// A null bitmap means decoding produced nothing, so the broken-image drawable is
				// shown instead of leaving the view empty.
				if (bitmap == null) {
					Log.e("QPImageView", "Image not found!");
					imageView.setImageDrawable(getResources().getDrawable(DrawableIds.broken_image));
				} else {
					imageView.setImageBitmap(null);
					imageView.setImageBitmap(roundCorners(bitmap));
					imageView.setVisibility(View.VISIBLE);
				}
			} catch ( FileNotFoundException e) {
				// A missing file shows the same broken-image resource as a failed decode.
				Log.e("QPImageView", "File not found: " + imageUri, e);
				imageView.setImageResource(DrawableIds.broken_image);
			}
		}
	}


	/**
	 * Returns a copy of the bitmap with rounded corners.
	 */
	public static Bitmap roundCorners(Bitmap bitmap) {
		Bitmap destBitmap = null;

		// ARGB_8888 provides an alpha channel, so the cut-off corners stay transparent.
		destBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(destBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		// The radius is in pixels of the bitmap, so small images look more rounded than large
		// ones.
		final float radius = 12;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		paint.setFilterBitmap( true );
		canvas.drawRoundRect(rectF, radius, radius, paint);

		// SRC_IN keeps source pixels only where the rounded rectangle was drawn. Only the fill's
		// alpha matters, not its grey colour.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return destBitmap;
	}

	@Override
	public String getValue() {
		return imageUri == null ? null : imageUri.toString();
	}

	@Override
	public void setValue(String value) {
		Log.d("QPImageView", "Image value "+value);
		Log.d("QPImageView", "Image source "+sourceFile+ " getSource() "+getSourceFile());
		// A null value reaches setImageUri as null; see there for why this does not clear the
		// current image.
		setImageUri(value != null ? Uri.parse(value) : null);
		// The listener gets getValue() after the update, not the raw argument, so it sees the
		// previous Uri when the value was ignored.
		if (formListener != null) {
			formListener.onResult(fieldName, getValue(), false, false);
		}
	}

	@Override
	public void setRecordField(QuestionField field) {
		if (field != null) {
			if (field.maxLength > -1) {
			}
			Log.d("QPImageView", " setRecordField() "+this.imageUri+" source "+ this.sourceFile);
			// The record's value is applied only when no image is set yet, so a picked image is
			// not overwritten by the stored one.
			if(TextUtils.isEmpty(getValue())) {
				setValue(field.getValue());
			}
		} else {
			Log.e("QPImageView", "Null field added! Should be " + fieldName);
		}
	}

	@Override
	public void setInputType(int inputType) {
		throw new UnsupportedOperationException("An image-field cannot be another type than an image!");
	}

	@Override
	public void setFormListener(PathCallback formListener) {
		this.formListener = formListener;
	}

	@Override
	public boolean handleAttribute(String key, String value) {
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
	public boolean isRequired() {
		return required;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void onResult(Intent data) {
		// data must be non-null. The resolved file path becomes the value string, which
		// setImageUri turns into a file Uri.
		Uri uri = data.getData();
		setValue(FileUtilities.getPathFromUri(getContext(), uri));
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
	public void bindTarget(EventListener eventListener) {
	}

	@Override
	public void setRequired(boolean isRequired) {
		this.required = isRequired;
		refreshDrawableState();
	}

	@Override
	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
	}

	@Override
	public int getLabelWidth() {
		return labelWidth;
	}

	@Override
	public void setViewWidth(int width) {
		setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setMaskingField(String bit) {	
	}

	@Override
	public boolean hasValue() {
		String value = getValue();
		// A null, blank or whitespace-only value counts as no value.
		return value == null || value.trim().length() == 0 ? false : true;
	}

	@Override
	public int getViewWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public void setVisibility(boolean isVisible) {
		this.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setActiveState(Bundle activeBundle) {	}

	@Override
	public void saveState(Bundle activeBundle) { }

	@Override
	protected String getImageUriAsString() {
		// Returns an empty string instead of null when no image is set.
		return imageUri == null ? "" : imageUri.toString();
	}

	@Override
	protected void setImageResult(Uri uri, int source) {
		// imageUri is assigned before the checks, so a null uri clears it and the following
		// setValue(null) hides the image.
		imageUri = uri;
		if (uri == null || uri.getPath() == null) {
			setValue(null);
		} else {
			// The content Uri is resolved to a file path, and that path replaces imageUri through
			// setValue. The source is recorded only for non-null uris with a path.
			String path = FileUtilities.getPathFromUri(getContext(), imageUri);
			setSourceFile(source);
			if (!TextUtils.isEmpty(path)) {
				setValue(path);
			} else {
				setValue(null);
			}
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
	public void prepareOpen() {
	}


	@Override
	public boolean isSubFormOpen() {
		return false;
	}


	@Override
	public void setIsShowingSubForm(boolean isSubFormShown) {
	}

	@Override
	public String getControlId() {
		// owner must be non-null. For example, owner name form1 and field name photo give
		// form1.photo.
		return owner.getName() + "." + getName();
	}

	@Override
	public int getSourceFile() {
		return sourceFile;
	}

	@Override
	public void setSourceFile(int sourceFile) {
		this.sourceFile = sourceFile;
	}
}
