/*
 * Builds the path tree that UriMatcher.match walks. For a URI under the one authority, match
 * returns the code added for its path; for any other authority or path it returns NO_MATCH (-1). A
 * "#" segment matches digits only and a "*" segment matches any single segment. At each level, the
 * first child added that fits is the one chosen.
 */
package com.obrilio.android.messaging.providers;

import android.content.UriMatcher;

/**
 * Maps the paths of the MessagingProviderInfo URIs to the codes that MessagingContentProvider
 * switches on, so each code must stay unique.
 */
class MessagingUriMatcher extends UriMatcher {

    private static final String AUTHORITY = "com.obrilio.android.messaging.provider.MessagingContentProvider";

    public MessagingUriMatcher() {
        // NO_MATCH becomes the root's code, so the bare authority with no path also returns -1.
        super(UriMatcher.NO_MATCH);
        addURI(AUTHORITY, "message", 1);
        addURI(AUTHORITY, "message/#", 50);
        addURI(AUTHORITY, "message/externalId/*", 51);
        // This is an exact segment, so message/pending gives 52 while message/42 gives 50; the "#"
        // entry never takes "pending" because it is not all digits.
        addURI(AUTHORITY, "message/pending", 52);
        // destination id, network and time; "*" since the network may be negative
        addURI(AUTHORITY, "message/pending_eligible/*/*/*", 56);
        addURI(AUTHORITY, "message_with_users", 134);
        addURI(AUTHORITY, "messageDetail", 2);
        addURI(AUTHORITY, "messageDetail/#", 53);
        // The third segment is what tells these apart: messageDetail/7/orderItem gives 61, while
        // messageDetail/7 gives 53.
        addURI(AUTHORITY, "messageDetail/#/orderItem", 61);
        addURI(AUTHORITY, "textMessage", 3);
        addURI(AUTHORITY, "textMessage/#", 16);
        addURI(AUTHORITY, "textMessage/thread/#", 130);
        // Codes are not sequential per table: the thread list is 129 and a single thread is 126.
        addURI(AUTHORITY, "textMessageThread", 129);
        addURI(AUTHORITY, "textMessageThread/#", 126);
        addURI(AUTHORITY, "transportOrder", 4);
        addURI(AUTHORITY, "transportOrder/#", 20);
        addURI(AUTHORITY, "transportOrder/top/#", 29);
        addURI(AUTHORITY, "transportOrderDisplay", 133);
        addURI(AUTHORITY, "justification", 5);
        addURI(AUTHORITY, "justification/#", 40);
        addURI(AUTHORITY, "orderItem", 6);
        addURI(AUTHORITY, "orderItem/#", 60);
        addURI(AUTHORITY, "orderItem/blob/#", 60);
        addURI(AUTHORITY, "navigation", 7);
        addURI(AUTHORITY, "navigation/#", 70);
        addURI(AUTHORITY, "deleteMessage", 8);
        addURI(AUTHORITY, "deleteMessage/#", 80);
        // DELETE_TYPE_URI's path segment starts with a space; getPathSegments() gives it back
        // decoded, so it is matched as written.
        addURI(AUTHORITY, " deleteType", 131);
        addURI(AUTHORITY, " deleteType/#", 128);
        addURI(AUTHORITY, "deleted", 9);
        addURI(AUTHORITY, "destination", 11);
        addURI(AUTHORITY, "destination/#", 100);
        addURI(AUTHORITY, "destination/join", 127);
        // join and joinless are exact segments that sit beside "#", so destination/12 gives 100
        // and destination/join gives 127.
        addURI(AUTHORITY, "destination/joinless", 32);
        addURI(AUTHORITY, "full_destination", 132);
        addURI(AUTHORITY, "destinationDetail", 12);
        addURI(AUTHORITY, "destinationDetail/#", 101);
        addURI(AUTHORITY, "gps", 13);
        addURI(AUTHORITY, "gps/#", 110);
        addURI(AUTHORITY, "userInfo", 14);
        addURI(AUTHORITY, "userInfo/MessageID/#", 91);
        addURI(AUTHORITY, "vehicleInfo", 27);
        addURI(AUTHORITY, "vehicleInfo/#", 92);
        addURI(AUTHORITY, "attachment", 15);
        addURI(AUTHORITY, "attachment/#", 17);
        addURI(AUTHORITY, "attachmentDeleted", 28);
        addURI(AUTHORITY, "diagnostic", 18);
        addURI(AUTHORITY, "diagnostic/#", 21);
        addURI(AUTHORITY, "settingsMessage", 120);
        addURI(AUTHORITY, "settingsMessage/#", 121);
        addURI(AUTHORITY, "deviceBlock", 122);
        addURI(AUTHORITY, "parameter", 123);
        addURI(AUTHORITY, "parameter/#", 124);
        addURI(AUTHORITY, "DeleteSentMessages", 54);
        addURI(AUTHORITY, "DeleteMessagesAfterSignOff", 55);
        addURI(AUTHORITY, "DeleteMessagesByExpiration", 138);
        addURI(AUTHORITY, "massMemoryFiles", 136);
        addURI(AUTHORITY, "alarm", 137);
        addURI(AUTHORITY, "obrilio_identifier", 135);
        addURI(AUTHORITY, "supported_networks", 400);
    }
}
