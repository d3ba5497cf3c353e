/*
 * Sends impression records to a fixed URL in the background. Each record is parked in a map under
 * a random UUID, and the task that taskExecutor creates for this tracker is executed with the URL
 * and that key. In the background the task takes the record out of the map, POSTs it as JSON and
 * treats a 2xx reply as success. The result is then handed to the current listener, read under the
 * tracker's lock, so a listener cleared by setListener(null) receives nothing further.
 */
package com.bitmovin.player.analytics;

import android.os.AsyncTask;

import com.bitmovin.player.licensing.MonitorListener;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.util.DependencyCreator;
import com.bitmovin.player.util.DependencyCreatorProvider;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class ImpressionTracker {

    private static final k.d.b logger = k.d.c.e(MonitorListener.class);

    private URL url;
    private DependencyCreator taskExecutor;
    private HashMap<String, ImpressionRecord> pendingImpressions;
    private ImpressionListener listener;

    public ImpressionTracker(URL url) {
        this.url = url;
        this.taskExecutor = DependencyCreatorProvider.get();

        pendingImpressions = new HashMap<>();
    }

    public synchronized void setListener(ImpressionListener listener) {
        this.listener = listener;
    }

    public void sendImpression(ImpressionRecord impressionRecord) {
        // A fresh UUID per call keeps keys distinct, so sending the same record twice makes two
        // map entries and two requests.
        String key = UUID.randomUUID().toString();
        synchronized (pendingImpressions) { pendingImpressions.put(key, impressionRecord); }

        taskExecutor
                .createImpressionTask(this)
                .execute(url, key);
    }

    public class ImpressionSendTask extends AsyncTask<Object, Void, Boolean> {

        private ImpressionRecord impressionRecord;

        private void writeImpressionBody(HttpURLConnection urlConnection, ImpressionRecord impressionRecord) throws IOException {
            BufferedWriter writer = null;
            try {
                String impressionJson = JsonConverter.getInstance().toJson(impressionRecord);
                OutputStream os = urlConnection.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(impressionJson);
                writer.flush();
                writer.close();
                os.close();
            } catch (IOException e) {
                throw e;
            }
        }

        @Override
        public Boolean doInBackground(Object... params) {
            URL url = (URL) params[0];
            String impressionRecordKey = (String) params[1];

            // Removing the record rather than reading it keeps the map from growing with records
            // already handed to a task.
            synchronized (pendingImpressions) { impressionRecord = pendingImpressions.remove(impressionRecordKey); }

            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-type", "application/json");
                urlConnection.setRequestProperty("Origin", "http://" + impressionRecord.getDomain());
                // Output must be enabled before getOutputStream is called, and writeImpressionBody
                // calls it before connect.
                urlConnection.setDoOutput(true);
                writeImpressionBody(urlConnection, impressionRecord);

                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();
                // Any code outside 200 to 299 counts as a failure; 204 passes, while 301 or 500
                // fail.
                if (responseCode < 200 || responseCode >= 300) {
                    logger.g("Impression call failed");
                    return false;
                }
            } catch (Exception e) {
                // Every exception, from opening the connection to reading the status, is reported
                // as a failed send instead of being thrown.
                logger.c("Could not send impression request", e);
                return false;
            } finally {
                if (urlConnection != null) { urlConnection.disconnect(); }
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Locks on the tracker, the same monitor setListener uses, so the null check and the
            // callback see one consistent listener.
            synchronized (ImpressionTracker.this) {
                if (listener == null) return;

                // A null result counts as a failure.
                if (result != null && result) {
                    listener.onImpressionSent(impressionRecord);
                } else {
                    listener.onImpressionFailed(impressionRecord);
                }
            }
        }
    }
}
