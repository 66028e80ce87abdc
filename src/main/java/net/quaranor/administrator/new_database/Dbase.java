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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dbase {
    //MySQL/FIREBASE
    String db = "FIREBASE";
    private String result;
    public interface JsonObjectListener {
        void getResult(String result);
        void onError(String error);
    }

    public Dbase() {
    }

    public void ProsesData(final Context context, final String action, final String nm_file, final String key_file, final String isi_file, final String group1, final String group2, final String group3, final JsonObjectListener listener) {
        if (db.equals("MySQL")){
            StringRequest stringRequest =new StringRequest(Request.Method.POST,"http://app-server.example/Quaranor/Barang/Library.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray strrespon = new JSONArray(response);
                        JSONObject jsonRespon = strrespon.getJSONObject(0);
                        String code = jsonRespon.optString("code");
                        String pess = jsonRespon.optString("message");
                        if (code.equals("success")) {
                            result = "SUCCESS";
                        } else {
                            result = pess;
                        }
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
                    if (listener != null)
                        listener.onError(volleyError.getMessage());
                }
            }){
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
            MySingleton.getInstance(context).addToRequestque(stringRequest);
        }else{
            String separator = Character.toString((char) 96);
            String[] pesplit = isi_file.split(separator);
            DatabaseReference msDatabase = FirebaseDatabase.getInstance().getReference(nm_file);

            switch (nm_file) {
                case "trans_spp":
                    String NIS2 = "";
                    String Nama2 = "";
                    String Kelas2 = "";
                    String Tgl_Bayar3 = "";
                    String Jlh_Bayar3 = "";
                    String Keterangan2 = "";
                    String ID_Admin2 = "";
                    String Thn_Ajaran2 = "";
                    String FirebaseID3 = "";
                    String Group12 = "";
                    String Group22 = "";
                    String Group32 = "";
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                NIS2 = pesplit[i];
                                break;
                            case 1:
                                Nama2 = pesplit[i];
                                break;
                            case 2:
                                Kelas2 = pesplit[i];
                                break;
                            case 3:
                                Tgl_Bayar3 = pesplit[i];
                                break;
                            case 4:
                                Jlh_Bayar3 = pesplit[i];
                                break;
                            case 5:
                                Keterangan2 = pesplit[i];
                                break;
                            case 6:
                                ID_Admin2 = pesplit[i];
                                break;
                            case 7:
                                Thn_Ajaran2 = pesplit[i];
                                break;
                            case 8:
                                FirebaseID3 = pesplit[i];
                                break;
                            case 9:
                                Group12 = pesplit[i];
                                break;
                            case 10:
                                Group22 = pesplit[i];
                                break;
                            case 11:
                                Group32 = pesplit[i];
                                break;
                        }
                    }
                    if (action.equals("NEW")){
                        DB_TrSPP spp = new DB_TrSPP(FirebaseID3,NIS2,Nama2, Kelas2, Tgl_Bayar3,Jlh_Bayar3,Keterangan2,ID_Admin2,Thn_Ajaran2,Group12,Group22,Group32);
                        msDatabase.child(key_file).setValue(spp);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_TrSPP spp = new DB_TrSPP(FirebaseID3,NIS2,Nama2, Kelas2, Tgl_Bayar3,Jlh_Bayar3,Keterangan2,ID_Admin2,Thn_Ajaran2,Group12,Group22,Group32);
                        msDatabase.child(key_file).setValue(spp);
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
                case "ms_siswa":
                    String NPSN3 = "";
                    String NIS3 = "";
                    String Nama3 = "";
                    String Kelas3 = "";
                    String Thn_Masuk2 = "";
                    String Nilai_Spp2 = "";
                    String Pin_Sementara2 = "";
                    String PersID2 = "";
                    String FirebaseID2s = "";
                    String Group12ss = "";
                    String Group22ss = "";
                    String Group32ss = "";
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                NPSN3 = pesplit[i];
                                break;
                            case 1:
                                NIS3 = pesplit[i];
                                break;
                            case 2:
                                Nama3 = pesplit[i];
                                break;
                            case 3:
                                Kelas3 = pesplit[i];
                                break;
                            case 4:
                                Thn_Masuk2 = pesplit[i];
                                break;
                            case 5:
                                Nilai_Spp2 = pesplit[i];
                                break;
                            case 6:
                                Pin_Sementara2 = pesplit[i];
                                break;
                            case 7:
                                PersID2 = pesplit[i];
                                break;
                            case 8:
                                FirebaseID2s = pesplit[i];
                                break;
                            case 9:
                                Group12ss = pesplit[i];
                                break;
                            case 10:
                                Group22ss = pesplit[i];
                                break;
                            case 11:
                                Group32ss= pesplit[i];
                                break;
                        }
                    }
                    if (action.equals("NEW")){
                        DB_MsSiswa siswa = new DB_MsSiswa(NPSN3,NIS3, Nama3, Kelas3,Thn_Masuk2,Nilai_Spp2,Pin_Sementara2,PersID2,FirebaseID2s,Group12ss,Group22ss,Group32ss);
                        msDatabase.child(key_file).setValue(siswa);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_MsSiswa siswa = new DB_MsSiswa(NPSN3,NIS3, Nama3, Kelas3,Thn_Masuk2,Nilai_Spp2,Pin_Sementara2,PersID2,FirebaseID2s,Group12ss,Group22ss,Group32ss);
                        msDatabase.child(key_file).setValue(siswa);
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
                                    String separator = Character.toString((char) 96);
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
                                    result = "ID Tidak Ditemukan";
                                    if (listener != null)
                                        listener.getResult(result);
                                }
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
                case "ms_berita":
                    String Ber_ID2 = "";
                    String Isi_Berita2 = "";
                    String Dibaca2 = "";
                    String Disukai2 = "";
                    String Foto_berita2 = "";
                    String Reminder2 = "";
                    String Expired22 = "";
                    String TglKirim3 = "";
                    String JnBerita3 = "";
                    String ID_Admin3 = "";
                    String FirebaseID23 = "";
                    String Group12sssx = "";
                    String Group22ssx = "";
                    String Group32ssx = "";

                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                Ber_ID2 = pesplit[i];
                                break;
                            case 1:
                                Isi_Berita2 = pesplit[i];
                                break;
                            case 2:
                                Dibaca2 = pesplit[i];
                                break;
                            case 3:
                                Disukai2 = pesplit[i];
                                break;
                            case 4:
                                Foto_berita2 = pesplit[i];
                                break;
                            case 5:
                                Reminder2 = pesplit[i];
                                break;
                            case 6:
                                Expired22 = pesplit[i];
                                break;
                            case 7:
                                TglKirim3 = pesplit[i];
                                break;
                            case 8:
                                JnBerita3 = pesplit[i];
                                break;
                            case 9:
                                ID_Admin3 = pesplit[i];
                                break;
                            case 10:
                                FirebaseID23 = pesplit[i];
                                break;
                            case 11:
                                Group12sssx = pesplit[i];
                                break;
                            case 12:
                                Group22ssx = pesplit[i];
                                break;
                            case 13:
                                Group32ssx= pesplit[i];
                                break;
                        }
                    }
                    if (action.equals("NEW")){
                        DB_MsBerita berita = new DB_MsBerita(Ber_ID2,Isi_Berita2, Dibaca2, Disukai2,Foto_berita2,Reminder2,Expired22,TglKirim3,JnBerita3,ID_Admin3,FirebaseID23,Group12sssx,Group22ssx,Group32ssx);
                        msDatabase.child(key_file).setValue(berita);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_MsBerita berita = new DB_MsBerita(Ber_ID2,Isi_Berita2, Dibaca2, Disukai2,Foto_berita2,Reminder2,Expired22,TglKirim3,JnBerita3,ID_Admin3,FirebaseID23,Group12sssx,Group22ssx,Group32ssx);
                        msDatabase.child(key_file).setValue(berita);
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
                case "tr_berita":
                    String Ber_ID3 = "";
                    String Untuk3 = "";
                    String Baca3 = "";
                    String Trims3 = "";
                    String Group12t2 = "";
                    String Group22t2 = "";
                    String Group32t2 = "";
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                Ber_ID3 = pesplit[i];
                                break;
                            case 1:
                                Untuk3 = pesplit[i];
                                break;
                            case 2:
                                Baca3 = pesplit[i];
                                break;
                            case 3:
                                Trims3 = pesplit[i];
                                break;
                            case 4:
                                Group12t2 = pesplit[i];
                                break;
                            case 5:
                                Group22t2 = pesplit[i];
                                break;
                            case 6:
                                Group32t2 = pesplit[i];
                                break;
                        }
                    }
                    if (action.equals("NEW")){
                        DB_TrBerita berita = new DB_TrBerita(Ber_ID3,Untuk3, Baca3, Trims3,Group12t2,Group22t2,Group32t2);
                        msDatabase.child(key_file).setValue(berita);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_TrBerita berita = new DB_TrBerita(Ber_ID3,Untuk3, Baca3, Trims3,Group12t2,Group22t2,Group32t2);
                        msDatabase.child(key_file).setValue(berita);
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
                case "MsSekolah":
                    String firebase_id22 = "";
                    String npsn22 = "";
                    String nm_sekolah22 = "";
                    String jenjang22 = "";
                    String alamat22 = "";
                    String kec22 = "";
                    String kab22 = "";
                    String prov22 = "";
                    String tgl_daftar22 = "";
                    String nm_pimpinan22 = "";
                    String pin22 = "";
                    String em_kepsek22 = "";
                    String em_admin22 = "";
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                firebase_id22 = pesplit[i];
                                break;
                            case 1:
                                npsn22 = pesplit[i];
                                break;
                            case 2:
                                nm_sekolah22 = pesplit[i];
                                break;
                            case 3:
                                jenjang22 = pesplit[i];
                                break;
                            case 4:
                                alamat22 = pesplit[i];
                                break;
                            case 5:
                                kec22 = pesplit[i];
                                break;
                            case 6:
                                kab22 = pesplit[i];
                                break;
                            case 7:
                                prov22 = pesplit[i];
                                break;
                            case 8:
                                tgl_daftar22 = pesplit[i];
                                break;
                            case 9:
                                nm_pimpinan22 = pesplit[i];
                                break;
                            case 10:
                                pin22 = pesplit[i];
                                break;
                            case 11:
                                em_kepsek22 = pesplit[i];
                                break;
                            case 12:
                                em_admin22 = pesplit[i];
                                break;
                        }
                    }
                    if (action.equals("NEW")){
                        MsSekolah sekolah = new MsSekolah(firebase_id22, npsn22, nm_sekolah22, jenjang22, alamat22, kec22, kab22, prov22, tgl_daftar22, nm_pimpinan22, pin22, em_kepsek22, em_admin22);
                        msDatabase.child(key_file).setValue(sekolah);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        MsSekolah sekolah = new MsSekolah(firebase_id22, npsn22, nm_sekolah22, jenjang22, alamat22, kec22, kab22, prov22, tgl_daftar22, nm_pimpinan22, pin22, em_kepsek22, em_admin22);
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
                case "tr_aktivasi":
                    String FirebaseID22 = "";
                    String Tgl_aktivasi2 = "";
                    String PersID3 = "";
                    String Nama_user3 = "";
                    String Email_user3 = "";
                    String Model_hp3 = "";
                    String Npsn3 = "";
                    String Ket_aktivasi3 = "";
                    for (int i=0; i < pesplit.length; i++){
                        switch (i){
                            case 0:
                                FirebaseID22 = pesplit[i];
                                break;
                            case 1:
                                Tgl_aktivasi2 = pesplit[i];
                                break;
                            case 2:
                                PersID3 = pesplit[i];
                                break;
                            case 3:
                                Nama_user3 = pesplit[i];
                                break;
                            case 4:
                                Email_user3 = pesplit[i];
                                break;
                            case 5:
                                Model_hp3 = pesplit[i];
                                break;
                            case 6:
                                Npsn3 = pesplit[i];
                                break;
                            case 7:
                                Ket_aktivasi3 = pesplit[i];
                                break;
                        }
                    }
                    if (action.equals("NEW")){
                        DB_TrAktivasi aktivasi = new DB_TrAktivasi(FirebaseID22,Tgl_aktivasi2, PersID3, Nama_user3,Email_user3,Model_hp3,Npsn3,Ket_aktivasi3);
                        msDatabase.child(key_file).setValue(aktivasi);
                        result = "SUCCESS";
                        if (listener != null)
                            listener.getResult(result);
                    } else if (action.equals("UPDATE")){
                        DB_TrAktivasi aktivasi = new DB_TrAktivasi(FirebaseID22,Tgl_aktivasi2, PersID3, Nama_user3,Email_user3,Model_hp3,Npsn3,Ket_aktivasi3);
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
                case "ms_divisi":
                    String Group122 = "";
                    String Group222 = "";
                    String Group322 = "";
                    // Each field is kept under its own name, as the reader of ms_divisi expects.
                    final Map<String, Object> divisi = new HashMap<>();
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
                                Group122 = pesplit[i];
                                break;
                            case 12:
                                Group222= pesplit[i];
                                break;
                            case 13:
                                Group322 = pesplit[i];
                                break;
                        }
                    }
                    divisi.put("Group1", Group122);
                    divisi.put("Group2", Group222);
                    divisi.put("Group3", Group322);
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

    public void AmbilData(final Context context, final String view1, final String match, final String group2, final String group3, final JsonObjectListener listener){
        if (db.equals("MySQL")) {
            String url = "http://app-server.example/Quaranor/Barang/Library.php?view1=" + view1 + "`" + match + "`" + group2 + "`" + group3;
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    String pesKode = "SUCCESS";
                    String pessNama = "";
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonRespon = response.getJSONObject(i);
                            pesKode = jsonRespon.optString("code");
                            if (jsonRespon.optString("isi_file").isEmpty()) {
                                Log.d("KODEE ", pesKode);
                            } else {
                                String shw = jsonRespon.optString("isi_file");
                                if (pessNama.isEmpty()) pessNama = shw;
                                else pessNama = pessNama + Character.toString((char) 240) + shw;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (listener != null)
                        listener.getResult(pessNama);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (listener != null)
                        listener.onError(volleyError.getMessage());
                }
            });
            MySingleton.getInstance(context).addToRequestque(jsonArrayRequest);
        }else{
            DatabaseReference msDatabase = FirebaseDatabase.getInstance().getReference(view1);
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
            switch (view1)
            {
                case "tr_berita":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("Ber_ID") + separator +
                                                (String) hashTr_Berita.get("Untuk") + separator +
                                                (String) hashTr_Berita.get("Baca") + separator +
                                                (String) hashTr_Berita.get("Trims") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("Ber_ID") + separator +
                                                (String) hashTr_Berita.get("Untuk") + separator +
                                                (String) hashTr_Berita.get("Baca") + separator +
                                                (String) hashTr_Berita.get("Trims") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                case "ms_berita":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("Ber_ID") + separator +
                                                (String) hashTr_Berita.get("Isi_Berita") + separator +
                                                (String) hashTr_Berita.get("Dibaca") + separator +
                                                (String) hashTr_Berita.get("Disukai") + separator +
                                                (String) hashTr_Berita.get("Foto") + separator +
                                                (String) hashTr_Berita.get("Reminder") + separator +
                                                (String) hashTr_Berita.get("Expired") + separator +
                                                (String) hashTr_Berita.get("TglKirim") + separator +
                                                (String) hashTr_Berita.get("JnBerita") + separator +
                                                (String) hashTr_Berita.get("ID_Admin") + separator +
                                                (String) hashTr_Berita.get("FirebaseID") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("Ber_ID") + separator +
                                                (String) hashTr_Berita.get("Isi_Berita") + separator +
                                                (String) hashTr_Berita.get("Dibaca") + separator +
                                                (String) hashTr_Berita.get("Disukai") + separator +
                                                (String) hashTr_Berita.get("Foto") + separator +
                                                (String) hashTr_Berita.get("Reminder") + separator +
                                                (String) hashTr_Berita.get("Expired") + separator +
                                                (String) hashTr_Berita.get("TglKirim") + separator +
                                                (String) hashTr_Berita.get("JnBerita") + separator +
                                                (String) hashTr_Berita.get("ID_Admin") + separator +
                                                (String) hashTr_Berita.get("FirebaseID") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                                result="";
                                if (listener != null)
                                    listener.onError(databaseError.getMessage());
                            }
                        });
                    }
                    break;
                case "ms_siswa":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("NPSN") + separator +
                                                (String) hashTr_Berita.get("NIS") + separator +
                                                (String) hashTr_Berita.get("Nama") + separator +
                                                (String) hashTr_Berita.get("Kelas") + separator +
                                                (String) hashTr_Berita.get("Thn_Masuk") + separator +
                                                (String) hashTr_Berita.get("Nilai_Spp") + separator +
                                                (String) hashTr_Berita.get("Pin_Sementara") + separator +
                                                (String) hashTr_Berita.get("PersID") + separator +
                                                (String) hashTr_Berita.get("FirebaseID") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("NPSN") + separator +
                                                (String) hashTr_Berita.get("NIS") + separator +
                                                (String) hashTr_Berita.get("Nama") + separator +
                                                (String) hashTr_Berita.get("Kelas") + separator +
                                                (String) hashTr_Berita.get("Thn_Masuk") + separator +
                                                (String) hashTr_Berita.get("Nilai_Spp") + separator +
                                                (String) hashTr_Berita.get("Pin_Sementara") + separator +
                                                (String) hashTr_Berita.get("PersID") + separator +
                                                (String) hashTr_Berita.get("FirebaseID") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                case "trans_spp":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("FirebaseID") + separator +
                                                (String) hashTr_Berita.get("NIS") + separator +
                                                (String) hashTr_Berita.get("Nama") + separator +
                                                (String) hashTr_Berita.get("Kelas") + separator +
                                                (String) hashTr_Berita.get("Tgl_Bayar") + separator +
                                                (String) hashTr_Berita.get("Jlh_Bayar") + separator +
                                                (String) hashTr_Berita.get("Keterangan") + separator +
                                                (String) hashTr_Berita.get("ID_Admin") + separator +
                                                (String) hashTr_Berita.get("Thn_Ajaran") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("FirebaseID") + separator +
                                                (String) hashTr_Berita.get("NIS") + separator +
                                                (String) hashTr_Berita.get("Nama") + separator +
                                                (String) hashTr_Berita.get("Kelas") + separator +
                                                (String) hashTr_Berita.get("Tgl_Bayar") + separator +
                                                (String) hashTr_Berita.get("Jlh_Bayar") + separator +
                                                (String) hashTr_Berita.get("Keterangan") + separator +
                                                (String) hashTr_Berita.get("ID_Admin") + separator +
                                                (String) hashTr_Berita.get("Thn_Ajaran") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                case "ms_personal":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("PersID") + separator +
                                                (String) hashTr_Berita.get("Email") + separator +
                                                (String) hashTr_Berita.get("Password") + separator +
                                                (String) hashTr_Berita.get("Nama") + separator +
                                                (String) hashTr_Berita.get("JnKel") + separator +
                                                (String) hashTr_Berita.get("Agama") + separator +
                                                (String) hashTr_Berita.get("Foto") + separator +
                                                (String) hashTr_Berita.get("Alamat") + separator +
                                                (String) hashTr_Berita.get("Latitude") + separator +
                                                (String) hashTr_Berita.get("Longitude") + separator +
                                                (String) hashTr_Berita.get("Kec") + separator +
                                                (String) hashTr_Berita.get("Kota") + separator +
                                                (String) hashTr_Berita.get("Prov") + separator +
                                                (String) hashTr_Berita.get("PinPersonal") + separator +
                                                (String) hashTr_Berita.get("AyahID") + separator +
                                                (String) hashTr_Berita.get("IbuID") + separator +
                                                (String) hashTr_Berita.get("WaliID") + separator +
                                                (String) hashTr_Berita.get("PTid_lst") + separator +
                                                (String) hashTr_Berita.get("Jabatan_lst") + separator +
                                                (String) hashTr_Berita.get("Divisi_lst");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("PersID") + separator +
                                                (String) hashTr_Berita.get("Email") + separator +
                                                (String) hashTr_Berita.get("Password") + separator +
                                                (String) hashTr_Berita.get("Nama") + separator +
                                                (String) hashTr_Berita.get("JnKel") + separator +
                                                (String) hashTr_Berita.get("Agama") + separator +
                                                (String) hashTr_Berita.get("Foto") + separator +
                                                (String) hashTr_Berita.get("Alamat") + separator +
                                                (String) hashTr_Berita.get("Latitude") + separator +
                                                (String) hashTr_Berita.get("Longitude") + separator +
                                                (String) hashTr_Berita.get("Kec") + separator +
                                                (String) hashTr_Berita.get("Kota") + separator +
                                                (String) hashTr_Berita.get("Prov") + separator +
                                                (String) hashTr_Berita.get("PinPersonal") + separator +
                                                (String) hashTr_Berita.get("AyahID") + separator +
                                                (String) hashTr_Berita.get("IbuID") + separator +
                                                (String) hashTr_Berita.get("WaliID") + separator +
                                                (String) hashTr_Berita.get("PTid_lst") + separator +
                                                (String) hashTr_Berita.get("Jabatan_lst") + separator +
                                                (String) hashTr_Berita.get("Divisi_lst");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                case "MsSekolah":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("firebase_id") + separator +
                                                (String) hashTr_Berita.get("npsn") + separator +
                                                (String) hashTr_Berita.get("nm_sekolah") + separator +
                                                (String) hashTr_Berita.get("jenjang") + separator +
                                                (String) hashTr_Berita.get("alamat") + separator +
                                                (String) hashTr_Berita.get("kec") + separator +
                                                (String) hashTr_Berita.get("kab") + separator +
                                                (String) hashTr_Berita.get("prov") + separator +
                                                (String) hashTr_Berita.get("tgl_daftar") + separator +
                                                (String) hashTr_Berita.get("nm_pimpinan") + separator +
                                                (String) hashTr_Berita.get("pin") + separator +
                                                (String) hashTr_Berita.get("em_kepsek") + separator +
                                                (String) hashTr_Berita.get("em_admin");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("firebase_id") + separator +
                                                (String) hashTr_Berita.get("npsn") + separator +
                                                (String) hashTr_Berita.get("nm_sekolah") + separator +
                                                (String) hashTr_Berita.get("jenjang") + separator +
                                                (String) hashTr_Berita.get("alamat") + separator +
                                                (String) hashTr_Berita.get("kec") + separator +
                                                (String) hashTr_Berita.get("kab") + separator +
                                                (String) hashTr_Berita.get("prov") + separator +
                                                (String) hashTr_Berita.get("tgl_daftar") + separator +
                                                (String) hashTr_Berita.get("nm_pimpinan") + separator +
                                                (String) hashTr_Berita.get("pin") + separator +
                                                (String) hashTr_Berita.get("em_kepsek") + separator +
                                                (String) hashTr_Berita.get("em_admin");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                case "PT":
                    break;
                case "tr_aktivasi":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("FirebaseID") + separator +
                                                (String) hashTr_Berita.get("Tgl_aktivasi") + separator +
                                                (String) hashTr_Berita.get("PersID") + separator +
                                                (String) hashTr_Berita.get("Nama_user") + separator +
                                                (String) hashTr_Berita.get("Email_user") + separator +
                                                (String) hashTr_Berita.get("Model_hp") + separator +
                                                (String) hashTr_Berita.get("Npsn") + separator +
                                                (String) hashTr_Berita.get("Ket_aktivasi");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("FirebaseID") + separator +
                                                (String) hashTr_Berita.get("Tgl_aktivasi") + separator +
                                                (String) hashTr_Berita.get("PersID") + separator +
                                                (String) hashTr_Berita.get("Nama_user") + separator +
                                                (String) hashTr_Berita.get("Email_user") + separator +
                                                (String) hashTr_Berita.get("Model_hp") + separator +
                                                (String) hashTr_Berita.get("Npsn") + separator +
                                                (String) hashTr_Berita.get("Ket_aktivasi");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                case "ms_divisi":
                    if (xgroup.isEmpty()){
                        msDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("PT_ID") + separator +
                                                (String) hashTr_Berita.get("Div_ID") + separator +
                                                (String) hashTr_Berita.get("Div_PIN") + separator +
                                                (String) hashTr_Berita.get("Div_PIC") + separator +
                                                (String) hashTr_Berita.get("TglDaftar") + separator +
                                                (String) hashTr_Berita.get("Pin_Open") + separator +
                                                (String) hashTr_Berita.get("Kota") + separator +
                                                (String) hashTr_Berita.get("Kec") + separator +
                                                (String) hashTr_Berita.get("Prov") + separator +
                                                (String) hashTr_Berita.get("Announcer_lst") + separator +
                                                (String) hashTr_Berita.get("Announcer_jablst") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
                        Query queryRef = msDatabase.orderByChild(xgroup).equalTo(valgroup);

                        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    String separator = Character.toString((char) 96);
                                    String groupData = "";
                                    for (DataSnapshot singleTodoSnapshot : dataSnapshot.getChildren()){
                                        HashMap hashTr_Berita = (HashMap) singleTodoSnapshot.getValue();
                                        String satuData = (String) hashTr_Berita.get("PT_ID") + separator +
                                                (String) hashTr_Berita.get("Div_ID") + separator +
                                                (String) hashTr_Berita.get("Div_PIN") + separator +
                                                (String) hashTr_Berita.get("Div_PIC") + separator +
                                                (String) hashTr_Berita.get("TglDaftar") + separator +
                                                (String) hashTr_Berita.get("Pin_Open") + separator +
                                                (String) hashTr_Berita.get("Kota") + separator +
                                                (String) hashTr_Berita.get("Kec") + separator +
                                                (String) hashTr_Berita.get("Prov") + separator +
                                                (String) hashTr_Berita.get("Announcer_lst") + separator +
                                                (String) hashTr_Berita.get("Announcer_jablst") + separator +
                                                (String) hashTr_Berita.get("Group1") + separator +
                                                (String) hashTr_Berita.get("Group2") + separator +
                                                (String) hashTr_Berita.get("Group3");
                                        if (groupData.isEmpty()) groupData = satuData;
                                        else groupData = groupData + Character.toString((char) 240) + satuData;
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
