/*
 * Screen that creates a new ad or edits an existing one, with a title, a body and one picture.
 * Started with the extra "Is_Edit" true and an "ID", it loads that ad to fill the form and sends
 * an update on submit; otherwise it sends a create. A picture comes from the Pix picker through
 * onActivityResult and is decoded and scaled to at most 720 pixels on its longer side. At submit
 * it is JPEG-compressed and Base64-encoded. Both submit requests are form-encoded and carry the
 * saved token and language; on success they call AdsActivity.ResumeAds() and finish.
 */
package com.app.busway.School.Ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.app.busway.School.Model.ADsDetailsModel;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddEditAds extends AppCompatActivity {
    EditText title_ar, detials_ar;
    ImageView img;
    LinearLayout add_photo;
    String Lang,Token, ID;
    /**
     * The last picked picture after scaling; it stays null until the user picks one.
     */
    Bitmap list_photos;
    /**
     * Chosen from the starting intent in onCreate; it decides between Update_ads and Create_ads at
     * submit.
     */
    boolean Is_Edit = false;
    private List<String> mPath1;
    /**
     * Passed to Pix as the request code and matched again in onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 1001;
    ArrayList<String> returnValue = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)   {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so the layout and strings resolve in the saved
        // language.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        this.Lang = LocaleHelper.getLanguage(this);
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        this.Token = sharedPreferences.getString("token", "");

        // ViewPump is set up before setContentView so the layout inflates with the Cairo-Regular
        // default font; attachBaseContext does the wrapping.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_add_edit_ads);

        TextView title = findViewById(R.id.title);

        AppCompatButton add = findViewById(R.id.AddBTN);
        add.setText(getResources().getString(R.string.add_ads));
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        // Any exception while reading the extras or starting the detail load is swallowed, and the
        // screen stays in create mode. With Is_Edit true but no ID, the request path becomes
        // "ads/Details/null".
        try {
            ID = intent.getStringExtra("ID");
            Is_Edit = intent.getBooleanExtra("Is_Edit", false);
            if (Is_Edit) {
                dialog.show();
                add.setText(getResources().getString(R.string.edit));
                // This runs before title_ar, detials_ar and img are looked up below. It still
                // works because Retrofit delivers the callback later on the main thread, after
                // onCreate has assigned those fields.
                DetailsAds(ID);
                title.setText(getResources().getString(R.string.edit_ads));
            }
        } catch (Exception ignored) {
        }
        title_ar = findViewById(R.id.title_ar);

        detials_ar = findViewById(R.id.detials_ar);

        img = findViewById(R.id.img);

        add_photo = findViewById(R.id.add_photo);

        add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    dialog.show();
                    String photo = "";
                    // With no picture picked, BitMapToString gets null, its compress call throws
                    // inside the outer try, and it returns "". The photo field is then sent as an
                    // empty value.
                    if (!BitMapToString(list_photos).equals("")) {
                        photo = BitMapToString(list_photos);
                    }
                    if (Is_Edit) {
                        Update_ads(ID, "" + title_ar.getText().toString(), "" + detials_ar.getText().toString(), "" + photo);
                    } else {
                        Create_ads(title_ar.getText().toString(), "" + detials_ar.getText().toString(), "" + photo);
                    }

                }
            }
        });
    }

    /**
     * Checks the title first, then the details. Only the first field that is empty after trimming
     * gets the error and focus; a title of "   " counts as empty. The values are sent untrimmed.
     */
    public boolean validation() {
        if (title_ar.getText().toString().trim().equals("") ) {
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
     * Sends a form-encoded POST to "ads/create"; the two blank arguments are always sent as empty
     * values.
     */
    public void Create_ads(String title, String details, String photo) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusModel> call = apiInterface.ads_create(Token,
                "application/x-www-form-urlencoded",
                Lang,"ads/create",
                "" + title,"",
                "" + details,"",
                "" + photo);
        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    StatusModel statusModel = response.body();
                    if (!statusModel.getMessage().equals("")) {
                        Toast.makeText(ActivityAddEditAds.this, statusModel.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // AdsActivity is told through its static ResumeAds before this screen closes.
                    AdsActivity.ResumeAds();
                    finish();
                } else {
                    dialog.dismiss();
                    int code = response.code();
                    try {
                        // A 400 reply reads its text from "Result", any other error from
                        // "Message". A parse failure is ignored, leaving only the dismissed
                        // spinner.
                        if (code == 400) {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditAds.this, jObjError.getString("Result"), Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditAds.this, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(ActivityAddEditAds.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Same flow and error handling as Create_ads, but it also sends the ad's ID to "ads/update".
     */
    public void Update_ads(String ID,String title, String details, String photo) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusModel> call = apiInterface.ads_update(Token,
                "application/x-www-form-urlencoded",
                Lang,"ads/update",
                "" + ID,"" + title,"",
                "" + details,"",
                "" + photo);
        call.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    StatusModel statusModel = response.body();
                    if (!statusModel.getMessage().equals("")) {
                        Toast.makeText(ActivityAddEditAds.this, statusModel.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    AdsActivity.ResumeAds();
                    finish();
                } else {
                    dialog.dismiss();
                    int code = response.code();
                    try {
                        if (code == 400) {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditAds.this, jObjError.getString("Result"), Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(ActivityAddEditAds.this, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(ActivityAddEditAds.this, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void DetailsAds(String ID) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The detail path is built by appending the ID, so the ID must be path-safe.
        Call<ADsDetailsModel> call = apiInterface.DetailsAds(Token, Lang, "ads/Details/" + ID);
        call.enqueue(new Callback<ADsDetailsModel>() {
            @Override
            public void onResponse(Call<ADsDetailsModel> call, Response<ADsDetailsModel> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    ADsDetailsModel.ResultModel ad = response.body().getResult();
                    title_ar.setText("" + ad.getTitle());
                    detials_ar.setText("" + ad.getBody());
                    try {
                        // Shows a placeholder while the picture loads; an exception while setting
                        // up the load hides the image view instead.
                        Picasso.get().load(ad.getPicture()).placeholder(getResources().getDrawable(R.drawable.user_placholder)).into(img);
                    } catch (Exception e) {
                        img.setVisibility(View.GONE);
                    }
                } else {
                    // On an error reply or a network failure the spinner closes and the form stays
                    // empty, with no message shown.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ADsDetailsModel> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Opens the picker for one image, front camera first, videos excluded, portrait only; the
     * result comes back through onActivityResult with PICK_IMAGE_REQUEST.
     */
    private void pickImage(){
        Options options = Options.init()
                .setRequestCode(PICK_IMAGE_REQUEST)
                .setCount(1)
                .setFrontfacing(true)
                .setExcludeVideos(true)
                .setPreSelectedUrls(returnValue)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setPath("/pix/images");
        Pix.start(ActivityAddEditAds.this, options);
    }
    /**
     * Compresses to JPEG at quality 70 and Base64-encodes it after a System.gc() hint. If encoding
     * runs out of memory, it compresses again at quality 40 and encodes that. Any exception in the
     * outer block, such as a null bitmap, yields "".
     */
    public String BitMapToString(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] b = baos.toByteArray();
            String temp = null;
            try {
                System.gc();
                temp = Base64.encodeToString(b, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                b = baos.toByteArray();
                temp = Base64.encodeToString(b, Base64.DEFAULT);
                Log.e("EWN", "Out of memory error catched");
            }
            return temp;
        } catch (Exception e) {
            return "";
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so any earlier picture stays in place.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == PICK_IMAGE_REQUEST) {
                    ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                    if (returnValue != null) {
                        for (int i = 0; i < returnValue.size(); i++) {
                            String path = returnValue.get(i);
                            // Paths already held in returnValue are skipped. If several paths come
                            // back, each is loaded in turn and the last one ends up in list_photos
                            // and the image view.
                            if (!this.returnValue.contains(path)) {
                                Uri imageUri = Uri.fromFile(new File(path));
                                getImage(imageUri, path);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the full-size image and then scales it. An IOException leaves the previous picture
     * and image view unchanged.
     */
    private void getImage(Uri data, String imgPath) {
        if (data != null) {
            try {
                list_photos = MediaStore.Images.Media.getBitmap(getContentResolver(), data);
                list_photos = getResizedBitmap(list_photos, 720);
                img.setImageBitmap(list_photos);
                img.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the same bitmap when both sides already fit within maxSize. Otherwise it scales the
     * longer side to maxSize and keeps the aspect ratio. For 1440x1080, ratio 1.333 gives 720x540.
     * For 1080x1920, ratio 0.5625 gives a height of 720 and a width of (int)405.0 = 405. A square
     * 1000x1000 has ratio 1 and takes the else branch, giving 720x720.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bm;
        }
        Bitmap scaledBitmap = null;
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        scaledBitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        return scaledBitmap;
    }
}
