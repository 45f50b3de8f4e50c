package com.obrilio.android.lib.messaging.providers;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.obrilio.android.util.HashCodes;
import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.util.Utilities;
import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.messaging.MessageStrings;
import com.obrilio.android.lib.messaging.types.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an Attachment in the database.  The Attachment will be stored
 * into the database and can be retrieved.
 */
public final class Attachment
{	
    public static final String ATTACHMENT_DIR = "obrilio_t3/attachments";
    private static final String TEMP_DIR = "temp";
    public static final String TEMP_FILE_NAME = "attachment.tmp";
    private static final String TAG = "Attachment";
    /**
     * Resolved once when the class loads, as the external storage root plus
     * obrilio_t3/attachments/temp.
     */
    public static final File TEMP_ATT_DIR = new File(Environment.getExternalStorageDirectory() + "/" + ATTACHMENT_DIR, TEMP_DIR);
    /**
     * Image attachments are stored as the bitmap decoded at this target and recompressed, not as a
     * byte copy of the source.
     */
    private static final int IMAGE_TARGET_WIDTH_HEIGHT = 400; //This is the target sie for image previews. 
    private static final String ATT_EXTENSION = ".att";
    private static final String PNG_EXTENSION = ".png";
    public static final int BASE_64_MIN_SIZE = 4; 
    
	/**
	 * -1 means the attachment has no database row yet. toDatabase refuses to insert when the id is
	 * above -1 and sets it from the insert URI.
	 */
	private int mAttachmentId = -1;
	private int mMessageId;
	private final String mComment;
	private final MimeType mContentType; 
    private String mFilePath;
    private byte[] mBlobData = null;
    private Uri mDataUri;
    
    public static final class JSON {
        public static final String COMMENT = "comment";
        public static final String CONTENTTYPE = "contentType";
        public static final String DATA = "data";
    }
    
    /**
     * Constructor that retrieves contents from the database directly
     * 
     * @param cursor - A cursor at a row containing the data to load
     */
    public Attachment(Cursor cursor)
    {        
        // The cursor must have AID, messageID, comment, contentType and data columns. An unknown
        // contentType string leaves mContentType null.
        this.mAttachmentId = cursor.getInt(cursor.getColumnIndex("AID"));
    	this.mMessageId = cursor.getInt(cursor.getColumnIndex("messageID"));
    	this.mComment = cursor.getString(cursor.getColumnIndex("comment"));
    	this.mContentType = MimeType.fromString(cursor.getString(cursor.getColumnIndex("contentType")));
    	this.mFilePath = cursor.getString(cursor.getColumnIndex("data"));

        // data must be non-null here, since new File(null) throws NullPointerException.
        this.mDataUri = Uri.fromFile(new File(mFilePath));
    }
    
    /**
     * The URI's contents are copied into the attachment directory only when toDatabase runs.
     * mFilePath stays null until then.
     */
    public Attachment(MimeType contentType, Uri dataUri, String comment)
    {
        this.mContentType = contentType;
        this.mDataUri = dataUri;
        this.mComment = comment;
        
        mFilePath = null;
    }

    /**
     * This constructor saves the attachment data to the temporary attachments directory.
     */
    public Attachment(String comment, MimeType contentType, String dataLocation)
    {
        this.mComment = comment;
        this.mContentType = contentType;
        // The data URI is whatever saveTempFile returns for the copy named TEMP_FILE_NAME in
        // TEMP_ATT_DIR.
        this.mDataUri = MessagingStorageHelper.saveTempFile(dataLocation, 4, TEMP_FILE_NAME, TEMP_ATT_DIR);
    }
        
	/**
	 * This constructor takes data from a JSON format.
	 * 
	 * @param jsonObject A JSON object holding the comment, content type and base64 data
	 * @throws JSONException Thrown when a required field is missing
	 */
	public Attachment(final JSONObject jsonObject) throws JSONException
	{
		// All three keys are required, and getString throws JSONException when one is missing. An
		// unknown content type string yields a null type.
		this.mComment = jsonObject.getString(JSON.COMMENT);
		this.mContentType = MimeType.fromString(jsonObject.getString(JSON.CONTENTTYPE));
		this.mBlobData = Base64.decode(jsonObject.getString(JSON.DATA), Base64.DEFAULT);
		
		// With no data URI, toDatabase writes mBlobData instead.
		mDataUri = null;
	}

