/*
 * Shows a short toast in the middle of the screen; string concatenation turns a null message into
 * the text null.
 */
package com.Obmerio.features;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class CToast  {
    public static  void ShowToast(Context context, String message) {
        Toast toast = Toast.makeText(context, ""+message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
