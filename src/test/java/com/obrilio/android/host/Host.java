package com.obrilio.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import com.obrilio.android.util.CharterSupport;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of Android under Robolectric, and no more: it starts what the app asks to be
 * started (activities and services, resolved through the manifest), binds services, and lets the
 * main looper and the app's background work run. Activities and services go through Android's
 * lifecycle: the activity on top is resumed, those below it paused while nothing opaque covers them
 * and stopped once something does; a finished activity is destroyed and the one below comes back
 * (with the result it asked for); a stopped service is destroyed once nothing is bound to it.
 * Robolectric itself creates the Application from the manifest and delivers broadcasts.
 */
public final class Host {

	/** What was started, in order, as "activity X" / "service X" / "no activity for ...". */
	public static final List<String> log = new ArrayList<String>();
	private static final List<Activity> activities = new ArrayList<Activity>();
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private static final int STOPPED = 0, PAUSED = 1, RESUMED = 2;
	private static final Map<Activity, Integer> states = new HashMap<Activity, Integer>();
	/** The activity that started each one for a result (request code 0 or more). */
	private static final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
	/** The finished activity whose result each caller gets when it resumes. */
	private static final Map<Activity, Activity> results = new HashMap<Activity, Activity>();
	/** The last start id of each started service; a service stopped (or only bound) has none. */
	private static final Map<String, Integer> lastStartIds = new HashMap<String, Integer>();
	/** The service class that each bound connection is bound to. */
	static final Map<Object, String> bindings = new HashMap<Object, String>();
	/** The app's service starts, stops, binds and unbinds, applied on the main thread in the order made, as Android's service manager does. */
	private static final List<Runnable> requests = new ArrayList<Runnable>();

	private Host() {
	}

	/** Forgets what an earlier run in this JVM started. */
	public static void reset() {
		log.clear();
		activities.clear();
		controllers.clear();
		services.clear();
		bindings.clear();
		states.clear();
		callers.clear();
		results.clear();
		lastStartIds.clear();
		requests.clear();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity, as Android does when the app's icon is tapped. */
	public static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		return launch(intent);
	}

	/** Starts the activity that the manifest gives for this intent, then runs until nothing more happens. */
	public static Activity launch(Intent intent) {
		startActivity(intent, -1);
		run();
		return current();
	}

	/** The activity started last that is still alive. */
	public static Activity current() {
		return current(Activity.class);
	}

