/*
 * Lets the user enter or edit one customer's discount by choosing a product, a volume discount
 * rule and a scheme discount rule from spinners, with the customer IDs and the add/edit mode read
 * from the host CustomerDiscountsMasterActivity. onAttach stores the host, then onCreateView
 * inflates the views and binds the spinners, leaving out products that already carry a discount
 * for this customer. bindCustomerDiscounts loads an existing record and locks its product, and it
 * saves that product code for getFormValues. validateView checks the selections, and getFormValues
 * then turns them into a SAL_CustomerDiscounts to save.
 */
package com.talvoria.justbilling.masters.customerdiscounts;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.List;

public class CustomerDiscountsEntryFragment extends Fragment {

    /**
     * Host activity, set in onAttach. It supplies the customer IDs and the mode, and the cast
     * throws ClassCastException if another activity hosts the fragment.
     */
    CustomerDiscountsMasterActivity activity;

    EffiaCustomSpinner spnProduct, spnDiscountRule, spnSchemaDiscountRule;

    TextView txtDiscountRules, txtProduct, tvCustomer;

    EffiaEditText edtCustomerName;

    /**
     * Product code of the record passed to bindCustomerDiscounts; getFormValues uses it in edit
     * mode to find the stored row.
     */
    String productCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the host is already set when setMandatoryFields
        // and bindSpinner use it.
        activity = (CustomerDiscountsMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_customer_discounts_entry, container, false);

        inflateViews(rootView);
        setMandatoryFields();

        bindSpinner();

