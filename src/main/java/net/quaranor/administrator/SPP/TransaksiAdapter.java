/*
 * Binds a list of payment transactions to RecyclerView rows, showing the student ID, class and
 * name, date, rupiah amount and the note of paid months. Each row that holds an amount gets a
 * print button and a cancel button. Print looks up the student's PIN through SDataAmbil, writes
 * the row into SfDataSiswa and opens stPrintStruk. Cancel asks for confirmation, cancels the
 * transaction through SDataSimpan, then finishes the host activity and starts stLihatTransaksi.
 * filter swaps in a new list and redraws.
 */
package net.quaranor.administrator.SPP;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.quaranor.administrator.Activities.stPrintStruk;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.new_database.Dbase;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.SToast;

/**
 * Also registered as a Dbase JSON listener, but both callbacks have empty bodies, so any result or
 * error delivered here is dropped.
 */
public class TransaksiAdapter extends RecyclerView.Adapter<TransaksiAdapter.MyViewHolder> implements Dbase.JsonObjectListener{

    /**
     * Backing list for the rows; it may be null, in which case getItemCount reports no rows.
     */
    ArrayList<TransaksiItem> arrayList;
    /**
     * Host activity, which is finished when a transaction is cancelled so that a fresh list screen
     * can replace it.
     */
    Activity activity;
    SToast sToast;

    public TransaksiAdapter(ArrayList<TransaksiItem> arrayList,Activity activity)
    {
        this.arrayList  = arrayList;
        this.activity   = activity;
        this.sToast     = new SToast(activity);
    }

    /**
     * Holds one row's views, looked up once when the row is inflated and reused on every rebind;
     * its Dbase callbacks do nothing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements  Dbase.JsonObjectListener {

        private TextView tvidsiswa,tvnamakelas,tvjumlahbulan,tvbulan,tvkeyfile,tvtanggal;
        ImageView printbtn,deletebtn;

        public MyViewHolder(View view) {
            super(view);

            tvidsiswa = view.findViewById(R.id.idsiswa);
            tvnamakelas = view.findViewById(R.id.namakelas);
            tvtanggal = view.findViewById(R.id.datetime);
            tvjumlahbulan = view.findViewById(R.id.jumlahbulan);
            tvbulan = view.findViewById(R.id.keterangan);
            printbtn = view.findViewById(R.id.print);
            deletebtn = view.findViewById(R.id.tr_delete);
            tvkeyfile = view.findViewById(R.id.tr_key);

        }

        @Override
        public void getResult(String result) {

        }

        @Override
        public void onError(String error) {

        }
    }

    @Override
    public void getResult(String result) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaksi,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Row values are copied into finals so that the click listeners set below keep this row's
        // data; listeners are set again on every bind, so a recycled holder always acts on its
        // current row.
        final String transId = arrayList.get(position).getKeyfile();
        final String siswaId = arrayList.get(position).getSiswaId();
        final String kelas = arrayList.get(position).getKelasSiswa();
        final String nama = arrayList.get(position).getNamaSiswa();
        final String tanggal = arrayList.get(position).getTanggal();
        final String jumlah = arrayList.get(position).getJumlah();
        final String bulan = arrayList.get(position).getKeterangan();

        // A row whose amount has fewer than two characters is no payment, so it gets neither
        // print nor cancel; both branches are set because a recycled holder keeps its visibility.
        if (arrayList.get(position).getJumlah().length() < 2) {
            holder.deletebtn.setVisibility(View.GONE);
            holder.printbtn.setVisibility(View.GONE);
        } else {
            holder.deletebtn.setVisibility(View.VISIBLE);
            holder.printbtn.setVisibility(View.VISIBLE);
        }

        holder.tvkeyfile.setText(transId);
        holder.tvidsiswa.setText(siswaId);
        holder.tvnamakelas.setText(kelas + " , " + nama);
        holder.tvtanggal.setText(tanggal);
        // The amount is shown with a "Rp" prefix and a ",-" suffix around the dotted form from
        // Function.addDotOnCurrency.
        holder.tvjumlahbulan.setText("Rp" + Function.addDotOnCurrency(jumlah) + ",-");
        holder.tvbulan.setText("Ket : " + bulan);

        holder.printbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SDataAmbil sDataAmbil = new SDataAmbil(view.getContext());
                // The student is looked up by ID only to get the PIN; if no record comes back, the
                // PIN stays an empty string.
                DataSiswaItem dataSiswa = sDataAmbil.siswaSqlite1(siswaId,"");

                String pin = "";
                if (dataSiswa != null) {
                    pin = dataSiswa.getPin();
                }

                SfDataSiswa sfDataSiswa = new SfDataSiswa(view.getContext());
                sfDataSiswa.saveNis(siswaId);
                sfDataSiswa.saveNama(nama);
                sfDataSiswa.saveKelas(kelas);
                // The amount is parsed as an int, so it must hold digits only; the visibility rule
                // above keeps rows shorter than two characters from reaching this button.
                sfDataSiswa.savePenerimaan(Integer.parseInt(jumlah));
                sfDataSiswa.saveBulan(bulan);
                sfDataSiswa.savePin(pin);
                sfDataSiswa.saveTanggalPembayaran(tanggal);
                // Every receipt field is written to SfDataSiswa before stPrintStruk is started.
                sfDataSiswa.saveToPrint("Siswa");

                view.getContext().startActivity(new Intent(view.getContext(),stPrintStruk.class));
            }
        });

        holder.deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("Batalkan Transaksi");
                builder.setMessage("Apakah anda yakin ingin membatalkan transaksi?");
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SDataSimpan simpan = new SDataSimpan(v.getContext());
                        // The row's key and student details are passed to batalTransaksi to cancel
                        // this transaction.
                        simpan.batalTransaksi(transId,siswaId,nama,kelas,bulan,tanggal);

                        sToast.show("Berhasil membatalkan transaksi");
                        // The host activity is finished and stLihatTransaksi is started again, so
                        // the cancelled row disappears by rebuilding the screen rather than by
                        // updating this adapter.
                        activity.finish();
                        v.getContext().startActivity(new Intent(v.getContext(),stLihatTransaksi.class));
                    }
                });
                // "Tidak" only dismisses the dialog and leaves the transaction as it is.
                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (arrayList != null) {
            return arrayList.size();
        } else {
            return 0;
        }
    }

    public ArrayList<TransaksiItem> getArrayList() {
        return arrayList;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so callers must refresh it themselves.
     */
    public void setArrayList(ArrayList<TransaksiItem> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * the adapter, then redraws every row.
     */
    public void filter(ArrayList<TransaksiItem> transaksiItems) {
        arrayList = new ArrayList<>();
        arrayList.addAll(transaksiItems);
        notifyDataSetChanged();
    }

}
