/*
 * Binds a list of buses to RecyclerView rows that show the driver name, company, bus number and a
 * colour swatch, and lets the user edit or delete each bus. Tapping edit starts ActivityAddEditBus
 * with the bus's fields as string extras. Tapping delete asks for confirmation, shows the row
 * holder's progress dialog, and then calls Removebuses. Removebuses sends a delete request with
 * the adapter's language and the token that the holder read from the "user" preferences. On
 * success it removes the matching entry from the list the adapter shares with its caller and
 * refreshes every row.
 */
package com.app.busway.School.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Bus.ActivityAddEditBus;
import com.app.busway.School.Model.BusModel;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * This is the caller's list object held by reference, so a removal in Removebuses also changes
     * the list its owner sees.
     */
    private List<BusModel.DataModel> list;
    /**
     * Passed unchanged as the first argument of every delete request made from this adapter.
     */
    String Lang;

    public BusAdapter(Context context, List<BusModel.DataModel> list,String Lang) {
        this.context = context;
        this.list = list;
        this.Lang=Lang;
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so every row inflates card_bus.
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bus, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder h = (Holder) viewHolder;
        // The font is loaded from assets again on each bind, and only the driver name uses it.
        final Typeface shaban = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        final BusModel.DataModel dataModel = list.get(position);

        // An empty name and any exception while reading it both show the No_Driver text. A null
        // name makes equals throw, so it also lands in the catch.
        try {
            if (dataModel.getDriverName().equals("")) {
                h.DriverName.setText(""+context.getResources().getString(R.string.No_Driver));
            } else {
                h.DriverName.setText(dataModel.getDriverName());
            }
        }catch (Exception e){
            h.DriverName.setText(""+context.getResources().getString(R.string.No_Driver));
        }
        h.DriverName.setTypeface(shaban);
        // Prefixing "" turns whatever the getter returns into a String through concatenation.
        h.BusCompany.setText(""+dataModel.getBusCompany());
        h.BusNo.setText(""+dataModel.getBusNo());
        try {
            // The stored colour has no leading '#', so one is added before parsing; for example
            // "FF0000" becomes "#FF0000". parseColor throws on text it cannot parse, and the catch
            // lets the bind finish without changing the background.
            h.BusColor.setBackgroundColor(Color.parseColor("#"+dataModel.getBusColor()));
        } catch (Exception ignored) { }


        h.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every extra is a String except Is_Edit, which is the boolean true.
                Intent intent = new Intent(context, ActivityAddEditBus.class);
                intent.putExtra("ID", ""+dataModel.getID());
                intent.putExtra("Is_Edit", true);
                intent.putExtra("BusColor", ""+dataModel.getBusColor());
                intent.putExtra("BusCompany", ""+dataModel.getBusCompany());
                intent.putExtra("BusNo", ""+dataModel.getBusNo());
                intent.putExtra("DriverID", ""+dataModel.getDriverID());
                intent.putExtra("DriverName", ""+dataModel.getDriverName());
                intent.putExtra("PlateNumber", ""+dataModel.getPlateNumber());
                context.startActivity(intent);

            }
        });


        h.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has no listener, so "no" only dismisses the dialog and
                // nothing is sent.
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete))
                        .setMessage(context.getString(R.string.delete_confirm))
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue with delete operation
                                try {
                                    // The spinner is shown before the request and is dismissed in
                                    // either onResponse or onFailure.
                                    h.dialog.show();
                                    // The position captured at bind time is passed; the response
                                    // removes the row by its ID, as rows may shift meanwhile.
                                    h.Removebuses(dataModel.getID()+"",position);
                                } catch (Exception ignored) { }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.no), null)
                        .show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Each holder reads its own copy of the token and builds its own progress dialog when it is
     * created.
     */
    public class Holder extends RecyclerView.ViewHolder {


        TextView DriverName;
        TextView BusCompany;
        TextView BusNo;
        TextView BusColor;
        LinearLayout edit;
        LinearLayout delete;
        String Token;
        ProgressDialog dialog;

        public Holder(View itemView) {
            super(itemView);


            DriverName=itemView.findViewById(R.id.DriverName);
            BusCompany=itemView.findViewById(R.id.BusCompany);
            BusNo=itemView.findViewById(R.id.BusNo);
            BusColor=itemView.findViewById(R.id.BusColor);
            edit=itemView.findViewById(R.id.edit);
            delete=itemView.findViewById(R.id.delete);

            // The token is read once per holder; if no token is stored, an empty string is sent.
            Token = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            // Taps outside the spinner do not dismiss it while the request is running.
            dialog.setCanceledOnTouchOutside(false);

        }

        /**
         * Sends the delete request for bus id, then removes that bus's row from the shared list
         * when the call succeeds.
         */
        public void Removebuses(final String id,final int pos) {
            // The path is built from the id, so id "12" is sent as "buses/Delete/12". enqueue runs
            // the call asynchronously, and Retrofit delivers the callbacks on Android's main
            // thread, where the toasts and list changes happen.
            ApiClient.getClient().create(ApiInterface.class).RemoveUser(Lang,Token,"buses/Delete/"+id).enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    // On an unsuccessful HTTP status the row stays in the list and the server's
                    // message shows.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        // A successful response with an empty message shows no toast.
                        if (!response.body().getMessage().equals("")) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // A linear search removes only the first entry whose ID equals id. If no
                        // entry matches, the list stays the same but the adapter still refreshes.
                        for (int k = 0; k < list.size(); k++) {
                            if (id.equals(list.get(k).getID())) {
                                list.remove(k);
                                break;
                            }
                        }
                        // Refreshes the whole list, so every visible row is bound again with its
                        // new position.
                        notifyDataSetChanged();
                    } else {
                        try {
                            // The error body is read as JSON and its "Message" key is shown. If
                            // reading or parsing fails, only a stack trace is printed and the user
                            // sees no toast.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {

                    // A network error or other call failure shows the generic internet-error
                    // message; any exception while doing so is ignored.
                    try {
                        dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                    }catch (Exception e){}
                }
            });

        }
    }


}
