/*
 * Models a transport order, a message detail of type 2. It can be built from a database cursor,
 * from an incoming JSON message or from plain values, and is written back through a
 * ContentResolver together with its order items, navigation and setting messages. Transport orders
 * form a tree through the parentID column. Static helpers walk that tree upward (getOrderPath,
 * getParentMsgId) and downward (queryChildrenUris, getCurrentAvtivatedPath) to count, delete,
 * activate and lock orders. Most database work must run off the main thread, as ThreadChecks
 * enforces. A full order is loaded by the cursor constructor followed by queryOrderItems and
 * queryNavigation, which cursorToTransportOrder does in that order.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.util.TimeHelper;
import com.obrilio.android.lib.messaging.exceptions.MessagingException;
import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;
import com.obrilio.android.lib.messaging.MessageStrings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Across the queries below, a state of 1 or 2 counts as active and rows in state 3 are left out of
 * the child, count and next-active queries. State 0 is what new orders start with and what an
 * aborted workflow writes back.
 */
public class TransportOrder extends MessageDetail {

	/**
	 * Results of lock(): OK when the edit lock was taken and the stored version matches,
	 * NOK_LOCKED when the md_state swap did not change exactly one row, and NOK_OUTDATED when the
	 * stored version differs from the caller's.
	 */
	public static final int RETURN_TO_OK 		= 1;
	public static final int RETURN_TO_NOK_LOCKED= 0;
	public static final int RETURN_TO_NOK_OUTDATED= -1;
	
	/**
	 * Keys read by the JSON constructor. ORDER_ITEM maps to the "parameter" array, and SETTING may
	 * hold either one object or an array.
	 */
	public static final class JSON {
		public static final String NAVIGATION = "navigation";
		public static final String PARENT_ID = "parentID";
		public static final String FORM_ID = "formID";
		public static final String ORDER_ITEM = "parameter";
		public static final String SUBJECT = "subject";
		public static final String REQ_READ_RECEIPT = "reqReadReceipt";
		public static final String SORT_ORDER = "sortOrder";
		public static final String PLANNED_START = "plannedStart";
		public static final String SETTING = "setting";
		public static final String OPTIONS = "options";
		public static final String MEMO = "memo";
	}
	
	private static final String TAG = "TransportOrder";

	/**
	 * Cleared by save() after a successful update, and compared in equals().
	 */
	private boolean mHasBeenJustified = false;
	
	/**
	 * Stays -1 until the order comes from a cursor or toDatabase stores it. getUri() returns null
	 * while it is -1.
	 */
	private int mTransportOrderId = -1;

	private int mFormID;
	
	private String mSubject;
	
	private String mTitle = null;
	
	private Uri mIconUri;

	private String mMemo;
	
	private int mOptionFlags;
	
	private boolean mIsStateLocked;

	private boolean mIsLevelActive;

	private boolean mIsFirstToHandle;
	
	private String mReadTime;

	private boolean mReqReadReceipt;

	private int mSortOrder;

	/**
	 * Workflow state of the order as stored in the "state" column. Writes from save() and
	 * setWorkFlowState use the values 0, 1 and 2.
	 */
	private int mTOState = 0;

	private int mLocationFenceStatus = 0;
	
	private String mPlannedStartTime;
	
	/**
	 * Filled by the JSON constructor or by queryOrderItems, and rewritten row by row in
	 * toDatabase.
	 */
	private final List<OrderItem> mOrderItems = new ArrayList<OrderItem>();
	
	private NavigationMessage mNavigation = null;

	/**
	 * Non-empty after JSON parsing, which makes querySettings skip its database query.
	 */
	private final List<SettingMessage> mSettings = new ArrayList<SettingMessage>();
		
	private String mWorkFlowState = "";
    
	/**
	 * Stays -1 until queryTotalChildren() runs, so hasChildren() reports false before that call.
	 */
	public int mTotalChildren = -1;
	
	/**
	 * Constuctor setting fields from database
	 * @param cAMessage cursor from database
	 */
	public TransportOrder(Cursor cAMessage) {
		
		// The superclass reads the shared message-detail columns from the same cursor row first.
		// This constructor then only reads the transport order columns and expects the cursor to
		// be positioned on a row.
		super(cAMessage);
		
		mTransportOrderId = cAMessage.getInt(cAMessage.getColumnIndex("TOID"));
		
		mFormID = cAMessage.getInt(cAMessage.getColumnIndex("formID"));

		mOptionFlags = cAMessage.getInt(cAMessage.getColumnIndex("options"));
		
		mSubject = cAMessage.getString(cAMessage.getColumnIndex("subject"));
		
		mReadTime = cAMessage.getString(cAMessage.getColumnIndex("readTime"));
		
		mReqReadReceipt = (1 == cAMessage.getInt(cAMessage.getColumnIndex("reqReadReceipt")));
		
		mPlannedStartTime = cAMessage.getString(cAMessage.getColumnIndex("plannedStartTime"));
		
		mTOState = cAMessage.getInt(cAMessage.getColumnIndex("state"));

		mLocationFenceStatus = cAMessage.getInt(cAMessage.getColumnIndex("locationFenceStatus"));

		mSortOrder = cAMessage.getInt(cAMessage.getColumnIndex("sortOrder"));
		
		mWorkFlowState = cAMessage.getString(cAMessage.getColumnIndex("workFlowState"));
		
		mMemo  = cAMessage.getString(cAMessage.getColumnIndex("memo"));
		
		// A stored parent id of 0 is turned into a null internal parent, which marks a root of the
		// tree. toDatabase later writes that null back.
		int parentId = cAMessage.getInt(cAMessage.getColumnIndex("parentID"));

		
		if (parentId == 0)
			setInternalParentId(null);
		else
			setInternalParentId(parentId);
		
	}

	public TransportOrder(String extReference, int formId, int sortOrder, String subject) {
		// Builds an unsaved order with no database id, so getUri() stays null until toDatabase
		// succeeds. A null extReference leaves the superclass value untouched.
		super(2);
	
		mFormID = formId;
		mSortOrder = sortOrder;
		mSubject = subject;		
		mReadTime = null;
		mTOState = 0;
		mLocationFenceStatus = 0;
		if (extReference != null) {
			setExtReference(extReference);
		}
	}

