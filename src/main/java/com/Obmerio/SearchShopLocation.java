/*
 * Lets the user choose a place by panning a map beneath a fixed centre pin, then hands the chosen
 * address and coordinates back to the calling screen. Initialize reads the intent extras and wires
 * the buttons, and getMapAsync later delivers the map to onMapReady, which centres it on the
 * session's PLAT/PLNG position. Each time the camera comes to rest, the centre is stored in
 * latitude/longitude and a new Address_s task reverse-geocodes it, after any earlier task is
 * cancelled. Address_s tries the device Geocoder first and falls back to the web geocoding service
 * through convertLatLngtoAddressApi, whose JSON reply setLocation parses. currentlocTxt is the
 * shared address display: the done button returns its text with latitude/longitude, and a reply
 * from the search screen moves the map and replaces it.
 */
package com.Obmerio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.data.MapWrapperLayout;
import com.Obmerio.data.apiData.PlacesDetail;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.LocationSearchActivityNew;
import com.Obmerio.util.NC;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchShopLocation extends MainActivity implements OnMapReadyCallback
{
    /**
     * Null until onMapReady runs, so the checkbox, current-location button and onActivityResult
     * check it before use.
     */
    private GoogleMap googleMap;

    // satellite map toggle
    private boolean satellite_view;
    private CheckBox map_view_change;
    private TextView currentlocTxt;


    /**
     * The reverse-geocoding task started on the last camera idle, kept so the next idle can cancel
     * it before starting another.
     */
    private Address_s address;


    /**
     * Centre of the camera, refreshed on every camera idle and on a search-screen reply; this pair
     * is what the done button returns and what the search screen receives.
     */
    private double latitude;
    private double longitude;

    /**
     * Zoom level used for every camera move in this class.
     */
    private float Zoom = 16;
    private ImageView mov_cur_loc;
    private LinearLayout lay_pick_search;
    /**
     * From the "ispickup" extra, defaulting to true; it decides whether the search screen opens in
     * pickup ("P") or drop ("D") mode.
     */
    private boolean ispickup;
    private SupportMapFragment mapFragments;
    private TextView hint_txt;
    private String hintTxt;
    private String titleTxt;
    private Marker marker;


    private LinearLayout leftIconLay;
    private String drop_address;
    private LinearLayout doneLay;
    private ImageView mapppin;
    private MapWrapperLayout mapWrapperLayout;
    @Override
    public void Initialize()
    {

        if(getIntent()!=null)
        {
            ispickup=getIntent().getBooleanExtra("ispickup",true);
            titleTxt=getIntent().getStringExtra("titleTxt");
            hintTxt=getIntent().getStringExtra("hintTxt");
            // Initial text for currentlocTxt; it goes through getFormattedLocationAddress, which
            // calls replaceAll on it, so the caller has to supply "param_result".
            drop_address=getIntent().getStringExtra("param_result");
        }

        leftIconLay=(LinearLayout)findViewById(R.id.leftIconLay);
        leftIconLay.setVisibility(View.VISIBLE);
        leftIconLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        mapWrapperLayout=(MapWrapperLayout)findViewById(R.id.map_relative_layout);
        currentlocTxt=(TextView)findViewById(R.id.currentlocTxt);
        hint_txt=(TextView)findViewById(R.id.hint_txt);
        lay_pick_search=(LinearLayout)findViewById(R.id.lay_pick_search);
        doneLay=(LinearLayout)findViewById(R.id.doneLay);
        map_view_change=(CheckBox)findViewById(R.id.map_view_change);
        mov_cur_loc=(ImageView)findViewById(R.id.mov_cur_loc);

        mapFragments = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady; until then googleMap stays null.
        mapFragments.getMapAsync(this);
        hint_txt.setText(hintTxt);
        // The current-location icon comes from the image path stored in the session with a fixed
        // file name appended.
        Glide.with(this)
                .load(SessionSave.getSession("image_path",SearchShopLocation.this)+"currentLocation.png")
                .into(mov_cur_loc);
        // Checked selects the hybrid satellite map and unchecked the normal map; if the map is not
        // ready yet only satellite_view is recorded.
        map_view_change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                satellite_view = b;
                if (googleMap != null && satellite_view)
                {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                else if (googleMap != null)
                {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        currentlocTxt.setText(getFormattedLocationAddress(drop_address));
            mapppin=(ImageView) findViewById(R.id.mapppin);
        // The pin shows the drop icon only when the title equals the drop_loc string, ignoring
        // case; any other title gets the pickup icon.
        if(titleTxt.equalsIgnoreCase(getResources().getString(R.string.drop_loc)))
        {
            mapppin.setImageResource(R.drawable.droplocation);
        }
        else
        {
            mapppin.setImageResource(R.drawable.pickuplocation);
        }
        mov_cur_loc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // PLAT and PLNG are parsed with Double.valueOf, so those session entries have to
                // hold numeric text.
                LatLng latLng=new LatLng(Double.valueOf(SessionSave.getSession("PLAT", SearchShopLocation.this)),
                        Double.valueOf(SessionSave.getSession("PLNG", SearchShopLocation.this)));
                if (googleMap != null && SearchShopLocation.this != null ) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Zoom));
                }
            }
        });
        // The search bar starts hidden; when clicked it opens the search screen with the current
        // centre and the displayed address.
        lay_pick_search.setVisibility(View.GONE);
        lay_pick_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Bundle data = new Bundle();
                Intent locationSearch = new Intent(SearchShopLocation.this, LocationSearchActivityNew.class);
                // Drop mode sends the PlacesDetail as the intent extra "drop_obj" and sets
                // onlyDrop, while pickup mode puts it in the bundle as "pickup_obj"; the reply
                // comes back in onActivityResult.
                if (!ispickup)
                {
                    data.putBoolean("onlyDrop",true);
                    data.putString("type", "D");
                    PlacesDetail placesDetail=new PlacesDetail();
                    placesDetail.setLatitude(latitude);
                    placesDetail.setLongtitute(longitude);
                    placesDetail.setLocation_name(currentlocTxt.getText().toString());
                    locationSearch.putExtra("drop_obj",placesDetail);
                }

                else
                {
                    data.putString("type", "P");
                    PlacesDetail placesDetail=new PlacesDetail();
                    placesDetail.setLatitude(latitude);
                    placesDetail.setLongtitute(longitude);
                    placesDetail.setLocation_name(currentlocTxt.getText().toString());
                    data.putParcelable("pickup_obj", placesDetail);
                }
                data.putBoolean("onlyPickup",ispickup);
                locationSearch.putExtras(data);
                startActivityForResult(locationSearch, TaxiUtil.LocationResult);
            }
        });
        // Copies the chosen centre into TaxiUtil's static Latitude/Longitude and returns the shown
        // text plus lat/lng with RESULT_OK; set_for_pickup is always false from this screen.
        doneLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TaxiUtil.Latitude = latitude;
                TaxiUtil.Longitude = longitude;
                Bundle data = new Bundle();
                data.putString("param_result", currentlocTxt.getText().toString());
                data.putDouble("lat", latitude);
                data.putDouble("lng", longitude);
                data.putBoolean("set_for_pickup", false);
                Intent returnIntent = new Intent();
                returnIntent.putExtras(data);
                SearchShopLocation.this.setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    public int setLayout()
    {
        return R.layout.search_map_location_two;
    }





    @Override
    public void onMapReady(GoogleMap googleMap){


        this.googleMap = googleMap;
        // The map container is made visible only once a map exists to show in it.
        mapWrapperLayout.setVisibility(View.VISIBLE);
        try
        {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));

            // setMapStyle returns false when the JSON cannot be applied; the map then keeps its
            // default style.
            if (!success) {
                Log.e("mapstyle", "Style parsing failed.");
            }
        }
        catch (Resources.NotFoundException e) {
            Log.e("mapstyle", "Can't find style. Error: ", e);
        }
        LatLng latLng = new LatLng(
                Double.valueOf(SessionSave.getSession("PLAT",SearchShopLocation.this)),
                Double.valueOf(SessionSave.getSession("PLNG",SearchShopLocation.this)));
        // 59 dp is converted to pixels for the wrapper; at density 2.0 this gives (int)(59*2+0.5)
        // = 118.
        mapWrapperLayout.init(this.googleMap,getPixelsFromDp(this,59f),false,null);
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Zoom));

        // Seeds the selection straight after moveCamera, so done returns a position even if no
        // camera-idle event has fired yet.
        latitude = this.googleMap.getCameraPosition().target.latitude;
        longitude = this.googleMap.getCameraPosition().target.longitude;

        // When the camera stops, the centre becomes the selection and, if the device is online, it
        // is reverse-geocoded; cancelling the previous AsyncTask means that task skips
        // onPostExecute and cannot overwrite the newer address.
        this.googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener()
        {
            @Override
            public void onCameraIdle()
            {
                Log.e("camera","==camera idle=="+SearchShopLocation.this.googleMap.getCameraPosition().target);
                latitude = SearchShopLocation.this.googleMap.getCameraPosition().target.latitude;
                longitude = SearchShopLocation.this.googleMap.getCameraPosition().target.longitude;

                if(NetworkStatus.isOnline(SearchShopLocation.this))
                {
                    try
                    {
                        // Cancelling the older lookup before starting a new one is what stops an
                        // earlier, slower result from replacing the address for the current
                        // centre.
                        if (address != null)
                        {
                            address.cancel(true);
                        }
                        Log.e("Location_address","onCameraChange: ca");
                        address = new Address_s(SearchShopLocation.this, new LatLng(
                                SearchShopLocation.this.googleMap.getCameraPosition().target.latitude,
                                SearchShopLocation.this.googleMap.getCameraPosition().target.longitude));
                        address.execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // As soon as the camera starts moving, the address text switches to the fetching
        // placeholder until the idle lookup replaces it.
        this.googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener()
        {
            @Override
            public void onCameraMoveStarted(int i)
            {
                setfetch_address();
            }
        });
        // Tapping a marker adds a new draggable drop_focus marker at the same position; returning
        // false lets the map's default marker handling run as well.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                MarkerOptions markerOptions=new MarkerOptions();
                markerOptions.position(marker.getPosition()).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop_focus)).draggable(true);
                googleMap.addMarker(markerOptions);
                return  false;
            }
        });

    }




    /**
     * Scales dp by screen density and rounds to the nearest pixel by adding 0.5 before truncating;
     * for example, 10 dp at density 1.5 gives (int)15.5 = 15.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reverse-geocodes one position off the UI thread; the text is built in the Address field, and
     * onPostExecute reads that field rather than its result argument.
     */
    public class Address_s extends AsyncTask<String, String, String>
    {
        Geocoder geocoder;
        String Address = "";
        List<Address> addresses = null;
        public Context mContext;
        private double latitude;
        private double longitude;
        LatLng mPosition;

        public Address_s(Context context, LatLng position)
        {
            this.mContext = context;
            this.mPosition = position;
            this.latitude = mPosition.latitude;
            this.longitude = mPosition.longitude;
            geocoder = new Geocoder(mContext, Locale.getDefault());
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Clears the "notes" session entry before every lookup.
            SessionSave.saveSession("notes", "", mContext);
        }
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                System.out.println("address size11:" + latitude + "%$#" + longitude);
                if (Geocoder.isPresent())
                {
                    System.out.println("address size:!" + latitude + "%$#" + longitude);
                    // Up to three matches are requested, but only the first one is used.
                    addresses = geocoder.getFromLocation(latitude, longitude, 3);
                    System.out.println("address size:@" + addresses.size());
                    // With no matches, the web service is asked instead and Address stays empty
                    // here.
                    if (addresses.size() == 0) {
                        new convertLatLngtoAddressApi(mContext, latitude, longitude);
                    } else {
                        System.out.println("address size:@@" + addresses.size());
                        // The loop bound is inclusive of getMaxAddressLineIndex; lines "A" and "B"
                        // build "A, B, ", which the trim below turns into "A, B".
                        for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                            Address += addresses.get(0).getAddressLine(i) + ", ";
                        }
                        // Drops the trailing ", " left by the loop; the length check keeps an
                        // empty Address from going negative.
                        if (Address.length() > 0) {
                            Address = Address.substring(0, Address.length() - 2);
                        }
                    }
                } else {
                    System.out.println("address size:@V" + addresses.size());
                    // Without a platform geocoder, the web service is used when online; otherwise
                    // the placeholder text is shown.
                    if (NetworkStatus.isOnline(mContext)) {
                        new convertLatLngtoAddressApi(mContext, latitude, longitude);
                    } else {
                        // Views change on the main thread only.
                        runOnUiThread(SearchShopLocation.this::setfetch_address);
                    }
                }
            } catch (Exception e) {
                // Any geocoder failure takes the same route: the web service when online,
                // otherwise the placeholder.
                e.printStackTrace();
                System.out.println("address size:@#");
                if (NetworkStatus.isOnline(mContext)) {
                    new convertLatLngtoAddressApi(mContext, latitude, longitude);
                } else {
                    setfetch_address();
                }
            }
            return Address;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (SearchShopLocation.this != null)
            {
                // The shared TaxiUtil.pAddress receives the text even when it is empty.
                TaxiUtil.pAddress = "" + Address;
                // An empty result starts the web lookup when online, otherwise it shows the
                // placeholder.
                if (Address.length() != 0) {
                    currentlocTxt.setText(getFormattedLocationAddress(Address));
                }
                else
                {
                    if (NetworkStatus.isOnline(mContext)) {
                        new convertLatLngtoAddressApi(mContext, latitude, longitude);
                    } else {
                        // Views change on the main thread only.
                        runOnUiThread(SearchShopLocation.this::setfetch_address);
                    }
                }
            }
        }

        /**
         * Shows the formatted_address of the first entry in the geocoding JSON "results" array;
         * any parse failure, including an empty array, shows a toast (try again when online, check
         * connection when offline) followed by the placeholder.
         */
        public void setLocation(String result) {
            try {

                JSONObject Json  = new JSONObject(result + "");
                JSONArray resultArray = Json.getJSONArray("results");
                JSONObject firstResult = resultArray.getJSONObject(0);
                currentlocTxt.setText(getFormattedLocationAddress(firstResult.getString("formatted_address")));
            } catch (Exception e) {
                e.printStackTrace();
                if (mContext != null) {
                    if (NetworkStatus.isOnline(mContext)) {
                        Toast.makeText(mContext, mContext.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                    setfetch_address();
                }
            }

        }

        /**
         * Merely constructing this class sends the request; the service then calls getResult back
         * with the reply.
         */
        public class convertLatLngtoAddressApi implements APIResult {
            public convertLatLngtoAddressApi(Context mContext, double latitude, double longitude) {
                // The position is sent as "latitude,longitude" in the latlng parameter.
                String s = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+ latitude + "," + longitude + "&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
                APIService_Retrofit_JSON mAsync = new APIService_Retrofit_JSON(mContext, this, null, true, s, true);
                mAsync.execute();
            }

            @Override
            public void getResult(boolean isSuccess, String result) {
                System.out.println("____SDD____3d_" + result + "SSS" + isSuccess);
                // A null or blank reply is ignored, so the current text stays as it is.
                if (result != null && !result.trim().equalsIgnoreCase("")) {
                    setLocation(result);
                }
            }
        }
    }

    /**
     * Shared placeholder used while moving and after failed lookups.
     */
    public void setfetch_address() {
        currentlocTxt.setText(NC.getString(R.string.fetching_address));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(data != null) {
                Bundle mBundle = data.getExtras();
                String param_result = mBundle.getString("param_result");
                latitude = mBundle.getDouble("lat");
                longitude = mBundle.getDouble("lng");
                currentlocTxt.setText(getFormattedLocationAddress(param_result));
                LatLng latLng = new LatLng(latitude, longitude);
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Zoom));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Strips the literal text "null", then ", ," and collapses ",," to ","; for example "12 Main
     * St, null, City" becomes "12 Main St, , City" and then "12 Main St City". The argument must
     * not be null.
     */
    private String getFormattedLocationAddress(String address) {
        return address.replaceAll("null", "").replaceAll(", ,", "").replaceAll(",,", ",");
    }
}
