/*
 * Lock screen bottom bar with two large buttons, each starting a NumberDialogHelper lookup for a
 * home base or emergency contact action. Both buttons start hidden and are added only when
 * NumberDialogHelper reports suggestions as enabled. Each added button is shown once its
 * countContacts callback reports a nonzero count. When suggestions are off, the bar stays empty.
 */
package com.obrilio.android.usermanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.numberdialog.ContactAction;
import com.obrilio.android.lib.numberdialog.NumberCountListener;
import com.obrilio.android.lib.numberdialog.NumberDialogHelper;
import com.obrilio.android.usermanagement.Drawables;
import com.obrilio.android.usermanagement.Strings;

public class LockScreenBottomBar extends LinearLayout {
    NumberDialogHelper callManager;
    ContactAction emergencyCall;
    ContactAction homeBaseCall;
    TextView emergencyButton;
    TextView homeBaseButton;
    
    public LockScreenBottomBar(Context context, AttributeSet attr) {
        super(context, attr);
        setupButtons();
    }
    
    public LockScreenBottomBar(Context context) {
        super(context);
        setupButtons();
    }
    
    private void setupButtons() {
        homeBaseButton = new TextView(getContext());
        homeBaseButton.setBackgroundResource(Drawables.ic_bottom_bar_button);
        homeBaseButton.setVisibility(View.GONE);
        homeBaseButton.setText(Strings.title_call_home_base);
        homeBaseButton.setGravity(Gravity.CENTER);
        homeBaseButton.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
        homeBaseButton.setTextSize(30);
        homeBaseButton.setTextColor(Color.WHITE);
        // The listener reads callManager and homeBaseCall only when clicked; the button is added,
        // and so clickable, only in the branch that assigns homeBaseCall.
        homeBaseButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                callManager.startLookup(homeBaseCall);
            }
        });
        
        emergencyButton = new TextView(getContext());
        emergencyButton.setBackgroundResource(Drawables.ic_bottom_bar_button);
        emergencyButton.setVisibility(View.GONE);
        emergencyButton.setText(Strings.title_emergency_call);
        emergencyButton.setGravity(Gravity.CENTER);
        emergencyButton.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
        emergencyButton.setTextSize(30);
        emergencyButton.setTextColor(Color.WHITE);
        emergencyButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                callManager.startLookup(emergencyCall);
            }
        });
        
        // Created for every bar, even when suggestions are disabled and neither button is shown.
        callManager = new NumberDialogHelper(getContext());
        if (NumberDialogHelper.isSuggestionEnabled(getContext())) {
            // Both actions use the tel: scheme with ACTION_CALL and differ only in their label and
            // last numeric argument.
            emergencyCall = 
                    new ContactAction(getContext().getString(Strings.title_emergency_call), 
                            "tel:", Intent.ACTION_CALL, 
                            32);

            homeBaseCall = 
                    new ContactAction(getContext().getString(Strings.title_call_home_base), 
                            "tel:", Intent.ACTION_CALL, 
                            16);

            // Each button gets a fixed size of 330 by 52; LayoutParams sizes are in pixels.
            LinearLayout.LayoutParams params = 
                    new LinearLayout.LayoutParams(330, 52);
            
            callManager.countContacts(new NumberCountListener() {
                @Override
                public void onCountResult(int count) {
                    // A count of 0 keeps the button hidden, and any other count shows it.
                    homeBaseButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                }
            }, homeBaseCall);
            
            callManager.countContacts(new NumberCountListener() {
                @Override
                public void onCountResult(int count) {
                    emergencyButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                }
            }, emergencyCall);
            
            // Home base is added first, so it sits before the emergency button in the bar.
            addView(homeBaseButton, params);
            addView(emergencyButton, params);
        }
    }
}
