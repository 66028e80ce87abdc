/*
 * Shows the students available for SPP transactions, read from local SQLite and filtered as the
 * user types a NIS, name or class. When SQLite returns no students, it reads the school's dtSiswa
 * node from Firebase once and parses each child into a DataSiswaItem. The result is saved to
 * SQLite on a background AsyncTask, and the list is then reloaded from SQLite. arrayList holds the
 * list that searches read, and arraySiswaTemp passes the Firebase results to the save task.
 */
package net.quaranor.administrator.SPP;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.Siswa.DataSiswaAdapter;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.MacLogin;

public class stBuatTransaksi extends AppCompatActivity {

    /**
     * The list that searches read; each keystroke builds a separate filtered list from it, and
     * ambilData and cekLokalSiswa replace it with a fresh SQLite read.
     */
    ArrayList<DataSiswaItem> arrayList = new ArrayList<>();

    RecyclerView recyclerView;
    /**
     * Stays null until a SQLite read binds one, so the search listener checks for null first.
     */
    DataSiswaAdapter adapter;
    SearchView searchView;
    /**
     * Made visible while students are being fetched from Firebase, and hidden again once the fetch
     * ends, fails or finds nothing.
     */
    TextView tvKet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_buat_transaksi);

        getSupportActionBar().setTitle("Transaksi SPP");

        // Must run before ambilData, which uses recyclerView and tvKet.
        initialSetup();

        ambilData();
    }

    private void initialSetup() {

        searchView = findViewById(R.id.searchView);

        recyclerView = findViewById(R.id.reviewBuatTransaksi);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        tvKet = findViewById(R.id.tvKet);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (arrayList != null) {

                    ArrayList<DataSiswaItem> filtered = new ArrayList<>();

                    for (DataSiswaItem item : arrayList) {

                        // Both sides are lower-cased, so the query "7a" matches kelas "7A". An
                        // empty query matches every item because contains("") is true, which
                        // restores the full list.
                        String nis = item.getNis().toLowerCase();
                        String nama = item.getNama().toLowerCase();
                        String kelas = item.getKelas().toLowerCase();

                        if (nis.contains(newText.toLowerCase()) || nama.contains(newText.toLowerCase()) ||
                                kelas.contains(newText.toLowerCase())) {
                            filtered.add(item);
                        }
                    }

                    // Typing before any data is bound builds the filtered list but shows nothing.
                    if (adapter != null) {
                        adapter.filter(filtered);
                    }
                }

                return true;
            }
        });

    }

    /**
     * Uses the SQLite list only when it has at least one student; a null or empty result shows
     * tvKet and triggers the Firebase fetch.
     */
    private void ambilData() {

        SDataAmbil sDataAmbil = new SDataAmbil(this);

        arrayList = sDataAmbil.siswaSqlite();

        if (arrayList != null && arrayList.size() > 0) {

            adapter = new DataSiswaAdapter(arrayList, this, "SPP");
            recyclerView.setAdapter(adapter);

        } else {

            tvKet.setVisibility(View.VISIBLE);
            refreshSiswa();
        }
    }

    /**
     * Runs after the background save, so it reads the rows just written. It binds an adapter even
     * when the list is empty but non-null, and always hides tvKet.
     */
    private void cekLokalSiswa() {

        SDataAmbil sDataAmbil = new SDataAmbil(getApplicationContext());

        arrayList = sDataAmbil.siswaSqlite();

        if (arrayList != null) {

            adapter = new DataSiswaAdapter(arrayList, this, "SPP");
            recyclerView.setAdapter(adapter);

        }

        tvKet.setVisibility(View.GONE);
    }

    /**
     * Filled by the Firebase listener and copied by asyncSiswa when that task is constructed.
     */
    private ArrayList<DataSiswaItem> arraySiswaTemp = new ArrayList<>();

    private void refreshSiswa() {

        MacLogin macLogin = new MacLogin(this, "Admin");
        // This value is the first path segment, so the read targets that value followed by
        // /dtSiswa.
        String folderSekolah = macLogin.getMacList();

        FirebaseDatabase.getInstance().getReference(folderSekolah + "/dtSiswa").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {

                            // Cleared so that a repeated fetch does not append duplicates of
                            // earlier results.
                            arraySiswaTemp.clear();

                            for (DataSnapshot siswaSnapshot : dataSnapshot.getChildren()) {

                                siswaSnapshot.getKey().toUpperCase(); ////NIS SISWA

                                // Each field starts as an empty string, so a student child missing
                                // a key still produces an item with that field empty.
                                String nis = "", nama = "", kelas = "", tahunmasuk = "", spp = "", pin = "", agama = "";

                                for (DataSnapshot field : siswaSnapshot.getChildren()) {

                                    // Keys are upper-cased before matching, so child names match
                                    // regardless of case; unknown keys are ignored.
                                    switch (field.getKey().toUpperCase()) {

                                        case "NIS":
                                            nis = field.getValue().toString();
                                            break;

                                        case "NAMA":
                                            nama = field.getValue().toString();
                                            break;

                                        case "NILAI_SPP":
                                            spp = field.getValue().toString();
                                            break;

                                        case "PIN_SEMENTARA":
                                            pin = field.getValue().toString();
                                            break;

                                        case "KETERANGAN":
                                            String keterangan = field.getValue().toString();
                                            String[] token = keterangan.split(",");

                                            // Example: "2019, Kelas : 7A" gives tahunmasuk "2019"
                                            // and kelas "7A"; a value with no comma leaves kelas
                                            // empty.
                                            tahunmasuk = token[0].trim();
                                            kelas = token.length > 1 ? token[1].replace("Kelas :", "").trim() : "";
                                            break;

                                        case "AGAMA":
                                            agama = field.getValue().toString();
                                            break;
                                    }

                                }

                                // One item is added per student child, whether or not any known
                                // keys were found.
                                arraySiswaTemp.add(new DataSiswaItem(nis, nama, kelas, tahunmasuk, spp, pin, agama));
                            }

                        } else {

                            // With no data, arraySiswaTemp is left unchanged, and the save task
                            // below still runs.
                            tvKet.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Belum Ada Data Siswa", Toast.LENGTH_SHORT).show();
                        }

                        // Runs in both branches, so cekLokalSiswa always follows. The task copies
                        // arraySiswaTemp here, at construction on the main thread.
                        new asyncSiswa().execute();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A cancelled read saves nothing and does not reload the list, so the
                        // screen stays empty.
                        tvKet.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Simpan data siswa ke SQLITE
     */
    private class asyncSiswa extends AsyncTask<Void, Void, Void> {

        /**
         * Opened once per task and used for every insert in doInBackground.
         */
        final SqliteDB sql = new SqliteDB(getApplicationContext());
        /**
         * A copy of arraySiswaTemp, so a later clear() in refreshSiswa can't change what is being
         * saved.
         */
        ArrayList<DataSiswaItem> siswaToSave = new ArrayList<>(arraySiswaTemp);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the UI thread only after all inserts have finished, so the reload sees the saved
         * rows.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            cekLokalSiswa();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            Log.e("Jumlah siswa", siswaToSave.size()+" ");

            if (siswaToSave.size() > 0) {

                for (DataSiswaItem item : siswaToSave) {

                    // Writes one call per student, in list order. Nothing is written when the copy
                    // is empty.
                    sql.simpanDataSiswa(
                            item.getNis(),
                            item.getNama(),
                            item.getKelas(),
                            item.getTahunMasuk(),
                            item.getSpp(),
                            item.getPin(),
                            item.getAgama());
                }
            }


            return null;
        }
    }


    /**
     * Finishes this screen and opens stSpp explicitly, instead of returning to whatever was
     * underneath.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, stSpp.class));
    }
}
