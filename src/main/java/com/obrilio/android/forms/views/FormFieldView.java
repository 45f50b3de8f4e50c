/*
 * Base for form fields drawn as a text box joined to a combo button. The value lives in the text
 * box, and button clicks go to this view's onClick and on to the list-field base class. Value,
 * label, field name, mask and callbacks are forwarded to the text box. The drawable state marks
 * read-only, unvalidated and required-but-empty fields, and refreshDrawableState pushes these
 * states into both children. setFormListener reports the current value at once, and setFieldName
 * rebinds the text box whenever a callback is already set, so the two can be called in either
 * order.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obrilio.android.lib.keyboard.providers.BaseEditItemView;
import com.obrilio.android.lib.keyboard.providers.ListField;
import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.t3.forms.actions.ChangeEvent;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.actions.EventType;

import java.util.ArrayList;
import java.util.List;

public abstract class FormFieldView extends ListField implements Updatable, FieldView
{
	protected PathCallback formListener;
	protected final QuestionEditText editText;
	private final ComboButton cmd;
	/**
	 * Listeners for CHANGED events, collected by bindTarget; a target bound twice is added twice.
	 */
	protected final List<AdapterView.OnItemSelectedListener> itemSelectedListeners = new ArrayList<AdapterView.OnItemSelectedListener>();

	protected String name, label, fieldName;
	protected boolean ro = false;
	protected boolean required = false;
	protected boolean validated = true;
	protected int labelWidth = 205;

	public FormFieldView( Context context, final boolean isMultiLine )
	{
		super( context );

		editText = new QuestionEditText( context, DrawableIds.qp_combo_left_part );
		// This view receives update notifications from its own text box.
		editText.addUpdateListener( this );

		cmd = new ComboButton( context );
		cmd.setOnClickListener( this );

		addView( editText );
		addView( cmd );
		// The text box is enabled only for multi-line fields.
		editText.setEnabled( isMultiLine );
		// applyStyle calls the abstract getLayoutParams, so a subclass's version runs here, before
		// that subclass's own fields are initialised.
		applyStyle();
		
		setupListeners();

		editText.setIsDialog( true );
		setAddField( editText );
	}

	public final void applyStyle()
	{
		final LayoutParams layoutParams = getLayoutParams();
		editText.setLayoutParams( layoutParams );
		editText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 28 );
		editText.setTextColor( 0xff6f6f6f );
		editText.setSingleLine( true );
		editText.setEllipsize( TextUtils.TruncateAt.END );

		setBackgroundDrawable( getResources().getDrawable( DrawableIds.qp_generic_right ) );

		editText.setPadding( 30, 0, 0, 0 );

		setLayoutParams( layoutParams );

		setGravity( Gravity.CENTER_VERTICAL );

	}

	protected void bindField( final String name, final PathCallback listener )
	{
		editText.setFieldName( name );
		editText.setFormListener( listener );
	}

	@Override
	public void setEnabled( final boolean rw )
	{
		super.setEnabled( rw );
		// Both children follow the enabled state, then the drawable state is recomputed.
		editText.setEditable( rw );
		cmd.setEditable( rw );

	    refreshDrawableState();
	}
	
	@Override
	protected int[] onCreateDrawableState( final int extraSpace )
	{
		// Reserves two extra slots for the merged state. Precedence is read-only (when the
		// subclass allows showing it), then unvalidated, then required with no value. hasValue
		// here also updates the button's complete state.
		final int[] drawableState = super.onCreateDrawableState( extraSpace+2 );

		if ( ro && canShowReadOnlyState() )
		{
			mergeDrawableStates( drawableState, DrawableStates.READONLY_STATE );
		}
		else if ( !validated )
		{
			mergeDrawableStates( drawableState, DrawableStates.NON_EDITABLE_STATE );
		}
		else if ( isRequired() && !hasValue() )
		{
			mergeDrawableStates( drawableState, DrawableStates.FAULT_STATE );
		}
		
		return drawableState;
		
	}
	
	@Override
	public void refreshDrawableState()
	{
		super.refreshDrawableState();
		
		// isEditable returns the read-only flag, so this branch runs for a read-only field.
		if ( isEditable() && canShowReadOnlyState() )
		{
			editText.setReadOnly( true );
			cmd.setReadOnlyDrawableState( true );
		}
		else
		{
			if ( isRequired() && !hasValue() )
			editText.setRequired( true );
		}
		
		// The button shows its complete state whenever the text is non-blank.
		cmd.setCompleteDrawableState( hasValue() );		
		editText.refreshDrawableState();

	}
	
	protected boolean canShowReadOnlyState()
	{
		return true;
	}
	
		
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName( final String name )
	{
		this.name = name;
	}

	@Override
	public void setReadOnly( final boolean ro )
	{
		if ( this.ro != ro )
		{
			this.ro = ro;

			// A read-only field hides the combo button and gives the text box the plain edit-text
			// background. This block runs only when the flag changes, but the button's read-only
			// state below is set on every call.
			cmd.setVisibility( ro ? View.GONE : View.VISIBLE );

			editText.setReadOnly( ro && canShowReadOnlyState() );
			editText.setBackGround( ro ? DrawableIds.qp_edit_text : DrawableIds.qp_combo_left_part );
			editText.applyStyle();
			setEnabled( !ro );
		}
		cmd.setReadOnlyDrawableState( ro );
	}

	@Override
	public void bindTarget( final EventListener target )
	{
		editText.bindTarget( target );
		if ( target.getType() == EventType.CHANGED )
		{
			// Every target is bound to the text box. A CHANGED target must also be a ChangeEvent,
			// or the cast throws.
			itemSelectedListeners.add( ((ChangeEvent) target) );
		}
	}

	@Override
	public void setFormListener( final PathCallback listener )
	{
		formListener = listener;
		editText.setFieldName( fieldName );
		editText.setFormListener( formListener );
		// The new callback receives the current value immediately; the listener must not be null,
		// since it is called directly.
		formListener.onResult( fieldName, getValue(), false, false );
	}

	@Override
	public void setRequired( final boolean required )
	{
		if ( this.required != required )
		{
			this.required = required;
			applyStyle();
		}
		cmd.setRequiredDrawableState( this.required );
	    refreshDrawableState();
	}

	@Override
	public void setFieldName( final String fieldName )
	{
		this.fieldName = fieldName;
		// Without a callback yet, the name is only stored, and setFormListener passes it to the
		// text box later.
		if ( formListener != null )
		{
			bindField( this.fieldName, formListener );
		}
	}

	@Override
	public String getFieldName()
	{
		return fieldName;
	}

	@Override
	public boolean isRequired()
	{
		return required;
	}

	@Override
	public void setLabel( final String label )
	{
		this.label = label;
		editText.setLabel( label );
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public void setLabelWidth( final int width )
	{
		labelWidth = width;
	}

	@Override
	public int getLabelWidth()
	{
		return labelWidth;
	}

	@Override
	public void setVisibility( final boolean visible )
	{
		setVisibility( visible ? View.VISIBLE : View.GONE );
	}

	@Override
	public int getViewWidth()
	{
		return LayoutParams.FILL_PARENT;
	}

	@Override
	public abstract LinearLayout.LayoutParams getLayoutParams();
	
	@Override
	public boolean hasValue()
	{
		final String value = getValue();
		// Whitespace-only text counts as empty; for example, "  " gives false. This also updates
		// the button's complete state.
		final boolean hasValue = value != null && value.trim().length() > 0;
		cmd.setCompleteDrawableState( hasValue );
		return hasValue;
	}
	
	@Override
	public void setMaskingField( final String mask )
	{
		editText.setMaskingField( mask );
	}

	@Override
	public boolean isEditable()
	{
		return ro;
	}

	@Override
	public String getValue()
	{
		return editText.getValue();
	}

	@Override
	public void setValue( final String value )
	{
		editText.setValue( value );

		// Refreshes so the fault state follows the new value.
		refreshDrawableState();
	}

	@Override
	public void setViewWidth( final int width )
	{
		// The height becomes WRAP_CONTENT, in place of whatever height the current layout
		// parameters held.
		setLayoutParams( new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT ) );
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public BaseEditItemView getContentView()
	{
		return editText;
	}

    @Override
    public void onClick( final View v ) {
        // Clicks from the combo button arrive here and are passed on to the list-field base class.
        super.onClick(v);
    }
}
