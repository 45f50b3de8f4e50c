/*
 * Adds options (Button2) and memo (Button3) buttons next to the base submit button, all from one
 * inflated layout. A null listener hides and disables either of them. The row that holds the pair
 * is recomputed after every setButton call, so it disappears only when both are hidden.
 */
package com.obrilio.android.t3.forms.views.buttons;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;

public class NormalFormButtons extends BaseFormButtons {
  private final Button optionsButton;
  private final Button memoButton;
  private final LinearLayout optionalLayout;
  public NormalFormButtons(final Context context) {
    super(context, LayoutIds.forms_buttons_normal, Id.btnReady);
    // These views are looked up in the view the base class inflated, so that layout must contain
    // btnOptions, btnMemo and linOptional.
    optionsButton = (Button)getView().findViewById(Id.btnOptions);
    memoButton = (Button)getView().findViewById(Id.btnMemo);
    optionalLayout = (LinearLayout) getView().findViewById(Id.linOptional);
  }


  @Override
  public void setButton(int buttonId, String label, View.OnClickListener onClickListener) {
    if (buttonId == Button2) {
      optionsButton.setText(label);
      optionsButton.setOnClickListener(onClickListener);
      // Unlike Button1, these ignore the base locked flag: any non-null listener enables them.
      optionsButton.setEnabled(onClickListener != null);
      optionsButton.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
    } else if (buttonId == Button3) {
      memoButton.setText(label);
      memoButton.setOnClickListener(onClickListener);
      memoButton.setEnabled(onClickListener != null);
      memoButton.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
    } else {
      super.setButton(buttonId, label, onClickListener);
    }


    // This runs after every call. It hides the row when both buttons are gone and shows it
    // otherwise.
    if (optionsButton.getVisibility() == View.GONE && memoButton.getVisibility() == View.GONE) {
      optionalLayout.setVisibility(View.GONE);
    } else {
      optionalLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setButtonEnabled(int buttonId, boolean enabled) {
    if (buttonId == Button2) {
      optionsButton.setEnabled(enabled);
    } else if (buttonId == Button3) {
      memoButton.setEnabled(enabled);
    } else {
      // Only Button1 reaches the base class, so only Button1 calls change its locked flag here.
      super.setButtonEnabled(buttonId, enabled);
    }
  }
}
