package com.obrilio.android.t3.forms.formmodel;

import android.net.Uri;
import android.text.InputType;
import android.util.Log;

import com.obrilio.android.lib.messaging.exceptions.MessagingException;
import com.obrilio.android.lib.messaging.providers.FieldType;
import com.obrilio.android.lib.messaging.providers.OrderItem;
import com.obrilio.android.forms.parser.ActionTarget;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;
import com.obrilio.android.forms.views.FieldView;

/**
 * Represents a single 'field' node instance. Exposes all field attributes.
 */
public class QuestionField implements ActionTarget {

	// -----
	// Data
	// -----
	private String name;
	/**
	 * The value stays null until it is set by the "value" attribute, by setValue, or by
	 * applyInitializer.
	 */
	private String value = null;
	public FieldType type;
	public int position;
	/** Whether this field is required. */
	public boolean required = false;
	/**
	 * min and max default to 0.0 and only count when hasMin or hasMax is set.
	 */
	public double min, max;
	public boolean hasMin = false, hasMax = false;
	/**
	 * -1 means no length limit was given.
	 */
	public int maxLength = -1;
	private String initializer;

	// -----------------
	// ActionTarget API
	// -----------------

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obrilio.android.forms.parser.ActionTarget#setAttribute(java.lang
	 * .String, java.lang.String)
	 */
	@Override
	public void setAttribute(String name, String value) {
		// Attribute names are matched case-sensitively. Unknown names are logged and dropped. A
		// non-numeric position, min, max or maxlength throws NumberFormatException.
		if (name.equals("name")) {
			this.name = value;
		} else if (name.equals("type")) {
			type = FieldType.fromQPString(value);
		} else if (name.equals("position")) {
			position = Integer.parseInt(value);
		} else if (name.equals("required")) {
			// Only the exact string "true" counts. "TRUE" or "1" give false.
			required = value.equals("true");
		} else if (name.equals("min")) {
			min = Double.parseDouble(value);
			hasMin = true;
		} else if (name.equals("max")) {
			max = Double.parseDouble(value);
			hasMax = true;
		} else if (name.equals("maxlength")) {
			maxLength = Integer.parseInt(value);
			// A value below 1 is kept as it is, and only a warning is logged.
			if (maxLength < 1)
				Log.w("QPField", "Parsing MaxLength from: " + value);
		} else if (name.equals("initializer")) {
			initializer = value;
		} else if (name.equals("value")) {
			this.value = value;
		} else {
			Log.e("QPField",
					String.format("Unused attribute: %s = %s", name, value));
		}
	}

	// ------------------------------------------------------------------------
	// PUBLIC API: Properties
	// ------------------------------------------------------------------------

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getFormattedValue() {
		if (this.value != null && type == FieldType.BOOLEAN) {
			// return '1' for true, '0' for false
			return value.equals("true") ? "1" : "0";
		} else if (this.value != null && type != null && type.isBlobType()
				&& value.startsWith("file://")) {
			// Strip file:// prefix
			return Uri.parse(value).getPath();
		}
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// ------------------------------------------------------------------------

	// Initialize methods after parsed from XML
	// ----------------------------------------

	// QuestionPath v2 specific stuff is initialized.
	public void applyInitializer(QuestionPathOperations qpService) {
		// An initializer is applied only when no value is set yet, so an explicit value always
		// wins.
		if (this.value == null) {
			if (this.initializer != null) {
				this.value = qpService.getVariable(initializer);
			}
		}
	}

	// Apply an input type property
	public void applyInputType(FieldView view) {

		// Check for null type, then apply according to type
		if (this.type != null) {
			switch (this.type) {
			// Booleans get a numeric keyboard because they are sent as 1 or 0.
			case BOOLEAN:
			case INTEGER:
			case LONG:
			case BYTE:
				view.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case DOUBLE:
			case FLOAT:
				view.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case STRING:
				view.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case DATE:
				view.setInputType(InputType.TYPE_CLASS_DATETIME
						| InputType.TYPE_DATETIME_VARIATION_DATE);
			default:
				break; // don't handle the other types (i.e. explicitly define
						// nothing)
			}
		}
	}

	// Build up a correctly-formed order-item for this field's value.
	public OrderItem toOrderItem() {
		// use 'getFormattedValue()'
		OrderItem o = null;
		// On MessagingException this returns null, so callers must check the result.
		try {
			o = new OrderItem(this.position, this.getFormattedValue(), type);
		} catch (MessagingException e) {
			Log.e("QPField", "Invalid Mime Type: " + this.type);
		}
		return o;
	}
}
