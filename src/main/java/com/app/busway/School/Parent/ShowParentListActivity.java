/*
 * Lists users fetched page by page from users/v2/get, filtered by the search box, in a
 * RecyclerView with pull-to-refresh and endless scrolling through the Paginate library. All state
 * lives in static fields, so the static methods ResumePArent and GetAllParent can run without an
 * instance and reach the activity through context. A reset (ResumePArent or onRefresh) clears the
 * list, installs a new ParentAdapter, requests page 1 and builds a new pager. The pager then calls
 * onLoadMore for later pages while isLoading and hasLoadedAllItems both return false. Each
 * response updates current_page, the adapter and the paging flags, or handles 404, 401 and other
 * errors.
 */
package com.app.busway.School.Parent;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.ParentAdapter;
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

public class ShowParentListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    public static RecyclerView recyclerView;
    public static ProgressBar progress_bar;
    public static TextView no_offers;

    /**
     * Backing list for the adapter; it is cleared and appended in place, so the adapter built on
     * it sees each change once notified.
     */
    public static List<StudentModel.DataModel> resultsList;

    public static ParentAdapter nAdapter;

    public static ProgressDialog dialog;

    /**
     * The running activity, set in onCreate; the static callbacks use it for preferences, toasts
     * and navigation, and ResumePArent passes it to the pager as its Callbacks.
     */
    public static Activity context;

    public static String Token,Lang;

    /**
     * Next page to request; it is 1 after every reset and becomes page + 1 after each successful
     * response, so page 2 returning leaves 3 for the next onLoadMore.
     */
    public static int current_page=1;

    public static SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Bottom sheet for adding a parent, created anew on each tap of the add button.
     */
    public static FragmentAddParent sheetAddParent;

    public static EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_list);

        Token=getSharedPreferences("user",MODE_PRIVATE).getString("token","");

        ShowParentListActivity.context =this;

        TextView titel=findViewById(R.id.title);
        titel.setText(getResources().getString(R.string.father));

        findViewById(R.id.cv_search).setVisibility(View.VISIBLE);
        et_search=findViewById(R.id.et_search);
        // The search button, the keyboard search action and the clear button all restart from page
        // 1; the search text is read when the request URL is built, not as it is typed.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResumePArent();
                hideKeyboard(ShowParentListActivity.this);
            }
        });
        // The clear button is shown only while the trimmed search text is non-empty, as kept by
        // the watcher below.
        RelativeLayout close=findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                close.setVisibility(View.GONE);
                ResumePArent();
                hideKeyboard(ShowParentListActivity.this);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false leaves other keys to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ResumePArent();
                    hideKeyboard(ShowParentListActivity.this);
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = et_search.getText().toString().trim();
                if (!text.equals("")) {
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

        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 30 off-screen rows bound so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(30);

        swipeRefreshLayout=findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh calls onRefresh; each response path of GetAllParent turns the refresh
        // spinner off again.
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.add).setOnClickListener(
                v -> {
                    ShowParentListActivity.sheetAddParent = new FragmentAddParent();
                    sheetAddParent.show(getSupportFragmentManager(), "DemoBottomSheetFragment");
                }
        );

        // First load runs once all views and the static fields above are set.
        ResumePArent();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRefresh() {
        resultsList.clear();
        current_page=1;
        no_offers.setVisibility(View.GONE);

        nAdapter = new ParentAdapter(this, resultsList, Lang);
        recyclerView.setAdapter(nAdapter);

        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // Page 1 is asked for first, so the pager, built while it loads, does not ask for it again.
        GetAllParent(current_page);
        pager = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches one page for the current search text and merges it into resultsList;
     * loadingInProgress is raised before enqueue so isLoading tells the pager a request is already
     * open.
     */
    public static void GetAllParent(int page){
        Call<StudentModel> call= ApiClient.getClient()
                .create(ApiInterface.class)
                .GetAllStudent(Token,Lang,"users/v2/get?page="+page+"&RoleID=7"+"&FullName="+Uri.encode(et_search.getText().toString()));
        loadingInProgress = true;
        call.enqueue(new Callback<StudentModel>() {
            @Override
            public void onResponse(Call<StudentModel> call, Response<StudentModel> response) {
                if (response.isSuccessful()) {
                    // Number of rows on this page; the branches below use it to decide whether
                    // more pages remain.
                    int Size = response.body().getResult().getData().size();
                    current_page=page+1;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (pager != null) {
                        // Re-enabled on every success; the branches below turn it off again when
                        // this page marks the end.
                        pager.setHasMoreDataToLoad(true);
                    }
                    // Page 1 clears again here in case an older page arrived after a reset. Its rows
                    // go in above the loading row that the list may already show, so the list is
                    // brought back to its first row.
                    if (page==1){
                        isPaginationFinished = false;
                        resultsList.clear();
                        nAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);
                    }
                    loadingInProgress = false;
                    int start = resultsList.size();
                    resultsList.addAll(response.body().getResult().getData());
                    // Only the appended rows are announced: a page of 5 after 10 items gives (10, 5).
                    nAdapter.notifyItemRangeInserted(start, Size);
                    // A short page, or an empty page after the first, means there is nothing more
                    // to load
                    if (Size<7&&(Size!=0||page>1)){
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        no_offers.setVisibility(View.GONE);
                    }else if (Size==0&&page==1){
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                    // A 404 is taken as the end of data: paging stops, and on page 1 the empty
                    // message appears while earlier rows stay listed.
                    if (response.code()==404){
                        loadingInProgress = false;
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        if (page==1){
                            no_offers.setVisibility(View.VISIBLE);
                        }
                    }else if (response.code()==401){
                        // Session expired: clear stored credentials and go back to login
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
                        Intent intent=new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        Toast.makeText(context, context.getString(R.string.error401), Toast.LENGTH_LONG).show();
                        context.finish();
                    }else {
                        // Any other error also stops paging and shows the Message field from the
                        // JSON error body; an unreadable body only prints a stack trace.
                        loadingInProgress = false;
                        progress_bar.setVisibility(View.GONE);
                        if (pager != null) {
                            pager.setHasMoreDataToLoad(false);
                        }
                        isPaginationFinished = true;
                        try {
                            String json = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(json);
                            Toast.makeText(context,jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentModel> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);
                try {
                    if (pager != null) {
                        pager.setHasMoreDataToLoad(false);
                    }
                    isPaginationFinished = true;
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                }catch (Exception e){}
            }
        });
    }

    /**
     * Resets the list for the current search text and builds a fresh pager on it. onCreate must
     * have run first so the static views and context exist; the cast to Paginate.Callbacks holds
     * because context is this activity.
     */
    public static void ResumePArent(){
        resultsList.clear();
        current_page=1;

        no_offers.setVisibility(View.GONE);

        nAdapter = new ParentAdapter(context, resultsList, Lang);
        recyclerView.setAdapter(nAdapter);

        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // Page 1 is asked for first, so the pager, built while it loads, does not ask for it again.
        GetAllParent(current_page);
        pager = Paginate.with(recyclerView, (Paginate.Callbacks) context)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .build();
    }

    @Override
    public void onLoadMore() {
        GetAllParent(current_page);
    }

    /**
     * Pager of the latest reset; null until the first reset builds it.
     */
    public static Paginate pager;
    /**
     * True from the moment a page is requested until its response or failure is handled; Paginate
     * reads it through isLoading.
     */
    public static boolean loadingInProgress;
    /**
     * Set when a response marks the end of data or a request fails; cleared by a successful page-1
     * response. Paginate reads it through hasLoadedAllItems.
     */
    public static boolean isPaginationFinished = false;

    @Override
    public boolean isLoading() {
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isPaginationFinished;
    }

    /**
     * Hides the soft keyboard; with nothing focused, a new View is used so there is always a view
     * to take a window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
