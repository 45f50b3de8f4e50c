/*
 * Wraps one existing button inside a dialog view as the submit button (Button1), and only logs the
 * options and memo ids. It inflates nothing, so getView returns null and callers get no view to
 * add.
 */
package com.obrilio.android.t3.forms.views.buttons;

import android.util.Log;
import android.view.View;
import android.widget.Button;

/// <summary>
/// Buttons for custom style dialog
/// </summary>
public class DialogFormButtons implements  FormButtons {
  private final Button button;

  public DialogFormButtons(final View view, int button) {
    this.button = (Button)view.findViewById(button);
  }

  @Override
  public View getView() {
    return null;
  }

  @Override
  public void setButton(int buttonId, String label, View.OnClickListener onClickListener) {
    if (buttonId == Button1) {
      button.setText(label);
      // Unlike BaseFormButtons, neither the enabled state nor the visibility changes here, so a
      // null listener leaves the button shown.
      button.setOnClickListener(onClickListener);
    } else {
      Log.w("FormButtonsDialog", "Button index not found! " + buttonId);
    }
  }

  @Override
  public void setButtonEnabled(int buttonId, boolean enabled) {
    if (buttonId == Button1) {
      button.setEnabled(enabled);
    } else {
      Log.e("FormButtonsDialog", "Button index not found! " + buttonId);
    }
  }
}
