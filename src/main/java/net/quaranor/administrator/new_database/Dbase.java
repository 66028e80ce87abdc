/*
 * Sends record writes and reads for the app's tables to one of two back ends, chosen by the db
 * field. One is a form-post/JSON web service reached through the shared Volley queue; the other is
 * the Firebase Realtime Database, and db holds "FIREBASE". ProsesData unpacks a separator-joined
 * record by position and then writes, deletes or checks it under a key. AmbilData reads a table,
 * either whole or filtered on one group field, and flattens its records into one string: fields
 * are joined by Separator.SP2 and records by Separator.SP3. Every outcome reaches the caller
 * asynchronously through JsonObjectListener, and many callbacks also overwrite the instance's
 * result field.
 */
package net.quaranor.administrator.new_database;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import net.quaranor.administrator.Database.DB_MsBerita;
import net.quaranor.administrator.Database.DB_MsSiswa;
import net.quaranor.administrator.Database.DB_TrAktivasi;
import net.quaranor.administrator.Database.DB_TrBerita;
import net.quaranor.administrator.Database.DB_TrSPP;
import net.quaranor.administrator.Database.MsSekolah;
import net.quaranor.administrator.Database.MySingleton;
import net.quaranor.administrator.Utils.Separator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per call it fetches either a Firebase reference or the shared Volley queue. Only db and result
 * live on the instance.
 */
public class Dbase {
    //MySQL/FIREBASE
    String db = "FIREBASE";
    /**
     * Holds the last outcome written by a callback and is shared by every call on this instance.
     * With two calls in flight, it keeps whichever finished last. Callers get their own value only
     * through the listener argument.
     */
    private String result;
    /**
     * Callback pair for both methods. getResult carries either a plain outcome ("SUCCESS", a
     * not-found text, "FAILED" or a server message) or the joined record text, so callers must
     * tell these apart by value. onError carries a failure message, which can be null when the
     * underlying error had none.
     */
    public interface JsonObjectListener {
        void getResult(String result);
        void onError(String error);
    }

    public Dbase() {
    }

