/*
 * Shows one user's profile, named by the "user_id" intent extra, together with the comments left
 * on it, and lets the signed-in viewer like it, warn it, open a chat with it or post a comment.
 * Comments are Firestore documents under Comments/{user_id}/com, read newest first by the nested
 * Fire_com adapter. Likes, warnings and presence live in the Realtime Database under
 * Likes/{user_id}, waring/{user_id} and online/{user_id}, each child keyed by a viewer uid. Every
 * listener and registration that onCreate sets up is removed in onDestroy, and the adapter only
 * listens between onStart and onStop. When a profile reaches three warnings, sendtoblock rewrites
 * its user record and deletes its stored images.
 */
package com.app.shadi.Chats;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.Class.Comments;
import com.app.shadi.Class.GetTimeAgo;
import com.app.shadi.R;
import com.app.shadi.ViewHolder.ItemClickListner;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommentsActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private String Name;
    private String aImage;
    private RelativeLayout relativeLayout;
    private FirebaseAuth mAuth;
    private FirebaseUser mUser;
    private ImageButton sendchat, waring;
    private DatabaseReference mDatabase;
    private DatabaseReference mRef;
    private EditText commentText;
    private CircleImageView coment_img;
    private String user_from;
    private String user_id;
    private RecyclerView mMessageList;
    private TextView mName, mStatus;
    /**
     * Scratch string shared by two callbacks: the presence listener stores the online value here,
     * and the profile listener reuses it for the User_set, User_set_chat and from fields, so each
     * reader must read it right after assigning it.
     */
    private String userOnline;
    private ImageView userOnlineView;
    RecyclerView.LayoutManager layoutManager;
    private Boolean isImageFitToScreen;
    private ImageButton chatButton, like, unlikebutton;
    private TextView topname, waringview, likeinfo;
    private ProgressBar progressBar;
    private ProgressDialog mProgressDialog;
    private DatabaseReference mCustomerDatabase;
    /**
     * Set to true by a like or warning tap and cleared inside that tap's single-value callback, so
     * each tap writes at most once.
     */
    private Boolean mProcessLike = false;
    private DatabaseReference mDataLike;
    private static final String TAG = "Comments";

    private LinearLayout adContainer;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdView mAdView;

    private LinearLayout layout_admob, face_linear;


    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CollectionReference sChatCollection;

    private DocumentReference documentReferencen;

    private Query chat;
    private Query likevalue, waringvalue;
    /**
     * Kept so that onDestroy can detach exactly these listeners from the queries they were added
     * to.
     */
    private ValueEventListener likeListener, waringListener, onlineListener;
    /**
     * Handle to the Firestore listener on Users/{user_id}, removed in onDestroy.
     */
    private ListenerRegistration profileRegistration;

    /**
     * Built in load_date during onCreate, so it already exists when onStart calls startListening.
     */
    private Fire_com adapter;

    private RelativeLayout layout;
    private Switch s1;
    private com.google.firebase.firestore.Query sChatQuery;

    private DatabaseReference mRootRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //emojis view
        EmojiCompat.Config config;
        // EmojiCompat is set up before setContentView, so it is ready when the layout is inflated.
        config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);

        setContentView(R.layout.activity_comments);

        // Locks the screen to portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        load_pro();

        load_face_in();

        // The starting intent must carry a non-null user_id; the Firestore paths and database
        // queries below are all built from it.
        user_id = getIntent().getStringExtra("user_id");

        mName = findViewById(R.id.comment_name);
        coment_img = findViewById(R.id.comment_img);

        // Write target for new comments; load_date reads the same Comments/{user_id}/com
        // collection.
        sChatCollection = db.collection("Comments").document(user_id).collection("com");

        commentText = findViewById(R.id.comment_text);
        mToolbar = findViewById(R.id.comments_bar);
        sendchat = findViewById(R.id.comment_send_btn);

        relativeLayout = findViewById(R.id.hide_com);
        userOnlineView = findViewById(R.id.userSingleOnlineIcon);
        chatButton = findViewById(R.id.pro_chat_btn);

        waring = findViewById(R.id.imageButton);
        waringview = findViewById(R.id.warnig_info);
        like = findViewById(R.id.like_no);
        likeinfo = findViewById(R.id.like_info);

        // Each query matches only the one child keyed by the viewed profile, so a snapshot holds
        // at most that profile's likes or warnings.
        likevalue = FirebaseDatabase.getInstance().getReference().child("Likes").orderByKey().equalTo(user_id);
        waringvalue = FirebaseDatabase.getInstance().getReference().child("waring").orderByKey().equalTo(user_id);

        String face_and_admob = getString(R.string.face_and_admob);

        // The string resource picks one ad network; the chosen method also hides the container of
        // the other network.
        if (face_and_admob.equals("admob")) {

            view_admob();

        } else {

            view_face();

        }

        final DatabaseReference Like = FirebaseDatabase.getInstance().getReference().child("Likes");
        final DatabaseReference waringref = FirebaseDatabase.getInstance().getReference().child("waring");

        // Live like state: fires once with the current data and again on every change, so icon and
        // count track other viewers too.
        likeListener = likevalue.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The star shows only if the viewer's uid is a child of Likes/{user_id}. The
                // callback reads user_from, which onCreate assigns further down; callbacks run on
                // the main thread after onCreate has finished.
                if (dataSnapshot.child(user_id).hasChild(user_from)) {

                    like.setImageResource(R.drawable.ic_star_black_24dp);

                } else {

                    like.setImageResource(R.drawable.ic_like_no);
                }

                // The count is the number of uids under this profile; for example, two likers give
                // "Likes :2".
                long count = dataSnapshot.child(user_id).getChildrenCount();
                likeinfo.setText("Likes :" + count);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // warning count; at three warnings or more the profile gets blocked

        waringListener = waringvalue.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.child(user_id).hasChild(user_from)) {

                    CommentsActivity.this.waring.setImageResource(R.drawable.ic_pan_tool_black_24dp);

                } else {

                    CommentsActivity.this.waring.setImageResource(R.drawable.ic_pan_no_24dp);
                }

                long count = dataSnapshot.child(user_id).getChildrenCount();
                waringview.setText("Warning :" + count);

                final RelativeLayout layout = findViewById(R.id.comments_chek);

                final TextView blockedText = findViewById(R.id.blockuser);

                final ImageView appCompatImageView = findViewById(R.id.appCompatImageView);

                // With no waring/{user_id} node, count is zero and nothing is hidden.
                if (dataSnapshot.hasChild(user_id)) {

                    // Example: three uids under waring/{user_id} give count 3, which hides the
                    // comment area, shows the blocked text and image, and calls sendtoblock. Two
                    // uids do nothing. This runs again on every later update while the count stays
                    // at three or more.
                    if (count >= 3) {

                        layout.setVisibility(View.INVISIBLE);
                        blockedText.setVisibility(View.VISIBLE);
                        appCompatImageView.setVisibility(View.VISIBLE);

                        sendtoblock(user_id);

                    }


                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // keepSynced keeps the local copies of both queries up to date, so the first snapshot can
        // come from the device cache.
        likevalue.keepSynced(true);
        waringvalue.keepSynced(true);

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Arms the flag that the callback below checks before it writes.
                mProcessLike = true;

                // Reads the whole Likes node once rather than listening, so this tap toggles once
                // and does not react to its own write.
                Like.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (mProcessLike) {

                            // Toggle: if Likes/{user_id}/{viewer} exists it is removed, otherwise
                            // it is created. Example: viewer u1 on profile p9 with no entry writes
                            // Likes/p9/u1, and the live listener then shows the star and a count
                            // one higher.
                            if (dataSnapshot.child(user_id).hasChild(user_from)) {

                                Like.child(user_id).child(user_from).removeValue();
                                mProcessLike = false;


                            } else {

                                // Only the key's presence counts; the stored string value is never
                                // read anywhere in this class.
                                Like.child(user_id).child(user_from).setValue("ramdam");
                                mProcessLike = false;

                            }

                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


            }
        });

        waring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the mProcessLike flag with the like button.
                mProcessLike = true;

                waringref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (mProcessLike) {

                            // Same toggle as for likes, on waring/{user_id}/{viewer}; adding the
                            // third distinct uid triggers the blocking branch in the warning
                            // listener.
                            if (dataSnapshot.child(user_id).hasChild(user_from)) {

                                waringref.child(user_id).child(user_from).removeValue();
                                mProcessLike = false;


                            } else {

                                waringref.child(user_id).child(user_from).setValue("ramdam");
                                mProcessLike = false;

                            }

                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the viewed profile's id so the chat screen opens the conversation with
                // that user.
                Intent chat = new Intent(CommentsActivity.this, ChatActivity.class);
                chat.putExtra("user_id", user_id);
                startActivity(chat);

            }
        });

        // A signed-in user is required; user_from, the viewer's uid, is the key for likes and
        // warnings and the "from" field of new comments.
        mUser = FirebaseAuth.getInstance().getCurrentUser();
        user_from = mUser.getUid();

        sendchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String chat = commentText.getText().toString();

                // Empty input is ignored; any other text, even only spaces, is posted.
                if (!TextUtils.isEmpty(chat)) {

                    setchatto(chat, user_from, user_id);

                }

            }
        });

        mMessageList = findViewById(R.id.coments_user);
        mMessageList.setItemAnimator(new DefaultItemAnimator());
        mMessageList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With reverse layout, adapter position 0 sits at the bottom; since the query sorts newest
        // first, the newest comment appears next to the input and older ones stack above it.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        mMessageList.setLayoutManager(layoutManager);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Comments");

        // Root of the presence data; load_data_Ref listens on its child for the viewed user.
        mRef = FirebaseDatabase.getInstance().getReference().child("online");

        load_user_profile();

        load_data_Ref();

        load_date();

        loadads();

    }

    /**
     * Places a banner from the ad network whose unit id comes from R.string.banner_face into
     * banner_container, and hides the other network's layout.
     */
    private void view_face() {

        adView = new AdView(this, getString(R.string.banner_face), AdSize.BANNER_HEIGHT_50);

        adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        layout_admob = findViewById(R.id.layout);

        layout_admob.setVisibility(View.GONE);

        load_face_in();

    }

    /**
     * Loads a banner in the layout's adView with a default request and hides the container used by
     * the other network.
     */
    private void view_admob() {

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        face_linear = findViewById(R.id.face_linear);

        face_linear.setVisibility(View.GONE);
    }

    private void load_data_Ref() {

        // Presence value is either the text "true" or a number stored as text; the listener keeps
        // the icon and the last-seen line current.
        onlineListener = mRef.child(user_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.hasChild("online")) {

                    // Only runs when the node has an "online" child, so a user with no presence
                    // data leaves both views as the layout set them.
                    userOnline = dataSnapshot.child("online").getValue().toString();

                    if (userOnline.equals("true")) {

                        userOnlineView.setVisibility(View.VISIBLE);

                    } else {

                        userOnlineView.setVisibility(View.INVISIBLE);

                    }

                    TextView lastSeenView = findViewById(R.id.comment_online);

                    if (userOnline.equals("true")) {

                        lastSeenView.setText("Online");

                    } else {

                        // Any value other than "true" must be numeric text, since Long.parseLong
                        // throws NumberFormatException otherwise; for example "12345" becomes
                        // 12345L and is handed to GetTimeAgo for a relative label.
                        long lastTime = Long.parseLong(userOnline);

                        String lastSeenTime = GetTimeAgo.getTimeAgo(lastTime, getApplicationContext());

                        lastSeenView.setText(lastSeenTime);

                    }

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Creates a full-screen ad with the unit id from R.string.interstitial_face and starts loading
     * it; the listener shows it as soon as it loads and logs every other event.
     */
    private void load_face_in() {

        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_face));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            // Showing happens here, so the ad appears whenever loading finishes, not at a fixed
            // point in the screen's flow.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        // Each ad object is freed only if it was created; which banner exists depends on the
        // network chosen in onCreate.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        // the screen stops following the profile, its likes, warnings and online state
        likevalue.removeEventListener(likeListener);
        waringvalue.removeEventListener(waringListener);
        mRef.child(user_id).removeEventListener(onlineListener);
        // Stops the Firestore profile listener so it cannot touch views of this destroyed
        // activity.
        profileRegistration.remove();

        super.onDestroy();
    }

    private void load_date() {

        // Sorting descending on the server-set "date" field puts the newest comment at adapter
        // position 0.
        com.google.firebase.firestore.Query sChatQuery = db.collection("Comments/").document(user_id).collection("com").orderBy("date", com.google.firebase.firestore.Query.Direction.DESCENDING);

        FirestoreRecyclerOptions<Comments> options = new FirestoreRecyclerOptions.Builder<Comments>().setQuery(sChatQuery, Comments.class).build();

        // The adapter stays idle until onStart calls startListening.
        adapter = new Fire_com(options);
        adapter.notifyDataSetChanged();
        mMessageList.setAdapter(adapter);

    }

    private void load_user_profile() {

        // Live listener on the viewed user's Firestore record; every change re-applies name,
        // visibility rules and the avatar.
        profileRegistration = db.document("Users/" + user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {


                // A null snapshot on error, or a missing document, leaves the screen unchanged.
                if (snapshot != null && snapshot.exists()) {

                    Name = snapshot.getString("User_Name");

                    final String Status = snapshot.getString("User_Status");

                    final String Image = snapshot.getString("User_Thumb_image");

                    mName.setText(Name);

                    final ConstraintLayout constraintLayout = findViewById(R.id.top_down);

                    final TextView owner = findViewById(R.id.check_owner);

                    // An "owner" value of exactly "true" hides the top section and shows the owner
                    // notice instead; any other value changes nothing.
                    if (snapshot.contains("owner")) {

                        String ownerValue = snapshot.getString("owner");

                        if (ownerValue.equals("true")) {
                            constraintLayout.setVisibility(View.INVISIBLE);
                            owner.setVisibility(View.VISIBLE);


                        }

                    }

                    // "Not allow" hides the comment input area; any other value shows it, and a
                    // missing field leaves it as it was.
                    if (snapshot.contains("User_set")) {

                        userOnline = snapshot.getString("User_set");

                        if (userOnline.equals("Not allow")) {

                            relativeLayout.setVisibility(View.INVISIBLE);

                        } else {

                            relativeLayout.setVisibility(View.VISIBLE);

                        }

                    }

                    // Same rule for the chat button, driven by User_set_chat.
                    if (snapshot.contains("User_set_chat")) {

                        userOnline = snapshot.getString("User_set_chat");

                        if (userOnline.equals("Not allow")) {

                            chatButton.setVisibility(View.INVISIBLE);

                        } else {

                            chatButton.setVisibility(View.VISIBLE);

                        }

                    }

                    // This check comes after User_set_chat, so when the "from" field equals the
                    // viewer's uid the chat button ends hidden even if the setting allowed it.
                    if (snapshot.contains("from")) {

                        userOnline = snapshot.getString("from");

                        if (userOnline.equals(user_from)) {

                            chatButton.setVisibility(View.INVISIBLE);
                        }

                    }

                    // The same match also hides the warning button.
                    if (snapshot.contains("from")) {

                        userOnline = snapshot.getString("from");

                        if (userOnline.equals(user_from)) {

                            waring.setVisibility(View.INVISIBLE);
                        }

                    }


                    // The listener is replaced on every snapshot, so the dialog shows the status
                    // and image of the latest snapshot.
                    coment_img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // custom dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);

                            View dialogView = getLayoutInflater().inflate(R.layout.user_info_dialog, null);

                            TextView dialogStatus = dialogView.findViewById(R.id.comment_status);
                            TextView dialogName = dialogView.findViewById(R.id.dialog_name);

                            // Name is a field, so the dialog shows whatever name the listener
                            // stored last.
                            dialogName.setText(Name);

                            dialogStatus.setText(Status);

                            CircleImageView dialogImage = dialogView.findViewById(R.id.message_profile_layout);

                            Picasso.with(CommentsActivity.this.getApplicationContext()).load(Image).placeholder(R.drawable.default_avatar).into(dialogImage);

                            builder.setView(dialogView);
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }

                    });

                    // Tries the device cache first; if the image is not cached, onError loads it
                    // again from the network into the same view.
                    Picasso.with(CommentsActivity.this).load(Image).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.default_avatar).into(coment_img, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(CommentsActivity.this.getApplicationContext()).load(Image).placeholder(R.drawable.default_avatar).into(coment_img);

                        }
                    });

                }
            }
        });

    }

    /**
     * Runs when a profile has three or more warnings: deletes its Users_list entry, overwrites
     * fields of Users/{user_id} and deletes both profile image files from Storage. Each step is
     * started without waiting for the others, and Storage results are only logged.
     */
    private void sendtoblock(final String user_id) {

        final FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

        firebaseFirestore.collection("Users_list").document(user_id).delete().isComplete();

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference thumbRef = storage.getReference().child("profile_images").child("thumbs").child(user_id + ".jpg");
        StorageReference imageRef = storage.getReference().child("profile_images").child(user_id + ".jpg");

        // Fields written over the user's record: a block marker "5", an empty name, a "default"
        // image value and a fixed thumbnail link; update leaves other fields as they are.
        Map<String, Object> map = new HashMap<>();
        map.put("block", "5");
        map.put("User_Name", "");
        map.put("User_Image", "default");
        map.put("User_Thumb_image", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/block.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");

        FirebaseFirestore.getInstance().document("Users/" + user_id).update(map).isComplete();

        // delete the profile images
        // Delete the file
        imageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
                Log.d(TAG, "onSuccess: deleted file");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Uh-oh, an error occurred!
                Log.d(TAG, "onFailure: did not delete file");
            }
        });

        // Delete the file
        thumbRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
                Log.d(TAG, "onSuccess: deleted file");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Uh-oh, an error occurred!
                Log.d(TAG, "onFailure: did not delete file");
            }
        });
    }

    /**
     * Posts a comment to Comments/{user_id}/com. The input is cleared and the keyboard hidden
     * before the write finishes, so if the write fails the text is gone and only a toast reports
     * the error.
     */
    private void setchatto(String chat, String user, String user_id) {

        // Short localized date kept as display text for the row; ordering never uses it.
        String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());

        Map<String, Object> map = new HashMap<>();
        map.put("comments", chat);
        map.put("time", dateString);
        map.put("from", user);
        map.put("date", FieldValue.serverTimestamp()); // server timestamp, used to order the comments

        commentText.setText("");
        hideKeyboard();
        // add() lets Firestore generate the document id, so two identical comments become two
        // separate documents.
        sChatCollection.add(map).addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
            @Override
            public void onComplete(@NonNull Task<DocumentReference> task) {


            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(CommentsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void hideKeyboard() {

        // With no focused view there is no window token to use, so the keyboard is left alone.
        View view = this.getCurrentFocus();

        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter follows the comments query only while the screen is started.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here detaches the query listener while the screen is not visible; onStart
        // attaches it again.
        adapter.stopListening();
    }

    private void load_pro() {
    }

    private void loadads() {
    }

    /**
     * Binds each comment to a row: text and display time from the model, plus a live listener on
     * the commenter's user record for the name and avatar. Each holder keeps one such listener and
     * drops it on rebind or recycle.
     */
    public static class Fire_com extends FirestoreRecyclerAdapter<Comments, Fire_com.CHolder> {

        public Fire_com(@NonNull FirestoreRecyclerOptions<Comments> options) {
            super(options);
        }

        @Override
        protected void onBindViewHolder(@NonNull final CHolder holder, int position, @NonNull Comments model) {

            // Uid of the comment's author; it names the user record to watch and the profile a row
            // tap opens.
            final String from_user = model.getFrom();

            holder.mMessage.setText(model.getComments());

            // a rebound holder drops the earlier row's listener first
            if (holder.registration != null) {
                holder.registration.remove();
            }
            // Stored on the holder so the listener can be removed when this holder is bound to
            // another comment or recycled.
            holder.registration = FirebaseFirestore.getInstance().document("Users/" + from_user).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                    // a failed listen brings no snapshot
                    if (snapshot == null) {
                        return;
                    }

                    // A deleted user record still gives a snapshot; getString then returns null
                    // and the row shows no name.
                    String name = snapshot.getString("User_Name");

                    final String comImage = snapshot.getString("User_Thumb_image");

                    holder.uName.setText(name);

                    Picasso.with(holder.mImage.getContext()).load(comImage).placeholder(R.drawable.default_avatar).into(holder.mImage);

                    // Second load into the same view: cache only first, then a network reload in
                    // onError if the image is not cached.
                    Picasso.with(holder.mImage.getContext()).load(comImage).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.default_avatar).into(holder.mImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(holder.mImage.getContext()).load(comImage).placeholder(R.drawable.default_avatar).into(holder.mImage);

                        }
                    });
                }
            });

            String time = model.getTime();
            holder.time.setText(time);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens another CommentsActivity for the commenter, so comments on that user's
                    // profile are shown in a new screen on top of this one.
                    Intent profleuser = new Intent(holder.itemView.getContext(), CommentsActivity.class);
                    profleuser.putExtra("user_id", from_user);

                    holder.itemView.getContext().startActivity(profleuser);

                }
            });
        }

        @NonNull
        @Override
        public CHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflates the row without attaching it, because RecyclerView adds it to the list
            // itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_single_layout, parent, false);

            return new CHolder(v);
        }

        @Override
        public void onViewRecycled(@NonNull CHolder holder) {
            super.onViewRecycled(holder);
            // a row that leaves the list stops following its commenter
            if (holder.registration != null) {
                holder.registration.remove();
            }
        }

        /**
         * Holds a row's views plus the Firestore registration for the commenter currently shown in
         * it.
         */
        public class CHolder extends RecyclerView.ViewHolder {

            private Context ctx;
            public TextView mMessage;
            public CircleImageView mImage;
            public ItemClickListner listner;
            public TextView uName;
            public ImageButton mLike;
            private FirebaseAuth mAuth;
            public TextView time;
            /**
             * Null until the first bind; afterwards it always refers to the listener for the
             * comment this holder shows.
             */
            private ListenerRegistration registration;

            public CHolder(@NonNull final View itemView) {
                super(itemView);

                mMessage = itemView.findViewById(R.id.message_text_layout);
                mImage = itemView.findViewById(R.id.message_profile_layout);
                uName = itemView.findViewById(R.id.name_text_layout);
                time = itemView.findViewById(R.id.time_text_layout);
                mLike = itemView.findViewById(R.id.like_no);

            }

        }

    }


}
