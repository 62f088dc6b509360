/*
 * Binds a live Firestore query of chat messages to a RecyclerView, one row per message, laid out
 * on the right when the sender is the signed-in user and on the left otherwise. getItemViewType
 * picks the layout and onCreateViewHolder inflates it. onBindViewHolder fills the row with a text
 * or image body, the time, and a click that opens CommentsActivity for the sender. The sender's
 * name and avatar are not part of the message: each bound row keeps a snapshot listener on that
 * sender's user document, stored in the holder so the next bind or onViewRecycled can detach it.
 * Each holder also owns an interstitial ad that starts loading when the holder is created.
 */
package com.app.shadi.Adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.Chats.ChatActivity;
import com.app.shadi.Chats.CommentsActivity;
import com.app.shadi.R;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Items arrive as ChatActivity.Messa objects through the FirestoreRecyclerOptions, and the base
 * adapter supplies getItem and the item count, so this class keeps no list of its own.
 */
public class P_Ad_fir extends FirestoreRecyclerAdapter<ChatActivity.Messa, P_Ad_fir.PHolder> {

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder: 1 selects
     * chat_item_right, and any other value selects message_single_layout.
     */
    public static final int MGS_TYPE_LEFT = 0;
    public static final int MGS_TYPE_RIGHT = 1;
    /**
     * Refreshed from FirebaseAuth on every getItemViewType call rather than held across calls.
     */
    private FirebaseUser user;


    /**
     * The query, the adapter lifecycle and the parsing of snapshots into Messa objects all come
     * from the options handed to the base adapter.
     */
    public P_Ad_fir(@NonNull FirestoreRecyclerOptions<ChatActivity.Messa> options) {
        super(options);

    }

