/*
 * Shows past trips as cards with name, date, distance and duration. Tapping a card opens a dialog
 * that repeats those values above a nested list of the trip's detail rows, drawn by
 * RowHistoryAdapter. The list is only read, never changed. The dialog and its nested adapter are
 * built anew on each tap from the model captured at bind time.
 */
package com.app.busway.School.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Model.HistoryModel;
import com.app.busway.School.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Only read here. getItemCount and onBindViewHolder need it to be non-null.
     */
    private List<HistoryModel.ResultHistoryModel.DataHistoryModel> list;
    Context context;

    public HistoryAdapter(Context context, List<HistoryModel.ResultHistoryModel.DataHistoryModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_old_trip, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder itemHolder = (Holder) holder;
        // Final so the click listener can reuse it for the dialog's title.
        final Typeface BoldB = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");

        final HistoryModel.ResultHistoryModel.DataHistoryModel historyModel = list.get(position);

        itemHolder.title.setText(historyModel.getName());
        itemHolder.title.setTypeface(BoldB);
        // Concatenating with "" sends each value through the CharSequence setText, so a null value
        // shows as the word null rather than throwing.
        itemHolder.date.setText(""+historyModel.getDate());
        itemHolder.distance.setText(""+historyModel.getTotalDistance());
        itemHolder.time_trip.setText(""+historyModel.getTotalMinut());

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, so repeated taps each open a new one.
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A transparent window background leaves the inflated layout to supply the visible
                // shape.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Inflated with a null parent because the dialog takes it as content next. As a
                // result, the root's layout params from the XML are not applied.
                View dialogView = factory.inflate(R.layout.dialoge_details_history, null);
                alertDialog.setView(dialogView);

                RecyclerView recycler = dialogView.findViewById(R.id.recycler);

                TextView title = dialogView.findViewById(R.id.title);
                TextView date = dialogView.findViewById(R.id.date);
                TextView distance = dialogView.findViewById(R.id.distance);
                TextView time_trip = dialogView.findViewById(R.id.time_trip);

                title.setText(historyModel.getName());
                title.setTypeface(BoldB);
                date.setText(""+historyModel.getDate());
                distance.setText(""+historyModel.getTotalDistance());
                time_trip.setText(""+historyModel.getTotalMinut());

                // A one-column grid lays the detail rows out as a plain vertical list.
                recycler.setLayoutManager(new GridLayoutManager(context, 1));
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Keeps up to 50 off-screen detail rows bound, so scrolling back to them does not
                // rebind.
                recycler.setItemViewCacheSize(50);
                recycler.setDrawingCacheEnabled(true);
                // The nested rows come from this trip's getDetails, not from the outer list.
                recycler.setAdapter(new RowHistoryAdapter(context,historyModel.getDetails()));

                // Close is wired after show(). It is found in dialogView, which exists before show, so
                // the order does not matter.
                alertDialog.show();

                ImageView Close = dialogView.findViewById(R.id.close);
                Close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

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
     * Caches only the four text views. This holder keeps no token or dialog because its rows start
     * no requests.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView title,date,distance,time_trip;

        public Holder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            date=itemView.findViewById(R.id.date);
            distance=itemView.findViewById(R.id.distance);
            time_trip=itemView.findViewById(R.id.time_trip);

        }
    }
}
