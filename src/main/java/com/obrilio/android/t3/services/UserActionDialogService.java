package com.obrilio.android.t3.services;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Parcelable;
import android.util.Log;

import com.obrilio.android.lib.dialog.ListDialogActivity;
import com.obrilio.android.lib.dialog.list.BaseDialogListItem;
import com.obrilio.android.lib.dialog.list.IntentListItem;
import com.obrilio.android.lib.driveractivity.ActivityData;
import com.obrilio.android.lib.driveractivity.ActivityDataAccess;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;
import com.obrilio.android.t3.providers.QuestionPathContentProvider;
import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;

/**
 * It listens for SHOW_USER_DIALOG and will build user dialog value and call
 * the main user action dialog display method --showUserDialog()-- with the desired values.
 * This value control which buttons should be displayed and the userDialog title will be built here.
 * The bindings for each button should be made in the showUserDialog() method.
 */
public class UserActionDialogService extends IntentService {

	public UserActionDialogService() {
		super("UserActionDialogService");
	}

	/*
	 * This method will build user dialog values to be passed later to the real
	 * showUserDialog() method.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Any other action, or a null action, is ignored.
		if(intent.getAction() != null && intent.getAction().equals("com.obrilio.android.intent.action.SHOW_USER_DIALOG")){
			ActivityData activeTransport = ActivityDataAccess.getCurrent(getContentResolver());
			String userCode = intent.getStringExtra("usercode");
			String[] selection = null;
			String[] projection = null;
			String selectionStatement = null;
			// These defaults apply when the preferences cursor is null or does not hold exactly
			// one row.
			int maxSignedOn = 1;
			boolean manualLogOn = false;

			Cursor prefsCursor = getContentResolver().query(UserManagementContract.READ_ONLY_PREFS_URI,
							null, null, null, null);
			if(prefsCursor != null){
				try{
					if(prefsCursor.getCount() == 1){
						prefsCursor.moveToFirst();
						maxSignedOn = prefsCursor.getInt(prefsCursor.getColumnIndex("maxSignedOn"));
						manualLogOn = prefsCursor.getInt(prefsCursor.getColumnIndex("manualLogOn")) == 1;
					}else{
						Log.e("UserActionDialogService", "Wrong User Management RO Preferences");
					}
				}finally{
					prefsCursor.close();
				}
			}
			
			// With a user code the flags are for that user's row only. Without one they are
			// aggregated over all users.
			if(userCode != null){
				// Sign-on is allowed only if the user is signed off and fewer than maxSignedOn are
				// signed on. For example, with maxSignedOn 2 and one user signed on, 1 < 2 enables
				// it.
				projection = new String[] { 
						"firstName", "lastName",
						"signedOn AS signOffEnabled",
						String.format("(CASE WHEN signedOn = 0 AND (SELECT COUNT(*) FROM user WHERE signedOn = 1) < %s THEN 1 ELSE 0 END) AS signOnEnabled", 
								maxSignedOn),
						"(CASE WHEN signedOn = 1 AND (SELECT COUNT(*) FROM user WHERE signedOn = 1) > 1 AND NOT user.uid IN (SELECT driver.uid FROM driver) THEN 1 ELSE 0 END) AS driverChangeEnabled",
						" (SELECT COUNT(*) FROM user WHERE signedOn = 1) AS totalSignedOn",
						" (SELECT COUNT(*) FROM source WHERE source.source = 1 AND source.outTime IS NULL AND user.signedOn = 1 AND uid IN (SELECT uid FROM driver)) AS driverInSlotOneTacho"
				};
				selectionStatement = "code =?";
				selection = new String[] { userCode };			
			}else{
				// SUM(signedOn) counts signed-on users. For example, with 3 users, 2 signed on and
				// maxSignedOn 2, sign-on stays off because 2 < 2 fails, even though 2 < 3.
				projection = new String[] { 
						"(CASE WHEN SUM(signedOn) > 0 THEN 1 ELSE 0 END) AS signOffEnabled",
						String.format("(CASE WHEN SUM(signedOn) < COUNT(*) AND SUM(signedOn) < %s THEN 1 ELSE 0 END) AS signOnEnabled", maxSignedOn),
						"(CASE WHEN SUM(signedOn) > 1 THEN 1 ELSE 0 END) AS driverChangeEnabled",
						" (SELECT COUNT(*) FROM user WHERE signedOn = 1) AS totalSignedOn",
						" (SELECT COUNT(*) FROM source WHERE source.source = 1 AND source.outTime IS NULL AND user.signedOn = 1 AND uid IN (SELECT uid FROM driver)) AS driverInSlotOneTacho"
				};
			}


			Cursor actionCursor = getContentResolver().query(
					UserManagementContract.AUTHORIZED_USERS_URI,
					projection, selectionStatement, selection, null);
			try{
				// If no row comes back, no dialog is shown.
				if(actionCursor.moveToFirst()){
					boolean signOffE = actionCursor.getInt(actionCursor.getColumnIndex("signOffEnabled")) == 1;
					boolean signOnE = actionCursor.getInt(actionCursor.getColumnIndex("signOnEnabled")) == 1;
					boolean driverInSlotOneTacho = actionCursor.getInt(actionCursor.getColumnIndex("driverInSlotOneTacho")) == 1;
					boolean driverChangeE = actionCursor.getInt(actionCursor.getColumnIndex("driverChangeEnabled")) == 1;
					// The ternary binds looser than ||, so unlock is true only when none of these
					// hold. That means exactly one user is signed on, there is an active transport
					// with no duration, and this is not a single user who could sign on.
					boolean unlockE = (userCode != null && signOnE) || 
							actionCursor.getInt(actionCursor.getColumnIndex("totalSignedOn")) != 1 || activeTransport == null || !activeTransport.isNoDuration() ? false : true;
					String dialogTitle;
					if(userCode != null){
						int firstNameIndex = actionCursor.getColumnIndex("firstName");
						int lastNameIndex = actionCursor.getColumnIndex("lastName");
						String userName = String.format(getString(StringIds.name_format_default),
								actionCursor.getString(firstNameIndex), actionCursor.getString(lastNameIndex));
						dialogTitle = String.format(getString(StringIds.title_format_user_actions), userName);
						// The manual log-on entry is offered only in the all-users dialog.
						manualLogOn = false;
					}else{
						dialogTitle = getString(StringIds.title_user_actions);
					}
					
					//DRIVER_CHANGE always has to be propagated as false if
					//a driver is in slot one of the tacho
					showUserDialog(dialogTitle, userCode, signOnE, signOffE && !unlockE, driverInSlotOneTacho ? false : driverChangeE, manualLogOn, unlockE);
				}
			}finally{
				actionCursor.close();
			}
		}
	}

	/**
	 * Control the buttons values and create them.
	 * @param title Title to be displayed
	 * @param userCode Code of the user the actions are for, or null for all users
	 * @param signOnEnabled Value for SignOn button
	 * @param signOffEnabled Value for SignOff button
	 * @param driverChangeEnabled Value for DriverChange button
	 * @param manualLogOn Value for ManualLogOn button
	 * @param activeFormEnabled Value for Active form button
	 */
	private void showUserDialog(String title, String userCode, boolean signOnEnabled, boolean signOffEnabled, boolean driverChangeEnabled, boolean manualLogOn, boolean activeFormEnabled){
		//check all buttons
		ArrayList<BaseDialogListItem> itemList = new ArrayList<BaseDialogListItem>();
		// Entries are added in a fixed order: sign-off, sign-on, driver change, manual log-on,
		// then the active item. The list shows them in this order. userCode may be null here,
		// meaning the action is for all users.
		if(signOffEnabled){
			//intent creation actions and extra
			final Intent signOffIntent = new Intent("com.obrilio.android.intent.action.OPEN_SIGNOFF_FORM");
			// The intent is built in a service, which has no activity task of its own, so it needs
			// a new task.
			signOffIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			signOffIntent.putExtra("usercode", userCode);
			itemList.add(new IntentListItem(signOffIntent, null, getString(StringIds.label_sign_off)));
		}
		if(signOnEnabled){
			//intent creation actions and extra
			final Intent signOnIntent = new Intent("com.obrilio.android.intent.action.OPEN_SIGNON_FORM");
			signOnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			signOnIntent.putExtra("usercode", userCode);
			itemList.add(new IntentListItem(signOnIntent, null, getString(StringIds.label_sign_on)));
		}
		if(driverChangeEnabled){
			//intent creation actions and extra
			final Intent driverChangeIntent = new Intent("com.obrilio.android.intent.action.OPEN_DRIVER_CHANGE_FORM");
			driverChangeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			driverChangeIntent.putExtra("usercode", userCode);
			itemList.add(new IntentListItem(driverChangeIntent));
		}
		if(manualLogOn){
			//intent creation actions
			final Intent passwordFormIntent = new Intent();
			passwordFormIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			passwordFormIntent.setComponent(new ComponentName(CharterSupport.resolvePackageName(this, "com.obrilio.android.usermanagement"), "com.obrilio.android.usermanagement.activities.WatchedLoginLockActivity"));
			// The default state counts as enabled. Only an explicit disable hides the entry.
			final int state = getPackageManager().getComponentEnabledSetting(passwordFormIntent.getComponent());
			//only offered while the lock activity is not disabled
			if(PackageManager.COMPONENT_ENABLED_STATE_DISABLED != state){
				itemList.add(new IntentListItem(passwordFormIntent));
			}
		}
		if(activeFormEnabled){
			//add the active form or transport order, if there is one, as justify button to the list
			IntentListItem activeItem = buildActiveItem();
			if(activeItem != null){
				itemList.add(activeItem);
			}
		}
		// If no entries are left, no dialog is shown at all.
		if(itemList.size() > 0){
			//call the main method for displaying the user action dialog
			ListDialogActivity.showList(this, title, itemList);}
	}

