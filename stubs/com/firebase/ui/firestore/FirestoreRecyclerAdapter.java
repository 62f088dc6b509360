// Stand-in for FirebaseUI's FirestoreRecyclerAdapter: a RecyclerView adapter with one row per
// document of its query, following the query while it listens.
package com.firebase.ui.firestore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.ListenerRegistration;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirestoreRecyclerOptions<T> options;
    private final ObservableSnapshotArray snapshots = new ObservableSnapshotArray();
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(@NonNull FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (registration == null) {
            registration = options.query.addSnapshotListener((value, error) -> {
                snapshots.clear();
                snapshots.addAll(value.getDocuments());
                // Each snapshot replaces every row and redraws them all with notifyDataSetChanged,
                // whereas FirebaseUI's adapter notifies each added, changed, moved or removed
                // document.
                notifyDataSetChanged();
            });
        }
    }

    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
    }

    public ObservableSnapshotArray getSnapshots() {
        return snapshots;
    }

    public T getItem(int position) {
        return snapshots.getSnapshot(position).toObject(options.modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
