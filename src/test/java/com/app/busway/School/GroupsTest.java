/*
 * Tests the group screens: the group list, add and edit screens, and a details screen. The details
 * screen holds a paged StudentUserFragment member list and a bottom sheet for adding or editing
 * members. State is read through static fields of GroupsActivity and StudentUserFragment, which
 * hold the views of the screen opened last, so helpers are called in the order the screens open.
 * Member pages hold seven, and members() scrolls to the end to load the second. errorPaths walks
 * one list through failures, empty states and answers that arrive after the sheet closes, clearing
 * faults before the steps that need success.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.busway.School.Groups.GroupsActivity;
import com.app.busway.School.Groups.StudentUserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;

/** The groups area, from the dashboard's group list. */
public class GroupsTest extends AppTest {

    /**
     * Kept so errorPaths can reopen the group list from the same dashboard after deleting every
     * group.
     */
    static Activity main;

    /** The dashboard's group list once its groups are in. */
    static Activity groups(int count) throws Exception {
        main = dashboard();
        Activity list = open(main, R.id.groups);
        // The adapter can still be missing right after opening, so it is checked for null before
        // its count.
        await(() -> GroupsActivity.recyclerView.getAdapter() != null && GroupsActivity.recyclerView.getAdapter().getItemCount() == count);
        return list;
    }

    static View group(int position) throws InterruptedException {
        return row(GroupsActivity.recyclerView, position);
    }

    static List<String> member(int position) throws InterruptedException {
        // The texts of one member row, in layout order.
        return texts(row(StudentUserFragment.recyclerView, position));
    }

    /** The members of the group shown, once both pages of them are in. */
    static void members(int count) throws InterruptedException {
        // At least seven, one full first page, before scrolling; more is accepted in case page 2
        // has already come in.
        await(() -> StudentUserFragment.resultsList.size() >= 7);
        scrollToEnd(StudentUserFragment.recyclerView);
        // For example, members(8) waits for seven on page 1, then for the one on page 2.
        await(() -> StudentUserFragment.resultsList.size() == count && !StudentUserFragment.loadingInProgress);
    }

    /** The details of the list's group at the position, once they are shown. */
    static Activity details(Activity list, int position) throws Exception {
        group(position).performClick();
        Activity details = start(next(list));
        // L2, which holds the driver and bus, becomes visible only once the details have loaded.
        await(() -> details.findViewById(R.id.L2).getVisibility() == View.VISIBLE);
        return details;
    }

    /** The details of the North route group, with its eight members in. */
    static Activity details() throws Exception {
        // Row 1 is the group with eight members, so its second page has one.
        Activity details = details(groups(2), 1);
        members(8);
        return details;
    }

    /** Closes the add sheet at once, before any answer waiting on the main looper runs. */
    static void closeSheet(Activity host) {
        // Dismissing alone leaves the fragment removal pending; running the pending transactions
        // makes isAdded false at once, before any answer runs.
        StudentUserFragment.sheetAdapterUser.dismiss();
        ((FragmentActivity) host).getSupportFragmentManager().executePendingTransactions();
    }

    static void save(View form) {
        // Runs pending main-looper work first so spinner, checkbox and search changes have landed
        // before the save click reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.AddBTN).performClick();
    }

    @Test
    public void listShowsGroupsWithDriverAndMembers() throws Exception {
        groups(2);
        // A group with a driver shows its member count, then a Driver label and name.
        assertEquals(List.of("North route", "Members", "8", "Driver", "Hamad Saad", "2026-09-01 07:00:00", "Edit", "Delete"), texts(group(1)));
        // A group with no driver leaves out both the Driver label and the name.
        assertEquals(List.of("South route", "Members", "0", "2026-09-01 07:00:00", "Edit", "Delete"), texts(group(0)));
    }

