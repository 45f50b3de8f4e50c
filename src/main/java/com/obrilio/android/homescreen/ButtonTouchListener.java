/*
 * Touch handler for a section button's icon that forwards a completed tap to its group.
 */
package com.obrilio.android.homescreen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Darkens the icon while pressed and clicks the group on release.
 */
class ButtonTouchListener implements View.OnTouchListener {

    final ShortcutGroup group;
    final ImageView icon;
    final View view;

    ButtonTouchListener(ShortcutGroup group, ImageView icon, View view) {
        this.group = group;
        this.icon = icon;
        this.view = view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            icon.setColorFilter(0x50000000);
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                group.onClick(view);
            }
            icon.clearColorFilter();
        }
        // Returning true consumes the gesture, which keeps the UP and CANCEL events coming after
        // DOWN.
        return true;
    }
}
