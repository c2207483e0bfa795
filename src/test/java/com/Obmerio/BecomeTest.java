/*
 * Robolectric tests of the forms to become a driver or a shop, and of the shop owner's profile
 * screen, each checked against the backend's stored state. Each form is validated one field at a
 * time: the test taps submit, compares the latest toast with the expected error, fills that field
 * and taps again, so the assertion order follows the order in which the form checks its fields.
 * Screens started for a result are not run as real apps, except the map picker; the test takes the
 * started intent and hands a result back to the form with receiveResult. start() resets the
 * backend and seeds two shop categories into the session, and the shop form's category list offers
 * "Groceries" at position 1.
 */
package com.Obmerio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Obmerio.util.SessionSave;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BecomeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set in start(); read to check the driver_requests and shops collections.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backends.start();
        // Seeded categories: "Restaurants" and "Groceries", with ids 1 and 2.
        SessionSave.saveSession("shop_categories", "[{\"category_id\":\"1\",\"category_name\":\"Restaurants\",\"category_image\":\"\"},"
                + "{\"category_id\":\"2\",\"category_name\":\"Groceries\",\"category_image\":\"\"}]", app);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The language is saved before the form is built, so the city list is fetched in that
     * language.
     */
    private BecomeADriverAct driverForm(String lang) throws Exception {
        SessionSave.saveSession("Lang", lang, app);
        BecomeADriverAct form = Robolectric.buildActivity(BecomeADriverAct.class).setup().get();
        // The city list arrives from the backend asynchronously, so the field is tapped again on
        // every pass until a dialog with cate_list appears; the form is returned with that dialog
        // open.
        Backends.waitFor(() -> {
            form.findViewById(R.id.cityTxt).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cate_list) != null;
        });
        return form;
    }

    /**
     * Reads the text at the given row of the latest dialog's city list; it fails if no such dialog
     * is open.
     */
    private static String city(int row) {
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.cate_list);
        return (String) cities.getAdapter().getItem(row);
    }

    @Test
    public void becomesADriverWithACityInEnglishOrArabicAfterTheChecks() throws Exception {
        // The same row 1 reads "البصرة" under "ar" and "Basra" under "en", so the list follows the
        // Lang session value.
        driverForm("ar");
        assertEquals("البصرة", city(1));
        BecomeADriverAct form = driverForm("en");
        assertEquals("Basra", city(1));
        ShadowDialog.getLatestDialog().dismiss();
        // Submitting without a city gives select_city, the first check the form makes.
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.select_city), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.cityTxt).performClick();
        // Choosing row 1 writes "Basra" into the field, while the stored request later carries
        // "city":"2" instead of the shown name.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cate_list)).performItemClick(1);
        assertEquals("Basra", ((TextView) form.findViewById(R.id.cityTxt)).getText().toString());
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.enter_mobile_number), ShadowToast.getTextOfLatestToast());
        type(form, R.id.phoneEdt, "7705550001");
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.enter_the_name), ShadowToast.getTextOfLatestToast());
        type(form, R.id.nameEdt, "Karim");
        form.findViewById(R.id.submitBtn).performClick();
        // getNextStartedActivity removes each intent it returns, so the one seen inside the lambda
        // is kept in this array.
        Intent[] home = new Intent[1];
        Backends.waitFor(() -> (home[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(MainHomeFragmentActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(home[0].getStringExtra("alert_message").startsWith("Thanks, Karim."));
        // The driver request reached the backend with the chosen city.
        assertTrue(backend.stateOf("driver_requests").contains("\"city\":\"2\""));
    }

    @Test
    public void becomesAShopWithCategoriesAddressAndPictureAndThenHasMyShop() throws Exception {
        // The shop form is filled as signed-in user "1", whose shop is later stored under id "13".
        DeliveryHomeTest.signIn(app, "1");
        BecomeAShopAct form = Robolectric.buildActivity(BecomeAShopAct.class).setup().get();
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.shop_name_valid), ShadowToast.getTextOfLatestToast());
        type(form, R.id.shopnameEdt, "Sara Flowers");
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.owner_name_valid), ShadowToast.getTextOfLatestToast());
        type(form, R.id.shopownernameEdt, "Sara");
        type(form, R.id.mobileEdt, "7706660001");
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.invalid_address), ShadowToast.getTextOfLatestToast());

        // The shop's place, picked on the map screen.
        form.findViewById(R.id.addressEdt).performClick();
        // Tapping the address field starts SearchShopLocation for a result; the test builds that
        // screen itself from the same intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SearchShopLocation.class.getName(), pick.intent.getComponent().getClassName());
        SessionSave.saveSession("PLAT", "33.30", app);
        SessionSave.saveSession("PLNG", "44.36", app);
        SearchShopLocation map = Robolectric.buildActivity(SearchShopLocation.class, pick.intent).setup().get();
        // Dragging the camera reverse-geocodes the new center, and the label fills in once the
        // answer arrives.
        MapsTest.mapOf(map).dragCameraTo(new com.google.android.gms.maps.model.LatLng(33.3152, 44.3661));
        TextView address = map.findViewById(R.id.currentlocTxt);
        Backends.waitFor(() -> address.getText().toString().contains("14 Ramadan St"));
        assertTrue(address.isShown());
        map.findViewById(R.id.doneLay).performClick();
        // doneLay sets the map screen's result; receiveResult delivers it with the original
        // request intent, so the form treats it as the answer to its own request.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.category_valid), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.cityTxt).performClick();
        // The categories are shown in a platform AlertDialog list that has not been laid out, so
        // it is measured and laid out by hand before the item at position 1 can be clicked.
        android.app.AlertDialog categories = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = categories.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        shadowOf(list).performItemClick(1);
        // The positive button confirms the choice; idling runs what the dialog posted before the
        // field is read.
        categories.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Groceries", ((TextView) form.findViewById(R.id.cityTxt)).getText().toString());

        // A picture from the gallery goes through the cropper.
        File picture = new File(app.getCacheDir(), "picked.png");
        // A 50×50 PNG written to the cache serves both as the gallery pick and as the cropper's
        // output.
        android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        // Storage permissions are granted before the picture is tapped, so the form goes on to the
        // gallery intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.profile_img).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The gallery result makes the form start UCropActivity; its result carries the cropped
        // file under UCrop.EXTRA_OUTPUT_URI.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(com.yalantis.ucrop.UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)));
        // The pause and the idle let the form finish handling the cropped picture before submit.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.submitBtn).performClick();
        Intent[] home = new Intent[1];
        // Loops until the intent taken is MainHomeFragmentActivity; any intent started before it
        // is consumed by the polling and skipped.
        Backends.waitFor(() -> (home[0] = shadowOf(form).getNextStartedActivity()) != null && home[0].getComponent() != null
                && home[0].getComponent().getClassName().equals(MainHomeFragmentActivity.class.getName()));
        assertEquals("Your shop Sara Flowers is ready", home[0].getStringExtra("alert_message"));
        // The backend's answer is saved to the session: shop id "13" and an image path ending in
        // shop13.png.
        assertEquals("13", SessionSave.getSession("shop_id", app));
        assertTrue(SessionSave.getSession("shop_image", app).endsWith("/public/images/shop13.png"));
        // Rebuilding the hub from the same intent, now that the session holds the shop, shows the
        // my-shop entry.
        MainHomeFragmentActivity hub = Robolectric.buildActivity(MainHomeFragmentActivity.class, home[0]).setup().get();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.hub_my_shop).getVisibility());
    }

    @Test
    public void theProfileLoadsSavesANewPhoneAndLogsOut() throws Exception {
        // Id "2" is the shop owner whose shop data the profile loads.
        SessionSave.saveSession("Id", "2", app);
        SessionSave.saveSession("Lang", "en", app);
        Shopowner_ProfileFrag profile = Robolectric.buildActivity(Shopowner_ProfileFrag.class).setup().get();
        // The shop name field is filled only after the profile fetch answers, so the other fields
        // are checked after this wait.
        Backends.waitFor(() -> ((EditText) profile.findViewById(R.id.lastText2)).getText().toString().equals("Omar's Shop"));
        assertEquals("Omar Shopowner", ((EditText) profile.findViewById(R.id.firstText1)).getText().toString());
        assertEquals("Groceries", ((TextView) profile.findViewById(R.id.cityTxt)).getText().toString());
        assertEquals("7702000010", ((EditText) profile.findViewById(R.id.mobileText2)).getText().toString());
        type(profile, R.id.mobileText2, "7702000077");
        profile.findViewById(R.id.save).performClick();
        // The confirmation text comes from the backend, and the new phone is then in its shops
        // collection.
        Backends.waitFor(() -> DeliveryHomeTest.dialogMessage().equals("Your profile was updated"));
        assertTrue(backend.stateOf("shops").contains("\"phone\":\"7702000077\""));

        profile.findViewById(R.id.logoutBtn).performClick();
        assertEquals(app.getString(R.string.confirmlogout), DeliveryHomeTest.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // Confirming logout empties the session Id, which ends the signed-in state.
        Backends.waitFor(() -> SessionSave.getSession("Id", app).isEmpty());
    }
}
