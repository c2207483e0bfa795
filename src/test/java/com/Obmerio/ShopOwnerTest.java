/*
 * Drives the shop-owner screens under Robolectric against a backend started before each test. It
 * covers the order list by status tab with paging, adding an order and the form's checks,
 * dispatching and cancelling, tracking and order detail, the language switch and the drawer's
 * links. start writes a shop-owner session into SessionSave so ShopOwenMain loads as shop 11;
 * tests call shopOwner again to change shop before building the next screen. Helpers build the
 * screens and hand conditions to Backends.waitFor so assertions run only after replies have
 * reached the views, and several tests read the stored bookings through backend.stateOf to check
 * what the app sent.
 */
package com.Obmerio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;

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
public class ShopOwnerTest {
    /**
     * Application context used for the session writes and for the string lookups in the
     * assertions.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void start() throws Exception {
        // A fresh backend for each test; the row counts and order numbers asserted below come from
        // its starting data, which the tests change as they go.
        backend = Backends.start();
        // Shop 11 is the default; tests for other shops call shopOwner again before building a
        // screen.
        shopOwner("11");
        // Granted up front so the tel: intent checked in cancelsACreatedOrderAndCallsTheBuyer can
        // be started without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
    }

    /**
     * Writes the session keys the shop screens read; only shop_id differs between calls, so call
     * it before myShop for the new screen to read the new shop.
     */
    private void shopOwner(String shopId) {
        SessionSave.saveSession("Id", "2", app);
        SessionSave.saveSession("shop_id", shopId, app);
        SessionSave.saveSession("ProfileName", "Omar Shopowner", app);
        SessionSave.saveSession("ProfileImage", "http://127.0.0.1:8107/public/images/user2.png", app);
        // The trailing space belongs to the prefix and matches the "IQD 2750.0" total asserted in
        // the confirm dialog.
        SessionSave.saveSession("Currency", "IQD ", app);
        SessionSave.saveSession("Lang", "en", app);
    }

