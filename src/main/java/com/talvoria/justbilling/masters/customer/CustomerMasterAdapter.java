/*
 * Binds a list of customer records into RecyclerView rows. Each row shows the name, its first
 * letter, phone, loyalty type and status, with alphabetical letter headers and a highlight on the
 * selected customer. The constructor reads email-related application preferences once into two
 * flags that decide email visibility per business type. onBindViewHolder runs myBindViewHolder,
 * bindHolderFirstSplit and bindViewHolderSplitBlock in that order, each setting part of the row,
 * and splitBlock and splitElseBlock decide whether a letter header appears. The list is held by
 * reference, so updateList and clearList change the caller's list too, and row taps pass the
 * isClickAllowed debounce before reaching the OnItemTap callback.
 */
package com.talvoria.justbilling.masters.customer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Common_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class CustomerMasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; both binding and the tap handlers look up positions in this
     * same list.
     */
    private final ArrayList<VU_CRM_Customer> customers;
    private final Context context;
    private final OnItemTap onItemTap;
    /**
     * Both default to false and stay false unless a matching preference has the exact,
     * case-sensitive value "Y".
     */
    private boolean isB2BEmail, isB2CEmail;

    /**
     * Taps arriving 1500 ms or less after the last accepted tap are dropped.
     */
    private static final long MIN_CLICK_INTERVAL = 1500;
    /**
     * Starting at 1500 means the first tap is accepted only once SystemClock.uptimeMillis()
     * exceeds 3000.
     */
    private long mLastClickTime = 1500L;

    /**
     * When true, bindViewHolderSplitBlock skips selection highlighting and letter headers
     * entirely.
     */
    private final boolean isForFrequentCustomer;

    public CustomerMasterAdapter(Context context, ArrayList<VU_CRM_Customer> customers, OnItemTap onItemTap, boolean isForFrequentCustomer) {
        this.context = context;
        this.customers = customers;
        this.onItemTap = onItemTap;
        this.isForFrequentCustomer = isForFrequentCustomer;

        // The LIKE pattern matches any parameter code containing "Email"; a null or empty result
        // leaves both flags false.
        ArrayList<SYS_ApplicationPreference> sysAppPreferences =
                BL_APP_Management.getSYSAppPreferences("ParameterCode LIKE '%Email%'", null);
        if (sysAppPreferences != null && !sysAppPreferences.isEmpty()) forLoopBlock(sysAppPreferences);
    }

    /**
     * Walks every row, so if several codes match the same flag the last one wins; null rows, empty
     * codes and codes matching neither substring are ignored.
     */
    private void forLoopBlock(ArrayList<SYS_ApplicationPreference> sysAppPreferences) {
        for (SYS_ApplicationPreference p : sysAppPreferences) {
            if (p == null) continue;

            String parameterCode = p.getParameterCode();
            String parameterValue = p.getParameterValue();

            if (ValidationHelper.isNullOrEmpty(parameterCode)) continue;

            // B2B is tested first, so a code containing both substrings only sets isB2BEmail.
            if (parameterCode.contains("B2B_Email")) {
                isB2BEmail = "Y".equals(parameterValue);
            } else if (parameterCode.contains("B2C_Email")) {
                isB2CEmail = "Y".equals(parameterValue);
            }
        }
    }

    /**
     * Caches every child view once per inflated row so binding does not repeat findViewById.
     */
    public static class CustomerViewHolder extends CustomerHeaderViewHolder {
        final TextView txtLoyaltyType;
        final TextView txtName, txtPhone, txtEmail, txtStatus;
        final TextView txtNameStartLetter;
        final TextView textHeader;
        final ImageView ivFrequent;
        final LinearLayout mainView;
        final View viewSeperator;
        final View viewSeperatorBlue;
        final ColorStateList nameDefaultColors;

        CustomerViewHolder(View itemView) {
            super(itemView);
            txtLoyaltyType = itemView.findViewById(R.id.txt_customer_loyalty_type);
            txtName = itemView.findViewById(R.id.txt_customer_name);
            // Captured before any binding changes it, so an active customer can get back the
            // layout's original name color after the holder was recycled from an inactive one.
            nameDefaultColors = txtName.getTextColors();
            txtPhone = itemView.findViewById(R.id.txt_customer_phone);
            txtEmail = itemView.findViewById(R.id.txt_customer_email);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtNameStartLetter = itemView.findViewById(R.id.text_customer_name_start_letter);
            this.textHeader = itemView.findViewById(R.id.text_Header);
            this.ivFrequent = itemView.findViewById(R.id.ivFrequent);
            this.mainView = itemView.findViewById(R.id.mainView);
            this.viewSeperator = itemView.findViewById(R.id.viewSeperator);
            this.viewSeperatorBlue = itemView.findViewById(R.id.viewSeperatorblue);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_customer_master_new, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CustomerViewHolder.
        myBindViewHolder((CustomerViewHolder) holder, position);
    }

    /**
     * B2C customers show the first name plus the last name when one exists (first "Asha" with an
     * empty last name gives "Asha"; "Asha" and "Rao" give "Asha Rao"). Any other or null business
     * type shows the organization.
     */
    private String getName(VU_CRM_Customer customer) {
        if (customer != null)
            if (customer.getBusinessType() != null && customer.getBusinessType().equals("B2C"))
                return ValidationHelper.isNullOrEmpty(customer.getLastName())
                        ? customer.getFirstName()
                        : customer.getFirstName() + " " + customer.getLastName();
            else
                return customer.getOrganization();

        return null;
    }

    /**
     * Same B2C split as getName: B2C rows use the mobile number, all others the phone field.
     */
    private String getMobile(VU_CRM_Customer customer) {
        if (customer != null)
            if (customer.getBusinessType() != null && customer.getBusinessType().equals("B2C"))
                return customer.getMobile();
            else
                return customer.getPhone();
        else
            return null;
    }

    public void myBindViewHolder(CustomerViewHolder holder, int position) {
        VU_CRM_Customer customer = customers.get(position);

        // A null entry leaves the recycled holder showing whatever it was last bound to.
        if (customer == null)
            return;

        String name = getName(customer);
        String mobile = getMobile(customer);

        holder.txtName.setText(name);
        // The initial is the first character as stored, with no case change; an empty or null name
        // clears it so a recycled row does not keep an old letter.
        if (name != null && !TextUtils.isEmpty(name))
            holder.txtNameStartLetter.setText(String.valueOf(name.charAt(0)));
        else
            holder.txtNameStartLetter.setText("");

        holder.txtPhone.setText(mobile);

        bindHolderFirstSplit(holder, customer, position, name);
    }

    private void bindHolderFirstSplit(CustomerViewHolder holder, VU_CRM_Customer customer, int position, String name) {
        // Email is shown only when present and the flag for the customer's business type is set;
        // any non-B2C type uses the B2B flag.
        if (!ValidationHelper.isNullOrEmpty(customer.getEmail())) {
            holder.txtEmail.setText(customer.getEmail());
            holder.txtEmail.setVisibility(View.VISIBLE);

            if ("B2C".equals(customer.getBusinessType()))
                holder.txtEmail.setVisibility(isB2CEmail ? View.VISIBLE : View.GONE);
            else
                holder.txtEmail.setVisibility(isB2BEmail ? View.VISIBLE : View.GONE);

        } else
            holder.txtEmail.setVisibility(View.GONE);

        // Loyalty type is visible only in cloud mode, but its text is still set or cleared on
        // every bind.
        holder.txtLoyaltyType.setVisibility(JustBillingApplication.getJbContext().isCloud() ? View.VISIBLE : View.GONE);
        if (!ValidationHelper.isNullOrEmpty(customer.getLoyaltyType()))
            holder.txtLoyaltyType.setText(customer.getLoyaltyType());
        else
            holder.txtLoyaltyType.setText("");

        // Each branch sets color, background, text and name color, so a recycled holder never
        // mixes active and inactive styling.
        if (customer.isActive()) {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorStatusActive));
            holder.txtStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.status_active));
            holder.txtStatus.setText(context.getResources().getString(R.string.active));
            holder.txtName.setTextColor(holder.nameDefaultColors);
        } else {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorStatusInActive));
            holder.txtStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.status_in_active));
            holder.txtStatus.setText(context.getResources().getString(R.string.inactive));
            holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.colorStatusInActive));

        }
        // Reset to white first because bindViewHolderSplitBlock only ever sets the selected color
        // and never clears it.
        holder.mainView.setBackgroundResource(R.color.layoutBackgroundWhite);

        bindViewHolderSplitBlock(holder, customer, position, name);
    }

    private void bindViewHolderSplitBlock(CustomerViewHolder holder, VU_CRM_Customer customer, int position, String name) {
        try {
            // The casts require the context to be a CustomerActivity. Any exception in this block
            // is logged, and binding still goes on to the click listener and frequent-customer
            // views below.
            if (!isForFrequentCustomer) {
                // for background color selection on the recyclerview item
                if (ValidationHelper.isNullOrEmpty(((CustomerActivity) context).getCustomerID()) && position == 0)
                    holder.mainView.setBackgroundResource(R.color.selectedColor);
                else if (customer.getCustomerID() != null && customer.getCustomerID().equals(((CustomerActivity) context).getCustomerID()))
                    holder.mainView.setBackgroundResource(R.color.selectedColor);

                // Hidden on every bind; splitBlock then shows it only for rows that start a new
                // letter, so recycled holders lose stale headers.
                holder.textHeader.setVisibility(View.GONE);

                splitBlock(holder, position, name);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        // The position is captured at bind time, and the customer is fetched again from the list
        // when the tap happens. The tap is forwarded only if a callback exists and the debounce
        // allows it.
        holder.mainView.setOnClickListener(view -> {
            VU_CRM_Customer customer1 = customers.get(position);
            if (onItemTap != null && isClickAllowed())
                onItemTap.onItemClickListener(customer1);

        });

        // Frequent customers get the icon and the blue separator, others get the plain separator;
        // the two separators are always opposite in visibility.
        if (customer.isFrequeent()) {
            holder.ivFrequent.setVisibility(View.VISIBLE);
            holder.txtStatus.setVisibility(View.GONE);
            holder.viewSeperator.setVisibility(View.GONE);
            holder.viewSeperatorBlue.setVisibility(View.VISIBLE);
        } else {
            holder.ivFrequent.setVisibility(View.GONE);
            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.viewSeperator.setVisibility(View.VISIBLE);
            holder.viewSeperatorBlue.setVisibility(View.GONE);
        }

        holder.txtStatus.setVisibility(View.GONE);    // Not shown on the customer master item.

        holder.txtEmail.setVisibility(View.GONE); // Not shown on the customer master item.
    }

    private void splitBlock(CustomerViewHolder holder, int position, String name) {
        // The first row always gets a visible header, but its text is set only when the name is
        // non-empty.
        if (position == 0) {
            holder.textHeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                String header = BL_Common_Management.getFormattedHeader(name);
                holder.textHeader.setText(header);
            }
        } else
            splitElseBlock(holder, position, name);
    }

    /**
     * Shows a header when this row's first letter differs, case-insensitively, from the previous
     * row's: after "apple", "Avocado" gets none and "Banana" gets one. An empty name on either
     * side means no header.
     */
    private void splitElseBlock(CustomerViewHolder holder, int position, String name) {
        int prevPosition = position - 1;

        if (prevPosition < customers.size()) {
            String previousName = getName(customers.get(prevPosition));

            if (previousName != null && !TextUtils.isEmpty(previousName) && name != null && !TextUtils.isEmpty(name))
                if (previousName.toLowerCase().charAt(0) != name.toLowerCase().charAt(0)) {
                    holder.textHeader.setVisibility(View.VISIBLE);
                    String header = BL_Common_Management.getFormattedHeader(name);
                    holder.textHeader.setText(header);
                }
        }
    }

    public interface OnItemTap {
        void onItemClickListener(VU_CRM_Customer customer);
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    /**
     * Example: with the last accepted tap at 10000 ms, a tap at 11200 (1200 elapsed) is rejected
     * and does not move the timer. A tap at 11600 (1600 elapsed) is accepted and becomes the new
     * reference.
     */
    private boolean isClickAllowed() {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL)
            return false;
        mLastClickTime = currentClickTime;
        return true;
    }

    // Append new page records in the customer list in the adapter.
    public void updateList(ArrayList<VU_CRM_Customer> customers) {
        // Adds to the same list passed into the constructor, then redraws every row because the
        // inserted range is not reported.
        this.customers.addAll(customers);
        notifyDataSetChanged();
    }

    public void clearList() {
        // Empties the caller's list as well, since the list is shared.
        this.customers.clear();
        notifyDataSetChanged();
    }
}
