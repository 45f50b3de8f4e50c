/*
 * Starts the driver change form or the sign-on form by implicit action string, passing the given
 * string as the "usercode" extra.
 */
package com.obrilio.android.lib.questionpath.launcher;

import android.content.Context;
import android.content.Intent;

public final class IntentLauncher {
    public static void openDriverChangeForm(Context context, String str) {
        Intent intent = new Intent("com.obrilio.android.intent.action.OPEN_DRIVER_CHANGE_FORM");
        intent.putExtra("usercode", str);
        // NEW_TASK lets a context that is not an activity start the form, and SINGLE_TOP reuses
        // the form instead of stacking a copy when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openSignonForm(Context context, String str) {
        Intent intent = new Intent("com.obrilio.android.intent.action.OPEN_SIGNON_FORM");
        intent.putExtra("usercode", str);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
