/*
 * Lists a student's trips page by page. After the view is built, a posted task clears the list,
 * requests page 1 and attaches Paginate to the RecyclerView, which then calls onLoadMore as the
 * user nears the end. LoadLastNews shares state with the pagination callbacks: loadingInProgress
 * answers isLoading, isPaginationFinished answers hasLoadedAllItems, and current_page holds the
 * next page to fetch. Swipe-to-refresh repeats the page-1 setup with a new adapter. Error replies
 * and network failures stop paging until a refresh, and a 401 blanks the saved login and opens the
 * login screen.
 */
package com.app.busway.School.Student;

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

public class HistoryStudentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,Paginate.Callbacks {
    /**
     * Token comes from the "user" preferences and ID from the host activity's "ID" intent extra,
     * the same sources the details screen uses. lang is sent with each request.
     */
    String Token,ID,lang;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ProgressBar progress_bar;
    HistoryAdapter nAdapter;
    /**
     * Because the field is static, every instance shares it, and it points at the view assigned
     * most recently.
     */
    public static TextView no_offers;

    /**
     * Set true when a request is sent and false when its reply or failure is handled while the
     * fragment is attached. Paginate reads it through isLoading, so no second request goes out
     * while one is pending.
     */
    private boolean loadingInProgress;
    private Paginate pager;
    /**
     * Once true, hasLoadedAllItems reports true and Paginate stops calling onLoadMore. Only a
     * successful page-1 reply sets it back to false.
     */
    boolean isPaginationFinished = false;

