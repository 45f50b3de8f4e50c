package com.obrilio.android.t3.forms.views.buttons;

import android.view.View;

/// <summary>
/// Defines the buttons that can be handled
/// </summary>
public interface FormButtons {
  // Submit button
  public final static int Button1 = 1;
  // Options button
  public final static int Button2 = 2;
  // Memo button
  public final static int Button3 = 3;

  /**
   * Returns null when the buttons live in a view owned elsewhere.
   */
  public View getView();
  /**
   * In most implementations, a null listener hides the button.
   */
  public void setButton(int buttonId, String label, View.OnClickListener onClickListener);
  public void setButtonEnabled(int buttonId, boolean enabled);
}
