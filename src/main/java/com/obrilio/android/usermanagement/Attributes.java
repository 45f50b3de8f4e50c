package com.obrilio.android.usermanagement;

/** Attribute resource identifiers; this application declares none. */
public final class Attributes {
}
