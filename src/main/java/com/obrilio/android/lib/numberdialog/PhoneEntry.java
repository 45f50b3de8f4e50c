/*
 * One phone number with a display name that starts empty and is filled in after the contact's rows
 * are read.
 */
package com.obrilio.android.lib.numberdialog;

class PhoneEntry {
    private final String number;
    private String name = "";

    public PhoneEntry(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }
}
