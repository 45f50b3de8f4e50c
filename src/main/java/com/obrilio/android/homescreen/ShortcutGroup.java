/*
 * Collects the apps of one HomeSection and renders them. A single app is shown as its own view;
 * several are shown as one button with the section's icon and title, which reports a click to the
 * SectionSelectionListener. Ordering comes from the section's number, and number updates are
 * passed on to each app.
 */
package com.obrilio.android.homescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the shortcuts of one section. A single shortcut is shown directly,
 * several are shown as one section button.
 *
 */
public class ShortcutGroup implements View.OnClickListener, HomeScreenItem {

    private final HomeSection section;
    private final SectionSelectionListener listener;
    private final List<AppItem> items;

    /**
     * Creates a new shortcut group.
     * @param section
     * @param listener
     */
    public ShortcutGroup(HomeSection section, SectionSelectionListener listener) {
        this.items = new ArrayList<AppItem>();
        this.section = section;
        this.listener = listener;
    }

    /**
     * Adds a new shortcut to this group.
     * @param item
     */
    public void addItem(AppItem item) {
        items.add(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View createView(Context context) {
        final View view;
        // With no items the result is null, so callers must handle a group that shows nothing.
        switch (items.size()) {
            case 0:
                view = null;
                break;
            case 1:
                view = items.get(0).createView(context);
                break;
            default:
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(LayoutResources.button, null);
                final ImageView icon = (ImageView)view.findViewById(ViewIds.ivIcon);
                TextView title = (TextView)view.findViewById(ViewIds.tvTitle);
                // The icon gets its own touch listener, which also delivers the click on release.
                // Taps elsewhere on the button reach onClick through the view's click listener.
                icon.setOnTouchListener(new ButtonTouchListener(this, icon, view));
                icon.setImageResource(section.getIconRes());
                title.setText(section.getTitleRes());
                view.setOnClickListener(this);
                break;
        }
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int comparePriority(HomeScreenItem item) {
        // Integer.compare avoids the overflow a subtraction could hit; equal section numbers
        // compare as 0.
        return Integer.compare(getPriority(), item.getPriority());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPriority() {
        return section.getNumber();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Called from the multi-item button, through both its touch listener and its click
        // listener.
        listener.onSectionSelected(section);
    }

    /**
     * Updates the number shown by all shortcuts.
     * @param context
     */
    @Override
    public void updateNumber(Context context) {
        for (HomeScreenItem item: items) {
            item.updateNumber(context);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(HomeScreenItem o) {
        // Natural order matches comparePriority, so sorting a list of items orders them by section
        // number.
        return comparePriority(o);
    }
}
