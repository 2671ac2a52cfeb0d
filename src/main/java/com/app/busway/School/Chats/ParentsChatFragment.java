/*
 * Lists the parent contacts of the chat group whose ID is held in ChatTabFragment.GroupsID, loaded
 * from the server with the stored token. They are ordered by each contact's last-modified time
 * from Firebase Realtime Database. LoadLastNews fills schoolOrCompanyModelList, shows
 * schoolOrCompanyModelOrder and adds one value listener per contact. Each listener writes the time
 * into both lists, sorts the shown list newest first through StringToDate and replaces the
 * adapter. The listeners are kept in watched, so the next load and onDestroyView can remove them.
 * Swipe refresh reloads, and the search view filters the loaded contacts by full name.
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

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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

/**
 * The fragment is also the refresh listener of its own SwipeRefreshLayout.
 */
public class ParentsChatFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    View view;
    RecyclerView recyclerView;
    ProgressBar progress_bar;
    /**
     * Being static, it holds the view of the most recently created instance of this fragment.
     */
    public static TextView no_offers;
    TextView title;

    String lang;

    String Token;
    /**
     * Contacts in the order the server returned them. Listener indexes and the search both read
     * this list.
     */
    List<ChatInfoNewModel.SchoolOrCompanyModel> schoolOrCompanyModelList;
    /**
     * Result of the last search. For an empty query it is the same object as
     * schoolOrCompanyModelList.
     */
    List<ChatInfoNewModel.SchoolOrCompanyModel> schoolOrCompanyModelListFilter;
    /**
     * The list handed to the adapter after a load. It is sorted in place whenever a contact's time
     * changes.
     */
    List<ChatInfoNewModel.SchoolOrCompanyModel> schoolOrCompanyModelOrder;
    /**
     * Reference of the contact whose listener was added last. Each loop step reassigns it.
     */
    DatabaseReference mdatabaseCount;
    /** The per-contact listeners of the last load, removed on the next load and with the view. */
    Map<ValueEventListener, DatabaseReference> watched = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Change Language App
        LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(getContext()));
        // The language code is kept and sent with the contacts request.
        lang = LocaleHelper.getLanguage(getContext());

        // Makes Cairo regular the default font for views inflated through ViewPump.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        view = inflater.inflate(R.layout.fragment_chat_school, container, false);

        title = view.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.list_parent));

        initSearchView();
        // An empty token is sent as is when none is stored.
        Token = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token","");

        no_offers = view.findViewById(R.id.no_offers);

        recyclerView = view.findViewById(R.id.recycler);
        progress_bar = view.findViewById(R.id.progress_bar);
        schoolOrCompanyModelList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting makes the first load run after the layout is attached. The list is cleared
        // first, the same way onRefresh does.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Fetching data from server
                        schoolOrCompanyModelList.clear();
                        progress_bar.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        LoadLastNews();
                    }
                }
        );

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Database listeners are removed before the views go, so their callbacks no longer set
        // adapters on the old RecyclerView.
        stopWatching();
        // Detaching the adapter recycles its rows, which drops their database listeners.
        recyclerView.setAdapter(null);
    }

    /** Removes the database listeners of the last load. */
    void stopWatching() {
        // Each entry pairs a listener with the reference it was added to, which is exactly what
        // removeEventListener needs.
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : watched.entrySet())
            entry.getValue().removeEventListener(entry.getKey());
        watched.clear();
    }


    public void LoadLastNews() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The group ID is read from ChatTabFragment's static field when the call is made and is
        // appended as a query parameter.
        Call<ChatInfoNewModel> call = apiService.ChatInfoNew(lang, Token, "chat/SchoolOrCompany/Contacts/parent?GroupId=" + ChatTabFragment.GroupsID);

        call.enqueue(new Callback<ChatInfoNewModel>() {
            @Override
            public void onResponse(Call<ChatInfoNewModel> call, Response<ChatInfoNewModel> response) {
                // The response can arrive after the fragment is detached. Its views and context
                // are then left alone.
                if (!isAdded()) return;
                progress_bar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    recyclerView.setVisibility(View.VISIBLE);

                    schoolOrCompanyModelOrder = new ArrayList<>();

                    // This appends to the list that onRefresh or the first load cleared. Loading
                    // without clearing first would duplicate every contact.
                    schoolOrCompanyModelList.addAll(response.body().getResult().getData());
                    // The shown list holds the list returned by getData. schoolOrCompanyModelList
                    // is a separate ArrayList filled by addAll, and the ArrayList assigned two
                    // lines up is replaced at once.
                    schoolOrCompanyModelOrder = response.body().getResult().getData();

                    recyclerView.setDrawingCacheEnabled(true);
                    nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelOrder);
                    recyclerView.setAdapter(nAdapter);

                    // Watch each contact's last-modified time and re-sort the list when it changes
                    stopWatching();
                    for (int i = 0; i < schoolOrCompanyModelList.size(); i++) {
                        // The index is copied into an effectively final variable so the anonymous
                        // listener can capture it.
                        int finalI = i;
                        // Each contact's reference and listener are kept in watched.
                        mdatabaseCount = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference().child(schoolOrCompanyModelList.get(i).getToUpdateLastModify());
                        // addValueEventListener returns the listener it was given, so the map
                        // stores that listener with its reference. The listener fires once with
                        // the current value and again on every change.
                        watched.put(mdatabaseCount.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                // Any exception while updating or re-sorting is ignored, leaving
                                // the lists as they stood at that point.
                                try {
                                    // A missing node turns into the text "null". A placeholder
                                    // date is then used, and StringToDate cannot parse it, so it
                                    // falls back to the start of 1970.
                                    if (("" + snapshot.getValue()).equals("null")) {
                                        schoolOrCompanyModelList.get(finalI).setDate("00:00:00 00:00:0000");

                                        // The same contact is looked up in the shown list by ID,
                                        // because its index there changes after every sort.
                                        for (int k = 0; k < schoolOrCompanyModelList.size(); k++) {
                                            if (schoolOrCompanyModelList.get(finalI).getID().equals(schoolOrCompanyModelOrder.get(k).getID())) {
                                                schoolOrCompanyModelOrder.get(k).setDate("00:00:00 00:00:0000");
                                            }
                                        }

                                    } else {
                                        // The value is stored as text. A value shaped yyyy-MM-dd
                                        // HH:mm:ss sorts by its time, and one that neither pattern
                                        // reads counts as the start of 1970.
                                        schoolOrCompanyModelList.get(finalI).setDate("" + snapshot.getValue());

                                        for (int k = 0; k < schoolOrCompanyModelList.size(); k++) {
                                            if (schoolOrCompanyModelList.get(finalI).getID().equals(schoolOrCompanyModelOrder.get(k).getID())) {
                                                schoolOrCompanyModelOrder.get(k).setDate("" + snapshot.getValue());
                                            }
                                        }

                                    }
                                    // This refreshes the current adapter. The sort and the new
                                    // adapter below then redraw the rows in the new order.
                                    nAdapter.notifyDataSetChanged();

                                    // Only the shown list is reordered. schoolOrCompanyModelList
                                    // keeps server order, so finalI keeps pointing at the same
                                    // contact.
                                    sortListByDate(schoolOrCompanyModelOrder);

                                    // A fresh adapter is set after every change, so each contact's
                                    // first callback rebuilds the whole list once.
                                    nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelOrder);
                                    recyclerView.setAdapter(nAdapter);

                                } catch (Exception ignored) {
                                }


                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        }), mdatabaseCount);
                    }

                    // Sets the adapter that holds the server order. The listeners replace it as
                    // their values arrive.
                    recyclerView.setAdapter(nAdapter);
                    // An empty result hides both the list and the spinner and shows the
                    // no-contacts text.
                    if (schoolOrCompanyModelList.size() != 0)
                        no_offers.setVisibility(View.GONE);
                    else {
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A 404 is shown as an empty list rather than as an error.
                    if (response.code() == 404) {
                        no_offers.setVisibility(View.VISIBLE);

                    } else if (response.code() == 401) {
                        //sign out
                        SharedPreferences.Editor prefs = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        // A 401 signs the user out. Every stored credential and profile string is
                        // blanked before the login screen opens.
                        prefs.putString("token", "");
                        prefs.putString("user", "");
                        prefs.putString("pass", "");
                        prefs.putString("FullNameAR", "");
                        prefs.putString("FullNameEN", "");
                        prefs.putString("FirebaseKey", "");
                        prefs.putString("UserID", "");
                        prefs.putString("UserType", "");
                        prefs.apply();

                        Intent i = new Intent(getContext(), LoginActivity.class);
                        startActivity(i);
                        Toast.makeText(getContext(), getString(R.string.error401), Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            // Other errors are expected to carry a JSON body whose Message field
                            // is shown. A body that is not such JSON is only logged.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ChatInfoNewModel> call, Throwable t) {
                // A network failure stops both loading indicators.
                swipeRefreshLayout.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);

                // The toast is wrapped because getResources throws once the fragment is no longer
                // attached.
                try {
                    Toast.makeText(getContext(), getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Set in onCreateView before the first load is posted, so load callbacks can stop its spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter currently on the RecyclerView. Loads, database callbacks and searches each
     * replace it.
     */
    SchoolCustomAdapter nAdapter;

    @Override
    public void onRefresh() {
        // Fetching data from server
        schoolOrCompanyModelList.clear();
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        LoadLastNews();
    }

    //Init Search View
    public void initSearchView() {
        final SearchView searchView =
                view.findViewById(R.id.search_view);

        searchView.setSubmitButtonEnabled(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While expanded, the search view spans the full width.
                v.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // On close it shrinks back and aligns to the parent's end. Returning false keeps
                // SearchView's own close handling.
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                searchView.setLayoutParams(params);
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                // Dropping focus after submit hides the keyboard.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke, not only on submit.
                callSearch(newText);
                return true;
            }

            public void callSearch(String query) {
                Log.i("query", "" + query);
                //Do searching
                try {
                    schoolOrCompanyModelListFilter = new ArrayList<>();

                    // An empty query shows every contact in server order, not in date order.
                    if (query.isEmpty()) {
                        schoolOrCompanyModelListFilter = schoolOrCompanyModelList;

                    } else {
                        List<ChatInfoNewModel.SchoolOrCompanyModel> filteredList = new ArrayList<>();
                        for (ChatInfoNewModel.SchoolOrCompanyModel schoolOrCompanyModel : schoolOrCompanyModelList) {
                            // This is a case-insensitive substring match on the full name, so
                            // "abc" matches "XABCY". An exception here, such as from a null name,
                            // is ignored.
                            if (schoolOrCompanyModel.getFullName().toLowerCase().contains(query.toLowerCase())) {
                                filteredList.add(schoolOrCompanyModel);
                            }
                        }
                        schoolOrCompanyModelListFilter = filteredList;
                    }

                    //set data
                    recyclerView.removeAllViews();
                    nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelListFilter);
                    recyclerView.setAdapter(nAdapter);

                } catch (Exception ignored) {
                }
            }
        });
    }


    /**
     * Sorts the list by date, newest first.
     **/
    private void sortListByDate(List<ChatInfoNewModel.SchoolOrCompanyModel> list) {
        // Collections.sort is stable, so contacts with equal times keep their relative order.
        Collections.sort(list, new EventDetailSortByDate());
    }

    /**
     * Swapping the arguments in compareTo puts newer dates first. Both strings are parsed again on
     * every comparison.
     */
    private class EventDetailSortByDate implements Comparator<ChatInfoNewModel.SchoolOrCompanyModel> {
        @Override
        public int compare(ChatInfoNewModel.SchoolOrCompanyModel o1, ChatInfoNewModel.SchoolOrCompanyModel o2) {
            Date date1 = StringToDate(o1.getDate());
            Date date2 = StringToDate(o2.getDate());

            return date2.compareTo(date1);
        }
    }

    /**
     * Tries "yyyy-MM-dd HH:mm:ss", then "yyyy-MM-dd"; if both fail, the start of 1970 is returned,
     * so a contact with no message sorts last. Both branches of the dash check do the same work. A
     * null argument throws.
     */
    public static Date StringToDate(String time) {
        // The start of 1970 is what is returned when neither pattern matches.
        Date date = new Date(0);

        if (time.contains("-")) {
            // Locale.US makes the patterns parse the same way whatever language the app is set to.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            try {
                // parse reads from the start of the string and ignores any text after the matched
                // part.
                date = sdf1.parse(time);

            } catch (ParseException e) {
                // A date-only value fails the first pattern and is read here as midnight in the
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                try {
                    date = sdf.parse(time);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            try {
                date = sdf1.parse(time);

            } catch (ParseException e) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                try {
                    date = sdf.parse(time);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return date;
    }
}
