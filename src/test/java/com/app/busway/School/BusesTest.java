/*
 * Drives the bus screens under Robolectric against ApiServer. Each test reaches the bus list from
 * the dashboard, waits for the one seeded bus, then adds, edits or deletes through the real views.
 * It checks the rows, the "data" preferences and ApiServer.log. The helpers read BusActivity's
 * static recyclerView, no_offers, progress_bar and swipeRefreshLayout, so they only work once a
 * bus list has been opened. errorPaths puts HTTP statuses into ApiServer.faults and clears them
 * before steps that need the request to succeed.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Bus.BusActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/** The buses area, from the dashboard's bus list. */
public class BusesTest extends AppTest {

    /**
     * Treats a list with no adapter yet as empty, so await conditions can poll it before the first
     * answer arrives.
     */
    static int rows() {
        return BusActivity.recyclerView.getAdapter() == null ? 0 : BusActivity.recyclerView.getAdapter().getItemCount();
    }

    /** The dashboard's bus list once the seeded bus is in. */
    static Activity buses() throws Exception {
        Activity list = open(dashboard(), R.id.buses);
        // Returns only once exactly one row is shown, so callers can take position 0 to be the
        // seeded bus.
        await(() -> rows() == 1);
        return list;
    }

    /** The texts of the bound row at the position, or none while it is not bound. */
    static List<String> shown(int position) {
        // A row that has not been laid out has no view holder; returning an empty list keeps await
        // conditions from throwing.
        RecyclerView.ViewHolder row = BusActivity.recyclerView.findViewHolderForAdapterPosition(position);
        return row == null ? List.of() : texts(row.itemView);
    }

