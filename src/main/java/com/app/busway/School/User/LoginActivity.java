/*
 * Applies the saved language and the Cairo default font. It then either goes straight to the
 * dashboard, when the "user" preferences hold a non-empty token, or shows the login form. A valid
 * tap shows a spinner and posts the credentials through Retrofit. A 2xx answer stores the token
 * and profile in "user" and opens the dashboard; an error answer toasts the server's "Message",
 * and a failed call toasts a network error.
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

import com.app.busway.School.MainActivity;
import com.app.busway.School.Model.LoginModels.LoginModel;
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

/**
 * The launcher: logs the school admin in and keeps the session in the "user" preferences, which
 * every 401 handler clears before it comes back here. With a saved token it goes on to the
 * dashboard at once.
 */
public class LoginActivity extends AppCompatActivity {
    String Lang;
    EditText username;
    EditText password;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is applied before any inflation, so the form's strings and layout direction follow
        // the saved language. With none saved, the device language is saved and used.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        // Makes Cairo-Regular the default font of views inflated through the wrapped context; a
        // view's fontPath attribute picks another.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        SharedPreferences UserDetails = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The empty default treats a missing token like an empty one, and both show the form. This
        // path returns before setContentView, so the fields and the dialog stay null on it.
        if (!UserDetails.getString("token", "").equals("")) {
            OpenMain();
            return;
        }

        setContentView(R.layout.activity_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    dialog.show();
                    // The username is trimmed and the password sent as typed, so spaces in a
                    // password count.
                    Login(username.getText().toString().trim(), password.getText().toString());
                }
            }
        });
    }

    /**
     * Stops at the first empty field, username first, so only one error shows at a time. A
     * username of three spaces fails because it is trimmed, while a password of three spaces
     * passes.
     */
    public boolean validation() {
        if (username.getText().toString().trim().equals("")) {
            username.setError(getString(R.string.plz_username_enter));
            username.requestFocus();
            return false;
        }
        if (password.getText().toString().equals("")) {
            password.setError(getString(R.string.plz_password_enter));
            password.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Retrofit on Android runs both callbacks on the main thread, which lets them dismiss the
     * dialog, show toasts and start activities.
     */
    public void Login(final String User, final String Pass) {
        Call<LoginModel> call = ApiClient.getClient().create(ApiInterface.class).LoginNew("application/x-www-form-urlencoded", Lang,
                "account/Login", User, Pass, true);

        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    LoginModel.ResultModel Result = response.body().getResult();
                    // All fields go through one editor and one apply(), which updates the
                    // in-memory preferences at once, so the dashboard opened next can already read
                    // the token.
                    SharedPreferences.Editor prefs = getSharedPreferences("user", MODE_PRIVATE).edit();
                    prefs.putString("token", Result.getToken());
                    prefs.putString("user", User);
                    prefs.putString("pass", Pass);
                    prefs.putString("FullNameAR", Result.getFullNameAr());
                    prefs.putString("FullNameEN", Result.getFullNameEn());
                    prefs.putString("FirebaseKey", Result.getFirebaseKey());
                    prefs.putString("UserID", Result.getUserID());
                    prefs.putString("UserType", Result.getUserType());
                    prefs.putString("Address", Result.getAddress());
                    prefs.putInt("City", Result.getCity());
                    prefs.apply();

                    OpenMain();
                } else {
                    try {
                        // Reads the error body as JSON and toasts its "Message" field; for
                        // example, {"Message":"Wrong password"} shows "Wrong password". A body
                        // that is not such JSON ends in the catch, and no toast is shown.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(LoginActivity.this, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // Reached when no usable HTTP answer came back, such as with no connection, so the
                // generic network message is shown instead of a server one.
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the dashboard on a cleared back stack, so Back does not return to the login form.
     */
    void OpenMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, and wrapping here routes this screen's inflation
        // through ViewPump; without it the font configured in onCreate would not reach these
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
