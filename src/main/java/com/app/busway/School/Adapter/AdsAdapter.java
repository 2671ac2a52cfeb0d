/*
 * Shows ads as cards with a title, an insert date and a picture, with edit and delete buttons on
 * each row. Edit opens the ad form for that ad's id. Delete asks for confirmation, shows the row
 * holder's progress dialog and calls RemoveAds; on success that removes the matching entry and
 * redraws the list. The adapter keeps the caller's list object, so the caller sees the removal
 * too.
 */
package com.app.busway.School.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Ads.ActivityAddEditAds;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.Model.NotifyModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * There is one view type, since getItemViewType defers to the base class.
 */
public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NotifyModel.ResultNotifyModel.DataNotifyModel> list;
    Context context;
    String Lang;

    public AdsAdapter(Context context, List<NotifyModel.ResultNotifyModel.DataNotifyModel> list, String Lang) {
        this.context = context;
        this.list = list;
        this.Lang = Lang;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final Holder itemHolder = (Holder) holder;
        // Loads the bold font from assets each time a row is bound.
        Typeface boldFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/Cairo-Bold.ttf");
        final NotifyModel.ResultNotifyModel.DataNotifyModel ad = list.get(position);
        itemHolder.title.setText(ad.getTitle());
        itemHolder.title.setTypeface(boldFont);
        // An insert date in the "dateTtime" form is shown as "date time".
        itemHolder.time_trip.setText(ad.getInsertDate().replace("T", " "));
        // An ad without a picture ("") loads nothing, which clears what a recycled row showed.
        Picasso.get().load(ad.getPicture().isEmpty() ? null : ad.getPicture()).into(itemHolder.img);

        itemHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityAddEditAds.class);
                // Passes the ad id as text, together with Is_Edit set to true.
                intent.putExtra("ID",ad.getID()+"");
                intent.putExtra("Is_Edit",true);
                context.startActivity(intent);
            }
        });

        itemHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete))
                        .setMessage(context.getString(R.string.delete_confirm))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Any exception while showing the dialog or starting the request
                                // is dropped, and the dialog may then stay open.
                                try {
                                    itemHolder.dialog.show();
                                    itemHolder.RemoveAds(ad.getID()+"",position);
                                } catch (Exception ignored) {
                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.no), null).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Each holder reads the token and builds its own progress dialog when its row view is created,
     * so it keeps the token that was stored at that moment.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView title, time_trip;
        ImageView img;
        LinearLayout edit,delete;

        String Token;
        ProgressDialog dialog;

        public Holder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            time_trip = v.findViewById(R.id.time_trip);
            img = v.findViewById(R.id.img);
            edit = v.findViewById(R.id.edit);
            delete = v.findViewById(R.id.delete);

            // A missing token is read as "" and sent as it is.
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            Token = sp.getString("token", "");
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Sends the delete for one ad; the result is handled on the main thread.
         */
        public void RemoveAds(String Id,int Pos) {

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // The ad id is put into the path, e.g. id 15 gives "ads/Delete/15".
            Call<StatusModel> call = apiService.RemoveUser(Lang,Token, "ads/Delete/"+Id);
            call.enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(@Nullable Call<StatusModel> call, @NonNull Response<StatusModel> response) {
                    // On a non-success response the row stays and the server's message shows.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        // A blank success message shows no toast.
                        if (!response.body().getMessage().equals("")) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The row is found by its id, as an earlier delete may have moved it since.
                        for (int k = 0; k < list.size(); k++) {
                            if (list.get(k).getID().equals(Id)) {
                                list.remove(k);
                                break;
                            }
                        }
                        // Redraws every row, so the positions captured by the click handlers of
                        // earlier binds are refreshed after the removal.
                        notifyDataSetChanged();

                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@Nullable Call<StatusModel> call, @NonNull Throwable t) {
                    try {
                        // On failure the dialog closes, the network error toast shows and the row
                        // stays.
                        dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {}

                }
            });
        }

    }
}
