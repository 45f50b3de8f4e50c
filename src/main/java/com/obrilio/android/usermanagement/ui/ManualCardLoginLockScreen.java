/*
 * Lock-screen view for logging in by typing a user name and password on an embedded on-screen
 * keyboard. When a field gains focus, the keyboard handler is rebound to it. The enter key moves
 * from a filled user name to the password, and from a filled password starts a login. A login
 * shows dialog 1, arms a 10-second timer to hide it, and sends the credentials through
 * IntentHelper. The result comes later in onCardEvent, which hides the dialog and then shows an
 * error or finishes the activity.
 */
package com.obrilio.android.usermanagement.ui;

import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.lib.usermanagement.authorise.AuthStatus;
import com.obrilio.android.lib.usermanagement.authorise.AuthoriseData;
import com.obrilio.android.usermanagement.Strings;
import com.obrilio.android.usermanagement.Views;
import com.obrilio.android.usermanagement.activities.LoginLockActivity;

public class ManualCardLoginLockScreen extends BaseLockScreenView implements View.OnFocusChangeListener, OnEnterListener {

	private EditText userNameField;
	private EditText passwordField;
	/**
	 * Tracks whether dialog 1 is up, so it is shown at most once and dismissed only after being
	 * shown.
	 */
	private boolean dialogShowing;
	private KeyboardActionHandler keyboardHandler;
	/**
	 * A Handler created with no arguments runs the progress timeout on the thread that built this
	 * view.
	 */
	private final Handler handler;

    public ManualCardLoginLockScreen(LoginLockActivity activity, boolean compactScreen,
            int loginLayoutRes, boolean showBottomBar) {
        super(activity, compactScreen, showBottomBar);
        initViews(activity, compactScreen, loginLayoutRes);
        handler = new Handler();
    }

    public final void initViews(LoginLockActivity activity, boolean compactScreenLayout, int loginLayoutRes) {
        dialogShowing = false;
        View view = View.inflate(getContext(), loginLayoutRes, null);
        addView(view);
        LinearLayout keyBoardLayout = (LinearLayout) findViewById(Views.layout_manual_keyboard);
        LinearLayout manualCardLayout = (LinearLayout) findViewById(Views.layout_manual_card);
        if (manualCardLayout != null) {
	        LinearLayout.LayoutParams manualCardLayoutParams = new LinearLayout.LayoutParams(manualCardLayout.getLayoutParams());
            // Compact layouts get a top margin of 10 pixels and others get 2.
            int topMargin = compactScreenLayout ? 10 : 2;
            manualCardLayoutParams.topMargin = topMargin;
            manualCardLayout.setLayoutParams(manualCardLayoutParams);
        }
        if (keyBoardLayout != null) {
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(keyBoardLayout.getLayoutParams());
            int topMargin = compactScreenLayout ? 10 : 2;
            layoutParams.topMargin = topMargin;
	        layoutParams.leftMargin = 10;
	        keyBoardLayout.setLayoutParams(layoutParams);
        }

        userNameField = (EditText) findViewById(Views.txt_user_name);
        userNameField.setOnFocusChangeListener(this);
        passwordField = (EditText) findViewById(Views.txt_pass_word);
        passwordField.setOnFocusChangeListener(this);
        KeyboardView keyboardView = (KeyboardView) findViewById(Views.gc_keyboard);
        if (keyboardView != null) {
            keyboardHandler = new KeyboardActionHandler(getContext(), keyboardView, this);
            // TYPE_NULL keeps the system input method from editing these fields, so typing comes
            // only from the embedded keyboard.
            passwordField.setInputType(InputType.TYPE_NULL);
            userNameField.setInputType(InputType.TYPE_NULL);
        }
        // Binds whichever field already has focus at build time. Later switches arrive through
        // onFocusChange. Both checks need an embedded keyboard to exist.
        if (keyboardHandler != null && userNameField.isFocused()) {
            keyboardHandler.bindEditText(userNameField);
        }
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (keyboardHandler != null && passwordField.isFocused()) {
            keyboardHandler.bindEditText(passwordField);
        }

        Button loginButton = (Button) findViewById(Views.btn_login);

        loginButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }
    
	@Override
    public void onEnter() {
		// The trimmed values only pick the step, so whitespace-only input counts as empty and
		// enter does nothing.
		final String userName = userNameField.getText().toString().trim();
        final String password = passwordField.getText().toString().trim();
        
		// A focused but empty user name, or an empty password, makes enter do nothing.
		if (userNameField.isFocused() && userName != null && !userName.equals("")) {
			passwordField.requestFocus();
		}  else if (passwordField.isFocused()) {
			if (password != null && !password.equals("")) {
				attemptLogin();
			}
		}     
    }

    final void attemptLogin() {
        // Unlike onEnter, the raw untrimmed text is sent.
        final String userName = userNameField.getText().toString();
        final String password = passwordField.getText().toString();

        showProgress();

        // Any earlier timeout is cleared first, so repeated attempts leave one pending dismissal,
        // 10000 ms after the latest attempt.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        }, 10000);
        IntentHelper.startUserNamePasswordLogon(getContext(), userName, password, null);
    }

    final void dismissProgress() {
        try {
            // The flag is cleared before the call, so it ends false even if dismissDialog throws.
            // An IllegalArgumentException is only logged.
            if (dialogShowing) {
                dialogShowing = false;
                activity.dismissDialog(1);
            }
        } catch (IllegalArgumentException e) {
            Log.w("ManualCardLoginLockScreen", "Tried to dismiss an already closed progress dialog.");
        }
    }

    private void showProgress() {
        // showDialog is called only if the flag is false, so repeated attempts open dialog 1 once.
        if (!dialogShowing) {
            activity.showDialog(1);
            dialogShowing = true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus rebinds. Losing focus leaves the current binding in place.
        if (v instanceof EditText && hasFocus) {
            EditText eText = (EditText) v;
            if (keyboardHandler != null) {
                keyboardHandler.bindEditText(eText);
            }
        }
    }

    @Override
    protected int getIdleStateResc() {
        return Strings.title_enter_card_credentitals;
    }

	@Override
	protected void onCardEvent(AuthoriseData authoriseData) {
		AuthStatus authStatus = authoriseData.getStatus();
        // On success, or on an error while the activity is still running, the progress dialog is
        // hidden.
        if (authStatus.isAuthorised() || (authStatus.isError() && !activity.isFinishing())) {
            dismissProgress();
        }
        if (authStatus.isError()) {
        	new AlertDialogBuilder(getContext().getString(Strings.error_logging_in),getContext().getString(authoriseData.getStatusMessageId())).getData().show(getContext());
        }
        // Finishing the activity on success closes the lock screen's host.
        if (authStatus.isAuthorised()) {
            activity.finish();
        }
        // The status is reset to IDLE after every event, whatever the outcome.
        authoriseData.updateStatus(getContext(), AuthStatus.IDLE);
		
	}

}
