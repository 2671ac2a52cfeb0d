/*
 * Lists the groups returned by the groups endpoint, with swipe-to-refresh. onCreate stores the
 * views, token, language and activity in static fields and posts the first GetGroups call.
 * GetGroups and ResumeGroup are static and read only those fields, so other code can reload the
 * list without an instance, but only after onCreate has run. A successful answer binds a new
 * GroupChatAdapter and a 404 shows the empty state. A 401 clears the stored login, opens
 * LoginActivity and finishes this activity; other errors show the server's message.
 */
package com.app.busway.School.Chats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Model.GroupModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupActivty extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Views and session values are static so the static loaders can reach them. They refer to the
     * most recently created instance.
     */
    public static RecyclerView recyclerView;
    public static ProgressBar progress_bar;
    public static TextView no_offers;
    /**
     * The activity used as context for the adapter, the toasts, the preferences and the login
     * intent.
     */
    public static Activity context;
    public static GroupChatAdapter nAdapter;
    public static String Token;
    public static SwipeRefreshLayout swipeRefreshLayout;
    public static String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved language before setContentView; lang also goes with each groups
        // request.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        lang = LocaleHelper.getLanguage(this);
        // Registers the Cairo font interceptor that the wrapper from attachBaseContext applies
        // when the layout is inflated below.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_list);

        context = GroupActivty.this;
        Token = getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");

        TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.group));

        no_offers = findViewById(R.id.no_offers);
        recyclerView = findViewById(R.id.recycler);
        progress_bar = findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 50 off-screen rows bound before they return to the recycled pool.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);

        // The layout's add control is hidden on this screen.
        findViewById(R.id.add).setVisibility(View.GONE);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // View.post runs the first load on the main thread once the view is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                progress_bar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                GetGroups();
            }
        });


    }

    /**
     * Requests the groups and binds them. If onCreate has not set the static fields, the first
     * view access throws NullPointerException. Retrofit runs the callbacks on the main thread.
     */
    public static void GetGroups() {
        Call<GroupModel> call = ApiClient.getClient().create(ApiInterface.class).GetGroups(Token, lang, "groups/v2/get?Name=");
        call.enqueue(new Callback<GroupModel>() {
            @Override
            public void onResponse(@NonNull Call<GroupModel> call, @NonNull Response<GroupModel> response) {
                progress_bar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    no_offers.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Each successful load replaces the adapter with a new one instead of updating
                    // the old one.
                    nAdapter = new GroupChatAdapter(context, response.body().getResult(),
                            lang);
                    recyclerView.setAdapter(nAdapter);
                } else if (response.code() == 404) {
                    // A 404 only reveals the empty state; the list stays hidden from the call that
                    // started the load.
                    no_offers.setVisibility(View.VISIBLE);
                } else if (response.code() == 401) {
                    // A 401 overwrites eight stored login keys with empty strings. Finishing this
                    // activity after starting LoginActivity keeps it out of the back stack behind
                    // the login screen.
                    SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                    editor.putString("token", "");
                    editor.putString("user", "");
                    editor.putString("pass", "");
                    editor.putString("FullNameAR", "");
                    editor.putString("FullNameEN", "");
                    editor.putString("FirebaseKey", "");
                    editor.putString("UserID", "");
                    editor.putString("UserType", "");
                    editor.apply();

                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    Toast.makeText(context, context.getString(R.string.error401),
                            Toast.LENGTH_LONG).show();
                    context.finish();

                } else {


                    try {
                        // Other error codes toast the Message field of a JSON error body; parse or
                        // read failures are only logged.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jsonObject.getString("Message"),
                                Toast.LENGTH_LONG).show();

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GroupModel> call, @NonNull Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                // Any exception while building or showing the toast is ignored.
                try {
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error),
                            Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            }
        });

    }


    @Override
    public void onRefresh() {
        // Shows the progress state and reloads, the same steps as ResumeGroup.
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetGroups();
    }


    /**
     * Static copy of the refresh steps, so other classes can reload the list once this activity
     * has been created.
     */
    public static void ResumeGroup() {
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetGroups();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}
