/*
 * Binds a list of group records to card rows in a RecyclerView. Each row has three actions: a tap
 * opens the group's details screen, the edit button opens the add/edit screen, and the delete
 * button asks for confirmation before calling the server. The adapter keeps the list reference
 * passed to its constructor and changes it in place when a delete succeeds, so the caller's list
 * loses the entry too. Each Holder reads the saved auth token and builds its own progress dialog
 * when it is created. Its RemoveGroups sends the delete and dismisses that dialog when the call
 * ends.
 */
package com.app.busway.School.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Groups.ActivityAddEditGroups;
import com.app.busway.School.Groups.DetailsGroupsActivity;
import com.app.busway.School.Model.GroupModel;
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

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Kept by reference, not copied. RemoveGroups removes entries from it and getItemCount reads
     * its size, so it must not be null.
     */
    private List<GroupModel.DataModel> list;
    Context context;
    /**
     * Language value sent as the first argument of the delete request made from a row.
     */
    String Lang;

    public GroupAdapter(Context context, List<GroupModel.DataModel> list,String Lang) {
        this.context = context;
        this.list = list;
        this.Lang = Lang;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout's root params are applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_group, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder itemHolder = (Holder) holder;
        // Loaded from the app's assets on every bind. Only the group name uses it.
        final Typeface Bold=Typeface.createFromAsset(context.getAssets(),"fonts/Cairo-Bold.ttf");
        final GroupModel.DataModel dataModel=list.get(position);

        itemHolder.Name.setText(dataModel.getName());
        itemHolder.Name.setTypeface(Bold);

        // Concatenating with "" yields a String, so the CharSequence overload of setText is used.
        // If the count is an int, passing it bare would make setText look it up as a string
        // resource ID.
        itemHolder.TotalUsers.setText(""+dataModel.getTotalUsers());
        // Every T in the server's date text becomes a space, so a value with T between the date
        // and the time shows with a space instead.
        itemHolder.InsertDate.setText(""+dataModel.getInsertDate().replace("T"," "));

        // Both branches set visibility because holders are recycled. Without this, a row hidden
        // for a group with no driver would stay hidden when reused for one that has a driver. Null
        // and the empty string both count as no driver.
        if (dataModel.getDriverName()==null||dataModel.getDriverName().equals("")){
            itemHolder.DriverNameL.setVisibility(View.GONE);
        }else {
            itemHolder.DriverNameL.setVisibility(View.VISIBLE);
            itemHolder.DriverName.setText(""+dataModel.getDriverName());
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is sent as a String extra, so the details screen has to read it as a
                // String.
                Intent intent=new Intent(context, DetailsGroupsActivity.class);
                intent.putExtra("ID",""+dataModel.getID());
                context.startActivity(intent);
            }
        });

        itemHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ActivityAddEditGroups.class);
                // Same String ID extra as the details screen, plus an Is_Edit flag set to true for
                // the add/edit screen to read.
                intent.putExtra("ID",""+dataModel.getID());
                intent.putExtra("Is_Edit",true);
                context.startActivity(intent);
            }
        });

        itemHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete starts only from the positive button. The negative button has a null
                // listener, so it just closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete))
                        .setMessage(context.getString(R.string.delete_confirm))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // The spinner is shown before the request is queued. Both
                                    // onResponse and onFailure dismiss it.
                                    itemHolder.dialog.show();
                                    // The position is captured at bind time; the response
                                    // removes the row by its ID, as rows may move meanwhile.
                                    itemHolder.RemoveGroups(""+dataModel.getID(),position);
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
     * Holds the row's views plus per-holder state for deleting. The token and progress dialog are
     * created once per holder, not on each bind, so a recycled holder reuses them for whichever
     * group it shows next.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView Name,TotalUsers,InsertDate,DriverName;
        String Token;
        ProgressDialog dialog;
        LinearLayout edit,delete,DriverNameL;

        public Holder(View itemView) {
            super(itemView);

            Name=itemView.findViewById(R.id.Name);
            TotalUsers=itemView.findViewById(R.id.TotalUsers);
            InsertDate=itemView.findViewById(R.id.InsertDate);
            DriverName=itemView.findViewById(R.id.DriverName);

            edit=itemView.findViewById(R.id.edit);
            delete=itemView.findViewById(R.id.delete);
            DriverNameL=itemView.findViewById(R.id.DriverNameL);

            // The token is read once when the holder is created, with "" if none is saved. Holders
            // that already exist do not see a token saved later.
            Token=context.getSharedPreferences("user",Context.MODE_PRIVATE).getString("token","");
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            // Tapping outside does not close the spinner, so it stays up until a callback
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Sends a delete for group ID and drops that group's row only after a successful
         * response.
         */
        public void RemoveGroups(String ID,final int position) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The interface method RemoveUser takes a path, so groups reuse it with their own
            // path: ID 42 gives groups/v2/Delete/42.
            Call<StatusModel> call = apiInterface.RemoveUser(Lang,Token, "groups/v2/Delete/"+ID );
            call.enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

                    // On an unsuccessful HTTP status the row stays and the server's message shows.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        // Only a non-empty server message is shown as a toast.
                        if (!response.body().getMessage().equals("")){
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();}
                        // Only the first matching entry is removed. notifyDataSetChanged then
                        // rebinds every row, which also refreshes the positions captured by other
                        // rows' listeners.
                        for (int k = 0; k < list.size(); k++) {
                            if (ID.equals(list.get(k).getID())) {
                                list.remove(k);
                                break;
                            }
                        }
                        notifyDataSetChanged();

                    } else {
                        try {
                            // The error body is expected to be JSON with a Message field. If it is
                            // not, or reading it fails, only the stack trace is printed and no
                            // toast appears.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    // Any exception from dismissing the dialog or showing the toast is swallowed
                    // here.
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
