/*
 * Declares an empty public class with no fields or methods.
 */
package com.obrilio.android.charterapp.services;

public class LicenseHolder
{
}
