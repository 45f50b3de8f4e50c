/*
 * Receives the Uri that loadIconUriAsync resolves, on that method's worker thread.
 */
package com.obrilio.android.t3.providers;

import android.net.Uri;

public interface UriCallback {
    void onResult(Uri uri);
}
