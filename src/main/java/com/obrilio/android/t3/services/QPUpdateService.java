/*
 * Imports a question path from a zip archive into the question path content provider, copies its
 * list files and image resources to the device, and then removes every other stored question path.
 * An UPDATE_QP intent starts the work: the archive comes from the intent data, from a
 * "qp_zip_path" extra, or from a URL that the messaging helper fetches. The archive is read twice,
 * first for questionpath.xml to create the database rows and then for lists and resources, because
 * the resources need the new question path id. After import, forms that declare logon, logoff or
 * switch user actions get a matching variable, and their record is flagged noactivity. Progress
 * goes to the caller's ResultReceiver as code 0 with an "info" string, and completion goes as code
 * 1.
 */
package com.obrilio.android.t3.services;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;

import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.EventMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;
import com.obrilio.android.lib.questionpath.providers.ListNameItem;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.providers.QuestionPathContentProvider;
import com.obrilio.android.t3.settings.QpBinderIntentService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Runs as an intent service that waits for a QuestionPathOperations binder; onServiceReady is
 * called with that binder, and onBindFailed is called when binding fails.
 */
public class QPUpdateService extends QpBinderIntentService {
    public QPUpdateService() {
        super("QPUpdateService");
    }

    /**
     * Column order matters: both convertFormsForAction variants read the cursor by index, so 0 is
     * the record body, 1 the record ID, 2 the form name and 3 the form body.
     */
    private static final String[] FORM_COLUMNS = { "record.body", "record.ID", "form.name", "form.body" };

    /**
     * Compared with equals against a DOM node name in insertIcons, so only child elements named
     * exactly "image" count as icon images.
     */
    private static final Object IMAGE_TAG = "image";

    @Override
    protected void onServiceReady(Intent intent, QuestionPathOperations binder) {
        // Home base request: stores the receiver and asks the messaging helper for the
        // "/questionpath" resource, passing a QPItemsCallback built from this service.
        if (intent.getAction().equals("com.obrilio.android.intent.action.ACTION_GET_HOMEBASE_QP")) {
            Log.i("QPUpdateService","Requesting home base question paths");
            // Stored in the field so that reportInfo and processUri can reach the caller later,
            // including from callbacks.
            resultReceiver = intent.getParcelableExtra("resultreceiver"); 
            MessagingServiceHelper.genericGetStored(this, 0,0, "/questionpath", null, null, false, new QPItemsCallback(this));
            
        }else if (intent.getAction().equals("com.obrilio.android.intent.action.UPDATE_QP")) {
            Log.i("QPUpdateService","Starting the update service");
            // processUri measures the total duration from this value, so it has to be set before
            // any path that leads to processUri.
            startTime = SystemClock.elapsedRealtime();
            resultReceiver = intent.getParcelableExtra("resultreceiver"); 
            // The archive location is picked in order: intent data first, then the "qp_url" extra
            // to download, and otherwise the "qp_zip_path" extra parsed as a URI.
            if (intent.getData() != null) {
                processUri(intent.getData(), binder);
            }else{
                if(intent.hasExtra("qp_url")){
                   // The download runs through the messaging helper; the callback receives this
                   // service and the binder so the update can continue once the data arrives.
                   MessagingServiceHelper.genericGetStored(this, 0,0, intent.getStringExtra("qp_url"), null, null, true, new QPDownloadCallback(this, binder));
                }else{
                   processUri(Uri.parse(intent.getStringExtra("qp_zip_path")), binder);
                }
            }
        }
    }

    private long startTime;

    /**
     * Runs the full update for one archive URI: database import, resource extraction, removal of
     * other question paths, then the binder's message time, a duration report and the completion
     * result.
     */
    void processUri(Uri uri, QuestionPathOperations binder) {
        // The import must come first: it creates the question path row and its icon rows, which
        // give loadResources the id for the image directory and the list of expected image names.
        long questionPathId = unzipQuestionPath(uri);
        if (questionPathId >= 0) {
            Log.i("QPUpdateService","Question path updated into the DB using id: " + questionPathId);
            // A resource failure returns at once, so neither the duration report nor the result
            // code 1 is sent on this path.
            if (!loadResources(uri, questionPathId)) {
                Log.e("QPUpdateService","Error while loading resouces onto the device");
                return;
            }
            // Other question paths are removed only after the new one has fully loaded, so a
            // failed import leaves the earlier data in place.
            cleanupOtherQuestionPaths(questionPathId);
            
            // The binder may be null when the caller has none; then no message time is set.
            if(binder!=null){
                binder.setMessageTime(questionPathId);
            }
        } else {
            Log.e("QPUpdateService","Error while loading questionPath to db");
        }
        // Example: startTime 10000 and t2 12500 give "Update done. It took: 2500 milliseconds".
        long t2 = SystemClock.elapsedRealtime();
        String info = "Update done. It took: " + (t2 - startTime) + " milliseconds"; 
        reportInfo(info);
                        
        // Result code 1 with no data marks the end of the update; the progress messages from
        // sendInfo use code 0.
        if(resultReceiver!=null) resultReceiver.send(1, null);
    }    