    /**
     * Writes, deletes or checks one record. action is NEW, UPDATE, DELETE or SEARCH; nm_file names
     * the table (the top-level Firebase node); key_file is the record's key; isi_file holds the
     * fields joined by Separator.SP2 in the table's own order. group1..group3 are sent only to the
     * web service, while the Firebase branch takes group values from isi_file. An action or table
     * not handled below produces no callback at all, so the listener never hears back.
     */
    public void ProsesData(final Context context, final String action, final String nm_file, final String key_file, final String isi_file, final String group1, final String group2, final String group3, final JsonObjectListener listener) {
        // Compared with equals, so db must be exactly "MySQL", case included, to take the
        // web-service route. Any other value, such as the "FIREBASE" it holds, takes the Firebase
        // route.
        if (db.equals("MySQL")){
            // A form POST: Volley sends the map from getParams as the request body and hands the
            // raw reply text to onResponse on the main thread.
            StringRequest stringRequest =new StringRequest(Request.Method.POST,"http://app-server.example/Quaranor/Barang/Library.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply must be a JSON array whose first element is an object. For
                        // example, [{"code":"success"}] gives "SUCCESS", and
                        // [{"code":"error","message":"x"}] gives "x". Any other shape throws
                        // JSONException and ends in onError instead.
                        JSONArray strrespon = new JSONArray(response);
                        JSONObject jsonRespon = strrespon.getJSONObject(0);
                        // optString returns "" for a missing key. A reply without code therefore
                        // takes the else branch, and without message it reports an empty string.
                        String code = jsonRespon.optString("code");
                        String pess = jsonRespon.optString("message");
                        if (code.equals("success")) {
                            result = "SUCCESS";
                        } else {
                            result = pess;
                        }
                        // The listener is optional. When it is null, the request still runs and
                        // only the result field changes.
                        if (listener != null) {
                            listener.getResult(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network and HTTP errors arrive here. VolleyError's message may be null, and
                    // onError then receives null.
                    if (listener != null)
                        listener.onError(volleyError.getMessage());
                }
            }){
                // Volley calls this when it builds the body, so the captured final arguments are
                // read at send time. All seven are posted under these names whatever the action,
                // so a DELETE still carries isi_file and the group values.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", action);
                    params.put("nm_file", nm_file);
                    params.put("key_file", key_file);
                    params.put("isi_file", isi_file);
                    params.put("group1", group1);
                    params.put("group2", group2);
                    params.put("group3", group3);
                    return params;
                }
            };
            // Queued on the app-wide queue. The call returns at once, and the listener fires
            // later.
            MySingleton.getInstance(context).addToRequestque(stringRequest);
        }else{
            // Firebase route: the record text is split into positional fields. String.split takes
            // a regular expression and drops trailing empty pieces, so trailing empty fields fall
            // back to the "" defaults below. A null isi_file throws here, before any callback.
            String separator = Separator.SP2;
            String[] pesplit = isi_file.split(separator);
            // The reference is created for any nm_file, but only the table names in the switch
            // below act on it.
            DatabaseReference msDatabase = FirebaseDatabase.getInstance().getReference(nm_file);

            switch (nm_file) {
                // Positions 0-11 are Nis, Nama, Kelas, TglBayar, JlhBayar, Keterangan, IdAdmin,
                // ThnAjaran, FirebaseId, then Group1-3. AmbilData returns trans_spp records with
                // FirebaseID first instead, so a record read back must be reordered before it is
                // written again.
                case "trans_spp":
                    String sppNis = "";
                    String sppNama = "";
                    String sppKelas = "";
                    String sppTglBayar = "";
                    String sppJlhBayar = "";
                    String sppKeterangan = "";
                    String sppIdAdmin = "";
                    String sppThnAjaran = "";
                    String sppFirebaseId = "";
                    String sppGroup1 = "";
                    String sppGroup2 = "";
                    String sppGroup3 = "";
                    // Each index fills its matching field. Missing trailing positions keep "", and
                    // positions past 11 are ignored; for example, four pieces set only Nis, Nama,
                    // Kelas and TglBayar.
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                sppNis = pesplit[i];
                                break;
                            case 1:
                                sppNama = pesplit[i];
                                break;
                            case 2:
                                sppKelas = pesplit[i];
                                break;
                            case 3:
                                sppTglBayar = pesplit[i];
                                break;
                            case 4:
                                sppJlhBayar = pesplit[i];
                                break;
                            case 5:
                                sppKeterangan = pesplit[i];
                                break;
                            case 6:
                                sppIdAdmin = pesplit[i];
                                break;
                            case 7:
                                sppThnAjaran = pesplit[i];
                                break;
                            case 8:
                                sppFirebaseId = pesplit[i];
                                break;
                            case 9:
                                sppGroup1 = pesplit[i];
                                break;
                            case 10:
                                sppGroup2 = pesplit[i];
                                break;
                            case 11:
                                sppGroup3 = pesplit[i];
                                break;
                        }
                    }
                    // NEW and UPDATE perform the same write. setValue replaces the whole node at
                    // trans_spp/key_file, creating it if absent, and neither action checks first
                    // whether the node exists. SUCCESS is reported as soon as the write is issued;
                    // the write's own completion is not passed to the listener.
                    if (action.equals("NEW")){
                        // The constructor takes FirebaseId first, so the position-8 field moves to
                        // the front here.
                        DB_TrSPP spp = new DB_TrSPP(sppFirebaseId,sppNis,sppNama, sppKelas, sppTglBayar,sppJlhBayar,sppKeterangan,sppIdAdmin,sppThnAjaran,sppGroup1,sppGroup2,sppGroup3);
                        msDatabase.child(key_file).setValue(spp);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_TrSPP spp = new DB_TrSPP(sppFirebaseId,sppNis,sppNama, sppKelas, sppTglBayar,sppJlhBayar,sppKeterangan,sppIdAdmin,sppThnAjaran,sppGroup1,sppGroup2,sppGroup3);
                        msDatabase.child(key_file).setValue(spp);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("DELETE")){
                        // DELETE reads the node once and removes it only if it exists; otherwise
                        // getResult receives "Data Tidak Ditemukan". The removal itself is not
                        // awaited, so SUCCESS means the delete was issued.
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    // Issued inside the read callback, so removal always follows
                                    // the existence check.
                                    msDatabase.child(key_file).removeValue();
                                    result = "SUCCESS";
                                } else{
                                    // An absent key is not an error: it arrives through getResult,
                                    // not onError, so the caller must test the text.
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A read failure, such as a rules denial, reaches onError. In this
                                // branch result keeps its earlier value.
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    } else if (action.equals("SEARCH")){
                        // SEARCH only tests existence. getResult receives "SUCCESS" or "Data Tidak
                        // Ditemukan", never the record's fields.
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result = "FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // Positions 0-11 are Npsn, Nis, Nama, Kelas, ThnMasuk, NilaiSpp, PinSementara,
                // PersId, FirebaseId, then Group1-3. This is the same order in which this table's
                // SEARCH and AmbilData return a student, so their fields map back position for
                // position.
                case "ms_siswa":
                    String siswaNpsn = "";
                    String siswaNis = "";
                    String siswaNama = "";
                    String siswaKelas = "";
                    String siswaThnMasuk = "";
                    String siswaNilaiSpp = "";
                    String siswaPinSementara = "";
                    String siswaPersId = "";
                    String siswaFirebaseId = "";
                    String siswaGroup1 = "";
                    String siswaGroup2 = "";
                    String siswaGroup3 = "";
                    // Same positional fill as trans_spp. A twelve-piece record fills every field,
                    // and a three-piece one leaves Kelas onward empty.
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                siswaNpsn = pesplit[i];
                                break;
                            case 1:
                                siswaNis = pesplit[i];
                                break;
                            case 2:
                                siswaNama = pesplit[i];
                                break;
                            case 3:
                                siswaKelas = pesplit[i];
                                break;
                            case 4:
                                siswaThnMasuk = pesplit[i];
                                break;
                            case 5:
                                siswaNilaiSpp = pesplit[i];
                                break;
                            case 6:
                                siswaPinSementara = pesplit[i];
                                break;
                            case 7:
                                siswaPersId = pesplit[i];
                                break;
                            case 8:
                                siswaFirebaseId = pesplit[i];
                                break;
                            case 9:
                                siswaGroup1 = pesplit[i];
                                break;
                            case 10:
                                siswaGroup2 = pesplit[i];
                                break;
                            case 11:
                                siswaGroup3= pesplit[i];
                                break;
                        }
                    }
                    // Same unconditional whole-node write as trans_spp, here under
                    // ms_siswa/key_file. This constructor takes the fields in isi_file order.
                    if (action.equals("NEW")){
                        DB_MsSiswa siswa = new DB_MsSiswa(siswaNpsn,siswaNis, siswaNama, siswaKelas,siswaThnMasuk,siswaNilaiSpp,siswaPinSementara,siswaPersId,siswaFirebaseId,siswaGroup1,siswaGroup2,siswaGroup3);
                        msDatabase.child(key_file).setValue(siswa);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_MsSiswa siswa = new DB_MsSiswa(siswaNpsn,siswaNis, siswaNama, siswaKelas,siswaThnMasuk,siswaNilaiSpp,siswaPinSementara,siswaPersId,siswaFirebaseId,siswaGroup1,siswaGroup2,siswaGroup3);
                        msDatabase.child(key_file).setValue(siswa);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("DELETE")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    // Removes the whole student node, with every field in it.
                                    msDatabase.child(key_file).removeValue();
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    } else if (action.equals("SEARCH")){
                        // Unlike the other tables' SEARCH, a found student comes back as its
                        // twelve fields joined by Separator.SP2. A missing one comes back as "ID
                        // Tidak Ditemukan" rather than "Data Tidak Ditemukan", also through
                        // getResult.
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    // Each child is cast to String. A missing child gives null,
                                    // which the concatenation prints as "null"; a child stored as
                                    // a number fails the cast with ClassCastException.
                                    result = (String) dataSnapshot.child("NPSN").getValue() + separator +
                                            (String) dataSnapshot.child("NIS").getValue() + separator +
                                            (String) dataSnapshot.child("Nama").getValue() + separator +
                                            (String) dataSnapshot.child("Kelas").getValue() + separator +
                                            (String) dataSnapshot.child("Thn_Masuk").getValue() + separator +
                                            (String) dataSnapshot.child("Nilai_Spp").getValue() + separator +
                                            (String) dataSnapshot.child("Pin_Sementara").getValue() + separator +
                                            (String) dataSnapshot.child("PersID").getValue() + separator +
                                            (String) dataSnapshot.child("FirebaseID").getValue() + separator +
                                            (String) dataSnapshot.child("Group1").getValue() + separator +
                                            (String) dataSnapshot.child("Group2").getValue() + separator +
                                            (String) dataSnapshot.child("Group3").getValue();
                                    if (listener != null)
                                        listener.getResult(result);
                                } else{
                                    // This not-found text differs from the one every other table
                                    // uses, so a caller testing for "Data Tidak Ditemukan" will
                                    // not match it.
                                    result = "ID Tidak Ditemukan";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // Only read failures go to onError, and the listener receives
                                // Firebase's message, not the "FAILED" set here.
                                result = "FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // Fourteen positions: Id, Isi, Dibaca, Disukai, Foto, Reminder, Expired, TglKirim,
                // Jenis, IdAdmin, FirebaseId, then Group1-3. This matches the order AmbilData
                // returns for ms_berita.
                case "ms_berita":
                    String beritaId = "";
                    String beritaIsi = "";
                    String beritaDibaca = "";
                    String beritaDisukai = "";
                    String beritaFoto = "";
                    String beritaReminder = "";
                    String beritaExpired = "";
                    String beritaTglKirim = "";
                    String beritaJenis = "";
                    String beritaIdAdmin = "";
                    String beritaFirebaseId = "";
                    String beritaGroup1 = "";
                    String beritaGroup2 = "";
                    String beritaGroup3 = "";

                    // Positions 12 and 13 fill Group2 and Group3. With fewer than fourteen pieces
                    // the later fields stay ""; for example, ten pieces leave FirebaseId and all
                    // three groups empty.
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                beritaId = pesplit[i];
                                break;
                            case 1:
                                beritaIsi = pesplit[i];
                                break;
                            case 2:
                                beritaDibaca = pesplit[i];
                                break;
                            case 3:
                                beritaDisukai = pesplit[i];
                                break;
                            case 4:
                                beritaFoto = pesplit[i];
                                break;
                            case 5:
                                beritaReminder = pesplit[i];
                                break;
                            case 6:
                                beritaExpired = pesplit[i];
                                break;
                            case 7:
                                beritaTglKirim = pesplit[i];
                                break;
                            case 8:
                                beritaJenis = pesplit[i];
                                break;
                            case 9:
                                beritaIdAdmin = pesplit[i];
                                break;
                            case 10:
                                beritaFirebaseId = pesplit[i];
                                break;
                            case 11:
                                beritaGroup1 = pesplit[i];
                                break;
                            case 12:
                                beritaGroup2 = pesplit[i];
                                break;
                            case 13:
                                beritaGroup3= pesplit[i];
                                break;
                        }
                    }
                    // Whole-node write under ms_berita/key_file, reported as SUCCESS before the
                    // server answers. NEW and UPDATE are identical here too.
                    if (action.equals("NEW")){
                        DB_MsBerita berita = new DB_MsBerita(beritaId,beritaIsi, beritaDibaca, beritaDisukai,beritaFoto,beritaReminder,beritaExpired,beritaTglKirim,beritaJenis,beritaIdAdmin,beritaFirebaseId,beritaGroup1,beritaGroup2,beritaGroup3);
                        msDatabase.child(key_file).setValue(berita);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_MsBerita berita = new DB_MsBerita(beritaId,beritaIsi, beritaDibaca, beritaDisukai,beritaFoto,beritaReminder,beritaExpired,beritaTglKirim,beritaJenis,beritaIdAdmin,beritaFirebaseId,beritaGroup1,beritaGroup2,beritaGroup3);
                        msDatabase.child(key_file).setValue(berita);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("DELETE")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    // Removes only the announcement node at ms_berita/key_file.
                                    // tr_berita records carrying the same Ber_ID are not touched
                                    // by this call.
                                    msDatabase.child(key_file).removeValue();
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    } else if (action.equals("SEARCH")){
                        // Existence check only, with the same two replies as trans_spp's SEARCH.
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result = "FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // Seven positions: Id, Untuk, Baca, Trims, then Group1-3, the order AmbilData
                // returns for tr_berita. key_file alone decides the node, so two writes with the
                // same Id but different keys produce two records.
                case "tr_berita":
                    String trBeritaId = "";
                    String trBeritaUntuk = "";
                    String trBeritaBaca = "";
                    String trBeritaTrims = "";
                    String trBeritaGroup1 = "";
                    String trBeritaGroup2 = "";
                    String trBeritaGroup3 = "";
                    // Pieces past index 6 are ignored. A record holding only Id and Untuk gets
                    // empty Baca, Trims and groups.
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                trBeritaId = pesplit[i];
                                break;
                            case 1:
                                trBeritaUntuk = pesplit[i];
                                break;
                            case 2:
                                trBeritaBaca = pesplit[i];
                                break;
                            case 3:
                                trBeritaTrims = pesplit[i];
                                break;
                            case 4:
                                trBeritaGroup1 = pesplit[i];
                                break;
                            case 5:
                                trBeritaGroup2 = pesplit[i];
                                break;
                            case 6:
                                trBeritaGroup3 = pesplit[i];
                                break;
                        }
                    }
                    // Same unconditional overwrite as the other tables; an existing node is
                    // replaced, not merged.
                    if (action.equals("NEW")){
                        DB_TrBerita berita = new DB_TrBerita(trBeritaId,trBeritaUntuk, trBeritaBaca, trBeritaTrims,trBeritaGroup1,trBeritaGroup2,trBeritaGroup3);
                        msDatabase.child(key_file).setValue(berita);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_TrBerita berita = new DB_TrBerita(trBeritaId,trBeritaUntuk, trBeritaBaca, trBeritaTrims,trBeritaGroup1,trBeritaGroup2,trBeritaGroup3);
                        msDatabase.child(key_file).setValue(berita);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("DELETE")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    // Removes only tr_berita/key_file.
                                    msDatabase.child(key_file).removeValue();
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    } else if (action.equals("SEARCH")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result = "FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // Thirteen positions: FirebaseId first, then Npsn, Nama, Jenjang, Alamat, Kec,
                // Kab, Prov, TglDaftar, Pimpinan, Pin, EmKepsek, EmAdmin. This table has no group
                // fields. AmbilData reads it back in the same order from lower-case keys such as
                // "npsn" and "nm_sekolah".
                case "MsSekolah":
                    String sekolahFirebaseId = "";
                    String sekolahNpsn = "";
                    String sekolahNama = "";
                    String sekolahJenjang = "";
                    String sekolahAlamat = "";
                    String sekolahKec = "";
                    String sekolahKab = "";
                    String sekolahProv = "";
                    String sekolahTglDaftar = "";
                    String sekolahPimpinan = "";
                    String sekolahPin = "";
                    String sekolahEmKepsek = "";
                    String sekolahEmAdmin = "";
                    // Positional fill as elsewhere. Index 12, EmAdmin, is the last position used;
                    // anything after it is ignored.
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                sekolahFirebaseId = pesplit[i];
                                break;
                            case 1:
                                sekolahNpsn = pesplit[i];
                                break;
                            case 2:
                                sekolahNama = pesplit[i];
                                break;
                            case 3:
                                sekolahJenjang = pesplit[i];
                                break;
                            case 4:
                                sekolahAlamat = pesplit[i];
                                break;
                            case 5:
                                sekolahKec = pesplit[i];
                                break;
                            case 6:
                                sekolahKab = pesplit[i];
                                break;
                            case 7:
                                sekolahProv = pesplit[i];
                                break;
                            case 8:
                                sekolahTglDaftar = pesplit[i];
                                break;
                            case 9:
                                sekolahPimpinan = pesplit[i];
                                break;
                            case 10:
                                sekolahPin = pesplit[i];
                                break;
                            case 11:
                                sekolahEmKepsek = pesplit[i];
                                break;
                            case 12:
                                sekolahEmAdmin = pesplit[i];
                                break;
                        }
                    }
                    // Writes the MsSekolah object whole under MsSekolah/key_file. key_file need
                    // not equal the FirebaseId or Npsn inside the record.
                    if (action.equals("NEW")){
                        MsSekolah sekolah = new MsSekolah(sekolahFirebaseId, sekolahNpsn, sekolahNama, sekolahJenjang, sekolahAlamat, sekolahKec, sekolahKab, sekolahProv, sekolahTglDaftar, sekolahPimpinan, sekolahPin, sekolahEmKepsek, sekolahEmAdmin);
                        msDatabase.child(key_file).setValue(sekolah);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        MsSekolah sekolah = new MsSekolah(sekolahFirebaseId, sekolahNpsn, sekolahNama, sekolahJenjang, sekolahAlamat, sekolahKec, sekolahKab, sekolahProv, sekolahTglDaftar, sekolahPimpinan, sekolahPin, sekolahEmKepsek, sekolahEmAdmin);
                        msDatabase.child(key_file).setValue(sekolah);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("DELETE")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    msDatabase.child(key_file).removeValue();
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    } else if (action.equals("SEARCH")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result = "FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // Eight positions: FirebaseId, Tgl, PersId, NamaUser, EmailUser, ModelHp, Npsn,
                // Ket, in the order AmbilData returns tr_aktivasi. Like MsSekolah, it carries no
                // group fields, and pieces past index 7 are ignored.
                case "tr_aktivasi":
                    String aktivasiFirebaseId = "";
                    String aktivasiTgl = "";
                    String aktivasiPersId = "";
                    String aktivasiNamaUser = "";
                    String aktivasiEmailUser = "";
                    String aktivasiModelHp = "";
                    String aktivasiNpsn = "";
                    String aktivasiKet = "";
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                aktivasiFirebaseId = pesplit[i];
                                break;
                            case 1:
                                aktivasiTgl = pesplit[i];
                                break;
                            case 2:
                                aktivasiPersId = pesplit[i];
                                break;
                            case 3:
                                aktivasiNamaUser = pesplit[i];
                                break;
                            case 4:
                                aktivasiEmailUser = pesplit[i];
                                break;
                            case 5:
                                aktivasiModelHp = pesplit[i];
                                break;
                            case 6:
                                aktivasiNpsn = pesplit[i];
                                break;
                            case 7:
                                aktivasiKet = pesplit[i];
                                break;
                        }
                    }
                    // Overwrites tr_aktivasi/key_file with the eight-field object. An existing
                    // record under that key is replaced, not merged.
                    if (action.equals("NEW")){
                        DB_TrAktivasi aktivasi = new DB_TrAktivasi(aktivasiFirebaseId,aktivasiTgl, aktivasiPersId, aktivasiNamaUser,aktivasiEmailUser,aktivasiModelHp,aktivasiNpsn,aktivasiKet);
                        msDatabase.child(key_file).setValue(aktivasi);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_TrAktivasi aktivasi = new DB_TrAktivasi(aktivasiFirebaseId,aktivasiTgl, aktivasiPersId, aktivasiNamaUser,aktivasiEmailUser,aktivasiModelHp,aktivasiNpsn,aktivasiKet);
                        msDatabase.child(key_file).setValue(aktivasi);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("DELETE")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    msDatabase.child(key_file).removeValue();
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    } else if (action.equals("SEARCH")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result = "FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // The three group values are collected apart from the map so they can be added
                // after the loop, whatever the record's length.
                case "ms_divisi":
                    String divisiGroup1 = "";
                    String divisiGroup2 = "";
                    String divisiGroup3 = "";
                    // Each field is kept under its own name, as the reader of ms_divisi expects.
                    final Map<String, Object> divisi = new HashMap<>();
                    // Only the positions present are put. A five-piece record gives a map with
                    // just PT_ID, Div_ID, Div_PIN, Div_PIC and TglDaftar; the six keys from
                    // Pin_Open to Announcer_jablst are then absent from the stored node.
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                divisi.put("PT_ID", pesplit[i]);
                                break;
                            case 1:
                                divisi.put("Div_ID", pesplit[i]);
                                break;
                            case 2:
                                divisi.put("Div_PIN", pesplit[i]);
                                break;
                            case 3:
                                divisi.put("Div_PIC", pesplit[i]);
                                break;
                            case 4:
                                divisi.put("TglDaftar", pesplit[i]);
                                break;
                            case 5:
                                divisi.put("Pin_Open", pesplit[i]);
                                break;
                            case 6:
                                divisi.put("Kota", pesplit[i]);
                                break;
                            case 7:
                                divisi.put("Kec", pesplit[i]);
                                break;
                            case 8:
                                divisi.put("Prov", pesplit[i]);
                                break;
                            case 9:
                                divisi.put("Announcer_lst", pesplit[i]);
                                break;
                            case 10:
                                divisi.put("Announcer_jablst", pesplit[i]);
                                break;
                            case 11:
                                divisiGroup1 = pesplit[i];
                                break;
                            case 12:
                                divisiGroup2= pesplit[i];
                                break;
                            case 13:
                                divisiGroup3 = pesplit[i];
                                break;
                        }
                    }
                    // Put after the loop, so Group1-3 are always present, as "" when the record
                    // was too short to reach them. A five-piece record, for example, stores all
                    // three as empty strings.
                    divisi.put("Group1", divisiGroup1);
                    divisi.put("Group2", divisiGroup2);
                    divisi.put("Group3", divisiGroup3);
                    // setValue with a map replaces the node with exactly these keys. Fields
                    // missing from the record are therefore removed from an existing node rather
                    // than kept.
                    if (action.equals("NEW")){
                        msDatabase.child(key_file).setValue(divisi);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        msDatabase.child(key_file).setValue(divisi);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("DELETE")){
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    msDatabase.child(key_file).removeValue();
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    } else if (action.equals("SEARCH")){
                        // Existence check only; the map built above plays no part in it.
                        msDatabase.child(key_file).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    result = "SUCCESS";
                                } else{
                                    result = "Data Tidak Ditemukan";
                                }
                                if (listener != null)
                                    listener.getResult(result);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result = "FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
            }
        }
    }

    /**
     * Reads a table. view1 names the table (the Firebase node). match, group2 and group3 are
     * candidate filter values for Group1, Group2 and Group3, and only the first non-empty one is
     * used. The whole answer is one string through getResult: records joined by Separator.SP3,
     * each record's fields by Separator.SP2, in the table's fixed order.
     */
    public void AmbilData(final Context context, final String view1, final String match, final String group2, final String group3, final JsonObjectListener listener){
        if (db.equals("MySQL")) {
            // All four values travel in the single view1 query parameter, joined by backticks and
            // appended as they are, without URL encoding. For example, view1 "ms_siswa" and match
            // "X" with empty groups give view1=ms_siswa`X``.
            String url = "http://app-server.example/Quaranor/Barang/Library.php?view1=" + view1 + "`" + match + "`" + group2 + "`" + group3;
            // POST with no JSON body. The reply must be a JSON array of objects, and each object
            // is read for a code and an isi_file text.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // The code value does not change what the listener receives; it is only
                    // logged, for elements that carry no isi_file.
                    String pesKode = "SUCCESS";
                    String pessNama = "";
                    // Every element is examined, and none stops the loop, whatever its code.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonRespon = response.getJSONObject(i);
                            pesKode = jsonRespon.optString("code");
                            // Elements without isi_file are skipped. An element that is not an
                            // object is skipped after its JSONException is printed. So
                            // [{"isi_file":"a"},{"code":"x"},{"isi_file":"b"}] yields "a" + SP3 +
                            // "b".
                            if (jsonRespon.optString("isi_file").isEmpty()) {
                                Log.d("KODEE ", pesKode);
                            } else {
                                String shw = jsonRespon.optString("isi_file");
                                // The first text starts the string and later ones are appended
                                // after SP3, so no separator leads or trails.
                                if (pessNama.isEmpty()) pessNama = shw;
                                else pessNama = pessNama + Separator.SP3 + shw;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Called with the joined text even when it is empty, as for an empty array. An
                    // empty string can mean no rows, or rows that had no isi_file.
                    if (listener != null)
                        listener.getResult(pessNama);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Failures of the request itself arrive here, including a reply that doesn't
                    // parse as a JSON array.
                    if (listener != null)
                        listener.onError(volleyError.getMessage());
                }
            });
            MySingleton.getInstance(context).addToRequestque(jsonArrayRequest);
        }else{
            // Firebase route: the view1 node is read once per call, and nothing stays subscribed
            // after the reply.
            DatabaseReference msDatabase = FirebaseDatabase.getInstance().getReference(view1);
            // Picks one filter. match wins and filters Group1; otherwise group2 filters Group2;
            // otherwise group3 filters Group3; with all three empty, the whole table is read. For
            // example, match "", group2 "K1" and group3 "Z" query Group2 == "K1" and ignore "Z".
            // match must not be null, nor group2 when match is empty, nor group3 when both are
            // empty, since isEmpty is called on each in turn.
            String valgroup = match;
            String xgroup="";
            if (!valgroup.isEmpty()){
                xgroup="Group1";
            } else if (!group2.isEmpty()) {
                xgroup="Group2";
                valgroup=group2;
            } else if (!group3.isEmpty()){
                xgroup="Group3";
                valgroup=group3;
            } else {valgroup="";}
            // A table without a case here produces no callback at all.
            switch (view1)
            {
                // tr_berita rows come back as Ber_ID, Untuk, Baca, Trims, then Group1-3, the order
                // ProsesData expects for this table.
                case "tr_berita":
                    if (xgroup.isEmpty()){
                        // No filter: every child of tr_berita is read, in key order.
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        // Each child must be an object node, which Firebase
                                        // returns as a HashMap; a child holding a bare value fails
                                        // this cast. A field missing from a child appears as
                                        // "null" in the joined text.
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("Ber_ID") + separator +
                                                (String) hashData.get("Untuk") + separator +
                                                (String) hashData.get("Baca") + separator +
                                                (String) hashData.get("Trims") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        // SP3 goes only between records, so one record yields no
                                        // SP3 and n records yield n-1.
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    // The data goes out through getResult, while the result field
                                    // keeps only "SUCCESS".
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    // An empty table, or no matching child, still calls getResult,
                                    // with the literal "FAILED". Callers must compare against it
                                    // before splitting the text.
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // Read failures, such as a rules denial, go to onError with
                                // Firebase's message.
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }else
                    {
                        // Filtered read: orderByChild with equalTo keeps the children whose chosen
                        // group field equals valgroup as a string. A group stored as a number
                        // would not match.
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    // Children arrive in query order. Because equalTo makes the
                                    // sort values equal, that order is by key.
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("Ber_ID") + separator +
                                                (String) hashData.get("Untuk") + separator +
                                                (String) hashData.get("Baca") + separator +
                                                (String) hashData.get("Trims") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // The fourteen fields come back in the order ProsesData takes for ms_berita. After
                // splitting on SP3 and SP2, a row therefore lines up with ProsesData's positions.
                case "ms_berita":
                    if (xgroup.isEmpty()){
                        // Unfiltered: every announcement is loaded in one read, so the reply grows
                        // with the table.
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("Ber_ID") + separator +
                                                (String) hashData.get("Isi_Berita") + separator +
                                                (String) hashData.get("Dibaca") + separator +
                                                (String) hashData.get("Disukai") + separator +
                                                (String) hashData.get("Foto") + separator +
                                                (String) hashData.get("Reminder") + separator +
                                                (String) hashData.get("Expired") + separator +
                                                (String) hashData.get("TglKirim") + separator +
                                                (String) hashData.get("JnBerita") + separator +
                                                (String) hashData.get("ID_Admin") + separator +
                                                (String) hashData.get("FirebaseID") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }else
                    {
                        // Filtered read, built the same way as for tr_berita; only the field list
                        // differs.
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("Ber_ID") + separator +
                                                (String) hashData.get("Isi_Berita") + separator +
                                                (String) hashData.get("Dibaca") + separator +
                                                (String) hashData.get("Disukai") + separator +
                                                (String) hashData.get("Foto") + separator +
                                                (String) hashData.get("Reminder") + separator +
                                                (String) hashData.get("Expired") + separator +
                                                (String) hashData.get("TglKirim") + separator +
                                                (String) hashData.get("JnBerita") + separator +
                                                (String) hashData.get("ID_Admin") + separator +
                                                (String) hashData.get("FirebaseID") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // On failure here, result is cleared to "" rather than set to
                                // "FAILED". The listener still receives onError.
                                result="";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // ms_siswa rows match the layout of ProsesData's ms_siswa SEARCH reply, twelve
                // fields from NPSN to Group3, so one parser can read both.
                case "ms_siswa":
                    if (xgroup.isEmpty()){
                        // No group value was given, so every record under ms_siswa is read.
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        // A student stored without PersID shows "null" in that
                                        // slot, because the value is concatenated as is.
                                        String satuData = (String) hashData.get("NPSN") + separator +
                                                (String) hashData.get("NIS") + separator +
                                                (String) hashData.get("Nama") + separator +
                                                (String) hashData.get("Kelas") + separator +
                                                (String) hashData.get("Thn_Masuk") + separator +
                                                (String) hashData.get("Nilai_Spp") + separator +
                                                (String) hashData.get("Pin_Sementara") + separator +
                                                (String) hashData.get("PersID") + separator +
                                                (String) hashData.get("FirebaseID") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }else
                    {
                        // For example, with a non-empty match, only students whose Group1 equals
                        // match are returned.
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("NPSN") + separator +
                                                (String) hashData.get("NIS") + separator +
                                                (String) hashData.get("Nama") + separator +
                                                (String) hashData.get("Kelas") + separator +
                                                (String) hashData.get("Thn_Masuk") + separator +
                                                (String) hashData.get("Nilai_Spp") + separator +
                                                (String) hashData.get("Pin_Sementara") + separator +
                                                (String) hashData.get("PersID") + separator +
                                                (String) hashData.get("FirebaseID") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // Row layout puts FirebaseID first, unlike ProsesData's input for trans_spp, where
                // it is ninth.
                case "trans_spp":
                    if (xgroup.isEmpty()){
                        // Unfiltered read of every payment in trans_spp.
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("FirebaseID") + separator +
                                                (String) hashData.get("NIS") + separator +
                                                (String) hashData.get("Nama") + separator +
                                                (String) hashData.get("Kelas") + separator +
                                                (String) hashData.get("Tgl_Bayar") + separator +
                                                (String) hashData.get("Jlh_Bayar") + separator +
                                                (String) hashData.get("Keterangan") + separator +
                                                (String) hashData.get("ID_Admin") + separator +
                                                (String) hashData.get("Thn_Ajaran") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }else
                    {
                        // Filtered payments are ordered by key, not by payment date.
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("FirebaseID") + separator +
                                                (String) hashData.get("NIS") + separator +
                                                (String) hashData.get("Nama") + separator +
                                                (String) hashData.get("Kelas") + separator +
                                                (String) hashData.get("Tgl_Bayar") + separator +
                                                (String) hashData.get("Jlh_Bayar") + separator +
                                                (String) hashData.get("Keterangan") + separator +
                                                (String) hashData.get("ID_Admin") + separator +
                                                (String) hashData.get("Thn_Ajaran") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // ms_personal has no case in ProsesData; DaftarActivity writes its records. Each
                // row has twenty fields, with PersID first and PinPersonal fourteenth.
                case "ms_personal":
                    if (xgroup.isEmpty()){
                        // Unfiltered read: every profile, Password field included, is joined into
                        // the text handed to getResult.
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        // Each of the twenty values is cast to String, so a number
                                        // stored for Latitude or Longitude would fail the cast.
                                        String satuData = (String) hashData.get("PersID") + separator +
                                                (String) hashData.get("Email") + separator +
                                                (String) hashData.get("Password") + separator +
                                                (String) hashData.get("Nama") + separator +
                                                (String) hashData.get("JnKel") + separator +
                                                (String) hashData.get("Agama") + separator +
                                                (String) hashData.get("Foto") + separator +
                                                (String) hashData.get("Alamat") + separator +
                                                (String) hashData.get("Latitude") + separator +
                                                (String) hashData.get("Longitude") + separator +
                                                (String) hashData.get("Kec") + separator +
                                                (String) hashData.get("Kota") + separator +
                                                (String) hashData.get("Prov") + separator +
                                                (String) hashData.get("PinPersonal") + separator +
                                                (String) hashData.get("AyahID") + separator +
                                                (String) hashData.get("IbuID") + separator +
                                                (String) hashData.get("WaliID") + separator +
                                                (String) hashData.get("PTid_lst") + separator +
                                                (String) hashData.get("Jabatan_lst") + separator +
                                                (String) hashData.get("Divisi_lst");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // Here result keeps Firebase's message after "FAILED ->", while
                                // the listener gets only the bare message.
                                result="FAILED" + " ->" + databaseError.getMessage();
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }else
                    {
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("PersID") + separator +
                                                (String) hashData.get("Email") + separator +
                                                (String) hashData.get("Password") + separator +
                                                (String) hashData.get("Nama") + separator +
                                                (String) hashData.get("JnKel") + separator +
                                                (String) hashData.get("Agama") + separator +
                                                (String) hashData.get("Foto") + separator +
                                                (String) hashData.get("Alamat") + separator +
                                                (String) hashData.get("Latitude") + separator +
                                                (String) hashData.get("Longitude") + separator +
                                                (String) hashData.get("Kec") + separator +
                                                (String) hashData.get("Kota") + separator +
                                                (String) hashData.get("Prov") + separator +
                                                (String) hashData.get("PinPersonal") + separator +
                                                (String) hashData.get("AyahID") + separator +
                                                (String) hashData.get("IbuID") + separator +
                                                (String) hashData.get("WaliID") + separator +
                                                (String) hashData.get("PTid_lst") + separator +
                                                (String) hashData.get("Jabatan_lst") + separator +
                                                (String) hashData.get("Divisi_lst");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // MsSekolah rows are read from lower-case keys (firebase_id, npsn, nm_sekolah and
                // so on) in the thirteen-field order ProsesData takes for this table. The row
                // carries no group fields.
                case "MsSekolah":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("firebase_id") + separator +
                                                (String) hashData.get("npsn") + separator +
                                                (String) hashData.get("nm_sekolah") + separator +
                                                (String) hashData.get("jenjang") + separator +
                                                (String) hashData.get("alamat") + separator +
                                                (String) hashData.get("kec") + separator +
                                                (String) hashData.get("kab") + separator +
                                                (String) hashData.get("prov") + separator +
                                                (String) hashData.get("tgl_daftar") + separator +
                                                (String) hashData.get("nm_pimpinan") + separator +
                                                (String) hashData.get("pin") + separator +
                                                (String) hashData.get("em_kepsek") + separator +
                                                (String) hashData.get("em_admin");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED"+ " ->" + databaseError.getMessage();
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }else
                    {
                        // A group filter orders by Group1, Group2 or Group3, yet the returned rows
                        // list only the thirteen school fields.
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("firebase_id") + separator +
                                                (String) hashData.get("npsn") + separator +
                                                (String) hashData.get("nm_sekolah") + separator +
                                                (String) hashData.get("jenjang") + separator +
                                                (String) hashData.get("alamat") + separator +
                                                (String) hashData.get("kec") + separator +
                                                (String) hashData.get("kab") + separator +
                                                (String) hashData.get("prov") + separator +
                                                (String) hashData.get("tgl_daftar") + separator +
                                                (String) hashData.get("nm_pimpinan") + separator +
                                                (String) hashData.get("pin") + separator +
                                                (String) hashData.get("em_kepsek") + separator +
                                                (String) hashData.get("em_admin");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // "PT" is accepted but does nothing, so the listener is never called for it.
                case "PT":
                    break;
                // Rows have eight fields, in the order ProsesData takes for tr_aktivasi.
                case "tr_aktivasi":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("FirebaseID") + separator +
                                                (String) hashData.get("Tgl_aktivasi") + separator +
                                                (String) hashData.get("PersID") + separator +
                                                (String) hashData.get("Nama_user") + separator +
                                                (String) hashData.get("Email_user") + separator +
                                                (String) hashData.get("Model_hp") + separator +
                                                (String) hashData.get("Npsn") + separator +
                                                (String) hashData.get("Ket_aktivasi");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED"+ " ->" + databaseError.getMessage();
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }else
                    {
                        // Filtered activation read: the rows list no group value, though the
                        // filter uses one.
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("FirebaseID") + separator +
                                                (String) hashData.get("Tgl_aktivasi") + separator +
                                                (String) hashData.get("PersID") + separator +
                                                (String) hashData.get("Nama_user") + separator +
                                                (String) hashData.get("Email_user") + separator +
                                                (String) hashData.get("Model_hp") + separator +
                                                (String) hashData.get("Npsn") + separator +
                                                (String) hashData.get("Ket_aktivasi");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                // ms_divisi rows use the same fourteen keys that ProsesData puts in its map. Keys
                // left out at write time read back as "null", while Group1-3 are always present.
                case "ms_divisi":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        // For example, a division written from five pieces reads
                                        // back with "null" for Pin_Open through Announcer_jablst
                                        // and "" for each group.
                                        String satuData = (String) hashData.get("PT_ID") + separator +
                                                (String) hashData.get("Div_ID") + separator +
                                                (String) hashData.get("Div_PIN") + separator +
                                                (String) hashData.get("Div_PIC") + separator +
                                                (String) hashData.get("TglDaftar") + separator +
                                                (String) hashData.get("Pin_Open") + separator +
                                                (String) hashData.get("Kota") + separator +
                                                (String) hashData.get("Kec") + separator +
                                                (String) hashData.get("Prov") + separator +
                                                (String) hashData.get("Announcer_lst") + separator +
                                                (String) hashData.get("Announcer_jablst") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED"+ " ->" + databaseError.getMessage();
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }else
                    {
                        // Filtered divisions, ordered by key among the matching group value.
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Separator.SP2;
                                    String groupData = "";
                                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashData = (HashMap) itemSnapshot.getValue();
                                        String satuData = (String) hashData.get("PT_ID") + separator +
                                                (String) hashData.get("Div_ID") + separator +
                                                (String) hashData.get("Div_PIN") + separator +
                                                (String) hashData.get("Div_PIC") + separator +
                                                (String) hashData.get("TglDaftar") + separator +
                                                (String) hashData.get("Pin_Open") + separator +
                                                (String) hashData.get("Kota") + separator +
                                                (String) hashData.get("Kec") + separator +
                                                (String) hashData.get("Prov") + separator +
                                                (String) hashData.get("Announcer_lst") + separator +
                                                (String) hashData.get("Announcer_jablst") + separator +
                                                (String) hashData.get("Group1") + separator +
                                                (String) hashData.get("Group2") + separator +
                                                (String) hashData.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Separator.SP3 + satuData;
                                    }
                                    result = "SUCCESS";
                                    if (listener != null)
                                        listener.getResult(groupData);
                                }
                                else {
                                    result = "FAILED";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                result="FAILED";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
            }
        }
    }
}
