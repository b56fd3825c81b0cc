/*
 * Binds each production line to a row that shows the product, unit, formatted quantity, unit price
 * and cost price, stock in hand and an image, plus a delete button. The adapter keeps the list it
 * was given, and the cart it reads from ObjectHolder when built decides which bin's stock is
 * shown. The OnClickListener supplied by the fragment does the deleting and receives the row's
 * current position.
 */
package com.talvoria.justbilling.transaction.production;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class ProductionLinesRecyclerAdapter extends RecyclerView.Adapter<ProductionLinesRecyclerAdapter.ProductionLinesViewHolder> {

    private final ArrayList<VU_INV_ProductionLines> vuInvProductionLinesList;
    private final Context context;
    private final OnClickListener deleteListener;
    Cart cart;

    /**
     * Holds the passed list itself rather than a copy, so changes the fragment makes to that list
     * are what getItemCount and binding see.
     */
    ProductionLinesRecyclerAdapter(ArrayList<VU_INV_ProductionLines> vuInvProductionLinesList, Context context, OnClickListener deleteListener) {
        this.vuInvProductionLinesList = vuInvProductionLinesList;
        this.context = context;
        this.deleteListener = deleteListener;
        this.cart = ObjectHolder.getCart(context);
    }


    @Override
    public ProductionLinesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_production_lines, parent, false);
        return new ProductionLinesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ProductionLinesViewHolder holder, int position) {
        VU_INV_ProductionLines vuInvProductionLines = vuInvProductionLinesList.get(position);

        holder.txtProduct.setText(vuInvProductionLines.getProduct());
        holder.txtUnit.setText(vuInvProductionLines.getUnit());
        // The unit code is kept in the view's tag next to the unit name that is displayed.
        holder.txtUnit.setTag(vuInvProductionLines.getUnitCode());

        // Quantity, unit price and cost price each go through String.valueOf and
        // convertToBigDecimal, then are formatted as amounts without a currency symbol; the two
        // prices also pass through convertCurrencyFonts.
        holder.txtQuantity.setText(String.format("%s", ValueFormatter.convertToCurrencywithoutSymbol(this.context, ValueFormatter.convertToBigDecimal(String.valueOf(vuInvProductionLines.getQuantity())))));

        holder.txtUnitPrice.setText(ValueFormatter.convertCurrencyFonts(
                ValueFormatter.convertToCurrencywithoutSymbol(this.context, ValueFormatter.convertToBigDecimal(String.valueOf(vuInvProductionLines.getUnitPrice())))));


        holder.txtCostPrice.setText(ValueFormatter.convertCurrencyFonts(
                ValueFormatter.convertToCurrencywithoutSymbol(this.context, ValueFormatter.convertToBigDecimal(String.valueOf(vuInvProductionLines.getCostPrice())))));


        // sqlEscapeString quotes the product code as an SQL string literal before it is placed in
        // the filter.
        ArrayList<VU_INV_ProductStockInHandBinwse> vuInvProductsStock = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + DatabaseUtils.sqlEscapeString(vuInvProductionLines.getProductCode()), null);
        // Zero is shown unless one of the stock sources below supplies a value.
        holder.txtStock.setText("0");


        // Reads the bin location of the cart item at index 1, the first one after the header item;
        // a cart with fewer than two items has no bin location.
        ArrayList<CartItem> cartItems = cart.getAllCartItems();
        String stockInHand = BL_INV_Management.getStockInHand(this.context, vuInvProductionLines.getProductCode(), cartItems.size() < 2 ? null : cartItems.get(1).getBinLocationID(), null, null);
        // When the second cart item has a bin, the bin-specific stockInHand is shown. Otherwise
        // the first bin-wise record's stock is used, and with no records the zero stays. For
        // example, a cart holding only a header falls through to the bin-wise list.
        if (cartItems.size() > 1 && cartItems.get(1).getBinLocationID() != null) {
            holder.txtStock.setText(stockInHand);
        } else {
            if (vuInvProductsStock != null && !vuInvProductsStock.isEmpty()) {
                holder.txtStock.setText(String.format("%s", vuInvProductsStock.get(0).getStockInHand()));
            }
        }

        // The position is read at click time rather than captured at bind time, so it stays
        // correct after earlier rows are removed.
        holder.imgDeleteButton.setOnClickListener(view -> deleteListener.onDeleteClick(holder.getAbsoluteAdapterPosition()));

        // Looks up the active product with this code; when one is found, an asynchronous task
        // loads the first result's image into img_product.
        ArrayList<VU_INV_ProductForBilling> products =
                BL_INV_Management.getProductsForSoldOut(context, " Active='Y' AND ProductCode=" + DatabaseUtils.sqlEscapeString(vuInvProductionLines.getProductCode()), null, 1, 0, null, null);
        if (products != null && !products.isEmpty()) {
            BillingGridImageLoaderTask billingGridImageLoaderTask;
            billingGridImageLoaderTask = new BillingGridImageLoaderTask(context, holder.img_product, null, products.get(0));
            billingGridImageLoaderTask.execute();

        }
    }

    @Override
    public int getItemCount() {
        return vuInvProductionLinesList.size();
    }

    /**
     * Finds each row's views once, so binding does not repeat findViewById.
     */
    static class ProductionLinesViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtProduct;
        private final TextView txtUnit;
        private final TextView txtQuantity;
        private final TextView txtUnitPrice;
        private final TextView txtCostPrice;
        private final TextView txtStock;
        private final ImageButton imgDeleteButton;
        private final ImageView img_product;

        ProductionLinesViewHolder(View v) {
            super(v);

            txtProduct = v.findViewById(R.id.txt_product_name);
            txtUnit = v.findViewById(R.id.txt_raw_material_product_unit);
            txtQuantity = v.findViewById(R.id.txt_total_quantity_value);
            txtUnitPrice = v.findViewById(R.id.txt_unit_price_value);
            txtCostPrice = v.findViewById(R.id.txt_cost_price_value);
            txtStock = v.findViewById(R.id.txt_stock_value);
            imgDeleteButton = v.findViewById(R.id.img_delete_button);
            img_product = v.findViewById(R.id.img_product);
        }
    }

    /**
     * Called with the adapter position of the row whose delete button was pressed.
     */
    public interface OnClickListener {
        void onDeleteClick(int position);
    }
}
