/*
 * Shows history detail rows, each with a title, a time and a clock icon whose tint is picked by
 * the detail's type code. The adapter keeps the list it is given as a reference and does not copy
 * it, so changes to that list only appear after the owner notifies the adapter. onCreateViewHolder
 * inflates row_details_history once per holder, and onBindViewHolder refills that holder's three
 * views for each position.
 */
package com.app.busway.School.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Model.HistoryModel;
import com.app.busway.School.R;

import java.util.List;

public class RowHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;

    private List<HistoryModel.ResultHistoryModel.DataHistoryModel.DetailsHistoryModel> list;

    public RowHistoryAdapter(Context context, List<HistoryModel.ResultHistoryModel.DataHistoryModel.DetailsHistoryModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type is used, so every row comes from the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_details_history, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolders, int position) {

        final Holder holder = (Holder) viewHolders;
        Typeface fontplace = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        final HistoryModel.ResultHistoryModel.DataHistoryModel.DetailsHistoryModel detail = list.get(position);


        holder.title.setText(detail.getTitle());
        // Concatenating with an empty string turns the time into text, whatever its type.
        holder.time.setText(detail.getTime() + "");

        // The clock's background is mutated and wrapped so the tint applies to this row's drawable
        // alone, then set back on the view below.
        Drawable unwrappedDrawable = holder.clock.getBackground().mutate();
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        // Type 1 tints green, 2 yellow, 3 orange, and 4 and 5 the accent colour. Any other value,
        // including 0 or a negative number, tints red; for example, type 7 gives a red clock.
        if (detail.getType() == 1) {
            DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(R.color.green));
        } else if (detail.getType() == 2) {
            DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(R.color.yellow));
        } else if (detail.getType() == 3) {
            DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(R.color.orange));
        } else if (detail.getType() == 4) {
            DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(R.color.colorAccent));
        } else if (detail.getType() == 5) {
            DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(R.color.colorAccent));
        } else {
            DrawableCompat.setTint(wrappedDrawable, context.getResources().getColor(R.color.red));
        }

        // Setting the wrapped drawable back is what makes the tint show, since wrap may return a
        // new object rather than the view's own background.
        holder.clock.setBackground(wrappedDrawable);
    }

    @Override
    public int getItemCount() {
        // This counts the backing list directly, so the list must not change size while it is
        // shown unless the adapter is notified.
        return list.size();

    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        ImageView clock;

        public Holder(View view) {
            super(view);
            // The three ids must exist in row_details_history, or the matching field stays null
            // and binding fails.
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            clock = view.findViewById(R.id.clock);
        }
    }
}
