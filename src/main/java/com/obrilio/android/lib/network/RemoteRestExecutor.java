/*
 * Runs RestRequest objects over a shared DefaultHttpClient and wraps each outcome in a
 * RestResponse. open creates the client, execute throws if none exists, and close shuts the client
 * down and clears it. execute builds the Apache request from the method and copies the headers,
 * then sends the request. It either reads the body into memory or streams it into a temp file in
 * external storage, as the request's flag says. Connection and I/O exceptions become result codes
 * rather than being thrown.
 */
package com.obrilio.android.lib.network;

import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Executor backed by the Apache HTTP client. Call open before execute, and close before opening again.
 */
public class RemoteRestExecutor implements RestExecutor {

  private final Resources resources;
  /**
   * Null until open is called and again after close; execute and close both depend on it.
   */
  private DefaultHttpClient httpClient;

  public RemoteRestExecutor(Resources resources) {
    this.resources = resources;
  }

  @Override
  public RestResponse execute(RestRequest request) {
    RestResponse response;
    // A null url returns INVALID_PARAMETERS before the client check, so it works even with no open
    // connection.
    if (request.getUrl() == null) {
      response =
        new RestResponse(ResultCode.INVALID_PARAMETERS, resources.getString(StringResources.str_no_uri), null, null, null);

    } else {
      if (httpClient == null) {
        throw new IllegalStateException("You forgot to open the connection!");
      }

      // 1 - Genera il metodo

      HttpRequestBase httpRequest = null;
      switch (request.getMethod()) {
        case GET:
          httpRequest = new HttpGet(request.getUrl());
          break;
        case DELETE:
          httpRequest = new HttpDelete(request.getUrl());
          break;
        // Only PUT and POST attach the request entity; an entity set on a GET or DELETE request is
        // ignored.
        case PUT: {
          HttpPut httpPut = new HttpPut(request.getUrl());
          httpPut.setEntity(request.getEntity());
          httpRequest = httpPut;
          break;
        }
        case POST: {
          HttpPost httpPost = new HttpPost(request.getUrl());
          httpPost.setEntity(request.getEntity());
          httpRequest = httpPost;
          break;
        }
        default:
          throw new IllegalArgumentException("Unknown method");
      }

      // 2 - Aggiungi gli headers

      for (Header header : request.getHeaders()) {
        httpRequest.addHeader(header);
      }

      // 3 - Esegui

      StatusLine sl = null;
      // Stays NOK unless the send below succeeds.
      ResultCode resultCode = ResultCode.NOK;
      String errorMessage = null;
      byte[] allocatedPayload = null;
      URI uri = null;

      try {
        HttpEntity ent = null;
        try {
          HttpResponse rr = httpClient.execute(httpRequest);

          // 4a - Prendi gli status

          sl = rr.getStatusLine();

          // 4b - Prendi il response

          ent = rr.getEntity();
          // OK only means a response came back. Callers must read the status line for HTTP errors
          // such as 404.
          resultCode = ResultCode.OK;
        } catch (UnknownHostException e) {
          Log.e("RemoteRESTExecutor", "Unknown host for executing REST request! " + e.getMessage());
          // Connection failures leave sl and ent null, so the code below only logs, and the
          // response has no status line or body.
          resultCode = ResultCode.NO_CONNECTION;
          errorMessage = "Unknown host " + e.getMessage();
        } catch (ConnectException e) {
          // The Apache client reports a refused connection as HttpHostConnectException or as its
          // parent ConnectException.
          Log.e("RemoteRESTExecutor", "Exception while executing REST request! " + e.getMessage());
          resultCode = ResultCode.NO_CONNECTION;
        }

        if (ent == null) {

          if (sl == null) {
            Log.w("RemoteRESTExecutor", "Returned empty entity!");
          } else {
            Log.w("RemoteRESTExecutor", "Returned empty entity! Status: " + sl.getStatusCode());

          }
        } else {

          // 5a - Leggi il payload
          
          
          if (request.isSaveToFile() == false) {

          InputStream is = ent.getContent();
          try {
            allocatedPayload = readAll(is);
          } finally {
            is.close();
          }

          } else {

            InputStream is = ent.getContent();
            try {
              uri = saveToFile(is);
            } catch (IOException e) {
              // Only the exact message "Permission denied" falls back to reading into memory. The
              // flag is cleared on the caller's request object, so later runs of the same request
              // read into memory as well.
              if (e.getMessage().equals("Permission denied")) {
                Log.i("RemoteRESTExecutor", "Folder not writeable. Falling back to allocate the response in memory");

                request.setSaveToFile(false);
                allocatedPayload = readAll(is);
              } else {
                Log.e("RemoteRESTExecutor", "Exception", e);
                errorMessage = "" + e.getMessage();
                resultCode = ResultCode.NOK;
              }
            } finally {
              is.close();
            }
          }
        }

      } catch (SocketException e) {
        Log.e("RemoteRESTExecutor", "SocketException", e);
        errorMessage = "" + e.getMessage();
        resultCode = ResultCode.NOK;
      } catch (IOException e) {
        // A read failure after a response arrived turns OK into NOK but keeps the status line
        // already taken.
        Log.e("RemoteRESTExecutor", "Exception", e);
        errorMessage = "" + e.getMessage();
        resultCode = ResultCode.NOK;
      }

      // Risposta
      response = new RestResponse(resultCode, errorMessage, sl, allocatedPayload, uri);
    }

    return response;
  }

