package com.obrilio.android.messaging.services.helpers;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.providers.DataDetail;
import com.obrilio.android.lib.messaging.providers.DeleteMessageData;
import com.obrilio.android.lib.messaging.providers.DeleteMessages;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.providers.DiagnosticMessage;
import com.obrilio.android.lib.messaging.providers.EventMessage;
import com.obrilio.android.lib.messaging.providers.GPSAttachment;
import com.obrilio.android.lib.messaging.providers.JustificationMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;
import com.obrilio.android.lib.messaging.providers.OrderItem;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.lib.messaging.providers.UserInfo;
import com.obrilio.android.lib.messaging.providers.VehicleInfo;
import com.obrilio.android.util.TimeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Contains static {@code writer} methods for a {@link Message} and the
 * different sorts of {@link MessageDetail}s, writing them as JSON.
 */
public final class MessageJsonWriter {
	
	/**
	 * Writes the fields into a JSON object that the caller has already opened and will close.
	 * Absent optional values are left out rather than written as null.
	 */
	public static void writeMessage(JsonGenerator gen, ContentResolver cr, Message msg) throws IOException {
		TimeHelper tHlp = TimeHelper.parseDate(msg.getMessageTime());
		gen.writeNumberField("ID", msg.getMessageID());
		gen.writeStringField("creation", tHlp.toIsoString());
		String msgType;
		// Numeric types map to the wire names below. Any other type throws
		// InvalidParameterException after "ID" and "creation" have already been written.
		switch (msg.getMessageType()) {
		case 1:
			msgType = "text";
			break;
		case 4:
			msgType = "gps";
			break;
		case 5:
			msgType = "justification";
			break;
		case 6:
			msgType = "event";
			break;
		case 13:
			msgType = "delete";
			break;
		case 14:
			msgType = "confirmation";
			break;
		case 16:
			msgType = "diagnostic";
			break;
		case 17:
			msgType = "setting";
			break;
		case 18:
			msgType = "writeConfirmation";
			break;
		case 20:
			msgType = "filedata";
			break;
		default:
			throw new InvalidParameterException("Unknown type " + msg.getMessageType());
		}
		gen.writeStringField("msgType", msgType); 
		// Only priority 2 is sent, as "priority": 1. Every other priority leaves the field out.
		if (msg.getPriority() == 2) {
			gen.writeNumberField("priority", 1);
		}
		/*
		 *  optional fields:
		 */
		String replyTo = msg.getReplyTo();
		if (!TextUtils.isEmpty(replyTo)) {
			// An all-digit replyTo is sent as a JSON number, of any length, and anything else as a
			// string.
			if (TextUtils.isDigitsOnly(replyTo)) {
				gen.writeNumberField("replyTo", new BigDecimal(replyTo));
			} else {
				gen.writeStringField("replyTo", replyTo);
			}
		}
		Integer idOfReplyToMsg = msg.getReferences();
		if (idOfReplyToMsg != null) {
			// A reference of 0 or below is treated as absent.
			if (idOfReplyToMsg > 0) {
				gen.writeNumberField("references", idOfReplyToMsg);
			}
		}
		
		// An empty header user list writes no "drivers" field.
		if (msg.hasHeaderUsers() && msg.getHeaderUsers().size() > 0) {
			gen.writeFieldName("drivers");
			gen.writeStartArray();
			List<UserInfo> senders = msg.getHeaderUsers();
			for (UserInfo sender : senders) {
				MessageJsonWriter.writeUserInfo(gen, sender);
			}
			gen.writeEndArray();
		}

		// A negative vehicle ID means no vehicle. Missing or empty vehicle info is skipped as
		// well.
		if (msg.getVehicleID() >= 0) {
			VehicleInfo vi = VehicleInfo.getByID(cr, msg.getVehicleID());
			if (vi != null && ! vi.isEmpty()) {
				gen.writeFieldName("vehInfo");
				MessageJsonWriter.writeVehicleInfo(gen, vi);
			}
		}
		
		GPSAttachment gPSAttachment = msg.getGPSAttachment(cr);
		if (gPSAttachment != null) {
			gen.writeFieldName("gps");
			MessageJsonWriter.writeGpsAttachment(gen, gPSAttachment);
		}	 
		
		// The "details" array is opened at the first recognised detail, so a message with no
		// recognised details gets no empty array. Detail types not listed here are skipped
		// silently.
		boolean detailsHeaderWritten = false;
		List<MessageDetail> messageDetails = msg.getDetails();
		for(MessageDetail detail : messageDetails) {
			if (detail instanceof DataDetail) { 
				if (!detailsHeaderWritten) {
					detailsHeaderWritten = true;
					gen.writeFieldName("details");
					gen.writeStartArray();
				}				
				MessageJsonWriter.writeDataDetail(gen, (DataDetail)detail);
			} else if (detail instanceof DeleteMessages) { 
				if (!detailsHeaderWritten) {
					detailsHeaderWritten = true;
					gen.writeFieldName("details");
					gen.writeStartArray();
				}				
				MessageJsonWriter.writeDeleteMessages(gen, (DeleteMessages)detail);
			} else if (detail instanceof DiagnosticMessage) { 
				if (!detailsHeaderWritten) {
					detailsHeaderWritten = true;
					gen.writeFieldName("details");
					gen.writeStartArray();
				}
				MessageJsonWriter.writeDiagnosticMessage(gen, (DiagnosticMessage)detail);
			} else if (detail instanceof EventMessage) { 
				if (!detailsHeaderWritten) {
					detailsHeaderWritten = true;
					gen.writeFieldName("details");
					gen.writeStartArray();
				}				
				MessageJsonWriter.writeEventMessage(gen, (EventMessage)detail);
			} else if (detail instanceof JustificationMessage) {
				if (!detailsHeaderWritten) {
					detailsHeaderWritten = true;
					gen.writeFieldName("details");
					gen.writeStartArray();
				}				
				MessageJsonWriter.writeJustificationMessage(gen, (JustificationMessage)detail);
			} else if (detail instanceof SettingMessage) { 
				if (!detailsHeaderWritten) {
					detailsHeaderWritten = true;
					gen.writeFieldName("details");
					gen.writeStartArray();
				}				
				MessageJsonWriter.writeSettingMessage(gen, (SettingMessage)detail);
			} else if (detail instanceof TextMessage) { 
				if (!detailsHeaderWritten) {
					detailsHeaderWritten = true;
					gen.writeFieldName("details");
					gen.writeStartArray();
				}				
				MessageJsonWriter.writeTextMessage(gen, (TextMessage)detail); 
			}
		}
		// The array is closed only if it was opened, which keeps start and end calls balanced.
		if (detailsHeaderWritten) {
			gen.writeEndArray();
		}
		
 		List<Attachment> attachments = msg.getAttachments(cr);
		if (attachments != null && attachments.size()>0) {
			gen.writeFieldName("attachments");
			gen.writeStartArray();
			for (Attachment attachment : attachments) {
				MessageJsonWriter.writeAttachment(gen, attachment);
			}
			gen.writeEndArray();
		}		
		
	}

