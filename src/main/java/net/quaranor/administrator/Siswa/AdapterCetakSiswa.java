/*
 * Shows a sorted list of class names in a RecyclerView, each row with a print button and an Excel
 * button. The print button stores "Satu Kelas" and the row's class in SfDataSiswa, then opens
 * stPrintStruk. The Excel button sets the static kelas and jenis fields of stExportXls, then opens
 * that activity. Both buttons hand over the class before the activity starts, one through
 * SharedPreferences and the other through static fields rather than Intent extras.
 */
package net.quaranor.administrator.Siswa;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Activities.stPrintStruk;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;

public class AdapterCetakSiswa extends RecyclerView.Adapter<AdapterCetakSiswa.MyViewHolder> {

    /**
     * The constructor sorts this list in place, and the adapter keeps the caller's list itself,
     * not a copy.
     */
    ArrayList<String> arrayList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView printbtn, excelBtn;
        TextView tvKelas;
        RelativeLayout parent;

        public MyViewHolder(View view) {
            super(view);
            tvKelas = view.findViewById(R.id.kelas);
            printbtn = view.findViewById(R.id.print_datasiswa);
            parent = view.findViewById(R.id.parentKelas);
            excelBtn = view.findViewById(R.id.excel_datasiswa);

            // Listeners are set once per holder but read tvKelas only when clicked. After the
            // holder is rebound to another row, they act on that row's class.
            printbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SfDataSiswa sf = new SfDataSiswa(v.getContext());
                    // Both values go through apply(), which updates the in-memory preferences
                    // immediately, so stPrintStruk can read them as soon as it starts.
                    sf.saveToPrint("Satu Kelas");
                    sf.saveKelas(tvKelas.getText().toString().trim());

                    Intent intent = new Intent(v.getContext(), stPrintStruk.class);
                    v.getContext().startActivity(intent);
                }
            });

            excelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The class travels through static fields, not Intent extras, so both must be
                    // assigned before startActivity.
                    stExportXls.kelas = tvKelas.getText().toString().trim();
                    stExportXls.jenis = "KELAS";
                    Context context = v.getContext();
                    Intent intent = new Intent(context, stExportXls.class);
                    context.startActivity(intent);
                }
            });

        }
    }

    public AdapterCetakSiswa(ArrayList<String> arrayList) {

        // Sorts the caller's list in place, ignoring case: ["b", "A", "C"] becomes ["A", "b",
        // "C"].
        Collections.sort(arrayList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        this.arrayList = arrayList;
    }


    @Override
    public AdapterCetakSiswa.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kelas_item, parent, false);

        return new AdapterCetakSiswa.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterCetakSiswa.MyViewHolder holder, int position) {
        holder.tvKelas.setText(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }
}
