/*
 * Final holder class that declares no constants to reference.
 */
package com.obrilio.android.lib.dialog;

public final class AttrRes {
}
