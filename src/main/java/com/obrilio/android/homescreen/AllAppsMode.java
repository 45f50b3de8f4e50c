/*
 * Builds the tile list for a mode that shows every app-launcher activity: a service time status
 * tile comes first, then each launcher activity that HomeScreenPreferences reports as enabled,
 * ordered by label ignoring case. HomeScreenMode.reloadItems later re-sorts these by priority with
 * a stable sort, so this label order survives among tiles of equal priority.
 */
package com.obrilio.android.homescreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obrilio.android.homescreen.settings.HomeScreenPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllAppsMode extends HomeScreenMode {

	public AllAppsMode(Context context) {
		super(context);
	}

	@Override
	protected List<HomeScreenItem> createItems() {
		List<HomeScreenItem> items = new ArrayList<HomeScreenItem>();
		
		// ACTION_MAIN with CATEGORY_LAUNCHER matches the activities a device lists in its app
		// launcher.
		Intent innerIntent = new Intent(Intent.ACTION_MAIN, null);
		innerIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		TimeStatusItem statusItemService = new TimeStatusItem(1);
		items.add(statusItemService);
		
		HomeScreenPreferences prefs = HomeScreenPreferences.getInstance(getContext());
		
		final PackageManager packageManager = getContext().getPackageManager();
		// GET_META_DATA fills activityInfo.metaData, which AppItem.getPriority reads; without it
		// every app would get the default priority.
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
			// Entries without activityInfo are skipped because the AppItem constructor reads it
			// unguarded.
			if (info.activityInfo != null && prefs.isComponentEnabled(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))) {
				AppItem appItem = new AppItem(info);
				items.add(appItem);
			}
		}
		
		return items;
	}

	@Override
	public void clearSelection() {
		// Do nothing
	}

}
