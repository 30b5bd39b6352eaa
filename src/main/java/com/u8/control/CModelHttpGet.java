/*
 * Sends a GET request on a new thread for each call, with params appended as the query string. It
 * reports to a ResponseHandler with the same message numbers as the POST helper, but it has no
 * branch on the status code.
 */
package com.u8.control;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CModelHttpGet {

    /**
     * GET counterpart of CModelHttp that sends the same messages 1, 2 and 3. params becomes the
     * query string.
     */
    public static void toRequest(String url, String params, final ResponseHandler listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.sendMessage(listener.obtainMessage(1));
                }
                HttpURLConnection conn = null;
                try {
                    // params must already be URL-encoded, and an empty one leaves a trailing "?".
                    URL finalUrl = new URL(url + "?" + params);
                    conn = (HttpURLConnection) finalUrl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(1000 * 20);
                    conn.setReadTimeout(1000 * 8);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    // For a status of 400 or above, getInputStream throws, so such replies end in
                    // the catch as errorCode 1 and their status is lost. Any other status, such as
                    // 204 with an empty body, is sent as success.
                    InputStream inputStream = conn.getInputStream();
                    // Uses the platform default charset, and readLine drops line breaks, so the
                    // lines are joined with nothing between them.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    if (listener != null) {
                        Message successMsg = listener.obtainMessage(2);
                        Bundle bd = new Bundle();
                        bd.putString("response", response.toString());
                        successMsg.setData(bd);
                        listener.sendMessage(successMsg);
                        Log.e("hz", "response:" + response.toString());
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        Message failMsg = listener.obtainMessage(3);
                        Bundle bd = new Bundle();
                        bd.putInt("errorCode", 1);
                        failMsg.setData(bd);
                        listener.sendMessage(failMsg);
                        // Logged only when a listener exists, and only after the failure message
                        // has been sent.
                        Log.e("hz", "e=3" + e.toString());
                    }
                } finally {
                    // Runs on every path; conn is null only when the URL could not be built or
                    // opened.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }


}
