/*
 * Names the four request verbs that the executor supports, and converts each one to and from its
 * uppercase text.
 */
package com.obrilio.android.lib.network;

public enum HttpMethod {

    GET, POST, PUT, DELETE;
    
    @Override
    public String toString() {
      String str;
        switch (this) {
            case GET:
                str = "GET";
                break;
            case PUT:
                str = "PUT";
                break;
            case POST:
                str = "POST";
                break;            
            case DELETE:
                str = "DELETE";
                break;
                default:
                    str = "EMPTY";
                break;
        }
        return str;
    }
    
    /**
     * Matching is exact and case-sensitive, so any other text, such as "get" or "PATCH", yields
     * GET. A null argument throws NullPointerException from equals.
     */
    public static HttpMethod fromString(final String method) {
        if (method.equals("GET")) {
            return HttpMethod.GET;
        } else if (method.equals("PUT")) {
            return HttpMethod.PUT;
        } else if (method.equals("POST")) {
            return HttpMethod.POST;
        } else if (method.equals("DELETE")) {
            return HttpMethod.DELETE;   
        }
        return HttpMethod.GET;
    }
}
