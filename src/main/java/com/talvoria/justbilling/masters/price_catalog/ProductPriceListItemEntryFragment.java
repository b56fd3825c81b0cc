/*
 * Edits a product's price list items in a form that keeps one draft INV_ProductPriceListItem per
 * price list ID in a shared map. The price list spinner picks which draft is shown. Each edit
 * text, spinner and checkbox listener looks up the draft for the selected price list, or creates
 * one, changes one field and puts it back, so edits for several price lists can be collected
 * before saving. getPriceListsAndsetInHashmap fills the map from the database for the chosen
 * variant, and bindProductPriceList copies the selected draft into the controls. The host calls
 * validateView or validateValidHashmap to check the form or all filled drafts, then getFormValues
 * or getValidPriceListsInAddMode to get what to save.
 */
package com.talvoria.justbilling.masters.price_catalog;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Fragment for entering Product Price List Items.
 */
public class ProductPriceListItemEntryFragment extends Fragment {

    LinearLayout llTaxGroup, llDiscountId, llVariant, ll_taxInclusive;
    EffiaCustomSpinner spnTaxGroup, spnDiscountId, spnPriceList, spnVariantsList;
    EffiaEditText et_product_price, et_max_retail_price, et_min_selling_price;
    CheckBox chkTaxInclusive, chkFixedPrice;
    ProductPriceListItemActivity activity;
    /**
     * Scratch values written only by validateValidHashmap while checking minimum selling prices
     * against discounted prices; they keep the last draft's result and are not read anywhere else
     * in this class.
     */
    BigDecimal lineDiscount;
    BigDecimal calculatedPrice;
    /**
     * Drafts keyed by PriceListID, with key -1 used while no price list is selected. Listeners
     * store an entry even when a field is cleared, so values may hold only nulls;
     * getValidPriceListsInAddMode filters those out. getPriceListsAndsetInHashmap clears it and
     * reloads from the database, which discards unsaved edits.
     */
    public HashMap<Integer, INV_ProductPriceListItem> integerINV_productPriceListItemHashMap = new HashMap<>();
    private LinearLayout mainView;
    TextView txt_price_list, txt_product_variant;

    public ProductPriceListItemEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host, so attaching this fragment to any other activity type throws
        // ClassCastException here. Later steps read the product code, edit mode and snackbar
        // through this reference.
        activity = (ProductPriceListItemActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_price_list_items_entry, container, false);

        // inflateViews must run first because every following step uses the view fields it
        // assigns; setViewEvents comes last so its listeners find the spinners already bound.
        inflateViews(view);
        setViewsVisibilityFirstTime();
        setMandatoryFields();
        setDefaultFields();

        bindSpinners();
        setViewEvents();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void inflateViews(View view) {
        this.spnPriceList = (EffiaCustomSpinner) view.findViewById(R.id.spn_price_list);
        this.et_product_price = (EffiaEditText) view.findViewById(R.id.et_product_price);
        this.et_max_retail_price = (EffiaEditText) view.findViewById(R.id.et_max_retail_price);
        this.et_min_selling_price = (EffiaEditText) view.findViewById(R.id.et_min_selling_price);
        this.spnTaxGroup = (EffiaCustomSpinner) view.findViewById(R.id.spn_tax_group);
        this.spnDiscountId = (EffiaCustomSpinner) view.findViewById(R.id.spn_discount_id);
        this.chkTaxInclusive = (CheckBox) view.findViewById(R.id.chk_tax_inclusive);
        this.chkFixedPrice = (CheckBox) view.findViewById(R.id.chk_fixed_price);
        this.llTaxGroup = (LinearLayout) view.findViewById(R.id.ll_tax_group);
        this.llDiscountId = (LinearLayout) view.findViewById(R.id.ll_discount_id);

        this.spnVariantsList = (EffiaCustomSpinner) view.findViewById(R.id.spn_variants_list);
        this.llVariant = (LinearLayout) view.findViewById(R.id.ll_varient);
        this.txt_price_list = (TextView) view.findViewById(R.id.txt_price_list);
        this.txt_product_variant = (TextView) view.findViewById(R.id.txt_product_varient);
        this.mainView = (LinearLayout) view.findViewById(R.id.mainView);
        this.ll_taxInclusive = (LinearLayout) view.findViewById(R.id.ll_tax);
    }

