/*
 * Bridges the AdapterView API to the owning NumberedPagedGridView: it keeps no adapter of its own,
 * and reads and writes the owner's adapter, data observer, pager and grid size instead.
 */
package com.obrilio.android.views;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An implementation of {@link android.widget.AdapterView} that incorporates paging.
 */
final class PagedGridAdapterView extends AdapterView<Adapter> {
	final NumberedPagedGridView owner;

	public PagedGridAdapterView(NumberedPagedGridView owner, Context context) {
		super(context);
		this.owner = owner;
	}// end constructor

	@Override
	public Adapter getAdapter() {
		return owner.adapter;
	}// end getAdapter

	@Override
	public void setAdapter(Adapter adapter) {
		// The owner's observer is moved from the old adapter to the new one before the pager and
		// page indicators rebuild.
		if (owner.adapter != null)
			this.owner.adapter.unregisterDataSetObserver(owner.dataObserver);
		owner.adapter = adapter;
		if (owner.adapter != null)
			this.owner.adapter.registerDataSetObserver(owner.dataObserver);
		owner.pager.refresh();
		this.owner.updatePageIndicators();
	}// end setAdapter

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int index) {
		// Integer division maps an item to its page; with 3 columns and 2 rows, index 13 gives
		// page 2.
		final int n = index / (owner.columns * owner.rows);
		owner.setCurrentPage(n);
	}// end setSelection
}// end class
