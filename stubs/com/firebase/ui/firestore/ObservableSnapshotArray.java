// Stand-in for FirebaseUI's ObservableSnapshotArray: the documents an adapter shows, in order.
package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;

public class ObservableSnapshotArray extends ArrayList<DocumentSnapshot> {
    public DocumentSnapshot getSnapshot(int index) {
        return get(index);
    }
}
