/*
 * Declares a final class with no members beyond the default constructor.
 */
package com.obrilio.android.homescreen;

public final class EmptyHolder {

}
