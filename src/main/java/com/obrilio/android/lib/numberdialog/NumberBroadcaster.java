/*
 * Both methods send the same action and extras to a service and differ only in the number. The
 * reset uses -1, so receivers must read -1 as a reset rather than a count.
 */
package com.obrilio.android.lib.numberdialog;

import android.content.Context;
import android.content.Intent;

import com.obrilio.android.util.CharterSupport;

public final class NumberBroadcaster {
    /**
     * Service intent selected by its action, in the home screen's package. extra_class names the
     * target whose number is updated.
     */
    public static void sendUpdateNumber(Context context, String className, int number) {
        Intent intent = new Intent("com.obrilio.android.action.intent.UPDATE_NUMBER");
        intent.putExtra("extra_number", number);
        intent.putExtra("extra_class", className);
        // setPackage limits the action-based intent to the single package returned by
        // resolvePackageName for the home screen default.
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.homescreen"));
        context.startService(intent);
    }

    /**
     * Equivalent to sendUpdateNumber with number -1.
     */
    public static void sendResetNumber(Context context, String className) {
        Intent intent = new Intent("com.obrilio.android.action.intent.UPDATE_NUMBER");
        intent.putExtra("extra_number", -1);
        intent.putExtra("extra_class", className);
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.homescreen"));
        context.startService(intent);
    }
}
