/*
 * Holds one int constant, which the compiler inlines into any code that reads it.
 */
package com.obrilio.android.homescreen;

public final class XmlResources {
    public static final int home_screen_preferences = 2131034116;
}
