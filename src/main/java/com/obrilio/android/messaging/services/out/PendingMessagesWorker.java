/*
 * Supplies SendMessagesWorker with one home base and a query for its sendable pending messages.
 * The active network type is captured at construction. It is used both in the query path and by
 * the base class, which sends only if the current type is not lower.
 */
package com.obrilio.android.messaging.services.out;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.obrilio.android.util.NetworkUtils;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.messaging.services.HomeBase;

/**
 * Queries the DB for pending messages, sends them and update the DB
 */
public class PendingMessagesWorker extends SendMessagesWorker {

    final OutService service;
    private final HomeBase homeBase;

    public PendingMessagesWorker(OutService service, Context context, HomeBase homeBase) {
        super(context);
        this.service = service;
        // super(context) runs first, so a null context is rejected before a null home base.
        if (null == homeBase) {
            throw new IllegalArgumentException("home base should not be null");
        }
        this.homeBase = homeBase;
        this.networkType = NetworkUtils.getActiveNetworkType(getContext());
    }

    @Override
    protected HomeBase getHomeBase() {
        return homeBase;
    }

    @Override
    protected Cursor queryPendingMessages(ContentResolver contentResolver, HomeBase homeBase) {
        // Path segments in order: destination id, the network type captured at construction, and
        // the home base's current time.
        return contentResolver.query(MessagingProviderInfo.PENDING_MESSAGE_ELIGIBLE_URI.buildUpon()
                .appendPath(String.valueOf(this.homeBase.destId))
                .appendPath(String.valueOf(this.networkType))
                .appendPath(String.valueOf(homeBase.getCurrentTime())).build(), null, null, null, null);
    }
}
