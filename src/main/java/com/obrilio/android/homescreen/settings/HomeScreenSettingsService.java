/*
 * Answers home screen settings requests by message code. Three codes are registered once in the
 * static block and served by the base class: B0020000 and 52100005 map preferences to the
 * "home_screen_preferences" store, and B0020003 sends writes of mode and name through
 * HomeScreenModeHandler. Five more read-only codes are built on demand from the package manager,
 * the white list and the Build values. readAllBlocks merges both kinds. The HomeScreenPreferences
 * instance is taken in onCreate, so every builder except buildDeviceInfoMessage needs onCreate to
 * have run.
 */
package com.obrilio.android.homescreen.settings;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.settings.BaseSettingsService;
import com.obrilio.android.lib.messaging.settings.DefaultItemCollection;
import com.obrilio.android.lib.messaging.settings.Preference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Service which defines and processes incoming setting messages.
 */
public class HomeScreenSettingsService extends BaseSettingsService {

    private static final Preference<?>[] mainSettingsBlocks = {
        HomeScreenPreferences.iconsPerRow, HomeScreenPreferences.iconRows
    };

    private static final Preference<?>[] soundSettingsBlocks = {
        HomeScreenPreferences.soundOn, HomeScreenPreferences.soundIgnition
    };

    private static final Preference<?>[] modeSettingsBlocks = {
        HomeScreenPreferences.mode, HomeScreenPreferences.name
    };

    /**
     * Exactly the three registered codes, so readAllBlocks can read all of them through readBlocks
     * in one call.
     */
    private static final String[] messageCodes = {
        "B0020000",
        "52100005",
        "B0020003"
    };

    static {
        // Runs once, when the class is loaded, so the codes are registered before any service
        // instance handles a message.
        registerBlock("B0020000",
            new ProviderBlockDefinition(mainSettingsBlocks,
                "home_screen_preferences"));
        registerBlock("52100005",
            new ProviderBlockDefinition(soundSettingsBlocks,
                "home_screen_preferences"));
        registerBlock("B0020003",
            new DefaultItemCollection(modeSettingsBlocks,
                new HomeScreenModeHandler()));
    }

    /**
     * Null until onCreate.
     */
    private HomeScreenPreferences settings;