    static int color(View view) {
        // The cast holds only for a view whose background was set as a plain colour; getColor
        // gives ARGB, so swatch "#4CAF50" reads back as 0xFF4CAF50.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Taps the form's colour, the swatch of the given colour in the popup, and its OK. */
    static void pickColor(Activity form, String hex) {
        form.findViewById(R.id.BusColor).performClick();
        // The popup is taken as the latest dialog shown, so this must run right after the click
        // that opens it.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> swatch = new ArrayList<>();
        // Swatches are matched by a content description equal to the hex text; get(0) throws if no
        // swatch carries it.
        picker.getWindow().getDecorView().findViewsWithText(swatch, hex, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills the add form with a green bus of the given number and the named driver, and saves. */
    static void addBus(Activity list, String number, String driver) throws Exception {
        Activity form = open(list, R.id.add);
        View view = form.getWindow().getDecorView();
        fill(view, R.id.bus_num, number);
        fill(view, R.id.palet_num, "XYZ " + number);
        fill(view, R.id.BusCompany, "Gulf Transport");
        pickColor(form, "#4CAF50");
        Spinner drivers = form.findViewById(R.id.driver_sp);
        // Matches on the item shown; if no item equals the name, the spinner keeps its default
        // selection.
        for (int i = 0; i < drivers.getCount(); i++)
            if (drivers.getItemAtPosition(i).equals(driver)) drivers.setSelection(i);
        // Runs posted main-looper work so the spinner's selection has taken effect before the save
        // click reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.AddBTN).performClick();
    }

    @Test
    public void listShowsBusesWithDriverAndColour() throws Exception {
        buses();
        View bus = row(BusActivity.recyclerView, 0);
        assertTrue(texts(bus).containsAll(List.of("7", "Hamad Saad", "City Buses")));
        assertEquals(0xFFFFC107, color(bus.findViewById(R.id.BusColor)));
        assertEquals(View.GONE, BusActivity.no_offers.getVisibility());
    }

    @Test
    public void addBusWithColourAndDriverThenEditKeepsDriver() throws Exception {
        Activity list = buses();
        addBus(list, "42", "Hamad Saad");
        // The new bus is expected at position 0, above the seeded one, so the wait holds until
        // that row is bound and shows "42".
        await(() -> rows() == 2 && shown(0).contains("42"));
        View bus = row(BusActivity.recyclerView, 0);
        assertTrue(texts(bus).containsAll(List.of("Hamad Saad", "Gulf Transport")));
        assertEquals(0xFF4CAF50, color(bus.findViewById(R.id.BusColor)));
        // The seeded bus, pushed down to row 1, must now show the No_Driver text.
        assertTrue(texts(row(BusActivity.recyclerView, 1)).contains(app().getString(R.string.No_Driver)));
        // The saved bus must also reach the "Options" entry of the "data" preferences, matched by
        // its number in quotes.
        await(() -> prefs("data").getString("Options", "").contains("\"42\""));

        bus.findViewById(R.id.edit).performClick();
        // The edit tap starts a form activity, which is brought up here so its fields can be read.
        Activity form = start(next(list));
        // Lets the form apply its stored driver to the spinner before the selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hamad Saad", ((Spinner) form.findViewById(R.id.driver_sp)).getSelectedItem());
        assertEquals("XYZ 42", ((EditText) form.findViewById(R.id.palet_num)).getText().toString());
        fill(form.getWindow().getDecorView(), R.id.BusCompany, "Gulf Lines");
        form.findViewById(R.id.AddBTN).performClick();
        await(() -> shown(0).contains("Gulf Lines"));
        assertTrue(texts(row(BusActivity.recyclerView, 0)).containsAll(List.of("42", "Hamad Saad")));
        // A successful edit save finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void deleteBusAfterConfirming() throws Exception {
        buses();
        confirm(row(BusActivity.recyclerView, 0).findViewById(R.id.delete));
        await(() -> rows() == 0);
        // The delete request carries the bus id in its path.
        assertTrue(ApiServer.log.contains("DELETE buses/Delete/1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorPaths() throws Exception {
        // An empty field is refused before any call.
        Activity list = buses();
        // Taken before the empty save; an equal size afterwards shows no request was sent.
        int calls = ApiServer.log.size();
        Activity form = open(list, R.id.add);
        form.findViewById(R.id.AddBTN).performClick();
        assertEquals(app().getString(R.string.need), ((EditText) form.findViewById(R.id.bus_num)).getError());
        // Runs pending main-looper work so any request the click posted would already be in the
        // log.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, ApiServer.log.size());

        // A server error on a delete keeps the row, closes the wait and shows the server's message.
        ApiServer.faults.put("DELETE buses/Delete/1", 500);
        confirm(row(BusActivity.recyclerView, 0).findViewById(R.id.delete));
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows());
        // Cleared so the next delete of the same row succeeds.
        ApiServer.faults.clear();

        // No buses: a refresh shows no_offers with the spinners stopped; a later bus hides it.
        confirm(row(BusActivity.recyclerView, 0).findViewById(R.id.delete));
        await(() -> rows() == 0);
        // Set by hand, as a swipe would, so the test can see onRefresh turn it off again.
        BusActivity.swipeRefreshLayout.setRefreshing(true);
        ((BusActivity) list).onRefresh();
        await(() -> BusActivity.no_offers.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, BusActivity.progress_bar.getVisibility());
        assertFalse(BusActivity.swipeRefreshLayout.isRefreshing());
        // The same list activity opens the add form, so the no_offers state is checked against a
        // real save.
        addBus(list, "8", "Khalid Otaibi");
        await(() -> rows() == 1);
        assertEquals(View.GONE, BusActivity.no_offers.getVisibility());

        // A server error on the list stops its spinners.
        ApiServer.faults.put("GET buses/get", 500);
        BusActivity.swipeRefreshLayout.setRefreshing(true);
        ((BusActivity) list).onRefresh();
        await(() -> !BusActivity.swipeRefreshLayout.isRefreshing());
        assertEquals(View.GONE, BusActivity.progress_bar.getVisibility());
    }
}
