// Stand-in for the Realtime Database's Query: a path of the in-memory tree, children in key order,
// optionally only the child of one key.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class Query {

    final FirebaseDatabase db;
    final String path;
    private final String key;

    Query(FirebaseDatabase db, String path, String key) {
        this.db = db;
        this.path = path;
        this.key = key;
    }

    public Query orderByKey() {
        // Returns this same query, whereas the Realtime Database returns a new one. Children come
        // in key order from the tree's maps anyway.
        return this;
    }

    public Query equalTo(String key) {
        return new Query(db, path, key);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.watch(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot()));
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unwatch(listener);
    }

    public void keepSynced(boolean keepSynced) {
    }

    DataSnapshot snapshot() {
        Object value = db.get(path);
        if (key != null) {
            Object child = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            value = child == null ? null : Collections.singletonMap(key, child);
        }
        return new DataSnapshot(new DatabaseReference(db, path), value);
    }
}
