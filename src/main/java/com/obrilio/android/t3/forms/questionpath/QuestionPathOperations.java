/*
 * Declares the question path service's operations on forms, sessions, records and variables,
 * handed out through QuestionPathBinder. Forms are found by index or by name and come back as DOM
 * nodes. Callers here treat a null from loadFormNode as "no form for this id": AutoSaveService
 * gives up on the order, and TransportOrderForm passes the null on.
 */
package com.obrilio.android.t3.forms.questionpath;

import android.net.Uri;

import com.obrilio.android.lib.questionpath.IQuestionPathServiceListener;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;
import com.obrilio.android.forms.parser.RecordForm;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Operations of the QuestionPath service, handed out through QuestionPathBinder. Nodes are
 * org.w3c.dom nodes of the parsed form and record definitions.
 */
public interface QuestionPathOperations {

    FormSession putSession(int index, FormSession qpSession);

    void saveRecordUri(Uri uri, long messageTime);

    String getState();

    void setMessageTime(long messageTime);

    RecordForm getForm(int index, String formName, int formRefIndex);

    void setFormAt(Integer index, Integer formRef, RecordForm recordForm);

    void setFormId(Integer index);

    /**
     * Like startForm, reports loading progress to the given ProgressListener.
     */
    void resumeForm(String path, final String searchquery, ProgressListener listener);

    int getCurrentFormId();

    int getFormCount();

    String getSessionId();

    void removeForm(int index);

    Node getDocument();

    Node getRootNode();

    void startForm(String path, final String searchquery, ProgressListener listener);

    Node getNodeByIdentifier(String name);

    Node loadFormNode(int index);

    int getRecordCount();

    /**
     * Record Uris are added and removed together with a message time, the same pair that
     * saveRecordUri takes.
     */
    void addRecordUri(Uri recordUri, long messageTime);

    void removeRecordUri(Uri savePath, long messageTime);

    /**
     * Throws QuestionPathException rather than returning null.
     */
    Node getSessionNode() throws QuestionPathException;

    void setVariable(String name, String value);

    String resolveVariable(String value);

    Node loadFormNodeByName(String formName);

    String getVariable(String name);

    Map<String, ListEntryItem> getProviderMap(String type);

    void addListener(IQuestionPathServiceListener client);

    void removeListener(IQuestionPathServiceListener listener);

    /**
     * Each SignOnUser's index is 1 for a signed-on user and 0 otherwise, and its toString gives
     * the name shown.
     */
    List<SignOnUser> getFormList();
}
