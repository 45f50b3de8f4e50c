package com.obrilio.android.messaging.parsers;

import android.content.ContentResolver;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;
import com.obrilio.android.lib.messaging.providers.NavigationMessage;
import com.obrilio.android.lib.messaging.providers.TextMessage;

import java.io.IOException;

/**
 * This class parses a text message, which is a complex type,
 * including also navigation.
 *
 */
public class TextMessageParser extends MessageDetailParser {


  /**
   * Every field stays null, or -1 for reqReadReceipt, when it is absent from the object.
   */
  private String id = null;

  private String parentId = null;

  private int reqReadReceipt = -1;

  private String subject = null;

  private String body = null;

  private NavigationMessage navigation = null;

  private final JsonParser parser;

  private final ContentResolver resolver;

  public TextMessageParser(final JsonParser parser, final ContentResolver resolver) {
    this.parser = parser;
    this.resolver = resolver;
  }

  /**
   * Parse the message. This should be invoked only when the parser has not
   * read any field, meaning the next token is the object start.
   * @return this parser
   */
  @Override
  public MessageDetailParser parse() {
    try {
      // The token should be an object start
      JsonToken token = parser.nextToken();
      if (!JsonToken.START_OBJECT.equals(token)) {
        Log.e("TextMessageParser", "The first token should be a start object token!");
        throw new JsonParseException("First token should be object start", parser
                .getTokenLocation());
      }

      // iterate through object fields
      token = parser.nextToken();
      while (!JsonToken.END_OBJECT.equals(token)) {

        final String fieldName = parser.getCurrentName();
        if (fieldName.equals("ID")) {
          id = ParserHelper.readString(parser);
        } else if (fieldName.equals("parentID")) {
          parentId = ParserHelper.readString(parser);
        } else if (fieldName.equals("reqReadReceipt")) {
          reqReadReceipt = ParserHelper.readInt(parser);
        } else if (fieldName.equals("subject")) {
          subject = ParserHelper.readString(parser);
        } else if (fieldName.equals("body")) {
          body = ParserHelper.readString(parser);
        } else if(fieldName.equals("navigation")) {
          // NavigationMessageParser also starts from the field name and leaves the parser on its
          // END_OBJECT, so the advance below reaches the next field.
          final NavigationMessageParser navigationParser = new NavigationMessageParser(parser);
          navigation = navigationParser.getNavigationMessage();
        } else {
          // Unknown fields are skipped by moving to the value and skipping any nested object or array.
          Log.w("TextMessageParser", "Field not recognized: " + parser.getCurrentName());
          ParserHelper.skipValue(parser);
        }

        token = parser.nextToken();
      }
    } catch (JsonParseException jpe) {
      Log.e("TextMessageParser", "Json parse exception: " + jpe.getMessage());
    } catch (IOException ioe) {
      Log.e("TextMessageParser", "I/O Exception while parsing: " + ioe.getMessage());
    }
    return this;
  }

  @Override
  public MessageDetail createDetail(final com.obrilio.android.lib.messaging.providers.Message parent) {
    final TextMessage message = new TextMessage(parent, resolver, id, subject, body);

    if (parentId != null) { message.setExternalParentId(parentId); }
    // Only 1 requests a receipt and any other number clears it. An absent field leaves the
    // TextMessage default.
    if (reqReadReceipt != -1) {
      message.setReqReadReceipt(reqReadReceipt == 1);
    }
    if (navigation != null) {
      message.setNavigation(navigation);
    }

    return message;
  }
}
