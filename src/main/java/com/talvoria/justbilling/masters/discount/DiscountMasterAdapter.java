package com.talvoria.justbilling.masters.discount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * Rows of the discount rule list. The row of the rule selected in the host activity is
 * highlighted, or the first row while nothing is selected.
 */
public class DiscountMasterAdapter extends RecyclerView.Adapter<DiscountMasterAdapter.DiscountViewHolder> {

    private final DiscountMasterActivity activity;
    private final ArrayList<SAL_DiscountRule> discounts;

    DiscountMasterAdapter(DiscountMasterActivity activity, ArrayList<SAL_DiscountRule> discounts) {
        this.activity = activity;
        this.discounts = discounts;
    }

    @NonNull
    @Override
    public DiscountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount_rule, parent, false);
        return new DiscountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountViewHolder holder, int position) {
        SAL_DiscountRule discount = discounts.get(position);
        holder.txtDiscountName.setText(ValidationHelper.isNullOrEmpty(discount.getDiscountName()) ? "" : discount.getDiscountName());
        holder.txtRuleType.setText(ValidationHelper.isNullOrEmpty(discount.getRuleTypeCode()) ? "" : discount.getRuleTypeCode());

        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (ValidationHelper.isNullOrEmpty(activity.getDiscountRuleID()) && position == 0) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        } else if (discount.getDiscountRuleID().equals(activity.getDiscountRuleID())) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return discounts == null ? 0 : discounts.size();
    }

    static class DiscountViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDiscountName;
        final TextView txtRuleType;

        DiscountViewHolder(View view) {
            super(view);
            txtDiscountName = view.findViewById(R.id.txt_discount_name);
            txtRuleType = view.findViewById(R.id.txt_rule_type);
        }
    }
}
