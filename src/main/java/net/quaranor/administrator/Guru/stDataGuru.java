/*
 * Manages a school's teacher list. It shows the teachers read through sDataAmbil in a RecyclerView
 * and adds a teacher from a typed name and an optional homeroom class chosen in a spinner. When no
 * local teacher exists, or on the refresh menu item, the Firebase node "<folder>/dtGuru" is read
 * once and parsed into arrayGuruTemp. asyncRestore then saves a copy to SQLite off the main thread
 * and reloads the list. If no student is stored afterwards, refreshSiswa pulls "<folder>/dtSiswa"
 * the same way through asyncSiswa, and the class spinner is rebuilt.
 */
package net.quaranor.administrator.Guru;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.MacLogin;

/**
 * Its lists are fields shared by the UI callbacks and the two inner tasks; all are touched on the
 * main thread except the copies read in doInBackground.
 */
public class stDataGuru extends AppCompatActivity{
    //Declaration RecyclerView
    RecyclerView recyclerView;

    //Declaration ArrayList
    ArrayList<DataSiswaItem> arrayList;
    /**
     * Students parsed from the last dtSiswa read; asyncSiswa copies it when constructed and saves
     * only that copy.
     */
    private ArrayList<DataSiswaItem> arraySiswaTemp = new ArrayList<>();

    /**
     * initialSetup must run before ambilDataGuru, because it assigns the views, sfPref and
     * sDataAmbil that the load uses; in the other order those fields would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get layout
        setContentView(R.layout.st_data_guru);

        //get judul tool
        getSupportActionBar().setTitle("Data Guru");

        //run method
        initialSetup();    //run method initial
        ambilDataGuru();
    }

    //Declaration View
    EditText etNamaGuru;
    Button btnToImport, btnBuatGuru;
    TextView tvKet, tvHint, textRefresh;

    //Declaration Variable untuk spinner(spinner kelas pada pilihan)
    Spinner spGroup;
    String bukanWakel = "Bukan Wali Kelas"; //Kelas Bukan Wali Kelas
    List<String> listKelas = new ArrayList<>(); //simpan nama kelas (spinner)
    List<String> listwakel = new ArrayList<>(); //simpan nama Wali kelas

    /**
     * Binds the views, creates sfPref and sDataAmbil, and wires the buttons. The RecyclerView gets
     * its layout manager here so the adapters set later can lay out rows.
     */
    private void initialSetup() {
        etNamaGuru = findViewById(R.id.etNamaGuru);
        btnToImport = findViewById(R.id.btnToImportGuru);
        btnBuatGuru = findViewById(R.id.btnAddDataGuru);
        recyclerView = findViewById(R.id.reViewDataGuru);
        spGroup = findViewById(R.id.spGroup);
        tvKet = findViewById(R.id.tv);
        tvHint = findViewById(R.id.tvKet);
        textRefresh = findViewById(R.id.textRefresh);
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the adapter
        // contents, so changes to the items skip a relayout of the view itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        //getsfPref
        sfPref = new SfPref(this);

        //getData from sData
        sDataAmbil = new SDataAmbil(this);

        setOnClick();
    }

    //method tombol back di klik
    @Override
    public void onBackPressed() {
        //mengecek data guru
        dataGuruArray = sDataAmbil.dataGuru();
        // Both branches close this screen; AdminMenu is started only when at least one teacher is
        // stored.
        if (dataGuruArray == null || dataGuruArray.size() < 1) {
            //finish from activity
            finish();
        } else {
            finish();
            startActivity(new Intent(this, AdminMenu.class));
        }
    }

