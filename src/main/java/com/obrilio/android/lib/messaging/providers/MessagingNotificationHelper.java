package com.obrilio.android.lib.messaging.providers;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.lib.messaging.MessageStrings;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.lib.notification.NotificationRecord;
import com.obrilio.android.lib.numberdialog.AppIntents;

/**
 * Keeps the home screen's notifications for unread text messages and transport orders in step
 * with the provider, through {@link NotificationRecord}. With nothing unread the notification is
 * removed.
 */
public final class MessagingNotificationHelper {

    static final Uri TEXT_NOTIFICATION_URI = Uri.parse("notification://com.obrilio.android.messaging/text");
    static final Uri ORDER_NOTIFICATION_URI = Uri.parse("notification://com.obrilio.android.messaging/order");

    private static final String STATUS_ICON = "notification";

    private MessagingNotificationHelper() {
    }

    /**
     * @param count number of text messages just received; 0 or -1 only refresh the notification
     * @param silent true to update the status bar only, false to alert (LED, dialog) until confirmed
     */
    public static void notifyTextMessage(final Context context, final int count, final boolean silent) {
        final int unread = count(context, MessagingProviderInfo.TEXTMESSAGE_URI,
                "direction = ? AND TMreadTime IS NULL", new String[] {"1"});
        if (unread <= 0) {
            NotificationRecord.deleteNotification(context, TEXT_NOTIFICATION_URI);
            return;
        }
        final Resources res = context.getResources();
        final String total = res.getString(MessageStrings.notification_text_message_total, unread);
        notify(context, TEXT_NOTIFICATION_URI, AppIntents.createMessagingIntent(context), unread,
                res.getString(MessageStrings.title_view_message), total,
                res.getString(MessageStrings.info_received_txt), silent);
    }

    /**
     * @param silent true to update the status bar only, false to alert (LED, dialog) until confirmed
     */
    public static void notifyOrderMessage(final Context context, final boolean silent) {
        final String selection = "direction = ? AND readTime IS NULL AND NOT transportOrder.state = ?";
        final String[] args = new String[] {"1", "3"};
        final int unread = count(context, MessagingProviderInfo.TRANSPORTORDER_URI, selection, args);
        if (unread <= 0) {
            NotificationRecord.deleteNotification(context, ORDER_NOTIFICATION_URI);
            return;
        }
        final int urgent = count(context, MessagingProviderInfo.TRANSPORTORDER_URI, selection + " AND message.priority = ?",
                new String[] {"1", "3", "2"});
        final Resources res = context.getResources();
        final String total = urgent > 0
                ? res.getString(MessageStrings.notification_to_message_total_priority, urgent)
                : res.getString(MessageStrings.notification_to_message_total, unread);
        notify(context, ORDER_NOTIFICATION_URI, AppIntents.createOrderBoxIntent(context), unread,
                res.getString(MessageStrings.title_view_order), total,
                res.getString(MessageStrings.info_received_to), silent);
    }

    private static void notify(final Context context, final Uri uri, final android.content.Intent statusIntent,
            final int number, final String title, final String total, final String received, final boolean silent) {
        final NotificationRecord record = new NotificationRecord(uri, silent ? 0 : 2);
        record.setStatusIcon(STATUS_ICON);
        record.setStatusTitle(total);
        record.setStatusInfo(received);
        record.setStatusNumber(number);
        record.setStatusIntent(statusIntent, IntentMethod.startActivity);
        record.setDialogShow(!silent);
        record.setDialogTitle(title);
        record.setDialogMessage(total);
        record.saveAndNotify(context, silent);
    }

    private static int count(final Context context, final Uri uri, final String selection, final String[] args) {
        int result = 0;
        final Cursor c = context.getContentResolver().query(uri, new String[] {"COUNT(*)"}, selection, args, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    result = c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        return result;
    }
}
