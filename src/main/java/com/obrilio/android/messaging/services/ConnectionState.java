/*
 * Marks whether a home base is connected or waiting out a retry delay.
 */
package com.obrilio.android.messaging.services;

public enum ConnectionState
{
    connected,
    retrying
}
