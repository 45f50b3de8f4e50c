/*
 * Collects the string ids of a delete detail from a JSON array and wraps them in a DeleteMessages
 * detail for a parent message. parse() moves onto the array start itself, so it is called with the
 * parser just before the array. parse() must run before createDetail(), which reads the collected
 * ids. Parse and I/O errors are logged, and parse() still returns this with the ids read up to the
 * failure.
 */
package com.obrilio.android.messaging.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.providers.DeleteMessages;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses a delete messages message detail.
 *
 */
public class DeleteMessagesParser extends MessageDetailParser {

  private final JsonParser parser;

  /**
   * Always null, and passed to DeleteMessages unchanged.
   */
  private final String reference = null;

  private final List<String> ids = new ArrayList<String>();

  public DeleteMessagesParser(final JsonParser parser) {
    this.parser = parser;
  }

  @Override
  public MessageDetailParser parse() {
    try {
      // The token should be an array start
      JsonToken token = parser.nextToken();
      if (!JsonToken.START_ARRAY.equals(token)) {
        Log.e("DeleteMessagesParser", "The first token should be a start object token!");
        throw new JsonParseException("First token should be object start", parser
          .getTokenLocation());
      }

      // if token is END_ARRAY, array is finished
      token = parser.nextToken();
      // Each array element is read as a string until END_ARRAY. An empty array leaves ids empty.
      while (!JsonToken.END_ARRAY.equals(token)) {
        ids.add(parser.getValueAsString());
        token = parser.nextToken();
      }
    } catch (JsonParseException jpe) {
      Log.e("DeleteMessagesParser", "Json Parser exception: " + jpe.getMessage());
    } catch (IOException ioe) {
      Log.e("DeleteMessagesParser", "I/O Exception: " + ioe);
    }
    // Returns this even after an error, so createDetail() can still be called on a partly filled
    // list.
    return this;
  }

  @Override
  public MessageDetail createDetail(Message message) {
    // The parent's references value is turned into text with String.valueOf before it is handed to
    // DeleteMessages.
    final String messageRef = String.valueOf(message.getReferences());
    return new DeleteMessages(messageRef, reference, ids);
  }
}
