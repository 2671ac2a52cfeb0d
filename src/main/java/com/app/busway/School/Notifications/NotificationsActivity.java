/*
 * Shows the server's notifications in a paged list with pull-to-refresh, loading pages through the
 * Paginate library. Almost all state is static, so the compose screen can call ResumeNotification
 * to reload this list after creating an entry, and context holds the last created instance for
 * that purpose. Paginate asks isLoading and hasLoadedAllItems, which read loadingInProgress and
 * isPaginationFinished, and calls onLoadMore, which requests current_page through LoadLastNews.
 * Each response appends rows, advances current_page and decides whether more pages remain, while
 * refresh and ResumeNotification reset the list, rebuild the adapter and pager and request page 1.
 */
package com.app.busway.School.Notifications;

import android.app.Activity;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.NofificationAdapter;
import com.app.busway.School.Model.NotifictionModel;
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

public class NotificationsActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Last created instance; the static callbacks use it for toasts, preferences and navigation,
     * and ResumeNotification uses it as the Paginate callbacks.
     */
    public static Activity context;
    static public RecyclerView recyclerView;
    public static NofificationAdapter nAdapter;
    public static TextView no_offers;
    public static SwipeRefreshLayout swipeRefreshLayout;
    public static ProgressBar progress_bar;
    /**
     * True while a page request is in flight; Paginate reads it through isLoading so it does not
     * trigger another load meanwhile.
     */
    public static boolean loadingInProgress = false;
    public static List<NotifictionModel.ResultModel.DataModel> resultsList;
    /**
     * Next page to request, starting at 1 and advanced only by a successful response.
     */
    public static int current_page = 1;
    public static String Token,lang;
    /**
     * Set once the last page or an error has been seen; read by hasLoadedAllItems to stop further
     * loads.
     */
    public static boolean isPaginationFinished = false;
    public static Paginate pager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));

        lang=LocaleHelper.getLanguage(this);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_list);
        SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
        Token = settings.getString("token", "");
        context =this;
        TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.noti));

        resultsList = new ArrayList<>();

        // Views
        no_offers = findViewById(R.id.no_offers);
        recyclerView = findViewById(R.id.recycler);
        progress_bar = findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        nAdapter = new NofificationAdapter(this, resultsList,lang);
        recyclerView.setAdapter(nAdapter);

        // Opens the compose screen, which on success calls ResumeNotification to reload this list.
        findViewById(R.id.add).setOnClickListener(v -> {
            Intent add=new Intent(NotificationsActivity.this,ActivityAddEditNotification.class);
            startActivity(add);
        });

        //Load Data
        current_page = 1;
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        progress_bar.setVisibility(View.GONE);

        // Nothing is requested here directly; the first page loads when Paginate calls onLoadMore
        // while the list is still empty, so the flags a previous visit left set are cleared first.
        isPaginationFinished = false;
        loadingInProgress = false;
        // Paginate triggers onLoadMore when the user scrolls within 3 items of the end and adds a
        // loading row at the list end.
        pager = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();

    }

    /**
     * Requests one page and merges it into resultsList. It is static so ResumeNotification can
     * call it, and it relies on the views, adapter and context set in onCreate.
     */
    public static void LoadLastNews(int page) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<NotifictionModel> call = apiInterface.GetNofifications(
                Token,
                lang,
                "nofifications/get" + "?page=" + page + "&title");
        // Set before the request is queued so isLoading reports true at once; every response path
        // except 401 clears it.
        loadingInProgress = true;

        call.enqueue(new Callback<NotifictionModel>() {
            @Override
            public void onResponse(Call<NotifictionModel> call, Response<NotifictionModel> response) {
                if (response.isSuccessful()) {
                    int size = response.body().getResult().getData().size();

                    // Derived from the requested page, e.g. a response for page 2 sets 3, so the
                    // next onLoadMore asks for the following page.
                    current_page = page + 1;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Reopens paging on every successful page; the size checks below close it
                    // again when this was the last one.
                    if (pager != null)
                        pager.setHasMoreDataToLoad(true);
                    // Page 1 replaces the list instead of appending, so a refresh does not
                    // duplicate rows, and it reopens pagination.
                    if (page == 1) {
                        resultsList.clear();
                        recyclerView.removeAllViews();
                        nAdapter.notifyDataSetChanged();
                        isPaginationFinished = false;
                    }

                    loadingInProgress = false;
                    resultsList.addAll(response.body().getResult().getData());
                    nAdapter.notifyDataSetChanged();

                    // A page with 1 to 6 rows is treated as the last one, so the server's page
                    // size must be at least 7. A full page leaves pagination open; an empty page
                    // after page 1 ends it too.
                    if (size < 7 && (size != 0 || page > 1)) {
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        no_offers.setVisibility(View.GONE);
                    } else if (size == 0 && page == 1) {
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }
                    // The refresh spinner is stopped on every successful response, whichever
                    // branch ran above.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    // A 404 is treated as the end of the data; only on page 1 does it show the
                    // empty message.
                    if (response.code() == 404) {
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        if (page == 1) {
                            no_offers.setVisibility(View.VISIBLE);
                        }
                    } else if (response.code() == 401) {
                        // On 401 the stored credentials and profile values are blanked and the
                        // user is sent to the login screen; this screen is finished and
                        // loadingInProgress stays set.
                        SharedPreferences.Editor editor = context.getSharedPreferences("user", MODE_PRIVATE).edit();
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
                        Toast.makeText(context, context.getString(R.string.error401), Toast.LENGTH_LONG).show();
                        context.finish();
                    } else {
                        // Any other error status ends paging and shows the server's "Message" text
                        // when the body parses.
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NotifictionModel> call, Throwable t) {
                // A transport failure stops both spinners and ends paging, so scrolling no longer
                // loads; a pull to refresh starts again from page 1.
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);
                try {
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Empties the list, builds a new adapter and pager on the same RecyclerView and requests page
     * 1 directly; the list stays hidden until a successful response makes it visible.
     */
    @Override
    public void onRefresh() {
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        recyclerView.removeAllViews();
        nAdapter = new NofificationAdapter(this, resultsList,lang);
        recyclerView.setAdapter(nAdapter);
        nAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        pager = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();
        LoadLastNews(current_page);
    }
    /**
     * Same reset as onRefresh but callable from other screens, using the stored context as both
     * Context and Paginate callbacks, and showing the progress bar instead of the refresh spinner.
     * It needs onCreate to have run, since it uses the static views and adapter.
     */
    public static void ResumeNotification() {
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        recyclerView.removeAllViews();
        nAdapter.notifyDataSetChanged();
        nAdapter = new NofificationAdapter(context, resultsList,lang);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        pager = Paginate.with(recyclerView, (Paginate.Callbacks) context)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();
        LoadLastNews(current_page);

    }


    @Override
    public void onLoadMore() {
        // Called by Paginate near the list end; requests the page held in current_page.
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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
