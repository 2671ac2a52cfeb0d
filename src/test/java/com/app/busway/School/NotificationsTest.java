/*
 * Robolectric tests of the notifications list, its send form and deletion, reached from the
 * dashboard and run against the test API server, whose request log and fault table the tests read
 * and set. The list activity keeps its rows, recycler and loading flag in static fields, and the
 * helpers here read those directly instead of the views. notifications() opens the list from the
 * static main, which each test sets from dashboard() first, and scrolls past the first page until
 * all nine seeded notifications are in. Tests then send, delete or refresh and wait on those
 * statics until the server's answer reaches the list.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Model.NotifictionModel;
import com.app.busway.School.Notifications.NotificationsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import apistub.ApiServer;

/** The notifications area, from the dashboard's notification list. */
public class NotificationsTest extends AppTest {

    /**
     * Returns the activity's static list field itself, so each call sees the rows loaded so far,
     * even while a page is still arriving.
     */
    static List<NotifictionModel.ResultModel.DataModel> rows() {
        return NotificationsActivity.resultsList;
    }

    /**
     * Set by each test before notifications() runs, because that helper opens the list from it.
     */
    static Activity main;

    /** The dashboard's notification list once both pages of the nine seeded ones are in. */
    static Activity notifications() throws Exception {
        Activity list = open(main, R.id.notifications);
        // Seven rows mean the first page is in; waiting for loadingInProgress to clear makes sure
        // its request has ended before scrolling asks for more.
        await(() -> rows().size() >= 7 && !NotificationsActivity.loadingInProgress);
        scrollToEnd(NotificationsActivity.recyclerView);
        // Scrolling to the end loads the second page; nine rows with no load running means both
        // pages, the seeded total, are in.
        await(() -> rows().size() == 9 && !NotificationsActivity.loadingInProgress);
        return list;
    }

    static View row(int position) throws InterruptedException {
        return row(NotificationsActivity.recyclerView, position);
    }

    @Test
    public void listPagesAndAgainAfterReopening() throws Exception {
        main = dashboard();
        Activity list = notifications();
        // Each row's texts are title, recipient, send time and the Delete label, in that order.
        assertEquals(List.of("Exams", "Parents", "2026-12-06 07:45:00", "Delete"), texts(row(0)));
        assertEquals(List.of("Late pickup", "Ahmed Mahmoud", "2026-09-21 14:40:00", "Delete"), texts(row(5)));
        assertEquals("Welcome back", rows().get(8).getTitle());

        // Reopening runs notifications() again, which waits for exactly nine rows, so the list
        // left by the finished activity must end up replaced rather than doubled.
        list.finish();
        notifications();
        assertEquals("Exams", rows().get(0).getTitle());
    }

    @Test
    public void sendToTwoParentsPickedBySearch() throws Exception {
        main = dashboard();
        Activity form = open(notifications(), R.id.add);
        ((Spinner) form.findViewById(R.id.user_type)).setSelection(1);
        // Idling the main looper lets the spinner's selection callback run before the name
        // searches start.
        shadowOf(Looper.getMainLooper()).idle();
        pick(form.getWindow().getDecorView(), "Ahmed");
        pick(form.getWindow().getDecorView(), "Mona");
        ((EditText) form.findViewById(R.id.title_ar)).setText("Bus late");
        ((EditText) form.findViewById(R.id.detials_ar)).setText("The bus is 15 minutes late today.");
        form.findViewById(R.id.AddBTN).performClick();
        // The form finishes after sending, and the list reloads with the new notification on top.
        await(() -> form.isFinishing() && rows().size() >= 7 && rows().get(0).getTitle().equals("Bus late"));
        // The two picked parents appear in the recipient column joined by a comma.
        assertEquals(List.of("Bus late", "Ahmed Mahmoud, Mona Khaled"), texts(row(0)).subList(0, 2));
        assertTrue(ApiServer.log.contains("GET nofifications/Options?UserType=7&FullName=Mona"));
    }

    @Test
    public void deleteAfterConfirming() throws Exception {
        main = dashboard();
        notifications();
        View first = row(0);
        first.findViewById(R.id.delete).performClick();
        // A second confirmation is opened for the same row before the first is answered, so it
        // later acts on a notification that is already gone.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        first.findViewById(R.id.delete).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows().size() == 8);
        // With ID 9 deleted, Trip photos moves up to the first row.
        assertEquals("Trip photos", rows().get(0).getTitle());

        // The second confirmation finds the notification gone: the wait dialog comes down, with the
        // server's message.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two DELETE calls for ID 9 in the log show the second confirmation still reached the
        // server.
        await(() -> ApiServer.log.stream().filter(s -> s.equals("DELETE nofifications/Delete/9")).count() == 2
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("There is no such notification", ShadowToast.getTextOfLatestToast());
        // The refused second delete leaves the list at eight rows.
        assertEquals(8, rows().size());
    }

    @Test
    public void refusedFormAndEmptyList() throws Exception {
        main = dashboard();
        Activity list = notifications();
        Activity form = open(list, R.id.add);
        // The log size taken before clicking lets the check below prove that the incomplete form
        // sent no request.
        int calls = ApiServer.log.size();
        form.findViewById(R.id.AddBTN).performClick();
        // Validation stops at the first empty field: the title first, then the details once a
        // title is given.
        assertEquals(app().getString(R.string.need), ((EditText) form.findViewById(R.id.title_ar)).getError());
        ((EditText) form.findViewById(R.id.title_ar)).setText("Reminder");
        form.findViewById(R.id.AddBTN).performClick();
        assertEquals(app().getString(R.string.need), ((EditText) form.findViewById(R.id.detials_ar)).getError());
        // Idling first gives any request the click posted a chance to reach the log before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, ApiServer.log.size());

        // Another session deletes them all, while the server fails a pull to refresh, which stops
        // loading; the next one shows no_offers and stops spinning.
        for (int id = 1; id <= 9; id++) {
            // These deletes bypass the app with plain HTTP and the session's token, so the list
            // only learns of them on a refresh; busway.api is the base URL the paths are appended
            // to.
            HttpURLConnection delete = (HttpURLConnection) new URL(System.getProperty("busway.api") + "nofifications/Delete/" + id).openConnection();
            delete.setRequestMethod("DELETE");
            delete.setRequestProperty("Authorization", prefs("user").getString("token", ""));
            assertEquals(200, delete.getResponseCode());
        }
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_layout);
        // The fault table makes the server answer this request with 500, so the first refresh
        // fails.
        ApiServer.faults.put("GET nofifications/get", 500);
        // A swipe is imitated by turning the spinner on and calling onRefresh on the activity,
        // which is the listener.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()) && !swipe.isRefreshing());
        assertFalse(NotificationsActivity.loadingInProgress);
        // Clearing the faults lets the second refresh succeed and find the list empty.
        ApiServer.faults.clear();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        View empty = list.findViewById(R.id.no_offers);
        await(() -> empty.getVisibility() == View.VISIBLE && !swipe.isRefreshing());

        // Sent to no one in particular, it goes to every user of the type, and the list shows it.
        ((EditText) form.findViewById(R.id.detials_ar)).setText("Bring your bus cards.");
        // The form still holds its title from before and now has details, with no recipient
        // picked.
        form.findViewById(R.id.AddBTN).performClick();
        await(() -> rows().size() == 1 && empty.getVisibility() == View.GONE);
        // With nobody picked, the recipient column shows the user type's name.
        assertEquals("Drivers", rows().get(0).getToUser());
    }
}
