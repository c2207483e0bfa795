/*
 * Robolectric tests of the delivery home screen, DeliveryServicesAct: the nearby-shop list with
 * its category chips, open-now and status filters, paging, search, following, calling a shop and
 * the My Orders tabs. start() resets the backend, sets English and the currency, seeds three shop
 * categories, grants location and call permissions and sets the last known GPS fix. The screen
 * fills the static TaxiUtil.mShoplist, which the tests read next to the RecyclerView's adapter
 * count; open() waits until it is non-empty. Tests without signIn run as a guest. The static
 * helpers signIn, laidOut and dialogMessage are shared with the address and sign-up tests.
 */
package com.Obmerio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeliveryHomeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Backends.start();
        SessionSave.saveSession("Lang", "en", app);
        SessionSave.saveSession("Currency", "IQD ", app);
        // Three categories are seeded, while the chip list shows four chips.
        SessionSave.saveSession("shop_categories", "[{\"category_id\":\"1\",\"category_name\":\"Restaurants\",\"category_image\":\"\"},"
                + "{\"category_id\":\"2\",\"category_name\":\"Groceries\",\"category_image\":\"\"},"
                + "{\"category_id\":\"4\",\"category_name\":\"Electronics\",\"category_image\":\"\"}]", app);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // This GPS fix at 33.30, 44.36 is what the screen reads as the last known location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.30);
        here.setLongitude(44.36);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Saves the session values of a signed-in user; the phone joined to the country code shows up
     * in the call confirmation as "+964 7701000001".
     */
    static void signIn(Context app, String id) {
        SessionSave.saveSession("Id", id, app);
        SessionSave.saveSession("CountyCode", "+964", app);
        SessionSave.saveSession("Phone", "7701000001", app);
    }

    /**
     * Measures with 0, 0 (unspecified) and lays the list out 1000 wide and 10000 tall, so the rows
     * these tests read get bound view holders; returns the same list for chaining.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    /**
     * Builds the screen and waits for the first shop page in TaxiUtil.mShoplist before any row is
     * read.
     */
    private DeliveryServicesAct open() throws Exception {
        DeliveryServicesAct home = Robolectric.buildActivity(DeliveryServicesAct.class).setup().get();
        Backends.waitFor(() -> !TaxiUtil.mShoplist.isEmpty());
        return home;
    }

    private static String shopName(DeliveryServicesAct home, int row) {
        RecyclerView.ViewHolder holder = laidOut(home.findViewById(R.id.history_recyclerView)).findViewHolderForAdapterPosition(row);
        return ((TextView) holder.itemView.findViewById(R.id.shop_nameTxt)).getText().toString();
    }

    private static int rows(DeliveryServicesAct home) {
        return laidOut(home.findViewById(R.id.history_recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void listsNearbyShopsFromTheDefaultAddressWithCategories() throws Exception {
        signIn(app, "1");
        DeliveryServicesAct home = open();
        assertEquals("52 Karrada Dakhil St, Baghdad", ((TextView) home.findViewById(R.id.currentlocEdt)).getText().toString());
        assertEquals(4, laidOut(home.findViewById(R.id.category_recyclerView)).getAdapter().getItemCount());
        assertEquals(10, rows(home));
        // Nearest to Karrada first.
        for (int i = 1; i < 10; i++)
            assertTrue(Double.parseDouble(TaxiUtil.mShoplist.get(i - 1).getShop_distance()) <= Double.parseDouble(TaxiUtil.mShoplist.get(i).getShop_distance()));
        assertEquals(TaxiUtil.mShoplist.get(0).getShop_name(), shopName(home, 0));
    }

    @Test
    public void categoryChipFiltersTheShops() throws Exception {
        signIn(app, "1");
        DeliveryServicesAct home = open();
        RecyclerView chips = laidOut(home.findViewById(R.id.category_recyclerView));
        // A quick second tap lands before the chips are laid out again.
        android.view.View chip = chips.findViewHolderForAdapterPosition(2).itemView;
        chip.performClick();
        chip.performClick();
        // Two taps on chip 2 must still end with that category's four shops.
        Backends.waitFor(() -> rows(home) == 4);
        for (int i = 0; i < 4; i++)
            assertTrue(TaxiUtil.mShoplist.get(i).getShop_name(), "Karrada Market Green Grocer Fresh Fruits Omar's Shop".contains(TaxiUtil.mShoplist.get(i).getShop_name()));
    }

    @Test
    public void openNowFilterDropsClosedShopsAndSearchFiltersLocally() throws Exception {
        DeliveryServicesAct home = open();
        ((CheckBox) home.findViewById(R.id.openshop_box)).setChecked(true);
        Backends.waitFor(() -> TaxiUtil.mShoplist.size() == 10 && rows(home) == 10);
        for (int i = 0; i < TaxiUtil.mShoplist.size(); i++)
            assertEquals("2", TaxiUtil.mShoplist.get(i).getShop_available());
        ((EditText) home.findViewById(R.id.search_cateEdt)).setText("PHARM");
        // "PHARM" matches "Pharmacy", so the search ignores case and narrows the shown rows to 3.
        Backends.waitFor(() -> rows(home) == 3);
        assertTrue(shopName(home, 0).contains("Pharmacy"));
    }

    private static void secondPage(DeliveryServicesAct home) throws Exception {
        // A 400-tall viewport and a scroll of 100000 reach the end of the list, which loads the
        // next page; mShoplist grows from 10 to 12.
        RecyclerView list = home.findViewById(R.id.history_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        list.scrollBy(0, 100000);
        Backends.waitFor(() -> TaxiUtil.mShoplist.size() == 12);
        // The list stays where it was scrolled to.
        list.layout(0, 0, 1000, 400);
        // A first visible position above 0 after the new rows arrive shows the list kept its
        // scroll instead of jumping back to the top.
        assertTrue(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        assertEquals(12, rows(home));
    }

    private static void firstPageAgain(DeliveryServicesAct home) throws Exception {
        // After a filter change, mShoplist and the rows are back to the first page of 10, and the
        // no-data text stays hidden.
        Backends.waitFor(() -> TaxiUtil.mShoplist.size() == 10 && rows(home) == 10);
        assertEquals(android.view.View.GONE, home.findViewById(R.id.nodataTxt).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPageAndEachFilterStartsAgainFromTheFirst() throws Exception {
        signIn(app, "1");
        DeliveryServicesAct home = open();
        secondPage(home);
        ((CheckBox) home.findViewById(R.id.openshop_box)).setChecked(true);
        firstPageAgain(home);
        ((CheckBox) home.findViewById(R.id.openshop_box)).setChecked(false);
        firstPageAgain(home);
        secondPage(home);
        android.widget.Spinner status = home.findViewById(R.id.status_spin);
        // Calling the listener directly selects spinner item 1, and later 0, without opening a
        // popup.
        status.getOnItemSelectedListener().onItemSelected(status, null, 1, 1);
        firstPageAgain(home);
        status.getOnItemSelectedListener().onItemSelected(status, null, 0, 0);
        firstPageAgain(home);
        secondPage(home);
        home.findViewById(R.id.change_addrTxt).performClick();
        android.widget.ListView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
        // Picks the first address in the change-address dialog.
        addresses.performItemClick(null, 0, 0);
        firstPageAgain(home);
        secondPage(home);
        // A category chosen after paging lists that category from its first shop.
        laidOut(home.findViewById(R.id.category_recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Backends.waitFor(() -> rows(home) == 5);
    }

    private static RecyclerView.ViewHolder shopRow(DeliveryServicesAct home, int row) {
        return laidOut(home.findViewById(R.id.history_recyclerView)).findViewHolderForAdapterPosition(row);
    }

    /**
     * Reads message_text of the latest dialog and returns "" when that dialog has no such view;
     * with no dialog at all, getLatestDialog is null and this throws, which Backends.waitFor
     * treats as "not yet".
     */
    static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_text);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void locationUpdatesStopWhileTheScreenIsAway() throws Exception {
        // Location listeners are counted while resumed, must drop to 0 on pause and come back to
        // the same count on resume.
        org.robolectric.android.controller.ActivityController<DeliveryServicesAct> screen = Robolectric.buildActivity(DeliveryServicesAct.class).setup();
        Backends.waitFor(() -> !TaxiUtil.mShoplist.isEmpty());
        org.robolectric.shadows.ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        int running = location.getLocationUpdateListeners().size();
        assertTrue(running > 0);
        screen.pause();
        assertEquals(0, location.getLocationUpdateListeners().size());
        screen.resume();
        assertEquals(running, location.getLocationUpdateListeners().size());
    }

    @Test
    public void aCategoryWithNoShopsShowsNoData() throws Exception {
        DeliveryServicesAct home = open();
        laidOut(home.findViewById(R.id.category_recyclerView)).findViewHolderForAdapterPosition(3).itemView.performClick();
        Backends.waitFor(() -> "No shops found near you".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.nodataTxt).getVisibility());
    }

    @Test
    public void followThenUnfollowAShop() throws Exception {
        signIn(app, "1");
        DeliveryServicesAct home = open();
        String shopId = TaxiUtil.mShoplist.get(0).getShop_id();
        TextView follow = shopRow(home, 0).itemView.findViewById(R.id.txt_shop_follow);
        assertEquals(app.getString(R.string.follow), follow.getText().toString());
        follow.performClick();
        Backends.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("You follow"));
        assertEquals(app.getString(R.string.unfollow), ((TextView) shopRow(home, 0).itemView.findViewById(R.id.txt_shop_follow)).getText().toString());
        // The message argument prints the backend's state if the follow is missing.
        assertTrue(backend.Backend.shared().toString(), followsOnServer(shopId));
        shopRow(home, 0).itemView.findViewById(R.id.txt_shop_follow).performClick();
        Backends.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("You no longer follow"));
        assertTrue(!followsOnServer(shopId));
    }

    /**
     * Matches the exact record for passenger "1", so a follow stored for another user does not
     * count.
     */
    private static boolean followsOnServer(String shopId) throws Exception {
        return backend.Backend.shared().stateOf("follows").contains("{\"passenger_id\":\"1\",\"shop_id\":\"" + shopId + "\"}");
    }

    @Test
    public void aGuestWhoFollowsIsAskedToSignUp() throws Exception {
        DeliveryServicesAct home = open();
        shopRow(home, 0).itemView.findViewById(R.id.txt_shop_follow).performClick();
        assertEquals(app.getString(R.string.guest_user_sign_up_msg), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("from_booking"));
    }

    @Test
    public void callingAShopNeedsAnAddressThenConfirmsAndDials() throws Exception {
        signIn(app, "3");
        DeliveryServicesAct home = open();
        shopRow(home, 0).itemView.findViewById(R.id.shop_phoneTxt).performClick();
        assertEquals(app.getString(R.string.atleast_one_address), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(MyDeliveryAddressEdit.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("is_add", false) && add.getBooleanExtra("is_from", false));

        // User "1" has an address, so the call goes to a confirmation that ends with the signed-in
        // phone, then an ACTION_CALL to the shop's number.
        signIn(app, "1");
        DeliveryServicesAct withAddress = open();
        String phone = TaxiUtil.mShoplist.get(0).getShop_phone();
        shopRow(withAddress, 0).itemView.findViewById(R.id.shop_phoneTxt).performClick();
        assertTrue(dialogMessage().endsWith("+964 7701000001"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Intent call = shadowOf(withAddress).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    /**
     * Counts 0 when there is no adapter yet or the list is not visible, so rows left behind a
     * hidden list count as none.
     */
    private static int orderRows(DeliveryServicesAct home) {
        RecyclerView list = laidOut(home.findViewById(R.id.order_recyclerView));
        return list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void myOrdersListsEachStatusAndCancelsACreatedOrder() throws Exception {
        signIn(app, "1");
        DeliveryServicesAct home = open();
        home.findViewById(R.id.txt_past_booking_r).performClick();
        Backends.waitFor(() -> orderRows(home) == 1);
        RecyclerView tabs = laidOut(home.findViewById(R.id.rv_booking_status));
        assertEquals(5, tabs.getAdapter().getItemCount());
        android.view.View first = tabs.findViewHolderForAdapterPosition(0).itemView;
        // A double tap on the already selected first tab must still settle on one order.
        first.performClick();
        first.performClick();
        Backends.waitFor(() -> orderRows(home) == 1);
        // Tab index n sets home.travel_status to the string of n and shows that status's one
        // order.
        for (int tab = 1; tab < 5; tab++) {
            final String status = String.valueOf(tab);
            tabs.findViewHolderForAdapterPosition(tab).itemView.performClick();
            Backends.waitFor(() -> status.equals(home.travel_status) && orderRows(home) == 1);
        }
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Backends.waitFor(() -> "0".equals(home.travel_status) && orderRows(home) == 1);
        RecyclerView.ViewHolder created = laidOut(home.findViewById(R.id.order_recyclerView)).findViewHolderForAdapterPosition(0);
        created.itemView.findViewById(R.id.tv_cancel_order).performClick();
        assertEquals(app.getString(R.string.cancel_order_alert_msg), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // The toast comes from the backend's answer; afterwards tab 0 has no orders, so the
        // no-data text appears.
        Backends.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Order 1 cancelled"));
        Backends.waitFor(() -> home.findViewById(R.id.nodataTxt).getVisibility() == android.view.View.VISIBLE);
    }
}
