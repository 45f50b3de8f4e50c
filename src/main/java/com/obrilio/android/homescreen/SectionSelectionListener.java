package com.obrilio.android.homescreen;

/**
 * Listener for section selections.
 *
 */
public interface SectionSelectionListener {

    /**
     * Called when a section is selected.
     * @param section
     */
    public void onSectionSelected(HomeSection section);
}
