/*
 * Shows the SPP payments stored locally for one day, adds up their amounts and lets the user close
 * (recap) that day. When the local table is empty, or the user taps refresh, the SPP node is read
 * once from Firebase. Every day and recap entry is parsed into the temporary fields, and an
 * asyncRestore writes them to SQLite off the main thread before rebuilding the screen from local
 * data. cekRekap runs on create and on every resume and decides which buttons show: a recapped day
 * hides them, and an earlier day with payments but no recap takes over the screen's date so it has
 * to be closed first. Firebase day keys and recap keys are yyyyMMdd, while transaction dates are
 * dd-MM-yyyy.
 */
package net.quaranor.administrator.SPP;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.MacLogin;

public class stSpp extends AppCompatActivity {
    Button btnBuatTransaksi, btnCloseTransaksi, btnLihatTransaksi;
    LinearLayout lelayBtn;
    TextView tvTransaksiToday, tvTotalToday, tvBelumAda;
    RecyclerView recyclerView;
    SDataAmbil sDataAmbil;
    /**
     * tanggalToday is the day whose payments are listed and must match TransaksiItem dates in
     * dd-MM-yyyy form; todayTerbalik is the same day as yyyyMMdd and serves as the recap key.
     * cekRekap can move both to an earlier day that has not been recapped.
     */
    String tanggalToday, todayTerbalik;
    cWaktu waktuPref;
    SfPref sfPref;
    /**
     * Filled by the Firebase listeners on the main thread and copied when an asyncRestore is
     * constructed.
     */
    private ArrayList<TransaksiItem> arrayTransaksiTemp = new ArrayList<>();
    private Map<String, String> mapRekapTemp = new HashMap<>();
    String tahunSemester = "";
    /**
     * transaksiToday holds only the items dated tanggalToday, and the close button refuses to
     * recap while it is empty; transaksiAll is every local transaction, scanned by cekRekap for
     * the latest date.
     */
    ArrayList<TransaksiItem> transaksiToday = new ArrayList<>();
    ArrayList<TransaksiItem> transaksiAll = new ArrayList<>();
    /**
     * Sum of the listed day's amounts as decimal text, written by ambilData or cekLokalSPP and
     * passed to rekapSpp when the day is closed; it stays empty until a day with payments is
     * loaded.
     */
    String totalToday = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_spp);
        getSupportActionBar().setTitle("SPP");
        initialSetup();
        // ambilData runs before cekRekap so that transaksiAll is already loaded when cekRekap
        // looks for the latest transaction date; onResume then calls cekRekap a second time.
        ambilData();
        cekRekap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An expired status blocks the refresh and shows the expired dialog instead.
        boolean expired = sfPref.getStatusExpired();

        switch (item.getItemId()) {
            case R.id.tbRefresh:
                if (expired) {
                    Function.showExpiredDialog(this);
                } else {
                    refreshSQLite();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Reloads the whole SPP node from Firebase into SQLite whatever is already stored, unlike
     * ambilData, which only reads remotely when the local table is empty. On success asyncRestore
     * saves the parsed data and rebuilds the screen; on failure the error message replaces the
     * loading text.
     */
    private void refreshSQLite() {
        tvBelumAda.setVisibility(View.VISIBLE);
        tvBelumAda.setText("Memuat Transaksi SPP ...");

        String macList = new MacLogin(this, "Admin").getMacList();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The path is the getMacList value, then Data_ plus the year/semester code, then SPP; each
        // child is either a yyyyMMdd day node or the REKAP node.
        DatabaseReference myRef = database.getReference(macList + "/Data_" + tahunSemester + "/SPP");

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot hariSnapshot : snapshot.getChildren()) {
                        String hari = hariSnapshot.getKey();

                        // REKAP children map a day key to that day's closed total and are kept as
                        // text in mapRekapTemp.
                        if (hariSnapshot.getKey().toUpperCase().equals("REKAP")) {
                            for (DataSnapshot rekapSnapshot : hariSnapshot.getChildren()) {
                                String tangalRek = rekapSnapshot.getKey();
                                String totalRek = rekapSnapshot.getValue().toString();
                                mapRekapTemp.put(tangalRek, totalRek);
                            }

                        } else {
                            for (DataSnapshot transaksiSnapshot : hariSnapshot.getChildren()) {
                                String idTransaksi = transaksiSnapshot.getKey();
                                // A day's TOTAL child holds a stored sum, not a payment, so it is
                                // skipped.
                                if (!idTransaksi.toUpperCase().equals("TOTAL")) {
                                    String nilai = transaksiSnapshot.getValue().toString();
                                    Log.d("VALUE", nilai);
                                    // Each payment value is laid out as name part, amount and
                                    // student id separated by semicolons; values with fewer than
                                    // three fields are dropped without notice.
                                    String[] split = nilai.split(";");
                                    if (split.length >= 3) {
                                        // Commas in the name part are treated like dashes, so
                                        // "7A,Ani,Juli" and "7A-Ani-Juli" give the same class,
                                        // name and month fields.
                                        String nama = split[0].replace(",", "-");
                                        String[] namaSplit = nama.split("-");
                                        // The name part must split into class, name and a third
                                        // field; the current tahunSemester text is removed from
                                        // the third field before it is stored.
                                        if (namaSplit.length >= 3) {
                                            // Prefixing the day key keeps keys distinct when the
                                            // same transaction id appears under two different
                                            // days.
                                            String fileId = hari + idTransaksi;
                                            String nisSiswa = split[2].trim();
                                            String namaSiswa = namaSplit[1].trim();
                                            String kelasSiswa = namaSplit[0].trim();
                                            String tahunSemesterSiswa = namaSplit[2].replace(tahunSemester, "").trim();
                                            String jumlah = split[1].trim();
                                            // The yyyyMMdd day key is rearranged into dd-MM-yyyy,
                                            // the form that tanggalToday and cekRekap compare
                                            // against.
                                            String tanggal = hari.substring(6) + "-" + hari.substring(4, 6) + "-" + hari.substring(0, 4);

                                            TransaksiItem transaksi = new TransaksiItem(fileId, nisSiswa, namaSiswa, kelasSiswa, tanggal, jumlah, tahunSemesterSiswa);
                                            arrayTransaksiTemp.add(transaksi);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs even when the snapshot does not exist, so after any successful read the
                // screen is rebuilt from local data.
                new asyncRestore().execute();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                tvBelumAda.setText("Gagal memuat transaksi: " + error.getMessage());
            }
        });
    }

    /**
     * Binds the views, creates the helpers and fixes the current dates; it must run before
     * ambilData and cekRekap, which use sDataAmbil, tahunSemester and the date fields.
     */
    private void initialSetup() {
        btnBuatTransaksi = findViewById(R.id.btnBuatTransaksi);
        btnCloseTransaksi = findViewById(R.id.btnCloseTransaksi);
        btnLihatTransaksi = findViewById(R.id.btnLihatTransaksi);

        tvBelumAda = findViewById(R.id.textBelumAda);
        tvTransaksiToday = findViewById(R.id.tvTransaksiToday);
        tvTotalToday = findViewById(R.id.tvTotalToday);

        lelayBtn = findViewById(R.id.lelayBtn);

        recyclerView = findViewById(R.id.reviewTransaksiToday);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        sDataAmbil = new SDataAmbil(this);
        waktuPref = new cWaktu();
        sfPref = new SfPref(this);

        tanggalToday = new cWaktu().getLongTanggal();
        todayTerbalik = new cWaktu().getTerbalik();
        // The year/semester code selects the Firebase data branch and is stripped from the parsed
        // name parts.
        tahunSemester = waktuPref.getThnSmstr("");

        String judul = "Transaksi " + tanggalToday;
        tvTransaksiToday.setText(judul);

        setOnClick();
    }

    private void setOnClick() {
        final Context context = this;

        btnBuatTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expired flag is read again on every tap instead of from the sfPref field.
                boolean expired = new SfPref(stSpp.this).getStatusExpired();
                if (expired) {
                    Function.showExpiredDialog(stSpp.this);
                } else {
                    // This screen is finished before the next one starts, so it does not stay on
                    // the back stack.
                    finish();
                    startActivity(new Intent(context, stBuatTransaksi.class));
                }
            }
        });

        btnLihatTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(context, stDaftarTransaksi.class));
            }
        });

        btnCloseTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs at least one listed payment, because the recap stores totalToday
                // for the day on screen.
                if (transaksiToday.isEmpty()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Belum ada transaksi");
                    alertDialog.setMessage("Rekap transaksi tidak dapat dilakukan.");
                    alertDialog.setPositiveButton("Tutup", null);
                    alertDialog.create().show();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Rekap Transaksi " + tanggalToday);
                    alertDialog.setMessage("Transaksi SPP untuk " + tanggalToday + " akan ditutup (tidak dapat membuat transaksi lagi)." + "\n\n" +
                            "Transaksi dapat kembali dilakukan ditanggal berikutnya." + "\n\n" + "Anda yakin?");
                    alertDialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the recap under todayTerbalik, which may be an earlier
                            // pending day moved in by cekRekap; the following cekRekap then finds
                            // that key and hides the buttons.
                            new SDataSimpan(stSpp.this).rekapSpp(todayTerbalik, totalToday);
                            cekRekap();
                        }
                    });
                    alertDialog.setNegativeButton("TIDAK", null);
                    alertDialog.create().show();
                }

            }
        });
    }

    /**
     * Reads the recap map keyed by yyyyMMdd. If the listed day is recapped, the buttons are hidden
     * and the title gets (R). Otherwise the latest transaction date is found: if it is that day,
     * or an earlier day that already has a recap, the buttons stay. If it is an earlier day
     * without a recap, the screen switches to that day, hides the create button and explains why.
     */
    private void cekRekap() {
        Map<String, String> mapRekap = sDataAmbil.rekapSqlite();
        if (mapRekap != null) {       //BERARTI SUDAH ADA YANG DIREKAP
            String rekapToday = mapRekap.get(todayTerbalik);
            if (rekapToday == null || rekapToday.isEmpty()) {   //BELUM ADA REKAP UNTUK TANGGAL INI
                String tanggalTerakhirTransaksi = "";
                int tanggalTerbesar = 0;
                // Each dd-MM-yyyy date is rebuilt as yyyyMMdd so that integer order matches
                // calendar order; tanggalTerbesar stays 0 when no item carries a date.
                for (TransaksiItem itemTransaksi : transaksiAll) {
                    String tanggalTransaksi = itemTransaksi.getTanggal();
                    if (tanggalTransaksi == null || tanggalTransaksi.isEmpty()) continue;

                    String[] splitTransaksi = tanggalTransaksi.split("-");
                    String tanggalTransaksiTerbalik = splitTransaksi[2] + splitTransaksi[1] + splitTransaksi[0];
                    if (Integer.parseInt(tanggalTransaksiTerbalik) > tanggalTerbesar) {
                        tanggalTerbesar = Integer.parseInt(tanggalTransaksiTerbalik);
                        tanggalTerakhirTransaksi = tanggalTransaksi;
                    }
                }


                // The integer is turned back into text so it can be compared with the string key.
                if (String.valueOf(tanggalTerbesar).equals(todayTerbalik)) {    //BERARTI MEMANG UNTUK REKAP TANGAL SEKARANG
                    lelayBtn.setVisibility(View.VISIBLE);
                } else {        //CEK APAKAH ADA TRANSAKSI SEBELUMNYA YANG BELUM DIREKAP

                    String rekapTanggalTerbesar = mapRekap.get(tanggalTerbesar + "");
                    if (rekapTanggalTerbesar == null || rekapTanggalTerbesar.isEmpty()) {      //BERARTI TRANSAKSI SEBELUMNYA BELUM DIREKAP
                        lelayBtn.setVisibility(View.VISIBLE);
                        btnBuatTransaksi.setVisibility(View.GONE);

                        // Both date fields now point at the pending day, so ambilData lists that
                        // day's payments and the close button recaps that day.
                        tanggalToday = tanggalTerakhirTransaksi;
                        todayTerbalik = "" + tanggalTerbesar;

                        String judul = "Transaksi " + tanggalToday;
                        tvTransaksiToday.setText(judul);
                        ambilData();

                        showDialogBelumRekap(tanggalToday);
                    } else {
                        lelayBtn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                lelayBtn.setVisibility(View.GONE);
                String judul = "Transaksi " + tanggalToday + " (R)";
                tvTransaksiToday.setText(judul);
            }
        } else {       //BELUM ADA YANG DIREKAP
            // A null map means no recap is stored at all, so the buttons show.
            lelayBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only informs the user; cekRekap has already switched the screen to the pending day and
     * hidden the create button.
     */
    private void showDialogBelumRekap(String tanggal) {
        AlertDialog.Builder a = new AlertDialog.Builder(this);
        a.setTitle("PEMBERITAHUAN");
        a.setMessage("Anda belum melakukan rekap transaksi pada tanggal " + tanggal + "." + "\n\nLakukan rekap transaksi tanggal " + tanggal + " untuk dapat melakukan transaksi." + "\n\n" +
                "Setelah melakukan rekap transaksi, masuk kembali ke menu SPP untuk melakukan transaksi.");
        a.setPositiveButton("TUTUP", null);
        a.create().show();
    }

    /**
     * Lists the local payments dated tanggalToday together with their sum. If the local table is
     * null or empty, it falls back to a one-time Firebase read that restores SQLite and then
     * rebuilds the screen through asyncRestore.
     */
    private void ambilData() {
        transaksiAll = sDataAmbil.transaksiSqlite();
        if (transaksiAll != null && transaksiAll.size() > 0) {
            transaksiToday.clear();
            int total = 0;
            for (TransaksiItem item : transaksiAll) {
                if (tanggalToday.equals(item.getTanggal())) {
                    transaksiToday.add(item);
                    // Amounts are whole numbers stored as text and summed as int, e.g. 50000 and
                    // 75000 give 125000.
                    total += Integer.parseInt(item.getJumlah());
                }
            }

            if (!transaksiToday.isEmpty()) {
                tvBelumAda.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tvTotalToday.setVisibility(View.VISIBLE);
                TransaksiAdapter adapterToday = new TransaksiAdapter(transaksiToday, stSpp.this);
                recyclerView.setAdapter(adapterToday);
                totalToday = total + "";
                tvTotalToday.setText("Total : Rp. " + Function.addDotOnCurrency(total + "") + ",-");
            } else {
                tvBelumAda.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvTotalToday.setVisibility(View.GONE);
            }
        } else {
            tvBelumAda.setVisibility(View.VISIBLE);
            tvBelumAda.setText("Memuat Transaksi SPP ...");

            String macList = new MacLogin(this, "Admin").getMacList();
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference(macList + "/Data_" + tahunSemester + "/SPP");

            // Parses the snapshot the same way refreshSQLite does: REKAP entries go to
            // mapRekapTemp and every other child is a day whose payments become TransaksiItems.
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot hariSnapshot : snapshot.getChildren()) {
                            String hari = hariSnapshot.getKey();

                            if (hariSnapshot.getKey().toUpperCase().equals("REKAP")) {
                                for (DataSnapshot rekapSnapshot : hariSnapshot.getChildren()) {
                                    String tangalRek = rekapSnapshot.getKey();
                                    String totalRek = rekapSnapshot.getValue().toString();
                                    mapRekapTemp.put(tangalRek, totalRek);
                                }

                            } else {
                                for (DataSnapshot transaksiSnapshot : hariSnapshot.getChildren()) {
                                    String idTransaksi = transaksiSnapshot.getKey();
                                    if (!idTransaksi.toUpperCase().equals("TOTAL")) {
                                        String nilai = transaksiSnapshot.getValue().toString();
                                        Log.d("VALUE", nilai);
                                        String[] split = nilai.split(";");
                                        if (split.length >= 3) {
                                            String nama = split[0].replace(",", "-");
                                            String[] namaSplit = nama.split("-");
                                            if (namaSplit.length >= 3) {
                                                String fileId = hari + idTransaksi;
                                                String nisSiswa = split[2].trim();
                                                String namaSiswa = namaSplit[1].trim();
                                                String kelasSiswa = namaSplit[0].trim();
                                                String tahunSemesterSiswa = namaSplit[2].replace(tahunSemester, "").trim();
                                                String jumlah = split[1].trim();
                                                String tanggal = hari.substring(6) + "-" + hari.substring(4, 6) + "-" + hari.substring(0, 4);

                                                TransaksiItem transaksi = new TransaksiItem(fileId, nisSiswa, namaSiswa, kelasSiswa,
                                                        tanggal, jumlah, tahunSemesterSiswa);
                                                arrayTransaksiTemp.add(transaksi);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // asyncRestore finishes with cekLokalSPP rather than ambilData, so a
                    // still-empty table does not start another Firebase read.
                    new asyncRestore().execute();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    tvBelumAda.setText("Gagal memuat transaksi: " + error.getMessage());
                }
            });

            // These lines run as soon as the listener is registered, before any data arrives; the
            // callback path shows the list again through cekLokalSPP.
            recyclerView.setVisibility(View.GONE);
            tvTotalToday.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the recap each time the screen comes to the front, so a recap made while it
        // was hidden is reflected.
        cekRekap();
    }

    /**
     * Local-only variant of ambilData: it always resets transaksiToday and the total, and shows
     * Belum Ada Transaksi instead of fetching when nothing matches.
     */
    private void cekLokalSPP() {
        transaksiAll = sDataAmbil.transaksiSqlite();
        transaksiToday.clear();
        int total = 0;
        if (transaksiAll != null && transaksiAll.size() > 0) {
            for (TransaksiItem item : transaksiAll) {
                if (tanggalToday.equals(item.getTanggal())) {
                    transaksiToday.add(item);
                    total += Integer.parseInt(item.getJumlah());
                }
            }
        }

        if (!transaksiToday.isEmpty()) {
            tvBelumAda.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            tvTotalToday.setVisibility(View.VISIBLE);
            TransaksiAdapter adapterToday = new TransaksiAdapter(transaksiToday, stSpp.this);
            recyclerView.setAdapter(adapterToday);
            totalToday = total + "";
            tvTotalToday.setText("Total : Rp. " + Function.addDotOnCurrency(total + "") + ",-");
        } else {
            tvBelumAda.setText("Belum Ada Transaksi");
            tvBelumAda.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tvTotalToday.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the parsed Firebase data into SQLite on a background thread, then refreshes the list
     * and the recap state on the main thread. Create it only after the listener has filled the
     * temporary fields, because the constructor takes its copies at that moment.
     */
    private class asyncRestore extends AsyncTask<Void, Void, Void> {
        final SqliteDB sql;
        ArrayList<TransaksiItem> transaksiToSave;
        Map<String, String> rekapToSave;

        private asyncRestore() {
            sql = new SqliteDB(getApplicationContext());
            // Copies, so a refresh that adds to the activity's fields meanwhile can't change what
            // the background thread walks through.
            transaksiToSave = new ArrayList<>(arrayTransaksiTemp);
            rekapToSave = new HashMap<>(mapRekapTemp);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            cekLokalSPP();
            cekRekap();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("Jumlah trans", transaksiToSave.size() + " ");
            // Recap entries are written only when at least one payment arrived, so a node with
            // REKAP entries but no payments saves nothing.
            if (transaksiToSave.size() > 0) {
                for (TransaksiItem transaksi : transaksiToSave) {
                    // Each payment is saved under the day-prefixed key built during parsing, with
                    // its date in dd-MM-yyyy.
                    sql.simpanTransaksi(transaksi.getKeyfile(), transaksi.getSiswaId(), transaksi.getNamaSiswa(), transaksi.getKelasSiswa(),
                            transaksi.getJumlah(), transaksi.getKeterangan(), transaksi.getTanggal());
                }

                for (String key : rekapToSave.keySet()) {
                    String total = rekapToSave.get(key);
                    sql.simpanRekapSpp(key, total);
                }
            }
            return null;
        }
    }
}