    @Test
    public void addGroupWithDriverThenEditItsName() throws Exception {
        Activity list = groups(2);
        Activity form = open(list, R.id.add);
        // Fills through the content root so only fields of this screen are searched.
        View content = form.findViewById(android.R.id.content);
        fill(content, R.id.Name, "East route");
        fill(content, R.id.NameEN, "East route");
        save(content);
        // A third group must appear, and the add screen finishes after the save.
        await(() -> GroupsActivity.recyclerView.getAdapter().getItemCount() == 3);
        assertTrue(form.isFinishing());
        assertTrue(texts(group(0)).containsAll(List.of("East route", "0", "Khalid Otaibi")));
        // The new group must also reach the "Options" entry of the "data" preferences.
        await(() -> prefs("data").getString("Options", "").contains("East route"));

        group(0).findViewById(R.id.edit).performClick();
        Activity edit = start(next(list));
        EditText name = edit.findViewById(R.id.Name);
        // The edit screen fills its name field after a request, so it is polled.
        await(() -> name.getText().toString().equals("East route"));
        // The same form is used for editing, told apart by the edit_group title.
        assertEquals(app().getString(R.string.edit_group), ((TextView) edit.findViewById(R.id.title)).getText().toString());
        name.setText("East route A");
        save(edit.findViewById(android.R.id.content));
        // Waits for both the screen to finish and the list's reload to end before reading the row.
        await(() -> edit.isFinishing() && GroupsActivity.progress_bar.getVisibility() == View.GONE);
        assertEquals("East route A", texts(group(0)).get(0));
        // Edits go out as a PUT rather than the add request.
        assertTrue(ApiServer.log.contains("PUT groups/v2/update"));
    }

