package com.obrilio.android.lib.usermanagement.authorise;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

/**
 * Base class for services that run in the background and change states based on user login and sign on status.
 *
 */
public abstract class UserChangeServiceBase extends IntentService {
    private final ArrayList<ComponentName> components = new ArrayList<>();

    public UserChangeServiceBase() {
        super("UserChangeServiceBase");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        int authLevel = -1;

        boolean loggedOn = false;
        boolean signedOn = false;

        if (intent != null && intent.getBooleanExtra("use_extra", false)) {
            loggedOn = intent.getBooleanExtra("has_authorized", false);
            signedOn = intent.getBooleanExtra("has_signed_on", false);
            authLevel = intent.getIntExtra("max_auth_level", 0);
        } else {
            String[] projection = {
                    "COUNT(*)",
                    "SUM(signedOn)",
                    "MAX(authLevel)"
            };

            Cursor cursor = getContentResolver().query(UserManagementContract.AUTHORIZED_USERS_URI, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        loggedOn = cursor.getInt(0) > 0;
                        signedOn = cursor.getInt(1) > 0;
                        authLevel = cursor.getInt(2);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        applyComponentStates(loggedOn, signedOn, authLevel);
    }

    private boolean applyComponentStates(boolean loggedOn, boolean signedOn, int authLevel) {
        boolean changed = false;

        for (ComponentName component : components) {
            try {
                int desiredState;
                ActivityInfo activity = getPackageManager()
                        .getActivityInfo(component, PackageManager.GET_META_DATA | PackageManager.GET_DISABLED_COMPONENTS);
                boolean conditionMet;
                if (activity != null && activity.metaData != null) {

                    if (activity.metaData.get("com.obrilio.android.CONDITION_AND") != null) {
                        boolean loggedOnCondition = false;
                        boolean signedOnCondition = false;
                        if (activity.metaData.get("com.obrilio.android.T3ACTIVE_LOGGED_ON") != null) {
                            loggedOnCondition = ((int) activity.metaData.get("com.obrilio.android.T3ACTIVE_LOGGED_ON")) == 1;
                        }
                        if (activity.metaData.get("com.obrilio.android.T3ACTIVE_SIGNED_ON") != null) {
                            signedOnCondition = ((int) activity.metaData.get("com.obrilio.android.T3ACTIVE_SIGNED_ON")) == 1;
                        }
                        conditionMet = (loggedOnCondition == loggedOn && signedOnCondition == signedOn);
                    } else {
                        if (activity.metaData.get("com.obrilio.android.T3ACTIVE_LOGGED_ON") != null) {
                            conditionMet = ((int) activity.metaData.get("com.obrilio.android.T3ACTIVE_LOGGED_ON")) == 1 == loggedOn;
                        } else if (activity.metaData.get("com.obrilio.android.T3ACTIVE_SIGNED_ON") != null) {
                            conditionMet = ((int) activity.metaData.get("com.obrilio.android.T3ACTIVE_SIGNED_ON")) == 1 == signedOn;
                        } else {
                            conditionMet = true;
                        }
                    }
                    // a required auth level above the current one (or no login at all) disables the component
                    if (activity.metaData.get("com.obrilio.android.T3AUTHENTICATION") != null && (((int) activity
                            .metaData
                            .get("com.obrilio.android.T3AUTHENTICATION"))
                            > authLevel || !loggedOn)) {
                        conditionMet = false;
                    }

                    desiredState = conditionMet ? 1 : 0;
                } else {
                    desiredState = 1;
                    Log.w("UserChangeServiceBase", String.format("Activity meta data not found for package '%s' and name: '%s'!", component
                            .getPackageName(), component.getClassName()));
                }
                int currentState = getPackageManager().getComponentEnabledSetting(component);

                if (desiredState != 0 && isComponentValid(component) || shouldEnable(component, loggedOn, signedOn, authLevel)) {
                    if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED != currentState) {
                        getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        changed = true;
                        Log.d("UserChangeServiceBase", "package " + component.toString() + " changed (true)");
                    }
                } else {
                    if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED != currentState) {
                        getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        Log.d("UserChangeServiceBase", "package " + component.toString() + " changed (False)");
                        changed = true;
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.w("UserChangeServiceBase", String.format("Activity with package '%s' and name: '%s' not found!", component.getPackageName(), component
                        .getClassName()));
            }
        }
        onAuthStateChanged(loggedOn, signedOn, authLevel);
        if (changed) {
            sendBroadcast(new Intent("com.obrilio.android.intent.action.HOME_SCREEN_CHANGE"));
        }
        return changed;
    }

    protected abstract void onAuthStateChanged(boolean loggedOn, boolean signedOn, int authLevel);

    /**
     * @param component the {@link ComponentName} to check.
     * @return true if the component is marked as valid, false if not.
     */
    protected boolean isComponentValid(ComponentName component) {
        return component != null;
    }

    /**
     * Called when the component would otherwise be disabled, either because its meta data conditions are not met
     * or because {@link #isComponentValid(ComponentName)} returns false.
     *
     * @param component the {@link ComponentName} to check.
     * @param loggedOn  true if logged on, false if not.
     * @param signdOn   true if signed on, false if not.
     * @param authLevel the authorisation level.
     * @return true if the component should be enabled anyway; false otherwise.
     */
    protected boolean shouldEnable(ComponentName component, boolean loggedOn, boolean signdOn, int authLevel) {
        return false;
    }

    /**
     * Adds a component that will be activated and deactivated after authentication and sign on.
     *
     * @param componentName the activity class; it will be enabled if its meta data conditions are met and {@link #isComponentValid(ComponentName)} returns true, or if {@link #shouldEnable(ComponentName, boolean, boolean, int)} returns true.
     */
    protected final <T extends Activity> void addActivity(Class<T> componentName) {
        components.add(new ComponentName(getApplicationContext(), componentName));
    }

    /**
     * Adds a component that will be activated and deactivated after authentication and sign on.
     *
     * @param componentName the component; it will be enabled if its meta data conditions are met and {@link #isComponentValid(ComponentName)} returns true, or if {@link #shouldEnable(ComponentName, boolean, boolean, int)} returns true.
     */
    protected final <T extends Activity> void addComponent(ComponentName componentName) {
        components.add(componentName);
    }
}
