/*
 * Lets the user choose a delivery location on a map and passes the chosen coordinates and address
 * text to MyDeliveryLocationDetailsAct. A new address starts at the device's last known position,
 * while an existing one comes in through the intent extras. The map centre is the chosen point:
 * each camera idle event copies it into latitude and longitude. A user pan first sets the label to
 * the fetching text, so the next idle event looks up the address. A lookup runs a Places nearby
 * search and falls back to reverse geocoding when that gives no usable name, writing the result
 * into location_name and currentlocTxt. The search screen can also set the point through
 * onActivityResult.
 */
package com.Obmerio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.data.MapWrapperLayout;
import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;
import com.Obmerio.util.NC;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDeliveryAddressEdit extends MainActivity implements OnMapReadyCallback {
    private MapWrapperLayout mapWrapperLayout;
    private GoogleMap googleMap;
    private FusedLocationProviderClient mFusedLocationClient;
    private Dialog progressDialog;
    private LinearLayout leftIconLay, layFetchLoc, ll_search, ll_sav_loc, ll_enter_loc;
    private TextView currentlocTxt, header_titleTxt;
    private ImageView mapppin, mov_cur_loc;
    private SupportMapFragment mapFragments;
    /**
     * Zoom level used by every camera move made by this screen.
     */
    private float Zoom = 16;
    /**
     * Chosen point. A value of 0 in either coordinate counts as no point yet, and the save button
     * refuses it.
     */
    private double latitude = 0, longitude = 0;
    /**
     * is_add picks new-address mode (start at the device location, manual entry shown) over edit
     * mode; is_from is only passed on to the details screen.
     */
    private boolean is_add = true, is_from = false;
    /**
     * Last device fix read in getCurrentLocation; it is used only there.
     */
    private double from_lat = 0, from_lng = 0;
    /**
     * Values of the address being edited, passed on as they are, except location_name, which
     * lookups and search results overwrite.
     */
    private String address_id = "", address_type = "", location_name = "", customer_default = "0", notes = "";
    /**
     * Marker from a search result or a marker tap; each new placement removes the previous one
     * first.
     */
    private Marker marker;

    /**
     * Applies the locale before the layout resource is handed back for inflation.
     */
    @Override
    public int setLayout() {
        setLocale();
        return R.layout.deliveryeditlay;
    }

    /**
     * Reads the extras, wires the views and click handlers and starts the asynchronous map load;
     * onMapReady later relies on the mode and coordinates read here.
     */
    @Override
    public void Initialize() {
        if (getIntent() != null) {
            // When a key is absent, the field keeps its default, so a plain intent opens the
            // screen in add mode.
            if (getIntent().hasExtra("is_add")) {
                is_add = getIntent().getBooleanExtra("is_add", true);
            }
            if (getIntent().hasExtra("is_from")) {
                is_from = getIntent().getBooleanExtra("is_from", true);
            }
            // In edit mode the stored address fills the fields. The latitude key is spelled
            // "lattitude", the same key the save handlers write.
            if (!is_add) {
                address_id = getIntent().getStringExtra("address_id");
                address_type = getIntent().getStringExtra("address_type");
                location_name = getIntent().getStringExtra("customer_address");
                customer_default = getIntent().getStringExtra("make_default");
                notes = getIntent().getStringExtra("notes");
                // A missing coordinate stays 0, which onMapReady treats as no stored point and so
                // does not move the camera.
                latitude = getIntent().getDoubleExtra("lattitude", 0);
                longitude = getIntent().getDoubleExtra("longitude", 0);
            }
        }
        leftIconLay = (LinearLayout) findViewById(R.id.leftIconLay);
        leftIconLay.setVisibility(View.VISIBLE);
        leftIconLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDeliveryAddressEdit.this.onBackPressed();
            }
        });
        header_titleTxt = (TextView) findViewById(R.id.header_titleTxt);
        mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        currentlocTxt = (TextView) findViewById(R.id.currentlocTxt);
        currentlocTxt.setSelected(true);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_sav_loc = (LinearLayout) findViewById(R.id.ll_sav_loc);
        ll_enter_loc = (LinearLayout) findViewById(R.id.ll_enter_loc);
        layFetchLoc = (LinearLayout) findViewById(R.id.ll_get_loc);
        mov_cur_loc = (ImageView) findViewById(R.id.mov_cur_loc);
        mapFragments = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called once the map is ready; until then googleMap is null.
        mapFragments.getMapAsync(this);
        // The icon URL is the session's image base path with the file name appended.
        Glide.with(MyDeliveryAddressEdit.this).load(SessionSave.getSession("image_path", MyDeliveryAddressEdit.this) + "currentLocation.png").into(mov_cur_loc);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mapppin = (ImageView) findViewById(R.id.mapppin);
        mov_cur_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentLocation();
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent passintent = new Intent(MyDeliveryAddressEdit.this, CustomerLocationSearchActivity.class);
                // The search screen's result comes back through onActivityResult.
                startActivityForResult(passintent, TaxiUtil.LocationResult);

            }
        });
        // Edit mode hides the manual-entry button and shows the edit title.
        if (!is_add) {
            ll_enter_loc.setVisibility(View.GONE);
            header_titleTxt.setText(NC.getResources().getString(R.string.edit_location));
        }
        ll_sav_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either coordinate being exactly 0 counts as no point chosen and shows the
                // invalid-address toast instead of opening the details screen.
                if (latitude != 0 && longitude != 0) {
                    Intent passintent = new Intent(MyDeliveryAddressEdit.this, MyDeliveryLocationDetailsAct.class);
                    Bundle basket = new Bundle();
                    basket.putBoolean("is_add", is_add);
                    basket.putBoolean("is_from", is_from);
                    basket.putString("address_id", address_id);
                    basket.putString("address_type", address_type);
                    // The address text is cleaned by getFormattedLocationAddress before it is
                    // sent.
                    basket.putString("customer_address", getFormattedLocationAddress(location_name));
                    basket.putString("make_default", customer_default);
                    basket.putString("notes", notes);
                    basket.putDouble("lattitude", latitude);
                    basket.putDouble("longitude", longitude);
                    passintent.putExtras(basket);
                    startActivity(passintent);
                } else {
                    CToast.ShowToast(MyDeliveryAddressEdit.this, NC.getResources().getString(R.string.invalid_address));
                }
            }
        });
        // Sends the same extras as the save button plus is_show_address, but with no coordinate
        // check, so it opens even at 0,0.
        ll_enter_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent passintent = new Intent(MyDeliveryAddressEdit.this, MyDeliveryLocationDetailsAct.class);
                Bundle basket = new Bundle();
                basket.putBoolean("is_add", is_add);
                basket.putBoolean("is_from", is_from);
                basket.putBoolean("is_show_address", true);
                basket.putString("address_id", address_id);
                basket.putString("address_type", address_type);
                basket.putString("customer_address", getFormattedLocationAddress(location_name));
                basket.putString("make_default", customer_default);
                basket.putString("notes", notes);
                basket.putDouble("lattitude", latitude);
                basket.putDouble("longitude", longitude);
                passintent.putExtras(basket);
                startActivity(passintent);
            }
        });
        // Looks up the address of the current map centre on request. If the map is not ready yet,
        // the exception from googleMap is caught and printed.
        layFetchLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStatus.isOnline(MyDeliveryAddressEdit.this)) {
                    try {
                        new GetAddressFromNearbySearchApi(MyDeliveryAddressEdit.this, googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Needs either location permission; without both it returns silently. It uses the last known
     * fix, which can be null, and then it only shows the enable-location toast.
     */
    @SuppressLint("MissingPermission")
    public void getCurrentLocation() {
        if (mFusedLocationClient != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        from_lat = location.getLatitude();
                        from_lng = location.getLongitude();
                        // The map moves only when neither coordinate of the fix is zero; south
                        // and west are negative.
                        if (from_lng != 0 && from_lat != 0) {
                            if (googleMap != null) {
                                LatLng latlon = new LatLng(from_lat, from_lng);
                                if (marker != null) {
                                    marker.remove();
                                }
                                // The camera moves first and the coordinates are then read back
                                // from its target, so they match what the idle listener reports.
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlon, Zoom));
                                latitude = googleMap.getCameraPosition().target.latitude;
                                longitude = googleMap.getCameraPosition().target.longitude;
                                if (NetworkStatus.isOnline(MyDeliveryAddressEdit.this)) {
                                    try {
                                        // The lookup is started here directly. A programmatic move
                                        // never calls setfetch_address, so the idle listener would
                                        // not look this point up.
                                        new GetAddressFromNearbySearchApi(MyDeliveryAddressEdit.this, latitude, longitude);
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(MyDeliveryAddressEdit.this, getString(R.string.location_enable), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        mapWrapperLayout.setVisibility(View.VISIBLE);
        try {
            // setMapStyle returns false when the style JSON fails to parse; that case, like a
            // missing resource, is only logged.
            if (!googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style))) {
                Log.e("mapstyle", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("mapstyle", "Can't find style. Error: ", e);
        }
        // 39 + 20 dp becomes pixels through getPixelsFromDp; at density 2.0 that is 59 × 2 + 0.5 =
        // 118.5, truncated to 118.
        mapWrapperLayout.init(googleMap, getPixelsFromDp(MyDeliveryAddressEdit.this, 39 + 20), false, null);
        // Add mode starts from the device location. Edit mode centres on the stored point and
        // shows the stored text without a network lookup.
        if (is_add) {
            getCurrentLocation();
        } else {
            if (latitude != 0 && longitude != 0) {
                LatLng latlon = new LatLng(latitude, longitude);
                if (marker != null) {
                    marker.remove();
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlon, Zoom));
                currentlocTxt.setText(getFormattedLocationAddress(location_name));
            }
        }
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onCameraIdle() {
                Log.e("camera", "==camera idle==" + googleMap.getCameraPosition().target);
                // Keeps latitude and longitude in step with the map centre after every pan, and
                // looks up the address of the new centre after a pan by the user.
                latitude = googleMap.getCameraPosition().target.latitude;
                longitude = googleMap.getCameraPosition().target.longitude;
                // The fetching text acts as a flag: only a user pan sets it, and a successful
                // lookup replaces it. A lookup that filled nothing leaves it, so the next idle
                // event tries again.
                if (currentlocTxt.getText().toString().equals(NC.getString(R.string.fetching_address)))
                    new GetAddressFromNearbySearchApi(MyDeliveryAddressEdit.this, latitude, longitude);
            }
        });
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only gestures clear the address; moves made by code or animations keep the
                // current label.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
                    setfetch_address();
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tapped marker is replaced and the new one kept, so a later search removes it.
                MyDeliveryAddressEdit.this.marker = googleMap.addMarker(new MarkerOptions().position(marker.getPosition()).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop_focus)).draggable(true));
                marker.remove();
                // Returning false lets the map also run its default marker-click handling.
                return false;
            }
        });
    }

    /**
     * Multiplies by screen density and adds 0.5 before the int cast to round to the nearest pixel;
     * e.g. 59 dp at 1.5 gives 88.5 + 0.5 = 89.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Clears location_name, so the details screen would get an empty address until a lookup fills
     * it, and sets the label that the idle listener checks.
     */
    public void setfetch_address() {
        location_name = "";
        currentlocTxt.setText(NC.getString(R.string.fetching_address));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String str_address = bundle.getString("param_result");
                    latitude = bundle.getDouble("lat");
                    longitude = bundle.getDouble("lng");
                    location_name = str_address;
                    currentlocTxt.setText(getFormattedLocationAddress(str_address));
                    LatLng latlon = new LatLng(latitude, longitude);
                    // The old marker goes first, so only the latest search result stays marked.
                    if (marker != null) {
                        marker.remove();
                    }
                    // If the result arrives before the map is ready, only the fields and label are
                    // updated.
                    if (googleMap != null) {
                        marker = googleMap.addMarker(new MarkerOptions().position(latlon).icon(BitmapDescriptorFactory.fromResource(R.drawable.droplocation)).draggable(true));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlon, Zoom));
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    // Strips "null" parts and empty separators left over from joined address pieces
    private String getFormattedLocationAddress(String str_address) {
        // E.g. "Cafe, null, Main St" becomes "Cafe, , Main St", then removing ", ," gives "Cafe
        // Main St".
        return str_address.replaceAll("null", "").replaceAll(", ,", "").replaceAll(",,", ",");
    }

    /**
     * Creating an instance sends the request, because all the work happens in the constructor; the
     * reply arrives in getResult. It queries places within 50 m of the point, in the session
     * language.
     */
    public class GetAddressFromNearbySearchApi implements APIResult {
        public GetAddressFromNearbySearchApi(Context mContext, double latitude, double longitude) {
            String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + latitude + "," + longitude + "&sensor=true&radius=50&language=" + SessionSave.getSession("Lang", MyDeliveryAddressEdit.this);
            try {
                JSONObject jsonObj = new JSONObject();
                // The request is wrapped in JSON and sent through the app's API service, which is
                // given "type=googleapis".
                jsonObj.put("google_api_url", url);
                jsonObj.put("device_type", "1");
                if (NetworkStatus.isOnline(MyDeliveryAddressEdit.this)) {
                    // The dialog is shown just before the request, so the closeDialog in getResult
                    // pairs with it; offline, neither happens and a toast is shown.
                    showDialog();
                    new APIService_Retrofit_JSON_NoProgress(MyDeliveryAddressEdit.this, this, jsonObj, false).execute("type=googleapis");
                } else {
                    Toast.makeText(MyDeliveryAddressEdit.this, getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String response) {
            closeDialog();
            // An empty reply falls back to reverse geocoding. It uses the activity's latitude and
            // longitude fields, not the constructor arguments, and these can differ if the map has
            // moved since.
            if (response != null && !response.trim().equalsIgnoreCase("")) {
                setPlacesLocation(response);
            } else {
                new ConvertLatLngToAddressApi(latitude, longitude);
            }
        }
    }

    /**
     * With two or more results it uses the second entry, otherwise the first. E.g. three results
     * give index 1 and the label "name @ vicinity". When the chosen entry lacks either key, or the
     * list is empty, it falls back to geocoding. A parse error is only printed and leaves the
     * label as it was.
     */
    public void setPlacesLocation(String response) {
        try {
            JSONObject jsonobj = new JSONObject("" + response);
            JSONArray jArray = jsonobj.getJSONArray("results");
            if (jArray.length() > 1) {
                if (jArray.getJSONObject(1).has("name") && jArray.getJSONObject(1).has("vicinity")) {
                    location_name = jArray.getJSONObject(1).getString("name") + " @ " + jArray.getJSONObject(1).getString("vicinity");
                    currentlocTxt.setText(getFormattedLocationAddress(location_name));
                } else {
                    new ConvertLatLngToAddressApi(latitude, longitude);
                }
            } else {
                if (jArray.length() != 0) {
                    if (jArray.getJSONObject(0).has("name") && jArray.getJSONObject(0).has("vicinity")) {
                        location_name = jArray.getJSONObject(0).getString("name") + " @ " + jArray.getJSONObject(0).getString("vicinity");
                        currentlocTxt.setText(getFormattedLocationAddress(location_name));
                    } else {
                        new ConvertLatLngToAddressApi(latitude, longitude);
                    }
                } else {
                    new ConvertLatLngToAddressApi(latitude, longitude);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Same pattern as the nearby search, but it asks the geocode endpoint for the point's address
     * in the session language.
     */
    public class ConvertLatLngToAddressApi implements APIResult {
        public ConvertLatLngToAddressApi(double latitude, double longitude) {
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false&language=" + SessionSave.getSession("Lang", MyDeliveryAddressEdit.this);
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("google_api_url", url);
                jsonObj.put("device_type", "1");
                if (NetworkStatus.isOnline(MyDeliveryAddressEdit.this)) {
                    showDialog();
                    new APIService_Retrofit_JSON(MyDeliveryAddressEdit.this, this, jsonObj, false).execute("type=googleapis");
                } else {
                    Toast.makeText(MyDeliveryAddressEdit.this, getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String response) {
            closeDialog();
            // An empty reply does nothing more, so the label keeps the fetching text and the next
            // idle event retries.
            if (response != null && !response.trim().equalsIgnoreCase("")) {
                setLocation(response);
            }
        }
    }

    /**
     * Takes the first result's formatted_address. An empty "results" array throws, and the toast
     * then depends on whether the device is online.
     */
    public void setLocation(String response) {
        try {
            JSONObject jsonobj = new JSONObject("" + response);
            JSONArray jArray = jsonobj.getJSONArray("results");
            location_name = jArray.getJSONObject(0).getString("formatted_address");
            currentlocTxt.setText(getFormattedLocationAddress(location_name));
        } catch (Exception e) {
            e.printStackTrace();
            if (!NetworkStatus.isOnline(MyDeliveryAddressEdit.this)) {
                Toast.makeText(MyDeliveryAddressEdit.this, getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MyDeliveryAddressEdit.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dismisses any dialog still held before making a new one, so back-to-back lookups leave one
     * dialog referenced. The dialog cannot be cancelled by the user, so only closeDialog removes
     * it. Nothing happens when offline.
     */
    public void showDialog() {
        try {
            if (NetworkStatus.isOnline(MyDeliveryAddressEdit.this)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                View layout = View.inflate(MyDeliveryAddressEdit.this, R.layout.progress_bar, null);
                progressDialog = new Dialog(MyDeliveryAddressEdit.this, R.style.dialogwinddow);
                progressDialog.setContentView(layout);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ImageView materialLoadingView = (ImageView) progressDialog.findViewById(R.id.giff);
                DrawableImageViewTarget imageViewTarget1 = new DrawableImageViewTarget(materialLoadingView);
                // The loading animation is a raw resource drawn into the dialog's image view by
                // Glide.
                Glide.with(this).load(R.raw.loading_anim2).into(imageViewTarget1);
                System.out.println("showing progress");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that is showing; any exception from dismissing is printed, not
     * thrown.
     */
    public void closeDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