	/**
	 * Every attachment gets a "data" field: the file as base64, or an empty string when there is
	 * no path or the file does not exist.
	 */
	public static void writeAttachment(JsonGenerator gen, Attachment attachment) throws IOException{
		gen.writeStartObject();
		gen.writeStringField("comment", attachment.getComment());
		if (attachment.getContentType() != null) {
			gen.writeStringField("contentType", attachment.getContentType());
		}
		if (attachment.getFilePath() != null) {
			File 	attachmentFile = new File(attachment.getFilePath());
			if (attachmentFile.exists()){			
				if (attachment.getContentTypeEnum().isImage()) {
					// Images are decoded and re-encoded through Attachment.bitmapToByteArray
					// rather than copied byte for byte.
					Bitmap bm = BitmapFactory.decodeFile(attachment.getFilePath());
					byte[] bytes = Attachment.bitmapToByteArray(bm);
					gen.writeBinaryField("data", bytes);
				} else {
					try {
						InputStream input = new FileInputStream(attachmentFile);
						gen.writeFieldName("data");
						// Length -1 tells Jackson to read the stream to its end and base64-encode
						// it.
						gen.writeBinary(input, -1);
						input.close();
					} catch (IOException ex) {
						Log.e("JsonStreamHelper", "Exception while creating attachment JSON!", ex);
					}
				}
			} else {
				gen.writeStringField("data", "");
				Log.e("JsonStreamHelper", "No attachment data");
			}
		} else {
			gen.writeStringField("data", "");
			Log.e("JsonStreamHelper", "No attachment data");
		}
		gen.writeEndObject();
	}

