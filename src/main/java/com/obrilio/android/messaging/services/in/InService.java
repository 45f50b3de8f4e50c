package com.obrilio.android.messaging.services.in;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.obrilio.android.lib.messaging.providers.DeleteMessages;
import com.obrilio.android.lib.messaging.providers.DiagnosticMessage;
import com.obrilio.android.lib.messaging.providers.ObriLioIdentifier;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;
import com.obrilio.android.lib.messaging.providers.MessagingNotificationHelper;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.lib.network.HttpMethod;
import com.obrilio.android.lib.network.RestExecutor;
import com.obrilio.android.lib.network.RestResponse;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.messaging.activities.DestinationSettings;
import com.obrilio.android.messaging.parsers.MessageParser;
import com.obrilio.android.messaging.parsers.ParserHelper;
import com.obrilio.android.messaging.services.ObriLioHttpRequest;
import com.obrilio.android.messaging.services.HomeBase;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.messaging.services.UpdateService;
import com.obrilio.android.util.CharterSupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

/**
 * Service receiving incoming messages from the homebase(s).
 */
public class InService  extends IntentService {

	
	/**
	 * The same static lock guards every instance, so homebases are processed one at a time even if
	 * several instances run.
	 */
	private static final String TAG = "InService";
	
	/**
	 * Set per homebase in onHandleIntent before processHomebase, because getMessages and
	 * confirmMessage read the URL from this field.
	 */
	private HomeBase homebase;
	private RestExecutor client;
	/**
	 * Id of the message being handled. getMessages resets it to 0, parseMessage sets it, and
	 * confirmMessage sends it to the server.
	 */
	private int homebaseId;

	private static final Object lock = new Object();
	
	public InService() {
		super("InService");
	}

	@Override
	protected void onHandleIntent(Intent lIntent) {
		
		List<HomeBase> lList = new Vector();
		int lHomebaseId = -1;
		
		if (lIntent != null)
		{
			lHomebaseId = lIntent.getIntExtra("com.obrilio.android.intent.extra.HOMEBASE_ID", -1);
		}
		
		// A missing extra or -1 means every known homebase is polled; any other id polls only that
		// one.
		if (lHomebaseId>-1)
		{
			lList.add(HomeBaseCommunicator.getInstance().getHomeBase(lHomebaseId));
		}
		else
		{
			lList.addAll(HomeBaseCommunicator.getInstance().getHomeBases());
		}
		
		if(lList.size()==0){
			Log.w(TAG, "No homebase to get messages for!");
		}
		
		for (HomeBase lHomeBase : lList) {
			
			// getHomeBase can hand back null for an unknown id; that entry is logged and skipped.
			if(lHomeBase!=null){
				this.homebase=lHomeBase;
				Log.i(TAG, "Getting message(s) for homebase " + lHomeBase.homeBaseName);
				processHomebase(lHomeBase);
			}else{
				Log.e(TAG,"HomeBase = NULL!!");
			}
		}
	}


	/**
	 * Pops up a set of notifications, including the given integer count and/or the
	 * existence of order messages.
	 * 
	 * @param aCounts
	 */
	protected void notifyNewMessages(Map<Integer, Integer> aCounts) {
		// Only types 1 (text, with its count) and 2 (order) raise a notification; all other types
		// are ignored here.
		for (Integer aMessageType : aCounts.keySet()) {
			if (aMessageType == 1) {
				MessagingNotificationHelper.notifyTextMessage(this, aCounts
						.get(1), false);
			} else if (aMessageType == 2) {
				MessagingNotificationHelper.notifyOrderMessage(this, false);
			}
		}
	}

