/*
 * Shows groups in a RecyclerView, one card per group with its name, member count, creation time
 * and driver name. Tapping a card starts ChatTabFragment with the group's ID in the "GroupID"
 * extra. Each holder reads the stored token and builds a wait dialog. RemoveGroups uses these,
 * with the adapter's language and shared list, to delete a group on the server and drop its row.
 */
package com.app.busway.School.Chats;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Model.GroupModel;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    String Lang;
    /**
     * The caller's list is stored without copying, so RemoveGroups also shrinks the caller's list.
     */
    private List<GroupModel.DataModel> list;

    public GroupChatAdapter(Context context, List<GroupModel.DataModel> list, String Lang) {
        this.context = context;
        this.list = list;
        this.Lang = Lang;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same card layout. attachToRoot is false because the RecyclerView
        // attaches the view itself.
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Holder newHolder = (Holder) holder;
        // The bold font is read from the app assets on each bind and is applied to the name only.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");

        final GroupModel.DataModel model = list.get(position);

        newHolder.Name.setText(model.getName());
        newHolder.Name.setTypeface(tf);

        // The empty-string prefix turns the count into text. TextView.setText with an int would
        // look it up as a string resource ID instead.
        newHolder.TotalUsers.setText("" + model.getTotalUsers());
        // The "T" between the date and time parts becomes a space, so a value shaped
        // yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm:ss.
        newHolder.InsertDate.setText("" + model.getInsertDate().replace("T", " "));
        newHolder.DriverName.setText(model.getDriverName());

        // The listener captures this position's model, so a recycled holder gets a fresh listener
        // for its new model on each bind.
        newHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatTabFragment.class);
                intent.putExtra("GroupID", model.getID());
                context.startActivity(intent);
            }
        });

        // Edit and delete controls are hidden on every bind, so no row in this list offers them.
        newHolder.edit.setVisibility(View.GONE);
        newHolder.delete.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default gives every row view type 0, so the single Holder cast in onBindViewHolder
        // matches.
        return super.getItemViewType(position);
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView Name, TotalUsers,InsertDate,DriverName;
        LinearLayout edit, delete;
        ProgressDialog dialog;
        String Token;

        public Holder(View itemView) {
            super(itemView);
            Name = itemView.findViewById(R.id.Name);
            TotalUsers = itemView.findViewById(R.id.TotalUsers);
            InsertDate = itemView.findViewById(R.id.InsertDate);
            DriverName = itemView.findViewById(R.id.DriverName);

            // The card's divider line is hidden for every group row.
            itemView.findViewById(R.id.line).setVisibility(View.GONE);

            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            // The token is read once, when the holder is created. It is empty when none is stored.
            Token = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token","");

            // An indeterminate spinner that a touch outside cannot cancel. RemoveGroups dismisses
            // it when its call ends.
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.plz_wait));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);

        }

        /**
         * Deletes GroupID through the RemoveUser endpoint on the path groups/v2/Delete/<id>, then
         * removes index pos from the shared list. pos must still be that group's index when the
         * response arrives, because removal is by position, not by ID.
         */
        public void RemoveGroups(final String GroupID, final int pos) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<StatusModel> call = apiService.RemoveUser(Lang, Token, "groups/v2/Delete/"+GroupID);

            call.enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    // Only a 2xx response removes the row. Other responses leave the list
                    // unchanged.
                    if (response.isSuccessful()) {
                        dialog.dismiss();

                        // An empty server message shows no toast.
                        if (!response.body().getMessage().equals("")) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        list.remove(pos);
                        // The whole list is redrawn, so rows after pos move up by one.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    // A failure shows a generic internet error. Any exception thrown while doing
                    // so is ignored.
                    try {
                        dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show();
                    } catch (Exception ignored) {
                    }
                }
            });
        }


    }


}
