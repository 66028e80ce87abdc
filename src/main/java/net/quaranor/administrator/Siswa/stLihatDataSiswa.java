/*
 * Shows a school's student list in a RecyclerView, loading it from the local SQLite store and
 * falling back to a one-shot Firebase read when that store yields no students. Remote records are
 * parsed into DataSiswaItem objects in arraySiswaTemp, written to SQLite by the asyncRestore task,
 * and then reloaded from SQLite by cekLokalSiswa, so in both paths the list on screen comes from
 * SQLite. arrayList holds the full loaded list; the class spinner, the class checkbox and the
 * search box each filter from it and pass the result to the adapter. The menu and buttons open the
 * export, import and input screens unless SfPref reports an expired status.
 */
package net.quaranor.administrator.Siswa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wooplr.spotlight.SpotlightView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.Dbase;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.MacLogin;
import net.quaranor.administrator.sTool.SToast;

public class stLihatDataSiswa extends AppCompatActivity implements Dbase.JsonObjectListener{

    ProgressDialog progressDialog;
    SfPref sfPref;
    cWaktu waktuPref;
    String NPSN ="";
    SDataAmbil sDataAmbil;
    TextView tvTot,tvKet;
    SearchView edtFilter;
    RadioButton radioTrans;
    CheckBox checkKelas;
    Spinner spGroup;
    LinearLayout btnToImport,btnToInput;
    /**
     * Class names for the spinner. onCreate puts an empty string first, so the first selection is
     * blank and the spinner listener ignores it; the case-insensitive sort keeps that entry first
     * because the empty string compares lowest.
     */
    List<String> listKelas = new ArrayList<String>();
    /**
     * Full student list last read from SQLite. Both filters start from it, so filtering never
     * shrinks it, and each load replaces it rather than merging into it.
     */
    ArrayList<DataSiswaItem>arrayList;
    ProgressDialog pdialog;
    SToast sToast;
    String tahunSemester = "";
    private DataSiswaAdapter adapter;
    /**
     * Records parsed from the Firebase read, waiting for asyncRestore to write them to SQLite.
     */
    private ArrayList<DataSiswaItem> arraySiswaTemp = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_data_siswa);

        getSupportActionBar().setTitle("Data Siswa");
        tvKet = findViewById(R.id.tv);
        tvTot = findViewById(R.id.tvTOT);
        // initialSetup must run before ambilData, because ambilData uses sDataAmbil and spGroup,
        // which initialSetup creates and looks up.
        initialSetup();
        // Resets the class list to just the blank entry before the classes of the loaded students
        // are appended.
        listKelas.clear();
        listKelas.add("");
        ambilData();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate layout menu
        getMenuInflater().inflate(R.menu.toolbar_guru, menu);
        menu.findItem(R.id.tbToCetakSiswa).setIcon(R.drawable.list);

        //---------SPOTLIGHT-----------
        Handler handler = new Handler(Looper.getMainLooper());
        // The 600 ms delay on the main looper gives the toolbar time to create the menu item view
        // that findViewById looks up as the spotlight target.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View menuItemView = findViewById(R.id.tbToCetakSiswa);
                showSpotlight(menuItemView, "PrintMenu");
            }
        }, 600);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The expired flag is read on every selection, but only the print item checks it.
        boolean _isexpired = sfPref.getStatusExpired();
        switch (item.getItemId()) {

            case R.id.tbRefresh:
                refreshSiswa();
                return true;
            case R.id.tbToCetakSiswa:
                if(_isexpired)
                    Function.showExpiredDialog(this);
                else{
                    // The job title and an HTML message (with b and br tags) reach the export
                    // screen through these static fields rather than Intent extras, so they must
                    // be set before startActivity.
                    stExportXls.jenis   = "DAFTAR PIN SISWA";
                    stExportXls.pesan   = "Silahkan masukkan Email yang valid agar kami Dapat mengirimkan " +
                                            "<b>DAFTAR PIN SISWA</b> ke Email Anda. <br><br>";
                    startActivity(new Intent(stLihatDataSiswa.this, stExportXls.class));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a Spotlight overlay on the given view with a dark mask and a red heading and line;
     * _index is passed as the usageId that identifies this intro to the library.
     */
    private void showSpotlight(View view, String _index){
        // Spotlight Addition Menu
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(32)
                .headingTvText("Export PIN Siswa")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("Export dan bagikan PIN siswa untuk digunakan pada" +
                        " Aplikasi Siswa dan Aplikasi Orang Tua Quaranor.")
                .maskColor(Color.parseColor("#dc000000"))
                .target(view)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(_index)
                .show();
    }

    private void initialSetup(){
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        edtFilter   = findViewById(R.id.edtFilter);
        radioTrans  = findViewById(R.id.radioTrans);
        checkKelas  = findViewById(R.id.checkKelas);
        spGroup     = findViewById(R.id.spGroup);
        btnToImport = findViewById(R.id.btnToImport);
        btnToInput  = findViewById(R.id.btnToInput);
        sToast      = new SToast(this);
        sDataAmbil  = new SDataAmbil(this);

        waktuPref   = new cWaktu();
        // tahunSemester becomes the Data_<tahunSemester> segment of the Firebase path used for
        // per-class counts.
        tahunSemester = waktuPref.getThnSmstr("");
        sfPref      = new SfPref(this);
        NPSN        = sfPref.getNpsn();
        progressDialog = new ProgressDialog(this);
        // Listeners are attached last. They read sfPref and arrayList only when they fire, not
        // while they are being attached.
        setOnClick();
    }

    private void setOnClick(){
        checkKelas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking does anything: it restores the full list and its count with a
                // new adapter. The spinner listener checks the box itself, and that change passes
                // through here without effect.
                if(!checkKelas.isChecked()){
                    tvTot.setText(""+arrayList.size());
                    adapter = new DataSiswaAdapter(arrayList, stLihatDataSiswa.this, "SISWA");
                    recyclerView.setAdapter(adapter);
                }
            }
        });

        spGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String kelasSpinner  = spGroup.getSelectedItem().toString().trim();
                // Picking the blank first entry yields an empty string, so nothing happens and the
                // current filter and count stay as they are.
                if(!kelasSpinner.isEmpty()){
                    checkKelas.setChecked(true);
                    ArrayList<DataSiswaItem> filteredList = new ArrayList<>();
                    for (DataSiswaItem item : arrayList) {
                        // Matching is a case-insensitive substring test, so selecting "7" would
                        // also keep students in "7A" or "17".
                        if (item.getKelas().toLowerCase().contains(kelasSpinner.toLowerCase())) {
                            filteredList .add(item);
                        }
                    }
                    // adapter is null only before any list has been shown. In that case the
                    // filtered list is dropped, but the count below still updates.
                    if(adapter!=null)
                        adapter.filter(filteredList);

                    Log.e("FIREBASE",
                            sfPref.getFolderSekolah() + "/Data_"+ tahunSemester + "/Kelas/"+ kelasSpinner);

                    // Reads the class's Siswa node once. Its child count is the remote total,
                    // shown next to the local filtered count.
                    FirebaseDatabase.getInstance().getReference(
                            sfPref.getFolderSekolah() + "/Data_"+ tahunSemester + "/Kelas/"+ kelasSpinner + "/Siswa")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    String _tot     = "";
                                    // Example: 30 remote children and 28 local matches show "30
                                    // (28)"; a missing node shows "0 (28)".
                                    String _tot2    = ""+ filteredList.size();
                                    if(snapshot.exists()) {
                                        _tot = "" + snapshot.getChildrenCount();
                                        tvTot.setText(_tot +" (" + _tot2+")");
                                    }
                                    else{
                                        tvTot.setText("0" +" (" + _tot2+")");
                                    }
                                }

                                // A cancelled read leaves tvTot at its previous value.
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView itself, since filtering
                // already happens on each text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {

                // Filters the full arrayList rather than the class-filtered view, so typing drops
                // any class selection. An empty query matches every student because every string
                // contains the empty string.
                ArrayList<DataSiswaItem> filteredList = new ArrayList<>();
                for (DataSiswaItem item : arrayList) {
                    String nis   = item.getNis().toLowerCase();
                    String nama  = item.getNama().toLowerCase();
                    if (nis.contains(query.toLowerCase()) || nama.contains(query.toLowerCase())) {
                        filteredList .add(item);
                    }
                }
                if(adapter!=null)
                    adapter.filter(filteredList);
                return true;
            }
        });

        radioTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Import and input are both blocked while SfPref reports expired, and the shared expired
        // dialog is shown instead.
        btnToImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sfPref.getStatusExpired())
                    Function.showExpiredDialog(stLihatDataSiswa.this);
                else
                    startActivity(new Intent(stLihatDataSiswa.this, stImportSiswa.class));
            }
        });

        btnToInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sfPref.getStatusExpired())
                    Function.showExpiredDialog(stLihatDataSiswa.this);
                else{
                    // The edit screen's mode is passed through static state rather than an Intent
                    // extra, so it must be set before startActivity.
                    stEditData.action = "new";
                    startActivity(new Intent(stLihatDataSiswa.this, stEditData.class));
                }
            }
        });
    }

    private void refreshSiswa(){
        tvKet.setText("Status : Memuat Data Siswa ... ");
        tvKet.setVisibility(View.VISIBLE);

        MacLogin macLogin = new MacLogin(stLihatDataSiswa.this, "Admin");
        String folderSekolah = macLogin.getMacList();

        // The student node is read under the school folder that MacLogin.getMacList() holds.
        FirebaseDatabase.getInstance().getReference(folderSekolah+"/dtSiswa")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Each child of dtSiswa is one student record. Its fields are matched by
                        // upper-cased key, so "nama" and "Nama" both fill nama.
                        if(snapshot.exists()){
                            arraySiswaTemp.clear();
                            for (DataSnapshot npsnSnap : snapshot.getChildren()){
                                String namaSKL  = npsnSnap.getKey().toUpperCase();
                                String nis      = "";
                                String nama     = "";
                                String kelas    = "";
                                String tahunMasuk = "";
                                String spp      ="";
                                String pin      ="";
                                String agama    ="";
                                // Unknown keys are ignored, and a field missing from the record
                                // leaves its variable as the empty string.
                                for (DataSnapshot nisSnap : npsnSnap.getChildren()){
                                    String key = nisSnap.getKey().toUpperCase();
                                    switch (key){
                                        case "NIS":
                                            nis   = nisSnap.getValue().toString();
                                            break;
                                        case "NAMA":
                                            nama   = nisSnap.getValue().toString();
                                            break;
                                        case "NILAI_SPP":
                                            spp   = nisSnap.getValue().toString();
                                            break;
                                        case "PIN_SEMENTARA":
                                            pin = nisSnap.getValue().toString();
                                            break;
                                        case "KETERANGAN":
                                            String[] strA = nisSnap.getValue().toString().split(",");
                                            // The part after the first comma, with an optional
                                            // "Kelas :" prefix, is the class; without a comma it
                                            // stays empty. Example: "2019, Kelas : 7A" gives
                                            // tahunMasuk "2019" and kelas "7A".
                                            tahunMasuk  = strA[0].trim();
                                            kelas       = strA.length > 1 ? strA[1].replace("Kelas :","") : "";
                                            kelas       = kelas.trim();
                                            break;
                                        case "AGAMA":
                                            agama   = nisSnap.getValue().toString();
                                            break;
                                    }
                                }

                                // A record is kept only if its NIS is non-blank; for example, a
                                // node holding only NAMA is skipped.
                                if(nis != null && !nis.trim().isEmpty()) {
                                    arraySiswaTemp.add(new DataSiswaItem(nis, nama, kelas,tahunMasuk,spp,pin,agama));
                                }
                            }

                        }
                        else {
                            tvKet.setText("Status : Data Siswa Belum Ada\nSilahkan Import Excel/Input Data Siswa");
                            tvKet.setVisibility(View.VISIBLE);
                        }

                        // The restore task starts on both branches, and it copies arraySiswaTemp
                        // when it is constructed here on the main thread.
                        new asyncRestore().execute();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On cancel the task is not started, so nothing is saved and the displayed
                        // list stays as it was.
                        tvKet.setText("Status : " + error.getMessage());
                    }
                });
    }

    private void ambilData() {
        arrayList = sDataAmbil.siswaSqlite();
        // No local student, from a missing or an empty table, triggers a remote reload.
        if(arrayList == null || arrayList.size() < 1)
            refreshSiswa();
        else{
            // Collects each distinct non-empty class once, in first-seen order, before the sort
            // below.
            for (DataSiswaItem user : arrayList) {
                String kelas = user.getKelas();
                if(!kelas.isEmpty()) {
                    if (!listKelas.contains(kelas)) {
                        listKelas.add(kelas);
                        Log.d("Kelas  ", kelas);
                    }
                }
            }

            Collections.sort(listKelas, new Comparator<String>() {
                @Override
                public int compare(String t1, String t2) {
                    return t1.compareToIgnoreCase(t2);
                }
            });

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spkelas_item, listKelas);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spGroup.setAdapter(adapter1);

            if (arrayList != null) {
                // Students are ordered by class, then by name, through one combined key: "7A Budi"
                // sorts before "7B Ani", and within 7A "Ani" comes before "Budi".
                Collections.sort(arrayList, new Comparator<DataSiswaItem>() {
                    @Override
                    public int compare(DataSiswaItem x, DataSiswaItem y) {
                        return (x.getKelas()+" "+x.getNama())
                                .compareToIgnoreCase(y.getKelas()+" "+y.getNama());
                    }
                });
            }
            adapter = new DataSiswaAdapter(arrayList, stLihatDataSiswa.this, "SISWA");
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs after asyncRestore has saved the remote records. It reloads from SQLite and rebuilds
     * the spinner, order and list like ambilData's else branch, then also hides the status text
     * and sets the total. listKelas is not cleared here, so classes from earlier loads stay and
     * only new ones are appended.
     */
    private void cekLokalSiswa(){
        // The loop below runs with no null check, so this path expects siswaSqlite to return a
        // list.
        arrayList = sDataAmbil.siswaSqlite();
        for (DataSiswaItem user : arrayList) {
            String kelas = user.getKelas();
            if(!kelas.isEmpty()) {
                if (!listKelas.contains(kelas)) {
                    listKelas.add(kelas);
                    Log.d("Kelas  ", kelas);
                }
            }
        }

        Collections.sort(listKelas, new Comparator<String>() {
            @Override
            public int compare(String t1, String t2) {
                return t1.compareToIgnoreCase(t2);
            }
        });

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spkelas_item, listKelas);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGroup.setAdapter(adapter1);

        if (arrayList != null) {
            Collections.sort(arrayList, new Comparator<DataSiswaItem>() {
                @Override
                public int compare(DataSiswaItem x, DataSiswaItem y) {
                    return (x.getKelas()+" "+x.getNama())
                            .compareToIgnoreCase(y.getKelas()+" "+y.getNama());
                }
            });
        }

        // Hiding tvKet here also hides the "saved" message that onPostExecute set just before this
        // call.
        tvKet.setVisibility(View.GONE);
        tvTot.setText(""+arrayList.size());
        adapter = new DataSiswaAdapter(arrayList, stLihatDataSiswa.this, "SISWA");
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both Dbase.JsonObjectListener callbacks have empty bodies, so results and errors delivered
     * through them are ignored.
     */
    @Override
    public void getResult(String jsonMateri) {

    }

    @Override
    public void onError(String s) {

    }

    /**
     * Writes the parsed Firebase students into SQLite off the main thread, then refreshes the
     * screen from SQLite on the main thread.
     */
    private class asyncRestore extends AsyncTask<Void, Void, Void> {
        final SqliteDB sql = new SqliteDB(getApplicationContext());
        /**
         * A copy of arraySiswaTemp, so a refresh that clears and refills it while this task runs
         * can't change what gets saved.
         */
        ArrayList<DataSiswaItem> siswaToSave = new ArrayList<>(arraySiswaTemp);

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Shows how many records are about to be written, for example "Status : Memuat 120
            // Data Siswa ...".
            tvKet.setText("Status : Memuat "+siswaToSave.size ()+" Data Siswa ...");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tvKet.setText("Status : Data Siswa Berhasil Disimpan !");
            // Runs on the main thread after every record has been written, so the reloaded list
            // includes them.
            cekLokalSiswa();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("Jumlah siswa",siswaToSave.size()+" ");
            // With an empty copy nothing is written, and cekLokalSiswa then shows whatever SQLite
            // already holds.
            if(siswaToSave.size()>0) {
                for (DataSiswaItem item : siswaToSave) {
                    // Each student is written with one simpanDataSiswa call, in the order of the
                    // copied list.
                    sql.simpanDataSiswa(item.getNis(), item.getNama(),item.getKelas(),item.getTahunMasuk(), item.getSpp(),
                            item.getPin(), item.getAgama());
                }
            }
            return null;
        }
    }

}
