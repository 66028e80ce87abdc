package net.quaranor.administrator.PengumumanUn;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.R;

/**
 * The held results. A tap picks a row into stPengaturanLanjutan.pickedList, marked to be sent
 * ("KIRIM") when announced; a second tap puts it back on hold. Picks outlast a new adapter (a
 * search); the screen empties them when it reloads the rows.
 */
public class AdapterUnTertunda extends RecyclerView.Adapter<AdapterDataUn.DataUnViewHolder> {

    ArrayList<DataUn> dataUnList;

    public AdapterUnTertunda(ArrayList<DataUn> dataUnList) {
        this.dataUnList = dataUnList;
    }

    @NonNull
    @Override
    public AdapterDataUn.DataUnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterDataUn.DataUnViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.validasi_xls_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDataUn.DataUnViewHolder holder, int position) {
        DataUn un = dataUnList.get(position);
        boolean dipilih = stPengaturanLanjutan.pickedList.contains(un);
        holder.tvContent.setRemoveFromHtmlSpace(false);
        holder.tvContent.setHtml(AdapterDataUn.keterangan(un));
        holder.itemView.setBackgroundColor(dipilih ? Color.parseColor("#C8E6C9") : Color.TRANSPARENT);
        holder.tvContent.setOnClickListener(v -> {
            if (stPengaturanLanjutan.pickedList.remove(un)) {
                un.kirimTunda = "TUNDA";
            } else {
                un.kirimTunda = "KIRIM";
                stPengaturanLanjutan.pickedList.add(un);
            }
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return dataUnList.size();
    }
}
