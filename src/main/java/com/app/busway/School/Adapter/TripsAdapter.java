/*
 * Shows trip cards with the driver name, group, trip name and photo, and keeps each card's status
 * live from the Firebase Realtime Database. Each bind listens to the group's ActiveTripNow flag
 * under Drivers. While that flag reads true, a second listener on the group's Students counts the
 * students who have reached the state that counts for this trip's type. The holder keeps both
 * references and both listeners so stopListening can drop them on rebind and recycle. Tapping a
 * card opens MapsTracerActivty with the driver and group identifiers.
 */
package com.app.busway.School.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Model.LocationModel;
import com.app.busway.School.Model.TripModel;
import com.app.busway.School.R;
import com.app.busway.School.Trips.MapsTracerActivty;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    String Lang;
    private List<TripModel.DataModel> list;

    public TripsAdapter(Context context, List<TripModel.DataModel> list, String lang) {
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

        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_trip, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolders, int position) {

        final Holder itemHolder = (Holder) viewHolders;
        final Typeface fontplace = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        final TripModel.DataModel dataModel = list.get(position);
        // A failure while setting up the image load hides the image.
        try {
            Picasso.get().load(dataModel.getPicture())
                    .placeholder(context.getResources().getDrawable(R.drawable.user_placholder))
                    .into(itemHolder.img);
        } catch (Exception e) {
            itemHolder.img.setVisibility(View.GONE);
        }
        itemHolder.title.setText(dataModel.getDriverName());
        itemHolder.group.setText(dataModel.getGroupName());
        itemHolder.title.setTypeface(fontplace);
        itemHolder.trip_name.setText("" + dataModel.getTripName());
        // The path depends on the driver and group keys; a null key makes child() throw before the
        // try below. The holder first drops the listeners of the trip it showed before.
        itemHolder.stopListening();
        itemHolder.activeTripRef = FirebaseDatabase.getInstance().getReference().child("Drivers").child(dataModel.getDriverKey()).child("Groups").child(dataModel.getGroupKey()).child("ActiveTripNow");
        try {
            itemHolder.activeTripListener = itemHolder.activeTripRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // A null value throws on unboxing and is caught below, leaving the card as
                        // it was; only a stored true or false changes it.
                        if ((Boolean) dataSnapshot.getValue()) {
                            itemHolder.number_studentsL.setVisibility(View.VISIBLE);
                            // Active trips get one fixed background and the continue text; stopped
                            // trips get another background, the stopped text and no student count.
                            itemHolder.layout.setBackgroundColor(Color.parseColor("#26BA17"));
                            itemHolder.status.setText("" + context.getString(R.string.continu));
                            // A listener is added to the group's students each time the active
                            // flag reads true, in place of the one the last true added.
                            if (itemHolder.studentsListener != null) itemHolder.studentsRef.removeEventListener(itemHolder.studentsListener);
                            itemHolder.studentsRef = FirebaseDatabase.getInstance().getReference().child("Drivers").child(dataModel.getDriverKey()).child("Groups").child(dataModel.getGroupKey() + "").child("Students");
                            itemHolder.studentsListener = itemHolder.studentsRef.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // The count restarts from zero on each update, so the number
                                    // shown reflects the latest snapshot of the whole Students
                                    // node.
                                    int counter = 0;
                                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                                        // Each child is mapped to LocationModel through Firebase's
                                        // class mapping.
                                        LocationModel student = data.getValue(LocationModel.class);
                                        if (dataModel.getTripType() == 1) {
                                            // The label text depends only on the trip type and is
                                            // set once per child. With no students the label is
                                            // left as it was and the count shows 0.
                                            itemHolder.msg.setText(context.getString(R.string.The_number_students));
                                        } else {
                                            itemHolder.msg.setText(context.getString(R.string.The_number_students2));

                                        }
                                        // A student counts only if its trip type matches this
                                        // trip's or is 0. On a type 1 trip, status 4 or 5 counts;
                                        // on a type 2 trip, only status 5 counts. For example, on
                                        // a type 1 trip, students with (type 1, status 4), (type
                                        // 0, status 5), (type 1, status 3) and (type 2, status 5)
                                        // give a count of 2.
                                        if (student.getTripType() == dataModel.getTripType() || student.getTripType() == 0) {
                                            if (dataModel.getTripType() == 1 && (student.getTripStatus() == 4 || student.getTripStatus() == 5)) {
                                                counter = counter + 1;
                                            } else if (dataModel.getTripType() == 2 && student.getTripStatus() == 5) {
                                                counter = counter + 1;

                                            }
                                        }
                                    }
                                    itemHolder.number_students.setText(counter + "");
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {
                                    // A cancelled read shows a short toast and leaves the last
                                    // count on screen.
                                    Toast.makeText(context, "no data", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            itemHolder.layout.setBackgroundColor(Color.parseColor("#BA1717"));
                            itemHolder.status.setText("" + context.getString(R.string.stoped));
                            itemHolder.number_studentsL.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A cancelled flag read leaves the status text and background as they were
                    // last set.
                    Toast.makeText(context, "no data", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception e) {
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IDs go as strings, the keys and names go as given, and the trip status
                // number keeps its own type.
                Intent i = new Intent(context, MapsTracerActivty.class);
                i.putExtra("DriverID", "" + dataModel.getDriverID());
                i.putExtra("DriverKey", dataModel.getDriverKey());
                i.putExtra("GroupID", "" + dataModel.getGroupID());
                i.putExtra("GroupKey", dataModel.getGroupKey());
                i.putExtra("DriverName", dataModel.getDriverName());
                i.putExtra("TripName", dataModel.getTripName());
                i.putExtra("TripStatusNo", dataModel.getTripStatusNo());
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((Holder) holder).stopListening();
    }

    public class Holder extends RecyclerView.ViewHolder {
        String Token;
        RelativeLayout layout;
        DatabaseReference studentsRef;
        DatabaseReference activeTripRef;
        CircleImageView img;
        TextView title;
        TextView group;
        TextView msg;
        TextView trip_name;
        LinearLayout number_studentsL;
        TextView number_students;
        TextView status;
        ValueEventListener studentsListener, activeTripListener;

        void stopListening() {
            // Each listener is checked before its reference is used, because a card that never saw
            // a true flag has no students reference.
            if (activeTripListener != null) activeTripRef.removeEventListener(activeTripListener);
            if (studentsListener != null) studentsRef.removeEventListener(studentsListener);
            // Clearing both fields lets the next bind and the flag callback tell that nothing is
            // attached.
            studentsListener = activeTripListener = null;
        }

        public Holder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            img = view.findViewById(R.id.img);
            group = view.findViewById(R.id.body);
            number_studentsL = view.findViewById(R.id.number_studentsL);
            title = view.findViewById(R.id.title);
            msg = view.findViewById(R.id.msg);
            number_students = view.findViewById(R.id.number_students);
            status = view.findViewById(R.id.status);
            trip_name = view.findViewById(R.id.trip_name);
            // The saved token is read once per holder, defaulting to an empty string.
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            Token = prefs.getString("token", "");
        }
    }
}
