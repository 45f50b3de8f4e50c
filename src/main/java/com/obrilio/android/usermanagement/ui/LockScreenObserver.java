/*
 * Content observer that, on each change at AUTH_STATUS_URI, makes its owning lock screen re-run
 * the status query with token 1, so onQueryComplete refreshes the display.
 */
package com.obrilio.android.usermanagement.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

class LockScreenObserver extends ContentObserver {
    final BaseLockScreenView owner;
    
    public LockScreenObserver(BaseLockScreenView owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // The owner's lastActivityTime is sent as the only selection argument, with no selection
        // string.
        owner.queryHandler.startQuery(1, null, UserManagementContract.AUTH_STATUS_URI, null, null,
            new String[]{String.valueOf(owner.lastActivityTime)}, null);
    }
}