        return rootView;
    }

    private void inflateViews(View v) {

        spnProduct = (EffiaCustomSpinner) v.findViewById(R.id.spn_product);

        spnDiscountRule = (EffiaCustomSpinner) v.findViewById(R.id.spn_discount_rule);

        spnSchemaDiscountRule = (EffiaCustomSpinner) v.findViewById(R.id.spn_schema_discount_rule);

        edtCustomerName = (EffiaEditText) v.findViewById(R.id.edt_customer);
        edtCustomerName.setHint(null);

        tvCustomer = (TextView) v.findViewById(R.id.txt_customer);

        txtProduct = (TextView) v.findViewById(R.id.txt_product);

        txtDiscountRules = (TextView) v.findViewById(R.id.txt_discount_rules);

    }

    /**
     * Shows the customer name read-only and rebinds the spinners so the product exclusion list
     * matches the current customer; the product spinner is enabled only in add mode and is
     * otherwise left as it was.
     */
    public void updateCustomer() {

        edtCustomerName.setText(activity.getCustomerMasterName());

        edtCustomerName.setEnabled(false);

        bindSpinner();

        if (activity.isAddMode()) {

            spnProduct.setEnabled(true);

        }
    }

    public void bindSpinner() {

        try {

            // Products are collected for both the master ID and the web customer ID, each passed
            // through sqlLiteral so quotes in the values cannot break the clause.
            List<String> existingProducts = BL_SAL_Management.getCustomerDiscountsProducts("CustomerID = " + sqlLiteral(activity.getCustomerMasterID()) + " or CustomerID = " + sqlLiteral(activity.getWebCustomerId()) + " ", null);

            // Build a quoted list of products that already have a discount for this customer
            String productsList = "";

            for (String productCode : existingProducts) {

                if (TextUtils.isEmpty(productsList)) {

                    productsList = sqlLiteral(productCode);

                } else {

                    productsList = productsList + "," + sqlLiteral(productCode);

                }
            }

            // For stored codes A and B this yields "ProductCode NOT IN ('A','B') AND Active =
            // 'Y'", so only active products without a discount are offered.
            String whereClause = "ProductCode NOT IN (" + productsList + ") AND Active = 'Y'";

            spnProduct.bindSpinner(getActivity(), spnProduct, "VU_INV_ProductDisplay", "Product", "ProductCode", whereClause, VU_INV_Product.class, true);

            // Both rule spinners list the same active VOLUME rules; only their last flag differs.
            spnSchemaDiscountRule.bindSpinner(activity, spnSchemaDiscountRule, "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);

            spnDiscountRule.bindSpinner(activity, spnDiscountRule, "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, true);

        } catch (Exception ex) {

            LogHelper.writeLog(ex, null);

        }

    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so O'Neil
     * becomes 'O''Neil'; String.valueOf lets numeric IDs pass through as digits.
     */
    private static String sqlLiteral(Object value) {

        return DatabaseUtils.sqlEscapeString(String.valueOf(value));

    }

    private void setMandatoryFields() {

        ViewHelper.setMandatoryColor(activity, new TextView[]{txtProduct});
        ViewHelper.setMandatoryColor(activity, new TextView[]{txtDiscountRules});

    }

    /**
     * The product is checked first, and the discount rule only if the product passed, so at most
     * one error is shown and focused at a time. A value of "-1" counts as nothing chosen.
     */
    public boolean validateView(){

        boolean validation=true;

        SpinnerData product=(SpinnerData) spnProduct.getSelectedItem();

        // A chosen product needs no action; only the else branch flags an error.
        if(!("-1").equals(product.getValue())){

        }else{

            // The error is set on the tvTitle view inside the spinner's selected item view, so it
            // shows on the spinner itself.
            TextView error=(TextView)spnProduct.getSelectedView().findViewById(R.id.tvTitle);

            error.setError(getResources().getString(R.string.mandatory_product_name));
            spnProduct.requestFocus();
            // Asking the parent to focus the child brings the spinner into view when it sits
            // inside a scrolling container.
            spnProduct.getParent().requestChildFocus(spnProduct, spnProduct);

            validation=false;

        }


        SpinnerData discountRule=(SpinnerData)spnDiscountRule.getSelectedItem();
        if(validation){

            if(("-1").equals(discountRule.getValue())){

                TextView error=(TextView)spnDiscountRule.getSelectedView().findViewById(R.id.tvTitle);

                error.setError(getResources().getString(R.string.mandatory_discount));

                spnDiscountRule.requestFocus();
                spnDiscountRule.getParent().requestChildFocus(spnDiscountRule, spnDiscountRule);

                validation=false;

            }
        }

        return validation;

    }

    /**
     * Returns all three spinners to position 0 and re-enables the product spinner, which
     * bindCustomerDiscounts disables for an existing record.
     */
    public void resetEntryForm(){

        spnProduct.setSelection(0);
        spnSchemaDiscountRule.setSelection(0);
        spnDiscountRule.setSelection(0);

        spnProduct.setEnabled(true);

    }

    /**
     * A null record is ignored. Rule IDs that are empty, "0" or "-1" are skipped, so those
     * spinners keep their current selection.
     */
    public void bindCustomerDiscounts(SAL_CustomerDiscounts customerDiscount) {

        if (customerDiscount != null) {

            this.productCode = customerDiscount.getProductCode();

            String discountRuleID = customerDiscount.getDiscountRuleID();

            if (!ValidationHelper.isNullOrEmpty(discountRuleID) && !discountRuleID.equals("0") && !discountRuleID.equals("-1")) {

                EffiaSpinner.setSpinnerValue(activity, spnDiscountRule,discountRuleID);

            }

            String schemeDiscountRuleID = customerDiscount.getSchemeDiscountRuleID();

            if (!ValidationHelper.isNullOrEmpty(schemeDiscountRuleID) && !schemeDiscountRuleID.equals("0") && !schemeDiscountRuleID.equals("-1")) {

                EffiaSpinner.setSpinnerValue(activity, spnSchemaDiscountRule,schemeDiscountRuleID);

            }

         // Unlike bindSpinner, this query uses only the master customer ID and the rebuilt filter
         // has no Active check.
         List<String> existingProducts = BL_SAL_Management.getCustomerDiscountsProducts("CustomerID = " + sqlLiteral(activity.getCustomerMasterID()), null);

            // The product being edited must stay selectable
            existingProducts.remove(customerDiscount.getProductCode());

            String productsList="";

            for (String productCodeValue : existingProducts) {

                if (TextUtils.isEmpty(productsList)) {

                    productsList = sqlLiteral(productCodeValue);

                } else {

                    productsList = productsList + "," + sqlLiteral(productCodeValue);

                }
            }

            String whereClause = "ProductCode NOT IN (" + productsList + ")";

            spnProduct.bindSpinner(getActivity(), spnProduct, "VU_INV_ProductDisplay", "Product", "ProductCode", whereClause, VU_INV_Product.class, true);

            // This local copy hides the field but holds the same value read at the top of the
            // method.
            String productCode = customerDiscount.getProductCode();

            if (!ValidationHelper.isNullOrEmpty(productCode)) {

                EffiaSpinner.setSpinnerValue(activity, spnProduct, productCode);

                // The product is locked so an edit cannot move the discount to another product.
                spnProduct.setEnabled(false);

            }
        }

    }

    /**
     * In edit mode the stored row is loaded and updated; in add mode, or when no row matches, a
     * new object is filled in. A spinner with no selected item leaves that field unchanged.
     */
    public SAL_CustomerDiscounts getFormValues(){

        SAL_CustomerDiscounts updatedCustomerDiscount = null;

        if (activity.isEditMode()) {

            // The row is found by the product code saved in bindCustomerDiscounts and this
            // customer's IDs, not by the current spinner selection.
            String whereClause = "ProductCode = " + sqlLiteral(this.productCode) + " AND (CustomerID = " + sqlLiteral(activity.getCustomerMasterID()) + " or CustomerID = " + sqlLiteral(activity.getWebCustomerId()) + ")";

            updatedCustomerDiscount = BL_SAL_Management.getCustomerDiscount(whereClause, null);

        }

        if (updatedCustomerDiscount == null) {

            updatedCustomerDiscount = new SAL_CustomerDiscounts();

        }

        // In edit mode the product spinner is disabled, so this is the code that
        // bindCustomerDiscounts selected.
        SpinnerData sl_product = (SpinnerData) spnProduct.getSelectedItem();

        if (sl_product != null) {

            updatedCustomerDiscount.setProductCode(sl_product.getValue());
        }
        SpinnerData sl_discrule = (SpinnerData) spnDiscountRule.getSelectedItem();

        if (sl_discrule != null) {

            updatedCustomerDiscount.setDiscountRuleID(sl_discrule.getValue());
        }

        SpinnerData sl_schdisrule = (SpinnerData) spnSchemaDiscountRule.getSelectedItem();

        if (sl_schdisrule != null) {

            updatedCustomerDiscount.setSchemeDiscountRuleID(sl_schdisrule.getValue());
        }

        // A positive web customer ID takes precedence; for example, with a web ID of 0 the master
        // customer ID is stored instead.
        if (activity.getWebCustomerId() > 0) {

            updatedCustomerDiscount.setCustomerid(String.valueOf(activity.getWebCustomerId()));

        } else {

            updatedCustomerDiscount.setCustomerid(activity.getCustomerMasterID());

        }

        updatedCustomerDiscount.setModifiedFrom("A");

        // The organisation ID comes from the application-wide context of the signed-in user, not
        // from the host activity.
        updatedCustomerDiscount.setOrgID(JustBillingApplication.getJbContext().getUserOrgID());

        return updatedCustomerDiscount;

    }
}
