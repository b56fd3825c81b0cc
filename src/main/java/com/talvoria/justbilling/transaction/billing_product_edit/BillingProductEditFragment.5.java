package com.talvoria.justbilling.transaction.billing_product_edit;

import android.util.Log;
import android.widget.EditText;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CustomerProductDiscount;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BillingProductEditFragment extends Fragment {

    private EffiaCustomSpinner spn_discount_type;
    EffiaCustomSpinner spn_discount;
    private OnBillingProductEditListener billingProductEditListener;
    private FloatingActionButton btn_update;
    private EditText edtQty;
    private EffiaEditText edt_discount_amount;
    private EffiaEditText edt_discount_rate;
    private EffiaEditText edt_promo_code;
    private EffiaEditText edt_quantity;
    private EffiaEditText edt_unit_price;
    private VU_INV_ProductForBilling product;
    private String productCode;
    private CartItem _cartItem = null;
    private boolean isMspValid  = true;
    private Cart _cart = null;
    private CartItem _bindCartItemOld = null;
    private Cart _bindCartOld = null ;
    private boolean isPromoCodeValid;
    private String replace_tv_unit_text_onBackPress = "";
    private Cart _cartReplaceBackPress = null;
    public void performCancel(boolean isFromButtonClick) {
        // While a save is in progress, cancel does nothing, so it cannot overwrite the cart being
        // saved.
        if(isTapSave) {
            return;
        }
        UiHelper.hideSoftKeyboard(requireActivity());
        // In landscape the snapshot taken in kOriginalCart/kOriginalCartItem is restored.
        // Otherwise the _bindCartOld pair is used, and only when both halves exist.
        if(UiHelper.isOrientationLandscape(requireContext())){
            Payment payment = ObjectHolder.getPaymentDetails(requireContext());
            payment.setCart(kOriginalCart);
            ObjectHolder.setPaymentDetails(payment);
            ObjectHolder.setCart(kOriginalCart);
            kOriginalCart.updateItem(kOriginalCartItem);
        }else {
            try {
                if (_bindCartOld != null && _bindCartItemOld != null) {
                    _cart = _bindCartOld;
                    _cartItem = _bindCartItemOld;
                }
            }catch(Exception exp){
                Log.e("exp bindcartold cancel",">>>>>>>"+exp.getLocalizedMessage());
            }
            Payment payment = ObjectHolder.getPaymentDetails(requireContext());
            payment.setCart(_cart);
            ObjectHolder.setPaymentDetails(payment);
            ObjectHolder.setCart(_cart);
            _cart.updateItem(_cartItem);
        }

        // Recalculates whichever cart was just stored in ObjectHolder, so totals match the
        // restored item.
        ObjectHolder.getCart(requireContext()).
                recalculateCart(requireContext(), null, true);
        // Navigation happens only for a button cancel. Other callers are already leaving the
        // screen.
        if(isFromButtonClick) {
            if (requireContext() instanceof BillingCartDetailActivity) {
                billingProductEditListener.onCancelClick();
            } else if (UiHelper.isTablet(requireActivity())) {
                billingProductEditListener.onCancelClick();
            } else {
                requireActivity().onBackPressed();
            }
        }
    }
    private Cart kOriginalCart = null;
    private CartItem kOriginalCartItem = null;
    CartItem _cartItemReplaceBackPress = null;
    public  void replaceTvUnitPriceOnBackPress(){
        // The stored text is parsed as a double. It must be numeric, and _cartItem must be set
        // whenever it is non-empty.
        if(!replace_tv_unit_text_onBackPress.isEmpty() ) {
            CartItem item = _cartItem;
            item.setQuantity(Double.parseDouble(replace_tv_unit_text_onBackPress));
            _cartItem = null;
            _cartItem = item;
        }
        if(_cartReplaceBackPress!= null) {
            ObjectHolder.setCart(_cartReplaceBackPress);
        }
    }

    private void getPromoDiscount(String promoCode) {
        String unitPrice = edt_unit_price.getText().toString().trim();
        // This build may show localized digits, so the price is converted before parsing.
        if (CustomizationHelper.isNovaStoreBuild()) {
            unitPrice = ValueFormatter.convertToEnglishCurrencyValue(requireContext(), unitPrice);
        }
        // This is the line amount used for the invoice-range checks, for example 12.50 × 4 =
        // 50.00. The quantity check below reads edtQty instead.
        BigDecimal amount = ValueFormatter.convertToBigDecimal(unitPrice)
                .multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()));
        SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountForPromoCode(requireContext(), promoCode, Enumerators.DiscountRuleType.Volume,
                null);
        // Valid when the quantity is reached and the amount fits the rule's invoice range or fixed amount
        boolean isDiscountValid = discountRule != null && (Double.parseDouble(edtQty.getText().toString().trim()) >= discountRule.getSalesQuantity())
                && (discountRule.getMinimumInvoiceAmount() == null
                || (discountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0
                && (discountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 || discountRule.getMaximumInvoiceAmount().compareTo(amount) >= 0))
                || ((amount.compareTo(discountRule.getMinimumInvoiceAmount()) >= 0) && (discountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 || discountRule.getMaximumInvoiceAmount().compareTo(amount) >= 0))
                || (amount.compareTo(discountRule.getFixedAmount()) >= 0));
        if (isDiscountValid) {
            isPromoCodeValid = true;
            // The spinner is set only when the rule names no discount product. Otherwise the
            // current selection stays.
            if (ValidationHelper.isNullOrEmpty(discountRule.getDiscountProductCode())) {
                if (discountRule.getPercentage() > 0) {
                    spn_discount.setSpinnerValue(requireContext(), spn_discount, discountRule.getDiscountRuleID());
                } else if (discountRule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    spn_discount.setSpinnerValue(requireContext(), spn_discount, discountRule.getDiscountRuleID());
                }
            }
        } else {
            // Index 0 clears any discount when the promo code does not qualify.
            spn_discount.setSelection(0);
        }
        // Totals are refreshed on both outcomes.
        updateTotal();
    }

    private boolean validateDiscountForMSP() {
        boolean isValid = true;
        String qty = "0";
        // An empty quantity counts as 0, and then the prices stay per unit.
        if (ValidationHelper.isNullOrEmpty(edt_quantity.getText().toString().trim())) {
            qty = "0";
        } else {
            qty = edt_quantity.getText().toString().trim();
        }
        BigDecimal unitPrice = ValueFormatter.convertToBigDecimalScale2(edt_unit_price.getText().toString().trim());
        BigDecimal mspPriceWithUnitPrice;

        // The customer discount is taken from the per-unit price before scaling below.
        BigDecimal cpd = getCustomerDiscountPrice(unitPrice);
        // With a quantity, price and MSP become line totals. For example, 10.00 × 3 = 30.00
        // against MSP 8 × 3 = 24.
        if(new BigDecimal(qty).doubleValue() > 0)
            unitPrice = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(),unitPrice.multiply(new BigDecimal(qty) ));
        BigDecimal tempMSP=product.getMinimumSellingPrice();
        if(new BigDecimal(qty).doubleValue() > 0 && tempMSP != null && tempMSP.compareTo(BigDecimal.ZERO)>0)
            tempMSP = tempMSP.multiply(BigDecimal.valueOf(new BigDecimal(qty).doubleValue()));

        // The MSP checks run only for a positive MSP.
        if(product.getMinimumSellingPrice() != null && product.getMinimumSellingPrice().compareTo(BigDecimal.ZERO) > 0) {

            if (unitPrice == null || tempMSP.compareTo(unitPrice) > 0) {
                UiHelper.showSnackBarMessage(btn_update,"Unit Price should greater than or equal to  MSP", 0, Enumerators.MessageType.Warning);
                isValid = false;
            } else {
                if (spn_discount_type != null && spn_discount_type.getSelectedValue() != null)
                    if (spn_discount_type.getSelectedValue().getValue().equals(Enumerators.DiscountType.Percentage.getValue())) {
                        // An empty rate skips the after-discount check. For example, 30.00 − 30.00
                        // × 10/100 = 27.00, then the customer discount is subtracted.
                        if (!ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                            mspPriceWithUnitPrice = unitPrice.subtract((unitPrice.multiply(BigDecimal.valueOf(ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()) / 100))));
                            mspPriceWithUnitPrice = mspPriceWithUnitPrice.subtract(cpd);
                            if ( tempMSP.compareTo(mspPriceWithUnitPrice) > 0) {
                                UiHelper.showSnackBarMessage(btn_update,"Unit Price should greater than or equal to  MSP after discount", 0, Enumerators.MessageType.Warning);
                                isValid = false;
                            }
                        }
                    } else if (spn_discount_type.getSelectedValue().getValue().equals(Enumerators.DiscountType.FixedAmount.getValue())) {
                        mspPriceWithUnitPrice = unitPrice.subtract(BigDecimal.valueOf(ValueFormatter.convertToDouble(edt_discount_amount.getText().toString())));
                        mspPriceWithUnitPrice = mspPriceWithUnitPrice.subtract(cpd);
                        if (tempMSP.compareTo(mspPriceWithUnitPrice) > 0) {
                            UiHelper.showSnackBarMessage(btn_update,"Unit Price should greater than or equal to  MSP after discount", 0, Enumerators.MessageType.Warning);
                            isValid = false;
                        }
                    }
            }
        }
        return isValid;
    }

    private BigDecimal getCustomerDiscountPrice(BigDecimal unitPrice) {
        // Returns zero when there is no customer or no discount for this product.
        BigDecimal discountPrice = BigDecimal.ZERO;
        CRM_Customer customer = ObjectHolder.getCart(getContext()).getObjCustomer();
        CustomerProductDiscount cpd = customer != null
                ? BL_SAL_Management.getCustomerProductDiscounts(customer.getWebCustomerID(), customer.getCustomerID(), productCode, null)
                : null;
        if (customer != null && cpd != null) {
            double salesQty = cpd.getSalesQuantity();
            double per = cpd.getDiscountRulePercentage().doubleValue();
            // A sales quantity below 2 gives a per-unit discount. Above 1 it is scaled by the
            // rule's quantity, not the entered one. For example, 10.00 × 3 × 5/100 = 1.50.
            if (salesQty < 2) {
                discountPrice = unitPrice.multiply(BigDecimal.valueOf(per / 100));
            } else if (salesQty > 1) {
                discountPrice = unitPrice.multiply(BigDecimal.valueOf(salesQty)).multiply(BigDecimal.valueOf(per / 100));
            }
        }
        return discountPrice;
    }

    boolean checkandreturnifdiscountisnotapplied()
    {

        // A selected value of "-1" is not looked up, so the check passes.
        if(spn_discount != null && spn_discount.getSelectedValue()!= null && !spn_discount.getSelectedValue().getValue().equals("-1")) {
            String discountRuleID = spn_discount.getSelectedValue().getValue();
            String condition = "DiscountRuleID='" + discountRuleID + "'";

            ArrayList<VU_SAL_DiscountRule> discRule = BL_SAL_Management.getDiscountDetails(requireContext(), condition, null);
            if (discRule != null && !discRule.isEmpty()) {
                // Fails with a warning when the rule needs more units than entered.
                if (discRule.get(0).getSalesQuantity() > (Double.parseDouble(edtQty.getText().toString()))) {
                    UiHelper.showSnackBarMessage(btn_update, getString(R.string.msg_disc_not_applied), 0, Enumerators.MessageType.Warning);
                    return false;
                }
            }
        }
            return true;
    }

    private void performSave(boolean isFromButtonClick) {
        // The keyboard, analytics and quantity-limit check apply only to button saves.
        if(isFromButtonClick) {
            UiHelper.hideSoftKeyboard(requireActivity());
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Apply",
                    Enumerators.EventAction.Edit.getValue(), Enumerators.AnalyticsScreenName.BillingProductEditActivity.getValue());

            if(IsQuantityLimitIncreased())
                return;
        }
        // isMspValid is read right after this call. When it is false, nothing is saved and the
        // back-press state is kept.
        calculateItemCart();
        if(!isMspValid)
            return;

        // The back-press restore state is cleared only after the MSP check passes, so a later back
        // press keeps the saved values.
        replace_tv_unit_text_onBackPress="";
        _cartReplaceBackPress = null;
        _cartItemReplaceBackPress = null;

        if(edt_promo_code.getText().toString().isEmpty())
            onUpdateProduct(isFromButtonClick);
        else {
            // With a promo code entered, only a button save proceeds.
            if (isFromButtonClick) {
                if (isPromoCodeValid) {
                    _cart.recalculateCart(getContext(),null,false);
                            if(!UiHelper.isTablet(requireContext()))
                                onUpdateProduct(true);
                            else {
                                // On tablets the grid rebind event is posted sticky before the
                                // update.
                                EventBus.getDefault().postSticky(new JBEvent<>("RebindBillingGrid", null));
                                onUpdateProduct(true);
                            }
                } else {
                    UiHelper.showSnackBarMessage(btn_update, getString(R.string.msg_invalid_promo_code), 0, Enumerators.MessageType.Warning);
                }
            }
        }
    }
    /**
     * While true, performCancel returns immediately.
     */
    public boolean isTapSave = false;
}
