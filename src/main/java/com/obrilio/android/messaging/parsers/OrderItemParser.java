package com.obrilio.android.messaging.parsers;

import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.exceptions.MessagingException;
import com.obrilio.android.lib.messaging.providers.FieldType;
import com.obrilio.android.lib.messaging.providers.MessagingStorageHelper;
import com.obrilio.android.lib.messaging.providers.OrderItem;

import java.io.File;
import java.io.IOException;

/**
 * This class builds an OrderItem instance from a json parser and saves the stream
 * to a File (if the value is of blob type, e.g. the Content-Type
 * indicates it)
 *
 */
public class OrderItemParser {

  /**
   * Fields default to -1 and STRING when the object lacks itemID or contentType.
   */
  int itemId = -1;

  FieldType fieldType = FieldType.STRING;

  File valueFile;

  private OrderItem item = null;

  /**
   * Parse all the fields from the current location of the parser until
   * the object end is found. When the parsing is finished, one can use the
   * {@link #build()} to get the built order item.
   *
   * @param parser the json parser
   * @throws IOException if an I/O error occurs
   */
  public OrderItemParser(final JsonParser parser) throws IOException {
    // Expects the parser on START_OBJECT and leaves it on the matching END_OBJECT.
    final JsonToken start = parser.getCurrentToken();
    if (!JsonToken.START_OBJECT.equals(start)) {
      Log.e("OrderItemParser", "Start Object expected. Received: " + start.name());
      throw new JsonParseException("Start Object expected", parser.getCurrentLocation());
    }

    JsonToken token = parser.nextToken();
    while (!JsonToken.END_OBJECT.equals(token)) {
      final String name = parser.getCurrentName();
      if ("itemID".equals(name)) {
        itemId = ParserHelper.readInt(parser);
      } else if ("contentType".equals(name)) {
        final String mime = ParserHelper.readString(parser);
        fieldType = FieldType.fromMimeString(mime);
      } else if ("value".equals(name)) {
        // The value is copied straight from the source file to a temp file rather than read into
        // memory.
        token = parser.nextToken();
        final JsonLocation location = parser.getCurrentLocation();
        // Requires the JsonParser to have been created from a File, or the cast throws.
        final File sourceFile = (File) location.getSourceRef();
        // The byte offset is counted from the start of the file, across all lines.
        final int offset = (int) location.getByteOffset();
        valueFile = MessagingStorageHelper.saveValueToFile(sourceFile, offset,  OrderItem.TEMP_DIR, "orderitem.tmp");
      } else {
        ParserHelper.skipValue(parser);
      }

      token = parser.nextToken();
    }
  }

  /**
   * Get the built order item. Make sure you invoke this method only when
   * parsing is finished (means the {@link #valueFile} and {@link #fieldType} has
   * been initialized properly)!
   * @return the order item
   */
  public  OrderItem build() {
    try {
      if (fieldType.isBlobType()) {
        final Uri uri = MessagingStorageHelper.processValueAsBlobFile(valueFile, 0);
        item = new OrderItem(itemId, uri, fieldType);
      } else {
        final String value = MessagingStorageHelper.getStringFromFileValue(valueFile);
        item = new OrderItem(itemId, value, fieldType);

      }

      // The temp file is removed after use; a failed delete only logs a warning.
      if (valueFile != null && !valueFile.delete()) {
        Log.w("OrderItemParser", "File containing raw value not deleted!");
      }
    } catch(MessagingException me) {
      // On MessagingException the item is not built, so null is returned if no earlier call
      // succeeded.
      Log.e("OrderItemParser", "Invalid Mime Type");
    }
    return item;
  }
}
