/*
 * Turns incoming Firebase data messages into local notifications, but only while a login token is
 * stored in the "user" preferences. onMessageReceived picks the Arabic or English body from the
 * saved language. For type "3" messages it also parses the nested chat JSON into the shared
 * jsonObject field. The stored "sound" preference then chooses which of three senders to call.
 * Each sender builds a notification on its own channel, creating that channel first on Oreo and
 * later, and posts it under an id taken from the current second. The chat sender reads jsonObject
 * again, so it must run only after onMessageReceived has filled that field for the same message.
 */
package com.app.busway.School.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.busway.School.Chats.ChatActivity;
import com.app.busway.School.R;
import com.app.busway.School.Rest.LocaleHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class MyFCMService extends FirebaseMessagingService {

    /**
     * Holds the parsed chat object of the message being handled; it is reset at the start of each
     * message and read by both onMessageReceived and sendNotificationDefulteChat.
     */
    JSONObject jsonObject;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Cleared so no chat data from an earlier message stays in the field while this one is
        // handled.
        jsonObject = null;

        // Any exception below ends handling without a notification, because the catch is empty.
        // Examples are a message with no NotifyType (calling equals on null), a chat object
        // missing one of the keys read with get, or a non-numeric TypeSender.
        try {
            String lang = LocaleHelper.getLanguage(this);
            SharedPreferences UserDetails = getSharedPreferences("user", Context.MODE_PRIVATE);
            String currentToken = UserDetails.getString("token", "");
            // An empty token is the default when none is stored, and it means nothing is shown for
            // this message at all.
            if (!currentToken.equals("")) {
                String NotifyType = message.getData().get("NotifyType");
                String titleAR = message.getData().get("titleAr");
                String titleEN = message.getData().get("titleEn");
                String bodyAr = message.getData().get("bodyAr");
                String bodyEN = message.getData().get("bodyEn");

                String body = "";
                // Any language code other than "ar" gets the English body; the notification title
                // is always the app name.
                if (lang.equals("ar")) {
                    body = bodyAr;
                } else {

                    body = bodyEN;
                }

                Map<String, String> data = message.getData();
                // Type "3" marks a chat message. Its "chat" data value is itself a JSON string, so
                // it is parsed twice: once when the data map is wrapped as an object, and once
                // more to turn that string into jsonObject.
                if (NotifyType.equals("3")) {
                    String chatJson = (String) new JSONObject(data).get("chat");
                    jsonObject = new JSONObject(chatJson);

                }

                // The "sound" preference defaults to 0 when never saved. Chat messages are shown
                // for 0, 1 and 3. Other messages are dropped for 0, silent for 1 and normal for 3.
                // Setting 2, and any value outside 0 to 3, shows nothing.
                SharedPreferences SoundType = getSharedPreferences("sound", Context.MODE_PRIVATE);
                int Type = SoundType.getInt("sound", 0);
                switch (Type) {
                    case 0:
                        if (NotifyType.equals("3")) {

                            // Each chat field is turned into text with "" + ..., so a numeric
                            // value such as TypeSender 1 arrives as "1".
                            sendNotificationDefulteChat(getResources().getString(R.string.app_name), body, "" + jsonObject.get("FirebaseUserKey"), "" + jsonObject.get("FullName"),
                                    "" + jsonObject.get("ToSendMessage"), "" + jsonObject.get("ToRestUnreadMessage"),
                                    "" + jsonObject.get("ToUpdateUnreadMessage"), "" + jsonObject.get("TypeSender"));
                        }

                        break;
                    case 1:
                        if (NotifyType.equals("3")) {

                            sendNotificationDefulteChat(getResources().getString(R.string.app_name), body, "" + jsonObject.get("FirebaseUserKey"), "" + jsonObject.get("FullName"),
                                    "" + jsonObject.get("ToSendMessage"), "" + jsonObject.get("ToRestUnreadMessage"),
                                    "" + jsonObject.get("ToUpdateUnreadMessage"), "" + jsonObject.get("TypeSender"));
                        } else {
                            sendNotificationSilent(getResources().getString(R.string.app_name), body);
                        }

                        break;
                    case 2:

                        break;
                    case 3:
                        if (NotifyType.equals("3")) {
                            sendNotificationDefulteChat(getResources().getString(R.string.app_name), body, "" + jsonObject.get("FirebaseUserKey"), "" + jsonObject.get("FullName"),
                                    "" + jsonObject.get("ToSendMessage"), "" + jsonObject.get("ToRestUnreadMessage"),
                                    "" + jsonObject.get("ToUpdateUnreadMessage"), "" + jsonObject.get("TypeSender"));
                        } else {
                            sendNotificationDefulte(getResources().getString(R.string.app_name), body);
                        }
                        break;

                }


            }

        } catch (Exception e) {
        }
    }


    private void sendNotificationSilent(String messageTitle, String messageBody) {

        // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so the cast fits an int. For
        // example, 1,700,000,123,456 ms gives 1,700,000,123. Two notifications posted in the same
        // second share an id, so the later one replaces the earlier.
        int notificationId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "busway_silent")
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody).setPriority(NotificationCompat.PRIORITY_MAX);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            // Low importance makes this channel post without sound on Oreo and later, which is
            // what separates it from the "default" channel.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("busway_silent", name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.enableVibration(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not change its importance or sound,
            // so later edits to these settings reach only devices that never created the channel.
            notificationManager.createNotificationChannel(channel);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        Notification notification = mBuilder.build();

        notificationManager.notify(notificationId, notification);
    }


    private void sendNotificationDefulte(String messageTitle, String messageBody) {

        // Uses the same seconds-based id as the silent sender, so a default and a silent
        // notification in the same second also replace each other.
        int notificationId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "default")
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody).setPriority(NotificationCompat.PRIORITY_HIGH);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            // Default importance gives this channel the system's usual notification sound on Oreo
            // and later.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            NotificationChannel channel = new NotificationChannel("default", name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.enableVibration(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        Notification notification = mBuilder.build();

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Posts a chat notification that opens ChatActivity with the chat fields as extras. The caller
     * passes the chat's FullName in as SchoolName, so ChatActivity reads it under that key.
     */
    private void sendNotificationDefulteChat(String Title, String Body,
                                             String FirebaseUserKey,
                                             String SchoolName,
                                             String ToSendMessage,
                                             String ToRestUnreadMessage,
                                             String ToUpdateUnreadMessage,
                                             String TypeSender) {

        int notificationId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);

        // The sound is addressed by its raw resource id inside the package.
        Uri sound = Uri.parse("android.resource://"
                + getApplicationContext().getPackageName() + "/" + R.raw.chat_sound);


        // All extras are strings except TypeSender, which is parsed to an int, so a non-numeric
        // value throws before anything is posted. ToUpdateLastModify is read straight from
        // jsonObject with optString, so a missing key gives an empty string rather than an error.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("FirebaseUserKey", FirebaseUserKey);
        intent.putExtra("SchoolName", SchoolName);
        intent.putExtra("ToSendMessage", ToSendMessage);
        intent.putExtra("ToRestUnreadMessage", ToRestUnreadMessage);
        intent.putExtra("ToUpdateUnreadMessage", ToUpdateUnreadMessage);
        intent.putExtra("ToUpdateLastModify", jsonObject.optString("ToUpdateLastModify"));
        intent.putExtra("TypeSender", Integer.parseInt(TypeSender));
        // Using the notification id as the request code gives each notification its own
        // PendingIntent; FLAG_CANCEL_CURRENT replaces one that collides within the same second, and
        // FLAG_IMMUTABLE, which Android 12 and later require of an app targeting them, keeps the
        // extras as set here.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // setSound on the builder only takes effect before Oreo; from Oreo on, the sound comes
        // from the "Chat" channel set up below.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "Chat")
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(Title)
                        .setSound(sound)
                        .setContentIntent(pendingIntent)
                        .setContentText(Body)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationChannel channel = new NotificationChannel("Chat", name, importance);
            channel.setDescription(description);

            // Gives the "Chat" channel the app's own chat_sound instead of the system default.
            // Like the other channel settings, this applies only when the channel is first
            // created.
            channel.setSound(sound, audioAttributes);
            channel.enableLights(true);
            channel.enableVibration(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        Notification notification = mBuilder.build();

        notificationManager.notify(notificationId, notification);
    }

}
