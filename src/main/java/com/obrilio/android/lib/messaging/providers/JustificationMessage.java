/*
 * Holds a QuestionPath justification record (record id, QP name and version, read-receipt flag,
 * trigger and timestamp) together with its order items, and moves it to and from the content
 * provider. toDatabase first lets MessageDetail store the common row, then inserts the
 * justification row keyed by that detail id, and finally stores each order item under the same
 * detail id. get reads the justification row back through the cursor constructor and then loads
 * the linked order items with queryOrderItems. The justification row id, once inserted or read, is
 * what getUri builds on.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.messaging.MessageStrings;
import com.obrilio.android.util.TimeHelper;

import java.util.List;
import java.util.Vector;

/**
 * Message detail used to send questionPath information.
 * 
 */
public final class JustificationMessage extends MessageDetail {

private final static String TAG = "Justification";
    
    /**
     * Stays -1 until a row is inserted or read, and getUri returns null while it is -1.
     */
    public int 				 mJustificationID = -1;
    public int 				 mRecordId;
    public String			 mQPName;
    public String			 mQPVersion;
    public boolean			 mReqReadReceipt;
    public String 			 mTrigger = null;
    public String 			 mTimeStamp = null;
    
	/**
	 * Filled by addOrderItem and queryOrderItems; toDatabase writes each entry after the
	 * justification row.
	 */
	private final List<OrderItem> mOrderItems =  new Vector<OrderItem>();
	
	/**
	 * Held only in memory: toDatabase, the cursor constructor and equals do not touch it.
	 */
	private       int mTransportOrderMessageId = -1;	
    
    /**
     * Create a new JustificationMessage.
     */
    public JustificationMessage(int recordId, String qpName, String qpVersion, String trigger, String timeStamp) 
    {
    	super(5);
    	mRecordId 	= recordId;
		mQPName  	= qpName;
		mQPVersion  = qpVersion;
		mTrigger    = trigger;
		mTimeStamp	= timeStamp;
    }
    
    /**
     * Reconstruct a JustificationMessage using a Cursor.
     */
    public JustificationMessage(Cursor justificationCursor) 
    {
    	super(justificationCursor);
    	
    	if(justificationCursor != null)
    	{
	    	// An empty cursor leaves every field at its default, so mJustificationID stays -1. The
	    	// caller must already have moved the cursor to a row.
	    	if(justificationCursor.getCount() > 0)
	    	{
	    		mJustificationID 	= justificationCursor.getInt(   justificationCursor.getColumnIndex("JID"));
				mRecordId 			= justificationCursor.getInt(   justificationCursor.getColumnIndex("recordId"));
				mQPName  			= justificationCursor.getString(justificationCursor.getColumnIndex("qpName"));
				mQPVersion  		= justificationCursor.getString(justificationCursor.getColumnIndex("qpVersion"));
				// The flag is stored as an integer, so only 1 reads back as true.
				mReqReadReceipt   	= justificationCursor.getInt(	justificationCursor.getColumnIndex("reqReadReceipt")) == 1;
				mTrigger    		= justificationCursor.getString(justificationCursor.getColumnIndex("trigger"));
				mTimeStamp			= justificationCursor.getString(justificationCursor.getColumnIndex("timeStamp"));
	    	}
    	}
    	else Log.e(TAG, "Cursor is null!");
    }
    
    /**
     * Add an {@link OrderItem} to this JustificationMessage.
     */
    public void addOrderItem(OrderItem orderItem)
    {
    	mOrderItems.add(orderItem);
    }
    
