/*
 * Started service that keeps UDP polling running against home bases through UdpPollThread. On
 * create or start it polls the main home base. If there is none, it resets the connections and
 * asks AlarmManager to start it again in 15 seconds. When the default poll fails, defaultCallback
 * starts a second poll on the first non-default base. Each later failure of that poll makes
 * otherCallback move to the next non-default base, wrapping back to the start. The two callbacks
 * share currentEntryId and otherUdpMessaging, and both threads may run at once until stopMessaging
 * ends them in onDestroy.
 */
package com.obrilio.android.messaging.alarm.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.obrilio.android.messaging.alarm.settings.AlarmPreferences;
import com.obrilio.android.messaging.services.HomeBase;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.PollListener;
import com.obrilio.android.messaging.services.UdpPollThread;

import java.util.Iterator;
import java.util.List;

public class AlarmUdpMessagingService extends Service
{
	/** Last HB by Id that was used. */
	int currentEntryId = -1;

	/** The UDP Connection for the default HB. */
	private UdpPollThread	defaultUdpMessaging;

	/** The UDP Connection for another HB. */
	UdpPollThread otherUdpMessaging;

	/**
	 * Set to the service in onCreate; scheduleRestart builds its Intent from it, so it must run
	 * after onCreate.
	 */
	private Context	appContext			= null;

	/**
	 * Switches to another, non-default HB when the connection to the default
	 * HB fails.
	 */
	private final PollListener	defaultCallback	= new PollListener()
												{

													@Override
													public void onMessageAvailable()
													{
													}

													@Override
													public void onConnectionFailed()
													{
														// Acts only while no fallback poll exists, so
														// repeated default failures do not replace a running
														// fallback. It needs at least two bases and picks
														// the first non-default one in list order.
														if (otherUdpMessaging == null)
														{
															List<HomeBase> baseList = HomeBaseCommunicator.getInstance()
																																	.getHomeBases();
															if (baseList != null && !baseList.isEmpty() && baseList.size() >= 2)
															{
																for (final HomeBase hb : baseList)
																{
																	if (!hb.isDefault)
																	{
																		currentEntryId = hb.destId;
																		startOtherMessaging(hb);
																		return;
																	}
																}
															}
														}
													}

													@Override
													public void scheduleAlarm(final Context appContext)
													{
													}
												};

	/**
	 * Moves on to the next non-default HB when the connection to the current
	 * one fails.
	 */
	private final PollListener	otherCallback	= new PollListener()
												{

													@Override
													public void onMessageAvailable()
													{
													}

													@Override
													public void onConnectionFailed()
													{
														List<HomeBase> baseList = HomeBaseCommunicator.getInstance().getHomeBases();

														// With two or fewer bases, a failed fallback poll
														// leaves things as they are.
														if (baseList != null && !baseList.isEmpty() && baseList.size() > 2)
														{
															final Iterator<HomeBase> iterator = baseList.iterator();
															while (iterator.hasNext())
															{
																final HomeBase hb = iterator.next();
																// Picks the first non-default entry in list order
																// whose destId is above currentEntryId. Example:
																// non-default ids 3, 5, 7 in that order with
																// currentEntryId 3 gives 5, and currentEntryId
																// becomes 5. If the chosen entry is the last in the
																// list, currentEntryId becomes -1, so the next
																// failure starts again from the front.
																if (!hb.isDefault && hb.destId > currentEntryId)
																{
																	// Start over from the beginning after the last entry
																	if (iterator.hasNext())
																	{
																		currentEntryId = hb.destId;
																	} else
																	{
																		currentEntryId = -1;
																	}
																	startOtherMessaging(hb);
																	return;
																}
															}
															// No entry above currentEntryId: start over from the first one.
															if (currentEntryId != -1)
															{
																// Resets and retries once from the front. When
																// currentEntryId is already -1, no entry qualifies
																// at all, and the check stops the recursion.
																currentEntryId = -1;
																onConnectionFailed();
															}
														}
													}

													@Override
													public void scheduleAlarm(final Context appContext)
													{
													}
												};

	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		appContext = this;

		// onStartCommand repeats this, but only while defaultUdpMessaging is null, so a restart
		// never adds a second default thread.
		if (HomeBaseCommunicator.getInstance().getMainHomeBase() != null)
		{
			startDefaultMessaging(HomeBaseCommunicator.getInstance().getMainHomeBase());
		} else
		{
			HomeBaseCommunicator.getInstance().resetConnections();
			scheduleRestart();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (defaultUdpMessaging == null)
		{
			if (HomeBaseCommunicator.getInstance().getMainHomeBase() != null)
			{
				startDefaultMessaging(HomeBaseCommunicator.getInstance().getMainHomeBase());
			} else
			{
				HomeBaseCommunicator.getInstance().resetConnections();
				scheduleRestart();
			}
		}

		// Asks the system to recreate the service if it is killed, which runs the start check
		// again.
		return START_STICKY;
	}

	private void scheduleRestart()
	{
		final Intent intent = new Intent(appContext, AlarmUdpMessagingService.class);

		final AlarmManager manager = getAlarmManager();

		// FLAG_CANCEL_CURRENT with request code 0 means each new schedule replaces any pending
		// restart intent.
		final PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Wakes the device 15000 ms of elapsed realtime from now. The intent reaches
		// onStartCommand, which retries finding the main home base.
		manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (1000L * 15), pendingIntent);
	}

	/**
	 * Protected, so a subclass can supply a different AlarmManager.
	 */
	protected AlarmManager getAlarmManager()
	{
		return (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	@Override
	public void onDestroy()
	{
		stopMessaging();
		super.onDestroy();
	}

	/**
	 * Start UDP messaging for the default HB.
	 * 
	 * @param hb
	 *            The default HB.
	 */
	public void startDefaultMessaging(final HomeBase hb)
	{
		// Stops the previous thread before replacing it, so that only one default poll runs at a
		// time.
		if (defaultUdpMessaging != null)
			defaultUdpMessaging.stopPolling();

		// The frequency preference is multiplied by 1000; its default of 60 gives 60000.
		defaultUdpMessaging = new UdpPollThread(this, hb.udpSettings,
												AlarmPreferences.getInstance(this).getUdpFrequency() * 1000, defaultCallback);

		defaultUdpMessaging.start();
		Log.i("AlarmUdpMessagingService", "Emergency UDP messaging created with default HB");
	}

	/**
	 * Start UDP messaging for the next HB.
	 * 
	 * @param hb
	 *            The HB to use.
	 */
	public void startOtherMessaging(final HomeBase hb)
	{
		if (otherUdpMessaging != null)
			otherUdpMessaging.stopPolling();

		otherUdpMessaging = new UdpPollThread(this, hb.udpSettings,
												AlarmPreferences.getInstance(this).getUdpFrequency() * 1000, otherCallback);

		otherUdpMessaging.start();
		Log.i("AlarmUdpMessagingService", "Emergency UDP messaging created with another HB");
	}

	/**
	 * Stop all the UDP connections.
	 */
	public void stopMessaging()
	{
		if (otherUdpMessaging != null)
		{
			otherUdpMessaging.stopPolling();
			otherUdpMessaging = null;
		}

		if (defaultUdpMessaging != null)
		{
			defaultUdpMessaging.stopPolling();
			defaultUdpMessaging = null;
		}
	}

}
