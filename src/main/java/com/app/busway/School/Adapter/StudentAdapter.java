/*
 * Lists students with their name, group, address and photo, and gives each row three actions: open
 * the details screen, edit in a bottom sheet, and delete after a confirmation. Deletion goes
 * through the REST client with the user's token and language. On success it removes the matching
 * entry from the list passed in and refreshes every row. Each holder reads the saved token and
 * builds its own progress dialog when it is created, and the delete callbacks dismiss that dialog
 * however the call ends.
 */
package com.app.busway.School.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.Model.StudentModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Student.DetailsStudentActivity;
import com.app.busway.School.Student.FragmentAddStudent;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This field is static, so it holds the last edit sheet opened from any instance of this
     * adapter until another edit replaces it.
     */
    public static FragmentAddStudent sheetAdapter;
    Context context;
    /**
     * The language code is sent with each delete request, as given to the constructor.
     */
    String Lang;
    private List<StudentModel.DataModel> list;

    public StudentAdapter(Context context, List<StudentModel.DataModel> list, String lang) {
        this.context = context;
        this.list = list;
        this.Lang = lang;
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
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolders, int position) {

        final Holder itemHolder = (Holder) viewHolders;
        final Typeface fontplace = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        final StudentModel.DataModel dataModel = list.get(position);

        itemHolder.name.setText("" + dataModel.getFullName());
        // An empty group name is shown as the not-specified text instead.
        if (dataModel.getGroupName().equals("")) {
            itemHolder.group.setText("" + context.getString(R.string.not_specified));

        } else {
            itemHolder.group.setText("" + dataModel.getGroupName());

        }
        itemHolder.address.setText("" + dataModel.getAddress());
        // If Picasso throws while setting up the load, the photo is hidden; a recycled row shows it
        // again.
        itemHolder.photo.setVisibility(View.VISIBLE);
        try {
            Picasso.get().load(dataModel.getPicture())
                    .placeholder(context.getResources().getDrawable(R.drawable.user_placholder))
                    .into(itemHolder.photo);
        } catch (Exception e) {
            itemHolder.photo.setVisibility(View.GONE);
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsStudentActivity.class);
                // Only the student's ID goes to the details screen.
                intent.putExtra("ID", dataModel.getID());
                context.startActivity(intent);
            }
        });
        itemHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is made for each tap, with the ID passed as a string and Is_Edit set
                // to true.
                sheetAdapter = new FragmentAddStudent();
                Bundle bundle = new Bundle();
                bundle.putString("ID", "" + dataModel.getID());
                bundle.putBoolean("Is_Edit", true);
                sheetAdapter.setArguments(bundle);
                // Casting the context to FragmentActivity means this adapter must be built with an
                // activity of that kind, not with an application context.
                sheetAdapter.show(((FragmentActivity) context).getSupportFragmentManager(), "DemoBottomSheetFragment");

            }
        });
        itemHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the user picks yes; picking no only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete))
                        .setMessage(context.getString(R.string.delete_confirm))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // The progress dialog is shown before the request and
                                    // dismissed in both the response and failure callbacks. Any
                                    // exception here is caught and ignored, so the tap then does
                                    // nothing further.
                                    itemHolder.dialog.show();
                                    itemHolder.RemoveUser(dataModel.getID() + "", position);
                                } catch (Exception e) {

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

    public class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView group;
        TextView address;
        LinearLayout edit;
        LinearLayout delete;


        CircleImageView photo;
        String Token;
        ProgressDialog dialog;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            group = view.findViewById(R.id.group);
            address = view.findViewById(R.id.address);
            // The token is read once per holder from the user preferences, defaulting to an empty
            // string, and is sent with each delete this holder makes.
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            Token = prefs.getString("token", "");
            photo = view.findViewById(R.id.img);
            edit = view.findViewById(R.id.edit);
            delete = view.findViewById(R.id.delete);
            // Each holder gets one spinner dialog, shown while a delete is in flight, which cannot
            // be cancelled by touching outside it.
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Sends the delete request and, on an HTTP success, removes that student's row and
         * refreshes the whole list.
         */
        public void RemoveUser(String id, int pos) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

            // The server path is built from the ID, so ID 42 goes to users/v2/Delete/42.
            Call<StatusModel> call = apiInterface.RemoveUser(Lang, Token, "users/v2/Delete/" + id);
            call.enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    // On a non-success response the row stays and the server's message is shown.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        // An empty message shows no toast; any other text is shown as it is.
                        if (!response.body().getMessage().equals("")) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The row is found by its ID, as an earlier delete may have moved it since.
                        for (int k = 0; k < list.size(); k++) {
                            if (id.equals(list.get(k).getID())) {
                                list.remove(k);
                                break;
                            }
                        }
                        // Every row is refreshed, so each one is bound again at its new position
                        // and its delete listener captures that position.
                        notifyDataSetChanged();
                    } else {
                        try {
                            // The error body is read as JSON and its Message field is shown. If
                            // the body cannot be read or is not JSON, only a stack trace is
                            // printed and the user sees nothing beyond the dialog closing.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    // A network failure shows the generic internet-error text. Any exception while
                    // dismissing the dialog or showing the toast is ignored.
                    try {
                        dialog.dismiss();

                        Toast.makeText(context, context.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }
}
