/*
 * Fills a grid from a list of Product, turning each into an image, a title and a description. A
 * recycled view passed in by the grid is reused; otherwise a new grid_item view is inflated.
 */
package net.quaranor.administrator.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.quaranor.administrator.Items.Product;
import net.quaranor.administrator.R;

public class MenuViewAdapter extends ArrayAdapter<Product> {

    /**
     * The resource id is passed to ArrayAdapter, but the overridden getView always inflates
     * R.layout.grid_item instead.
     */
    public MenuViewAdapter(Context ctx, int resource, List<Product> products) {
        super(ctx, resource, products);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = getContext();

        // Inflates only when no recycled view is offered; the three child views are then looked up
        // again on every call.
        if (convertView == null) {

            LayoutInflater vi =
                    (LayoutInflater) ctx.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.grid_item, null);
        }
        Product p = getItem(position);

        ImageView imageView = convertView.findViewById(R.id.imageView);
        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        TextView txtDescription = convertView.findViewById(R.id.txtDescription);

        // getImageId must be a valid drawable resource id, since setImageResource resolves it
        // directly.
        imageView.setImageResource(p.getImageId());
        txtTitle.setText(p.getTitle());
        txtDescription.setText(p.getDescription());

        return convertView;
    }
}
