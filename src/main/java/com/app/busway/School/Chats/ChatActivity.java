package com.app.busway.School.Chats;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Adapter.ChatsAdapter;
import com.app.busway.School.Model.ChatMessage;
import com.app.busway.School.R;
import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.Rest.ApiInterface;
import com.app.busway.School.Rest.LocaleHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat screen backed by Firebase Realtime Database. The intent supplies the database paths for the
 * message list, for both unread counters and for the last-modified stamp. TypeSender marks which
 * side the local user is on.
 */
public class ChatActivity extends AppCompatActivity {


    ValueEventListener mCountListener,mMessagesListener;
    DatabaseReference mdatabase, mdatabaseCount, mdatabaseLastModif;

    String FirebaseUserKey, ToSendMessage,ToRestUnreadMessage, ToUpdateUnreadMessage,ToUpdateLastModify ,Name;
    int TypeSender=0;

    String  Token , msgS="";
    String FULL_NAME_AR, FULL_NAME_EN;
    ProgressDialog dialog;

    LinearLayoutManager mLinearLayoutManager;
    private EditText message;
    ProgressBar progress_bar;
    String Lang;
    boolean status=true;

    RecyclerView recyclerView;
    List<ChatMessage> resultsList;
    ChatsAdapter nAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        Lang=LocaleHelper.getLanguage(this);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_chat);


        Intent intent=getIntent();

        TextView title=findViewById(R.id.title);


        // Any missing extra stays null. getFirebasee then builds references from these paths, and
        // a failure there is swallowed in onStart.
        try {
            FirebaseUserKey=intent.getStringExtra("FirebaseUserKey");
            Name=intent.getStringExtra("SchoolName");
            ToSendMessage=intent.getStringExtra("ToSendMessage");
            ToRestUnreadMessage=intent.getStringExtra("ToRestUnreadMessage");
            ToUpdateUnreadMessage=intent.getStringExtra("ToUpdateUnreadMessage");
            ToUpdateLastModify=intent.getStringExtra("ToUpdateLastModify");
            TypeSender=intent.getIntExtra("TypeSender",0);

        }catch (Exception ex){}

        // Concatenating with "" shows the text "null" instead of throwing when no SchoolName was
        // passed.
        title.setText(""+Name);

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.plz_wait));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        SharedPreferences prefs =getSharedPreferences("user", MODE_PRIVATE);
        Token= prefs.getString("token", "");

        FULL_NAME_AR= prefs.getString("FullNameAR", "");
        FULL_NAME_EN= prefs.getString("FullNameEN", "");

        message=findViewById(R.id.message);
        ImageButton send_message=findViewById(R.id.send_message);

        recyclerView=findViewById(R.id.recycler);
        resultsList=new ArrayList<>();
        progress_bar=findViewById(R.id.progress_bar);
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);

        // Stacking from the end keeps the newest messages at the bottom and visible.
        mLinearLayoutManager.setStackFromEnd(true);
        nAdapter=new ChatsAdapter(this, resultsList, TypeSender );
        recyclerView.setAdapter(nAdapter);

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list this scrolls to position -1.
                mLinearLayoutManager.scrollToPosition(resultsList.size()-1);
            }
        });
        // scroll to the latest message while typing
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mLinearLayoutManager.scrollToPosition(resultsList.size()-1);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });





        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored, but the untrimmed text is what gets stored.
                if (!message.getText().toString().trim().equals("")){

                    ChatMessage chatMessage=new ChatMessage(message.getText().toString(), getFormattedTime(), TypeSender);
                    mdatabase.push().setValue(chatMessage);
                    // Handed to the delayed push notification, so each send pushes its own text;
                    // the field is cleared after a successful push.
                    msgS=message.getText().toString();

                    // Stored separately from the message's own time, in a sortable format with
                    // Locale.US so the digits stay ASCII.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String current = sdf1.format(new Date());
                    mdatabaseLastModif.setValue(""+current);
                    message.setText("");

                    incermentSchoolOrCompanyUnreadCount(msgS);

                    mLinearLayoutManager.scrollToPosition(resultsList.size()-1);
                }
            }
        });
    }




    /**
     * Attaches both listeners. It is called from every onStart and removed in onStop, so
     * listeners are not stacked across restarts.
     */
    public void getFirebasee(){
        mdatabase = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference().child(ToSendMessage);
        mdatabaseLastModif = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference().child(ToUpdateLastModify);


        mMessagesListener=mdatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change delivers the full child list, so the local list is rebuilt from
                // scratch.
                resultsList.clear();
                progress_bar.setVisibility(View.GONE);

                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()){
                    try{
                        // Entries that fail to map to ChatMessage are skipped silently.
                        ChatMessage item=messageSnapshot.getValue(ChatMessage.class);
                        resultsList.add(item);
                        nAdapter.notifyDataSetChanged();

                        mLinearLayoutManager.scrollToPosition(resultsList.size()-1);

                    }catch (Exception e){}
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // This listens on the database root, so any change anywhere triggers it and re-reads both
        // counters.
        mdatabaseCount = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference();
        mCountListener= mdatabaseCount.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long RestUnreadMessageNum, UpdateRestUnreadMessageNum ;
                RestUnreadMessageNum = (Long)dataSnapshot.child(ToRestUnreadMessage).getValue();
                UpdateRestUnreadMessageNum = (Long)dataSnapshot.child(ToUpdateUnreadMessage).getValue();

                try {
                    // Being on this screen marks the local user's messages as read. If the counter
                    // is missing, unboxing null throws and the catch creates it as 0. The status
                    // flag stops writes after onStop.
                    if (dataSnapshot.exists() && RestUnreadMessageNum!=0 && status ){
                        mdatabaseCount.child(ToRestUnreadMessage).setValue(0);
                    }
                }catch (Exception e){
                    if (status) {
                        mdatabaseCount.child(ToRestUnreadMessage).setValue(0);
                    }
                }




                // a missing counter throws here and gets initialised to 0
                try {
                    // Unboxing fails only when the value is null.
                    long a= UpdateRestUnreadMessageNum;
                }catch (Exception e){
                    if (status){
                        mdatabaseCount.child(ToUpdateUnreadMessage).setValue(0);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            mdatabaseCount.removeEventListener(mCountListener);
            mdatabase.removeEventListener(mMessagesListener);
            // status is cleared last; if a listener was never registered, the exception skips this
            // line and status stays true.
            status=false;
        }catch (Exception e){}

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            status=true;
            getFirebasee();

        }catch (Exception e){}
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Annotated so Firebase ignores it if this object is ever serialized.
     */
    @Exclude
    public String getFormattedTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm yyyy/MM/dd", Locale.US);
        Date date = new Date();
        date.setTime(new Date().getTime());
        return dateFormat.format(date);

    }



    /**
     * Atomically adds one to the recipient's unread counter. A missing counter is left absent
     * instead of being created.
     */
    public void incermentSchoolOrCompanyUnreadCount(final String msg) {
        final DatabaseReference mdatabaseParentUnread = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com")
                .getReference().child(ToUpdateUnreadMessage);
        mdatabaseParentUnread.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Integer unreadCount = mutableData.getValue(Integer.class);
                if (unreadCount == null) {
                    // Returning the data unchanged commits nothing new. A transaction may first
                    // run with a locally null value before the server value arrives.
                    return Transaction.success(mutableData);
                }
                mutableData.setValue(unreadCount + 1);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                // after 2 seconds, notify the recipient if the message is still unread
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mdatabaseParentUnread.runTransaction(new Transaction.Handler() {
                            @Override
                            public Transaction.Result doTransaction(MutableData mutableData2) {
                                return Transaction.success(mutableData2);
                            }

                            @Override
                            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot2) {
                                // When the value is null, the comparison throws and is caught, so
                                // no push is sent. This runs once, however often Firebase retries
                                // doTransaction, so one message sends one push.
                                try{
                                    Integer unreadCount2 = dataSnapshot2.getValue(Integer.class);
                                    if (unreadCount2!=0){
                                        PushNotify(FirebaseUserKey, msg);
                                    }
                                }catch (Exception e){}
                            }
                        });
                    }
                }, 2000);

            }
        });
    }




    public void PushNotify(String ID, String msg){
        ApiInterface apiService =  ApiClient.getClient().create(ApiInterface.class);
        // Both the ID and the message go into the URL path, so they are encoded; a slash or a
        // space in the message would otherwise split or break the path.
        String Param="chat/PushNotify/"+Uri.encode(ID)+"/"+Uri.encode(msg);
        Call<Object> call = apiService.PushNotify( Lang, Token, Param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    msgS="";
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }


}
