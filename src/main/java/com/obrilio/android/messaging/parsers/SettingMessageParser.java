/*
 * Parses a setting detail object holding an action, a "devb" code and a "block" array of device
 * blocks, then builds a SettingMessage from them. parse() expects the parser to already be on
 * START_OBJECT. MessageDetailParser arranges this by advancing one token before constructing this
 * parser. createDetail() and the build methods each create a new SettingMessage and overwrite the
 * settingMessage field. Parse and I/O errors are logged, and parse() stops early, returning this
 * with whatever was read.
 */
package com.obrilio.android.messaging.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;
import com.obrilio.android.lib.messaging.providers.SettingMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses a setting messasge detail.
 *
 */
public class SettingMessageParser extends MessageDetailParser {

  private final JsonParser parser;

  private SettingMessage settingMessage;

  private String action;

  /**
   * Starts as an empty string, so the built message receives "" when "devb" is absent. A missing
   * action stays null instead.
   */
  private String deviceBlockCode = "";

  private final List<DeviceBlock> deviceBlocks = new ArrayList<DeviceBlock>();

  public SettingMessageParser(final JsonParser parser) {
    this.parser = parser;
  }

  @Override
  public MessageDetailParser parse() {
    try {
      // The token should be an object start
      JsonToken token = parser.getCurrentToken();
      // Unlike DeleteMessagesParser and TextMessageParser, this parser does not advance first; it
      // checks the token it is already on.
      if (!JsonToken.START_OBJECT.equals(token)) {
        Log.e("SettingMessageParser", "The first token should be a start object token!");
        throw new JsonParseException("First token should be object start", parser
          .getTokenLocation());
      }

      // iterate through object fields
      token = parser.nextToken();
      while (!JsonToken.END_OBJECT.equals(token)) {
        final String fieldName = parser.getCurrentName();
        if ("action".equals(fieldName)) {
          action = ParserHelper.readString(parser);
        } else if ("devb".equals(fieldName)) {
          deviceBlockCode = ParserHelper.readString(parser);
        } else if ("block".equals(fieldName)) {
          // start array token
          token = parser.nextToken();
          if (!JsonToken.START_ARRAY.equals(token)) {
            Log.e("SettingMessageParser", "Parsing Settings should start with an array object!");
            throw new JsonParseException("Parsing Settings should start with an array object!",
                                         parser.getTokenLocation());
          }

          // DeviceBlockParser needs its current token to be START_OBJECT and returns on that
          // object's END_OBJECT. The nextToken() below then moves to the next element or to
          // END_ARRAY. A non-object element makes DeviceBlockParser throw, which ends parsing
          // through the catch below.
          token = parser.nextToken();
          while (!JsonToken.END_ARRAY.equals(token)) {
            final DeviceBlock block = new DeviceBlockParser(parser).getBlock();
            deviceBlocks.add(block);
            token = parser.nextToken();
          }
        } else {
          ParserHelper.skipValue(parser);
        }

        // Moves past the value just handled onto the next field name or END_OBJECT.
        token = parser.nextToken();
      }
    } catch (JsonParseException jpe) {
      Log.e("SettingMessageParser", "JsonParse Exception: " + jpe.getMessage());
    } catch (IOException ioe) {
      Log.e("SettingMessageParser", "I/O Exception: " + ioe);
    }
    return this;
  }

  @Override
  public MessageDetail createDetail(final Message parent) {
    // The parent's references value, converted with String.valueOf, becomes the parent id of the
    // setting message.
    settingMessage = buildMessage(String.valueOf(parent.getReferences()));
    return settingMessage;
  }

  /**
   * Get the setting message from this parser.
   * @param parentId the id of the parent message
   * @return the setting message
   */
  public SettingMessage buildMessage(final String parentId) {
    // Each call builds a new SettingMessage but adds the same DeviceBlock objects from
    // deviceBlocks.
    settingMessage = new SettingMessage(parentId, action);

    settingMessage.setDeviceBlockCode(deviceBlockCode);

    for (DeviceBlock block : deviceBlocks) {
      settingMessage.addDeviceBlock(block);
    }

    return settingMessage;
  }

  /**
   * Builds exactly as buildMessage does, then sets the external parent id to localId.
   */
  public SettingMessage buildMessageWithParent(final Message message,
                                               final String parentId,
                                               final String localId) {
    // first build message
    settingMessage = buildMessage(parentId);

    // then set the external parent id
    settingMessage.setExternalParentId(localId);

    return settingMessage;
  }
}
