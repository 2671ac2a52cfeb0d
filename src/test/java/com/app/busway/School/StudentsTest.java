/*
 * Drives the student screens from the dashboard against ApiServer, which records each request in
 * log and answers those keyed in faults with the given status. students() is the shared start: it
 * opens the list and waits until both pages of the nine seeded students are loaded. Each test
 * reads the list's state through static fields of ShowStudentsListActivity. The tests cover paging
 * and search, adding with a picked picture, editing, deleting, the details screen's tabs, and the
 * error paths for faults, validation and an ended session.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Adapter.StudentAdapter;
import com.app.busway.School.Model.StudentModel;
import com.app.busway.School.Student.DetailsStudentActivity;
import com.app.busway.School.Student.HistoryStudentFragment;
import com.app.busway.School.Student.ShowStudentsListActivity;
import com.app.busway.School.User.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import apistub.ApiServer;

/** The students area, from the dashboard's student list. */
public class StudentsTest extends AppTest {

    /**
     * The list screen's static result list, as left by its latest load or search.
     */
    static List<StudentModel.DataModel> rows() {
        return ShowStudentsListActivity.resultsList;
    }

    /**
     * Kept so errorPaths can reopen the student list from the same dashboard after the other
     * steps.
     */
    static Activity main;

    /** The dashboard's student list once both pages of the nine seeded students are in. */
    static Activity students() throws Exception {
        main = dashboard();
        Activity list = open(main, R.id.students);
        // Page 2 may come at once when the first rows leave room on the screen.
        await(() -> rows().size() >= 7);
        // Scrolling to the end asks for page 2 if it did not already come.
        scrollToEnd(ShowStudentsListActivity.recyclerView);
        // Nine rows and no load in progress means page 2 is in and no request is still running
        // that could change the rows under the test.
        await(() -> rows().size() == 9 && !ShowStudentsListActivity.loadingInProgress);
        return list;
    }

    static void search(String text) throws InterruptedException {
        ShowStudentsListActivity.et_search.setText(text);
        ShowStudentsListActivity.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The hidden progress bar is taken as the end of the search request.
        await(() -> ShowStudentsListActivity.progress_bar.getVisibility() == View.GONE);
    }

    @Test
    public void listPagesAndSearches() throws Exception {
        students();
        assertEquals("Zaid Majed", rows().get(0).getFullName());
        assertEquals("Sara Ahmed", rows().get(8).getFullName());
        assertEquals("North route", rows().get(8).getGroupName());

        search("sara");
        assertEquals(1, rows().size());
        assertTrue(texts(row(ShowStudentsListActivity.recyclerView, 0)).containsAll(List.of("Sara Ahmed", "North route", "Street 2")));
        // The search goes to page 1 with RoleID=3 and the typed text as FullName.
        assertTrue(ApiServer.log.contains("GET users/v2/get?page=1&RoleID=3&FullName=sara"));
    }

    @Test
    public void addStudentWithPictureFromPicker() throws Exception {
        Activity list = students();
        View form = sheet(list, list.findViewById(R.id.add));
        pickPicture(list, form.findViewById(R.id.img_profile), "kid.jpg");

        fill(form, R.id.username, "newkid");
        fill(form, R.id.username_ar, "طفل جديد");
        fill(form, R.id.username_en, "New Kid");
        fill(form, R.id.email, "kid@school.example");
        fill(form, R.id.mobile, "0501234567");
        fill(form, R.id.password, "secret1");
        ((Spinner) form.findViewById(R.id.group)).setSelection(1);
        // Lets the spinner's posted selection work run before the click, so the second group,
        // South route, is the one sent.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.AddBTN).performClick();

        // Seven rows rather than nine shows that the list reloaded from page 1 after the add, with
        // the new student first.
        await(() -> rows().size() == 7 && rows().get(0).getFullName().equals("New Kid"));
        assertEquals("South route", rows().get(0).getGroupName());
        // Fetching the stored picture's URL checks that the picked file reached the server with
        // content, not just that a name was saved.
        HttpURLConnection picture = (HttpURLConnection) new URL(rows().get(0).getPicture()).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertTrue(picture.getContentLength() > 0);
    }

    @Test
    public void editStudentOpensFilledAndSaves() throws Exception {
        students();
        View form = sheet(ShowStudentsListActivity.context, row(ShowStudentsListActivity.recyclerView, 0).findViewById(R.id.edit));
        EditText username = form.findViewById(R.id.username);
        // The form is filled from a request, so the test waits for the username before reading the
        // other fields.
        await(() -> username.getText().toString().equals("zaid"));
        assertEquals("Zaid Majed", ((EditText) form.findViewById(R.id.username_en)).getText().toString());
        assertEquals("zaid@school.example", ((EditText) form.findViewById(R.id.email)).getText().toString());

        fill(form, R.id.username_en, "Zaid M. Majed");
        form.findViewById(R.id.AddBTN).performClick();
        await(() -> rows().size() == 7 && rows().get(0).getFullName().equals("Zaid M. Majed"));
        // The sheet is no longer added once the save succeeds.
        assertFalse(StudentAdapter.sheetAdapter.isAdded());
    }

