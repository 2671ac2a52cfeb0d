/*
 * Shows one driver's bus and that driver's group of students live on a Google map, and lets the
 * user end the group's running trip. onCreate reads the driver and group keys from the launching
 * intent and listens to the group's ActiveTripNow flag, which alone decides whether the end-trip
 * button is visible. onMapReady stores the map in the static mMap and then calls GetStudentStauts,
 * which attaches two more realtime-database listeners: one redraws a marker per student on each
 * update, the other moves a single bus marker through animateMarkerNew and the LinearFixed
 * interpolator. The end-trip button calls StopNowTrip, and onDestroy detaches the listeners.
 */
package com.app.busway.School.Trips;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.app.busway.School.Model.Drivier;
import com.app.busway.School.Model.LocationModel;
import com.app.busway.School.Model.LoginModels.CodesModel;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate calls onMapReady once the map can
 * be drawn on.
 */
public class MapsTracerActivty extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * All of these except Token and lang come from intent extras in onCreate; a missing string
     * extra stays null, and DriverKey and GroupKey build every database path below.
     */
    String Token, lang, DriverKey, DriverID, DriverName, TripName, GroupID, GroupKey;
    /**
     * Spinner shown by the end-trip button; StopNowTrip's callbacks hide it, and so does every
     * students snapshot.
     */
    ProgressDialog dialog;
    /**
     * Student marker icons, scaled once in GetStudentStauts: Absenced from location_student_f,
     * NotAbsenced from location_student_t.
     */
    Bitmap smallMarkerNotAbsenced,smallMarkerAbsenced;
    BitmapDrawable bitmapdraw_student_f,bitmapdraw_student_t;
    /**
     * Trip statuses parsed by GetColor from saved preferences; empty when nothing valid is stored.
     */
    List<CodesModel> list_color;
    /**
     * One reference per listener, kept so onDestroy can remove each listener from the same
     * reference it was added to.
     */
    DatabaseReference mdatabase, mdatabaseDrivers, mdatabaseActiveTrip;
    /**
     * Students that got a marker in the latest snapshot.
     */
    List<LocationModel> resultsList;
    List<Marker> markerarray;
    View mapView;
    /**
     * Latest bus fix, rebuilt on every driver snapshot and used as the marker's animation target.
     */
    Location busLocation;
    /**
     * Static so the static animateMarkerNew can read the camera zoom; set only in onMapReady, so
     * every map call has to come after it.
     */
    private static GoogleMap mMap;
    /**
     * Null until the first driver snapshot adds it; after that it is only moved, never recreated.
     */
    Marker busMarker;
    /**
     * The previous bus fix; lat at 0.0 means no fix yet, so the first driver snapshot seeds both
     * with the current position.
     */
    Double lat = 0.0, lng = 0.0;
    boolean StatusNo;
    int TripStatus = 0;
    ValueEventListener mListenerStudents,mListenerDriver,mListenerActiveTrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lang also chooses between the Arabic and English student name in marker titles and is
        // sent with the stop-trip request.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        lang = LocaleHelper.getLanguage(this);
        // Sets Cairo Regular as the default font, with the fontPath attribute letting a view name
        // another one.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_maps_tracer);

        // Token is sent with the stop-trip call; an empty string is used when none is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        Token = sharedPreferences.getString("token","");

        // Fills list_color from stored JSON before the map or any listener is set up.
        GetColor();
        // Keeps the screen on for as long as this window is showing the tracker.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // getIntExtra and getBooleanExtra fall back to 0 and false; getStringExtra gives null for
        // a missing key.
        try {
             DriverID = intent.getStringExtra("DriverID");
             DriverKey = intent.getStringExtra("DriverKey");
             DriverName = intent.getStringExtra("DriverName");
             TripName = intent.getStringExtra("TripName");
             TripStatus = intent.getIntExtra("TripStatusNo",0);
             StatusNo = intent.getBooleanExtra("StatusNo",false);
             GroupID = intent.getStringExtra("GroupID");
             GroupKey = intent.getStringExtra("GroupKey");
        }catch (Exception ignored){

        }

        TextView textView = findViewById(R.id.app_title);
        // Appending "" turns a null DriverName into the text "null" instead of passing null to
        // setText.
        textView.setText(DriverName+"");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, so the listeners that draw markers are not attached here.
        mapFragment.getMapAsync(this);

        // The map fragment's root view, searched in onMapReady to find and move the my-location
        // button.
        mapView = mapFragment.getView();

        // Built here but shown only from the end-trip button; setCanceledOnTouchOutside(false)
        // stops a tap outside from hiding it.
        dialog = new ProgressDialog(MapsTracerActivty.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        //get Status Trip Now
        mdatabaseActiveTrip = FirebaseDatabase.getInstance().getReference().child("Drivers").child(DriverKey)
                .child("Groups").child(GroupKey).child("ActiveTripNow");

        // This listener only toggles a button and never touches the map, so it can start before
        // onMapReady.
        mListenerActiveTrip = mdatabaseActiveTrip.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing value unboxes null and a non-boolean value fails the cast; both
                    // land in the catch and leave the button as it was.
                    boolean status = (boolean) dataSnapshot.getValue();
                    if (status){
                        findViewById(R.id.end_trip).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.end_trip).setVisibility(View.GONE);
                    }

                }catch (Exception ignored){
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MapsTracerActivty.this, "no data", Toast.LENGTH_SHORT).show();
            }
        });

        // The dialog is shown first; StopNowTrip's callbacks hide it when the request ends.
        findViewById(R.id.end_trip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                StopNowTrip(DriverID);
            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three listeners are detached when the screen goes, so the map keeps updating while
        // it is only paused. The try covers fields that are still null.
        try {
            //Detach listener
            mdatabase.removeEventListener(mListenerStudents);
            mdatabaseDrivers.removeEventListener(mListenerDriver);
            mdatabaseActiveTrip.removeEventListener(mListenerActiveTrip);
        }catch (Exception ignored){

        }
    }
    /**
     * The parameter has the same name as the field; onMapReady passes the field, so both hold the
     * same key. Called once from onMapReady to start the students and driver listeners.
     */
    public void GetStudentStauts(final String DriverKey) {
        // Fresh lists each call; the students listener clears and refills them on every snapshot.
        resultsList = new ArrayList<>();
        markerarray = new ArrayList<>();
        try {
            bitmapdraw_student_f = (BitmapDrawable) getResources().getDrawable(R.drawable.location_student_f);
            bitmapdraw_student_t = (BitmapDrawable) getResources().getDrawable(R.drawable.location_student_t);
            // Both icons are scaled to 121 by 140 pixels; if a drawable is not a BitmapDrawable
            // the cast throws and the icons stay null.
            int height = 140;
            int width = 121;
            smallMarkerAbsenced = Bitmap.createScaledBitmap(bitmapdraw_student_f.getBitmap(), width, height, false);
            smallMarkerNotAbsenced = Bitmap.createScaledBitmap(bitmapdraw_student_t.getBitmap(), width, height, false);

        }catch (Exception ignored){
        }

        // Path Drivers/<DriverKey>/Groups/<GroupKey>/Students; each child is read as one
        // LocationModel.
        mdatabase = FirebaseDatabase.getInstance().getReference().child("Drivers").child(DriverKey)
                .child("Groups").child(GroupKey).child("Students");

        mListenerStudents = mdatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot holds the whole Students list, so the students' markers are removed
                // and rebuilt; the bus marker stays.
                resultsList.clear();
                for (Marker marker : markerarray) if (marker != null) marker.remove();
                markerarray.clear();
                // Closes the wait dialog on any students update, whether or not a stop request is
                // pending.
                dialog.dismiss();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Marker mMarker = null;
                    LocationModel result = postSnapshot.getValue(LocationModel.class);
                    // Absent students get the location_student_f icon and present ones the
                    // location_student_t icon; apart from the icon the two branches are the same.
                    boolean is_Absenced = result.isIs_Absenced();
                    try {
                        if (is_Absenced) {
                            // A latitude or longitude string that does not parse throws
                            // NumberFormatException; the catch skips that student, so it is
                            // neither drawn nor added to resultsList.
                            LatLng mLatLng = new LatLng(Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getLongitude()));
                            // "ar" shows the Arabic name; any other language shows the English
                            // one.
                            if (lang.equals("ar")) {
                                mMarker = mMap
                                        .addMarker(new MarkerOptions().position(mLatLng).title(result.getFullNameAr() + "")
                                                .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerAbsenced)));
                            } else {
                                mMarker = mMap
                                        .addMarker(new MarkerOptions().position(mLatLng).title(result.getFullNameEn() + "")
                                                .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerAbsenced)));
                            }
                            // resultsList and markerarray grow together, so the same index in each
                            // refers to the same student.
                            resultsList.add(result);
                            markerarray.add(mMarker);
                        }else {
                            LatLng mLatLng = new LatLng(Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getLongitude()));
                            if (lang.equals("ar")) {
                                mMarker = mMap
                                        .addMarker(new MarkerOptions().position(mLatLng).title(result.getFullNameAr() + "")
                                                .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerNotAbsenced)));
                            } else {
                                mMarker = mMap
                                        .addMarker(new MarkerOptions().position(mLatLng).title(result.getFullNameEn() + "")
                                                .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerNotAbsenced)));
                            }
                            resultsList.add(result);
                            markerarray.add(mMarker);
                        }
                    }catch (Exception ignored){
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MapsTracerActivty.this, "no data", Toast.LENGTH_SHORT).show();
            }
        });

        // Listens on the whole driver node, so a change anywhere under it, the students included,
        // also fires this callback.
        mdatabaseDrivers = FirebaseDatabase.getInstance().getReference().child("Drivers").child(DriverKey);
        mListenerDriver = mdatabaseDrivers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing driver gives null; the NullPointerException from getLatitude is caught
                // below and that update is dropped.
                Drivier result = dataSnapshot.getValue(Drivier.class);
                Bitmap smallMarker = null;
                try {
                    // Decoded and scaled to 121 by 140 on every snapshot, though only the first
                    // one uses it to create busMarker.
                    BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.location_bus_icon);
                    int height = 140;
                    int width = 121;
                    smallMarker = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), width, height, false);
                } catch (Exception ignored) {
                }
                try {
                    busLocation = new Location("gps");
                    busLocation.setLatitude(Double.parseDouble(result.getLatitude()));
                    busLocation.setLongitude(Double.parseDouble(result.getLongitude()));

                    // True only before the first fix, so the first time ll equals the current fix.
                    // Example: a first snapshot at 24.7, 46.6 seeds lat and lng with it, busMarker
                    // is still null, so the camera zooms to that point and the marker is placed
                    // there.
                    if (lat == 0.0){
                        lat = Double.parseDouble(result.getLatitude());
                        lng = Double.parseDouble(result.getLongitude());
                    }
                    // ll is the previous fix. The marker animates from its own current position to
                    // `busLocation`, while the camera check uses the older point.
                    LatLng ll = new LatLng(lat, lng);
                    // On later snapshots the marker slides from where it stands to busLocation,
                    // and the camera jumps to the previous fix only when that point is off screen.
                    if (busMarker != null) {
                        MapsTracerActivty.animateMarkerNew(busLocation, busMarker);
                        if (!mMap.getProjection().getVisibleRegion().latLngBounds.contains(ll)) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
                        }
                    } else {
                        // Zoom 12.5 is set only for the first view; later updates use newLatLng,
                        // which keeps the user's zoom and moves only the centre.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 12.5f));
                        busMarker = mMap.addMarker(new MarkerOptions()
                                .position(ll)
                                .title(DriverName + "")
                                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
                    }
                    // Saved after drawing, so the next snapshot treats this fix as the previous
                    // one.
                    lat = Double.parseDouble(result.getLatitude());
                    lng = Double.parseDouble(result.getLongitude());
                } catch (Exception e) {
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored in the static field that animateMarkerNew reads.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The students' and the bus's listeners draw on the map, so they start once it is ready.
        GetStudentStauts(DriverKey);

        // Only checks permissions and never requests them, so the blue dot appears only when fine
        // or coarse location was granted earlier.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //Location Permission already granted
            mMap.setMyLocationEnabled(true);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);

        }
        // Move the my-location button
        if (mapView != null && mapView.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view and place it on the bottom right
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    ((View) mapView.findViewById(Integer.parseInt("1")).getParent())
                            .findViewById(Integer.parseInt("2")).getLayoutParams();
            // position on right bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            // With the top rule cleared, this bottom rule sets the vertical position; setMargins
            // then gives 30 px from the right and bottom edges.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 30, 30);
        }

    }

    /**
     * Reads the JSON saved under "MyObject" in the "data" preferences and expects
     * Result.TripsStatus as an array of objects with ID, Name and Color. Malformed text, including
     * the empty default, or a missing key raises JSONException, which is only logged, and
     * list_color keeps whatever entries were added before the failure.
     */
    public void GetColor(){
        SharedPreferences sp = getSharedPreferences("data",Context.MODE_PRIVATE);
        String jsondatastring = sp.getString("MyObject", "");
        list_color = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsondatastring);
            JSONObject jsonresult = jsonObject.getJSONObject("Result");
            JSONArray jsonArray = jsonresult.getJSONArray("TripsStatus");
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    list_color.add(new CodesModel((jsonArray.getJSONObject(i).getInt
                            ("ID")), jsonArray.getJSONObject(i).getString
                            ("Name"),jsonArray.getJSONObject(i).getString
                            ("Color")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] color = new String[list_color.size()];
        String[] txtm = new String[list_color.size()];
        int[] id = new int[list_color.size()];
        for (int i = 0; i < list_color.size(); i++) {
            CodesModel item = list_color.get(i);
            id[i] = item.getId();

            txtm[i] = item.getName();

            color[i] = item.getColor();
        }
    }

    /**
     * Doubles for each zoom level below 16: zoom 16 gives 160, zoom 14 gives 640, zoom 12.5 gives
     * about 1810.
     */
    private static float calculatePulseRadius(float zoom) {
        return 160 *
                (float) Math.pow(2, 16 - zoom);
    }

    /**
     * Slides the marker in a straight line from its current position to destination over 1.5 s.
     * Reads the static mMap for the zoom, so onMapReady must have run first; a null marker does
     * nothing.
     */
    public static void animateMarkerNew(final Location destination, final Marker marker) {

        if (marker != null) {

            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(destination.getLatitude(), destination.getLongitude());


            final float startRotation = marker.getRotation();
            final CameraPosition currentCamera = mMap.getCameraPosition();

            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

            float pulseRadius = calculatePulseRadius(currentCamera.zoom);
            // Only getAnimatedFraction is read below, so the 0 to pulseRadius range sets no
            // distance; the fraction runs from 0 to 1 linearly over 1500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pulseRadius);
            valueAnimator.setDuration(1500);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        float fraction = valueAnimator.getAnimatedFraction();
                        // Each frame places the marker at start plus fraction times the gap to
                        // end; fraction 0.5 puts it halfway.
                        LatLng newPosition = latLngInterpolator.interpolate(fraction, startPosition, endPosition);
                        marker.setPosition(newPosition);
                    }catch (Exception ignored){

                    }

                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Maps a fraction from 0 to 1 onto a point between a and b.
     */
    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {

                // Latitude is blended directly, since it never wraps.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;

                // Take the shorter way across the antimeridian
                if (Math.abs(lngDelta) > 180) {
                    // Example: a at 179 and b at -179 give a delta of -358; adding 360 makes it 2,
                    // so fraction 0.5 gives 180 instead of crossing through 0.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                // The result can pass 180 or -180; LatLng brings the longitude back into its
                // range.
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Asks the server to stop the driver's current trip for GroupID and shows its message.
     * Example: driverId 7 and GroupID 3 give the path trips/StopNow/7/3. Every outcome closes the
     * wait dialog; the end-trip button changes only through the ActiveTripNow listener.
     */
    public void StopNowTrip(String driverId) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusModel> call = apiService.StopNowTrip(lang,Token,"trips/StopNow/"+driverId+"/"+GroupID);
        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    // Prefixing "" shows "null" when the success body has no message.
                    Toast.makeText(MapsTracerActivty.this, ""+response.body().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();
                    try {
                        // Error bodies are expected as JSON with a Message key; anything else is
                        // only logged and no toast appears.
                        String error = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        Toast.makeText(MapsTracerActivty.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                dialog.dismiss();
                try {
                    Toast.makeText(MapsTracerActivty.this, getResources().getString(R.string.msg_internet_error)
                            , Toast.LENGTH_LONG).show();
                }catch (Exception e){

                }

            }
        });
    }
    /**
     * Wraps the base context with ViewPump so the font interceptor set in onCreate applies to this
     * screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
