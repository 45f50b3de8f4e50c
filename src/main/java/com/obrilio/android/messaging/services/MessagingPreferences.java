/*
 * Holds the key definitions and typed accessors for the messaging settings in the private
 * shared-preferences file messaging_preferences, with one instance per process. getInstance
 * creates that instance from the first context it receives, and requireInstance hands it out later
 * without a context, so getInstance must have run first. Some getters read through the typed
 * constants with a reader built from the block definition, others read raw SharedPreferences keys,
 * so a key used both ways must be kept in step by hand. Every change to the file is forwarded to
 * MessagingSettingsService.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.ObriLioIdentifier;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.settings.BooleanPreference;
import com.obrilio.android.lib.messaging.settings.FixedIntPreference;
import com.obrilio.android.lib.messaging.settings.IntPreference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.messaging.settings.StringPreference2;
import com.obrilio.android.lib.messaging.settings.content.QueryStringPreference;
import com.obrilio.android.lib.settings.providers.BaseSettingsProvider;

public final class MessagingPreferences
	extends BaseSettingsProvider {

	/** The maximum number of retries (how many times will be tried again). */
	public static final IntPreference MAX_RETRIES = new IntPreference( "MAX_RETRIES", 10, 2 ); //$NON-NLS-1$

	/**
	 * Whether positions are sent regardless of the sign on state.
	 */
	public static final BooleanPreference CONTINUOUS_POSITIONING = new BooleanPreference( "CONTINUOUS_POSITIONING", true, 3 ); //$NON-NLS-1$

	/**
	 * DestID is also one of the keys named inside DESTINATION_ID below, together with
	 * destinationFleetID and destinationBoxID.
	 */
	public static final FixedIntPreference DEST_ID = new FixedIntPreference(
		"DestID", 0 ); //$NON-NLS-1$

	public static final BooleanPreference IS_DEFAULT = new BooleanPreference( "isDefault", false, -1 );

	public static final IntPreference DESTINATION_FLEET_ID = new IntPreference( "destinationFleetID", 0, 0 );

	public static final IntPreference DESTINATION_BOX_ID = new IntPreference( "destinationBoxID", 0, 1 );

	public static final StringPreference2 NAME = new StringPreference2( "name", "", 2 );

	public static final BooleanPreference VISIBLE = new BooleanPreference( "visible", true, 3 );

	public static final BooleanPreference SETTINGS_DESTINATION = new BooleanPreference(
		"settingsDestination", true, 4 );

	/**
	 * Refers to the destinationID, DestID, destinationFleetID and destinationBoxID keys by literal
	 * string, so renaming any of those keys means updating this definition too.
	 */
	public static final QueryStringPreference DESTINATION_ID = new QueryStringPreference(
		"destinationID",
		"0", new int[] { 0, 1 }, MessagingProviderInfo.DESTINATION_JOINLESS_URI,
		MessagingProviderInfo.DESTINATION_DETAIL_URI, "destinationID", "DestID", new String[] {
			"destinationFleetID",
			"destinationBoxID" } );

	public static final FixedIntPreference ID = new FixedIntPreference( "ID", 0 ); //$NON-NLS-1$

	/** Protocol definition for the current destination. */
	public static final IntPreference PROTOCOL = new IntPreference( "protocol", 1, 2 ); //$NON-NLS-1$

	/** IP for the current destination. */
	public static final StringPreference2 IP = new StringPreference2( "ip", "", 3 ); //$NON-NLS-1$

	/** Port for the TCP transfers. */
	public static final IntPreference TCP = new IntPreference( "tcp", 2080, 4 ); //$NON-NLS-1$

	/** Port for the UDP transfers. */
	public static final IntPreference UDP = new IntPreference( "udp", 2080, 5 ); //$NON-NLS-1$

	public static final IntPreference POLLING_INTERVAL = new IntPreference( "pollingInterval", 300, 6 ); //$NON-NLS-1$

	public static final IntPreference LOG_GPS_UDP_TIMES = new IntPreference( "logGpsUdpTimes", 0, 7 ); //$NON-NLS-1$

	/** The UDP type to use. */
	public static final IntPreference UDP_TYPE = new IntPreference( "udpType", 1, 8 ); //$NON-NLS-1$

	// -------------------------------------------

	/**
	 * Fleet id identifier.
	 */
	public static final IntPreference FLEET_ID = new IntPreference(
		"FLEETID", 0, 0 ); //$NON-NLS-1$

	/**
	 * Box id identifier.
	 */
	public static final IntPreference BOX_ID = new IntPreference(
		"BOXID", 0, 1 ); //$NON-NLS-1$

	// -------------------------------------------
	public static final StringPreference2 LICENCE_PLATE = new StringPreference2(
		"LICENCE_PLATE", "", 2 ); //$NON-NLS-1$ //$NON-NLS-2$

	public static final StringPreference2 OWNER_COMPANY = new StringPreference2(
		"OWNER_COMPANY", "", 3 ); //$NON-NLS-1$ //$NON-NLS-2$

	public static final StringPreference2 TRUCK_TYPE = new StringPreference2(
		"TRUCK_TYPE", "", 4 ); //$NON-NLS-1$ //$NON-NLS-2$

	// -------------------------------------------

	/**
	 * Whether we are in Identify Mode.
	 */
	public static final BooleanPreference IDENTIFIED_MODE = new BooleanPreference(
		"IDENTIFIED_MODE", false, 0 ); //$NON-NLS-1$

	/**
	 * The block name matches the shared-preferences file opened in the constructor; getters that
	 * use createDefaultReader build a new reader from it on every call.
	 */
	private static final ProviderBlockDefinition MESSAGING_PREFS = new ProviderBlockDefinition(
		"messaging_preferences" ); //$NON-NLS-1$

	/**
	 * REQUEST, FILENAME and FILETYPE are the keys FileUploadAction watches, and a request value of
	 * 1 is what makes its commit start an upload.
	 */
	public static final IntPreference REQUEST = new IntPreference(
		"request", 0, 0 ); //$NON-NLS-1$

	public static final StringPreference2 FILENAME = new StringPreference2(
		"filename", "", 1 ); //$NON-NLS-1$ //$NON-NLS-2$

	public static final IntPreference FILETYPE = new IntPreference(
		"filetype", 0, 2 ); //$NON-NLS-1$

	public static final BooleanPreference DELETE_AFTER_LOGOFF = new BooleanPreference( "DELETE_AFTER_LOGOFF", false, 0 );

	public static final IntPreference EXPIRATION_TIME = new IntPreference( "EXPIRATION_TIME", 30, 1 );

	// ---------------------------------------------------------------------------------------

	private static volatile MessagingPreferences INSTANCE = null;

	// ---------------------------------------------------------------------------------------

	private MessagingPreferences( final Context context ) {
		super( context );
		this.preferences = context.getSharedPreferences( "messaging_preferences", //$NON-NLS-1$
			Context.MODE_PRIVATE );
		// Registers the instance itself, so every key change in the file reaches
		// onSharedPreferenceChanged; as only one instance is built, this registration happens once
		// per process.
		this.preferences.registerOnSharedPreferenceChangeListener( this );
	}

	public static MessagingPreferences getInstance( final Context context ) {
		// Double-checked locking on the volatile INSTANCE field: the unsynchronised check keeps
		// later calls cheap, and the second check inside the lock stops two threads that both saw
		// null from building two instances. The context from the first call is kept and contexts
		// passed later are ignored.
		if ( INSTANCE == null ) {
			synchronized ( MessagingPreferences.class ) {
				if ( INSTANCE == null ) {
					INSTANCE = new MessagingPreferences( context );
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Throws instead of creating, because no Context is available here. SignedOnMonitor and
	 * ObriLioHttpRequest depend on getInstance having run first.
	 */
	public static MessagingPreferences requireInstance() {
		if ( INSTANCE == null ) {
			throw new IllegalStateException( "initInstance() not called." );
		}
		return INSTANCE;
	}

	// ---------------------------------------------------------------------------------------

	public int getLogGps() {
		int result = 0;
		// A ClassCastException means LOG_GPS was stored under another type; the key is removed so
		// later calls fall back to the default, and this call returns 0.
		try {
			result = this.preferences.getInt( "LOG_GPS", 0 ); //$NON-NLS-1$
		} catch ( final ClassCastException cce ) {
			Log.e( "MessagingPreferences", //$NON-NLS-1$
				"CCE while getting max udp misses lets remove the preference and give back the default" );
			removePreference( this.preferences, "LOG_GPS" );
		}

		return result;
	}

	public int getMaxRetries() {
		return MAX_RETRIES.readValue( MESSAGING_PREFS.createDefaultReader( getContext() ) );
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * The preference delete method.
	 * @param prefs the preferences to edit.
	 * @param keyPreference the key of the preference to remove.
	 * @return true in case was removed.
	 */
	public static boolean removePreference( final SharedPreferences prefs,
		final String keyPreference ) {
		// commit writes synchronously, so the returned value reports whether the removal reached
		// storage.
		final SharedPreferences.Editor editor = prefs.edit();
		editor.remove( keyPreference );
		return editor.commit();
	}

	// ---------------------------------------------------------------------------------------

	public ObriLioIdentifier getIdentifier() {
		// Reads the raw FLEETID and BOXID keys, the same keys as FLEET_ID and BOX_ID; an unset or
		// zero value in either throws, while negative values pass this check.
		final int boxId = this.preferences.getInt( "BOXID", 0 ); //$NON-NLS-1$
		final int fleetId = this.preferences.getInt( "FLEETID", 0 ); //$NON-NLS-1$

		if ( boxId == 0 || fleetId == 0 ) {
			throw new IllegalArgumentException( "Invalid fleet and/or box id: "
				+ fleetId + ":" + boxId );
		}

		return new ObriLioIdentifier( fleetId, boxId );
	}

	@Override
	public boolean isSyncEnabled() {
		boolean result = false;
		try {
			final int boxId = this.preferences.getInt( "BOXID", 0 ); //$NON-NLS-1$
			final int fleetId = this.preferences.getInt( "FLEETID", 0 ); //$NON-NLS-1$
			// Stricter than getIdentifier: both ids must be positive, so a negative id turns sync
			// off here but would still build an identifier there. A value stored under a non-int
			// type is logged and yields false.
			result = boxId > 0 && fleetId > 0;
		} catch ( final ClassCastException cce ) {
			Log.e( "MessagingPreferences", //$NON-NLS-1$
				"Invalid preferences: " + cce.getMessage() );
		}
		return result;
	}

	public int getFleetId() {
		return this.preferences.getInt( "FLEETID", 0 ); //$NON-NLS-1$
	}

	public int getBoxId() {
		return this.preferences.getInt( "BOXID", 0 ); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------------------------------

	public void registerListener(
		final SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener ) {
		// The preferences object does not keep a strong reference to registered listeners, so the
		// caller must hold its own reference for callbacks to keep arriving.
		this.preferences.registerOnSharedPreferenceChangeListener( onSharedPreferenceChangeListener );
	}

	public void unregisterListener(
		final SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener ) {
		this.preferences.unregisterOnSharedPreferenceChangeListener( onSharedPreferenceChangeListener );
	}

	@Override
	public void onSharedPreferenceChanged( final SharedPreferences sharedPreferences,
		final String key ) {
		// Forwards every changed key, whatever it is, to MessagingSettingsService through its
		// static helper.
		MessagingSettingsService.sendPreferenceChanged(
			getContext(), key, MessagingSettingsService.class );
	}

	public boolean isContinuousPositioning() {
		// Builds a fresh reader on each call, so the value reflects the file at call time;
		// SignedOnMonitor calls this on every count update.
		return CONTINUOUS_POSITIONING.readValue( MESSAGING_PREFS.createDefaultReader( getContext() ) );
	}

	public boolean isIdentifiedMode() {
		return IDENTIFIED_MODE.readValue( MESSAGING_PREFS.createDefaultReader( getContext() ) );
	}

	public String getLicencePlate() {
		return LICENCE_PLATE.read( MESSAGING_PREFS.createDefaultReader( getContext() ) );
	}

	public String getOwnerCompany() {
		return OWNER_COMPANY.read( MESSAGING_PREFS.createDefaultReader( getContext() ) );
	}

	public String getTruckType() {
		return TRUCK_TYPE.read( MESSAGING_PREFS.createDefaultReader( getContext() ) );
	}

	public boolean isDeleteAfterLogoff() {
		// Reads the key directly rather than through DELETE_AFTER_LOGOFF, so this false fallback
		// must be kept in step with that constant by hand.
		return this.preferences.getBoolean( "DELETE_AFTER_LOGOFF", false ); //$NON-NLS-1$
	}

	public int getExpirationTime() {
		// Same direct read, with 30 as the fallback when EXPIRATION_TIME is unset.
		return this.preferences.getInt( "EXPIRATION_TIME", 30 ); //$NON-NLS-1$
	}

}
