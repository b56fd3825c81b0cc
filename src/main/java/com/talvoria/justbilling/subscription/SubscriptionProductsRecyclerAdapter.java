/*
 * Shows the business templates for a category as tiles in a RecyclerView, each with the template
 * name and an icon. A name equal to "Others", ignoring case, gets a bundled drawable; any other
 * template's icon is loaded by Glide. Each tile's alpha follows the item's selected flag. The
 * adapter only draws rows: it sets no click listeners and leaves selection changes to the owner of
 * the list.
 */
package com.talvoria.justbilling.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.APP_BusinessTemplate;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;

import java.util.ArrayList;

public class SubscriptionProductsRecyclerAdapter extends
        RecyclerView.Adapter<SubscriptionProductsRecyclerAdapter.SubscriptionCategoriesViewHolder> {

    public int selectedPosition;

    /**
     * Held by reference; a change to a selection flag shows only after the owner notifies the
     * adapter.
     */
    private final ArrayList<APP_BusinessTemplate> _data;
    private final Context _context;

    public SubscriptionProductsRecyclerAdapter(ArrayList<APP_BusinessTemplate> objects, Context context, APP_SubscriptionCategory subscriptionCategory) {
        _data = objects;
        _context = context;
    }

    @Override
    public SubscriptionCategoriesViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_subscription_product, parent, false);
        return new SubscriptionCategoriesViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final SubscriptionCategoriesViewHolder holder,
                                 final int i) {

        holder.tvName.setText(_data.get(i).getBIZTEMPLATE());

        // getBIZTEMPLATE must not return null for any row, since equalsIgnoreCase is called on its
        // result.
        if (_data.get(i).getBIZTEMPLATE().equalsIgnoreCase("Others")) {
            holder.imageView.setImageDrawable(_context.getResources()
                    .getDrawable(R.drawable.ic_others));
        } else {
            // Glide loads the icon in the background and puts it into the view once it arrives.
            Glide.with(_context).load(_data.get(i).getIcon()).into(holder.imageView);
        }

        holder.tvName.setText(_data.get(i).getBIZTEMPLATE());

        // Unselected tiles drop to 0.3 alpha so the selected one stands out.
        if (_data.get(i).isSelected()) {
            holder.rl_main.setAlpha(255.0f);
        } else {
            holder.rl_main.setAlpha(0.3f);
        }

    }

    /**
     * Using the position as the view type gives every row its own type, so a holder is only reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Finds the name, icon and root layout once per inflated item_subscription_product row.
     */
    static class SubscriptionCategoriesViewHolder extends RecyclerView.ViewHolder {
         final ImageView imageView;
        private final TextView tvName;
         final RelativeLayout rl_main;

        SubscriptionCategoriesViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);

        }
    }

}
