/*
 * Represents one row of the text message thread table: its subject, last update time, unread
 * count, priority and the direction of its latest message. A thread is read from a cursor row, or
 * is built from a text message that has no stored thread yet. updateFromTextMessage refreshes it
 * from each new message. toDatabase then inserts the row when the thread has no id, or updates it
 * otherwise. updateUnreadMessages recounts the unread incoming messages after a message is stored
 * or read.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.util.TimeHelper;

public final class TextMessageThread {

    /**
     * Marker for a thread that is not stored yet; toDatabase treats any id at or below zero as
     * new.
     */
    public static final int NO_THREAD_ID = -1;

    private static final String TAG = TextMessageThread.class.getSimpleName();

    public int mThreadId = NO_THREAD_ID;
    public String mSubject;
    public String mLastUpdateTime;
    public int mNumberUnread = 0;
    public int mPriority;
    public boolean mLastDirection;

    public TextMessageThread(){
    }

    public TextMessageThread(final Cursor threadCursor) {
        if(null == threadCursor) {
            // A null cursor leaves every field at its default, including NO_THREAD_ID, so a later
            // toDatabase inserts a new row.
            return;
        }
        mThreadId = threadCursor.getInt(threadCursor.getColumnIndex("TMTID"));
        mSubject = threadCursor.getString(threadCursor.getColumnIndex("subject"));
        mLastUpdateTime = threadCursor.getString(threadCursor.getColumnIndex("lastUpdateTime"));
        mNumberUnread = threadCursor.getInt(threadCursor.getColumnIndex("numberUnread"));
        mPriority = threadCursor.getInt(threadCursor.getColumnIndex("priority"));
        mLastDirection = (1 == threadCursor.getInt(threadCursor.getColumnIndex("lastDirection")));
    }

    public TextMessageThread(final TextMessage parentMessage) {
        mSubject = parentMessage.getSubject();
        // A new thread starts with one unread message only when its first message is incoming and
        // has no read time; outgoing or already-read messages start it at zero.
        if(parentMessage.isIncoming() && (null == parentMessage.getReadTime())) {
            mNumberUnread++;
        }
        updateFromTextMessage(parentMessage);
    }

    public void updateFromTextMessage(final TextMessage textMessage) {
        // Priority is copied only when the message priority is 2; other priorities leave the
        // current value, so a later lower-priority message does not lower a thread already set to
        // 2.
        if(textMessage.getData().getPriority() == 2) {
            mPriority = textMessage.getData().getPriority();
        }

        mLastUpdateTime = textMessage.getData().getMessageDateTime("yyyy-MM-dd HH:mm:ss");
        // True for incoming messages; it is stored as lastDirection and read back as true when the
        // column holds 1.
        mLastDirection = textMessage.isIncoming();
    }

    public int toDatabase(final ContentResolver contentResolver) {
        final ContentValues values = new ContentValues();
        // Falls back to the current time, so the row gets a time even when the thread was never
        // updated from a message.
        if (null == mLastUpdateTime) {
            mLastUpdateTime = TimeHelper.now().toDateString();
        }
        values.put("subject", mSubject);
        values.put("lastUpdateTime", mLastUpdateTime);
        values.put("numberUnread", mNumberUnread);
        values.put("priority", mPriority);
        values.put("lastDirection", mLastDirection);

        // The row id returned by the insert becomes the thread id; for example, a returned Uri
        // ending in 7 sets mThreadId to 7, and later calls update that row.
        if (mThreadId <= 0) {
            final Uri result = contentResolver.insert(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, values);
            mThreadId = (int) ContentUris.parseId(result);
        } else {
            final Uri targetURI = ContentUris.withAppendedId(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, mThreadId);
            // The updated row count is not checked; the existing id is returned either way.
            contentResolver.update(targetURI, values, null, null);
        }

        return mThreadId;
    }

    public static TextMessageThread get(final int id, final ContentResolver contentResolver) {
        final Cursor threadCursor = contentResolver.query(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, null,
            "TMTID =?", new String[]{String.valueOf(id)}, null);
        if(null != threadCursor) {
            try {
                if (threadCursor.moveToFirst()) {
                    return new TextMessageThread(threadCursor);
                }
            } finally {
                threadCursor.close();
            }
        }

        return null;
    }

    public void updateUnreadMessages(final ContentResolver contentResolver) {
        // Needs mThreadId to be set first, through get or toDatabase. The count covers incoming
        // messages (direction 1) in this thread that have no read time, and it is written only to
        // the numberUnread column; mNumberUnread in this object is left unchanged.
        Uri uri = ContentUris.withAppendedId(MessagingProviderInfo.TEXTMESSAGE_BY_THREAD_URI, mThreadId);
        final Cursor unreadCursor = contentResolver.query(uri, new String[]{"COUNT(*)"},
                "TMreadTime IS NULL AND direction =?", new String[]{"1"}, null);
        if(null != unreadCursor) {
            try {
                if(unreadCursor.moveToFirst()) {
                    final int unreadMessages = unreadCursor.getInt(0);
                    uri = ContentUris.withAppendedId(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, mThreadId);
                    final ContentValues values = new ContentValues();
                    values.put("numberUnread", unreadMessages);
                    contentResolver.update(uri, values, null, null);
                }
            } finally {
                unreadCursor.close();
            }
        }
    }

    public int getThreadId() {
        return mThreadId;
    }

    @Override
    public String toString() {
        return "TextMessageThread [mThreadId=" + mThreadId + ", mSubject=" + mSubject + ", mLastUpdateTime=" + mLastUpdateTime
                + ", mNumberUnread=" + mNumberUnread + ", mPriority=" + mPriority + ", mLastDirection=" + mLastDirection + "]";
    }
}