	/**
	 * 
	 * This method handles the incoming messages from a particular homebase, and broadcasts event(s)
	 * when new and relevant messages are received.<br/>
	 * It also handles the related postprocessing steps, such as deleting incoming messages and
	 * message updates. <br/>
	 * 
	 * @param aHomebase
	 */
	private void processHomebase(HomeBase aHomebase) {
		
		synchronized(lock){
		
			Map<Integer, Integer> lCounts = new HashMap<Integer, Integer>();
			int count;
	
			// An unconfigured homebase is not polled. The settings screen is opened for its
			// destination id instead.
			if (aHomebase.isConfigured() == true) {
				client = HomeBaseCommunicator.getInstance().getResourceProvider();
				// count is the number of fetches that ended with status -1, or a negative code
				// when the first fetch fails. That includes duplicates and invalid mimetypes,
				// which reportMessageError maps to -1.
				count = receiveMessages(lCounts);
				Log.i(TAG, String.format("Got %d messages from homebase %s. Postprocessing...",count, aHomebase.homeBaseName));
	
				if (count>=0) {
					int processedCount = 0;
	
					// Both steps select rows with status 4. They must run before the status reset
					// below, which turns every status 4 message back to 0.
					processedCount += processMessageUpdates(); // furthernotice: before or after deletions?
					processedCount += processSettingMessages();
	
					if (count > 0) {
						// Type 13 details trigger the pending deletes. If anything was deleted,
						// type 2 is added with a count of 1 so an order notification still fires.
						if (lCounts.containsKey(13)) {
							int processedDeletes = processPendingDeletes();
							if (processedDeletes > 0) {
								if (!lCounts.containsKey(2)) {
									lCounts.put(2, 1);
								}
							}
							processedCount += lCounts.get(13);
						}
					}
					notifyNewMessages(lCounts);
	
					// Update statuses
					int updateCount = 0;
					// Marks every message still at status 4 as 0, including any left unhandled by
					// the steps above. This must stay after them.
					ContentValues values = new ContentValues();
					values.put("status", 0);
					String where = "message.status = ?";
					String[] selArgs = {String.valueOf(4)};
					updateCount = this.getContentResolver().update(MessagingProviderInfo.MESSAGE_URI, values, where, selArgs);	
					processedCount += updateCount;
					// processMessageUpdates always returns 0, so a mismatch here is only logged
					// and changes nothing.
					if (processedCount != count) {
						Log.w(TAG, String.format(
								"Strange! Received %d messages, but %d messages were processed!",
								count, processedCount));
					} else {
						Log.i(TAG, "Incoming messages processed: "
								+ processedCount);
					}
	
					Intent aBroadcastIntent = new Intent();
					if (count > 0) {
						aBroadcastIntent
								.setAction("com.obrilio.android.services.messaging.NEW_MESSAGES");
						// Lists each type received once, in HashMap order, not sorted.
						int[] tmp = new int[lCounts.size()];
						int i = 0;
						for (Integer aType : lCounts.keySet()) {
							tmp[i] = aType.intValue();
							i++;
						}
						aBroadcastIntent.putExtra(
								"com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES", tmp);
					} else {
						aBroadcastIntent.setAction("com.obrilio.android.services.messaging.NO_NEW_MESSAGES");
					}
					aBroadcastIntent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
					sendBroadcast(aBroadcastIntent);
				} else {
					// error receiving messages -> notify UI with ACTION_ERROR_RECEIVING_MESSAGES
					Intent aBroadcastIntent = new Intent();
					aBroadcastIntent.setAction("com.obrilio.android.services.messaging.ERROR_RECEIVING_MESSAGES");
					aBroadcastIntent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
					sendBroadcast(aBroadcastIntent);
				}
	
			} else {
				String message = getString(MessagingStrings.error_hombase_settings_incorrect) + " " +  aHomebase.homeBaseName;
				Log.e(TAG, message);
				new DestinationSettings().launch(this, aHomebase.destId, message);
			}
		}		
	}

	/**
	 * Retrieves all incoming messages and stores them in the database.
	 * 
	 * @return the number of messages retrieved, or a negative code if the first pass failed
	 */
	public synchronized int receiveMessages(Map<Integer, Integer> aCounts) {
		// start session
		// process incoming messages as long as they are stored successfully
		int errors = 0;
		int status = 0;
		client.open(TAG, null);
		// Fetches one message per pass. The loop keeps going while a pass ends with -1 and stops
		// on -4 (nothing left) or any other code, including a failed confirm.
		do {
			status = getMessages(aCounts);
			if (status == -1)
				errors++;
		} while (status == -1);
		client.close();

		// Holds the number of passes that ended with -1, not the number of failures. A failure
		// on the first pass gives its negative code instead.
		if (errors == 0 && status != -4)
			return status;
		return errors;
	}

	/**
	 * Logs and stores a diagnostic message for a message that could not be processed.
	 * 
	 * @param aStatus
	 *            the processing status of the message
	 * @param messageId
	 * @return -1 for duplicate messages and invalid mimetypes, otherwise the given status
	 */
	protected int reportMessageError(int aStatus, int messageId) {
		String lErrorMsg = null;
		int lErrorClass = 2;
		int lErrorCode = 5;
		// Duplicates (-6) and invalid mimetypes (-8) become -1 so the receive loop goes on to the
		// next message. Any other code is passed back and ends the loop.
		if (aStatus == -6) {
			lErrorMsg = "Error message with id: " + messageId
					+ " already exists in the database.";
			lErrorCode = 7;
			aStatus = -1;
		} else if (aStatus == -8) {
			lErrorMsg = "Invalid mimetype in message with id: " + messageId;
			lErrorCode = 2;
			aStatus = -1;
		} else {
			lErrorMsg = "Error processing message with id: " + messageId;
			lErrorCode = 2;
		}
		Log.e(TAG, lErrorMsg);
		// A diagnostic is stored and sending is started for every call, whatever the status.
		DiagnosticMessage lDm = new DiagnosticMessage(5000,
				lErrorCode, lErrorClass, lErrorMsg);
		Message lMessage = new Message(lDm);
		lMessage.toDatabase(getContentResolver());
		MessagingServiceHelper.sendMessages(getApplicationContext());
		return aStatus;
	}

