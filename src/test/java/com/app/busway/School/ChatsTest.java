/*
 * Exercises the school side of chat: the group list, the three contact tabs of a group, and
 * one-to-one chats. Messages and unread counters for those chats live in the Firebase Realtime
 * Database. Before each test the whole database is cleared and the cached dashboard dropped. Tests
 * then write paths under Chats/ directly, as the other apps would, and read them back through
 * value(). Contact lists come from ApiServer, so its log and faults check the requests and
 * failures there. The static main keeps one dashboard per test, so tabs() can open two groups in
 * turn.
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

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Chats.ChatActivity;
import com.app.busway.School.Chats.ChatTabFragment;
import com.app.busway.School.Chats.GroupActivty;
import com.app.busway.School.Model.ChatMessage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/** The chats, from the dashboard's chat entry; the other side writes through the database. */
public class ChatsTest extends AppTest {

    /** The database the chat screens use; what the parents' and drivers' apps write goes there too. */
    static DatabaseReference db() {
        return FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference();
    }

    /**
     * Path prefix of the chat with student-3; the tests use its LastModify, UnreadSchool,
     * UnreadUser and Messages children.
     */
    static final String OMAR = "Chats/school-admin_student-3/";

    @Before
    public void emptyDatabase() {
        // Writing null at the root removes every path, so counters and messages from an earlier
        // test cannot change order or counts.
        db().setValue(null);
        // Reset so the first tabs() call in each test builds a fresh dashboard.
        main = null;
    }

    static Activity main;

    /** The tabs of the group at the given row of the chat entry's group list. */
    static Activity tabs(int group) throws Exception {
        // Reuses the dashboard within one test, so a second call opens another group from the same
        // screen.
        if (main == null) main = dashboard();
        Activity groups = open(main, R.id.chats);
        // Waits for exactly two groups, so the row index picks between them.
        await(() -> GroupActivty.recyclerView.getAdapter() != null && GroupActivty.recyclerView.getAdapter().getItemCount() == 2);
        row(GroupActivty.recyclerView, group).performClick();
        Activity tabs = start(next(groups));
        // The later casts to FragmentActivity depend on the started screen being ChatTabFragment.
        assertTrue(tabs instanceof ChatTabFragment);
        return tabs;
    }

    /** The contact list of a tab (0 drivers, 1 parents, 2 students), once it has loaded. */
    static RecyclerView contacts(Activity tabs, int tab) throws InterruptedException {
        // Tabs are taken by their index in the fragment manager, so this relies on the three tabs
        // having been added in that order.
        Fragment fragment = ((FragmentActivity) tabs).getSupportFragmentManager().getFragments().get(tab);
        // A hidden progress bar marks the end of loading, whether the load succeeded or failed.
        await(() -> fragment.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return fragment.getView().findViewById(R.id.recycler);
    }

    static List<String> names(RecyclerView list) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // Takes each row's first text as the contact's name.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(texts(row(list, i)).get(0));
        return names;
    }

    @Test
    public void groupListOpensTheGroupsContactTabs() throws Exception {
        Activity tabs = tabs(1);
        assertEquals("1", ChatTabFragment.GroupsID);
        assertEquals(List.of("North route"), texts(row(GroupActivty.recyclerView, 1)).subList(0, 1));
        assertTrue(ApiServer.log.contains("GET chat/SchoolOrCompany/Contacts/driver?GroupId=1"));
        assertEquals(List.of("Drivers", "Parents", "Students"), texts(tabs.findViewById(R.id.tabs)));
    }

