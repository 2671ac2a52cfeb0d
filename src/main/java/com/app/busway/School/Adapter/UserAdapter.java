/*
 * Binds a list of user records into cards that show name, address, trip type and any absence days,
 * each with edit and delete actions. Edit opens a FragmentEditUser bottom sheet filled from a
 * Bundle of the record's fields. Delete asks for confirmation, then Holder.RemoveUser sends the
 * delete request through Retrofit. On success it drops the matching entry from the list this
 * adapter shares with its caller and rebinds every row. Each Holder reads the saved token once and
 * owns its own progress spinner.
 */
package com.app.busway.School.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Groups.FragmentEditUser;
import com.app.busway.School.Groups.StudentUserFragment;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.Model.UsersModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "UserAdapter";
    /**
     * Held by reference, not copied, so RemoveUser's removals also shrink the caller's list.
     */
    private List<UsersModel.ResultModel.DataModel> list;
    Context context;

   /**
    * IDGroup is sent only with the delete request; the edit sheet takes its group from
    * StudentUserFragment.ID instead. Lang is passed to every request.
    */
   String IDGroup,Lang;

    public UserAdapter(Context context,
                       List<UsersModel.ResultModel.DataModel> list, String Lang, String IDGroup
    ) {
        this.context = context;
        this.list = list;
        this.Lang=Lang;
        this.IDGroup=IDGroup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_student, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int fatherPosition) {
        final Holder itemHolder = (Holder) viewHolder;
        Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        final UsersModel.ResultModel.DataModel dataModel = list.get(fatherPosition);
        // The "" + prefix turns a null value into the text "null" rather than throwing.
        itemHolder.name.setText("" + dataModel.getFullName());
        // Group and photo stay hidden on every card, so a recycled row never shows stale values
        // there.
        itemHolder.group.setVisibility(View.GONE);
        itemHolder.address.setText("" + dataModel.getAddress());
        Log.i(TAG,dataModel.getArrayDaysOfAbsence().toString());
        // llAbsence shows only for a member with absence days; a recycled row hides it again.
        // getArrayDaysOfAbsence must not return null, or the log line above and this check throw.
        if (!dataModel.getArrayDaysOfAbsence().isEmpty()){
            itemHolder.llAbsence.setVisibility(View.VISIBLE);
            String coma= "";
            // Joins every day with a trailing comma; for days ["A", "B"] the text becomes "A,B,".
            for (int i = 0; i < dataModel.getArrayDaysOfAbsence().size(); i++) {
                coma=coma+ dataModel.getArrayDaysOfAbsence().get(i) + ",";
            }
            itemHolder.tvAbsence.setText(coma);
        } else itemHolder.llAbsence.setVisibility(View.GONE);
        itemHolder.photo.setVisibility(View.GONE);

        // The trip-type row is always visible.
        itemHolder.type_tripL.setVisibility(View.VISIBLE);
        itemHolder.type_trip.setText("" + dataModel.getTripsType());
        // Listeners are set again on each bind, so a recycled holder acts on the record it
        // currently shows.
        itemHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentEditUser editUserFragment = new FragmentEditUser();
                Bundle bundle = new Bundle();
                bundle.putString("ID_Group", "" + StudentUserFragment.ID);
                bundle.putString("ID", "" + dataModel.getID());
                bundle.putString("FullName", "" + dataModel.getFullName());
                bundle.putString("TripsType", "" + dataModel.getTripsType());
                bundle.putString("DisplayOrder", "" + dataModel.getDisplayOrder());
                bundle.putInt("TripsTypeId", dataModel.getTripsTypeId());
                bundle.putString("UserGroupID", "" + dataModel.getUserGroupID());
                bundle.putStringArrayList("getArrayDaysOfAbsence", dataModel.getArrayDaysOfAbsence());
                editUserFragment.setArguments(bundle);
                // The cast needs the adapter's context to be a FragmentActivity, or a click throws
                // ClassCastException.
                editUserFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "DemoBottomSheetFragment");
            }
        });

        itemHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button starts a delete; the null negative listener just closes
                // the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete))
                        .setMessage(context.getString(R.string.delete_confirm))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Every callback path of RemoveUser dismisses this spinner.
                                    itemHolder.dialog.show();
                                    // fatherPosition is the position at bind time; the callback
                                    // removes the row by its ID, as rows may move meanwhile.
                                    itemHolder.RemoveUser((""+dataModel.getID()), fatherPosition,IDGroup);
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.no), null)
                        .show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so it drops by one after a successful delete and the
        // following refresh.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Holds one card's views plus the token and spinner used by its delete request.
     */
    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout edit, delete,type_tripL,llAbsence;
        TextView name, group, address, type_trip,tvAbsence;
        String Token;
        ProgressDialog dialog;
        CircleImageView photo;
        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            group = itemView.findViewById(R.id.group);
            address = itemView.findViewById(R.id.address);
            tvAbsence = itemView.findViewById(R.id.tv_absence);
            type_trip = itemView.findViewById(R.id.type_trip);
            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // Read once when the holder is created; an empty string is sent if no token is saved.
            Token = sharedPreferences.getString("token", "");

            photo = itemView.findViewById(R.id.img);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            type_tripL = itemView.findViewById(R.id.type_tripL);
            llAbsence = itemView.findViewById(R.id.ll_absence);
            // Each holder builds its own spinner on the adapter's context.
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
        }


        /**
         * Deletes user ID from group IDGroup on the server, then removes that user's row from the
         * shared list. The IDs are joined straight into the query string, so they must already be
         * URL-safe.
         */
        public void RemoveUser(final String ID, int position,String IDGroup) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<StatusModel> call = apiInterface.RemoveUser(Lang,Token,
                    "groups/v2/DeleteUser?_UserID=" + ID + "&_GroupID=" + IDGroup);
            call.enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    // A 2xx reply is expected to carry a body whose message is non-null; an empty
                    // message shows no toast.
                    if (response.isSuccessful()) {
                        dialog.dismiss();
                        if (!response.body().getMessage().equals("")){
                            Toast.makeText(context,response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Linear search by ID that removes only the first match; if none matches,
                        // the list is unchanged but still refreshed.
                        for (int k = 0; k < list.size(); k++) {
                            if (ID.equals(list.get(k).getID())) {
                                list.remove(k);
                                break;
                            }
                        }
                        // A full refresh rebinds every row, so their stored positions match the
                        // shortened list again.
                        notifyDataSetChanged();
                    } else {
                        // A non-2xx reply closes the spinner; the row stays and the server's
                        // message shows.
                        dialog.dismiss();
                        try {
                            // The error body is read as JSON with a "Message" key; a read or parse
                            // failure only logs the stack trace.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    // Network failures land here; the try keeps an exception from dismiss or the
                    // toast from escaping the callback.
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
