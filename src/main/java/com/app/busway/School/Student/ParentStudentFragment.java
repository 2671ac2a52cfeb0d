/*
 * Loads the family entries for one student and shows them in a single-column list that can be
 * pulled to refresh. onCreateView applies the saved language and the font setup, reads the session
 * token from the "user" preferences and the student ID from the hosting activity's intent,
 * prepares the views, then calls GetFamily. GetFamily sends an asynchronous request and, when it
 * answers, shows the rows, an empty message, a server error toast or the login screen. onRefresh
 * puts the views back into their loading state before it calls GetFamily again.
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

import com.app.busway.School.Adapter.DetailsParentAdapter;
import com.app.busway.School.Model.FamilyStudentModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;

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

public class ParentStudentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    RecyclerView recyclerView;
    /**
     * Static, so it holds the view of whichever instance ran onCreateView last.
     */
    public static TextView no_offers;
    List<FamilyStudentModel.ParentInfo> resultsList;
    DetailsParentAdapter nAdapter;
    ProgressBar progress_bar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * All three are set in onCreateView before the first GetFamily call reads them; lang is also
     * sent with each request.
     */
    String ID, Token, lang;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(getContext()));
        lang = LocaleHelper.getLanguage(getContext());
        // Installs the app-wide ViewPump interceptor with Cairo as the default font; it runs again
        // on every onCreateView.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        View view = inflater.inflate(R.layout.activity_child_history, container, false);
        SharedPreferences SP = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // An empty string when no token is stored; the request is still sent with it.
        Token = SP.getString("token", "");
        Intent intent = getActivity().getIntent();
        try {
            // If the extra is absent ID stays null, and the request path ends in "null".
            ID = intent.getStringExtra("ID");
        } catch (Exception e) {
        }
        no_offers = view.findViewById(R.id.no_offers);
        recyclerView = view.findViewById(R.id.recycler);
        resultsList = new ArrayList<>();
        progress_bar = view.findViewById(R.id.progress_bar);
        // A grid with a span count of 1 lays rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        GetFamily();

        return view;

    }

    public void GetFamily() {
        // The path carries the student ID, so ID "12" requests "users/v2/Family/12".
        Call<FamilyStudentModel> call = ApiClient.getClient().create(ApiInterface.class).GetFamily(Token, lang, "users/v2/Family/" + ID);
        call.enqueue(new Callback<FamilyStudentModel>() {
            @Override
            public void onResponse(Call<FamilyStudentModel> call, Response<FamilyStudentModel> response) {
                // The reply can arrive after the fragment is detached, when getContext would
                // return null, so nothing is touched then.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // An empty result shows the empty message, then still falls through and
                    // installs an adapter over the empty list.
                    if (response.body().getResult().size() == 0) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            no_offers.setVisibility(View.VISIBLE);
                        } catch (Exception e) {

                        }
                    }
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    nAdapter = new DetailsParentAdapter(getContext(), response.body().getResult(), lang);
                    recyclerView.setAdapter(nAdapter);
                } else {
                    // Both 404 and 400 end in the empty message; 400 also hides the list.
                    if (response.code() == 404) {
                        progress_bar.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    } else if (response.code() == 401) {
                        // On 401 each stored session value is overwritten with an empty string and
                        // the login screen is opened; the hosting activity stays open.
                        SharedPreferences SP = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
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
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(getContext(), getString(R.string.error401), Toast.LENGTH_LONG).show();
                    } else if (response.code() == 400) {
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    } else {
                        progress_bar.setVisibility(View.GONE);
                        try {
                            // For other codes the error body is parsed as JSON and its "Message"
                            // field is shown; if parsing fails, the error is only logged.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FamilyStudentModel> call, Throwable t) {
                if (!isAdded()) return;
                // On a network failure the refresh spinner and progress bar are stopped before the
                // toast, so the screen does not stay in its loading state.
                swipeRefreshLayout.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);

                try {
                    Toast.makeText(getContext(), getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    public void onRefresh() {
        resultsList.clear();
        // Resets the views to the loading state, so only the result of the new request decides
        // what is shown.
        no_offers.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetFamily();
    }

}
