/*
 * Builds the row of buttons for an alert dialog from the dialog data's NotificationButtons and
 * keeps the buttons equally wide. populateButtons runs once from the constructor. A count of zero
 * adds nothing, a count of one adds one full button, and otherwise it adds one button per non-null
 * label, with left, center or right backgrounds and 2-pixel dividers. Each click launches that
 * button, reports its index, sends the confirm PendingIntent if one is set, and finishes the host
 * activity.
 */
package com.obrilio.android.lib.dialog.views;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.dialog.BaseDialogActivity;
import com.obrilio.android.lib.dialog.DimenRes;
import com.obrilio.android.lib.dialog.DrawableRes;
import com.obrilio.android.lib.dialog.data.AlertDialogData;
import com.obrilio.android.lib.notification.NotificationButtons;
import com.obrilio.android.lib.notification.NotificationStatus;
import com.obrilio.android.views.AutoResizeTextView;

import java.util.ArrayList;

public class DialogButtonsView extends LinearLayout {
    // Button layout params
    private final int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    final BaseDialogActivity host;
    // button views, widened to the widest label when measuring
    private final ArrayList<AutoResizeTextView> buttonViews = new ArrayList<AutoResizeTextView>();
    // widest button label seen so far
    private int maxButtonWidth;

    public DialogButtonsView(BaseDialogActivity activity, AlertDialogData dialogData) {
        super(activity);
        host = activity;
        populateButtons(activity, dialogData);
    }

    private void populateButtons(Context context, AlertDialogData mDialogData) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));

        final NotificationButtons buttons = mDialogData.getButtons();

        // With zero buttons no child is added, but the row keeps its 60dp height because the
        // layout params were set first.
        if (buttons.getButtonCount() == NotificationStatus.ZERO) {
        } else if (buttons.getButtonCount() == NotificationStatus.ONE) {
            // a single button uses the label at index 2
            final AutoResizeTextView view = createButtonView(context, mDialogData, 2);
            view.setBackgroundResource(DrawableRes.btn_dialog_normal);
            buttonViews.add(view);
            addView(view);
        } else {
            final int buttonCount;
            // The enum's value decides how many label slots are read; for example, a value of 3
            // reads labels 0, 1 and 2.
            buttonCount = buttons.getButtonCount().getValue();

            for (int i = 0; i < buttonCount; i++) {
                // skip missing labels
                if (buttons.getLabels()[i] == null) continue;
                final AutoResizeTextView view = createButtonView(context, mDialogData, i);
                // use the maximum width of each button text as min width
                if (maxButtonWidth < view.getLineWidth())
                    maxButtonWidth = (int) view.getLineWidth();
                // Backgrounds follow the label index, not the position among the shown buttons:
                // index 0 is left, index count-1 is right, and any index between them is center.
                if (i == 0)
                    view.setBackgroundResource(DrawableRes.btn_dialog_left);
                else if (i + 1 == buttons.getButtonCount().getValue())
                    view.setBackgroundResource(DrawableRes.btn_dialog_right);
                else
                    view.setBackgroundResource(DrawableRes.btn_dialog_center);

                buttonViews.add(view);
                addView(view);
                // for every button except the last, add a divider
                if (i + 1 != buttons.getButtonCount().getValue())
                    addView(createDivider(context));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After the normal layout pass, each TextView child (the buttons, not the plain divider
        // views) is measured again at exactly maxButtonWidth by buttonHeight.
        super.onLayout(changed, l, t, r, b);

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView)
                ((TextView) getChildAt(i)).measure(MeasureSpec.makeMeasureSpec(maxButtonWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        }

        // re-measure the content layout at its current size
        ViewGroup content = host.getContentLayout();
        // Relies on the host having measured its content layout already, since the exact specs
        // come from that layout's last measured size.
        content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before the superclass measure so the raised minimum widths apply in this same pass.
        // maxButtonWidth only ever grows, so a button's minimum width never drops back.
        for (AutoResizeTextView view : buttonViews) {
            if (maxButtonWidth < view.getLineWidth())
                maxButtonWidth = (int) view.getLineWidth();
            view.setMinWidth(maxButtonWidth);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Two pixels wide without density scaling, and it fills the row's height.
     */
    private static View createDivider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFFB1B1B1);
        view.setLayoutParams(new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * which indexes both the label array and the reported choice, so a single button reports index
     * 2. Weight 1 makes the buttons share the row's width.
     */
    private AutoResizeTextView createButtonView(final Context context, final AlertDialogData dialogData, final int which) {
        AutoResizeTextView view = new AutoResizeTextView(context);
        view.setTextColor(0xFF6B777B);
        view.setTextSize(getResources().getDimension(DimenRes.alert_dialog_text));
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view.setSingleLine();
        LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        view.setLayoutParams(params);
        final NotificationButtons buttons = dialogData.getButtons();
        final PendingIntent intent = dialogData.getConfirmIntent();
        String label;
        label = buttons.getLabels()[which];
        view.setText(label);
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Order: launch the button's action, report the index to any registered receiver,
                // fire the confirm intent, then close the dialog. A canceled PendingIntent is only
                // logged, and the dialog still closes.
                buttons.launchButton(context, which);
                dialogData.sendChoiceResult(which);
                if (intent != null)
                    try {
                        intent.send();
                    } catch (PendingIntent.CanceledException e) {
                        Log.e("DialogButtonWrapper", "Error sending intent", e);
                    }
                host.finish();
            }
        };
        view.setOnClickListener(listener);
        return view;
    }

}
