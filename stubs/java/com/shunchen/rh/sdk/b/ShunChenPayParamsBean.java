package com.shunchen.rh.sdk.b;

import lombok.Data;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK).
 */
@Data
public class ShunChenPayParamsBean {
    private int buyNum;
    private int coinNum;
    private String extension;
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    private String orderID;
}
