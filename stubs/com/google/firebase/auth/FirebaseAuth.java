// Stand-in for Firebase Authentication (a sign-in service, not rebuilt): the signed-in user is the
// uid in the system property firebase.auth.uid; nobody is signed in when it is not set.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = getUid();
        return uid == null ? null : new FirebaseUser(uid);
    }

    public String getUid() {
        return System.getProperty("firebase.auth.uid");
    }
}
