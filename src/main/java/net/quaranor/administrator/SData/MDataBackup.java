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

import net.quaranor.administrator.SharedPreferences.SfPref;

/**
 * Moves a Firebase subtree under "Backup/": copies the node at the given path into the backup
 * tree, then deletes the original.
 */
public class MDataBackup {
    DatabaseReference
            msDatabase,
            msDatabaseBackup;
    Context context;
    String Referensi = "";
    SfPref sfPref;

    public MDataBackup(Context context) {
        this.context =context;
        this.Referensi ="Backup/";
        this.sfPref = new SfPref(context);
    }

    /**
     * Blank, whitespace-only or null paths do nothing and the listener is never called. A missing
     * node has nothing to back up and goes straight to onSuccess; a cancelled read or a failed
     * backup copy goes to onError and leaves the node in place.
     */
    public void backup(String referensi, Listener listener) {
        if(referensi!=null && referensi !="" && !referensi.trim().isEmpty())
        {
            // Referensi already ends in "/", so the path becomes "Backup//x"; Firebase path
            // parsing drops the empty segment, giving "Backup/x".
            msDatabaseBackup = FirebaseDatabase.getInstance().getReference(Referensi+"/"+referensi);
            msDatabase = FirebaseDatabase.getInstance().getReference(referensi);
            msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()){
                        // The original is removed only after the backup copy is written.
                        msDatabaseBackup.setValue(snapshot.getValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (!task.isSuccessful()) {
                                    listener.onError(task.getException().getMessage());
                                    return;
                                }
                                msDatabase.removeValue();
                                sfPref.saveLevel(1);
                                listener.onSuccess();
                            }
                        });
                    } else {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    listener.onError(error.getMessage());
                }
            });
        }
    }

    public interface Listener {
        void onSuccess();

        default void onError(String pesan) {
        }
    }


}
