/*
 * Sends an HTTP POST with no body to a URL and parses the whole response body as one JSON object.
 * The request, the reading of the body and the parsing each return null on failure. Every failure
 * is logged under the tag JSONParser and swallowed, so callers only ever see null. The call blocks
 * the calling thread until the full response has been read.
 */
package com.obrilio.android.charterapp.services;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
* Fetches JSON objects over HTTP.
*/
public final class JsonFetcher
{ 
    static public JSONObject fetchJson(final String url) {
        // fetch JSONObject from URL
        InputStream is = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            // A new client is made for each call, and the request carries only the URL.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

        } catch (UnsupportedEncodingException e) {
            Log.e("JSONParser", "Exception", e);
            return null;
        } catch (ClientProtocolException e) {
            Log.e("JSONParser", "Exception", e);
            return null;
        } catch (IOException e) {
            Log.e("JSONParser", "Exception", e);
            return null;
        }
        String json;
        try {
            // Decodes the body as UTF-8 text, line by line; the second argument is the reader's
            // buffer size in characters.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
            StringBuilder sb;
            try {
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line ends, so each line gets a \n back; the text then ends
                    // with a newline, which the JSON parser reads as whitespace.
                    sb.append(line + "\n");
                }
            }
            finally {
                reader.close();
            }
            json = sb.toString();
        } catch (Exception e) {
            Log.e("JSONParser", "Buffer Error, Error converting result", e);
            return null;
        }
        finally {
            // Runs whether reading succeeded or failed, so the stream is released on both paths; a
            // failed close is only logged.
            try {
                is.close();
            } catch (IOException e) {
                Log.e("JSONParser", "Exception", e);
            }
        }
        try {
            // Parses the text as one JSON object; an empty body, a top-level array or any other
            // text ends in JSONException and null.
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSONParser", "Error parsing data", e);
            return null;
        }
    }
}
