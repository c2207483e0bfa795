/*
 * Robolectric tests of the delivery-address screens: the list (MyDeliveryAddress), the map or
 * typed editor (MyDeliveryAddressEdit) and the details form (MyDeliveryLocationDetailsAct), each
 * checked against the "addresses" state the shared backend holds. Each test signs a user in by id
 * through DeliveryHomeTest.signIn, builds a screen, taps its views and turns the intent that
 * screen starts into the next screen with details(). start() resets the backend before every test,
 * so an address added or deleted in one test is gone in the next. Backend answers arrive
 * asynchronously, so every check that depends on one goes through Backends.waitFor. The tests rely
 * on seeded data: user "1" has two addresses, "Home" as primary and then "Work", and user "3" has
 * none.
 */
package com.Obmerio;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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

import backend.Backend;

import static com.Obmerio.DeliveryHomeTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
    /**
     * Robolectric's application context, used to read string resources and session values and as
     * the target of sign-in.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set again before each test; only read, through addressesOnServer, to check what the screens
     * sent.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Resets the shared backend and points the session's base_url at it; this must happen
        // before any screen is built, or that screen would talk to whatever base_url was saved
        // earlier.
        backend = Backends.start();
        // Backends.start grants only INTERNET, so the fine location permission is added here for
        // the editor screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The backend's "addresses" collection as one string; assertions search it for exact JSON
     * fragments, so they depend on the field order and spelling ("lattitude") the backend writes.
     */
    private String addressesOnServer() {
        return backend.stateOf("addresses");
    }

    /**
     * Signs in as the user, opens the list and waits until the fetch has answered either way: the
     * no-data text is shown for a user with no addresses, or an adapter is attached for a user
     * with some.
     */
    private MyDeliveryAddress list(String user) throws Exception {
        DeliveryHomeTest.signIn(app, user);
        MyDeliveryAddress list = Robolectric.buildActivity(MyDeliveryAddress.class).setup().get();
        Backends.waitFor(() -> list.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE
                || ((RecyclerView) list.findViewById(R.id.rv_manage_location)).getAdapter() != null);
        return list;
    }

    private static View row(MyDeliveryAddress list, int i) {
        // laidOut forces a measure and layout pass; without it the RecyclerView has bound no
        // holders and findViewHolderForAdapterPosition returns null.
        return laidOut(list.findViewById(R.id.rv_manage_location)).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Takes the intent the given screen last started and builds the details screen from it, so the
     * extras the editor put in reach the form unchanged; if nothing was started, next is null and
     * the test fails with an exception.
     */
    private MyDeliveryLocationDetailsAct details(android.app.Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MyDeliveryLocationDetailsAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyDeliveryLocationDetailsAct.class, next).setup().get();
    }

    @Test
    public void listsTheAddressesAndNoneShowsNoData() throws Exception {
        MyDeliveryAddress list = list("1");
        assertEquals(2, laidOut(list.findViewById(R.id.rv_manage_location)).getAdapter().getItemCount());
        assertEquals("Home", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_tick).getVisibility());
        MyDeliveryAddress none = list("3");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_data).getVisibility());
        none.findViewById(R.id.addnewTxt).performClick();
        assertTrue(shadowOf(none).getNextStartedActivity().getBooleanExtra("is_add", false));
    }

    @Test
    public void addsAnAddressPickedOnTheMapWithTitleAndNotes() throws Exception {
        DeliveryHomeTest.signIn(app, "3");
        // Places the device fix at 33.3031, 44.4209 before the editor is built; the first
        // reverse-geocoded label for it starts with "Karrada Home".
        MapsTest.fix(app, 33.3031, 44.4209);
        MyDeliveryAddressEdit edit = Robolectric.buildActivity(MyDeliveryAddressEdit.class, new Intent().putExtra("is_add", true)
                .putExtra("is_from", false)).setup().get();
        Backends.waitFor(() -> ((TextView) edit.findViewById(R.id.currentlocTxt)).getText().toString().startsWith("Karrada Home"));
        // The user drags the map to the office: its address replaces the first one.
        MapsTest.mapOf(edit).dragCameraTo(new com.google.android.gms.maps.model.LatLng(33.3291, 44.4559));
        Backends.waitFor(() -> ((TextView) edit.findViewById(R.id.currentlocTxt)).getText().toString().startsWith("Zayouna Office"));
        // Saving on the map editor does not store anything yet; it starts the details form, which
        // details() then opens.
        edit.findViewById(R.id.ll_sav_loc).performClick();
        MyDeliveryLocationDetailsAct details = details(edit);
        // A save with an empty title is refused with address_title_error, so the form stays open
        // for the title and notes typed next.
        details.findViewById(R.id.ll_sav_loc).performClick();
        assertEquals(app.getString(R.string.address_title_error), ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_title)).setText("Office");
        ((EditText) details.findViewById(R.id.et_notes)).setText("Third floor");
        details.findViewById(R.id.ll_sav_loc).performClick();
        // The form finishes only after the backend accepted the save; with is_from false it
        // returns to the address list.
        Backends.waitFor(() -> details.isFinishing());
        assertEquals(MyDeliveryAddress.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The record carries the dragged-to coordinates and "default":1 although "Set as primary"
        // was never ticked, since user "3" had no address before.
        assertTrue(addressesOnServer(), addressesOnServer().contains("\"passenger_id\":\"3\",\"default\":1,\"address_type\":\"Office\","
                + "\"address\":\"Zayouna Office @ 7 Rubaie St, Zayouna, Baghdad\",\"notes\":\"Third floor\",\"lattitude\":\"33.3291\",\"longitude\":\"44.4559\""));
        // A successful save also sets the shipping_address_exist session flag, which the home
        // screen's call flow depends on.
        assertTrue(SessionSave.getSession("shipping_address_exist", app, false));
    }

    @Test
    public void addsATypedAddressFoundByTheGeocoderAsThePrimaryOne() throws Exception {
        // No platform geocoder here: the web geocoder finds it.
        org.robolectric.shadows.ShadowGeocoder.setIsPresent(false);
        DeliveryHomeTest.signIn(app, "1");
        // is_from true makes the saved form go on to DeliveryServicesAct instead of back to the
        // address list.
        MyDeliveryAddressEdit edit = Robolectric.buildActivity(MyDeliveryAddressEdit.class, new Intent().putExtra("is_add", true)
                .putExtra("is_from", true)).setup().get();
        // ll_enter_loc opens the details form in typed mode, where the et_address field is shown.
        edit.findViewById(R.id.ll_enter_loc).performClick();
        MyDeliveryLocationDetailsAct details = details(edit);
        assertEquals(View.VISIBLE, details.findViewById(R.id.et_address).getVisibility());
        ((EditText) details.findViewById(R.id.et_title)).setText("Square");
        // A title alone is not enough in typed mode: an empty address is refused with
        // address_error.
        details.findViewById(R.id.ll_sav_loc).performClick();
        assertEquals(app.getString(R.string.address_error), ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_address)).setText("Tahrir Square");
        ((CheckBox) details.findViewById(R.id.setprimary_box)).setChecked(true);
        details.findViewById(R.id.ll_sav_loc).performClick();
        Backends.waitFor(() -> details.isFinishing());
        assertEquals(DeliveryServicesAct.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The coordinates 33.334, 44.404 come from the web geocoder's answer for "Tahrir Square",
        // and the ticked box gives "default":1.
        assertTrue(addressesOnServer(), addressesOnServer().contains("\"default\":1,\"address_type\":\"Square\",\"address\":\"Tahrir Square\",\"notes\":\"\",\"lattitude\":\"33.334\",\"longitude\":\"44.404\""));
    }

    @Test
    public void withoutALocationSavingIsRefused() throws Exception {
        DeliveryHomeTest.signIn(app, "3");
        MyDeliveryAddressEdit edit = Robolectric.buildActivity(MyDeliveryAddressEdit.class, new Intent().putExtra("is_add", true)).setup().get();
        // Runs the work the editor posted during setup, so the tap sees the screen as fully
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.findViewById(R.id.ll_sav_loc).performClick();
        assertEquals(app.getString(R.string.invalid_address), ShadowToast.getTextOfLatestToast());
        // No screen was started: the refusal keeps the user on the editor.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void editsAnAddress() throws Exception {
        // Row 1 is "Work", whose address_id is "2"; the row is clicked before its edit button, as
        // a user selects a row before its actions.
        MyDeliveryAddress list = list("1");
        row(list, 1).performClick();
        row(list, 1).findViewById(R.id.tv_edit).performClick();
        Intent editing = shadowOf(list).getNextStartedActivity();
        assertEquals("2", editing.getStringExtra("address_id"));
        MyDeliveryAddressEdit edit = Robolectric.buildActivity(MyDeliveryAddressEdit.class, editing).setup().get();
        // Lets the editor finish loading address "2" before saving, so the details form opens
        // prefilled with title "Work".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.findViewById(R.id.ll_sav_loc).performClick();
        MyDeliveryLocationDetailsAct details = details(edit);
        assertEquals("Work", ((EditText) details.findViewById(R.id.et_title)).getText().toString());
        ((EditText) details.findViewById(R.id.et_notes)).setText("Ring twice");
        // Ticking and unticking "Set as primary" keeps it an edit.
        ((CheckBox) details.findViewById(R.id.setprimary_box)).setChecked(true);
        ((CheckBox) details.findViewById(R.id.setprimary_box)).setChecked(false);
        details.findViewById(R.id.ll_sav_loc).performClick();
        Backends.waitFor(() -> details.isFinishing());
        // The fragment keeps "_id":"2" and the new notes, so the save updated the existing record
        // rather than adding another.
        assertTrue(addressesOnServer(), addressesOnServer().contains("\"_id\":\"2\",\"passenger_id\":\"1\",\"address_type\":\"Work\",\"address\":\"7 Rubaie St, Zayouna, Baghdad\",\"notes\":\"Ring twice\""));
    }

    @Test
    public void makesAnAddressPrimaryButNotTwice() throws Exception {
        MyDeliveryAddress list = list("1");
        row(list, 0).performClick();
        row(list, 0).findViewById(R.id.tv_set_as_primary).performClick();
        assertEquals(app.getString(R.string.already_in_primary), ShadowToast.getTextOfLatestToast());
        row(list, 1).performClick();
        row(list, 1).findViewById(R.id.tv_set_as_primary).performClick();
        assertEquals(app.getString(R.string.default_addr_msg), DeliveryHomeTest.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // The toast text comes from the backend's answer, so waiting for it means the change was
        // stored.
        Backends.waitFor(() -> "Primary address changed".equals(ShadowToast.getTextOfLatestToast()));
        // Address "2" now carries "default":1, and the tick moves to row 1 in the list.
        assertTrue(addressesOnServer().contains("\"_id\":\"2\",\"passenger_id\":\"1\",\"address_type\":\"Work\",\"address\":\"7 Rubaie St, Zayouna, Baghdad\",\"notes\":\"\",\"lattitude\":\"33.329\",\"longitude\":\"44.456\",\"default\":1"));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.img_tick).getVisibility());
    }

    @Test
    public void deletesAnAddressButNotThePrimaryOne() throws Exception {
        MyDeliveryAddress list = list("1");
        row(list, 0).performClick();
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals(app.getString(R.string.cant_delete_primarey), ShadowToast.getTextOfLatestToast());
        row(list, 1).performClick();
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        assertEquals(app.getString(R.string.delete_addr_msg), DeliveryHomeTest.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        Backends.waitFor(() -> laidOut(list.findViewById(R.id.rv_manage_location)).getAdapter().getItemCount() == 1);
        assertTrue(!addressesOnServer().contains("\"_id\":\"2\""));
    }

    @Test
    public void twoQuickDeletesEachRemoveTheirOwnRow() throws Exception {
        // A one-element array, so the callback lambda can store the answer that the waitFor below
        // polls.
        String[] added = new String[1];
        new com.Obmerio.service.APIService_Retrofit_JSON(app, (ok, result) -> added[0] = result, new org.json.JSONObject().put("passenger_id", "1")
                .put("address_type", "Gym").put("customer_address", "Tahrir Square").put("notes", "").put("lattitude", "33.334")
                .put("longitude", "44.404").put("address_id", ""), false).execute("type=update_customer_shipping_address");
        // The add must be answered before the list is opened, or the list's fetch could come back
        // without "Gym".
        Backends.waitFor(() -> added[0] != null);
        MyDeliveryAddress list = list("1");
        // The second delete is confirmed before the first one's answer arrives.
        for (int i = 1; i <= 2; i++) {
            // Both row positions are read while the list still shows three rows, so position 2
            // still names the third address when its delete is tapped.
            row(list, i).findViewById(R.id.tv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        }
        Backends.waitFor(() -> laidOut(list.findViewById(R.id.rv_manage_location)).getAdapter().getItemCount() == 1);
        assertEquals("Home", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // The message argument prints the whole collection if either deleted address is still
        // there.
        assertTrue(addressesOnServer(), !addressesOnServer().contains("Gym") && !addressesOnServer().contains("Work"));
    }
}
