// Stand-in for the Firebase Realtime Database SDK's Query (not served here): a node of the stand-in's tree, optionally
// narrowed by orderByChild(key).equalTo(value) to the children whose child "key" equals value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String[] path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String[] path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    /** The snapshot (or the rules' refusal) is read and delivered later on the main looper, never inside this call. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FirebaseDatabase.denied(path)) listener.onCancelled(new DatabaseError("Permission denied"));
            else listener.onDataChange(snapshot());
        });
    }

    private DataSnapshot snapshot() {
        Object value = database.read(path);
        if (orderBy != null && equalTo != null) {
            Map<String, Object> matches = new HashMap<>();
            for (Map.Entry<String, Object> e : DataSnapshot.asMap(value).entrySet()) {
                if (equalTo.equals(FirebaseDatabase.find(e.getValue(), FirebaseDatabase.split(orderBy)))) {
                    matches.put(e.getKey(), e.getValue());
                }
            }
            value = matches.isEmpty() ? null : matches;
        }
        return new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
    }
}
