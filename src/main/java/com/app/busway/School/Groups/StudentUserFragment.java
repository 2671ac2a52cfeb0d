/*
 * Shows the users of one group in a paged list with pull-to-refresh, loading pages from
 * "groups/v2/getUsers" with the stored token, the current language and the group ID taken from the
 * hosting activity's intent. All state is kept in static fields, so onCreateView, the network
 * callback, the Paginate callbacks and the static Refresh all work on the same list, adapter, page
 * counter and flags. A reload (first show, pull-to-refresh or Refresh) clears the list, puts in a
 * new adapter, asks for page 1 and then builds a new Paginate pager. The pager calls onLoadMore
 * for later pages while isLoading and hasLoadedAllItems both return false. Each reply appends rows
 * and then either keeps paging or ends it, and a 401 clears the saved login and opens the login
 * screen.
 */
package com.app.busway.School.Groups;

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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.UserAdapter;
import com.app.busway.School.Model.UsersModel;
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
import retrofit2.Retrofit;

public class StudentUserFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks{
    /**
     * Every field is static: each onCreateView overwrites them, and LoadLastNews, Refresh and the
     * callbacks all read whatever values were stored last.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;
    public static RecyclerView recyclerView;
    /**
     * This list is handed to each new UserAdapter; LoadLastNews adds rows to it and then notifies
     * nAdapter, and each reload clears it before asking for page 1.
     */
    public static List<UsersModel.ResultModel.DataModel> resultsList;
    public static UserAdapter nAdapter;
    public static ProgressBar progress_bar;
    public static FragmentAddUser sheetAdapterUser;
    /**
     * The page number the next load asks for. It is set back to 1 on every reload and set to page
     * + 1 only after a successful reply, so a failed request leaves it unchanged.
     */
    public static int current_page = 1;
    public static Context context;
    /** The instance shown, whose callbacks Refresh gives its new pager. */
    public static StudentUserFragment fragment;
    /**
     * Read from the "user" preferences with "" as the default, and sent as the first argument of
     * every GetUsers call.
     */
    public static String Token;
    public static Paginate pager;
    /**
     * Read by Paginate through isLoading(). It is set before every request and cleared on every
     * outcome but the 401 branch, which opens the login screen.
     */
    public static boolean loadingInProgress;
    /**
     * Returned by hasLoadedAllItems. Every end-of-data or error branch sets it to true, and only a
     * successful page 1 sets it back to false.
     */
    public static boolean isPaginationFinished;
    public static String lang;
    /**
     * The group ID from the host activity's "ID" intent extra; it goes into the request path, each
     * adapter and the add-user sheet.
     */
    public static String ID;
    /**
     * Empty-state text, shown when page 1 has no rows or on a 400 or on a 404 for page 1.
     */
    public static TextView no_offers;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        //langauge
        LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(getContext()));
        // Read once per view and then sent with every request and passed to every adapter.
        lang = LocaleHelper.getLanguage(getContext());
        // ViewPump.init sets up process-wide inflation, so views inflated after this call use the
        // Cairo font by default. The call runs again on each onCreateView.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        View v = inflater.inflate(R.layout.activity_child_history, container, false);
        context = getContext();
        fragment = this;
        SharedPreferences sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        Token = sp.getString("token", "");
        // If reading the extra throws, the exception is swallowed and ID keeps the value left by
        // an earlier view.
        Intent intent = getActivity().getIntent();
        try {
            ID = intent.getStringExtra("ID");
        } catch (Exception e) {

        }

        no_offers = v.findViewById(R.id.no_offers);
        recyclerView = v.findViewById(R.id.recycler);
        resultsList = new ArrayList<>();
        progress_bar = v.findViewById(R.id.progress_bar);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // No request has been made yet, so this first adapter stays empty until the posted reload
        // below replaces it.
        nAdapter = new UserAdapter(getContext(), resultsList, lang, ID);
        recyclerView.setAdapter(nAdapter);

        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting the first load defers it until the view is attached and the main thread runs the
        // queued runnable, rather than running it inside onCreateView.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                resultsList.clear();
                current_page = 1;
                nAdapter = new UserAdapter(getContext(), resultsList, lang, ID);
                recyclerView.setAdapter(nAdapter);
                progress_bar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // The threshold here is 2, while onRefresh uses 3. Page 1 is asked for first, so
                // the pager, built while it loads, does not ask for it again.
                LoadLastNews(current_page);
                pager = Paginate.with(recyclerView, StudentUserFragment.this)
                        .setLoadingTriggerThreshold(2)
                        .addLoadingListItem(true)
                        .build();
            }
        });
        v.findViewById(R.id.add).setVisibility(View.VISIBLE);
        v.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Each tap creates a new bottom sheet. ID + "" turns a null ID into the text
                // "null".
                sheetAdapterUser = new FragmentAddUser();
                Bundle bundle = new Bundle();
                bundle.putString("ID_Group", ID+"");
                sheetAdapterUser.setArguments(bundle);
                // The cast requires the fragment to be hosted by a FragmentActivity; otherwise it
                // throws ClassCastException.
                sheetAdapterUser.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "DemoBottomSheetFragment");
            }
        });

        return v;
    }

    /**
     * Asks for one page of the group's users and applies the reply to the shared list and views.
     * For page 1, callers clear the list and reset current_page first; onLoadMore passes
     * current_page for later pages. The branches differ in which views they show and whether
     * paging ends.
     */
    public static void LoadLastNews(final int page)
    {
        Retrofit retrofit = ApiClient.getClient();// retrofit call
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        // The page and group ID are written into the relative path itself. For example, page 2
        // gives "groups/v2/getUsers?page=2&GroupID=" followed by ID.
        Call<UsersModel> call = apiInterface.GetUsers(Token, lang, "groups/v2/getUsers?page=" + page +"&GroupID=" + ID);

        // Set before enqueue so that a scroll landing before the reply cannot make Paginate ask
        // for the same page twice.
        loadingInProgress = true;
        call.enqueue(new Callback<UsersModel>() {
            @Override
            public void onResponse(Call<UsersModel> call, Response<UsersModel> response)
            {
                if(response.isSuccessful())
                {
                    // This page's row count, used both for the insert notification and for the
                    // end-of-data test below.
                    int list_size =  response.body().getResult().getData().size();
                    // Once page 1 is answered this becomes 2, so the next onLoadMore asks for page
                    // 2.
                    current_page = page + 1;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Paging is reopened first; the branches below close it again when this page
                    // turns out to be the last.
                    if (pager != null) {
                        pager.setHasMoreDataToLoad(true);
                    }
                    // A page 1 reply clears the list before appending, so rows left from an
                    // earlier load are not shown twice.
                    if(page==1){
                        isPaginationFinished = false;
                        resultsList.clear();
                        nAdapter.notifyDataSetChanged();
                    }
                    loadingInProgress = false;

                    int start = resultsList.size();
                    resultsList.addAll(response.body().getResult().getData());
                    // Only the appended rows are announced: they begin where the list ended.
                    nAdapter.notifyItemRangeInserted(start, list_size);


                    // Seven is treated as the page size: a page with fewer than 7 rows means the
                    // end was reached, an empty page after page 1 included. A page of exactly 7
                    // rows always asks for one more.
                    if (list_size < 7 && (list_size != 0 || page > 1)) {

                        loadingInProgress = false;
                        if (pager!=null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;

                        // A short page that follows shown rows means the end of the data, not an
                        // empty group, so the empty-state text stays hidden. For example, page 2
                        // with 3 rows ends paging here, and so does page 1 with 1 to 6 rows.
                        no_offers.setVisibility(View.GONE);

                    }
                    else if(list_size == 0 && page == 1)
                    {
                        loadingInProgress = false;
                        if (pager!=null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }


                    // Stops the pull-to-refresh spinner after every successful page, whether or
                    // not paging goes on.
                    swipeRefreshLayout.setRefreshing(false);

                }
                else if(response.code() == 404)
                {
                    // A 404 ends paging; only a 404 on page 1 shows the empty-state text.
                    swipeRefreshLayout.setRefreshing(false);
                    loadingInProgress = false;
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    if (page == 1) {
                        progress_bar.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }

                }
                else if(response.code() == 401){

                    // The saved login is blanked by writing "" to each key in the same "user"
                    // preferences the token was read from.
                    SharedPreferences sp = context.getSharedPreferences("user",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("token", "");
                    editor.putString("user", "");
                    editor.putString("pass", "");
                    editor.putString("FullNameAR", "");
                    editor.putString("FullNameEN", "");
                    editor.putString("FirebaseKey", "");
                    editor.putString("UserID", "");
                    editor.putString("UserType", "");

                    editor.apply();
                    // Started from the static context stored by the latest view. The spinner and
                    // progress bar are left as they are in this branch.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    Toast.makeText(context, context.getString(R.string.error401), Toast.LENGTH_LONG).show();
                }
                else if(response.code() == 400) {
                    // A 400 ends paging, hides the list and shows the empty-state text whatever
                    // the page, while a 404 shows that text only for page 1.
                    swipeRefreshLayout.setRefreshing(false);
                    loadingInProgress = false;
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    no_offers.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Other errors stop loading as a network failure does.
                    swipeRefreshLayout.setRefreshing(false);
                    loadingInProgress = false;
                    progress_bar.setVisibility(View.GONE);
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    try {
                        // The error body is read as JSON with a "Message" key. If reading or
                        // parsing fails, or the key is absent, only the stack trace is printed and
                        // no toast appears.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            @Override
            public void onFailure(Call<UsersModel> call, Throwable t) {
                // A transport failure ends paging until the next reload resets it.
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);
                // Any exception thrown while ending paging or showing the toast is ignored.
                try {
                    if(pager!=null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    public void onRefresh() {
        resultsList.clear();
        current_page = 1;
        nAdapter = new UserAdapter(getContext(), resultsList, lang, ID);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        LoadLastNews(current_page);
        // A new Paginate is built on every refresh, with this fragment as its callbacks and bound
        // to the new adapter's list.
        pager = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();

    }

    /**
     * Static reload callable from outside, used for example after a user is added. Like onRefresh
     * it builds a new pager over the new adapter, once page 1 is asked for, so the list goes on
     * paging; it does not reset isPaginationFinished, so a finished list may not page again until
     * page 1 returns.
     */
    public static void Refresh() {
        resultsList.clear();
        current_page = 1;
        nAdapter = new UserAdapter(context, resultsList, lang, ID);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        LoadLastNews(current_page);
        pager = Paginate.with(recyclerView, fragment)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();

    }

    @Override
    public void onLoadMore() {
        // Paginate calls this as the list nears its end. current_page is the number after the last
        // page that loaded, because a failed page never advances it.
        LoadLastNews(current_page);

    }

    @Override
    public boolean isLoading() {
        // This flag stays true after a 401, so Paginate does not ask for more pages in that case.
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // True once a last page or an error has ended paging; a successful page 1 sets it back to
        // false.
        return isPaginationFinished;
    }
}
