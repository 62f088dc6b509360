/*
 * Lists chat messages from a Firestore query as rows, placing the signed-in user's own messages in
 * one layout and others' in another. getItemViewType picks the layout by comparing the item's
 * sender with the current uid, and onCreateViewHolder inflates it. onBindViewHolder fills the text
 * or image body, the time and a tap that opens CommentsActivity for the sender. It also attaches a
 * snapshot listener on the sender's Users document that fills the name and avatar. Each Holder
 * keeps its listener registration, so the next bind or onViewRecycled can detach it.
 */
package com.app.shadi.Adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.Chats.ChatActivity;
import com.app.shadi.Chats.CommentsActivity;
import com.app.shadi.Class.ChatTest;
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
 * ChatTest items come from the FirestoreRecyclerOptions query, and FirebaseUI updates the list as
 * the query results change.
 */
public class Fir_store_adapter extends FirestoreRecyclerAdapter<ChatTest, Fir_store_adapter.Holder> {

    /**
     * Refreshed on every getItemViewType call, which is the only place it is read.
     */
    private FirebaseUser user;


    /**
     * Values returned by getItemViewType: 1 for messages the current user sent, 0 for the rest;
     * onCreateViewHolder maps them to layouts.
     */
    public static final int MGS_TYPE_LEFT = 0;
    public static final int MGS_TYPE_RIGHT = 1;

    public Fir_store_adapter(@NonNull FirestoreRecyclerOptions<ChatTest> options) {
        super(options);
    }

