package com.talvoria.justbilling.transaction.billing_product_edit;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits one cart line: its quantity, amount, unit price, discounts, taxes, promo code,
 * complimentary flag and bin location.
 */
public class BillingProductEditFragment extends Fragment {

    private RecyclerView rcv_specification_list;
    private EffiaEditText edt_instructions, edt_discount_rate, edt_discount_amount, edt_unit_price, edt_promo_code, edt_quantity, edt_amt;
    private LinearLayout rl_edt_unit_price;
    private FrameLayout ll_minus, ll_plus;

    private EffiaCustomSpinner spn_bin_location;
    private LinearLayout ll_tab_select, ll_show_adavance_options;
    /**
     * Whether the advanced options panel is open.
     */
    public boolean isExpanded = false;
    TextView tvAdvOptions;
    ImageView imgAdvance;
    EffiaCustomSpinner spn_discount;
    EffiaCustomSpinner spn_discount2, spn_discount3;
    private OnBillingProductEditListener billingProductEditListener;
    private LinearLayout ll_discounts, ll_taxes;
    private LinearLayout ll_discount_view, ll_taxes_view;
    EffiaCustomSpinner spn_tax1, spn_tax2, spn_tax3;
    TextView tv_discount_view, tv_taxes_view;
    View view_discount, view_taxes;

    private FloatingActionButton btn_cancel, btn_update;
    private CheckBox chk_complimentary;
    private EditText edtQty;
    ConstraintLayout cvPlsMns;
    private SAL_DiscountRule _complimentaryRule;

    /**
     * The two flags stop the quantity and amount watchers from triggering each other. The code
     * that writes the other field sets its flag first. That watcher then skips one pass and clears
     * the flag.
     */
    boolean clickedUpdateQty, clickedUpdateSalesAmt;

    private String productCode;
    private String priceListCode;
    private VU_INV_ProductForBilling product;
    private CartItem _cartItem = null;
    private Cart _cart = null;
    /**
     * True after Update is tapped and false after Cancel.
     */
    public boolean isTapSave = false;

