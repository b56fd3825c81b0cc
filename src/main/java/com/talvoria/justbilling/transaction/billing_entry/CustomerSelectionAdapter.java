/*
 * Fills an ExpandableListView with customers grouped under string headings. The headings are kept
 * in an ordered list, and each heading's customers are kept in a map keyed by that same string.
 * Callers load data through update, which appends every entry of the given map and refreshes the
 * view. They empty it through clear, so a fresh load needs clear first. Each child row shows an
 * initial, a name, a phone and a loyalty type. A tap on the row layout goes to the OnItemClick
 * callback given at construction, after a debounce check that uses one shared timestamp.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CustomerSelectionAdapter extends BaseExpandableListAdapter {

    /**
     * Time of the last accepted tap, on the uptime clock. Starting at 1500 means the first tap is
     * accepted only once uptime passes 3000 ms; at uptime 2800 the elapsed value is 1300, so that
     * tap is dropped.
     */
    private long mLastClickTime = 1500;
    /**
     * Headings in display order; their indexes are the group positions the list view asks about.
     */
    private final ArrayList<String>group;
    /**
     * Customers for each heading, looked up by the heading string from group. A key passed again
     * in a later update is appended to group a second time, but its map entry is replaced, so both
     * rows read the newer list.
     */
    private final Map<String, List<VU_CRM_Customer>>child;
    private final OnItemClick click;

    public CustomerSelectionAdapter(OnItemClick onClick) {
         group=new ArrayList<String>();
         child=new HashMap<String, List<VU_CRM_Customer>>();
        this.click = onClick;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A count comes back only when both collections hold data, the heading is non-empty and it
        // has a map entry. Every other case, including an empty customer list, falls through to
        // -1.
        if(!group.isEmpty() && !child.isEmpty() && !group.get(groupPosition).isEmpty()
                && child.get(group.get(groupPosition))!=null){
            List<VU_CRM_Customer> customers = Objects.requireNonNull(child.get(group.get(groupPosition)));
            if(!customers.isEmpty()) {
                return customers.size();
            }
        }
        return -1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same guards as getChildrenCount. A matching non-empty list yields the customer
        // at childPosition; otherwise the boxed value -1 is returned.
        if(!group.isEmpty() && !child.isEmpty() && !group.get(groupPosition).isEmpty()
                && child.get(group.get(groupPosition))!=null){
            List<VU_CRM_Customer> customers = Objects.requireNonNull(child.get(group.get(groupPosition)));
            if(!customers.isEmpty()) {
                return customers.get(childPosition);
            }
        }
        return -1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_customer_selection_group, parent, false);
        // Groups are always shown expanded
        ((ExpandableListView)parent).expandGroup(groupPosition);
        // Only the displayed text is upper-cased; the stored key keeps its case for map lookups.
        String parentString = (String) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.name)).setText(parentString.toUpperCase());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_customer_selection_child, parent, false);
        VU_CRM_Customer childString = (VU_CRM_Customer) getChild(groupPosition, childPosition);
        TextView tvLabel = convertView.findViewById(R.id.tv_label);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        TextView tvPhone = convertView.findViewById(R.id.tv_phone);
        TextView tvLoyalty = convertView.findViewById(R.id.tv_loyalty);
        LinearLayout llLayout = convertView.findViewById(R.id.ll_layout);
        String Name;
        String Phone;
        // B2C customers show their personal name and mobile number, and the last name is added
        // only when it is non-empty. Every other business type shows the organization and the
        // phone field.
        if(childString.getBusinessType().equals("B2C")){
            if (ValidationHelper.isNullOrEmpty(childString.getLastName())) {
                Name = childString.getFirstName();
            } else {
                Name = childString.getFirstName() + " " + childString.getLastName();
            }
            Phone = childString.getMobile();
        }else {
            Name = childString.getOrganization();
            Phone = childString.getPhone();
        }
        // The avatar label is the first character of the chosen name, upper-cased, so Name must
        // hold at least one character here.
        tvLabel.setText(String.valueOf(Name.charAt(0)).toUpperCase());
        tvName.setText(Name);
        tvPhone.setText(Phone);
        // The loyalty column is shown only when the app context reports cloud mode.
        tvLoyalty.setVisibility(JustBillingApplication.getJbContext().isCloud()?View.VISIBLE:View.GONE);
        if (!ValidationHelper.isNullOrEmpty(childString.getLoyaltyType())) {
            // A non-breaking space is appended after the loyalty type.
            tvLoyalty.setText(childString.getLoyaltyType() + "\u00A0");
        } else {
            tvLoyalty.setText("");
        }
        // The listener is attached again on every bind, so a recycled row always reports the
        // customer it currently shows.
        llLayout.setOnClickListener(view -> {
            if (isClickAllowed())
                click.onClick(childString);
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Appends the headings in the map's iteration order, then notifies the view once for the whole
     * batch.
     */
    void update(Map<String, List<VU_CRM_Customer>>productsList) {
        for (Map.Entry<String, List<VU_CRM_Customer>> item:productsList.entrySet()) {
            group.add(item.getKey());
            child.put(item.getKey(),item.getValue());
        }
        notifyDataSetChanged();
    }

    interface OnItemClick{
        void onClick(VU_CRM_Customer child);
    }

    void clear() {
        group.clear();
        child.clear();
        notifyDataSetChanged();
    }

    // Ignores clicks that come within 1500 ms of the last accepted one
    private boolean isClickAllowed() {
        // Uptime does not move when the device clock is changed. An elapsed time of exactly 1500
        // ms is still rejected.
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        if (elapsedTime <= 1500) {
            return false;
        }
        mLastClickTime = currentClickTime;
        return true;
    }
}
