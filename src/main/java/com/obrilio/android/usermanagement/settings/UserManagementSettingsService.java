/*
 * Serves the user management settings as device blocks. A static block registers three groups of
 * preferences under group IDs, and readAllBlocks returns those three through the base class. A
 * fourth group ID, 11400005, is not registered; readBlock answers it from the live source table,
 * one block per signed-on source. Changes to the preference file reach this service through
 * sendPreferenceChanged in BroadcastingUserManagementPreferences.
 */
package com.obrilio.android.usermanagement.settings;

import android.database.Cursor;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.settings.BaseSettingsService;
import com.obrilio.android.lib.messaging.settings.Preference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

public class UserManagementSettingsService extends BaseSettingsService {

    private static final Preference<?>[] generalSettings = {
        BaseUserManagementPreferences.sourceHistoryTime,
        BaseUserManagementPreferences.cacheKeepTime,
        BaseUserManagementPreferences.defaultLanguage,
        BaseUserManagementPreferences.autoSignon,
        BaseUserManagementPreferences.pendingLogOffDelay,
        BaseUserManagementPreferences.maxSignedUsers
    };

    private static final Preference<?>[] digitalTachoSettings = {
        BaseUserManagementPreferences.digitalTachoEnabled,
        BaseUserManagementPreferences.digitalTachoDelay
    };

    private static final Preference<?>[] manualLogonSettings = {
        BaseUserManagementPreferences.manualLogonEnabled
    };

    static {
        // All three groups are backed by the same preference file, and the definitions are
        // registered once when the class loads, before any instance reads them.
        registerBlock("11400004", new ProviderBlockDefinition(generalSettings, "user_management_preferences"));
        registerBlock("11400001", new ProviderBlockDefinition(digitalTachoSettings, "user_management_preferences"));
        registerBlock("11400002", new ProviderBlockDefinition(manualLogonSettings, "user_management_preferences"));
    }

    /**
     * Lists exactly the registered groups, so readAllBlocks never includes 11400005.
     */
    private static final String[] settingsGroupIds = {
        "11400004",
        "11400001",
        "11400002"
    };

    public UserManagementSettingsService() {
        super("UserManagementSettingsService");
    }

    @Override
    public DeviceBlockMessage[] readAllBlocks(final boolean forceRead) {
        return readBlocks(settingsGroupIds, forceRead);
    }

    @Override
    public DeviceBlockMessage readBlock(
            final String groupId, final int[] filterParameters, final boolean forceRead) {
        DeviceBlockMessage result = null;
        // This group is rebuilt from the source table on every request, so forceRead and
        // filterParameters are not used for it.
        if (groupId.equals("11400005")) {
            result = buildSourceMessage();
        } else {
            result = super.readBlock(groupId, filterParameters, forceRead);
        }

        return result;
    }

    private DeviceBlockMessage buildSourceMessage() {
        DeviceBlockMessage message = new SettingMessage("11400005");

        // Lists only sources with no outTime, meaning still signed on, whose source is not 4.
        final String selection = "outTime IS NULL AND NOT source=?";
        final String[] selectionArgs = {String.valueOf(4)};
        
        final Cursor userData = this.getContentResolver().query(
            UserManagementContract.SOURCE_URI,
            null,
            selection,
            selectionArgs,
            null);

        if (userData != null) {
            try {
                // Block indexes run from 0 in cursor order, so the third matching row becomes
                // block 2.
                int identIndex = 0;

                while (userData.moveToNext()) {
                    DeviceBlock user = new DeviceBlock(identIndex);
                    
                    int sourceId = userData.getInt(userData.getColumnIndex("source"));
                    // String concatenation turns a null name part into the text null, so a row
                    // with only a last name gives null, a space, and that last name.
                    String nameValue = userData.getString(userData.getColumnIndex("firstName"))
                            + " "
                            + userData.getString(userData.getColumnIndex("lastName"));
                    String cardNrValue = userData.getString(userData.getColumnIndex("code"));
                    
                    // Parameters are added in a fixed order: 0 for source 3 and 1 otherwise, then
                    // the code column, the joined name, and a mapped source number.
                    user.addParameter(sourceId == 3 ? 0 : 1);
                    user.addParameter(cardNrValue);
                    user.addParameter(nameValue);

                    // Source 5 is reported as 4, while 1, 2 and 3 keep their numbers; any other
                    // source adds no fourth parameter, which leaves a three-parameter block.
                    if (sourceId == 3) {
                        user.addParameter(3);
                    } else if (sourceId == 1) {
                        user.addParameter(1);
                    } else if (sourceId == 2) {
                        user.addParameter(2);
                    } else if (sourceId == 5) {
                        user.addParameter(4);
                    }

                    identIndex++;
                    
                    message.addDeviceBlock(user);
                }
            } finally {
                userData.close();
            }
        }

        return message;
    }
}