    /**
     * Returns the new question path id, or -1 if the archive has no entry whose name starts with
     * "questionpath.xml" or if reading or importing throws.
     */
    private long unzipQuestionPath(Uri uri) {
        long questionpath = -1;
        try {
            Log.d("QPUpdateService","unzipping qp with uri:"+uri.toString());
            // The stream is opened here and again in loadResources, because a ZipInputStream can
            // only be read forward once.
            InputStream is = getContentResolver().openInputStream(uri);
            BufferedInputStream bufferedStream = new BufferedInputStream(is);
            ZipInputStream zis = new ZipInputStream(bufferedStream);
            try {
                ZipEntry entry;
                // Only the first matching entry is imported; the loop stops there, and every later
                // entry is left for loadResources.
                while ((entry = zis.getNextEntry()) != null) {
                    if (entry.getName().startsWith("questionpath.xml")) {
                        reportInfo("Loading question path to database");
                        // importQuestionPath reads from the zip stream directly; the read ends at
                        // the end of the current entry, so only questionpath.xml is consumed.
                        questionpath = importQuestionPath(this, zis);
                        break;
                    }
                }
            } finally {
                zis.close();
            }
        } catch (Exception e) {
            Log.e("QPUpdateService","Error while unzipping:", e);
        }
        return questionpath;
    }

    /**
     * Returns the per-question-path image folder inside the app's private "images" directory, for
     * example images/42 for id 42, and creates it if it is missing. Returns null if it cannot be
     * created, so callers have to check for null.
     */
    public static File getImageDirectory(Context context, long qpId) {
        File imageDir;
        File resourceDir = context.getDir("images", Context.MODE_PRIVATE);
        imageDir = new File(resourceDir, String.valueOf( qpId) + "/");
        // An existing directory is returned as it is; mkdirs is tried only when it is absent.
        if (imageDir.exists() == false) {
            if (imageDir.mkdirs() == false) {
                Log.e("QPUpdateService","Error creating QuestionPath directory " + imageDir.getAbsolutePath());
                imageDir = null;
            }
        }
        return imageDir;
    }

