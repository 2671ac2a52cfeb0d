/*
 * Lists drivers page by page, with a name search, pull-to-refresh and infinite scroll, and opens a
 * bottom sheet for adding a driver. All screen state is held in static fields. GetAllDriver and
 * ResumeDriver are static and reach the activity through context. onCreate, onRefresh and
 * ResumeDriver each reset to page 1 with a new adapter over the shared resultsList and a new
 * Paginate pager, then call GetAllDriver. The pager asks isLoading and hasLoadedAllItems and calls
 * onLoadMore. GetAllDriver's callback answers those questions by appending rows, advancing
 * current_page and setting loadingInProgress and isPaginationFinished.
 */
package com.app.busway.School.Driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.DriverAdapter;
import com.app.busway.School.Model.StudentModel;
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
 * Acts both as the pull-to-refresh listener and as the pagination callbacks, so the same instance
 * drives refreshing and loading more rows.
 */
public class ShowDriverListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    public static ProgressDialog dialog;
    /**
     * Static reference to the activity, set in onCreate. The static request callbacks use it for
     * preferences, toasts, starting LoginActivity and finishing the screen.
     */
    public static Activity context;
    public static TextView no_offers;
    public static ProgressBar progress_bar;
    public static RecyclerView recyclerView;
    public static EditText et_search;
    public static DriverAdapter nAdapter;
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The next page to request. It starts at 1 and becomes page + 1 after each successful
     * response.
     */
    public static int current_page = 1;
    public static Paginate pager;
    public static List<StudentModel.DataModel> resultsList;
    /**
     * loadingInProgress is true from the moment a request is sent until it is answered or fails.
     * isPaginationFinished turns true after the last page or any error, and only a successful
     * page-1 response clears it again.
     */
    public static boolean loadingInProgress = false, isPaginationFinished = false;
    public static String Lang,Token;
    /**
     * Holds the most recently opened add/edit sheet.
     */
    public static FragmentAddEditDriver sheet;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        // The default font is registered before the layout is inflated, so the inflated views pick
        // it up.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_list);

        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Defaults to an empty string when no token has been saved.
        Token=preferences.getString("token", "");

        TextView title=findViewById(R.id.title);
        title.setText(getResources().getString(R.string.driver));
        // context must be set before any static method below touches it.
        context = this;
        findViewById(R.id.cv_search).setVisibility(View.VISIBLE);
        et_search = findViewById(R.id.et_search);

        // The search button reloads the list from page 1 using the current search text.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResumeDriver();
                hideKeyboard(ShowDriverListActivity.this);
            }
        });
        RelativeLayout close=findViewById(R.id.close);
        // Clearing the text also fires afterTextChanged, which hides the button. The list then
        // reloads unfiltered.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
                close.setVisibility(View.GONE);
                ResumeDriver();
                hideKeyboard(ShowDriverListActivity.this);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ResumeDriver();
                    hideKeyboard(ShowDriverListActivity.this);
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only when the trimmed text is non-empty. For example, "
                // " hides it, though those spaces are still sent in the query.
                if (!et_search.getText().toString().trim().equals("")) {
                    close.setVisibility(View.VISIBLE);

                } else {
                    close.setVisibility(View.GONE);
                }
            }
        });
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        no_offers = findViewById(R.id.no_offers);

        recyclerView = findViewById(R.id.recycler);
        resultsList = new ArrayList<>();
        progress_bar = findViewById(R.id.progress_bar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 30 off-screen row views before recycling them.
        recyclerView.setItemViewCacheSize(30);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Initial load, using the same reset steps as onRefresh and ResumeDriver.
        current_page = 1;
                resultsList.clear();
                no_offers.setVisibility(View.GONE);
                nAdapter = new DriverAdapter(this, resultsList, Lang);
                recyclerView.setAdapter(nAdapter);

                progress_bar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                // The pager uses a trigger threshold of one item and adds a loading row below the
                // items. It calls back into this activity for onLoadMore, isLoading and
                // hasLoadedAllItems.
                pager = Paginate.with(recyclerView, this)
                        .setLoadingTriggerThreshold(1)
                        .addLoadingListItem(true)
                        .build();
        GetAllDriver(current_page);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is created on each tap and shown under a fixed tag.
                sheet = new FragmentAddEditDriver();
                sheet.show(getSupportFragmentManager(),
                        "DemoBottomSheetFragment");
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops all held rows and restarts from page 1 with a fresh adapter and
        // pager.
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new DriverAdapter(this, resultsList, Lang);
        recyclerView.setAdapter(nAdapter);

        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        pager = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(1)
                .addLoadingListItem(true)
                .build();
        GetAllDriver(current_page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // loop through fragments and call their onActivityResult()
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Passes each result on to every fragment in the support manager, including an open
        // add/edit sheet.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The search text is URL-encoded into the query string, and RoleID=2 limits the results to this
     * list's role.
     */
    public static void GetAllDriver(int page) {
        // For example, page 2 with search text "Ali Hassan" gives
        // users/v2/get?page=2&RoleID=2&FullName=Ali%20Hassan.
        final Call<StudentModel> call = ApiClient.getClient().create(ApiInterface.class)
                .GetAllStudent(Token, Lang, "users/v2/get?page=" + page + "&RoleID=2&FullName=" + Uri.encode(et_search.getText().toString()));
        // Set before enqueue so that isLoading reports true and the pager does not fire a second
        // request for the same page.
        loadingInProgress = true;
        call.enqueue(new Callback<StudentModel>() {
            @Override
            public void onResponse(Call<StudentModel> call, Response<StudentModel> response) {
                if (response.isSuccessful()) {
                    // The count is taken before the list changes. It drives both the insert
                    // notification and the end-of-data checks.
                    int results_item_count = response.body().getResult().getData().size();
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // current_page advances only on success. A failed page keeps its number.
                    current_page = page + 1;
                    if (pager != null) {
                        // More data is assumed at first, and the checks below turn this off for a
                        // short page, an empty later page or an empty first page.
                        pager.setHasMoreDataToLoad(true);
                    }
                    // Page 1 replaces the list contents, which covers a refresh or a new search
                    // whose old items are still held. Its rows go in above the loading row that
                    // the list may already show, so the list is brought back to its first row.
                    if (page == 1) {
                        isPaginationFinished = false;
                        resultsList.clear();
                        nAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);
                    }
                    loadingInProgress = false;
                    // Rows are appended at the old end. For example, 7 rows held plus 7 new ones
                    // inserts at index 7 with a count of 7.
                    int start = resultsList.size();
                    resultsList.addAll(response.body().getResult().getData());

                    try {
                        // Only the appended rows are announced; any exception is ignored.
                        nAdapter.notifyItemRangeInserted(start, results_item_count);
                    } catch (Exception e) {
                    }
                    // a short page, or an empty page after page 1, means this was the last one
                    if ((results_item_count < 7) && (results_item_count != 0 || page > 1)) {
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        no_offers.setVisibility(View.GONE);
                    } else if (results_item_count == 0 && page == 1) {
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }
                    // The refresh spinner stops in every success case.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    // A 404 ends paging. The empty message appears only on page 1, so rows already
                    // loaded from earlier pages stay visible.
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
                    } else if (response.code() == 401) {
                        // On 401 the stored login keys are blanked through context, because this
                        // callback belongs to a static method.
                        SharedPreferences pref =context.getSharedPreferences("user",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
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
                        // Finishing keeps Back from returning to the list without a login.
                        context.finish();
                    } else {
                        // Other errors stop loading as a network failure does.
                        loadingInProgress = false;
                        progress_bar.setVisibility(View.GONE);
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        try {
                            // The server's "Message" is shown. A read or parse failure is only
                            // logged.
                            String json = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(json);
                            Toast.makeText(context,jsonObject.getString("Message"),Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentModel> call, Throwable t) {
                // A network failure stops paging until a refresh or new search, since only a
                // successful page 1 clears isPaginationFinished.
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);
                try {
                    if (pager != null) {
                        pager.setHasMoreDataToLoad(false);
                    }
                    isPaginationFinished = true;
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Restarts the list from page 1 for a new search, with a new pager on the new adapter.
     */
    public static void ResumeDriver() {
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new DriverAdapter(context, resultsList, Lang);
        recyclerView.setAdapter(nAdapter);

        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // The cast holds because onCreate sets context to this activity.
        pager = Paginate.with(recyclerView, (Paginate.Callbacks) context).setLoadingTriggerThreshold(1).addLoadingListItem(true).build();
        GetAllDriver(current_page);
    }

    @Override
    public void onLoadMore() {
        // Fetches current_page, which the last successful response already advanced.
        GetAllDriver(current_page);
    }

    @Override
    public boolean isLoading() {
        // Lets the pager skip triggering while a request is outstanding.
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Once true, the pager stops asking for more and drops its loading row.
        return isPaginationFinished;
    }

    public static void hideKeyboard( Activity activity) {
        // Hides the soft keyboard for whichever window the given activity shows.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 requests a plain hide with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
