/*
 * Fills each row of a customer list from a VU_CRM_Customer item, showing name, phone, email,
 * status, photo and the amount due. The constructor reads the email preferences once to decide
 * whether emails show for B2B and B2C customers. onBindViewHolder gets its figures from one of two
 * places. In local mode it queries the payment summary for each row as the row is bound. In cloud
 * mode it uses the due stored on the customer. The row whose ID equals the one passed to
 * setCustomerID is highlighted, so setCustomerID must be called before any row is bound.
 */
package com.talvoria.justbilling.reports.rpt_customer_ledger_report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This class is used to set values to items in the customer report
 */
class CustomerLedgerRecyclerAdapter extends RecyclerView.Adapter<CustomerLedgerRecyclerAdapter.CustomerRecyclerViewHolder> {

    /**
     * The caller's list is stored as given, so getItemCount and binding follow any later changes
     * to that list.
     */
    private final ArrayList<VU_CRM_Customer> data;
    private final Context context;
    /**
     * ID of the row to highlight. onBindViewHolder calls equals on this field for every row, so it
     * has to be set first.
     */
    private String customerID;
    /**
     * Both email flags start true, so a customer type with no usable preference still shows its
     * emails.
     */
    private boolean isB2BEmail;
    private boolean isB2CEmail;

    /**
     * Constructor
     *
     * @param data    Customer objects
     * @param context Invoking class application context
     */
    CustomerLedgerRecyclerAdapter(ArrayList<VU_CRM_Customer> data, Context context) {
        this.data = data;
        this.context = context;
        this.isB2BEmail = true;
        this.isB2CEmail = true;

        String searchParam;
        ArrayList<SYS_ApplicationPreference> applicationPreferences;
        // Preferences are fetched with this pattern, but the loop below only acts on codes that
        // contain B2B_Email or B2C_Email.
        searchParam = "%Email";
        applicationPreferences = BL_APP_Management.getScreenCustomPrefList(null, searchParam, context, null);
        if (applicationPreferences != null && !applicationPreferences.isEmpty()) {
            for (SYS_ApplicationPreference pref : applicationPreferences) {
                // An entry with a null preference, an empty code or an empty value is skipped and
                // leaves the default in place.
                if (pref != null && !ValidationHelper.isNullOrEmpty(pref.getParameterCode())
                        && !ValidationHelper.isNullOrEmpty(pref.getParameterValue())) {

                    String prefValue = pref.getParameterCode();
                    // Only the exact value "Y" turns emails on, so "N" or "y" turns them off. If
                    // several codes match the same type, the last one in the list wins.
                    if (prefValue.contains("B2B_Email")) {
                        this.isB2BEmail = pref.getParameterValue().equals("Y");
                    } else if (prefValue.contains("B2C_Email")) {
                        this.isB2CEmail = pref.getParameterValue().equals("Y");
                    }
                }
            }
        }
    }

