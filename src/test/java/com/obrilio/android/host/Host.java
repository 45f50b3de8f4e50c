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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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
 * main looper and the app's background work run. Robolectric itself creates the Application from
 * the manifest and delivers broadcasts.
 */
public final class Host {

	/** What was started, in order, as "activity X" / "service X" / "no activity for ...". */
	public static final List<String> log = new ArrayList<String>();
	private static final List<Activity> activities = new ArrayList<Activity>();
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** The service class that each bound connection is bound to. */
	static final Map<Object, String> bindings = new HashMap<Object, String>();

	private Host() {
	}

	/** Forgets what an earlier run in this JVM started. */
	public static void reset() {
		log.clear();
		activities.clear();
		controllers.clear();
		services.clear();
		bindings.clear();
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
		startActivity(intent);
		run();
		return current();
	}

	/** The activity started last that is still alive. */
	public static Activity current() {
		return current(Activity.class);
	}

	/**
	 * Returns to the activity that started another one for a result, as Android does once that one
	 * has finished: the caller, stopped meanwhile, restarts, gets onActivityResult and resumes.
	 */
	public static void returnResult(Activity caller, Activity finished) {
		ActivityController<? extends Activity> ac = controllers.get(caller);
		ac.pause().stop().restart();
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		ac.resume();
		run();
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
			Intent intent;
			while ((intent = shadowApp.getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = shadowApp.getNextStartedActivity()) != null) {
				startActivity(intent);
				busy = true;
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
		if (sc != null && shadowOf(sc.get()).isStoppedBySelf() && !bindings.containsValue(sc.get().getClass().getName())) {
			// stopped itself since its last start and nothing is bound to it: Android destroyed it
			// and creates it anew for this one
			sc.destroy();
			services.remove(sc.get().getClass().getName());
			sc = serviceFor(intent);
		}
		if (sc != null) {
			sc.withIntent(intent).startCommand(0, ++startId);
		}
	}

	@SuppressWarnings("unchecked")
	static void startActivity(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				log.add("no activity for " + intent.toUri(0));
				return;
			}
			ActivityInfo ai = info.activityInfo;
			cn = new ComponentName(ai.packageName, ai.targetActivity != null ? ai.targetActivity : ai.name);
		}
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
			ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent).setup();
			activities.add(ac.get());
			controllers.put(ac.get(), ac);
			log.add("activity " + cn.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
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
