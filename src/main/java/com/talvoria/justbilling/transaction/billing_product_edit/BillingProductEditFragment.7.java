package com.talvoria.justbilling.transaction.billing_product_edit;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits one cart line (quantity, price, taxes, discounts, bin location, partner, instructions) and
 * writes it back into the shared cart from ObjectHolder.
 */
public class BillingProductEditFragment extends Fragment {

    /**
     * == Variables declaration == *
     */
    private String productInstruction;

    private String productCode;
    private VU_INV_ProductForBilling product;

    /**
     * When true, applying the edit finishes this screen and restarts BillingActivity instead of
     * returning to the grid.
     */
    private boolean _isCameraOpen = false;
    private EffiaEditText edt_quantity, edt_unit_price, edt_sl_no, edt_discount_rate,
            edt_discount_amount, edt_instructions;

    EffiaCustomSpinner spn_tax1, spn_tax2, spn_tax3;
    private EffiaCustomSpinner spn_bin_location, spn_tax_group, spn_partner;
    EffiaCustomSpinner spn_discount2, spn_discount3;
    EffiaCustomSpinner spn_discount;
    private CheckBox chk_tax_inclusive;


    private EditText edtQty;

    /**
     * When null, onUpdateProduct only recalculates the cart and changes nothing else.
     */
    private CartItem _cartItem = null;
    /**
     * When true, the edited line is written into the cart: updated if already present, otherwise
     * appended.
     */
    private boolean _addToCart = false;
    private OnBillingProductEditListener billingProductEditListener;
    private String variantCode = null;


    private Cart _cart = null;

    /**
     * Complimentary is a discount rule which is added in cart as selected by client
     */
    private SAL_DiscountRule _complimentaryRule;


    /**
     * Validation of Discount Amount
     * Check for selected product
     * 1. Update Products
     */
    private void onUpdateProduct(boolean isRootViewClicked) {

        SpinnerData selectedBinLocationObject = (SpinnerData) spn_bin_location.getSelectedItem();
        SpinnerData selectedGroupObject = (SpinnerData) spn_tax_group.getSelectedItem();
        SpinnerData selectedTaxObject1 = (SpinnerData) spn_tax1.getSelectedItem();
        SpinnerData selectedTaxObject2 = (SpinnerData) spn_tax2.getSelectedItem();
        SpinnerData selectedTaxObject3 = (SpinnerData) spn_tax3.getSelectedItem();
        double calculatedQuantity = ValueFormatter.convertToDouble(edtQty.getText().toString());
        // "-1" is the spinners' "nothing selected" value; it maps to null here and in the tax
        // checks below.
        String binLocationID = selectedBinLocationObject != null && !selectedBinLocationObject.getValue().equals("-1")
                ? selectedBinLocationObject.getValue() : null;

        String selectedTaxGroupID = null;
        String selectedTaxID1 = null;
        String selectedTaxID2 = null;
        String selectedTaxID3 = null;
        String selectedTaxGroupName = null;

        if (selectedGroupObject != null && !selectedGroupObject.getValue().equals("-1")) {
            selectedTaxGroupID = selectedGroupObject.getValue();
            selectedTaxGroupName = selectedGroupObject.getDisplay();
        }
        if (selectedTaxObject1 != null && !selectedTaxObject1.getValue().equals("-1")) {
            selectedTaxID1 = selectedTaxObject1.getValue();
        }
        if (selectedTaxObject2 != null && !selectedTaxObject2.getValue().equals("-1")) {
            selectedTaxID2 = selectedTaxObject2.getValue();
        }
        if (selectedTaxObject3 != null && !selectedTaxObject3.getValue().equals("-1")) {
            selectedTaxID3 = selectedTaxObject3.getValue();
        }

        if (_cartItem != null) {
            if (selectedTaxID1 != null) {
                ArrayList<COM_TaxRateMaster> lst_tax;
                String filterCondition = "TaxID = '" + selectedTaxID1 + "'";
                // Tax rate
                lst_tax = BL_SAL_Management.getTaxDetails(requireContext(), filterCondition, null);
                // Only the first matching tax row is used. If the lookup returns nothing, the
                // previously stored tax 1 details are kept.
                if (lst_tax != null && !lst_tax.isEmpty()) {
                    _cartItem.getLineTaxGroupInfo().setTax1ID(lst_tax.get(0).getTaxID());
                    _cartItem.getLineTaxGroupInfo().setTax1Name(lst_tax.get(0).getTaxName());
                    _cartItem.getLineTaxGroupInfo().setTax1Rate(lst_tax.get(0).getTaxRate());
                }

            } else if (ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax1Name()) &&
                    ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax1ID()) &&
                    ValidationHelper.isNullOrEmpty(String.valueOf(_cartItem.getLineTaxGroupInfo().getTax1Rate()))) {

                _cartItem.getLineTaxGroupInfo().setTax1ID(null);
                _cartItem.getLineTaxGroupInfo().setTax1Name(null);
                _cartItem.getLineTaxGroupInfo().setTax1Rate(0);
            }

