package com.obrilio.android.forms.parser;

import android.content.Context;

/**
 * Interface for listening to the opening of a form.
 *
 * This method is called once the Form is ready to be viewed.
 */
public interface OpenListener {
    /**
     * Once a Form is opened, this method gets called.
     *
     * @param aContext
     *        The context of this current activity.
     */
    void onOpen(final Context aContext);
}
