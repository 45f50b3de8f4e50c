/*
 * Outcomes of one message send, which run maps to status, retry and loop decisions.
 */
package com.obrilio.android.messaging.services.out;

public enum SendResult {
    OK, NOK, NOK_RETRY, NOK_CLIENT_ERROR, NO_CONNECTION, AVOID_SENDING_PENDING
}
