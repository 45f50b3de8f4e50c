/*
 * Text input screen where both the back button and the back key send the finish result and finish
 * the activity, while the top bar shows an always-enabled done button and hides the previous
 * button.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.view.View;

import com.obrilio.android.lib.keyboard.StringResources;

public class DoneScreen extends TextInputScreen {

    @Override
    protected void onBackClicked() {
        sendFinishResult();
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        onBackClicked();
        return true;
    }

    @Override
    public void refreshButtons() {
        nextButton.setText(StringResources.done);
        nextButton.setEnabled(true);
        prevButton.setVisibility(View.GONE);
    }
}
