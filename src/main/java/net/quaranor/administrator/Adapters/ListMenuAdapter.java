/*
 * Binds ListMenuItem entries to rows showing an icon and a title, and forwards row clicks to one
 * optional listener set through setOnItemClickListener. Icons are loaded by Picasso from resource
 * ids.
 */
package net.quaranor.administrator.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.quaranor.administrator.Items.ListMenuItem;
import net.quaranor.administrator.R;

public class ListMenuAdapter extends RecyclerView.Adapter<ListMenuAdapter.CustomViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows and bind is never called.
     */
    ArrayList<ListMenuItem> arrayList;

    public ListMenuAdapter(ArrayList<ListMenuItem> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Read at click time rather than at bind time, so it can be set or replaced after rows are
     * already shown; clicks are ignored while it is null.
     */
    private onItemClickListener mItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface onItemClickListener{
        /**
         * Receives the clicked view, the adapter position at the moment of the click, and the item
         * captured when the row was bound.
         */
        void onItemClickListener(View view, int position, ListMenuItem item);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_menu_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (arrayList != null)
            return arrayList.size();

        return 0;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView textview;

        public CustomViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iconMenu);
            textview = view.findViewById(R.id.textMenu);
        }

        public void bind(final int position) {


            // A zero imageId means no icon, so Picasso is skipped and a recycled row's icon is
            // cleared.
            if (arrayList.get(position).imageId != 0) {
                Picasso.get().load(arrayList.get(position).imageId).into(iconView);
            } else iconView.setImageDrawable(null);

            textview.setText(arrayList.get(position).title);

            // A new click handler is attached on every bind, so a recycled row always reports the
            // item it currently shows; the reported position comes from getAdapterPosition while
            // the item comes from the bound position, and the two can differ if the list changes
            // without a rebind.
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
