/*
 * Binds a list of GenericSearchItem rows into one of four row layouts, picked by the grid and
 * tablet flags, showing header, sub-header, item and sub-item text. When a row carries a billing
 * product with a photo path, the adapter loads the product image and puts the product's unit price
 * and category in place of the sub-item and item text. It also shows a marker if the product code
 * is among the top-sale products loaded in the constructor. Rows without such a product either
 * show a default product image, when the adapter serves billing, or hide the image area.
 */
package com.talvoria.justbilling.common.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class GenericSearchAdapter extends RecyclerView.Adapter<GenericSearchAdapter.SearchViewHolder> {

    /**
     * Kept as the caller's list rather than a copy; binding and getItemCount read it directly by
     * position.
     */
    private final ArrayList<GenericSearchItem> _dataList;
    /**
     * Context used for image loading, currency formatting and the default product drawable.
     */
    private final Context genericSearchActivity;
    private final boolean isGrid;
    private final boolean tablet;
    private final boolean isNameVisible;
    /**
     * Decides whether rows without a product photo show the default product image or hide the
     * image area.
     */
    private final boolean isFromBilling;
    /**
     * Replaced in the constructor by the result of getTopSaleProducts; binding compares each photo
     * row's product code against it.
     */
    ArrayList<INV_Top_Sale_Product> topSaleProducts = new ArrayList<>();

    public GenericSearchAdapter(ArrayList<GenericSearchItem> dataList,Context _GenericSearchActivity,boolean _isGrid
    ,boolean _isTablet,boolean _isNameVisible,boolean _isFromBilling) {
        _dataList = dataList;
        genericSearchActivity=_GenericSearchActivity;
        isGrid=_isGrid;
        tablet=_isTablet;
        isNameVisible= _isNameVisible;
        isFromBilling=_isFromBilling;
        // Loaded once here; binding never reloads it, so the marker reflects this list unless
        // getTopSaleProducts is called again.
        topSaleProducts=getTopSaleProducts();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View list = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.generic_search_item_billingg, parent, false);

        final View tabList = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.generic_search_item_tab, parent, false);

        final View gridList = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.generic_search_item_grid, parent, false);

        final View gridTabList = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.generic_search_item_grid_tab, parent, false);

        // Grid plus tablet uses the grid tab layout, grid alone the grid layout, tablet alone the
        // tab layout, otherwise the billing list layout.
        if(isGrid){
            if(tablet){
                return new SearchViewHolder(gridTabList);
            }else {
                return new SearchViewHolder(gridList);
            }
        }else {
            if (tablet) {
                return new SearchViewHolder(tabList);
            } else {
                return new SearchViewHolder(list);
            }
        }
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position) {

        // A null entry skips the text binding but still reaches continueBlock, which then takes
        // its no-photo branch.
        final GenericSearchItem data = _dataList.get(position);
        if ((data != null)) {
            holder.txt_header.setText(data.getHeader());
            // Sub-header binding is wrapped so that a failure here is logged and the rest of the
            // row still binds.
            try {
                if(!TextUtils.isEmpty(data.getSubHeader())) {
                    holder.estimationUserName.setVisibility(View.VISIBLE);
                    holder.estimationUserName.setText(data.getSubHeader());
                }
                else {
                    holder.estimationUserName.setVisibility(View.GONE);
                }
            }
            catch (Exception ex){
                LogHelper.writeLog(ex,null);
            }
            // Null or empty text hides the view instead of leaving it blank, so a recycled row
            // does not show an earlier row's value.
            if(!TextUtils.isEmpty(data.getItem())){
                holder.txt_item.setVisibility(View.VISIBLE);
                holder.txt_item.setText(data.getItem());
            }else {
                holder.txt_item.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(data.getSubItem())){
                holder.txt_sub_item.setVisibility(View.VISIBLE);
                holder.txt_sub_item.setText(data.getSubItem());
            }else {
                holder.txt_sub_item.setVisibility(View.GONE);
            }
        }
        // Runs after the text binding so that, for products with a photo, price and category
        // overwrite the item and sub-item text set above.
        continueBlock(data, holder);
    }
    /**
     * Chooses the image area by whether the row's billing product has a non-empty photo path.
     */
    private void continueBlock(GenericSearchItem data, SearchViewHolder holder) {

        if ((data != null) && (data.getVu_inv_productForBilling() != null) && (!TextUtils.isEmpty(data.getVu_inv_productForBilling().getPhotoPath()))) {

            holder.imgProduct.setVisibility(View.VISIBLE);
            holder.img_frame.setVisibility(View.VISIBLE);
            // A new loader task is started for this product and image view on every bind of such a
            // row.
            new BillingGridImageLoaderTask(genericSearchActivity, holder.imgProduct, null, data.getVu_inv_productForBilling()).execute();
            // Linear scan that shows the marker on the first product-code match and then stops,
            // hiding it for each non-matching entry before that; with top sellers A, B and a row
            // for B, it is hidden at A, then shown at B.
            for(int i =0;i< topSaleProducts.size();i++) {
                if (topSaleProducts.get(i).getProductCode().equals(data.getVu_inv_productForBilling().getProductCode())) {
                    holder.img_frequent.setVisibility(View.VISIBLE);
                    break;
                } else {
                    holder.img_frequent.setVisibility(View.GONE);
                }
            }

            // Unit price is formatted as a currency string, passed through convertCurrencyFonts,
            // and shown in the sub-item slot.
            CharSequence Price= ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(genericSearchActivity, data.getVu_inv_productForBilling().getUnitPrice()));
            holder.txt_sub_item.setText(Price);
            holder.txt_item.setText(data.getVu_inv_productForBilling().getCategory());
            holder.txt_item.setVisibility(View.VISIBLE);
            // Product rows never show the sub-header, even if the item had one.
            holder.estimationUserName.setVisibility(View.GONE);

        } else  {

            // Without a photo, billing screens keep the image area visible with a default
            // drawable, and other screens hide it.
            if(isFromBilling) {
                holder.imgProduct.setImageDrawable(ContextCompat.getDrawable(genericSearchActivity, R.drawable.ic_product_default));
                holder.imgProduct.setVisibility(View.VISIBLE);
                holder.img_frame.setVisibility(View.VISIBLE);
                holder.estimationUserName.setVisibility(View.GONE);
            }else {
                holder.imgProduct.setVisibility(View.GONE);
                holder.img_frame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return _dataList.size();
    }

    /**
     * Looks up the same view ids whichever of the four layouts was inflated.
     */
    static class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView txt_header, txt_item, txt_sub_item,estimationUserName;
        ImageView imgProduct;
        FrameLayout img_frame;
        ImageView img_frequent;

        SearchViewHolder(View view) {
            super(view);
            txt_header = view.findViewById(R.id.txt_header);
            estimationUserName = view.findViewById(R.id.estimation_name);
            txt_item = view.findViewById(R.id.txt_item);
            txt_sub_item = view.findViewById(R.id.txt_sub_item);
            imgProduct= view.findViewById(R.id.imgProduct);
            img_frame= view.findViewById(R.id.img_frame);
            img_frequent= view.findViewById(R.id.img_frequent);
        }
    }

    /**
     * Replaces the field with the BL_INV_Management result and also returns it, so the
     * constructor's assignment stores the same list.
     */
    public ArrayList<INV_Top_Sale_Product> getTopSaleProducts(){
        topSaleProducts= BL_INV_Management.getTopSaleVUProductsMasterData("");
        return topSaleProducts;
    }
}
