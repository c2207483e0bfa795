/*
 * Listener with success and failure callbacks, each receiving a view, its dialog and a URL string.
 */
package com.Obmerio.interfaces;

import android.app.Dialog;
import android.view.View;

public interface DialogInterface {
    void onSuccess(View layout, Dialog dialog,String url);
    void onFailure(View layout, Dialog dialog,String url);
}
