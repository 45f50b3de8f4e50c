/*
 * Declares what every grid tile provides: a priority used for ordering, a view factory and a hook
 * to refresh a shown count.
 */
package com.obrilio.android.homescreen;

import android.content.Context;
import android.view.View;

public interface HomeScreenItem extends Comparable<HomeScreenItem> {
	
	int getPriority();
	
	int comparePriority(HomeScreenItem other);

	View createView(Context context);
	
	void updateNumber(Context context);

}
