/*
 * Lists activities that answer a custom home action and category, grouped by a section name taken
 * from their metadata. At the top level it shows a free time status tile when any components are
 * enabled, each unsectioned app as its own tile, and one ShortcutGroup per section. A group
 * reports a selection back through onSectionSelected, which stores the section and reloads to show
 * only that section's apps. scrollToFirstPage and clearSelection return to the top level, and an
 * empty section does the same after a toast.
 */
package com.obrilio.android.homescreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.Toast;

import com.obrilio.android.homescreen.settings.HomeScreenPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMode extends HomeScreenMode implements SectionSelectionListener {
	/**
	 * Null means the top level is shown; otherwise it holds the section whose apps are listed.
	 */
	private HomeSection category;
	
	public CategoryMode(Context context) {
		super(context);
	}
	
	
	@Override
	public void scrollToFirstPage() {
		// Leaving page one also leaves an open section, reloading the top-level items before the
		// base class resets the page.
		if (category != null) {
			onSectionSelected(null);
		}
		super.scrollToFirstPage();
	}

	@Override
	protected List<HomeScreenItem> createItems() {
		
		List<HomeScreenItem> items = new ArrayList<HomeScreenItem>();
		// Keeps one group per section: the first app of a section creates the group and places it
		// in the list at that app's label position, and later apps of that section join it.
		Map<HomeSection, ShortcutGroup> sections = new HashMap<HomeSection, ShortcutGroup>();

		if (category == null && HomeScreenPreferences.getInstance(getContext()).hasEnabledComponents())
		{
			TimeStatusItem statusItem = new TimeStatusItem(2);
			items.add(statusItem);
		}
		
		final PackageManager packageManager = getContext().getPackageManager();
		Intent innerIntent = new Intent("com.obrilio.android.intent.action.T3HOME");
		innerIntent.addCategory("com.obrilio.android.intent.category.T3HOME");
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(innerIntent, PackageManager.GET_META_DATA);
		
		Collections.sort(resolveInfos, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareLabels((ResolveInfo) o1, (ResolveInfo) o2);
			}
			
			public int compareLabels(ResolveInfo o1, ResolveInfo o2)
			{
				return o1.loadLabel(packageManager).toString().compareToIgnoreCase(o2.loadLabel(packageManager).toString());
			}
		});
		
		for (ResolveInfo info : resolveInfos) {
			if (info.activityInfo != null) {
				// This local shadows the category field. Inside the loop the field is reached as
				// this.category, while the check after the loop sees the field again.
				String category = null;
				if (info.activityInfo.metaData != null) {
					// The cast throws ClassCastException if the metadata value is not a String.
					category = (String) info.activityInfo.metaData.get("com.obrilio.android.T3HOMECATEGORY");
				}
				
				HomeSection section = null;
				if (category != null) {
					section = HomeSection.fromName(category);
				}
				if (this.category == null) {
					AppItem appItem = new AppItem(info);
					if (section == null) {
						items.add(appItem);
					}
					else {
						ShortcutGroup group = sections.get(section);
						if (group == null) {
							ShortcutGroup newGroup = new ShortcutGroup(section, this);
							newGroup.addItem(appItem);
							sections.put(section, newGroup);
							items.add(newGroup);
						}
						else group.addItem(appItem);
					}
				}
				else if (this.category == section) {
					AppItem appItem = new AppItem(info);
					items.add(appItem);
				}
			}
		}
		
		// Recovery trace: scrollToFirstPage calls onSectionSelected(null), which sets the field to
		// null and runs reloadItems inside the outer reload. The inner pass fills the already
		// cleared adapter with top-level items. The outer pass then adds this empty list and
		// sorts, leaving the top level shown.
		if (category != null && items.size() == 0) {
			if (HomeScreenActivity.isActive())
				Toast.makeText(getContext(), StringResources.popup_category_empty, Toast.LENGTH_LONG).show();
			scrollToFirstPage();
		}
		
		return items;
	}

	@Override
	public void clearSelection() {
		if (category != null) {
			scrollToFirstPage();
		}	
	}


	@Override
	public void onSectionSelected(HomeSection section) {
		// Selecting the current section again, including null at the top level, only logs a
		// warning and does not reload.
		if (category != section) {
			category = section;
			reloadItems();
		}
		else Log.w("ModeServiceTime", "New category is the same!");
	}

}
