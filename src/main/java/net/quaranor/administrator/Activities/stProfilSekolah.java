/*
 * Shows the school profile, with the school name as a heading above a divided list of label-value
 * rows read from SfPref and SfDataLokasi. onCreate calls initialSetup to find the views and create
 * the preference helpers before setProfil fills them, and that order must hold. Tapping the web
 * label opens the site through an ACTION_VIEW intent.
 */
package net.quaranor.administrator.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.quaranor.administrator.Adapters.ListProfilAdapter;
import net.quaranor.administrator.Items.ListProfilItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.sTool.SfDataLokasi;

public class stProfilSekolah extends AppCompatActivity {

    TextView tvNamaSekolah, tvWeb;
    SfPref sfPref;
    SfDataLokasi sfDataLokasi;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_profil_sekolah);
        getSupportActionBar().setTitle("Profil Sekolah");

        initialSetup();
        setProfil();

    }

    private void initialSetup() {
        tvNamaSekolah = findViewById(R.id.tvProfilNamaSekolah);
        tvWeb = findViewById(R.id.tvWeb);
        recyclerView = findViewById(R.id.reviewProfil);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        sfPref = new SfPref(this);
        sfDataLokasi = new SfDataLokasi(this);

        tvWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system picks the app that handles this ACTION_VIEW intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sekolahapp.example")));
            }
        });
    }

    private void setProfil() {
        tvNamaSekolah.setText(sfPref.getNamaSekolah());

        setAdapter();
    }

    private void setAdapter() {
        ArrayList<ListProfilItem> items = new ArrayList<>();
        // The order in which rows are added is the display order.
        items.add(new ListProfilItem("NPSN", sfPref.getNpsn()));
        items.add(new ListProfilItem("Nama Sekolah", sfPref.getNamaSekolah()));
        items.add(new ListProfilItem("Provinsi", sfDataLokasi.getProv()));
        items.add(new ListProfilItem("Kab/Kota", sfDataLokasi.getKota()));

        // stored as yyyyMMdd, shown as dd-MM-yyyy
        String tanggalExpired = sfPref.getTanggalExpired();
        String tanggal = "";
        // Only values longer than six characters are rearranged: for an eight-character value,
        // substring(6) gives the two day digits, substring(4, 6) the month and substring(0, 4) the
        // year, joined with hyphens. Shorter values show an empty expiry row.
        if (tanggalExpired.length() > 6) {
            tanggal = tanggalExpired.substring(6) + "-" + tanggalExpired.substring(4, 6) + "-" + tanggalExpired.substring(0, 4);
        }
        items.add(new ListProfilItem("Tanggal Expired", tanggal));

        ListProfilAdapter adapter = new ListProfilAdapter(items);
        recyclerView.setAdapter(adapter);
    }
}
