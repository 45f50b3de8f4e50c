package com.obrilio.android.messaging.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.providers.DeviceBlock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This parser retrieves the device block information from
 * a json stream.
 *
 */
public class DeviceBlockParser {

  private DeviceBlock block;

  private final int index;

  private final List<String> parameters = new ArrayList<String>();

  /**
   * Constructor. Parse a device block information.
   * @param parser the parser
   * @throws IOException if an I/O exception occurs during the parsing
   */
  public DeviceBlockParser(JsonParser parser) throws IOException {
    // Stays -1 when the object has no index field.
    int idx = -1;
    final JsonToken token = parser.getCurrentToken();
    if (!JsonToken.START_OBJECT.equals(token)) {
      Log.e("DeviceBlockParser", "Start Object expected. Received: "
          + token.name());
      throw new JsonParseException("Start Object expected", parser.getCurrentLocation());
    }

    JsonToken currentToken = parser.nextToken();
    while (!JsonToken.END_OBJECT.equals(currentToken)) {
      // Other fields are passed over by moving to the value and skipping any nested object or
      // array.
      final String fieldName = parser.getCurrentName();
      if ("index".equals(fieldName)) {
        idx = ParserHelper.readInt(parser);
      } else if ("parameters".equals(fieldName)) {
        // expect start array token
        currentToken = parser.nextToken();
        if (!JsonToken.START_ARRAY.equals(currentToken)) {
          Log.e("DeviceBlockParser", "Start Array expected. Received: " + currentToken.name());
          throw new JsonParseException("Start Array expected", parser.getCurrentLocation());
        }

        // iterate through array objects
        currentToken = parser.nextToken();
        while (!JsonToken.END_ARRAY.equals(currentToken)) {
          // Elements are kept as text in array order; an empty array adds none.
          parameters.add(parser.getValueAsString());
          currentToken = parser.nextToken();
        }
      } else {
        ParserHelper.skipValue(parser);
      }

      currentToken = parser.nextToken();
    }
    index = idx;

    // The block is created with its index, so parameters can only be added once the whole object
    // has been read.
    block = new DeviceBlock(index);
    for (String param : parameters) {
      block.addParameter(param);
    }
  }

  public DeviceBlock getBlock() {
    return block;
  }
}
