package com.Obmerio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Obmerio.util.NC;

/**
 * Takes a message that the push service delivers (the data keys "type", "title", "message" and
 * "image") and hands it to FCMPushNotificationManager.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NC.setContext(context);
        new FCMPushNotificationManager(context).handleMessageNotification(intent.getStringExtra("type"),
                intent.getStringExtra("title"), intent.getStringExtra("message"), intent.getStringExtra("image"));
    }
}
