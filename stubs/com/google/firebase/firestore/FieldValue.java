// Stand-in for Cloud Firestore's FieldValue: serverTimestamp() is stored as the write's time in ms.
package com.google.firebase.firestore;

public class FieldValue {
    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}
