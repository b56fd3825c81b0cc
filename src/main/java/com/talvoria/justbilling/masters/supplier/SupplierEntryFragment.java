/*
 * Runs the supplier entry form inside SupplierMasterActivity: it binds the form's widgets, fills
 * them from the activity's current supplier, checks them, and turns them back into a PUR_Supplier
 * for saving. onCreateView wires the views, limits, visibility and listeners, then fills the
 * country, state and city spinners with defaults from the user's branch or organisation. The
 * activity drives the rest by calling resetEntryForm, bindSupplier, clickable, validateForm and
 * getFormValues, and reads its mode (add, edit or view) and supplier from the fragment's activity
 * field. The three spinners cascade through their selection listeners, gated by
 * isSpinnerEventEnabled, and the selections they store are read back by validateForm and
 * getFormValues.
 */
package com.talvoria.justbilling.masters.supplier;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.orm.COM_CityMaster;
import com.talvoria.justbilling.orm.COM_CountryMaster;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_PUR_SupplierPurchaseHistory;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Fragment showing one supplier's details, a purchase summary header and the editable address, tax
 * and credit fields, used for add, edit and view modes alike.
 */
public class SupplierEntryFragment extends Fragment {

    /**
     * Last selected city, state and country items, recorded by the spinner listeners;
     * getFormValues turns them into IDs and names, and validateForm uses the country and state
     * ones. They stay null until a listener fires or onNothingSelected clears them.
     */
    SpinnerData spnDataCity;
    SpinnerData spnDataState;
    SpinnerData spnDataCountry;

    private CheckBox chkSupplierActive;
    private EffiaEditText edtSupplierPhone;
    private EffiaEditText edtSupplierEmail;
    private EffiaEditText edtInitialOutstanding;
    private EffiaEditText edtSupplierAddress;
    private EffiaEditText edtSupplierName;
    private EffiaEditText edtSupplierVat;
    private EffiaEditText edtSupplierGst;
    private EffiaEditText edtSupplierPinCode;

    private EffiaEditText edtSupplierCreditDays;
    private EffiaEditText edtSupplierStreet;
    private EffiaEditText edtSupplierDoor;
    private EffiaEditText edtSupplierArea;


    private TextView txt_purchase_total_head;
    private TextView txt_total_purchase_value;
    private TextView txt_due_payments_head;
    private TextView txt_current_due;
    private TextView txt_purchase_no_head;
    private TextView txt_total_no_purchases;

    private TextView txt_no_of_ratings;

    private LinearLayout llRatings;
    private LinearLayout llProductActive;
    private com.google.android.material.floatingactionbutton.FloatingActionButton fabAdvancePaid;

    private TextView tvSupplierName;
    private LinearLayout llyTopValues;

    /**
     * Gate for the cascading spinner listeners. While false, a change of country or state only
     * records the selection and does not rebind the child spinner. This lets setSpinnerValue set
     * country, state and city in turn without each step wiping the next. It is set to true once
     * the adapters are cleared or a city selection arrives, and resetEntryForm and bindSupplier
     * set it back to false before they reload the spinners.
     */
    private boolean isSpinnerEventEnabled = false;


    private CardView llCardBackground;
    private EffiaCustomSpinner spnCity;
    private EffiaCustomSpinner spnState;
    private EffiaCustomSpinner spnCountry;
    private ImageView imgCustomer;
    private ScrollView scrollView;
    private CardView ll_reg;
    private LinearLayout pinCodeWrapper;

    RatingBar ratingBar;

    private LinearLayout lledit;


    FrameLayout frm_img_frequent;

    /**
     * Host activity, cached in onAttach; it supplies the screen mode, the current supplier and its
     * ID to almost every method here.
     */
    private SupplierMasterActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a SupplierMasterActivity; any other
        // host throws ClassCastException here.
        activity = (SupplierMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The setup steps must run in this order: views are looked up first, because every later
        // step touches the widget fields, and the listeners are attached last.
        View view = inflater.inflate(R.layout.fragment_supplier_entry, container, false);
        inflateViews(view);
        setMandatoryFields();
        setConstraints();
        bindSpinners();
        setViewVisible();
        setViewEvents();

        // Loads the branch defaults a second time, now that the spinner listeners from
        // setViewEvents are attached, so any selection this produces reaches them and fills the
        // stored spinner data.
        setSpinnerValue(null);


        return view;
    }

    /**
     * Shows or collapses the summary header (purchase totals, due and rating) without touching the
     * form below it.
     */
    public void setSupplierHeaderViewVisible(boolean isVisible) {
        if (isVisible) llyTopValues.setVisibility(View.VISIBLE);
        else llyTopValues.setVisibility(View.GONE);
    }

