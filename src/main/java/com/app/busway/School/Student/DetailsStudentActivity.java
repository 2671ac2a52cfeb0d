/*
 * Shows one student's profile. onCreate applies the saved language, reads the stored token and the
 * student ID from the launching intent, and shows a spinner. It then builds a two-tab pager and
 * calls DetailsStudent, whose asynchronous callback fills the profile views and dismisses the
 * spinner. The history tab reads the same "ID" extra from this activity's intent, so the extra
 * must be set before the activity starts. A 401 reply blanks the saved login and opens the login
 * screen, and a network failure closes the activity.
 */
package com.app.busway.School.Student;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.busway.School.Model.DetailsStudentModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class DetailsStudentActivity extends AppCompatActivity {
    /**
     * Token comes from the "user" preferences and is empty when nothing is stored. ID is the
     * student ID from the intent extra and is null if the extra is absent. Lang is the current
     * locale language and is sent with the request.
     */
    String Token,ID,Lang;
    /**
     * Shown from onCreate until the profile reply or failure arrives; touching outside it does not
     * cancel it.
     */
    ProgressDialog dialog;

    TextView student_name,student_name_en,group,email,mobile,address,regin;
    CircleImageView img;
    /**
     * L1 and L2 are made visible only when the profile request succeeds.
     */
    CardView L1;
    LinearLayout L2;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout and strings inflate in the
        // saved language.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);

        // Registers a default font with ViewPump; it takes effect on views inflated through the
        // context wrapped in attachBaseContext.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId( R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_details_student);
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // An empty token is still sent as it is; the server then replies 401, which leads to the
        // login screen.
        Token = sharedPreferences.getString("token","");

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Intent intent = getIntent();
        // If the extra is absent, ID stays null and string concatenation puts the text "null" at
        // the end of the request path.
        try {
            ID = intent.getStringExtra("ID");
        } catch (Exception e) {
        }
        L1 = findViewById(R.id.L1);
        L2 = findViewById(R.id.L2);

        img = findViewById(R.id.profile_img);
        student_name = findViewById(R.id.student_name);
        student_name_en = findViewById(R.id.student_name_en);
        group = findViewById(R.id.group);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        address = findViewById(R.id.address);
        regin = findViewById(R.id.regin);

        LinearLayout layout = findViewById(R.id.related_l);
        layout.setVisibility(View.GONE);
        viewPager = findViewById(R.id.frameLayout);
        tabLayout = findViewById(R.id.tabs);
        // With two pages and an offscreen limit of 2, both tab fragments keep their views while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        // The adapter is set before setupWithViewPager so the tabs take their titles from
        // getPageTitle.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        DetailsStudent();
    }

    /**
     * Requests "users/v2/Details/<ID>", passing the token and language as call arguments. Retrofit
     * runs the callback on the main thread, so it can update views directly.
     */
    public void DetailsStudent() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DetailsStudentModel> call = apiService.DetailsStudent(Token,Lang,"users/v2/Details/"+ID);
        call.enqueue(new Callback<DetailsStudentModel>() {
            @Override
            public void onResponse(Call<DetailsStudentModel> call, Response<DetailsStudentModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    DetailsStudentModel.DataModel dataModel=response.body().getResult();
                    L1.setVisibility(View.VISIBLE);
                    L2.setVisibility(View.VISIBLE);

                    // Concatenating with "" turns each value into a String, so a null field is
                    // shown as the text "null".
                    student_name.setText(dataModel.getFullNameAr() + "");
                    student_name_en.setText(dataModel.getFullNameEn() + "");
                    group.setText(dataModel.getGroupName() + "");
                    email.setText(dataModel.getEmail() + "");
                    mobile.setText(dataModel.getMobile() + "");
                    address.setText(dataModel.getAddress() + "");
                    regin.setText(dataModel.getReginText() + "");

                    // Picasso loads the picture asynchronously and shows the placeholder
                    // meanwhile. Any exception thrown while starting the load is swallowed so the
                    // text fields still show.
                    try {
                        Picasso.get()
                                .load(dataModel.getPicture())
                                .placeholder(getResources().getDrawable(R.drawable.user_placholder))
                                .into(img);
                    } catch (Exception ex) {

                    }

                    // A non-empty server message is shown even when the request succeeds.
                    if (response.body().getMessage() != null && !response.body().getMessage().equals("")) {
                        Toast.makeText(getBaseContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    dialog.dismiss();
                    // A 401 means the token was rejected. Every saved login value is blanked so
                    // the old session is not reused, then the login screen opens.
                    if (response.code() == 401) {
                        SharedPreferences.Editor loginPrefsEditor = getSharedPreferences("user", MODE_PRIVATE).edit();
                        loginPrefsEditor.putString("token", "");
                        loginPrefsEditor.putString("user", "");
                        loginPrefsEditor.putString("pass", "");
                        loginPrefsEditor.putString("FullNameAR", "");
                        loginPrefsEditor.putString("FullNameEN", "");
                        loginPrefsEditor.putString("FirebaseKey", "");
                        loginPrefsEditor.putString("UserID", "");
                        loginPrefsEditor.putString("UserType", "");
                        loginPrefsEditor.apply();
                        Toast.makeText(DetailsStudentActivity.this, getString(R.string.error401), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(DetailsStudentActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Other errors expect a JSON body with a "Message" field. If the body is
                        // not JSON or lacks that key, the exception is only logged and no toast
                        // appears.
                        try {
                            String json = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(json);
                            Toast.makeText(DetailsStudentActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailsStudentModel> call, Throwable t) {
                // On a network failure the activity closes and a toast reports it. Any exception
                // raised here is swallowed.
                try {
                    dialog.dismiss();
                    finish();
                    Toast.makeText(DetailsStudentActivity.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Holds the tab fragments and their titles in two parallel lists. addFragment appends to both,
     * so index i in each list belongs to the same tab, and getCount follows the fragment list.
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

    /**
     * Builds the tabs in order, with history at position 0 and family at position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HistoryStudentFragment(), getResources().getString(R.string.history));
        adapter.addFragment(new ParentStudentFragment(), getResources().getString(R.string.family));
        viewPager.setAdapter(adapter);
    }
}
