/*
 * Immutable description of one contact action: the dialog title, the intent action and URI prefix
 * used for a chosen number, and the flags that select which contact rows count.
 */
package com.obrilio.android.lib.numberdialog;

public class ContactAction {
    private final String title;
    private final String uriPrefix;
    private final String action;
    private final int flags;

    public ContactAction(String title, String uriPrefix, String action, int flags) {
        this.title = title;
        this.uriPrefix = uriPrefix;
        this.action = action;
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public String getTitle() {
        return title;
    }

    public String getUriPrefix() {
        return uriPrefix;
    }

    public String getAction() {
        return action;
    }
}
