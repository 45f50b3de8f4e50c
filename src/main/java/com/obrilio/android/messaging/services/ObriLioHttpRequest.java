/*
 * Builds a REST request that carries the device's basic-auth credentials and a User-Agent
 * containing the app version code.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;

import com.obrilio.android.lib.messaging.providers.ObriLioIdentifier;
import com.obrilio.android.lib.network.HttpMethod;
import com.obrilio.android.lib.network.RestRequest;
import com.obrilio.android.messaging.MessagingApplication;

import org.apache.http.message.BasicHeader;

public class ObriLioHttpRequest
	extends RestRequest {

	public ObriLioHttpRequest( final Context context, final String resourceUri,
		final HttpMethod httpMethod ) {
		this( context, resourceUri, httpMethod, true );
	}

	public ObriLioHttpRequest( final Context context, final String resourceUri,
		final HttpMethod httpMethod, final boolean absolute ) {
		super( resourceUri, httpMethod, absolute );

		final int versionCode = MessagingApplication.getVersionCode( context );

		// Needs MessagingPreferences.getInstance to have run first, or this throws
		// IllegalStateException; getIdentifier then throws IllegalArgumentException when the fleet
		// or box id is 0, so no request can be built before both ids are set.
		final MessagingPreferences preferences = MessagingPreferences.requireInstance();
		final ObriLioIdentifier identifier = preferences.getIdentifier();

		// The fleet id and box id, as decimal strings, become the two basic-auth credentials.
		this.addHeader( RestRequest.createBasicAuthHeader(
			String.valueOf( identifier.getFleetId() ), String.valueOf( identifier.getBoxId() ) ) );
		this.addHeader( new BasicHeader( "User-Agent", "Fleetlink-T3/"
			+ String.valueOf( versionCode ) ) );
	}

}
