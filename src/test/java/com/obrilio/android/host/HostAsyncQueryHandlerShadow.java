/*
 * Defers each of AsyncQueryHandler's four start operations by posting it to the handler's own
 * message queue, where the inherited Robolectric shadow's version then runs. Nothing happens until
 * that looper is idled (for the main looper, by Host.run), and posted work runs in the order
 * posted, so operations finish in the order they were started.
 */
package com.obrilio.android.host;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;

/**
 * The host's part of AsyncQueryHandler: as on Android, an operation's result reaches the handler
 * later, on its looper, not inside the start call.
 */
@Implements(AsyncQueryHandler.class)
public class HostAsyncQueryHandlerShadow extends ShadowAsyncQueryHandler {

	/**
	 * The handler being shadowed: posting to it puts the deferred work on the looper it was built
	 * with.
	 */
	@RealObject
	private AsyncQueryHandler handler;

	@Implementation
	@Override
	protected void startQuery(final int token, final Object cookie, final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs, final String orderBy) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The qualified super reaches the inherited shadow method; a plain super here
				// would mean the anonymous Runnable's own superclass.
				HostAsyncQueryHandlerShadow.super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
			}
		});
	}

	@Implementation
	@Override
	protected void startInsert(final int token, final Object cookie, final Uri uri, final ContentValues values) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				HostAsyncQueryHandlerShadow.super.startInsert(token, cookie, uri, values);
			}
		});
	}

	@Implementation
	@Override
	protected void startUpdate(final int token, final Object cookie, final Uri uri, final ContentValues values,
			final String selection, final String[] selectionArgs) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				HostAsyncQueryHandlerShadow.super.startUpdate(token, cookie, uri, values, selection, selectionArgs);
			}
		});
	}

	@Implementation
	@Override
	protected void startDelete(final int token, final Object cookie, final Uri uri, final String selection,
			final String[] selectionArgs) {
		// The same deferral as the other starts; the arguments are final so that the Runnable can
		// capture them.
		handler.post(new Runnable() {
			@Override
			public void run() {
				HostAsyncQueryHandlerShadow.super.startDelete(token, cookie, uri, selection, selectionArgs);
			}
		});
	}
}
