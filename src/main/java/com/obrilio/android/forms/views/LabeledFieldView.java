/*
 * Wraps a ViewElement with a label to its left and forwards most interface calls to the wrapped
 * element. The typed constructors also record the element as FieldView, ListFieldView or
 * UserChoiceFieldView. Each optional reference is null-checked, so a call for a role the element
 * lacks becomes a no-op or returns a default: empty string, false, 205 or null. The widest
 * constructor sizes the label in dp, hides it for an empty title or a non-positive width, and
 * derives the row width from the element's width. sendOutOfLineImage is the one behaviour of its
 * own: for an ImageFieldView without a field name, it queues the image as a data message.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obrilio.android.lib.messaging.types.MimeType;
import com.obrilio.android.lib.messaging.providers.DataMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;
import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.util.FileUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a container for labeled views.
 */
public class LabeledFieldView extends LinearLayout implements ListFieldView, UserChoiceFieldView {

	/**
	 * Set only by the three typed constructors, and only after the delegated constructor has
	 * finished.
	 */
	private FieldView fieldView;

	private final ViewElement wrappedView;
	private ListFieldView formView;
	private UserChoiceFieldView userCodeView;

	public LabeledFieldView(Context context, UserChoiceFieldView viewElement) {
		this(context, viewElement, viewElement.getLabel(), viewElement.getLabelWidth());
		this.userCodeView = viewElement;
		this.fieldView = viewElement;
	}

	public LabeledFieldView(Context context, ListFieldView viewElement) {
		this(context, viewElement, viewElement.getLabel(), viewElement.getLabelWidth());
		this.formView = viewElement;
		this.fieldView = viewElement;
	}
	
	public LabeledFieldView(Context context, FieldView viewElement) {
		this(context, viewElement, viewElement.getLabel(), viewElement.getLabelWidth());
		this.fieldView = viewElement;
	}

	public LabeledFieldView(Context context, ViewElement viewElement, String viewTitle) {
		this(context, viewElement, viewTitle, 205);
	}

