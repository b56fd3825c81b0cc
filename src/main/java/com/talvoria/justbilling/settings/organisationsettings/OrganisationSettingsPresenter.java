/*
 * Drives an organisation-and-branch settings screen through its data binding. It sets field
 * limits, colours and listeners, loads organisation values from application preference rows and
 * branch values from the user's own branch record, fills the views, switches between read-only and
 * edit layouts, validates in a fixed chain, and saves. setValidationsForEdiTexts must run first,
 * because it binds the state spinner and registers listeners that later filling relies on. Results
 * return through view callbacks: onOrgDetails after loading or saving, onValidationSuccess at the
 * chain's end, and onValuesGet once the views are read. isDataLoading links bindCityAndState to
 * the state listener, and localBranch and countryCode carry loaded branch data into getViewValues.
 */
package com.talvoria.justbilling.settings.organisationsettings;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.databinding.ActivityOrganisationDetailsBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_CityMaster;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter holding the screen's binding and activity. Every method works directly on the
 * binding's views, so all calls belong on the UI thread, as Android requires for view changes.
 */
public class OrganisationSettingsPresenter extends BasePresenter<OrganisationSettingsInterface> {
    /**
     * Used for resources and business-logic calls. checkOrgStateIdValidation,
     * checkBranchStateIdValidation and getViewValues cast it to OrganisationSettingsActivity, so
     * it must be that activity or those methods throw ClassCastException.
     */
    final Context context;
    final ActivityOrganisationDetailsBinding activityOrganisationDetailsBinding;
    final OrganisationSettingsActivity organisationSettingsActivity;
    /**
     * Country code of the loaded branch. setValuesInViews copies it in and getViewValues writes it
     * back onto the branch being saved; it stays "" when no branch record was found.
     */
    String countryCode = "";
    /**
     * Written by changeVisibilites and enableOrDisabeAllViews; this class only writes it, so it
     * reflects the last mode requested.
     */
    public boolean isEditMode;
    /**
     * Branch record fetched by changeVisibilites and setValuesInViews. getViewValues copies its
     * BranchCode into the branch being saved and skips that step when it is null.
     */
    UMX_UserOrgBranch localBranch;
    /**
     * True only from the moment bindCityAndState preselects a stored state until the state
     * listener's next call. That call then skips rebinding the city list, so the stored city
     * choice survives.
     */
    private boolean isDataLoading;

    /**
     * Keeps references only; no view is touched until setValidationsForEdiTexts and the other
     * methods are called.
     */
    public OrganisationSettingsPresenter(Context context, ActivityOrganisationDetailsBinding activityOrganisationDetailsBinding, OrganisationSettingsActivity organisationSettingsActivity) {
        this.context = context;
        this.activityOrganisationDetailsBinding = activityOrganisationDetailsBinding;
        this.organisationSettingsActivity = organisationSettingsActivity;
    }

    /**
     * One-time setup of the edit fields: length limits, phone input rules, mandatory or default
     * colours, build-specific hiding, the first state and city binding, and listeners for the
     * state, the city and both composite GST boxes. Call it before setValuesInViews, which
     * preselects values on spinners bound here and sets check boxes whose listeners are registered
     * here.
     */
    public void setValidationsForEdiTexts() {
        //Org Details
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgDetails.edtCompanyName, "SYS_ApplicationPreferences", "ParameterValue");
        // Every length limit in this method, branch fields included, is looked up by ViewHelper
        // with the same table and column names; only the target field changes.
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgDetails.edtEmail, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgDetails.edtWebsite, "SYS_ApplicationPreferences", "ParameterValue");

        // Both organisation phone fields get the same input rule. The secondary one stays
        // optional, because checkValidations only checks it when it is not blank.
        ViewHelper.setPhoneNumberValidation(activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber);
        ViewHelper.setPhoneNumberValidation(activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber);

        // These three are coloured as mandatory, matching the first organisation checks in
        // checkValidations: the name must not be empty, the phone must be valid, and the email
        // must be present and well formed.
        ViewHelper.setMandatoryColor(new EffiaEditText[]{activityOrganisationDetailsBinding.cvOrgDetails.edtCompanyName, activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber, activityOrganisationDetailsBinding.cvOrgDetails.edtEmail});

        //Org Settings

        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgSettings.edtTinNo, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgSettings.edtVatNo, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgSettings.edtServiceTaxNo, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgSettings.edtPan, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgSettings.edtAddress, "SYS_ApplicationPreferences", "ParameterValue");
        // The organisation address gets the default colour, and checkValidations puts no rule on
        // it.
        ViewHelper.setDefaultColor(new EffiaEditText[]{activityOrganisationDetailsBinding.cvOrgSettings.edtAddress});

        // In this customised build the GST fields and composite GST rows are hidden on both the
        // organisation and branch cards. The concession discount spinner is bound but disabled, so
        // it only displays the stored rule.
        if (CustomizationHelper.isNovaStoreBuild()) {
            activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.setVisibility(View.GONE);

            activityOrganisationDetailsBinding.cvOrgSettings.chkCompositeGst.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.cvOrgSettings.spinnerConcessionDiscount.setEnabled(false);
            // The where text limits the list to discount rules of type INVOICE that are active.
            // setValuesInViews later selects the stored ConcessionDiscountRuleID in this list.
            activityOrganisationDetailsBinding.cvOrgSettings.spinnerConcessionDiscount.bindSpinner(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgSettings.spinnerConcessionDiscount,
                    "SAL_DiscountRules", "DiscountName",
                    "DiscountRuleID", "RuleTypeCode='INVOICE' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);

            activityOrganisationDetailsBinding.cvOrgSettings.txtCompositeGst.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.cvOrgSettings.llCompositeGST.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.cvBranchSettings.llBranchCompositeGST.setVisibility(View.GONE);
        }

        // Checking composite GST requires an organisation GST number. With a blank or
        // whitespace-only number the error is shown, the field is focused and the box is unchecked
        // again. setChecked(false) re-enters this listener with b false, which falls through, so
        // there is no loop. For this reason setValuesInViews must set the GST text before it
        // checks the box, or a stored composite flag would be cleared.
        activityOrganisationDetailsBinding.cvOrgSettings.chkCompositeGst.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b && ValidationHelper.isNullOrEmpty(activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.getText().toString().trim())) {
                activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.setError(organisationSettingsActivity.getResources().getString(R.string.msg_gst_no_validation));
                activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.requestFocus();
                // requestChildFocus on the parent asks it to bring the GST field into view, beyond
                // the plain focus request above.
                activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.getParent().requestChildFocus(activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo, activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo);
                activityOrganisationDetailsBinding.cvOrgSettings.chkCompositeGst.setChecked(false);
            }
        });


