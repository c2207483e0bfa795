/*
 * Checks the wallet history and notification screens against the backend's data for signed-in
 * users: user 1 has weekly wallet rows and two notifications, user 3 has none. The wallet helper
 * signs a user in and waits until the list has rows or the empty message shows. pick fills a date
 * field through its DatePickerDialog, and scrollToTheEnd lays the list out and scrolls far past
 * its end to ask for the next page. A first page holds 10 rows and user 1's whole history 14. The
 * filter narrows the rows to a chosen range after checking the order and span of its dates.
 */
package com.Obmerio;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Obmerio.notifications.NotificationAct;
import com.Obmerio.util.SessionSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.Obmerio.DeliveryHomeTest.laidOut;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WalletNotificationsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Backends.start();
    }

    private static int rows(WalletDetectAct wallet) {
        RecyclerView list = wallet.findViewById(R.id.rv_wallet);
        // Counts 0 while the list still has no adapter, before the first page arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private WalletDetectAct wallet(String user) throws Exception {
        DeliveryHomeTest.signIn(app, user);
        WalletDetectAct wallet = Robolectric.buildActivity(WalletDetectAct.class).setup().get();
        // Either outcome ends the wait, so the same helper serves a user with history and one
        // without.
        Backends.waitFor(() -> rows(wallet) > 0 || wallet.findViewById(R.id.notransaction).getVisibility() == View.VISIBLE);
        return wallet;
    }

    private static void pick(WalletDetectAct wallet, int field, int year, int month, int day) {
        wallet.findViewById(field).performClick();
        // Idling lets the click's dialog be shown before it is fetched as the latest dialog.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 1-based in this helper while DatePickerDialog takes 0-based ones, so month 10
        // is passed as 9.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the date-set callback so the field's text is updated before the caller
        // reads it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheHistoryWithColoursAndPagesOnScroll() throws Exception {
        WalletDetectAct wallet = wallet("1");
        assertEquals(10, rows(wallet));
        RecyclerView list = wallet.findViewById(R.id.rv_wallet);
        // Measuring and laying out the list at 1000 by 300 creates view holders for the first rows
        // and gives scrollBy a viewport to move.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2026-08-31 10:00:00", ((TextView) newest.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Wallet top-up", ((TextView) newest.findViewById(R.id.tv_comments)).getText().toString());
        // A top-up's amount shows in green, while a debit such as row 2 shows in red.
        assertEquals(app.getResources().getColor(R.color.green), ((TextView) newest.findViewById(R.id.tv_amt_debit)).getCurrentTextColor());
        View debit = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(app.getResources().getColor(R.color.red), ((TextView) debit.findViewById(R.id.tv_amt_debit)).getCurrentTextColor());
        // Scrolling 100000 pixels reaches the end and asks for the next page, taking the count
        // from 10 to 14.
        list.scrollBy(0, 100000);
        Backends.waitFor(() -> rows(wallet) == 14);
    }

    @Test
    public void theDateFilterChecksTheRangeAndNarrowsTheRows() throws Exception {
        WalletDetectAct wallet = wallet("1");
        wallet.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.filter_lay).getVisibility());
        pick(wallet, R.id.from_txt_lay, 2026, 10, 1);
        // A from-date a month after the to-date is refused with no_valid_dates.
        pick(wallet, R.id.to_txt_lay, 2026, 9, 1);
        assertEquals("2026-10-01", ((TextView) wallet.findViewById(R.id.from_txt)).getText().toString());
        assertEquals("2026-09-01", ((TextView) wallet.findViewById(R.id.to_txt)).getText().toString());
        wallet.findViewById(R.id.btn_go).performClick();
        assertEquals(app.getString(R.string.no_valid_dates), ShadowToast.getTextOfLatestToast());
        pick(wallet, R.id.from_txt_lay, 2026, 6, 1);
        // A span of four months exceeds the three-month limit and is refused.
        pick(wallet, R.id.to_txt_lay, 2026, 10, 1);
        wallet.findViewById(R.id.btn_go).performClick();
        assertEquals(app.getString(R.string.between_3_months), ShadowToast.getTextOfLatestToast());
        // Only the from-date changes; the to-date picked before it stays.
        pick(wallet, R.id.from_txt_lay, 2026, 8, 15);
        wallet.findViewById(R.id.btn_go).performClick();
        // 2026-08-17, 2026-08-24 and 2026-08-31 fall in the range.
        Backends.waitFor(() -> rows(wallet) == 3);
    }

    private static void scrollToTheEnd(WalletDetectAct wallet) {
        RecyclerView list = wallet.findViewById(R.id.rv_wallet);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        list.scrollBy(0, 100000);
    }

    @Test
    public void aFilterAfterPagingPagesWithinItsRangeAndClosingItPagesAllAgain() throws Exception {
        WalletDetectAct wallet = wallet("1");
        scrollToTheEnd(wallet);
        Backends.waitFor(() -> rows(wallet) == 14);
        wallet.findViewById(R.id.filter).performClick();
        pick(wallet, R.id.from_txt_lay, 2026, 6, 1);
        pick(wallet, R.id.to_txt_lay, 2026, 8, 30);
        wallet.findViewById(R.id.btn_go).performClick();
        // Applying the filter restarts paging within the range, so only a first page of 10 shows
        // even though 14 were loaded.
        Backends.waitFor(() -> rows(wallet) == 10);
        scrollToTheEnd(wallet);
        // Thirteen weekly rows from 2026-06-01 to 2026-08-24 fall in the range.
        Backends.waitFor(() -> rows(wallet) == 13);
        // Clicking filter again closes it and reloads the unfiltered first page of 10, after which
        // paging reaches all 14 again.
        wallet.findViewById(R.id.filter).performClick();
        Backends.waitFor(() -> rows(wallet) == 10);
        scrollToTheEnd(wallet);
        Backends.waitFor(() -> rows(wallet) == 14);
    }

    @Test
    public void aPageLostToTheNetworkIsAskedForAgainAndAnEmptyLastPageKeepsTheRows() throws Exception {
        WalletDetectAct wallet = wallet("1");
        // Pointing base_url at port 1 makes the next page request fail with the connection toast.
        SessionSave.saveSession("base_url", "http://127.0.0.1:1/", app);
        scrollToTheEnd(wallet);
        Backends.waitFor(() -> app.getString(R.string.check_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        SessionSave.saveSession("base_url", app.getString(R.string.base_url), app);
        ((RecyclerView) wallet.findViewById(R.id.rv_wallet)).scrollBy(0, -100000);
        scrollToTheEnd(wallet);
        Backends.waitFor(() -> rows(wallet) == 14);
        // Go before both dates are chosen.
        wallet.findViewById(R.id.filter).performClick();
        wallet.findViewById(R.id.btn_go).performClick();
        assertEquals(app.getString(R.string.choose_both_dates), ShadowToast.getTextOfLatestToast());
        // Ten weekly rows from 2026-06-29 to 2026-08-31: the next page is empty.
        pick(wallet, R.id.from_txt_lay, 2026, 6, 29);
        pick(wallet, R.id.to_txt_lay, 2026, 8, 31);
        wallet.findViewById(R.id.btn_go).performClick();
        Backends.waitFor(() -> rows(wallet) == 10);
        scrollToTheEnd(wallet);
        // Once the empty page's progress dialog is gone, the list must still be visible with its
        // 10 rows.
        Backends.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.rv_wallet).getVisibility());
        assertEquals(10, rows(wallet));
    }

    @Test
    public void noTransactionsShowsTheMessage() throws Exception {
        // User 3 has no wallet rows, so the empty message shows and the list is GONE.
        WalletDetectAct wallet = wallet("3");
        assertEquals("No transactions found", ((TextView) wallet.findViewById(R.id.notransaction)).getText().toString());
        assertEquals(View.GONE, wallet.findViewById(R.id.rv_wallet).getVisibility());
    }

    @Test
    public void notificationsExpandOneAtATimeAndNoneShowsNoData() throws Exception {
        DeliveryHomeTest.signIn(app, "1");
        NotificationAct screen = Robolectric.buildActivity(NotificationAct.class).setup().get();
        Backends.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        // Laid out so the rows' view holders exist before they are looked up.
        RecyclerView list = laidOut(screen.findViewById(R.id.recyclerView));
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Welcome", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // An empty title shows the app's name.
        assertEquals("Obmerio", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString());
        // Tapping a row's layout expands its card; tapping the second row then collapses the first
        // as the second opens.
        first.findViewById(R.id.notifi_lay).performClick();
        // The list is laid out again after each tap so the holders reflect the new expanded state.
        list = laidOut(screen.findViewById(R.id.recyclerView));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_lay).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.notifi_lay).performClick();
        list = laidOut(screen.findViewById(R.id.recyclerView));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_lay).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_lay).getVisibility());

        // Signing in as user 3, who has no notifications, must show the no-data layout.
        DeliveryHomeTest.signIn(app, "3");
        NotificationAct none = Robolectric.buildActivity(NotificationAct.class).setup().get();
        Backends.waitFor(() -> none.findViewById(R.id.no_data_lay).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_data_found), ((TextView) none.findViewById(R.id.txt_no_data)).getText().toString());
    }
}