	/** The activity of this class started last that is still alive, or null. */
	public static <T extends Activity> T current(Class<T> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (cls.isInstance(a) && !a.isFinishing() && !a.isDestroyed()) {
				return cls.cast(a);
			}
		}
		return null;
	}

	/** The running instance of a service class, or null. */
	public static Service service(Class<? extends Service> cls) {
		ServiceController<? extends Service> sc = services.get(cls.getName());
		return sc == null ? null : sc.get();
	}

	/**
	 * Installs a service of another app that a stand-in (stubs/) plays, as the terminal has it: in
	 * the package that the app's callers name for it (CharterSupport.resolvePackageName of the
	 * stand-in's package), with the intent filters given, so that their starts and binds reach it.
	 */
	public static void installService(Class<? extends Service> standIn, IntentFilter... filters) {
		ComponentName cn = new ComponentName(CharterSupport.resolvePackageName(app(), standIn.getPackage().getName()), standIn.getName());
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addServiceIfNotPresent(cn);
		for (IntentFilter filter : filters) {
			pm.addIntentFilterForService(cn, filter);
		}
	}

	/** Installs a content provider of another app that a stand-in (stubs/) plays, under its authority. */
	public static void installProvider(Class<? extends ContentProvider> standIn, String authority) {
		Robolectric.buildContentProvider(standIn).create(authority);
	}

	/**
	 * Lets the main looper and background work run, and starts every activity and service that the
	 * app asked for, until nothing new happens for a while (or maxMillis pass).
	 */
	public static void run() {
		run(10000);
	}

	public static void run(long maxMillis) {
		ShadowApplication shadowApp = shadowOf(app());
		long end = System.currentTimeMillis() + maxMillis;
		int quiet = 0;
		while (quiet < 4 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			Runnable request;
			while ((request = nextRequest()) != null) {
				request.run();
				busy = true;
			}
			Intent intent;
			while ((intent = shadowApp.getNextStartedActivity()) != null) {
				// an activity's own start is recorded with its request code too
				ShadowActivity.IntentForResult forResult = shadowApp.peekNextStartedActivityForResult();
				int requestCode = -1;
				if (forResult != null && forResult.intent == intent) {
					requestCode = shadowApp.getNextStartedActivityForResult().requestCode;
				}
				startActivity(intent, requestCode);
				busy = true;
			}
			for (Activity a : new ArrayList<Activity>(activities)) {
				if (a.isFinishing() && !a.isDestroyed()) {
					destroy(a);
					busy = true;
				}
			}
			if (busy) {
				quiet = 0;
			} else {
				// work still running on a background looper (an IntentService) may start more
				quiet = backgroundIdle() ? quiet + 1 : 0;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs as {@link #run()} does until the condition holds, for at most maxMillis; returns whether it holds. */
	public static boolean runUntil(java.util.concurrent.Callable<Boolean> condition, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					return false;
				}
				run(500);
			}
			return true;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A service request of the app, from any thread. */
	static void request(Runnable request) {
		synchronized (requests) {
			requests.add(request);
		}
	}

	private static Runnable nextRequest() {
		synchronized (requests) {
			return requests.isEmpty() ? null : requests.remove(0);
		}
	}

	/** Whether every looper but the main one waits for work (its due messages all handled). */
	private static boolean backgroundIdle() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive() && !shadowOf(looper).isIdle()) {
				return false;
			}
		}
		return true;
	}

	static ComponentName resolveService(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent();
		}
		ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
		return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
	}

	/** The running service for this intent, created (onCreate) if need be; null if none resolves. */
	@SuppressWarnings("unchecked")
	static ServiceController<? extends Service> serviceFor(Intent intent) {
		ComponentName cn = resolveService(intent);
		if (cn == null) {
			log.add("no service for " + intent.toUri(0));
			return null;
		}
		ServiceController<? extends Service> sc = services.get(cn.getClassName());
		if (sc == null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
				sc = Robolectric.buildService(cls, intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(cn.getClassName(), sc);
			log.add("service " + cn.getClassName());
		}
		return sc;
	}

	private static int startId;

	static void startService(Intent intent) {
		ServiceController<? extends Service> sc = serviceFor(intent);
		if (sc != null) {
			lastStartIds.put(sc.get().getClass().getName(), ++startId);
			sc.withIntent(intent).startCommand(0, startId);
		}
	}

	/**
	 * A service's stopSelf(startId), from any thread: in turn with the other requests, the service
	 * stops if the id is its last start id, or -1.
	 */
	static void stopSelf(final Service service, final int id) {
		request(new Runnable() {
			@Override
			public void run() {
				String name = service.getClass().getName();
				ServiceController<? extends Service> sc = services.get(name);
				Integer last = lastStartIds.get(name);
				if (sc != null && sc.get() == service && last != null && (id == -1 || id == last)) {
					stop(name);
				}
			}
		});
	}

	/** stopService: a running service stops. */
	static void stopService(String name) {
		if (services.containsKey(name)) {
			stop(name);
		}
	}

	/** Stops a service (stopService, or its own stopSelf): it is destroyed once nothing is bound to it. */
	private static void stop(String name) {
		lastStartIds.remove(name);
		if (!bindings.containsValue(name)) {
			services.remove(name).destroy();
		}
	}

	/** Its connection unbound: on the service's last unbind, onUnbind, and a service that isn't started is destroyed. */
	static void unbound(String name) {
		ServiceController<? extends Service> sc = services.get(name);
		if (sc != null && !bindings.containsValue(name)) {
			sc.unbind();
			if (!lastStartIds.containsKey(name)) {
				services.remove(name).destroy();
			}
		}
	}

	@SuppressWarnings("unchecked")
	static void startActivity(Intent intent, int requestCode) {
		// an explicit intent too may name an activity-alias, which starts its target
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			log.add("no activity for " + intent.toUri(0));
			return;
		}
		ActivityInfo ai = info.activityInfo;
		ComponentName cn = new ComponentName(ai.packageName, ai.targetActivity != null ? ai.targetActivity : ai.name);
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			Activity top = current();
			if (top != null && top.getClass() == cls && singleTop(cn, intent)) {
				// the activity on top takes the intent itself rather than a new instance: paused, given
				// the intent and resumed, as Android does
				controllers.get(top).pause().newIntent(intent).resume();
				log.add("new intent to " + cn.getClassName());
				return;
			}
			if (top != null) {
				move(top, PAUSED);
			}
			ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent).setup();
			activities.add(ac.get());
			controllers.put(ac.get(), ac);
			states.put(ac.get(), RESUMED);
			if (top != null && requestCode >= 0) {
				callers.put(ac.get(), top);
			}
			log.add("activity " + cn.getClassName());
			settle();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A finished activity: paused, the one below comes back, then it is stopped and destroyed. */
	private static void destroy(Activity finished) {
		move(finished, Math.min(states.get(finished), PAUSED));
		Activity caller = callers.remove(finished);
		if (caller != null) {
			results.put(caller, finished);
		}
		settle();
		move(finished, STOPPED);
		controllers.remove(finished).destroy();
		activities.remove(finished);
		states.remove(finished);
	}

	/**
	 * Brings the live activities to the states that Android gives them: the top one resumed, those
	 * below paused while nothing opaque covers them, the others stopped.
	 */
	private static void settle() {
		boolean top = true;
		boolean covered = false;
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (a.isFinishing() || a.isDestroyed()) {
				continue;
			}
			move(a, top ? RESUMED : covered ? STOPPED : PAUSED);
			top = false;
			covered |= !translucent(a);
		}
	}

	private static void move(Activity a, int state) {
		ActivityController<? extends Activity> ac = controllers.get(a);
		int now = states.get(a);
		if (now == state) {
			return;
		}
		if (now == STOPPED) {
			ac.restart();
		}
		if (state == RESUMED) {
			Activity finished = results.remove(a);
			if (finished != null) {
				shadowOf(a).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			}
			ac.resume();
		} else if (now == RESUMED) {
			ac.pause();
		}
		if (state == STOPPED) {
			ac.stop();
		}
		states.put(a, state);
	}

	/** Whether the activity's window lets the one below show (a dialog or translucent theme). */
	private static boolean translucent(Activity a) {
		TypedArray t = a.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent });
		try {
			return t.getBoolean(0, false) || t.getBoolean(1, false);
		} finally {
			t.recycle();
		}
	}

	private static boolean singleTop(ComponentName cn, Intent intent) {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
			return true;
		}
		try {
			return app().getPackageManager().getActivityInfo(cn, 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The texts that an activity's screen shows, one per line, in view order. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
