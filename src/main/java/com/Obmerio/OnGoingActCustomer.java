/*
 * Shows a customer's ongoing delivery trip on a Google map, with driver details, a progress
 * tracker and call buttons. Initialize reads the trip id from the launch extras and asks for the
 * map. onMapReady fetches the trip details once, then starts a Timer that polls for status and
 * driver position every 5000 ms. TripDetail fills the driver panel and draws routes and markers.
 * Getpassenger calls statusUpdate when the status changes and moveCameraToDriverLoc for each
 * driver position, which queues points and animates a scooter marker through them using fields
 * shared with the animator's end listener.
 */
package com.Obmerio;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.interfaces.APIResult;
import com.Obmerio.route.Route;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.LatLngInterpolator;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Activity for the customer side of an ongoing trip; as an OnMapReadyCallback, its onMapReady is
 * the point where all network traffic and polling begin.
 */
public class OnGoingActCustomer extends MainActivity implements OnMapReadyCallback{

    /**
     * Read from the "trip_id" extra; stays 0 when that extra is absent or fails to parse, and then
     * the polling task sends no requests.
     */
    public int mTripid = 0;

    /**
     * Filled as strings by TripDetail and parsed later: pickuplat and pickuplong by driverlocation
     * and transit, pickuploc only stored.
     */
    private String pickuplat, pickuplong, pickuploc, droploc, pickuptime;
    private String alert_msg;

    private ImageButton back_arrow;
    private Dialog alertmDialog;

    private TextView tv_title, tv_hide_show, tv_status;
    private TextView tv_btn_home, tv_info;
    private TextView tv_driver_name, tv_car_model, tv_call_shop, tv_call_driver;
    private TextView tv_created, tv_created_time;
    private TextView tv_pickup;
    private TextView tv_expected, tv_expected_time;
    private TextView tv_vechile_no;

    private ImageView imgV_created, imgV_pickup, imgV_expected;
    private RelativeLayout rv_map_lay;

    private View v_created, v_expected;

    private GoogleMap map;
    /**
     * Zoom used when TripDetail first centres the camera on the driver.
     */
    private float zoom = 14;

    private Bundle alert_bundle = new Bundle();

    // route drawing and driver marker animation
    private ArrayList<LatLng> listPoint = new ArrayList<LatLng>();
    /**
     * Driver positions received while an animation is running (animLocation true); onAnimationEnd
     * moves them into listPoint for the next run.
     */
    private ArrayList<LatLng> savedpoint = new ArrayList<LatLng>();
    /**
     * Snapshot of the points handed to the current animation, kept apart from listPoint, which the
     * end listener clears.
     */
    private ArrayList<LatLng> _trips = new ArrayList<LatLng>();
    /**
     * Interpolates each frame of the marker animation between two consecutive points.
     */
    private LatLngInterpolator _latLngInterpolator = new LatLngInterpolator.Spherical();
    private Route mRoute;
    /**
     * Driver marker that moves during an animation run; it is removed and recreated at the start
     * of each run.
     */
    private Marker dmarker;
    /**
     * Static driver marker placed at savedLatLng when a run ends; removed at the next
     * moveCameraToDriverLoc that finds points queued in listPoint.
     */
    private Marker a_marker;
    /**
     * Marker the current animator moves; set by animateLine.
     */
    private Marker _marker;
    private float animateBearing;
    private double lat1, log1;
    private float bearing;
    /**
     * animStarted blocks a new run while one is in progress; animLocation decides whether incoming
     * points go to listPoint (false) or savedpoint (true).
     */
    private boolean animStarted = false, animLocation = false;
    /**
     * Last point of the most recent run; put in front of the next run's points so the marker
     * starts where it stopped.
     */
    private LatLng savedLatLng = null;

    private double speed = 0.0;

    private FrameLayout map_lay;
    private LinearLayout ll_bottom;

    private String driver_latitute, driver_longtitute;

    private String driverimage, drivername, taxino;
    private int model_id;
    private Timer mTimer;
    private String estimate_time;

    private double distancemtr;
    private String ondriverlat, ondriverlng;
    /**
     * Last driver position whose latitude and longitude both changed; 0 until the first position,
     * which skips the bearing step.
     */
    private double previous_latitude, previous_longitude;

    private String mDriver_id = "";

    private String driverlat, driverlong, timetoreach, p_taxi_speed;
    private LatLng pickLocation, dropLocation;
    private String driverphone = "";
    private String phone_no;

    /**
     * Request code sent with the CALL_PHONE permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL = 124;
    /**
     * Polling period in milliseconds, also the delay between fixed-rate runs of
     * getpassengerupdates.
     */
    private int getdetailtimer = 5000;

    /**
     * Travel status from the trip detail; 2, 3 and 9 each select which routes TripDetail draws.
     */
    private int mTravelstatus;
    private String droplat, droplong;

    private String model_name;

