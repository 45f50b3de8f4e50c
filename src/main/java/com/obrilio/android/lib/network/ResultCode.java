/*
 * Outcome kinds; OK is set only after a response arrives.
 */
package com.obrilio.android.lib.network;

public enum ResultCode {

  NO_CONNECTION,
  INVALID_PARAMETERS,
  NOK,

  OK;
}
