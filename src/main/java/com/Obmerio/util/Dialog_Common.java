/*
 * Builds a non-cancellable dialog from alert_view and styles its alert_id subtree with FontHelper
 * and Colorchange. It fills the title, message and button labels, then hands both buttons' clicks
 * to the listener together with the layout and the dialog.
 */
package com.Obmerio.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.interfaces.DialogInterface;

/**
 * A two-button message dialog that reports the answer, with the given action, to a
 * DialogInterface; the listener dismisses it.
 */
public class Dialog_Common {

    public void setmCustomDialog(Context context, final DialogInterface listener, String title, String message, String posText,
                                 String negText, final String action) {
        final View layout = View.inflate(context, R.layout.alert_view, null);
        final Dialog dialog = new Dialog(context, R.style.dialogwinddow);
        dialog.setContentView(layout);
        // Back presses and outside taps cannot close it, so it stays up until a listener callback
        // dismisses the dialog it receives.
        dialog.setCancelable(false);
        FontHelper.applyFont(context, layout.findViewById(R.id.alert_id));
        Colorchange.ChangeColor((ViewGroup) layout.findViewById(R.id.alert_id), context);
        ((TextView) layout.findViewById(R.id.title_text)).setText(title);
        ((TextView) layout.findViewById(R.id.message_text)).setText(message);
        Button positive = layout.findViewById(R.id.button_success);
        Button negative = layout.findViewById(R.id.button_failure);
        positive.setText(posText);
        negative.setText(negText);
        // Either button passes back the same action string, so one listener can tell apart the
        // dialogs it opened.
        positive.setOnClickListener(v -> listener.onSuccess(layout, dialog, action));
        negative.setOnClickListener(v -> listener.onFailure(layout, dialog, action));
        dialog.show();
    }
}
