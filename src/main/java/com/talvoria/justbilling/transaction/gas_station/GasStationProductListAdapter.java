/*
 * Lists billing products in a RecyclerView. Each row shows the product name, a rate line of price
 * per unit, and a picture. The adapter reads the caller's list by position, so getItemCount
 * follows that list's current size. Images are decoded from a local file path on each bind. A
 * default drawable is used when the path is empty or the file does not exist.
 */
package com.talvoria.justbilling.transaction.gas_station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.File;
import java.util.ArrayList;

class GasStationProductListAdapter extends RecyclerView.Adapter<GasStationProductListAdapter.ProductListViewHolder> {

    /**
     * Looks up the three row views once per inflated row, so binding a recycled row does not
     * repeat findViewById.
     */
    static class ProductListViewHolder extends RecyclerView.ViewHolder {

        final TextView txtProductPrice;
        final TextView txtProductName;
        final ImageView imgProductImage;

        ProductListViewHolder(View itemView) {
            super(itemView);
            txtProductPrice = itemView.findViewById(R.id.txtViewProductPrice);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            imgProductImage = itemView.findViewById(R.id.img_product);

        }
    }

    private final ArrayList<VU_INV_ProductForBilling> data;
    private final Context context;

    GasStationProductListAdapter(Context context, ArrayList<VU_INV_ProductForBilling> productList) {
        // The caller's list reference is kept as is, so later changes to that list reach this
        // adapter once it is notified.
        this.data = productList;
        this.context = context;
    }

    @NonNull
    @Override
    public ProductListViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_gas_station_product_list, parent, false);
        return new ProductListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ProductListViewHolder holder, final int position) {
        final VU_INV_ProductForBilling prod = data.get(position);
        holder.txtProductName.setText(prod.getProduct());
        // Built from the rate label, a space, the currency-formatted unit price, " / ", and the
        // unit name.
        final String txtRate = context.getString(R.string.rate) + " " + ValueFormatter.convertToCurrencyString(context, prod.getUnitPrice()) + " / " + prod.getUnit();
        holder.txtProductPrice.setText(txtRate);
        final String imagePath = prod.getPhotoPath();
        if (!ValidationHelper.isNullOrEmpty(imagePath)) {
            final File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                // The whole file is decoded again each time the row is bound; no bitmap is cached
                // between binds.
                final Bitmap bitMap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                holder.imgProductImage.setImageBitmap(bitMap);
            } else {
                // Both fallback branches set the default image. This also replaces a bitmap left
                // behind by the previous item of a recycled row.
                holder.imgProductImage.setImageResource(R.drawable.ic_product_default);
            }
        } else {
            holder.imgProductImage.setImageResource(R.drawable.ic_product_default);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
