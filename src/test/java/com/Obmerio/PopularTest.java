/*
 * Exercises the popular-places list opened from MainHomeFragmentActivity. It covers listing with
 * favourite hearts, filtering by label, favouriting and rating, the guest sign-up prompt, opening
 * the booking screen from a place, and picking a drop point on a map. Before each test the session
 * gets a position as PLAT and PLNG and a currency prefix that later shows on fares.
 * hubWithPlaces() opens the hub's popular tab and returns once the list holds three places. row()
 * and heart() read laid-out rows through list(). Every test but the guest one signs in as user "1"
 * first.
 */
package com.Obmerio;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Obmerio.fragments.BookTaxiNewFrag;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.Obmerio.DeliveryHomeTest.dialogMessage;
import static com.Obmerio.DeliveryHomeTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopularTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backends.start();
        // PLAT and PLNG are stored as strings. The no-position test later blanks them after the
        // list has loaded.
        SessionSave.saveSession("PLAT", "33.30", app);
        SessionSave.saveSession("PLNG", "44.36", app);
        // The trailing space matters: fares are checked to start with exactly "IQD ".
        SessionSave.saveSession("Currency", "IQD ", app);
    }

    private MainHomeFragmentActivity hubWithPlaces() throws Exception {
        MainHomeFragmentActivity hub = Robolectric.buildActivity(MainHomeFragmentActivity.class).setup().get();
        hub.findViewById(R.id.hub_popular).performClick();
        // Idling runs the fragment change posted by the click before the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The null check covers the moment before an adapter is set. Three is the number of places
        // the backend returns here.
        Backends.waitFor(() -> list(hub).getAdapter() != null && list(hub).getAdapter().getCount() == 3);
        return hub;
    }

    /**
     * The ListView is laid out 3000 tall so all three rows exist as children. getChildAt() counts
     * visible children, which match adapter positions only while the list is unscrolled.
     */
    private static ListView list(MainHomeFragmentActivity hub) {
        ListView list = hub.findViewById(R.id.popular_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static View row(MainHomeFragmentActivity hub, int i) {
        return list(hub).getChildAt(i);
    }

    /**
     * getCreatedFromResId gives the drawable resource the icon came from. That is what lets rows
     * be compared against heart_focus and heart_unfocus.
     */
    private static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.fav_icon_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsPopularPlacesWithFavouritesAndFiltersByLabel() throws Exception {
        DeliveryHomeTest.signIn(app, "1");
        MainHomeFragmentActivity hub = hubWithPlaces();
        assertEquals("Al Mansour Mall", ((TextView) row(hub, 0).findViewById(R.id.drop_placeTxt)).getText().toString());
        assertEquals(R.drawable.heart_focus, heart(row(hub, 0)));
        assertEquals("10% off", ((TextView) row(hub, 2).findViewById(R.id.txt_discount_amt)).getText().toString());
        ((EditText) hub.findViewById(R.id.popular_filter)).setText("AIR");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list(hub).getAdapter().getCount());
        assertEquals("Airport", ((TextView) row(hub, 0).findViewById(R.id.popular_head_Txt)).getText().toString());
    }

    @Test
    public void favouritesAndUnfavouritesAndRatesAPlace() throws Exception {
        DeliveryHomeTest.signIn(app, "1");
        MainHomeFragmentActivity hub = hubWithPlaces();
        // Each tap on the heart flips it and shows a toast. Both are waited on because the change
        // arrives after the click returns.
        row(hub, 1).findViewById(R.id.fav_icon_img).performClick();
        Backends.waitFor(() -> "Baghdad Railway Station was added to your favourites".equals(ShadowToast.getTextOfLatestToast()));
        Backends.waitFor(() -> heart(row(hub, 1)) == R.drawable.heart_focus);
        row(hub, 1).findViewById(R.id.fav_icon_img).performClick();
        Backends.waitFor(() -> "Baghdad Railway Station was removed from your favourites".equals(ShadowToast.getTextOfLatestToast()));
        Backends.waitFor(() -> heart(row(hub, 1)) == R.drawable.heart_unfocus);

        row(hub, 1).findViewById(R.id.rating_text).performClick();
        ((android.widget.RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Backends.waitFor(() -> "Thanks for rating Baghdad Railway Station".equals(ShadowToast.getTextOfLatestToast()));
        Backends.waitFor(() -> "3.5".equals(((TextView) row(hub, 1).findViewById(R.id.rating_text)).getText().toString()));
    }

    @Test
    public void aGuestIsAskedToSignUpToKeepAFavourite() throws Exception {
        MainHomeFragmentActivity hub = hubWithPlaces();
        // Guests get no Book button. Confirming the sign-up dialog starts RegisterNewAct with
        // from_booking "1".
        assertEquals(View.GONE, row(hub, 0).findViewById(R.id.BookBtn).getVisibility());
        row(hub, 0).findViewById(R.id.fav_icon_img).performClick();
        assertEquals(app.getString(R.string.guest_user_sign_up_msg), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Intent signUp = shadowOf(hub).getNextStartedActivity();
        assertEquals(RegisterNewAct.class.getName(), signUp.getComponent().getClassName());
        assertEquals("1", signUp.getStringExtra("from_booking"));
    }

    @Test
    public void bookingAPlaceShowsTheModelsWithCountFareAndTheEstimateNote() throws Exception {
        DeliveryHomeTest.signIn(app, "1");
        MainHomeFragmentActivity hub = hubWithPlaces();
        row(hub, 2).findViewById(R.id.BookBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The third row's Book button swaps BookTaxiNewFrag into mainFrag and puts the place name
        // in the drop field.
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.mainFrag) instanceof BookTaxiNewFrag);
        assertEquals("Baghdad Airport", ((TextView) hub.findViewById(R.id.droplocTxt)).getText().toString());
        RecyclerView models = hub.findViewById(R.id.model_list);
        // laidOut() is applied on every read because the model list rebinds after data and after
        // clicks.
        Backends.waitFor(() -> laidOut(models).getAdapter().getItemCount() == 2);
        // Two scooter drivers; one is on order 2.
        assertEquals("1", ((TextView) laidOut(models).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_no_availablecars)).getText().toString());
        // The second model hides its count until its card is tapped. The holder is then fetched
        // again rather than reused, so the checks see the row as bound after the tap.
        View car = laidOut(models).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, car.findViewById(R.id.tv_no_availablecars).getVisibility());
        car.findViewById(R.id.cv_car_model).performClick();
        car = laidOut(models).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, car.findViewById(R.id.tv_no_availablecars).getVisibility());
        assertEquals("0", ((TextView) car.findViewById(R.id.tv_no_availablecars)).getText().toString());
        assertTrue(((TextView) car.findViewById(R.id.pickup_approx_fare)).getText().toString().startsWith("IQD "));
        // The info icon opens the estimate note in the shared message dialog.
        car.findViewById(R.id.referralinfo).performClick();
        assertEquals(app.getString(R.string.estimate_text), dialogMessage());
    }

    @Test
    public void withNoKnownPositionBookingStillOpensTheBookingScreen() throws Exception {
        DeliveryHomeTest.signIn(app, "1");
        MainHomeFragmentActivity hub = hubWithPlaces();
        // Blanking the stored position after the list is loaded checks that booking still reaches
        // BookTaxiNewFrag when PLAT and PLNG hold empty strings rather than numbers.
        SessionSave.saveSession("PLAT", "", app);
        SessionSave.saveSession("PLNG", "", app);
        row(hub, 2).findViewById(R.id.BookBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.mainFrag) instanceof BookTaxiNewFrag);
    }

    /** The drop picker from the booking screen, with its map moved to the given point, then Done. */
    private Intent pick(Intent drop, double lat, double lng) throws Exception {
        // These are static fields and keep their values between calls within a test. Setting them
        // before the picker is built places its map at the given point.
        TaxiUtil.Latitude = lat;
        TaxiUtil.Longitude = lng;
        SearchMapLocation picker = Robolectric.buildActivity(SearchMapLocation.class, drop).setup().get();
        MapsTest.mapOf(picker);
        // The real sleep plus two seconds of idled looper time let time-based work started by the
        // map run before Done is tapped.
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        picker.findViewById(R.id.doneLay).performClick();
        Backends.waitFor(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(lat, result.getDoubleExtra("lat", 0), 1e-6);
        // The default of true means a missing extra fails too. A drop pick must carry
        // set_for_pickup as false.
        assertTrue(!result.getBooleanExtra("set_for_pickup", true));
        return result;
    }

    @Test
    public void theDropPickerReturnsThePlaceAtTheMapsCentre() throws Exception {
        SessionSave.saveSession("LastKnownLat", "33.30", app);
        SessionSave.saveSession("LastKnownLng", "44.36", app);
        SessionSave.saveSession("android_google_api_key", "stand-in-maps-key", app);
        DeliveryHomeTest.signIn(app, "1");
        MainHomeFragmentActivity hub = hubWithPlaces();
        row(hub, 2).findViewById(R.id.BookBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        hub.findViewById(R.id.droplocTxt).performClick();
        Intent drop = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchMapLocation.class.getName(), drop.getComponent().getClassName());
        // A point on a named place returns the name and the address joined by a comma. The regex
        // allows spaces on either side of that comma.
        assertTrue(pick(drop, 33.3152, 44.3661).getStringExtra("param_result").matches("Al Mansour Mall\\s*,\\s*14 Ramadan St, Baghdad"));
        // No named place within 50 m: the nearest street address, or the nearest place's details.
        assertEquals("52 Karrada Dakhil St, Baghdad", pick(drop, 33.3040, 44.4215).getStringExtra("param_result"));
        // This point is about 90 m north and 85 m east of the first pick, roughly 120 m away. That
        // is beyond 50 m, so the result is the nearest place's details in "name ,address" form.
        // The pick above is also about 115 m from its street address.
        assertEquals("Al Mansour Mall ,14 Ramadan St, Baghdad", pick(drop, 33.3160, 44.3670).getStringExtra("param_result"));
    }
}
