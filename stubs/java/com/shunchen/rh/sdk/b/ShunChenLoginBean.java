package com.shunchen.rh.sdk.b;

import lombok.Data;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK).
 */
@Data
public class ShunChenLoginBean {
    private boolean suc;
    private String suid;
    private String username;
}
