/*
 * Shows user records from StudentModel data as cards with name, group, address and a photo loaded
 * by Picasso. Tapping a card opens the details screen. Edit shows FragmentAddParent through the
 * activity's fragment manager, with the ID and an Is_Edit flag. Delete asks for confirmation, then
 * calls RemoveUser with users/v2/Delete/ plus the ID. A successful delete removes the matching
 * entry from the list passed in and redraws. Each holder keeps its own token and progress dialog.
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

import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.Model.StudentModel;
import com.app.busway.School.Parent.DetailsParentActivity;
import com.app.busway.School.Parent.FragmentAddParent;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Shared with the caller by reference. RemoveUser removes entries from it in place.
     */
    private List<StudentModel.DataModel> list;
    Context context;
    String Lang;
    /**
     * Static, so the last sheet opened from any ParentAdapter stays reachable outside this class
     * after the click. Each edit tap replaces it.
     */
    public static FragmentAddParent sheetAdapterParent;

    public ParentAdapter(Context context, List<StudentModel.DataModel> list,String Lang) {
        this.context = context;
        this.list = list;
        this.Lang =Lang;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_student, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder itemHolder = (Holder) holder;
        Typeface.createFromAsset(context.getAssets(),"fonts/Cairo-Bold.ttf");
        final StudentModel.DataModel dataModel=list.get(position);

        // The "" concatenation turns a null name into the text null instead of throwing.
        itemHolder.name.setText(""+dataModel.getFullName());

        // Throws if getGroupName() is null. A recycled holder whose group was once hidden shows it
        // again.
        itemHolder.group.setVisibility(View.VISIBLE);
        if (dataModel.getGroupName().equals("")){
            itemHolder.group.setVisibility(View.GONE);
        }else {
            itemHolder.group.setText(""+dataModel.getGroupName());
        }

        // As with the name, a null address shows as the text null.
        itemHolder.address.setText(""+dataModel.getAddress());

        // If Picasso throws while starting the load, the photo view is hidden; a reused row shows
        // it again.
        itemHolder.photo.setVisibility(View.VISIBLE);
        try {
            // Picasso shows the placeholder until the picture arrives. Calling into() on a
            // recycled view replaces any earlier request for that view, so an old image does not
            // land in a reused row.
            Picasso.get().load(dataModel.getPicture())
                    .placeholder(context.getResources().getDrawable(R.drawable.user_placholder)).into(itemHolder.photo);
        } catch (Exception e) {
            itemHolder.photo.setVisibility(View.GONE);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, DetailsParentActivity.class);
                // The ID is put as returned by getID, while the edit path converts it to a String.
                // The extra's type therefore follows getID's return type.
                intent.putExtra("ID",dataModel.getID());
                context.startActivity(intent);
            }
        });

        itemHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built on each tap and stored in the static field.
                sheetAdapterParent = new FragmentAddParent();
                Bundle args = new Bundle();
                args.putString("ID",""+dataModel.getID());
                args.putBoolean("Is_Edit",true);
                sheetAdapterParent.setArguments(args);
                // The cast requires the adapter's context to be a FragmentActivity. Any other
                // Context throws ClassCastException here.
                sheetAdapterParent.show(((FragmentActivity) context).getSupportFragmentManager(), "DemoBottomSheetFragment");

            }
        });

        itemHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts only from the positive button. The negative button's null
                // listener just closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete))
                        .setMessage(context.getString(R.string.delete_confirm))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // The spinner is shown before the request is queued, and both
                                    // callbacks dismiss it.
                                    itemHolder.dialog.show();
                                    // The position is captured at bind time; the response
                                    // removes the row by its ID, as rows may move meanwhile.
                                    itemHolder.RemoveUser(""+dataModel.getID(),position);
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
     * reused across binds.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView name,group,address;
        String Token;
        CircleImageView photo;
        LinearLayout edit,delete;
        ProgressDialog dialog;
        public Holder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            group=itemView.findViewById(R.id.group);
            address=itemView.findViewById(R.id.address);
            // Read once per holder, with "" if no token is saved. Holders that already exist do
            // not see a token saved later.
            Token=context.getSharedPreferences("user",Context.MODE_PRIVATE).getString("token","");
            photo=itemView.findViewById(R.id.img);
            edit=itemView.findViewById(R.id.edit);
            delete=itemView.findViewById(R.id.delete);

            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            // Tapping outside does not close the spinner, so it stays until a callback dismisses
            // it.
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Deletes user ID on the server and removes that user's row after a successful
         * response.
         */
        public void RemoveUser(String ID,final int position) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The same path-taking RemoveUser call: ID 15 gives users/v2/Delete/15.
            Call<StatusModel> call = apiInterface.RemoveUser(Lang,Token, "users/v2/Delete/"+ID );
            call.enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

                    // On a non-success response the row stays and the server's message is shown.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        // A toast appears only when the server message is non-empty.
                        if (!response.body().getMessage().equals("")){
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();}
                        // The row is found by its ID, as an earlier delete may have moved it since.
                        for (int k = 0; k < list.size(); k++) {
                            if (ID.equals(list.get(k).getID())) {
                                list.remove(k);
                                break;
                            }
                        }
                        // Redraws every row, which also refreshes the positions captured by other
                        // rows' listeners.
                        notifyDataSetChanged();

                    }else {
                        try {
                            // Expects a JSON error body with a Message field. On a parse or read
                            // failure only the stack trace is printed.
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