	/**
	 * Writes a text message part of a message.
	 * 
	 * @param gen json generator
	 * @param textMessage the TextMessage object to be written
	 */
	public static void writeTextMessage(JsonGenerator gen, TextMessage textMessage) {
		// Generator errors are logged and swallowed, as in the other detail writers, so the caller
		// goes on writing the rest of the message.
		try {
			gen.writeStartObject();

			// Text
			gen.writeFieldName("txt");
			{
				gen.writeStartObject();
				gen.writeNumberField("ID", textMessage.getMessageDetailId());
				gen.writeStringField("body", textMessage.getText());
				gen.writeStringField("subject", textMessage.getSubject());
				// Booleans go out as the numbers 1 and 0.
				gen.writeNumberField("reqReadReceipt", (textMessage.getReqReadReceipt()?1:0));
				gen.writeEndObject();
			}

			gen.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		} catch (IOException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		}
	}

	/**
	 * Writes a setting message part of a message.
	 * 
	 * @param gen json generator
	 * @param settingMessage the setting message object to be written
	 */
	public static void writeSettingMessage(JsonGenerator gen, SettingMessage settingMessage) {
		try {
			gen.writeStartObject();

			// Setting Message
			gen.writeFieldName("setting");
			{
				// Setting, event and data details share the device block layout and differ only in
				// their wrapping field name.
				MessageJsonWriter.writeDeviceBlockMessage(gen, settingMessage);
			}

			gen.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		} catch (IOException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		}
	}

	/**
	 * Field types 7 to 10 are images with their MIME type and a base64 "value". All other types,
	 * including unknown ones, are sent as text from getFieldValueString().
	 */
	private static void writeOrderItem(JsonGenerator gen, OrderItem i) throws IOException {
		gen.writeStartObject();

		String dataType = i.getFieldValueString();
		switch (i.getFieldType()) {
		case 0:
			gen.writeStringField("contentType", "text/plain");
			break;
		case 1:
			gen.writeStringField("contentType", "text/plain");
			break;
		case 2:
			gen.writeStringField("contentType", "text/plain");
			break;
		case 3:
			gen.writeStringField("contentType", "text/plain");
			break;
		case 4:
			gen.writeStringField("contentType", "text/plain");
			break;
		case 5:
			gen.writeStringField("contentType", "text/plain");
			break;
		case 6:
				gen.writeStringField("contentType", "text/plain");
			break;
		case 8:
			gen.writeStringField("contentType", "image/bmp");
			// An image item without a blob falls back to the string value, while still labelled
			// with the image content type.
			if (i.getBlobValue() != null) {
				gen.writeBinaryField("value", i.getBlobValue());
				dataType = null; // Disable reading of field data 
			}
			break;
		case 9:
			gen.writeStringField("contentType", "image/jpeg");
			if (i.getBlobValue() != null) {
				gen.writeBinaryField("value", i.getBlobValue());
				dataType = null; // Disable reading of field data 
			}
			break;
		case 7:
			gen.writeStringField("contentType", "image/png");
			if (i.getBlobValue() != null) {
				gen.writeBinaryField("value", i.getBlobValue());
				dataType = null; // Disable reading of field data
			}
			break;
		case 10:
			gen.writeStringField("contentType", "image/gif");
			if (i.getBlobValue() != null) {
				gen.writeBinaryField("value", i.getBlobValue());
				dataType = null; // Disable reading of field data 
			}
			break;
		default:
			gen.writeStringField("contentType", "text/plain");
		}
		if (dataType != null) {
			gen.writeStringField("value", dataType);
		}
		gen.writeNumberField("itemID", i.getItemId());

		gen.writeEndObject();
	}


