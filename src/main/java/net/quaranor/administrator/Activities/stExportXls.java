/*
 * Exports school data to Excel files and can mail them. A caller sets static fields before
 * starting the activity, and jenis among them chooses the title, the help text, the export task
 * and the mail wording. Tapping the export button checks the email, then export() starts one
 * AsyncTask. That task builds the header and data rows on the UI thread, writes the workbook
 * through Xls in the background, and either passes the resulting Uri to sendToEmail or shows a
 * save dialog. In direct-import mode the export starts when the screen opens, without mail, and
 * the file is read back for a validation screen.
 */
package net.quaranor.administrator.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Database.mFbase;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.Mapel.ValidasiDataImportKD;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Siswa.ValidasiImportXls;
import net.quaranor.administrator.Utils.FileUtils;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.GMailSender;
import net.quaranor.administrator.sTool.Xls;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The completion dialogs finish this screen and open AdminMenu. Nothing is returned to the caller,
 * so every input arrives through the static fields below.
 */
public class stExportXls extends AppCompatActivity {

    TextView tvMenu, tvJudul;
    mFbase dbFirebase;
    /**
     * Static inputs that must be set before launch. jenis must be non-null, because setTitle and
     * setText call toUpperCase on it straight away. It is matched case-insensitively against
     * KELAS, SISWA, TRANSAKSI, KD, BLANKO SISWA, DAFTAR PIN SISWA and PIN GURU. kdJenjang picks
     * the KD workbook, and pesan supplies the help text for two of the jenis. The two
     * direct-import flags start the export automatically when they hold "true".
     */
    public static String kelas, jenis, pesan, JudulExport, kdJenjang, directImportSiswa, directImportKD;
    Button btnExport;
    SfPref sfPref;
    SDataSimpan sDataSimpan;
    HtmlTextView htmlTextView;
    cWaktu waktuPref;
    EditText etEmail;
    /**
     * Decides whether an export is mailed or only saved. Each export task copies it in its
     * constructor, so it must be set before export() runs. The empty-email confirmation and the
     * direct-import start both clear it.
     */
    boolean sendEmail = true;
    /**
     * Recipient, filled only by a valid button submission. It stays empty on the direct-import and
     * no-email paths, where sendEmail is false, so it is not used there.
     */
    String emailPenerima = "";
    /**
     * Filesystem path of the file to read back. It is set just before bacaExcelAsync or
     * bacaExcelSiswaAsync starts, and both read it in doInBackground.
     */
    String pathFile = "";
    /**
     * Rows for the TRANSAKSI and PIN GURU exports, supplied by the caller. The matching task takes
     * the list reference in its constructor and loops over it in onPreExecute, so it must be
     * non-null for those jenis.
     */
    public static ArrayList<TransaksiItem> listTransaksi;
    public static ArrayList<GuruItem> listGuru;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_export_xls);
        setTitle();
        // initialSetup binds the views before setText and setOnClick use them. In direct-import
        // mode it also starts the export, so a task may already be running when onCreate returns.
        initialSetup();
    }

    /**
     * Only four jenis change the action bar title; SISWA, BLANKO SISWA and DAFTAR PIN SISWA keep
     * the default. The switch uses the upper-cased value, so jenis "kelas" with kelas "10A" gives
     * "Kirim PIN 10A".
     */
    private void setTitle() {
        switch (jenis.toUpperCase()) {
            case "KELAS":
                getSupportActionBar().setTitle("Kirim PIN " + kelas);
                break;
            case "TRANSAKSI":
                getSupportActionBar().setTitle("Export Transaksi");
                break;
            case "KD":
                getSupportActionBar().setTitle("Kirim " + kdJenjang);
                break;
            case "PIN GURU":
                getSupportActionBar().setTitle("Kirim PIN Guru");
                break;
        }
    }

    private void initialSetup() {

        etEmail = findViewById(R.id.etEmailPenerima);
        btnExport = findViewById(R.id.btnExport);
        htmlTextView = findViewById(R.id.htmlView);
        tvJudul = findViewById(R.id.tvJudul);
        tvMenu = findViewById(R.id.tvMenu);
        // These helpers serve the click handlers, export() and the tasks. They must exist before
        // setOnClick, which can call export() directly.
        sfPref = new SfPref(this);
        sDataSimpan = new SDataSimpan(getApplicationContext());
        dbFirebase = new mFbase(getApplicationContext());
        waktuPref = new cWaktu();

        setText();
        setOnClick();
    }

    /**
     * Picks the header line and the HTML help text from jenis, and pre-fills the recipient field.
     * For SISWA no branch matches, so the help view is given an empty string.
     */
    private void setText() {

        // The title line is shown only for BLANKO SISWA, using the caller's JudulExport. The ""
        // concatenation turns a null title into the text "null" instead of throwing.
        if (jenis.toUpperCase().equals("BLANKO SISWA")) {
            tvJudul.setVisibility(View.VISIBLE);
            tvJudul.setText("" + JudulExport);
        } else {
            tvJudul.setVisibility(View.GONE);
            tvJudul.setText("");
        }

        // Pre-fills the address stored by an earlier accepted submit (saveEmailExport in the click
        // handler), so a repeat export needs no typing.
        String emailTersimpan = sfPref.getEmailExport().trim();
        if (!emailTersimpan.isEmpty()) {
            etEmail.setText(emailTersimpan);
        }

        String isi = "";
        if (jenis.toUpperCase().equals("KELAS")) {
            isi = "Excel PIN siswa akan <i>diexport</i> di File Manager dalam folder \"QUARANOR/XLSX/PIN Siswa\".<br><br>Excel PIN siswa juga akan dikirimkan ke email penerima." ;
        } else if (jenis.toUpperCase().equals("TRANSAKSI")) {
            isi = "Excel transaksi akan <i>diexport</i> di File Manager dalam folder \"QUARANOR/XLSX/Transaksi\".<br><br>Excel transaksi juga akan dikirimkan ke email penerima.";
        } else if (jenis.toUpperCase().equals("KD")) {
            isi = "Blanko " + kdJenjang + " akan <i>diexport</i> di File Manager dalam folder \"QUARANOR/XLSX/KD\".<br><br>File " + kdJenjang + " juga akan dikirimkan ke email penerima.";
        } else if (jenis.toUpperCase().equals("DAFTAR PIN SISWA")) {
            btnExport.setText("KIRIM");
            isi = pesan;
        } else if (jenis.toUpperCase().equals("PIN GURU")) {
            isi = "*) Kami akan mengirimkan <b>Daftar PIN Guru</b> ke Email Anda";
        } else if (jenis.toUpperCase().equals("BLANKO SISWA")) {
            isi = pesan;
        }

        htmlTextView.setHtml(isi);


    }

    /**
     * Starts the export at once in direct-import mode, then wires both buttons. The listeners are
     * registered in either case, so the screen stays usable after an automatic run.
     */
    private void setOnClick() {

        // Direct import skips mail. sendEmail is cleared before export(), so the task constructor
        // captures false and the finished file is read back instead of being shown in a dialog.
        if (jenis.toUpperCase().equals("KD") && directImportKD == "true") {
            sendEmail = false;
            export();
        } else if (jenis.toUpperCase().equals("BLANKO SISWA") && directImportSiswa == "true") {
            sendEmail = false;
            export();
        }

        // Back-to-menu link: it finishes this screen first and then opens AdminMenu, so this
        // screen is not left in the back stack.
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(getApplicationContext(), AdminMenu.class));
            }
        });

        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An expired status stops the button from exporting; only the expiry dialog
                // appears and nothing is written.
                if (sfPref.getStatusExpired()) {
                    Function.showExpiredDialog(stExportXls.this);
                } else {

                    String email = etEmail.getText().toString().trim();
                    // The check is minimal: after trimming, the address only has to contain "@"
                    // and "." anywhere. So "a.b@c" passes and "user@host" fails. An entry of only
                    // spaces trims to empty and goes to the confirmation dialog below.
                    if (email.length() > 0) {

                        if (email.contains("@") && email.contains(".")) {

                            sendEmail = true;
                            emailPenerima = email;

                            // Saves the accepted address to preferences, for pre-filling next
                            // time, and through SDataSimpan.emailAdmin, before the export starts.
                            sfPref.saveEmailExport(email);
                            sDataSimpan.emailAdmin(email);

                            export();
                        } else {
                            Toast.makeText(stExportXls.this, "Mohon mengisi email dengan benar", Toast.LENGTH_SHORT).show();
                            etEmail.setFocusableInTouchMode(true);
                            etEmail.requestFocus();
                        }

                    } else {

                        // With no address the user must confirm a save-only export. TIDAK closes
                        // the dialog without exporting.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(stExportXls.this);
                        dialog.setTitle("Email belum terisi.");
                        dialog.setMessage("Hasil export hanya akan disimpan di File Manager tanpa mengirim ke email penerima.\nAnda yakin?");
                        dialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendEmail = false;
                                export();
                            }
                        }).setNegativeButton("TIDAK", null).create().show();
                    }
                }
            }
        });
    }

    /**
     * Starts one export path chosen by jenis, then records an export notification without waiting.
     * AsyncTask.execute returns at once, so the record is sent while the file is still being
     * written. It is also sent when no branch matches and when the export later fails.
     */
    public void export() {
        // SISWA and KELAS share exportKelasAsync, so both export only the students whose class
        // equals the static kelas.
        if (jenis.toUpperCase().equals("SISWA")) {
            new exportKelasAsync().execute();
        } else if (jenis.toUpperCase().equals("KELAS")) {
            new exportKelasAsync().execute();
        } else if (jenis.toUpperCase().equals("TRANSAKSI")) {
            new exportTransaksiAsync().execute();
        } else if (jenis.toUpperCase().equals("KD")) {
            exportKd();
        } else if (jenis.toUpperCase().equals("BLANKO SISWA")) {
            new exportSiswaAsync().execute();
        } else if (jenis.toUpperCase().equals("DAFTAR PIN SISWA")) {
            new exportPINSiswaAsync().execute();
        } else if (jenis.toUpperCase().equals("PIN GURU")) {
            new exportPINGuru().execute();
        }

        // upload notif ke firebase
        String firebaseId = "" + sfPref.getFirebaseId();
        String npsn = sfPref.getNpsn();
        // The "" concatenation turns a null id into the text "null", so the npsn fallback applies
        // only when the stored id is an empty string.
        if (firebaseId.isEmpty()) {
            firebaseId = "" + npsn;
        }
        // clearData empties the helper's pending data first, so only this record is sent. The
        // record joins the time, "<school name> Export Excel <jenis>" and the school folder with
        // ";", and goes under Notif/Admin/<month>.
        dbFirebase.clearData();
        dbFirebase.SimpanXData(firebaseId, waktuPref.getAll() + ";" + sfPref.getNamaSekolah() + " Export Excel " + jenis + ";" + sfPref.getFolderSekolah());
        dbFirebase.KirimData("Notif/Admin/" + waktuPref.getBulan());
    }

    /**
     * Downloads a ready-made KD workbook for kdJenjang instead of building one. The remote name
     * and the local file name are chosen together: "kd smp" upper-cases to "KD SMP", which gives
     * KD_SMP.XLSX saved as "KD SMP.xlsx" under XLSX/KD. An unmatched kdJenjang leaves only the
     * base address and an empty file name.
     */
    private void exportKd() {
        String downloadKd = "https://www.files.example/";
        String namaFile = "";
        if (kdJenjang.toUpperCase().equals("KD SD")) {
            downloadKd += "KD_SD.XLSX";
            namaFile = "KD SD.xlsx";
        } else if (kdJenjang.toUpperCase().equals("KD SMP")) {
            downloadKd += "KD_SMP.XLSX";
            namaFile = "KD SMP.xlsx";
        } else if (kdJenjang.toUpperCase().equals("KD SMA")) {
            downloadKd += "KD_SMA.XLSX";
            namaFile = "KD SMA.xlsx";
        } else if (kdJenjang.toUpperCase().equals("KD SMK")) {
            downloadKd += "KD_SMK.XLSX";
            namaFile = "KD SMK.xlsx";
        }
        new Function.Downloader(this, downloadKd, "XLSX/KD", namaFile, new Function.Downloader.onDownloadFinished() {
            @Override
            public void onDownloadFinished(Uri uri) {
                // In direct-import mode the download is read back only when its resolved path ends
                // in .xlsx; with any other extension the flow ends with no message. Mail and the
                // save dialog are offered only outside direct import.
                if (directImportKD == "true") {
                    pathFile = FileUtils.getPath(getApplicationContext(), uri);
                    if (FileUtils.getExtension(pathFile).equals(".xlsx")) {
                        new bacaExcelAsync().execute();
                    }
                } else {
                    downloadKdFinish(uri);
                }
            }
        }).execute();
    }

    /**
     * Finishes a normal KD download the same way as the built exports: it mails the file when
     * sendEmail is set, otherwise it offers to finish or to open the file. It reads the activity's
     * current sendEmail, not a copy taken when the download started.
     */
    private void downloadKdFinish(Uri uri) {
        if (sendEmail) {
            new sendToEmail(uri, emailPenerima).execute();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Excel " + kdJenjang);
            dialog.setMessage("Excel " + kdJenjang + " telah disimpan dan tersedia di File Manager dalam folder \"QUARANOR/XLSX\".");
            dialog.setPositiveButton("Selesai", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                }
            });
            dialog.setNegativeButton("Buka Excel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If opening the file throws, the error is logged and a notice is shown, and
                    // its OK button also returns to AdminMenu.
                    try {
                        Function.openXlsFile(stExportXls.this, uri);
                    } catch (Exception e) {
                        Log.e("Ex", e.getMessage() + " ");
                        AlertDialog.Builder a = new AlertDialog.Builder(stExportXls.this);
                        a.setTitle("Pemberitahuan");
                        a.setMessage("Gagal Membuka File Excel");
                        a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                            }
                        });
                        a.create().show();
                    }


                }
            });
            dialog.create().show();
        }
    }

    /**
     * Puts the NIS, name, class and PIN of every student returned by siswaSqlite into one sheet,
     * whatever kelas holds. Like the other export tasks, it copies sendEmail in its constructor,
     * builds rows in onPreExecute on the UI thread, writes them in doInBackground and reacts in
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class exportPINSiswaAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdialog;
        ArrayList<Map<String, String>> mapArray;
        Uri uri;
        String thisKelas;
        boolean isSendEmail;

        public exportPINSiswaAsync() {
            pdialog = new ProgressDialog(stExportXls.this);
            mapArray = new ArrayList<>();
            thisKelas = kelas;
            isSendEmail = sendEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setTitle("Mohon Menunggu...");
            pdialog.setMessage("Mengekspor data...");
            pdialog.setCancelable(false);
            pdialog.show();

            // Sorting with sortNama and then sortKelas relies on Collections.sort being stable.
            // The second sort sets the final order, and rows that tie under it keep their sortNama
            // order.
            ArrayList<DataSiswaItem> list = new SDataAmbil(stExportXls.this).siswaSqlite();
            Collections.sort(list, DataSiswaItem.sortNama);
            Collections.sort(list, DataSiswaItem.sortKelas);
            // Each row is a map from column position to cell text, with "1" as the first column.
            // The first map is the header, so the sheet has at least that row even when there are
            // no students.
            Map<String, String> body = new HashMap<>();
            body.put("1", "NIS");
            body.put("2", "Nama");
            body.put("3", "Kelas");
            body.put("4", "PIN");
            mapArray.add(body);
            for (DataSiswaItem siswaItem : list) {
                body = new HashMap<>();
                body.put("1", siswaItem.getNis());
                body.put("2", siswaItem.getNama());
                body.put("3", siswaItem.getKelas());
                body.put("4", siswaItem.getPin());
                mapArray.add(body);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread. The returned Uri is used both for mailing and for the "Buka
            // Excel" button.
            uri = new Xls(stExportXls.this).write("PIN Siswa", "Daftar PIN Siswa", "PIN Siswa", mapArray);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pdialog.dismiss();

            // Uses the value captured at construction, so a later change to sendEmail does not
            // affect this run.
            if (isSendEmail) {
                new sendToEmail(uri, emailPenerima).execute();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(stExportXls.this);
                dialog.setTitle("Daftar PIN Siswa");
                dialog.setMessage("File Excel Daftar PIN telah disimpan dan tersedia di File Manager dalam folder \"QUARANOR/XLSX\".");
                dialog.setPositiveButton("Selesai", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                    }
                });
                dialog.setNegativeButton("Buka Excel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Function.openXlsFile(stExportXls.this, uri);
                        } catch (Exception e) {
                            Log.e("Ex", e.getMessage() + " ");
                            AlertDialog.Builder a = new AlertDialog.Builder(stExportXls.this);
                            a.setTitle("Pemberitahuan");
                            a.setMessage("Gagal Membuka File Excel");
                            a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                                }
                            });
                            a.create().show();
                        }

                    }
                });
                dialog.create().show();
            }

        }
    }

    /**
     * Writes a blank student template with fixed sample rows, not stored students, as a six-column
     * sheet. Six columns is also what bacaExcelSiswaAsync accepts when the file is read back.
     */
    @SuppressLint("StaticFieldLeak")
    private class exportSiswaAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdialog;
        ArrayList<Map<String, String>> mapArray;
        ArrayList<DataSiswaItem> listDataSiswa;
        Uri uri;
        boolean isSendEmail;

        public exportSiswaAsync() {
            pdialog = new ProgressDialog(stExportXls.this);
            mapArray = new ArrayList<>();
            listDataSiswa = new ArrayList<>();
            isSendEmail = sendEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setTitle("Mohon Menunggu...");
            pdialog.setMessage("Mengunduh data siswa...");
            pdialog.setCancelable(false);
            pdialog.show();

            // Every sample row uses the current year as its entry year. The SPP amounts and the
            // last field, under the Agama column, are written exactly as given.
            String tahunMasuk = waktuPref.getTahun();

            listDataSiswa.add(new DataSiswaItem("101001", "Andrian", "10A", tahunMasuk, "100000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("101002", "Bachrim Nadim", "10A", tahunMasuk, "100000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("101003", "Dewi Marlina", "10A", tahunMasuk, "100000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("101005", "Elvina Fitri", "10A", tahunMasuk, "100000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("101004", "I Made Wijaya", "10A", tahunMasuk, "100000", "", "4"));

            listDataSiswa.add(new DataSiswaItem("102001", "Aulia Sari", "10B", tahunMasuk, "100000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("102002", "Bayu Prasetyo", "10B", tahunMasuk, "100000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("102003", "Cecilia Putri", "10B", tahunMasuk, "100000", "", "2"));
            listDataSiswa.add(new DataSiswaItem("102004", "Dhani Irfandi", "10B", tahunMasuk, "100000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("102005", "Teguh", "10B", tahunMasuk, "100000", "", "1"));

            listDataSiswa.add(new DataSiswaItem("112001", "Adelina", "11B", tahunMasuk, "90000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("112002", "Cut Meiriska", "11B", tahunMasuk, "90000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("112004", "Edi Prayoga", "11B", tahunMasuk, "90000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("112005", "Rivando", "11B", tahunMasuk, "90000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("112003", "Yvonna", "11B", tahunMasuk, "90000", "", "2"));

            listDataSiswa.add(new DataSiswaItem("111001", "Elmawati", "11A", tahunMasuk, "90000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("111002", "Friska Yunarti", "11A", tahunMasuk, "90000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("111005", "Ihsan Cahyadi", "11A", tahunMasuk, "90000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("111003", "Indriyani", "11A", tahunMasuk, "90000", "", "1"));
            listDataSiswa.add(new DataSiswaItem("111004", "Muhammad Ridho", "11A", tahunMasuk, "90000", "", "1"));

            Map<String, String> body = new HashMap<>();
            body.put("1", "NIS");
            body.put("2", "Nama");
            body.put("3", "Kelas");
            body.put("4", "Tahun Masuk");
            body.put("5", "SPP/Bulan");
            body.put("6", "Agama");
            mapArray.add(body);
            for (DataSiswaItem siswa : listDataSiswa) {
                body = new HashMap<>();
                body.put("1", siswa.getNis());
                body.put("2", siswa.getNama());
                body.put("3", siswa.getKelas());
                body.put("4", siswa.getTahunMasuk());
                body.put("5", siswa.getSpp());
                body.put("6", siswa.getAgama());
                mapArray.add(body);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The sample list can be cleared here because onPreExecute has already copied its rows
            // into mapArray.
            listDataSiswa.clear();
            cWaktu waktu = new cWaktu();
            // The cWaktu timestamp in the file name makes repeated exports produce separate files.
            uri = new Xls(stExportXls.this).write("Siswa", "BlankoSiswa_" + waktu.getAll(), "Siswa", mapArray);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pdialog.dismiss();

            // Mail comes first. A run started by directImportSiswa has sendEmail cleared, so its
            // file is read back instead, but only if the path ends in .xlsx. Other runs show the
            // save dialog.
            if (isSendEmail) {
                new sendToEmail(uri, emailPenerima).execute();
            } else if (directImportSiswa == "true") {
                pathFile = FileUtils.getPath(getApplicationContext(), uri);
                if (FileUtils.getExtension(pathFile).equals(".xlsx")) {
                    new bacaExcelSiswaAsync().execute();
                }
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(stExportXls.this);
                dialog.setTitle("Blanko Data Siswa");
                dialog.setMessage("Excel data siswa telah disimpan dan tersedia di File Manager dalam folder \"QUARANOR/XLSX\".");
                dialog.setPositiveButton("Selesai", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                    }
                });
                dialog.setNegativeButton("Buka Excel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Function.openXlsFile(stExportXls.this, uri);
                        } catch (Exception e) {
                            Log.e("Ex", e.getMessage() + " ");
                            AlertDialog.Builder a = new AlertDialog.Builder(stExportXls.this);
                            a.setTitle("Pemberitahuan");
                            a.setMessage("Gagal Membuka File Excel");
                            a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                                }
                            });
                            a.create().show();
                        }

                    }
                });
                dialog.create().show();
            }

        }
    }

    /**
     * Writes the PIN sheet for one class, using thisKelas both as the row filter and in the file
     * and sheet names.
     */
    @SuppressLint("StaticFieldLeak")
    private class exportKelasAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdialog;
        ArrayList<Map<String, String>> mapArray;
        Uri uri;
        String thisKelas;
        boolean isSendEmail;

        public exportKelasAsync() {
            pdialog = new ProgressDialog(stExportXls.this);
            mapArray = new ArrayList<>();
            // Captures kelas now, so the filter and the file name agree even if the static field
            // changes before the task runs.
            thisKelas = kelas;
            isSendEmail = sendEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setTitle("Mohon Menunggu...");
            pdialog.setMessage("Mengekspor data...");
            pdialog.setCancelable(false);
            pdialog.show();

            ArrayList<DataSiswaItem> list = new SDataAmbil(stExportXls.this).siswaSqlite();
            Collections.sort(list, DataSiswaItem.sortNama);
            Collections.sort(list, DataSiswaItem.sortKelas);
            Map<String, String> body = new HashMap<>();
            body.put("1", "NIS");
            body.put("2", "Nama");
            body.put("3", "Kelas");
            body.put("4", "PIN");
            mapArray.add(body);
            for (DataSiswaItem siswaItem : list) {
                // Only exact, case-sensitive class matches are written, so a class with no
                // students gives a file with only the header row.
                if (siswaItem.getKelas().equals(thisKelas)) {
                    body = new HashMap<>();
                    body.put("1", siswaItem.getNis());
                    body.put("2", siswaItem.getNama());
                    body.put("3", siswaItem.getKelas());
                    body.put("4", siswaItem.getPin());
                    mapArray.add(body);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            uri = new Xls(stExportXls.this).write("PIN Siswa", "Data PIN Kelas " + thisKelas, thisKelas, mapArray);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pdialog.dismiss();

            if (isSendEmail) {
                new sendToEmail(uri, emailPenerima).execute();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(stExportXls.this);
                dialog.setTitle("Excel PIN " + kelas);
                dialog.setMessage("Excel PIN " + thisKelas + " telah disimpan dan tersedia di File Manager dalam folder \"QUARANOR/XLSX\".");
                dialog.setPositiveButton("Selesai", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                    }
                });
                dialog.setNegativeButton("Buka Excel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Function.openXlsFile(stExportXls.this, uri);
                        } catch (Exception e) {
                            Log.e("Ex", e.getMessage() + " ");
                            AlertDialog.Builder a = new AlertDialog.Builder(stExportXls.this);
                            a.setTitle("Pemberitahuan");
                            a.setMessage("Gagal Membuka File Excel");
                            a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                                }
                            });
                            a.create().show();
                        }

                    }
                });
                dialog.create().show();
            }

        }
    }

    /**
     * Writes the caller's transactions in list order, unsorted, as five columns: class, student
     * name, amount, month paid (from getKeterangan) and payment date.
     */
    @SuppressLint("StaticFieldLeak")
    private class exportTransaksiAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdialog;
        ArrayList<Map<String, String>> mapArray;
        Uri uri;
        boolean isSendEmail;
        ArrayList<TransaksiItem> arrayList;

        public exportTransaksiAsync() {
            pdialog = new ProgressDialog(stExportXls.this);
            mapArray = new ArrayList<>();
            isSendEmail = sendEmail;
            arrayList = listTransaksi;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setTitle("Mohon Menunggu...");
            pdialog.setMessage("Mengekspor data...");
            pdialog.setCancelable(false);
            pdialog.show();

            Map<String, String> body = new HashMap<>();
            body.put("1", "Kelas");
            body.put("2", "Nama");
            body.put("3", "Jumlah Pembayaran");
            body.put("4", "Bulan Pembayaran");
            body.put("5", "Tanggal Pembayaran");
            mapArray.add(body);
            // listTransaksi was captured in the constructor, so replacing the static list after
            // the task is created does not change what is written.
            for (TransaksiItem item : arrayList) {
                body = new HashMap<>();
                body.put("1", item.getKelasSiswa());
                body.put("2", item.getNamaSiswa());
                body.put("3", item.getJumlah());
                body.put("4", item.getKeterangan());
                body.put("5", item.getTanggal());
                mapArray.add(body);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh cWaktu stamp in the file name keeps each transaction export separate.
            uri = new Xls(stExportXls.this).write("Transaksi", "Transaksi " + new cWaktu().getAll(), "Transaksi", mapArray);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pdialog.dismiss();

            if (isSendEmail) {
                new sendToEmail(uri, emailPenerima).execute();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(stExportXls.this);
                dialog.setTitle("Excel Transaksi");
                dialog.setMessage("Excel transaksi telah disimpan dan tersedia di File Manager dalam folder \"QUARANOR/XLSX\".");
                dialog.setPositiveButton("Selesai", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                    }
                });
                dialog.setNegativeButton("Buka Excel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Function.openXlsFile(stExportXls.this, uri);
                        } catch (Exception e) {
                            Log.e("Ex", e.getMessage() + " ");
                            AlertDialog.Builder a = new AlertDialog.Builder(stExportXls.this);
                            a.setTitle("Pemberitahuan");
                            a.setMessage("Gagal Membuka File Excel");
                            a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                                }
                            });
                            a.create().show();
                        }

                    }
                });
                dialog.create().show();
            }

        }
    }

    /**
     * Writes each teacher's ID, NIP, name and PIN, taken directly from the GuruItem fields of
     * listGuru, in list order. listGuru must be non-null when the task is created.
     */
    @SuppressLint("StaticFieldLeak")
    private class exportPINGuru extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdialog;
        ArrayList<Map<String, String>> mapArray;
        Uri uri;
        boolean isSendEmail;
        ArrayList<GuruItem> arrayList;

        public exportPINGuru() {
            pdialog = new ProgressDialog(stExportXls.this);
            mapArray = new ArrayList<>();
            isSendEmail = sendEmail;
            arrayList = listGuru;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setTitle("Mohon Menunggu...");
            pdialog.setMessage("Mengekspor data...");
            pdialog.setCancelable(false);
            pdialog.show();

            Map<String, String> body = new HashMap<>();
            body.put("1", "ID");
            body.put("2", "NIP");
            body.put("3", "Nama Guru");
            body.put("4", "PIN");
            mapArray.add(body);
            for (GuruItem item : arrayList) {
                body = new HashMap<>();
                body.put("1", item.guruId);
                body.put("2", item.nip);
                body.put("3", item.nama);
                body.put("4", item.pin);
                mapArray.add(body);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            uri = new Xls(stExportXls.this).write("PIN Guru", "Daftar PIN Guru", "PIN Guru", mapArray);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pdialog.dismiss();

            if (isSendEmail) {
                new sendToEmail(uri, emailPenerima).execute();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(stExportXls.this);
                dialog.setTitle("Daftar PIN Guru");
                dialog.setMessage("File Excel Daftar PIN Guru telah disimpan dan tersedia di File Manager dalam folder \"QUARANOR/XLSX\".");
                dialog.setPositiveButton("Selesai", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                    }
                });
                dialog.setNegativeButton("Buka Excel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Function.openXlsFile(stExportXls.this, uri);
                        } catch (Exception e) {
                            Log.e("Ex", e.getMessage() + " ");
                            AlertDialog.Builder a = new AlertDialog.Builder(stExportXls.this);
                            a.setTitle("Pemberitahuan");
                            a.setMessage("Tidak dapat Membuka File Excel");
                            a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                                }
                            });
                            a.create().show();
                        }

                    }
                });
                dialog.create().show();
            }

        }
    }

    /**
     * Mails one exported file and then shows a final dialog that still lets the user open it. The
     * execute() arguments are ignored: the Uri and recipient come from the constructor, and the
     * subject and body are chosen again from the static jenis.
     */
    @SuppressLint("StaticFieldLeak")
    private class sendToEmail extends AsyncTask<Uri, Void, Void> {

        ProgressDialog pdialog;
        Uri uri;
        String email;
        Exception gagal;

        sendToEmail(Uri uri, String email) {
            pdialog = new ProgressDialog(stExportXls.this);
            this.uri = uri;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setCancelable(false);
            pdialog.setMessage("Mengirim ke email...");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Uri... params) {
            String attachment = FileUtils.getPath(stExportXls.this, uri);
            // Nothing is sent without a Uri and a non-empty recipient; in that case gagal stays
            // null.
            if (uri != null && email != null && !email.isEmpty()) {
                GMailSender sender = new GMailSender("sender@mail.example", "PASSWORD_PLACEHOLDER");
                try {
                    // The attachment name is the text after the last "/", so "/x/XLSX/PIN
                    // Siswa/Data PIN Kelas 10A.xlsx" gives "Data PIN Kelas 10A.xlsx". When there
                    // is no "/", lastIndexOf returns -1 and the whole path is used.
                    String namaFile = attachment.substring(attachment.lastIndexOf("/") + 1);
                    sender.addAttachment(attachment, namaFile);

                    String isiEmail = "";
                    String mSubject = "";
                    // Subject and body follow jenis. BLANKO SISWA sends an empty body, and SISWA
                    // matches no branch, so both its subject and body stay empty strings.
                    if (jenis.toUpperCase().equals("KELAS")) {
                        mSubject = "Excel PIN " + kelas;
                        isiEmail = "Berikut adalah Excel PIN " + kelas;
                    } else if (jenis.toUpperCase().equals("TRANSAKSI")) {
                        mSubject = "Excel Transaksi";
                        isiEmail = "Berikut adalah excel transaksi";
                    } else if (jenis.toUpperCase().equals("KD")) {
                        mSubject = "Excel " + kdJenjang;
                        isiEmail = "Berikut adalah excel " + kdJenjang;
                    } else if (jenis.toUpperCase().equals("BLANKO SISWA")) {
                        mSubject = "BLANKO SISWA";
                        isiEmail = "";
                    } else if (jenis.toUpperCase().equals("DAFTAR PIN SISWA")) {
                        mSubject = "PIN SISWA";
                        isiEmail = "PIN Siswa dipergunakan untuk aktivasi Aplikasi Siswa dan Orang Tua";
                    } else if (jenis.toUpperCase().equals("PIN GURU")) {
                        isiEmail = "Pergunakan PIN GURU untuk menghubungkan data sekolah ke Aplikasi Guru";
                        mSubject = "PIN GURU";
                    }

                    sender.sendMail(
                            mSubject,
                            isiEmail,
                            "sender@mail.example",
                            email);

                } catch (Exception e) {
                    // Any failure while attaching or sending is kept in gagal instead of being
                    // rethrown. onPostExecute can then still report that the file was exported.
                    e.printStackTrace();
                    gagal = e;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdialog.dismiss();

            AlertDialog.Builder dialog = new AlertDialog.Builder(stExportXls.this);
            String mTitle;
            String mMessage;
            // The dialog text is chosen by jenis; DAFTAR PIN SISWA and SISWA fall through to the
            // generic notice.
            if (jenis.toUpperCase().equals("KELAS")) {
                mTitle = "Excel PIN " + kelas;
                mMessage = "PIN " + kelas + " berhasil diexport dan telah dikirim ke " + email;
            } else if (jenis.toUpperCase().equals("TRANSAKSI")) {
                mTitle = "Excel Transaksi";
                mMessage = "Excel transaksi berhasil diexport dan telah dikirim ke " + email;
            } else if (jenis.toUpperCase().equals("KD")) {
                mTitle = "Excel " + kdJenjang;
                mMessage = "Excel " + kdJenjang + " berhasil diexport dan telah dikirim ke " + email;
            } else if (jenis.toUpperCase().equals("BLANKO SISWA")) {
                mTitle = "Blanko Data Siswa";
                mMessage = "File Excel berhasil diexport dan telah dikirim ke " + email;
            } else if (jenis.toUpperCase().equals("PIN GURU")) {
                mTitle = "Daftar PIN Guru";
                mMessage = "File Excel berhasil diexport dan telah dikirim ke " + email;
            } else {
                mTitle = "Pemberitahuan";
                mMessage = "File telah berhasil dikirim ke email Anda";
            }
            // A failed send says so, while the file stays saved and can still be opened.
            if (gagal != null) mMessage = "File berhasil diexport, tetapi gagal dikirim ke " + email;

            dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            dialog.setPositiveButton("Selesai", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                }
            });
            dialog.setNegativeButton("Buka Excel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        Function.openXlsFile(stExportXls.this, uri);
                    } catch (Exception e) {
                        Log.e("Ex", e.getMessage() + " ");
                        AlertDialog.Builder a = new AlertDialog.Builder(stExportXls.this);
                        a.setTitle("Pemberitahuan");
                        a.setMessage("Tidak dapat Membuka File Excel");
                        a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                startActivity(new Intent(getApplicationContext(), AdminMenu.class));
                            }
                        });
                        a.create().show();
                    }

                }
            });
            dialog.create().show();
        }
    }

    /**
     * Reads back the downloaded KD workbook from pathFile and passes its rows to
     * ValidasiDataImportKD. The first row is the header and must split into exactly six fields on
     * Separator.SP3. Any other count shows a format error and stays on this screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class bacaExcelAsync extends AsyncTask<String, Void, Void> {

        /**
         * Replaced by the result of xls.baca, which can be null; onPostExecute checks for null
         * before using it.
         */
        ArrayList<String> strings = new ArrayList<>();

        ProgressDialog pdLoading = new ProgressDialog(stExportXls.this);

        @Override
        protected Void doInBackground(String... params) {
            Xls xls = new Xls(getApplicationContext());
            // Each string in the list is treated as one sheet row, with the header first.
            strings = xls.baca(pathFile);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setTitle("Mohon Menunggu...");
            pdLoading.setMessage("\tMembaca Excel...");
            pdLoading.show();
            pdLoading.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdLoading.dismiss();

            // A null result only dismisses the progress dialog and shows no message.
            if (strings != null) {
                String[] hitung = strings.get(0).split(Separator.SP3);
                if (hitung.length != 6) {
                    Toast.makeText(stExportXls.this, "Format Excel Salah", Toast.LENGTH_LONG).show();
                } else {
                    // The header is dropped before the rows are placed in the static
                    // ValidasiDataImportKD.bacaResult, which must be set before that screen
                    // starts. This screen finishes first, so going back does not return here.
                    strings.remove(0);
                    Intent i = new Intent(stExportXls.this, ValidasiDataImportKD.class);
                    ValidasiDataImportKD.bacaResult = strings;
                    finish();
                    startActivity(i);
                }
            }

        }
    }

    //baca excel siswa
    @SuppressLint("StaticFieldLeak")
    public class bacaExcelSiswaAsync extends AsyncTask<String, Void, Void> {

        /**
         * Read-back list for the student template; it is replaced by the result of xls.baca and
         * checked for null before use.
         */
        ArrayList<String> list = new ArrayList<>();

        ProgressDialog pdLoading = new ProgressDialog(stExportXls.this);

        @Override
        protected Void doInBackground(String... strings) {
            Xls xls = new Xls(getApplicationContext());
            list = xls.baca(pathFile);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setTitle("Mohon Menunggu...");
            pdLoading.setMessage("\tMembaca Excel...");
            pdLoading.show();
            pdLoading.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdLoading.dismiss();

            if (list != null) {
                // Six fields matches the six header columns written by exportSiswaAsync: NIS,
                // Nama, Kelas, Tahun Masuk, SPP/Bulan and Agama.
                String[] hitung = list.get(0).split(Separator.SP3);
                if (hitung.length != 6) {
                    Toast.makeText(stExportXls.this, "Format Excel Salah. " +
                            "Kolom data tidak sesuai.", Toast.LENGTH_LONG).show();
                } else {
                    // Unlike the KD path, the header row stays in rawList, jenis is set to "SISWA"
                    // for the validation screen, and this activity is not finished.
                    ValidasiImportXls.jenis = "SISWA";
                    ValidasiImportXls.rawList = list;
                    startActivity(new Intent(stExportXls.this, ValidasiImportXls.class));
                }
            }

        }
    }

}
