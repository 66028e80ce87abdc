/*
 * Shows the UN records stored in SqliteDB as a list and lets the user import a new .xlsx sheet,
 * delete every stored record, or publish the stored records. The public static status picks the
 * action bar title ("Real" versus anything else) and is passed on both to SDataSimpan.dataUn and
 * to stShowDataUn. An import starts in the system file picker and returns through
 * onActivityResult, which stores the resolved path. bacaBlankoUnAsync then reads the sheet off the
 * main thread, checks the header row and hands the remaining rows to stShowDataUn through its
 * static fields. The list is reloaded from the database and rebound on each resume, so changes
 * made while another screen was in front show up on return.
 */
package net.quaranor.administrator.PengumumanUn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Objects;

import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.Utils.FileUtils;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.Xls;

public class stUmumkan extends AppCompatActivity {

    Button btnImport, btnHapus, btnUmumkan;
    TextView tvJumlah;
    RecyclerView recyclerView;
    RelativeLayout noDataView;
    SqliteDB sqliteDB;
    /**
     * Request code checked in onActivityResult, so only the file picker started by browseFile
     * leads to an import.
     */
    static final int IMPORT_REQ_CODE = 8;
    /**
     * Written in onActivityResult just before bacaBlankoUnAsync starts, and read by its
     * doInBackground.
     */
    String path = "";

