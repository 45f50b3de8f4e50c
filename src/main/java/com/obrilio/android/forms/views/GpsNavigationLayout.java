/*
 * Builds a horizontal row: a weighted vertical container on the left holds any child views added
 * through addView, and a fixed-width navigation icon sits on the right. A caller arms the icon
 * with setNavigationMessage or setNavigationRoute. Each of these replaces the icon's click
 * listener, so the last call wins. On a click, the stored message's coordinates go to NavIntents,
 * and a failed launch shows a long toast. After a successful routed launch, sendGpsMessage stores
 * an event message holding the time, the last GPS fix or zeros, the destination and a tracking
 * value.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.EventMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.NavigationMessage;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;
import com.obrilio.android.lib.nav.NavIntents;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.actions.EventListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Layout with a navigation button beside a container for child views.
 */
public class GpsNavigationLayout extends LinearLayout implements ViewElement {
	/**
	 * Kept so sendGpsMessage can reach the location service; the click listeners use getContext()
	 * instead.
	 */
	private final Context context;
	private final ImageView icon;
	private final LinearLayout container;

	public GpsNavigationLayout(Context context) {
		super(context);
		this.context = context;
		setOrientation(HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		icon = new ImageView(context);
		icon.setBackgroundResource(DrawableIds.qp_generic_white_part);
		icon.setImageResource(DrawableIds.btn_navigation);
		// The 85 width and the margins below are raw pixels, not density-scaled, so the icon's
		// physical size differs between screens.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(85, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 5, 5, 5);
		icon.setLayoutParams(layoutParams);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		// Zero width with weight 1 makes the container take all horizontal space left over after
		// the fixed-width icon.
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.weight = 1.0f;
		container.setLayoutParams(containerLayoutParams);
		// super.addView is required because this class overrides addView to put children into
		// container; going through the override would try to add container to itself. Adding
		// container first puts the icon on the right.
		super.addView(container);
		super.addView(icon);
	}


    /**
     * The message is captured in the listener, so the null check happens at click time and only
     * logs instead of navigating.
     */
    public void setNavigationMessage(final NavigationMessage message) {
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message == null) {
                    Log.e("QPGpsLayout", "Navigation Message is null!");
                } else {
                    boolean result = NavIntents.startNavigation(getContext(), message.getLatitude(), message.getLongitude());
                    if (!result) {
                        Toast.makeText(getContext(), 
                        				getContext().getString(StringIds.toast_no_navigation_activity), 
                        				Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
	
	
	/**
	 * Follows the same click flow as setNavigationMessage, but starts routed navigation with the
	 * stops, tag ids, begin/end range and destination. The GPS event is sent with tracking value 1
	 * only when the launch succeeds.
	 */
	public void setNavigationRoute(final NavigationMessage message, final int[] tagIds, final List<int[]> stops, final int begin, final int end, final String to) {

		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (message == null) {
					Log.e("QPGpsLayout", "Navigation Message is null!");
				} else {
					boolean result = NavIntents.startRoutedNavigation(getContext(), message.getLatitude(), message.getLongitude(), stops, tagIds, begin, end, to);
					if (!result) {
						Log.e("QPGpsLayout", "Navigation Component not found!");
						Toast.makeText(getContext(), 
									getContext().getString(StringIds.toast_no_navigation_activity), 
									Toast.LENGTH_LONG).show();
					} else {
						Log.d("QPGpsLayout", "Send 'driver started benomad' in TO : "+to);
						sendGpsMessage("13100005", 1, to);
					}
				}
			}
		});
	}


	/**
	 * Called from the routed click listener. Parameters are appended to the device block in a
	 * fixed order: timestamp, longitude, latitude, destination, tracking value. Reordering them
	 * changes the block's layout.
	 */
	final void sendGpsMessage(String eventCode, int trackingValue, String to) {
		// Create the event message and its device block
		Long counter = System.currentTimeMillis();
		EventMessage nsm = new EventMessage(eventCode);
		DeviceBlock db = new DeviceBlock(0);
		// Insert Params
		Location location = null;
		// Both the service lookup and getLastKnownLocation can yield null when no GPS fix is
		// cached; either case falls through to the zero coordinates below.
		LocationManager locationMngr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationMngr != null) {
			location = locationMngr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// The pattern gives six decimals and no forced integer digit: 4.3 formats as 4.300000 and
		// 0.5 as .500000. The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("##.000000");
		db.addDateTimeParameter(counter);

		if (location != null) {
			db.addParameter(df.format(location.getLongitude()));
			db.addParameter(df.format(location.getLatitude()));
		} else {
			// The fallback appends double values rather than formatted strings, so the parameter
			// type differs from the located case.
			db.addParameter(0.0);
			db.addParameter(0.0);
		}
		db.addParameter(to);
		db.addParameter(trackingValue);
		nsm.addDeviceBlock(db);

		Message message = new Message(nsm);
		message.setPriority(2);
		StoreMessageHelper.execute(getContext(), message);
	}
	@Override
	public void bindTarget(EventListener eventListener) {
	}

	/**
	 * Name and value are not tracked here: the setters ignore their input and the getters return
	 * null.
	 */
	@Override
	public void setName(String name) {
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void setValue(String value) {
	}


	@Override
	public String getValue() {
		return null;
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Both addView overloads redirect children into container, so they always stay left of the
	 * icon.
	 */
	@Override
	public void addView(View child, int width, int height) {
		container.addView(child, width, height);
	}

	@Override
	public void addView(View child) {
		container.addView(child);
	}

	@Override
	public boolean handleAttribute(String key, String value) {
		return false;
	}

	@Override
	public void setViewWidth(int width) {

	}

	@Override
	public int getViewWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public void setVisibility(boolean isVisible) {
		// Maps the boolean onto View visibility; false uses GONE, so the row frees its space
		// instead of leaving a gap.
		this.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setActiveState(Bundle activeBundle) {
		
	}

	@Override
	public void saveState(Bundle activeBundle) {
		
	}

	@Override
	public void setSourceFile(int sourceCodeFromList) {
		// Not implemented.
	}

	@Override
	public int getSourceFile() {
		// Not implemented.
		return -1;
	}
}
