/*
 * Supplies the license-management pass by returning the string form of a value built from a fixed
 * literal.
 */
package com.obrilio.android.charterapp.services;

import com.obrilio.appmanagement.licensemanagement.ObfuscatedValue;
import com.obrilio.appmanagement.licensemanagement.PassProvider;

class CharterPassProvider implements PassProvider {

    final CharterAppData appData;

    CharterPassProvider(CharterAppData appData) {
        this.appData = appData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPass() {

        // A new wrapper is built on each call, so every call derives the pass from the same
        // literal.
        ObfuscatedValue key = new ObfuscatedValue("PASSWORD_PLACEHOLDER");
        return key.getString();
    }
}
