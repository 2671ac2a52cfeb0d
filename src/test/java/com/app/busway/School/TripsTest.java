/*
 * Checks today's trip list and the tracking map against a Firebase Realtime Database that the test
 * writes as the driver's app would, under Drivers/driver-12, and against ApiServer. Before each
 * test the database is emptied and reseeded with the bus position, an active trip for group-1 and
 * two students. Each test then changes database nodes and waits for the list rows, the map's
 * marker views or the stop button to follow. Most waits poll with await, because database
 * callbacks arrive asynchronously.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Model.LocationModel;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Trips.MapsTracerActivty;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/** Today's trips, from the dashboard's trip list; the drivers' app writes the database. */
public class TripsTest extends AppTest {

    /**
     * Path prefix of group-1's trip; every student and ActiveTripNow write goes under it.
     */
    static final String GROUP = "Drivers/driver-12/Groups/group-1/";

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** A student of the trip as the driver's app writes it. */
    static void student(String key, String name, double latitude, int tripType, int tripStatus) {
        LocationModel student = new LocationModel();
        student.setFullNameEn(name);
        student.setFullNameAr(name);
        // Positions are stored as strings, and longitude is fixed, so markers differ only by
        // latitude.
        student.setLatitude("" + latitude);
        student.setLongitude("46.70");
        student.setTripType(tripType);
        student.setTripStatus(tripStatus);
        db().child(GROUP + "Students/" + key).setValue(student);
    }

    /** The bus's position as the driver's app writes it. */
    static void bus(double latitude) {
        db().child("Drivers/driver-12/latitude").setValue("" + latitude);
        db().child("Drivers/driver-12/longitude").setValue("46.70");
    }

    @Before
    public void driverOnTheWay() {
        // Clearing the whole tree keeps one test's trips and students from reaching the next.
        db().setValue(null);
        bus(24.70);
        db().child(GROUP + "ActiveTripNow").setValue(true);
        student("s2", "Sara Ahmed", 24.71, 0, 4);
        // With these statuses the list counts one student picked up; setting s3 to 5 later makes
        // it two.
        student("s3", "Omar Khaled", 24.72, 1, 2);
    }

    static Activity trips() throws Exception {
        Activity list = open(dashboard(), R.id.trips);
        // A hidden progress bar is taken as the end of the trips request.
        await(() -> list.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return list;
    }

    static List<String> shown(Activity list) {
        // The first child of the recycler, the first row on screen.
        return texts(((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(0));
    }

    @Test
    public void listShowsLiveStatusAndStudentCount() throws Exception {
        Activity list = trips();
        await(() -> shown(list).containsAll(List.of("Hamad Saad", "North route", "Morning trip", "On the way", "Students picked up:", "1")));
        View row = row(list.findViewById(R.id.recycler), 0);
        // Green while the trip is under way; the same row turns red once it is stopped.
        assertEquals(0xFF26BA17, ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor());

        db().child(GROUP + "Students/s3/tripStatus").setValue(5);
        await(() -> shown(list).contains("2"));
        db().child(GROUP + "ActiveTripNow").setValue(false);
        // Once the trip is inactive, the row shows Stopped and drops the pickup count.
        await(() -> shown(list).contains("Stopped") && !shown(list).contains("Students picked up:"));
    }

    @Test
    public void aRowBoundToAnotherTripFollowsThatTripOnly() throws Exception {
        Activity main = dashboard();
        // The South route gets the same driver, so today has its trip too, not under way.
        assertTrue(ApiClient.getClient().create(ApiInterface.class).group_update(prefs("user").getString("token", ""),
                "application/x-www-form-urlencoded", "en", "groups/v2/update", "South route", "South route", "12", "2").execute().isSuccessful());
        db().child("Drivers/driver-12/Groups/group-2/ActiveTripNow").setValue(false);
        RecyclerView trips = open(main, R.id.trips).findViewById(R.id.recycler);
        View row = row(trips, 0);
        await(() -> texts(row).contains("On the way"));
        // Scrolling binds the row's holder to the other trip.
        trips.getAdapter().bindViewHolder(trips.getChildViewHolder(row), 1);
        await(() -> texts(row).containsAll(List.of("South route", "Stopped")));
        db().child(GROUP + "ActiveTripNow").setValue(false);
        // Toggling group-1 must not reach the row now bound to group-2, so the earlier bind's
        // database listener must no longer update it.
        db().child(GROUP + "ActiveTripNow").setValue(true);
        // Runs any pending callbacks, so a stray group-1 update would show before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(row).contains("Stopped"));
        assertEquals(0xFFBA1717, ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor());
    }

    @Test
    public void trackingShowsStudentsAndTheMovingBus() throws Exception {
        Activity list = trips();
        row(list.findViewById(R.id.recycler), 0).performClick();
        Activity map = start(next(list));
        assertTrue(map instanceof MapsTracerActivty);
        // The map's markers are views inside the map fragment's view, so their texts are the names
        // shown.
        ViewGroup markers = (ViewGroup) ((MapsTracerActivty) map).getSupportFragmentManager().findFragmentById(R.id.map).getView();
        await(() -> texts(markers).containsAll(List.of("Sara Ahmed", "Omar Khaled", "Hamad Saad")));
        // Moving the bus from 24.70 to 24.69 latitude must change its marker's vertical offset.
        float before = busView(markers).getTranslationY();

        // The map goes on following the bus after a pause.
        screens.get(screens.size() - 1).pause().resume();
        bus(24.69);
        await(() -> busView(markers).getTranslationY() != before);
        student("s3", "Omar Khaled", 24.73, 1, 4);
        // Rewriting s3 must update its marker, not add one, so the count stays at three.
        await(() -> texts(markers).size() == 3);
        assertTrue(texts(markers).contains("Hamad Saad"));
        assertNotEquals(before, busView(markers).getTranslationY());
    }

    /**
     * Finds the bus marker by the driver name; it takes the first match.
     */
    static View busView(ViewGroup markers) {
        ArrayList<View> found = new ArrayList<>();
        markers.findViewsWithText(found, "Hamad Saad", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void stopEndsTheTripAndHidesTheButton() throws Exception {
        Activity list = trips();
        row(list.findViewById(R.id.recycler), 0).performClick();
        Activity map = start(next(list));
        View stop = map.findViewById(R.id.end_trip);
        await(() -> stop.getVisibility() == View.VISIBLE);
        stop.performClick();
        await(() -> stop.getVisibility() == View.GONE);
        // Stopping is sent as a GET request, and the button hides only after it.
        assertTrue(ApiServer.log.contains("GET trips/StopNow/12/1"));
    }

    @Test
    public void noTripsShowsNoOffersWithTheSpinnersStopped() throws Exception {
        Activity main = dashboard();
        // Another session of the school removes the only group with a driver.
        assertTrue(ApiClient.getClient().create(ApiInterface.class)
                .RemoveUser("en", prefs("user").getString("token", ""), "groups/v2/Delete/1").execute().isSuccessful());
        Activity list = open(main, R.id.trips);
        await(() -> list.findViewById(R.id.no_offers).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar).getVisibility());
        // Both the progress bar and the swipe refresh must stop even when the list is empty.
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }
}
