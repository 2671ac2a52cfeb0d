/*
 * Shows a paged list of trip history for the user whose ID arrives in the hosting activity's
 * intent, fetched with the stored token and the current language. The first load and each
 * pull-to-refresh reset the list, adapter and Paginate helper, then call LoadLastNews for page 1.
 * While scrolling, Paginate calls onLoadMore and checks isLoading and hasLoadedAllItems, which
 * read the flags the network callback sets. The callback appends each page and advances
 * current_page. It stops paging on a short page, an empty result, any error response or a failure;
 * a 401 also clears the stored login and opens LoginActivity.
 */
package com.app.busway.School.Parent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.HistoryAdapter;
import com.app.busway.School.Model.HistoryModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;
import com.paginate.Paginate;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Set true just before a request is enqueued and false on every response or failure; Paginate
     * reads it through isLoading, so it does not request another page while one is in flight.
     */
    private boolean loadingInProgress;
    /**
     * Reported through hasLoadedAllItems; once true, Paginate stops calling onLoadMore until a
     * page 1 success sets it back to false.
     */
    boolean isPaginationFinished = false;
    RecyclerView recyclerView;
    HistoryAdapter nAdapter;
    /**
     * The same list object is passed to every new HistoryAdapter, so clearing or appending here
     * changes what the adapter shows.
     */
    List<HistoryModel.ResultHistoryModel.DataHistoryModel> resultsList;
    String Token;
    String lang;
    String ID;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Paginate pager;
    public static TextView no_offers;
    /**
     * Next page to request; set to page + 1 after each successful response, so after page 2
     * arrives it holds 3.
     */
    int current_page = 1;
    ProgressBar progress_bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The saved language is applied before inflating so resources resolve in it, and the same
        // value is sent as lang with every request.
        LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(getContext()));
        lang = LocaleHelper.getLanguage(getContext());
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Cairo-Regular.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        View view = inflater.inflate(R.layout.activity_child_history, container, false);
        // Falls back to an empty string when no token is stored, and is sent unchanged.
        Token = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
        Intent intent = getActivity().getIntent();
        try {
            // If the extra is absent ID stays null, and string concatenation in LoadLastNews
            // writes it into the query as the text null.
            ID = intent.getStringExtra("ID");
        } catch (Exception e) {
        }

        no_offers = view.findViewById(R.id.no_offers);
        recyclerView = view.findViewById(R.id.recycler);
        resultsList = new ArrayList<>();
        progress_bar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        nAdapter = new HistoryAdapter(getContext(), resultsList);
        recyclerView.setAdapter(nAdapter);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the first load until the view is attached, then runs the same reset as
        // onRefresh.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        resultsList.clear();
                                        current_page = 1;
                                        nAdapter = new HistoryAdapter(getContext(), resultsList);
                                        recyclerView.setAdapter(nAdapter);
                                        progress_bar.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        // Built after the new adapter is set, so the loading row
                                        // and the scroll trigger, within 3 items of the end, apply
                                        // to that adapter.
                                        pager = Paginate.with(recyclerView, StudentsFragment.this)
                                                .setLoadingTriggerThreshold(3)
                                                .addLoadingListItem(true)
                                                .build();

                                        LoadLastNews(current_page);
                                    }
                                }
        );
        return view;
    }

    public void LoadLastNews(final int page) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // The endpoint path is built here with the page and the user ID, for example page 2 and ID
        // 15 give users/v2/Trips/History?page=2&_UserID=15.
        Call<HistoryModel> call = apiService.GetHistory(Token, lang, "users/v2/Trips/History?page=" + page + "&_UserID=" + ID);
        loadingInProgress = true;
        call.enqueue(new Callback<HistoryModel>() {
            @Override
            public void onResponse(Call<HistoryModel> call, Response<HistoryModel> response) {
                // A detached fragment may have no context or views, so late responses are dropped.
                if (!isAdded()) return;

                if (response.isSuccessful()) {

                    // Counted before adding, for the range insert and the end-of-list test; the
                    // body is used without a null check.
                    int count = response.body().getResult().getData().size();
                    current_page = page + 1;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (pager != null) {
                        // Paging is reopened on every success; the checks below close it again
                        // when this page is the last.
                        pager.setHasMoreDataToLoad(true);
                    }
                    if (page == 1) {
                        isPaginationFinished = false;
                        // Page 1 replaces any rows already shown.
                        resultsList.clear();
                        nAdapter.notifyDataSetChanged();
                    }
                    loadingInProgress = false;
                    // Size before adding marks where the new rows start: 7 rows shown plus 5 new
                    // gives an insert at 7 with count 5.
                    int start = resultsList.size();
                    resultsList.addAll(response.body().getResult().getData());
                    nAdapter.notifyItemRangeInserted(start, count);


                    // A short page, or an empty page after the first, is the last one
                    if (count < 7 && (count != 0 || page > 1)) {

                        // Traced cases: 5 rows on page 1 or 0 rows on page 3 end paging; 7 rows
                        // keep it open; 0 rows on page 1 falls to the empty branch below.
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        no_offers.setVisibility(View.GONE);

                    } else if (count == 0 && page == 1) {

                        // Nothing at all to show: hides the list and shows the empty message.
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }


                    // Stops the pull-to-refresh spinner in every success branch.
                    swipeRefreshLayout.setRefreshing(false);

                } else {
                    // Any error ends paging until a refresh, as a failure does.
                    swipeRefreshLayout.setRefreshing(false);
                    loadingInProgress = false;
                    progress_bar.setVisibility(View.GONE);
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    // A 404 is shown as an empty result rather than an error.
                    if (response.code() == 404) {

                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    } else if (response.code() == 401) {

                        // Blanks each stored credential so the next start has no token, then opens
                        // the login screen; this activity is left running.
                        SharedPreferences.Editor LogOut_user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        LogOut_user.putString("token", "");
                        LogOut_user.putString("user", "");
                        LogOut_user.putString("pass", "");
                        LogOut_user.putString("FullNameAR", "");
                        LogOut_user.putString("FullNameEN", "");
                        LogOut_user.putString("FirebaseKey", "");
                        LogOut_user.putString("UserID", "");
                        LogOut_user.putString("UserType", "");
                        LogOut_user.apply();
                        Intent intD = new Intent(getContext(), LoginActivity.class);
                        startActivity(intD);
                        Toast.makeText(getContext(), getString(R.string.error401), Toast.LENGTH_LONG).show();
                    } else if (response.code() == 400) {
                        // A 400 also shows the empty message with the list hidden.
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    } else {

                        try {
                            // Other codes expect a JSON error body with a Message field; an
                            // unreadable or non-JSON body is only logged.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<HistoryModel> call, Throwable t) {
                // Any transport failure ends paging; current_page is not advanced, so a refresh
                // retries from page 1.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);
                try {

                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    Toast.makeText(getContext(), getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Starts over from page 1 with a fresh adapter over the same list.
        resultsList.clear();
        current_page = 1;
        nAdapter = new HistoryAdapter(getContext(), resultsList);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // A new Paginate is built over the new adapter on each refresh.
        pager = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();


        LoadLastNews(current_page);
    }

    @Override
    public void onLoadMore() {
        // Requests current_page, which only advances on success.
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
}
