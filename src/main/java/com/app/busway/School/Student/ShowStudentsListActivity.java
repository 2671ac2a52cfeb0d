/*
 * Shows a searchable, paginated list of users requested with RoleID=3, with a button that opens
 * FragmentAddStudent as a bottom sheet. Its state lives in static fields so that the static Resume
 * and GetAllStudent can run without an instance. They use the views and the activity stored by the
 * last onCreate. A search click, the keyboard search action, the close button and a
 * pull-to-refresh all reset to page 1: they clear the list, make a new adapter, request page 1 and
 * rebuild the Paginate pager. Paginate calls onLoadMore near the end of the list, guarded by
 * isLoading and hasLoadedAllItems. GetAllStudent appends each page, moves current_page forward and
 * ends pagination on a short page, an empty page or an error.
 */
package com.app.busway.School.Student;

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

import com.app.busway.School.Adapter.StudentAdapter;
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

public class ShowStudentsListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Static fields point at the views of the most recently created instance; context is that
     * activity and is used for toasts, preferences and starting the login screen.
     */
    public static RecyclerView recyclerView;
    public static TextView no_offers;
    public static List<StudentModel.DataModel> resultsList;
    public static StudentAdapter nAdapter;
    public static Paginate pager;
    public static ProgressBar progress_bar;
    /**
     * The next page to request; it goes back to 1 on every reset and becomes page + 1 after each
     * successful page.
     */
    public static int current_page = 1;
    /**
     * loadingInProgress is true from the moment a request is sent until its reply is handled;
     * isPaginationFinished stops the pager from asking for more.
     */
    public static boolean loadingInProgress, isPaginationFinished;
    public static Activity context;
    public static SwipeRefreshLayout swipeRefreshLayout;
    public static String Token, Lang;
    public static EditText et_search;
    ProgressDialog dialog;
    public static FragmentAddStudent sheet;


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
        SharedPreferences SP = getSharedPreferences("user", MODE_PRIVATE);
        Token = SP.getString("token", "");
        context = this;
        TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.student));
        findViewById(R.id.cv_search).setVisibility(View.VISIBLE);
        et_search = findViewById(R.id.et_search);
        // Reloads from page 1, filtered by whatever text is in the search box.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Resume();
                hideKeyboard(ShowStudentsListActivity.this);
            }
        });
        final RelativeLayout close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text and reloading brings back the unfiltered list.
                et_search.setText("");
                close.setVisibility(View.GONE);
                Resume();
                hideKeyboard(ShowStudentsListActivity.this);

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // their default handling still happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Resume();
                    hideKeyboard(ShowStudentsListActivity.this);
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
                // The close button shows only for text that is non-empty after trimming, so "  "
                // keeps it hidden.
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
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 30 off-screen rows bound without rebinding them.
        recyclerView.setItemViewCacheSize(30);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);


        ////////////////////////Pagination//////////////////
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new StudentAdapter(context, resultsList, Lang);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // With a threshold of 3, the next page loads when the list is scrolled to within three
        // items of its end. Page 1 is asked for first, so the pager, built while it loads, does not
        // ask for it again.
        GetAllStudent(current_page);
        pager = Paginate.with(recyclerView, this).setLoadingTriggerThreshold(3).addLoadingListItem(true).build();
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is made on each tap and replaces the static reference.
                sheet = new FragmentAddStudent();
                sheet.show(getSupportFragmentManager(), "DemoBottomSheetFragment");
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump font interceptor act on this activity's
        // layout inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onRefresh() {
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new StudentAdapter(this, resultsList, Lang);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetAllStudent(current_page);
        pager = Paginate.with(recyclerView, this).setLoadingTriggerThreshold(3).addLoadingListItem(true).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes each result on to every fragment held by the support fragment manager, so a
        // fragment that started an activity gets its result.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            frag.onActivityResult(requestCode, resultCode, data);

        }
    }

    public static void GetAllStudent(final int page) {
        // Builds the query from the page, a fixed RoleID of 3 and the URL-encoded search text;
        // page 2 with "Ali Hassan" gives "users/v2/get?page=2&RoleID=3&FullName=Ali%20Hassan".
        Call<StudentModel> call = ApiClient.getClient().create(ApiInterface.class).GetAllStudent(Token, Lang, "users/v2/get?page=" + page + "&RoleID=3&FullName=" + Uri.encode(et_search.getText().toString()));
        // Set as the request goes out so isLoading reports true and the pager does not call
        // onLoadMore a second time meanwhile.
        loadingInProgress = true;
        call.enqueue(new Callback<StudentModel>() {
            @Override
            public void onResponse(Call<StudentModel> call, Response<StudentModel> response) {

                if (response.isSuccessful()) {
                    int itemCount = response.body().getResult().getData().size();
                    // Built from the page that answered: a successful page 2 makes the next
                    // request page 3.
                    current_page = page + 1;
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Turns more loading on first; the checks below turn it off when this page is
                    // the last.
                    if (pager != null)
                        pager.setHasMoreDataToLoad(true);

                    if (page == 1) {
                        isPaginationFinished = false;
                        // Page 1 replaces earlier results, so a refresh never appends to stale
                        // rows. Its rows go in above the loading row that the list may already
                        // show, so the list is brought back to its first row.
                        resultsList.clear();
                        nAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);
                    }
                    loadingInProgress = false;
                    // Only the new rows are announced: with 10 rows already shown and 10 arriving,
                    // rows 10 to 19 are inserted.
                    int start = resultsList.size();
                    resultsList.addAll(response.body().getResult().getData());
                    nAdapter.notifyItemRangeInserted(start, itemCount);

                    // A page with fewer than 7 rows counts as the last. Page 1 with 4 rows ends
                    // pagination and keeps the list visible, and page 3 with 0 rows ends it too.
                    // Page 1 with 0 rows goes to the next branch instead, and 7 or more rows keep
                    // paging.
                    if (itemCount < 7 && (itemCount != 0 || page > 1)) {
                        loadingInProgress = false;

                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);

                        isPaginationFinished = true;
                        no_offers.setVisibility(View.GONE);

                    } else if (itemCount == 0 && page == 1) {
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);

                    }
                    swipeRefreshLayout.setRefreshing(false);

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    // A 404 ends pagination; the empty message appears only for page 1, so rows
                    // already loaded stay on screen.
                    if (response.code() == 404) {
                        loadingInProgress = false;
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        progress_bar.setVisibility(View.GONE);
                        if (page == 1)
                            no_offers.setVisibility(View.VISIBLE);
                    } else if (response.code() == 401) {
                        // On 401 each stored session value is cleared, the login screen is opened
                        // and this activity is finished.
                        SharedPreferences SP = context.getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = SP.edit();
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
                        // Any other error code ends pagination, then shows the server's "Message",
                        // or a fixed fallback toast if the body can't be read as JSON.
                        loadingInProgress = false;
                        progress_bar.setVisibility(View.GONE);
                        if (pager != null)
                            pager.setHasMoreDataToLoad(false);
                        isPaginationFinished = true;
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "حدث خطأ", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentModel> call, Throwable t) {
                // A network failure ends pagination; the try block keeps a failing toast from
                // escaping the callback.
                swipeRefreshLayout.setRefreshing(false);
                loadingInProgress = false;
                progress_bar.setVisibility(View.GONE);
                try {
                    if (pager != null)
                        pager.setHasMoreDataToLoad(false);
                    isPaginationFinished = true;
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The static reset used by search and close; the cast to Paginate.Callbacks works because
     * context is this activity.
     */
    public static void Resume() {
        resultsList.clear();
        current_page = 1;
        no_offers.setVisibility(View.GONE);
        nAdapter = new StudentAdapter(context, resultsList, Lang);
        recyclerView.setAdapter(nAdapter);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetAllStudent(current_page);
        pager = Paginate.with(recyclerView, (Paginate.Callbacks) context).setLoadingTriggerThreshold(3).addLoadingListItem(true).build();
    }

    @Override
    public void onLoadMore() {
        // Paginate calls this near the end of the list; it requests the page stored after the last
        // success.
        GetAllStudent(current_page);
    }

    @Override
    public boolean isLoading() {
        // Paginate shows the loading row and holds back onLoadMore while this is true.
        return loadingInProgress;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Once true, Paginate stops calling onLoadMore until a reset builds a new pager and page 1
        // sets it back to false.
        return isPaginationFinished;
    }
}