    @Override
    protected void onBindViewHolder(@NonNull final PHolder chatholder, int position, @NonNull ChatActivity.Messa messa) {

        final String user_id = messa.getFrom();
        final String type = messa.getType();
        final String time = messa.getTime();


        // The click listener captures the sender id of this bind and is set again on every bind,
        // so a reused holder opens the comments for the message it currently shows.
        chatholder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(chatholder.itemView.getContext(), CommentsActivity.class);
                intent.putExtra("user_id", user_id);
                chatholder.itemView.getContext().startActivity(intent);
                // The ad appears only if this holder's ad request has finished loading; otherwise
                // the click just opens CommentsActivity.
                if(chatholder.mInterstitialAd.isLoaded()) {
                    chatholder.mInterstitialAd.show();
                }

            }
        });
        Picasso.with(chatholder.itemView.getContext()).setIndicatorsEnabled(false);

        final String message = messa.getMessage();

        // Only the exact type "text" renders as text; any other type treats the message string as
        // an image URL loaded by Picasso.
        if (type.equals("text")) {
            chatholder.imageView.setVisibility(View.GONE);
            chatholder.mMessage.setText(message);
            chatholder.mMessage.setVisibility(View.VISIBLE);
            chatholder.progressBar.setVisibility(View.GONE);
        } else {
            chatholder.imageView.setVisibility(View.VISIBLE);
            chatholder.mMessage.setVisibility(View.GONE);
            // Tapping the thumbnail inflates image_view_to and loads the same URL into it, with
            // default_avatar shown until the image arrives.
            chatholder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(chatholder.itemView.getContext());
                    LayoutInflater factory = LayoutInflater.from(chatholder.itemView.getContext());
                    // dialog layout showing the full image
                    final View dialogView = factory.inflate(R.layout.image_view_to, null);
                    ImageView imageView1 = dialogView.findViewById(R.id.image_view);
                    Picasso.with(chatholder.itemView.getContext()).load(message).placeholder(R.drawable.default_avatar).into(imageView1);

                    builder.setView(dialogView);
                    builder.create().show();
                }
            });
            Picasso.with(chatholder.imageView.getContext()).load(message).placeholder(R.drawable.ic_image_send).into(chatholder.imageView);
            // A second request for the same URL is restricted to Picasso's offline cache; if the
            // cache misses, onError repeats the load without that restriction, so the network can
            // be used.
            Picasso.with(chatholder.imageView.getContext()).load(message)
                    .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.ic_image_send)
                    .into(chatholder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(chatholder.imageView.getContext()).load(message).placeholder(R.drawable.ic_image_send).into(chatholder.imageView);

                        }
                    });
        }


        // The time string is set exactly as stored on the message, with no formatting.
        chatholder.disTime.setText(time);


        // The sender's name and avatar come from Users/<from>, and the listener fires again on
        // every change to that document. A rebound holder drops the previous row's listener, name
        // and avatar first.
        if (chatholder.registration != null) {
            chatholder.registration.remove();
        }
        chatholder.disName.setText(null);
        chatholder.circleImageView.setImageResource(R.drawable.default_avatar);
        // The path is built from the sender id, so a sender "u42" gives "Users/u42". The returned
        // registration is kept in the holder so it can be removed later.
        chatholder.registration = FirebaseFirestore.getInstance().document("Users/" + user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                // A null snapshot, as on an error event, or a missing user document sets nothing,
                // so the row keeps the cleared name and default avatar.
                if (documentSnapshot != null) {

                    if (documentSnapshot.exists()) {
                        // User_Name and User_Thumb_image are read as strings, and each later event
                        // on the document sets both again.
                        String userName = documentSnapshot.getString("User_Name");

                        String cht_Image = documentSnapshot.getString("User_Thumb_image");

                        chatholder.disName.setText(userName);

                        Picasso.with(chatholder.circleImageView.getContext()).load(cht_Image).placeholder(R.drawable.default_avatar).into(chatholder.circleImageView);

                        // try the offline cache first, fall back to loading from the network
                        Picasso.with(chatholder.circleImageView.getContext()).load(cht_Image)
                                .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.default_avatar)
                                .into(chatholder.circleImageView, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Picasso.with(chatholder.circleImageView.getContext()).load(cht_Image)
                                                .placeholder(R.drawable.default_avatar)
                                                .into(chatholder.circleImageView);

                                    }
                                });


                    }

                }

            }
        });
    }

    @NonNull
    @Override
    public PHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // For example, a message whose from value equals the current uid gets type 1 and the
        // right-hand layout, and every other sender gets the left-hand one. Both layouts feed the
        // same PHolder, so each must contain name_text_layout, because the constructor calls
        // setFilters on it straight away.
        if (viewType == MGS_TYPE_RIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right, parent, false);
            return new PHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_single_layout, parent, false);
            return new PHolder(view);
        }


    }

    /**
     * The registration stays in the field after removal, so the next bind of this holder calls
     * remove on it once more before attaching a new listener.
     */
    @Override
    public void onViewRecycled(@NonNull PHolder holder) {
        super.onViewRecycled(holder);
        // A row that leaves the list stops following its sender.
        if (holder.registration != null) {
            holder.registration.remove();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The current user is read each time a type is needed, and the sender id of the item at
        // this position is compared with that user's uid.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (getItem(position).getFrom().equals(user.getUid())) {
            return MGS_TYPE_RIGHT;
        } else {
            return MGS_TYPE_LEFT;
        }

    }


    /**
     * An inner, non-static holder that caches the row's views, its interstitial ad and the active
     * user-document listener registration.
     */
    public class PHolder extends RecyclerView.ViewHolder {

        private TextView textView, mMessage,disTime;
        private CircleImageView circleImageView;
        private TextView disName;
        private ImageView imageView, textView2;
        private boolean checked = false;
        private RelativeLayout relativeLayout;
        private FirebaseAuth mAuth;
        private ProgressBar progressBar;
        private InterstitialAd mInterstitialAd;
        /**
         * Set by onBindViewHolder and removed on the next bind or on recycling; it is null until
         * the first bind.
         */
        private ListenerRegistration registration;


        public PHolder(View view) {
            super(view);
            mMessage = view.findViewById(R.id.message_text_layout);
            circleImageView = view.findViewById(R.id.message_profile_layout);
            disName = view.findViewById(R.id.name_text_layout);
            imageView = view.findViewById(R.id.message_image);
            // The name text passes through the input filter that ChatActivity provides, so names
            // in rows follow the same filter.
            disName.setFilters(new InputFilter[]{ChatActivity.getEditTextFilter()});
            disTime = view.findViewById(R.id.time_text_layout);
            textView = view.findViewById(R.id.check_owner);
            relativeLayout = view.findViewById(R.id.chat2);
            textView2 = view.findViewById(R.id.image_view);
            mAuth = FirebaseAuth.getInstance();
            progressBar = view.findViewById(R.id.progressBar4);
            // Each holder gets its own ad object, which is created and loaded as soon as the
            // holder is built, before any row is clicked.
            mInterstitialAd = new InterstitialAd(view.getContext());

            // set the ad unit ID
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // A default request with no extra parameters; it loads asynchronously, and isLoaded
            // stays false until it completes.
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

        }
    }

}
