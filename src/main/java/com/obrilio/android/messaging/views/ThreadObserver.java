/*
 * Reacts to any change at a row's URI, including changes the app makes itself, by requerying that
 * URI through the row. Callbacks run on the query handler's thread.
 */
package com.obrilio.android.messaging.views;

import android.database.ContentObserver;

class ThreadObserver extends ContentObserver {
	// Reference back
    final MessageRowView owner;

    public ThreadObserver(MessageRowView owner, QueryHandler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
    	owner.startQuery(owner.uri); // Requeries without the selection of the original query.
    }

}