	/**
	 * Constructor from JSONObject
	 * 
	 * @param oMessageString JSON Object containing transport order (Must be MessageType field of JSONObject, too)
	 * @throws MessagingException Something strange with the object!
	 * @throws JSONException JSON object wrong initializiation
	 */
	public TransportOrder(JSONObject oMessageString) throws MessagingException, JSONException {
		// formID, sortOrder and subject are required: getInt and getString throw JSONException
		// when they are missing. Every other key is optional.
		super(oMessageString, 2);

		if (oMessageString == null) {
			throw new IllegalArgumentException("JSON Object is null!");
		}
		
		JSONArray oParam = null;
		JSONObject oParamObj = null;
		
		mFormID = oMessageString.getInt(JSON.FORM_ID);

		mSortOrder = oMessageString.getInt(JSON.SORT_ORDER);
		
		mSubject = oMessageString.getString(JSON.SUBJECT);
		
		if (oMessageString.has(JSON.PARENT_ID))
			setExternalParentId(oMessageString.getString(JSON.PARENT_ID));
		else
			setExternalParentId(null);

		if (oMessageString.has(JSON.PLANNED_START)) {
			// The ISO timestamp is re-encoded with toDateString, the format getPlannedDateTime
			// later reads back with parseDate.
			TimeHelper d = TimeHelper.parseIsoDate(oMessageString.getString(JSON.PLANNED_START));
			mPlannedStartTime = d.toDateString();
		} else {
			Log.w(TAG,"NO PLANNED START FOUND!");
			mPlannedStartTime = null;
		}
		
		// Optional, assume false if not given
		if (oMessageString.has(JSON.REQ_READ_RECEIPT)) {
			mReqReadReceipt = (1 == oMessageString.getInt(JSON.REQ_READ_RECEIPT));
		} else {
			mReqReadReceipt = false;
		}
		
		if (oMessageString.has(JSON.MEMO)) {
			mMemo = oMessageString.getString(JSON.MEMO);
		}
		
		if (oMessageString.has(JSON.OPTIONS)) {
			mOptionFlags = oMessageString.getInt(JSON.OPTIONS);
		}
		
		// We'll write it to database later!
		mReadTime = null;
		// Incoming orders always start unread, in state 0 and with location fence status 0,
		// whatever the JSON holds.
		mTOState = 0;
		mLocationFenceStatus = 0;
		
		// Optional, so check for itnegrity...
		if (oMessageString.has(JSON.ORDER_ITEM)) {
			// Each array element becomes one OrderItem, kept in array order.
			oParam = oMessageString.getJSONArray(JSON.ORDER_ITEM);
			for (int i = 0; i < oParam.length(); i++) {
				oParamObj = oParam.getJSONObject(i);
				addOrderItem(new OrderItem(oParamObj));
			}
		}
		
	
		if (oMessageString.has(JSON.NAVIGATION)) {
			JSONObject oNavigationObject = oMessageString.getJSONObject(JSON.NAVIGATION);
			setNavigation(new NavigationMessage(oNavigationObject));
		}

		
		if (oMessageString.has(JSON.SETTING)) {

			JSONObject oLfObject;
			// may be a simple object or a JSON array
			JSONArray oLfArray;
			// The value under "setting" is type-checked first. An array gives one SettingMessage
			// per element, and a single object gives exactly one. Each SettingMessage also
			// receives the whole message object.
			if (oMessageString.get(JSON.SETTING) instanceof JSONArray) {
				oLfArray = oMessageString.getJSONArray(JSON.SETTING);
				for (int i = 0; i < oLfArray.length(); i++) {
					oLfObject = oLfArray.getJSONObject(i);
					mSettings.add(new SettingMessage(oMessageString, oLfObject));
				}
			} else {
				oLfObject = oMessageString.getJSONObject(JSON.SETTING);
				mSettings.add(new SettingMessage(oMessageString, oLfObject));
			}
		}

	}

	public int getFormId() {
		return mFormID;
	}
	
	public int getOptionFlags() {
		return mOptionFlags;
	}
	
	public boolean isStateLocked() {
		return mIsStateLocked;
	}
	
	public List<OrderItem> getOrderItems() {
		return mOrderItems;
	}
	
	public String getWorkFlowState() {
		return mWorkFlowState;
	}
	
	public int getToState() {
		return mTOState;
	}
	
	/**
	 * Loads the navigation row only while mNavigation is null. When no row exists, the field stays
	 * null and the next call queries again.
	 */
	public void queryNavigation(ContentResolver cr) {
		
		if (mNavigation == null) {
			Uri followQuery = ContentUris.withAppendedId(MessagingProviderInfo.NAVIGATION_URI, getMessageDetailId());
			Cursor  cNavigation = cr.query(followQuery, null, null, null, null);
			
			try {
				if (cNavigation != null) {
					if (cNavigation.moveToFirst()) {
						mNavigation = new NavigationMessage(cNavigation);
					}
				}
			} finally {
				if (cNavigation != null) {
					cNavigation.close();			
				}
			}
		}
	}

	/**
	 * Queries {@link SettingMessage}s for the current TO
	 * 
	 * @param cr ContentResolver to use!
	 * @throws MessageFormatException something wrong with the format of this message
	 */
	public void querySettings(ContentResolver cr) throws MessageFormatException {
		
		// XXX only querying once!
		if (mSettings.size()  == 0) {
		
			// Selects the setting rows of this message by messageID, with the type column fixed to
			// 17. Each row is handed to SettingMessage together with the resolver so that it can
			// read its detail data.
			final Cursor cSettingMessages = cr.query(MessagingProviderInfo.SETTINGMESSAGE_URI, 
					 null, "messageID =? AND type =?", 
					 new String[] {String.valueOf(getMessageId()), String.valueOf(17)},
					 null);
	
			try {
				if (cSettingMessages != null) {
					
					// iterate through each setting 
					while (cSettingMessages.moveToNext()) {
						
						// we need the related data from the detail table...
						mSettings.add(new SettingMessage(cSettingMessages, cr));
					}
					
				}			
			} finally {
				if (cSettingMessages != null) {
					cSettingMessages.close();
				}
	
			}
	
		}
	}
	
	/**
	 * Linear search returning the first setting whose device block code equals identifier, or null
	 * when none does. identifier must not be null, because equals is called on it.
	 */
	public SettingMessage getSetting(String identifier) {
		
		SettingMessage message = null;

		for(int x=0; x < mSettings.size(); x++){
			if(identifier.equals(mSettings.get(x).getDeviceBlockCode())){
				message = mSettings.get(x);
				break;
			}
		}		
		
		return message;
		
	}
	
	public List<SettingMessage> getSettings() {
		return mSettings;
	}
	
	public NavigationMessage getNavigationMessage() {
		return mNavigation;
	}

	public final void setNavigation(NavigationMessage message) {
		mNavigation = message;
	}
	
	public final void addOrderItem(OrderItem item) {
		mOrderItems.add(item);
	}
	
	public final void addSetting(SettingMessage message) {
		mSettings.add(message);
	}
	
	
	/**
	 * Queries and adds the OI belonging to this TO from the DB
	 * 
	 * Please not that this and constructor marks every OI as valid
	 * it doesn't check for validity, that must be done by the different
	 * activities!
	 * 
	 * @param cr ContentResolver to use
	 */
	public void queryOrderItems(ContentResolver cr) {
		
		// The "#" placeholder is replaced by the message detail id. For example, id 42 gives
		// .../messageDetail/42/orderItem.
		String uri = "content://com.obrilio.android.messaging.provider.MessagingContentProvider/messageDetail/#/orderItem";
		final String TOKEN = "#"; 

		uri = uri.replace(TOKEN, String.valueOf(getMessageDetailId()));

		final Uri newUri = Uri.parse(uri);
		
		final Cursor cursorOiList = cr.query(newUri, 
									null, 
									null, 
									null, 
									null);

		try {
			if (cursorOiList != null) {

				// Items are appended to mOrderItems without clearing it first, so calling this
				// twice adds the same items twice.
				while (cursorOiList.moveToNext()) {
					addOrderItem(new OrderItem(cursorOiList));
				}
			}
		} finally {
			if (cursorOiList != null) {
				cursorOiList.close();
			}
		}
		
	}

	/**
	 * Deletes order item related files from the file system
	 */
	public void deleteOrderItemFiles() {
		
		// Blob-type order items hold a file path in their field value. Only those files are
		// removed, and a failed delete is logged without stopping the loop.
		for (OrderItem oi : getOrderItems()) {
			FieldType ftType = FieldType.fromInt(oi.getFieldType());
			if (ftType.isBlobType()) {
				File file = new File(oi.getFieldValue());
				if (!file.delete()) {
					Log.e(TAG, "Couldn't delete order item related file: " + oi.getFieldValue());
				}
			}
		}
	}
	
	
	@Override
	public boolean checkForDetailDuplicated(ContentResolver c, int destinationId) {

		// Without an external reference there is nothing to match on, so the method returns false
		// without querying.
		ThreadChecks.assertNotMainThread(TAG);

		if (!TextUtils.isEmpty(getExtReference())) {

			// define selection criteria
			String whereClause = "externalId = ? AND destinationID = ? AND messageType = ?";
			
			// A duplicate is any stored message detail with the same external id, the same
			// destination and the type value 2 that the constructors pass to the superclass.
			String[] whereArgs = new String[3];
			whereArgs[0] = String.valueOf(getExtReference());
			whereArgs[1] = String.valueOf(destinationId);
			whereArgs[2] = String.valueOf(2);
			
			Cursor lJustCursor = c.query(MessagingProviderInfo.MESSAGE_DETAIL_URI, 
										 null, 
										 whereClause, 
										 whereArgs, 
										 null); 
	
			if (lJustCursor != null) {
				try {
					if (lJustCursor.getCount() > 0) {
						return true;
					}
				} finally {
					lJustCursor.close();
				}
			} else {
				Log.w(TAG, "lJustCursor is null!");
			}
		}

		return false;
	}
	
