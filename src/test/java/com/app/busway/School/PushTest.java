/*
 * Robolectric tests that hand FCM data messages straight to MyFCMService and read back what it
 * posted through the shadow notification manager. push() builds the message bundle and cancels
 * earlier notifications first, so the one it returns belongs to this message; it returns null when
 * nothing was posted. A chat push carries the chat's keys as JSON, and the tap intent built from
 * it is followed into ChatActivity, which reads and writes the Firebase paths it names. Whether
 * anything posts depends on a logged-in session and the "sound" preference, and a broadcast to
 * Receiver starts the service.
 */
package com.app.busway.School;

import static com.app.busway.School.ChatsTest.OMAR;
import static com.app.busway.School.ChatsTest.db;
import static com.app.busway.School.ChatsTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Chats.ChatActivity;
import com.app.busway.School.Firebase.MyFCMService;
import com.app.busway.School.Firebase.Receiver;
import com.app.busway.School.Model.ChatMessage;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;

/** Pushes handed to the app's FCM service as FCM hands them, with or without a session. */
public class PushTest extends AppTest {

    /** A student's chat with the school, with the fields the stand-in's contact list gives it. */
    static final String CHAT = "{\"FirebaseUserKey\": \"student-3\", \"FullName\": \"Omar Khaled\", \"ToSendMessage\": \"" + OMAR
            + "Messages\", \"ToRestUnreadMessage\": \"" + OMAR + "UnreadSchool\", \"ToUpdateUnreadMessage\": \"" + OMAR
            + "UnreadUser\", \"ToUpdateLastModify\": \"" + OMAR + "LastModify\", \"TypeSender\": 1}";

    /** Delivers a data message of the type to the service; returns the notification it posted, or null. */
    static Notification push(String type, String chat) {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // Cancelling everything first means the list read below holds only what this call posted.
        manager.cancelAll();
        Bundle data = new Bundle();
        data.putString("NotifyType", type);
        data.putString("bodyAr", "رسالة جديدة");
        data.putString("bodyEn", "New message");
        // A null chat leaves the key out entirely rather than storing an empty value.
        if (chat != null) data.putString("chat", chat);
        // setupService creates the service through its lifecycle, and the message is then
        // delivered by a direct call.
        Robolectric.setupService(MyFCMService.class).onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    @Test
    public void chatPushOpensThatChat() throws Exception {
        // Clearing the database root leaves the chat empty, so the one message added next is the
        // only one it will show.
        db().setValue(null);
        db().child(OMAR + "Messages").push().setValue(new ChatMessage("Is the bus late?", "07:05 2026/12/12", 2));
        // A session is required: without one, no chat notification is posted, as the next test
        // checks.
        dashboard();
        Notification notification = push("3", CHAT);
        // The notification shows the English body as its text.
        assertEquals("New message", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel's sound is the bundled chat_sound raw resource, addressed by package name
        // and resource ID.
        assertEquals(Uri.parse("android.resource://com.app.busway.School/" + R.raw.chat_sound),
                app().getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()).getSound());
        try (InputStream sound = app().getResources().openRawResource(R.raw.chat_sound)) {
            // A WAV file starts with the four bytes RIFF, so this shows the resource is a real
            // audio file.
            assertEquals("RIFF", new String(sound.readNBytes(4)));
        }

        // The tap's PendingIntent is created immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Each JSON field becomes an extra of the same name, except FullName, which is carried as
        // SchoolName.
        assertEquals(List.of("student-3", "Omar Khaled", OMAR + "Messages", OMAR + "UnreadSchool", OMAR + "UnreadUser", OMAR + "LastModify"),
                List.of(tap.getStringExtra("FirebaseUserKey"), tap.getStringExtra("SchoolName"), tap.getStringExtra("ToSendMessage"),
                        tap.getStringExtra("ToRestUnreadMessage"), tap.getStringExtra("ToUpdateUnreadMessage"), tap.getStringExtra("ToUpdateLastModify")));
        assertEquals(1, tap.getIntExtra("TypeSender", 0));
        Activity chat = start(tap);
        assertEquals(ChatActivity.class, chat.getClass());
        RecyclerView messages = chat.findViewById(R.id.recycler);
        // The single item is the message added to the database above.
        await(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
        ((EditText) chat.findViewById(R.id.message)).setText("Five minutes");
        chat.findViewById(R.id.send_message).performClick();
        // Sending writes the last-modified path and adds the reply, making two messages.
        await(() -> value(OMAR + "LastModify") != null && messages.getAdapter().getItemCount() == 2);
    }

    @Test
    public void otherPushesFollowTheSoundModeAndNoneComeWithoutASession() throws Exception {
        // Before any login, not even a chat push posts anything.
        assertNull(push("3", CHAT));
        dashboard();
        // With no sound mode saved, a general push posts nothing.
        assertNull(push("1", null));
        // commit() writes synchronously, so the service reads the new mode on the next push.
        prefs("sound").edit().putInt("sound", 1).commit();
        // Mode 1 posts on the silent channel and mode 3 on the default one.
        assertEquals("busway_silent", push("1", null).getChannelId());
        prefs("sound").edit().putInt("sound", 3).commit();
        assertEquals("default", push("1", null).getChannelId());
        prefs("sound").edit().putInt("sound", 2).commit();
        // Mode 2 posts nothing, and that holds for chat pushes too.
        assertNull(push("1", null));
        assertNull(push("3", CHAT));
    }

    @Test
    public void receiverStartsTheService() {
        app().sendBroadcast(new Intent(app(), Receiver.class));
        // Idling the looper delivers the broadcast, so the receiver has run before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyFCMService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
