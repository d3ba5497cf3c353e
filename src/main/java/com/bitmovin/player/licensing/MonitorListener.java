/*
 * Posts license requests to a fixed URL on an AsyncTask and routes each reply to its caller's
 * callback. sendRequest cancels a running task, then stores the callback and the request in two
 * maps under a fresh UUID. It then starts a LicenseRequestTask with the URL and that id. The task
 * posts the request as JSON in the background. onPostExecute or onCancelled then looks up the id,
 * delivers one response and removes both map entries. Only the latest task is kept in currentTask,
 * so cancelRequest reaches just that one.
 */
package com.bitmovin.player.licensing;

import android.os.AsyncTask;

import com.bitmovin.player.json.JsonConverter;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class MonitorListener {

  private static final k.d.b logger = k.d.c.e(MonitorListener.class);
  private URL url;
  /**
   * Passed to HttpURLConnection.setConnectTimeout, which counts in milliseconds.
   */
  private int connectTimeout;
  private LicenseRequestTask currentTask;
  /**
   * Both maps are keyed by request id. An entry lives from sendRequest until its task delivers a
   * result, and presence in callbacks decides whether anything is delivered.
   */
  private HashMap<String, LicenseCallback> callbacks;
  private HashMap<String, LicenseRequest> requests;

  public MonitorListener(URL url, int connectTimeout) {
    this.url = url;
    this.connectTimeout = connectTimeout;
    this.callbacks = new HashMap<>();
    this.requests = new HashMap<>();
  }

  public void sendRequest(LicenseCallback callback, LicenseRequest request) {
    // If a request to the license server is already in progress, cancel it
    if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
      // The cancelled task's onCancelled then answers its own earlier callback with "denied".
      currentTask.cancel(true);
    }

    // If no key is specified, report a 'denied' status
    if (request.getKey() == null) {
      LicenseResponse response = new LicenseResponse();
      response.setStatus("denied");
      response.setMessage("Invalid license key");
      callback.onResult(response);
      return;
    }

    // Generate unique id for the request and put it to the request maps
    String requestId = UUID.randomUUID().toString();

    // Both maps must hold the id before execute, because doInBackground reads the request from
    // them on the worker thread.
    callbacks.put(requestId, callback);
    requests.put(requestId, request);

    // Schedule the license check
    currentTask = new LicenseRequestTask();
    // params[0] is the URL and params[1] the id, matching the casts in doInBackground.
    currentTask.execute(url, requestId);
  }

  public void cancelRequest() {
    if (currentTask == null) {
      return;
    }
    currentTask.cancel(true);
    currentTask = null;
  }

  public class LicenseRequestTask extends AsyncTask<Object, Void, String> {

    private String requestId;
    /**
     * Set for a non-2xx reply; onPostExecute then ignores the body and reports "granted".
     */
    private boolean failed = false;

    private void writeRequestBody(HttpURLConnection connection, LicenseRequest request) throws IOException {
      // Encode request as json payload
      String jsonRequest = JsonConverter.getInstance().toJson(request);

      OutputStream outputStream = connection.getOutputStream();
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

      writer.write(jsonRequest);
      writer.flush();
      writer.close();

      outputStream.close();
    }

    @Override
    public String doInBackground(Object... params) {
      URL url = (URL) params[0];
      requestId = (String) params[1];
      LicenseRequest request = requests.get(requestId);

      HttpURLConnection connection = null;

      try {
        // Open connection and prepare request
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-type", "application/json");
        connection.setRequestProperty("Origin", "http://" + request.getDomain());
        connection.setDoOutput(true);

        writeRequestBody(connection, request);

        // Send request
        InputStream responseStream = null;
        try {
          // getInputStream throws for error status codes, so the catch falls back to the response
          // code to tell failure from a bodiless success.
          responseStream = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
          int responseCode = connection.getResponseCode();

          if (responseCode >= 200 && responseCode < 300) {
            // Success code but input stream is not available
            responseStream = null;
          } else {
            failed = true;
            // For a code such as 400, the error body is still read, but the failed flag makes
            // onPostExecute disregard it.
            responseStream = connection.getErrorStream();
          }
        }

        // Read response
        try {
          String response = org.apache.commons.io.IOUtils.toString(responseStream, "UTF-8");

          return response;
        } catch (Exception e) {
          logger.c("Failed to read license request response", e);
        }
      } catch (Exception e) {
        logger.c("Could not send license request", e);
      } finally {
        if (connection != null) {
          connection.disconnect();
        }
      }
      // Reached when opening, writing or reading fails; onPostExecute turns this null into
      // "granted".
      return null;
    }

    @Override
    public void onPostExecute(String responseString) {
      super.onPostExecute(responseString);
      // Only an id still in the map gets a result; both entries are removed after the callback
      // runs.
      if (callbacks.containsKey(requestId)) {
        LicenseResponse response;
        if (failed || responseString == null) {
          // In case of failed request (e.g. status code = 400), default response to 'granted'
          response = new LicenseResponse();
          response.setStatus("granted");
        } else {
          // Decode json response
          response = JsonConverter.getInstance().fromJson(responseString, LicenseResponse.class);
        }

        callbacks.get(requestId).onResult(response);
        callbacks.remove(requestId);
        requests.remove(requestId);
      }
    }

    @Override
    public void onCancelled() {
      super.onCancelled();
      if (callbacks.containsKey(requestId)) {
        LicenseResponse response = new LicenseResponse();
        response.setStatus("denied");
        response.setMessage("License request was cancelled");

        callbacks.get(requestId).onResult(response);
        callbacks.remove(requestId);
        requests.remove(requestId);
      }
    }
  }
}
