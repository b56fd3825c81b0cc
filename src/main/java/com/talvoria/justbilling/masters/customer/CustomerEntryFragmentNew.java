/*
 * Drives the customer add, edit and view form hosted by CustomerActivity. The activity's mode and
 * customer type (B2C or B2B) decide which fields are visible, editable and mandatory. onCreateView
 * wires the widgets, applies length limits and preference-driven visibility, binds the lookup
 * spinners and seeds country, state and city from the branch or organisation. bindCustomer then
 * fills the form from the activity's customer, resetEntryForm returns it to a blank new-customer
 * state, and getFormValues and validateForm read the widgets back into a CRM_Customer and check it
 * against the database. The documents and deletedDocuments lists are shared with the activity
 * through getters, and the isSpinnerEventEnabled flag stops the cascading location listeners from
 * clearing child spinners while values are set from code.
 */
package com.talvoria.justbilling.masters.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.GenericAddDocumentActivity;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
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
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Customer entry screen
 * Show customer fields & customer address.
 */
public class CustomerEntryFragmentNew extends Fragment {

    /**
     * Documents attached to the customer and shown in the horizontal document list. fetchDocuments
     * fills it, onActivityResult appends to it and the delete dialog removes from it. The getter
     * returns this same list, so callers share later changes.
     */
    private final ArrayList<VU_COM_DocumentReference> documents = new ArrayList<>();
    /**
     * Documents the user confirmed for deletion in processDeleteDocument. They are moved here from
     * documents rather than dropped, and resetEntryForm clears both lists together.
     */
    private final ArrayList<VU_COM_DocumentReference> deletedDocuments = new ArrayList<>();
    // Global variable declaration
    public LinearLayout edit_ll;
    private RelativeLayout cardViewconcession;
    private CheckBox chkconcession;
    private ImageView imgCustomer, ivImageUpload;
    private EffiaEditText availableWalletAmount;
    /**
     * Original background of the area field, captured in inflateViews so that clickable(true) can
     * restore it after clickable(false) has removed it for the read-only look.
     */
    private Drawable edtAreaBg;
    SwitchCompat swtch_b2c;
    LinearLayout ll_payment_buttons;
    private LinearLayout llTabSelect,llPersonalInfo;
    private LinearLayout llBussinesChange, llBusinessInfo, llAddressInfo;
    private TextView tvRegInfo, tvPersonalInfo, tvBusinessInfo;
    private EffiaEditText edtReferrerMobile, edtReferrerName;
    private LinearLayout llCardBackground;
    private LinearLayout card_AccountInfo;
    private EffiaEditText edtDob;
    private LinearLayout llState;
    private LinearLayout llCity;
    FrameLayout frm_img_frequent;
    private EffiaEditText edtAnniversary;
    private EffiaEditText edtFirstName;
    private EffiaEditText edtLastName;
    private EffiaEditText edtOrganizationName;
    private EffiaEditText edtAddress;
    private AppCompatAutoCompleteTextView edtArea;
    private EffiaEditText edtPhone;
    private EffiaEditText edtAlternatePhone;
    private EffiaEditText edtInitialOutstanding;
    private EffiaEditText edtCreditLimit;
    private EffiaEditText edtEmail;
    private EffiaEditText edtGst;
    private EffiaEditText edtVat;
    private EffiaEditText edtCreditDays;
    private EffiaEditText edtStreet;
    private EffiaEditText edtDoorNo;
    private EffiaEditText edtPincode;
    private EffiaEditText edtCustomerSource;
    private EffiaEditText edtCustomerPan;
    private EffiaEditText edt_customer_aadhar;
    private EffiaEditText edtCustomerTin;
    private EffiaEditText edtCustomerRegNo;
    private EffiaEditText edt_customer_OpeningDate;
    private EffiaEditText edt_customer_OpeningAmount;
    private EffiaEditText edtconcessionidno, edtconcessionPwdId;
    private EffiaEditText edtconcessiontinno;
    private CheckBox chkActive, chkZeroRated;
    private LinearLayout ll_zero_rated;
    private EffiaCustomSpinner spnLoyaltyType;
    private EffiaCustomSpinner spnZones;
    private EffiaCustomSpinner spnSegment;
    private EffiaCustomSpinner spnCity;
    private EffiaCustomSpinner spnState;
    private EffiaCustomSpinner spnCountry;
    private RecyclerView rcvDocument;
    private FloatingActionButton fabAddDocument;
    private FloatingActionButton fabAdvanceReceived,fabCustomerDiscounts;
    /**
     * Last selected state, city and country items. The spinner listeners keep them current and
     * getFormValues reads them for the location fields, so null here means no selection and
     * produces null names.
     */
    private SpinnerData spnDataState;
    private SpinnerData spnDataCity;
    private SpinnerData spnDataCountry;
    private LinearLayout llLoyaltyType;
    private LinearLayout llZoneSelection, llCustomerSegment;
    private LinearLayout llCustomerNameEntry, llBusinessNameEntry;
    ScrollView scrollView;
    private LinearLayout llCustomerHeader;
    private TextView tvCustomerName;
    private TextView txt_or;
    private View viewPersonalInfo, viewBusinessInfo;
    private View separator2, separator3, separator4, separator5;
    private LinearLayout pinCodeWrapper, areaWrapper;
    private LinearLayout llConcession, llContactInfo;
    private TextView txtSalesHead, txtTotalOrderValue, txtDuepaymentsHead, txtCurrentDue, txtPendingorderHead, txtCustomerOrders;
    /**
     * Holds a file name only, not a full path. resetEntryForm sets it, onImageIntent appends it to
     * the compressor temp folder, and getImagePath appends it to the temp folder.
     */
    String uploadedImageFilePath;
    private GenericDocumentAdapter adapter;
    /**
     * Wallet balance, loaded and rounded to two places in bindCustomer. clickable reads it to
     * decide whether the read-only wallet field is shown.
     */
    private BigDecimal walletamount;
    /**
     * Customer currently bound to the form, taken from the activity in bindCustomer. The
     * business-type switch updates its business type, and the concession checkbox and clickable
     * read its stored values in edit mode.
     */
    VU_CRM_Customer customer = null;
    private OnFragmentInteractionListener listener;
    /**
     * Guards the cascading location listeners. While it is false, a country or state selection
     * only records the item and leaves the child spinners as bound from code. setSpinnerValue
     * clears it before selecting values. The city listener sets it back to true, as do the
     * branches that leave no state or city list behind.
     */
    private boolean isSpinnerEventEnabled = false;
    private TextView txtDocument, txtCustomerState;
    private CustomerActivity activity;
    /**
     * Customer matched from the referrer mobile field by bindReferrer. It is null when the text is
     * too short or no customer matches. validateForm rejects a typed referrer mobile while this is
     * null, and getFormValues stores its ID.
     */
    private VU_CRM_Customer referrer;

    public CustomerEntryFragmentNew() {
    }

    /**
     * Captures the host as both CustomerActivity and the interaction listener before any view
     * exists, so every later method can rely on activity being set. A host of the wrong type ends
     * the attach with a ClassCastException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (CustomerActivity) getActivity();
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
     * inflateViews must run first because every later step uses the widget fields it assigns.
     * setSpinnerValue(null) is also reached through bindSpinners; it seeds the location spinners
     * from the branch. init then registers with EventBus, and onDestroy undoes that registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_entry_new, container, false);
        inflateViews(view);
        setMandatoryFields();
        setConstraints();
        setViewVisible();
        bindSpinners();
        // The area field starts without the clear icon. The area text watcher adds the icon only
        // while the field has text.
        edtArea.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setViewEvents();
        setSpinnerValue(null);
        init();
        infoClickListeners();
        return view;
    }

    public void setHeaderViewVisible(boolean val) {
        if (val) {
            llCustomerHeader.setVisibility(View.VISIBLE);
        } else {
            llCustomerHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the info icon on the first name, last name or date-of-birth field shows that field's
     * validation message as its error, without running validateForm.
     */
    private void infoClickListeners() {
        edtFirstName.setIconClickListener(() -> edtFirstName.setError(getResources().getString(R.string.message_first_name_validation)));
        edtLastName.setIconClickListener(() -> edtLastName.setError(getResources().getString(R.string.message_last_name_validation)));
        edtDob.setIconClickListener(() -> edtDob.setError(getResources().getString(R.string.message_dob_validation)));
    }