    @Test
    public void contactTabsListSearchAndPutTheNewestMessageFirst() throws Exception {
        // The later LastModify on student-3 should put that student first among the students.
        db().child("Chats/school-admin_student-2/LastModify").setValue("2026-12-10 08:00:00");
        db().child(OMAR + "LastModify").setValue("2026-12-11 09:30:00");
        // This counter should show on the row as "2 unread".
        db().child(OMAR + "UnreadSchool").setValue(2);
        Activity tabs = tabs(1);
        assertEquals(List.of("Hamad Saad"), names(contacts(tabs, 0)));
        assertEquals(List.of("Ahmed Mahmoud", "Mona Khaled"), names(contacts(tabs, 1)));

        RecyclerView students = contacts(tabs, 2);
        // The student rows keep arriving after the progress bar hides, so all eight are waited
        // for.
        await(() -> students.getAdapter().getItemCount() == 8);
        assertEquals("Omar Khaled", texts(row(students, 0)).get(0));
        // The time and unread count are filled into an existing row later, so the bound row is
        // polled until both appear.
        await(() -> texts(students.findViewHolderForAdapterPosition(0).itemView).containsAll(List.of("2026-12-11 09:30:00", "2 unread")));
        assertEquals("Sara Ahmed", texts(row(students, 1)).get(0));
        // A student with no counter in the database shows zero.
        assertTrue(texts(row(students, 2)).contains("0 unread"));

        SearchView search = ((FragmentActivity) tabs).getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.search_view);
        // Upper-case "LAI" must still match, so the filter ignores case.
        search.setQuery("LAI", false);
        RecyclerView found = ((FragmentActivity) tabs).getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.recycler);
        await(() -> found.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Laila Hassan"), names(found));
    }

    @Test
    public void chatSendsAndReceivesAndKeepsTheUnreadCounts() throws Exception {
        // Seeded as non-zero so the test can see that opening the chat resets the school's
        // counter.
        db().child(OMAR + "UnreadSchool").setValue(3);
        db().child(OMAR + "LastModify").setValue("2026-12-11 09:30:00");
        Activity tabs = tabs(1);
        RecyclerView students = contacts(tabs, 2);
        await(() -> students.getAdapter().getItemCount() == 8);
        row(students, 0).performClick();
        Activity chat = start(next(tabs));
        assertTrue(chat instanceof ChatActivity);
        // Opening the chat reads the school's messages and creates the other side's counter.
        await(() -> Long.valueOf(0).equals(value(OMAR + "UnreadSchool")) && Long.valueOf(0).equals(value(OMAR + "UnreadUser")));

        ((EditText) chat.findViewById(R.id.message)).setText("Bus is at the gate");
        chat.findViewById(R.id.send_message).performClick();
        // Sending raises the other side's counter from 0 to 1 and writes LastModify in the
        // yyyy-MM-dd HH:mm:ss form that the regex checks.
        await(() -> Long.valueOf(1).equals(value(OMAR + "UnreadUser")));
        assertTrue(((String) value(OMAR + "LastModify")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Advances the main looper two seconds so delayed work can send the push request; the
        // spaces in the text appear as %20 in the logged path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> ApiServer.log.contains("GET chat/PushNotify/student-3/Bus%20is%20at%20the%20gate"));

        // The chat goes on after a pause without a stop, as under a dialog.
        screens.get(screens.size() - 1).pause().resume();
        // Written straight into Messages, as the other app would send a reply.
        db().child(OMAR + "Messages").push().setValue(new ChatMessage("Thank you", "07:05 2026/12/12", 2));
        db().child(OMAR + "UnreadSchool").setValue(1);
        RecyclerView messages = chat.findViewById(R.id.recycler);
        // The open chat must show both messages and set UnreadSchool back to 0 while it is on
        // screen.
        await(() -> messages.getAdapter().getItemCount() == 2 && Long.valueOf(0).equals(value(OMAR + "UnreadSchool")));
        assertEquals("Bus is at the gate", texts(row(messages, 0)).get(0));
        assertEquals(List.of("Thank you", "07:05 2026/12/12"), texts(row(messages, 1)));
    }

    @Test
    public void emptyMessageAndGroupWithoutContacts() throws Exception {
        Activity tabs = tabs(0);
        // Called only for its wait, so every tab has finished loading before visibility is
        // checked.
        for (int tab = 0; tab < 3; tab++)
            contacts(tabs, tab);
        // Group 0 has no contacts, so each of the three tabs shows its no_offers view.
        for (int tab = 0; tab < 3; tab++)
            assertEquals(View.VISIBLE, ((FragmentActivity) tabs).getSupportFragmentManager().getFragments().get(tab)
                    .getView().findViewById(R.id.no_offers).getVisibility());

        // Opened from the same dashboard kept in main.
        Activity north = tabs(1);
        RecyclerView drivers = contacts(north, 0);
        await(() -> drivers.getAdapter().getItemCount() == 1);
        row(drivers, 0).performClick();
        Activity chat = start(next(north));
        ((EditText) chat.findViewById(R.id.message)).setText("   ");
        // A message of spaces only is sent here.
        chat.findViewById(R.id.send_message).performClick();
        // Gives more looper time than the send test needed before its push request, so a late push
        // would be logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Neither a stored message nor a push request may result.
        assertNull(value("Chats/school-admin_driver-12/Messages"));
        assertFalse(ApiServer.log.stream().anyMatch(call -> call.startsWith("GET chat/PushNotify")));
    }

    @Test
    public void contactTabsStopLoadingOnAServerErrorAndDropAnswersAfterLeaving() throws Exception {
        Activity tabs = tabs(1);
        List<Fragment> fragments = ((FragmentActivity) tabs).getSupportFragmentManager().getFragments();
        // Path endings of the contact requests in tab order; they must match the logged paths
        // exactly, plural included.
        String[] kinds = {"driver", "parent", "students"};
        for (int tab = 0; tab < 3; tab++) {
            contacts(tabs, tab);
            View shown = fragments.get(tab).getView();
            SwipeRefreshLayout swipe = shown.findViewById(R.id.swipe_refresh_layout);
            // Fails only the current tab's request, so the toast checked below comes from that
            // tab.
            ApiServer.faults.put("GET chat/SchoolOrCompany/Contacts/" + kinds[tab], 500);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) fragments.get(tab)).onRefresh();
            // Waits for the spinner to hide even though the load failed.
            await(() -> shown.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertFalse(swipe.isRefreshing());
            assertEquals("Server error", ShadowToast.getTextOfLatestToast());
        }
        // The user leaves the tabs before the answers to a refresh come back.
        for (int tab = 0; tab < 3; tab++) {
            // These answers are meant to arrive after the screen is gone; the test passes if
            // handling them does not throw.
            ApiServer.faults.put("GET chat/SchoolOrCompany/Contacts/" + kinds[tab], 401);
            ((SwipeRefreshLayout.OnRefreshListener) fragments.get(tab)).onRefresh();
        }
        // Tears down the tab host while the three refreshes are still unanswered.
        screens.get(screens.size() - 1).pause().stop().destroy();
        // Real time for the answers to come back, then idle runs whatever they posted to the main
        // looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value stored at the path, as another app would read it. */
    static Object value(String path) {
        // A one-element array lets the anonymous listener hand the value out.
        Object[] value = new Object[1];
        ValueEventListener read = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // Adds the listener, runs the main looper so the snapshot is delivered, then removes it; a
        // missing path gives null from getValue.
        db().child(path).addValueEventListener(read);
        shadowOf(Looper.getMainLooper()).idle();
        db().child(path).removeEventListener(read);
        return value[0];
    }
}
