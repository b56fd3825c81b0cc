/*
 * Binds suppliers into list rows with name, initial letter, phone, email, status, a selection
 * highlight and letter section headers. The selected supplier ID comes from the host, either
 * SupplierMasterActivity or SupplierProductMappingActivity. isFrequentSupplier turns off the
 * highlight and headers and shows a frequent icon instead. A header appears where a row's first
 * letter differs from the previous row's, so headers group correctly only when the list is sorted
 * by organization.
 */
package com.talvoria.justbilling.masters.supplier;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common_Management;
import com.talvoria.justbilling.masters.supplier_product.SupplierProductMappingActivity;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class SupplierMasterAdapter extends RecyclerView.Adapter<SupplierMasterAdapter.SupplierViewHolder> {

    private final Context context;
    private final ArrayList<PUR_Supplier> suppliers;
    private final boolean isFrequentSupplier;

    public SupplierMasterAdapter(Context context, ArrayList<PUR_Supplier> suppliers, boolean isFrequentSupplier) {
        this.context = context;
        this.suppliers = suppliers;
        this.isFrequentSupplier = isFrequentSupplier;
    }

    @Override
    public SupplierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_customer_master, parent, false);
        return new SupplierViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SupplierViewHolder holder, int position) {
        PUR_Supplier  supplier= suppliers.get(position);
        final String header = getHeader(supplier);
        final String email = supplier.getEmail();
        holder.txtSupplierPhone.setText(supplier.getPhone());
        // A null or empty email hides the view; the else branch must restore VISIBLE because
        // holders are recycled.
        if (ValidationHelper.isNullOrEmpty(email)) {
            holder.txtSupplierEmail.setVisibility(View.GONE);
        } else {
            holder.txtSupplierEmail.setText(supplier.getEmail());
            holder.txtSupplierEmail.setVisibility(View.VISIBLE);
        }

        if (supplier.isActive()) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.dark));
            holder.txtStatus.setText(context.getResources().getString(R.string.active));


        } else {

            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorStatusInActive));
            holder.txtStatus.setText(context.getResources().getString(R.string.inactive));
        }

        // Any host that is not SupplierMasterActivity is cast to SupplierProductMappingActivity,
        // so other hosts throw ClassCastException here.
        String supplierID = "";
        if (context instanceof SupplierMasterActivity) {
            supplierID = (((SupplierMasterActivity) context).getSupplierID());
        } else {
            supplierID = (((SupplierProductMappingActivity) context).getSupplierID());
        }

        // Reset to white before the highlight check so a recycled row does not keep an old
        // highlight.
        holder.mainView.setBackgroundResource(R.color.layoutBackgroundWhite);

        if (!isFrequentSupplier) {
            // With no selected ID the first row is highlighted; otherwise the row whose ID equals
            // it is. For example, an empty ID at position 0 gives selectedColor.
            if (ValidationHelper.isNullOrEmpty(supplierID) && position == 0) {
                holder.mainView.setBackgroundResource(R.color.selectedColor);
            } else {
                if (supplier.getSupplierID().equals(supplierID)) {
                    holder.mainView.setBackgroundResource(R.color.selectedColor);
                }
            }
            holder.ivFrequent.setVisibility(View.GONE);
        } else {
            holder.ivFrequent.setVisibility(View.VISIBLE);
        }

        // Exceptions here are only logged. An empty organization makes charAt(0) throw, so for
        // that row the initial letter stays blank and the header text is not set.
        try {
            // Hidden first so that on recycled rows a header is visible only when recomputed
            // below.
            holder.textHeader.setVisibility(View.GONE);
            holder.txtSupplierName.setText(header);
            holder.textCustomerNameStartLetter.setText("");
            holder.textCustomerNameStartLetter.setText(String.valueOf(header.charAt(0)));
            if (!isFrequentSupplier) {
                // The first row of a non-frequent list always gets a header when its name is not
                // empty.
                if (position == 0) {
                    holder.textHeader.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(header)) {
                        String formattedHeader = BL_Common_Management.getFormattedHeader(header);
                        holder.textHeader.setText(formattedHeader);
                    }
                } else if ((position - 1) < (suppliers.size())) {
                    // Show a section header when the first letter differs from the previous row
                    String h = getHeader(suppliers.get(position - 1));
                    // Letters are compared in lowercase, so "acme" followed by "Apex" adds no
                    // header, while "Apex" followed by "Beta" adds a header for B.
                    if (!TextUtils.isEmpty(h) && !TextUtils.isEmpty(header)) {
                        if (h.toLowerCase().charAt(0) != header.toLowerCase().charAt(0)) {
                            holder.textHeader.setVisibility(View.VISIBLE);
                            String formattedHeader = BL_Common_Management.getFormattedHeader(header);
                            holder.textHeader.setText(formattedHeader);
                        }

                    }
                }
            }
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    /**
     * Never returns null: a null supplier or null organization yields an empty string, which
     * callers test with TextUtils.isEmpty.
     */
    private String getHeader(PUR_Supplier supplier) {
        final String NO_HEADER = "";
        String header = (supplier != null ? supplier.getOrganization() : "");
        return header != null ? header : NO_HEADER;
    }

    @Override
    public int getItemCount() {
        return suppliers.size();
    }

    /**
     * Looks up the row's child views once per inflated item; the ids are shared with the customer
     * list layout.
     */
    static class SupplierViewHolder extends RecyclerView.ViewHolder {

        final TextView txtSupplierName;
        final TextView txtSupplierPhone;
        final TextView txtSupplierEmail;
        final TextView txtStatus;
        final TextView textCustomerNameStartLetter;
        final TextView textHeader;
        final LinearLayout mainView;
        final ImageView ivFrequent;

        SupplierViewHolder(View view) {
            super(view);
            txtSupplierName = view.findViewById(R.id.txt_customer_name);
            txtSupplierPhone = view.findViewById(R.id.txt_customer_phone);
            txtSupplierEmail = view.findViewById(R.id.txt_customer_email);
            txtStatus = view.findViewById(R.id.txt_status);
            textCustomerNameStartLetter = view.findViewById(R.id.text_customer_name_start_letter);
            textHeader = view.findViewById(R.id.text_Header);
            mainView = view.findViewById(R.id.mainView);
            ivFrequent = view.findViewById(R.id.ivFrequent);


        }
    }
}
