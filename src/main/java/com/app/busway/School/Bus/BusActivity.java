package com.app.busway.School.Bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.busway.School.Adapter.BusAdapter;
import com.app.busway.School.Model.BusModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.app.busway.School.User.LoginActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the school's buses and opens the add screen. Views and state are static so GetBuses and
 * ResumeBus can be called from other classes without an instance; they point at the latest created
 * instance only.
 */
public class BusActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static ProgressBar progress_bar;
    public static RecyclerView recyclerView;
    public static BusAdapter nAdapter;
    public static String lang,  Token;
    public static Activity context;
    public static SwipeRefreshLayout swipeRefreshLayout;
    public static TextView no_offers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be applied before setContentView so the layout inflates with the chosen
        // language's resources.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        lang= LocaleHelper.getLanguage(this);
        // Installs the default font for every view inflated afterwards; it takes effect only
        // because attachBaseContext wraps the context with ViewPump.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_list);
        context=this;
        SharedPreferences prefs =getSharedPreferences("user", MODE_PRIVATE);
        // An empty token is still sent; the server's 401 then routes the user to login.
        Token= prefs.getString("token", "");

        TextView title=findViewById(R.id.title);
        title.setText(getResources().getString(R.string.bus));

        no_offers=findViewById(R.id.no_offers);
        recyclerView=findViewById(R.id.recycler);
        progress_bar=findViewById(R.id.progress_bar);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);


        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BusActivity.this, ActivityAddEditBus.class);
                // An empty ID together with Is_Edit false tells the add/edit screen to create a
                // new bus.
                intent.putExtra("ID", "");
                intent.putExtra("Is_Edit", false);
                startActivity(intent);
            }
        });



        swipeRefreshLayout=findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // showing refresh animation before making http call
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                progress_bar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // fetching list of buses
                GetBuses();
            }
        });
    }

    /**
     * Reloads the whole list with an empty Name filter and replaces the adapter on success. It
     * relies on onCreate having run, because it reads the static views, Token and lang.
     */
    public static void GetBuses(){
        ApiInterface apiService =  ApiClient.getClient().create(ApiInterface.class);
        String Param="buses/get?Name=";
        Call<BusModel> call = apiService.GetBuses(Token, lang, Param);
        call.enqueue(new Callback<BusModel>() {
            @Override
            public void onResponse(Call<BusModel> call, Response<BusModel> response) {

                // This branch, the 404 one, other errors and onFailure stop the refresh spinner; on
                // 401 the progress bar stays visible and the list stays hidden.
                if(response.isSuccessful()){
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    no_offers.setVisibility(View.GONE);

                    // A null body would throw here; getResult() is assumed to be present whenever
                    // the call succeeds.
                    nAdapter=new BusAdapter(context, response.body().getResult(), lang);
                    recyclerView.setAdapter(nAdapter);

                    swipeRefreshLayout.setRefreshing(false);
                }

                else if (response.code()==404){
                    // 404 is treated as an empty list: the placeholder is shown and no adapter is
                    // set.
                    no_offers.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                }
                else if (response.code()==401){

                    // On 401 every stored credential and profile value is blanked, so the next
                    // launch starts logged out.
                    SharedPreferences.Editor prefs = context.getSharedPreferences("user", MODE_PRIVATE).edit();
                    prefs.putString("token", "");
                    prefs.putString("user", "");
                    prefs.putString("pass", "");
                    prefs.putString("FullNameAR", "");
                    prefs.putString("FullNameEN", "");
                    prefs.putString("FirebaseKey", "");
                    prefs.putString("UserID", "");
                    prefs.putString("UserType", "");
                    prefs.apply();

                    Intent intent= new Intent(context, LoginActivity.class);
                    context.startActivity(intent);

                    Toast.makeText(context, context.getString(R.string.error401),
                            Toast.LENGTH_LONG).show();
                    // Finishing after starting the login screen removes this screen from the back
                    // stack.
                    context.finish();
                }
                else {
                    swipeRefreshLayout.setRefreshing(false);
                    progress_bar.setVisibility(View.GONE);
                    try {
                        // Expects a JSON error body with a "Message" field; if it is missing or
                        // unreadable, nothing is shown to the user.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BusModel> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                try {
                    Toast.makeText(context, context.getResources().getString(R.string.msg_internet_error),
                            Toast.LENGTH_LONG).show();
                }catch (Exception e){}
            }
        });
    }


    @Override
    public void onRefresh() {
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetBuses();
    }

    /**
     * Static entry point for reloading the list, for example after a bus is added or edited
     * elsewhere.
     */
    public static void ResumeBus(){
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        GetBuses();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