    List<HistoryModel.ResultHistoryModel.DataHistoryModel> resultsList;
    /**
     * The next page to request. It advances only after a successful reply, so a failed page is not
     * skipped.
     */
    int current_page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Applies the same locale and font setup as the host activity, before the layout is
        // inflated.
        LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(getContext()));
        lang = LocaleHelper.getLanguage(getContext());
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId( R.attr.fontPath)
                                .build()))
                .build());
        View view = inflater.inflate(R.layout.activity_child_history, container, false);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        Token = sharedPreferences.getString("token","");
        // The host activity's "ID" extra selects the student; ID is null if the extra is absent.
        Intent intent = getActivity().getIntent();
        try {
            ID = intent.getStringExtra("ID");
        } catch (Exception e) {
        }
        no_offers = view.findViewById(R.id.no_offers);
        recyclerView = view.findViewById(R.id.recycler);
        resultsList = new ArrayList<>();
        progress_bar = view.findViewById(R.id.progress_bar);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 50 off-screen row views cached, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        nAdapter = new HistoryAdapter(getContext(), resultsList);
        recyclerView.setAdapter(nAdapter);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the first load until the swipe layout's queued work runs, after
        // onCreateView has returned the view.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                resultsList.clear();
                current_page = 1;
                // A new adapter over the cleared list replaces the old one, so earlier row views
                // are dropped.
                nAdapter = new HistoryAdapter(getContext(), resultsList);
                recyclerView.setAdapter(nAdapter);
                progress_bar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // Pagination
                LoadLastNews(current_page);
                // Paginate checks isLoading and hasLoadedAllItems before each onLoadMore, so the
                // flags that LoadLastNews sets control when it fetches.
                pager = Paginate.with(recyclerView, HistoryStudentFragment.this)
                        .setLoadingTriggerThreshold(3)// Start loading more items when 3 items before end of list.
                        .addLoadingListItem(true)// Add the loading new item(to Adapter).
                        .build();
            }
        });
        return view;
    }

    /**
     * Fetches one page from "users/v2/Trips/History?page=<page>&_UserID=<ID>" and merges it into
     * resultsList. Page 1 replaces the list and later pages append to it. The number of rows
     * returned decides whether paging continues.
     */
    public void LoadLastNews(final int page) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<HistoryModel> call = apiService.GetHistory(Token,lang,"users/v2/Trips/History?page=" + page + "&_UserID=" + ID);
        // Set before enqueue so Paginate does not start a duplicate load while this request is
        // pending.
        loadingInProgress = true;
        call.enqueue(new Callback<HistoryModel>() {
            @Override
            public void onResponse(Call<HistoryModel> call, Response<HistoryModel> response) {
                // The reply can arrive after the fragment is detached, when its views and context
                // are no longer usable, so the reply is ignored.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // count is the number of rows on this page. It drives both the insert
                    // notification and the end-of-list test below.
                    int count = response.body().getResult().getData().size();
                    // For example, a success on page 2 sets current_page to 3 for the next
                    // onLoadMore.
                    current_page = page + 1;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (pager != null) {
                        // Loading is re-enabled by default; the page-size test below turns it off
                        // again when this page is the last.
                        pager.setHasMoreDataToLoad(true);
                    }

                    // On page 1 the list is emptied again and the adapter told, so rows from
                    // before a refresh do not mix with the new ones.
                    if (page == 1) {
                        isPaginationFinished = false;
                        resultsList.clear();
                        nAdapter.notifyDataSetChanged();
                    }
                    loadingInProgress = false;
                    // start is the index of the first new row. For example, with 14 rows held and
                    // 7 arriving, notifyItemRangeInserted(14, 7) is called.
                    int start = resultsList.size();
                    resultsList.addAll(response.body().getResult().getData());

                    nAdapter.notifyItemRangeInserted(start, count);
                    // Fewer than 7 rows is taken as the last page; for example 5 rows on page 2
                    // ends paging, and so does an empty later page. 0 rows on page 1 shows the
                    // empty message.
                    if (count < 7 && (count != 0 || page > 1)) {
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        no_offers.setVisibility(View.GONE);
                    } else {
                        // Full pages of 7 or more rows reach here and leave paging on. Only 0 rows
                        // on page 1 matches this test, and it shows the empty message instead of a
                        // blank list.
                        if (count == 0 && page == 1) {
                            loadingInProgress = false;
                            if (pager != null) {
                                pager.setHasMoreDataToLoad(false);
                            }
                            isPaginationFinished = true;
                            progress_bar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            no_offers.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (response.code() == 404) {
                    // A 404 is taken as no more history: paging stops, and on page 1 the empty
                    // message is shown.
                    loadingInProgress = false;
                    if (pager != null) {
                        pager.setHasMoreDataToLoad(false);
                    }
                    isPaginationFinished = true;
                    progress_bar.setVisibility(View.GONE);
                    if (page == 1) {
                        no_offers.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other error ends paging until a refresh, as a failure does.
                    loadingInProgress = false;
                    progress_bar.setVisibility(View.GONE);
                    if (pager != null) {
                        pager.setHasMoreDataToLoad(false);
                    }
                    isPaginationFinished = true;
                    // This is the same session reset as on the details screen: the saved login
                    // values are blanked and the login screen opens.
                    if (response.code() == 401) {
                        SharedPreferences.Editor loginPrefsEditor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        loginPrefsEditor.putString("token", "");
                        loginPrefsEditor.putString("user", "");
                        loginPrefsEditor.putString("pass", "");
                        loginPrefsEditor.putString("FullNameAR", "");
                        loginPrefsEditor.putString("FullNameEN", "");
                        loginPrefsEditor.putString("FirebaseKey", "");
                        loginPrefsEditor.putString("UserID", "");
                        loginPrefsEditor.putString("UserType", "");
                        loginPrefsEditor.apply();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(getContext(), getString(R.string.error401), Toast.LENGTH_LONG).show();
                    } else if (response.code() == 400) {
                        // A 400 on page 1 is shown as an empty history; on later pages it only
                        // stops paging, as set above.
                        if (page == 1) {
                            progress_bar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            no_offers.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Other codes show the "Message" field of a JSON error body. If parsing
                        // fails, nothing is shown and the error is only logged.
                        try {
                            String json = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(json);
                            Toast.makeText(getContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<HistoryModel> call, Throwable t) {
                // Uses the same detached check as onResponse. Paging is marked finished so
                // Paginate does not call onLoadMore again on the next scroll; a swipe-to-refresh
                // starts over.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);
                try {

                    if (pager != null) {
                        pager.setHasMoreDataToLoad(false);
                    }
                    isPaginationFinished = true;
                    Toast.makeText(getContext(), getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Runs on the swipe gesture and repeats the first-load steps with a new adapter and a new
        // Paginate, also hiding the empty message. isPaginationFinished is reset only when page 1
        // then succeeds.
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new HistoryAdapter(getContext(), resultsList);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Pagination
        LoadLastNews(current_page);
        pager = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(3)// Start loading more items when 3 items before end of list.
                .addLoadingListItem(true)// Add the loading new item(to Adapter).
                .build();
    }

    //*************Pagination
    @Override
    public void onLoadMore() {
        // Requests the page held in current_page, which the last successful reply advanced.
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