	/**
	 * Returns true only when the superclass row, the transport order row and every order item,
	 * navigation and setting write all succeeded. Any child failure is counted and logged, and the
	 * method then returns false.
	 */
	@Override
	public boolean toDatabase(int mesageId, int oldMessageDetailId, int oldMessageId, Message message, ContentResolver contentResolver) {
		
		boolean gotError = false;
		
		Uri 	opResultUri = null;

		// was Successful??
		
		if (super.toDatabase(mesageId, oldMessageDetailId, oldMessageId, message, contentResolver)) {   
		
			ContentValues dbData = new ContentValues();
			
			dbData.put("messageDetailID" ,getMessageDetailId());
			dbData.put("formID", mFormID);
			dbData.put("options", mOptionFlags);
			dbData.put("subject", mSubject);
			dbData.put("reqReadReceipt", mReqReadReceipt);
			dbData.put("state", mTOState);
			dbData.put("locationFenceStatus", mLocationFenceStatus);
			dbData.put("sortOrder", mSortOrder);
			dbData.put("parentID", getInternalParentId());
			dbData.put("plannedStartTime", mPlannedStartTime);
			dbData.put("memo", mMemo);
			
			// An oldMessageId of -1 means this is a new row. Otherwise the existing row keyed by
			// oldMessageDetailId is updated, and exactly one row must change.
			if (oldMessageId == -1) {
			
				opResultUri = contentResolver.insert(MessagingProviderInfo.TRANSPORTORDER_URI, dbData);
		
			} else {

				// An update is keyed by oldMessageDetailId, and anything other than exactly one
				// changed row leaves opResultUri null, which skips all child writes.
				Uri toToUpdate = ContentUris.withAppendedId(MessagingProviderInfo.TRANSPORTORDER_URI, oldMessageDetailId);				
				int lRows = contentResolver.update(toToUpdate, dbData, null, null);
				
				if (lRows == 1) {
					opResultUri = toToUpdate;
				} else {
					Log.w(TAG, lRows + " rows updated (!=1): this is wrong -> FAILING");
				}
			}
		
	
			if(opResultUri != null){				
				
			  // The last path segment is the new row id on insert. On update it is
			  // oldMessageDetailId, because that id was appended to the URI above.
			  mTransportOrderId = Integer.parseInt(opResultUri.getPathSegments().get(opResultUri.getPathSegments().size() - 1));

			  int lErrors = 0;
			  // For an update, old order items and navigation rows are removed by the old detail
			  // id before being written again under getMessageDetailId(). Setting rows are not
			  // removed here, and each SettingMessage writes itself with the full set of ids.
			  if (oldMessageDetailId != -1) {
			  	// most easy way to delete all childObjects (order items and so on)
				//@ToDo: just overwrite the parameter instead of delete/insert
			    contentResolver.delete(MessagingProviderInfo.ORDERITEM_URI, "messageDetailID = ?", 
			    		new String[] { String.valueOf(oldMessageDetailId)});
			    contentResolver.delete(MessagingProviderInfo.NAVIGATION_URI, "messageDetailID = ?", 
			    		new String[] { String.valueOf(oldMessageDetailId)});
			  }
			  
			  for (OrderItem oi : mOrderItems) {
				  if (!oi.toDatabase(getMessageDetailId(), contentResolver)) {
					  lErrors++;
				  }
			  }

			  if (mNavigation != null)
				if (!mNavigation.toDatabase(getMessageDetailId(), contentResolver)) {
					lErrors++;
				}		
			  
			  if(mSettings != null){
				  for(int x=0; x < mSettings.size(); x++){
					
					  if (!mSettings.get(x).toDatabase(mesageId, getMessageDetailId(), oldMessageId, message, contentResolver)) {
						  lErrors++;
					  }
				  }
			  }

			  if (lErrors > 0) {
				  Log.w(TAG, lErrors + " inserts failed!");
			  } else {
				  gotError = true;
			  }
		    }			
		} 

		return gotError;
	}

	/**
	 * Deletes this TO (and _everything_ beloging to it!)
	 * 
	 * @param context Context to use
	 * @param sendDeleteMsgs true iff we are supposted to send a deletion message
	 * @return true if succesful
	 */
	public synchronized boolean delete(final Context context, final boolean sendDeleteMsgs) {
		
		// Order item files are removed before the database rows, because the rows are what hold
		// the file paths.
		ThreadChecks.assertNotMainThread("TransportOrder::delete()");
		
		deleteOrderItemFiles();
		
		
		return TransportOrder.delete(context, sendDeleteMsgs, getUri());

	}

