package com.obrilio.android.lib.messaging.providers;

/**
 * Mostly shares its numbers with Message$Type. For example, TEXT is 1 in both.
 */
public final class MessagingProviderInfo$MessageDetail$Type {
    public static final int TEXT = 1;
    public static final int ORDER = 2;
    public static final int ATTACHMENT = 3;
    public static final int JUSTIFICATION = 5;
    public static final int EVENT = 6;
    
    public static final int DELETE = 13;
    public static final int DATA = 12;
    public static final int SETTING = 17;
    public static final int DIAGNOSTIC = 16;
    /**
     * Taken from Message$Type, so both classes stay at 20.
     */
    public static final int FILE_DATA = MessagingProviderInfo$Message$Type.FILE_DATA_TYPE;
    
    private MessagingProviderInfo$MessageDetail$Type() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }

    /**
     * ATTACHMENT (3) and DATA (12) have no case here and come back as "unknown type: 3" and
     * "unknown type: 12".
     */
    public static String toText(int type) {
        String result;
        switch (type) {
            case TEXT: result = "text"; break;
            // ORDER is rendered as "to".
            case ORDER: result = "to"; break;
            case JUSTIFICATION: result = "justification"; break;
            case EVENT: result = "event"; break;
            case DIAGNOSTIC: result = "diagnostic"; break;
            case SETTING: result = "setting"; break;
            case FILE_DATA: result = "filedata"; break;
            case DELETE: result = "delete"; break;
            default: result = "unknown type: " + type; break;
        }
        return result;
    }
}
