/*
 * Declares an empty final class with no fields or methods.
 */
package com.obrilio.android.usermanagement.services;

public final class ServiceConstants {
}