	public LabeledFieldView(Context context, ViewElement viewElement, String viewTitle, int labelWidth) {
		super(context);

		wrappedView = viewElement;

		PaddedTextView viewLabel = new PaddedTextView(this, context);

		// The label's maximum width is 50 dp, while its layout width scales the given width. At
		// density 2, a width of 205 becomes 410 px and the maximum width 100 px.
		int labelMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		int labelViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelWidth, context.getResources().getDisplayMetrics());
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());

		viewLabel.setLayoutParams(new LayoutParams(labelViewWidth, LayoutParams.MATCH_PARENT));
		viewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		viewLabel.setTextColor(Color.WHITE);
		viewLabel.setSingleLine(true);
		viewLabel.setMaxWidth(labelMaxWidth);
		viewLabel.setEllipsize(TextUtils.TruncateAt.END);
		viewLabel.setGravity(Gravity.CENTER_VERTICAL);
		viewLabel.setText(viewTitle);
		viewLabel.setPadding(padding, 0, 0, 0);
		viewLabel.setBackgroundResource(DrawableIds.qp_labeled_view);
		// The label is hidden, not removed, so it still occupies a child slot.
		if (TextUtils.isEmpty(viewTitle) || labelWidth <= 0) {
			viewLabel.setVisibility(View.GONE);
		}
		setOrientation(LinearLayout.HORIZONTAL);
		// A fixed view width also includes the label width
		if (viewElement.getViewWidth() == LayoutParams.MATCH_PARENT || viewElement.getViewWidth() == LayoutParams.WRAP_CONTENT) {
			this.setLayoutParams(new LinearLayout.LayoutParams(viewElement.getViewWidth(), LayoutParams.WRAP_CONTENT, 1f));
		} else {
			this.setLayoutParams(new LinearLayout.LayoutParams(viewElement.getViewWidth() + labelViewWidth, LayoutParams.WRAP_CONTENT));
		}
		
		
		// This runs inside the delegated constructor, before any typed constructor assigns
		// fieldView. isEditable() therefore returns false here, and the 2-pixel padding branch is
		// taken.
		if (isEditable()) {
			setPadding(0, 1, 0, 1);
		} else {
			setPadding(0, 2, 0, 2);
		}
		
		// Reuses the params just set, so the weight or summed width survives when the margins are
		// added.
		LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.setMargins(5, 1, 5, 0);
		this.setLayoutParams(layoutParams);

		// Copies the element's current visibility, so a hidden element starts out in a hidden row.
		this.setVisibility(viewElement.getView().getVisibility());

		addView(viewLabel);
		addView(viewElement.getView());
	}

	@Override
	public void setName(String name) {
		wrappedView.setName(name);
	}

	@Override
	public String getName() {
		return wrappedView.getName();
	}

	@Override
	public void setValue(String value) {
		wrappedView.setValue(value);
	}

	@Override
	public String getValue() {
		return wrappedView.getValue();
	}

	@Override
	public View getView() {
		return this;
	}

	public boolean getFocused() {
		// Reports the wrapped field's expandability and needs fieldView, so it depends on one of
		// the typed constructors.
		return fieldView.isExpandable();
	}
	
	@Override
	public String getFocusDirection() {
		return fieldView.getFocusDirection();
	}
	
	@Override
	public void bindTarget(EventListener eventListener) {
		wrappedView.bindTarget(eventListener);
	}

	@Override
	public boolean handleAttribute(String key, String value) {
		return wrappedView.handleAttribute(key, value);
	}

	@Override
	public void setViewWidth(int width) {
		wrappedView.setViewWidth(width);
	}

	@Override
	public int getViewWidth() {
		return wrappedView.getViewWidth();
	}
	@Override
	public void setVisibility(boolean isVisible) {
		// Hides both this row and the wrapped element; with GONE the label's space is released
		// too.
		this.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
		wrappedView.setVisibility(isVisible);
	}

	@Override
	public void setFieldName(String fieldName) {
		if (fieldView != null) {
			fieldView.setFieldName(fieldName);
		}
	}

	@Override
	public String getFieldName() {
		return fieldView != null ? fieldView.getFieldName() : "";
	}

	@Override
	public void setReadOnly(boolean isReadOnly) {
		if (fieldView != null) {
			fieldView.setReadOnly(isReadOnly);
		}
	}

	@Override
	public final boolean isEditable() {
		return fieldView != null ? fieldView.isEditable() : false;
	}

	@Override
	public void setRequired(boolean isRequired) {
		if (fieldView != null) {
			fieldView.setRequired(isRequired);
		}
		// Runs even without a fieldView, so this row's drawable state is refreshed either way.
		refreshDrawableState();
	}

	@Override
	public boolean isRequired() {
		return fieldView != null ? fieldView.isRequired() : false;
	}

	@Override
	public void setLabel(String label) {
		if (fieldView != null) {
			fieldView.setLabel(label);
		}
	}
	
	@Override
	public void setMaskingField(String maskingCode) {
		if (fieldView != null) {
			fieldView.setMaskingField(maskingCode);
		}
	}

	@Override
	public String getLabel() {
		return fieldView != null ? fieldView.getLabel() : "";
	}

	@Override
	public void setRecordField(QuestionField fieldToRecord) {
		if (fieldView != null) {
			fieldView.setRecordField(fieldToRecord);
		}
	}

	@Override
	public void setInputType(int inputType) {
		if (fieldView != null) {
			fieldView.setInputType(inputType);
		}
	}

	@Override
	public void setFormListener(PathCallback target) {
		if (fieldView != null) {
			fieldView.setFormListener(target);
		}
	}

	@Override
	public void setLabelWidth(int labelWidth) {
		if (fieldView != null) {
			fieldView.setLabelWidth(labelWidth);
		}
	}

	@Override
	public int getLabelWidth() {
		if (fieldView != null) {
			return fieldView.getLabelWidth();
		}
		// 205 matches the default label width of the three-argument constructor.
		return 205;
	}

	@Override
	public boolean hasValue() {
		return fieldView != null ? fieldView.hasValue() : false;
	}

	@Override
	public void setMultiSelect(boolean isMultiSel) {
		if (formView != null) {
			formView.setMultiSelect(isMultiSel);
		}
	}

	@Override
	public void setSource(String source) {
		if (formView != null) {
			formView.setSource(source);
		}
	}

	public void sendOutOfLineImage(Context context, int eventCode) {
		if (wrappedView == null || !(wrappedView instanceof ImageFieldView)) {
			// Not an image field view.
			return;
		}

		ImageFieldView imageView = (ImageFieldView) wrappedView;
		if (imageView.getValue() != null) {
			Uri imageToSend = Uri.parse(imageView.getValue());
			// Only images without a field name are sent this way; images with a field name are
			// skipped silently.
			if (imageView.getFieldName() == null && imageToSend != null) {
				MimeType mimeType = createMediaType(context, imageView, imageToSend);

				List<Message> messages = new ArrayList<Message>();
				// The description embeds the Uri string, and the last argument says whether the
				// image's recorded source is in FileUtilities' range.
				DataMessage nsm = new DataMessage(mimeType, imageToSend, "Out of line " + imageToSend.toString(), FileUtilities.isCodeInRange(imageView.getSourceFile()));
				Message message = new Message(nsm);
				// A negative event code sends the message without a reference.
				if (eventCode >= 0) {
					message.setReference(eventCode);
				}
				messages.add(message);
				// Stores the single message synchronously through StoreMessageHelper.
				StoreMessageHelper.executeSync(context, messages.toArray(new Message[messages.size()]));				
			}	
		} else {
			Log.w("QPLabeledView", "Out of line image, but not value set in it");
		}
	}

	private static MimeType createMediaType(Context context, ImageFieldView imageView, Uri imageToSend) {
		String contentType = context.getContentResolver().getType(imageToSend);
		// Falls back to image/png when the resolver reports no type for the Uri.
		return MimeType.fromString(TextUtils.isEmpty(contentType) ? "image/png" : contentType);
	}

	@Override
	public void setUserCode(String userCodeImageMask) {
		if (userCodeView != null) {
			userCodeView.setUserCode(userCodeImageMask);
		}
	}

	@Override
	public String getUserCode() {
		return userCodeView != null ? userCodeView.getUserCode() : null;
	}
	
	@Override
	public void setActiveState(Bundle activeBundle) {
		if (wrappedView != null) {
			wrappedView.setActiveState(activeBundle);
		}
	}

	@Override
	public void saveState(Bundle activeBundle) {
		if (wrappedView != null) {
			wrappedView.saveState(activeBundle);
		}
	}


	@Override
	public boolean isExpandable() {
		return false;
	}

	@Override
	public void setSourceFile(int sourceCodeFromList) {
		// wrappedView is final and set by every constructor, so these calls need no null check.
		wrappedView.setSourceFile(sourceCodeFromList);
	}

	@Override
	public int getSourceFile() {
		return wrappedView.getSourceFile();
	}
}
