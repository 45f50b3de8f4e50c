package com.obrilio.android.lib.messaging.providers;

/**
 * Allowed values of SettingMessage.ACTION. The values are strings.
 */
public final class MessagingProviderInfo$SettingMessage$Action {

    public static final String READ = "read";

    public static final String WRITE = "write";

    public static final String READ_ALL = "readAll";

    private MessagingProviderInfo$SettingMessage$Action() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
