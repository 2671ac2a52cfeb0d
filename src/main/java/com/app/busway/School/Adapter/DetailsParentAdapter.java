/*
 * Lists the parents in a family as rows that show each parent's name, a type line, a photo and a
 * call icon. The name is the Arabic or the English field, depending on the language code given to
 * the constructor. The type line shows the relation, or the school or company name when the
 * relation is empty. Tapping the call icon opens the phone dialer with the parent's mobile number.
 * The photo is loaded by Picasso into a circular image.
 */
package com.app.busway.School.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Model.FamilyStudentModel;
import com.app.busway.School.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DetailsParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<FamilyStudentModel.ParentInfo> list;
    /**
     * The language code compared with "ar" to choose which name field to show.
     */
    String lang;

    public DetailsParentAdapter(Context context, List<FamilyStudentModel.ParentInfo> list,String lang) {
        this.context = context;
        this.list = list;
        this.lang=lang;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_family, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder h = (Holder) viewHolder;
        final Typeface shaban = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        final FamilyStudentModel.ParentInfo model = list.get(position);

        // Only exactly "ar" selects the Arabic name; any other code, including null-safe values
        // like "en", uses the English name.
        if (lang.equals("ar")) {
            h.parent_name.setText(model.getFullNameAr());
        } else {
            h.parent_name.setText(model.getFullNameEn());
        }
        h.parent_name.setTypeface(shaban);
        // An empty relation falls back to the school or company name; a null relation makes equals
        // throw.
        if (model.getRelated().equals("")) {
            h.type.setText(""+model.getShoolOrCompanyName());
        }else {
            h.type.setText(""+ model.getRelated());
        }

        h.parent_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so it needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + model.getMobile()));
                context.startActivity(intent);
            }
        });


        // If setting up the image load throws, the photo is hidden; a reused row shows it again.
        h.profile_parent_img.setVisibility(View.VISIBLE);
        try {
            // Picasso loads the image asynchronously and shows the placeholder until the picture
            // arrives or the load fails.
            Picasso.get()
                    .load(model.getPicture())
                    .placeholder(context.getResources().getDrawable(R.drawable.user_placholder))
                    .into(h.profile_parent_img);
        } catch (Exception e) {
            h.profile_parent_img.setVisibility(View.GONE);
        }


    }





    @Override
    public int getItemCount() {
        return list.size();
    }


    public class Holder extends RecyclerView.ViewHolder {


        TextView parent_name;
        TextView type;
        ImageView parent_phone;
        CircleImageView profile_parent_img;


        public Holder(View itemView) {
            super(itemView);

            profile_parent_img=itemView.findViewById(R.id.img);
            parent_name=itemView.findViewById(R.id.title);
            type=itemView.findViewById(R.id.body);
            parent_phone=itemView.findViewById(R.id.call_icon);

        }



    }


}
