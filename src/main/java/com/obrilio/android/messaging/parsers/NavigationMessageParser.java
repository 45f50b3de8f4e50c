/*
 * Reads a navigation object into a NavigationMessage holding latitude, longitude and title. The
 * constructor advances onto START_OBJECT itself, so it is called while the parser is still on the
 * field name that precedes the object. Unknown fields are logged and skipped. The parser is left
 * on the object's END_OBJECT.
 */
package com.obrilio.android.messaging.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.providers.NavigationMessage;

import java.io.IOException;

/**
 * Parse a navigation message based on the input stream.
 */
public class NavigationMessageParser {

  private NavigationMessage navigationMessage;

  public NavigationMessageParser(final JsonParser parser)
  throws IOException {
    // These -1.0 values are what NavigationMessage receives when the latitude or longitude field
    // is absent. A missing title stays null.
    double longitude = -1.0;
    double latitude = -1.0;
    String title = null;

    JsonToken token = parser.nextToken();
    if (!JsonToken.START_OBJECT.equals(token)) {
      // The logged name comes from the token just read, which is the same one held in token.
      Log.e("NavigationMessageParser", "Start Object expected. Received: "
        + parser.getCurrentToken().name());
      throw new JsonParseException("Start Object expected", parser.getCurrentLocation());
    }

    token = parser.nextToken();
    while (!JsonToken.END_OBJECT.equals(token)) {
      final String name = parser.getCurrentName();

      if ("latitude".equals(name)) {
        latitude = ParserHelper.readDouble(parser);
      } else if ("longitude".equals(name)) {
        longitude = ParserHelper.readDouble(parser);
      } else if ("title".equals(name)) {
        title = ParserHelper.readString(parser);
      } else {
        // Unknown fields are skipped by moving to the value and skipping any nested object or array.
        Log.w("NavigationMessageParser", "Field not recognized: " + parser.getCurrentName());
        ParserHelper.skipValue(parser);
      }

      // Each branch leaves the parser on its value's last token, so this step reaches the next
      // field name or END_OBJECT.
      token = parser.nextToken();
    }

    navigationMessage = new NavigationMessage(latitude, longitude, title);
  }

  public NavigationMessage getNavigationMessage() {
    return navigationMessage;
  }
}
