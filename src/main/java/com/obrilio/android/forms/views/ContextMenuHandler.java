package com.obrilio.android.forms.views;

import android.view.ContextMenu;
import android.view.MenuInflater;

/**
 * Interface that allows the view to add items to it's own context
 * menu
 *
 */
public interface ContextMenuHandler extends ContextMenu.ContextMenuInfo
{
    /**
     * Inflates the menu instances associated with this instance
     * of the handler
     */
    public void inflateMenu(MenuInflater inflater,
                            ContextMenu menu);

    /**
     * Handles the selection of a given item
     *
     * @return TRUE if the event has been consumed, FALSE otherwise
     */
    public boolean onMenuItem(int itemId);
}
