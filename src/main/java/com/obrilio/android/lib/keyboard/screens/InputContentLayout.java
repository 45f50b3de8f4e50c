/*
 * Relative layout that holds a screen's content views. Keyboard views one level down inside a
 * LinearLayout child get this layout's own width and height specs instead of the ones that
 * LinearLayout gave them.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrilio.android.lib.keyboard.ObrilioKeyBoardView;

/**
 * Relative layout that also passes its own measure specs to the ObrilioKeyBoardView children
 * found inside its LinearLayout children.
 */
public class InputContentLayout extends RelativeLayout {

    public InputContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InputContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputContentLayout(Context context) {
        super(context);
    }

    /**
     * Measures nested ObrilioKeyBoardViews with the specs given to this layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent pass runs first, so its measurement of each keyboard view is replaced by the
        // one below; keyboard views nested deeper, or placed directly in this layout, are not
        // re-measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LinearLayout linearLayout;
        for (int i=0; i<getChildCount(); ++i) {
            if (getChildAt(i) instanceof LinearLayout) {
                linearLayout = (LinearLayout) getChildAt(i);
                for (int j=0; j<linearLayout.getChildCount(); ++j) {
                    if (linearLayout.getChildAt(j) instanceof ObrilioKeyBoardView) {
                        ((ObrilioKeyBoardView)linearLayout.getChildAt(j)).measure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
        }
    }
}