	/**
	 * Writes a justification message part of a message.
	 * 
	 * @param gen json generator
	 * @param justificationMessage the justification message object to be written
	 */
	public static void writeJustificationMessage(JsonGenerator gen, JustificationMessage justificationMessage) {
		try {
			gen.writeStartObject();

			// Justification
			gen.writeFieldName("justification");
			{
				gen.writeStartObject();
				gen.writeNumberField("ID", justificationMessage.getMessageDetailId());
				gen.writeNumberField("recordID", justificationMessage.getRecordId());
				gen.writeStringField("qpName", justificationMessage.getQPName());
				gen.writeStringField("qpVersion", justificationMessage.getQPVersion());
				gen.writeNumberField("reqReadReceipt", (justificationMessage.mReqReadReceipt?1:0));
				// trigger and timeStamp are left out when null.
				if (justificationMessage.getTrigger() != null) gen
						.writeStringField("trigger", justificationMessage.getTrigger());
				if (justificationMessage.getTimeStamp() != null) gen
						.writeStringField("timeStamp", justificationMessage.getTimeStamp());

				// An empty item list still writes an empty "parameter" array.
				List<OrderItem> orderItemList = justificationMessage.getOrderItemsList();
				gen.writeFieldName("parameter");
				{
					gen.writeStartArray();
					Iterator<OrderItem> i = orderItemList.iterator();
					while (i.hasNext()) {
						OrderItem item = i.next();
						MessageJsonWriter.writeOrderItem(gen, item);
					}
					gen.writeEndArray();
				}

				gen.writeEndObject();
			}

			gen.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		} catch (IOException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		}
	}




	/**
	 * Writes a event message part of a message.
	 * 
	 * @param gen json generator
	 * @param eventMessage the event message object to be written
	 */
	public static void writeEventMessage(JsonGenerator gen, EventMessage eventMessage) {

		try {
			gen.writeStartObject();

			// Event Message
			gen.writeFieldName("event");
			{
				MessageJsonWriter.writeDeviceBlockMessage(gen, eventMessage);
			}

			gen.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		} catch (IOException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		}

	}

	/**
	 * Writes a diagnostic message part of a message.
	 * 
	 * @param gen json generator
	 * @param diagnosticMessage the diagnostic message object to be written
	 */
	public static void writeDiagnosticMessage(JsonGenerator gen, DiagnosticMessage diagnosticMessage) {
		try {
			gen.writeStartObject();

			// Diagnostic Message
			gen.writeFieldName("diagnostic");
			{
				gen.writeStartObject();
				gen.writeNumberField("ID", diagnosticMessage.getMessageDetailId());
				gen.writeNumberField("errorCode", diagnosticMessage.getErrorCode());
				gen.writeNumberField("sourceID", diagnosticMessage.getSourceId());
				gen.writeNumberField("level", diagnosticMessage.getLevel());
				gen.writeStringField("errorMessage", diagnosticMessage.getErrorMessage());
				gen.writeEndObject();
			}

			gen.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		} catch (IOException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		}

	}

