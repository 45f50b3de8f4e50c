package com.obrilio.android.forms.parser;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.messaging.providers.FieldType;
import com.obrilio.android.lib.messaging.providers.JustificationMessage;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.OrderItem;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.PathCallback;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.forms.FormFactory;
import com.obrilio.android.t3.forms.questionpath.QuestionPathBitmapCache;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.t3.forms.formmodel.QuestionRecord;
import com.obrilio.android.forms.views.FieldView;
import com.obrilio.android.forms.views.LabeledFieldView;
import com.obrilio.android.forms.views.UserChoiceFieldView;
import com.obrilio.android.t3.forms.views.buttons.DialogFormButtons;
import com.obrilio.android.t3.forms.views.buttons.FormButtonWrapper;
import com.obrilio.android.t3.forms.views.buttons.NormalFormButtons;
import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.TimeHelper;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Form that shows a question path record together with its workflow,
 * options and an optional transport order.
 */
public class RecordForm extends FormView implements PathCallback {

	private static final String ATTR_TRANSMIT = "autotransmit";
	private static final String ATTR_WORKFLOW = "workflow";
	private static final String ATTR_SUBMIT_LABEL = "submitlabel";
	private static final String ATTR_OPTIONS = "options";
	private static final String ATTR_MAX_DURATION = "maxduration";
	private static final String ATTR_STANDARD_MESSAGE = "standardmessage";
	private static final String ATTR_END_TRIP = "endtrip";
	private static final String ATTR_RECORDTYPE = "recordtype";
	private final Context appContext;
	private static final String TAG = "RecordForm";
	/** Reference to the record instance that represents this record in memory */
	private final QuestionRecord record;
	public final Workflow getWorkFlow() {
		return workFlow;
	}

	private Workflow workFlow;
	private FormLauncher options;
	private int maxDuration;
	/** The priority, set to 2 by an alarm autotransmit attribute */
	private int priority = 0;
	/** The trigger to send with the justification */
	private String trigger = null;
	private String submitLabel = null;
	private FormButtonWrapper buttonWrapper;
	private ArrayList<Integer> activeParentPath;
	// Flag to indicate changes in the form
	private boolean changed = false;
	private int transportOrderReference = -1;
	private int transportOrderVersion = -1;
 	TransportOrder transportOrder;
	ScrollView scrollView;
	static final Object storeLock = new Object();

	public RecordForm(QuestionPathOperations aService, Context context,
			Node aNode, SourceParameter parameter, FormListener formListener) {
		super(aService, context, aNode, parameter, formListener);
		appContext = context;
		maxDuration = aService.getRecordCount(); // default, value overridden by attribute.

		// The recordtype attribute is required: getNamedItem returns null when it is absent, and
		// getNodeValue then throws.
		String aRecordType = aNode.getAttributes().getNamedItem(ATTR_RECORDTYPE)
				.getNodeValue();
		Node rootNode = questionPath.getNodeByIdentifier(aRecordType);

		// A missing record node is reported and shown here, and parsing below still runs with a
		// null root.
		if (rootNode == null) {
			// Send a bug report
			BugReportSender.sendBugReport(context, 5002, 8, 2,
					"Question path Record (" + aRecordType + ") not found");
			
			String title = context.getString(StringIds.t3_app_name);
			String message = context.getString(StringIds.question_path_record_not_found);
			AlertDialogBuilder builder = new AlertDialogBuilder(title, message);
			builder.getData().show(context);
		}

		// Parse the record with its child fields
		record = QuestionRecord.parse(rootNode, questionPath);

		// In case it didn't parse for some reason, show an error message
		if (rootNode != null && record == null) {
			// Send a bug report
			BugReportSender.sendBugReport(context, 5002, 8, 2,
					"Question path Record (" + aRecordType + ") not found");
			
			// Reached only when the node exists but parsing returned null; the rootNode check
			// keeps a missing node from being reported and shown twice.
			String title = context.getString(StringIds.t3_app_name);
			String message = context.getString(StringIds.question_path_record_not_found);
			AlertDialogBuilder builder = new AlertDialogBuilder(title, message);
			builder.getData().show(context);
		}
	}
	
