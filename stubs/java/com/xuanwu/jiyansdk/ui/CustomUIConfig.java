package com.xuanwu.jiyansdk.ui;

import android.graphics.Color;

import java.util.LinkedHashMap;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK, written from its callers (ConfigUI): the
 * static settings of the login screen; reset() restores the defaults.
 */
public class CustomUIConfig {
    public enum GravityType { TOP, CENTER }

    public enum LandScapeLayoutType { CENTER }

    public static boolean defaultResFromRid;
    public static boolean isLandspace;
    public static boolean isPopupStyle;
    public static int popupStyle;
    public static LandScapeLayoutType landScapeLayoutType;
    public static String branchName;
    public static boolean navHidden;
    public static int navReturnImgID;
    public static int logoImgID;
    public static int popupViewWidth;
    public static int popupViewHeight;
    public static boolean numberBold;
    public static int numberOffsetY;
    public static boolean sloganHidden;
    public static String sloganText;
    public static int loginBtnWidth;
    public static int loginBtnHeight;
    public static int loginBtnOffsetY;
    public static int loginBtnTextSize;
    public static int loginBtnImgID;
    public static boolean showTipInfo;
    public static String tipInfo;
    public static int clauseOffsetBY;
    public static LinkedHashMap<String, String> clauseArray;
    public static String clauseString;
    public static int clauseCheckRSpace;
    public static boolean switchAccHidden;
    public static int statusBarColor;
    public static int clauseCheckedImgID;
    public static int clauseUncheckedImgID;
    public static int clauseBaseColor;
    public static int clauseColor;
    public static GravityType clauseCheckBoxGravity;
    public static boolean clauseCheckState;
    public static boolean clauseTextBold;
    public static int customeWidgetOffsetX;

    static {
        reset();
    }

    public static void reset() {
        defaultResFromRid = true;
        isLandspace = false;
        isPopupStyle = false;
        popupStyle = 0;
        landScapeLayoutType = LandScapeLayoutType.CENTER;
        branchName = "";
        navHidden = false;
        navReturnImgID = 0;
        logoImgID = 0;
        popupViewWidth = 300;
        popupViewHeight = 300;
        numberBold = false;
        numberOffsetY = 100;
        sloganHidden = false;
        sloganText = "";
        loginBtnWidth = 300;
        loginBtnHeight = 50;
        loginBtnOffsetY = 200;
        loginBtnTextSize = 16;
        loginBtnImgID = 0;
        showTipInfo = false;
        tipInfo = "";
        clauseOffsetBY = 0;
        clauseArray = new LinkedHashMap<>();
        clauseString = "";
        clauseCheckRSpace = 0;
        switchAccHidden = false;
        statusBarColor = Color.TRANSPARENT;
        clauseCheckedImgID = 0;
        clauseUncheckedImgID = 0;
        clauseBaseColor = Color.GRAY;
        clauseColor = Color.BLUE;
        clauseCheckBoxGravity = GravityType.CENTER;
        clauseCheckState = true;
        clauseTextBold = true;
        customeWidgetOffsetX = 0;
    }
}
