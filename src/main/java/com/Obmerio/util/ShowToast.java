package com.Obmerio.util;

import android.content.Context;

import com.Obmerio.features.CToast;

/**
 * A toast shown in the middle of the screen (the same as CToast).
 */
public class ShowToast {
    public static void center(Context context, String message) {
        CToast.ShowToast(context, message);
    }
}
