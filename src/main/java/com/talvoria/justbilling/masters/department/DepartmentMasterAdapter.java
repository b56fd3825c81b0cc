/*
 * Shows departments in a RecyclerView: each row displays the name, an optional description and the
 * name of the discount rule, and the row whose ID matches the hosting DepartmentActivity's current
 * department is highlighted. The active VOLUME discount rules are loaded once in the constructor,
 * and every bound row maps its DiscountRuleID to a display name from that list. The context must
 * be a DepartmentActivity, because binding casts it to that type.
 */
package com.talvoria.justbilling.masters.department;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class DepartmentMasterAdapter extends RecyclerView.Adapter<DepartmentMasterAdapter.MasterListViewHolder> {

    private final ArrayList<COM_Department> departmentMasterData;
    private final Context context;
    private final ArrayList<SAL_DiscountRule> list;

    DepartmentMasterAdapter(Context context, ArrayList<COM_Department> departmentMasterData) {
        this.context = context;
        this.departmentMasterData = departmentMasterData;
        // Loaded once per adapter, so discount rules changed later appear only after a new adapter
        // is built.
        this.list = BL_APP_Management.GetSpinnerData(context, "SAL_DiscountRules", "RuleTypeCode = 'VOLUME' AND Active ='Y'", "DiscountName", SAL_DiscountRule.class);
    }

    @Override
    public MasterListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_department, parent, false);
        return new MasterListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MasterListViewHolder holder, int position) {
        if (departmentMasterData != null) {
            COM_Department departmentMaster = departmentMasterData.get(position);
            holder.txtDepartmentName.setText(departmentMaster.getDepartment());

            if (!ValidationHelper.isNullOrEmpty(departmentMaster.getDescription())) {
                holder.txtDepartmentDescription.setText(departmentMaster.getDescription());
                holder.txtDepartmentDescription.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the description's space, so rows stay the same
                // height.
                holder.txtDepartmentDescription.setVisibility(View.INVISIBLE);
            }

            // Recycled holders keep their earlier state, so every row is first reset to unselected
            // white before the current department is re-highlighted.
            holder.itemView.setSelected(false);
            holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

            if (departmentMaster.getDepartmentID().equals(((DepartmentActivity) context).getDepartmentID())) {
                holder.itemView.setSelected(true);
                holder.itemView.setBackgroundResource(R.color.selectedColor);
            }

            holder.txt_discount_name.setText(getDiscountName(departmentMaster.getDiscountRuleID()));
        }
    }

    /**
     * Scans every rule and compares IDs without regard to case, so "dr1" matches "DR1". The last
     * match wins; a null or unknown ID returns an empty string.
     */
    private String getDiscountName(String discountID) {
        String name = "";

        for (SAL_DiscountRule d : list) {
            if (d.getDiscountRuleID().equalsIgnoreCase(discountID)) {
                name = d.getDiscountName();
            }
        }

        return name;
    }

    @Override
    public int getItemCount() {
        return departmentMasterData.size();
    }

    /**
     * Caches the three text views of a row so each bind avoids looking them up again.
     */
    static class MasterListViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtDepartmentName;
        private final TextView txtDepartmentDescription;
        private final TextView txt_discount_name;

        MasterListViewHolder(View itemView) {
            super(itemView);
            this.txtDepartmentName = itemView.findViewById(R.id.tv_name);
            this.txtDepartmentDescription = itemView.findViewById(R.id.tv_description);
            this.txt_discount_name = itemView.findViewById(R.id.txt_discount_name);
        }
    }
}
