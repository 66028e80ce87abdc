/*
 * Shows a two-item grid that leads either to the competency screen or to the subject list. It
 * finishes itself before starting either one, so Back does not return here. Taps are routed by
 * each Product's title, so the titles in addList must match those tested in onAdapterItemClick. A
 * note appears when SDataAmbil returns no local subjects.
 */
package net.quaranor.administrator.Mapel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quaranor.administrator.Adapters.MenuViewAdapter;
import net.quaranor.administrator.Items.MapelItem;
import net.quaranor.administrator.Items.Product;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;

public class stKurikulum extends AppCompatActivity {

    List<Product> productList;
    MenuViewAdapter adapter;
    GridView gridView;

    TextView tvKet;
    SDataAmbil sDataAmbil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_kurikulum);
        getSupportActionBar().setTitle("Kurikulum");
        // The list must exist before initialSetup hands it to the grid adapter.
        addList();
        initialSetup();
    }

    private void addList() {
        productList = new ArrayList<>();
        productList.add(new Product(
                R.drawable.m_kd,
                "Kompetensi Dasar", ""));
        productList.add(new Product(
                R.drawable.m_mapel,
                "Mata Pelajaran", ""));
    }

    private void initialSetup() {
        gridView = findViewById(R.id.gridView);
        tvKet = findViewById(R.id.tvKet);
        adapter = new MenuViewAdapter(this, R.layout.grid_item, productList);
        gridView.setAdapter(adapter);

        sDataAmbil = new SDataAmbil(getApplicationContext());
        ArrayList<MapelItem> mapelItems = sDataAmbil.mapelSqlite();
        // A null list or a list with zero subjects shows the note, and any stored subject hides
        // it.
        if (mapelItems != null && mapelItems.size() >= 1) {
            tvKet.setVisibility(View.GONE);
        } else {
            tvKet.setVisibility(View.VISIBLE);
            tvKet.setText("Silahkan Masukkan Data Mata Pelajaran & Kompetensi Dasar terlebih dahulu");
        }

        onAdapterItemClick();
    }

    private void onAdapterItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes productList directly, which works because the
                // adapter was built from this same list.
                if (productList.get(position).getTitle().equals("Kompetensi Dasar")) {
                    finish();
                    startActivity(new Intent(stKurikulum.this, stKompetensiDasar.class));
                } else if (productList.get(position).getTitle().equals("Mata Pelajaran")) {
                    finish();
                    startActivity(new Intent(stKurikulum.this, stMapel.class));
                }
            }
        });
    }
}