    public Uri getDataUri()
    {
        return this.mDataUri;
    }
    
	/**
	 * Return the comment associated with this attachment.
	 * 
	 * @return Comment associated with the attachment
	 */
	public String getComment()
	{
	    return this.mComment;
	}
	
	/** 
	 * Return the Mime type associated with the message attachment. 
	 * 
	 * @return Content type
	 */
	public String getContentType()
	{
	    // Returns null when the stored type string was not recognised.
	    return mContentType == null ? null : mContentType.toString();
	}
	
	/**
	 * Return the file path associated with the attachment.
	 * 
	 * @return attachment file path
	 */
	public String getFilePath()
	{
	    Log.e(TAG, "getFilePath() called! Is this a test?");
	    
	    return this.mFilePath;
	}
	
	/**
	 * Sets the local file path of the attachment.
	 */
	public void setFilePath(String dataFilePath)
	{
	    mFilePath = dataFilePath;
	}

    /**
     * Opens the attachment if it exists, otherwise shows a file-not-found message.
     */
    public void open(final Context context)
    {
        // The provider is asked, off the main thread, whether this attachment's row and file exist;
        // the viewer or the file-not-found message then follows on the main thread.
        final Uri attPathWithId = ContentUris.withAppendedId(MessagingProviderInfo.ATTACHMENT_URI, this.mAttachmentId);
        final ContentResolver contentResolver = context.getContentResolver();
        
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return MessagingProviderInfo.attachmentImageUriExists(contentResolver, attPathWithId);
            }

