/*
 * Shows one driver's profile, fetched from the server by the ID passed in the launching intent.
 * onCreate applies the saved locale and a default font, reads the stored token from the "user"
 * preferences, shows a blocking spinner, binds the views and then calls Details. The Retrofit
 * callback fills the views on success. On a 401 it clears the stored login and opens
 * LoginActivity. Any other error shows a message. Token, Lang and ID must be set before Details
 * runs, because all three go into the request.
 */
package com.app.busway.School.Driver;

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

import com.app.busway.School.Model.DetailsStudentModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsDriverActivity extends AppCompatActivity {
    ProgressDialog dialog;
    /**
     * Lang is the current locale code and Token the saved token, both sent with the request. ID
     * stays null when the intent carries no "ID" extra.
     */
    String Lang,Token,ID;
    /**
     * Container for the profile fields, set visible only once a successful response arrives.
     */
    LinearLayout L1;
    CircleImageView img;
    TextView student_name,student_name_en,group,email,mobile,address,regin,number_bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so that inflated resources use the chosen
        // language.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        // The font interceptor must be registered before setContentView inflates the layout.
        // attachBaseContext wraps the context so that the interceptor takes effect.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_details_driver);
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Defaults to an empty string when no token has been saved.
        Token=preferences.getString("token", "");

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        // The spinner cannot be closed by touching outside it. Every response branch dismisses it,
        // and so does the failure path.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Intent intent = getIntent();

        try {
            // getStringExtra returns null for a missing extra. In that case the request path ends
            // in the text "null".
            ID=intent.getStringExtra("ID");
        } catch (Exception  e) {
        }

        L1=findViewById(R.id.L1);
        img=findViewById(R.id.profile_img);
        student_name=findViewById(R.id.student_name);
        student_name_en=findViewById(R.id.student_name_en);
        group=findViewById(R.id.group);
        email=findViewById(R.id.email);
        mobile=findViewById(R.id.mobile);
        address=findViewById(R.id.address);
        regin=findViewById(R.id.regin);
        number_bus=findViewById(R.id.number_bus);
        Details();


    }

    public void Details() {
        // The relative path is built from ID. For example, ID 15 gives users/v2/Details/15.
        Call<DetailsStudentModel> call= ApiClient.getClient().create(ApiInterface.class)
                .DetailsStudent(Token,Lang,"users/v2/Details/" + ID);
        // Runs asynchronously. Retrofit on Android delivers these callbacks on the main thread, so
        // views can be updated directly.
        call.enqueue(new Callback<DetailsStudentModel>() {
            @Override
            public void onResponse(Call<DetailsStudentModel> call, Response<DetailsStudentModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    DetailsStudentModel.DataModel driverDetails=response.body().getResult();

                        L1.setVisibility(View.VISIBLE);
                        // The "" + prefix makes a null field display as the text "null" instead of
                        // failing in setText.
                        student_name.setText("" + driverDetails.getFullNameAr());
                        student_name_en.setText("" + driverDetails.getFullNameEn());

                        // Each group name is followed by " - ". For example, groups Red and Blue
                        // give "Red - Blue - ", and an empty list leaves the field blank.
                        String group_name="";
                        for (int i=0; i<driverDetails.getGroups().size(); i++) {
                            group_name=group_name+driverDetails.getGroups().get(i).getName()+" - ";
                        }
                        group.setText(""+group_name);

                        email.setText(""+driverDetails.getEmail());
                        mobile.setText(""+driverDetails.getMobile());
                        address.setText(""+driverDetails.getAddress());
                        regin.setText(""+driverDetails.getReginText());
                        number_bus.setText(""+driverDetails.getBusNO());
                        try {
                            // The placeholder shows until the picture loads. Any exception while
                            // building the request is swallowed, so the rest of the profile still
                            // shows.
                            Picasso.get().load(driverDetails.getPicture()).placeholder(getResources().getDrawable(R.drawable.user_placholder)).into(img);
                        } catch (Exception e){}
// The server's message is shown only when it is not empty.
if(!response.body().getMessage().equals("")){
    Toast.makeText(getBaseContext(),response.body().getMessage(), Toast.LENGTH_LONG).show();
}
                } else {
                    dialog.dismiss();
                    // On 401 the eight stored login keys are overwritten with empty strings rather
                    // than removed. The user is sent to LoginActivity, and finish() keeps Back
                    // from returning to this screen.
                    if (response.code() == 401) {
                        SharedPreferences pref =getSharedPreferences("user",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("token", "");
                        editor.putString("user", "");
                        editor.putString("pass", "");
                        editor.putString("FullNameAR", "");
                        editor.putString("FullNameEN", "");
                        editor.putString("FirebaseKey", "");
                        editor.putString("UserID", "");
                        editor.putString("UserType", "");
                        editor.apply();
                        Toast.makeText(DetailsDriverActivity.this, getString(R.string.error401), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(DetailsDriverActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();                    } else {

                        try {
                            // For other errors the error body is parsed as JSON and its "Message"
                            // is shown. A read or parse failure is only logged, and the profile
                            // stays unfilled.
                            String json = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(json);
                            Toast.makeText(DetailsDriverActivity.this,jsonObject.getString("Message"),Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailsStudentModel> call, Throwable t) {
                try {
                    // A network failure closes this screen and shows a toast. Any exception raised
                    // here is ignored.
                    dialog.dismiss();
                    finish();
                    Toast.makeText(DetailsDriverActivity.this,getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                }catch (Exception e){}
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump font interceptor act on every view inflated
        // by this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
