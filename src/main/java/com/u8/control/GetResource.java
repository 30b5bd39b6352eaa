/*
 * Resolves resource ids by name at run time in the app's own package, with one method per resource
 * type. This lets callers such as BoxDialog refer to layouts and views by string. getIdentifier
 * returns 0 when no resource has that name and type. Each method then logs the name at info level
 * and returns 0, except getResourceString, which returns an empty string.
 */
package com.u8.control;

import android.content.Context;
import android.util.Log;

public class GetResource {

    public static int getResourceDrawableID(Context context, String id) {
        // The type argument must match: a name that exists only under another type gives 0 here.
        int theID = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
        if (theID <= 0) {
            Log.i("GetResource", "getResourceDrawableID id  = " + id);
        }
        return theID;
    }

    public static int getResourceID(Context context, String id) {
        int theID = context.getResources().getIdentifier(id, "id", context.getPackageName());
        if (theID <= 0) {
            Log.i("GetResource", "getResourceID id  = " + id);
        }
        return theID;
    }

    public static int getResourceLayoutID(Context context, String id) {
        int theID = context.getResources().getIdentifier(id, "layout", context.getPackageName());
        if (theID <= 0) {
            Log.i("GetResource", "getResourceLayoutID id  = " + id);
        }
        return theID;
    }

    public static String getResourceString(Context context, String id) {
        int theID = context.getResources().getIdentifier(id, "string", context.getPackageName());
        String returnString = "";
        // Only a positive id is read, because getString throws for an id that names no resource.
        if (theID > 0) {
            returnString = context.getResources().getString(theID);
        } else {
            Log.i("GetResource", "getResourceString id  = " + id);
        }
        return returnString;
    }

    public static int getResourceStringID(Context context, String id) {
        int theID = context.getResources().getIdentifier(id, "string", context.getPackageName());
        if (theID <= 0) {
            Log.i("GetResource", "getResourceStringID id  = " + id);
        }
        return theID;
    }

    public static int getResourceStyleID(Context context, String id) {
        int theID = context.getResources().getIdentifier(id, "style", context.getPackageName());
        if (theID <= 0) {
            Log.i("GetResource", "getResourceStyleID id  = " + id);
        }
        return theID;
    }
}