    private void setViewsVisibilityFirstTime() {
        // Outside cloud mode the variant label and spinner are hidden with INVISIBLE, which keeps
        // their space in the layout; bindSpinners and setPriceList may still bind the variant
        // spinner and show its row.
        if (!JustBillingApplication.getJbContext().isCloud()) {
            txt_product_variant.setVisibility(View.INVISIBLE);
            spnVariantsList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Colors the price list and variant labels as mandatory; of the two, only the price list is
     * enforced by validateView.
     */
    private void setMandatoryFields() {
        txt_price_list.setTextColor(getResources().getColor(R.color.mandatoryFields));
        txt_product_variant.setTextColor(getResources().getColor(R.color.mandatoryFields));
    }

    private void setDefaultFields() {
        ViewHelper.setDefaultColor(et_max_retail_price);
    }

    private void bindSpinners() {

        String sqlCondition = null;

        // When the business is not GST compliant only tax groups without a TaxGroupCode are
        // offered; otherwise the condition stays null and all tax groups are listed.
        if (!BL_SAL_Management.isGSTCompliant(getActivity(), null))
            sqlCondition = "TaxGroupCode IS NULL";

        spnTaxGroup.bindSpinner(getActivity(), spnTaxGroup
                , "COM_TaxGroups", "TaxGroupName", "TaxGroupID"
                , sqlCondition, COM_TaxGroup.class, false);

        // Only active discount rules of the VOLUME type can be chosen.
        spnDiscountId.bindSpinner(getActivity(), spnDiscountId
                , "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode = 'VOLUME' AND Active='Y'", SAL_DiscountRule.class, false);

        // Requests both purchase and sales price lists; setPriceList later narrows this to the
        // product's own sales and purchase flags.
        sqlCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true, true);

        spnPriceList.bindSpinner(getActivity(), spnPriceList
                , "INV_ProductPriceLists", "PriceListName"
                , "PriceListID", sqlCondition, INV_ProductPriceList.class, true);
        // The variant row is shown and bound only for a matrix product; a null product code skips
        // the lookup and hides the row.
        if (activity.getProductCode() != null && BL_INV_Management.isMatrixProduct(getActivity(), activity.getProductCode(), null)) {
            llVariant.setVisibility(View.VISIBLE);
            spnVariantsList.bindSpinner(getActivity(), spnVariantsList
                    , "INV_ProductVariants", "Variant"
                    , "VariantCode", "ProductCode=" + sqlLiteral(activity.getProductCode()), INV_ProductVariant.class, true);
        } else
            llVariant.setVisibility(View.GONE);
    }

    /**
     * Quotes a value as an SQL string literal and doubles any single quote, so O'Brien becomes
     * 'O''Brien'. A null value becomes the quoted text null through String.valueOf, not SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private void setViewEvents() {
        // Records the chosen tax group in the draft of the selected price list. A real group,
        // meaning any value but the placeholder -1, shows the tax-inclusive row and enables its
        // checkbox only when the tax spinner itself is enabled. The placeholder clears the group,
        // unticks tax-inclusive and hides the row.
        spnTaxGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String taxGroupID = String.valueOf(((SpinnerData) spnTaxGroup.getSelectedItem()).getValue());
                SpinnerData spinnerDataPriceList = ((SpinnerData) spnPriceList.getSelectedItem());
                // When no price list is selected the key stays -1, so values entered before a
                // price list is chosen are kept under -1.
                int priceListID = -1;
                if (spinnerDataPriceList != null)
                    priceListID = ValueFormatter.convertToInt(spinnerDataPriceList.getValue());

                // Uses the existing draft for this price list or a fresh item; the same
                // lookup-or-create steps repeat in each listener below.
                INV_ProductPriceListItem listItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID))
                    listItem = integerINV_productPriceListItemHashMap.get(priceListID);
                else
                    listItem = new INV_ProductPriceListItem();

                SpinnerData spinnerData = (SpinnerData) spnTaxGroup.getSelectedItem();

                if (!ValidationHelper.isNullOrEmpty(taxGroupID) && !spinnerData.getValue().equals("-1")) {
                    chkTaxInclusive.setEnabled(spnTaxGroup.isEnabled());
                    if (listItem != null)
                        listItem.setTaxGroupID(taxGroupID);
                    if (ll_taxInclusive != null)
                        ll_taxInclusive.setVisibility(View.VISIBLE);

                } else {
                    listItem.setTaxGroupID(null);
                    if (ll_taxInclusive != null) {
                        chkTaxInclusive.setChecked(false);
                        ll_taxInclusive.setVisibility(View.GONE);
                    } else
                        chkTaxInclusive.setEnabled(false);
                }
                // The draft is put back even when it was just created, so any change, including a
                // cleared selection, leaves an entry in the map for this price list.
                integerINV_productPriceListItemHashMap.put(priceListID, listItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Stores the chosen discount rule ID in the selected price list's draft, or null for the
        // -1 placeholder; the rule is checked against the minimum selling price only in
        // validateValidHashmap.
        spnDiscountId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String discountRuleID  = String.valueOf( ( ( SpinnerData ) spnDiscountId.getSelectedItem() ).getValue());


                SpinnerData spinnerDataPriceList = ((SpinnerData) spnPriceList.getSelectedItem());
                int priceListID = -1;
                if (spinnerDataPriceList != null)
                    priceListID = ValueFormatter.convertToInt(spinnerDataPriceList.getValue());

                INV_ProductPriceListItem listItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID))
                    listItem = integerINV_productPriceListItemHashMap.get(priceListID);
                else
                    listItem = new INV_ProductPriceListItem();

                SpinnerData spinnerData = (SpinnerData)spnDiscountId.getSelectedItem();

                if (!ValidationHelper.isNullOrEmpty( discountRuleID) && !spinnerData.getValue().equals("-1"))
                {
                        listItem.setDiscountRuleID(discountRuleID);
                }
                else {
                    listItem.setDiscountRuleID(null);
                }
                integerINV_productPriceListItemHashMap.put(priceListID, listItem);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        et_product_price.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Parses the typed unit price after removing the currency symbol and commas, so
                // 1,250.50 becomes 1250.50. Text that is empty, or not numeric after stripping,
                // stores null in the draft.
                String unitPrice = charSequence.toString();
                SpinnerData spinnerDataPriceList = ((SpinnerData) spnPriceList.getSelectedItem());
                int priceListID = -1;
                if (spinnerDataPriceList != null)
                    priceListID = ValueFormatter.convertToInt(spinnerDataPriceList.getValue());

                INV_ProductPriceListItem listItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID))
                    listItem = integerINV_productPriceListItemHashMap.get(priceListID);
                else
                    listItem = new INV_ProductPriceListItem();

                if (!ValidationHelper.isNullOrEmpty(unitPrice) && ValueFormatter.isNumeric(removeCurrencyfromString(unitPrice)))
                    listItem.setUnitPrice(new BigDecimal(removeCurrencyfromString(unitPrice)));
                else
                    listItem.setUnitPrice(null);
                integerINV_productPriceListItemHashMap.put(priceListID, listItem);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_max_retail_price.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same parsing as the unit price, stored as the maximum retail price (MRP) of the
                // selected price list's draft.
                String maxRetailPrice = charSequence.toString();
                SpinnerData spinnerDataPriceList = ((SpinnerData) spnPriceList.getSelectedItem());
                int priceListID = -1;
                if (spinnerDataPriceList != null)
                    priceListID = ValueFormatter.convertToInt(spinnerDataPriceList.getValue());

                INV_ProductPriceListItem listItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID))
                    listItem = integerINV_productPriceListItemHashMap.get(priceListID);
                else
                    listItem = new INV_ProductPriceListItem();


                if (!ValidationHelper.isNullOrEmpty(maxRetailPrice) && ValueFormatter.isNumeric(removeCurrencyfromString(maxRetailPrice)))
                    listItem.setMaxRetailPrice(new BigDecimal(removeCurrencyfromString(maxRetailPrice)));
                else
                    listItem.setMaxRetailPrice(null);

                integerINV_productPriceListItemHashMap.put(priceListID, listItem);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_min_selling_price.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the minimum selling price, or null when the text is empty or not numeric
                // after stripping. checkValidPriceList does not count this field, so a draft with
                // only this value set is dropped as empty.
                String minSellingPrice = charSequence.toString();
                SpinnerData spinnerDataPriceList = ((SpinnerData) spnPriceList.getSelectedItem());
                int priceListID = -1;
                if (spinnerDataPriceList != null)
                    priceListID = ValueFormatter.convertToInt(spinnerDataPriceList.getValue());

                INV_ProductPriceListItem listItem = null;
                if (integerINV_productPriceListItemHashMap.containsKey(priceListID))
                    listItem = integerINV_productPriceListItemHashMap.get(priceListID);
                else
                    listItem = new INV_ProductPriceListItem();


                if (!ValidationHelper.isNullOrEmpty(minSellingPrice) && (ValueFormatter.isNumeric(removeCurrencyfromString(minSellingPrice)))) {
                    if (listItem != null)
                        listItem.setMinimumSellingPrice(new BigDecimal(removeCurrencyfromString(minSellingPrice)));
                    else
                    if (listItem != null)
                        listItem.setMinimumSellingPrice(null);

                } else
                if (listItem != null)
                    listItem.setMinimumSellingPrice(null);


                integerINV_productPriceListItemHashMap.put(priceListID, listItem);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The tax-inclusive and fixed-price flags are written to the selected price list's draft
        // each time they toggle.
        chkTaxInclusive.setOnCheckedChangeListener((compoundButton, b) -> {
            SpinnerData spinnerDataPriceList = ((SpinnerData) spnPriceList.getSelectedItem());
            int priceListID = -1;
            if (spinnerDataPriceList != null)
                priceListID = ValueFormatter.convertToInt(spinnerDataPriceList.getValue());

            INV_ProductPriceListItem listItem = null;
            if (integerINV_productPriceListItemHashMap.containsKey(priceListID))
                listItem = integerINV_productPriceListItemHashMap.get(priceListID);
            else
                listItem = new INV_ProductPriceListItem();

            listItem.setTaxInclusive(b);
            integerINV_productPriceListItemHashMap.put(priceListID, listItem);
        });

        chkFixedPrice.setOnCheckedChangeListener((compoundButton, b) -> {
            SpinnerData spinnerDataPriceList = ((SpinnerData) spnPriceList.getSelectedItem());
            int priceListID = -1;
            if (spinnerDataPriceList != null)
                priceListID = ValueFormatter.convertToInt(spinnerDataPriceList.getValue());

            INV_ProductPriceListItem listItem = null;
            if (integerINV_productPriceListItemHashMap.containsKey(priceListID))
                listItem = integerINV_productPriceListItemHashMap.get(priceListID);
            else
                listItem = new INV_ProductPriceListItem();

            listItem.setFixedPrice(b);
            integerINV_productPriceListItemHashMap.put(priceListID, listItem);
        });

        spnPriceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If selected price list is purchase, then those controls should not be shown.


                bindProductPriceList();

                // bindProductPriceList runs first so the form shows the newly selected list's
                // draft before the layout changes. Purchase price lists then hide the minimum
                // selling price and discount inputs, but any values already in the draft stay
                // there.
                if (spnPriceList.getSelectedValue() != null && getIsPriceListPurchase(spnPriceList.getSelectedValue().getValue())) {
                    et_min_selling_price.setVisibility(View.GONE);
                    llDiscountId.setVisibility(View.GONE);
                } else {
                    llDiscountId.setVisibility(View.VISIBLE);
                    et_min_selling_price.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnVariantsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching variant reloads every stored item for that variant from the database,
                // discarding unsaved drafts, and then shows the selected price list's item.
                getPriceListsAndsetInHashmap();

                bindProductPriceList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public boolean getIsPriceListPurchase(String val) {
        // True when the list's PurchasePriceList column is Y, compared case-insensitively; any
        // other value counts as a sales list.
        return DBOperations.getExecuteScalar(activity, "SELECT PurchasePriceList FROM INV_ProductPriceLists WHERE PriceListID=" + sqlLiteral(val), null).equalsIgnoreCase("Y");
    }

    /**
     * Turns a formatted amount back into plain digits by removing every occurrence of the app
     * currency's symbol and every comma, then trimming. A currency code of -1 is replaced by INR
     * before the symbol lookup.
     */
    private String removeCurrencyfromString(String currency) {
        String countryCode = null;
        if (JustBillingApplication.getJbContext().getContext() != null)
            countryCode = JustBillingApplication.getJbContext().getCurrencyCode();
        if (!ValidationHelper.isNullOrEmpty(countryCode)) {
            if (countryCode != null)
                if (countryCode.equals("-1"))
                    countryCode = "INR";
        }
        String currencySymbol = BL_APP_Management.getCurrencySymbol(JustBillingApplication.getJbContext().getContext(), countryCode, null);
        if (currency.contains(currencySymbol))
            currency = currency.replace(currencySymbol, "");
        if (currency.contains(","))
            currency = currency.replace(",", "");
        return currency.trim();
    }

    /**
     * Enables the controls first so the cleared form can be edited. It then empties the three
     * amount fields, hides the tax-inclusive row and selects the first entry of each spinner. The
     * draft map is not cleared here.
     */
    public void resetEntryForm() {
        this.setAllViewsEnabled(true);
        et_product_price.setText("");
        et_max_retail_price.setText("");
        et_min_selling_price.setText("");
        ll_taxInclusive.setVisibility(View.GONE);
        spnTaxGroup.setSelection(0);
        spnDiscountId.setSelection(0);
        spnPriceList.setSelection(0);
        chkTaxInclusive.setChecked(false);
        chkFixedPrice.setChecked(false);
    }

    /**
     * Switches the tax, discount and fixed-price controls on or off. The tax-inclusive checkbox
     * changes only when a real tax group (not -1) is selected, so with no group it keeps its
     * current state. The amount fields and the price list spinner are not touched.
     */
    public void setAllViewsEnabled(boolean value) {

        spnTaxGroup.setEnabled(value);
        spnDiscountId.setEnabled(value);
        SpinnerData spinnerData = (SpinnerData) spnTaxGroup.getSelectedItem();
        if (!ValidationHelper.isNullOrEmpty(String.valueOf(spinnerData.getValue())) && !spinnerData.getValue().equals("-1")) {
            chkTaxInclusive.setEnabled(value);
        }
        chkFixedPrice.setEnabled(value);
    }

    /**
     * Rebinds the price list spinner to the lists that match the product's sales and purchase
     * flags, then selects the applied default price list code.
     */
    public void setPriceList(VU_INV_Product product) {
        String defaultPriceListCode = null;

        defaultPriceListCode = BL_APP_Management.getAppliedDefaultPriceListCode();

        String conditionText = BL_INV_Management.getPurchaseOrSalesPriceListCondition(product.isSalesItem(), product.isPurchaseItem());

        spnPriceList.bindSpinner(getActivity(), spnPriceList, "INV_ProductPriceLists", "PriceListName",
                "PriceListID", conditionText, INV_ProductPriceList.class, true);

        EffiaSpinner.setSpinnerValue(getActivity(), spnPriceList, defaultPriceListCode);
        if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
            llVariant.setVisibility(View.VISIBLE);
            spnVariantsList.bindSpinner(getActivity(), spnVariantsList
                    , "INV_ProductVariants", "Variant"
                    , "VariantCode", "ProductCode=" + sqlLiteral(product.getProductCode()), INV_ProductVariant.class, true);
        } else {
            llVariant.setVisibility(View.GONE);
            // Removing the adapter makes getSelectedItem return null, so for a product that is not
            // a matrix product getFormValues and getPriceListsAndsetInHashmap add no variant
            // condition.
            spnVariantsList.setAdapter(null);
        }

    }

