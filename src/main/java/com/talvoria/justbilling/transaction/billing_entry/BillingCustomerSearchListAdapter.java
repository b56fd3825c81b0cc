/*
 * Backs a filterable customer dropdown. The constructor snapshots the full customer list. The
 * filter matches typed text against name, phone and mobile in that snapshot, and publishResults
 * replaces the adapter's shown items with the matches. Each row shows the name plus the phone for
 * B2B or the mobile for B2C, and a chosen row is turned back into text as a single number.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

class BillingCustomerSearchListAdapter extends ArrayAdapter<VU_CRM_Customer> implements Filterable {
    private final LayoutInflater inflater;
    /**
     * Full copy of the starting list. Filtering always searches this copy, so narrowing the shown
     * items never loses customers.
     */
    private final ArrayList<VU_CRM_Customer> tempData;
    private ArrayList<VU_CRM_Customer> data;
    private final boolean isFromFeedback;
    BillingCustomerSearchListAdapter(Context context, int resource, ArrayList<VU_CRM_Customer> items) {
        super(context, resource, items);
        this.data = items;
        // The list is copied rather than shared because clear() and add() in publishResults change
        // the list passed to super.
        tempData = new ArrayList<>();
        tempData.addAll(this.data);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isFromFeedback = false;

    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // Since isFromFeedback is fixed to false in the constructor, this returns the
                // mobile for B2C customers and the phone for all others, so picking a suggestion
                // fills the field with that number.
                VU_CRM_Customer product = ((VU_CRM_Customer) resultValue);
                if(isFromFeedback)
                    return product.getCustomerName();
                else
                    return product.getBusinessType().equals("B2C") ? product.getMobile() : product.getPhone();
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<VU_CRM_Customer> tempList = new ArrayList<>();
                if (constraint != null) {
                    // Matching is a case-insensitive substring check on name first, then phone,
                    // then mobile. An item is added at most once, and customers whose name is null
                    // are skipped even if a number matches. For example, typing "98" matches a
                    // customer whose mobile contains "98".
                    for (VU_CRM_Customer item : tempData) {
                        if (item.getCustomerName() != null) {
                            if (item.getCustomerName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                tempList.add(item);
                            } else if (item.getPhone() != null && item.getPhone().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                tempList.add(item);
                            } else if (item.getMobile() != null && item.getMobile().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                tempList.add(item);
                            }
                        }
                    }
                } else {
                    // A null constraint restores every customer from the snapshot.
                    tempList = new ArrayList<>(tempData);
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Empties and refills the adapter's own backing list, then notifies so the
                // dropdown redraws with the matches.
                clear();
                for (Object obj : (List<?>) results.values) {
                    if (obj instanceof VU_CRM_Customer) {
                        add((VU_CRM_Customer) obj);
                    }
                }
                notifyDataSetChanged();
                data = tempData;
            }
        };
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; a reused row gets its text overwritten
            // below.
            convertView = inflater.inflate(R.layout.billing_customer_search_list_item, null);
        }
        VU_CRM_Customer model = getItem(position);
        TextView txt_name = convertView.findViewById(R.id.txt_search_inventory_product_name);
        // The number shown follows the business type. An empty or null number leaves just the
        // name.
        if(model.getBusinessType().equals("B2B")){
            if(!ValidationHelper.isNullOrEmpty(model.getPhone()))
                txt_name.setText(model.getCustomerName()+" ("+model.getPhone()+")");
            else
                txt_name.setText(model.getCustomerName());
        }
        else if(model.getBusinessType().equals("B2C")){
            if(!ValidationHelper.isNullOrEmpty(model.getMobile()))
                txt_name.setText(model.getCustomerName()+" ("+model.getMobile()+")");
            else
                txt_name.setText(model.getCustomerName());
        }
        else {
            txt_name.setText(model.getCustomerName());
        }
        return convertView;
    }
}
