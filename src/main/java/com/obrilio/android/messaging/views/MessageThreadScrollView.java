/*
 * Scroll view that puts every added child into one vertical LinearLayout and tracks the lowest
 * point the viewport has reached. Each scroll that moves that point lower notifies the children
 * implementing ShownListener that lie fully above it, and each layout resets it to the view's
 * height.
 */
package com.obrilio.android.messaging.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrilio.android.views.ObservableScrollView;

/**
 * {@link ObservableScrollView} with a custom {@link #getChildAt(int)} that wraps all
 * children in a single container.
 * <p>
 * This class allows children to be aware of being visible.
 */
public class MessageThreadScrollView extends ObservableScrollView {

    private LinearLayout container;
    private int visibleBottom = 0;

    public MessageThreadScrollView(Context context) {
        super(context);
        setupContainer(context);
    }

    public MessageThreadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupContainer(context);
    }

    public MessageThreadScrollView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        setupContainer(context);
    }

    /**
     * The container is added through super.addView, which bypasses the overrides below that route
     * later children into it.
     */
    public final void setupContainer(Context context) {
        container = new LinearLayout(context);
        android.widget.FrameLayout.LayoutParams lp =
                new android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);

        super.addView(container, lp);
    }

    @Override
    public void addView(View child) {
        addToContainer(child, null);
    }

    @Override
    public void addView(View child, int index) {
        addToContainer(child, Integer.valueOf(index));
    }

    /**
     * The two int arguments are ignored, and the child is appended at the end.
     */
    @Override
    public void addView(View child, int index, int width) {
        addToContainer(child, null);
    }

    private void addToContainer(View child, Integer index) {
        if (index != null)
            container.addView(child, index.intValue());
        else
            container.addView(child);
    }

    @Override
    public void removeAllViews() {
        container.removeAllViews();
    }

    /**
     * Returns the container for any index, so a caller asking for child 0 or any other child gets
     * the wrapper, not an added view.
     */
    @Override
    public View getChildAt(int index) {
        return container;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        boolean changed = false;
        // visibleBottom only grows while scrolling: with a height of 800, scrolling to t=300
        // raises it to 1100 and notifies, while scrolling back to t=100 leaves it unchanged and
        // sends nothing.
        if (visibleBottom < t + getHeight()) {
            visibleBottom = t + getHeight();
            changed = true;
        }

        if (changed)
            notifyVisibleChildren();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        visibleBottom = getHeight();
    }

    /**
     * Notify any visible children that implement {@link ShownListener} that
     * they are visible.
     */
    public void notifyVisibleChildren() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // A child counts as shown when both of its edges are at or above visibleBottom, so a
            // child spanning 900 to 1050 qualifies at 1100. Children already shown are notified
            // again on each increase.
            if (child instanceof ShownListener && child.getTop() <= visibleBottom
                    && child.getBottom() <= visibleBottom)
                ((ShownListener) child).onShown();
        }
    }


}
