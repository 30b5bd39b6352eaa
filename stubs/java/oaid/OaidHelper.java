package oaid;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Stand-in for the outside device identifier (OAID) SDK, written from its callers (PackageUtils):
 * the identifier is the device's ANDROID_ID.
 */
public class OaidHelper {
    private static Context context;

    public static void loadLibrary(Context ctx) {
        context = ctx.getApplicationContext();
        Log.i("OaidHelper", "loadLibrary " + context.getPackageName());
    }

    public static String getOaid(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
