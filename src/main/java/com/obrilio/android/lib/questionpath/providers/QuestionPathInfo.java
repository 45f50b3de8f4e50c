/*
 * Immutable holder of a question path's id, name and version read from a JSON object. The
 * constructor throws JSONException when the ID, name or version key is missing or cannot be
 * converted.
 */
package com.obrilio.android.lib.questionpath.providers;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPathInfo {
    private final Long id;
    private final String name;
    private final String version;

    public QuestionPathInfo(JSONObject jsonObject) throws JSONException {
        this.id = Long.valueOf(jsonObject.getLong("ID"));
        this.name = jsonObject.getString("name");
        this.version = jsonObject.getString("version");
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        return this.version;
    }
}