	/**
	 * write a deleteMessage part of a message
	 * 
	 * @param gen json generator
	 * @param deleteMessages the deleteMessage object to be written
	 */
	public static void writeDeleteMessages(JsonGenerator gen, DeleteMessages deleteMessages) {

		try {
			// get the referenced extRefs
			List<DeleteMessageData> messageList = deleteMessages.getExternalRefs();

			gen.writeStartObject();

			gen.writeFieldName("delete");
			{
				
				boolean intList = true; // check if all extRef are numeric only, json supports the better intList format this way
				for (Iterator<DeleteMessageData> iterator = messageList.iterator(); iterator.hasNext();) {
					DeleteMessageData delData = iterator.next();
					// One non-numeric extRef sends all of them as strings, e.g. ["12","A7"] rather
					// than [12,"A7"]. An empty list gives an empty array.
					intList = intList && TextUtils.isDigitsOnly(delData.getExtRef());
					if (!intList) break;
				}
				gen.writeStartArray();
				for (Iterator<DeleteMessageData> iterator = messageList.iterator(); iterator.hasNext();) {
					DeleteMessageData delData = iterator.next();
					if (intList) {
						// writeNumber(String) emits the digits unchanged, so long IDs keep every
						// digit.
						gen.writeNumber(delData.getExtRef());
					} else {
						gen.writeString(delData.getExtRef());
					}
				}
				gen.writeEndArray();

			}

			gen.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		} catch (IOException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		}

	}

	/**
	 * Writes a device block part of a message.
	 * 
	 * @param gen json generator
	 * @param deviceBlock the device block object to be written
	 */
	public static void writeDeviceBlock(JsonGenerator gen, DeviceBlock deviceBlock) throws IOException{
			gen.writeStartObject();
			gen.writeNumberField("index", deviceBlock.getIndex());

			gen.writeFieldName("parameters");
			gen.writeStartArray();
			if (deviceBlock.getNumberOfParameters() == 0) Log.w("JsonStreamHelper", "Sending DeviceBlock without any parameters!");
			// Parameters are written as strings in index order. With none, an empty array is still
			// written and a warning is logged.
			for (int j = 0; j < deviceBlock.getNumberOfParameters(); j++) {
				gen.writeString(deviceBlock.getParameter(j));
			}
			gen.writeEndArray();
			gen.writeEndObject();
	}

	/**
	 * Writes a device block message part of a message.
	 * 
	 * @param gen json generator
	 * @param deviceBlockMessage the device block message object to be written
	 */
	public static void writeDeviceBlockMessage(JsonGenerator gen, DeviceBlockMessage deviceBlockMessage) throws IOException {
			gen.writeStartObject();

			// devb code
			gen.writeStringField("devb", deviceBlockMessage.getDeviceBlockCode());

			// Array of data blocks -->
			gen.writeFieldName("block");
			{
				List<DeviceBlock> deviceBlockList = deviceBlockMessage.getDeviceBlocks();
				gen.writeStartArray();
				for (int i = 0; i < deviceBlockList.size(); i++) {
					DeviceBlock deviceBlock = deviceBlockList.get(i);
					MessageJsonWriter.writeDeviceBlock(gen, deviceBlock);
				}
				gen.writeEndArray();
			}

			gen.writeEndObject();
	}



	/**
	 * Writes a data detail part of a message.
	 * 
	 * @param gen json generator
	 * @param dataDetail the data detail object to be written
	 */
	public static void writeDataDetail(JsonGenerator gen, DataDetail dataDetail) {
		try {
			gen.writeStartObject();

			gen.writeFieldName("data");
			{
				MessageJsonWriter.writeDeviceBlockMessage(gen, dataDetail);
			}

			gen.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		} catch (IOException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		}

	}

