package com.obrilio.android.forms.parser;

/**
 * NONE is the normal close; only STORE keeps the session.
 */
public enum FormExit {
    NONE, // Exiting the form by regular way, so a closing of the form.
    CANCEL, // The form is cancelled.
    STORE, // The form is stored in the current session.
    HOME // We have to move from the current form to the start menu.
}