            @Override
            protected void onPostExecute(Boolean exists) {
                if(exists)
                {
                    view(context);
                }
                else
                {
                    Toast.makeText(context, MessageStrings.error_file_not_found, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
	    
    public void view(Context context)
    {
        final Uri attPathWithId = ContentUris.withAppendedId(MessagingProviderInfo.ATTACHMENT_URI, this.mAttachmentId);
        final Uri imagePath = getDataUri();
        
        final Intent intent;
        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        
        // Unknown type: the provider URI is sent without a MIME type.
        if(this.mContentType == null)
        {
            intent.setData(attPathWithId);
        }
        else if (imagePath != null && this.mContentType.equals(MimeType.APP_PDF))
        {
            intent.setDataAndType(imagePath, mContentType.toString());
        }
        else 
        {
            intent.setDataAndType(attPathWithId, mContentType.toString());
        }
        
        try 
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) 
        {
            showAlertNoApp(context, getContentType());
        }
    }
    	    
    /**
     * This method inserts the attachment record into the database and stores its data in a file
     * in the attachment directory.
     * 
     * @param contentResolver ContentResolve to insert the data into the DB for us
     * @param messageId Id of the message the attachment belongs to
     * @param deleteTempFile  If this is set to true, will delete the temp file after it has been stored in the database.
     */
	public boolean toDatabase(ContentResolver contentResolver, int messageId, boolean deleteTempFile)	
	{
        boolean success = false;
        this.mMessageId = messageId;
        
        // An attachment that already has an id is not inserted twice, and the call returns false.
        if(this.mAttachmentId > -1)
        {
            Log.w(TAG, "Trying to insert an attachment that already had ID: " + this.mAttachmentId);
        }
        else //id is -1
        {
            success = true;
            Uri attUrl = null;
            final Uri attPath = MessagingProviderInfo.ATTACHMENT_URI;
            
            if(mDataUri != null || mBlobData != null)
            {                
                // The row is inserted first with empty data so that its id exists to name the
                // file. The real path is filled in by the update below.
                ContentValues values = new ContentValues();
                values.put("messageID", this.mMessageId);
                values.put("comment", this.mComment);                
                values.put("data", "");
                values.put("contentType", this.mContentType == null ? "" : this.mContentType.toString());
                
                attUrl = contentResolver.insert(attPath, values);
                
                if(attUrl == null)
                {
                    success = false;
                    Log.e(TAG, "Insert returned URI null!");
                }
                else
                {
                    this.mAttachmentId = (int)ContentUris.parseId(attUrl);
                }
            }
            
            if(success)
            {
                // Files are named messageId.attachmentId; message 12 with attachment 7 gives
                // "12.7" plus an extension.
                String identifierFileName = mMessageId + "." + mAttachmentId;
                
                try
                {
                    File attDirFile = getAttachmentDir();
                    
                    //If the directory doesn't exist, create it now using mkdirs()
                    if(attDirFile.mkdirs())
                    {
                        Log.i(TAG, "Directory created!");
                    }

                    //If there was a problem creating the directory, log and error and then exit with false.
                    if(attDirFile.exists())
                    {                    
                        ContentValues updateValues = new ContentValues();
                        
                        //If this is a URL based attachment, then do the save, otherwise if it's a blob save do that
                        if(mDataUri != null)
                        {
                            // Images of any source type are saved as PNG with a ".png" extension.
                            // PNG is lossless, so the quality argument of 100 has no effect.
                            if(this.mContentType != null && this.mContentType.isImage())
                            {
                                final String destinationPNGFileName = identifierFileName + PNG_EXTENSION;
                                final File imageFile = new File(attDirFile, destinationPNGFileName);
                                
                                final Bitmap attachBitmap = Utilities.decodeSampledBitmap(contentResolver, mDataUri, IMAGE_TARGET_WIDTH_HEIGHT);
                                final FileOutputStream fos = new FileOutputStream(imageFile);
                                // The finally block closes the file even when compress throws. The
                                // catch below then deletes the new row.
                                try {
                                    attachBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                this.mFilePath = imageFile.toString();
                                
                                updateValues.put("data", this.mFilePath);                                
                            }
                            else //handle this as a plain file. 
                            {
                                // An unknown type gets ".att", so "12.7" becomes "12.7.att", while
                                // a PDF becomes "12.7.pdf".
                                final String destinationFileName = identifierFileName + (mContentType == null ? ATT_EXTENSION : mContentType.getExtension());
                                
                                final InputStream is = contentResolver.openInputStream(mDataUri);
                                final File attFile = new File(attDirFile, destinationFileName);
                                final FileOutputStream fos = new FileOutputStream(attFile);
                                try {
                                    int b;
                                    while( (b = is.read()) != -1 )
                                    {
                                        fos.write(b);
                                    }
                                } 
                                finally
                                {
                                    try {
                                        fos.close();
                                    } finally {
                                        is.close();
                                    }
                                }                            
                                
                                //now that we have successfully stored this in case of image or save. We'll go ahead and update the record in the 
                                //database to include the file path. 
                                this.mFilePath = attFile.toString();
                                updateValues.put("data", this.mFilePath);
                            }
                            
                            //if this will set to true, we are going to delete the original file from disk
                            if(deleteTempFile)
                            {
                                final File fileToDelete = new File(mDataUri.getPath());
                                
                                if(fileToDelete.delete())
                                {
                                    Log.w(TAG, "Delete temporary attachment file! " + fileToDelete.getPath());
                                }
                                else
                                {
                                    Log.w(TAG, "Couldn't delete temporary attachment file! " + fileToDelete.getPath());                                    
                                }
                            }
                        }
                        else if(mBlobData != null)
                        {
                            // Blob data is always saved with ".att", whatever its content type.
                            String destAtt = attDirFile.getAbsolutePath() + "/" + identifierFileName + ATT_EXTENSION; 
                            
                            if(Utilities.writeBytes(this.mBlobData, destAtt))
                            {
                                updateValues.put("data", destAtt);
                            }
                            else
                            {
                                Log.w(TAG, "Unable to save file: " + destAtt);
                                success = false;
                            }
                        }
                        
                        
                        // The row is updated only when a file was written. Exactly one row must
                        // change.
                        if(updateValues.containsKey("data"))
                        {
                            int updated = contentResolver.update(attUrl, updateValues, null, null);
                            
                            if(updated == 1)
                            {                    
                                // Clearing the data URI changes what getDataUri, equals and
                                // hashCode return after a successful store.
                                mDataUri = null;
                                success = true;
                            }
                            else
                            {
                                Log.w(TAG, "Updated " + updated + " rows, but should be 1");
                                success = false;
                            }
                        }
                    }
                    else
                    {
                        Log.e(TAG, "Unable to create/find directory " + attDirFile.toString());
                        success = false;
                    }
                }
                catch(FileNotFoundException e)
                {
                    Log.e(TAG, "File not found: " + mDataUri);
                    contentResolver.delete(attUrl, null, null);
                    success = false;
                }
                catch(Exception e)
                {
                    Log.e(TAG, "error saving attachment", e);
                    contentResolver.delete(attUrl, null, null);
                    success = false;
                }
            }
        }
        
        return success;
	}

	public MimeType getContentTypeEnum() {
	    return mContentType;
	}
	
    /**
     * This method will return a file object that points to the attachment dir on external storage.
     */
    public static File getAttachmentDir()
    {
        final File extDirFile = Environment.getExternalStorageDirectory();
        final File attDirFile = new File(extDirFile, ATTACHMENT_DIR);
        
        // Runs on every call, so each save also goes through createNoMediaFile for this directory.
        FileUtilities.createNoMediaFile(attDirFile);
        
        return attDirFile;
    }
    
    /**
     * PNG is lossless, so the bytes decode back to the same pixels.
     */
    public static byte[] bitmapToByteArray(Bitmap bm) 
    {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();  
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

	@Override
	public boolean equals(Object obj)
	{
		boolean equal = true;
		
		if(this == obj)
		{
			equal = true;
		}
		else if( !(obj instanceof Attachment) )
		{
			equal = false;
		}
		else
		{
			Attachment otherAtt = (Attachment)obj;
			
			// mBlobData is not compared. Two JSON-built attachments with the same fields but
			// different data are equal.
			if( otherAtt.mAttachmentId != this.mAttachmentId
					|| otherAtt.mMessageId != this.mMessageId
					|| !HashCodes.equalsNullSafe(otherAtt.mComment, this.mComment)
					|| !HashCodes.equalsNullSafe(otherAtt.mContentType, this.mContentType)
					|| !HashCodes.equalsNullSafe(otherAtt.mFilePath, this.mFilePath)
					|| !HashCodes.equalsNullSafe(otherAtt.mDataUri, this.mDataUri) )
					
			{
				equal = false;
			}
		}		
		
		return equal;
	}
	
	
	private static void showAlertNoApp(Context context, String mimeType)
	{
		AlertDialogBuilder builder = 
		        new AlertDialogBuilder(context.getResources().getString(MessageStrings.no_application_found_title), 
		                String.format(context.getResources().getString(MessageStrings.no_application_found_message), mimeType));
		
		builder.getData().show(context);
	}
	
	
    /**
     * Uses the same fields as equals, and the two must change together. The id, path and URI
     * change inside toDatabase, so the hash changes too; an instance should not sit in a hash set
     * across that call.
     */
    @Override
    public int hashCode()
    {
        int result = 23;

        result = HashCodes.hashInt(result, mAttachmentId);
        result = HashCodes.hashInt(result, mMessageId);
        result = HashCodes.hashObject(result, mComment);
        result = HashCodes.hashObject(result, mContentType);
        result = HashCodes.hashObject(result, mFilePath);
        result = HashCodes.hashObject(result, mDataUri);

        return result;
    }	
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append("Attachment [");

        builder.append("mAttachmentId=");
        builder.append(mAttachmentId);
        builder.append(", ");
        builder.append("mMessageId=");
        builder.append(mMessageId);
		builder.append(", ");
		builder.append("mContentType=");
		builder.append(mContentType);
		builder.append(", ");		
		builder.append("mComment=");
		builder.append(mComment);
		builder.append(", ");
        builder.append("mFilePath=");
        builder.append(mFilePath);
        builder.append(", ");
        builder.append("mDataUri=");
        builder.append(mDataUri);
		builder.append("]");
		
		return builder.toString();
	}
}
