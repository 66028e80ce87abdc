/*
 * Turns the raw import lines in bacaResult into subject and KD records, shows the first and last
 * parsed row for the user to check, and saves them on request. onCreate binds the views, then
 * prosesData splits each line, fills arrayToShow for display and mapelToSave and kdToSave for
 * storage, and ends by calling showData. Pressing btnSimpan runs SimpanKdAsync, which writes both
 * lists through SDataSimpan off the main thread, then records the import status and app level in
 * SfPref and offers to move on to stDataGuru. btnBatal closes the screen without saving.
 */
package net.quaranor.administrator.Mapel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Guru.stDataGuru;
import net.quaranor.administrator.Items.KompetensiDasar;
import net.quaranor.administrator.Items.MapelItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.sTool.Function;

public class ValidasiDataImportKD extends AppCompatActivity {

    SDataSimpan sDataSimpan;
    SDataAmbil sDataAmbil;
    TextView tv1KodeMapel,tv1Mapel,tv1Kelas,tv1KodeKd,tv1Pengetahuan,tv1Keterampilan;
    TextView tvLastKodeMapel,tvLastMapel,tvLastKelas,tvLastKodeKd,tvLastPengetahuan,tvLastKeterampilan,tvJlhData;
    /**
     * One map per accepted line, keyed by the lowercase column names that showData reads back.
     */
    ArrayList<Map<String, String>> arrayToShow;
    /**
     * Static input shared with the screen that reads the import file; it must be filled before
     * this activity starts, because onCreate parses it at once, and nothing in this class clears
     * it.
     */
    public static ArrayList<String> bacaResult = new ArrayList<>();
    Button btnSimpan,btnBatal;
    ProgressDialog pdLoading;
    /**
     * Filled by prosesData and written by SimpanKdAsync; each new instance starts with empty
     * lists.
     */
    ArrayList<KompetensiDasar> kdToSave = new ArrayList<>();
    ArrayList<MapelItem> mapelToSave = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_validasi_data_import_kd);
        getSupportActionBar().setTitle("Validasi Data");
        sDataSimpan = new SDataSimpan(this);
        sDataAmbil = new SDataAmbil(this);
        // viewHandler must run before prosesData, which ends in showData and writes into the
        // TextViews looked up here.
        viewHandler();
        prosesData();
    }

    private void viewHandler() {
        tv1KodeMapel = findViewById(R.id.tvData1KodeMapel);
        tv1Mapel = findViewById(R.id.tvData1Mapel);
        tv1Kelas = findViewById(R.id.tvData1Kelas);
        tv1KodeKd = findViewById(R.id.tvData1KodeKd);
        tv1Pengetahuan = findViewById(R.id.tvData1Pengetahuan);
        tv1Keterampilan = findViewById(R.id.tvData1Keterampilan);
        tvLastKodeMapel=findViewById(R.id.tvDataLstKodeMapel);
        tvLastMapel = findViewById(R.id.tvDatalstMapel);
        tvLastKelas = findViewById(R.id.tvDataLstKelas);
        tvLastKodeKd = findViewById(R.id.tvDataLstKodeKd);
        tvLastPengetahuan = findViewById(R.id.tvDataLstPengetahuan);
        tvLastKeterampilan = findViewById(R.id.tvDataLstKeterampilan);
        tvJlhData = findViewById(R.id.tvJlhData);
        btnSimpan = findViewById(R.id.btnSimpanKd);
        btnBatal = findViewById(R.id.btnBatalKd);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task; the progress dialog shown in onPreExecute is not
                // cancelable and stays over the screen until the save ends.
                new SimpanKdAsync().execute();
            }
        });

        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; kdToSave and mapelToSave are simply dropped with the
                // activity.
                finish();
            }
        });
    }

    /**
     * Splits each line into up to six columns: kodeMapel, mapel, kelas, kodeKd, pengetahuan and
     * keterampilan.
     */
    private void prosesData() {
        arrayToShow = new ArrayList<>();
        for (String s :bacaResult){
            // split treats Separator.SP3 as a regular expression and drops trailing empty fields,
            // so a line ending in empty columns yields fewer fields and the missing ones keep the
            // defaults below.
            String[] dataSplit = s.split(Separator.SP3);

            // Only lines with at least two fields are used; a one-field line adds nothing to the
            // display or to the saved lists.
            if (dataSplit.length>1){
                // Defaults for absent columns: code-like fields show "-", while the two text
                // columns stay empty so the isEmpty checks below skip their KD entries.
                String kodeMapel="-",mapel="",kelas="-",kodeKd="-",pengetahuan="",keterampilan="";

                if (dataSplit.length>0){
                    kodeMapel=dataSplit[0].toUpperCase().trim();
                }

                if (dataSplit.length>1){
                    mapel = dataSplit[1].trim();
                }

                if (dataSplit.length>2){
                    kelas = dataSplit[2];
                    // kelas passes through Function.changeRomawiKelas before it is shown and
                    // before any code is built from it.
                    kelas = Function.changeRomawiKelas(kelas);
                }

                if (dataSplit.length>3){
                    // All spaces are removed as well as the case raised, e.g. " 3 .1" becomes
                    // "3.1", so codes built from it carry no blanks.
                    kodeKd = dataSplit[3].toUpperCase().replace(" ","").trim();
                }

                if (dataSplit.length>4){
                    pengetahuan =dataSplit[4].trim();
                }

                if (dataSplit.length>5){
                    keterampilan = dataSplit[5].trim();
                }

                // The map holds kelas before the zero padding below, so the screen shows it
                // without a leading zero while the saved codes use the padded form.
                Map<String,String> map = new HashMap<>();
                map.put("kodemapel",kodeMapel);
                map.put("mapel",mapel);
                map.put("kelas",kelas);
                map.put("kodekd",kodeKd);
                map.put("pengetahuan",pengetahuan);
                map.put("keterampilan",keterampilan);

                arrayToShow.add(map);

                MapelItem mapelItem = new MapelItem(kodeMapel,mapel);
                // contains relies on MapelItem's equals, so a repeated subject is skipped only as
                // far as that method matches it.
                if (!mapelToSave.contains(mapelItem)){
                    mapelToSave.add(mapelItem);
                }

                // A one-character kelas gets a leading zero, e.g. "7" becomes "07"; longer values
                // are left as they are.
                if (kelas.length()==1){
                    kelas="0"+kelas;
                }

                // A filled pengetahuan column adds one KD with jenis P plus four exam entries for
                // the same subject and class. Example: kodeMapel "MTK", kelas "07" and kodeKd
                // "3.1" give kodeKd "P073.1" and idKd "MTKP073.1", and exam ids such as
                // "MTKP07UT1". Each such line adds the four exam entries again, so lines sharing
                // subject and class repeat those ids in kdToSave.
                if (!pengetahuan.isEmpty()){
                    String jenis = "P";
                    String newKodeKd = jenis+kelas+kodeKd;
                    String idKd = kodeMapel+newKodeKd;
                    String keteranganKd = pengetahuan;
                    kdToSave.add(new KompetensiDasar(idKd,newKodeKd,kodeMapel,mapel,kelas,jenis,keteranganKd));
                    kdToSave.add(new KompetensiDasar(kodeMapel+jenis+kelas+"UT1",jenis+kelas+"UT1",kodeMapel,mapel,kelas,jenis,"Penilaian Tengah Semester 1"));
                    kdToSave.add(new KompetensiDasar(kodeMapel+jenis+kelas+"UT2",jenis+kelas+"UT2",kodeMapel,mapel,kelas,jenis,"Penilaian Tengah Semester 2"));
                    kdToSave.add(new KompetensiDasar(kodeMapel+jenis+kelas+"UA1",jenis+kelas+"UA1",kodeMapel,mapel,kelas,jenis,"Penilaian Akhir Semester 1"));
                    kdToSave.add(new KompetensiDasar(kodeMapel+jenis+kelas+"UA2",jenis+kelas+"UA2",kodeMapel,mapel,kelas,jenis,"Penilaian Akhir Semester 2"));

                    Log.e("KD","KODE  "+newKodeKd);

                }

                // Same pattern with jenis K for the keterampilan column, so one line adds at most
                // ten entries, five for each filled column.
                if (!keterampilan.isEmpty()){
                    String jenis = "K";
                    String newKodeKd = jenis+kelas+kodeKd;
                    String idKd = kodeMapel+newKodeKd;
                    String keteranganKd = keterampilan;
                    kdToSave.add(new KompetensiDasar(idKd,newKodeKd,kodeMapel,mapel,kelas,jenis,keteranganKd));
                    kdToSave.add(new KompetensiDasar(kodeMapel+jenis+kelas+"UT1",jenis+kelas+"UT1",kodeMapel,mapel,kelas,jenis,"Penilaian Tengah Semester 1"));
                    kdToSave.add(new KompetensiDasar(kodeMapel+jenis+kelas+"UT2",jenis+kelas+"UT2",kodeMapel,mapel,kelas,jenis,"Penilaian Tengah Semester 2"));
                    kdToSave.add(new KompetensiDasar(kodeMapel+jenis+kelas+"UA1",jenis+kelas+"UA1",kodeMapel,mapel,kelas,jenis,"Penilaian Akhir Semester 1"));
                    kdToSave.add(new KompetensiDasar(kodeMapel+jenis+kelas+"UA2",jenis+kelas+"UA2",kodeMapel,mapel,kelas,jenis,"Penilaian Akhir Semester 2"));

                    Log.e("KD","KODE  "+newKodeKd);
                }
            }
        }
        // Runs even when no line was accepted, in which case showData closes the screen.
        showData();
    }

    private void injectUtsUasToKd() {
        ArrayList<String> listKdKelas = new ArrayList<>();
        ArrayList<KompetensiDasar>newKdUtsUas = new ArrayList<>();
        for (KompetensiDasar kd : kdToSave){
            String kdKelas = kd.kodeMapel+Separator.SP3+kd.kelas;
            if (!listKdKelas.contains(kdKelas)){
                listKdKelas.add(kdKelas);
                newKdUtsUas.add(kd);
            }
        }
        for (KompetensiDasar kd : newKdUtsUas){
            kd.jenis="P";
            kd.kodeKd = kd.jenis+kd.kelas+"UT1";
            kd.idKd=kd.kodeMapel+kd.kodeKd;
            kd.keteranganKd="UTS Pengetahuan Smt 1";
            kdToSave.add(new KompetensiDasar(kd.idKd,kd.kodeKd,kd.kodeMapel,kd.mapel,kd.kelas,kd.jenis,kd.keteranganKd));

            kd.jenis="K";
            kd.kodeKd = kd.jenis+kd.kelas+"UT1";
            kd.idKd=kd.kodeMapel+kd.kodeKd;
            kd.keteranganKd="UTS Keterampilan Smt 1";
            kdToSave.add(new KompetensiDasar(kd.idKd,kd.kodeKd,kd.kodeMapel,kd.mapel,kd.kelas,kd.jenis,kd.keteranganKd));

            kd.jenis="P";
            kd.kodeKd = kd.jenis+kd.kelas+"US1";
            kd.idKd=kd.kodeMapel+kd.kodeKd;
            kd.keteranganKd="UAS Pengetahuan Smt 1";
            kdToSave.add(new KompetensiDasar(kd.idKd,kd.kodeKd,kd.kodeMapel,kd.mapel,kd.kelas,kd.jenis,kd.keteranganKd));

            kd.jenis="K";
            kd.kodeKd = kd.jenis+kd.kelas+"US1";
            kd.idKd=kd.kodeMapel+kd.kodeKd;
            kd.keteranganKd="UAS Keterampilan Smt 1";
            kdToSave.add(new KompetensiDasar(kd.idKd,kd.kodeKd,kd.kodeMapel,kd.mapel,kd.kelas,kd.jenis,kd.keteranganKd));

            kd.jenis="P";
            kd.kodeKd = kd.jenis+kd.kelas+"UT2";
            kd.idKd=kd.kodeMapel+kd.kodeKd;
            kd.keteranganKd="UTS Pengetahuan Smt 2";
            kdToSave.add(new KompetensiDasar(kd.idKd,kd.kodeKd,kd.kodeMapel,kd.mapel,kd.kelas,kd.jenis,kd.keteranganKd));

            kd.jenis="K";
            kd.kodeKd = kd.jenis+kd.kelas+"UT2";
            kd.idKd=kd.kodeMapel+kd.kodeKd;
            kd.keteranganKd="UTS Keterampilan Smt 2";
            kdToSave.add(new KompetensiDasar(kd.idKd,kd.kodeKd,kd.kodeMapel,kd.mapel,kd.kelas,kd.jenis,kd.keteranganKd));

            kd.jenis="P";
            kd.kodeKd = kd.jenis+kd.kelas+"US2";
            kd.idKd=kd.kodeMapel+kd.kodeKd;
            kd.keteranganKd="UAS Pengetahuan Smt 2";
            kdToSave.add(new KompetensiDasar(kd.idKd,kd.kodeKd,kd.kodeMapel,kd.mapel,kd.kelas,kd.jenis,kd.keteranganKd));

            kd.jenis="K";
            kd.kodeKd = kd.jenis+kd.kelas+"US2";
            kd.idKd=kd.kodeMapel+kd.kodeKd;
            kd.keteranganKd="UAS Keterampilan Smt 2";
            kdToSave.add(new KompetensiDasar(kd.idKd,kd.kodeKd,kd.kodeMapel,kd.mapel,kd.kelas,kd.jenis,kd.keteranganKd));
        }
    }

    /**
     * With no line of two or more fields there is nothing to show or save, so the screen says so
     * and closes.
     */
    private void showData() {
        if (arrayToShow.isEmpty()) {
            Toast.makeText(this, "Data KD tidak ditemukan", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // First and last accepted rows; with a single row both halves show the same values.
        Map<String,String> map = arrayToShow.get(0);
        Map<String,String> map2 = arrayToShow.get(arrayToShow.size()-1);

        tv1KodeMapel.setText(map.get("kodemapel"));
        tv1Mapel.setText(map.get("mapel"));
        tv1Kelas.setText(map.get("kelas"));
        tv1KodeKd.setText(map.get("kodekd"));
        tv1Pengetahuan.setText(map.get("pengetahuan"));
        tv1Keterampilan.setText(map.get("keterampilan"));

        tvLastKodeMapel.setText(map2.get("kodemapel"));
        tvLastMapel.setText(map2.get("mapel"));
        tvLastKelas.setText(map2.get("kelas"));
        tvLastKodeKd.setText(map2.get("kodekd"));
        tvLastPengetahuan.setText(map2.get("pengetahuan"));
        tvLastKeterampilan.setText(map2.get("keterampilan"));
        // The count covers every input line, including those skipped for having fewer than two
        // fields, so it can exceed the number of rows parsed.
        tvJlhData.setText("Jumlah Data : "+bacaResult.size());
    }


    /**
     * The inner class holds the activity, so the save keeps running and keeps a reference to it
     * even after the user leaves; its dialogs are then skipped.
     */
    @SuppressLint("StaticFieldLeak")
    private class SimpanKdAsync extends AsyncTask<ArrayList, Void, Void> {

        /**
         * mapelToSave is written before kdToSave, both on the background thread; the params are
         * not read.
         */
        @Override
        protected Void doInBackground(ArrayList... params) {
            sDataSimpan.Mapel(mapelToSave);
            sDataSimpan.kd(kdToSave);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onCreateDialog stores the dialog in pdLoading, which onPostExecute dismisses;
            // AsyncTask calls onPreExecute on the main thread before doInBackground starts, so the
            // field is set by then.
            onCreateDialog("Mengimport data KD...");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A screen closed meanwhile has no window left for its dialogs.
            if (!isDestroyed()) {
                pdLoading.dismiss();
                showDialogSelesai();
            }
            // These lines run even after the screen is destroyed, so the import is recorded either
            // way.
            SfPref sfPref = new SfPref(ValidasiDataImportKD.this);
            sfPref.saveStatusImportKd(true);
            int level = sfPref.getLevelApp();
            // The level is only raised: a stored 1 or 2 becomes 3, while 3 or more is kept.
            if (level<3){
                sfPref.saveLevel(3);
            }
        }
    }

    /**
     * Not cancelable, so the user must press Selesai; that opens stDataGuru without finishing this
     * screen, so Back returns here.
     */
    private void showDialogSelesai() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Import KD Berhasil");
        builder.setMessage("Selamat !! \nData KD telah berhasil disimpan.\n\nSelanjutnya Silahkan Masukkan Data Guru.");
        builder.setCancelable(false);
        builder.setPositiveButton("Selesai", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getApplicationContext(), stDataGuru.class));
            }
        });
        builder.show();
    }

    /**
     * Builds and shows a non-cancelable spinner with the given text and keeps it in pdLoading so
     * it can be dismissed when the save finishes.
     */
    protected Dialog onCreateDialog(String message) {
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("" + message);
        pdLoading.setIndeterminate(false);
        pdLoading.setMax(100);
        pdLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdLoading.setCancelable(false);
        pdLoading.show();
        return pdLoading;
    }
}
