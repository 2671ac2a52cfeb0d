/*
 * Lists absences from the server one page at a time, with pull-to-refresh, a load-more footer and
 * an empty-state text. Three paths reset the list: the first posted load in onCreate, onRefresh
 * and the static ResumeAbsences. Each reset clears the shared list, sets page 1, binds a fresh
 * AllAbsenceAdapter over that same list, shows the spinner, asks for page 1 and rebuilds the
 * Paginate pager. GetAllAbsence appends each page and advances current_page, and Paginate calls
 * onLoadMore for the next page based on the two static flags. All of this state lives in static
 * fields, so the most recent onCreate decides which views and context the static methods act on.
 */
package com.app.busway.School.Absence;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.app.busway.School.Adapter.AllAbsenceAdapter;
import com.app.busway.School.Model.AbsenceModel;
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

/**
 * The activity is itself the refresh listener and the Paginate callbacks, so the same object is
 * passed to SwipeRefreshLayout and to Paginate.with.
 */
public class ShowAbsencesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    public static ProgressDialog dialog;
    public static RecyclerView recyclerView;
    public static Paginate pager;
    /**
     * The next page to request: 1 after every reset, and page + 1 after each successful response;
     * failures leave it unchanged.
     */
    public static int current_page = 1;
    /**
     * Paginate reads this through isLoading; it is true from the moment a request is queued until
     * its result is handled.
     */
    public static boolean loadingInProgress = false;
    /**
     * Paginate reads this through hasLoadedAllItems; once it is true no more onLoadMore calls come
     * until a successful page 1 sets it back to false.
     */
    public static boolean isPaginationFinished = false;
    /**
     * The one list on screen; each adapter is given this same object, so adding rows here and
     * removing them in the adapter change the same list.
     */
    public static List<AbsenceModel.ResultModel.DataAbsenceModel> resultsList;
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Token is read once in onCreate from the "user" preferences ("" if absent) and sent with
     * every request; Lang is sent too and is handed to each adapter.
     */
    public static String Token, Lang;
    /**
     * The static callbacks use this for toasts, preferences and starting screens, and
     * ResumeAbsences casts it to Paginate.Callbacks, so it must hold this activity.
     */
    public static Activity context;
    public static ProgressBar progress_bar;

    /**
     * Replaced on every reset; GetAllAbsence always notifies whichever adapter is current when its
     * response arrives.
     */
    public static AllAbsenceAdapter nAdapter;
    /**
     * The empty-state text, shown only when page 1 comes back empty or as a 404.
     */
    public static TextView no_offers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the inflated layout and the strings read
        // below use it.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        // Installs the default font interceptor before inflation; attachBaseContext wraps the
        // context so the interceptor reaches these views.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_absence_student);

        context = this;
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        Token = sp.getString("token", "");
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        no_offers = findViewById(R.id.no_offers);
        recyclerView = findViewById(R.id.recycler);
        resultsList = new ArrayList<>();
        progress_bar = findViewById(R.id.progress_bar);

        // A grid with one column, which shows the rows as a single vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(ShowAbsencesActivity.this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 30 off-screen rows bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(30);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(ShowAbsencesActivity.this);

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the absence form in add mode, with an empty ID and IsEdit false.
                Intent intent = new Intent(ShowAbsencesActivity.this, AddEditAbsenceActivity.class);
                intent.putExtra("ID", "");
                intent.putExtra("IsEdit", false);
                startActivity(intent);
            }
        });

        // Posting runs the first load on the main thread after onCreate has returned and the
        // layout is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                resultsList.clear();
                current_page = 1;
                nAdapter = new AllAbsenceAdapter(ShowAbsencesActivity.this, resultsList,Lang);
                recyclerView.setAdapter(nAdapter);
                progress_bar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // A new Paginate is built on every reset so it binds to the adapter just set. A
                // threshold of 3 asks for the next page when three items remain below the visible
                // end. Page 1 is asked for first, so the pager, built while it loads, does not ask
                // for it again.
                GetAllAbsence(current_page);
                pager = Paginate.with(recyclerView, ShowAbsencesActivity.this)
                        .setLoadingTriggerThreshold(3)
                        .addLoadingListItem(true)
                        .build();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onRefresh() {
        // The same reset as the first load. It also hides any empty-state text left by an earlier
        // empty result; the refresh spinner is turned off later by the response or failure
        // handling.
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new AllAbsenceAdapter(ShowAbsencesActivity.this, resultsList,Lang);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetAllAbsence(current_page);
        pager = Paginate.with(recyclerView, ShowAbsencesActivity.this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();
    }

    /**
     * Requests one page; Retrofit delivers the callbacks on the main thread, so they can touch the
     * views directly. The page number goes into the query string, e.g. page 3 asks for
     * "Absence/All?page=3&_UserID=".
     */
    public static void GetAllAbsence(final int page) {

        // Builds a service proxy from the shared ApiClient on each call.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<AbsenceModel> call = apiService.GetAllAbsence(Token,Lang,"Absence/All?page="+page+"&_UserID=");

        // Set before enqueue so Paginate sees the load at once; every path below that stops the
        // load clears it, except 401, which closes the screen.
        loadingInProgress = true;
        call.enqueue(new Callback<AbsenceModel>() {
            @Override
            public void onResponse(Call<AbsenceModel> call, Response<AbsenceModel> response) {

                if (response.isSuccessful()) {

                    // On success the body, result and data are assumed to be present; a missing
                    // one would throw here.
                    int size = response.body().getResult().getData().size();
                    // For example, a successful page 2 sets current_page to 3, so the next
                    // onLoadMore asks for page 3.
                    current_page = page + 1;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (pager != null) {
                        // Turns the loading footer back on; the last-page checks below may turn it
                        // off again for this same response.
                        pager.setHasMoreDataToLoad(true);
                    }


                    if (page == 1) {

                        // A successful page 1 restarts paging after a refresh that followed a
                        // finished or failed run.
                        isPaginationFinished = false;
                        // Clearing here as well as in the reset drops rows from a slower earlier
                        // response that landed first; the adapter is told, as it has shown them.
                        resultsList.clear();
                        nAdapter.notifyDataSetChanged();
                    }

                    loadingInProgress = false;
                    // The insert range starts at the old end: with 7 rows shown and 7 arriving,
                    // positions 7 to 13 are announced.
                    final int oldlength = resultsList.size();
                    resultsList.addAll(response.body().getResult().getData());
                    nAdapter.notifyItemRangeInserted(oldlength, size);

                    // Fewer than 7 rows, 7 being the page size this check assumes, means the last
                    // page. A full page keeps paging, so an exact multiple of 7 ends only on a
                    // later empty page (or a 404).
                    if (size < 7 && (size != 0 || page > 1)) {
                        //last page
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        // For example, page 2 with 3 rows or an empty page 3 ends here. An empty
                        // page 1 fails the test and falls to the empty-state branch instead.
                        isPaginationFinished = true;

                        // Rows from this or earlier pages are on screen, so the empty-state text
                        // stays hidden.
                        no_offers.setVisibility(View.GONE);
                    } else {

                        // Only an empty first page shows the empty-state text.
                        if (size == 0 && page == 1) {
                            loadingInProgress = false;
                            if (pager != null) {
                                pager.setHasMoreDataToLoad(false);
                            }
                            isPaginationFinished = true;
                            progress_bar.setVisibility(View.GONE);
                            // The list is hidden as well, so only the empty-state text shows.
                            recyclerView.setVisibility(View.GONE);
                            no_offers.setVisibility(View.VISIBLE);
                        }
                    }
                    // Ends the pull-to-refresh spinner, whichever branch ran above.
                    swipeRefreshLayout.setRefreshing(false);

                } else {

                    swipeRefreshLayout.setRefreshing(false);
                    // A 404 is taken as the end of the data: paging stops, and on page 1 it counts
                    // as an empty list.
                    if (response.code() == 404) {
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        if (page == 1) {
                            no_offers.setVisibility(View.VISIBLE);
                        }
                    } else  if (response.code() == 401) {
                        // Blanks every stored session value in the "user" preferences. It then
                        // opens the login screen, shows the error toast and finishes this
                        // activity.
                        SharedPreferences.Editor et = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        et.putString("token", "");
                        et.putString("user", "");
                        et.putString("pass", "");
                        et.putString("FullNameAR", "");
                        et.putString("FullNameEN", "");
                        et.putString("FirebaseKey", "");
                        et.putString("UserID", "");
                        et.putString("UserType", "");
                        et.apply();
                        Intent home = new Intent(context, LoginActivity.class);
                        context.startActivity(home);
                        Toast.makeText(context, context.getString(R.string.error401), Toast.LENGTH_LONG).show();
                        context.finish();
                    }  else {
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        try {
                            // Other errors are read as JSON with a Message field; a body that is
                            // not JSON or has no Message is only logged.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<AbsenceModel> call, Throwable t) {

                // On a network or conversion failure, paging stops so Paginate asks for no more
                // pages; a pull to refresh starts again from page 1.
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);
                try {
                    if (pager != null) {
                        pager.setHasMoreDataToLoad(false);
                    }
                    isPaginationFinished = true;
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }

            }
        });


    }

    /**
     * The static form of the reset, for callers without an instance. It relies on onCreate having
     * set the static views, the list and the context.
     */
    public static void ResumeAbsences(){
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new AllAbsenceAdapter(context, resultsList,Lang);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetAllAbsence(current_page);
        pager = Paginate.with(recyclerView, (Paginate.Callbacks) context)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();
    }

    @Override
    public void onLoadMore() {

        // Asks for the page after the last one loaded, as tracked in current_page.
        GetAllAbsence(current_page);
    }

    @Override
    public boolean isLoading() {
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isPaginationFinished;
    }

}
