/*
 * Shows the students a school or company can chat with in the group chosen in ChatTabFragment,
 * newest conversation first, with a name filter. On creation and on each swipe-down refresh,
 * LoadLastNews fetches the contacts from the server, fills the list and shows it through
 * SchoolCustomAdapter. It then attaches one Firebase Realtime Database listener per contact on
 * that contact's last-modify path. Each change writes the value into the contact's date, re-sorts
 * the displayed list with StringToDate and installs a fresh adapter. The listeners are kept in
 * watched and removed before the next load adds new ones and when the view is destroyed.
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
 * The fragment is its own refresh listener, so a swipe-down calls onRefresh, which hides the list,
 * shows the progress bar and reloads.
 */
public class StudentsChatFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    String lang, Token;
    View view;
    TextView title;
    /**
     * schoolOrCompanyModelList keeps the contacts in the order the server sent and is never
     * sorted; it is what search filters and what each listener indexes by position.
     * schoolOrCompanyModelListFilter holds the latest search result.
     */
    List<ChatInfoNewModel.SchoolOrCompanyModel> schoolOrCompanyModelList, schoolOrCompanyModelListFilter;
    /**
     * Set to the list object from the response body itself, handed to the adapter and re-sorted by
     * date on each database change, so its order can differ from schoolOrCompanyModelList.
     */
    List<ChatInfoNewModel.SchoolOrCompanyModel> schoolOrCompanyModelOrder;

    SchoolCustomAdapter nAdapter;
    ProgressBar progress_bar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so it refers to the view assigned by the most recently created instance.
     */
    public static TextView no_offers;

    public StudentsChatFragment() {
        // Required empty public constructor
    }

    /**
     * Holds the reference of the latest listener attached in the loop; each listener is also
     * stored in watched with its own reference, so reassigning this field does not lose any of
     * them.
     */
    DatabaseReference mdatabaseCount;
    /** The per-contact listeners of the last load, removed on the next load and with the view. */
    Map<ValueEventListener, DatabaseReference> watched = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the saved language before inflating; the same language code is sent with each
        // request as lang.
        LocaleHelper.setLocale(getContext(), LocaleHelper.getLanguage(getContext()));
        lang = LocaleHelper.getLanguage(getContext());

        // Sets a default font for views inflated through ViewPump; this runs again on every view
        // creation.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
        view = inflater.inflate(R.layout.fragment_chat_school, container, false);
        title = view.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.list_student));

        initSearchView();
        // An empty token is sent when none is stored; if the server answers 401, onResponse clears
        // the session and opens login.
        Token = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
        no_offers = view.findViewById(R.id.no_offers);

        recyclerView = view.findViewById(R.id.recycler);
        progress_bar = view.findViewById(R.id.progress_bar);

        // Created here, before the posted Runnable below runs, because that Runnable clears it.
        schoolOrCompanyModelList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(50);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting runs the first load after the layout is attached, with the same steps as
        // onRefresh: clear the list, show the progress bar, hide the list, fetch.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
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
        // Removes the database listeners first, so their callbacks stop touching this fragment's
        // views and adapter.
        stopWatching();
        // Detaching the adapter recycles its rows, which drops their database listeners.
        recyclerView.setAdapter(null);
    }

    /** Removes the database listeners of the last load. */
    void stopWatching() {
        // Each entry maps a listener to the reference it was added on, since removeEventListener
        // must be called on that same reference.
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : watched.entrySet())
            entry.getValue().removeEventListener(entry.getKey());
        watched.clear();
    }

    public void LoadLastNews(){
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The group comes from a static field of ChatTabFragment and is sent as the GroupId query
        // value; lang and Token were set in onCreateView.
        Call<ChatInfoNewModel> listCall = apiInterface.ChatInfoNew(lang,Token, "chat/SchoolOrCompany/Contacts/students?GroupId="+ChatTabFragment.GroupsID);
        listCall.enqueue(new Callback<ChatInfoNewModel>() {
            @Override
            public void onResponse(Call<ChatInfoNewModel> call, Response<ChatInfoNewModel> response) {
                // The reply can arrive after the fragment is detached; returning here keeps
                // getContext() and the views of a detached fragment from being used.
                if (!isAdded()) return;
                progress_bar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()){
                    recyclerView.setVisibility(View.VISIBLE);
                    schoolOrCompanyModelList.clear();
                    schoolOrCompanyModelOrder =  new ArrayList<>();
                    // addAll copies references, so both lists hold the same contact objects even
                    // after their order diverges through sorting.
                    schoolOrCompanyModelList.addAll(response.body().getResult().getData());
                    schoolOrCompanyModelOrder=response.body().getResult().getData();

                    recyclerView.setDrawingCacheEnabled(true);
                    // This first adapter shows the server order until a database value arrives.
                    nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelOrder);
                    recyclerView.setAdapter(nAdapter);

                    // Drops the listeners of a previous load before adding new ones, so repeated
                    // refreshes do not stack callbacks.
                    stopWatching();
                    for (int i=0;i<schoolOrCompanyModelList.size();i++){
                        // One database listener is attached per contact, keyed by that contact's
                        // last-modify path, and kept in watched.
                        mdatabaseCount = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference().child(schoolOrCompanyModelList.get(i).getToUpdateLastModify());
                        // A final copy of the index for the anonymous listener; it points into
                        // schoolOrCompanyModelList, whose order is never changed by sorting.
                        int finalI = i;
                        watched.put(mdatabaseCount.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                // Any exception in this update is caught and ignored, so the
                                // remaining steps of that update are skipped and the display keeps
                                // its previous state.
                                try {
                                    // A missing value turns into the text "null"; the contact then
                                    // gets the placeholder date, which sinks it to the end when
                                    // sorted.
                                    if (( "" +snapshot.getValue()).equals("null")){
                                        schoolOrCompanyModelList.get(finalI).setDate("00:00:00 00:00:0000");
                                        // Finds the same contact in the sorted list by ID, since
                                        // its position there can differ from finalI. The bound
                                        // uses schoolOrCompanyModelList's size, equal to the other
                                        // list's size because both come from one response.
                                        for (int j=0;j< schoolOrCompanyModelList.size();j++) {
                                            if (schoolOrCompanyModelList.get(finalI).getID().equals(schoolOrCompanyModelOrder.get(j).getID())) {
                                                schoolOrCompanyModelOrder.get(j).setDate("00:00:00 00:00:0000");
                                            }
                                        }
                                    }else {
                                        // The value is stored as text and parsed only when
                                        // sorting, so a format neither pattern accepts also sorts
                                        // last.
                                        schoolOrCompanyModelList.get(finalI).setDate("" + snapshot.getValue());
                                        for (int j=0;j< schoolOrCompanyModelList.size();j++) {
                                            if (schoolOrCompanyModelList.get(finalI).getID().equals(schoolOrCompanyModelOrder.get(j).getID())) {
                                                schoolOrCompanyModelOrder.get(j).setDate("" + snapshot.getValue());
                                            }
                                        }
                                    }

                                    // A listener reports its current value once when attached, so
                                    // with n contacts the first load triggers n re-sorts and n
                                    // adapter replacements.
                                    nAdapter.notifyDataSetChanged();

                                 // Replacing the adapter after sorting makes the rows follow the
                                 // new order.
                                 sortListByDate(schoolOrCompanyModelOrder);
                                 nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelOrder);
                                 recyclerView.setAdapter(nAdapter);
                                }
                                catch (Exception e){
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        }), mdatabaseCount);
                    }

                    // Sets the adapter created above again; listener callbacks run later and
                    // replace it.
                    recyclerView.setAdapter(nAdapter);
                    //Show or hide text view base  on list size
                    if (schoolOrCompanyModelList.size()!=0)
                        no_offers.setVisibility(View.GONE);
                    else {
                        // With no contacts the list stays hidden and only the empty-list message
                        // is shown.
                        progress_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_offers.setVisibility(View.VISIBLE);
                    }
                }
                else if (response.code() == 404) {
                    // Shows the empty-list message; the list remains hidden from the start of the
                    // load.
                    no_offers.setVisibility(View.VISIBLE);
                }
                else if (response.code() == 401) {
                    // Clears the stored session fields, leaving any other keys of the "user"
                    // preferences as they were, then opens the login screen; nothing here finishes
                    // the current screen.
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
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
                }
                else {
                    try {
                        // Other error codes are expected to carry a JSON body with a "Message"
                        // field; a missing field or unreadable body only logs the stack trace.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(getContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatInfoNewModel> call, Throwable t) {
                // On a network failure the list stays hidden and no_offers keeps its state. The
                // toast is wrapped because getResources() throws once the fragment is detached.
                swipeRefreshLayout.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getContext(), getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                }
                catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Same steps as the first load in onCreateView.
        schoolOrCompanyModelList.clear();
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        LoadLastNews();
    }

    public void initSearchView() {
        // Expanding the search view stretches it to full width; closing restores wrap-content
        // aligned to the parent's end. Both layout changes use RelativeLayout parameters.
        final SearchView searchView = view.findViewById(R.id.search_view);

        searchView.setSubmitButtonEnabled(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                searchView.setLayoutParams(params);
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit filters like a text change and also hides the keyboard by clearing focus.
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                callSearch(newText);
                return true;
            }

            public void callSearch(String query) {
                Log.i("query", "" + query);
                try {
                    schoolOrCompanyModelListFilter = new ArrayList<>();
                    // An empty query shows schoolOrCompanyModelList itself, in server order, not
                    // the date-sorted list. Otherwise matching is a case-insensitive substring
                    // test on the full name, so the query "ab" matches "xABy".
                    if (query.isEmpty())
                        schoolOrCompanyModelListFilter = schoolOrCompanyModelList;
                    else {
                        List<ChatInfoNewModel.SchoolOrCompanyModel> filteredList = new ArrayList<>();
                        for (ChatInfoNewModel.SchoolOrCompanyModel row : schoolOrCompanyModelList) {
                            String name = row.getFullName();
                            if (name.toLowerCase().contains(query.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        schoolOrCompanyModelListFilter = filteredList;
                    }
                    // A new adapter is built on every keystroke; the next database change replaces
                    // it with the full sorted list, which discards the filter.
                    recyclerView.removeAllViews();
                    nAdapter = new SchoolCustomAdapter(getContext(), schoolOrCompanyModelListFilter);
                    recyclerView.setAdapter(nAdapter);
                } catch (Exception e) {
                }
            }

        });
    }
    /**
     * Collections.sort is stable, so contacts with equal dates, such as several with no value,
     * keep their relative order.
     */
    private class EventDetailSortByDate implements Comparator<ChatInfoNewModel.SchoolOrCompanyModel> {
        @Override
        public int compare(ChatInfoNewModel.SchoolOrCompanyModel o1, ChatInfoNewModel.SchoolOrCompanyModel o2) {

            // A string that fits neither pattern, such as the "00:00:00 00:00:0000" placeholder,
            // parses as the start of 1970.
            Date date1 = StringToDate(o1.getDate());
            Date date2 = StringToDate(o2.getDate());

            // A later time sorts first.
            return date2.compareTo(date1);
        }
    }
    /**
     * Sorts in place, so the adapter built right after it sees the new order on the same list
     * object.
     */
    private void sortListByDate(List<ChatInfoNewModel.SchoolOrCompanyModel> list) {
        Collections.sort(list, new EventDetailSortByDate());
    }
    /**
     * Tries "yyyy-MM-dd HH:mm:ss" first, then "yyyy-MM-dd". If both fail, it returns the start of
     * 1970, so a contact with no message sorts last. For example, "2020-05-01" fails the first
     * pattern and parses as midnight of that day. Both branches of the "-" check parse the same way.
     */
    public static Date StringToDate(String serverTime) {
        Date date = new Date(0);
        if (serverTime.contains("-")) {
            SimpleDateFormat serverSdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                date = serverSdf1.parse(serverTime);
            } catch (ParseException e1) {
                SimpleDateFormat serverSdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    date = serverSdf2.parse(serverTime);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            SimpleDateFormat serverSdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                date = serverSdf1.parse(serverTime);
            } catch (ParseException e1) {
                SimpleDateFormat serverSdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    date = serverSdf2.parse(serverTime);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return date;
    }
}
