/*
 * Drives an entry form for a tax group and one of its tax rules: a group-name field, a state
 * spinner and six tax spinners, three for sales within the state and three for sales outside it.
 * onCreateView finds the views and loads the spinners from the state and tax-rate tables. The host
 * TaxGroupAndRulesActivity supplies the add or edit mode and the current group and rule IDs. It
 * calls resetEntryForm or bindTaxGroupsAndRule to fill the form, validateView to check it, then
 * getTaxGroupFormValues and getTaxRuleFormValues to turn the inputs into records.
 */
package com.talvoria.justbilling.masters.tax_group;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.COM_TaxRule;
import com.talvoria.justbilling.orm.VU_COM_TaxRule;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class TaxRuleEntryFragment extends Fragment {
    EffiaEditText edtTaxGroupName;

    EffiaCustomSpinner spnState;


    /**
     * The six tax spinners share one filter, so each shows the same list of tax rates; a spinner
     * left on its placeholder reports the value "-1".
     */
    EffiaCustomSpinner spnWithinStateTax1, spnWithinStateTax2, spnWithinStateTax3, spnOutsideStateTax1, spnOutsideStateTax2, spnOutsideStateTax3;
    /**
     * Read only by getTaxGroupFormValues: FALSE turns on the duplicate-state check in edit mode,
     * while TRUE or null skip it.
     */
    public Boolean isTaxEdit;

    /**
     * Set in onAttach by casting the host, so attaching this fragment to any other activity throws
     * a ClassCastException.
     */
    TaxGroupAndRulesActivity activity;
    private ScrollView scrollView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (TaxGroupAndRulesActivity) getActivity();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tax_rule_entry, container, false);
        // Views must be found before bindSpinners runs, because it calls methods on these fields.
        inflateViews(view);
        bindSpinners();
        return view;
    }

    private void inflateViews(View view) {
        edtTaxGroupName = view.findViewById(R.id.edt_tax_group_name);
        spnState = view.findViewById(R.id.spn_state);
        spnWithinStateTax1 = view.findViewById(R.id.spn_within_state_tax1);
        spnWithinStateTax2 = view.findViewById(R.id.spn_within_state_tax2);
        spnWithinStateTax3 = view.findViewById(R.id.spn_within_state_tax3);
        spnOutsideStateTax1 = view.findViewById(R.id.spn_outside_state_tax1);
        spnOutsideStateTax2 = view.findViewById(R.id.spn_outside_state_tax2);
        spnOutsideStateTax3 = view.findViewById(R.id.spn_outside_state_tax3);
        scrollView = view.findViewById(R.id.scroll_view);
    }

    private void bindSpinners() {
        spnState.bindSpinner(getActivity(), spnState, "COM_StateMaster", "State", "StateID", null, COM_StateMaster.class, false);
        // The tax-rate filter is built in steps: GST-compliant setups see only GST rates and
        // others see every non-GST rate. For example, a GST-compliant setup without TCS gives
        // "[ACTIVE] ='Y' AND TaxType='GST' AND TaxType NOT LIKE 'TCS'".
        String where = "[ACTIVE] ='Y'";
        if (BL_SAL_Management.isGSTCompliant(getActivity(), null)) {
            where += " AND TaxType='GST'";
        } else {
            where += " AND TaxType<>'GST'";
        }


        // TCS rates are dropped for the build type checked here. Otherwise they are dropped only
        // when TCS is not applicable, so TCS stays listed only in that last case.
        if (CustomizationHelper.isNovaStoreBuild()) {
            where += " AND TaxType<>'TCS'";
        } else if (!BL_UMX_Management.isTcsApplicable(getContext())) {
            where += " AND TaxType NOT LIKE 'TCS'";
        }
        spnWithinStateTax1.bindSpinner(getActivity(), spnWithinStateTax1, "COM_TaxRateMaster", "TaxName", "TaxID", where, COM_TaxRateMaster.class, false);
        spnWithinStateTax2.bindSpinner(getActivity(), spnWithinStateTax2, "COM_TaxRateMaster", "TaxName", "TaxID", where, COM_TaxRateMaster.class, false);
        spnWithinStateTax3.bindSpinner(getActivity(), spnWithinStateTax3, "COM_TaxRateMaster", "TaxName", "TaxID", where, COM_TaxRateMaster.class, false);
        spnOutsideStateTax1.bindSpinner(getActivity(), spnOutsideStateTax1, "COM_TaxRateMaster", "TaxName", "TaxID", where, COM_TaxRateMaster.class, false);
        spnOutsideStateTax2.bindSpinner(getActivity(), spnOutsideStateTax2, "COM_TaxRateMaster", "TaxName", "TaxID", where, COM_TaxRateMaster.class, false);
        spnOutsideStateTax3.bindSpinner(getActivity(), spnOutsideStateTax3, "COM_TaxRateMaster", "TaxName", "TaxID", where, COM_TaxRateMaster.class, false);

    }

    public void resetEntryForm() {
        // Enabling everything first matters: it re-enables the name field that edit mode or
        // bindTaxGroupsAndRule may have locked earlier, and edit mode then locks it again below.
        setAllViewsEnabled(true);

        edtTaxGroupName.setText("");
        edtTaxGroupName.setError(null);
        spnOutsideStateTax1.setSelection(0);
        spnOutsideStateTax2.setSelection(0);
        spnOutsideStateTax3.setSelection(0);
        spnWithinStateTax1.setSelection(0);
        spnWithinStateTax2.setSelection(0);
        spnWithinStateTax3.setSelection(0);
        spnState.setSelection(0);

        // In edit mode the group already exists, so its stored name is reloaded and kept
        // read-only, and only the state and taxes can be changed.
        if (activity.isEditMode()) {
            String taxGroupName = BL_COM_Management.getTaxGroupName("TaxGroupID", activity.getTaxGroupID(), null);
            edtTaxGroupName.setText(taxGroupName);
            edtTaxGroupName.setEnabled(false);
        }
    }

    public void setAllViewsEnabled(boolean isFlag) {
        edtTaxGroupName.setEnabled(isFlag);
        spnState.setEnabled(isFlag);
        spnWithinStateTax1.setEnabled(isFlag);
        spnWithinStateTax2.setEnabled(isFlag);
        spnWithinStateTax3.setEnabled(isFlag);
        spnOutsideStateTax1.setEnabled(isFlag);
        spnOutsideStateTax2.setEnabled(isFlag);
        spnOutsideStateTax3.setEnabled(isFlag);
    }

    /**
     * A null rule leaves the form exactly as it was. Otherwise the name field is locked when the
     * rule carries a group name and unlocked when it does not.
     */
    public void bindTaxGroupsAndRule(VU_COM_TaxRule taxRule) {
        if (taxRule == null) {
            return;
        }

        edtTaxGroupName.setText("");
        if (!ValidationHelper.isNullOrEmpty(taxRule.getTaxGroupName())) {
            edtTaxGroupName.setText(taxRule.getTaxGroupName());
            edtTaxGroupName.setEnabled(false);
        } else {
            edtTaxGroupName.setEnabled(true);
        }
        // The state ID is numeric in the view, so it is turned into a string to match the
        // spinner's stored values; the tax IDs are passed through as they are.
        EffiaSpinner.setSpinnerValue(getActivity(), spnState, String.valueOf(taxRule.getStateID()));
        EffiaSpinner.setSpinnerValue(getActivity(), spnWithinStateTax1, taxRule.getWithinStateTaxID1());
        EffiaSpinner.setSpinnerValue(getActivity(), spnWithinStateTax2, taxRule.getWithinStateTaxID2());
        EffiaSpinner.setSpinnerValue(getActivity(), spnWithinStateTax3, taxRule.getWithinStateTaxID3());
        EffiaSpinner.setSpinnerValue(getActivity(), spnOutsideStateTax1, taxRule.getOutsideStateTaxID1());
        EffiaSpinner.setSpinnerValue(getActivity(), spnOutsideStateTax2, taxRule.getOutsideStateTaxID2());
        EffiaSpinner.setSpinnerValue(getActivity(), spnOutsideStateTax3, taxRule.getOutsideStateTaxID3());
    }


    /**
     * Each check runs even after an earlier one fails, so the name error and the state toast can
     * both appear. The tax count only runs when both checks pass, so its snackbar never stacks on
     * them.
     */
    public boolean validateView() {
        boolean isValid = true;
        String strTaxGroup = edtTaxGroupName.getText().toString().trim();

        if (ValidationHelper.isNullOrEmpty(strTaxGroup)) {
            edtTaxGroupName.setError(getResources().getString(R.string.tax_group_name_validation));
            edtTaxGroupName.requestFocus();
            edtTaxGroupName.getParent().requestChildFocus(edtTaxGroupName, edtTaxGroupName);
            isValid = false;
        } else {
            // Escape quotes so the name can be embedded in the SQL literal
            String escapedTaxGroup = strTaxGroup.toLowerCase().replace("'", "''");
            String where;
            // Add mode rejects any existing group with the same lower-cased name. Edit mode skips
            // the group being edited, so keeping its own name is not a clash.
            if (activity.isAddMode()) {
                where = "lower(TaxGroupName) = '" + escapedTaxGroup + "'";
            } else {
                where = "TaxGroupID <> '" + activity.getTaxGroupID() + "' AND lower(TaxGroupName) = '" + escapedTaxGroup + "'";
            }
            ArrayList<COM_TaxGroup> taxGroupList = BL_COM_Management.getTaxGroups(where, null);
            if (taxGroupList != null && !taxGroupList.isEmpty()) {
                edtTaxGroupName.setError(getResources().getString(R.string.tax_group_name_unique));
                edtTaxGroupName.requestFocus();
                edtTaxGroupName.getParent().requestChildFocus(edtTaxGroupName, edtTaxGroupName);
                isValid = false;
            }
        }


        // Position 0 of the state spinner counts as no state chosen.
        if (spnState.getSelectedItemPosition() == 0) {
            spnState.requestFocus();
            Toast.makeText(requireContext(), "Please select State" ,Toast.LENGTH_SHORT).show();
            edtTaxGroupName.getParent().requestChildFocus(edtTaxGroupName, edtTaxGroupName);
            isValid= false;

        }

        // The count of chosen taxes starts here with the first within-state spinner, and
        // validContinue adds the other five.
        if(isValid) {
            int validTax = 0;
            SpinnerData spnTaxData;
            spnTaxData = (SpinnerData) spnWithinStateTax1.getSelectedItem();
            if (spnTaxData != null && !"-1".equals(spnTaxData.getValue())) {
                validTax = validTax + 1;

            }

            spnTaxData = (SpinnerData) spnWithinStateTax2.getSelectedItem();
            // The running count is passed by value, so validContinue holds the only full total;
            // only a total of zero fails.
            isValid = validContinue(isValid, spnTaxData, validTax);
        }

        return isValid;
    }

    /**
     * Counts one for each remaining spinner whose item is not null and not the "-1" placeholder.
     * For example, only outside-state tax 2 chosen gives 0 + 1 = 1, which passes; all six on the
     * placeholder give 0 and show the snackbar.
     */
    private boolean validContinue(boolean isValid, SpinnerData spnTaxData, int validTax) {
        if (spnTaxData != null && !"-1".equals(spnTaxData.getValue())) {
            validTax = validTax + 1;
        }
        spnTaxData = (SpinnerData) spnWithinStateTax3.getSelectedItem();
        if (spnTaxData != null && !"-1".equals(spnTaxData.getValue())) {
            validTax = validTax + 1;
        }

        spnTaxData = (SpinnerData) spnOutsideStateTax1.getSelectedItem();
        if (spnTaxData != null && !"-1".equals(spnTaxData.getValue())) {
            validTax = validTax + 1;
        }

        spnTaxData = (SpinnerData) spnOutsideStateTax2.getSelectedItem();
        if (spnTaxData != null && !"-1".equals(spnTaxData.getValue())) {
            validTax = validTax + 1;
        }

        spnTaxData = (SpinnerData) spnOutsideStateTax3.getSelectedItem();
        if (spnTaxData != null && !"-1".equals(spnTaxData.getValue())) {
            validTax = validTax + 1;
        }

        if (validTax == 0) {
            isValid = false;
            activity.showSnackBar(getString(R.string.tax_select_one_tax), Enumerators.MessageType.Error);
        }
        return isValid;
    }

    /**
     * Builds the group record and reuses the stored group in edit mode. In add mode the duplicate
     * check is skipped, so a new record is always filled.
     */
    public COM_TaxGroup getTaxGroupFormValues() {
        COM_TaxGroup taxGroup = null;
        boolean isValid = true;
        if (activity.isEditMode()) {
            taxGroup = BL_COM_Management.getTaxGroup("TaxGroupID", activity.getTaxGroupID(), null);
            // When a rule already exists for this group and the chosen state, the record is not
            // filled from the form.
            if (Boolean.FALSE.equals(isTaxEdit)) {
                String query = "TaxGroupID='" + activity.getTaxGroupID() + "' AND StateID='" + spnState.getSelectedValue().getValue() + "'";
                ArrayList<VU_COM_TaxRule> taxRuleList = BL_COM_Management.getVUTaxRule(query, null);
                if (taxRuleList != null && !taxRuleList.isEmpty()) {
                    isValid = false;

                }

            }
        }

        // The name goes in trimmed, and a blank name is stored as null rather than an empty
        // string; the modified-from marker and the user's branch ID are set each time.
        if (isValid) {
            if (taxGroup == null) {
                taxGroup = new COM_TaxGroup();
            }
            String strTaxGroupName = edtTaxGroupName.getText().toString().trim();
            if (!ValidationHelper.isNullOrEmpty(strTaxGroupName)) {
                taxGroup.setTaxGroupName(strTaxGroupName);
            } else {
                taxGroup.setTaxGroupName(null);
            }
            taxGroup.setModifiedFrom("A");
            taxGroup.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        } else {
            // The group name holds a marker text here instead of a real name, so callers can tell
            // that the state already has a rule in this group.
            taxGroup.setTaxGroupName("State Already Exist");
        }
        return taxGroup;
    }

    /**
     * Builds the rule record and reuses the stored rule in edit mode when it can be found, else
     * starts a new one. Every tax spinner is copied into it by the same mapping.
     */
    public COM_TaxRule getTaxRuleFormValues() {
        COM_TaxRule taxRule = null;

        if (activity.isEditMode()) {
            taxRule = BL_COM_Management.getTaxRule("TaxRuleID", activity.getTaxRuleID(), null);
        }

        if (taxRule == null) {
            taxRule = new COM_TaxRule();
        }

        SpinnerData spnTaxData;
        spnTaxData = (SpinnerData) spnWithinStateTax1.getSelectedItem();
        if (spnTaxData != null) {
            // The "-1" placeholder becomes an empty string, and a missing selection becomes null;
            // for example, a placeholder on within-state tax 1 stores "".
            taxRule.setWithinStateTaxID1("-1".equals(spnTaxData.getValue()) ? "" : spnTaxData.getValue());
        } else {
            taxRule.setWithinStateTaxID1(null);
        }

        spnTaxData = (SpinnerData) spnWithinStateTax2.getSelectedItem();
        if (spnTaxData != null) {
            taxRule.setWithinStateTaxID2("-1".equals(spnTaxData.getValue()) ? "" : spnTaxData.getValue());
        } else {
            taxRule.setWithinStateTaxID2(null);
        }

        spnTaxData = (SpinnerData) spnWithinStateTax3.getSelectedItem();
        if (spnTaxData != null) {
            taxRule.setWithinStateTaxID3("-1".equals(spnTaxData.getValue()) ? "" : spnTaxData.getValue());
        } else {
            taxRule.setWithinStateTaxID3(null);
        }

        spnTaxData = (SpinnerData) spnOutsideStateTax1.getSelectedItem();
        if (spnTaxData != null) {
            taxRule.setOutsideStateTaxID1("-1".equals(spnTaxData.getValue()) ? "" : spnTaxData.getValue());
        } else {
            taxRule.setOutsideStateTaxID1(null);
        }

        spnTaxData = (SpinnerData) spnOutsideStateTax2.getSelectedItem();
        if (spnTaxData != null) {
            taxRule.setOutsideStateTaxID2("-1".equals(spnTaxData.getValue()) ? "" : spnTaxData.getValue());
        } else {
            taxRule.setOutsideStateTaxID2(null);
        }

        spnTaxData = (SpinnerData) spnOutsideStateTax3.getSelectedItem();
        if (spnTaxData != null) {
            taxRule.setOutsideStateTaxID3("-1".equals(spnTaxData.getValue()) ? "" : spnTaxData.getValue());
        } else {
            taxRule.setOutsideStateTaxID3(null);
        }

        // The state is written only for a real choice. On the placeholder a reused rule keeps its
        // stored state and a new rule keeps its default.
        spnTaxData = (SpinnerData) spnState.getSelectedItem();
        if (spnTaxData != null && !"-1".equals(spnTaxData.getValue())) {
            taxRule.setStateID(ValueFormatter.convertToInt(spnTaxData.getValue()));

        }


        // The group ID goes into both the group and reference fields. With no group ID, only the
        // group field is cleared, and a reused rule keeps its old reference.
        if (!ValidationHelper.isNullOrEmpty(activity.getTaxGroupID())) {
            taxRule.setTaxGroupID(activity.getTaxGroupID());
            taxRule.setReferenceNo(activity.getTaxGroupID());
        } else {
            taxRule.setTaxGroupID(null);
        }

        taxRule.setModifiedFrom("A");
        return taxRule;
    }

    /**
     * GONE hides the scroll view of form fields and also removes it from the layout, while VISIBLE
     * shows it again.
     */
    public void isShowDetail(boolean isShowDetail) {
        scrollView.setVisibility(isShowDetail ? View.VISIBLE : View.GONE);
    }
}