    /**
     * Copies the selected price list's draft into the controls, or clears them when there is none.
     * Amounts are shown in ValueFormatter's currency format without a symbol, which the text
     * watchers strip back to numbers. The discount rule is loaded from the database and selected
     * by its own ID, and the item's PriceListItemID is handed to the activity.
     */
    public void bindProductPriceList() {
        SpinnerData spinnerDataPriceList = ((SpinnerData) spnPriceList.getSelectedItem());
        int priceListID = -1;
        if (spinnerDataPriceList != null)
            priceListID = ValueFormatter.convertToInt(spinnerDataPriceList.getValue());

        if (integerINV_productPriceListItemHashMap != null && integerINV_productPriceListItemHashMap.containsKey(priceListID)) {
            INV_ProductPriceListItem productPriceListItem = integerINV_productPriceListItemHashMap.get(priceListID);
            if (productPriceListItem.getUnitPrice() != null) {
                String currency = ValueFormatter.convertToCurrencywithoutSymbol(activity, productPriceListItem.getUnitPrice());
                et_product_price.setText(currency);
            } else
                et_product_price.setText("");

            if (productPriceListItem.getMaxRetailPrice() != null) {
                String currency = ValueFormatter.convertToCurrencywithoutSymbol(activity, productPriceListItem.getMaxRetailPrice());
                et_max_retail_price.setText(currency);
            } else
                et_max_retail_price.setText("");

            if (productPriceListItem.getMinimumSellingPrice() != null) {
                String currency = ValueFormatter.convertToCurrencywithoutSymbol(activity, productPriceListItem.getMinimumSellingPrice());
                et_min_selling_price.setText(currency);
            } else
                et_min_selling_price.setText("");

            if (productPriceListItem.getDiscountRuleID() != null) {
                SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountRule(activity, productPriceListItem.getDiscountRuleID(), null);
                EffiaSpinner.setSpinnerValue(activity, spnDiscountId, String.valueOf(discountRule.getDiscountRuleID()));
            } else spnDiscountId.setSelection(0);

            if (productPriceListItem.getTaxGroupID() != null) {
                EffiaSpinner.setSpinnerValue(activity, spnTaxGroup, String.valueOf(productPriceListItem.getTaxGroupID()));
                ll_taxInclusive.setVisibility(View.VISIBLE);
            } else {
                ll_taxInclusive.setVisibility(View.GONE);
                spnTaxGroup.setSelection(0);
            }

            // A null variant code is passed on as the text null.
            EffiaSpinner.setSpinnerValue(activity, spnVariantsList, String.valueOf(productPriceListItem.getVariantCode()));

            chkTaxInclusive.setChecked(productPriceListItem.isTaxInclusive());
            // Tax-inclusive is enabled when the item has a tax group that is neither empty nor 0;
            // this step never disables it.
            if (!ValidationHelper.isNullOrEmpty(productPriceListItem.getTaxGroupID()) && !("0".equals(productPriceListItem.getTaxGroupID())))
                chkTaxInclusive.setEnabled(true);
            chkFixedPrice.setChecked(productPriceListItem.isFixedPrice());
            activity.setPriceListItemID(productPriceListItem.getPriceListItemID());

        } else {
            et_product_price.setText("");
            et_max_retail_price.setText("");
            et_min_selling_price.setText("");
            spnTaxGroup.setSelection(0);
            spnDiscountId.setSelection(0);
            chkTaxInclusive.setChecked(false);
            chkFixedPrice.setChecked(false);
        }

        // In distribution mode the controls are locked when the selected list is the one returned
        // by getProductPriceList(null) and the product applies to all branches. For example, if
        // that list's ID is 3, list 3 is selected and ApplicableForAllBranch is Y,
        // setAllViewsEnabled(false) runs, and any other case enables them. If no such list is
        // found, the compared ID stays 0.
        INV_ProductPriceList priceList=BL_INV_Management.getProductPriceList(null);

        int standardSalesPriceListID = 0;

        if(priceList!=null)
            standardSalesPriceListID=priceList.getPriceListID();

        VU_INV_Product product = BL_INV_Management.getVUProductForAllBranch(activity.getProductCode(), null);
        if (JustBillingApplication.getJbContext().isDistribution())
            setAllViewsEnabled(priceListID == standardSalesPriceListID && product != null && product.getApplicableForAllBranch().equalsIgnoreCase("Y") ? false : true);
    }