	/**
	 * Writes gps object as json object with the fields:
	 * timeStamp (ISO 8601 format), latitude, longitude, speed, heading,
	 * accuracy and altitude.
	 * 
	 * @param jg
	 *            json generator
	 * @param gpsAttachment
	 *            gps location to be send as json object
	 */ 
	public static void writeGpsAttachment(JsonGenerator jg, GPSAttachment gpsAttachment) {
		try {
			String isoTimestamp = (new TimeHelper(gpsAttachment.getTimeStamp())).toIsoString();
	
			// format string containing a float value into a double value with 3 digits after the comma
			// please do only use double values for json strings
			NumberFormat formatter; 
			formatter = NumberFormat.getInstance(Locale.US); // US to set decimal digit separator '.'
			formatter.setMaximumFractionDigits(3);
			// Rounding is done through text: format with at most 3 fraction digits, then parse
			// back to a double.
			double speed = Double.parseDouble(formatter.format(gpsAttachment.getSpeed()));
			// Locale.US groups thousands with commas, e.g. 1234.5678 becomes "1,234.568", so the
			// commas are removed before parsing.
			double accuracy = Double.parseDouble(formatter.format(gpsAttachment.getAccuracy()).replace(",", ""));
			double altitude = Double.parseDouble(formatter.format(gpsAttachment.getAltitude()).replace(",", ""));
			// format string containing a float value into a double value with 5 digits after the comma
			formatter.setMaximumFractionDigits(5);
			double longitude = Double.parseDouble(formatter.format(gpsAttachment.getLongitude()));
			double latitude = Double.parseDouble(formatter.format(gpsAttachment.getLatitude()));
			double heading = Double.parseDouble(formatter.format(gpsAttachment.getHeading()));
	
			// All parsing happens before the object is opened, so a NumberFormatException leaves
			// no partial gps object.
			jg.writeStartObject();
	
			jg.writeStringField("timeStamp", isoTimestamp);
			jg.writeNumberField("latitude", latitude);
			jg.writeNumberField("longitude", longitude);
			jg.writeNumberField("speed", speed);
			jg.writeNumberField("heading", heading);
			jg.writeNumberField("accuracy", accuracy); // optional
			jg.writeNumberField("altitude", altitude); // optional
	
			jg.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", "JsonGenerationException", e);
		} catch (IOException e) {
			Log.e("JsonStreamHelper", "IOException", e);
		} catch (NumberFormatException e) {
			Log.e("JsonStreamHelper", "NumberFormatException in " + gpsAttachment.toString(), e);
		}
	}

	/**
	 * Writes the vehicle information as a JSON object.
	 * 
	 * @param jg to write the vehicle information to
	 * @param entry vehicle info record
	 */
	public static void writeVehicleInfo(JsonGenerator jg, VehicleInfo entry) {
		try {
			jg.writeStartObject();
				// Zero or negative values are left out, so the object can be written as {}.
				if (entry.getMileage() > 0) { 
					jg.writeNumberField("mileage", entry.getMileage());
				}
				if (entry.getFuelConsumption() > 0) {
					jg.writeNumberField("fuelLevel", entry.getFuelConsumption());
				}
			jg.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		} catch (IOException e) {
			Log.e("JsonStreamHelper", e.getMessage());
		}
	}

	/** 
	 * Writes the information of {@code UserInfo} as a JSON object
	 * with the fields "type", "code" and "signedOn".
	 * @param jg to write the user information to
	 * @param u user info record
	 * */
	public static void writeUserInfo(JsonGenerator jg, UserInfo u) {
		try {
			jg.writeStartObject();
			jg.writeStringField("type", u.getType());
			jg.writeStringField("code", u.getCode());
			String time = UserInfo.toJSONString(u.getSignedOn());
			jg.writeStringField("signedOn", time);
			jg.writeEndObject();
		} catch (JsonGenerationException e) {
			Log.e("JsonStreamHelper", "exception:", e);
		} catch (IOException e) {
			Log.e("JsonStreamHelper", "exception:", e);
		}
	}
}
