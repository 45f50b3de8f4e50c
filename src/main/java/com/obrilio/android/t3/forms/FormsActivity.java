/*
 * Supplies the form node that the FormActivity base class displays, and adds lifecycle, menu and
 * sign-on handling. getFormNode takes a node the question path already holds for the three fixed
 * sign-on, sign-off and driver-change actions. For other actions the active form from
 * SystemVariables wins, then the intent's formID or form name, then the starting_form variable.
 * onResume closes the activity when a different form has become active, then calls
 * onSubClassReady. A sign-on intent reaching a running instance copies its usercode into the
 * form's user choice fields, and the options menu opens a dialog with question path details.
 */
package com.obrilio.android.t3.forms;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.MenuIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.t3.forms.questionpath.SignOnUser;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.LabeledFieldView;
import com.obrilio.android.forms.views.UserChoiceView;

import org.w3c.dom.Node;

/**
 * Activity that displays a form. The form to show is chosen from the intent action, or from the
 * currently active form if there is one.
 */
public class FormsActivity extends FormActivity {

    /**
     * Determines and returns the form to be loaded into this Activity instance, dependent on the
     * action associated with the intent for this activity.
     */
    @Override
    protected Node getFormNode() {
        Node environmentNode;

        SystemVariables.getInstance(this);
        // A non-null active form overrides the intent's own form choice for every action except
        // the three fixed ones checked first below.
        String transactionForm = SystemVariables.getActiveForm();

        Intent intent = getIntent();
        environmentNode = null;
        // With no intent the question path is not consulted and null is returned.
        if (intent != null) {
            try {
                String action = intent.getAction();
                if (action != null) {
                    // For these three actions, a null node finishes the activity, but null is
                    // still returned to the caller.
                    if (action.equals("com.obrilio.android.intent.action.OPEN_SIGNON_FORM")) {
                        environmentNode = questionPath.getSessionNode();
                        if (environmentNode == null) {
                            Log.e("FormsActivity", "No sign on form found");
                            finish();
                        }
                    } else if (action.equals("com.obrilio.android.intent.action.OPEN_SIGNOFF_FORM")) {
                        environmentNode = questionPath.getRootNode();
                        if (environmentNode == null) {
                            Log.e("FormsActivity", "No sign off form found!");
                            finish();
                        }
                    } else if (action.equals("com.obrilio.android.intent.action.OPEN_DRIVER_CHANGE_FORM")) {
                        environmentNode = questionPath.getDocument();
                        if (environmentNode == null) {
                            Log.e("FormsActivity", "No driver change form found!");
                            finish();
                        }
                    } else {
                        if (transactionForm != null) {
                            environmentNode = questionPath.loadFormNodeByName(transactionForm);
                        } else {
                            // Only reached when no form is active. OPEN_FORM and OPEN_SUBFORM
                            // choose by numeric formID first and by the form name extra second.
                            if (action.equals("com.obrilio.android.intent.action.OPEN_FORM")) {
                                int formId = intent.getIntExtra("formID", -1);

                                // getIntExtra returns -1 when formID is absent, so any id of 0 or
                                // more is loaded by number. For example, formID 3 loads form 3,
                                // while a missing extra falls through to the name.
                                if (formId > -1) {
                                    environmentNode = questionPath.loadFormNode(formId);
                                } else {
                                    // Form is specified
                                    String form = intent.getStringExtra("form");
                                    environmentNode = questionPath.loadFormNodeByName(form);
                                }
                            } else if (action.equals("com.obrilio.android.intent.action.OPEN_SUBFORM")) {

                                int formID = intent.getIntExtra("formID", -1);

                                if (formID > -1) {
                                    environmentNode = questionPath.loadFormNode(formID);
                                } else {
                                    // Form is specified
                                    String form = intent.getStringExtra("form");
                                    // Unlike OPEN_FORM, a sub form with neither id nor name
                                    // throws. IllegalArgumentException is not a
                                    // QuestionPathException, so the catch below does not stop it.
                                    if (form == null) {
                                        throw new IllegalArgumentException("Form Not Found!");
                                    }
                                    environmentNode = questionPath.loadFormNodeByName(form);
                                }
                            } else {
                                // unknown action, e.g. sent by the monkey test tool: show the
                                // starting form
                                Log.w("FormsActivity", "Starting the activity for the monkey");
                                // The starting_form variable of the question path names the form
                                // to load.
                                String form = questionPath.resolveVariable("starting_form");
                                environmentNode = questionPath.loadFormNodeByName(form);
                            }
                        }
                    }
                } else {
                    // With no action the same order applies: the active form first, otherwise the
                    // starting form.
                    if (transactionForm != null) {
                        environmentNode = questionPath.loadFormNodeByName(transactionForm);
                    } else {
                        String form = questionPath.resolveVariable("starting_form");
                        environmentNode = questionPath.loadFormNodeByName(form);
                    }
                }
            } catch (QuestionPathException e) {
                // Load failures are only logged, and the caller receives null.
                Log.e("FormsActivity", "QuestionPathException while calling getFormNode..", e);
                environmentNode = null;
            }
        }
        return environmentNode;
    }

