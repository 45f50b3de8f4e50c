package com.obrilio.android.lib.keyboard.providers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.android.lib.keyboard.KeyboardDrawable;
import com.obrilio.android.lib.notification.ObriLioMethodIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * An extension to have a dialog like button bar.
 *
 * @see ActionListener
 */
public class ButtonBar extends LinearLayout {

    /** The list of buttons we have created. */
    private final ArrayList<TextView> buttons;

    /** The parent context currently residing in. */
    final Context context;
    /**
     * Receives the action string of notify intents.
     */
    final ActionListener listener;

    /**
     * Constructs a new {@link ButtonBar}.
     *
     * @param context The parents context.
     * @param listener The extended actionlistener.
     */
    public ButtonBar(final Context context, final ActionListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        this.context = context;
        this.listener = listener;
        buttons = new ArrayList<TextView>();
    }

    /**
     * Always appends the button at the end of the bar.
     */
    public TextView addButton(final String displayName, final ObriLioMethodIntent intent) {
        return createButton(displayName, 0, false, intent);
    }

    /**
     * Create and add the different {@link TextView}.
     *
     * @param text The text to be drawn.
     * @param idx The position inside the {@code buttons}.
     * @param atIndex Whether or not the {@code newButton} should be inserted at a particular place.
     *
     * @return The newly created button.
     */
    private TextView createButton(final String text,
                                  final int idx,
                                  final boolean atIndex,
                                  final ObriLioMethodIntent intent) {
        final TextView newButton = new TextView(context);

        newButton.setText(text);

        // The buttons list keeps button order; layoutButtons rebuilds the views from it, so list
        // and views must stay in step.
        if (atIndex) {
            buttons.add(idx, newButton);
        } else {
            buttons.add(newButton);
        }

        newButton.setOnClickListener(new OnClickListener() {

            public void onClick(final View clicked) {
                // Dispatch follows the intent's method type: activity or service starts go through
                // the context, for-result starts through the intent's own Activity, and notify
                // only passes the action string to listener.
                if (clicked.equals(newButton)) {
                    switch (intent.getIntentMethod()) {
                        case startActivity:
                            context.startActivity(intent);
                            break;
                        case startActivityForResult:
                            Activity activity = intent.getActivity();
                            activity.startActivityForResult(intent, intent.getRequestCode());
                            break;
                        case startService:
                            context.startService(intent);
                            break;
                        case notify:
                            listener.onAction(intent.getAction());
                            break;
                        default:
                            Log.i("BottomBar", "Action not recognized " + intent.getIntentMethod().getValue());
                            break;
                    }
                }
            }
        });

        // align properly inside the layout
        newButton.setGravity(Gravity.CENTER);
        newButton.setTextColor(Color.parseColor("#6B777B"));
        newButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Weight 1 shares the width evenly between buttons.
        addView(newButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        return newButton;
    }

    /**
     * Rearranges the button bar and forces a refresh.
     */
    public void updateBackgrounds() {
        // With one child it gets the plain dialog background; with more, first, last and middle
        // children get left, right and center backgrounds, then dividers are added. The child
        // count is read before that, so call this only while the bar holds just buttons, since
        // dividers are children too.
        final int count = getChildCount();
        switch (count) {
            case 1:
                getChildAt(0).setBackgroundDrawable(getResources().getDrawable(KeyboardDrawable.btn_dialog_normal));
                break;
            default:
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        getChildAt(i).setBackgroundDrawable(getResources().getDrawable(KeyboardDrawable.btn_dialog_left));
                    } else if (i == count - 1) {
                        getChildAt(i).setBackgroundDrawable(getResources().getDrawable(KeyboardDrawable.btn_dialog_right));
                    } else {
                        getChildAt(i).setBackgroundDrawable(getResources().getDrawable(KeyboardDrawable.btn_dialog_center));
                    }
                }
                layoutButtons(count);
                break;
        }
    }

    /**
     * Perform an extra abstraction of the layout organizing in the case there are multiple buttons.
     *
     * @param buttonCount The current number of buttons.
     */
    private void layoutButtons(final int buttonCount) {

        // refresh the view
        removeAllViews();
        // One params object is shared by all buttons.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

        // restructure the layout
        for (int i = 0; i < buttonCount; i++) {
            if (i == 0) {
                addView(buttons.get(i), params);
            } else if (i == buttonCount - 1) {
                addView(createDivider());
                addView(buttons.get(i), params);
            } else {
                addView(createDivider());
                addView(buttons.get(i), params);
            }
        }
    }

    /**
     * Creates a thin view used as divider line between the buttons.
     *
     * @return The created divider
     */
    private View createDivider() {
        View view = new View(context);
        // One pixel wide and as tall as the bar.
        view.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));

        view.setBackgroundColor(0xFFB1B1B1);
        return view;
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // Asks the parent for two state slots beyond extraSpace.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        return drawableState;
    }

    /**
     * Get all the different buttons.
     *
     * @return The ordered state array.
     */
    public List<TextView> getAllButtons() {
        // Returns the live list, not a copy.
        return buttons;
    }
}
