/*
 * Binds each VU_CRM_FeedBack in a shared list to a row showing its description, score, date,
 * customer name and phone, and highlights the row whose feedback ID matches the one set through
 * setFeedbackID. When a row has a customer ID, the name and phone taken from the feedback are
 * overwritten during binding by a lookup in the customer table. The list is held by reference, so
 * its owner must call a notify method after changing it.
 */
package com.talvoria.justbilling.transaction.customer_feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Objects;

/**
 * {@link RecyclerView.Adapter} that can display a list of {@link VU_CRM_FeedBack}.
 */
@SuppressWarnings("CanBeFinal")
class CustomerFeedbackRecyclerAdapter extends RecyclerView.Adapter<CustomerFeedbackRecyclerAdapter.FeedbackCustomerViewHolder> {
    /**
     * Same list object the fragment holds; getItemCount and onBindViewHolder read it directly.
     */
    private final ArrayList<VU_CRM_FeedBack> data;
    /**
     * ID of the highlighted row; null or a value matching no row leaves every row unhighlighted.
     */
    private String feedbackID;
    private final Context context;

    CustomerFeedbackRecyclerAdapter(ArrayList<VU_CRM_FeedBack> vuCRMFeedBackList, Context context) {
        this.data = vuCRMFeedBackList;
        this.context = context;
    }

    @NonNull
    @Override
    public FeedbackCustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_customer_items, parent, false);
        return new FeedbackCustomerViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull FeedbackCustomerViewHolder holder, int position) {
        VU_CRM_FeedBack feedback = data.get(position);
        if (feedback.getDescription() != null)
            holder.txtCustomerFeedbackDescription.setText(String.valueOf(feedback.getDescription()));
        else holder.txtCustomerFeedbackDescription.setText("");
        holder.customerRating.setRating(feedback.getScore());
        // An empty name is hidden with INVISIBLE, which keeps its space, while an empty phone uses
        // GONE and also clears the text.
        if (!ValidationHelper.isNullOrEmpty(feedback.getCustomer())) {
            holder.txtCustomerName.setVisibility(View.VISIBLE);
            holder.txtCustomerName.setText(feedback.getCustomer());
        } else holder.txtCustomerName.setVisibility(View.INVISIBLE);
        if (!ValidationHelper.isNullOrEmpty(feedback.getPhone())) {
            holder.txt_customer_mobile.setVisibility(View.VISIBLE);
            holder.txt_customer_mobile.setText(feedback.getPhone());
        } else {
            holder.txt_customer_mobile.setVisibility(View.GONE);
            holder.txt_customer_mobile.setText("");
        }
        // A linked customer forces both fields visible and replaces their text with the customer's
        // details; the values set above remain only where the customer record has nothing to
        // offer.
        if (feedback.getCustomerID() != null) {
            holder.txt_customer_mobile.setVisibility(View.VISIBLE);
            holder.txtCustomerName.setVisibility(View.VISIBLE);
            getAndSetCustomerdata(feedback.getCustomerID(), holder);
        }

        // Selection and background are reset on every bind because row views are recycled and may
        // still carry a previous row's highlight.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (feedbackID != null && feedbackID.equals(feedback.getFeedbackID())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
        if (feedback.getFeedbackDate() != null) {
            holder.feedBackDate.setVisibility(View.VISIBLE);
            // Date and 12-hour time are joined with a single space.
            holder.feedBackDate.setText(String.format("%s %s", ValueFormatter.formatPrintDate(feedback.getFeedbackDate()), ValueFormatter.formatPrintTime12HrFormat(feedback.getFeedbackDate())));
        } else {
            holder.feedBackDate.setVisibility(View.GONE);
        }
    }

    //Get and assign Mobile and name data from customer table
    private void getAndSetCustomerdata(String customerID, FeedbackCustomerViewHolder holder) {
        // The filter is a condition string built from the ID; requireNonNull throws
        // NullPointerException when no customer comes back.
        CRM_Customer customer = BL_CRM_Management.getCustomer(context, "CustomerID = '" + customerID + "'", null);
        Objects.requireNonNull(customer);
        // Mobile is preferred over phone, and a number equal to the sentinel value checked below
        // hides the field instead of showing it. If both are empty, the text set from the feedback
        // stays.
        if (!ValidationHelper.isNullOrEmpty(customer.getMobile())) {
            if (customer.getMobile().equals("0000000000"))
                holder.txt_customer_mobile.setVisibility(View.GONE);
            else
                holder.txt_customer_mobile.setText(customer.getMobile());
        } else if (!ValidationHelper.isNullOrEmpty(customer.getPhone())) {
            if (customer.getPhone().equals("0000000000"))
                holder.txt_customer_mobile.setVisibility(View.GONE);
            else
                holder.txt_customer_mobile.setText(customer.getPhone());
        }
        // Organization wins over the personal name. First name Ana and last name Reyes give "Ana
        // Reyes"; only a last name gives " Reyes" with a leading space; neither gives an empty
        // string.
        if (!ValidationHelper.isNullOrEmpty(customer.getOrganization())) {
            holder.txtCustomerName.setText(customer.getOrganization());
        } else {
            String customerName = "";
            if (!ValidationHelper.isNullOrEmpty(customer.getFirstName()))
                customerName += customer.getFirstName();
            if (!ValidationHelper.isNullOrEmpty(customer.getLastName()))
                customerName += " " + customer.getLastName();
            holder.txtCustomerName.setText(customerName);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Only stores the ID; the caller must notify the adapter for the highlight to change.
     */
    void setFeedbackID(String feedbackID) {
        this.feedbackID = feedbackID;
    }
    /**
     * Looks up the row's views once so that binding does not search the layout again.
     */
    static class FeedbackCustomerViewHolder extends RecyclerView.ViewHolder {
        final TextView txtCustomerFeedbackDescription, txtCustomerName, txt_customer_mobile, feedBackDate;
         final RatingBar customerRating;

        FeedbackCustomerViewHolder(View view) {
            super(view);
            txtCustomerFeedbackDescription = (TextView) view.findViewById(R.id.txt_customer_feedback_description);
            txtCustomerName = (TextView) view.findViewById(R.id.txt_customer_name);
            txt_customer_mobile = (TextView) view.findViewById(R.id.txt_customer_mobile);
            feedBackDate = (TextView) view.findViewById(R.id.feedBackDate);
            customerRating = view.findViewById(R.id.customer_rating);
        }
    }
}