    /**
     * Counts the booking list's items through its adapter and returns 0 while no adapter is set,
     * so waits can check it before the first reply arrives.
     */
    private static int rows(ShopOwenMain shop) {
        RecyclerView list = shop.findViewById(R.id.rv_booking_list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Builds ShopOwenMain through setup and then waits until rows load or the no-data view shows,
     * so it returns for shops with and without orders.
     */
    private ShopOwenMain myShop() throws Exception {
        ShopOwenMain shop = Robolectric.buildActivity(ShopOwenMain.class).setup().get();
        Backends.waitFor(() -> rows(shop) > 0 || shop.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        return shop;
    }

    /**
     * Clicks the status tab at adapter position tab, then waits until the screen's travel_status
     * equals that position as text and rows have loaded, so it suits only tabs that hold orders.
     */
    private static void tab(ShopOwenMain shop, int tab) throws Exception {
        laidOut(shop.findViewById(R.id.rv_booking_status)).findViewHolderForAdapterPosition(tab).itemView.performClick();
        Backends.waitFor(() -> String.valueOf(tab).equals(shop.travel_status) && rows(shop) > 0);
    }

    /**
     * Item view at position i; findViewHolderForAdapterPosition returns null for positions that
     * are not laid out, so i must be on screen.
     */
    private static View row(ShopOwenMain shop, int i) {
        return laidOut(shop.findViewById(R.id.rv_booking_list)).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void ordersByStatusWithPaging() throws Exception {
        ShopOwenMain shop = myShop();
        // The first page holds five rows, with order 6 at the top.
        assertEquals(5, rows(shop));
        assertTrue(((TextView) row(shop, 0).findViewById(R.id.tv_order_no)).getText().toString().endsWith(" 6"));
        RecyclerView list = shop.findViewById(R.id.rv_booking_list);
        // Measuring and laying out the list at 1000 by 300 gives it a viewport, so the large
        // scroll reaches the end and the next page loads, taking the rows from 5 to 7.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        list.scrollBy(0, 100000);
        Backends.waitFor(() -> rows(shop) == 7);
        // Tab 3 holds one order, and its row shows the shop owner's amount.
        tab(shop, 3);
        assertEquals(1, rows(shop));
        assertEquals(View.VISIBLE, row(shop, 0).findViewById(R.id.tv_shop_owner_amt).getVisibility());
    }

    @Test
    public void addingAnOrderIsRefusedOnHoldAndWithoutADeliveryFee() throws Exception {
        // Shop 10 is refused with the on-hold toast, and shop 12 with the delivery-charge toast.
        shopOwner("10");
        ShopOwenMain onHold = myShop();
        onHold.findViewById(R.id.add_order_btn).performClick();
        assertEquals(app.getString(R.string.shop_hold_msg), ShadowToast.getTextOfLatestToast());
        shopOwner("12");
        ShopOwenMain noFee = myShop();
        // The click sits inside the condition, so each check clicks again until the latest toast
        // is the delivery-charge message.
        Backends.waitFor(() -> {
            noFee.findViewById(R.id.add_order_btn).performClick();
            return app.getString(R.string.update_delivery_charge).equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /**
     * Opens AddOrderAct with the intent the shop started, waits until the delivery fee is filled
     * or any dialog shows, then drains the main looper so queued UI work has run before the test
     * types.
     */
    private AddOrderAct addOrder() throws Exception {
        ShopOwenMain shop = myShop();
        shop.findViewById(R.id.add_order_btn).performClick();
        Intent add = shadowOf(shop).getNextStartedActivity();
        assertEquals(AddOrderAct.class.getName(), add.getComponent().getClassName());
        AddOrderAct order = Robolectric.buildActivity(AddOrderAct.class, add).setup().get();
        Backends.waitFor(() -> ((TextView) order.findViewById(R.id.tv_delivery_fee)).getText().length() > 0
                || !ShadowDialog.getShownDialogs().isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return order;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Types a phone and moves focus to the name field; the focus change, not a tick click, starts
     * the lookup that callers then wait on.
     */
    private void lookUp(AddOrderAct order, String phone) {
        type(order, R.id.et_phone, phone);
        order.findViewById(R.id.et_name).requestFocus();
    }

    @Test
    public void addsAnOrderForAKnownBuyerAndWaitsForADriver() throws Exception {
        AddOrderAct order = addOrder();
        // The tick beside the phone looks the buyer up.
        type(order, R.id.et_phone, "7701000001");
        // The tick appears once a phone is typed.
        assertEquals(View.VISIBLE, order.findViewById(R.id.img_tick_icon).getVisibility());
        order.findViewById(R.id.img_tick_icon).performClick();
        Backends.waitFor(() -> ((EditText) order.findViewById(R.id.et_name)).getText().toString().equals("Sara Customer"));
        order.findViewById(R.id.tv_delivery_address).performClick();
        // The address picker is a dialog list, and item 0 is the buyer's first saved address.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
        shadowOf(list).performItemClick(0);
        assertEquals("52 Karrada Dakhil St, Baghdad", ((TextView) order.findViewById(R.id.tv_delivery_address)).getText().toString());
        type(order, R.id.et_description, "3 x Samoon");
        type(order, R.id.et_order_total, "750");
        order.findViewById(R.id.btn_place_order).performClick();
        // Waits until the confirm button is in the latest dialog and not in the form, meaning the
        // summary dialog has opened.
        Backends.waitFor(() -> order.findViewById(R.id.btn_confirm) == null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        // 2750.0 is the 750 typed plus 2000 more, shown after the session's currency prefix.
        assertEquals("IQD 2750.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_total_price)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // A one-element array lets the lambda keep the intent it found, because captured locals
        // must be effectively final.
        Intent[] waiting = new Intent[1];
        Backends.waitFor(() -> (waiting[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals(ContinousRequestShop.class.getName(), waiting[0].getComponent().getClassName());
        String trip = SessionSave.getSession("shop_trip_id", app);
        // The stored booking carries the trip id saved in the session, travel_status 0 and shop
        // 11.
        assertTrue(backend.stateOf("bookings").contains("\"passengers_log_id\":\"" + trip + "\",\"travel_status\":\"0\",\"shop_id\":\"11\""));

        ContinousRequestShop wait = Robolectric.buildActivity(ContinousRequestShop.class, waiting[0]).setup().get();
        // Sleeps and idles so background replies are delivered, then checks that the waiting
        // screen has not moved on before a driver accepts.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(wait).getNextStartedActivity());
        // A driver accepts while the screen waits; at the end of the wait it goes back with his name.
        backend.driverStep(trip, "accept", null);
        // Advancing the main looper 91 seconds takes it past the screen's wait; the screen then
        // opens ShopOwenMain with the acceptance message.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
        Intent[] back = new Intent[1];
        Backends.waitFor(() -> (back[0] = shadowOf(wait).getNextStartedActivity()) != null);
        assertEquals(ShopOwenMain.class.getName(), back[0].getComponent().getClassName());
        assertEquals("Driver Hassan Driver accepted order " + trip, back[0].getStringExtra("alert_message"));
    }

    @Test
    public void theOrderFormChecksThePhoneTheBuyerAndTheDeliveryArea() throws Exception {
        AddOrderAct order = addOrder();
        order.findViewById(R.id.btn_place_order).performClick();
        assertEquals(app.getString(R.string.enter_mobile), ShadowToast.getTextOfLatestToast());
        // A five-digit number passes the empty check but fails the format check.
        type(order, R.id.et_phone, "77010");
        order.findViewById(R.id.btn_place_order).performClick();
        assertEquals(app.getString(R.string.mobile_no_regx), ShadowToast.getTextOfLatestToast());
        // A number nobody has: the owner confirms a new buyer and types the address.
        lookUp(order, "7709999999");
        Backends.waitFor(() -> dialogMessage().startsWith("No customer has this number"));
        // Confirming accepts a new buyer; the name is then typed by hand, and the address comes
        // from the search screen instead of a saved list.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        type(order, R.id.et_name, "Nadia");
        order.findViewById(R.id.tv_delivery_address).performClick();
        // The address click starts CustomerLocationSearchActivity for a result, and receiveResult
        // answers it with a place name and coordinates.
        org.robolectric.shadows.ShadowActivity.IntentForResult search = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(CustomerLocationSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // Far outside the shop's delivery radius.
        shadowOf(order).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("param_result", "Basra")
                .putExtra("lat", 30.5).putExtra("lng", 47.8));
        type(order, R.id.et_description, "Rice");
        type(order, R.id.et_order_total, "9000");
        order.findViewById(R.id.btn_place_order).performClick();
        // Placing the order shows the delivery-area dialog instead of reaching the confirm step.
        Backends.waitFor(() -> dialogMessage().contains("outside the shop's delivery area"));
    }

    /** The buyer's first address, rice for the given total, then Place order. */
    private static void placeRiceForTheBuyer(AddOrderAct order, String total) {
        order.findViewById(R.id.tv_delivery_address).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mylistview)).performItemClick(0);
        type(order, R.id.et_description, "Rice");
        type(order, R.id.et_order_total, total);
        order.findViewById(R.id.btn_place_order).performClick();
    }

    @Test
    public void aKnownBuyerFoundAfterANewOneIsBookedAsKnownAndATotalThatIsNoNumberIsRefused() throws Exception {
        AddOrderAct order = addOrder();
        lookUp(order, "7709999999");
        Backends.waitFor(() -> dialogMessage().startsWith("No customer has this number"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // A known number and a tick click after the new-buyer prompt was accepted still find the
        // saved buyer.
        type(order, R.id.et_phone, "7701000001");
        order.findViewById(R.id.img_tick_icon).performClick();
        Backends.waitFor(() -> ((EditText) order.findViewById(R.id.et_name)).getText().toString().equals("Sara Customer"));
        // A lone dot is not a number, so placing the order shows the invalid-total toast.
        placeRiceForTheBuyer(order, ".");
        Backends.waitFor(() -> app.getString(R.string.invalid_order_total).equals(ShadowToast.getTextOfLatestToast()));
        type(order, R.id.et_order_total, "9000");
        order.findViewById(R.id.btn_place_order).performClick();
        Backends.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backends.waitFor(() -> shadowOf(order).getNextStartedActivity() != null);
        // Only the new booking says whether its buyer is new.
        assertTrue(backend.stateOf("bookings").contains("\"is_new_customer\":\"false\""));
        assertEquals(false, backend.stateOf("bookings").contains("\"is_new_customer\":\"true\""));
    }

    @Test
    public void bookingLaterGoesBackWithTheMessage() throws Exception {
        AddOrderAct order = addOrder();
        lookUp(order, "7701000001");
        Backends.waitFor(() -> ((EditText) order.findViewById(R.id.et_name)).getText().toString().equals("Sara Customer"));
        placeRiceForTheBuyer(order, "9000");
        Backends.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // Opens the booking-type chooser; item 1 is booking later.
        confirm.findViewById(R.id.ll_booking_type).performClick();
        ListView types = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The chooser's list is measured and laid out so its item views exist for
        // performItemClick.
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        shadowOf(types).performItemClick(1);
        confirm.findViewById(R.id.btn_confirm).performClick();
        Intent[] back = new Intent[1];
        Backends.waitFor(() -> (back[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals(ShopOwenMain.class.getName(), back[0].getComponent().getClassName());
        // The shop's first interval: half an hour from now.
        String booked = back[0].getStringExtra("alert_message");
        // The message ends with " for " and a time in d-M-yyyy h:mm:ss a; adding 5 to the index
        // skips the five characters of " for ".
        java.util.Date at = new java.text.SimpleDateFormat("d-M-yyyy h:mm:ss a", java.util.Locale.US).parse(booked.substring(booked.indexOf(" for ") + 5));
        // Integer division truncates, so a time exactly 30 minutes ahead can read 29 by the time
        // the check runs, and the range accepts both.
        long minutes = (at.getTime() - System.currentTimeMillis()) / 60000;
        assertTrue(booked, minutes >= 29 && minutes <= 30);
    }

    @Test
    public void dispatchesACreatedOrderAndTheWaitCanBeCancelled() throws Exception {
        ShopOwenMain shop = myShop();
        // Assigning row 0, which is order 6, first asks for confirmation with the dispatch
        // message.
        row(shop, 0).findViewById(R.id.tv_assign).performClick();
        assertEquals(app.getString(R.string.dispatch_trip), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Intent[] waiting = new Intent[1];
        Backends.waitFor(() -> (waiting[0] = shadowOf(shop).getNextStartedActivity()) != null);
        assertEquals(ContinousRequestShop.class.getName(), waiting[0].getComponent().getClassName());
        // The dispatched order's id is saved as shop_trip_id for the waiting screen.
        assertEquals("6", SessionSave.getSession("shop_trip_id", app));
        // The controller is kept so this first waiting screen can be paused, stopped and destroyed
        // later.
        org.robolectric.android.controller.ActivityController<ContinousRequestShop> first = Robolectric.buildActivity(ContinousRequestShop.class, waiting[0]).setup();
        ContinousRequestShop wait = first.get();
        // Cancelling the wait returns to ShopOwenMain, and a toast says the order stays in
        // Created.
        wait.findViewById(R.id.ReqcancelTxt).performClick();
        assertEquals(ShopOwenMain.class.getName(), shadowOf(wait).getNextStartedActivity().getComponent().getClassName());
        Backends.waitFor(() -> "No driver took order 6; it stays in Created".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(wait).getNextStartedActivity());
        // Half a minute later the order is sent again; the closed screen's wait runs out meanwhile
        // and must not cancel the new request.
        first.pause().stop().destroy();
        // Thirty seconds on the main looper stand for the gap before the order is sent again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        row(shop, 0).findViewById(R.id.tv_assign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Backends.waitFor(() -> (waiting[0] = shadowOf(shop).getNextStartedActivity()) != null);
        Robolectric.buildActivity(ContinousRequestShop.class, waiting[0]).setup();
        // Another 61 seconds take the clock past the first screen's wait; order 6 must still have
        // request_open set afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(requestOpen("6"));
    }

    /**
     * Parses the bookings state as a JSON array and returns request_open for the booking whose
     * passengers_log_id matches. It returns false if that field is absent or no booking matches.
     */
    private boolean requestOpen(String trip) throws Exception {
        org.json.JSONArray bookings = new org.json.JSONArray(backend.stateOf("bookings"));
        for (int i = 0; i < bookings.length(); i++)
            if (bookings.getJSONObject(i).getString("passengers_log_id").equals(trip))
                return bookings.getJSONObject(i).optBoolean("request_open");
        return false;
    }

    @Test
    public void cancelsACreatedOrderAndCallsTheBuyer() throws Exception {
        ShopOwenMain shop = myShop();
        // The call button asks first, and confirming starts a tel: intent with the buyer's number.
        row(shop, 0).findViewById(R.id.tv_call_customer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals("tel:7701000003", shadowOf(shop).getNextStartedActivity().getDataString());
        row(shop, 0).findViewById(R.id.tv_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // Cancelling order 6 shows a toast; the list then reloads with five rows and order 7 at
        // the top.
        Backends.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Order 6 cancelled"));
        Backends.waitFor(() -> rows(shop) == 5 && ((TextView) row(shop, 0).findViewById(R.id.tv_order_no)).getText().toString().endsWith(" 7"));
    }

    @Test
    public void opensATrackedOrderAndADeliveredOnesDetail() throws Exception {
        // A driver accepts order 7 before the screen loads, so the order is listed under tab 1.
        backend.driverStep("7", "accept", null);
        ShopOwenMain shop = myShop();
        tab(shop, 1);
        row(shop, 0).performClick();
        Intent tracking = shadowOf(shop).getNextStartedActivity();
        assertEquals(OnGoingActShop.class.getName(), tracking.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<OnGoingActShop> tracked = Robolectric.buildActivity(OnGoingActShop.class, tracking).setup();
        OnGoingActShop track = tracked.get();
        Backends.waitFor(() -> ((TextView) track.findViewById(R.id.tv_driver_name)).getText().toString().equals("Hassan Driver"));
        // Passes the tracking screen's controller, its map and its camera-move method to the
        // shared check on the driver's marker.
        TrackingTest.theDriversMarkerOnlyGoesForward(tracked, MapsTest.mapOf(track), track::moveCameraToDriverLoc);
        tab(shop, 3);
        row(shop, 0).performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        // The detail intent marks the viewer as shop_owner, and the screen then shows the shop
        // owner's amount.
        assertEquals("shop_owner", detail.getStringExtra("type"));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        Backends.waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_shop_owner_amount).getVisibility());
        assertEquals("Sara Customer", ((TextView) screen.findViewById(R.id.buyer_name)).getText().toString());
        // round returns text: 5.678 to two places gives "5.68".
        assertEquals("5.68", OrderDetailActivity.round(5.678, 2));
    }

    @Test
    public void switchesTheLanguageWithDownloadedStrings() throws Exception {
        // The splash screen runs first so the downloaded strings are in place before the language
        // switch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backends.waitFor(splash::isFinishing);
        shadowOf(splash).getNextStartedActivity();
        ShopOwenMain shop = myShop();
        // The language button switches from en to ar and restarts ShopOwenMain; the session then
        // holds ar and ar_EG.
        shop.findViewById(R.id.lang_btn).performClick();
        Intent[] restarted = new Intent[1];
        Backends.waitFor(() -> (restarted[0] = shadowOf(shop).getNextStartedActivity()) != null);
        assertEquals(ShopOwenMain.class.getName(), restarted[0].getComponent().getClassName());
        assertEquals("ar", SessionSave.getSession("Lang", app));
        assertEquals("ar_EG", SessionSave.getSession("Lang_Country", app));
        assertEquals("متجري", NC.getString(R.string.my_shop));
        assertEquals("تم الإنشاء", NC.getString(R.string.created));
        // The restarted screen: tabs read through NC.getResources() and the layout's texts.
        ShopOwenMain arabic = Robolectric.buildActivity(ShopOwenMain.class, restarted[0]).setup().get();
        Backends.waitFor(() -> rows(arabic) > 0);
        assertEquals("بانتظار الاستلام", tabName(arabic, 1));
        assertEquals("الملف الشخصي", ((TextView) arabic.findViewById(R.id.menu_me)).getText().toString());
        // The Arabic screen lays out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // A second press switches back, and the tabs and menu read English again.
        arabic.findViewById(R.id.lang_btn).performClick();
        Backends.waitFor(() -> (restarted[0] = shadowOf(arabic).getNextStartedActivity()) != null);
        ShopOwenMain english = Robolectric.buildActivity(ShopOwenMain.class, restarted[0]).setup().get();
        assertEquals("Pending pickup", tabName(english, 1));
        assertEquals("Profile", ((TextView) english.findViewById(R.id.menu_me)).getText().toString());
    }

    /**
     * Text of the status tab at the given adapter position.
     */
    private static String tabName(ShopOwenMain shop, int tab) {
        View row = laidOut(shop.findViewById(R.id.rv_booking_status)).findViewHolderForAdapterPosition(tab).itemView;
        return ((TextView) row.findViewById(R.id.tv_travel_status_name)).getText().toString();
    }

    @Test
    public void theDrawerOpensTheProfileBecomeADriverAndGoesBack() throws Exception {
        ShopOwenMain shop = myShop();
        // Each drawer entry starts its own screen; the switch button is tried on a newly built
        // shop screen.
        shop.findViewById(R.id.become_a_driver).performClick();
        assertEquals(BecomeADriverAct.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        shop.findViewById(R.id.menu_me).performClick();
        assertEquals(Shopowner_ProfileFrag.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        ShopOwenMain again = myShop();
        again.findViewById(R.id.swich_button).performClick();
        assertEquals(MainHomeFragmentActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
