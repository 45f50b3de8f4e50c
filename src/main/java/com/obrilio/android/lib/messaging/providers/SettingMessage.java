package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DeviceBlockMessage whose constructors all pass type 17 to the superclass.
 */
public final class SettingMessage extends DeviceBlockMessage {

	@SuppressWarnings("unused")
	private static final String TAG = "SettingMessage";

	/**
	 * Creates a complete setting message, with the header and blocks
	 * of parameters.
	 * @param c
	 * @throws MessageFormatException
	 */
	public SettingMessage(Cursor c, ContentResolver resolver) throws MessageFormatException{
		super(c, resolver);
	}

	/**
	 * Creates a settings message based on a parsed json message
	 * @param json
	 * @param parsedMessage 
	 */
	public SettingMessage(JSONObject json, JSONObject parsedMessage) throws JSONException{
		super(json, parsedMessage, 17);
	}


	/**
	 * Creates a incomplete setting message
	 * @param deviceId
	 * @param devicePwd
	 */
	public SettingMessage(String deviceId, String devicePwd) {
		super(17, deviceId, devicePwd);
	}

	/**
	 * Creates a setting message for the given device
	 * @param deviceId
	 */
	public SettingMessage(final String deviceId){
		super(17, deviceId);
	}

	@Override
	public Uri getUri() {
		// The uri id comes from getSettingsMessageId, not from the generic message id.
		return ContentUris.withAppendedId(MessagingProviderInfo.SETTINGMESSAGE_URI, getSettingsMessageId());
	}

	/**
	 * Returns null when there is no cursor or it has no row. The cursor is always closed.
	 */
	public static SettingMessage get(ContentResolver resolver, long id) throws MessageFormatException{
		SettingMessage setting = null;
		Cursor c = DeviceBlockMessage.getCursor(resolver, id);
		if (c != null){
			try{
				if (c.moveToFirst())
					setting = new SettingMessage(c, resolver);
			} finally{
				c.close();
			}
		}
		
		return setting;
	}
	
	/**
	 * Method that creates a settings message with a given amount of empty parameters.
	 * @param deviceId
	 * @param numberOfParameters
	 * @return
	 */
	public static SettingMessage getEmptyDeviceBlockMessage(String deviceId, int numberOfParameters){
		// Builds one DeviceBlock(0) holding numberOfParameters empty parameters. Zero or a
		// negative count gives a block with no parameters.
		SettingMessage sm = new SettingMessage(deviceId);
		DeviceBlock db = new DeviceBlock(0);
		for (int i=0;i<numberOfParameters;i++)
			db.addEmptyParameter();
		sm.addDeviceBlock(db);
		
		return sm;
	}
}
