/*
 * Form screen that creates a bus or, when started with Is_Edit true, edits one whose current
 * values arrive as intent extras. Drivers are read from a JSON string saved under "Optionsbuses"
 * in the "data" preferences and fill a spinner, with their IDs kept in a parallel array; the
 * chosen ID goes to select_driverId. The color comes from a popup picker and is kept as a
 * six-digit hex string without "#". The button runs validation, then Create_bus or Update_bus
 * posts a form-encoded request; on success the bus list and main screen are refreshed through
 * their static methods and this screen closes.
 */
package com.app.busway.School.Bus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.app.busway.School.MainActivity;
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

import top.defaults.colorpicker.ColorPickerPopup;

public class ActivityAddEditBus extends AppCompatActivity {

    EditText bus_num, palet_num;
    TextView BusColor;
    EditText BusCompany;
    Spinner driver_sp;
    /**
     * hexColor stays empty until a color is picked or an edit passes one in; validation rejects it
     * while empty.
     */
    String Lang, Token, hexColor = "";
    ProgressDialog dialog;

    /**
     * Server ID of the bus being edited; sent only by Update_bus.
     */
    String ID;
    boolean Is_Edit = false;

    /**
     * Edit-mode values copied from the intent extras, used to prefill the form in DetailsBus.
     */
    String BusColorEdit;
    String BusCompanyEdit;
    String BusNoEdit;
    int DriverIDEdit;
    String DriverNameEdit;
    String PlateNumberEdit;

