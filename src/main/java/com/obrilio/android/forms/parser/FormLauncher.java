/*
 * Builds and holds the options menu for a record form. load() reads a named option definition from
 * the question path provider and parses its XML. 'item' elements become OptionView instances, and
 * 'condition' elements are evaluated against the record form, with their children parsed only when
 * the condition is true. create() skips parsing; it adds a reply option, plus an abort option when
 * the transport order's tree is active. getOptions() combines the parsed options with the optional
 * save-all, reply and abort entries.
 */
package com.obrilio.android.forms.parser;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;

import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.forms.views.OptionsDialog;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FormLauncher {
	
	/**
	 * Options from the XML in document order; an option already present according to equals is not
	 * added again.
	 */
	private final List<OptionView> parsedOptions = new ArrayList<OptionView>();
	private final String name;
	/**
	 * Root of the parsed XML, kept for refresh(). It is null for launchers built by create(), and
	 * refresh() then does nothing.
	 */
	private final Node optionsNode;
	private Dialog dialog;
	final RecordForm recordForm;
	Activity activity;
    private OptionView saveAllOption;
	private OptionView replyOption;
	private OptionView abortOption;
    static int currentLanguage;  // the current option language, set by showOptions() and by each OptionView
	
	private FormLauncher(Activity activity, Cursor formData, RecordForm recordForm) {
		this.recordForm = recordForm; 
		this.activity = activity;
		name = formData.getString(formData.getColumnIndex("name"));
		String xml = formData.getString(formData.getColumnIndex("body"));
		Node doc = Utilities.parseXml(xml);
		optionsNode = doc;
		
		parseOptions(doc.getChildNodes());
	}
	
	private FormLauncher(Activity activity, RecordForm recordForm) {
		this.recordForm = recordForm;
		this.activity = activity;
		name = null;
		optionsNode = null;

        addReplyOption();
        
        if(recordForm.getTransportOrder().isTreeActive())
        	addAbortOption();
	}

    public String getName() {
        return name;
    }
	
	private void parseOptions(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			final Node xmlOption = nodes.item(i);
			if(xmlOption.getNodeName().equals("item")) {
				OptionView option = OptionView.parse(xmlOption, this); 
				// A null option means the type attribute was missing or unrecognized, and it is
				// skipped.
				if(option != null && parsedOptions.indexOf(option) == -1) {
					parsedOptions.add(option);
				}
			} else if(xmlOption.getNodeName().equals("condition")) {
				ConditionParser condition = new ConditionParser(recordForm); 
				setAttributes(xmlOption, condition);
				// A false condition drops its whole subtree. Nested conditions recurse, so every
				// enclosing condition must hold for an item to appear.
				if(condition.evaluate()) {
					parseOptions(xmlOption.getChildNodes());
				}
			}
		}
	}
	
	protected static void setAttributes(Node node, ActionTarget target) {
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node att = attributes.item(i);
			target.setAttribute(att.getNodeName(), att.getNodeValue());
		}
	}
	
	/**
	 * Display options menu
	 */
	public void showOptions(final int language, Activity activity) {
        FormLauncher.currentLanguage = language;
        OptionsDialog.show(activity, getOptions());
	}


    /**
     * Creates the list of available options for this transport order
     * @return an array list of OptionView elements
     */
    public ArrayList<OptionView> getOptions() {
        // The order is fixed: parsed options first, then save-all, reply and abort when each is
        // set.
        ArrayList<OptionView> optionList = new ArrayList<OptionView>();
        optionList.addAll(parsedOptions);
        if (saveAllOption != null) optionList.add(saveAllOption);
        if (replyOption != null) optionList.add(replyOption);
        if (abortOption != null) optionList.add(abortOption);
        return optionList;
    }

	/**
	 * Returns null for a null name, a null cursor or no matching row. Only the first row is used,
	 * and the cursor is closed in finally after the constructor has read it.
	 */
	public static FormLauncher load(Activity activity, String formName, RecordForm recordForm) {
		if(formName != null) {
			Cursor cursor = activity.getContentResolver().query(
					QuestionPathContract.optionUri, 
					null, 
					"name=?",
					new String[]{formName}, 
					null);
			if(cursor != null) {
				try {
					if(cursor.moveToFirst()) {
						return new FormLauncher(activity, cursor, recordForm);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

    /**
     * Replaces any earlier save-all option; clearSaveAllOption removes it from later getOptions
     * results.
     */
    public void addSaveAllOption(int transportOrderId) {
        saveAllOption = new SaveAllOption(this, this, activity.getString(StringIds.title_option_saveall), "saveAllOption", transportOrderId);
    }

    public void clearSaveAllOption() {
        saveAllOption = null;
    }

	public void addAbortOption() {
	    abortOption = new AbortOption(this, activity.getString(StringIds.title_abort_option), "abortOption");
    }

	public void addReplyOption() {
		replyOption = new ReplyOption(this, this, activity.getString(StringIds.menu_reply), "saveAllOption");
	}

	public static FormLauncher create(Activity activity, RecordForm recordForm) {
		return new FormLauncher(activity, recordForm);
	}
	
	/**
	 * Parses the stored options again, so their conditions see the current form values.
	 */
	public void refresh() {
		if (optionsNode != null) {
			// Clearing first keeps earlier results from staying in the list, since parseOptions
			// only appends.
			parsedOptions.clear();
			parseOptions(optionsNode.getChildNodes());
		}
	}

	public void dismissDialog() {
		if (dialog != null) dialog.dismiss();
	}


}
