package com.talvoria.justbilling.reports.rpt_customer_ledger_report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Detailed view of the customer ledger.
 * <br>This fragment shows the customer information together with the customer's invoices.
 * Class extends {@link Fragment}
 */
public class CustomerLedgerDetailFragment extends Fragment {
    /**Instance of {@link FloatingActionButton} for search button of customer ledger*/
    private FloatingActionButton btnSearchCustomerLedger;

    /**Instance of {@link ImageView} for show photo on view of the customer*/
    private ImageView imgCustomer;

    /**Instance of {@link TextView} which will show Address of the customer*/
    private TextView txtAddress;

    /**Instance of {@link TextView} that will show the due amount of the customer*/
    private TextView txtCurrentDue;

    /**Instance of {@link TextView}  that show email of the customer*/
    private TextView txtCustomerEmail;

    /** Instance of {@link TextView} that show phone number of the customer*/
    private TextView txtCustomerPhone;

    /** Instance of {@link TextView} that show name of customer*/
    private TextView txtCustomerName;

    /**Instance of {@link TextView}  that show total ordered amount*/
    private TextView txtTotalOrderAmount;

    /**Instance of {@link TextView} that show total payment amount of customer*/
    private TextView txtTotalPaymentAmount;

    /** Instance of {@link LinearLayout} shown when no customer is selected*/
    private LinearLayout llNoCustomer;

    /**Instance of {@link CardView}*/
    private CardView crdCustomerDetail;

    /**Instance of {@link EditText} for searching the customer's invoices by invoice number*/
    private EditText edtCustomerLedgerSearch;

    /**Instance of {@link CustomerLedgerActivity}*/
    private CustomerLedgerActivity masterActivity;

