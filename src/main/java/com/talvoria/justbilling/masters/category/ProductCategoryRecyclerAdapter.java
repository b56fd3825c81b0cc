/*
 * Binds each category to a row that shows its name, an optional discount name, a photo from a file
 * or a default icon, and a product count, and highlights the row of the selected category. The
 * context must be a ProductCategoryMasterActivity, because binding casts it to read getCategoryID.
 * The list is stored as passed, with no copy, so later changes to it appear after a notify call.
 */
package com.talvoria.justbilling.masters.category;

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
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.File;
import java.util.ArrayList;

public class ProductCategoryRecyclerAdapter extends
        RecyclerView.Adapter<ProductCategoryRecyclerAdapter.ProductCategoryViewHolder> {
    private final Context context;
    /**
     * This is the same list object as the fragment's productCategoryList.
     */
    private final ArrayList<VU_INV_ProductCategory> data;


    ProductCategoryRecyclerAdapter(ArrayList<VU_INV_ProductCategory> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ProductCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.items_product_category_master, parent, false);
        return new ProductCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCategoryViewHolder holder, int position) {
        VU_INV_ProductCategory model = data.get(position);
        String text;

        holder.txtCategoryName.setText(model.getCategory());

        // Visibility is only ever set to VISIBLE here; the empty case blanks the text but leaves
        // the recycled view's visibility as it was.
        if (!ValidationHelper.isNullOrEmpty(model.getDiscountName())) {
            holder.txtDiscountName.setText(model.getDiscountName());
            holder.txtDiscountName.setVisibility(View.VISIBLE);
        }else {
            holder.txtDiscountName.setText("");
        }

        // The photo is decoded from its path at full size on each bind; a null path or a missing
        // file falls back to the default icon.
        if (model.getPhotoPath() != null) {
            File file = new File(model.getPhotoPath());
            if (file.exists()) {
                Bitmap bitmapImage = BitmapFactory.decodeFile(file.getAbsolutePath());
                holder.imgProductCategory.setImageBitmap(bitmapImage);
            } else {
                holder.imgProductCategory.setImageResource(R.drawable.ic_category_default);
            }
        } else {
            holder.imgProductCategory.setImageResource(R.drawable.ic_category_default);
        }

        // Counts of 0 or 1 use the singular string, for example "1" plus the singular label, and 5
        // uses the plural one.
        if (model.getNoOfEntities()<=1){
            text=model.getNoOfEntities()+" "+context.getString(R.string.product_singular);
        }else{
            text=model.getNoOfEntities()+" "+context.getString(R.string.product_txt);
        }
        holder.txtCategoryDescription.setText(text);
        // Selection and background are reset first because holders are recycled and may carry the
        // highlight of another row.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // With no selected id, row 0 gets selectedColor without being marked selected; otherwise
        // the row whose id matches is marked selected and gets selectedColorLight.
        if (ValidationHelper.isNullOrEmpty(((ProductCategoryMasterActivity) context).getCategoryID())
                && position == 0) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        } else if (model.getCategoryID().equals(((ProductCategoryMasterActivity) context).getCategoryID())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ProductCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProductCategory;
        TextView txtCategoryDescription;
        TextView txtCategoryName;
        TextView txtDiscountName;

        ProductCategoryViewHolder(View itemView) {
            super(itemView);
            imgProductCategory = itemView.findViewById(R.id.img_product_category);
            txtCategoryDescription =itemView.findViewById(R.id.txt_category_description);
            txtCategoryName =itemView.findViewById(R.id.txt_category_name);
            txtDiscountName =itemView.findViewById(R.id.txt_discount_name);
        }
    }
}
