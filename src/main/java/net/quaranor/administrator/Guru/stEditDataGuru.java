/*
 * Edits one teacher record. It reads the node at the school folder's dtGuru path plus the static
 * guruId from Firebase once, caches that record in SQLite, fills the form and builds a class
 * spinner, then saves the edited record through SDataSimpan. initialSetup must run before
 * ambilData because it sets folder and collects listwakel, the classes some teacher already holds,
 * which ambilKelas later leaves out of the choices. setValue stores the current class in kelasLama
 * before ambilKelas runs, so the spinner can open on that class. doSimpan checks the fields, asks
 * for confirmation, saves and reopens stDataGuru.
 */
package net.quaranor.administrator.Guru;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.new_database.SqliteDB;

public class stEditDataGuru extends AppCompatActivity {

    Button btnSimpan;
    EditText etId, etNip, etNama, etPin;
    Spinner spGroup;
    String folder = "";
    SDataAmbil sDataAmbil;
    /**
     * Only read here, in ambilData, to build the record path; nothing in this class assigns it, so
     * it has to be set before the screen starts, or the path ends in the text null.
     */
    public static String guruId;
    /**
     * Record as loaded from Firebase; doSimpan compares the form against it to spot unchanged
     * input, and null means the record was not found.
     */
    GuruItem data;

