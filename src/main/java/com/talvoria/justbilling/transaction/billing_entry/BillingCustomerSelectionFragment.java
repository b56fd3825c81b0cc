/*
 * Lets the user pick the customer for the current billing cart, either from a frequent-customer
 * strip or from a searchable list. Each list is filtered by the Individuals/Corporates tab
 * (isB2C). Lists are rebuilt from SQL WHERE fragments made by getCustomerFilter, run by
 * getCustomers and drawn by populateCustomers. Taps report the choice to the host through
 * Listener. Call order matters: onAttach sets mListener, onCreateView wires views, and
 * onActivityCreated runs bindData, which sets mCart, mContext and mSecurityContext before any
 * query runs. If the cart already holds a customer with a mobile or phone, bindData locks the
 * screen to that customer and auto-selects the first match.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.ClearableEditText;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.masters.customer.BillingCustomerMasterAdapter;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Frequent_Customers;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BillingCustomerSelectionFragment extends Fragment implements CustomerSelectionAdapter.OnItemClick {

    /**
     * Both adapters are rebuilt on every populateCustomers call, so they always reflect the latest
     * query.
     */
    public BillingCustomerMasterAdapter frequentCustomerAdapter, customerAdapter;
    LinearLayout cv_options;
    LinearLayout mainView;
    ExpandableListView lvCustomers;
    ClearableEditText searchView;
    LinearLayout llCustomers;
    TextView tvIndividuals;
    TextView tvCorporates;
    RelativeLayout rl_add_new_customer;
    TextView tvNoCustomerFound;
    ArrayList<VU_CRM_Customer> mCustomers;
    private RelativeLayout rl_skip;
    private LinearLayout ll_skip;
    private LinearLayout ll_add_new_customer;
    private Cart mCart;
    /**
     * Rows from the most recent getCustomers call: at most 100, sorted by name ignoring case.
     * doFastForward selects index 0 of this list.
     */
    private ArrayList<VU_CRM_Customer> customers = new ArrayList<>();
    private Context mContext;
    private Listener mListener;
    private SecurityContext mSecurityContext;
    private ImageView img_back;
    private RecyclerView rcvFrqCustomer, rcvCustomer;
    /**
     * Shared switch for the business-type clause in getCustomerFilter, the frequent-customer
     * query, the add-permission check and the flag passed to addNewCustomer.
     */
    private boolean isB2C = true;

    /**
     * Set to true only in doFastForward, when a customer was chosen automatically rather than
     * tapped.
     */
    public boolean isFastForward = false;


    public BillingCustomerSelectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing_customer_selection, container, false);

        initViews(view);
        initEvents();

        // Missing or empty preference rows leave the layout as inflated. Only the exact value "N"
        // gives rl_skip zero-weight params and hides the add-new row.
        ArrayList<SYS_ApplicationPreference> oSYSAPPres = BL_APP_Management.getSYSAppPreferences(getActivity(), "ParameterValue", "ParameterCode='ADD_NEW_CUSTOMER'", null);
        if ((oSYSAPPres != null) && (!oSYSAPPres.isEmpty())) {
            if (oSYSAPPres.get(0).getParameterValue().equals("N")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
                rl_skip.setLayoutParams(params);
                ll_add_new_customer.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view found in initViews exists before bindData touches
        // it.
        bindData();
    }

    private void initViews(View view) {
        img_back = view.findViewById(R.id.img_back);
        cv_options = view.findViewById(R.id.cv_options);
        rl_skip = view.findViewById(R.id.rl_skip);
        ll_skip = view.findViewById(R.id.ll_skip);
        ll_add_new_customer = view.findViewById(R.id.ll_add_new_customer);
        rl_add_new_customer = view.findViewById(R.id.rl_add_new_customer);
        lvCustomers = view.findViewById(R.id.customers);
        llCustomers = view.findViewById(R.id.llCustomers);
        tvIndividuals = view.findViewById(R.id.tv_individuals);
        tvCorporates = view.findViewById(R.id.tv_corporates);
        searchView = view.findViewById(R.id.edt_customer_search);
        tvNoCustomerFound = view.findViewById(R.id.tv_no_customer_found);
        mainView = view.findViewById(R.id.mainView);
        rcvFrqCustomer = view.findViewById(R.id.rcvFrequentCustomer);
        // The frequent list gets its layout manager once here; rcvCustomer gets a new one each
        // time populateCustomers fills it.
        rcvFrqCustomer.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rcvCustomer = view.findViewById(R.id.rcvCustomer);

        // The expandable list sends taps to onClick below, which skips the payment-breakup reset
        // done in onItemClickListener.
        CustomerSelectionAdapter adapter = new CustomerSelectionAdapter(this);
        lvCustomers.setAdapter(adapter);

        // Evaluated while isB2C still holds its initial true, so both add-new rows follow the B2C
        // add permission at creation time.
        rl_add_new_customer.setVisibility(isUserHasCustomerAddPermission() ? View.VISIBLE : View.GONE);
        ll_add_new_customer.setVisibility(isUserHasCustomerAddPermission() ? View.VISIBLE : View.GONE);
    }

    private void initEvents() {

        // Tapping back simply forwards to the host activity's back handling.
        img_back.setOnClickListener(view1 -> getActivity().onBackPressed());

        // The skip handler casts the host directly, so this fragment must live inside
        // BillingCustomerSelectionActivity or the cast throws.
        rl_skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((BillingCustomerSelectionActivity) requireActivity()).skip();
            }
        });

        rl_add_new_customer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Adding a customer is silently refused when the app is cloud-based, billing is
                // online and there is no connection; otherwise the host is told which type to
                // create.
                if (JustBillingApplication.getJbContext().isCloud() && BL_APP_Management.isBillingOnline(requireContext(), null) && !UiHelper.checkInternet(requireContext()))
                    return;
                mListener.addNewCustomer(isB2C);
            }
        });

        // Each tab switches type and reloads with the current search text.
        tvIndividuals.setOnClickListener(
                v -> toggleCustomerType(true, true));

        tvCorporates.setOnClickListener(
                v -> toggleCustomerType(false, true));

        searchView.addTextChangedListener(textWatcher);
    }

    /**
     * The active tab gets blue text, the bold font and the active background; the other tab gets
     * the opposite. getFont through requireContext runs before the null check, so this must be
     * called while attached.
     */
    private void toggleCustomerType(boolean isB2C, boolean reloadData) {
        this.isB2C = isB2C;

        Typeface fontTypeFaceNor = ResourcesCompat.getFont(requireContext(), R.font.open_sans);
        Typeface fontTypeFaceBold = ResourcesCompat.getFont(getContext(), R.font.open_sans_bold);

        if (getContext() != null) {
            tvIndividuals.setTextColor(isB2C ? ContextCompat.getColor(getContext(), R.color.blue) : ContextCompat.getColor(getContext(), R.color.cam_color));
            tvCorporates.setTextColor(isB2C ? ContextCompat.getColor(getContext(), R.color.cam_color) : ContextCompat.getColor(getContext(), R.color.blue));

            tvIndividuals.setTypeface(isB2C ? fontTypeFaceBold : fontTypeFaceNor);
            tvCorporates.setTypeface(!isB2C ? fontTypeFaceBold : fontTypeFaceNor);

            tvIndividuals.setBackground(isB2C ? ContextCompat.getDrawable(getContext(), R.drawable.customer_type_active) : ContextCompat.getDrawable(getContext(), R.drawable.customer_type_in_active));
            tvCorporates.setBackground(isB2C ? ContextCompat.getDrawable(getContext(), R.drawable.customer_type_in_active) : ContextCompat.getDrawable(getContext(), R.drawable.customer_type_active));
        }

        if (reloadData) {
            // The search is a LIKE match on the current text. With an empty box only the Active
            // and BusinessType clauses remain.
            String filterCondition = getCustomerFilter(searchView != null && searchView.getText() != null ? searchView.getText().toString() : "", true);
            getCustomers(filterCondition);
        }
    }

    /**
     * Setting empty text fires textWatcher, which reloads the list unfiltered and shows the
     * frequent strip again.
     */
    void clearSearch() {
        searchView.setText("");
        UiHelper.hideKeyboard(requireActivity());
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit runs a fresh database query. Any non-empty text hides the frequent strip,
            // so only search hits are shown.
            if (editable != null) {
                String filterSearchText = editable.toString();
                String filterCondition = getCustomerFilter(filterSearchText, true);
                getCustomers(filterCondition);

                if (!filterSearchText.isEmpty()) {
                    rcvFrqCustomer.setVisibility(View.GONE);
                } else {
                    rcvFrqCustomer.setVisibility(View.VISIBLE);
                }

            }
        }
    };


    /**
     * Order matters here: cart, context and security context must be set before the first
     * getCustomers, which reads mSecurityContext and mContext.
     */
    private void bindData() {
        mCart = ObjectHolder.getCart(getActivity());
        mContext = getActivity();
        mSecurityContext = new SecurityContext(getActivity());

        // Later lines call getMobile and getPhone on this object without a null check, so the cart
        // is expected to carry a customer object.
        CRM_Customer objCheckCustomer = mCart.getObjCustomer();

        if (objCheckCustomer != null && objCheckCustomer.getBusinessType() != null) {
            // Only the exact value "B2C" selects Individuals; any other non-null type selects
            // Corporates.
            toggleCustomerType(objCheckCustomer.getBusinessType().equals("B2C"), true);
        }

        // Initial load uses an exact-match filter with empty text, which reduces to active
        // customers of the current type.
        String filterCondition = getCustomerFilter("", false);
        getCustomers(filterCondition);

        if ((mCart.getReturnInvoiceNo() != null)
                || ((mCart.getSalesInvoiceNo() != null) && !((StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue()).equals(mCart.getStatusCode())))
                || (mCart.getSalesOrderNo() != null) || (mCart.getQuotationNo() != null)
        ) {
        }

        // A mobile number takes the individual path. The screen is locked to this customer in two
        // cases: a real number (not 0000000000) outside an anonymous-customer sales return, or an
        // exchange limit that is null or not positive. Example: mobile 0000000000 with limit 50
        // goes to the else branch, while the same mobile with limit 0 still locks.
        if (!(ValidationHelper.isNullOrEmpty(objCheckCustomer.getMobile()))) {
            isB2C = true;

            if ((!objCheckCustomer.getMobile().equals("0000000000") && !ObjectHolder.getCart(requireContext()).isAnonymousCustomerSalesReturn()) || ObjectHolder.getCart(requireContext()).getExchangeLimit() == null || (ObjectHolder.getCart(requireContext()).getExchangeLimit()).compareTo(BigDecimal.ZERO) <= 0) {

                tvIndividuals.setClickable(false);
                tvCorporates.setClickable(false);

                cv_options.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);

                rcvFrqCustomer.setVisibility(View.GONE);

                // Exact equality on the number, so customers holds the matching rows and
                // doFastForward picks the first by name.
                filterCondition = getCustomerFilter(objCheckCustomer.getMobile(), false);
                getCustomers(filterCondition);
                doFastForward();
            } else {
                // Replaces the cart's customer with an empty one and flags an anonymous-customer
                // sales return, leaving the full picker usable.
                ObjectHolder.getCart(requireContext()).setCustomer(new CRM_Customer(), null, true);
                ObjectHolder.getCart(requireContext()).setAnonymousCustomerSalesReturn(true);
            }

        } else if (!(ValidationHelper.isNullOrEmpty(objCheckCustomer.getPhone()))) {
            isB2C = false;

            if ((!objCheckCustomer.getPhone().equals("0000000000") && !ObjectHolder.getCart(requireContext()).isAnonymousCustomerSalesReturn()) || ObjectHolder.getCart(requireContext()).getExchangeLimit() == null || (ObjectHolder.getCart(requireContext()).getExchangeLimit()).compareTo(BigDecimal.ZERO) <= 0) {

                tvIndividuals.setClickable(false);
                tvCorporates.setClickable(false);

                cv_options.setVisibility(View.GONE);
                // Restyles the tabs for Corporates without reloading, since the exact phone query
                // follows.
                toggleCustomerType(isB2C, false);
                searchView.setVisibility(View.GONE);

                filterCondition = getCustomerFilter(objCheckCustomer.getPhone(), false);
                getCustomers(filterCondition);

                rcvFrqCustomer.setVisibility(View.GONE);

                doFastForward();

            } else {
                ObjectHolder.getCart(requireContext()).setCustomer(new CRM_Customer(), null, true);
                ObjectHolder.getCart(requireContext()).setAnonymousCustomerSalesReturn(true);
            }

        }

        // Applies to the JBF vertical in sales-order or sales-invoice mode for table-service or
        // takeaway orders. There, if the preference to show the customer is off and either number
        // is null, the entry row is hidden and the host is told to skip.
        if (JustBillingApplication.getJbContext().getSubscriptionProductCategoryType().equals(Enumerators.BusinessVerticalType.JBF.getValue()) && (mCart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER) || mCart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) && (mCart.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) || mCart.getSOTypeCode().equals(Enumerators.SalesOrderType.TAKEAWAY.toString())) && !mCart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString()))
            if (!BL_APP_Management.getShowCustomerWhileBill(getActivity(), null) && ((objCheckCustomer.getMobile() == null) || (objCheckCustomer.getPhone() == null))) {
                ((BillingCustomerSelectionActivity) requireActivity()).llCartCustomerEntry.setVisibility(View.GONE);
                mListener.skip();
            }

        // For the value 0000000000 the type tabs come back even after the locked path hid them;
        // the search box stays hidden.
        if( ( (objCheckCustomer.getMobile() != null) && ( objCheckCustomer.getMobile().equalsIgnoreCase("0000000000")) ) || ( (objCheckCustomer.getPhone() != null) && ( objCheckCustomer.getPhone().equalsIgnoreCase("0000000000")) ) )
        {
            cv_options.setVisibility(View.VISIBLE);
        }

        // Home-delivery orders hide the skip control and disable it, so a customer must be chosen.
        if (mCart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
            ll_skip.setVisibility(View.INVISIBLE);
            rl_skip.setEnabled(false);
        }
    }

    /**
     * Does nothing unless the host is BillingCustomerSelectionActivity and the last query returned
     * rows. Otherwise it hides the host's cart entry row and routes the first row through
     * onItemClickListener, so the payment-breakup check still runs.
     */
    private void doFastForward() {
        if ((requireActivity() instanceof BillingCustomerSelectionActivity) && (customers != null && !customers.isEmpty())) {
            isFastForward = true;
            ((BillingCustomerSelectionActivity) requireActivity()).llCartCustomerEntry.setVisibility(View.GONE);
            onItemClickListener(customers.get(0));
        }
    }

    /**
     * Distribution agents are limited to their own customers, but only when their partner record
     * has a zone. With an empty filter the EXISTS clause becomes the whole condition; otherwise it
     * is appended with AND.
     */
    public void getCustomers(String filterCondition) {
        if (mSecurityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            CRM_Agent oAgent = BL_CRM_Management.getPartner(mSecurityContext.getLoggedUserID(), getActivity());
            if (oAgent != null && !(ValidationHelper.isNullOrEmpty(oAgent.getZoneID()))) {
                if (!(ValidationHelper.isNullOrEmpty(filterCondition))) {
                    filterCondition += (" AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + oAgent.getPartnerID() + "') ");
                    // IFNULL makes a NULL mobile compare as '' so such rows are kept; only the
                    // literal 0000000000 is excluded.
                    filterCondition += " AND IFNULL([Mobile], '') <> '0000000000'";
                } else {
                    filterCondition = " EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + oAgent.getPartnerID() + "') ";
                    filterCondition += " AND IFNULL([Mobile], '') <> '0000000000'";
                }
            }
        }

        // Limit 100 with offset 0, so large customer bases show only the first 100 names
        // alphabetically.
        customers = BL_CRM_Management.getCustomerDetailsForMasterScreen(mContext, filterCondition, "CustomerName COLLATE NOCASE ASC", 100, 0);

        populateCustomers();
    }

    /**
     * Converts frequent-customer rows into list items and then redraws both lists from the current
     * customers field.
     */
    private void populateCustomers() {
        ArrayList<VU_CRM_Frequent_Customers> frequentCustomers = getFrequentCustomers(isB2C);

        if (!frequentCustomers.isEmpty()) {
            ArrayList<VU_CRM_Customer> vuCustomers = new ArrayList<>();

            for (int i = 0; i < frequentCustomers.size(); i++) {
                // Inactive rows and rows whose RepeatCustomers text is "0" are dropped here, since
                // the SQL does not filter on Active.
                if (frequentCustomers.get(i).getActive().equals("Y")) {
                    VU_CRM_Customer schemeCustomer = new VU_CRM_Customer();
                    if (!frequentCustomers.get(i).getRepeatCustomers().equals("0")) {
                        // Corporate rows carry the organization name and phone under the
                        // CustomerName and Mobile aliases, so they are mapped back to Organization
                        // and Phone here.
                        if (frequentCustomers.get(i).getBusinesstype().equals(Enumerators.BusinessType.B2C.getValue())) {
                            schemeCustomer.setFirstName(frequentCustomers.get(i).getCustomerName());
                            schemeCustomer.setMobile(frequentCustomers.get(i).getMobile());
                            schemeCustomer.setBusinessType(Enumerators.BusinessType.B2C.getValue());
                        } else {
                            schemeCustomer.setOrganization(frequentCustomers.get(i).getCustomerName());
                            schemeCustomer.setPhone(frequentCustomers.get(i).getMobile());
                            schemeCustomer.setBusinessType(Enumerators.BusinessType.B2B.getValue());
                        }
                        schemeCustomer.setCustomerID(frequentCustomers.get(i).getCustomerID());
                        schemeCustomer.setEmail(frequentCustomers.get(i).getEmail());
                        schemeCustomer.setFrequeent(true);
                        schemeCustomer.setActive(frequentCustomers.get(i).getActive().equals("Y"));
                        schemeCustomer.setLoyaltyType(frequentCustomers.get(i).getLoyaltyType());
                        vuCustomers.add(schemeCustomer);
                    }

                }
            }

            frequentCustomerAdapter = new BillingCustomerMasterAdapter(mContext, vuCustomers, this::onItemClickListener, true);
            // The frequent strip is hidden when the cart already has a document number in its
            // mode: sales order, quotation, or sales invoice outside recall mode. In other modes
            // the strip keeps its previous adapter.
            if (mCart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
                if ((mCart.getSalesOrderNo() != null) && (!mCart.getSalesOrderNo().isEmpty())) {
                    rcvFrqCustomer.setAdapter(null);
                } else {
                    rcvFrqCustomer.setAdapter(frequentCustomerAdapter);
                }
            } else if (mCart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                if ((mCart.getSalesInvoiceNo() != null) && (!mCart.getSalesInvoiceNo().isEmpty()) && (!mCart.isRecallMode())) {
                    rcvFrqCustomer.setAdapter(null);
                } else {
                    rcvFrqCustomer.setAdapter(frequentCustomerAdapter);
                }
            } else if (mCart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
                if ((mCart.getQuotationNo() != null) && (!mCart.getQuotationNo().isEmpty())) {
                    rcvFrqCustomer.setAdapter(null);
                } else {
                    rcvFrqCustomer.setAdapter(frequentCustomerAdapter);
                }
            }
        } else
            rcvFrqCustomer.setAdapter(null);

        // A non-empty result shows the list and hides both empty-state views. Null or empty shows
        // the "no customer" state instead.
        if ((customers != null) && (!customers.isEmpty())) {
            customerAdapter = new BillingCustomerMasterAdapter(mContext, customers, this::onItemClickListener, false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            rcvCustomer.setLayoutManager(linearLayoutManager);
            customerAdapter.notifyDataSetChanged();
            rcvCustomer.setAdapter(customerAdapter);

            llCustomers.setVisibility(View.VISIBLE);
            tvNoCustomerFound.setVisibility(View.GONE);
            mainView.setVisibility(View.GONE);
        } else {
            tvNoCustomerFound.setVisibility(View.VISIBLE);
            mainView.setVisibility(View.VISIBLE);
            llCustomers.setVisibility(View.GONE);
        }
    }

    /**
     * A NULL PreviousOwnerOrgBranchID does not satisfy <> in SQL, so such rows are left out as
     * well. Agent restriction here looks the agent up by AgentUserID, unlike getCustomers, which
     * uses getPartner.
     */
    ArrayList<VU_CRM_Customer> getCustomersForBillingScreen(boolean isB2C) {
        //Fetch the customers for billing screen
        //1. Do NOT fetch the customers who owned by outlet.
        //2. Below is the agent level filter, fetch the customers for logged agent introduced the customers
        String businessType = isB2C ? Enumerators.BusinessType.B2C.getValue() : Enumerators.BusinessType.B2B.getValue();
        String filterCondition = "BusinessType = '" + businessType + "'" + " AND PreviousOwnerOrgBranchID <> '" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'";
        if (JustBillingApplication.getJbContext().isAgentLogin()) {
            CRM_Agent oAgent = BL_CRM_Management.getAgent("AgentUserID", JustBillingApplication.getJbContext().getLoggedUserID(), null);
            if (oAgent != null && !(ValidationHelper.isNullOrEmpty(oAgent.getZoneID())))
                filterCondition += (" AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + oAgent.getPartnerID() + "'  AND VU_CRM_Customers.BusinessType ='" + businessType + "')");
        }
        return BL_CRM_Management.getVUCustomersMasterDataNew(filterCondition, "", null, 100, 0);
    }

    /**
     * Builds a WHERE fragment. Search text must be non-null, since isEmpty is called on it first.
     * Example: "O'Neil" from search on the B2C tab gives "Active='Y' AND BusinessType = 'B2C' AND
     * (CustomerName LIKE '%O''Neil%' OR Mobile LIKE … OR Phone LIKE …)". Non-search calls use =
     * instead of LIKE with wildcards.
     */
    private String getCustomerFilter(String searchCustomerNameOrMobile, boolean isFromSearch) {
        String filterCondition = "Active='Y'";
        filterCondition += " AND BusinessType = '" + (isB2C ? "B2C" : "B2B") + "'";

        if ((!searchCustomerNameOrMobile.isEmpty()) && (!(ValidationHelper.isNullOrEmpty(searchCustomerNameOrMobile)))) {
            // quotes are doubled so the text stays inside the SQL string literal
            String escapedSearch = searchCustomerNameOrMobile.replace("'", "''");
            if (isFromSearch)
                filterCondition += " AND (CustomerName LIKE '%" + escapedSearch + "%' OR "
                        + "Mobile LIKE '%" + escapedSearch + "%' OR "
                        + "Phone LIKE '%" + escapedSearch + "%'" + ")";
            else
                filterCondition += " AND (CustomerName = '" + escapedSearch + "' OR "
                        + "Mobile = '" + escapedSearch + "' OR "
                        + "Phone = '" + escapedSearch + "'" + ")";
        }

        return filterCondition;
    }

    /**
     * Returns up to five customers of the given type with more than one sales invoice, ordered by
     * invoice count descending, excluding the 0000000000 number.
     */
    public ArrayList<VU_CRM_Frequent_Customers> getFrequentCustomers(boolean isB2C) {

        ArrayList<VU_CRM_Frequent_Customers> appMasters = new ArrayList<>();

        String selectQuery = "";

        if (isB2C) {
            // The B2C name joins first and last name with a space after mapping NULLs to '', so a
            // customer with only "Ann" yields "Ann ".
            selectQuery = "SELECT  COUNT(1) AS RepeatCustomers,I.CustomerID, IFNULL(C.FirstName, '') || ' ' || IFNULL(C.LastName, '') AS CustomerName,\n" +
                    "IFNULL(C.Mobile, '') AS Mobile,IFNULL(C.Email, '') AS Email,\n" +
                    "IFNULL(C.Businesstype, '') AS Businesstype, IFNULL(C.Active, '') AS Active\n" +
                    "FROM SAL_SalesInvoices I INNER JOIN CRM_Customers C ON I.CustomerID = C.CustomerID\n" +
                    "WHERE C.Mobile <> '0000000000' AND C.BusinessType = 'B2C'\n" +
                    "GROUP BY I.CustomerID HAVING COUNT(1) > 1 ORDER BY COUNT(1) DESC LIMIT 5 ";
        } else {
            selectQuery = "SELECT  COUNT(1) AS RepeatCustomers,I.CustomerID, \n" +
                    "IFNULL(C.Organization, '') AS CustomerName,\n" +
                    "IFNULL(C.Phone, '') AS Mobile,\n" +
                    "IFNULL(C.Email, '') AS Email,\n" +
                    "IFNULL(C.Businesstype, '') AS Businesstype,\n" +
                    "IFNULL(C.Active, '') AS Active\n" +
                    "FROM SAL_SalesInvoices I INNER JOIN CRM_Customers C ON I.CustomerID = C.CustomerID\n" +
                    "WHERE C.Phone <> '0000000000' AND C.BusinessType = 'B2B'\n" +
                    "GROUP BY I.CustomerID HAVING COUNT(1) > 1 ORDER BY COUNT(1) DESC LIMIT 5 ";
        }

        appMasters = BL_CRM_Management.getVUCRMFrequentCustomers(selectQuery, null);

        return appMasters;
    }

    /**
     * A null selection is ignored. Choosing a different customer than the one in the cart (IDs
     * compared ignoring case) removes and clears the payment breakup first, so payments are not
     * carried to another customer. Re-picking the same customer keeps them.
     */
    private void onItemClickListener(VU_CRM_Customer selectedCustomer) {

        if (selectedCustomer != null) {
            CRM_Customer previousCustomer = ObjectHolder.getCart(getActivity()).getObjCustomer();
            if (previousCustomer != null) {
                if (!selectedCustomer.getCustomerID().equalsIgnoreCase(previousCustomer.getCustomerID())) {
                    ObjectHolder.getPaymentDetails(getActivity()).removePaymentBreakup(getActivity());
                    ObjectHolder.getPaymentDetails(getActivity()).clearPaymentBreakup();

                }
            }
            mListener.addCustomer(selectedCustomer);
        }
    }

    @Override
    public void onClick(VU_CRM_Customer customer) {
        mListener.addCustomer(customer);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment is detached.
        mListener = null;
    }

    private boolean isUserHasCustomerAddPermission() {
        // Picks the B2B or B2C customer task code from isB2C and asks whether the user may perform
        // Add on it.
        return !isB2C ? BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Add.getValue()) : BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Add.getValue());
    }

    /**
     * Host contract: addCustomer receives the chosen row, skip proceeds without a customer, and
     * addNewCustomer opens creation for the current type.
     */
    interface Listener {
        void addCustomer(VU_CRM_Customer customer);

        void skip();

        void addNewCustomer(boolean isB2C);
    }

}
