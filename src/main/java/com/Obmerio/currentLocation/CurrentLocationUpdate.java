/*
 * Gets the device position through the fused location provider and turns it into readable address
 * text for a GetLocationUpdate listener. getCurrentlocation checks permission, asks for coarse
 * access when it is missing, and hands the last known fix to the listener. It then builds the
 * periodic request and callback that startLocationUpdates registers and stopLocationUpdates
 * removes. Each last known fix also starts a reverse-geocode call through the app's JSON service,
 * whose reply setLocation turns into address text, using the Places client for results that are
 * not street addresses.
 */
package com.Obmerio.currentLocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.Obmerio.DeliveryServicesAct;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.SessionSave;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentLocationUpdate {

    private FusedLocationProviderClient fusedLocationClient;
    private PlacesClient placesClient;
    DeliveryServicesAct context;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    int MY_PERMISSIONS_REQUEST = 101;

    /**
     * Place id of the last lookup; because it starts empty, the first result that is not a street
     * address always triggers a fetch.
     */
    private String places_ID = "";
    private GetLocationUpdate getLocationUpdate;

    public CurrentLocationUpdate(DeliveryServicesAct context, GetLocationUpdate getLocationUpdate) {
        this.context = context;
        this.getLocationUpdate = getLocationUpdate;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // The Places SDK has to be initialized with an API key, read here from the saved session,
        // before createClient can return a client.
        Places.initialize(context, SessionSave.getSession("android_google_api_key",context));
        placesClient = Places.createClient(context);
    }

    @SuppressLint("MissingPermission")
    public void getCurrentlocation() {

        // The request is asynchronous, so on a first call without any location permission the
        // check below still fails and the method returns without building the update request.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(context,
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (fusedLocationClient != null) {
                @SuppressLint("MissingPermission") Task<Location> task = fusedLocationClient.getLastLocation();
                // Passing the activity ties the listener to its lifecycle; a null location, such
                // as when no fix is cached, produces no callback and no address lookup.
                task.addOnSuccessListener(context, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            getLocationUpdate.currentLocation(location);
                            new ConvertLatLngtoAddressApi(context, location.getLatitude(), location.getLongitude());
                        }
                    }
                });
            } else Log.e("fusedLocationClient", "getCurrentlocation: Null");
        } else {
            Log.e("fusedLocationClient", "failed: ");
            return;
        }

        // Only reached when permission was present, so locationRequest and locationCallback stay
        // null until a call gets this far.
        getFrequentLocationUpdate();
    }

    /**
     * Only builds the request and callback; nothing arrives until startLocationUpdates registers
     * them. Fixes are asked for every 10 seconds but may come every 5.
     */
    public void getFrequentLocationUpdate() {

        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    Log.e("locationResult", "failed: ");
                    return;
                }

                for (Location location : locationResult.getLocations()) {
                    getLocationUpdate.updateLocation(location);
                }
            }
        };

    }

    /**
     * Needs getFrequentLocationUpdate to have run first so the request and callback exist; returns
     * silently when neither fine nor coarse permission is held.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);

        }

    }

    public void stopLocationUpdates() {
        Log.e("stopLocationUpdates", "stopLocationUpdates: ");
        // Has no effect if updates were never set up, for example when it is called before
        // getCurrentlocation.
        if (locationCallback != null) {
            Log.e("stopLocationUpdates", "stopLocationUpdates: stopped");
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }


    /**
     * Sends one reverse-geocode request on construction; the service passes the raw JSON reply
     * back to getResult.
     */
    public class ConvertLatLngtoAddressApi implements APIResult {

        public ConvertLatLngtoAddressApi(Context context, double lat, double lng) {

            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=false&language=" + SessionSave.getSession("Lang", CurrentLocationUpdate.this.context);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("google_api_url", url);
                jsonObject.put("device_type", "1");
                APIService_Retrofit_JSON api = new APIService_Retrofit_JSON(CurrentLocationUpdate.this.context, this, jsonObject, false);
                api.execute("type=googleapis");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // isSuccess is not checked, so any non-blank reply reaches setLocation, while a null
            // or blank reply is dropped.
            if (result != null && !result.trim().equalsIgnoreCase("")) {
                setLocation(result);
            }
        }
    }

    /**
     * A parse failure, such as an empty results array or a missing types key, is caught and
     * printed, and the listener gets nothing.
     */
    public void setLocation(String result) {
        try {
            if (context != null) {

                JSONObject jsonObjectGoogle = new JSONObject("" + result);
                JSONArray resultsArray = jsonObjectGoogle.getJSONArray("results");

                // always take the first result; if its types don't contain "street_address", look it up by place id
                JSONObject json = resultsArray.getJSONObject(0);
                JSONArray jsonArray = json.getJSONArray("types");
                // This is a substring test on the array's JSON text, so any type name containing
                // street_address counts as a match.
                boolean isPlaceID = !jsonArray.toString().contains("street_address");

                if (placesClient != null) {

                    if (isPlaceID) {
                        // place id changed, fetch its name and address
                        if (!places_ID.equalsIgnoreCase(json.getString("place_id"))) {
                            places_ID = json.getString("place_id"); // set it new one to current variable

                            // Specify the fields to return.
                            final List<Place.Field> placeFields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                            // Construct a request object, passing the place ID and fields array.
                            final FetchPlaceRequest request = FetchPlaceRequest.builder(places_ID, placeFields).build();

                            // The fetch is asynchronous; only on success does the listener get the
                            // name and address joined as name, " @ ", address.
                            placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                                final Place place = response.getPlace();
                                getLocationUpdate.addressDetails(place.getName()+" @ "+place.getAddress());
                            });
                        }

                    } else {
                        // street address, use formatted_address directly
                        getLocationUpdate.addressDetails(json.getString("formatted_address"));
                    }
                } else {
                    getLocationUpdate.addressDetails(json.getString("formatted_address"));
                }
                // Runs after every branch, so formatted_address always reaches the listener; in
                // the street-address and no-client branches the same text arrives twice.
                getLocationUpdate.addressDetails(json.getString("formatted_address"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentLocation gets the one-off last known fix, updateLocation each periodic fix, and
     * addressDetails the resolved text.
     */
    public interface GetLocationUpdate {
        void currentLocation(Location location);

        void updateLocation(Location location);

        void addressDetails(String address);

    }

}
