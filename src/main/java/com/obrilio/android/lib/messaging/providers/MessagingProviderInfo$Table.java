package com.obrilio.android.lib.messaging.providers;

/** Utility class to define table names. */
public final class MessagingProviderInfo$Table {
    /**
     * Table names used in the joins below.
     */
    public static final String MESSAGE              = "message";
    public static final String MESSAGE_WITH_USERS   = "message_with_users";
    public static final String MESSAGEDETAIL        = "messageDetail";

    public static final String EVENTMESSAGE         = "eventMessage";
    public static final String DIAGNOSTIC           = "diagnostic";

    public static final String TEXTMESSAGE          = "textMessage";
    public static final String TEXT_MESSAGE_THREAD  = "textMessageThread";

    public static final String JUSTIFICATION        = "justification";
    public static final String ORDERITEM            = "orderItem";

    public static final String ATTACHMENT           = "attachment";
    public static final String GPS                  = "gps";

    public static final String DESTINATION          = "destination";
    public static final String DESTINATION_DETAIL   = "destinationDetail";

    public static final String USER_INFO            = "userInfo";
    public static final String VEHICLE_INFO         = "vehicleInfo";
    public static final String SETTINGMESSAGE       = "settingsMessage";
    public static final String DEVICEBLOCK          = "deviceBlock";
    public static final String PARAMETER            = "parameter";
    public static final String ALARM          = "alarm";

    public static final String TRANSPORTORDER         = "transportOrder";
    public static final String TRANSPORTORDER_DISPLAY = "transportOrderDisplay";
    public static final String NAVIGATION             = "navigation";
    public static final String MASSMEMORYFILES        = "massMemoryFiles";
    public static final String DELETE                 = "deleteMessage";
    public static final String DELETED                = "deleted";
    public static final String DELETE_ATTACHMENT      = "attachmentDeleted";
    public static final String DELETE_TYPE            = " deleteType";

    /**
     * An inner join, so messages without a messageDetail row are dropped. The extra spaces do not
     * change the SQL.
     */
    public static final String JOIN_MESSAGEDETAIL       = MESSAGE + "    JOIN "
            + MESSAGEDETAIL + "        ON " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID
            + " = " + MESSAGE + "." + MessagingProviderInfo$Message.ID;

    /**
     * Chains diagnostic to messageDetail to message. Each of these joins is inner, so a row
     * missing any link is dropped.
     */
    public static final String JOIN_DIAGNOSTIC          = DIAGNOSTIC + "    JOIN "
            + MESSAGEDETAIL + "         ON " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.ID + " = "
            + DIAGNOSTIC + "." + MessagingProviderInfo$Diagnostic.MESSAGEDETAIL_ID + "    JOIN " + MESSAGE + "        ON "
            + MESSAGE + "." + MessagingProviderInfo$Message.ID + " = "
            + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID;

    /**
     * settingsMessage and message both have a "status" column, so selections on this join need a
     * table prefix.
     */
    public static final String JOIN_SETTINGMESSAGE      = SETTINGMESSAGE + "    JOIN "
            + MESSAGEDETAIL + "      ON " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.ID + " = "
            + SETTINGMESSAGE + "." + MessagingProviderInfo$SettingMessage.MESSAGE_DETAIL_ID + "    JOIN "
            + MESSAGE + "     ON " + MESSAGE + "." + MessagingProviderInfo$Message.ID + " = "
            + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID;

    public static final String JOIN_JUSTIFICATION       = JUSTIFICATION + "    JOIN "
            + MESSAGEDETAIL + "         ON " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.ID + " = "
            + JUSTIFICATION + "." + MessagingProviderInfo$Justification.MESSAGEDETAIL_ID + "    JOIN " + MESSAGE + "        ON "
            + MESSAGE + "." + MessagingProviderInfo$Message.ID + " = "
            + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID;

