/*
 * Builds and runs the customer entry form for the host CustomerMasterActivity, which it reads for
 * the customer type (B2C or B2B), the add or edit mode and the customer being edited. onCreateView
 * runs a fixed setup chain: find the views, colour the required fields, set length and format
 * limits, set field visibility, bind the master-data spinners, attach listeners, preselect
 * defaults and register on EventBus. After that the activity drives the form through bindCustomer
 * to fill it, validateForm to check it and getFormValues to turn it into a CRM_Customer, and
 * resetEntryForm to clear it for a new entry. The country, state and city spinners form a cascade
 * that the isSpinnerEventEnabled flag holds back while values are being preselected. The attached
 * documents list is shared with the activity through getDocuments and getDeletedDocuments, and new
 * documents arrive as EventBus events.
 */
package com.talvoria.justbilling.masters.customer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_CityMaster;
import com.talvoria.justbilling.orm.COM_CountryMaster;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host must be a CustomerMasterActivity that also implements OnFragmentInteractionListener,
 * because onAttach casts it to both types.
 */
public class CustomerEntryFragment extends Fragment {

    private LinearLayout llCustomerNameEntry;
    private LinearLayout llZoneSelection;


    private LinearLayout llCustomerSegment;
    private LinearLayout llLoyaltyType;

    private EffiaEditText edtFirstName;
    private EffiaEditText edtLastName;
    private EffiaEditText edtOrganizationName;

    private EffiaEditText edtPhone;
    private EffiaEditText edtAlternatePhone;

    private EffiaEditText edtCustomerSource;
    private EffiaEditText edtCustomerPan;
    private EffiaEditText edt_customer_aadhar;
    private EffiaEditText edtconcessiontinno;
    private EffiaEditText edtconcessionidno;
    private EffiaEditText edtconcessionPwdId;
    private EffiaEditText edt_customer_OpeningAmount;
    private EffiaEditText edt_customer_OpeningDate;
    private EffiaEditText edtEmail;
    private EffiaEditText edtReferrerMobile;
    private EffiaEditText edtReferrerName;
    /**
     * Customer found by bindReferrer for the typed referrer number. It is null when no match was
     * found or fewer than ten characters were typed. validateForm rejects a non-empty referrer
     * number while this is null, and getFormValues stores its CustomerID.
     */
    private VU_CRM_Customer referrer;
    private EffiaEditText edtInitialOutstanding;
    private EffiaEditText edtCreditLimit;
    private EffiaEditText edtAddress;
    private EffiaEditText edtDob;
    private EffiaEditText edtAnniversary;
    private EffiaEditText edtVat;
    private EffiaEditText edtGst;
    private EffiaEditText edtCreditDays;
    private EffiaEditText edtDoorNo;
    private EffiaEditText edtStreet;
    private EffiaEditText edtPincode;

    /**
     * Auto-complete field whose suggestions are built by bindAreas from the areas of the customers
     * the activity already holds.
     */
    private AutoCompleteTextView edtArea;
    private EffiaEditText edtCustomerTin;
    private EffiaEditText edtCustomerRegNo;

    private EffiaCustomSpinner spnLoyaltyType;
    private EffiaCustomSpinner spnCountry;
    private EffiaCustomSpinner spnZones;
    private EffiaCustomSpinner spnSegment;
    private EffiaCustomSpinner spnState;
    private EffiaCustomSpinner spnCity;

    /**
     * Last items reported by the country, state and city selection listeners. getFormValues reads
     * these rather than the spinners, so they stay null until a selection callback has fired.
     */
    private SpinnerData spnDataCountry;
    private SpinnerData spnDataState;
    private SpinnerData spnDataCity;

    private CheckBox chkconcession;
    private CheckBox chkActive;
    private CheckBox chkZeroRated;

    private TextView txtDocument;
    private TextView txtCustomerState;
    private RecyclerView rcvDocument;
    private FloatingActionButton fabAddDocument;
    private CardView cardViewconcession;
    private LinearLayout llConcession;
    private LinearLayout ll_zero_rated;
    /**
     * Documents the user confirmed for removal through the long-press dialog. It only grows here,
     * and the activity reads it through getDeletedDocuments.
     */
    private final ArrayList<VU_COM_DocumentReference> deletedDocuments = new ArrayList<>();
    /**
     * Loaded by bindCustomer, so it stays null in insert mode. While it is null, incoming EventBus
     * documents, item taps and long presses are ignored.
     */
    private ArrayList<VU_COM_DocumentReference> documents;
    /**
     * Created by bindDocuments only when there are documents; notifyDataSetChanged does nothing
     * while this is null.
     */
    private GenericDocumentAdapter adapter;
    private CustomerMasterActivity activity;
    /**
     * Gate for the location cascade. It is false at start and after resetEntryForm, and while it
     * is false the country and state listeners only record the selection without rebinding the
     * child spinner, so the state and city chosen by setSpinnerValue survive their own selection
     * callbacks. The city listener, or setSpinnerValue when it clears the child lists, sets it to
     * true.
     */
    private boolean isSpinnerEventEnabled = false;
    private OnFragmentInteractionListener listener;

