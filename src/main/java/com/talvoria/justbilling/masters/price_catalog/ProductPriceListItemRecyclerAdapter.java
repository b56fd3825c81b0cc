/*
 * Shows a product list for a price catalog screen, where each row has the product's name, code and
 * image plus one line for every price list holding a price for it. The hosting context must be a
 * ProductPriceListItemActivity, because binding casts it to read the chosen product code that
 * decides which row is highlighted. On every bind the row's prices are rebuilt. The inventory
 * business layer supplies the product's price list IDs, leaving out ID 1000. The view and raw
 * price list items for each ID are combined with any discount rule name, and one price line per
 * item is inflated into the row's container.
 */
package com.talvoria.justbilling.masters.price_catalog;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.AndroidViewUtils;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Keeps the product list passed in, not a copy, so later changes to that list only show after the
 * adapter is notified.
 */
class ProductPriceListItemRecyclerAdapter extends RecyclerView.Adapter<ProductPriceListItemRecyclerAdapter.RecyclerViewHolder> {
    private final ArrayList<VU_INV_Product> data;
    private final Context context;
    /**
     * Taken from the context given to the constructor and used only to inflate the price lines;
     * row views themselves are inflated from the parent's context in onCreateViewHolder.
     */
    LayoutInflater inflater;

    /**
     * Caches the row's views; llDynamicPrices is emptied and refilled on every bind.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtProductName, txtProductCode;
        ImageView imgProductImage;
        LinearLayout llDynamicPrices;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            this.txtProductName = itemView.findViewById(R.id.txt_product_name);
            this.txtProductCode = itemView.findViewById(R.id.txt_product_code);
            this.imgProductImage = itemView.findViewById(R.id.img_product);
            this.llDynamicPrices=itemView.findViewById(R.id.llDynamicPrices);
        }
    }

    ProductPriceListItemRecyclerAdapter(ArrayList<VU_INV_Product> _data, Context context) {
        this.data = _data;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_price_list_item_template, viewGroup, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder recyclerViewHolder, int positon) {
        VU_INV_Product invProduct = data.get(positon);

        recyclerViewHolder.txtProductName.setText(String.valueOf(invProduct.getProduct()));
        recyclerViewHolder.txtProductCode.setText(invProduct.getProductCode());
        recyclerViewHolder.itemView.setSelected(false);
        recyclerViewHolder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        AndroidViewUtils.loadImage(recyclerViewHolder.imgProductImage, invProduct.getPhotoPath(), false, R.drawable.ic_product_default);

        recyclerViewHolder.itemView.setSelected(false);
        recyclerViewHolder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // If the activity has no chosen product code, only the first row is tinted with
        // selectedColor, and it is not marked selected. Otherwise the row whose code equals the
        // chosen one is marked selected with the lighter tint. For example, with "P2" chosen only
        // the P2 row is highlighted.
        if (ValidationHelper.isNullOrEmpty(((ProductPriceListItemActivity) this.context).getProductCode()) && positon == 0) {
            recyclerViewHolder.itemView.setBackgroundResource(R.color.selectedColor);
        } else if (invProduct.getProductCode().equals(((ProductPriceListItemActivity) this.context).getProductCode())) {
            recyclerViewHolder.itemView.setSelected(true);
            recyclerViewHolder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
        getAndSetPriceLists(recyclerViewHolder,invProduct);
    }

    /**
     * Runs its queries on every bind, so scrolling repeats the database lookups for each row
     * shown.
     */
    private void getAndSetPriceLists(RecyclerViewHolder viewHolder,VU_INV_Product productItem){
        View addView;

        TextView txtProductPriceName, txtProductPriceValue;
        INV_ProductPriceListItem productPriceList;
        INV_ProductPriceList priceList;
        VU_INV_ProductPriceListItem priceListItem;
        SAL_DiscountRule discountRule;
        String filter;

        String selectedProductCode = productItem.getProductCode();
        ArrayList<INV_ProductPriceListItem> list;
        // Price list ID 1000 is excluded from the ID query below.
        int unSortedPriceListID=1000;

        list = BL_INV_Management.getPriceListIDs("ProductCode ="+DatabaseUtils.sqlEscapeString(selectedProductCode)+" AND PriceListID <> '"+unSortedPriceListID+"'",null);

        ArrayList<VU_INV_ProductPriceListItem> dynamicList = new ArrayList<>();

        for(int i=0;i<list.size();i++){
            // The same filter, product code plus one price list ID, serves both lookups. The raw
            // item carries the discount rule ID, and the view row carries the unit price that is
            // displayed.
            filter = "ProductCode ="+DatabaseUtils.sqlEscapeString(selectedProductCode)+" AND PriceListID ='"+list.get(i).getPriceListID()+"'";
            productPriceList = BL_INV_Management.getProductPriceList(filter,null);
            priceListItem = BL_INV_Management.getVUProductPriceList(filter,null);
            // When both records exist, the view row's discount fields are cleared and then
            // refilled only from the raw item's rule. A raw item without a rule therefore leaves
            // them null.
            if(productPriceList!=null && priceListItem!=null){
                priceListItem.setDiscountRuleID(null);
                priceListItem.setDiscountName(null);
            }
            if(productPriceList!=null && priceListItem!=null && productPriceList.getDiscountRuleID()!=null){
                discountRule = BL_SAL_Management.getDiscountRule(context,productPriceList.getDiscountRuleID(),null);
                priceListItem.setDiscountRuleID(productPriceList.getDiscountRuleID());
                priceListItem.setDiscountName(discountRule.getDiscountName());
            }
            // A view row is still listed when the raw item is missing, keeping whatever discount
            // fields the view returned.
            if(priceListItem!=null)dynamicList.add(priceListItem);
        }

        // Needed because a recycled row may still hold price lines of another product; without it
        // lines would pile up across binds.
        viewHolder.llDynamicPrices.removeAllViews();
        if(!dynamicList.isEmpty()){
            for(int i=0;i<dynamicList.size();i++){
                addView = inflater.inflate(R.layout.layout_prices,viewHolder.llDynamicPrices,false);
                txtProductPriceName = addView.findViewById(R.id.txtViewProductPriceName);
                txtProductPriceValue = addView.findViewById(R.id.txtViewProductPrice);

                // The price list name is looked up separately for each line; if no price list
                // matches, the name view keeps its layout default.
                priceList = BL_SAL_Management.getPriceList(context,"PriceListID='"+dynamicList.get(i).getPriceListID()+"'");
                if(priceList!=null)
                    txtProductPriceName.setText(priceList.getPriceListName());

                // The unit price is first formatted as a currency string and then passed through
                // the currency font conversion.
                txtProductPriceValue.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,dynamicList.get(i).getUnitPrice())));
                viewHolder.llDynamicPrices.addView(addView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Builds a filter only when the price list returned by getProductPriceList(null) has a code.
     * The filter adds a VariantCode condition when a variant exists for the product, then
     * PriceListCode and ProductCode conditions. With no price list code the filter stays null, no
     * lookup runs and the zero amount is formatted instead, as it also is when no price item
     * matches.
     */
    private String getDefaultPriceForProduct(String strProductCode) {
        String filter = null;
        INV_ProductPriceList productPriceList = null;
        INV_ProductVariant selectedVariant = null;
        productPriceList = BL_INV_Management.getProductPriceList(null);

        if (productPriceList != null && !ValidationHelper.isNullOrEmpty(productPriceList.getPriceListCode())) {
            selectedVariant = BL_INV_Management.getVariantList("ProductCode", strProductCode, null);
            if (selectedVariant != null) {
                filter = "VariantCode=" + DatabaseUtils.sqlEscapeString(selectedVariant.getVariantCode());
            }   // if variant Code is null create filter based on productCode only
            if (ValidationHelper.isNullOrEmpty(filter)) {
                filter = " PriceListCode =" + DatabaseUtils.sqlEscapeString(productPriceList.getPriceListCode()) + " AND ProductCode=" + DatabaseUtils.sqlEscapeString(strProductCode);

            } else {
                filter = filter + " AND PriceListCode =" + DatabaseUtils.sqlEscapeString(productPriceList.getPriceListCode()) + " AND ProductCode=" + DatabaseUtils.sqlEscapeString(strProductCode);

            }
        }

        VU_INV_ProductPriceListItem priceList = null;
        if (!ValidationHelper.isNullOrEmpty(filter)) {
            priceList = BL_INV_Management.getVUProductPriceList(filter, null);
        }

        if (priceList != null) {
            return ValueFormatter.convertToCurrencyString(context, priceList.getUnitPrice());
        } else {

            return ValueFormatter.convertToCurrencyString(context, BigDecimal.ZERO);
        }
    }
}
