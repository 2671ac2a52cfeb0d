/*
 * Lets the user record an absence, or change an existing one, for a single student found by name
 * search. The form has a date range on a calendar, a trip type and a required note. Text typed
 * into the search box goes to searchForResults, whose response setChip turns into suggestion
 * chips. Tapping a suggestion copies it, with the server id, into the selected group, which
 * validation and the save requests read. Save sends the first and last selected dates to Absence
 * or EditAbsence. On success the absence list is refreshed and the screen closes; a 401 clears the
 * stored login and opens the login screen.
 */
package com.app.busway.School.Absence;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.app.busway.School.Model.LoginModels.CodesModel;
import com.app.busway.School.Model.LoginModels.ResultSearchNotiModelApi;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddEditAbsenceActivity extends AppCompatActivity {

    MaterialCalendarView calendarView1;
    ChipGroup chipGroup, chipgroupresult;
    EditText search_edittext, notes;
    /**
     * Empty for a new absence; in edit mode it holds the record id passed to EditAbsence.
     */
    String ID = "";
    String UserID, Name, FromDate, ToDate, Notes, TripType, TripTypeId;
    boolean IsEdit;
    String Token, Lang;
    /**
     * True until the prefilled edit-mode chip is tapped once, so that first tap always moves it
     * out of the selected group.
     */
    boolean first = true;
    /**
     * Shown only after every local check on save passes, and dismissed on every response and
     * failure path of both requests.
     */
    ProgressDialog dialog;
    Spinner type_trip;
    /**
     * Trip type id sent with the request; starts at 0, the "all" option, and is updated by the
     * spinner listener and the edit-mode preselection.
     */
    int select_type_trip = 0;
    /**
     * Parallel to the spinner's name array: index i holds the id of the i-th option.
     */
    int[] tripTypeIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The stored language is applied before setContentView so the layout and getString calls
        // resolve in it; the same code is sent as the Lang value on every request.
        LocaleHelper.setLocale(AddEditAbsenceActivity.this, LocaleHelper.getLanguage(this));
        Lang = LocaleHelper.getLanguage(this);
        // Installs the Calligraphy interceptor globally so views inflated through the
        // ViewPump-wrapped context set up in attachBaseContext get the default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());


        setContentView(R.layout.activity_absence);
        // The token is read once here and reused by every request; a missing token becomes an
        // empty string.
        final SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        final Intent intent = getIntent();
        notes = findViewById(R.id.notes);
        chipGroup = findViewById(R.id.chipgroup);
        chipgroupresult = findViewById(R.id.chipgroupresult);
        type_trip = findViewById(R.id.type_trip);
        Token = sharedPreferences.getString("token", "");
        calendarView1 = findViewById(R.id.calendarView);


        calendarView1.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run in order: a selected student, then at least one calendar date, then a
                // non-blank note. The first check that fails shows its own message and nothing is
                // sent.
                if (validation()) {
                    List<CalendarDay> list1 = calendarView1.getSelectedDates();
                    if (list1.size() > 0) {
                        if (!notes.getText().toString().trim().equals("")) {
                            dialog.show();
                            // Only the first and last entries of the selection list are used as
                            // the range; LocalDate's string form gives ISO year-month-day text for
                            // the request.
                            LocalDate initial_date = list1.get(0).getDate();
                            LocalDate end_date = list1.get(list1.size() - 1).getDate();

                            // The edit flag is read from the intent again here, so the request
                            // chosen matches the mode the screen was opened in.
                            if (intent.getBooleanExtra("IsEdit", false))
                                EditAbsence(ID, "" + initial_date, "" + end_date, notes.getText().toString());
                            else
                                Absence("" + initial_date, "" + end_date, notes.getText().toString());
                        } else {
                            notes.requestFocus();
                            Toast.makeText(AddEditAbsenceActivity.this, getString(R.string.plz_note_enter), Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(AddEditAbsenceActivity.this, getString(R.string.plz_absence_enter), Toast.LENGTH_SHORT).show();


                }
            }
        });

        search_edittext = findViewById(R.id.search_edittext);
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the box empties the suggestions, and three or more characters start a
                // search. At one or two characters the last suggestions stay as they are.
                if (s.length() == 0) {
                    chipGroup.removeAllViews();
                } else if (s.length() > 2) {
                    searchForResults("" + s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        try {
            // Everything in edit mode is inside the outer try, so an exception at any step stops
            // the rest of the prefill without closing the screen.
            IsEdit = intent.getBooleanExtra("IsEdit", false);
            if (IsEdit) {

                ID = intent.getStringExtra("ID");
                UserID = intent.getStringExtra("UserID");
                Name = intent.getStringExtra("Name");
                FromDate = intent.getStringExtra("FromDate");
                ToDate = intent.getStringExtra("ToDate");
                Notes = intent.getStringExtra("Notes");

                TripType = intent.getStringExtra("TripType");
                TripTypeId = intent.getStringExtra("TripTypeId");

                // FromDate and ToDate arrive as dd/MM/yyyy, while the server receives ISO dates on
                // save. If a string does not parse, getLocalDate returns null, CalendarDay.from(null)
                // returns null and setDateSelected(null, true) selects nothing; the rest of the
                // prefill goes on.
                CalendarDay date1 = CalendarDay.from(getLocalDate(FromDate));
                CalendarDay date2 = CalendarDay.from(getLocalDate(ToDate));


                notes.setText(Notes);
                calendarView1.setDateSelected(date1, true);
                calendarView1.setDateSelected(date2, true);


                Chip chip = new Chip(this);
                chip.setText("" + Name);
                // The chip id is the student id that the save requests send. If UserID is missing
                // or not numeric, parseInt throws and the outer catch skips the chip, while the
                // note and dates set above stay in place.
                chip.setId(Integer.parseInt(UserID));
                chip.setCheckable(true);
                chip.setChecked(true);
                chipgroupresult.addView(chip);
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // A tap on the prefilled chip while it sits in the selected group moves
                            // it out, even though it starts checked. From the suggestions it moves
                            // back only while nothing else is selected.
                            if (first || v.getParent() == chipgroupresult) {
                                chipgroupresult.removeView(v);
                                chipGroup.addView(v);
                                // After the first tap the chip's moves depend only on which group
                                // it is in and on whether another chip is selected.
                                first = false;
                            } else if (chipgroupresult.getCheckedChipIds().size() == 0) {
                                chipGroup.removeView(v);
                                chipgroupresult.addView(v);
                            } else {
                                chipgroupresult.removeView(v);
                                chipGroup.addView(v);
                            }
                        } catch (Exception e) {
                        }
                    }
                });


            }
        } catch (Exception e) {

        }
        // Called after the edit extras are read because it uses IsEdit and TripTypeId to preselect
        // the saved trip type.
        GetType_trip(type_trip);

    }


    /**
     * Fills the spinner with three fixed options, ids 0 for all, 1 for the outbound trip and 2 for
     * the return trip, and keeps select_type_trip in step with the user's choice.
     */
    public void GetType_trip(Spinner spinner) {

        List<CodesModel> codesModel = new ArrayList<>();
        codesModel.add(new CodesModel(0, getString(R.string.all)));
        codesModel.add(new CodesModel(1, getString(R.string.go_trip)));
        codesModel.add(new CodesModel(2, getString(R.string.return_trip)));


        // Names go to the adapter and ids to the tripTypeIds field, both in list order, so
        // position and id stay aligned.
        String tripTypeNames[] = new String[codesModel.size()];
        tripTypeIds = new int[codesModel.size()];
        for (int i = 0; i < codesModel.size(); i++) {
            CodesModel model = codesModel.get(i);
            tripTypeIds[i] = model.getId();
            tripTypeNames[i] = model.getName();
        }
        ArrayAdapter adapterHaye = new ArrayAdapter(this, R.layout.tv, tripTypeNames);
        spinner.setAdapter(adapterHaye);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> a, View v, int position, long id) {

                        // The id is found by matching the shown name rather than by position.
                        // Choosing the third item, for example, matches the return-trip name and
                        // sets select_type_trip to 2.
                        for (int j = 0; j < tripTypeIds.length; j++) {

                            if (String.valueOf(adapterHaye.getItem(position)).equals(tripTypeNames[j])) {
                                select_type_trip = tripTypeIds[j];

                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });


        // Sets the spinner to the saved type. setSelection also fires onItemSelected later, which
        // writes the same id again.
        if (IsEdit) {
            for (int i = 0; i < tripTypeIds.length; i++) {
                if (tripTypeIds[i] == Integer.parseInt(TripTypeId)) {
                    spinner.setSelection(i);
                    select_type_trip = Integer.parseInt(TripTypeId);
                }
            }
        }


    }

    /**
     * The selected group must hold at least one checked chip; the save requests read the student
     * id from it.
     */
    public boolean validation() {
        if (chipgroupresult.getCheckedChipIds().size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.plz_select_student), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Replaces all suggestion chips with one chip per search result. Only the copy placed in the
     * selected group carries the server id.
     */
    void setChip(final List<ResultSearchNotiModelApi.CodesModel> searchItems) {
        chipGroup.removeAllViews();
        for (int i = 0; i < searchItems.size(); i++) {
            Chip chip = new Chip(this);
            chip.setText(searchItems.get(i).getName());
            chip.setCheckable(true);
            final int finalI = i;
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A suggestion is copied only while no chip in the selected group is checked,
                    // so at most one student is chosen at a time; otherwise the tap only toggles
                    // the suggestion's own check state.
                    if (chipgroupresult.getCheckedChipIds().size() == 0) {
                        Chip chip = new Chip(AddEditAbsenceActivity.this);
                        chip.setText(searchItems.get(finalI).getName());
                        chip.setId(searchItems.get(finalI).getId());

                        chip.setCheckable(true);
                        chip.setChecked(true);
                        chipgroupresult.addView(chip);
                        chip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Tapping the selected chip moves it, still checked, to the
                                // suggestions. A later tap there runs this listener again, and
                                // adding a view that already has a parent throws. The catch then
                                // clears both groups and reloads suggestions for the current text.
                                try {
                                    chipgroupresult.removeView(v);
                                    chipGroup.addView(v);
                                } catch (Exception e) {
                                    chipGroup.removeAllViews();
                                    chipgroupresult.removeAllViews();
                                    chipGroup.clearCheck();
                                    chipgroupresult.clearCheck();

                                    searchForResults("" + search_edittext.getText().toString());

                                }
                            }
                        });
                        // The tapped suggestion is removed so the same student is not offered
                        // twice while selected.
                        chipGroup.removeView(v);
                        Log.e("OnCheckedChangeListener", "Called");
                    }


                }
            });
            chipGroup.addView(chip);

        }
    }

    /**
     * Runs on every text change of three or more characters. Each response rebuilds the
     * suggestions, so the response that arrives last decides what is shown, and failed or
     * unsuccessful calls leave the chips unchanged.
     */
    public void searchForResults(String serach) {
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The typed text is encoded, so characters such as & or spaces stay part of the name.
        Call call = apiInterface.SearchAllUser(Token, Lang,"Absence/Options?FullName=" + Uri.encode(serach));
        call.enqueue(new Callback<ResultSearchNotiModelApi>() {
            @Override
            public void onResponse(Call<ResultSearchNotiModelApi> call, Response<ResultSearchNotiModelApi> response) {

                // Only the users list of the result is read.
                if (response.isSuccessful()) {
                    ResultSearchNotiModelApi resp = response.body();
                    List<ResultSearchNotiModelApi.CodesModel> studentNotiModel = resp.getResult().getUsers();
                    setChip(studentNotiModel);

                }

            }

            @Override
            public void onFailure(Call<ResultSearchNotiModelApi> call, Throwable t) {

            }
        });
    }

    public void Absence(String FromDate, String ToDate, String Notes) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // drop duplicate chip ids
        List<Integer> list = chipgroupresult.getCheckedChipIds();
        HashSet<Integer> set = new HashSet<Integer>();
        set.addAll(list);
        list.clear();
        list.addAll(set);

        // Only the first id after de-duplication is sent, together with the ISO dates, the note
        // and the chosen trip type id as text; validation ensures the list is not empty.
        Call<StatusModel> call = apiInterface.Absence("application/x-www-form-urlencoded", Lang, Token, "Absence/Add", FromDate, ToDate, Notes, list.get(0), "" + select_type_trip);
        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

                // Any non-empty server message is shown. ShowAbsencesActivity is told to reload
                // before this screen closes, so the list shows the new record.
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    StatusModel statusModel = response.body();
                    if (!statusModel.getMessage().equals(""))
                        Toast.makeText(getBaseContext(), statusModel.getMessage(), Toast.LENGTH_LONG).show();
                    ShowAbsencesActivity.ResumeAbsences();
                    finish();


                } else {
                    dialog.dismiss();
                    // A 401 clears every stored login value to an empty string and sends the user
                    // to the login screen, ending this one.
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

                        Intent intent = new Intent(AddEditAbsenceActivity.this, LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(AddEditAbsenceActivity.this, getString(R.string.error401), Toast.LENGTH_LONG).show();

                        finish();

                    } else {

                        // For other error codes the body is read as JSON and its Message field is
                        // shown; if the body is absent or not JSON the error is dropped silently.
                        try {
                            String errorr = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorr);
                            Toast.makeText(AddEditAbsenceActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();

                        } catch (Exception ex) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {

                // A network failure shows the generic connection message; the user stays on the
                // form and can press save again.
                try {
                    dialog.dismiss();

                    Toast.makeText(AddEditAbsenceActivity.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * The ViewPump wrapper is what lets the interceptor installed in onCreate change fonts on
     * views inflated by this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Same flow as Absence but posts to the update endpoint with the record id and sends the
     * student id as text.
     */
    public void EditAbsence(String ID, String FromDate, String ToDate, String Notes) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // drop duplicate chip ids
        List<Integer> list = chipgroupresult.getCheckedChipIds();
        HashSet<Integer> set = new HashSet<Integer>();
        set.addAll(list);
        list.clear();
        list.addAll(set);

        Call<StatusModel> call = apiInterface.UpdateAbsence("application/x-www-form-urlencoded", Lang, Token, "Absence/Update", ID, FromDate, ToDate, Notes, "" + list.get(0), "" + select_type_trip);
        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

                if (response.isSuccessful()) {
                    dialog.dismiss();
                    StatusModel statusModel = response.body();
                    if (!statusModel.getMessage().equals(""))
                        Toast.makeText(getBaseContext(), statusModel.getMessage(), Toast.LENGTH_LONG).show();
                    ShowAbsencesActivity.ResumeAbsences();
                    finish();


                } else {
                    dialog.dismiss();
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

                        Intent intent = new Intent(AddEditAbsenceActivity.this, LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(AddEditAbsenceActivity.this, getString(R.string.error401), Toast.LENGTH_LONG).show();

                        finish();

                    } else {

                        try {

                            String errorr = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorr);
                            Toast.makeText(AddEditAbsenceActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                            // Shown after Message, so a body without a Result field still shows
                            // Message before the throw is caught. A Result array such as ["a","b"]
                            // loses its brackets and gets one entry per line, giving "a" and "b"
                            // on separate lines with their quotes kept.
                            Toast.makeText(AddEditAbsenceActivity.this, jsonObject.getString("Result").replace("[", "").replace("]", "").replace(",", "\n"), Toast.LENGTH_LONG).show();

                        } catch (Exception ex) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {

                try {
                    dialog.dismiss();

                    Toast.makeText(AddEditAbsenceActivity.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Converts a dd/MM/yyyy string into a LocalDate and returns null when the input is null or
     * does not parse. SimpleDateFormat is lenient by default, so an out-of-range day rolls into
     * the next month instead of failing.
     */
    LocalDate getLocalDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        LocalDate localDate = null;
        try {
            Date parsed = format.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parsed);
            // Calendar months start at 0, so 1 is added; March comes back from Calendar as 2 and
            // becomes 3 for LocalDate.
            localDate = LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        } catch (NullPointerException | ParseException ex) {

        }
        return localDate;
    }

}
