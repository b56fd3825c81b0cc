/*
 * Lists modifiers, each row showing its name, unit price rounded to the currency's decimals, image
 * and a checkbox. Ticks are tracked in a map keyed by product code rather than on the modifiers.
 * setHashMapValue replaces that map with the caller's own map, and getSelectedListHash returns the
 * same map, so caller and adapter share one map. Each checkbox starts from the modifier's
 * isSelected flag, while later ticks only add entries to or remove them from the map.
 */
package com.talvoria.justbilling.masters.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.util.AndroidViewUtils;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public class ModifierItemsAdapter extends RecyclerView.Adapter<ModifierItemsAdapter.ViewHolder> {
    private ArrayList<INV_ProductModifiers_Master> products;
    /**
     * Starts empty and is swapped for the caller's map by setHashMapValue; entries are added and
     * removed only by the checkbox listener.
     */
    private HashMap<String, INV_ProductModifiers_Master> selectedList = new HashMap<>();
    private Context context;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView modifierName;
        private final TextView tvcategory;
        private final TextView tvprice;
        private final CheckBox chk_modifier;
        private final ImageView imgProduct;
        private final ImageView img_frequent;
        private final LinearLayout llCard;

        public ViewHolder(View view) {
            super(view);
            modifierName = view.findViewById(R.id.tv_ModifierName);
            tvcategory = view.findViewById(R.id.tv_category);
            tvprice = view.findViewById(R.id.tv_price);
            chk_modifier= view.findViewById(R.id.checkbox_modifier);
            imgProduct = view.findViewById(R.id.img_product);
            img_frequent = view.findViewById(R.id.img_frequent);
            llCard = view.findViewById(R.id.llCard);

        }


    }

    /**
     * Initialize the dataset of the Adapter.
     */
    public ModifierItemsAdapter(ArrayList<INV_ProductModifiers_Master> dataSet, Context mContext) {
        products = dataSet;
        context = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_modifiers, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final INV_ProductModifiers_Master modifiers = products.get(position);
        viewHolder.modifierName.setText(products.get(viewHolder.getAbsoluteAdapterPosition()).getProduct());
        viewHolder.tvprice.setText(String.valueOf(ValueFormatter.roundingAmountToCurrencyDecimal(context, products.get(viewHolder.getAbsoluteAdapterPosition()).getUnitPrice())));
          AndroidViewUtils.loadImage(viewHolder.imgProduct, modifiers.getPhotoPath(),false,R.drawable.ic_product_default);
        // The old listener is removed before restoring the checked state, so binding a recycled
        // holder does not fire the listener of the modifier it showed before and change that
        // modifier's map entry.
        viewHolder.chk_modifier.setOnCheckedChangeListener(null);
        viewHolder.chk_modifier.setChecked(modifiers.isSelected());
        // Tapping anywhere on the card toggles the checkbox, which in turn fires the listener
        // below to update the map.
        viewHolder.llCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(viewHolder.chk_modifier.isChecked()){
                        viewHolder.chk_modifier.setChecked(false);
                        
                    }else{
                        viewHolder.chk_modifier.setChecked(true);
                    }
            }
        });

       // A tick adds the modifier under its product code and an untick removes that code, so
       // modifiers sharing a code share one entry.
       viewHolder.chk_modifier.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                selectedList.put(modifiers.getProductCode(),modifiers);
            } else {
                selectedList.remove(modifiers.getProductCode());
            }

        });

    }
    public HashMap<String, INV_ProductModifiers_Master> getSelectedListHash() {
        return selectedList;
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Returns the backing list itself, the same one given to the constructor.
     */
    public ArrayList<INV_ProductModifiers_Master> getData() {
        return products;
    }

    /**
     * Stores the given map itself rather than a copy, so later ticks are visible through the
     * caller's reference.
     */
    public void setHashMapValue(HashMap<String, INV_ProductModifiers_Master> getModifiers) {
     selectedList=getModifiers;
    }


}
