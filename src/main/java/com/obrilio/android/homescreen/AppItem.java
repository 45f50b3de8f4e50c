/*
 * Turns one resolved activity into a grid tile. The constructor builds an explicit launch intent
 * from the activity's package and class. createView inflates an icon-and-title button, wires touch
 * and click handling that both end in onClick, and fills in the badge number. The priority read
 * from the activity's metadata drives the ordering in HomeScreenMode.reloadItems, and updateNumber
 * only has an effect once createView has stored the number view.
 */
package com.obrilio.android.homescreen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilio.android.homescreen.settings.HomeScreenPreferences;

public class AppItem implements View.OnClickListener, HomeScreenItem {

	private final ResolveInfo resolveInfo;
	/**
	 * NEW_TASK lets startActivity run from a Context that is not an Activity.
	 */
	private final Intent launchIntent = new Intent();
	
	/**
	 * Both view fields are reassigned by every createView call, so they refer to the most recently
	 * built tile.
	 */
	ImageView iconView;
	private TextView numberView;
	
	
	/**
	 * Requires resolveInfo.activityInfo to be non-null; both modes check for that before
	 * constructing.
	 */
	public AppItem(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
		this.launchIntent.setClassName(this.resolveInfo.activityInfo.packageName, this.resolveInfo.activityInfo.name);
		this.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	public int compareTo(HomeScreenItem other) {
		return comparePriority(other);
	}
	
	/**
	 * A missing metaData bundle and a value of 0 both become Integer.MAX_VALUE, so unprioritized
	 * apps sort after any positive priority. For example, 5 is less than 2147483647, so priority
	 * 5 comes first.
	 */
	public int getPriority() {
		int prio = 0;
		if (resolveInfo.activityInfo.metaData != null) {
			// Bundle.getInt yields 0 when the key is absent or holds a non-int, which the next
			// line treats as no priority.
			prio = resolveInfo.activityInfo.metaData.getInt("com.obrilio.android.HOMESCREEN_PRIO");
		}
		if (prio == 0) prio = Integer.MAX_VALUE;
		return prio;
	}
	
	public int comparePriority(HomeScreenItem item) {
		// Integer.compare avoids the overflow of subtraction: MAX_VALUE minus a priority of -1
		// would wrap to a negative number and reverse the order.
		return Integer.compare(getPriority(), item.getPriority());
	}

	public View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View root = inflater.inflate(LayoutResources.button, null);

		iconView = (ImageView) root.findViewById(ViewIds.ivIcon);
		TextView titleView = (TextView) root.findViewById(ViewIds.tvTitle);
		numberView = (TextView) root.findViewById(ViewIds.tvNumber);
		// Must follow the lookup of numberView, since updateNumber does nothing while it is null.
		updateNumber(context);
		
		// Returning true consumes every icon touch, so taps on the icon never reach the root click
		// listener. The launch happens here on ACTION_UP by calling onClick directly, and
		// ACTION_CANCEL only removes the tint.
		iconView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					iconView.setColorFilter(0x50000000);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) 
				{
					if (event.getAction() == MotionEvent.ACTION_UP) {
						onClick(root);
					}
					iconView.clearColorFilter();
				}
				return true;
			}
		});
		
		iconView.setImageDrawable(loadIcon(context.getPackageManager()));
		titleView.setText(loadLabel(context.getPackageManager()));
		
		// Handles taps on the tile outside the icon, such as on the title.
		root.setOnClickListener(this);

		return root;
	}
	
	private Drawable loadIcon(PackageManager packageManager) {
		return resolveInfo.loadIcon(packageManager);
	}
	
	private String loadLabel(PackageManager packageManager) {
		return resolveInfo.loadLabel(packageManager).toString();
	}

	public void onClick(View v) {
		try {
			// ActivityNotFoundException is thrown when the component no longer resolves, for
			// example when the app was removed after the list was built; it is logged and shown as
			// a toast instead of crashing.
			v.getContext().startActivity(launchIntent);
		}
		catch (ActivityNotFoundException e) {
			Log.e("HomeScreenItem", "Activity not found!", e);
			String error_starting_activity = v.getContext().getString(StringResources.error_starting_activity);
			Toast.makeText(v.getContext(), error_starting_activity, Toast.LENGTH_LONG).show();
		}
	}
	
	public void updateNumber(Context context) {
		if (numberView != null) {
			// Counts are keyed by the activity class name alone; zero or a negative count hides
			// the badge.
			int number = HomeScreenPreferences.getInstance(context).getNumber(resolveInfo.activityInfo.name);
			if (number > 0) {
				numberView.setVisibility(View.VISIBLE);
				numberView.setText(String.valueOf(number));
			}
			else numberView.setVisibility(View.GONE);
		}
	}
}
