/*
 * Drives AdsActivity through its static resultsList, loadingInProgress and recyclerView. Each test
 * runs after the seeded admin logs in and both pages of nine ads have loaded. The tests cover
 * paging, adding an ad with a picture and editing its title, a delete that first meets a server
 * error, the form's refusals, ads without a picture, and a failed refresh. ApiServer.faults forces
 * an error status for a request, and ApiServer.log records what was asked.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Ads.AdsActivity;
import com.app.busway.School.Model.NotifyModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import apistub.ApiServer;

/** The ads area, from the dashboard's ad list. */
public class AdsTest extends AppTest {

    static List<NotifyModel.ResultNotifyModel.DataNotifyModel> rows() {
        return AdsActivity.resultsList;
    }

    /** The ad list's first row's title once it is the given one. */
    static void awaitFirst(String title) throws InterruptedException {
        // The isEmpty check keeps get(0) from throwing whenever the list is empty, as it can be
        // while it reloads.
        await(() -> !rows().isEmpty() && rows().get(0).getTitle().equals(title));
    }

    /** The dashboard's ad list once both pages of the nine seeded ads are in. */
    static Activity ads() throws Exception {
        Activity list = open(dashboard(), R.id.ads);
        // At least seven rows means the first page has arrived; the scroll then asks for page 2.
        await(() -> rows().size() >= 7);
        scrollToEnd(AdsActivity.recyclerView);
        await(() -> rows().size() == 9 && !AdsActivity.loadingInProgress);
        return list;
    }

    @Test
    public void listPagesAds() throws Exception {
        ads();
        assertEquals("New bus", rows().get(0).getTitle());
        assertEquals(List.of("Bus times for the new term", "2026-11-11 07:30:00", "Edit", "Delete"),
                texts(row(AdsActivity.recyclerView, 8)));
        // Exactly one page-1 request, with an empty title, plus a page-2 request: scrolling
        // fetched the next page without asking for the first again.
        assertEquals(1, Collections.frequency(ApiServer.log, "GET ads/get?page=1&title"));
        assertTrue(ApiServer.log.contains("GET ads/get?page=2&title"));
    }

    @Test
    public void addAdWithPictureThenEditTitleKeepsPicture() throws Exception {
        Activity list = ads();
        Activity form = open(list, R.id.add);
        // Writes a 40×30 JPEG named trip.jpg, picks it in the picker, and hands the choice back to
        // the form.
        pickPicture(form, form.findViewById(R.id.add_photo), "trip.jpg");
        fill(form.getWindow().getDecorView(), R.id.title_ar, "Museum trip");
        fill(form.getWindow().getDecorView(), R.id.detials_ar, "The museum trip leaves at nine.");
        form.findViewById(R.id.AddBTN).performClick();

        awaitFirst("Museum trip");
        String picture = rows().get(0).getPicture();
        // The stored picture is a URL that the server answers with 200, so the upload can be
        // fetched back. The row's image only gets a drawable after a wait, so the test waits for
        // it.
        HttpURLConnection served = (HttpURLConnection) new URL(picture).openConnection();
        assertEquals(200, served.getResponseCode());
        ImageView img = row(AdsActivity.recyclerView, 0).findViewById(R.id.img);
        await(() -> img.getDrawable() != null);

        row(AdsActivity.recyclerView, 0).findViewById(R.id.edit).performClick();
        Activity edit = start(next(list));
        EditText title = edit.findViewById(R.id.title_ar);
        // The edit form fills in the title only after a wait, so the test waits for it before
        // typing.
        await(() -> title.getText().toString().equals("Museum trip"));
        title.setText("Science museum trip");
        edit.findViewById(R.id.AddBTN).performClick();
        awaitFirst("Science museum trip");
        assertEquals(picture, rows().get(0).getPicture());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deleteAdAfterConfirming() throws Exception {
        ads();
        // A server error keeps the ad and shows the server's message.
        ApiServer.faults.put("DELETE ads/Delete/9", 500);
        confirm(row(AdsActivity.recyclerView, 0).findViewById(R.id.delete));
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, rows().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the faults cleared, the same delete succeeds, leaving eight ads with Holiday on
        // top.
        ApiServer.faults.clear();
        confirm(row(AdsActivity.recyclerView, 0).findViewById(R.id.delete));
        await(() -> rows().size() == 8);
        assertEquals("Holiday", rows().get(0).getTitle());
        assertTrue(ApiServer.log.contains("DELETE ads/Delete/9"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorPaths() throws Exception {
        // An empty title or body is refused before any call.
        Activity list = ads();
        // Counted before the form opens, so the later comparison covers opening the form and both
        // refused saves.
        int calls = ApiServer.log.size();
        Activity form = open(list, R.id.add);
        form.findViewById(R.id.AddBTN).performClick();
        // The title is checked first; once it is filled, the same error moves to the details
        // field.
        assertEquals(app().getString(R.string.need), ((EditText) form.findViewById(R.id.title_ar)).getError());
        fill(form.getWindow().getDecorView(), R.id.title_ar, "Picnic");
        form.findViewById(R.id.AddBTN).performClick();
        assertEquals(app().getString(R.string.need), ((EditText) form.findViewById(R.id.detials_ar)).getError());
        // Idling lets any enqueued request reach the log before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, ApiServer.log.size());

        // An ad without a picture shows in the list, with no picture.
        fill(form.getWindow().getDecorView(), R.id.detials_ar, "The picnic is on Saturday.");
        form.findViewById(R.id.AddBTN).performClick();
        awaitFirst("Picnic");
        // Saved without a picture, the ad's picture is an empty string and its row's image stays
        // without a drawable.
        assertEquals("", rows().get(0).getPicture());
        View ad = row(AdsActivity.recyclerView, 0);
        assertEquals("Picnic", texts(ad).get(0));
        assertNull(((ImageView) ad.findViewById(R.id.img)).getDrawable());

        // Its edit form hides the picture view, and shows it again once a picture is picked.
        ad.findViewById(R.id.edit).performClick();
        Activity edit = start(next(list));
        await(() -> ((EditText) edit.findViewById(R.id.title_ar)).getText().toString().equals("Picnic"));
        // The image view is hidden while the ad has no picture.
        assertEquals(View.GONE, edit.findViewById(R.id.img).getVisibility());
        pickPicture(edit, edit.findViewById(R.id.add_photo), "picnic.jpg");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.img).getVisibility());

        // A server error ends a pull to refresh: the spinners stop and loading is over.
        ApiServer.faults.put("GET ads/get", 500);
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        await(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        // After the error, the progress bar is gone and loadingInProgress is false.
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar).getVisibility());
        assertFalse(AdsActivity.loadingInProgress);
    }
}
