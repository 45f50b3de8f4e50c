package com.obrilio.android.t3.forms.formmodel;

import android.util.Log;

import com.obrilio.android.lib.messaging.providers.JustificationMessage;
import com.obrilio.android.lib.messaging.providers.OrderItem;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.forms.parser.FieldTarget;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Represents a single 'record' node instance. For now, simply a collection of
 * fields with a name.
 * 
 */
public final class QuestionRecord implements FieldTarget {

    /**
     * Fields keep the order they were added in, which is document order during parsing.
     */
    private final List<QuestionField> fields;
    private String name;
    private int recordId;
    private boolean forwardFill;
    private boolean noDuration = false;
    private boolean noActivity = false;

    /**
     * Instances are created only through parse.
     */
    private QuestionRecord() {
        fields = new Vector<QuestionField>();
    }

    // -----------------
    // ActionTarget API
    // -----------------

    /*
     * (non-Javadoc)
     * @see
     * com.obrilio.android.forms.parser.ActionTarget#setAttribute(java.lang
     * .String, java.lang.String)
     */
    @Override
    public void setAttribute(String name, String value) {
        // "name" and "recordid" are matched case-sensitively, while the flag names are not. A flag
        // is set only when its value is exactly "true".
        if (name.equals("name"))
            this.name = value;
        else if (name.equals("recordid"))
            this.recordId = Integer.parseInt(value);
        else if (name.equalsIgnoreCase("forwardfill"))
            this.forwardFill = value.equals("true");
        else if (name.equalsIgnoreCase("noactivity"))
            this.noActivity = value.equals("true");
        else if (name.equalsIgnoreCase("noduration"))
            this.noDuration = value.equals("true");
        else
            Log.e("QPRecord", "Unused attribute: " + name + "=" + value);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.obrilio.android.forms.parser.FieldTarget#addField(com.obrilio.
     * android.t3.forms.formmodel.QuestionField)
     */
    @Override
    public void addField(QuestionField field) {
        fields.add(field);
    }

    // ---------
    // Accessors
    // ---------

    public int getRecordId() {
        return recordId;
    }

    public String getName() {
        return name;
    }

    /**
     * Get the list of fields contained within this record.
     */
    public List<QuestionField> getFields() {
        // This returns the live list, so changes made through it change the record.
        return fields;
    }

    /**
     * The first field with the given name wins. A null name returns null without a warning.
     */
    public QuestionField findField(String fieldName) {
        if (fieldName != null) {
            for (QuestionField f : fields) {
                if (f.getName() != null && f.getName().equals(fieldName)) {
                    return f;
                }
            }

            Log.w("QPRecord", "Field not found: " + fieldName);
        }

        return null;
    }

    public boolean isForwardFill() {
        return forwardFill;
    }

    public boolean isNoDuration() {
        return noDuration;
    }

    public boolean isNoActivity() {
        return noActivity;
    }

    // ------------------------------------------------------------------------

    private void initFields(QuestionPathOperations qpService) {
        // A record with no fields is allowed but logged.
        if (fields.size() < 1) {
            Log.w("QPRecord", "No fields to initialize!");
        } else {
            for (QuestionField field : fields) {
                // if we should be filled with data, do it
                field.applyInitializer(qpService);
            }
        }
    }

    // ----------------
    // Static Methods
    // ----------------

    /**
     * Create a new Record object from the given record
     * 
     * @param recordNode One XML node from a QP form
     * @return new Record instance
     */
    public static QuestionRecord parse(Node recordNode,
            QuestionPathOperations qpService) {

        // The result is null only for a null node. After a QuestionPathException, the partly
        // parsed record is still returned, with its initializers not applied.
        if (recordNode == null) {
            Log.e("QPRecord", "Error parsing record, node is empty");
            return null;
        }

        QuestionRecord record = null;
        try {
            record = new QuestionRecord();
            new RecordNodeParser(qpService).parseNode(recordNode, record);

            // Initializers run after all attributes and fields are parsed, so each field already
            // knows its initializer and any explicit value.
            record.initFields(qpService);

        } catch (QuestionPathException qpe) {
            Log.e("QPRecord", "Error parsing record", qpe);
        }

        return record;
    }

    /**
     * For each field in this record 'r', build an OrderItem and add it to the
     * provided JustificationMessage.
     * 
     * @param jbo the JustificationMessage which these OrderItems will fill
     */
    public void addOrderItems(JustificationMessage jbo) {
        // Turn fields into order items!
        for (QuestionField qf : fields) {
            // Collect results
            OrderItem o = qf.toOrderItem();
            // Fields whose order item could not be built are skipped, so the message can hold
            // fewer items than the record has fields.
            if (o != null) {
                jbo.addOrderItem(o);
            } else {
                Log.e("QPRecord", "OrderItem was null! " + qf.getName());
            }
        }
    }
}
