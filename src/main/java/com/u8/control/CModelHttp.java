/*
 * Sends a POST request on a fresh background thread for each call and reports progress to a
 * ResponseHandler through numbered messages. The worker posts message 1 before connecting. It then
 * posts either the body of a 200 reply as message 2 or an error code as message 3, and it
 * disconnects in every case. Nothing is returned to the caller, who learns the outcome only
 * through the handler.
 */
package com.u8.control;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CModelHttp {
    public static final String ENCODE = "UTF-8";

    /**
     * Posts params to url on a new thread and reports through listener, which may be null.
     * Message 1 is sent before connecting, 2 carries the body under "response", and 3 carries
     * "errorCode".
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
                    URL finalUrl = new URL(url);
                    conn = (HttpURLConnection) finalUrl.openConnection();
                    conn.setRequestMethod("POST");
                    // Connecting may take up to 20 seconds and each read may wait up to 8 seconds;
                    // exceeding either throws and ends as errorCode 1.
                    conn.setConnectTimeout(1000 * 20);
                    conn.setReadTimeout(1000 * 8);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // writeBytes keeps only the low 8 bits of each char, so params must already be
                    // ASCII, such as URL-encoded form data.
                    dos.writeBytes(params);
                    dos.flush();
                    dos.close();
                    // getResponseCode sends the request and blocks for the reply; the later calls
                    // return the same cached code.
                    Log.e("hz", "connection.getResponseCode():" + conn.getResponseCode());
                    if (conn.getResponseCode() == 200) {//响应正常
                        InputStream inputStream = conn.getInputStream();
                        // Decoded with the platform default charset; readLine drops line breaks,
                        // so a body of "a", a newline and "b" arrives as "ab".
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
                        }
                    } else {//响应失败，输入错误信息
                        // getErrorStream can be null when the server sent no error body; the
                        // reader constructor then throws, and the catch below reports errorCode 1
                        // instead of the status.
                        InputStream inputStream = conn.getErrorStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        if (listener != null) {
                            // The error body read above is not passed on; only the HTTP status
                            // goes out, so a 404 arrives as errorCode 404.
                            Message failMsg = listener.obtainMessage(3);
                            Bundle bd = new Bundle();
                            bd.putInt("errorCode", conn.getResponseCode());
                            failMsg.setData(bd);
                            listener.sendMessage(failMsg);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        Message failMsg = listener.obtainMessage(3);
                        Bundle bd = new Bundle();
                        // 1 can never be an HTTP status, since those start at 100, so a receiver
                        // can tell a thrown exception, such as a bad URL or a timeout, from a
                        // server reply.
                        bd.putInt("errorCode", 1);
                        failMsg.setData(bd);
                        listener.sendMessage(failMsg);
                    }
                } finally {
                    // conn stays null when the URL is malformed, since that exception comes before
                    // openConnection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
