/*
 * Shows the competency menu as four list entries and routes each tap by comparing the entry's
 * title text, so the titles in addItem and setOnClick must stay identical. The download entry
 * opens a level-picker dialog that writes stExportXls static fields before starting it. The other
 * entries open the instruction, import and subject-list screens. A hint appears only when
 * SDataAmbil returns no local subjects, and Back always returns to AdminMenu.
 */
package net.quaranor.administrator.Mapel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Adapters.ListMenuAdapter;
import net.quaranor.administrator.Items.ListMenuItem;
import net.quaranor.administrator.Items.MapelItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;

public class stKompetensiDasar extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<ListMenuItem> arrayList;
    ListMenuAdapter adapter;

    SDataAmbil sDataAmbil;
    TextView tvKet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_kompetensi_dasar);
        getSupportActionBar().setTitle("Kompetensi Dasar");
        // addItem must run before initialSetup, because the adapter is built there from arrayList.
        addItem();
        initialSetup();
    }

    private void addItem() {
        arrayList = new ArrayList<>();
        arrayList.add(new ListMenuItem(R.drawable.unduh, "1. Download Blanko KD"));
        arrayList.add(new ListMenuItem(R.drawable.info, "2. Petunjuk Pengisian Blanko"));
        arrayList.add(new ListMenuItem(R.drawable.xls, "3. Kirim Data KD"));
        arrayList.add(new ListMenuItem(R.drawable.m_mapel, "4. Lihat Mata Pelajaran"));
    }

    private void initialSetup() {
        recyclerView = findViewById(R.id.reviewKompetensiDasar);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        adapter = new ListMenuAdapter(arrayList);
        recyclerView.setAdapter(adapter);


        tvKet = findViewById(R.id.tvKet);
        sDataAmbil = new SDataAmbil(getApplicationContext());
        ArrayList<MapelItem> mapelItems = sDataAmbil.mapelSqlite();
        // The hint shows when the local subject list is null or has zero entries, and it is hidden
        // once at least one subject exists.
        if (mapelItems != null && mapelItems.size() >= 1) {
            tvKet.setVisibility(View.GONE);
        } else {
            tvKet.setVisibility(View.VISIBLE);
            tvKet.setText("TIPS : Masukkan Data Mata Pelajaran & Kompetensi Dasar (Import KD)");
        }
        setOnClick();
    }

    private void setOnClick() {
        adapter.setOnItemClickListener(new ListMenuAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, ListMenuItem item) {
                // Routing uses the title string rather than the position, so reordering entries is
                // harmless but renaming one in addItem alone leaves its tap doing nothing.
                if (item.title.equals("1. Download Blanko KD")) {
                    // DOWNLOAD BLANKO KD
                    showDialogPilihKd();
                } else if (item.title.equals("2. Petunjuk Pengisian Blanko")) {
                    // PETUNJUK PENGISIAN BLANKO
                    startActivity(new Intent(stKompetensiDasar.this, stPetunjukBlankoKd.class));
                } else if (item.title.equals("3. Kirim Data KD")) {
                    // IMPORT KD
                    startActivity(new Intent(stKompetensiDasar.this, stImportKd.class));
                } else if (item.title.equals("4. Lihat Mata Pelajaran")) {
                    startActivity(new Intent(stKompetensiDasar.this, stMapel.class));
                }
            }
        });
    }

    private void showDialogPilihKd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.pilih_kd, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        TextView tvSd  = view.findViewById(R.id.tvSd);
        TextView tvSmp = view.findViewById(R.id.tvSmp);
        TextView tvSma = view.findViewById(R.id.tvSma);
        TextView tvSmk = view.findViewById(R.id.tvSmk);

        dialogClickMethod(tvSd, dialog);
        dialogClickMethod(tvSmp, dialog);
        dialogClickMethod(tvSma, dialog);
        dialogClickMethod(tvSmk, dialog);

        dialog.show();
    }

    /**
     * Sets jenis to "KD" and kdJenjang to the option's trimmed label, starts the export screen,
     * and then closes the picker.
     */
    private void dialogClickMethod(final TextView textView, final AlertDialog dialog) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jenjang = textView.getText().toString().trim();
                stExportXls.jenis = "KD";
                stExportXls.kdJenjang = jenjang;
                stKompetensiDasar.this.startActivity(new Intent(stKompetensiDasar.this, stExportXls.class));
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the title and message from the given name; for example, "KD SMK" gives the title "KD
     * SMK Belum Tersedia".
     */
    private void showDialogKdBelumAda(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title + " Belum Tersedia");
        builder.setMessage(title + " akan tersedia di versi berikutnya");
        builder.setPositiveButton("TUTUP", null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getApplicationContext(), AdminMenu.class));
    }
}
