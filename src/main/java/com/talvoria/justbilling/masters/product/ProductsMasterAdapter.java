/*
 * Turns a list of VU_INV_Product rows into RecyclerView items that are either section-header rows
 * or product cards. onBindViewHolder picks the row type from the product code. For a card it gets
 * a price through getDefaultPriceForProduct and highlights the card that matches the hosting
 * ProductMasterActivity's selected code. When the adapter is built for the dashboard, a last step
 * swaps the price area for a sold/stock area after the row is bound. The list is kept by
 * reference, not copied, so any change made to it outside must be reported to the adapter.
 */
package com.talvoria.justbilling.masters.product;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.AndroidViewUtils;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductsMasterAdapter extends RecyclerView.Adapter<ProductsMasterAdapter.ProductMasterViewHolder> {

    private final Context context;
    /**
     * Read directly by getItemCount and onBindViewHolder, so positions always index this same list
     * object.
     */
    private final ArrayList<VU_INV_Product> products;
    /**
     * Fixed for the adapter's life; when true, every bound row shows qtyWrapper and hides
     * priceWrapper and the frequent icon.
     */
    private final boolean isFromDashBoard;

    public ProductsMasterAdapter(Context context, ArrayList<VU_INV_Product> products, boolean isFromDashBoard) {
        this.context = context;
        this.products = products;
        this.isFromDashBoard = isFromDashBoard;
    }

    @NonNull
    @Override
    public ProductMasterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list, parent, false);
        return new ProductMasterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductMasterViewHolder holder, int position) {
        VU_INV_Product product = products.get(position);

        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // the icon state of an earlier row.
        if (product.isTopProduct) {
            holder.img_frequent.setVisibility(View.VISIBLE);
        } else {
            holder.img_frequent.setVisibility(View.GONE);
        }
        // Section header rows carry these pseudo product codes
        if (product.getProductCode().equalsIgnoreCase("Top@001")
                || product.getProductCode().equalsIgnoreCase("All@001")) {
            // Header rows show only llHead with the product name as title, and skip the price
            // lookup and highlight logic entirely.
            holder.llCard.setVisibility(View.GONE);
            holder.llHead.setVisibility(View.VISIBLE);
            holder.txtHead.setText(product.getProduct());
        } else {

            holder.llCard.setVisibility(View.VISIBLE);
            holder.llHead.setVisibility(View.GONE);

            // Runs a database lookup on every bind of a card; yields BigDecimal.ZERO when no price
            // list or no matching price item exists.
            BigDecimal price = getDefaultPriceForProduct(product.getProductCode());
            String tempCurrency = ValueFormatter
                    .convertToCurrencyString(context, price);

            CharSequence sequence = ValueFormatter.convertCurrencyFonts(tempCurrency);
            holder.tvPrice.setText(sequence);
            holder.tvName.setText(product.getProduct());
            holder.tvCategory.setText(product.getCategory());

            AndroidViewUtils.loadImage(holder.imgProduct,
                    product.getPhotoPath(), false, R.drawable.ic_product_default);

            // Reset to white first, since a recycled holder may still carry selectedColor from a
            // previously highlighted row.
            holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

            // Highlighting applies only under ProductMasterActivity and never to top products.
            // With no selected code, the row at position 0 is highlighted. For example, an empty
            // code at position 0 gives selectedColor.
            if (context instanceof ProductMasterActivity && !product.isTopProduct) {
                if (ValidationHelper.isNullOrEmpty(((ProductMasterActivity) context).getProductCode()) && position == 0) {
                    holder.itemView.setBackgroundResource(R.color.selectedColor);
                } else {
                    if (product.getProductCode().equals(((ProductMasterActivity) context).getProductCode())) {
                        holder.itemView.setBackgroundResource(R.color.selectedColor);
                    }
                }
            }
        }

        // Runs after the row-type branch, so it overrides the frequent icon set above; tvSold and
        // tvStockLeft receive getWebPurchaseItem and getUnit as they are.
        if (isFromDashBoard) {
            holder.qtyWrapper.setVisibility(View.VISIBLE);
            holder.priceWrapper.setVisibility(View.GONE);
            holder.img_frequent.setVisibility(View.GONE);
            holder.tvSold.setText(product.getWebPurchaseItem());
            holder.tvStockLeft.setText(product.getUnit());
        }


    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Builds a WHERE condition from the branch-or-standard price list code, the escaped product
     * code and the variant condition, then returns the unit price of the first matching item. If
     * the price list is null or has an empty code, the condition stays null, no query runs, and
     * the result is zero.
     */
    private BigDecimal getDefaultPriceForProduct(String productCode) {
        String condition = null;
        INV_ProductPriceList priceList = BL_INV_Management.getBranchOrStandardPriceList(context, null);
        if (priceList != null && !ValidationHelper.isNullOrEmpty(priceList.getPriceListCode())) {
            String variantCode = BL_INV_Management.getVariantCodeCondition(context, productCode, null);
            StringBuilder sb = new StringBuilder();
            // sqlEscapeString quotes the value and doubles inner quotes, so O'Neil becomes
            // 'O''Neil'; the variant condition below is appended as returned.
            sb.append("PriceListCode =").append(DatabaseUtils.sqlEscapeString(priceList.getPriceListCode()));
            sb.append(" AND ProductCode=").append(DatabaseUtils.sqlEscapeString(productCode));
            sb.append(" AND ").append(variantCode);
            condition = sb.toString();
        }
        ArrayList<VU_INV_ProductPriceListItem> priceLists = null;
        if (!ValidationHelper.isNullOrEmpty(condition)) {
            priceLists = BL_INV_Management.getProductPrice(context, condition, null);
        }
        if (priceLists != null && !priceLists.isEmpty()) {
            // When several items match, only the first is used; their order is whatever
            // getProductPrice returns.
            return priceLists.get(0).getUnitPrice();
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Looks up every child view once per inflated item, so binding only sets values.
     */
    static class ProductMasterViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvCategory;
        private final TextView tvPrice;
        private final ImageView imgProduct;
        private final ImageView img_frequent;
        private final TextView txtHead;
        private final LinearLayout llCard;
        private final LinearLayout llHead;
        private final LinearLayout qtyWrapper;
        private final LinearLayout priceWrapper;
        private final TextView tvSold;
        private final TextView tvStockLeft;

        ProductMasterViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCategory = itemView.findViewById(R.id.tv_category);
            TextView tvBrand = itemView.findViewById(R.id.tv_brand);
            tvPrice = itemView.findViewById(R.id.tv_price);
            TextView tvDescription = itemView.findViewById(R.id.tv_description);
            imgProduct = itemView.findViewById(R.id.img_product);
            img_frequent = itemView.findViewById(R.id.img_frequent);
            txtHead = itemView.findViewById(R.id.text_top_selling_header);
            llCard = itemView.findViewById(R.id.llCard);
            llHead = itemView.findViewById(R.id.llHead);

            qtyWrapper = itemView.findViewById(R.id.qtyWrapper);
            priceWrapper = itemView.findViewById(R.id.priceWrapper);
            tvSold = itemView.findViewById(R.id.tvSold);
            tvStockLeft = itemView.findViewById(R.id.tvStockLeft);
        }
    }
}
