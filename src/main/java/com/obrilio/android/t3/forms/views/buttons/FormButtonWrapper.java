/*
 * Ties a form screen's workflow state to a FormButtons set. attachButtons runs first: it shows the
 * options button only when a launcher exists and the memo button only when the order has memo
 * text, and hides each otherwise through a null listener. configureSubmitButton then picks the
 * submit label and action and posts them on the UI thread. The action either opens a subform,
 * stores a complete form or advances the workflow. After disableSubmit, the finished flag stops
 * further submit posting.
 */
package com.obrilio.android.t3.forms.views.buttons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.forms.parser.FormLauncher;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.forms.parser.Workflow;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;

public class FormButtonWrapper {

  final Workflow navigator;
  final FormLauncher launcher;
  FormButtons buttons;
  Activity activity;
  final TransportOrder order;
  /**
   * Set by disableSubmit and never cleared. While it is true, configureSubmitButton still returns
   * a title but leaves the button alone.
   */
  private boolean finished;

  public FormButtonWrapper(final Activity activity, final Workflow navigator, final FormLauncher launcher, TransportOrder order) {
    this.navigator = navigator;
    this.launcher = launcher;
    this.setActivity(activity);
    this.order = order;
  }

  public void attachButtons(FormButtons buttons) {
    this.buttons = buttons;


    if (launcher != null) {
      this.buttons.setButton(FormButtons.Button2, activity.getString(StringIds.title_forms_btn_options), new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          launcher.showOptions(SystemVariables.getCurrentLanguage(), activity);
        }
      });

      if (order != null) {
        // For a state-locked order the options button follows isTreeActive. Unlocked orders keep
        // the enabled state that setButton gave it.
        if (order.isStateLocked()) {
          this.buttons.setButtonEnabled(FormButtons.Button2, order.isTreeActive());
        }
      }
    } else {
      this.buttons.setButton(FormButtons.Button2, null, null);
    }

    // Null and empty memo text both count as no memo, and the memo button is then hidden.
    if (order != null && order.getMemoText() != null && !order.getMemoText().equals("")) {
      this.buttons.setButton(FormButtons.Button3, activity.getString(StringIds.title_forms_btn_memo), new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
          // Each tap builds a new translucent dialog that shows the memo text read from the order
          // at that moment.
          final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
          LayoutInflater inflater = LayoutInflater.from(activity);
          View view = inflater.inflate(LayoutIds.read_only_dialog, null, false);
          TextView memo = (TextView) view.findViewById(Id.txt_read_only_text);
          memo.setText(order.getMemoText());
          dialog.setContentView(view);
          dialog.show();
        }
      });
    } else {
      this.buttons.setButton(FormButtons.Button3, null, null);
    }
  }

  public View getView() {
    if (buttons != null) {
      return buttons.getView();
    } else {
      return null;
    }
  }

  /**
   * Returns the chosen label even when finished suppresses the update. The checks run in this
   * order: a subform to open, then a finished or absent workflow, then a live workflow step.
   */
  public String configureSubmitButton(boolean mustOpenSubtree, final RecordForm form) {
    View.OnClickListener submitFn;
    final String title = form == null ? "" : form.getSubmitLabel();

    if (mustOpenSubtree) {
      String activeForm = com.obrilio.android.t3.forms.questionpath.SystemVariables.getActiveForm();

      // Without an active form the subtree request is dropped and the workflow checks below
      // decide.
      if (activeForm != null) {
        String subTitle = SystemVariables.getFormLabel();

        if (subTitle == null) {
          subTitle = activity.getString(StringIds.title_forms_btn_delete);
        }

        final Intent intent = new Intent("com.obrilio.android.intent.action.OPEN_FORM");
        intent.putExtra("form", activeForm);

        submitFn = new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
            // Disabling first keeps a second tap from launching the form again.
            buttons.setButtonEnabled(FormButtons.Button1, false);
            activity.startActivity(intent);
          }
        };

        if (!finished) {
          postButton(subTitle, submitFn);
        }
        return subTitle;
      }
    }

    if (navigator == null || navigator.isFinished()) {
      // Falls back to the done string only when getSubmitLabel returned null.
      final String buttonTitle = title != null ? title : activity.getString(StringIds.title_forms_btn_done);

      submitFn = null;
      // An incomplete form, or no form, leaves submitFn null, and BaseFormButtons then hides the
      // submit button.
      if (form != null && form.isComplete()) {
        submitFn = new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            Log.d("FormButtonWrapper", "Done button pressed");
            buttons.setButtonEnabled(FormButtons.Button1, false);
            final boolean isRegistrationForm = false;
            // The store runs with a main-looper Handler, and its result goes straight back to the
            // form through notifyStoreResult.
            form.notifyStoreResult(form.store(isRegistrationForm, new Handler(Looper.getMainLooper())));
          }
        };


        if (!finished) {
          postButton(buttonTitle, submitFn);
        }
        return buttonTitle;
      }

      if (!finished) {
        postButton(buttonTitle, submitFn);
      }
      return buttonTitle;
    } else {
      submitFn = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          Log.d("FormButtonWrapper", "Submit button pressed");
          buttons.setButtonEnabled(FormButtons.Button1, false);

          if (navigator.getState() != null) {
            navigator.getState().perform();
          }
        }
      };
      String workflowTitle = navigator.getLabel(SystemVariables.getCurrentLanguage());

      if (!finished) {
        postButton(workflowTitle, submitFn);
      }

      return workflowTitle;
    }
  }

  /**
   * Sets the button on the UI thread whatever thread the caller is on. Does nothing before
   * attachButtons.
   */
  private void postButton(final String buttonTitle, final View.OnClickListener submitFn) {
    if (buttons != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          buttons.setButton(FormButtons.Button1, buttonTitle, submitFn);
        }
      });
    }
  }

  public void setSubmitEnabled(boolean enabled) {
    if (buttons != null) {
      buttons.setButtonEnabled(FormButtons.Button2, enabled);
      // Submit stays enabled when enabled is false if the navigator reports that it cannot
      // proceed.
      buttons.setButtonEnabled(FormButtons.Button1, enabled || navigator != null && !navigator.canProceed());
    }
  }

  public void disableSubmit() {
    if (buttons != null) {
      buttons.setButton(FormButtons.Button1, null, null);
      finished = true;
    }
  }

  public final void setActivity(final Activity activity) {
    this.activity = activity;
  }
}
