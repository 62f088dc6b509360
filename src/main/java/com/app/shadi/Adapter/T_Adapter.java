/*
 * Shows a fixed list of Chat objects in a RecyclerView, with the signed-in user's own messages on
 * the right and others' on the left, using the same row binding as the Firestore-backed message
 * adapter but with no ads. getItemViewType compares each sender with the signed-in user, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills the body, the time and a
 * click-through to CommentsActivity. The sender's name and avatar come from a per-row snapshot
 * listener on the sender's user document, which is kept in the holder and removed on rebind and on
 * recycling. The list is read by position and its size is the item count, so changes to it show
 * only after the owner notifies the adapter.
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

import com.app.shadi.Chats.Chat;
import com.app.shadi.Chats.ChatActivity;
import com.app.shadi.Chats.CommentsActivity;
import com.app.shadi.R;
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

import java.util.List;

public class T_Adapter extends RecyclerView.Adapter<T_Adapter.T_Holder> {

    public static final int MGS_TYPE_LEFT = 0;
    public static final int MGS_TYPE_RIGHT = 1;
    private FirebaseUser user;


    /**
     * The list is held by reference, not copied, and getItemCount, getItemViewType and
     * onBindViewHolder all index straight into it.
     */
    private List<Chat> chatTestList;

    public T_Adapter(List<Chat> chatTestList) {
        this.chatTestList = chatTestList;
    }

    @NonNull
    @Override
    public T_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 1, meaning the sender is the current user, inflates chat_item_right, and any other
        // value inflates message_single_layout. Both must carry name_text_layout, since the
        // T_Holder constructor filters it at once.
        if (viewType == MGS_TYPE_RIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right, parent, false);
            return new T_Holder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_single_layout, parent, false);
            return new T_Holder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final T_Holder chatholder, int position) {
        // The row's body comes from getUser_Message and its sender from getFrom, both read from
        // the list entry at this position.
        Chat chat = chatTestList.get(position);
        final String user_id = chat.getFrom();
        final String type = chat.getType();
        final String time = chat.getTime();


        // The listener is rebuilt on each bind so the captured sender id matches the message now
        // shown; the click only opens CommentsActivity with that id.
        chatholder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(chatholder.itemView.getContext(), CommentsActivity.class);
                intent.putExtra("user_id", user_id);
                chatholder.itemView.getContext().startActivity(intent);

            }
        });
        Picasso.with(chatholder.itemView.getContext()).setIndicatorsEnabled(false);

        final String message = chat.getUser_Message();

        // Any type other than the exact string "text" is treated as an image whose URL is the
        // message text.
        if (type.equals("text")) {
            chatholder.imageView.setVisibility(View.GONE);
            chatholder.mMessage.setText(message);
            chatholder.mMessage.setVisibility(View.VISIBLE);
            chatholder.progressBar.setVisibility(View.GONE);
        } else {
            chatholder.imageView.setVisibility(View.VISIBLE);
            chatholder.mMessage.setVisibility(View.GONE);
            // A tap shows a dialog holding the full image at the same URL, with default_avatar as
            // the placeholder.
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
            // This is a cache-only attempt: on a miss, onError reloads the URL with network access
            // allowed and the same placeholder.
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


        // The time is shown verbatim from the Chat entry.
        chatholder.disTime.setText(time);


        // While the row shows this message, the listener rebinds the name and avatar on every
        // change to Users/<from>. A rebound holder drops the earlier row's listener, name and
        // avatar first.
        if (chatholder.registration != null) {
            chatholder.registration.remove();
        }
        chatholder.disName.setText(null);
        chatholder.circleImageView.setImageResource(R.drawable.default_avatar);
        // For example, sender "u7" is watched at "Users/u7". The registration is saved so that
        // onViewRecycled or the next bind can detach it.
        chatholder.registration = FirebaseFirestore.getInstance().document("Users/" + user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                // If the snapshot is null or the document is absent, nothing is set, so the row
                // keeps the blank name and default avatar applied before the listener was added.
                if (documentSnapshot != null) {

                    if (documentSnapshot.exists()) {
                        // The name and thumbnail URL are read from the User_Name and
                        // User_Thumb_image fields, and each later event replaces both.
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


    /**
     * Removal leaves the registration in the field, so the next bind calls remove on it once more
     * before replacing it.
     */
    @Override
    public void onViewRecycled(@NonNull T_Holder holder) {
        super.onViewRecycled(holder);
        // A row that leaves the list stops following its sender.
        if (holder.registration != null) {
            holder.registration.remove();
        }
    }

    @Override
    public int getItemCount() {
        // The count is whatever the shared list holds at this moment.
        return chatTestList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // For example, if from is "abc" and the signed-in uid is "abc", the result is 1 and the
        // row goes on the right; any other sender gives 0.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (chatTestList.get(position).getFrom().equals(user.getUid())) {
            return MGS_TYPE_RIGHT;
        } else {
            return MGS_TYPE_LEFT;
        }

    }


    /**
     * Caches the views for either layout; registration is the only field that carries state from
     * one bind to the next.
     */
    public class T_Holder extends RecyclerView.ViewHolder {

        private TextView textView, mMessage, disTime;
        private CircleImageView circleImageView;
        private TextView disName;
        private CheckBox checkbox;
        private ImageView imageView;
        private boolean checked = false;
        private RelativeLayout relativeLayout;
        private ListenerRegistration registration;
        private ProgressBar progressBar;


        public T_Holder(View view) {
            super(view);
            mMessage = view.findViewById(R.id.message_text_layout);
            circleImageView = view.findViewById(R.id.message_profile_layout);
            disName = view.findViewById(R.id.name_text_layout);
            disTime = view.findViewById(R.id.time_text_layout);
            // The name view takes ChatActivity's input filter, like the other message adapters.
            disName.setFilters(new InputFilter[]{ChatActivity.getEditTextFilter()});
            textView = view.findViewById(R.id.check_owner);
            imageView = view.findViewById(R.id.message_image);
            progressBar = view.findViewById(R.id.progressBar4);
            relativeLayout = view.findViewById(R.id.message_single_layout);

        }
    }


}
