/*
 * Shows a form to create a group, or to edit one when the launching intent carries Is_Edit true
 * and an ID. Drivers for the spinner come from JSON cached in the "data" preferences, and the
 * chosen row is mapped back to a driver id in select_driverId. In edit mode DetailsGroup loads the
 * group and fills both names and the driver row from its asynchronous callback. Saving validates
 * the form and sends a create or update request. On success it refreshes MainActivity and
 * GroupsActivity, then closes.
 */
package com.app.busway.School.Groups;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.app.busway.School.MainActivity;
import com.app.busway.School.Model.GroupDetailsModel;
import com.app.busway.School.Model.LoginModels.CodesModel;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddEditGroups extends AppCompatActivity {
    String Lang;
    EditText Name;
    EditText NameEN;
    Spinner driver_sp;

    /**
     * Stays -1 until a spinner item is chosen, so validation rejects a form with no driver.
     */
    int select_driverId = -1;
    /**
     * Driver ids, index for index with the names shown in the spinner. GetDrivers rebuilds it, and
     * it is used both to turn rows into ids and to turn an id back into a row.
     */
    int itemsIDDrivers[];

    /**
     * One progress dialog, shown while loading details or saving and dismissed on every success,
     * error and failure path of the requests.
     */
    ProgressDialog dialog;
    /**
     * Login token from the "user" preferences, sent with each request; it is an empty string when
     * none is stored.
     */
    String Token;


    /**
     * Read once from the launching intent; it decides whether the save button updates the group
     * with ID or creates a new one.
     */
    boolean Is_Edit = false;

    String ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout and strings resolve in the
        // saved language; Lang is also sent with every request.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        SharedPreferences UserDetails = getSharedPreferences("user", Context.MODE_PRIVATE);
        Token = UserDetails.getString("token", "");
        // ViewPump must be set up before setContentView so the Cairo default font reaches the
        // views inflated from this layout.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_add_edit_group);
        TextView title = findViewById(R.id.title);

        AppCompatButton add = findViewById(R.id.AddBTN);
        add.setText(getResources().getString(R.string.add_group));

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        Intent i = getIntent();

        try {
            ID = i.getStringExtra("ID");
            Is_Edit = i.getBooleanExtra("Is_Edit", false);
            // DetailsGroup starts before Name, NameEN and the spinner are assigned below. Its
            // callback can still use them because Retrofit delivers it on the main thread after
            // onCreate has returned.
            if (Is_Edit) {

                dialog.show();
                add.setText(getResources().getString(R.string.edit));
                DetailsGroup(ID);
                title.setText(getResources().getString(R.string.edit_group));
            }

        } catch (Exception ex) {
        }


        Name = findViewById(R.id.Name);
        NameEN = findViewById(R.id.NameEN);

        driver_sp = findViewById(R.id.driver_sp);

        // Must run in onCreate so itemsIDDrivers is filled before the edit-mode details callback
        // searches it.
        GetDrivers(driver_sp);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown only once validation passes; a failed check leaves it
                // hidden.
                if (validation()) {
                    dialog.show();

                    if (Is_Edit) {
                        group_update(ID, Name.getText().toString(), NameEN.getText().toString());
                    } else {
                        Create_Group(Name.getText().toString(), NameEN.getText().toString());
                    }


                }
            }
        });

    }


    /**
     * Checks Name, then NameEN, then the driver choice, and returns false at the first problem, so
     * only one error shows per tap. Because of trim, a name of only spaces counts as empty.
     */
    public boolean validation() {

        if (Name.getText().toString().trim().equals("")) {
            Name.setError(getString(R.string.need));
            Name.requestFocus();
            return false;
        }
        if (NameEN.getText().toString().trim().equals("")) {
            NameEN.setError(getString(R.string.need));
            NameEN.requestFocus();
            return false;
        }

        if (select_driverId == -1) {
            Toast.makeText(this, getResources().getString(R.string.plz_select_driver), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public void Create_Group(String name, String nameEn) {
        Call<StatusModel> call = ApiClient.getClient().create(ApiInterface.class).group_create(Token, "application/x-www-form-urlencoded", Lang,
                "groups/v2/create", "" + name, "" + nameEn, "" + select_driverId, "0");

        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

                // The server's message is shown only when non-empty. The group lists in
                // MainActivity and GroupsActivity are then refreshed through their static methods
                // before the screen closes.
                if (response.isSuccessful()) {


                    dialog.dismiss();
                    StatusModel Model = response.body();
                    if (!Model.getMessage().equals(""))
                        Toast.makeText(ActivityAddEditGroups.this, Model.getMessage(), Toast.LENGTH_LONG).show();

                    MainActivity.LoadCat();

                    GroupsActivity.ResumeGroup();


                    finish();
                } else {
                    dialog.dismiss();

                    try {
                        int statusCode = response.code();
                        // Error bodies are read as JSON: a 400 shows its "Result" text, and any
                        // other status shows its "Message" text. A body that is not JSON or lacks
                        // the key shows no toast, because the catch is empty.
                        if (statusCode == 400) {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());


                            Toast.makeText(ActivityAddEditGroups.this, jObjError.getString("Result"), Toast.LENGTH_LONG).show();


                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditGroups.this, jObjError.getString("Message"), Toast.LENGTH_LONG).show();

                        }

                    } catch (Exception e) {

                    }


                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                dialog.dismiss();
                // onFailure covers transport problems such as no connection; HTTP error statuses
                // arrive in onResponse instead.
                Toast.makeText(ActivityAddEditGroups.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Uses the same request shape and response handling as Create_Group, with the group's ID in
     * the last slot where create sends "0".
     */
    public void group_update(String Id, String name, String nameEn) {

        Call<StatusModel> call = ApiClient.getClient().create(ApiInterface.class).group_update(Token, "application/x-www-form-urlencoded", Lang,
                "groups/v2/update", "" + name, "" + nameEn, "" + select_driverId, "" + Id);

        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

                if (response.isSuccessful()) {


                    dialog.dismiss();

                    StatusModel Model = response.body();
                    MainActivity.LoadCat();

                    if (!Model.getMessage().equals(""))
                        Toast.makeText(ActivityAddEditGroups.this, Model.getMessage(), Toast.LENGTH_LONG).show();


                    GroupsActivity.ResumeGroup();

                    finish();
                } else {
                    dialog.dismiss();

                    try {
                        int statusCode = response.code();
                        if (statusCode == 400) {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());


                            Toast.makeText(ActivityAddEditGroups.this, jObjError.getString("Result"), Toast.LENGTH_LONG).show();


                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditGroups.this, jObjError.getString("Message"), Toast.LENGTH_LONG).show();

                        }

                    } catch (Exception e) {

                    }


                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(ActivityAddEditGroups.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Loads one group by ID into the form. On an error status or a failure it only dismisses the
     * dialog, leaving the name fields empty.
     */
    public void DetailsGroup(String Id) {

        Call<GroupDetailsModel> call = ApiClient.getClient().create(ApiInterface.class).DetailsGroup(Token,
                Lang,
                "groups/v2/Details/" + Id);


        call.enqueue(new Callback<GroupDetailsModel>() {
            @Override
            public void onResponse(Call<GroupDetailsModel> call, Response<GroupDetailsModel> response) {

                if (response.isSuccessful()) {


                    dialog.dismiss();

                    GroupDetailsModel model = response.body();


                    GroupDetailsModel.ResultModel Result = model.getResult();
                    Name.setText("" + Result.getName());
                    NameEN.setText("" + Result.getNameEN());

                    // Selects the spinner row whose id matches the group's driver; a group with
                    // no driver selects none.
                    for (int f = 0; f < itemsIDDrivers.length; f++) {
                        // Ids are compared as text, so driver 12 becomes "12" and must equal
                        // getDriverID exactly. setSelection then updates select_driverId through
                        // the spinner listener.
                        if (String.valueOf(itemsIDDrivers[f]).equals(Result.getDriverID())) {
                            driver_sp.setSelection(f);
                        }
                    }

                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GroupDetailsModel> call, Throwable t) {
                dialog.dismiss();

            }
        });


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity;
        // without it the font setup in onCreate has no effect here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Reads the cached "Optionsbuses" JSON, expected as
     * {"Result":{"Drivers":[{"ID":..,"Name":..}]}}, into the spinner. A missing or malformed value
     * is caught and leaves the spinner empty, so validation then reports that no driver is
     * selected. A bad entry partway through keeps the drivers read before it.
     */
    public void GetDrivers(Spinner driverSpinner) {


        SharedPreferences dataPrefs = getSharedPreferences("data", Context.MODE_PRIVATE);

        String optionsJson = dataPrefs.getString("Optionsbuses", "");
        List<CodesModel> drivers = new ArrayList<CodesModel>();

        try {

            JSONObject json = new JSONObject(optionsJson);
            JSONObject Result = json.getJSONObject("Result");
            JSONArray arr = Result.getJSONArray("Drivers");
            if (arr != null) {
                int len = arr.length();
                for (int j = 0; j < len; j++) {
                    drivers.add(new CodesModel(arr.getJSONObject(j).getInt("ID"), arr.getJSONObject(j).getString("Name")));
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        String[] names = new String[drivers.size()];
         itemsIDDrivers = new int[drivers.size()];


        for (int i = 0; i < drivers.size(); i++) {
            CodesModel item = drivers.get(i);

            itemsIDDrivers[i] = item.getId();
            names[i] = item.getName();
        }


        // R.layout.tv serves as the row layout for both the closed spinner and its drop-down,
        // since no separate drop-down layout is set.
        final ArrayAdapter<String> adapterHaye = new ArrayAdapter<>(this, R.layout.tv, names);


        driverSpinner.setAdapter(adapterHaye);


        driverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {


                // Maps the row back to an id by matching its name rather than using the position
                // directly. The loop does not stop at a match, so with duplicate names the last
                // one wins. For example, names A, B, A with ids 5, 7, 9 give 9 for either A row.
                // Android also calls this for the row it selects when the adapter is first shown.
                for (int f = 0; f < itemsIDDrivers.length; f++) {
                    if (adapterHaye.getItem(position).equals(names[f])) {
                        select_driverId = itemsIDDrivers[f];
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });



    }
}
