/*
 * Hosts the home screen and switches between a full home view, a per-section layout and an
 * all-apps list, based on a mode extra in the launching intent. Package installs and removals and
 * a custom home-change broadcast schedule debounced reloads of the current layout through a
 * Handler. Preference listeners forward their changes to the layout on the UI thread. isActive
 * reads a static flag that is set in onResume and cleared in onPause.
 */
package com.obrilio.android.homescreen;

import android.view.WindowManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.obrilio.android.homescreen.settings.HomeScreenPreferences;

/**
 * The home screen activity.
 *
 */
public class HomeScreenActivity extends Activity {

    /**
     * Current mode: -1 none yet, -2 home view, 1 section layout, 0 all-apps list. applyMode
     * compares against it to skip repeated requests.
     */
    int mode = -1;
    /**
     * Non-null from onCreate on, even while the home view shows, because refreshes, back presses
     * and configuration changes call it directly.
     */
    HomeScreenMode layout;
    /**
     * Static, so it is shared by all instances of the activity.
     */
    private static boolean resumed = false;
    private HomeScreenView homeView;
    private final Handler handler = new Handler();

    private final BroadcastReceiver homeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleRefresh(false);
        }
    };

    private final BroadcastReceiver packageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleRefresh(false);
        }
    };

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The immediate refresh also returns to the first page; the delayed one only reloads.
            layout.scrollToFirstPage();
            layout.reloadItems();
        }
    };

    private final Runnable delayedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            layout.reloadItems();
        }
    };

    /**
     * Preferences change listener.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener modeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
                    // runOnUiThread keeps layout changes on the UI thread, whichever thread
                    // delivers the preference change.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout.onPreferenceChanged(preferences, key);
                        }
                    });
                }
            };

    /**
     * Number change listener.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener layoutListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout.refreshNumbers();
                        }
                    });
                }
            };

    private final SharedPreferences.OnSharedPreferenceChangeListener modeResetListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting mode to -1 makes the next applyMode re-evaluate. A later
                            // intent without a mode extra then differs from mode, and because -1
                            // is neither 0 nor 1, it shows the home view if components are still
                            // enabled.
                            if (HomeScreenPreferences.getInstance(HomeScreenActivity.this).hasEnabledComponents()) {
                                mode = -1;
                            }
                        }
                    });
                }
            };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeView = new HomeScreenView(this);
        // Created before applyMode so that layout exists even when the home view is chosen, since
        // other callbacks use it unconditionally.
        layout = new CategoryMode(this);
        applyMode(getIntent());
        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        pkgFilter.addDataScheme("package");
        registerReceiver(packageChangeReceiver, pkgFilter);
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("com.obrilio.android.intent.action.HOME_SCREEN_CHANGE");
        registerReceiver(homeChangeReceiver, homeFilter);
        HomeScreenPreferences.getInstance(this).registerListener(modeListener);
        HomeScreenPreferences.getInstance(this).registerNumberListener(layoutListener);
        HomeScreenPreferences.getInstance(this).registerWhiteListListener(modeResetListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        applyMode(intent);
    }

    /**
     * Picks home screen mode.
     *
     * @param intent Indicate desired mode.
     */
    private void applyMode(Intent intent) {

        // A missing extra yields -2. Example: from mode -1 with enabled components, -2 shows the
        // home view, and the same request again is ignored because it equals mode.
        int newMode = intent.getIntExtra("com.obrilio.android.homescreen.MODE", -2);
        if (newMode != mode) {
            switch (newMode) {
                case -2:
                    if (mode == 0 || mode == 1) {
                        // a layout mode is already active
                    } else if (HomeScreenPreferences.getInstance(this).hasEnabledComponents()) {
                        showHomeView();
                    } else {
                        showSectionLayout();
                    }
                    break;
                case 1:
                    showSectionLayout();
                    break;
                case 2:
                    if (mode != 0) {
                        showListLayout();
                    }
                    break;
                // Any other value, including 0 and -1, is only logged and leaves the screen
                // unchanged.
                default:
                    Log.e("HomeScreenActivity", "Unknown home screen mode: " + newMode);
                    break;
            }
        }
    }

    private void showSectionLayout() {

        setFullScreen(false);
        layout = new CategoryMode(this);
        setContentView(layout.createView(this));
        layout.reloadItems();
        mode = 1;
    }

    private void showListLayout() {

        setFullScreen(false);
        layout = new AllAppsMode(this);
        setContentView(layout.createView(this));
        layout.reloadItems();
        mode = 0;
    }

    private void showHomeView() {

        setFullScreen(true);
        // The same homeView instance is reused each time, while the layout modes create a new
        // layout object on every switch.
        setContentView(homeView);
        mode = -2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reapplies the grid size at once but defers the reload through the delayed refresh path.
        layout.applyGridSize();
        scheduleRefresh(false);
    }

    /**
     * Sets or clears the window flag used by the home view.
     * @param fullScreen whether the flag is set
     */
    private void setFullScreen(boolean fullScreen) {

        if (fullScreen) {
            // Sets FLAG_SPLIT_TOUCH only for the home view; the layout modes clear it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH, WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {

        // super is not called, so back never finishes the activity; it only clears the layout's
        // selection.
        layout.clearSelection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {

        // The flag is cleared before super.onPause and set after super.onResume, so isActive is
        // false during both transitions.
        setResumed(false);
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {

        super.onResume();
        setResumed(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {

        // Undoes every registration made in onCreate; receivers left registered would leak the
        // destroyed activity.
        unregisterReceiver(packageChangeReceiver);
        unregisterReceiver(homeChangeReceiver);
        HomeScreenPreferences.getInstance(this).unregisterListener(modeListener);
        HomeScreenPreferences.getInstance(this).unregisterNumberListener(layoutListener);
        HomeScreenPreferences.getInstance(this).unregisterListener(modeResetListener);
        super.onDestroy();
    }

    /**
     * Schedule an refresh. Only the most recent call will be executed.
     * If immediate is false, the refresh operation will be delayed 1500ms, to minimize the amount of refresh calls.
     * @param immediate
     */
    final void scheduleRefresh(final boolean immediate) {

        // Both runnables are removed, so an immediate request cancels a pending delayed one, and
        // the reverse. Example: three package broadcasts one second apart produce one reload 1500
        // ms after the last.
        handler.removeCallbacks(delayedRefreshRunnable);
        handler.removeCallbacks(refreshRunnable);
        if (immediate) {
            handler.postDelayed(refreshRunnable, 0l);
        } else {
            handler.postDelayed(delayedRefreshRunnable, 1500l);
        }
    }

    private static void setResumed(boolean active) {

        resumed = active;
    }

    /**
     * Reads the shared static flag, so it reflects the last onResume or onPause of any instance.
     */
    static boolean isActive() {

        return resumed;
    }
}
