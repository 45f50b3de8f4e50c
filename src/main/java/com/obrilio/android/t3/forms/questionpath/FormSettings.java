/*
 * Holds a form's settings as a string map filled with defaults at construction, plus the
 * SourceParameter kept both as a typed field and as its string under "Source". setSource updates
 * both, while setSetting("Source", ...) changes only the string.
 */
package com.obrilio.android.t3.forms.questionpath;

import com.obrilio.android.lib.questionpath.providers.SourceParameter;

import java.util.HashMap;
import java.util.Map;

public class FormSettings {

    /**
     * Null, so getSetting("SaveLabel") returns null by default, the same result as for a key that
     * was never put.
     */
    public static final String NO_SAVE_LABEL = null;

    /**
     * String representation of the SourceParameter object, indicating that no source has been explicitly
     * defined.
     */
    public static final String SOURCE_NULL = SourceParameter.NULL.toString();

    private SourceParameter source = SourceParameter.NULL;
    private final Map<String, String> settings = new HashMap<String, String>();

    public FormSettings() {
        // initialize all values and leave them on default settings
        settings.put("SaveLabel", NO_SAVE_LABEL);
        settings.put("StoreRecord", "true");
        settings.put("ReturnRecordAtCancel", "true");
        settings.put("SubFormsAllowed", "true");
        // Keys are matched exactly, so this one must be read with its lower-case spelling.
        settings.put("cancelallowed", "true");
        settings.put("SaveLabelType", "0");
        settings.put("Source", SOURCE_NULL);
        settings.put("Root", "false");
    }

    public void setSetting(String key, String value) {
        settings.put(key, value);
    }

    public String getSetting(String key) {
        return settings.get(key);
    }

    public SourceParameter getSource() {
        return source;
    }

    public void setSource(SourceParameter source) {
        this.source = source;
        setSetting("Source", source.toString());
    }

}
