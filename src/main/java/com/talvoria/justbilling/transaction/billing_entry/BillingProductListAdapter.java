/*
 * Binds billing product rows into a RecyclerView whose layout, grid or list, is fixed by the
 * display mode given at construction. Each bind reads the shared Cart to decide what the row
 * shows. In inventory adjustment or requisition mode a stock-in-hand line replaces the price;
 * otherwise the currency-formatted unit price appears. Cart quantity drives the quantity badge and
 * the delete button. Stock figures come from BL_INV_Management and, in requisition mode, also from
 * bin location rows read through DBOperations. Binding the last row fires the bottom-reached
 * listener, and grid rows change their text sizes on clicks and through resetTextSize.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductBinLocation;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.AndroidViewUtils;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BillingProductListAdapter extends RecyclerView.Adapter<BillingProductListAdapter.BillingGridViewHolder> {
    private final ArrayList<VU_INV_ProductForBilling> data;
    private final BillingActivity activity;
    /**
     * Two placeholders, label then value, giving text in the form "label : value"; String.format
     * drops any extra arguments.
     */
    private final String percentS = "%s : %s";
    private final Enumerators.BillGridDisplayMode displaymode;
    /**
     * The onBindViewHolder call to this listener has no null check, so it must be set before the
     * last row is bound.
     */
    OnBottomReachedListener onBottomReachedListener;
    /**
     * Read on every bind, so a cart passed to setCart takes effect the next time rows are bound.
     */
    private Cart cart;
    /**
     * Overwritten on each bind, so it holds only the most recently bound holder.
     */
    BillingGridViewHolder mViewHolder = null;
    ArrayList<INV_Top_Sale_Product> topSaleProducts;
    BillingProductListAdapter(BillingActivity activity, ArrayList<VU_INV_ProductForBilling> data, Enumerators.BillGridDisplayMode displaymode){
        this.data = data;
        this.activity = activity;
        this.displaymode = displaymode;
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The cart is fetched once here; later changes come only through setCart.
        this.cart = ObjectHolder.getCart(activity);
        // getTopSaleProducts also assigns the field itself, so this assignment repeats that
        // result.
        topSaleProducts = getTopSaleProducts();
    }

    public void setOnBottomReachedListener(
            OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }

    @NonNull
    @Override
    public BillingGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // LIST inflates the list layout; GRID and any other mode, CARD included, inflate the grid
        // layout. All three cases share one holder class.
        if (displaymode.equals(Enumerators.BillGridDisplayMode.GRID)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.billing_products_grid, parent, false);
            return new BillingGridViewHolder(view);
        } else if (displaymode.equals(Enumerators.BillGridDisplayMode.LIST)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.billing_products_list, parent, false);
            return new BillingGridViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.billing_products_grid, parent, false);
            return new BillingGridViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final BillingGridViewHolder recyclerViewHolder, final int position) {
        mViewHolder = recyclerViewHolder;
        final VU_INV_ProductForBilling current = data.get(position);
        // Grid rows keep their inflated size. Every other mode forces the row to full width and
        // content height.
        if (displaymode.equals(Enumerators.BillGridDisplayMode.GRID)) {

            recyclerViewHolder.xTextview.invalidate();

        }  else {
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            recyclerViewHolder.itemView.setLayoutParams(params
            );
        }
        recyclerViewHolder.txtProductName.setText(String.valueOf(current.getProduct()));


        // In stock-oriented modes the price line shows stock in hand instead of a price.
        // Requisition mode then overwrites this text below with a figure totalled over all bin
        // locations.
        if (cart.isInventoryAdjustmentMode() || cart.isRequisitionOrderMode()) {
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15,0, 0, 0);
            recyclerViewHolder.textPriceBillingItems.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension((R.dimen.text_size_16sp)));
            recyclerViewHolder.textPriceBillingItems.setTypeface(ResourcesCompat.getFont(this.activity, R.font.open_sans));

            // LIST and CARD rows show only the stock line. GRID rows also use txtPrice, unless
            // requisition mode hides it.
            if (displaymode.equals(Enumerators.BillGridDisplayMode.LIST) ||  displaymode.equals(Enumerators.BillGridDisplayMode.CARD)){
                String currentStock = BL_INV_Management.getStockInHand(activity, current.getProductCode(), current.getBinLocationID(), null, current.getVariantCode());
                String stockText = String.format(percentS, activity.getText(R.string.txt_stock_in_hand), currentStock, current.isAllowFractionalQuantity());
                recyclerViewHolder.textPriceBillingItems.setText(stockText);
            } else {
                String currentStock = BL_INV_Management.getStockInHand(activity, current.getProductCode(), current.getBinLocationID(), null, current.getVariantCode());
                recyclerViewHolder.textPriceBillingItems.setText(
                        String.format(percentS, activity.getText(R.string.txt_stock_in_hand), currentStock , current.isAllowFractionalQuantity())
                );
                if (cart.isRequisitionOrderMode()) {
                    // INVISIBLE keeps the price's space in the grid cell, whereas GONE would
                    // collapse it.
                    recyclerViewHolder.txtPrice.setVisibility(View.INVISIBLE);
                }else{
                    recyclerViewHolder.txtPrice.setText(UiHelper.convertDoubleToDisplayString(current.getStockInHand(), current.isAllowFractionalQuantity()));
                }

            }

            // Requisition mode adds the product's stock in every other bin location to its stock
            // in the row's own bin. For example, if the row's bin holds 5 and two other bins hold
            // 3 and 2, the loop sums 3 + 2 = 5, and adding the row's 5 gives 10.
            if (cart.isRequisitionOrderMode()) {
                String currentStock = BL_INV_Management.getStockInHand(activity, current.getProductCode(), current.getBinLocationID(), null, current.getVariantCode());
                // quotes in the product code are doubled so the filter stays a single SQL literal
                ArrayList<INV_ProductBinLocation> binLocations = DBOperations.getData(this.activity
                        , "INV_ProductBinLocations"
                        , null
                        , "ProductCode='" + String.valueOf(current.getProductCode()).replace("'", "''") + "'"
                        , null
                        , null
                        , INV_ProductBinLocation.class
                        , null);
                BigDecimal tempStock = BigDecimal.ZERO;
                if (binLocations != null && !binLocations.isEmpty()) {
                    for (int i = 0; i < binLocations.size(); i++) {
                        // Both IDs are compared as strings, so two null IDs both become "null" and
                        // count as the same bin. This skips the row's bin, whose stock is added
                        // once after the loop.
                        if (String.valueOf(binLocations.get(i).getBinLocationID()).equals(String.valueOf(current.getBinLocationID()))) {
                            continue;
                        }
                        // Stock for other bins is asked for with a null variant code, unlike the
                        // row's own bin, which passes its variant code.
                        String stock = BL_INV_Management.getStockInHand(this.activity, current.getProductCode(), binLocations.get(i).getBinLocationID(), null, null);
                        tempStock = tempStock.add(ValueFormatter.convertToBigDecimalScale2(stock));
                    }
                }
                // A missing stock value counts as zero, so the parsing below always gets a string.
                if(currentStock == null){
                    currentStock = "0";
                }
                // Fractional products go through ValueFormatter. Whole-number products are parsed
                // with Integer.parseInt, so their stock string must be an integer literal such as
                // "7"; a value like "7.5" would throw NumberFormatException.
                if(current.isAllowFractionalQuantity()){
                    tempStock = tempStock.add(ValueFormatter.convertToBigDecimalScale2(currentStock));
                }else {
                    tempStock = tempStock.add(BigDecimal.valueOf(Integer.parseInt(currentStock)));
                }
                params.setMargins(15,0, 0, 0);
                recyclerViewHolder.textPriceBillingItems.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension((R.dimen.text_size_16sp)));
                recyclerViewHolder.textPriceBillingItems.setTypeface(ResourcesCompat.getFont(activity, R.font.open_sans));

                if (displaymode.equals(Enumerators.BillGridDisplayMode.LIST) ||  displaymode.equals(Enumerators.BillGridDisplayMode.CARD)){
                    // tempStock+"" uses BigDecimal's toString, so the shown total keeps whatever
                    // scale the additions produced.
                    String stockText = String.format(percentS, activity.getText(R.string.txt_stock_in_hand), tempStock+"", current.isAllowFractionalQuantity());
                    recyclerViewHolder.textPriceBillingItems.setText(stockText);
                } else {
                    recyclerViewHolder.textPriceBillingItems.setText(
                            String.format(percentS, activity.getText(R.string.txt_stock_in_hand), tempStock+"" , current.isAllowFractionalQuantity())
                    );
                    // The grid's txtPrice still shows the view's own stock value, not the
                    // bin-location total shown on the line above it.
                    recyclerViewHolder.txtPrice.setText(UiHelper.convertDoubleToDisplayString(current.getStockInHand(), current.isAllowFractionalQuantity()));


                }
            }


        }else{

            // In all other modes the row shows the unit price, formatted as currency and passed
            // through the currency font conversion.
            CharSequence tempPrice =
                    ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(this.activity, current.getUnitPrice()));

            recyclerViewHolder.textPriceBillingItems.setText(tempPrice);

            // Grid cells show the same formatted price in txtPrice as well, and the price line is
            // set again with an equal value.
            if (displaymode.equals(Enumerators.BillGridDisplayMode.GRID)) {
                CharSequence tempPrice4 =
                        ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(this.activity, current.getUnitPrice()));
                CharSequence tempPrice2 =
                        ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(this.activity, current.getUnitPrice()));
                recyclerViewHolder.txtPrice.setText(tempPrice2);
                recyclerViewHolder.textPriceBillingItems.setText(tempPrice4);


            }
        }

        // An empty description leaves the description view's text as it was.
        if (!ValidationHelper.isNullOrEmpty(current.getDescription())) {
            recyclerViewHolder.txtProductDesc.setText(current.getDescription());

        }


        // Grid layouts do not show the category. In other modes it collapses when the product has
        // no category.
        if (!displaymode.equals(Enumerators.BillGridDisplayMode.GRID)) {
            if (ValidationHelper.isNullOrEmpty(current.getCategory())) {
                recyclerViewHolder.txtProductCategory.setVisibility(View.GONE);
            } else {
                recyclerViewHolder.txtProductCategory.setVisibility(View.VISIBLE);
                recyclerViewHolder.txtProductCategory.setText(current.getCategory());
            }
        }

        // The cart is keyed by product code plus variant code, so each variant of a product has
        // its own quantity.
        if (cart.getQuantityForCartItem(current.getProductCode(), current.getVariantCode()) > 0) {

            // If the matching cart item has no photo, it takes the product's photo path. A cart
            // item that already has a photo keeps it.
            if (cart.getCartItem(current.getProductCode(), current.getVariantCode()) != null && TextUtils.isEmpty(cart.getCartItem(current.getProductCode(), current.getVariantCode()).getPhotoPath())) {
                cart.getCartItem(current.getProductCode(), current.getVariantCode()).setPhotoPath(current.getPhotoPath());
            }
            // Once the product is in the cart, the category line is hidden in every mode, and the
            // quantity is shown instead.
            recyclerViewHolder.txtProductCategory.setVisibility(View.GONE);
            String qty = UiHelper.convertDoubleToDisplayString(cart.getQuantityForCartItem(current.getProductCode(), current.getVariantCode()), current.isAllowFractionalQuantity());
            recyclerViewHolder.txtAddedQuantity.setText(qty);
            if (displaymode.equals(Enumerators.BillGridDisplayMode.GRID)) {
                recyclerViewHolder.rlQuantityNonZero.setVisibility(View.VISIBLE);
                recyclerViewHolder.llQuantityZero.setVisibility(View.GONE);
                recyclerViewHolder.txtAddedQuantity.setVisibility(View.VISIBLE);
                // The badge text size is computed from the quantity text's own view, so longer
                // quantities can get a smaller size.
                float textSize =  UiHelper.textResize(recyclerViewHolder.txtAddedQuantity);
                recyclerViewHolder.xTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {

                recyclerViewHolder.txtAddedQuantity.setVisibility(View.VISIBLE);
                recyclerViewHolder.llPrice.setVisibility(View.VISIBLE);
            }
        } else {
            // With no quantity, the badge text is cleared. Grid cells swap back to the
            // zero-quantity panel, and list rows hide the price panel.
            recyclerViewHolder.txtAddedQuantity.setText("");
            if (displaymode.equals(Enumerators.BillGridDisplayMode.GRID)) {
                recyclerViewHolder.rlQuantityNonZero.setVisibility(View.GONE);
                recyclerViewHolder.llQuantityZero.setVisibility(View.VISIBLE);
            } else {

                recyclerViewHolder.llPrice.setVisibility(View.GONE);
            }
        }
        boolean variantCode = !ValidationHelper.isNullOrEmpty(current.getVariantCode());
        if (variantCode) {
            recyclerViewHolder.txtProductVariantCode.setText(current.getVariantCode());

        } else {
            recyclerViewHolder.txtProductVariantCode.setText("");

        }
        if (!displaymode.equals(Enumerators.BillGridDisplayMode.GRID)) {
            // The variant name is written only when the cart shows child items. Otherwise the view
            // keeps its current text.
            if (cart.isChildItemDisplay()) {
                if (variantCode) {
                    recyclerViewHolder.txtProductVariantName.setText(current.getVariant());

                } else {
                    recyclerViewHolder.txtProductVariantName.setText("");

                }
            }

        }

        recyclerViewHolder.txtProductCode.setText(current.getProductCode());
        // The delete button carries the row's product as its tag.
        recyclerViewHolder.imgDeleteButton.setTag(current);
        AndroidViewUtils.loadImage(recyclerViewHolder.imgBillingItemsGrid, current.getPhotoPath(), false, R.drawable.ic_product_default);
        // For products with a variant code the delete button follows the cart quantity. Without
        // one it follows the quantity stored on the product row itself.
        if (current.getVariantCode() != null) {
            if (cart.getQuantityForCartItem(current.getProductCode(), current.getVariantCode()) > 0) {
                recyclerViewHolder.imgDeleteButton.setVisibility(View.VISIBLE);
            } else {
                recyclerViewHolder.imgDeleteButton.setVisibility(View.GONE);
            }
        } else {
            if (current.getAddedQuantity() > 0) {
                recyclerViewHolder.imgDeleteButton.setVisibility(View.VISIBLE);
            } else {
                recyclerViewHolder.imgDeleteButton.setVisibility(View.GONE);
            }
        }


        // This listener only restores the grid cell's text sizes; it does nothing in other modes.
        recyclerViewHolder.imgDeleteButton.setOnClickListener(v -> {
            if ((displaymode.equals(Enumerators.BillGridDisplayMode.GRID))) {
                this.resetTextSize(recyclerViewHolder);
            }
        });

        // In order, return, estimation, purchase, requisition and adjustment modes, images stay
        // fully opaque whatever the stock. In other modes a product that cannot go negative and
        // has stock of 0 or less is dimmed to 30%.
        if (cart.isSalesOrderMode() || cart.isPurchaseInvoiceMode() ||  cart.isRequisitionOrderMode()
                ||  cart.isInventoryAdjustmentMode() ||  cart.isSalesEstimationMode()  || cart.isReturnMode()) {
            recyclerViewHolder.imgBillingItemsGrid.setAlpha(1f);
        } else if (!current.isAllowNegativeStock() && current.getStockInHand() <= 0) {
            recyclerViewHolder.imgBillingItemsGrid.setAlpha(0.3f);
        } else {
            recyclerViewHolder.imgBillingItemsGrid.setAlpha(1f);
        }

        // Reads the cart from ObjectHolder, not from the field, so after setCart the two checks
        // can use different carts. Inventory and requisition screens always hide the
        // frequent-product icon.
        if (ObjectHolder.getCart(this.activity).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY) || ObjectHolder.getCart(this.activity).isRequisitionOrderMode()) {
            recyclerViewHolder.imgFrequent.setVisibility(View.INVISIBLE);
        }else{
            if (current.isFrequentProduct()) {
                recyclerViewHolder.imgFrequent.setVisibility(View.VISIBLE);

            } else {
                recyclerViewHolder.imgFrequent.setVisibility(View.INVISIBLE);
            }
        }

        // Only adjustment and return modes show the variant label, and only when the variant code
        // is not empty.
        if(cart.isInventoryAdjustmentMode() || cart.isReturnMode()){
            recyclerViewHolder.variantName.setText((!ValidationHelper.isNullOrEmpty(current.getVariantCode()) ? current.getVariantCode() : ""));
            if(ValidationHelper.isNullOrEmpty(current.getVariantCode())){
                recyclerViewHolder.variantName.setVisibility(View.GONE);
            }else {
                recyclerViewHolder.variantName.setVisibility(View.VISIBLE);

            }
        } else {
            recyclerViewHolder.variantName.setVisibility(View.GONE);
        }



        // Fires when the last row is bound; with ten products that is position 9. Rebinding that
        // row fires it again.
        if ((position == this.data.size() - 1)) {

            this.onBottomReachedListener.onBottomReached();

        }
        recyclerViewHolder.itemView.setOnClickListener(v -> {
            if (displaymode.equals(Enumerators.BillGridDisplayMode.GRID)) {
                // A grid tap sets the xTextview size to the badge size minus 4 pixels; a 40px
                // badge gives 36px.
                float getTextSize = recyclerViewHolder.txtAddedQuantity.getTextSize() - 4;
                recyclerViewHolder.xTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize);
            }

        });



    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than failing.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }


    /**
     * Always returns the first product, whatever the position, and needs a non-empty list.
     */
    public VU_INV_ProductForBilling getItemAtPosition() {
        if (this.data != null) {
            return data.get(0);
        }
        return null;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    /**
     * Restores the three grid text views to the sizes in the 15sp and 20sp dimension resources.
     * This undoes the sizes set by the item tap and the quantity resize. A null holder is ignored.
     */
    public void resetTextSize(BillingGridViewHolder mViewHolder) {
        if (mViewHolder != null) {
            mViewHolder.xTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.activity.getApplicationContext().getResources().getDimension(R.dimen.text_size_15sp));

            mViewHolder.txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.activity.getApplicationContext().getResources().getDimension(R.dimen.text_size_20sp));

            mViewHolder.txtAddedQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.activity.getApplicationContext().getResources().getDimension(R.dimen.text_size_20sp));
        }
    }

    /**
     * The purchase invoice screen uses top purchase products; every other screen uses top sale
     * products. Tablets get the list limited to four, other devices the list limited to two.
     */
    public ArrayList<INV_Top_Sale_Product> getTopSaleProducts(){

        if (ObjectHolder.getCart(activity).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            if (UiHelper.isTablet(this.activity.getApplicationContext())) {
                topSaleProducts = BL_INV_Management.getTopPurchaseVUProductsMasterDataWithLimitFour();
            } else {
                topSaleProducts = BL_INV_Management.getTopPurchaseVUProductsMasterDataWithLimitTwo();
            }

        } else {
            if (UiHelper.isTablet(this.activity.getApplicationContext())) {
                topSaleProducts = BL_INV_Management.getTopSaleVUProductsMasterDataWithLimitFour();
            } else {
                topSaleProducts = BL_INV_Management.getTopSaleVUProductsMasterDataWithLimitTwo();
            }
        }

        return topSaleProducts;
    }

    /**
     * Looks up every view once. Views that the inflated layout lacks come back as null, so the
     * mode checks in onBindViewHolder decide which fields may be used.
     */
    static class BillingGridViewHolder extends RecyclerView.ViewHolder {
        final TextView txtProductName;
        final TextView textPriceBillingItems;
        final TextView txtAddedQuantity;
        final TextView xTextview;
        final TextView txtProductCode;
        final TextView txtProductDesc;
        final TextView txtProductCategory;
        final ImageButton imgDeleteButton;
        final TextView txtProductVariantCode;
        final TextView txtProductVariantName;
        final ImageView imgFrequent;
        final LinearLayout llQuantityZero;
        final LinearLayout llPrice;
        final RelativeLayout rlQuantityNonZero;
        final TextView txtPrice;
        final TextView variantName;

        final LinearLayout grid_parent_layout;
        final LinearLayout list_parent_layout;
        final ImageView imgBillingItemsGrid;
        BillingGridViewHolder(View view) {
            super(view);
            txtProductName = view.findViewById(R.id.txt_product_name);
            textPriceBillingItems = view.findViewById(R.id.text_price_billing_items);
            imgBillingItemsGrid = view.findViewById(R.id.img_billing_items_grid);

            txtAddedQuantity = view.findViewById(R.id.txt_added_quantity);
            xTextview = view.findViewById(R.id.xTextview);
            txtProductCode = view.findViewById(R.id.txt_product_code);
            txtProductDesc = view.findViewById(R.id.txt_product_desc);
            txtProductCategory = view.findViewById(R.id.txt_product_category);
            imgDeleteButton = view.findViewById(R.id.img_delete_button);
            txtProductVariantCode = view.findViewById(R.id.txt_product_variant_code);
            txtProductVariantName = view.findViewById(R.id.txt_product_variant_name);
            imgFrequent = view.findViewById(R.id.img_frequent);
            llQuantityZero = view.findViewById(R.id.llQuantityZero);
            llPrice = view.findViewById(R.id.llPrice);
            rlQuantityNonZero = view.findViewById(R.id.rlQuantityNonZero);
            txtPrice = view.findViewById(R.id.txt_price);
            variantName = view.findViewById(R.id.variant_name);

            grid_parent_layout = view.findViewById(R.id.grid_parent_layout);
            list_parent_layout = view.findViewById(R.id.list_parent_layout);

        }
    }
}
