/*
 * Declares no fields or methods, and being final it cannot be subclassed.
 */
package com.obrilio.android.resources2;

public final class ResourceIds
{
}
