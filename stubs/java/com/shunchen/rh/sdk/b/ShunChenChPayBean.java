package com.shunchen.rh.sdk.b;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK).
 */
public class ShunChenChPayBean {
}
