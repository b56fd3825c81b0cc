/*
 * Binds customer rows for the promotion list and marks a row selected when its customer ID appears
 * in the selection list given at construction. It shows an alphabetical header above the first row
 * and above any row whose name starts with a different letter than the name before it. Taps are
 * not handled here: each row passes its view and bound position to the OnCustomerTouchListener,
 * which changes the selection. Both lists are kept as the references passed in, so the listener's
 * changes appear after the next notify call.
 */
package com.talvoria.justbilling.transaction.customer_promotion;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common_Management;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class CustomerPromotionRecyclerAdapter extends RecyclerView.Adapter<CustomerPromotionRecyclerAdapter.CustomerRecyclerViewHolder> {

    private final ArrayList<VU_CRM_Customer> data;
    private final ArrayList<VU_CRM_Customer> selectedCustomerList;
    private final OnCustomerTouchListener onCustomerTouchListener;
    /**
     * Fixed for each adapter; false hides the loyalty label on every bound row.
     */
    private final boolean isCloudSubscription;

    CustomerPromotionRecyclerAdapter(ArrayList<VU_CRM_Customer> data, ArrayList<VU_CRM_Customer> selectedCustomerList,
                                     boolean isCloudSubscription, OnCustomerTouchListener onCustomerTouchListener) {
        this.data = data;
        this.selectedCustomerList = selectedCustomerList;
        this.isCloudSubscription = isCloudSubscription;
        this.onCustomerTouchListener = onCustomerTouchListener;
    }

    interface OnCustomerTouchListener {

        /**
         * Will be invoked when User click on row
         *
         * @param view     the row which one is clicked.
         * @param position the position of clicked row.
         */
        void onTouch(View view, int position);
    }

    @NonNull
    @Override
    public CustomerRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.items_customer_list, parent, false);

        return new CustomerPromotionRecyclerAdapter.CustomerRecyclerViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomerPromotionRecyclerAdapter.CustomerRecyclerViewHolder holder, final int position) {
        final VU_CRM_Customer cst = data.get(position);

        String customerName = cst.getCustomerName();
        holder.txtCustomerName.setText(customerName);
        // The avatar shows the name's first character; for a null or empty name this view is
        // cleared.
        if (customerName != null && !TextUtils.isEmpty(customerName)) {
            holder.imgCustomerImage.setText(String.valueOf(customerName.charAt(0)));
        } else {
            holder.imgCustomerImage.setText("");
        }

        if (!ValidationHelper.isNullOrEmpty(cst.getEmail())) {
            holder.txtCustomerEmail.setText(cst.getEmail());
            holder.txtCustomerEmail.setVisibility(View.VISIBLE);
        } else {
            holder.txtCustomerEmail.setVisibility(View.GONE);
        }
        // Only ever hidden here; when the flag is true the layout's own visibility is left as it
        // is.
        if (!isCloudSubscription) {
            holder.txtCustomerLoyaltyName.setVisibility(View.GONE);
        }
        holder.txtCustomerLoyaltyName.setText(cst.getLoyaltyType() + "\u00A0");
        // Mobile takes priority over phone: an empty mobile falls back to the phone value, and a
        // null phone shows as empty text.
        holder.txtCustomerPhone.setText(ValidationHelper.isNullOrEmpty(cst.getMobile()) ? (cst.getPhone() == null ? "" : String.valueOf(cst.getPhone())) : String.valueOf(cst.getMobile()));
        // Holders are recycled, so the unselected look is reset first and the selection loop below
        // overrides it.
        holder.mainView.setSelected(false);
        holder.txtCustomerId.setText(cst.getCustomerID());
        holder.chkCustomer.setChecked(false);
        holder.mainView.setBackgroundResource(R.color.layoutBackgroundWhite);
        holder.textHeader.setVisibility(View.GONE);
        // Row 0 always shows the header, and its text is set only when the name is not empty.
        // Later rows show a header when the first letter differs from the previous name's,
        // ignoring case. For the names Adam, alice, Bob, headers appear on Adam and Bob only.
        if (position == 0) {
            holder.textHeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(customerName)) {
                String strFormattedHeader = BL_Common_Management.getFormattedHeader(customerName);
                holder.textHeader.setText(strFormattedHeader);
            }
        } else {
            int prevPos = position - 1;
            // prevPos is at least 0 in this branch, and this check keeps it inside data.
            if (prevPos < data.size()) {
                String strPrevName = data.get(prevPos).getCustomerName();
                if (strPrevName != null && !TextUtils.isEmpty(strPrevName) && customerName != null && !TextUtils.isEmpty(customerName) && strPrevName.toLowerCase().charAt(0) != customerName.toLowerCase().charAt(0)) {
                    holder.textHeader.setVisibility(View.VISIBLE);
                    String strFormattedHeader = BL_Common_Management.getFormattedHeader(customerName);
                    holder.textHeader.setText(strFormattedHeader);
                }
            }
        }
        // Matches on customer ID rather than on object identity and scans the whole selection for
        // each bound row.
        for (int i = 0; i < selectedCustomerList.size(); i++) {
            if (selectedCustomerList.get(i).getCustomerID().equals(cst.getCustomerID())) {
                holder.mainView.setSelected(true);
                holder.mainView.setBackgroundResource(R.color.selectedColor);
                holder.chkCustomer.setChecked(true);
            }
        }

        // this call back interface method will be executed when User click on the row.
        holder.mainView.setOnClickListener(view -> onCustomerTouchListener.onTouch(view, position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so later binds reuse them.
     */
    static class CustomerRecyclerViewHolder extends RecyclerView.ViewHolder {


        final TextView txtCustomerEmail;
        final TextView textHeader;
        final TextView txtCustomerPhone;
        final TextView txtCustomerLoyaltyName;
        final TextView txtCustomerName;
        final TextView txtCustomerId;
        final CheckBox chkCustomer;
        final TextView imgCustomerImage;
        final LinearLayout mainView;


        CustomerRecyclerViewHolder(View itemView) {
            super(itemView);
            textHeader = itemView.findViewById(R.id.text_Header);
            txtCustomerPhone = itemView.findViewById(R.id.txt_customer_phone);
            txtCustomerLoyaltyName = itemView.findViewById(R.id.txt_customer_loyalty_name);
            txtCustomerName = itemView.findViewById(R.id.txt_customer_name);
            txtCustomerEmail = itemView.findViewById(R.id.txt_customer_email);
            txtCustomerId = itemView.findViewById(R.id.txt_customer_id);
            chkCustomer = itemView.findViewById(R.id.chk_customer);
            imgCustomerImage = itemView.findViewById(R.id.img_customer_image);
            mainView = itemView.findViewById(R.id.mainView);
        }

    }

}
