/*
 * Lists schools or companies to chat with, offers a name search, and keeps each row's unread count
 * and last-message date live from the Firebase Realtime Database. Two lists are held: the full one
 * passed in, and the filtered one that every bind and count reads. The filter swaps the filtered
 * list and notifies. Each bound row adds one value listener on the database root and reads two
 * children whose keys come from the row's model; the holder removes that listener on rebind or
 * recycle. Tapping a row opens ChatActivity with the model's keys as extras.
 */
package com.app.busway.School.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Chats.ChatActivity;
import com.app.busway.School.Model.Chat.ChatInfoNewModel;
import com.app.busway.School.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static int pos;
    Context context;
    private List<ChatInfoNewModel.SchoolOrCompanyModel> list;
    /**
     * This starts as the same list object as list, so with no filter applied both names point to
     * one list.
     */
    private List<ChatInfoNewModel.SchoolOrCompanyModel> contactListFiltered;

    public SchoolCustomAdapter(Context context, List<ChatInfoNewModel.SchoolOrCompanyModel> list) {
        this.context = context;
        this.list = list;
        this.contactListFiltered = list;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Otherwise, rows are kept whose full name
                // contains the query, ignoring case; the query "al" keeps "Royal School".
                if (charString.isEmpty()) {
                    // performFiltering runs on a worker thread, and this field is written here as
                    // well as in publishResults on the main thread.
                    contactListFiltered = list;
                } else {
                    List<ChatInfoNewModel.SchoolOrCompanyModel> filteredList = new ArrayList<>();
                    for (ChatInfoNewModel.SchoolOrCompanyModel row : list) {
                        if (row.getFullName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    contactListFiltered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = contactListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list changes only after this swap and the notify; getItemCount reads
                // the same field.
                contactListFiltered = (ArrayList<ChatInfoNewModel.SchoolOrCompanyModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_school_custom, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolders, int position) {

        Holder holder = (Holder) viewHolders;
        Typeface fontplace = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        final ChatInfoNewModel.SchoolOrCompanyModel model = contactListFiltered.get(position);

        holder.title.setText(model.getFullName());
        holder.title.setTypeface(fontplace);
        // The date is shown by default; the listener hides it again when no date has been
        // recorded.
        holder.date.setVisibility(View.VISIBLE);

        holder.img_photo.setVisibility(View.VISIBLE);
        try {
            Picasso.get().load(model.getPicture())
                    .placeholder(context.getResources().getDrawable(R.drawable.user_placholder))
                    .into(holder.img_photo);
        } catch (Exception e) {
            // A failure while setting up the image load hides the photo; the line above shows it
            // again when the row is bound again.
            holder.img_photo.setVisibility(View.GONE);
        }

        // The listener is attached to the database root on every bind; the holder keeps it, and
        // drops it when it is bound again or recycled, so a reused row follows its new contact only.
        holder.stopListening();
        holder.reference = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference();

        holder.listener = holder.reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The key naming the unread counter comes from the model. A missing child gives
                // null, the unboxing in the comparison below then throws, and the catch shows 0.
                Long Count = (Long) dataSnapshot.child(model.getToRestUnreadMessage()).getValue();

                try {
                    // Concatenating with an empty string turns a missing value into the text
                    // "null", which is why that text is tested next.
                    String lastMsgDate = "" + (String) dataSnapshot.child(model.getToUpdateLastModify()).getValue();
                    // Both "null" and the all-zero timestamp mean there is no message yet, so the
                    // date and lable views are hidden.
                    if (lastMsgDate.equals("null") || lastMsgDate.equals("00:00:00 00:00:0000")) {
                        holder.date.setVisibility(View.GONE);
                        holder.lable.setVisibility(View.GONE);

                    } else {
                        holder.date.setVisibility(View.VISIBLE);
                        holder.date.setText("" + lastMsgDate);
                        // The date is also stored on the model. That model is the list's own
                        // element, so later reads of it see the last value delivered.
                        model.setDate("" + lastMsgDate);
                        holder.lable.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    holder.date.setVisibility(View.GONE);


                }
                try {
                    // Counts above 99 are capped in the text. A count of 150 shows as "99+"
                    // followed by the unread label, while 7 shows as "7" and the label.
                    if (Count > 99) {
                        holder.count.setText("99+ " + context.getResources().getString(R.string.not_readable));
                    } else {
                        holder.count.setText(Count + " " + context.getResources().getString(R.string.not_readable));
                    }

                } catch (Exception e) {
                    holder.count.setText("0" + " " + context.getResources().getString(R.string.not_readable));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras hand over the model's name, sender type and database keys, including
                // the two keys this row listens to.
                Intent i = new Intent(context, ChatActivity.class);
                i.putExtra("FirebaseUserKey", model.getFirebaseUserKey());
                i.putExtra("SchoolName", model.getFullName());
                i.putExtra("ToUpdateLastModify", model.getToUpdateLastModify());
                i.putExtra("ToSendMessage", model.getToSendMessage());
                i.putExtra("ToRestUnreadMessage", model.getToRestUnreadMessage());
                i.putExtra("ToUpdateUnreadMessage", model.getToUpdateUnreadMessage());
                i.putExtra("TypeSender", model.getTypeSender());

                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((Holder) holder).stopListening();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView des;
        TextView date;
        TextView lable;
        TextView count;
        CircleImageView img_photo;
        DatabaseReference reference;
        ValueEventListener listener;

        void stopListening() {
            // Guarding on listener means a first bind, when reference is still null, never calls
            // removeEventListener.
            if (listener != null) reference.removeEventListener(listener);
            listener = null;
        }

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            des = view.findViewById(R.id.des);
            // The description view is hidden once per holder and never shown again by this
            // adapter.
            des.setVisibility(View.GONE);
            date = view.findViewById(R.id.date);
            lable = view.findViewById(R.id.lable);
            count = view.findViewById(R.id.count);
            img_photo = view.findViewById(R.id.img_photo);
        }
    }
}