    /**Instance of {@link RecyclerView} show the list of bill of the customer */
    private RecyclerView rcvCustomerLedgers;
    /**
     *Called to do initial creation of a fragment.
     * @param savedInstanceState If the fragment is being re-created from
     * a previous saved state, this is the state.
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this instance and its fields across configuration changes such as rotation, so
        // view references are reassigned in onCreateView rather than the fragment being created
        // again.
        super.onCreate(savedInstanceState);
        
        setRetainInstance(true);
    }

    /**
     * Interface for communication between Activity and Fragment
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     *Called by activity when fragment is created for drawing user interface
     * @param inflater the layout inflater to inflate the view
     * @param container the view group
     * @param savedInstanceState the bundle
     * @return the view which is created and shown
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_ledger_detail, container, false);
        // Must run first: setViewEvents and bindExistingCustomer use the view fields and
        // masterActivity that are assigned here.
        initializeView(view);
        setViewEvents();
        bindExistingCustomer();
        return view;
    }

    /**
     * Called when a fragment is first attached to its context
     * @param context  the activity on which it is attached
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    /**
     * Method that bind Ledger details to the bill list
     * @param invoiceNo invoice number of bill
         * @param customerID id of the customer associated with bill
     */
    private void bindLedgerDetails(String customerID,String invoiceNo)
    {
        // Invoices are sorted newest first. When a customer is first bound, the invoice number is
        // null; a search passes the typed number.
        ArrayList<VU_SAL_SalesInvoice> listRptSalesInvoicesForCustomerID = BL_RPT_Management.getRptSalesInvoicesForCustomerIDAndInvoiceNo(getActivity(),customerID,invoiceNo,"InvoiceDate DESC",0,0);
        if (listRptSalesInvoicesForCustomerID != null && !listRptSalesInvoicesForCustomerID.isEmpty())
        {
            CustomerInvoiceRecyclerAdapter customerInvoiceRecyclerAdapter=new CustomerInvoiceRecyclerAdapter(listRptSalesInvoicesForCustomerID,getActivity());
            rcvCustomerLedgers.setAdapter(customerInvoiceRecyclerAdapter);
            rcvCustomerLedgers.setLayoutManager(new LinearLayoutManager(getActivity()));
            customerInvoiceRecyclerAdapter.notifyDataSetChanged();
        }
        else
            {
                // A null or empty result swaps in a placeholder adapter, so rows from an earlier
                // customer or search never stay on screen.
                EmptyRecyclerViewAdapter emptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_invoice_created));
                rcvCustomerLedgers.setLayoutManager(new LinearLayoutManager(getActivity()));
                rcvCustomerLedgers.setAdapter(emptyRecyclerViewAdapter);
        }
    }

    /**
     *Methods that bind details of existing customers
     */
    public void bindExistingCustomer() {
        String customerId = masterActivity.getCustomerID();

        // With a null or empty id, nothing is changed, and the views keep whatever they showed
        // before.
        if (customerId != null && customerId.length() > 0) {
            VU_CRM_Customer vuCRMCustomer = masterActivity.getCustomer(customerId);
            // Quotes are doubled so the id cannot break out of the SQL literal
            VU_CRM_CustomerPaymentHistory vuCrmCustomerPaymentHistory = BL_RPT_Management.getRptCustomerPaymentDetails(getActivity(), "CustomerID='" + customerId.replace("'", "''") + "'", null);

            if (vuCRMCustomer != null) {
                // Clears the previous search text and its error so a new customer starts from the
                // full invoice list.
                hideDisplay(false);
                edtCustomerLedgerSearch.setError(null);
                edtCustomerLedgerSearch.setText("");
                UiHelper.hideSoftKeyboard(getActivity());
                bindLedgerDetails(vuCRMCustomer.getCustomerID(),null);
                //CustomerName
                if (!ValidationHelper.isNullOrEmpty(vuCRMCustomer.getFirstName()) && (ValidationHelper.isNullOrEmpty(vuCRMCustomer.getLastName()))) {
                    txtCustomerName.setText(vuCRMCustomer.getFirstName());
                } else if (!ValidationHelper.isNullOrEmpty(vuCRMCustomer.getFirstName()) && !ValidationHelper.isNullOrEmpty(vuCRMCustomer.getLastName())) {
                    String customerName = vuCRMCustomer.getFirstName() + " " + vuCRMCustomer.getLastName();
                    txtCustomerName.setText(customerName);
                } else if (!ValidationHelper.isNullOrEmpty(vuCRMCustomer.getOrganization())) {
                    txtCustomerName.setText(vuCRMCustomer.getOrganization());
                }
              //Display due amount,totalOrderAmount and totalPayment amount of the customer
                if (!JustBillingApplication.getJbContext().isCloud()) {
                    // Figures are shown only for at least one order with a positive total;
                    // otherwise all three amounts read zero.
                    if ((vuCrmCustomerPaymentHistory != null) && (vuCrmCustomerPaymentHistory.getTotalNoOfOrders() > 0) && vuCrmCustomerPaymentHistory.getTotalOrderValue().compareTo(BigDecimal.ZERO) > 0) {
                        txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(getActivity(), vuCrmCustomerPaymentHistory.getTotalDueAmount() != null ? vuCrmCustomerPaymentHistory.getTotalDueAmount() : BigDecimal.ZERO));
                        // Paid amount is derived as order total minus due; for example, 1000
                        // ordered with 250 due shows 750 paid. If either value is null, it shows
                        // zero.
                        txtTotalPaymentAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(),(vuCrmCustomerPaymentHistory.getTotalOrderValue() != null && vuCrmCustomerPaymentHistory.getTotalDueAmount() != null ? vuCrmCustomerPaymentHistory.getTotalOrderValue().subtract(vuCrmCustomerPaymentHistory.getTotalDueAmount()) : BigDecimal.ZERO)));
                        txtTotalOrderAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), vuCrmCustomerPaymentHistory.getTotalOrderValue() != null ? vuCrmCustomerPaymentHistory.getTotalOrderValue() : BigDecimal.ZERO));
                    } else {
                        txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                        txtTotalOrderAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                        txtTotalPaymentAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                    }
                } else {
                    txtTotalOrderAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), vuCRMCustomer.getTotalInvoiceAmount() != null ? vuCRMCustomer.getTotalInvoiceAmount() : BigDecimal.ZERO));
                    txtTotalPaymentAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), vuCRMCustomer.getTotalPaidAmount() != null ? vuCRMCustomer.getTotalPaidAmount() : BigDecimal.ZERO));
                    txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(getActivity(), vuCRMCustomer.getCurrentDue() != null ? vuCRMCustomer.getCurrentDue() : BigDecimal.ZERO));
                }
              //Customer phone number
                if (vuCRMCustomer.getBusinessType().equals("B2B")) {
                    txtCustomerPhone.setText(vuCRMCustomer.getPhone());
                } else {
                    txtCustomerPhone.setText(vuCRMCustomer.getMobile());
                }
                //customer email
                if (!ValidationHelper.isNullOrEmpty(vuCRMCustomer.getEmail())) {
                    txtCustomerEmail.setText(vuCRMCustomer.getEmail());
                    txtCustomerEmail.setVisibility(View.VISIBLE);
                } else {
                    // Hidden here when empty; customerCustomization later only narrows views that
                    // are still visible, so an empty email stays hidden.
                    txtCustomerEmail.setVisibility(View.GONE);
                }
                //Customer Address
                if (!ValidationHelper.isNullOrEmpty(vuCRMCustomer.getBillingAddress())) {
                    txtAddress.setText(vuCRMCustomer.getBillingAddress());
                    txtAddress.setVisibility(View.VISIBLE);
                } else {
                    txtAddress.setVisibility(View.GONE);
                }
                //Customer photo
                if (!ValidationHelper.isNullOrEmpty(vuCRMCustomer.getPhotoPath())) {
                    // A stored path whose file no longer exists gets the same grey placeholder as
                    // a missing path.
                    File fImgFile = new File(vuCRMCustomer.getPhotoPath());

                    if (fImgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(fImgFile.getAbsolutePath());
                        imgCustomer.setImageBitmap(myBitmap);
                    } else {
                        imgCustomer.setImageResource(R.drawable.ico_customer_grey);
                    }
                } else {
                    imgCustomer.setImageResource(R.drawable.ico_customer_grey);
                }
              //Customer customization based on customer type
                customerCustomization(vuCRMCustomer.getBusinessType());
            } else {
                hideDisplay(true);
            }
        }
    }

    /**
     *Method to initialize view that is used in {@link CustomerLedgerDetailFragment}
     *@param view the root view in which the child views are looked up by id
     */
    private void initializeView(View view) {
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        edtCustomerLedgerSearch = (EditText) view.findViewById(R.id.edt_customer_ledger_search);
        rcvCustomerLedgers = (RecyclerView) view.findViewById(R.id.rcv_customer_ledgers);
        txtCustomerName = (TextView) view.findViewById(R.id.txt_customer_name);
        txtCustomerPhone = (TextView) view.findViewById(R.id.txt_customer_phone);
        txtCustomerEmail = (TextView) view.findViewById(R.id.txt_customer_email);
        btnSearchCustomerLedger = (FloatingActionButton) view.findViewById(R.id.btn_search_customer_ledger);
        imgCustomer = (ImageView) view.findViewById(R.id.img_customer);
        txtCurrentDue = (TextView) view.findViewById(R.id.txt_current_due);
        txtTotalOrderAmount = (TextView) view.findViewById(R.id.txt_total_order_amount);
        txtTotalPaymentAmount = (TextView) view.findViewById(R.id.txt_total_payment_amount);
        llNoCustomer = (LinearLayout)view.findViewById(R.id.ll_no_customer);
        crdCustomerDetail=(CardView) view.findViewById(R.id.crd_customer_detail);

        masterActivity=(CustomerLedgerActivity) getActivity();
    }

    /**
     *Method to hide view if customer is null or empty
     * @param flagDisplayDeclined  for selecting view according to boolean value
     */
    public void hideDisplay(boolean flagDisplayDeclined) {
        // Exactly one of the two is visible: true shows the no-customer layout, false shows the
        // detail card.
        if (flagDisplayDeclined) {
            llNoCustomer.setVisibility(View.VISIBLE);
            crdCustomerDetail.setVisibility(View.GONE);
        } else {
            llNoCustomer.setVisibility(View.GONE);
            crdCustomerDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to do customization of screen according to the customer, like customer email and address are shown according to the customer type B2B and B2C
     * @param customerType specify type of customer
     */
    private void customerCustomization(String customerType) {
        // Any type other than the exact "B2B" is treated as B2C.
        Enumerators.ScreenCustomization screenCustomization = customerType.equals("B2B") ? Enumerators.ScreenCustomization.CustomerB2B : Enumerators.ScreenCustomization.CustomerB2C;
        ArrayList<SYS_ApplicationPreference> sysScreenCustomizationList = BL_RPT_Management.getRptScreenCustomPrefList(screenCustomization, null, getActivity(), null);

        if ((sysScreenCustomizationList != null) && (!sysScreenCustomizationList.isEmpty())) {
            for (SYS_ApplicationPreference sysApplicationPreference : sysScreenCustomizationList) {
                if (sysApplicationPreference != null && ((!ValidationHelper.isNullOrEmpty(sysApplicationPreference.getParameterCode()) && !ValidationHelper.isNullOrEmpty(sysApplicationPreference.getParameterValue())))) {
                    // Stripping the screen prefix leaves the column name that the switch below
                    // matches, such as "Email" or "Address".
                    String columnCode = sysApplicationPreference.getParameterCode().replace(screenCustomization.getValue(), "");
                    SAL_SalesOrderType sVU_SAL_SelectedOrderType = BL_RPT_Management.getRptDefaultSalesOrderType(getActivity(), null);
                    if (sVU_SAL_SelectedOrderType != null) {
                        // When the default order type is home delivery, the Address preference is
                        // skipped, and the address keeps the visibility set during binding.
                        if (columnCode.equals("Address") && (sVU_SAL_SelectedOrderType.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString()))) {
                            continue;
                        }
                    }
                    // Only "Y" shows the column; any other non-empty value hides it.
                    boolean columnVisibility = sysApplicationPreference.getParameterValue().equals("Y") ? true : false;

                    switch (columnCode) {
                        case "Email": {
                            // A view already GONE because its data is empty stays GONE even when
                            // the preference is "Y".
                            if (txtCustomerEmail.getVisibility() != View.GONE) {
                                txtCustomerEmail.setVisibility(columnVisibility ? View.VISIBLE : View.GONE);
                            }
                        }
                        break;
                        case "Address": {
                            if (txtAddress.getVisibility() != View.GONE) {
                                txtAddress.setVisibility(columnVisibility ? View.VISIBLE : View.GONE);
                            }
                        }
                        break;
                        // Preference codes other than Email and Address are ignored.
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Method to set and handle all view like button click on search of customer ledger
     */
    private void setViewEvents() {
        btnSearchCustomerLedger.setOnClickListener(view -> {
            // An empty search shows an error and keeps focus without reloading. The search runs
            // against the activity's current customer id, and the keyboard is hidden on both
            // paths.
            if(!ValidationHelper.isNullOrEmpty(edtCustomerLedgerSearch.getText().toString()))
            {
                edtCustomerLedgerSearch.setError(null);
                bindLedgerDetails(masterActivity.getCustomerID(),edtCustomerLedgerSearch.getText().toString());
            }else {
                edtCustomerLedgerSearch.setError(getResources().getString(R.string.pls_enter_invoice_number));
                edtCustomerLedgerSearch.requestFocus();
            }
            UiHelper.hideSoftKeyboard(getActivity());
        });
    }
}