    /**
     * Looks up every widget from the inflated layout into fields. Each later method assumes these
     * lookups succeeded, because none of them null-checks its widgets.
     */
    private void inflateViews(View view) {
        chkSupplierActive = view.findViewById(R.id.chk_supplier_active);
        ratingBar = view.findViewById(R.id.ratingBar);
        llRatings = view.findViewById(R.id.llRatings);
        frm_img_frequent = view.findViewById(R.id.frm_img_frequent);
        edtSupplierPhone = view.findViewById(R.id.edt_supplier_phone);
        edtSupplierEmail = view.findViewById(R.id.edt_supplier_email);
        edtInitialOutstanding = view.findViewById(R.id.edt_initial_outstanding);
        edtSupplierAddress = view.findViewById(R.id.edt_supplier_address);
        edtSupplierName = view.findViewById(R.id.edt_supplier_name);
        edtSupplierVat = view.findViewById(R.id.edt_supplier_vat);
        edtSupplierGst = view.findViewById(R.id.edt_supplier_gst);
        edtSupplierCreditDays = view.findViewById(R.id.edt_supplier_credit_days);
        edtSupplierPinCode = view.findViewById(R.id.edt_supplier_pincode);
        spnCity = view.findViewById(R.id.spn_supplier_city);
        spnState = view.findViewById(R.id.spn_supplier_state);
        spnCountry = view.findViewById(R.id.spn_supplier_country);

        edtSupplierStreet = view.findViewById(R.id.edt_supplier_street);
        edtSupplierDoor = view.findViewById(R.id.edt_supplier_door);
        edtSupplierArea = view.findViewById(R.id.edt_supplier_area);

        TextView txt_supplier_state = view.findViewById(R.id.txt_supplier_state);

        llCardBackground = view.findViewById(R.id.llCardBackground);
        llProductActive = view.findViewById(R.id.ll_product_active);
        scrollView = view.findViewById(R.id.scrollView);
        imgCustomer = view.findViewById(R.id.imgCustomer);
        fabAdvancePaid = view.findViewById(R.id.btn_pay_supplier_advance);
        txt_purchase_total_head = view.findViewById(R.id.txt_purchase_total_head);
        txt_total_purchase_value = view.findViewById(R.id.txt_total_purchase_value);
        txt_due_payments_head = view.findViewById(R.id.txt_due_payments_head);
        txt_current_due = view.findViewById(R.id.txt_current_due);
        txt_purchase_no_head = view.findViewById(R.id.txt_purchase_no_head);
        txt_no_of_ratings = view.findViewById(R.id.txt_no_of_ratings);
        txt_total_no_purchases = view.findViewById(R.id.txt_total_no_purchases);
        tvSupplierName = view.findViewById(R.id.tvSupplierName);
        llyTopValues = view.findViewById(R.id.llyTopValues);

        pinCodeWrapper = view.findViewById(R.id.pinCodeWrapper);
        ll_reg = view.findViewById(R.id.ll_reg);
        lledit = view.findViewById(R.id.edit_ll);

    }

    private void setMandatoryFields() {
        // Supplier name and phone are marked as mandatory, which matches validateForm: those two
        // fields are the only ones whose emptiness is rejected.
        EffiaEditText[] editTexts = new EffiaEditText[]{edtSupplierName, edtSupplierPhone};
        ViewHelper.setMandatoryColor(editTexts);

        // When the business is GST compliant, the optional fields are given the default colour.
        if (BL_SAL_Management.isGSTCompliant(activity, null)) {
            EffiaEditText[] defaultField = new EffiaEditText[]{edtSupplierEmail,
                    edtSupplierAddress, edtSupplierCreditDays, edtInitialOutstanding, edtSupplierVat, edtSupplierGst, edtSupplierPinCode};
            ViewHelper.setDefaultColor(defaultField);
        }
    }

    private void setConstraints() {
        // The advance payment button and its parent container are shown only for cloud accounts;
        // hiding the parent as well keeps the empty space from staying in the layout.
        if (JustBillingApplication.getJbContext().isCloud()) fabAdvancePaid.show();
        else fabAdvancePaid.hide();
        ((View) fabAdvancePaid.getParent()).setVisibility(JustBillingApplication.getJbContext().isCloud() ? View.VISIBLE : View.GONE);
        UiHelper.setCurrencyEditTextInputType(activity, edtInitialOutstanding);
        // Field lengths are looked up through ViewHelper by table and column name.
        ViewHelper.setMaxLength(activity, edtSupplierEmail, "CRM_Customers", "Email");
        ViewHelper.setMaxLength(activity, edtInitialOutstanding, "CRM_Customers", "InitialOutstanding");
        ViewHelper.setMaxLength(activity, edtSupplierAddress, "CRM_Customers", "BillingAddress");

        ViewHelper.setMaxLength(activity, edtSupplierName, "CRM_Customers", "Organization");
        ViewHelper.setMaxLength(activity, edtSupplierCreditDays, "CRM_Customers", "CreditDays");
        ViewHelper.setMaxLength(activity, edtSupplierVat, "CRM_Customers", "VATNo");
        ViewHelper.setMaxLength(activity, edtSupplierGst, "CRM_Customers", "GSTNo");
        // These fixed limits are set after the looked-up ones, so for the name field the value 75
        // is the last limit applied.
        edtSupplierName.setMaxLength(75);
        edtSupplierArea.setMaxLength(100);

        // Pin code validation follows the branch's country code; if no branch row is found, no zip
        // code rule is installed.
        VU_UMX_UserOrgBranch vuUserOrgBranch = getBranchDetails();
        if (vuUserOrgBranch != null) {
            ViewHelper.setZipCodeValidation(vuUserOrgBranch.getCountryCode(), edtSupplierPinCode);
        }
    }

    private void bindSpinners() {
        // Binds the spinners to the branch or organisation defaults, since no supplier is given.
        setSpinnerValue(null);
    }

