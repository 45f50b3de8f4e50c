package com.obrilio.android.messaging.services;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.services.GenericHttpResultListener;

import java.io.File;

/**
 * Reports the outcome of one mass memory file upload back to the FileUploadService that waits for
 * it: on success the file is moved to its "uploaded" folder and its queue row is removed, on error
 * the failure is counted and reported. Either way the waiting service is released.
 */
class MassMemoryUploadStatusListener implements GenericHttpResultListener {

    private final FileUploadService service;
    private final Uri file;
    private final String targetPath;
    private final int rowId;

    MassMemoryUploadStatusListener(FileUploadService service, Uri file, String targetPath, int rowId) {
        this.service = service;
        this.file = file;
        this.targetPath = targetPath;
        this.rowId = rowId;
    }

    @Override
    public void onResult(String response) {
        onUploaded();
    }

    @Override
    public void onFileResult(Uri result) {
        onUploaded();
    }

    @Override
    public void onError(int errorCode, String message) {
        service.failedCount++;
        service.reportSdCardError(targetPath, errorCode + " " + message);
        release();
    }

    @Override
    public void onProgress(int p) {
        service.showUploadProgress(p, service.currentIndex, service.totalCount);
    }

    private void onUploaded() {
        if (targetPath != null) {
            File source = new File(file.getPath());
            File targetDir = new File(Environment.getExternalStorageDirectory(), targetPath);
            if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                Log.e(FileUploadService.TAG, "Cannot create " + targetDir);
            }
            if (!source.renameTo(new File(targetDir, source.getName()))) {
                Log.e(FileUploadService.TAG, "Cannot move " + source + " to " + targetDir);
            }
        }
        service.getContentResolver().delete(MessagingProviderInfo.MASSMEMORYFILES_URI, "_id=?",
                new String[]{String.valueOf(rowId)});
        service.successCount++;
        release();
    }

    private void release() {
        synchronized (FileUploadService.uploadLock) {
            service.uploadInProgress = false;
            FileUploadService.uploadLock.notifyAll();
        }
    }
}
