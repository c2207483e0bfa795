/*
 * Ties each hub entry to its screen and, on every resume, shows sign-in or sign-out, and the shop
 * entry, according to the session. It shows any alert handed in at launch or through onNewIntent.
 * Once location permission is held, it reads the last known position, saves it in the session, and
 * sends it in a "type=googleapis" request whose first geocoding result becomes
 * Current_location_Address. The screen adds itself to TaxiUtil.mActivitylist in Initialize() and
 * removes itself in onDestroy().
 */
package com.Obmerio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.Obmerio.fragments.FavouriteFrag;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;

import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import com.google.android.gms.location.LocationServices;

import org.json.JSONObject;

/**
 * The hub: one entry to each part of the app. It shows the message that a screen or a push hands
 * on in the extras "alert_message" and "alert_title", and hosts fragments in R.id.mainFrag.
 */
public class MainHomeFragmentActivity extends MainActivity {
    /**
     * Checked in onRequestPermissionsResult, so only this screen's own location request leads to
     * locate().
     */
    private static final int LOCATION_REQUEST = 102;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.main_home_lay;
    }

    @Override
    public void Initialize() {
        TaxiUtil.mActivitylist.add(this);
        findViewById(R.id.leftIconTxt).setVisibility(View.INVISIBLE);
        ((android.widget.TextView) findViewById(R.id.header_titleTxt)).setText(NC.getString(R.string.taxiname));
        open(R.id.hub_delivery, DeliveryServicesAct.class);
        open(R.id.hub_addresses, MyDeliveryAddress.class);
        open(R.id.hub_my_shop, ShopOwenMain.class);
        open(R.id.hub_become_shop, BecomeAShopAct.class);
        open(R.id.hub_wallet, WalletDetectAct.class);
        open(R.id.hub_notifications, com.Obmerio.notifications.NotificationAct.class);
        findViewById(R.id.hub_popular).setOnClickListener(v -> showPopularPlaces());
        open(R.id.hub_language, LanguageAct.class);
        open(R.id.hub_accountkit, Accountkit_HomeActivity.class);
        open(R.id.hub_signin, LoginAct.class);
        findViewById(R.id.hub_signout).setOnClickListener(v -> {
            try {
                // The session's Id goes in the body of the passenger logout request.
                new TaxiUtil.Logout("type=passenger_logout", this, new JSONObject().put("id", SessionSave.getSession("Id", this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Extras are read here on a fresh start and again in onNewIntent while the hub is already
        // running. "goto" = "favdriv" opens the popular places straight away.
        showExtras(getIntent());
        if ("favdriv".equals(getIntent().getStringExtra("goto")))
            showPopularPlaces();
        // Either locates at once or asks first. After a grant, locate() runs from the permission
        // callback; a denial leaves any stored location as it was.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locate();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission was requested. An empty
        // results array does nothing.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            locate();
    }

    /** Keeps where the user is (PLAT/PLNG, LastKnownLat/Lng) and its address for the other screens. */
    @SuppressWarnings("MissingPermission")
    private void locate() {
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, (Location location) -> {
            // getLastLocation may yield null; then nothing is saved and no address is looked up.
            if (location == null)
                return;
            String lat = String.valueOf(location.getLatitude()), lng = String.valueOf(location.getLongitude());
            SessionSave.saveSession("PLAT", lat, this);
            SessionSave.saveSession("PLNG", lng, this);
            SessionSave.saveSession("LastKnownLat", lat, this);
            SessionSave.saveSession("LastKnownLng", lng, this);
            try {
                // The geocoding URL carries "lat,lng" and the session's Lang as its language
                // parameter, so the address comes back in the chosen language.
                JSONObject json = new JSONObject().put("google_api_url", "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                        + lat + "," + lng + "&sensor=false&language=" + SessionSave.getSession("Lang", this));
                new APIService_Retrofit_JSON_NoProgress(this, (isSuccess, result) -> {
                    try {
                        // Keeps the formatted_address of the first result. An empty results array
                        // or a non-JSON reply throws here and leaves the previous address in
                        // place.
                        SessionSave.saveSession("Current_location_Address", new JSONObject(result).getJSONArray("results")
                                .getJSONObject(0).getString("formatted_address"), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, json, false).execute("type=googleapis");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from sign-in or sign-out updates the entries. An
        // empty Id counts as signed out, and an empty shop_id hides the shop entry.
        boolean signedIn = !SessionSave.getSession("Id", this).equals("");
        findViewById(R.id.hub_signin).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.hub_signout).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        findViewById(R.id.hub_my_shop).setVisibility(SessionSave.getSession("shop_id", this).equals("") ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see the newest extras.
        setIntent(intent);
        showExtras(intent);
        if ("favdriv".equals(intent.getStringExtra("goto")))
            showPopularPlaces();
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    /** The popular places and favourites, in mainFrag. */
    private void showPopularPlaces() {
        // replace removes whatever fragment mainFrag held, so opening it twice still leaves a
        // single copy.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFrag, new FavouriteFrag()).commit();
    }

    private void open(int entry, final Class<?> screen) {
        // The class is captured per entry, so each view opens its own screen, with no extras.
        findViewById(entry).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    private void showExtras(Intent intent) {
        String message = intent.getStringExtra("alert_message");
        // A missing or empty alert_message shows nothing. A message without alert_title gets the
        // default title.
        if (message != null && !message.isEmpty()) {
            String title = intent.getStringExtra("alert_title");
            alert_view(this, title == null ? NC.getString(R.string.message) : title, message, NC.getString(R.string.ok), "");
        }
    }
}
