/*
 * A ListView that sizes itself to its content in onMeasure when either dimension is not EXACTLY.
 * It gets a view for every adapter position, attaches any that are not yet children, measures each
 * one, and takes the widest width and the summed heights plus dividers. These totals plus padding
 * are then capped by AT_MOST specs or used as they are for UNSPECIFIED, while EXACTLY dimensions
 * keep their spec size.
 */
package com.obrilio.android.lib.dialog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScaleListView extends ListView {
    public ScaleListView(Context context) {
        super(context);
    }

    public ScaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * set the list view have the exact height according to the data list
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass runs first, and setMeasuredDimension at the end replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // current MeasureSpec mode && size
        int curWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int curWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int curHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int curHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no adapter, the list counts as having zero items.
        int dataCount = (getAdapter() == null) ? 0 : getAdapter().getCount();

        // Both stay 0 when there are no items or both specs are EXACTLY, so in the empty case a
        // non-exact dimension comes out as its padding alone.
        int maxWidth = 0;
        int totalHeight = 0;

        // for AT_MOST, EXACTLY, or UNSPECIFIED need to calculate content size
        if (dataCount <= 0 || (curWidthMode == MeasureSpec.EXACTLY && curHeightMode == MeasureSpec.EXACTLY)) {
            // nothing need to do
        } else {
            // Position i is paired with child i, so an existing child is passed to getView for
            // reuse, and a new view is attached at index i.
            for (int i = 0; i < dataCount; ++i) {
                View childView = getChildAt(i);
                View newView = getAdapter().getView(i, childView, this);
                if (childView == null) { // not attached yet
                    AbsListView.LayoutParams layoutParmas = (AbsListView.LayoutParams) newView.getLayoutParams();
                    if (layoutParmas == null) {
                        layoutParmas = new AbsListView.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        newView.setLayoutParams(layoutParmas);
                    }
                    addViewInLayout(newView, i, layoutParmas); // Attach view
                }

                // Uses margin-aware measuring when the params carry margins. Both branches pass
                // the parent's full specs with no space counted as used.
                if (newView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    measureChildWithMargins(newView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                } else {
                    measureChild(newView, widthMeasureSpec, heightMeasureSpec);
                }

                maxWidth = Math.max(maxWidth, newView.getMeasuredWidth());
                totalHeight += newView.getMeasuredHeight();
            }

            // One divider between each pair of rows; for example, 5 rows with 2 px dividers add 8
            // px.
            int dividerHeight = getDividerHeight() * (dataCount - 1);
            totalHeight += dividerHeight;
        }

        int calWidth = totalHeight;
        if (curWidthMode == MeasureSpec.EXACTLY) {
            calWidth = curWidthSize;
        } else {
            // Example: a widest row of 300 plus 16 padding on each side gives 332, and under
            // AT_MOST 320 the width becomes 320.
            int preferredWidth = maxWidth + getPaddingLeft() + getPaddingRight();
            if (curWidthMode == MeasureSpec.AT_MOST) {
                calWidth = Math.min(curWidthSize, preferredWidth);
            } else { // MeasureSpec.UNSPECIFIED
                calWidth = preferredWidth;
            }
        }

        int calHeight = totalHeight;
        if (curHeightMode == MeasureSpec.EXACTLY) {
            calHeight = curHeightSize;
        } else {
            // Example: 4 rows of 48 plus 3 dividers of 1 give 195, and 8 padding top and bottom
            // make 211, which an AT_MOST size then caps.
            int preferredHeight = totalHeight + getPaddingTop() + getPaddingBottom();
            if (curHeightMode == MeasureSpec.AT_MOST) {
                calHeight = Math.min(curHeightSize, preferredHeight);
            } else { // MeasureSpec.UNSPECIFIED
                calHeight = preferredHeight;
            }
        }

        setMeasuredDimension(calWidth, calHeight);
    }
}
