/*
 * Binds each DataSiswaItem to a list_item row showing NIS, name, class, SPP, entry year and PIN,
 * and wires the row's controls to navigation. Target screens receive their input through static
 * fields (stBayarAct.nis, stEditData.action and NIS, stTransaksiSiswa.nis), which are set just
 * before each screen starts. The pay, edit and delete paths also finish the host activity. The
 * mode string jenis decides what tapping the row does. The list can be swapped with setArrayList,
 * which does not redraw, or with filter, which copies and redraws.
 */
package net.quaranor.administrator.Siswa;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataHapus;
import net.quaranor.administrator.SPP.stBayarAct;
import net.quaranor.administrator.SPP.stTransaksiSiswa;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.new_database.Dbase;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.SToast;

public class DataSiswaAdapter extends RecyclerView.Adapter<DataSiswaAdapter.MyViewHolder> implements Dbase.JsonObjectListener{
    //Variables
    ArrayList<DataSiswaItem> arrayList = new ArrayList<>();
    Activity activity;
    /**
     * Mode compared in upper case by the row-tap handler. "SISWA" does nothing, "SPP" runs the pay
     * handler and "TRANSAKSI" opens the student's transactions. Any other value does nothing.
     */
    String jenis;
    SToast sToast;

    /**
     * Leaves activity, jenis and sToast null. The click handlers use activity and jenis, and only
     * the three-argument constructor sets them.
     */
    public DataSiswaAdapter() {
    }

    public DataSiswaAdapter(ArrayList<DataSiswaItem> arrayList, Activity activity, String jenis){
        this.arrayList = arrayList;
        this.activity = activity;
        this.jenis = jenis;
        sToast = new SToast(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final String siswaId = arrayList.get(position).getNis();
        final String nama = arrayList.get(position).getNama();
        final String kelas = arrayList.get(position).getKelas();
        final String spp = arrayList.get(position).getSpp();
        final String tahunMasuk = arrayList.get(position).getTahunMasuk();
        final String pin = arrayList.get(position).getPin();
        // Both branches set visibility because holders are recycled and may still carry the
        // previous row's state. As a result, the edit button and PIN label appear only for rows
        // with a non-empty NIS.
        if (siswaId != null && !siswaId.isEmpty()){
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.txtPin.setVisibility(View.VISIBLE);
        }else {
            holder.btnEdit.setVisibility(View.GONE);
            holder.txtPin.setVisibility(View.GONE);
        }

        String nis = siswaId;
        // Only the part after the first 12 characters is shown. For example, a 16-character id
        // shows its last 4 characters.
        if (siswaId != null && siswaId.length() > 12){
            nis = siswaId.substring(12);
        }

        holder.txtNis.setText(nis);
        holder.txtNama.setText(nama);
        holder.txtKelas.setText(kelas);
        holder.txtSpp.setText(spp);
        holder.txtTahunMasuk.setText(tahunMasuk);
        holder.txtPin.setText("PIN : "+pin);

        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment screen reads the NIS from its static field, so the field is set
                // before the screen starts. The host activity is finished first, so the payment
                // screen replaces it.
                stBayarAct.nis = siswaId;
                activity.finish();
                v.getContext().startActivity(new Intent(v.getContext(),stBayarAct.class));
            }
        });

        //aksi tombol edit
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is blocked while the stored expiry status is set. Otherwise the edit
                // screen opens in "update" mode for this NIS through its static fields.
                SfPref sfPref = new SfPref(v.getContext());
                if (sfPref.getStatusExpired()){
                    Function.showExpiredDialog(activity);
                }else{
                    // The context is taken from the clicked view before the host is finished, and
                    // that context is used to start the edit screen.
                    Context c = v.getContext();
                    activity.finish();
                    stEditData.action = "update";
                    stEditData.NIS = siswaId;
                    c.startActivity(new Intent(c, stEditData.class));
                }
            }
        });

        //aksi tombol hapus
        holder.btnHapus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion needs confirmation. Only IYA deletes, and TIDAK just closes the dialog.
                AlertDialog.Builder ad = new AlertDialog.Builder(v.getContext());
                ad.setTitle("Konfirmasi");
                ad.setMessage("Apakah Anda Yakin Ingin Menghapus Data?");
                ad.setPositiveButton("IYA", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After deleting by NIS, the host is finished and the student list screen
                        // is started again. The list is rebuilt without the deleted row.
                        new SDataHapus(v.getContext()).Siswa(siswaId);
                        activity.finish();
                        holder.itemView.getContext().startActivity(new Intent(v.getContext(),stLihatDataSiswa.class));
                    }
                });
                ad.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ad.create().show();

            }
        });

        holder.relaySiswaParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jenis.toUpperCase().equals("SISWA")){
                    //nothing happen
                }else if (jenis.toUpperCase().equals("SPP")){
                    // Reuses the pay button's listener, so an SPP row navigates to payment exactly
                    // as that button would, even though the holder keeps the button hidden.
                    holder.btnPay.performClick();
                }else if (jenis.toUpperCase().equals("TRANSAKSI")){
                    // Unlike the pay and edit paths, this one leaves the host activity running
                    // underneath.
                    stTransaksiSiswa.nis = siswaId;
                    v.getContext().startActivity(new Intent(v.getContext(),stTransaksiSiswa.class));
                }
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

    /**
     * Starts with the delete and pay buttons hidden and the edit button shown. onBindViewHolder
     * changes only the edit and PIN visibility, so delete and pay stay hidden.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNis;
        public TextView txtNama;
        public TextView txtKelas;
        public TextView txtTahunMasuk;
        public TextView txtSpp;
        public TextView txtPin;
        public ImageView imgFoto;
        public ImageView btnHapus;
        public ImageView btnEdit,btnPay;
        public RelativeLayout relaySiswaParent;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtNis = itemView.findViewById(R.id.txtHeader);
            txtNama = itemView.findViewById(R.id.txtSubHeader1);
            txtKelas = itemView.findViewById(R.id.txtSubHeader2);
            txtTahunMasuk = itemView.findViewById(R.id.txtTahunMasuk);
            txtSpp = itemView.findViewById(R.id.txtSpp);
            txtPin = itemView.findViewById(R.id.txtPin);
            imgFoto = itemView.findViewById(R.id.imgFoto);
            // The delete control is the view with id imgTrims.
            btnHapus = itemView.findViewById(R.id.imgTrims);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnPay = itemView.findViewById(R.id.btnPay);
            relaySiswaParent = itemView.findViewById(R.id.relaySiswaParent);
            btnHapus.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.GONE);
        }
    }

    public ArrayList<DataSiswaItem> getArrayList(){
        return arrayList;
    }
    /**
     * Replaces the list reference without notifying, so the caller must trigger a redraw itself.
     */
    public void setArrayList(ArrayList<DataSiswaItem> arrayListx){
        this.arrayList = arrayListx;
    }
    /**
     * Copies the given items into a new list and redraws. Later changes to the caller's list do
     * not reach the adapter, and an empty argument shows no rows.
     */
    public void filter(ArrayList<DataSiswaItem> arrayListx){
        arrayList = new ArrayList<>();
        arrayList.addAll(arrayListx);
        notifyDataSetChanged();
    }

    @Override
    public void getResult(String result) {

    }

    @Override
    public void onError(String error) {

    }
}
