/*
 * Makes a button act as a form field. It records whether it was pressed, reports the press to the
 * form callback and then passes the click on to the event given to bindTarget. A CLICKED binding
 * makes this view its own click listener. On the first click it sets valueSet, calls the form
 * callback, then hands the listener over to the bound event and replays the click so the event
 * receives it. The button reports a value only when it is marked required.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.formmodel.QuestionField;

public class ButtonFieldView extends Button implements View.OnClickListener, FieldView
{
	private String name;
	private String fieldName;
	
	private PathCallback formListener;
	private EventListener pendingEvent;
	
	private boolean valueSet = false;
	private boolean required = false;
	
	public ButtonFieldView( final Context context )
	{
		super( context );
		// The height is 55 dp in pixels, truncated by intValue. At density 1.5 that is 82.5,
		// giving 82 px.
		final Float d = ( getResources().getDisplayMetrics().density ) * 55;
		setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, d.intValue() ) );
		setTextSize( TypedValue.COMPLEX_UNIT_SP, 26 );
		setTextColor( 0xff808082 );
		setGravity( Gravity.CENTER );
		setBackgroundResource( DrawableIds.qp_generic_button );
	}
	
	@Override 
	public void setName( final String name ) 
	{
		this.name = name;
	}
	
	@Override
	public String getName() 
	{
		return this.name;
	}
	
	@Override
	public boolean hasValue() {
		// A button that is not required always returns false. A required one returns true once it
		// has been clicked or given a non-null value.
		return required ? valueSet : false;
	}

	@Override
	public void setValue( final String value ) 
	{
		// Only marks the button as set: the text stays as it is, and a null value does not reset
		// the flag.
		if (value != null) {
			valueSet = true;
		}
	}
	
	@Override
	public String getValue()
    {
		// The value is the button's current text, but only for a required button that has been
		// set; otherwise it is null.
		return required? (valueSet? getText().toString(): null): null;
    }
	
	@Override
	public boolean handleAttribute( final String name, final String value ) 
	{
		return false;
	}
	
	@Override
	public View getView() 
	{
		return this;
	}

	@Override
	public void bindTarget( final EventListener target ) 
	{
		switch ( target.getType() )
		{			
		// Only CLICKED targets are bound; other event types are ignored.
		case CLICKED:
			setOnClickListener( this );
			pendingEvent = target;
			break;
		}
	}
	
	@Override
	public void setViewWidth( final int width ) {
		// Replaces the 55 dp height from the constructor with WRAP_CONTENT.
		setLayoutParams( new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT ) );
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
	public void saveState( final Bundle response ) {}
	
	@Override
	public void setActiveState( final Bundle state ) {}

	@Override
	public void setFieldName( final String fieldName ) 
	{
		this.fieldName = fieldName;
	}

	@Override
	public String getFieldName() {
		// Falls back to the name when no field name has been set.
		return this.fieldName != null ? this.fieldName : this.name;
	}

	@Override
	public void setReadOnly( final boolean isReadOnly ) 
	{
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void setRequired( final boolean required ) {
		this.required = required;
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	@Override
	public void setLabel( final String label ) 
	{
        if (label != null) {
            Log.d("QPButtonView", "setting Button text: "+label);
            setText(label);
        } else {
            Log.w("QPButtonView", "Try to set button label null!");
        }
	}

	@Override
	public String getLabel() {
		final CharSequence label = getText();
		return label == null ? null : label.toString();
	}
	
	@Override
	public void setRecordField( final QuestionField field ) {}

	@Override
	public void setMaskingField( final String mask ) {}

	@Override
	public void setFormListener( final PathCallback listener ) {
		this.formListener = listener;
	}

	@Override
	public void setLabelWidth( final int width ) {}

	@Override
	public int getLabelWidth() {
		return 0;
	}
	
	@Override
	public void setSourceFile( final int loadedFrom ) {}
	
	@Override
	public int getSourceFile() {
		return -1;
	}
	
	@Override
	public void onClick( final View v ) 
	{
		valueSet = true;
		
		// The refresh flag comes from the bound event, and is false when none is bound.
		boolean isRefresh = false;
		if (pendingEvent != null) {
			isRefresh = pendingEvent.isRefresh();
		}
		
		if (formListener != null) {
			// Sends the fieldName field as it is, without the name fallback that getFieldName
			// applies.
			formListener.onResult( fieldName, "clicked", isRefresh, false );
		}
		if ( this.pendingEvent != null )
		{
			// The bound event must implement OnClickListener, or the cast throws. After this swap
			// the event stays as the listener, so later clicks go straight to it without reaching
			// this method; performClick delivers the current click to it.
			setOnClickListener( (OnClickListener)pendingEvent );
			performClick();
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
}