    private String shop_id = "",customer_phone="", booking_time = "", shop_phone="";
    /**
     * status holds the last status passed to statusUpdate; starting at 0 means the first poll with
     * any nonzero status triggers statusUpdate, while a polled 0 never does.
     */
    private int mStatus, status = 0;
    private String msg;

    /**
     * False until statusUpdate has run once, so entering status 2 or 3 on the first update does
     * not repeat the fetch onMapReady already made; any later entry into 2 or 3 refetches the trip
     * details.
     */
    private boolean needtoCallTripDetail=false;

    @Override
    public int setLayout() {
        return R.layout.ongoinglay_customer;
    }

    @Override
    public void Initialize() {

        // Each extra is optional. alert_msg is read before trip_id is parsed, so a trip_id that is
        // not an integer throws here, leaves mTripid at 0 and also skips the toast below.
        try {
            alert_bundle = getIntent().getExtras();
            if (alert_bundle != null && alert_bundle.getString("alert_message") != null) {
                alert_msg = alert_bundle.getString("alert_message");
            }
            if (alert_bundle != null && alert_bundle.getString("trip_id") != null) {
                mTripid = Integer.parseInt(alert_bundle.getString("trip_id"));
            }
            if (alert_msg != null && alert_msg.length() != 0) {
                Toast.makeText(OnGoingActCustomer.this, alert_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        back_arrow = (ImageButton) findViewById(R.id.back_arrow);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_hide_show = (TextView) findViewById(R.id.tv_hide_show);
        // Records this screen's label in a shared TaxiUtil field.
        TaxiUtil.current_act = "ShopOngoingTrip";
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_btn_home = (TextView) findViewById(R.id.tv_btn_home);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_vechile_no = (TextView) findViewById(R.id.tv_vechile_no);
        tv_car_model = (TextView) findViewById(R.id.tv_car_model);
        tv_call_shop = (TextView) findViewById(R.id.tv_call_shop);
        tv_call_driver = (TextView) findViewById(R.id.tv_call_driver);

        tv_created = (TextView) findViewById(R.id.tv_created);
        tv_created_time = (TextView) findViewById(R.id.tv_created_time);
        tv_pickup = (TextView) findViewById(R.id.tv_pickup);
        tv_expected = (TextView) findViewById(R.id.tv_expected);
        tv_expected_time = (TextView) findViewById(R.id.tv_expected_time);

        imgV_created = (ImageView) findViewById(R.id.imgV_created);
        imgV_pickup = (ImageView) findViewById(R.id.imgV_pickup);
        imgV_expected = (ImageView) findViewById(R.id.imgV_expected);

        v_created = (View) findViewById(R.id.v_created);
        v_expected = (View) findViewById(R.id.v_expected);

        rv_map_lay = (RelativeLayout) findViewById(R.id.rv_map_lay);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // Starting layout: status text and home button hidden, map shown; statusUpdate changes
        // these per status.
        tv_status.setVisibility(View.GONE);
        tv_btn_home.setVisibility(View.GONE);
        rv_map_lay.setVisibility(View.VISIBLE);

        map_lay = (FrameLayout) findViewById(R.id.map_lay);

        FontHelper.applyFont(this, findViewById(R.id.ongoing_contain));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady; nothing is fetched or polled before then.
        mapFragment.getMapAsync(this);
        // Registered in a shared activity list and removed again in onDestroy.
        TaxiUtil.mActivitylist.add(OnGoingActCustomer.this);
        mRoute = new Route();

        tv_hide_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bottom panel; the label names the action the next tap will take.
                if (ll_bottom.getVisibility() == View.VISIBLE) {
                    ll_bottom.setVisibility(View.GONE);
                    tv_hide_show.setText(NC.getString(R.string.show));
                } else {
                    tv_hide_show.setText(NC.getString(R.string.hide));
                    ll_bottom.setVisibility(View.VISIBLE);
                }
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_call_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // driverphone is "" until TripDetail fills it, in which case the dialog's call
                // button only shows the invalid-number toast.
                call(driverphone, NC.getString(R.string.calldriver));
            }
        });

        tv_call_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shop_phone is only set when the trip detail contains "passenger_phone";
                // otherwise it stays "".
                call(shop_phone, NC.getString(R.string.call_shop_alert_msg));
            }
        });

        tv_btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows a one-button message dialog; btn_neg is not used and the cancel button is hidden. The
     * dialog is kept in alertmDialog, so a later call replaces the reference.
     */
    @Override
    public void alert_view(Context mContext, String titlemsg, String message, String btn_pos, String btn_neg) {

        try {
            View view = View.inflate(mContext, R.layout.alert_view, null);
            alertmDialog = new Dialog(mContext, R.style.dialogwinddow);
            alertmDialog.setContentView(view);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(mContext, alertmDialog.findViewById(R.id.alert_id));

            Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id),mContext);
            alertmDialog.show();

            TextView txt_1 = (TextView) alertmDialog.findViewById(R.id.title_text);
            TextView txt_2 = (TextView) alertmDialog.findViewById(R.id.message_text);

            Button btn_ok = (Button) alertmDialog.findViewById(R.id.button_success);
            Button btn_cancel = (Button) alertmDialog.findViewById(R.id.button_failure);
            btn_cancel.setVisibility(View.GONE);
            txt_1.setText(titlemsg);
            txt_2.setText(message);
            btn_ok.setText(btn_pos);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for every later map operation; the methods below that draw on it run from this
        // point on.
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        // One detail fetch first, then the polling below; both start only once the map exists.
        getTripDetails();

        // Cancels any earlier timer so a repeated onMapReady does not leave two polling tasks
        // running.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        // First poll runs at once (delay 0), then every getdetailtimer ms on the Timer's own
        // background thread.
        mTimer.scheduleAtFixedRate(new getpassengerupdates(), 0L, getdetailtimer);
    }

    /**
     * Requests the full trip detail for mTripid and the logged-in passenger id from the session;
     * when offline, shows a message dialog instead.
     */
    public void getTripDetails() {
        try {
            if (TaxiUtil.isOnline(OnGoingActCustomer.this)) {
                JSONObject obj = new JSONObject();
                obj.put("trip_id", mTripid);
                obj.put("service_type", "2");
                obj.put("shop_id", "0");
                obj.put("passenger_id", SessionSave.getSession("Id", OnGoingActCustomer.this));
                // The constructor sends the request; the response comes back through
                // TripDetail.getResult.
                new TripDetail("type=get_trip_detail", obj);
            } else {
                alert_view(OnGoingActCustomer.this, "Message", NC.getString(R.string.check_internet_connection), NC.getString(R.string.ok), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "get_trip_detail" request when constructed and applies the response to the screen
     * and the map.
     */
    private class TripDetail implements APIResult {

        private String message = "";

        public TripDetail(String url, JSONObject obj) {
            try {
                new APIService_Retrofit_JSON(OnGoingActCustomer.this,this,obj,false).execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // Continues only when status is 1 and travel_status is nonzero; any other
                    // response toasts the server message and finishes the activity.
                    if (jobj.getInt("status") == 1 && jobj.getJSONObject("detail").getInt("travel_status") != 0) {
                        driverimage = jobj.getJSONObject("detail").getString("driver_image");
                        drivername = jobj.getJSONObject("detail").getString("driver_name");
                        taxino = jobj.getJSONObject("detail").getString("taxi_number");
                        pickuploc = jobj.getJSONObject("detail").getString("current_location");
                        pickuplat = jobj.getJSONObject("detail").getString("pickup_latitude");
                        pickuplong = jobj.getJSONObject("detail").getString("pickup_longitude");
                        droploc = jobj.getJSONObject("detail").getString("drop_location");
                        droplat = jobj.getJSONObject("detail").getString("drop_latitude");
                        droplong = jobj.getJSONObject("detail").getString("drop_longitude");
                        pickuptime = jobj.getJSONObject("detail").getString("pickup_time");
                        driverphone = jobj.getJSONObject("detail").getString("driver_phone");

                        driverlat = jobj.getJSONObject("detail").getString("driver_latitute");
                        driverlong = jobj.getJSONObject("detail").getString("driver_longtitute");
                        timetoreach = jobj.getJSONObject("detail").getString("time_to_reach_passen");
                        mDriver_id = jobj.getJSONObject("detail").getString("driver_id");
                        model_id = jobj.getJSONObject("detail").getInt("model_id");
                        shop_id = jobj.getJSONObject("detail").getString("shop_id");
                        customer_phone = jobj.getJSONObject("detail").getString("buyer_phone");
                        // "passenger_phone" is optional; without it shop_phone keeps its earlier
                        // value.
                        if(jobj.getJSONObject("detail").has("passenger_phone")) {
                            shop_phone = jobj.getJSONObject("detail").getString("passenger_phone");
                        }

                        booking_time = jobj.getJSONObject("detail").getString("booking_time");

                        tv_driver_name.setText(drivername);
                        tv_vechile_no.setText(taxino);

                        if(jobj.getJSONObject("detail").has("model_name")) {
                            tv_car_model.setText(jobj.getJSONObject("detail").getString("model_name"));
                            // The model id picks the colour of the model name: 10 black, 3 the
                            // dark text colour, any other the accept colour.
                            if (model_id == 10)
                                tv_car_model.setTextColor(getResources().getColor(R.color.black));
                            else if (model_id == 3)
                                tv_car_model.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                            else
                                tv_car_model.setTextColor(getResources().getColor(R.color.button_accept));
                        }

                        // Title is the driver-info label followed by "-" and the trip id.
                        tv_info.setText(NC.getString(R.string.driver_info) + "-" + mTripid);

                            // An empty time_to_reach gives 0; otherwise it is parsed, so "7.5" is
                            // shown below as "7.50" followed by the minutes label.
                            Double mTimetoarrival = 0.00;
                            if (timetoreach.equals("")) {
                                mTimetoarrival = 0.00;
                            } else {
                                mTimetoarrival = Double.parseDouble(timetoreach);
                            }

                            p_taxi_speed = jobj.getJSONObject("detail").getString("taxi_speed");
                            pickLocation = new LatLng(Double.parseDouble(pickuplat), Double.parseDouble(pickuplong));

                            // dropLocation is only replaced when the drop latitude is neither
                            // "0.0" nor empty; otherwise it keeps its previous value.
                            if(!droplat.equalsIgnoreCase("0.0") && !droplat.equalsIgnoreCase("")){
                                dropLocation = new LatLng(Double.parseDouble(droplat),Double.parseDouble(droplong));
                            }

                            // Centres the camera on the driver at the class zoom when both driver
                            // coordinates are present.
                            if (!TextUtils.isEmpty(driverlat) && !TextUtils.isEmpty(driverlong)) {
                                double d_latitude = Double.parseDouble(driverlat);
                                double d_longitude = Double.parseDouble(driverlong);
                                LatLng dlatlong = new LatLng(d_latitude, d_longitude);
                                if (map != null) {
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(dlatlong, zoom));
                                }
                            }

                            ondriverlat = driverlat;
                            ondriverlng = driverlong;

                            // Stored in the session so find_ETA can read the speed back on later
                            // polls.
                            if (p_taxi_speed.length() > 0)
                                SessionSave.saveSession("taxi_speed", p_taxi_speed, OnGoingActCustomer.this);

                            // Re-read as a string and parsed, giving the status that selects the
                            // routes below.
                            mTravelstatus = Integer.parseInt(jobj.getJSONObject("detail").getString("travel_status"));

                            if (drivername.length() > 0) {
                                // Capitalises only the first letter, so "abc" becomes "Abc"; an
                                // empty name is left as is.
                                drivername = Character.toUpperCase(drivername.charAt(0)) + drivername.substring(1);
                                tv_driver_name.setText(drivername);
                            }

                        // Status 2 draws the pickup-to-drop route transparent and posts message 0,
                        // so transit redraws the markers on the handler's thread.
                        if (mTravelstatus == 2) {
                            mRoute.drawRoute(map, OnGoingActCustomer.this, pickLocation, dropLocation, "en", Color.TRANSPARENT);
                            mHandler.sendEmptyMessage(0);
                        }

                        // Uses %.2f with the default locale, giving two decimals.
                        tv_expected_time.setText(String.format("%.2f", mTimetoarrival) + " " + NC.getString(R.string.mins));

                        // Status 9 or 3 draws the driver-to-pickup route in red, plus the
                        // pickup-to-drop route when a drop location name is present.
                        if (mTravelstatus == 9 || mTravelstatus == 3) {
                            mRoute.drawRoute(map, OnGoingActCustomer.this, new LatLng(Double.parseDouble(ondriverlat), Double.parseDouble(ondriverlng)), pickLocation, "en", Color.RED);
                            if(!droploc.trim().equals(""))
                                mRoute.drawRoute(map, OnGoingActCustomer.this, pickLocation, dropLocation, "en", Color.TRANSPARENT);
                        }

                        // Clears the map and places the pickup and drop markers from the freshly
                        // read coordinates.
                        driverlocation(pickuplat, pickuplong, droplat, droplong, driverlat, driverlong);

                        // Shows only the part of the booking time after the first whitespace.
                        tv_created_time.setText(getTime(booking_time));

                    } else {

                        message = jobj.getString("message");
                        map_lay.setVisibility(View.GONE);
                        Toast.makeText(OnGoingActCustomer.this, message, Toast.LENGTH_SHORT).show();
                        finish();

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    map_lay.setVisibility(View.GONE);

                }
            } else {
                // Network failure hides the map and shows a toast through runOnUiThread.
                map_lay.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OnGoingActCustomer.this, getString(R.string.server_con_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Called by Getpassenger only when the polled status differs from the last one. It resets the
     * visibilities, then sets the tracker: 1 pending pickup; 2 or 3 picked up, refetching details
     * on later entries; 4 delivered and waiting for payment with the map hidden; 5 delivered with
     * a home button; anything else toasts the server message and finishes.
     */
    public void statusUpdate(int mStatus, String msg) {

        if (tv_status.getVisibility() == View.VISIBLE) {
            tv_status.setVisibility(View.GONE);
        }

        if (tv_btn_home.getVisibility() == View.VISIBLE) {
            tv_btn_home.setVisibility(View.GONE);
        }

        if (rv_map_lay.getVisibility() == View.GONE) {
            rv_map_lay.setVisibility(View.VISIBLE);
        }
        if (tv_hide_show.getVisibility() == View.GONE) {
            tv_hide_show.setVisibility(View.VISIBLE);
        }

        if (mStatus == 1) {

            rv_map_lay.setVisibility(View.VISIBLE);

            imgV_pickup.setBackground(getResources().getDrawable(R.drawable.round_willet));
            v_expected.setBackgroundColor(getResources().getColor(R.color.linebottom_light));
            imgV_expected.setBackground(getResources().getDrawable(R.drawable.round_gray));
            imgV_expected.setImageDrawable(getResources().getDrawable(R.drawable.expected));

            tv_expected.setText(NC.getString(R.string.expected));
            tv_expected_time.setVisibility(View.VISIBLE);
            tv_pickup.setText(NC.getString(R.string.pending_pickup));

        } else if (mStatus == 2 || mStatus == 3) {

            rv_map_lay.setVisibility(View.VISIBLE);

            imgV_pickup.setBackground(getResources().getDrawable(R.drawable.round_pink));
            v_expected.setBackgroundColor(getResources().getColor(R.color.button_accept));
            imgV_expected.setBackground(getResources().getDrawable(R.drawable.round_willet));

            tv_expected.setText(NC.getString(R.string.expected));
            tv_expected_time.setVisibility(View.VISIBLE);
            tv_pickup.setText(NC.getString(R.string.picked));

            // With statuses 1 then 2, the first call sets the flag and the second refetches; if 2
            // is the first status seen, no refetch happens.
            if(needtoCallTripDetail){
                getTripDetails();
            }

        } else if (mStatus == 4) {

            imgV_pickup.setBackground(getResources().getDrawable(R.drawable.round_pink));
            v_expected.setBackgroundColor(getResources().getColor(R.color.button_accept));
            imgV_expected.setImageDrawable(getResources().getDrawable(R.drawable.created));
            imgV_expected.setBackground(getResources().getDrawable(R.drawable.round_pink));

            tv_expected.setText(NC.getString(R.string.delievered));
            tv_expected_time.setVisibility(View.INVISIBLE);
            tv_pickup.setText(NC.getString(R.string.picked));

            rv_map_lay.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText(NC.getString(R.string.waiting_for_payment));

            if (tv_hide_show.getVisibility() == View.VISIBLE) {
                tv_hide_show.setVisibility(View.GONE);
            }

        } else if (mStatus == 5) {

            imgV_pickup.setBackground(getResources().getDrawable(R.drawable.round_pink));
            v_expected.setBackgroundColor(getResources().getColor(R.color.button_accept));
            imgV_expected.setImageDrawable(getResources().getDrawable(R.drawable.created));
            imgV_expected.setBackground(getResources().getDrawable(R.drawable.round_pink));

            tv_expected.setText(NC.getString(R.string.delievered));
            tv_expected_time.setVisibility(View.INVISIBLE);
            tv_pickup.setText(NC.getString(R.string.picked));

            rv_map_lay.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText(NC.getString(R.string.order_delivered_successfully));
            tv_btn_home.setVisibility(View.VISIBLE);

            if (tv_hide_show.getVisibility() == View.VISIBLE) {
                tv_hide_show.setVisibility(View.GONE);
            }
        }else{
            Toast.makeText(OnGoingActCustomer.this, msg, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Set after every call, so only the first status change skips the refetch.
        needtoCallTripDetail = true;
    }


    /**
     * Asks for confirmation before dialing. The number is kept in phone_no so
     * onRequestPermissionsResult can still dial it if the permission has to be requested first.
     */
    public void call(String mPhone_no, String str_msg) {

        try {

            phone_no = mPhone_no;
            View view = View.inflate(OnGoingActCustomer.this, R.layout.netcon_lay, null);
            final Dialog mDialog = new Dialog(OnGoingActCustomer.this, R.style.dialogwinddow);
            mDialog.setContentView(view);
            // Not cancelable, so the user must press call or cancel to close it.
            mDialog.setCancelable(false);
            mDialog.show();
            FontHelper.applyFont(OnGoingActCustomer.this, mDialog.findViewById(R.id.alert_id));

            TextView txt_1 = (TextView) mDialog.findViewById(R.id.title_text);
            TextView txt_2 = (TextView) mDialog.findViewById(R.id.message_text);
            Button btn_ok = (Button) mDialog.findViewById(R.id.button_success);
            Button btn_cancel = (Button) mDialog.findViewById(R.id.button_failure);

            txt_1.setText(NC.getString(R.string.message));
            txt_2.setText(str_msg + "");
            btn_ok.setText(NC.getString(R.string.call));
            btn_cancel.setText(NC.getString(R.string.cancel));
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                        // An empty number shows a toast instead of dialing.
                        if (phone_no.length() == 0) {
                            Toast.makeText(OnGoingActCustomer.this, NC.getString(R.string.invalid_mbl), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phone_no));
                            // Without CALL_PHONE the permission is requested and this tap ends;
                            // the call is then placed from onRequestPermissionsResult if granted.
                            if(ActivityCompat.checkSelfPermission(OnGoingActCustomer.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                            {
                                ActivityCompat.requestPermissions(OnGoingActCustomer.this, new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL);
                                return;
                            }
                            startActivity(callIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only this screen's call request; when the first result is granted, it dials the
     * number last passed to call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone_no));
                // The permission is checked again before startActivity, and nothing happens if it
                // is still missing.
                if(ActivityCompat.checkSelfPermission(OnGoingActCustomer.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                startActivity(callIntent);
            }
        }
    }


    /**
     * Parses pickup before the try block, so a bad pickup value throws to the caller, where
     * TripDetail's handler hides the map. It clears the map, adds a drop marker only for a
     * nonempty, nonzero drop latitude, adds the pickup marker and stores both locations, with drop
     * as (0,0) when absent.
     */
    public void driverlocation(String pickuplat, String pickuplong, String droplat, String droplong, String driverlatitute, String driverlongtitute) {

        double plati = Double.parseDouble(pickuplat);
        double plongi = Double.parseDouble(pickuplong);

        try {
            map.clear();
            double dlatitude = 0.0;
            double dlongitude = 0.0;

            if (!droplat.isEmpty() && Double.parseDouble(droplat) != 0.0) {
                dlatitude = Double.parseDouble(droplat);
                dlongitude = Double.parseDouble(droplong);
                map.addMarker(new MarkerOptions().position(new LatLng(dlatitude, dlongitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickuplocation)).title(NC.getString(R.string.droplocation)));
            }

            map.addMarker(new MarkerOptions().position(new LatLng(plati, plongi)).icon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker)).title(NC.getString(R.string.picklocation)));


            if (dmarker != null)
                dmarker.remove();

            pickLocation = new LatLng(plati, plongi);
            dropLocation = new LatLng(dlatitude, dlongitude);
            ondriverlat = driverlatitute;
            ondriverlng = driverlongtitute;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same marker redraw as driverlocation, run from mHandler: a null origin coordinate becomes
     * 0.0, and an empty destination latitude adds no drop marker and leaves dropLocation at (0,0).
     */
    public void transit(String ori_lat, String ori_lng, String dest_lat, String dest_lng) {

        try {

            double d_lat = 0.0;
            double d_lng = 0.0;

            if (ori_lat != null) {
                d_lat = Double.parseDouble(ori_lat);
            }
            if (ori_lng != null) {
                d_lng = Double.parseDouble(ori_lng);
            }

            double plati = d_lat;
            double plongi = d_lng;

            map.clear();

            double dlatitude = 0.0;
            double dlongitude = 0.0;

            if (!dest_lat.equals("")) {
                dlatitude = Double.parseDouble(dest_lat);
                dlongitude = Double.parseDouble(dest_lng);
                map.addMarker(new MarkerOptions().position(new LatLng(dlatitude, dlongitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickuplocation)).title(NC.getString(R.string.droplocation)));
            }

            map.addMarker(new MarkerOptions().position(new LatLng(plati, plongi)).icon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker)).title(NC.getString(R.string.picklocation)));

            bearing = 0;
            if (bearing >= 0) {
                bearing = bearing + 90;
            } else {
                bearing = bearing - 90;
            }

            pickLocation = new LatLng(plati, plongi);
            dropLocation = new LatLng(dlatitude, dlongitude);
            bearing = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the looper of the thread that constructs the activity; only message 0 is handled,
     * which redraws markers through transit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    transit(pickuplat, pickuplong, droplat, droplong);
                    break;
            }
        }
    };


    /**
     * Stops polling so no more requests are sent after the activity is gone, and removes the
     * activity from the shared list.
     */
    @Override
    public void onDestroy() {

        if (mTimer != null)
            mTimer.cancel();

        TaxiUtil.mActivitylist.remove(OnGoingActCustomer.this);
        super.onDestroy();
    }


    /**
     * Distance in kilometres divided by the session taxi speed gives hours, converted to minutes
     * and floored: 3 km at 30 gives 0.1 h, so "6"; 0.4 km at 30 gives 0.8, so "1". A speed that
     * does not parse throws, and the shown time stays unchanged.
     */
    public void find_ETA(double plat, double plng, double dlat, double dlon) {
        try {
            // Coordinates are narrowed to float in PointF, which keeps roughly five decimal places
            // for the distance.
            PointF myPlace = new PointF((float) plat, (float) plng);
            PointF driverPlace = new PointF((float) dlat, (float) dlon);
            distancemtr = getDistanceBetweenTwoPoints(myPlace, driverPlace) / 1000;
            estimate_time = "";
            if (distancemtr != 0) {
                String taxiSpeed = SessionSave.getSession("taxi_speed", OnGoingActCustomer.this);
                taxiSpeed = taxiSpeed.isEmpty() ? "0" : taxiSpeed;
                double d = Double.parseDouble(taxiSpeed);
                double eta = ((distancemtr / d) * 3600) / 60;
                int eta_hour = (int) Math.floor(eta);
                // Any ETA under one whole minute, a zero distance, and no known speed are shown
                // as "1".
                if (eta_hour > 0 && d > 0) {
                    estimate_time = "" + Math.round(Math.floor(eta));
                } else {
                    estimate_time = "1";
                }
            } else {
                estimate_time = "1";
            }
            // The minutes label follows with no space, unlike the format TripDetail uses.
            tv_expected_time.setText(estimate_time + NC.getString(R.string.mins));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Haversine distance in metres on a sphere of radius 6,371,000 m, with x as latitude and y as
     * longitude; a 0.01 degree latitude difference gives about 1,112 m.
     */
    private static double getDistanceBetweenTwoPoints(PointF p1, PointF p2) {

        float lat1 = p1.x;
        float lng1 = p1.y;
        float lat2 = p2.x;
        float lng2 = p2.y;

        double earthRadius = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadius * c;

    }

    /**
     * Handles one polled driver position: updates the ETA to the drop point when drop coordinates
     * are set and nonzero, recentres the camera, queues the point, updates the marker bearing from
     * the previous position, and starts a marker animation if none is running.
     */
    public void moveCameraToDriverLoc(Double lat, Double log) {

        LatLng driverlatlang = new LatLng(lat, log);

        if (!TextUtils.isEmpty(droplat) && !TextUtils.isEmpty(droplong)) {
            double d_latitude = Double.parseDouble(droplat);
            double d_longitude = Double.parseDouble(droplong);
            if (d_latitude != 0.0 && d_longitude != 0.0)
                find_ETA(driverlatlang.latitude, driverlatlang.longitude, d_latitude, d_longitude);
        }
        lat1 = driverlatlang.latitude;
        log1 = driverlatlang.longitude;

        LatLng pickuplatlang = new LatLng(lat1, log1);

        // Keeps the user's current zoom unless it equals the map's minimum zoom or is exactly 2.0;
        // in those cases 14 is used.
        float zoom = map.getCameraPosition().zoom != map.getMinZoomLevel() ? map.getCameraPosition().zoom : 14;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickuplatlang, zoom == 2.0f ? 14 : zoom));

        // Before any run, or after a run that ended with nothing queued, points go to listPoint;
        // otherwise to savedpoint, to wait for the current run to end.
        if (!animLocation)
            listPoint.add(pickuplatlang);
        else
            savedpoint.add(pickuplatlang);

        if (previous_latitude != 0 && previous_longitude != 0) {

            // Bearing from the previous position to this one; a step due north gives 270, and
            // subtracting 180 below turns it into 90 for the marker rotation.
            double driverBearing = bearing(lat1, log1, previous_latitude, previous_longitude);
            bearing = bearing(lat1, log1, previous_latitude, previous_longitude).floatValue();

            if(driverBearing>50){
                this.speed=5;
            }

            // Either branch subtracts 180, so 360 for a step due east becomes 180.
            if (bearing >= 0) {
                bearing = bearing - 180;
            } else {
                bearing = bearing - 180;
            }
        }

        // Previous position moves only when both coordinates changed; a step along one axis leaves
        // it in place, so the next bearing is measured from the older point.
        if (lat1 != previous_latitude && log1 != previous_longitude) {
            previous_latitude = lat1;
            previous_longitude = log1;
        }

        // A point just routed to savedpoint is not part of this run; it waits for the next end of
        // animation.
        if (listPoint.size() >= 1) {

            if (a_marker != null) {
                a_marker.setVisible(false);
                a_marker.remove();
            }

            // A new animation starts only when none is running. savedLatLng, the end of the
            // previous run, goes in front of the new points, so the marker resumes from where it
            // last stopped instead of jumping.
            if (!animStarted) {
                if (savedLatLng != null) {
                    listPoint.add(0, savedLatLng);
                }

                if (dmarker != null) {
                    dmarker.setVisible(false);
                    dmarker.remove();
                }

                animStarted = true;
                animLocation = true;

                // The new driver marker starts at the first queued point, which is savedLatLng
                // when there was an earlier run.
                dmarker = map.addMarker(new MarkerOptions().position(listPoint.get(0)).rotation(bearing).icon(BitmapDescriptorFactory.fromResource(R.drawable.scooter)).title(NC.getString(R.string.driver_location)));
                dmarker.setVisible(true);

                // Set before the run starts, so the end listener places a_marker at this last
                // point and the next run begins from it.
                savedLatLng = listPoint.get(listPoint.size() - 1);
                animateLine(listPoint, dmarker, bearing);

            }

        }
    }

    public Double bearing(Double lat1, Double lon1, Double lat2, Double lon2) {
        // planar angle between the two points, in degrees
        Double r2d = 57.295779513082320876798154814105;
        // r2d is 180/π. The angle is taken on raw degree differences, shifted into [0, 360) and
        // subtracted from 360, so the result lies in (0, 360].
        Double brng = r2d * Math.atan2(lat1 - lat2, lon1 - lon2);
        brng = (brng + 360) % 360;
        return 360.0 - brng;
    }

    /**
     * Copies the points into _trips and stores the marker and bearing in fields, which
     * animateMarker and its end listener read.
     */
    public void animateLine(final ArrayList<LatLng> list, final Marker marker, final float bearing) {

        _trips.clear();
        _trips.addAll(list);
        _marker = marker;
        animateBearing = bearing;
        animateMarker();

    }

    /**
     * Moves _marker's "position" through every point of _trips in 5000 ms, split evenly across the
     * segments; three points give two segments of 2.5 s each. That equals the poll period, so a
     * run usually ends near the next update. With a single point the animator takes it as the end
     * value and starts from the marker's current position.
     */
    public void animateMarker() {

        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                return _latLngInterpolator.interpolate(fraction, startValue, endValue);
            }
        };

        // The Property reads and writes the marker's position through its getter and setter, which
        // the animator calls on each frame.
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
        final ObjectAnimator animator = ObjectAnimator.ofObject(_marker, property, typeEvaluator, get_Triplatlong(_trips));

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                System.out.println("Status--> started " + _trips.size() + " Animation started ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animated points are discarded; their last one survives in savedLatLng.
                listPoint.clear();
                System.out.println("Status--> ended " + _trips.size() + " Animation ended ");
                try {
                    if (dmarker != null) {
                        System.out.println("Status--> sddsds " + _trips.size() + " Animation ended ");
                        // Leaves a marker at the run's end point with the run's bearing; dmarker
                        // itself is removed only when the next run starts.
                        a_marker = map.addMarker(new MarkerOptions().position(savedLatLng).rotation(animateBearing).icon(BitmapDescriptorFactory.fromResource(R.drawable.scooter)).title(NC.getString(R.string.driver_location)));
                        a_marker.setVisible(true);
                        // Queued points that arrived during the run are moved back into
                        // listPoint. animLocation stays true, so points arriving before the next
                        // start keep going to savedpoint.
                        if (savedpoint.size() >= 1) {
                            for (int i = 0; i < savedpoint.size(); i++) {
                                listPoint.add(savedpoint.get(i));
                            }
                            savedpoint.clear();
                            animStarted = false;
                            animLocation = true;
                        } else {
                            animStarted = false;
                            animLocation = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                System.out.println("Animation Cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                System.out.println("Animation Repeat");
            }
        });
        animator.setDuration(5000);
        animator.start();

    }

    /**
     * Copies the list into an array in the same order for ObjectAnimator.ofObject; an empty list
     * gives an empty array.
     */
    private LatLng[] get_Triplatlong(ArrayList<LatLng> list) {
        LatLng[] mlatlong = new LatLng[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mlatlong[i] = list.get(i);
        }
        return mlatlong;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Timer task that requests a status and position update every poll period; it does nothing
     * while mTripid is 0.
     */
    private class getpassengerupdates extends TimerTask {
        @Override
        public void run() {


            try {
                if (mTripid != 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("trip_id", mTripid);
                    obj.put("request_type", 0 + "");
                    obj.put("drop_lat", 0.0);
                    obj.put("drop_long", 0.0);
                    obj.put("shop_id", "0");
                    obj.put("service_type", "2");
                    obj.put("drop_location_name", "");
                    obj.put("passenger_id", SessionSave.getSession("Id", OnGoingActCustomer.this));
                    obj.put("passenger_approve_wallet", "0");
                    // The constructor sends the request from the Timer thread; the result arrives
                    // in Getpassenger.getResult.
                    new Getpassenger("type=getpassenger_update", obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a "getpassenger_update" request when constructed and applies the returned status and
     * driver position.
     */
    public class Getpassenger implements APIResult {

        public Getpassenger(String url, JSONObject obj) {
            try {
                new APIService_Retrofit_JSON(OnGoingActCustomer.this, this, obj, false).execute(url);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // isSuccess is not checked; any nonempty result is parsed, and an empty or null one is
            // ignored.
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    // mStatus is stored before "message" is read, so a response without "message"
                    // throws after mStatus is set but before status and statusUpdate are reached.
                    mStatus = jobject.getInt("status");
                    msg = jobject.getString("message");

                    if (status != mStatus) {
                        status = mStatus;
                        statusUpdate(mStatus, msg);
                    }

                    // Without "driver_latitute" the marker and camera are left as they are for
                    // this poll.
                    if (jobject.has("driver_latitute")) {
                        driver_latitute = jobject.getString("driver_latitute");
                        driver_longtitute = jobject.getString("driver_longtitute");
                        // Skipped once the activity is finishing, for example after statusUpdate
                        // or TripDetail called finish.
                        if(!isFinishing())
                            moveCameraToDriverLoc(Double.parseDouble(driver_latitute), Double.parseDouble(driver_longtitute));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the second whitespace-separated token, so "x 10:30" gives "10:30"; text without a
     * space is returned unchanged.
     */
    public String getTime(String timeString) {

        if(timeString.contains(" ")) {
            String[] parts = timeString.split("\\s+");
            if (parts.length > 1) {
                timeString = parts[1];
            }
        }

        return timeString;
    }

}
