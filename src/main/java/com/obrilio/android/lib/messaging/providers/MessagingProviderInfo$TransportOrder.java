package com.obrilio.android.lib.messaging.providers;

/**
 * Class representing the columns of transport order table.
 **/
public final class MessagingProviderInfo$TransportOrder {

    /**
     * Joined to messageDetail.MDID in JOIN_TRANSPORTORDER and JOIN_TRANSPORTORDER_DISPLAY.
     */
    public static final String MESSAGEDETAIL_ID = "messageDetailID";

    public static final String PARENT_ID = "parentID";

    public static final String SUBJECT = "subject";

    public static final String MEMO = "memo";

    public static final String OPTIONS = "options";

    public static final String FORM_ID = "formID";

    public static final String PLANNED_START_TIME = "plannedStartTime";

    public static final String REQUEST_READ_RECEIPT = "reqReadReceipt";

    public static final String READ_TIME = "readTime";

    public static final String STATE = "state";

    public static final String WORK_FLOW_STATE = "workFlowState";

    public static final String LOCATION_FENCE_STATUS = "locationFenceStatus";

    public static final String SORT_ORDER = "sortOrder";

    /**
     * The primary key is "TOID".
     */
    public static final String ID = "TOID";

    private MessagingProviderInfo$TransportOrder() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }

}
