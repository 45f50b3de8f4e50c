/*
 * Builds explicit intents for two activities and asks a settings service to change the system
 * locale. For each activity intent, a package check picks where the class is resolved: in the
 * caller's own package, or else in a fixed other package. Callers still have to start the returned
 * intents.
 */
package com.obrilio.android.lib.numberdialog;

import android.content.Context;
import android.content.Intent;

import com.obrilio.android.util.CharterSupport;

public final class AppIntents {
    public static Intent createOrderBoxIntent(Context context) {
        Intent intent = new Intent();
        // setClassName(Context, String) takes the package from the context, so the activity must
        // exist in the calling app.
        if (CharterSupport.isCharterApp(context)) {
            intent.setClassName(context, "com.obrilio.android.t3.forms.activities.OrderBox");
        } else {
            intent.setClassName("com.obrilio.android.t3", "com.obrilio.android.t3.forms.activities.OrderBox");
        }
        return intent;
    }

    public static Intent createMessagingIntent(Context context) {
        Intent intent = new Intent();
        if (CharterSupport.isCharterApp(context)) {
            intent.setClassName(context, "com.obrilio.android.messaging.activities.MainMessageActivity");
        } else {
            intent.setClassName("com.obrilio.android.messaging", "com.obrilio.android.messaging.activities.MainMessageActivity");
        }
        return intent;
    }

    /**
     * The language travels in the extraLanguage extra. Whether the locale actually changes is up
     * to the receiving service.
     */
    public static void setSystemLocale(Context context, String language) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.android.settings", "com.android.settings.LocalePickerService");
        serviceIntent.putExtra("extraLanguage", language);
        if (context.startService(serviceIntent) == null) {
        }
    }
}
