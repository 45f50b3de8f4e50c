package com.obrilio.android.views;

/**
 * Declares no members; being final, it cannot be extended.
 */
public final class ViewConstants 
{
}// end class
