/*
 * Copies a node back from its copy under the "Backup/" prefix to its own path in Firebase Realtime
 * Database, reversing the move that MDataBackup makes. restore reads the backup copy once and,
 * only when it exists, writes its value over the live node, calling onSuccess once the write task
 * completes. The backup copy is left in place, and a missing backup or a cancelled read calls no
 * listener method.
 */
package net.quaranor.administrator.SData;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import net.quaranor.administrator.new_database.SqliteDB;

public class MDataRestore {
    DatabaseReference
            msDatabase,
           msDatabaseRestore;
    private Context context;
    private SqliteDB sqliteDB;
    String Referensi = "";

    public MDataRestore(Context context) {
        this.context =context;
        this.Referensi ="Backup/";
        sqliteDB = new SqliteDB(context);
    }

    /**
     * A null, blank or whitespace-only path does nothing. The backup path is built as "Backup/" +
     * "/" + referensi, the same string MDataBackup writes to, so a node backed up there is found
     * here.
     */
    public void restore(String referensi, Listener listener) {
        if(referensi!=null && referensi !="" && !referensi.trim().isEmpty())
        {
            msDatabaseRestore = FirebaseDatabase.getInstance().getReference(Referensi+"/"+referensi);
            msDatabase = FirebaseDatabase.getInstance().getReference(referensi);
            msDatabaseRestore.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()){
                        // Any value already at the live path is replaced by the whole backup
                        // value.
                        msDatabase.setValue(snapshot.getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                listener.onSuccess();
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    public interface Listener {
        void onSuccess();
    }


}
