/*
 * Marks a student as inactive in Firebase Realtime Database and deletes the student's row from the
 * local SQLite table. Siswa queries ms_siswa for records whose NIS child equals the given id. For
 * each match it appends " [Non Aktif]" to the name in the school's dtSiswa list, in the class
 * roster under the current year-semester node, and in ms_siswa itself. School paths use the
 * province, city and NPSN read in the constructor, and the year-semester key from cWaktu read at
 * the same time. The local delete is issued right after the query is registered, so it does not
 * wait for the Firebase read.
 */
package net.quaranor.administrator.SData;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.regex.Pattern;

import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.SfDataLokasi;

public class SDataHapus {


    DatabaseReference
            msDatabase,
            msDatabaseBackup;

    /**
     * These placeholders are overwritten in the constructor before any path is built.
     */
    String Prov = "x";
    String Kota = "x";
    String Npsn = "x";
    String ID_Admin = "x";
    String Nama_Admin = "x";
    private String tahunSemester = "";

    private Context context;

    private SqliteDB sqliteDB;

    cWaktu waktupref;

    public SDataHapus(Context context)
    {
        this.context = context;


        this.sqliteDB = new SqliteDB(context);
        SfDataLokasi  refLokasi = new SfDataLokasi(context);
        waktupref = new cWaktu();

        this.Prov = refLokasi.getProv();
        this.Kota = refLokasi.getKota();
        SfPref sfPref = new SfPref(context);
        this.Npsn = sfPref.getNpsn();

        this.ID_Admin = sfPref.getFirebaseId();
        this.Nama_Admin = sfPref.getNama();

        this.tahunSemester = waktupref.getThnSmstr("");
    }

    public void Siswa(String id)
    {

        msDatabase = FirebaseDatabase.getInstance().getReference("ms_siswa");
        msDatabase.orderByChild("NIS").equalTo(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists())
                {

                    String refDtSiswa = "Sekolah/"+"Indonesia/"+Prov+"/"+Kota+"/"+Npsn+"/"+"dtSiswa";
                    // The class roster sits under a node named "Data_" plus the year-semester key,
                    // so marking a student affects only the year-semester that was current when
                    // this object was built.
                    String refKelas = "Sekolah/"+"Indonesia/"+Prov+"/"+Kota+"/"+Npsn+"/"+"Data_"+tahunSemester+"/"+"Kelas";
                    DatabaseReference DtSiswa = FirebaseDatabase.getInstance().getReference(refDtSiswa);
                    DatabaseReference refKelasDB = FirebaseDatabase.getInstance().getReference(refKelas);

                    for (DataSnapshot datas : dataSnapshot.getChildren())
                    {

                        String dNpsn  = datas.child("NPSN").getValue().toString();
                        String dThnAkademik = datas.child("Thn_Masuk").getValue().toString();
                        String nis =datas.child("NIS").getValue().toString();
                        Log.d("Try ",datas.child("Group1").getValue().toString()+" <<<<<");
                        String nama =datas.child("Nama").getValue().toString();
                        String kelas = datas.child("Kelas").getValue().toString();
                        String pin_sementara = datas.child("Pin_Sementara").getValue().toString();

                        // The short NIS is the stored NIS with its NPSN and entry-year prefix
                        // stripped. For example, "123452020007" with NPSN "12345" and year "2020"
                        // gives "007".
                        String nis_data = nis.replaceFirst(Pattern.quote(dNpsn),"").replaceFirst(Pattern.quote(dThnAkademik),"");

                        // Pattern.quote makes NPSN and year match literally, and replaceFirst
                        // removes the first occurrence anywhere in the string, NPSN first. For
                        // example, "2020123457" with NPSN "12345" and year "2020" becomes "20207"
                        // and then "7". When the NIS is exactly NPSN plus year, the result is
                        // empty and only the ms_siswa entry is renamed.
                        if(!nis_data.isEmpty()){

                            DtSiswa.child(nis_data).child("Nama").setValue(nama+" [Non Aktif] ");
                            // The class roster entry also shows the temporary PIN on a second
                            // line.
                            refKelasDB.child(kelas).child("Siswa").child(nis_data).child("Nama").setValue(nama+" [Non Aktif]\n"+"PIN : "+pin_sementara);
                        }
                        // This write runs for every matching record, even when the short NIS is
                        // empty, and goes to the child keyed by id under ms_siswa.
                        msDatabase.child(id).child("Nama").setValue(nama+" [Non Aktif] ");

                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // This runs as soon as the listener is registered, before the Firebase callback, so the
        // local row is removed whatever the Firebase read returns.
        sqliteDB.hapus("data_siswa","NIS",id);
    }
}
