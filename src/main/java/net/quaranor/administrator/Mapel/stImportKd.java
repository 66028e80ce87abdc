/*
 * Lets the user pick an xlsx workbook of competency data, reads it off the main thread and hands
 * the rows to ValidasiDataImportKD. The import button checks the expiry flag in SfPref first. It
 * then either opens the file picker directly or asks for confirmation when a previous import is
 * recorded. The picker's answer returns through onActivityResult under IMPORT_REQ_CODE. The two
 * download controls instead write static fields on stExportXls (directImportKD, jenis, kdJenjang)
 * and then start it, so those fields are always set before the start call. bacaExcelAsync checks
 * that the header row has six fields, removes it, stores the remaining rows in a static field of
 * the validation screen and finishes this screen.
 */
package net.quaranor.administrator.Mapel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Items.KompetensiDasar;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.FileUtils;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.Xls;

public class stImportKd extends AppCompatActivity {

    TextView tvUnduhBlanko;
    Button btnImport, btnContoh;
    /**
     * IMPORT_REQ_CODE is passed to browseXlsxFile and matched again in onActivityResult. pathFile
     * is set there and later read by the background task, so it must be assigned before the task
     * runs.
     */
    int IMPORT_REQ_CODE = 8; String pathFile;

    ArrayList<KompetensiDasar> kdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_import_kd);
        getSupportActionBar().setTitle("Import KD");
        initialSetup();
    }

    private void initialSetup() {
        btnImport       = findViewById(R.id.btnImportKd);
        btnContoh       = findViewById(R.id.btnContoh);
        tvUnduhBlanko   = findViewById(R.id.tvUnduhBlanko);

        // Clears the static flag on every creation, so a "true" left by an earlier tap on
        // btnContoh does not reach stExportXls when the blank form is downloaded later.
        stExportXls.directImportKD = "";

        setOnClick();
    }

    private void setOnClick() {
        SfPref sfPref = new SfPref(this);
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expiry check comes first, so an expired account never reaches the file
                // picker or the confirmation dialog.
                if (sfPref.getStatusExpired()) {
                    Function.showExpiredDialog(stImportKd.this);
                } else {
                    // The stored import status decides the path: without an earlier import the
                    // picker opens at once, and otherwise the user must confirm with YA first.
                    if (!sfPref.getStatusImportKd()) {
                        // BELUM PERNAH IMPORT KD
                        Function.browseXlsxFile(stImportKd.this, IMPORT_REQ_CODE);
                    } else {
                        // SUDAH PERNAH IMPORT KD, KONFIRMASI DULU SEBELUM IMPORT LAGI
                        AlertDialog.Builder builder = new AlertDialog.Builder(stImportKd.this);
                        builder.setTitle("Import KD");
                        builder.setMessage("Anda sudah pernah melakukan Import KD. Apakah anda yakin ingin melakukannya lagi?");
                        builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Function.browseXlsxFile(stImportKd.this, IMPORT_REQ_CODE);
                            }
                        });

                        // A null listener on the negative button means TIDAK only closes the
                        // dialog.
                        builder.setNegativeButton("TIDAK", null);
                        builder.show();
                    }
                }
            }
        });

        // The level is read once when the listeners are attached, so both click handlers use the
        // value held in SfPref at creation time.
        final String jenjang = sfPref.getJenjang();
        btnContoh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // btnContoh sets the flag to "true" and tvUnduhBlanko clears it. Both then take
                // the same level path, so this flag is the only difference stExportXls sees
                // between them.
                stExportXls.directImportKD = "true";
                showDialogPilihKd(jenjang);
            }
        });

        tvUnduhBlanko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stExportXls.directImportKD = "";
                showDialogPilihKd(jenjang);
            }
        });
    }

    /**
     * When a level is stored, the export starts at once without showing the dialog. The level is
     * compared upper-cased, so "smp" gives kdJenjang "KD SMP", and a value matching none of the
     * four levels starts nothing. With no stored level, the four options get click handlers and
     * the dialog is shown.
     */
    private void showDialogPilihKd(String jenjang) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.pilih_kd, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        TextView tvSd  = view.findViewById(R.id.tvSd);
        TextView tvSmp = view.findViewById(R.id.tvSmp);
        TextView tvSma = view.findViewById(R.id.tvSma);
        TextView tvSmk = view.findViewById(R.id.tvSmk);

        Log.e("Jenjang seko", jenjang + " <<");

        // A null or empty level falls through to the manual choice in the dialog.
        if (jenjang != null && !jenjang.isEmpty()) {
            // LANGSUNG KE EXPORT SESUAI JENJANG

            if (jenjang.toUpperCase().equals("SD")) {
                tvSmp.setVisibility(View.GONE);
                tvSma.setVisibility(View.GONE);
                tvSmk.setVisibility(View.GONE);

                stExportXls.jenis = "KD";
                stExportXls.kdJenjang = "KD SD";
                this.startActivity(new Intent(this, stExportXls.class));

            } else if (jenjang.toUpperCase().equals("SMP")) {
                tvSma.setVisibility(View.GONE);
                tvSmk.setVisibility(View.GONE);
                tvSd.setVisibility(View.GONE);

                stExportXls.jenis = "KD";
                stExportXls.kdJenjang = "KD SMP";
                this.startActivity(new Intent(this, stExportXls.class));

            } else if (jenjang.toUpperCase().equals("SMA")) {
                tvSmp.setVisibility(View.GONE);
                tvSmk.setVisibility(View.GONE);
                tvSd.setVisibility(View.GONE);

                stExportXls.jenis = "KD";
                stExportXls.kdJenjang = "KD SMA";
                this.startActivity(new Intent(this, stExportXls.class));

            } else if (jenjang.toUpperCase().equals("SMK")) {
                tvSmp.setVisibility(View.GONE);
                tvSma.setVisibility(View.GONE);
                tvSd.setVisibility(View.GONE);

                stExportXls.jenis = "KD";
                stExportXls.kdJenjang = "KD SMK";
                this.startActivity(new Intent(this, stExportXls.class));
            }
        } else {
            dialogClickMethod(tvSd, dialog);
            dialogClickMethod(tvSmp, dialog);
            dialogClickMethod(tvSma, dialog);
            dialogClickMethod(tvSmk, dialog);
            dialog.show();
        }
    }

    /**
     * Uses the option's trimmed label text as kdJenjang, so the value comes from the pilih_kd
     * layout rather than from the fixed "KD SD" style strings set above. The dialog is dismissed
     * after the export screen has been started.
     */
    private void dialogClickMethod(final TextView textView, final AlertDialog dialog) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jenjang = textView.getText().toString().trim();
                stExportXls.jenis = "KD";
                stExportXls.kdJenjang = jenjang;
                stImportKd.this.startActivity(new Intent(stImportKd.this, stExportXls.class));
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK and a non-null Intent is handled, so a cancelled
        // picker returns without any message.
        if (requestCode == IMPORT_REQ_CODE && resultCode == RESULT_OK && data != null) {
            pathFile = FileUtils.getPath(this, data.getData());
            // The extension from FileUtils is compared with ".xlsx", leading dot included. Any
            // other result only shows a toast and starts no reading.
            if (FileUtils.getExtension(pathFile).equals(".xlsx")) {
                new bacaExcelAsync().execute();
            } else {
                Toast.makeText(this, "File yang diimport harus berekstensi xlsx", Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class bacaExcelAsync extends AsyncTask<String, Void, Void> {
        ProgressDialog pdLoading = new ProgressDialog(stImportKd.this);
        ArrayList<String> strings = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setTitle("Mohon Menunggu...");
            pdLoading.setMessage("\tMembaca Excel...");
            pdLoading.show();
            // Back presses cannot dismiss the dialog while the workbook is being read.
            pdLoading.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            kdList.clear();
            // Xls.baca returns one string per row, with the header row at index 0, and it runs
            // here on the background thread.
            strings = new Xls(getApplicationContext()).baca(pathFile);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdLoading.dismiss();
            // A null result ends the task with only the progress dialog closed.
            if (strings != null) {
                // CEK DULU FORMATNYA
                String kode_header = strings.get(0);
                // The header is split on Separator.SP3 and must give exactly six parts. For
                // example, a header yielding five parts shows "Format Excel Salah" and stops.
                String[] array = kode_header.split(Separator.SP3);
                if (array.length != 6) {
                    Toast.makeText(stImportKd.this, "Format Excel Salah", Toast.LENGTH_LONG).show();
                } else {

                    // HAPUS BARIS 0
                    strings.remove(0);

                    // LANJUT KE VALIDASI DATA
                    Intent intent = new Intent(stImportKd.this, ValidasiDataImportKD.class);
                    // The rows are handed over through a static field, which must be set before
                    // the validation screen starts. Finishing first keeps this screen off the back
                    // stack.
                    ValidasiDataImportKD.bacaResult = strings;
                    stImportKd.this.finish();
                    stImportKd.this.startActivity(intent);
                }
            }
        }
    }
}
