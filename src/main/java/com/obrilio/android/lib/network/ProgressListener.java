/*
 * Receives upload progress from ProgressFileEntity as a whole percentage.
 */
package com.obrilio.android.lib.network;

public interface ProgressListener {
    public void onProgress(int pct);
}
