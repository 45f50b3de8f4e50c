/*
 * Backs a suggestion list with two lists, the sorted working list the adapter displays and a full
 * copy. Filtering rebuilds the working list from that copy.
 */
package com.obrilio.android.lib.keyboard.suggestion;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.obrilio.android.lib.keyboard.KeyboardLayout;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Custom adapter to provide feedback to the user
 * when entries are entered and modified in the UI.
 */
public class SuggestionAdapter extends ArrayAdapter<ListEntryItem>
{
	private Filter filter = null;
	/**
	 * items is the list handed to ArrayAdapter, so refilling it changes the rows shown; allItems
	 * keeps every entry.
	 */
	final List<ListEntryItem> items, allItems;

	public SuggestionAdapter(final Context context, final List<ListEntryItem> items)
	{
		super(context, KeyboardLayout.custom_spinner_list_item, android.R.id.text1, items);
		// The caller's list is sorted in place before the copy, so both lists start in the same
		// order.
		Collections.sort(items);
		this.items = items;
		this.allItems = new ArrayList<ListEntryItem>(items);
	}

	@Override
	public Filter getFilter()
	{
		// One filter is created on first use and reused afterwards.
		if (filter == null)
			this.filter = new SuggestionFilter(this);

		return this.filter;
	}

	public List<ListEntryItem> getAllItems()
	{
		return this.allItems;
	}
}
