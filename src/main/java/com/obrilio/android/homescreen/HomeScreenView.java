/*
 * Shows a clock and a date that refresh on time broadcasts, plus two pairs of clickable views that
 * reopen the home screen activity with a mode extra of 1 or 2. The time receiver is registered
 * while the view is attached to a window and unregistered on detach, so updates only arrive while
 * the view is shown. The constructor and the attach each refresh the text once, so it is current
 * when first displayed.
 */
package com.obrilio.android.homescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * The start view of the home screen: a clock with the date, and a service-time and a free-time
 * button that reopen the home screen in mode 1 (sections) and mode 2 (white-listed apps).
 */
public class HomeScreenView extends FrameLayout {

    private final TextView clockView;
    private final TextView dateView;

    /**
     * Every broadcast it is registered for just redraws both texts from the current time.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClock();
        }
    };

    public HomeScreenView(Context context) {
        super(context);
        inflate(context, LayoutResources.start_selector, this);
        clockView = (TextView) findViewById(ViewIds.txt_clock_view);
        dateView = (TextView) findViewById(ViewIds.txt_date_view);

        // The layout and the button share one listener, so a tap on either starts the same mode.
        OnClickListener serviceTime = new ModeClickListener(1);
        findViewById(ViewIds.layout_service_time).setOnClickListener(serviceTime);
        findViewById(ViewIds.btn_service_time).setOnClickListener(serviceTime);

        OnClickListener freeTime = new ModeClickListener(2);
        findViewById(ViewIds.layout_free_time).setOnClickListener(freeTime);
        findViewById(ViewIds.btn_free_time).setOnClickListener(freeTime);

        updateClock();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        // TIME_TICK arrives once a minute; the other two actions cover manual clock and time zone
        // changes, which would otherwise leave the text wrong until the next tick.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(timeReceiver, filter);
        // Refreshes on attach because ticks sent while the view was detached were never received.
        updateClock();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
        // registered throws, so the two calls must stay balanced.
        getContext().unregisterReceiver(timeReceiver);
        super.onDetachedFromWindow();
    }

    final void updateClock() {
        Date now = new Date();
        // Both formats follow the device locale, and the time format also follows the user's
        // 12/24-hour setting.
        clockView.setText(DateFormat.getTimeFormat(getContext()).format(now));
        dateView.setText(DateFormat.getLongDateFormat(getContext()).format(now));
    }

    /**
     * Reopens the home screen in the given mode, as TimeStatusItem does.
     */
    private static final class ModeClickListener implements OnClickListener {
        private final int mode;

        ModeClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), HomeScreenActivity.class);
            // The mode travels as an int extra under this key, so any reader must fetch it with
            // the same key.
            intent.putExtra("com.obrilio.android.homescreen.MODE", mode);
            v.getContext().startActivity(intent);
        }
    }
}
