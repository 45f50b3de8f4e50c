package com.obrilio.android.messaging.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.messaging.views.MessageRowView;
import com.obrilio.android.util.CursorConsumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Messaging message list view. Adds state handling to query and loading messages for different
 * views. In addition it allows for adding and removing response and instruction views to and
 * from the main content.
 * 
 * Subclasses are required to implement:
 * <ul>
 * <li>{@link #setContentVisible(boolean)}, to manage overall content view visibility.</li>
 * <li>{@link #getMessagesUri()}, to declare query URI for selected messages.</li>
 * <li>{@link #getSelection()}, to declare the WHERE clause for the query.</li>
 * <li>{@link #getSortOrder()}, to declare the ORDER clause for the query.</li>
 * </ul>
 * 
 * @see ActivityQueryHandler
 * 
 */
public abstract class BaseMessagingActivity<T extends ViewGroup> extends MessagingActivity
		implements CursorConsumer<TextMessage, Integer> {

	/**
	 * Unchecked at compile time: the cast in onCreate only checks ViewGroup at runtime, so a
	 * layout whose containerId view is not a T fails only where a subclass uses it as T.
	 */
	protected T container;
	protected ActivityQueryHandler queryHandler;
	/**
	 * Holds every row view added through addView, by caller key. onPause walks it to unregister
	 * observers, and clearViews empties it together with the container.
	 */
	protected final Map<Integer, MessageRowView> viewsById;
	/**
	 * Package-private so ActivityQueryHandler can set it when the auth status query returns. It
	 * stays false until then.
	 */
	boolean authRequired = false;

	private final int layoutId;
	private final int containerId;

	/**
	 * Protected constructor used by subclasses.
	 * 
	 * @param layout
	 *            A valid layout ID to use for the main content view.
	 * @param container
	 *            The ID of the view group that holds the message views.
	 */
	public BaseMessagingActivity(int layout, int container) {
		super();
		this.viewsById = new HashMap<Integer, MessageRowView>();
		layoutId = layout;
		containerId = container;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(layoutId);

		container = (T) findViewById(containerId);

		queryHandler = new ActivityQueryHandler(this, getContentResolver());
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Both queries are asynchronous (token 6 for auth status, token 1 for messages), so their
		// callbacks may arrive in either order.
		queryAuthStatus();
		onUpdate();
	}

	@Override
	protected void onPause() {

		// Only the observers are dropped while paused; the views stay in viewsById and in the
		// container.
		for (Map.Entry<Integer, MessageRowView> entry : viewsById.entrySet()) {

			entry.getValue().unregisterObserver();
		}

		super.onPause();
	}

	private void queryAuthStatus() {

		queryHandler.startQuery(6, null, UserManagementContract.SYSTEM_AUTH_STATUS_URI, null, null,
				null, null);
	}

	/**
	 * Try to load a list of messages defined by the URI and Selection
	 * parameters.
	 */
	protected void loadMessages(int token) {

		// Selection args are null, so getSelection must return a complete clause with no ?
		// placeholders. Any token other than 6 reaches accept with the resulting cursor.
		queryHandler.startQuery(token, null, getMessagesUri(), null, getSelection(), null,
				getSortOrder());
	}

	/**
	 * Cause loaded instructions and responses to update from the database.
	 */
	protected void onUpdate() {

		loadMessages(1);
	}

	/** Subclasses should declare the content URI for a set of messages needed. */
	public abstract Uri getMessagesUri();

	/**
	 * Subclass should declare the SQL database query form for a selection of
	 * messages.
	 */
	public abstract String getSelection();

	public abstract String getSortOrder();

	@Override
	public void onNoNewMessages() {
	}

	/**
	 * A duplicate key replaces the map entry, but the earlier view stays in the container and
	 * keeps its context menu.
	 */
	protected final void addView(Integer key, MessageRowView view) {

		container.addView(view);
		registerForContextMenu(view);
		viewsById.put(key, view);
	}

	protected MessageRowView getView(int key) {

		// Returns null for an unknown key.
		return viewsById.containsKey(key) ? viewsById.get(key) : null;
	}

	protected boolean getAuthRequired() {

		return authRequired;
	}

	/**
	 * Clears the map and the container together so the two stay in step.
	 */
	public void clearViews() {

		viewsById.clear();
		container.removeAllViews();
	}

	/** Implemented by subclasses. Called with whether authorisation is required once the status has been queried. */
	public abstract void setContentVisible(boolean visible);

	public void scrollToPosition(int position) {

		container.scrollTo(0, position);
	}

}
