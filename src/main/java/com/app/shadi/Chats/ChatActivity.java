/*
 * Shows and sends the messages between the signed-in user and the user whose uid arrives in the
 * "user_id" extra. onCreate derives one chat id that both users share and points sChatCollection
 * at that chat's messages. It then binds a P_Ad_fir adapter to the collection ordered by "date",
 * and onStart and onStop start and stop that adapter. The send button passes non-empty text to
 * sendMessage, which adds a document to the same collection. The listening adapter then shows the
 * new message. getEditTextFilter stands apart as a character filter, and Messa is the row model
 * the adapter maps documents into.
 */
package com.app.shadi.Chats;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.Adapter.P_Ad_fir;
import com.app.shadi.R;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat of the signed-in user with the user of the extra "user_id", oldest message first.
 */
public class ChatActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText mText;
    private RecyclerView mMessageList;
    private String user_from;
    private String user_id;
    /**
     * Messages subcollection of the shared chat. The adapter's query reads it and sendMessage
     * writes to it, so a sent message comes back through the listener.
     */
    private CollectionReference sChatCollection;
    private P_Ad_fir adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        user_id = getIntent().getStringExtra("user_id");
        user_from = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // both users open the same chat: their uids in sorted order
        String chat_id = user_from.compareTo(user_id) < 0 ? user_from + "_" + user_id : user_id + "_" + user_from;
        // For example, with uids "h_me" and "h_you", "h_me" sorts first, so either side opens
        // Chats/h_me_h_you/messages.
        sChatCollection = FirebaseFirestore.getInstance().collection("Chats").document(chat_id).collection("messages");

        mToolbar = findViewById(R.id.chat_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Chat");

        mText = findViewById(R.id.chat_text);

        findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String message = mText.getText().toString();

                // TextUtils.isEmpty only rejects a zero-length string, so a message made only of
                // spaces is still sent.
                if (!TextUtils.isEmpty(message)) {

                    sendMessage(message);

                }

            }
        });

        mMessageList = findViewById(R.id.chat_rec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest message, which is the last one in ascending
        // order, at the bottom and in view.
        layoutManager.setStackFromEnd(true);
        mMessageList.setLayoutManager(layoutManager);

        Query query = sChatCollection.orderBy("date", Query.Direction.ASCENDING);

        FirestoreRecyclerOptions<Messa> options = new FirestoreRecyclerOptions.Builder<Messa>().setQuery(query, Messa.class).build();

        // Created here so that onStart, which runs after onCreate, always has an adapter to start.
        adapter = new P_Ad_fir(options);
        mMessageList.setAdapter(adapter);

    }

    private void sendMessage(String message) {

        // The "time" value is only a date in the device locale's short form, kept for display;
        // ordering uses the server timestamp in "date" instead.
        String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());

        Map<String, Object> map = new HashMap<>();
        map.put("from", user_from);
        map.put("message", message);
        map.put("type", "text");
        map.put("time", dateString);
        map.put("date", FieldValue.serverTimestamp()); // server timestamp, used to order the messages

        // The box is emptied at once, before the write finishes; a failed write only shows the
        // exception's message in a toast.
        mText.setText("");
        sChatCollection.add(map).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(ChatActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening runs from onStart to onStop, so the list follows the collection only while the
        // screen is visible.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    /**
     * Keeps the letters, digits and spaces of a text and drops every other character.
     */
    public static InputFilter getEditTextFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)) {
                        kept.append(c);
                    }
                }
                // Returning null tells the framework to keep the typed text unchanged; otherwise
                // kept replaces it. For "Ann!e 2", seven characters go in, six are kept, and "Anne
                // 2" is set.
                return kept.length() == end - start ? null : kept;
            }
        };
    }

    /**
     * Row model that P_Ad_fir maps message documents into; it reads the "from", "type", "time" and
     * "message" keys and has no field for "date".
     */
    public static class Messa {

        private String from;
        private String type;
        private String time;
        private String message;

        public String getFrom() {
            return from;
        }

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getMessage() {
            return message;
        }
    }
}
