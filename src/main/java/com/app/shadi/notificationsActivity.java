/*
 * Lists the signed-in user's notifications from Firestore path notifiowner/{uid}/noti, newest date
 * first. onCreate sets up EmojiCompat, the toolbar and the list's layout manager. Each onStart
 * builds a fresh query and an anonymous FirestoreRecyclerAdapter and starts it listening, and
 * onStop stops it. Each row shows "Admin" plus the time and keeps a snapshot listener on the
 * sender's Users document. Once that document arrives, tapping the row offers Open, a dialog with
 * the message, sender name and avatar, or Delete, which removes that notification document by its
 * id.
 */
package com.app.shadi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.Class.App;
import com.app.shadi.Class.Notifiowner;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class notificationsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private FirebaseAuth auth;

    /**
     * Set when the activity is constructed; used only by the Delete action.
     */
    private FirebaseFirestore db= FirebaseFirestore.getInstance();

    /**
     * Replaced by every onStart; onStop stops whichever adapter the latest onStart created.
     */
    private FirestoreRecyclerAdapter<App, Notifiowner> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EmojiCompat is set up with the bundled font before the layout is inflated.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);

        setContentView(R.layout.activity_notifications);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        auth=FirebaseAuth.getInstance();
        toolbar = findViewById(R.id.notinfication_bar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above makes getSupportActionBar return this toolbar, enabling
        // the up arrow and the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");



        recyclerView=findViewById(R.id.notification_rec);
        LinearLayoutManager manager = new LinearLayoutManager(notificationsActivity.this );
        recyclerView.setLayoutManager(manager);



    }




    @Override
    protected void onStart() {
        super.onStart();
        // Requires a signed-in user, since auth.getUid() is part of the path. Descending order
        // puts the notification with the latest date at position 0.
        Query query = FirebaseFirestore.getInstance().collection("notifiowner")
                .document(auth.getUid()).collection("noti").orderBy("date" , Query.Direction.DESCENDING);

        FirestoreRecyclerOptions<App> options = new FirestoreRecyclerOptions.Builder<App>()
                .setQuery(query, App.class)
                .build();



        // Anonymous adapter, so its callbacks can reach the activity's db, auth and dialogs.
        adapter= new FirestoreRecyclerAdapter<App, Notifiowner>(options) {
            @Override
            protected void onBindViewHolder(final Notifiowner chatholder, int i, App model) {


                final String from = model.getFrom();

                // Firestore document id of row i, captured for the Delete action; it is read at
                // bind time, so it matches the item this holder was bound to.
                String key = getSnapshots().getSnapshot(i).getReference().getId();

                String time = model.getTime();

                // Every row shows the fixed word "Admin" followed by the notification time.
                chatholder.mNotification.setText("Admin "+ time);

                // Live listener on the sender's profile. This bind sets a click handler only after
                // a snapshot arrives for a Users document that exists; a rebound holder drops the
                // earlier row's listener and handler first.
                if (chatholder.registration != null) {
                    chatholder.registration.remove();
                }
                chatholder.itemView.setOnClickListener(null);
                // Each snapshot for an existing profile installs a new click handler holding the
                // latest name and avatar URL. A null snapshot or a missing document leaves the row
                // without a handler, because the bind cleared it.
                chatholder.registration = FirebaseFirestore.getInstance().document("Users/" + from).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {



                        if (snapshot!=null && snapshot.exists()) {

                            final String cht_Name = snapshot.getString("User_Name");
                            final String cht_Image = snapshot.getString("User_Thumb_image");


                            // The handler captures the row's model, document key and the profile
                            // values from this snapshot.
                            chatholder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Item index 0 is Open and 1 is Delete, matching the which
                                    // checks below.
                                    CharSequence options[] = new CharSequence[]{"Open", "Delete"};

                                    AlertDialog.Builder builder = new AlertDialog.Builder(notificationsActivity.this);
                                    builder.setTitle("Select Options");

                                    builder.setItems(options, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            if (which == 0) {
                                                // Open shows the notifi_custom layout as a dialog,
                                                // with text from the notification and name and
                                                // avatar from the profile snapshot.
                                                AlertDialog.Builder messageBuilder = new AlertDialog.Builder(notificationsActivity.this);

                                                LayoutInflater inflater = getLayoutInflater();
                                                View dialoguelayout = inflater.inflate(R.layout.notifi_custom, null);

                                                TextView dialog_status = dialoguelayout.findViewById(R.id.comment_status);

                                                TextView dialog_name = dialoguelayout.findViewById(R.id.dialog_name);

                                                TextView dialog_message = dialoguelayout.findViewById(R.id.notifi_message);

                                                // The body comes from the notification model, not
                                                // the profile.
                                                dialog_message.setText(model.getUser_Message());

                                                dialog_name.setText(cht_Name);

                                                CircleImageView circleImageView = dialoguelayout.findViewById(R.id.message_profile_layout);

                                                Picasso.with(getApplicationContext()).load(cht_Image).placeholder(R.drawable.default_avatar)
                                                        .into(circleImageView);


                                                messageBuilder.setView(dialoguelayout);

                                                messageBuilder.create().show();


                                            }

                                            // Delete removes notifiowner/{uid}/noti/{key}; the
                                            // call is asynchronous, and the row goes away when the
                                            // adapter's query sees the removal.
                                            if (which == 1) {

                                                db.document("notifiowner/" + auth.getUid()).collection("noti")
                                                        .document(key).delete().isComplete();

                                            }
                                        }
                                    });

                                    builder.show();

                                }


                            });


                        }


                    }
                });

            }

            @Override
            public Notifiowner onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // Every row uses the notinficationsowner layout, since this adapter has a single
                // view type.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notinficationsowner, viewGroup, false);
                return new Notifiowner(view);
            }

            @Override
            public void onViewRecycled(@NonNull Notifiowner holder) {
                super.onViewRecycled(holder);
                // A row that leaves the list stops following its sender.
                if (holder.registration != null) {
                    // A recycled row stops following its sender's profile, so a late snapshot
                    // cannot attach a click handler for the wrong notification.
                    holder.registration.remove();
                }
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Rows arrive asynchronously once listening starts. Each onStart builds a new query and
        // adapter for the current user, and onStop stops it.
        adapter.startListening();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the query listener started in onStart; row-level profile listeners are removed
        // only on rebind or recycling.
        adapter.stopListening();
    }
}
