/*
 * Shows the details of the customer currently held by CustomerMasterActivity: name, phone, email,
 * dates, address, loyalty line, order totals, dues and attached documents. onAttach takes the host
 * activity, and onCreateView finds the views and wires the buttons and document taps. The activity
 * then has to call bindCustomer, and can call updateCustomerConcession, only after the view
 * exists, because both use the view fields. All data comes from activity getters at bind time, and
 * button taps are handed back to the activity.
 */
package com.talvoria.justbilling.masters.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerDetailFragment extends Fragment {

    /**
     * Host activity set in onAttach; every data getter and navigation call goes through it, and
     * the cast fails if the fragment is attached to any other activity.
     */
    private CustomerMasterActivity activity;
    private TextView txtCustomerName;
    private TextView txtCustomerPhone;
    private TextView txtCustomerEmail;
    private TextView txtDob;
    private TextView txtAnniversary;
    private TextView txtLoyaltyTypeAndCustomerSince;
    private TextView txtAddress;
    private TextView txtCustomerOrders;
    private TextView txtTotalOrderValue;

    private TextView txtLastInvoiceDate;
    private TextView txtCurrentDue;
    /**
     * Last list loaded by bindDocuments; the document touch listener uses it to turn a tapped
     * position into a document.
     */
    ArrayList<VU_COM_DocumentReference> documents;
    private FloatingActionButton fabAdvanceReceived;
    private FloatingActionButton fabCustomerDiscounts;

    private CardView cardDocuments;
    private RecyclerView rcvDocument;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses getActivity rather than the context parameter.
        activity = (CustomerMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // inflateViews must run before setViewEvents, which sets listeners on the button and
        // recycler fields it fills.
        View view = inflater.inflate(R.layout.fragment_customer_details, container, false);
        inflateViews(view);
        setViewEvents();
        return view;
    }

    private void inflateViews(View view) {

        txtAddress = view.findViewById(R.id.txt_address);
        txtCustomerName = view.findViewById(R.id.txt_customer_name);
        txtCustomerPhone = view.findViewById(R.id.txt_customer_phone);
        txtCurrentDue = view.findViewById(R.id.txt_current_due);
        txtCustomerEmail = view.findViewById(R.id.txt_customer_email);
        txtDob = view.findViewById(R.id.txt_dob);
        txtCustomerOrders = view.findViewById(R.id.txt_customer_orders);
        txtAnniversary = view.findViewById(R.id.txt_anniversary);
        txtLoyaltyTypeAndCustomerSince = view.findViewById(R.id.txt_loyalty_type_and_customer_since);
        txtTotalOrderValue = view.findViewById(R.id.txt_total_order_value);
        txtLastInvoiceDate = view.findViewById(R.id.txt_last_invoice_date);
        fabAdvanceReceived = view.findViewById(R.id.btn_pay_customer_due);
        fabCustomerDiscounts= view.findViewById(R.id.btn_discount_customer);
        rcvDocument = view.findViewById(R.id.rcv_documents);
        cardDocuments = view.findViewById(R.id.card_documents);
    }

    /**
     * true always hides the discounts button; false shows it only when the user has
     * APP_CustomerDiscounts menu access. The button's parent is hidden or shown along with it, so
     * its whole container collapses. The method does nothing if called before the view is created.
     */
    public void updateCustomerConcession(boolean isFlag){
        if(fabCustomerDiscounts == null)
            return;
         if(isFlag){
             fabCustomerDiscounts.hide();
             ((View) fabCustomerDiscounts.getParent()).setVisibility(View.GONE);
         }else if(BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_CustomerDiscounts.name())){
             fabCustomerDiscounts.show();
             ((View) fabCustomerDiscounts.getParent()).setVisibility(View.VISIBLE);
         }else {
             fabCustomerDiscounts.hide();
             ((View) fabCustomerDiscounts.getParent()).setVisibility(View.GONE);

         }
    }



    private void setViewEvents() {

        // Delegates to the activity, then logs a button-click analytics event for this screen.
        fabAdvanceReceived.setOnClickListener(view -> {
            activity.advanceReceived();
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());

        });

        fabCustomerDiscounts.setOnClickListener(view -> {
            activity.navigateToCustomerDiscounts();
        });

        // Document taps are handled here, not by the adapter's callbacks; they are ignored while
        // documents is null or empty.
        rcvDocument.addOnItemTouchListener(
                new RecyclerItemClickListener(activity, rcvDocument ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position, float x , float y) {

                        if (documents!=null && !documents.isEmpty())
                            activity.onDocumentPreview(documents.get(position));
                    }
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {

                    }
                })
        );

    }

    /**
     * Returns early when the activity holds no customer. Otherwise it refreshes documents first,
     * then name, phone, email and dates, and hands the rest to continueBlock.
     */
    public void bindCustomer() {

        VU_CRM_Customer customer = activity.getCustomer();

        if (customer == null)
            return;

        bindDocuments();

        // Active customers get the primary colour; inactive ones get the mandatory-field colour.
        txtCustomerName.setTextColor(customer.isActive() ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.mandatoryFields));
        String customerName = "";
        String customerPhone = "";

        // B2C vs B2B

        boolean isB2C = Enumerators.BusinessType.B2C.getValue().equals(activity.getCustomerType());

        if(isB2C){
            // For B2C, the name would be (firstname + lastname)
            // For B2C, the Phone would be (Mobile)

            String firstName = customer.getFirstName();
            String lastName = customer.getLastName();
            // Name parts are joined only when present. Example: first "ravi", last "kumar" gives
            // "ravi kumar"; an empty first name with last "kumar" gives " kumar" with a leading
            // space before capitalisation.
            if (!ValidationHelper.isNullOrEmpty(firstName))
                customerName = firstName;
            if (!ValidationHelper.isNullOrEmpty(lastName))
                customerName = customerName + " " + lastName;

            customerPhone = customer.getMobile();

        } else {
            // For B2B, the name would be (Organization)
            // For B2B, the Phone would be (Phone), shown only with an organization
            if (!ValidationHelper.isNullOrEmpty(customer.getOrganization())) {
                customerName = customer.getOrganization();

                customerPhone = customer.getPhone();
            }

        }

        txtCustomerName.setText(ViewHelper.convertFirstLetterOfWordToCapital(customerName));
        txtCustomerPhone.setText(customerPhone);

        // Email

        if (customer.getEmail() == null) {
            txtCustomerEmail.setVisibility(View.GONE);
        } else {
            txtCustomerEmail.setText(customer.getEmail());
            txtCustomerEmail.setVisibility(View.VISIBLE);
        }

        if (customer.getDateOfBirth() == null) {
            txtDob.setVisibility(View.GONE);
        } else {
            txtDob.setText(getString(R.string.dob_neww, ValueFormatter.formatPrintDate(customer.getDateOfBirth())));
            txtDob.setVisibility(View.VISIBLE);
        }


        if (customer.getAnniversary() == null) {
            txtAnniversary.setVisibility(View.GONE);
        } else {
            txtAnniversary.setText(getString(R.string.anniversary_neww, ValueFormatter.formatPrintDate(customer.getAnniversary())));
            txtAnniversary.setVisibility(View.VISIBLE);
        }

        continueBlock(customer);

    }

    /**
     * Binds the address, the customer-since line and the order and due figures from the activity's
     * payment history.
     */
    private void continueBlock(VU_CRM_Customer customer){

        if (customer.getCompleteAddress() == null) {
            txtAddress.setVisibility(View.GONE);
        } else {
            txtAddress.setText(customer.getCompleteAddress());
            txtAddress.setVisibility(View.VISIBLE);
        }

        String customerSince = ValueFormatter.formatPrintDate(customer.getCreatedDate());

        // The loyalty type is included only in cloud mode when the customer has one; otherwise
        // only the creation date is shown.
        if (JustBillingApplication.getJbContext().isCloud() && !ValidationHelper.isNullOrEmpty(customer.getLoyaltyType())) {
            txtLoyaltyTypeAndCustomerSince.setText(getString(R.string.loyalty_type_and_customer_since, customer.getLoyaltyType(), customerSince));
        }else {
            txtLoyaltyTypeAndCustomerSince.setText(getString(R.string.customer_since, customerSince));
        }

        VU_CRM_CustomerPaymentHistory paymentHistory = activity.getPaymentHistory();

        // Order figures come from the history only when it exists with at least one order;
        // otherwise counts and values show zero and the last-invoice line is hidden.
        if (paymentHistory != null && paymentHistory.getTotalNoOfOrders() > 0) {
            txtTotalOrderValue.setText(ValueFormatter.convertToCurrencyString(getActivity(), paymentHistory.getTotalOrderValue()));

            String lastInvoiceDate = ValueFormatter.formatPrintDate(paymentHistory.getLastInvoiceDate());
            txtLastInvoiceDate.setText(getString(R.string.last_payment_on_new, lastInvoiceDate));
            txtLastInvoiceDate.setVisibility(View.VISIBLE);
            txtCustomerOrders.setText(String.valueOf(paymentHistory.getTotalNoOfOrders()));
            // Either due being positive shows the history's total due amount; when neither is
            // positive, zero is shown. Example: history due 120 shows 120, and history 0 with
            // customer due 0 shows 0.
            if (paymentHistory.getTotalDueAmount().compareTo(BigDecimal.ZERO) > 0 || customer.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(activity, paymentHistory.getTotalDueAmount()));
            } else {
                txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
            }
        } else {
            txtCustomerOrders.setText("0");
            txtTotalOrderValue.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
            txtLastInvoiceDate.setVisibility(View.GONE);
            txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
        }
    }

    /**
     * Reloads documents from the activity and shows the card only when the list is non-empty and
     * the app is in cloud mode. The adapter's tap and delete callbacks are empty, because taps are
     * handled by the recycler's touch listener. A new adapter and layout manager are set on every
     * call.
     */
    public void bindDocuments() {
        documents = activity.getDocuments();
        if (documents!=null && !documents.isEmpty() && JustBillingApplication.getJbContext().isCloud()) {
            GenericDocumentAdapter adapter = new GenericDocumentAdapter(documents, new GenericDocumentAdapter.DocumentTapListener() {
                @Override
                public void documentClickListener(int position) {

                }

                @Override
                public void documentDeleteListener(int position) {

                }
            }, false);
            // Documents scroll as a single horizontal strip.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            rcvDocument.setLayoutManager(layoutManager);
            rcvDocument.setAdapter(adapter);
            cardDocuments.setVisibility(View.VISIBLE);
        }else {
            cardDocuments.setVisibility(View.GONE);

        }
    }
}