    /**
     * Checks only what is on screen: a price list must be chosen (not -1), a unit price must be
     * typed, that price may not exceed a positive MRP, and in distribution mode an all-branch
     * product cannot be priced in the standard purchase list. Errors go on the field or to a
     * snackbar, and the result is true only if every check passes.
     */
    public boolean validateView() {
        boolean validate = true;
        SpinnerData spinnerData = (SpinnerData) this.spnPriceList.getSelectedItem();

        if (spinnerData.getValue().equals("-1")) {
            // The error is set on the tvTitle text inside the spinner's selected view, because the
            // spinner has no error text of its own.
            TextView view1 = ( TextView) spnPriceList.getSelectedView().findViewById(R.id.tvTitle);

            view1.setError(getResources().getString(R.string.pls_select_price_list));
            spnPriceList.requestFocus();
            spnPriceList.getParent().requestChildFocus(spnPriceList, spnPriceList);

            validate = false;
        } else {

            TextView view2 = (TextView) spnPriceList.getSelectedView().findViewById(R.id.tvTitle);
            view2.setError(null);
        }

        // The unit price is required only once a price list has passed its check; otherwise any
        // old error on it is cleared.
        if (validate && (ValidationHelper.isNullOrEmpty(this.et_product_price.getText().toString()))) {

            this.et_product_price.setError(getString(R.string.pls_enter_unit_price));
            this.et_product_price.requestFocus();
            this.et_product_price.getParent().requestChildFocus(this.et_product_price, this.et_product_price);

            validate = false;

        } else {

            this.et_product_price.setError(null);

        }

        // Amounts are parsed again from the field text with convertToBigDecimal; they are compared
        // only while earlier checks still pass.
        BigDecimal unitPrice = null;
        if (!ValidationHelper.isNullOrEmpty(this.et_product_price.getText().toString().trim()))
            unitPrice = ValueFormatter.convertToBigDecimal(this.et_product_price.getText().toString().trim());

        BigDecimal maxRetailPrice = null;
        if (!ValidationHelper.isNullOrEmpty(this.et_max_retail_price.getText().toString().trim()))
            maxRetailPrice = ValueFormatter.convertToBigDecimal(this.et_max_retail_price.getText().toString().trim());

        // An MRP of zero or less means no limit. With MRP 100 a unit price of 120 fails, while MRP
        // 0 skips the check.
        if (validate && maxRetailPrice != null && maxRetailPrice.compareTo(BigDecimal.ZERO) > 0)
            if (unitPrice != null && unitPrice.compareTo(maxRetailPrice) > 0) {

                activity.showSnackBar(getString(R.string.msg_max_unit_validation_new), Enumerators.MessageType.Error);
                validate = false;
            }

        if (JustBillingApplication.getJbContext().isDistribution())
            if (validate) {
                INV_ProductPriceList priceList=BL_INV_Management.getStandardPurchasePriceListID("PriceListCode","STD_PUR_PRICE_LIST",null);

                int stdPurPriceList = 0;
                if(priceList!=null)
                    stdPurPriceList=priceList.getPriceListID();

                VU_INV_Product product = BL_INV_Management.getVUProductForAllBranch(activity.getProductCode(), null);
                // The selected price list ID is read from the spinner again and compared with the
                // standard purchase list's ID, which is 0 when that list is not found.
                if (product != null && product.getApplicableForAllBranch().equalsIgnoreCase("Y") && ValueFormatter.convertToInt(((SpinnerData) this.spnPriceList.getSelectedItem()).getValue()) == stdPurPriceList) {
                    activity.showSnackBar(getString(R.string.msg_cannot_update_price_for_all_branch_product), Enumerators.MessageType.Error);
                    validate = false;
                }
            }

        return validate;
    }

