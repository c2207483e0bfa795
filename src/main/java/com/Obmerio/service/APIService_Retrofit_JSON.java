/*
 * Runs the parent request with a modal progress dialog. onPreExecute first swaps the response
 * field for a wrapper, then shows the dialog, and only then lets the parent start. Because of that
 * order, whatever result the parent later delivers through response goes through the wrapper's
 * main-thread check.
 */
package com.Obmerio.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.Obmerio.R;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.util.NetworkStatus;

import org.json.JSONObject;

/**
 * APIService_Retrofit_JSON_NoProgress with a progress dialog while the request runs. The dialog
 * is shown only when the request starts on the main thread; the callback always arrives on the
 * main thread.
 */
public class APIService_Retrofit_JSON extends APIService_Retrofit_JSON_NoProgress {

    public APIService_Retrofit_JSON(Context mContext, APIResult response, JSONObject data, boolean GetMethod) {
        super(mContext, response, data, GetMethod);
    }

    /** url: a whole URL, or one that carries "type=" followed by the endpoint. */
    public APIService_Retrofit_JSON(Context mContext, APIResult response, JSONObject data, boolean GetMethod, String url) {
        // This URL form always encodes, since it passes noencode as false.
        super(mContext, response, data, GetMethod, url, false);
    }

    public APIService_Retrofit_JSON(Context mContext, APIResult response, JSONObject data, boolean GetMethod, int timeout) {
        super(mContext, response, data, GetMethod, timeout);
    }

    public APIService_Retrofit_JSON(Context mContext, APIResult response, JSONObject data, boolean GetMethod, String url, boolean noencode) {
        super(mContext, response, data, GetMethod, url, noencode);
    }

    @Override
    protected void onPreExecute() {
        // The caller's callback is captured before response is replaced, so the wrapper forwards
        // to it and not to itself.
        final APIResult callback = response;
        final Handler main = new Handler(Looper.getMainLooper());
        response = new APIResult() {
            @Override
            public void getResult(final boolean isSuccess, final String message) {
                // With no callback, the result is dropped.
                if (callback == null)
                    return;
                // On the main thread the result is delivered at once; on any other thread it is
                // posted and arrives later.
                if (Looper.myLooper() == Looper.getMainLooper())
                    callback.getResult(isSuccess, message);
                else
                    main.post(() -> callback.getResult(isSuccess, message));
            }
        };
        // The dialog also needs a network connection and an Activity context that is not
        // finishing; an application context gets no dialog, since a Dialog needs an activity
        // window.
        if (Looper.myLooper() == Looper.getMainLooper() && NetworkStatus.isOnline(mContext) && mContext instanceof Activity
                && !((Activity) mContext).isFinishing()) {
            mProgressdialog = new Dialog(mContext, R.style.dialogwinddow);
            mProgressdialog.setContentView(View.inflate(mContext, R.layout.progress_bar, null));
            // Not cancelable, so the back key cannot dismiss it while the request runs.
            mProgressdialog.setCancelable(false);
            mProgressdialog.show();
        }
        // The parent starts only after the wrapper and the dialog are in place.
        super.onPreExecute();
    }
}
