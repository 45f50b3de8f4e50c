/*
 * Holds the result of an executed request: a result code, an optional error message, the HTTP
 * status line, and the body as bytes in memory or as a file uri.
 */
package com.obrilio.android.lib.network;

import java.net.URI;

import org.apache.http.StatusLine;

public class RestResponse {

  private final String message;
  private final ResultCode resultCode;
  private final StatusLine statusLine;
  private final byte[] body;
  private final URI uri;

  public ResultCode getResultCode() {
    return resultCode;
  }

  public String getBodyAsString() {
    // Decodes with the platform default charset. When the body was saved to a file, it is null
    // here.
    return body == null ? null : new String(body);
  }

  public String getMessage() {
    return message;
  }

  public StatusLine getStatusLine() {
    return statusLine;
  }

  public URI getUri() {
    return uri;
  }

  public RestResponse(ResultCode resultCode, String message, StatusLine statusLine, byte[] body, URI uri) {
    this.message = message;
    this.resultCode = resultCode;
    this.statusLine = statusLine;
    this.body = body;
    this.uri = uri;
  }

  @Override
  public String toString() {
    // The body and uri are left out.
    return String.format("%s, %s, %s", resultCode, message, statusLine);
  }

}
