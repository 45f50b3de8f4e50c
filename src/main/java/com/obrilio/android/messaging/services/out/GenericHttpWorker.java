/*
 * Runs one HTTP request built from a URL, optional headers, body and upload file, and reports the
 * outcome through a ResultReceiver. run builds the request, forwards upload progress, and executes
 * the request on the given RestExecutor between open and close. It then sends code 2 with the
 * result on success or code 1 with an error code on failure. A status below 400 counts as success;
 * a response without a status line yields error code 3 when a network is available and 2 when not.
 * The response file is then removed unless its URI went to the receiver.
 */
package com.obrilio.android.messaging.services.out;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.util.NetworkUtils;
import com.obrilio.android.lib.network.HttpMethod;
import com.obrilio.android.lib.network.ProgressListener;
import com.obrilio.android.lib.network.RestExecutor;
import com.obrilio.android.lib.network.RestRequest;
import com.obrilio.android.lib.network.RestResponse;
import com.obrilio.android.messaging.services.ObriLioHttpRequest;
import com.obrilio.android.messaging.services.HomeBase;

import java.io.File;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class GenericHttpWorker implements Runnable {

    private final String url;
    private final Header[] headers;
    final ResultReceiver receiver;
    private final HttpMethod httpMethod;
    private final File file;
    private final String body;
    private final Context context;
    /**
     * When true, the request is built to keep the response file, and on success its URI goes to
     * the receiver as fileResult.
     */
    private final boolean keepFile;
    private final RestExecutor client;
    /**
     * Set during run to the HTTP status when a status line exists, to 3 or 2 when it is missing,
     * and left at 0 when execute returned null.
     */
    private int errorCode = 0;

    public GenericHttpWorker(Context context, String url, Header[] headers, String body,
            HttpMethod httpMethod, ResultReceiver receiver, File file, boolean keepFile, final RestExecutor client) {
        this.url = url;
        this.headers = headers;
        this.receiver = receiver;
        this.httpMethod = httpMethod;
        this.body = body;
        this.file = file;
        this.keepFile = keepFile;
        this.context = context;
        this.client = client;

    }

    @Override
    public void run() {

        final String TAG = "GenHttpWorker";
        boolean resultFlag = false;
        String resultString = null;
        final RestRequest request = new ObriLioHttpRequest(context, url, httpMethod, keepFile);

        Log.v(TAG, "Performing http " + httpMethod + " on URI '" + request.getUrl() + "'");

        if (headers != null) {
            for (Header header : headers) {
                request.addHeader(header);
                Log.v(TAG, String.format("Header: '%s':'%s'", header.getName(), header.getValue()));
            }
        }

        if (body != null) {
            request.setBody(body);
        }

        if (null != file) {
            request.setFileWithProgress(file, new ProgressListener() {

                // Starts at 0, so a first report of 0 is not forwarded; reports 0, 5, 5, 10 send
                // only 5 and 10, each as code 3 with a progress extra.
                private int lastProgress = 0;

                @Override
                public synchronized void onProgress(int progress) {

                    if (progress != lastProgress) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("progress", progress);
                        if (receiver != null) {
                            receiver.send(3, bundle);
                        }
                        lastProgress = progress;
                    }
                }
            });
        }

        // open and close bracket the single execute call, so the client is already closed when the
        // response is examined below.
        client.open(TAG, null);
        final RestResponse result = client.execute(request);
        client.close();
        StatusLine statusLine = null;

        if (result != null) {
            resultString = HomeBase.handleResultStatus(context, result);
            statusLine = result.getStatusLine();
            if (null != statusLine) {
                int responseCode = statusLine.getStatusCode();
                // check code
                errorCode = responseCode;
                // Example: 201 or 304 counts as success, while 400 and 500 count as failure.
                if (responseCode < HttpStatus.SC_BAD_REQUEST) {
                    resultFlag = true;
                } else {
                    resultFlag = false;
                }
            } else {
                resultFlag = false;
                if (NetworkUtils.isNetworkAvailable(context)) {
                    errorCode = 3;
                } else {
                    errorCode = 2;
                }
            }
        }

        if (resultFlag) {
            final Bundle bundle = new Bundle();
            bundle.putString("genericResult", resultString);
            // result is non-null whenever resultFlag is true, since resultFlag is only set inside
            // the non-null branch.
            if (keepFile && result != null) {
                bundle.putString("fileResult", result.getUri().toString());
            }
            if (receiver != null) {
                receiver.send(2, bundle);
            } else {
                Log.w(TAG, "mReceiver is null!");
            }
        } else {
            if (statusLine != null) {
                Log.e(TAG, "Error while performing generic http request on '" + request.getUrl()
                        + "' http error code: " + statusLine.getStatusCode());
            } else {
                // Also reached when execute returned null, in which case the bundle carries error
                // code 0.
                Log.e(TAG, "Got an error while performing generic http request on '"
                        + request.getUrl() + "': probably no connection");
            }
            final Bundle bundle = new Bundle();
            bundle.putInt("errorcode", errorCode);
            bundle.putString("reason", "");

            if (receiver != null) {
                receiver.send(1, bundle);
            } else {
                Log.w(TAG, "mReceiver is null!");
            }
        }

        // Runs after the receiver was notified. The response file is kept when its URI
        // went out as fileResult.
        if (result != null && !(resultFlag && keepFile && receiver != null)) { // clean up
            deleteTempFile(result.getUri());
        }
    }

    /**
     * Turns the URI into a file and deletes it; a null URI is ignored, and a missing file is
     * logged as a failure just like a failed delete.
     */
    private static void deleteTempFile(URI fileUri) {
        if (null != fileUri) {
            File tempFile = new File(fileUri);
            if (tempFile.exists() && tempFile.delete()) {
                Log.d("GenHttpWorker", "Temp message file was deleted successfully " + fileUri);
            } else {
                Log.e("GenHttpWorker", "Failure. Temp message file was not deleted successfully " + fileUri);
            }
        }
    }
}
