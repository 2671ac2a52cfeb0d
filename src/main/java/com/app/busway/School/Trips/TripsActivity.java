/*
 * Lists the user's trips from the trips/get endpoint in a single-column RecyclerView through
 * TripsAdapter. The first load is posted from onCreate, and each swipe-to-refresh calls GetTrips
 * again; both hide the list and show the progress bar first. A 404 shows the no_offers label, a
 * 401 blanks the stored login and opens LoginActivity, and other errors show the server's Message.
 */
package com.app.busway.School.Trips;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.TripsAdapter;
import com.app.busway.School.Model.TripModel;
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

/**
 * Registers itself as the refresh listener, so a pull-down calls onRefresh.
 */
public class TripsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    String Token;
    TripsAdapter nAdapter;
    /**
     * Public and static, so it can be reached from other classes without this activity; assigned
     * in onCreate.
     */
    public static TextView no_offers;
    RecyclerView recyclerView;
    ProgressBar progress_bar;
    private SwipeRefreshLayout swipeRefreshLayout;
    String lang;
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
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Sent with each request; an empty string when none is stored.
        Token = sharedPreferences.getString("token","");


        TextView txtTitle = findViewById(R.id.title);
        txtTitle.setText(getResources().getString(R.string.trip));

        no_offers = findViewById(R.id.no_offers);
        recyclerView = findViewById(R.id.recycler);
        progress_bar = findViewById(R.id.progress_bar);
        // A GridLayoutManager with one span lays items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 50 off-screen item views cached instead of rebinding them.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);

        // The shared activity_list layout's add button is hidden on this screen.
        findViewById(R.id.add).setVisibility(View.GONE);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // post runs the first load once the layout is attached, with the same steps as onRefresh.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress_bar.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        GetTrips();
                                    }
                                }
        );

    }

    /**
     * Every answer stops the progress bar and the refresh indicator; the list shows only on
     * success.
     */
    public void GetTrips() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // lang and Token go with each request; the path is fixed.
        Call<TripModel> call = apiService.GetTrips(lang,Token,"trips/get");
        call.enqueue(new Callback<TripModel>() {
            @Override
            public void onResponse(Call<TripModel> call, Response<TripModel> response) {
                progress_bar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    no_offers.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter replaces the old one on each successful load, so a refresh
                    // rebuilds the whole list.
                    nAdapter = new TripsAdapter(TripsActivity.this,response.body().getResult(),lang);
                    recyclerView.setAdapter(nAdapter);
                } else if (response.code() == 404) {
                    no_offers.setVisibility(View.VISIBLE);
                }else if (response.code() == 401) {
                    // Each stored login field is blanked rather than removed; then LoginActivity
                    // starts and finish closes this screen so Back does not return to it.
                    SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                    editor.putString("token", "");
                    editor.putString("user", "");
                    editor.putString("pass", "");
                    editor.putString("FullNameAR", "");
                    editor.putString("FullNameEN", "");
                    editor.putString("FirebaseKey", "");
                    editor.putString("UserID", "");
                    editor.putString("UserType", "");
                    editor.apply();
                    Intent intent = new Intent(TripsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(TripsActivity.this, getString(R.string.error401), Toast.LENGTH_LONG).show();
                    finish();

                }else {
                    // Other errors expect a JSON body with a Message key; if it cannot be read or
                    // parsed, only the stack trace is logged.
                    try {
                        String error = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        Toast.makeText(TripsActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TripModel> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                try {
                    Toast.makeText(TripsActivity.this, getResources().getString(R.string.msg_internet_error)
                            , Toast.LENGTH_LONG).show();
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Same steps as the first load: show the spinner, hide the list, then fetch.
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetTrips();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so the Cairo font set in onCreate applies here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
