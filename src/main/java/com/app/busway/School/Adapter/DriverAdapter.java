/*
 * Binds a list of drivers to card_student rows that show each driver's name, address and photo,
 * with the group line hidden. Tapping a row opens DetailsDriverActivity for that driver's ID.
 * Tapping edit shows a FragmentAddEditDriver bottom sheet with the ID and an edit flag, and keeps
 * that sheet in a static field. Tapping delete asks for confirmation, shows the holder's spinner,
 * and calls RemoveUser. RemoveUser sends the language, the token and a users/v2 delete path, and
 * on success removes the matching driver from the list the adapter shares with its caller.
 */
package com.app.busway.School.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Driver.DetailsDriverActivity;
import com.app.busway.School.Driver.FragmentAddEditDriver;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.Model.StudentModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The caller's list held by reference; RemoveUser removes entries from it directly, so the
     * owner sees each deletion.
     */
    private List<StudentModel.DataModel> list;
    /**
     * Static, so it is shared by every DriverAdapter instance. It always holds the most recently
     * opened edit sheet and is replaced on each edit tap.
     */
    public static FragmentAddEditDriver sheetAdapter;
    /**
     * Sent as the first argument of each delete request.
     */
    String Lang;

    public DriverAdapter(Context context, List<StudentModel.DataModel> list,String Lang) {
        this.context = context;
        this.list = list;
        this.Lang=Lang;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_student, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder h = (Holder) viewHolder;
        final Typeface shaban = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        // Reads the item at the holder's binding adapter position rather than at the position
        // parameter.
        final StudentModel.DataModel dataModel = list.get(h.getBindingAdapterPosition());

        h.name.setText(""+dataModel.getFullName());
        // The group line is hidden for every row.
        h.group.setVisibility(View.GONE);
        // Prefixing "" turns the getter's value into a String through concatenation.
        h.address.setText(""+dataModel.getAddress());

        // A failure while loading the photo hides it; a recycled view shows it again.
        h.photo.setVisibility(View.VISIBLE);
        try{
            Picasso.get().load(dataModel.getPicture()).placeholder(context.getResources().getDrawable(R.drawable.user_placholder)).into(h.photo);
        }catch (Exception e){h.photo.setVisibility(View.GONE);}



        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(context, DetailsDriverActivity.class);
                // The ID is passed as getID returns it, without the string conversion used for the
                // edit bundle.
                intent.putExtra("ID", dataModel.getID());
                context.startActivity(intent);

            }
        });

        h.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sheetAdapter = new FragmentAddEditDriver();
                Bundle bundle = new Bundle();
                bundle.putString("ID", ""+dataModel.getID());
                bundle.putBoolean("Is_Edit", true);
                sheetAdapter.setArguments(bundle);
                // Casts the context to FragmentActivity to reach its fragment manager, so a tap
                // throws ClassCastException if the adapter was given any other kind of Context.
                sheetAdapter.show(((FragmentActivity)context).getSupportFragmentManager(), "DemoBottomSheetFragment");

            }
        });

        h.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has no listener, so "no" only closes the dialog.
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
                                    // The spinner stays up until onResponse or onFailure dismisses
                                    // it.
                                    h.dialog.show();
                                    // The position is read when Yes is pressed, not when the row
                                    // was bound; the response removes the row by its ID.
                                    h.RemoveUser(dataModel.getID()+"",h.getBindingAdapterPosition());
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
     * Each holder reads the token and builds its own progress dialog when it is created, not on
     * each bind.
     */
    public class Holder extends RecyclerView.ViewHolder {


        TextView name;
        TextView group;
        TextView address;
        LinearLayout edit;
        LinearLayout delete;
        ProgressDialog dialog;
        String Token;
        CircleImageView photo;

        public Holder(View itemView) {
            super(itemView);


            name=itemView.findViewById(R.id.name);
            group=itemView.findViewById(R.id.group);
            address=itemView.findViewById(R.id.address);
            // The token is read once per holder, with an empty string if none is stored.
            Token = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
            photo=itemView.findViewById(R.id.img);
            edit=itemView.findViewById(R.id.edit);
            delete=itemView.findViewById(R.id.delete);

            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            // Taps outside the spinner cannot dismiss it while a delete is in progress.
            dialog.setCanceledOnTouchOutside(false);



        }



        /**
         * Deletes a driver through the users/v2 endpoint. A successful response removes that
         * driver's row from the shared list.
         */
        public void RemoveUser(final String id,final int pos) {
            // For example, id "7" requests "users/v2/Delete/7". enqueue is asynchronous, and the
            // callbacks run on Android's main thread, where the list is changed.
            ApiClient.getClient().create(ApiInterface.class).RemoveUser(Lang,Token,"users/v2/Delete/"+id).enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    // On an unsuccessful status the list does not change and the server's message
                    // shows.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        // An empty message on success shows no toast.
                        if (!response.body().getMessage().equals("")) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // The row is found by its ID, as rows may have moved since the tap.
                        for (int k = 0; k < list.size(); k++) {
                            if (id.equals(list.get(k).getID())) {
                                list.remove(k);
                                break;
                            }
                        }
                        // Refreshes every row, so positions bound after the removal are up to
                        // date.
                        notifyDataSetChanged();
                    } else {
                        try {
                            // The server's error JSON is expected to carry a "Message" key. If
                            // reading or parsing fails, only a stack trace is printed and no toast
                            // is shown.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {

                    // A transport failure shows the generic internet-error message; any exception
                    // while dismissing or showing it is ignored.
                    try {
                        dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                    }catch (Exception e){}
                }
            });

        }
    }


}
