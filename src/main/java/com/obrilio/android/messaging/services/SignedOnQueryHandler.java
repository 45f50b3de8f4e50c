/*
 * Receives the results of the asynchronous signed-on count query and passes the count on to its
 * monitor.
 */
package com.obrilio.android.messaging.services;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class SignedOnQueryHandler
	extends AsyncQueryHandler {

	final SignedOnMonitor owner;

	public SignedOnQueryHandler( final SignedOnMonitor _owner,
		final ContentResolver resolver ) {
		super( resolver );
		this.owner = _owner;
	}

	@Override
	protected void onQueryComplete( final int token, final Object cookie, final Cursor c ) {
		switch ( token ) {
			case 1:
				try {
					// Only token 1 is handled; a null or empty cursor sends no update, and the
					// cursor is closed in every case.
					if ( c != null && c.moveToFirst() ) {
						this.owner.onCountChanged( c.getInt( 0 ) );
					}
				} finally {
					if ( c != null ) {
						c.close();
					}
				}
				break;
		}
	}

}
