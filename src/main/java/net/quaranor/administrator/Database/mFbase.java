/*
 * Wraps Firebase Realtime Database writes, removals and one read, mirroring that read into local
 * SQLite through Simpan2Lite. Batch writes need an order: clearData, then SimpanXData once per
 * child, then KirimData on a parent reference, which sends the whole DataMap with updateChildren.
 * Simpan1Data and Hapus act on one reference at once. Each call reassigns msDatabase, and
 * KirimData and Hapus share the success field through their completion callbacks.
 */
package net.quaranor.administrator.Database;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class mFbase {

    Context mContext;
    Map<String, Object> DataMap;
    Simpan2Lite simpan2Lite;
    int urut = 0, jumlah = 0;
    String nilai = "";
    DatabaseReference msDatabase;
    /**
     * Starts false and is written only by the completion callbacks of KirimData and Hapus, so it
     * holds the outcome of whichever finished last.
     */
    boolean success;

    /**
     * getKotaList reports through getResult: "ok" when the country node exists, an empty string
     * when it does not.
     */
    public interface Listener {
        void onError(String pesan);

        void getResult(String pesan);
    }

    public mFbase(Context context) {
        this.mContext = context;
        DataMap = new HashMap<>();
        simpan2Lite = new Simpan2Lite(mContext);
    }


    public void Simpan1Data(String reference, String data) {
        // References of two characters or fewer are ignored with no log or callback, for example
        // "ab".
        if (reference.length() > 2) {
            msDatabase = FirebaseDatabase.getInstance().getReference(reference);
            msDatabase.setValue(data);
        }
    }

    public void clearData() {
        DataMap.clear();
    }

    public void SimpanXData(String ID, String data) {
        // A repeated ID overwrites the earlier value; updateChildren treats each key as a child
        // path under the reference later given to KirimData.
        DataMap.put(ID, data);
    }

    /**
     * The completion callback fires later, so the returned value is the success flag as it stood
     * before this send. The queued updates are sent as a copy and DataMap is emptied at once, so
     * updates queued while this send is under way wait for the next one.
     */
    public boolean KirimData(String ref) {
        // A too-short ref sends nothing and leaves DataMap untouched for a later call.
        if (ref.length() > 2) {
            msDatabase = FirebaseDatabase.getInstance().getReference(ref);
            Log.e("DATA MAP", "" + DataMap);
            msDatabase.updateChildren(new HashMap<>(DataMap)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        success = true;
                        Log.d("kirim data", success + "<<");
                    } else {
                        success = false;
                        Log.d("kirim data", success + "<<");
                    }
                }
            });
            DataMap.clear();
        }
        return success;
    }

    /**
     * Like KirimData, this returns the flag from an earlier operation, not this removal. Queued
     * updates stay in DataMap.
     */
    public boolean Hapus(String ref) {
        if (ref.length() > 2) {
            msDatabase = FirebaseDatabase.getInstance().getReference(ref);
            // removeValue deletes the node together with all its children.
            msDatabase.removeValue()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                success = true;
                                Log.d("kirim data", success + "<<");
                            } else {
                                success = false;
                                Log.d("kirim data", success + "<<");
                            }
                        }
                    });
        }
        return success;
    }

    public void getKotaList(String Negara, Listener listener) {
        // The path is built before the empty check, and an empty Negara skips the read, so the
        // listener gets no call.
        String ref = "Indonesia/KotaList/" + Negara;
        if (!Negara.isEmpty()) {
            Log.d("Ambil Kota List", ref + " <--");
            msDatabase = FirebaseDatabase.getInstance().getReference(ref);
            msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // Expects two levels below the country, province keys and then city keys;
                        // only keys are read and values ignored. A child P with children K1 and K2
                        // yields simpanKota(Negara, P, K1), then simpanKota(Negara, P, K2).
                        for (DataSnapshot data : snapshot.getChildren()) {
                            Log.d("Snapshot Prov", data.getKey() + "<<");
                            String Provinsi = "" + data.getKey();
                            for (DataSnapshot row : data.getChildren()) {
                                Log.d("Data snap KOTA", row.getKey() + "<<");
                                String Keterangan = "" + row.getKey();
                                // Each call opens and closes the writable SQLite database and
                                // returns true even on failure, so no row error reaches the
                                // listener.
                                simpan2Lite.simpanKota(Negara, Provinsi, Keterangan);
                            }
                        }
                        if (listener != null) {
                            listener.getResult("ok");
                            Log.d("Data", "exists ");
                        }

                    } else {
                        if (listener != null) {
                            listener.getResult("");
                            Log.d("Data", "exists ");
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        } else {
            Log.d("Negara", "is Empty");
        }
    }
}
