/*
 * Collects the distinct class names found in the student list and shows them in a RecyclerView
 * through AdapterCetakSiswa, under the title "Export PIN Siswa". onCreate calls initialSetup
 * before ambil because ambil needs the list view, sDataAmbil and sToast that initialSetup creates.
 * A null student list only shows a toast and leaves the view without an adapter. The
 * Dbase.JsonObjectListener callbacks have empty bodies.
 */
package net.quaranor.administrator.Siswa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.new_database.Dbase;
import net.quaranor.administrator.sTool.SToast;

public class stCetakDataSiswa extends AppCompatActivity implements Dbase.JsonObjectListener {

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Distinct non-empty class names in the order they first appear; ambil fills it and then hands
     * it to the adapter.
     */
    ArrayList<String> listKelas = new ArrayList<>();

      SDataAmbil sDataAmbil;
    SToast sToast;

    private AdapterCetakSiswa adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_cetak_data_siswa);
        getSupportActionBar().setTitle("Export PIN Siswa");
        initialSetup();

        ambil();
    }

    private void initialSetup() {
        recyclerView = findViewById(R.id.recyclerview_kelas);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

         sDataAmbil = new SDataAmbil(this);

        sToast = new SToast(this);
    }

    private void ambil() {

        // siswaSqlite returns null when there are no students, which gives the toast below; an
        // empty list takes the else branch and shows an empty list.
        ArrayList<DataSiswaItem> list = sDataAmbil.siswaSqlite();
        if (list == null) {
            sToast.show("Tidak ada siswa. Mohon lakukan import/input data siswa.");

        } else {
            for (DataSiswaItem siswaItem : list) {
                String kelas = siswaItem.getKelas();
                // Blank class names are skipped and repeats are ignored, so classes "10A", "10A",
                // "", "11B" give the list ["10A", "11B"].
                if (!kelas.isEmpty() && !listKelas.contains(kelas)) {
                    listKelas.add(kelas);
                    Log.d("Kelas  ", kelas);
                }
            }

            adapter = new AdapterCetakSiswa(listKelas);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Both listener callbacks have empty bodies, so results or errors passed to them have no
     * effect on this screen.
     */
    @Override
    public void getResult(String result) {
    }

    @Override
    public void onError(String error) {

    }

}