//Branch details
        activityOrganisationDetailsBinding.cvBranchDetails.edtBranchWebsite.setVisibility(View.GONE);
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtBranchSecPhoneNumber, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail, "SYS_ApplicationPreferences", "ParameterValue");

        ViewHelper.setPhoneNumberValidation(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber);
        ViewHelper.setPhoneNumberValidation(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchSecPhoneNumber);

        // Only the branch name is coloured as mandatory, but checkValidations also requires a
        // valid branch phone and email whatever their colour.
        ViewHelper.setMandatoryColor(new EffiaEditText[]{activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName});
        ViewHelper.setDefaultColor(new EffiaEditText[]{activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber, activityOrganisationDetailsBinding.cvBranchDetails.edtBranchSecPhoneNumber, activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail});
//Branch Settings
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtTinNo, "SYS_ApplicationPreferences", "ParameterValue");
        // Branch tax fields get limits and the default colour, and they have no checks of their
        // own except the GST state prefix in checkBranchStateIdValidation.
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtVatNo, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtServiceTaxNo, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtPan, "SYS_ApplicationPreferences", "ParameterValue");
        ViewHelper.setDefaultColor(new EffiaEditText[]{activityOrganisationDetailsBinding.cvBranchDetails.edtTinNo, activityOrganisationDetailsBinding.cvBranchDetails.edtVatNo, activityOrganisationDetailsBinding.cvBranchDetails.edtServiceTaxNo, activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo, activityOrganisationDetailsBinding.cvBranchDetails.edtPan});

        ViewHelper.setDefaultColor(new EffiaEditText[]{activityOrganisationDetailsBinding.cvBranchDetails.edtAddress});
        ViewHelper.setMaxLength(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.edtAddress, "SYS_ApplicationPreferences", "ParameterValue");

        // Binds the full state list with no stored selection, which also binds cities for
        // whichever state ends up selected. Both spinners stay disabled until
        // enableOrDisabeAllViews(true) turns on edit mode.
        bindCityAndState(0, 0);
        activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity.setEnabled(false);
        activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState.setEnabled(false);
        activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also delivers onItemSelected after a selection made in code. When
                // bindCityAndState has just preselected a stored state, this call only clears the
                // flag, so the city list already bound and the stored city already selected are
                // kept. Any later selection rebuilds the cities.
                if (!isDataLoading) {

                    // The selected item's value comes from the StateID column bound in
                    // bindCityAndState. Integer.parseInt throws NumberFormatException if it is not
                    // numeric, and the activity's branch state ID is updated before the city list
                    // is rebound.
                    String Branchstate = ((SpinnerData) activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState.getSelectedItem()).getValue();

                    organisationSettingsActivity.setBranchStateID(Integer.parseInt(Branchstate));

                    // Cities are filtered by where text built by concatenation, e.g. a state value
                    // "12" gives StateID= '12'. Rebinding replaces the list, so the earlier city
                    // selection is lost.
                    activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity.bindSpinner(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity,
                            "COM_CityMaster", "City", "CityID", "StateID= '" + Branchstate + "'", COM_CityMaster.class, false
                    );
                } else {
                    isDataLoading = false;
                }
                // In cloud mode the spinner's first child row is searched for a tvTitle text view,
                // which is recoloured. This needs the item layout to contain that id.
                if (JustBillingApplication.getJbContext().isCloud()) {
                    ((TextView) parent.getChildAt(0).findViewById(R.id.tvTitle)).setTextColor(organisationSettingsActivity.getResources().getColor(R.color.dark_50));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same cloud-mode recolouring for the city spinner, through getSelectedView. Any
                // exception, for instance when there is no selected view and findViewById runs on
                // null, is only logged under the tag "exp".
                if (JustBillingApplication.getJbContext().isCloud()) {
                    try {
                        ((TextView) parent.getSelectedView().findViewById(R.id.tvTitle)).setTextColor(organisationSettingsActivity.getResources().getColor(R.color.dark_50));
                    } catch (Exception exp) {
                        Log.e("exp", ">>>" + exp.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same rule as the organisation box, for the branch: checking the branch composite GST box
        // needs a branch GST number, or the box is cleared and the branch GST field gets the error
        // and focus.
        activityOrganisationDetailsBinding.cvBranchSettings.chkCompositeGst.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b && ValidationHelper.isNullOrEmpty(activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.getText().toString().trim())) {
                activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.setError(organisationSettingsActivity.getResources().getString(R.string.msg_gst_no_validation));
                activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.requestFocus();
                activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.getParent().requestChildFocus(activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo, activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo);
                activityOrganisationDetailsBinding.cvBranchSettings.chkCompositeGst.setChecked(false);
            }
        });

    }

    /**
     * Binds the state and city spinners. A StateId of zero or less means there is no stored state:
     * the state list is bound fresh and the cities follow its default selection. A positive
     * StateId selects that state and its cities, then CityId. For example, bindCityAndState(5, 40)
     * selects state 5, lists cities where StateID= '5' and selects city 40. CityId is only used in
     * the positive case.
     */
    private void bindCityAndState(int StateId, int CityId) {
        if (StateId <= 0) {
            // Nothing is being restored, so the state listener must rebuild the cities on its next
            // call.
            isDataLoading = false;
            activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState.bindSpinner(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState,
                    "COM_StateMaster", "State", "StateID", null, COM_StateMaster.class,true
            );
            // After binding, the spinner may report a default item. With none (null), neither the
            // activity's state ID nor the city list is set. parseInt on its value throws if the
            // value is not numeric.
            SpinnerData stateSpinnerData = (SpinnerData) activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState.getSelectedItem();
            if (stateSpinnerData != null) {
                organisationSettingsActivity.setBranchStateID(Integer.parseInt(stateSpinnerData.getValue()));
                String state = stateSpinnerData.getValue();

                // Cities are bound when the spinner reports itself selected or the value is
                // non-empty. ValueFormatter.convertToInt gives the number used in the city where
                // text.
                if (activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState.isSelected() || !ValidationHelper.isNullOrEmpty(state)) {
                    bindCity(ValueFormatter.convertToInt(state), organisationSettingsActivity, activityOrganisationDetailsBinding);
                }
            }

        } else {
            // Set before the state is selected so that the listener call caused by setSpinnerValue
            // is swallowed. Otherwise it would rebind the cities and drop the CityId selection
            // made two lines below.
            isDataLoading = true;
            EffiaSpinner.setSpinnerValue(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState, String.valueOf(StateId));
            organisationSettingsActivity.setBranchStateID(StateId);
            // Cities for the new state must be bound before CityId is selected; otherwise the city
            // would be searched for in the old list.
            bindCity(StateId, organisationSettingsActivity, activityOrganisationDetailsBinding);
            EffiaSpinner.setSpinnerValue(organisationSettingsActivity, activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity, String.valueOf(CityId));

        }
    }

    /**
     * Rebinds the city spinner for one state. The parameters shadow the fields of the same names,
     * and callers pass the presenter's own activity and binding.
     */
    private void bindCity(int StateID, OrganisationSettingsActivity context, ActivityOrganisationDetailsBinding activityOrganisationDetailsBinding) {
        activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity.bindSpinner(context, activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity,
                "COM_CityMaster", "City", "CityID", "StateID= '" + StateID + "'", COM_CityMaster.class, false
        );
    }

    /**
     * Builds a UMX_UserOrganization from the preference rows returned by
     * BL_APP_Management.getOrganizationDetails and hands it to view.onOrgDetails. Rows with a null
     * or empty value are ignored. Eight codes are copied onto fields by reflection, with ORG_
     * prefixes mapped to plain field names; the tax, flag and discount codes go through the switch
     * below. Any exception is logged and ends the loop, and the view still receives what was
     * filled so far.
     */
    public void getBusinessDetails() {
        UMX_UserOrganization userOrganization = new UMX_UserOrganization();
        try {
            // The loop has no guard of its own for a null list; iterating a null result would
            // throw, which the catch below logs.
            List<SYS_ApplicationPreference> appPreferences = BL_APP_Management.getOrganizationDetails(context);
            for (SYS_ApplicationPreference appPreference : appPreferences) {
                String parameterName = appPreference.getParameterCode();
                String parameterValue = appPreference.getParameterValue();
                if (parameterValue != null && parameterValue.length() > 0) {
                    // Only these codes go through reflection. For example, a row with code
                    // ORG_Phone and value "12345" is renamed to Phone, and the Phone field of the
                    // new object is set to "12345". Organization and Website are used as they are.
                    if (parameterName.equals("Organization") || parameterName.equals("ORG_Email")
                            || parameterName.equals("ORG_Phone") || parameterName.equals("ORG_SecondaryPhone")
                            || parameterName.equals("Website") || parameterName.equals("ORG_Address")
                            || parameterName.equals("ORG_CompleteAddress")
                            || parameterName.equals("ProductWiseAgentAssignments")
                    ) {

                        // These renames turn preference codes into UMX_UserOrganization field
                        // names; ProductWiseAgentAssignments keeps its name.
                        if (parameterName.equals("ORG_Email")) {
                            parameterName = "Email";
                        }
                        if (parameterName.equals("ORG_Phone")) {
                            parameterName = "Phone";
                        }
                        if (parameterName.equals("ORG_SecondaryPhone")) {
                            parameterName = "OtherPhone";
                        }
                        if (parameterName.equals("ORG_CompleteAddress")) {
                            parameterName = "CompleteAddress";
                        }
                        if (parameterName.equals("ORG_Address")) {
                            parameterName = "Address";
                        }
                        if (parameterName.equals("ProductWiseAgentAssignments")) {
                            parameterName = "ProductWiseAgentAssignments";
                        }
                        Field f;
                        // getDeclaredField finds only fields declared on UMX_UserOrganization
                        // itself and throws NoSuchFieldException for a missing name. setAccessible
                        // lets private fields be written, and set needs a field type that accepts
                        // a String, or it throws IllegalArgumentException. Any of these ends the
                        // whole loop through the catch.
                        f = userOrganization.getClass().getDeclaredField(parameterName);
                        f.setAccessible(true);
                        f.set(userOrganization, parameterValue); //makes private fields accessible if required
                    }
                }
                // Second step on the same row. Names handled or renamed above match no case here,
                // so each row is used by at most one of the two steps.
                if (!ValidationHelper.isNullOrEmpty(parameterValue)) {
                    switch (parameterName) {
                        case "ORG_TINNo":
                            // The field is set only while it is empty, so with duplicate ORG_TINNo
                            // rows the first non-empty value wins. The GST, VAT, PAN and service
                            // tax cases behave the same way.
                            if (ValidationHelper.isNullOrEmpty(userOrganization.getTINNo())) {
                                userOrganization.setTINNo(parameterValue);
                            }
                            break;
                        case "ORG_GSTNo":
                            if (ValidationHelper.isNullOrEmpty(userOrganization.getGSTNo())) {
                                userOrganization.setGSTNo(parameterValue);
                            }
                            break;
                        case "ORG_VAT":
                            if (ValidationHelper.isNullOrEmpty(userOrganization.getVATNo())) {
                                userOrganization.setVATNo(parameterValue);
                            }
                            break;
                        case "ORG_PAN":
                            if (ValidationHelper.isNullOrEmpty(userOrganization.getPAN())) {
                                userOrganization.setPAN(parameterValue);
                            }
                            break;
                        case "ORG_ServiceTaxNo":
                            if (ValidationHelper.isNullOrEmpty(userOrganization.getServiceTaxNo())) {
                                userOrganization.setServiceTaxNo(parameterValue);
                            }
                            break;
                        // Only the exact value "Y" sets the flag; "y", "N" or anything else gives
                        // false. AllowBinLocation follows the same rule.
                        case "ISCOMPOSITEGST":
                            if (parameterValue != null) {
                                userOrganization.setCompositeGST(parameterValue.equals("Y"));
                            }
                            break;
                        // Stored as the raw string, so a later duplicate row overwrites an earlier
                        // one. setValuesInViews uses it to select the concession spinner item.
                        case "ConcessionDiscountRuleID":
                            userOrganization.setConcessionDiscountRuleID(parameterValue);
                            break;
                        case "AllowBinLocation":
                            if (parameterValue != null) {
                                userOrganization.setAllowBinLocation(parameterValue.equals("Y"));
                            }
                            break;
                    }
                }


            }
        } catch (Exception ex) {
            // Failures are only logged; onOrgDetails below is still called, possibly with a partly
            // filled or empty object.
            LogHelper.writeLog(ex, null);
        }
        view.onOrgDetails(userOrganization);
    }

    /**
     * Applies the read-only or edit layout. In read-only mode each organisation field whose value
     * is null or empty is hidden. The composite GST, bin location and product-wise agent rows are
     * hidden when their flags are false. The branch is reloaded so that its empty fields, and a
     * city ID of 0, hide their rows. In edit mode those text fields and the city row are shown
     * again; the three flag rows keep their current visibility.
     */
    public void changeVisibilites(UMX_UserOrganization userOrganization, Boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (!this.isEditMode) {
            if (userOrganization.getOtherPhone() == null || userOrganization.getOtherPhone().isEmpty())
                activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.setVisibility(View.GONE);
            if (userOrganization.getWebsite() == null || userOrganization.getWebsite().isEmpty())
                activityOrganisationDetailsBinding.cvOrgDetails.edtWebsite.setVisibility(View.GONE);
            if (userOrganization.getTINNo() == null || userOrganization.getTINNo().isEmpty())
                activityOrganisationDetailsBinding.cvOrgSettings.edtTinNo.setVisibility(View.GONE);
            if (userOrganization.getVATNo() == null || userOrganization.getVATNo().isEmpty())
                activityOrganisationDetailsBinding.cvOrgSettings.edtVatNo.setVisibility(View.GONE);
            if (userOrganization.getServiceTaxNo() == null || userOrganization.getServiceTaxNo().isEmpty())
                activityOrganisationDetailsBinding.cvOrgSettings.edtServiceTaxNo.setVisibility(View.GONE);
            if (userOrganization.getGSTNo() == null || userOrganization.getGSTNo().isEmpty())
                activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.setVisibility(View.GONE);
            if (userOrganization.getPAN() == null || userOrganization.getPAN().isEmpty())
                activityOrganisationDetailsBinding.cvOrgSettings.edtPan.setVisibility(View.GONE);
            if (userOrganization.getAddress() == null || userOrganization.getAddress().isEmpty())
                activityOrganisationDetailsBinding.cvOrgSettings.edtAddress.setVisibility(View.GONE);
            if (!userOrganization.isCompositeGST())
                activityOrganisationDetailsBinding.cvOrgSettings.llCompositeGST.setVisibility(View.GONE);
            if (!userOrganization.isAllowBinLocation())
                activityOrganisationDetailsBinding.cvOrgSettings.llBinLocation.setVisibility(View.GONE);
            if (!userOrganization.getProductWiseAgentAssignments())
                activityOrganisationDetailsBinding.cvOrgSettings.llProductWiseAgentMapping.setVisibility(View.GONE);

            // Reloads the branch and replaces localBranch, so getViewValues later copies
            // BranchCode from this fresh record. If no branch is found, every branch field keeps
            // its current visibility.
            localBranch = BL_UMX_Management.getMyBranchDetails(organisationSettingsActivity, null);

            if (localBranch != null) {
                if (localBranch.getBranchName() == null || localBranch.getBranchName().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName.setVisibility(View.GONE);
                if (localBranch.getPhone() == null || localBranch.getPhone().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber.setVisibility(View.GONE);
                if (localBranch.getOtherPhone() == null || localBranch.getOtherPhone().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtBranchSecPhoneNumber.setVisibility(View.GONE);
                if (localBranch.getEmail() == null || localBranch.getEmail().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.setVisibility(View.GONE);

                if (localBranch.getTINNo() == null || localBranch.getTINNo().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtTinNo.setVisibility(View.GONE);
                if (localBranch.getVATNo() == null || localBranch.getVATNo().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtVatNo.setVisibility(View.GONE);
                if (localBranch.getServiceTaxNo() == null || localBranch.getServiceTaxNo().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtServiceTaxNo.setVisibility(View.GONE);
                if (localBranch.getGSTNo() == null || localBranch.getGSTNo().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.setVisibility(View.GONE);
                if (localBranch.getPAN() == null || localBranch.getPAN().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtPan.setVisibility(View.GONE);
                if (localBranch.getAddress() == null || localBranch.getAddress().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtAddress.setVisibility(View.GONE);
                if (localBranch.getZone() == null || localBranch.getZone().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtZone.setVisibility(View.GONE);
                if (localBranch.getRegion() == null || localBranch.getRegion().isEmpty())
                    activityOrganisationDetailsBinding.cvBranchDetails.edtRegion.setVisibility(View.GONE);
                // A city ID of 0 is what getViewValues stores when no real city is chosen, so here
                // it hides the city row.
                if (localBranch.getBranchCityID() == 0)
                    activityOrganisationDetailsBinding.cvBranchDetails.llBranchCity.setVisibility(View.GONE);
            }


        } else {
            // Edit mode shows each field that read-only mode may have hidden, whatever the stored
            // values are, so empty ones can be filled in.
            activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvOrgDetails.edtWebsite.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvOrgSettings.edtTinNo.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvOrgSettings.edtVatNo.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvOrgSettings.edtServiceTaxNo.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvOrgSettings.edtPan.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvOrgSettings.edtAddress.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchSecPhoneNumber.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.setVisibility(View.VISIBLE);

            activityOrganisationDetailsBinding.cvBranchDetails.edtTinNo.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtVatNo.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtServiceTaxNo.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtPan.setVisibility(View.VISIBLE);

            activityOrganisationDetailsBinding.cvBranchDetails.edtAddress.setVisibility(View.VISIBLE);


            activityOrganisationDetailsBinding.cvBranchDetails.edtZone.setVisibility(View.VISIBLE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtRegion.setVisibility(View.VISIBLE);

            activityOrganisationDetailsBinding.cvBranchDetails.llBranchCity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies organisation values and the user's branch record into the views. Order matters: each
     * GST number is set before its composite box is checked, so the composite listeners from
     * setValidationsForEdiTexts see a non-empty number and leave the box checked. With no branch
     * record, the branch fields keep whatever they held and countryCode is unchanged.
     */
    public void setValuesInViews(UMX_UserOrganization userOrganization) {
        // The branch composite GST row is hidden unless the organisation itself is composite.
        if (!userOrganization.isCompositeGST()) {
            activityOrganisationDetailsBinding.cvBranchSettings.llBranchCompositeGST.setVisibility(View.GONE);
        }
        activityOrganisationDetailsBinding.cvOrgDetails.edtCompanyName.setText(userOrganization.getOrganization());
        activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber.setText(userOrganization.getPhone());
        activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.setText(userOrganization.getOtherPhone());
        activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.setText(userOrganization.getEmail());
        activityOrganisationDetailsBinding.cvOrgDetails.edtWebsite.setText(userOrganization.getWebsite());
        activityOrganisationDetailsBinding.cvOrgSettings.edtTinNo.setText(userOrganization.getTINNo());
        activityOrganisationDetailsBinding.cvOrgSettings.edtVatNo.setText(userOrganization.getVATNo());
        activityOrganisationDetailsBinding.cvOrgSettings.edtServiceTaxNo.setText(userOrganization.getServiceTaxNo());
        activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.setText(userOrganization.getGSTNo());
        activityOrganisationDetailsBinding.cvOrgSettings.edtPan.setText(userOrganization.getPAN());
        activityOrganisationDetailsBinding.cvOrgSettings.edtAddress.setText(userOrganization.getAddress());
        activityOrganisationDetailsBinding.cvOrgSettings.chkCompositeGst.setChecked(userOrganization.isCompositeGST());
        activityOrganisationDetailsBinding.cvOrgSettings.chkBinLocation.setChecked(userOrganization.isAllowBinLocation());
        // A null rule ID hides the concession row; otherwise the stored ID is selected in the
        // spinner, which setValidationsForEdiTexts binds only in the customised build.
        if (userOrganization.getConcessionDiscountRuleID() != null) {
            EffiaSpinner.setSpinnerValue(organisationSettingsActivity, activityOrganisationDetailsBinding.cvOrgSettings.spinnerConcessionDiscount, userOrganization.getConcessionDiscountRuleID());
        } else {
            activityOrganisationDetailsBinding.cvOrgSettings.llConcessionMapping.setVisibility(View.GONE);
        }

        activityOrganisationDetailsBinding.cvOrgSettings.chkProductWiseAgentMapping.setChecked(userOrganization.getProductWiseAgentAssignments());
        // Reloaded here too, so localBranch reflects this latest load when getViewValues reads it.
        localBranch = BL_UMX_Management.getMyBranchDetails(organisationSettingsActivity, null);

        if (localBranch != null) {
            // Kept for getViewValues, which writes it back onto the branch so that saving keeps
            // the country.
            countryCode = localBranch.getCountryCode();
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName.setText(localBranch.getBranchName());
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber.setText(localBranch.getPhone());
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchSecPhoneNumber.setText(localBranch.getOtherPhone());
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.setText(localBranch.getEmail());

            activityOrganisationDetailsBinding.cvBranchDetails.edtTinNo.setText(localBranch.getTINNo());
            activityOrganisationDetailsBinding.cvBranchDetails.edtVatNo.setText(localBranch.getVATNo());
            activityOrganisationDetailsBinding.cvBranchDetails.edtServiceTaxNo.setText(localBranch.getServiceTaxNo());
            activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.setText(localBranch.getGSTNo());
            activityOrganisationDetailsBinding.cvBranchDetails.edtPan.setText(localBranch.getPAN());

            activityOrganisationDetailsBinding.cvBranchDetails.edtAddress.setText(localBranch.getAddress());
            // Without a positive stored state, the spinners keep the default binding from
            // setValidationsForEdiTexts. Passing both IDs lets bindCityAndState restore the city
            // as well, e.g. state 5 and city 40.
            if (localBranch.getBranchStateID() > 0) {
                bindCityAndState(localBranch.getBranchStateID(), localBranch.getBranchCityID());
            }
            activityOrganisationDetailsBinding.cvBranchDetails.edtZone.setText(localBranch.getZone());
            activityOrganisationDetailsBinding.cvBranchDetails.edtRegion.setText(localBranch.getRegion());

            // The branch flag is a string, and only "Y" counts as checked.
            boolean isCompositeGst = localBranch.isCompositeGST().equals("Y");
            activityOrganisationDetailsBinding.cvBranchSettings.chkCompositeGst.setChecked(isCompositeGst);
            // The branch settings block is hidden when none of its options would show anything:
            // the branch is not composite, and the organisation allows neither bin locations nor
            // product-wise agent assignments.
            if (!isCompositeGst && !userOrganization.isAllowBinLocation() && !userOrganization.getProductWiseAgentAssignments()) {
                activityOrganisationDetailsBinding.cvBranchSettings.llMain.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the differences between cloud and non-cloud mode, as reported by the application
     * context. Cloud mode hides the edit button and the branch bin, concession and product-wise
     * rows, and shows zone and region only for distribution. Otherwise the branch settings block,
     * the organisation bin row, zone and region are hidden and the edit button is shown.
     */
    public void setViewVisibilities() {
        if (JustBillingApplication.getJbContext().isCloud()) {
            // In cloud mode the branch tax fields get the default colour again, in case anything
            // set since setValidationsForEdiTexts changed it.
            ViewHelper.setDefaultColor(new EffiaEditText[]{activityOrganisationDetailsBinding.cvBranchDetails.edtTinNo, activityOrganisationDetailsBinding.cvBranchDetails.edtVatNo, activityOrganisationDetailsBinding.cvBranchDetails.edtServiceTaxNo, activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo, activityOrganisationDetailsBinding.cvBranchDetails.edtPan});

            if (!JustBillingApplication.getJbContext().isDistribution()) {
                activityOrganisationDetailsBinding.cvBranchDetails.edtZone.setVisibility(View.GONE);
                activityOrganisationDetailsBinding.cvBranchDetails.edtRegion.setVisibility(View.GONE);
            }
            activityOrganisationDetailsBinding.cvBranchSettings.llBinLocation.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.cvBranchSettings.llConcessionMapping.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.cvBranchSettings.llProductWiseAgentMapping.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.tvEdit.setVisibility(View.GONE);

        } else {
            activityOrganisationDetailsBinding.cvBranchSettings.llMain.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.cvOrgSettings.llBinLocation.setVisibility(View.GONE);

            activityOrganisationDetailsBinding.cvBranchDetails.edtZone.setVisibility(View.GONE);
            activityOrganisationDetailsBinding.cvBranchDetails.edtRegion.setVisibility(View.GONE);

            activityOrganisationDetailsBinding.tvEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns edit mode on or off for the editable organisation and branch fields, including the
     * state and city spinners and the bin and composite boxes. Clearing isDataLoading means the
     * next state selection rebuilds the city list, even if a preselection's listener call has not
     * arrived yet. The concession spinner is not touched, so it stays as setup left it.
     */
    public void enableOrDisabeAllViews(boolean value) {
        isEditMode = value;
        isDataLoading = false;
        activityOrganisationDetailsBinding.cvOrgDetails.edtCompanyName.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgDetails.edtWebsite.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.edtTinNo.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.edtVatNo.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.edtServiceTaxNo.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.edtPan.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.edtAddress.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.chkBinLocation.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.chkCompositeGst.setEnabled(value);
        activityOrganisationDetailsBinding.cvOrgSettings.chkProductWiseAgentMapping.setEnabled(value);

        activityOrganisationDetailsBinding.cvBranchDetails.edtRegion.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtBranchSecPhoneNumber.setEnabled(value);
        // The branch website field is toggled here too, though setValidationsForEdiTexts hides it
        // and nothing in this class shows it again.
        activityOrganisationDetailsBinding.cvBranchDetails.edtBranchWebsite.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtAddress.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName.setEnabled(value);

        activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtPan.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtServiceTaxNo.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtTinNo.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtVatNo.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchDetails.edtZone.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchSettings.chkBinLocation.setEnabled(value);
        activityOrganisationDetailsBinding.cvBranchSettings.chkCompositeGst.setEnabled(value);

    }

    /**
     * Checks fields in a fixed order and stops at the first failure: organisation name, secondary
     * phone only when not blank, main phone, email present, email format, then branch name, branch
     * phone, branch email present and branch email format. Only the first failing field gets an
     * error and focus. When all pass, the GST state checks run and may end in
     * view.onValidationSuccess; nothing is returned.
     */
    public void checkValidations() {
        boolean isValid = true;
        if (ValidationHelper.isNullOrEmpty(activityOrganisationDetailsBinding.cvOrgDetails.edtCompanyName.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvOrgDetails.edtCompanyName.setError(context.getResources().getString(R.string.msg_manadatory_business_name));
            activityOrganisationDetailsBinding.cvOrgDetails.edtCompanyName.requestFocus();
        }
        // The isValid guard keeps an earlier error on the name from being overwritten, and a blank
        // secondary phone skips this check.
        if (!activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.getText().toString().trim().isEmpty() && isValid && !UiHelper.isMobileNumberValid(activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.setError(context.getResources().getString(R.string.valid_mobile));
            activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.requestFocus();
        }
        // The main phone has no separate empty check; UiHelper.isMobileNumberValid decides for
        // empty text too, with the mandatory phone message.
        if (isValid && !UiHelper.isMobileNumberValid(activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber.setError(context.getResources().getString(R.string.msg_manadatory_business_phone));
            activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber.requestFocus();
        }
        if (isValid && ValidationHelper.isNullOrEmpty(activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.setError(context.getResources().getString(R.string.msg_manadatory_business_email));
            activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.requestFocus();
        }
        if (isValid && !ValidationHelper.isValidEmail(activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.setError(context.getResources().getString(R.string.msg_invalid_email));
            activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.requestFocus();
        }


        if (isValid && ValidationHelper.isNullOrEmpty(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName.setError(context.getResources().getString(R.string.msg_manadatory_branch_name));
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName.requestFocus();
        }
        if (isValid && !UiHelper.isMobileNumberValid(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber.setError(context.getResources().getString(R.string.msg_manadatory_branch_phone));
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber.requestFocus();
        }
        if (isValid && ValidationHelper.isNullOrEmpty(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.setError(context.getResources().getString(R.string.msg_manadatory_branch_email));
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.requestFocus();
        }
        if (isValid && !ValidationHelper.isValidEmail(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.getText().toString())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.setError(context.getResources().getString(R.string.msg_invalid_email));
            activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.requestFocus();
        }

        // Reached only when every basic field is valid, so the GST prefix checks never run on a
        // form that already shows an error.
        if (isValid) {
            checkOrgStateIdValidation();

        }
    }

    /**
     * Checks that a non-empty organisation GST number starts with the state code of the state held
     * by the activity, which is the branch state chosen in the spinner. The check applies only
     * when the user's branch has country code "IND" and the state ID is positive; otherwise
     * stateMaster stays null and any number passes. With state code "27", "27ABC" passes and
     * "29ABC" fails. On success it goes on to the branch check.
     */
    private void checkOrgStateIdValidation() {
        // This is the value last set by the state listener, bindCityAndState or getViewValues.
        int stateID = ((OrganisationSettingsActivity) context).getBranchStateID();
        VU_UMX_UserOrgBranch vuUmxUserOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
        COM_StateMaster stateMaster = null;
        if(vuUmxUserOrgBranch!=null) {
            // getCountryCode().equals needs a non-null country code on the branch record, or it
            // throws.
            if (vuUmxUserOrgBranch.getCountryCode().equals("IND") && stateID > 0) {
                stateMaster = BL_APP_Management.getStateDetails(context, stateID, null);
            }
        }
        boolean isValid = true;
        if (!ValidationHelper.isNullOrEmpty(activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.getText().toString()) && stateMaster != null && !activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.getText().toString().startsWith(stateMaster.getStateCode())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.setError(context.getResources().getString(R.string.msg_gstin_validation));
            activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.requestFocus();
        }
        if (isValid) {
            checkBranchStateIdValidation();
        }
    }

    /**
     * Same prefix rule for the branch GST number against the same state. Only when it passes does
     * the view get onValidationSuccess, which ends the chain that checkValidations started.
     */
    private void checkBranchStateIdValidation() {
        int stateID = ((OrganisationSettingsActivity) context).getBranchStateID();
        VU_UMX_UserOrgBranch vuUmxUserOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
        COM_StateMaster stateMaster = null;
        if(vuUmxUserOrgBranch!=null) {
            if (vuUmxUserOrgBranch.getCountryCode().equals("IND") && stateID > 0) {
                stateMaster = BL_APP_Management.getStateDetails(context, stateID, null);
            }
        }
        boolean isValid = true;
        if (!ValidationHelper.isNullOrEmpty(activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.getText().toString()) && stateMaster != null && !activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.getText().toString().startsWith(stateMaster.getStateCode())) {
            isValid = false;
            activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.setError(context.getResources().getString(R.string.msg_gstin_validation));
            activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.requestFocus();
        }
        if (isValid) {
            view.onValidationSuccess();
        }
    }

    /**
     * Reads the views into a new organisation object and a new branch object and passes both to
     * view.onValuesGet; nothing is saved here. Text values are trimmed. Values not collected here,
     * such as bin location and the concession rule, keep the new objects' defaults.
     */
    public void getViewValues() {
        UMX_UserOrganization userOrganization = new UMX_UserOrganization();
        UMX_UserOrgBranch userOrgBranch = new UMX_UserOrgBranch();
        userOrganization.setOrganization(activityOrganisationDetailsBinding.cvOrgDetails.edtCompanyName.getText().toString().trim());
        userOrganization.setEmail(activityOrganisationDetailsBinding.cvOrgDetails.edtEmail.getText().toString().trim());
        userOrganization.setPhone(activityOrganisationDetailsBinding.cvOrgDetails.edtPhoneNumber.getText().toString().trim());
        userOrganization.setOtherPhone(activityOrganisationDetailsBinding.cvOrgDetails.edtSecPhoneNumber.getText().toString().trim());
        userOrganization.setWebsite(activityOrganisationDetailsBinding.cvOrgDetails.edtWebsite.getText().toString().trim());

        userOrgBranch.setBranchName(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchName.getText().toString().trim());
        userOrgBranch.setEmail(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchEmail.getText().toString().trim());
        userOrgBranch.setPhone(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchPhoneNumber.getText().toString().trim());
        userOrgBranch.setOtherPhone(activityOrganisationDetailsBinding.cvBranchDetails.edtBranchSecPhoneNumber.getText().toString().trim());

        userOrganization.setTINNo(activityOrganisationDetailsBinding.cvOrgSettings.edtTinNo.getText().toString().trim());
        userOrganization.setVATNo(activityOrganisationDetailsBinding.cvOrgSettings.edtVatNo.getText().toString().trim());
        userOrganization.setServiceTaxNo(activityOrganisationDetailsBinding.cvOrgSettings.edtServiceTaxNo.getText().toString().trim());
        userOrganization.setGSTNo(activityOrganisationDetailsBinding.cvOrgSettings.edtGstNo.getText().toString().trim());
        userOrganization.setPAN(activityOrganisationDetailsBinding.cvOrgSettings.edtPan.getText().toString().trim());
        // The check state goes through String.valueOf, giving "true" or "false", and then
        // ValueFormatter.convertToBoolean; the branch flag below is stored as "Y" or "N" instead.
        userOrganization.setCompositeGST(ValueFormatter.convertToBoolean(String.valueOf(activityOrganisationDetailsBinding.cvOrgSettings.chkCompositeGst.isChecked())));
        userOrganization.setProductWiseAgentAssignments(ValueFormatter.convertToBoolean(String.valueOf(activityOrganisationDetailsBinding.cvOrgSettings.chkProductWiseAgentMapping.isChecked())));

        userOrgBranch.setTINNo(activityOrganisationDetailsBinding.cvBranchDetails.edtTinNo.getText().toString().trim());
        userOrgBranch.setVATNo(activityOrganisationDetailsBinding.cvBranchDetails.edtVatNo.getText().toString().trim());
        userOrgBranch.setServiceTaxNo(activityOrganisationDetailsBinding.cvBranchDetails.edtServiceTaxNo.getText().toString().trim());
        userOrgBranch.setGSTNo(activityOrganisationDetailsBinding.cvBranchDetails.edtGstNo.getText().toString().trim());
        userOrgBranch.setPAN(activityOrganisationDetailsBinding.cvBranchDetails.edtPan.getText().toString().trim());
        userOrgBranch.setCompositeGST(activityOrganisationDetailsBinding.cvBranchSettings.chkCompositeGst.isChecked() ? "Y" : "N");
        // The organisation address box is written to CompleteAddress, while setValuesInViews and
        // changeVisibilites read it from Address.
        userOrganization.setCompleteAddress(activityOrganisationDetailsBinding.cvOrgSettings.edtAddress.getText().toString().trim());

        SpinnerData stateSpinnerData = (SpinnerData) activityOrganisationDetailsBinding.cvBranchDetails.spnBranchState.getSelectedItem();
        SpinnerData citySpinnerData = (SpinnerData) activityOrganisationDetailsBinding.cvBranchDetails.spnBranchCity.getSelectedItem();

        userOrgBranch.setAddress(activityOrganisationDetailsBinding.cvBranchDetails.edtAddress.getText().toString().trim());

        // "-1" counts as no city, which gives a city ID of 0 and a null name; changeVisibilites
        // later uses that 0 to hide the city row. A value of "40" gives ID 40 and the shown name.
        if (citySpinnerData != null && !citySpinnerData.getValue().equals("-1")) {
            userOrgBranch.setBranchCityID(ValueFormatter.convertToInt(citySpinnerData.getValue()));
            userOrgBranch.setCity(citySpinnerData.getDisplay());
        } else {
            userOrgBranch.setBranchCityID(0);
            userOrgBranch.setCity(null);
        }

        // The state spinner needs a selected item here. Its value also refreshes the activity's
        // branch state ID through parseInt, which throws on a value that is not numeric.
        userOrgBranch.setState(stateSpinnerData.getDisplay());
        userOrgBranch.setBranchStateID(ValueFormatter.convertToInt(stateSpinnerData.getValue()));
        ((OrganisationSettingsActivity) context).setBranchStateID(Integer.parseInt(stateSpinnerData.getValue()));

        userOrgBranch.setZone(activityOrganisationDetailsBinding.cvBranchDetails.edtZone.getText().toString().trim());
        userOrgBranch.setRegion(activityOrganisationDetailsBinding.cvBranchDetails.edtRegion.getText().toString().trim());
        // countryCode is "" if setValuesInViews never found a branch.
        userOrgBranch.setCountryCode(countryCode);
        // The edited branch is the user's own branch (as getMyBranchDetails reads it), so the save updates that row.
        userOrgBranch.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        // Without a loaded branch, the branch code stays unset on the object being saved.
        if (localBranch != null) userOrgBranch.setBranchCode(localBranch.getBranchCode());
        view.onValuesGet(userOrganization, userOrgBranch);

    }

    /**
     * Saves both objects through BL_APP_Management and reports the result in a snack bar. After a
     * successful save with a changed logo, a Logo preference row is written and the application is
     * flagged to download branch and organisation information; a failure there is only logged. The
     * saved organisation is then passed to view.onOrgDetails.
     */
    public void postData(UMX_UserOrganization userOrganization, UMX_UserOrgBranch userOrgBranch, BusinessLogoFragment fragment) {
        MethodReturn return_value = BL_APP_Management.saveBusinessandBranchDetails(context, userOrganization, userOrgBranch, null);

        // Done before the result is checked, so a failed save also leaves edit mode, and the typed
        // values stay in the now disabled fields.
        activityOrganisationDetailsBinding.tvSave.setVisibility(View.GONE);
        activityOrganisationDetailsBinding.tvEdit.setVisibility(View.VISIBLE);
        enableOrDisabeAllViews(false);
        if (return_value.getIsSuccess()) {
            UiHelper.showSnackBarMessage(activityOrganisationDetailsBinding.llMainLayout, context.getResources().getString(R.string.msg_saved_success), -1, Enumerators.MessageType.Success);
            // A null fragment, or one reporting no logo change, skips the preference write.
            if (fragment != null && fragment.isLogoUpdated()) {
                ArrayList<SYS_ApplicationPreference> sysApplicationPreferences = new ArrayList<>();
                SYS_ApplicationPreference sysApplicationPreference = new SYS_ApplicationPreference();
                sysApplicationPreference.setParameterCode("Logo");
                sysApplicationPreference.setParameterValue("0");
                sysApplicationPreferences.add(sysApplicationPreference);
                try {
                    BL_APP_Management.saveAppSetting(context, sysApplicationPreferences, null);
                    JustBillingApplication.getJbContext().setDownloadBranchAndOrgInformation(true);
                } catch (Exception ex) {
                    LogHelper.writeLog(ex, null);
                }
            }
            view.onOrgDetails(userOrganization);
        } else {
            // On failure only the error message is shown; onOrgDetails is not called.
            UiHelper.showSnackBarMessage(activityOrganisationDetailsBinding.llMainLayout, context.getResources().getString(R.string.msg_saved_error), -1, Enumerators.MessageType.Error);
        }
    }
}
