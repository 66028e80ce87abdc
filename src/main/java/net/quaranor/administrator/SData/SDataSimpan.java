/*
 * Saves school data from the admin app to Firebase Realtime Database and mirrors part of it into
 * the local SQLite store. The constructor reads the location, NPSN, admin id and year-semester
 * string once, and every remote path is built from these or from the school folder read at call
 * time. Most writes use the shared mFbase helper in a fixed order: clearData, then SimpanXData
 * entries, then KirimData to a base path. Student saves run Siswa, which checks the school data,
 * may move the class node, and then calls ubahDataSiswa and jumlahSiswa. The same pattern covers
 * teachers, subjects, KD entries, SPP payments and daily recaps, and exam results.
 */
package net.quaranor.administrator.SData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Basic.WelcomeScreen;
import net.quaranor.administrator.Database.mFbase;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.Items.KompetensiDasar;
import net.quaranor.administrator.Items.MapelItem;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.SharedPreferences.SfTempData;
import net.quaranor.administrator.Utils.cRandomPin;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.MacLogin;
import net.quaranor.administrator.sTool.SfDataLokasi;

public class SDataSimpan {
    /**
     * Read once in the constructor. Later preference changes are not seen by an existing instance,
     * unlike sfPref.getFolderSekolah(), which is read again on each call.
     */
    private String Prov, Kota, Npsn, ID_Admin;
    private Context context;
    cWaktu waktupref;
    /**
     * Fixed at construction and placed after "Data_" in every per-semester path, so all writes
     * from one instance go to the same semester node.
     */
    private String tahunSemester = "";
    SfPref sfPref;
    private SqliteDB sqliteDB;
    mFbase dbFirebase;
    SDataAmbil sDataAmbil;
    /**
     * Holds the short NIS values saved through this instance, each prefixed with ";". Starts
     * empty, so after saving "77" it holds ";77".
     */
    private String NISlist = "";
    /**
     * Counts NIS values that ubahDataSiswa skipped because this instance had already saved them.
     */
    private long NISDobel = 0;
    /**
     * sfPref must exist before Npsn and ID_Admin are read from it. SDataAmbil is built on the same
     * context and supplies the SQLite lists used for names, totals and transactions.
     */
    public SDataSimpan(Context mycontext){
        context = mycontext;
        SfDataLokasi sfDataLokasi = new SfDataLokasi(mycontext);
        waktupref = new cWaktu();

        Prov = sfDataLokasi.getProv();
        Kota = sfDataLokasi.getKota();
        sfPref = new SfPref(context);
        Npsn = sfPref.getNpsn();
        ID_Admin = sfPref.getFirebaseId();
        sqliteDB = new SqliteDB(context);
        dbFirebase = new mFbase(context);
        sDataAmbil = new SDataAmbil(context);

        tahunSemester = waktupref.getThnSmstr("");
    }

//  Notifikasi
    public void Notif(String key, String value){
        // The notification node sits under the year-semester data, so each semester keeps its own
        // notifications.
        String pathData = "Sekolah/Indonesia/" + Prov + "/" + Kota + "/" + Npsn + "/Data_" + tahunSemester + "/Notif";
        // Returns before clearData, so a null or blank key leaves the shared mFbase state
        // untouched and sends nothing.
        if(key == null || key.trim().isEmpty())return;
        dbFirebase.clearData();
        // Concatenating with "" turns a null value into the text "null".
        dbFirebase.SimpanXData(key, "" + value);
        dbFirebase.KirimData(pathData);
    }

    //  Profil sekolah
    public void Profil(String key, String value) {
        // Profile data uses the fixed "Data/Profil" node, not a per-semester one, so it carries
        // over between semesters.
        String pathData = "Sekolah/Indonesia/" + Prov + "/" + Kota + "/" + Npsn + "/Data/Profil";
        if(key.trim().isEmpty())return;
        dbFirebase.clearData();
        dbFirebase.SimpanXData(key, "" + value);
        dbFirebase.KirimData(pathData);
    }

    //  Menghindari karakter aneh pada key
    public String validasiKey(String key){
        // A null key becomes "-", so the method never returns null.
        if(key == null) key = "-";

        // Removes the characters Firebase forbids in keys. '/' becomes a space instead, because it
        // would otherwise split the key into nested nodes. For example, "X.IPA/1" becomes "XIPA
        // 1".
        key = key.replaceAll("\\.", "");
        key = key.replaceAll("\\/", " ");
        key = key.replaceAll("\\$", "");
        key = key.replaceAll("\\#", "");
        key = key.replaceAll("\\[", "");
        key = key.replaceAll("\\]", "");

        return key;
    }