    @Override
    public CustomerRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_invoice, parent, false);
        return new CustomerRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerRecyclerViewHolder holder, int position) {
        VU_CRM_Customer customer = data.get(position);
        // B2C rows show the person's name and mobile, and every other business type shows the
        // organization and phone. A first name "Ana" with no last name renders as "Ana " with a
        // trailing space.
        if (customer.getBusinessType().equals("B2C")) {
            if (!ValidationHelper.isNullOrEmpty(customer.getLastName())) {
                holder.txtCustomerName.setText(customer.getFirstName() + " " + customer.getLastName());
            } else {
                holder.txtCustomerName.setText(customer.getFirstName() + " ");
            }
            holder.txtCustomerPhone.setText(customer.getMobile());
        } else {
            holder.txtCustomerName.setText(customer.getOrganization());
            holder.txtCustomerPhone.setText(customer.getPhone());
        }

        VU_CRM_CustomerPaymentHistory paymentHistory;
        // The summary is looked up again every time a row is bound, using the condition
        // CustomerID='<id>'.
        paymentHistory = BL_CRM_Management.getCustomerPaymentDetails(context, "CustomerID='" + customer.getCustomerID() + "'", null);

        if (!JustBillingApplication.getJbContext().isCloud()) {
            // A customer counts as having orders only when the order count is above 0 and the
            // total order value is above zero. Otherwise the row shows a count of 0 bills and
            // hides the due.
            if (paymentHistory != null && paymentHistory.getTotalNoOfOrders() > 0 && paymentHistory.getTotalOrderValue().compareTo(BigDecimal.ZERO) > 0) {
                int noOfInvoices = paymentHistory.getTotalNoOfOrders();
                // With 3 orders, the invoice_bills string has @count@ replaced by 3, while exactly
                // 1 order uses the singular invoice_1bill string.
                if (noOfInvoices != 1) {
                    holder.txtCustomerInvoiceCount.setText(context.getString(R.string.invoice_bills).replace("@count@", String.valueOf(noOfInvoices)));
                } else {
                    holder.txtCustomerInvoiceCount.setText(R.string.invoice_1bill);
                }

                String totalDueAmount;
                totalDueAmount = context.getString(R.string.txt_due) + " " + ValueFormatter.convertToCurrencyString(context, (paymentHistory.getTotalDueAmount() != null) ? paymentHistory.getTotalDueAmount() : BigDecimal.ZERO);
                holder.txtCurrentDue.setText(totalDueAmount);
                // The due is hidden when it is null or compares equal to zero, so both 0 and 0.00
                // hide it.
                holder.txtCurrentDue.setVisibility((paymentHistory.getTotalDueAmount() != null && paymentHistory.getTotalDueAmount().compareTo(BigDecimal.ZERO) != 0) ? View.VISIBLE : View.GONE);
            } else {
                holder.txtCustomerInvoiceCount.setText(context.getString(R.string.invoice_bills).replace("@count@", String.valueOf(0)));
                holder.txtCurrentDue.setVisibility(View.GONE);
            }
        } else {
            String totalDueAmount;
            totalDueAmount = context.getString(R.string.txt_due) + " " + ValueFormatter.convertToCurrencyString(context, (customer.getCurrentDue() != null) ? customer.getCurrentDue() : BigDecimal.ZERO);
            holder.txtCurrentDue.setText(totalDueAmount);
            // In cloud mode the due shows whenever it is non-null, including a zero amount.
            holder.txtCurrentDue.setVisibility((customer.getCurrentDue() != null) ? View.VISIBLE : View.GONE);
        }

        // The photo file is decoded on every bind. The grey icon is used when the path is empty or
        // the file does not exist.
        if (!ValidationHelper.isNullOrEmpty(customer.getPhotoPath())) {
            File imgFile = new File(customer.getPhotoPath());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                holder.imgCustomerImage.setImageBitmap(myBitmap);
            } else {
                holder.imgCustomerImage.setImageResource(R.drawable.ico_customer_grey);
            }
        } else {
            holder.imgCustomerImage.setImageResource(R.drawable.ico_customer_grey);
        }

        if (!ValidationHelper.isNullOrEmpty(customer.getEmail())) {
            holder.txtCustomerEmail.setText(customer.getEmail());
            holder.txtCustomerEmail.setVisibility(View.VISIBLE);

            // By this point the email is non-empty, and the preference flag for the customer's
            // type makes the final visibility decision.
            if (customer.getBusinessType().equals("B2C")) {
                holder.txtCustomerEmail.setVisibility(this.isB2CEmail ? View.VISIBLE : View.GONE);
            } else {
                holder.txtCustomerEmail.setVisibility(this.isB2BEmail ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.txtCustomerEmail.setVisibility(View.GONE);
        }

        // Selection and background are reset first because a recycled view still carries the
        // highlight of the row it showed before.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        if (this.customerID.equals(customer.getCustomerID())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }

        if (customer.isActive()) {
            holder.txtStatus.setText(context.getString(R.string.active));
        } else {
            holder.txtStatus.setText(context.getString(R.string.inactive));
        }

        // The multiply filter tints every image with selectedColor, real photos as well as the
        // fallback icon.
        holder.imgCustomerImage.setColorFilter(ContextCompat.getColor(context, R.color.selectedColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding reuses the references.
     */
    static class CustomerRecyclerViewHolder extends RecyclerView.ViewHolder {

        final TextView txtCurrentDue;
        final TextView txtCustomerName;
        final TextView txtCustomerPhone;
        final TextView txtCustomerEmail;
        final TextView txtStatus;
        final ImageView imgCustomerImage;
        final TextView txtCustomerInvoiceCount;

        CustomerRecyclerViewHolder(View itemView) {
            super(itemView);
            this.txtCurrentDue = itemView.findViewById(R.id.txt_current_due);
            this.txtCustomerName = itemView.findViewById(R.id.txt_customer_name);
            this.txtCustomerPhone = itemView.findViewById(R.id.txt_customer_phone);
            this.txtCustomerEmail = itemView.findViewById(R.id.txt_customer_email);
            this.txtStatus = itemView.findViewById(R.id.txt_status);
            this.imgCustomerImage = itemView.findViewById(R.id.img_customer_image);
            this.txtCustomerInvoiceCount = itemView.findViewById(R.id.txt_customer_invoice_count);
        }
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }
}