    /**
     * Wires every view listener. The views, _cartItem, _cart and product must be set first,
     * because the handlers use them without checks.
     */
    private void setViewEvents() {
        // Get the applied TaxGroupInfo from the appropriate CartItem linked to this UI
        final TaxGroupInfo appliedTaxGroupInfo = _cartItem != null ? _cartItem.getLineTaxGroupInfo() : null;

        spn_tax1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
                SpinnerData tempObj = (SpinnerData) spn_tax1.getSelectedItem();
                // The override flag is set only when the chosen tax differs from the applied
                // group's tax. These handlers never reset it to false.
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax1ID())))
                    _cartItem.setOverrideLineTax1(true);
                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn_tax2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
                SpinnerData tempObj = (SpinnerData) spn_tax2.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax2ID())))
                    _cartItem.setOverrideLineTax2(true);
                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spn_tax3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
                SpinnerData tempObj = (SpinnerData) spn_tax3.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax3ID())))
                    _cartItem.setOverrideLineTax3(true);
                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spn_bin_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
                // Stock is shown per bin location, so it is refreshed on each selection.
                bindStock();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rcv_specification_list.addOnItemTouchListener(new RecyclerItemClickListener(requireContext(), rcv_specification_list,
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position, float x, float y) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {

                    }
                }));

        // Checking applies the complimentary rule's percentage and rule and locks the rate field.
        // Unchecking restores the price list's discount, or 0 with no rule when the product has no
        // price list entry.
        chk_complimentary.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (_complimentaryRule != null) {
                    edt_discount_rate.setText(UiHelper.convertDoubleToDisplayString(_complimentaryRule.getPercentage(), true));
                    edt_discount_rate.setEnabled(false);
                    EffiaSpinner.setSpinnerValue(requireContext(), spn_discount, _complimentaryRule.getDiscountRuleID());
                }
            } else {
                // The price list entry is looked up again on each uncheck, so it reflects the
                // current product and price list codes.
                VU_INV_ProductPriceListItem prodPriceItem = BL_SAL_Management.getProductPriceForCurrentPriceList(requireContext(), productCode, priceListCode, null);
                if (prodPriceItem != null) {
                    edt_discount_rate.setText(UiHelper.convertDoubleToDisplayString(prodPriceItem.getDiscountPercentage(), true));
                    edt_discount_rate.setEnabled(true);
                    EffiaSpinner.setSpinnerValue(requireContext(), spn_discount, prodPriceItem.getDiscountRuleID());
                } else {
                    edt_discount_rate.setText(UiHelper.convertDoubleToDisplayString(0d, true));
                    edt_discount_rate.setEnabled(true);
                    EffiaSpinner.setSpinnerValue(requireContext(), spn_discount, null);
                }
            }
            // The total is recomputed in both cases, even when no complimentary rule is set.
            updateTotal();
        });

        // The amount field drives the quantity only in these three sales modes. In other modes
        // edt_amt gets no watcher.
        if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)
                || ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)
                || ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {

            TextWatcher edt_amt_change = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (!clickedUpdateSalesAmt) {
                        BigDecimal newPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                        BigDecimal amount = ValueFormatter.convertToValueFromCurrencyString(requireContext(), s.toString());
                        // Set before edtQty is written below, so the quantity watcher skips
                        // recomputing the amount from this quantity.
                        clickedUpdateQty = true;

                        // A zero unit price is accepted. Only a negative price is reported on the
                        // price field, and the quantity is then left as it is.
                        if (newPrice.compareTo(BigDecimal.ZERO) >= 0) {
                            // A positive amount is turned back into a quantity through the cart. A
                            // zero or empty amount keeps the current quantity and only re-displays
                            // it.
                            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                                double newQty = ObjectHolder.getCart(requireContext())
                                        .calculateQuantityFromAmount(amount, _cartItem.getProductCode(), _cartItem.getVariantCode(), newPrice);
                                edt_quantity.setText(UiHelper.convertDoubleToDisplayString(newQty, _cartItem.isAllowFractionalQuantity()));
                                edtQty.setText(UiHelper.convertDoubleToDisplayString(newQty, _cartItem.isAllowFractionalQuantity()));
                            } else {
                                edt_quantity.setText(UiHelper.convertDoubleToDisplayString(
                                        Double.parseDouble(edtQty.getText().toString()), _cartItem.isAllowFractionalQuantity()));
                                edtQty.setText(UiHelper.convertDoubleToDisplayString(
                                        Double.parseDouble(edtQty.getText().toString()), _cartItem.isAllowFractionalQuantity()));
                            }
                        } else {
                            edt_unit_price.setError(getResources().getString(R.string.msg_unit_price_greater_than_zero));
                            edt_unit_price.requestFocus();
                        }
                        bindStock();
                    } else {
                        clickedUpdateSalesAmt = false;
                    }

                    // The promo discount is evaluated again because the quantity may have changed.
                    if (!edt_promo_code.getText().toString().isEmpty()) {
                        getPromoDiscount(edt_promo_code.getText().toString());
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            };
            edt_amt.addTextWatcher(edt_amt_change);

        }

        // Update button clicked
        btn_update.setOnClickListener(view -> {
            UiHelper.hideKeyboard(requireActivity());
            isTapSave = true;
            // An empty quantity counts as 0. Outside return mode a zero quantity removes the line
            // instead of saving it. In return mode it falls through to the save branches.
            if (Double.parseDouble(edtQty.getText().toString().isEmpty() ? "0" : edtQty.getText().toString()) == 0 && !_cart.isReturnMode()) {
                if (ObjectHolder.getCart(getActivity()) != null && ObjectHolder.getCart(getActivity()).getAllCartItems() != null) {
                    if (ObjectHolder.getCart(getActivity()).getAllCartItems().size() > 0) {
                        ObjectHolder.getCart(getActivity()).removeItem(_cartItem.getProductCode(), _cartItem.getVariantCode());
                        ObjectHolder.getCart(getActivity()).recalculateCart(requireContext(), null, true);
                        // In landscape the listener is told directly. Otherwise the cancel
                        // button's handler runs, which also calls performCancel.
                        if (UiHelper.isOrientationLandscape(requireContext())) {
                            billingProductEditListener.onCancelClick();
                        } else {
                            btn_cancel.performClick();
                        }
                    } else {
                        UiHelper.showSnackBarMessage(btn_update, getString(R.string.txt_quantity_cannot_be_less_than_or_equal_to_zero), 0, Enumerators.MessageType.Warning);
                    }
                } else {
                    UiHelper.showSnackBarMessage(btn_update, getString(R.string.txt_quantity_cannot_be_less_than_or_equal_to_zero), 0, Enumerators.MessageType.Warning);
                }
            } else if (!UiHelper.isTablet(requireContext()) && !UiHelper.isLandscape(requireContext())
                    && product.getMinimumSellingPrice() != null && product.getMinimumSellingPrice().compareTo(BigDecimal.ZERO) >= 0) {
                if (validateDiscountForMSP())
                    performSave(true);
            } else {
                if (validateDiscountForMSP())
                    performSave(true);
            }
        });

        // Cancel button clicked
        btn_cancel.setOnClickListener(view -> {
            // When the editor was opened with isFromShowQuantityEditFromBarcode set, cancelling
            // also removes the line from the cart.
            if (!UiHelper.isTablet(requireContext()) && !UiHelper.isLandscape(requireContext()) && requireContext() instanceof BillingProductEditActivity) {
                if (((BillingProductEditActivity) requireContext()).isFromShowQuantityEditFromBarcode) {
                    ObjectHolder.getCart(getActivity()).removeItem(_cartItem.getProductCode(), _cartItem.getVariantCode());
                }
            }
            isTapSave = false;
            performCancel(true);
            // On tablets cancelling also goes back.
            if (UiHelper.isTablet(getContext()))
                requireActivity().onBackPressed();
        });

        // The promo discount is evaluated while the code is typed, not only on save.
        TextWatcher promo_code_edt_change = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getPromoDiscount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                getPromoDiscount(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };
        edt_promo_code.addTextWatcher(promo_code_edt_change);

        // A change of discount rule refreshes the line's tax override flags and then the total.
        spn_discount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {

                SpinnerData tempObj = (SpinnerData) spn_tax1.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax1ID())))
                    _cartItem.setOverrideLineTax1(true);

                tempObj = (SpinnerData) spn_tax2.getSelectedItem();
                if (appliedTaxGroupInfo != null && (tempObj.getValue().equals(appliedTaxGroupInfo.getTax2ID())))
                    _cartItem.setOverrideLineTax2(true);

                tempObj = (SpinnerData) spn_tax3.getSelectedItem();

                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax3ID())))
                    _cartItem.setOverrideLineTax3(true);

                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn_discount2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {

                SpinnerData tempObj = (SpinnerData) spn_tax1.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax1ID())))
                    _cartItem.setOverrideLineTax1(true);

                tempObj = (SpinnerData) spn_tax2.getSelectedItem();
                if (appliedTaxGroupInfo != null && (tempObj.getValue().equals(appliedTaxGroupInfo.getTax2ID())))
                    _cartItem.setOverrideLineTax2(true);

                tempObj = (SpinnerData) spn_tax3.getSelectedItem();

                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax3ID())))
                    _cartItem.setOverrideLineTax3(true);

                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spn_discount3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {

                SpinnerData tempObj = (SpinnerData) spn_tax1.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax1ID())))
                    _cartItem.setOverrideLineTax1(true);

                tempObj = (SpinnerData) spn_tax2.getSelectedItem();
                if (appliedTaxGroupInfo != null && (tempObj.getValue().equals(appliedTaxGroupInfo.getTax2ID())))
                    _cartItem.setOverrideLineTax2(true);

                tempObj = (SpinnerData) spn_tax3.getSelectedItem();

                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax3ID())))
                    _cartItem.setOverrideLineTax3(true);


                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Every edit of the rate recomputes the total.
        edt_discount_rate.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
            }
        });

        // Every edit of the discount amount recomputes the total.
        edt_discount_amount.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
            }
        });

        // Toggles the advanced options panel.
        ll_show_adavance_options.setOnClickListener(view -> {
            if (isExpanded) {
                // On a phone in portrait inside the cart detail screen, collapsing restores the
                // checkout title and expanding shows the product name.
                if (!UiHelper.isTablet(requireContext()) && !UiHelper.isLandscape(requireContext()) && requireContext() instanceof BillingCartDetailActivity) {
                    ((BillingCartDetailActivity) requireContext()).manageTitle(getString(R.string.checkout));
                }
                tvAdvOptions.setText(getResources().getString(R.string.show_advance_options));
                isExpanded = false;
                ll_tab_select.setVisibility(View.GONE);
                ll_discount_view.setVisibility(View.GONE);
                ll_taxes_view.setVisibility(View.GONE);
                // In QSR mode the quantity stepper and unit price show only while the options are
                // expanded.
                if (JustBillingApplication.getJbContext().isQSR()) {
                    cvPlsMns.setVisibility(View.GONE);
                    rl_edt_unit_price.setVisibility(View.GONE);
                }
                imgAdvance.setBackground(getResources().getDrawable(R.drawable.ic_icons_down_dark));
                // Instructions stay visible in both states, except in QSR mode and in purchase
                // requisition or purchase invoice mode.
                if (!JustBillingApplication.getJbContext().isQSR() && (!ObjectHolder.getCart(requireContext()).getBillingScreenMode()
                        .equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION) && !ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE))) {
                    edt_instructions.setVisibility(View.VISIBLE);
                }
            } else {
                if (!UiHelper.isTablet(requireContext()) && !UiHelper.isLandscape(requireContext()) && requireContext() instanceof BillingCartDetailActivity) {
                    ((BillingCartDetailActivity) requireContext()).manageTitle(getString(R.string.modify) + " - " + _cartItem.getProduct());
                }
                tvAdvOptions.setText(getResources().getString(R.string.hide_advance_options));
                isExpanded = true;
                ll_tab_select.setVisibility(View.VISIBLE);
                // The open tab is read back from the underline colour, where blue means the
                // discount tab. The tab handlers must keep painting the selected underline blue or
                // this shows the wrong panel. The cast needs a plain colour background, which
                // setBackgroundColor gives.
                ColorDrawable viewColor = (ColorDrawable) view_discount.getBackground();

                if (viewColor.getColor() == getResources().getColor(R.color.blue)) {
                    ll_discount_view.setVisibility(View.VISIBLE);
                    ll_taxes_view.setVisibility(View.GONE);
                } else {
                    ll_taxes_view.setVisibility(View.VISIBLE);
                    ll_discount_view.setVisibility(View.GONE);
                }

                if (JustBillingApplication.getJbContext().isQSR()) {
                    cvPlsMns.setVisibility(View.VISIBLE);

                    rl_edt_unit_price.setVisibility(View.VISIBLE);
                }
                imgAdvance.setBackground(getResources().getDrawable(R.drawable.ic_icons_up_dark));
                if (!JustBillingApplication.getJbContext().isQSR() &&
                        (!ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION)
                                && !ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE))) {
                    edt_instructions.setVisibility(View.VISIBLE);
                }
            }
        });

        // Loaded once and shared by both tab handlers.
        Typeface font = ResourcesCompat.getFont(requireContext(), R.font.open_sans);
        Typeface boldFont = ResourcesCompat.getFont(requireContext(), R.font.open_sans_bold);

        // The selected tab gets the blue underline that the expand handler reads back.
        ll_discounts.setOnClickListener(view -> {
            tv_discount_view.setTextColor(getResources().getColor(R.color.blue));
            tv_discount_view.setTypeface(boldFont);
            view_discount.setBackgroundColor(getResources().getColor(R.color.blue));
            tv_taxes_view.setTextColor(getResources().getColor(R.color.dark_70));
            tv_taxes_view.setTypeface(font);
            view_taxes.setBackgroundColor(getResources().getColor(R.color.gray));
            ll_discount_view.setVisibility(View.VISIBLE);
            ll_taxes_view.setVisibility(View.GONE);
        });
        ll_taxes.setOnClickListener(view -> {
            tv_discount_view.setTextColor(getResources().getColor(R.color.dark_70));
            tv_discount_view.setTypeface(font);
            view_discount.setBackgroundColor(getResources().getColor(R.color.gray));
            tv_taxes_view.setTextColor(getResources().getColor(R.color.blue));
            tv_taxes_view.setTypeface(boldFont);
            view_taxes.setBackgroundColor(getResources().getColor(R.color.blue));
            ll_discount_view.setVisibility(View.GONE);
            ll_taxes_view.setVisibility(View.VISIBLE);
        });

        TextWatcher change_qty_amt = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A quantity edit is mirrored into edt_quantity, then the amount, price and stock
                // are refreshed.
                if (!clickedUpdateQty) {
                    CartItem cartItem = _cartItem;
                    edt_quantity.setText(s);
                    _cartItem = null;
                    _cartItem = cartItem;
                    // Set before edt_amt is written, so the amount watcher skips working the
                    // quantity back out of this amount.
                    clickedUpdateSalesAmt = true;
                    BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                    double qty = ValueFormatter.convertToDouble(s.toString().trim());

                    // Amount is unit price times the typed quantity. For example, 12.50 × 3 gives
                    // 37.50.
                    String calculateValue = ValueFormatter.convertToCurrencywithoutSymbol(getContext(), unitPrice.multiply(BigDecimal.valueOf(qty)));
                    edt_amt.setText(calculateValue);
                    if (!edt_promo_code.getText().toString().isEmpty()) {
                        getPromoDiscount(edt_promo_code.getText().toString());
                    }

                    updatePriceWithQuantity();
                    bindStock();
                } else {
                    clickedUpdateQty = false;
                }

            }
        };
        // Added to the plain EditText, unlike the EffiaEditText fields, which use addTextWatcher.
        edtQty.addTextChangedListener(change_qty_amt);

        ll_plus.setOnClickListener(view -> {
            String qty = edtQty.getText().toString();
            double number = ValueFormatter.convertToDouble(qty);
            // A return may not exceed the product's return quantity. With a return quantity of 5
            // and a current value of 5, the dialog is shown and nothing changes.
            if (ObjectHolder.getCart(requireContext()).isReturnMode() && number >= product.getReturnQuantity()) {
                EffiaCustomAlertDialog.showCustomPositiveDialog(requireContext(), getString(R.string.txt_return), getString(R.string.return_qty_greater_than_ordered),
                        0, getString(R.string.close),
                        (view1, dialog) -> dialog.dismiss());
            } else {
                CartItem cartItem = _cartItem;
                // The step is 0.1 for fractional products and 1 otherwise, so 2.3 becomes 2.4 and
                // 2 becomes 3. Without a product the step is 1, but the fields below are not
                // written.
                number += product != null ? (product.isAllowFractionalQuantity() ? 0.1 : 1) : 1;

                //Restore CartItem object
                _cartItem = null;
                _cartItem = cartItem;
                if (product != null) {
                    edtQty.setText(UiHelper.convertDoubleToDisplayString(number, product.isAllowFractionalQuantity()));
                    edt_quantity.setText(UiHelper.convertDoubleToDisplayString(number, product.isAllowFractionalQuantity()));
                }

                if (!edt_promo_code.getText().toString().isEmpty()) {
                    getPromoDiscount(edt_promo_code.getText().toString());
                }

                // Set before edt_amt is written, so the amount watcher keeps the quantity just
                // set.
                clickedUpdateSalesAmt = true;
                BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                // Amount is unit price times quantity. For example, 12.50 × 4 gives 50.00.
                BigDecimal calculateValue = unitPrice.multiply(BigDecimal.valueOf(number));

                String stringValue = ValueFormatter.convertToCurrencywithoutSymbol(getContext(), calculateValue);
                edt_amt.setText(stringValue);
                updatePriceWithQuantity();
                bindStock();
            }
        });

        ll_minus.setOnClickListener(view -> {

            CartItem cartItem = _cartItem;
            double number = ValueFormatter.convertToDouble(edtQty.getText().toString());
            number -= product != null ? (product.isAllowFractionalQuantity() ? 0.1 : 1) : 1;
            // Going below zero is handled as a cancel. For example, a whole quantity of 0 minus 1
            // gives -1.
            if (number < 0) {
                btn_cancel.performClick();
            } else {
                // With a saved order or invoice number in QSR mode, the decrement is refused when
                // isKOTClearedForCartItem reports the item cleared at the new quantity.
                if ((!ValidationHelper.isNullOrEmpty(_cart.getSalesOrderNo()) || !ValidationHelper.isNullOrEmpty(_cart.getSalesInvoiceNo()))
                        && JustBillingApplication.getJbContext().isQSR() && BL_SAL_Management.isKOTClearedForCartItem(getActivity(), cartItem, number, null)) {
                    UiHelper.showMessage(requireContext(), requireActivity().getString(R.string.msg_cannot_delete_kot_cleared), 0);
                } else {
                    // The line is removed and the editor closed only when the quantity reaches
                    // exactly 0.
                    if (cartItem != null && number == 0 && ObjectHolder.getCart(getActivity()) != null && ObjectHolder.getCart(getActivity()).getAllCartItems() != null && ObjectHolder.getCart(getActivity()).getAllCartItems().size() > 0) {
                        ObjectHolder.getCart(getActivity()).removeItem(cartItem.getProductCode(), cartItem.getVariantCode());
                        ObjectHolder.getCart(getActivity()).recalculateCart(requireContext(), null, true);
                        if (UiHelper.isOrientationLandscape(requireContext())) {
                            billingProductEditListener.onCancelClick();
                        } else {
                            btn_cancel.performClick();
                        }
                    }

                    // The fields are still written after a removal whenever _cartItem is non-null.
                    if (_cartItem != null) {
                        edtQty.setText(UiHelper.convertDoubleToDisplayString(number, _cartItem.isAllowFractionalQuantity()));
                        edt_quantity.setText(UiHelper.convertDoubleToDisplayString(number, _cartItem.isAllowFractionalQuantity()));
                    }

                    if (!edt_promo_code.getText().toString().isEmpty()) {
                        getPromoDiscount(edt_promo_code.getText().toString());
                    }
                    clickedUpdateSalesAmt = true;
                    BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                    // Amount is recomputed from the decremented quantity. For example, 12.50 × 2
                    // gives 25.00.
                    BigDecimal calculateValue = unitPrice.multiply(BigDecimal.valueOf(number));

                    String stringValue = ValueFormatter.convertToCurrencywithoutSymbol(getContext(), calculateValue);
                    edt_amt.setText(stringValue);
                    updatePriceWithQuantity();
                    bindStock();

                    //updating the tab cart on tablets
                    if (UiHelper.isTablet(getContext())) {
                        EventBus.getDefault().postSticky(new JBEvent<>("calculateTabCart", cartItem));
                    }
                }
            }
        });

        // A unit price change recomputes the total only. The amount field is not rewritten here.
        edt_unit_price.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ValueFormatter.convertToBigDecimal(edt_unit_price.getText().toString());

                updateTotal();
            }
        });
    }

}
