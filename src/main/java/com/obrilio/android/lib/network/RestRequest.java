package com.obrilio.android.lib.network;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.message.BasicHeader;

/**
 * Describes one REST call. RemoteRestExecutor sends the entity only for PUT and POST.
 */
public class RestRequest {
    /** il method */
    private final HttpMethod method;
    /** l'entita' di invio */
    private HttpEntity entity;
    /** l'url */
    private final String url;
    /** gli headers */
    private final Vector<Header> headers = new Vector<Header>();

  private boolean saveToFile = false;

  /**
   * @param url
   * @param method
   * @param saveToFile Specify if you want to save the response to a file. This can be useful if the
   * response is big (ie: downloading a mp3), or if you want to reuse that data afterwards.
   */
  public RestRequest(String url, HttpMethod method, boolean saveToFile) {
		this.url = url;
		this.method = method;
        this.saveToFile = saveToFile;
	}

	/**
     * @param h
     *            un header
     */
    public void addHeader(Header h) {
        headers.add(h);
    }
    
    /**
     * Each body setter replaces the previous entity, so only the last one called is sent. A null
     * body throws NullPointerException, and on an encoding failure the previous entity stays.
     */
    public void setBody(String body) {

        try {
            entity = new ByteArrayEntity(body.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
            Log.e("RESTrequest", "Exception", e);
        }
    }

    public void setFile(File f) {
        entity = new FileEntity(f, "application/octet-stream");
    }

  public void setFileWithProgress(File f, ProgressListener listener) {
    entity = new ProgressFileEntity(f, "application/octet-stream", listener);
  }

    /**
     * @return the entity
     */
    public HttpEntity getEntity() {
        return entity;
    }
    
    
    /**
     * @return the saveToFile
     */
    public boolean isSaveToFile() {
      return saveToFile;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String res = "" + method;
        res += "; " + url;
        res += "; " + entity;
        res += "; " + saveToFile;
        return res;
    }

    /**
     * @return the method
     */
    public HttpMethod getMethod() {
        return method;
    }

    /**
     * @return the headers
     */
    public Vector<Header> getHeaders() {
        // Returns the live Vector, so headers added by the caller become part of the request.
        return headers;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

  /**
   * Warn: Do not use!! Only if you know what you are doing
   * @param b
   */
  public void setSaveToFile(boolean b) {
    // RemoteRestExecutor clears this flag when the download folder is not writable and the body
    // falls back to memory.
    this.saveToFile = b;
  }

  /**
     * Funzione statica per creare un Auth BASIC
     * @param user
     * @param pass
     * @return
     */
    public static Header createBasicAuthHeader(String user, String pass) {
        // Base64.NO_WRAP gives output with no line breaks, so "user:pass"
        // gives "Basic dXNlcjpwYXNz". Returns null if US-ASCII is unavailable.
        String authHeader = "Basic ";
        
        String auth = user + ":" + pass;
        String b64;
        try {
            b64 = Base64.encodeToString(auth.getBytes("US-ASCII"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            Log.e("RESTrequest", "huh?", e);
            return null;
        }
        authHeader += b64;

        Header h = new BasicHeader("Authorization", authHeader);
        return h;

    }
}
