package com.talvoria.justbilling.transaction.stock_transfer_out;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

/**
 * Shows the lines of one stock transfer-out as product rows with code, name, quantity with unit and
 * an image. The list passed in is used directly, not copied.
 */
public class STOSoldItemListAdapter extends RecyclerView.Adapter<STOSoldItemListAdapter.STORecyclerViewHolder> {

    private final Context context;
    private final ArrayList<VU_PUR_TransferOutLine> data;

    public STOSoldItemListAdapter(ArrayList<VU_PUR_TransferOutLine> transferOutLines, Context context) {
        this.context = context;
        this.data = transferOutLines;
    }

    @NonNull
    @Override
    public STORecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sold_items, parent, false);
        return new STORecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull STORecyclerViewHolder holder, int position) {
        VU_PUR_TransferOutLine transferOutLine = data.get(position);

        String quantity = ValueFormatter.convertToDecimalValue(transferOutLine.getQuantity());
        String unit = transferOutLine.getUnitCode() == null ? "" : transferOutLine.getUnitCode();

        holder.tvMrp.setText(transferOutLine.getProductCode());
        holder.tvProductName.setText(HtmlTemplateUtils.getProductName(transferOutLine));
        holder.tvQuant.setText(quantity + " " + unit);

        // The image comes from the first active product with this code.
        ArrayList<VU_INV_ProductForBilling> productList = BL_INV_Management.getProductsForSoldOut(context, " Active='Y' AND ProductCode='"
                + String.valueOf(transferOutLine.getProductCode()).replace("'", "''") + "'", null, 1, 0, null, null);
        if (productList != null && !productList.isEmpty()) {
            new BillingGridImageLoaderTask(context, holder.imgProduct, null, productList.get(0)).execute();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class STORecyclerViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgProduct;
        final TextView tvProductName;
        final TextView tvQuant;
        final TextView tvMrp;

        STORecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvQuant = itemView.findViewById(R.id.tvQuant);
            tvMrp = itemView.findViewById(R.id.tvMrp);
        }
    }
}
