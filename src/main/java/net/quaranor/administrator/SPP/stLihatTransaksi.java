/*
 * Lists SPP transactions from SQLite by payment date. Distinct dates, with today always included,
 * fill a spinner sorted newest first. Choosing a date filters the list, totals its amounts and
 * builds a text report that the print button hands to stPrintStruk through SfDataSiswa. When
 * SQLite has no transactions, it downloads the trans_spp entries whose Group3 equals the school's
 * NPSN, saves them to SQLite and restarts itself so the data is read locally.
 */
package net.quaranor.administrator.SPP;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.quaranor.administrator.Activities.stPrintStruk;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.Function;

public class stLihatTransaksi extends AppCompatActivity {

    ImageView btnPrintHarian;
    RecyclerView recyclerView;
    TextView txTotal;
    RecyclerView.LayoutManager layoutManager;
    /**
     * All local transactions; filterTanggal reads it for every date chosen.
     */
    ArrayList<TransaksiItem> arrayList;
    private TransaksiAdapter adapter;
    SDataAmbil sDataAmbil;
    SfPref sfPref;

    Spinner spinner;

    String tanggalsekarang;

    /**
     * The sum for the selected date. It is reset on each filter and passed to the print screen.
     */
    int intTotal = 0;
    /**
     * Distinct dates feeding the spinner. Every entry must split on "-" into at least three parts,
     * or the sort in ambil throws.
     */
    List<String> listTanggal = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_lihat_transaksi);

        getSupportActionBar().setTitle("Daftar Transaksi");

        initialSetup();

        ambil();
    }

    private void initialSetup() {

        txTotal = findViewById(R.id.txTotal);

        spinner = findViewById(R.id.spinnertanggal);

        btnPrintHarian = findViewById(R.id.btnPrintHarian);
        recyclerView = findViewById(R.id.recyclerview1);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        sDataAmbil = new SDataAmbil(this);

        sfPref = new SfPref(this);
        // Read here so it is set before ambil builds the Firebase query. This assignment replaces
        // the field's empty default.
        NPSN = sfPref.getNpsn();

        cWaktu waktu = new cWaktu();
        // Added first to the date list, so today is always selectable even with no transactions.
        tanggalsekarang = waktu.getLongTanggal();

        setOnClick();

    }

    private void setOnClick() {

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // Android also reports the spinner's initial selection, so the newest date is
                // filtered as soon as the adapter is set.
                String tanggal = spinner.getSelectedItem().toString().trim();

                if (!tanggal.isEmpty()) {
                    filterTanggal(tanggal);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnPrintHarian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SfDataSiswa sfDataSiswa = new SfDataSiswa(stLihatTransaksi.this);
                sfDataSiswa.saveToPrint("Laporan Harian");
                // Holds the report built by the most recent filterTanggal call, which matches the
                // currently selected date.
                sfDataSiswa.saveNama(dataToPrint);
                sfDataSiswa.saveTanggalPembayaran(spinner.getSelectedItem().toString().trim());
                sfDataSiswa.savePenerimaan(intTotal);

                Intent actPrintStruk = new Intent(stLihatTransaksi.this, stPrintStruk.class);
                startActivity(actPrintStruk);

            }
        });
    }

    private void ambil() {

        // Cleared before today is re-added, so repeated calls do not duplicate dates.
        listTanggal.clear();
        listTanggal.add(tanggalsekarang);

        arrayList = sDataAmbil.transaksiSqlite();

        if (arrayList != null && arrayList.size() > 0) {

            for (TransaksiItem item : arrayList) {

                String tanggal = item.getTanggal();

                // Empty dates are skipped, and contains keeps each date only once.
                if (!tanggal.isEmpty()) {

                    if (!listTanggal.contains(tanggal)) {

                        listTanggal.add(tanggal);

                        Log.d("Tanggal  ", tanggal);
                    }
                }
            }

        } else {

            ProgressDialog pdialog = new ProgressDialog(this);
            pdialog.setTitle("Mohon Menunggu");
            pdialog.setMessage("Memuat transaksi");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            // Not cancellable by the user; every listener path dismisses it.
            pdialog.setCancelable(false);
            pdialog.show();

            SqliteDB sql = new SqliteDB(getApplicationContext());

            // Selects only the trans_spp entries whose Group3 child equals NPSN.
            FirebaseDatabase.getInstance().getReference("trans_spp")
                    .orderByChild("Group3")
                    .equalTo(NPSN)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.exists()) {

                                for (DataSnapshot snp : dataSnapshot.getChildren()) {

                                    Log.d("Isi Trans SPP", "" + snp.child("Group2").getValue().toString());

                                    String snpFirebaseId = snp.child("FirebaseID").getValue().toString();

                                    String snpNIS = snp.child("NIS").getValue().toString();

                                    String snpNama = snp.child("Nama").getValue().toString();

                                    String snpKelas = snp.child("Kelas").getValue().toString();

                                    String snpJumlahbayar = snp.child("Jlh_Bayar").getValue().toString();

                                    String snpKeterangan = snp.child("Keterangan").getValue().toString();

                                    String snpTanggal = snp.child("Tgl_Bayar").getValue().toString();

                                    // Saves each downloaded transaction locally, ready for the
                                    // restart below.
                                    sql.simpanTransaksi(snpFirebaseId, snpNIS, snpNama, snpKelas,
                                            snpJumlahbayar, snpKeterangan, snpTanggal);
                                }

                                pdialog.dismiss();

                                // Restarting reruns onCreate, and ambil then reads the now-filled
                                // SQLite table.
                                startActivity(new Intent(stLihatTransaksi.this, stLihatTransaksi.class));
                                finish();

                            } else {
                                // With nothing on the server, the spinner keeps only today's date.
                                pdialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            pdialog.dismiss();
                        }
                    });

        }

        // Sorting Tanggal
        Collections.sort(listTanggal, new Comparator<String>() {

            // Reorders each date as year, month, day before comparing. For example, "05-03-2020"
            // becomes "20200305" and "28-02-2020" becomes "20200228". Comparing o2 to o1 puts the
            // later date first. This string order is correct only when the parts are zero-padded
            // to a fixed width.
            @Override
            public int compare(String o1, String o2) {

                String[] token1 = o1.split("-");
                String[] token2 = o2.split("-");

                String o1combined = token1[2] + token1[1] + token1[0];
                String o2combined = token2[2] + token2[1] + token2[0];

                return o2combined.compareTo(o1combined);
            }
        });

        // The closed spinner uses the app's item layout, and the open list uses the platform
        // dropdown layout.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.stsptanggal_item, listTanggal);

        spinnerArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(spinnerArrayAdapter);


    }

    String NPSN = "";

    String dataToPrint = "";
    /**
     * Matches dates by exact string equality. Every matching amount must parse as an int, or
     * parseInt throws.
     */
    private void filterTanggal(String tanggalTarget) {

        // The report and the total are reset so that they cover only the new date.
        dataToPrint = "";

        ArrayList<TransaksiItem> filteredArray = new ArrayList<>();
        intTotal = 0;

        if (arrayList != null) {

            for (TransaksiItem item : arrayList) {

                String tanggal = item.getTanggal();

                if (tanggalTarget.equals(tanggal)) {

                    filteredArray.add(item);
                    intTotal += Integer.parseInt(item.getJumlah());

                    // buat belanjutan print
                    String kelasSiswa = item.getKelasSiswa();
                    String namaSiswa = item.getNamaSiswa();
                    String jumlah = item.getJumlah();

                    // Each matching transaction adds one line: the class, then the name, then "Rp.
                    // " with the amount formatted by Function.addDotOnCurrency, ending in ",-" and
                    // a newline.
                    String baris = kelasSiswa+", "+namaSiswa+", Rp. "+
                            Function.addDotOnCurrency(jumlah)+",-\n";

                    dataToPrint += baris;

                }
            }

            // A new adapter is bound for each date; a date with no matches shows an empty list.
            adapter = new TransaksiAdapter(filteredArray, this);
            recyclerView.setAdapter(adapter);

        }

        // Shows the total even when arrayList is null, in which case it is 0.
        String currency = Integer.toString(intTotal);
        txTotal.setText("Total : Rp" + Function.addDotOnCurrency(currency) + ",-");

    }

}
