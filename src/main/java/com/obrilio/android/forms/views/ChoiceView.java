/*
 * Displays one selectable choice as an icon with a text label, and holds a separate string value
 * for the selection. Form attributes fill it in: "label" sets translated text, and "icon" loads an
 * image from a URI or, failing that, from a resource. The icon's touch listener darkens the icon
 * while pressed and, on release, calls the stored click listener with the whole ChoiceView. The
 * copy constructor builds a new view with the same text, icon drawable, value, listener and layout
 * parameters.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.questionpath.QuestionPathBitmapCache;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

public class ChoiceView extends LinearLayout implements ViewElement
{
	private final QuestionPathOperations questionPath;
	
	private String value;
	ImageView icon;
	private TextView labelView;
	OnClickListener clickListener;

	public ChoiceView( final Context context, final QuestionPathOperations questionPath )
	{
		super(context);
		initViews();
		this.questionPath = questionPath;
	}

	public ChoiceView( final ChoiceView from )
	{
		super( from.getContext() );
		initViews();
		
		// The final field must be assigned in every constructor; the copy uses the same operations
		// object as the source.
		questionPath = from.questionPath;
		
		if ( from.labelView.getText() != null ) {
			setText( from.labelView.getText().toString() );
		}
		
		this.setImageDrawable( from.icon.getDrawable() );
		this.value = from.value;
		// Goes through the overridden setOnClickListener so the copy's touch handler also gets the
		// listener.
		this.setOnClickListener( from.clickListener );
		if ( from.getLayoutParams() != null ) {
			this.setLayoutParams( from.getLayoutParams() );
		}
	}

	private void initViews() {
		inflate(getContext(), LayoutIds.qp_choice, this);

		icon = (ImageView)findViewById(Id.qp_choice_image_view);
		icon.setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					// Darkens the icon with a translucent black filter while it is pressed.
					icon.setColorFilter(0x50000000);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					// Only a release fires the click; a cancelled gesture just removes the filter.
					// clickListener must be set by then, since it is called without a null check.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						clickListener.onClick( ChoiceView.this );
					}
					icon.clearColorFilter();
				}
				// Consuming every event keeps the icon's own click handling from running.
				return true;
			}
		});
		labelView = (TextView)findViewById(Id.qp_choice_text_view);
	}

	public final void setImageDrawable( final Drawable image )
	{
		icon.setImageDrawable( image );
	}

	public final void setText( final String text )
	{
		labelView.setText( text );
	}

	public void setTextColor( final int color ) {
		labelView.setTextColor( color );
	}

	@Override
	public void setName( final String name )
	{
		setText( name );
	}

	@Override
	public String getName()
	{
		final CharSequence t = labelView.getText();
		return t != null ? t.toString() : null;
	}

	@Override
	public void setValue( final String value )
	{
		this.value = value;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	public boolean handleAttribute( final String name, final String value )
	{
		boolean result = true;
		
		 if ( name.equals( "label" ) )
		{
			// The label text is looked up through the translation utility for the current form id.
			setName( QuestionUtils.translate( questionPath.getCurrentFormId(), value ) );
		}
		else if ( name.equals( "icon" ) )
		{
			if ( !QuestionPathBitmapCache.getInstance().loadImageFromUri( value, icon ) )
			{
				// When the URI cannot be loaded, the value is passed to loadImageResource with
				// ic_other as the default drawable.
				QuestionPathBitmapCache.getInstance().loadImageResource( value, DrawableIds.ic_other, icon );
			}
		}
		else
		{
			// Unknown attribute names are reported as unhandled.
			result = false;
		}
		
		return result;
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public void bindTarget( final EventListener listener )
	{
	}

	@Override
	public void setViewWidth( final int width )
	{
		setLayoutParams( new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT ) );
	}

	@Override
	public final void setOnClickListener( final OnClickListener l ) {
		// Keeps its own reference because View has no public getter for its click listener; the
		// touch handler and the copy constructor both read it.
		this.clickListener = l;
		super.setOnClickListener(l);
	}
	
	@Override
	protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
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
	public void setSourceFile( final int loadedFrom ) {}

	@Override
	public int getSourceFile() {
		return -1;
	}


}
