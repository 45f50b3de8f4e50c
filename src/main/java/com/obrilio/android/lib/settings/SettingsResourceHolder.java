/*
 * An empty final class with no members or behaviour.
 */
package com.obrilio.android.lib.settings;

public final class SettingsResourceHolder {
}
