package com.obrilio.android.lib.network;

/**
 * Call open before execute and close when done. RemoteRestExecutor throws IllegalStateException if
 * execute runs first.
 */
public interface RestExecutor {

  /**
   * This OPENS the connection for the executor. The user can specify custom options,
   * depending on the executor used.
   *
   * @return true in case of success.
   */
  boolean open(String baseUrl, ConnectionOptions options);

  /**
   * This CLOSES the connection.
   */
  void close();

  /**
   * This EXECUTES the REST request.
   *
   * @param request The request to execute
   * @return A response. It can be of type OK, INVALID_PARAMETERS, NO_CONNECTION or NOK.
   */
  RestResponse execute(RestRequest request);
}
