/*
 * Shows absences as cards with the student's name, the from and to dates, the insert date and the
 * notes, and greys out finished entries. Each row has edit and delete buttons. Edit passes the
 * entry's fields to the absence form in edit mode. Delete asks for confirmation, shows the
 * holder's progress dialog and calls RemoveAbsence. The list is the same object the paging
 * activity appends to, so pages added there and removals made here act on one list.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Absence.AddEditAbsenceActivity;
import com.app.busway.School.Model.AbsenceModel;
import com.app.busway.School.Model.LoginModels.StatusModel;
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

public class AllAbsenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AbsenceModel.ResultModel.DataAbsenceModel> list;
    Context context;
    String Lang;

    /**
     * Keeps the caller's list, not a copy, so later changes to it by the caller appear here after
     * a notify.
     */
    public AllAbsenceAdapter(Context context, List<AbsenceModel.ResultModel.DataAbsenceModel> list,String Lang) {
        this.context = context;
        this.list = list;
        this.Lang = Lang;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_absence, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final Holder itemHolder = (Holder) holder;
        Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        // The entry is found through the holder's binding position rather than the position
        // argument.
        final AbsenceModel.ResultModel.DataAbsenceModel absence = list.get(itemHolder.getBindingAdapterPosition());
        // Both branches set a color because a recycled row keeps its last background: grey for
        // finished entries, white for the rest.
        if(absence.isFinished()){
            itemHolder.rv_back.setBackgroundColor(context.getResources().getColor(R.color.gray2));
        }else {
            itemHolder.rv_back.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Appending "" turns a null field into the text "null" instead of throwing.
        itemHolder.from.setText(absence.getFromDate()+"");
        itemHolder.to.setText(absence.getToDate()+"");
        itemHolder.name_student.setText(absence.getFullName()+"");
        itemHolder.InsertDate.setText(absence.getInsertDate()+"");
        itemHolder.Reason.setText(absence.getNotes()+"");

        itemHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AddEditAbsenceActivity.class);
                // UserID and Name go as text, while ID is passed in its own type.
                intent.putExtra("UserID", absence.getUserID()+"");
                intent.putExtra("Name",absence.getFullName()+"");
                intent.putExtra("ID", absence.getID());
                // The edit screen reads the dates as dd/MM/yyyy, the server's CustomFormat twins.
                intent.putExtra("FromDate",absence.getFromDateCustomFormat());
                intent.putExtra("ToDate",absence.getToDateCustomFormat());
                intent.putExtra("Notes",absence.getNotes());
                intent.putExtra("IsEdit",true);
                // The trip type and its id are passed as read, for the form to preselect.
                intent.putExtra("TripType",absence.getTripType());
                intent.putExtra("TripTypeId",absence.getTripTypeId());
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
                                try {
                                    itemHolder.dialog.show();
                                    // The position is read again at click time, so it reflects any
                                    // move since the bind.
                                    itemHolder.RemoveAbsence(absence.getID()+"",itemHolder.getBindingAdapterPosition());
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
     * Each holder reads the token from the "user" preferences once ("" if absent) and builds its
     * own progress dialog.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView name_student, from ,to ,Reason ,InsertDate ;
        RelativeLayout rv_back;
        LinearLayout edit,delete;
        ProgressDialog dialog;
        String Token;

        public Holder(View v) {
            super(v);
            from = v.findViewById(R.id.from);
            to = v.findViewById(R.id.to);
            name_student = v.findViewById(R.id.name_student);
            InsertDate = v.findViewById(R.id.InsertDate);
            Reason = v.findViewById(R.id.Reason);
            rv_back = v.findViewById(R.id.rv_back);
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            Token = sp.getString("token", "");

            edit = v.findViewById(R.id.edit);
            delete = v.findViewById(R.id.delete);
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Sends the remove request with the language and token, the id in the path, e.g. id 42
         * gives "Absence/Remove/42"; the result is handled on the main thread.
         */
        public void RemoveAbsence(String Id,int Pos) {

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<StatusModel> call = apiService.RemoveAbsence(Lang,Token, "Absence/Remove/"+Id);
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
                        // Removing from the shared list also removes the row from the activity's
                        // list, since both refer to the same object.
                        // The row is found by its id, as an earlier delete may have moved it since.
                        for (int k = 0; k < list.size(); k++) {
                            if (list.get(k).getID().equals(Id)) {
                                list.remove(k);
                                break;
                            }
                        }
                        // Redraws every row, so each row's captured absence and click handlers are
                        // rebuilt after the removal.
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
                        // stays in the list.
                        dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {}

                }
            });
        }
    }
}