	/**
	 * Called by the fields in this form to indicate result status changes
	 * which should be dealt with. Examples are field completion changes
	 * and changes to the field value.
	 * @param fieldName Name of the field reporting
	 * @param fieldValue Value of the field. Null if value did not change
	 * @param hasChanged Flag to indicate completion status change of field
	 * @param newCompletion Flag indicating whether this field is now complete
	 */
	@Override
	public void onResult(String fieldName, String fieldValue,
			boolean hasChanged, boolean newCompletion) {
		// Update field value in instance
		if (fieldName != null && record != null) {
			// A field name that is not in the record returns before updateButtons, so the buttons
			// are not refreshed for it.
			final QuestionField field = record.findField(fieldName);
			if (field == null) {
				Log.w("RecordForm", "Field '" + fieldName
						+ "' not found in the QPRecord.");
				return;
			} else if (fieldValue != null) {
				// Only assign field value if it changed somehow
				if (field.getValue() == null
						|| !field.getValue().equals(fieldValue)) {
					// changed turns true only on a real difference, and canSaveSession then
					// returns false until startExtender resets it.
					field.setValue(fieldValue);
					changed = true;
				}
			}
		}
		// Also runs when fieldName is null or no record was parsed, so completion changes still
		// reach the buttons.
		updateButtons(hasChanged, newCompletion);
	}

	public void updateButtons(boolean hasChanged, boolean newCompletion) {
		// A completion change re-evaluates the submit button. Otherwise a field that reports
		// itself incomplete disables submit, except during parsing or before inflateLayout has
		// created the wrapper.
		if (hasChanged) {
			refreshDoneButton();
		} else if (!isParsing() && buttonWrapper != null && !newCompletion) {
			// set submit button disabled when form changes to incomplete state.
			buttonWrapper.setSubmitEnabled(false);
		}
	}

	/**
	 * Resets the changed flag of the record.
	 */
	public void startExtender() {
		// Record is not yet changed yet from initialization...
		changed = false;
	}

	public boolean isComplete() {
		return formBody == null ? false : formBody.isValid();
	}

	@Override
	protected void applyAttribute(String aName, String aValue) {
		// These three are consumed here so they never reach the base class handler.
		if (aName.equals(ATTR_RECORDTYPE)) {
			// Nothing to do here
		} else if (aName.equals(ATTR_END_TRIP)) {
			// Nothing to do here
		} else if (aName.equals(ATTR_STANDARD_MESSAGE)) {
			// Nothing to do here
		} else if (aName.equals(ATTR_SUBMIT_LABEL)) {
			submitLabel = QuestionUtils.translate(questionPath.getCurrentFormId(), aValue);
		} else if (aName.equals(ATTR_WORKFLOW)) {
			workFlow = Workflow.load(getContext(), aValue, this);
		} else if (aName.equals(ATTR_OPTIONS)) {
			// Without an activity context, options stay null until initManagers creates a default.
			if (getActivityContext() != null) {
				options = FormLauncher.load(getActivityContext(), aValue, this);
			}
		} else if (aName.equals(ATTR_MAX_DURATION)) {
			// Must be a decimal integer; Integer.valueOf throws NumberFormatException otherwise.
			maxDuration = Integer.valueOf(aValue);
		} else if (aName.equals(ATTR_TRANSMIT)) {
			// This is an exact match against "alarm"; any other value, including "ALARM", leaves
			// priority at 0.
			if (aValue.equals(AutoTransmit.ALARM.toString().toLowerCase())) {
				priority = 2;
			}
		} else {
			super.applyAttribute(aName, aValue);
		}
	}

	@Override
	public void onExit(FormExit exit) {
		// Cancel and store exits skip the show listeners, and every other exit notifies them. An
		// exception stops the remaining listeners but not super.onExit.
		switch (exit) {
		case CANCEL:
		case STORE:
			break;
		default:
			try {
				if (getActivityContext() != null) {
					for (ShowListener listener : showListeners) {
						listener.onShow(getActivityContext());
					}
				}
			} catch (QuestionPathException e) {
				Log.e("RecordForm", "QuestionPathException", e);
			}
			break;
		}
		super.onExit(exit);
	}
	
	@Override
	public void notifyOpened() {
		if (record == null) {
			Log.e("RecordForm", "No record attached to this form!");
		}
		super.notifyOpened();
		if (workFlow != null) {
			// No active form starts the workflow fresh. This form active without a state jumps to
			// the end. Another active form leaves the workflow untouched.
			String activeForm = SystemVariables.getActiveForm();
			if (activeForm == null) { // Initial state
				workFlow.setState(null);
			} else if (activeForm.equals(formName)) {
				// When we have an active formstate we can set the active state, otherwise we jump to the last state.
				String formState = SystemVariables.getFormState();
				if (formState == null){
					workFlow.finish();
				} else {
					workFlow.setState(formState);
				}
			} else { // Something else than this form is opened
				Log.e("RecordForm", 
						"This form isn't active at the moment!");
			}
		}
	}

