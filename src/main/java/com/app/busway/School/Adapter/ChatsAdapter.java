/*
 * Renders chat messages in a RecyclerView and picks the row layout from each message's sender
 * type: type 2 uses list_item_chat and every other type uses list_item_chat_right. The bubble
 * colours are chosen separately by comparing the sender type with the SenderNum given to the
 * constructor. Messages that match get accent-coloured bubbles with white text, and the rest get
 * white bubbles with dark text.
 */
package com.app.busway.School.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Model.ChatMessage;
import com.app.busway.School.R;

import java.util.List;

import me.himanshusoni.chatmessageview.ChatMessageView;

public class ChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<ChatMessage> list;
    /**
     * The sender type whose messages are drawn with the accent-coloured bubble.
     */
    int SenderNum;




    @Override
    public int getItemViewType(int position) {
        // The view type is the sender type, so RecyclerView only reuses a holder for messages with
        // the same sender type.
        return this.list.get(position).getTypeSender();
    }

    public ChatsAdapter(Context context, List<ChatMessage> list,int SenderNum) {
        this.context = context;
        this.list = list;
        this.SenderNum=SenderNum;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // For example, a message with sender type 2 gets the left layout, and sender types 1 or 3
        // get the right one.
        if (viewType == 2) {
            //type item left
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat, parent, false));

        } else {
            //type item right
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_right, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder h = (Holder) viewHolder;
        final Typeface shaban = Typeface.createFromAsset(context.getAssets(), "fonts/Cairo-Bold.ttf");
        final ChatMessage model = list.get(position);



        // A null entry is skipped, and nothing in the holder is set for it.
        if (model!=null){
            h.message.setText(""+model.getMessage());
            h.time.setText(""+model.getTimestamp());
            // Both bubble colours and the text colour are set in each branch, so a reused row
            // never keeps the other sender's styling.
            if (model.getTypeSender()==SenderNum){
                // These are colour resource ids, which the library's setBackgroundColors resolves.
                h.chatMessageView.setBackgroundColors(R.color.colorAccent,R.color.gray);
                h.message.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                h.chatMessageView.setBackgroundColors(R.color.white,R.color.gray);
                h.message.setTextColor(context.getResources().getColor(R.color.black_txt));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class Holder extends RecyclerView.ViewHolder {


        ChatMessageView chatMessageView;
        TextView message;
        TextView time;


        public Holder(View itemView) {
            super(itemView);

            message = itemView.findViewById(R.id.list_item_message);
            chatMessageView = itemView.findViewById(R.id.chat_view);
            time=itemView.findViewById(R.id.time);

        }

    }
}
