/*
 * A full-width button that opens the SubOrderBox activity for one transport entry. Its label comes
 * from a format string filled with the index given at construction, and its value is a URI kept in
 * uri. A click puts that URI into the intent's data. The remaining ViewElement methods either do
 * nothing or report fixed values.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.activities.SubOrderBox;

public class TransportDetailsView extends Button implements ViewElement {

    private String name;
    
    /**
     * Set only by setValue and read by the click handler and getValue.
     */
    Uri uri;

    public TransportDetailsView(Context context, int index) {
        super(context);
        // 55dp high, for example 110px at density 2.0.
        final int height = Float.valueOf(55.0F * (this.getResources().getDisplayMetrics().density)).intValue();
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent intent = new Intent(getContext(), SubOrderBox.class);
                // If setValue has not been called, uri is null and the intent carries no data.
                intent.setData(uri);
                Log.d("QPTransportDetails", "Opening SubOrderBox " + uri);
                getContext().startActivity(intent);
            }
		});
        setTextSize(26.0f);
        setTextColor(0xFF808082);
        setGravity(Gravity.CENTER);
        applyBackground();
        // The index fills the format string. For example, index 3 is formatted as the integer 3
        // into format_transport_detail.
        setText(String.format(context.getString(StringIds.format_transport_detail), Integer.valueOf(index)));
    }
    
    private void applyBackground() {
        final Drawable d = getResources().getDrawable(DrawableIds.qp_transport_details);
        final Drawable image = getResources().getDrawable(DrawableIds.qp_generic_right);
        final Drawable[] layers = new Drawable[2];
        layers[0] = image;
        // The transport drawable is painted over the arrow image, because later layers draw on
        // top.
        layers[1] = d;
        final LayerDrawable layerDrawable = new LayerDrawable(layers);
        setBackgroundDrawable(layerDrawable);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setValue(String value) {
        uri = Uri.parse(value);
    }

    @Override
    public String getValue() {
        // Requires an earlier setValue call, because uri is null until then.
        return uri.toString();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindTarget(EventListener listener) {
    }

    @Override
    public boolean handleAttribute(String name, String value) {
        return false;
    }

    @Override
    public void setViewWidth(int width) {
    }

    @Override
    public int getViewWidth() {
        // Always FILL_PARENT, because setViewWidth changes nothing.
        return LayoutParams.FILL_PARENT;
    }

    @Override
    public void setVisibility(boolean visible) {
        // Hidden maps to GONE, so the button takes no layout space.
        setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActiveState(Bundle state) {
    }

    @Override
    public void saveState(Bundle state) {
    }
    
    @Override
    public void setSourceFile(int sourceFileId) {
    }

    @Override
    public int getSourceFile() {
        return -1;
    }
}