	/** Set field instances in qp based on arguments in transport order */
	/**
	 * Assigns the OrderItem values to the QPField that is found
	 * for the OrderItem ID, which is coded as position in the record.
	 * 
	 * @return Indication if the order could be applied
	 */
	private boolean applyOrderItems() {
		boolean rc = false;
		// Returns true whenever at least one item exists, even if some items match no field.
		// record must be non-null.
		if (transportOrder == null || transportOrder.getOrderItems().size() == 0) {
			Log.e(TAG, "TransportOrderId not set yet!");
		} else {
			rc = true;
			for (OrderItem orderItem : transportOrder.getOrderItems()) {
				String value = orderItem.getFieldValue();
				FieldType fieldType = FieldType.STRING;
				String id = null;
				// Find a field with the given id
				for (QuestionField field : record.getFields()) {
					// Item ids are matched against field positions, and the first field with that
					// position wins.
					if (field.position == orderItem.getItemId()) {
						id = field.getName();
						fieldType = field.type;
						break;
					}
				}
				if (id != null) {
					// Conversion in case of boolean to let it work with
					// QPFieldBoolean
					if (value != null && fieldType == FieldType.BOOLEAN) {
						// Only "1" becomes true; "0" and any other text become false.
						value = value.equals("1") ? "true" : "false";
					}
					// Assign a value
					setFieldValue(id, value);
				}else{
					Log.e(TAG , "field not found in qp for id: " + orderItem.getItemId());
				}
			}

		}
		return rc;
	}

	/**
	 * Set OrderItems.
	 * Sets fields to server value. Does not execute expressions 
	 * @param orderItems
	 */
	public void setOrderItemValues(OrderItem [] orderItems){
		// Unlike applyOrderItems, this writes straight into the record fields: no boolean
		// conversion, no setFieldValue call, and no change to the changed flag. record must be
		// non-null.
		for (OrderItem orderItem : orderItems) {
			String value = orderItem.getFieldValue();
			// Find a field with the given id
			for (QuestionField field : record.getFields()) {
				if (field.position == orderItem.getItemId()) {
					field.setValue(value);
					break;
				}
			}
		}
	}
	
	/**
	 * When opening a Form by result receiver, variables can be copied from other RecordForms by specifying the tags to copy in the copyfields parameter.
	 * The syntax for copyfields is:
	 * [fromField:toField;] Exampe: record.code:qplocationName
	 * @param copyFields
	 */
	public void applyCopyFields(String copyFields) {
		if (copyFields != null) {
			// Example: "a:b;c" gives setFieldValue("a", "b") and setFieldValue("c", ""). split
			// drops trailing empty entries, and an entry of only colons splits to an empty array
			// and is logged.
			String[] fields = copyFields.split(";");
			for (String field : fields) {
				String[] names = field.split(":");
				if (names.length >= 1) {
					String toField = names.length >= 2 ? names[1] : "";
					formBody.setFieldValue(names[0], toField);
				} else {
					Log.e(TAG, "Invalid copyfield!" + field);
				}
			}
		}
	}
	
