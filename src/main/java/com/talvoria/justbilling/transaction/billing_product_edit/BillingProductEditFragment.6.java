package com.talvoria.justbilling.transaction.billing_product_edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.effia_custom_controls.DecimalInputFilter;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class BillingProductEditFragment extends Fragment {


    private EffiaEditText edt_unit_price;
    private EffiaEditText edt_discount_rate;
    private EffiaEditText edt_discount_amount;
    EffiaCustomSpinner spn_discount;
    EffiaCustomSpinner spn_discount2;
    EffiaCustomSpinner spn_discount3;
    EffiaCustomSpinner spn_tax1;
    EffiaCustomSpinner spn_tax2;
    EffiaCustomSpinner spn_tax3;
    private com.talvoria.justbilling.effia_custom_controls.EffiaEditText edt_quantity;
    private EffiaEditText edt_amt;
    private EffiaEditText edt_instructions;
    private EffiaEditText edt_sl_no;
    private EffiaCustomSpinner spn_partner;
    private CheckBox chk_tax_inclusive;

    private SAL_DiscountRule _complimentaryRule;

    TextView txt_item_name;
    ImageView img_product;
    private CheckBox chk_complimentary;
    LinearLayout taxGroupWrapper;
    private EffiaCustomSpinner spn_discount_type;

    private EffiaCustomSpinner spn_tax_group;
    private EffiaEditText edt_promo_code;
    boolean clickedUpdateQty;
    boolean clickedUpdateSalesAmt;


    private CartItem _cartItem = null;
    private Cart _cart = null;
    private EditText edtQty;
    private String discountType ="Percentage";
    boolean firstTime = true;

    private VU_INV_ProductForBilling product;

    private CartItem kOriginalCartItem = null;

    private EffiaCustomSpinner spn_bin_location;

    /**
     * Refills the edit form from the cart line. When priceQuantityUpdate is true, kUnitPrice and
     * kQuantity replace the line's own price and quantity, so both must parse as numbers. Nothing
     * is bound when there is no cart line.
     */
    private void bindData(boolean priceQuantityUpdate,String kQuantity, String kUnitPrice) {
        CartItem _kCartItem = _cartItem;

        // On tablets the form shows kOriginalCartItem when it is set, and _cartItem otherwise.
        if (UiHelper.isTablet(requireActivity())) {
            _kCartItem = kOriginalCartItem != null ? kOriginalCartItem : _cartItem;
        }

        // Discount inputs are cleared first so values from an earlier bind do not linger when this
        // line has no discount.
        edt_discount_rate.setText("");
        edt_promo_code.setText("");
        edt_discount_amount.setText("");

        spn_discount.setSelection(0);
        spn_discount2.setSelection(0);
        spn_discount3.setSelection(0);

        // Looked up again on every bind. It is used further down only to tick the complimentary
        // box.
        _complimentaryRule = BL_SAL_Management.getDiscountForPromoCode(requireContext(), "DSC100", Enumerators.DiscountRuleType.Volume, null);

        if (_kCartItem != null) {
            boolean isFixedPriceProduct = _kCartItem.isFixedPrice();

            TaxGroupInfo currentTGInfo = _kCartItem.getLineTaxGroupInfo();

            // Price and quantity passed in by the caller
            if (priceQuantityUpdate){
                // BigDecimal rejects grouping separators, so "1,250.50" must become "1250.50"
                // before parsing.
                if (kUnitPrice.contains(",")) {
                    kUnitPrice = kUnitPrice.replace(",", "");
                }
                edt_unit_price.setText(ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), new BigDecimal(kUnitPrice)).replace(BL_APP_Management.getCurrencySymbol(requireContext(), JustBillingApplication.getJbContext().getCurrencyCode(), null), ""));
                // The tag keeps the unformatted price string, while the text holds the formatted
                // one.
                edt_unit_price.setTag(kUnitPrice.replace(BL_APP_Management.getCurrencySymbol(requireContext(), JustBillingApplication.getJbContext().getCurrencyCode(), null), ""));
            } else {
                edt_unit_price.setText(ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), _kCartItem.getUnitPrice()).replace(BL_APP_Management.getCurrencySymbol(requireContext(), JustBillingApplication.getJbContext().getCurrencyCode(), null), ""));
                edt_unit_price.setTag(String.valueOf(_kCartItem.getUnitPrice()).replace(BL_APP_Management.getCurrencySymbol(requireContext(), JustBillingApplication.getJbContext().getCurrencyCode(), null), ""));
            }

            if (priceQuantityUpdate){
                edt_quantity.setText(UiHelper.convertDoubleToDisplayString(Double.parseDouble(kQuantity), _kCartItem.isAllowFractionalQuantity()));
                edtQty.setText(UiHelper.convertDoubleToDisplayString(Double.parseDouble(kQuantity), _kCartItem.isAllowFractionalQuantity()));
            } else {
                edt_quantity.setText(UiHelper.convertDoubleToDisplayString(_kCartItem.getQuantity(), _kCartItem.isAllowFractionalQuantity()));
                edtQty.setText(UiHelper.convertDoubleToDisplayString(_kCartItem.getQuantity(), _kCartItem.isAllowFractionalQuantity()));
            }
            // Both flags follow whether the caller supplied the price and quantity.
            clickedUpdateQty = priceQuantityUpdate;
            clickedUpdateSalesAmt = priceQuantityUpdate;

                // The amount is recomputed from the text now in the fields, so it matches what is
                // shown. For example, 12.50 × 3 gives 37.50.
                BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                double quantity = Double.parseDouble(edtQty.getText().toString());
                String calculatedSalesAmount = ValueFormatter.convertToCurrencywithoutSymbol(getContext(), unitPrice.multiply(BigDecimal.valueOf(quantity)));
                edt_amt.setText(calculatedSalesAmount);




            if (JustBillingApplication.getJbContext().isRetail()) {
                edt_instructions.setText(_kCartItem.getInstruction());
            }

            // With no discount rule on any of the three slots, the manual discount applies. A rate
            // above zero wins over a fixed amount.
            if ((ValidationHelper.isNullOrEmptyOrZero(_kCartItem.getDiscountRuleID()))
                    && (ValidationHelper.isNullOrEmptyOrZero(_kCartItem.getDiscountRuleID2()))
                    && (ValidationHelper.isNullOrEmptyOrZero(_kCartItem.getDiscountRuleID3()))) {
                if (_kCartItem.getDiscountRate() > 0) {
                    // Only the first bind forces the discount-type spinner. Later binds keep the
                    // type the user picked and fill only the matching field.
                    if (firstTime) {
                        firstTime = false;
                        spn_discount_type.setSelection(0);
                        discountType = "Percentage";
                        viewBasedOnDiscountRuleSelection(discountType);
                    }
                    if (discountType.equalsIgnoreCase("Percentage")) {
                        edt_discount_rate.setText(ValueFormatter.convertTo2DecimalString(requireContext(), _kCartItem.getDiscountRate()));
                    }
                } else {
                    // This writes into the cart line itself. The line discount becomes the fixed
                    // amount, and a negative discount is clamped to zero.
                    if (_kCartItem.getLineDiscount() != null) {
                        _kCartItem.setFixedAmountDiscount(_kCartItem.getLineDiscount().compareTo(BigDecimal.ZERO) > 0 ? _kCartItem.getLineDiscount() : BigDecimal.ZERO);
                    }
                    if (_kCartItem.getFixedAmountDiscount() != null && _kCartItem.getFixedAmountDiscount().compareTo(BigDecimal.ZERO) > 0) {
                        if (firstTime) {
                            firstTime = false;
                            spn_discount_type.setSelection(1);
                            discountType = "Fixed Amount";
                            viewBasedOnDiscountRuleSelection(discountType);
                        }
                        if (discountType.equalsIgnoreCase("Fixed Amount")) {
                            edt_discount_amount.setText(ValueFormatter.convertTo2DecimalString(requireContext(), _kCartItem.getFixedAmountDiscount()).replace("Rp",""));
                        }
                    }
                }
            } else {
                if (firstTime) {
                    firstTime = false;
                    // In purchase invoice mode the type is not switched to Rules, so the rule
                    // spinners below stay unset unless Rules was already chosen.
                    if (!_cart.isPurchaseInvoiceMode()) {
                        spn_discount_type.setSelection(2);
                        discountType = "Rules";
                        viewBasedOnDiscountRuleSelection(discountType);
                    }
                }
                if (discountType.equalsIgnoreCase("Rules")) spn_discount.setSpinnerValue(requireContext(), spn_discount, _kCartItem.getDiscountRuleID());
                if (discountType.equalsIgnoreCase("Rules")) spn_discount2.setSpinnerValue(requireContext(), spn_discount2, _kCartItem.getDiscountRuleID2());
                if (discountType.equalsIgnoreCase("Rules")) spn_discount3.setSpinnerValue(requireContext(), spn_discount3, _kCartItem.getDiscountRuleID3());
            }

            edt_sl_no.setText(_kCartItem.getItemsSerialNos());




            if (currentTGInfo != null) {
                TaxGroupInfo tgInfo = _kCartItem.getLineTaxGroupInfo();
                tgInfo.setTax1ID(currentTGInfo.getTax1ID());
                tgInfo.setTax2ID(currentTGInfo.getTax2ID());
                tgInfo.setTax3ID(currentTGInfo.getTax3ID());

                tgInfo.setTax1Rate(currentTGInfo.getTax1Rate());
                tgInfo.setTax2Rate(currentTGInfo.getTax2Rate());
                tgInfo.setTax3Rate(currentTGInfo.getTax3Rate());

                tgInfo.setTax1Name(currentTGInfo.getTax1Name());
                tgInfo.setTax2Name(currentTGInfo.getTax2Name());
                tgInfo.setTax3Name(currentTGInfo.getTax3Name());

                tgInfo.setTaxGroupID(currentTGInfo.getTaxGroupID());

                // Whenever the line has tax group info, the per-tax override flags are reset to
                // false.
                _kCartItem.setOverrideLineTax1(false);
                _kCartItem.setOverrideLineTax2(false);
                _kCartItem.setOverrideLineTax3(false);
                _kCartItem.setLineTaxGroupInfo(tgInfo);
            }

            chk_tax_inclusive.setChecked(_kCartItem.isTaxInclusive());

            // From here on getLineTaxGroupInfo() is dereferenced, so the line must carry a
            // non-null TaxGroupInfo.
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTaxGroupID())){
                taxGroupWrapper.setVisibility(View.VISIBLE);
                EffiaSpinner.setSpinnerValue(requireContext(), spn_tax_group, _kCartItem.getLineTaxGroupInfo().getTaxGroupID());
            } else {
                taxGroupWrapper.setVisibility(View.GONE);
            }

            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTaxGroupID()))
                EffiaSpinner.setSpinnerValue(requireContext(), spn_tax_group, _kCartItem.getLineTaxGroupInfo().getTaxGroupID());

            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTax1ID()))
                spn_tax1.setSpinnerValue(requireContext(), spn_tax1, _kCartItem.getLineTaxGroupInfo().getTax1ID());
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTax2ID()))
                spn_tax2.setSpinnerValue(requireContext(), spn_tax2, _kCartItem.getLineTaxGroupInfo().getTax2ID());
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTax3ID()))
                spn_tax3.setSpinnerValue(requireContext(), spn_tax3, _kCartItem.getLineTaxGroupInfo().getTax3ID());

            // Bin location
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getBinLocationID()))
                EffiaSpinner.setSpinnerValue(requireContext(), spn_bin_location, _kCartItem.getBinLocationID());

            // The box is only ever ticked here, never cleared. Only the first rule slot is
            // compared with the complimentary rule.
            if (_complimentaryRule != null && !ValidationHelper.isNullOrEmpty(_kCartItem.getDiscountRuleID()) && _kCartItem.getDiscountRuleID().equals(_complimentaryRule.getDiscountRuleID())){
                chk_complimentary.setChecked(true);
            }

            // The price starts editable, so the fixed-price and recall checks below are what
            // decide whether it gets locked.
            edt_unit_price.setEnabled(true);

            // A fixed-price line locks the price, every discount control, the taxes and the
            // tax-inclusive box.
            if (isFixedPriceProduct){
                spn_discount_type.bindSpinner(getContext(), spn_discount_type, null, false);
                spn_discount_type.setEnabled(false);

                edt_unit_price.setEnabled(false);
                edt_discount_rate.setEnabled(false);
                edt_discount_amount.setEnabled(false);
                chk_complimentary.setEnabled(false);
                spn_tax1.setEnabled(false);
                spn_tax2.setEnabled(false);
                spn_tax3.setEnabled(false);
                spn_discount.setEnabled(false);
                spn_discount2.setEnabled(false);
                spn_discount3.setEnabled(false);
                chk_tax_inclusive.setEnabled(false);
            }

            // With this preference set, a recalled document that is not on hold allows price edits
            // only when the value is "Y". Without it, such a document always locks the price.
            SYS_ApplicationPreference updatePriceWhileRecallParam = BL_APP_Management.getSYSAppPreference(requireContext(), "ParameterCode = 'UPDATE_PRICE_WHILE_RECALL'", null);

            if (updatePriceWhileRecallParam != null && !ValidationHelper.isNullOrEmpty(updatePriceWhileRecallParam.getParameterValue())) {
                if (_cart.isRecallMode()) {
                    ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoiceArrayList = BL_PUR_Management.getPurchaseInvoices(getContext(), _cart.getPurchaseInvoiceNo());
                    // The status falls back to "" when no invoice is found or its status is null,
                    // so that case never counts as on hold.
                    String purchaseInvoiceStatus = (purchaseInvoiceArrayList != null && !purchaseInvoiceArrayList.isEmpty()) ? ((purchaseInvoiceArrayList.get(0).getStatusCode() != null) ? purchaseInvoiceArrayList.get(0).getStatusCode(): "") : "";

                    // A null cart status, or either document on hold, leaves the price editable.
                    if (_cart.getStatusCode() != null && !_cart.getStatusCode().equalsIgnoreCase("SAL_SalesInvoices.Hold") && !purchaseInvoiceStatus.equalsIgnoreCase("PUR_PurchaseInvoices.Hold"))
                        edt_unit_price.setEnabled(updatePriceWhileRecallParam.getParameterValue().equals("Y"));
                    else
                        edt_unit_price.setEnabled(true);

                }
            } else {
                if (_cart.isRecallMode()) {
                    ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoiceArrayList = BL_PUR_Management.getPurchaseInvoices(getContext(), _cart.getPurchaseInvoiceNo());
                    String purchaseInvoiceStatus = (purchaseInvoiceArrayList != null && !purchaseInvoiceArrayList.isEmpty()) ? ((purchaseInvoiceArrayList.get(0).getStatusCode() != null) ? purchaseInvoiceArrayList.get(0).getStatusCode(): "") : "";

                    if (_cart.getStatusCode() != null && !_cart.getStatusCode().equalsIgnoreCase("SAL_SalesInvoices.Hold") && !purchaseInvoiceStatus.equalsIgnoreCase("PUR_PurchaseInvoices.Hold"))
                        edt_unit_price.setEnabled(false);
                    else
                        edt_unit_price.setEnabled(true);
                }
            }

            edt_quantity.setSelection();
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getPartnerID()) && spn_partner != null && spn_partner.getAdapter() != null)
                EffiaSpinner.setSpinnerValue(requireContext(), spn_partner, _kCartItem.getPartnerID());

            txt_item_name.setText(_kCartItem.getProduct());

            // Stock and the quantity-based price run after every field is filled, because they
            // read the bound values.
            bindStock();
            updatePriceWithQuantity();

            // Input limits follow the product, not the cart line, and are left unchanged when no
            // product is set.
            if (product !=null){
                if (!product.isAllowFractionalQuantity()) {
                    // Whole-number quantities allow digits only, no decimal places and up to 8
                    // characters.
                    edtQty.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    edtQty.setFilters(new InputFilter[]{
                            new DecimalInputFilter(0),
                            new InputFilter.LengthFilter(8)
                    });
                } else {
                    // Fractional quantities allow up to 3 decimals in 12 characters, for example
                    // "12345678.123".
                    edtQty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                    edtQty.setFilters(new InputFilter[]{
                            new DecimalInputFilter(3),
                            new InputFilter.LengthFilter(12)
                    });
                }
            }

            // A missing path or a file that no longer exists falls back to the default product
            // image.
            if (_kCartItem.getPhotoPath() != null) {
                File imagePath = new File(_kCartItem.getPhotoPath());
                if (imagePath.exists()){
                    Bitmap productImage = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                    img_product.setImageBitmap(productImage);
                } else {
                    img_product.setImageResource(R.drawable.ic_product_default);
                }
            } else
                img_product.setImageResource(R.drawable.ic_product_default);

        }
    }

}
