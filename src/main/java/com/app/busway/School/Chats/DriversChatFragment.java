/*
 * Shows the contacts returned by the driver contacts endpoint for ChatTabFragment.GroupsID as a
 * list, with swipe-to-refresh and search by name. onCreateView builds the views and posts the
 * first LoadLastNews call. The Retrofit answer fills schoolOrCompanyModelList and
 * schoolOrCompanyModelOrder, then attaches one Firebase listener per contact. Each listener writes
 * its contact's last-modified value into both lists, re-sorts schoolOrCompanyModelOrder with
 * EventDetailSortByDate and binds a new adapter. Listeners are kept in watched, and stopWatching
 * removes them before a new set is attached and when the view is destroyed. A 401 answer wipes the
 * stored login and opens LoginActivity.
 */
package com.app.busway.School.Chats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.SchoolCustomAdapter;
import com.app.busway.School.Model.Chat.ChatInfoNewModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriversChatFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    View view;
    /**
     * Auth token read from the "user" preferences in onCreateView, empty when none is stored, and
     * sent with every contacts request.
     */
    String Token;
    RecyclerView recyclerView;
    ProgressBar progress_bar;
    /**
     * Static, so it holds the empty-state view of whichever view of this fragment was created most
     * recently.
     */
    public static TextView no_offers;
    TextView title;
    /**
     * Contacts in server order. Listener callbacks index it by their loop position finalI, so it
     * is never sorted, and search filters over it.
     */
    List<ChatInfoNewModel.SchoolOrCompanyModel> schoolOrCompanyModelList;
    SchoolCustomAdapter nAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    String lang;
    /**
     * Holds only the reference from the latest loop pass; each listener's own reference is kept in
     * watched.
     */
    DatabaseReference mdatabaseCount;
    /** The per-contact listeners of the last load, removed on the next load and with the view. */
    Map<ValueEventListener, DatabaseReference> watched = new HashMap<>();
    /**
     * schoolOrCompanyModelOrder is the list the date-sorted adapter shows;
     * schoolOrCompanyModelListFilter is the current search result.
     */
    List<ChatInfoNewModel.SchoolOrCompanyModel> schoolOrCompanyModelListFilter, schoolOrCompanyModelOrder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applies the saved language before inflation so the title and strings use it; lang is
        // also sent with each contacts request.
        LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(getContext()));
        lang = LocaleHelper.getLanguage(getContext());
        // Installs a global ViewPump interceptor that gives inflated text views the Cairo font,
        // with fontPath as the attribute that can name another.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        view = inflater.inflate(R.layout.fragment_chat_school, container, false);

        title = view.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.list_driver));

        initSearchView();

        Token = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
        no_offers = view.findViewById(R.id.no_offers);
        recyclerView = view.findViewById(R.id.recycler);
        progress_bar = view.findViewById(R.id.progress_bar);
        schoolOrCompanyModelList = new ArrayList<>();
        // A one-column grid lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // View.post queues the first load until the view is attached and then runs it on the main
        // thread, after onCreateView has returned the view.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                schoolOrCompanyModelList.clear();
                progress_bar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                LoadLastNews();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listener callbacks call setAdapter on this view's list, so they are removed before the
        // view goes away.
        stopWatching();
        // Detaching the adapter recycles its rows, which drops their database listeners.
        recyclerView.setAdapter(null);
    }

    /** Removes the database listeners of the last load. */
    void stopWatching() {
        // Each key is a distinct listener instance paired with the reference it was added to, so
        // each pair is removed from the same node it was registered on.
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : watched.entrySet())
            entry.getValue().removeEventListener(entry.getKey());
        watched.clear();
    }


    /**
     * Fetches the group's contacts and appends them to schoolOrCompanyModelList, so callers clear
     * that list first, as onRefresh and the initial post do. Retrofit delivers both callbacks on
     * the main thread, where the views are changed.
     */
    public void LoadLastNews() {

        Call<ChatInfoNewModel> call = ApiClient.getClient().create(ApiInterface.class)
                .ChatInfoNew(lang, Token, "chat/SchoolOrCompany/Contacts/driver?GroupId=" + ChatTabFragment.GroupsID);
        call.enqueue(new Callback<ChatInfoNewModel>() {
            @Override
            public void onResponse(@NonNull Call<ChatInfoNewModel> call, @NonNull Response<ChatInfoNewModel> response) {
                // Drops the answer if the fragment was detached while the call ran, since the
                // branches below use getContext and the views.
                if (!isAdded()) return;
                progress_bar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    schoolOrCompanyModelOrder = new ArrayList<>();
                    // addAll appends, so an uncleared list would gain duplicates.
                    // schoolOrCompanyModelOrder then refers to the response's own data list, which
                    // is the list that gets sorted and displayed.
                    schoolOrCompanyModelList.addAll(response.body().getResult().getData());
                    schoolOrCompanyModelOrder = response.body().getResult().getData();

                    recyclerView.setDrawingCacheEnabled(true);
                    nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelOrder);
                    recyclerView.setAdapter(nAdapter);

                    // Watch each contact's last-modified time and re-sort the list when it changes
                    stopWatching();
                    // finalI ties each listener to the contact at that position in
                    // schoolOrCompanyModelList.
                    for (int i = 0; i < schoolOrCompanyModelList.size(); i++) {
                        // Each contact's getToUpdateLastModify value is used as a child path under
                        // the database root. The listener fires once with the current value and
                        // again on every change there.
                        mdatabaseCount = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference()
                                .child(schoolOrCompanyModelList.get(i).getToUpdateLastModify());
                        final int finalI = i;
                        // addValueEventListener returns the listener it was given, which becomes
                        // the key that stopWatching uses to remove it.
                        watched.put(mdatabaseCount.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Any exception is swallowed and that update skipped. An example
                                // is an index past the end when onRefresh has cleared
                                // schoolOrCompanyModelList while old listeners still fire.
                                try {
                                    // Concatenating with an empty string turns a missing value
                                    // into the text "null", so this branch covers an absent node
                                    // as well as a stored "null" string.
                                    if (("" + dataSnapshot.getValue()).equals("null")) {
                                        // The placeholder has no '-' and fits neither parse
                                        // pattern, so StringToDate returns the start of 1970 for
                                        // it.
                                        schoolOrCompanyModelList.get(finalI).setDate("00:00:00 00:00:0000");
                                        // schoolOrCompanyModelOrder may already be sorted, so the
                                        // same contact is found there by ID rather than by index.
                                        // The loop bound comes from the other list, which has the
                                        // same size right after a load.
                                        for (int i = 0; i < schoolOrCompanyModelList.size(); i++) {
                                            if (schoolOrCompanyModelList.get(finalI).getID()
                                                    .equals(schoolOrCompanyModelOrder.get(i).getID())) {
                                                schoolOrCompanyModelOrder.get(i).setDate("00:00:00 00:00:0000");
                                            }
                                        }
                                    } else {
                                        // Any other value is stored as its string form;
                                        // StringToDate later decides where it sorts.
                                        schoolOrCompanyModelList.get(finalI)
                                                .setDate(dataSnapshot.getValue() + "");
                                        for (int i = 0; i < schoolOrCompanyModelList.size(); i++) {
                                            if (schoolOrCompanyModelList.get(finalI).getID()
                                                    .equals(schoolOrCompanyModelOrder.get(i).getID())) {
                                                schoolOrCompanyModelOrder.get(i).setDate(dataSnapshot.getValue() + "");
                                            }
                                        }
                                    }
                                    // After each update the sorted list is bound to a new adapter,
                                    // so contacts with later times come first. Any search result
                                    // on screen is replaced by the full list.
                                    nAdapter.notifyDataSetChanged();
                                    sortListByDate(schoolOrCompanyModelOrder);
                                    nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelOrder);
                                    recyclerView.setAdapter(nAdapter);

                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }), mdatabaseCount);
                    }

                    // nAdapter here is still the one set above, because database callbacks run
                    // later on the main thread.
                    recyclerView.setAdapter(nAdapter);

                    // An empty result still counts as success; it hides the list and shows the
                    // empty-state text.
                    if (schoolOrCompanyModelList.size() != 0) {
                        no_offers.setVisibility(View.GONE);
                    } else {
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }
                } else if (response.code() == 404) {
                    // A 404 only shows the empty state; the list stays hidden from the load that
                    // started this call.
                    no_offers.setVisibility(View.VISIBLE);
                } else if (response.code() == 401) {
                    // A 401 overwrites eight stored login keys with empty strings, opens the login
                    // screen and shows a toast. The host activity is not finished here.
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("user",
                            0).edit();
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
                    Toast.makeText(getContext(), getString(R.string.error401),
                            Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Other error codes toast the Message field of a JSON error body; a body
                        // that is not JSON or cannot be read is only logged.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(getContext(), jsonObject.getString("Message"),
                                Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChatInfoNewModel> call, @NonNull Throwable t) {
                // There is no isAdded check here. The toast is wrapped because getResources throws
                // IllegalStateException once the fragment is detached.
                swipeRefreshLayout.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getContext(), getResources().getString(R.string.msg_internet_error),
                            Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            }
        });

    }


    @Override
    public void onRefresh() {
        // Clearing matters because LoadLastNews appends to this list with addAll. Listeners from
        // the previous load stay registered until the new answer replaces them.
        schoolOrCompanyModelList.clear();
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        LoadLastNews();
    }

    /**
     * Sets up the search view's width toggle and live filtering by full name over
     * schoolOrCompanyModelList.
     */
    public void initSearchView() {
        final SearchView searchView = view.findViewById(R.id.search_view);
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding stretches the search view across the parent's width; closing restores
                // wrap width aligned to the parent's end.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                searchView.setLayoutParams(layoutParams);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                searchView.setLayoutParams(layoutParams);
                // Returning false lets SearchView run its default close handling after the layout
                // change.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                callSearch(s);
                // Submit runs the same filter as typing and also takes focus off the query field.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                callSearch(s);
                return true;
            }

            public void callSearch(String query) {
                Log.i("query", "" + query);
                try {
                    schoolOrCompanyModelListFilter = new ArrayList<>();
                    // An empty query shows schoolOrCompanyModelList itself, not a copy, and in
                    // server order rather than date order.
                    if (query.isEmpty()) {
                        schoolOrCompanyModelListFilter = schoolOrCompanyModelList;
                    } else {
                        List<ChatInfoNewModel.SchoolOrCompanyModel> filteredList = new ArrayList<>();
                        for (ChatInfoNewModel.SchoolOrCompanyModel row : schoolOrCompanyModelList) {
                            // Case-insensitive substring match on the full name. For example,
                            // query "AN" matches any name containing "an" anywhere.
                            if (row.getFullName().toLowerCase().contains(query.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        schoolOrCompanyModelListFilter = filteredList;
                    }

                    recyclerView.removeAllViews();
                    // Each query binds a fresh adapter over its result. Any exception, such as a
                    // contact without a full name, leaves the previous adapter in place.
                    nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelListFilter);
                    recyclerView.setAdapter(nAdapter);
                } catch (Exception e) {
                }
            }
        });

    }


    private void sortListByDate(List<ChatInfoNewModel.SchoolOrCompanyModel> list) {
        // Collections.sort is stable, so contacts with equal times keep their relative order. One
        // example is several contacts that fell back to the start of 1970.
        Collections.sort(list, new EventDetailSortByDate());
    }

    /**
     * Puts later timestamps first.
     */
    private class EventDetailSortByDate implements Comparator<ChatInfoNewModel.SchoolOrCompanyModel> {
        /**
         * If o1 parses later than o2, d2.compareTo(d1) is negative and o1 goes first. Each
         * comparison parses both strings again with new SimpleDateFormat objects.
         */
        public int compare(ChatInfoNewModel.SchoolOrCompanyModel o1, ChatInfoNewModel.SchoolOrCompanyModel o2) {
            Date d1 = StringToDate(o1.getDate());
            Date d2 = StringToDate(o2.getDate());

            // Newer dates come first
            return d2.compareTo(d1);
        }
    }

    /**
     * Tries "yyyy-MM-dd HH:mm:ss" and then "yyyy-MM-dd" in US locale. If both fail it returns the
     * start of 1970, never null, so a contact with no message sorts last and always the same way.
     * Both branches run the same code, whether or not the string has a '-'. A null input throws.
     */
    public static Date StringToDate(String DateStr) {
        Date convertedDate = new Date(0);
        if (DateStr.contains("-")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                // parse reads from the start of the string and ignores any text after the matched
                // pattern.
                convertedDate = dateFormat.parse(DateStr);
            } catch (ParseException e) {
                // Fallback for date-only values, which parse to midnight in the device's default
                // time zone.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    convertedDate = dateFormat.parse(DateStr);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                convertedDate = dateFormat.parse(DateStr);
            } catch (ParseException e) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    convertedDate = dateFormat.parse(DateStr);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return convertedDate;
    }


}