    @Test
    public void deleteGroupAfterConfirming() throws Exception {
        groups(2);
        confirm(group(0).findViewById(R.id.delete));
        await(() -> GroupsActivity.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals("North route", texts(group(0)).get(0));
        // The delete request carries the group's id in its path.
        assertTrue(ApiServer.log.contains("DELETE groups/v2/Delete/2"));
    }

    @Test
    public void detailsShowDriverBusAndMembersOverTwoPages() throws Exception {
        Activity details = details();
        assertEquals(List.of("North route", "North route"), texts(details.findViewById(R.id.L1)));
        assertEquals(List.of("Driver", "Hamad Saad", "Bus", "7"), texts(details.findViewById(R.id.L2)));
        assertEquals(List.of("Laila Hassan", "Street 4", "Trip type", "Trip to school", "Absence days", "thursday,", "Edit", "Delete"), member(2));
        assertEquals("Hind Saeed", member(7).get(0));
        // Exactly one page-1 request, so opening the details must not load the first page twice.
        assertEquals(1, ApiServer.log.stream().filter(c -> c.startsWith("GET groups/v2/getUsers?page=1&")).count());
        // The second page is asked for with the group's id.
        assertTrue(ApiServer.log.contains("GET groups/v2/getUsers?page=2&GroupID=1"));
    }

    @Test
    public void addMemberFoundBySearchChip() throws Exception {
        Activity details = details();
        View form = sheet(details, details.findViewById(R.id.add));
        ((EditText) form.findViewById(R.id.search_edittext)).setText("zai");
        ViewGroup found = form.findViewById(R.id.chipgroup);
        // Typing in the search box fills the chip group with matches; exactly one student matches.
        await(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        ((Spinner) form.findViewById(R.id.type_trip)).setSelection(2);
        ((CheckBox) form.findViewById(R.id.monday)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.wednesday)).setChecked(true);
        save(form);

        // A successful save closes the sheet.
        await(() -> !StudentUserFragment.sheetAdapterUser.isAdded());
        // Nine members now, seven on page 1 and two on page 2, with the new one last.
        members(9);
        // Absence days show as each checked day followed by a comma.
        assertEquals(List.of("Zaid Majed", "Street 10", "Trip type", "Trip home", "Absence days", "monday,wednesday,", "Edit", "Delete"), member(8));
    }

    @Test
    public void editMemberDays() throws Exception {
        Activity details = details();
        View form = sheet(details, row(StudentUserFragment.recyclerView, 2).findViewById(R.id.edit));
        assertEquals(List.of("Laila Hassan"), texts(form.findViewById(R.id.name)));
        // When editing, the student is fixed, so the search box is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.search_edittext).getVisibility());
        // The stored trip type is preselected; position 1 shows as Trip to school.
        assertEquals(1, ((Spinner) form.findViewById(R.id.type_trip)).getSelectedItemPosition());
        assertTrue(((CheckBox) form.findViewById(R.id.thursday)).isChecked());
        ((CheckBox) form.findViewById(R.id.saturday)).setChecked(true);
        save(form);

        // Polls the data rather than the row, since the row changes only after the reload; the
        // days go from one to two.
        await(() -> StudentUserFragment.resultsList.size() > 2 && StudentUserFragment.resultsList.get(2).getArrayDaysOfAbsence().size() == 2);
        // The day list shows saturday before thursday.
        assertTrue(member(2).containsAll(List.of("Trip to school", "saturday,thursday,")));
    }

    @Test
    public void removeMemberAfterConfirming() throws Exception {
        details();
        // A server error keeps the member and shows the server's message.
        ApiServer.faults.put("DELETE groups/v2/DeleteUser", 500);
        confirm(row(StudentUserFragment.recyclerView, 0).findViewById(R.id.delete));
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed removal leaves all eight members.
        assertEquals(8, StudentUserFragment.resultsList.size());
        // Cleared so the next removal succeeds.
        ApiServer.faults.clear();

        confirm(row(StudentUserFragment.recyclerView, 0).findViewById(R.id.delete));
        await(() -> StudentUserFragment.resultsList.size() == 7);
        assertEquals("Omar Khaled", member(0).get(0));
        // The removal sends the user id and group id as query parameters.
        assertTrue(ApiServer.log.contains("DELETE groups/v2/DeleteUser?_UserID=2&_GroupID=1"));

        // Reloaded, the seven members fill page 1, and page 2's 404 ends paging without a loading row.
        StudentUserFragment.fragment.onRefresh();
        // Seven members exactly fill page 1.
        await(() -> StudentUserFragment.resultsList.size() == 7);
        scrollToEnd(StudentUserFragment.recyclerView);
        // A full page still makes the pager ask for page 2; its 404 must set isPaginationFinished
        // and stop loading.
        await(() -> StudentUserFragment.isPaginationFinished && !StudentUserFragment.loadingInProgress);
        // Seven items and no loading row left at the bottom.
        assertEquals(7, StudentUserFragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void errorPaths() throws Exception {
        // An empty name is refused before any call.
        Activity list = groups(2);
        Activity form = open(list, R.id.add);
        // Taken before the empty save; an equal size afterwards shows nothing was sent.
        int calls = ApiServer.log.size();
        save(form.findViewById(android.R.id.content));
        assertEquals(app().getString(R.string.need), ((EditText) form.findViewById(R.id.Name)).getError());
        assertEquals(calls, ApiServer.log.size());

        // A server error on a delete keeps the row, closes the wait and shows the server's message;
        // one on the list stops its spinners.
        ApiServer.faults.put("DELETE groups/v2/Delete/2", 500);
        confirm(group(0).findViewById(R.id.delete));
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both groups remain after the failed delete.
        assertEquals(2, GroupsActivity.recyclerView.getAdapter().getItemCount());
        ApiServer.faults.put("GET groups/v2/get", 500);
        GroupsActivity.swipeRefreshLayout.setRefreshing(true);
        ((GroupsActivity) list).onRefresh();
        await(() -> !GroupsActivity.swipeRefreshLayout.isRefreshing());
        assertEquals(View.GONE, GroupsActivity.progress_bar.getVisibility());
        ApiServer.faults.clear();
        ((GroupsActivity) list).onRefresh();
        // A clean reload is awaited so the rows used next are back.
        await(() -> GroupsActivity.recyclerView.getVisibility() == View.VISIBLE);

        // A group with no driver opens in its details and its edit screen.
        Activity details = details(list, 0);
        // A group with no driver shows the no_data text and an empty bus value.
        assertEquals(List.of("Driver", app().getString(R.string.no_data), "Bus", ""), texts(details.findViewById(R.id.L2)));
        group(0).findViewById(R.id.edit).performClick();
        Activity edit = start(next(list));
        // The edit screen of a driverless group still fills its name.
        await(() -> ((EditText) edit.findViewById(R.id.Name)).getText().toString().equals("South route"));

        // Its members' refresh (a 404, as it has none) and a server error both stop the spinners
        // and the loading.
        StudentUserFragment.swipeRefreshLayout.setRefreshing(true);
        // South route has no members, so this refresh gets a 404 and must still stop the spinner.
        StudentUserFragment.fragment.onRefresh();
        await(() -> !StudentUserFragment.swipeRefreshLayout.isRefreshing());
        ApiServer.faults.put("GET groups/v2/getUsers", 500);
        StudentUserFragment.swipeRefreshLayout.setRefreshing(true);
        StudentUserFragment.fragment.onRefresh();
        // A 500 must also clear loadingInProgress as well as the spinner.
        await(() -> !StudentUserFragment.swipeRefreshLayout.isRefreshing() && !StudentUserFragment.loadingInProgress);
        assertEquals(View.GONE, StudentUserFragment.progress_bar.getVisibility());
        ApiServer.faults.clear();

        // Adding a member with none chosen is refused before any call.
        View sheet = sheet(details, details.findViewById(R.id.add));
        calls = ApiServer.log.size();
        save(sheet);
        // Saving with no student chosen raises the plz_select_student toast.
        assertEquals(app().getString(R.string.plz_select_student), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, ApiServer.log.size());

        // A search's and an add's answers that come after the sheet has closed are dropped; the
        // later requests' answers show that they have come.
        ((EditText) sheet.findViewById(R.id.search_edittext)).setText("zai");
        // Closes the sheet right after typing, so the search answer arrives with the sheet gone.
        closeSheet(details);
        // Waits only for the request to be logged; the step passes if handling the late answer
        // does not throw.
        await(() -> ApiServer.log.contains("GET groups/v2/Options?FullName=zai"));
        View again = sheet(details, details.findViewById(R.id.add));
        pick(again, "zai");
        save(again);
        // Closed again before the add's answer arrives.
        closeSheet(details);
        await(() -> ApiServer.log.contains("POST groups/v2/AppendUser"));
        StudentUserFragment.fragment.onRefresh();
        // The add still reached the server: a refresh of the driverless group shows its one
        // member.
        await(() -> StudentUserFragment.resultsList.size() == 1);

        // With no groups left the list shows no_offers with its spinners stopped; a later group
        // hides it again.
        confirm(group(0).findViewById(R.id.delete));
        // Two deletes empty the list, one row at a time.
        await(() -> GroupsActivity.recyclerView.getAdapter().getItemCount() == 1);
        confirm(group(0).findViewById(R.id.delete));
        await(() -> GroupsActivity.recyclerView.getAdapter().getItemCount() == 0);
        // Reopened from the dashboard so the empty list is loaded from the start.
        Activity empty = open(main, R.id.groups);
        await(() -> GroupsActivity.no_offers.getVisibility() == View.VISIBLE);
        // The spinner is hidden even though the list is empty.
        assertEquals(View.GONE, GroupsActivity.progress_bar.getVisibility());
        GroupsActivity.swipeRefreshLayout.setRefreshing(true);
        ((GroupsActivity) empty).onRefresh();
        await(() -> !GroupsActivity.swipeRefreshLayout.isRefreshing());
        // A refresh of the empty list keeps no_offers shown.
        assertEquals(View.VISIBLE, GroupsActivity.no_offers.getVisibility());

        // The add screen opened from the empty list must still lead back to a filled list.
        View add = open(empty, R.id.add).findViewById(android.R.id.content);
        fill(add, R.id.Name, "West route");
        fill(add, R.id.NameEN, "West route");
        save(add);
        // The adapter may be missing while the list was empty, so it is checked for null first.
        await(() -> GroupsActivity.recyclerView.getAdapter() != null && GroupsActivity.recyclerView.getAdapter().getItemCount() == 1);
        // A group in the list hides no_offers again.
        assertEquals(View.GONE, GroupsActivity.no_offers.getVisibility());
    }
}