	/**
	 * Priority set by the autotransmit attribute
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Send record to application to store asynchronously
	 */
	public StatusCode store(boolean ignoreIncomplete, Handler handler) {
		// An incomplete form returns here without any notification; otherwise listeners get BEGIN
		// before the lock attempt.
		StatusCode status = StatusCode.NOK_ERROR;
		// Record completeness check
		if (!isComplete() && !ignoreIncomplete) {
			status = StatusCode.NOK_INCOMPLETE;
			Log.w(TAG, "Could not store form: incomplete");
		} else {
			status = StatusCode.BEGIN;
			notifyStoreResult(status);
			// Transport order lock check
			boolean okToStore = false;
			if (transportOrder != null) {
				final Uri messageDetailUri = ContentUris.withAppendedId(
						MessagingProviderInfo.MESSAGE_DETAIL_URI,
						transportOrder.getMessageDetailId());
				// A lock result of 1 allows the store, -1 returns outdated, 0 returns locked, and
				// anything else is an error. Forms without a transport order skip locking.
				int lockResult = TransportOrder.lock(
						messageDetailUri, transportOrder.getVersion(),
						getContext().getContentResolver());
				switch (lockResult) {
				case 1:
					okToStore = true;
					break;
				case -1:
					status = StatusCode.NOK_OUTDATED;
					break;
				case 0:
					status = StatusCode.NOK_LOCKED;
					break;
				default:
					Log
							.w(TAG, "Unknown return code when locking TO!");
					status = StatusCode.NOK_ERROR;
				}
			} else {
				okToStore = true;
			}
			if (okToStore) {
				// Set before the intent is built, because both the intent and a later justify read
				// it. An auto-save (a trigger) keeps the time it was given.
				if (trigger == null || getStoreTimeStamp() == null) {
					setStoreTimeStamp(System.currentTimeMillis());
				}
				// Register this form in the question path
				questionPath.setFormAt(Integer.valueOf(getSessionId()),
						Integer.valueOf(getCounter(formName)), this);
				
				// Subforms are only registered in the question path and report OK without starting
				// the store service.
				if (!isSubForm()) {
					final Intent intent = new Intent("com.obrilio.android.intent.action.STORE_SESSION");
					intent.setPackage(CharterSupport.resolvePackageName(getContext(), "com.obrilio.android.t3"));
					intent.putExtra("com.obrilio.android.intent.extra.EXTRA_TIMESTAMP", getStoreTimeStamp());
					intent.putExtra("com.obrilio.android.intent.extra.SESSION_ID", getSessionId());
					// The ResultReceiver passes the store result on to the listeners.
					intent.putExtra("com.obrilio.android.intent.extra.IGNORE_INCOMPLETE", ignoreIncomplete);
					intent.putExtra("com.obrilio.android.intent.extra.RESULT_RECEIVER", new RecordFormStoreReceiver(this, handler));
					// IN_PROGRESS means the final status arrives later through the receiver, on
					// the handler's thread.
					if (getContext().startService(intent) != null) {
						status = StatusCode.IN_PROGRESS;
					} else {
						Log.w(TAG,
								"Couldn't find the QuestionPathService to store the session!");
						status = StatusCode.NOK_ERROR;
					}
				} else {
					Log.i(TAG, "This form is a subform...");
					status = StatusCode.OK;
				}
			}
		}
		return status;
	}
	
	

	/**
	 * Justify if the validation is fine
	 * 
	 * @return a justification message that is linked to this form, or null
	 */
	public JustificationMessage justify(boolean ignoreIncomplete) {
		// Returns null when no record was parsed, or when the form is incomplete and
		// ignoreIncomplete is false.
		JustificationMessage jm = null;
		if (record != null) {
			if (ignoreIncomplete || isComplete()) {
				// Calculate timestamp to justify with
				String justificationTimestamp;
				// A stored form is justified at its store time; otherwise it uses the current
				// time.
				if (getStoreTimeStamp() == null) {
					justificationTimestamp = TimeHelper.now().toIsoString();
				} else {
					justificationTimestamp =  new TimeHelper(getStoreTimeStamp()).toIsoString();
				}
				Log.d(TAG, "Transport order mTrigger" + trigger+ "will be justified! on time:" + justificationTimestamp);
				// Tell the ActivityService whether this justification is automatic
				Intent intent;
				intent = new Intent(
						"com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_IS_AUTOMATIC_JUSTIFICATION");
				intent.setPackage(CharterSupport.resolvePackageName(appContext, appContext.getPackageName()));
				// A set trigger marks the justification as automatic.
				if (trigger == null) {
					intent.putExtra("isAutomaticJustified", false);
				} else {
					intent.putExtra("isAutomaticJustified", true);
				}
				appContext.startService(intent);
				// Without a loaded order, the message falls back to transportOrderReference, which
				// is -1 when unset.
				jm = new JustificationMessage(record.getRecordId(), questionPath.getState(), questionPath.getSessionId(), trigger, justificationTimestamp);
				// Add transport order reference id to justification message
				jm.setTransportOrderMessageId(transportOrder != null ? transportOrder.getMessageDetailId() : transportOrderReference);
				// The justified intent is sent only for a manual justification of a loaded
				// transport order.
				if (trigger == null && transportOrder != null) {
					Intent justifiedIntent = new Intent("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_TO_JUSTIFIED");
					justifiedIntent.setPackage(CharterSupport.resolvePackageName(appContext, appContext.getPackageName()));
					appContext.startService(justifiedIntent);
				}
				record.addOrderItems(jm);
			}
		} else {
			Log.w(TAG,
					"store() request received, but no recordtype was set yet -> IGNORING");
		}
		return jm;
	}

