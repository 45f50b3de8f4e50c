package com.obrilio.android.lib.locationfence;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Provider URIs all share one authority. fencesUri with an id appended addresses a single fence,
 * as in delete.
 */
public final class LocationFencingContract implements BaseColumns {
	
    // Reference path for your LocationFence provider
    public static final Uri contentAuthorityUri = Uri.parse("content://com.obrilio.android.locationfencing.provider.LocationFencingContentProvider");
    public static final Uri activeUri = Uri.withAppendedPath(LocationFencingContract.contentAuthorityUri, "locationFence_active");
    public static final Uri fencesUri = Uri.withAppendedPath(LocationFencingContract.contentAuthorityUri,  "locationFence");
    public static final Uri pointIndexUri = Uri.withAppendedPath(LocationFencingContract.contentAuthorityUri,  "locationFence/pointIndex");
    public static final Uri reachedUri = Uri.withAppendedPath(LocationFencingContract.contentAuthorityUri, "locationreached");

}
