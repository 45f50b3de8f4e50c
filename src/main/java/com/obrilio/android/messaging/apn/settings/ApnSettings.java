/*
 * Settings service that maps numbered sections onto APN operations. Reads turn APN rows into
 * DeviceBlockMessages: section 60110000 for the carriers table and 60110001 for the preferred APN,
 * each row split on semicolons into a block of 16 parameters and handed to StoreMessageHelper.
 * Write requests arriving through processSettingsRequest pick insert, set-default, delete or
 * update by section, and become ApnWriter or ApnReader calls built from the helper's block values.
 */
package com.obrilio.android.messaging.apn.settings;

import android.content.Intent;
import android.net.Uri;

import com.obrilio.android.lib.messaging.settings.BaseSettingsService;
import com.obrilio.android.lib.messaging.settings.SettingIntentHelper;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;
import com.obrilio.android.messaging.apn.services.ApnProviderUtils;
import com.obrilio.android.messaging.apn.services.ApnWriter;
import com.obrilio.android.messaging.apn.services.ApnReader;

import java.util.ArrayList;
import java.util.List;

public class ApnSettings extends BaseSettingsService {
    public ApnSettings() {
        super("ApnSettings");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    @Override
    public DeviceBlockMessage[] readAllBlocks(boolean allBlocks) {
        // Both lists go out as stored messages and null is returned, so callers get no blocks
        // directly from this method.
        sendCurrentApnList(ApnProviderUtils.CURRENT_CARRIER_URI);
        sendPreferredApnList(ApnProviderUtils.PREFERRED_APN_URI);
        return null;
    }

    @Override
    public DeviceBlockMessage readBlock(String section, int[] blocks, boolean allBlocks) {
        if ("60110000".equals(section)) {
            sendCurrentApnList(ApnProviderUtils.CURRENT_CARRIER_URI);
        } else if ("60110001".equals(section)) {
            sendPreferredApnList(ApnProviderUtils.PREFERRED_APN_URI);
        }

        // A known section triggers a stored message first, and the request still goes to the base
        // implementation, whose result is returned.
        return super.readBlock(section, blocks, allBlocks);
    }

    /**
     * Builds one DeviceBlock per row, numbered by its position in the list, and stores the message
     * at priority 0 even when the query returned no rows.
     */
    private void sendPreferredApnList(final Uri apnUri) {
        DeviceBlockMessage settingMessage = new SettingMessage("60110001");
        DeviceBlock block;
        List<String> apns;
        String[] apnParameters;

        apns = (new ApnReader(getApplicationContext())).queryApns(apnUri);

        for (int i = 0 ; i < apns.size() ; i++) {
            block = new DeviceBlock(i);
            // The -1 limit keeps empty fields, including the one after the trailing semicolon, so
            // "5;null;x;" splits into 5, null, x and an empty string.
            apnParameters = apns.get(i).split(";", -1);

            for (int j = 0; j < 16; j++) {
                // Empty strings and the text "null" left by readAllRows become empty parameters;
                // only the first 16 fields of a row are read.
                if (apnParameters[j] == null || apnParameters[j].equals("null") || apnParameters[j].equals(""))
                    block.addEmptyParameter();
                else
                    block.addParameter(apnParameters[j]);
            }

            settingMessage.addDeviceBlock(block);
        }

        Message msg = new Message(settingMessage);
        msg.setPriority(0);
        StoreMessageHelper.execute(this, msg);
    }


    private void sendCurrentApnList(final Uri apnUri) {
        DeviceBlockMessage settingMessage = new SettingMessage("60110000");
        DeviceBlock block;
        List<String> apns;
        String[] apnParameters;

        apns = (new ApnReader(getApplicationContext())).queryApns(apnUri);

        for (int i = 0 ; i < apns.size() ; i++) {
            block = new DeviceBlock(i);
            apnParameters = apns.get(i).split(";", -1);

            for (int j = 0; j < 16; j++) {
                if (apnParameters[j] == null || apnParameters[j].equals("null") || apnParameters[j].equals(""))
                    block.addEmptyParameter();
                else
                    block.addParameter(apnParameters[j]);
            }

            settingMessage.addDeviceBlock(block);
        }

        Message msg = new Message(settingMessage);
        msg.setPriority(0);
        StoreMessageHelper.execute(this, msg);
    }

    @Override
    public boolean processSettingsRequest(final String section, final SettingIntentHelper helper) {
        // Section numbers select the operation; 60110001 and 60110000 reuse the read section
        // codes, here as set-default and update requests.
        if ("60110002".equals(section)) {
            return insertApns(helper);
        } else if ("60110001".equals(section)) {
            return setDefaultApn(helper);
        } else if ("60110003".equals(section)) {
            return deleteApns(helper);
        } else if ("60110000".equals(section)) {
            return saveCurrentApns(helper);
        } else {
            return super.processSettingsRequest(section, helper);
        }
    }

    private boolean saveCurrentApns(final SettingIntentHelper helper) {
        for (int i = 0 ; i < helper.getBlockCount() ; i++) {
            int blockId = helper.getBlockId(i);
            List<String> values = new ArrayList<>();

            // Value 0 is the row id and values 1 to 15 the columns, matching the group layout
            // updateApns expects, so each block becomes one update.
            for (int j = 0 ; j < 16 ; j++)
                values.add(helper.getValue(blockId, j));

            (new ApnReader(getApplicationContext())).updateApns(ApnProviderUtils.CURRENT_CARRIER_URI, values);
        }

        return true;
    }


    private boolean deleteApns(final SettingIntentHelper helper) {
        for (int i = 0 ; i < helper.getBlockCount() ; i++) {
            int blockId = helper.getBlockId(i);

            (new ApnWriter(getApplicationContext())).deleteApn(blockId);
        }

        return true;
    }


    private boolean setDefaultApn(final SettingIntentHelper helper) {
        for (int i = 0 ; i < helper.getBlockCount() ; i++) {
            int blockId = helper.getBlockId(i);
            // Only value 0 of each block is read, as the APN id; with several blocks the calls are
            // made in block order.
            int apnId = helper.getIntValue(blockId, 0);

            (new ApnWriter(getApplicationContext())).setPreferredApn(apnId);
        }

        return true;
    }


    private boolean insertApns(final SettingIntentHelper helper) {
        boolean result;

        for (int i = 0 ; i < helper.getBlockCount() ; i++) {
            int blockId = helper.getBlockId(i);
            List<String> values = new ArrayList<>();

            for (int j = 0 ; j < 16 ; j++)
                values.add(helper.getValue(blockId, j));

            // Values 0 to 15 go to insertApn, and value 16 holds the make-preferred flag, which
            // defaults to false.
            boolean default_ = helper.getBooleanValue(blockId, 16, false);

            (new ApnWriter(getApplicationContext())).insertApn(values, default_);
        }
        result = true;

        return result;
    }
}
