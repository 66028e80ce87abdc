/*
 * Imports teachers from an Excel file. The button opens a .xlsx picker, and the chosen file is
 * read on a background thread by Xls.baca into a list of row strings. The first row must split
 * into exactly four columns on Separator.SP3. A list that passes is handed to ValidasiImportXls
 * through its static jenis and rawList fields, with jenis set to GURU, before that screen starts.
 */
package net.quaranor.administrator.Guru;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import net.quaranor.administrator.R;
import net.quaranor.administrator.Siswa.ValidasiImportXls;
import net.quaranor.administrator.Utils.FileUtils;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.Xls;

import org.sufficientlysecure.htmltextview.HtmlResImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class stImportGuru extends AppCompatActivity {
    HtmlTextView htmlTextView;
    Button btnImport;

    String pathFile = "";
    /**
     * Import type handed to ValidasiImportXls together with the rows.
     */
    String jenis = "GURU";

    /**
     * Request code for the file picker; onActivityResult acts only on results that carry it.
     */
    static final int IMPORT_REQ_CODE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_import_guru);
        this.getSupportActionBar().setTitle("Import Data Guru");

        initialSetup();
    }

    private void initialSetup(){
        htmlTextView = findViewById(R.id.htmlView);
        btnImport = findViewById(R.id.btnImportGuru);

        setHtmlTView();
        setOnClick();
    }

    private void setHtmlTView(){
        String textHtml =
                "Keterangan :" +
                        "<br><ol>" +
                        "<li>File Excel harus berekstensi <b>.xlsx</b></li>"+
                        "<li>Baris 1 harus merupakan <b>header</b>. Baris 2 dan seterusnya harus merupakan <b>data</b>.</li>"+
                        "<li>Kolom data harus sesuai dengan <b>format</b> di atas.</li>"+
                        "<li>Kumpulkan semua data guru dalam 1 sheet.</li>"+
                        "</ol>";

        // The import rules are shown as formatted HTML text above the button.
        htmlTextView.setHtml(textHtml, new HtmlResImageGetter(htmlTextView));
    }

    private void setOnClick(){
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function.browseXlsxFile(stImportGuru.this, IMPORT_REQ_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker gives no data or a result other than OK, so nothing is read.
        if (intent!=null && resultCode == RESULT_OK){
            switch(requestCode){
                case IMPORT_REQ_CODE :
                    // FileUtils turns the picked content URI into a file path that Xls can open.
                    pathFile = FileUtils.getPath(this, intent.getData());
                    new BacaExcelGuruAsync().execute(pathFile);

                    break;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class BacaExcelGuruAsync extends AsyncTask<String, Void, Void>{
        /**
         * Each task creates its own dialog; it is shown in onPreExecute and dismissed on the UI
         * thread in onPostExecute.
         */
        ProgressDialog pdialog = new ProgressDialog(stImportGuru.this);
        ArrayList<String> result = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setTitle("Mohon Menunggu...");
            pdialog.setMessage("Membaca Excel...");
            pdialog.setCancelable(false);
            pdialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            String path = params[0];
            // Runs off the main thread; result holds one string per spreadsheet row, as produced
            // by Xls.baca.
            result = new Xls(stImportGuru.this).baca(path);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdialog.dismiss();

            // A null result means the file could not be read; the dialog is already gone and no
            // message is shown.
            if (result != null){
                // Baris pertama adalah header, harus terdiri dari 4 kolom
                String[] arrayKolom = result.get(0).split(Separator.SP3);

                if (arrayKolom.length !=4)
                    Toast.makeText(stImportGuru.this, "Format Excel Salah. Kolom data tidak sesuai.", Toast.LENGTH_LONG).show();
                else{
                    // Both static fields are set before startActivity because the rows reach the
                    // validation screen this way rather than inside the Intent.
                    ValidasiImportXls.jenis = jenis;
                    ValidasiImportXls.rawList = result;
                    startActivity(new Intent(stImportGuru.this, ValidasiImportXls.class));
                }
            }
        }
    }
}
