/*
 * Keeps a shop owner's trip request waiting on screen until the server answers or the wait runs
 * out. On start it reads the original request from the extras, starts a countdown and sends a
 * getdriver_update request for the trip id in the "shop_trip_id" session value. That reply can
 * close the screen, or offer to resend the request without a favourite driver through SearchTaxi,
 * which reopens this screen. Cancelling by tap, by press-and-hold or by timeout sends
 * getdriver_reply. The session trip id, countDownTimer and toaststatus are shared by all these
 * paths, and every exit clears the trip id before opening ShopOwenMain.
 */
package com.Obmerio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obmerio.interfaces.APIResult;
import com.Obmerio.interfaces.DialogInterface;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.Dialog_Common;
import com.Obmerio.util.DotsProgressBar;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.PulsatorLayout;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinousRequestShop extends MainActivity implements DialogInterface,OnMapReadyCallback {

    LinearLayout loading_contain;
    TextView request_txt;
    TextView Cancel;
    private DotsProgressBar progressBar;
    private CountDownTimer countDownTimer;
    /**
     * Ticks every second; startTime defaults to 90 s and is replaced by the session's request_time
     * when one is stored.
     */
    private final long interval = 1 * 1000;
    private long startTime = 90 * 1000;
    InputStream in ;
    private SupportMapFragment mapFragments;
    private ImageView gif;
    private String result;
    private final long cancelDialogDuration = 500;

    /**
     * Set from 0 to 1 on status-3 and status-2 replies; Getpassenger shows its message toast only
     * while the value is still 0.
     */
    private int toaststatus = 0;
    /**
     * Raw request body and query of the request that created the trip; onSuccess uses them to send
     * that request again.
     */
    private String json = "", url = "";


    @Override
    public int setLayout() {
        setLocale();
        return R.layout.loading_shop;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void Initialize() {



        // Only on Android 8.0 (API 26) is the orientation left unspecified; every other version is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        Colorchange.ChangeColor(contentView, this);


        try {

            // These extras are set when SearchTaxi reopens this screen (see its status-1 branch),
            // so a restarted wait can resend the same request again.
            json = getIntent().getStringExtra("json");
            url =getIntent().getStringExtra("url");

        } catch (Exception e) {
            e.printStackTrace();

            clearIdAndRedirect();
        }

        mapFragments = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map is set up in onMapReady once it loads; without the fragment the screen still
        // works, just with no map.
        if (mapFragments !=null) {


            mapFragments.getMapAsync(this);

        }


        // Static fields on TaxiUtil are set to this activity so code outside it can reach the
        // current screen.
        TaxiUtil.sContext = this;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        Cancel = (TextView) findViewById(R.id.ReqcancelTxt);
        loading_contain = (LinearLayout) findViewById(R.id.loading_contain);
        request_txt = (TextView) findViewById(R.id.request_txt);


        progressBar = (DotsProgressBar) findViewById(R.id.dotsProgressBar);
        // The progress indicator shows three dots.
        progressBar.setDotsCount(3);
        TaxiUtil.current_act = "ContinousRequest";

        FontHelper.applyFont(this,findViewById(R.id.loading_contain));
        gif=(ImageView)findViewById(R.id.giff);
        mPulsator = (PulsatorLayout) findViewById(R.id.pulsator);
        mPulsator.start();
        // Glide plays the animated raw resource into gif.
        Glide.with(this).load(R.raw.loading_anim).into(gif);

        // request_time is stored in seconds, so a stored "60" gives startTime 60 * 1000 = 60000
        // ms; a non-numeric value would make parseLong throw here.
        if (!SessionSave.getSession("request_time", ContinousRequestShop.this).equalsIgnoreCase("")
                && !SessionSave.getSession("request_time", ContinousRequestShop.this).equalsIgnoreCase(null)) {
            startTime = Long.parseLong(SessionSave.getSession("request_time", ContinousRequestShop.this)) * 1000;
        }
        // onTick only counts ticks; the timer's only effect is onFinish once startTime has passed.
        countDownTimer = new CountDownTimer(startTime, interval) {

            int time = 1;

            public void onTick(long millisUntilFinished) {



                time = time + 1;

            }

            public void onFinish() {
                try {
                    // A non-empty trip id at timeout means no reply or cancel has ended the
                    // request yet. CancelTrip then sends getdriver_reply, and its status-3 reply
                    // leaves this screen.
                    if (!SessionSave.getSession("shop_trip_id", ContinousRequestShop.this).equals("")) {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("passenger_tripid", SessionSave.getSession("shop_trip_id", ContinousRequestShop.this));
                        new CancelTrip("type=getdriver_reply", jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }.start();

        try {

            // First request for the trip, sent right after the timer starts; cancel_type "0" goes
            // along with the trip id. Getdriver handles the reply.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("passenger_tripid", SessionSave.getSession("shop_trip_id", ContinousRequestShop.this));
            jsonObject.put("cancel_type", "0");


            new Getdriver("type=getdriver_update", jsonObject);


        } catch (Exception e) {

            e.printStackTrace();
            clearIdAndRedirect();
        }
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trip id is read into the request body before clearIdAndRedirect clears it;
                // in the other order the cancel would be sent with an empty id.
                try {

                    request_txt.setText(NC.getResources().getString(R.string.canceling_taxi));
                    // Blocks a second tap from sending a second cancel.
                    Cancel.setClickable(false);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("passenger_tripid", SessionSave.getSession("shop_trip_id", ContinousRequestShop.this));


                    new Getpassenger("type=getdriver_reply", jsonObject);


                } catch (Exception e) {
                    e.printStackTrace();
                    clearIdAndRedirect();
                }
                // The screen leaves straight away without waiting for the reply. When
                // Getpassenger's answer comes, its own clearIdAndRedirect returns early because
                // the activity is already finishing.
                clearIdAndRedirect();
            }
        });





        imgSpin = (ImageView)findViewById(R.id.iv_spins);
        img=(ImageView)findViewById(R.id.img);

        // 170×170 bitmap: radius = min(170, 170 / 2) = 85, and the circle is drawn at (85, 85)
        // with radius 80, leaving a 5 px margin inside the bitmap edge.
        Bitmap b = Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.cancelbtntxtcolor));
        paint.setAntiAlias(true);
        int radius = Math.min(c.getWidth(), c.getHeight() / 2);
        c.drawCircle(c.getWidth() / 2, c.getHeight() / 2, radius - 5, paint);
        imgSpin.setImageBitmap(b);
        img.setBackground(getResources().getDrawable(R.drawable.border_four));

        // Press and hold grows the circle; if the grow animation completes, the request is cancelled
        imgSpin.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // Press: shows the ring image and resets the cancelled flag. Growth starts
                    // only after 100 ms, so a shorter tap is removed on ACTION_UP before anything
                    // grows.
                    case MotionEvent.ACTION_DOWN:


                        img.setVisibility(View.VISIBLE);
                        animation_white=false;
                        handlers = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {

                                // Stops a shrink still running from the previous release, so it
                                // does not fight the new grow animation.
                                if(anim!=null&&anim2!=null){

                                    anim.cancel();
                                    anim2.cancel();
                                }

                                // Scales the circle to 3× on both axes over 500 ms. Only anim1 has
                                // a listener, so its end alone decides whether the trip is
                                // cancelled.
                                anim1 = ObjectAnimator.ofFloat(imgSpin, "scaleX", 3);
                                anim1.setDuration(500);

                                anim3 = ObjectAnimator.ofFloat(imgSpin, "scaleY", 3);
                                anim3.setDuration(500);



                                anim1.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        Log.e("DDD", "onAnimationStartDOOOOO: ");
                                        animation_white=false;
                                        img.setBackground(getResources().getDrawable(R.drawable.border));

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        Log.e("DDD", "onAnimationEndDOOOOO: ");
                                        // Android's Animator.cancel() calls onAnimationCancel and
                                        // then onAnimationEnd. The flag set in onAnimationCancel
                                        // is what keeps a release before 500 ms from cancelling
                                        // the trip; only a grow that finishes on its own reaches
                                        // this branch.
                                        if(!animation_white) {

                                            try {


                                                // Same cancel as the Cancel text's click handler:
                                                // the trip id goes into the body before
                                                // clearIdAndRedirect clears it, and the screen
                                                // leaves without waiting.
                                                request_txt.setText(NC.getResources().getString(R.string.canceling_taxi));
                                                Cancel.setClickable(false);

                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("passenger_tripid", SessionSave.getSession("shop_trip_id", ContinousRequestShop.this));


                                                new Getpassenger("type=getdriver_reply", jsonObject);


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                clearIdAndRedirect();
                                            }
                                            clearIdAndRedirect();
                                        }

                                    }
                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                        Log.e("DDD", "onAnimationCancelDOOOOO: ");
                                        // Release before the grow finished: hides the ring and
                                        // marks this grow as cancelled for the onAnimationEnd that
                                        // follows.
                                        img.setVisibility(View.INVISIBLE);
                                        animation_white=true;

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                        Log.e("DDD", "onAnimationREPEATDOOOOO: ");
                                    }
                                });
                                anim1.start();
                                anim3.start();
                            }
                        };
                        handlers.postDelayed(runnable, 100);
                        break;
                    case MotionEvent.ACTION_UP:

                        // Release: drops a grow that has not started yet (under 100 ms).
                        if(handlers!=null&&runnable!=null) {
                            handlers.removeCallbacks(runnable);
                        }

                        // Cancelling fires the cancel listener above, which sets animation_white.
                        // Setting anim1 to null tells the shrink listener that no grow is active.
                        if(anim1!=null&&anim3!=null){

                            anim1.cancel();
                            anim3.cancel();
                            anim1=null;
                            anim3=null;
                        }
                        // Shrinks back to 1× over 500 ms.
                        anim = ObjectAnimator.ofFloat(imgSpin, "scaleX", 1);
                        anim.setDuration(500);

                        anim2 = ObjectAnimator.ofFloat(imgSpin, "scaleY", 1);
                        anim2.setDuration(500);



                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                Log.e("DDD", "onAnimationStartUPPPPPPP: ");
                                // The ring background goes back to border_four only if no new
                                // press has started a grow (anim1 is still null).
                                if(anim1==null) {
                                    img.setBackground(getResources().getDrawable(R.drawable.border_four));
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                Log.e("DDD", "onAnimationEndUPPPPPPP: ");
                                if(anim1==null) {
                                    img.setBackground(getResources().getDrawable(R.drawable.border_four));
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                Log.e("DDD", "onAnimationCancelUPPPPPPP: ");

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                Log.e("DDD", "onAnimationRepeatUPPPPPPP: ");
                            }
                        });
                        anim.start();
                        anim2.start();




                        break;


                }

                // Returning true takes every touch on the circle, so the view also gets the
                // ACTION_UP that follows each ACTION_DOWN.
                return true;
            }
        });









    }
    /**
     * Clearing shop_trip_id first means a later timer finish or screen sees no active trip. It
     * then returns to ShopOwenMain and closes this screen, once: a reply that arrives after the
     * screen is closing does not open ShopOwenMain again.
     */
    public void clearIdAndRedirect(){
        // A second call, for example from a late reply, does nothing.
        if (isFinishing())
            return;
        SessionSave.saveSession("shop_trip_id","",this);
        Intent intent = new Intent(ContinousRequestShop.this, ShopOwenMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /** The wait's timer ends with the screen, so it never answers for a later request's trip. */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    private PulsatorLayout mPulsator;
    private ImageView imgSpin;
    private ImageView img;
    private Handler handlers;
    private ObjectAnimator anim;
    private boolean animation_white =false;
    private ObjectAnimator anim1;
    private ObjectAnimator anim2;
    private ObjectAnimator anim3;
    private Runnable runnable;

    @Override
    public void onMapReady(GoogleMap googleMap) {


        // The camera is placed at a fixed point with scrolling and the map toolbar turned off,
        // then zooms to level 10 over 2000 ms.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(33.315199, 44.366029)));
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        googleMap.getUiSettings().setScrollGesturesEnabled(false);


        googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
    }

    @Override
    public void onSuccess(View v, Dialog dialog, String Action) {



        // "No_fav_avail" is the action tag Getdriver passes to the status-4 dialog; other actions
        // only close the dialog.
        if(Action.equals("No_fav_avail")) {

            // Resends only when both extras were given. The body is copied with
            // fav_driver_booking_type set to "0" and sent through SearchTaxi with the stored
            // query.
            if (!json.equals("") && !url.equals("")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    jsonObject.remove("fav_driver_booking_type");
                    jsonObject.put("fav_driver_booking_type", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                    clearIdAndRedirect();
                }

                new SearchTaxi(url, jsonObject);
            }
        }
        // The dialog is dismissed in every case, after any resend has started.
        dialog.dismiss();

    }

    @Override
    public void onFailure(View v, Dialog dialog, String Action) {

        // Closes the dialog and leaves for ShopOwenMain with the trip id cleared.
        dialog.dismiss();
        clearIdAndRedirect();
    }

    /**
     * Sends getdriver_reply when the timer runs out, through the service variant without progress.
     * Only status 3 acts: the timer stops, the trip id is cleared and ShopOwenMain opens with the
     * server message as "alert_message". Other statuses keep the screen open.
     */
    private class CancelTrip implements APIResult {


        public CancelTrip(String URL, JSONObject jsonObject) {
            new APIService_Retrofit_JSON_NoProgress(ContinousRequestShop.this, this, jsonObject, false).execute(URL);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 3) {
                        countDownTimer.cancel();
                        if (toaststatus == 0) {
                            toaststatus=1;

                        }


                        SessionSave.saveSession("shop_trip_id","",ContinousRequestShop.this);
                        Intent intent=new Intent(ContinousRequestShop.this,ShopOwenMain.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("alert_message",object.getString("message"));
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    clearIdAndRedirect();
                }
            } else {
                // The toast is posted through runOnUiThread so it runs on the main thread,
                // whatever thread delivers the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       ShowToast(ContinousRequestShop.this, getString(R.string.server_con_error));
                    }
                });

                clearIdAndRedirect();
            }

        }
    }




    /**
     * Handles the reply to getdriver_update. Statuses 1 and 2 both stop the timer, clear the trip
     * id and open ShopOwenMain with the message. Status 4 asks whether to resend and keeps the
     * timer running. Other statuses change nothing, and the timer then decides.
     */
    public class Getdriver implements APIResult {


        public Getdriver(String URL, JSONObject jsonObject) {
            new APIService_Retrofit_JSON_NoProgress(ContinousRequestShop.this, this, jsonObject, false, 3000).execute(URL);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                try {

                    JSONObject object = new JSONObject(result);

                    // Parse errors, including a missing "status" or "message", fall to the catch
                    // and leave the screen with the trip id cleared.
                    if (object.getInt("status") == 1) {
                        countDownTimer.cancel();

                        SessionSave.saveSession("shop_trip_id", "", ContinousRequestShop.this);
                        Intent intent=new Intent(ContinousRequestShop.this,ShopOwenMain.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("alert_message",object.getString("message"));
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();




                    }
                    else if (object.getInt("status") == 2) {

                        if (toaststatus==0) {
                            toaststatus=1;
                        }


                        SessionSave.saveSession("shop_trip_id","",ContinousRequestShop.this);
                        countDownTimer.cancel();
                        Intent intent=new Intent(ContinousRequestShop.this,ShopOwenMain.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("alert_message",object.getString("message"));
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }
                    else if (object.getInt("status") == 4) {
                       // The dialog answers through onSuccess or onFailure of this activity, with
                       // "No_fav_avail" as the action.
                       Dialog_Common dialog_common=new Dialog_Common();

                        dialog_common.setmCustomDialog(ContinousRequestShop.this,ContinousRequestShop.this,NC.getResources().getString(R.string.message),object.getString("message"),NC.getResources().getString(R.string.ok),NC.getResources().getString(R.string.no_thanks),"No_fav_avail");

                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    clearIdAndRedirect();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(ContinousRequestShop.this, getString(R.string.server_con_error));
                    }
                });
                clearIdAndRedirect();
            }

        }
    }

    /**
     * Handles the reply to a user cancel. Empty replies are ignored. Status 3 stops the timer and
     * shows the server message once, guarded by toaststatus, before leaving. A failed request
     * leaves without a toast.
     */
    public class Getpassenger implements APIResult {

        public Getpassenger(String URL, JSONObject jsonObject) {
            new APIService_Retrofit_JSON(ContinousRequestShop.this, this, jsonObject, false, 3000).execute(URL);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                if (!result.equalsIgnoreCase("")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("status") == 3) {
                            countDownTimer.cancel();
                            if (toaststatus == 0) {
                                ShowToast(ContinousRequestShop.this, object.getString("message"));
                                toaststatus = 1;
                            }
                            clearIdAndRedirect();

                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        clearIdAndRedirect();
                    }
                }
            } else {
                clearIdAndRedirect();
            }

        }
    }


    /**
     * Sends the original request again. On status 1 it replaces this screen with a new copy that
     * waits on the new trip id. Statuses 2, 3, 5 and 6 show the message and return to
     * ShopOwenMain. Other statuses leave this screen as it is.
     */
    public class SearchTaxi implements APIResult {

        String msg = "";
        String url = "";
        String data = "";

        public SearchTaxi(String URL, JSONObject jsonObject) {
            // The full address is built here: with Lang "en" and URL "type=x" the request goes to
            // API_BASE_URL + "/?lang=en&type=x". The query and body are then kept for the restart
            // below.
            new APIService_Retrofit_JSON(ContinousRequestShop.this, this, jsonObject, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ContinousRequestShop.this) + "&" + URL).execute();
            this.url = URL;
            this.data = jsonObject.toString();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                try {

                    JSONObject object = new JSONObject(result);

                    // Status 1 stores the new trip id and its request_time in seconds. It then
                    // opens a fresh copy of this screen with the same query and request body as
                    // extras, and the new copy reads both on start.
                    if (object.getInt("status") == 1) {
                        SessionSave.saveSession("shop_trip_id", object.getJSONObject("detail").getString("passenger_tripid"), ContinousRequestShop.this);
                        SessionSave.saveSession("request_time", object.getJSONObject("detail").getString("total_request_time"), ContinousRequestShop.this);
                        Intent intent = new Intent(ContinousRequestShop.this, ContinousRequestShop.class);
                        intent.putExtra("url",url);
                        intent.putExtra("json",data);
                        startActivity(intent);
                        finish();


                    } else if (object.getInt("status") == 2 || object.getInt("status") == 5 || object.getInt("status") == 6||object.getInt("status") == 3) {

                        alert_view(ContinousRequestShop.this,NC.getResources().getString(R.string.message),object.getString("message"),NC.getResources().getString(R.string.ok),"");

                        Intent intent=new Intent(ContinousRequestShop.this,ShopOwenMain.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }


                } catch (Exception ex) {
                    clearIdAndRedirect();
                    ex.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(ContinousRequestShop.this, getString(R.string.server_con_error));
                    }
                });
                clearIdAndRedirect();
            }

        }
    }


}