	public static final void sendDeleteMsg(final Context context, 
										   final int destinationId, 
										   final String extReference) {

		// Queues a DeleteMessages carrying the external reference for the given destination,
		// stores it synchronously, and then broadcasts TRANSPORT_ORDER_JUSTIFIED.
		ThreadChecks.assertNotMainThread("TransportOrder::sendDeleteMsgs()");

		DeleteMessages deleteMessages = new DeleteMessages();

		deleteMessages.addExternalRef(extReference);
		final Message msgContainer = new Message(deleteMessages);
		msgContainer.setDestinationId(destinationId);

		StoreMessageHelper.executeSync(context, msgContainer);

		Intent intent = new Intent("com.obrilio.android.services.messaging.action.TRANSPORT_ORDER_JUSTIFIED");
		intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Deletes the TO (and _everything_ beloging to it) with the given uri!
	 * 
	 * Attention! This is recursive!
	 * 
	 * @param context Context to use
	 * @param sendDeleteMsg true iff delete messages are to be sent
	 * @param uri TO to delete
	 * @return true if succesful
	 */
	public final static boolean delete(final Context context, final boolean sendDeleteMsg, Uri uri) {
	
		ThreadChecks.assertNotMainThread("TransportOrder::sendDeleteMsgs()");
		
		// Overwritten whenever a row is found. When no row is found the method returns false
		// before this value is used.
		int destinationId = 1000;

		String extRef = null;
		Long mdId = null;
		
		final ContentResolver cr = context.getContentResolver();
		final Cursor c = cr.query(uri, new String[] {"MDID", "destinationID", "externalId"}, null, null, null);

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					mdId = c.getLong(c.getColumnIndex("MDID"));
					destinationId = c.getInt(c.getColumnIndex("destinationID"));
					extRef = c.getString(c.getColumnIndex("externalId"));
				}
			} finally {
				c.close();
			}
		}

		final boolean retValue;
		
		// Without a row or without an external reference nothing is deleted and the result is
		// false.
		if (TextUtils.isEmpty(extRef) || (mdId == null)) {
			
			retValue = false;
			
		} else {			

			// delete all children first
			for (Uri childUri : queryChildrenUris(context.getContentResolver(), mdId, false)) {
				delete(context, sendDeleteMsg, childUri);
			}
			
			int deleteCount = cr.delete(uri, null, null);

			// only one object in DB?
			if (deleteCount == 1) {			
	
				if (sendDeleteMsg) {
					sendDeleteMsg(context, destinationId, extRef);
				}
								
				MessagingNotificationHelper.notifyOrderMessage(context, true);
				retValue = true;
			
			} else {
				retValue = false;
			}
		}
		
		return retValue;
	}


	/**
	 * Saves the important parts to DB
	 * 
	 * Assumes previous checks in
	 * 
	 * @param cr ContentResolver to use
	 * @return true iff exactly one row was updated
	 */
	@Override
	public synchronized boolean save(final ContentResolver cr) {
		
		// TODO test this again!!!
		
		ThreadChecks.assertNotMainThread("TransportOrder::save()");
				
		// Writes only readTime, locationFenceStatus and state. Other fields changed in memory are
		// stored only by toDatabase.
		boolean noErrors = false;
		
		if (getMessageDetailId() > -1) {
		
			final ContentValues cValues = new ContentValues();

			cValues.put("readTime", mReadTime);
			cValues.put("locationFenceStatus", mLocationFenceStatus);
			cValues.put("state", mTOState);
			
			final Uri newUri = ContentUris.withAppendedId(MessagingProviderInfo.TRANSPORTORDER_URI, getMessageDetailId());
			
			int lRows = cr.update(newUri, cValues, null, null);

			if (lRows == 1) {
				noErrors = true;
				if (mHasBeenJustified) {
					mHasBeenJustified = false;
				}
				Log.e(TAG, "Sucess updating transport order!!! " + getMessageDetailId());
			} else {
				Log.e(TAG, "THis is a new error Error updating transport order! " + getMessageDetailId());
			}
		} else {
			Log.e(TAG, "Transport order hasn't been saved yet!");
		}
		
		return noErrors;
	}
	
	/**
	 * When the subject is null or empty and resources are given, the placeholder string replaces
	 * mSubject itself. Later calls to toDatabase, equals and toString then see the placeholder,
	 * unlike getSubject(), which leaves the field alone.
	 */
	@Override
	public synchronized String getTitle(Resources r) {
		if (r != null) {
			if (mSubject == null || mSubject.equals("")) {
				mSubject = r.getString(MessageStrings.no_subject);
			}
		}
		return mSubject;
	}
	

	public synchronized String getActivityTitle() {
		return mTitle;
	}
	

	/**
	 * Queries the amount of children this TO has
	 * 
	 * @param cr ContentResolver to use
	 */
	public void queryTotalChildren(ContentResolver cr) {
		// Caches the count used by hasChildren() and checked by queryChildren().
		mTotalChildren = getNumberOfChildren(cr, getMessageDetailId());
	}

	/**
	 * Queries how many not archived children the given TransportOrder has
	 * 
	 * @param cr ContentResolver to use
	 * @param toId TO id to check for children
	 * @return number of children (0 if nothing found)
	 */
	public static final int queryTotalChildren(final ContentResolver cr, final long toId) {
		
		// The COUNT(*) projection returns one row whose first column is the number of direct
		// children that are not in state 3. The result is 0 if the cursor is null or empty.
		final String[] projection = new String[] {" COUNT(*) as total "};
		
		final String[] args = new String[]{String.valueOf(toId), String.valueOf(3)};
		
		final Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, projection,
				"transportOrder.parentID = ?  AND NOT state = ?", args, null);
		
		int retVal = 0;
		
		if (c != null) {
			
			try {
				if (c.moveToFirst()) {

					retVal = c.getInt(0);
				}
			} finally {
				c.close();
			}
		}
		
		return retVal;
	}
	
	/**
	 * Queries how many children this TransportOrder has
	 * 
	 * @param cr ContentResolver to use
	 * @param toId TO id to check for children
	 * @return number of children
	 */
	public final static int getNumberOfChildren(final ContentResolver cr, final int toId) {
		
		// Same query as the static queryTotalChildren, taking an int id.
		// queryTotalChildren(ContentResolver) uses this one.
		final String[] projection = new String[] {"COUNT(*)"};
										
		final String selection = "transportOrder.parentID = ?  AND NOT state = ?";
		
		final String[] args = new String[]{String.valueOf(toId), 
											String.valueOf(3)};
		
		final Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, projection, selection, args, null);
				
		int retVal = 0;
		
		if (c != null) {
			
			try {
				if (c.moveToFirst()) {

					retVal = c.getInt(0);		
				}
			} finally {
				c.close();
			}
		}
		
		return retVal;
	}
	
	/**
	 * Returns the form ID of the TO with the given messaging detail ID
	 * 
	 * @param cr ContentResolver to use
	 * @param toId messaging detail ID
	 * @return See description (0 if nothing found)
	 */
	public static final int getFormIDByTransportID(final ContentResolver cr, final int toId) {
		
		// Reads the formID column of the row with the given message detail id, and returns 0 when
		// there is no such row.
		final String[] projection = new String[] {"formID"};
										
		final String selection = "transportOrder.messageDetailID = ? ";
		
		final String[] args = new String[]{String.valueOf(toId)};
		
		final Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, projection, selection, args, null);
				
		int retVal = 0;
		
		if (c != null) {
			
			try {
				if (c.moveToFirst()) {

					retVal = c.getInt(0);		
				}
			} finally {
				c.close();
			}
		}
		
		return retVal;
	}
	
	/**
	 * Queries all {@link TransportOrder}s that are children of this one
	 * 
	 * This query is _not_ recursive!
	 * 
	 * NOTE this doesn't query related content from order items and so on!
	 * 
	 * @param cr ContentResolver to use
	 * @return List of child TOs
	 */
	public List<TransportOrder> queryChildren(final ContentResolver cr) {

		// Returns only direct children that are not in state 3, built with the cursor constructor,
		// so their order items and navigation are not loaded.
		List<TransportOrder> list = new Vector<TransportOrder>();
		
		String filter = "transportOrder.parentID = ?  AND NOT state = ?";
		
		String[] filterArgs = new String[]{String.valueOf(getMessageDetailId()), 
											String.valueOf(3)};
		
		final Cursor cursorList =  cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
											null, 
											filter, 
											filterArgs, 
											null);
		
		try {
			if (cursorList != null) {
							
				while(cursorList.moveToNext()) {
					list.add(new TransportOrder(cursorList));
				}
			} 
		} finally {
			if (cursorList != null) {
				cursorList.close();
			}
		}
		
		// A negative mTotalChildren means queryTotalChildren has not run on this instance. The
		// case is only logged.
		if (mTotalChildren < 0) {
			// TODO check and FIXME
			Log.e(TAG, String.format(Locale.US, "TransportOrder has %d children.", mTotalChildren));

		}

		return list;
	}
	
	public boolean hasChildren() {
		return (mTotalChildren > 0);
	}
	
	public boolean hasMemo() {
		return (null != mMemo);
	}
	
	public String getSubject(Resources r) {
		if (mSubject == null || "".equals(mSubject)) {
			return r.getString(MessageStrings.no_subject);
		}
		return mSubject;		
	}
	
	public String getMemoText() {
		return mMemo;
	}
	
	/**
	 * Queries the TO belonging to the given destinationId,
	 * and messsageDetail type
	 * 
	 * @param cr ContentResolver to use
	 * @param destId coming from device
	 * @param extReference external referencex
	 * @return TO or null if nothing in DB
	 */
	public final static TransportOrder get(ContentResolver cr, int destId, String extReference) {

		// Matches on destination and external reference. Only the first matching row is turned
		// into an order.
		Cursor lData = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
                				null, 
                				"destinationID =? AND externalId =?", 
                				new String[] {String.valueOf(destId), extReference}, 
                				null);
		
		return cursorToTransportOrder(cr, lData);

	}
	
	/**
	 * 
	 * TODO use this with TO factory
	 * 
	 * @param cr ContentResolver to use
	 * @param uri TO to query
	 * @return TO with nested stuff or null
	 */
	public final static TransportOrder get(ContentResolver cr, Uri uri) {

		Cursor lData = cr.query(uri, 
								null, 
								null, 
								null, 
								null);
		
		return cursorToTransportOrder(cr, lData);
	}
	
	public final static TransportOrder get(ContentResolver cr, long toId) {

		return cursorToTransportOrder(cr, getMessageDetailCursor(cr, MessagingProviderInfo.TRANSPORTORDER_URI, "messageDetailID", toId));
	}
	
	/**
	 * Takes ownership of the cursor and closes it. Only the first row is used, and it is completed
	 * with its order items and navigation, while settings are left for querySettings.
	 */
	private static TransportOrder cursorToTransportOrder(ContentResolver cr, Cursor c) {
		TransportOrder newTo = null;
		
		if (c != null) { 
			try {
				if (c.moveToFirst()) {
					
					// create new TransportOrder from DB
                	newTo = new TransportOrder(c);
	                	 	      			
	      			// Add data from another sources,
	    			// like data from order items
	      			newTo.queryOrderItems(cr);  
	      			
	      			newTo.queryNavigation(cr);
				}
			} finally {

				c.close();

			}
		}
 		
		return newTo;

	}
	
	/**
	 * Get all transport-orders with the given parent
	 * 
	 * @param destinationId parent id to filter for
	 * @param contentResolver
	 * @return Vector with the found transport-orders
	 */
	public final static List<TransportOrder> getAll(int destinationId, ContentResolver contentResolver) {
		
		// this is gonna be the return value
		List<TransportOrder> transportOrderList = new Vector<TransportOrder>();
		
		// define selection criteria
		String whereClause = "parentID = ?";
		
		// Despite the parameter name, the value is matched against parentID. Rows of every state
		// are returned, unlike the overload below.
		String[] whereArgs = new String[1];
		whereArgs[0] = String.valueOf(destinationId);
		
		Cursor lData = contentResolver.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
											 null, 
											 whereClause, 
											 whereArgs, 
											 null); 
		
		try {

			if (lData != null) {
				
				// now let's just loop through all data and add each TO to our list
				while (lData.moveToNext()) {
					transportOrderList.add(new TransportOrder(lData));
				}
			}
			
		} finally {

			if (lData != null) {
				lData.close();
			}
			
			
		}
		
		// return "our" vector...
		return transportOrderList;
		
	}
	
	/**
	 * Queries all the not archived {@link TransportOrder}s below the given
	 * parent, or the first level ones if the id is negative
	 * 
	 * NOTE this doesn't query related content from order items and so on!
	 * 
	 * Note that this method does bring back transport orders in a ordered 
	 * way. The order is simply planned start time ASC, followed by sort order
	 * ASC and subject ASC
	 * 
	 * @param cr ContentResolver to use
	 * @param destinationId parent id, or negative for first level TOs
	 * @return List of TOs
	 */
	public final static List<TransportOrder> getAll(final ContentResolver cr, final int destinationId) {

		List<TransportOrder> list = new Vector<TransportOrder>();

	     // Leaves out orders whose message status is 4 as well as orders in state 3. A negative id
	     // selects roots with a null parentID. Otherwise the id is concatenated into the
	     // selection, which is safe for an int.
	     final String msgNotArchived =  " NOT message.status = 4";

	     
		String filter = msgNotArchived + 
				(destinationId < 0 ? 
							(" AND transportOrder.parentID IS NULL") :
							(" AND transportOrder.parentID = " + String.valueOf(destinationId)))
											+ " AND NOT transportOrder.state = 3";

		final Cursor cursorList =  cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
											null, 
											filter, 
											null, 
											"plannedStartTime ASC, " + 
											"sortOrder ASC, " + 
											"subject ASC");

		try {
			if (cursorList != null) {
				
				while(cursorList.moveToNext()) {
					list.add(new TransportOrder(cursorList));
				}
			} 
		} finally {
			if (cursorList != null) {
				cursorList.close();
			}
		}
		
		return list;
	}
	
	/**
	 * get planned date time as string
	 * 
	 * @param format format String to use
	 * @return DateTime string or null
	 */
	public String getPlannedDateTime(final String format) {
		
		String retValue = null;
		
		if (mPlannedStartTime != null) {
			// mPlannedStartTime holds the toDateString form written by the JSON constructor or by
			// markAsRead-style callers, and is parsed back before formatting.
			TimeHelper d = TimeHelper.parseDate(mPlannedStartTime);
			retValue = d.formatTime(format);
		} else {
			Log.w(TAG, "Planned start time is null!");
		}
		
		return retValue;
	}
	
	
	/**
	 * Mark Transport order as read in a new thread
	 * 
	 * @param c Context to use
	 */
	public void markAsReadAsync(final Context c) {
		// markAsRead asserts it is not on the main thread, so UI callers go through this method,
		// which runs it on a new thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				markAsRead(c);
			}
		}).start();
	}

	public synchronized void markAsRead(final Context c) {
		
		ThreadChecks.assertNotMainThread("TransportOrder::read()");
			
			// Only the first read counts. Once mReadTime is set, later calls do nothing, so at
			// most one confirmation is queued per instance.
			if (mReadTime == null) {
				mReadTime = TimeHelper.now().toDateString();
				if (mReqReadReceipt) {
					// When a read receipt was requested, a Confirmation addressed to the message's
					// destination is stored, and the messaging service is started to send it.
					int destinationId = MessagingProviderInfo.getDestinationIdFromMessage(getMessageId(), c.getContentResolver());
					Confirmation confirmation = new Confirmation(getExtReference(), destinationId);
					
					confirmation.toDatabase(c.getContentResolver());
					
					Intent intent = new Intent();
				    intent.setAction("com.obrilio.android.intents.MessagingService.SEND_MESSAGES");
				    intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
				    intent.setPackage(CharterSupport.resolvePackageName(c, "com.obrilio.android.messaging"));
			    	c.startService(intent);
				}
				// The read time is stored before the TEXT_MESSAGE_READ broadcast goes out with
				// message type 2.
				save(c.getContentResolver());
				
				Intent intent = new Intent("com.obrilio.android.services.messaging.action.TEXT_MESSAGE_READ");
				intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
				intent.putExtra("com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES",new int[] {2});
				
				c.sendBroadcast(intent);
		
			}
		}
			
	
	@Override
	public synchronized boolean equals(final Object o) {
		
		boolean retVal = false;
		
		// Compares the superclass state plus the scalar and string fields and the navigation.
		// Order items, settings, option flags, icon URI and workflow state are not compared.
		if (super.equals(o) && (o instanceof TransportOrder)) {

			TransportOrder to = (TransportOrder) o;

			// Holds this instance's lock through the synchronized method and then locks the other
			// instance, so both objects are read consistently.
			synchronized (to) {

				if (   (mHasBeenJustified == to.mHasBeenJustified)
					&& (mTransportOrderId == to.mTransportOrderId)
					&& (mFormID == to.mFormID)
					&& (mReqReadReceipt == to.mReqReadReceipt)
					&& (mSortOrder == to.mSortOrder)
					&& (mTOState == to.mTOState)
					&& (mLocationFenceStatus == to.mLocationFenceStatus)
					&& ((to.mSubject == null)     ? (mSubject == null)     : to.mSubject.equals(mSubject))
					&& ((to.mTitle == null)       ? (mTitle == null)       : to.mTitle.equals(mTitle))
					&& ((to.mMemo == null)       ? (mMemo == null)       : to.mMemo.equals(mMemo))
					&& ((to.mReadTime == null)    ? (mReadTime == null)    : to.mReadTime.equals(mReadTime))
					&& ((to.mPlannedStartTime == null)    ? (mPlannedStartTime == null)    : to.mPlannedStartTime.equals(mPlannedStartTime))
					&& ((to.mNavigation == null)  ? (mNavigation == null)  : to.mNavigation.equals(mNavigation))) {
					retVal = true;
				}

			}
		}
		
		return retVal;
	}
	
	/**
	 * Because hashCode throws, instances cannot be stored in hash-based collections such as
	 * HashMap or HashSet.
	 */
	@Override
	public int hashCode() {
		// Intentionally not implemented
		throw new UnsupportedOperationException();
	}

	public synchronized void setTitle(String s) {
		mTitle = s;
	}
	
	public synchronized void setIconUri(Uri i) {
		mIconUri = i;
	}
	
	public synchronized Uri getIconUri() {
		return mIconUri;
	}

	public void setPlannedStartTime(String s) {
		mPlannedStartTime = s;
	}
	
	public void setReqReadRecepit( boolean b) {
		mReqReadReceipt = b;
	}
			
	public void setOptionFlags(final int flags) {
		mOptionFlags = flags;
	}
	
	public void setMemo(String m) {
		mMemo = m;
	}
	
	@Override
	public Uri getUri() {
		// The URI is keyed by the message detail id, but it is only returned once
		// mTransportOrderId shows the order has been stored.
		return (mTransportOrderId > -1 ? ContentUris.withAppendedId(MessagingProviderInfo.TRANSPORTORDER_URI, getMessageDetailId()) : null);
	}

	
	/**
	 * Acquires the lock for editing in the DB
	 * 
	 * Does two things:
	 * • Updates TO to edit.
	 * • rejects if out of date
	 * 
	 * @param toUri TransportOrder to check + lock
	 * @param versionField version of the TransportOrder
	 * @param cr ContentResolver to use
	 * @return RETURN_* values 
	 */
	public final static int lock(final Uri toUri, final int versionField, final ContentResolver cr) {

		int retVal = RETURN_TO_NOK_LOCKED;
		
		final ContentValues cv = new ContentValues();
		
		// Compare-and-set on md_state: the row moves from 1 to 2 only if it is currently 1, so
		// exactly one caller can win the lock.
		cv.put("md_state", 2);
		
		int rows = cr.update(toUri, 
							 cv, 
							 "md_state = ?", 
							 new String[] {String.valueOf(1)});
	
		if (rows != 1) {
		
			Log.w(TAG, "Failed to get lock on TO: '" + toUri + "' is it being updated?");
		
		} else {
		
			Cursor c = cr.query(toUri, new String[]{"version"}, null, null, null);
			
			// locked unless a stored version is found that differs
			retVal = RETURN_TO_OK;
			
			try {
				if (c != null) {
					// A missing version row or a null cursor keeps the result at OK. Only a stored
					// version that differs from versionField gives OUTDATED.
					if (c.moveToFirst() && c.getInt(0) != versionField) {
						
						Log.w(TAG, "Tried to lock TO, but we had an old version..");
						retVal = RETURN_TO_NOK_OUTDATED;
					}
				}
		
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Sets every TO on the path from the given one up to its root to active
	 * @param resolver ContentResolver to use 
	 * @param toDetailId messageDetialId of the transport order
	 */
	public final static void activateThreePath(final ContentResolver resolver, final int toDetailId) {
		
		List<Integer> toIds = new ArrayList<Integer>();
		
		// toIds holds the order itself followed by each ancestor up to the root, so at least one
		// id is always present.
		getOrderPath(resolver, toDetailId, toIds);
		
		String selection = "";
		String[] selectionArgs = new String[toIds.size()];
		for (int i=0; i<toIds.size(); i++) {
			
			// Builds one OR clause per id. For the path [7, 3] it becomes "messageDetailID =? OR
			// messageDetailID =?" with the arguments ["7", "3"], and every matched row is set to
			// state 1.
			selection += "messageDetailID =?";
			
					if (i != toIds.size() - 1) {
						selection += " OR ";
					}
					selectionArgs[i] = String.valueOf(toIds.get(i));
				}
				
				ContentValues cv = new ContentValues();
				
				cv.put("state", 1);
				resolver.update(MessagingProviderInfo.TRANSPORTORDER_URI, 
								cv, 
								selection, 
								selectionArgs);
		
	}
	
	/**
	 * Queries next active TO
	 * 
	 * Returns the first not archived TO, ordered by state (descending),
	 * planned start time, sort order and subject
	 * 
	 * @param cr ContentResolver
	 * @return newly found TO or null
	 */
	public final static TransportOrder getActiveTo(final ContentResolver cr) {
		
		ThreadChecks.assertNotMainThread(TAG);

		TransportOrder to = null;
			
			String where  = "NOT state =?"; 
		// state DESC ranks higher states first, so an order in state 2 is returned before one in
		// state 1 or 0. Ties are broken by planned start, sort order and then subject.
		String sort = "state DESC, " 
				+ "plannedStartTime ASC, "
						+ "sortOrder ASC, "
								+ "subject ASC";
				
				String args[] = new String[] {String.valueOf(3) };
				
				Cursor cSortedTo = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, null, where, args, sort);

				if (cSortedTo != null) {
					try {
						if (cSortedTo.moveToFirst()) {
							to = new TransportOrder(cSortedTo);
						}
					} finally {
						cSortedTo.close();
					}
				}
		
	return to;
		
	}
	
	/**
	 * Must run before isStateLocked() and isTreeActive() give meaningful values. When
	 * decodeMultipleOrders is false, only the level check can lock the order.
	 */
	public void checkIsLocked(final ContentResolver contentResolver, boolean decodeMultipleOrders) {
		mIsLevelActive  = checkIfLevelActive(contentResolver, getMessageDetailId() ,getInternalParentId());
		mIsFirstToHandle = decodeMultipleOrders ? parentIsFirstPlanned(contentResolver, getMessageDetailId()) : true;
		mIsStateLocked = !mIsLevelActive || !mIsFirstToHandle;
	}

	
	/**
	 * This function checks if the parent is the first planned parent to handle
	 * 
	 * @param cr ContentResolver to use
	 * @param msgDetailId messageDetailId to check
	 * @return true iff this is the first TO to handle
	 */
	private static boolean parentIsFirstPlanned(final ContentResolver cr, final int msgDetailId) {
	
		// Resolves the root of this order's tree. The order counts as first to handle only when
		// that root is the first parentless row when sorted by plannedStartTime.
		final Integer activeId = getParentMsgId(cr, msgDetailId);
		
		final String SORT_ORDER = "plannedStartTime";
		
		boolean retVal = false;
		
		Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI,
							new String[] {"messageDetailID"},
							"transportOrder.parentID IS NULL",
							null,
							SORT_ORDER);
		
		if (activeId != null && c != null) {
							
			try {
				if (c.moveToFirst()) {
					retVal = (c.getInt(0) == activeId);
				}
				
			} finally {
				c.close();
			}
		}

		return retVal;
	}
	

	
	public final static boolean checkLockedState(final ContentResolver cr, final int id) {
		
		// get all packages tos
		
		boolean isLocked;
		
		// Locked when any order is in a state other than 0 or 3, or when the query fails and
		// returns null.
		String where = "NOT state =? AND NOT state =?";
		String[] args = new String[] {String.valueOf(3), String.valueOf(0)};
		
		Cursor cToList = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, new String[] {"messageDetailID"}, where, args, null);
		if (cToList != null) {
			
			isLocked = !(0 == cToList.getCount());			
			cToList.close();
		} else {
			isLocked = true;
		}

		return isLocked;
		
	}
	
	public Integer getActiveParentIDPath(final ContentResolver cr, ArrayList<Integer> path) {
		return getActiveParentIDPath(cr, getMessageDetailId(), path);
	}
	
	/**
	 * Decides from one row which id is active. An order in state 1 or 2 returns itself, and any
	 * other non-root returns its parent id. A root returns itself unless another root is active,
	 * in which case it returns null. Only beginId is appended to path.
	 */
	public final static Integer getActiveParentIDPath(final ContentResolver cr, 
											Integer beginId, 
											ArrayList<Integer> path) {
		
		Integer retVal = null;
		
		final Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
								  new String[] {"state", "transportOrder.parentID"},
								  "messageDetailID =?",
								  new String[] {String.valueOf(beginId)}, 
								  null);
		if (path != null) {
			path.add(beginId);			
		}
		
		if (c != null) {
			try {
				if (c.moveToFirst()) {

					int tosState = c.getInt(0);
					
					int parent = c.getInt(1);

					if (tosState == 1
						|| tosState == 2) {

						retVal = beginId;

					} else {

						if (parent != 0) {

							retVal = parent;

						} else {

							boolean activeExists = checkActiveSameLevel(cr, beginId, null);
							
							if (activeExists) {
								
								retVal = null;
							} else {
								retVal = beginId;
							}
						}
					}
				}
			} finally {
				c.close();
			}
		}
		
		return retVal;
	}
	
	
	public final static void getCurrentAvtivatedPath(final ContentResolver cr,
							Integer id, 
							ArrayList<Integer> activePathList) {
	
		ArrayList<String> args = new ArrayList<String>();
		
		args.add(String.valueOf(1));
		args.add(String.valueOf(2));
		
		// getCorrectSelection appends the parent id after the two state arguments, which matches
		// the placeholder order in the selection built below.
		String selection = getCorrectSelection("parentID", 
				id, 
				args);
		
		Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
				new String[]{"messageDetailID"}, 
				"(state =? OR state =?) AND "
				+ selection, 
				args.toArray(new String[args.size()]), 
				null);
		
		// The id is added before the lookup, so the list starts with null for the roots and then
		// gains each active child level by level. For example, active root 3 with active child 7
		// gives [null, 3, 7].
		activePathList.add(id); 
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					
					// Only the first active row per level is followed, and the recursion stops
					// when a level has no active child.
					getCurrentAvtivatedPath(cr, c.getInt(0) == 0 ? null : c.getInt(0), activePathList);
				}
			} finally {
				c.close();
			}
		}
			
	}
	
	// get all parents of all levels
	public final static void getOrderPath(final ContentResolver cr, Integer id,
									List<Integer> toIds) {

		Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
								new String[] {"transportOrder.parentID"}, 
								"transportOrder.messageDetailID =?", 
								new String[] {String.valueOf(id)}, 
								null);
			
			// Each call adds its id before querying, and a parent of 0 is passed on as null. The
			// list therefore runs from the starting id upward and ends with a null entry, and the
			// recursion ends once a lookup returns no row.
			toIds.add(id);
			if (c != null) {
				
				try {
					if (c.moveToFirst()) {
						int parent = c.getInt(0);
						
						getOrderPath(cr, parent == 0 ? null : parent, toIds);
					}

				} finally {

					c.close();				
				}			
			}
	}

	private static boolean checkActiveSameLevel(final ContentResolver cr, Integer id, Integer parentId) {
		
		boolean retValue = false;

        ArrayList<String> args = new ArrayList<String>();
        
        // state args come first, the ids are appended by getCorrectSelection
        args.add(String.valueOf(1));
        args.add(String.valueOf(2));
        
        // Placeholder order is states, then the parent id, then the excluded id, and
        // getCorrectSelection appends the ids to args in that same order. A null id becomes an IS
        // NULL clause with no argument.
        String selection = "(" + getCorrectSelection("parentID", 
        		parentId, args) 
                		+ " AND NOT "  + getCorrectSelection("messageDetailID", 
                				id, 
                				args) + ")"; 

        selection = "(state =? OR state =?) AND "
                + selection;
        
        Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
        		new String[]{"messageDetailID"}, 
        		selection, 
        		args.toArray(new String[args.size()]),
        		null);
        
        if (c != null) {

        	try {
        		retValue = c.moveToFirst();

        	} finally {
        		c.close();
        	}
        }
        
		return retValue;
		
	}

	
	/**
	 * Produces an IS NULL test for a null id, and otherwise a "=?" test whose value is appended to
	 * args. Callers must build their clauses in placeholder order.
	 */
	private static String getCorrectSelection(final String column,
											  final Integer id,
											  ArrayList<String> args) {
		
		String retVal;
		
		if (id == null) {
			retVal = "transportOrder." + column + " IS NULL";
		} else {
			retVal = "transportOrder." + column + " =?";
			args.add(String.valueOf(id));
		}
		
		return retVal; 
	}
	
	/**
	 * Compares this order's upward path with the currently active downward path. It is true when
	 * every id of the shorter path appears in the longer one. With orderPath [7, 3, null] and
	 * activePath [null, 3] the result is true. With activePath [null, 5] it is false, because 5 is
	 * not on the order's path.
	 */
	private static boolean checkIfLevelActive(ContentResolver resolver, Integer activeId, Integer messageId) {
		
		boolean retValue = true;
		
		ArrayList<Integer> orderPath = new ArrayList<Integer>();
		
		TransportOrder.getOrderPath(resolver, activeId, orderPath);
		
		ArrayList<Integer> activePath = new ArrayList<Integer>();
		TransportOrder.getCurrentAvtivatedPath(resolver, null, activePath);
		
		ArrayList<Integer> shorterPath;
		ArrayList<Integer> longerPath;
		// On equal sizes activePath is treated as the shorter path and orderPath as the longer
		// one, so the two paths never end up in the same role.
		if (activePath.size() <= orderPath.size()) {
			shorterPath = activePath;
		} else {
			shorterPath = orderPath;
		}
		if (activePath.size() > orderPath.size() ) {
			longerPath = activePath;
		} else {
			longerPath = orderPath;
		}
		
		for (Integer id: shorterPath) {
			if (!longerPath.contains(id)) {
				retValue = false;
				break;
			}
		}
		
		return retValue;
	}
	
	

	
	public static final boolean parentIsActive(final ContentResolver resolver, final int toMsgDetailId) {

		boolean retValue = false;
		
		// getParentMsgId climbs all the way to the root, so this tests the state of the root of
		// the tree, which is the order itself when it has no parent.
		Integer parentId =  getParentMsgId(resolver, toMsgDetailId);
		
		if (parentId != null) {
			Cursor c = resolver.query(MessagingProviderInfo.TRANSPORTORDER_URI,
					new String[] {"state"},
					"messageDetailID =?",
					new String[] {String.valueOf(parentId)},
					null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						int state = c.getInt(0);
						retValue = (state == 1 ||
								state == 2);
					}
				} finally {
					c.close();
				}
			}
		}

		return retValue;
	}
	
	private static Integer getParentMsgId(ContentResolver resolver, int detailIdChild) {
		
		Cursor parentCursor = resolver.query(MessagingProviderInfo.TRANSPORTORDER_URI,     
				   new String[] {"transportOrder.parentID",
				   "state"},
				   "messageDetailID =?",
				   new String[] {String.valueOf(detailIdChild)},
				   null);
		
		// Recurses through parentID until a row with no positive parent is reached and returns
		// that row's id. A missing row or a null cursor yields the id that was passed in.
		Integer parentId = detailIdChild;
		if (parentCursor != null) {
			try {
				if (parentCursor.moveToFirst()) {

					parentId = parentCursor.getInt(0);
					
					if (parentId > 0) {
	                      
	                      parentId = getParentMsgId(resolver, parentId);
					} else {
					
						parentId = detailIdChild;
					}
				} 
			} finally {
				if (parentCursor != null) {
					parentCursor.close();
				}
			}	
		}
		
		return parentId;
	}
	
	/**
	 * Applies cv to every ancestor of detailIdChild by climbing parentID, but never to the
	 * starting row itself. The climb stops at the first row without a positive parent or at a
	 * missing row.
	 */
	static boolean updateAllWholeThreePath(ContentResolver resolver, int detailIdChild, ContentValues cv) {
		
		boolean updated = true;
		
		Cursor parentCursor = resolver.query(MessagingProviderInfo.TRANSPORTORDER_URI,     
				   new String[] {"transportOrder.parentID",
				   "state"},
				   "messageDetailID =?",
				   new String[] {String.valueOf(detailIdChild)},
				   null);
		
		if (parentCursor != null) {
			
			try {
				if (parentCursor.moveToFirst()) {
					int parentId = parentCursor.getInt(0);
					
					if (parentId > 0) {
						
						int total = resolver.update(MessagingProviderInfo.TRANSPORTORDER_URI, 
			  			  		cv, 
			  			  		"messageDetailID =?",
			  			  		new String[] {String.valueOf(parentId)});		

						if (total > 0) {
							
						}
						updated = updateAllWholeThreePath(resolver, parentId, cv);
					} else {
						
						updated = false;
					}
				} else {
					updated = false;
				}
			} finally {
				parentCursor.close();
			}	
		} else {
			updated = false;
		}
		
		return updated;
	}

	public void setTreeWorkFlowState(final ContentResolver cr, 
										final String workFlowState, 
										final boolean workFlowAborted) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// get all parents
				 ContentValues cv = new ContentValues();
				 
				 // A null workflow state means the workflow ended: state 2 when it finished, and
				 // state 0 when it was aborted. Any non-null workflow state sets state 1.
				 if ((workFlowState == null) && !workFlowAborted) {
					 
					 cv.put("state", 2);
					 
				} else if (workFlowState == null && workFlowAborted) {
					
					cv.put("state", 0);
					
				} else {
					
					cv.put("state", 1);
				}
		  		// Ancestors get only the state. workFlowState is added to cv afterwards, so it is
		  		// written to this order alone.
		  		updateAllWholeThreePath(cr, getMessageDetailId(), cv);
		  		
		  		cv.put("workFlowState", workFlowState);
		    	cr.update(MessagingProviderInfo.TRANSPORTORDER_URI, 
			  			  cv, 
			  			  "messageDetailID =?",
			  			  new String[] {String.valueOf(getMessageDetailId())});
			}
		}).start();
		
		// The field is updated at once on the calling thread, before the background database
		// writes have finished.
		mWorkFlowState = workFlowState;
	}
	
	public void setWorkFlowState(final ContentResolver cr, 
									final String workFlowState, 
									final boolean workFlowAborted) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		  		// Same state mapping as setTreeWorkFlowState, but only this order's row is written
		  		// and its ancestors are left unchanged.
		  		ContentValues cv = new ContentValues();
		  		
		  		if ((workFlowState == null) && !workFlowAborted) {

		  			cv.put("state", 2);

		  		} else if (workFlowState == null && workFlowAborted) {

		  			cv.put("state", 0);

		  		} else {

		  			cv.put("state", 1);
		  		}

		  		cv.put("workFlowState", workFlowState);
		  		
		  		cr.update(MessagingProviderInfo.TRANSPORTORDER_URI, 
		  				cv, 
		  				"messageDetailID =?",
		  				new String[] {String.valueOf(getMessageDetailId())});
			}
		}).start();
		
		mWorkFlowState = workFlowState;
	}
	
	
	public static final ArrayList<Uri> queryChildrenUris(final ContentResolver cr, 
												  final long detailMessagingId,
												  boolean recursive) {
		
		ArrayList<Uri> uris = new ArrayList<Uri>();
		
		String[] projection = new String[] {"messageDetailID"};

		String selection = "transportOrder.parentID = ?  AND NOT state = ?";
		String[] selectionArgs =  new String[]{String.valueOf(detailMessagingId), String.valueOf(3)};

		Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, projection, selection, selectionArgs, null);
		
		try {

			long id;

			if (c != null) {
				
				// With recursive set, a child's descendants are added before the child itself, so
				// the list is ordered deepest first. Rows in state 3 and their subtrees are
				// skipped.
				while (c.moveToNext()) {

					id = c.getInt(0);

					if (recursive && (id > 0)) {

						ArrayList<Uri> children = queryChildrenUris(cr, id, recursive);

						uris.addAll(children);
					}

					Uri childUri = ContentUris.withAppendedId(MessagingProviderInfo.TRANSPORTORDER_URI, id);
					uris.add(childUri);
				}
			}
		} finally {

			if (c != null) {
				c.close();
			}
		}

		return uris;
	}
	
	public static final TransportOrder getLockedTo(final ContentResolver cr) {
		
		TransportOrder to = null;
		
		// Returns the first parentless order whose state is neither 0 nor 3. No sort order is
		// given, so the provider decides which row comes first.
		Cursor c = cr.query(MessagingProviderInfo.TRANSPORTORDER_URI, 
							null,
							"transportOrder.parentID IS NULL AND NOT " +
							"state =? AND NOT " + 
							"state =?",
							new String[] {String.valueOf(0), String.valueOf(3)},
							null);
		
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					
					to = new TransportOrder(c);
				}
				
			} finally {
				c.close();
			}
		}
		
		return to;
	}
	
	/**
	 * ID for location fence
	 * 
	 * @return Location fence ID
	 */
	public String makeLocationFenceID() {
		// Joins the destination id and the external reference with an underscore. For example,
		// destination 5 and reference "A1" give "5_A1".
		return String.valueOf(getDestinationId() + "_" + getExtReference());
	}
	
	public void updateLocFenceStatus(ContentResolver cr, int fenceStatus) {
		
		// Only stored orders can be updated. The in-memory mLocationFenceStatus is not changed
		// here, and a failed update is only logged.
		if (getUri() != null) {
			final ContentValues c = new ContentValues();
			c.put("locationFenceStatus", fenceStatus);
			
			int newRows = cr.update(getUri(), c, null, null);
			
			if (newRows < 1) {				
				Log.w(TAG, "Unable to update transport order state!");
			}
		} 
	}

	/**
	 * Reflects the level check from the last checkIsLocked call and is false before any such call.
	 */
	public boolean isTreeActive() {
		return mIsLevelActive;}

	@Override
	public String toString() {
		return "TransportOrder [mHasBeenJustified=" + mHasBeenJustified
				+ ", mTransportOrderId=" + mTransportOrderId + ", mFormID="
				+ mFormID + ", mSubject=" + mSubject + ", mTitle=" + mTitle
				+ ", mIconUri=" + mIconUri + ", mMemo=" + mMemo + ", mOptionFlags="
				+ mOptionFlags + ", mIsStateLocked=" + mIsStateLocked
				+ ", mIsTreeActive=" + mIsLevelActive 
				+ ", mIsFirstToHandle="
				+ mIsFirstToHandle + ", mReadTime=" + mReadTime
				+ ", mReqReadReceipt=" + mReqReadReceipt + ", mSortOrder="
				+ mSortOrder + ", mTOState=" + mTOState
				+ ", mLocationFenceStatus=" + mLocationFenceStatus
				+ ", mPlannedStartTime=" + mPlannedStartTime + ", mOrderItems="
				+ mOrderItems + ", mNavigation=" + mNavigation
				+ ", mLocationFence=" + mSettings
				+ ", mWorkFlowState=" + mWorkFlowState + 
				", mTotalChildren=" + mTotalChildren + "]";
	}
	
}
