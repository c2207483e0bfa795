/*
 * Polls the server for the current trip every five seconds on a main-thread handler. It stops once
 * an answer shows the delivered status with a receipt: it stores the receipt, opens the receipt
 * screen and stops itself. onStartCommand starts the loop. Only the request's callback schedules
 * the next poll, and onDestroy removes any pending one.
 */
package com.Obmerio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.Obmerio.ReceiptAct;
import com.Obmerio.util.SessionSave;

import org.json.JSONObject;

/**
 * Watches the customer's current trip (session "trip_id") through getpassenger_update every five
 * seconds. When the trip is delivered it keeps the receipt (session "receipt_details",
 * "Pass_Tripid"), opens ReceiptAct with it as "Message" and stops.
 */
public class GetPassengerUpdate extends Service {
    private static final long PERIOD = 5000;
    private static final int DELIVERED = 5;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing before posting means a repeated start command restarts the chain instead of
        // queueing a second poll.
        main.removeCallbacks(poll);
        main.post(poll);
        // START_STICKY asks the system to recreate the service after it is killed; the session's
        // trip id then decides whether polling goes on.
        return START_STICKY;
    }

    private void poll() {
        final String tripId = SessionSave.getSession("trip_id", this);
        // getSession returns "" for an unsaved key, so with no trip in the session the service
        // stops instead of polling.
        if (tripId.isEmpty()) {
            stopSelf();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("trip_id", tripId);
            json.put("passenger_id", SessionSave.getSession("Id", this));
            json.put("request_type", "0");
            new APIService_Retrofit_JSON_NoProgress(this, (isSuccess, result) -> {
                try {
                    JSONObject answer = new JSONObject(result);
                    // isSuccess is not checked. Any other status, a missing receipt, or a result
                    // that fails to parse (caught below) leads to the next scheduled poll.
                    if (answer.getInt("status") == DELIVERED && answer.has("receipt")) {
                        String receipt = answer.getJSONObject("receipt").toString();
                        SessionSave.saveSession("receipt_details", receipt, this);
                        SessionSave.saveSession("Pass_Tripid", tripId, this);
                        // A Service is not an Activity context, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start a screen from here.
                        startActivity(new Intent(this, ReceiptAct.class).putExtra("Message", receipt)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        stopSelf();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                main.postDelayed(poll, PERIOD);
            }, json, false).execute("type=getpassenger_update");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        main.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
