/*
 * Shows the rules for filling in the student Excel template and offers three actions. Two buttons
 * open stExportXls for the blank or example template, set up through its static fields. The import
 * button, unless SfPref reports the expired status, lets the user pick a file. A picked .xlsx file
 * is read in the background by Xls.baca into rows. If the first row splits into 6 columns by
 * Separator.SP3, the rows go to ValidasiImportXls through its static fields. Back always returns
 * to AdminMenu.
 */
package net.quaranor.administrator.Siswa;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.FileUtils;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.SToast;
import net.quaranor.administrator.sTool.Xls;

import org.sufficientlysecure.htmltextview.HtmlResImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class stImportSiswa extends AppCompatActivity {

    /**
     * Request code passed to browseXlsxFile and checked again in onActivityResult to recognise the
     * file-picker result.
     */
    private static int IMPORT_REQ_CODE = 0x1;

    HtmlTextView htmlTextView;
    String pathFile;
    Button btnImport, btnUnduhBlanko, btnContoh;
    SDataSimpan sDataSimpan;
    SToast sToast;
    String jenis = "SISWA";
    ArrayList<DataSiswaItem> listDataSiswa = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_import_excel);
        getSupportActionBar().setTitle("Import Data Siswa");
        sDataSimpan = new SDataSimpan(this);
        sToast = new SToast(this);
        viewHandler();
        setText();
    }

    private void viewHandler() {
        htmlTextView = findViewById(R.id.htmlView);
        btnUnduhBlanko = findViewById(R.id.btnUnduhBlanko);
        btnContoh = findViewById(R.id.btnContoh);
        btnImport = findViewById(R.id.btnImportExcel);

        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SfPref sfPref = new SfPref(getApplicationContext());
                // When the expired status is set, only the expired dialog is shown and no file
                // picker opens.
                if (sfPref.getStatusExpired()) {
                    Function.showExpiredDialog(stImportSiswa.this);
                } else {
                    Function.browseXlsxFile(stImportSiswa.this, IMPORT_REQ_CODE);
                }
            }
        });

        btnUnduhBlanko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stExportXls is set up through static fields before it starts; this button and
                // the sample button set the same title and type and differ only in
                // directImportSiswa ("" versus "true") and the message.
                stExportXls.directImportSiswa = "";
                stExportXls.JudulExport = "Kirim Blanko Siswa";
                stExportXls.jenis = "BLANKO SISWA";
                stExportXls.pesan = "Kami telah menyediakan File Excel beserta Contohnya, untuk mempermudah Pengisian Data Siswa Sekolah Anda.";
                startActivity(new Intent(stImportSiswa.this, stExportXls.class));
            }
        });

        btnContoh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stExportXls.directImportSiswa = "true";
                stExportXls.JudulExport = "Kirim Blanko Siswa";
                stExportXls.jenis = "BLANKO SISWA";
                stExportXls.pesan = "Blanko Contoh Data Siswa dapat dikirim ke Email Anda.";
                startActivity(new Intent(stImportSiswa.this, stExportXls.class));
            }
        });
    }

    private void setText() {
        // The listed rules (header on row 1, class written with digits, religion as codes 1 to 6,
        // one sheet) describe the layout the import expects.
        htmlTextView.setHtml("<b>Mohon Dibaca Petunjuk Pengisian Excel :</b><br><ol><li><b>Download Blanko Siswa</b> yang tersedia di bawah, dan sesuaikan dengan Data Siswa Anda.</li><li>Baris 1 harus merupakan <b>Header</b>. Baris 2 dan seterusnya merupakan <b>Data Siswa Anda</b>.</li><li>Kolom NIS, dapat diisi dengan NISN <b>(Pilih Salah Satu saja)</b></li><li>Pergunakan <b>Angka</b> pada Kolom Kelas <br><b>(Contoh: 11MIA2 bukan XI-MIA-2)</b></li><li>Kolom Agama, cukup ditulis dengan <b>Angka</b> dengan keterangan berikut: <br><b>1=</b> Agama Islam<br><b>2=</b> Agama Kristen Protestan<br><b>3=</b> Agama Kristen Katolik<br><b>4=</b> Agama Hindu<br><b>5=</b> Agama Buddha<br><b>6=</b> Agama Kong Hu Cu</li><li>Kumpulkan Data Siswa dalam <b>1 Sheet</b> Saja.</li><li>Jika terdapat kesalahan data, <b>Anda dapat melakukan Reset Data </b></li></ol>", new HtmlResImageGetter(htmlTextView));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == IMPORT_REQ_CODE && resultCode == AppCompatActivity.RESULT_OK) {
            if (data != null) {

                Uri uri = data.getData();
                // The URI is turned into a file path, which the extension check and Xls.baca use.
                pathFile = FileUtils.getPath(getApplicationContext(), uri);
                Log.e("import siswa", "" + uri);
                // The extension is compared including the leading dot; any other extension gets a
                // toast and no read.
                if (FileUtils.getExtension(pathFile).equals(".xlsx")) {
                    new bacaExcelAsync().execute();
                } else {
                    Toast.makeText(this, "File yang diimport harus berekstensi xlsx", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class bacaExcelAsync extends AsyncTask<String, Void, Void> {
        ProgressDialog pdLoading = new ProgressDialog(stImportSiswa.this);

        /**
         * Replaced by the rows Xls.baca returns, which may be null.
         */
        ArrayList<String> list = new ArrayList<>();

        @Override
        protected Void doInBackground(String... strings) {

            listDataSiswa.clear();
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
            // Not cancelable, so the user cannot dismiss it until onPostExecute does.
            pdLoading.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdLoading.dismiss();

            // A null result ends quietly here, with the progress dialog already dismissed.
            if (list != null) {
                // Only the first row, the header, is checked: splitting it by Separator.SP3 must
                // give exactly 6 parts, so a 5- or 7-column header gives the format toast.
                String jmlKolom[] = list.get(0).split(Separator.SP3);

                if (jmlKolom.length != 6) {
                    Toast.makeText(stImportSiswa.this, "Format Excel Salah. Kolom data tidak sesuai.", Toast.LENGTH_LONG).show();
                } else {
                    //OPEN AKTIVITY VALIDASI

                    ValidasiImportXls.jenis = jenis;
                    // The whole raw list, header included, is handed over through static fields,
                    // which must be set before ValidasiImportXls starts.
                    ValidasiImportXls.rawList = list;

                    startActivity(new Intent(stImportSiswa.this, ValidasiImportXls.class));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and opens AdminMenu directly.
        finish();
        startActivity(new Intent(getApplicationContext(), AdminMenu.class));
    }
}
