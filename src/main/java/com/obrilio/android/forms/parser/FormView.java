package com.obrilio.android.forms.parser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilio.android.lib.messaging.providers.NavigationMessage;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.lib.questionpath.services.FormsExtenderHelper;
import com.obrilio.android.lib.questionpath.services.FormsExtenderResultListener;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.actions.Executable;
import com.obrilio.android.t3.forms.actions.IntentAction;
import com.obrilio.android.t3.forms.binder.ExtenderCallback;
import com.obrilio.android.t3.forms.binder.ExtenderSession;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.t3.forms.questionpath.FormSettings;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.ViewElement;
import com.obrilio.android.t3.providers.QuestionPathContentProvider;
import com.obrilio.android.t3.providers.UriCallback;
import com.obrilio.android.util.ThreadChecks;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This is the base class for different types of forms.
 *
 * The attributes of the form node are applied to the form, and its body is built
 * from the node by {@link #rebuildBody()}.
 */
public abstract class FormView extends LinearLayout implements UriCallback {
    protected FormBody<?> formBody = null;

    public QuestionPathOperations questionPath;

    /**
     * This is the SessionId of the Form; -1 until it is set.
     */
    private int sessionId = -1;

    /**
     * Multiple counters on a session. For forms like a list fetched from server
     * it is necessary they can be counted
     */
    private final Map<String, Integer> sessionCounters = new HashMap<>();

    /**
     * This is the name of the Form.
     * <p>
     * This is fetched from the name attribute of the form node.
     */
    public String formName;

    private final Node node;

    /**
     * The {@link FormSettings} for this form.
     */
    public FormSettings parameters;
    public FormListener formListener;

    ExtenderSession extenderSession = null;
    private final Map<String, ExtenderSession> extenderSessions =
            new HashMap<String, ExtenderSession>();
    public int formId = -1;
    public Uri iconUri = null;
    public String iconPath = null;

    /**
     * The activity this form was created with, if any.
     */
    Activity activity = null;

    private boolean parsing;

    /**
     * If a form comes from a workflow we set its name here.
     */
    protected String parentWorkFlowName = null;

    /**
     * Name of the forms extender variable that triggers a refresh of this form.
     * ==null when no such trigger was given.
     */
    String formRefreshTrigger = null;

    /**
     * Name of the variable that receives a copy of the trigger variable's value.
     */
    String copyOfTriggerVariable = null;
    
    /**
     * If a form should store all its children this is true.
     */
    public boolean allowSaveAllChildren = false;

    /**
     * @see OpenListener
     */
    protected List<OpenListener> openListeners = new Vector<OpenListener>();

    /*
     * @see ViewSource
     */
    protected List<ViewSource> viewSourceListeners = new Vector<ViewSource>();

    /*
     * @see ShowListener
     */
    protected List<ShowListener> showListeners = new Vector<ShowListener>();

    /**
     * @see MessageListener
     */
    protected List<MessageListener> messageListeners = new Vector<MessageListener>();

    /**
     * @see FormListener
     */
    protected List<FormListener> closeListeners = new Vector<FormListener>();

    /**
     * A HashMap containing all listeners for a possiblePendingResult
     */
    private final Map<Integer, ActivityResultListener> requesters =
            new HashMap<Integer, ActivityResultListener>();

    /**
     * A Vector holding all currently pending {@link Executable}'s
     */
    private List<Executable> postponedExecutables = new Vector<Executable>();

    private static final Object lock = new Object();

    private static Integer defaultValue = 1;

    /*
     * To check when a form is a subForm
     */
    private boolean subForm = false;
    /*
     * True if this form is recreated; passed on to its forms extender sessions.
     */
    private boolean recreated;

    private String titleKey;

    private Long storeTimeStamp;

    FormView(QuestionPathOperations aQuestionPath, Context aContext, Node aNode,
            SourceParameter aSource, FormListener aFormListener) {
        super(aContext);

        formListener = aFormListener;

        if (aContext == null) {
            throw new IllegalArgumentException("the aContext is null when creating a new Form");
        }

        if (aQuestionPath == null) {
            throw new IllegalArgumentException("the aQuestionPath is null when creating a new Form");
        }

        if (aNode == null) {
            throw new IllegalArgumentException("the aNode is null when creating a new Form");
        }

        this.questionPath = aQuestionPath;

        // A non-activity context leaves activity null, which disables icons, listener calls and
        // extender messages.
        if (aContext instanceof Activity) {
            this.activity = (Activity) aContext;
        }

        /** Constructing the LinearLayout basics */
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        /** Intialize our formParameters. */
        parameters = new FormSettings();
        this.parameters.setSource(aSource);

        /** Store the Node for later parsing. */
        node = aNode;
        // Stays true until rebuildBody finishes parsing.
        parsing = true;
    }

    /**
     * Needs formBody, so rebuildBody must have run first. removeAllViews keeps repeated calls from
     * stacking the layout, and the title is resolved anew each time.
     */
    public void inflateLayout() {

        removeAllViews();

        inflate(getContext(), LayoutIds.forms_main, this);

        ViewGroup formLayout = (ViewGroup) findViewById(Id.formLayout);
        TextView titelTv = (TextView) findViewById(Id.tvTitle);
        titelTv.setText(getTitle());

        formBody.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        formBody.setVisibility(View.VISIBLE);
        if (formBody.getParent() != null) {
            ((ViewGroup) formBody.getParent()).removeView(formBody);
        }
        formLayout.addView(formBody);
    }

    public boolean isParsing() {
        return parsing;
    }

    public void setParsing(boolean value) {
        parsing = value;
    }

    public void setQPFormLisener(FormListener aFormListener) {
        formListener = aFormListener;
    }

    public Bundle saveState(Bundle aBundle) {
        // Without a body only the session id is saved. A RecordForm also stores each record value
        // under its field name.
        if (formBody != null) {
            List<ViewElement> elements = formBody.getViewsList().getAllViews();

            for (int i = 0; i < elements.size(); i++) {
                /** Save the activeState. */
                ViewElement f = elements.get(i);
                f.setActiveState(aBundle);
            }

            if (this instanceof RecordForm) {
                Collection<QuestionField> recordFields = ((RecordForm) this).getRecord().getFields();
                for (QuestionField reField : recordFields) {
                    aBundle.putString(reField.getName(), reField.getValue());
                }
            }
        }

        /** Save the SessionId. */
        aBundle.putInt("saved_session_id", getSessionId());
        return aBundle;
    }

    public void restoreState(Bundle aBundle) {
        /** Restore the state of each element. */
        List<ViewElement> elements = formBody.getViewsList().getAllViews();
        for (int i = 0; i < elements.size(); i++) {
            ViewElement fe = elements.get(i);
            fe.saveState(aBundle);
        }

        /** 
         * After restoring the fields, check to see if we are within the saved
         * session here. If not, advance the form count by the difference.
         */
        int currentSessionId = aBundle.getInt("saved_session_id");
        // A missing "saved_session_id" key reads as 0, and then the session id is left
        // untouched. If the current id is 7 and the saved one 4, getFormCount is called 3 times.
        // When the saved id is larger, the loop does not run.
        if (currentSessionId != 0) {
            if (sessionId != aBundle.getInt("saved_session_id")) {
                int backCount = sessionId - aBundle.getInt("saved_session_id");
                for (int i = 0; i < backCount; i++) {
                    questionPath.getFormCount();
                }
            }

            // A negative saved id makes setSessionId draw a fresh one.
            setSessionId(aBundle.getInt("saved_session_id"));
        }
    }

    protected void applyAttributes() {
        // Attributes are applied in map order, and unknown names are only logged.
        NamedNodeMap nnm = node.getAttributes();
        for (int i = 0; i < nnm.getLength(); i++) {
            Node node = nnm.item(i);
            String key = node.getNodeName();
            String value = node.getNodeValue();

            applyAttribute(key, value);
        }
    }

    /**
     * Applies a single attribute to the form.
     *
     * @param aAttr the attribute name
     * @param aValue the attribute value
     */
    protected void applyAttribute(String aAttr, String aValue) {
        if (aAttr.equals("name")) {
            formName = aValue;
        } else if (aAttr.equals("title")) {
            // Translated against the question path's current form id at parse time; variables in
            // it are resolved later by getTitle.
            titleKey = QuestionUtils.translate(questionPath.getCurrentFormId(), aValue);
        } else if (aAttr.equals("icon")) {
            // Without an activity the icon is skipped. Otherwise iconUri is filled in later
            // through onResult, so it can still be null right after parsing.
            if (null != activity) {
                iconPath = aValue;
                QuestionPathContentProvider.loadIconUriAsync(activity.getContentResolver(), aValue,
                        this);
            }
        } else if (aAttr.equals("formid")) {
            // An unparsable value is only logged, and formId keeps its previous value, -1 by
            // default.
            try {
                formId = Integer.parseInt(aValue);
            } catch (NumberFormatException e) {
                Log.e("Form", "Error parsing form ID: " + aValue, e);
            }
        } else if (aAttr.equals("formrefreshtrigger")) {
        	// Only a name wrapped in four percent signs becomes a trigger, e.g. "%%%%stock%%%%"
        	// gives "stock". Any other value is ignored and no extender starts.
        	if(aValue.matches("%%%%[^%]+%%%%")){
        		formRefreshTrigger = stripPercent(aValue);
        	}
        } else if (aAttr.equals("copyoftriggervariable")) {
        	copyOfTriggerVariable = aValue;
        } else if (aAttr.equals("allowsaveallchildren")) {
            allowSaveAllChildren = Boolean.parseBoolean(aValue);
        } else {
            Log.e("Form", "Unknown attribute " + aAttr + "=" + aValue);
        }
    }

    /**
     * Removes every percent sign, including any inside the name: "%a%b%" gives "ab".
     */
    public static String stripPercent(String trigger){
    	return trigger.replace("%", "");
    }
    /**
     * onFormLoaded is reported on every path: after a successful start, after a failed one, or at
     * once when no trigger was given. On success, the trigger value is copied into
     * copyOfTriggerVariable before the listener runs.
     */
    private void startExtender(){
    	if( formRefreshTrigger != null){
    		extenderSession = new ExtenderSession(getContext(),formRefreshTrigger,copyOfTriggerVariable,sessionId,recreated);
            extenderSession.bind(formRefreshTrigger, new ExtenderCallback(){
                @Override
                public void onBound() {
                    questionPath.setVariable(copyOfTriggerVariable,
                            extenderSession.getValue(FormView.this));
                    if (formListener != null)
                        formListener.onFormLoaded(FormView.this);
                }

                @Override
                public void onBindFailed() {
                    if (formListener == null)
                        return;
                    formListener.onFormLoaded(FormView.this);
                    if (activity != null)
                        formListener.onMessage(
                            activity.getString(StringIds.error_title_forms_extender),
                            activity.getString(StringIds.error_info_forms_extender) + " '"
                                    + formRefreshTrigger + "'", -1);
                }
            });
       }
       else if (formListener != null) {
           formListener.onFormLoaded(this);
       }
    }
    /**
     * A regular Form can always be saved in a session.
     *
     * @return true if a session can be saved;
     */
    public boolean canSaveSession() {
        return true;
    }

    public void onExit(FormExit exitType) {
        // A subform leaves the question path's form id unchanged on exit.
        if (!isSubForm()) {
            questionPath.setFormId(sessionId);
        }

    }

    public void stopExtender() {
    	if(extenderSession != null){
    		extenderSession.unbind();
    	}
    }

    /**
     * Stops and forgets every registered extender session; stopExtender handles only the
     * refresh-trigger session.
     */
    public void clearExtenders(){
        for(Map.Entry<String, ExtenderSession> extender: extenderSessions.entrySet()){
            extender.getValue().unbind();
        }
        extenderSessions.clear();
    }

    /**
     * Not implemented; always throws an UnsupportedOperationException.
     */
    public void showSaveButtons(boolean visible) {
        throw new UnsupportedOperationException("showSaveButtons not implemented yet!"+visible);
    }

    /**
     * Null-safe. A null value matches a missing setting, and a present setting must equal the
     * value exactly.
     */
    public boolean matchesParameter(String parName, String value) {
        String parValue = parameters.getSetting(parName);
        return (parValue != null && parValue.equals(value)) ||
                (parValue == null && value == null);
    }

    public boolean isParameterTrue(String parName) {
        return matchesParameter(parName, "true");
    }

    /**
     * @return true if this form is the root of all forms
     */
    public boolean isRootForm() {
        return isParameterTrue("Root");
    }

    public void setSubForm(boolean aSubForm) {
        this.subForm = aSubForm;
    }

    public boolean isSubForm() {
        return subForm;
    }

    public final int getSessionId() {
        return sessionId;
    }

    /**
     * An unknown key is stored as 0, so later lookups find an entry.
     */
    public int getCounter(String aForm) {
        if (sessionCounters.get(aForm) == null) {
            sessionCounters.put(aForm, 0);
        }
        return sessionCounters.get(aForm);
    }

    public void setCounter(String aForm, int aCount) {
        sessionCounters.put(aForm, aCount);
    }

    public void setQuestionPath(QuestionPathOperations aQuestionPath) {
        questionPath = aQuestionPath;
    }

    public void setSessionId(int aFormId) {
        // A negative id draws a fresh id from questionPath.getFormCount(); zero or more is kept as
        // given.
        sessionId = aFormId < 0 ? questionPath.getFormCount() : aFormId;
    }

    /**
     * Marks the formView with the Root parameter when aFormId is negative.
     *
     * After that, {@link #isRootForm()} returns true.
     *
     * @param aFormId
     */
    public void setRoot(int aFormId) {
        // Only negative ids mark the root. A non-negative id leaves an earlier Root setting as it
        // was.
        if (aFormId < 0) {
            parameters.setSetting("Root", "true");
            Log.i("Form", "Set form " + formId + " as root in session " + sessionId);
        }
    }

    /**
     * Returns the value of a field of this form.
     *
     * @param aFieldName the name of the field
     * @return a field value, or null, if field is not found.
     */
    public String resolveField(String aFieldName) {
        String result = null;
        if (aFieldName != null) {
            // Without a body every lookup yields null.
            if (formBody == null) {
                Log.e("Form", "FormBody is null! field " + aFieldName + " not found!");
            } else {
                result = formBody.getFieldValue(aFieldName);
            }
        }
        return result;
    }

    public ViewElement getFieldView(String aName) {
        return formBody.findViewByName(aName);
    }

    public void setFieldValue(String aFieldName, String aValue) {
        formBody.setFieldValue(aFieldName, aValue);
    }

    public void notifyOpened() {
        if (sessionId < 0) {
            Log.w("Form", "SessionId not set!");
            // sessionId is negative here, so this draws a new id from the question path.
            setSessionId(sessionId);
        }
        if (activity != null) {
            try {
                if (false) {
                    throw (QuestionPathException) null;
                }
                for (OpenListener listener : openListeners) {
                    listener.onOpen(activity);
                }
            } catch (QuestionPathException qpe) {
                Log.e("Form", "QuestionPathException while informing listeners of an opened form.",
                        qpe);
            }
        }
    }

    /**
     * This method tries to extract a literal value from an input parameter.
     *
     * A name between four percent signs registers a forms extender variable and
     * resolves to an empty value.
     *
     * A name between two or three percent signs is a field of this form.
     * A name between single percent signs is a questionpath variable.
     *
     * If an input parameter does not match any of these, it is returned as is.
     *
     * If a value is not found, a form field resolves to an empty value and
     * anything else to its name without percent signs.
     *
     * @param aFieldName
     *        The name of the field or variable to resolve.
     */
    public String resolveText(String aFieldName) {
        return resolveTextToValue(aFieldName, "");
    }

    public String resolveTextToValue(String aFieldName, String orValue) {
        String parName = null;

        if (aFieldName != null) {
            parName = stripPercent(aFieldName);
            String intermediate = null;
            // Each pattern demands exactly that many percent signs on both sides and none inside,
            // so "%%%%a%%%%" matches only the first one. Unbalanced input such as "%%a%" falls
            // through as a literal.
            if (aFieldName.matches("%%%%[^%]+%%%%")) {
                /** Extender specific */
            	registerExtender(orValue,parName);
                return "";
            } else if (aFieldName.matches("%%%[^%]+%%%")) {
                /** Is a regular record field. */
                intermediate = resolveField(parName);
            } else if (aFieldName.matches("%%[^%]+%%")) {
                /** A Form Field. */
                intermediate = resolveField(parName);
            } else if (aFieldName.matches("%[^%]+%")) {
                /** A Variable. */
                intermediate = questionPath.resolveVariable(parName);
            } else {
                /** A literal. */
                intermediate = aFieldName;
            }

            // Only the two-percent form falls back to an empty value. An unresolved "%%%a%%%" or
            // "%a%" returns "a", a literal comes back unchanged, and a null name returns null.
            if ((intermediate == null) && (aFieldName.matches("%%[^%]+%%"))) {
                Log.w("Form", "resolveTextToValue is null lets return empty value");
                parName = "";
            } else {
                if (intermediate == null) {
                    Log.w("Form", "resolveTextToValue is null lets return the initial value "
                            + aFieldName + " the name is:" + parName);
                } else {

                    parName = intermediate;
                }
            }

        }
        return parName;
    }

    /**
     * Keeps one session per variable name. A second registration of the same name keeps the first
     * session and its target, with the session id and recreated flag from when it was first
     * created.
     */
    private void registerExtender(String aFieldName,String extenderVariableName) {
        ExtenderSession session = extenderSessions.get(extenderVariableName);

        if(session == null){
            session = new ExtenderSession(getContext(),extenderVariableName,aFieldName,sessionId,recreated);
            extenderSessions.put(extenderVariableName,session);
        }
     }

    /**
     * Each session's value is written into the field named by its target. A failure shows a toast
     * through the activity, so one must be set.
     */
    public void refreshExtenders(){
    	for(final Map.Entry<String, ExtenderSession> entry : extenderSessions.entrySet()){
    		final ExtenderSession value = entry.getValue();
            value.bind(entry.getKey(), new ExtenderCallback() {
                @Override
                public void onBound() {
                    setFieldValue(value.getFieldName(), value.getValue(FormView.this));
                }

                @Override
                public void onBindFailed() {
                    String error = activity.getString(StringIds.error_info_forms_extender) + " '"
                            + entry.getKey() + "'";
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                }
            });
    	}
    }
    /**
     * Sets a Forms Extender variable or a questionpath variable.
     *
     * @param var the variable name, with its percent signs
     * @param value the new value
     * @return true if a Forms Extender variable was set
     */
    public boolean setVariable(String var, String value) {

        boolean result = false;

        final String stripped = FormView.stripPercent(var);
        // A four-percent name goes to the forms extender and needs an activity; without one,
        // nothing is set. A one-percent name sets a questionpath variable but still returns false.
        // Any other form is ignored.
        if (var.matches("%%%%[^%]+%%%%")) {
            FormsExtenderResultListener fl = new FormsExtenderResultListener() {
                @Override
                public void onSuccess() {}

                @Override
                public void onError(int code, String msg) {
                    Log.e("Form", "Could not set forms extender variable: '" + stripped
                            + "' error: '" + msg + "'");
                }
            };
            if (activity != null) {
                result = FormsExtenderHelper.setFormVariable(activity, stripped, value, fl);

                if (!result) {
                    try {
                        String title = activity
                                .getString(StringIds.set_variable_errror_dialogue_title);

                        String message = activity.getString(StringIds.could_not_set_variable)
                                + ": '"
                                + stripped + "'";
                        // Throws when no formListener is set; that case is only logged below.
                        showMessage(title, message, -1);
                    } catch (QuestionPathException e) {
                        Log.e("Form", "Error showing message ", e);
                    }
                }
            }
        } else if (var.matches("%[^%]+%")) {
            questionPath.setVariable(stripped, value);
        }

        return result;
    }

    public String getParameter(String aCategory) {
        String result = parameters.getSetting(aCategory);
        if (result == null) {
            Log.w("Form", "Parameter not found: " + aCategory);
        }
        return result;
    }

    /**
     * Adds an Executable to the main vector.
     *
     * It is executed later, by {@link #executePostponed()}.
     *
     * @param aExecutable
     *        The executable to add to the mainList.
     */
    public void addPostponedExecutable(Executable aExecutable) {
        postponedExecutables.add(aExecutable);
    }

    /**
     * Adds a list of Executables to a main vector.
     *
     * These Executables are executed later, by {@link #executePostponed()}.
     *
     * @param aExecutables
     *        The executables to add to the mainList.
     */
    public void addPostponedExecutables(List<Executable> aExecutables) {
        postponedExecutables.addAll(aExecutables);
    }

    /**
     * Executes all postponed Executables, and resets the main Vector with new elements.
     */
    public void executePostponed() {
        /** Execute each object as soon as possible */
        for (Executable exec : postponedExecutables) {
            try {
                // A failing executable is logged and the rest still run. The list is then
                // replaced, so each executable runs once.
                exec.evaluate(getContext(), null);
            } catch (QuestionPathException qpe) {
                Log.e("Form", "QPE during executePostponedExecutables()", qpe);
            }
        }
        postponedExecutables = new Vector<Executable>();
    }

    public Executable createRefreshExecutable() {
        QPIntent intent = new QPIntent();
        // Same action string that broadcastRefresh sends.
        intent.setAction("refreshform");
        return new IntentAction(this, intent, false);
    }

    /**
     * Adds an OpenListener to the Current Form.
     *
     * @param aListener
     */
    public void addOpenListener(OpenListener aListener) {
        openListeners.add(aListener);
    }

    /**
     * Adds a ViewSource listener to the current form.
     *
     * @see {@link FormView#viewSourceListeners}
     */
    public void addViewSourceListener(ViewSource aListener) {
        viewSourceListeners.add(aListener);
    }

    /**
     * Adds a show listener to the current form.
     *
     * @param aListener
     */
    public void addShowListener(ShowListener aListener) {
        showListeners.add(aListener);
    }

    /**
     * Adds a closeListener to the Current Form.
     *
     * @param aListener
     */
    public void addCloseListener(FormListener aListener) {
        closeListeners.add(aListener);
    }

    /**
     * Notifies all messageListeners.
     *
     * @param message
     * @param key
     * @throws QuestionPathException
     */
    public void notifyMessageListeners(String message, String key) throws QuestionPathException {
        if (activity != null) {
            for (MessageListener listener : messageListeners) {
                listener.onNotify(activity, message, key);
            }
        }
    }

    public void showMessage(String title, String msg, int type) throws QuestionPathException {
        if(formListener != null){
            formListener.onMessage(title, msg, type);
        }
        else{
            throw new QuestionPathException("Unable to show message: " + msg);
        }
    }

    /**
     * Removes the resultListener for a request from the HashMap.
     *
     * If a listener is found it notifies it.
     *
     * @param aRequestType the Resultcode of the request.
     * @param aData data that will be given to resultListener.
     */
    public void handleActivityResult(int aRequestType, Intent aData) {
        // Removing the listener makes it fire at most once; a repeated result for the same request
        // type is only logged.
        ActivityResultListener listener = requesters.remove(aRequestType);
        if (listener != null) {
            listener.onResult(aData);
        } else {
            Log.w("Form", "onActivityResult() called, but no requester was found in HashMap -> ignoring");
        }
    }

    /**
     * Returns the translated title.
     *
     * We'll first translate a title containing variables before returning it.
     *
     * @return the title
     */
    public String getTitle() {
        return resolveText(titleKey);
    }

    public void broadcastRefresh() {
        if (activity != null) {
            Intent in = new Intent();
            in.setAction("refreshform");
            activity.sendBroadcast(in);
        }
    }

    /**
     * Picks the subclass from the node: a recordtype attribute gives a RecordForm, and only that
     * kind is passed to init. A name equal to the starting_form variable gives a StartingForm, and
     * anything else a RegularForm. A null aNode fails at getAttributes, before the constructor's
     * own check.
     */
    public static final FormView createForm(final QuestionPathOperations questionPath, final Context context, final Node aNode, final SourceParameter aSource, final int aFormID, final FormInitializer init, final FormListener aFormListener, boolean recreated) {
        FormView form = null;

        if (questionPath == null) {
            throw new IllegalArgumentException("Question Path should not be null");
        }

        final NamedNodeMap map = aNode.getAttributes();
        final Node recordType = map.getNamedItem("recordtype");
        final Node formName = map.getNamedItem("name");

        /** Create the correct Form object. */
        if (recordType != null) {
            form = new RecordForm(questionPath, context, aNode, aSource, aFormListener);
            if (init != null) {
                init.initialize(form);
            }
        } else {
            String startingForm = questionPath.resolveVariable("starting_form");
            if ((formName != null) && (formName.getNodeValue().equals(startingForm))) {
                form = new StartingForm(questionPath, context, aNode, aSource, aFormListener);
            } else {
                form = new RegularForm(questionPath, context, aNode, aSource, aFormListener);
            }
        }

        // Attributes must be applied first, because startExtender reads formRefreshTrigger and
        // copyOfTriggerVariable from them.
        form.applyAttributes();
        form.setSessionId(aFormID);

        /** Check to see if this is the root. */
        form.setRoot(aFormID);

        // Recreated and the session id must be set before startExtender, which hands both to the
        // new ExtenderSession.
        form.setRecreated(recreated);

        form.startExtender();

        return form;
    }

    /**
     * Handles a NavigationMessage by passing it to the form body.
     *
     * @param aNm
     *        The NavigationMessage message object.
     * @return the result of the form body.
     */
    public boolean handleNavigation(NavigationMessage aNm) {
        return formBody.handleNavigation(aNm);
    }

    /**
     * Handles a NavigationMessage with ids by passing it to the form body.
     *
     * @param aNm The NavigationMessage object containing all information.
     * @return the result of the form body.
     */
    public boolean handleNavigationWithIds(NavigationMessage aNm, int[] aKey,
            List<int[]> aLocationBlocks, int aValueKey, int aValuesOid) {
        return formBody.handleNavigationWithIds(aNm, aKey, aLocationBlocks, aValueKey, aValuesOid);
    }

    /**
     * Close listeners are kept.
     */
    public void clearListeners() {
        Log.d("Form", "Listeners cleared ");
        openListeners.clear();
        viewSourceListeners.clear();
        showListeners.clear();
        messageListeners.clear();
    }

    /**
     * Must not run on the main thread. The new body is parsed while the old one stays installed
     * and is handed to the populator. formBody is swapped only after parsing, so readers never see
     * a half-built body.
     */
    public void rebuildBody() throws QuestionPathException {
        ThreadChecks.assertNotMainThread("Form");
        FormBody<?> newFormBody = getNewBody();
        setParsing(true);
        FormPopulator pop = new FormPopulator(this, newFormBody, formBody);
        pop.parse(node, questionPath);
        setParsing(false);
        formBody = newFormBody;
        formBody.requestLayout();
    }

    protected abstract FormBody<?> getNewBody();

    public Intent createOpenIntent(String childFormName, String copyFields,
            ResultReceiver receiver, boolean isSessionFormRelation) {
        final Intent out = new Intent("com.obrilio.android.intent.action.OPEN_FORM");
        out.putExtra("form", childFormName);

        if (parameters.getSource() != null) {
            out.putExtra("source", (Parcelable) parameters.getSource());
        }

        /**
         * Check to see if a field should be copied to the subform or not.
         */
        if (copyFields != null) {
            Log.w("Form", "Cannot copy fields from a non-record-form!");
        }

        if (receiver != null) {
            out.putExtra("result_receiver", receiver);
        }

        /** Check to see if we need to pass the session relation. */
        if (isSessionFormRelation) {
            // The counter is not advanced here, so repeated calls give the same reference until
            // setCounter changes it. A new child starts at 1.
            final int reference = getCounter(childFormName) + 1;
            out.putExtra("sessionID", sessionId);
            out.putExtra("sessionReference", reference);
        }

        return out;
    }

    public final Activity getActivityContext() {
        return activity;
    }

    @Override
    public void onResult(final Uri aResult) {
        iconUri = aResult;
    }

    public void setActivity(Activity aActivity) {
        activity = aActivity;
    }

    /**
     * @return false by default
     */
    public boolean isCustomizable() {
        return false;
    }

    /**
     * @return false by default
     */
    public boolean isAutoOpen() {
        return false;
    }

    public void setParentWorkFlowName(String aParentWorkFlowName) {
        parentWorkFlowName = aParentWorkFlowName;
    }

    public String getParentWorkFlowName() {
        return parentWorkFlowName;
    }

    public void onFinish() {

    }

     public void setUserCode(String aUserCode) {
        formBody.setUserCode(aUserCode);
     }

    public final void setStoreTimeStamp(Long value) {
        storeTimeStamp = value;
    }

    public Long getStoreTimeStamp() {
        return storeTimeStamp;
    }

    public void setReadOnly(boolean readOnly) {
        // A value set before the body exists is dropped; it is not applied to a body built later.
        if(formBody != null) {
            formBody.setReadOnly(readOnly);
        }
    }

    public boolean getReadOnly() {
        return formBody.getReadOnly();
    }
    public void setRecreated(boolean value){
        recreated = value;
    }
	
	public List<FieldView> getAllQPFieldViews() {
		return formBody.getAllFields();
	}

    public FormBody<?> getFormBody() {
        return formBody;
    }

    public String getName() {
        return formName;
    } 
}
