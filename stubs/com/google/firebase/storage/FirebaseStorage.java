// Stand-in for Firebase Storage (its server can't be had here): files live under the folder named by
// the system property firebase.storage.dir (default target/storage).
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
