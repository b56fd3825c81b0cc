/*
 * Collects the customer for the current billing cart, either by looking up an existing customer or
 * by entering a new B2C or B2B one, and writes it into the shared Cart that ObjectHolder returns.
 * onCreateView builds the form, binds the search suggestions and the country, state and city
 * spinners, applies permissions and screen preferences, then loads the cart's customer. Typing in
 * the search box runs getCustomer, which fills the fields and copies a matched customer into the
 * cart. The host calls validateCustomer, which checks the fields and, on success, calls
 * setCustomerInCart. The fields customer, isB2C, referrer and the spnData* selections are shared
 * by all of these steps, and isSpinnerEventEnabled decides whether a spinner selection reloads the
 * dependent spinners.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.ClearableAutoCompleteTextView;
import com.talvoria.justbilling.common.GenericSelectionActivity;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_CityMaster;
import com.talvoria.justbilling.orm.COM_CountryMaster;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * Dialog fragment for entering the billing customer. Its host must implement
 * OnFragmentInteractionListener, or onAttach throws. It keeps its instance across configuration
 * changes. The activity field is set only when the host's class is exactly
 * BillingCustomerEntryActivity.
 */
public class BillingCustomerDetailEntryFragment extends DialogFragment {

    /**
     * Assigned in onAttach and set to null in onDetach, so it holds a value only while the
     * fragment is attached.
     */
    OnFragmentInteractionListener listener;
    private Context context;
    private LinearLayout ll_bottom_bar;
    private LinearLayout topView;
    /**
     * The customer being edited. It starts as an empty CRM_Customer. bindData replaces it with the
     * cart's customer, getCustomer with a lookup result, and validateCustomer with a mobile-number
     * match. It becomes null when the cart has no customer or when validateCustomer finds an
     * inactive one, and the B2B switch branch creates a fresh one in that case.
     */
    private CRM_Customer customer = new CRM_Customer();
    /**
     * The customer found from the referrer mobile, or null when nothing matched. validateCustomer
     * rejects a typed referrer mobile while this is null, and setCustomerInCart chooses the cart
     * overload that takes the referrer's customer ID when it is set.
     */
    private VU_CRM_Customer referrer;
    RadioGroup rgCustomerType;

    private EffiaEditText edtCustomerName;
    private EffiaEditText edtCustomerMobile;
    private EffiaEditText edtCustomerEmail;

    private EffiaEditText edtCustomerStreetName;
    private EffiaEditText edtCustomerArea;
    private EffiaEditText edtCustomerGstNum;
    private EffiaCustomSpinner spnCustomerCity;
    private EffiaCustomSpinner spnCustomerState;
    private EffiaCustomSpinner spnCustomerCountry;

    private EffiaEditText edtCustomerAddress;
    private EffiaEditText edtReferrerMobile;
    private EffiaEditText edtCustomerPinCode;
    private TextView edtReferrerName;
    private EffiaCustomSpinner spnCustomerSegment;
    private EffiaCustomSpinner spnLoyaltyType;
    private EffiaEditText edtDob;
    private EffiaEditText edtAnniversary;

    private EffiaEditText edtCustomerTin;
    private EffiaEditText edtCustomerConcessionTinno;
    private EffiaEditText edtCustomerRegNo;


    /**
     * Supplies the logged-in user's role and ID. A distribution agent role changes the mandatory
     * fields and limits the customer list to that agent's customers.
     */
    private SecurityContext securityContext;
    /**
     * Result of the latest getCustomers query. bindCustomers copies it into the search adapter.
     */
    private ArrayList<VU_CRM_Customer> customerList;
    private TextView txtOutstandingAmount;
    private RelativeLayout rlParentLayout;
    private LinearLayout llCustomerSegment;
    private LinearLayout llAddMoreInformation;
    private LinearLayout llAdditionalInformation;
    private LinearLayout llConcession;
    private LinearLayout llParentConcession;
    private CheckBox chkConcessionApplicable;
    private EffiaEditText edtCustomerConcessionIdno;
    private AppCompatImageButton btnSearchCustomer;
    private EffiaEditText edtCustomerconcessionPwdId;
    private ClearableAutoCompleteTextView edtCustomerSearch ;
    private EffiaEditText edt_customer_aadhar;
    private EffiaEditText edt_customer_pan;
    /**
     * The cart shared through ObjectHolder, fetched once in initializeView. Methods that change it
     * call ObjectHolder.setCart afterwards so the cart is stored again.
     */
    private Cart cart;
    private ImageView imgExpand;
    private TextView tvAddInfoText;
    private RelativeLayout rl_cancel;
    private ImageView iv_close;
    /**
     * Non-null only when the host's class equals BillingCustomerEntryActivity. It is used to
     * rebind the host's cart, and it is passed as the context to several spinner bindings.
     */
    private  BillingCustomerEntryActivity activity;

    /**
     * True for B2C entry mode and false for B2B. The switch listener, getCustomer and setCustomer
     * set it. It picks the "B2C"/"B2B" string used in lookups and permission checks, and
     * setCustomerInCart passes its negation as the B2B flag.
     */
    private boolean isB2C = true;

    /**
     * Set to true at the end of onCreateView. The first afterTextChanged of the search box then
     * skips opening the dropdown and sets it back to false.
     */
    private boolean isFirstTime;

    LinearLayout llB2B;
    LinearLayout llB2C;
    private SwitchCompat switch_b2b;
    private EffiaEditText edt_customer_OpeningDate;
    private EffiaEditText edt_customer_OpeningAmount;

    /**
     * Gate for the location spinner listeners. While false, a country or state selection is only
     * recorded and does not reload the child spinner, so programmatic selections during binding
     * keep the state and city already chosen. Any city selection sets it to true. setSpinnerValue
     * sets it to false first and to true when it empties the state or city lists.
     */
    private  boolean isSpinnerEventEnabled = false;

    /**
     * Last items the country, state and city listeners recorded. validateCustomer reads them for
     * GSTIN checks and for the state and city it writes to an existing customer. When nothing is
     * selected in the state spinner, state and city are set to null.
     */
    private SpinnerData spnDataCountry;
    private SpinnerData spnDataState;
    private SpinnerData spnDataCity;

    private CheckBox chk_zero_rated_value;
    private TextView tvCustType;
    private LinearLayout ll_zero_rated;

    /**
     * DOB text last seen by the DOB watcher. It lets the watcher tell a real change from a
     * repeated notification of the same text.
     */
    String dateOfBirth = "";


    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public BillingCustomerDetailEntryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, and so every field here, survives configuration changes.
        // onCreateView still runs again, on fresh views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing_customer_detail_entry, container, false);
        initializeView(view);
        bindCustomers();
        // A null country with IDs of 0 makes the location spinners fall back to the user's branch
        // country, state and city.
        bindCityAndStateAndCountry(null, 0, 0);
        // The form opens in B2C mode, matching the unchecked B2B switch, so B2C permissions and
        // visibility apply first.
        checkIsUserHaveCustoerAddPermission("b2c");
        // Called before bindData, so it reads whatever customer holds at that point rather than
        // the cart's customer.
        setSpinnerValue();

