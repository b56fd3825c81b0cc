package com.talvoria.justbilling.transaction.billing_product_edit;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.transaction.batch_serial_stock_in.BatchSerialStockInActivity;
import com.talvoria.justbilling.transaction.batch_serial_stock_out.BatchSerialStockOutActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class BillingProductEditFragment extends Fragment {
    private OnBillingProductEditListener billingProductEditListener;
    private EffiaEditText edt_quantity, edt_discount_rate, edt_discount_amount, edt_promo_code, edt_unit_price;
    private EffiaCustomSpinner spn_discount_type, spn_bin_location;
    private FloatingActionButton btn_update;
    private TextView txt_final_price;
    private CartItem _cartItem = null;
    private boolean isMspValid = true;
    private Cart _cart = null;
    EffiaCustomSpinner spn_discount, spn_discount2, spn_discount3;

    private VU_INV_ProductForBilling product = null;
    private RelativeLayout rl_update_product;
    private boolean isPromoCodeValid = false;
    private CartItem kOriginalCartItem = null;

    public boolean IsQuantityLimitIncreased() {
        CartItem _dynamicCartItem = _cartItem;
        // On tablets the check runs against the cart item as it was before editing, when one is
        // kept.
        if (UiHelper.isTablet(requireActivity()) && kOriginalCartItem != null) {
            _dynamicCartItem = kOriginalCartItem;
        }
        // An empty quantity counts as 0.
        double rnQuantity = ValueFormatter.convertToDouble(ValidationHelper.isNullOrEmpty(edt_quantity.getText().toString().trim()) ? "0" : edt_quantity.getText().toString().trim());
        SpinnerData selectedValue = spn_bin_location.getSelectedValue();
        String binLocationId = "-1";
        if (selectedValue != null) {
            binLocationId = selectedValue.getValue();
        }
        ArrayList<VU_INV_ProductStockInHandBinwse> stockInfoList = null;

        if (_dynamicCartItem != null) {
            // Bin "-1" or an empty bin value means no bin filter, so stock is read across all bins
            // of the product.
            if (ValidationHelper.isNullOrEmpty(binLocationId) || binLocationId.equals("-1")) {
                stockInfoList = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + sqlLiteral(_dynamicCartItem.getProductCode()), null);
            } else {
                stockInfoList = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + sqlLiteral(_dynamicCartItem.getProductCode()) + " AND BinLocationID=" + sqlLiteral(binLocationId) + " ", null);
            }

            // Items that allow negative stock skip the check. Otherwise it applies only to sales
            // invoices and to table-service sales orders.
            if (!_dynamicCartItem.isAllowNegativeStock()) {
                if (stockInfoList != null && stockInfoList.size() != 0
                        && (Enumerators.BillingScreenMode.SALESINVOICE.equals(_cart.getBillingScreenMode())
                        || (Enumerators.BillingScreenMode.SALESORDER.equals(_cart.getBillingScreenMode()) && (_cart.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())))
                )) {
                    // Available stock is the first stock row plus the quantity already on the
                    // invoice line being recalled, so an edited invoice can reuse its own stock.
                    // For example, 3 in hand plus 2 on the recalled line allows up to 5.
                    double _rnAvailableStock = stockInfoList.get(0).getStockInHand() + getLinesStock(_dynamicCartItem.getProductCode());
                    // Zero available stock blocks the update even for a quantity of 0.
                    if (_rnAvailableStock == 0 || rnQuantity > ValueFormatter.convertToDouble(String.valueOf(_rnAvailableStock))) {
                        UiHelper.showSnackBarMessage(btn_update, getString(R.string.txt_pls_add_stock_prod), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                        // Returns true when the entered quantity must be rejected.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the quantity of this product on the invoice recalled from history, or 0 when the
     * cart was not recalled that way or has no invoice number.
     */
    private double getLinesStock(String prodCode) {
        SAL_SalesInvoiceLine salesInvoiceLine;
        if (_cart.getRecallFrom().getValue().equals(Enumerators.RecallFrom.INVOICEFROMHISTORY.getValue()) && !ValidationHelper.isNullOrEmpty(_cart.getSalesInvoiceNo())) {
            salesInvoiceLine = BL_Common.getData("Select * From SAL_SalesInvoiceLines where SalesInvoiceNo = " + sqlLiteral(_cart.getSalesInvoiceNo()) + " AND ProductCode = " + sqlLiteral(prodCode), SAL_SalesInvoiceLine.class, null);
            if (salesInvoiceLine != null) {
                return salesInvoiceLine.getQuantity();
            }
        }
        return 0.0;
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
     * String.valueOf turns null into the text "null", which is then quoted like any other value.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Checks run in order: MRP first, then each rule slot's fixed amount, then mixing rules with
     * manual discount or promo code, then the slot-10021 combination. The last check returns false
     * whatever the earlier ones found.
     */
    private boolean isValidDiscountAndPrice() {

        SpinnerData selectedValue = (SpinnerData) spn_discount.getSelectedItem();
        SpinnerData selectedValue2 = (SpinnerData) spn_discount2.getSelectedItem();
        SpinnerData selectedValue3 = (SpinnerData) spn_discount3.getSelectedItem();

        BigDecimal rnUnitValue = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToEnglishCurrencyValue(requireContext(), edt_unit_price.getText().toString()));
        boolean isValid = true;
        String disAmt = null;

        //Checking Unit Price is < MRP if MRP is available
        if (_cartItem.getMaxRetailPrice() != null && _cartItem.getMaxRetailPrice().compareTo(BigDecimal.ZERO) > 0) {
            if (rnUnitValue.compareTo(_cartItem.getMaxRetailPrice()) > 0) {
                String strMsg = getString(R.string.msg_unit_price_more_than_mrp).replace("@MRP@", ValueFormatter.convertToCurrencyString(requireContext(), _cartItem.getMaxRetailPrice()));
                edt_unit_price.setError(strMsg);
                edt_unit_price.requestFocus();
                isValid = false;
            }
        }

        if (isValid && selectedValue != null && !selectedValue.getValue().equals("-1")) {
            ArrayList<VU_SAL_DiscountRule> salesDetails = BL_SAL_Management.getDiscountDetails(requireContext(), "DiscountRuleID=" + sqlLiteral(selectedValue.getValue()), null);
            if (salesDetails != null && !salesDetails.isEmpty()) {
                if (CustomizationHelper.isNovaStoreBuild()) {
                    disAmt = ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), salesDetails.get(0).getFixedAmount()).replace("Rp", "");
                } else {
                    disAmt = String.valueOf(salesDetails.get(0).getFixedAmount());
                }

                // A rule's fixed amount may not exceed unit price × quantity. For example, with
                // unit price 50 and quantity 2, a fixed amount of 120 is rejected.
                if (!ValidationHelper.isNullOrEmpty(edt_unit_price.getText().toString()) && !ValidationHelper.isNullOrEmpty(disAmt) &&
                        ValueFormatter.convertToBigDecimal(disAmt).compareTo(rnUnitValue.multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()))) > 0) {
                    UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.txt_discount_validation_price), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                    isValid = false;
                }
            }
        } else if (isValid && selectedValue != null && !selectedValue.getValue().equals("-1") && !selectedValue.getDisplay().equals("Complimentary")) {
            if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()) || !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.msg_pls_sel_either_rate_or_amount), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                isValid = false;
            }
        } else if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()) && !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())
                && !edt_discount_amount.getText().toString().equals("0.00") && !edt_discount_rate.getText().toString().equals("0.00")) {
            UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.msg_pls_sel_either_rate_or_amount), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
            isValid = false;
        }

        // Slots 2 and 3 are checked only while everything so far is valid, so only the first
        // failing message is shown.
        if (isValid) {
            if (selectedValue2 != null && !selectedValue2.getValue().equals("-1")) {
                ArrayList<VU_SAL_DiscountRule> salesDetails = BL_SAL_Management.getDiscountDetails(requireContext(), "DiscountRuleID=" + sqlLiteral(selectedValue2.getValue()), null);
                if (salesDetails != null && !salesDetails.isEmpty()) {
                    if (CustomizationHelper.isNovaStoreBuild()) {
                        disAmt = ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), salesDetails.get(0).getFixedAmount()).replace("Rp", "");
                    } else {
                        disAmt = String.valueOf(salesDetails.get(0).getFixedAmount());
                    }
                    if (!ValidationHelper.isNullOrEmpty(edt_unit_price.getText().toString()) && !ValidationHelper.isNullOrEmpty(disAmt) &&
                            ValueFormatter.convertToBigDecimal(disAmt).compareTo(rnUnitValue.multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()))) > 0) {
                        UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.txt_discount_validation_price), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                        isValid = false;
                    }
                }
            }
        }

        if (isValid) {

            if (selectedValue3 != null && !selectedValue3.getValue().equals("-1")) {
                ArrayList<VU_SAL_DiscountRule> salesDetails = BL_SAL_Management.getDiscountDetails(requireContext(), "DiscountRuleID=" + sqlLiteral(selectedValue3.getValue()), null);
                if (salesDetails != null && !salesDetails.isEmpty()) {
                    if (CustomizationHelper.isNovaStoreBuild()) {
                        disAmt = ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), salesDetails.get(0).getFixedAmount()).replace("Rp", "");
                    } else {
                        disAmt = String.valueOf(salesDetails.get(0).getFixedAmount());
                    }
                    if (!ValidationHelper.isNullOrEmpty(edt_unit_price.getText().toString()) && !ValidationHelper.isNullOrEmpty(disAmt) &&
                            ValueFormatter.convertToBigDecimal(disAmt).compareTo(rnUnitValue.multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()))) > 0) {
                        UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.txt_discount_validation_price), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                        isValid = false;
                    }
                }
            }
        }

        // Unless the promo code has been validated, any selected rule conflicts with a typed
        // discount amount, rate or promo code.
        if (!isPromoCodeValid) {
            if (((selectedValue != null && !selectedValue.getValue().equals("-1")) || (selectedValue2 != null && !selectedValue2.getValue().equals("-1")) || (selectedValue3 != null && !selectedValue3.getValue().equals("-1")))
                    && (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()) || !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString()) || !ValidationHelper.isNullOrEmpty(edt_promo_code.getText().toString()))) {
                UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.msg_pls_sel_either_rate_or_amount), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                isValid = false;
            }
        }

        // If any slot holds rule ID 10021 while another slot holds a rule, a warning is shown and
        // false is returned.
        if (selectedValue != null && selectedValue.getValue().equals("10021") && (selectedValue2 != null && !selectedValue2.getValue().equals("-1") || selectedValue3 != null && !selectedValue3.getValue().equals("-1"))) {
            UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.complimentary_selected), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
        } else if (selectedValue2 != null && selectedValue2.getValue().equals("10021") && (selectedValue != null && !selectedValue.getValue().equals("-1") || selectedValue3 != null && !selectedValue3.getValue().equals("-1"))) {
            UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.complimentary_selected), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
        } else if (selectedValue3 != null && selectedValue3.getValue().equals("10021") && (selectedValue2 != null && !selectedValue2.getValue().equals("-1") || selectedValue != null && !selectedValue.getValue().equals("-1"))) {
            UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.complimentary_selected), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
        } else {
            return isValid;
        }

        return false;
    }

    /**
     * The product's manage-by code is passed as "Mode". Stock-in carts open the stock-in screen
     * and all others open the stock-out screen.
     */
    public void navigateToBatchSerialInOrOutScreen() {
        Intent intent = new Intent();
        intent.putExtra("Mode", product.getProductManageByCode());
        intent.putExtra("ProductCode", product.getProductCode());
        intent.putExtra("VariantCode", product.getVariantCode());

        if (_cart.isStockIn()) {
            intent.setComponent(new ComponentName(requireContext(), BatchSerialStockInActivity.class));

        } else {
            intent.setComponent(new ComponentName(requireContext(), BatchSerialStockOutActivity.class));
        }

        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100);

        if (requireActivity() instanceof BillingProductEditActivity) {
            requireActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Apply runs only when the batch/serial screen returns RESULT_OK for request 100.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            billingProductEditListener.onApplyClick();
        }
    }

    /**
     * Adds up the percentage discounts of up to three rules on the cart item. A rule counts only
     * when the item quantity reaches its sales quantity. The sum is returned at scale 2.
     */
    private BigDecimal isApplyDiscountRule(BigDecimal unitPrice) {
        BigDecimal discount = BigDecimal.ZERO;
        if (_cartItem.getDiscountRuleID() != null) {
            SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountRule(getActivity(), _cartItem.getDiscountRuleID(), null);
            if (discountRule.getSalesQuantity() >= 0 || discountRule.getPercentage() > 0) {
                if (_cartItem.getQuantity() >= discountRule.getSalesQuantity()) {
                    discount = discount.add(unitPrice.multiply(BigDecimal.valueOf(discountRule.getPercentage() / 100)));
                }
            }
        }
        if (_cartItem.getDiscountRuleID2() != null) {
            SAL_DiscountRule discountRule2 = BL_SAL_Management.getDiscountRule(getActivity(), _cartItem.getDiscountRuleID2(), null);
            if (discountRule2.getSalesQuantity() >= 0 || discountRule2.getPercentage() > 0) {
                if (_cartItem.getQuantity() >= discountRule2.getSalesQuantity()) {
                    discount = discount.add(unitPrice.multiply(BigDecimal.valueOf(discountRule2.getPercentage() / 100)));
                }
            }
        }
        if (_cartItem.getDiscountRuleID3() != null) {
            SAL_DiscountRule discountRule3 = BL_SAL_Management.getDiscountRule(getActivity(), _cartItem.getDiscountRuleID3(), null);
            if (discountRule3.getSalesQuantity() >= 0 || discountRule3.getPercentage() > 0) {
                if (_cartItem.getQuantity() >= discountRule3.getSalesQuantity()) {
                    discount = discount.add(unitPrice.multiply(BigDecimal.valueOf(discountRule3.getPercentage() / 100)));
                }
            }
        }
        return ValueFormatter.convertToBigDecimalScale2(discount.toString());
    }

    /**
     * MSP is compared against the line total, not the unit price. For example, an MSP of 40 with
     * quantity 3 gives 120, so a price of 130 with a discount of 15 (115) is rejected.
     */
    private Boolean validateMsp(BigDecimal cartItemFinalPriceWithQuantity, BigDecimal discountAfterApplyQuantity, String salesqty) {
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal quantity = new BigDecimal(salesqty);
        BigDecimal minimumSellingPrice = product.getMinimumSellingPrice().multiply(quantity);
        // Items with a variant code take their MSP from the cart item instead of the product.
        if (_cartItem.getVariantCode() != null) {
            minimumSellingPrice = _cartItem.getMinimumSellingPrice().multiply(quantity);
        }

        if (minimumSellingPrice == null)
            return false;

        BigDecimal appliedDiscount = discountAfterApplyQuantity;
        // With discount type "Rules", the discount is recomputed from the rules on the line total
        // instead of using the line discount passed in.
        if (spn_discount_type.getSelectedValue().getValue().equals("Rules")) {
            appliedDiscount = isApplyDiscountRule(cartItemFinalPriceWithQuantity);
        }

        // An MSP of zero or less skips the check and the result is valid.
        if (minimumSellingPrice != null && minimumSellingPrice.compareTo(BigDecimal.ZERO) > 0) {
            if (cartItemFinalPriceWithQuantity == null || minimumSellingPrice.compareTo(cartItemFinalPriceWithQuantity) > 0) {
                UiHelper.showSnackBarMessage(btn_update, "Unit Price should be greater than or equal to  MSP", Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                return false;

            } else if (discountAfterApplyQuantity != null) {
                BigDecimal unitPriceAfterAppyDiscount = cartItemFinalPriceWithQuantity.subtract(appliedDiscount);
                if (minimumSellingPrice.compareTo(unitPriceAfterAppyDiscount) > 0) {
                    UiHelper.showSnackBarMessage(btn_update, "Unit Price should be  greater than or equal to  MSP", Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                    return false;
                }

            }

        }
        return true;
    }

    private void calculateItemCart() {
        try {
            String strQuantity = "";
            // An empty quantity is priced as 0.
            if (ValidationHelper.isNullOrEmpty(edt_quantity.getText().toString().trim()))
                strQuantity = "0";
            else
                strQuantity = edt_quantity.getText().toString().trim();

            CartItem dummyCartItem = calculateItemFinalPrice();

            BigDecimal cartItemFinalPriceWithQuantity = (ValueFormatter.convertToBigDecimalScale2(edt_unit_price.getText().toString().trim())).multiply(new BigDecimal(strQuantity));
            BigDecimal discountAfterApplyQuantity = Cart.calculateCartItemLineDiscount(dummyCartItem);
            BigDecimal price = cartItemFinalPriceWithQuantity.subtract(discountAfterApplyQuantity);

            // Once the MSP check fails, pricing stops and isMspValid stays false for the caller to
            // read.
            isMspValid = validateMsp(cartItemFinalPriceWithQuantity, discountAfterApplyQuantity, strQuantity);
            if (!isMspValid) {
                return;
            }

            TaxGroupInfo taxGroupInfo = dummyCartItem.getLineTaxGroupInfo();

            if (_cart.getObjCustomer() != null && _cart.getObjCustomer().isConcessionApplicable()) {
                price = cartItemFinalPriceWithQuantity;
            }

            BigDecimal netAmount = BigDecimal.ZERO;
            // Worked example with tax-inclusive rates 18, 0 and 0 on price 118: the divisor is
            // 118, so net = 118 × 100 / 118 = 100 and tax1 = 18. The line price becomes 118 − 18 =
            // 100, and the extended price comes back to 100 + 18 = 118.
            if (dummyCartItem.isTaxInclusive()) {
                // Calculate net amount from gross price: gross / (1 + total_tax_rate%)
                BigDecimal totalTaxRate = BigDecimal.valueOf(taxGroupInfo.getTax1Rate() + 100
                        + taxGroupInfo.getTax2Rate() + taxGroupInfo.getTax3Rate());
                // Scale 10 with HALF_EVEN stops a non-terminating quotient such as 100/118 from
                // throwing ArithmeticException. The result is then cut to the currency's decimals.
                netAmount = price.multiply(BigDecimal.valueOf(100))
                        .divide(totalTaxRate, 10, RoundingMode.HALF_EVEN);
                netAmount = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(), netAmount);
            } else {
                // For non-inclusive tax, use price as net amount
                netAmount = price;
            }

            // Calculate taxes based on net amount
            BigDecimal tax1LineTotal = netAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax1Rate()))
                    .divide(BigDecimal.valueOf(100));
            tax1LineTotal = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(), tax1LineTotal);

            BigDecimal tax2LineTotal = netAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax2Rate()))
                    .divide(BigDecimal.valueOf(100));
            tax2LineTotal = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(), tax2LineTotal);

            BigDecimal tax3LineTotal = netAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax3Rate()))
                    .divide(BigDecimal.valueOf(100));
            tax3LineTotal = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(), tax3LineTotal);

            BigDecimal extendpriceAfterWithTax;

            // For tax inclusive prices, set line price as net (excluding taxes)
            if (dummyCartItem.isTaxInclusive()) {
                BigDecimal grossPrice = price.subtract(tax1LineTotal.add(tax2LineTotal).add(tax3LineTotal));
                dummyCartItem.setLinePrice(grossPrice);
            } else {
                dummyCartItem.setLinePrice(netAmount);
            }

            // Concession customers carry no tax: all three line taxes are zeroed and the extended
            // price is the line price minus the line discount. The price was reset to the
            // undiscounted amount above.
            if (_cart.getObjCustomer() != null && _cart.getObjCustomer().isConcessionApplicable()) {
                BigDecimal lineDiscount = Cart.calculateCartItemLineDiscount(dummyCartItem);
                dummyCartItem.setLineDiscount(lineDiscount);

                BigDecimal zeroAmt = BigDecimal.ZERO;
                dummyCartItem.setLineTax1(zeroAmt);
                dummyCartItem.setLineTax2(zeroAmt);
                dummyCartItem.setLineTax3(zeroAmt);

                extendpriceAfterWithTax = dummyCartItem.getLinePrice().subtract(lineDiscount);
            } else {
                extendpriceAfterWithTax = dummyCartItem.getLinePrice().add(tax1LineTotal).add(tax2LineTotal).add(tax3LineTotal);
            }

            // For tax-inclusive items with an expected total, the line price takes up the rounding
            // difference so the extended price lands exactly on the expected value. For example,
            // expected 118.00 against a computed 117.99 adds 0.01 to the line price.
            if (dummyCartItem.getExpectedExtendedPrice() != null && dummyCartItem.getExpectedExtendedPrice().compareTo(BigDecimal.ZERO) > 0 && dummyCartItem.isTaxInclusive()) {
                BigDecimal difference = dummyCartItem.getExpectedExtendedPrice().subtract(extendpriceAfterWithTax);
                dummyCartItem.setLinePrice(dummyCartItem.getLinePrice().add(difference));
                extendpriceAfterWithTax = dummyCartItem.getExpectedExtendedPrice();
            }
            dummyCartItem.setExtendedPrice(extendpriceAfterWithTax);
        } catch (Exception ex) {
            txt_final_price.setVisibility(View.GONE);
        }
    }

}
