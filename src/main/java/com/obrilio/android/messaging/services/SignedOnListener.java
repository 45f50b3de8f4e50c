package com.obrilio.android.messaging.services;

/**
 * Called only when the flag flips, not on every recount.
 */
public interface SignedOnListener {

	/**
	 * Sent when the signed on state is changed.
	 * @param signedOn the new signed on state
	 */
	public void onSignedOnChanged( boolean signedOn );

}
