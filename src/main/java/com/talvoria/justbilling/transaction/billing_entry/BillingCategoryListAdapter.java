/*
 * Shows product categories as a RecyclerView list of image, name and category ID, with the name in
 * bold for any category whose selected flag is set. The list is held by reference, so callers
 * change contents or selection on it and then notify this adapter. No click handling is set here.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.File;
import java.util.ArrayList;

class BillingCategoryListAdapter
        extends RecyclerView.Adapter<BillingCategoryListAdapter.RecyclerViewHolder> {


    /**
     * The caller's list, not a copy, so changes made to it show after a notify call.
     */
    private final ArrayList<VU_INV_ProductCategory> productCategories;
    private final Activity activity;

    BillingCategoryListAdapter(Activity activity, ArrayList<VU_INV_ProductCategory> productCategories) {
        this.productCategories = productCategories;
        this.activity = activity;

    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.billing_category_list_item, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder recyclerViewHolder, int position) {

        VU_INV_ProductCategory category = productCategories.get(position);
        recyclerViewHolder.txtCategoryName.setText(String.valueOf(category.getCategory()));
        recyclerViewHolder.txtCategoryId.setText(String.valueOf(category.getCategoryID()));
        // Image order: an existing photo file first; with no photo path, the all-categories icon
        // for an empty or "0" ID; otherwise the default icon. A photo path whose file is missing
        // gives the default icon, even for ID "0".
        if (!ValidationHelper.isNullOrEmpty(category.getPhotoPath())) {
            File imgFile = new File(category.getPhotoPath());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                recyclerViewHolder.imgCategory.setImageBitmap(myBitmap);
            } else {
                recyclerViewHolder.imgCategory.setImageResource(R.drawable.ic_product_default);
            }
        } else if (ValidationHelper.isNullOrEmpty(category.getCategoryID()) || category.getCategoryID().equals("0")) {
            recyclerViewHolder.imgCategory.setImageResource(R.drawable.ico_all_category);
        } else {
            recyclerViewHolder.imgCategory.setImageResource(R.drawable.ic_product_default);
        }


        // The typeface is set in both cases so a recycled row does not keep the bold style.
        if (category.isSelected()) {
            recyclerViewHolder.txtCategoryName.setTypeface(ResourcesCompat.getFont(activity, R.font.open_sans_bold));
        } else
            recyclerViewHolder.txtCategoryName.setTypeface(ResourcesCompat.getFont(activity, R.font.open_sans));


        // DST_IN keeps the image's own colours but scales its alpha by the alpha of selectedColor.
        // It is applied to every row, selected or not.
        recyclerViewHolder.imgCategory.setColorFilter(ContextCompat.getColor(activity, R.color.selectedColor), PorterDuff.Mode.DST_IN);

    }


    @Override
    public int getItemCount() {
        return productCategories.size();
    }


    static class RecyclerViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * Looked up once per row in the constructor and reused on every bind.
         */
        final ImageView imgCategory;
        final TextView txtCategoryName;
        final TextView txtCategoryId;


        RecyclerViewHolder(View itemView) {
            super(itemView);


            imgCategory = itemView.findViewById(R.id.img_category);

            txtCategoryName = itemView.findViewById(R.id.txt_category_name);
            txtCategoryId = itemView.findViewById(R.id.txt_category_id);
        }


    }
}
