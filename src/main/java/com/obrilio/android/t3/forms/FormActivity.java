package com.obrilio.android.t3.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.lib.questionpath.IQuestionPathServiceListener;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.forms.parser.ActionReceiver;
import com.obrilio.android.forms.parser.FormExit;
import com.obrilio.android.forms.parser.FormInitializer;
import com.obrilio.android.forms.parser.FormListener;
import com.obrilio.android.forms.parser.FormParser;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.forms.parser.StatusCode;
import com.obrilio.android.forms.views.ContextMenuHandler;
import com.obrilio.android.t3.forms.questionpath.FormSession;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;
import com.obrilio.android.t3.forms.questionpath.QuestionPathVariables;
import com.obrilio.android.resources2.Attr;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.StringIds;

import org.w3c.dom.Node;

import java.util.List;

/**
 * This class represents a generic form-activity, providing basic infrastructure to display and store a form. <br>
 * It takes an initialization call back in which you have to provide a {@link Node} to the form.
 *
 */
public abstract class FormActivity extends Activity implements FormInitializer, FormListener {
    /**
     * set to true if the sub-class has given us our form node.
     */
    boolean subClassReady;
    /**
     * a reference to the actual form-view.
     */
    public FormView form;
    /**
     * we don't want additional parse requests to interleave with THE CURRENT ONE
     */
    private static final Object parseLock = new Object();
    /**
     * the worker thread on which forms are parsed
     */
    private HandlerThread parseThread;
    /**
     * handler bound to the worker thread, used as a back-end for when we have to get work done
     */
    private ParseHandler parseHandler;
    /**
     * the message that was last sent to the parse handler
     */
    private Message pendingMessage;
    /**
     * a follow-up parse request, sent once the current one has finished
     */
    private Message scheduledMessage;
    /**
     * a reference to the bundle we stored our state in
     */
    private Bundle savedState;
    /**
     * the receiver that is notified once the form is stored
     */
    protected ResultReceiver resultReceiver;
    /**
     * a handler bound to the thread that created the activity
     */
    final Handler uiHandler;
    /**
     * here we will be receiving driving-state broadcasts
     */
    private DrivingStateReceiver drivingReceiver;
    /**
     * here we will store the flags to filter the driving broadcasts
     */
    private IntentFilter drivingFilter;
    /**
     * here we memorize which fields to preset with the given values
     */
    private String copyFields;
    /**
     * the current state of the activity
     */
    FormState state;
    /**
     * receives broadcasts for this activity; registered while the activity is resumed
     */
    private ActionReceiver serviceReceiver;
    /**
     * the bound question-path service
     */
    protected QuestionPathOperations questionPath;
    /**
     * flag to indicate that we are bound to the question-path service
     */
    boolean serviceBound;
    /**
     * the id for the dialog that tells the user we are loading the form
     */
    static final int DIALOG_FORM_LOADING = -1;
    /**
     * the id for the dialog that tells the user an alert-message
     */
    private static final int DIALOG_USER_ALERT = 0;
    /**
     * the id for the dialog that tells the user the form is being saved
     */
    private static final int DIALOG_SAVING = 1;
    /**
     * the id for the dialog to tell the user of an error saving
     */
    private static final int DIALOG_ERROR_SAVING = 2;
    static final String TAG = "AFormsActivity";
    /**
     * the usercode for this form
     */
    private String userCode;
    /**
     * the session id passed in the intent
     */
    protected int sessionId = -1;
    /**
     * set to true if the intent carries a session id
     */
    protected boolean subForm = false;

    protected int sessionReference = 0;
    FormSession currentForm = null;
    protected boolean formFromSession = false;
    private boolean readOnly = false;

    private boolean recreated = false;

    protected SourceParameter sourceParameter = SourceParameter.NULL;

    final IQuestionPathServiceListener qpCallback = new FormActivityListener(this);

    final ServiceConnection serviceConnection = new FormServiceConnection(this);

    /**
     * Apply any pre-set fields that we may have to the given form.
     *
     * @see Intent#getStringExtra(String)
     * @param form a reference to the form
     */
    protected void applyCopyFields(FormView form) {
        if ((form instanceof RecordForm) && (null != copyFields)) {
            ((RecordForm) form).applyCopyFields(copyFields);
        }
    }

