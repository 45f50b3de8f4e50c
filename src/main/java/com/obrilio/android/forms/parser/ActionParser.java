/*
 * Turns the attributes of one action node into a single Executable. The "type" attribute picks the
 * class, and many types preset some of its attributes. Attributes that arrive before "type" are
 * dropped, as are those after an unknown first type. A second "type" replaces the action, losing
 * what was already set on it. Form navigation types build a QPIntent for IntentAction.
 */
package com.obrilio.android.forms.parser;

import android.util.Log;

import com.obrilio.android.t3.forms.actions.CancelTransportOrderAction;
import com.obrilio.android.t3.forms.actions.DebugAction;
import com.obrilio.android.t3.forms.actions.DriverAction;
import com.obrilio.android.t3.forms.actions.Executable;
import com.obrilio.android.t3.forms.actions.FieldSetAction;
import com.obrilio.android.t3.forms.actions.IntentAction;
import com.obrilio.android.t3.forms.actions.MessageAction;
import com.obrilio.android.t3.forms.actions.MessageDetailAction;
import com.obrilio.android.t3.forms.actions.ErrorAction;
import com.obrilio.android.t3.forms.actions.ResetAction;
import com.obrilio.android.t3.forms.actions.SaveSubordersAction;
import com.obrilio.android.t3.forms.actions.SetFlagAction;
import com.obrilio.android.t3.forms.actions.VariableAction;
import com.obrilio.android.t3.forms.actions.ViewFileAction;
import com.obrilio.android.t3.forms.actions.VisibilityAction;

/**
 * A parser for an action expression.
 *
 * The "type" attribute creates the action; all other attributes are passed on to it.
 */
public class ActionParser implements ActionTarget {

	/**
	 * Stays null until a recognized type arrives, and getAction then returns null.
	 */
	private Executable action;
	private final FormView form;

	public ActionParser(FormView form) {
		this.form = form;
	}

	@Override
	public void setAttribute(String name, String value) {

		if (name.equals("type")) {
			// Each navigation type uses its own name as the intent action, matching an action that
			// ActionReceiver's filter registers. The IntentAction flag is true only for subform
			// and newform here.
			if (value.equals("cloneform")) {
				QPIntent intent = new QPIntent();
				intent.setAction(value);
				action = new IntentAction(form, intent, false);
			} else if (value.equals("switchform")) {
				QPIntent intent = new QPIntent();
				intent.setAction(value);
				action = new IntentAction(form, intent, false);
			} else if (value.equals("refreshform")) {
				QPIntent intent = new QPIntent();
				intent.setAction(value);
				action = new IntentAction(form, intent, false);
			} else if (value.equals("subform")) {
				QPIntent intent = new QPIntent();
				intent.setAction(value);
				action = new IntentAction(form, intent, true);
			} else if (value.equals("newform")) {
				QPIntent intent = new QPIntent();
				intent.setAction(value);
				action = new IntentAction(form, intent, true);
			} else if (value.equals("setvariable")) {
				action = new VariableAction(form);
			} else if (value.equals("setfield")) {
				action = new FieldSetAction(form);			
			} else if (value.equals("refuseform")) {
				action = new ErrorAction(form);
			} else if (value.equals("logonuser")) {
				// logonuser, logoffuser and switchuser differ only in the number (1, 0, 1) and
				// flag (false, false, true) given to DriverAction.
				action = new DriverAction(form, 1, false);
			} else if (value.equals("logoffuser")) {
				action = new DriverAction(form, 0, false);
			} else if (value.equals("switchuser")) {
				action = new DriverAction(form, 1, true);
			} else if (value.equals("message")) {
				action = new MessageAction(form);
			} else if (value.equals("debug")) {
				action = new DebugAction(form);
			} else if (value.equals("java")) {
				// The JAVA action is not supported in this version.
				throw new UnsupportedOperationException("JAVA action not supported in this version");
			} else if (value.equals("selectcomponent")) {
				// And neither is the SELECTCOMPONENT action.
				throw new UnsupportedOperationException("SELECTCOMPONENT action not supported in this version");
			} else if (value.equals("hidesavebuttons")) {
				// hidesavebuttons passes false to SetFlagAction and showsavebuttons passes true.
				action = new SetFlagAction(form, false);
			} else if (value.equals("showsavebuttons")) {
				action = new SetFlagAction(form, true);
			} else if (value.equals("savesuborders")) {
				action = new SaveSubordersAction(form);
			} else if (value.equals("version")) {
				// The preset message and a timeout of "-1" can still be overridden by later
				// "message" or "timeout" attributes on the node, which reach the action through
				// the final branch.
				action = new MessageAction(form);
				action.setAttribute("message", "T3 1.0.0");
				action.setAttribute("timeout", "-1");
			} else if (value.equals("executeattachments")) {
				QPIntent intent = new QPIntent();
				// The intent action differs from the type value, and the current form's name is
				// sent in the "currentForm" extra.
				intent.setAction("executeAttachments");
				intent.putExtra("currentForm", form.formName);
				action = new IntentAction(form, intent, true);
			} else if (value.equals("setvisibility")) {
				// The defaults (empty element, visible "0") are set at creation, so element or
				// visible attributes arriving later override them.
				action = new VisibilityAction(form);
				// Set the defaults
				action.setAttribute("element", "");
				action.setAttribute("visible", "0");
			} else if (value.equals("justifychildren")) {
				action = new MessageDetailAction(form);
			} else if (value.equals("deleteparentto")) {
				action = new CancelTransportOrderAction(form);
			} else if (value.equals("resetworkflow")) {
				action = new ResetAction(form);
			} else if (value.equals("view")) {
				action = new ViewFileAction(form);
			} else {
				// An unknown type only logs a warning; action keeps its earlier value, which is
				// null if no type was recognized yet.
				Log.w("QPAction", "Unknown action! " + value);
			}
		} else if (action != null) {
			action.setAttribute(name, value);
		}
	}

	public Executable getAction() {
		return action;
	}
}