    SfPref sfPref;
    ArrayList<DataSiswaItem> arrayList;
    List<String> listKelas = new ArrayList<>();
    List<String> listwakel = new ArrayList<>();
    ArrayList<GuruItem> dataGuruArray = new ArrayList<>();
    /**
     * Spinner entry meaning no class; doSimpan turns it into an empty wakel when saving.
     */
    String bukanWakel = "Bukan Wali Kelas";
    /**
     * Class the teacher held when loaded; stays empty when there was none or the record has not
     * been read yet.
     */
    String kelasLama = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_edit_data_guru);

        this.getSupportActionBar().setTitle("Edit Data Guru");

        initialSetup();
        ambilData();
    }

    private void initialSetup(){
        btnSimpan = findViewById(R.id.btnSimpanGuru);
        etId = findViewById(R.id.editIdGuru);
        etNip = findViewById(R.id.editNipGuru);
        etNama = findViewById(R.id.editNamaGuru);
        etPin= findViewById(R.id.editPinGuru);
        spGroup= findViewById(R.id.spGroup);
        sfPref= new SfPref(this);

        // Firebase path prefix for teacher records; ambilData appends guruId to reach one record.
        folder = sfPref.getFolderSekolah() + "/dtGuru/";
        sDataAmbil = new SDataAmbil(this);

        setOnClick();

        // Kelas yang sudah punya wali kelas tidak ditawarkan lagi
        dataGuruArray = sDataAmbil.dataGuru();
        // Empty wakel values are skipped and duplicates are kept out, so each assigned class
        // appears once; this includes this teacher's own class, which ambilKelas therefore puts
        // back on its own.
        if (dataGuruArray != null && dataGuruArray.size()>0){
            listwakel.clear();
            for (int i=0; i<dataGuruArray.size(); i++){
                String wakel =dataGuruArray.get(i).wakel;

                if (!wakel.isEmpty() && !listwakel.contains(wakel))
                    listwakel.add(wakel);
            }
        }

    }

    private void setOnClick(){
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSimpan();
            }
        });
    }

    /**
     * Reads the record once. Both branches fill the spinner, but only a found record fills the
     * fields and sets kelasLama; a missing one closes the screen through setValue, as does a
     * failed read.
     */
    private void ambilData(){
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Memuat Data...");
        pdialog.setCancelable(false);
        pdialog.show();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference(folder + guruId);

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    String id = "", nip="", nama="", tgl_lahir="", jk="", pin="", wakel="";
                    for (DataSnapshot ds : dataSnapshot.getChildren()){
                        // Keys are matched after upper-casing, so guruId and GURUID both fill id;
                        // unknown keys are ignored and missing ones stay empty.
                        String key = ds.getKey().toUpperCase();
                        switch (key){
                            case "GURUID" : id = ds.getValue().toString(); break;
                            case "NIP" : nip = ds.getValue().toString(); break;
                            case "NAMA" : nama = ds.getValue().toString(); break;
                            case "PIN_SEMENTARA" : pin = ds.getValue().toString(); break;
                            case "TGL_LAHIR" : tgl_lahir = ds.getValue().toString(); break;
                            case "JK" : jk = ds.getValue().toString(); break;
                            case "WAKEL" : wakel = ds.getValue().toString(); break;
                        }
                    }
                    data = new GuruItem(id, nip, nama, tgl_lahir, jk, pin, wakel);
                    ArrayList<GuruItem> arrayList  = new ArrayList<>();
                    arrayList.add(data);
                    // The loaded record is also written to the local SQLite copy.
                    new SqliteDB(stEditDataGuru.this).simpanDataGuru(arrayList);

                    // setValue runs first here so kelasLama is filled before ambilKelas builds the
                    // spinner around it.
                    setValue();
                    ambilKelas();
                }else{
                    data = null;
                    ambilKelas();
                    setValue();
                }

                pdialog.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                pdialog.dismiss();
                Toast.makeText(stEditDataGuru.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    private void setValue(){
        if (data !=null){
            etId.setText(data.guruId);
            etId.setEnabled(false);

            etNip.setText(data.nip);
            etNama.setText(data.nama);
            etPin.setText(data.pin);
            etPin.setEnabled(false);
            kelasLama = data.wakel;
            Log.e("Ini adalah wakel", ""+kelasLama);
        }else{
            Toast.makeText(this, "Data Guru Tidak Ditemukan", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void doSimpan(){
        // Shadows the static guruId; this is the text of the disabled ID field, which holds the
        // loaded ID.
        String guruId = etId.getText().toString().trim();
        String nip = etNip.getText().toString().trim();
        String nama = etNama.getText().toString().trim();
        String pin = etPin.getText().toString().trim();

        String wakel;
        if (spGroup.getSelectedItem() != null)
            wakel = spGroup.getSelectedItem().toString();
        else
            wakel = "";

        // Non-empty only when the teacher already had a class, and then it picks the dialog that
        // names both the old and the new class.
        String kelasLamaFilter = "";
            if (kelasLama !=null && !kelasLama.isEmpty()
                    && kelasLama !=wakel)
                kelasLamaFilter = kelasLama;

        // If nothing changed, the screen closes without saving; the name is compared ignoring
        // case, so changing only its capitals counts as no change.
        if (guruId.equals(data.guruId) && nip.equals(data.nip) &&
        nama.toUpperCase().equals(data.nama.toUpperCase()) &&
        pin.equals(data.pin) && wakel.equals(kelasLama))
            finish();
        else if (guruId.length() ==0){
            Toast.makeText(this, "ID Guru tidak sesuai", Toast.LENGTH_SHORT).show();
        }else if (nip.length() <16 && !nip.equals(data.nip)){
            Toast.makeText(this, "Harap mengisi NIP dengan benar", Toast.LENGTH_SHORT).show();
            etNip.setFocusableInTouchMode(true);
            etNip.requestFocus();
        }else if (nama.length() <3){
            Toast.makeText(this, "Harap mengisi Nama Guru dengan benar", Toast.LENGTH_SHORT).show();
            etNip.setFocusableInTouchMode(true);
            etNip.requestFocus();
        }else if (pin.length() !=8){
            Toast.makeText(this, "PIN tidak sesuai", Toast.LENGTH_SHORT).show();
            etNip.setFocusableInTouchMode(true);
            etNip.requestFocus();
        }else if (!kelasLamaFilter.isEmpty()){
//            Jika kelas lama tidak kosong
            AlertDialog.Builder builder = new AlertDialog.Builder(stEditDataGuru.this);
            builder.setTitle(nama);
            builder.setMessage("Apakah Anda yakin ingin Ubah Data Wali Kelas "+kelasLamaFilter+" menjadi "+wakel+" ?");
            builder.setNegativeButton("TIDAK", null);
            builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Picking the no-class entry saves an empty wakel, the same value initialSetup
                    // skips when it collects assigned classes.
                    String wakelSimpan = wakel;
                    if (wakel.equals(bukanWakel))
                        wakelSimpan = "";

                    // Birth date and gender are passed as empty strings; only ID, NIP, name, PIN
                    // and class come from the form.
                    ArrayList<GuruItem> arrayList = new ArrayList<>();
                    arrayList.add(new GuruItem(guruId, nip, nama, "", ""
                            , pin, wakelSimpan));

                    new SDataSimpan(getApplicationContext()).dtGuru(arrayList);
                    Toast.makeText(getApplicationContext(), "Berhasil mengubah data guru", Toast.LENGTH_SHORT).show();
                    finish();
                    // stDataGuru is started again as this screen closes.
                    startActivity(new Intent(stEditDataGuru.this, stDataGuru.class));
                }
            });
            builder.create().show();
        }else{
//            Jika kelas lama kosong
            AlertDialog.Builder builder = new AlertDialog.Builder(stEditDataGuru.this);
            builder.setTitle("Konfirmasi");
            builder.setMessage("Apakah Anda yakin ingin mengubah data "+nama+" ?");
            builder.setNegativeButton("TIDAK", null);
            builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Same conversion and save as in the old-class dialog above; only the title
                    // and message differ.
                    String wakelSimpan = wakel;
                    if (wakel.equals(bukanWakel))
                        wakelSimpan = "";


                    ArrayList<GuruItem> arrayList = new ArrayList<>();
                    arrayList.add(new GuruItem(guruId, nip, nama, "", ""
                            , pin, wakelSimpan));

                    new SDataSimpan(getApplicationContext()).dtGuru(arrayList);
                    Toast.makeText(getApplicationContext(), "Berhasil mengubah data guru", Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(new Intent(stEditDataGuru.this, stDataGuru.class));
                }
            });
            builder.create().show();
        }


    }

    private void ambilKelas(){
        listKelas.clear();
        arrayList= sDataAmbil.siswaSqlite();

        if (arrayList!=null && arrayList.size()>=0){
            // Each distinct non-empty class from the locally stored students becomes a choice,
            // unless a teacher already holds it.
            for (DataSiswaItem siswaItem : arrayList){
                String kelas = siswaItem.getKelas();

                if (!kelas.isEmpty() && !listKelas.contains(kelas)
                        && !listwakel.contains(kelas)){
                    listKelas.add(kelas);
                    Log.d("Kelas  ", kelas);

                }
            }

            // Sorted ignoring case, so for example 7b, 8A, 7A becomes 7A, 7b, 8A.
            Collections.sort(listKelas, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareToIgnoreCase(t1);
                }
            });
        }
        // Added after sorting so it stays at index 0, as in stDataGuru.
        listKelas.add(0,bukanWakel);

        // Kelas lama diletakkan paling atas agar terpilih di spinner
        if (kelasLama!=null && !kelasLama.isEmpty()){
            Log.e("BUAT KEL", kelasLama);
            // indexOf gives -1 when kelasLama was left out as an assigned class. For example,
            // [Bukan Wali Kelas, 7A, 7B] with kelasLama 8C becomes [8C, Bukan Wali Kelas, 7A, 7B].
            // Index 0 is not removed, since it holds bukanWakel.
            int index = listKelas.indexOf(kelasLama);

            if (index>0)
                listKelas.remove(index);
            listKelas.add(0, kelasLama);
        }

        // The closed spinner uses spkelas_item, while the open list uses the platform's standard
        // dropdown row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spkelas_item,listKelas);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGroup.setAdapter(adapter);

    }
}
