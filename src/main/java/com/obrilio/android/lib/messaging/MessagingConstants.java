/*
 * A final class with no members; it cannot be subclassed and carries no values.
 */
package com.obrilio.android.lib.messaging;

public final class MessagingConstants {
}
