// Stand-in for the Realtime Database's DatabaseReference: a path of the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null);
    }

    public DatabaseReference child(String path) {
        // Keys are not checked for the characters the Realtime Database forbids, whereas the real
        // child throws on them.
        return new DatabaseReference(db, (this.path + "/" + path).replaceAll("/+", "/").replaceAll("/$", ""));
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        db.set(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
