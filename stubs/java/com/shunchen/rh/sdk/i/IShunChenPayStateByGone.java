package com.shunchen.rh.sdk.i;

import com.shunchen.rh.sdk.b.ShunChenPayParamsBean;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (BraviTorSDK).
 */
public interface IShunChenPayStateByGone {
    void getPayResultBySuc(ShunChenPayParamsBean order);

    void getPayResultByFailed(Object order);

    void getPayResultByErrCatch(Exception e);
}
