package com.xuanwu.jiyansdk.utils;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK.
 */
public enum OperatorType {
    CMCC, CUCC, CTCC, UNKNOW, NOSIM;

    public static String getString(OperatorType type) {
        switch (type) {
            case CMCC:
                return "mobile";
            case CUCC:
                return "unicom";
            case CTCC:
                return "telecom";
            default:
                return type.name().toLowerCase();
        }
    }
}
