/*
 * Lists users from a fixed List of Users, one row each with a name and an avatar, using the
 * message_single_layout row for every item. Rows are filled once from the list data with no
 * Firestore listener, so they change only when the list changes and the adapter is notified.
 */
package com.app.shadi.Adapter;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.Chats.ChatActivity;
import com.app.shadi.Class.Users;
import com.app.shadi.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class U_Adapter extends RecyclerView.Adapter<U_Adapter.U_Holder> {


    /**
     * Held by reference; onBindViewHolder and getItemCount read it directly.
     */
    List<Users> chatTestList;

    public U_Adapter(List<Users> chatTestList) {
        this.chatTestList = chatTestList;

    }

    @NonNull
    @Override
    public U_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // One layout is used whatever viewType is, since getItemViewType is not overridden and
            // every row has type 0.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_single_layout, parent, false);
            return new U_Holder(view);

    }

    /**
     * Each row shows its user's name and avatar.
     */
    @Override
    public void onBindViewHolder(@NonNull final U_Holder chatholder, int position) {

        Users users = chatTestList.get(position);

        chatholder.disName.setText(users.getUser_Name());

        // The avatar URL is the user's thumb image, and default_avatar shows while it loads.
        Picasso.with(chatholder.circleImageView.getContext()).load(users.getUser_Thumb_image()).placeholder(R.drawable.default_avatar).into(chatholder.circleImageView);

    }


    @Override
    public int getItemCount() {
        return chatTestList.size();

    }


    public class U_Holder extends RecyclerView.ViewHolder {

        TextView mMessage, disTime;
        CircleImageView circleImageView;
        TextView disName;
        TextView textView;

        public U_Holder(View view) {
            super(view);
            circleImageView = view.findViewById(R.id.message_profile_layout);
            disName = view.findViewById(R.id.name_text_layout);
            // The name view uses the same input filter as ChatActivity's text.
            disName.setFilters(new InputFilter[]{ChatActivity.getEditTextFilter()});


        }
    }


}
