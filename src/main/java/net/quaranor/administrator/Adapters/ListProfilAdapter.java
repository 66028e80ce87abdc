/*
 * Shows ListProfilItem entries as label and value rows and forwards row clicks to one optional
 * listener. The click reports both the live adapter position and the item bound to the row.
 */
package net.quaranor.administrator.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.quaranor.administrator.Items.ListProfilItem;
import net.quaranor.administrator.R;

public class ListProfilAdapter extends RecyclerView.Adapter<ListProfilAdapter.ListProfilViewHolder> {

    /**
     * May be null, in which case the adapter reports zero rows.
     */
    ArrayList<ListProfilItem> arrayList;

    public ListProfilAdapter(ArrayList<ListProfilItem> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Looked up when a click happens, so setting it after the list is displayed still takes
     * effect; null means clicks do nothing.
     */
    private onItemClickListener mItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface onItemClickListener{
        void onItemClickListener(View view, int position, ListProfilItem item);
    }

    @NonNull
    @Override
    public ListProfilViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_profil_item, parent, false);
        return new ListProfilViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListProfilViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (arrayList != null)
            return arrayList.size();

        return 0;
    }

    class ListProfilViewHolder extends RecyclerView.ViewHolder{

        TextView tvLabel, tvValue;

        ListProfilViewHolder(View view) {
            super(view);
            tvLabel = view.findViewById(R.id.tvLabel);
            tvValue = view.findViewById(R.id.tvValue);
        }

        /**
         * Takes the position that the adapter binds, which stays valid while updates are pending.
         */
        void bind(final int position) {

            ListProfilItem item = arrayList.get(position);

            tvLabel.setText(item.label);
            tvValue.setText(item.value);

            // Rebound on every bind so a recycled row reports its current item; getAdapterPosition
            // can return -1 if the row was removed but the layout has not yet run.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClickListener(view, getAdapterPosition(), arrayList.get(position));
                    }
                }
            });
        }
    }
}
