/*
 * Answers the engine's cache-path query with the path of the wrapped activity's cache directory.
 */
package main;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * What the engine asks of the activity while it starts.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity activity;

    public RuntimeProxy(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getCachePath() {
        return activity.getCacheDir().getPath();
    }
}
