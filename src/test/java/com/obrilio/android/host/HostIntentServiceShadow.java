package com.obrilio.android.host;

import android.app.IntentService;

import org.robolectric.annotation.Implements;

/**
 * An IntentService's shadow is a {@link HostServiceShadow} too, so that its stopSelf(startId) after
 * each request stops it only when no later request is queued, as on Android.
 */
@Implements(IntentService.class)
public class HostIntentServiceShadow extends HostServiceShadow {
}