    /**
     * Chooses a country, state and city and binds the spinners to them. A given supplier's values
     * are used first. Otherwise the current branch's values are used, and the organisation's
     * values are used when the branch gives no country. IDs are turned into strings, so a missing
     * state ID of 0 becomes "0", which is treated below as no state. When the chosen country is
     * null or empty, this method binds nothing.
     */
    private void setSpinnerValue(PUR_Supplier supplier) {
        String strOrgCountry = null;
        String strOrgState = null;
        String strOrgCity = null;

        if (supplier == null) {
            // getBranchDetails runs a lookup on each call, so this branch queries the branch row
            // twice.
            if (getBranchDetails() != null) {
                VU_UMX_UserOrgBranch branchDetails = getBranchDetails();
                strOrgCountry = branchDetails.getCountryCode();
                strOrgState = String.valueOf(branchDetails.getBranchStateID());
                strOrgCity = String.valueOf(branchDetails.getBranchCityID());
            }

            // The organisation is a fallback only when the branch lookup found no country; if the
            // branch gave a country, its state and city are kept even if they are zero.
            if (strOrgCountry == null && UiHelper.getOrganisationDetails() != null) {
                UMX_UserOrgBranch organisationDetails = UiHelper.getOrganisationDetails();
                strOrgCountry = organisationDetails.getCountryCode();
                strOrgState = String.valueOf(organisationDetails.getBranchStateID());
                strOrgCity = String.valueOf(organisationDetails.getBranchCityID());
            }
        } else {
            strOrgCountry = supplier.getCountryCode();
            strOrgState = String.valueOf(supplier.getStateID());
            strOrgCity = String.valueOf(supplier.getCityID());
        }

        if (!ValidationHelper.isNullOrEmpty(strOrgCountry)) {

            // The country list is loaded in full, with no filter; then the stored country code is
            // selected in it.
            spnCountry.bindSpinner(activity, spnCountry, COM_CountryMaster.class.getSimpleName(), "Country", "CountryCode", null, COM_CountryMaster.class, false, false);
            EffiaSpinner.setSpinnerValue(activity, spnCountry, strOrgCountry);

            // A state of "0" means the source has no state, so the state and city spinners are
            // emptied instead of bound. This also opens the listener gate so the user's next
            // country pick rebinds the states.
            if (strOrgState != null && !strOrgState.equals("0")) {

                // Checks first whether the country has any states at all. Binding an empty
                // filtered list would leave the state spinner with nothing to select.
                ArrayList<SpinnerData> spnState = BL_APP_Management.GetSpinnerData(activity, COM_StateMaster.class.getSimpleName(), "CountryCode= '" + strOrgCountry + "'", "State", COM_StateMaster.class);

                if (spnState == null || spnState.size() <= 0) {
                    this.spnState.setAdapter(null);
                    spnCity.setAdapter(null);
                    isSpinnerEventEnabled = true;
                } else {

                    // States are filtered by the chosen country code and the stored state ID is
                    // selected; the city spinner is bound afterwards, in the same order the
                    // cascade needs.
                    this.spnState.bindSpinner(activity, this.spnState, COM_StateMaster.class.getSimpleName(), "State", "StateID", "CountryCode= '" + strOrgCountry + "'", COM_StateMaster.class, true, false);
                    EffiaSpinner.setSpinnerValue(activity, this.spnState, strOrgState);
                }

                if (ValidationHelper.isNullOrEmpty(strOrgCity)) {
                    spnCity.setAdapter(null);
                    isSpinnerEventEnabled = true;
                } else {
                    // Cities are filtered by the state ID string chosen above. For example, a
                    // state of "12" loads only rows whose StateID is '12', and then the stored
                    // city is selected in them.
                    spnCity.bindSpinner(activity, spnCity, COM_CityMaster.class.getSimpleName(), "City", "CityID", "StateID= '" + strOrgState + "'", COM_CityMaster.class, true, false);
                    EffiaSpinner.setSpinnerValue(activity, spnCity, strOrgCity);
                }

            } else {
                this.spnState.setAdapter(null);
                spnCity.setAdapter(null);
                isSpinnerEventEnabled = true;
            }
        }
    }

    /**
     * Attaches the click and selection listeners; it must run after inflateViews because every
     * listener refers to the widget fields.
     */
    private void setViewEvents() {

        // Asks the activity to record an advance payment to the supplier and logs the click as an
        // analytics event.
        fabAdvancePaid.setOnClickListener(v -> {
            activity.advanceReceived();
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());

        });