  @Override
  public boolean open(String baseUrl, ConnectionOptions options) {
    boolean result;
    // A second open without close returns false and keeps the existing client.
    if (httpClient != null) {
      Log.w("RemoteRESTExecutor", "Client already opened!");
      result = false;
    } else {
      // Crea l'oggetto di invio dati
      String user_agent = "ObriLio-T3/";
      httpClient = new DefaultHttpClient();
      // The user agent is a fixed string. The next call sets a socket read timeout of 90000 ms,
      // which is 90 seconds.
      HttpProtocolParams.setUserAgent(httpClient.getParams(), user_agent);
      // Timeout connessione
      HttpConnectionParams.setSoTimeout(httpClient.getParams(), 90000);
      result = true;
    }
    return result;
  }

  /**
   * Must follow a successful open, because with a null client the shutdown call throws
   * NullPointerException. Clearing the field lets open succeed again.
   */
  @Override
  public void close() {
    // Dealloca l'oggetto di invio dati
    httpClient.getConnectionManager().shutdown();
    httpClient = null;
  }

  /**
   * Copies the stream to its end and returns every byte. An empty stream gives an empty array, not
   * null.
   */
  public static byte[] readAll(InputStream is) throws IOException {
    // FIXME Improve memory management with a byte[] array big enough to hold all data...

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    copyStream(is, bos);
    return bos.toByteArray();
  }

  /**
   * Copies the stream into a new temp file under "Obrilio" in external storage and returns its
   * uri. The file is not deleted here, so the caller owns it. Its name is "atx", a generated part,
   * then "tmp" with no dot before it.
   */
  public URI saveToFile(InputStream is) throws IOException {
    // Create temp directory
    final File dir = new File(Environment.getExternalStorageDirectory(), "Obrilio");
    // If the directory still does not exist, createTempFile throws an IOException, which execute
    // handles.
    if (!dir.exists()) dir.mkdirs();

    File tempFile = File.createTempFile("atx", "tmp", dir);
    OutputStream io = new FileOutputStream(tempFile);
    try {
      copyStream(is, io);
    } finally {
      io.close();
    }
    return tempFile.toURI();
  }

  /**
   * Reads in 4096-byte chunks until read returns -1. It closes neither stream, so callers close
   * both.
   */
  private static void copyStream(InputStream is, OutputStream os) throws IOException {
    byte[] buffer = new byte[4 * 1024];
    int rd = 0;
    do {
      rd = is.read(buffer);
      if (-1 == rd) break;
      os.write(buffer, 0, rd);
    } while (true);
  }
}
