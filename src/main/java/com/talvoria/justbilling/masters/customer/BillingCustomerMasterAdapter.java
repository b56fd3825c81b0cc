/*
 * Builds the rows of a customer list in a RecyclerView and passes a tapped customer to the
 * caller's OnItemTap. The constructor reads application preferences once to decide whether emails
 * may show for B2B and B2C customers. Each bind picks the display name and phone from the
 * customer's business type, fills a first-letter badge and, outside the frequent-customer list, an
 * alphabetical section header. The last row gets extra bottom space. Taps pass through a 1500 ms
 * debounce whose timestamp is shared by every row.
 */
package com.talvoria.justbilling.masters.customer;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class BillingCustomerMasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The time we last allowed a click
    private long mLastClickTime = 1500;

    private final Context context;
    private final ArrayList<VU_CRM_Customer> customers;
    private final OnItemTap onItemTap;
    private final boolean isForFrequentCustomer;
    /**
     * Set only in the constructor; both flags stay false when no matching preference exists or its
     * value is not exactly "Y".
     */
    private  boolean isB2BEmail;
    private boolean isB2CEmail;

    /**
     * The list is stored as passed, so getItemCount and the click listener see whatever the list
     * holds at the time they run.
     */
    public BillingCustomerMasterAdapter(Context context, ArrayList<VU_CRM_Customer> customers, OnItemTap onItemTap, boolean isForFrequentCustomer) {
        this.context = context;
        this.customers = customers;
        this.onItemTap = onItemTap;
        this.isForFrequentCustomer = isForFrequentCustomer;
        // The filter matches any parameter code containing "Email"; the loop then sorts matches by
        // substring, and if several codes match the same flag the last one read wins.
        ArrayList<SYS_ApplicationPreference> preferences = BL_APP_Management.getSYSAppPreferences("ParameterCode LIKE '%Email%'", null);
        if(preferences != null && !preferences.isEmpty()){
            for(SYS_ApplicationPreference preference: preferences){
                if(preference != null){
                    String parameterCode = preference.getParameterCode();
                    String parameterValue = preference.getParameterValue();
                    if(!ValidationHelper.isNullOrEmpty(parameterCode)){
                        // B2B is tested first, so a code containing both "B2B_Email" and
                        // "B2C_Email" only sets isB2BEmail.
                        if(parameterCode.contains("B2B_Email")){
                            isB2BEmail = "Y".equals(parameterValue);
                        }else if(parameterCode.contains("B2C_Email")){
                            isB2CEmail = "Y".equals(parameterValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback receiving the customer object at the tapped position.
     */
    public interface OnItemTap {
        void onItemClickListener(VU_CRM_Customer data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CustomerViewHolder(inflater.inflate(R.layout.items_customer_master_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // The cast holds because onCreateViewHolder only ever creates CustomerViewHolder instances.
       myBindViewHolder((CustomerViewHolder) holder, position);
    }

    /**
     * Returns "FirstName LastName" for B2C customers, or just FirstName when LastName is null or
     * empty, and Organization for every other business type; null input gives null. Example:
     * "Asha" with "Rao" gives "Asha Rao", "Asha" with "" gives "Asha".
     */
    private String getName(VU_CRM_Customer customer){
       String name = null;
        if (customer != null) {

           // The comparison is case-sensitive, so a null or any other value such as "b2c" takes
           // the organization branch.
           if(customer.getBusinessType() != null && customer.getBusinessType().equals("B2C")){
               // For B2C, (FirstName + LastName) is the name
               String firstName = customer.getFirstName();
               String lastName = customer.getLastName();
               if (ValidationHelper.isNullOrEmpty(lastName))
                   name = firstName;
               else
                   name = firstName + " " + lastName;
           } else {
              // Otherwise, (Organization) is the name
               name = customer.getOrganization();
           }

        }
       return name;
    }

    /**
     * Mirrors getName: B2C customers show Mobile, all others show Phone, and null input gives
     * null.
     */
    private String getMobile(VU_CRM_Customer customer){
        String mobile = null;
        if (customer != null) {

            if(customer.getBusinessType() != null && customer.getBusinessType().equals("B2C")){
              // For B2C, (Mobile) is the mobile
                mobile = customer.getMobile();
            } else {
               // Otherwise, Phone is the mobile
                mobile = customer.getPhone();
            }

        }
        return mobile;
    }

    /**
     * Fills one row from customers at position, setting layout margin, texts, visibilities, header
     * and click handling in that order; the final visibility overrides at the end depend on
     * running last.
     */
    public void myBindViewHolder(CustomerViewHolder holder, final int position) {

        VU_CRM_Customer customer = customers.get(position);

        if(!customers.isEmpty()) {
            // Holders are recycled, so the else branch resets the bottom margin to 0; without it a
            // holder once used for the last row would keep its 100 margin elsewhere.
            if (position == customers.size() - 1) {

                // add bottom margin to the last item
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so this gap is 100 px regardless of screen density.
                params.setMargins(0, 0, 0, 100);
                holder.itemView.setLayoutParams(params);
            } else if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                params.bottomMargin = 0;
                holder.itemView.setLayoutParams(params);
            }
        }

        if(customer != null){
            String name = getName(customer);
            String mobile = getMobile(customer);
            holder.txtName.setText(name);

            // The badge is the name's first character as stored, with no case change; a null or
            // empty name clears it so a recycled holder does not show a stale letter.
            if(name != null && ! TextUtils.isEmpty(name)) {
                holder.txtNameStartLetter.setText(String.valueOf(name.charAt(0)));
            } else {
                holder.txtNameStartLetter.setText("");
            }

            holder.txtPhone.setText(mobile);

            // A non-empty email is shown only if the preference flag for the customer's business
            // type allows it; non-B2C types use the B2B flag.
            if (ValidationHelper.isNullOrEmpty(customer.getEmail())) {
                holder.txtEmail.setVisibility(View.GONE);
            } else {
                holder.txtEmail.setText(customer.getEmail());
                holder.txtEmail.setVisibility(View.VISIBLE);
                if("B2C".equals(customer.getBusinessType())){
                    holder.txtEmail.setVisibility(isB2CEmail ? View.VISIBLE : View.GONE);
                } else {
                   holder.txtEmail.setVisibility(isB2BEmail ? View.VISIBLE : View.GONE);
                }
            }

            // Loyalty type is visible only in cloud mode; the trailing non-breaking space keeps a
            // gap after the text that ordinary trailing whitespace handling would not preserve.
            holder.txtLoyaltyType.setVisibility((JustBillingApplication.getJbContext().isCloud()) ? View.VISIBLE : View.GONE);
            if (!ValidationHelper.isNullOrEmpty(customer.getLoyaltyType())) {
                holder.txtLoyaltyType.setText(customer.getLoyaltyType() + "\u00a0");
            } else {
                holder.txtLoyaltyType.setText("");
            }

            if (customer.isActive()) {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorStatusActive));
                holder.txtStatus.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.status_active, context.getTheme()));
                holder.txtStatus.setText(context.getResources().getString(R.string.active));
            } else {
                holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorStatusInActive));
                holder.txtStatus.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.status_in_active, context.getTheme()));
                holder.txtStatus.setText(context.getResources().getString(R.string.inactive));
            }

            holder.mainView.setBackgroundResource(R.color.layoutBackgroundWhite);
            try {
                // A header shows at position 0, or when this name's lowercase first letter differs
                // from the previous row's. Example: previous "apple", current "Banana" compares
                // 'a' with 'b', so header "B" shows; previous "Bob", current "banana" gives no
                // header. For the frequent list the header view is not touched here.
                if (!isForFrequentCustomer) {
                    holder.textHeader.setVisibility(View.GONE);
                    if (position==0){
                        holder.textHeader.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(name)) {
                            String header = getFormattedHeader(name);
                            holder.textHeader.setText(header); // setting header name
                        }
                    } else {
                        int prev = position - 1;
                       if(prev < customers.size()) {
                            String prevCustomerName = getName(customers.get(prev));
                            if ((prevCustomerName != null && !TextUtils.isEmpty(prevCustomerName) && name != null && !TextUtils.isEmpty(name)) &&
                                    prevCustomerName.toLowerCase().charAt(0) != (name.toLowerCase().charAt(0))
                            ) {
                                holder.textHeader.setVisibility(View.VISIBLE);
                                String header = getFormattedHeader(name);
                                holder.textHeader.setText(header); // setting header name

                            }
                        }
                    }
                }

            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }

            // A new listener is set on every bind; it reads the list at tap time using the
            // position captured when the row was bound.
            holder.mainView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    VU_CRM_Customer data = customers.get(position);
                    if (onItemTap != null && isClickAllowed())
                        onItemTap.onItemClickListener(data);
                }
            });

            // Frequent customers get the marker icon and the blue separator instead of the status
            // chip and the plain separator.
            if (customer.isFrequeent()){
                holder.ivFrequent.setVisibility(View.VISIBLE);
                holder.txtStatus.setVisibility(View.GONE);
                holder.viewSeperator.setVisibility(View.GONE);
                holder.viewSeperatorBlue.setVisibility(View.VISIBLE);
            } else{
                holder.ivFrequent.setVisibility(View.GONE);
                holder.txtStatus.setVisibility(View.VISIBLE);
                holder.viewSeperator.setVisibility(View.VISIBLE);
                holder.viewSeperatorBlue.setVisibility(View.GONE);
            }

            // Status and email are always hidden in this list
            holder.txtStatus.setVisibility(View.GONE);
            holder.txtEmail.setVisibility(View.GONE);

        }
    }

    /**
     * Returns the first character of name unchanged, or "" for null or empty.
     */
    private String getFormattedHeader(String name) {
        String header = "";
        if (!TextUtils.isEmpty(name)) {
            header += name.charAt(0);
        }
        return header;
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    /**
     * Returns false when less than or equal to 1500 ms has passed since the last accepted tap; a
     * rejected tap does not move the timestamp. Example: accepted at 10000, a tap at 11200 gives
     * 1200 and is rejected, a tap at 11600 gives 1600 and is accepted and stored.
     */
    private boolean isClickAllowed(){
        // mis-clicking prevention, using threshold of 1500 ms
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime <= 1500) {
            return false;
        }else {
            mLastClickTime = now;
            return true;
        }
    }

    /**
     * Looks up every child view once when the row is created, so binding reuses these references
     * instead of searching the view tree.
     */
    public static class CustomerViewHolder extends CustomerHeaderViewHolder {

        final TextView txtLoyaltyType;
        final TextView txtName;
        final TextView txtPhone;
        final TextView txtEmail;
        final TextView txtStatus;
        final TextView txtNameStartLetter;
        final TextView textHeader;
        final ImageView ivFrequent;
        final LinearLayout mainView;
        final View viewSeperator;
        final View viewSeperatorBlue;

        CustomerViewHolder(View itemView) {
            super(itemView);

            txtLoyaltyType = itemView.findViewById(R.id.txt_customer_loyalty_type);
            txtName = itemView.findViewById(R.id.txt_customer_name);
            txtPhone = itemView.findViewById(R.id.txt_customer_phone);
            txtEmail = itemView.findViewById(R.id.txt_customer_email);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtNameStartLetter = itemView.findViewById(R.id.text_customer_name_start_letter);
            textHeader = itemView.findViewById(R.id.text_Header);
            ivFrequent =itemView.findViewById(R.id.ivFrequent);
            mainView = itemView.findViewById(R.id.mainView);
            viewSeperator = itemView.findViewById(R.id.viewSeperator);
            viewSeperatorBlue = itemView.findViewById(R.id.viewSeperatorblue);
        }
    }

}
