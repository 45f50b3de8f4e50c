/*
 * Gives the license manager its key store, the store's password and the certificate alias, opening
 * the store from the app's bundled assets through the shared app data context.
 */
package com.obrilio.android.charterapp.services;

import com.obrilio.appmanagement.licensemanagement.KeyProvider;
import com.obrilio.appmanagement.licensemanagement.ObfuscatedValue;

import java.io.IOException;
import java.io.InputStream;

class CharterKeyProvider implements KeyProvider {

    final CharterAppData appData;

    CharterKeyProvider(CharterAppData appData) {
        this.appData = appData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyStorePass() {

        ObfuscatedValue key = new ObfuscatedValue("PASSWORD_PLACEHOLDER");
        return key.getString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getKeyStore() {

        // Returns null instead of throwing when the asset cannot be opened, so callers must check
        // for null. A returned stream is left open for the caller to close.
        InputStream is = null;
        try {
            is = appData.context.getResources().getAssets().open("charterapp.store");
        } catch (IOException e){
            return null;
        }
        return is;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlias() {

        return "charterappcert";
    }
}