    /**
     * Returns a new map holding only drafts with at least one value that checkValidPriceList
     * counts; the item objects are shared with the field map. A null value in the map throws
     * NullPointerException through requireNonNull.
     */
    public HashMap<Integer, INV_ProductPriceListItem> getValidPriceListsInAddMode() {
        HashMap<Integer, INV_ProductPriceListItem> validMap = new HashMap<>();

        for (int key : integerINV_productPriceListItemHashMap.keySet()) {
            INV_ProductPriceListItem productPriceListItem = integerINV_productPriceListItemHashMap.get(key);
            Objects.requireNonNull(productPriceListItem);
            INV_ProductPriceListItem inv_productPriceListItem = productPriceListItem;
            if (checkValidPriceList(inv_productPriceListItem)) {
                validMap.put(key, integerINV_productPriceListItemHashMap.get(key));
            }
        }
        return validMap;
    }

    private boolean checkValidPriceList(INV_ProductPriceListItem priceListItem) {

        // A draft counts as empty when unit price, MRP, tax group and discount rule are all unset
        // and both flags are false. Minimum selling price and variant play no part in this test.
        if (priceListItem.getUnitPrice() == null && priceListItem.getMaxRetailPrice() == null &&
                ValidationHelper.isNullOrEmpty(priceListItem.getTaxGroupID()) && ValidationHelper.isNullOrEmpty(priceListItem.getDiscountRuleID()) && !priceListItem.isFixedPrice() && !priceListItem.isTaxInclusive())
            return false;
        else
            return true;
    }

