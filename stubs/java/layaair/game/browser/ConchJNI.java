package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the outside LayaAir engine SDK: RunJS keeps and logs each script, so a caller can
 * read what the game received.
 */
public class ConchJNI {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    public static void RunJS(String script) {
        // LayaAir's ConchJNI runs the script in the engine, but here the script is only stored and
        // never run.
        scripts.add(script);
        Log.i("ConchJNI", script);
    }
}
