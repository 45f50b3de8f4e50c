package com.obrilio.android.lib.network;

/**
 * Connection options passed to a Rest Executor when opening it.
 */
public interface ConnectionOptions {
}
