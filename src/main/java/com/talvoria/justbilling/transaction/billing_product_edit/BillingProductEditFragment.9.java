package com.talvoria.justbilling.transaction.billing_product_edit;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Common_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Edit screen for one cart line, covering quantity, price, bin location, taxes, up to three
 * discounts, instructions and serial numbers.
 */
public class BillingProductEditFragment extends Fragment {
    private VU_INV_ProductForBilling product;
    private EditText edtQty;
    private CartItem _cartItem = null;
    private EffiaEditText edt_quantity, edt_unit_price, edt_sl_no, edt_instructions, edt_discount_rate,
            edt_discount_amount;
    private EffiaCustomSpinner spn_bin_location, spn_tax_group;
    EffiaCustomSpinner spn_tax1, spn_tax2, spn_tax3;
    private CheckBox chk_tax_inclusive;
    TextView txt_item_price, txt_line_price;
    private TextView txt_net_receivable;
    private String productCode, variantCode = null;
    private Cart _cart = null, _cartReplaceBackPress = null;
    EffiaCustomSpinner spn_discount, spn_discount2, spn_discount3;
    private SAL_DiscountRule _complimentaryRule;
    private String productInstruction;

    /**
     * Copies the edited fields into the cart line for productCode and variantCode and returns it;
     * if validation fails, only the tax fields change.
     */
    private CartItem calculateItemFinalPrice() {
        // Perform tax calculations

        CartItem item = _cart.getCartItem(productCode, variantCode);

        SpinnerData selTax1, selectedAsBinLocation, selectedTaxGroup;
        selectedAsBinLocation = (SpinnerData) spn_bin_location.getSelectedItem();
        selectedTaxGroup = (SpinnerData) spn_tax_group.getSelectedItem();
        selTax1 = (SpinnerData) spn_tax1.getSelectedItem();
        SpinnerData selTax2 = (SpinnerData) spn_tax2.getSelectedItem();
        SpinnerData selTax3 = (SpinnerData) spn_tax3.getSelectedItem();
        double quantity = ValueFormatter.convertToDouble(edt_quantity.getText().toString());

        String strBinLocationId = null;
        String strTaxGroupId = null;
        String strTaxGroupName = null;
        String strTax1Id = null;
        String strTax2Id = null;
        String strTax3Id = null;

        // The value "-1" marks the "nothing chosen" entry, so it maps to a null ID rather than
        // being stored.
        if (selectedAsBinLocation != null && !selectedAsBinLocation.getValue().equals("-1")) {
            strBinLocationId = selectedAsBinLocation.getValue();
        }

        if (selectedTaxGroup != null && !selectedTaxGroup.getValue().equals("-1")) {

            strTaxGroupId = selectedTaxGroup.getValue();
            strTaxGroupName = selectedTaxGroup.getDisplay();
        }

        if (selTax1 != null && !selTax1.getValue().equals("-1")) {
            strTax1Id = selTax1.getValue();
        }
        if (selTax2 != null && !selTax2.getValue().equals("-1")) {
            strTax2Id = selTax2.getValue();
        }
        if (selTax3 != null && !selTax3.getValue().equals("-1")) {
            strTax3Id = selTax3.getValue();
        }
        String whereClause;
        ArrayList<COM_TaxRateMaster> aryTaxMaster;

        // Only the first matching tax row is used; if the lookup returns nothing, the item's
        // earlier tax 1 values stay as they were.
        if (strTax1Id != null) {
            whereClause = "TaxID = '" + strTax1Id + "'";
            aryTaxMaster = BL_SAL_Management.getTaxDetails(requireContext(), whereClause, null);
            if (aryTaxMaster != null && !aryTaxMaster.isEmpty()) {
                item.getLineTaxGroupInfo().setTax1ID(aryTaxMaster.get(0).getTaxID());
                item.getLineTaxGroupInfo().setTax1Name(aryTaxMaster.get(0).getTaxName());
                item.getLineTaxGroupInfo().setTax1Rate(aryTaxMaster.get(0).getTaxRate());
            }
        } else {
            item.getLineTaxGroupInfo().setTax1ID(null);
            item.getLineTaxGroupInfo().setTax1Name(null);
            item.getLineTaxGroupInfo().setTax1Rate(0.0);
        }
        if (strTax2Id != null) {
            whereClause = "TaxID = '" + strTax2Id + "'";
            aryTaxMaster = BL_SAL_Management.getTaxDetails(requireContext(), whereClause, null);
            if (aryTaxMaster != null && !aryTaxMaster.isEmpty()) {
                item.getLineTaxGroupInfo().setTax2ID(aryTaxMaster.get(0).getTaxID());
                item.getLineTaxGroupInfo().setTax2Name(aryTaxMaster.get(0).getTaxName());
                item.getLineTaxGroupInfo().setTax2Rate(aryTaxMaster.get(0).getTaxRate());
            }
        } else {
            item.getLineTaxGroupInfo().setTax2ID(null);
            item.getLineTaxGroupInfo().setTax2Name(null);
            item.getLineTaxGroupInfo().setTax2Rate(0.0);

        }

        if (strTax3Id != null) {
            whereClause = "TaxID = '" + strTax3Id + "'";
            aryTaxMaster = BL_SAL_Management.getTaxDetails(requireContext(), whereClause, null);
            if (aryTaxMaster != null && !aryTaxMaster.isEmpty()) {
                item.getLineTaxGroupInfo().setTax3ID(aryTaxMaster.get(0).getTaxID());
                item.getLineTaxGroupInfo().setTax3Name(aryTaxMaster.get(0).getTaxName());
                item.getLineTaxGroupInfo().setTax3Rate(aryTaxMaster.get(0).getTaxRate());
            }
        } else {
            item.getLineTaxGroupInfo().setTax3ID(null);
            item.getLineTaxGroupInfo().setTax3Name(null);
            item.getLineTaxGroupInfo().setTax3Rate(0.0);
        }

        item.getLineTaxGroupInfo().setTaxGroupID(strTaxGroupId);
        item.getLineTaxGroupInfo().setTaxGroupName(strTaxGroupName);

        // Tax fields are already written to the item at this point, so a price or discount check
        // that fails still keeps the new tax choices while leaving price, quantity and discounts
        // unchanged.
        if (!isValidDiscountAndPriceValue(item)) {
            return item;
        }

        BigDecimal discountAmount = BigDecimal.ZERO;
        if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString())) {
            // In the customized build, the discount text is parsed from a currency string,
            // converted to English digits and then parsed again; other builds parse the currency
            // string directly.
            if (CustomizationHelper.isNovaStoreBuild()) {
                String strDisAmount = ValueFormatter
                        .convertToValueFromCurrencyString(requireContext(),
                                edt_discount_amount.getText().toString())
                        .toString();
                strDisAmount = ValueFormatter.convertToEnglishCurrencyValue(requireContext(), strDisAmount);
                discountAmount = ValueFormatter.convertToBigDecimal(strDisAmount);
            } else {
                discountAmount = ValueFormatter
                        .convertToValueFromCurrencyString(requireContext(),
                                edt_discount_amount.getText().toString());
            }
        }

        boolean isValidQuantity = false;

        // A line is accepted only if quantity > 0, in return mode quantity <= the product's return
        // quantity, discount amount <= unit price x quantity, and discount rate <= 100.
        if (quantity > 0) {
            isValidQuantity = true;

            if (ObjectHolder.getCart(requireContext()).isReturnMode()) {
                if (quantity > product.getReturnQuantity()) {
                    isValidQuantity = false;
                }
            }
        }


        if (isValidQuantity){
            // Example: unit price 50 and quantity 2 give 100, so a discount amount of 120 rejects
            // the edit and 100 is still accepted.
            BigDecimal unitPriceMultiplyQuantity=ValueFormatter.convertToBigDecimal(edt_unit_price.getText().toString()).multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()));
            if (discountAmount.compareTo(unitPriceMultiplyQuantity) > 0) {
                isValidQuantity = false;
            }

        }
        if (isValidQuantity && ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()) > 100) {
            isValidQuantity = false;
        }

        if (isValidQuantity) {
            SpinnerData selDiscount;
            selDiscount = (SpinnerData) spn_discount.getSelectedItem();
            SpinnerData selDiscount2 = (SpinnerData) spn_discount2.getSelectedItem();
            SpinnerData selDiscount3 = (SpinnerData) spn_discount3.getSelectedItem();


            item.setProduct(item.getProduct());
            item.setProductCode(productCode);
            String strUnitPrice = edt_unit_price.getText().toString();
            if (CustomizationHelper.isNovaStoreBuild()) {
                strUnitPrice = ValueFormatter.convertToEnglishCurrencyValue(requireContext(), strUnitPrice);
            }
            BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), strUnitPrice);
            item.setUnitPrice(unitPrice);
            item.setFixedPrice(item.isFixedPrice());
            item.setBinLocationID(strBinLocationId);
            item.setContraProductCode(item.getContraProductCode());
            item.setApplicableForAllBranch(item.isApplicableForAllBranch());
            item.setSubscriptionQuantity(item.getSubscriptionQuantity());

            // Discount amount and rate are only overwritten when their fields hold text; an empty
            // field leaves the item's previous value.
            if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString())) {
                item.setFixedAmountDiscount(ValueFormatter.convertToValueFromCurrencyString(requireContext(),
                        edt_discount_amount.getText().toString()));
            }

            if (!ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                item.setDiscountRate(ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()));
            }
            item.setTaxInclusive(chk_tax_inclusive.isChecked());

            // Rule lookups run after the typed discount rate and amount are stored, so a selected
            // rule's values replace what was typed.
            if (selDiscount != null && !selDiscount.getValue().equals("-1")) {
                // The complimentary rule is applied directly, without a database lookup
                if (_complimentaryRule != null
                        && selDiscount.getValue()
                        .equalsIgnoreCase(_complimentaryRule.getDiscountRuleID())) {
                    // The complimentary rule sets only the rate and rule ID; any fixed amount
                    // taken from the discount field above stays on the item.
                    item.setDiscountRate(_complimentaryRule.getPercentage());
                    item.setDiscountRuleID(_complimentaryRule.getDiscountRuleID());
                } else {
                    String discountRuleID = selDiscount.getValue();
                    ArrayList<VU_SAL_DiscountRule> aryVuSalDiscountRule = BL_SAL_Management.getDiscountDetails(this.requireContext(), "DiscountRuleID='" + discountRuleID + "'", null);
                    if (aryVuSalDiscountRule != null && !aryVuSalDiscountRule.isEmpty()) {
                        VU_SAL_DiscountRule vuDiscountRule = aryVuSalDiscountRule.get(0);
                        item.setDiscountRuleID(discountRuleID);
                        item.setDiscountRate(vuDiscountRule.getPercentage());
                        item.setFixedAmountDiscount(vuDiscountRule.getFixedAmount());
                        item.setSalesQuantity(vuDiscountRule.getSalesQuantity());
                    }
                }
            } else {
                // This branch is reached only when the spinner has no selection or "-1" is chosen;
                // a null selection copies the rate and rule from the first cart item for the same
                // product and variant, while "-1" clears the rule.
                if(selDiscount == null || !selDiscount.getValue().equals("-1")) {
                ArrayList<CartItem> _CartItems = ObjectHolder.getCart(requireContext()).getAllCartItems();
                for (int i = 0; i < _CartItems.size(); i++) {
                    CartItem cartItem = _CartItems.get(i);
                    if (Cart.isProductCheckValid(cartItem, item.getProductCode(), item.getVariantCode())) {
                        item.setDiscountRate(cartItem.getDiscountRate());
                        item.setDiscountRuleID(cartItem.getDiscountRuleID());
                        break;
                    }
                }
            } else {
                item.setDiscountRuleID(null);
                if (ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                    item.setDiscountRate(0);
                    item.setLineDiscount(BigDecimal.ZERO);
                }
            }}

            // Discount 2
            if (selDiscount2 != null && !selDiscount2.getValue().equals("-1")) {
                String discountRuleID = selDiscount2.getValue();
                ArrayList<VU_SAL_DiscountRule> aryVuSalDiscountRule = BL_SAL_Management.getDiscountDetails(this.requireContext(), "DiscountRuleID='" + discountRuleID + "'", null);
                if (aryVuSalDiscountRule != null && !aryVuSalDiscountRule.isEmpty()) {
                    VU_SAL_DiscountRule vuDiscountRule = aryVuSalDiscountRule.get(0);
                    item.setDiscountRuleID2(discountRuleID);
                    item.setDiscountRate2(vuDiscountRule.getPercentage());
                }
            } else {
                item.setDiscountRuleID2(null);
                item.setDiscountRate2(0.0);
            }

            // Discount 3
            if (selDiscount3 != null && !selDiscount3.getValue().equals("-1")) {
                String discountRuleID = selDiscount3.getValue();
                ArrayList<VU_SAL_DiscountRule> aryVuSalDiscountRule = BL_SAL_Management.getDiscountDetails(this.requireContext(), "DiscountRuleID='" + discountRuleID + "'", null);
                if (aryVuSalDiscountRule != null && !aryVuSalDiscountRule.isEmpty()) {
                    VU_SAL_DiscountRule vuDiscountRule = aryVuSalDiscountRule.get(0);
                    item.setDiscountRuleID3(discountRuleID);
                    item.setDiscountRate3(vuDiscountRule.getPercentage());
                }
            } else {
                item.setDiscountRuleID3(null);
                item.setDiscountRate3(0.0);
            }


            item.setQuantity(ValueFormatter.convertToDouble(edt_quantity.getText().toString()));

            if (JustBillingApplication.getJbContext().isRetail()) {
                // Retail keeps only the typed instruction; otherwise the product instruction comes
                // first and is joined by a comma, e.g. "no ice" and "extra lemon" give "no
                // ice,extra lemon".
                item.setInstruction(!edt_instructions.getText().toString().isEmpty() ? edt_instructions.getText().toString() : "");
            } else {
                // A null product instruction counts as empty, so the result is never null and is
                // "" when both parts are empty.
                item.setInstruction((productInstruction == null ? "" : productInstruction) +
                        (!edt_instructions.getText().toString().isEmpty() ? ((productInstruction != null && !productInstruction.isEmpty()) ? "," : "") + edt_instructions.getText().toString() : ""));

            }

            item.setItemsSerialNos(edt_sl_no.getText().toString());
        }


        return item;
    }

    /**
     * Returns false if the unit price exceeds a positive maximum retail price, if the selected
     * rule's fixed amount exceeds price x quantity, or, when no rule is selected, if both discount
     * amount and rate are set and not "0.00".
     */
    private boolean isValidDiscountAndPriceValue(CartItem _cartItem) {
        SpinnerData selectedDiscount = (SpinnerData) spn_discount.getSelectedItem();
        //check price should be less the product max Retail price//
        BigDecimal unitPrice = ValueFormatter.convertToBigDecimal(edt_unit_price.getText().toString());
        boolean isValidPrice = true;
        // A null or zero maximum retail price means no cap; otherwise a unit price above it fails
        // the check.
        if (_cartItem.getMaxRetailPrice() != null && _cartItem.getMaxRetailPrice().compareTo(BigDecimal.ZERO) > 0 &&
                unitPrice.compareTo(_cartItem.getMaxRetailPrice()) > 0) {
            isValidPrice = false;
        }

        if (isValidPrice) {
            //check the rule's fixed discount amount is not more than price multiplied by quantity//
            if (selectedDiscount != null && !selectedDiscount.getValue().equals("-1")) {
                String discountRuleID = selectedDiscount.getValue();
                ArrayList<VU_SAL_DiscountRule> aryVuSalDiscountRule = BL_SAL_Management.getDiscountDetails(this.requireContext(), "DiscountRuleID='" + discountRuleID + "'", null);
                if (aryVuSalDiscountRule != null && !aryVuSalDiscountRule.isEmpty()) {
                    VU_SAL_DiscountRule vuDiscountRule = aryVuSalDiscountRule.get(0);
                    String strFixedAmount;
                    if (CustomizationHelper.isNovaStoreBuild()) {
                        // The "Rp" text is removed from the formatted amount so that it can be
                        // parsed as a number below.
                        strFixedAmount = ValueFormatter
                                .convertToCurrencywithoutSymbol(requireContext(), vuDiscountRule.getFixedAmount())
                                .replace("Rp", "");

                    } else {
                        strFixedAmount = String.valueOf(vuDiscountRule.getFixedAmount());
                    }
                    // A rule's fixed discount may not exceed unit price x quantity, e.g. a fixed
                    // amount of 30 fails for price 10 and quantity 2.
                    if (!ValidationHelper.isNullOrEmpty(edt_unit_price.getText().toString()) && !ValidationHelper.isNullOrEmpty(strFixedAmount)) {
                        BigDecimal dcFixedAmount = ValueFormatter.convertToBigDecimal(strFixedAmount);
                        BigDecimal purchasePrice = ValueFormatter.convertToBigDecimal(edt_unit_price.getText().toString())
                                .multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()));
                        if (dcFixedAmount.compareTo(purchasePrice) > 0) {
                            isValidPrice = false;
                        }
                    }
                }
            } else if (selectedDiscount != null && !selectedDiscount.getValue().equals("-1") &&
                    !selectedDiscount.getDisplay().equals("Complimentary")) {
                if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString())
                        || !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                    isValidPrice = false;
                }
            } else {
                // Discount amount and discount rate may not both be set to non-zero values
                if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()) &&
                        !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString()) &&
                        !edt_discount_amount.getText().toString().equals("0.00")
                        && !edt_discount_rate.getText().toString().equals("0.00")
                ) {
                    isValidPrice = false;
                }

            }

        }

        return isValidPrice;
    }

    /**
     * Stores the chosen product instruction, which is later placed before any typed instruction in
     * non-retail mode.
     */
    public void onInstructionViewClick(String _productInstruction) {
        edt_instructions.clearFocus();
        this.productInstruction = _productInstruction;
        Log.d("bindSpinner123", productInstruction + "\n");
    }


    public void setCartReplaceBackPress(final Cart cart) {
        _cartReplaceBackPress = cart;
    }


    /**
     * Truncates toward zero through an int cast, e.g. 12.349 with 2 places gives 1234 / 100 =
     * 12.34 and -1.239 gives -1.23; scaled values beyond the int range clamp to Integer.MAX_VALUE
     * or MIN_VALUE.
     */
    static double truncateTo(double unroundedNumber, int decimalPlaces) {
        int truncatedNumberInt = (int) (unroundedNumber * Math.pow(10, decimalPlaces));
        double truncatedNumber = (double) (truncatedNumberInt);
        return truncatedNumber / Math.pow(10, decimalPlaces);
    }

    private void setNetReceivable(String strDisplayText) {
        // When txt_net_receivable is null, the text is dropped without error.
        if (txt_net_receivable != null) {
            txt_net_receivable.setText(strDisplayText);
        }
    }

    public interface OnBillingProductEditListener {
        void onApplyClick();

        void onCancelClick();
    }

    /**
     * Shows the quantity with its unit and the line price (unit price x quantity) for _cartItem.
     */
    public void updatePriceWithQuantity() {
        try {
            double qty = ValueFormatter.convertToDouble(edtQty.getText().toString().trim());
            String text;
            text = UiHelper.convertDoubleToDisplayString(qty, _cartItem.isAllowFractionalQuantity()) + " " + _cartItem.getUnit();
            txt_item_price.setText(text);
            // new BigDecimal throws on empty or non-numeric price text; the catch below logs it
            // and the price labels keep their old text.
            BigDecimal price = new BigDecimal(edt_unit_price.getText().toString().trim()).multiply(BigDecimal.valueOf(qty));
            String currencyText= ValueFormatter.convertToCurrencyString(requireActivity(),price);
            txt_line_price.setText(currencyText);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * The total is rebound only in landscape and only when IsQuantityLimitIncreased() returns
     * false.
     */
    private void updateTotal() {
        if (UiHelper.isOrientationPortrait(requireContext())) {
            return;
        }
        if (IsQuantityLimitIncreased()) {
            return;
        }
        BL_Common_Management.bindCalculationViews(requireContext(), _cart, txt_net_receivable, null, null);
    }




}
