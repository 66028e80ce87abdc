/*
 * Shows a preview list of imported rows as HTML text, either student records or teacher records,
 * chosen by the static jenis field. Both getItemCount and the holder's bind upper-case jenis and
 * compare it with "SISWA" or "GURU", so the two must agree for every row drawn. Either list may be
 * null; the count is then zero and bind is never reached for that kind.
 */
package net.quaranor.administrator.Adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.sTool.Function;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AdapterValidasiXls extends RecyclerView.Adapter<AdapterValidasiXls.ValidasiXlsViewHolder> {

    ArrayList<DataSiswaItem> dataSiswaArray;
    ArrayList<GuruItem> dataGuruArray;
    final String siswa = "SISWA";
    final String kd = "KD";
    final String guru = "GURU";
    /**
     * Static, so one value is shared by every instance; it must be non-null before the
     * RecyclerView first asks for the count, because it is dereferenced without a check, and the
     * match ignores case, so "siswa" also selects students.
     */
    public static String jenis;

    /**
     * Either list may be null; only the one matching jenis is ever read.
     */
    public AdapterValidasiXls(@Nullable ArrayList<DataSiswaItem> dataSiswaArray, @Nullable ArrayList<GuruItem> dataGuruArray) {
        this.dataSiswaArray = dataSiswaArray;
        this.dataGuruArray = dataGuruArray;
    }

    @NonNull
    @Override
    public ValidasiXlsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.validasi_xls_item, parent, false);
        return new ValidasiXlsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ValidasiXlsViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {

        // Example: jenis "Guru" becomes "GURU", skips the student branch and returns the teacher
        // list size; any other value, including "KD", yields zero rows.
        if (jenis.toUpperCase().equals(siswa)) {
            if (dataSiswaArray != null)
                return dataSiswaArray.size();
        }

        if (jenis.toUpperCase().equals(guru))
        {
            if (dataGuruArray != null)
                return dataGuruArray.size();
        }

        return 0;
    }

    class ValidasiXlsViewHolder extends RecyclerView.ViewHolder {

        HtmlTextView tvContent;

        ValidasiXlsViewHolder(View view) {
            super(view);

            tvContent = view.findViewById(R.id.contentUn);
        }

        void bind(int position) {

            // Needs the same jenis as getItemCount; changing jenis without notifying the adapter
            // can index past the list.
            if (jenis.toUpperCase().equals(siswa)) {

                // DATA SISWA ---------------------------------------------------------------
                DataSiswaItem siswaItem = dataSiswaArray.get(position);
                String nis = siswaItem.getNis();
                String nama = siswaItem.getNama();
                String kelas = siswaItem.getKelas();
                String tahun = siswaItem.getTahunMasuk();
                // The raw SPP amount is dotted by Function.addDotOnCurrency and wrapped as "Rp"
                // plus the result plus ",-".
                String spp = "Rp" + Function.addDotOnCurrency(siswaItem.getSpp()) + ",-";
                // The tab runs pad each label so the bold values line up under one another; they
                // only survive because whitespace removal is turned off just below.
                String keterangan = "\t<b>" + nis + "</b><br>" +
                        "\tNama\t\t\t\t: <b>" + nama + "</b><br>" +
                        "\tKelas\t\t\t\t: <b>" + kelas + "</b><br>" +
                        "\tTahun\t\t\t: <b>" + tahun + "</b><br>" +
                        "\tSPP\t\t\t\t\t: <b>" + spp + "</b><br>" +
                        "\tAgama\t\t: <b>" + siswaItem.getAgama() + "</b>";

                // False asks HtmlTextView to keep the spacing in the HTML instead of trimming it,
                // which the tab padding relies on.
                tvContent.setRemoveFromHtmlSpace(false);
                tvContent.setHtml(keterangan);
            }

            else if (jenis.toUpperCase().equals(guru)) {
                // DATA GURU ---------------------------------------------------------------
                GuruItem guruItem = dataGuruArray.get(position);
                // Teacher fields are read directly from GuruItem, with fewer tabs per label than
                // the student layout because the labels differ in length.
                String keterangan = "\t<b>" + guruItem.nip + "</b><br>" +
                        "\tNama\t\t: <b>" + guruItem.nama + "</b><br>" +
                        "\tLahir\t\t\t: <b>" + guruItem.tanggalLahir + "</b><br>" +
                        "\tJK\t\t\t\t\t: <b>" + guruItem.jenisKelamin + "</b>";

                tvContent.setRemoveFromHtmlSpace(false);
                tvContent.setHtml(keterangan);

            }
        }
    }
}
