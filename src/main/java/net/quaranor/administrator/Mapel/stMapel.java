/*
 * Lists subjects from the local SQLite store. When that store returns null, it fills the store
 * once from the school's Mapel node in Firebase Realtime Database and restarts itself to show the
 * result. ambil chooses between the two paths, and setAdapter turns each MapelItem into an id and
 * name row. The add button checks the expiry flag in SfPref before opening stNewMapel.
 */
package net.quaranor.administrator.Mapel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import net.quaranor.administrator.Adapters.ListProfilAdapter;
import net.quaranor.administrator.Items.ListProfilItem;
import net.quaranor.administrator.Items.MapelItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.SToast;

public class stMapel extends AppCompatActivity {

    RecyclerView recyclerView;
    Button btnTambahMapel;
    SDataAmbil sDataAmbil;
    SfPref sfPref;
    SToast sToast;
    TextView textBelumAda;

    ArrayList<MapelItem> mapelItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_mapel);
        getSupportActionBar().setTitle("Daftar Mata Pelajaran");
        sDataAmbil = new SDataAmbil(this);
        sToast = new SToast(this);
        sfPref = new SfPref(this);
        initialSetup();
        // ambil runs after initialSetup because both of its branches use the views found there.
        ambil();
    }

    private void initialSetup() {
        textBelumAda    = findViewById(R.id.textBelumAda);
        btnTambahMapel  = findViewById(R.id.btnTambahMapel);
        recyclerView    = findViewById(R.id.reviewMapel);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);


        setOnClick();
    }

    private void setOnClick() {
        btnTambahMapel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sfPref.getStatusExpired()) {
                    Function.showExpiredDialog(stMapel.this);
                } else {
                    startActivity(new Intent(stMapel.this, stNewMapel.class));
                }
            }
        });
    }

    private void ambil() {
        // Only a null list triggers the remote fetch. An empty non-null list hides the note and
        // shows an empty list.
        mapelItems = sDataAmbil.mapelSqlite();
        if (mapelItems != null) {
            textBelumAda.setVisibility(View.GONE);
            setAdapter();
        } else {
            final ProgressDialog pdialog = new ProgressDialog(this);
            pdialog.setTitle("Mohon Menunggu...");
            pdialog.setMessage("Memuat Data...");
            pdialog.setCancelable(false);
            pdialog.show();

            // The node path is the stored school folder followed by "/Mapel".
            String path = sfPref.getFolderSekolah() + "/Mapel";
            // A single-value listener reads the node once and then detaches, so later remote
            // changes do not rerun this code.
            FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        SqliteDB sqliteDB = new SqliteDB(getApplicationContext());
                        for (DataSnapshot s : snapshot.getChildren()) {
                            String mpid = "", nama = "";
                            for (DataSnapshot ss : s.getChildren()) {
                                // Child keys are upper-cased before matching, so "mpid" and "Mpid"
                                // both fill mpid, and keys other than the two listed are ignored.
                                switch (ss.getKey().toUpperCase()) {
                                    case "MPID":
                                        mpid = ss.getValue().toString();
                                        break;

                                    case "NAMA":
                                        nama = ss.getValue().toString();
                                        break;
                                }
                            }

                            // SIMPAN KE SQLITE
                            if (!mpid.isEmpty() && !nama.isEmpty()) {
                               sqliteDB.simpanMapel(mpid, nama);
                            }
                        }

                        // SELESAI LOOPING
                        pdialog.dismiss();
                        // Restarting the screen makes the new instance read the subjects just
                        // saved through the SQLite path. finish removes the current instance.
                        startActivity(new Intent(getApplicationContext(), stMapel.class));
                        finish();
                    } else {
                        // With no remote data, the dialog closes and textBelumAda keeps the
                        // visibility set by the layout.
                        pdialog.dismiss();
                    }
                }

                // On a database error the progress dialog closes with the error.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    pdialog.dismiss();
                    sToast.show(error.getMessage());
                }
            });
        }
    }

    private void setAdapter() {
        ArrayList<ListProfilItem> items = new ArrayList<>();

        // Each call builds a new row list and a new adapter from the current mapelItems.
        for (MapelItem item : mapelItems) {
            ListProfilItem listProfilItem = new ListProfilItem(item.getMapelId(), item.getNamaMapel());
            items.add(listProfilItem);
        }

        ListProfilAdapter adapter = new ListProfilAdapter(items);
        recyclerView.setAdapter(adapter);
    }
}
