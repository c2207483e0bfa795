/*
 * Logs, under the tag "HelloFacebook", whether each Facebook app call reported to this receiver
 * succeeded or failed, identified by its call id.
 */
package com.Obmerio;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookBroadcastReceiver;

public class TaxiFacebookBroadcastReceiver extends FacebookBroadcastReceiver {

    @Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
        Log.d("HelloFacebook", "Photo uploaded by call " + appCallId + " succeeded.");
    }

    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
        Log.d("HelloFacebook", "Photo uploaded by call " + appCallId + " failed.");
    }
}
