// Stand-in for the Firebase Realtime Database SDK's DatabaseReference (not served here): a path in the stand-in's
// tree. Writes are applied at once; the returned Task tells its listeners later on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String path) {
        String[] more = FirebaseDatabase.split(path);
        String[] all = Arrays.copyOf(this.path, this.path.length + more.length);
        System.arraycopy(more, 0, all, this.path.length, more.length);
        return new DatabaseReference(database, all);
    }

    public Task<Void> setValue(Object value) {
        return written(database.write(Collections.singletonMap(path, value)));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Each key is a path below this one; all values are written together, or none when the rules refuse one. */
    public Task<Void> updateChildren(Map<String, Object> values) {
        Map<String[], Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            writes.put(child(e.getKey()).path, e.getValue());
        }
        return written(database.write(writes));
    }

    /** The outcome of a write: a refusal by the rules fails the task. */
    private static Task<Void> written(boolean done) {
        return new Task<>(null, done ? null : new Exception("Permission denied"));
    }
}
