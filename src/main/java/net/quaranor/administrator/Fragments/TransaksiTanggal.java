/*
 * Lists SPP transactions one date at a time and sends the chosen day's report to printing. On
 * creation it reads transactions from SQLite, collects their distinct dates plus today, sorts them
 * newest first and fills a spinner. Picking a date recomputes the RecyclerView contents, intTotal
 * and dataToPrint, which the print button then saves through SfDataSiswa before opening
 * stPrintStruk. If the local store is empty, it reads matching trans_spp records from Firebase
 * under a blocking dialog. It saves each record to SQLite, then opens stLihatTransaksi and
 * finishes the current activity.
 */
package net.quaranor.administrator.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.quaranor.administrator.Activities.stPrintStruk;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SPP.TransaksiAdapter;
import net.quaranor.administrator.SPP.stLihatTransaksi;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.Function;

public class TransaksiTanggal extends Fragment {

    Context context;
    Spinner spinner;
    ImageView btnPrintHarian;
    TextView txTotal;
    SDataAmbil sDataAmbil;
    /**
     * Today's date from cWaktu, always added to the spinner list. The date sort needs it, like
     * every other date, to have three hyphen-separated parts.
     */
    String tanggalsekarang;
    RecyclerView recyclerView;
    ArrayList<TransaksiItem> arrayList;
    private TransaksiAdapter adapter;
    List<String> listTanggal = new ArrayList<>();

