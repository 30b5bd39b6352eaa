package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Stand-in for the outside LayaAir engine SDK, written from its callers: its view is a FrameLayout
 * holding a SurfaceView, it keeps its options and logs its lifecycle.
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";

    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy runtimeProxy;
    private FrameLayout view;

    public GameEngine(Context context) {
        this.context = context;
    }

    public String getOption(String name) {
        return options.get(name);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        runtimeProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String name, String value) {
        options.put(name, value);
    }

    @Override
    public void game_plugin_init(int version) {
        if (runtimeProxy != null) {
            Log.i(TAG, "cache path: " + runtimeProxy.getCachePath());
        }
        // LayaAir's own engine starts its runtime and runs the game at this point, but here only
        // an empty SurfaceView is built, so nothing ever draws.
        view = new FrameLayout(context);
        view.addView(new SurfaceView(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Log.i(TAG, "initialized");
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        // Only logs, whereas LayaAir's engine pauses its runtime.
        Log.i(TAG, "paused");
    }

    @Override
    public void game_plugin_onResume() {
        Log.i(TAG, "resumed");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "destroyed");
    }
}
