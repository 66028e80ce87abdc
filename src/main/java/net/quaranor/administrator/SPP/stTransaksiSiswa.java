/*
 * Lists every locally stored SPP payment of the student whose id is placed in the static nis
 * field, shows the sum of their amounts and offers a button that passes the same list to the
 * spreadsheet export screen. onCreate binds the views; ambilData then looks the student up for the
 * title and filters all transactions by that id.
 */
package net.quaranor.administrator.SPP;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.sTool.Function;

public class stTransaksiSiswa extends AppCompatActivity {
    /**
     * Must be set by the caller before this activity starts; ambilData reads it during onCreate.
     */
    public static String nis;
    RecyclerView recyclerView;
    TextView tvTotalPembayaran, textBelumAda;
    Button btnExport;
    TransaksiAdapter adapter;
    SDataAmbil sDataAmbil;

    ArrayList<TransaksiItem> transaksiSiswa = new ArrayList<>();
    /**
     * Sum of the matched amounts, built once in ambilData.
     */
    int totalPembayaran = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_transaksi_siswa);
        initialSetup();
        ambilData();
    }

    private void initialSetup() {
        tvTotalPembayaran = findViewById(R.id.tvTotalPembayaran);
        textBelumAda = findViewById(R.id.textBelumAda);
        btnExport = findViewById(R.id.btnExportTransaksiSiswa);
        recyclerView = findViewById(R.id.reviewTransaksiSiswa);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sDataAmbil = new SDataAmbil(this);
        setOnClick();
    }

    private void setOnClick(){
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export screen takes its input from static fields, so both are set before it
                // starts; the list is passed by reference.
                stExportXls.jenis = "TRANSAKSI";
                stExportXls.listTransaksi = transaksiSiswa;
                startActivity(new Intent(stTransaksiSiswa.this, stExportXls.class));
            }
        });
    }

    private void ambilData(){
        DataSiswaItem itemSiswa = sDataAmbil.siswaSqlite1(nis, "");
        String kelas = itemSiswa.getKelas();
        String nama = itemSiswa.getNama();
        // The title shows the student's class and name separated by a comma.
        getSupportActionBar().setTitle(kelas + " , " +  nama);


        ArrayList<TransaksiItem> transaksiAll = sDataAmbil.transaksiSqlite();
        if(transaksiAll != null){
            for(TransaksiItem tran : transaksiAll){
                String nisPendek = nis;
                // For ids longer than 12 characters, everything from index 12 on is compared. This
                // lets an id match with or without its prefix. An id of exactly 12 characters has
                // no suffix and is compared whole.
                if(nis.length() > 12){
                    nisPendek = nis.substring(12, nis.length());
                }

                String idTrans = tran.getSiswaId();
                if(tran.getSiswaId().length() > 12){
                    idTrans = tran.getSiswaId().substring(12, tran.getSiswaId().length());
                }

                // A payment matches when its id equals nis, or when both ids agree from index 12
                // on. For example, a 16-character nis matches a 4-character transaction id when
                // the last four characters of nis equal that whole id.
                if(nis.equals(tran.getSiswaId()) || nisPendek.equals(idTrans)){
                    transaksiSiswa.add(tran);
                    totalPembayaran += Integer.parseInt(tran.getJumlah());
                }
            }
        }
        adapter = new TransaksiAdapter(transaksiSiswa, this);
        recyclerView.setAdapter(adapter);

        // An empty result also hides the export button.
        if(transaksiSiswa.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            textBelumAda.setVisibility(View.VISIBLE);
            btnExport.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            textBelumAda.setVisibility(View.GONE);
            btnExport.setVisibility(View.VISIBLE);
        }

        tvTotalPembayaran.setText("Total Pembayaran :  Rp " + Function.addDotOnCurrency(totalPembayaran + "") + ",-");
    }
}
