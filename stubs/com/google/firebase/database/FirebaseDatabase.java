// Stand-in for the Firebase Realtime Database (its server can't be had here): one in-memory tree of
// maps per process. Listeners are told on the main thread, posted, when added and after each write
// above or below the path they watch.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private Object root;
    private final Map<ValueEventListener, Query> watches = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static Object get(Object node, String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return node;
    }

    Object get(String path) {
        return get(root, path);
    }

    void set(String path, Object value) {
        root = put(root, path.split("/"), 1, value);
        for (Map.Entry<ValueEventListener, Query> watch : new LinkedHashMap<>(watches).entrySet()) {
            String watched = watch.getValue().path + "/";
            if (watched.startsWith(path + "/") || (path + "/").startsWith(watched)) {
                post(watch.getValue(), watch.getKey());
            }
        }
    }

    /** Puts value under keys[i..] of node; a node left empty is removed, as the server does. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            if (!(value instanceof Map)) {
                return value;
            }
            Object tree = null;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                tree = put(tree, new String[]{"", entry.getKey().toString()}, 1, entry.getValue());
            }
            return tree;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    void watch(Query query, ValueEventListener listener) {
        watches.put(listener, query);
        post(query, listener);
    }

    void unwatch(ValueEventListener listener) {
        watches.remove(listener);
    }

    private void post(Query query, ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (watches.get(listener) == query) {
                listener.onDataChange(query.snapshot());
            }
        });
    }
}
