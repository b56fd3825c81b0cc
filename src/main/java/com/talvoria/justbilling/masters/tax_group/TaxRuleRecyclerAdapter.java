/*
 * Turns the tax rules passed in by TaxRuleMasterFragment into list rows, each showing a state and
 * up to three within-state and three outside-state tax names. Each non-empty field is written as
 * its label text, a colon and a space, then the value, and each empty field is hidden. A row's
 * background comes from the selected rule ID held by the host TaxGroupAndRulesActivity, so the
 * context passed in must be that activity. The adapter keeps the list it is given rather than a
 * copy, and the fragment calls notify methods after the selection changes.
 */
package com.talvoria.justbilling.masters.tax_group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_COM_TaxRule;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class TaxRuleRecyclerAdapter extends RecyclerView.Adapter<TaxRuleRecyclerAdapter.CustomerRecyclerViewHolder> {
    /**
     * This is the same list object the fragment indexes for clicks and deletes, so positions in
     * both agree.
     */
    private final ArrayList<VU_COM_TaxRule> data;
    private final Context context;

    TaxRuleRecyclerAdapter(ArrayList<VU_COM_TaxRule> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public CustomerRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_tax_rule, parent, false);
        return new CustomerRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerRecyclerViewHolder holder, int position) {
        // Binding is split between this method and bindHolderContinue, which fills the last two
        // fields and sets the highlight.
        VU_COM_TaxRule taxRule = data.get(position);

        // Each field sets its visibility in both branches because holders are recycled; without
        // the GONE branch, a row could keep a value shown for an earlier rule.
        if (!ValidationHelper.isNullOrEmpty(taxRule.getState())) {
            // With a label text L and a state V, the row reads L: V; the other six fields follow
            // the same pattern.
            holder.txtStateName.setText(String.format("%s: %s",
                    context.getString(R.string.tax_rule_state_name),
                    taxRule.getState()));

            holder.txtStateName.setVisibility(View.VISIBLE);
        } else {
            holder.txtStateName.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(taxRule.getWithinStateTaxName1())) {
            holder.txtWithinStateTaxName1.setText(String.format("%s: %s",
                    context.getString(R.string.tax_rule_within_tax1),
                    taxRule.getWithinStateTaxName1()));
            holder.txtWithinStateTaxName1.setVisibility(View.VISIBLE);
        } else {
            holder.txtWithinStateTaxName1.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(taxRule.getWithinStateTaxName2())) {
            holder.txtWithinStateTaxName2.setText(String.format("%s: %s",
                    context.getString(R.string.tax_rule_within_tax2),
                    taxRule.getWithinStateTaxName2()));
            holder.txtWithinStateTaxName2.setVisibility(View.VISIBLE);
        } else {
            holder.txtWithinStateTaxName2.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(taxRule.getWithinStateTaxName3())) {
            holder.txtWithinStateTaxName3.setText(String.format("%s: %s",
                    context.getString(R.string.tax_rule_within_tax3),
                    taxRule.getWithinStateTaxName3()));
            holder.txtWithinStateTaxName3.setVisibility(View.VISIBLE);
        } else {
            holder.txtWithinStateTaxName3.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(taxRule.getOutsideStateTaxName1())) {
            holder.txtOutsideStateTaxName1.setText(String.format("%s: %s",
                    context.getString(R.string.tax_rule_outside_tax1),
                    taxRule.getOutsideStateTaxName1()));
            holder.txtOutsideStateTaxName1.setVisibility(View.VISIBLE);
        } else {
            holder.txtOutsideStateTaxName1.setVisibility(View.GONE);
        }

        bindHolderContinue(holder, position, taxRule);
    }

    /**
     * The selected rule ID is read from the activity at each bind, so a rebind always reflects the
     * current selection.
     */
    private void bindHolderContinue(CustomerRecyclerViewHolder holder, int position, VU_COM_TaxRule taxRule) {
        if (!ValidationHelper.isNullOrEmpty(taxRule.getOutsideStateTaxName2())) {
            holder.txtOutsideStateTaxName2.setText(String.format("%s: %s",
                    context.getString(R.string.tax_rule_outside_tax2),
                    taxRule.getOutsideStateTaxName2()));
            holder.txtOutsideStateTaxName2.setVisibility(View.VISIBLE);
        } else {
            holder.txtOutsideStateTaxName2.setVisibility(View.GONE);
        }

        if (!ValidationHelper.isNullOrEmpty(taxRule.getOutsideStateTaxName3())) {
            holder.txtOutsideStateTaxName3.setText(String.format("%s: %s",
                    context.getString(R.string.tax_rule_outside_tax3),
                    taxRule.getOutsideStateTaxName3()));
            holder.txtOutsideStateTaxName3.setVisibility(View.VISIBLE);
        } else {
            holder.txtOutsideStateTaxName3.setVisibility(View.GONE);
        }

        // The background is reset to white before any highlight, so a recycled row does not keep
        // the colour of the row it showed before.
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // Highlight the first row when nothing is selected, otherwise the selected rule
        if (ValidationHelper.isNullOrEmpty(((TaxGroupAndRulesActivity) context).getTaxRuleID()) && position == 0)
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        else if (taxRule.getTaxRuleID().equals(((TaxGroupAndRulesActivity) context).getTaxRuleID())) {
            // A matching rule ID marks the row as selected as well as colouring it, while the
            // position-0 default only colours the row.
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so added or removed rules appear only after
        // a notify call.
        return data.size();
    }

    /**
     * Looks up the seven text views once per holder, so binding does not search the view tree
     * again.
     */
    static class CustomerRecyclerViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtStateName;
        private final TextView txtWithinStateTaxName1;
        private final TextView txtWithinStateTaxName2;
        private final TextView txtWithinStateTaxName3;
        private final TextView txtOutsideStateTaxName1;
        private final TextView txtOutsideStateTaxName2;
        private final TextView txtOutsideStateTaxName3;

        CustomerRecyclerViewHolder(View itemView) {
            super(itemView);

            txtStateName = itemView.findViewById(R.id.txt_state_name);
            txtWithinStateTaxName1 = itemView.findViewById(R.id.txt_within_state_taxname1);
            txtWithinStateTaxName2 = itemView.findViewById(R.id.txt_within_state_taxname2);
            txtWithinStateTaxName3 = itemView.findViewById(R.id.txt_within_state_taxname3);
            txtOutsideStateTaxName1 = itemView.findViewById(R.id.txt_outside_state_taxname1);
            txtOutsideStateTaxName2 = itemView.findViewById(R.id.txt_outside_state_taxname2);
            txtOutsideStateTaxName3 = itemView.findViewById(R.id.txt_outside_state_taxname3);
        }
    }
}