    /**
     * This constructor creates a handler for the thread that creates the activity; the parse handler is set up in
     * {@link #onStart()}.
     */
    public FormActivity() {
        // Runs before the activity is attached. The Handler binds to the looper of the thread
        // constructing the activity.
        drivingFilter = new IntentFilter();
        savedState = null;
        subClassReady = false;
        copyFields = null;
        serviceReceiver = null;
        questionPath = null;
        serviceBound = false;
        uiHandler=new Handler();
    }

    protected FormState getState() {
        return state;
    }

    /**
     * {@inheritDoc}<br>
     * Sets up the driving-state receiver and binds to the question-path service.
     */
    @Override
    public void onCreate(Bundle icicle) {
        Log.d(TAG, "::onCreate. State =  " + FormState.stateName(state));
        super.onCreate(icicle);
        // The translucent theme is set before any content view, and the window background is made
        // fully transparent.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A non-null bundle means the activity is being recreated. Either way savedState is
        // non-null from here on, which finishFormLoad and refreshForm rely on.
        if (icicle != null) {
            savedState = icicle;
            recreated = true;
        } else {
            savedState = new Bundle();
            recreated = false;
        }
        // initialize the driving-state-receiver
        drivingReceiver = new DrivingStateReceiver(this);
        drivingFilter = new IntentFilter();
        drivingFilter.addAction("com.obrilio.android.vehicleservice.START_DRIVING");
        drivingFilter.addAction("com.obrilio.android.vehicleservice.STOP_DRIVING");
        // The state stays INIT_QP here; nothing in this class moves it on to WAIT_SUBCLASS.
        serviceBound = bindQuestionPathService();
        state = FormState.INIT_QP;
    }

    private boolean bindQuestionPathService() {
        Intent srvIntent = new Intent();
        String pckg = CharterSupport.resolvePackageName(getApplicationContext(), getApplicationContext().getPackageName());
        // Explicit component in the resolved package, so only that service class is bound.
        srvIntent.setClassName(pckg, "com.obrilio.android.t3.forms.questionpath.QuestionPathService");
        bindService(srvIntent, serviceConnection, BIND_AUTO_CREATE);
        return true;

    }

    /**
     * Starts the parse thread and its handler.
     */
    @Override
    protected void onStart() {
        Log.d(TAG, "::onStart. State: " + FormState.stateName(state));
        super.onStart();
        applyButtonIcons(false);
        // initialize the parsing infrastructure
        parseThread = new HandlerThread("ParseHandler");
        parseThread.start();
        parseHandler = new ParseHandler(this, parseThread.getLooper());
    }
    
    

    /**
     * Registers the broadcast receivers and refreshes the form when coming back from a pause.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "::onResume. State = " + FormState.stateName(state));
        super.onResume();
        // make sure we are registered to the service
        if (serviceReceiver == null) {
            serviceReceiver = new ActionReceiver(this,this);
            IntentFilter filter = serviceReceiver.getIntentFilter();
            registerReceiver(serviceReceiver, filter);
        }
        // hook up our driving-receiver
        registerReceiver(drivingReceiver, drivingFilter);
        // now let's get on with the real stuff
        switch (state) {
        case INIT_QP:
            Log.i(TAG, "Question-path is still loading.");
            break;
        case WAIT_SUBCLASS:
            Log.i(TAG, "Still waiting for subclass to initialize.");
            break;
        case LOAD_FORM:
            Log.i(TAG, "Form is still loading.");
            break;
        case IDLE:
            break;
        case STORING:
            Log.w(TAG, "Form is still storing!!!!");
            break;
        // onPause always sets PAUSED, so every resume after a pause reparses the form once the
        // service is available.
        case PAUSED:
            if (questionPath != null) {
                onRefresh();
            } else {
                Log.e(TAG, "onResume() called in PAUSED state, but mService is null!");
            }
            break;
        // Only reachable if a constant is added to FormState without a case here.
        default:
            String msg = "onResume called in unknown state: " + state;
            Log.w(TAG, msg);
            throw new IllegalStateException(msg);
        }
    }

    /**
     * Notifies the form and switches to the IDLE state.
     */
    protected void setIdleState() {
        if (form != null) {
            form.executePostponed();
        }
        state = FormState.IDLE;
    }

