// Stand-in for Cloud Firestore's DocumentReference: a document path of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(db, path + "/" + id);
    }

    public Task<Void> set(Map<String, Object> data) {
        return db.write(path, data);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> stored = db.documents.get(path);
        if (stored == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
        }
        Map<String, Object> merged = new HashMap<>(stored);
        // A dotted key stays a single top-level field here, whereas Firestore's update reads it as
        // a path to a nested field.
        merged.putAll(data);
        return db.write(path, merged);
    }

    public Task<Void> delete() {
        return db.write(path, null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.watch(path, () -> listener.onEvent(new DocumentSnapshot(this, db.documents.get(path)), null));
    }
}
