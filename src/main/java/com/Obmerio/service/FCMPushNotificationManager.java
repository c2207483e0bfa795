/*
 * Turns an incoming push message into an on-device notification and, for some types, opens the
 * main screen. handleMessageNotification passes the type, title, message and image URL to
 * moveToScreen, which takes one of three paths. A null type posts only a text notification. A type
 * other than "63" opens MainHomeFragmentActivity with the message and posts nothing. "63" posts a
 * notification, a picture one when the image loads, and then opens the same activity with the
 * pushed title. Both sendNotification overloads share the "Obmerio" channel and notification id
 * 123, so each new notification replaces the one before, and each plays the same packaged sound.
 */
package com.Obmerio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.Obmerio.MainHomeFragmentActivity;
import com.Obmerio.R;
import com.Obmerio.util.NC;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FCMPushNotificationManager {
    /**
     * INTENT_SPLASH is the PendingIntent request code in the picture overload; the text overload
     * passes a literal 0, so both use the same code for the same intent.
     */
    private final int INTENT_SPLASH = 0x00, INTENT_MAIN_FRAGMENT_ACTIVITY = 0x001;
    private final String TAG = this.getClass().getSimpleName();
    private final String STATUS_34 = "34";
    /**
     * Fetched again at the start of each sendNotification call before it is used.
     */
    private NotificationManager mNotificationManager;
    private Context mContext;

    public FCMPushNotificationManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only delegates; everything runs on the calling thread except the image load, which is posted
     * to the main looper.
     */
    public void handleMessageNotification(String type, String title, String message, String imageUrl) {

        moveToScreen(type, title, message, imageUrl);

    }

    private void moveToScreen(String notType, String title, String message, String imageUrl) {

        try {
            // With no type, no screen is opened.
            if (notType == null) {
                sendNotification(message, title);
                return;
            }

            // Any type other than "63" only opens the main screen with a generic title
            if (!notType.equals("63")) {
                Intent intent = new Intent(mContext, MainHomeFragmentActivity.class);
                // NEW_TASK is required when starting an activity from a context that may not be an
                // Activity; together with CLEAR_TASK it clears any existing task, so the main
                // screen starts as the new root.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("alert_message", message);
                // The pushed title is dropped here in favour of the fixed text "Message".
                bundle.putString("alert_title", "Message");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                return;
            }


            // Only a URL longer than four characters that matches Patterns.WEB_URL is fetched; an
            // empty or null URL gives the text notification instead.
            if (!TextUtils.isEmpty(imageUrl)) {

                if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                    // Returns at once; the notification is posted later, when Glide finishes, so
                    // the activity below is usually started first.
                    getBitmapAsyncAndDoWork(imageUrl, title, message);
                }

            } else {
                sendNotification(message, title);
            }

            // For type "63" the screen opens however the notification step went, this time
            // carrying the pushed title.
            Intent intent = new Intent(mContext, MainHomeFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("alert_message", message);
            bundle.putString("alert_title", title);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

    }

    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * sendNotification method used to create a notification with an image.
     */
    private void sendNotification(String title, String message, Bitmap bitmap) {

        Log.d(TAG, "moveToScreen: bitmap != null" + bitmap);


        mNotificationManager = (NotificationManager) mContext.
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping opens MainHomeFragmentActivity; with flags 0 an existing matching PendingIntent
        // is reused rather than replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, INTENT_SPLASH,
                new Intent(mContext, MainHomeFragmentActivity.class), 0);

        Notification.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Both overloads use channel id "Obmerio". Android keeps the importance from the first
            // creation, so the HIGH and MAX values here do not override each other later.
            NotificationChannel mChannel = new NotificationChannel("Obmerio", "My Notifications", importance);

            mChannel.setDescription("Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(mContext, "Obmerio");

        } else {
            // Before Android O the builder takes no channel.
            builder = new Notification.Builder(mContext);
        }
        // Collapsed, the notification shows the title and message; expanded, it shows the picture
        // with the message as the summary line.
        builder.setContentTitle(title)
                .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap)
                        .setBigContentTitle(title)
                        .setSummaryText(message))
                .setContentText(message);

        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        // setColor exists only from Lollipop on, so older versions set only the icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setColor(ContextCompat.getColor(mContext, R.color.button_accept));
        } else {
            builder.setSmallIcon(R.drawable.app_icon);
        }
        // Id 123 is shared with the text overload, so a picture notification and a text one
        // replace each other.
        mNotificationManager.notify(123, builder.build());
        try {
            // RingtoneManager.getRingtone can return null when it cannot load the sound; the
            // NullPointerException from play() is caught, so the notification stays posted without
            // a sound.
            Uri notification = Uri
                    .parse("android.resource://" + mContext.getPackageName() + "/2131558413");
            Ringtone r = RingtoneManager.getRingtone(mContext, notification);
            r.play();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * sendNotification method used to create a text notification.
     */
    private void sendNotification(String message, String title) {

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                0,
                new Intent(mContext, MainHomeFragmentActivity.class), 0);

        Notification.Builder builder;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_MAX;

            NotificationChannel mChannel = new NotificationChannel("Obmerio", "My Notifications", importance);

            mChannel.setDescription("Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(mContext, "Obmerio");
        } else {
            builder = new Notification.Builder(mContext);
        }
        // This first title is overwritten below: an empty or null title becomes
        // NC.getString(R.string.app_name).
        builder.setContentTitle(title);
        if (TextUtils.isEmpty(title)) {
            builder.setContentTitle(NC.getString(R.string.app_name));
        } else {
            builder.setContentTitle(title);
        }
        // BigTextStyle shows a long message in full when the notification is expanded.
        builder.setStyle(new Notification.BigTextStyle().bigText(message));
        builder.setContentText(message);

        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setColor(ContextCompat.getColor(mContext, R.color.button_accept));
        } else
            builder.setSmallIcon(R.drawable.app_icon);
        mNotificationManager.notify(123, builder.build());

        try {
            Uri notification = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131558413");
            Ringtone r = RingtoneManager.getRingtone(mContext, notification);
            r.play();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void getBitmapAsyncAndDoWork(final String imageUrl, final String title, final String message) {

        // Glide's into() must be called on the main thread, so the load is posted to the main
        // looper from whatever thread delivered the push.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "getBitmapAsyncAndDoWork myRunnable");
                Glide
                        .with(mContext)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // The arguments follow the picture overload's order: title,
                                // message, bitmap.
                                sendNotification(title, message, bitmap);
                                Log.d(TAG, "moveToScreen: onResourceReady");
                            }

                            @Override
                            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                                // A picture that cannot be had still gives the text notification.
                                sendNotification(message, title);
                            }
                        });
            }
        };
        handler.post(myRunnable);
    }

}
