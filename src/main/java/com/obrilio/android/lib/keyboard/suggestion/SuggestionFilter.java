/*
 * Filters the adapter's entries by a case-insensitive substring match on each entry's text.
 * performFiltering builds a new list from allItems, and publishResults copies that result into the
 * adapter's displayed list, re-sorts it and tells the view to refresh.
 */
package com.obrilio.android.lib.keyboard.suggestion;

import android.widget.Filter;

import com.obrilio.android.lib.questionpath.providers.ListEntryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Filter the suggested entries as the user types.
 */
class SuggestionFilter extends Filter
{
	final SuggestionAdapter adapter;

	SuggestionFilter(final SuggestionAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	protected Filter.FilterResults performFiltering(final CharSequence str)
	{
		FilterResults filterResults = new FilterResults();

		// Both the query and the entry text are lowercased with the same locale, so case is
		// ignored on both sides.
		final String filterString = str != null ? str.toString().toLowerCase(Locale.FRANCE) : null;

		// showing all items by default
		final List<ListEntryItem> filteredList = new ArrayList<ListEntryItem>(this.adapter.allItems);

		// A null or empty query keeps these defaults, so every entry is returned.
		filterResults.values = filteredList;
		filterResults.count = filteredList.size();

		// we apply the filtering only if the input is not null and not empty
		if (filterString != null && filterString.length() > 0)
		{
			// filtering on the items list
			final List<ListEntryItem> filtered = new ArrayList<ListEntryItem>();

			for (ListEntryItem item : filteredList)
			{
				String sub = item.toString().toLowerCase(Locale.FRANCE);

				// For example, the query "ar" keeps an entry whose text is "Paris".
				if (sub.contains(filterString))
					filtered.add(item);
			}

			filterResults.values = filtered;
			filterResults.count = filtered.size();
		}

		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results)
	{
		// The displayed list is emptied and refilled, never replaced, because the adapter's base
		// class holds this same list.
		this.adapter.items.clear();

		for (final ListEntryItem entry : (List<ListEntryItem>) results.values)
			this.adapter.items.add(entry);

		// The list is sorted again so that filtered results keep the adapter's order.
		Collections.sort(this.adapter.items);

		this.adapter.notifyDataSetChanged();
	}
}
