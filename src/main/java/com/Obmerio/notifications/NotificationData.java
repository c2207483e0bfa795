/*
 * Gson model of the notification reply: a status, a message and a "details" list of entries, each
 * with a title, text and date.
 */
package com.Obmerio.notifications;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationData
{
    @SerializedName("details")
    public List<Notification> notificationList = new ArrayList<>();
    public Integer status;
    public String message;

    public static class Notification
    {
        public String _id;

        @SerializedName("title")
        public String message_title;
        public String pushmessage;

        public String created_date;
        /**
         * Stays false unless NotificationAct sets it, so every row starts collapsed.
         */
        public boolean isToShow = false;
    }
}
