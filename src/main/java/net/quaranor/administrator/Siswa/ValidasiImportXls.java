/*
 * Previews a spreadsheet import before saving it. The launching code fills the static jenis and
 * rawList. onCreate parses rawList into student or teacher items, skipping header and empty-key
 * rows. For students it also reports invalid rows and duplicate NIS values in tvError. The screen
 * then shows the accepted count and a preview through AdapterValidasiXls. Kirim starts a
 * background save: students are saved one at a time with generated PINs, followed by class
 * notifications, a Firebase record count and the PIN export screen. Teachers are saved in one
 * call, after which the admin menu opens. Batal only closes the screen.
 */
package net.quaranor.administrator.Siswa;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Adapters.AdapterValidasiXls;
import net.quaranor.administrator.Database.mFbase;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.Utils.cRandomPin;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.sTool.Function;

public class ValidasiImportXls extends AppCompatActivity {
    ArrayList<DataSiswaItem> listDataSiswa = new ArrayList<>();
    ArrayList<GuruItem> listDataGuru = new ArrayList<>();
    final String siswa = "SISWA";
    final String kd = "KD";
    final String guru = "GURU";
    /**
     * Set by the launching code before this screen starts. Every branch compares its upper-cased
     * value with "SISWA" or "GURU". Any other value leaves both lists empty, sets no adapter, and
     * makes Kirim do nothing.
     */
    public static String jenis;
    /**
     * Each entry is one sheet row whose columns are joined with Separator.SP3. The launching code
     * fills this list, and this screen only reads it.
     */
    public static ArrayList<String> rawList = new ArrayList<>();
    RecyclerView recyclerView;
    Button btnKirim,btnBatal;
    TextView tvTotal,tvError;
    mFbase fbase;
    cWaktu waktupref;

