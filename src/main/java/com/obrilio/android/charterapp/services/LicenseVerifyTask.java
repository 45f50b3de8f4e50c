/*
 * Reads the license file from app-private storage, has the license manager verify and parse it,
 * and reports one of three outcomes: valid with the license attached, unavailable on a read
 * failure, or invalid with the exception attached. It runs off the UI thread as an AsyncTask and
 * uses the owning service both to read the file and to send the broadcasts.
 */
package com.obrilio.android.charterapp.services;

import android.content.Intent;
import android.os.AsyncTask;

import com.obrilio.appmanagement.licensemanagement.InvalidLicenseException;
import com.obrilio.appmanagement.licensemanagement.License;
import com.obrilio.appmanagement.licensemanagement.LicenseManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Verifies the stored license and broadcasts the result.
 */
class LicenseVerifyTask extends AsyncTask {

    final LicenseService service;

    LicenseVerifyTask(LicenseService service) {

        this.service = service;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast succeeds because LicenseService passes a String[]; an array of any other
        // runtime type would throw ClassCastException.
        return verifyLicense((String[]) objects);
    }

    protected Void verifyLicense(String... params) {

        CharterAppData appData = new CharterAppData(service.getApplicationContext());
        LicenseManager licenseManager = new LicenseManager(appData);
        try {
            // A missing file surfaces as FileNotFoundException, which is an IOException, so it
            // leads to the unavailable broadcast.
            InputStream in = service.openFileInput(appData.getLicenseFileName());
            ByteArrayOutputStream bao;
            try {
                bao = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // Appends every chunk until read signals the end. An empty file yields an empty
                // byte array, which is still passed to verify.
                while ((count = in.read(buffer)) > 0) {
                    bao.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            // If verify throws, getLicense and the valid broadcast are skipped.
            licenseManager.verify(bao.toByteArray());
            License license = licenseManager.getLicense(bao.toByteArray());
            Intent i = new Intent("com.obrilio.android.intents.action.CHARTER_LICENSE_VALID");
            i.putExtra("license", license);
            service.sendBroadcast(i);
        } catch (IOException ex) {
            Intent i = new Intent("com.obrilio.android.intents.action.CHARTER_LICENSE_UNAVAILABLE");
            i.putExtra("licenseException", ex);
            service.sendBroadcast(i);
        } catch (InvalidLicenseException ex) {
            Intent i = new Intent("com.obrilio.android.intents.action.CHARTER_LICENSE_INVALID");
            i.putExtra("licenseException", ex);
            service.sendBroadcast(i);
        }
        return null;
    }
}
