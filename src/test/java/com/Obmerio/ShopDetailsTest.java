/*
 * Tests ShopDetailsAct, a shop page with a row of menus and the items of the selected menu. Before
 * each test the backend is started, currency "IQD" is saved and CALL_PHONE is granted. open()
 * builds the screen for a shop_id and returns once the header title is non-empty, which marks the
 * shop as loaded. items() reads the laid-out items list. The tests cover reaching a shop from the
 * home list, switching menus including an empty one, a shop without menus, the item popup, calling
 * with its address check and one or several numbers, and the messenger link.
 */
package com.Obmerio;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Obmerio.util.SessionSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.Obmerio.DeliveryHomeTest.dialogMessage;
import static com.Obmerio.DeliveryHomeTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Backends.start();
        // No trailing space here, yet prices read "IQD 250", so the screen inserts the space
        // between currency and amount.
        SessionSave.saveSession("Currency", "IQD", app);
        // CALL_PHONE is granted so the call path gets as far as starting an Intent with a tel:
        // URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
    }

    private ShopDetailsAct open(String shopId) throws Exception {
        ShopDetailsAct shop = Robolectric.buildActivity(ShopDetailsAct.class, new Intent().putExtra("shop_id", shopId)).setup().get();
        Backends.waitFor(() -> ((TextView) shop.findViewById(R.id.header_titleTxt)).getText().length() > 0);
        return shop;
    }

    private static RecyclerView items(ShopDetailsAct shop) {
        return laidOut(shop.findViewById(R.id.sub_menu_recyclerView));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aShopRowOpensTheShopWithItsMenusAndTheFirstMenusItems() throws Exception {
        DeliveryServicesAct home = Robolectric.buildActivity(DeliveryServicesAct.class).setup().get();
        // TaxiUtil.mShoplist is static and filled by the home screen. It is waited on before the
        // shop rows are read.
        Backends.waitFor(() -> !com.Obmerio.util.TaxiUtil.mShoplist.isEmpty());
        RecyclerView shops = laidOut(home.findViewById(R.id.history_recyclerView));
        // The first row's name is later compared with the opened shop's header, which checks that
        // the row passes its own shop id in the Intent.
        String name = text(shops.findViewHolderForAdapterPosition(0).itemView, R.id.shop_nameTxt);
        shops.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopDetailsAct.class.getName(), intent.getComponent().getClassName());
        ShopDetailsAct shop = Robolectric.buildActivity(ShopDetailsAct.class, intent).setup().get();
        Backends.waitFor(() -> name.equals(((TextView) shop.findViewById(R.id.header_titleTxt)).getText().toString()));

        ShopDetailsAct bakery = open("1");
        assertEquals("Baghdad Bakery", ((TextView) bakery.findViewById(R.id.header_titleTxt)).getText().toString());
        // Shop "1" has three menus. The first menu's two items load separately, hence the wait on
        // the items adapter.
        assertEquals(3, laidOut(bakery.findViewById(R.id.menu_recyclerView)).getAdapter().getItemCount());
        Backends.waitFor(() -> items(bakery).getAdapter() != null && items(bakery).getAdapter().getItemCount() == 2);
        View first = items(bakery).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Samoon", text(first, R.id.shop_nameTxt));
        assertEquals("IQD 250", text(first, R.id.shop_priceTxt));
    }

    @Test
    public void browsingMenusShowsTheirItemsAndAnEmptyMenuShowsNoData() throws Exception {
        ShopDetailsAct bakery = open("1");
        Backends.waitFor(() -> items(bakery).getAdapter() != null && items(bakery).getAdapter().getItemCount() == 2);
        RecyclerView menus = laidOut(bakery.findViewById(R.id.menu_recyclerView));
        // A quick second tap lands before the menus are laid out again.
        View second = menus.findViewHolderForAdapterPosition(1).itemView;
        second.performClick();
        second.performClick();
        // The double tap must still end with the second menu's single item, "Date cake".
        Backends.waitFor(() -> items(bakery).getAdapter().getItemCount() == 1
                && "Date cake".equals(text(items(bakery).findViewHolderForAdapterPosition(0).itemView, R.id.shop_nameTxt)));
        // The third menu is empty: the no-data text shows and the items list is gone.
        menus.findViewHolderForAdapterPosition(2).itemView.performClick();
        Backends.waitFor(() -> bakery.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bakery.findViewById(R.id.sub_menu_recyclerView).getVisibility());
    }

    @Test
    public void aShopWithNoMenusShowsItsNameAndNoDataAndNoMessengerWithoutALink() throws Exception {
        ShopDetailsAct shop = open("3");
        // Shop "3" has no menus and no messenger link, so no-data shows and the messenger icon
        // stays hidden.
        Backends.waitFor(() -> shop.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shop.findViewById(R.id.shop_detail_fb_messenger_img).getVisibility());
    }

    @Test
    public void anItemOpensItsPopup() throws Exception {
        ShopDetailsAct bakery = open("1");
        Backends.waitFor(() -> items(bakery).getAdapter() != null && items(bakery).getAdapter().getItemCount() == 2);
        items(bakery).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The latest dialog is the popup opened by the item tap. Close must dismiss it.
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Samoon", ((TextView) popup.findViewById(R.id.item_title)).getText().toString());
        assertEquals("IQD 250", ((TextView) popup.findViewById(R.id.item_price)).getText().toString());
        assertEquals("Stone-baked bread", ((TextView) popup.findViewById(R.id.item_desc)).getText().toString());
        popup.findViewById(R.id.btnClose).performClick();
        assertTrue(!popup.isShowing());
        // No price and no description: both lines are hidden.
        items(bakery).findViewHolderForAdapterPosition(1).itemView.performClick();
        popup = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, popup.findViewById(R.id.item_price).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.item_desc).getVisibility());
    }

    @Test
    public void callingAShopAsksForAnAddressThenDialsOneNumberOrOffersSeveral() throws Exception {
        // User "3" is signed in with no saved address, so calling first asks for an address.
        // Confirming opens MyDeliveryAddressEdit instead of dialling.
        DeliveryHomeTest.signIn(app, "3");
        SessionSave.saveSession("shipping_address_exist", false, app);
        ShopDetailsAct grill = open("2");
        grill.findViewById(R.id.call_lay).performClick();
        assertEquals(app.getString(R.string.atleast_one_address), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals(MyDeliveryAddressEdit.class.getName(), shadowOf(grill).getNextStartedActivity().getComponent().getClassName());

        SessionSave.saveSession("shipping_address_exist", true, app);
        grill.findViewById(R.id.call_lay).performClick();
        // With an address saved, the message ends in "+964 7701000001", while the dial Intent uses
        // "tel:7702000001". The number shown and the number dialled differ, and both are pinned
        // here.
        assertTrue(dialogMessage().endsWith("+964 7701000001"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals("tel:7702000001", shadowOf(grill).getNextStartedActivity().getDataString());

        // shipping_address_exist is still true from above. For a shop with two numbers, confirming
        // opens a bottom sheet instead of dialling, and tapping the second entry dials that
        // number.
        ShopDetailsAct bakery = open("1");
        bakery.findViewById(R.id.call_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView numbers = laidOut(sheet.findViewById(R.id.shop_phone_list));
        assertEquals(2, numbers.getAdapter().getItemCount());
        assertEquals("7702000099", text(numbers.findViewHolderForAdapterPosition(1).itemView, R.id.txt_item_shop_phone));
        numbers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_item_shop_phone).performClick();
        assertEquals("tel:7702000099", shadowOf(bakery).getNextStartedActivity().getDataString());
    }

    @Test
    public void messengerWithoutTheAppShowsTheToast() throws Exception {
        ShopDetailsAct bakery = open("1");
        assertEquals(View.VISIBLE, bakery.findViewById(R.id.shop_detail_fb_messenger_img).getVisibility());
        // The messenger icon shows for shop "1". Confirming the chat dialog gives the
        // not-installed toast, since Robolectric's package manager has no messenger app installed.
        bakery.findViewById(R.id.shop_detail_fb_messenger_img).performClick();
        assertEquals(app.getString(R.string.chat_with_shop_owner), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals("Facebook messenger isn't installed. Please download the app first.", ShadowToast.getTextOfLatestToast());
    }
}
