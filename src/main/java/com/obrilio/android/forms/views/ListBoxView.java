/*
 * A form field that lets the user pick one entry from a list supplied by the question path.
 * setSource fetches the provider map and wraps its items in a SuggestionAdapter. setValue turns a
 * stored value into the item text shown in editText, and getValue turns that text back into the
 * item's value. When the user types text that is not in the list, onDetach can ask whether to add
 * it: a yes starts a form on the source and reloads the list, and a no keeps the typed text.
 * selectedItem, savedItem, checkForNewValue and clickPending carry state between these callbacks,
 * so their order matters.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.dialog.DialogCallback;
import com.obrilio.android.lib.keyboard.actions.InputValidator;
import com.obrilio.android.lib.keyboard.suggestion.SuggestionAdapter;
import com.obrilio.android.lib.keyboard.providers.BaseEditItemView;
import com.obrilio.android.lib.keyboard.providers.FormElement;
import com.obrilio.android.lib.keyboard.providers.KeyboardLauncher;
import com.obrilio.android.lib.keyboard.providers.ListField;
import com.obrilio.android.lib.keyboard.providers.ListFilterField;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.t3.forms.questionpath.ProgressListener;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;

import java.util.ArrayList;
import java.util.Map;

public class ListBoxView extends FormFieldView implements ListFieldView {

	protected final QuestionPathOperations questionPath;
	private Context context;
	protected SuggestionAdapter adapter;
	protected String source;
	/**
	 * Only stored and read through setIsTriggeredByList and getIsTriggeredByList; addItem() sets
	 * it to true.
	 */
	private boolean triggeredByList = false;

	private ListFilterField filterField;
	private String filterText;
	/**
	 * Cleared by applyFilter and set back to true by onDetach, so one filter pass skips the
	 * add-value check.
	 */
	private boolean checkForNewValue = true;
	/**
	 * Set to true only by performClick and reset at the end of onClick. It tells onClick whether
	 * the click came through performClick.
	 */
	private boolean clickPending;

	protected ListView listView;
	/**
	 * Starts at -1 and is only declared here.
	 */
	protected int selectedIndex = -1;
	protected ListEntryItem selectedItem;
	/**
	 * The selection captured by prepareOpen, which isFocusInBody compares with the current
	 * selection.
	 */
	protected ListEntryItem savedItem;

	public ListBoxView(Context context, QuestionPathOperations questionPath, boolean isEditable) {
		super(context, isEditable);
		clickPending = false;
		this.context = context;
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.questionPath = questionPath;
		listView = new ListView(context);
		editText.setHolder(this);
		editText.setIsDialog(false);
		filterField = new ListFilterField(getContext(), this);
	}

	public ListBoxView(Context context, QuestionPathOperations questionPath) {
		this(context, questionPath, false);
	}

	@Override
	public LinearLayout.LayoutParams getLayoutParams() {
		int height = -1;
		if (isEditable()) {
			// Editable boxes are 25dp high and read-only boxes are 45dp. For example, at density
			// 2.0 this gives 50px or 90px, and intValue truncates any fraction.
			height = Float.valueOf(25.0F * (this.getResources().getDisplayMetrics().density)).intValue();
		} else {
			height = Float.valueOf(45.0F * (this.getResources().getDisplayMetrics().density)).intValue();
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				height);
		param.weight = 1.0f;
		return param;
	}

	@Override
	public void setRecordField(QuestionField field) {
		if (field != null) {
			// The record value is applied only while the box is empty, so it never overwrites a
			// value that is already shown.
			if (TextUtils.isEmpty(getValue())) {
				setValue(field.getValue());
			}
		} else {
			Log.e("QPListBoxView", "Null field added! Should be " + fieldName);
		}
	}

	@Override
	public void setInputType(int inputType) {
	}

	public void setItems(Map<String, ListEntryItem> items) {
		// The item order follows the map's iteration order. Replacing the adapter does not clear
		// selectedItem.
		adapter = new SuggestionAdapter(getContext(), new ArrayList<ListEntryItem>(items.values()));
		listView.setAdapter(adapter);
	}

	@Override
	public String getValue() {
		String value = super.getValue();
		// If the shown text is the selected item's label, the item's value is returned instead.
		// For example, an item shown as "Oslo" with value "OSL" gives "OSL". Text ending in "…"
		// that differs from the label is also mapped to the selected item's value.
		if (selectedItem != null && selectedItem.toString().equals(value)) {
			value = selectedItem.getValue();
		} else if (selectedItem != null && !selectedItem.toString().equals(value) && value != null && value.length() > 0 && value.endsWith("…")) {
			value = selectedItem.getValue();
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		// Does nothing until an adapter exists, so setSource or setItems must run first.
		if (adapter != null) {
			// With a null value, selectedItem is kept as it was. If that selection exists, the
			// text is left unchanged.
			if (value != null) {
				selectedItem = null;
				for (int i = 0; i < adapter.getCount(); i++) {// iterate thru
															// list elements and
															// select item that
															// is matching
															// passed value
					ListEntryItem item = adapter.getItem(i);
					// Matches on the item value, not on its label, and the first match wins.
					if (value.equals(item.getValue())) {
						selectedItem = item;
						super.setValue(selectedItem.toString());
						break;
					}
				}
			}
			if (selectedItem == null) { // passed value not in list
				// On an editable list, the first item's text is shown but selectedItem stays null,
				// so getValue returns that text and not the item's value.
				if (isEditable() && adapter.getCount() > 0) {
					// if editable try to select 1st element in list
					super.setValue(adapter.getItem(0).toString());
				} else {
					// if read only show whatever value was passed
					super.setValue(value);
				}
			}
			// Re-applies the current enabled flag and drawable state so the view redraws after the
			// text changes.
			setEnabled(isEnabled());
			refreshDrawableState();
		}
	}

	@Override
	public boolean handleAttribute(String name, String value) {
		return false;
	}

	/* ****** ListFieldView pattern implementation ************* */
	@Override
	public void setMultiSelect(boolean isMultiSelect) {
	}

	@Override
	public void setSource(String source) {
		Map<String, ListEntryItem> items = questionPath.getProviderMap(source);
		this.source = source;
		setItems(items);
	}

	public void selectItem(Object selection) {
		// Anything that is not a ListEntryItem, including null from findItem, just re-sets the
		// current text. Listeners are notified in both cases.
		if (selection instanceof ListEntryItem) {
			selectedItem = (ListEntryItem) selection;
			// Fires the ListView's item-click handling at the item's adapter position and scrolls
			// to it, then shows the item's label.
			listView.performItemClick(listView, adapter.getPosition(selectedItem), listView.getAdapter().getItemId(adapter.getPosition(selectedItem)));
			listView.setSelection(adapter.getPosition(selectedItem));
			super.setValue(selectedItem.toString());
		} else {
			super.setValue(super.getValue());
		}
		notifyListeners(true);
	}

	public void setTypedValue(String value) {
		// Builds a ListEntryItem whose label and value are both the typed text, and shows its
		// label. selectedItem is not changed here.
		super.setValue(new ListEntryItem(SystemVariables.getInstance(getContext()), value, value).toString());
		notifyListeners(true);
	}

	private void notifyListeners(boolean notify) {
		if (formListener != null) {
			// The form listener gets the mapped value from getValue and whether any value is
			// present.
			formListener.onResult(fieldName, getValue(), true, hasValue());
		}
		if (notify) {
			// Every item-selected listener is called with this view, position 0 and id 0, whatever
			// item was chosen.
			for (AdapterView.OnItemSelectedListener al : itemSelectedListeners) {
				al.onItemSelected(listView, this, 0, 0);
			}
		} else {
			Log.d("QPListBoxView", "Listeners not notified!");
		}
	}

	/**
	 * Reloads the list from the given source and opens it again if the list
	 * could be created.
	 */
	public void reloadSource(String source) {
		setSource(source);
		if (adapter != null) {
			// Reopens the list through onClick, so the clickPending and selection rules there
			// decide what opens.
			onClick(this);
		}
	}

	@Override
	public void setActiveState(Bundle state) {
	}

	@Override
	public void saveState(Bundle state) {
	}

	@Override
	protected String[] getSelectedAndAdapter() {
		// Needs a non-null adapter. For two items the array has five entries: text0, userEntry0,
		// text1, userEntry1 and then the selected text.
		int count = adapter.getCount();
		String[] items = new String[count * 2 + 1];
		for (int i = 0; i < count; i++) {
			final int index = i * 2;
			items[index] = adapter.getItem(i).toString();
			items[index + 1] = String.valueOf(adapter.getItem(i).isUserEntry());
		}
		// The selected item is passed as the last extra entry
		if (selectedItem != null) {
			items[count * 2] = selectedItem.toString();
		} else {
			items[count * 2] = "";
		}
		return items;
	}

	@Override
	protected void handleOtherUpdate(String listItem) {
		// Looks the item up by its shown label. An unknown label gives null, which selectItem
		// treats as re-setting the current text.
		selectItem(findItem(listItem));
	}

	@Override
	protected String getListType() {
		// ReadOnlyTextBox reports "combobox", everything else "list".
		return this instanceof ReadOnlyTextBox ? "combobox" : "list";
	}

	@Override
	protected void clearFilter() {
		super.clearFilter();
		// Also drops the stored filter text, so getFilterText then returns "".
		setFilterText(null);
	}

	protected void addItem(String newItem) {
		if ((newItem == null) || (newItem.equals(""))) {
			Toast.makeText(getContext(), getContext().getString(StringIds.notification_list_add_empty), Toast.LENGTH_LONG).show();
		} else {
		// Add new item to source
			questionPath.startForm(source, newItem, new ProgressListener() {
				@Override
				public void onProgress(int operationId) {
					// Update current list
					ListBoxView.this.reloadSource(source);
				}
			});

			// Selection happens at once with a locally built item, before the reload callback
			// runs.
			final ListEntryItem simpleItem = new ListEntryItem(SystemVariables.getInstance(getContext()),	newItem, newItem);

		// Select item in current view
			selectItem(simpleItem);
		}
	}

	@Override
	protected void deleteItem(String value) {
		// Only items marked as user entries are handed to resumeForm, which is keyed by the item's
		// value. The list reloads on progress.
		ListEntryItem match = ListField.findMatchingItem(adapter, value);// find
																	// matching
																	// item 
		if (match != null && match.isUserEntry()) {
			questionPath.resumeForm(source, match.getValue(), new ProgressListener() {
				@Override
				public void onProgress(int operationId) {
					// Update current list
					ListBoxView.this.reloadSource(source);
				}
			});
		}
	}

	@Override
	protected void updateItem(String itemValue) {
	}

	private ListEntryItem findItem(String listItem) {
		ListEntryItem item = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Scans the whole list without stopping, so when several items share a label the last
			// one is returned. Returns null when there is no match.
			item = adapter.getItem(i).toString().equals(listItem) ? adapter.getItem(i) : item;
		}
		return item;
	}

	@Override
	public void addItem() {
		setIsTriggeredByList(true);
		// Clears the text and links the editor to the neighbouring fields before opening it. It
		// clicks editText, not this view, so clickPending is not set.
		editText.setText("");
		editText.setPreView(getPreView());
		editText.setNextView(getNextView());
		editText.performClick();
	}

	@Override
	public void onDetach() {
		// Run only if new value
		if (InputValidator.isValidInput(checkForNewValue , adapter, editText.getRawValue())) {
			showAddDialog();// if value not in list ask if user want to add
			// it to list
		} else {
			filterText = filterField.getRawValue();
			checkForNewValue = true;
		}
	}

	private void showAddDialog() {
		String msg = context.getString(StringIds.add_value_to_list,	editText.getRawValue());
		// Button 0 is yes and button 1 is no. Cancel and dismiss do nothing.
		new AlertDialogBuilder(context.getString(StringIds.add_value_to_list),	msg).addButton(
								0,
								context.getString(StringIds.generic_yes), null,
								null).addButton(1,
								context.getString(StringIds.generic_no), null,
								null).getData().show(context, new DialogCallback() {
			@Override
			public void onSelect(int resultCode) {
				switch (resultCode) {
				case 0: // yes, add new value to list
					addItem(editText.getRawValue());
					break;
				case 1: // no, save value as text
					setTypedValue(editText.getRawValue());
					// The typed text is kept as plain text, so getValue returns it unchanged
					// instead of mapping it to an item value.
					selectedItem = null;
					break;
				default:
					Log.d("QPListBoxView", "Pressed button not found. Weird!");
				}

				// After either answer, a pending new-body focus request reopens this field through
				// performClick.
				if (getRequestFocusInNewBody()) {
					performClick();
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public boolean isExpandable() {
		return getRequestFocusInNewBody();
	}

	@Override
	public boolean isFocusInBody() {
		// Is true only when item-selected listeners exist. When both items are known, it is also
		// true only if the selection is a different object from the one saved when the list was
		// opened.
		if (savedItem == null || selectedItem == null) {
			return needsRefresh();
		}
		return needsRefresh() && savedItem != selectedItem;
	}

	@Override
	public boolean needsRefresh() {
		return !itemSelectedListeners.isEmpty();
	}

	@Override
	public void prepareOpen() {
		// A null selection keeps the earlier savedItem, so isFocusInBody compares against
		// it.
		if (selectedItem != null) {
			savedItem = selectedItem;
		}
	}

	@Override
	public BaseEditItemView getContentView() {
		return editText;
	}

	@Override
	protected void applyFilter() {
		// Turns off the next new-value check so that applying the filter does not trigger the add
		// dialog.
		checkForNewValue = false;
		filterField.selectValue(filterText);
	}

	@Override
	public void setFilterText(String value) {
		filterText = value;
	}

	@Override
	public String getFilterText() {
		return (filterText != null) ? filterText : "";
	}

	@Override
	public void setIsShowingSubForm(boolean b) {
	}

	@Override
	public boolean isSubFormOpen() {
		return false;
	}

	public void setIsTriggeredByList(boolean value) {
		triggeredByList = value;
	}

	public boolean getIsTriggeredByList() {
		return triggeredByList;
	}

	@Override
	public void onFilterChanged(String unnormalized) {
		setFilterText(unnormalized);
	}

	@Override
	public String getFocusDirection() {
		return getNewBodyFocusDirection();
	}

	@Override
	public void setSourceFile(int sourceFileId) {
	}

	@Override
	public int getSourceFile() {
		return -1;
	}
	
	@Override
	public boolean performClick() {
		clickPending = true;
		return super.performClick();
	}
	
	@Override
	public void onClick(View v) {
		// super.onClick runs when the edit text is empty, when the click did not come through
		// performClick, or when an item is selected. For example, after performClick with typed
		// text "abc" and no selection, the other branch runs.
		final boolean needHotfix = editText.getValue() == null || editText.getValue().equals("") || !clickPending;
		
		if (needHotfix || selectedItem != null) {
			super.onClick(v);
		} else {
			if (getRequestFocusInNewBody()) {
	            // A pending new-body focus request passes the click to the next focused view, then
	            // clears the request with "no_direction".
	            FormElement nextFocusedView = getNewBodyFocusedView();
	            if (nextFocusedView != null) {
	            	((View)nextFocusedView).performClick();
	            }
	            setNewBodyFocus(false, "no_direction");
	        } else {
	        	// Otherwise the current selection is saved and the keyboard text field opens
	        	// directly.
	        	prepareOpen();
	        	KeyboardLauncher.launchTextField(editText.getContext(), editText);
	        }
		}
		
		clickPending = false;
	}
}
