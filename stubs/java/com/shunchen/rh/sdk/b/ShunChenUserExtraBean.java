package com.shunchen.rh.sdk.b;

import lombok.Data;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK).
 */
@Data
public class ShunChenUserExtraBean {
    private int dataType;
    private String mroleCTime;
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int moneyNum;
    private String roleGameName;
    private String others;
    private String gameName;
    private String roleLevelMTime;
}