	/**
	 * Update all lineimages in view
	 * @param viewState
	 */
	public void updateViewsState(int viewState) {
		for (FieldView view : getFormBody().getQPViews().getInputViews()) {
			if (view instanceof LabeledFieldView) {
				((LabeledFieldView)view).sendOutOfLineImage(appContext, viewState);
			}
		}
	}
	
	@Override
	public boolean canSaveSession() {
		// False from the first real field value change until startExtender resets the flag.
		return !changed;
	}

	/**
	 * Process store results
	 * 
	 * @param status
	 */
	public void notifyStoreResult(StatusCode status) {
		// For autotransmit clear the active form when we have a confirmation
		if (status == StatusCode.OK && 
				transportOrder == null &&
				formName.equals(SystemVariables.getActiveForm())) {
			SystemVariables.getInstance(getContext()).clearActiveForm();
		}
		// Every status reaches all close listeners, including BEGIN and the codes coming back from
		// the store service.
		for (FormListener listener : closeListeners) {
			listener.onStatus(status.getValue());
		}
	}
	
	public FlowResult executeStoreListeners() {
		// A single BREAK makes the result BREAK, but the remaining listeners still run. An
		// exception ends the loop and returns what was gathered so far.
		FlowResult result = FlowResult.CONTINUE;
		if (getActivityContext() == null) {
			Log.e(TAG, "ActivityContext is null!!!!!!");
		}
		else {
			if (viewSourceListeners != null && viewSourceListeners.isEmpty()) {
				Log.d(TAG, "executeStoredEvents() " + "mStoreListeners is empty");
			}
			if (viewSourceListeners == null) {
				Log.d(TAG, "executeStoredEvents() " + "mStoreListeners is null");
			}
			else {
				try {
					for (ViewSource listener : viewSourceListeners) {
						Log.d(TAG, "executeStoredEvents() " + listener.toString());
						FlowResult listenerResult = listener.createView(getActivityContext());
						result =  listenerResult == FlowResult.BREAK ? FlowResult.BREAK : result;
					}
				} catch (QuestionPathException e) {
					Log.e(TAG, "QuestionPathException while informing listener", e);
				}
			}
		}
		return result;

	}

	// The nearest form in the active parent path whose workflow isn't
	// waiting for children, or null if there is none.
	private RecordForm getActiveParentForm() {
		if (activeParentPath != null && activeParentPath.size() > 0) {
			RecordForm parent = null;
			// Walks from the end of the path, the nearest parent first, and skips ids without a
			// form and forms waiting for children. Returns null if none qualifies.
			for (int i = activeParentPath.size() - 1; i >= 0; i--) {
				parent = FormFactory
						.getInstance().getForm(
								activeParentPath.get(i));
				if (parent != null) {
					if (parent.getWorkFlow() == null || !parent.getWorkFlow().isWaitingForChildren()) {
						break;
					}else{
						parent = null;
					}
				}
			}
			return parent;
		} else {
			return null;
		}
	}

