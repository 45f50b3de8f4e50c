/*
 * Checks a fixed version URL for a newer build and, if there is one, downloads the package to
 * external storage and opens the system installer on it. The JSON names both the version and the
 * target file name, and resolveInside checks that name so the file stays under the storage
 * directory. As an IntentService, each request runs on a worker thread, and every failure is
 * logged rather than thrown.
 */
package com.obrilio.android.charterapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends IntentService {

    private static String versionUrl = "https://updates.example/app/version.json";
    private static String apkUrl = "https://updates.example/app/CharterApp.apk";

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONObject versionData = JsonFetcher.fetchJson(versionUrl);
            // getString throws JSONException when a key is missing, which ends the check at the
            // JSON catch.
            String publishedVer = versionData.getString("version");
            String filename = versionData.getString("filename");
            String packageName = getApplicationContext().getPackageName();
            // Stays 0 when the package lookup fails, and 0 fails the currentVer > 1 test below, so
            // no download happens.
            int currentVer = 0;
            try {
                currentVer = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("DownloadService", "Exception", e);
            }
            double pVer = Double.parseDouble(publishedVer);
            Log.i("DownloadService", "Current version: " + currentVer + ", published version: " + pVer);
            // Example: published "5" parses to 5.0, so with installed versionCode 4 the download
            // runs and with 5 it does not. A non-numeric version makes parseDouble throw, which
            // ends in the general catch.
            if (pVer > currentVer && currentVer > 1) {
                try {
                    URL url = new URL(apkUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // Resolving before any stream is opened means a rejected name throws
                    // IOException before the file is created.
                    File target = resolveInside(Environment.getExternalStorageDirectory(), filename);
                    InputStream input = new BufferedInputStream(url.openStream());
                    try {
                        OutputStream output = new FileOutputStream(target);
                        try {
                            // Copies in 1024-byte chunks until read returns -1. The nested finally
                            // blocks close the output and then the input even when a write fails.
                            byte data[] = new byte[1024];
                            int count;
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // NEW_TASK is needed because the activity is started from a service, not from
                    // an activity.
                    promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(promptInstall);
                } catch (IOException e) {
                    Log.e("DownloadService", "IOException while downloading update", e);
                }
            }
        } catch (JSONException e) {
            Log.e("DownloadService", "IOException while parsing JSON", e);
        } catch (Exception e) {
            Log.e("DownloadService", "Unexpected exception in download service", e);
        }
    }

    /**
     * Canonical paths resolve '..' segments and links before the prefix test. The prefix ends with
     * a separator so that a sibling folder sharing the base name fails. With base /d/dl, 'a.apk'
     * passes, while '../a.apk' (/d/a.apk) and any path under /d/dl2 are rejected.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("File name outside download folder: " + name);
        }
        return target;
    }
}