    /**
     * Walks every archive entry a second time. Lists go to processListsXml, and resource files
     * that match an icon row of this question path are written to the image directory. Returns
     * true only if the whole archive was read without an IOException.
     */
    private boolean loadResources(Uri uri, long qpId) {
        boolean success = false;
        try {
            // Names are removed from this list as they are saved, so whatever is left at the end
            // are icon rows with no matching file in the archive.
            ArrayList<String> listOfImageUrls = QuestionPathContentProvider.getUrlsByQpId(getContentResolver(), qpId);
            InputStream is = getContentResolver().openInputStream(uri);
            BufferedInputStream bufferedStream = new BufferedInputStream(is);
            ZipInputStream zis = new ZipInputStream(bufferedStream);
            try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // A list file must sit under "lists/" and end with ".xml"; any other file there
                // falls through to the final else and is only logged.
                if (entry.getName().startsWith("lists/") && entry.getName().endsWith(".xml")) {
                    reportInfo("Saving list items for list: '" + entry.getName() + "'");
                    // The entry is first buffered in memory, because FileUtilities reads from a
                    // separate stream and the text must then be decoded as ISO-8859-1.
                    byte[] buffer = new byte[4096];
                    ByteArrayOutputStream outputstream =new ByteArrayOutputStream();
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        outputstream.write(buffer, 0, len);
                    }
                    ByteArrayInputStream bais = new ByteArrayInputStream(outputstream.toByteArray());
                    String lists = FileUtilities.readTextWithEncoding( bais,  false, "ISO-8859-1");
                    processListsXml(getContentResolver(), qpId, lists);
                } else if (entry.getName().startsWith("resources/")) {
                    // Drops the "resources/" prefix so the name can be matched against the image
                    // list; for example "resources/truck.png" becomes "truck.png".
                    String imageName = entry.getName().replace("resources/","");
                    // remove returns false for a name that is not listed, and also for the second
                    // copy of a name that was already saved, so each listed image is written at
                    // most once.
                    if (listOfImageUrls.remove(imageName)) {
                        reportInfo(String.format(this.getString(StringIds.saving_resource_item_tt), entry.getName()));
                        File imageDir = getImageDirectory(getApplicationContext(), qpId);
                        File imageFile = new File(imageDir, imageName);
                        // The canonical path check skips names that leave the directory; for
                        // example "resources/../x.png" gives "../x.png", which resolves beside the
                        // qp folder rather than inside it.
                        if (imageDir != null && isInsideDirectory(imageDir, imageFile)) {
                            byte[] buffer = new byte[4096];
                            // An existing file of the same name is overwritten.
                            FileOutputStream outputstream = new FileOutputStream(imageFile);
                            try {
                                int len;
                                while ((len = zis.read(buffer)) != -1) {
                                    outputstream.write(buffer, 0, len);
                                }
                            } finally {
                                outputstream.close();
                            }
                        } else {
                            Log.e("QPUpdateService","Resource '" + entry.getName() + "' resolves outside of the image directory, skipped");
                        }
                    } else {
                        reportInfo(String.format(this.getString(StringIds.warning_icon_tt_does_not_have_a_database_entry), imageName));
                    }
                } else if (entry.getName().startsWith("questionpath.xml")) {
                    //Already processed
                } else {
                    Log.d("QPUpdateService","file purpose not found for the QP update for file:'" + entry.getName() + "'");
                }
                // Closing the entry moves the stream past any unread data, so the next
                // getNextEntry starts cleanly even for skipped entries.
                zis.closeEntry();
            }
            } finally {
                zis.close();
            }
            // Icons without a saved file are reported only as warnings below; they do not make the
            // method fail.
            success = true;
            for (String iconNotFound : listOfImageUrls) {
                String info = String.format(this.getString(StringIds.warning_icon_database_entry_tt_does_not_have_a_saved_icon),iconNotFound);
                reportInfo(info);
            }
        } catch (IOException ex) {
            Log.e("QPUpdateService","Error while unzipping:", ex);
        }
        return success;
    }

    /**
     * Appending the separator stops a sibling with a longer name from passing. With dir /images/7,
     * a file in /images/70 fails because "/images/70/..." does not start with "/images/7/".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Deletes the image folders of every question path except the given one, then deletes their
     * rows. The folders go first, because their ids come from the rows that are about to be
     * deleted.
     */
    private void cleanupOtherQuestionPaths(long currentQuestionPathId) {
        reportInfo( String.format(this.getString(StringIds.start_cleanup_for_all_question_paths_other_than_the_question_path_with_id_nn),currentQuestionPathId));
        final ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(QuestionPathContract.questionPathUri, new String[] { "ID" }, "ID !=?",
                new String[] { String.valueOf( currentQuestionPathId) }, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The ID is read as an int and widened to a long for the directory name.
                    long questionPathId = cursor.getInt(cursor.getColumnIndex("ID"));
                    //Delete images
                    File imageDir = getImageDirectory(getApplicationContext(), questionPathId);
                    if (imageDir.exists()) {
                        try {
                            // A false result from the recursive delete is reported as a failure to
                            // remove the directory; an IOException is logged and reported
                            // separately.
                            if(!FileUtilities.deleteRecursively(imageDir))
                                reportInfo( String.format(this.getString(StringIds.error_directory_tt_could_not_be_removed),imageDir.getAbsolutePath()));
                        } catch (IOException e) {
                            Log.e("QPUpdateService","Error while deleting the resource directory for qp dir:" +  questionPathId, e);
                            reportInfo(String.format(this.getString(StringIds.error_ioexception_while_removing_directory_tt),imageDir.getAbsolutePath()));
                        }
                    } else {
                        Log.w("QPUpdateService","Directory doesn't exist: " + imageDir.getAbsolutePath());
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // The rows are deleted whether or not their image folders were removed, and the number the
        // provider returns is reported.
        int nrRemoved = contentResolver.delete(QuestionPathContract.questionPathUri, "ID !=?",
                new String[] { String.valueOf( currentQuestionPathId) });
        reportInfo(String.format(this.getString(StringIds.a_total_of_nn_question_paths_were_removed),nrRemoved));
    }

    //Return the ID of the question path
    @SuppressWarnings("null")
    private long importQuestionPath(Context context, InputStream is) {
        // Returns the new question path id, or -1 if reading the stream fails before the header
        // row is inserted. Insertion order matters: records, workflows and options must exist
        // before insertForms looks up their ids by name, and forms and variables must exist before
        // convertActionForms.
        long questionPathId = -1;
        try {
            // Clears the active form before the new question path is stored.
            SystemVariables.getInstance(context).clearActiveForm();
            String xmldata = FileUtilities.readTextWithEncoding(is, false, "ISO-8859-1");
            // The header gives the title (from the root's "customer" attribute), the version and
            // the maximum duration; a header that fails to parse gives empty strings.
            String[] qpValues = parseQuestionPathHeader(xmldata);
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("title", qpValues[0]);
            values.put("qpVersion", qpValues[1]);
            values.put("maxDuration", qpValues[2]);
            values.put("qpActive", 1);
            Uri uri = QuestionPathContract.questionPathUri;
            // The new row's id comes from the last path segment of the returned URI and becomes
            // the qpId of every row inserted below.
            uri = contentResolver.insert(uri, values);
            questionPathId = ContentUris.parseId(uri);
            insertIcons(context.getContentResolver(), xmldata, questionPathId);
            // Each call parses the full XML again and inserts one row per matching element, with
            // the columns named in the given contract map.
            insertElements(QuestionPathContract.recordUri, context.getContentResolver(), xmldata, "recordtype", QuestionPathContract.recordColumnMap, questionPathId);  
            insertElements(QuestionPathContract.workflowUri, context.getContentResolver(), xmldata, "workflow", QuestionPathContract.listNameColumnMap, questionPathId);
            insertElements(QuestionPathContract.optionUri, context.getContentResolver(), xmldata, "options", QuestionPathContract.variableColumnMap, questionPathId);
            insertForms(context.getContentResolver(), questionPathId, xmldata);
            processListsXml(context.getContentResolver(), questionPathId, xmldata);
            insertVariables(context.getContentResolver(), questionPathId, xmldata);

            convertActionForms(context.getContentResolver(), questionPathId, this.resultReceiver);
            // An event message of this fixed type is stored synchronously, carrying the title, the
            // version and 1 for active.
            String messageType = "B0010003";
            EventMessage message = new EventMessage(messageType);
            DeviceBlock block = new DeviceBlock(0);
            block.addParameter(qpValues[0]);
            block.addParameter(qpValues[1]);
            block.addParameter(1);//Active
            message.addDeviceBlock(block);
            StoreMessageHelper.executeSync(this, new Message(message));
        } catch (FileNotFoundException fe) {
            Log.e("QPUpdateService","FileNotFoundException", fe);
        } catch (IOException ioe) {
            Log.e("QPUpdateService","IOException", ioe);
        }
        return questionPathId;
    }

    /**
     * Maps an action type found in form XML to the name of the variable that records which form
     * handles that action. HashMap iteration order is not fixed, so the actions are processed in
     * no set order.
     */
    private final static Map<String, String> ACTION_FORMS;
    static {
        ACTION_FORMS = new HashMap<String, String>();
        ACTION_FORMS.put("logoffuser", "logoffuser_form");
        ACTION_FORMS.put("logonuser", "logonuser_form");
        ACTION_FORMS.put("switchuser", "driver_change_form");
    }

    /**
     * Runs the action-form conversion for each entry of ACTION_FORMS through the content provider,
     * and reports progress to the given receiver. It is static, so it can run without a service
     * instance.
     */
    public static void convertActionForms(ContentResolver resolver, long questionPathId, ResultReceiver rec) {
        for (String action : ACTION_FORMS.keySet()) {
            convertFormsForAction(resolver, action, ACTION_FORMS.get(action), questionPathId, rec);
        }
    }

    /**
     * Finds the forms of one question path whose body declares the given action, stores the first
     * such form's name in the mapped variable, and sets noactivity="true" on the recordtype
     * element of each matching form's record.
     */
    private static void convertFormsForAction(ContentResolver resolver, String action, String variable, long questionPathId, ResultReceiver rec) {
        String selection = "form.body LIKE ? AND form.qpId =?";
        // The LIKE pattern only preselects rows; it needs the exact text <action type="..."> with
        // double quotes, and checkAttributeFromBody below confirms the match by parsing.
        String[] selectionArgs = { "%<action type=\"" + action + "\"%", String.valueOf( questionPathId) };
        Cursor c = resolver.query(QuestionPathContract.formJoinRecordUri, FORM_COLUMNS, selection, selectionArgs, null);
        
        if (c != null) {
            try {
                // No matching form counts as an error for that action, and is sent as info rather
                // than thrown.
                if (c.getCount() == 0) {
                    Log.e("QPUpdateService","ERROR. No forms with action type: " + action);
                    sendInfo("ERROR. No forms with action type: " + action, rec);
                    return;
                }
                while (c.moveToNext()) {
                    String recordbody = c.getString(0);
                    int recordId =c.getInt(1);
                    String value = c.getString(2);
                    // Column 3 is the form body; it is parsed to check that an action element
                    // really has the exact type.
                    if (checkAttributeFromBody(c.getString(3), "action", "type", action)) {
                        // addVariable inserts nothing if the variable already exists for this
                        // question path, so with several matching forms only the first form's name
                        // is stored.
                        if (addVariable(resolver, variable, value, questionPathId)) {
                            Log.i("QPUpdateService","WARNING. Added variable: " + variable + " with value: " + value + " to the database!");
                            sendInfo("WARNING. Added variable: " + variable + " with value: " + value + " to the database!",rec);
                        } else {
                            Log.i("QPUpdateService","Could not add variable: " + variable + " with value: " + value + " because it already existed");
                            sendInfo("Could not add variable: " + variable + " with value: " + value + " because it already existed",rec);
                        }                        
                        
                        // A form without a joined record body keeps only the variable step; no
                        // record is changed.
                        if(recordbody != null) {
                            // The new body is only the serialized recordtype element with
                            // noactivity="true", not the whole original document.
                            String newbody = setAttributeInBody(recordbody, "recordtype", "noactivity", Boolean.TRUE.toString());
                            Log.i("QPUpdateService","New body with changes: " + newbody);
                            boolean success = false;
                            if(newbody!= null){
                                ContentValues convertValues = new ContentValues();
                                convertValues.put("body", newbody);
                                Uri recordUri = ContentUris.withAppendedId(QuestionPathContract.recordUri, recordId);
                                int updated = resolver.update(recordUri,convertValues, null, null);
                                // The record is updated by its id; anything other than exactly one
                                // updated row is reported as a failed conversion.
                                if(updated==1){
                                   Log.i("QPUpdateService","Form: " + value + " was converted to a no-activity form because of action: " + action);
                                   sendInfo("Form: " + value + " was converted to a no-activity form because of action: " + action,rec);
                                   success = true;
                                }
                            }
                            if(!success){
                                Log.i("QPUpdateService","WARNING. Could not convert form: " + value + " to no-activity");
                                sendInfo("WARNING. Could not convert form: " + value  + " to no-activity",rec);
                            }
                        }
                    }else{
                        Log.i("QPUpdateService","variable: " + variable + " already exists. Form value: " + value + " ignored!");
                    }
                }    
                  
            } finally {
                c.close();
            }            
        }
    }
    
    
    /**
     * Inserts a variable with the same current and default value unless a row with that name
     * already exists for the question path. Returns false for an existing variable, and true once
     * the insert has been issued.
     */
    private static boolean addVariable(ContentResolver resolver, String variable, String value, long questionPathId) {
        String selection = "name =? AND qpId =?";
        String[] selectionArgs = { variable,  String.valueOf( questionPathId)};    
        Cursor cursor = resolver.query(QuestionPathContract.variableUri,null,selection,selectionArgs, null);
        if(cursor != null ){
            try{
                // Any existing row for the name and qpId blocks the insert, which keeps the
                // variable unique per question path.
                if(cursor.getCount() > 0){
                    return false;
                }
            }finally{
                cursor.close();
            }            
        }
        ContentValues values = new ContentValues();
        values.put("name", variable);
        values.put("qpId", questionPathId);
        values.put("currentValue", value);
        values.put("defaultValue", value);
        resolver.insert(QuestionPathContract.variableUri, values);
        
        return true;
    }
    
    //Static methods for converting forms directly on a database
    public static void convertActionForms(SQLiteDatabase qpDataBase, long questionPathId) {
        // Same conversion as the ContentResolver version, but it works directly on an open SQLite
        // database and sends no progress info.
        for (String action : ACTION_FORMS.keySet()) {
            convertFormsForAction(qpDataBase, action, ACTION_FORMS.get(action), questionPathId);
        }
    }


    /**
     * Mirrors the resolver variant; the join is written out here, linking form.recordId to
     * record.ID, so the qualified columns in FORM_COLUMNS and the selection resolve.
     */
    private static void convertFormsForAction(SQLiteDatabase qpDataBase, String action, String variable, long questionPathId) {
        String selection = "form.body LIKE ? AND form.qpId =?";
        String[] selectionArgs = { "%<action type=\"" + action + "\"%", String.valueOf( questionPathId) };

        final SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables("form JOIN record ON record.ID = form.recordId");
        Cursor c = query.query(qpDataBase, FORM_COLUMNS, selection, selectionArgs, null, null, null);

        if (c != null) {
            try {
                if (c.getCount() == 0) {
                    Log.e("QPUpdateService","ERROR. No forms with action type: " + action);
                    return;
                }
                while (c.moveToNext()) {
                    String recordbody = c.getString(0);
                    int recordId =c.getInt(1);
                    String value = c.getString(2);
                    if (checkAttributeFromBody(c.getString(3), "action", "type", action)) {
                        if (addVariable(qpDataBase, variable, value, questionPathId)) {
                            Log.i("QPUpdateService","WARNING. Added variable: " + variable + " with value: " + value + " to the database!");
                        } else {
                            Log.i("QPUpdateService","Could not add variable: " + variable + " with value: " + value + " because it already existed");
                        }                        
                        
                        if(recordbody != null) {
                            String newbody = setAttributeInBody(recordbody, "recordtype", "noactivity", Boolean.TRUE.toString());
                            Log.i("QPUpdateService","New body with changes: " + newbody);
                            boolean success = false;
                            if(newbody!= null){
                                ContentValues convertValues = new ContentValues();
                                convertValues.put("body", newbody);
                                // The record is updated by primary key in the "record" table;
                                // success still needs exactly one updated row.
                                int updated = qpDataBase.update("record", convertValues, "ID=?", new String[] { String.valueOf( recordId) });
                                if(updated==1){
                                   Log.i("QPUpdateService","Form: " + value + " was converted to a no-activity form because of action: " + action);
                                   success = true;
                                }
                            }
                            if(!success){
                                Log.i("QPUpdateService","WARNING. Could not convert form: " + value + " to no-activity");
                            }
                        }
                    }else{
                        Log.i("QPUpdateService","variable: " + variable + " already exists. Form value: " + value + " ignored!");
                    }
                }    
                  
            } finally {
                c.close();
            }            
        }
    }
    
    /**
     * Database-level twin of the resolver addVariable: it checks the "variable" table for the name
     * and qpId, and inserts a row only when none is found.
     */
    private static boolean addVariable(SQLiteDatabase qpDataBase, String variable, String value, long questionPathId) {
        String selection = "name =? AND qpId =?";
        String[] selectionArgs = { variable,  String.valueOf( questionPathId)};    
        Cursor cursor = qpDataBase.query("variable", null, selection, selectionArgs, null, null, null);
        if(cursor != null ){
            try{
                if(cursor.getCount() > 0){
                    return false;
                }
            }finally{
                cursor.close();
            }            
        }
        ContentValues values = new ContentValues();
        values.put("name", variable);
        values.put("qpId", questionPathId);
        values.put("currentValue", value);
        values.put("defaultValue", value);
        qpDataBase.insert("variable", "", values);
        
        return true;
    }


    /**
     * Parses an XML body and returns true if any element with the given tag has the attribute set
     * to exactly the given value. A parse or configuration error is logged and gives false.
     */
    private static boolean checkAttributeFromBody(String body, String tag, String attribute, String value) {
        try {
            InputSource is = new InputSource(new StringReader(body));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);

            // Searches all descendants, so an action element nested anywhere in the form body
            // counts.
            NodeList nl = doc.getElementsByTagName(tag);
            for (int i = 0; i < nl.getLength(); i++) {
                String attributeValue = ((Element) doc.getElementsByTagName(tag).item(i)).getAttribute(attribute);
                if (attributeValue != null) {
                    if (attributeValue.equals(value)) {
                        return true;
                    }
                }
            }

        } catch (ParserConfigurationException pce) {
            Log.e("QPUpdateService","Error while adding attribute:", pce);
        } catch (SAXException se) {
            Log.e("QPUpdateService","Error while adding attribute:", se);
        } catch (IOException ioe) {
            Log.e("QPUpdateService","Error while adding attribute:", ioe);
        } catch (TransformerFactoryConfigurationError tfce) {
            Log.e("QPUpdateService","Error while adding attribute:", tfce);
        }
        Log.i("QPUpdateService","checkAttributeFromBody returns false");
        return false;
    }

    /**
     * Sets an attribute on the first element with the given tag and returns that element
     * serialized to a string. Returns null if no such element exists or if parsing or transforming
     * fails.
     */
    private static String setAttributeInBody(String body, String tag, String attribute, String value) {
        try {
            InputSource is = new InputSource(new StringReader(body)); 
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            
            // Only the first matching element is changed; later elements with the same tag are
            // ignored.
            Element record = (Element)doc.getElementsByTagName(tag).item(0);
            if(record !=null){
                record.setAttribute(attribute, value);
                StringWriter writer = new StringWriter();
                Transformer t = TransformerFactory.newInstance().newTransformer();
                // The source is the element, not the document, so the returned text holds only
                // that element and its children.
                t.transform(new DOMSource(record),new StreamResult(writer));
                return  writer.toString();
            }
        } catch (ParserConfigurationException pce) {
            Log.e("QPUpdateService","Error while adding attribute:", pce);
        } catch (SAXException se) {
            Log.e("QPUpdateService","Error while adding attribute:", se);
        } catch (IOException ioe) {
            Log.e("QPUpdateService","Error while adding attribute:", ioe);
        } catch (TransformerConfigurationException tce) {
            Log.e("QPUpdateService","Error while adding attribute:", tce);
        } catch (TransformerFactoryConfigurationError tfce) {
            Log.e("QPUpdateService","Error while adding attribute:", tfce);
        } catch (TransformerException tce) {
            Log.e("QPUpdateService","Error while adding attribute:", tce);
        }        

        return null;
    }

    /**
     * Inserts one icon row per "image" child of each "icon" element, with the icon's name and a
     * file path under this question path's image directory.
     */
    private void insertIcons(ContentResolver resolver, String xmldata, long questionPathId) {
        String imageDir = getImageDirectory(getApplicationContext(), questionPathId).getAbsolutePath();
        Element refElement;
        InputSource is = new InputSource(new StringReader(xmldata));
        try {
            Node root;
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            refElement = db.parse(is).getDocumentElement();
            // Every "icon" element in the document is used, at any depth.
            NodeList recordtypes = refElement.getElementsByTagName("icon");
            for (int i = 0; i < recordtypes.getLength(); i++) {
                root = recordtypes.item(i);
                String iconName = root.getAttributes().getNamedItem("name").getNodeValue();
                NodeList children = root.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node imageNode = children.item(j);
                    if(imageNode.getNodeName().equals(IMAGE_TAG)){
                        //Image urls without an extension default to .png
                        String imageLocation = imageNode.getAttributes().getNamedItem("url").getNodeValue();
                        // A URL with no dot gets ".png" added, so "truck" becomes "truck.png";
                        // "truck.jpg" and "v1.2/truck" stay unchanged because each already has a
                        // dot.
                        if(!imageLocation.contains(".")) imageLocation += ".png";
                        ContentValues values = new ContentValues();
                        values.put("qpId", questionPathId);
                        values.put("name", iconName);
                        // The stored path is absolute, for example <images dir>/7/truck.png, the
                        // same folder that loadResources writes the image files into.
                        values.put("url", imageDir + "/" + imageLocation);
                        resolver.insert(QuestionPathContract.iconUri, values);
                    }
                }

            }
            return;
        } catch (SAXParseException err) {
            Log.e("QPUpdateService","SAXParseException: ", err);
        } catch (SAXException e) {
            Log.e("QPUpdateService","SAXException: ", e);
        } catch (IOException e) {
            Log.e("QPUpdateService","IOException: ", e);
        } catch (ParserConfigurationException e) {
            Log.e("QPUpdateService","ParserConfigurationException: ", e);
        }
    }

    /**
     * Inserts each "variable" element as a row whose current and default value both come from the
     * "value" attribute, and reports each insert as success or error by whether the provider
     * returned a URI.
     */
    private void insertVariables(ContentResolver resolver, long questionPathId, String xmldata) {
        InputSource is = new InputSource(new StringReader(xmldata));
        try {
            DocumentBuilder dbf = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Element refElement = dbf.parse(is).getDocumentElement();
            NodeList variables = refElement.getElementsByTagName("variable");
            for (int i = 0; i < variables.getLength(); i++) {
                Node root = variables.item(i);
                Node variableName = root.getAttributes().getNamedItem("name");
                Node value = root.getAttributes().getNamedItem("value");
                // Elements missing either "name" or "value" are skipped without a message.
                if(variableName!=null&&value!=null){
                    ContentValues values = new ContentValues();
                    values.put("name", variableName.getNodeValue());
                    values.put("qpId", questionPathId);
                    values.put("currentValue",  value.getNodeValue());
                    values.put("defaultValue",  value.getNodeValue());
                    Uri updated = resolver.insert(QuestionPathContract.variableUri, values);
                    if(updated != null){
                        reportInfo("Added variable: " + variableName.getNodeValue() + " with value: " + value.getNodeValue());
                    }else{
                        reportInfo("ERROR Adding variable: " + variableName.getNodeValue() + " with value: " + value.getNodeValue());                        
                    }
                }
            }
            return;
        } catch (SAXParseException err) {
            Log.e("QPUpdateService","SAXParseException: ", err);
        } catch (ParserConfigurationException e) {
            Log.e("QPUpdateService","ParserConfigurationException: ", e);
        } catch (SAXException e) {
            Log.e("QPUpdateService","SAXException: ", e);
        } catch (IOException e) {
            Log.e("QPUpdateService","IOException: ", e);
        }
    }

    /**
     * Reads the root element's customer, version and maxduration attributes into a three-entry
     * array in that order.
     */
    private static String[] parseQuestionPathHeader(String xmldata) {
        // These defaults are returned unchanged if parsing fails, so the title and version become
        // empty strings and the duration an empty string.
        String[] parseRoot = { "", "", "" };
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(xmldata.getBytes("ISO-8859-1"));
            DocumentBuilderFactory dfb = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dfb.newDocumentBuilder();
            Document doc = db.parse(is);
            Element n = doc.getDocumentElement();
            parseRoot[0] = n.getAttribute("customer");
            parseRoot[1] = n.getAttribute("version");
            // An absent maxduration reads as an empty string, which is stored as "0".
            if (!n.getAttribute("maxduration").equals(""))
                parseRoot[2] = n.getAttribute("maxduration");
            else
                parseRoot[2] = String.valueOf(0);
        } catch (ParserConfigurationException ex) {
            Log.e("QPUpdateService","ParserConfigurationException", ex);
        } catch (IOException ex) {
            Log.e("QPUpdateService","IOException", ex);
        } catch (SAXException ex) {
            Log.e("QPUpdateService","SAXException", ex);
        } catch (Exception e) {
            Log.e("QPUpdateService","Exception", e);
        }
        return parseRoot;
    }


    /**
     * Wraps an XML string in an InputSource and returns the result of processLists.
     */
    public static String processListsXml(ContentResolver contentResolver, long questionPathId, String xmldata) {
        InputSource is = new InputSource(new StringReader(xmldata));
        return processLists(contentResolver, questionPathId, is);
    }

    /**
     * Stores every "list" element as a list name, with its direct "listitem" children as entries.
     * Returns the name of the last list handled, or null if there were no lists or the last save
     * or id lookup failed.
     */
    public static String processLists(ContentResolver contentResolver, long questionPathId, InputSource is) {
        boolean success = true;
        ListNameItem parent = null;
        try {
            DocumentBuilder domBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = domBuilder.parse(is);

            // The search starts from the document, so list elements are found at any depth,
            // including a root that is itself a list.
            NodeList lists = doc.getElementsByTagName("list");
            if (lists.getLength() == 0) {
                lists = doc.getDocumentElement().getElementsByTagName("list");
            }

            for (int i = 0; i < lists.getLength(); i++) {
                Node list = lists.item(i);
                parent = new ListNameItem(list);
                // findOrCreateId returns -1 when the list name cannot be found or stored; then its
                // items are skipped and the result becomes failure.
                if (parent.findOrCreateId(questionPathId, contentResolver) != -1) {
                    NodeList children = list.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node child = children.item(j);
                        // Only element children named "listitem" are saved; whitespace text nodes
                        // and other children are passed over.
                        if (child.getNodeName().equals("listitem")) {
                            success = new ListEntryItem(child).save(parent.getId(), contentResolver);
                        }
                        // A failed item save stops that list's remaining items; the outer loop
                        // still goes on to the next list.
                        if (success == false)
                            break;
                    }
                } else {
                    success = false;
                }
            }
        } catch (SAXParseException e) {
            Log.e("QPUpdateService","SAXParseException", e);
        } catch (ParserConfigurationException e) {
            Log.e("QPUpdateService","ParserConfigurationException", e);
        } catch (SAXException e) {
            Log.e("QPUpdateService","SAXException", e);
        } catch (IOException e) {
            Log.e("QPUpdateService","IOException", e);
        }
        // success holds only the last outcome, so a later list that saves can turn an earlier
        // failure back into a non-null result.
        return parent != null && success ? parent.getName() : null;
    }

    //Inserts the forms of a question path
    public boolean insertForms(ContentResolver resolver, long questionPathId, String xmldata) {
        // Inserts one form row per "form" element, copying its attributes and resolving its record
        // type, workflow and options names to ids already stored for this question path.
        InputSource is = new InputSource(new StringReader(xmldata));

        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
            // Forms are taken from anywhere in the document, not only as direct children of the
            // root.
            NodeList forms = root.getElementsByTagName("form");
            for (int i = 0; i < forms.getLength(); i++) {
                Node form = forms.item(i);
                ContentValues values = new ContentValues();
                values.put("qpId", questionPathId);
                copyAttribute(values, form, "qpFormId", "formid");
                copyAttribute(values, form, "name", "name");
                copyAttribute(values, form, "title", "title");
                copyAttribute(values, form, "iconName", "icon");
                copyAttribute(values, form, "name", "name");
                // A reference whose name is not found (id -1) leaves the id column unset instead
                // of storing -1.
                if (form.getAttributes().getNamedItem("recordtype") != null) {
                    int id = findIdByName(QuestionPathContract.recordUri, resolver, form.getAttributes().getNamedItem("recordtype").getNodeValue(), questionPathId);
                    if (id >= 0) {
                        values.put("recordId", id);
                    }
                }
                if (form.getAttributes().getNamedItem("workflow") != null) {
                    int id = findIdByName(QuestionPathContract.workflowUri, resolver, form.getAttributes().getNamedItem("workflow").getNodeValue(), questionPathId);
                    if (id >= 0) {
                        values.put("workflowId", id);
                    }
                }
                if (form.getAttributes().getNamedItem("options") != null) {
                    int id = findIdByName(QuestionPathContract.optionUri, resolver, form.getAttributes().getNamedItem("options").getNodeValue(), questionPathId);
                    if (id >= 0) {
                        values.put("optionId", id);
                    }
                }
                // The whole form element is stored as its body, and this is the text that
                // convertFormsForAction later searches for action types.
                values.put("body", QuestionUtils.nodeToString(form));
                resolver.insert(QuestionPathContract.formUri, values);
                String formName  = form.getAttributes().getNamedItem("name").getNodeValue();
                String info = String.format(this.getString(StringIds.adding_new_form_to_database_with_name_tt),formName);
                reportInfo(info);
            }
            return true;
        } catch (SAXParseException err) {
            Log.e("QPUpdateService","SAXParseException: ", err);
        } catch (ParserConfigurationException e) {
            Log.e("QPUpdateService","ParserConfigurationException: ", e);
        } catch (SAXException e) {
            Log.e("QPUpdateService","SAXException", e);
        } catch (IOException e) {
            Log.e("QPUpdateService","IOException", e);
        } catch (TransformerException e) {
            Log.e("QPUpdateService","TransformerException", e);
        }

        return true;
    }

    //Insert many items of generic elements from a questionpath xml file.
    public void insertElements(Uri uri, ContentResolver resolver, String xmldata, String rootTag, Map<String, String> map, long questionPathId) {
        // Generic importer: for each element with the given tag, every map entry copies the
        // attribute named by the value into the column named by the key, then the qpId and the
        // serialized element are added.
        InputSource is = new InputSource(new StringReader(xmldata));
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
            NodeList elements = root.getElementsByTagName(rootTag);
            for (int i = 0; i < elements.getLength(); i++) {
                Node element = elements.item(i);
                ContentValues values = new ContentValues();
                // Attributes that are missing are left out of the row, so the provider default
                // applies to those columns.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    copyAttribute(values, element, entry.getKey(), entry.getValue());
                }
                values.put("qpId", questionPathId);
                values.put("body", QuestionUtils.nodeToString(element));
                resolver.insert(uri, values);
            }
            return;
        } catch (SAXParseException err) {
            Log.e("QPUpdateService","SAXParseException", err);
        } catch (ParserConfigurationException e) {
            Log.e("QPUpdateService","ParserConfigurationException", e);
        } catch (SAXException e) {
            Log.e("QPUpdateService","SAXException", e);
        } catch (IOException e) {
            Log.e("QPUpdateService","IOException", e);
        } catch (TransformerException e) {
            Log.e("QPUpdateService","TransformerException", e);
        }
    }

    /**
     * Copies one attribute into the row under the given column name and returns whether the
     * attribute was present.
     */
    private static boolean copyAttribute(ContentValues values, Node element, String key, String attribute) {
        boolean result = false;
        if (element.getAttributes().getNamedItem(attribute) != null) {
            values.put(key, element.getAttributes().getNamedItem(attribute).getNodeValue());
            result = true;
        }
        return result;
    }

    /**
     * Returns the ID of the first row with this name in the given question path, or -1 if none
     * matches or the query returns no cursor.
     */
    private static int findIdByName(Uri contentUri, ContentResolver resolver, String name, long qpId) {
        Cursor c = resolver.query(contentUri, new String[] { "ID" }, "name =? AND qpId =?",
                new String[] { name,  String.valueOf( qpId) }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }

    /**
     * Sends a progress message through the receiver from the current intent; nothing is sent or
     * logged when that receiver is null.
     */
    final void reportInfo(String info) {
        sendInfo(info, this.resultReceiver);
    }
    
    /**
     * Progress messages go out with result code 0 and the text under "info"; the log line is
     * written only when they are actually sent.
     */
    private static void sendInfo(String info, ResultReceiver resultReceiver) {
        if(resultReceiver!=null  && info!=null){
            Bundle resultData = new Bundle();
            Log.i("QPUpdateService",info);
            resultData.putString("info", info);
            resultReceiver.send(0, resultData);
        }        
    }
    /**
     * Receiver of the intent being handled, shared by reportInfo, processUri and
     * importQuestionPath; onServiceReady sets it for each intent.
     */
    ResultReceiver resultReceiver;  
    /**
     * On a binding failure only UPDATE_QP callers are told: they get an error text and then code
     * 1, so they still see the update end.
     */
    @Override
    protected void onBindFailed(Intent intent) {
        if (intent.getAction().equals("com.obrilio.android.intent.action.UPDATE_QP")) {
            ResultReceiver resultReceiver = intent.getParcelableExtra("resultreceiver"); 
            sendInfo(this.getString(StringIds.error_binding_to_questionpath_service), resultReceiver);
            if(resultReceiver!=null) resultReceiver.send(1, null);
        }
    }
}