    /**
     * Filled by filterTanggal for the selected date and read by the print button, so printing
     * reflects the last date picked.
     */
    int intTotal = 0;
    String dataToPrint="";
    /**
     * Read from SfPref in initialSetup before ambil runs, because the Firebase query compares
     * Group3 against it.
     */
    String NPSN="";
    SfPref sfPref;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaksi_tanggal, container, false);
        context= getContext();

        initialSetup(view);
        ambil();
        return view;
    }

    private void initialSetup(View view){
        txTotal = view.findViewById(R.id.txTotal);
        spinner = view.findViewById(R.id.spinnertanggal);
        btnPrintHarian = view.findViewById(R.id.btnPrintHarian);
        recyclerView = view.findViewById(R.id.recyclerview1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        sDataAmbil = new SDataAmbil(context);
        sfPref= new SfPref(context);
                NPSN= sfPref.getNpsn();



        tanggalsekarang = new cWaktu().getLongTanggal();
        setOnClick();
    }

    private void setOnClick(){
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedTanggal = spinner.getSelectedItem().toString().trim();

                // A blank selection is skipped, so the list and total keep their previous values.
                if(!selectedTanggal.isEmpty()){
                    filterTanggal(selectedTanggal);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnPrintHarian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SfDataSiswa sf = new SfDataSiswa(context);
                // The report title, lines, date and total are written to SfDataSiswa before the
                // activity starts, because the Intent carries no extras.
                sf.saveToPrint("Laporan Harian");
                sf.saveNama(dataToPrint);
                sf.saveTanggalPembayaran(spinner.getSelectedItem().toString().trim());
                // This is the total from the last filterTanggal call, which matches the date sent
                // alongside it.
                sf.savePenerimaan(intTotal);

                Intent i = new Intent(context, stPrintStruk.class);
                startActivity(i);

            }
        });
    }



    private void ambil(){
        listTanggal.clear();
        // The list is seeded with today, so the spinner has at least one entry even when no
        // transaction falls on today or the store is empty.
        listTanggal.add(tanggalsekarang);

        arrayList= sDataAmbil.transaksiSqlite();

        if(arrayList!=null && arrayList.size() >0){
            // Add Data To List Tanggal
            for(TransaksiItem item :arrayList){
                String tanggalTransaksi = item.getTanggal();
                if(!tanggalTransaksi.isEmpty()){
                    // The contains check keeps each date once, and empty dates are skipped one
                    // line above.
                    if(!listTanggal.contains(tanggalTransaksi)){
                        listTanggal.add(tanggalTransaksi);
                        Log.d("Tanggal  ", tanggalTransaksi);
                    }
                }
            }
        }else{ // Sqlite masih kosong
            // Dialog anim loading sambil menunggu data dari Firebase di jalankan.
            // Jika data serv sudah save di Sqlite local maka close Dialog dan Intent Activity

            final ProgressDialog pdialog = new ProgressDialog(context);
            pdialog.setTitle("Mohon Menunggu");
            pdialog.setMessage("Memuat transaksi");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so the user waits until a callback dismisses it, and
            // both callbacks do.
            pdialog.setCancelable(false);
            pdialog.show();
    SqliteDB sql = new SqliteDB(context);

            FirebaseDatabase db = FirebaseDatabase.getInstance();
            DatabaseReference refer = db.getReference("trans_spp");

            // Only records whose Group3 child equals NPSN are returned.
            Query q1 = refer.orderByChild("Group3").equalTo(NPSN);

            q1.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                     if (dataSnapshot.exists()){
                for(DataSnapshot ds:dataSnapshot.getChildren()){

                Log.d("Isi Trans SPP", ""+ ds.child("Group2").getValue().toString());

                // Each of these seven children is read with getValue().toString(), so every
                // returned record must have all of them.
                String FirebaseID = ds.child("FirebaseID").getValue().toString();
                String NIS = ds.child("NIS").getValue().toString();
                String Nama = ds.child("Nama").getValue().toString();
                String Kelas = ds.child("Kelas").getValue().toString();
                String Jlh_Bayar = ds.child("Jlh_Bayar").getValue().toString();
                String Keterangan = ds.child("Keterangan").getValue().toString();
                String Tgl_Bayar = ds.child("Tgl_Bayar").getValue().toString();

                // Each record becomes one row in the local transaction table.
                sql.simpanTransaksi(FirebaseID, NIS, Nama, Kelas, Jlh_Bayar, Keterangan, Tgl_Bayar);

                    }
                         pdialog.dismiss();
                         // A screen left meanwhile keeps the saved rows and opens nothing.
                         if (!isAdded()) return;

                         Intent i = new Intent(context, stLihatTransaksi.class);
                         startActivity(i);

                         // Finishing the host activity leaves stLihatTransaksi as the screen
                         // shown, so the rows just saved are read there rather than in this
                         // fragment.
                         Objects.requireNonNull(getActivity()).finish();

                     }else{
                         // With no matching records only the dialog closes, and the spinner keeps
                         // just today's date.
                         pdialog.dismiss();
                     } }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    pdialog.dismiss();
                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

        }

        // This runs at once, even while a Firebase read is still pending. Each day-month-year
        // string is rearranged to year+month+day and compared in reverse, so the newest date comes
        // first. This ordering holds only when each part has a fixed, zero-padded width.
        Collections.sort(listTanggal, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                String[] ds1 = s1.split("-");
                String[] ds2 = s2.split("-");

                String s1final = ds1[2] + ds1[1] + ds1[0];
                String s2final = ds2[2] + ds2[1] + ds2[0];
                return s2final.compareTo(s1final);
            }
        });

        // Dates use a custom item layout in the closed spinner and the platform's dropdown layout
        // when it is open.
        ArrayAdapter<String> adapterTanggal = new ArrayAdapter<>(context,
                R.layout.stsptanggal_item, listTanggal);
        adapterTanggal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterTanggal);

    }


    /**
     * Selects transactions whose date string equals the chosen one exactly, then rebuilds the
     * list, the running total and the print text from scratch.
     */
    private void filterTanggal(String tanggal){
        dataToPrint="";
        ArrayList<TransaksiItem> akirArrayList= new ArrayList<>();
                intTotal=0;
        if(arrayList!=null){
            for(TransaksiItem item : arrayList){
                if(tanggal.equals(item.getTanggal())){
                    akirArrayList.add(item);
                    // Each jumlah must parse as an int. Amounts "50000" and "25000" give intTotal
                    // 75000.
                    intTotal+=Integer.parseInt(item.getJumlah());

                    String Kelas = item.getKelasSiswa();
                    String Nama = item.getNamaSiswa();
                    String Jumlah =item.getJumlah();

                    // Adds one line per transaction in the form kelas, nama, Rp amount, ending in
                    // ",-" and a newline.
                    dataToPrint+=Kelas+", "+Nama+", Rp"+ Function.addDotOnCurrency(Jumlah)+",-\n";

                }
            }

            // A new adapter is set on every selection, even when no transaction matches, which
            // clears the list.
            adapter = new TransaksiAdapter(akirArrayList, getActivity());
            recyclerView.setAdapter(adapter);

        }

        String total = Integer.toString(intTotal);
        // When arrayList is null the list is left as it was and the total shows 0.
        txTotal.setText("Total : Rp"+Function.addDotOnCurrency(total)+",-");
    }

}
