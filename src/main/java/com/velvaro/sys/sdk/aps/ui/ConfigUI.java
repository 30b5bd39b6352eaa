/*
 * Sets up the one-click login popup by writing static fields of CustomUIConfig, in either a
 * portrait or a landscape variant. Each variant first calls CustomUIConfig.reset and then sets
 * flags, sizes and offsets, drawables looked up by name in the host package, and the agreement
 * clauses. Both variants write the same shared static fields, so the last configure call decides
 * what is used. The clause links combine a carrier-specific agreement, chosen from the current SIM
 * carrier, with the two class URL fields. createCustomView is a separate inflate helper for custom
 * layouts.
 */
package com.velvaro.sys.sdk.aps.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.velvaro.sys.sdk.ShunChenCenterSDK;
import com.velvaro.sys.sdk.utils.SCCLogger;
import com.xuanwu.jiyansdk.ui.CustomUIConfig;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import java.util.LinkedHashMap;

/**
 * 一键登录界面配置（自定UI）
 */
public class ConfigUI {

    /**
     * Both URLs are built once, when ConfigUI is first loaded, from
     * ShunChenCenterSDK.getChannelId() at that moment. A channel id set later is only picked up if
     * these public non-final fields are reassigned.
     */
    public static String SCCSWLoginXieByYinSi   = "https://sdk.vendor.example//api/protocol_as_yinsi/" +  ShunChenCenterSDK.getChannelId() +".do";
    public static String SCCSWLoginXieByService = "https://sdk.vendor.example//api/protocol_as_user/" +  ShunChenCenterSDK.getChannelId() +".do";
    /**
     * SW登陆画面配置（竖屏）
     * @param oContext Context
     */
    public static void configPortraitDialog(final Context oContext) {
        SCCLogger.i("SW的一键登录：竖屏");
        // reset is called before any other field is written, so everything set below stays in
        // place for this configuration.
        CustomUIConfig.reset();
        CustomUIConfig.defaultResFromRid = false;//不使用旧的资源图片ID
        CustomUIConfig.isLandspace = false;// 竖屏
        CustomUIConfig.isPopupStyle = true;
        CustomUIConfig.popupStyle = 2;//弹出框样式
        CustomUIConfig.branchName = "玄武";// 应用branch名称
        CustomUIConfig.navHidden = false;// 不隐藏导航栏
        // getIdentifier looks the drawable up by name in the host app's package and returns 0 if
        // no such resource exists, so the host app must ship these names.
        CustomUIConfig.navReturnImgID = oContext.getResources().getIdentifier("sc_sw_close_error_3", "drawable",  oContext.getPackageName());// 导航栏返回按钮图片
        CustomUIConfig.logoImgID = oContext.getResources().getIdentifier("sc_shortcut_register", "drawable",  oContext.getPackageName());//logo图片
        CustomUIConfig.popupViewWidth = 320; // 设置竖屏弹出框宽度
        CustomUIConfig.popupViewHeight = 340; // 设置竖屏弹出框高度
        CustomUIConfig.numberBold = true;//设置竖屏显示的号码字体是否加粗
        // Vertical layout inside the 340-high popup: the number sits at Y 170, and the login
        // button runs from 220 to 265 (220 + 45). That leaves 75 below it for the clause block,
        // which is offset by 20.
        CustomUIConfig.numberOffsetY = 170;//设置竖屏显示的号码字体相对最顶部的Y偏移
        CustomUIConfig.sloganHidden = true;//是否隐藏slogan
        //loginBtn相关
        CustomUIConfig.loginBtnWidth = 280; //按钮宽度
        CustomUIConfig.loginBtnHeight = 45;//按钮高度
        CustomUIConfig.loginBtnOffsetY = 220;//按钮相对最顶部的Y轴偏移
        CustomUIConfig.loginBtnTextSize = 20;//按钮文字大小
        CustomUIConfig.loginBtnImgID = oContext.getResources().getIdentifier("sc_sw_icon_log_btn3", "drawable",  oContext.getPackageName());
        //others
        CustomUIConfig.showTipInfo = true;
        //协议相关
        CustomUIConfig.clauseOffsetBY = 20;//协议的纵坐标的偏移值
        // LinkedHashMap keeps insertion order: the carrier agreement goes in first, then the user
        // and privacy agreements, matching the three {*} slots in clauseString from left to right.
        CustomUIConfig.clauseArray = new LinkedHashMap<>();//协议的基本链接以及相关的文本信息
        CustomUIConfig.clauseString = "登录注册代表同意{*}、{*}&{*}";
        // The carrier is read from the SIM at configure time. Any name other than "telecom",
        // "unicom" or "mobile", such as an unknown carrier or no SIM, falls to the generic label
        // with the same link as the "mobile" branch.
        String name = OperatorType.getString(NetworkInfo.getOperatorType(oContext));
        if ("telecom".equals(name)) {
            CustomUIConfig.clauseArray.put("《中国电信认证服务协议》", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
        } else if ("unicom".equals(name)) {
            CustomUIConfig.clauseArray.put("《中国联通认证服务协议》", "https://opencloud.wostore.cn/" +
                    "authz/resource/html/disclaimer.html?fromsdk=true");
        } else if ("mobile".equals(name)) {
            CustomUIConfig.clauseArray.put("《中国移动认证服务协议》", "https://wap.cmpassport.com/resources/html/contract.html");
        } else {
            CustomUIConfig.clauseArray.put("《运营商认证服务协议》", "https://wap.cmpassport.com/resources/html/contract.html");
        }
        CustomUIConfig.clauseArray.put("《用户协议》", ConfigUI.SCCSWLoginXieByService);
        CustomUIConfig.clauseArray.put("《隐私协议》", ConfigUI.SCCSWLoginXieByYinSi);
        CustomUIConfig.clauseOffsetBY = 20;//协议的纵坐标的偏移值
        CustomUIConfig.clauseCheckRSpace = 5;
        CustomUIConfig.switchAccHidden = true;//隐藏切换账号按钮
        // parseColor takes #RRGGBB, so this is opaque white.
        CustomUIConfig.statusBarColor = Color.parseColor("#FFFFFF");//状态栏颜色
        CustomUIConfig.clauseCheckedImgID = oContext.getResources().getIdentifier("sc_sw_clause_checked_3", "drawable",  oContext.getPackageName());
        CustomUIConfig.clauseUncheckedImgID = oContext.getResources().getIdentifier("sc_sw_clause_unchecked_3", "drawable",  oContext.getPackageName());
        CustomUIConfig.clauseBaseColor = Color.parseColor("#2F4F4F");
        CustomUIConfig.clauseColor = Color.BLACK;
        CustomUIConfig.clauseCheckBoxGravity = CustomUIConfig.GravityType.TOP;
        // The agreement checkbox starts unchecked every time this configuration is applied.
        CustomUIConfig.clauseCheckState = false;
        CustomUIConfig.clauseTextBold = false;
    }

    /**
     * SW登陆画面配置（横屏）
     * @param oContext Context
     */
    public static void configLandscapeDialog(final Context oContext) {
        SCCLogger.i("SW的一键登录：竖屏");
        CustomUIConfig.reset();
        CustomUIConfig.defaultResFromRid = false;//不使用旧的资源图片ID
        // Landscape differs from portrait: layout is CENTER and the navigation bar is hidden. The
        // number sits at 80 and the button runs from 140 to 185. popupViewWidth and
        // popupViewHeight are not set, so they keep whatever reset leaves.
        CustomUIConfig.landScapeLayoutType = CustomUIConfig.LandScapeLayoutType.CENTER;
        CustomUIConfig.isLandspace = true;// 设置为横屏
        CustomUIConfig.isPopupStyle = true;//登录时为popup窗口的样式
        CustomUIConfig.popupStyle = 2;//弹出框样式
        CustomUIConfig.sloganText = "中国移动提供认证服务";//slogan文本信息
        CustomUIConfig.sloganHidden = true;//是否隐藏slogan
        CustomUIConfig.switchAccHidden = true;//隐藏切换账号按钮
        CustomUIConfig.navHidden = true;// 设置导航栏的隐藏
        CustomUIConfig.navReturnImgID = oContext.getResources().getIdentifier("close_error_2", "drawable",  oContext.getPackageName());// 导航栏返回按钮图片
        CustomUIConfig.numberBold = true;//号码字体是否加粗
        CustomUIConfig.numberOffsetY = 80;//号码字体相对最顶部的Y偏移
        CustomUIConfig.loginBtnOffsetY = 140;//按钮相对最顶部的Y轴偏移
        CustomUIConfig.loginBtnTextSize = 20;//按钮文字大小
        CustomUIConfig.loginBtnWidth = 250; //按钮宽度
        CustomUIConfig.loginBtnImgID = oContext.getResources().getIdentifier("sc_sw_icon_log_btn3", "drawable",  oContext.getPackageName());
        CustomUIConfig.loginBtnHeight = 45;//按钮高度
        CustomUIConfig.branchName = "示例公司";
        //协议相关
        CustomUIConfig.clauseCheckRSpace = 5;
        // The clause offset is 30 here, against 20 in portrait.
        CustomUIConfig.clauseOffsetBY = 30;//协议的纵坐标的偏移值
        CustomUIConfig.clauseArray = new LinkedHashMap<>();//协议的基本链接以及相关的文本信息
        CustomUIConfig.clauseString = "登录注册代表同意{*}、{*}&{*}";
        String name = OperatorType.getString(NetworkInfo.getOperatorType(oContext));
        if ("telecom".equals(name)) {
            CustomUIConfig.clauseArray.put("《中国电信认证服务协议》", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
        } else if ("unicom".equals(name)) {
            CustomUIConfig.clauseArray.put("《中国联通认证服务协议》", "https://opencloud.wostore.cn/" +
                    "authz/resource/html/disclaimer.html?fromsdk=true");
        } else if ("mobile".equals(name)) {
            CustomUIConfig.clauseArray.put("《中国移动认证服务协议》", "https://wap.cmpassport.com/resources/html/contract.html");
        } else {
            CustomUIConfig.clauseArray.put("《运营商认证服务协议》", "https://wap.cmpassport.com/resources/html/contract.html");
        }
        CustomUIConfig.clauseArray.put("《用户协议》", ConfigUI.SCCSWLoginXieByService);
        CustomUIConfig.clauseArray.put("《隐私协议》", ConfigUI.SCCSWLoginXieByYinSi);
        CustomUIConfig.showTipInfo = true;
        // Only the landscape variant sets tipInfo; portrait turns showTipInfo on without setting
        // any text.
        CustomUIConfig.tipInfo = "网络不通";
        CustomUIConfig.clauseCheckedImgID = oContext.getResources().getIdentifier("sc_sw_clause_checked_3", "drawable",  oContext.getPackageName());
        CustomUIConfig.clauseUncheckedImgID = oContext.getResources().getIdentifier("sc_sw_clause_unchecked_3", "drawable",  oContext.getPackageName());
        // Both clause colors are black here, while portrait uses #2F4F4F for the base text.
        CustomUIConfig.clauseBaseColor = Color.BLACK;
        CustomUIConfig.clauseColor = Color.BLACK;
        CustomUIConfig.clauseCheckBoxGravity = CustomUIConfig.GravityType.TOP;
        CustomUIConfig.clauseTextBold = false;
        // The custom widget X offset is set only in landscape.
        CustomUIConfig.customeWidgetOffsetX = 20;
    }

    /**
     * 加载自定义布局View
     *
     * @param context
     * @param id 布局资源ID
     * @return
     */
    public static View createCustomView(Context context, int id) {
        // Inflating with a null root returns a detached view; the layout params of the layout's
        // root element are not applied until the caller adds the view to a parent.
        return View.inflate(context, id, null);
    }
}
