/*
 * Builds the form for adding or editing one tax rate record, checks it, and turns it back into a
 * COM_TaxRateMaster. onCreateView inflates the layout and runs the setup steps in a fixed order.
 * The host TaxMasterActivity then drives the form through resetEntryForm, bindTax, validateView,
 * getFormValues and isShowDetail, and supplies the add or edit mode, the current TaxID and the
 * system-data check. GST compliance decides which tax types and ledger accounts the spinners
 * offer, and which stored records a new name can clash with. The view fields are set only in
 * inflateViews, so the public methods fail with a NullPointerException if called before
 * onCreateView has run.
 */
package com.talvoria.justbilling.masters.tax_rate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_ChartOfAccount;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;

public class TaxEntryFragment extends Fragment {

    /**
     * Host activity, used for mode, TaxID and system-data checks; it is assigned in onAttach and
     * again in inflateViews.
     */
    TaxMasterActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than TaxMasterActivity.
        activity = (TaxMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tax_entry, container, false);
        // Views must be looked up first, since every later setup step reads the fields assigned
        // here.
        inflateViews(view);
        setViewsVisibilityFirstTime();
        setMandatoryFields();
        setMaxLengthFields();
        bindSpinners();
        setViewEvents();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    EffiaEditText
            edtTaxName,
            edtTaxRate,
            edtTaxReturnRate;

    CheckBox
            chkActive,
            chkTaxReturnable;
    EffiaCustomSpinner
            spnTaxType,
            spnTaxGl;
    TextView
            tvCreatedBySystem;
    private RelativeLayout
            rlRoot;

