/*
 * Holds the Intent actions and extra keys that IntentHelper sends to the user management service.
 * Both sides must use identical strings, because an Intent is matched by its action and each extra
 * is looked up by its key. Changing any value here without matching the receiving side silently
 * breaks that request.
 */
package com.obrilio.android.lib.usermanagement;

public final class ManagementConstants {

    public final static String INTENT__OBRILIO_LOGON_UNAME = "com.obrilio.android.intents.usermanagement.LOGON_UNAME_PASSWD";

    public final static String INTENT_OBRILIO_LOGOFF_UNAME = "com.obrilio.android.intents.usermanagement.LOGOFF_UNAME";

    public final static String INTENT_OBRILIO_LOGON_OBRILIO_CARD = "com.obrilio.android.intents.usermanagement.LOGON_OBRILIO_CARD";

    public final static String INTENT_OBRILIO_LOGOFF_OBRILIO_CARD = "com.obrilio.android.intents.usermanagement.LOGOFF_OBRILIO_CARD";

    public static final String INTENT_OBRILIO_LOGON_TACHO_CARD = "com.obrilio.android.intents.usermanagement.LOGON_TACHO_CARD";

    public final static String INTENT_OBRILIO_LOGOFF_TACHO_CARD = "com.obrilio.android.intents.usermanagement.LOGOFF_TACHO_CARD";

    /**
     * Used by both setDriver and setDriverAuto; the two requests differ only in whether
     * EXTRA_USER_URI or EXTRA_AUTO_PICK is set.
     */
    public final static String INTENT_OBRILIO_SET_DRIVER = "com.obrilio.android.intents.usermanagement.SET_DRIVER";

    public final static String INTENT_OBRILIO_CONNECTION_UP = "com.obrilio.android.intents.usermanagement.CONNECTION_UP";

    public static final String EXTRA_USERNAME = "username";
    /**
     * Holds the driver code for a Obrilio card logon and the card number for a Obrilio card
     * logoff.
     */
    public static final String EXTRA_DRIVER_CODE = "drivercode";
    public static final String EXTRA_PASSWORD = "password";
    /**
     * Used by tacho card logon and logoff, always together with EXTRA_SLOT_NUMBER.
     */
    public final static String EXTRA_CARD_NUMBER = "cardnr";
    /**
     * Key under which the logon requests, and setDriver when given a callback, pass a
     * ResultReceiver for the reply.
     */
    public static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    public static final String EXTRA_FIRST_NAME = "firstname";
    public static final String EXTRA_LAST_NAME = "lastname";
    public static final String EXTRA_AUTHORISATION = "authorisation";
    /**
     * The four pref keys carry int values taken straight from the arguments of
     * startObrilioCardLogon.
     */
    public static final String EXTRA_PREF_LANGUAGE = "pref_language";
    public static final String EXTRA_PREF_FALLBACK = "pref_fallback";
    public static final String EXTRA_PREF_KEYBOARD = "pref_keyboard";
    public static final String EXTRA_PREF_INPUT_LIMIT = "pref_input_limit";
    public static final String EXTRA_SLOT_NUMBER = "slotnr";
    public static final String EXTRA_USER_URI = "userURI";
    public static final String EXTRA_AUTO_PICK = "auto_pick";
}
