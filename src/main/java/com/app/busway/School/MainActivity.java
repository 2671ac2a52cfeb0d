/*
 * Runs the dashboard: onCreate sets the language, keeps the language and token in static fields,
 * binds each tile to its screen, and then starts LoadCat. LoadCat sends four asynchronous lookup
 * requests through Load, each carrying those static values. Load's callback stores a successful
 * reply under its key, clears the stored login and returns to the login screen on a 401, or shows
 * a toast when the request fails. The callbacks reach Android only through the static context, so
 * onCreate must have run before LoadCat is called from anywhere else.
 */
package com.app.busway.School;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.busway.School.Absence.ShowAbsencesActivity;
import com.app.busway.School.Ads.AdsActivity;
import com.app.busway.School.Bus.BusActivity;
import com.app.busway.School.Chats.GroupActivty;
import com.app.busway.School.Driver.ShowDriverListActivity;
import com.app.busway.School.Groups.GroupsActivity;
import com.app.busway.School.Notifications.NotificationsActivity;
import com.app.busway.School.Parent.ShowParentListActivity;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.Student.ShowStudentsListActivity;
import com.app.busway.School.Trips.TripsActivity;
import com.app.busway.School.User.LoginActivity;
import com.app.busway.School.User.SocialMediaActivity;
import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dashboard: opens each area's list screen. LoadCat keeps the lookup lists that the add and
 * edit screens read from the "data" preferences; it is static so those screens can refresh them
 * after a save, and it works on the latest created instance's state.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Token falls back to an empty string when the "user" preferences hold no "token", and the
     * requests are still sent with that empty value.
     */
    public static String lang, Token;
    /**
     * Null until the first onCreate runs, so calling LoadCat earlier would fail once a callback
     * runs.
     */
    public static Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        lang = LocaleHelper.getLanguage(this);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_main);
        // Must be set before LoadCat at the end of onCreate, because every callback in Load reads
        // it.
        context = this;
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        // Read once here; LoadCat sends whatever value the field holds at the time it is called.
        Token = prefs.getString("token", "");
        // Each view id must exist in activity_main, because a null from findViewById would throw
        // when Open sets the listener.
        Open(R.id.students, ShowStudentsListActivity.class);
        Open(R.id.parents, ShowParentListActivity.class);
        Open(R.id.drivers, ShowDriverListActivity.class);
        Open(R.id.groups, GroupsActivity.class);
        Open(R.id.buses, BusActivity.class);
        Open(R.id.absences, ShowAbsencesActivity.class);
        Open(R.id.ads, AdsActivity.class);
        Open(R.id.notifications, NotificationsActivity.class);
        Open(R.id.chats, GroupActivty.class);
        Open(R.id.trips, TripsActivity.class);
        Open(R.id.social_media, SocialMediaActivity.class);

        // Called last, after context, lang and Token are set, since all four requests and their
        // callbacks depend on them.
        LoadCat();
    }

    /** Opens the given area's screen when its entry is tapped. */
    void Open(int entry, final Class<?> screen) {
        // Passes no extras, so the opened screen receives only its class.
        findViewById(entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Fetches the lookup lists and stores each whole JSON reply as a String in the "data"
     * preferences: "Options" (Groups, Buses), "Optionsbuses" (Drivers), "Optionsnofifications"
     * (UserType) and "MyObject" (Cities, Related, TripsStatus).
     */
    public static void LoadCat() {
        // A new service proxy is created each time LoadCat runs.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The third argument selects the endpoint path. The four requests run at the same time and
        // can finish in any order, but each writes only its own key.
        Load("Options", apiService.Options(Token, lang, "users/v2/Options"));
        Load("Optionsbuses", apiService.Options(Token, lang, "buses/Options"));
        Load("Optionsnofifications", apiService.Options(Token, lang, "nofifications/Options"));
        Load("MyObject", apiService.Settings(Token, lang, "account/Settings"));
    }

    /**
     * The request runs asynchronously and returns at once; Retrofit on Android delivers the
     * callback on the main thread, where it uses the static context.
     */
    static void Load(final String key, Call<Object> call) {
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Covers codes 200 to 299. The body is serialized back to JSON text, so a null
                // body is stored as the string "null". Non-success codes other than 401 leave the
                // stored value unchanged.
                if (response.isSuccessful()) {
                    // apply writes to disk in the background, but readers in the same process see
                    // the new value in memory right away.
                    context.getSharedPreferences("data", MODE_PRIVATE).edit()
                            .putString(key, new Gson().toJson(response.body())).apply();
                } else if (response.code() == 401 && !context.isFinishing()) {
                    // The session has ended: blank it and go back to the login screen once.
                    SharedPreferences.Editor prefs = context.getSharedPreferences("user", MODE_PRIVATE).edit();
                    // Keys are set to empty strings rather than removed, so readers get "" instead
                    // of their own default values.
                    prefs.putString("token", "");
                    prefs.putString("user", "");
                    prefs.putString("pass", "");
                    prefs.putString("FullNameAR", "");
                    prefs.putString("FullNameEN", "");
                    prefs.putString("FirebaseKey", "");
                    prefs.putString("UserID", "");
                    prefs.putString("UserType", "");
                    prefs.apply();

                    context.startActivity(new Intent(context, LoginActivity.class));
                    // Finishing the dashboard takes it off the back stack. A later 401 from
                    // another of the four requests fails the isFinishing check, so it does
                    // nothing.
                    context.finish();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Any exception thrown while showing the toast is swallowed. Each failed request
                // shows its own toast, so up to four can appear when the device is offline.
                try {
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error),
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This wrapping has the same role as in the chat tabs screen: without it the default font
        // would not reach this dashboard's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