	@Override
	public void inflateLayout() {
		removeAllViews();
		
		if (getActivityContext() == null) {
			Log.e(TAG, "no context");
		} else {

			RecordForm activeParent = getActiveParentForm();
			// The buttons drive the active parent's workflow, options and order when one exists,
			// and this form's own otherwise.
			if (activeParent != null && activeParent.workFlow != null && !activeParent.workFlow.isWaitingForChildren()) {
				buttonWrapper = new FormButtonWrapper(getActivityContext(),
						activeParent.workFlow, activeParent.options,
						activeParent.transportOrder);
			} else {
				buttonWrapper = new FormButtonWrapper(getActivityContext(),
						workFlow, options, transportOrder);
			}

			// Dialog type without fields or options.
			LinearLayout layout;
			// No fields and no options gives the dialog layout with a single ready button.
			if (formBody.countViews() <= 0 && options == null) {

				layout = (LinearLayout) View.inflate(getContext(),
						LayoutIds.qp_form_dialog, null);
				ImageView imageLogo = (ImageView) layout
						.findViewById(Id.img_icon);
				if (iconUri != null && iconPath != null) {
					QuestionPathBitmapCache.getInstance().loadImage(iconPath,
							iconUri.toString(), imageLogo);
				}
				layout.setGravity(Gravity.CENTER);
				final DialogFormButtons dialogButtons = new DialogFormButtons(
						layout, Id.btnReady);
				buttonWrapper.attachButtons(dialogButtons);
			} else {
				layout = (LinearLayout) View.inflate(getContext(),
						LayoutIds.forms_main, null);
				scrollView = (ScrollView) layout.findViewById(Id.formScroll);

				// Set form title
				TextView tvTitle = (TextView) layout.findViewById(Id.tvTitle);
				tvTitle.setText(getTitle());
				ViewGroup layFields = (ViewGroup) layout
						.findViewById(Id.formLayout);
				// A view can have only one parent, so formBody is detached before being added.
				// This clears every child of the old parent.
				if (formBody.getParent() != null) {
					((ViewGroup) formBody.getParent()).removeAllViews();
				}
				layFields.addView(formBody);

				ViewGroup layButtons = (ViewGroup) layout
						.findViewById(Id.contentLayout);

				// Buttons
				final NormalFormButtons normalFormButtons = new NormalFormButtons(
						getContext());
				buttonWrapper.attachButtons(normalFormButtons);

				layButtons.addView(buttonWrapper.getView());
			}
			((TextView) layout.findViewById(Id.tvTitle)).setText(getTitle());
			// Both layouts must hold Id.tvTitle, because the title is set after either branch.
			refreshDoneButton();
			buttonWrapper.setSubmitEnabled(!getReadOnly());

			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			this.addView(layout);
		}
	}

	@Override
	public Bundle saveState(Bundle out) {
		super.saveState(out);
		if (scrollView != null) {
			// Saved only when the full layout with a scroll view was inflated.
			out.putInt("sViewX", scrollView.getScrollX());
			out.putInt("sViewY", scrollView.getScrollY());
		}
		return out;
	}

	@Override
	public void restoreState(Bundle aActiveState) {
		if (aActiveState == null) {
			Log.e("RecordForm", "aActiveState is null");
		} else {
			super.restoreState(aActiveState);
			if (scrollView != null) {
				final int x = aActiveState.getInt("sViewX");
				final int y = aActiveState.getInt("sViewY");
				// Missing keys read as 0, so a form without a saved scroll does nothing. The
				// scroll is posted so it runs after the pending layout pass.
				if (x != 0 || y != 0) {
					scrollView.post(new ScrollRunnable(this, x, y));
				}
			}
		}
	}

	/**
	 * Gets the variable context stored in this recordform instance.
	 * 
	 * @return
	 */
	public String getVariableContext() {
		String tmpValue = "";
		// Example line: "FieldName:x FieldValue:5" followed by a newline, one per field.
		for (FieldView field : formBody.getAllFields()) {
			tmpValue += "FieldName:" + field.getFieldName() + " FieldValue:"
					+ field.getValue() + "\n";
		}
		return tmpValue;
	}

	/**
	 * Converts a copyfields string from field names to field values. 
	 * @param copyFields
	 * @return
	 */
	public String convertCopyFields(String copyFields) {
		if (copyFields == null) {
			return null;
		} else {
			// Each entry needs a colon, since names[1] is read unconditionally. Example: "a:b;c:d"
			// with a = 5 and c = 7 gives "b:5;d:7", the target name first and then the resolved
			// source value.
			String[] fields = copyFields.split(";");
			String converted = "";
			for (String field : fields) {
				String[] names = field.split(":");
				String value = resolveField(names[0]);
				if (!converted.equals("")) {
					converted += ";";
				}
				converted += names[1] + ":" + value;
			}
			return converted;
		}
	}

	/**
	 * Shows or does not show the done button based on the state of the form *
	 * 
	 * @return the label of the submit button.
	 */
	public String refreshDoneButton() {
		// This local shadows the submitLabel field. The returned label comes from the button
		// wrapper and is null while parsing or before inflateLayout.
		String submitLabel = null;
		if (!isParsing() && buttonWrapper != null) {
			submitLabel = buttonWrapper.configureSubmitButton(transportOrder != null, this);
			Log.d(TAG, "DONE buton enabled = " + (!getReadOnly()));
			// Submit is enabled unless the form, or its locked transport order, makes it
			// read-only.
			buttonWrapper.setSubmitEnabled(getReadOnly()?false:true);
		}
		return submitLabel;
	}

