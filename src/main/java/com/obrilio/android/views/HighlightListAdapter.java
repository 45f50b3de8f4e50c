/*
 * Wraps another ListAdapter and passes every query to it, changing only getView. getView paints
 * the row at the selected position with ScrollableListView's selected background and text colour,
 * and every other row with the normal ones. setSelectedPosition stores the index and calls
 * onChanged on each observer registered through this wrapper, so the attached list redraws with
 * the new highlight.
 */
package com.obrilio.android.views;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class HighlightListAdapter implements ListAdapter {

	private final ListAdapter adapter;
	/**
	 * -1 means nothing is selected; getView never matches it, since positions start at 0.
	 */
	private int selectedPosition = -1;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	
	public HighlightListAdapter(ListAdapter listAdapter) {
		adapter = listAdapter;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		
		for(DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}
	
	public Object getSelectedItem() {
		// Returns null for -1 or for any index at or past the current count, e.g. position 5 when
		// the wrapped adapter now has 5 rows.
		return (selectedPosition >= 0 && selectedPosition < getCount()) ? getItem(selectedPosition) : null;
	}
	
	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		final View returnView = (adapter == null)? null : adapter.getView(position, convertView, parent);
		if (returnView == null) {
			return null;
		} 
		if(position == selectedPosition) {
			returnView.setBackgroundResource(ScrollableListView.selectedResource);
			if (returnView instanceof  TextView) {
				((TextView)(returnView)).setTextColor(ScrollableListView.selectedTxtColor);
			}			
		} else {     
			// Every row gets its background and colour set, not only the selected one, because
			// convertView may be a recycled row that was highlighted before.
			returnView.setBackgroundResource(ScrollableListView.normalResource);
			if (returnView instanceof  TextView) {
				((TextView)(returnView)).setTextColor(ScrollableListView.normalTxtColor);
			}	
		}
		returnView.invalidate();
		return returnView;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
		// Registered both with the wrapped adapter, for its data changes, and locally, so
		// selection changes can notify the observer too.
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
		observers.remove(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

}
