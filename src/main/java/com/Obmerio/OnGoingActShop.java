/*
 * Shows a live shop-delivery order: driver and vehicle details, an order timeline, and a map with
 * store, drop and driver markers. Initialize binds the views and asks for the map, and onMapReady
 * fetches the trip detail once and then starts a timer that polls for passenger updates every 5
 * seconds. The TripDetail response fills the shared fields, including shop_id, which polling waits
 * for, and draws routes and markers. Each Getpassenger response calls statusUpdate when the status
 * changes and passes driver coordinates to moveCameraToDriverLoc. That method queues positions in
 * listPoint or savedpoint, and animateLine and animateMarker slide the scooter marker along them.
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
 * Implements OnMapReadyCallback so that the getMapAsync call in Initialize hands the map to
 * onMapReady, which starts all network work.
 */
public class OnGoingActShop extends MainActivity implements OnMapReadyCallback {
    /**
     * mTripid comes from the trip_id intent extra, and while it is 0 the polling task sends
     * nothing. mTravelstatus is the travel_status of the trip detail: 2 draws the pickup-to-drop
     * route, and 3 or 9 also draws a red driver-to-pickup route.
     */
    public int mTripid = 0, mTravelstatus;
    /**
     * Raw string values from the trip-detail and update responses, parsed again later by transit,
     * driverlocation and moveCameraToDriverLoc. driverphone and customer_phone start empty, so a
     * call button pressed before the detail arrives ends in the invalid-number toast.
     */
    private String p_taxi_speed, mDriver_id = "", ondriverlat, ondriverlng, driver_latitute, driver_longtitute, alert_msg, drivername, taxino, driverimage, pickuploc, pickuplat, pickuplong, droploc, droplat, droplong, pickuptime, timetoreach, driverphone = "", driverlat, driverlong, customer_phone = "", booking_time = "", model_name;
    private TextView tv_driver_name, tv_vechile_no, tv_car_model, tv_call_customer, tv_call_driver, tv_created, tv_created_time, tv_pickup, tv_expected, tv_expected_time, tv_status, tv_info, tv_title, tv_hide_show, tv_btn_home;
    private LinearLayout ll_bottom;
    private RelativeLayout rv_map_lay;
    private ImageView imgV_created, imgV_pickup, imgV_expected;
    private View v_created, v_expected;
    private ImageButton back_arrow;
    private GoogleMap map;
    private Route mRoute;
    /**
     * Zoom used only for the first camera move to the driver in the trip-detail response; later
     * moves keep the current zoom.
     */
    private float zoom = 14;
    /**
     * Replaced by the intent extras in Initialize, which may be null when the screen is opened
     * without extras.
     */
    private Bundle alert_bundle = new Bundle();
    /**
     * Driver positions waiting to form the next animated path; cleared when an animation ends.
     */
    private ArrayList<LatLng> listPoint = new ArrayList<>();
    /**
     * Positions that arrive while animLocation is true, held until the running animation ends and
     * then moved into listPoint.
     */
    private ArrayList<LatLng> savedpoint = new ArrayList<>();
    /**
     * Copy of the path being animated; animateMarker builds its keyframe array from it.
     */
    private ArrayList<LatLng> _trips = new ArrayList<>();
    /**
     * Spherical interpolation between two LatLng keyframes, used by the evaluator in
     * animateMarker.
     */
    private LatLngInterpolator _latLngInterpolator = new LatLngInterpolator.Spherical();
    /**
     * animStarted is true while an animation runs, so moveCameraToDriverLoc starts no second one.
     * animLocation sends new positions to savedpoint instead of listPoint.
     */
    private boolean animStarted = false, animLocation = false;
    /**
     * dmarker is the marker being animated (_marker points at it during a run). a_marker is the
     * static copy left at the path's end, removed on the next position update.
     */
    private Marker _marker, dmarker, a_marker;
    /**
     * bearing is the marker rotation derived from the last two driver positions; animateBearing
     * keeps the value a run started with, for the end marker.
     */
    private float bearing, animateBearing;
    /**
     * Last point of the current path, put in front of the next path so the marker continues from
     * there.
     */
    private LatLng savedLatLng = null;
    /**
     * distancemtr holds kilometres, because find_ETA divides the metre result by 1000.
     * previous_latitude and previous_longitude stay 0 until a first driver position, and 0 means
     * there is no earlier point to take a bearing from.
     */
    private double speed = 0.0, lat1, log1, distancemtr, previous_latitude, previous_longitude;
    /**
     * Kept in a field so the button listeners can dismiss it; each alert_view call replaces the
     * reference.
     */
    private Dialog alertmDialog;

