/*
 * Reads and writes the Firebase tree through the same FirebaseDatabase API that the app uses. read
 * registers a one-shot listener and then runs the main looper until the callback has fired, so the
 * snapshot is ready when it returns. A cancelled or refused read leaves the result null. clear
 * removes everything from the root.
 */
package net.quaranor.administrator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/** Test helper: the Firebase tree, read and written through the API the app uses. */
public final class Tree {
    private Tree() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static DataSnapshot read(String path) {
        DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener only fires once the main looper runs, so without this read would return
        // null.
        idle();
        return out[0];
    }

    public static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    public static void clear() {
        FirebaseDatabase.getInstance().getReference("").removeValue();
    }
}
