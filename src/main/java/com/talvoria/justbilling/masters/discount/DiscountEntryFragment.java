/*
 * Drives the Android form for adding and editing a discount rule, taking its add or edit mode and
 * current rule ID from the hosting DiscountMasterActivity. onCreateView finds the widgets, marks
 * mandatory fields, sets length limits, fills the rule-type spinner and attaches its listener, in
 * that order. resetEntryForm clears the form to its add-mode defaults, and bindDiscount fills it
 * from a stored rule, hiding empty values and locking fields. validateForm checks the input and
 * queries for duplicate names and promo codes, and getFormValues copies the input onto a
 * SAL_DiscountRule. The selected rule type is cached in spnDataRuleTypeCode; setViewVisible and
 * validateForm refresh it, and getFormValues reads it, so getFormValues depends on one of them
 * having run first.
 */
package com.talvoria.justbilling.masters.discount;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_DiscountRuleType;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DiscountEntryFragment extends Fragment {

    /**
     * Host activity, cast in onAttach; add/edit mode checks and the current DiscountRuleID all
     * come from it.
     */
    private DiscountMasterActivity activity;
    private EffiaEditText edtDiscountName, edtDiscountRate, edtFixedAmount, edtSalesQuantity, edtPromoCode;
    private EffiaEditText edt_minimum_amt,edt_maximum_amt;
    private EffiaCustomSpinner spnRuleTypeCode;
    private TextView txtDiscountRule,txtor;
    private CheckBox chkDiscountActive;
    private ScrollView scrollView;
    private LinearLayout llActive,llSpnRuletype;

    public DiscountEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be hosted by DiscountMasterActivity; any other host
        // makes it throw ClassCastException.
        this.activity = (DiscountMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discount_entry, container, false);

        // inflateViews must run first, because every later step here uses the fields it assigns.
        inflateViews(v);
        setMandatoryFields();
        setConstraints();
        bindSpinners();
        setViewEvents();

        return v;
    }

    private void inflateViews(View v){
        llActive = v.findViewById(R.id.ll_active);
        llSpnRuletype = v.findViewById(R.id.spn_Ruletype);
        edtDiscountName = v.findViewById(R.id.edt_discount_name);
        edtDiscountRate = v.findViewById(R.id.edt_discount_rate);
        edtFixedAmount = v.findViewById(R.id.edt_fixed_amount);
        edtPromoCode = v.findViewById(R.id.edt_promo_code);
        edtSalesQuantity = v.findViewById(R.id.edt_sales_quantity);
        spnRuleTypeCode = v.findViewById(R.id.spn_rule_type_code);
        chkDiscountActive = v.findViewById(R.id.chk_discount_active);
        txtDiscountRule = v.findViewById(R.id.txt_discount_rule);
        txtor = v.findViewById(R.id.or_view);
        edt_maximum_amt = v.findViewById(R.id.edt_maximum_amt);
        edt_minimum_amt = v.findViewById(R.id.edt_minimum_amt);

        scrollView = v.findViewById(R.id.scroll_view);
    }

    private void setMandatoryFields(){
        ViewHelper.setMandatoryColor(this.activity, new TextView[]{txtDiscountRule});
        ViewHelper.setMandatoryColor(edtDiscountName, edtDiscountRate, edtFixedAmount, edtSalesQuantity);
    }

    private void setConstraints(){
            UiHelper.setCurrencyEditTextInputType(activity, edtFixedAmount);

            // Each field's max length is set by ViewHelper from the SAL_DiscountRules name and the
            // column name passed with it, so the limits follow those columns rather than values
            // fixed here.
            ViewHelper.setMaxLength(activity, edtDiscountName, "SAL_DiscountRules", "DiscountName");
            ViewHelper.setMaxLength(activity, edtDiscountRate, "SAL_DiscountRules", "Percentage");
            ViewHelper.setMaxLength(activity, edtSalesQuantity, "SAL_DiscountRules", "SalesQuantity");
            ViewHelper.setMaxLength(activity, edtPromoCode, "SAL_DiscountRules", "PromoCode");
    }

    private void bindSpinners(){
        // Fills the rule-type spinner from SAL_DiscountRuleTypes using RuleTypeCode. The selected
        // SpinnerData's getValue is what setViewVisible and validateForm compare with "INVOICE"
        // and "VOLUME".
        spnRuleTypeCode.bindSpinner(this.activity, spnRuleTypeCode, "SAL_DiscountRuleTypes", "RuleTypeCode", "RuleTypeCode", null, SAL_DiscountRuleType.class, true);
    }

    private void setViewEvents(){
        spnRuleTypeCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Visibility follows the selected rule type only in add mode; in edit mode the
                // fields shown are decided by bindDiscount from the stored values.
                if(activity.isAddMode()){
                    setViewVisible();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Applies one enabled state to every editable input, including the spinner and the active
     * checkbox. bindDiscContinue uses it to lock fields, and resetEntryForm uses it to unlock
     * them.
     */
    private void setViewEnabled(boolean isEnable) {
        edtDiscountName.setEnabled(isEnable);
        edtDiscountRate.setEnabled(isEnable);
        edtSalesQuantity.setEnabled(isEnable);
        edtPromoCode.setEnabled(isEnable);
        edtFixedAmount.setEnabled(isEnable);
        chkDiscountActive.setEnabled(isEnable);
        spnRuleTypeCode.setEnabled(isEnable);
        edt_minimum_amt.setEnabled(isEnable);
        edt_maximum_amt.setEnabled(isEnable);
    }
    /**
     * Last selected rule type, shared between setViewVisible, validateForm and getFormValues; it
     * stays null until one of the first two has run.
     */
    SpinnerData spnDataRuleTypeCode;
    /**
     * With "INVOICE" selected, sales quantity is hidden and the minimum and maximum invoice
     * amounts are shown; any other type does the reverse. With no selection, those three fields
     * keep their visibility, while fixed amount and promo code are shown in every case.
     */
    private void setViewVisible() {
        spnDataRuleTypeCode = ((SpinnerData) spnRuleTypeCode.getSelectedItem());
        if(spnDataRuleTypeCode != null) {
            edtSalesQuantity.setVisibility(("INVOICE".equals(spnDataRuleTypeCode.getValue()) ? View.GONE : View.VISIBLE));
            edt_minimum_amt.setVisibility(("INVOICE".equals(spnDataRuleTypeCode.getValue()) ? View.VISIBLE : View.GONE));
            edt_maximum_amt.setVisibility(("INVOICE".equals(spnDataRuleTypeCode.getValue()) ? View.VISIBLE : View.GONE));
        }
        edtFixedAmount.setVisibility(View.VISIBLE);
        edtPromoCode.setVisibility(View.VISIBLE);
    }

    /**
     * Parses every field into a rule. Percentage and quantity go through convertToDouble, and the
     * amounts through convertToBigDecimal.
     */
    public SAL_DiscountRule getFormValues() {
        String discountName = edtDiscountName.getText().toString().trim();
        double percentage = ValueFormatter.convertToDouble(edtDiscountRate.getText().toString().trim());
        double salesQuantity = ValueFormatter.convertToDouble(edtSalesQuantity.getText().toString().trim());
        String promoCode = edtPromoCode.getText().toString().trim();
        BigDecimal fixedAmount = ValueFormatter.convertToBigDecimal(edtFixedAmount.getText().toString());
        BigDecimal minimum_amt = ValueFormatter.convertToBigDecimal(edt_minimum_amt.getText().toString().trim());
        BigDecimal maximum_amt = ValueFormatter.convertToBigDecimal(edt_maximum_amt.getText().toString().trim());

        SAL_DiscountRule obj = null;
        // In edit mode the stored rule is reloaded by DiscountRuleID, so fields this form does not
        // set keep their saved values. If no rule is found, or in add mode, a new object is used.
        if(activity.isEditMode()) {
            obj = BL_SAL_Management.getDiscountRule("DiscountRuleID", this.activity.getDiscountRuleID(), null);
        }
        if(obj == null) {
            obj = new SAL_DiscountRule();
        }

        obj.setDiscountName(discountName);
        obj.setPercentage(percentage);
        obj.setSalesQuantity(salesQuantity);
        obj.setActive(chkDiscountActive.isChecked());
        obj.setPromoCode(promoCode);
        obj.setFixedAmount(fixedAmount);
        obj.setModifiedFrom("A");
        // Reads the cached spinner value rather than the spinner itself, so validateForm (or
        // setViewVisible) must have set spnDataRuleTypeCode before this call.
        obj.setRuleTypeCode(spnDataRuleTypeCode.getValue());
        obj.setMinimumInvoiceAmount(minimum_amt);
        obj.setMaximumInvoiceAmount(maximum_amt);

        // The branch ID is stamped only on new rules in distribution mode; edited rules keep the
        // branch they were loaded with.
        if(activity.isAddMode() && JustBillingApplication.getJbContext().isDistribution()) {
            obj.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        }

        return obj;
    }

    /**
     * Checks run in a fixed order, and most are skipped once isValid is false, so normally only
     * the first failing field gets an error and focus. The rule-type null check is the exception
     * and runs regardless.
     */
    public boolean validateForm() {
        boolean isValid = true;
        String discountName = edtDiscountName.getText().toString().trim();
        double discountRate = ValueFormatter.convertToDouble(edtDiscountRate.getText().toString().trim());
        double salesQuantity = ValueFormatter.convertToDouble(edtSalesQuantity.getText().toString().trim());
        double fixedAmount = ValueFormatter.convertToDouble(edtFixedAmount.getText().toString().trim());
        double min_amt = ValueFormatter.convertToDouble(edt_minimum_amt.getText().toString().trim());
        double max_amt = ValueFormatter.convertToDouble(edt_maximum_amt.getText().toString().trim());
        String promoCode = edtPromoCode.getText().toString().trim();
        String discountRuleID = activity.getDiscountRuleID();
        spnDataRuleTypeCode = (SpinnerData) spnRuleTypeCode.getSelectedItem();

        if(ValidationHelper.isNullOrEmpty(discountName)){
            isValid = false;
            edtDiscountName.setError(getResources().getString(R.string.msg_discount_name_mandatory));
            edtDiscountName.requestFocus();
            edtDiscountName.getParent().requestChildFocus(edtDiscountName, edtDiscountName);
        }else{
            edtDiscountName.setError(null);
        }

        // Duplicate names are compared case-insensitively. In edit mode the rule's own ID is
        // excluded so it doesn't match itself. For example, "Joe's" becomes the literal 'joe''s'.
        if(isValid) {
            String sqlDiscount;
            // Single quotes are doubled so the name stays inside the SQL literal
            String escapedName = discountName.toLowerCase().trim().replace("'", "''");

            if(activity.isAddMode()){
                sqlDiscount = "lower(DiscountName) = '" + escapedName + "'";
            }else{
                sqlDiscount = "DiscountRuleID <> '" + discountRuleID + "' AND " +
                        "lower(DiscountName) = '" + escapedName + "'";
            }

            ArrayList<SAL_DiscountRule> discounts = BL_SAL_Management.getDiscountRules(sqlDiscount, null);
            // A null result is treated the same as an empty list, so the name passes.
            if(discounts != null && !discounts.isEmpty()) {
                isValid = false;
                edtDiscountName.setError(getResources().getString(R.string.discount_already_exist));
                edtDiscountName.requestFocus();
                edtDiscountName.getParent().requestChildFocus(edtDiscountName,edtDiscountName);
            }else{
                edtDiscountName.setError(null);
            }
        }
        // Min and max are compared only when both are non-zero, where zero covers blank input. For
        // example, min 500 with max 0 passes, but min 500 with max 500 fails.
        if(isValid && min_amt!= 0 && max_amt !=0 ) {
            if(min_amt >= max_amt){
                isValid = false;
                edt_maximum_amt.setError(getResources().getString(R.string.msg_max_min_error));
                edt_maximum_amt.requestFocus();
                edt_maximum_amt.getParent().requestChildFocus(edt_maximum_amt,edt_maximum_amt);
            }
        }

        // Exactly one of percentage and fixed amount must be positive. Rate 10 with fixed 0
        // passes, while both 0, or rate 5 with fixed 20, fails.
        if(isValid && ((discountRate <= 0 && fixedAmount <= 0) || (discountRate > 0 && fixedAmount > 0))) {
            isValid = false;
            UiHelper.showSnackBarMessage(spnRuleTypeCode, getString(R.string.txt_validation_fixed_amount), -1, Enumerators.MessageType.Error);
        }

        // Percentages above 100 are rejected, but 100 itself passes. When this check doesn't fail,
        // including when it was skipped, the rate error is cleared.
        if(isValid && discountRate > 100) {
            isValid = false;
            edtDiscountRate.setError(getResources().getString(R.string.txt_discount_validation_percentage));
            edtDiscountRate.requestFocus();
            edtDiscountRate.getParent().requestChildFocus(edtDiscountRate,edtDiscountRate);
        } else {
            edtDiscountRate.setError(null);
        }

        // This check is not gated by isValid, and a false result here makes the "VOLUME" check
        // below short-circuit before getValue is called on a null item.
        if(spnDataRuleTypeCode == null) {
            UiHelper.showSnackBarMessage(spnRuleTypeCode, getString(R.string.msg_discount_rule_mandatory), -1, Enumerators.MessageType.Error);
            isValid = false;
        }

        // A quantity greater than zero is required only for "VOLUME" rules. For other types, blank
        // or zero is allowed.
        if(isValid && "VOLUME".equals(spnDataRuleTypeCode.getValue()) && salesQuantity <= 0) {
            isValid = false;
            edtSalesQuantity.setError(getResources().getString(R.string.msg_sales_quantity_mandatory));
            edtSalesQuantity.requestFocus();
            edtSalesQuantity.getParent().requestChildFocus(edtSalesQuantity,edtSalesQuantity);

        } else {
            edtSalesQuantity.setError(null);
        }

        // Promo codes are optional. Only a non-empty code is checked for duplicates, using the
        // same case-insensitive, own-ID-excluding query as the name.
        if(isValid && !ValidationHelper.isNullOrEmpty(promoCode)) {
            String sql;
            // Single quotes are doubled so the code stays inside the SQL literal
            String escapedPromoCode = promoCode.toLowerCase().trim().replace("'", "''");

            if(activity.isAddMode()) {
                sql = "lower(PromoCode) = '" + escapedPromoCode + "'";
            } else {
                sql = "DiscountRuleID <> '" + discountRuleID + "' AND " +
                        "lower(PromoCode) = '" + escapedPromoCode + "'";
            }

            ArrayList<SAL_DiscountRule> discounts = BL_SAL_Management.getDiscountRules(sql, null);
            if(discounts != null && !discounts.isEmpty()) {
                isValid = false;
                edtPromoCode.setError(getResources().getString(R.string.msg_same_promo_code));
                edtPromoCode.requestFocus();
                edtPromoCode.getParent().requestChildFocus(edtPromoCode, edtPromoCode);
            } else {
                edtPromoCode.setError(null);
            }
        }

        // These limits count characters of the raw text, not numeric size. For example,
        // "12345678901234" (14 characters) is rejected, while a 13-character entry passes this
        // check.
        if(isValid && edtFixedAmount.getText().toString().length() >= 14) {
            isValid = false;
            edtFixedAmount.setError(getString(R.string.msg_more_amount_entered));
            edtFixedAmount.requestFocus();
        }

        if(isValid && edt_minimum_amt.getText().toString().length() >= 14) {
            isValid = false;
            edt_minimum_amt.setError(getString(R.string.msg_more_amount_entered));
            edt_minimum_amt.requestFocus();
        }

        if(isValid && edt_maximum_amt.getText().toString().length() >= 14) {
            isValid = false;
            edt_maximum_amt.setError(getString(R.string.msg_more_amount_entered));
            edt_maximum_amt.requestFocus();
        }

        // The sales quantity text may be at most 12 characters.
        if(isValid && edtSalesQuantity.getText().toString().length() > 12) {
            isValid = false;
            edtSalesQuantity.setError(getString(R.string.msg_more_qty_entered));
            edtSalesQuantity.requestFocus();
        }
        return isValid;
    }

    /**
     * Restores a blank, editable add-mode form with the active box checked and the spinner on its
     * first item.
     */
    public void resetEntryForm(){
        this.setViewEnabled(true);
        this.setViewVisible();
        edtSalesQuantity.setText("");
        edtDiscountName.setText("");
        edtDiscountRate.setText("");
        edtFixedAmount.setText("");
        edtPromoCode.setText("");
        edt_minimum_amt.setText("");
        edt_maximum_amt.setText("");

        spnRuleTypeCode.setSelection(0);
        chkDiscountActive.setChecked(true);

        edtSalesQuantity.setError(null);
        edtDiscountName.setError(null);
        edtDiscountRate.setError(null);
        edtFixedAmount.setError(null);
        edtPromoCode.setError(null);

        // These run after setViewVisible, so after a reset the minimum and maximum amounts are
        // visible whatever rule type setViewVisible saw.
        edt_minimum_amt.setVisibility(View.VISIBLE);
        edtFixedAmount.setVisibility(View.VISIBLE);
        edtPromoCode.setVisibility(View.VISIBLE);
        edt_maximum_amt.setVisibility(View.VISIBLE);

        edtDiscountName.setVisibility(View.VISIBLE);
        edtDiscountRate.setVisibility(View.VISIBLE);

        llActive.setVisibility(View.VISIBLE);
        llSpnRuletype.setVisibility(View.VISIBLE);
        txtor.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a stored rule and hides inputs whose stored value is zero or empty, so a viewed rule
     * shows only the parts it uses. A null rule leaves the form unchanged.
     */
    public void bindDiscount(SAL_DiscountRule obj){
        if(obj == null) {
            return;
        }

        edtDiscountName.setText(obj.getDiscountName());
        edtDiscountRate.setText(String.valueOf(obj.getPercentage()));
        edtSalesQuantity.setText(String.valueOf(obj.getSalesQuantity()));

        // A zero quantity hides the field only in edit mode. In other modes it stays visible,
        // showing the text "0.0".
        if(obj.getSalesQuantity() == 0 && activity.isEditMode()){
            edtSalesQuantity.setVisibility(View.GONE);
        }else {
            edtSalesQuantity.setVisibility(View.VISIBLE);
        }
        if(activity.isEditMode()){
            txtor.setVisibility(View.GONE);
        }

        // A percentage of zero hides the rate field, since the rule then relies on a fixed amount.
        if(obj.getPercentage() > 0){
            edtDiscountRate.setVisibility(View.VISIBLE);
        } else{
            edtDiscountRate.setVisibility(View.GONE);
        }
        if(!ValidationHelper.isNullOrEmpty(obj.getPromoCode())) {
            edtPromoCode.setText(obj.getPromoCode());
        } else {
            edtPromoCode.setVisibility(View.GONE);
        }
        // A positive fixed amount is shown through the currency formatter without a symbol. Zero
        // hides the field.
        if(obj.getFixedAmount().compareTo(new BigDecimal(0)) > 0) {
            String amtVal = ValueFormatter.convertToCurrencywithoutSymbol(this.activity, obj.getFixedAmount());
            edtFixedAmount.setText(amtVal);
        } else {
            edtFixedAmount.setVisibility(View.GONE);
        }
        // A stored minimum of zero means no minimum, so the field is hidden rather than showing 0.
        // The maximum below follows the same rule.
        if(obj.getMinimumInvoiceAmount().compareTo(new BigDecimal(0)) > 0) {
            edt_minimum_amt.setText(String.valueOf(obj.getMinimumInvoiceAmount()));
        } else {
            edt_minimum_amt.setVisibility(View.GONE);
        }

        chkDiscountActive.setChecked(obj.isActive());

        if(obj.getMaximumInvoiceAmount().compareTo(new BigDecimal(0)) > 0) {
            edt_maximum_amt.setText(String.valueOf(obj.getMaximumInvoiceAmount()));
        } else {
            edt_maximum_amt.setVisibility(View.GONE);
        }

        bindDiscContinue(obj);
    }

    /**
     * Finishes binding. The active row stays visible only for an active rule in edit mode, and the
     * spinner is set from the stored code or hidden when there is none. Fields are then locked
     * according to org and branch.
     */
    private void bindDiscContinue(SAL_DiscountRule obj) {
        if(chkDiscountActive.isChecked() && activity.isEditMode()){
            llActive.setVisibility(View.VISIBLE);
        }else{
            llActive.setVisibility(View.GONE);
        }

        if(!ValidationHelper.isNullOrEmpty(obj.getRuleTypeCode())){
            EffiaSpinner.setSpinnerValue(this.activity, spnRuleTypeCode, obj.getRuleTypeCode());
        }else{
            llSpnRuletype.setVisibility(View.GONE);
        }

        // In distribution mode a rule is editable only if it has a positive branch ID and an OrgID
        // other than 100. Otherwise only OrgID 100 locks it.
        if (JustBillingApplication.getJbContext().isDistribution()) {
            String userOrgBranchID = obj.getUserOrgBranchID() > 0 ? String.valueOf(obj.getUserOrgBranchID()) : "";
            setViewEnabled(ValidationHelper.isNullOrEmpty(userOrgBranchID) || obj.getOrgID() == 100 ? false : true);
        } else {
            setViewEnabled(obj.getOrgID() == 100 ? false : true);
        }

        // Outside add mode this overrides the decision above and always locks the form, so that
        // decision only takes effect in add mode.
        if(!activity.isAddMode()) {
            setViewEnabled(false);
        }
    }

    public void isShowDetail(boolean isShow){
        // Shows or hides the whole form body by toggling its scroll view.
        scrollView.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
    }

}