    /**
     * Closes the activity if the form allows it; otherwise the user is asked first.
     */
    @Override
    public void onBackPressed() {
        if (handleCloseRequest(FormExit.CANCEL)) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when there is no form or the form can save its session; the caller then lets
     * the activity close. On false, the activity stays open and the user is asked.
     */
    private boolean handleCloseRequest(FormExit kind) {
        boolean closed = true;
        if (form != null) {
            closed = form.canSaveSession();
            if (closed) {
                form.onExit(FormExit.CANCEL);
            } else {
                showCloseWarning(kind);
            }
        }
        return closed;
    }

    private void showCloseWarning(final FormExit kind) {
        CloseConfirmListener listener = new CloseConfirmListener(this, kind);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.generic_warning);
        builder.setMessage(StringIds.message_ask_close_unsaved_form);
        builder.setPositiveButton(StringIds.generic_yes, listener);
        builder.setNegativeButton(StringIds.generic_no, listener);
        builder.create().show();
    }

    /**
     * Unregisters the receivers and switches to the PAUSED state.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "::onPause. State = " + FormState.stateName(state));
        if (serviceReceiver != null) {
            unregisterReceiver(serviceReceiver);
            serviceReceiver = null;
        } else {
            Log.w(TAG, "Broadcastreceiver is null!");
        }
        // Set before the superclass call, so the next onResume sees PAUSED and refreshes.
        state = FormState.PAUSED;
        unregisterReceiver(drivingReceiver);
        super.onPause();
    }

    /**
     * here we quit the parse-thread
     */
    @Override
    protected void onStop() {
        Log.d(TAG, "::onStop. State = " + FormState.stateName(state));
        if (parseThread != null) {
            // quit() drops queued parse messages; a parse already running finishes on its own.
            parseThread.quit();
            parseThread = null;
        }
        synchronized (parseLock) {
            pendingMessage = null;
            scheduledMessage = null;
        }
        parseHandler = null;
        super.onStop();
    }

    /**
     * Removes the service listener, unbinds from the question-path service and releases the form.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "::onDestroy. State = " + FormState.stateName(state));
        // The listener is removed before unbinding.
        if (questionPath != null) {
            questionPath.removeListener(qpCallback);
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            // Cleared so later refresh calls log instead of using the service.
            questionPath = null;
            serviceBound = false;
        }
        if (form != null) {
            form.stopExtender();
        }
        if (form != null) {
            form.clearExtenders();
        }
        super.onDestroy();
    }

    /**
     * Saves the state of the form and tells the service to drop the form of this session.<br>
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The form state is written into the outgoing bundle, and the service drops the form of
        // this session.
        if (form != null) {
            bundle = form.saveState(bundle);
            questionPath.removeForm(form.getSessionId());
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Load the form indicated. If there is no form indicated display an error message. If the form exists already, just
     * show it.
     *
     * @see #getFormNode()
     */
    void loadFormFromIntent() {
        // Every intent extra is re-read on each load, so a refresh without a form replaces
        // copyFields, userCode and the other values taken from the intent.
        state = FormState.LOAD_FORM;
        FormView form = null;
        Intent ci = getIntent();
        sessionId = ci.getIntExtra("sessionID", -1);
        sourceParameter = ci.getParcelableExtra("source");

        String formName = ci.getStringExtra("form");
        resultReceiver = ci.getParcelableExtra("result_receiver");
        copyFields = ci.getStringExtra("copyfields");
        userCode = ci.getStringExtra("usercode");
        readOnly = ci.getBooleanExtra("readonly", false);
        sessionReference = ci.getIntExtra("sessionReference", 0);


        if (null == sourceParameter) {
            sourceParameter = SourceParameter.NULL;
        }

        // A positive session id marks this as a sub form. With a positive session reference, an
        // existing form is reused from the service instead of being parsed again.
        if (sessionId > 0) {
            subForm = true;
            if(sessionReference > 0) {
                form = questionPath.getForm(sessionId, formName, sessionReference);
                if (form != null) {
                    if (form.formListener == null) {
                        form.setQPFormLisener(this);
                    }
                    formFromSession = true;
                    // Assumes a form taken from the session is a RecordForm; any other type throws
                    // ClassCastException. A complete form is shown directly without a parse and
                    // goes idle at once.
                    if (((RecordForm) form).isComplete()) {

                        form.addPostponedExecutable(form.createRefreshExecutable());
                        displayForm(form);
                        finishFormLoad(false);
                        setIdleState();
                    } else {
                        onFormLoaded(form);
                    }
                } else {
                    Log.e(TAG,"Form from session not found! " + sessionReference);
                }
            }

        }

        // Applied after the session lookup, so the lookup above always uses the session id from
        // the intent.
        if (recreated && savedState.containsKey("saved_session_id")) {
            sessionId = savedState.getInt("saved_session_id");
        }
        // Reached when there is no session form or the lookup returned null. The result is not
        // used here; the form arrives through the parser callbacks.
        if (null == form) {
            Node formNode = getFormNode();
            if (null != formNode) {
                try {
                    FormParser.createForm(questionPath, this, formNode, sourceParameter, sessionId, this, this, recreated);
                } catch (QuestionPathException e) {
                    // Logged and shown to the user; the state moves on to IDLE.
                    Log.e(TAG, "Error while preparing to parse ", e);
                    showErrorDialog(getString(StringIds.generic_error), e);
                    setIdleState();
                }
            } else {
                Log.e(TAG, "Form Node could not be found!");
                showFormNotFound();
                setIdleState();
            }
        }
        // Set even when the node is missing or parsing failed. After that, onSubClassReady only
        // switches to IDLE instead of loading again.
        formLoaded = true;
        // here you would need to draw the form, but we do that on the parser-callback
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(FormView formView) {
        onFormParsed(formView);
    }

    /**
     * Shows an error to the user.
     *
     * @param title the title to show on the alert
     * @param e     the error whose message is shown in the dialog
     */
    void showErrorDialog(String title, Exception e) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(title);
        alert.setMessage(e.getMessage());
        alert.show();
    }