    /**
     * Runs on reused holders, so both branches set the visibility of the text and image views, and
     * the previous sender listener is removed before a new one is added.
     */
    @Override
    protected void onBindViewHolder( final Holder chatholder, int i, ChatTest model) {

        // Captured final for use by the click handler and the Firestore listener after the bind
        // returns.
        final String user_id = model.getFrom();

        final String type =model.getType();

        final String time = model.getTime();

        // Starts CommentsActivity with the sender id as the "user_id" extra; the holder's
        // interstitial is shown only if it has loaded, and navigation does not wait for it.
        chatholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(chatholder.itemView.getContext(), CommentsActivity.class);

                intent.putExtra("user_id", user_id);

                chatholder.itemView.getContext().startActivity(intent);

                //showing ad here
                if (chatholder.mInterstitialAd.isLoaded()) {
                    chatholder.mInterstitialAd.show();
                }

            }
        });


        // Disables Picasso's colored debug markers that show each image's source.
        Picasso.with(chatholder.itemView.getContext()).setIndicatorsEnabled(false);

        final String message = model.getUser_Message();
        // Only the type "text" is shown as text; any other value, including an unknown one, is
        // loaded as an image from the message string.
        if (type.equals("text")) {
            chatholder.imageView.setVisibility(View.GONE);
            chatholder.mMessage.setText(message);
            chatholder.mMessage.setVisibility(View.VISIBLE);
            chatholder.progressBar.setVisibility(View.GONE);
        }

        else {
            chatholder.imageView.setVisibility(View.VISIBLE);
            chatholder.mMessage.setVisibility(View.GONE);

            // A tap on the image opens a dialog from image_view_to that loads the same URL at full
            // size.
            chatholder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder= new AlertDialog.Builder(chatholder.itemView.getContext());

                    LayoutInflater inflater = LayoutInflater.from(chatholder.itemView.getContext());
                    View dialoguelayout = inflater.inflate(R.layout.image_view_to, null);

                    ImageView imageView = dialoguelayout.findViewById(R.id.image_view);

                    Picasso.with(chatholder.itemView.getContext()).load(message).placeholder(R.drawable.default_avatar)
                            .into(imageView);

                    builder.setView(dialoguelayout);

                    builder.create().show();

                }
            });

            // A later request on the same ImageView replaces this one, so the offline load below
            // decides what shows; on a cache miss, its error callback falls back to this network
            // load.
            Picasso.with(chatholder.imageView.getContext()).load(message).placeholder(R.drawable.ic_image_send).into(chatholder.imageView);

            // OFFLINE reads only Picasso's cache and fails if the image was never downloaded.
            Picasso.with(chatholder.imageView.getContext()).load(message).networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.ic_image_send).into(chatholder.imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    // Not cached: fetch over the network.
                    Picasso.with(chatholder.imageView.getContext()).load(message).placeholder(R.drawable.ic_image_send)
                            .into(chatholder.imageView);
                }
            });


        }
        chatholder.disTime.setText(time);


        // Live listener on Users/{from}, so the name and avatar follow profile changes. A rebound
        // holder drops the earlier row's listener, name and avatar first.
        if (chatholder.registration != null) {
            chatholder.registration.remove();
        }
        chatholder.disName.setText(null);
        chatholder.circleImageView.setImageResource(R.drawable.default_avatar);
        // Delivers the current profile at once and again on each update. When the snapshot is null
        // (an error) or the document does not exist, the row keeps the blank name and default
        // avatar set just above.
        chatholder.registration = FirebaseFirestore.getInstance().document("Users/" + user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {



                if (snapshot!=null && snapshot.exists()) {

                    // User_Name and User_Thumb_image are the profile fields this row shows.
                    final String cht_Name = snapshot.getString("User_Name");
                    final String cht_Image = snapshot.getString("User_Thumb_image");

                    chatholder.disName.setText(cht_Name );

                    // Cache-first avatar load with a network fallback, the same as for message
                    // images.
                    Picasso.with(chatholder.circleImageView.getContext()).load(cht_Image).placeholder(R.drawable.default_avatar)
                            .into(chatholder.circleImageView);

                    Picasso.with(chatholder.circleImageView.getContext()).load(cht_Image).networkPolicy(NetworkPolicy.OFFLINE)
                            .placeholder(R.drawable.default_avatar).into(chatholder.circleImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(chatholder.circleImageView.getContext()).load(cht_Image).placeholder(R.drawable.default_avatar)
                                    .into(chatholder.circleImageView);

                        }
                    });


                }




            }
        });

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Both layouts are bound by the same Holder constructor, which calls setFilters on
        // name_text_layout, so each layout needs that view.
        if (i == MGS_TYPE_RIGHT){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_right, viewGroup, false);
            return new Holder(view);
        }
        else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_single_layout, viewGroup, false);
            return new Holder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        super.onViewRecycled(holder);
        // A row that leaves the list stops following its sender.
        if (holder.registration != null) {
            // Stops profile updates for a row that has left the list, so the listener cannot
            // change views now used for another item.
            holder.registration.remove();
        }
    }


    /**
     * Inner class holding the row's views, its current Firestore listener registration and its own
     * interstitial ad.
     */
    public class Holder extends RecyclerView.ViewHolder{

        private TextView mMessage , disName, disTime, textView;
        private CircleImageView circleImageView;
        /**
         * Null before the first bind; each bind replaces it after removing the old one, and
         * onViewRecycled removes it.
         */
        private ListenerRegistration registration;
        private ImageView imageView;
        private ProgressBar progressBar;
        private InterstitialAd mInterstitialAd;
        private CheckBox checkbox;
        private RelativeLayout relativeLayout;

        public Holder(@NonNull View itemView) {
            super(itemView);



            mMessage = itemView.findViewById(R.id.message_text_layout);
            circleImageView = itemView.findViewById(R.id.message_profile_layout);
            disName =itemView.findViewById(R.id.name_text_layout);
            disTime = itemView.findViewById(R.id.time_text_layout);

            // Profile names written by the snapshot listener go through ChatActivity's
            // InputFilter, since TextView applies its filters on setText.
            disName.setFilters(new InputFilter[] {ChatActivity.getEditTextFilter()});


            textView=itemView.findViewById(R.id.check_owner);


            imageView=itemView.findViewById(R.id.message_image);
            progressBar=itemView.findViewById(R.id.progressBar4);

            //ad mob

            mInterstitialAd = new InterstitialAd(itemView.getContext());
            // Each holder builds and requests its own ad once when it is created, and the ad is
            // kept across binds.
            mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());


            relativeLayout=itemView.findViewById(R.id.message_single_layout);



        }
    }

    /**
     * Needs a signed-in user and a non-null sender. For example, sender "u1" with current uid "u1"
     * returns 1, which gives the right-hand layout; any other sender returns 0.
     */
    @Override
    public int getItemViewType(int position) {

        user = FirebaseAuth.getInstance().getCurrentUser();

        if (getItem(position).getFrom().equals(user.getUid())){

            return MGS_TYPE_RIGHT;

        }
        else{

            return MGS_TYPE_LEFT;
        }

    }
}
