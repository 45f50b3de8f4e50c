package com.obrilio.android.messaging.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;
import com.obrilio.android.lib.messaging.providers.NavigationMessage;
import com.obrilio.android.lib.messaging.providers.OrderItem;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.providers.TransportOrder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a message details that contain Transport orders from the given JsonParser.
 */
public class TransportOrderParser extends MessageDetailParser {

	/**
	 * Used as the log tag for every error this parser logs.
	 */
	private static final String tag = "TransportOrderParser";
	
	private final JsonParser parser;
	
	private String orderId;
	private int formId;
	private int sortOrder;
	private String subject;
	
	private String parentId;
	private String plannedStart;
	/**
	 * Boxed so that null means "reqReadReceipt" was absent; only a non-null value is applied to
	 * the order.
	 */
	private Boolean reqReadReceipt;
	private String memo  = null;
	/**
	 * -1 marks "options" as absent, so an explicit -1 in the input is treated as if the field were
	 * missing.
	 */
	private int optionFlags = -1;
	private NavigationMessage navigation = null;
	
	private final List<OrderItem> orderItems = new ArrayList<OrderItem>();
	private final List<MessageDetailParser> settings = new ArrayList<MessageDetailParser>();
	
	private TransportOrder transportOrder;

	
	public TransportOrderParser(JsonParser parser) {
		this.parser = parser;	
	}
	

	/**
	 * Parse and I/O errors are logged and not rethrown. The parser is returned holding whatever
	 * fields were read before the failure, so createDetail may build an order from partial data.
	 */
	@Override
	public MessageDetailParser parse() {
		try {
			
			// we should have a json object that contains Transport order details
			JsonToken token = parser.nextToken();
			if(!JsonToken.START_OBJECT.equals(token)) {
				Log.e(tag, "The first token should be a start object token!");
				throw new JsonParseException("First token should be object start", parser.getTokenLocation());
			}
			// move to next token, should be a json field name 
			token = parser.nextToken();
			// Each branch must leave the parser on the last token of its field's value, so that
			// the nextToken at the end of the loop lands on the next field name or the closing
			// END_OBJECT.
			while (!JsonToken.END_OBJECT.equals(token)) {
				String fieldName = parser.getCurrentName();
				if (fieldName.equals("ID")) {
					orderId = ParserHelper.readString(parser);
				}else if(fieldName.equals("parentID")) {
					parentId = ParserHelper.readString(parser);
				}else if (fieldName.equals("formID")) {
					formId = ParserHelper.readInt(parser);
				}else if (fieldName.equals("sortOrder")) {
					sortOrder = ParserHelper.readInt(parser);
				}else if (fieldName.equals("subject")) {
					subject = ParserHelper.readString(parser);
				}else if (fieldName.equals("plannedStart")) {
					plannedStart = ParserHelper.readText(parser);
				}else if (fieldName.equals("reqReadReceipt")) {
					// Only 1 maps to true; 0, 2 or any other number maps to false.
					reqReadReceipt = (1 == ParserHelper.readInt(parser)) ? true : false;
				}else if (fieldName.equals("memo")) {
					memo = ParserHelper.readString(parser);
				}else if (fieldName.equals("options")) {
					optionFlags = ParserHelper.readInt(parser);
				}else if (fieldName.equals("navigation")) {
					navigation = (new NavigationMessageParser(parser)).getNavigationMessage();
				}else if (fieldName.equals("parameter")) {
					if (parser.nextToken() != JsonToken.START_ARRAY) {
						Log.e(tag, "Start Array expected. Received: " + parser.getCurrentToken());
						throw new JsonParseException("Start Array expected", parser.getCurrentLocation());
					}
					// while we have order items
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						OrderItem oItem = (new OrderItemParser(parser)).build();
						orderItems.add(oItem);
					}
				}else if (parser.getCurrentName().equals("setting")) {
					// "setting" accepts either an array of setting objects or a single object;
					// both end up in the same list.
					token = parser.nextToken();
					if (token == JsonToken.START_ARRAY) {
						while ((parser.nextToken() != JsonToken.END_ARRAY)) {
							MessageDetailParser sp = (new SettingMessageParser(parser)).parse();
							settings.add(sp);
						}
					}else if (token == JsonToken.START_OBJECT) {
						MessageDetailParser sp = (new SettingMessageParser(parser)).parse();
						settings.add(sp);
					}else {
						Log.e(tag, "Settings in a Transport Order shall be either an array or a single element");
						throw new JsonParseException("First token should be an start array token", parser.getCurrentLocation());
					}
				}else {
					// unknown field: move onto its value and skip any nested structure
					ParserHelper.skipValue(parser);
				}
						
				token = parser.nextToken();
			}
			
		} catch (JsonParseException e) {
			Log.e(tag, "Json Parse exception: " + e.getMessage());
		} catch (IOException e) {
			Log.e(tag, "I/O Exception: " + e.getMessage());
		}		
		return this;
	}

	@Override
	public MessageDetail createDetail(Message message) {
		// The four required fields go to the constructor. Fields that never appeared stay at their
		// Java defaults: 0 for the ints and null for the strings.
		transportOrder = new TransportOrder(orderId, formId, sortOrder, subject);
		// Optional values are applied before order items are added.
		applyOptionalValues(message);
		addOrderItems();
		return transportOrder;
	}
		
	/**
	 * Applies the optional values of the parsed Transport Order where they were present.
	 * 
	 * Whether a value was present depends on its type:
	 * a String or Boolean is applied if parsed not <b>null</b>,
	 * an int is applied if its value is not equal to the default.
	 * Parsed settings are added to the Transport Order as well.
	 */
	private void applyOptionalValues(Message message) {
		
		// transport order shall never be null. If so, we have a serious flow problem on the code design
		if (transportOrder != null) {
			
			if (parentId != null) {
				transportOrder.setExternalParentId(parentId);
			}
			if (plannedStart != null) {
				transportOrder.setPlannedStartTime(plannedStart);
			}
			if (reqReadReceipt != null) {
				transportOrder.setReqReadRecepit(reqReadReceipt);
			}
			if (memo != null) {
				transportOrder.setMemo(memo);
			}
			if (optionFlags != -1) {
				transportOrder.setOptionFlags(optionFlags);
			}
			if (navigation != null) {
				transportOrder.setNavigation(navigation);
			}
			// Settings are built last because they take the order's ext reference and external
			// parent id, and parentId has already been applied above. Entries that are not
			// SettingMessageParser instances are skipped.
			for (MessageDetailParser p : settings) {
				if (p instanceof SettingMessageParser) {
					SettingMessageParser settingParser = (SettingMessageParser) p;
					SettingMessage sm = settingParser.buildMessageWithParent(message, transportOrder.getExtReference(), transportOrder.getExternalParentId());
					transportOrder.addSetting(sm);
				}
			}	
			
		}else {
			Log.e(tag, "Transport order is null. Cannot set optional values");
		}
		
	}

	/**
	 * Adds the order items in this transport order.
	 */
	private void addOrderItems() {
		// transport order shall never be null. If so, we have a serious flow problem on the code design
		if (transportOrder != null) {
			for (OrderItem oItem : orderItems) {
				transportOrder.addOrderItem(oItem);
			}
		}else {
			Log.e(tag, "Transport order is null. Cannot add any order item");
		}
	}
	

}
