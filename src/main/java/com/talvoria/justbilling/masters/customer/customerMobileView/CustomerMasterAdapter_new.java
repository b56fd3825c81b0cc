/*
 * Fills a RecyclerView with one list, allCustomersList, that mixes section-header rows,
 * frequent-customer rows and regular customer rows. UpdateTotalList builds that list, and on page
 * 0 it puts a placeholder row with no customer ID before each non-empty section. getItemViewType
 * maps a null ID to the header type and the isFrequeent flag to the frequent type;
 * onCreateViewHolder and onBindViewHolder then pick the holder and bind path from that type. Each
 * customer row is bound in a chain: name and phone first, then email, loyalty and status, then
 * selection highlighting, letter headers and the tap listener. Email preferences are read once in
 * the constructor, and a single timestamp debounces taps across all rows.
 */
package com.talvoria.justbilling.masters.customer.customerMobileView;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.customer.CustomerHeaderViewHolder;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * Row types are -1 (header), 0 (regular) and 2 (frequent), and every row's data comes from the
 * same list by position.
 */
public class CustomerMasterAdapter_new extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds header placeholders and customers in display order. It is public and is also returned
     * live by getCurrentList, so any outside change bypasses the adapter's notify calls.
     */
    public ArrayList<VU_CRM_Customer> allCustomersList;
    private final Context context;
    private final OnItemTap onItemTap;
    /**
     * When true, every step of the split block is skipped: selection highlighting, letter headers
     * and the header hiding done there. Tap handling and the frequent-marker styling still run.
     */
    private final boolean isForFrequentCustomer;
    /**
     * Both flags start false and stay false unless a preference whose code contains the matching
     * marker has the value "Y".
     */
    private boolean isB2BEmail=false;
    private boolean isB2CEmail=false;
    /**
     * The time of the last accepted tap, in SystemClock.uptimeMillis. Starting at 1500 means the
     * first tap is accepted only once uptime passes 3000 ms.
     */
    private long mLastClickTime = 1500L;

    /**
     * Neither list may be null, because UpdateTotalList calls isEmpty on both.
     */
    public CustomerMasterAdapter_new(Context ctx, ArrayList<VU_CRM_Customer> freqcustomers,
                                     ArrayList<VU_CRM_Customer> listCustomers, OnItemTap onItemTap, boolean isForFrequentCustomer) {
        allCustomersList = new ArrayList<>();
        context = ctx;
        // The list is built here with page 0, so the section placeholders are added. This runs
        // before onItemTap and isForFrequentCustomer are assigned, but it only touches the list
        // and notifies.
        UpdateTotalList(freqcustomers,listCustomers,0);
        this.onItemTap = onItemTap;
        this.isForFrequentCustomer = isForFrequentCustomer;
        // Loads only the preferences whose parameter code contains "Email". forLoopBlock then
        // reduces them to the two visibility flags.
        ArrayList<SYS_ApplicationPreference> sysPrefList = BL_APP_Management.getSYSAppPreferences("ParameterCode LIKE '%Email%'",
                null);

        if (sysPrefList != null && !sysPrefList.isEmpty()) {
            forLoopBlock(sysPrefList);
        }
    }

    /**
     * Scans the preferences in order. A code containing "B2B_Email" sets isB2BEmail; otherwise a
     * code containing "B2C_Email" sets isB2CEmail. A later match overwrites an earlier one, and
     * any value other than exactly "Y", including null, turns the flag off.
     */
    private void forLoopBlock(ArrayList<SYS_ApplicationPreference> sysPrefList) {
        String code;
        String value;
        for (SYS_ApplicationPreference sysPref : sysPrefList) {
            if (sysPref != null) {
                code = sysPref.getParameterCode();
                value = sysPref.getParameterValue();

                if (!ValidationHelper.isNullOrEmpty(code)) {

                    if (code.contains("B2B_Email")) {
                        isB2BEmail = "Y".equals(value);
                    } else if (code.contains("B2C_Email")) {
                        isB2CEmail = "Y".equals(value);
                    }
                }
            }
        }
    }

    /**
     * Regular and frequent rows inflate the same customer layout and differ only in the holder
     * class. Any type other than -1 or 0 falls to the frequent holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == -1) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.items_customer_master_header_new, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.items_customer_master_mobile_new, parent, false);
            holder = new CustomerViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.items_customer_master_mobile_new, parent, false);
            holder = new FrequentlyUsedViewHolder(view);
        }
        return holder;
    }

    /**
     * FrequentlyUsedViewHolder and CustomerViewHolder are siblings, so the order of the instanceof
     * checks does not change which path a holder takes. Any other holder type throws.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder custholder, int position) {

        if(custholder instanceof FrequentlyUsedViewHolder){
            FrequentlyUsedViewHolder holder=(FrequentlyUsedViewHolder)custholder;
            myBindViewHolder_freq(holder,position);
        }else if(custholder instanceof CustomerViewHolder) {
            CustomerViewHolder holder = (CustomerViewHolder) custholder;
            myBindViewHolder(holder, position);
        }else if(custholder instanceof HeaderViewHolder){
            HeaderViewHolder holder=(HeaderViewHolder)custholder;
            myBindViewHolderHeader(holder,position);
        }
        else{
            throw new IllegalStateException("Unexpected value: " + custholder);
        }
    }

    /**
     * The title is the placeholder's customer name, that is "Frequent Customers" or "All
     * Customers" as set in UpdateTotalList.
     */
    private void myBindViewHolderHeader(HeaderViewHolder holder, int position) {
        holder.textTitleHeader.setText(allCustomersList.get(position).getCustomerName());
    }

    /**
     * The header check runs first, so a row with no customer ID is a header even if it is flagged
     * frequent. Frequent rows are chosen by the flag, not by which input list they came from.
     */
    @Override
    public int getItemViewType(int position) {
        if (allCustomersList.get(position).getCustomerID()==null) {
            return -1; // Header view type
        } else if (allCustomersList.get(position).isFrequeent()) {
            return 2; // Frequent customer view type
        } else {
            return 0; // Regular customer view type
        }
    }


    /**
     * Uses the personal name only when the business type is exactly "B2C" (case-sensitive); every
     * other type, including null, shows the organization. With a last name present, first and last
     * name are joined by one space; with it empty, only the first name is used. A null customer
     * gives null.
     */
    private String getName(VU_CRM_Customer customer) {
        String name = null;

        if (customer != null) {

            // B2C customers show their personal name, all others the organization
            if (customer.getBusinessType() != null && customer.getBusinessType().equals("B2C")) {
                if (ValidationHelper.isNullOrEmpty(customer.getLastName()))
                    name = customer.getFirstName();
                else
                    name = customer.getFirstName() + " " + customer.getLastName();
            }
            else {
                name = customer.getOrganization();
            }
        }

        return name;
    }

    /**
     * Same split as getName: "B2C" rows show the mobile field and all others the phone field, and
     * a null customer gives null.
     */
    private String getMobile(VU_CRM_Customer customer) {

        String mobile = null;

        if (customer != null) {

            // B2C customers show their mobile, all others the phone
            if (customer.getBusinessType() != null && customer.getBusinessType().equals("B2C")) {
                mobile = customer.getMobile();
            }
            else {
                mobile = customer.getPhone();
            }
        }

        return mobile;
    }

    /**
     * The start-letter badge is set only for a non-empty name; otherwise it is left unchanged.
     */
    public void myBindViewHolder(CustomerViewHolder holder, int position) {
        VU_CRM_Customer customer = allCustomersList.get(position);
        if (customer != null) {
            String name = getName(customer);
            String mobile = getMobile(customer);

            holder.txtName.setText(name);
            if (name != null && !TextUtils.isEmpty(name)) {
                holder.txtNameStartLetter.setText(String.valueOf(name.charAt(0)));
            }
            holder.txtPhone.setText(mobile);
            bindHolderFirstSplit(holder, customer, position, name);
        }
    }public void myBindViewHolder_freq(FrequentlyUsedViewHolder holder, int position) {
        // The letter header is hidden before binding, so a recycled frequent row never starts with
        // a header shown from an earlier row.
        holder.textHeader.setVisibility(View.GONE);
        VU_CRM_Customer freqcustomer = allCustomersList.get(position);
        if (freqcustomer != null) {
            String name = getName(freqcustomer);
            String mobile = getMobile(freqcustomer);

            holder.txtName.setText(name);
            if (name != null && !TextUtils.isEmpty(name)) {
                holder.txtNameStartLetter.setText(String.valueOf(name.charAt(0)));
            }
            holder.txtPhone.setText(mobile);
            bindHolderFirstSplitfreq(holder, freqcustomer, position, name);
        }
    }

    /**
     * Mirrors bindHolderFirstSplit for frequent rows: email, loyalty and status are set here, then
     * control passes to bindViewHolderSplitBlockfreq.
     */
    private void bindHolderFirstSplitfreq(FrequentlyUsedViewHolder holder, VU_CRM_Customer freqcustomer,
                                          int position, String name) {

        if (ValidationHelper.isNullOrEmpty(freqcustomer.getEmail()))
            holder.txtEmail.setVisibility(View.GONE);
        else {
            holder.txtEmail.setText(freqcustomer.getEmail());
            holder.txtEmail.setVisibility(View.VISIBLE);
            if ("B2C".equals(freqcustomer.getBusinessType())) {
                holder.txtEmail.setVisibility(isB2CEmail ? View.VISIBLE : View.GONE);
            } else {
                holder.txtEmail.setVisibility(isB2BEmail ? View.VISIBLE : View.GONE);
            }
        }

        // The loyalty label is shown only when the application context reports cloud mode. Its
        // text is written only when the customer has a loyalty type.
        boolean isFeatureEnabled = JustBillingApplication.getJbContext().isCloud();
        holder.txtLoyaltyType.setVisibility(isFeatureEnabled ? View.VISIBLE : View.GONE);
        if (!ValidationHelper.isNullOrEmpty(freqcustomer.getLoyaltyType()))
            holder.txtLoyaltyType.setText(freqcustomer.getLoyaltyType());

        // Only the inactive branch changes the name colour, to the inactive status colour.
        if (freqcustomer.isActive()) {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorStatusActive));
            holder.txtStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.status_active));
            holder.txtStatus.setText(context.getResources().getString(R.string.active));
        } else {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorStatusInActive));
            holder.txtStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.status_in_active));
            holder.txtStatus.setText(context.getResources().getString(R.string.inactive));
            holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.colorStatusInActive));
        }

        // The background is reset to white before the selection step, because that step only ever
        // sets the selected colour. Without the reset, a recycled holder would keep an earlier
        // row's highlight.
        holder.mainView.setBackgroundResource(R.color.layoutBackgroundWhite);
        bindViewHolderSplitBlockfreq(holder, freqcustomer, position, name);
    }

    /**
     * Second bind stage for regular rows, called after the name and phone are set. It passes the
     * same position and name on to bindViewHolderSplitBlock.
     */
    private void bindHolderFirstSplit(CustomerViewHolder holder, VU_CRM_Customer customer,
                                      int position, String name) {

        // Email is shown only when it is non-empty and the flag for the row's business type is on.
        // "B2C" uses isB2CEmail, and any other type, including null, uses isB2BEmail.
        if (ValidationHelper.isNullOrEmpty(customer.getEmail()))
            holder.txtEmail.setVisibility(View.GONE);
        else {
            holder.txtEmail.setText(customer.getEmail());
            holder.txtEmail.setVisibility(View.VISIBLE);
            if ("B2C".equals(customer.getBusinessType())) {
                holder.txtEmail.setVisibility(isB2CEmail ? View.VISIBLE : View.GONE);
            } else {
                holder.txtEmail.setVisibility(isB2BEmail ? View.VISIBLE : View.GONE);
            }
        }

        boolean isFeatureEnabled = JustBillingApplication.getJbContext().isCloud();
        holder.txtLoyaltyType.setVisibility(isFeatureEnabled ? View.VISIBLE : View.GONE);
        if (!ValidationHelper.isNullOrEmpty(customer.getLoyaltyType()))
            holder.txtLoyaltyType.setText(customer.getLoyaltyType());

        if (customer.isActive()) {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorStatusActive));
            holder.txtStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.status_active));
            holder.txtStatus.setText(context.getResources().getString(R.string.active));
        } else {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorStatusInActive));
            holder.txtStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.status_in_active));
            holder.txtStatus.setText(context.getResources().getString(R.string.inactive));
            holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.colorStatusInActive));
        }

        holder.mainView.setBackgroundResource(R.color.layoutBackgroundWhite);
        bindViewHolderSplitBlock(holder, customer, position, name);
    }

    /**
     * Frequent-row counterpart of bindViewHolderSplitBlock. Its letter-header handling never makes
     * the header visible.
     */
    private void bindViewHolderSplitBlockfreq(FrequentlyUsedViewHolder holder, VU_CRM_Customer freqcustomer,
                                              int position, String name) {

        try {
            // Casting context to CustomerActivity throws when the adapter was built with any other
            // Context. The catch logs that and skips the rest of this block, but the listener and
            // styling below still run.
            if (!isForFrequentCustomer) {

                if (ValidationHelper.isNullOrEmpty(((CustomerActivity) context)
                        .getCustomerID()) && position == 0) {
                    holder.mainView.setBackgroundResource(R.color.selectedColor);
                } else if (freqcustomer.getCustomerID() != null &&
                        freqcustomer.getCustomerID().equals(
                                ((CustomerActivity) context).getCustomerID())) {
                    holder.mainView.setBackgroundResource(R.color.selectedColor);
                }

                holder.textHeader.setVisibility(View.GONE);
                splitBlockfreq(holder, position, name);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        // The listener looks up the row by the position captured at bind time, not by the holder's
        // current position. It only fires when a callback exists and the debounce allows it.
        holder.mainView.setOnClickListener(view -> {
            VU_CRM_Customer clickedCustomer = allCustomersList.get(position);
            if (onItemTap != null && isClickAllowed()) {
                onItemTap.onItemClickListener(clickedCustomer);
            }
        });

        if (freqcustomer.isFrequeent()) {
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

        // These calls run after every earlier visibility choice for status and email, so on this
        // row type both end up hidden whatever the customer or preferences.
        holder.txtStatus.setVisibility(View.GONE);
        holder.txtEmail.setVisibility(View.GONE);
    }

    /**
     * Third bind stage for regular rows. It handles selection highlighting and letter headers,
     * which need CustomerActivity, then attaches the tap listener and the frequent-marker styling.
     */
    private void bindViewHolderSplitBlock(CustomerViewHolder holder, VU_CRM_Customer customer,
                                          int position, String name) {

        try {
            // The row is highlighted in one of two cases: position 0 when the activity has no
            // selected customer ID, or any row whose ID equals the activity's selected ID.
            if (!isForFrequentCustomer) {

                // The header is hidden before splitBlock runs, so it shows only when splitBlock or
                // splitElseBlock turns it back on.
                if (ValidationHelper.isNullOrEmpty(((CustomerActivity) context)
                        .getCustomerID()) && position == 0) {
                    holder.mainView.setBackgroundResource(R.color.selectedColor);
                } else if (customer.getCustomerID() != null &&
                        customer.getCustomerID().equals(
                                ((CustomerActivity) context).getCustomerID())) {
                    holder.mainView.setBackgroundResource(R.color.selectedColor);
                }

                holder.textHeader.setVisibility(View.GONE);
                splitBlock(holder, position, name);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        // The position is captured at bind time, so a list change that is not followed by a rebind
        // makes a tap deliver whichever row now sits at that index. Repeated taps within 1500 ms
        // are dropped by isClickAllowed.
        holder.mainView.setOnClickListener(view -> {
            VU_CRM_Customer clickedCustomer = allCustomersList.get(position);
            if (onItemTap != null && isClickAllowed()) {
                onItemTap.onItemClickListener(clickedCustomer);
            }
        });

        // Frequent rows show the frequent icon and the blue separator instead of the status label
        // and grey separator. Each branch sets all four views, so recycled holders carry nothing
        // over from an earlier row.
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

        // Both views are forced hidden here regardless of the earlier email and status settings,
        // so changing those earlier branches has no visible effect on regular rows.
        holder.txtStatus.setVisibility(View.GONE);
        holder.txtEmail.setVisibility(View.GONE);
    }

    /**
     * Sets the header text from the first row's name but leaves the header as hidden by
     * myBindViewHolder_freq.
     */
    private void splitBlockfreq(FrequentlyUsedViewHolder holder, int position, String name) {
        if (position == 0) {
            if (!TextUtils.isEmpty(name)) {
                String startLetter = BL_Common_Management.getFormattedHeader(name);
                holder.textHeader.setText(startLetter);
            }
        } else {
            splitElseBlockfreq(holder, position, name);
        }
    }

    /**
     * Position 0 always gets a header. Every later row is compared with the row before it in
     * splitElseBlock.
     */
    private void splitBlock(CustomerViewHolder holder, int position, String name) {
        if (position == 0) {
            holder.textHeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                String startLetter = BL_Common_Management.getFormattedHeader(name);
                holder.textHeader.setText(startLetter);
            }
        } else {
            splitElseBlock(holder, position, name);
        }
    }

    /**
     * When the first letters differ this sets the header text, but it sets the visibility to GONE,
     * so the frequent-row header stays hidden.
     */
    private void splitElseBlockfreq(FrequentlyUsedViewHolder holder, int position, String name) {
        int previousPosition = (position - 1);
        if (previousPosition < allCustomersList.size()) {
            String previousName = getName(allCustomersList.get(previousPosition));
            if (previousName != null && !TextUtils.isEmpty(previousName)
                    && name != null && !TextUtils.isEmpty(name)) {
                if (previousName.toLowerCase().charAt(0)
                        != name.toLowerCase().charAt(0)) {
                    holder.textHeader.setVisibility(View.GONE);
                    String startLetter = BL_Common_Management.getFormattedHeader(name);
                    holder.textHeader.setText(startLetter);
                }
            }
        }
    }

    /**
     * Compares the lower-cased first letters of this row's and the previous row's names. For
     * example, a previous name starting "a" and a current one starting "B" compare 'a' with 'b',
     * so the header shows; "A…" followed by "a…" shows none. The previous name comes from getName,
     * so header placeholders usually give a null or organization-based name rather than their
     * title.
     */
    private void splitElseBlock(CustomerViewHolder holder, int position, String name) {
        int previousPosition = (position - 1);
        if (previousPosition < allCustomersList.size()) {
            String previousName = getName(allCustomersList.get(previousPosition));
            if (previousName != null && !TextUtils.isEmpty(previousName)
                    && name != null && !TextUtils.isEmpty(name)) {
                if (previousName.toLowerCase().charAt(0)
                        != name.toLowerCase().charAt(0)) {
                    holder.textHeader.setVisibility(View.VISIBLE);
                    String startLetter = BL_Common_Management.getFormattedHeader(name);
                    holder.textHeader.setText(startLetter);
                }
            } else if (getItemViewType(previousPosition) == -1) {
                holder.textHeader.setVisibility(View.VISIBLE);
                String startLetter = BL_Common_Management.getFormattedHeader(name);
                holder.textHeader.setText(startLetter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return allCustomersList.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see header placeholders too and any
     * edits change what is displayed.
     */
    public ArrayList<VU_CRM_Customer> getCurrentList() {
        return allCustomersList;
    }

    /**
     * Receives the tapped row's customer after the debounce check in isClickAllowed.
     */
    public interface OnItemTap {
        void onItemClickListener(VU_CRM_Customer customer);
    }

    /**
     * A single timestamp is shared by all rows, so a tap anywhere locks every row for 1500 ms. For
     * example, if the last accepted tap was at 10000 ms, a tap at 11200 (gap 1200) is ignored and
     * one at 11501 (gap 1501) is accepted and becomes the new mark.
     */
    private boolean isClickAllowed() {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - mLastClickTime > 1500L) {
            mLastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }


    /**
     * Header placeholders are removed too, so the next UpdateTotalList call must use page 0 to add
     * them back.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearList() {
        allCustomersList.clear();
        notifyDataSetChanged();
    }

    /**
     * Page 0 adds a "Frequent Customers" placeholder plus the frequent list when that list is
     * non-empty, then an "All Customers" placeholder before the regular customers. Later pages
     * only append customers, with no check for duplicates. For example, page 0 with 2 frequent and
     * 3 regular customers gives 7 rows (header, 2, header, 3); a following page 1 with 3 more
     * gives 10.
     */
    public void UpdateTotalList(ArrayList<VU_CRM_Customer> freqcustomers,
                                ArrayList<VU_CRM_Customer> listCustomers, int pageNumber) {
        if (!freqcustomers.isEmpty() && pageNumber==0) {
            VU_CRM_Customer dummyObject = new VU_CRM_Customer();
            dummyObject.setCustomerName("Frequent Customers");
            dummyObject.setItemType(1);
            allCustomersList.add(dummyObject);
            allCustomersList.addAll(freqcustomers);
        }

        // Update the list with new customers and add the dummy object
        if (!listCustomers.isEmpty()) {
            // The placeholders set a name and an item type but no customer ID, and the missing ID
            // is what getItemViewType treats as a header.
            if (pageNumber==0) {
                // Create and add the first dummy object
                VU_CRM_Customer dummyObject1 = new VU_CRM_Customer();
                dummyObject1.setCustomerName("All Customers");
                dummyObject1.setItemType(1);
                allCustomersList.add(dummyObject1);
            }

            // Add the provided customers
            allCustomersList.addAll(listCustomers);
            // Notification happens only inside this branch, so a call whose regular list is empty
            // changes the data without notifying.
            notifyDataSetChanged();
        }
    }
    /**
     * Caches the regular-row views once per inflated item, so binding avoids repeated findViewById
     * lookups.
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

        /**
         * Matches the value getItemViewType returns for regular rows. The header type -1 has no
         * such constant.
         */
        public static final int VIEW_TYPE = 0;

        CustomerViewHolder(View itemView) {
            super(itemView);
            txtLoyaltyType = itemView.findViewById(R.id.txt_customer_loyalty_type);
            txtName = itemView.findViewById(R.id.txt_customer_name);
            txtPhone = itemView.findViewById(R.id.txt_customer_phone);
            txtEmail = itemView.findViewById(R.id.txt_customer_email);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtNameStartLetter = itemView.findViewById(R.id.text_customer_name_start_letter);
            textHeader = itemView.findViewById(R.id.text_Header);
            ivFrequent = itemView.findViewById(R.id.ivFrequent);
            mainView = itemView.findViewById(R.id.mainView);
            viewSeperator = itemView.findViewById(R.id.viewSeperator);
            viewSeperatorBlue = itemView.findViewById(R.id.viewSeperatorblue);
        }
    }public static class FrequentlyUsedViewHolder extends CustomerHeaderViewHolder {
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

        /**
         * Matches the value getItemViewType returns for rows whose isFrequeent flag is set.
         */
        public static final int VIEW_TYPE = 2;

        FrequentlyUsedViewHolder(View itemView) {
            super(itemView);
            txtLoyaltyType = itemView.findViewById(R.id.txt_customer_loyalty_type);
            txtName = itemView.findViewById(R.id.txt_customer_name);
            txtPhone = itemView.findViewById(R.id.txt_customer_phone);
            txtEmail = itemView.findViewById(R.id.txt_customer_email);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtNameStartLetter = itemView.findViewById(R.id.text_customer_name_start_letter);
            textHeader = itemView.findViewById(R.id.text_Header);
            ivFrequent = itemView.findViewById(R.id.ivFrequent);
            mainView = itemView.findViewById(R.id.mainView);
            viewSeperator = itemView.findViewById(R.id.viewSeperator);
            viewSeperatorBlue = itemView.findViewById(R.id.viewSeperatorblue);
        }
    }

    /**
     * Holds only the section title. It reads the text_Header id from the header layout, not from
     * the customer layout.
     */
    public static class HeaderViewHolder extends CustomerHeaderViewHolder {
        final TextView textTitleHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            textTitleHeader = itemView.findViewById(R.id.text_Header);
        }
    }
}
