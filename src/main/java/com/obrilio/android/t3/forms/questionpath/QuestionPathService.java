/*
 * Acts as both a started and a bound Android service for question path forms: it loads the
 * question path, picks forms from variables, keeps numbered form sessions in memory, and handles
 * sign-on, sign-off and store requests. onCreate starts a load through the loader singleton, and
 * its callback, finishLoad, sets the loaded flag under the static lock and notifies the registered
 * listeners. Sessions are opened with getFormCount, filled with setFormAt, read with getForm, and
 * closed by setFormId, which storeSession also calls when a store finishes. Each command's start
 * id is held in startIds until its work finishes, and the service stops itself once that set is
 * empty.
 */
package com.obrilio.android.t3.forms.questionpath;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;
import android.util.SparseArray;

import com.obrilio.android.lib.driveractivity.DriverActivitiesIntentHelper;
import com.obrilio.android.lib.messaging.providers.TransportOrder;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.lib.questionpath.IQuestionPathServiceListener;
import com.obrilio.android.lib.questionpath.QuestionPathException;
import com.obrilio.android.lib.questionpath.QuestionPathServiceStub;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.lib.questionpath.providers.SourceParameter;
import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.lib.usermanagement.User;
import com.obrilio.android.lib.usermanagement.UserManagementCallback;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.t3.forms.TransportOrderForm;
import com.obrilio.android.t3.forms.formmodel.QuestionField;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.t3.providers.LoadListener;
import com.obrilio.android.util.ThreadChecks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Node;

public final class QuestionPathService extends Service implements QuestionPathOperations {
   /**
    * Shared monitor: finishLoad sets loaded and calls notifyAll while holding it, so any thread
    * waiting on it wakes when a load completes.
    */
   static final Object lock = new Object();
   QuestionPathQueryHandler queryHandler;
   Handler handler;
   /**
    * False from startLoad until the loader callback reaches finishLoad; addListener passes it on,
    * and notifyStarted checks it.
    */
   boolean loaded;
   /**
    * Sessions keyed by the ids that getFormCount hands out; startLoad replaces the map with an
    * empty one, so every reload drops all open sessions.
    */
   private SparseArray<FormSession> sessions;
   /**
    * Last session id issued; startLoad resets it to 0, so the first id after a load is 1.
    */
   private Integer sessionCounter = Integer.valueOf(0);

   @Override
   public String getState() {
      return com.obrilio.android.t3.providers.QuestionPathLoader.getInstance(this).getTitle();
   }

   @Override
   public String getSessionId() {
      return com.obrilio.android.t3.providers.QuestionPathLoader.getInstance(this).getVersion();
   }

   @Override
   public int getRecordCount() {
      return com.obrilio.android.t3.providers.QuestionPathLoader.getInstance(this).getMaxDuration();
   }