    /**
     * Shows the layout that tells the user the form could not be found.
     */
    final void showFormNotFound() {
        LayoutInflater inflater = getLayoutInflater();
        View note = inflater.inflate(LayoutIds.form_not_found, null);
        setContentView(note);
    }

    /**
     * Display the given instance of the {@link form}
     *
     * @param form the instance to make visible to the user
     */
    public void displayForm(FormView form) {
        if (form != null) {
        	// Runs on every display, including forms reused from the session.
        	form.setCounter(form.formName, sessionReference);
        	form.setSubForm(subForm);
        	form.notifyOpened();
            // A view can have only one parent; setContentView throws IllegalStateException if the
            // form is still attached elsewhere.
            if (form.getParent() != null) {
                ((ViewGroup) form.getParent()).removeAllViews();
            }
            form.setActivity(this);
            setContentView(form);
            if (userCode != null) {
                form.setUserCode(userCode);
            }
            // Copy fields are only applied to newly parsed forms, so values of a form taken from
            // the session are kept.
            if (!formFromSession) {
            	applyCopyFields(form);
            }
            form.addCloseListener(this);
            form.setReadOnly(readOnly);
        }
        // assign the field, also when the form is null
        this.form = form;
    }

    /**
     * Does nothing at the moment.
     */
    private void clearPendingFlags() {
    }

    /**
     * Inflates the layout of the form and restores its state.
     *
     * @param wasPresent whether a form was already shown before parsing; if not, the extender of a record form is
     *                   started
     */
    public void finishFormLoad(boolean wasPresent) {
        // Requires form to be non-null. The extender of a RecordForm is started only the first
        // time, when no form was shown before the parse.
        clearPendingFlags();
        form.inflateLayout();
        form.restoreState(savedState);
        if (form instanceof RecordForm) {
            RecordForm rf = (RecordForm) form;
            rf.isComplete();
            if (!wasPresent) {
                rf.startExtender();
            }
        }
    }

    /**
     * Syncs the question-path variables and refreshes the form.
     */
    @Override
    public void onRefresh() {
        // Must be called on the main thread; it syncs user state before reparsing.
        ThreadChecks.assertMainThread(TAG);
        QuestionPathVariables.getInstance(this).syncUserState(getContentResolver());
        refreshForm();
    }