    private void inflateViews(View view) {
        activity = (TaxMasterActivity) getActivity();
        edtTaxName = (EffiaEditText) view.findViewById(R.id.edt_tax_name);
        edtTaxRate = (EffiaEditText) view.findViewById(R.id.edt_tax_rate);
        edtTaxReturnRate = (EffiaEditText) view.findViewById(R.id.edt_tax_return_rate);
        chkActive = (CheckBox) view.findViewById(R.id.chk_active);
        spnTaxType = (EffiaCustomSpinner) view.findViewById(R.id.spn_tax_type);
        spnTaxGl = (EffiaCustomSpinner) view.findViewById(R.id.spn_tax_gl);
        chkTaxReturnable = (CheckBox) view.findViewById(R.id.chk_tax_returnable);
        tvCreatedBySystem = (TextView) view.findViewById(R.id.tvCreatedBySystem);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);

    }


    /**
     * Sets the blank add-form state: return rate hidden, system badge hidden and Active checked.
     * resetEntryForm reuses it for the same state.
     */
    private void setViewsVisibilityFirstTime() {
        edtTaxReturnRate.setVisibility(View.GONE);
        enableDisableCreatedByTax(false);
        chkActive.setChecked(true);
    }

    private void setMaxLengthFields() {
        // Limits come from the column sizes named by table and column; the return rate field
        // borrows the TaxRate column limit.
        ViewHelper.setMaxLength(getActivity(), edtTaxName, "COM_TaxRateMaster", "TaxName");
        ViewHelper.setMaxLength(getActivity(), edtTaxRate, "COM_TaxRateMaster", "TaxRate");
        ViewHelper.setMaxLength(getActivity(), edtTaxReturnRate, "COM_TaxRateMaster", "TaxRate");

    }

    private void setMandatoryFields() {
        // The return rate field is coloured mandatory too, though validateView only requires it
        // while Returnable is checked.
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtTaxName,edtTaxRate,edtTaxReturnRate});
    }
    private void bindSpinners() {
        ArrayList<SpinnerData> spinnerDatas = new ArrayList<SpinnerData>();

        // A GST-compliant company is offered only the "GST" type; otherwise every TaxType except
        // "GST" is listed, so the two lists never overlap.
        if(BL_SAL_Management.isGSTCompliant(getActivity(),null))
        {
            for (Enumerators.TaxType value : Enumerators.TaxType.values()) {
                if (value.getValue().equals("GST")) {
                    SpinnerData spin = new SpinnerData();
                    spin.setDisplay(value.getValue());
                    spin.setValue(value.getValue());
                    spinnerDatas.add(spin);
                }
            }
        }else{
            for(Enumerators.TaxType value: Enumerators.TaxType.values()){
                if(!value.getValue().equals("GST")){
                    SpinnerData spin = new SpinnerData();
                    spin.setDisplay(value.getValue());
                    spin.setValue(value.getValue());
                    spinnerDatas.add(spin);
                }
            }
        }
        spnTaxType.bindSpinner(getActivity(), spnTaxType, spinnerDatas, true);

        // SQL condition that limits the ledger spinner to a fixed set of GL codes, chosen by the
        // same GST check as the tax types.
        String filterGL = "";
        if(BL_SAL_Management.isGSTCompliant(getActivity(),null))
        {
            filterGL = "GLCode IN (2490,2500,2520,2530)";
        }else{
            filterGL = "GLCode IN (2311,5520,2315)";

        }
        // Rows come from ACC_ChartOfAccounts with Ledger shown and GLCode as the value;
        // getFormValues later converts that value to an int.
        spnTaxGl.bindSpinner(getActivity(), spnTaxGl, "ACC_ChartOfAccounts", "Ledger", "GLCode", filterGL, ACC_ChartOfAccount.class,false);
    }

    private void setViewEvents() {
        // Every toggle clears the return rate, so an old value never survives unchecking and
        // checking again. setChecked calls in bindTax and resetEntryForm also fire this listener
        // when the state changes.
        chkTaxReturnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                edtTaxReturnRate.setVisibility(View.VISIBLE);
            } else {
                edtTaxReturnRate.setVisibility(View.GONE);
            }
            edtTaxReturnRate.setEnabled(isChecked);
            edtTaxReturnRate.setText("");
        });
    }

    /**
     * Returns the form to the blank add state, including clearing any field errors left by a
     * failed validateView.
     */
    public void resetEntryForm() {
        setViewsVisibilityFirstTime();
        edtTaxName.setText("");
        edtTaxName.setError(null);
        edtTaxRate.setError(null);
        edtTaxRate.setText("");
        edtTaxReturnRate.setText("");
        edtTaxReturnRate.setError(null);
        // If the box was checked, the listener fires here and hides and clears the return rate
        // field.
        chkTaxReturnable.setChecked(false);
        // Guards against a spinner with no adapter or no rows, where selecting position 0 is not
        // possible.
        if (spnTaxGl.getAdapter() != null && spnTaxGl.getCount() > 0) {
            spnTaxGl.setSelection(0);
        }
        if (spnTaxType.getAdapter() != null && spnTaxType.getCount() > 0) {
            spnTaxType.setSelection(0);
        }
        // Re-enables inputs that bindTax may have disabled for a system record.
        setViewsEnabledFirstTime(true);
    }

    /**
     * Leaves edtTaxReturnRate alone; the Returnable listener and bindTax control its enabled
     * state.
     */
    public void setViewsEnabledFirstTime(boolean isEditable) {
        edtTaxName.setEnabled(isEditable);
        edtTaxRate.setEnabled(isEditable);
        spnTaxType.setEnabled(isEditable);
        spnTaxGl.setEnabled(isEditable);
        chkActive.setEnabled(isEditable);
        chkTaxReturnable.setEnabled(isEditable);
    }

    public void enableDisableCreatedByTax(boolean isEnable) {
        // findViewById returns null when the id is not in the inflated layout, so the badge is
        // optional.
        if (tvCreatedBySystem != null) {
            tvCreatedBySystem.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    public void bindTax(COM_TaxRateMaster tax) {
        if (tax == null)
            return;
        // A system-owned record is shown read-only with the badge. There is no else branch, so
        // callers rely on resetEntryForm to re-enable the form before binding another record.
        if(activity.isSystemData(tax.getOrgID())){
            enableDisableCreatedByTax(true);
            setViewsEnabledFirstTime(false);
        }
        // A record with an empty tax type is shown as Others.
        EffiaSpinner.setSpinnerValue(getActivity(),spnTaxType,!ValidationHelper.isNullOrEmpty(tax.getTaxType())?tax.getTaxType():Enumerators.TaxType.Others.getValue());
        // The int GLCode is turned into text to match the spinner's string values, for example
        // 2500 becomes "2500".
        EffiaSpinner.setSpinnerValue(getActivity(),spnTaxGl,String.valueOf(tax.getGLCode()));
        edtTaxName.setText(tax.getTaxName());
        edtTaxRate.setText(String.valueOf(tax.getTaxRate()));
        chkActive.setChecked(tax.isActive());
        // Must run before the return rate is set, because a state change fires the listener, which
        // clears that field.
        chkTaxReturnable.setChecked(tax.isReturnable());
        edtTaxReturnRate.setText(String.valueOf(tax.getReturnRate()));
        // The return rate stays read-only after binding until the user toggles Returnable, which
        // re-enables it through the listener.
        edtTaxReturnRate.setEnabled(false);
        if (tax.isReturnable()) {
            edtTaxReturnRate.setVisibility(View.VISIBLE);
            edtTaxReturnRate.setText(String.valueOf(tax.getReturnRate()));
        }

    }

    /**
     * Runs the checks in a fixed order, and each one runs only if all earlier checks passed. At
     * most one field gets an error and focus per call. Returns true only when every check passes.
     */
    public boolean validateView() {
        boolean isValidationSuccessful = true;
        SpinnerData spinnerData = (SpinnerData) spnTaxGl.getSelectedItem();
        if (ValidationHelper.isNullOrEmpty(edtTaxName.getText().toString())) {
            isValidationSuccessful = false;
            edtTaxName.setError(getResources().getString(R.string.msg_tax_name_mandatory));
            edtTaxName.requestFocus();
        } else {
            edtTaxName.setError(null);
        }
        // A value of "-1" is the spinner's no-selection entry, so no real ledger was chosen.
        if(isValidationSuccessful && spinnerData.getValue().equals("-1")){
            isValidationSuccessful = false;
            UiHelper.showSnackBarMessage(spnTaxGl, getString(R.string.msg_tax_rate_gl_code_mandatory), -1, Enumerators.MessageType.Warning);
            spnTaxGl.requestFocus();
        }
        if(isValidationSuccessful) {
            if (ValidationHelper.isNullOrEmpty(edtTaxRate.getText().toString())) {
                isValidationSuccessful = false;
                edtTaxRate.setError(getResources().getString(R.string.msg_tax_rate_mandatory));
                edtTaxRate.requestFocus();
            }else {
                edtTaxRate.setError(null);
            }
        }
        if (isValidationSuccessful) {
            String filterCondition = "";
            // single quotes are doubled so the name stays inside the SQL string literal
            String escapedTaxName = edtTaxName.getText().toString().toLowerCase().trim().replace("'", "''");
            if (activity.isAddMode()) {
                filterCondition = "lower(TaxName) = '" + escapedTaxName+"'";
            } else {
                // In edit mode the record's own TaxID is excluded, so saving it with an unchanged
                // name is not a clash.
                filterCondition = "TaxID <> '" + activity.getTaxID() + "' AND lower(TaxName) = '" + escapedTaxName+"'";
            }
            boolean gstCompliant = BL_SAL_Management.isGSTCompliant(getActivity(),null);
            // Name clashes are counted only within the same GST group. For example, a
            // GST-compliant add of "IGST" queries lower(TaxName) = 'igst' AND TaxType='GST'.
            String sql=ValidationHelper.isNullOrEmpty(filterCondition) ? gstCompliant? "TaxType='GST'": "TaxType<>'GST'" : gstCompliant? filterCondition+" AND TaxType='GST'": filterCondition+" AND TaxType<>'GST'";
            ArrayList<COM_TaxRateMaster> taxList = BL_COM_Management.getTaxs(sql, null);
            if (taxList != null && !taxList.isEmpty()) {
                isValidationSuccessful = false;
                edtTaxName.setError(getResources().getString(R.string.tax_already_exist));
                edtTaxName.requestFocus();
            }
        }
        if(isValidationSuccessful){
            // Only negative rates are rejected here, so a rate of 0 passes.
            if (ValueFormatter.convertToDouble(edtTaxRate.getText().toString()) < 0) {
                isValidationSuccessful = false;
                edtTaxRate.requestFocus();
                edtTaxRate.setError(getResources().getString(R.string.txt_tax_cannot_be_zero));
                // Asks the parent to bring the failing field into view as well as focusing it.
                edtTaxRate.getParent().requestChildFocus(edtTaxRate, edtTaxRate);
            } else {
                edtTaxRate.setError(null);
            }
        }
        if(isValidationSuccessful){
            // The limit is inclusive: 100 passes and 100.5 fails.
            if (ValueFormatter.convertToDouble(edtTaxRate.getText().toString()) > 100) {
                isValidationSuccessful = false;
                edtTaxRate.requestFocus();
                edtTaxRate.setError(getResources().getString(R.string.tax_less_than_100));
                edtTaxRate.getParent().requestChildFocus(edtTaxRate, edtTaxRate);
            } else {
                edtTaxRate.setError(null);
            }
        }
        if (isValidationSuccessful) {
            // The return-rate checks apply only while Returnable is checked; otherwise any stale
            // error is cleared.
            if (chkTaxReturnable.isChecked() && ValidationHelper.isNullOrEmpty(edtTaxReturnRate.getText().toString())) {
                isValidationSuccessful = false;
                edtTaxReturnRate.requestFocus();
                edtTaxReturnRate.setError(getResources().getString(R.string.msg_tax_return_rate_mandatory));
                edtTaxReturnRate.getParent().requestChildFocus(edtTaxReturnRate, edtTaxReturnRate);
            } else {
                edtTaxReturnRate.setError(null);
            }
        }
        if(isValidationSuccessful){
            // Unlike the tax rate, the return rate must be strictly positive, so 0 fails.
            if (chkTaxReturnable.isChecked() && ValueFormatter.convertToDouble(edtTaxReturnRate.getText().toString()) <= 0) {
                isValidationSuccessful = false;
                edtTaxReturnRate.requestFocus();
                edtTaxReturnRate.setError(getResources().getString(R.string.txt_tax_cannot_be_zero));
                edtTaxReturnRate.getParent().requestChildFocus(edtTaxReturnRate, edtTaxReturnRate);
            } else {
                edtTaxReturnRate.setError(null);
            }
        }
        if(isValidationSuccessful){
            // As with the tax rate, exactly 100 is allowed.
            if (chkTaxReturnable.isChecked() && ValueFormatter.convertToDouble(edtTaxReturnRate.getText().toString()) > 100) {
                isValidationSuccessful = false;
                edtTaxReturnRate.requestFocus();
                edtTaxReturnRate.setError(getResources().getString(R.string.txt_tax_validation_percentage_lessthan_equals_100));
                edtTaxReturnRate.getParent().requestChildFocus(edtTaxReturnRate, edtTaxReturnRate);
            } else {
                edtTaxReturnRate.setError(null);
            }
        }
        return isValidationSuccessful;
    }

    /**
     * Expects validateView to have passed first. Double.parseDouble throws NumberFormatException
     * on text that is not a number.
     */
    public COM_TaxRateMaster getFormValues() {
        COM_TaxRateMaster tax = null;
        // Edit mode starts from the stored record, so fields the form does not show keep their
        // saved values. If no record is found, a new one is used.
        if (activity.isEditMode()) {
            tax = BL_COM_Management.getTax("TaxID", activity.getTaxID(), null);
        }
        if (tax == null) {
            tax = new COM_TaxRateMaster();
        }
        String taxName = edtTaxName.getText().toString().trim();
        String taxRate = edtTaxRate.getText().toString().trim();
        String taxReturnRate = edtTaxReturnRate.getText().toString().trim();
        if (!ValidationHelper.isNullOrEmpty(taxName)) {
            tax.setTaxName(taxName);
        } else {
            tax.setTaxName(null);
        }
        SpinnerData selectedItemType = (SpinnerData) spnTaxType.getSelectedItem();
        if(selectedItemType!=null){
            tax.setTaxType(selectedItemType.getValue());
        }else{
            tax.setTaxType(null);
        }

        SpinnerData selectedItem = (SpinnerData) spnTaxGl.getSelectedItem();
        if (selectedItem != null) {
            tax.setGLCode(ValueFormatter.convertToInt(selectedItem.getValue()));
        } else {
            // Without a ledger selection the GL code is stored as 0.
            tax.setGLCode(0);
        }
        if (!ValidationHelper.isNullOrEmpty(taxRate)) {
            tax.setTaxRate(Double.parseDouble(taxRate));
        } else {
            tax.setTaxRate(0.0);
        }

        tax.setActive(chkActive.isChecked());
        tax.setReturnable(chkTaxReturnable.isChecked());
        // The return rate is copied whether or not Returnable is checked; an empty field becomes
        // 0.0.
        if (!ValidationHelper.isNullOrEmpty(taxReturnRate)) {
            tax.setReturnRate(Double.parseDouble(taxReturnRate));
        } else {
            tax.setReturnRate(0.0);
        }
        // Only new records in distribution mode are stamped with the user's branch ID; edits keep
        // the stored branch.
        if (activity.isAddMode() && JustBillingApplication.getJbContext().isDistribution()) {
            tax.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        }
        tax.setModifiedBy("A");
        return tax;

    }

    /**
     * Hides or shows the whole form through its root layout without resetting any field values.
     */
    public void isShowDetail(boolean isShow) {
        rlRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
