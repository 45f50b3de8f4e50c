package com.obrilio.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Network helpers based on the connectivity service.
 * 
 */
public final class NetworkUtils
{

	/**
	 * Check whether there is an active data connection.
	 * 
	 * @param context to use to get system service
	 * @return true if connected
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		// A connected network of an unsupported type alone still gives false, because
		// getActiveNetworkInfo never selects it.
		return getActiveNetworkInfo(context) != null;
	}

	/**
	 * Get the connected (or connecting) network with the highest network type value.
	 * 
	 * @param context to use to get system service
	 * @return detail of active network. Null if not available.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context)
	{
		NetworkInfo result = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service the method logs and returns null rather than throwing.
		if (cm == null)
		{
			Log.e("NetworkInfoHelper", "No connectivity service");
		}
		else
		{
			NetworkInfo[] networks = cm.getAllNetworkInfo();
			if (networks != null && networks.length != 0)
			{
				// Starts at the "unsupported" rank -2, so an unsupported network (also -2) never
				// wins. Higher ranks win: roaming 0, cellular 1, wifi or bluetooth 2.
				int enumerated = -2;
				for (NetworkInfo info : networks)
				{
					if (info.isConnectedOrConnecting())
					{
						int n = getNetworkType(info);
						// Strict comparison keeps the first network seen among equal ranks, e.g.
						// wifi or bluetooth, whichever is listed first.
						if (n > enumerated)
						{
							result = info;
							enumerated = n;
						}
					}
				}
			}
			else
			{
				Log.i("NetworkInfoHelper", "No networks found");
			}
		}

		return result;
	}

	/**
	 * Calls getActiveNetworkInfo, and then getNetworkType on its result.
	 * 
	 * @param context to get connectivity manager
	 * @return type of network as returned by getNetworkType. -2 if no supported network.
	 */
	public static int getActiveNetworkType(Context context)
	{
		NetworkInfo network = getActiveNetworkInfo(context);
		return getNetworkType(network);
	}

	/**
	 * Transforms NetworkInfo to one of well known networks
	 * 
	 * @param info received from getActiveNetworkInfo
	 * @return enumerated value
	 */
	public static int getNetworkType(NetworkInfo info)
	{
		// -2 means null info or an unsupported type. Wifi and bluetooth share rank 2.
		int result = -2;
		if (info != null)
		{
			switch (info.getType())
			{
				case ConnectivityManager.TYPE_MOBILE:
					if (info.isRoaming())
					{
						result = 0; // cellular, roaming
					}
					else
					{
						result = 1; // cellular
					}
					break;
				case ConnectivityManager.TYPE_WIFI:
					result = 2;
					break;
				case ConnectivityManager.TYPE_BLUETOOTH:
					result = 2;
					break;
				default:
					Log.e("NetworkInfoHelper", "Unsupported network, type " + info.getTypeName() + " (" + info.getType() + ") sub type " + info.getSubtypeName() + " connected or connecting " + info.isConnectedOrConnecting());
					break;
			} 
		}
		return result;
	}
	
	
}
