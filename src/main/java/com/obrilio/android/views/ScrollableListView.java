package com.obrilio.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView extension class that notifies listeners added to it
 */
public class ScrollableListView extends GCListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * Each setOnScrollListener call appends to this list a non-null listener not already in
	 * it.
	 */
	private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

	private final List<OnItemClickListener> itemClickListeners = new ArrayList<OnItemClickListener>();

	/**
	 * Always wraps the adapter passed to setAdapter; selection state lives in this wrapper.
	 */
	private HighlightListAdapter adapter;

	/**
	 * Selected and normal list-item drawable resources, etc. Loaded by
	 * {@link #readAttributes(AttributeSet)}
	 */
	static int normalResource, selectedResource, normalTxtColor,
			selectedTxtColor;

	/**
	 * An {@link OnItemClickListener} registered with this object, in addition
	 * to the listeners added through
	 * {@link #setOnItemClickListener(OnItemClickListener)}
	 */
	private OnItemClickListener externalItemClickListener;

	/**************** CONSTRUCTORS **********************/
	public ScrollableListView(Context context) {
		super(context);
		readAttributes(null);
	}

	public ScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public ScrollableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**************** END CONSTRUCTORS **********************/

	/**
	 * Get resource ids from attributes of the layout; or use defaults if none
	 * are present.
	 */
	private void readAttributes(AttributeSet attrs) {
		// Set default listeners
		super.setOnItemClickListener(this);
		// Registers this object as the list's only real listener; the overridden setters below
		// never reach super, so all notifications fan out from here.
		super.setOnScrollListener(this);

		// These fields are static, so every view built with attributes overwrites the values for
		// all instances. A view built without attributes leaves the earlier values in place.
		if (attrs != null) {
			normalResource = attrs.getAttributeResourceValue(null,
					"normalResource",
					DrawableResources.contact_list_background);

			selectedResource = attrs.getAttributeResourceValue(null,
					"selectedResource",
					DrawableResources.contact_list_selected_item);

			normalTxtColor = attrs.getAttributeIntValue(null,
					"normalTxtColor", Color.BLACK);

			selectedTxtColor = attrs.getAttributeIntValue(null,
					"selectedTxtColor", Color.WHITE);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Overriding so (1) object can hold a reference to the listener and (2) so
	 * object can delegate calls on the listener
	 * </p>
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		if (l != null && !scrollListeners.contains(l))
			scrollListeners.add(l);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener clickListener) {
		if (clickListener != null)
			itemClickListeners.add(clickListener);
	}

	/**
	 * This is a single slot, replaced on each call and notified after everything in
	 * itemClickListeners.
	 */
	public void setItemClickListener(OnItemClickListener l) {
		externalItemClickListener = l;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Implementing this interface so that any registered listeners are notified
	 * that a scroll event has occurred
	 * </p>
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Delegate call to each OnScrollListener in queue
		for (OnScrollListener sl : scrollListeners)
			sl.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Implementing this interface so that any registered listeners are notified
	 * that a scroll event has occurred
	 * </p>
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Delegate call to each OnScrollListener in queue
		for (OnScrollListener sl : scrollListeners)
			sl.onScrollStateChanged(view, scrollState);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Implementing this interface so that any registered listeners are notified
	 * that a list item has been clicked
	 * </p>
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Delegate call to each OnItemClickListener in queue
		for (OnItemClickListener ic : itemClickListeners)
			ic.onItemClick(adapterView, view, position, id);

		// Delegate call to externalItemClickListener
		if (externalItemClickListener != null)
			externalItemClickListener.onItemClick(adapterView, view, position, id);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Overriding to (1) notify the registered listeners that the selection has
	 * changed and (2) change the selection in the ListView
	 */
	@Override
	public void setSelection(int position) {
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			// Positions outside the adapter range skip the highlight and the notification, but are
			// still passed to super. Listeners receive a null view and id 1.
			adapter.setSelectedPosition(position);

			// Update consumers that the selection has changed
			for (OnItemClickListener ic : itemClickListeners)
				ic.onItemClick(this, null, position, 1);
		}

		super.setSelection(position);
	}

	@Override
	public Object getSelectedItem() {
		// Selection comes from the highlight wrapper, not from the ListView's own selection.
		if (adapter == null)
			return null;
		return adapter.getSelectedItem();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The caller's adapter is never handed to super directly.
		this.adapter = new HighlightListAdapter(adapter);
		super.setAdapter(this.adapter);
	}
}// end class