    public static final String JOIN_NAVIGATION          = NAVIGATION + "    JOIN "
            + MESSAGEDETAIL + "         ON " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.ID + " = "
            + NAVIGATION + "." + MessagingProviderInfo$NavigationMessage.MESSAGEDETAIL_ID + "    JOIN "
            + MESSAGE + "          ON " + MESSAGE + "." + MessagingProviderInfo$Message.ID + " = "
            + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID;

    /**
     * textMessage.TMthreadId links to textMessageThread.TMTID, which the read-message delete
     * clauses rely on.
     */
    public static final String JOIN_TEXTMESSAGE         = TEXTMESSAGE + "    JOIN "
            + MESSAGEDETAIL + "         ON " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.ID + " = "
            + TEXTMESSAGE + "." + MessagingProviderInfo$TextMessage.MESSAGEDETAIL_ID + "    JOIN "
            + MESSAGE + "        ON " + MESSAGE + "." + MessagingProviderInfo$Message.ID + " = "
            + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID;

    /**
     * The inner join drops destinations that have no destinationDetail row.
     */
    public static final String JOIN_DESTINATIONDETAIL_FULL = DESTINATION +
            " JOIN " + DESTINATION_DETAIL +
            " ON " + DESTINATION + "." + MessagingProviderInfo$Destination.ID + " = " +
            DESTINATION_DETAIL + "." + MessagingProviderInfo$DestinationDetail.DESTINATION_ID;
    /**
     * Keeps destinations without details. Their detail columns come back NULL.
     */
    public static final String JOIN_DESTINATIONDETAIL_LEFT = DESTINATION +
            " LEFT JOIN " + DESTINATION_DETAIL +
            " ON " + DESTINATION + "." + MessagingProviderInfo$Destination.ID + " = " +
            DESTINATION_DETAIL + "." + MessagingProviderInfo$DestinationDetail.DESTINATION_ID;

    /**
     * transportOrder and messageDetail both have "parentID", so selections need a table prefix.
     */
    public static final String JOIN_TRANSPORTORDER      = TRANSPORTORDER + "    JOIN "
            + MESSAGEDETAIL + "       ON " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.ID + " = "
            + TRANSPORTORDER + "." + MessagingProviderInfo$TransportOrder.MESSAGEDETAIL_ID + "    JOIN " + MESSAGE
            + "      ON " + MESSAGE + "." + MessagingProviderInfo$Message.ID + " = "
            + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID;

    /**
     * Starts from message rather than transportOrder. All joins are inner, so the rows match
     * JOIN_TRANSPORTORDER.
     */
    public static final String JOIN_TRANSPORTORDER_DISPLAY = MESSAGE + " INNER JOIN " + MESSAGEDETAIL +
            " ON " + MESSAGE + "." + MessagingProviderInfo$Message.ID + " = " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID +
            " INNER JOIN " + TRANSPORTORDER + " ON " +
            TRANSPORTORDER + "." + MessagingProviderInfo$TransportOrder.MESSAGEDETAIL_ID + " = " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.ID;

    /**
     * Links deleteMessage by messageDetailID, its own detail row.
     */
    public static final String JOIN_DELETE             = DELETE + "   JOIN "
            + MESSAGEDETAIL + "        ON " + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.ID + " = "
            + DELETE + "." + MessagingProviderInfo$Delete.MESSAGEDETAIL_ID + "   JOIN " + MESSAGE
            + "        ON " + MESSAGE + "." + MessagingProviderInfo$Message.ID + " = "
            + MESSAGEDETAIL + "." + MessagingProviderInfo$MessageDetail.MESSAGE_ID;

    /**
     * Matches by external id, so one delete row joins every messageDetail sharing that externalId.
     */
    public static final String JOIN_DELETE_TYPE = DELETE + " JOIN " + MESSAGEDETAIL
            + " ON ("+DELETE+"."+MessagingProviderInfo$Delete.DELETED_EXT_ID + " = " + MESSAGEDETAIL + "."
            + MessagingProviderInfo$MessageDetail.EXTERNAL_ID+")";

    /**
     * Prevents instances of this class from being created, as this class only contains constants.
     */
    private MessagingProviderInfo$Table() throws InstantiationException {
        // Always throws. This class only holds constants.
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
