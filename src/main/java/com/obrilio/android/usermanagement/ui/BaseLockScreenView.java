/*
 * Builds a lock screen with a status line in a top bar above a content area, and keeps that line
 * in step with the authorisation status provider. startMonitoring registers a LockScreenObserver
 * on AUTH_STATUS_URI and runs a first query; after that, each change makes the observer start the
 * same query on queryHandler, whose result goes to showCardStatus. showCardStatus passes
 * source-type-4 entries to onCardEvent and uses one chosen entry to colour the bar and set the
 * text. The observer is removed on detach and registered again on the next attach.
 */
package com.obrilio.android.usermanagement.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.usermanagement.authorise.AuthoriseData;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.Drawables;
import com.obrilio.android.usermanagement.Layouts;
import com.obrilio.android.usermanagement.Strings;
import com.obrilio.android.usermanagement.Views;

import java.util.ArrayList;

/**
 * Base lock screen should override to provide whatever layout and functionality 
 * is appropriate. 
 */
public abstract class BaseLockScreenView extends LinearLayout {
    protected final Activity activity;
    private final boolean showBottomBar;
    private LockScreenObserver observer;
    private LinearLayout topBar;
    private TextView statusText;
    private LinearLayout contentLayout;
    /**
     * Package-visible so LockScreenObserver can send it as the query argument; set at setup and
     * after every completed query.
     */
    long lastActivityTime;
    /**
     * When true, the status line keeps the text set at setup, and status updates change only the
     * bar colour.
     */
    private boolean textLocked = false;
    private boolean observerRegistered = false;
    /**
     * Set only when a registered observer was removed on detach, so a view that startMonitoring
     * never registered stays unregistered after it is attached again.
     */
    private boolean reRegisterOnAttach = false;
    
    public BaseLockScreenView(Activity activity, boolean showBottomBar) {
        super(activity);
        this.showBottomBar = showBottomBar;
        this.activity = activity;
        setupLockScreen(false);
    }
    
    /**
     * Same as basic constructor, but this one allows text to be locked 
     * so that clients may display modified text.
     * @param activity the owning activity
     * @param showBottomBar whether the bottom bar is shown
     * @param textLocked whether the status text stays fixed
     */
    public BaseLockScreenView(Activity activity, boolean showBottomBar, boolean textLocked) {
        super(activity);
        this.textLocked = textLocked;
        this.showBottomBar = showBottomBar;
        this.activity = activity;
        setupLockScreen(textLocked);
    }
    
    private void setupLockScreen(boolean textLocked) {
        
        // contentLayout is looked up after this, so the overridden addView overloads, which
        // forward to it, cannot be used before setup finishes.
        inflate(getContext(), Layouts.base_lock_screen, this);

        topBar = (LinearLayout) findViewById(Views.layout_top_bar);
        statusText = (TextView) findViewById(Views.txtAlertText);
        contentLayout = (LinearLayout) findViewById(Views.layout_lock_content);
        // A Handler built without arguments is bound to the constructing thread's looper, so
        // onChange runs on that thread.
        observer = new LockScreenObserver(this, new Handler());
        lastActivityTime = System.currentTimeMillis();
        ((LockScreenBottomBar) findViewById(Views.lock_screen_bottom_bar))
            .setVisibility(showBottomBar ? View.VISIBLE : View.GONE);
        
        topBar.setBackgroundResource(Drawables.lock_bar_drawable_default);
        
        if (textLocked) {
            statusText.setText(Strings.title_enter_card_credentitals);
            
        } else {
            statusText.setText(this.getIdleStateResc());
        }
        
        statusText.setTextColor(Color.WHITE);
        statusText.setSingleLine(true);
        statusText.setHorizontallyScrolling(true);
        statusText.setFocusable(true);
        statusText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 scrolls forever, and the marquee runs only while the view is
        // selected, which is why setSelected(true) is called.
        statusText.setMarqueeRepeatLimit(-1);
        statusText.setSelected(true);
    }
    
