/*
 * Checks a text for sensitive words: it sends the app id, the text and a signature to the server's
 * /word/check path and passes the server's integer result to a listener. A lazily created
 * singleton holds that URL.
 */
package com.bravitor.account;

import android.text.TextUtils;
import android.util.Log;

import com.u8.control.ControlModelForYDTool;
import com.u8.control.PackageUtils;
import com.u8.control.RequestCallback;
import com.u8.control.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class YDTool {

    private static YDTool instance;

    /**
     * Built from SdkConfig.SERVER when the singleton is created, so it keeps that value from then
     * on.
     */
    private String WORDS_CHECK = com.u8.sdk.SdkConfig.SERVER + "/word/check";

    public static YDTool getInstance() {
        if (instance == null) {
            instance = new YDTool();
        }
        return instance;
    }

    /**
     * Reports -1 for empty text or text over 300 characters, without sending a request. A network
     * failure or a reply without the result reports 0. Otherwise the server's result value is
     * passed on.
     */
    public void isSensitiveWords(String appId, final String appKey, String text, final OnResultListener mOnResultListener) {
        // The listener is called directly on the -1 paths, and otherwise from the request
        // callback.
        if (TextUtils.isEmpty(text)) {
            mOnResultListener.onResult(-1, "words is empty");
        } else if (text.length() <= 300) {
            HashMap<String, String> param = new HashMap<>();
            param.put("appID", appId);
            param.put("content", text);
            // The sign covers the unencoded text; the text that is sent is URL-encoded after it.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(param), appKey));
            try {
                param.put("content", URLEncoder.encode(text, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The sign is added after the mapped parameters rather than put into the map, so it is
            // not part of its own input.
            ControlModelForYDTool.getInstance().isSensitiveWords(WORDS_CHECK, PackageUtils.mapToString(param) + "&sign=" + sign, new RequestCallback() {
                @Override
                public void onSuccess(String content) {
                    Log.e("hz", "isSensitiveWords: " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        // Any parse failure, including content that is not JSON, falls to the
                        // catch, which reports 0 with the raw reply in the message.
                        mOnResultListener.onResult(object.getInt("result"), "check success");
                    } catch (Exception e) {
                        mOnResultListener.onResult(0, "check fail:" + content);
                    }
                }

                @Override
                public void onFail(String content) {
                    mOnResultListener.onResult(0, "check fail:" + content);
                }
            });
        } else {
            mOnResultListener.onResult(-1, "words is too long");
        }
    }
}
