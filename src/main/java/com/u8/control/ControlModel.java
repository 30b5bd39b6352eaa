/*
 * Sends requests through one shared instance and turns the server's JSON reply into success or
 * failure on a RequestCallback. Each request method stores its callback in the single
 * mRequestCallback field and hands the shared responseHandler to a helper. isSensitiveWords uses
 * CModelHttpGet and the other methods use CModelHttp for POST. When requests overlap, every reply
 * goes to whichever callback was stored last.
 */
package com.u8.control;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlModel {

    private static ControlModel cModel;
    public RequestCallback mRequestCallback;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static ControlModel getInstance() {
        if (cModel == null) {
            cModel = new ControlModel();
        }
        return cModel;
    }

    /**
     * The five POST methods differ only in name. Each catch sees only errors raised while starting
     * the thread; failures inside the thread arrive through responseHandler.
     */
    public void getMoney(String url, String params, RequestCallback callback) {
        mRequestCallback = callback;
        try {
            CModelHttp.toRequest(url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRequest(String url, String params, RequestCallback callback) {
        mRequestCallback = callback;
        try {
            CModelHttp.toRequest(url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getSign(String url, String params, RequestCallback callback) {
        mRequestCallback = callback;
        try {
            CModelHttp.toRequest(url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInfo(String url, String params, RequestCallback callback) {
        mRequestCallback = callback;
        try {
            CModelHttp.toRequest(url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void isSensitiveWords(String url, String params, RequestCallback callback) {
        mRequestCallback = callback;
        try {
            CModelHttpGet.toRequest(url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void toLogin(String url, String params, RequestCallback callback) {
        mRequestCallback = callback;
        try {
            CModelHttp.toRequest(url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every request of this instance; it reads mRequestCallback when the reply arrives,
     * not when the request was made.
     */
    ResponseHandler responseHandler = new ResponseHandler() {
        @Override
        public void onFail(int errorCode) {
            // The int code becomes its decimal text, so 404 is passed as "404" and a thrown
            // exception as "1".
            mRequestCallback.onFail(errorCode + "");
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            // The reply must be JSON with an int "statusCode". For 200 only "content" is passed
            // on; otherwise, or when the reply can't be read, the raw reply goes to onFail.
            try {
                JSONObject jsonObject = new JSONObject(result);
                int statusCode = jsonObject.getInt("statusCode");
                // For example, {"statusCode":200,"content":"ok"} gives onSuccess("ok"), while a
                // statusCode of 500 passes the whole reply text to onFail. A missing content also
                // ends in onFail with the raw reply.
                if (statusCode == 200) {
                    String strContent = jsonObject.getString("content");
                    mRequestCallback.onSuccess(strContent);
                } else {
                    mRequestCallback.onFail(result);
                }
            } catch (JSONException e) {
                mRequestCallback.onFail(result);
            } catch (Exception e) {

            }
        }
    };


}