	/**
	 * deletes a file at the specified path if it exists
	 * 
	 * @param aPath
	 */
	private static void deleteTempFile(String aPath) {

		if (aPath != null) {
			File lFile = new File(aPath);
			// A path whose file no longer exists is logged as a failed delete too.
			if (lFile.exists() && lFile.delete() == true) {
				Log.d(TAG, "Temp message file was deleted successfully "
						+ aPath);
			} else {
				Log
						.e(TAG,
								"Failure. Temp message file was not deleted successfully "
										+ aPath);
			}
		}
	}

	/**
	 * Sends Confirmation of the message to the server
	 * 
	 * @param messageId id confirmed
	 * @return -4 if OK, -2 on failure
	 */
	private int confirmMessage(int messageId) {
		int status = -2; // return value

		if (homebase.getHttpUrl() != null) {
			// PUT /messages/<id> confirms receipt. Any 2xx gives -4; everything else, including a
			// null status line, gives -2.
			String lUrl = homebase.getHttpUrl() + "/messages/" + messageId;
			ObriLioHttpRequest lRequest = new ObriLioHttpRequest(this, lUrl,HttpMethod.PUT);
			RestResponse rr = client.execute(lRequest);
			StatusLine statusLine = rr.getStatusLine();
			if (statusLine != null) {
				int lCode = statusLine.getStatusCode();
				if (lCode >= 200 && lCode < 300) {
					// The response body file is deleted on success and on failure.
					if (rr.getUri() != null)
						deleteTempFile(rr.getUri().getPath());
					return -4;
				}
			}
			if (rr.getUri() != null)
				deleteTempFile(rr.getUri().getPath());
		}
		return status;
	}

	/**
	 * Retrieves messages from the remote server.
	 * 
	 * @return -1 if a message was stored and more may follow, -4 if there are no more messages,
	 *         another code on failure
	 */

	private int getMessages(Map<Integer, Integer> aCounts) {
		int status = -2; // returns fail by default
		
		JsonFactory f = new MappingJsonFactory();
		// the attachment and order-item parsers read the source file from the token locations
		f.enable(JsonParser.Feature.INCLUDE_SOURCE_IN_LOCATION);

		// Reset before each fetch, so a message that fails to parse is confirmed with id 0.
		homebaseId = 0;
		if (homebase.getHttpUrl() != null) {
			String lUrl = homebase.getHttpUrl() + "/messages";
			ObriLioHttpRequest lRequest = new ObriLioHttpRequest(this, lUrl,HttpMethod.GET);

			RestResponse rr = client.execute(lRequest);
			StatusLine statusLine = rr.getStatusLine();
			String lJsonPath = null;
			// The response body comes back as a temp file; its path is what gets parsed, not a
			// JSON text.
			if (rr.getUri() != null) {
				lJsonPath = rr.getUri().getPath();
			}
			if (statusLine != null) {
				switch (statusLine.getStatusCode()) {
				case HttpStatus.SC_OK:
				// parse the content if request was ok and there was some content
					if (lJsonPath != null) {
						JsonParser lParser = null;
						try {
							ParserHelper.printFile(lJsonPath);
							lParser = f.createParser(new File(lJsonPath));
							if (lParser == null) {
								Log.e(TAG, "Fatal error: no parser available!");
								status = -2;
							} else {
								try {
									Log
											.i(TAG,
													"retrieved following JSON string: "
															+ lJsonPath);
									status = parseMessage(aCounts, lParser);
								} finally {
									try {
										lParser.close();
									} catch (IOException lIo) {
										Log
												.w(
														TAG,
														"I/O Exception: Unable to close parser. Possible memory leak! "
																+ lIo
																		.getMessage());
									}
								}
							}
						} catch (JsonParseException e) {
							Log.e(TAG, "Json parse Exception creating JSON parser: " + e);
						} catch (IOException e) {
							Log.e(TAG, "IO Exception creating JSON parser: " + e);
						} finally {
							// clean up
							if (lJsonPath != null)
								deleteTempFile(lJsonPath);
						}
						break;
					}
					// A 200 with no body file leaves status -2 and still goes on to the confirm
					// below.
					break;
				case HttpStatus.SC_NO_CONTENT:
					// 204 means the server has nothing left. It returns at once, with no confirm
					// and no diagnostic.
					return -4;
				default:
					// Other HTTP codes return -2 without confirming, so the message stays on the
					// server.
					return status;
				}
			}
		}
		// Confirmation runs even after a parse or store failure. A failed confirm forces -2, which
		// ends the receive loop.
		if (confirmMessage(homebaseId) == -2) {
			Log.e(TAG, "ACK returned NOT OK!");
			status = -2;
		}
		// Every result other than -1 stores a diagnostic. A failed confirm is therefore reported
		// with status -2.
		if (status != -1)
			status = reportMessageError(status, homebaseId);
		return status;
	}

