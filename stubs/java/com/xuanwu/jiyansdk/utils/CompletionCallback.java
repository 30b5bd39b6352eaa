package com.xuanwu.jiyansdk.utils;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK, written from its callers (SCCAPStoStart).
 */
public interface CompletionCallback<T> {
    void handler(T t, JiYanException exp);
}