    public void startMonitoring() {
        registerObserver();
        // Token 1 is the only token onQueryComplete acts on; this first query has no selection
        // arguments, unlike the ones the observer starts.
        queryHandler.startQuery(1, null, UserManagementContract.AUTH_STATUS_URI, null, null, null, null);
    }

    private void registerObserver() {
        // Prevents the same observer from being registered twice when startMonitoring and
        // onAttachedToWindow both run.
        if (!observerRegistered) {
            activity.getContentResolver().registerContentObserver(
                    UserManagementContract.AUTH_STATUS_URI, true, observer);
            observerRegistered = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reRegisterOnAttach) {
            registerObserver();
        }
        reRegisterOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (observerRegistered) {
            activity.getContentResolver().unregisterContentObserver(observer);
            observerRegistered = false;
            reRegisterOnAttach = true;
        }
        super.onDetachedFromWindow();
    }
    
    @Override
    public void addView(View child, int width, int height) {
        // These overloads without layout params redirect children into the content area; addView
        // calls that pass layout params are not redirected.
        contentLayout.addView(child, width, height);
    }
    
    @Override
    public void addView(View child, int index) {
        contentLayout.addView(child, index);
    }
    
    @Override
    public void addView(View child) {
        contentLayout.addView(child);
    }

    /**
     * This field initializer runs after the LinearLayout constructor but before the constructor
     * body calls setupLockScreen, so getContext() is already valid.
     */
    AsyncQueryHandler queryHandler = new AsyncQueryHandler(
        getContext().getContentResolver()) {

        @Override
        protected void onQueryComplete (int token, Object cookie, Cursor cursor) {
            
            if (token == 1) {
                BaseLockScreenView.this.showCardStatus(AuthoriseData.listFromCursor(cursor));
                lastActivityTime = System.currentTimeMillis();
            }
        }
    };

    protected void showCardStatus(ArrayList<AuthoriseData> authStats) {
            AuthoriseData latestEvent = null;
            
            // Entries of source type 4 go to onCardEvent and never compete for the status line.
            for (AuthoriseData stat : authStats) {
                if (stat.getSourceType() == 4) {
                    onCardEvent(stat);
                                      
                } else if (latestEvent == null 
                    || !((!stat.getStatus().isActive()
                            || stat.getSourceType() == -1 || stat.getSourceType() >= latestEvent.getSourceType())
                        && (stat.getSourceType() == -1 || stat.getSourceType() >= latestEvent.getSourceType()))) {
                        
                       // The condition reduces to: no pick yet, or a source type that is not -1
                       // and is lower than the current pick's, because its second clause implies
                       // the first and isActive then has no effect. For types 2, 1 and 3 in that
                       // order, the pick is 2, then 1, and stays 1.
                       latestEvent = stat;
                }
            }
            
            if (latestEvent != null) {
                // Error statuses switch the bar to the error drawable; any other status, or no
                // entry at all, resets it to the default drawable.
                if (latestEvent.getStatus().isError()) {
                    topBar.setBackgroundResource(Drawables.lock_bar_drawable_error);
     
                } else {
                    topBar.setBackgroundResource(Drawables.lock_bar_drawable_default);
                }
                        
                String status = getContext().getString(latestEvent.getStatusMessageId());
                String sourceLabel = getContext().getString(latestEvent.getSourceLabelId());
                if (!textLocked) {
                    // The status message string is a format pattern that takes the source label as
                    // its argument.
                    statusText.setText(String.format(status, sourceLabel));
                }
  
            } else {
                // With no entries other than type 4, for example from an empty cursor, the screen
                // falls back to the idle text from getIdleStateResc.
                topBar.setBackgroundResource(Drawables.lock_bar_drawable_default);
                if (!textLocked) {
                    statusText.setText(this.getIdleStateResc());
                }
            }
    }
    
    /**
     * Intended to be overriden to present card events of source type 4 as desired.
     * @param stat the card event
     */
    protected abstract void onCardEvent(AuthoriseData stat);

    /**
     * Intended to be overriden to show idle screen text as desired.
     * @return the id of the string resource to show
     */
    protected abstract int getIdleStateResc();
    
    
}
