/*
 * Sends the vehicle's position to a server as one checksummed UDP datagram per poll and maps the
 * server's one-byte reply to a PollResult. Each sendPosition builds a payload laid out by the
 * endpoint's udpType, prefixes a 10-byte header, sends it from a new socket and waits up to 15
 * seconds for the reply. Between calls the instance keeps a retry count, a countdown deciding when
 * failed connect polls log the location, and an hourly timeout tally.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;
import android.location.Location;
import android.os.RemoteException;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.ObriLioIdentifier;
import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.lib.usermanagement.VersionInfo;
import com.obrilio.android.lib.vehicleservice.VehicleInfoHelper;
import com.obrilio.android.lib.vehicleservice.VehicleServiceBinder;
import com.obrilio.android.util.ByteUtils;
import com.obrilio.android.util.Utilities;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class UdpPositionSender {

	private final Context context;

	private static final String LOG_TAG = "UDP"; //$NON-NLS-1$

	/**
	 * Decremented on failed connect polls while positive and reset to 0 by a status reply; at 0 a
	 * failed connect poll returns NO_CONNECTION.
	 */
	private int retryCount = 0;

	/**
	 * Counts failed connect polls of loggable types down from logInterval; when it is already 0,
	 * the last location is logged and the count reloads.
	 */
	private int countdown = 0;

	/**
	 * logGps minus one: with logGps 3 the countdown runs 2, 1, 0 and every third failed connect
	 * poll logs, while with logGps 1 every one logs.
	 */
	private final int logInterval;

	private final boolean loggingEnabled;

	private long lastLocationTime = 0;

	private String responseText;

	private final ObriLioIdentifier identifier;

	private final ServerAddress endpoint;

	private final long epochMillis;

	/** The source to obtain the location information from. */
	private final GpsLocationManager locationSource;

	private int timeoutCount = 0;

	private long lastTimeoutReset = new Date().getTime();

	public UdpPositionSender( final Context context, final ServerAddress endpoint,
		final ObriLioIdentifier identifier, final GpsLocationManager locationSource, final int logGps ) {
		this.identifier = identifier;
		this.endpoint = endpoint;
		this.locationSource = locationSource;
		this.context = context;
		if ( logGps < 0 ) {
			throw new IllegalArgumentException( "LOG_GPS cannot be negative!" );
		}
		this.loggingEnabled = logGps != 0;
		this.logInterval = logGps - 1;
		this.countdown = this.logInterval;

		final Calendar epoch = new GregorianCalendar( TimeZone.getTimeZone( "UTC" ) ); //$NON-NLS-1$
		epoch.set( 1996, 0, 1, 0, 0, 0 ); // Set to 1996/01/01
		epoch.set( Calendar.MILLISECOND, 0 );
		this.epochMillis = epoch.getTime().getTime();
	}

	/**
	 * Sends the current position and evaluates the reply of the server.
	 *
	 * @param connectNow whether the server is asked to connect.
	 * @return the outcome of the poll.
	 */
	public PollResult sendPosition( final boolean connectNow ) {
		int result = -1;
		final byte[] payload;

		boolean loggable = false;
		byte originalType = (byte) this.endpoint.udpType;
		switch ( this.endpoint.udpType ) {
			case 1:
			case 7:
			case 8:
				// these are logable types
				loggable = true;
				payload = this.buildPayload();
				break;
			default:
				payload = this.buildPayload();
				break;
		}

		byte udpType = originalType;

		if ( connectNow ) {
			// Sets the top bit of the type byte to ask the server to connect: udpType 7 becomes
			// 0x87, which the narrowing compound assignment stores as the byte -121.
			udpType |= 1L << 7;
		}

		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			Log.i( LOG_TAG, "UDP socket opened on: " + socket.getLocalPort() );
			this.sendPacket( udpType, payload, socket );
			// sendPacket logs and swallows its own errors, so after a failed send this still waits
			// the full 15 seconds and then yields -1.
			result = this.receiveResponse( 15, socket );

		} catch ( final SocketException e ) {
			Log.e( LOG_TAG, "Exception!", e );
			result = -1;
		} finally {
			if ( socket != null ) {
				Log.i( LOG_TAG, "UDP socket closed: " + socket.getLocalPort() );
				socket.close();
			}
		}

		/*
		 * A result of -1 means the receiveResponse got a timeout or an error. We need
		 * to collect all the timeouts for the home base, do a bulk report each 1h
		 */
		if ( result == -1 ) {
			// The tally and reset time change only when a poll fails, so the report goes out on
			// the first failure more than 3,600,000 ms after the last reset and covers every
			// failure since.
			this.timeoutCount++;

			if ( ( new Date() ).getTime() - this.lastTimeoutReset > 3600000 ) {
				BugReportSender.sendBugReport( this.context, 5000, 15, 2, "Found " //$NON-NLS-1$
					+ this.timeoutCount + " timeouts in the home base: " + this.endpoint.toString() ); //$NON-NLS-1$

				this.timeoutCount = 0;
				this.lastTimeoutReset = ( new Date() ).getTime();
			}
		}

		// Reply 0, which parseReply also returns for a short or bad-checksum datagram, is handled
		// like -1. Without connectNow both fall through to NO_REPLY; with it, loggable types
		// advance the countdown and the poll returns NO_CONNECTION when retryCount is 0.
		switch ( result ) {
			case 0:
			case -1:
				if ( connectNow ) {
					if ( loggable && this.loggingEnabled ) {
						if ( this.countdown > 0 ) {
							this.countdown--;
						}
						else {
							this.locationSource.logLastLocation();
							this.countdown = this.logInterval;
						}
					}
					if ( this.retryCount > 0 ) {
						this.retryCount--;
					}
					else {
						return PollResult.NO_CONNECTION;
					}

				}

				break;

			case 2:
				// Replies 2 and 5 both clear the retries, restart the countdown for loggable types
				// and ask the location source to log, then return MESSAGE_AVAILABLE or NO_MESSAGE.
				this.retryCount = 0;
				if ( loggable ) {
					this.countdown = this.logInterval;
				}
				this.locationSource.markNeedsLogging();
				return PollResult.MESSAGE_AVAILABLE;
			case 5:
				this.retryCount = 0;
				if ( loggable ) {
					this.countdown = this.logInterval;
				}
				this.locationSource.markNeedsLogging();
				return PollResult.NO_MESSAGE;

			default:
				break;
		}
		// Any other reply value ends here, as does a failed poll without connectNow or one that
		// used up a retry.
		return PollResult.NO_REPLY;
	}

	byte[] buildPayload() {
		final byte[] data;
		// Byte layouts: type 7 has 25 bytes, with timestamp 0-3, position 4-13, mileage 14-17,
		// tacho state 18, major version 19-22 and minor version 23-24; type 8 has 34 bytes, the
		// same fields to 22, then minor version 23-26, speed 27, bearing 28-29, accuracy 30-31 and
		// altitude 32-33; any other type has 14 bytes of timestamp and position.
		switch ( this.endpoint.udpType ) {
			case 7:
				data = new byte[25];
				this.writeTimestamp( data, 0 );
				this.writeGpsPosition( data, 4 );
				this.writeMileage( data, 14 );
				this.writeTachoState( data, 18 );
				this.writeUserIdField( data, 19 );
				this.writeUserTokenField( data, 23 );
				break;
			case 8:

				data = new byte[34];
				this.writeTimestamp( data, 0 );
				this.writeGpsPosition( data, 4 );
				this.writeMileage( data, 14 );
				this.writeTachoState( data, 18 );
				this.writeUserIdField( data, 19 );

				this.writeUserSecretField( data, 23 );

				this.writeSpeed( data, 27 );
				this.writeBearing( data, 28 );
				this.writeAccuracy( data, 30 );
				this.writeAltitude( data, 32 );

				break;
			default:

				data = new byte[14];
				this.writeTimestamp( data, 0 );
				this.writeGpsPosition( data, 4 );
				break;
		}
		return data;
	}

	private void writeUserTokenField( final byte[] data, final int offset ) {
		ByteUtils.writeShort( VersionInfo.getInstance( this.context ).getMinor(), data, offset );
	}

	private void writeUserSecretField( final byte[] data, final int offset ) {
		ByteUtils.writeInt( VersionInfo.getInstance( this.context ).getMinor(), data, offset );

	}

	private void writeUserIdField( final byte[] data, final int offset ) {
		ByteUtils.writeInt( VersionInfo.getInstance( this.context ).getMajor(), data, offset );
	}

	/**
	 * Writes 0 unless the vehicle service is available and bound; a RemoteException also leaves 0.
	 */
	private void writeTachoState( final byte[] tmpMemory, final int i ) {
		byte field = 0;
		try {
			if ( VehicleServiceBinder.isServiceAvailable( this.context )
				&& VehicleServiceBinder.getInstance().isBound() ) {
				field = VehicleServiceBinder.getInstance().getTachoState();
			}
		} catch ( final RemoteException e ) {
			Log.e( LOG_TAG, "got error while getting tacho state", e ); //$NON-NLS-1$
		}
		tmpMemory[i] = field;
	}

	private void writeMileage( final byte[] tmpMemory, final int i ) {
		int field = 0;
		if ( VehicleServiceBinder.isServiceAvailable( this.context ) ) {
			try {
				// Any exception while reading mileage is logged and 0 is sent instead; the cast to
				// int drops any fraction.
				field = (int) VehicleInfoHelper.getCurrentMileage();
			} catch ( final Exception e ) {
				Log.e( LOG_TAG, "Put 0 mileage because of exception", e );
			}
		}
		ByteUtils.writeInt( field, tmpMemory, i );
	}

	public void reset() {
	}

	/**
	 * Send the given payload, prefixed with the packet header, to the server.
	 */
	private void sendPacket( final byte msgType, final byte[] data, final DatagramSocket socket ) {
		// The header is 10 bytes: marker 1 at 0, total length at 1, fleet id as an int at 2-5, box
		// id as a short at 6-7, checksum at 8 and type at 9. A type-8 payload gives a total of 44,
		// which fits the single length byte.
		final int datalen = data.length + 10;
		final byte[] tmpMemory = new byte[datalen];
		/* build UDP packet */
		tmpMemory[0] = (byte) 1;
		tmpMemory[1] = (byte) datalen;
		ByteUtils.writeInt( this.identifier.getFleetId(), tmpMemory, 2 );
		ByteUtils.writeShort( this.identifier.getBoxId(), tmpMemory, 6 );
		tmpMemory[8] = 0; // checksum
		tmpMemory[9] = msgType;
		for ( int i = 0; i < data.length; i++ ) {
			tmpMemory[i + 10] = data[i];
		}
		// set the checksum afterwards
		tmpMemory[8] = checksum( tmpMemory );

		InetAddress address;
		// Host resolution failures, a bad port and send errors are all logged and swallowed, so
		// the caller sees them only as a missing reply.
		try {
			address = InetAddress.getByName( this.endpoint.host );
			final DatagramPacket packet = new DatagramPacket(
				tmpMemory, datalen, address, this.endpoint.port );

			Log.i( LOG_TAG, this.endpoint.toString() );
			socket.send( packet );
		} catch ( final UnknownHostException e ) {

			Log.e( LOG_TAG, "Error sending UDP, unknown host " + e.getMessage() ); //$NON-NLS-1$
		} catch ( final SocketException e ) {

			Log.e( LOG_TAG, "Socket Exception" + e.getMessage() ); //$NON-NLS-1$
		} catch ( final IOException e ) {

			Log.e( LOG_TAG, "Error sending UDP", e ); //$NON-NLS-1$
		} catch ( final IllegalArgumentException e ) {

			Log.e( LOG_TAG, "Error sending UDP", e ); //$NON-NLS-1$
		}

	}

	private int receiveResponse( final int timeoutSeconds, final DatagramSocket socket ) {
		this.responseText = ""; //$NON-NLS-1$
		int value = -1;
		final byte[] receiveData = new byte[34];
		final DatagramPacket packet = new DatagramPacket(
			receiveData, receiveData.length );
		try {
			socket.setSoTimeout( timeoutSeconds * 1000 );
			socket.receive( packet );
			value = parseReply( packet.getData(), packet.getLength() );

			Log.i( LOG_TAG, this.endpoint.toString() + " receivedValue: " + value );
			// CHECKSTYLE:OFF
		} catch ( final SocketTimeoutException e ) {
			Log.w( LOG_TAG, "UDP TimeOut" ); //$NON-NLS-1$
			// CHECKSTYLE:ON
		} catch ( final IOException e ) {
			Log.e( LOG_TAG, "UDP IO Exception", e ); //$NON-NLS-1$
		}
		return value;
	}

	/**
	 * Parse a reply from the server.
	 *
	 * @param receiveData data chunk to process.
	 * @param length length of the input data.
	 * @return the parsed value from the command.
	 */
	private static int parseReply( final byte[] receiveData, final int length ) {
		// Returns 0 for a datagram under 10 bytes or with a bad checksum, otherwise the signed
		// type byte at index 9. The checksum runs over the whole 34-byte buffer, but the fresh
		// buffer's unused tail is zero and adds nothing to the sum.
		int value = 0;

		if ( length < 10 ) {
			Log.e( LOG_TAG, "UDP size < 10 : " + length ); //$NON-NLS-1$
		}
		else {
			final byte chks = checksum( receiveData );
			if ( chks != receiveData[8] ) {
				Log.e( LOG_TAG, "UDP checksum error, chks , data " + chks + " : " + receiveData[8] ); //$NON-NLS-1$
			}
			else {
				value = receiveData[9];
			}
		}
		return value;
	}

	private void writeGpsPosition( final byte[] memory, final int offset ) {
		final Location loc = this.locationSource.getLastLocation();
		if ( loc == null ) {
			Log.w( LOG_TAG, "NO GPS LOCATION!!" ); //$NON-NLS-1$
			for ( int i = offset; i < offset + 10; i++ ) {
				memory[offset] = 0;
			}
		}
		else {
			// 1 when the fix time equals that of the previous call, meaning the same fix is sent
			// again; 0 for a new fix.
			final int overrun = loc.getTime() - this.lastLocationTime == 0 ? 1 : 0;
			this.lastLocationTime = loc.getTime();
			ByteUtils.writeShort( overrun, memory, offset + 0 );

			// FORMAT_MINUTES gives degrees and decimal minutes as text, which the two Utilities
			// parsers turn into the two shorts written for each coordinate.
			final String lat = Location.convert( loc.getLatitude(), Location.FORMAT_MINUTES );

			final int latHrs = Utilities.parseHourMinute( lat );

			final int latMin = Utilities.parseFraction( lat );
			ByteUtils.writeShort( latHrs, memory, offset + 2 );
			ByteUtils.writeShort( latMin, memory, offset + 4 );

			final String lon = Location.convert( loc.getLongitude(), Location.FORMAT_MINUTES );

			final int longHrs = Utilities.parseHourMinute( lon );
			final int longMin = Utilities.parseFraction( lon );

			ByteUtils.writeShort( longHrs, memory, offset + 6 );
			ByteUtils.writeShort( longMin, memory, offset + 8 );
		}
	}

	private void writeSpeed( final byte[] memory, final int offset ) {
		int speed = 0;
		if ( VehicleServiceBinder.isServiceAvailable( this.context ) ) {
			try {
				speed = (int) VehicleInfoHelper.getCurrentSpeed();
			} catch ( final Exception e ) {
				Log.e( LOG_TAG, "Put 0 speed because of exception", e );
			}
		}
		// Only the low 8 bits survive, so a speed of 300 is sent as 44.
		memory[offset] = (byte) speed;
	}

	private void writeBearing( final byte[] memory, final int offset ) {
		final Location loc = this.locationSource.getLastLocation();
		if ( loc == null ) {
			Log.w( LOG_TAG, "NO GPS LOCATION!!" ); //$NON-NLS-1$
			for ( int i = offset; i < offset + 2; i++ ) {
				memory[offset] = 0;
			}
		}
		else {
			ByteUtils.writeShort( (int) loc.getBearing(), memory, offset );
		}
	}

	private void writeAccuracy( final byte[] memory, final int offset ) {
		final Location loc = this.locationSource.getLastLocation();
		if ( loc == null ) {
			Log.w( LOG_TAG, "NO GPS LOCATION!!" ); //$NON-NLS-1$
			for ( int i = offset; i < offset + 2; i++ ) {
				memory[offset] = 0;
			}
		}
		else {
			ByteUtils.writeShort( (int) loc.getAccuracy(), memory, offset );
		}
	}

	private void writeAltitude( final byte[] memory, final int offset ) {
		final Location loc = this.locationSource.getLastLocation();
		if ( loc == null ) {
			Log.w( LOG_TAG, "NO GPS LOCATION!!" ); //$NON-NLS-1$
			for ( int i = offset; i < offset + 2; i++ ) {
				memory[offset] = 0;
			}
		}
		else {
			ByteUtils.writeShort( (int) loc.getAltitude(), memory, offset );
		}
	}

	/**
	 * Calculate data checksum over all bytes except the checksum byte at index 8.
	 *
	 * @param data data chunk to process.
	 * @return the calculated checksum (byte value).
	 */
	public static byte checksum( final byte[] data ) {
		// A byte sum that wraps modulo 256 over every byte except index 8, so the same routine
		// both fills outgoing packets and checks replies. Example: 1 at index 0, 10 at index 1,
		// 0x87 at index 9 and zeros elsewhere sum to -110; an empty array gives 0.
		byte checksum = 0;
		byte stored;
		final int length = data.length;

		if ( length > 0 ) {
			for ( int idx = 0; idx < length && idx < 8; idx++ ) {
				checksum += data[idx];
			}

			for ( int idx = 9; idx < length; idx++ ) {
				checksum += data[idx];
			}
			stored = checksum;
		}
		else {
			stored = 0;
		}
		return stored;
	}

	private void writeTimestamp( final byte[] memory, final int offset ) {
		// Whole seconds since the epoch set in the constructor, cast to int.
		ByteUtils.writeInt(
			(int) ( ( System.currentTimeMillis() - this.epochMillis ) / 1000 ), memory, offset );
	}

}