    /**
     * Parses the current form again, or loads it from the intent if there is none yet.
     */
    protected void refreshForm() {
        if (form != null && questionPath != null) {
            // State is saved before reparsing, so finishFormLoad can restore the values after the
            // body is rebuilt.
            form.saveState(savedState);
            scheduleParse(form);
        } else if (questionPath != null) {
            loadFormFromIntent();
        } else {
            if (form == null) {
                Log.e(TAG, "test Our form is not set in onRefreshForm()");
            } else {
                Log.e(TAG, "test The service is null in onRefreshForm()");
            }
        }
    }

    /**
     * Updates the state and the dialogs according to the result of storing the form.
     *
     * @param code the return-value of the save-operation
     */
    synchronized void handleStoreResult(StatusCode code) {
        // Must run on the main thread; onStatus routes every code there.
        ThreadChecks.assertMainThread(TAG + "::checkStoreReturn()");
        switch (code) {
            case BEGIN:
                // Dialog calls are skipped while finishing, since the window may already be gone.
                if (!isFinishing()) {
                    showDialog(DIALOG_SAVING);
                }
                state = FormState.STORING;
                break;
            case IN_PROGRESS:
                state = FormState.STORING;
                break;
            // Only OK notifies the subclass and the result receiver, sets RESULT_OK and finishes.
            // Every other code returns to IDLE and leaves the form open.
            case OK:
                state = FormState.IDLE;
                onFormStored();
                if (resultReceiver != null) {
                    resultReceiver.send(Activity.RESULT_OK, null);
                }
                if (!isFinishing()) {
                    removeDialog(DIALOG_SAVING);
                }
                setResult(Activity.RESULT_OK);
                finish();
                break;
            // An incomplete form only gets a toast, not the error dialog.
            case NOK_INCOMPLETE:
                state = FormState.IDLE;
                if (!isFinishing()) {
                    removeDialog(DIALOG_SAVING);
                }
                Toast.makeText(FormActivity.this, getString(StringIds.error_form_incomplete), Toast.LENGTH_SHORT).show();
                break;
            case NOK_ERROR:
                state = FormState.IDLE;
                if (!isFinishing()) {
                    removeDialog(DIALOG_SAVING);
                    showDialog(DIALOG_ERROR_SAVING);
                }
                break;
            case NOK_LOCKED:
                state = FormState.IDLE;
                if (!isFinishing()) {
                    removeDialog(DIALOG_SAVING);
                    showDialog(DIALOG_ERROR_SAVING);
                }
                break;
            case NOK_OUTDATED:
                state = FormState.IDLE;
                if (!isFinishing()) {
                    removeDialog(DIALOG_SAVING);
                    showDialog(DIALOG_ERROR_SAVING);
                }
                break;
            default:
                state = FormState.IDLE;
                Log.w(TAG, "unknown StoreReturn value -> IGNORING");
        }
    }

    /**
     * Update the form with the return-code of the service-call storing the form to it's database.
     * @param code the return-value of the call
     */
    @Override
    public final void onStatus(int code) {
    	// May be called from any thread; the code is handled on the ui-thread.
    	runOnUiThread(new StatusCodeRunnable(this, code));
    }

    /**
     * The question path could not be loaded: the form cannot be shown.
     */
    void onQuestionPathCancelled() {
        finish();
    }

    /**
     * Tell the form, we are still waiting for the initialization of the subclass.
     */
    protected final void clearSubClassReady() {
        subClassReady = false;
    }

    /**
     * Tell the form that the sub-class is ready for real now.
     */
    protected final void onSubClassReady() {
        Log.d(TAG, "::onSubClassReady. State = " + FormState.stateName(state));
        subClassReady = true;
        // Acts only while WAIT_SUBCLASS; in any other state the flag is just recorded.
        if (state == FormState.WAIT_SUBCLASS) {
            if (!formLoaded) {
                loadFormFromIntent();
            } else {
                setIdleState();
            }
        }
    }

