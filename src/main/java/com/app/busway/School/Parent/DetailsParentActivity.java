/*
 * Shows one user's profile, fetched by the ID passed in the starting intent, above a one-tab pager
 * that hosts ParentStudentFragment. onCreate applies the saved locale and the font, reads the
 * stored token, shows a blocking spinner and binds the views with the group and related rows
 * hidden. It then builds the pager and finally calls Details. Details sends one asynchronous
 * Retrofit request, and its callback does one of the following: fills the header, clears the
 * stored login and opens LoginActivity on a 401, or shows the server's error message. A network
 * failure closes the screen.
 */
package com.app.busway.School.Parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.app.busway.School.Student.ParentStudentFragment;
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

public class DetailsParentActivity extends AppCompatActivity {

    /**
     * Spinner shown from onCreate until the Details request answers; it cannot be dismissed by
     * touching outside, so the screen waits on the network.
     */
    ProgressDialog dialog;

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Token is the saved login token and Lang the current language code; both are sent with the
     * Details request.
     */
    String Token,Lang;

    CircleImageView img;
    TextView student_name,student_name_en,group,email,mobile,address,regin,related;
    CardView L1;
    LinearLayout L2,group_l,related_l;

    /**
     * User ID read from the intent extra "ID"; it becomes the last path segment of the Details
     * request.
     */
    String ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before the layout is inflated so resources load in that
        // locale.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        // Installs the font interceptor before setContentView so views inflated from the layout
        // get the Cairo font unless they name another through fontPath; attachBaseContext supplies
        // the wrapped context it works through.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_details_student);

        // Falls back to an empty string when no token has been stored.
        Token=getSharedPreferences("user",MODE_PRIVATE).getString("token","");

        TextView titel=findViewById(R.id.title);
        titel.setText(getResources().getString(R.string.data_parent));

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Intent i = getIntent();
        try {
            ID=i.getStringExtra("ID");
        } catch (Exception e) {
        }

        L1=findViewById(R.id.L1);
        L2=findViewById(R.id.L2);

        img=findViewById(R.id.profile_img);

        student_name=findViewById(R.id.student_name);
        student_name_en=findViewById(R.id.student_name_en);

        // The group and related rows start hidden; only the related row is shown again, by
        // Details, when the server sends a value for it.
        group_l=findViewById(R.id.group_l);
        group_l.setVisibility(View.GONE);

        related_l=findViewById(R.id.related_l);
        related_l.setVisibility(View.GONE);

        group=findViewById(R.id.group);
        email=findViewById(R.id.email);
        mobile=findViewById(R.id.mobile);
        address=findViewById(R.id.address);
        regin=findViewById(R.id.regin);
        related=findViewById(R.id.related);

        viewPager = findViewById(R.id.frameLayout);
        tabLayout = findViewById(R.id.tabs);
        viewPager.setOffscreenPageLimit(1);
        // The adapter must hold its page before setupWithViewPager so the tab layout can take its
        // title from getPageTitle.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // Runs last so every view the callback touches is already bound.
        Details();
    }

    /**
     * Sends the details request for ID; Retrofit calls back on the main thread, and every outcome,
     * success, HTTP error or failure, dismisses the spinner.
     */
    public void Details() {
        Call<DetailsStudentModel> call= ApiClient.getClient()
                .create(ApiInterface.class)
                .DetailsStudent(Token,Lang,"users/v2/Details/"+ID);
        call.enqueue(new Callback<DetailsStudentModel>() {
            @Override
            public void onResponse(Call<DetailsStudentModel> call, Response<DetailsStudentModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    DetailsStudentModel.DataModel model=response.body().getResult();
                    // The two content areas are made visible only once a result has been read.
                    L1.setVisibility(View.VISIBLE);
                    L2.setVisibility(View.VISIBLE);

                    if (model.getRoleID().equals("7")){
                        group_l.setVisibility(View.GONE);
                    }

                    // Appending "" turns each value into a String; a null field is shown as the
                    // text null.
                    student_name.setText(model.getFullNameAr()+"");
                    student_name_en.setText(model.getFullNameEn()+"");
                    group.setText(model.getGroupName()+"");
                    email.setText(model.getEmail()+"");
                    mobile.setText(model.getMobile()+"");
                    address.setText(model.getAddress()+"");
                    regin.setText(model.getReginText()+"");
                    // The related row is shown only for a non-null, non-empty value.
                    if (model.getRelatedText() != null && !model.getRelatedText().equals("")){
                        related.setText(model.getRelatedText()+"");
                        related_l.setVisibility(View.VISIBLE);
                    }
                    // ACTION_DIAL opens the dialer with the number filled in and places no call,
                    // so no call permission is needed.
                    mobile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + model.getMobile()));
                            startActivity(intent);
                        }
                    });
                    // Picasso loads the picture off the main thread and shows the placeholder
                    // until it arrives; any exception while starting the load is ignored and the
                    // image view keeps what it had.
                    try {
                        Picasso.get()
                                .load(model.getPicture())
                                .placeholder(getResources().getDrawable(R.drawable.user_placholder))
                                .into(img);
                    }catch (Exception e){}
                    // A non-empty message sent with a successful result is shown as a toast as
                    // well.
                    if (response.body().getMessage() != null && !response.body().getMessage().equals("")){
                        Toast.makeText(getBaseContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    dialog.dismiss();
                    if (response.code()==401){
                        // Session expired: clear stored credentials and go back to login
                        SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                        editor.putString("token", "");
                        editor.putString("user", "");
                        editor.putString("pass", "");
                        editor.putString("FullNameAR", "");
                        editor.putString("FullNameEN", "");
                        editor.putString("FirebaseKey", "");
                        editor.putString("UserID", "");
                        editor.putString("UserType", "");
                        editor.apply();
                        Toast.makeText(DetailsParentActivity.this, getString(R.string.error401), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(DetailsParentActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        // Other errors are read as a JSON body with a Message field; if the body
                        // cannot be read or parsed, only a stack trace is printed and the user
                        // sees no message.
                        try {
                            String json = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(json);
                            Toast.makeText(DetailsParentActivity.this,jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailsStudentModel> call, Throwable t) {
                try {
                    dialog.dismiss();
                    finish();
                    Toast.makeText(DetailsParentActivity.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                }catch (Exception e){}
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds the single-tab adapter; its one page, titled from the children string, holds
     * ParentStudentFragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ParentStudentFragment(),getResources().getString(R.string.children));
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter backed by two parallel lists: the fragment and the title at the same index
     * form one page, and addFragment, the only way pages are added, keeps both lists the same
     * length.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            // Positions run from 0 to getCount() - 1; any other value throws from the list.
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
