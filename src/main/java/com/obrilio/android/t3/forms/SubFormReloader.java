package com.obrilio.android.t3.forms;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.w3c.dom.Node;

/**
 * Mechanism to restore subforms back into a QuestionPathOperations.
 * 
 * The subforms listed in the saved session are recreated on construction.
 * Then, {@link #restoreSubForms()} can be called with this object to add the
 * created RecordForm objects back into the provided QuestionPathOperations,
 * with values filled in for their fields.
 * 
 */
public class SubFormReloader {

    private final QuestionPathOperations parser;
    private final SharedPreferences prefs;
    private final int savedSessionId;
    private final int subformCount;
    private final Map<String, ArrayList<RecordForm>> subforms;

    public SubFormReloader(Context context, SourceParameter orderSource,
            QuestionPathOperations parser) {
        this.parser = parser;
        prefs = context.getSharedPreferences("saved_sessions", Context.MODE_PRIVATE);
        // If the preferences are absent, both values default to 0, so the loop below never runs
        // and restoreSubForms has nothing to restore.
        savedSessionId = prefs.getInt("saved_session_id", 0);
        subformCount = prefs.getInt("number_of_subforms", 0);

        subforms = new HashMap<String, ArrayList<RecordForm>>();
        for (int i = 0; i < subformCount; i++) {
            ArrayList<RecordForm> rfs = new ArrayList<RecordForm>();
            // Subform names are stored under keys "subform 0", "subform 1", and so on. A missing
            // key gives an empty name.
            String qpSubForm = prefs.getString("subform " + i, "");

            Node subformNode = parser.loadFormNodeByName(qpSubForm);
            if (subformNode != null) {
                rfs.add((RecordForm) FormView.createForm(parser, context, subformNode,
                        orderSource, savedSessionId, null, null, true));
            }
            // The entry is stored even when the node was null, leaving an empty
            // list that restoreSubForms skips. A repeated name replaces the earlier entry.
            subforms.put(qpSubForm, rfs);
        }
    }

    /**
     * For each recreated form, this reads the saved record id and then each field value keyed by
     * that id. It fills the fields before handing the form back, so setFormAt receives filled-in
     * fields.
     */
    public void restoreSubForms() {
        for (Iterator<Entry<String, ArrayList<RecordForm>>> it = subforms
                .entrySet().iterator(); it.hasNext();) {

            Entry<String, ArrayList<RecordForm>> entry = it.next();

            /* For each RecordForm in this subform.. */
            for (RecordForm o : entry.getValue()) {

                // Retrieve the saved record id of this RecordForm
                int recordId;
                String key = String.format("Form:%s;RecordForm:%s;Ref", entry
                        .getKey(), o.getRecord().getName());
                // A missing reference gives -1, which is then used both in the field keys and as
                // the setFormAt id.
                recordId = prefs.getInt(key, -1);

                for (QuestionField qf : o.getRecord().getFields()) {

                    // Retrieve the saved QuestionField value
                    String fieldKey = String.format(Locale.US,
                            "Field:%s;Form:%s;RecordForm:%s;Reference:%d;",
                            qf.getName(), entry.getKey(), o.getRecord()
                                    .getName(), recordId);
                    // A missing value becomes "" rather than null, which overwrites any value set
                    // from an initializer.
                    String value = prefs.getString(fieldKey, "");
                    qf.setValue(value);
                }

                // Load the restored RecordForm back into the QPSvc.
                parser.setFormAt(savedSessionId, recordId, o);
            }
        }
    }
}
