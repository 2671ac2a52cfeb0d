/*
 * Robolectric tests of the parents list and its search, the add and edit form shown as a sheet,
 * deletion, and the details screen with its children tab, all run against the test API server. The
 * list activity exposes its rows, recycler, search field, progress bar, context and loading flag
 * as static fields. The helpers use these to drive the list and to wait until each request's
 * result is on screen. Every test starts with parents(), which opens the list from the dashboard
 * and asserts that page 1 was requested exactly once. details() and children() lead from a list
 * row to the details activity and into its first tab's recycler.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Adapter.ParentAdapter;
import com.app.busway.School.Model.StudentModel;
import com.app.busway.School.Parent.DetailsParentActivity;
import com.app.busway.School.Parent.ShowParentListActivity;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apistub.ApiServer;

/** The parents area, from the dashboard's parent list. */
public class ParentsTest extends AppTest {

    /**
     * Returns the static list field itself, so each call sees the rows as they stand at that
     * moment.
     */
    static List<StudentModel.DataModel> rows() {
        return ShowParentListActivity.resultsList;
    }

    /** The dashboard's parent list once the two seeded parents are in, page 1 asked for once. */
    static Activity parents() throws Exception {
        Activity list = open(dashboard(), R.id.parents);
        await(() -> rows().size() == 2 && !ShowParentListActivity.loadingInProgress);
        // A single page-1 request, for role 7 with an empty name, shows that opening the list does
        // not fetch it twice.
        assertEquals(1, Collections.frequency(ApiServer.log, "GET users/v2/get?page=1&RoleID=7&FullName="));
        return list;
    }

    static void search(String text) throws InterruptedException {
        // The text is set and then the keyboard's search action is fired, as when a user presses
        // search.
        ShowParentListActivity.et_search.setText(text);
        ShowParentListActivity.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A hidden progress bar marks the end of the search request.
        await(() -> ShowParentListActivity.progress_bar.getVisibility() == View.GONE);
    }

    /** The parent's details screen, opened from its row, once its card is in. */
    static Activity details(Activity list, int position) throws Exception {
        // Clicking the row records an intent for the details screen; next() takes that intent and
        // start() builds the activity from it.
        row(ShowParentListActivity.recyclerView, position).performClick();
        Activity details = start(next(list));
        assertTrue(details instanceof DetailsParentActivity);
        // L1 turning visible is the sign that the parent's card has been filled.
        await(() -> details.findViewById(R.id.L1).getVisibility() == View.VISIBLE);
        return details;
    }

