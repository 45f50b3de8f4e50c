package com.obrilio.android.lib.keyboard.actions;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.obrilio.android.lib.atxconnectivity.ServerATXActivity;
import com.obrilio.android.lib.notification.ObriLioMethodIntent;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.util.MediaStoreUris;

/**
 * Each factory wraps an intent started with startActivityForResult; code is the request code the
 * result comes back with in targetActivity.
 */
public final class ImageIntents
{
    /**
     * Try to capture an image with the embedded camera.
     * 
     * @return capture an image.
     */
    public static ObriLioMethodIntent imageCaptureIntent(Activity targetActivity, int code)
    {
        // No EXTRA_OUTPUT is set, so the camera app decides how the picture is returned in the
        // result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return new ObriLioMethodIntent(intent, IntentMethod.startActivityForResult,
                                        targetActivity, code);
    }

    /**
     * Fetch an image through the ServerATXActivity.
     * 
     * @return an intent to fetch an image through the ServerATXActivity.
     */
    public static ObriLioMethodIntent serverImageIntent(Activity targetActivity, int code)
    {
        Intent atxIntent = new Intent(targetActivity, ServerATXActivity.class);
        atxIntent.putExtra("extra_file_type", "image/*");
        atxIntent.putExtra("extra_max_file_size", -1);

        return new ObriLioMethodIntent(atxIntent, IntentMethod.startActivityForResult,
                                        targetActivity, code);
    }

    /**
     * Browse through the phone for an image.
     * 
     * @return an intent to fetch an image from the phone.
     */
    public static ObriLioMethodIntent pickImageIntent(Activity targetActivity, int code)
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStoreUris.imageContentUri);

        photoPickerIntent.setType("image/*");

        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        return new ObriLioMethodIntent(photoPickerIntent, IntentMethod.startActivityForResult,
                                        targetActivity, code);
    }
}