	/**
	 * Parses a single incoming message embedded in the hbmsg node, counts its message details per
	 * type and stores the message in the database.
	 * 
	 * @param aParser
	 * @return -1 if the message was stored, otherwise an error code
	 */
	protected int parseMessage(Map<Integer, Integer> aCounts, JsonParser aParser){

		int status = -2; // returns fail by default

		try {

			// check for start object token 
			JsonToken lx = aParser.nextToken();
			// The expected shape is {"hbmsg": {...}}, and "hbmsg" must be the first field.
			if (!JsonToken.START_OBJECT.equals(lx)) {
				Log.e(TAG, "Root node should be an object");
				return status;
			}

			// check for first field name
			lx = aParser.nextToken();
			if (!JsonToken.FIELD_NAME.equals(lx)) {
				Log.e(TAG, "Not a field name at: " + aParser.getCurrentLocation());
				throw new JsonParseException("Field name expected, but found: "
						+ aParser.getCurrentToken().asString(), aParser
						.getCurrentLocation());
			}

			// if the first fieldname wasn't "hbmsg" return the failure status
			if (!aParser.getCurrentName().equals("hbmsg")) {
				Log.e(TAG, "No hbmsg entry in JSON");
				return status;
			}

			// call nextToken to get the value
			aParser.nextToken();

			// start object attended at this point
			MessageParser lParser = new MessageParser(getContentResolver());
			status = lParser.parse(aParser);

			// persist the message in db
			Message message = lParser.getMessage();
			
			// The id used for confirmation is the transaction id when positive, otherwise the
			// numeric message id, otherwise 0.
			if(lParser.getTransactionId()>0){
				// If message is transaction (ack, error), DB id is transaction id
				homebaseId = lParser.getTransactionId();	
			}else if(TextUtils.isDigitsOnly(lParser.getId()))
				// otherwise id is homebase id
				homebaseId=Integer.valueOf(lParser.getId()); 
			else{
				Log.e(TAG,"Invalid home base id "+lParser.getId());
				homebaseId=0;
			}
			String aTransactionId=null;
			if(message!=null){

				// Counts are raised per detail before saving, so duplicate messages and failed
				// saves are counted as well. The ext reference kept is that of the last detail,
				// and it is only used for logging.
				for(MessageDetail mdetail:message.getDetails()){
					aTransactionId=mdetail.getExtReference();
					if(aCounts.containsKey(mdetail.getType())){
						aCounts.put(mdetail.getType(), aCounts.get(mdetail.getType())+1);
					}else{
						aCounts.put(mdetail.getType(), 1);
					}
				}
			}
			// Passes the parser's status through unchanged when no message was built.
			status=saveMessage(getContentResolver(),message, status,aTransactionId);
		} catch (JsonParseException e) {
			Log.e(TAG, "JsonParse Exception: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "I/O Exception: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			// e.g. an unknown message type: reported and confirmed like any message that fails to parse
			Log.e(TAG, "Invalid message: " + e.getMessage());
		}
		return status;
	}

	private static int saveMessage(ContentResolver lCr, Message aMessage,
			int aStatus, String aTransactionId) {
		// Returns -6 for a duplicate, -1 when stored, -2 when the insert failed, or aStatus when
		// the message is null.
		if (aMessage != null) {
			if (aMessage.checkForDuplicates(lCr) == true) {
				// TODO: special handling required!
				Log.e(TAG,
						"Tried to add an already existing message! ID: "
								+ aTransactionId);
				aStatus = -6;
				// TODO: inform homebase that we already have this message!
			} else {
				if ((aMessage.toDatabase(lCr)) == true) {
					aStatus = -1; // no error reset to res code!
				} else {
					Log.e(TAG, "Error saving message!");
					aStatus = -2;
				}
			}
		}
		return aStatus;
	}


	/**
	 * Sets the read time of all text message details of an outgoing message.
	 * 
	 * @param messageId
	 * @param aReadTime
	 * @param aResolver
	 * 
	 * @return true if either message does not exist anymore, or its status has been successfully changed.
	 */
	public static synchronized boolean markRead(int messageId, String aReadTime, ContentResolver aResolver) {
		// Returns true when the message is missing or is outgoing, even if some details failed to
		// save. It returns false only for incoming messages.
		boolean lRetVal = false;
		Message lMessage = Message.get(messageId, aResolver);
		if (lMessage != null) {
			if (!lMessage.isIncoming()) {
				List<TextMessage> lMds = lMessage.getTextMessageDetails(aResolver);
				int lUnSucces = 0;
				if (lMds.size() > 0) {
					for (TextMessage lMsg : lMds) {
						lMsg.setReadTime(aReadTime);
						if (lMsg.save(aResolver) == false) {
							lUnSucces++;
						}
					}
				} else {
					Log.w(TAG, "No messagedetails to save!");
				}
				if (lUnSucces > 0) {
					Log.w(TAG, "Could not set " + lUnSucces
							+ " Textmessage(s)' ReadTime!");
				}
				lRetVal = true;
			} else {
				Log.e(TAG, "Cannot confirm an incoming message!");
			}
		} else {
			Log.w(TAG, "Message not found: " + messageId);
			lRetVal = true;
		}
		return lRetVal;
	}

	/**
	 * Removes all objects to be deleted (see {@link DeleteMessages}).<br>
	 * all related stuff that needs to be deleted WILL be deleted.
	 * 
	 * @return the number of deleted related content items.
	 */
	private int processPendingDeletes() {
		int lDeleteCount = 0;
		
		ContentResolver lResolver = getContentResolver();
		List<DeleteMessages> lList = DeleteMessages.getAllPendingDeleteMessages(lResolver);
		
		
		for(DeleteMessages lDeleteMessages : lList){
			
			int delCount = lDeleteMessages.performDelete(this);
			if(delCount<=0){
				Log.e(TAG,"Could NOT delete items for DeleteMessage:"+lDeleteMessages.toString());
			}
			
			// performDelete results are summed as returned, so a negative count lowers the total.
			lDeleteCount+=delCount;
			
		}
		
		// Anything deleted is broadcast as type 2, and sending is started so the deletions reach
		// the homebase.
		if (lDeleteCount > 0) {
			// some messages/orders have been deleted
			// ==> broadcast changes to UI and send changes to homebase
			Intent lBrdIntent = new Intent();
			lBrdIntent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
			lBrdIntent.setAction("com.obrilio.android.services.messaging.DELETED_MESSAGES");
			// furthernotice: only sent TRANSPORTORDER_TYPE when
			// appropriate!
			lBrdIntent.putExtra("com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES",
					new int[] { 2 });
			sendBroadcast(lBrdIntent);

			// push out the new deletedmessage to the homebase
			Intent lIntent = new Intent();
			lIntent.setAction("com.obrilio.android.intents.MessagingService.SEND_MESSAGES");
			lIntent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
			lIntent.setPackage(CharterSupport.resolvePackageName(this, "com.obrilio.android.messaging"));
			this.startService(lIntent);
		}
		
		return lDeleteCount;
	}

	/**
	 * Finalises all incoming updates of existing message details.
	 * 
	 * Only updates of transport orders are supported; updates of other
	 * types are reported back as errors.
	 * 
	 * @return always 0
	 */
	private int processMessageUpdates() {

		String lExternalId;
		int lParentMdid;
		int lParentTo;
		int lParentMsgId;
		int lMessageType;
		int lDestinationID;

		ContentResolver resolver = this.getContentResolver();
		// Rows with "updates" set and status 4 are incoming updates that have not yet been
		// applied.
		Cursor lIncomingUpdatesCursor = resolver
				.query(MessagingProviderInfo.MESSAGE_DETAIL_URI,
						null,
						"updates IS NOT NULL AND status = ?",
						new String[] {
								String
										.valueOf(4)					
						}, null);

		if (lIncomingUpdatesCursor != null) {
			try {
				while (lIncomingUpdatesCursor.moveToNext()) {
					lExternalId = null;
					lParentMdid = -1;
					lParentTo = -1;
					lParentMsgId = -1;
					lMessageType = -1; 
					lDestinationID = -1;

					// "updates" holds the external reference of the transport order to update
					int lTransportOrderId = lIncomingUpdatesCursor
							.getInt(lIncomingUpdatesCursor
									.getColumnIndex("updates"));
					int lMdId = lIncomingUpdatesCursor
							.getInt(lIncomingUpdatesCursor
									.getColumnIndex("MDID"));
					int lParentId = lIncomingUpdatesCursor
							.getInt(lIncomingUpdatesCursor
									.getColumnIndex("MID"));
					lDestinationID = lIncomingUpdatesCursor
							.getInt(lIncomingUpdatesCursor
									.getColumnIndex("destinationID"));
					lMessageType = lIncomingUpdatesCursor
							.getInt(lIncomingUpdatesCursor
									.getColumnIndex("type"));
					lExternalId = lIncomingUpdatesCursor
							.getString(lIncomingUpdatesCursor
									.getColumnIndex("externalId"));

					// determine what to update
					switch (lMessageType) {
					// Only type 2 details can be updated. Every other type gets error 6 and is
					// removed.
					case 2:

						Cursor lTransportOrderCursor = resolver
								.query(
										MessagingProviderInfo.TRANSPORTORDER_URI,
										null,
										"externalId = ? AND destinationID = ?",
										new String[] {
												String
														.valueOf(lTransportOrderId),
												String
														.valueOf(lDestinationID) },
										null);

						if (lTransportOrderCursor != null) {
							try {
								// The referenced order must match exactly one row for this
								// destination. Otherwise error 5 is stored and the update detail
								// is deleted.
								if (lTransportOrderCursor.getCount() != 1) {
									Log
											.e(TAG,
													"update requested, but extRef|destinationID points to no or more than one records"
															+ " -> REPORTING ERROR"
															+ " and continuing");
									reportMessageDetailError(lDestinationID,
											lExternalId, 5, lMdId);
									continue;
								} else {
									// everything ok
									lTransportOrderCursor.moveToFirst();
									lParentTo = lTransportOrderCursor
											.getInt(lTransportOrderCursor
													.getColumnIndex("TOID"));
									lParentMsgId = lTransportOrderCursor
											.getInt(lTransportOrderCursor
													.getColumnIndex("messageID"));
									lParentMdid = lTransportOrderCursor
											.getInt(lTransportOrderCursor
													.getColumnIndex("MDID"));
								}
							} finally {
								lTransportOrderCursor.close();
							}
						} else {
							// With no cursor the parent ids stay -1, so the parent update below
							// targets id -1.
							lParentTo = -1;
							lParentMsgId = -1;
							lParentMdid = -1;
						}

						// Moves md_state from 1 to 2, but only if the detail is still at 1. The
						// parent must change exactly one row, or it is taken as locked and error 4
						// is reported.
						ContentValues lValuesTMsg = new ContentValues();
						lValuesTMsg.put("md_state", 2);

						String lMsgSelection = "md_state = ?";
						String[] lMsgSelectionArgs = new String[] { String
								.valueOf(1) };

						resolver
								.update(ContentUris
										.withAppendedId(
												MessagingProviderInfo.MESSAGE_DETAIL_URI,
												lMdId), lValuesTMsg,
										lMsgSelection, lMsgSelectionArgs);

						int lParentMdUpdateCount = resolver
								.update(ContentUris
										.withAppendedId(
												MessagingProviderInfo.MESSAGE_DETAIL_URI,
												lParentMdid), lValuesTMsg,
										lMsgSelection, lMsgSelectionArgs);

						if (lParentMdUpdateCount != 1) {
							// update of the parent message detail has failed
							// -> report back to homebase
							Log
									.e(TAG,
											"unable to update a messageDetail"
													+ ": it was probably locked"
													+ " -> REPORTING ERROR"
													+ " and continuing");
							reportMessageDetailError(lDestinationID,
									lExternalId, 4, lMdId);
							continue;
						} else {
							
							// finalise the update

							// redirect all references to the parent messageDetail to the updated messageDetail
							ContentValues lPValuesTMsgDUpd = new ContentValues();
							lPValuesTMsgDUpd.put(
									"parentID", lMdId);
							
							resolver.update(MessagingProviderInfo.MESSAGE_DETAIL_URI,
									lPValuesTMsgDUpd,"parentID =?",
									new String[] { String.valueOf(lParentMdid) });

							ContentValues lPValuesTOrderUpd = new ContentValues();
							lPValuesTOrderUpd.put(
									"parentID", lMdId);
							
							resolver
									.update(
											MessagingProviderInfo.TRANSPORTORDER_URI,
											lPValuesTOrderUpd,
											"parentID =?",
											new String[] { String
													.valueOf(lParentTo) });
							ContentValues lPValuesTMsgUpd = new ContentValues();
							lPValuesTMsgUpd.put(
									"messageID", lParentMsgId);
							resolver.update(MessagingProviderInfo.MESSAGE_DETAIL_URI,
									lPValuesTMsgUpd, "MDID =?",
									new String[] { String.valueOf(lMdId) });
							// delete the parent messageDetail
							resolver.delete(ContentUris.withAppendedId(
									MessagingProviderInfo.MESSAGE_DETAIL_URI,
									lParentMdid), null, null);

							// reset new incoming message to new
							ContentValues lTMsgValues = new ContentValues();
							// lParentId is the MID of the update row itself. Its message goes back
							// to status 0, and the new detail goes back to md_state 1.
							lTMsgValues.put("status", 0);

							resolver.update(ContentUris.withAppendedId(
									MessagingProviderInfo.MESSAGE_URI, lParentId),
									lTMsgValues, null, null);

							ContentValues lTMView = new ContentValues();
							lTMView
									.put("md_state", 1);
							resolver.update(ContentUris.withAppendedId(
									MessagingProviderInfo.MESSAGE_DETAIL_URI, lMdId),
									lTMView, null, null);
						}
						break;
					default:
						reportMessageDetailError(lDestinationID, lExternalId, 6,
								lMdId);
						Log.w(TAG,
								"update requested for an unsupported messageDetailType: "
										+ lMessageType
										+ " -> REPORTING ERROR and"
										+ " continuing");
						break;
					}
				}

			} finally {
				lIncomingUpdatesCursor.close();
			}
		}
		// Always 0, so updates never add to processedCount.
		return 0;
	}

	/**
	 * Handles all received setting messages and deletes their message details.
	 * 
	 * @return the number of setting messages handled
	 */
	private int processSettingMessages() {
		ContentResolver lResolver = getContentResolver();
		
		// Retrieve all received setting messages
		String lWhereClause="message.messageType =? AND message.status =?";
		
		String lTypeSettingMessage=String.valueOf(17);
		String lTypeMessageRecByHB=String.valueOf(4);
		// Messages of type 17 with status 4.
		String[] lSelectionArgs= new String[]{lTypeSettingMessage,lTypeMessageRecByHB};
		Cursor lCursor = lResolver.query(MessagingProviderInfo.SETTINGMESSAGE_URI,
                null,
                lWhereClause,
                lSelectionArgs, null);
        int lCount = 0;
        
		if (lCursor == null)
		{
			// A null cursor aborts the whole run instead of skipping the setting messages.
			throw new RuntimeException("lCursor == null");
		}
		
		try
		{
			lCount = lCursor.getCount();
			while (lCursor.moveToNext())
			{
				// Each setting message is handled before its message detail is deleted. The
				// returned count is the number of rows found, whether or not handling succeeded.
				handleSettingMessage(lCursor, lResolver);
				int lMdId = lCursor.getInt(lCursor.getColumnIndex("MDID"));
				lResolver.delete(ContentUris.withAppendedId(
						MessagingProviderInfo.MESSAGE_DETAIL_URI,
						lMdId), null, null);
			}
		}
		finally
		{
			lCursor.close();
		}
		
		return lCount;
	}

	private void handleSettingMessage(Cursor aCursor, ContentResolver aResolver) {
		String lDeviceBlockNumber = aCursor.getString(aCursor.getColumnIndex("deviceBlock"));
		String lAction = aCursor.getString(aCursor.getColumnIndex("action"));
		String lSettingsMessageId = aCursor.getString(aCursor.getColumnIndex("ID"));
		
		Intent lIntent = new Intent();
		lIntent.setPackage(CharterSupport.resolvePackageName(this, getPackageName()));
        lIntent.putExtra("ID", lSettingsMessageId);

		String lExternalRef = aCursor.getString(aCursor.getColumnIndex("externalId"));
		lIntent.putExtra("externalRef", lExternalRef);
		int lDestinationHost = aCursor.getInt(aCursor.getColumnIndex("destinationID"));
		lIntent.putExtra("destinationHost", lDestinationHost);
		
		// Only "readAll", "read" and "write" are acted on; any other action does nothing.
		if (lAction.equals("readAll"))
		{
			Log.i(TAG, "Homebase requested READ_ALL");
			lIntent.setAction("com.obrilio.android.intent.action.READALL");
			sendBroadcast(lIntent);
			UpdateService.startUpdate(this, lExternalRef, lDestinationHost);
		}
		else if (lAction.equals("read"))
		{
			Log.i(TAG, "Homebase requested READ of DeviceBlock " + lDeviceBlockNumber);
			
			// Block "90100000" is read through UpdateService rather than through a device block
			// service.
			if (lDeviceBlockNumber.equals("90100000"))
			{
				UpdateService.startUpdate(this, lExternalRef, lDestinationHost);
			}
			else
			{
				lIntent.setAction("com.obrilio.android.intent.action.READ");
				lIntent.addCategory("com.obrilio.android.intent.category.deviceblock." + lDeviceBlockNumber);

				// If no service matches the action and category, a bug report is sent back to the
				// homebase.
				if (this.startService(lIntent) == null) {
					Log.w(TAG, "Unable to start service for settings: "
							+ lDeviceBlockNumber);
					BugReportSender.sendBugReport(this, 5001, 16, 3,
							"Settings device block does not exist: "
									+ lDeviceBlockNumber, lDestinationHost,
							lExternalRef);
				}
			}
		}
		else if (lAction.equals("write"))
		{
			Log.i(TAG, "Homebase posted WRITE of DeviceBlock " + lDeviceBlockNumber);
			lIntent.setAction("com.obrilio.android.intent.action.WRITE");
			lIntent.addCategory("com.obrilio.android.intent.category.deviceblock." + lDeviceBlockNumber);
			// A write to block "90100000" also carries this device's fleet and box ids.
			if (lDeviceBlockNumber.equals("90100000"))
			{
				// add the fleet and box id of this device
				ObriLioIdentifier lIdentifier = MessagingPreferences
						.requireInstance().getIdentifier();
				lIntent.putExtra("fleetid", lIdentifier
						.getFleetId());
				lIntent.putExtra("boxid", lIdentifier.getBoxId());
			}
			
			Cursor lSettingMessageCursor = aResolver.query(MessagingProviderInfo.DEVICEBLOCK_URI,null,"settingsMessageId = ?",
					new String[]{lSettingsMessageId},null);
			if (lSettingMessageCursor == null)
			{
				throw new IllegalArgumentException("lSettingMessageCursor == null");
			}
			try
			{
				ArrayList<String[]> lBlockData = new ArrayList<String[]>();
				while (lSettingMessageCursor.moveToNext())
				{
					String lId = lSettingMessageCursor.getString(lSettingMessageCursor.getColumnIndex("ID"));
					int lIdx = lSettingMessageCursor.getInt(lSettingMessageCursor.getColumnIndex("idx"));
					Cursor lParameterCursor = aResolver.query(MessagingProviderInfo.PARAMETER_URI, null, "deviceBlockId = ? ", new String[]{lId}, null);
					if(lParameterCursor!=null){
						try{
							// One array per device block row: idx first, then the parameter values
							// in cursor order. For example, idx 3 with values "a" and "b" gives
							// {"3","a","b"}.
							String[] lParameterArgs = new String[lParameterCursor.getCount()+1];
							lParameterArgs[0] = String.valueOf(lIdx);
							int lDex = 1;
							while(lParameterCursor.moveToNext()){
								lParameterArgs[lDex] = lParameterCursor.getString(lParameterCursor.getColumnIndex("value"));
								lDex++;
							}
							lBlockData.add(lParameterArgs);
						}finally{
							lParameterCursor.close();
						}
					}
				}
				lIntent.putExtra("blockData", lBlockData);
			}
			finally
			{
				lSettingMessageCursor.close();
			}
			if (this.startService(lIntent) == null) {
				Log.w(TAG, "Unable to start service for settings: "
						+ lDeviceBlockNumber);
				BugReportSender.sendBugReport(this, 5001, 16, 3,
						"Settings device block does not exist: "
								+ lDeviceBlockNumber, lDestinationHost,
						lExternalRef);
			}
		}
	}

	/**
	 * Stores an error reply for a message detail update and deletes the message detail.
	 * 
	 * @param aDestinationID
	 * @param aExternalRef
	 * @param aErrorCode
	 * @param mdid
	 */
	private void reportMessageDetailError(int aDestinationID, String aExternalRef,
			int aErrorCode, int mdid) {
		// The error goes back as a class 3 diagnostic reply to the given external reference. The
		// detail is deleted so the next run does not pick it up again.
		DiagnosticMessage lDm = new DiagnosticMessage(5000, aErrorCode, 3,
				String.valueOf(aExternalRef));
		Message lRplyError = new Message(lDm);
		lRplyError.replyTo(aExternalRef, aDestinationID);
		lRplyError.toDatabase(getContentResolver());
		getContentResolver().delete(ContentUris.withAppendedId(MessagingProviderInfo.MESSAGE_DETAIL_URI, mdid), null, null);
	}
	
	public static final boolean start(Context aContext, HomeBase aHomeBase)
	{
		final Intent intent = new Intent(aContext, InService.class);
		
		// With no homebase the extra is left out, so the service polls every homebase.
		if(aHomeBase!=null){
			intent.putExtra("com.obrilio.android.intent.extra.HOMEBASE_ID",aHomeBase.destId);
		}
		
		boolean success = false;
		if (aContext.startService(intent) != null)
		{
			success = true;
		}
		else
		{
			success = false;
			Log.e(TAG, "Error starting InService! " + intent.toString());
		}
		
		return success;
	}
}
