/*
 * Inflates a button layout and drives only its submit button (Button1), logging any other id;
 * subclasses add more buttons and pass Button1 through here. A locked flag keeps a button disabled
 * once the caller has disabled it.
 */
package com.obrilio.android.t3.forms.views.buttons;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public abstract class BaseFormButtons implements FormButtons {

  private final View view;
  private final Button okButton;
  /**
   * Set by setButtonEnabled for any id. setButton reads it, so a new label and listener leave the
   * button disabled while it is set.
   */
  private boolean locked;

  public BaseFormButtons(Context context, int layoutId, int ready) {
    view = View.inflate(context, layoutId, null);
    okButton = (Button)view.findViewById(ready);
    locked = false;
  }

  @Override
  public View getView() {
    return view;
  }

  @Override
  public void setButton(int buttonId, String label, View.OnClickListener onClickListener) {
    if (buttonId == Button1) {
      okButton.setText(label);
      okButton.setOnClickListener(onClickListener);
      okButton.setEnabled(!locked && onClickListener != null);
      okButton.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
    } else {
      Log.e("FormButtons", "Button index not found! " + buttonId);
    }
  }

  @Override
  public void setButtonEnabled(int buttonId, boolean enabled) {
    this.locked = !enabled;
    if (buttonId == Button1) {
      okButton.setEnabled(enabled);
    } else {
      Log.e("FormButtons", "Button index not found! " + buttonId);
    }
  }
}