    /**
     * Validates every non-empty draft, then the length of the visible amount fields. For each
     * draft it checks unit price against MRP and collects failing list names for one combined
     * message. It then checks the minimum selling price (MSP) against MRP, unit price and the
     * discounted price, and applies the all-branch rule in distribution mode. An MSP or all-branch
     * failure returns false at once with a snackbar.
     */
    public boolean validateValidHashmap() {

        // This local map shadows the field of the same name, so the loop sees only the filtered
        // drafts.
        HashMap<Integer, INV_ProductPriceListItem> integerINV_productPriceListItemHashMap = getValidPriceListsInAddMode();

        boolean maxRetailPriceValid = true;
        ArrayList<String> priceListnames = new ArrayList<>();
        for (int key : integerINV_productPriceListItemHashMap.keySet()) {
            BigDecimal unitPrice = integerINV_productPriceListItemHashMap.get(key).getUnitPrice();
            // calculatedPrice starts each draft at the undiscounted unit price and is lowered only
            // when a discount rule applies.
            calculatedPrice = unitPrice;
            INV_ProductPriceListItem productPriceListItem = integerINV_productPriceListItemHashMap.get(key);
            Objects.requireNonNull(productPriceListItem);
            INV_ProductPriceListItem priceListItem = productPriceListItem;
            BigDecimal maxRetailPrice = priceListItem.getMaxRetailPrice();
            BigDecimal minSellPrice = integerINV_productPriceListItemHashMap.get(key).getMinimumSellingPrice();
            String GetDiscountRuleID = integerINV_productPriceListItemHashMap.get(key).getDiscountRuleID();

            if (maxRetailPrice != null && maxRetailPrice.compareTo(BigDecimal.ZERO) > 0) {
                if (unitPrice != null && unitPrice.compareTo(maxRetailPrice) > 0) {
                    maxRetailPriceValid = false;
                    // Looks up the list's name for the message; a list that is not found adds no
                    // name.
                    INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(activity, "PriceListID='" + key + "'");
                    if (priceList != null)
                        priceListnames.add(priceList.getPriceListName());
                }
            }

            // MSP rules apply only to a positive MSP and are checked in order, and the first
            // failure ends validation.
            if (minSellPrice != null && minSellPrice.compareTo(BigDecimal.ZERO) > 0) {
                // MSP must be strictly below a positive MRP, so MSP 100 with MRP 100 fails.
                if (maxRetailPrice != null && maxRetailPrice.compareTo(BigDecimal.ZERO) > 0 && minSellPrice.compareTo(maxRetailPrice) >= 0) {
                    activity.showSnackBar("MSP should be less than MRP", Enumerators.MessageType.Error);
                    return false;
                } else if (unitPrice == null || minSellPrice.compareTo(unitPrice) > 0) {
                    activity.showSnackBar("MSP should be less or equal to Unit Price", Enumerators.MessageType.Error);
                    return false;
                } else if (!ValidationHelper.isNullOrEmpty(GetDiscountRuleID) && !GetDiscountRuleID.equals("0")) {
                    SAL_DiscountRule discountPercentage = BL_SAL_Management.getDiscountRule(activity, GetDiscountRuleID, null);
                    double discRate = discountPercentage != null ? discountPercentage.getPercentage() : 0;
                    if (discountPercentage != null && discountPercentage.getDiscountName().equals("Complimentary")) {
                        activity.showSnackBar("Discount type cannot be Complimentary for MSP", Enumerators.MessageType.Error);
                        return false;
                    } else if (discountPercentage != null && discountPercentage.getSalesQuantity() < 2) {
                        // Single-unit discount: a unit price of 100 and a 10 percent rule give a
                        // line discount of 10 and a calculated price of 90, so an MSP of 95 fails
                        // the check below.
                        this.lineDiscount = unitPrice.multiply(BigDecimal.valueOf(discRate / 100));
                        calculatedPrice = this.calculatedPrice.subtract(this.lineDiscount);
                    } else if (discountPercentage != null && discountPercentage.getSalesQuantity() > 1) {
                        // Multi-unit rules compare totals. Unit price 100, quantity 3 and 10
                        // percent give a total of 300, a discount of 30 and a calculated price of
                        // 270. MSP 95 makes 285, which exceeds 270 and fails, while MSP 90 makes
                        // exactly 270 and passes.
                        double salesQty = discountPercentage.getSalesQuantity();
                        BigDecimal salesQuantity = BigDecimal.valueOf(salesQty);
                        BigDecimal total = unitPrice.multiply(salesQuantity);
                        this.lineDiscount = total.multiply(BigDecimal.valueOf(discRate / 100));
                        calculatedPrice = total.subtract(this.lineDiscount);
                        BigDecimal min = minSellPrice.multiply(BigDecimal.valueOf(salesQty));
                        if (min.compareTo(calculatedPrice) > 0) {
                            activity.showSnackBar("MSP should be less than Unit price with Discount ", Enumerators.MessageType.Error);
                            return false;
                        }
                    }
                }
                // Compares the single MSP with calculatedPrice, which holds the unit price when no
                // discount applied, the per-unit discounted price, or for multi-unit rules the
                // discounted total.
                if (calculatedPrice != null && minSellPrice.compareTo(calculatedPrice) > 0) {
                    activity.showSnackBar("MSP should be less than Unit price with Discount ", Enumerators.MessageType.Error);
                    return false;
                }
            }
            // Runs only while no MRP failure has been seen, so after one failure the remaining
            // drafts skip it. It rejects a draft keyed by the standard purchase price list for an
            // all-branch product.
            if (JustBillingApplication.getJbContext().isDistribution())
                if (maxRetailPriceValid == true) {
                    INV_ProductPriceList priceList=BL_INV_Management.getStandardPurchasePriceListID("PriceListCode","STD_PUR_PRICE_LIST",null);

                    int stdPurPriceList = 0;
                    if(priceList!=null)
                        stdPurPriceList=priceList.getPriceListID();

                    VU_INV_Product product = BL_INV_Management.getVUProductForAllBranch(activity.getProductCode(), null);
                    if (product != null && product.getApplicableForAllBranch().equalsIgnoreCase("Y") && key == stdPurPriceList) {
                        activity.showSnackBar(activity.getString(R.string.msg_cannot_update_price_for_all_branch_product), Enumerators.MessageType.Error);
                        return false;
                    }
                }

        }
        // Builds one message listing the failing lists and cuts off the last ", ", so names Retail
        // and Wholesale end the text with " in Retail, Wholesale". If no name was found it returns
        // false without showing a message.
        if (!maxRetailPriceValid) {
            StringBuilder msg = new StringBuilder(activity.getString(R.string.msg_max_unit_validation_new) + " in ");
            if (!priceListnames.isEmpty()) {
                for (int i = 0; i < priceListnames.size(); i++) {
                    msg.append(priceListnames.get(i));
                    msg.append(", ");
                }
                msg = new StringBuilder(msg.substring(0, msg.length() - 2));
                activity.showSnackBar(msg.toString(), Enumerators.MessageType.Error);
            }
            return false;
        }

        boolean validate = true;
        // Amounts of 14 or more characters are rejected; these checks read the visible fields
        // only, not the other drafts.
        if (validate && et_product_price.getText().toString().length() >= 14) {
            et_product_price.setError(getString(R.string.msg_more_amount_entered));
            et_product_price.requestFocus();
            validate = false;
        }

        if (validate && et_max_retail_price.getText().toString().length() >= 14) {
            et_max_retail_price.setError(getString(R.string.msg_more_amount_entered));
            et_max_retail_price.requestFocus();
            validate = false;
        }
        return validate;
    }

