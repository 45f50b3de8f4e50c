/*
 * Collects the content URIs of the question path provider and a few column-name maps. Each URI is
 * the provider authority plus one path segment naming a table, a view-like target or a SQL join,
 * and the provider decides how each segment is handled. The maps are filled once, when the class
 * is loaded.
 */
package com.obrilio.android.lib.questionpath.providers;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public final class QuestionPathContract implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.obrilio.android.t3.providers.QuestionPathContentProvider");
    public static final Uri listNameUri = Uri.withAppendedPath(contentUri, "listName");
    /**
     * The whole join expression, spaces included, is appended as a single encoded path segment.
     * ListNameItem queries it with no question path id and selects listName.ID.
     */
    public static final Uri listNameJoinUri = Uri.withAppendedPath(contentUri, "listName JOIN questionPath ON questionPath.ID = listName.QP_ID");
    public static final Uri listEntryUri = Uri.withAppendedPath(contentUri, "listEntry");
    public static final Uri listJoinEntryUri = Uri.withAppendedPath(contentUri, "listJoinEntry");
    public static final Uri formUri = Uri.withAppendedPath(contentUri, "form");
    public static final Uri recordUri = Uri.withAppendedPath(contentUri, "record");
    public static final Uri workflowUri = Uri.withAppendedPath(contentUri, "workflow");
    public static final Uri optionUri = Uri.withAppendedPath(contentUri, "option");
    public static final Uri variableUri = Uri.withAppendedPath(contentUri, "variable");
    /**
     * Like the listName join, this segment carries a literal join, here on variable.qpId.
     */
    public static final Uri variableJoinUri = Uri.withAppendedPath(contentUri, "variable JOIN questionPath ON questionPath.ID = variable.qpId");
    public static final Uri allVariableUri = Uri.withAppendedPath(contentUri, "all_variable");
    public static final Uri systemVariableUri = Uri.withAppendedPath(contentUri, "systemVariable");
    public static final Uri formJoinRecordUri = Uri.withAppendedPath(contentUri, "formjoinrecord");
    public static final Uri formJoinOptionUri = Uri.withAppendedPath(contentUri, "formjoinoption");
    public static final Uri formJoinWorkflowUri = Uri.withAppendedPath(contentUri, "formjoinworkflow");
    public static final Uri questionPathUri = Uri.withAppendedPath(contentUri, "questionPath");
    public static final Uri iconUri = Uri.withAppendedPath(contentUri, "icon");
    /**
     * These are plain mutable HashMaps shared by all callers, so a change made through one
     * reference is seen everywhere.
     */
    public static final Map<String, String> formColumnMap = new HashMap();
    public static final Map<String, String> recordColumnMap = new HashMap();
    public static final Map<String, String> listNameColumnMap = new HashMap();
    public static final Map<String, String> variableColumnMap = new HashMap();

    static {
        formColumnMap.put("name", "name");
        formColumnMap.put("defaultValue", "value");
        // Both defaultValue and currentValue map to "value", so looking a key up from "value" is
        // not unique.
        formColumnMap.put("currentValue", "value");
        recordColumnMap.put("qpRecordId", "recordid");
        recordColumnMap.put("name", "name");
        listNameColumnMap.put("name", "name");
        variableColumnMap.put("name", "name");
    }
}
