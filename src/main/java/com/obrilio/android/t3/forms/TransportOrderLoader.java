package com.obrilio.android.t3.forms;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.t3.settings.T3Settings;
import com.obrilio.android.util.ResultListener;
import com.obrilio.android.util.UriQueryTask;

/**
 * Loads a TransportOrder from a cursor
 */
class TransportOrderLoader extends UriQueryTask {

	// ---------
	// Members
	// ---------

	// Passed to the lock check of the loaded order.
	private final boolean locked;

	// ------------------
	// AsyncTask Members
	// -----------------
	/*
	 * (non-Javadoc)
	 * @see
	 * com.obrilio.android.util.UriQueryTask#convertCursor(android.database
	 * .Cursor)
	 */
	@Override
	public TransportOrder[] convertCursor(Cursor cursor) {
		return loadOrders(cursor);
	}

	// -------------
	// Constructors
	// -------------

	public TransportOrderLoader(Context context,
			ResultListener<TransportOrder> listener) {
		super(context.getContentResolver(), listener);
		// This is read once at construction, so a later change to the setting does not affect this
		// loader.
		locked = T3Settings.getInstance(context).isForceOrderboxFirst();
	}

	// ----------------
	// Private Methods
	// ----------------
	public TransportOrder[] loadOrders(Cursor cursor) {
		TransportOrder order = null;

		// Only the first row is used. With an empty cursor the result is an array holding one
		// null, never an empty array.
		if (cursor.moveToFirst()) {
			// build the order
			order = new TransportOrder(cursor);
			// Get order items
			order.queryOrderItems(resolver);

			// Get last destination and origin
			order.queryNavigation(resolver);

			// Get settings
			try {
				// A settings failure is only logged, so the order is still returned with its items
				// and navigation.
				order.querySettings(resolver);
			} catch (MessageFormatException e) {
				Log.e("TransportOrderForm", "Exception querySettings!", e);
			}

			// Get total children
			order.queryTotalChildren(resolver);

			// The lock check runs after all the other queries have filled in the order.
			order.checkIsLocked(resolver, locked);
		}
		// return a single object, not a vector
		return new TransportOrder[] { order };
	}
}
