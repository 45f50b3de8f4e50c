/*
 * Turns smart card insert and extract broadcasts into logon and logoff requests through
 * IntentHelper. The SMARTCARD_TYPE extra picks the path: type 3 is handled as a driver code card,
 * type 2 as a digital tachograph card, and other types are only logged. Driver code logons also
 * pass the holder's name, authorisation and input preferences read from extras.
 */
package com.obrilio.android.usermanagement.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;

public class SmartCardLogonReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }

        String action = intent.getAction();

        if (action.equals("com.obrilio.android.intents.smartcard.ACTION_SMARTCARD_INSERTED"))
        {
            // A missing type extra reads as 0 and ends in the unsupported-type warning.
            int cardType = intent.getIntExtra("SMARTCARD_TYPE", 0);

            if (cardType == 3)  // driver code card
            {
                String cardnr = intent.getStringExtra("SMARTCARD_OBRILIO_CODE");
                String firstname = intent.getStringExtra("SMARTCARD_FIRST_NAME");
                String lastname = intent.getStringExtra("SMARTCARD_LAST_NAME");
                int auth = intent.getIntExtra("SMARTCARD_AUTHORISATION", 0);

                // Language and fallback default to the configured default language when the card
                // omits them. Keyboard defaults to 0 and the input limit to 180.
                int language = intent.getIntExtra("SMARTCARD_PREF_LANGUAGE", BroadcastingUserManagementPreferences.getInstance(context).getDefaultLanguage());
                int fallback = intent.getIntExtra("SMARTCARD_PREF_FALLBACK", BroadcastingUserManagementPreferences.getInstance(context).getDefaultLanguage());
                int keyboard = intent.getIntExtra("SMARTCARD_PREF_KEYBOARD", 0);
                int alpha    = intent.getIntExtra("SMARTCARD_PREF_INPUT_LIMIT", 180);

                // Do not start the logon if any of the required values is missing
                if (cardnr != null && !cardnr.equals("0.0") && firstname != null && lastname != null)
                {
                    IntentHelper.startObrilioCardLogon(context, cardnr, firstname, lastname, auth, language, keyboard, fallback, alpha, null);
                }
            }
            else if (cardType == 2)  // digital tachograph card
            {
                String cardnr = intent.getStringExtra("SMARTCARD_TACHO_CARD_NUMBER");

                Log.i("SmartCardLogonReceiver", "Tacho card inserted with cardnr " + cardnr);

                if (cardnr != null && !cardnr.equals(""))
                {
                    // Tacho logons from this receiver always pass slot 3, whereas
                    // DigitalTachoCardLogonReceiver derives the slot from its extra.
                    IntentHelper.startTachoCardLogon(context, cardnr, 3, null);
                }

            }
            else
            {
                Log.w("SmartCardLogonReceiver", "Unsupported card type " + cardType);
            }
        }
        else if (action.equals("com.obrilio.android.intents.smartcard.ACTION_SMARTCARD_EXTRACTED"))
        {
            int cardType = intent.getIntExtra("SMARTCARD_TYPE", 0);

            if (cardType == 3)  // driver code card
            {
                String cardnr = intent.getStringExtra("SMARTCARD_OBRILIO_CODE");
                // Driver code logoff is skipped without a code. The tacho logoff below passes the
                // number on even when it is null.
                if (cardnr != null)
                {
                    IntentHelper.startObrilioCardLogoff(context, cardnr);
                }
            }
            else if (cardType == 2)  // digital tachograph card
            {
                String cardnr = intent.getStringExtra("SMARTCARD_TACHO_CARD_NUMBER");

                IntentHelper.startTachoCardLogoff(context, cardnr, 3);
            }
            else
            {
                Log.w("SmartCardLogonReceiver", "Unsupported card type extracted" + cardType);
            }
        }
    }
}
