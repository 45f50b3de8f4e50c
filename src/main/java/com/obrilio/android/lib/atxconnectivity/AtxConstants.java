/*
 * Declares no members; the class is empty.
 */
package com.obrilio.android.lib.atxconnectivity;

public final class AtxConstants {
}