	/**
	 * Force submitting the form.
	 */
	public void submitForm(){			
		// workFlow must be set, as it is dereferenced on both paths. A form without an icon
		// stores no icon.
		if (transportOrder != null) {
			if (workFlow.isReady()){
				// Submit form Trough three path and go back
				transportOrder.setTreeWorkFlowState(getContext().getContentResolver(), null, false);
			}
		}else{
			// Without a loaded order, a reference of 0 or more is activated by id.
			if (transportOrderReference >= 0) {
				TransportOrder.activateThreePath(getContext().getContentResolver(), transportOrderReference);
			}
			
			String submitLabel = refreshDoneButton();
			SystemVariables.getInstance(getContext()).setActiveForm(formName, 
					null, submitLabel, iconUri != null ? iconUri.toString() : null);
		}
		
		// Auto-justifying workflows close the form once it is complete.
		if (workFlow.isAutoJustify() && isComplete()){
			formListener.onClose();
		}
	}
	
	/**
	 * Force submitting the form... 
	 * @param trigger
	 */
	public void submitWithTrigger(String trigger) {
		// The label is refreshed on both paths but is stored only for forms without an order.
		String submitLabel = refreshDoneButton();
		if (transportOrder != null) {
			// Submit form Trough three path and go back
			if (workFlow.isReady()){
				transportOrder.setTreeWorkFlowState(getContext().getContentResolver(), trigger, false);
			}
			notifyOptionsReady();
		} else {
			if (transportOrderReference >= 0) {
				TransportOrder.activateThreePath(getContext().getContentResolver(), transportOrderReference);
			}
			SystemVariables.getInstance(getContext()).setActiveForm(formName, 
					trigger, submitLabel, iconUri != null ? iconUri.toString() : null);
		}
	}


	private void notifyOptionsReady() {
		// Options get the order id only while the workflow waits for children and saving all
		// children is allowed; transportOrder must then be non-null.
		if (options != null) {
			// Load options after workflow update
			if (workFlow != null && workFlow.isWaitingForChildren()
					&& allowSaveAllChildren) {
				options.addSaveAllOption(transportOrder.getMessageDetailId());
			} else {
				// Step to next 
				options.clearSaveAllOption();
			}
		}
	}

	public void setFormField(FieldView field,
			String value) {
		formBody.setFieldValue(field.getFieldName(), value);
	}

	public void reopenWorkflow() {
		if (transportOrder != null) {
			transportOrder.setWorkFlowState(getContext()
					.getContentResolver(), null, true);
			// Reloading by name gives a new workflow bound again to the order. options must be
			// non-null here.
			if (workFlow != null && getActivityContext() != null) {
				workFlow = Workflow
						.load(getActivityContext(), workFlow.getName(),
								this);
				if (workFlow != null) {
					workFlow.setOrderId(transportOrder
							.getMessageDetailId());
				}
			}
			options.clearSaveAllOption();
		}
	}

	@Override
	protected FormBody<?> getNewBody() {
		return new RecordFormBody(getContext(), this);
	}

	public void setActiveParentPath(ArrayList<Integer> activeParentPath) {
		this.activeParentPath = activeParentPath;
	}
	
	/**
	 * Set the reference to a transport order
	 */
	public void setTransportOrderRef(final int messageId, final int version) {
		transportOrderReference = messageId;
		transportOrderVersion = version;
	}

	/**
	 * Set transport order associated with this record
	 * @param transportOrder
	 */
	public void setTransportOrder(TransportOrder transportOrder, final Context context) {
		this.transportOrder = transportOrder;
		// A null order leaves the previous mesref id in SystemVariables.
		if (transportOrder != null) {
			SystemVariables.getInstance(context).
				setMesrefId(this.transportOrder.getExtReference());
		}
	}

	public void restoreFromOrder() {
		if (transportOrder != null) {
			// Assign transport order field values
			applyOrderItems();
			// Creates a default workflow and options when none came from attributes and an
			// activity context exists.
			initManagers();
			if (buttonWrapper != null) {
				buttonWrapper.setSubmitEnabled(!getReadOnly());
			}
			if (workFlow != null) {
				workFlow.setOrderId(transportOrder.getMessageDetailId());
				// A to-state of 2 moves the workflow straight to its end.
				if (transportOrder.getToState() == 2) {
					workFlow.finish();
				}
			}
			if (options != null) {
				options.refresh();
			}
		}
	}