    /**
     * Builds the item to save from the visible controls. In edit mode it starts from the stored
     * row matching the product, the selected price list and, when a variant is selected, that
     * variant, so fields not set here keep their stored values. Otherwise, or when no row matches,
     * it starts from a new item.
     */
    public INV_ProductPriceListItem getFormValues() {
        INV_ProductPriceListItem priceListItem = null;

        String whereCondition = "";
        if (activity.isEditMode()) {

            SpinnerData spinnerData = (SpinnerData) spnPriceList.getSelectedItem();
            if (spinnerData != null)
                whereCondition = "ProductCode=" + sqlLiteral(activity.getProductCode()) + " AND PriceListID =" + sqlLiteral(spinnerData.getValue());

            SpinnerData spinnerData1 = (SpinnerData) spnVariantsList.getSelectedItem();
            if (spinnerData1 != null)
                whereCondition += " AND VariantCode=" + sqlLiteral(spinnerData1.getValue());

            priceListItem = BL_INV_Management.getProductPriceListItem(whereCondition, null);
        }
        if (priceListItem == null)
            priceListItem = new INV_ProductPriceListItem();

        String productPrice = this.et_product_price.getText().toString().trim();
        // The unit price passes through convertToEnglishCurrencyValue before parsing, while the
        // MRP text is parsed as typed.
        String englishCurrencyValue = ValueFormatter.convertToEnglishCurrencyValue(getActivity(), productPrice);

        String maxRetailPrice = this.et_max_retail_price.getText().toString().trim();

        SpinnerData spnPriceListdata = (SpinnerData) this.spnPriceList.getSelectedItem();
        if (spnPriceListdata != null)
            priceListItem.setPriceListID(ValueFormatter.convertToInt(spnPriceListdata.getValue()));

        priceListItem.setUnitPrice(ValueFormatter.convertToBigDecimal((englishCurrencyValue)));
        priceListItem.setMaxRetailPrice(ValueFormatter.convertToBigDecimal((maxRetailPrice)));

        // Tax group, discount rule and variant are copied as raw spinner values whenever an item
        // is selected in that spinner.
        SpinnerData spnTaxData = (SpinnerData) this.spnTaxGroup.getSelectedItem();
        if (spnTaxData != null)
            priceListItem.setTaxGroupID(spnTaxData.getValue());


        SpinnerData spnDisocuntData = (SpinnerData) this.spnDiscountId.getSelectedItem();
        if (spnDisocuntData != null)
            priceListItem.setDiscountRuleID(spnDisocuntData.getValue());

        priceListItem.setTaxInclusive(this.chkTaxInclusive.isChecked());
        priceListItem.setFixedPrice(this.chkFixedPrice.isChecked());

        SpinnerData spnVariantData = (SpinnerData) this.spnVariantsList.getSelectedItem();
        if (spnVariantData != null)
            priceListItem.setVariantCode(spnVariantData.getValue());

        priceListItem.setProductCode(activity.getProductCode());
        // ModifiedFrom is set to A on every item built here.
        priceListItem.setModifiedFrom("A");

        return priceListItem;
    }