    /**
     * Override this method to create custom dialogs.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog result;
        switch (id) {
        case DIALOG_FORM_LOADING:
            ProgressDialog progDiag = new ProgressDialog(this);
            result = progDiag;
            progDiag.setTitle(StringIds.generic_wait_message);
            progDiag.setMessage(getString(StringIds.info_form_loading));
            progDiag.setIndeterminate(true);
            // The loading dialog can be cancelled by the user; the saving dialog cannot.
            progDiag.setCancelable(true);
            progDiag.setOnCancelListener(new NoOpCancelListener(this));
            break;
        // Requires a Bundle with "title" and "message", so it must be shown through
        // showDialog(int, Bundle); a null bundle throws NullPointerException.
        case DIALOG_USER_ALERT:
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this)
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(StringIds.generic_ok, new RemoveDialogListener(this));
            result = builder.create();
            break;
        case DIALOG_SAVING:
            progDiag = new ProgressDialog(this);
            result = progDiag;
            progDiag.setTitle(StringIds.generic_wait_message);
            progDiag.setMessage(getString(StringIds.info_form_saving));
            progDiag.setIndeterminate(true);
            progDiag.setCancelable(false);
            break;
        case DIALOG_ERROR_SAVING:
            builder = new AlertDialog.Builder(this)
            .setTitle(StringIds.generic_error)
            .setMessage(StringIds.error_saving_form)
            .setCancelable(true);
            result = builder.create();
            break;
        case 3:
            builder = new AlertDialog.Builder(this)
            .setTitle(StringIds.generic_error)
            .setMessage(StringIds.error_form_incomplete)
            .setCancelable(true);
            result = builder.create();
            break;
        default:
            result = super.onCreateDialog(id);
        }
        return result;
    }

    /**
     * Lets the menu info of the view inflate the context menu.<br>
     * {@inheritDoc}
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The menu info must be a ContextMenuHandler, or the cast throws ClassCastException.
        ContextMenuHandler handler = (ContextMenuHandler) menuInfo;
        if (handler == null) {
            Log.e(TAG, "MenuInfo was null!");
        } else {
            handler.inflateMenu(getMenuInflater(), menu);
        }
    }

    /**
     * Let the handler take care of the commands.<br>
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean itemHandled = false;
        ContextMenuHandler menuInfo = (ContextMenuHandler) item.getMenuInfo();
        if (menuInfo == null) {
            Log.e(TAG, "MenuInfo was null!");
        } else {
            itemHandled = menuInfo.onMenuItem(item.getItemId());
        }
        return itemHandled;
    }

    /**
     * Send alert to the user.
     * <br>{@inheritDoc}
     */
    @Override
    public void onMessage(String message, String title, int timeout) {
        // -1 is the lowest accepted value. The check throws on the caller's thread before anything
        // is posted.
        if (timeout < -1) {
            throw new IllegalArgumentException("Timeout cannot be smaller than -1!");
        }
        runOnUiThread(new ShowMessageRunnable(this, message, title, timeout));
    }

    public static String getErrorMessage(Context context, int id) {
        String error;
        switch (id) {
        case 5:
            error = context.getString(StringIds.error_qp_not_found);
            break;
        case 6:
            error = context.getString(StringIds.error_qp_parse_fault);
            break;
        default:
            // For example, id 7 gives "Unknown code 7".
            error = "Unknown code " + id;
        }
        return error;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving without a form, and results other than RESULT_OK, are only logged and
        // never reach the form.
        if (resultCode == RESULT_OK && form != null) {
            form.handleActivityResult(requestCode, data);
        } else if (resultCode == RESULT_OK) {
            Log.w(TAG, "Activity result received, but no form is present");
        } else {
            Log.w(TAG, "Something went wrong with a call to startActivityForResult");
        }
    }

    /**
     * Obtains the styled confirm-button icon for the given driving state.
     */
    void applyButtonIcons(boolean isDriving) {
        TypedArray styledAttributes = obtainStyledAttributes(new int[] {
            (isDriving) ? Attr.ic_btn_confirm_and_driving : Attr.ic_btn_confirm
        });

        // The TypedArray is recycled right after it is obtained; nothing is read from it.
        styledAttributes.recycle();

    }