        // The inline edit control is wired only in landscape, where the form is shown beside the
        // list; a single click switches the activity to edit mode.
        if (UiHelper.isOrientationLandscape(requireContext())) {
            lledit.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    activity.setMode(Enumerators.ScreenMode.Edit);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_edit), Enumerators.EventAction.Edit.getValue(), Enumerators.AnalyticsScreenName.SupplierMasterActivity.getValue());
                }
            });
        }


        // When the user changes the country, and the gate is open, the state and city spinners are
        // emptied and the states are reloaded for the new country. The city spinner stays empty
        // until a state is picked.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnCountry != null && spnCountry.getSelectedItem() != null) {
                    spnDataCountry = (SpinnerData) spnCountry.getSelectedItem();
                    // While the gate is closed, as during setSpinnerValue, only the selection is
                    // recorded, so the programmatically chosen state and city are not discarded.
                    if (isSpinnerEventEnabled) {
                        spnState.setAdapter(null);
                        spnCity.setAdapter(null);
                        spnState.clearSpinner();
                        spnCity.clearSpinner();
                        spnState.bindSpinner(activity, spnState, COM_StateMaster.class.getSimpleName(), "State", "StateID", "CountryCode= '" + spnDataCountry.getValue() + "'", COM_StateMaster.class, true, false);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // When the state changes with the gate open, the city spinner is reloaded for that state's
        // ID. If nothing is selected, both the state and city data are cleared, so getFormValues
        // saves a city ID of 0.
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnState != null && spnState.getSelectedItem() != null) {
                    spnDataState = (SpinnerData) spnState.getSelectedItem();
                    if (isSpinnerEventEnabled) {
                        spnCity.setAdapter(null);
                        spnCity.clearSpinner();
                        spnCity.bindSpinner(activity, spnCity, COM_CityMaster.class.getSimpleName(), "City", "CityID", "StateID= '" + spnDataState.getValue() + "'", COM_CityMaster.class, true, false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                spnDataState = null;
                spnDataCity = null;
            }
        });

        // Any city selection opens the gate, including one made by setSpinnerValue. From then on,
        // user changes to the country or state cascade down.
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnCity != null && spnCity.getSelectedItem() != null) {
                    spnDataCity = (SpinnerData) spnCity.getSelectedItem();
                }
                isSpinnerEventEnabled = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                spnDataCity = null;
            }
        });
    }


    /**
     * Reads the current user's branch ID from the application context and fetches the matching
     * branch view row; the result may be null, and callers check for that.
     */
    private VU_UMX_UserOrgBranch getBranchDetails() {
        String branchId = JustBillingApplication.getJbContext().getUserOrgBranchID();
        return BL_UMX_Management.getVUUserOrgBranch("UserOrgBranchID", branchId, null);
    }


    /**
     * Hides the GST field on builds where CustomizationHelper reports the NovaStore flavour, and
     * hides the ratings row when the account is not cloud.
     */
    private void setViewVisible() {
        if (CustomizationHelper.isNovaStoreBuild()) {
            edtSupplierGst.setVisibility(View.GONE);
        }

        if (!JustBillingApplication.getJbContext().isCloud()) {
            llRatings.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the supplier to save from the trimmed text of every field. In edit mode the
     * activity's own supplier object is updated in place, so fields that have no widget, such as
     * the supplier ID, keep their stored values. In add mode, or when the activity has no
     * supplier, a new object is created. validateForm should be called first, because this method
     * does not check its input.
     */
    public PUR_Supplier getFormValues() {

        String organization = edtSupplierName.getText().toString().trim();
        boolean active = chkSupplierActive.isChecked();
        String phoneNo = edtSupplierPhone.getText().toString().trim();
        String email = edtSupplierEmail.getText().toString().trim();
        String initialOutstanding = edtInitialOutstanding.getText().toString().trim();
        String supAddress = edtSupplierAddress.getText().toString().trim();
        String vatNo = edtSupplierVat.getText().toString().trim();
        String gstNo = edtSupplierGst.getText().toString().trim();
        String creditDays = edtSupplierCreditDays.getText().toString().trim();
        String pinCode = edtSupplierPinCode.getText().toString().trim();

        String supStreet = edtSupplierStreet.getText().toString().trim();
        String supDoor = edtSupplierDoor.getText().toString().trim();
        String supArea = edtSupplierArea.getText().toString().trim();


        PUR_Supplier purSupplier = null;
        if (activity.isEditMode()) {
            purSupplier = activity.getSupplier();
        }
        if (purSupplier == null) {
            purSupplier = new PUR_Supplier();
        }

        purSupplier.setOrganization(organization);
        purSupplier.setActive(active);
        purSupplier.setPhone(phoneNo);
        purSupplier.setEmail(email);
        // Text is converted through ValueFormatter; the empty strings left by resetEntryForm reach
        // these conversions as they are.
        purSupplier.setInitialOutstanding(ValueFormatter.convertToBigDecimal(initialOutstanding));
        // The one address box fills both the billing address and the general address of the
        // supplier.
        purSupplier.setBillingAddress(supAddress);
        purSupplier.setAddress(supAddress);
        purSupplier.setVATNo(vatNo);
        purSupplier.setGSTNo(gstNo);
        purSupplier.setCreditDays(ValueFormatter.convertToInt(creditDays));
        purSupplier.setZipCode(pinCode);
        purSupplier.setStreetName(supStreet);
        purSupplier.setDoorNo(supDoor);
        purSupplier.setArea(supArea);

        // The checkbox is turned into a B2B status code: checked gives InBusiness, unchecked gives
        // Inactive. The flag itself is also stored through setActive.
        String nCustomerActiveStatus = active ? StatusProvider.CustomerB2BStatusCode.InBusiness.getValue() : StatusProvider.CustomerB2BStatusCode.Inactive.getValue();
        purSupplier.setStatusCode(nCustomerActiveStatus);

        // Marks the record as modified from the app and always saves the supplier as a B2B
        // business type.
        purSupplier.setModifiedFrom("A");
        purSupplier.setBusinessType(Enumerators.BusinessType.B2B.getValue());

        // With no city selection the city is saved as ID 0 with no name, so a cleared city
        // replaces the earlier value.
        if (spnDataCity != null) {
            purSupplier.setCityID(ValueFormatter.convertToInt(spnDataCity.getValue()));
            purSupplier.setCity(spnDataCity.getDisplay());
        } else {
            purSupplier.setCityID(0);
            purSupplier.setCity(null);
        }

        // Unlike the city, a missing state selection leaves the object's current state unchanged;
        // an edited supplier keeps its old state.
        if (spnDataState != null) {
            purSupplier.setState(spnDataState.getDisplay());
            purSupplier.setStateID(ValueFormatter.convertToInt(spnDataState.getValue()));

        }
        // The check looks at the spinner, but the value is read from spnDataCountry, which the
        // country listener sets when an item is selected.
        if (spnCountry != null && spnCountry.getSelectedItem() != null) {
            purSupplier.setCountryCode(spnDataCountry.getValue());
        }

        // Only a new supplier is tied to the current user's branch. In edit or view mode the
        // stored owner branch is written back unchanged.
        if (activity.isAddMode()) {
            purSupplier.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        } else {
            purSupplier.setOwnerOrgBranchID(purSupplier.getOwnerOrgBranchID());
        }

        return purSupplier;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure. Each check after the name
     * is guarded by isValid, so only one field gets an error and takes focus, and later fields
     * have their errors cleared. Name and phone are required and must be unique among suppliers;
     * email, pin code, credit days and GST are checked only when filled in. The name and phone
     * checks query the supplier table.
     */
    public boolean validateForm() {

        boolean isValid = false;

        String strSupplierId = activity.getSupplierID();
        String strSupplierName = edtSupplierName.getText().toString().trim();
        String strSupplierMobile = edtSupplierPhone.getText().toString().trim();
        String strSupplierEmail = edtSupplierEmail.getText().toString().trim();

        String pinCode = edtSupplierPinCode.getText().toString().trim();
        String creditDays = edtSupplierCreditDays.getText().toString().trim();
        String gstInNumber = edtSupplierGst.getText().toString().trim();

        // requestChildFocus on the parent scrolls the enclosing layout so the field with the error
        // comes into view, as well as taking focus.
        if (ValidationHelper.isNullOrEmpty(strSupplierName)) {
            edtSupplierName.setError(getResources().getString(R.string.msg_supplier_name_validation));
            edtSupplierName.requestFocus();
            edtSupplierName.getParent().requestChildFocus(edtSupplierName, edtSupplierName);
        } else {
            edtSupplierName.setError(null);
            isValid = true;
        }

        if (isValid) {

            ArrayList<PUR_Supplier> supplierList;
            // escape quotes so the name can be used inside the SQL literal
            String escapedSupplierName = strSupplierName.replace("'", "''");

            // In add mode, any supplier with the same name is a duplicate. When editing, the
            // supplier's own row is excluded by its ID, so keeping an unchanged name passes.
            if (activity.isAddMode()) {
                String whereClause = "Organization = '" + escapedSupplierName + "'";
                supplierList = BL_PUR_Management.getSuppliers(whereClause, null);
            } else {
                String whereClause = "SupplierID <> '" + strSupplierId + "'" + " AND " + "Organization = '" + escapedSupplierName + "'";
                supplierList = BL_PUR_Management.getSuppliers(whereClause, null);
            }

            if (supplierList != null && supplierList.size() > 0) {
                edtSupplierName.setError(getResources().getString(R.string.msg_supplier_already_exists));
                edtSupplierName.requestFocus();
                edtSupplierName.getParent().requestChildFocus(edtSupplierName, edtSupplierName);
                isValid = false;
            } else {
                edtSupplierName.setError(null);
            }
        }

        // The phone error is cleared first, so an error left from an earlier attempt does not
        // linger when the phone checks are skipped or pass.
        edtSupplierPhone.setError(null);

        if (isValid && ValidationHelper.isNullOrEmpty(strSupplierMobile)) {
            edtSupplierPhone.setError(getResources().getString(R.string.message_phone_number_validation));
            edtSupplierPhone.requestFocus();
            edtSupplierPhone.getParent().requestChildFocus(edtSupplierPhone, edtSupplierPhone);
            isValid = false;
        }


        if (isValid && !UiHelper.isMobileNumberValid(strSupplierMobile)) {
            edtSupplierPhone.setError(getResources().getString(R.string.valid_phone));
            edtSupplierPhone.requestFocus();
            edtSupplierPhone.getParent().requestChildFocus(edtSupplierPhone, edtSupplierPhone);
            isValid = false;
        }

        // Phone uniqueness uses the same scheme as the name: every row counts in add mode, and
        // rows other than this supplier count in edit mode.
        if (isValid) {
            ArrayList<PUR_Supplier> supplierList;
            // escape quotes so the phone number can be used inside the SQL literal
            String escapedSupplierMobile = strSupplierMobile.replace("'", "''");
            if (activity.isAddMode()) {
                String whereClause = "Phone = '" + escapedSupplierMobile + "'";
                supplierList = BL_PUR_Management.getSuppliers(whereClause, null);
            } else {
                String whereClause = "SupplierID <> '" + strSupplierId + "'" + " AND " + "Phone = '" + escapedSupplierMobile + "'";
                supplierList = BL_PUR_Management.getSuppliers(whereClause, null);
            }

            if (supplierList != null && supplierList.size() != 0) {
                edtSupplierPhone.setError(getResources().getString(R.string.msg_supplier_phone_already_exists));
                edtSupplierPhone.requestFocus();
                edtSupplierPhone.getParent().requestChildFocus(edtSupplierPhone, edtSupplierPhone);
                isValid = false;
            }
        }

        // Email is optional: an empty value passes, and a non-empty one must match the platform's
        // EMAIL_ADDRESS pattern.
        if (isValid && !ValidationHelper.isNullOrEmpty(strSupplierEmail) && !Patterns.EMAIL_ADDRESS.matcher(strSupplierEmail).matches()) {

            edtSupplierEmail.setError(getResources().getString(R.string.valid_email_id));
            edtSupplierEmail.requestFocus();
            edtSupplierEmail.getParent().requestChildFocus(edtSupplierEmail, edtSupplierEmail);
            isValid = false;
        } else {
            edtSupplierEmail.setError(null);
        }

        // The pin code length rule applies only when the selected country code is "IND". There, a
        // non-empty pin shorter than six characters is rejected, for example "60001" (five). Pins
        // for other countries are not checked here.
        if (isValid && !ValidationHelper.isNullOrEmpty(pinCode) && spnDataCountry != null && "IND".equals(spnDataCountry.getValue())
                && pinCode.trim().length() < 6) {
            edtSupplierPinCode.setError(getResources().getString(R.string.msg_pin_code));
            edtSupplierPinCode.requestFocus();
            edtSupplierPinCode.getParent().requestChildFocus(edtSupplierPinCode, edtSupplierPinCode);
            isValid = false;
        } else {
            edtSupplierPinCode.setError(null);
        }

        // Only a negative credit day count is rejected; 0 or an empty field passes.
        if (isValid && !ValidationHelper.isNullOrEmpty(creditDays) && ValueFormatter.convertToInt(creditDays) < 0) {

            edtSupplierCreditDays.setError(getResources().getString(R.string.msg_credit_days_must_be_more_than_zero));
            edtSupplierCreditDays.requestFocus();
            edtSupplierCreditDays.getParent().requestChildFocus(edtSupplierCreditDays, edtSupplierCreditDays);
            isValid = false;
        } else {
            edtSupplierCreditDays.setError(null);
        }

        // Any of these punctuation characters found anywhere in the GST number makes it fail
        // below, whatever ValidationHelper.isValidGSTIN decides.
        Pattern p = Pattern.compile("[~!@#$%^&*()_+{}\\[\\]:;,.<>/?-]");
        boolean b = p.matcher(gstInNumber).find();
        if (isValid) {
            if (!ValidationHelper.isNullOrEmpty(gstInNumber)) {
                // The GST number has to start with the state code of the selected state. For
                // example, a state whose code is "33" accepts only numbers beginning with "33". If
                // no state is selected, or the state has no code, every non-empty GST number is
                // rejected.
                COM_StateMaster stateMaster = spnDataState == null ? null : BL_APP_Management.getStateDetails(activity, Integer.parseInt(spnDataState.getValue()), null);
                if (!ValidationHelper.isValidGSTIN(gstInNumber) || stateMaster == null || stateMaster.getStateCode() == null || !gstInNumber.startsWith(stateMaster.getStateCode()) || b) {
                    edtSupplierGst.setError(getResources().getString(R.string.msg_gstin_validation));
                    edtSupplierGst.requestFocus();
                    edtSupplierGst.getParent().requestChildFocus(edtSupplierGst, edtSupplierGst);
                    isValid = false;
                } else {
                    edtSupplierGst.setError(null);
                }
            }

        }

        return isValid;
    }


    /**
     * Returns the form to a blank new-supplier state. It clears every field and error, checks the
     * active box, resets the summary to N/A and rebinds the location spinners to the branch
     * defaults. In add or edit mode it also shows again the fields that bindSupplier may have
     * hidden in view mode.
     */
    public void resetEntryForm() {

        frm_img_frequent.setVisibility(View.GONE);
        edtSupplierPhone.setText("");
        edtSupplierAddress.setText("");
        edtSupplierEmail.setText("");
        edtInitialOutstanding.setText("");
        edtSupplierName.setText("");
        chkSupplierActive.setChecked(true);
        edtSupplierPinCode.setText("");
        edtSupplierVat.setText("");
        edtSupplierGst.setText("");
        edtSupplierCreditDays.setText("");
        edtSupplierStreet.setText("");
        edtSupplierDoor.setText("");
        edtSupplierArea.setText("");
        // The gate is closed before the defaults are rebound, so setting the default country does
        // not start the cascade and wipe the default state and city.
        isSpinnerEventEnabled = false;
        setSpinnerValue(null);
        ratingBar.setRating(0);
        txt_current_due.setText(getString(R.string.n_a));
        txt_total_no_purchases.setText(getString(R.string.n_a));
        txt_total_purchase_value.setText(getString(R.string.n_a));
        edtSupplierName.setError(null);
        edtSupplierPhone.setError(null);
        edtSupplierEmail.setError(null);
        edtSupplierPinCode.setError(null);
        edtSupplierCreditDays.setError(null);
        edtSupplierGst.setError(null);
        edtInitialOutstanding.setVisibility(View.VISIBLE);
        edtSupplierCreditDays.setVisibility(View.VISIBLE);

        // bindSupplier in view mode hides empty fields, so they are made visible again here before
        // the form is used for entry.
        if (activity.isAddMode() || activity.isEditMode()) {

            if (CustomizationHelper.isNovaStoreBuild()) {
                edtSupplierGst.setVisibility(View.GONE);
            } else {
                edtSupplierGst.setVisibility(View.VISIBLE);
            }

            edtSupplierVat.setVisibility(View.VISIBLE);
            edtSupplierPinCode.setVisibility(View.VISIBLE);
            edtSupplierCreditDays.setVisibility(View.VISIBLE);
            edtSupplierEmail.setVisibility(View.VISIBLE);
            edtSupplierArea.setVisibility(View.VISIBLE);
            edtSupplierPhone.setVisibility(View.VISIBLE);
            edtSupplierDoor.setVisibility(View.VISIBLE);
            edtSupplierStreet.setVisibility(View.VISIBLE);
            edtSupplierAddress.setVisibility(View.VISIBLE);
            edtSupplierName.setVisibility(View.VISIBLE);
            llProductActive.setVisibility(View.VISIBLE);
            pinCodeWrapper.setVisibility(View.VISIBLE);

        }
        // The inline edit control is only managed in landscape and only for users allowed the edit
        // task. Among those cases it is shown in view mode and hidden while the form is already
        // editable.
        if (UiHelper.isOrientationLandscape(requireActivity()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Bookings.name(), Enumerators.EventAction.Edit.getValue())) {
            if (activity.isViewMode())
                lledit.setVisibility(View.VISIBLE);
            else lledit.setVisibility(View.GONE);
        }
        // The registration card may have been collapsed by bindSupplier when all four of its
        // fields were empty.
        ll_reg.setVisibility(View.VISIBLE);

    }

    /**
     * Fills the form and summary from the activity's current supplier, and does nothing when there
     * is none. Spinners are rebound to the supplier's country, state and city, and purchase totals
     * come from the supplier purchase history view. In view mode, fields with no value are hidden,
     * so only filled details show.
     */
    public void bindSupplier() {

        PUR_Supplier purSupplier = activity.getSupplier();
        if (purSupplier == null) return;

        edtSupplierName.setText(purSupplier.getOrganization());
        setSupplierInlineTitle(purSupplier.getOrganization());

        chkSupplierActive.setChecked(purSupplier.isActive());

        // The advance payment button appears for an active supplier only when the account is cloud
        // and the screen is in view mode; an inactive supplier always hides it.
        if (purSupplier.isActive()) {
            if (JustBillingApplication.getJbContext().isCloud() && activity.isViewMode()) {
                fabAdvancePaid.show();
                ((View) fabAdvancePaid.getParent()).setVisibility(View.VISIBLE);
            }
        } else {
            fabAdvancePaid.hide();
            ((View) fabAdvancePaid.getParent()).setVisibility(View.GONE);
        }

        edtSupplierEmail.setText(purSupplier.getEmail());
        String phone = ValidationHelper.isNullOrEmpty(purSupplier.getPhone()) ? "" : purSupplier.getPhone();
        edtSupplierPhone.setText(phone);
        edtSupplierAddress.setText(purSupplier.getBillingAddress());
        edtSupplierPinCode.setText(purSupplier.getZipCode());
        edtSupplierDoor.setText(purSupplier.getDoorNo());
        edtSupplierArea.setText(purSupplier.getArea());
        edtSupplierStreet.setText(purSupplier.getStreetName());

        // The gate is closed so that selecting the supplier's stored country and state does not
        // reload the child spinners and lose the stored city.
        isSpinnerEventEnabled = false;
        setSpinnerValue(purSupplier);

        UiHelper.setFreqSupplierImage(frm_img_frequent, purSupplier.getSupplierID());

        // A positive initial outstanding, such as 150.00, is shown and the field is disabled so it
        // cannot be changed. Zero or null is shown as the formatted zero and the field's enabled
        // state is left as it was.
        if (purSupplier.getInitialOutstanding() != null && purSupplier.getInitialOutstanding().compareTo(BigDecimal.ZERO) > 0) {
            edtInitialOutstanding.setText(ValueFormatter.convertTo2DecimalString(activity, purSupplier.getInitialOutstanding()));
            edtInitialOutstanding.setEnabled(false);
        } else
            edtInitialOutstanding.setText(ValueFormatter.convertTo2DecimalString(activity, BigDecimal.ZERO));

        edtSupplierVat.setText(purSupplier.getVATNo());
        edtSupplierGst.setText(purSupplier.getGSTNo());
        edtSupplierCreditDays.setText(String.valueOf(purSupplier.getCreditDays()));

        //get purchase summary of the supplier
        VU_PUR_SupplierPurchaseHistory supplierSummary = BL_PUR_Management.getSupplierPurchaseHistory("SupplierID", activity.getSupplierID(), null);

        //current due
        if (purSupplier.getCurrentDue().compareTo(BigDecimal.ZERO) > 0)
            txt_current_due.setText(ValueFormatter.convertToCurrencyString(activity, purSupplier.getCurrentDue()));
        else
            txt_current_due.setText(ValueFormatter.convertToCurrencyString(activity, BigDecimal.ZERO));

        //total purchase value
        if (supplierSummary != null && supplierSummary.getTotalNoOfPurchases() > 0) {
            String txtRupees = ValueFormatter.convertToCurrencyString(activity, supplierSummary.getTotalPurchaseValue());
            txt_total_purchase_value.setText(txtRupees);
        } else {
            String txtRupees = ValueFormatter.convertToCurrencyString(activity, BigDecimal.ZERO);
            txt_total_purchase_value.setText(txtRupees);
        }

        //average rating
        if (!ValidationHelper.isNullOrEmpty(purSupplier.getAvarageRating())) {
            txt_total_no_purchases.setText("" + (purSupplier.getAvarageRating()));
            ratingBar.setRating(Float.parseFloat(purSupplier.getAvarageRating()));
        } else {
            txt_total_no_purchases.setText("0");
        }

        // The purchase invoice count is shown in brackets beside the rating, for example "(12)",
        // or "(0)" when it is empty.
        if (!ValidationHelper.isNullOrEmpty(purSupplier.getPurchaseInvoiceCount())) {
            txt_no_of_ratings.setText("(" + purSupplier.getPurchaseInvoiceCount() + ")");
        } else {
            txt_no_of_ratings.setText("(" + "0" + ")");
        }


        // In view mode, empty optional fields are hidden; resetEntryForm makes them visible again.
        if (activity.isViewMode()) {
            if (ValidationHelper.isNullOrEmpty(purSupplier.getShortName())) {
                edtSupplierName.setVisibility(View.VISIBLE);
            }
            if (purSupplier.getStreetName() == null) {
                edtSupplierStreet.setVisibility(View.GONE);
            }
            if (ValidationHelper.isNullOrEmpty(purSupplier.getMobile())) {
                edtSupplierPhone.setVisibility(View.VISIBLE);
            }
            if (ValidationHelper.isNullOrEmpty(purSupplier.getEmail())) {
                edtSupplierEmail.setVisibility(View.GONE);
            } else {
                edtSupplierEmail.setVisibility(View.VISIBLE);
            }
            if (ValidationHelper.isNullOrEmpty(purSupplier.getArea())) {
                edtSupplierArea.setVisibility(View.GONE);
            } else {
                edtSupplierArea.setVisibility(View.VISIBLE);
            }
            if (ValidationHelper.isNullOrEmpty(purSupplier.getAddress())) {
                edtSupplierAddress.setVisibility(View.GONE);
            } else {
                edtSupplierAddress.setVisibility(View.VISIBLE);
            }
            if (ValidationHelper.isNullOrEmpty(purSupplier.getDoorNo())) {
                edtSupplierDoor.setVisibility(View.GONE);
            } else {
                edtSupplierDoor.setVisibility(View.VISIBLE);
            }
            if (ValidationHelper.isNullOrEmpty(purSupplier.getStreetName())) {
                edtSupplierStreet.setVisibility(View.GONE);
            } else {
                edtSupplierStreet.setVisibility(View.VISIBLE);
            }
            if (ValidationHelper.isNullOrEmpty(purSupplier.getZipCode())) {
                pinCodeWrapper.setVisibility(View.GONE);
            } else {
                pinCodeWrapper.setVisibility(View.VISIBLE);
            }

            // number of hidden registration fields
            int j = 0;


            // j counts how many of the four registration fields are hidden: credit days, VAT, GST
            // and initial outstanding. For example, a supplier with 0 credit days, no VAT, no GST
            // and a zero outstanding gives j = 4, and the whole registration card is collapsed.
            if (purSupplier.getCreditDays() == 0) {
                edtSupplierCreditDays.setVisibility(View.GONE);
                j++;
            } else {
                edtSupplierCreditDays.setVisibility(View.VISIBLE);
            }

            // VAT and GST are hidden only when null; an empty string still shows the field and
            // does not count toward j.
            if (purSupplier.getVATNo() == null) {
                j++;
                edtSupplierVat.setVisibility(View.GONE);
            } else {
                edtSupplierVat.setVisibility(View.VISIBLE);
            }
            if (purSupplier.getGSTNo() == null) {
                j++;
                edtSupplierGst.setVisibility(View.GONE);
            } else {
                edtSupplierGst.setVisibility(View.VISIBLE);
            }
            if (purSupplier.getInitialOutstanding() == null || purSupplier.getInitialOutstanding().compareTo(BigDecimal.ZERO) == 0) {
                j++;
                edtInitialOutstanding.setVisibility(View.GONE);
            } else {
                edtInitialOutstanding.setVisibility(View.VISIBLE);
            }

            if (j == 4) {
                ll_reg.setVisibility(View.GONE);
            }


            // An inactive supplier also has its active-status row hidden in view mode.
            if (!chkSupplierActive.isChecked()) {
                llProductActive.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Switches the form between editable (true) and read-only (false). The country spinner stays
     * disabled either way, so the country can only change through setSpinnerValue. The active box
     * is checked on every call.
     */
    public void clickable(boolean clkable) {

        edtSupplierPhone.setEnabled(clkable);
        edtSupplierAddress.setEnabled(clkable);
        edtSupplierEmail.setEnabled(clkable);
        // Once the initial outstanding has a non-zero value, such as "150.00", the field stays
        // disabled even in edit mode. An empty field or "0.00" follows the flag.
        if (!edtInitialOutstanding.getText().toString().equalsIgnoreCase("0.00") && edtInitialOutstanding.getText().toString().length() > 0)
            edtInitialOutstanding.setEnabled(false);
        else edtInitialOutstanding.setEnabled(clkable);
        edtSupplierName.setEnabled(clkable);
        chkSupplierActive.setChecked(true);
        edtSupplierPinCode.setEnabled(clkable);
        edtSupplierVat.setEnabled(clkable);
        edtSupplierGst.setEnabled(clkable);
        edtSupplierCreditDays.setEnabled(clkable);
        edtSupplierStreet.setEnabled(clkable);
        edtSupplierDoor.setEnabled(clkable);
        edtSupplierArea.setEnabled(clkable);

        spnCity.setEnabled(clkable);
        spnState.setEnabled(clkable);
        spnCountry.setEnabled(false);

        chkSupplierActive.setEnabled(clkable);

        // The advance payment button is hidden while editing and shown again when read-only on
        // cloud accounts.
        if (clkable) {
            fabAdvancePaid.hide();
            ((View) fabAdvancePaid.getParent()).setVisibility(View.GONE);
        } else if (JustBillingApplication.getJbContext().isCloud()) {
            fabAdvancePaid.show();
            ((View) fabAdvancePaid.getParent()).setVisibility(View.VISIBLE);
        }

        // In portrait, the form is scrolled back to its top on each switch.
        if (UiHelper.isOrientationPortrait(requireContext()))
            scrollViewUp();

    }

    /**
     * Preview mode puts a gradient behind the summary card with accent-coloured text; otherwise
     * the card is white with dark text. The inline title follows the same colour.
     */
    public void changeBackground(boolean isPreview) {

        if (isPreview) {
            llCardBackground.setBackgroundResource(R.drawable.gradient_bg);

            txt_purchase_total_head.setTextColor(getResources().getColor(R.color.color_on_accent));
            txt_total_purchase_value.setTextColor(getResources().getColor(R.color.color_on_accent));
            txt_due_payments_head.setTextColor(getResources().getColor(R.color.color_on_accent));
            txt_current_due.setTextColor(getResources().getColor(R.color.color_on_accent));
            txt_purchase_no_head.setTextColor(getResources().getColor(R.color.color_on_accent));


            txt_total_no_purchases.setTextColor(getResources().getColor(R.color.color_on_accent));
            setSupplierInlineTitleColor(R.color.color_on_accent);

        } else {
            llCardBackground.setBackgroundResource(R.color.white);

            txt_purchase_total_head.setTextColor(getResources().getColor(R.color.dark));
            txt_total_purchase_value.setTextColor(getResources().getColor(R.color.dark));
            txt_due_payments_head.setTextColor(getResources().getColor(R.color.dark));
            txt_current_due.setTextColor(getResources().getColor(R.color.dark));
            txt_purchase_no_head.setTextColor(getResources().getColor(R.color.dark));

            txt_total_no_purchases.setTextColor(getResources().getColor(R.color.dark));
            setSupplierInlineTitleColor(R.color.dark);

        }

    }

    /**
     * An empty or null title is ignored, so the previous title stays in place.
     */
    public void setSupplierInlineTitle(String title) {
        if (tvSupplierName != null && !TextUtils.isEmpty(title))
            tvSupplierName.setText(title);
    }

    /**
     * Takes a colour resource ID; a value of 0 or less is ignored.
     */
    public void setSupplierInlineTitleColor(int color) {
        if (tvSupplierName != null && color > 0)
            tvSupplierName.setTextColor(ContextCompat.getColor(requireContext(), color));
    }

    /**
     * Focus is taken by the scroll view itself, before its children, so no text field steals focus
     * and scrolls the view back down; then it scrolls to the top.
     */
    public void scrollViewUp() {
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
        imgCustomer.setFocusable(true);
    }


    /**
     * Shows the whole scrolling form when true and collapses it when false.
     */
    public void isShowDetail(boolean clkable) {
        scrollView.setVisibility(clkable ? View.VISIBLE : View.GONE);

    }

}
