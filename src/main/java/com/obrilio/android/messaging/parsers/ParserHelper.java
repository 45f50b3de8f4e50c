/*
 * Static helpers, each called while the parser sits on a field name. Each one advances exactly one
 * token onto the value, converts it, and leaves the parser there, so the caller's next nextToken()
 * reaches the following field. printFile separately logs the contents of a small file.
 */
package com.obrilio.android.messaging.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.util.TimeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A collection of methods that help reading Json fields.<br>
 *
 * @see JsonParser
 *
 */
public final class ParserHelper {

  public static String readString(final JsonParser parser)
  throws IOException {
    parser.nextToken();
    return parser.getValueAsString();
  }

  public static int readInt(final JsonParser parser)
  throws IOException {
    parser.nextToken();
    // Jackson's getValueAsInt returns 0 when the value cannot be converted. For example, "12"
    // yields 12 and "abc" yields 0.
    return parser.getValueAsInt();
  }

  public static String readText(final JsonParser parser)
  throws IOException {
    parser.nextToken();
    // The value is parsed as an ISO date through TimeHelper and returned in TimeHelper's
    // date-string form.
    final TimeHelper messageTime = TimeHelper.parseIsoDate(parser.getValueAsString());
    return messageTime.toDateString();
  }

  public static Double readDouble(final JsonParser parser)
  throws IOException {
    parser.nextToken();
    // The primitive double from Jackson is boxed into the Double return value.
    return parser.getValueAsDouble();
  }

  /**
   * Steps onto the field's value and past it, with any nested object or array, so that the next
   * token is the following field.
   */
  public static void skipValue(final JsonParser parser)
  throws IOException {
    parser.nextToken();
    // For a scalar value skipChildren does nothing, so one helper covers both plain values and
    // nested structures.
    parser.skipChildren();
  }

  public static void printFile(final String filePath) {
    final File file = new File(filePath);

    // Only files of at most 2000 bytes are read into memory. For example, a 2500-byte file
    // produces only the info log below.
    if (isSmallFile(file)) {
      try {
        final FileInputStream stream = new FileInputStream(file);
        try {
          final String json = FileUtilities.readTextWithEncoding(stream, true,"UTF-8");
          Log.d("ParserHelper", json);
        } finally {
          // Closing in finally releases the stream even when reading throws.
          stream.close();
        }
      } catch (FileNotFoundException fnfe) {
        Log.e("ParserHelper", "File not found: " + file.getPath());
      } catch (IOException ioe) {
        Log.e("ParserHelper", "I/O Exception: " + ioe.getMessage());
      }
    } else {
      Log.i("ParserHelper", "Json too big to load it in memory and print it!");
    }
  }

  private static boolean isSmallFile(final File file) {
    return file.length() <= 2000;
  }
}