    /**
     * Nothing to do once the form has been stored.
     */
    @Override
    protected void onFormStored() {
    }

    /**
     * Finishes this activity if another form has become active in the meantime.
     */
    @Override
    protected void onResume() {
        Log.d("FormsActivity", "::onResume. State = " + FormState.stateName(getState()));
        super.onResume();

        SystemVariables.getInstance(this);
        String activeForm = SystemVariables.getActiveForm();

        // a different form is active now than the one we are showing
        if (activeForm != null && form != null && !activeForm.equals(form.formName)) {
            // finish() does not end this method, so onSubClassReady below still runs after it.
            finish();
        }

        onSubClassReady();
    }

    /**
     * Fills a user code passed with a sign on intent into the user choice fields of the form.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("FormsActivity", "::onNewIntent. State = " + FormState.stateName(getState()));
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Putting the constant first means a null action simply fails the check. Only a sign-on
        // intent with a usercode extra changes the form; other new intents go no further than the
        // superclass.
        if ("com.obrilio.android.intent.action.OPEN_SIGNON_FORM".equals(action)) {
            if (intent.hasExtra("usercode")) {

                // This returns the form field as it stands, so it is null when no form has been
                // set.
                FormView form = bindQuestionPathService();
                if (form == null) {
                    Log.e("FormsActivity", "Our form has disappeared");
                    return;
                }

                for (FieldView fv : form.getAllQPFieldViews()) {
                    if (fv instanceof LabeledFieldView) {
                        LabeledFieldView lfv = (LabeledFieldView) fv;
                        // The edit view is taken as child 1 of a labelled field. Every field whose
                        // child 1 is a UserChoiceView receives the same user.
                        final View editFieldView = lfv.getChildAt(1);
                        if (editFieldView != null && editFieldView instanceof UserChoiceView) {
                            UserChoiceView usercodeView = ((UserChoiceView) editFieldView);
                            // The user is built from the usercode extra alone, with null, empty,
                            // zero and false passed for the other constructor arguments.
                            SignOnUser user = new SignOnUser(null, 0, intent.getExtras().getString(
                                    "usercode"), "", 0, false);
                            usercodeView.addDriver(user);
                            usercodeView.setValue(user.getSimpleCode());
                        }
                    }
                }
            }

        }
    }

    /**
     * Inflates the options menu of this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inf = getMenuInflater();
        inf.inflate(MenuIds.activity_optionsmenu, menu);
        return true;
    }

    /**
     * Handle selection of menu items.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        boolean result;
        // Only the question path info item is handled here; other items go to the superclass,
        // whose result is returned.
        if (menuItem.getItemId() == Id.option_show_questionpath_infos) {
            showQuestionPathInfos();
            result = true;
        } else {
            result = super.onMenuItemSelected(featureId, menuItem);
        }
        return result;
    }

    /**
     * Shows a dialog with the name and version of the question path.
     */
    private void showQuestionPathInfos() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutIds.qp_info_dialog);
        dialog.setTitle(StringIds.title_qp_infos);
        dialog.setCancelable(true);

        Button btnOk = (Button) dialog.findViewById(Id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // The dialog is shown before its text views are filled. The worker thread only posts the
        // filling back to the UI thread, where Android requires views to be changed.
        dialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        final TextView qpName = (TextView) dialog.findViewById(Id.tvQPname);
                        qpName.setText(String.valueOf(questionPath.getState()));

                        final TextView qpVersion = (TextView) dialog.findViewById(Id.tvQPversion);
                        qpVersion.setText(String.valueOf(questionPath.getSessionId()));
                    }
                });
            }
        });
        thread.start();

    }

    /**
     * Nothing to do once the form has been parsed.
     */
    @Override
    protected void onFormParsed(FormView form) {
    }

    /**
     * Returns the form shown by this activity.
     */
    public FormView bindQuestionPathService() {
        return form;
    }

}
