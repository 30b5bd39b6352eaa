/*
 * The result of one request: the content on success, or an error code string on failure.
 */
package com.u8.control;

public interface RequestCallback {
    void onSuccess(String content);

    void onFail(String errorCode);
}