    /**
     * Replaces the map's contents with this product's stored items for every purchase or sales
     * price list, keyed by PriceListID and limited to the selected variant when one is chosen.
     * Lists with no stored item get no entry, and any unsaved drafts are lost.
     */
    public void getPriceListsAndsetInHashmap() {

        INV_ProductPriceListItem productPriceListItem;
        String productsControlCodeValue = "";
        String whereCondition = "";

        if (integerINV_productPriceListItemHashMap != null && integerINV_productPriceListItemHashMap.size() > 0)
            integerINV_productPriceListItemHashMap.clear();

        SpinnerData spinnerData = (SpinnerData) spnVariantsList.getSelectedItem();
        if (spinnerData != null)
            productsControlCodeValue = spinnerData.getValue();
        if (!ValidationHelper.isNullOrEmpty(productsControlCodeValue))
            whereCondition = " AND VariantCode=" + sqlLiteral(productsControlCodeValue);

        String conditionText = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true, true);
        // Price lists are read in ascending ID order, with one item query per list.
        ArrayList allPriceListForProduct = DBOperations.getData(activity, "INV_ProductPriceLists", null, conditionText, "PriceListID ASC ", null, INV_ProductPriceList.class, null);
        if (allPriceListForProduct != null && !allPriceListForProduct.isEmpty()) {
            for (int i = 0; i < allPriceListForProduct.size(); i++) {
                productPriceListItem = BL_INV_Management.getProductPriceListItem("ProductCode = " + sqlLiteral(activity.getProductCode()) + " AND PriceListID = '" + ((INV_ProductPriceList) allPriceListForProduct.get(i)).getPriceListID() + "'" + whereCondition, null);
                if (productPriceListItem != null)
                    if (integerINV_productPriceListItemHashMap!=null)
                    integerINV_productPriceListItemHashMap.put(((INV_ProductPriceList) allPriceListForProduct.get(i)).getPriceListID(), productPriceListItem);
            }
        }

    }

    public void isShowDetail(boolean isShowDetail) {
        // GONE hides the whole entry area and also removes its space from the layout.
        mainView.setVisibility(isShowDetail ? View.VISIBLE : View.GONE);
    }
}
