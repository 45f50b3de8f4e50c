/*
 * Presents a list of SignOnUser entries as a selectable field and reports the chosen user to the
 * form listener. The constructor takes the full user list from the parser's question path.
 * setMode, usually reached through the "mode" attribute, filters that list by each user's index
 * flag into an ArrayAdapter and preselects an entry. The selected field is shared state: setValue,
 * selectItem and handleOtherUpdate write it, while getValue and getUserCode read it and fall back
 * to the adapter's first entry when it is empty. In logon mode, read-only user management
 * preferences decide whether any selection is offered at all.
 */
package com.obrilio.android.forms.views;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

import com.obrilio.android.lib.keyboard.providers.BaseEditItemView;
import com.obrilio.android.lib.keyboard.providers.UserChoiceMode;
import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.t3.forms.actions.EventListener;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.t3.forms.questionpath.SignOnUser;

import java.util.List;
import java.util.Vector;

/**
 * View that allows the user to choose between a number of different users to select from.
 *
 */
public class UserChoiceView extends FormFieldView implements UserChoiceFieldView
{
    private final Context context;
    protected final FormView parser;
    /**
     * Changing this list with setDrivers does not rebuild the adapter; only a later setMode does.
     */
    private List<SignOnUser> drivers;

    /**
     * Selected driver (perhaps this should be selectedUser instead?)
     */
    private SignOnUser selected = null;

    /**
     * Holds only the users the current mode accepts, and stays null until setMode builds it or
     * addDriver replaces it.
     */
    protected ArrayAdapter<SignOnUser> adapter;

    private UserChoiceMode mode;

    @Override
    public boolean isEditable()
    {
        return true;
    }

    @Override
    public android.widget.LinearLayout.LayoutParams getLayoutParams() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The row is 45 density-independent pixels tall, for example 90 pixels at density 2.0,
        // truncated to an int.
        Float dimensionfloat = 45 * metrics.density;
        int dimension = dimensionfloat.intValue(); // height in pixels

