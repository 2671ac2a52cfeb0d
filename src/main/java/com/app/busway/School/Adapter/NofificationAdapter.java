/*
 * Lists notifications as cards showing title, send time and recipient, each with a delete button.
 * Delete asks for confirmation, shows the holder's progress spinner and calls RemoveNotification.
 * That method sends the delete with the saved token and language. On a successful response it
 * removes the matching entry from the list passed to the constructor and redraws. Rows here have
 * no tap or edit action.
 */
package com.app.busway.School.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.Model.NotifictionModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NofificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Shared with the caller by reference. A successful delete removes entries from this same
     * list.
     */
    private List<NotifictionModel.ResultModel.DataModel> list;
    Context context;
    /**
     * Language value sent as the first argument of the delete request.
     */
    String Lang;

    public NofificationAdapter(Context context, List<NotifictionModel.ResultModel.DataModel> list,String Lang) {
        this.context = context;
        this.list = list;
        this.Lang = Lang;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_notification, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder itemHolder = (Holder) holder;
        final Typeface Bold=Typeface.createFromAsset(context.getAssets(),"fonts/Cairo-Bold.ttf");
        final NotifictionModel.ResultModel.DataModel dataModel=list.get(position);

        // The "" concatenation makes a null title show as the text null instead of throwing.
        itemHolder.title.setText(""+dataModel.getTitle());
        itemHolder.title.setTypeface(Bold);

        // Every T in the server's date text becomes a space, so the date and time read apart.
        itemHolder.time_trip.setText(""+dataModel.getInsertDate().replace("T"," "));

        // The sender view is filled from getToUser.
        itemHolder.sender.setText(""+dataModel.getToUser());

        // The listener is set again on every bind and replaces the one from the holder's previous
        // item, so a tap always deletes the item now shown.
        itemHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete))
                        .setMessage(context.getString(R.string.delete_confirm))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // The spinner goes up before the request is queued, and both
                                    // callbacks take it down.
                                    itemHolder.dialog.show();
                                    itemHolder.RemoveNotification(""+dataModel.getID(),position);
                                }catch (Exception e){

                                }
                            }})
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
     * Holds the row's views plus the token and progress dialog. Both are built once per holder and
     * reused when the holder is recycled.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView title,sender,time_trip;
        LinearLayout delete;
        String Token;
        ProgressDialog dialog;
        public Holder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            sender=itemView.findViewById(R.id.sender);
            time_trip=itemView.findViewById(R.id.time_trip);

            delete= itemView.findViewById(R.id.delete);

            // Read once per holder, with "" if no token is saved. A token saved later is not
            // picked up by existing holders.
            Token=context.getSharedPreferences("user",Context.MODE_PRIVATE).getString("token","");

            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            // Tapping outside will not close the spinner, so it stays until a callback dismisses
            // it.
            dialog.setCanceledOnTouchOutside(false);

        }

        /**
         * Deletes notification ID on the server, then removes its row locally after a successful
         * response.
         */
        public void RemoveNotification(String ID,final int position) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Uses the same path-taking RemoveUser method as the other adapters: ID 7 gives
            // nofifications/Delete/7.
            Call<StatusModel> call = apiInterface.RemoveUser(Lang,Token, "nofifications/Delete/"+ID );
            call.enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

                    // A non-2xx response leaves the row in place and shows the server's message.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        // Only a non-empty server message is toasted.
                        if (!response.body().getMessage().equals("")){
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();}
                        // The row is found by its id, as an earlier delete may have moved it since.
                        for (int k = 0; k < list.size(); k++) {
                            // equals is called on each entry's ID here, so every entry checked
                            // must have a non-null ID.
                            if (list.get(k).getID().equals(ID)) {
                                list.remove(k);
                                break;
                            }
                        }
                        // Redraws every row, so positions captured by the other rows' listeners
                        // are refreshed too.
                        notifyDataSetChanged();

                    } else {
                        try {
                            // Expects a JSON error body with a Message field. A parse or read
                            // failure prints the stack trace and shows nothing.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    // Any exception from dismiss or the toast is swallowed.
                    try {
                        dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                    }catch (Exception e){

                    }
                }
            });
        }
    }
}
