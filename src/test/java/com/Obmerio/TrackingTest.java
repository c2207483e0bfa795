/*
 * Follows a customer's order after it is placed: opening it from the orders list, watching the
 * driver on the tracking screen while the backend moves the trip through pickup, arrival and
 * delivery, the background service that opens the receipt, and the receipt's rating and sharing
 * actions. Before each test, start signs in user 1, sets the currency to "IQD " and grants
 * CALL_PHONE. Each test then builds a real screen and advances the trip with backend.driverStep,
 * waiting on shown text or map state. Trip 2 is the order still under way and trip 3 the one that
 * gets delivered. The receipt helper builds a receipt screen from a fixed fare message.
 */
package com.Obmerio;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Obmerio.features.CustomRatingBar;
import com.Obmerio.service.GetPassengerUpdate;
import com.Obmerio.util.SessionSave;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.Obmerio.DeliveryHomeTest.dialogMessage;
import static com.Obmerio.DeliveryHomeTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept from Backends.start so tests can move trips forward with driverStep and read stored
     * tables with stateOf.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backends.start();
        DeliveryHomeTest.signIn(app, "1");
        SessionSave.saveSession("Currency", "IQD ", app);
        // CALL_PHONE is granted here so that callsTheDriverAndTheShop can reach its dial intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
    }

    /** Opens the first order of a status tab in the customer's orders and returns what it starts. */
    private Intent openOrder(int tab) throws Exception {
        DeliveryServicesAct home = Robolectric.buildActivity(DeliveryServicesAct.class).setup().get();
        home.findViewById(R.id.txt_past_booking_r).performClick();
        // The orders list gets an adapter only after its first load, so the status tabs are
        // clicked only once that has happened.
        Backends.waitFor(() -> ((RecyclerView) home.findViewById(R.id.order_recyclerView)).getAdapter() != null);
        // findViewHolderForAdapterPosition finds nothing in a list that has not been laid out,
        // hence laidOut before clicking the tab at index tab.
        laidOut(home.findViewById(R.id.rv_booking_status)).findViewHolderForAdapterPosition(tab).itemView.performClick();
        String status = String.valueOf(tab);
        // The screen's travel_status is compared with the tab index as text (tab 1 waits for "1"),
        // and exactly one order must be listed so that position 0 is that order.
        Backends.waitFor(() -> status.equals(home.travel_status) && laidOut(home.findViewById(R.id.order_recyclerView)).getAdapter().getItemCount() == 1);
        laidOut(home.findViewById(R.id.order_recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Whatever the order tap started: tracking for the tab under way, the detail screen for
        // the delivered tab.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tracksAnOrderFromPendingToPickedToDelivered() throws Exception {
        // Tab 1 holds trip 2; opening it stores trip_id and starts the GetPassengerUpdate service
        // as well as the tracking screen.
        Intent tracking = openOrder(1);
        assertEquals(OnGoingActCustomer.class.getName(), tracking.getComponent().getClassName());
        assertEquals("2", SessionSave.getSession("trip_id", app));
        assertEquals(GetPassengerUpdate.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        OnGoingActCustomer screen = Robolectric.buildActivity(OnGoingActCustomer.class, tracking).setup().get();
        Backends.waitFor(() -> text(screen, R.id.tv_driver_name).equals("Hassan Driver"));
        assertEquals(app.getString(R.string.driver_info) + "-2", text(screen, R.id.tv_info));
        Backends.waitFor(() -> text(screen, R.id.tv_pickup).equals(app.getString(R.string.pending_pickup)));
        // The map behind the tracking screen, read back to check the routes and markers it draws.
        GoogleMap map = MapsTest.mapOf(screen);
        // Heading to the shop: the driver's route to the pickup is drawn in red.
        Backends.waitFor(() -> map.getPolylines().stream().anyMatch(line -> line.getColor() == android.graphics.Color.RED));
        // The shop to the drop, in the colour asked for.
        Backends.waitFor(() -> map.getPolylines().stream().anyMatch(line -> line.getColor() == android.graphics.Color.TRANSPARENT));

        // The trip is first marked picked up and then given a driver position, after which the
        // status reads picked and the map has at least two markers.
        backend.driverStep("2", "pickup", null);
        backend.driverStep("2", "at", "33.3100,44.4000");
        Backends.waitFor(() -> text(screen, R.id.tv_pickup).equals(app.getString(R.string.picked)));
        Backends.waitFor(() -> map.getMarkers().size() >= 2);

        // Arrival shows waiting for payment; delivery then reveals the home button and the
        // delivered text.
        backend.driverStep("2", "arrive", null);
        Backends.waitFor(() -> text(screen, R.id.tv_status).equals(app.getString(R.string.waiting_for_payment)));
        backend.driverStep("2", "deliver", null);
        Backends.waitFor(() -> screen.findViewById(R.id.tv_btn_home).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.delievered), text(screen, R.id.tv_expected));
    }

    @Test
    public void theWatcherOpensTheReceiptWhenTheTripIsDelivered() throws Exception {
        SessionSave.saveSession("trip_id", "3", app);
        // The watcher is started only after trip_id 3 is in the session, the trip whose delivery
        // the test triggers below, and it gets one start command with start id 1.
        ServiceController<GetPassengerUpdate> watcher = Robolectric.buildService(GetPassengerUpdate.class).create().startCommand(0, 1);
        // Half a second lets an early poll answer while trip 3 is still undelivered, and idling
        // the main looper runs that reply, which must start nothing.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        backend.driverStep("3", "deliver", null);
        // A one-slot array lets the waiting lambda keep the intent it found, since
        // getNextStartedActivity consumes it.
        Intent[] receipt = new Intent[1];
        Backends.waitFor(() -> (receipt[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ReceiptAct.class.getName(), receipt[0].getComponent().getClassName());
        // The Message extra carries the trip as JSON text, so substring checks find the fare and
        // pickup in it.
        assertTrue(receipt[0].getStringExtra("Message").contains("\"fare\":\"2500\""));
        assertTrue(receipt[0].getStringExtra("Message").contains("\"pickup\":\"10 Street 1, Baghdad\""));
        assertEquals("3", SessionSave.getSession("Pass_Tripid", app));
        // The watcher is destroyed before the receipt screen is built from the intent it started.
        watcher.destroy();
        // The shop to the drop: 5.68 km, 11 minutes at 30 km/h.
        ReceiptAct screen = Robolectric.buildActivity(ReceiptAct.class, receipt[0]).setup().get();
        Backends.waitFor(() -> text(screen, R.id.tv_drivername).length() > 0);
        assertEquals("5.68", text(screen, R.id.actdistanceTxt));
        // 5.68 km at 30 km/h is 5.68 / 30 × 60 = 11.36 minutes, shown as 11.
        assertEquals("11 " + app.getString(R.string.mins), text(screen, R.id.min_value));
        assertEquals("Cash on delivery", text(screen, R.id.Paymenttype));
    }

    @Test
    public void callsTheDriverAndTheShop() throws Exception {
        // Built straight from an intent carrying trip_id 2, without going through the orders list.
        OnGoingActCustomer screen = Robolectric.buildActivity(OnGoingActCustomer.class, new Intent().putExtra("trip_id", "2")).setup().get();
        Backends.waitFor(() -> text(screen, R.id.tv_driver_name).equals("Hassan Driver"));
        screen.findViewById(R.id.tv_call_driver).performClick();
        // Calling the driver shows a confirm dialog; its success button starts an intent whose
        // data is a tel: URI with the driver's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals("tel:7703000001", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.tv_call_shop).performClick();
        // The shop call first shows its own alert text, then the same confirm button dials the
        // shop.
        assertEquals(app.getString(R.string.call_shop_alert_msg), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals("tel:7702000001", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * The driver drives north. The screen is closed first, so its polling stops and only these
     * updates, through its own moveCameraToDriverLoc, move the marker: the second and fourth come
     * during a five-second animation, the last after one has ended.
     */
    static void theDriversMarkerOnlyGoesForward(org.robolectric.android.controller.ActivityController<?> screen, GoogleMap map,
                                                java.util.function.BiConsumer<Double, Double> update) throws Exception {
        // Taken through pause, stop and destroy in lifecycle order before any update is sent.
        screen.pause().stop().destroy();
        // An answer to a poll sent before the close is let in first.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Six positions 0.002 degrees of latitude apart heading north, all on longitude 44.4.
        double[] north = {33.320, 33.322, 33.324, 33.326, 33.328, 33.330};
        // Pause after each update in seconds, run as that many quarter-second looper steps (2.5
        // gives 10, 6 gives 24), so the updates land at 0, 2.5, 7.5, 10, 15 and 21 seconds and the
        // run ends at 27.
        double[] secondsToNext = {2.5, 5, 2.5, 5, 6, 6};
        double last = 0;
        for (int i = 0; i < north.length; i++) {
            update.accept(north[i], 44.4);
            for (int quarter = 0; quarter < secondsToNext[i] * 4; quarter++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                // Only markers with the scooter icon count; the northmost one's latitude is taken,
                // or 0 while none is shown.
                double at = map.getMarkers().stream().filter(m -> m.getIcon() != null && m.getIcon().resourceId == R.drawable.scooter)
                        .mapToDouble(m -> m.getPosition().latitude).max().orElse(0);
                // At every quarter-second the marker may stay put or move north but never south;
                // the 1e-9 allows for rounding in interpolated positions.
                assertTrue("went back from " + last + " to " + at, at >= last - 1e-9);
                last = at;
            }
        }
        // By the end the marker must have reached at least the fifth position, 33.328.
        assertTrue("stopped at " + last, last >= north[4] - 1e-9);
    }

    @Test
    public void theDriversMarkerFollowsHimForwardAndATripWithoutADropStillShowsTheShop() throws Exception {
        org.robolectric.android.controller.ActivityController<OnGoingActCustomer> controller =
                Robolectric.buildActivity(OnGoingActCustomer.class, new Intent().putExtra("trip_id", "2")).setup();
        OnGoingActCustomer screen = controller.get();
        Backends.waitFor(() -> text(screen, R.id.tv_driver_name).equals("Hassan Driver"));
        GoogleMap map = MapsTest.mapOf(screen);
        // Called directly with the middle two arguments empty; the map must still carry a marker
        // with the store_marker icon.
        screen.driverlocation("33.3100", "44.3700", "", "", "33.3100", "44.3700");
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getIcon().resourceId == R.drawable.store_marker));
        // moveCameraToDriverLoc is passed as the update callback, so every step north goes through
        // the screen's own marker code.
        theDriversMarkerOnlyGoesForward(controller, map, screen::moveCameraToDriverLoc);
    }

    @Test
    public void anUnknownTripClosesTheTrackingScreen() throws Exception {
        OnGoingActCustomer screen = Robolectric.buildActivity(OnGoingActCustomer.class, new Intent().putExtra("trip_id", "99")).setup().get();
        // Trip 99 is unknown to the backend; the screen closes itself and leaves a toast.
        Backends.waitFor(screen::isFinishing);
        assertEquals("Trip not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeliveredOrderShowsItsDetail() throws Exception {
        // Tab 3 lists a delivered order, which opens OrderDetailActivity with type "passenger"
        // instead of tracking.
        Intent detail = openOrder(3);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("passenger", detail.getStringExtra("type"));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // The loading view turning GONE marks that the detail request has answered and filled the
        // fields.
        Backends.waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("Omar's Shop", text(screen, R.id.shop_name));
        assertEquals("2 x Samoon", text(screen, R.id.order_decs));
        assertEquals("52 Karrada Dakhil St, Baghdad", text(screen, R.id.droplocEdt));
        // The shop owner's amount row stays hidden on this customer view.
        assertEquals(View.GONE, screen.findViewById(R.id.lay_shop_owner_amount).getVisibility());
    }

    /**
     * Marks trip 3 delivered, saves it as both trip_id and Pass_Tripid, and builds ReceiptAct from
     * a fixed Message JSON. It returns only once the driver name has been filled in.
     */
    private ReceiptAct receipt() throws Exception {
        backend.driverStep("3", "deliver", null);
        SessionSave.saveSession("trip_id", "3", app);
        SessionSave.saveSession("Pass_Tripid", "3", app);
        String message = "{\"trip_id\":\"3\",\"pickup\":\"52 Karrada Dakhil St, Baghdad\",\"fare\":\"2500\",\"base_fare\":\"2000\",\"waiting_fare\":\"0\","
                + "\"used_wallet_amount\":\"0\",\"paid_amount\":\"2500\",\"nightfare\":\"0\",\"eveningfare\":\"0\",\"promotion\":\"0\",\"tax\":\"0\","
                + "\"minutes_fare\":\"0\",\"payment_type\":\"Cash\"}";
        ReceiptAct screen = Robolectric.buildActivity(ReceiptAct.class, new Intent().putExtra("Message", message)).setup().get();
        Backends.waitFor(() -> text(screen, R.id.tv_drivername).length() > 0);
        return screen;
    }

    @Test
    public void theReceiptShowsTheFaresAndTheTrip() throws Exception {
        ReceiptAct screen = receipt();
        // Amounts are the session currency "IQD " followed by the value from the message.
        assertEquals("IQD 2500", text(screen, R.id.fare_amt));
        assertEquals("IQD 2000", text(screen, R.id.BaseFare));
        assertTrue(text(screen, R.id.tv_drivername).contains("Hassan Driver"));
        // The pickup shown differs from the one in the Message extra, so this field is filled from
        // the backend's trip, not the extra.
        assertEquals("10 Street 1, Baghdad", text(screen, R.id.pickuplocTxt));
    }

    @Test
    public void ratingWithoutStarsOrCommentIsRefusedAndWithStarsOffersAFavourite() throws Exception {
        ReceiptAct screen = receipt();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submit).getVisibility());
        // Submitting with no stars and no comment is refused with the no_info toast.
        screen.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.no_info), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.comment)).setText("Quick and kind");
        ((CustomRatingBar) screen.findViewById(R.id.ratingBar_receipt)).setRating(4);
        // Setting the rating after the comment is enough to send it with no further click, and the
        // thanks dialog follows.
        Backends.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogMessage().startsWith("Thanks for rating"));
        assertTrue(backend.stateOf("bookings").contains("\"ratings\":\"4.0\""));
        assertTrue(backend.stateOf("bookings").contains("\"comments\":\"Quick and kind\""));
        // Accepting the thanks dialog saves the trip as a favourite with location type P3;
        // accepting that dialog then starts the hub.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Backends.waitFor(() -> dialogMessage().equals("The trip was saved as a favourite"));
        assertTrue(backend.stateOf("favourite_trips").contains("\"p_fav_locationtype\":\"P3\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals(MainHomeFragmentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesByFacebookSmsAndMailAndTwitterWithoutTheAppShowsItsToast() throws Exception {
        ReceiptAct screen = receipt();
        // share3 sends an SMS intent, share4 a mail chooser, share2 only shows a toast here, and
        // share1 opens Facebook's activity with the store link.
        screen.findViewById(R.id.share3).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").startsWith(SessionSave.getSession("TellfrdMsg", app)));
        screen.findViewById(R.id.share4).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        screen.findViewById(R.id.share2).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        screen.findViewById(R.id.share1).performClick();
        Intent facebook = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(facebook.getExtras().toString().contains("link=https://play.google.com/store/apps/details?id=com.Obmerio"));
        // A device with no SMS app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.share3).performClick();
        assertEquals(app.getString(R.string.there_is_no_sms_app_installed), ShadowToast.getTextOfLatestToast());
    }
}
