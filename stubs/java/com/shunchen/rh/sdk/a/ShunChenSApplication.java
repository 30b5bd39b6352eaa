package com.shunchen.rh.sdk.a;

import android.app.Application;

/**
 * Stand-in for the outside ShunChen channel SDK, written from its callers (YDApplication).
 */
public class ShunChenSApplication extends Application {
}
