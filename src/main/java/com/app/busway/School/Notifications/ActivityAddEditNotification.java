/*
 * Lets a user write a notification with a title and details, choose a user type and pick
 * individual recipients, then sends it to the server. The user types come from JSON cached in the
 * "data" preferences and fill the spinner, whose selection sets select_user_type; that id filters
 * the name search typed into search_edittext. Each search response replaces the suggestion chips
 * in chipGroup, and tapping a suggestion adds a chip carrying that user's id to chipgroupresult.
 * On submit, validation gates Create_noti, which sends the checked ids from chipgroupresult with
 * the selected type, then reloads the notification list through a static call and closes this
 * screen.
 */
package com.app.busway.School.Notifications;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.app.busway.School.Model.LoginModels.CodesModel;
import com.app.busway.School.Model.LoginModels.ResultSearchNotiModelApi;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddEditNotification extends AppCompatActivity {
    EditText title_ar, detials_ar,
            search_edittext;
    ProgressDialog dialog;
    ChipGroup chipGroup, chipgroupresult;
    String Lang, Token;
    /**
     * Server ids of the user types, index-aligned with the spinner's names; filled by GetUserType.
     */
    int[] itemsIDUserType;
    /**
     * Id of the chosen user type, sent with each search and with the created notification; stays
     * -1 until the spinner reports a selection.
     */
    int select_user_type = -1;
    Spinner user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved language before any view is inflated, and keeps the same language code
        // to pass with every request.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Auth token passed with every request; an empty string when none is stored.
        Token = settings.getString("token", "");
        // Installed before setContentView so the layout below is inflated with the default font;
        // it takes effect through the context wrapped in attachBaseContext.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_add_edit_noti);
        // Spinner dialog shown while the notification is being created; every response path of
        // Create_noti dismisses it, and touches outside do not close it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        title_ar = findViewById(R.id.title_ar);
        detials_ar = findViewById(R.id.detials_ar);
        user_type = findViewById(R.id.user_type);
        // Loads the user types into the spinner; select_user_type is set later by the spinner's
        // listener, not by this call.
        GetUserType(user_type);

        search_edittext = findViewById(R.id.search_edittext);
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field removes the suggestions, one or two characters leave them as
                // they are, and from three characters on every change sends a new search, e.g.
                // typing "ahm" searches while "ah" does nothing.
                if (s.length() == 0) {
                    chipGroup.removeAllViews();
                } else if (s.length() > 2) {
                    searchForResults(s + "", select_user_type);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chipGroup = findViewById(R.id.chipgroup);
        chipgroupresult = findViewById(R.id.chipgroupresult);

        AppCompatButton AddBTN = findViewById(R.id.AddBTN);

        AddBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a filled title and details reach the server; the dialog stays up until
                // Create_noti's callback dismisses it.
                if (validation()) {
                    dialog.show();
                    Create_noti(title_ar.getText().toString(), detials_ar.getText().toString());

                }
            }
        });

    }

    /**
     * Replaces all current suggestions with one checkable chip per search result. Suggestion chips
     * carry no id; the user id is set only on the copy created when one is tapped, which is the
     * chip whose id Create_noti reads.
     */
    void setChip(List<ResultSearchNotiModelApi.CodesModel> searchItems) {
        chipGroup.removeAllViews();
        for (int i = 0; i < searchItems.size(); i++) {
            Chip chip = new Chip(ActivityAddEditNotification.this);
            chip.setText(searchItems.get(i).getName());
            // Copy of the loop index for the listener, which reads the same result entry when
            // tapped.
            int finalI = i;
            chip.setCheckable(true);

            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh chip is built for the chosen recipient and checked, because
                    // Create_noti collects only checked chips by id.
                    Chip chip = new Chip(ActivityAddEditNotification.this);
                    chip.setText(searchItems.get(finalI).getName());
                    chip.setId(searchItems.get(finalI).getId());
                    chip.setCheckable(true);
                    chip.setChecked(true);
                    chipgroupresult.addView(chip);
                    // Tapping a chosen recipient moves that same chip back into the suggestion
                    // group, still carrying its id; tapping it there chooses it again.
                    chip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (view.getParent() == chipgroupresult) {
                                    chipgroupresult.removeView(view);
                                    chipGroup.addView(view);
                                } else {
                                    chipGroup.removeView(view);
                                    chipgroupresult.addView(view);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    // The tapped suggestion is dropped so it cannot be chosen twice from the same
                    // result list; a later search can still show the same user again.
                    chipGroup.removeView(v);
                    Log.e("OnCheckedChangeListener", "Called");
                }
            });

            chipGroup.addView(chip);
        }


    }

    /**
     * Sends a search for users of the given type whose name matches; the name is URL-encoded into
     * the query string, and an empty name sends nothing. A successful response hands its users to
     * setChip; failures and unsuccessful responses leave the current suggestions untouched.
     */
    public void searchForResults(String name, int usergroup) {

        if (!name.equals("")) {

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResultSearchNotiModelApi> call = apiService.SearchAllUser(
                    Token,
                    Lang,
                    "nofifications/Options?UserType=" + usergroup+"&FullName=" + Uri.encode(name));


            call.enqueue(new Callback<ResultSearchNotiModelApi>() {
                @Override
                public void onResponse(final Call<ResultSearchNotiModelApi> call, final Response<ResultSearchNotiModelApi> response) {
                    if (response.isSuccessful()) {
                        List<ResultSearchNotiModelApi.CodesModel> searchItems =
                                response.body().getResult().getUsers();
                        setChip(searchItems);


                    }


                }

                @Override
                public void onFailure(Call<ResultSearchNotiModelApi> call, Throwable t) {
                }
            });
        }

    }


    /**
     * Checks the title first, then the details; whitespace-only text counts as empty, and only the
     * first empty field gets the error and focus.
     */
    public boolean validation() {


        if (title_ar.getText().toString().trim().equals("")) {
            title_ar.setError(getString(R.string.need));
            title_ar.requestFocus();
            return false;
        } else if (detials_ar.getText().toString().trim().equals("")) {
            detials_ar.setError(getString(R.string.need));
            detials_ar.requestFocus();
            return false;

        }

        return true;
    }

    /**
     * Posts the notification with the given title and body, the selected user type and the ids of
     * the checked chips in chipgroupresult.
     */
    public void Create_noti(String titleAr, String bodyAR) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        List<Integer> ids = chipgroupresult.getCheckedChipIds();
        // The same user can be chosen from separate searches, so ids go through a set; e.g. [5, 7,
        // 5] becomes 5 and 7, in no fixed order.
        Set<Integer> uniqueIds = new HashSet<>();
        uniqueIds.addAll(ids);
        ids.clear();
        ids.addAll(uniqueIds);


        Call<StatusModel> call = apiService.noti_create(
                Token,
                "application/x-www-form-urlencoded",
                Lang,
                "nofifications/create",
                "" + titleAr,
                ""
                , "" + bodyAR
                , ""
                , select_user_type
                , ids);


        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(final Call<StatusModel> call, final Response<StatusModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    StatusModel statusModel = response.body();

                    // The server message is shown only when it is non-empty.
                    if (!statusModel.getMessage().equals("")) {
                        Toast.makeText(ActivityAddEditNotification.this, statusModel.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Reloads the list screen from page 1 through its static state before this
                    // screen closes.
                    NotificationsActivity.ResumeNotification();
                    finish();

                } else {
                    dialog.dismiss();
                    int statusCode = response.code();
                    try {
                        // A 400 body carries its text under "Result", other errors under
                        // "Message"; a body that is missing or not JSON shows nothing.
                        if (statusCode == 400) {
                            JSONObject obj = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditNotification.this, obj.getString("Result"), Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject obj = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditNotification.this, obj.getString("Message"), Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                // A transport failure also dismisses the dialog and leaves this screen open with
                // the entered text kept.
                dialog.dismiss();
                Toast.makeText(ActivityAddEditNotification.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Wraps the base context so the ViewPump interceptor installed in onCreate applies to
     * inflation in this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads user types from cached JSON shaped as Result.UserType[] with ID and Name, builds
     * parallel id and name arrays, and binds the names to the given spinner. If parsing fails, for
     * example when nothing is cached and the default empty string is parsed, entries read before
     * the failure are kept and the spinner may be empty.
     */
    public void GetUserType(Spinner types_spinner) {
        SharedPreferences settings = getSharedPreferences("data", MODE_PRIVATE);
        String data = settings.getString("Optionsnofifications", "");

        List<CodesModel> userTypes = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject jsonObjectResult = jsonObject.getJSONObject("Result");
            JSONArray jsonArray = jsonObjectResult.getJSONArray("UserType");
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    userTypes.add(new CodesModel(jsonArray.getJSONObject(i).getInt("ID"),
                            jsonArray.getJSONObject(i).getString("Name")));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String[] Name = new String[userTypes.size()];
        itemsIDUserType = new int[userTypes.size()];
        for (int i = 0; i < userTypes.size(); i++) {
            CodesModel userType = userTypes.get(i);
            itemsIDUserType[i] = userType.getId();
            Name[i] = userType.getName();

        }
        final ArrayAdapter<String> adapterHaye = new ArrayAdapter<>(this, R.layout.tv, Name);
        types_spinner.setAdapter(adapterHaye);

        types_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Maps the picked name back to an id by text match; if two types share a name, the
                // later one's id wins, e.g. names A, B, A with ids 1, 2, 3 give 3 for either A.
                for (int i = 0; i < itemsIDUserType.length; i++) {
                    if (adapterHaye.getItem(position).equals(Name[i])) {
                        select_user_type = itemsIDUserType[i];
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


}
