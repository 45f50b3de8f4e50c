package com.obrilio.android.usermanagement.services.identification;

import android.content.Context;
import android.database.Cursor;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

/**
 * Finds the card in use on a source type.
 */
public final class CardNumberLookup {

	/**
	 * @return the card number of the open source row of this type, or null when there is none.
	 */
	public static String findCardNumber(final Context context, final int source) {
		String cardNumber = null;
		Cursor cursor = context.getContentResolver().query(UserManagementContract.SOURCE_URI,
				new String[]{"cardNr"}, "source = ? AND outTime IS NULL AND cardNr IS NOT NULL",
				new String[]{String.valueOf(source)}, "inTime DESC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					cardNumber = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return cardNumber;
	}
}
