/*
 * Turns vehicle-service tachograph card broadcasts into logon and logoff requests. A card that is
 * only inserted is ignored, an identified card may log on, and extracting a card always requests a
 * logoff.
 */
package com.obrilio.android.usermanagement.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;

public class DigitalTachoCardLogonReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle data = intent.getExtras();
        String action = intent.getAction();

        if (action.equals("com.obrilio.android.vehicleservice.CARD_INSERTED"))
        {
            // Insertion alone is ignored; logon happens on CARD_IDENTIFIED
        }
        else if (action.equals("com.obrilio.android.vehicleservice.CARD_IDENTIFIED"))
        {
            String cardNumber = data.getString("CARD_STATUS_NUMBER");
            // Example: a slot extra of 0 becomes slot 1. Bundle.getInt returns 0 when the extra is
            // absent, which also gives 1.
            int cardSlot = data.getInt("CARD_STATUS_SLOT") + 1;  // convert the slot to a 1-based number

            // Logon also requires the digital tacho setting to be enabled, while the extraction
            // branch below logs off without checking it.
            if (!cardNumber.equals("") &&  BroadcastingUserManagementPreferences.getInstance(context).isDigitalTachoEnabled())
            {
                IntentHelper.startTachoCardLogon(context, cardNumber, cardSlot, null);
            }
        }
        else if (action.equals("com.obrilio.android.vehicleservice.CARD_EXTRACTED"))
        {
            IntentHelper.startTachoCardLogoff(context, data.getString("CARD_STATUS_NUMBER"), data.getInt("CARD_STATUS_SLOT") + 1);  // convert the slot to a 1-based number
        }
    }
}
