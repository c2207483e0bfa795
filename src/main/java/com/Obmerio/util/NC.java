package com.Obmerio.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's texts: a string downloaded for the chosen language (nfields_byID, filled by the
 * language switch) wins over the built-in resource.
 */
public class NC {
    public static Map<Integer, String> nfields_byID = new HashMap<>();
    public static Map<String, String> nfields_byName = new HashMap<>();
    private static Context context;

    /** Keeps the application context, so texts can be read with no screen open. */
    public static void setContext(Context mContext) {
        context = mContext.getApplicationContext();
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(int id) {
        String downloaded = nfields_byID.get(id);
        return downloaded != null ? downloaded : context.getString(id);
    }
}