	/**
	 * Helper method for checking if there exist an active form or transport order for justify actions.
	 * If that is the case create a list item that opens it.
	 * @return list item for the active form or transport order, or null if there is none.
	 */
	private IntentListItem buildActiveItem(){
		IntentListItem item = null;
		// An active form takes precedence over an active transport order. The transport order is
		// checked only when there is no active form.
		if(null != SystemVariables.getActiveForm()){
			String activeForm = SystemVariables.getActiveForm();
			Intent intent = new Intent("com.obrilio.android.intent.action.OPEN_FORM");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String displayName = QuestionPathContentProvider.
					getFieldByName(getContentResolver(), activeForm, "title");
			//System variables translated
			String translatedDisplayName = SystemVariables.getInstance(this).resolve(displayName);
			//create title format
			String title = String.format(getString(StringIds.title_format_justify_action), translatedDisplayName);
			item = new IntentListItem(intent,
					QuestionPathContentProvider.getIconUriByName(getContentResolver(), activeForm).toString(),
					title);
		}else{
			TransportOrder activeTO = TransportOrder.getActiveTo(getContentResolver());
			if(activeTO != null){
				Intent intent = new Intent("com.obrilio.android.intent.action.OPEN_TRANSPORT_ORDER");
				// The order is opened through its URI, with the order box marked as its source.
				intent.putExtra("source", (Parcelable) SourceParameter.ORDERBOX);
				intent.setData(activeTO.getUri());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String displayName = QuestionPathContentProvider.getFormOrRecordField(getContentResolver(), activeTO.getFormId(), "title");
				String translatedDisplayName = SystemVariables.getInstance(this).resolve(displayName);
				String title = String.format(getString(StringIds.title_format_justify_action), translatedDisplayName);
				item = new IntentListItem(intent,
						QuestionPathContentProvider.getIconUriById(getContentResolver(), activeTO.getFormId()).toString(),
						title);
			}
		}
		return item;
	}
}
