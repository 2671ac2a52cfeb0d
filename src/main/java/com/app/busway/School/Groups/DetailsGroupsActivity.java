/*
 * Shows the details of one group, whose ID arrives in the "ID" intent extra. onCreate applies the
 * saved language and the font setup, reads the stored token, shows a blocking spinner, binds the
 * views and builds a one-tab pager holding StudentUserFragment. It then calls DetailsGroup, which
 * requests "groups/v2/Details/" plus the ID asynchronously. The callback fills the text fields and
 * dismisses the spinner. A 401 clears the stored session and opens the login screen, and a network
 * failure closes this screen.
 */
package com.app.busway.School.Groups;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.busway.School.Model.GroupDetailsModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;
import com.google.android.material.tabs.TabLayout;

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

public class DetailsGroupsActivity  extends AppCompatActivity {


    LinearLayout L1;

    LinearLayout L2;

    TextView Name;

    TextView NameEN;

    TextView BusNo;

    TextView DriverName;

    /**
     * Set from the intent in onCreate and appended to the request path in DetailsGroup, so
     * onCreate must run first.
     */
    String ID;
    /**
     * Token comes from the "user" preferences and Lang from LocaleHelper; both are sent with the
     * details request.
     */
    String Token, Lang;
    /**
     * Shown in onCreate and dismissed in every branch of the request callback.
     */
    ProgressDialog dialog;

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is applied before the layout is inflated, and Lang keeps the same code for
        // the request.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);

        // Installs a global font interceptor with Cairo-Regular as the default font; it only
        // reaches this screen's views through the context wrapped in attachBaseContext.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_details_group);

        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        Token = preferences.getString("token", "");

        //-----------------------progress dialog---------------------------///
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches cannot cancel the spinner, so the screen waits until the request
        // answers.
        dialog.show();

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so ID stays null in that case.
        try {
            ID = intent.getStringExtra("ID");
        } catch (Exception e) {
        }

        L1 = findViewById(R.id.L1);
        L2 = findViewById(R.id.L2);
        Name = findViewById(R.id.Name);
        NameEN = findViewById(R.id.NameEN);
        BusNo = findViewById(R.id.BusNo);
        DriverName = findViewById(R.id.DriverName);

        viewPager = findViewById(R.id.frameLayout);
        tabLayout = findViewById(R.id.tabs);
        viewPager.setOffscreenPageLimit(1);

        // The adapter is set before setupWithViewPager so the tab labels are taken from its page
        // titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        DetailsGroup();
    }

    /**
     * Retrofit delivers the callback on the main thread, so the branches below can touch views
     * directly. There are three outcomes: success fills the fields, 401 logs out, and any other
     * code shows the server's message.
     */
    public void DetailsGroup() {

        Call<GroupDetailsModel> call = ApiClient.getClient().create(ApiInterface.class).DetailsGroup(Token,Lang, "groups/v2/Details/" + ID);
        call.enqueue(new Callback<GroupDetailsModel>() {
            @Override
            public void onResponse(@NonNull Call<GroupDetailsModel> call, @NonNull Response<GroupDetailsModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    GroupDetailsModel.ResultModel result = response.body().getResult();

                    L1.setVisibility(View.VISIBLE);
                    L2.setVisibility(View.VISIBLE);

                    // Prefixing "" turns each value into text, including a non-String bus number.
                    Name.setText("" + result.getName());
                    NameEN.setText("" + result.getNameEN());
                    BusNo.setText("" + result.getBusNo());
                    // A missing or empty driver name is replaced by the localized "no data" text
                    // instead of leaving the field blank.
                    if (result.getDriverName() == null || result.getDriverName().equals(""))
                        DriverName.setText("" + getString(R.string.no_data));
                    else
                        DriverName.setText("" + result.getDriverName());

                    // The server message is toasted only when it is not empty.
                    if (!response.body().getMessage().equals("")) {
                        Toast.makeText(getBaseContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else if (response.code() == 401) {
                    dialog.dismiss();
                    // A 401 blanks every stored session key with a separate edit. It then opens
                    // login and finishes, so Back does not return to this screen.
                    SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                    sp.edit().putString("token", "").apply();
                    sp.edit().putString("user", "").apply();
                    sp.edit().putString("pass", "").apply();
                    sp.edit().putString("FullNameAR", "").apply();
                    sp.edit().putString("FullNameEN", "").apply();
                    sp.edit().putString("FirebaseKey", "").apply();
                    sp.edit().putString("UserID", "").apply();
                    sp.edit().putString("UserType", "").apply();
                    Toast.makeText(DetailsGroupsActivity.this, getString(R.string.error401), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(DetailsGroupsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    dialog.dismiss();
                    try {
                        // The error body is expected to be JSON with a "Message" key. If parsing
                        // fails, the error is only logged and the screen stays open with empty
                        // fields.
                        String json = response.errorBody().string();
                        JSONObject jsonObj = new JSONObject(json);
                        Toast.makeText(DetailsGroupsActivity.this, jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GroupDetailsModel> call, @NonNull Throwable t) {
                try {
                    // Dismisses the spinner and closes the screen before toasting. The catch stops
                    // any exception from these calls from escaping the callback.
                    dialog.dismiss();
                    finish();
                    Toast.makeText(DetailsGroupsActivity.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {

                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump font interceptor configured in onCreate
        // style this activity's inflated views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Only one page is added, the student list, so the pager shows a single tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new StudentUserFragment(), getResources().getString(R.string.student));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so index i
     * in one list matches index i in the other. After the single addFragment call, getCount
     * returns 1 and getPageTitle(0) returns the student string.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
