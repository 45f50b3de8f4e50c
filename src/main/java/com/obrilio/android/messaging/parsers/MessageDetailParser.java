package com.obrilio.android.messaging.parsers;

import android.content.ContentResolver;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;

import java.io.IOException;

/**
 * An instance of this class delegates the call of {@link #parse()} and
 * {@link #createDetail(Message)} to the correct specific message detail
 * parser instance. The creation of the detail is based on a raw Json
 * parser reference.
 *
 */
public class MessageDetailParser {

  /**
   * Set only for the four field names handled below. It stays null for any other name or when
   * advancing fails; then parse() returns this parser and createDetail() returns null.
   */
  private MessageDetailParser delegate;

  /**
   * Constructor used by the specific detail parsers.
   */
  public MessageDetailParser() { }

  /**
   * Create a new message detail parser, based on the field name of the
   * current location of the given {@link JsonParser}. The parse method
   * has not yet been invoked.
   * @param parser the json parser
   * @param contentResolver the content resolver
   */
  public MessageDetailParser(final JsonParser parser, final ContentResolver contentResolver) {
    try {
      final String fieldName = parser.getCurrentName();
      if (fieldName.equals("txt")) {
        delegate = new TextMessageParser(parser, contentResolver);
      } else if (fieldName.equals("to")) {
        delegate = new TransportOrderParser(parser);
      } else if (fieldName.equals("setting")) {
        // SettingMessageParser expects START_OBJECT to be the current token, so it is stepped onto
        // here. The txt and delete parsers advance past the field name themselves.
        parser.nextToken(); // OBJECT START
        delegate = new SettingMessageParser(parser);
      } else if (fieldName.equals("delete")) {
        delegate = new DeleteMessagesParser(parser);
      } else {
        ParserHelper.skipValue(parser);
      }
    } catch(JsonParseException jpe) {
      Log.e("MessageDetailParser", "Json Parse exception:" + jpe.getMessage());
    } catch(IOException ioe) {
      Log.e("MessageDetailParser", "IO Exception: " + ioe.getMessage());
    }
  }

  /**
   * Parse the message detail corresponding to this parser.
   * @return the specific parser
   */
  public MessageDetailParser parse() {
    // Returns the delegate rather than this, so callers keep the specific parser for
    // createDetail().
    if (delegate == null) {
      return this;
    }
    return delegate.parse();
  }

  /**
   * Create the Message Detail object which can be added to the {@link Message} instance.
   * @param message the parent message
   * @return the message detail
   */
  public MessageDetail createDetail(final Message message) {
    if (delegate == null) {
      return null;
    }
    return delegate.createDetail(message);
  }
}
