/*
 * Colour lookup through ContextCompat.getColor; getResources only returns a new CL, whose one
 * method is static.
 */
package com.Obmerio.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Reads colour resources.
 */
public class CL {
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static CL getResources() {
        return new CL();
    }
}
