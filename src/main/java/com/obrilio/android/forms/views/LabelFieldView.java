/*
 * Shows a read-only value as white text in a row 45 dp high, with a label background drawable.
 * Only valueView is added to the layout; setName stores the name and writes it to nameView. The
 * name also serves as the Bundle key: setActiveState writes the current text under it, and
 * saveState restores that text when present. A name should therefore be set before either of those
 * calls.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.t3.forms.actions.EventListener;

/**
 * QPLabel handles a read-only field and label
 */
public class LabelFieldView extends LinearLayout implements ViewElement {

    private final TextView nameView;
    private final TextView valueView;
    private String name;

    public LabelFieldView(Context context) {
        super(context);

        this.nameView = new TextView(context);
        this.valueView = new TextView(context);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 45 dp to pixels and truncates: at density 1.5, 67.5 becomes 67.
        final int rowHeight = Float.valueOf(45 * scale).intValue();

        // Width 205 and the paddings are raw pixels; only the row height is density-scaled.
        nameView.setLayoutParams(new LinearLayout.LayoutParams(205, rowHeight));
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        nameView.setTextColor(Color.WHITE);
        nameView.setPadding(10, 0, 0, 0);

        valueView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        valueView.setTextColor(Color.WHITE);
        valueView.setPadding(20, 0, 0, 0);

        addView(valueView);
        
        // The row spans the parent width with small pixel margins on each side.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        layoutParams.setMargins(5, 1, 5, 1);
        this.setLayoutParams(layoutParams);

        applyStyle();
    }


    private void applyStyle() {
        Drawable background = this.getResources().getDrawable(DrawableIds.qp_label);
        this.setBackgroundDrawable(background);
    }

    @Override
    public void setName(String name) {
        this.name = name;
        nameView.setText(this.name);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setValue(String value) {
        valueView.setText(value);
    }

    @Override
    public String getValue() {
        // TextView text is never null here; after setValue(null) this returns an empty string.
        return valueView.getText().toString();
    }


	@Override
	public boolean handleAttribute(String key, String value) {
		return false;
	}


	@Override
	public View getView() {
		return this;
	}


	@Override
	public void bindTarget(EventListener eventListener) {
	}


	@Override
	public int getViewWidth() {
		return LayoutParams.MATCH_PARENT;
	}


	@Override
	public void setViewWidth(int width) {
		// Replaces the constructor's params: the margins are dropped and the height becomes
		// WRAP_CONTENT instead of the 45 dp row height.
		setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}


	@Override
	public void setVisibility(boolean isVisible) {
		this.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
	}
	@Override
	public void setActiveState(Bundle activeBundle) { 
		// activeBundle must be non-null; the value is stored under the current name.
		activeBundle.putString(name, getValue());
	}


	@Override
	public void saveState(Bundle activeBundle) { 
		// If the key is absent, the displayed text is left unchanged.
		if (activeBundle.getString(name) != null) {
			setValue(activeBundle.getString(name));
		}
	}


	@Override
	public void setSourceFile(int sourceCodeFromList) {
		// Not implemented.
	}


	@Override
	public int getSourceFile() {
		// Not implemented.
		return -1;
	}
}