        bindData();
        isFirstTime = true;
        initializeListeners();
        infoClickListeners();
        return view;
    }

    /**
     * Each field's info icon shows that field's guidance text as its error. The DOB watcher keeps
     * the anniversary field consistent with the birth date.
     */
    private void infoClickListeners() {
        edtCustomerName.setIconClickListener(() ->
                edtCustomerName.setError(getResources().getString(R.string.message_customer_name_validation)));
        edtCustomerMobile.setIconClickListener(() ->
                edtCustomerMobile.setError(getResources().getString(R.string.message_customer_mobileno_validation)));
        edt_customer_pan.setIconClickListener(() ->
                edt_customer_pan.setError(getResources().getString(R.string.msg_manadatory_pan)));
        edt_customer_aadhar.setIconClickListener(() ->
                edt_customer_aadhar.setError(getResources().getString(R.string.msg_manadatory_aadhar)));
        edtCustomerEmail.setIconClickListener(() ->
                edtCustomerEmail.setError(getResources().getString(R.string.msg_manadatory_email)));
        edtCustomerStreetName.setIconClickListener(() ->
                edtCustomerStreetName.setError(getResources().getString(R.string.msg_customer_streetname)));
        edtCustomerArea.setIconClickListener(() ->
                edtCustomerArea.setError(getResources().getString(R.string.msg_manadatory_Area)));
        edtCustomerRegNo.setIconClickListener(() ->
                edtCustomerRegNo.setError(getResources().getString(R.string.msg_manadatory_registration_number)));
        edtCustomerPinCode.setIconClickListener(() ->
                edtCustomerPinCode.setError(getResources().getString(R.string.msg_manadatory_pincode)));
        edtCustomerAddress.setIconClickListener(() ->
                edtCustomerAddress.setError(getResources().getString(R.string.msg_manadatory_address)));

        edtDob.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a real change of DOB text clears the anniversary and stores the new text.
                // For example, if the DOB changes from one date to another, the anniversary is
                // emptied, so a date picked against the old birth date is dropped.
                if (!dateOfBirth.equals(s.toString())) {
                    edtAnniversary.setText("");
                    dateOfBirth = s.toString();
                }
                // Runs on every DOB change, so the anniversary picker never offers a date before
                // the current birth date.
                edtAnniversary.setMinDate(edtDob.getDate().getTime());
            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context does not implement the listener, the cast fails and a new
            // ClassCastException naming the context is thrown.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Public reset, also used when the transaction lookup returns nothing. Setting the search text
     * to empty fires the search watcher synchronously, so a blank lookup runs before the
     * zero-rated box is unchecked and the fields are cleared.
     */
    public void clearCustomer(){
        cart.removeCustomer();
        edtCustomerSearch.setText("");
        chk_zero_rated_value.setChecked(false);
        resetEntry();
    }

    /**
     * Finds the views, then applies the rules in this order: validators, mandatory colouring by
     * sales-order type, build-specific concession fields, length limits, spinner binding, screen
     * preferences and finally the edit lock. The edit lock depends on what the cart is already
     * tied to.
     */
    private void initializeView(View view) {
        securityContext = new SecurityContext(getActivity());
        context = getActivity();
        cart = ObjectHolder.getCart(getActivity());

        // True only for a non-null cart whose status code is exactly "PUR_RequisitionOrders.New".
        // Such carts allow picking an existing customer but not editing fields.
        boolean isCartInRequisitionOrder = cart!=null && "PUR_RequisitionOrders.New".equals(cart.getStatusCode());

        // Uses class equality rather than instanceof, so a subclass host leaves activity null.
        if(requireActivity().getClass().equals(BillingCustomerEntryActivity.class)) {
            activity = (BillingCustomerEntryActivity) getActivity();
        }

        edtCustomerMobile = view.findViewById(R.id.edtTxtCustomerMobileNo);
        edt_customer_OpeningDate = view.findViewById(R.id.edt_customer_OpeningDate);
        edt_customer_OpeningAmount = view.findViewById(R.id.edt_customer_OpeningAmount);
        imgExpand=view.findViewById(R.id.imgExpand);
        tvAddInfoText=view.findViewById(R.id.tvAddInfoText);
        tvCustType = view.findViewById(R.id.tvCustType);


        TextView txtCustomerPin = view.findViewById(R.id.txt_customer_pin);
        edtCustomerEmail = view.findViewById(R.id.edt_customer_email);
        edtCustomerStreetName = view.findViewById(R.id.edt_customer_street);
        edtCustomerArea = view.findViewById(R.id.edt_customer_area);
        spnCustomerCity = view.findViewById(R.id.spn_customer_city);
        spnCustomerState = view.findViewById(R.id.spn_customer_state);
        spnCustomerCountry = view.findViewById(R.id.spn_customer_country);

        edtCustomerAddress = view.findViewById(R.id.edt_customer_door);
        edtCustomerPinCode=view.findViewById(R.id.edt_customer_pincode);
        edtCustomerName = view.findViewById(R.id.edt_customer_Name);
        edtReferrerMobile = view.findViewById(R.id.edt_referrer_mobile);
        edtReferrerName = view.findViewById(R.id.edt_referrer_name);
        edtCustomerSearch = view.findViewById(R.id.edt_customer_search);
        spnCustomerSegment = view.findViewById(R.id.spn_customer_segment);
        rlParentLayout=view.findViewById(R.id.rl_parent_layout);

        LinearLayout llreferrername = view.findViewById(R.id.ll_referrer_name);
        llCustomerSegment = view.findViewById(R.id.ll_customer_segment);
        btnSearchCustomer = view.findViewById(R.id.btn_search_customer);
        TextView txtCurtomerState = view.findViewById(R.id.txt_customer_state);
        txtOutstandingAmount = view.findViewById(R.id.txt_outstanding_amount);
        llAdditionalInformation=view.findViewById(R.id.ll_additional_information);
        llAddMoreInformation=view.findViewById(R.id.add_more_information);
        edtDob = view.findViewById(R.id.edt_customer_dob);
        edtAnniversary = view.findViewById(R.id.edt_customer_anniversary);
        // Both date pickers are capped at the current time, so neither accepts a future date.
        edtDob.setMaxDate(System.currentTimeMillis());
        edtAnniversary.setMaxDate(System.currentTimeMillis());
        LinearLayout llLoyalty_type = view.findViewById(R.id.ll_loyalty_type);
        spnLoyaltyType = view.findViewById(R.id.spn_loyalty_type);
        rl_cancel = view.findViewById(R.id.rl_cancel);
        iv_close = view.findViewById(R.id.iv_close);
        switch_b2b = view.findViewById(R.id.swtch_b2c);
        tvCustType.setText(getString(R.string.txt_Business));
        switch_b2b.setChecked(false);

        // Loyalty type is hidden when the application context reports a free plan.
        if(JustBillingApplication.getJbContext().isFree()){
            llLoyalty_type.setVisibility(View.GONE);
        }else{
            llLoyalty_type.setVisibility(View.VISIBLE);
        }


        llConcession = view.findViewById(R.id.ll_concession);
        ll_zero_rated = view.findViewById(R.id.ll_zero_rated);
        // Zero-rated starts hidden. It is shown only in B2B mode when
        // CustomizationHelper.isNovaStoreBuild() is true.
        ll_zero_rated.setVisibility(View.GONE);
        LinearLayout llcustomer_con = view.findViewById(R.id.llcustomer_con);
        llParentConcession = view.findViewById(R.id.ll_parent_concession);
        llParentConcession = view.findViewById(R.id.ll_parent_concession);
        chkConcessionApplicable = view.findViewById(R.id.chk_customer_concessionapplicable);
        edtCustomerConcessionTinno = view.findViewById(R.id.edt_customer_Concession_tinno);
        edtCustomerConcessionIdno = view.findViewById(R.id.edt_customer_Concession_idno);
        edtCustomerconcessionPwdId = view.findViewById(R.id.edt_customer_Concession_pwd_id);

        edt_customer_aadhar = view.findViewById(R.id.edt_customer_aadhar);
        edt_customer_pan =view.findViewById(R.id.edt_customer_pan);

        chk_zero_rated_value=view.findViewById(R.id.chk_zero_rated_value);
        edtCustomerTin=view.findViewById(R.id.edt_customer_tin);
        edtCustomerRegNo=view.findViewById(R.id.edt_customer_reg_no);

        edtCustomerGstNum = view.findViewById(R.id.edt_customer_gst_num);
        ll_bottom_bar=view.findViewById(R.id.ll_bottom_bar);
        topView=view.findViewById(R.id.topView);
        TextView txtCustomerSegment = view.findViewById(R.id.txt_customer_segment);

        // The name field takes focus at once. The soft keyboard request is posted 180 ms later,
        // because showing the keyboard for a view that is not yet attached and focused does
        // nothing.
        edtCustomerName.getmEditText().requestFocus();
        edtCustomerName.getmEditText().postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtCustomerName.getmEditText(), InputMethodManager.SHOW_IMPLICIT);
        }, 180);

        VU_UMX_UserOrgBranch oUser = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
        // Phone and postal-code validators are attached only when the branch record exists and has
        // a country code, since the zip rule is chosen by that code.
        if (oUser != null && !ValidationHelper.isNullOrEmpty(oUser.getCountryCode())) {
            ViewHelper.setPhoneNumberValidation(edtCustomerMobile);
            ViewHelper.setZipCodeValidation(oUser.getCountryCode(), edtCustomerPinCode);
        }
        // There are three colour sets. Home delivery for a B2C customer marks mobile, name,
        // street, area and pin as mandatory. Home delivery otherwise marks the same set without
        // street. Every other order type marks only mobile and name, and resets street, area and
        // pin to the default colour.
        if (cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())
                && "B2C".equals(customer.getBusinessType())) {
            ViewHelper.setMandatoryColor(new EffiaEditText[]{edtCustomerMobile, edtCustomerName,
                    edtCustomerStreetName,
                    edtCustomerArea, edtCustomerPinCode});
            txtCustomerPin.setTextColor(getResources().getColor(R.color.mandatoryFields));

        } else if (cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
            ViewHelper.setMandatoryColor(new EffiaEditText[]{edtCustomerMobile, edtCustomerName,
                    edtCustomerArea, edtCustomerPinCode});
            txtCustomerPin.setTextColor(getResources().getColor(R.color.mandatoryFields));
        } else {
            ViewHelper.setMandatoryColor(new EffiaEditText[]{edtCustomerMobile, edtCustomerName});
            ViewHelper.setDefaultColor(new EffiaEditText[]{edtCustomerStreetName, edtCustomerArea, edtCustomerPinCode});
        }
        // When CustomizationHelper.isNovaStoreBuild() is true, the concession section is shown,
        // and the concession ID and PWD ID fields are also coloured as mandatory.
        if (CustomizationHelper.isNovaStoreBuild()) {
            llcustomer_con.setVisibility(View.VISIBLE);
            llParentConcession.setVisibility(View.VISIBLE);
            ViewHelper.setMandatoryColor(new EffiaEditText[]{edtCustomerMobile, edtCustomerName, edtCustomerconcessionPwdId, edtCustomerConcessionIdno});
        }
         // Apply max length rules
        ViewHelper.setMaxLength(activity,edt_customer_pan, "CRM_Customers", "PAN");

        ViewHelper.setDefaultColor(new EffiaEditText[]{edtCustomerGstNum});
        // Only loyalty types with Priority=1 are listed. Position 0 is selected until
        // setSpinnerValue picks the real value.
        spnLoyaltyType.bindSpinner(activity, spnLoyaltyType, "CRM_LoyaltyTypes", "LoyaltyType", "LoyaltyTypeID", "Priority=1", CRM_LoyaltyType.class,false);
        spnLoyaltyType.setSelection(0);

        spnCustomerSegment.bindSpinner(getActivity(), spnCustomerSegment, "CRM_CustomerSegments", "Segment", "SegmentID", null, CRM_CustomerSegment.class,false);
        spnCustomerSegment.setSelection(0);

        // Screen preferences for the B2C customer screen toggle single fields. The parameter code
        // with the CustomerB2C prefix removed names the field, and a value of "Y" shows it while
        // anything else hides it. For example, the prefix followed by "Email" with value "N" hides
        // the email field. Entries with an empty code or value are skipped.
        ArrayList<SYS_ApplicationPreference> objSYS_ApplicationPreferenceList = BL_APP_Management.getScreenCustomPrefList(Enumerators.ScreenCustomization.CustomerB2C, null, getActivity(), null);
        if (objSYS_ApplicationPreferenceList != null && !objSYS_ApplicationPreferenceList.isEmpty()) {
            for (SYS_ApplicationPreference sysApp : objSYS_ApplicationPreferenceList) {
                if (sysApp != null && !ValidationHelper.isNullOrEmpty(sysApp.getParameterCode()) && !ValidationHelper.isNullOrEmpty(sysApp.getParameterValue())) {
                    String elementName = sysApp.getParameterCode().replace(Enumerators.ScreenCustomization.CustomerB2C.getValue(), "");
                    boolean bisVisible = sysApp.getParameterValue().equals("Y");
                    Cart uCart = ObjectHolder.getCart(getActivity());
                    // For home-delivery carts the Address preference is ignored, so the address
                    // field keeps its current visibility.
                    if (elementName.equals("Address") && uCart.getSOTypeCode() != null && uCart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                        continue;
                    }
                    switch (elementName) {
                        case "Email":
                            edtCustomerEmail.setVisibility(bisVisible ? View.VISIBLE : View.GONE);
                            break;
                        case "Address":
                            edtCustomerAddress.setVisibility(bisVisible ? View.VISIBLE : View.GONE);
                            break;

                        case "ReferrerMobile":
                            edtReferrerMobile.setVisibility(bisVisible ? View.VISIBLE : View.GONE);
                            edtReferrerName.setVisibility(bisVisible ? View.VISIBLE : View.GONE);
                            llreferrername.setVisibility(bisVisible ? View.VISIBLE : View.GONE);
                            break;

                    }
                }
            }
        }

        // Apply max length rules
        ViewHelper.setMaxLength(getActivity(), edtCustomerName, "CRM_Customers", "FirstName");
        // Length limits come from the CRM_Customers column definitions looked up by ViewHelper.
        ViewHelper.setMaxLength(getActivity(), edtCustomerMobile, "CRM_Customers", "Phone");
        ViewHelper.setMaxLength(getActivity(), edtCustomerEmail, "CRM_Customers", "Email");
        ViewHelper.setMaxLength(getActivity(), edtCustomerAddress, "CRM_Customers", "BillingAddress");
        ViewHelper.setMaxLength(getActivity(), edtCustomerArea, "CRM_Customers", "Area");
        ViewHelper.setMaxLength(getActivity(), edtCustomerStreetName, "CRM_Customers", "StreetName");
        ViewHelper.setMaxLength(getActivity(), edtCustomerGstNum, "CRM_Customers", "GSTNo");
        ViewHelper.setMaxLength(getActivity(), edt_customer_aadhar, "CRM_Customers", "AadhaarNumber");

        // The segment spinner and its label start hidden. getCustomer and validateCustomer show
        // the segment container for loaded customers.
        spnCustomerSegment.setVisibility(View.GONE);
        txtCustomerSegment.setVisibility(View.GONE);

        // 50 is the B2C limit. The switch listener raises it to 75 for B2B names and sets it back
        // to 50 for B2C.
        edtCustomerName.setMaxLength(50);

        // For distribution agents, area gets the default colour instead of a mandatory one.
        if (securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            ViewHelper.setDefaultColor(new EffiaEditText[]{edtCustomerArea});
        }
        // The edit lock has three levels. First, the cart is already tied to a return invoice, an
        // order, a quotation, or a sales invoice that is not on hold: everything, including
        // search, is locked. Second, a requisition order or the only-existing-customer preference:
        // fields are locked but search stays open. Third, anything else: all controls are open.
        // For example, a sales invoice on HOLD with no other numbers falls into the third case.
        if(cart.getReturnInvoiceNo() != null
                || (cart.getSalesInvoiceNo() != null && !  StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue().equals(cart.getStatusCode()))
                || cart.getSalesOrderNo() != null || cart.getQuotationNo() != null
        ){
            enableCustomerEntry(false);
            btnSearchCustomer.setEnabled(false);
            edtCustomerSearch.setEnabled(false);
        }else if(isCartInRequisitionOrder || isOnlyExistingCustomerSelectable()){
            enableCustomerEntry(false);
            btnSearchCustomer.setEnabled(true);
            edtCustomerSearch.setEnabled(true);
        }
        else {
            enableCustomerEntry(true);
            btnSearchCustomer.setEnabled(true);
            edtCustomerSearch.setEnabled(true);
        }
    }

    /**
     * Looks up the branch view row by the branch ID stored in the application context, and may
     * return null.
     */
    private VU_UMX_UserOrgBranch getBranchDetails() {
        return BL_UMX_Management.getVUUserOrgBranch("UserOrgBranchID", JustBillingApplication.getJbContext().getUserOrgBranchID(), null);
    }

    /**
     * Selects loyalty, segment and the location spinners. With no customer, the branch is used,
     * falling back to the organisation, and the default loyalty type is selected. With a customer,
     * that customer's own country, state, city, loyalty and segment are used. Events stay gated
     * until a city is selected or a list is emptied.
     */
    private void setSpinnerValue() {
        spnLoyaltyType.setSelection(0);
        spnCustomerSegment.setSelection(0);
        // Gating first stops the country and state listeners from reloading child lists while this
        // method selects values in them.
        isSpinnerEventEnabled = false;

        String countryCode = null;
        String stateID = null;
        String cityID = null;

        if(customer == null){
            VU_UMX_UserOrgBranch oUser = null;
            if (getBranchDetails() != null) {
                oUser = getBranchDetails();
                countryCode = oUser.getCountryCode();
                // String.valueOf turns an unset integer ID into "0", which the state check below
                // treats as having no state.
                stateID = String.valueOf(oUser.getBranchStateID());
                cityID = String.valueOf(oUser.getBranchCityID());
            }
            if (countryCode == null) {
                if (UiHelper.getOrganisationDetails() != null) {
                    oUser = UiHelper.getOrganisationDetails();
                    countryCode = oUser.getCountryCode();
                    stateID = String.valueOf(oUser.getBranchStateID());
                    cityID = String.valueOf(oUser.getBranchCityID());
                }
            }
            if (oUser != null) {
                countryCode = oUser.getCountryCode();
                stateID = String.valueOf(oUser.getBranchStateID());
                cityID = String.valueOf(oUser.getBranchCityID());
            }
            // Picks the first loyalty type flagged as default with Priority 1. If the query finds
            // none, the spinner keeps position 0.
            ArrayList<CRM_LoyaltyType> loyaltyTypes = BL_CRM_Management.getLoyaltyTypes("[Default]='Y' AND Priority = 1", null);
            if(loyaltyTypes != null && loyaltyTypes.isEmpty() == false) {
                EffiaSpinner.setSpinnerValue(activity, spnLoyaltyType, String.valueOf(loyaltyTypes.get(0).getLoyaltyTypeID()));
            }

        }else{
            countryCode = customer.getCountryCode();
            stateID = String.valueOf(customer.getStateID());
            cityID = String.valueOf(customer.getCityID());
            EffiaSpinner.setSpinnerValue(activity, spnLoyaltyType, String.valueOf(customer.getLoyaltyTypeID()));
            if(ValidationHelper.isNullOrEmpty(customer.getSegmentID()) == false){
                EffiaSpinner.setSpinnerValue(activity, spnCustomerSegment, String.valueOf(customer.getSegmentID()));
            }
        }

        // Nothing is bound when no country code was found. The spinners then keep what
        // bindCityAndStateAndCountry set earlier.
        if (ValidationHelper.isNullOrEmpty(countryCode) == false) {

            spnCustomerCountry.bindSpinner(activity, spnCustomerCountry, "COM_CountryMaster", "Country", "CountryCode", null, COM_CountryMaster.class,true,false);
            EffiaSpinner.setSpinnerValue(activity, spnCustomerCountry, countryCode);
            // For example, a customer with country code IND and state ID 0 gives stateID "0". This
            // skips the state list, empties both state and city, and opens the gate.
            if (stateID != null && !stateID.equals("0")) {

                // Checks that the country has any states before binding, so a country without
                // states leaves both child spinners empty instead of showing an empty list.
                ArrayList<SpinnerData> list = BL_APP_Management.GetSpinnerData(activity,"COM_StateMaster", "CountryCode= '" + countryCode + "'", "State", COM_StateMaster.class);
                if (list != null && !list.isEmpty()) {
                    spnCustomerState.bindSpinner(activity, spnCustomerState, "COM_StateMaster", "State", "StateID", "CountryCode= '" + countryCode + "'", COM_StateMaster.class,true,false);
                    EffiaSpinner.setSpinnerValue(activity, spnCustomerState, stateID);
                } else {
                    spnCustomerState.setAdapter(null);
                    spnCustomerCity.setAdapter(null);
                    isSpinnerEventEnabled = true;
                }

                if (ValidationHelper.isNullOrEmpty(cityID)) {
                    spnCustomerCity.setAdapter(null);
                    isSpinnerEventEnabled = true;
                } else {

                    // The city list is filtered by the resolved state ID, then the resolved city
                    // is selected in it.
                    spnCustomerCity.bindSpinner(activity, spnCustomerCity, "COM_CityMaster", "City", "CityID", "StateID= '" + stateID + "'", COM_CityMaster.class,true,false);
                    EffiaSpinner.setSpinnerValue(activity, spnCustomerCity, cityID);
                }
            } else {
                spnCustomerState.setAdapter(null);
                spnCustomerCity.setAdapter(null);
                isSpinnerEventEnabled = true;
            }
        }
    }



    /**
     * Loads the cart's customer into customer, which may be null, caps the opening date at now,
     * and shows the TIN only in B2B mode. The concession TIN field is always hidden here.
     */
    private void bindData() {
        customer = cart.getObjCustomer();
        edt_customer_OpeningDate.setMaxDate(System.currentTimeMillis());
        if (isB2C) {
            edtCustomerTin.setVisibility(View.GONE);
        } else {
            edtCustomerTin.setVisibility(View.VISIBLE);
        }
        edtCustomerConcessionTinno.setVisibility(View.GONE);
    }
    /**
     * Applies visibility and the add permission for the given mode ("b2b" or "b2c",
     * case-insensitive). Aadhaar is hidden for B2B. For B2C it is hidden only when
     * CustomizationHelper.isNovaStoreBuild() is true. The zero-rated row shows only for B2B in
     * that build. Any other string leaves the permission false, so every field is disabled.
     */
    private void checkIsUserHaveCustoerAddPermission(String isIsB2cORB2b){
        boolean isAddPermission = false;
        if (isIsB2cORB2b.equalsIgnoreCase("b2b")) {
            edt_customer_aadhar.setVisibility(View.GONE);
            if (CustomizationHelper.isNovaStoreBuild()) {
                ll_zero_rated.setVisibility(View.VISIBLE);
            }
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Add.getValue())) {
                isAddPermission = true;
            } else {
                isAddPermission = false;
            }
        }
        else if(isIsB2cORB2b.equalsIgnoreCase("b2c")){
            ll_zero_rated.setVisibility(View.GONE);
            if (CustomizationHelper.isNovaStoreBuild()) {
                edt_customer_aadhar.setVisibility(View.GONE);
            } else {
                edt_customer_aadhar.setVisibility(View.VISIBLE);
            }
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Add.getValue())) {
                isAddPermission = true;
            } else {
                isAddPermission = false;
            }

        }
        // Opening date and amount are always hidden in that build. Otherwise they are shown only
        // when the TCS check reports true, and they are never hidden again here.
        if (CustomizationHelper.isNovaStoreBuild()) {
            edt_customer_OpeningDate.setVisibility(View.GONE);
            edt_customer_OpeningAmount.setVisibility(View.GONE);
        } else {
            if (BL_UMX_Management.isTcsApplicable(getActivity())) {
                edt_customer_OpeningAmount.setVisibility(View.VISIBLE);
                edt_customer_OpeningDate.setVisibility(View.VISIBLE);
            }
        }


        // The add permission enables or disables every entry field together. The country spinner
        // stays disabled in both branches, so the country changes only through code.
        if (isAddPermission) {
            edtCustomerMobile.setEnabled(true);
            edtCustomerEmail.setEnabled(true);
            edtCustomerStreetName.setEnabled(true);
            edtCustomerArea.setEnabled(true);
            spnCustomerCity.setEnabled(true);
            spnCustomerState.setEnabled(true);
            spnCustomerCountry.setEnabled(false);
            edtCustomerAddress.setEnabled(true);
            edtCustomerPinCode.setEnabled(true);
            edtAnniversary.setEnabled(true);
            edtDob.setEnabled(true);
            edtCustomerName.setEnabled(true);
            edtReferrerMobile.setEnabled(true);
            edtReferrerName.setEnabled(true);
            spnCustomerSegment.setEnabled(true);
            edtCustomerConcessionTinno.setEnabled(true);
            edtCustomerConcessionIdno.setEnabled(true);
            edtCustomerconcessionPwdId.setEnabled(true);
            edtCustomerTin.setEnabled(true);
            edtCustomerRegNo.setEnabled(true);
            edtCustomerGstNum.setEnabled(true);
            edt_customer_aadhar.setEnabled(true);
            edt_customer_pan.setEnabled(true);

        } else {
            edtCustomerMobile.setEnabled(false);
            edtCustomerEmail.setEnabled(false);
            edtCustomerStreetName.setEnabled(false);
            edtCustomerArea.setEnabled(false);
            spnCustomerCity.setEnabled(false);
            spnCustomerState.setEnabled(false);
            spnCustomerCountry.setEnabled(false);
            edtCustomerAddress.setEnabled(false);
            edtCustomerPinCode.setEnabled(false);
            edtAnniversary.setEnabled(false);
            edtDob.setEnabled(false);
            edtCustomerName.setEnabled(false);
            edtReferrerMobile.setEnabled(false);
            edtReferrerName.setEnabled(false);
            spnCustomerSegment.setEnabled(false);
            edtCustomerConcessionTinno.setEnabled(false);
            edtCustomerConcessionIdno.setEnabled(false);
            edtCustomerconcessionPwdId.setEnabled(false);
            edtCustomerTin.setEnabled(false);
            edtCustomerRegNo.setEnabled(false);
            edtCustomerGstNum.setEnabled(false);
            edt_customer_aadhar.setEnabled(false);
            edt_customer_pan.setEnabled(false);
        }
    }

    /**
     * Wires the search button, B2B switch, referrer and search watchers, clear action, cascading
     * location spinners, concession checkbox, the expand toggle and the close controls. It is
     * called after the fields are filled so that setup does not trigger them.
     */
    private void initializeListeners() {
        btnSearchCustomer.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.searching_customer),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.BillingCustomerEntryActivity.getValue());

            // Opens the generic selection screen over VU_CRM_Customers with the filter built by
            // getCustomerFilter(true), which selects only active customers regardless of the typed
            // text.
            Intent intent = new Intent(getActivity(), GenericSelectionActivity.class);
            intent.putExtra("FilterCondition", getCustomerFilter(true));
            intent.putExtra("TableName", "VU_CRM_Customers");
            UiHelper.startActivityWithoutFinish(getActivity(), intent);

        });

        // A checked switch means B2B. Each branch swaps hints, the name length limit (75 for B2B,
        // 50 for B2C), field visibility and the mandatory set, re-runs the permission check,
        // records the business type on customer and re-evaluates the concession section. Any
        // NullPointerException inside is logged and the rest of that branch is skipped.
        switch_b2b.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                if (isChecked) {
                    edtCustomerConcessionTinno.setVisibility(View.GONE);
                    tvCustType.setText(getString(R.string.txt_Business));
                    edtCustomerName.setHint(getString(R.string.txt_Business_name));
                    edtAnniversary.setVisibility(View.GONE);
                    edtDob.setVisibility(View.GONE);
                    if (CustomizationHelper.isNovaStoreBuild()) {
                        ll_zero_rated.setVisibility(View.VISIBLE);
                        edtCustomerGstNum.setVisibility(View.GONE);
                        edtCustomerTin.setVisibility(View.GONE);
                    } else {

                        edtCustomerGstNum.setVisibility(View.VISIBLE);
                        edtCustomerTin.setVisibility(View.VISIBLE);
                    }
                    checkIsUserHaveCustoerAddPermission("b2b");
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(),
                            getResources().getString(R.string.nav_menu_customers_b2b),
                            Enumerators.EventAction.SelectItem.getValue(),
                            Enumerators.AnalyticsScreenName.BillingCustomerEntryActivity.getValue());
                    edtCustomerRegNo.setVisibility(View.VISIBLE);
                    // The cart may hold no customer, so a fresh one is created here before its
                    // business type is set.
                    if (customer == null){
                        customer = new CRM_Customer();
                    }
                    isB2C = false;
                    customer.setBusinessType("B2B");
                    // For B2B home delivery, street is no longer mandatory, so its error is
                    // cleared and its colour reset, while mobile, name, area and pin stay
                    // mandatory.
                    if (cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtCustomerMobile, edtCustomerName,
                                edtCustomerArea, edtCustomerPinCode});
                        edtCustomerStreetName.setError(null);
                        ViewHelper.setDefaultColor(new EffiaEditText[]{edtCustomerStreetName});
                    }
                    edtCustomerMobile.setHint(getString(R.string.phone_number));
                    edtCustomerName.setMaxLength(75);
                    isConcessionNovaStoreBuild();
                    edtCustomerName.setError(" ");
                    edtCustomerMobile.setError("");

                } else {
                    tvCustType.setText(getString(R.string.txt_Business));
                    edtCustomerName.setHint(getString(R.string.customer_name_sch));
                    edtAnniversary.setVisibility(View.VISIBLE);
                    edtDob.setVisibility(View.VISIBLE);
                    edtCustomerConcessionTinno.setVisibility(View.GONE);
                    ll_zero_rated.setVisibility(View.GONE);
                    edtCustomerTin.setVisibility(View.GONE);

                    checkIsUserHaveCustoerAddPermission("b2c");
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(),
                            getResources().getString(R.string.nav_menu_customer_b2c),
                            Enumerators.EventAction.ButtonsClick.getValue(),
                            Enumerators.AnalyticsScreenName.BillingCustomerEntryActivity.getValue());


                    edtCustomerRegNo.setVisibility(View.GONE);
                    edtCustomerGstNum.setVisibility(View.GONE);
                    isB2C = true;
                    customer.setBusinessType("B2C");
                    // The business type was set to B2C just above, so this check depends only on
                    // the order type, and it adds street back to the mandatory set for home
                    // delivery.
                    if (cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())
                            && "B2C".equals(customer.getBusinessType())) {
                        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtCustomerMobile, edtCustomerName,
                                edtCustomerStreetName, edtCustomerArea, edtCustomerPinCode});
                    }
                    edtCustomerMobile.setHint(getString(R.string.mobile_number));
                    edtCustomerName.setMaxLength(50);
                    edtCustomerName.setError(" ");
                    edtCustomerMobile.setError("");
                    isConcessionNovaStoreBuild();
                }
            } catch (NullPointerException e) {
                Log.e("exp",">>>"+e.getLocalizedMessage());
            }
        });
        // Looks up the referrer once the text has at least 10 characters and clears it below that.
        // For example, typing nine digits keeps the referrer cleared, the tenth runs the lookup,
        // and each further keystroke runs it again.
        TextWatcher twReferrer = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               String sMobile = s.toString();
                if (!ValidationHelper.isNullOrEmpty(sMobile) && (sMobile.length() >= 10)) {
                    getSetReferrer(sMobile);
                } else {
                    clearReferrer();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
        edtReferrerMobile.addTextWatcher(twReferrer);

        // The search box drives lookup. Each text change clears the error and refreshes the clear
        // button. After the change, the suggestion list is re-queried with the new filter, an
        // exact match is loaded into the form, and the mobile lock and add permission are
        // re-applied. A customer with a web ID may also need its transaction data fetched.
        TextWatcher twCustomerSearch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edtCustomerSearch.handleClearButton();
                edtCustomerSearch.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // getCustomer must run before setControlProperties, because the latter
                    // compares the loaded customer's number with the mobile text that getCustomer
                    // just set.
                    getCustomers();
                    bindCustomers();
                    getCustomer(s.toString().trim());
                    // Skips the dropdown for empty text and for the first change after the screen
                    // opens, so the form does not open with suggestions covering it.
                    if((s.toString().trim().length()>0) && isFirstTime==false )
                    {
                        edtCustomerSearch.showDropDown();
                    }
                    isFirstTime=false;
                    setControlProperties();

                    String isB2CorB2b = isB2C ? "B2C" : "B2B";
                    checkIsUserHaveCustoerAddPermission(isB2CorB2b);
                    // Only customers with a web ID above 0 are checked, and only when the TCS
                    // check is true and CustomizationHelper.isNovaStoreBuild() is false. A dialog
                    // that cannot be cancelled blocks input until the callback runs.
                    if(customer != null && customer.getWebCustomerID()>0){
                        ProgressDialog mProgressDialog=new ProgressDialog(getActivity());
                        mProgressDialog.setMessage("Please Wait..");
                        mProgressDialog.setCancelable(false);
                        if(BL_UMX_Management.isTcsApplicable(context) && !CustomizationHelper.isNovaStoreBuild()){
                            if(customer.getWebCustomerID() > 0) {
                                mProgressDialog.show();
                                CRMService.getCustomerAllTransactionData(getActivity(), customer.getWebCustomerID(), 0,
                                        customerAmount -> {
                                            if(mProgressDialog.isShowing()) mProgressDialog.dismiss();
                                            ((BillingCustomerEntryActivity) getActivity()).customerAmount = customerAmount;
                                            // A null amount means the transaction data could not
                                            // be used. The customer is then cleared and an alert
                                            // shown. Otherwise the amount becomes the cart's
                                            // opening amount.
                                            if (customerAmount == null) {
                                                clearCustomer();
                                                EffiaCustomAlertDialog.showOKDialog(getActivity(), 0, R.string.msg_customer_tcs_tax, false, 0, null);
                                            } else{
                                                ObjectHolder.getCart(getActivity()).setOpeningAmount(customerAmount);
                                            }
                                        });
                            }else{
                                clearCustomer();
                                ObjectHolder.getCart(getActivity()).setOpeningAmount(BigDecimal.ZERO);
                                EffiaCustomAlertDialog.showOKDialog(getActivity(), 0, R.string.msg_customer_no_available, false, 0, null);
                            }
                        }
                    }
                }
            }
        };
        edtCustomerSearch.addTextChangedListener(twCustomerSearch);

    // Clearing the search detaches the customer from the cart, zeroes the opening amount and
    // unchecks zero-rated. When the ADD_NEW_CUSTOMER preference value is "N", the mobile field is
    // enabled again.
    edtCustomerSearch.setOnClearListener(() -> {
            cart.removeCustomer();
            cart.setOpeningAmount(BigDecimal.ZERO);
            chk_zero_rated_value.setChecked(false);
            SYS_ApplicationPreference objSYSAppPreference = BL_APP_Management.getSYSAppPreference(getActivity(), "ParameterCode = 'ADD_NEW_CUSTOMER'", null);
            if (!ValidationHelper.isNullOrEmpty(objSYSAppPreference.getParameterValue()) && objSYSAppPreference.getParameterValue().equals("N")) {
                edtCustomerMobile.setEnabled(true);
            }
        });

    // Always records the chosen country. Only when the gate is open does it empty both child
    // spinners and reload states for the chosen country's value. For example, a user's new country
    // choice after setup leaves city empty until a state is picked.
    spnCustomerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (spnCustomerCountry != null && spnCustomerCountry.getSelectedItem() != null) {
                spnDataCountry = (SpinnerData) spnCustomerCountry.getSelectedItem();
                if (isSpinnerEventEnabled) {
                    spnCustomerState.setAdapter(null);
                    spnCustomerCity.setAdapter(null);
                    spnCustomerState.clearSpinner();
                    spnCustomerCity.clearSpinner();
                    spnCustomerState.bindSpinner(activity, spnCustomerState, "COM_StateMaster", "State", "StateID", "CountryCode= '" + spnDataCountry.getValue() + "'", COM_StateMaster.class,true,false);
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    });

    // Records the chosen state and, when the gate is open, reloads cities filtered by that state's
    // value.
    spnCustomerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            if (spnCustomerState != null && spnCustomerState.getSelectedItem() != null) {
                spnDataState = (SpinnerData) spnCustomerState.getSelectedItem();
                if (isSpinnerEventEnabled) {

                    spnCustomerCity.setAdapter(null);
                    spnCustomerCity.clearSpinner();
                    spnCustomerCity.bindSpinner(activity, spnCustomerCity, "COM_CityMaster", "City", "CityID", "StateID= '" + spnDataState.getValue() + "'", COM_CityMaster.class,true,false);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            spnDataState = null;
            spnDataCity = null;
        }
    });


    // Any city selection opens the gate. That includes the one the spinner reports after an
    // adapter is bound, so later country and state picks by the user reload their child lists.
    spnCustomerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (spnCustomerCity != null && spnCustomerCity.getSelectedItem() != null) {
                spnDataCity = (SpinnerData) spnCustomerCity.getSelectedItem();
            }
            isSpinnerEventEnabled = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            spnDataCity = null;
        }
    });

    // Toggling concession clears the old errors on both concession IDs and then shows or hides the
    // concession inputs to match the box.
    chkConcessionApplicable.setOnCheckedChangeListener((buttonView, isChecked) -> {

        edtCustomerConcessionIdno.setError(null);
        edtCustomerconcessionPwdId.setError(null);

        isConcessionNovaStoreBuild();
    });

    // Toggles the extra-information panel. Expanded, the bottom bar is pinned to the parent's
    // bottom and topView sits above it. Collapsed, the bar sits below topView and topView's ABOVE
    // rule is removed. Both rules change together because RelativeLayout rejects a circular
    // dependency between the two views.
    llAddMoreInformation.setOnClickListener(v -> {
        if(llAdditionalInformation.getVisibility()==View.GONE) {
            showllAdditionalInfo();
        }else{
                imgExpand.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icons_down_dark));
                tvAddInfoText.setText(getResources().getString(R.string.add_more_information));
                llAdditionalInformation.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_bottom_bar.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.BELOW, topView.getId());
                ll_bottom_bar.setLayoutParams(params);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                params1.removeRule(RelativeLayout.ABOVE);
                topView.setLayoutParams(params1);
            }
    });

    // When the add-more row is hidden, cancel shows it again and hides the extra panel. Otherwise
    // cancel finishes the host activity.
    rl_cancel.setOnClickListener(v -> {
        if(llAddMoreInformation.getVisibility()==View.GONE){
            llAdditionalInformation.setVisibility(View.GONE);
            llAddMoreInformation.setVisibility(View.VISIBLE);
        }else {
            requireActivity().finish();
        }
    });

    iv_close.setOnClickListener(v -> requireActivity().finish());
    }

    /**
     * Expands the extra-information panel. It is shared by the toggle and by validation, which
     * opens it so that a failing mandatory field there is visible.
     */
    private void showllAdditionalInfo() {
        imgExpand.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icons_up_dark));
        tvAddInfoText.setText(getResources().getString(R.string.hide_more_information));
        llAdditionalInformation.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_bottom_bar.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.removeRule(RelativeLayout.BELOW);
        ll_bottom_bar.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        params1.addRule(RelativeLayout.ABOVE, ll_bottom_bar.getId());
        topView.setLayoutParams(params1);
    }


    /**
     * Only when CustomizationHelper.isNovaStoreBuild() is true is the concession section shown,
     * and then only for a B2C customer or B2C mode. The inner concession fields follow the
     * checkbox. In other builds the whole section is hidden.
     */
    private void isConcessionNovaStoreBuild() {

        if (CustomizationHelper.isNovaStoreBuild()) {
            if (customer != null && customer.getBusinessType() != null && customer.getBusinessType().equalsIgnoreCase(Enumerators.CustomerType.B2C.toString())) {
                llParentConcession.setVisibility(View.VISIBLE);
            } else {
                if (isB2C) {
                    llParentConcession.setVisibility(View.VISIBLE);
                } else {
                    llParentConcession.setVisibility(View.GONE);
                }
            }
            if (chkConcessionApplicable.isChecked()) {
                llConcession.setVisibility(View.VISIBLE);
            } else {
                llConcession.setVisibility(View.GONE);
            }
        } else {
            llParentConcession.setVisibility(View.GONE);
        }
    }

    /**
     * An empty criterion skips the lookup and keeps the previous referrer. The watcher only calls
     * this with at least 10 characters.
     */
    private void getSetReferrer(String SearchCriteria) {
        if (!ValidationHelper.isNullOrEmpty(SearchCriteria)) {
            referrer = BL_CRM_Management.getCustomerFromSearchJBG(getActivity(), SearchCriteria, null);
        }
        if (referrer != null) {
            edtReferrerName.setText(referrer.getCustomerName());
        } else {
            edtReferrerName.setText("");
        }

    }

    private void clearReferrer() {
        edtReferrerName.setText("");
        referrer = null;
    }

    /**
     * Clears the form, then looks up a customer whose name, phone or mobile equals the token. A
     * match that has both a business type and an ID is copied into the cart and shown read-only.
     * Without a match, the token is put into the mobile or name field for a new entry, unless only
     * existing customers may be chosen.
     */
    private void getCustomer(String searchToken) {
        resetEntry();
        String customerType = isB2C ? "B2C" : "B2B";
        if (ValidationHelper.isNullOrEmpty(searchToken)) {
            customer = new CRM_Customer();
        } else {
            // escape quotes so the token stays a SQL literal
            String safeToken = searchToken.replace("'", "''");
            customer = BL_CRM_Management.getCustomer(context, "(CustomerName = '" + safeToken + "' OR Phone = '" + safeToken + "' OR Mobile = '" + safeToken + "' AND BusinessType = '" + customerType + "')", null);
        }
        if (customer == null) {
            customer = new CRM_Customer();
        }
        if (!ValidationHelper.isNullOrEmpty(customer.getBusinessType())) {
            if (!ValidationHelper.isNullOrEmpty(customer.getCustomerID())) {
                enableCustomerEntry(false);
                chk_zero_rated_value.setChecked(customer.getZeroRated() != null
                        && customer.getZeroRated().equalsIgnoreCase("Y"));
                // Copies the lookup result into the cart's own customer object, rebinds the host's
                // cart, then takes that cart object back as customer, so later edits change the
                // object the cart holds.
                cart.setCustomer((CRM_Customer) ValueFormatter.castObjectSourceToTarget(customer, cart.getObjCustomer()), null, true);
                if (activity != null)
                    activity.bindCart();
                customer = cart.getObjCustomer();
                if (customer.getBusinessType().equals(Enumerators.CustomerType.B2C.toString())) {
                    isB2C = true;
                    // The B2C display name is the first name plus the last name when present. For
                    // example, first name "Alpha" with no last name gives "Alpha".
                    String sCustomerName = customer.getFirstName() + (ValidationHelper.isNullOrEmpty(customer.getLastName()) ? "" : " " + customer.getLastName());
                    edtCustomerName.setText(sCustomerName);
                    edtCustomerMobile.setText(customer.getMobile());
                    llCustomerSegment.setVisibility(View.VISIBLE);
                    edtCustomerStreetName.setVisibility(View.VISIBLE);
                    edtCustomerArea.setVisibility(View.VISIBLE);
                    ll_zero_rated.setVisibility(View.GONE);
                    if (CustomizationHelper.isNovaStoreBuild()) {
                        if (!ValidationHelper.isNullOrEmpty(customer.getConcessionIDNo())) {
                            edtCustomerConcessionIdno.setText(customer.getConcessionIDNo());
                        } else {
                            edtCustomerConcessionIdno.setText("");
                        }
                        if (!ValidationHelper.isNullOrEmpty(customer.getConcessionTINNo())) {
                            edtCustomerConcessionTinno.setText(customer.getConcessionTINNo());
                        } else {
                            edtCustomerConcessionTinno.setText("");
                        }

                        if (!ValidationHelper.isNullOrEmpty(customer.getConcessionPwdId())) {
                            edtCustomerconcessionPwdId.setText(customer.getConcessionPwdId());
                        } else {
                            edtCustomerconcessionPwdId.setText("");
                        }
                        chkConcessionApplicable.setChecked(customer.isConcessionApplicable());
                        isConcessionNovaStoreBuild();
                    }

                } else {
                    isB2C = false;
                    // B2B customers show the organisation as their name and the phone, not the
                    // mobile, as their number.
                    edtCustomerName.setText(customer.getOrganization());
                    edtCustomerMobile.setText(customer.getPhone());
                    edtCustomerTin.setText(customer.getTINNo());
                    edtCustomerRegNo.setText(customer.getRegistrationNo());
                    llCustomerSegment.setVisibility(View.VISIBLE);

                    if (CustomizationHelper.isNovaStoreBuild()) {
                        ll_zero_rated.setVisibility(View.VISIBLE);
                    }

                    isConcessionNovaStoreBuild();
                    if (!ValidationHelper.isNullOrEmpty(customer.getSegmentID())) {
                        EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerSegment, String.valueOf(customer.getSegmentID()));
                    }
                    edtCustomerStreetName.setVisibility(View.GONE);
                    edtCustomerArea.setVisibility(View.VISIBLE);
                    edtCustomerGstNum.setVisibility(View.VISIBLE);
                    ViewHelper.setDefaultColor(new EffiaEditText[]{edtCustomerStreetName, edtCustomerAddress, edtCustomerArea, edtCustomerPinCode});
                }
                edtCustomerEmail.setText(customer.getEmail());
                edt_customer_aadhar.setText(customer.getAadhaarNumber());
                edt_customer_pan.setText(customer.getPAN());
                edtAnniversary.setText(customer.getAnniversary() == null ? "" : ValueFormatter.formatDate(customer.getAnniversary()));
                edtDob.setText(customer.getDateOfBirth() == null ? "" : ValueFormatter.formatDate(customer.getDateOfBirth()));
                // After both dates are filled, the anniversary minimum follows the loaded birth
                // date.
                edtAnniversary.setMinDate(edtDob.getDate().getTime());
                EffiaSpinner.setSpinnerValue(activity, spnLoyaltyType, String.valueOf(customer.getLoyaltyTypeID()));
                // Selects the customer's location. Any missing ID falls back to the branch's state
                // or city.
                bindCityAndStateAndCountry(customer.getCountryCode(), customer.getStateID(), customer.getCityID());


                if (!ValidationHelper.isNullOrEmpty(customer.getArea())) {
                    edtCustomerArea.setText(customer.getArea());
                }
                if (!ValidationHelper.isNullOrEmpty(customer.getZipCode())) {
                    edtCustomerPinCode.setText(customer.getZipCode());
                }
                if (!ValidationHelper.isNullOrEmpty(customer.getStreetName())) {
                    edtCustomerStreetName.setText(customer.getStreetName());
                }
                if (!ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress())) {
                    // The delivery address is used first, then the billing address. One leading
                    // comma is stripped. For example, ",12 Main St" is shown as "12 Main St".
                    edtCustomerAddress.setText(customer.getDeliveryAddress().startsWith(",") ? customer.getDeliveryAddress().substring(1) : customer.getDeliveryAddress());
                } else {
                    if (!ValidationHelper.isNullOrEmpty(customer.getBillingAddress())) {
                        edtCustomerAddress.setText(customer.getBillingAddress().startsWith(",") ? customer.getBillingAddress().substring(1) : customer.getBillingAddress());
                    }
                }
                if (!ValidationHelper.isNullOrEmpty(customer.getGSTNo())) {
                    edtCustomerGstNum.setText(customer.getGSTNo());
                }
                // A due above zero is shown under the outstanding label on two lines. For example,
                // 250.00 shows as the label, a newline, then 250.00. Zero, negative or null dues
                // clear the text.
                if (customer.getCurrentDue() != null && customer.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {

                    txtOutstandingAmount.setText(String.format("%s\n%s", getResources().getString(R.string.outstanding_amount), customer.getCurrentDue()));
                } else {
                    txtOutstandingAmount.setText("");
                }

                ObjectHolder.setCart(cart);
            }
        } else {
            if (!isOnlyExistingCustomerSelectable()) {
                enableCustomerEntry(true);
                // A token that convertToDouble reads as a positive number goes into mobile, and
                // any other token goes into name.
                if (ValueFormatter.convertToDouble(searchToken) > 0) {
                    edtCustomerMobile.setText(searchToken);
                } else {
                    edtCustomerName.setText(searchToken);
                }
            }
        }
        if (securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            ViewHelper.setDefaultColor(new EffiaEditText[]{edtCustomerArea});
        }
    }
    /**
     * Builds the suggestion filter from the search text. For a distribution agent whose partner
     * record has a zone, it keeps only customers linked to that partner through
     * VU_CRM_AgentCustomers and drops those whose mobile is 0000000000. The query result replaces
     * customerList.
     */
    public void getCustomers() {
        String whereClause = getCustomerFilter(false);
        if (securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            CRM_Agent crmAgent = null;
            crmAgent = BL_CRM_Management.getPartner(securityContext.getLoggedUserID(), getActivity());
            if (crmAgent != null && !ValidationHelper.isNullOrEmpty(crmAgent.getZoneID())) {
                if (!ValidationHelper.isNullOrEmpty(whereClause))
                    whereClause = whereClause + " AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID " +
                            "AND VU_CRM_AgentCustomers.PartnerID='" + crmAgent.getPartnerID() + "') ";
                else
                    whereClause = " EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID " +
                            "AND VU_CRM_AgentCustomers.PartnerID='" + crmAgent.getPartnerID() + "') ";

                whereClause = whereClause + " AND IFNULL([Mobile], '') <> '0000000000'";
            }
        }

        // Fetched with limit 100 and offset 0, so the suggestions hold at most 100 customers for
        // the current filter.
        customerList = BL_CRM_Management.getCustomerDetailsForMasterScreen(context, whereClause, null, 100, 0);

    }

    /**
     * Re-queries and copies the list into a new ArrayList for the adapter. A threshold of 1 offers
     * suggestions from the first typed character.
     */
    private void bindCustomers() {

        getCustomers();
        ArrayList<VU_CRM_Customer> data = new ArrayList<>(customerList);
        BillingCustomerSearchListAdapter billingCustomerSearchListAdapter = new BillingCustomerSearchListAdapter(getActivity(), R.id.edtTxtCustomerMobileNo, data);
        edtCustomerSearch .setAdapter(billingCustomerSearchListAdapter);
        edtCustomerSearch .setThreshold(1);

    }

    /**
     * Blanks the identity, address, referrer, concession and tax fields, and returns the location
     * spinners to branch defaults. Editing is then enabled unless the ADD_NEW_CUSTOMER preference
     * value is "N".
     */
    private void resetEntry() {
        edtCustomerName.setText("");
        edt_customer_aadhar.setText("");
        edt_customer_pan.setText("");
        edtCustomerMobile.setText("");
        edtCustomerEmail.setText("");
        edtCustomerStreetName.setText("");
        edtCustomerArea.setText("");
        bindCityAndStateAndCountry(null, 0, 0);
        edtCustomerPinCode.setText("");
        edtCustomerAddress.setText("");
        spnCustomerSegment.setSelection(0);
        edtCustomerGstNum.setText("");
        edtReferrerMobile.setText("");
        edtReferrerName.setText("");

        edtCustomerConcessionIdno.setText("");
        edtCustomerConcessionTinno.setText("");
        edtCustomerconcessionPwdId.setText("");
        edtCustomerTin.setText("");
        edtCustomerRegNo.setText("");
        chkConcessionApplicable.setChecked(false);
        enableCustomerEntry(!isOnlyExistingCustomerSelectable());

    }

    /**
     * Locks mobile and referrer mobile when the loaded customer's number (mobile for B2C, phone
     * for B2B) equals the mobile text, meaning the shown customer is an existing one. Otherwise
     * they are unlocked, unless only existing customers may be chosen.
     */
    private void setControlProperties() {
        String strMobile = "";
        if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getCustomerID())
                && !ValidationHelper.isNullOrEmpty(customer.getBusinessType()))
            strMobile = customer.getBusinessType().equals("B2C") ? customer.getMobile() : customer.getPhone();

        // Clearing the referrer mobile also fires its watcher, which clears referrer.
        edtReferrerMobile.setText("");

        if (!ValidationHelper.isNullOrEmpty(strMobile) && strMobile.equals(edtCustomerMobile.getText().toString())) {
            edtReferrerMobile.setEnabled(false);
            edtCustomerMobile.setEnabled(false);
        } else {
            if(!isOnlyExistingCustomerSelectable()) {
                edtReferrerMobile.setEnabled(true);
                edtCustomerMobile.setEnabled(true);
            }
        }

    }

    /**
     * With no customer ID, builds a new cart customer from the form through Cart.setCustomer and
     * takes the cart's object back into customer. With an ID, copies the edited fields onto the
     * existing object and puts it into the cart again. Either way the cart is stored in
     * ObjectHolder at the end.
     */
    private void setCustomerInCart() {
        if (ValidationHelper.isNullOrEmpty(customer.getCustomerID())) {
            SpinnerData segment = (SpinnerData) spnCustomerSegment.getSelectedItem();
            SpinnerData state = (SpinnerData) spnCustomerState.getSelectedItem();
            SpinnerData city = (SpinnerData) spnCustomerCity.getSelectedItem();
            // A city whose value is "-1" is stored as a null ID and name, and a segment of "-1" is
            // stored as null.
            if (city != null && city.getValue().equals("-1")) {
                    city.setValue(null);
                    city.setDisplay(null);
            }
            String segmentID = segment.getValue();
            if (!ValidationHelper.isNullOrEmpty(segmentID) && segmentID.equals("-1"))
                segmentID = null;

            String openingDate=edt_customer_OpeningDate.getText().toString();
            BigDecimal openingAmount=ValueFormatter.convertToBigDecimal(edt_customer_OpeningAmount.getText().toString());
            Date date;
            if(ValidationHelper.isNullOrEmpty(openingDate)){
                date=null;
            }else{
                // An empty opening date gives a null date. Otherwise the text is parsed with
                // formatDateTime.
                date=ValueFormatter.formatDateTime(openingDate);
            }
            SpinnerData og_loytType=(SpinnerData)spnLoyaltyType.getSelectedItem();
            // With a matched referrer, the cart overload that also takes the referrer's customer
            // ID is used. The B2B flag passed is !isB2C.
            if (referrer != null) {
                cart.setCustomer(
                        edtCustomerName.getText().toString().trim(), segmentID, edtCustomerMobile.getText().toString(),
                        edtCustomerEmail.getText().toString().trim(), "",
                        edtCustomerStreetName.getText().toString().trim(),
                        edtCustomerArea.getText().toString().trim(), city != null? city.getDisplay() : null,
                        state.getDisplay(), city != null ? city.getValue() : null, state.getValue(),
                        edtCustomerAddress.getText().toString().trim(),
                        edtCustomerPinCode.getText().toString().trim(),
                        !isB2C, referrer.getCustomerID(), edtCustomerGstNum.getText().toString().trim(),
                        JustBillingApplication.getJbContext().getCountryCode(),
                        chkConcessionApplicable.isChecked(), edtCustomerConcessionIdno.getText().toString(),
                        edtCustomerConcessionTinno.getText().toString(), edtCustomerconcessionPwdId.getText().toString(), edtCustomerTin.getText().toString(),
                        edtCustomerRegNo.getText().toString(),
                        edt_customer_aadhar.getText().toString(),
                        edt_customer_pan.getText().toString(), chk_zero_rated_value.isChecked(), edtDob.getText().toString(), edtAnniversary.getText().toString(),
                        ValueFormatter.convertToInt(og_loytType.getValue()),
                        openingAmount,
                        date
                );

            } else {
                cart.setCustomer(
                        edtCustomerName.getText().toString().trim(), segmentID, edtCustomerMobile.getText().toString(),
                        edtCustomerEmail.getText().toString().trim(), "",
                        edtCustomerStreetName.getText().toString().trim(),
                        edtCustomerArea.getText().toString().trim(), city != null? city.getDisplay() : null,
                        state != null? state.getDisplay() : null, city != null ? city.getValue() : null, state != null ?  state.getValue() : null ,
                        edtCustomerAddress.getText().toString().trim(),
                        edtCustomerPinCode.getText().toString().trim(), !isB2C,
                        edtCustomerGstNum.getText().toString().trim(),
                        JustBillingApplication.getJbContext().getCountryCode(),
                        chkConcessionApplicable.isChecked(), edtCustomerConcessionIdno.getText().toString(),
                        edtCustomerConcessionTinno.getText().toString(), edtCustomerconcessionPwdId.getText().toString(), edtCustomerTin.getText().toString(),
                        edtCustomerRegNo.getText().toString(),
                        edt_customer_aadhar.getText().toString(),
                        edt_customer_pan.getText().toString(), chk_zero_rated_value.isChecked(), edtDob.getText().toString(), edtAnniversary.getText().toString(),
                        ValueFormatter.convertToInt(og_loytType.getValue()),
                        openingAmount,
                        date
                );
                // Delivery area and address come from the customer field's values, with empty
                // strings when they are missing, not from the form.
                if (ValidationHelper.isNullOrEmpty(customer.getArea())) {
                    cart.setDeliveryArea("");
                } else {
                    cart.setDeliveryArea(customer.getArea());
                }
                if (ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress())) {
                    cart.setDeliveryAddress("");
                } else {
                    cart.setDeliveryAddress(customer.getDeliveryAddress());
                }
            }
            if (activity != null)
                activity.bindCart();

            // Takes the cart's resulting customer object back, so customer now refers to what the
            // cart holds.
            customer = cart.getObjCustomer();
        } else {

            SpinnerData state = (SpinnerData) spnCustomerState.getSelectedItem();
            SpinnerData city = (SpinnerData) spnCustomerCity.getSelectedItem();
            boolean chk_zero_rate=chk_zero_rated_value.isChecked();

            if (customer != null) {
                SpinnerData loyaltyTypes=(SpinnerData)spnLoyaltyType.getSelectedItem();
                customer.setLoyaltyTypeID(ValueFormatter.convertToInt(loyaltyTypes.getValue()));

                // B2B edits go to phone, GST, area, TIN and zero-rated. B2C edits go to mobile,
                // Aadhaar, zero-rated and the two dates, where an empty date field stores null.
                if (customer.getBusinessType().equals("B2B")) {
                    customer.setPhone(edtCustomerMobile.getText().toString());
                    customer.setGSTNo(edtCustomerGstNum.getText().toString());
                    customer.setArea(edtCustomerArea.getText().toString());
                    customer.setTINNo(edtCustomerTin.getText().toString());
                    customer.setZeroRated(chk_zero_rate?"Y":"N");
                    
                } else {
                    customer.setMobile(edtCustomerMobile.getText().toString());

                    customer.setAadhaarNumber(edt_customer_aadhar.getText().toString());

                    customer.setZeroRated(chk_zero_rate?"Y":"N");

                    String sDOB = edtDob.getText().toString();
                    String sAnniversary = edtAnniversary.getText().toString();
                    customer.setAnniversary(ValidationHelper.isNullOrEmpty(sAnniversary) ? null : ValueFormatter.formatDateTime(sAnniversary));
                    customer.setDateOfBirth(ValidationHelper.isNullOrEmpty(sDOB) ? null : ValueFormatter.formatDateTime(sDOB));
                }
                // In that build a B2C customer gets the concession IDs only while concession is
                // checked. Unchecking always stores concession as not applicable.
                if ((customer.getBusinessType().equals("B2C")) && CustomizationHelper.isNovaStoreBuild() && chkConcessionApplicable.isChecked()) {
                    customer.setConcessionIDNo(edtCustomerConcessionIdno.getText().toString());
                    customer.setConcessionPwdId(edtCustomerconcessionPwdId.getText().toString());
                    customer.setConcessionApplicable(true);
                }
                if ((customer.getBusinessType().equals("B2C")) && CustomizationHelper.isNovaStoreBuild()) {
                    customer.setConcessionTINNo(edtCustomerConcessionTinno.getText().toString());
                }
                if (!chkConcessionApplicable.isChecked()) {
                    customer.setConcessionApplicable(false);
                }

                customer.setEmail(edtCustomerEmail.getText().toString());
                customer.setBillingAddress(edtCustomerAddress.getText().toString());
                customer.setDeliveryAddress(edtCustomerAddress.getText().toString());
                customer.setStreetName(edtCustomerStreetName.getText().toString());
                customer.setRegistrationNo(edtCustomerRegNo.getText().toString());

                // State and city are written only when a real item is selected. A "-1" item leaves
                // the stored values as they were.
                if (city != null && !city.getValue().equals("-1")) {
                    customer.setCity(city.getDisplay());
                    customer.setCityID(ValueFormatter.convertToInt(city.getValue()));
                }
                if(state != null && !state.getValue().equals("-1")) {
                    customer.setStateID(ValueFormatter.convertToInt(state.getValue()));
                    customer.setState(state.getDisplay());
                }
                customer.setZipCode(edtCustomerPinCode.getText().toString());

                String openingDate = edt_customer_OpeningDate.getText().toString();
                BigDecimal openingamount = ValueFormatter.convertToBigDecimal(edt_customer_OpeningAmount.getText().toString());


                customer.setOpeningTransactionAmount(openingamount);
                customer.setOpeningTransactionDate(ValidationHelper.isNullOrEmpty(openingDate) ? null : ValueFormatter.formatDateTime(openingDate));
                cart.setCustomer(customer, null, true);
            }
        }
        ObjectHolder.setCart(cart);

    }

    /**
     * Called by the host. It returns true when the form is acceptable and, when it is, stores the
     * customer in the cart. Home delivery uses a field-by-field chain that stops at the first
     * failure. Other orders check name, mobile, email, Aadhaar, referrer, GSTIN and concession,
     * then match the mobile against stored customers before saving.
     */
    public boolean validateCustomer() {
        //perform validation
        SpinnerData spnDataCountry = this.spnDataCountry;
        SpinnerData spnDataState = this.spnDataState;
        SpinnerData spnDataCity = this.spnDataCity;

        String gstNo = edtCustomerGstNum.getText().toString();

        COM_StateMaster state = null;
        // The selected state's value is parsed as an integer so that its state code can be used
        // for the GSTIN prefix check.
        if (spnDataState != null && spnDataState.getValue() != null) {
            int stateID = Integer.parseInt(spnDataState.getValue());
            state = BL_APP_Management.getStateDetails(getActivity(), stateID, null);
        }

        boolean isValidCustomer = true;
        if (cart.getSOTypeCode() != null && cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
            // Fails only when mobile, street, area and pin are all empty. If any one has text, the
            // detailed checks below run.
            if (ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString())
                    && ValidationHelper.isNullOrEmpty(edtCustomerStreetName.getText().toString())
                    && ValidationHelper.isNullOrEmpty(edtCustomerArea.getText().toString())
                    && ValidationHelper.isNullOrEmpty(edtCustomerPinCode.getText().toString())
            ) {
                UiHelper.showSnackBarMessage(rlParentLayout, getString(R.string.msg_customer_homedelivary), 0, Enumerators.MessageType.Warning);
                isValidCustomer = false;
            } else {
                // A cart customer with an ID, or the only-existing preference, skips the field
                // checks and goes straight to saving.
                if (cart.getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(cart.getObjCustomer().getCustomerID()) || isOnlyExistingCustomerSelectable()) {
                    //no need to check
                } else {
                    enableCustomerEntry(true);
                    if (ValidationHelper.isNullOrEmpty(edtCustomerName.getText().toString())) {
                        edtCustomerName.setError(getResources().getString(R.string.msg_customer_name));
                        edtCustomerName.requestFocus();
                        isValidCustomer = false;
                    }
                    String sMobile = edtCustomerMobile.getText().toString();

                    if (ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString())) {
                        edtCustomerMobile.setError(getResources().getString(R.string.msg_customer_mobile));
                        edtCustomerMobile.requestFocus();
                        isValidCustomer = false;
                    } else {
                        // A valid number is neither 0000000000 nor 1111111111, matches
                        // Patterns.PHONE, and has 7 to 16 characters. For example, "98765 43210"
                        // has 11 characters and passes, while "123456" has 6 and fails.
                        if (!sMobile.equals("0000000000") && !sMobile.equals("1111111111") && Patterns.PHONE.matcher(sMobile).matches() && (sMobile.length() >= 7) && (sMobile.length() <= 16)) {
                            // A number already on any customer's mobile or phone blocks a new
                            // entry. The message names mobile in B2C mode and phone in B2B mode.
                            if (isMobileNumberExists()) {
                                if(switch_b2b.isChecked()==false) {
                                    edtCustomerMobile.setError(getResources().getString(R.string.msg_mobile_already_exists));
                                }else{
                                    edtCustomerMobile.setError(getResources().getString(R.string.msg_phone_already_exists));
                                }
                                edtCustomerMobile.requestFocus();
                                isValidCustomer = false;
                            } else if (edt_customer_aadhar.getVisibility() == View.VISIBLE && !(ValidationHelper.isNullOrEmpty(edt_customer_aadhar.getText().toString())) && !ValidationHelper.validateAadharNumber(edt_customer_aadhar.getText().toString())) {
                                edt_customer_aadhar.setError(getResources().getString(R.string.message_aadhar_validation));
                                edt_customer_aadhar.requestFocus();
                                isValidCustomer = false;
                            } else if (!ValidationHelper.isNullOrEmpty(edtCustomerEmail.getText().toString()) && !ValidationHelper.isValidEmail(edtCustomerEmail.getText().toString())) {
                                edtCustomerEmail.setError(getResources().getString(R.string.valid_email_id));
                                edtCustomerEmail.requestFocus();
                                isValidCustomer = false;
                            } else if (!isB2C && !ValidationHelper.isNullOrEmpty(this.edtCustomerGstNum.getText().toString()) && state != null  && !gstNo.startsWith(state.getStateCode())) {
                                edtCustomerGstNum.setError(getString(R.string.msg_gstin_validation));
                                edtCustomerGstNum.requestFocus();
                                isValidCustomer = false;
                            } else if (cart.getSOTypeCode() != null && cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                                // Street is required only for a B2C customer whose street field is
                                // visible. Area and pin are required only while visible, and each
                                // failure expands the extra panel first.
                                if (ValidationHelper.isNullOrEmpty(edtCustomerStreetName.getText().toString()) && "B2C".equals(customer.getBusinessType()) && edtCustomerStreetName.getVisibility() == View.VISIBLE) {
                                    showAlertToAddMandatoryFields();
                                    edtCustomerStreetName.setError(getResources().getString(R.string.msg_customer_streetname));
                                    edtCustomerStreetName.requestFocus();
                                    isValidCustomer = false;
                                } else if (ValidationHelper.isNullOrEmpty(edtCustomerArea.getText().toString()) && edtCustomerArea.getVisibility() == View.VISIBLE) {
                                    showAlertToAddMandatoryFields();
                                    edtCustomerArea.setError(getResources().getString(R.string.msg_customer_area));
                                    edtCustomerArea.requestFocus();
                                    isValidCustomer = false;
                                } else {
                                    if (isValidCustomer) {
                                        if (ValidationHelper.isNullOrEmpty(edtCustomerPinCode.getText().toString())&& edtCustomerPinCode.getVisibility() == View.VISIBLE) {
                                            showAlertToAddMandatoryFields();
                                            edtCustomerPinCode.setError(getResources().getString(R.string.msg_customer_pincode));
                                            edtCustomerPinCode.requestFocus();
                                            isValidCustomer = false;
                                        }
                                    }
                                }
                            } else {
                                if (!ValidationHelper.isNullOrEmpty(edtReferrerMobile.getText().toString())) {
                                    if (referrer == null) {
                                        edtReferrerMobile.setError(getString(R.string.msg_referrer_does_not_exists));
                                        edtReferrerMobile.requestFocus();
                                        isValidCustomer = false;
                                    }
                                }

                            }
                        } else {
                            edtCustomerMobile.setError(getResources().getString(R.string.valid_phone));
                            edtCustomerMobile.requestFocus();
                            isValidCustomer = false;
                        }
                    }
                }
            }
            if (isValidCustomer) {
                setCustomerInCart();
            }
        } else {

            // When all nine listed fields, including the three concession fields, have text, this
            // branch removes the customer from the cart and drops the first ONACCOUNT payment
            // line, and the method returns the flag these checks leave.
            if (!ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString()) && !ValidationHelper.isNullOrEmpty(edtCustomerName.getText().toString()) && !ValidationHelper.isNullOrEmpty(edt_customer_aadhar.getText().toString()) && !ValidationHelper.isNullOrEmpty(edtCustomerEmail.getText().toString()) && !ValidationHelper.isNullOrEmpty(edtCustomerAddress.getText().toString()) && !ValidationHelper.isNullOrEmpty(edtCustomerArea.getText().toString())
                    && !ValidationHelper.isNullOrEmpty(edtCustomerConcessionIdno.getText().toString())
                    && !ValidationHelper.isNullOrEmpty(edtCustomerconcessionPwdId.getText().toString())
                    && !ValidationHelper.isNullOrEmpty(edtCustomerConcessionTinno.getText().toString())) {
                if (CustomizationHelper.isNovaStoreBuild() && isB2C && chkConcessionApplicable.isChecked()) {
                    if (ValidationHelper.isNullOrEmpty(edtCustomerConcessionIdno.getText().toString()) && ValidationHelper.isNullOrEmpty(edtCustomerconcessionPwdId.getText().toString())) {
                        edtCustomerConcessionIdno.setError(getResources().getString(R.string.msg_concession_idno));
                        edtCustomerConcessionIdno.getParent().requestChildFocus(edtCustomerConcessionIdno, edtCustomerConcessionIdno);
                        edtCustomerconcessionPwdId.setError(getResources().getString(R.string.msg_concession_idpwd));
                        edtCustomerconcessionPwdId.getParent().requestChildFocus(edtCustomerconcessionPwdId, edtCustomerconcessionPwdId);
                        isValidCustomer = false;
                    } else {
                        edtCustomerConcessionIdno.setError(null);
                        edtCustomerconcessionPwdId.setError(null);
                        isValidCustomer = true;
                    }
                    // Only one of concession ID and PWD ID may be given, so having both filled is
                    // an error.
                    if (!ValidationHelper.isNullOrEmpty(edtCustomerConcessionIdno.getText().toString())
                            && !ValidationHelper.isNullOrEmpty(edtCustomerconcessionPwdId.getText().toString())) {
                        edtCustomerconcessionPwdId.setError(getResources().getString(R.string.msg_concession_idpwdonly));
                        edtCustomerconcessionPwdId.getParent().requestChildFocus(edtCustomerconcessionPwdId, edtCustomerconcessionPwdId);
                        isValidCustomer = false;
                    }
                }
                cart.removeCustomer();
                Payment payment = ObjectHolder.getPaymentDetails(getActivity());
                if (payment != null) {
                    ArrayList<PaymentBreakup> paymentBreakup = payment.getPaymentBreakup();
                    int indexOfPayment = -1;

                    for (int i = 0; i < paymentBreakup.size(); i++) {
                        if (paymentBreakup.get(i).getPaymentMode().equals(Enumerators.PaymentMode.ONACCOUNT)) {
                            indexOfPayment = i;
                            break;
                        }
                    }
                    if (indexOfPayment > -1) {
                        payment.removePaymentBreakup(getActivity(), indexOfPayment);
                    }
                    ObjectHolder.setPaymentDetails(payment);
                }

            } else {
                // The name error wording follows the switch: a business-name message in B2B mode
                // and a customer-name message in B2C mode.
                if (ValidationHelper.isNullOrEmpty(edtCustomerName.getText().toString())) {
                    if(switch_b2b.isChecked()){
                    edtCustomerName.setError(getResources().getString(R.string.msg_enter_business_name));
                }else {
                    edtCustomerName.setError(getResources().getString(R.string.msg_enter_customer_name));
                }
                    edtCustomerName.requestFocus();
                    isValidCustomer = false;
                }
                String strMobile = edtCustomerMobile.getText().toString();

                if (ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString())) {
                    edtCustomerMobile.setError(getResources().getString(R.string.msg_customer_mobile));
                    // Focus moves to mobile only when a name is present, so focus stays on the
                    // first failing field.
                    if (!edtCustomerName.getText().toString().isEmpty())
                        edtCustomerMobile.requestFocus();
                    isValidCustomer = false;
                } else {
                    if (!strMobile.equals("0000000000") && !strMobile.equals("1111111111") && Patterns.PHONE.matcher(strMobile).matches() && (strMobile.length() >= 7) && (strMobile.length() <= 16)) {
                        // as for home delivery, a customer the cart already holds with an ID is not new
                        if (!(cart.getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(cart.getObjCustomer().getCustomerID())) && isMobileNumberExists()) {
                            if(switch_b2b.isChecked()==false) {
                                edtCustomerMobile.setError(getResources().getString(R.string.msg_mobile_already_exists));
                            }else{
                                edtCustomerMobile.setError(getResources().getString(R.string.msg_phone_already_exists));
                            }
                            edtCustomerMobile.requestFocus();
                            isValidCustomer = false;
                        } else if (!ValidationHelper.isNullOrEmpty(edtCustomerEmail.getText().toString()) && !ValidationHelper.isValidEmail(edtCustomerEmail.getText().toString())) {
                            edtCustomerEmail.setError(getResources().getString(R.string.valid_email_id));
                            edtCustomerEmail.requestFocus();
                            isValidCustomer = false;

                        } else if (edt_customer_aadhar.getVisibility() == View.VISIBLE && !(ValidationHelper.isNullOrEmpty(edt_customer_aadhar.getText().toString())) && !ValidationHelper.validateAadharNumber(edt_customer_aadhar.getText().toString())) {
                            edt_customer_aadhar.setError(getResources().getString(R.string.message_aadhar_validation));
                            edt_customer_aadhar.requestFocus();
                            isValidCustomer = false;

                        } else if (!ValidationHelper.isNullOrEmpty(edtReferrerMobile.getText().toString())) {
                            if (referrer == null) {
                                edtReferrerMobile.setError(getString(R.string.msg_referrer_does_not_exists));
                                edtReferrerMobile.requestFocus();
                                isValidCustomer = false;
                            }
                        }
                    } else {
                        edtCustomerMobile.setError(getResources().getString(R.string.valid_phone));
                        edtCustomerMobile.requestFocus();
                        isValidCustomer = false;
                    }
                }

                // GSTIN checks run only for B2B with a non-empty GSTIN and a selected country
                // whose value is "IND". They reuse the prefix rule and also require isValidGSTIN.
                if (!isB2C && !this.edtCustomerGstNum.getText().toString().isEmpty()
                        && this.spnDataCountry.getValue().equals("IND")) {
                    // GSTIN validation is applied for India only

                    if (state == null || state.getStateCode()==null) {
                        if( !ValidationHelper.isNullOrEmpty(this.edtCustomerGstNum.getText().toString())){   // no state: no GSTIN fits it
                            edtCustomerGstNum.setError(getResources().getString(R.string.msg_gstin_validation));
                            edtCustomerGstNum.requestFocus();
                            edtCustomerGstNum.getParent().requestChildFocus(edtCustomerGstNum, edtCustomerGstNum);
                            isValidCustomer = false;

                        }
                    }else{
                        // Runs only while no earlier check has failed, so the GSTIN error does not
                        // take focus from an earlier error.
                        if( isValidCustomer
                                && !ValidationHelper.isNullOrEmpty(this.edtCustomerGstNum.getText().toString())
                                && ( !gstNo.startsWith(state.getStateCode())
                                || !ValidationHelper.isValidGSTIN(this.edtCustomerGstNum.getText().toString()))){
                            edtCustomerGstNum.setError(getResources().getString(R.string.msg_gstin_validation));
                            edtCustomerGstNum.requestFocus();
                            edtCustomerGstNum.getParent().requestChildFocus(edtCustomerGstNum, edtCustomerGstNum);
                            isValidCustomer = false;
                        }
                    }

                }
                // Concession entry needs exactly one of ID number and PWD ID. Both empty marks
                // both fields, and both filled marks the PWD field.
                if (CustomizationHelper.isNovaStoreBuild() && isB2C && chkConcessionApplicable.isChecked()) {
                    if (ValidationHelper.isNullOrEmpty(edtCustomerConcessionIdno.getText().toString()) && ValidationHelper.isNullOrEmpty(edtCustomerconcessionPwdId.getText().toString())) {
                        edtCustomerConcessionIdno.setError(getResources().getString(R.string.msg_concession_idno));
                        edtCustomerConcessionIdno.getParent().requestChildFocus(edtCustomerConcessionIdno, edtCustomerConcessionIdno);

                        edtCustomerconcessionPwdId.setError(getResources().getString(R.string.msg_concession_idpwd));
                        edtCustomerconcessionPwdId.getParent().requestChildFocus(edtCustomerconcessionPwdId, edtCustomerconcessionPwdId);

                        isValidCustomer = false;
                    } else {
                        edtCustomerConcessionIdno.setError(null);
                        edtCustomerconcessionPwdId.setError(null);
                    }
                    if (!ValidationHelper.isNullOrEmpty(edtCustomerConcessionIdno.getText().toString())
                            && !ValidationHelper.isNullOrEmpty(edtCustomerconcessionPwdId.getText().toString())) {
                        edtCustomerconcessionPwdId.setError(getResources().getString(R.string.msg_concession_idpwdonly));
                        edtCustomerconcessionPwdId.getParent().requestChildFocus(edtCustomerconcessionPwdId, edtCustomerconcessionPwdId);
                        isValidCustomer = false;
                    }
                }
                if (isValidCustomer) {

                    boolean isNewCustomer = false;
                    if (customer == null || ValidationHelper.isNullOrEmpty(customer.getCustomerID()))
                        isNewCustomer = true && (!edtCustomerMobile.getText().toString().equals("0000000000") || !edtCustomerMobile.getText().toString().equals("1111111111"));

                    if (isNewCustomer) {

                        // Looks for a stored customer with the typed mobile. With no match, a new
                        // empty customer of the current mode is created for setCustomerInCart.
                        customer = BL_CRM_Management.getCustomerFromMobile(context, edtCustomerMobile.getText().toString());
                        if (customer == null) {
                            customer = new CRM_Customer();
                            if (isB2C) {
                                customer.setBusinessType("B2C");
                            } else {
                                customer.setBusinessType("B2B");
                            }
                        } else {
                            //set the customer details fetched from DB to the entry fields
                            String sCustomerName[] = edtCustomerName.getText().toString().trim().split(" ");
                            String strFirstName = "";
                            String strLastName = "";
                            if(sCustomerName.length > 0) strFirstName = sCustomerName[0];
                            if(sCustomerName.length > 1) strLastName = sCustomerName[1];
                            else strLastName = strFirstName;
                            // The stored record is taken as the selected customer when the number
                            // matches but the typed name differs. For B2B the organisation is
                            // compared with the first word. For B2C neither typed word may equal
                            // the stored first name. For example, stored first name "Alpha" with
                            // typed "Beta Gamma" and the same mobile loads the stored details into
                            // the form.
                            boolean  isCustomerFromDBSelected = customer.getBusinessType().equals("B2B")? !customer.getOrganization().equals(strFirstName) && customer.getPhone().equals(edtCustomerMobile.getText().toString())
                                    : (!customer.getFirstName().equals(strFirstName)&& !customer.getFirstName().equals(strLastName)) && customer.getMobile().equals(edtCustomerMobile.getText().toString());

                            if(isCustomerFromDBSelected){

                                String name =  customer.getFirstName() + (ValidationHelper.isNullOrEmpty(customer.getLastName()) ? "" : " " + customer.getLastName());

                                if(customer.getBusinessType().equals("B2B")) name =  customer.getOrganization();
                                edtCustomerName.setText(name);
                                edtCustomerEmail.setText(customer.getEmail());
                                edtCustomerStreetName.setText(customer.getStreetName());
                                edtCustomerArea.setText(customer.getArea());
                                bindCityAndStateAndCountry(customer.getCountryCode(), customer.getStateID(), customer.getCityID());

                                if (!ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress())) {
                                    edtCustomerAddress.setText(customer.getDeliveryAddress().startsWith(",") ? customer.getDeliveryAddress().substring(1) : customer.getDeliveryAddress());
                                } else {
                                    if (!ValidationHelper.isNullOrEmpty(customer.getBillingAddress())) {
                                        edtCustomerAddress.setText(customer.getBillingAddress().startsWith(",") ? customer.getBillingAddress().substring(1) : customer.getBillingAddress());
                                    }
                                }
                                edtCustomerPinCode.setText(customer.getZipCode());
                                edtReferrerMobile.setText("");
                                if (customer.getBusinessType().equals("B2B")) {
                                    llCustomerSegment.setVisibility(View.VISIBLE);
                                    if (!ValidationHelper.isNullOrEmpty(customer.getSegmentID())) {
                                        EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerSegment, String.valueOf(customer.getSegmentID()));
                                    }
                                    edtCustomerStreetName.setVisibility(View.GONE);
                                } else {
                                    edtCustomerStreetName.setVisibility(View.VISIBLE);

                                }
                            }

                            // An inactive match is rejected. customer becomes null, a warning is
                            // shown and false is returned before anything reaches the cart.
                            if(!customer.isActive()){
                                customer = null;
                                UiHelper.showSnackBarMessage(rlParentLayout, getString(R.string.msg_customer_inactive), 0, Enumerators.MessageType.Warning);
                                return false;
                            }
                        }


                    }else{
                        if(!customer.isActive()){
                            customer = null;
                            UiHelper.showSnackBarMessage(rlParentLayout, getString(R.string.msg_customer_inactive), 0, Enumerators.MessageType.Warning);
                            return false;
                        }
                        if (customer.getBusinessType().equals("B2C")) {
                            // Only the first two words are kept. For example, "Beta Gamma Delta"
                            // stores first name "Beta" and last name "Gamma".
                            String sCustomerName[] = edtCustomerName.getText().toString().split(" ");
                            String strFirstName = "";
                            String strLastName = "";
                            if(sCustomerName.length > 0) strFirstName = sCustomerName[0];
                            if(sCustomerName.length > 1) strLastName = sCustomerName[1];
                            customer.setFirstName(strFirstName);
                            customer.setLastName(strLastName);

                            edtCustomerStreetName.setVisibility(View.VISIBLE);
                            edtCustomerArea.setVisibility(View.VISIBLE);
                            customer.setStreetName(edtCustomerStreetName.getText().toString());
                            customer.setArea(edtCustomerArea.getText().toString());
                        } else {
                            customer.setOrganization(edtCustomerName.getText().toString());
                            llCustomerSegment.setVisibility(View.VISIBLE);
                            SpinnerData spnDataSegment = (SpinnerData) spnCustomerSegment.getSelectedItem();
                            // The segment is stored as the spinner's raw value, with no "-1"
                            // translation on this path.
                            String segmentID = spnDataSegment.getValue();
                            customer.setSegmentID(segmentID);

                            edtCustomerStreetName.setVisibility(View.GONE);
                            edtCustomerArea.setVisibility(View.VISIBLE);
                        }
                        if (spnDataCity != null && !spnDataCity.getValue().equals("-1")) {
                            customer.setCity(spnDataCity.getDisplay());
                            customer.setCityID(ValueFormatter.convertToInt(spnDataCity.getValue()));
                        } else {
                            customer.setCity(null);
                        }
                        if (spnDataState != null) {
                            customer.setStateID(ValueFormatter.convertToInt(spnDataState.getValue()));
                            customer.setState(spnDataState.getDisplay());
                        } else {
                            customer.setState(null);
                        }
                        customer.setDeliveryAddress(edtCustomerAddress.getText().toString());
                        customer.setBillingAddress(edtCustomerAddress.getText().toString());
                        customer.setZipCode(edtCustomerPinCode.getText().toString());

                        // The updated existing customer goes into the cart here. setCustomerInCart
                        // then runs its existing-ID branch and copies the remaining form fields
                        // onto it.
                        cart.setCustomer(customer, null, true);
                    }
                    setCustomerInCart();
                }

            }
        }
        return isValidCustomer;
    }

    /**
     * Escapes quotes, then reports whether any customer row has this text as mobile or phone. The
     * query does not filter on Active.
     */
    private boolean isMobileNumberExists() {
        // escape quotes so the number stays a SQL literal
        String mobileNumber = edtCustomerMobile.getText().toString().replace("'", "''");
        ArrayList<VU_CRM_Customer> vuCustomers = BL_CRM_Management.getVUCustomers( "Mobile = '" + mobileNumber + "' OR Phone = '" + mobileNumber + "'", null);
        return ((vuCustomers != null) && !vuCustomers.isEmpty());
    }

    private void showAlertToAddMandatoryFields(){
        if (llAdditionalInformation.getVisibility()==View.GONE) {
            showllAdditionalInfo();
        }
    }

    /**
     * Selecting all gives only the active filter. Otherwise the typed text is matched as a
     * substring of name, mobile or phone. For example, ab'c gives "Active='Y' AND (CustomerName
     * LIKE '%ab''c%' OR Mobile LIKE '%ab''c%' OR Phone LIKE '%ab''c%')".
     */
    private String getCustomerFilter(boolean isSelectAll) {
        String whereClause = "Active='Y'";
        if (!isSelectAll) {
            String searchToken = edtCustomerSearch.getText().toString();
            if (!ValidationHelper.isNullOrEmpty(searchToken)) {
                // escape quotes so the token stays a SQL literal
                searchToken = searchToken.replace("'", "''");
                whereClause = "Active='Y' AND (CustomerName LIKE '%" + searchToken
                        + "%' OR Mobile LIKE '%" + searchToken
                        + "%' OR Phone LIKE '%" + searchToken + "%')";
            }
        }
        return whereClause;
    }


    /**
     * Locks identity, location, tax and concession controls when customer has an ID.
     * Objects.requireNonNull throws a NullPointerException if customer is null. A mobile or phone
     * equal to 0000000000 unlocks entry again, since && binds tighter than || in the condition.
     */
    void checkExistingCustomer() {
        if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getCustomerID())) {
            edtReferrerMobile.setEnabled(false);
            edtCustomerMobile.setEnabled(false);
            edtCustomerName.setEnabled(false);
            edtCustomerEmail.setEnabled(false);
            spnCustomerCountry.setEnabled(false);
            spnCustomerState.setEnabled(false);
            spnCustomerCity.setEnabled(false);
            edtCustomerGstNum.setEnabled(false);
            edtCustomerPinCode.setEnabled(false);
            edtCustomerAddress.setEnabled(false);
            edtCustomerConcessionTinno.setEnabled(false);
            edtCustomerConcessionIdno.setEnabled(false);
            edtCustomerconcessionPwdId.setEnabled(false);
            chkConcessionApplicable.setEnabled(false);
            chk_zero_rated_value.setEnabled(false);
        }

        customer = Objects.requireNonNull(customer);
        if (customer.getMobile() != null && customer.getMobile().equalsIgnoreCase("0000000000")
                || customer.getPhone() != null && customer.getPhone().equalsIgnoreCase("0000000000")) {
            enableCustomerEntry(true);
        }


    }

    /**
     * Toggles the core entry controls. The country spinner, loyalty, dates, Aadhaar, PAN, TIN and
     * registration number are left alone here. checkIsUserHaveCustoerAddPermission sets those.
     */
    private void enableCustomerEntry(boolean canableState) {

        edtCustomerName.setEnabled(canableState);
        edtCustomerMobile.setEnabled(canableState);
        edtCustomerEmail.setEnabled(canableState);
        edtCustomerStreetName.setEnabled(canableState);
        edtCustomerPinCode.setEnabled(canableState);
        edtCustomerAddress.setEnabled(canableState);
        edtCustomerGstNum.setEnabled(canableState);
        edtCustomerArea.setEnabled(canableState);
        edtReferrerName.setEnabled(canableState);
        edtReferrerMobile.setEnabled(canableState);
        spnCustomerSegment.setEnabled(canableState);
        spnCustomerState.setEnabled(canableState);
        spnCustomerCity.setEnabled(canableState);
        edtCustomerConcessionTinno.setEnabled(canableState);
        edtCustomerConcessionIdno.setEnabled(canableState);
        edtCustomerconcessionPwdId.setEnabled(canableState);
        chkConcessionApplicable.setEnabled(canableState);
        chk_zero_rated_value.setEnabled(canableState);
    }

    /**
     * Public entry for a picked customer. isB2C is set before the search text, so the watcher's
     * lookup and permission check use the picked type. Mobile is preferred over phone as the
     * search text, and a null item clears the search.
     */
    public void setCustomer(VU_CRM_Customer item) {
        if (item != null) {
            if (item.getBusinessType().equals("B2C")) {
                isB2C = true;
            } else if (item.getBusinessType().equals("B2B")) {
                isB2C = false;
            }
            edtCustomerSearch.setText(!ValidationHelper.isNullOrEmpty(item.getMobile()) ? item.getMobile() : item.getPhone());
        } else {
            edtCustomerSearch.setText("");
        }
       edtCustomerSearch.dismissDropDown();
    }

    /**
     * Cities are filtered by StateID, and bindState filters states by CountryCode.
     */
    private void bindCity(int stateCode) {
        spnCustomerCity.bindSpinner(getActivity(), spnCustomerCity, "COM_CityMaster", "City", "CityID", "StateID= '" + stateCode + "'", COM_CityMaster.class,true,false);
    }
    private void bindState(String countryCode) {
        spnCustomerState.bindSpinner(getActivity(), spnCustomerState, "COM_StateMaster", "State", "StateID", "CountryCode= '" + countryCode + "'", COM_StateMaster.class,true,false);
    }

    /**
     * Always rebinds countries, then selects the given country or, when it is empty, the branch's
     * country, and binds its states. State and city IDs of 0 or less fall back to the branch's.
     * For example, (null, 0, 0) with a branch in state 12 and city 40 selects the branch country,
     * state 12 and city 40. Without a usable branch state the child lists are emptied, and without
     * a branch country all three are.
     */
    private void bindCityAndStateAndCountry(String countryCode, int stateID, int cityID) {
        spnCustomerCountry.bindSpinner(getActivity(), spnCustomerCountry, "COM_CountryMaster", "Country", "CountryCode", null, COM_CountryMaster.class,true,false);
        if (!ValidationHelper.isNullOrEmpty(countryCode)) {
            EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCountry, countryCode);
            bindState(countryCode);
            if (stateID <= 0) {

                VU_UMX_UserOrgBranch oUser = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
                if (oUser != null && oUser.getBranchStateID() > 0) {
                    EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerState, String.valueOf(oUser.getBranchStateID()));
                    bindCity(oUser.getBranchStateID());
                    if (cityID <= 0) {
                        if (oUser.getBranchCityID() > 0) {
                            EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCity, String.valueOf(oUser.getBranchCityID()));
                        }
                    } else {
                        EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCity, String.valueOf(cityID));
                    }
                }else{
                    spnCustomerState.setAdapter(null);
                    spnCustomerCity.setAdapter(null);
                }

            } else {
                EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerState, String.valueOf(stateID));
                bindCity(stateID);
                if (cityID <= 0) {
                    VU_UMX_UserOrgBranch oUser = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
                    if (oUser != null && oUser.getBranchCityID() > 0) {
                        EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCity, String.valueOf(oUser.getBranchCityID()));
                    }
                } else {
                    EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCity, String.valueOf(cityID));
                }
            }
        } else {
            VU_UMX_UserOrgBranch oUser = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
            if (oUser != null && !ValidationHelper.isNullOrEmpty(oUser.getCountryCode())) {
                EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCountry, oUser.getCountryCode());
                bindState(oUser.getCountryCode());
                if (stateID <= 0) {
                    if (oUser.getBranchStateID() > 0) {
                        EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerState, String.valueOf(oUser.getBranchStateID()));
                        bindCity(oUser.getBranchStateID());
                        if (cityID <= 0) {
                            if (oUser.getBranchCityID() > 0) {
                                EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCity, String.valueOf(oUser.getBranchCityID()));
                            }
                        } else {
                            EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCity, String.valueOf(cityID));
                        }
                    }else{
                        spnCustomerState.setAdapter(null);
                        spnCustomerCity.setAdapter(null);
                    }
                } else {
                    EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerState, String.valueOf(stateID));
                    bindCity(stateID);
                    if (cityID <= 0) {
                        if (oUser.getBranchCityID() > 0) {
                            EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCity, String.valueOf(oUser.getBranchCityID()));
                        }
                    } else {
                        EffiaSpinner.setSpinnerValue(getActivity(), spnCustomerCity, String.valueOf(cityID));
                    }
                }
            }else{
                spnCustomerCountry.setAdapter(null);
                spnCustomerState.setAdapter(null);
                spnCustomerCity.setAdapter(null);
            }
        }
    }
    /**
     * True only when the ADD_NEW_CUSTOMER preference value is exactly "N". The preference is read
     * again on each call.
     */
    public boolean isOnlyExistingCustomerSelectable(){
        SYS_ApplicationPreference objSYSAppPreference = BL_APP_Management.getSYSAppPreference(getActivity(), "ParameterCode = 'ADD_NEW_CUSTOMER'", null);
        return !ValidationHelper.isNullOrEmpty(objSYSAppPreference.getParameterValue()) && objSYSAppPreference.getParameterValue().equals("N") ;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
    /**
     * true means B2C, so the switch is unchecked, and false checks it. setChecked fires the switch
     * listener only when the checked state changes.
     */
    public void setChecked(boolean b)
    {
        if(b) {
            switch_b2b.setChecked(false);
            tvCustType.setText(getString(R.string.txt_Business));
            edtCustomerName.setHint(getString(R.string.customer_name_sch));
        }else {
            switch_b2b.setChecked(true);
            tvCustType.setText(getString(R.string.txt_Business));
            edtCustomerName.setHint(getString(R.string.txt_Business_name));
        }
    }

}
