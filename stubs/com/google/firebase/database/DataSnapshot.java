// Stand-in for the Realtime Database's DataSnapshot: a node of the in-memory tree as it was read.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.get(value, path));
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                children.add(child(key.toString()));
            }
        }
        return children;
    }

    public Object getValue() {
        return value;
    }

    /** A leaf as it is, or a new T whose fields named as the node's keys are set from them. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map) || Map.class.isAssignableFrom(type)) {
            // A leaf is cast as it is, so a stored Long asked for as Integer throws
            // ClassCastException, whereas the Realtime Database converts numbers.
            return type.cast(value);
        }
        try {
            // Fields of any visibility are set by name with raw values, whereas the Realtime
            // Database maps through public fields and setters only.
            T object = type.getDeclaredConstructor().newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (((Map<?, ?>) value).containsKey(field.getName())) {
                        field.setAccessible(true);
                        field.set(object, ((Map<?, ?>) value).get(field.getName()));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map " + ref.getKey() + " to " + type.getName(), e);
        }
    }
}
