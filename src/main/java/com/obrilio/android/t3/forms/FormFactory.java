/*
 * Holds one lazily created, process-wide map from integer ids to RecordForm objects, so forms can
 * be stored, fetched and dropped by id.
 */
package com.obrilio.android.t3.forms;

import android.util.Log;
import android.util.SparseArray;

import com.obrilio.android.forms.parser.RecordForm;

public final class FormFactory {

	private static FormFactory instance;
	private final SparseArray<RecordForm> forms;

	private FormFactory() {
		forms = new SparseArray<RecordForm>();
	}

	public static FormFactory getInstance() {
		if (instance == null) {
			instance = new FormFactory();
			Log.i("FormFactory", "Instance newed");
		}
		return instance;
	}

	public void addForm(int id, RecordForm form) {
		forms.append(id, form);
	}

	public RecordForm getForm(int id) {
		// Returns null when no form is stored under this id.
		return forms.get(id);
	}
	
	public void removeForm (int id) {
		forms.remove(id);
	}
}
