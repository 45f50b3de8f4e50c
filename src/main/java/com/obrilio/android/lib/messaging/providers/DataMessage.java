/*
 * Wraps one Attachment as a message detail built with code 20, so storing the detail stores the
 * attachment under the given message id. Both constructors build the Attachment from a content
 * type, data URI and comment; the four-argument one can also ask for the original file to be
 * removed once storing succeeds.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.net.Uri;

import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.lib.messaging.types.MimeType;

import java.io.File;

public class DataMessage extends MessageDetail 
{
	@SuppressWarnings("unused")
    private static final String TAG = "DataMessage";
	
    /**
     * Passed to Attachment.toDatabase as deleteTempFile and also gates the delete below; the
     * three-argument constructor sets it false.
     */
    private final boolean mDelOrginalAfterStore;
    private final Attachment mAttachment;
			
	public DataMessage(final MimeType contentType, final Uri dataUri, final String comment)
	{	    
	    super(20);
	    mDelOrginalAfterStore = false;
	    mAttachment = new Attachment(contentType, dataUri, comment);
	}

	public DataMessage(final MimeType contentType, final Uri dataUri, final String comment, boolean deleteOriginalFile)
	{
	    super(20);
	    mDelOrginalAfterStore = deleteOriginalFile;
	    mAttachment = new Attachment(contentType, dataUri, comment);
	}
	
	@Override
	public Uri getUri()
	{
	    return null;
	}
	
	@Override
	public boolean toDatabase(int messageId, int deviceId, int messageType,
            Message message, ContentResolver cr)
	{
	    // Read before storing because Attachment.toDatabase sets its data URI to null once the row
	    // update succeeds, so reading it afterwards would give null.
	    final Uri tempStorage = mAttachment.getDataUri();
	    final boolean storingSuccessfull = mAttachment.toDatabase(cr, messageId, mDelOrginalAfterStore);
	    
	    // Deletes only when a data URI existed beforehand, deletion was requested and the store
	    // reported success.
	    if(tempStorage != null && mDelOrginalAfterStore && storingSuccessfull)
	    {
	        //we are now going to delete the original file since this was an indicator that we should delete the file on success
	        final String test = tempStorage.getPath();
	        FileUtilities.deleteFilePath(new File(test).getPath());
	    }
	        	        
	    return storingSuccessfull;
	}

	@Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DataMessage [");
        sb.append("mAttachment=");
        sb.append(mAttachment);
        sb.append(", mDelOrginalAfterStore=");
        sb.append(mDelOrginalAfterStore);
        sb.append("]"); 
        
        return sb.toString();
    }
}