	public TransportOrder getTransportOrder() {
		return transportOrder;
	}

	public FormButtonWrapper getButtonWrapper() {
		return buttonWrapper;
	}

	@Override
	public Intent createOpenIntent(String copyFields,
			String resultCopyFields, ResultReceiver receiver, boolean triggerOpenEvents) {
		Intent intent = super.createOpenIntent(copyFields, resultCopyFields, receiver, triggerOpenEvents);
		// A loaded order takes precedence; the bare reference is used only when set, since -1
		// means none.
		if (transportOrder != null) {
			intent.putExtra("com.obrilio.android.intent.extra.REF_TRANSPORT_ORDER", transportOrder.getMessageDetailId());
			intent.putExtra("com.obrilio.android.intent.extra.REF_TRANSPORT_ORDER_VERSION", transportOrder.getVersion());
		}else if (transportOrderReference > -1) {
			intent.putExtra("com.obrilio.android.intent.extra.REF_TRANSPORT_ORDER", transportOrderReference);
			intent.putExtra("com.obrilio.android.intent.extra.REF_TRANSPORT_ORDER_VERSION", transportOrderVersion);
		}
		if (receiver != null) {
			intent.putExtra("result_receiver", receiver);
		}
		
		if (resultCopyFields != null) {
			// Result copy fields are sent as target:value pairs resolved from this form, not as
			// field names.
			intent.putExtra("copyfields", convertCopyFields(resultCopyFields));
		}

		if (workFlow != null) {
			intent.putExtra("workflowname", workFlow.getName());
		}
		return intent;
	}

	public void applyWorkflowState() {
		if (workFlow != null) {
			// transportOrder must be non-null whenever a workflow exists.
			workFlow.setState(transportOrder.getWorkFlowState());
		}

		refreshDoneButton();
		if (buttonWrapper != null) {
			buttonWrapper.setSubmitEnabled(!getReadOnly());
		}
		notifyOptionsReady();
	}

	public int getMaxDuration() {
		return maxDuration;
	}
	
	protected void initManagers(){
		if (getActivityContext() != null) {
			if (workFlow == null) {
				workFlow = Workflow.create(getActivityContext(), this);
			}
			if (options == null) {
				options = FormLauncher.create(getActivityContext(),
						this);
			}
		}
	}

	public final FormLauncher getOptions() {
		return options;
	}

	public final QuestionRecord getRecord() {
		return record;
	}

	public final void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public final String getSubmitLabel() {
		return submitLabel;
	}

	/**
	 * True only for an unlocked order that has children.
	 */
	@Override
	public boolean isCustomizable() {
		// Show customize if the transportorder is not locked.
		return transportOrder != null && !transportOrder.isStateLocked() ? transportOrder.hasChildren() : false;
	}

	@Override
	public boolean isAutoOpen() {
		// Auto open when the transport order is locked.
		return transportOrder != null ? transportOrder.isStateLocked() : false;
	}

	public int getTransportOrderReference() {
		return transportOrderReference;
	}

	@Override
	public void onFinish() {
		// Reinitialize mOptions when the Options has been finished once.
		if (options != null && getActivityContext() != null && options.getName() != null) {
			// Reloaded by name so later use works on a new instance rather than the finished one.
			options = FormLauncher.load(getActivityContext(), options.getName(), this);
		}
		notifyOptionsReady();
	}
	
	/**
	 * Currently the first view of a recordform is used to identify
	 * this form by id.
	 * @return
	 */
	public String getUserCode() {
		String user = null;
		// The first view must be a UserChoiceFieldView, or the cast throws ClassCastException.
		if (formBody != null && formBody.viewRegistry.getLabelViews().size() > 0) {
			UserChoiceFieldView view = formBody.viewRegistry.getLabelViews().get(0);
			if (view != null) {
				user = view.getUserCode();
			}
		}
		return user;
	}
	
	/** 
	 * Method returns the readonly status. True if the manager is readonly
	 * @return True for readonly forms.
	 */
	@Override
	public boolean getReadOnly() {
		// A locked transport order makes the form read-only, which also disables submit.
		return super.getReadOnly() ||
				(transportOrder != null && transportOrder.isStateLocked());
	}
	
}
