/*
 * Supplies the license manager with this app's settings: the license file name, the app name, a
 * device-derived system ID, and key and password providers. Both providers receive this object, so
 * they can reach its context; the key provider uses it to open its key store asset.
 */
package com.obrilio.android.charterapp.services;

import android.content.Context;

import com.obrilio.android.charterapp.device.DeviceId;
import com.obrilio.appmanagement.licensemanagement.AppData;
import com.obrilio.appmanagement.licensemanagement.KeyProvider;
import com.obrilio.appmanagement.licensemanagement.PassProvider;

public class CharterAppData extends AppData {

    final Context context;

    public CharterAppData(Context context) {

        this.context = context;
    }

    public String getLicenseFileName() {

        return "license.gcl";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAppName() {
        return "CharterApp";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSystemID() {

        DeviceId deviceId = new DeviceId(context);
        // A new DeviceId is built on each call, so the ID is whatever it reports for the current
        // context.
        return deviceId.getId().toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KeyProvider getKeyProvider() {

        return new CharterKeyProvider(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PassProvider getPassProvider() {

        return new CharterPassProvider(this);
    }
}
