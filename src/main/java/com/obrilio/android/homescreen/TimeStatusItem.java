/*
 * Makes a tile that opens HomeScreenActivity in another mode: the type picks the title and icon,
 * and a tap on the icon starts the activity with the type as an int extra. Its priority equals the
 * one AppItem gives apps without a priority. After the stable sort it therefore stays where
 * createItems put it among those apps, behind any app with a lower priority value. It shows no
 * count.
 */
package com.obrilio.android.homescreen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TimeStatusItem implements HomeScreenItem {
	final int type; // 1 = service, 2 = free time
	private int titleRes;
	private int iconRes;

	public TimeStatusItem(int type) {
		this.type = type;
		
		// Any type other than 1 or 2 gets the unknown title and the help icon.
		if (this.type == 1) {
			titleRes = StringResources.info_service_time;
			iconRes = DrawableIds.ic_launcher_servicetime;
		}
		else if (this.type == 2) {
			titleRes = StringResources.title_free_time;
			iconRes = DrawableIds.ic_launcher_freetime;
		}
		else {
			titleRes = StringResources.title_unkown;
			iconRes = DrawableIds.ic_help_clear;
		}
	}

	@Override
	public int compareTo(HomeScreenItem other) {
		return comparePriority(other);
	}

	/**
	 * Matches the value AppItem uses for apps without a priority, so ordering against them falls
	 * back to insertion order.
	 */
	public int getPriority() { return Integer.MAX_VALUE; }

	public int comparePriority(HomeScreenItem item) { return Integer.compare(getPriority(), item.getPriority()); }

	public View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View root = inflater.inflate(LayoutResources.button, null);

		final ImageView iconView = (ImageView) root.findViewById(ViewIds.ivIcon);
		TextView titleView = (TextView) root.findViewById(ViewIds.tvTitle);
		
		iconView.setImageResource(iconRes);
		titleView.setText(titleRes);
		
		// Only the icon reacts to touch, since the root gets no click listener. The listener
		// consumes every event, starts the activity on ACTION_UP and, on ACTION_CANCEL, just
		// clears the tint.
		iconView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					iconView.setColorFilter(0x50000000);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) 
				{
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent intent = new Intent(v.getContext(), HomeScreenActivity.class);
						// The type travels under this key as an int, so whoever reads it must
						// fetch it as one.
						intent.putExtra("com.obrilio.android.homescreen.MODE", type);
						v.getContext().startActivity(intent);
					}
					iconView.clearColorFilter();
				}
				return true;
			}
		});
		
		return root;
	}

	/**
	 * Empty because these tiles show no count.
	 */
	public void updateNumber(Context context) { }
}
