package com.xuanwu.jiyansdk.utils;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK.
 */
public enum ActiveNetworkType {
    CELLULAR, WIFI, UNKNOW
}
