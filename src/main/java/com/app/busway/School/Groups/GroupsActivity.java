/*
 * Lists the school's groups in a single-column RecyclerView with pull-to-refresh and an add button
 * that opens ActivityAddEditGroups in create mode. Views, token and language live in public static
 * fields set by onCreate, so the static GetGroups and ResumeGroup can reload the list without an
 * instance, but only after an onCreate has run. Loading starts from a post on the swipe layout, a
 * pull refresh or ResumeGroup. Each of these hides the list and calls GetGroups. A successful
 * response installs a new GroupAdapter, a 404 shows the empty-state text, and a 401 clears the
 * session and opens login.
 */
package com.app.busway.School.Groups;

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

import com.app.busway.School.Adapter.GroupAdapter;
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

public class GroupsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Holds the most recently created instance; the static callback uses it to build the adapter,
     * read preferences, toast, start login and finish.
     */
    public static Activity context;
    public static RecyclerView recyclerView;
    public static TextView no_offers;
    public static ProgressBar progress_bar;
    public static GroupAdapter nAdapter;
    /**
     * Reassigned on every onCreate from the "user" preferences and LocaleHelper, then sent with
     * each list request.
     */
    public static String Token, lang;
    public static SwipeRefreshLayout swipeRefreshLayout;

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

        setContentView(R.layout.activity_list);
        context = this;

        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        Token = preferences.getString("token", "");

        //======================Head===========================////
        TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.group));
        no_offers = findViewById(R.id.no_offers);
        recyclerView = findViewById(R.id.recycler);
        progress_bar = findViewById(R.id.progress_bar);

        // A GridLayoutManager with span 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 50 off-screen item views bound instead of rebinding them while scrolling.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);

        // An empty "ID" with Is_Edit false opens the add/edit screen to create a group rather than
        // edit one.
        findViewById(R.id.add).setOnClickListener(v -> {
            Intent intent = new Intent(GroupsActivity.this, ActivityAddEditGroups.class);
            intent.putExtra("ID", "");
            intent.putExtra("Is_Edit", false);
            startActivity(intent);
        });

        // initialize the layout
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // show loader and fetch groups
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        progress_bar.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        GetGroups();
                    }
                }
        );
    }

    //===========================Get Groups====================================///
    public static void GetGroups() {

        // The Name parameter is sent empty.
        Call<GroupModel> call = ApiClient.getClient().create(ApiInterface.class).GetGroups(Token,lang, "groups/v2/get?Name=");
        call.enqueue(new Callback<GroupModel>() {
            @Override
            public void onResponse(@NonNull Call<GroupModel> call, @NonNull Response<GroupModel> response) {
                if (response.isSuccessful()) {
                    progress_bar.setVisibility(View.GONE);
                    no_offers.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Each success builds a new adapter from the result list and replaces the
                    // previous one rather than updating it.
                    nAdapter = new GroupAdapter(context, response.body().getResult(),lang);
                    recyclerView.setAdapter(nAdapter);
                    swipeRefreshLayout.setRefreshing(false);
                } else if (response.code() == 404) {
                    progress_bar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    no_offers.setVisibility(View.VISIBLE);
                } else if (response.code() == 401) {
                    // Uses the static context, since the callback has no instance. It blanks each
                    // session key, opens login and finishes the current list screen.
                    SharedPreferences sp = context.getSharedPreferences("user", MODE_PRIVATE);
                    sp.edit().putString("token", "").apply();
                    sp.edit().putString("user", "").apply();
                    sp.edit().putString("pass", "").apply();
                    sp.edit().putString("FullNameAR", "").apply();
                    sp.edit().putString("FullNameEN", "").apply();
                    sp.edit().putString("FirebaseKey", "").apply();
                    sp.edit().putString("UserID", "").apply();
                    sp.edit().putString("UserType", "").apply();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    Toast.makeText(context, context.getString(R.string.error401), Toast.LENGTH_LONG).show();
                    context.finish();
                } else {
                    // Other errors stop both loaders, as a network error does, and expect a JSON
                    // body with a "Message" key; anything else is only logged.
                    swipeRefreshLayout.setRefreshing(false);
                    progress_bar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObj = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GroupModel> call, @NonNull Throwable t) {
                // A network failure stops both loaders but leaves the list hidden and any earlier
                // adapter in place.
                swipeRefreshLayout.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                try {
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {

                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The swipe layout already shows its own spinner here, so only the list is hidden; the
     * separate progress bar stays off.
     */
    @Override
    public void onRefresh() {
        recyclerView.setVisibility(View.GONE);
        GetGroups();
    }

    /**
     * Repeats the initial load without the post. It depends on the static views from an earlier
     * onCreate and shows the progress bar while GetGroups runs.
     */
    public static void ResumeGroup() {
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetGroups();
    }
}
