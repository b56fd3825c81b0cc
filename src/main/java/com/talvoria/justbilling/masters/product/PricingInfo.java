/*
 * Drives the pricing section of a product form and keeps a separate pricing record for each price
 * list in one map keyed by price list ID. Widgets are looked up inside the given parent layout and
 * the spinners are filled from database tables. Listeners then copy each edit into the map entry
 * for whichever price list is selected at that moment. Choosing another price list reloads the
 * widgets from its entry, and choosing another variant first rebuilds the whole map from stored
 * rows. Before a save, getValidPriceListsInAddMode picks the entries worth keeping and
 * validateValidatedHashmaps checks price relationships across them. Mode checks, the product code
 * and error messages come from the host activity, which is cast to one of two activity types
 * depending on isAddProductForBilling.
 */
package com.talvoria.justbilling.masters.product;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.transaction.quick_add_product.QuickAddProductActivity;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class PricingInfo {
    public Activity activity;
    public EffiaCustomSpinner spnPriceList, spnTaxGroup, spnDiscountId, spnVariantsList;
    /**
     * The key is the selected price list ID, or -1 when the price list spinner has nothing
     * selected. Every value put into this map is non-null, so a containsKey hit always yields a
     * usable item. The listeners, bindProductPriceList, the valid-list filter and validation all
     * share it.
     */
    public HashMap<Integer, INV_ProductPriceListItem> integerINV_productPriceListItemHashMap = new HashMap<>();
    /**
     * Decides which activity type the helper methods below cast activity to, so it must agree with
     * the activity actually stored in activity.
     */
    Boolean isAddProductForBilling;
    EffiaEditText et_product_price, edtUnitPrice, et_max_retail_price, et_min_selling_price;
    /**
     * Set only by the discount step of validateValidatedHashmaps; holds the discount amount worked
     * out for the entry being checked.
     */
    BigDecimal lineDiscount;
    CheckBox chkTaxInclusive, chkFixedPrice;
    LinearLayout mParentLayout, llTaxGroup, llDiscountId, llpricecat, llVariant, llTax, llFixedPrice;
    TextView txt_price_list,txt_product_variant;
    /**
     * Holds the unit price of the entry under validation; the discount step can overwrite it with
     * the discounted (and possibly quantity-scaled) price.
     */
    BigDecimal calculatedPrice;
    /**
     * Compared against the exact text "yes" in setMandatoryFields and setCheckBoxFalse, so it must
     * not be null.
     */
    String mDisable;

    //region Constructor & Property Setters
    public PricingInfo(ProductMasterActivity originActivity, QuickAddProductActivity quickAddProductForBilling, LinearLayout parentView, String disable, Boolean isAddProductForBilling) {
        this.isAddProductForBilling = isAddProductForBilling;
        // activity is only set when the flag agrees with the non-null activity of the matching
        // type; every setup call below reads it.
        if (quickAddProductForBilling != null && isAddProductForBilling) {
            this.activity = quickAddProductForBilling;
        } else if (originActivity != null && !isAddProductForBilling) {
            this.activity = originActivity;
        }
        this.mParentLayout = parentView;
        this.mDisable = disable;
        // inflateViews has to run first because each later step uses the views it finds; listeners
        // are attached last, once every view they touch has been found and bound.
        inflateViews(parentView);
        setViewsVisibilityFirstTime();
        setMandatoryFields();
        setDefaultFields();
        bindSpinners();
        setViewEvents();
    }

    /**
     * Clears the map and refills it from the database with one entry per stored item of this
     * product. It covers the price lists allowed by the purchase/sales condition, filtered by the
     * selected variant when there is one. A price list with no stored row gets no entry. Because
     * the map is cleared first, any unsaved edits held in it are lost.
     */
    public void getValuesndKeepInHashmapForEdit() {
        if (integerINV_productPriceListItemHashMap != null) {
            if (integerINV_productPriceListItemHashMap.size() > 0) {
                integerINV_productPriceListItemHashMap.clear();
            }
        }
        // The selected item is null when the variant spinner has no adapter, which setPriceList
        // causes for non-matrix products; the variant filter is then left out.
        SpinnerData spinnerData = (SpinnerData) spnVariantsList.getSelectedItem();
        String VariantCode = "";
        if (spinnerData != null) {
            VariantCode = spinnerData.getValue();
        }
        String variantCode = null;
        // The code is quoted through sqlLiteral, so a variant code RED produces the filter " AND
        // VariantCode='RED'".
        if (!ValidationHelper.isNullOrEmpty(VariantCode)) {
            variantCode = " AND VariantCode=" + sqlLiteral(VariantCode);
        } else {
            variantCode = "";
        }
        // The same condition call with both flags set is used in bindSpinners, so the lists loaded
        // here match the ones that spinner offers in add mode.
        String purchaseOrSalesPriceListCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true, true);
        ArrayList priceListObjects = DBOperations.getData(activity, "INV_ProductPriceLists", null, purchaseOrSalesPriceListCondition, "PriceListID ASC ", null, INV_ProductPriceList.class, null);
        if (priceListObjects != null) {
            if (!priceListObjects.isEmpty()) {
                for (int i = 0; i < priceListObjects.size(); i++) {
                    // One lookup per price list; the integer PriceListID is wrapped in quotes by
                    // hand while the product code goes through sqlLiteral.
                    INV_ProductPriceListItem inv_productPriceListItem = BL_INV_Management.getProductPriceListItem("ProductCode = " + sqlLiteral(getProductCode()) + " AND PriceListID = '" + ((INV_ProductPriceList) priceListObjects.get(i)).getPriceListID() + "'" + variantCode, null);
                    if (inv_productPriceListItem != null) {
                        if (integerINV_productPriceListItemHashMap != null) {
                            // Keyed by the integer list ID, which is the same key the listeners
                            // get by converting the spinner value with convertToInt.
                            integerINV_productPriceListItemHashMap.put(((INV_ProductPriceList) priceListObjects.get(i)).getPriceListID(), inv_productPriceListItem);
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region Primary Functions
    private void inflateViews(LinearLayout parentView) {
        // Every lookup is scoped to parentView, so the same class works inside either host's
        // layout.
        llpricecat = parentView.findViewById(R.id.ll_price_cat);
        llTax = parentView.findViewById(R.id.ll_tax);
        llFixedPrice = parentView.findViewById(R.id.ll_txt_fixed_price);
        spnPriceList = parentView.findViewById(R.id.spn_price_list);
        et_product_price = parentView.findViewById(R.id.et_product_price);
        et_max_retail_price = parentView.findViewById(R.id.et_max_retail_price);
        et_min_selling_price = parentView.findViewById(R.id.et_min_selling_price);
        edtUnitPrice = parentView.findViewById(R.id.edt_unit_price);
        spnTaxGroup = parentView.findViewById(R.id.spn_tax_group);
        spnDiscountId = parentView.findViewById(R.id.spn_discount);
        chkTaxInclusive = parentView.findViewById(R.id.chk_tax_inclusive);
        chkFixedPrice = parentView.findViewById(R.id.chk_fixed_price);
        llTaxGroup = parentView.findViewById(R.id.ll_tax_group);
        llDiscountId = parentView.findViewById(R.id.ll_product_discount);
        spnVariantsList = parentView.findViewById(R.id.spn_variants_list);
        llVariant = parentView.findViewById(R.id.ll_varient);
        txt_price_list = parentView.findViewById(R.id.txt_price_list);
        txt_product_variant = parentView.findViewById(R.id.txt_product_varient);
    }

    private void setViewsVisibilityFirstTime() {
        // Outside the cloud context the variant label and spinner become INVISIBLE, which keeps
        // their space in the layout, unlike the GONE used for llVariant elsewhere.
        if (!JustBillingApplication.getJbContext().isCloud()) {
            txt_product_variant.setVisibility(View.INVISIBLE);
            spnVariantsList.setVisibility(View.INVISIBLE);
        }
    }

    private void setMandatoryFields() {
        // "yes" colours the two labels blue; any other value gives them the mandatoryFields
        // colour.
        if(mDisable.equals("yes"))
        {
            txt_price_list.setTextColor(activity.getResources().getColor(R.color.blue));
            txt_product_variant.setTextColor(activity.getResources().getColor(R.color.blue));
        }
        else
        {
            txt_price_list.setTextColor(activity.getResources().getColor(R.color.mandatoryFields));
            txt_product_variant.setTextColor(activity.getResources().getColor(R.color.mandatoryFields));
        }

    }

    private void setDefaultFields() {
        // Only the MRP field gets the default colour treatment.
        EffiaEditText[] view = new EffiaEditText[]{et_max_retail_price};
        ViewHelper.setDefaultColor(view);
    }

    /*
     * This method is used to bind the spinner with database data
     * */
    public void bindSpinners() {
        String condition = null;
        // Without GST compliance the tax spinner only offers groups with no TaxGroupCode; with it,
        // a null condition loads every group.
        if (!BL_SAL_Management.isGSTCompliant(activity, null))
            condition = "TaxGroupCode IS NULL";
        spnTaxGroup.bindSpinner(activity, spnTaxGroup, "COM_TaxGroups", "TaxGroupName", "TaxGroupID", condition, COM_TaxGroup.class, false);
        // The discount spinner only lists active rules of type VOLUME.
        spnDiscountId.bindSpinner(activity, spnDiscountId, "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode = 'VOLUME' AND Active='Y'", SAL_DiscountRule.class, false);
        String purchaseOrSalesPriceListCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true, true);
        // In edit or view mode the price list spinner is not bound here; setPriceList binds it
        // later using the product's own sales and purchase flags.
        if (!isEditMode() && !isViewMode())
            spnPriceList.bindSpinner(activity, spnPriceList, "INV_ProductPriceLists", "PriceListName", "PriceListID", purchaseOrSalesPriceListCondition, INV_ProductPriceList.class, true);
        // Bind Varient
        if (getProductCode() != null && BL_INV_Management.isMatrixProduct(activity, getProductCode(), null)) {
            llVariant.setVisibility(View.VISIBLE);
            spnVariantsList.bindSpinner(activity, spnVariantsList, "INV_ProductVariants", "Variant", "VariantCode", "ProductCode=" + sqlLiteral(getProductCode()), INV_ProductVariant.class, true);
        } else
            llVariant.setVisibility(View.GONE);
    }
    //endregion

    //region Helper Methods
    private static String sqlLiteral(Object value) {
        // String.valueOf turns null into the text null before quoting. sqlEscapeString wraps the
        // value in single quotes and doubles any quote inside it, so it's becomes 'it''s'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Makes display text parseable by removing the currency symbol and every comma, then trimming.
     * For example, with symbol "$", the text "$1,250.50 " becomes "1250.50".
     */
    private String removeCurrencyfromString(String value) {
        String currencyCode = null;
        if (JustBillingApplication.getJbContext().getContext() != null)
            currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        // A currency code of "-1" is replaced with INR before the symbol lookup.
        if (!ValidationHelper.isNullOrEmpty(currencyCode) && currencyCode != null && currencyCode.equals("-1"))
            currencyCode = "INR";
        String symbol = BL_APP_Management.getCurrencySymbol(JustBillingApplication.getJbContext().getContext(), currencyCode, null);
        if (value.contains(symbol)) {
            value = value.replace(symbol, "");
        }
        if (value.contains(",")) {
            value = value.replace(",", "");
        }
        value = value.trim();
        return value;
    }
    //endregion

    /*
     * This method is used for all the Button, Spinner and Other View Event initilizations.
     * Throughout the app, if u want some action taken place, then u shuld be writing the logic here.
     * If there are some events with the same logic those events logic should be put in primary function or
     * helper function and should be called from this method.
     *
     * NOTE: No Business Logic is allowed here.
     * */
    private void setViewEvents() {
        //region Spinner Events
        spnTaxGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Writes the chosen tax group into the entry for the current price list and creates
            // that entry if it is missing. An empty or -1 value clears TaxGroupID, unchecks
            // tax-inclusive and hides llTax. Otherwise the checkbox is enabled only when the tax
            // spinner itself is enabled, so a disabled form stays locked.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData selectedItemSpinnerData = (SpinnerData) spnTaxGroup.getSelectedItem();
                String selectedItem = String.valueOf(selectedItemSpinnerData.getValue());
                SpinnerData selectedSpinnerData = null;
                selectedSpinnerData = (SpinnerData) spnPriceList.getSelectedItem();
                // -1 is the map key used when no price list is selected, so edits still go into an
                // entry.
                int priceListID = -1;
                if (selectedSpinnerData != null)
                    priceListID = ValueFormatter.convertToInt(selectedSpinnerData.getValue());
                INV_ProductPriceListItem productPriceListItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
                    productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
                } else
                    productPriceListItem = new INV_ProductPriceListItem();
                if (ValidationHelper.isNullOrEmpty(selectedItem) || selectedItemSpinnerData.getValue().equals("-1")) {
                    if (productPriceListItem != null)
                        productPriceListItem.setTaxGroupID(null);
                    // When llTax is absent from the layout, the checkbox is only disabled and not
                    // hidden.
                    if (llTax != null) {
                        chkTaxInclusive.setChecked(false);
                        llTax.setVisibility(View.GONE);
                    } else
                        chkTaxInclusive.setEnabled(false);
                } else {
                    chkTaxInclusive.setEnabled(spnTaxGroup.isEnabled());
                    if (productPriceListItem != null)
                        productPriceListItem.setTaxGroupID(selectedItem);
                    if (llTax != null) {
                        llTax.setVisibility(View.VISIBLE);
                        // In view mode the tax row stays visible only if tax-inclusive is already
                        // checked.
                        if (activity != null && isViewMode()) {
                            if (!chkTaxInclusive.isChecked()) {
                                llTax.setVisibility(View.GONE);
                            } else {
                                llTax.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // The entry is put back even when nothing changed, so after any selection an entry
                // exists for this price list.
                integerINV_productPriceListItemHashMap.put(priceListID, productPriceListItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnDiscountId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same pattern as the tax listener: records DiscountRuleID for the current price list,
            // or null for an empty or -1 selection.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData selectedItemSpinnerData = (SpinnerData) spnDiscountId.getSelectedItem();
                String selectedItem = String.valueOf(selectedItemSpinnerData.getValue());
                SpinnerData selectedSpinnerData = null;
                selectedSpinnerData = (SpinnerData) spnPriceList.getSelectedItem();
                int priceListID = -1;
                if (selectedSpinnerData != null)
                    priceListID = ValueFormatter.convertToInt(selectedSpinnerData.getValue());
                INV_ProductPriceListItem productPriceListItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
                    productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
                } else
                    productPriceListItem = new INV_ProductPriceListItem();
                if (ValidationHelper.isNullOrEmpty(selectedItem) || selectedItemSpinnerData.getValue().equals("-1")) {
                    if (productPriceListItem != null)
                        productPriceListItem.setDiscountRuleID(null);
                } else {
                    if (productPriceListItem != null)
                        productPriceListItem.setDiscountRuleID(selectedItem);
                }
                integerINV_productPriceListItemHashMap.put(priceListID, productPriceListItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //endregion

        //region EditText Events
        et_product_price.addTextWatcher(new TextWatcher() {
            // Runs on every text change and stores the parsed unit price in the entry of the
            // currently selected price list. Text that is empty or not numeric once the symbol and
            // commas are stripped stores null, so "1,250.00" becomes 1250.00 and "12a" becomes
            // null.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String price = charSequence.toString();
                SpinnerData selectedPriceListData = (SpinnerData) spnPriceList.getSelectedItem();
                int priceListID = -1;
                if (selectedPriceListData != null)
                    priceListID = ValueFormatter.convertToInt(selectedPriceListData.getValue());
                INV_ProductPriceListItem productPriceListItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
                    productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
                } else
                    productPriceListItem = new INV_ProductPriceListItem();
                // The empty check comes first, so removeCurrencyfromString is never called on
                // empty text.
                if (ValidationHelper.isNullOrEmpty(price) || !ValueFormatter.isNumeric(removeCurrencyfromString(price))) {
                    if (productPriceListItem != null)
                        productPriceListItem.setUnitPrice(null);
                } else {
                    if (productPriceListItem != null) {
                        productPriceListItem.setUnitPrice(new BigDecimal(removeCurrencyfromString(price)));
                    }
                }
                integerINV_productPriceListItemHashMap.put(priceListID, productPriceListItem);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_max_retail_price.addTextWatcher(new TextWatcher() {
            // Same parsing as the unit price watcher, but it stores MaxRetailPrice.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String price = charSequence.toString();
                SpinnerData selectedPriceListData = (SpinnerData) spnPriceList.getSelectedItem();
                int priceListID = -1;
                if (selectedPriceListData != null)
                    priceListID = ValueFormatter.convertToInt(selectedPriceListData.getValue());
                INV_ProductPriceListItem productPriceListItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
                    productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
                } else
                    productPriceListItem = new INV_ProductPriceListItem();
                if (ValidationHelper.isNullOrEmpty(price) || !ValueFormatter.isNumeric(removeCurrencyfromString(price))) {
                    if (productPriceListItem != null)
                        productPriceListItem.setMaxRetailPrice(null);
                } else {
                    if (productPriceListItem != null)
                        productPriceListItem.setMaxRetailPrice(new BigDecimal(removeCurrencyfromString(price)));
                    else if (productPriceListItem != null)
                        productPriceListItem.setMaxRetailPrice(null);
                }
                integerINV_productPriceListItemHashMap.put(priceListID, productPriceListItem);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_min_selling_price.addTextWatcher(new TextWatcher() {
            // Same parsing again, stored as MinimumSellingPrice. This is the only place the form's
            // MSP reaches the map, and from there it reaches validation.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String price = charSequence.toString();
                SpinnerData selectedPriceListData = (SpinnerData) spnPriceList.getSelectedItem();
                int priceListID = -1;
                if (selectedPriceListData != null)
                    priceListID = ValueFormatter.convertToInt(selectedPriceListData.getValue());
                INV_ProductPriceListItem productPriceListItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
                    productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
                } else
                    productPriceListItem = new INV_ProductPriceListItem();
                if (ValidationHelper.isNullOrEmpty(price) || !ValueFormatter.isNumeric(removeCurrencyfromString(price))) {
                    if (productPriceListItem != null)
                        productPriceListItem.setMinimumSellingPrice(null);

                } else {
                    if (productPriceListItem != null)
                        productPriceListItem.setMinimumSellingPrice(new BigDecimal(removeCurrencyfromString(price)));
                    else if (productPriceListItem != null)
                        productPriceListItem.setMinimumSellingPrice(null);
                }
                integerINV_productPriceListItemHashMap.put(priceListID, productPriceListItem);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //endregion

        //region CheckBox Events
        chkTaxInclusive.setOnCheckedChangeListener((compoundButton, b) -> {
            // Records the tax-inclusive flag; no null check is needed because the map never holds
            // null values.
            SpinnerData selectedPriceListData = (SpinnerData) spnPriceList.getSelectedItem();
            int priceListID = -1;
            if (selectedPriceListData != null)
                priceListID = ValueFormatter.convertToInt(selectedPriceListData.getValue());
            INV_ProductPriceListItem productPriceListItem;
            if (integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
                productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
            } else
                productPriceListItem = new INV_ProductPriceListItem();
            productPriceListItem.setTaxInclusive(b);
            integerINV_productPriceListItemHashMap.put(priceListID, productPriceListItem);
        });
        chkFixedPrice.setOnCheckedChangeListener((compoundButton, b) -> {
            // Records the fixed-price flag for the current price list in the same way.
            SpinnerData selectedPriceListData = (SpinnerData) spnPriceList.getSelectedItem();
            int priceListID = -1;
            if (selectedPriceListData != null)
                priceListID = ValueFormatter.convertToInt(selectedPriceListData.getValue());
            INV_ProductPriceListItem productPriceListItem;
            if (integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
                productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
            } else
                productPriceListItem = new INV_ProductPriceListItem();
            productPriceListItem.setFixedPrice(b);
            integerINV_productPriceListItemHashMap.put(priceListID, productPriceListItem);
        });
        //endregion

        spnPriceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Switching price lists redisplays the stored entry of the new list; edits to the
            // previous list stay in the map.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bindProductPriceList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnVariantsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The map is rebuilt for the new variant before the widgets are refreshed from it.
                getValuesndKeepInHashmapForEdit();
                bindProductPriceList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //region Public Methods
    public void resetEntryForm() {
        // Views are re-enabled first. The fields are cleared and the spinners go back to position
        // 0. The price rows are shown again in edit or add mode, since view mode may have hidden
        // them in bindProductPriceList. The map itself is left as it is.
        setAllViewsEnabled(true);
        et_product_price.setText("");
        et_max_retail_price.setText("");
        et_min_selling_price.setText("");
        spnTaxGroup.setSelection(0);
        spnDiscountId.setSelection(0);
        spnPriceList.setSelection(0);
        llTax.setVisibility(View.GONE);
        chkTaxInclusive.setChecked(false);
        chkFixedPrice.setChecked(false);
        llVariant.setVisibility(View.GONE);
        if ((isEditMode() || isAddMode())) {
            et_max_retail_price.setVisibility(View.VISIBLE);
            et_min_selling_price.setVisibility(View.VISIBLE);
            et_product_price.setVisibility(View.VISIBLE);
            llpricecat.setVisibility(View.VISIBLE);
            llTaxGroup.setVisibility(View.VISIBLE);
            llDiscountId.setVisibility(View.VISIBLE);
            llFixedPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tax-inclusive checkbox only follows enabled when a real tax group is selected, meaning
     * the value is non-empty and not -1. With no group, its state is left unchanged. The tax
     * spinner must hold a selected item, because its value is read without a null check.
     */
    public void setAllViewsEnabled(boolean enabled) {
        spnTaxGroup.setEnabled(enabled);
        spnDiscountId.setEnabled(enabled);
        SpinnerData selectedItemSpinnerData = (SpinnerData) spnTaxGroup.getSelectedItem();
        String selectedItem = String.valueOf(selectedItemSpinnerData.getValue());
        if (!ValidationHelper.isNullOrEmpty(selectedItem)) {
            if (!selectedItemSpinnerData.getValue().equals("-1")) {
                chkTaxInclusive.setEnabled(enabled);
            }
        }
        chkFixedPrice.setEnabled(enabled);
    }

    public void setPriceList(VU_INV_Product getModel) {
        // Binds the price list spinner with a condition built from the product's sales and
        // purchase flags. It then selects the app's default price list code among the items just
        // loaded. A product that is neither sales nor purchase gets an empty spinner.
        String AppDefaultPriceListCode = BL_APP_Management.getAppliedDefaultPriceListCode();
        String purchaseOrSalesPriceListCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(getModel.isSalesItem(), getModel.isPurchaseItem());
        if (getModel.isSalesItem() || getModel.isPurchaseItem()) {
            spnPriceList.bindSpinner(activity, spnPriceList, "INV_ProductPriceLists", "PriceListName", "PriceListID", purchaseOrSalesPriceListCondition, INV_ProductPriceList.class, true);
            EffiaSpinner.setSpinnerPriceValue(activity, spnPriceList, AppDefaultPriceListCode);
        } else {
            spnPriceList.bindEmptySpinner(activity, spnPriceList);
        }
        // For a matrix product, the variants are loaded. Otherwise the adapter is removed, so the
        // variant's selected item is null and later queries leave out the variant filter.
        if (BL_INV_Management.isMatrixProduct(activity, getModel.getProductCode(), null)) {
            llVariant.setVisibility(View.VISIBLE);
            spnVariantsList.bindSpinner(activity, spnVariantsList, "INV_ProductVariants", "Variant", "VariantCode", "ProductCode=" + sqlLiteral(getModel.getProductCode()), INV_ProductVariant.class, true);
        } else {
            llVariant.setVisibility(View.GONE);
            spnVariantsList.setAdapter(null);
        }
    }

    public void bindProductPriceList() {
        // Refreshes the widgets for the selected price list in stages. It first sets the
        // visibility of the purchase-only rows and then loads or clears the fields from the map
        // entry. Next come the distribution-mode lock and the mDisable override, and finally the
        // view-mode hiding of empty rows.
        SpinnerData selectedSpinnerData = (SpinnerData) spnPriceList.getSelectedItem();
        // A purchase price list hides the MSP field and the discount row; any other selection,
        // including none, shows them.
        if (spnPriceList.getSelectedValue() != null && getIsPriceListPurchase(spnPriceList.getSelectedValue().getValue())) {
            et_min_selling_price.setVisibility(View.GONE);
            llDiscountId.setVisibility(View.GONE);
        } else {
            et_min_selling_price.setVisibility(View.VISIBLE);
            llDiscountId.setVisibility(View.VISIBLE);
        }

        int priceListID = -1;
        if (selectedSpinnerData != null)
            priceListID = ValueFormatter.convertToInt(selectedSpinnerData.getValue());
        if (integerINV_productPriceListItemHashMap != null && integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
            INV_ProductPriceListItem productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
            if (productPriceListItem.getUnitPrice() != null) {
                // Amounts are shown without a currency symbol; the text watchers turn them back
                // into BigDecimal through removeCurrencyfromString.
                String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(activity, productPriceListItem.getUnitPrice());
                et_product_price.setText(unitPrice);
            } else
                et_product_price.setText("");
            if (productPriceListItem.getMaxRetailPrice() != null) {
                String maxRetailPrice = ValueFormatter.convertToCurrencywithoutSymbol(activity, productPriceListItem.getMaxRetailPrice());
                et_max_retail_price.setText(maxRetailPrice);
            } else
                et_max_retail_price.setText("");

            if (productPriceListItem.getMinimumSellingPrice() != null) {
                String minimumSellingPrice = ValueFormatter.convertToCurrencywithoutSymbol(activity, productPriceListItem.getMinimumSellingPrice());
                et_min_selling_price.setText(minimumSellingPrice);
            } else
                et_min_selling_price.setText("");

            if (productPriceListItem != null && productPriceListItem.getDiscountRuleID() != null) {
                // The rule is loaded by its ID so the spinner can be set to that rule's
                // DiscountRuleID.
                SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountRule(activity, productPriceListItem.getDiscountRuleID(), null);
                EffiaSpinner.setSpinnerValue(activity, spnDiscountId, String.valueOf(discountRule.getDiscountRuleID()));
            } else {
                spnDiscountId.setSelection(0);
            }

            if (productPriceListItem != null && productPriceListItem.getTaxGroupID() != null) {
                llTax.setVisibility(View.VISIBLE);
                EffiaSpinner.setSpinnerValue(activity, spnTaxGroup, String.valueOf(productPriceListItem.getTaxGroupID()));
            } else {
                llTax.setVisibility(View.GONE);
                spnTaxGroup.setSelection(0);
            }

            // String.valueOf turns a null variant code into the text null before the spinner value
            // is set.
            EffiaSpinner.setSpinnerValue(activity, spnVariantsList, String.valueOf(productPriceListItem.getVariantCode()));
            chkTaxInclusive.setChecked(productPriceListItem.isTaxInclusive());
            // A tax group that is non-empty and not "0" enables tax-inclusive. Nothing here
            // disables it; that is left to the steps below.
            if (!ValidationHelper.isNullOrEmpty(productPriceListItem.getTaxGroupID()) && !"0".equals(productPriceListItem.getTaxGroupID())) {
                chkTaxInclusive.setEnabled(true);
            }
            chkFixedPrice.setChecked(productPriceListItem.isFixedPrice());
            // Passes the stored item's ID to the host activity, presumably so a later save can
            // target that row.
            setPriceListItemID(productPriceListItem.getPriceListItemID());
        } else {
            et_product_price.setText("");
            et_max_retail_price.setText("");
            et_min_selling_price.setText("");
            spnTaxGroup.setSelection(0);
            spnDiscountId.setSelection(0);
            chkTaxInclusive.setChecked(false);
            chkFixedPrice.setChecked(false);
        }
        // The default price list ID stays 0 when no default list is found.
        INV_ProductPriceList priceList = BL_INV_Management.getProductPriceList(null);
        int defaultPriceListID = 0;
        if (priceList != null) {
            defaultPriceListID = priceList.getPriceListID();
        }
        VU_INV_Product vuProductForAllBranch = BL_INV_Management.getVUProductForAllBranch(getProductCode(), null);
        if (JustBillingApplication.getJbContext().isDistribution()) {
            // In distribution mode the form is disabled exactly when the selected list is the
            // default one and the product applies to all branches ("Y" in any case). For example,
            // with priceListID 3, default 3 and flag "y", setAllViewsEnabled(false) is called.
            setAllViewsEnabled(!(priceListID == defaultPriceListID && vuProductForAllBranch != null && vuProductForAllBranch.getApplicableForAllBranch().equalsIgnoreCase("Y")));
        }
        // Runs after the enabling above, so an mDisable of "yes" always leaves tax-inclusive
        // disabled.
        setCheckBoxFalse(mDisable);
        if(selectedSpinnerData != null && isEditMode() && vuProductForAllBranch != null && !vuProductForAllBranch.getApplicableForAllBranch().equalsIgnoreCase("Y")){
            vuProductForAllBranch.getCreatedBy().equals("SYSTEM");
        }
        if(Boolean.TRUE.equals(isViewMode()))
        {
            // View mode hides price fields whose text is empty or exactly "0.00"; the check is on
            // the text, so a zero formatted another way stays visible.
            if(et_max_retail_price.getText().toString().isEmpty() || et_max_retail_price.getText().toString().equals("0.00"))
            {
                et_max_retail_price.setVisibility(View.GONE);
            }
            if(et_min_selling_price.getText().toString().isEmpty() || et_min_selling_price.getText().toString().equals("0.00"))
            {
                et_min_selling_price.setVisibility(View.GONE);
            }
            if(edtUnitPrice.getText().toString().isEmpty() || edtUnitPrice.getText().toString().equals("0.00"))
            {
                edtUnitPrice.setVisibility(View.GONE);
            }
            // The price category row is hidden when the selected price list value is -1.
            if(selectedSpinnerData != null && selectedSpinnerData.getValue().equals("-1"))
            {
                llpricecat.setVisibility(View.GONE);
            }
            // The tax and discount spinners are assumed to hold a selected item here; a -1 value
            // hides the matching row.
            if(((SpinnerData) spnTaxGroup.getSelectedItem()).getValue().equals("-1"))
            {
                llTaxGroup.setVisibility(View.GONE);
            }
            else {
                llTaxGroup.setVisibility(View.VISIBLE);
            }
            if(((SpinnerData) spnDiscountId.getSelectedItem()).getValue().equals("-1"))
            {
                llDiscountId.setVisibility(View.GONE);
            }
            else {
                llDiscountId.setVisibility(View.VISIBLE);
            }
            // In view mode, the tax-inclusive and fixed-price rows are shown only when their boxes
            // are checked.
            if(!chkTaxInclusive.isChecked())
            {
               llTax.setVisibility(View.GONE);
            }
           else {
                llTax.setVisibility(View.VISIBLE);
            }
            if(!chkFixedPrice.isChecked())
            {
                llFixedPrice.setVisibility(View.GONE);
            }
            else {
                llFixedPrice.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reloads the fields and then sets the discount row's visibility by the same purchase-list
        // test bindProductPriceList already applies.
        bindProductPriceList();
        if (spnPriceList.getSelectedValue() != null && getIsPriceListPurchase(spnPriceList.getSelectedValue().getValue())) {
            llDiscountId.setVisibility(View.GONE);
        } else {
            llDiscountId.setVisibility(View.VISIBLE);
        }

    }

    public boolean getIsPriceListPurchase(String value) {
        // -1 returns false without a query. Any other ID reads the list's PurchasePriceList
        // column, so "4" runs WHERE PriceListID='4' and gives true for "Y" in any case. The value
        // must be non-null.
        if (value.equalsIgnoreCase("-1")) {
            return false;
        }
        String PurchasePriceList = DBOperations.getExecuteScalar(activity, "SELECT PurchasePriceList FROM INV_ProductPriceLists WHERE PriceListID=" + sqlLiteral(value), null);
        return PurchasePriceList.equalsIgnoreCase("Y");
    }

    public HashMap<Integer, INV_ProductPriceListItem> getValidPriceListsInAddMode() {
        // Builds the set of entries to save. In edit mode, every entry with some value set is
        // kept. In other modes the standard purchase and retail lists are skipped by the loop. In
        // add mode they are added back when the purchase or sales box is checked, using the typed
        // entry or a zero-priced default. Distribution mode always adds the default list.
        HashMap<Integer, INV_ProductPriceListItem> validHashMap = new HashMap<>();
        // Both price list codes must resolve to numeric IDs, or Integer.parseInt throws
        // NumberFormatException.
        int STD_Price_List_ID =  (Integer.parseInt(BL_INV_Management.getPriceListID("PriceListID", "PriceListCode", "STD_PUR_PRICE_LIST", null)));
        int RETAIL_PRICE_LIST_ID =  (Integer.parseInt(BL_INV_Management.getPriceListID("PriceListID", "PriceListCode", "RETAIL_PRICE_LIST", null)));
        for (Integer key : integerINV_productPriceListItemHashMap.keySet()) {
            if(!isEditMode())
            {
                // key is an Integer compared with an int, so it is unboxed and compared by value.
                if (key != (STD_Price_List_ID) && key != (RETAIL_PRICE_LIST_ID))
                {
                    if (checkValidPriceList(integerINV_productPriceListItemHashMap.get(key)))
                    {
                        validHashMap.put(key, integerINV_productPriceListItemHashMap.get(key));
                    }
                }
            }
           else {
                if (checkValidPriceList(integerINV_productPriceListItemHashMap.get(key)))
                {
                    validHashMap.put(key, integerINV_productPriceListItemHashMap.get(key));
                }
            }

        }
        // In view mode, which is neither add nor edit, the standard and retail lists end up left
        // out entirely.
        if(isAddMode())
        {
            if(purchaseIsChecked())
            {
                if (integerINV_productPriceListItemHashMap.containsKey(STD_Price_List_ID)) {
                    validHashMap.put(STD_Price_List_ID, integerINV_productPriceListItemHashMap.get(STD_Price_List_ID));
                }
                else
                {
                    // An unchecked-in-map list still gets an all-zero item, so ticking Purchase
                    // with no typed price saves a zero price.
                    validHashMap.put(STD_Price_List_ID, createPriceList(STD_Price_List_ID));
                }
            }
            if(salesIsChecked())
            {
                if (integerINV_productPriceListItemHashMap.containsKey(RETAIL_PRICE_LIST_ID))
                {
                    validHashMap.put(RETAIL_PRICE_LIST_ID, integerINV_productPriceListItemHashMap.get(RETAIL_PRICE_LIST_ID));
                }
                else
                {
                    validHashMap.put(RETAIL_PRICE_LIST_ID, createPriceList(RETAIL_PRICE_LIST_ID));
                }
            }
        }
        int DefaultPriceListID = 0;
        INV_ProductPriceList priceList = BL_INV_Management.getProductPriceList(null);
        if(priceList != null)
        {
            DefaultPriceListID = priceList.getPriceListID();
        }
        // If no default list is found, DefaultPriceListID stays 0 and an entry keyed 0 is added.
        if (JustBillingApplication.getJbContext().isDistribution()) {
                if (integerINV_productPriceListItemHashMap.containsKey(DefaultPriceListID))
                {
                    validHashMap.put(DefaultPriceListID, integerINV_productPriceListItemHashMap.get(DefaultPriceListID));
                }
                else
                {
                    validHashMap.put(DefaultPriceListID, createPriceList(DefaultPriceListID));
                }
        }
        return validHashMap;
    }

    private boolean checkValidPriceList(INV_ProductPriceListItem productPriceListItem) {
        // An entry counts as worth saving if any one of these six is set. An entry holding only an
        // MSP is not enough, so such an entry is dropped.
        if (productPriceListItem.getUnitPrice() != null ||
                productPriceListItem.getMaxRetailPrice() != null ||
                !ValidationHelper.isNullOrEmpty(productPriceListItem.getTaxGroupID()) ||
                !ValidationHelper.isNullOrEmpty(productPriceListItem.getDiscountRuleID()) ||
                productPriceListItem.isFixedPrice() ||
                productPriceListItem.isTaxInclusive())
            return true;
        else
            return false;

    }
    private INV_ProductPriceListItem createPriceList(int itemPriceListID) {
        // Both prices are zero, tax group and discount are empty, and both flags are false; MSP is
        // not set here.
        INV_ProductPriceListItem  inv_productPriceListItem = new INV_ProductPriceListItem();
        inv_productPriceListItem.setUnitPrice(new BigDecimal("0"));
        inv_productPriceListItem.setMaxRetailPrice(new BigDecimal("0"));
        inv_productPriceListItem.setPriceListID(itemPriceListID);
        inv_productPriceListItem.setDiscountRuleID(null);
        inv_productPriceListItem.setTaxGroupID(null);
        inv_productPriceListItem.setTaxInclusive(false);
        inv_productPriceListItem.setFixedPrice(false);
        return inv_productPriceListItem;
    }

    public boolean validateValidatedHashmaps() {
        // Checks every entry chosen by getValidPriceListsInAddMode. A unit price above MRP is
        // collected per list and reported together at the end, while MSP and branch rule failures
        // show a message and return false at once. It returns true only when no entry fails.
        boolean isValid = true;
        HashMap<Integer, INV_ProductPriceListItem> stringINV_productPriceListItemHashMap = getValidPriceListsInAddMode();
        ArrayList<String> message = new ArrayList<>();
        for (Integer key : stringINV_productPriceListItemHashMap.keySet()) {
            calculatedPrice = stringINV_productPriceListItemHashMap.get(key).getUnitPrice();
            BigDecimal mrp = stringINV_productPriceListItemHashMap.get(key).getMaxRetailPrice();
            BigDecimal msp = stringINV_productPriceListItemHashMap.get(key).getMinimumSellingPrice();
            String discountID = stringINV_productPriceListItemHashMap.get(key).getDiscountRuleID();
            // The check only applies when MRP is above zero. For example, MRP 100 with unit price
            // 120 records the list's name and sets isValid false, and the loop goes on so every
            // offending list is named.
            if (mrp != null && mrp.compareTo(BigDecimal.ZERO) > 0 && calculatedPrice != null && calculatedPrice.compareTo(mrp) > 0) {

                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(activity, "PriceListID='" + key + "'");
                if (priceList != null) {
                    message.add(priceList.getPriceListName());
                }
                isValid = false;
            }
            // MSP rules apply only to an MSP above zero. The MSP must be strictly below an MRP
            // that is above zero, and no higher than the unit price. A missing unit price fails.
            if (msp != null && msp.compareTo(BigDecimal.ZERO) > 0) {
                if (mrp != null && mrp.compareTo(BigDecimal.ZERO) > 0) {
                    if (msp.compareTo(mrp) >= 0) {
                        showSnackBar("MSP should be less than MRP");
                        return false;
                    }
                }
                if (calculatedPrice == null || msp.compareTo(calculatedPrice) > 0) {
                    showSnackBar("MSP should be less or equal to Unit Price");
                    return false;
                }
                // An empty or "0" discount ID skips the discount checks.
                if (ValidationHelper.isNullOrEmpty(discountID) || discountID.equals("0")) {
                } else {
                    SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountRule(activity, discountID, null);
                    double discountPercentage = discountRule.getPercentage();
                    if (discountRule != null && discountRule.getDiscountName().equals("Complimentary")) {
                        showSnackBar("Discount type cannot be Complimentary for MSP");
                        return false;
                    } else if (discountRule != null && discountRule.getSalesQuantity() < 2) {
                        lineDiscount = calculatedPrice.multiply(BigDecimal.valueOf(discountPercentage / 100));
                        calculatedPrice = calculatedPrice.subtract(lineDiscount);
                    } else if (discountRule != null && discountRule.getSalesQuantity() > 1) {
                        double quantity = discountRule.getSalesQuantity();
                        // Discount Calculation with Percentage
                        BigDecimal UnitPricewithQuantity = calculatedPrice.multiply(BigDecimal.valueOf(quantity));
                        lineDiscount = UnitPricewithQuantity.multiply(BigDecimal.valueOf(discountPercentage / 100));
                        calculatedPrice = UnitPricewithQuantity.subtract(lineDiscount);
                        // Discount with unique MSP and UnitPrice
                        // If the MSPDiscounted price is greater than the Unitpricewithdiscount Show message
                        BigDecimal MSPwithQuantity = msp.multiply(BigDecimal.valueOf(quantity));
                        BigDecimal MSPwithDiscount = MSPwithQuantity.subtract(lineDiscount);
                        if (MSPwithDiscount.compareTo(calculatedPrice) > 0) {
                            showSnackBar("MSP should be less than Unit price with Discount ");
                            return false;
                        }
                    }
                    // Compares the unscaled MSP with the discounted price; in the quantity-3
                    // example, 95 is checked against 270.
                    if (calculatedPrice != null && msp.compareTo(calculatedPrice) > 0) {
                        showSnackBar("MSP should be less than Unit price with Discount ");
                        return false;
                    }
                }
            }
            // In distribution mode, an entry for the standard purchase list of an all-branch
            // product blocks the save, but only while no unit-above-MRP failure has been found.
            if(JustBillingApplication.getJbContext().isDistribution()) {
                if (isValid) {
                    INV_ProductPriceList pur_price_list = BL_INV_Management.getStandardPurchasePriceListID("PriceListCode", "STD_PUR_PRICE_LIST", null);
                    int STD_PRICE_LIST_ID = 0;
                    if (pur_price_list != null) {
                        STD_PRICE_LIST_ID = pur_price_list.getPriceListID();
                    }
                    VU_INV_Product vuProductForAllBranch = BL_INV_Management.getVUProductForAllBranch(getProductCode(), null);
                    if (vuProductForAllBranch != null && vuProductForAllBranch.getApplicableForAllBranch().equalsIgnoreCase("Y")) {
                        if (key == STD_PRICE_LIST_ID) {
                            showSnackBar(activity.getString(R.string.msg_cannot_update_price_for_all_branch_product));
                            return false;
                        }
                    }
                }
            }
        }
        // The message is the resource text plus " in " and the list names joined by ", ", with the
        // last ", " cut off. For example, it ends in "in Retail, Wholesale". When no list name was
        // found, no message is shown but false is still returned.
        if (!isValid) {
            String msgMaxUnitPrice = activity.getString(R.string.msg_max_unit_validation);
            msgMaxUnitPrice += " in ";
            if (!message.isEmpty()) {
                for (int i = 0; i < message.size(); i++) {
                    msgMaxUnitPrice += message.get(i) + ", ";
                }
                showSnackBar(msgMaxUnitPrice.substring(0, msgMaxUnitPrice.length() - 2));
            }
        }
        return isValid;
    }
    /*
     * This method is used for validate the MRP values.
     * MRP values should be greater than the selling price.
     * */
    public boolean validateView() {
        // Checks only what is on screen for the selected list, not the whole map. A unit price
        // above an MRP that is above zero fails. In distribution mode, editing the standard
        // purchase list of an all-branch product also fails.
        BigDecimal unitPrice = null;
        BigDecimal mrp = null;

        if (!ValidationHelper.isNullOrEmpty(et_product_price.getText().toString().trim()))
            unitPrice = ValueFormatter.convertToBigDecimal(et_product_price.getText().toString().trim());

        if (!ValidationHelper.isNullOrEmpty(et_max_retail_price.getText().toString().trim()))
            mrp = ValueFormatter.convertToBigDecimal(et_max_retail_price.getText().toString().trim());

        if (mrp != null && mrp.compareTo(BigDecimal.ZERO) > 0 && unitPrice != null && unitPrice.compareTo(mrp) > 0) {
            showSnackBar(activity.getString(R.string.msg_max_unit_validation));
            return false;
        } else {
            if (JustBillingApplication.getJbContext().isDistribution()) {
                INV_ProductPriceList priceList = BL_INV_Management.getStandardPurchasePriceListID("PriceListCode", "STD_PUR_PRICE_LIST", null);
                int STD_PRICE_LIST_ID = 0;
                if (priceList != null) {
                    STD_PRICE_LIST_ID = priceList.getPriceListID();
                }
                VU_INV_Product vuProductForAllBranch = BL_INV_Management.getVUProductForAllBranch(getProductCode(), null);
                if (vuProductForAllBranch != null && vuProductForAllBranch.getApplicableForAllBranch().equalsIgnoreCase("Y")) {
                    SpinnerData selectedPriceListData = (SpinnerData) spnPriceList.getSelectedItem();
                    // Here a price list must be selected, because its value is converted without a
                    // null check.
                    int priceListID = ValueFormatter.convertToInt(selectedPriceListData.getValue());
                    if (priceListID == STD_PRICE_LIST_ID) {
                        showSnackBar(activity.getString(R.string.msg_cannot_update_price_for_all_branch_product));
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public INV_ProductPriceListItem getFormValues() {
        // In edit mode it starts from the stored row for this product, list and variant, so
        // columns the form does not show are kept. Otherwise it starts from a new item. It then
        // overwrites the fields the form does show.
        INV_ProductPriceListItem model = null;
        if (isEditMode()) {
            String condition = null;
            SpinnerData pricelistSpinnerdata = (SpinnerData) spnPriceList.getSelectedItem();
            if (pricelistSpinnerdata != null) {
                condition = "ProductCode=" + sqlLiteral(getProductCode()) + " AND PriceListID =" + sqlLiteral(pricelistSpinnerdata.getValue());
            } else condition = "";
            SpinnerData variantSpinnerData = (SpinnerData) spnVariantsList.getSelectedItem();
            if (variantSpinnerData != null) {
                condition += " AND VariantCode=" + sqlLiteral(variantSpinnerData.getValue());
            }
            model = BL_INV_Management.getProductPriceListItem(condition, null);


        }
        if (model == null)
            model = new INV_ProductPriceListItem();
        String unitPrice = et_product_price.getText().toString().trim();
        // The unit price and the MRP are passed through convertToEnglishCurrencyValue before
        // parsing.
        unitPrice = ValueFormatter.convertToEnglishCurrencyValue(activity, unitPrice);
        String maxRetailPrice = ValueFormatter.convertToEnglishCurrencyValue(activity, et_max_retail_price.getText().toString().trim());
        SpinnerData selectedSpinnerData = (SpinnerData) spnPriceList.getSelectedItem();
        if (selectedSpinnerData != null)
            model.setPriceListID(ValueFormatter.convertToInt(selectedSpinnerData.getValue()));
        // MinimumSellingPrice is not copied from the form here; it reaches the map only through
        // its text watcher.
        model.setUnitPrice(ValueFormatter.convertToBigDecimal(unitPrice));
        model.setMaxRetailPrice(ValueFormatter.convertToBigDecimal(maxRetailPrice));
        SpinnerData taxGroupSpinnerData = (SpinnerData) spnTaxGroup.getSelectedItem();
        if (taxGroupSpinnerData != null)
            model.setTaxGroupID(taxGroupSpinnerData.getValue());
        SpinnerData discountRuleIDSpinnerData = (SpinnerData) spnDiscountId.getSelectedItem();
        if (discountRuleIDSpinnerData != null)
            model.setDiscountRuleID(discountRuleIDSpinnerData.getValue());
        model.setTaxInclusive(chkTaxInclusive.isChecked());
        model.setFixedPrice(chkFixedPrice.isChecked());
        SpinnerData variantSpinnerData = (SpinnerData) spnVariantsList.getSelectedItem();
        if (variantSpinnerData != null)
            model.setVariantCode(variantSpinnerData.getValue());
        model.setProductCode(getProductCode());
        // Every item built here is marked with ModifiedFrom "A".
        model.setModifiedFrom("A");
        return model;
    }

    public void setCheckBoxFalse(String mDisable) {
        // Only "yes" disables tax-inclusive; any other value leaves its state as it is.
        if (mDisable.equals("yes")) {
            chkTaxInclusive.setEnabled(false);
            chkTaxInclusive.setEnabled(false);
        }
    }
    public void setPriceList(boolean purchase,boolean sales) {
        // The condition helper takes sales first, so the arguments are passed as (sales,
        // purchase). The default list value is set before the spinner is bound.
        String AppDefaultPriceListCode = BL_APP_Management.getAppliedDefaultPriceListCode();
        String purchaseOrSalesPriceListCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(sales, purchase);
        if (sales || purchase) {
            EffiaSpinner.setSpinnerPriceValue(activity, spnPriceList, AppDefaultPriceListCode);
            spnPriceList.bindSpinner(activity, spnPriceList, "INV_ProductPriceLists", "PriceListName", "PriceListID", purchaseOrSalesPriceListCondition, INV_ProductPriceList.class, true);

        } else {
            spnPriceList.bindEmptySpinner(activity, spnPriceList);
        }
        // Here the product code comes from the host activity, not from a model object as in the
        // other overload.
        if (BL_INV_Management.isMatrixProduct(activity, getProductCode(), null)) {
            llVariant.setVisibility(View.VISIBLE);
            spnVariantsList.bindSpinner(activity, spnVariantsList, "INV_ProductVariants", "Variant", "VariantCode", "ProductCode=" + sqlLiteral(getProductCode()), INV_ProductVariant.class, true);
        } else {
            llVariant.setVisibility(View.GONE);
            spnVariantsList.setAdapter(null);
        }
    }
    //endregion

    //region Flags for Transaction and Origin Activity
    private Boolean purchaseIsChecked()  {
        // Reads the Purchase checkbox of the host's fragment; the cast follows
        // isAddProductForBilling.
        if(isAddProductForBilling)
        {
            return ((QuickAddProductActivity) activity).quickAddProductFragment.chkPurchaseItem.isChecked();
        }
        else
        {
            return ((ProductMasterActivity) activity).productEntryFragment.chkPurchaseItem.isChecked();
        }
    }

    private Boolean salesIsChecked() {
        // Reads the Sales checkbox of the host's fragment, cast in the same way.
        if(isAddProductForBilling)
        {
            return ((QuickAddProductActivity) activity).quickAddProductFragment.chkSalesItem.isChecked();
        }
        else
        {
            return ((ProductMasterActivity) activity).productEntryFragment.chkSalesItem.isChecked();
        }
    }
    //endregion

    //region Helper Methods
    private void showSnackBar(String message) {
        // Every message is shown through the host activity as an Error.
        if(isAddProductForBilling)
        {
            ((QuickAddProductActivity) activity).showSnackBar(message, Enumerators.MessageType.Error);
        }
        else
        {
            ((ProductMasterActivity) activity).showSnackBar(message, Enumerators.MessageType.Error);
        }
    }

    private String getProductCode() {
        // Quick-add has no product code, so queries that use it fall back to the quoted text null.
        if(isAddProductForBilling)
        {
            return null;
        }
        else
        {
            return ((ProductMasterActivity) activity).getProductCode();
        }
    }

    private Boolean isEditMode() {
        // Quick-add is never in edit mode.
        if(isAddProductForBilling)
        {
            return false;
        }
        else
        {
            return ((ProductMasterActivity) activity).isEditMode();
        }
    }

    private Boolean isViewMode() {
        // Quick-add is never in view mode.
        if(isAddProductForBilling)
        {
            return false;
        }
        else
        {
            return ((ProductMasterActivity) activity).isViewMode();
        }
    }
    private Boolean isAddMode() {
        // Quick-add is always treated as add mode, which lets getValidPriceListsInAddMode add the
        // standard lists there.
        if(isAddProductForBilling)
        {
            return true;
        }
        else
        {
            return ((ProductMasterActivity) activity).isAddMode();
        }
    }

    private void setPriceListItemID(String mPriceListItem) {
        // Hands the stored item's ID to whichever host activity is in use.
        if(isAddProductForBilling)
        {
             ((QuickAddProductActivity) activity).setPriceListItemID(mPriceListItem);
        }
        else
        {
              ((ProductMasterActivity) activity).setPriceListItemID(mPriceListItem);
        }
    }
    public void setEnable(Boolean isEnabled)
    {
        spnVariantsList.setEnabled(isEnabled);
        et_product_price.setEnabled(isEnabled);
        et_max_retail_price.setEnabled(isEnabled);
        spnTaxGroup.setEnabled(isEnabled);
        spnDiscountId.setEnabled(isEnabled);
        chkTaxInclusive.setEnabled(isEnabled);
        chkFixedPrice.setEnabled(isEnabled);
    }
    //endregion
}