    /**
     * Polling timer, cancelled before a new one is made and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Number chosen in call, kept so onRequestPermissionsResult can dial it once permission is
     * granted.
     */
    private String phone_no;
    /**
     * Request code that ties the CALL_PHONE permission request in call to the case in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL = 124;
    private String estimate_time;
    /**
     * getdetailtimer is the polling period in milliseconds (5000). mStatus is the latest status
     * read from a poll.
     */
    private int getdetailtimer = 5 * 1000, mStatus;
    /**
     * Set from the trip detail; while empty the polling task skips its request.
     */
    private String msg, shop_id = "";
    private LatLng pickLocation, dropLocation;
    /**
     * Last status passed to statusUpdate. It starts at 0, so a poll reporting 0 never reaches
     * statusUpdate and the first nonzero status does.
     */
    private int model_id, status = 0;
    /**
     * False until statusUpdate has run once, so the first status of 2 or 3 does not refetch the
     * trip detail and a later change to 2 or 3 does.
     */
    private boolean needtoCallTripDetail = false;
    private FrameLayout map_lay;


    @Override
    public void Initialize() {
        // A trip_id extra that is not an integer throws from parseInt into the catch below and
        // leaves mTripid at 0, which stops polling later.
        try {
            alert_bundle = getIntent().getExtras();
            if (alert_bundle != null && alert_bundle.getString("alert_message") != null) {
                alert_msg = alert_bundle.getString("alert_message");
            }
            if (alert_bundle != null && alert_bundle.getString("trip_id") != null) {
                mTripid = Integer.parseInt(alert_bundle.getString("trip_id"));
            }
            if (alert_msg != null && alert_msg.length() != 0) {
                Toast.makeText(OnGoingActShop.this, alert_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        back_arrow = (ImageButton) findViewById(R.id.back_arrow);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_hide_show = (TextView) findViewById(R.id.tv_hide_show);
        // Stores this screen's tag in a static field of TaxiUtil.
        TaxiUtil.current_act = "ShopOngoingTrip";
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_btn_home = (TextView) findViewById(R.id.tv_btn_home);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_vechile_no = (TextView) findViewById(R.id.tv_vechile_no);
        tv_car_model = (TextView) findViewById(R.id.tv_car_model);
        tv_call_customer = (TextView) findViewById(R.id.tv_call_customer);
        tv_call_driver = (TextView) findViewById(R.id.tv_call_driver);
        tv_created = (TextView) findViewById(R.id.tv_created);
        tv_created_time = (TextView) findViewById(R.id.tv_created_time);
        tv_pickup = (TextView) findViewById(R.id.tv_pickup);
        tv_expected = (TextView) findViewById(R.id.tv_expected);
        tv_expected_time = (TextView) findViewById(R.id.tv_expected_time);
        imgV_created = (ImageView) findViewById(R.id.imgV_created);
        imgV_pickup = (ImageView) findViewById(R.id.imgV_pickup);
        imgV_expected = (ImageView) findViewById(R.id.imgV_expected);
        v_created = findViewById(R.id.v_created);
        v_expected = findViewById(R.id.v_expected);
        rv_map_lay = (RelativeLayout) findViewById(R.id.rv_map_lay);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // Start state: status text and home button hidden and map shown; statusUpdate switches
        // these per order status.
        tv_status.setVisibility(View.GONE);
        tv_btn_home.setVisibility(View.GONE);
        rv_map_lay.setVisibility(View.VISIBLE);

        map_lay = (FrameLayout) findViewById(R.id.map_lay);
        FontHelper.applyFont(this, findViewById(R.id.ongoing_contain));

        // Nothing is fetched until the map is ready, because onMapReady makes the first
        // trip-detail request and starts the timer.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Registered in a shared activity list and removed again in onDestroy.
        TaxiUtil.mActivitylist.add(this);
        mRoute = new Route();

        // Toggles the bottom detail panel and swaps the label between show and hide to match.
        tv_hide_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Both call buttons open the confirmation dialog in call, with the number and message that
        // belong to the driver or the customer.
        tv_call_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(driverphone,NC.getString(R.string.calldriver));
            }
        });
        tv_call_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(customer_phone,NC.getString(R.string.call_customer_alert_msg));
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

    @Override
    public void alert_view(Context context, String title, String message, String success, String failure) {
        try {
            View view = View.inflate(context, R.layout.alert_view, null);
            alertmDialog = new Dialog(context, R.style.dialogwinddow);
            alertmDialog.setContentView(view);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(context, alertmDialog.findViewById(R.id.alert_id));
            Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id), context);
            alertmDialog.show();

            TextView tv_title = (TextView) alertmDialog.findViewById(R.id.title_text);
            TextView tv_message = (TextView) alertmDialog.findViewById(R.id.message_text);


            Button bt_success = (Button) alertmDialog.findViewById(R.id.button_success);
            Button bt_failure = (Button) alertmDialog.findViewById(R.id.button_failure);
            bt_failure.setVisibility(View.GONE);

            tv_title.setText(title);
            tv_message.setText(message);
            bt_success.setText(success);

            bt_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });

            bt_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings({"MissingPermission"})
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Turns off zoom controls and the map toolbar before any markers or routes are added.
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        // One trip-detail request first, then a fixed-rate poll with zero delay, so the first poll
        // runs at once and then every getdetailtimer milliseconds.
        getTripDetails();
        // Cancelling the old timer keeps a second onMapReady call from running two polling loops.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new getpassengerupdates(), 0L, getdetailtimer);
    }

    /**
     * Runs on the Timer's background thread. Each tick builds a passenger-update request and hands
     * it to Getpassenger, whose constructor sends it.
     */
    private class getpassengerupdates extends TimerTask {
        @Override
        public void run() {
            try {
                // Until the trip detail has returned a shop_id, the tick sends nothing. This
                // shop_id comes from the response, while getTripDetails sends the one in the
                // session.
                if (mTripid != 0 && !TextUtils.isEmpty(shop_id)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("trip_id", mTripid);
                    jsonObject.put("request_type", "0");
                    // Fixed request values: zero drop coordinates, empty drop name, service type 2
                    // and wallet approval 0.
                    jsonObject.put("drop_lat", 0.0);//lat
                    jsonObject.put("drop_long", 0.0);//log
                    jsonObject.put("shop_id", shop_id);
                    jsonObject.put("service_type", "2");
                    jsonObject.put("drop_location_name", "");
                    jsonObject.put("passenger_id", SessionSave.getSession("Id", OnGoingActShop.this));
                    jsonObject.put("passenger_approve_wallet", "0");
                    new Getpassenger("type=getpassenger_update", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the trip id, service type 2 and the session's shop and passenger ids to
     * get_trip_detail when online. When offline it only shows the alert, so the screen stays
     * without detail and polling stays idle.
     */
    public void getTripDetails() {
        try {
            if (TaxiUtil.isOnline(this)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("trip_id", mTripid);
                jsonObject.put("service_type", "2");
                jsonObject.put("shop_id", SessionSave.getSession("shop_id", OnGoingActShop.this));
                jsonObject.put("passenger_id", SessionSave.getSession("Id", OnGoingActShop.this));
                new TripDetail("type=get_trip_detail", jsonObject);
            } else {
                alert_view(OnGoingActShop.this, "Message", NC.getString(R.string.check_internet_connection), NC.getString(R.string.ok), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the views to the map layout, then applies one order status. For example, 4 hides the
     * map and the toggle and shows the waiting-for-payment text, and 5 also shows the home button.
     * Any other status, such as 6, shows msg in a toast and closes the screen.
     */
    public void statusUpdate(int position, String msg) {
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
        switch (position) {
            case 1: // Created a order to vendor
                rv_map_lay.setVisibility(View.VISIBLE);
                imgV_pickup.setBackground(getResources().getDrawable(R.drawable.round_willet));
                v_expected.setBackgroundColor(getResources().getColor(R.color.linebottom_light));
                imgV_expected.setBackground(getResources().getDrawable(R.drawable.round_gray));
                imgV_expected.setImageDrawable(getResources().getDrawable(R.drawable.expected));
                tv_expected.setText(NC.getString(R.string.expected));
                tv_expected_time.setVisibility(View.VISIBLE);
                tv_pickup.setText(NC.getString(R.string.pending_pickup));
                break;
            case 2://vendor has confirmed the order
            case 3://shop has assigned a driver
                rv_map_lay.setVisibility(View.VISIBLE);
                imgV_pickup.setBackground(getResources().getDrawable(R.drawable.round_pink));
                v_expected.setBackgroundColor(getResources().getColor(R.color.button_accept));
                imgV_expected.setBackground(getResources().getDrawable(R.drawable.round_willet));
                tv_expected.setText(NC.getString(R.string.expected));
                tv_expected_time.setVisibility(View.VISIBLE);
                tv_pickup.setText(NC.getString(R.string.picked));
                // A later status of 2 or 3 refetches the trip detail to pick up driver data.
                if (needtoCallTripDetail) {
                    getTripDetails();
                }
                break;
            case 4://Order delivered, waiting for payment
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
                break;
            case 5://Payment has been received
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
                break;

            default:
                Toast.makeText(OnGoingActShop.this, msg, Toast.LENGTH_SHORT).show();
                finish();
        }
        // Set after every call, so only the first status handled skips the refetch in the 2/3
        // case.
        needtoCallTripDetail = true;
    }

    /**
     * The constructor sends the request at once, and getResult fills the fields and map from the
     * response.
     */
    private class TripDetail implements APIResult {
        private String message = "";

        public TripDetail(String url, JSONObject jsonObject) {

            try {
                new APIService_Retrofit_JSON(OnGoingActShop.this, this, jsonObject, false).execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {

                    JSONObject object = new JSONObject(result);
                    int success = object.getInt("status");
                    // Only status 1 with a nonzero travel_status counts as an ongoing trip;
                    // anything else shows the server message and closes the screen.
                    if (success == 1 && object.getJSONObject("detail").getInt("travel_status") != 0) {
                        driverimage = object.getJSONObject("detail").getString("driver_image");
                        drivername = object.getJSONObject("detail").getString("driver_name");
                        taxino = object.getJSONObject("detail").getString("taxi_number");
                        pickuploc = object.getJSONObject("detail").getString("current_location");
                        pickuplat = object.getJSONObject("detail").getString("pickup_latitude");
                        pickuplong = object.getJSONObject("detail").getString("pickup_longitude");
                        droploc = object.getJSONObject("detail").getString("drop_location");
                        droplat = object.getJSONObject("detail").getString("drop_latitude");
                        droplong = object.getJSONObject("detail").getString("drop_longitude");
                        pickuptime = object.getJSONObject("detail").getString("pickup_time");
                        driverphone = object.getJSONObject("detail").getString("driver_phone");
                        driverlat = object.getJSONObject("detail").getString("driver_latitute");
                        driverlong = object.getJSONObject("detail").getString("driver_longtitute");
                        timetoreach = object.getJSONObject("detail").getString("time_to_reach_passen");
                        mDriver_id = object.getJSONObject("detail").getString("driver_id");

                        model_id = object.getJSONObject("detail").getInt("model_id");
                        shop_id = object.getJSONObject("detail").getString("shop_id");
                        customer_phone = object.getJSONObject("detail").getString("buyer_phone");
                        booking_time = object.getJSONObject("detail").getString("booking_time");

                        tv_driver_name.setText(drivername);
                        tv_vechile_no.setText(taxino);
                        // The model line is set only when model_name is present. Its colour
                        // depends on model_id: 10 is black, 3 is dark grey and any other id is the
                        // accent colour.
                        if (object.getJSONObject("detail").has("model_name")) {
                            tv_car_model.setText(object.getJSONObject("detail").getString("model_name"));
                            if (model_id == 10) {
                                tv_car_model.setTextColor(getResources().getColor(R.color.black));
                            } else if (model_id == 3) {
                                tv_car_model.setTextColor(getResources().getColor(R.color.textviewcolor_dark));

                            } else {
                                tv_car_model.setTextColor(getResources().getColor(R.color.button_accept));
                            }
                        }
                        tv_info.setText(NC.getString(R.string.driver_info) + "-" + mTripid);

                        // An empty time_to_reach_passen becomes 0. A value of 12.5 is shown as
                        // "12.50" plus the minutes word, until find_ETA replaces it with whole
                        // minutes.
                        double ETA = 0;
                        if (!timetoreach.equals("")) {
                            ETA = Double.parseDouble(timetoreach);
                        } else {
                            ETA = 0;
                        }
                        p_taxi_speed = object.getJSONObject("detail").getString("taxi_speed");
                        pickLocation = new LatLng(Double.parseDouble(pickuplat), Double.parseDouble(pickuplong));

                        // A drop of "0.0" or empty leaves dropLocation unchanged.
                        if (!droplat.equalsIgnoreCase("0.0") && !droplat.equalsIgnoreCase("")) {
                            dropLocation = new LatLng(Double.parseDouble(droplat), Double.parseDouble(droplong));
                        }
                        // Centres the map on the driver at zoom 14 when both driver coordinates
                        // are present.
                        if (!TextUtils.isEmpty(driverlat) && !TextUtils.isEmpty(driverlong)) {
                            double lat = Double.parseDouble(driverlat);
                            double log = Double.parseDouble(driverlong);
                            LatLng latLng = new LatLng(lat, log);
                            if (map != null) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                            }
                        }


                        ondriverlat = driverlat;
                        ondriverlng = driverlong;
                        // Saves the speed to the session, where find_ETA reads it to turn distance
                        // into minutes.
                        if (p_taxi_speed.length() > 0) {
                            SessionSave.saveSession("taxi_speed", p_taxi_speed, OnGoingActShop.this);
                        }

                        mTravelstatus = Integer.parseInt(object.getJSONObject("detail").getString("travel_status"));
                        if (drivername.length() > 0) {
                            // Capitalises only the first letter, so "abc" is shown as "Abc".
                            drivername = Character.toUpperCase(drivername.charAt(0)) + drivername.substring(1);
                            tv_driver_name.setText(drivername);
                        }
                        // Status 2 posts message 0 to mHandler, which runs transit later on the
                        // main looper to redraw the store and drop markers.
                        if (mTravelstatus == 2) {
                            // here route from pickup to drop
                            mRoute.drawRoute(map, OnGoingActShop.this, pickLocation, dropLocation, "en", 0);
                            mHandler.sendEmptyMessage(0);
                        }
                        tv_expected_time.setText(String.format("%.2f", ETA) + " " + NC.getString(R.string.mins));

                        // Status 3 or 9 draws the red driver-to-pickup route, and also
                        // pickup-to-drop when the drop address is not blank.
                        if (mTravelstatus == 9 || mTravelstatus == 3) {
                            mRoute.drawRoute(map, OnGoingActShop.this, new LatLng(Double.parseDouble(ondriverlat), Double.parseDouble(ondriverlng)), pickLocation, "en", Color.RED);
                            if (!droploc.trim().equals("")) {
                                mRoute.drawRoute(map, OnGoingActShop.this, pickLocation, dropLocation, "en", 0);
                            }
                        }
                        // Clears the map and places the store and drop markers. A non-numeric
                        // pickup value throws from driverlocation into the catch below, which
                        // hides the map.
                        driverlocation(pickuplat, pickuplong, droplat, droplong, driverlat, driverlong);
                        // Shows only the part after the space of booking_time, as getTime does.
                        tv_created_time.setText(getTime(booking_time));
                    } else {
                        message = object.getString("message");
                        map_lay.setVisibility(View.GONE);
                        Toast.makeText(OnGoingActShop.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    // Any parse or view error hides the map without closing the screen.
                    e.printStackTrace();
                    map_lay.setVisibility(View.GONE);
                }
            } else {
                // A failed request hides the map, and the toast goes through runOnUiThread.
                map_lay.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OnGoingActShop.this, getString(R.string.server_con_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * The constructor sends a getpassenger_update request. getResult ignores isSuccess and parses
     * any non-empty result, and bad JSON is printed and dropped.
     */
    public class Getpassenger implements APIResult {

        public Getpassenger(String url, JSONObject obj) {
            try {
                new APIService_Retrofit_JSON(OnGoingActShop.this, this, obj, false).execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (result != null && result.length() > 0) {
                try {
                    JSONObject object = new JSONObject(result);
                    mStatus = object.getInt("status");
                    msg = object.getString("message");
                    // Status changes are applied once per change, so polls returning 2, 2, 2 call
                    // statusUpdate only for the first 2.
                    if (status != mStatus) {
                        status = mStatus;
                        statusUpdate(mStatus, msg);
                    }
                    // A response with driver_latitute also needs driver_longtitute. Positions are
                    // applied only while the activity is not finishing, and non-numeric values
                    // throw into the catch below.
                    if (object.has("driver_latitute")) {
                        driver_latitute = object.getString("driver_latitute");
                        driver_longtitute = object.getString("driver_longtitute");
                        if (!isFinishing()) {
                            moveCameraToDriverLoc(Double.parseDouble(driver_latitute), Double.parseDouble(driver_longtitute));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Opens a non-cancelable confirm dialog whose message is the second argument. The number is
     * stored in the field, so the permission callback dials the latest number asked for.
     */
    public void call(String phone_no, String descrepancy_amount) {
        try {
            this.phone_no = phone_no;
            View view = View.inflate(OnGoingActShop.this, R.layout.netcon_lay, null);
            final Dialog netCon = new Dialog(OnGoingActShop.this, R.style.dialogwinddow);
            netCon.setContentView(view);
            netCon.setCancelable(false);
            netCon.show();
            FontHelper.applyFont(OnGoingActShop.this, netCon.findViewById(R.id.alert_id));
            TextView title_text = (TextView) netCon.findViewById(R.id.title_text);
            TextView message_text = (TextView) netCon.findViewById(R.id.message_text);


            Button button_success = (Button) netCon.findViewById(R.id.button_success);
            Button button_failure = (Button) netCon.findViewById(R.id.button_failure);
            title_text.setText(NC.getString(R.string.message));
            message_text.setText("" + descrepancy_amount);
            button_success.setText(NC.getString(R.string.call));
            button_failure.setText(NC.getString(R.string.cancel));
            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        netCon.dismiss();
                        // An empty number shows the invalid-number toast and dials nothing.
                        if (OnGoingActShop.this.phone_no.length() == 0) {
                            Toast.makeText(OnGoingActShop.this, NC.getString(R.string.invalid_mbl), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + OnGoingActShop.this.phone_no));
                            // Without CALL_PHONE it only asks for permission; the call is then
                            // placed from onRequestPermissionsResult.
                            if (ActivityCompat.checkSelfPermission(OnGoingActShop.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(OnGoingActShop.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
                            } else {
                                startActivity(callIntent);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netCon.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phone_no));
                    if (ActivityCompat.checkSelfPermission(OnGoingActShop.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    startActivity(callIntent);

                }
                break;
            }

        }
    }

    /**
     * Clears the map, adds the drop marker when droplat is nonzero and the store marker at pickup,
     * and removes the animated driver marker. The next animation then adds a new one.
     */
    public void driverlocation(String pickuplat, String pickuplong, String droplat, String droplong, String driverlat, String driverlong) {
        double lat, log, dlat = 0.0, dlong = 0.0;
        // These parses sit outside the try, so a non-numeric pickup throws to the caller.
        lat = Double.parseDouble(pickuplat);
        log = Double.parseDouble(pickuplong);
        try {
            map.clear();
            if (Double.parseDouble(droplat) != 0.0) {
                dlat = Double.parseDouble(droplat);
                dlong = Double.parseDouble(droplong);
                map.addMarker(new MarkerOptions()
                        .position(new LatLng(dlat, dlong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pickuplocation)).title(NC.getString(R.string.droplocation)));

            }
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, log))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker)).title(NC.getString(R.string.picklocation)));

            if (dmarker != null) {
                dmarker.remove();
            }
            pickLocation = new LatLng(lat, log);
            // With no drop this becomes (0,0), not null.
            dropLocation = new LatLng(dlat, dlong);
            ondriverlat = driverlat;
            ondriverlng = driverlong;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity on the main thread, so message 0 runs transit on the main looper.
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
     * Redraws the store marker and, when droplat is non-empty, the drop marker after clearing the
     * map. A null pickup coordinate becomes 0, and a non-numeric value is printed and leaves the
     * map as far as it got.
     */
    public void transit(String pickuplat, String pickuplong, String droplat, String droplong) {
        double lat = 0, log = 0, dlat = 0.0, dlong = 0.0;
        try {

            if (pickuplat != null) {
                lat = Double.parseDouble(pickuplat);
            } else {
                lat = 0;
            }
            if (pickuplong != null) {
                log = Double.parseDouble(pickuplong);
            } else {
                log = 0;
            }
            map.clear();
            if (!droplat.equals("")) {

                dlat = Double.parseDouble(droplat);
                dlong = Double.parseDouble(droplong);
                map.addMarker(new MarkerOptions()
                        .position(new LatLng(dlat, dlong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pickuplocation)).title(NC.getString(R.string.droplocation)));

            }
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, log))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker)).title(NC.getString(R.string.picklocation)));
            bearing = 0;
            if (bearing >= 0) {
                bearing = bearing + 90;
            } else {
                bearing = bearing - 90;
            }

            pickLocation = new LatLng(lat, log);
            dropLocation = new LatLng(dlat, dlong);
            bearing = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the time part of a "date time" string
    public String getTime(String dateStr) {
        // "a b" gives "b", and text without a space comes back unchanged. Splitting on runs of
        // whitespace also handles double spaces, and a null argument throws.
        if (dateStr.contains(" ")) {
            String s[] = dateStr.split("\\s+");
            if (s.length > 1) {
                dateStr = s[1];
            }
        }
        return dateStr;
    }

    @Override
    public void onDestroy() {
        // Stops polling so no request starts after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    /**
     * Turns the driver-to-drop distance and the saved taxi speed into whole minutes, treating the
     * speed as km per hour. For example, 3 km at speed 30 gives floor(3 / 30 * 3600 / 60) = 6. A
     * non-numeric speed throws into the catch and leaves the text as it was.
     */
    public void find_ETA(double pick_lat, double pick_long, double drop_lat, double drop_long) {
        try {
            // The coordinates are cast to float, so the distance has float precision; dividing by
            // 1000 turns metres into kilometres.
            distancemtr = getDistanceBetweenTwoPoints(new PointF((float) pick_lat, (float) pick_long), new PointF((float) drop_lat, (float) drop_long)) / 1000;
            estimate_time = "";
            if (distancemtr != 0) {
                String taxi_speed = SessionSave.getSession("taxi_speed", OnGoingActShop.this);
                double minutes = Math.floor(distancemtr / Double.parseDouble(taxi_speed.isEmpty() ? "0" : taxi_speed) * 3600 / 60);
                // Anything under one full minute, a zero distance, and no known speed show as 1
                // minute.
                if (minutes > 0 && !Double.isInfinite(minutes)) {
                    estimate_time = Math.round(minutes) + "";
                } else {
                    estimate_time = "1";
                }
            } else {
                estimate_time = "1";
            }
            // Replaces the two-decimal ETA from the trip detail with whole minutes.
            tv_expected_time.setText(estimate_time + NC.getString(R.string.mins));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Points hold latitude in x and longitude in y
    private static double getDistanceBetweenTwoPoints(PointF p1, PointF p2) {
        // Radius of the earth in m (sphere)
        double R = 6371000;
        // Math.PI/180
        double d2r = 0.017453292519943295769236907684886;
        // Latitude and longitude differences in radians.
        double dlat = (p2.x - p1.x) * d2r;
        double dlong = (p2.y - p1.y) * d2r;
        // Haversine term from the latitude difference and the longitude difference weighted by the
        // cosines of both latitudes.
        double a = Math.sin(dlat / 2.0) * Math.sin(dlat / 2.0) + Math.sin(dlong / 2.0) * Math.sin(dlong / 2.0) * Math.cos(p1.x * d2r) * Math.cos(p2.x * d2r);
        // Central angle between the two points in radians.
        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Arc length in metres. For example, one degree of latitude at equal longitude gives
        // 6371000 × 0.01745, about 111195 m.
        return R * c;


    }

    /**
     * Handles one polled driver position: updates the ETA when a nonzero drop is known, keeps the
     * current zoom, and queues the point. It starts an animation when none runs. The zoom becomes
     * 14 only when the camera is at the minimum level or at 2.
     */
    public void moveCameraToDriverLoc(Double lat, Double lng) {
        LatLng latLng = new LatLng(lat, lng);
        if (!TextUtils.isEmpty(droplat) && !TextUtils.isEmpty(droplong)) {
            double doplat = Double.parseDouble(droplat);
            double doplong = Double.parseDouble(droplong);
            if (doplat != 0.0 && doplong != 0.0) {
                find_ETA(latLng.latitude, latLng.longitude, doplat, doplong);
            }
        }
        lat1 = latLng.latitude;
        log1 = latLng.longitude;
        LatLng driver = new LatLng(lat1, log1);
        float curr_zoom = map.getCameraPosition().zoom;
        if (curr_zoom != map.getMinZoomLevel()) {
            curr_zoom = map.getCameraPosition().zoom;
        } else {
            curr_zoom = 14;

        }
        if (curr_zoom == 2) {
            curr_zoom = 14;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(driver, curr_zoom));
        // While an animation's points are being collected, new points wait in savedpoint and
        // listPoint keeps the running path.
        if (!animLocation)
            listPoint.add(driver);
        else
            savedpoint.add(driver);
        // The marker rotation is the bearing from the previous point minus 180. For example,
        // moving from (0,0) to (1,1) gives bearing 315 and rotation 135.
        if (previous_latitude != 0 && previous_longitude != 0) {
            double degree = bearing(lat1, log1, previous_latitude, previous_longitude);
            double bearings = bearing(lat1, log1, previous_latitude, previous_longitude);
            if (degree > 50) {
                speed = 5;
            }
            bearing = (float) bearings - 180;
        }
        // The previous point changes only when both latitude and longitude differ, so a move along
        // one axis keeps the older point.
        if (lat1 != previous_latitude && log1 != previous_longitude) {
            previous_latitude = lat1;
            previous_longitude = log1;
        }
        // Each update removes the static end marker, which is put back when the next animation
        // ends.
        if (listPoint.size() >= 1) {
            if (a_marker != null) {
                a_marker.setVisible(false);
                a_marker.remove();
            }
            // Only one animation runs at a time. savedLatLng, the end of the last animation, goes
            // in front of the new points, so the marker resumes where it stopped instead of
            // jumping back.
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
                dmarker = map.addMarker(new MarkerOptions()
                        .position(listPoint.get(0))
                        .rotation(bearing)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.scooter)).title(NC.getString(R.string.driver_location)));
                dmarker.setVisible(true);
                savedLatLng = listPoint.get(listPoint.size() - 1);
                // The new marker starts at the first point, and savedLatLng already holds the last
                // point for the end marker and the next path.
                animateLine(listPoint, dmarker, bearing);
            }
        }
    }

    /**
     * atan2 of the latitude and longitude differences in degrees, wrapped into [0,360) and
     * subtracted from 360, so the result lies in (0,360]. For example, a difference of (1,1) gives
     * atan2 45, then 360 - 45 = 315.
     */
    public Double bearing(Double lat, Double lng, Double testlat, Double testlng) {
        return 360 - ((Math.atan2(lat - testlat, lng - testlng) * (180.0d / Math.PI) + 360.0) % 360.0);
    }

    /**
     * Copies the path into _trips and records the marker and rotation for the animator's end
     * listener.
     */
    public void animateLine(ArrayList<LatLng> travelpath, Marker marker, float bearing) {
        _trips.clear();
        _trips.addAll(travelpath);
        _marker = marker;
        this.animateBearing = bearing;
        animateMarker();
    }

    /**
     * Animates the marker's position property through every point of _trips in one 5-second run.
     * The animator splits time evenly between segments, so 3 points give two segments of 2.5
     * seconds each. The evaluator interpolates each segment along the sphere.
     */
    public void animateMarker() {
        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue,
                                   LatLng endValue) {
                return _latLngInterpolator.interpolate(fraction, startValue, endValue);
            }
        };
        // Property.of reaches the marker's getPosition and setPosition by name, so the animator
        // moves the real marker.
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
        ObjectAnimator animator = ObjectAnimator.ofObject(_marker, property, typeEvaluator, getTriplatlong(_trips));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
                System.out.println("Animation Cancel");
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                System.out.println("Animation Repeat");
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                System.out.println("Status--> started " + _trips.size() + " Animation started ");
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // On end, listPoint is emptied and a static marker is left at the path's end with
                // the same rotation. If positions queued meanwhile, those points become the next
                // path and the next driver update starts it. Otherwise new positions go straight
                // to listPoint again.
                listPoint.clear();
                System.out.println("Status--> ended " + _trips.size() + " Animation ended ");
                try {
                    if (dmarker != null) {
                        System.out.println("Status--> sddsds " + _trips.size() + " Animation ended ");

                        // The static marker goes at savedLatLng, the path's last point, with the
                        // run's starting rotation.
                        a_marker = map.addMarker(new MarkerOptions()
                                .position(savedLatLng)
                                .rotation(animateBearing)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.scooter)).title(NC.getString(R.string.driver_location)));
                        a_marker.setVisible(true);
                        // Queued points become the next path, and animLocation stays true, so the
                        // next update adds its point to savedpoint and starts the run from
                        // listPoint.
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
        });
        // The run lasts 5 seconds, the same as the polling period.
        animator.setDuration(5 * 1000);
        animator.start();
    }

    /**
     * Copies the path into an array for ObjectAnimator.ofObject's keyframes; an empty list gives
     * an empty array.
     */
    private LatLng[] getTriplatlong(ArrayList<LatLng> trips) {
        LatLng[] triplatlong = new LatLng[trips.size()];
        for (int i = 0; i < trips.size(); i++) {
            triplatlong[i] = (LatLng) trips.get(i);
        }
        return triplatlong;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int setLayout() {
        return R.layout.ongoinglay_shop;
    }

}