    /** The names in the details' children tab, once the given number are in. */
    static List<String> children(Activity details, int count) throws InterruptedException {
        // The children tab is the first fragment held by the activity's support fragment manager.
        List<Fragment> tabs = ((FragmentActivity) details).getSupportFragmentManager().getFragments();
        RecyclerView family = tabs.get(0).getView().findViewById(R.id.recycler);
        // Checking the adapter for null keeps the condition from throwing while the recycler has
        // none yet.
        await(() -> family.getAdapter() != null && family.getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        // Each row's first text is taken as the child's name.
        for (int i = 0; i < count; i++) names.add(texts(row(family, i)).get(0));
        return names;
    }

    @Test
    public void listAndSearch() throws Exception {
        Activity list = parents();
        // Each row shows the name and address, followed by the Edit and Delete labels.
        assertEquals("Mona Khaled", rows().get(0).getFullName());
        assertEquals(List.of("Ahmed Mahmoud", "Street 2", "Edit", "Delete"), texts(row(ShowParentListActivity.recyclerView, 1)));

        // Another session of the school adds six more parents named Ahmed. Refreshed, the list's
        // first page is full and keeps the pager's loading row under it; a search with seven
        // matches then shows from its top.
        for (int i = 1; i <= 6; i++)
            assertTrue(ApiClient.getClient().create(ApiInterface.class).users_parent_create(prefs("user").getString("token", ""),
                    "application/x-www-form-urlencoded", "en", "users/v2/create", "ahmed" + i, "secret1", "055000010" + i,
                    "ahmed" + i + "@home.example", "Ahmed " + i, "أحمد " + i, "", "1", "", List.of(), "7", "1").execute().isSuccessful());
        ((ShowParentListActivity) list).onRefresh();
        // Two seeded and six new parents make eight, so seven rows after the refresh is one full
        // first page.
        await(() -> rows().size() == 7 && !ShowParentListActivity.loadingInProgress);
        // The lower-case search matches Ahmed Mahmoud and the six added Ahmeds, seven in all.
        search("ahmed");
        // Waiting until the adapter has no pending updates lets the layout catch up before the
        // scroll position is read.
        await(() -> rows().size() == 7 && !ShowParentListActivity.recyclerView.hasPendingAdapterUpdates());
        // Ahmed Mahmoud is the seventh match, behind the six added parents.
        assertEquals("Ahmed Mahmoud", rows().get(6).getFullName());
        // First visible position 0 means the results are shown from their top instead of keeping
        // the old scroll.
        assertEquals(0, ((LinearLayoutManager) ShowParentListActivity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void addParentWithTwoChildrenPickedBySearch() throws Exception {
        Activity list = parents();
        View form = sheet(list, list.findViewById(R.id.add));
        fill(form, R.id.username, "huda");
        fill(form, R.id.username_ar, "هدى صالح");
        fill(form, R.id.username_en, "Huda Saleh");
        fill(form, R.id.email, "huda@home.example");
        fill(form, R.id.mobile, "0550000099");
        fill(form, R.id.password, "secret1");
        ((Spinner) form.findViewById(R.id.Related)).setSelection(1);
        // Partial names are searched and the matches added as chips, which keep the order they
        // were picked in.
        pick(form, "lai");
        pick(form, "yous");
        assertEquals(List.of("Laila Hassan", "Yousef Ali"), texts(form.findViewById(R.id.chipgroupresult)));
        form.findViewById(R.id.AddBTN).performClick();

        // The new parent appears at the top of the reloaded list, making three rows.
        await(() -> rows().size() == 3 && rows().get(0).getFullName().equals("Huda Saleh"));
        Activity details = details(list, 0);
        assertTrue(texts(details.findViewById(R.id.L1)).containsAll(List.of("Huda Saleh", "Mother")));
        // Both picked children appear in the tab, so they were saved with the new parent.
        assertEquals(List.of("Laila Hassan", "Yousef Ali"), children(details, 2));
    }

    @Test
    public void editOpensWithRelationAndChildrenAndSaves() throws Exception {
        parents();
        // A parent saved without a relation still gets its form filled.
        View form = sheet(ShowParentListActivity.context, row(ShowParentListActivity.recyclerView, 0).findViewById(R.id.edit));
        // The fields are filled after the sheet opens, so the username is waited for rather than
        // read at once.
        await(() -> ((EditText) form.findViewById(R.id.username)).getText().toString().equals("mona"));
        // The first sheet is dismissed through the adapter's static reference before the second
        // row's sheet opens.
        ParentAdapter.sheetAdapterParent.dismiss();

        View edit = sheet(ShowParentListActivity.context, row(ShowParentListActivity.recyclerView, 1).findViewById(R.id.edit));
        await(() -> ((EditText) edit.findViewById(R.id.username)).getText().toString().equals("ahmed"));
        // The spinner is set from the saved relation and the chips from the saved children.
        assertEquals("Father", ((Spinner) edit.findViewById(R.id.Related)).getSelectedItem());
        assertEquals(List.of("Sara Ahmed", "Omar Khaled"), texts(edit.findViewById(R.id.chipgroupresult)));

        fill(edit, R.id.username_en, "Ahmed M. Mahmoud");
        edit.findViewById(R.id.AddBTN).performClick();
        await(() -> rows().size() == 2 && rows().get(1).getFullName().equals("Ahmed M. Mahmoud"));
        // After saving, the static sheet is no longer added, so the form closed itself.
        assertFalse(ParentAdapter.sheetAdapterParent.isAdded());
    }

    @Test
    public void deleteParentAfterConfirming() throws Exception {
        parents();
        // Row 1 is Ahmed Mahmoud, user ID 11 in the DELETE path checked below.
        confirm(row(ShowParentListActivity.recyclerView, 1).findViewById(R.id.delete));
        await(() -> rows().size() == 1);
        assertEquals("Mona Khaled", rows().get(0).getFullName());
        assertTrue(ApiServer.log.contains("DELETE users/v2/Delete/11"));
    }

    @Test
    public void detailsWithChildrenTab() throws Exception {
        Activity details = details(parents(), 1);
        // The title is compared with the string resource, not a literal, so it holds in any
        // locale.
        assertEquals(app().getString(R.string.data_parent), ((TextView) details.findViewById(R.id.title)).getText().toString());
        // The card lists the Arabic and English names, then label and value pairs for email,
        // mobile, address, city and relation.
        assertEquals(List.of("أحمد محمود", "Ahmed Mahmoud", "Email", "ahmed@home.example", "Mobile", "0550000011",
                "Address", "Street 2", "City", "Riyadh", "Relation", "Father"), texts(details.findViewById(R.id.L2)));
        assertEquals(List.of("Sara Ahmed", "Omar Khaled"), children(details, 2));
    }

    @Test
    public void errorPaths() throws Exception {
        // A server error on delete shows its message and keeps the row.
        Activity list = parents();
        // Faults are keyed by method and path, so only this parent's delete fails.
        ApiServer.faults.put("DELETE users/v2/Delete/11", 500);
        confirm(row(ShowParentListActivity.recyclerView, 1).findViewById(R.id.delete));
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows().size());
        // The wait dialog comes down even though the delete failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A search with no match shows no_offers ("#" is sent as part of the name).
        search("Ahmed #2");
        // No stored name contains "#2", so the list empties and the no_offers view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_offers).getVisibility());

        // A 400 from create shows the server's Result.
        View form = sheet(list, list.findViewById(R.id.add));
        // The user name ahmed already belongs to a seeded parent, so the server refuses the
        // create.
        fill(form, R.id.username, "ahmed");
        fill(form, R.id.username_ar, "أحمد");
        fill(form, R.id.username_en, "Ahmed");
        fill(form, R.id.email, "a@home.example");
        fill(form, R.id.mobile, "0550000098");
        fill(form, R.id.password, "secret1");
        form.findViewById(R.id.AddBTN).performClick();
        await(() -> "The user name ahmed is taken".equals(ShadowToast.getTextOfLatestToast()));

        // A server error on refresh shows its message and stops the loading.
        ApiServer.faults.put("GET users/v2/get", 500);
        ((ShowParentListActivity) list).onRefresh();
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        // Both the loading flag and the progress bar are reset even though the request failed.
        assertFalse(ShowParentListActivity.loadingInProgress);
        assertEquals(View.GONE, ShowParentListActivity.progress_bar.getVisibility());
    }
}
