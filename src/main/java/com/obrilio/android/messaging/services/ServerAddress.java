/*
 * Holds a server's host, port and UDP type. The matches method is false for a null argument and
 * otherwise requires all three fields to be equal.
 */
package com.obrilio.android.messaging.services;

public class ServerAddress {
	public String host;
	public int port;
	public int udpType;
	
	
	public boolean matches(ServerAddress other) {
		return  other != null &&
				host.equals(other.host) &&
				port == other.port &&
				udpType == other.udpType ;
	}
	
	@Override
	public String toString() {
		return  "Server:" + "'" + this.host+"'" + 
				" ServerPort: " + this.port + 
				" with udp type: " +this.udpType;
	}
}
