package com.obrilio.android.util;

import android.net.Uri;
import android.provider.MediaStore;

public final class MediaStoreUris
{
	/** The images of the external media store */
	public static final Uri imageContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
}
