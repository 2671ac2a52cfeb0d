/*
 * Loads a user's social media handles from the server into eight text fields and sends edited
 * values back when the save button is pressed. onCreate applies the locale and font setup, shows a
 * spinner, reads the stored token, binds the fields and then calls SocialMediaGet. The save button
 * shows the spinner again and passes the current field texts to SocialmediaPost. Both requests
 * share Token, Lang and the dialog, and every callback path dismisses the dialog. A 401 on save
 * clears the stored login data and opens LoginActivity.
 */
package com.app.busway.School.User;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.Model.SocialMedia.SocialmediaModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialMediaActivity extends AppCompatActivity {

    /**
     * Read from the "user" preferences in onCreate, with an empty string when nothing is stored,
     * and sent with both requests.
     */
    String Token;
    /**
     * Taken from LocaleHelper after that language has been applied, so requests carry the same
     * language the screen shows.
     */
    String Lang;
    /**
     * One spinner shared by the load and the save. It is shown before each request and dismissed
     * in each response or failure branch.
     */
    ProgressDialog dialog;

    EditText facebook;
    EditText twitter;
    EditText snapchat;
    EditText whatsapp;
    EditText telegram;
    EditText instagram;
    EditText linkedin;
    EditText youtube;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so that inflated layout strings use the chosen
        // language.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        // The font interceptor must be registered before setContentView so that the inflated views
        // get the Cairo font. It only takes effect because attachBaseContext wraps the context.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.social_media_activity);

        // The spinner is shown at once because the fields stay empty until SocialMediaGet returns.
        // A touch outside the dialog does not cancel it.
        dialog = new ProgressDialog(SocialMediaActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        Token = prefs.getString("token", "");

        facebook = findViewById(R.id.facebook);
        twitter = findViewById(R.id.twitter);
        snapchat = findViewById(R.id.snapchat);
        whatsapp = findViewById(R.id.whatsapp);
        telegram = findViewById(R.id.telegram);
        instagram = findViewById(R.id.instagram);
        linkedin = findViewById(R.id.linkedin);
        youtube = findViewById(R.id.youtube);

        // Started only after all eight fields are bound, because its callback writes into them.
        SocialMediaGet();
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown again on every save, since the earlier load already dismissed it.
                dialog.show();
                SocialmediaPost(facebook.getText().toString(), twitter.getText().toString(), snapchat.getText().toString(), whatsapp.getText().toString()
                , telegram.getText().toString(), instagram.getText().toString(), linkedin.getText().toString(), youtube.getText().toString());
            }
        });

    }

    public void SocialmediaPost(String facebook,String twitter,String snapchat,String whatsapp,String telegram,String instagram,String linkedin,String youtube) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The values reach the call in the order facebook, twitter, instagram, whatsapp, telegram,
        // snapchat, linkedin, youtube, which is not this method's parameter order. Check
        // ApiInterface before reordering either side.
        Call<StatusModel> call = apiInterface.SocialmediaPost("application/x-www-form-urlencoded", Lang, Token, "account/socialmedia",facebook,twitter,instagram,whatsapp
        ,telegram,snapchat,linkedin,youtube);
        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    StatusModel statusModel = response.body();
                    // An empty server message shows no toast. Any other message is shown as is.
                    if (!statusModel.getMessage().equals("")) {
                        Toast.makeText(getBaseContext(), statusModel.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.dismiss();
                    // A 401 means the token was rejected. Every stored login key is overwritten
                    // with an empty string before the user is sent to log in again.
                    if (response.code() == 401) {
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
                        Toast.makeText(SocialMediaActivity.this, getString(R.string.error401), Toast.LENGTH_LONG).show();
                        // The activity is finished before LoginActivity starts, so back navigation
                        // from the login screen does not return to this screen.
                        finish();
                        Intent intent = new Intent(SocialMediaActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        try {
                            // For other error codes, the error body is expected to be JSON with a
                            // "Message" key. If the body cannot be read or parsed, or the key is
                            // missing, nothing is shown.
                            String error = response.errorBody().string();
                            JSONObject object = new JSONObject(error);
                            Toast.makeText(SocialMediaActivity.this, object.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                dialog.dismiss();
                // Retrofit calls onFailure when no HTTP response was obtained, such as a network
                // error, so a generic connection message is shown.
                Toast.makeText(SocialMediaActivity.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();

            }
        });

    }
    public void SocialMediaGet() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<SocialmediaModel> call = apiInterface.SocialMedia(Lang, Token, "account/socialmedia");
        call.enqueue(new Callback<SocialmediaModel>() {
            @Override
            public void onResponse(Call<SocialmediaModel> call, Response<SocialmediaModel> response) {
                if (response.isSuccessful()) {
                    SocialmediaModel socialmediaModel = response.body();
                    dialog.dismiss();

                    // A null value from the server becomes an empty string, so each field always
                    // receives a defined text. For example, a null LinkedIn entry leaves the
                    // linkedin field blank.
                    facebook.setText(socialmediaModel.getResult().getFacebook()==null?"":socialmediaModel.getResult().getFacebook());
                    twitter.setText(socialmediaModel.getResult().getTwitter()==null?"":socialmediaModel.getResult().getTwitter());
                    snapchat.setText(socialmediaModel.getResult().getSnapchat()==null?"":socialmediaModel.getResult().getSnapchat());
                    whatsapp.setText(socialmediaModel.getResult().getWhatsapp()==null?"":socialmediaModel.getResult().getWhatsapp());
                    telegram.setText(socialmediaModel.getResult().getTelegram()==null?"":socialmediaModel.getResult().getTelegram());
                    instagram.setText(socialmediaModel.getResult().getInstagram()==null?"":socialmediaModel.getResult().getInstagram());
                    linkedin.setText(socialmediaModel.getResult().getLinkedIn()==null?"":socialmediaModel.getResult().getLinkedIn());
                    youtube.setText(socialmediaModel.getResult().getYouTube()==null?"":socialmediaModel.getResult().getYouTube());

                } else {
                    dialog.dismiss();
                    try {
                        // Uses the same "Message" JSON convention as the save error path. A parse
                        // failure is only printed to the stack trace.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(SocialMediaActivity.this, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<SocialmediaModel> call, Throwable t) {
                dialog.dismiss();
                // Any exception while building this toast is caught and ignored, so a failure here
                // cannot crash the callback.
                try {
                    Toast.makeText(SocialMediaActivity.this, getResources().getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump needs this wrapped context to intercept view inflation; without it the font
        // configuration in onCreate has no effect.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
