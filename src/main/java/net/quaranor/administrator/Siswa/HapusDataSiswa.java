/*
 * Lists the distinct classes among the students stored in SQLite, each paired with its student
 * count, and hands them to AdapterHapusSiswa. onCreate sets the layout and title, then
 * initialSetup prepares the RecyclerView and helpers. Only after that does ambil build the list,
 * since it needs sDataAmbil and sToast from the setup.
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

public class HapusDataSiswa extends AppCompatActivity implements Dbase.JsonObjectListener {
    /**
     * Holds distinct class entries, each stored as a "kelas_count" string.
     */
    ArrayList<String> listKelas = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    private AdapterHapusSiswa adapter;

    SDataAmbil sDataAmbil;
    SToast sToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_cetak_data_siswa);

        getSupportActionBar().setTitle("Hapus Data Kelas");

        initialSetup();
        ambil();

    }

    private void initialSetup(){
        recyclerView = findViewById(R.id.recyclerview_kelas);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        sDataAmbil = new SDataAmbil(this);
        sToast = new SToast(this);
    }

    private void ambil(){
        ArrayList<DataSiswaItem> siswaItems = sDataAmbil.siswaSqlite();
        // A null result means there are no students. In that case no list is built and no adapter
        // is set.
        if (siswaItems == null){
            sToast.show("Tidak ada siswa. Mohon lakukan import/input data siswa.");
        }else {

            // Each class is added once. The key joins the class with its count, so class "7A" with
            // 30 students gives "7A_30". Later students of that class produce the same key and are
            // skipped, and students with an empty class are ignored.
            for (DataSiswaItem dataSiswaItem: siswaItems){
                String kelas = dataSiswaItem.getKelas();
                String count = sDataAmbil.countSiswa(kelas);
                if (!kelas.isEmpty() && !listKelas.contains(kelas + "_" + count)) {
                    listKelas.add(kelas + "_" + count);
                    Log.d("Kelas  ", kelas + " " + sDataAmbil.countSiswa(kelas));
                }
            }
            adapter = new AdapterHapusSiswa(listKelas, this, getApplicationContext());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void getResult(String result) {

    }

    @Override
    public void onError(String error) {

    }
}
