/*
 * Declares a single callback method, onChanged, taking no arguments and returning nothing.
 */
package com.obrilio.android.usermanagement.services;

public interface ServiceCallback {
  void onChanged();
}