    /**
     * Current contents of the data table. The delete and publish buttons both refuse to act while
     * it is null or empty, and simpanDataUnFb publishes this exact list.
     */
    ArrayList<DataUn> dataResult = new ArrayList<>();
    /**
     * Only the exact value "Real" gives the "Umumkan Kelulusan" title; an empty or any other value
     * gives the simulation title.
     */
    public static String status= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_umumkan);

        initialSetup();

        getUnDataFromSqlite();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUnDataFromSqlite();
        setAdapter();
    }

    private void initialSetup(){
        if(status.equals("Real")){
            Objects.requireNonNull(getSupportActionBar()).setTitle("Umumkan Kelulusan");
        }
        else {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Simulasi Pengumuman");
        }

        sqliteDB = new SqliteDB(this);
        noDataView = findViewById(R.id.noDataView);
        tvJumlah = findViewById(R.id.tvJumlahDataUn);
        tvJumlah.setVisibility(View.GONE);

        btnImport = findViewById(R.id.btnImportDataUn);
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browseFile();
            }
        });
        btnHapus = findViewById(R.id.btnHapusDataUn);
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataResult ==null || dataResult.isEmpty()){
                    Toast.makeText(stUmumkan.this,"Belum ada data",Toast.LENGTH_SHORT).show();
                }
                else {
                    showDialogHapus();
                }
            }
        });
        btnUmumkan = findViewById(R.id.btnUmumkanSekarang);
        btnUmumkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataResult ==null || dataResult.isEmpty()){
                    Toast.makeText(stUmumkan.this,"Belum ada data",Toast.LENGTH_SHORT).show();
                }
                else {
                    showDialogKonfirmasiUmumkan();
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerViewUmumkan);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.hasFixedSize();
    }

    private void getUnDataFromSqlite() {
        // Replaces the field with the list returned by the database rather than filling the old
        // one, so setAdapter must run afterwards to show it.
        dataResult = sqliteDB.ambilDataUn();
    }

    private void setAdapter() {

        // With no data an empty adapter is set instead of keeping the old one, so rows shown
        // before a delete disappear.
        if(dataResult!=null && !dataResult.isEmpty()){
            recyclerView.setAdapter(new AdapterDataUn(dataResult));
        }
        else {
            recyclerView.setAdapter(new AdapterDataUn(new ArrayList<DataUn>()));
        }

        setView();
    }

    private void setView(){
        if(dataResult==null || dataResult.isEmpty()){
            noDataView.setVisibility(View.VISIBLE);
            tvJumlah.setVisibility(View.GONE);
        }
        else{
            noDataView.setVisibility(View.GONE);

            tvJumlah.setVisibility(View.VISIBLE);
            // For example, 25 stored records show "Total Data : 25"; the count and the empty view
            // are always swapped together.
            tvJumlah.setText("Total Data : "+dataResult.size());
        }
    }

    private void showDialogHapus(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hapus Data UN");
        builder.setMessage("Anda yakin ingin menghapus semua data UN yang telah diimport?");
        builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the whole tabelDataUn table, then reloads and rebinds so the screen
                // switches to the empty view.
                sqliteDB.HAPUS(SqliteDB.tabelDataUn);
                getUnDataFromSqlite();
                setAdapter();
            }
        });
        builder.setNegativeButton("BATAL",null);
        builder.create().show();
    }

    private void browseFile(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The MIME type limits the picker to .xlsx workbooks.
        intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        startActivityForResult(intent,IMPORT_REQ_CODE);
    }

    private void showDialogKonfirmasiUmumkan(){
        View dialogView = getLayoutInflater().inflate(R.layout.et_custom_view,null);
        final EditText etKonfirmasi = dialogView.findViewById(R.id.etCustom);

        // The positive button gets a null listener here and its real one in onShow. A listener set
        // through the builder would dismiss the dialog on every click, even when the wrong text
        // was typed.
        final AlertDialog builder = new AlertDialog.Builder(this)
                .setTitle("KONFIRMASI")
                .setMessage("Ketik \"UMUMKAN\"")
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton("UMUMKAN",null)
                .setNegativeButton("BATAL",null)
                .create();

        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                builder.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Case-sensitive exact match: "umumkan" or "UMUMKAN " is rejected with a
                        // toast and the dialog stays open.
                        if(etKonfirmasi.getText().toString().equals("UMUMKAN")){
                            // Publishing starts before the dismiss; the finish dialog appears
                            // later, from the listener.
                            simpanDataUnFb();
                            builder.dismiss();
                        }
                        else {
                            Toast.makeText(stUmumkan.this,"Ketik UMUMKAN",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        builder.show();
    }

    private void showDialogSelesaiUmumkan(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pengumuman Kelulusan");
        builder.setMessage("Pengumuman telah diumumkan. Untuk pengaturan siswa tertunda, terdapat di menu \"Pengaturan Data Tertunda\".");
        builder.setPositiveButton("SELESAI",null);
        builder.create().show();
    }

    private void simpanDataUnFb(){
        SDataSimpan sDataSimpan = new SDataSimpan(this);
        // Sends the list currently held in dataResult together with status. Only onSuccess is
        // overridden, so the finish dialog appears only when SDataSimpan reports success.
        sDataSimpan.dataUn(dataResult, status, new SDataSimpan.Listener() {
            @Override
            public void onSuccess() {
                showDialogSelesaiUmumkan();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if(requestCode==IMPORT_REQ_CODE&&resultCode==RESULT_OK){
            if(data!=null){
                // Turns the picked content Uri into a file path for Xls.baca.
                path = FileUtils.getPath(this,data.getData());
                new bacaBlankoUnAsync().execute();
            }
        }
    }


    /**
     * Reads the workbook at path in the background while a non-cancellable progress dialog blocks
     * the screen, then checks the rows and passes them on from the main thread. Each import
     * creates a new instance, because an AsyncTask runs only once.
     */
    @SuppressLint("StaticFieldLeak")
    private class bacaBlankoUnAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdialog = new ProgressDialog(stUmumkan.this);
        ArrayList<String> resultList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setMessage("Membaca Excel...");
            pdialog.setCancelable(false);
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            resultList.clear();
            // Each row arrives as one string whose cells are joined by Separator.SP3;
            // onPostExecute splits them apart again.
            resultList = new Xls(getApplicationContext()).baca(path);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pdialog.dismiss();

            // A null result from Xls.baca only closes the progress dialog.
            if(resultList!=null){
                // Row 0 is the header; its cell count tells which blanko layout was filled in.
                String[] headerCells = resultList.get(0).split(Separator.SP3);

                // 11 header cells match the SMP blanko and 12 match the SMA one, the two layouts
                // stUnduhBlanko writes; any other count is refused. Even with a matching count,
                // the first header cell must read "NO", ignoring case and surrounding spaces.
                if(headerCells.length==11 || headerCells.length==12){

                    //CEK HEADER CELL
                    if(!headerCells[0].toUpperCase().trim().equals("no".toUpperCase()))
                    {
                        Toast.makeText(stUmumkan.this,"Format Excel Salah. Header tidak sesuai.",Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Drops the header so stShowDataUn receives only data rows.
                        resultList.remove(0);

                        Intent intent = new Intent(stUmumkan.this, stShowDataUn.class);

                        // The rows and settings travel through static fields, so they are all set
                        // before startActivity.
                        stShowDataUn.rawList = resultList;
                        stShowDataUn.status = status;
                        if(headerCells.length==11){
                            stShowDataUn.jenjang = "SMP";
                            // Index 7, the eighth header cell, is kept as the elective subject
                            // name for SMP.
                            stShowDataUn.mapelPilihan = headerCells[7];
                        }
                        else {
                            stShowDataUn.jenjang = "SMA";
                            // For SMA the subject name comes from index 8, one column later than
                            // in the SMP layout.
                            stShowDataUn.mapelPilihan = headerCells[8];
                        }
                        startActivity(intent);
                    }
                }
                else {
                    Toast.makeText(stUmumkan.this,"Format Excel Salah", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
