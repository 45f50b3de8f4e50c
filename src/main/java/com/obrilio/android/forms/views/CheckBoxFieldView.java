/*
 * Shows a yes/no question as two tappable icons over a three-state value: null for unanswered, or
 * true or false. A tap on either icon sets the value from that icon's tag. It then tells the form
 * callback, the bound change listener and, when enabled, the submit-state callback, before
 * redrawing the icons. Values loaded from a record go through setValue, and values set by the base
 * class go through setCurrentValue. clearValue stores the current value as a baseline that
 * isComplete compares against, so completeness depends on calling clearValue first.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrilio.android.lib.keyboard.providers.BaseItemView;
import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.actions.EventType;
import com.obrilio.android.t3.forms.formmodel.QuestionField;

public class CheckBoxFieldView extends BaseItemView implements SubmitStateListener, FieldView
{
	private ImageView positiveIcon;
	private ImageView negativeIcon;
	private boolean ro = false;
	PathCallback formListener = null;
	CheckedChangeListener checkedChangeListener = null;
	private int labelWidth = 205;
	String fieldName;
	private String name;
	private String label;

	/**
	 * Null means unanswered; the icons, getValue and hasValue are all derived from this field.
	 */
	Boolean checked = null;
	/**
	 * Baseline recorded by clearValue and compared by reference in isValueChanged.
	 */
	private Boolean savedValue = null;
	private boolean required = false;
	private boolean subFormShowing = false;
	/**
	 * When true, each accepted tap also sends onResult(null, null, true, true) to the form
	 * callback.
	 */
	boolean submitButtonState = true;

	/**
	 * pointer to self for passing to update states
	 */
	public SubmitStateListener formField = this;

	public CheckBoxFieldView( final Context context )
	{
		super( context );
		initViews( context );
	}

	private void initViews( final Context context )
	{
		final View v = LayoutInflater.from( context ).inflate( LayoutIds.question_path_checkbox, this, true );
		positiveIcon = (ImageView) findViewById( Id.btn_positive_check );
		// Each icon carries the value it selects as its tag, and the shared click listener reads
		// it back.
		positiveIcon.setTag( true );
		negativeIcon = (ImageView) findViewById( Id.btn_negative_check );
		negativeIcon.setTag( false );
		
		final OnClickListener clickListener = new OnClickListener()
			{
				@Override
				public void onClick( final View v )
				{
					// Ignores taps while read-only and taps on the icon already selected. Once
					// answered, the value can be switched by tapping but not cleared.
					if ( !ro && ( checked == null || !checked.equals( v.getTag() ) ) )
					{
						checked = (Boolean) v.getTag();
						if ( formListener != null )
						{
							Log.d( "QPCheckBoxView", "checkbox onClick" );
							// The refresh flag is true only when no change listener is bound.
							formListener.onResult( fieldName, getValue(), (checkedChangeListener == null), false );
						}
						if ( checkedChangeListener != null )
						{
							// Passes this view as the submit-state listener so the change listener
							// can mark a pending sub-form. The boolean it returns is not used on
							// this path.
							checkedChangeListener.onCheckedChanged( CheckBoxFieldView.this, checked, formField );
						}
						if ( submitButtonState && formListener != null )
						{
							formListener.onResult( null, null, true, true );
						}
						updateImages();
					}
				}

			};
		
		positiveIcon.setScaleType( ImageView.ScaleType.FIT_XY );
		positiveIcon.setOnClickListener( clickListener );
		negativeIcon.setScaleType( ImageView.ScaleType.FIT_XY );
		negativeIcon.setOnClickListener( clickListener );

		// The inflated icon pair is 140 by 75 dp. The field itself fills the width at the same
		// height, with the icons pushed to the right.
		final int width = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources().getDisplayMetrics() );
		final int height = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources().getDisplayMetrics() );
		
		v.setLayoutParams( new LinearLayout.LayoutParams( width, height ) );
		setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, height ) );
		setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );

		applyBackground();
	}

	@Override
	protected int[] onCreateDrawableState( final int extraSpace )
	{
		// Reserves two extra slots for the merged state. Read-only takes priority over the fault
		// state, which is shown whenever the field is required, answered or not.
		final int[] drawableState = super.onCreateDrawableState( extraSpace+2 );

		if ( ro )
		{
			mergeDrawableStates( drawableState, DrawableStates.READONLY_STATE );
		}
		else if ( isRequired() )
		{
			mergeDrawableStates( drawableState, DrawableStates.FAULT_STATE );
		}
		
		return drawableState;
		
	}

	private void applyBackground()
	{
		setBackgroundDrawable( getResources().getDrawable( DrawableIds.qp_generic_right ) );
		setPadding( 0, 0, 10, 0 );
	    refreshDrawableState();

	}

	final void updateImages()
	{
		// Error icons mark a required, unanswered field. An unanswered optional field shows both
		// icons off, and an answered one lights only the matching icon.
		if ( checked == null && required )
		{
			positiveIcon.setImageResource( DrawableIds.ic_check_ok_error );
			negativeIcon.setImageResource( DrawableIds.ic_check_cross_error );
		}
		else if ( checked == null )
		{
			positiveIcon.setImageResource( DrawableIds.ic_check_ok_false );
			negativeIcon.setImageResource( DrawableIds.ic_check_cros_false );
		}
		else
		{
			positiveIcon.setImageResource( checked == true ? DrawableIds.ic_check_ok_true : DrawableIds.ic_check_ok_false );
			negativeIcon.setImageResource( checked == false ? DrawableIds.ic_check_cros_true : DrawableIds.ic_check_cros_false );
		}
	}

	@Override
	public boolean isEditable()
	{
		return ro;
	}

	@Override
	public final String getValue()
	{
		return checked == null ? null : (checked == true ? "true" : "false");
	}

	@Override
	public void setValue( final String valueS )
	{
		if ( valueS != null )
		{
			// The view is disabled while the value and icons change, then re-enabled only if it is
			// not read-only.
			setEnabled( false );
			// Any string other than exactly "true", such as "yes" or "TRUE", becomes false.
			checked = valueS.equals( "true" );
			updateImages();
			setEnabled( !ro );
		}
		else
		{
			setEnabled( false );
			checked = null;
			updateImages();
			setEnabled( !ro );
		}
	}

	@Override
	public void setReadOnly( final boolean isReadOnly )
	{
		ro = isReadOnly;
		setEnabled( !ro );
	}

	@Override
	public void setRecordField( final QuestionField field )
	{
		// A missing field or value leaves the current answer untouched and only logs an error.
		if ( field != null && field.getValue() != null )
		{
			setValue( field.getValue() );
		}
		else
		{
			Log.e( "QPCheckBoxView", "Null field added! Should be " + fieldName );
		}
	}

	@Override
	public void setFormListener( final PathCallback listener )
	{
		formListener = listener;
	}
	
	private void setOnCheckedChangeListener( final CheckedChangeListener listener )
	{
		if ( listener == null ) {
			throw new IllegalArgumentException("OnCheckedChangeListener cannot be null!");
		}
		
		checkedChangeListener = listener;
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
		// The name also becomes the view tag, so the field can be found with findViewWithTag.
		setTag( this.name );
	}

	@Override
	public boolean handleAttribute( final String name, final String value )
	{
		return false;
	}

	@Override
	public void setFieldName( final String fieldName )
	{
		this.fieldName = fieldName;
	}

	@Override
	public String getFieldName()
	{
		return this.fieldName;
	}

	@Override
	public void setRequired( final boolean required )
	{
		// The background and icons are refreshed only when the flag actually changes.
		if (this.required != required) {
			this.required = required;
			applyBackground();
			updateImages();
		}
		
	}

	@Override
	public boolean isRequired()
	{
		return required;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public void setLabel( final String label )
	{
		this.label = label;
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public void bindTarget( final EventListener target )
	{
		// The target must implement CheckedChangeListener, or the cast throws; other event types
		// are ignored.
		if ( target.getType() == EventType.CHANGED )
		{
			setOnCheckedChangeListener( (CheckedChangeListener)target );
		}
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
	public void setViewWidth( final int width )
	{
		setLayoutParams( new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT ) );
	}

	@Override
	public void setSourceFile( final int loadedFrom ) {}

	@Override
	public int getSourceFile() {
		return -1;
	}

	@Override
	public void setMaskingField( final String field ) {}
	
	@Override
	public boolean hasValue()
	{
		final String value = getValue();
		// Because getValue returns only "true", "false" or null, this is true exactly when an
		// answer is set.
		return value != null && value.trim().length() != 0;
	}

	@Override
	public int getViewWidth()
	{
		return LayoutParams.FILL_PARENT;
	}

	@Override
	public void setVisibility( final boolean visible )
	{
		setVisibility( visible ? View.VISIBLE : View.GONE );
	}

	@Override
	public void saveState( final Bundle response )
	{
	}

	@Override
	public void setActiveState( final Bundle state )
	{
	}

	@Override
	protected void setCurrentValue( final Boolean newValue )
	{
		// A null argument keeps the current answer but still notifies the form callback.
		if ( newValue != null )
		{
			checked = newValue;
		}

		if ( formListener != null )
		{
			formListener.onResult( fieldName, getValue(), false, false );
		}
		// The change listener runs only when the answer differs from the clearValue baseline. Its
		// result records whether a sub-form is now showing.
		if ( checkedChangeListener != null && isValueChanged() )
		{
			setIsShowingSubForm( checkedChangeListener.onCheckedChanged( CheckBoxFieldView.this, checked, null ) );
		}
		updateImages();
	}

	@Override
	protected Boolean getCurrentValue()
	{
		return checked;
	}

	@Override
	public void clearValue()
	{
		// Does not clear the answer; it records it as the baseline for isValueChanged. isComplete
		// then stays false until the answer changes again.
		savedValue = checked;
	}

	@Override
	public boolean isComplete()
	{
		// Complete needs a bound change listener, an answer different from the baseline and no
		// open sub-form.
		return isFilled() && isValueChanged() && !isSubFormOpen();
	}

	private boolean isValueChanged()
	{
		// Compares references. Values produced by autoboxing, as from the icon tags and from
		// setValue, are the shared Boolean.TRUE and Boolean.FALSE objects, so for those this works
		// like equality, with null unequal to either.
		return checked != savedValue;
	}

	@Override
	public boolean isFilled()
	{
		// Filled here means only that a change listener is bound, not that an answer is set.
		return checkedChangeListener != null;
	}

	@Override
	public boolean isExpandable()
	{
		return getRequestFocusInNewBody();
	}

	@Override
	public String getFocusDirection()
	{
		return getNewBodyFocusDirection();
	}

	@Override
	public boolean isSubFormOpen()
	{
		return subFormShowing;
	}

	@Override
	public void setIsShowingSubForm( final boolean showing )
	{
		subFormShowing = showing;
	}

	@Override
	public void setInputType( final int type )
	{
	}
	
	@Override
	public void setSubmitButtonState( final boolean state ) {
		submitButtonState = state;
	}
}