        android.widget.LinearLayout.LayoutParams params =
                new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimension);
        params.weight = 1.0f;
        return params;
    }

    @Override
    public String getValue()
    {
        String result;
        if(selected != null)
        {
            result = selected.getSimpleCode();
        }
        else
        {
            // Select first one as a default
            Log.w("QPUserChoiceView", "No driver selected, returning first one!");
            SpinnerAdapter adapter = this.adapter;
            // Falling back to the first entry also stores it in selected, so this read has a side
            // effect and later reads return the same user.
            if(adapter != null && adapter.getCount() > 0)
            {
                selected = (SignOnUser) adapter.getItem(0);
                result = selected.getSimpleCode();
            }
            else
            {
                Log.w("QPUserChoiceView", "First driver also not found.. NULL will be returned. Not an error if we are initializing");
                result = null;
            }
        }
        return result;
    }

    @Override
    public void setValue(String value)
    {
        Log.d("QPUserChoiceView", "Setting value: " + value);
        if(adapter != null)
        {
            for(int i = 0; i < adapter.getCount(); i++)
            {
                SignOnUser adapterEntry = adapter.getItem(i);
                // Users are matched on their simple code, while the text shown is the user's
                // toString form.
                if(adapterEntry.getSimpleCode().equals(value))
                {
                    super.setValue(adapterEntry.toString());
                    selected = adapterEntry;
                    if(formListener != null)
                    {
                        // The listener is called with both trailing flags false, whereas
                        // selectItem passes true and hasValue(). A value that matches no entry
                        // changes nothing and sends no notification.
                        formListener.onResult(fieldName, getValue(), false, false);
                    }
                    break;
                }
            }
        }
        else
        {
            Log.e("QPUserChoiceView", "SpinnerAdapter is null");
        }
    }

    @Override
    public void setRecordField(QuestionField field)
    {
        if (field != null)
        {
            String value = field.getValue();
            // The record's stored user is applied; an empty record value leaves the current
            // selection in place.
            if(value != null && !"".equals(value))
            {
                setValue(value);
            }
        }
        else
        {
            Log.e("QPUserChoiceView", "Null field added! Should be " + fieldName);
        }
    }

    public UserChoiceView(Context context, FormView parser)
    {
        super(context, false);
        this.context = context;
        this.parser = parser;

        // drivers may be null here, in which case rebuildAdapter does nothing until a list is
        // supplied and setMode runs again.
        drivers = parser.questionPath.getFormList();
        if(drivers == null)
        {
            Log.w("QPUserChoiceView", "created with NULL users -> huh?");
        }
    }

    public void setMode(UserChoiceMode mode) {
        this.mode = mode;
        // Example: with maxSignedOn 2 and users_active 2 nobody else may sign on, so the view is
        // disabled and its text cleared; with users_active 1 the adapter is rebuilt.
        if (mode == UserChoiceMode.LOGON) {
            Cursor cursor = context.getContentResolver().query(UserManagementContract.READ_ONLY_PREFS_URI, null, null, null, null);
            if (cursor != null) {
                try {
                    // Anything other than exactly one preference row is logged and leaves the
                    // adapter unbuilt; a null cursor is skipped without a log.
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        int max = cursor.getInt(cursor.getColumnIndex("maxSignedOn"));
                        String currentlyActiveString = parser.questionPath.resolveVariable("users_active");
                        int currentlyActive = Integer.parseInt(currentlyActiveString);
                        if (currentlyActive < max) {
                            rebuildAdapter();
                        } else {
                            // Disable the user choice as we won't be allowed to register anyone.
                            setEnabled(false);
                            super.setValue("");
                        }
                    } else {
                        Log.e("QPUserChoiceView", "Wrong User Management RO Preferences");
                    }
                } finally {
                    // Closed in finally so the cursor is released even if a column lookup or the
                    // parse fails.
                    cursor.close();
                }
            }
        } else {
            rebuildAdapter();
        }
    }

    public void setDrivers(List<SignOnUser> drivers)
    {
        // Replacing the list does not touch the adapter; call setMode afterwards to filter it.
        this.drivers = drivers;
    }

    @Override
    public void setInputType(int type)
    {
        // Intentionally left blank
    }

    @Override
    public boolean handleAttribute(String attribute, String value)
    {
        boolean result = false;
        if(attribute.equals("mode"))
        {
            Log.i("QPUserChoiceView", "setting mode " + value);
            // Returns true only for "mode"; any other attribute is left for the parse adapter to
            // log.
            setMode(UserChoiceMode.parse(value));
            result = true;
        }
        return result;
    }

    public void selectItem(Object item)
    {
        if(item instanceof SignOnUser)
        {
            selected = (SignOnUser) item;
            super.setValue(selected.toString());
            if(formListener != null)
            {
                formListener.onResult(fieldName, getValue(), true, hasValue());
            }
        }
    }

    /**
     * As we don't implement the EventListener interface, we should implement
     * a non-callback version here
     */
    @Override
    public void bindTarget(EventListener listener)
    {
        // Intentionally left blank
    }

    @Override
    protected boolean canShowReadOnlyState() {
        return false;
    }

    @Override
    public void setUserCode(String value) {
        if (value != null) {
            // Only the last dot-separated segment is used as the simple code: "a.b.c" selects by
            // "c", while a value without a dot is ignored.
            String[] splitted = value.split("\\.");
            if (splitted.length > 1) {
                setValue(splitted[splitted.length - 1]);
            }
        }
    }

    @Override
    public void setActiveState(Bundle bundle) {

    }

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public String getUserCode() {
        String result;
        if(selected != null)
        {
            // Unlike getValue, this returns the full code rather than the simple code, with the
            // same first-entry fallback.
            return selected.code;
        }
        else
        {
            // Select first one as a default
            Log.w("QPUserChoiceView", "No driver selected, returning first one!");
            SpinnerAdapter adapter = this.adapter;
            if(adapter != null && adapter.getCount() > 0)
            {
                selected = (SignOnUser) adapter.getItem(0);
                result = selected.code;
            }
            else
            {
                result = null;
            }
        }
        return result;
    }

    @Override
    protected void deleteItem(String string) {

    }

    @Override
    protected void handleOtherUpdate(String stringYo) {
        for(int i = 0; i < adapter.getCount(); i++) {
            SignOnUser user = adapter.getItem(i);
            // The incoming string is compared with each user's display text, not its code; the
            // first match is selected and reported.
            if(user.toString().equals(stringYo))
            {
                selectItem(user);
                break;
            }
        }
    }

    @Override
    protected void applyFilter() {

    }

    @Override
    protected String[] getSelectedAndAdapter() {

        boolean allowAddIfEmptyAdapter = false;
        // The array holds each adapter entry's text, then the selected user's text at index count,
        // then at count + 1 whether manual logon adds are allowed. Example: three entries give
        // length 5, and slots 3 and 4 stay null when nothing is selected or the preferences are
        // not a single row.
        String[] result = new String[adapter.getCount() + 2];
        for(int i = 0; i < adapter.getCount(); i++) {
            result[i] = adapter.getItem(i).toString();
        }
        if(selected != null) {
            result[adapter.getCount()] = selected.toString();
        }
        Cursor cursor = context.getContentResolver().query(UserManagementContract.READ_ONLY_PREFS_URI, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    boolean manualLogOn = cursor.getInt(cursor.getColumnIndex("manualLogOn")) == 1;
                    // Adding is allowed only when manual logon is enabled and the view is in LOGON
                    // mode.
                    allowAddIfEmptyAdapter = manualLogOn && mode == UserChoiceMode.LOGON;
                    result[adapter.getCount() + 1] = String.valueOf(allowAddIfEmptyAdapter);
                } else {
                    Log.e("QPUserChoiceView", "Wrong User Management RO Preferences");
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    protected void updateItem(String value) {
        // Any update, whatever its value, starts new-user registration through IntentHelper.
        IntentHelper.startNewUserRegistration(getContext());
    }

    @Override
    public void addItem() {

    }

    @Override
    protected String getListType() {
        return "userchoice";
    }

    @Override
    public void onDetach() {

    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isFocusInBody() {
        return false;
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public void prepareOpen() {

    }

    @Override
    public String getFocusDirection() {
        return null;
    }

    @Override
    public BaseEditItemView getContentView() {
        return null;
    }

    @Override
    public void setFilterText(String filter) {

    }

    @Override
    public String getFilterText() {
        return "";
    }

    @Override
    public void setIsShowingSubForm(boolean set) {

    }

    @Override
    public boolean isSubFormOpen() {
        return false;
    }

    public void addDriver(SignOnUser driver) {
        // Builds a new adapter from a copy of drivers plus the new user. drivers itself, the mode
        // filter and the current selection are left unchanged.
        Vector<SignOnUser> values = new Vector<SignOnUser>();
        values.addAll(drivers);
        values.add(driver);
        adapter = new ArrayAdapter<SignOnUser>(
                getContext(),
                LayoutIds.custom_spinner_list_item,
                android.R.id.text1,
                values);
    }

    @Override
    public void onFilterChanged(String filter) {

    }

    @Override
    public void setSourceFile(int id) {
    }

    @Override
    public int getSourceFile() {
        return -1;
    }

    private void rebuildAdapter() {
        // Without a mode or a user list there is nothing to filter, and the existing adapter is
        // kept.
        if (mode != null && drivers != null) {
            final Vector<SignOnUser> values = new Vector<SignOnUser>();
            int index = 0;
            for(SignOnUser user : drivers)
            {
                boolean add = false;
                // Each mode accepts users by their index flag: 0 for LOGON, 1 for LOGOFF, and 1
                // without automatic sign-on for SWITCH.
                switch(mode)
                {
                    case LOGON:
                        add = user.index == 0;
                        break;
                    case LOGOFF:
                        add = user.index == 1;
                        break;
                    case SWITCH:
                        // Don't include auto logons in switch mode
                        add = user.index == 1 && !user.autoSignOn;
                        break;
                    default:
                        throw new IllegalStateException("Unknown User mode: " + mode);
                }

                if(add)
                {
                    values.add(user);
                    // getValue reads the current selection, or the old adapter's first entry if
                    // there is none, so the previously chosen user stays selected when it survives
                    // the filter. Example: LOGOFF with index flags 0, 1, 1 keeps the second and
                    // third users; if the third matches, index becomes 1.
                    if(user.getSimpleCode().equals(getValue()))
                    {
                        index = values.indexOf(user);
                        Log.d("QPUserChoiceView", "Selection index will be: " + index);
                    }
                }

            }

            adapter = new ArrayAdapter<SignOnUser>(
                    getContext(),
                    LayoutIds.custom_spinner_list_item,
                    android.R.id.text1,
                    values);

            // With no match, index stays 0 and the first filtered user is selected; an empty list
            // leaves the selection unchanged.
            if(adapter.getCount() > index)
            {
                selected = adapter.getItem(index);
                super.setValue(selected.toString());
            }
        }
    }
}
