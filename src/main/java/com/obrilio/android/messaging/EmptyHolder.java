/*
 * Declares a final class with no fields or methods of its own.
 */
package com.obrilio.android.messaging;

public final class EmptyHolder {}
