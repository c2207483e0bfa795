/*
 * Checks the map-based address screens and the current-location helper under Robolectric. Before
 * each test, location permissions are granted and a Maps API key is saved in the session. fix()
 * plants a last known GPS location in the shadow LocationManager, so it is called before the
 * activity that should see that point is built. mapOf() fetches the GoogleMap from a screen's
 * SupportMapFragment through getMapAsync. The tests cover adding an address at the current fix,
 * editing a stored address and dropping a searched place on the map, and turning a fix into an
 * address string.
 */
package com.Obmerio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.Obmerio.currentLocation.CurrentLocationUpdate;
import com.Obmerio.util.SessionSave;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Backends.start();
        SessionSave.saveSession("android_google_api_key", "stand-in-maps-key", app);
        // Both fine and coarse location are granted on the shadow application, so the screens'
        // location permission checks pass.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Replaces the GPS provider's last known location and stamps it with the current clock.
     * Calling it again between activities, as the first test does, moves screens built later to
     * the new point.
     */
    static void fix(Context app, double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static GoogleMap mapOf(android.support.v4.app.FragmentActivity screen) throws Exception {
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array is used because the lambda can only write through an effectively
        // final local. Slot 0 holds the map handed to the callback.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        // The callback need not run during getMapAsync, so the map is returned only once the slot
        // is non-null.
        Backends.waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void addingAnAddressCentresTheMapOnTheFixAndNamesThePlace() throws Exception {
        fix(app, 33.3031, 44.4209);
        Intent intent = new Intent().putExtra("is_add", true);
        // With is_add true the screen centres on the planted fix and names the place as "name @
        // address".
        MyDeliveryAddressEdit edit = Robolectric.buildActivity(MyDeliveryAddressEdit.class, intent).setup().get();
        TextView place = edit.findViewById(R.id.currentlocTxt);
        Backends.waitFor(() -> place.getText().toString().startsWith("Karrada Home"));
        assertEquals("Karrada Home @ 52 Karrada Dakhil St, Baghdad", place.getText().toString());
        GoogleMap map = mapOf(edit);
        assertEquals(new LatLng(33.3031, 44.4209), map.getCameraPosition().target);
        assertTrue(map.getCameraPosition().zoom > 10);
        // South of the equator and west of Greenwich.
        fix(app, -34.6037, -58.3816);
        MyDeliveryAddressEdit south = Robolectric.buildActivity(MyDeliveryAddressEdit.class, intent).setup().get();
        GoogleMap southMap = mapOf(south);
        // Negative latitude and longitude must come through unchanged. The camera target is waited
        // on rather than asserted at once.
        Backends.waitFor(() -> new LatLng(-34.6037, -58.3816).equals(southMap.getCameraPosition().target));
    }

    @Test
    public void editingAnAddressCentresTheMapOnItAndASearchedPlaceGetsADropMarker() throws Exception {
        // In edit mode the screen centres on the coordinate extras and shows customer_address in
        // the location text.
        Intent intent = new Intent().putExtra("is_add", false).putExtra("lattitude", 33.329).putExtra("longitude", 44.456)
                .putExtra("customer_address", "7 Rubaie St, Zayouna, Baghdad").putExtra("address_id", "2");
        MyDeliveryAddressEdit edit = Robolectric.buildActivity(MyDeliveryAddressEdit.class, intent).setup().get();
        GoogleMap map = mapOf(edit);
        Backends.waitFor(() -> new LatLng(33.329, 44.456).equals(map.getCameraPosition().target));
        assertEquals("7 Rubaie St, Zayouna, Baghdad", ((TextView) edit.findViewById(R.id.currentlocTxt)).getText().toString());

        edit.findViewById(R.id.ll_search).performClick();
        // Tapping the search bar must start CustomerLocationSearchActivity for a result.
        // receiveResult then feeds back param_result, lat and lng, the same keys the search test
        // reads from LocationSearchActivityNew.
        org.robolectric.shadows.ShadowActivity.IntentForResult search = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CustomerLocationSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        org.robolectric.Shadows.shadowOf(edit).receiveResult(search.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("param_result", "Tahrir Square, Baghdad").putExtra("lat", 33.334).putExtra("lng", 44.404));
        // The returned point gets exactly one marker, drawn with droplocation, and the camera
        // moves onto it.
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(33.334, 44.404), map.getMarkers().get(0).getPosition());
        assertEquals(R.drawable.droplocation, map.getMarkers().get(0).getIcon().resourceId);
        assertEquals(new LatLng(33.334, 44.404), map.getCameraPosition().target);
    }

    @Test
    public void theCurrentLocationIsReverseGeocodedForStreetAndOtherPlaces() throws Exception {
        DeliveryServicesAct home = Robolectric.buildActivity(DeliveryServicesAct.class).setup().get();
        List<String> addresses = new ArrayList<>();
        List<Location> fixes = new ArrayList<>();
        // The listener collects each fix and each address string. updateLocation does nothing
        // because only the first fix and its address are checked.
        CurrentLocationUpdate.GetLocationUpdate listener = new CurrentLocationUpdate.GetLocationUpdate() {
            @Override
            public void currentLocation(Location location) {
                fixes.add(location);
            }

            @Override
            public void updateLocation(Location location) {
            }

            @Override
            public void addressDetails(String address) {
                addresses.add(address);
            }
        };
        // A street address is used as it is.
        fix(app, 33.3031, 44.4209);
        // getCurrentlocation reports the fix through currentLocation and the text through
        // addressDetails, which fill the two lists read below.
        new CurrentLocationUpdate(home, listener).getCurrentlocation();
        Backends.waitFor(() -> !addresses.isEmpty());
        assertEquals(33.3031, fixes.get(0).getLatitude(), 1e-9);
        assertEquals("52 Karrada Dakhil St, Baghdad", addresses.get(0));
        // Another place is named through Places.
        addresses.clear();
        fix(app, 33.3152, 44.3661);
        new CurrentLocationUpdate(home, listener).getCurrentlocation();
        // The check uses contains, so other address strings reported for this fix do not fail the
        // test.
        Backends.waitFor(() -> addresses.contains("Al Mansour Mall @ 14 Ramadan St, Baghdad"));
    }
}
