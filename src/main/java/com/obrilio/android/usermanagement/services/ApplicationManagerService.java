/*
 * Registers the WatchedLoginLockActivity component when the service is created and decides for
 * each managed component whether it counts as valid, building on UserChangeServiceBase.
 */
package com.obrilio.android.usermanagement.services;

import android.content.ComponentName;

import com.obrilio.android.lib.usermanagement.authorise.UserChangeServiceBase;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;
import com.obrilio.android.util.CharterSupport;

public class ApplicationManagerService extends UserChangeServiceBase
{
    @Override
    public void onCreate()
    {
        // super.onCreate runs before addComponent. The package name is resolved through
        // CharterSupport, while the class name is a fixed string that must match the one tested in
        // isComponentValid.
        super.onCreate();

        // Add list of components to be managed
        addComponent(new ComponentName(CharterSupport.resolvePackageName(this, "com.obrilio.android.usermanagement"), "com.obrilio.android.usermanagement.activities.WatchedLoginLockActivity"));
    }

    @Override
    protected void onAuthStateChanged(boolean isSignedOn, boolean isAuthorized, int authorizeState)
    {
        // Nothing to do on auth state changes
    }

    @Override
    protected boolean isComponentValid(ComponentName componentName)
    {
        // Any class other than WatchedLoginLockActivity is valid. That activity is valid only
        // while manual logon is enabled, and the preference is read again on every call.
        return   !componentName.getClassName().equals("com.obrilio.android.usermanagement.activities.WatchedLoginLockActivity")     ||
                 (     BroadcastingUserManagementPreferences.getInstance(this).isManualLogonEnabled()      );
    }
}
