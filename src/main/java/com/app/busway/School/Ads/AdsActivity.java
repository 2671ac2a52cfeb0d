/*
 * Shows a paged list of ads fetched from the server, with pull-to-refresh and an add button that
 * opens the add/edit screen with an empty ID. All state lives in static fields, so the static
 * ResumeAds and LoadLastNews work without an instance once onCreate has filled them. ResumeAds and
 * onRefresh reset the list and adapter, request page 1, then build a Paginate pager that calls
 * onLoadMore as the list end nears. LoadLastNews advances current_page and sets loadingInProgress
 * and isPaginationFinished, which the pager reads back through isLoading and hasLoadedAllItems. A
 * 401 reply wipes the saved login and opens the login screen.
 */
package com.app.busway.School.Ads;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.AdsAdapter;
import com.app.busway.School.Model.NotifyModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;
import com.paginate.Paginate;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * The adapter holds this same list, so it is cleared and appended in place, never replaced,
     * while an adapter uses it.
     */
    public static List<NotifyModel.ResultNotifyModel.DataNotifyModel> resultsList;
    public static RecyclerView recyclerView;

    public static Activity context;
    public static AdsAdapter nAdapter;
    public static ProgressBar progress_bar;
    /**
     * Next page to request; only a successful reply moves it, to the answered page plus one.
     */
    public static int current_page = 1;
    /**
     * Reported to Paginate by hasLoadedAllItems; once true, no more pages are asked for until a
     * reset.
     */
    public static boolean isPaginationFinished;
    /**
     * Set true when a request is sent and reported by isLoading, so the pager does not fire a
     * second request while one is pending.
     */
    public static boolean loadingInProgress;
    public static Paginate pager;
    public static String Token;
    public static TextView no_offers;
    public static SwipeRefreshLayout swipeRefreshLayout;

    public static String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set Lang
        LocaleHelper.setLocale(AdsActivity.this, LocaleHelper.getLanguage(this));
        // Kept for the API header and the adapter as well as the locale.
        lang = LocaleHelper.getLanguage(AdsActivity.this);

        // Fonts are applied to views inflated through the context wrapped in attachBaseContext, so
        // this must run before setContentView.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_list);

        SharedPreferences shar = getSharedPreferences("user", MODE_PRIVATE);
        // Empty string when no login is saved; it is sent as-is in the request header.
        Token = shar.getString("token", "");

        // Must be set before ResumeAds, which builds its adapter from it and casts it to the pager
        // callbacks.
        context = this;
        TextView mtv = findViewById(R.id.title);
        mtv.setText(getResources().getString(R.string.ads));

        no_offers = findViewById(R.id.no_offers);
        recyclerView = findViewById(R.id.recycler);
        resultsList = new ArrayList<>();
        progress_bar = findViewById(R.id.progress_bar);

        // A grid with one span lays items out as a single vertical column.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(AdsActivity.this, 1);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        nAdapter = new AdsAdapter(AdsActivity.this, resultsList, lang);
        recyclerView.setAdapter(nAdapter);

        findViewById(R.id.add).setOnClickListener(v -> {

            Intent intent = new Intent(AdsActivity.this, ActivityAddEditAds.class);
            intent.putExtra("ID", "");
            intent.putExtra("Is_Edit", false);
            startActivity(intent);

        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Relies on every view and field assigned above.
        ResumeAds();

    }

    /**
     * Asynchronous: returns at once, and all list, view and pager updates happen in the callback
     * on reply.
     */
    public static void LoadLastNews(final int page) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<NotifyModel> call = apiService.GetAds(Token, lang, "ads/get?page=" + page + "&title");

        loadingInProgress = true;
        call.enqueue(new Callback<NotifyModel>() {
            @Override
            public void onResponse(@NonNull Call<NotifyModel> call, @NonNull Response<NotifyModel> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {

                    int pageSizeData = response.body().getResult().getData().size();

                    // For example, a successful reply to page 2 sets current_page to 3, which the
                    // next onLoadMore requests.
                    current_page = page + 1;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Reopens pagination first; the size checks below may close it again.
                    if (pager != null)
                        pager.setHasMoreDataToLoad(true);

                    // A page-1 reply replaces the list, so a refresh does not append onto old
                    // rows.
                    if (page == 1) {
                        isPaginationFinished = false;
                        resultsList.clear();
                        nAdapter.notifyDataSetChanged();
                    }
                    loadingInProgress = false;

                    int start = resultsList.size();
                    resultsList.addAll(response.body().getResult().getData());
                    // Only the rows of this page are announced as inserted, after those shown.
                    nAdapter.notifyItemRangeInserted(start, pageSizeData);

                    // A page with fewer than 7 items is treated as the last page (an empty page 1
                    // shows no_offers below). A full page of 7 or more leaves pagination open, so
                    // one extra request may come back empty or 404.
                    if (pageSizeData < 7 && (pageSizeData != 0 || page > 1)) {
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        no_offers.setVisibility(View.GONE);


                    } else if (pageSizeData == 0 && page == 1) {
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;

                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }

                } else if (response.code() == 404) {
                    loadingInProgress = false;
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    progress_bar.setVisibility(View.GONE);
                    if (page == 1)
                        no_offers.setVisibility(View.VISIBLE);

                } else if (response.code() == 401) {

                    // The token was rejected, so every saved login value is blanked before
                    // returning to login.
                    SharedPreferences.Editor prfs = context.getSharedPreferences("user", MODE_PRIVATE).edit();
                    prfs.putString("token", "");
                    prfs.putString("user", "");
                    prfs.putString("pass", "");
                    prfs.putString("FullNameAR", "");
                    prfs.putString("FullNameEN", "");
                    prfs.putString("FirebaseKey", "");
                    prfs.putString("UserID", "");
                    prfs.putString("UserType", "");
                    prfs.apply();

                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);

                    Toast.makeText(context, context.getString(R.string.error401), Toast.LENGTH_LONG).show();
                    // Closes this screen so Back does not return to the rejected list.
                    context.finish();
                } else {
                    // Other errors end pagination and show the server's Message field; an
                    // unreadable body is only logged and no toast appears.
                    loadingInProgress = false;
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    progress_bar.setVisibility(View.GONE);
                    try {
                        JSONObject obj = new JSONObject(response.errorBody().string());

                        Toast.makeText(context, obj.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<NotifyModel> call, @NonNull Throwable t) {
                // No reply at all: the spinner and progress bar stop and pagination ends until the
                // user refreshes.
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);

                try {
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;

                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception x) {
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new AdsAdapter(AdsActivity.this, resultsList, lang);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // Page 1 is asked for first, so the pager, built while it loads, does not ask for it again.
        LoadLastNews(current_page);
        pager = Paginate.with(recyclerView, AdsActivity.this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();

    }

    /**
     * Static so it can run with no instance reference; it uses the shared context saved in
     * onCreate.
     */
    public static void ResumeAds() {
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new AdsAdapter(context, resultsList, lang);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // The cast assumes context is an AdsActivity, which onCreate guarantees. Page 1 is asked
        // for first, so the pager, built while it loads, does not ask for it again.
        LoadLastNews(current_page);
        pager = Paginate.with(recyclerView, (Paginate.Callbacks) context)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();

    }

    @Override
    public void onLoadMore() {
        LoadLastNews(current_page);
    }

    @Override
    public boolean isLoading() {
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isPaginationFinished;
    }

    /**
     * Wraps the base context so ViewPump can apply the configured font to inflated views.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}
