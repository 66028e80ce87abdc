/*
 * Turns the spreadsheet rows in the static rawList into DataUn records, shows them with a count,
 * and on Kirim saves them all to SQLite before closing. The caller sets rawList, jenjang and
 * mapelPilihan before launch. jenjang chooses between the SMA column layout, which has a jurusan
 * field, and the other layout, which fills jurusan with "-". Saving runs in an AsyncTask behind a
 * non-cancelable progress dialog, and the activity finishes when the save completes.
 */
package net.quaranor.administrator.PengumumanUn;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import net.quaranor.administrator.Database.mFbase;
import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.R;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.new_database.SqliteDB;

public class stShowDataUn extends AppCompatActivity {

    /**
     * Static inputs shared with whatever starts this activity; they are read in onCreate, so they
     * must be set before launch.
     */
    public static ArrayList<String> rawList = new ArrayList<>();
    public static String mapelPilihan = "";
    public static String status = "";
    public static String jenjang = "";

    RecyclerView recyclerView;
    Button btnKirim, btnBatal;
    mFbase fbase;
    TextView tvTotal;

    ArrayList<DataUn> dataUnList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_show_data_un); //Menggunakan XML layout
        initialSetup();
        setOnClick();
        convertRawResult();
        setRecyclerViewAdapter();
        setTextTotal();
    }

    private void initialSetup(){
        Objects.requireNonNull(getSupportActionBar()).setTitle("Data UN");
        recyclerView = findViewById(R.id.reViewUn);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.hasFixedSize();
        btnKirim = findViewById(R.id.btnKirimSiswaUn);
        btnBatal = findViewById(R.id.btnBatalUn);
        tvTotal = findViewById(R.id.tvtotUn);
        fbase = new mFbase(this);
    }

    private void setOnClick(){
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new simpanAsync().execute();
            }
        });

        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void convertRawResult(){
        // Clearing first keeps rows from doubling if the list is converted again.
        dataUnList.clear();
        for (String item : rawList){
            String[] data = item.split(Separator.SP3);
            if (data!=null)
                Log.d("Length", data.length+" JENJANG "+jenjang);

            // Only the exact string "SMA" selects the layout with jurusan at index 1; any other
            // value, including the default "", uses the layout without it. Neither layout reads
            // index 0.
            if (jenjang.equals("SMA")){
                // More than nine fields passes this check, but this branch reads index 10, so a
                // 10-field row throws and the catch logs and skips it; SMA rows need at least 11
                // fields, and 12 to carry a message.
                if (data!=null && data.length > 9) {
                    try {
                        String jurusan = data[1].toUpperCase();
                        String kelas = data[2].toUpperCase();
                        String nama = data[3];
                        String idSiswa = data[4];
                        String indonesia = data[5];
                        String inggris = data[6];
                        String matematika = data[7];
                        String pilihan = data[8];
                        String kelulusan = data[9].toUpperCase();
                        String tunda = data[10].toUpperCase();
                        String pesan = "-";
                        // Only delayed rows keep a message; a sent row, or a delayed one without
                        // the extra field, gets "-".
                        if ((tunda.equals("T") || tunda.equals("TUNDA")) && data.length >= 12)
                            pesan = data[11];

                        // mapelPilihan is the same for every row and is stored next to the
                        // elective grade read from that row.
                        dataUnList.add(new DataUn(jurusan, kelas, nama, idSiswa, indonesia, inggris, matematika, pilihan, mapelPilihan,
                                kelulusan, tunda, pesan));
                    } catch (Exception e) {
                        Log.d("Exception", e.getMessage() + "<");
                    }
                }
            }
            else {
                // Here ten fields are enough, with index 9 as the send/delay flag and index 10 as
                // the optional message: a 10-field row flagged "T" is kept with message "-".
                if (data!=null && data.length>9) {
                    try {
                        String kelas = data[1].toUpperCase();
                        String nama = data[2];
                        String idSiswa = data[3];
                        String indonesia = data[4];
                        String inggris = data[5];
                        String matematika = data[6];
                        String pilihan = data[7];
                        String kelulusan = data[8].toUpperCase();
                        String tunda = data[9].toUpperCase();
                        String pesan = "-";
                        if ((tunda.equals("T") || tunda.equals("TUNDA")) && data.length>=11)
                            pesan = data[10];

                        dataUnList.add(new DataUn("-", kelas, nama, idSiswa, indonesia, inggris, matematika, pilihan, mapelPilihan,
                                kelulusan, tunda, pesan));
                    } catch (Exception e) {
                        Log.d("Exception", e.getMessage() + "<");
                    }
                }
            }
        }
    }

    private void setRecyclerViewAdapter(){
        recyclerView.setAdapter(new AdapterDataUn(dataUnList));
    }

    private void setTextTotal(){
        // Counts only the rows that survived parsing; rows dropped by the length checks or the
        // catch are not included.
        tvTotal.setText("Total Data Terbaca : "+dataUnList.size());
    }

    @SuppressLint("StaticFieldLeak")
    private class simpanAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdialog = new ProgressDialog(stShowDataUn.this);
        /**
         * Both objects are created when the task is constructed in the click handler, on the main
         * thread.
         */
        SqliteDB sqliteDB = new SqliteDB(stShowDataUn.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setMessage("Menyimpan...");
            pdialog.setCancelable(false);
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            //Simpan
            sqliteDB.simpanDataUn(dataUnList);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdialog.dismiss();
            // The activity closes as soon as the write returns, which takes the user back to the
            // previous screen.
            finish();
        }
    }

}
