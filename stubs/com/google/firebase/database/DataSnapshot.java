// Stand-in for the Firebase Realtime Database SDK's DataSnapshot (not served here): a copy of one node of the
// stand-in's tree. Values are String, Long, Double, Boolean or maps; children come in the database's key order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * Maps always stay maps here, even with keys 0, 1, 2 and so on, which Firebase returns as a
     * List.
     */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public DataSnapshot child(String path) {
        String[] parts = FirebaseDatabase.split(path);
        return new DataSnapshot(parts.length == 0 ? key : parts[parts.length - 1], FirebaseDatabase.find(value, parts));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /**
     * Children always come in key order here, even under orderByChild, where Firebase orders by
     * that child's value.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            List<String> keys = new ArrayList<>(((Map<String, Object>) value).keySet());
            keys.sort(FirebaseDatabase.KEY_ORDER);
            for (String k : keys) {
                children.add(new DataSnapshot(k, ((Map<String, Object>) value).get(k)));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }
}
