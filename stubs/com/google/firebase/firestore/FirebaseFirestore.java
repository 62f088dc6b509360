// Stand-in for Cloud Firestore (its server can't be had here): one in-memory store of documents per
// process. Listeners are told on the main thread, posted, when added and after each write they watch.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private static long lastTime;

    final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, clean(path));
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, clean(path));
    }

    /**
     * Paths are only stripped of empty segments, with no count check, unlike Firestore, which
     * throws for a collection path with an even number of segments or a document path with an odd
     * one.
     */
    static String clean(String path) {
        StringBuilder cleaned = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                cleaned.append(cleaned.length() == 0 ? "" : "/").append(part);
            }
        }
        return cleaned.toString();
    }

    /** Stores data at the document path (null deletes it) and tells the listeners of it and of its collection. */
    Task<Void> write(String path, Map<String, Object> data) {
        if (data == null) {
            documents.remove(path);
        } else {
            Map<String, Object> stored = new HashMap<>(data);
            for (Map.Entry<String, Object> field : stored.entrySet()) {
                if (field.getValue() instanceof FieldValue) {
                    // Every FieldValue becomes a Long of local ms, kept rising, not a server-set
                    // Timestamp.
                    lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
                    field.setValue(lastTime);
                }
            }
            documents.put(path, stored);
        }
        String collection = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
        for (Watch watch : new ArrayList<>(watches)) {
            if (watch.path.equals(path) || watch.path.equals(collection)) {
                watch.post();
            }
        }
        return Tasks.forResult(null);
    }

    ListenerRegistration watch(String path, Runnable tell) {
        Watch watch = new Watch(path, tell);
        watches.add(watch);
        watch.post();
        return watch;
    }

    private class Watch implements ListenerRegistration {
        final String path;
        final Runnable tell;

        Watch(String path, Runnable tell) {
            this.path = path;
            this.tell = tell;
        }

        void post() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (watches.contains(this)) {
                    tell.run();
                }
            });
        }

        @Override
        public void remove() {
            watches.remove(this);
        }
    }
}