    @Test
    public void deleteStudentAfterConfirming() throws Exception {
        students();
        // The first row is the student with id 10, as the logged DELETE shows; after removal the
        // list reloads from page 1.
        confirm(row(ShowStudentsListActivity.recyclerView, 0).findViewById(R.id.delete));
        await(() -> rows().size() == 8);
        assertEquals("Hind Saeed", rows().get(0).getFullName());
        assertTrue(ApiServer.log.contains("DELETE users/v2/Delete/10"));
    }

    @Test
    public void detailsShowHistoryWithTripDialogAndFamily() throws Exception {
        Activity list = students();
        search("sara");
        row(ShowStudentsListActivity.recyclerView, 0).performClick();
        // next gives the intent the row click started, and start launches it.
        Activity details = start(next(list));
        assertTrue(details instanceof DetailsStudentActivity);
        await(() -> details.findViewById(R.id.L1).getVisibility() == View.VISIBLE);
        assertTrue(texts(details.findViewById(R.id.L1)).containsAll(List.of("سارة أحمد", "Sara Ahmed", "North route", "Riyadh")));

        List<Fragment> tabs = ((FragmentActivity) details).getSupportFragmentManager().getFragments();
        RecyclerView history = tabs.get(0).getView().findViewById(R.id.recycler);
        // The history loads on its own, so the test waits for at least the two seeded trips.
        await(() -> history.getAdapter().getItemCount() >= 2);
        View trip = row(history, 0);
        assertEquals(List.of("North route", "2026-12-11", "12 km", "32 min"), texts(trip));
        trip.performClick();
        // Clicking a trip opens a dialog whose list holds that trip's two steps.
        RecyclerView steps = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        assertEquals(2, steps.getAdapter().getItemCount());
        assertEquals(List.of("Absent", "06:50"), texts(row(steps, 1)));

        RecyclerView family = tabs.get(1).getView().findViewById(R.id.recycler);
        // The family adapter may still be unset when the tab first shows, so the null check comes
        // before the count.
        await(() -> family.getAdapter() != null && family.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Ahmed Mahmoud", "Father"), texts(row(family, 0)));
    }

    @Test
    public void errorPaths() throws Exception {
        // A server error on delete shows its message and keeps the row.
        Activity list = students();
        // Fault keys take the same "METHOD path" form as the log entries.
        ApiServer.faults.put("DELETE users/v2/Delete/10", 500);
        confirm(row(ShowStudentsListActivity.recyclerView, 0).findViewById(R.id.delete));
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, rows().size());
        // The confirm dialog closes even though the delete failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty field is refused before any call.
        int calls = ApiServer.log.size();
        View form = sheet(list, list.findViewById(R.id.add));
        form.findViewById(R.id.AddBTN).performClick();
        assertEquals(app().getString(R.string.plz_username_enter), ((EditText) form.findViewById(R.id.username)).getError());
        // Runs any posted work before counting, so a request queued by the click would show up in
        // the log.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, ApiServer.log.size());

        // A 400 shows the server's reason.
        fill(form, R.id.username, "sara");
        fill(form, R.id.username_ar, "سارة");
        fill(form, R.id.username_en, "Sara");
        fill(form, R.id.email, "s@school.example");
        fill(form, R.id.mobile, "0500000099");
        fill(form, R.id.password, "secret1");
        form.findViewById(R.id.AddBTN).performClick();
        // The name sara already exists, so the server refuses with a 400, and its reason is shown
        // as the toast.
        await(() -> "The user name sara is taken".equals(ShadowToast.getTextOfLatestToast()));

        // A search with no match shows no_offers.
        search("nobody");
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_offers).getVisibility());

        // A server error on refresh shows its message and stops the loading.
        ApiServer.faults.put("GET users/v2/get", 500);
        ((ShowStudentsListActivity) list).onRefresh();
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShowStudentsListActivity.loadingInProgress);
        assertEquals(View.GONE, ShowStudentsListActivity.progress_bar.getVisibility());

        // So does one in the details' history and family tabs.
        ApiServer.faults.put("GET users/v2/Trips/History", 500);
        ApiServer.faults.put("GET users/v2/Family/10", 500);
        // Opens the details directly with ID 10, whose history and family requests are both set to
        // fail.
        Activity details = start(new Intent(app(), DetailsStudentActivity.class).putExtra("ID", "10"));
        await(() -> details.findViewById(R.id.L1).getVisibility() == View.VISIBLE);
        List<Fragment> tabs = ((FragmentActivity) details).getSupportFragmentManager().getFragments();
        await(() -> tabs.get(0).getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && tabs.get(1).getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertFalse(((HistoryStudentFragment) tabs.get(0)).isLoading());
        // Clears the faults so that they do not affect the session check below.
        ApiServer.faults.clear();

        // A 401 ends the session and returns to the login screen.
        prefs("user").edit().putString("token", "ended").apply();
        Activity ended = open(main, R.id.students);
        assertEquals(LoginActivity.class.getName(), next(ended).getComponent().getClassName());
        assertTrue(ended.isFinishing());
        assertEquals("", prefs("user").getString("token", "x"));
    }
}
