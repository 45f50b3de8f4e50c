/*
 * Base for a page of home-screen tiles: a subclass supplies the tiles through createItems, and
 * reloadItems clears the adapter, refills it, sorts by priority and redraws once. createView
 * inflates the paged grid, applies a grid size from preferences and binds the adapter. Grid-size
 * and page calls have no effect before createView because the grid view is still null. Preference
 * changes to the grid dimensions re-apply the size and reload.
 */
package com.obrilio.android.homescreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.obrilio.android.homescreen.settings.HomeScreenPreferences;
import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.views.NumberedPagedGridView;

import java.util.Comparator;
import java.util.List;

public abstract class HomeScreenMode {
	
	private final HomeScreenAdapter adapter;
	private final Context context;
	
	/**
	 * Null until createView runs.
	 */
	private NumberedPagedGridView pageView;

	public HomeScreenMode(Context context) {
		this.context = context;
		adapter = new HomeScreenAdapter(this.context);
	}

	public View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View paged = inflater.inflate(LayoutResources.main, null);
		
		pageView = (NumberedPagedGridView) paged.findViewById(ViewIds.pageview);
		applyGridSize();
		pageView.asAdapterView().setAdapter(adapter);
		return paged;
	}
	
	public final void applyGridSize() {
		int orientation = getContext().getResources().getConfiguration().orientation;
		if (pageView != null) {
			// Rows and icons per row swap roles with orientation: with 4 rows and 3 per row set,
			// portrait calls setGridSize(4, 3) and landscape calls setGridSize(3, 4).
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				pageView.setGridSize(
						HomeScreenPreferences.getInstance(getContext()).getIconRows(getContext()), 
						HomeScreenPreferences.getInstance(getContext()).getIconsPerRow(getContext()));
			}
			else {
				pageView.setGridSize(
						HomeScreenPreferences.getInstance(getContext()).getIconsPerRow(getContext()), 
						HomeScreenPreferences.getInstance(getContext()).getIconRows(getContext()));
			}
		}
	}
	
	public void scrollToFirstPage() {
		if (pageView != null) {
			pageView.setCurrentPage(0);
		}
	}

	public void reloadItems() {
		// Suppresses the automatic notify on each clear, add and sort; the single
		// notifyDataSetChanged at the end also turns automatic notification back on.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		List<HomeScreenItem> items = createItems();
		for (HomeScreenItem item : items) {
			adapter.add(item);
		}
		// ArrayAdapter.sort uses a stable sort, so items of equal priority keep the order
		// createItems produced.
		adapter.sort(new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareItems((HomeScreenItem) o1, (HomeScreenItem) o2);
			}

			public int compareItems(HomeScreenItem item1, HomeScreenItem item2) {
				return item1.comparePriority(item2);
			}
		});
		adapter.notifyDataSetChanged();
	}
	
	protected abstract List<HomeScreenItem> createItems();

	public final void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Must run on the main thread because it touches the adapter and the grid.
		ThreadChecks.assertMainThread("HomeScreenMode");

		if (key.equals(HomeScreenPreferences.iconRows.getKey()) 
				|| key.equals(HomeScreenPreferences.iconsPerRow.getKey())) 
		{
			applyGridSize();
			reloadItems();
		}
		
		// Redraws without reloading whenever the iconsPerRow key is absent from the preferences.
		if (!sharedPreferences.contains(HomeScreenPreferences.iconsPerRow.getKey())) {
			adapter.notifyDataSetChanged();
		}
	}

	/**Remove e.g. selection highlighting 
	 */
	public abstract void clearSelection();


	protected final Context getContext() {
		return context;
	}
	
	public void refreshNumbers() {
		// Rebuilds the tiles, which read their numbers; the grid measures with a throwaway view of
		// the first item, so that item holds no view of its own to update.
		adapter.notifyDataSetChanged();
	}
}
