/*
 * Renders each DataUn as one HTML block. keterangan builds that block, and AdapterUnTertunda
 * shares it along with this holder and layout.
 */
package net.quaranor.administrator.PengumumanUn;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * One row per student's exam results.
 */
public class AdapterDataUn extends RecyclerView.Adapter<AdapterDataUn.DataUnViewHolder> {

    /**
     * Held as given, not copied. After changing the list, the caller must notify the adapter.
     */
    ArrayList<DataUn> dataUnList;

    public AdapterDataUn(ArrayList<DataUn> dataUnList) {
        this.dataUnList = dataUnList;
    }

    @NonNull
    @Override
    public DataUnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataUnViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.validasi_xls_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DataUnViewHolder holder, int position) {
        holder.tvContent.setRemoveFromHtmlSpace(false);
        // Rebuilt on every bind, so an edited DataUn shows its new text once its row is rebound.
        holder.tvContent.setHtml(keterangan(dataUnList.get(position)));
    }

    @Override
    public int getItemCount() {
        return dataUnList.size();
    }

    /**
     * Values are pasted into the markup unescaped: a field containing HTML renders as markup, and
     * a null field prints "null". kirimTunda appears in parentheses after the pass status.
     */
    static String keterangan(DataUn un) {
        return "\t<b>" + un.idSiswa + " - " + un.nama + "</b><br>" +
                "\tKelas\t\t\t\t: <b>" + un.kelas + " " + un.jurusan + "</b><br>" +
                "\tB. Indonesia\t: <b>" + un.indonesia + "</b><br>" +
                "\tB. Inggris\t\t: <b>" + un.inggris + "</b><br>" +
                "\tMatematika\t: <b>" + un.matematika + "</b><br>" +
                "\tPilihan\t\t\t: <b>" + un.pilihan + " " + un.namaMapelPilihan + "</b><br>" +
                "\tLulus\t\t\t\t: <b>" + un.lulusTidak + "</b> (" + un.kirimTunda + ")<br>" +
                "\tPesan\t\t\t: " + un.pesanSekolah;
    }

    /**
     * Static and package-visible so that AdapterUnTertunda can create and bind it too.
     */
    static class DataUnViewHolder extends RecyclerView.ViewHolder {
        HtmlTextView tvContent;

        DataUnViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.contentUn);
        }
    }
}
