// Stand-in for Firebase Storage's StorageReference: a file path under firebase.storage.dir.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(this.path + "/" + path);
    }

    public Task<Void> delete() {
        File file = new File(System.getProperty("firebase.storage.dir", "target/storage"), path);
        if (!file.delete()) {
            // Gives a plain Exception here, where Firebase Storage gives a StorageException.
            return Tasks.forException(new Exception("Object does not exist at location " + path));
        }
        return Tasks.forResult(null);
    }
}
