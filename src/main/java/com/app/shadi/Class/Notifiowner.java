/*
 * Holds one notification row: it finds the noti_text view once and offers a slot for a Firestore
 * listener registration tied to the row, which the holder never sets itself.
 */
package com.app.shadi.Class;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.R;
import com.google.firebase.firestore.ListenerRegistration;

/**
 * Holds the notinficationsowner row.
 */
public class Notifiowner extends RecyclerView.ViewHolder {

    public TextView mNotification;
    public ListenerRegistration registration;

    public Notifiowner(@NonNull View itemView) {
        super(itemView);
        mNotification = itemView.findViewById(R.id.noti_text);
    }
}