    private void setOnClick() {
        //action button import guru
        btnToImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(stDataGuru.this, stImportGuru.class));
            }
        });

        //action button add Guru
        btnBuatGuru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is refused with a dialog once sfPref reports the app as expired; both
                // menu actions below are gated the same way.
                if (sfPref.getStatusExpired())
                    Function.showExpiredDialog(stDataGuru.this);
                else
                    addGuru();
            }
        });
    }

    //function ambil data Guru
    SDataAmbil sDataAmbil;
    /**
     * Teachers currently shown. Each reload replaces it, and the adapter, the duplicate-name check
     * and the export screen all read it.
     */
    ArrayList<GuruItem> dataGuruArray = new ArrayList<>();
    /**
     * Teachers parsed from the latest dtGuru snapshot; asyncRestore works from a copy of it.
     */
    private ArrayList<GuruItem> arrayGuruTemp = new ArrayList<>();

    /**
     * Shows the loading text, then reads the local teachers; Firebase is contacted only when that
     * list is null or empty. setAdapter runs at once with whatever is local, and asyncRestore
     * calls it again after the remote teachers are saved.
     */
    private void ambilDataGuru() {

        textRefresh.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        SqliteDB sql = new SqliteDB(getApplicationContext());
        // When isKolomAda reports no keyWakel column in the teacher table, the table goes through
        // HAPUS and BuatTabelGuru before the teacher list is read below.
        boolean kolom = sql.isKolomAda(sql.tabelGuru, sql.keyWakel);
        if (!kolom) {
            sql.HAPUS(sql.tabelGuru);
            sql.BuatTabelGuru();
        }
        Log.e("Kolom",kolom+"");

        dataGuruArray = sDataAmbil.dataGuru();
        if (dataGuruArray == null || dataGuruArray.size() < 1) {
            // The hint is shown only while no teacher is stored; the else branch hides it.
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText("Silahkan menambahkan Data Guru pada form di bawah ini.");
            final MacLogin macAdmin = new MacLogin(this, "Admin");
            // The Firebase path prefix is whatever getMacList returns for a MacLogin built with
            // "Admin"; the teachers sit under its dtGuru child.
            final String folderSekolah = macAdmin.getMacList();
            FirebaseDatabase.getInstance().getReference(folderSekolah + "/dtGuru").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // Cleared first so a repeated read does not add the same teachers twice.
                        arrayGuruTemp.clear();
                        // The stored level is only ever raised to 4 here, never lowered.
                        if (sfPref.getLevelApp() < 4) {
                            sfPref.saveLevel(4);
                        }
                        //in2post array
                        for (DataSnapshot dsp : snapshot.getChildren()) {
                            // Every field starts empty, so a record that lacks a key still yields
                            // a GuruItem, with "" for that field.
                            String guruId = "", nip = "", nama = "", tglLahir = "", jk = "", pin = "", wakel = "";
                            //cekParrent
                            for (DataSnapshot dsChild : dsp.getChildren()) {
                                //set data to post
                                String key = dsChild.getKey().toUpperCase();

                                switch (key) {
                                    case "GURUID":
                                        guruId = dsChild.getValue().toString();
                                        break;
                                    case "NIP":
                                        nip = dsChild.getValue().toString();
                                        break;
                                    case "NAMA":
                                        nama = dsChild.getValue().toString();
                                        break;
                                    case "TGL_LAHIR":
                                        tglLahir = dsChild.getValue().toString();
                                        break;
                                    case "JK":
                                        jk = dsChild.getValue().toString();
                                        break;
                                    case "PIN_SEMENTARA":
                                        pin = dsChild.getValue().toString();
                                        break;
                                    case "WAKEL":
                                        wakel = dsChild.getValue().toString();
                                        break;
                                }
                            }
                            // Each child of the snapshot becomes one GuruItem, in the order
                            // Firebase returns them.
                            GuruItem guruItem = new GuruItem(guruId, nip,
                                    nama, tglLahir,
                                    jk, pin,
                                    wakel);
                            arrayGuruTemp.add(guruItem);
                        }
                    }
                    else {
                        // With no remote teachers the list view comes back; asyncRestore still
                        // runs, saving nothing but reloading the list and checking for students.
                        textRefresh.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    new asyncRestore().execute();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    textRefresh.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A failed read shows the Firebase message in the status line, and
                    // asyncRestore is not started.
                    tvKet.setText("Status : " + error.getMessage());
                }
            });
        } else {
            tvHint.setVisibility(View.GONE);
        }
        setAdapter();
    }

    /**
     * Collects each distinct non-empty wakel of the current teachers into listwakel, rebuilds the
     * class spinner from it and sets a fresh adapter. The loading text is hidden here only when
     * teachers exist; with none it stays until a Firebase callback or asyncRestore hides it.
     */
    private void setAdapter() {
        if (dataGuruArray != null && dataGuruArray.size() > 0) {
            //set wakel to temp var
            listwakel.clear();
            for (int i = 0; i < dataGuruArray.size(); i++) {
                String wakel = dataGuruArray.get(i).wakel;
                // Example: wakel values "7A", "", "7A", "8B" leave listwakel as ["7A", "8B"]; the
                // comparison is case-sensitive.
                if (!wakel.isEmpty())
                    if (!listwakel.contains(wakel))
                        listwakel.add(wakel);
            }

            textRefresh.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        ambilKelas();
        //set adapter
        recyclerView.setAdapter(new AdapterDataGuru(dataGuruArray, stDataGuru.this));
    }

    //Isi spinner kelas yang belum punya wali kelas
    private void ambilKelas() {
        //cek kelas di sqlite
        listKelas.clear();
        // Reads the local students and keeps each non-empty class that is neither already in
        // listKelas nor in listwakel, then sorts them ignoring case. Example: listwakel ["7A"] and
        // student classes "8B", "7A", "7C", "8B" give ["7C", "8B"].
        arrayList = sDataAmbil.siswaSqlite();
        if (arrayList != null && arrayList.size() >= 0) {
            //tambah ke array nama kelas
            for (DataSiswaItem dtSiswa : arrayList) {
                String kelas = dtSiswa.getKelas();
                if (!kelas.isEmpty())
                    if (!listKelas.contains(kelas))
                        if (!listwakel.contains(kelas)) {
                            listKelas.add(kelas);
                            Log.d("Kelas  ", kelas);
                        }
            }

            Collections.sort(listKelas, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            });
        }

        // The no-homeroom choice is inserted first even when no student was read, so the spinner
        // always has an item selected by default.
        listKelas.add(0, bukanWakel);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spkelas_item, listKelas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGroup.setAdapter(dataAdapter);
    }

    /**
     * Rebuilds the class spinner after asyncSiswa has saved students, with the same filter and
     * order as ambilKelas; unlike ambilKelas, it leaves the spinner untouched when the student
     * list is still null.
     */
    private void cekLokalSiswa(){
        // A list that was missing or empty before the students were pulled is read again.
        if (arrayList == null || arrayList.isEmpty()){
            arrayList = sDataAmbil.siswaSqlite();
        }
        if (arrayList != null){
            listKelas.clear();
            //tambah ke array nama kelas
            for (DataSiswaItem dtSiswa : arrayList) {
                String kelas = dtSiswa.getKelas();
                if (!kelas.isEmpty())
                    if (!listKelas.contains(kelas))
                        if (!listwakel.contains(kelas)) {
                            listKelas.add(kelas);
                            Log.d("Kelas  ", kelas);
                        }
            }
            Collections.sort(listKelas, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            });
            listKelas.add(0, bukanWakel);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spkelas_item, listKelas);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spGroup.setAdapter(dataAdapter);
        }
    }

    /**
     * Checks the typed name and the chosen class before asking for confirmation. The name is used
     * as typed, so the length rules count spaces: "" is refused as empty, "Al" as too short, and
     * "Ani" passes.
     */
    private void addGuru() {
        final String namaGuru = etNamaGuru.getEditableText().toString();
        String kelas = "";
        if (spGroup.getSelectedItem() != null)
            kelas = spGroup.getSelectedItem().toString();

        if (namaGuru.length() == 0) {
            Toast.makeText(this, "Isi nama guru terlebih dahulu", Toast.LENGTH_SHORT).show();
            etNamaGuru.setFocusableInTouchMode(true);
            etNamaGuru.requestFocus();
        } else if(namaGuru.length() <3){
            Toast.makeText(this, "Harap mengisi nama guru dengan benar", Toast.LENGTH_SHORT).show();
            etNamaGuru.setFocusableInTouchMode(true);
            etNamaGuru.requestFocus();
        } else if (kelas.length() < 1) {
            Toast.makeText(this, "Harap memilih kelas", Toast.LENGTH_SHORT).show();
        } else {
            showDialogBuatGuru(namaGuru,kelas);
        }
    }
    /**
     * Warns when the name already exists, comparing upper-cased, trimmed text, so "budi " matches
     * "BUDI". Either way YES runs buatDataGuru and clears the name field, so a duplicate is added
     * once the user confirms.
     */
    private void showDialogBuatGuru(final String namaGuru,final String kelas){
        boolean isAda = false;
        for(GuruItem guru : dataGuruArray){
            if (guru.nama.toUpperCase().trim().equals(namaGuru.toUpperCase().trim()))
                isAda = true;
        }

        if (isAda) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("Konfirmasi");
            ab.setMessage("Guru dengan nama :\n" + namaGuru + ", sudah ada. Apakah anda ingin menambah data ini?");
            ab.setNegativeButton("TIDAK", null);
            ab.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buatDataGuru(namaGuru, kelas);
                    etNamaGuru.setText("");
                }
            });
            ab.create().show();
        }
        else{
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("Konfirmasi");
            ab.setMessage("Tambah Data Guru dengan Nama :\n" + namaGuru);
            ab.setNegativeButton("TIDAK", null);
            ab.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buatDataGuru(namaGuru, kelas);
                    etNamaGuru.setText("");
                }
            });
            ab.create().show();
        }
    }

    //Simpan Data Guru
    SfPref sfPref;

    /**
     * The "Bukan Wali Kelas" choice becomes an empty wakel, so setAdapter puts only real classes
     * into listwakel and the spinner stops offering them. The new teacher has empty id, NIP, birth
     * date, gender and PIN, and is saved as a one-item list. ambilDataGuru then reloads and skips
     * Firebase once the local list is no longer empty.
     */
    private void buatDataGuru(String namaGuru, String kelas) {
        if (kelas.equals(bukanWakel)) {
            kelas = "";
        }
        GuruItem guruItem = new GuruItem("", "", namaGuru, "", "", "", kelas);

        ArrayList<GuruItem> post = new ArrayList<>();
        post.add(guruItem);
        SDataSimpan sDataSimpan = new SDataSimpan(this);
        sDataSimpan.dtGuru(post);

        // Here the level is set to 4 unconditionally, whereas the Firebase reads only raise it.
        sfPref.saveLevel(4); //update Level be 4
        Toast.makeText(this, "Data telah ditambahkan", Toast.LENGTH_SHORT).show();

        ambilDataGuru();
    }

    //Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_guru, menu);

        MenuItem toPrint = menu.findItem(R.id.tbToCetakSiswa);
        toPrint.setIcon(R.drawable.list);

        ArrayList<GuruItem> listGuru = sDataAmbil.dataGuru();
        // The print item is hidden when no teacher is stored at the moment the menu is created.
        if (listGuru == null || listGuru.size() < 1) {
            toPrint.setVisible(false);
        }

        return true;
    }

    //method option menu di klik
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean statExp = sfPref.getStatusExpired();
        switch (item.getItemId()) {
            case R.id.tbRefresh:
                if (statExp)
                    Function.showExpiredDialog(stDataGuru.this);
                else
                    refreshSQLite();
                return true;
            case R.id.tbToCetakSiswa:
                if (statExp)
                    Function.showExpiredDialog(stDataGuru.this);
                else {
                    Log.e("DATA Guru Size", dataGuruArray.size() + "");
                    //put guruArray to stExportXls
                    stExportXls.listGuru = dataGuruArray;
                    //pass to export xls activity
                    stExportXls.jenis = "PIN GURU";
                    Context ctx = getApplicationContext();
                    startActivity(new Intent(ctx, stExportXls.class));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //function Refresh data in SQLite
    private void refreshSQLite() {
        // Forces a read of dtGuru whatever the local data; parsing matches ambilDataGuru.
        // setAdapter at the end runs before the callback. When teachers already exist it hides the
        // loading text straight away, so the old list stays visible until asyncRestore reloads it.
        textRefresh.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        final MacLogin macAdmin = new MacLogin(this, "Admin");
        final String folderSekolah = macAdmin.getMacList();
        FirebaseDatabase.getInstance().getReference(folderSekolah + "/dtGuru").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    arrayGuruTemp.clear();
                    if (sfPref.getLevelApp() < 4) {
                        sfPref.saveLevel(4);
                    }
                    //in2post array
                    for (DataSnapshot dsp : snapshot.getChildren()) {
                        String guruId = "", nip = "", nama = "", tglLahir = "", jk = "", pin = "", wakel = "";
                        //cekParrent
                        for (DataSnapshot dsChild : dsp.getChildren()) {
                            //set data to post
                            String key = dsChild.getKey().toUpperCase();

                            switch (key) {
                                case "GURUID":
                                    guruId = dsChild.getValue().toString();
                                    break;
                                case "NIP":
                                    nip = dsChild.getValue().toString();
                                    break;
                                case "NAMA":
                                    nama = dsChild.getValue().toString();
                                    break;
                                case "TGL_LAHIR":
                                    tglLahir = dsChild.getValue().toString();
                                    break;
                                case "JK":
                                    jk = dsChild.getValue().toString();
                                    break;
                                case "PIN_SEMENTARA":
                                    pin = dsChild.getValue().toString();
                                    break;
                                case "WAKEL":
                                    wakel = dsChild.getValue().toString();
                                    break;
                            }
                        }

                        GuruItem guruItem = new GuruItem(guruId, nip, nama, tglLahir, jk, pin, wakel);
                        //set to temp array
                        arrayGuruTemp.add(guruItem);
                    }
                }
                // Started whether or not the node exists; with an empty temp list the task writes
                // nothing but still reloads the list.
                new asyncRestore().execute();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                textRefresh.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tvKet.setText("Status : " + error.getMessage());
            }
        });
        setAdapter();
    }

    /**
     * Reads dtSiswa under the same folder as the teachers, parses each child into a DataSiswaItem
     * in arraySiswaTemp and starts asyncSiswa to save them. On a failed read nothing is shown and
     * no task starts.
     */
    private void refreshSiswa() {
        final MacLogin macAdmin = new MacLogin(this, "Admin");
        final String folderSekolah = macAdmin.getMacList();
        FirebaseDatabase.getInstance().getReference(folderSekolah + "/dtSiswa").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dInSiswa) {
                if (dInSiswa.exists()) {
                    arraySiswaTemp.clear();
                    for (DataSnapshot ds : dInSiswa.getChildren()) {
                        String nis = "";
                        String nama = "";
                        String kelas = "";
                        String thn = "";
                        String spp = "";
                        String pin = "";
                        String agama = "";

                        for (DataSnapshot dss : ds.getChildren()) {
                            String key = dss.getKey().toUpperCase();
                            switch (key) {
                                case "NIS":
                                    nis = dss.getValue().toString();
                                    break;
                                case "NAMA":
                                    nama = dss.getValue().toString();
                                    break;
                                case "KETERANGAN":
                                    // format: "<tahun masuk>, Kelas : <kelas>"
                                    String[] sp = dss.getValue().toString().split(",");
                                    // KETERANGAN is split at commas: "2020, Kelas : 7A" gives thn
                                    // "2020" and kelas "7A". Without a comma kelas stays empty,
                                    // and any text after a second comma is dropped.
                                    thn = sp[0].trim();
                                    kelas = sp.length > 1 ? sp[1].replace("Kelas :", "").trim() : "";
                                    break;
                                case "PIN_SEMENTARA":
                                    pin = dss.getValue().toString();
                                    break;
                                case "NILAI_SPP":
                                    spp = dss.getValue().toString();
                                    break;
                                case "AGAMA":
                                    agama = dss.getValue().toString();
                            }
                        }
                        //set to temp array
                        DataSiswaItem entrySiswa = new DataSiswaItem(nis, nama, kelas, thn, spp, pin, agama);
                        arraySiswaTemp.add(entrySiswa);
                    }
                }
                else{
                    // The status line says no students exist; asyncSiswa still starts, so the
                    // spinner is rebuilt afterwards.
                    tvKet.setText("Status : Data Siswa Belum Ada\nSilahkan Import Excel/Input Data Siswa");
                    tvKet.setVisibility(View.VISIBLE);
                }
                new asyncSiswa().execute();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Saves the teachers copied at construction to SQLite on a background thread, then reloads
     * them and refreshes the screen on the main thread.
     */
    private class asyncRestore extends AsyncTask<Void, Void, Void> {
        final SqliteDB sql = new SqliteDB(getApplicationContext());
        /**
         * A copy of arrayGuruTemp as the Firebase callback left it before execute(), so a later
         * read can't change what gets written to SQLite.
         */
        ArrayList<GuruItem> guruToSave = new ArrayList<>(stDataGuru.this.arrayGuruTemp);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The count shown is the size of the copy, fixed when the task was created.
            tvKet.setText("Status : Memuat " + guruToSave.size() + " Data Guru ...");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tvKet.setText("Status : Data Guru Berhasil Disimpan !");

            textRefresh.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new SDataAmbil reads the list back after the write, and setAdapter recomputes
            // listwakel and the spinner from it.
            SDataAmbil sDataAmbil = new SDataAmbil(getApplicationContext());
            dataGuruArray = sDataAmbil.dataGuru();
            setAdapter();

            // Student data is pulled from Firebase only when no local student is found.
            arrayList = stDataGuru.this.sDataAmbil.siswaSqlite();
            // This check follows every teacher load, so refreshSiswa runs again each time while
            // the local student list stays empty.
            if (arrayList == null || arrayList.size() < 1)
                refreshSiswa();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("Jumlah gurru", guruToSave.size() + " ");
            if (guruToSave != null && guruToSave.size() > 0) {
                // With an empty copy this task writes nothing, so an absent dtGuru node leaves the
                // stored teachers as they are.
                sql.simpanDataGuru(guruToSave);
            }
            return null;
        }
    }

    /**
     * Saves the copied students one call per student on a background thread, then rebuilds the
     * class spinner on the main thread through cekLokalSiswa.
     */
    private class asyncSiswa extends AsyncTask<Void, Void, Void> {
        final SqliteDB sql = new SqliteDB(getApplicationContext());
        /**
         * A copy of arraySiswaTemp as refreshSiswa filled it before starting this task, so the
         * background thread never reads a list that a later refresh changes.
         */
        ArrayList<DataSiswaItem> siswaToSave = new ArrayList<>(stDataGuru.this.arraySiswaTemp);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvKet.setText("Status : Memuat " + siswaToSave.size() + " Data Siswa ...");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tvKet.setText("Status : Data Siswa Berhasil Disimpan !");
            // Runs after the save so that cekLokalSiswa can read the new students when its list
            // was empty.
            cekLokalSiswa();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("Jumlah siswa", siswaToSave.size() + " ");
            if (siswaToSave.size() > 0) {
                for (DataSiswaItem siswa : siswaToSave) {
                    sql.simpanDataSiswa(siswa.getNis(), siswa.getNama(), siswa.getKelas(), siswa.getTahunMasuk(), siswa.getSpp(), siswa.getPin(), siswa.getAgama());
                }
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