    SDataSimpan sDataSimpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validasi_import_xls);
        initialSetup();
        convert();
    }

    private void initialSetup(){
        Objects.requireNonNull(getSupportActionBar()).setTitle("Hasil Import Excel");
        recyclerView = findViewById(R.id.reViewUn);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.hasFixedSize();

        btnKirim = findViewById(R.id.btnKirimSiswaUn);
        btnBatal = findViewById(R.id.btnBatalUn);
        tvTotal = findViewById(R.id.tvtotUn);
        tvError = findViewById(R.id.tvError);

        fbase = new mFbase(this);
        sDataSimpan = new SDataSimpan(this);
        waktupref = new cWaktu();

        setOnClick();
    }

    private void setOnClick(){
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the background save according to jenis. Any other value does nothing.
                if (jenis.toUpperCase().equals("SISWA")){
                    new simpanSiswaAsync().execute();
                }else if (jenis.toUpperCase().equals("GURU")){
                    new simpanGuruAsync().execute();
                }
            }
        });
        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void convert(){
        if (jenis.toUpperCase().equals("SISWA")){
            convertXlsSiswa();
        }else if (jenis.toUpperCase().equals("GURU")){
            convertXlsGuru();
        }
        // The total and the adapter run after parsing because both read the filled lists.
        setTextTotal();
        setRecyclerViewAdapter();
    }

    private void convertXlsSiswa(){
        // The first row is treated as the header and skipped; the shared static rawList is left
        // whole, so a recreated screen reads the same rows again.
        listDataSiswa.clear();
        String items = "";
        String bentrok = "";
        String message ="";
        for (String data : rawList.subList(1, rawList.size())){
            String[] items1 = data.split(Separator.SP3);
            // Columns are read by position: NIS, name, class, entry year, SPP and religion code. A
            // missing column falls back to "-", or to "" for name and religion.
            String nis = items1.length>0 ? items1[0] : "-";
            String nama = items1.length>1 ? items1[1] : "";
            String kelas = items1.length>2 ? Function.changeRomawiKelas(items1[2]) : "-";
            String tahunMasuk = items1.length>3 ? items1[3] : "-";
            String spp = items1.length>4 ? items1[4] : "-";
            String agama = items1.length>5 ? items1[5] : "";
            agama = changeAgama(agama);

            // Slashes are removed from NIS and class and turned into spaces in the name, so "A/B"
            // becomes "A B".
            nis = nis.replace("/","");
            nama = nama.replace("/"," ");
            kelas = kelas.replace("/","");

            DataSiswaItem siswaItem = new DataSiswaItem(nis,nama,kelas,tahunMasuk,spp,"",agama);
            // Rows with an empty NIS, or a repeated header whose NIS reads "nis", are not
            // imported.
            if(!siswaItem.getNis().isEmpty() && !siswaItem.getNis().toLowerCase().equals("nis")) {
                // Duplicate detection matches whole entries of the ";"-joined NIS values, so "12"
                // after "123" is not taken. Only the first occurrence of each NIS is kept.
                if ((bentrok + ";").contains(";" + siswaItem.getNis() + ";")){
                    String pesan = "NIS : "+siswaItem.getNis()+" telah digunakan siswa lain, "+siswaItem.getNama()+" ("+siswaItem.getKelas()+")";
                    if (message.isEmpty()){
                        message = pesan;
                    }else {
                        message = message + "\n" + pesan;
                    }
                    Log.e("BENTROK",pesan);
                }else {
                    bentrok = bentrok +";"+siswaItem.getNis();
                    listDataSiswa.add(siswaItem);
                }
            }else {
                // Rejected rows are reported only when both name and class are non-empty, so a row
                // with an empty name is dropped without any message.
                if (!nama.isEmpty() && !kelas.isEmpty()){
                    String invalid = nis+" - "+nama+" ("+kelas+")";
                    if (!items.isEmpty()){
                        invalid = items + "\n"+invalid;
                    }
                    items = invalid;
                }
            }
        }
        // Duplicate-NIS messages take priority, and invalid rows are reported only when there are
        // no duplicates. The label is hidden when there is nothing to report.
        if (!message.isEmpty()){
            tvError.setVisibility(View.VISIBLE);
            message = "Ada kesalahan data, mohon diperiksa kembali. \n\n"+message;
            tvError.setText(message);
        }else {
            if (!items.isEmpty()){
                tvError.setVisibility(View.VISIBLE);
                items = "Terdapat Data yang tidak valid. \n\n"+items;
                tvError.setText(items);
            }else {
                tvError.setVisibility(View.GONE);
                tvError.setText("");
            }
        }
    }
    /**
     * Maps the sheet's religion code to its label, so "3" gives "Agama Kristen Katolik". Any other
     * value, including an empty column, yields an empty string.
     */
    private String changeAgama(String kd){
        String result = "";
        switch (kd){
            case "1" : result = "Agama Islam"; break;
            case "2" : result = "Agama Kristen Protestan"; break;
            case "3" : result = "Agama Kristen Katolik"; break;
            case "4" : result = "Agama Hindu"; break;
            case "5" : result = "Agama Buddha"; break;
            case "6" : result = "Agama Kong Hu Cu"; break;
            default: break;
        }
        return result;
    }

    private void convertXlsGuru(){
        // The header row is skipped here too. Guru rows need a non-empty NIP that is not literally
        // "nip".
        listDataGuru.clear();
        for (String data : rawList.subList(1, rawList.size())){
            String[] items = data.split(Separator.SP3);
            // Columns are NIP, name, a third column and gender. The third column goes through the
            // same conversion as student classes and is stored as the birth date. pin and wakel
            // start empty.
            String nip = items.length>0 ? items[0] : "-";
            String nama = items.length>1 ? items[1] : "-";
            String tanggalLahir = items.length>2 ? Function.changeRomawiKelas(items[2]) : "-";
            String jenisKelamin = items.length>3 ? items[3] : "-";
            String pin = "";
            String wakel = "";
            GuruItem guruItem = new GuruItem("",nip,nama,tanggalLahir,jenisKelamin,pin,wakel);
            if(!guruItem.nip.isEmpty() && !guruItem.nip.toLowerCase().equals("nip")) {
                listDataGuru.add(guruItem);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class simpanSiswaAsync extends AsyncTask<Void,Void,Void>{
        ProgressDialog pdialog = new ProgressDialog(ValidasiImportXls.this);
        /**
         * Holds the distinct non-empty classes in order of first appearance. Each one gets one
         * notification.
         */
        ArrayList<String> listKelas = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setMessage("Mohon Menunggu hingga Proses Selesai...");
            pdialog.setCancelable(false);
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (DataSiswaItem siswaItem : listDataSiswa){
                String nis = siswaItem.getNis();
                String nama = siswaItem.getNama();
                String kelas = siswaItem.getKelas();
                String tahunMasuk = siswaItem.getTahunMasuk();
                String spp = siswaItem.getSpp();
                String agama = siswaItem.getAgama();
                // A fresh PIN is made for each student by joining the results of getHuruf(1) and
                // getAngka(7).
                cRandomPin pin = new cRandomPin();
                String getpin = pin.getHuruf(1)+pin.getAngka(7);
                sDataSimpan.siswaExcel(nis,nama,kelas,tahunMasuk,spp,getpin,agama);
                //simpan dulu
                if (kelas != null && !kelas.isEmpty()){
                    if (!listKelas.contains(kelas)){
                        listKelas.add(kelas);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SfPref pref = new SfPref(ValidasiImportXls.this);
            // Raises the stored app level to 2 if it is lower, and never lowers it.
            if (pref.getLevelApp() < 2){
                pref.saveLevel(2);
            }
            if (listKelas.size()>0){
                for (int i =0; i< listKelas.size(); i++){
                    String kls = ""+listKelas.get(i);
                    // Each notification text is a ";"-separated record: the waktupref.getAll()
                    // value, "Admin", and a message naming the class.
                    String pesan = waktupref.getAll() + ";Admin;Menambah Data Siswa " + kls;
                    Log.e("Kelas list",kls);
                    sDataSimpan.Notif(kls,pesan);
                }
            }
            pdialog.dismiss();

            //Cek Firebase
            final String sekolah = ""+pref.getFolderSekolah();
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebaseDatabase.getReference(sekolah+"/dtSiswa");
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()){
                        String row = ""+dataSnapshot.getChildrenCount();
                        int j = 0;
                        for (DataSnapshot data:dataSnapshot.getChildren()){
                            j++;
                            Log.e("Tersimpan",j+")"+data.getKey());
                        }
                        Toast.makeText(ValidasiImportXls.this, "TOTAL "+row+" Data siswa telah tersimpan", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // The export screen reads its title and HTML message from static fields, so they are
            // set before it starts. It starts right after the Firebase listener is registered, so
            // the count toast may appear over it. This screen is not finished.
            stExportXls.jenis = "DAFTAR PIN SISWA";
            stExportXls.pesan = "Selamat ! <br>Anda telah Berhasil memasukkan Data Siswa. <br><br>Agar dapat menghubungkan <b>Aplikasi Siswa</b> dan <b>Orang Tua</b>, Anda harus membagikan <b> PIN Siswa kepada Siswa </b>.<br><br>Silahkan masukkan Email yang valid agar kami Dapat mengirimkan <b>DAFTAR PIN SISWA</b> ke Email Anda. <br><br>";
            startActivity(new Intent(ValidasiImportXls.this,stExportXls.class));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class simpanGuruAsync extends AsyncTask<Void,Void,Void>{
        ProgressDialog pdialog = new ProgressDialog(ValidasiImportXls.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setMessage("Menyimpan data...");
            pdialog.setCancelable(false);
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            sDataSimpan.dtGuru(listDataGuru);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdialog.dismiss();
            Toast.makeText(ValidasiImportXls.this, "Data guru telah disimpan", Toast.LENGTH_LONG).show();
            finish();
            startActivity(new Intent(getApplicationContext(), AdminMenu.class));
        }
    }

    /**
     * Counts only accepted items, so skipped headers, invalid rows and duplicate NIS values are
     * not included.
     */
    private void setTextTotal(){
        if (jenis.toUpperCase().equals("SISWA")){
            tvTotal.setText("Total Data Terbaca : "+listDataSiswa.size());
        }else if (jenis.toUpperCase().equals("GURU")){
            tvTotal.setText("Total Data Terbaca : "+listDataGuru.size());
        }
    }

    /**
     * The adapter's static jenis is set before construction. Depending on jenis, the adapter
     * receives one list and null for the other.
     */
    private void setRecyclerViewAdapter(){
        AdapterValidasiXls.jenis = jenis;
        if (jenis.toUpperCase().equals("SISWA")){
            AdapterValidasiXls adapterValidasiXls = new AdapterValidasiXls(listDataSiswa,null);
            recyclerView.setAdapter(adapterValidasiXls);
        }else if (jenis.toUpperCase().equals("GURU")){
            AdapterValidasiXls adapterValidasiXls = new AdapterValidasiXls(null,listDataGuru);
            recyclerView.setAdapter(adapterValidasiXls);
        }
    }
}