    /**
     * Balances the EventBus registration that init makes from onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Looks up every widget by ID and applies a few one-off settings. It runs once per view
     * creation, before any method that reads these fields.
     */
    private void inflateViews(View view) {
        edtDob = view.findViewById(R.id.edt_customer_dob);
        llBussinesChange = view.findViewById(R.id.llBussinesChange);
        tvRegInfo = view.findViewById(R.id.tvRegInfo);
        llContactInfo = view.findViewById(R.id.llContactInfo);
        llState = view.findViewById(R.id.ll_state);
        llCity = view.findViewById(R.id.ll_city);
        frm_img_frequent = view.findViewById(R.id.frm_img_frequent);
        edtAnniversary = view.findViewById(R.id.edt_customer_anniversary);
        // Date limits are set as soon as each date field is found, so a birth date cannot be after
        // today. The birth-date selection listener later moves the anniversary's earliest date to
        // the chosen birth date.
        edtDob.setMaxDate(System.currentTimeMillis());
        edtAnniversary.setMinDate(System.currentTimeMillis());
        edtAnniversary.setMaxDate(System.currentTimeMillis());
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
        edtReferrerName.setEnabled(false);
        edtCreditLimit = view.findViewById(R.id.edt_credit_limit);
        edtVat = view.findViewById(R.id.edt_customer_vat);
        edtGst = view.findViewById(R.id.edt_customer_gst);
        edtCreditDays = view.findViewById(R.id.edt_customer_credit_days);
        availableWalletAmount = view.findViewById(R.id.available_wallet_amount);
        edtDoorNo = view.findViewById(R.id.edt_customer_door);
        edtStreet = view.findViewById(R.id.edt_customer_st);
        edtPincode = view.findViewById(R.id.edt_customer_pincode);
        edtCustomerSource = view.findViewById(R.id.edt_customer_source);
        edtCustomerPan = view.findViewById(R.id.edt_customer_pan);
        edt_customer_aadhar = view.findViewById(R.id.edt_customer_aadhar);
        edtArea = view.findViewById(R.id.auto_cmplt_customer_area);
        edtAreaBg = edtArea.getBackground();
        edtconcessionidno = view.findViewById(R.id.edt_customer_Concession_idno);
        edtconcessiontinno = view.findViewById(R.id.edt_customer_Concession_tinno);
        edtconcessionPwdId = view.findViewById(R.id.edt_customer_Concession_pwd_id);
        edtCustomerTin = view.findViewById(R.id.edt_customer_tin);
        edtCustomerRegNo = view.findViewById(R.id.edt_customer_reg_no);
        edt_customer_OpeningDate = view.findViewById(R.id.edt_customer_OpeningDate);
        edt_customer_OpeningAmount = view.findViewById(R.id.edt_customer_OpeningAmount);
        swtch_b2c = view.findViewById(R.id.swtch_b2c);
        spnLoyaltyType = view.findViewById(R.id.spn_loyalty_type);
        spnZones = view.findViewById(R.id.spn_zones);
        spnSegment = view.findViewById(R.id.spn_customer_segment);
        spnCity = view.findViewById(R.id.spn_customer_city);
        spnState = view.findViewById(R.id.spn_customer_state);
        spnCountry = view.findViewById(R.id.spn_customer_country);
        txtDocument = view.findViewById(R.id.txt_documents);
        txtCustomerState = view.findViewById(R.id.txt_customer_state);
        txt_or = view.findViewById(R.id.txt_or);
        llZoneSelection = view.findViewById(R.id.ll_zone_selection);
        llCustomerSegment = view.findViewById(R.id.ll_customer_segment);
        llLoyaltyType = view.findViewById(R.id.ll_loyalty_type);
        llCustomerNameEntry = view.findViewById(R.id.ll_customer_name_entry);
        llBusinessNameEntry = view.findViewById(R.id.ll_business_name_entry);
        cardViewconcession = view.findViewById(R.id.concession_cardview);
        llConcession = view.findViewById(R.id.ll_concession);
        ll_zero_rated = view.findViewById(R.id.ll_zero_rated);
        // The zero-rated row starts hidden. Only the business tab shows it, and only in the
        // customized build.
        ll_zero_rated.setVisibility(View.GONE);
        chkActive = view.findViewById(R.id.chk_customer_active);
        chkZeroRated = view.findViewById(R.id.chk_zero_rated_value);
        rcvDocument = view.findViewById(R.id.rcv_documents);
        fabAddDocument = view.findViewById(R.id.btn_add_document);
        chkconcession = view.findViewById(R.id.chk_customer_concessionapplicable);
        llCustomerHeader = view.findViewById(R.id.llCustomerHeader);
        // Type 3 shows both the opening amount and opening date fields when they apply, before any
        // customer is bound.
        setTcsVisibility(3);
        edt_customer_OpeningDate.setMaxDate(System.currentTimeMillis());
        txtSalesHead = view.findViewById(R.id.txt_sales_head);
        txtTotalOrderValue = view.findViewById(R.id.txt_total_order_value);
        txtDuepaymentsHead = view.findViewById(R.id.txt_duepayments_head);
        txtCurrentDue = view.findViewById(R.id.txt_current_due);
        txtPendingorderHead = view.findViewById(R.id.txt_pendingorder_head);
        txtCustomerOrders = view.findViewById(R.id.txt_customer_orders);
        llCardBackground = view.findViewById(R.id.ll_card_background);
        card_AccountInfo = view.findViewById(R.id.card_AccountInfo);
        llAddressInfo = view.findViewById(R.id.llAddressInfo);
        llTabSelect = view.findViewById(R.id.ll_tab_select);
        llPersonalInfo = view.findViewById(R.id.ll_personal_info);
        llBusinessInfo = view.findViewById(R.id.ll_business_info);
        tvPersonalInfo = view.findViewById(R.id.tv_Personal_Info);
        tvBusinessInfo = view.findViewById(R.id.tv_Business_Info);
        viewPersonalInfo = view.findViewById(R.id.view_Personal_Info);
        viewBusinessInfo = view.findViewById(R.id.view_Business_Info);
        ivImageUpload = view.findViewById(R.id.iv_Image_Upload);
        imgCustomer = view.findViewById(R.id.imgCustomer);
        fabAdvanceReceived = view.findViewById(R.id.btn_pay_customer_due);
        fabCustomerDiscounts = view.findViewById(R.id.btn_discount_customer);
        ll_payment_buttons = view.findViewById(R.id.ll_payment_buttons);
        tvCustomerName = view.findViewById(R.id.tvCustomerName);
        pinCodeWrapper = view.findViewById(R.id.pinCodeWrapper);
        areaWrapper = view.findViewById(R.id.areaWrapper);
        scrollView = view.findViewById(R.id.scroll_view);
        separator2 = view.findViewById(R.id.separator2);
        separator3 = view.findViewById(R.id.separator3);
        separator4 = view.findViewById(R.id.separator4);
        separator5 = view.findViewById(R.id.separator5);
        edit_ll = view.findViewById(R.id.edit_ll);
        // Runs here because the edit row has just been found. resetEntryForm calls it again after
        // the mode changes.
        setEditButtonVisible();
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Shows the edit row only in landscape and view mode, and only if the user may edit customers
     * of the current type: B2C checks the B2C task permission and B2B checks the B2B one. In
     * portrait nothing changes, and a type matching neither leaves the row as it was.
     */
    public void setEditButtonVisible() {
        if (UiHelper.isOrientationLandscape(requireActivity())) {
            if (activity.isViewMode()) {
                if (activity.getCustomerType().equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Edit.getValue())) {
                        edit_ll.setVisibility(View.VISIBLE);
                    } else {
                        edit_ll.setVisibility(View.GONE);
                    }
                } else if (activity.getCustomerType().equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Edit.getValue())) {
                        edit_ll.setVisibility(View.VISIBLE);
                    } else {
                        edit_ll.setVisibility(View.GONE);
                    }
                }
            } else {
                edit_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * type selects which opening fields become visible: 1 the amount, 2 the date, 3 both, and only
     * when isTcsApplicable is true. Outside the customized build this method only ever shows
     * fields. In the customized build the Aadhaar field and both opening fields are hidden
     * instead. Example: for an editable customer, bindCustomer calls it with 1 and then 2, so both
     * fields end up visible.
     */
    private void setTcsVisibility(int type) {
        if (CustomizationHelper.isNovaStoreBuild()) {
            edt_customer_aadhar.setVisibility(View.GONE);
            edt_customer_OpeningDate.setVisibility(View.GONE);
            edt_customer_OpeningAmount.setVisibility(View.GONE);
        } else {

            edt_customer_aadhar.setVisibility(View.VISIBLE);
            if (BL_UMX_Management.isTcsApplicable(getActivity())) {
                switch (type) {
                    case 1:
                        edt_customer_OpeningAmount.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        edt_customer_OpeningDate.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        edt_customer_OpeningAmount.setVisibility(View.VISIBLE);
                        edt_customer_OpeningDate.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * This registration lets onMessageEvent receive JBEvent posts. It must be paired with the
     * unregister in onDestroy.
     */
    private void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * First name, organisation, phone and the two concession ID fields get the mandatory colour,
     * and the other fields get the default colour. A B2B customer in a GST-compliant setup also
     * gets the state label coloured as mandatory.
     */
    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtFirstName, edtOrganizationName, edtPhone, edtconcessionPwdId, edtconcessionidno});
        ViewHelper.setControlDefaultColor(activity, edtArea);
        ViewHelper.setDefaultColor(new EffiaEditText[]{edtLastName, edtEmail, edtDoorNo, edtStreet, edtPincode, edtAddress, edtDob, edtAnniversary, edtCreditDays, edtCreditLimit, edtInitialOutstanding, edtCustomerSource, edtReferrerMobile, edtReferrerName, edtCustomerPan, edt_customer_aadhar, edtVat, edt_customer_OpeningAmount,edt_customer_OpeningDate,edtGst});
        if (Enumerators.BusinessType.B2B.getValue().equals(activity.getCustomerType()) && BL_SAL_Management.isGSTCompliant(activity, null)) {
            ViewHelper.setMandatoryColor(activity, new TextView[]{txtCustomerState});
        }
    }

    /**
     * Maximum lengths come from the CRM_Customers column definitions through ViewHelper; the
     * alternate phone reuses the Phone column limit. The name limits are overridden below by
     * customer type, but only when a branch record exists.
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
        ViewHelper.setMaxLength(activity, edtAlternatePhone, "CRM_Customers", "Phone");
        ViewHelper.setMaxLength(activity, edtDoorNo, "CRM_Customers", "DoorNo");
        ViewHelper.setMaxLength(activity, edtStreet, "CRM_Customers", "StreetName");
        ViewHelper.setMaxLength(activity, edtCreditDays, "CRM_Customers", "CreditDays");
        ViewHelper.setMaxLength(activity, edtVat, "CRM_Customers", "VATNo");
        ViewHelper.setMaxLength(activity, edtGst, "CRM_Customers", "GSTNo");
        ViewHelper.setMaxLength(activity, edtCustomerSource, "CRM_Customers", "CustomerSource");
        ViewHelper.setMaxLength(activity, edtCustomerPan, "CRM_Customers", "PAN");
        ViewHelper.setMaxLength(activity, edt_customer_aadhar, "CRM_Customers", "AadhaarNumber");
        // Without a branch record, none of the phone, zip code or per-type length rules below are
        // applied. Example: a B2C customer gets first name and organisation capped at 50
        // characters, and a B2B customer at 75. Either cap replaces the column-based limits set
        // above.
        VU_UMX_UserOrgBranch branch = getBranchDetails();
        if (branch != null) {
            ViewHelper.setPhoneNumberValidation(edtReferrerMobile);
            ViewHelper.setZipCodeValidation(branch.getCountryCode(), edtPincode);
            if (Enumerators.BusinessType.B2C.getValue().equals(activity.getCustomerType())) {
                ViewHelper.setPhoneNumberValidation(edtPhone);
                if (edtOrganizationName != null) {
                    edtOrganizationName.setMaxLength(50);
                }
                if (edtFirstName != null) {
                    edtFirstName.setMaxLength(50);
                }
            }
            if (Enumerators.BusinessType.B2B.getValue().equals(activity.getCustomerType())) {
                if (edtFirstName != null) {
                    edtFirstName.setMaxLength(75);
                }
                if (edtOrganizationName != null) {
                    edtOrganizationName.setMaxLength(75);
                }
            }
        }
    }

    /**
     * Only the referrer mobile follows this flag. resetEntryForm enables it, and bindCustomer
     * disables it once a customer is shown.
     */
    private void setViewEnabled(boolean val) {
        edtReferrerMobile.setEnabled(val);
    }

    /**
     * Applies visibility in layers, and later layers win. The mode decides the business-switch
     * row, the customer type decides the business tab, and the deployment flags decide the
     * loyalty, zone and segment rows. Stored application preferences then toggle individual
     * optional fields. setPersonalInfo calls this last so the preferences override its own
     * choices.
     */
    public void setViewVisible() {
        if (activity.isViewMode()) {
            llBussinesChange.setVisibility(View.GONE);
        } else {
            llBussinesChange.setVisibility(View.VISIBLE);
        }
        if (Enumerators.BusinessType.B2C.getValue().equals(activity.getCustomerType())) {
            llBusinessInfo.setVisibility(View.GONE);
            if (activity.isEditMode()) {
                swtch_b2c.setChecked(false);
            }
        } else {
            if (activity.isEditMode()) {
                swtch_b2c.setChecked(true);
            }
            llBusinessInfo.setVisibility(View.VISIBLE);
        }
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
        // In edit mode the VAT and GST fields start hidden. The business tab shows them again.
        if (activity.isEditMode()) {
            edtVat.setVisibility(View.GONE);
            edtGst.setVisibility(View.GONE);
        }

        Enumerators.ScreenCustomization customization;
        if (Enumerators.BusinessType.B2B.getValue().equals(activity.getCustomerType())) {
            customization = Enumerators.ScreenCustomization.CustomerB2B;
        } else {
            customization = Enumerators.ScreenCustomization.CustomerB2C;
        }

        // Preferences are matched with LIKE on the parameter code, so any code that contains the
        // customization value is returned.
        String whereParameterCode = "ParameterCode LIKE '%" + customization.getValue() + "%'";
        ArrayList<SYS_ApplicationPreference> prefrences = BL_APP_Management.getSYSAppPreferences(whereParameterCode, null);
        if (prefrences != null && !prefrences.isEmpty()) {
            for (SYS_ApplicationPreference pref : prefrences) {
                if (pref != null && !ValidationHelper.isNullOrEmpty(pref.getParameterCode()) && !ValidationHelper.isNullOrEmpty(pref.getParameterValue())) {
                    // Removing the customization value leaves the field key. For example, a code
                    // made of that value followed by Email becomes Email and controls the email
                    // field.
                    String key = pref.getParameterCode().replace(customization.getValue(), "");
                    // When the default sales order type is home delivery, the Address preference
                    // is skipped entirely, so the address field keeps its current visibility.
                    SAL_SalesOrderType type = BL_SAL_Management.getSalesOrderType("[Default]", "Y", null);
                    if (type != null) {
                        switch (key) {
                            case "Address":
                                if (type.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                                    continue;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Only the exact value Y shows a field. Any other non-empty value hides it.
                    boolean val = pref.getParameterValue().equals("Y") ? true : false;
                    switch (key) {
                        case "LastName":
                            edtLastName.setVisibility(val ? View.VISIBLE : View.GONE);
                            break;
                        case "Anniversary":
                            edtAnniversary.setVisibility(val ? View.VISIBLE : View.GONE);
                            break;
                        case "ReferrerMobile":
                            edtReferrerMobile.setVisibility(val ? View.VISIBLE : View.GONE);
                            edtReferrerName.setVisibility(val ? View.VISIBLE : View.GONE);
                            break;
                        case "Address":
                            edtAddress.setVisibility(val ? View.VISIBLE : View.GONE);
                            break;
                        case "Email":
                            edtEmail.setVisibility(val ? View.VISIBLE : View.GONE);
                            break;
                        case "CreditLimit":
                            edtCreditLimit.setVisibility(val ? View.VISIBLE : View.GONE);
                            break;
                        case "DateOfBirth":
                            edtDob.setVisibility(val ? View.VISIBLE : View.GONE);
                            break;
                        case "InitialOutstanding":
                            edtInitialOutstanding.setVisibility(val ? View.VISIBLE : View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Loyalty types are limited to priority 1, customer segments are filtered by the current
     * business type, and zones are bound only in distribution deployments. Each list is bound
     * before setSpinnerValue so that its default selections have items to match.
     */
    private void bindSpinners() {
        spnLoyaltyType.bindSpinner(activity, spnLoyaltyType, "CRM_LoyaltyTypes",
                "LoyaltyType", "LoyaltyTypeID", "Priority=1", CRM_LoyaltyType.class, false);

        if (Enumerators.BusinessType.B2C.getValue().equals(activity.getCustomerType())) {
            spnSegment.bindSpinner(activity, spnSegment, "CRM_CustomerSegments",
                    "Segment", "SegmentID", "BusinessType = 'B2C'", CRM_CustomerSegment.class, true);
        } else {
            spnSegment.bindSpinner(activity, spnSegment, "CRM_CustomerSegments",
                    "Segment", "SegmentID", "BusinessType = 'B2B'", CRM_CustomerSegment.class, true);
        }

        if (JustBillingApplication.getJbContext().isDistribution()) {
            spnZones.bindSpinner(activity, spnZones, "COM_ZoneMaster",
                    "Zone", "ZoneID", null, COM_ZoneMaster.class, false);
        }
        setSpinnerValue(null);
    }

    /**
     * Fills the lookup and location spinners, either from branch defaults when cst is null or from
     * the given customer. The location spinners are rebound in a cascade: the country list, then
     * the states of that country, then the cities of the state, each followed by selecting the
     * stored value. The location chain is left untouched when no country code is found.
     */
    private void setSpinnerValue(VU_CRM_Customer cst) {
        spnLoyaltyType.setSelection(0);
        spnSegment.setSelection(0);
        spnZones.setSelection(0);
        // Turned off before values are selected from code, so the country and state listeners do
        // not clear and rebind the child spinners halfway through.
        isSpinnerEventEnabled = false;
        String country = null, state = null, city = null;
        VU_UMX_UserOrgBranch branch = null;
        // The branch record is tried first and the organisation record second, and whichever was
        // found last supplies country, state and city. An ID of 0 becomes the string 0, which the
        // state check below treats as no state.
        if (cst == null) { // check the branch details
            if (getBranchDetails() != null) {
                branch = getBranchDetails();
                country = branch.getCountryCode();
                state = String.valueOf(branch.getBranchStateID());
                city = String.valueOf(branch.getBranchCityID());
            }
            if (country == null && UiHelper.getOrganisationDetails() != null) { // check the organization details
                branch = UiHelper.getOrganisationDetails();
                country = branch.getCountryCode();
                state = String.valueOf(branch.getBranchStateID());
                city = String.valueOf(branch.getBranchCityID());
            }
            if (branch != null) {
                country = branch.getCountryCode();
                state = String.valueOf(branch.getBranchStateID());
                city = String.valueOf(branch.getBranchCityID());
            }
            // A new customer starts with the default loyalty type of priority 1, if one exists. An
            // agent login also preselects the agent's zone.
            ArrayList<CRM_LoyaltyType> loyaltyTypes = BL_CRM_Management.getLoyaltyTypes("[Default]='Y' AND Priority = 1", null);
            if (loyaltyTypes != null && !loyaltyTypes.isEmpty()) {
                EffiaSpinner.setSpinnerValue(activity, spnLoyaltyType, String.valueOf(loyaltyTypes.get(0).getLoyaltyTypeID()));
            }
            if (JustBillingApplication.getJbContext().isAgentLogin()) {
                CRM_Agent agent = getAgent();
                if (agent != null) {
                    if (agent.getZoneID() != null) {
                        EffiaSpinner.setSpinnerValue(activity, spnZones, agent.getZoneID());
                    }
                }
            }
        } else {
            country = cst.getCountryCode();
            state = String.valueOf(cst.getStateID());
            city = String.valueOf(cst.getCityID());
            EffiaSpinner.setSpinnerValue(activity, spnLoyaltyType, String.valueOf(cst.getLoyaltyTypeID()));
            if (!ValidationHelper.isNullOrEmpty(cst.getSegmentID())) {
                EffiaSpinner.setSpinnerValue(activity, spnSegment, String.valueOf(cst.getSegmentID()));
            }
            if (!ValidationHelper.isNullOrEmpty(cst.getZoneID())) {
                EffiaSpinner.setSpinnerValue(activity, spnZones, String.valueOf(cst.getZoneID()));
            }
        }
        // Example: country IND with state 12 and city 345 binds the country list and selects IND.
        // It then binds the states where CountryCode is IND and selects 12, then binds the cities
        // of state 12 and selects 345.
        if (!ValidationHelper.isNullOrEmpty(country)) {
            spnCountry.bindSpinner(activity, spnCountry, "COM_CountryMaster", "Country", "CountryCode", null, COM_CountryMaster.class, true, false);
            EffiaSpinner.setSpinnerValue(activity, spnCountry, country);
            if (state != null && !state.equals("0")) {
                ArrayList stateData = BL_APP_Management.GetSpinnerData(activity, "COM_StateMaster", "CountryCode= '" + country + "'", "State", COM_StateMaster.class);
                if (stateData != null && !stateData.isEmpty()) {
                    spnState.bindSpinner(activity, spnState, "COM_StateMaster", "State", "StateID", "CountryCode= '" + country + "'", COM_StateMaster.class, true, false);
                    EffiaSpinner.setSpinnerValue(activity, spnState, state);
                } else {
                    // When the country has no state rows, both child spinners are emptied and the
                    // listeners re-enabled. The city step below still runs and may bind cities for
                    // the state ID.
                    spnState.setAdapter(null);
                    spnCity.setAdapter(null);
                    isSpinnerEventEnabled = true;
                }
                if (ValidationHelper.isNullOrEmpty(city)) {
                    spnCity.setAdapter(null);
                    isSpinnerEventEnabled = true;
                } else {
                    spnCity.bindSpinner(activity, spnCity, "COM_CityMaster", "City", "CityID", "StateID= '" + state + "'", COM_CityMaster.class, true, false);
                    EffiaSpinner.setSpinnerValue(activity, spnCity, city);
                }
            } else {
                // No state, or state 0, empties both child lists and re-enables the listeners at
                // once, because no city selection will arrive to do it.
                spnState.setAdapter(null);
                spnCity.setAdapter(null);
                isSpinnerEventEnabled = true;
            }
        }
    }

    public void setViewEvents() {
        // The clear icon is the end compound drawable, at index 2. A touch released within the
        // icon's width of the field's right edge empties the text. Returning false lets the field
        // still handle the touch normally.
        edtArea.setOnTouchListener((v, event) -> { // Clear the area text when the clear icon is tapped
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (edtArea.getCompoundDrawables()[2] != null) {
                    if (event.getRawX() >= (edtArea.getRight() - edtArea.getCompoundDrawables()[2].getBounds().width())) {
                        edtArea.setText("");
                    }
                }
            }
            return false;
        });

        // In edit mode the type switch cannot be tapped, so an existing customer's type is not
        // changed from here. resetEntryForm makes it clickable again.
        swtch_b2c.setClickable(activity.isEditMode() ? false : true);

        // Flipping the switch sets the business type on the activity and on the bound customer:
        // checked is B2B, unchecked is B2C. It shows the concession TIN field only for B2B and
        // then rebuilds the personal tab for the new type.
        swtch_b2c.setOnCheckedChangeListener((compoundButton, val) -> {
            swtch_b2c.setChecked(val);
            if (val) {
                edtconcessiontinno.setVisibility(View.VISIBLE);
                activity.setCustomerType(Enumerators.BusinessType.B2B.getValue());
                if (customer != null) {
                    customer.setBusinessType(Enumerators.BusinessType.B2B.getValue());
                }
            } else {
                edtconcessiontinno.setVisibility(View.GONE);
                activity.setCustomerType(Enumerators.BusinessType.B2C.getValue());
                if (customer != null) {
                    customer.setBusinessType(Enumerators.BusinessType.B2C.getValue());
                }
            }
            setPersonalInfo();
        });

        // Records the chosen country. With listeners enabled, a user change clears both child
        // spinners and rebinds states for the new country. The city list stays empty until a state
        // is chosen.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnCountry != null && spnCountry.getSelectedItem() != null) {
                    spnDataCountry = (SpinnerData) spnCountry.getSelectedItem();
                    if (isSpinnerEventEnabled) {
                        spnState.setAdapter(null);
                        spnCity.setAdapter(null);
                        spnState.clearSpinner();
                        spnCity.clearSpinner();
                        spnState.bindSpinner(activity, spnState, "COM_StateMaster", "State", "StateID", "CountryCode= '" + spnDataCountry.getValue() + "'", COM_StateMaster.class, true, false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The same cascade one level down: with listeners enabled, a state change rebinds the city
        // list for that state ID.
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnState != null && spnState.getSelectedItem() != null) {
                    spnDataState = (SpinnerData) spnState.getSelectedItem();
                    if (isSpinnerEventEnabled) {
                        spnCity.setAdapter(null);
                        spnCity.clearSpinner();
                        spnCity.bindSpinner(activity, spnCity, "COM_CityMaster", "City", "CityID", "StateID= '" + spnDataState.getValue() + "'", COM_CityMaster.class, true, false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no state selected, both the recorded state and the recorded city are
                // cleared, so getFormValues writes no state or city.
                spnDataState = null;
                spnDataCity = null;
            }
        });

        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnCity != null && spnCity.getSelectedItem() != null) {
                    spnDataCity = (SpinnerData) spnCity.getSelectedItem();
                }
                // A city selection, whether made from code or by the user, is where cascade
                // handling resumes. setSpinnerValue relies on this to re-enable the listeners
                // after its own selections.
                isSpinnerEventEnabled = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                spnDataCity = null;
            }
        });

        TextWatcher mobileTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                // Fewer than 7 characters is too short to look up. The shown name and the matched
                // referrer are cleared.
                if (ValidationHelper.isNullOrEmpty(text) || text.length() < 7) {
                    referrer = null;
                    edtReferrerName.setText("");
                    return;
                }
                // Seven or more characters trigger a database lookup on every change to the text.
                bindReferrer(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        edtReferrerMobile.addTextWatcher(mobileTextWatcher);

        TextWatcher areaTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the area has text, which is what the touch
                // listener above tests for.
                if (editable != null && editable.toString().length() > 0) {
                    edtArea.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireActivity(), R.drawable.ic_clear), null);
                } else {
                    edtArea.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // Suggestions are rebuilt only while the field has focus. Empty text leaves the
                // current suggestions in place.
                if (editable != null && edtArea.hasFocus()) {
                    String text = editable.toString();
                    if (ValidationHelper.isNullOrEmpty(text)) {
                        return;
                    }
                    bindAreas(text.trim());
                }
            }
        };
        edtArea.addTextChangedListener(areaTextWatcher);

        // Tapping the field lists every known area, unfiltered.
        edtArea.setOnClickListener(v -> {
            bindAreas(null);
        });

        // Launches the add-document screen for this customer with request code 1001, which
        // onActivityResult checks. The screen is started on the host activity, not on the
        // fragment.
        fabAddDocument.setOnClickListener(view -> {
            Intent intent = new Intent(activity, GenericAddDocumentActivity.class);
            intent.putExtra("DOCUMENT_PKID", activity.getCustomerID());
            intent.putExtra("TABLE_TYPE", "CRM_Customers");
            requireActivity().startActivityForResult(intent, 1001);
        });

        // Checking concession opens the concession block. Outside view mode the two ID fields are
        // shown, and in edit mode they are prefilled from the bound customer. Unchecking only
        // hides the block, so typed IDs remain and getFormValues still reads them.
        chkconcession.setOnCheckedChangeListener((compoundButton, val) -> {
            if (val) {
                llConcession.setVisibility(View.VISIBLE);
                if (!activity.isViewMode()) {
                    edtconcessionidno.setVisibility(View.VISIBLE);
                    edtconcessionPwdId.setVisibility(View.VISIBLE);
                }
                // Reads customer, so edit mode requires bindCustomer to have set it already.
                if (activity.isEditMode()) {
                    if (!ValidationHelper.isNullOrEmpty(customer.getConcessionIDNo())) {
                        edtconcessionidno.setText(customer.getConcessionIDNo());
                    }
                    if (!ValidationHelper.isNullOrEmpty(customer.getConcessionPwdId())) {
                        edtconcessionPwdId.setText(customer.getConcessionPwdId());
                    }
                    txt_or.setVisibility(View.VISIBLE);
                }
                edtconcessionPwdId.setError(null);
            } else {
                llConcession.setVisibility(View.GONE);
            }
        });

        llPersonalInfo.setOnClickListener(v -> {
            setPersonalInfo();
        });

        llBusinessInfo.setOnClickListener(v -> {
            setBuisinessInfo();
        });

        imgCustomer.setOnClickListener(view -> {
        });

        fabAdvanceReceived.setOnClickListener(view -> {
            activity.advanceReceived();
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        });
        fabCustomerDiscounts.setOnClickListener(view -> {
            activity.navigateToCustomerDiscounts();
        });
        // The edit row gets a handler only in landscape, matching setEditButtonVisible.
        if (UiHelper.isOrientationLandscape(requireContext())){
            // Switches the host into edit mode and rebuilds the form in a fixed order. Reset
            // clears the values, bindCustomer refills them for the edit layout, and listeners and
            // visibility are reapplied. Last, the light background and editable fields are set. It
            // works through the activity's customerEntryFragment reference rather than this
            // instance.
            edit_ll.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ((CustomerActivity) requireActivity()).setMode(Enumerators.ScreenMode.Edit);
                    ((CustomerActivity) requireActivity()).customerEntryFragment.resetEntryForm();
                    ((CustomerActivity) requireActivity()).customerEntryFragment.bindCustomer();
                    ((CustomerActivity) requireActivity()).customerEntryFragment.setViewEvents();
                    ((CustomerActivity) requireActivity()).customerEntryFragment.setViewVisible();
                    ((CustomerActivity) requireActivity()).customerEntryFragment.changeBackground(false);
                    ((CustomerActivity) requireActivity()).customerEntryFragment.clickable(true);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                            getResources().getString(R.string.txt_edit),
                            Enumerators.EventAction.Edit.getValue(),
                            Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
                }
            });
        }
        // Choosing a birth date clears the anniversary and moves the anniversary's earliest
        // allowed date to the birth date, so an anniversary before birth cannot be picked.
        edtDob.setOnDateSelectedListener((date, dateString) -> {
            edtAnniversary.setText("");
            if (!TextUtils.isEmpty(dateString)) {
                edtAnniversary.setMinDate(dateString);
            }
        });
    }

    /**
     * Business tab. It hides the account, contact, address, document, loyalty and credit fields,
     * and shows the TIN, registration number, VAT, door and street fields. The tab underline
     * colours mark this tab as active.
     */
    private void setBuisinessInfo() {
        card_AccountInfo.setVisibility(View.GONE);
        llContactInfo.setVisibility(View.GONE);
        llAddressInfo.setVisibility(View.GONE);
        tvRegInfo.setVisibility(View.GONE);
        edtCustomerPan.setVisibility(View.GONE);
        txtDocument.setVisibility(View.GONE);
        edt_customer_aadhar.setVisibility(View.GONE);
        llLoyaltyType.setVisibility(View.GONE);
        edtReferrerMobile.setVisibility(View.GONE);
        edtReferrerName.setVisibility(View.GONE);
        edtCustomerSource.setVisibility(View.GONE);
        edtCreditDays.setVisibility(View.GONE);
        edtCreditLimit.setVisibility(View.GONE);
        edtInitialOutstanding.setVisibility(View.GONE);
        fabAddDocument.hide();
        ((View) fabAddDocument.getParent()).setVisibility(View.GONE);
        tvPersonalInfo.setTextColor(getResources().getColor(R.color.neutral_));
        viewPersonalInfo.setBackgroundColor(getResources().getColor(R.color.neutral_));
        tvBusinessInfo.setTextColor(getResources().getColor(R.color.blue));
        viewBusinessInfo.setBackgroundColor(getResources().getColor(R.color.blue));
        edtGst.setVisibility(View.VISIBLE);
        cardViewconcession.setVisibility(View.GONE);
        edtCustomerTin.setVisibility(View.VISIBLE);
        edtCustomerRegNo.setVisibility(View.VISIBLE);
        chkZeroRated.setVisibility(View.VISIBLE);

        edt_customer_OpeningAmount.setVisibility(View.GONE);
        edt_customer_OpeningDate.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);
        separator3.setVisibility(View.GONE);
        separator4.setVisibility(View.GONE);
        separator5.setVisibility(View.GONE);
        // The customized build shows the zero-rated row here and hides the GST field.
        if (CustomizationHelper.isNovaStoreBuild()) {
            ll_zero_rated.setVisibility(View.VISIBLE);
        }
        EffiaEditText[] edtBusiness = new EffiaEditText[]{edtDoorNo, edtStreet, edtVat};
        ViewHelper.setVisibility(edtBusiness, View.VISIBLE);
        if (CustomizationHelper.isNovaStoreBuild()) {
            EffiaEditText[] edtBusinessin = new EffiaEditText[]{edtGst};
            ViewHelper.setVisibility(edtBusinessin, View.GONE);
        }
        // Distribution deployments show the customer source in place of the registration number.
        if (JustBillingApplication.getJbContext().isDistribution()) {
            edtCustomerSource.setVisibility(View.VISIBLE);
            edtCustomerRegNo.setVisibility(View.GONE);
        } else {
            edtCustomerSource.setVisibility(View.GONE);
            edtCustomerRegNo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Personal tab. It shows the contact, address, account and document sections and lays out the
     * name fields for the type: first and last name plus dates for B2C, organisation name for B2B.
     * setTcsVisibility(3) and the closing setViewVisible reapply their rules, so preference
     * settings override the visibility chosen here.
     */
    private void setPersonalInfo() {
        setTcsVisibility(3);
        card_AccountInfo.setVisibility(View.VISIBLE);
        llContactInfo.setVisibility(View.VISIBLE);
        llAddressInfo.setVisibility(View.VISIBLE);
        tvRegInfo.setVisibility(View.VISIBLE);
        txtDocument.setVisibility(View.VISIBLE);
        edtconcessiontinno.setVisibility(View.GONE);
        edtGst.setVisibility(View.GONE);
        // The phone hint follows the type: mobile for B2C, phone for B2B. This matches the Mobile
        // versus Phone column that getFormValues and bindReferrer use.
        if (activity.getCustomerType().equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
            llCustomerNameEntry.setVisibility(View.VISIBLE);
            llBusinessNameEntry.setVisibility(View.GONE);
            edtPhone.setHint(getString(R.string.mobile_number));
            edtDob.setVisibility(View.VISIBLE);
            edtAnniversary.setVisibility(View.VISIBLE);
        } else {
            edtDob.setVisibility(View.GONE);
            edtPhone.setHint(getString(R.string.phone_number));
            llCustomerNameEntry.setVisibility(View.GONE);
            edtAnniversary.setVisibility(View.GONE);
            llBusinessNameEntry.setVisibility(View.VISIBLE);
        }

        edtCustomerPan.setVisibility(View.VISIBLE);
        edt_customer_aadhar.setVisibility(View.VISIBLE);
        llLoyaltyType.setVisibility(View.VISIBLE);
        // Referrer fields stay hidden in distribution deployments, matching setViewVisible.
        if (!JustBillingApplication.getJbContext().isDistribution()) {
            edtReferrerMobile.setVisibility(View.VISIBLE);
            edtReferrerName.setVisibility(View.VISIBLE);
        }
        edtCustomerSource.setVisibility(View.GONE);
        edtCreditDays.setVisibility(View.VISIBLE);
        edtCreditLimit.setVisibility(View.VISIBLE);
        edtInitialOutstanding.setVisibility(View.VISIBLE);
        fabAddDocument.show();
        ((View) fabAddDocument.getParent()).setVisibility(View.VISIBLE);
        tvPersonalInfo.setTextColor(getResources().getColor(R.color.blue));
        viewPersonalInfo.setBackgroundColor(getResources().getColor(R.color.blue));
        tvBusinessInfo.setTextColor(getResources().getColor(R.color.neutral_));
        viewBusinessInfo.setBackgroundColor(getResources().getColor(R.color.neutral_));
        if (CustomizationHelper.isNovaStoreBuild()) {
            cardViewconcession.setVisibility(View.VISIBLE);
        } else {
            cardViewconcession.setVisibility(View.GONE);
        }
        edtCustomerTin.setVisibility(View.GONE);
        edtCustomerRegNo.setVisibility(View.GONE);
        edtGst.setVisibility(View.GONE);
        EffiaEditText[] edt = new EffiaEditText[]{edtVat};
        ViewHelper.setVisibility(edt, View.GONE);
        EffiaEditText[] edt1 = new EffiaEditText[]{edtDoorNo, edtStreet};
        ViewHelper.setVisibility(edt1, View.VISIBLE);
        edt_customer_aadhar.setVisibility(View.VISIBLE);
        chkZeroRated.setVisibility(View.GONE);
        ll_zero_rated.setVisibility(View.GONE);
        separator2.setVisibility(View.VISIBLE);
        separator3.setVisibility(View.VISIBLE);
        separator4.setVisibility(View.VISIBLE);
        separator5.setVisibility(View.VISIBLE);
        setViewVisible();
    }

    /**
     * Looks up the logged-in user's branch view row. The result may be null, and every caller in
     * this class checks for that.
     */
    private VU_UMX_UserOrgBranch getBranchDetails() {
        return BL_UMX_Management.getVUUserOrgBranch("UserOrgBranchID",
                JustBillingApplication.getJbContext().getUserOrgBranchID(), null);
    }

    /**
     * Agent row for the logged-in user, used for zone defaults. Callers check for null.
     */
    private CRM_Agent getAgent() {
        return BL_CRM_Management.getAgent("AgentUserID",
                JustBillingApplication.getJbContext().getLoggedUserID(), null);
    }

    /**
     * Returns the live list, not a copy, so the activity sees deletions made through the dialog.
     */
    public ArrayList<VU_COM_DocumentReference> getDeletedDocuments() {
        return deletedDocuments;
    }

    public ArrayList<VU_COM_DocumentReference> getDocuments() {
        return documents;
    }

    /**
     * Get customer entered values from fields
     */
    public CRM_Customer getFormValues() {
        // Builds a new CRM_Customer from the widgets on every call and changes nothing on the
        // form. Which name, phone and status fields are set depends on the current customer type.
        CRM_Customer customer = new CRM_Customer();

        String firstName = edtFirstName.getText().toString();
        String lastName = edtLastName.getText().toString();
        String organization = edtOrganizationName.getText().toString();
        boolean status = chkActive.isChecked();
        boolean zero_rated = chkZeroRated.isChecked();
        String area = edtArea.getText().toString();
        String customerType = activity.getCustomerType();
        String customerPhone = edtPhone.getText().toString();
        String alternatePhone = edtAlternatePhone.getText().toString();
        String customerEmail = edtEmail.getText().toString();
        BigDecimal InitialOutstanding = ValueFormatter.convertToBigDecimal(edtInitialOutstanding.getText().toString());
        BigDecimal CreditLimit = ValueFormatter.convertToBigDecimal(edtCreditLimit.getText().toString());
        String customerAddress = edtAddress.getText().toString();
        String customerDob = edtDob.getText().toString();
        String anniversary = edtAnniversary.getText().toString();
        String vatNo = edtVat.getText().toString();
        String gstNo = edtGst.getText().toString();
        int creditDays = ValueFormatter.convertToInt(edtCreditDays.getText().toString());
        String pinCode = edtPincode.getText().toString();
        String street = edtStreet.getText().toString();
        String doorNo = edtDoorNo.getText().toString();
        String customerSource = edtCustomerSource.getText().toString();
        String customerPan = edtCustomerPan.getText().toString();
        String customeraadhar = edt_customer_aadhar.getText().toString();
        String customerOpeningDate = edt_customer_OpeningDate.getText().toString();
        boolean concession = chkconcession.isChecked();
        String concessiontinno = edtconcessiontinno.getText().toString();
        String concessionidno = edtconcessionidno.getText().toString();
        String concessionpwdid = edtconcessionPwdId.getText().toString();
        String customerTin = edtCustomerTin.getText().toString();
        String customerRegNo = edtCustomerRegNo.getText().toString();
        // Edit mode carries over the IDs and the loyalty earned and redeemed amounts from the
        // activity's stored customer, because the form has no fields for them.
        if (activity.isEditMode()) {
            CRM_Customer data = activity.getCustomer();
            customer.setWebCustomerID(data.getWebCustomerID());
            customer.setCustomerID(data.getCustomerID());
            customer.setAmountEarned(data.getAmountEarned());
            customer.setAmountRedeemed(data.getAmountRedeemed());
        }
        // B2C stores the phone as Mobile and uses the B2C status codes. B2B stores it as Phone and
        // uses the B2B status codes, where a checked Active box means InBusiness. Concession
        // values are written only for B2C.
        if (Enumerators.BusinessType.B2C.getValue().equals(customerType)) {
            customer.setFirstName(firstName);
            customer.setLastName(lastName);
            customer.setMobile(customerPhone);
            customer.setConcessionApplicable(concession);
            customer.setConcessionIDNo(concessionidno);
            customer.setConcessionTINNo(concessiontinno);
            customer.setConcessionPwdId(concessionpwdid);
            if (status) {
                customer.setStatusCode(StatusProvider.CustomerB2CStatusCode.Active.getValue());
            } else {
                customer.setStatusCode(StatusProvider.CustomerB2CStatusCode.Inactive.getValue());
            }
        } else {
            customer.setOrganization(organization);
            customer.setTINNo(customerTin);
            customer.setRegistrationNo(customerRegNo);
            customer.setPhone(customerPhone);
            if (status) {
                customer.setStatusCode(StatusProvider.CustomerB2BStatusCode.InBusiness.getValue());
            } else {
                customer.setStatusCode(StatusProvider.CustomerB2BStatusCode.Inactive.getValue());
            }
        }
        customer.setAnniversary(ValidationHelper.isNullOrEmpty(anniversary) ? null : ValueFormatter.formatDateTime(anniversary));
        customer.setDateOfBirth(ValidationHelper.isNullOrEmpty(customerDob) ? null : ValueFormatter.formatDateTime(customerDob));
        customer.setActive(status);
        customer.setZeroRated(zero_rated ? "Y" : "N");
        customer.setEmail(customerEmail);
        customer.setAltPhone(alternatePhone);
        customer.setAadhaarNumber(customeraadhar);
        customer.setOpeningTransactionAmount(ValueFormatter.convertToBigDecimal(edt_customer_OpeningAmount.getText().toString()));
        customer.setOpeningTransactionDate(ValidationHelper.isNullOrEmpty(customerOpeningDate) ? null : ValueFormatter.formatDateTime(customerOpeningDate));
        customer.setDoorNo(doorNo);
        customer.setStreetName(street);
        customer.setZipCode(pinCode);
        customer.setArea(area);
        customer.setAddress(customerAddress);
        customer.setBillingAddress(customerAddress);
        // A city value of -1 counts as no city: the name is stored as null and the ID as 0.
        if (spnDataCity == null || spnDataCity.getValue().equals("-1")) {
            customer.setCity(null);
            customer.setCityID(0);
        } else {
            customer.setCity(spnDataCity.getDisplay());
            customer.setCityID(ValueFormatter.convertToInt(spnDataCity.getValue()));
        }
        customer.setState(spnDataState == null ? null : spnDataState.getDisplay());
        customer.setStateID(ValueFormatter.convertToInt(spnDataState == null ? null : spnDataState.getValue()));
        customer.setCountryCode(spnDataCountry == null ? null : spnDataCountry.getValue());
        customer.setVATNo(vatNo);
        customer.setGSTNo(gstNo);
        customer.setPAN(customerPan);
        customer.setCreditDays(creditDays);
        customer.setCreditLimit(CreditLimit);
        customer.setCustomerSource(customerSource);
        customer.setInitialOutstanding(InitialOutstanding);
        customer.setReferrerCustomerID(referrer == null ? "" : referrer.getCustomerID());
        // When the selected loyalty value is 0 or negative, the first default loyalty type is used
        // if one exists; otherwise the selected value is kept. Example: selection -1 with a
        // default type of ID 4 stores 4.
        SpinnerData data = (SpinnerData) spnLoyaltyType.getSelectedItem();
        ArrayList<CRM_LoyaltyType> loyaltyTypes = BL_SAL_Management.getLoyaltyTypes(JustBillingApplication.instance().getApplicationContext(), null, "[Default]='Y'", null);
        if (loyaltyTypes != null && !loyaltyTypes.isEmpty() && ValueFormatter.convertToInt(data.getValue()) <= 0) {
            customer.setLoyaltyTypeID(loyaltyTypes.get(0).getLoyaltyTypeID());
        } else {
            customer.setLoyaltyTypeID(ValueFormatter.convertToInt(data.getValue()));
        }
        customer.setBusinessType(customerType);
        customer.setModifiedFrom("A");
        // A new customer starts with photo ID 0 and an earned amount of zero.
        if (activity.isAddMode()) {
            customer.setPhoto(0);
            customer.setAmountEarned(BigDecimal.ZERO);
        }
        // The zone can be written up to three times, and the last write wins. First comes the
        // distribution spinner value, then the spinner value again whenever the deployment is not
        // QSR, and last the agent's zone for agent logins.
        if (JustBillingApplication.getJbContext().isDistribution()) {
            SpinnerData zoneData = (SpinnerData) spnZones.getSelectedItem();
            customer.setZoneID(ValidationHelper.isNullOrEmpty(zoneData.getValue()) ? null : zoneData.getValue());
        }
        // Ownership: add mode uses the current branch with no previous owner, and edit mode keeps
        // both owner IDs from the stored customer.
        if (activity.isAddMode()) {
            customer.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            customer.setPreviousOwnerOrgBranchID(0);
        } else {
            customer.setOwnerOrgBranchID(activity.getCustomer().getOwnerOrgBranchID());
            customer.setPreviousOwnerOrgBranchID(activity.getCustomer().getPreviousOwnerOrgBranchID());
        }
        SpinnerData customersegment = (SpinnerData) spnSegment.getSelectedItem();
        if (customersegment != null && JustBillingApplication.getJbContext().isDistribution()) {
            customer.setSegmentID(customersegment.getValue());
        }
        SpinnerData zone = (SpinnerData) spnZones.getSelectedItem();
        if (!JustBillingApplication.getJbContext().isQSR()) {
            customer.setZoneID(zone != null ? zone.getValue() : null);
        }
        if (JustBillingApplication.getJbContext().isAgentLogin()) {
            CRM_Agent agent = getAgent();
            if (agent != null) {
                if (agent.getZoneID() != null) {
                    customer.setZoneID(agent.getZoneID());
                }
            }
        }
        return customer;
    }

    /**
     * Validate customer entered details
     */
    public boolean validateForm() {
        // Checks the form, marking each failing field with an error and focus, and returns true
        // only if every check passes. The concession, name, Aadhaar and opening-date checks always
        // run. The phone, email, credit, referrer and GST checks run only while nothing has
        // failed, so the first of those failures is the only one shown.
        VU_UMX_UserOrgBranch branch = getBranchDetails();
        String customerType = activity.getCustomerType();
        String customerID = activity.getCustomerID();
        String firstName = edtFirstName.getText().toString();
        String organization = edtOrganizationName.getText().toString();
        String customerPhone = edtPhone.getText().toString();
        String aadhar = edt_customer_aadhar.getText().toString();
        String openingDate = edt_customer_OpeningDate.getText().toString();
        String customerEmail = edtEmail.getText().toString();
        String gstNo = edtGst.getText().toString();
        String creditDays = edtCreditDays.getText().toString();
        String referrerMobile = edtReferrerMobile.getText().toString();
        String concessionidno = edtconcessionidno.getText().toString();
        String concessionpwdid = edtconcessionPwdId.getText().toString();
        boolean isValid = true;
        // In the customized build, a B2C customer with concession checked needs exactly one of the
        // concession ID number and the PwdId. Both empty marks both fields; both filled marks the
        // PwdId field.
        if (CustomizationHelper.isNovaStoreBuild() && Enumerators.BusinessType.B2C.getValue().equals(customerType)) {
            if (chkconcession.isChecked()) {
                if (ValidationHelper.isNullOrEmpty(concessionidno) && ValidationHelper.isNullOrEmpty(concessionpwdid)) {
                    edtconcessionPwdId.setError(getResources().getString(R.string.msg_concession_idpwd));
                    edtconcessionPwdId.getParent().requestChildFocus(edtconcessionPwdId, edtconcessionPwdId);
                    edtconcessionidno.setError(getResources().getString(R.string.msg_concession_idno));
                    edtconcessionidno.getParent().requestChildFocus(edtconcessionidno, edtconcessionidno);
                    isValid = false;
                } else {
                    edtconcessionPwdId.setError(null);
                    edtconcessionidno.setError(null);
                }
                if (!ValidationHelper.isNullOrEmpty(concessionidno) && !ValidationHelper.isNullOrEmpty(concessionpwdid)) {
                    edtconcessionPwdId.setError(getResources().getString(R.string.msg_concession_idpwdonly));
                    edtconcessionPwdId.getParent().requestChildFocus(edtconcessionPwdId, edtconcessionPwdId);
                    isValid = false;
                }
            }
        }

        // Template to be used if customer is mobile no is changed for sending the activation OTP.
        if (!ValidationHelper.isNullOrEmpty(customerID) && activity.isEditMode()) {
            // A stored mobile selects the mobile-change template. Edit mode without a stored
            // mobile leaves the template as it was. The template is set even if validation fails
            // later.
            if (!ValidationHelper.isNullOrEmpty(activity.getCustomer().getMobile())) {
                activity.setTemplateCode(Enumerators.CustomerSMSTemplateCode.MobileChangeOTP);
            }
        } else {
            activity.setTemplateCode(Enumerators.CustomerSMSTemplateCode.ActivationOTP);
        }
        // B2C requires a first name and B2B requires an organisation name. The other name field is
        // not checked.
        if (Enumerators.BusinessType.B2C.getValue().equals(customerType)) {
            if (!ValidationHelper.isNullOrEmpty(firstName)) {
                edtFirstName.setError(null);
            } else {
                edtFirstName.setError(getResources().getString(R.string.message_first_name_validation));
                edtFirstName.requestFocus();
                edtFirstName.getParent().requestChildFocus(edtFirstName, edtFirstName);
                isValid = false;
            }
        } else {  // for B2B

            if (!ValidationHelper.isNullOrEmpty(organization)) {
                edtOrganizationName.setError(null);
            } else {
                edtOrganizationName.setError(getResources().getString(R.string.message_organization_name_validation));
                edtOrganizationName.requestFocus();
                edtOrganizationName.getParent().requestChildFocus(edtOrganizationName, edtOrganizationName);
                isValid = false;
            }
        }
        // Aadhar validation
        if (!ValidationHelper.isNullOrEmpty(aadhar)) {
            // Only a non-empty Aadhaar number is checked, so the field is optional.
            if (!ValidationHelper.validateAadharNumber(aadhar)) {
                edt_customer_aadhar.setError(getResources().getString(R.string.message_aadhar_validation));
                edt_customer_aadhar.requestFocus();
                edt_customer_aadhar.getParent().requestChildFocus(edt_customer_aadhar, edt_customer_aadhar);
                isValid = false;
            } else {
                edt_customer_aadhar.setError(null);
            }
        }
        if (!ValidationHelper.isNullOrEmpty(openingDate)) {
            // An opening date later than today fails. Today and earlier dates pass.
            if ((ValueFormatter.getCurrentDate()).before(ValueFormatter.formatDateTimeObject(openingDate))) {
                edt_customer_OpeningDate.setError(getResources().getString(R.string.message_openingDate_validation));
                edt_customer_OpeningDate.requestFocus();
                edt_customer_OpeningDate.getParent().requestChildFocus(edt_customer_OpeningDate, edt_customer_OpeningDate);
                isValid = false;
            } else {
                edt_customer_OpeningDate.setError(null);
            }
        }
        // Mobile , phone validation
        if (isValid && (ValidationHelper.isNullOrEmpty(customerPhone))) {
            edtPhone.setError(getResources().getString(R.string.message_phone_number_validation));
            edtPhone.requestFocus();
            edtPhone.getParent().requestChildFocus(edtPhone, edtPhone);
            isValid = false;
        }
        // The phone is checked in order: empty, then general format, then, for a B2C customer in a
        // branch with country code IND, a length of exactly 10 characters. Example: 98765 fails
        // the length check if the format check accepts it.
        if (isValid && (!UiHelper.isMobileNumberValid(customerPhone))) {
            edtPhone.setError(getResources().getString(R.string.valid_phone));
            edtPhone.requestFocus();
            edtPhone.getParent().requestChildFocus(edtPhone, edtPhone);
            isValid = false;
        }
        if (isValid && (Enumerators.BusinessType.B2C.getValue().equals(customerType)) && branch != null && "IND".equals(branch.getCountryCode()) && (customerPhone.length() != 10)) {
            edtPhone.setError(getResources().getString(R.string.valid_phone));
            edtPhone.requestFocus();
            edtPhone.getParent().requestChildFocus(edtPhone, edtPhone);
            isValid = false;
        }
        // Mobile , phone duplicate check
        if (isValid) {
            // Escape quotes so the phone text cannot alter the SQL statement
            String escapedPhone = customerPhone.replace("'", "''");
            ArrayList<VU_CRM_Customer> customers = BL_CRM_Management.getVUCustomers("Mobile = '" + escapedPhone + "' OR Phone = '" + escapedPhone + "'", null);
            // Add mode finds any customer whose Mobile or Phone equals the entered number. Edit
            // mode uses a query that leaves out this customer's own record and rows holding the
            // literal number written in the query, so saving again with an unchanged number is not
            // a duplicate.
            if (activity.isEditMode()) {
                String query = "SELECT * FROM (SELECT * FROM CRM_Customers WHERE Mobile = '" + escapedPhone + "' AND CustomerID <> '" + customerID + "' AND IFNULL([Mobile], '') <> '0000000000' UNION ALL SELECT * FROM CRM_Customers WHERE Phone = '" + escapedPhone + "' AND CustomerID <> '" + customerID + "' AND IFNULL([Phone], '') <> '0000000000')";
                customers = BL_Common.getList(query, VU_CRM_Customer.class, null);
            }
            // The error text names a mobile for B2C and a phone for B2B, matching the column each
            // type stores.
            if (customers != null && !customers.isEmpty()) {
                if (Enumerators.BusinessType.B2C.getValue().equals(customerType)) {
                    edtPhone.setError(getResources().getString(R.string.msg_mobile_already_exists));
                } else {
                    edtPhone.setError(getResources().getString(R.string.msg_phone_already_exists));
                }
                edtPhone.requestFocus();
                edtPhone.getParent().requestChildFocus(edtPhone, edtPhone);
                isValid = false;
            }
        }
        // Email validation
        if (isValid && (!ValidationHelper.isNullOrEmpty(customerEmail)) && !Patterns.EMAIL_ADDRESS.matcher(customerEmail).matches()) {
            edtEmail.setError(getResources().getString(R.string.valid_email_id));
            edtEmail.requestFocus();
            edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
            isValid = false;
        } else {
            // The error is cleared whenever the email check did not fail, including when an
            // earlier check had already failed.
            edtEmail.setError(null);
        }
        // Credit days validation
        if (isValid && (!ValidationHelper.isNullOrEmpty(creditDays)) && ValueFormatter.convertToInt(creditDays) < 0) {
            // Zero is allowed; only a negative number such as -3 fails.
            edtCreditDays.setError(getResources().getString(R.string.msg_credit_days_must_be_more_than_zero));
            edtCreditDays.requestFocus();
            edtCreditDays.getParent().requestChildFocus(edtCreditDays, edtCreditDays);
            isValid = false;
        } else {
            edtCreditDays.setError(null);
        }
        // Referrer must exist when a referrer mobile is entered
        if (isValid && !ValidationHelper.isNullOrEmpty(referrerMobile) && referrer == null) {
            // A typed referrer mobile needs a customer found by bindReferrer. Fewer than seven
            // characters never match, because the lookup is skipped for them.
            edtReferrerMobile.setError(getResources().getString(R.string.msg_referrer_does_not_exists));
            edtReferrerMobile.requestFocus();
            edtReferrerMobile.getParent().requestChildFocus(edtReferrerMobile, edtReferrerMobile);
            isValid = false;
        } else {
            edtReferrerMobile.setError(null);
        }
        // GST validation
        if (isValid && (Enumerators.BusinessType.B2B.getValue().equals(customerType) && !ValidationHelper.isNullOrEmpty(gstNo) && spnDataState != null)) {
            // The GST check for B2B runs only when a GST number was typed and a state is selected.
            // The number must pass the GSTIN format check and start with the selected state's
            // code. Example: a state with code 29 accepts a number beginning 29 and rejects one
            // beginning 33.
            COM_StateMaster state = BL_APP_Management.getStateDetails(activity, Integer.parseInt(spnDataState.getValue()), null);
            // isValid is true on entry here, so assigning the format result directly fails only on
            // a bad format.
            isValid = ValidationHelper.isValidGSTIN(gstNo);
            if (!isValid) {
                edtGst.setError(getResources().getString(R.string.msg_gstin_validation));
                edtGst.requestFocus();
                edtGst.getParent().requestChildFocus(edtGst, edtGst);
            } else if (state != null && !gstNo.startsWith(state.getStateCode())) {
                edtGst.setError(getResources().getString(R.string.msg_gstin_validation));
                edtGst.requestFocus();
                edtGst.getParent().requestChildFocus(edtGst, edtGst);
                isValid = false;
            } else {
                edtGst.setError(null);
            }
        }
        return isValid;
    }

    /**
     * Reset customer entry fields
     * Assign default values, empty values etc.,
     */

    public void resetEntryForm() {
        // Returns the form to a blank new-customer state for the current type. It clears every
        // text and error, reloads branch defaults into the spinners, empties the document lists,
        // and resets the image, title, summary figures and tabs.
        setCustomerTitle(getResources().getString(R.string.new_customer));
        // The image name returns to temp.png, so the next captured photo is written to the same
        // temp file.
        uploadedImageFilePath = "temp.png";
        imgCustomer.setImageResource(R.drawable.ic_profile_pic);
        frm_img_frequent.setVisibility(View.GONE);
        setViewEnabled(true);
        setPersonalInfo();
        chkActive.setChecked(true);
        chkZeroRated.setChecked(false);
        edtInitialOutstanding.setEnabled(true);
        edtCreditLimit.setEnabled(true);
        // Listeners are disabled before setSpinnerValue reseeds the location spinners, so
        // reseeding does not set off the cascade clearing.
        isSpinnerEventEnabled = false;
        setSpinnerValue(null);
        rcvDocument.setVisibility(View.GONE);
        txtDocument.setVisibility(View.GONE);
        fabAddDocument.hide();
        ((View) fabAddDocument.getParent()).setVisibility(View.GONE);

        edtAnniversary.setText("");
        edtAnniversary.setCurrentDateForPicker();
        edtAnniversary.showCalenderDrawable();
        edtAnniversary.setMaxDate(System.currentTimeMillis());

        edtDob.setText("");
        edtDob.setCurrentDateForPicker();
        edtDob.setMaxDate(System.currentTimeMillis());
        edtDob.showCalenderDrawable();

        edtPhone.setText("");
        edtAlternatePhone.setText("");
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
        edt_customer_OpeningDate.setCurrentDateForPicker();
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
        edtconcessionPwdId.setError(null);
        chkconcession.setChecked(false);
        edtconcessiontinno.setError(null);
        txtTotalOrderValue.setText("n/a");
        txtCurrentDue.setText("n/a");
        txtCustomerOrders.setText("n/a");
        // The summary card's colours follow the mode. In view mode changeBackground also shows the
        // payment buttons, which the check below hides again when no customer is bound.
        changeBackground(activity.isViewMode());
        if (customer == null) {
            llTabSelect.setVisibility(View.VISIBLE);
            ll_payment_buttons.setVisibility(View.GONE);
        } else {
            ll_payment_buttons.setVisibility(View.VISIBLE);
        }

        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
        swtch_b2c.setClickable(true);
        // Checked means B2B, so this matches the switch to the activity's current type. If the
        // state changes, the checked-change listener applies the type again and rebuilds the
        // personal tab.
        swtch_b2c.setChecked(Enumerators.BusinessType.B2C.getValue().equals(activity.getCustomerType()) ? false : true);
        fabAddDocument.show();
        ((View) fabAddDocument.getParent()).setVisibility(View.VISIBLE);
        txtDocument.setVisibility(View.VISIBLE);
        // Both lists are cleared in place because the getters hand out these same objects.
        documents.clear();
        deletedDocuments.clear();
        edt_customer_OpeningDate.showCalenderDrawable();
        setTcsVisibility(3);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        rcvDocument.setVisibility(View.GONE);
        setEditButtonVisible();

        llState.setVisibility(View.VISIBLE);
        llCity.setVisibility(View.VISIBLE);
        pinCodeWrapper.setVisibility(View.VISIBLE);
        areaWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * bind the customer
     */
    public void bindCustomer() {
        // Fills the form from the activity's customer. With no customer it only selects the
        // activation template and returns. Empty fields are generally hidden in view mode but stay
        // visible and editable in edit mode. Documents, wallet, order summary, photo and title are
        // loaded afterwards.
        customer = activity.getCustomer();
        if (customer == null) {
            activity.setTemplateCode(Enumerators.CustomerSMSTemplateCode.ActivationOTP);
            return;
        }
        // B2C fills the names, dates and mobile and, in portrait, shows the first name as the
        // title. B2B fills the organisation and phone. A type that matches neither skips both
        // branches.
        if (Enumerators.BusinessType.B2C.getValue().equals(customer.getBusinessType())) {
            swtch_b2c.setChecked(false);
            if (!ValidationHelper.isNullOrEmpty(customer.getLastName())) {
                edtLastName.setText(customer.getLastName());
            } else if (activity.isViewMode()) {
                edtLastName.setVisibility(View.GONE);
            }
            edtFirstName.setText(customer.getFirstName());
            // Without an anniversary, the field shows in edit mode for a B2C customer and is
            // hidden otherwise. With one, the field is filled and the calendar icon is shown only
            // outside view mode.
            if (customer.getAnniversary() == null) {
                if (activity.isEditMode()) {
                    if (customer.getBusinessType().equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
                        edtAnniversary.setVisibility(View.VISIBLE);
                    } else {
                        edtAnniversary.setVisibility(View.GONE);
                    }
                } else {
                    edtAnniversary.setVisibility(View.GONE);
                }
            } else {
                if (activity.isViewMode()) {
                    edtAnniversary.setText(customer.getAnniversary() == null ? "" : ValueFormatter.formatDate(customer.getAnniversary()));
                    edtAnniversary.hideCalendarDrawable();
                } else {
                    edtAnniversary.setText(customer.getAnniversary() == null ? "" : ValueFormatter.formatDate(customer.getAnniversary()));
                    edtAnniversary.showCalenderDrawable();
                }
            }
            if (customer.getDateOfBirth() == null) {
                if (activity.isEditMode()) {
                    if (customer.getBusinessType().equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
                        edtDob.setVisibility(View.VISIBLE);
                    } else {
                        edtDob.setVisibility(View.GONE);
                    }
                } else {
                    edtDob.setVisibility(View.GONE);
                }
            } else {
                if (activity.isViewMode()) {
                    edtDob.setText(customer.getDateOfBirth() == null ? "" : ValueFormatter.formatDate(customer.getDateOfBirth()));
                    if (customer.getDateOfBirth() != null) {
                        // The anniversary cannot be earlier than the stored birth date.
                        edtAnniversary.setMinDate(customer.getDateOfBirth().getTime());
                    }
                    edtDob.hideCalendarDrawable();
                } else {
                    edtDob.setText(customer.getDateOfBirth() == null ? "" : ValueFormatter.formatDate(customer.getDateOfBirth()));
                    if (customer.getDateOfBirth() != null) {
                        edtAnniversary.setMinDate(customer.getDateOfBirth().getTime());
                    }
                    edtDob.showCalenderDrawable();
                }
            }
            edtPhone.setText(customer.getMobile());
            // Concession ID fields are hidden when empty. In view mode they are filled here; in
            // edit mode they are filled by the concession checkbox listener, which the later
            // setChecked call triggers.
            if (ValidationHelper.isNullOrEmpty(customer.getConcessionIDNo())) {
                edtconcessionidno.setVisibility(View.GONE);
            } else {
                if (activity.isViewMode()) {
                    edtconcessionidno.setVisibility(View.VISIBLE);
                    edtconcessionidno.setText(customer.getConcessionIDNo());
                } else if (activity.isEditMode()) {
                    edtconcessionidno.setVisibility(View.VISIBLE);
                }
            }

            if (ValidationHelper.isNullOrEmpty(customer.getConcessionTINNo())) {
                edtconcessiontinno.setVisibility(View.GONE);
            } else {

                if (activity.isViewMode()) {
                    edtconcessiontinno.setVisibility(View.VISIBLE);
                    edtconcessiontinno.setText(customer.getConcessionTINNo());
                } else if (activity.isEditMode()) {
                    edtconcessiontinno.setVisibility(View.VISIBLE);
                }
            }
            if (ValidationHelper.isNullOrEmpty(customer.getConcessionPwdId())) {
                edtconcessionPwdId.setVisibility(View.GONE);
            } else {
                if (activity.isViewMode()) {
                    edtconcessionPwdId.setVisibility(View.VISIBLE);
                    edtconcessionPwdId.setText(customer.getConcessionPwdId());
                } else if (activity.isEditMode()) {
                    edtconcessionPwdId.setVisibility(View.VISIBLE);
                }
            }
            if (ValidationHelper.isNullOrEmpty(customer.getConcessionPwdId()) && ValidationHelper.isNullOrEmpty(customer.getConcessionIDNo())) {
                txt_or.setVisibility(View.VISIBLE);
            } else {
                txt_or.setVisibility(View.GONE);
            }
            // Show the B2C customer's first name as the title
            if (UiHelper.isOrientationPortrait(requireContext())) {
                // requireNonNull turns a missing action bar into an immediate
                // NullPointerException.
                ActionBar actionBar = Objects.requireNonNull(activity.getSupportActionBar());
                actionBar.setTitle(customer.getFirstName());
            }
        } else if (Enumerators.BusinessType.B2B.getValue().equals(customer.getBusinessType())) { // Check for B2B
            swtch_b2c.setChecked(true);
            edtOrganizationName.setText(customer.getOrganization());
            edtPhone.setText(customer.getPhone());
            if (ValidationHelper.isNullOrEmpty(customer.getTINNo())) {
                edtCustomerTin.setVisibility(View.GONE);
            } else {
                if (activity.isViewMode()) {
                    edtCustomerTin.setText(customer.getTINNo());
                    edtCustomerTin.setVisibility(View.VISIBLE);
                }
            }
            if (ValidationHelper.isNullOrEmpty(customer.getRegistrationNo())) {
                edtCustomerRegNo.setVisibility(View.GONE);
            } else {
                if (activity.isViewMode()) {
                    edtCustomerRegNo.setText(customer.getRegistrationNo());
                    edtCustomerRegNo.setVisibility(View.VISIBLE);
                }
            }
            if (UiHelper.isOrientationPortrait(requireContext())) {
                ActionBar actionBar = Objects.requireNonNull(activity.getSupportActionBar());
                actionBar.setTitle(customer.getOrganization());
            }
        } // end of B2B
        ActionBar actionBar = Objects.requireNonNull(activity.getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        chkActive.setChecked(customer.isActive());
        if (customer.getZeroRated() != null) {
            if (customer.getZeroRated().equalsIgnoreCase("Y")) {
                chkZeroRated.setChecked(true);
            }
        }
        chkconcession.setChecked(customer.isConcessionApplicable());
        if (ValidationHelper.isNullOrEmpty(customer.getAltPhone()) && activity.isViewMode()) {
            edtAlternatePhone.setVisibility(View.GONE);
        } else {
            edtAlternatePhone.setText(ValidationHelper.isNullOrEmpty(customer.getAltPhone()) ? "" : customer.getAltPhone());
        }
        if (ValidationHelper.isNullOrEmpty(customer.getEmail()) && activity.isViewMode()) {
            edtEmail.setVisibility(View.GONE);
        } else {
            edtEmail.setText(ValidationHelper.isNullOrEmpty(customer.getEmail()) ? "" : customer.getEmail());
        }
        if (ValidationHelper.isNullOrEmpty(customer.getDoorNo()) && activity.isViewMode()) {
            edtDoorNo.setVisibility(View.GONE);
        } else {
            edtDoorNo.setText(customer.getDoorNo());
        }
        if (ValidationHelper.isNullOrEmpty(customer.getStreetName()) && activity.isViewMode()) {
            edtStreet.setVisibility(View.GONE);
        } else {
            edtStreet.setText(customer.getStreetName());
        }
        if (ValidationHelper.isNullOrEmpty(customer.getZipCode()) && activity.isViewMode()) {
            pinCodeWrapper.setVisibility(View.GONE);
        } else {
            edtPincode.setText(customer.getZipCode());
            pinCodeWrapper.setVisibility(View.VISIBLE);
        }
        if (ValidationHelper.isNullOrEmpty(customer.getArea()) && activity.isViewMode()) {
            areaWrapper.setVisibility(View.GONE);
            edtArea.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            edtArea.setText(customer.getArea());
            areaWrapper.setVisibility(View.VISIBLE);
        }
        if (activity.isViewMode()) {
            edtArea.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // One leading comma is dropped before display. For example, ,12 Park Road shows as 12 Park
        // Road.
        if (!ValidationHelper.isNullOrEmpty(customer.getAddress())) {
            String currentAddress = customer.getAddress();
            if (customer.getAddress().startsWith(",")) {
                currentAddress = customer.getAddress().substring(1);
            }
            edtAddress.setText(currentAddress);
            edtAddress.setVisibility(View.VISIBLE);
        } else if (activity.isViewMode()) {
            edtAddress.setVisibility(View.GONE);
        }
        if (ValidationHelper.isNullOrEmpty(customer.getState()) && activity.isViewMode()) {
            llState.setVisibility(View.GONE);
        } else {
            llState.setVisibility(View.VISIBLE);
        }
        if (ValidationHelper.isNullOrEmpty(customer.getCity()) && activity.isViewMode()) {
            llCity.setVisibility(View.GONE);
        } else {
            llCity.setVisibility(View.VISIBLE);
        }
        // Runs after the address fields, rebinding the location spinners to this customer's
        // country, state and city.
        setSpinnerValue(customer);
        if (ValidationHelper.isNullOrEmpty(customer.getReferrerName()) && activity.isViewMode()) {
            edtReferrerName.setVisibility(View.GONE);
        } else {
            edtReferrerName.setText(customer.getReferrerName());
        }
        if (ValidationHelper.isNullOrEmpty(customer.getReferrerMobile()) && activity.isViewMode()) {
            edtReferrerMobile.setVisibility(View.GONE);
        } else {
            edtReferrerMobile.setText(customer.getReferrerMobile());
        }
        if (ValidationHelper.isNullOrEmpty(customer.getVATNo()) && activity.isViewMode()) {
            edtVat.setVisibility(View.GONE);
        } else {
            edtVat.setText(customer.getVATNo());
            edtVat.setVisibility(View.VISIBLE);
        }
        // GST is hidden for B2C customers and in the customized build whatever the mode, and in
        // view mode when it is empty.
        if ((ValidationHelper.isNullOrEmpty(customer.getGSTNo()) && activity.isViewMode()) || (activity.customerType.equals(Enumerators.BusinessType.B2C.getValue())) || CustomizationHelper.isNovaStoreBuild()) {
            edtGst.setVisibility(View.GONE);
        } else {
            edtGst.setText(customer.getGSTNo());
            edtGst.setVisibility(View.VISIBLE);
        }
        if (ValidationHelper.isNullOrEmpty(customer.getRegistrationNo()) && activity.isViewMode()) {
            edtCustomerRegNo.setVisibility(View.GONE);
        } else {
            edtCustomerRegNo.setText(customer.getRegistrationNo());
        }
        if (ValidationHelper.isNullOrEmpty(customer.getTINNo()) && activity.isViewMode()) {
            edtCustomerTin.setVisibility(View.GONE);
        } else {
            edtCustomerTin.setText(customer.getTINNo());
        }
        edtCreditDays.setText(String.valueOf(customer.getCreditDays()));
        // The wallet balance is rounded half-up to two places, so 12.345 becomes 12.35, and shown
        // as plain text.
        walletamount = BL_RPT_Management.getCustomerWalletAmount(getActivity(), customer.getCustomerID());
        walletamount = walletamount.setScale(2, RoundingMode.HALF_UP);
        availableWalletAmount.setText("" + walletamount);
        if (customer.getDateOfBirth() != null) {
            edtDob.setDate(customer.getDateOfBirth());
            edtDob.setVisibility(View.VISIBLE);
        } else if (activity.isViewMode()) {
            edtDob.setVisibility(View.GONE);
        }
        if (customer.getAnniversary() != null) {
            edtAnniversary.setDate(customer.getAnniversary());
            edtAnniversary.setVisibility(View.VISIBLE);
        } else if (activity.isViewMode()) {
            edtAnniversary.setVisibility(View.GONE);
        }
        if (ValidationHelper.isNullOrEmpty(customer.getCustomerSource()) && activity.isViewMode()) {
            edtCustomerSource.setVisibility(View.GONE);
        } else {
            edtCustomerSource.setText(customer.getCustomerSource());
        }
        if (ValidationHelper.isNullOrEmpty(customer.getPAN()) && activity.isViewMode()) {
            edtCustomerPan.setVisibility(View.GONE);
        } else {
            edtCustomerPan.setText(customer.getPAN());
        }
        // The opening amount and opening date follow the same pattern. In view mode an unset value
        // hides the field; otherwise setTcsVisibility shows it when the opening fields apply. An
        // amount of zero or less counts as unset. The date text is always set, and is empty when
        // there is no date.
        if (customer.getOpeningTransactionAmount() == null || customer.getOpeningTransactionAmount().compareTo(BigDecimal.ZERO) <= 0) {
            if (activity.isViewMode()) {
                edt_customer_OpeningAmount.setVisibility(View.GONE);
            } else {
                setTcsVisibility(1);
            }
        } else {
            edt_customer_OpeningAmount.setText(ValueFormatter.convertTo2DecimalString(activity, customer.getOpeningTransactionAmount()));
            setTcsVisibility(1);
        }
        edt_customer_OpeningDate.setText(customer.getOpeningTransactionDate() != null ? ValueFormatter.formatDate(customer.getOpeningTransactionDate()) : "");
        if (customer.getOpeningTransactionDate() == null && activity.isViewMode()) {
            edt_customer_OpeningDate.setVisibility(View.GONE);
        } else {
            setTcsVisibility(2);
            if (activity.isViewMode()) {
                edt_customer_OpeningDate.hideCalendarDrawable();
            } else {
                edt_customer_OpeningDate.showCalenderDrawable();
            }
        }
        if (ValidationHelper.isNullOrEmpty(customer.getAadhaarNumber()) && activity.isViewMode()) {
            edt_customer_aadhar.setVisibility(View.GONE);
        } else {
            edt_customer_aadhar.setText(customer.getAadhaarNumber());
        }
        // An initial outstanding of zero or less is shown as 0.00 and hidden, while a positive one
        // is shown and locked. The field ends disabled in both cases, and clickable re-enables it
        // only while it reads 0.00 or is empty.
        if (customer.getInitialOutstanding() == null || customer.getInitialOutstanding().compareTo(BigDecimal.ZERO) <= 0) {
            edtInitialOutstanding.setEnabled(true);
            edtInitialOutstanding.setText(ValueFormatter.convertTo2DecimalString(activity, BigDecimal.ZERO));
            edtInitialOutstanding.setVisibility(View.GONE);
        } else {
            edtInitialOutstanding.setText(ValueFormatter.convertTo2DecimalString(activity, customer.getInitialOutstanding()));
            edtInitialOutstanding.setEnabled(false);
            edtInitialOutstanding.setVisibility(View.VISIBLE);
        }
        if (edtInitialOutstanding.getText().toString().trim() != null) {
            edtInitialOutstanding.setEnabled(false);
        }
        if (customer.getCreditLimit() == null || customer.getCreditLimit().compareTo(BigDecimal.ZERO) <= 0) {
            edtCreditLimit.setText(ValueFormatter.convertTo2DecimalString(activity, BigDecimal.ZERO));
        } else {
            edtCreditLimit.setText(ValueFormatter.convertTo2DecimalString(activity, customer.getCreditLimit()));
        }
        // Documents are reloaded from the database before the list is rebuilt, so bindDocuments
        // shows this customer's stored references.
        fetchDocuments();
        bindDocuments();
        setViewEnabled(false);
        VU_CRM_CustomerPaymentHistory history = activity.getPaymentHistory();
        // Order totals come from the activity's payment history, and with no history or no orders
        // both figures show zero. The due figure shows the history's due amount when that amount
        // or the customer's current due is positive; otherwise it shows zero.
        if (history != null && history.getTotalNoOfOrders() > 0) {
            txtTotalOrderValue.setText(ValueFormatter.convertToCurrencyString(getActivity(), history.getTotalOrderValue()));
            if (history.getTotalDueAmount().compareTo(BigDecimal.ZERO) > 0 || customer.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(activity, history.getTotalDueAmount()));
            } else {
                txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
            }
        } else {
            txtTotalOrderValue.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
            txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
        }
        String noofOrders = BL_INV_Management.getPendingOrderCount(activity, customer.getCustomerID());
        if (noofOrders != null) {
            txtCustomerOrders.setText(noofOrders);
        } else {
            txtCustomerOrders.setText(getString(R.string.zero));
        }
        if (activity.isEditMode()) {
            llTabSelect.setVisibility(View.VISIBLE);
        } else {
            llTabSelect.setVisibility(View.GONE);
        }
        // The photo is read from the file path stored for the customer's photo document ID. With
        // no such row, the default profile image is shown.
        String path = BL_Common.getValue("SELECT FilePath from COM_DOCuments where DocumentID =" + customer.getPhoto(), null);
        if (path != null) {
            Bitmap mapimg = BitmapFactory.decodeFile(path);
            imgCustomer.setImageBitmap(mapimg);
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_profile_pic, requireActivity().getTheme());
            imgCustomer.setImageDrawable(drawable);
        }

        if (customer == null) {
            ll_payment_buttons.setVisibility(View.GONE);
        } else {
            ll_payment_buttons.setVisibility(View.VISIBLE);
        }
        if (customer != null) {
            setCustomerTitle(customer.getCustomerName());
            activity.setCustomerName(customer.getCustomerName());
            UiHelper.setFreqCustomerImage(frm_img_frequent, customer);
        }

        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
    }

    public void fetchDocuments() {
        // Loads the document references stored for CRM_Customers under the activity's customer ID.
        // A null result leaves the current list untouched; otherwise the list is replaced in
        // place.
        String whereClause = "[TableName] = 'CRM_Customers' AND [PrimaryKeyValue] ='" + activity.getCustomerID() + "'";
        ArrayList<VU_COM_DocumentReference> list = BL_COM_Management.getVUDocumentReferences(whereClause, null);
        if (list != null) {
            documents.clear();
            documents.addAll(list);
        }
    }

    public void bindDocuments() {
        // Documents are shown only in cloud deployments, and the add button only in cloud
        // deployments outside view mode. A non-empty list gets a new adapter on every call, with
        // tap and delete callbacks that index into documents. The view-mode flag is passed to the
        // adapter.
        boolean isCloud = JustBillingApplication.getJbContext().isCloud();
        rcvDocument.setVisibility(isCloud ? View.VISIBLE : View.GONE);
        txtDocument.setVisibility(isCloud ? View.VISIBLE : View.GONE);
        if (isCloud && !activity.isViewMode()) {
            fabAddDocument.show();
            ((View) fabAddDocument.getParent()).setVisibility(View.VISIBLE);
        } else {
            fabAddDocument.hide();
            ((View) fabAddDocument.getParent()).setVisibility(View.GONE);
        }

        if (!documents.isEmpty()) {
            adapter = new GenericDocumentAdapter(documents, new GenericDocumentAdapter.DocumentTapListener() {
                @Override
                public void documentClickListener(int pos) {
                    if (!documents.isEmpty()) {
                        // The preview is handed to the host through the listener interface.
                        listener.onDocumentPreview(documents.get(pos));
                    }
                }

                @Override
                public void documentDeleteListener(int pos) {
                    if (!documents.isEmpty()) {
                        // Deletion waits for confirmation in processDeleteDocument. The analytics
                        // event is sent when the dialog opens, whatever the answer.
                        processDeleteDocument(documents.get(pos));
                        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
                    }
                }
            }, activity.isViewMode());
            rcvDocument.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            rcvDocument.setVisibility(View.VISIBLE);
            rcvDocument.setAdapter(adapter);
        } else {
            rcvDocument.setVisibility(View.GONE);
            if (activity.isViewMode()) {
                txtDocument.setVisibility(View.GONE);
            }
        }
    }

    public void setCustomerTitle(String title) {
        // Null or blank titles are ignored, so the previous title stays.
        if (tvCustomerName != null && title != null && !title.trim().isEmpty()) {
            tvCustomerName.setText(title);
        }
    }

    public void setCustomerTitleColor(int colorID) {
        // Values of zero or below are ignored, since they cannot name a colour resource.
        if (tvCustomerName != null && colorID > 0) {
            tvCustomerName.setTextColor(ContextCompat.getColor(requireContext(), colorID));
        }
    }

    public void bindAreas(String text) {
        // Builds area suggestions from the areas of the customers returned by the activity,
        // dropping blanks and duplicates. With no text every area is listed; otherwise only areas
        // starting with the text, matched case-sensitively. Example: text Ma over Main St, market
        // and Main St lists Main St once.
        ArrayList<String> areas = new ArrayList<>();
        ArrayList<VU_CRM_Customer> customers = activity.getCustomers("", 0, 0);
        if (customers != null && !customers.isEmpty()) {
            for (VU_CRM_Customer customer : customers) {
                if (ValidationHelper.isNullOrEmpty(customer.getArea())) {
                    continue;
                }
                String area = customer.getArea();
                if (ValidationHelper.isNullOrEmpty(text)) {
                    if (!areas.contains(area)) {
                        areas.add(area);
                    }
                    continue;
                }
                if (!areas.contains(area) && area.startsWith(text)) {
                    areas.add(area);
                }
            }
        }
        // The dropdown is shown even when the list is empty.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, areas);
        edtArea.setAdapter(adapter);
        edtArea.showDropDown();
    }

    public void bindReferrer(String mobile) {
        // B2C referrers are matched on Mobile and all others on Phone. The found customer is kept
        // in referrer for validation and saving, and its name fills the disabled name field. No
        // match clears both.
        if (Enumerators.BusinessType.B2C.toString().equals(activity.getCustomerType())) {
            referrer = BL_CRM_Management.getVUCustomer("Mobile", mobile, null);
            if (referrer != null) {
                String value = referrer.getCustomerName();
                edtReferrerName.setText(value);
            } else {
                edtReferrerName.setText("");
            }
        } else {
            referrer = BL_CRM_Management.getVUCustomer("Phone", mobile, null);
            if (referrer != null) {
                String value = referrer.getCustomerName();
                edtReferrerName.setText(value);
            } else {
                edtReferrerName.setText("");
            }
        }
    }

    public void processDeleteDocument(final VU_COM_DocumentReference document) {
        // Asks for confirmation. Yes moves the document from documents to deletedDocuments and
        // refreshes the list; no only refreshes it.
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning,
                0, (view, dialog) -> {
                    deletedDocuments.add(document);
                    documents.remove(document);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }, (view, dialog) -> {
                    notifyDataSetChanged();
                    dialog.dismiss();
                });
    }

    public void notifyDataSetChanged() {
        // Does nothing until bindDocuments has created an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void changeBackground(Boolean bool) {
        // True gives the view-mode look: accent text on a gradient card, with the payment buttons
        // shown. False gives dark text on white and hides the buttons. Null counts as false.
        if (Boolean.TRUE.equals(bool)) {
            txtSalesHead.setTextColor(getResources().getColor(R.color.color_on_accent));
            txtTotalOrderValue.setTextColor(getResources().getColor(R.color.color_on_accent));
            txtDuepaymentsHead.setTextColor(getResources().getColor(R.color.color_on_accent));
            txtCurrentDue.setTextColor(getResources().getColor(R.color.color_on_accent));
            txtPendingorderHead.setTextColor(getResources().getColor(R.color.color_on_accent));
            txtCustomerOrders.setTextColor(getResources().getColor(R.color.color_on_accent));
            llCardBackground.setBackgroundResource(R.drawable.gradient_bg);
            ll_payment_buttons.setVisibility(View.VISIBLE);
            setCustomerTitleColor(R.color.color_on_accent);
        } else {
            txtSalesHead.setTextColor(getResources().getColor(R.color.black));
            txtTotalOrderValue.setTextColor(getResources().getColor(R.color.black));
            txtDuepaymentsHead.setTextColor(getResources().getColor(R.color.black));
            txtCurrentDue.setTextColor(getResources().getColor(R.color.black));
            txtPendingorderHead.setTextColor(getResources().getColor(R.color.black));
            txtCustomerOrders.setTextColor(getResources().getColor(R.color.black));
            llCardBackground.setBackgroundResource(R.color.white);
            setCustomerTitleColor(R.color.dark);
            ll_payment_buttons.setVisibility(View.GONE);
        }
    }

    public void onImageIntent(Bitmap thumbnail, int resultCode) {
        // Saves a captured thumbnail as a full-quality PNG, named by uploadedImageFilePath, in the
        // compressor temp folder. Once the temp image folder exists it compresses the file through
        // ImageHelper and shows the thumbnail. Screen orientation is unlocked on every exit: on
        // success, after a logged IOException, and before any other error is rethrown. A null
        // thumbnail only unlocks.
        if (thumbnail != null) {
            try {
                File extendedFolder = new File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH);
                boolean createExtendedFolder = true;
                // mkdirs is attempted only when the folder is missing, and if creating it fails
                // nothing is written.
                if (!extendedFolder.isDirectory() && !extendedFolder.exists()) {
                    createExtendedFolder = extendedFolder.mkdirs();
                }
                if (createExtendedFolder) {
                    // A .nomedia file makes media scanners skip the temp images.
                    File nomediafile = new File(extendedFolder + "/.nomedia");
                    if (!nomediafile.exists()) {
                        nomediafile.createNewFile();
                    }
                    String filePath = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + uploadedImageFilePath;
                    FileOutputStream out = new FileOutputStream(filePath);
                    BufferedOutputStream bos = new BufferedOutputStream(out);
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                    File imageFolder = new File(Constants.APP_TEMP_FILE_PATH);
                    // Short-circuiting means mkdirs runs only when the folder does not exist. If
                    // the folder cannot be created, the PNG stays uncompressed and the preview is
                    // not updated.
                    if (imageFolder.isDirectory() || imageFolder.exists() || imageFolder.mkdirs()) {
                        ImageHelper.compressImage(getActivity(), filePath, false);
                        imgCustomer.setImageBitmap(thumbnail);
                        ivImageUpload.setVisibility(View.GONE);
                    }
                }
            } catch (IOException ie) {
                LogHelper.writeLog(ie, null);
            } catch (Throwable e) {
                // Other errors unlock orientation before propagating, because the unlock after the
                // block is not reached on that path.
                UiHelper.unlockScreenOrientation(getActivity());
                throw e;
            }
        }
        UiHelper.unlockScreenOrientation(getActivity());
    }

    public void clickable(Boolean clickable) {
        // Enables or disables the form for editing or viewing. Some fields ignore the flag: the
        // country spinner is always disabled, and the referrer mobile is editable only in add mode
        // or for an edited customer with no stored referrer. The initial outstanding and opening
        // fields are editable only while empty, or while reading 0.00 for the outstanding.
        edtFirstName.setEnabled(clickable);
        edtLastName.setEnabled(clickable);
        edtOrganizationName.setEnabled(clickable);
        edtDob.setEnabled(clickable);
        edtAnniversary.setEnabled(clickable);
        chkActive.setEnabled(clickable);
        chkZeroRated.setEnabled(clickable);
        chkconcession.setEnabled(clickable);
        edtconcessiontinno.setEnabled(clickable);
        edtconcessionidno.setEnabled(clickable);
        edtconcessionPwdId.setEnabled(clickable);
        edtPhone.setEnabled(clickable);
        edtAlternatePhone.setEnabled(clickable);
        edtEmail.setEnabled(clickable);
        spnCountry.setEnabled(false);
        spnState.setEnabled(clickable);
        spnCity.setEnabled(clickable);
        // The wallet field appears only when read-only and only if the balance's integer part is
        // above zero; for example 0.75 gives intValue 0 and stays hidden. A read-only call
        // therefore needs bindCustomer to have set walletamount first.
        if (Boolean.TRUE.equals(clickable) || walletamount.intValue() <= 0) {
            availableWalletAmount.setVisibility(View.GONE);
        } else {
            availableWalletAmount.setVisibility(View.VISIBLE);
            availableWalletAmount.setEnabled(false);
        }

        if (Boolean.TRUE.equals(clickable)) {
            // Editing restores the saved background, and read-only removes it so the area looks
            // like plain text.
            if (edtAreaBg != null) {
                edtArea.setBackground(edtAreaBg);
            }

        } else {
            edtArea.setBackground(null);
        }
        edtArea.setEnabled(clickable);
        edtPincode.setEnabled(clickable);
        edtStreet.setEnabled(clickable);
        edtDoorNo.setEnabled(clickable);
        edtAddress.setEnabled(clickable);
        edtVat.setEnabled(clickable);
        edtGst.setEnabled(clickable);
        edtCustomerPan.setEnabled(clickable);
        edt_customer_aadhar.setEnabled(clickable);
        edtCustomerTin.setEnabled(clickable);
        edtCustomerRegNo.setEnabled(clickable);
        spnLoyaltyType.setEnabled(clickable);
        edtReferrerMobile.setEnabled(false);
        if (Boolean.TRUE.equals(clickable)) {
            if (activity.isAddMode()) {
                edtReferrerMobile.setEnabled(true);
            } else if (activity.isEditMode()) {
                if (customer != null && ValidationHelper.isNullOrEmpty(customer.getReferrerMobile())) {
                    edtReferrerMobile.setEnabled(true);
                }
            }
        }
        edtCustomerSource.setEnabled(clickable);
        edtCreditDays.setEnabled(clickable);
        edtCreditLimit.setEnabled(clickable);
        edtInitialOutstanding.setEnabled(edtInitialOutstanding.getText().toString().equalsIgnoreCase("0.00") || edtInitialOutstanding.getText().toString().length() <= 0);
        spnSegment.setEnabled(clickable);
        spnZones.setEnabled(clickable);
        fabAddDocument.setEnabled(clickable);
        edt_customer_OpeningAmount.setEnabled(edt_customer_OpeningAmount.getText().toString().length() <= 0);
        edt_customer_OpeningDate.setEnabled(edt_customer_OpeningDate.getText().toString().length() <= 0);
        if (Boolean.TRUE.equals(clickable)) {
            fabAddDocument.show();
            ((View) fabAddDocument.getParent()).setVisibility(View.VISIBLE);
        } else {
            fabAddDocument.hide();
            ((View) fabAddDocument.getParent()).setVisibility(View.GONE);
        }
        rcvDocument.setEnabled(clickable);
        imgCustomer.setEnabled(clickable);
        if (UiHelper.isOrientationPortrait(requireContext())) {
            scrollViewUp();
        }
    }

    public String getImagePath() {
        // Uses the temp folder, not the compressor temp folder where onImageIntent writes the raw
        // PNG; both paths use the same file name.
        return Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath;
    }

    public void scrollViewUp() {
        // Making the scroll view focusable ahead of its children lets it take focus itself before
        // scrolling back to the top.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
        ivImageUpload.setFocusable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the add-document result, request 1001 with RESULT_OK; the new reference
        // arrives in the data extra.
        if (requestCode != 1001 || resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data != null && data.hasExtra("data")) {
            VU_COM_DocumentReference reference = (VU_COM_DocumentReference) data.getSerializableExtra("data");

            // Assign Document
            if (reference != null) {
                // The first document goes through bindDocuments because no adapter exists while
                // the list is empty. Later ones reuse the adapter and refresh it.
                if (documents.isEmpty()) {
                    documents.add(reference);
                    bindDocuments();
                } else {
                    documents.add(reference);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void isShowDetail(boolean b) {
        // Shows or hides the whole form body.
        scrollView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * EventBus subscriber; events are currently ignored.
     */
    @Subscribe
    public void onMessageEvent(JBEvent<VU_COM_DocumentReference> event) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        void onAddNewDocument();

        /**
         * Called with the tapped document when a document in the list is tapped.
         */
        void onDocumentPreview(VU_COM_DocumentReference document);
    }
}