   /**
    * Reads only the first row for the URI and returns null when the query yields no cursor or no
    * rows. autoSignOn becomes true when the driver URI with this user id appended returns at least
    * one row, and both cursors are closed in finally blocks.
    */
   public SignOnUser getSignOnUser(Uri uri) {
      String[] projection = new String[]{"uid", "code", "firstName", "lastName", "signedOn"};
      Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
      if(cursor == null) {
         return null;
      } else {
         SignOnUser user;
         try {
            if(!cursor.moveToFirst()) {
               return null;
            }

            int userId = cursor.getInt(cursor.getColumnIndex("uid"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
            int signedOn = cursor.getInt(cursor.getColumnIndex("signedOn"));
            Cursor driverCursor = this.getContentResolver().query(ContentUris.withAppendedId(UserManagementContract.DRIVER_URI, (long)userId), null, null, null, null);
            boolean autoSignOn = false;
            if(driverCursor != null) {
               try {
                  int count = driverCursor.getCount();
                  if(count > 0) {
                     autoSignOn = true;
                  } else {
                     autoSignOn = false;
                  }
               } finally {
                  driverCursor.close();
               }
            }

            String name = User.joinNames(firstName, lastName);
            user = new SignOnUser(uri, userId, code, name, signedOn, autoSignOn);
            return user;
         } finally {
            cursor.close();
         }
      }

   }

   @Override
   public List<SignOnUser> getFormList() {
      // Runs two provider queries synchronously, so calling it from the main thread fails the
      // check.
      ThreadChecks.assertNotMainThread("QuestionPathService:getUsers()");
      List<SignOnUser> users = new Vector<>();
      Cursor userCursor = this.getContentResolver().query(UserManagementContract.AUTHORIZED_USERS_URI, null, null, null, null);
      if(userCursor != null) {
         try {
            while(userCursor.moveToNext()) {
               int userId = userCursor.getInt(userCursor.getColumnIndex("uid"));
               String firstName = userCursor.getString(userCursor.getColumnIndex("firstName"));
               String lastName = userCursor.getString(userCursor.getColumnIndex("lastName"));
               String code = userCursor.getString(userCursor.getColumnIndex("code"));
               Uri userUri = ContentUris.withAppendedId(UserManagementContract.USER_URI, (long)userCursor.getInt(userCursor.getColumnIndex("uid")));
               int signedOn = userCursor.getInt(userCursor.getColumnIndex("signedOn"));
               String name;
               // Display name is "last, first", e.g. lastName "B" and firstName "A" give "B, A";
               // with a null first name only the last name is used.
               if(firstName != null) {
                  name = lastName + ", " + firstName;
               } else {
                  name = lastName;
               }

               SignOnUser user = new SignOnUser(userUri, userId, code, name, signedOn, false);
               users.add(user);
            }
         } finally {
            userCursor.close();
         }
      }

      // Only the first driver row is read, and column 0 is taken as the driver id; every listed
      // user with that id is flagged autoSignOn.
      Cursor driverCursor = this.getContentResolver().query(UserManagementContract.DRIVER_URI, null, null, null, null);
      if(driverCursor != null) {
         try {
            if(driverCursor.moveToFirst()) {
               int driverId = driverCursor.getInt(0);

               for(SignOnUser user : users) {
                  if(user.userId == driverId) {
                     user.autoSignOn = true;
                  }
               }
            }
         } finally {
            driverCursor.close();
         }
      }

      return users;
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      // A locale change reruns language selection so the question path follows the new device
      // language.
      this.updateLanguage();
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // The handler and query handler are created before startLoad, so the loader callback and
      // later list queries find them in place.
      SystemVariables.getInstance(this).loadMaxUsers(this);
      this.handler = new Handler();
      this.queryHandler = new QuestionPathQueryHandler(this, this.getContentResolver());
      // First load passes false, so listeners get the started notification but not the
      // details-updated one.
      this.startLoad(false);
   }

   /**
    * Resets loaded, the session map and the counter before asking the loader, then finishes
    * through finishLoad with the given reload flag; the loader's result code is ignored.
    */
   public void startLoad(final boolean reload) {
      this.loaded = false;
      this.sessions = new SparseArray<>();
      this.sessionCounter = Integer.valueOf(0);
      com.obrilio.android.t3.providers.QuestionPathLoader.getInstance(this).loadActiveWithListener(new LoadListener() {
         @Override
         public void onLoaded(int result) {
            QuestionPathService.this.finishLoad(reload);
         }
      });
   }

   @Override
   public void setMessageTime(long messageTime) {
      // Reloads with reload set to true, so listeners also receive notifyDetailsUpdated, then
      // clears the question path variables and starts the user observer service.
      this.startLoad(true);
      QuestionPathVariables.getInstance(this.getBaseContext()).resetVariables();
      QuestionPathUserObserverService.startObserving(this);
   }

   @Override
   public void onDestroy() {
      // Cancels queued runner tasks. Sessions still open are only logged and dropped.
      this.runner.cancelAll();
      if(this.sessions.size() > 0) {
         Log.w("QuestionPathService", "[onDestroy()] " + this.sessions.size() + " FormSessions were not closed!");
         this.sessions.clear();
      }

      this.loaded = false;
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // Every start id is recorded. The synchronous branches remove theirs at once, while sign-on
      // and store remove theirs when their background work completes.
      this.startIds.add(Integer.valueOf(startId));
      String action = intent.getAction();
      if("com.obrilio.android.intent.action.SIGNON_USER".equals(action)) {
         Uri userUri = intent.getData();
         this.signOnUser(userUri, startId);
      } else if("com.obrilio.android.intent.action.STORE_SESSION".equals(action)) {
         // A missing extra defaults to -1, which storeSession rejects.
         int sessionId = intent.getIntExtra("com.obrilio.android.intent.extra.SESSION_ID", -1);
         boolean ignoreIncomplete = intent.getBooleanExtra("com.obrilio.android.intent.extra.IGNORE_INCOMPLETE", false);
         ResultReceiver receiver = (ResultReceiver)intent.getParcelableExtra("com.obrilio.android.intent.extra.RESULT_RECEIVER");
         long timestamp = intent.getLongExtra("com.obrilio.android.intent.extra.EXTRA_TIMESTAMP", 0L);
         this.storeSession(sessionId, receiver, ignoreIncomplete, startId, timestamp);
      } else if("com.obrilio.android.t3.questionpath.STOP_ACTIVITY".equals(action)) {
         this.stopActivity();
         this.startIds.remove(Integer.valueOf(startId));
      } else {
         Log.w("QuestionPathService", "started with Intent containing unexpected action: " + action);
         this.startIds.remove(Integer.valueOf(startId));
      }

      if(this.startIds.isEmpty()) {
         this.stopSelf();
      }

      // START_NOT_STICKY keeps the system from recreating the service with a null intent after it
      // has been killed.
      return START_NOT_STICKY;
   }

   /**
    * Order of fallbacks: reopen the active form if one is set; else open the transport order the
    * device is locked to, after storing its external reference as the mesref id; else stop the
    * current driver activity.
    */
   private void stopActivity() {
      String activeForm = SystemVariables.getActiveForm();
      if(activeForm != null) {
         Intent formIntent = new Intent("com.obrilio.android.intent.action.OPEN_FORM");
         formIntent.putExtra("form", activeForm);
         // NEW_TASK is required to start an activity from a service context; SINGLE_TOP reuses the
         // instance already on top.
         formIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
         this.startActivity(formIntent);
      } else {
         TransportOrder lockedTo = TransportOrder.getLockedTo(this.getContentResolver());
         if(lockedTo != null) {
            Intent orderIntent = new Intent(this, TransportOrderForm.class);
            orderIntent.setAction("com.obrilio.android.intent.action.OPEN_TRANSPORT_ORDER");
            orderIntent.putExtra("source", (Parcelable)SourceParameter.ORDERBOX);
            orderIntent.setData(lockedTo.getUri());
            orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SystemVariables.getInstance(this).setMesrefId(String.valueOf(lockedTo.getExtReference()));
            this.startActivity(orderIntent);
         } else {
            DriverActivitiesIntentHelper.stopCurrentActivity(this);
         }
      }

   }

   /**
    * A negative id is only logged, while an unknown session also answers the receiver with -1. A
    * known session is stored on a new thread by SessionStoreTask. On success the listener sends
    * messages and answers 1; on failure it answers -1. Both paths close the session and release
    * the start id.
    */
   private void storeSession(final int sessionId, final ResultReceiver receiver, boolean ignoreIncomplete, final int startId, long timestamp) {
      if(sessionId > -1) {
         FormSession session = this.sessions.get(sessionId);
         if(session == null) {
            if(receiver != null) {
               receiver.send(-1, null);
            }
            this.startIds.remove(Integer.valueOf(startId));
            Log.e("QuestionPathService", "Unable to store session for id: " + sessionId + ", session not found");
         } else {
            SessionListener listener = new SessionListener() {
               @Override
               public void onSuccess() {
                  MessagingServiceHelper.sendMessages(QuestionPathService.this);
                  // setFormId closes the session, so a stored session can't be read again.
                  QuestionPathService.this.setFormId(Integer.valueOf(sessionId));
                  if(receiver != null) {
                     receiver.send(1, null);
                  }
                  QuestionPathService.this.startIds.remove(Integer.valueOf(startId));
                  if(QuestionPathService.this.startIds.isEmpty()) {
                     QuestionPathService.this.stopSelf();
                  }

               }

               @Override
               public void onFailure() {
                  QuestionPathService.this.setFormId(Integer.valueOf(sessionId));
                  if(receiver != null) {
                     receiver.send(-1, null);
                  }
                  QuestionPathService.this.startIds.remove(Integer.valueOf(startId));
                  if(QuestionPathService.this.startIds.isEmpty()) {
                     QuestionPathService.this.stopSelf();
                  }

               }
            };
            (new Thread(new SessionStoreTask(this, session, listener, ignoreIncomplete, timestamp))).start();
         }
      } else {
         Log.w("QuestionPathService", "Unable to store session for id: " + sessionId);
         this.startIds.remove(Integer.valueOf(startId));
      }

   }

   @Override
   public Node loadFormNodeByName(String formName) {
      return QuestionPathLoader.loadFormFromTable(this, formName);
   }

   @Override
   public Node loadFormNode(int formId) {
      return QuestionPathLoader.loadFormById(this, formId);
   }

   @Override
   public Node getRootNode() {
      // Picks the log-off form from users_active. For 1 it uses logoffuser_form. For more than 1
      // it uses logoffuser2_form and falls back to logoffuser_form. For 0, a negative value or a
      // non-numeric value (mapped to -1) it returns null. For example, "3" resolves
      // logoffuser2_form.
      Node node = null;
      String usersActive = QuestionPathVariables.getInstance(this).getVariable("users_active");
      if(usersActive == null) {
         Log.w("QuestionPathService", "No active users found. No way to get the right log off form");
      } else {
         int activeCount;
         try {
            activeCount = Integer.valueOf(usersActive);
         } catch (NumberFormatException e) {
            Log.e("QuestionPathService", "Number format exception: " + e);
            activeCount = -1;
         }

         String formName;
         if(activeCount == 1) {
            formName = this.resolveVariable("logoffuser_form");
         } else if(activeCount > 1) {
            formName = this.resolveVariable("logoffuser2_form");
            if(formName == null) {
               formName = this.resolveVariable("logoffuser_form");
            }
         } else {
            formName = null;
         }

         if(formName != null) {
            node = this.loadFormNodeByName(formName);
         }
      }

      return node;
   }

   @Override
   public Node getSessionNode() throws QuestionPathException {
      // Picks the sign-on form. A missing or non-numeric users_active throws. For 0 it uses
      // logonuser_form, and for a positive count logonuser2_form with logonuser_form as fallback.
      // A negative count throws.
      String usersActive = QuestionPathVariables.getInstance(this).getVariable("users_active");
      if(usersActive == null) {
         throw new QuestionPathException("No Question path or variable users_active not set");
      } else {
         int activeCount;
         try {
            activeCount = Integer.valueOf(usersActive).intValue();
         } catch (NumberFormatException e) {
            throw new QuestionPathException("Question path variable users_active is not numeric");
         }

         String formName;
         if(activeCount == 0) {
            formName = this.resolveVariable("logonuser_form");
         } else {
            if(activeCount <= 0) {
               throw new QuestionPathException("No signed on users, cannot determine sign on form");
            }

            formName = this.resolveVariable("logonuser2_form");
            if(formName == null) {
               formName = this.resolveVariable("logonuser_form");
            }
         }

         Node node;
         if(formName != null) {
            node = this.loadFormNodeByName(formName);
         } else {
            node = null;
         }

         return node;
      }
   }

   @Override
   public Node getDocument() {
      // Returns null when driver_change_form isn't set.
      String formName = this.resolveVariable("driver_change_form");
      Node node;
      if(formName != null) {
         node = this.loadFormNodeByName(formName);
      } else {
         node = null;
      }

      return node;
   }

   // Opens a new session and returns its id.
   @Override
   public int getFormCount() {
      // Ids climb by one with each call, e.g. 1, 2, 3 after a load, and the new session is stored
      // under the returned id.
      this.sessionCounter = Integer.valueOf(1 + this.sessionCounter.intValue());
      this.sessions.put(this.sessionCounter.intValue(), new FormSession());
      return this.sessionCounter.intValue();
   }

   @Override
   public void setFormAt(Integer sessionId, Integer reference, RecordForm form) {
      // Negative session ids and null forms throw, while a negative reference is logged and
      // clamped to 0.
      if(sessionId.intValue() < 0) {
         throw new IllegalArgumentException("Session Id must be a positive number!");
      } else {
         if(reference.intValue() < 0) {
            Log.e("QuestionPathService", "aReference was " + reference + ". Setting to 0!");
            reference = Integer.valueOf(0);
         }

         if(form == null) {
            throw new IllegalArgumentException("Justification cannot be null!");
         } else {
            FormSession session = this.sessions.get(sessionId.intValue());
            // An unknown id is not rejected: a new session is created under it, so later getForm
            // and setFormId calls find it.
            if(session == null) {
               Log.w("QuestionPathService", String.format("[queue] Session with id %d not found!", new Object[]{sessionId}));
               session = new FormSession();
               this.sessions.put(sessionId.intValue(), session);
            }

            session.putForm(reference.intValue(), form);
         }
      }
   }

   @Override
   public RecordForm getForm(int sessionId, String formName, int reference) {
      // Returns null for an unknown session; otherwise the session looks the form up by name and
      // reference.
      FormSession session = this.sessions.get(sessionId);
      RecordForm form;
      if(session != null) {
         form = session.getForm(formName, reference);
      } else {
         Log.w("QuestionPathService", "Session not found with id:" + sessionId);
         form = null;
      }

      return form;
   }

   /**
    * Only looks the session up; it stays in the map, so it can still be closed through setFormId.
    */
   public FormSession shelveSession(int sessionId) {
      Log.i("QuestionPathService", "Shelving session: " + sessionId);
      return this.sessions.get(sessionId);
   }

   @Override
   public FormSession putSession(int sessionId, FormSession session) {
      Log.i("QuestionPathService", "Restoring session: " + sessionId);
      this.sessions.put(sessionId, session);
      return session;
   }

   @Override
   public void setFormId(Integer sessionId) {
      // Closing resets the session and removes it from the map, and an unknown id is only logged.
      // Negative ids throw.
      if(sessionId.intValue() < 0) {
         throw new IllegalArgumentException("Session Id must be a positive number!");
      } else {
         FormSession session = this.sessions.get(sessionId.intValue());
         if(session != null) {
            session.reset();
            this.sessions.remove(sessionId.intValue());
         } else {
            Log.w("QuestionPathService", "[close] SessionId not found: " + sessionId);
         }
      }
   }

   @Override
   public String resolveVariable(String name) {
      // Question path variables take precedence, and system variables are the fallback when the
      // name isn't set there. getVariable below calls QuestionPathVariables.resolveVariable
      // instead.
      String value = QuestionPathVariables.getInstance(this).getVariable(name);
      if(value == null) {
         value = SystemVariables.getValue(name);
      }

      return value;
   }

   /**
    * Queued on the runner, then done in an AsyncTask: the background step looks the user up and
    * forces sign-on. onPostExecute releases the start id whether or not the user was found,
    * because both background paths return null.
    */
   public void signOnUser(final Uri uri, final int startId) {
      this.runner.post(new Runnable() {
         @Override
         public void run() {
            (new AsyncTask<Void, Void, Void>() {
               @Override
               protected Void doInBackground(Void... params) {
                  SignOnUser user = QuestionPathService.this.getSignOnUser(uri);
                  if(user == null) {
                     Log.w("QuestionPathService", "Unable to sign on user, not found: " + uri);
                     return null;
                  }
                  Log.i("QuestionPathService", "Executing request to sign on user " + user.getSimpleCode());
                  QuestionPathUserObserverService.handleForceSigningAction(QuestionPathService.this, user, true);
                  return null;
               }

               @Override
               protected void onPostExecute(Void result) {
                  QuestionPathService.this.startIds.remove(Integer.valueOf(startId));
                  if(QuestionPathService.this.startIds.isEmpty()) {
                     QuestionPathService.this.stopSelf();
                  }

               }
            }).execute(new Void[0]);
         }
      });
   }

   @Override
   public String getVariable(String name) {
      return QuestionPathVariables.getInstance(this).resolveVariable(name);
   }

   @Override
   public void setVariable(String name, String value) {
      QuestionPathVariables.getInstance(this).setVariable(name, value);
   }

   @Override
   public Node getNodeByIdentifier(String identifier) {
      return QuestionPathLoader.loadFormByName(this, identifier);
   }

   @Override
   public Map<String, ListEntryItem> getProviderMap(String listName) {
      Map<String, ListEntryItem> entries = new HashMap<>();
      // Single quotes are doubled so the name fits inside the quoted SQL literal, e.g. a'b becomes
      // 'a''b'.
      listName = listName.replace("\'", "\'\'");
      String selection = "lnName = \'" + listName + "\'";
      Cursor cursor = this.getContentResolver().query(QuestionPathContract.listJoinEntryUri, null, selection, null, "UPPER(leText) ASC");
      if(cursor != null) {
         try {
            while(cursor.moveToNext()) {
               ListEntryItem entry = new ListEntryItem(SystemVariables.getInstance(this), cursor);
               // Keyed by entry value, so a later row with the same value overwrites an earlier
               // one. The HashMap does not keep the query's text order.
               entries.put(entry.getValue(), entry);
            }
         } finally {
            cursor.close();
         }
      }

      return entries;
   }

   @Override
   public void startForm(String listName, String value, ProgressListener listener) {
      // Null list names or values are logged and skipped. Otherwise query token 1 looks the list
      // id up by name asynchronously, and QueryRequest carries the value and listener to the query
      // handler.
      if(listName == null) {
         Log.e("QuestionPathService", "Not storing to null list");
      } else if(value == null) {
         Log.e("QuestionPathService", "Not storing null list value");
      } else {
         this.queryHandler.startQuery(1, new QueryRequest(this, value, listener), QuestionPathContract.listNameUri, new String[]{"ID"}, "lnName=?", new String[]{listName}, null);
      }
   }

   @Override
   public void resumeForm(String listName, String value, ProgressListener listener) {
      // Same lookup with token 2 but without null checks, so the handler can tell a resume from a
      // start.
      this.queryHandler.startQuery(2, new QueryRequest(this, value, listener), QuestionPathContract.listNameUri, new String[]{"ID"}, "lnName=?", new String[]{listName}, null);
   }

   // Selects the question path language matching the device locale, else the configured default.
   public void updateLanguage() {
      int languageIndex = 0;
      // Only the part before any underscore is kept, giving a bare language code such as "en".
      String deviceLanguage = Locale.getDefault().getLanguage().split("_")[0];
      String languages = this.resolveVariable("languages");
      String defaultLanguage = this.languageCode(this.resolveVariable("default_language"));
      if(defaultLanguage == null) {
         Log.w("QuestionPathService", "No default language set in Question Path!");
      }

      int preferredIndex;
      int defaultIndex;
      search: {
         if(languages != null) {
            // Languages are pipe-separated names whose position is the language index. With
            // "English|German" on a German device the loop breaks out of the search block with
            // preferredIndex 1. Invalid names are logged but still take up an index.
            String[] names = languages.split("\\|");
            Vector<String> codes = new Vector<>();
            defaultIndex = 0;

            for(preferredIndex = 0; preferredIndex < names.length; preferredIndex++) {
               String code = this.languageCode(names[preferredIndex]);
               if(code == null) {
                  Log.e("QuestionPathService", "Language index " + preferredIndex + " from \'" + languages + "\' invalid");
               } else {
                  if(deviceLanguage.equals(code)) {
                     break search;
                  }

                  // Records the default language's position, e.g. "English|Dutch" with default
                  // Dutch on a French device gives defaultIndex 1. Without a match the index stays
                  // 0.
                  if(defaultLanguage != null && defaultLanguage.equals(code)) {
                     defaultIndex = preferredIndex;
                  }

                  codes.add(code);
               }
            }

            // Reached only when no entry matched the device language, so the default index is
            // used.
            preferredIndex = -1;
         } else {
            defaultIndex = 0;
            preferredIndex = -1;
         }
      }

      if(preferredIndex < 0) {
         if(defaultIndex > -1) {
            Log.w("QuestionPathService", "Preferred language not found, setting default:" + defaultIndex);
            languageIndex = defaultIndex;
         } else {
            Log.w("QuestionPathService", "Preferred language, nor default language found. Setting language to 0.");
         }
      } else {
         languageIndex = preferredIndex;
      }

      SystemVariables.getInstance(this).setCurrentLanguage(languageIndex);
   }

   /**
    * Maps the English names of the supported languages to two-letter ISO 639-1 codes. Any other
    * name, including null, is logged and yields null.
    */
   public String languageCode(String languageName) {
      String code;
      if("Bulgarian".equals(languageName)) {
         code = "bg";
      } else if("Czech".equals(languageName)) {
         code = "cs";
      } else if("Dutch".equals(languageName)) {
         code = "nl";
      } else if("English".equals(languageName)) {
         code = "en";
      } else if("Finnish".equals(languageName)) {
         code = "fi";
      } else if("French".equals(languageName)) {
         code = "fr";
      } else if("German".equals(languageName)) {
         code = "de";
      } else if("Hungarian".equals(languageName)) {
         code = "hu";
      } else if("Italian".equals(languageName)) {
         code = "it";
      } else if("Polish".equals(languageName)) {
         code = "pl";
      } else if("Romanian".equals(languageName)) {
         code = "ro";
      } else if("Slovak".equals(languageName)) {
         code = "sk";
      } else if("Spanish".equals(languageName)) {
         code = "es";
      } else if("Swedish".equals(languageName)) {
         code = "sv";
      } else {
         Log.e("QuestionPathService", "unknown language: " + languageName);
         code = null;
      }

      return code;
   }

   private final boolean strictMode = false;

   @Override
   public IBinder onBind(Intent intent) {
      // Every bind receives the same stub binder, defined below.
      return this.binder;
   }

   @Override
   public void addListener(IQuestionPathServiceListener listener) {
      // Passing loaded lets the listener handler know whether the load has already finished.
      QPListenerHandler.getInstance(this).addListener(listener, this.loaded);
   }

   @Override
   public void removeListener(IQuestionPathServiceListener listener) {
      QPListenerHandler.getInstance(QuestionPathService.this).removeListener(listener);
   }

   /**
    * Start ids of commands still being handled; whichever path removes the last one calls
    * stopSelf.
    */
   final Set<Integer> startIds = new HashSet<>();
   /**
    * Runs queued sign-on work and is cancelled in onDestroy.
    */
   private final TaskRunner runner = new TaskRunner(this);

   @Override
   public int getCurrentFormId() {
      // Returns the language index held by SystemVariables, which updateLanguage sets.
      SystemVariables.getInstance(this);
      return SystemVariables.getCurrentLanguage();
   }

   @Override
   public void saveRecordUri(final Uri uri, final long timestamp) {
      // Runs SignOnTask in an AsyncTask and blocks the caller on the latch for at most 10 seconds.
      // After a timeout, or if signOn throws before countDown, it returns without knowing the
      // outcome.
      final CountDownLatch latch = new CountDownLatch(1);
      (new AsyncTask<Void, Void, Void>() {
         @Override
         protected Void doInBackground(Void... params) {
            (new SignOnTask(QuestionPathService.this, uri, timestamp)).signOn();
            latch.countDown();
            return null;
         }
      }).execute(new Void[]{(Void)null});

      try {
         latch.await(10L, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         Log.e("QuestionPathService", "Interrupted", e);
      }

   }

   @Override
   public void removeRecordUri(final Uri uri, final long timestamp) {
      // Same blocking pattern as saveRecordUri, with SignOffTask performing the sign-off.
      final CountDownLatch latch = new CountDownLatch(1);
      (new AsyncTask<Void, Void, Void>() {
         @Override
         protected Void doInBackground(Void... params) {
            (new SignOffTask(QuestionPathService.this, uri, timestamp)).signOff();
            latch.countDown();
            return null;
         }
      }).execute(new Void[]{(Void)null});

      try {
         latch.await(10L, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         Log.e("QuestionPathService", "Interrupted", e);
      }

   }

   @Override
   public void addRecordUri(Uri uri, long timestamp) {
      // Hands the driver assignment to IntentHelper.setDriver and returns at once. Both callbacks
      // only log the outcome.
      IntentHelper.setDriver(this, uri, new UserManagementCallback() {
         @Override
         public void onDone() {
            Log.d("QuestionPathService", "finished setting driver");
            Log.e("QuestionPathService", "TODO - should wait for this event to close the form");
         }

         @Override
         public void onError(int errorCode, String message) {
            Log.e("QuestionPathService", "error while setting the driver");
            Log.e("QuestionPathService", "TODO - should wait for this event to close the form");
         }
      });
   }

   private void finishLoad(boolean reload) {
      // Language is chosen before loaded is set, so listeners notified under the lock already see
      // the current language index.
      this.updateLanguage();
      synchronized(lock) {
         this.loaded = true;
         lock.notifyAll();
         this.notifyStarted();
         // Only a reload triggered by setMessageTime tells listeners that details changed.
         if(reload) {
            QPListenerHandler.getInstance(this).notifyDetailsUpdated();
         }

      }
   }

   private void notifyStarted() {
      // The started notification is sent only once a load has completed.
      if(this.loaded) {
         QPListenerHandler.getInstance(this).notifyFormStarted();
      }

   }

   private final QuestionPathBinderHolder binderHolder = new QuestionPathBinder(this);

   public IBinder binderFor(int pid) {
      IBinder result;
      // Gives out the inner binder only when the requested pid is this process and the binder
      // caller is in this same process; every other request gets null.
      if(pid == android.os.Process.myPid() && android.os.Binder.getCallingPid() == pid) {
         result = this.binderHolder.getBinder();
      } else {
         result = null;
      }

      return result;
   }

   public boolean hasEntryFor(int formId) {
      boolean hasEntry = false;

      // True when a form node loads for the id.
      if(this.loadFormNode(formId) != null) {
         hasEntry = true;
      }

      return hasEntry;
   }

   /**
    * Routes the binder methods to the service's own listener, binder and entry methods.
    */
   private final IBinder binder = new QuestionPathServiceStub() {
      @Override
      public void unregisterListener(IQuestionPathServiceListener listener) {
         QuestionPathService.this.removeListener(listener);
      }

      @Override
      public void registerListener(IQuestionPathServiceListener listener) {
         QuestionPathService.this.addListener(listener);
      }

      @Override
      public IBinder getBinder(int pid) {
         return QuestionPathService.this.binderFor(pid);
      }

      @Override
      public boolean hasEntry(int formId) {
         return QuestionPathService.this.hasEntryFor(formId);
      }
   };

   @Override
   public void removeForm(int sessionId) {
      // Snapshots the session into the private "saved_sessions" preferences, and clear drops any
      // earlier snapshot first. The session itself stays in the map, because shelveSession doesn't
      // remove it.
      SharedPreferences.Editor editor = this.getSharedPreferences("saved_sessions", 0).edit();
      editor.clear();
      FormSession session = this.shelveSession(sessionId);
      // Written even when the session is unknown, which leaves a snapshot holding only the id.
      editor.putInt("saved_session_id", sessionId);
      if(session != null) {
         Map<String, List<RecordForm>> forms = session.getForms();
         int subformIndex = 0;

         for(Map.Entry<String, List<RecordForm>> entry : forms.entrySet()) {
            // Rewritten with the same count on each pass, so it is absent only when the session
            // holds no forms.
            editor.putInt("number_of_subforms", forms.entrySet().size());
            String formName = entry.getKey();
            editor.putString("subform " + subformIndex, formName);

            for(RecordForm form : entry.getValue()) {
               int reference = form.getCounter(form.formName);
               // Example: form "load", reference 2 and record "cargo" give "Form:load;Ref:2;Name"
               // = "cargo" and "Form:load;RecordForm:cargo;Ref" = 2.
               String key = String.format(Locale.US, "Form:%s;Ref:%d;Name", new Object[]{entry.getKey(), Integer.valueOf(reference)});
               editor.putString(key, form.getRecord().getName());
               key = String.format("Form:%s;RecordForm:%s;Ref", new Object[]{entry.getKey(), form.getRecord().getName()});
               editor.putInt(key, reference);

               for(QuestionField field : form.getRecord().getFields()) {
                  // Each field value is keyed by field, form, record and reference, e.g.
                  // "Field:x;Form:load;RecordForm:cargo;Reference:2;".
                  key = String.format(Locale.US, "Field:%s;Form:%s;RecordForm:%s;Reference:%d;", new Object[]{field.getName(), entry.getKey(), form.getRecord().getName(), Integer.valueOf(reference)});
                  editor.putString(key, field.getValue());
               }
            }

            subformIndex++;
         }
      }

      // commit writes synchronously before returning.
      editor.commit();
   }
}