    /*region Lifecycle Events*/
    @Override
    public void onAttach(Context context) {
        // Both casts sit in one try block, so a host that fails either cast gets the same rethrown
        // message about the listener interface.
        super.onAttach(context);
        try {
            activity = (CustomerMasterActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * The order of these steps matters. inflateViews must come first because every later step uses
     * the fields it sets. bindSpinners must come before setSpinnerValue so there are adapters to
     * select from. setViewEvents also comes before it, so the selections it makes reach the
     * listeners that fill spnDataCountry, spnDataState and spnDataCity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customer_entry, container, false);

        inflateViews(view);

        setMandatoryFields();

        setConstraints();

        setViewVisible();

        bindSpinners();

        setViewEvents();

        // A null customer makes setSpinnerValue take insert-mode defaults from the user's branch
        // or organisation; bindCustomer calls it again with the real customer in edit mode.
        setSpinnerValue(null);

        // Registration happens once the view exists, because the event handler rebinds the
        // document recycler.
        init();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; without it the bus would keep delivering to a
        // fragment that is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach. The FAB and item-tap handlers call the listener directly, so they
        // must not run after this.
        listener = null;
    }
    /*endregion*/

    /*region "Interface"*/
    interface OnFragmentInteractionListener {
        void onDocumentPreview(VU_COM_DocumentReference document);

        void onAddNewDocument();
    }
    /*endregion*/

    @Subscribe
    public void onMessageEvent(JBEvent<VU_COM_DocumentReference> event) {
        if (documents != null && event.getEventData() != null) {
            documents.add(event.getEventData());
            bindDocuments();
        }
    }

    /*region "Methods"*/
    private void inflateViews(View view) {
        edtDob = view.findViewById(R.id.edt_customer_dob);
        edtAnniversary = view.findViewById(R.id.edt_customer_anniversary);
        edtFirstName = view.findViewById(R.id.edt_first_name);
        edtLastName = view.findViewById(R.id.edt_last_name);
        edtPhone = view.findViewById(R.id.edt_customer_phone);
        edtEmail = view.findViewById(R.id.edt_customer_email);
        edtAlternatePhone = view.findViewById(R.id.edt_customer_alternative_phone);
        edtInitialOutstanding = view.findViewById(R.id.edt_initial_outstanding);
        edtAddress = view.findViewById(R.id.edt_customer_address);
        edtOrganizationName = view.findViewById(R.id.edt_organization_name);
        edtReferrerMobile = view.findViewById(R.id.edt_referrer_mobile);
        edtReferrerName = view.findViewById(R.id.edt_referrer_name);
        edtCreditLimit = view.findViewById(R.id.edt_credit_limit);
        edtVat = view.findViewById(R.id.edt_customer_vat);
        edtGst = view.findViewById(R.id.edt_customer_gst);
        edtCreditDays = view.findViewById(R.id.edt_customer_credit_days);
        edtDoorNo = view.findViewById(R.id.edt_customer_door);
        edtStreet = view.findViewById(R.id.edt_customer_st);
        edtPincode = view.findViewById(R.id.edt_customer_pincode);
        edtCustomerSource = view.findViewById(R.id.edt_customer_source);
        edtCustomerPan = view.findViewById(R.id.edt_customer_pan);
        edt_customer_aadhar = view.findViewById(R.id.edt_customer_aadhar);
        edtArea = view.findViewById(R.id.auto_cmplt_customer_area);
        edtconcessionidno = view.findViewById(R.id.edt_customer_Concession_idno);
        edtconcessiontinno = view.findViewById(R.id.edt_customer_Concession_tinno);
        edtconcessionPwdId = view.findViewById(R.id.edt_customer_Concession_pwd_id);
        edtCustomerTin = view.findViewById(R.id.edt_customer_tin);
        edtCustomerRegNo = view.findViewById(R.id.edt_customer_reg_no);
        edt_customer_OpeningDate = view.findViewById(R.id.edt_customer_OpeningDate);
        edt_customer_OpeningAmount = view.findViewById(R.id.edt_customer_OpeningAmount);


        spnLoyaltyType = view.findViewById(R.id.spn_loyalty_type);
        spnZones = view.findViewById(R.id.spn_zones);
        spnSegment = view.findViewById(R.id.spn_customer_segment);
        spnCity = view.findViewById(R.id.spn_customer_city);
        spnState = view.findViewById(R.id.spn_customer_state);
        spnCountry = view.findViewById(R.id.spn_customer_country);

        txtDocument = view.findViewById(R.id.txt_documents);
        txtCustomerState = view.findViewById(R.id.txt_customer_state);
        llZoneSelection = view.findViewById(R.id.ll_zone_selection);
        llCustomerSegment = view.findViewById(R.id.ll_customer_segment);
        llLoyaltyType = view.findViewById(R.id.ll_loyalty_type);
        llCustomerNameEntry = view.findViewById(R.id.ll_customer_name_entry);
        cardViewconcession = view.findViewById(R.id.concession_cardview);
        llConcession = view.findViewById(R.id.ll_concession);
        ll_zero_rated = view.findViewById(R.id.ll_zero_rated);
        // Hidden by default. setViewVisible shows the row again only for B2B in NovaStore builds.
        ll_zero_rated.setVisibility(View.GONE);
        chkActive = view.findViewById(R.id.chk_customer_active);
        chkZeroRated = view.findViewById(R.id.chk_zero_rated_value);

        rcvDocument = view.findViewById(R.id.rcv_documents);
        fabAddDocument = view.findViewById(R.id.btn_add_document);
        chkconcession = view.findViewById(R.id.chk_customer_concessionapplicable);

        // NovaStore builds hide aadhar and both opening-transaction fields. Other builds show
        // aadhar and show the opening fields only when BL_UMX_Management.isTcsApplicable is true;
        // otherwise those fields keep their layout visibility. setViewVisible later overrides
        // aadhar again by customer type.
        if(CustomizationHelper.isNovaStoreBuild()){
            edt_customer_aadhar.setVisibility(View.GONE);
            edt_customer_OpeningDate.setVisibility(View.GONE);
            edt_customer_OpeningAmount.setVisibility(View.GONE);
        }else {
            edt_customer_aadhar.setVisibility(View.VISIBLE);
            if(BL_UMX_Management.isTcsApplicable(getActivity())) {
                edt_customer_OpeningAmount.setVisibility(View.VISIBLE);
                edt_customer_OpeningDate.setVisibility(View.VISIBLE);


            }
        }

        // Caps the date picker at the current moment, so a future opening date can't be picked.
        // validateForm still rejects a typed future date separately.
        edt_customer_OpeningDate.setMaxDate(System.currentTimeMillis());

    }

    private void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Only colours fields as required or optional; the actual checks live in validateForm. The PWD
     * id and ID number are both coloured as required, but validateForm asks for exactly one of
     * them, and only for NovaStore B2C customers with concession checked.
     */
    private void setMandatoryFields() {

        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtFirstName, edtOrganizationName, edtPhone, edtconcessionPwdId, edtconcessionidno});

        ViewHelper.setControlDefaultColor(activity, edtArea);
        ViewHelper.setDefaultColor(new EffiaEditText[]{edtLastName, edtEmail, edtDoorNo, edtStreet, edtPincode, edtAddress, edtDob, edtAnniversary,
                edtCreditDays, edtCreditLimit, edtInitialOutstanding, edtCustomerSource, edtReferrerMobile,
                edtReferrerName, edtCustomerPan, edt_customer_aadhar, edtVat, edt_customer_OpeningAmount, edt_customer_OpeningDate, edtGst});