    /**
     * Driver IDs in the same order as the spinner names, so a spinner position maps to an index
     * here.
     */
    int[] itemsIDDrivers;
    /**
     * Stays -1 until the spinner reports a selection, and is sent as the text "-1" in that case.
     */
    int select_driverId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.setLocale(ActivityAddEditBus.this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(ActivityAddEditBus.this);

        SharedPreferences shar = getSharedPreferences("user", MODE_PRIVATE);
        // Empty string when no login is saved; it goes unchanged into the request header.
        Token = shar.getString("token", "");

        // Registers the default font for views inflated through the context wrapped in
        // attachBaseContext; it must run before setContentView.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_add_edit_bus);

        TextView TitleTV = findViewById(R.id.title);
        AppCompatButton AddBTN = findViewById(R.id.AddBTN);
        AddBTN.setText(getResources().getString(R.string.add_bus));


        // Progress Dialog
        dialog = new ProgressDialog(ActivityAddEditBus.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        //Get Intent Data
        Intent intent = getIntent();

        // IDs
        bus_num = findViewById(R.id.bus_num);
        palet_num = findViewById(R.id.palet_num);

        BusColor = findViewById(R.id.BusColor);
        BusCompany = findViewById(R.id.BusCompany);
        driver_sp = findViewById(R.id.driver_sp);

        // Must run before DetailsBus, which searches itemsIDDrivers to preselect the bus's driver.
        GetDrivers(driver_sp);

        // Any exception while reading extras or prefilling is caught here, so the form can open
        // partly filled.
        try {

            ID = intent.getStringExtra("ID");
            Is_Edit = intent.getBooleanExtra("Is_Edit", false);

            if (Is_Edit) {

                AddBTN.setText(getResources().getString(R.string.edit));
                TitleTV.setText(getResources().getString(R.string.edit_bus));

                BusColorEdit = intent.getStringExtra("BusColor");
                BusCompanyEdit = intent.getStringExtra("BusCompany");
                BusNoEdit = intent.getStringExtra("BusNo");
                // The list passes the ID as a String; 0 is used when it is absent or "null", and it
                // matches no driver unless a driver has ID 0.
                try { DriverIDEdit = Integer.parseInt(intent.getStringExtra("DriverID")); } catch (NumberFormatException e) { DriverIDEdit = 0; }
                DriverNameEdit = intent.getStringExtra("DriverName");
                PlateNumberEdit = intent.getStringExtra("PlateNumber");

                // Keeps the existing color, so an edit that never opens the picker still passes
                // validation and resends it.
                hexColor=BusColorEdit;

                DetailsBus();

            }


        } catch (Exception w) {

        }



        BusColor.setOnClickListener(
                v ->
                {

                    // In edit mode the picker starts from the saved color; Color.parseColor throws
                    // if BusColorEdit is not a valid hex color.
                    if (Is_Edit) {

                        new ColorPickerPopup.Builder(ActivityAddEditBus.this)
                                .initialColor(Color.parseColor("#" + BusColorEdit))
                                .enableBrightness(true)
                                .okTitle(getResources().getString(R.string.Choose_color))
                                .cancelTitle(getResources().getString(R.string.Cancel))
                                .showIndicator(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        // Here the appropriate code when the color is chosen
                                        v.setBackgroundColor(color);

                                        // Masking drops alpha: for example 0xFF3366CC becomes
                                        // 0x3366CC and is formatted as "3366CC", padded to six
                                        // uppercase digits.
                                        hexColor = String.format("%06X", (0xFFFFFF & color));
                                    }
                                });
                    } else {


                        new ColorPickerPopup.Builder(ActivityAddEditBus.this)
                                .initialColor(Color.RED)
                                .enableBrightness(true)
                                .okTitle(getResources().getString(R.string.Choose_color))
                                .cancelTitle(getResources().getString(R.string.Cancel))
                                .showIndicator(true)
                                .build()
                                .show(v, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        // Here the appropriate code when the color is chosen
                                        v.setBackgroundColor(color);
                                        // Same masking as in edit mode, so new and edited buses
                                        // store the color in one format.
                                        hexColor = String.format("%06X", (0xFFFFFF & color));

                                    }
                                });
                    }
                }
        );


        AddBTN.setOnClickListener(
                v ->
                {

                    // The progress dialog is shown only when every required field is filled.
                    if (validation()) {
                        dialog.show();

                        if (Is_Edit) {
                            // The driver ID is sent as text, so with no selection the server
                            // receives "-1".
                            Update_bus(ID, bus_num.getText().toString(), palet_num.getText().toString(), hexColor, BusCompany.getText().toString(), "" + select_driverId);
                        } else {
                            Create_bus(bus_num.getText().toString(), palet_num.getText().toString(), hexColor, BusCompany.getText().toString(), "" + select_driverId);
                        }

                    }
                }

        );

    }


    /**
     * Checks the fields in screen order and stops at the first empty one, marking and focusing it;
     * whitespace-only input counts as empty.
     */
    public boolean validation() {


        if (bus_num.getText().toString().trim().equals("")) {
            bus_num.setError(getString(R.string.need));
            bus_num.requestFocus();
            return false;
        }
        if (palet_num.getText().toString().trim().equals("")) {
            palet_num.setError(getString(R.string.need));
            palet_num.requestFocus();
            return false;
        }
        // The color is a tappable label rather than an input box, so a toast is shown instead of a
        // field error.
        if (hexColor.trim().equals("")) {
            Toast.makeText(ActivityAddEditBus.this,
                    getResources().getString(R.string.plz_choose_color), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (BusCompany.getText().toString().trim().equals("")) {
            BusCompany.setError(getString(R.string.need));
            BusCompany.requestFocus();
            return false;
        }


        return true;
    }


    /**
     * Sends the fields as a form post to "buses/create"; the API method takes plate number before
     * bus number, unlike this method's parameters.
     */
    public void Create_bus(final String bus_num, final String palet_num,
                           final String hexColor, final String BusCompany, final String driver_id
    ) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusModel> call = apiService.bus_create(Token,
                "application/x-www-form-urlencoded",
                Lang, "buses/create", "" + palet_num, "" + bus_num, "" + hexColor, "" + BusCompany, "" + driver_id);
        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(@NonNull Call<StatusModel> call, @NonNull Response<StatusModel> response) {
                if (response.isSuccessful()) {

                    dialog.dismiss();
                    StatusModel result = response.body();
                    // A success reply may carry a message; it is shown only when non-empty.
                    if (!result.getMessage().equals("")) {
                        Toast.makeText(ActivityAddEditBus.this, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Refreshes both screens through their static methods before closing, so the
                    // new bus appears on return.
                    BusActivity.ResumeBus();
                    MainActivity.LoadCat();
                    ActivityAddEditBus.this.finish();

                } else {

                    dialog.dismiss();

                    int code = response.code();
                    try {

                        // For 400 the error text is read from the body's Result field, otherwise
                        // from Message; a body that fails to parse shows no toast.
                        if (code == 400) {

                            JSONObject obj = new JSONObject(response.errorBody().string());


                            Toast.makeText(ActivityAddEditBus.this, obj.getString("Result"), Toast.LENGTH_LONG).show();

                        } else {

                            JSONObject obj = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditBus.this, obj.getString("Message"), Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception w) {

                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<StatusModel> call, @NonNull Throwable t) {
                // Network failure: the dialog closes and the form stays open with its input, so
                // the user can retry.
                dialog.dismiss();

                Toast.makeText(ActivityAddEditBus.this, ActivityAddEditBus.this.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Same flow as Create_bus, with the bus ID sent first to "buses/update".
     */
    public void Update_bus(final String id, final String bus_num,
                           final String palet_num, final String hexColor, final String BusCompany, final String driver_id
    ) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusModel> call = apiService.bus_update(Token,
                "application/x-www-form-urlencoded",
                Lang, "buses/update", "" + id, "" + palet_num, "" + bus_num, "" + hexColor, "" + BusCompany, "" + driver_id);
        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(@NonNull Call<StatusModel> call, @NonNull Response<StatusModel> response) {
                if (response.isSuccessful()) {

                    dialog.dismiss();
                    StatusModel result = response.body();
                    if (!result.getMessage().equals("")) {
                        Toast.makeText(ActivityAddEditBus.this, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Both screens are refreshed before this one finishes, so the edited values
                    // show on return.
                    MainActivity.LoadCat();
                    BusActivity.ResumeBus();
                    ActivityAddEditBus.this.finish();


                } else {

                    dialog.dismiss();

                    int code = response.code();
                    try {

                        if (code == 400) {

                            JSONObject obj = new JSONObject(response.errorBody().string());

                            Toast.makeText(ActivityAddEditBus.this, obj.getString("Result"), Toast.LENGTH_LONG).show();

                        } else {

                            JSONObject obj = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditBus.this, obj.getString("Message"), Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception w) {

                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<StatusModel> call, @NonNull Throwable t) {
                dialog.dismiss();

                Toast.makeText(ActivityAddEditBus.this, ActivityAddEditBus.this.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();

            }
        });

    }



    /**
     * String concatenation turns a missing extra into the text "null" in the field rather than
     * leaving it blank.
     */
    public void DetailsBus() {

        bus_num.setText("" + BusNoEdit);
        palet_num.setText("" +  PlateNumberEdit);
        BusColor.setBackgroundColor(Color.parseColor("#" + BusColorEdit));
        BusCompany.setText(""+BusCompanyEdit);

        // Every matching ID calls setSelection, so with duplicate IDs the last match is selected;
        // with no match the spinner keeps its first item.
        for(int fd=0 ; fd<itemsIDDrivers.length ; fd++){

            if (itemsIDDrivers[fd] == DriverIDEdit){
                driver_sp.setSelection(fd);
            }
        }


    }


    /**
     * Expects JSON shaped like {"Result":{"Drivers":[{"ID":..,"Name":..}]}}. A missing or
     * malformed string is only logged, leaving the list, the spinner and itemsIDDrivers empty.
     */
    public void GetDrivers(Spinner driverSpinner) {

        // Read saved drivers
        SharedPreferences shar = getSharedPreferences("data", MODE_PRIVATE);
        String data = shar.getString("Optionsbuses", "");

        List<CodesModel> masterDataResult = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray drivers = obj.getJSONObject("Result").getJSONArray("Drivers");


            if (drivers != null) {
                int len = drivers.length();

                CodesModel model;
                for (int i = 0; i < len; i++) {
                    model = new CodesModel(drivers.getJSONObject(i).getInt("ID"),
                            drivers.getJSONObject(i).getString("Name"));

                    masterDataResult.add(model);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Names and IDs are filled by index, so spinner position y corresponds to
        // itemsIDDrivers[y].
        final String[] Name = new String[masterDataResult.size()];
        itemsIDDrivers = new int[masterDataResult.size()];

        for (int y = 0; y < masterDataResult.size(); y++) {
            CodesModel driver = masterDataResult.get(y);
            itemsIDDrivers[y] = driver.getId();
            Name[y] = driver.getName();
        }


        ArrayAdapter<String> adapterHaye = new ArrayAdapter<String>(this, R.layout.tv, Name);
        driverSpinner.setAdapter(adapterHaye);
        driverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The ID is found by matching the shown name, not the position; if two drivers
                // share a name, the later one's ID wins, e.g. [5 "Ali", 9 "Ali"] gives 9 for
                // either entry.
                for (int g = 0; g < itemsIDDrivers.length; g++) {
                    if (adapterHaye.getItem(position).equals(Name[g])) {

                        select_driverId = itemsIDDrivers[g];

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
