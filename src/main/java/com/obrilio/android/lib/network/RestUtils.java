/*
 * An empty final class with no members.
 */
package com.obrilio.android.lib.network;

public final class RestUtils {
}