    /**
     * Retrieve all the OrderItems from the database which are linked to this
     * JustificationMessage.
     */
    public void queryOrderItems(ContentResolver resolver)
    {
    	// The detail id replaces the # placeholder; for example, detail 42 gives
    	// .../messageDetail/42/orderItem.
    	Uri orderItemUri = Uri.parse("content://com.obrilio.android.messaging.provider.MessagingContentProvider/messageDetail/#/orderItem"
    			.replace("#", String.valueOf(getMessageDetailId())));
    	
    	Cursor cursor = resolver.query(orderItemUri, null, null, null, null);
    	
    	if(cursor != null)
    	{
    		try 
    		{
    			OrderItem orderItem = null;
    			
    			// Each row becomes one OrderItem appended to the existing list. Items already held
    			// are kept, so a second call adds the same rows again.
    			while(cursor.moveToNext())
    			{
    				orderItem = new OrderItem(cursor);
    				
    				addOrderItem(orderItem);
    			}
    		}
    		finally 
    		{
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Get an array of all the OrderItems stored in this JustificationMessage.
     */
    public OrderItem[] getOrderItems()
    {
    	// Returns a new array snapshot, whereas getOrderItemsList below hands out the backing list
    	// itself, so changes made through that list alter this message.
    	return mOrderItems.toArray(new OrderItem[mOrderItems.size()]);
    }
    
    /**
     * Get a list of all the OrderItems in this JustificationMessage.
     */
    public List<OrderItem> getOrderItemsList()
    {
    	return mOrderItems;
    }

	@Override
	public boolean toDatabase(int messageId, int sender, int receiver, Message parent, ContentResolver r)
	{
		// The justification row can only be written once the base MessageDetail row exists,
		// because it is keyed by getMessageDetailId.
		if (super.toDatabase(messageId, -1, -1, parent, r)){
			// A missing trigger defaults to "user" and a missing timestamp to the current time.
			// Both defaults are set on this object, not only in the stored row.
			if (mTrigger == null)
				mTrigger = "user";
			if (mTimeStamp == null)
			{
				mTimeStamp = TimeHelper.now().toDateString();
			}
			// Construct values paire from fields
			ContentValues values = new ContentValues();
			
			values.put("messageDetailID", getMessageDetailId());
			values.put("recordId", mRecordId);
			values.put("qpName", mQPName);
			values.put("qpVersion", mQPVersion);
			values.put("reqReadReceipt", mReqReadReceipt);
			values.put("trigger", mTrigger);
			values.put("timeStamp", mTimeStamp);
			// Insert the values into the database and return whether this worked.
			Uri myUri = r.insert(MessagingProviderInfo.JUSTIFICATION_URI, values);
			if (myUri != null)
			{
				mJustificationID = (int) ContentUris.parseId(myUri);
				// Lets try to store all the order_items.
				boolean result = true;
				
				// A failed order item does not stop the loop: the remaining items are still
				// written, and the method then returns false.
				for(OrderItem orderItem : mOrderItems)
				{
					if(!orderItem.toDatabase(getMessageDetailId(), r))
					{
						Log.e(TAG, "Error storing OrderItem %s to database!");
						result = false;
					}
				}
				
				return result;
			}
		}
		// Reached when the base row or the justification insert fails; in that case no order items
		// are written.
		return false;
	}

	public String getTrigger() {
		return mTrigger;
	}

	public boolean getReqReadReceipt() 
	{
		return mReqReadReceipt;
	}

	public String getQPVersion() 
	{
		return mQPVersion;
	}

	public String getQPName() 
	{
		return mQPName;
	}

	public int getRecordId() 
	{
		return mRecordId;
	}

	public String getTimeStamp() 
	{
		return mTimeStamp;
	}
	
	@Override
	public String getTitle(Resources r)
	{
		// The localized form label is followed directly by the record id, with no separator added.
		return r.getString(MessageStrings.str_just_form) + mRecordId;
	}
	
	/**
	 * Get the message id of the associated transport order.<br>
	 * <br>
	 * -1 indicates no transport order is set.
	 */
	public int getTransportOrderId() 
	{
		return mTransportOrderMessageId;
	}
	
	/**
	 * Set the message id of the transport order associated with this message.
	 */
	public void setTransportOrderMessageId(int id) 
	{
		mTransportOrderMessageId = id;
	}

	@Override
	public Uri getUri() 
	{
		if (mJustificationID > -1)
		{
			return ContentUris.withAppendedId(MessagingProviderInfo.JUSTIFICATION_URI, mJustificationID);
		}
		else return null;
	}
	
	@Override
	public boolean equals(Object o) 
	{
		boolean result = super.equals(o);
		
		// Two messages are compared further only if they already pass MessageDetail.equals.
		// Trigger, timestamp, order items and the transport order id take no part in the
		// comparison.
		if(result && o instanceof JustificationMessage)
		{
			JustificationMessage other = ((JustificationMessage) o);
			
			result = other.mJustificationID       == mJustificationID &&
					 other.mRecordId              == mRecordId        &&
					 (other.mQPVersion == null ? mQPVersion == null : other.mQPVersion.equals(mQPVersion)) &&
					 other.mReqReadReceipt        == mReqReadReceipt  &&
					 (other.mQPName == null ? mQPName == null : other.mQPName.equals(mQPName));
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	@Override
	public int hashCode() 
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Retrieve a JustificationMessage from the database.
	 */	
	public static JustificationMessage get(ContentResolver resolver, long messageDetailId)
	{
		JustificationMessage result = null;
		
		Cursor messageDetailCursor = MessageDetail.getMessageDetailCursor(
				resolver, MessagingProviderInfo.JUSTIFICATION_URI, "messageDetailID", messageDetailId);
			
		if (messageDetailCursor != null)
		{
			try 
			{
				// If several rows share the detail id, the last one is used. The order items are
				// loaded only when a row was found, and the cursor is closed either way.
				if(messageDetailCursor.moveToLast())
				{
					result = new JustificationMessage(messageDetailCursor);
					
					result.queryOrderItems(resolver);
				}
			}
			finally 
			{
				messageDetailCursor.close();
			}
		}

		return result;
	}

	@Override
	public String toString() {
		return "Justification [mJustificationID=" + mJustificationID
				+ ", mRecordId=" + mRecordId + ", mQPName=" + mQPName
				+ ", mQPVersion=" + mQPVersion + ", mReqReadReceipt="
				+ mReqReadReceipt + ", mTrigger=" + mTrigger + ", mTimeStamp="
				+ mTimeStamp + ", mOrderItems=" + mOrderItems
				+ ", mTransportOrderMessageId=" + mTransportOrderMessageId
				+ "]";
	}
	
	public static final class JSON 
	{
		public static final String OBJECT_NAME  	= "justification";
	
		public static final String ID     			= "ID"; 
		public static final String RECORD_ID    	= "recordID";
		public static final String QP_NAME   		= "qpName";
		public static final String QP_VERSION  		= "qpVersion";
		public static final String REQ_READ_RECEIPT	= "reqReadReceipt";
		public static final String TRIGGER      	= "trigger";
		public static final String TIME_STAMP   	= "timeStamp";
		public static final String ORDER_ITEMS   	= "parameter";
	}
}
