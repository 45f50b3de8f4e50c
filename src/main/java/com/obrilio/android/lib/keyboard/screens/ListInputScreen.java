/*
 * Shows a filterable list of text entries in a dialog-style layout and returns the entry the user
 * picks. attach builds the views and must run before readIntent, which loads entries from the
 * intent or a persisted bundle, attaches the adapter, hooks a text watcher to the filter field and
 * then applies any initial filter. The selection lives in currentValue and selectedIndex:
 * onItemClick sets them, and hasValue, getResultString and createPersistedData read them. In
 * combobox mode a bottom button bar asks to add text or delete a user-entered entry; these
 * requests, like filter focus and clearing, are only passed on through sendUpdateResult.
 * createPersistedData writes the same value/flag pair layout that setAdapterData reads.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.dialog.DialogCallback;
import com.obrilio.android.lib.keyboard.KeyboardId;
import com.obrilio.android.lib.keyboard.KeyboardLayout;
import com.obrilio.android.lib.keyboard.StringResources;
import com.obrilio.android.lib.keyboard.suggestion.SuggestionAdapter;
import com.obrilio.android.lib.keyboard.providers.ActionListener;
import com.obrilio.android.lib.keyboard.providers.ButtonBar;
import com.obrilio.android.lib.notification.ObriLioMethodIntent;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;
import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;
import java.util.List;

public class ListInputScreen extends InputScreen implements AdapterView.OnItemClickListener, ActionListener {
    /**
     * Text of the chosen entry and the screen's result; it starts empty and is set from the last
     * element of the adapter data or by a click.
     */
    String currentValue;
    SuggestionAdapter adapter;
    private ListView listView;
    private EditText filterText;
    private Context context;
    /**
     * -1 means no selection; hasValue also treats an index at or past the adapter's count as no
     * selection.
     */
    private int selectedIndex;
    private LinearLayout dialogView;
    /**
     * True only when the "extraListType" extra is exactly "combobox"; it gates the delete-button
     * toggling and the delete confirmation.
     */
    private boolean isComboBox;
    /**
     * Stays null unless the combobox buttons were added, so setDeleteEnabled checks for null.
     */
    private TextView deleteButton;
    private boolean isLargeScreen;
    /**
     * Baseline for isChanged, set to the current value when adapter data is loaded.
     */
    private String previousFilter;

    /**
     * Constructor
     */
    public ListInputScreen() {
        super();
        isLargeScreen = false;
        selectedIndex = -1;
        currentValue = "";
    }


    // ===========================================================
    // Setup part
    // ===========================================================

    /**
     * The activity acts as context for creating ui
     *
     * @param activity   The android activity, used for context
     * @param coreLayout The main layout container for the pages, added as view to the page
     */
    @Override
    public void attach(Activity activity, LinearLayout coreLayout) {
        super.attach(activity, coreLayout);
        context = activity;
        isComboBox = false;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Create dialog
        dialogView = (LinearLayout) inflater.inflate(KeyboardLayout.gc_generic_dialog, null);
        LinearLayout contentLayout = (LinearLayout) dialogView
                .findViewById(KeyboardId.layout_dialog_content);
        // The combo part is inflated into the dialog's content container, so the list view is
        // looked up inside that container.
        inflater.inflate(KeyboardLayout.gc_dialog_part_combo, contentLayout);
        listView = (ListView) contentLayout.findViewById(KeyboardId.dialog_lst_view);

        Button btnResetSearch = (Button) dialogView.findViewById(KeyboardId.btnResetSearch);
        // The reset button empties the filter text and reports the clear through clearFilter.
        btnResetSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // RelativeLayout.BELOW uses the top bar's view id, so the dialog fills the content area
        // under the top bar.
        layoutParams.addRule(RelativeLayout.BELOW, getTopBar().getId());
        dialogView.setLayoutParams(layoutParams);
        getContentLayout().addView(dialogView);

        isLargeScreen = CharterSupport.isCharterApp(activity);
        // Clicks are routed to onItemClick, which records the selection.
        listView.setOnItemClickListener(this);
        refreshButtons();
        LinearLayout actionLayout = (LinearLayout) dialogView.findViewById(KeyboardId.linContentAction);
        actionLayout.setBackgroundColor(Color.parseColor("#C0C0C0"));

        // Runs last because it looks up the filter field inside the dialog inflated above.
        initFilterField();
    }

    private void initFilterField() {
        filterText = (EditText) dialogView.findViewById(KeyboardId.filter_text);
        // TYPE_NULL gives the field no soft-keyboard input type; gaining focus is reported upward
        // through applyFilterFocus instead.
        filterText.setInputType(InputType.TYPE_NULL);
        // Notifies the activity when the filter field gains focus
        filterText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    applyFilterFocus();
                }
            }
        });
    }


    @Override
    public void readIntent(Intent intent) {
        // Order matters: startData builds the adapter first, the persisted bundle is used only if
        // no adapter exists yet, and the list-type extra may add the combo buttons before the
        // adapter is attached.
        super.readIntent(intent);
        loadStartData(intent);
        restorePersistedAdapter(intent);
        applyListTypeExtra(intent);
        applyRefreshExtra(intent);
        setAdapter(adapter);
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change filters the current adapter, so the watcher must be added after
                // setAdapter has run.
                adapter.getFilter().filter(s);
                if (adapter.getCount() == 0) {
                    Log.e("ListInputScreen", "no matches found");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        filterText.addTextChangedListener(watcher);

        // Applied after the watcher is attached, so an initial filter from the intent also filters
        // the list.
        applyFilterExtra(intent);
        refreshButtons();
    }

    private void applyFilterExtra(Intent intent) {
        String filter = intent.getStringExtra("extra_list_filter");
        // A missing or empty filter extra leaves the field unchanged.
        if (!TextUtils.isEmpty(filter)) {
            filterText.setText(filter);
        }
    }

    private void applyRefreshExtra(Intent intent) {
        // The refresh flag is applied only when the extra is present; otherwise the modified state
        // is left as it is.
        if (intent.hasExtra("extraRefresh")) {
            setModified(intent.getBooleanExtra("extraRefresh", false));
        }
    }

    private void applyListTypeExtra(Intent intent) {
        String extra = intent.getStringExtra("extraListType");
        // The null check comes first, so a missing extra keeps the plain list mode; the match is
        // case-sensitive.
        if (extra != null && extra.equals("combobox")) {
            isComboBox = true;
            addComboButtons();
        }
    }

    private void addComboButtons() {
        // The action strings used here are the ones onAction tests for.
        ButtonBar buttonBar = new ButtonBar(context, this);
        buttonBar.addButton(
                context.getResources().getString(StringResources.other_text),
                new ObriLioMethodIntent(
                        new Intent("action_add_text"),
                        IntentMethod.notify));
        deleteButton = buttonBar.addButton(
                context.getResources().getString(StringResources.delete),
                new ObriLioMethodIntent(
                        new Intent("action_delete_from_list"),
                        IntentMethod.notify));

        buttonBar.updateBackgrounds();
        // Converts 60 dp to pixels, e.g. 120 px at a display density of 2.0.
        int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics()));
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Pins the bar to the bottom of the bottom-buttons container, which is hidden until the
        // bar is added.
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonBar.setLayoutParams(buttonParam);

        RelativeLayout layoutBottomButton = (RelativeLayout)
                dialogView.findViewById(KeyboardId.layout_bottom_buttons);
        layoutBottomButton.addView(buttonBar);
        layoutBottomButton.setVisibility(View.VISIBLE);
    }

    final void clearFilter() {
        // Setting empty text fires the watcher, so the filter is reset before the "clear_filter"
        // update is sent with a null payload.
        filterText.setText("");
        sendUpdateResult("clear_filter", null);
    }


    // ===========================================================
    // Data part
    // ===========================================================

    /**
     * Loads the Startdata supplied with the intent
     *
     * @param intent The intent with start data
     */
    private void loadStartData(Intent intent) {
        String[] list = intent.getStringArrayExtra("startData");
        // A missing startData extra yields null, which setAdapterData ignores, leaving the adapter
        // as it was.
        setAdapterData(list);
    }

    private void restorePersistedAdapter(Intent intent) {
        Bundle b = intent.getBundleExtra("extra_persisted_data");
        // The bundle is used only when startData produced no adapter; in every other case,
        // including when startData did supply one, the warning is logged.
        if (b != null && b.containsKey("adapter") && adapter == null) {
            setAdapterData(b.getStringArray("adapter"));
        } else {
            Log.w("ListInputScreen", "No persisted adapter. Might lead to NPE!");
        }
    }


    /**
     * Sets the contents to display in the list screen
     *
     * @param adapterData pairs of value and user entry flag, followed by the current value
     */
    public void setAdapterData(String[] adapterData) {
        if (adapterData != null) {
            List<ListEntryItem> items = new ArrayList<ListEntryItem>();
            // Layout is value, flag, value, flag, then the current value; e.g.
            // {"a","true","b","false","b"} visits i = 0 and 2, giving two items with current value
            // "b".
            for (int i = 0; i < adapterData.length - 1; i += 2) {
                String entry = adapterData[i];

                ListEntryItem newItem = new ListEntryItem(null, entry, null);
                // Boolean.valueOf accepts "true" in any case; any other text, including null,
                // makes a non-user entry.
                newItem.setUserEntry(Boolean.valueOf(adapterData[i + 1]).booleanValue());
                items.add(newItem);
            }
            // Replaces any previous adapter; it needs the context stored by attach.
            adapter = new SuggestionAdapter(context, items);
            currentValue = adapterData[adapterData.length - 1];
            // Every item is compared, so with duplicates the last match becomes the selection;
            // with an empty list previousFilter is not set and isChanged reports a change.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (currentValue != null) {
                    if (currentValue.equals(adapter.getItem(i).toString())) {
                        selectedIndex = i;
                        listView.setSelection(selectedIndex);
                    }
                    setPreviousFilter(currentValue);
                }
            }
        }
    }

    @Override
    protected boolean isChanged() {
        // Counts as changed if either value is missing or they differ; e.g. loaded with "b" and
        // then "a" clicked gives true.
        return (previousFilter == null
                || currentValue == null
                || !previousFilter.equals(currentValue));
    }

    public void setPreviousFilter(String previousFilter) {
        this.previousFilter = previousFilter;
    }


    /**
     * Attaches the adapter to the list view and restores the selected entry
     *
     * @param source the adapter to display
     */
    public void setAdapter(SuggestionAdapter source) {
        if (listView != null) {
            listView.setAdapter(source);
            // Set selected entry if present
            if (selectedIndex != -1 && selectedIndex < adapter.getCount()) {
                listView.setSelection(selectedIndex);
            }
        }
    }


    /**
     * Finishes the screen when it is not required or has a value
     *
     * @see InputScreen#onBackPressed()
     */
    @Override
    public boolean onBackPressed() {
        // True when the screen is optional or already has a value; only then is the result sent
        // and the activity finished, and false keeps the screen open.
        boolean ok = !isRequired() || (isRequired() && hasValue());
        if (ok) {
            sendFinishResult();
            getActivity().finish();
        }
        return ok;
    }

    @Override
    public String getResultString() {
        return currentValue;
    }

    @Override
    protected boolean hasValue() {
        // Needs an adapter and an index inside its current count.
        return adapter != null
                && selectedIndex != -1
                && selectedIndex < adapter.getCount();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // The position indexes the adapter's currently shown items, so the value is taken from the
        // same item.
        ListEntryItem selectedItem = adapter.getItem(position);
        currentValue = adapter.getItem(position).toString();
        selectedIndex = position;
        // In combobox mode delete is enabled only for entries the user added.
        if (selectedItem != null && isComboBox) {
            setDeleteEnabled(selectedItem.isUserEntry());
        }
        refreshButtons();
    }

    @Override
    public void onAction(String callbackAction) {
        // Actions are matched by exact string; unknown ones are only logged.
        if (callbackAction.equals("action_add_text")) {
            showAddDialog();
        } else if (callbackAction.equals("action_delete_from_list")) {
            confirmDelete();
        } else {
            Log.e("ListInputScreen", "Callback action not found: " + callbackAction);
        }
    }


    private void showAddDialog() {
        // Sends a "show_add" update with an empty payload.
        sendUpdateResult("show_add", "");
    }


    private void confirmDelete() {
        if (isComboBox) {
            // Clearing the filter sends its own "clear_filter" update before the dialog opens.
            clearFilter();
            // Button ids 0 and 1 are the yes and no choices checked in onSelect; the title and
            // message name the current value.
            new AlertDialogBuilder(
                    context.getString(StringResources.delete)
                            + " " + getResultString() + "?",
                    "Do you want to delete " + getResultString() + "?"
            ).addButton(
                    0,
                    context.getString(StringResources.generic_yes),
                    null,
                    null
            ).addButton(
                    1,
                    context.getString(StringResources.generic_no),
                    null,
                    null
            ).getData().show(context, new DialogCallback() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onSelect(int whichButton) {
                    // Only the yes button (id 0) sends a delete; no does nothing, and any other id
                    // is logged.
                    switch (whichButton) {
                        case 0:
                            sendDelete();
                            break;
                        case 1:
                            // Do Nothing.
                            break;
                        default:
                            Log.w("ListInputScreen", "Button not recognized!");
                            break;
                    }
                }

                /**
                 * Requests deletion of the current value
                 */
                private void sendDelete() {
                    // Reads currentValue when the button is pressed, so a selection changed
                    // meanwhile would be the one sent.
                    String message = currentValue;
                    sendUpdateResult("delete", message);
                }
            });
        }
    }

    final void applyFilterFocus() {
        // Sends a "filter" update with an empty payload whenever the filter field gains focus.
        sendUpdateResult("filter", "");
    }

    protected void setDeleteEnabled(boolean isEnabled) {
        if (deleteButton != null) {
            deleteButton.setEnabled(isEnabled);
        }
    }

    @Override
    public String getDisplayValue() {
        // List screen displays the same thing as the value
        return getResultString();
    }


    @Override
    public Bundle createPersistedData() {
        Bundle b = new Bundle();
        // Room for two slots per item plus the current value; e.g. two items give 5 slots, values
        // at 0 and 2, flags at 1 and 3, current value at 4.
        String[] arr = new String[adapter.getCount() * 2 + 1];
        for (int i = 0; i < adapter.getCount(); i++) {
            arr[i * 2] = adapter.getItem(i).getValue();
            arr[i * 2 + 1] = Boolean.toString(adapter.getItem(i).isUserEntry());
        }
        arr[arr.length - 1] = currentValue;
        b.putStringArray("adapter", arr);
        return b;
    }
}