        // The state label is marked required only for B2B customers when
        // BL_SAL_Management.isGSTCompliant holds, which matches the GST prefix check in
        // validateForm that needs a selected state.
        if (Enumerators.BusinessType.B2B.getValue().equals(
                activity.getCustomerType()) && BL_SAL_Management.isGSTCompliant(activity, null)) {
            ViewHelper.setMandatoryColor(activity, new TextView[]{txtCustomerState});
        }
    }

    /**
     * Applies input limits in two layers. First come column-based maximum lengths for table
     * CRM_Customers, then branch- and type-specific validators and name length overrides. The
     * overrides run later, so they replace the column lengths set for the first-name and
     * organisation fields.
     */
    private void setConstraints() {
        UiHelper.setCurrencyEditTextInputType(activity, edtCreditLimit);
        UiHelper.setCurrencyEditTextInputType(activity, edtInitialOutstanding);

        ViewHelper.setMaxLength(activity, edtFirstName, "CRM_Customers", "FirstName");
        ViewHelper.setMaxLength(activity, edtLastName, "CRM_Customers", "LastName");
        ViewHelper.setMaxLength(activity, edtPhone, "CRM_Customers", "Phone");
        ViewHelper.setMaxLength(activity, edtEmail, "CRM_Customers", "Email");
        ViewHelper.setMaxLength(activity, edtInitialOutstanding, "CRM_Customers", "InitialOutstanding");
        ViewHelper.setMaxLength(activity, edtAddress, "CRM_Customers", "BillingAddress");
        ViewHelper.setMaxLength(activity, edtOrganizationName, "CRM_Customers", "Organization");
        ViewHelper.setMaxLength(activity, edtArea, "CRM_Customers", "Area");
        // The alternate phone takes its limit from the same Phone column as the main phone.
        ViewHelper.setMaxLength(activity, edtAlternatePhone, "CRM_Customers", "Phone");
        ViewHelper.setMaxLength(activity, edtDoorNo, "CRM_Customers", "DoorNo");
        ViewHelper.setMaxLength(activity, edtStreet, "CRM_Customers", "StreetName");
        ViewHelper.setMaxLength(activity, edtCreditDays, "CRM_Customers", "CreditDays");
        ViewHelper.setMaxLength(activity, edtVat, "CRM_Customers", "VATNo");
        ViewHelper.setMaxLength(activity, edtGst, "CRM_Customers", "GSTNo");
        ViewHelper.setMaxLength(activity, edtCustomerSource, "CRM_Customers", "CustomerSource");
        ViewHelper.setMaxLength(activity, edtCustomerPan, "CRM_Customers", "PAN");
        ViewHelper.setMaxLength(activity, edt_customer_aadhar, "CRM_Customers", "AadhaarNumber");

        // Without a branch record, none of the phone, zip-code or name-length rules below are
        // applied, and the fields keep only the column limits.
        VU_UMX_UserOrgBranch userOrgBranch = getBranchDetails();

        if (userOrgBranch != null) {
            ViewHelper.setPhoneNumberValidation(edtReferrerMobile);
            ViewHelper.setZipCodeValidation(userOrgBranch.getCountryCode(), edtPincode);

            // B2C names are capped at 50 characters and B2B names at 75. Because these calls come
            // after setMaxLength, a column-derived limit on Organization is replaced, for example
            // becoming 75 for a B2B customer.
            if (Enumerators.BusinessType.B2C.getValue().equals(
                    activity.getCustomerType())) {
                // Phone number validation
                ViewHelper.setPhoneNumberValidation(edtPhone);

                if (edtOrganizationName != null)
                    edtOrganizationName.setMaxLength(50);

                if (edtFirstName != null)
                    edtFirstName.setMaxLength(50);
            }

            if (Enumerators.BusinessType.B2B.getValue().equals(
                    activity.getCustomerType())) {
                if (edtFirstName != null)
                    edtFirstName.setMaxLength(75);

                if (edtOrganizationName != null)
                    edtOrganizationName.setMaxLength(75);
            }
        }
    }

    /**
     * Only the referrer mobile is toggled. bindCustomer disables it so an edited customer's
     * referrer can't be changed, and resetEntryForm enables it again.
     */
    private void setViewEnabled(boolean flag) {
        edtReferrerMobile.setEnabled(flag);
    }

    /**
     * Sets visibility in layers where each later layer can undo an earlier one: first by customer
     * type, then by the cloud and distribution context flags, and last by per-screen application
     * preferences. For example, distribution hides the referrer fields even for B2C, but a
     * ReferrerMobile preference with value Y shows them again because the preference loop runs
     * last.
     */
    private void setViewVisible() {
        if (Enumerators.BusinessType.B2C.getValue().equals(
                activity.getCustomerType())) {
            edtOrganizationName.setVisibility(View.GONE);
            llCustomerNameEntry.setVisibility(View.VISIBLE);
            // The concession card is shown for B2C only in NovaStore builds; in other builds it
            // keeps its layout visibility.
            if(CustomizationHelper.isNovaStoreBuild())
            cardViewconcession.setVisibility(View.VISIBLE);
            edtCustomerTin.setVisibility(View.GONE);
            edtCustomerRegNo.setVisibility(View.GONE);

            // B2C customers do not use VAT or GST, matching getFormValues, which still reads these
            // fields but gets empty text.
            ViewHelper.setVisibility(new EffiaEditText[]{edtVat, edtGst}, View.GONE);

            ViewHelper.setVisibility(new EffiaEditText[]{
                    edtDob, edtAnniversary, edtDoorNo, edtStreet, edtReferrerMobile, edtReferrerName
            }, View.VISIBLE);
            // The hint says mobile because getFormValues stores B2C phone input as Mobile and the
            // uniqueness check in validateForm searches the Mobile column.
            edtPhone.setHint(getString(R.string.mobile_number));

            edt_customer_aadhar.setVisibility(View.VISIBLE);

            chkZeroRated.setVisibility(View.GONE);
            ll_zero_rated.setVisibility(View.GONE);
        } else {
            edtOrganizationName.setVisibility(View.VISIBLE);
            llCustomerNameEntry.setVisibility(View.GONE);
            cardViewconcession.setVisibility(View.GONE);
            edtCustomerTin.setVisibility(View.VISIBLE);
            edtCustomerRegNo.setVisibility(View.VISIBLE);

            // For B2B the checkbox is made visible, but its row is shown only in NovaStore builds;
            // elsewhere the row stays GONE as set in inflateViews.
            chkZeroRated.setVisibility(View.VISIBLE);
            if(CustomizationHelper.isNovaStoreBuild()){
                ll_zero_rated.setVisibility(View.VISIBLE);
            }
            ViewHelper.setVisibility(new EffiaEditText[]{edtDob, edtAnniversary}, View.GONE);

            ViewHelper.setVisibility(new EffiaEditText[]{
                    edtDoorNo, edtStreet, edtReferrerMobile, edtReferrerName, edtVat}, View.VISIBLE);

            // Only NovaStore B2B hides GST; other builds leave it at its layout visibility.
            if(CustomizationHelper.isNovaStoreBuild()) {
                ViewHelper.setVisibility(new EffiaEditText[]{edtGst}, View.GONE);
            }
            edtPhone.setHint(getString(R.string.phone_number));

            edt_customer_aadhar.setVisibility(View.GONE);

        }

        // The loyalty row follows the cloud flag, but the distribution branch below hides it again
        // whatever this step decided.
        if (JustBillingApplication.getJbContext().isCloud()) {
            llLoyaltyType.setVisibility(View.VISIBLE);
        } else {
            llLoyaltyType.setVisibility(View.GONE);
        }

        if (JustBillingApplication.getJbContext().isDistribution()) {
            llZoneSelection.setVisibility(View.VISIBLE);
            llCustomerSegment.setVisibility(View.VISIBLE);
            llLoyaltyType.setVisibility(View.GONE);
            edtReferrerName.setVisibility(View.GONE);
            edtReferrerMobile.setVisibility(View.GONE);

        } else {
            llZoneSelection.setVisibility(View.GONE);
            llCustomerSegment.setVisibility(View.GONE);
        }

        // Chooses which preference group applies; any type that is not B2B uses the B2C screen.
        Enumerators.ScreenCustomization screen;

        if (Enumerators.BusinessType.B2B.getValue().equals(
                activity.getCustomerType())) {
            screen = Enumerators.ScreenCustomization.CustomerB2B;
        } else {
            screen = Enumerators.ScreenCustomization.CustomerB2C;
        }

        // [START] Visibility settings
        String condition = "ParameterCode LIKE '%" + screen.getValue() + "%'";

        ArrayList<SYS_ApplicationPreference> sysApplicationPreferences = BL_APP_Management.getSYSAppPreferences(condition, null);

        if (sysApplicationPreferences != null && !sysApplicationPreferences.isEmpty()) {
            for (SYS_ApplicationPreference obj : sysApplicationPreferences) {
                // Rows with an empty code or value are skipped, so the field keeps the visibility
                // set earlier.
                if (obj != null && !ValidationHelper.isNullOrEmpty(obj.getParameterCode()) &&
                        !ValidationHelper.isNullOrEmpty(obj.getParameterValue())) {
                    String parameter = obj.getParameterCode().replace(screen.getValue(), "");

                    // disable the address for delivery order
                    SAL_SalesOrderType salesOrderType = BL_SAL_Management.getSalesOrderType("[Default]", "Y", null);

                    if (salesOrderType != null && "Address".equals(parameter) &&
                            salesOrderType.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString()))
                        continue;

                    // Only an exact "Y" shows the field; any other non-empty value, including
                    // lowercase "y", hides it.
                    boolean isShow = obj.getParameterValue().equals("Y");

                    // Parameters that match no case are ignored, so adding a preference for
                    // another field has no effect until a case is added here.
                    switch (parameter) {
                        case "DateOfBirth":
                            edtDob.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;

                        case "Anniversary":
                            edtAnniversary.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;

                        case "Email":
                            edtEmail.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;

                        case "CreditLimit":
                            edtCreditLimit.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;

                        // A single preference controls both referrer fields together.
                        case "ReferrerMobile":
                            edtReferrerMobile.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            edtReferrerName.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;

                        case "InitialOutstanding":
                            edtInitialOutstanding.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;

                        case "LastName":
                            edtLastName.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;

                        case "Address":
                            edtAddress.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;
                    }
                }
            }
        }
        // [END]
    }

    /**
     * Binds each spinner to a master table, giving the display column, value column, optional
     * filter and row class. The country, state and city lists are bound here without a filter, and
     * setSpinnerValue rebinds them filtered once a country is known.
     */
    private void bindSpinners() {
        // Loyalty Type spinner
        spnLoyaltyType.bindSpinner(activity, spnLoyaltyType, "CRM_LoyaltyTypes", "LoyaltyType", "LoyaltyTypeID",
                "Priority=1", CRM_LoyaltyType.class, false);

        // Segments are filtered by the same business type the form is showing, so a B2C customer
        // only sees B2C segments.
        if (Enumerators.BusinessType.B2C.getValue().equals(
                activity.getCustomerType())) {
            spnSegment.bindSpinner(activity, spnSegment, "CRM_CustomerSegments", "Segment", "SegmentID",
                    "BusinessType = 'B2C'", CRM_CustomerSegment.class, true);
        } else {
            spnSegment.bindSpinner(activity, spnSegment, "CRM_CustomerSegments", "Segment", "SegmentID",
                    "BusinessType = 'B2B'", CRM_CustomerSegment.class, true);
        }

        // Zones are bound only in distribution. Elsewhere spnZones has no items from this method,
        // and getFormValues then gets a null selected zone.
        if (JustBillingApplication.getJbContext().isDistribution()) {
            // Zone
            spnZones.bindSpinner(activity, spnZones, "COM_ZoneMaster", "Zone", "ZoneID",
                    null, COM_ZoneMaster.class, false);
        }

        // Country spinner
        spnCountry.bindSpinner(activity, spnCountry, "COM_CountryMaster", "Country", "CountryCode",
                null, COM_CountryMaster.class, true, false);
        // State spinner
        spnState.bindSpinner(activity, spnState, "COM_StateMaster", "State", "StateID",
                null, COM_StateMaster.class, true, true);
        // City spinner
        spnCity.bindSpinner(activity, spnCity, "COM_CityMaster", "City", "CityID",
                null, COM_CityMaster.class, true, false);
    }

    /**
     * Resets loyalty, segment and zone to the first item, then works out the country, state and
     * city to preselect: from the branch or organisation in insert mode, or from the customer in
     * edit mode. It then rebinds country, states filtered by that country, and cities filtered by
     * that state, selecting the saved values.
     */
    private void setSpinnerValue(VU_CRM_Customer customer) {
        spnLoyaltyType.setSelection(0);
        spnSegment.setSelection(0);
        spnZones.setSelection(0);
        String countryCode = null;
        String stateId = null;
        String cityId = null;

        if (customer == null) {
            // Insert mode
            VU_UMX_UserOrgBranch userOrgBranch = null;

            // The branch record is tried first; when it is missing or gives no country code, the
            // organisation details are tried next.
            if (getBranchDetails() != null) {
                userOrgBranch = getBranchDetails();

                countryCode = userOrgBranch.getCountryCode();
                stateId = String.valueOf(userOrgBranch.getBranchStateID());
                cityId = String.valueOf(userOrgBranch.getBranchCityID());
            }

            if (countryCode == null) {
                if (UiHelper.getOrganisationDetails() != null) {
                    userOrgBranch = UiHelper.getOrganisationDetails();
                    countryCode = userOrgBranch.getCountryCode();
                    stateId = String.valueOf(userOrgBranch.getBranchStateID());
                    cityId = String.valueOf(userOrgBranch.getBranchCityID());
                }
            }

            // The final three values come from whichever record was picked last, so organisation
            // data wins whenever the fallback above ran.
            if (userOrgBranch != null) {
                countryCode = userOrgBranch.getCountryCode();
                stateId = String.valueOf(userOrgBranch.getBranchStateID());
                cityId = String.valueOf(userOrgBranch.getBranchCityID());
            }

            // The default loyalty type is the first row marked [Default]='Y' with Priority 1; with
            // no such row, the spinner stays on the index-0 item set above.
            String condition = "[Default]='Y' AND Priority = 1";
            ArrayList<CRM_LoyaltyType> list = BL_CRM_Management.getLoyaltyTypes(condition, null);

            if (list != null && !list.isEmpty())
                EffiaSpinner.setSpinnerValue(activity, spnLoyaltyType,
                        String.valueOf(list.get(0).getLoyaltyTypeID()));

            // An agent's own zone is preselected for a new customer, and getFormValues also
            // applies it on save.
            if (JustBillingApplication.getJbContext().isAgentLogin()) {
                // Use the agent's zone
                CRM_Agent oCRMAgent = getAgent();
                if (oCRMAgent != null && oCRMAgent.getZoneID() != null) {
                    EffiaSpinner.setSpinnerValue(activity, spnZones, oCRMAgent.getZoneID());
                }
            }

        } else {
            // Edit mode
            countryCode = customer.getCountryCode();
            stateId = String.valueOf(customer.getStateID());
            cityId = String.valueOf(customer.getCityID());

            EffiaSpinner.setSpinnerValue(activity, spnLoyaltyType,
                    String.valueOf(customer.getLoyaltyTypeID()));

            if (!ValidationHelper.isNullOrEmpty(customer.getSegmentID())) {
                EffiaSpinner.setSpinnerValue(activity, spnSegment,
                        String.valueOf(customer.getSegmentID()));
            }

            if (!ValidationHelper.isNullOrEmpty(customer.getZoneID())) {
                EffiaSpinner.setSpinnerValue(activity, spnZones,
                        String.valueOf(customer.getZoneID()));
            }
        }

        // Rebinding here replaces the unfiltered country adapter from bindSpinners before the
        // saved code is selected.
        if (!ValidationHelper.isNullOrEmpty(countryCode)) {
            spnCountry.bindSpinner(activity, spnCountry, "COM_CountryMaster", "Country", "CountryCode",
                    null, COM_CountryMaster.class, true, false);

            EffiaSpinner.setSpinnerValue(activity, spnCountry, countryCode);

            // With no state to restore, both child lists are cleared and the gate is opened, so
            // the next country pick fills the states.
            if (ValidationHelper.isNullOrEmpty(stateId)) {
                spnState.setAdapter(null);
                spnCity.setAdapter(null);
                isSpinnerEventEnabled = true;
            } else {
                // This query only probes whether the country has any states before the state
                // spinner is bound with the same filter.
                ArrayList<?> listData = BL_APP_Management.GetSpinnerData(activity, "COM_StateMaster",
                        "CountryCode= '" + countryCode + "'", "State",
                        COM_StateMaster.class);

                if (listData != null && !listData.isEmpty()) {
                    spnState.bindSpinner(activity, spnState, "COM_StateMaster", "State", "StateID",
                            "CountryCode= '" + countryCode + "'", COM_StateMaster.class, true, false);

                    EffiaSpinner.setSpinnerValue(activity, spnState, stateId);
                } else {
                    spnState.setAdapter(null);
                    spnCity.setAdapter(null);
                    isSpinnerEventEnabled = true;
                }

                // The city list is filtered by the saved stateId whether or not any states were
                // found above.
                if (ValidationHelper.isNullOrEmpty(cityId)) {
                    spnCity.setAdapter(null);
                    isSpinnerEventEnabled = true;
                } else {
                    spnCity.bindSpinner(activity, spnCity, "COM_CityMaster", "City", "CityID",
                            "StateID= '" + stateId + "'", COM_CityMaster.class, true, false);

                    EffiaSpinner.setSpinnerValue(activity, spnCity, cityId);
                }
            }
        } else {
            spnCountry.setAdapter(null);
            spnState.setAdapter(null);
            spnCity.setAdapter(null);
        }
    }

    private void setViewEvents() {
        // Records the chosen country. When the gate is open it clears the city list and reloads
        // states for that country's code, so a state from a different country can't stay selected.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (spnCountry != null) {
                    if (spnCountry.getSelectedItem() != null) {
                        spnDataCountry = (SpinnerData) spnCountry.getSelectedItem();

                        if (isSpinnerEventEnabled) {
                            spnState.setAdapter(null);
                            spnCity.setAdapter(null);
                            spnState.bindSpinner(activity, spnState, "COM_StateMaster", "State", "StateID",
                                    "CountryCode= '" + spnDataCountry.getValue() + "'",
                                    COM_StateMaster.class, true, false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the chosen state and, when the gate is open, reloads cities filtered by that
        // state's ID.
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (spnState != null) {
                    if (spnState.getSelectedItem() != null) {
                        spnDataState = (SpinnerData) spnState.getSelectedItem();

                        if (isSpinnerEventEnabled) {
                            spnCity.setAdapter(null);
                            spnCity.bindSpinner(activity, spnCity, "COM_CityMaster", "City", "CityID",
                                    "StateID= '" + spnDataState.getValue() +
                                            "'", COM_CityMaster.class, true, false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the chosen city and opens the gate. Callbacks that arrive before the first city
        // callback, such as those set off by setSpinnerValue's preselection, leave the bound lists
        // alone, while later user changes cascade. For example, in edit mode country, state and
        // city are selected with the gate closed, and after the city callback a new country
        // reloads the states.
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (spnCity != null) {
                    if (spnCity.getSelectedItem() != null) {
                        spnDataCity = (SpinnerData) spnCity.getSelectedItem();
                    }
                }

                isSpinnerEventEnabled = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Referrer Mobile no. text watcher
        TextWatcher referrerMobileTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The lookup starts at ten characters and repeats on every later keystroke. Nine
                // characters or fewer clear both the referrer and the shown name, so validateForm
                // treats a short number as an unknown referrer.
                String number = charSequence.toString();
                if (!ValidationHelper.isNullOrEmpty(number) && number.length() >= 10) {
                    bindReferrer(number);
                } else {
                    referrer = null;
                    edtReferrerName.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        edtReferrerMobile.addTextWatcher(referrerMobileTextWatcher);

        TextWatcher areaTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Suggestions appear only while the field has focus, so text set by bindCustomer
                // or resetEntryForm does not open the dropdown.
                if (editable != null && edtArea.hasFocus()) {
                    String area = editable.toString();
                    if (!ValidationHelper.isNullOrEmpty(area)) {
                        // The trimmed text is used as a case-sensitive prefix filter in
                        // bindAreaForLoop.
                        bindAreas(area.trim());
                    }
                }
            }
        };

        edtArea.addTextChangedListener(areaTextWatcher);

        // Tapping the field with a null filter lists every known area.
        edtArea.setOnClickListener(view -> bindAreas(null));

        // Adding is left to the host; the new document comes back through onMessageEvent.
        fabAddDocument.setOnClickListener(v -> listener.onAddNewDocument());

        rcvDocument.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvDocument,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, float x, float y) {
                        // The tapped position indexes the same documents list that was passed to
                        // the adapter in bindDocuments.
                        if (documents != null && !documents.isEmpty()) {
                            listener.onDocumentPreview(documents.get(position));
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        if (documents != null && !documents.isEmpty()) {
                            // Deletion asks for confirmation first, but the analytics event is
                            // sent straight away on the long press, whether or not the user then
                            // confirms.
                            processDeleteDocument(documents.get(position));
                            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                                    getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
                        }
                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {

                    }
                }));

        // Checking concession shows the ID fields and clears any earlier PWD-id error; unchecking
        // hides them but keeps their text, which getFormValues still saves for B2C.
        chkconcession.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                llConcession.setVisibility(View.VISIBLE);
                edtconcessionPwdId.setError(null);
            } else {
                llConcession.setVisibility(View.GONE);
            }
        });

    }

    // get user organization branch details
    private VU_UMX_UserOrgBranch getBranchDetails() {

        return BL_UMX_Management.getVUUserOrgBranch("UserOrgBranchID",
                JustBillingApplication.getJbContext().getUserOrgBranchID(), null);
    }

    // get agent details
    private CRM_Agent getAgent() {
        return BL_CRM_Management.getAgent("AgentUserID", JustBillingApplication.getJbContext().getLoggedUserID(), null);
    }

    /**
     * Returns the field itself, so the caller sees later deletions too.
     */
    public ArrayList<VU_COM_DocumentReference> getDeletedDocuments() {
        return deletedDocuments;
    }

    /**
     * Null until bindCustomer has loaded the documents for an existing customer.
     */
    public ArrayList<VU_COM_DocumentReference> getDocuments() {
        return documents;
    }

    /**
     * Builds a new CRM_Customer from the current input without checking it; validateForm holds the
     * checks. In edit mode it copies identity, loyalty amounts and branch ownership from the
     * activity's customer. Fields that belong to the other business type are left unset.
     */
    public CRM_Customer getFormValues() {
        CRM_Customer customer = new CRM_Customer();

        String firstName = edtFirstName.getText().toString();
        String lastName = edtLastName.getText().toString();
        String organization = edtOrganizationName.getText().toString();
        boolean isActive = chkActive.isChecked();
        boolean isZeroRated = chkZeroRated.isChecked();
        String area = edtArea.getText().toString();
        String businessType = activity.getCustomerType();

        String phone = edtPhone.getText().toString();
        String alternatePhone = edtAlternatePhone.getText().toString();
        String email = edtEmail.getText().toString();
        String customerSource = edtCustomerSource.getText().toString();
        String customerPan = edtCustomerPan.getText().toString();
        String customeraadhar = edt_customer_aadhar.getText().toString();
        String openingAmount = edt_customer_OpeningAmount.getText().toString();
        String openingDate = edt_customer_OpeningDate.getText().toString();
        String creditLimit = edtCreditLimit.getText().toString();
        String doorNo = edtDoorNo.getText().toString();
        String street = edtStreet.getText().toString();
        String address = edtAddress.getText().toString();

        boolean isChkConcession = chkconcession.isChecked();
        String concessiontinNo = edtconcessiontinno.getText().toString();
        String concessionidNo = edtconcessionidno.getText().toString();

        String concessionPwdId = edtconcessionPwdId.getText().toString();

        String pincode = edtPincode.getText().toString();

        String creditDays = edtCreditDays.getText().toString();
        String gst = edtGst.getText().toString();
        String vat = edtVat.getText().toString();
        String anniversary = edtAnniversary.getText().toString();
        String dob = edtDob.getText().toString();
        String initialoutstanding = edtInitialOutstanding.getText().toString();
        String customerTin = edtCustomerTin.getText().toString();
        String customerRegNo = edtCustomerRegNo.getText().toString();

        // Keeps the record's identity and earned or redeemed totals, which the form does not show.
        if (activity.isEditMode()) {
            CRM_Customer originalCustomer = activity.getCustomer();
            customer.setWebCustomerID(originalCustomer.getWebCustomerID());
            customer.setCustomerID(originalCustomer.getCustomerID());

            customer.setAmountEarned(originalCustomer.getAmountEarned());
            customer.setAmountRedeemed(originalCustomer.getAmountRedeemed());
        }

        // B2C writes names, the mobile and concession data, with status Active or Inactive. B2B
        // writes organisation, TIN, registration number and the phone, with status InBusiness or
        // Inactive.
        if (Enumerators.BusinessType.B2C.getValue().equals(businessType)) {
            // B2C
            customer.setFirstName(firstName);
            customer.setLastName(lastName);
            customer.setMobile(phone);

            customer.setConcessionApplicable(isChkConcession);
            customer.setConcessionIDNo(concessionidNo);
            customer.setConcessionTINNo(concessiontinNo);
            customer.setConcessionPwdId(concessionPwdId);

            customer.setStatusCode(isActive ? StatusProvider.CustomerB2CStatusCode.Active.getValue() :
                    StatusProvider.CustomerB2CStatusCode.Inactive.getValue());

        } else {
            // B2B
            customer.setOrganization(organization);
            customer.setTINNo(customerTin);
            customer.setRegistrationNo(customerRegNo);
            customer.setPhone(phone);

            customer.setStatusCode(isActive ? StatusProvider.CustomerB2BStatusCode.InBusiness.getValue() :
                    StatusProvider.CustomerB2BStatusCode.Inactive.getValue());

        }

        // Empty date text becomes null; anything else is parsed by ValueFormatter.formatDateTime.
        customer.setAnniversary(ValidationHelper.isNullOrEmpty(anniversary) ? null : ValueFormatter.formatDateTime(anniversary));

        customer.setDateOfBirth(ValidationHelper.isNullOrEmpty(dob) ? null : ValueFormatter.formatDateTime(dob));
        customer.setActive(isActive);
        // Stored as the text "Y" or "N"; bindCustomer reads it back case-insensitively.
        customer.setZeroRated(isZeroRated ? "Y" : "N");
        customer.setEmail(email);
        customer.setAltPhone(alternatePhone);
        customer.setAadhaarNumber(customeraadhar);
        // The opening amount is converted even when empty, so its value then depends on
        // ValueFormatter.convertToBigDecimal.
        customer.setOpeningTransactionAmount(ValueFormatter.convertToBigDecimal(openingAmount));
        customer.setOpeningTransactionDate(ValidationHelper.isNullOrEmpty(openingDate) ?
                null : ValueFormatter.formatDateTime(openingDate));
        customer.setDoorNo(doorNo);
        customer.setStreetName(street);
        customer.setZipCode(pincode);
        customer.setArea(area);
        customer.setBillingAddress(address);

        // A city value of "-1", or no recorded city, both give a null name and CityID 0.
        if (spnDataCity != null) {
            if (spnDataCity.getValue().equals("-1")) {
                customer.setCity(null);
                customer.setCityID(0);
            } else {
                customer.setCity(spnDataCity.getDisplay());
                customer.setCityID(ValueFormatter.convertToInt(spnDataCity.getValue()));
            }
        } else {
            customer.setCity(null);
            customer.setCityID(0);
        }

        // Unlike the city, the state has no "-1" case; a null selection passes null to
        // ValueFormatter.convertToInt.
        customer.setState(spnDataState == null ? null : spnDataState.getDisplay());
        customer.setStateID(ValueFormatter.convertToInt(spnDataState == null ? null : spnDataState.getValue()));

        customer.setCountryCode(spnDataCountry == null ? null : spnDataCountry.getValue());
        customer.setVATNo(vat);
        customer.setGSTNo(gst);
        customer.setPAN(customerPan);
        customer.setCreditDays(ValueFormatter.convertToInt(creditDays));
        customer.setCreditLimit(ValueFormatter.convertToBigDecimal(creditLimit));
        customer.setCustomerSource(customerSource);
        customer.setInitialOutstanding(ValueFormatter.convertToBigDecimal(initialoutstanding));
        // Without a resolved referrer an empty string is stored, not null.
        customer.setReferrerCustomerID(referrer == null ? "" : referrer.getCustomerID());
        customer.setLoyaltyTypeID(ValueFormatter.convertToInt(
                ((SpinnerData) spnLoyaltyType.getSelectedItem()).getValue()));

        customer.setBusinessType(businessType);

        customer.setModifiedFrom("A");

        // A new customer starts with photo 0 and zero amount earned; in edit mode amount earned
        // was copied above.
        if (activity.isAddMode()) {
            customer.setPhoto(0);
            customer.setAmountEarned(BigDecimal.ZERO);
        }

        // The zone can be written three times, and the last write wins. Distribution sets it from
        // the spinner, turning empty into null; outside QSR it is overwritten with the spinner
        // value without that empty check; an agent login then replaces it with the agent's zone
        // when there is one.
        if (JustBillingApplication.getJbContext().isDistribution()) {
            SpinnerData zoneId = (SpinnerData) spnZones.getSelectedItem();
            customer.setZoneID(ValidationHelper.isNullOrEmpty(zoneId.getValue()) ? null : zoneId.getValue());
        }

        // A new customer belongs to the current branch with no previous owner; an edited one keeps
        // its stored owner and previous owner.
        if (activity.isAddMode()) {
            customer.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            customer.setPreviousOwnerOrgBranchID(0);
        } else {
            customer.setOwnerOrgBranchID(activity.getCustomer().getOwnerOrgBranchID());
            customer.setPreviousOwnerOrgBranchID(activity.getCustomer().getPreviousOwnerOrgBranchID());
        }

        // The segment is stored only in distribution, the only context where its row is visible.
        SpinnerData segmentId = (SpinnerData) spnSegment.getSelectedItem();
        if (segmentId != null && JustBillingApplication.getJbContext().isDistribution()) {
            customer.setSegmentID(segmentId.getValue());
        }

        SpinnerData zoneId = (SpinnerData) spnZones.getSelectedItem();
        if (!JustBillingApplication.getJbContext().isQSR()) {
            customer.setZoneID(zoneId != null ? zoneId.getValue() : null);
        }

        if (JustBillingApplication.getJbContext().isAgentLogin()) {
            // Use the agent's zone
            CRM_Agent oCRMAgent = getAgent();

            if (oCRMAgent != null && oCRMAgent.getZoneID() != null) {
                customer.setZoneID(oCRMAgent.getZoneID());
            }
        }

        return customer;
    }

    /**
     * Runs the checks in a fixed order, setting an error and focus on each failing field. The
     * concession, name, aadhar and opening-date checks always run, while each check from the phone
     * onward runs only if everything before it passed, so the user sees at most one of those. It
     * also sets the activity's OTP template code as a side effect.
     */
    public boolean validateForm() {

        boolean validateForm = true;

        // Get user organization branch
        VU_UMX_UserOrgBranch userOrgBranch = getBranchDetails();

        String businessType = activity.getCustomerType();
        String customerID = activity.getCustomerID();
        String phone = edtPhone.getText().toString();

        String firstName = edtFirstName.getText().toString();
        String organization = edtOrganizationName.getText().toString();
        String customeraadhar = edt_customer_aadhar.getText().toString();
        String openingDate = edt_customer_OpeningDate.getText().toString();
        String creditDays = edtCreditDays.getText().toString();
        String email = edtEmail.getText().toString();
        String gst = edtGst.getText().toString();
        String referrerMobile = edtReferrerMobile.getText().toString();
        String concessionidNo = edtconcessionidno.getText().toString();
        String concessionPwdId = edtconcessionPwdId.getText().toString();

        // Applies only to NovaStore B2C customers with concession checked, and exactly one of ID
        // number or PWD id is required. Both empty marks both fields; both filled marks the PWD id
        // with the only-one message; one filled passes.
        if (CustomizationHelper.isNovaStoreBuild() && Enumerators.BusinessType.B2C.getValue().equals(
                businessType) && chkconcession.isChecked()) {
            if (ValidationHelper.isNullOrEmpty(concessionidNo) && ValidationHelper.isNullOrEmpty(concessionPwdId)) {
                edtconcessionPwdId.setError(getResources().getString(R.string.msg_concession_idpwd));
                edtconcessionPwdId.getParent().requestChildFocus(edtconcessionPwdId, edtconcessionPwdId);
                edtconcessionidno.setError(getResources().getString(R.string.msg_concession_idno));
                edtconcessionidno.getParent().requestChildFocus(edtconcessionidno, edtconcessionidno);
                validateForm = false;
            } else {
                edtconcessionPwdId.setError(null);
                edtconcessionidno.setError(null);
            }

            if (!ValidationHelper.isNullOrEmpty(concessionidNo) && !ValidationHelper.isNullOrEmpty(concessionPwdId)) {
                edtconcessionPwdId.setError(getResources().getString(R.string.msg_concession_idpwdonly));
                edtconcessionPwdId.getParent().requestChildFocus(edtconcessionPwdId, edtconcessionPwdId);
                validateForm = false;
            }
        }

        // An existing customer that already has a mobile gets MobileChangeOTP. An existing
        // customer without one leaves the template as it was, and anything else gets
        // ActivationOTP.
        if (!ValidationHelper.isNullOrEmpty(customerID) && activity.isEditMode()) {
            if (!ValidationHelper.isNullOrEmpty(activity.getCustomer().getMobile())) {
                activity.setTemplateCode(Enumerators.CustomerSMSTemplateCode.MobileChangeOTP);
            }
        } else {
            activity.setTemplateCode(Enumerators.CustomerSMSTemplateCode.ActivationOTP);
        }

        // The required name follows the type: first name for B2C, organisation for B2B.
        if (Enumerators.BusinessType.B2C.getValue().equals(businessType)) {
            if (ValidationHelper.isNullOrEmpty(firstName)) {
                edtFirstName.setError(getResources().getString(R.string.message_first_name_validation));
                edtFirstName.requestFocus();
                edtFirstName.getParent().requestChildFocus(edtFirstName, edtFirstName);
                validateForm = false;
            } else {
                edtFirstName.setError(null);
            }
        } else {
            if (ValidationHelper.isNullOrEmpty(organization)) {
                edtOrganizationName.setError(getResources().getString(R.string.message_organization_name_validation));
                edtOrganizationName.requestFocus();
                edtOrganizationName.getParent().requestChildFocus(edtOrganizationName, edtOrganizationName);
                validateForm = false;
            } else {
                edtOrganizationName.setError(null);
            }
        }

        // Aadhar is optional; only a non-empty value is passed to
        // ValidationHelper.validateAadharNumber.
        if (!ValidationHelper.isNullOrEmpty(customeraadhar)) {
            if (ValidationHelper.validateAadharNumber(customeraadhar)) {
                edt_customer_aadhar.setError(null);
            } else {
                edt_customer_aadhar.setError(getResources().getString(R.string.message_aadhar_validation));
                edt_customer_aadhar.requestFocus();
                edt_customer_aadhar.getParent().requestChildFocus(edt_customer_aadhar, edt_customer_aadhar);
                validateForm = false;
            }
        }

        // Rejects an opening date later than today, covering typed text that the picker cap in
        // inflateViews cannot stop.
        if (!ValidationHelper.isNullOrEmpty(openingDate)) {
            if (ValueFormatter.getCurrentDate().before(ValueFormatter.formatDateTimeObject(openingDate))) {
                edt_customer_OpeningDate.setError(getResources().getString(R.string.message_openingDate_validation));
                edt_customer_OpeningDate.requestFocus();
                edt_customer_OpeningDate.getParent().requestChildFocus(edt_customer_OpeningDate, edt_customer_OpeningDate);
                validateForm = false;
            } else {
                edt_customer_OpeningDate.setError(null);
            }
        }

        // Phone number is mandatory
        if (validateForm && ValidationHelper.isNullOrEmpty(phone)) {
            edtPhone.setError(getResources().getString(R.string.message_phone_number_validation));
            edtPhone.requestFocus();
            edtPhone.getParent().requestChildFocus(edtPhone, edtPhone);
            validateForm = false;
        }

        if (validateForm && !ValidationHelper.isNullOrEmpty(phone)) {
            // phone number validation
            if ("0000000000".equals(phone) || "1111111111".equals(phone)
                    || !Patterns.PHONE.matcher(phone).matches()
                    || phone.length() < 7 || phone.length() > 16) {

                edtPhone.setError(getResources().getString(R.string.valid_phone));
                edtPhone.requestFocus();
                edtPhone.getParent().requestChildFocus(edtPhone, edtPhone);
                validateForm = false;
            }

            if (validateForm) {
                if (Enumerators.BusinessType.B2C.getValue().equals(businessType)) {

                    // A B2C customer at a branch whose country code is "IND" must have exactly ten
                    // characters, so an 11-character number that passed the general check fails
                    // here.
                    if (userOrgBranch != null) {
                        if (!ValidationHelper.isNullOrEmpty(userOrgBranch.getCountryCode())) {
                            if ("IND".equals(userOrgBranch.getCountryCode())) {
                                // Mobile number should be of 10 digits
                                if (phone.length() < 10 || phone.length() > 10) {
                                    edtPhone.setError(getResources().getString(R.string.valid_phone));
                                    edtPhone.requestFocus();
                                    edtPhone.getParent().requestChildFocus(edtPhone, edtPhone);
                                    validateForm = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The number must be unique among customers of the same type, in the Mobile column for B2C
        // and the Phone column for B2B. In edit mode the customer's own ID is excluded, so keeping
        // an unchanged number does not clash with itself.
        if (validateForm) {
            String condition;

            if (Enumerators.BusinessType.B2C.getValue().equals(businessType)) {
                condition = "Mobile = '" + phone + "'";
            } else {
                condition = "Phone = '" + phone + "'";
            }

            if (activity.isEditMode()) {
                condition += " AND CustomerID <> '" + customerID + "'";
            }

            // Check if user is entering an existing number
            ArrayList<VU_CRM_Customer> list = BL_CRM_Management.getVUCustomers(condition, null);

            if (list != null && !list.isEmpty()) {
                if (Enumerators.BusinessType.B2C.getValue().equals(businessType)) {
                    edtPhone.setError(getResources().getString(R.string.msg_mobile_already_exists));
                } else {
                    edtPhone.setError(getResources().getString(R.string.msg_phone_already_exists));
                }
                edtPhone.requestFocus();
                edtPhone.getParent().requestChildFocus(edtPhone, edtPhone);
                validateForm = false;
            }
        }

        // Check Email
        if (validateForm && !ValidationHelper.isNullOrEmpty(email)
                && !email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$")) {
            edtEmail.setError(getResources().getString(R.string.valid_email_id));
            edtEmail.requestFocus();
            edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
            validateForm = false;
        } else {
            edtEmail.setError(null);
        }

        // check credit days
        if (validateForm && !ValidationHelper.isNullOrEmpty(creditDays)
                && ValueFormatter.convertToInt(creditDays) < 0) {
            edtCreditDays.setError(getResources().getString(R.string.msg_credit_days_must_be_more_than_zero));
            edtCreditDays.requestFocus();
            edtCreditDays.getParent().requestChildFocus(edtCreditDays, edtCreditDays);
            validateForm = false;
        } else {
            edtCreditDays.setError(null);
        }

        // Check referrer
        if (validateForm && !ValidationHelper.isNullOrEmpty(referrerMobile) && referrer == null) {
            edtReferrerMobile.setError(getResources().getString(R.string.msg_referrer_does_not_exists));
            edtReferrerMobile.requestFocus();
            edtReferrerMobile.getParent().requestChildFocus(edtReferrerMobile, edtReferrerMobile);
            validateForm = false;
        } else {
            edtReferrerMobile.setError(null);
        }

        if (validateForm) {
            // Check GST value if available
            if (Enumerators.BusinessType.B2B.getValue().equals(businessType)) {
                if (!ValidationHelper.isNullOrEmpty(gst)) {
                    if (spnDataState != null) {
                        COM_StateMaster obj = BL_APP_Management.getStateDetails(activity, Integer.parseInt(spnDataState.getValue()), null);
                        if (obj != null && !gst.startsWith(obj.getStateCode())) {
                            edtGst.setError(getResources().getString(R.string.msg_gstin_validation));
                            edtGst.requestFocus();
                            edtGst.getParent().requestChildFocus(edtGst, edtGst);
                            validateForm = false;
                        } else {
                            edtGst.setError(null);
                        }
                    }
                }
            }
        }

        return validateForm;
    }

    /**
     * Returns the form to insert mode. The gate is closed before setSpinnerValue(null), so the
     * default location selections do not cascade. Documents and the FAB are hidden, all text is
     * cleared, and errors are cleared on the fields listed below; the document lists themselves
     * are not touched.
     */
    public void resetEntryForm() {
        setViewEnabled(true);
        chkActive.setChecked(true);
        chkZeroRated.setChecked(false);
        edtInitialOutstanding.setEnabled(true);
        edtCreditLimit.setEnabled(true);
        isSpinnerEventEnabled = false;
        setSpinnerValue(null);
        rcvDocument.setVisibility(View.GONE);
        txtDocument.setVisibility(View.GONE);
        // Hides both the FAB and its parent container, which bindDocuments shows again for cloud
        // apps.
        fabAddDocument.hide();
        ((View) fabAddDocument.getParent()).setVisibility(View.GONE);

        edtAnniversary.setText("");
        edtPhone.setText("");
        edtAlternatePhone.setText("");
        edtDob.setText("");
        edtAddress.setText("");
        edtEmail.setText("");
        edtFirstName.setText("");
        edtLastName.setText("");
        edtInitialOutstanding.setText("");
        edtCreditLimit.setText("");
        edtOrganizationName.setText("");
        edtArea.setText("");
        edtReferrerMobile.setText("");
        edtReferrerName.setText("");
        edtVat.setText("");
        edtGst.setText("");
        edtCreditDays.setText("");
        edtDoorNo.setText("");
        edtStreet.setText("");
        edtPincode.setText("");
        edtCustomerSource.setText("");
        edtCustomerPan.setText("");
        edt_customer_aadhar.setText("");
        edt_customer_OpeningAmount.setText("");
        edt_customer_OpeningDate.setText("");
        edtconcessiontinno.setText("");
        edtconcessionidno.setText("");
        edtconcessionPwdId.setText("");
        edtCustomerTin.setText("");
        edtCustomerRegNo.setText("");
        edtFirstName.setError(null);
        edtOrganizationName.setError(null);
        edtPhone.setError(null);
        edtEmail.setError(null);
        edtGst.setError(null);
        edtCreditDays.setError(null);
        edtReferrerMobile.setError(null);
        edtconcessionidno.setError(null);
        edtconcessiontinno.setError(null);

    }

    /**
     * Fills the form from the activity's customer, or sets the ActivationOTP template when there
     * is none. It fills type-specific fields, then shared fields and spinners, then loads the
     * customer's documents and locks the referrer mobile.
     */
    public void bindCustomer() {
        VU_CRM_Customer customer = activity.getCustomer();
        if (customer == null) {
            activity.setTemplateCode(Enumerators.CustomerSMSTemplateCode.ActivationOTP);

        } else {
            if (Enumerators.BusinessType.B2C.getValue().equals(customer.getBusinessType())) {
                // The last name is written only when present; otherwise the field keeps whatever
                // text it had.
                if (!ValidationHelper.isNullOrEmpty(customer.getLastName())) {
                    edtLastName.setText(customer.getLastName());
                }
                edtFirstName.setText(customer.getFirstName());

                edtAnniversary.setText(customer.getAnniversary() == null ? "" :
                        ValueFormatter.formatDate(customer.getAnniversary()));
                edtDob.setText(customer.getDateOfBirth() == null ? "" :
                        ValueFormatter.formatDate(customer.getDateOfBirth()));
                edtPhone.setText(customer.getMobile());
                edtconcessionidno.setText(customer.getConcessionIDNo());
                edtconcessiontinno.setText(customer.getConcessionTINNo());
                edtconcessionPwdId.setText(customer.getConcessionPwdId());
            } else if (Enumerators.BusinessType.B2B.getValue().equals(customer.getBusinessType())) {

                edtOrganizationName.setText(customer.getOrganization());
                edtPhone.setText(customer.getPhone());

                edtCustomerTin.setText(ValidationHelper.isNullOrEmpty(customer.getTINNo()) ? "" : customer.getTINNo());
                edtCustomerRegNo.setText(ValidationHelper.isNullOrEmpty(customer.getRegistrationNo()) ? "" : customer.getRegistrationNo());

            }

            chkActive.setChecked(customer.isActive());
            // This only ever checks the box, never unchecks it; resetEntryForm is what unchecks
            // it.
            if (customer.getZeroRated() != null && customer.getZeroRated().equalsIgnoreCase("Y")) {
                chkZeroRated.setChecked(true);
            }
            chkconcession.setChecked(customer.isConcessionApplicable());
            edtAlternatePhone.setText(ValidationHelper.isNullOrEmpty(customer.getAltPhone()) ? "" : customer.getAltPhone());
            edtEmail.setText(ValidationHelper.isNullOrEmpty(customer.getEmail()) ? "" : customer.getEmail());
            edtDoorNo.setText(customer.getDoorNo());
            edtStreet.setText(customer.getStreetName());
            edtPincode.setText(customer.getZipCode());
            edtArea.setText(customer.getArea());

            String address = customer.getBillingAddress();
            // Removes a single leading comma, so ",Main Road" shows as "Main Road"; a second comma
            // would remain.
            if (!ValidationHelper.isNullOrEmpty(address) && address.startsWith(",")) {
                address = address.substring(1);
            }
            edtAddress.setText(address);

            // Runs after the text fields but before the referrer and the remaining fields,
            // selecting the customer's loyalty type, segment, zone and location.
            setSpinnerValue(customer);
            edtReferrerMobile.setText(customer.getReferrerMobile());
            edtReferrerName.setText(customer.getReferrerName());
            edtVat.setText(customer.getVATNo());
            edtGst.setText(customer.getGSTNo());
            edtCreditDays.setText(String.valueOf(customer.getCreditDays()));
            edtCustomerSource.setText(customer.getCustomerSource());
            edtCustomerPan.setText(customer.getPAN());
            edt_customer_aadhar.setText(customer.getAadhaarNumber());
            // A zero or missing opening amount leaves the field as it was rather than showing 0.
            if (customer.getOpeningTransactionAmount() != null && customer.getOpeningTransactionAmount().compareTo(BigDecimal.ZERO) > 0) {
                edt_customer_OpeningAmount.setText(ValueFormatter.convertTo2DecimalString(activity, customer.getOpeningTransactionAmount()));
            }
            edt_customer_OpeningDate.setText(customer.getOpeningTransactionDate() != null ?
                    ValueFormatter.formatDate(customer.getOpeningTransactionDate()) : "");
            // A positive initial outstanding is shown and locked so it can't be edited; otherwise
            // the field shows a formatted zero and stays editable.
            if (customer.getInitialOutstanding() != null && customer.getInitialOutstanding().compareTo(BigDecimal.ZERO) > 0) {
                edtInitialOutstanding.setText(ValueFormatter.convertTo2DecimalString(activity, customer.getInitialOutstanding()));
                edtInitialOutstanding.setEnabled(false);
            } else {
                edtInitialOutstanding.setText(ValueFormatter.convertTo2DecimalString(activity, BigDecimal.ZERO));
                edtInitialOutstanding.setEnabled(true);
            }
            // The credit limit stays editable either way, showing a formatted zero when absent or
            // not positive.
            if (customer.getCreditLimit() != null && customer.getCreditLimit().compareTo(BigDecimal.ZERO) > 0) {
                edtCreditLimit.setText(ValueFormatter.convertTo2DecimalString(activity, customer.getCreditLimit()));
            } else {
                edtCreditLimit.setText(ValueFormatter.convertTo2DecimalString(activity, BigDecimal.ZERO));
            }

            // Documents are keyed by table name CRM_Customers and the activity's customer ID as
            // the primary key value.
            String strWhereClause = "[TableName] = 'CRM_Customers' AND [PrimaryKeyValue] ='"
                    + activity.getCustomerID() + "'";

            documents = BL_COM_Management.getVUDocumentReferences(strWhereClause, null);

            bindDocuments();

            setViewEnabled(false);
        }
    }

    /**
     * Shows or hides the document area and FAB by the cloud flag, then builds a new horizontal
     * adapter over the current list. A non-empty list makes the recycler visible again even when
     * the cloud check above hid it.
     */
    public void bindDocuments() {
        boolean isCloudApp = JustBillingApplication.getJbContext().isCloud();
        rcvDocument.setVisibility(isCloudApp ? View.VISIBLE : View.GONE);
        txtDocument.setVisibility(isCloudApp ? View.VISIBLE : View.GONE);
        if (isCloudApp)
            fabAddDocument.show();
        else
            fabAddDocument.hide();
        ((View) fabAddDocument.getParent()).setVisibility(isCloudApp ? View.VISIBLE : View.GONE);

        if (documents != null && !documents.isEmpty()) {
            adapter = new GenericDocumentAdapter(documents, null, true);
            rcvDocument.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            rcvDocument.setVisibility(View.VISIBLE);
            rcvDocument.setAdapter(adapter);
        } else
            rcvDocument.setVisibility(View.GONE);

    }

    /**
     * Gives the area field a fresh suggestion adapter from the activity's customers, filtered by
     * prefix, or unfiltered when the prefix is null or empty. The dropdown is opened even when the
     * list is empty.
     */
    public void bindAreas(String area) {
        ArrayList<String> listAreas = new ArrayList<>();

        ArrayList<VU_CRM_Customer> customers = activity.getCustomers();
        if (customers != null && !customers.isEmpty()) {
            listAreas = bindAreaForLoop(area, customers);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, listAreas);
        edtArea.setAdapter(adapter);
        edtArea.showDropDown();
    }

    /**
     * Collects distinct non-empty areas in first-seen order, keeping those that start with the
     * prefix, case-sensitively. For example, customers with areas North, Northgate, North and
     * South, given the prefix "Nor", yield North then Northgate.
     */
    private ArrayList<String> bindAreaForLoop(String area, ArrayList<VU_CRM_Customer> customers) {
        ArrayList<String> listAreas = new ArrayList<>();
        for (VU_CRM_Customer customer : customers) {
            if (!ValidationHelper.isNullOrEmpty(customer.getArea())) {
                String strArea = customer.getArea();

                if (ValidationHelper.isNullOrEmpty(area)) {
                    // area is null, add all areas
                    if (!listAreas.contains(strArea)) {
                        listAreas.add(strArea);
                    }
                } else {
                    // filter the area based on prefix
                    if (!listAreas.contains(strArea) && strArea.startsWith(area)) {
                        listAreas.add(strArea);
                    }
                }
            }
        }
        return listAreas;
    }

    /**
     * Looks up the referrer by the Mobile column when the form type equals
     * Enumerators.CustomerType.B2C.toString(), and by Phone otherwise. It shows the found name or
     * clears it, and replaces referrer either way.
     */
    public void bindReferrer(String number) {
        if (Enumerators.CustomerType.B2C.toString().equals(
                activity.getCustomerType())) {
            referrer = BL_CRM_Management.getVUCustomer("Mobile", number, null);
            if (referrer != null) {
                edtReferrerName.setText(referrer.getCustomerName());
            } else {
                edtReferrerName.setText("");
            }
        } else {
            referrer = BL_CRM_Management.getVUCustomer("Phone", number, null);
            if (referrer != null) {
                edtReferrerName.setText(referrer.getCustomerName());
            } else {
                edtReferrerName.setText("");
            }
        }
    }

    /**
     * On yes, the document moves from documents to deletedDocuments, removed by equality, and the
     * adapter is refreshed. On no, the adapter is only refreshed. The list must be loaded, because
     * the yes handler calls documents.remove.
     */
    public void processDeleteDocument(final VU_COM_DocumentReference document) {
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0,
                (view, dialog) -> {

                    deletedDocuments.add(document);
                    documents.remove(document);
                    notifyDataSetChanged();
                    dialog.dismiss();
                },
                (view, dialog) -> {
                    notifyDataSetChanged();
                    dialog.dismiss();
                });
    }

    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
    /*endregion*/
}
