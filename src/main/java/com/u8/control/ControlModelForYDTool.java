/*
 * A single-instance client that offers only the GET sensitive-word check. It parses replies the
 * same way as ControlModel: statusCode 200 passes content to the callback, and anything else
 * passes the raw reply or the code as a failure. The callback is kept in one shared field, so the
 * latest call's callback receives every reply.
 */
package com.u8.control;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlModelForYDTool {
    private static ControlModelForYDTool cModel;
    public RequestCallback mRequestCallback;

    public static ControlModelForYDTool getInstance() {
        if (cModel == null) {
            cModel = new ControlModelForYDTool();
        }
        return cModel;
    }

    public void isSensitiveWords(String url, String params, RequestCallback callback) {
        mRequestCallback = callback;
        try {
            CModelHttpGet.toRequest(url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads mRequestCallback at reply time; error codes arrive as their decimal text, such as "1"
     * for an exception.
     */
    ResponseHandler responseHandler = new ResponseHandler() {
        @Override
        public void onFail(int errorCode) {
            mRequestCallback.onFail(errorCode + "");
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            // If the reply is not the expected JSON, the raw reply goes to onFail.
            try {
                JSONObject jsonObject = new JSONObject(result);
                int statusCode = jsonObject.getInt("statusCode");
                if (statusCode == 200) {
                    String strContent = jsonObject.getString("content");
                    mRequestCallback.onSuccess(strContent);
                } else {
                    mRequestCallback.onFail(result);
                }
            } catch (JSONException e) {
                mRequestCallback.onFail(result);
            } catch (Exception e) {
                // Exceptions other than JSON ones, including any thrown by the callback, are
                // printed and not rethrown.
                e.printStackTrace();
            }
        }
    };


}