            if (selectedTaxID2 != null) {
                ArrayList<COM_TaxRateMaster> lst_tax;
                String filterCondition = "TaxID = '" + selectedTaxID2 + "'";
                //Tax Rate
                lst_tax = BL_SAL_Management.getTaxDetails(requireContext(), filterCondition, null);
                if (lst_tax != null && !lst_tax.isEmpty()) {
                    _cartItem.getLineTaxGroupInfo().setTax2ID(lst_tax.get(0).getTaxID());
                    _cartItem.getLineTaxGroupInfo().setTax2Name(lst_tax.get(0).getTaxName());
                    _cartItem.getLineTaxGroupInfo().setTax2Rate(lst_tax.get(0).getTaxRate());
                }
            } else if (ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax2Name()) &&
                    ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax2ID()) &&
                    ValidationHelper.isNullOrEmpty(String.valueOf(_cartItem.getLineTaxGroupInfo().getTax2Rate()))) {

                _cartItem.getLineTaxGroupInfo().setTax2ID(null);
                _cartItem.getLineTaxGroupInfo().setTax2Name(null);
                _cartItem.getLineTaxGroupInfo().setTax2Rate(0);
            }


            if (selectedTaxID3 != null) {
                ArrayList<COM_TaxRateMaster> lst_tax;
                String filterCondition = "TaxID = '" + selectedTaxID3 + "'";
                //Tax rate
                lst_tax = BL_SAL_Management.getTaxDetails(requireContext(), filterCondition, null);
                if (lst_tax != null && !lst_tax.isEmpty()) {
                    _cartItem.getLineTaxGroupInfo().setTax3ID(lst_tax.get(0).getTaxID());
                    _cartItem.getLineTaxGroupInfo().setTax3Name(lst_tax.get(0).getTaxName());
                    _cartItem.getLineTaxGroupInfo().setTax3Rate(lst_tax.get(0).getTaxRate());
                }
            } else if (ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax3Name()) &&
                    ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax3ID()) &&
                    ValidationHelper.isNullOrEmpty(String.valueOf(_cartItem.getLineTaxGroupInfo().getTax3Rate()))) {

                _cartItem.getLineTaxGroupInfo().setTax3ID(null);
                _cartItem.getLineTaxGroupInfo().setTax3Name(null);
                _cartItem.getLineTaxGroupInfo().setTax3Rate(0);
            }

            // Group ID
            _cartItem.getLineTaxGroupInfo().setTaxGroupID(selectedTaxGroupID);

            // Group Name
            _cartItem.getLineTaxGroupInfo().setTaxGroupName(selectedTaxGroupName);

            // Nothing below runs unless this check passes, but the tax changes above are already
            // applied to _cartItem.
            if (isValidDiscountAndPrice()) {
                boolean validQuantity;

                BigDecimal unitPrice = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToEnglishCurrencyValue(
                        requireContext(), edt_unit_price.getText().toString()));
                BigDecimal amount = BigDecimal.ZERO;

                if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString())) {

                    // A build-specific flag decides which parser reads the discount amount; both
                    // return a BigDecimal for the cap check below.
                    amount = CustomizationHelper.isNovaStoreBuild() ?
                            ValueFormatter.convertToBigDecimal(ValueFormatter.convertToEnglishCurrencyValue(
                                    requireContext(), edt_discount_amount.getText().toString())) :
                            ValueFormatter.convertToValueFromCurrencyString(
                                    requireContext(), edt_discount_amount.getText().toString());
                }

                //-1. Qty must be greater than 0
                if (calculatedQuantity <= 0) {
                    edt_quantity.setError(getString(R.string.msg_qty_greater_than_zero));
                    edt_quantity.requestFocus();
                    validQuantity = false;
                }

                //return mode validation
                else if (ObjectHolder.getCart(requireContext()).isReturnMode() && calculatedQuantity > product.getReturnQuantity()) {
                    EffiaCustomAlertDialog.showCustomPositiveDialog(requireContext(), getString(R.string.txt_return), getString(R.string.return_qty_greater_than_ordered), 0,
                            getString(R.string.close), (view, obj) -> obj.dismiss());
                    validQuantity = false;
                } else {
                    // The fixed discount may not exceed unit price times quantity. For example,
                    // price 50 and quantity 3 give a cap of 150, so a discount of 160 is rejected.
                    validQuantity = amount.compareTo(unitPrice.multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()))) <= 0;
                    if (!validQuantity) {
                        edt_discount_amount.setError(getString(R.string.txt_discount_validation_price));
                        edt_discount_amount.requestFocus();
                    }
                }
                // Discount Rate Validation
                if (validQuantity && (ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()) > 100)) {                //percentage discount should not exceed 100
                    edt_discount_rate.requestFocus();
                    edt_discount_rate.setError(getResources().getString(R.string.txt_discount_validation_percentage));
                    validQuantity = false;
                } else {
                    edt_discount_rate.setError(null);
                }

                if (validQuantity) {
                    SpinnerData firstDiscount = (SpinnerData) spn_discount.getSelectedItem();
                    SpinnerData secondDiscount = (SpinnerData) spn_discount2.getSelectedItem();
                    SpinnerData thirdDiscount = (SpinnerData) spn_discount3.getSelectedItem();
                    _cartItem.setProduct(_cartItem.getProduct());
                    _cartItem.setProductCode(productCode);
                    // set unitPrice
                    _cartItem.setUnitPrice(unitPrice);

                    _cartItem.setFixedPrice(_cartItem.isFixedPrice());

                    _cartItem.setBinLocationID(binLocationID);

                    _cartItem.setContraProductCode(_cartItem.getContraProductCode());
                    _cartItem.setApplicableForAllBranch(_cartItem.isApplicableForAllBranch());
                    _cartItem.setSubscriptionQuantity(_cartItem.getSubscriptionQuantity());

                    // The typed fixed amount and rate are stored first; a selected first discount
                    // rule below overwrites them.
                    if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()))
                        _cartItem.setFixedAmountDiscount(ValueFormatter.convertToValueFromCurrencyString(
                                requireContext(), edt_discount_amount.getText().toString()));
                    else
                        _cartItem.setFixedAmountDiscount(BigDecimal.ZERO);
                    if(!ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString()))
                        _cartItem.setDiscountRate(ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()));
                    else
                        _cartItem.setDiscountRate(0);

                    _cartItem.setTaxInclusive(chk_tax_inclusive.isChecked());


                    // The complimentary rule sets only the rate and rule ID, so a typed fixed
                    // amount stays. Any other rule is read from the database and overwrites the
                    // rate, fixed amount and sales quantity. If no row is found, the typed values
                    // remain.
                    if ((firstDiscount != null && !firstDiscount.getValue().equals("-1"))) {
                        if(_complimentaryRule != null && firstDiscount.getValue().equalsIgnoreCase(_complimentaryRule.getDiscountRuleID())){
                            _cartItem.setDiscountRate(_complimentaryRule.getPercentage());
                            _cartItem.setDiscountRuleID(_complimentaryRule.getDiscountRuleID());
                        } else {
                            String discountRuleID = firstDiscount.getValue();
                            ArrayList<VU_SAL_DiscountRule> lst_discountRules;
                            String filterCondition = "DiscountRuleID='" + discountRuleID + "'";
                            lst_discountRules = BL_SAL_Management.getDiscountDetails(requireContext(), filterCondition, null);
                            if (lst_discountRules != null && !lst_discountRules.isEmpty()) {
                                VU_SAL_DiscountRule rule = lst_discountRules.get(0);
                                _cartItem.setDiscountRuleID(discountRuleID);
                                _cartItem.setDiscountRate(rule.getPercentage());
                                _cartItem.setFixedAmountDiscount(rule.getFixedAmount());
                                _cartItem.setSalesQuantity(rule.getSalesQuantity());
                            }
                        }
                    } else if ((firstDiscount == null || !firstDiscount.getValue().equals("-1"))) {
                        ArrayList<CartItem> lst_cartItem = ObjectHolder.getCart(requireContext()).getAllCartItems();
                        // update discount same as other of same product
                        for (int i = 0; i < lst_cartItem.size(); i++) {
                            CartItem item = lst_cartItem.get(i);
                            if (Cart.isProductCheckValid(item, _cartItem.getProductCode(), _cartItem.getVariantCode())) {
                                _cartItem.setDiscountRate(item.getDiscountRate());
                                _cartItem.setDiscountRuleID(item.getDiscountRuleID());
                                break;
                            }
                        }
                    } else {
                        _cartItem.setDiscountRuleID(null);
                        if(ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                            _cartItem.setDiscountRate(0);
                        }
                    }

                    if ((secondDiscount != null && !secondDiscount.getValue().equals("-1"))) {
                        String discountRuleID2 = secondDiscount.getValue();
                        ArrayList<VU_SAL_DiscountRule> lst_discountRules;
                        String filterCondition = "DiscountRuleID='" + discountRuleID2 + "'";
                        lst_discountRules = BL_SAL_Management.getDiscountDetails(requireContext(), filterCondition, null);
                        if (lst_discountRules != null && !lst_discountRules.isEmpty()) {
                            VU_SAL_DiscountRule rule = lst_discountRules.get(0);
                            // A fixed amount takes precedence over the percentage
                            if (rule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                _cartItem.setDiscountRuleID2(discountRuleID2);
                                if (Double.parseDouble(edtQty.getText().toString()) >= rule.getSalesQuantity()) {
                                    _cartItem.setFixedAmountDiscount2(rule.getFixedAmount());
                                    _cartItem.setDiscountRate2(0);
                                }
                            } else {
                                _cartItem.setDiscountRuleID2(discountRuleID2);
                                // check quantity
                                if (Double.parseDouble(edtQty.getText().toString()) >= rule.getSalesQuantity()) {
                                    _cartItem.setDiscountRate2(rule.getPercentage());
                                    _cartItem.setFixedAmountDiscount2(BigDecimal.ZERO);
                                }
                            }
                        }
                    } else {
                        _cartItem.setDiscountRuleID2(null);
                        _cartItem.setDiscountRate2(0);
                        _cartItem.setFixedAmountDiscount2(BigDecimal.ZERO);
                    }

                    if ((thirdDiscount != null && !thirdDiscount.getValue().equals("-1"))) {
                        String discountRuleID3 = thirdDiscount.getValue();
                        ArrayList<VU_SAL_DiscountRule> lst_discountRules;
                        String filterCondition = "DiscountRuleID='" + discountRuleID3 + "'";
                        lst_discountRules = BL_SAL_Management.getDiscountDetails(requireContext(), filterCondition, null);
                        if (lst_discountRules != null && !lst_discountRules.isEmpty()) {
                            VU_SAL_DiscountRule rule = lst_discountRules.get(0);
                            // A fixed amount takes precedence over the percentage
                            if (rule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                _cartItem.setDiscountRuleID3(discountRuleID3);
                                _cartItem.setFixedAmountDiscount3(rule.getFixedAmount());
                                _cartItem.setDiscountRate3(0);
                            } else {
                                _cartItem.setDiscountRuleID3(discountRuleID3);
                                _cartItem.setDiscountRate3(rule.getPercentage());
                                _cartItem.setFixedAmountDiscount3(BigDecimal.ZERO);
                            }
                        }
                    } else {
                        _cartItem.setDiscountRuleID3(null);
                        _cartItem.setDiscountRate3(0);
                        _cartItem.setFixedAmountDiscount3(BigDecimal.ZERO);
                    }

                    _cartItem.setQuantity(calculatedQuantity);
                    // Instruction
                    if (JustBillingApplication.getJbContext().isRetail()) {
                        _cartItem.setInstruction(!edt_instructions.getText().toString().isEmpty() ? edt_instructions.getText().toString() : "");
                    } else {
                        _cartItem.setInstruction((productInstruction == null ? "" : productInstruction) +
                                (edt_instructions.getText().toString().isEmpty() ? "" : (productInstruction != null && !productInstruction.isEmpty() ? "," : "") + edt_instructions.getText().toString()));
                    }
                    _cartItem.setItemsSerialNos(edt_sl_no.getText().toString());

                    product.setVariantCode(_cartItem.getVariantCode());

                    // The product's added quantity comes from the cart's total for this product
                    // code and variant code.
                    product.setAddedQuantity(ObjectHolder.getCart(requireContext()).getQuantityForCartItem(
                            _cartItem.getProductCode(), _cartItem.getVariantCode()));

                    if (_addToCart) {
                        // updateItem returns false when the line is not yet in the cart, and only
                        // then is it appended.
                        boolean itemUpdated = ObjectHolder.getCart(requireContext()).updateItem(_cartItem);
                        if (!itemUpdated) {
                            ObjectHolder.getCart(requireContext()).addItemToCart(_cartItem);
                        }

                    }

                    // A partner is assigned only in sales quotation, order, invoice and return
                    // modes; in other modes partnerID is left unchanged.
                    if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION) ||
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER) ||
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE) ||
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {

                        SpinnerData selectedPartnerObject = (SpinnerData) spn_partner.getSelectedItem();

                        if (_cartItem != null) {
                            if (selectedPartnerObject != null && !ValidationHelper.isNullOrEmpty(selectedPartnerObject.getValue()) && !selectedPartnerObject.getValue().equals("-1")) {
                                _cartItem.setPartnerID(selectedPartnerObject.getValue());
                            } else {
                                _cartItem.setPartnerID(null);
                            }
                        }
                    }


                    if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY) &&
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION) &&
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER) &&
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                        ObjectHolder.getCart(requireContext()).processDeliveryAndPackingCharge();
                    }
                    Cart cart = ObjectHolder.getCart(requireContext());
                    // Runs after every line change above so that cart totals reflect the edited
                    // discounts, taxes and quantity.
                    cart.recalculateCart(requireContext(), null, true);
                    // A product with a manage-by code needs batch or serial entry before the edit
                    // is complete.
                    boolean trackingApplicable = !ValidationHelper.isNullOrEmpty(product.getProductManageByCode());

                    if (_isCameraOpen) {
                        if (isRootViewClicked) {
                            // close Activity
                            UiHelper.finishActivity(requireActivity());
                            // Open New billing screen
                            UiHelper.startActivityWithFinish(requireActivity(), new Intent(requireContext(), BillingActivity.class));
                        }
                    } else if (!trackingApplicable || _cart.isRequisitionOrderMode() || _cart.isSalesEstimationMode() || !_cart.hitInventory()) {
                        if (isRootViewClicked) {
                            // Rebind Billing grid View
                            EventBus.getDefault().postSticky(
                                    new JBEvent<>("RebindBillingGrid", null));
                            // billingProductEditListener must be set in this path, or in
                            // landscape, because it is called without a null check.
                            if (requireContext() instanceof BillingCartDetailActivity) {
                                billingProductEditListener.onApplyClick();
                            } else {
                                if (UiHelper.isOrientationLandscape(requireContext())) {
                                    // Just call back
                                    billingProductEditListener.onApplyClick();
                                    boolean isEditActivity = this.requireContext() instanceof BillingProductEditActivity;
                                } else {
                                    // In portrait, going back closes this editor and shows the
                                    // grid again.
                                    requireActivity().onBackPressed();
                                }
                            }
                        }
                    } else {
                        // In return mode, serials and batches are loaded from the original invoice
                        // for this product and variant before batch and serial entry opens.
                        if (ObjectHolder.getCart(requireContext()).isReturnMode()) {
                            _cartItem.setSerialNos(BL_SAL_Management.getReturnBatchSerials(
                                    requireContext(), VU_INV_ProductSerialNo.class, productCode, variantCode,
                                    _cart.getReturnInvoiceNo(), null));
                            _cartItem.setBatchNos(BL_SAL_Management.getReturnBatchSerials(
                                    requireContext(), VU_INV_ProductBatchNo.class, productCode, variantCode,
                                    _cart.getReturnInvoiceNo(), null));
                        }
                        if (isRootViewClicked) {
                            // The batch and serial screen opens first; the grid rebind is still
                            // posted sticky so it is received afterwards.
                            navigateToBatchSerialInOrOutScreen();
                            // Rebind Billing grid View
                            EventBus.getDefault().postSticky(
                                    new JBEvent<>("RebindBillingGrid", null));
                        }
                        return;
                    }
                }
            }
        } else {
            // With no line being edited, only the cart totals are refreshed.
            ObjectHolder.getCart(requireContext()).recalculateCart(requireContext(), null, true);
        }
    }

}