    /**
     * Saves or moves one student. KelasLama names the previous class; it is empty or null for a
     * plain save. All remote work is asynchronous, and the method returns before any write has
     * finished.
     */
    public void Siswa(final String nis, final String NamaSiswa, final String kelas, String tahunMasuk, String nilaiSpp, String pinSementara, String agama, String KelasLama){
        String nisValid = validasiKey(nis), kelasValid = validasiKey(kelas);
        // Staying in the same class is no move: the node is not copied onto itself.
        if (kelasValid.equals(KelasLama)) KelasLama = "";
        // Concatenated with no separators, so the full NIS is Npsn, then tahunMasuk, then the
        // cleaned short NIS. Code that cuts a fixed prefix from this string depends on that
        // layout.
        final String NISTerbaru = Npsn + tahunMasuk + nisValid;
        // PINValue is "kelas/nis". ubahDataSiswa stores it under PIN/<pin> so that a PIN leads to
        // the student's class node.
        final String pathData = sfPref.getFolderSekolah(), PINValue = kelasValid + "/" + nisValid;
        // When the school identity is missing, the dialog is the only effect. No path could be
        // built, so nothing is written locally or remotely.
        if(sfPref.getNpsn().isEmpty() || sfPref.getFolderSekolah().isEmpty()){
            // The context must be an Activity. The cast is needed both to build the dialog and to
            // finish the screen.
            AlertDialog.Builder dlg = new AlertDialog.Builder((Activity) context);
            dlg.setTitle("Pemberitahuan");
            dlg.setMessage("Data Sekolah tidak lengkap.\n\nMohon Logout dari Aplikasi dan Masuk kembali untuk Sinkronisasi Data dengan Server");
            dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // finish is wrapped so that a failure is only logged and the admin menu still
                    // opens.
                    try{
                        ((Activity) context).finish();
                    }catch (Exception e) {
                        Log.e("Exception", e.getMessage() + " <<");
                    }
                    context.startActivity(new Intent(context, AdminMenu.class));
                }
            });
            // Logout wipes the local session: the MAC list, all six SQLite tables and the four
            // preference stores are cleared before the welcome screen opens.
            dlg.setNegativeButton("Logout", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try{
                        new MacLogin((Activity) context, "Admin").hapusMacList();
                    }catch (Exception e){
                        Log.e("Exception Logout", e.getMessage()+ " DataSimpan<<");
                    }
                    // HAPUS DATA LOGIN
                    SqliteDB db = new SqliteDB(context);
                    db.HAPUS(SqliteDB.tabelSiswa);
                    db.HAPUS(SqliteDB.tabelGuru);
                    db.HAPUS(SqliteDB.tabelTransaksi);
                    db.HAPUS(SqliteDB.tabelRekapSpp);
                    db.HAPUS(SqliteDB.tabelMapel);
                    db.HAPUS(SqliteDB.tabelDataUn);
                    new SfPref(context).clear();
                    new SfDataLokasi(context).clearData();
                    new SfDataSiswa(context).clearData();
                    new SfTempData(context).clearData();
                    try{
                        ((Activity) context).finish();
                    }catch (Exception e) {
                        Log.e("Exception", e.getMessage() + " <<");
                    }
                    context.startActivity(new Intent(context, WelcomeScreen.class));
                }
            });
            AlertDialog alert = dlg.create();
            alert.show();

            // The dialog does not block, so this return is what stops the save from continuing
            // behind it.
            return;
        }

        // Perbarui nama pada daftar remedial bila siswa terdaftar
        FirebaseDatabase.getInstance().getReference(pathData+"/Data_"+tahunSemester+"/RemedList/"+nisValid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only an existing remedial entry gets its name rewritten, as "kelas, Nama". No
                // entry is created for other students. The read runs independently of the save
                // below.
                if(snapshot.exists()){
                    String namaRemed = kelasValid + ", " + NamaSiswa;
                    dbFirebase.clearData();
                    dbFirebase.SimpanXData("Data_"+tahunSemester+"/RemedList/"+nisValid+"/Nama", namaRemed);
                    dbFirebase.KirimData(pathData);
                }
            }

            // A failed read leaves the remedial name unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // With no class move, the data is written straight away.
        if(KelasLama == null || KelasLama.isEmpty()){
            Log.e("Gak Update", "Kelas Lama");
            // The SQLite save comes first because ubahDataSiswa builds the class name list from
            // SQLite, and the new or edited student must appear in it.
            sqliteDB.simpanDataSiswa(NISTerbaru, NamaSiswa, kelasValid, tahunMasuk, nilaiSpp, pinSementara, agama);
            ubahDataSiswa(nisValid, tahunMasuk, kelasValid, NISTerbaru, NamaSiswa, nilaiSpp, pinSementara, agama, KelasLama, PINValue, pathData);
        }else{
            // Copied into a final local so the listener below can use it.
            final String kelasLama = KelasLama;
            DatabaseReference DLama = FirebaseDatabase.getInstance().getReference(pathData+"/Data_"+tahunSemester+"/Kelas/"+kelasLama+"/Siswa/"+nisValid);
            DLama.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // If the old class has no node for this NIS, nothing happens: no copy, no
                    // SQLite save and no ubahDataSiswa call.
                    if(snapshot.exists()){
                        Object value = snapshot.getValue();
                        Log.e("OLD value", value.toString());
                        // The whole old subtree, including nodes such as SPP history, is copied
                        // under the new class before the old node is removed. Neither write is
                        // awaited before the save continues.
                        FirebaseDatabase.getInstance().getReference(pathData+"/Data_"+tahunSemester+"/Kelas/"+kelasValid+"/Siswa/"+nisValid).setValue(value);
                        DLama.removeValue();
                        sqliteDB.simpanDataSiswa(NISTerbaru, NamaSiswa, kelasValid, tahunMasuk, nilaiSpp, pinSementara, agama);
                        ubahDataSiswa(nisValid, tahunMasuk, kelasValid, NISTerbaru, NamaSiswa, nilaiSpp, pinSementara, agama, kelasLama, PINValue, pathData);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    /**
     * Builds a single map of paths relative to the school folder and applies it in one
     * updateChildren call. Firebase applies such a multi-path update as a whole. Student fields go
     * to three places: the root dtSiswa node, the per-semester dtSiswa node and the class's Siswa
     * node.
     */
    private void ubahDataSiswa(String nis, String tahunMasuk, final String kelas, String NISTerbaru, String NamaSiswa, String nilaiSpp, String pinSementara, String agama, String kelasLama, String PINValue, String pathData){
        Log.e("Tambah Siswa", nis+ " " + NamaSiswa);
        // Raw Map because its values are all Strings but Firebase's updateChildren takes
        // Map<String, Object>.
        final Map DataMap = new HashMap();

        // Duplicate check for the lifetime of this instance. NISlist is a ";"-joined string
        // matched by whole entries, so "12" after "123" is not a duplicate. Duplicates are only
        // counted in NISDobel and are not written.
        if ((NISlist + ";").contains(";" + nis + ";")){
            NISDobel += 1;
        }else{
            NISlist += ";" + nis; // Untuk cek NIS Dobel
            String pathDataTahunSemester = "Data_" + tahunSemester;
            DataMap.clear();
            // For example, tahunMasuk "Y" and kelas "X" give "Y, Kelas :X".
            DataMap.put("dtSiswa/"+nis+"/Keterangan", tahunMasuk+", Kelas :"+kelas);
            DataMap.put("dtSiswa/"+nis+"/NIS", NISTerbaru);
            DataMap.put("dtSiswa/"+nis+"/Nama", NamaSiswa);
            DataMap.put("dtSiswa/"+nis+"/Nilai_Spp", nilaiSpp);
            DataMap.put("dtSiswa/"+nis+"/Pin_Sementara", pinSementara);
            DataMap.put("dtSiswa/"+nis+"/Agama", agama);
            DataMap.put(pathDataTahunSemester+"/dtSiswa/"+nis+"/Keterangan", tahunMasuk+", Kelas :"+kelas);
            DataMap.put(pathDataTahunSemester+"/dtSiswa/"+nis+"/NIS", NISTerbaru);
            DataMap.put(pathDataTahunSemester+"/dtSiswa/"+nis+"/Nama", NamaSiswa);
            DataMap.put(pathDataTahunSemester+"/dtSiswa/"+nis+"/Nilai_Spp", nilaiSpp);
            DataMap.put(pathDataTahunSemester+"/dtSiswa/"+nis+"/Pin_Sementara", pinSementara);
            DataMap.put(pathDataTahunSemester+"/dtSiswa/"+nis+"/Agama", agama);
            DataMap.put(pathDataTahunSemester + "/Kelas/" + kelas + "/Siswa/" + nis + "/Nama", NamaSiswa);
            DataMap.put(pathDataTahunSemester + "/Kelas/" + kelas + "/Siswa/" + nis + "/Data/NilaiSPP", nilaiSpp);
            DataMap.put(pathDataTahunSemester + "/Kelas/" + kelas + "/Siswa/" + nis + "/Data/Profil/Pin_sementara", pinSementara);
            DataMap.put(pathDataTahunSemester + "/Kelas/" + kelas + "/Siswa/" + nis + "/Data/Profil/ThnMasuk", tahunMasuk);
            DataMap.put(pathDataTahunSemester + "/Kelas/" + kelas + "/Siswa/" + nis + "/Data/Profil/Agama", agama);

            // Each class list is rebuilt from every SQLite student as "nis`nama" entries joined by
            // ";", for example "77`Ani;78`Budi".
            String NamaSiswaKelasLama = "";
            String NamaSiswaKelasMasuk = "";
            ArrayList<DataSiswaItem> arrayListSiswa = sDataAmbil.siswaSqlite();
            for (DataSiswaItem item : arrayListSiswa){
                String itemNis = item.getNis(), itemNama = item.getNama();
                // Drops the first 12 characters of a full NIS. This gives the short NIS only when
                // Npsn and tahunMasuk together are 12 characters long. Values of 12 characters or
                // fewer are kept whole.
                if(itemNis.length() > 12) itemNis = itemNis.substring(12);
                if(item.getKelas().equals(kelas)){
                    // Kelas masuk
                    if(NamaSiswaKelasMasuk.isEmpty()){
                        NamaSiswaKelasMasuk = itemNis+"`"+itemNama;
                    }else{
                        NamaSiswaKelasMasuk += ";" + itemNis+"`"+itemNama;
                    }
                }else if(item.getKelas().equals(kelasLama) && !kelasLama.isEmpty()){
                    // Kelas lama
                    if(NamaSiswaKelasLama.isEmpty()){
                        NamaSiswaKelasLama = itemNis+"`"+itemNama;
                    }else{
                        NamaSiswaKelasLama += ";" + itemNis+"`"+itemNama;
                    }
                }
            }
            // Records the target class, the name and the full timestamp as "kelas;Nama;tanggal".
            String dataPindahan = kelas+";"+NamaSiswa+";"+waktupref.getFullTanggal();
            // Only a move writes the Pindah record and rebuilds the old class's NamaSiswa.
            // Otherwise that class list would keep a stale entry.
            if (kelasLama != null && !kelasLama.isEmpty()){ // Siswa pindahan dari kelas lain
                DataMap.put(pathDataTahunSemester+"/Pindah/"+nis, dataPindahan);
                DataMap.put(pathDataTahunSemester + "/Kelas/" + kelasLama + "/NamaSiswa", NamaSiswaKelasLama);
            }
            DataMap.put(pathDataTahunSemester + "/Kelas/" + kelas + "/NamaSiswa", NamaSiswaKelasMasuk);
            // A reused PIN overwrites the earlier mapping, so each PIN points to only one student.
            DataMap.put(pathDataTahunSemester + "/PIN/" + pinSementara, PINValue);
            DatabaseReference FBDB = FirebaseDatabase.getInstance().getReference(pathData);
            Log.e("DATA MAP", ""+DataMap);
            // The completion handler only clears the map. It runs on both success and failure, and
            // a failed update is not reported.
            FBDB.updateChildren(DataMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    DataMap.clear();
                }
            });
            // Called with null, so the total is the SQLite student count.
            jumlahSiswa(null);
        }
    }

    /**
     * A null or empty action publishes the SQLite student count. Any other action publishes "0".
     * For example, jumlahSiswa("x") writes TotalSiswa = "0".
     */
    public void jumlahSiswa(String action){
        ArrayList<DataSiswaItem> arrayList = sDataAmbil.siswaSqlite();
        String jumlah = "0";
        if(action == null || action.isEmpty()){
            if(arrayList != null){
                jumlah = arrayList.size() + "";
            }

        }
        String pathData = sfPref.getFolderSekolah();
        final Map DataMap = new HashMap();
        DataMap.clear();
        // The total is stored per semester under Data/Account, so earlier semesters keep their own
        // counts.
        DataMap.put("Data/Account/TotalSiswa/"+tahunSemester, jumlah);
        FirebaseDatabase.getInstance()
                .getReference(pathData)
                .updateChildren(DataMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        DataMap.clear();
                    }
                });
        final Map DataMap1 = new HashMap();
        DataMap1.clear();
        // Keyed by ID_Admin, so each admin has one entry per month bucket, and each save
        // overwrites the previous one with "time;school Simpan Siswa N ;path".
        DataMap1.put(ID_Admin, waktupref.getAll() + ";"+ sfPref.getNamaSekolah() +" Simpan Siswa " +jumlah +" ;"+ pathData);
        FirebaseDatabase.getInstance()
                .getReference("Notif/Admin/"+waktupref.getBulan())
                .updateChildren(DataMap1)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        DataMap1.clear();
                    }
                });
    }

    //  Email Admin
    public void emailAdmin(String email){
        // Returns without touching mFbase when either the email or the NPSN is missing.
        if(email == null || email.isEmpty() || Npsn == null || Npsn.isEmpty())return;

        // Stored as "email;npsn:<npsn>;admin:Admin - <kota> - <prov>". The key is the NPSN, so
        // each school has one entry, and saving again replaces it.
        String value = email + ";npsn:" + Npsn + ";admin:Admin - " + Kota + " - " + Prov;
        dbFirebase.clearData();
        dbFirebase.SimpanXData(Npsn, value);
        dbFirebase.KirimData("Manajemen/Email/Admin");
    }

    //  Daftar guru
    public void dtGuru(ArrayList<GuruItem> arrayList) {
        String pathData = sfPref.getFolderSekolah()+"/dtGuru";
        String NPSN = sfPref.getNpsn();
        Log.e("NPSN", NPSN + "<<<<<<<<");
        // Same missing-identity guard as in Siswa. The dialog and its two buttons behave
        // identically, and nothing is saved.
        if(sfPref.getNpsn().isEmpty() || sfPref.getFolderSekolah().isEmpty()){
            AlertDialog.Builder dlg = new AlertDialog.Builder((Activity) context);
            dlg.setTitle("Pemberitahuan");
            dlg.setMessage("Data Sekolah tidak lengkap.\n\nMohon Logout dari Aplikasi dan Masuk kembali untuk Sinkronisasi Data dengan Server");
            dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try{
                        ((Activity) context).finish();
                    }catch (Exception e) {
                        Log.e("Exception", e.getMessage() + " <<");
                    }
                    context.startActivity(new Intent(context, AdminMenu.class));
                }
            });
            dlg.setNegativeButton("Logout", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try{
                        new MacLogin((Activity) context, "Admin").hapusMacList();
                    }catch (Exception e){
                        Log.e("Exception Logout", e.getMessage()+ " DataSimpan<<");
                    }
                    // HAPUS DATA LOGIN
                    SqliteDB db = new SqliteDB(context);
                    db.HAPUS(SqliteDB.tabelSiswa);
                    db.HAPUS(SqliteDB.tabelGuru);
                    db.HAPUS(SqliteDB.tabelTransaksi);
                    db.HAPUS(SqliteDB.tabelRekapSpp);
                    db.HAPUS(SqliteDB.tabelMapel);
                    db.HAPUS(SqliteDB.tabelDataUn);
                    new SfPref(context).clear();
                    new SfDataLokasi(context).clearData();
                    new SfDataSiswa(context).clearData();
                    new SfTempData(context).clearData();
                    try{
                        ((Activity) context).finish();
                    }catch (Exception e) {
                        Log.e("Exception", e.getMessage() + " <<");
                    }
                    context.startActivity(new Intent(context, WelcomeScreen.class));
                }
            });
            AlertDialog alert = dlg.create();
            alert.show();
            return;
        }

        // Collects copies that carry the final id and PIN, so SQLite stores the generated values
        // rather than the empty ones passed in.
        ArrayList<GuruItem> guruItems = new ArrayList<>();
        // Cleared once before the loop, because all teachers share one KirimData call.
        dbFirebase.clearData();
        String namaGuru = "";
        for(GuruItem item : arrayList){
            String guruId = item.guruId, nip = item.nip;
            namaGuru = item.nama;
            String tanggalLahir = item.tanggalLahir, jenisKelamin = item.jenisKelamin;
            String PIN_Sementara = item.pin, wakel = item.wakel;
            // A teacher without an id gets a new PIN and an id equal to NPSN + PIN. The name must
            // have at least three characters for substring(0,3). A teacher who already has an id
            // keeps the PIN from the item.
            if(guruId == null || guruId.isEmpty()){
                String kodeNama = namaGuru.substring(0,3).toUpperCase();
                cRandomPin cpin = new cRandomPin();

                PIN_Sementara = kodeNama + cpin.getAngka(2) + cpin.getHuruf(1) + cpin.getAngka(2);
                guruId = NPSN + PIN_Sementara;
            }
            dbFirebase.SimpanXData(guruId+"/GuruID", guruId);
            dbFirebase.SimpanXData(guruId+"/NIP", nip);
            dbFirebase.SimpanXData(guruId+"/Nama", namaGuru);
            dbFirebase.SimpanXData(guruId+"/Pin_Sementara", PIN_Sementara);
            dbFirebase.SimpanXData(guruId+"/Wakel", wakel);
            // An empty birth date or gender is not staged, so these keys are left out of the
            // write.
            if(!tanggalLahir.isEmpty()){
                dbFirebase.SimpanXData(guruId+"/Tgl_Lahir", tanggalLahir);
            }
            if(!jenisKelamin.isEmpty()){
                dbFirebase.SimpanXData(guruId+"/JK", jenisKelamin);
            }
            guruItems.add(new GuruItem(guruId, nip, namaGuru, tanggalLahir, jenisKelamin, PIN_Sementara, wakel));
        }
        // Sends every staged teacher in one call under dtGuru.
        dbFirebase.KirimData(pathData);

        // namaGuru still holds the last teacher of the loop, or "" for an empty list, so the
        // notification names only that one teacher.
        dbFirebase.clearData();
        dbFirebase.SimpanXData(
                ID_Admin,
                waktupref.getAll() + ";"+ sfPref.getNamaSekolah()+" Simpan Guru " + namaGuru + ";"+ pathData
        );
        dbFirebase.KirimData("Notif/Admin/"+waktupref.getBulan());

        sqliteDB.simpanDataGuru(guruItems);
    }

    //  Mata Pelajaran
    public void Mapel(ArrayList<MapelItem> arrayList) {
        // Each subject code is cleaned with validasiKey. Entries with an empty code or name are
        // skipped both remotely and locally. SQLite is written per item, and Firebase once after
        // the loop.
        String pathData = sfPref.getFolderSekolah()+"/Mapel";
        dbFirebase.clearData();
        for(MapelItem item : arrayList){
            String kode = item.getMapelId(), namaMapel = item.getNamaMapel();
            kode = validasiKey(kode);
            if(kode.isEmpty() || namaMapel.isEmpty()) continue;
            dbFirebase.SimpanXData(kode+"/Nama", namaMapel);
            dbFirebase.SimpanXData(kode+"/MPID", kode);
            sqliteDB.simpanMapel(kode, namaMapel);
        }
        dbFirebase.KirimData(pathData);
    }

    //  Kompetensi Dasar
    public void kd(ArrayList<KompetensiDasar> arrayList) {
        // KD entries go under the same Mapel root as subjects, nested as <kodeMapel>/KD/<idKd>, so
        // they sit beside each subject's Nama and MPID. Only idKd is cleaned.
        String pathData = sfPref.getFolderSekolah()+"/Mapel";
        dbFirebase.clearData();

        Log.e("JUMLAH KD", arrayList.size() + " oooalalaa ");
        for(KompetensiDasar item : arrayList){
            String kodeKd = validasiKey(item.idKd);

            String kodePath =  item.kodeMapel + "/KD/"+kodeKd;
            Log.e("KD", kodePath+" >> "+item.keteranganKd + " --- "+kodeKd);
            dbFirebase.SimpanXData(kodePath+"/KDID", kodeKd);
            dbFirebase.SimpanXData(kodePath+"/Nama", item.keteranganKd);
            dbFirebase.SimpanXData(kodePath+"/Data/Kelas", item.kelas);
            dbFirebase.SimpanXData(kodePath+"/Data/Jenis", item.jenis);
            // Stores item.kodeKd, which is separate from the cleaned idKd used as the key.
            dbFirebase.SimpanXData(kodePath+"/Data/Kode", item.kodeKd);
        }
        dbFirebase.KirimData(pathData);
        Log.e("KD", pathData + " ----------- SENT !");

    }

    //  Rekap Transaksi SPP Harian
    public void rekapSpp(String tanggal, String jumlahBayar){
        // Total
        ArrayList<TransaksiItem> arrayList = sDataAmbil.transaksiSqlite();
        // Sums the amounts of every transaction in SQLite, not just those for tanggal. A
        // non-numeric amount makes Integer.parseInt throw.
        int TotalSpp= 0;
        for(TransaksiItem item : arrayList){
            TotalSpp += Integer.parseInt(item.getJumlah());
        }
        String pathData = sfPref.getFolderSekolah()+"/Data_"+tahunSemester + "/SPP";
        dbFirebase.clearData();
        // Three entries are written: the day's amount under Rekap, the running total under
        // Rekap/Total, and the day's node Total.
        dbFirebase.SimpanXData("Rekap/"+tanggal, jumlahBayar);
        dbFirebase.SimpanXData("Rekap/Total", ""+TotalSpp);
        dbFirebase.SimpanXData(tanggal+"/Total", jumlahBayar);
        dbFirebase.KirimData(pathData);
        sqliteDB.simpanRekapSpp(tanggal, jumlahBayar);

        String thn = waktupref.getTahun(), bln = waktupref.getBulan(), tgl = waktupref.getTanggal();
        // Expects yyyyMMdd and rebuilds it as dd-MM-yyyy. Shorter input takes the missing parts
        // from the current time. For example, a 6-character yyyyMM gives its year but the current
        // month and day.
        if(tanggal.length() > 4) thn = tanggal.substring(0,4);
        if(tanggal.length() > 6) bln = tanggal.substring(4,6);
        if(tanggal.length() > 7) tgl = tanggal.substring(tanggal.length()-2,tanggal.length());
        tanggal = tgl+"-"+bln+"-"+thn;
        // Notif clears and sends mFbase by itself, so the admin notification below must be staged
        // after it, from a fresh clearData.
        Notif("SPP", waktupref.getAll()+";ADMIN;Penerimaan SPP Harian tanggal "+tanggal);

        dbFirebase.clearData();
        dbFirebase.SimpanXData(
                ID_Admin,
                waktupref.getAll() + ";"+ sfPref.getNamaSekolah()+" Rekap SPP Rp " + jumlahBayar + ";"+ pathData
        );
        dbFirebase.KirimData("Notif/Admin/"+waktupref.getBulan());
    }

    //  Simpan Transaksi SPP
    public void Transaksi(String nis, String tahunMasuk, String namaSiswa, String kelas, String jumlahBayar, String bulanBayar) {
        // Records one SPP payment. Payments by the same student on the same day are merged into
        // one transaction whose amount and months accumulate.
        String nisValid = nis;
        // A full NIS longer than 11 characters loses its first 12. A short NIS is used as it is.
        if(nis.length() > 11) nisValid = nis.substring(12);

        String NIS = Npsn + tahunMasuk + nisValid;
        String pathData = sfPref.getFolderSekolah()+"/Data_"+tahunSemester;

        cWaktu waktu = new cWaktu();
        // The transaction key is the reversed date plus the short NIS, so each student has at most
        // one transaction per day.
        String Tanggal = waktu.getTerbalik();
        String Pembayaran = Tanggal + nisValid;
        TransaksiItem dtDb = sDataAmbil.transaksiSqlite1(Pembayaran);
        dbFirebase.clearData();
        String TotalBayar = jumlahBayar;
        String bulanBayarDanLama = bulanBayar;
        // A second payment on the same day adds to the stored amount and appends the months. For
        // example, "100" with "A." plus "50" with "B." gives "150" and "A.B.".
        if(dtDb != null){
            String TotalLama = dtDb.getJumlah();
            String bulanLama = dtDb.getKeterangan();

            int total = Integer.parseInt(TotalLama) + Integer.parseInt(jumlahBayar);
            TotalBayar = "" + total;
            bulanBayarDanLama = bulanLama + bulanBayar;
        }

        String Path1 = "SPP/" + Tanggal + "/" + nisValid;
        // Stored as "kelas-nama,months semester;total;fullNIS" under the daily SPP node.
        String Value1 = kelas + "-" + namaSiswa + "," + bulanBayarDanLama + " " + tahunSemester + ";" + TotalBayar + ";" + NIS;
        dbFirebase.SimpanXData(Path1, Value1);

        // bulanBayarDanLama must end with "." and not be empty. "A.B." becomes "A#B#", loses its
        // last "#" and gets a leading "#", giving "#A#B".
        String hashTag = "#"+bulanBayarDanLama.replace(".", "#").substring(0, bulanBayarDanLama.length()-1);
        // "A.B." becomes "A, B, ", and the last two characters are cut, giving "A, B".
        String bulanSpasi = bulanBayarDanLama.replace(".", ", ");
        bulanSpasi = bulanSpasi.substring(0, bulanSpasi.length()-2);

        // The class entry is keyed by date, so a same-day payment overwrites it with the merged
        // values.
        String Path2 = "Kelas/" + kelas + "/Siswa/" + nisValid + "/SPP/" + Tanggal;
        String Value2 = "#SPP"+hashTag+"#"+tahunSemester+";"+TotalBayar+";"+ "Pembayaran SPP bulan "+bulanSpasi+" "+tahunSemester+";";
        dbFirebase.SimpanXData(Path2, Value2);

        dbFirebase.KirimData(pathData);
        // Rebuilds the 8-character key date as dd-MM-yyyy for SQLite.
        Tanggal = Tanggal.substring(6) + "-" + Tanggal.substring(4,6) + "-" + Tanggal.substring(0,4);

        Log.e("SIMPAN TRANS", NIS+ " "+namaSiswa+ " " + Pembayaran);
        sqliteDB.simpanTransaksi(Pembayaran, NIS, namaSiswa, kelas, TotalBayar, bulanBayarDanLama, Tanggal);
    }

    /**
     * Undoes what Transaksi wrote for one payment. transId is its key: yyyyMMdd + the short NIS.
     */
    public void batalTransaksi(String transId, String siswaId, String namaSiswa, String kelas, String bulan, String tanggal){
        // The first 8 characters are the date and the rest is the short NIS, matching the keys
        // Transaksi built for both remote entries.
        String Tanggal = transId.substring(0, 8), nisValid = transId.substring(8);
        dbFirebase.clearData();
        // Null values are staged for the daily SPP entry and the class SPP entry, the two paths
        // Transaksi wrote.
        dbFirebase.SimpanXData("SPP/" + Tanggal + "/" + nisValid, null);
        dbFirebase.SimpanXData("Kelas/" + kelas + "/Siswa/" + nisValid + "/SPP/" + Tanggal, null);
        dbFirebase.KirimData(sfPref.getFolderSekolah() + "/Data_" + tahunSemester);
        sqliteDB.hapus(SqliteDB.tabelTransaksi, SqliteDB.key_transid, transId);
    }

    /**
     * Passes an empty KelasLama, so imported rows never take the class-move branch.
     */
    public void siswaExcel(String nomor, String nama, String kelas, String tahunMasuk, String nilaiSpp, String pinSementara, String agama) {
        Siswa(nomor, nama, kelas, tahunMasuk, nilaiSpp, pinSementara, agama, "");
    }

    /**
     * Publishes exam results for every student in the list after reading the school's custom pass
     * and fail messages. The progress dialog cannot be cancelled and stays open until that single
     * read returns.
     */
    public void dataUn(ArrayList<DataUn> arrayList, final String statusRealSimulasi, final Listener listener) {

        final ProgressDialog pdialog;
        pdialog = new ProgressDialog(context);
        pdialog.setCancelable(false);
        pdialog.setMessage("Memuat...");
        pdialog.show();
        // A single-value read of UN/Data. Its Ket_Lulus and Ket_TL children replace the default
        // messages when they are present.
        DatabaseReference UNref = FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/" + Prov + "/" + Kota + "/"+ Npsn + "/Data_"+tahunSemester + "/UN/Data");
        final ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String ketLulus = "SELAMAT!!! Anda Lulus Ujian Nasional!";
                String ketTidakLulus = "Silahkan hubungi admin untuk mendapatkan informasi lebih lanjut.";
                if (dataSnapshot.exists()){
                    if(dataSnapshot.hasChild("Ket_Lulus")){
                        ketLulus = dataSnapshot.child("Ket_Lulus").getValue().toString();
                    }
                    if(dataSnapshot.hasChild("Ket_TL")){
                        ketTidakLulus = dataSnapshot.child("Ket_TL").getValue().toString();
                    }
                }

                // In simulation mode both messages and each school message get a prefix, so
                // students can tell test data from real results.
                if(statusRealSimulasi.equals("Simulasi")){
                    ketLulus = "Ini adalah Data Simulasi \n" + ketLulus;
                    ketTidakLulus = "Ini adalah Data Simulasi \n" + ketTidakLulus;
                }

                String pathData = "Sekolah/Indonesia/" + Prov + "/" + Kota + "/"+ Npsn + "/Data_" + tahunSemester + "/Kelas";

                String jurusan = "", kode_kelas = "", nama = "", idSiswa = "", indonesia = "", english = "",
                        matematika = "0", pilihan = "0", lulusTidak = "TUNDA", pesanSekolah = "", namaMapelPilihan = "",
                        tunda = "TUNDA";

                dbFirebase.clearData();

                if(arrayList != null){
                    for (DataUn dataUn :arrayList){
                        jurusan = dataUn.jurusan;
                        kode_kelas = dataUn.kelas;
                        nama = dataUn.nama;
                        idSiswa = dataUn.idSiswa;
                        indonesia = dataUn.indonesia;
                        english = dataUn.inggris;
                        matematika = dataUn.matematika;
                        pilihan = dataUn.pilihan;
                        lulusTidak = dataUn.lulusTidak;
                        tunda = dataUn.kirimTunda;
                        pesanSekolah = dataUn.pesanSekolah;
                        namaMapelPilihan = dataUn.namaMapelPilihan;
                        // The elective name is uppercased and put in parentheses, and it is
                        // blanked if it contains "PILIHAN". For example, "fisika" becomes
                        // "(FISIKA)", while "pilihan" becomes "".
                        namaMapelPilihan = "("+ namaMapelPilihan.toUpperCase() +")";
                        if(namaMapelPilihan != null && namaMapelPilihan.trim().contains("PILIHAN")){
                            namaMapelPilihan = "";
                        }

                        if(statusRealSimulasi.equals("Simulasi")){
                            pesanSekolah = "Ini adalah Data Simulasi \n" + pesanSekolah;
                        }

                        String pathHasilUN = kode_kelas +"/Siswa/"+idSiswa+"/HASIL UN/";

                        // A held result ("T" or "TUNDA") stages null for the display, status, pass
                        // and score fields, keeping only the school's own message.
                        if(tunda.equals("T") || tunda.equals("TUNDA")){
                            // Tunda Data
                            dbFirebase.SimpanXData(pathHasilUN + "Data/Tampil", null);
                            dbFirebase.SimpanXData(pathHasilUN + "Data/Status", null);
                            dbFirebase.SimpanXData(pathHasilUN + "Data/Lulus", null);
                            dbFirebase.SimpanXData(pathHasilUN + "/B_INDONESIA/Nama", null);
                            dbFirebase.SimpanXData(pathHasilUN + "/B_INDONESIA/Keterangan", null);
                            dbFirebase.SimpanXData(pathHasilUN + "/B_INGGRIS/Nama", null);
                            dbFirebase.SimpanXData(pathHasilUN + "/B_INGGRIS/Keterangan", null);
                            dbFirebase.SimpanXData(pathHasilUN + "/MATEMATIKA/Nama", null);
                            dbFirebase.SimpanXData(pathHasilUN + "/MATEMATIKA/Keterangan", null);
                            dbFirebase.SimpanXData(pathHasilUN + "/PILIHAN/Nama", null);
                            dbFirebase.SimpanXData(pathHasilUN + "/PILIHAN/Keterangan", null);

                            dbFirebase.SimpanXData(pathHasilUN+"/PESAN/Nama", "Pesan dari Sekolah");
                            dbFirebase.SimpanXData(pathHasilUN+"/PESAN/Keterangan", pesanSekolah);
                        }else{
                            // Kirim Data
                            dbFirebase.SimpanXData(pathHasilUN + "Data/Tampil", tunda);
                            dbFirebase.SimpanXData(pathHasilUN + "Data/Status", statusRealSimulasi);
                            dbFirebase.SimpanXData(pathHasilUN + "Data/Lulus", lulusTidak);
                            dbFirebase.SimpanXData(pathHasilUN + "/B_INDONESIA/Nama", "B_INDONESIA");
                            dbFirebase.SimpanXData(pathHasilUN + "/B_INDONESIA/Keterangan", indonesia);
                            dbFirebase.SimpanXData(pathHasilUN + "/B_INGGRIS/Nama", "B_INGGRIS");
                            dbFirebase.SimpanXData(pathHasilUN + "/B_INGGRIS/Keterangan", english);
                            dbFirebase.SimpanXData(pathHasilUN + "/MATEMATIKA/Nama", "MATEMATIKA");
                            dbFirebase.SimpanXData(pathHasilUN + "/MATEMATIKA/Keterangan", matematika);
                            dbFirebase.SimpanXData(pathHasilUN + "/PILIHAN/Nama", "PILIHAN");
                            // The elective score is stored with its name, for example "80
                            // (FISIKA)".
                            dbFirebase.SimpanXData(pathHasilUN + "/PILIHAN/Keterangan", pilihan+" "+namaMapelPilihan);

                            // "L" or "LULUS" gets the pass message. Any other value gets the fail
                            // message.
                            if(lulusTidak.equals("L") || lulusTidak.equals("LULUS")){
                                dbFirebase.SimpanXData(pathHasilUN+"/PESAN/Nama", "Pesan dari Sekolah");
                                dbFirebase.SimpanXData(pathHasilUN+"/PESAN/Keterangan", ketLulus);
                            }else{
                                dbFirebase.SimpanXData(pathHasilUN+"/PESAN/Nama", "Pesan dari Sekolah");
                                dbFirebase.SimpanXData(pathHasilUN+"/PESAN/Keterangan", ketTidakLulus);
                            }
                        }
                    }
                }

                // All students are sent in one KirimData call. The dialog closes and onSuccess
                // runs only after the read succeeds; a cancelled read closes the dialog with a
                // message.
                dbFirebase.KirimData(pathData);

                // Closes the dialog and calls onSuccess right after KirimData, without waiting for
                // the write to finish.
                pdialog.dismiss();
                listener.onSuccess();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                pdialog.dismiss();
                // A failed read sends nothing and never calls the listener. The user only sees the
                // error text.
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        UNref.addListenerForSingleValueEvent(postListener);
    }

    /**
     * Callback for dataUn, called once after a successful read, when the results have been sent.
     */
    public interface Listener{
        public void onSuccess();
    }
}