    /**
     * Relay the parsed form to our local-context.
     * 
     */
    @Override
    public void onFormLoaded(FormView view) {
        // Only logged; the new view is still scheduled for parsing.
        if (form != null) {
            Log.e(TAG,"We already have a prepared form!");
        }
        // apply the transport order reference, if any
        Intent ci = getIntent();
        // -1 means the extra is absent. The reference is applied only to a RecordForm with an id
        // of 0 or more.
        int transportOrderId = ci.getIntExtra("com.obrilio.android.intent.extra.REF_TRANSPORT_ORDER", -1);
        int transportOrderVersion = ci.getIntExtra("com.obrilio.android.intent.extra.REF_TRANSPORT_ORDER_VERSION", -1);
        String parentWorkflowID = ci.getStringExtra("workflowname");

        if (view instanceof RecordForm && (transportOrderId > -1)) {
            ((RecordForm) view).setTransportOrderRef(transportOrderId, transportOrderVersion);
        }
        if (parentWorkflowID != null) {
            view.setParentWorkFlowName(parentWorkflowID);
        }
        scheduleParse(view);
        // The bundle holds field values as strings keyed by field name; only keys that are present
        // overwrite a value. The flag is cleared at the end so this restore happens once per
        // recreation.
        if (recreated) {
            form = view;
            form.setRecreated(true);
            if (form instanceof RecordForm) {
                List<QuestionField> fields = ((RecordForm) form).getRecord().getFields();
                for (QuestionField field : fields) {
                    if (savedState.getString(field.getName()) != null) {
                        field.setValue(savedState.getString(field.getName()));
                    }
                }
                // TransportOrderForm instances skip the refresh after restoring fields.
                if (!(this instanceof TransportOrderForm)) {
                    onRefresh();
                }
            }
            SubFormReloader reloader = new SubFormReloader(this, sourceParameter, questionPath);
            reloader.restoreSubForms();
            recreated = false;
        } // RECREATED
    }

    /**
     * Runs on the ui-thread after a parse has completed. It promotes the queued message and fills
     * in the latest form at dispatch time. With nothing queued, pendingMessage becomes null, which
     * lets the next scheduleParse send at once.
     */
    final void dispatchPendingParse() {
        synchronized (parseLock) {
            // access the pending message...
            pendingMessage = scheduledMessage;
            if ((pendingMessage != null) && (parseHandler != null)) {
                scheduledMessage = null;
                pendingMessage.obj = form;
                // make sure the progress-dialog is shown
                parseHandler.showProgressDialog();
                // put the work in the worker-thread
                parseHandler.sendMessage(pendingMessage);
            }
        }
    }

    /**
     * At most one parse is in flight and one is queued. Further calls only replace the form field,
     * and the queued message picks up that field when it is dispatched. For example, if views A
     * and B arrive while a parse runs, A queues the message, B only updates the field, and B is
     * what gets parsed next.
     */
    private void scheduleParse(FormView formView) {
        synchronized (parseLock) {
            // Between onStop and the next onStart there is no handler, so the view is only
            // remembered and no parse is sent.
            if (parseHandler == null) {
                form = formView;
                Log.e(TAG, "parseForm() called, but no handler available");
            } else {
                // is there work for the thread?
                if (pendingMessage == null) {
                    pendingMessage = parseHandler.obtainMessage();
                    pendingMessage.obj = formView;
                    parseHandler.showProgressDialog();
                    parseHandler.sendMessage(pendingMessage);
                } else if (scheduledMessage == null) {
                    form = formView;
                    scheduledMessage = parseHandler.obtainMessage();
                } else {
                    form = formView;
                    Log.i(TAG, "parseForm() called, but another message was already scheduled -> ignoring");
                }
            }
        }
    }
    boolean formLoaded = false;

    /**
     * Handles a close request of the form on a separate thread.
     */
    @Override
    public void onClose() {
        // Each close request starts a new thread, so the work runs off the ui-thread.
        Thread t = new Thread(new RecordFormRunnable(this));
        t.start();
    }

    /**
     * @return the node to use as our form
     */
    protected abstract Node getFormNode();

    /**
     * Called after the form was stored successfully.
     */
    protected abstract void onFormStored();

    /**
     * Do whatever the subclass wants to do with the results of the parse-operation.
     *
     * @param form the form we "generated" before
     */
    protected abstract void onFormParsed(FormView form);
}