    public HomeScreenSettingsService() {
        super("HomeScreenSettingsService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.settings = HomeScreenPreferences.getInstance(this);
    }

    /**
     * Utility-method to read content of all blocks and groups available.
     * 
     * @return an array containing all blocks
     */
    @Override
    public DeviceBlockMessage[] readAllBlocks(boolean includeUnchanged) {
        List<DeviceBlockMessage> allMessages = new ArrayList<>();
        // includeUnchanged applies only to the registered blocks; the five built messages below
        // are always added, in this order: white list, launcher activities, T3HOME, device info
        // and installed apps.
        allMessages.addAll(Arrays.asList(readBlocks(messageCodes, includeUnchanged)));
        allMessages.add(buildWhiteListMessage());
        allMessages.add(buildLauncherActivitiesMessage());
        allMessages.add(buildT3HomeMessage());
        allMessages.add(buildDeviceInfoMessage());
        allMessages.add(buildInstalledAppsMessage());
        return allMessages.toArray(new DeviceBlockMessage[allMessages.size()]);
    }

    @Override
    public DeviceBlockMessage readBlock(final String messageCode, int[] indices, boolean includeUnchanged) {
        // For the built codes, indices and includeUnchanged are ignored and the whole message is
        // returned; every other code, the registered ones included, goes to the base class.
        if("B0020001".equals(messageCode)) {
            return buildLauncherActivitiesMessage();
        } else if("B0020002".equals(messageCode)) {
            return buildWhiteListMessage();
        } else if("B0020004".equals(messageCode)) {
            return buildT3HomeMessage();
        } else if("B0020005".equals(messageCode)) {
            return buildDeviceInfoMessage();
        } else if("B0020006".equals(messageCode)) {
            return buildInstalledAppsMessage();
        } else {
            return super.readBlock(messageCode, indices, includeUnchanged);
        }
    }

    /**
     * Builds the white list SettingMessage, which contains the keys of the
     * white list, or a single empty block if the white list is empty.
     * 
     * @return SettingMessage
     */
    public SettingMessage buildWhiteListMessage() {
        SettingMessage message = new SettingMessage("B0020002");

        String[] componentNames = this.settings.getWhiteListKeys();

        // Block numbers run 0..n-1 in the order of the white list key set, which comes from a map
        // and has no defined order.
        int blockNumber = 0;
        for (String componentName : componentNames) {
            DeviceBlock deviceBlock = new DeviceBlock(blockNumber);
            deviceBlock.addParameter(componentName);
            message.addDeviceBlock(deviceBlock);
            blockNumber++;
        }

        // An empty white list still yields one block, block 0 with one empty parameter, so the
        // message is never without blocks.
        if (message.getDeviceBlocks().size() == 0) {
            DeviceBlock block = new DeviceBlock(0);
            block.addEmptyParameter();
            message.addDeviceBlock(block);
        }

        return message;
    }

    /**
     * Builds the SettingMessage of type LAUNCHER_ACTIVITIES, which will contain
     * the launcher activities with their version name and version code.
     * 
     * @return SettingMessage
     */
    private SettingMessage buildLauncherActivitiesMessage() {
        SettingMessage message = new SettingMessage(
            "B0020001");

        // This list already leaves out the T3HOME activities and the first activity found from
        // this app's own package.
        List<ResolveInfo> launcherActivities = this.settings.getLauncherActivities();

        int blockNo = 0;
        for (ResolveInfo resolveInfo : launcherActivities) {
            ComponentName componentName = new ComponentName(
                resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

            DeviceBlock block = new DeviceBlock(blockNo);
            block.addParameter(componentName.flattenToShortString());
            
            // These defaults are sent when the package lookup fails.
            String versionName = "Version name not found";
            int versionCode = 0;
            
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                versionCode = pInfo.versionCode;
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Both values are assigned only after getPackageInfo returns, so inside this catch
                // both still hold their defaults and both log lines are written.
                if ("Version name not found".equals(versionName)) {
                    Log.e("HomeScreenSettingsService", "Exception getting package version, " + versionName);
                }
                if (versionCode == 0) {
                    Log.e("HomeScreenSettingsService", "Exception getting package version, Version code not found");
                }
            }

            // Parameter order per block: component short name, version name, version code.
            block.addParameter(versionName);
            block.addParameter(versionCode);
            message.addDeviceBlock(block);
            blockNo++;
        }

        return message;
    }

    /**
     * Builds the SettingMessage of type T3HOME, which will contain a list of
     * all available components which are capable of being a T3 home activity.
     * 
     * @return SettingMessage
     */
    private SettingMessage buildT3HomeMessage() {
        SettingMessage message = new SettingMessage(
            "B0020004");

        List<ResolveInfo> t3HomeActivities = this.settings.getT3HomeActivities();

        int blockNo = 0;
        for (ResolveInfo resolveInfo : t3HomeActivities) {
            ComponentName componentName = new ComponentName(
                resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

            // Get the package version name
            String versionName = null;
            try {
                versionName = getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("HomeScreenSettingsService", "Package with name: " + resolveInfo.activityInfo.packageName + " not found!", e);
                // Sent in place of the version name when the package is not found.
                versionName = "UNKNOWN";
            }

            // get the authentication data
            int authLevel = 0;

            // get the enabled state
            int state;

            try {
                // GET_META_DATA is needed for metaData to be filled in, and
                // GET_DISABLED_COMPONENTS lets disabled activities resolve as well.
                ActivityInfo ai = getPackageManager().getActivityInfo(componentName, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_META_DATA);

                // The auth level stays 0 when the activity has no metadata or no T3AUTHENTICATION
                // entry.
                if (ai != null && ai.metaData != null && ai.metaData.get("com.obrilio.android.T3AUTHENTICATION") != null) {
                    authLevel = ai.metaData.getInt("com.obrilio.android.T3AUTHENTICATION");
                }

                // One of the PackageManager COMPONENT_ENABLED_STATE values; the fallback 0 below
                // matches COMPONENT_ENABLED_STATE_DEFAULT.
                state = getPackageManager().getComponentEnabledSetting(componentName);

            } catch (PackageManager.NameNotFoundException ex) {
                Log.e("HomeScreenSettingsService", "package name not found " + componentName.toShortString());
                state = 0;
            }

            DeviceBlock block = new DeviceBlock(blockNo);
            block.addParameter(componentName.flattenToShortString());
            block.addParameter(versionName);
            block.addParameter(authLevel);
            // Parameter order per block: component short name, version name, auth level, enabled
            // state.
            block.addParameter(state);
            message.addDeviceBlock(block);
            blockNo++;
        }

        return message;
    }

    /**
     * Builds the SettingMessage of type INSTALLED_APPS, listing each of the
     * program's own installed packages once with its version name.
     * 
     * @return SettingMessage
     */
    private SettingMessage buildInstalledAppsMessage() {
        SettingMessage message = new SettingMessage(
            "B0020006");

        List<PackageInfo> appPackageInfos = settings.getInstalledPackages();
        List<PackageInfo> filteredPackageInfos = new ArrayList<PackageInfo>();
        for (PackageInfo appInfo : appPackageInfos) {
            // Keeps only packages whose name starts with the prefix, and the inner scan drops
            // repeats, so a list [com.obrilio.android.a, other.x, com.obrilio.android.a] gives a
            // single block for com.obrilio.android.a.
            if (appInfo.packageName.startsWith("com.obrilio.android")) {
                boolean found = false;
                for (PackageInfo filteredAppInfo : filteredPackageInfos) {
                    if (filteredAppInfo.packageName.equals(appInfo.packageName)) {
                        found = true;
                    }
                }
                if (!found) {
                    filteredPackageInfos.add(appInfo);
                }
            }
        }

        int blockNo = 0;
        for (PackageInfo appInfo : filteredPackageInfos) {
            DeviceBlock block = new DeviceBlock(blockNo);
            block.addParameter(appInfo.packageName);
            block.addParameter(appInfo.versionName);
            message.addDeviceBlock(block);
            blockNo++;
        }

        return message;
    }

    /**
     * Builds the message containing string information from the Build object,
     * specifically containing FINGERPRINT and TIME.
     * 
     * @return SettingMessage
     */
    private static SettingMessage buildDeviceInfoMessage() {
        // Static and independent of settings, so it works before onCreate; it always holds exactly
        // one block.
        SettingMessage message = new SettingMessage(
            "B0020005");

        DeviceBlock block = new DeviceBlock(0);
        block.addParameter(Build.FINGERPRINT);
        // Build.TIME is the build time in milliseconds since the epoch, sent as a date-time
        // parameter.
        block.addDateTimeParameter(Build.TIME);
        message.addDeviceBlock(block);

        return message;
    }

}
