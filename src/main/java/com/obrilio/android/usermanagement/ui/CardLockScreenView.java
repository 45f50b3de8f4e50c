/*
 * Fills the base lock screen's content area with the card_login_lock_screen layout, shows the
 * smart-card prompt while idle, and ignores source-type-4 card events.
 */
package com.obrilio.android.usermanagement.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obrilio.android.lib.usermanagement.authorise.AuthoriseData;
import com.obrilio.android.usermanagement.Layouts;
import com.obrilio.android.usermanagement.Strings;

public class CardLockScreenView extends BaseLockScreenView {

    public CardLockScreenView(Activity activity, boolean showBottomBar) {
        super(activity, showBottomBar);
        // Runs after the base constructor has set up contentLayout, so addView below forwards the
        // inflated layout into the content area.
        configureLayout(activity, showBottomBar);
    }

    public final void configureLayout(final Context context, boolean showBottomBar) {
        setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        addView(View.inflate(getContext(), Layouts.card_login_lock_screen, null));
        
    }

    @Override
    protected int getIdleStateResc() {
        return Strings.title_enter_smart_card;
    }

    @Override
    protected void onCardEvent(AuthoriseData stat) {
        // card events are not shown on this lock screen
    }

}
