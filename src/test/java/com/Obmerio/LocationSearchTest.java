/*
 * Drives the two place-search screens under Robolectric, with the backend from Backends.start()
 * brought up before each test. Each test types into the search field and lets the results arrive.
 * It then reads rows from the RecyclerView that list() measures and lays out. One test opens
 * LocationSearchActivityNew as a pickup search and checks the result Intent after a row is tapped.
 * The other uses CustomerLocationSearchActivity and checks that a cleared or unmatched query
 * leaves the list empty and the screen open.
 */
package com.Obmerio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.Obmerio.data.apiData.PlacesDetail;
import com.Obmerio.util.LocationSearchActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {

    @Before
    public void backend() throws Exception {
        Backends.start();
    }

    /**
     * Measuring and laying out into a 1000 by 2000 box gives the RecyclerView child views. Without
     * them findViewHolderForAdapterPosition returns null, so every read of the list goes through
     * here.
     */
    private static RecyclerView list(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.search_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void searchingAPlaceReturnsItsNameAndCoordinates() throws Exception {
        PlacesDetail pickup = new PlacesDetail();
        pickup.setLocation_name("Current place");
        // The pickup object's name becomes the search field's hint. With "type" set to "P", the
        // result asserted below carries set_for_pickup as true.
        Intent intent = new Intent().putExtra("type", "P").putExtra("pickup_obj", pickup);
        LocationSearchActivityNew search = Robolectric.buildActivity(LocationSearchActivityNew.class, intent).setup().get();
        assertEquals("Current place", ((EditText) search.findViewById(R.id.search_edit)).getHint().toString());
        ((EditText) search.findViewById(R.id.search_edit)).setText("karrada");
        Backends.waitFor(() -> list(search).getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list(search).findViewHolderForAdapterPosition(0);
        assertEquals("Karrada Home", ((TextView) row.itemView.findViewById(R.id.taxi__search_listitem_textview_title)).getText().toString());
        row.itemView.findViewById(R.id.taxi__search_listitem).performClick();

        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        // The row shows only the title, but the result joins the title and the address with ", ".
        assertEquals("Karrada Home, 52 Karrada Dakhil St, Baghdad", result.getStringExtra("param_result"));
        assertEquals(33.303, result.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(44.421, result.getDoubleExtra("lng", 0), 1e-6);
        assertTrue(result.getBooleanExtra("set_for_pickup", false));
    }

    @Test
    public void anEmptySearchShowsNothingAndPicksNothing() throws Exception {
        CustomerLocationSearchActivity search = Robolectric.buildActivity(CustomerLocationSearchActivity.class).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("tahrir");
        Backends.waitFor(() -> list(search).getAdapter().getItemCount() == 1);
        // Clearing the text must empty the list. The 300 ms sleep and then idling the main looper
        // give any work posted by the text change time to run before the count is read.
        edit.setText("");
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list(search).getAdapter().getItemCount());
        assertFalse(search.isFinishing());
        // A query with no match must likewise leave zero rows, read after the same sleep and idle.
        edit.setText("no such place");
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list(search).getAdapter().getItemCount());
    }
}
