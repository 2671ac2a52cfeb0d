/*
 * Tests the driver screens against ApiServer: a paged list, search, add and edit in a bottom
 * sheet, delete, and a details screen. The list's state is read through ShowDriverListActivity's
 * static resultsList, recyclerView, loadingInProgress and progress_bar. pages() holds the paging
 * rule the tests rely on: a first page of seven plus one loading row, then the rest after
 * scrolling to the end. errorPaths runs its cases in order on one list, so each step starts from
 * the faults and preferences the one before left. main is kept so a test can open other dashboard
 * entries later.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Adapter.DriverAdapter;
import com.app.busway.School.Driver.DetailsDriverActivity;
import com.app.busway.School.Driver.ShowDriverListActivity;
import com.app.busway.School.Model.StudentModel;
import com.app.busway.School.User.LoginActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;

/** The drivers area, from the dashboard's driver list. */
public class DriversTest extends AppTest {

    /**
     * The data behind the list rather than its views, so sizes here leave out the pager's loading
     * row.
     */
    static List<StudentModel.DataModel> rows() {
        return ShowDriverListActivity.resultsList;
    }

    /**
     * Waits for a first page of 7, shown from its top with the pager's loading row below it, then
     * scrolls to its end and waits for the rest.
     */
    static void pages(int all) throws InterruptedException {
        RecyclerView list = ShowDriverListActivity.recyclerView;
        // Waits for no load running and no pending adapter updates, so the item count checked
        // below is stable.
        await(() -> rows().size() == 7 && !ShowDriverListActivity.loadingInProgress && !list.hasPendingAdapterUpdates());
        // A new first page, including one from a search, must be shown from its top.
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Seven drivers give eight adapter items, the extra one being the loading row at the
        // bottom.
        assertEquals(8, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // For example, pages(9) waits for seven, then for the two on page 2.
        await(() -> rows().size() == all && !ShowDriverListActivity.loadingInProgress);
    }

    /** The dashboard's driver list once both pages of the nine seeded drivers are in. */
    static Activity main;

    /**
     * Stores the dashboard in main so a test can open the trips screen from it later.
     */
    static Activity drivers() throws Exception {
        main = dashboard();
        Activity list = open(main, R.id.drivers);
        pages(9);
        return list;
    }

    /** The edit sheet that the tap opened, once it is filled with the driver's details. */
    static View form(Activity list, View button, String username) throws InterruptedException {
        View form = sheet(list, button);
        EditText name = form.findViewById(R.id.username);
        // The sheet fills its fields after a request, so the username is polled until it shows the
        // expected value.
        await(() -> name.getText().toString().equals(username));
        return form;
    }

    /** The driver's details screen, opened from its row, once its card is in. */
    static Activity details(Activity list, int position) throws Exception {
        row(ShowDriverListActivity.recyclerView, position).performClick();
        Activity details = start(next(list));
        assertTrue(details instanceof DetailsDriverActivity);
        // L1 becomes visible only once the driver's details have loaded.
        await(() -> details.findViewById(R.id.L1).getVisibility() == View.VISIBLE);
        return details;
    }

    @Test
    public void listSearchAndSecondPageAfterSearch() throws Exception {
        drivers();
        assertEquals("Hamad Saad", rows().get(0).getFullName());
        assertEquals("Khalid Otaibi", rows().get(8).getFullName());
        // Each row yields the name, the address and then the two action labels.
        assertEquals(List.of("Salman Fahd", "Street 21", "Edit", "Delete"), texts(row(ShowDriverListActivity.recyclerView, 1)));

        ShowDriverListActivity.et_search.setText("al");
        // Fires the keyboard's search action; the results start again from page 1.
        ShowDriverListActivity.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Eight of the nine names contain "al", again split seven and one over two pages.
        pages(8);
        assertEquals("Salman Fahd", rows().get(0).getFullName());
        assertEquals("Khalid Otaibi", rows().get(7).getFullName());
        // The page 2 request keeps the FullName filter, so later pages stay filtered.
        assertTrue(ApiServer.log.contains("GET users/v2/get?page=2&RoleID=2&FullName=al"));
    }

    @Test
    public void addDriverWithTwoGroupsAndBus() throws Exception {
        Activity list = drivers();
        View form = sheet(list, list.findViewById(R.id.add));
        fill(form, R.id.username, "badr");
        fill(form, R.id.username_ar, "بدر ناصر");
        fill(form, R.id.username_en, "Badr Nasser");
        fill(form, R.id.email, "badr@school.example");
        fill(form, R.id.mobile, "0550000099");
        fill(form, R.id.password, "secret1");
        ChipGroup groups = form.findViewById(R.id.chipgroupresult);
        // One chip is offered per group.
        assertEquals(List.of("North route", "South route"), texts(groups));
        groups.getChildAt(0).performClick();
        groups.getChildAt(1).performClick();
        // The bus spinner starts on the only bus.
        assertEquals("7", ((Spinner) form.findViewById(R.id.bus_sp)).getSelectedItem());
        form.findViewById(R.id.AddBTN).performClick();

        // After the save the list reloads from page 1, so it holds seven rows with the new driver
        // on top.
        await(() -> rows().size() == 7 && rows().get(0).getFullName().equals("Badr Nasser"));
        // The new driver must also appear in the "Optionsbuses" entry of the "data" preferences.
        await(() -> prefs("data").getString("Optionsbuses", "").contains("Badr Nasser"));
        Activity details = details(list, 0);
        // Group names are joined with " - ", each followed by the separator, the last one
        // included.
        assertTrue(texts(details.findViewById(R.id.L1)).containsAll(List.of("Badr Nasser", "North route - South route - ", "7")));

        // Today's trips of his groups show with him, watched under his database key.
        Activity trips = open(main, R.id.trips);
        await(() -> trips.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // The trips screen must show the new driver on a trip of one of his groups.
        assertTrue(texts(row(trips.findViewById(R.id.recycler), 0)).containsAll(List.of("Badr Nasser", "Morning trip")));
    }

    @Test
    public void editDriverOpensFilledAndSaves() throws Exception {
        Activity list = drivers();
        View form = form(list, row(ShowDriverListActivity.recyclerView, 0).findViewById(R.id.edit), "hamad");
        ChipGroup groups = form.findViewById(R.id.chipgroupresult);
        // The sheet checks only the chips of the driver's own groups.
        assertTrue(((Chip) groups.getChildAt(0)).isChecked());
        assertFalse(((Chip) groups.getChildAt(1)).isChecked());
        assertEquals("7", ((Spinner) form.findViewById(R.id.bus_sp)).getSelectedItem());

        fill(form, R.id.username_en, "Hamad S. Saad");
        form.findViewById(R.id.AddBTN).performClick();
        await(() -> rows().size() == 7 && rows().get(0).getFullName().equals("Hamad S. Saad"));
        // A successful save closes the sheet.
        assertFalse(DriverAdapter.sheetAdapter.isAdded());
        assertTrue(texts(details(list, 0).findViewById(R.id.L1)).containsAll(List.of("Hamad S. Saad", "North route - ", "7")));
    }

    @Test
    public void deleteDriverAfterConfirming() throws Exception {
        drivers();
        confirm(row(ShowDriverListActivity.recyclerView, 0).findViewById(R.id.delete));
        // Nine drivers less one; the reload shows the next driver at the top.
        await(() -> rows().size() == 8);
        assertEquals("Salman Fahd", rows().get(0).getFullName());
        // The delete request carries the driver's id in its path.
        assertTrue(ApiServer.log.contains("DELETE users/v2/Delete/12"));
    }

    @Test
    public void detailsShowGroupsAndBus() throws Exception {
        Activity details = details(drivers(), 0);
        // The details card lists both names, then each label followed by its value.
        assertEquals(List.of("حمد سعد", "Hamad Saad", "Group", "North route - ", "Bus", "7", "Email", "hamad@school.example",
                "Mobile", "0550000012", "Address", "Street 12", "City", "Jeddah"), texts(details.findViewById(R.id.L1)));
    }

    @Test
    public void errorPaths() throws Exception {
        // A 400 from the edit sheet shows Message and then Result.
        Activity list = drivers();
        View form = form(list, row(ShowDriverListActivity.recyclerView, 0).findViewById(R.id.edit), "hamad");
        fill(form, R.id.username, "admin");
        // Counted before the save, because the 400 must raise exactly two toasts.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.AddBTN).performClick();
        await(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("The user name admin is taken", ShadowToast.getTextOfLatestToast());

        // A server error on a delete keeps the row, closes the wait and shows the server's message;
        // one on the list stops its loading.
        ApiServer.faults.put("DELETE users/v2/Delete/12", 500);
        confirm(row(ShowDriverListActivity.recyclerView, 0).findViewById(R.id.delete));
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Still nine rows, since the failed delete removed nothing.
        assertEquals(9, rows().size());
        ApiServer.faults.put("GET users/v2/get", 500);
        ((ShowDriverListActivity) list).onRefresh();
        // The failed list request must still clear loadingInProgress.
        await(() -> !ShowDriverListActivity.loadingInProgress);
        assertEquals(View.GONE, ShowDriverListActivity.progress_bar.getVisibility());

        // A 401 from the add sheet's save ends the session and returns to the login screen.
        prefs("user").edit().putString("token", "ended").apply();
        // The stored token was swapped just before, so this save is the call answered with 401.
        View add = sheet(list, list.findViewById(R.id.add));
        fill(add, R.id.username, "badr");
        fill(add, R.id.username_ar, "بدر");
        fill(add, R.id.username_en, "Badr");
        fill(add, R.id.email, "badr@school.example");
        fill(add, R.id.mobile, "0550000099");
        fill(add, R.id.password, "secret1");
        add.findViewById(R.id.AddBTN).performClick();
        // The next started activity must be the login screen, and the list must finish.
        assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
        // The default "x" tells a missing token apart from an emptied one; the session leaves an
        // empty string stored.
        assertEquals("", prefs("user").getString("token", "x"));
    }
}
