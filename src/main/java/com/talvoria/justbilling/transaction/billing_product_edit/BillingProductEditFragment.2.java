package com.talvoria.justbilling.transaction.billing_product_edit;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Edit screen for one cart line, either an existing item or one built from the selected product.
 * The fields set in processIntent decide which.
 */
public class BillingProductEditFragment extends Fragment {

    private CheckBox chk_tax_inclusive;
    ConstraintLayout cvPlsMns;
    private EffiaEditText edt_amt;
    private EffiaEditText edt_discount_amount;
    private EffiaEditText edt_discount_rate;
    private EffiaEditText edt_instructions;
    private EffiaEditText edt_promo_code;
    private EffiaEditText edt_sl_no;
    private LinearLayout ll_complimentary;
    private LinearLayout ll_partner;
    private LinearLayout ll_show_adavance_options;
    private LinearLayout ll_specification_list_item;
    private LinearLayout ll_tax_inclusive;
    private LinearLayout ll_varient;
    private RecyclerView rcv_specification_list;
    private LinearLayout rl_edt_unit_price;
    private EffiaCustomSpinner spn_bin_location;
    EffiaCustomSpinner spn_discount;
    EffiaCustomSpinner spn_discount2;
    EffiaCustomSpinner spn_discount3;
    private EffiaCustomSpinner spn_select_instruction;
    EffiaCustomSpinner spn_tax1;
    EffiaCustomSpinner spn_tax2;
    EffiaCustomSpinner spn_tax3;
    private EffiaCustomSpinner spn_tax_group;
    private TextView txt_bin_location;
    private TextView txt_discount_rule;
    private TextView txt_discount_rule2;
    private TextView txt_discount_rule3;
    TextView txt_item_price;
    TextView txt_line_price;
    private TextView txt_select_instruction;
    private TextView txt_stock_in_hand;
    private TextView txt_tax1;
    private TextView txt_tax2;
    private TextView txt_tax3;
    private TextView txt_tax_group;
    private TextView txt_total_tax;

    private VU_INV_ProductForBilling product = null;
    private CartItem _cartItem = null;
    private Cart _cart = null;

    private String variantCode = null;
    private String priceListCode = null;
    private String productCode = null;

    private boolean _addToCart = false;
    private boolean _isCameraOpen = false;
    /**
     * Portrait-layout snapshots of the item and cart. They stay null when the product is not yet
     * in the cart.
     */
    private CartItem _bindCartItemOld = null;
    private Cart _bindCartOld = null;
    double maxCount = 0.0;
    /**
     * Holds the same reference as _cartItem, not a copy, so edits made through _cartItem show up
     * here too.
     */
    CartItem _cartItemReplaceBackPress = null;

    /**
     * Snapshot of the whole cart, cloned in landscape layout before any edit on this screen.
     */
    private Cart kOriginalCart = null;
    private CartItem kOriginalCartItem = null;

    /**
     * Does nothing without fragment arguments. The product comes from ObjectHolder's selected
     * item, not from the arguments, so both must be set before this runs.
     */
    public void processIntent() {
        if (getArguments() != null) {

            productCode = getArguments().getString("ProductCode");
            priceListCode = getArguments().getString("PriceListCode");
            double defaultQuantity = getArguments().getDouble("Quantity", 0);
            variantCode = getArguments().getString("VariantCode");
            _isCameraOpen = getArguments().getBoolean("IsCameraOpen" , false);

            product = ObjectHolder.getSelectedItem();
            // maxCount stays 0.0 when no product is selected.
            if (product != null)
                maxCount = product.getStockInHand();

            // Landscape orientation is treated as the tablet layout, which takes its snapshot
            // before reading the live cart.
            boolean isTabletScreen = UiHelper.isOrientationLandscape(requireContext());
            if (isTabletScreen) {
                try {
                    kOriginalCart = ((Cart) ObjectHolder.getCart(requireContext()).clone());
                    // The item snapshot is looked up in the cloned cart, not in the live one that
                    // _cartItem comes from.
                    CartItem tempCartItem = (CartItem) kOriginalCart.getCartItem(productCode, variantCode);
                    if (tempCartItem != null)
                        kOriginalCartItem = (CartItem) tempCartItem.clone();
                    _cart  = ObjectHolder.getCart(requireContext());
                    setCartReplaceBackPress(ObjectHolder.getCart(requireContext())); //use in back  press
                    _cartItem = _cart.getCartItem(productCode, variantCode);
                } catch (Exception  exp) {
                    Log.e("exp", ">>>" + exp.getLocalizedMessage());
                }
            } else {
                // The title changes only in the portrait layout, and only when the host is
                // BillingCartDetailActivity.
                if (requireContext() instanceof BillingCartDetailActivity) {
                    ((BillingCartDetailActivity) requireContext()).manageTitle(getString(R.string.checkout));
                }
                _cart  = ObjectHolder.getCart(requireContext());
                setCartReplaceBackPress(ObjectHolder.getCart(requireContext())); //use in back  press
                _cartItem = _cart.getCartItem(productCode, variantCode);

                try {
                    // Snapshots are taken only for an item already in the cart.
                    if (_cart != null && _cartItem != null) {
                        _bindCartItemOld = (CartItem) _cartItem.clone();
                        _bindCartOld = (Cart) ObjectHolder.getCart(requireContext()).clone();
                    }
                } catch (Exception e) {
                    Log.e("exp in bindcar val", ">>>>>>>>" + e.getLocalizedMessage());
                }
            }
            //use in back  press
            if (_cartItem != null) {
                _cartItemReplaceBackPress = _cartItem;
            }

            // Throws NullPointerException when no cart could be obtained. Everything after this
            // point reads _cart.
            Objects.requireNonNull(_cart);
            if (_cart.isReturnMode() && defaultQuantity <= 0) {
                ObjectHolder.getSelectedItem().getReturnQuantity();
            }

            // A selected product with no matching cart entry means a new line. _addToCart records
            // that.
            if (product != null && _cartItem == null) {
                _addToCart = true;
                boolean isVariantApplied = false;
                if (this.variantCode != null && !ValidationHelper.isNullOrEmpty(this.variantCode) && product.getVariantCode() == null) {
                    product.setVariantCode(this.variantCode);
                    ArrayList<INV_ProductVariant> variants = BL_INV_Management.getVariant(requireContext(), productCode, this.variantCode, null);
                    // Only the first matching variant supplies the name. An empty result leaves
                    // the product's variant unchanged.
                    if (variants.size() > 0) {
                        if (product.getVariant() == null) {
                            product.setVariant(variants.get(0).getVariant());
                        }
                    }
                    isVariantApplied = true;
                }

                // The new item starts at quantity 0, with empty values for the two string
                // arguments.
                _cartItem = (ObjectHolder.getCart(requireContext())).createCartItemFromProduct(requireContext(), product, 0, "", "");

                // An ID is assigned only when creation left it at 0, and never in return mode.
                if (_cartItem.getID() == 0 && !_cart.isReturnMode()) {
                    _cartItem.setID(Cart.getNextId(_cart));
                }

                // Runs only when this method set the variant itself. Both the variant name and the
                // code are cleared, even if the name was already set before.
                if (isVariantApplied) {
                    product.setVariant(null);
                    product.setVariantCode(null);
                }

            }
        }
    }

    /**
     * Shows or hides controls by billing screen mode. Modes not matched below keep the layout's
     * own visibility. Call this after the views are bound, because every branch touches them.
     */
    private void setControlVisibility() {
        if (product != null) {
            // A fixed price disables the promo code in every mode, before any mode-specific
            // hiding.
            if (product.isFixedPrice()) {
                edt_promo_code.setEnabled(false);
            }
        }
            if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                spn_select_instruction.setVisibility(View.GONE);
                txt_select_instruction.setVisibility(View.GONE);
                rcv_specification_list.setVisibility(View.GONE);
                ll_specification_list_item.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                ll_complimentary.setVisibility(View.GONE);
                edt_sl_no.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                edt_amt.setHint(getResources().getString(R.string.purchase_amount));
                txt_discount_rule.setVisibility(View.GONE);
                txt_discount_rule2.setVisibility(View.GONE);
                txt_discount_rule3.setVisibility(View.GONE);
                spn_discount.setVisibility(View.GONE);
                spn_discount2.setVisibility(View.GONE);
                spn_discount3.setVisibility(View.GONE);
                edt_discount_amount.setVisibility(View.VISIBLE);
                edt_discount_rate.setVisibility(View.VISIBLE);
                edt_amt.setVisibility(View.GONE);
                txt_bin_location.setVisibility(View.GONE);
                spn_bin_location.setVisibility(View.GONE);
                txt_stock_in_hand.setVisibility(View.GONE);
                edt_promo_code.setVisibility(View.GONE);

                txt_total_tax.setVisibility(View.GONE);
            } else if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)
                    || ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER) ||
                    ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION) ||
                    ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                // The per-product agent row appears only when the preference value is exactly "Y".
                // A missing row or a null value hides it.
                SYS_ApplicationPreference appPreference = BL_APP_Management.getSYSAppPreference(requireContext(), "ParameterCode = 'ProductWiseAgentAssignments'", null);
                if (appPreference != null && appPreference.getParameterValue() != null && appPreference.getParameterValue().equals("Y")) {
                    ll_partner.setVisibility(View.VISIBLE);
                } else {
                    ll_partner.setVisibility(View.GONE);
                }
                // The gas-station layout keeps the serial number and total tax visible and hides
                // only the bin location.
                if (JustBillingApplication.getJbContext().isGasStation()) {
                    txt_bin_location.setVisibility(View.GONE);
                    spn_bin_location.setVisibility(View.GONE);
                } else {
                    edt_sl_no.setVisibility(View.GONE);
                    txt_total_tax.setVisibility(View.GONE);
                    // This hint is the default. The QSR branch below replaces it.
                    edt_instructions.setHint(JustBillingApplication.getJbContext().isRetail() ? getResources().getString(R.string.txt_specification) : getResources().getString(R.string.jdb_remarks));
                    // QSR shows the instruction picker and specification list, and hides the
                    // quantity plus/minus block and the unit price.
                    if (JustBillingApplication.getJbContext().isQSR()) {
                        spn_select_instruction.setVisibility(View.VISIBLE);
                        txt_select_instruction.setVisibility(View.VISIBLE);
                        rcv_specification_list.setVisibility(View.VISIBLE);
                        ll_specification_list_item.setVisibility(View.VISIBLE);
                        edt_instructions.setVisibility(View.VISIBLE);
                        cvPlsMns.setVisibility(View.GONE);
                        rl_edt_unit_price.setVisibility(View.GONE);
                        edt_instructions.setHint(getResources().getString(R.string.instructions));

                    } else {
                        spn_select_instruction.setVisibility(View.GONE);
                        txt_select_instruction.setVisibility(View.GONE);
                        rcv_specification_list.setVisibility(View.GONE);
                        ll_specification_list_item.setVisibility(View.GONE);
                    }

                    txt_bin_location.setVisibility(View.GONE);
                    spn_bin_location.setVisibility(View.GONE);
                    txt_stock_in_hand.setVisibility(View.GONE);


                    // The quotation and return checks run only in the non-gas-station branch.
                    if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
                        txt_bin_location.setVisibility(View.GONE);
                        spn_bin_location.setVisibility(View.GONE);
                        txt_stock_in_hand.setVisibility(View.GONE);
                        edt_sl_no.setVisibility(View.GONE);
                    }
                    if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                        txt_bin_location.setVisibility(View.GONE);
                        spn_bin_location.setVisibility(View.GONE);
                        txt_stock_in_hand.setVisibility(View.GONE);
                        edt_sl_no.setVisibility(View.GONE);

                        txt_discount_rule.setVisibility(View.GONE);
                        txt_discount_rule2.setVisibility(View.GONE);
                        txt_discount_rule3.setVisibility(View.GONE);
                        spn_discount.setVisibility(View.GONE);
                        spn_discount2.setVisibility(View.GONE);
                        spn_discount3.setVisibility(View.GONE);
                        edt_promo_code.setVisibility(View.GONE);
                        // In return mode the tax pickers and the inclusive checkbox are disabled
                        // rather than hidden. Their values stay visible but cannot be changed.
                        spn_tax1.setEnabled(false);
                        spn_tax2.setEnabled(false);
                        spn_tax3.setEnabled(false);
                        chk_tax_inclusive.setEnabled(false);
                        edt_discount_amount.setVisibility(View.GONE);
                        edt_discount_rate.setVisibility(View.GONE);
                        edt_amt.setVisibility(View.GONE);
                    }
                }

            } else if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)
                    || ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER)) {
                rcv_specification_list.setVisibility(View.GONE);
                ll_specification_list_item.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                edt_amt.setVisibility(View.GONE);
                ll_complimentary.setVisibility(View.GONE);
                ll_partner.setVisibility(View.GONE);
                edt_sl_no.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                txt_discount_rule.setVisibility(View.GONE);
                txt_discount_rule2.setVisibility(View.GONE);
                txt_discount_rule3.setVisibility(View.GONE);
                spn_discount.setVisibility(View.GONE);
                spn_discount2.setVisibility(View.GONE);
                spn_discount3.setVisibility(View.GONE);
                edt_discount_amount.setVisibility(View.GONE);
                edt_discount_rate.setVisibility(View.GONE);
                rl_edt_unit_price.setVisibility(View.GONE);
                txt_tax1.setVisibility(View.GONE);
                txt_tax2.setVisibility(View.GONE);
                txt_tax3.setVisibility(View.GONE);
                spn_tax1.setVisibility(View.GONE);
                spn_tax2.setVisibility(View.GONE);
                spn_tax3.setVisibility(View.GONE);
                spn_tax_group.setVisibility(View.GONE);
                edt_instructions.setHint(getResources().getString(R.string.remarks));
                rl_edt_unit_price.setVisibility(View.GONE);
                txt_tax_group.setVisibility(View.GONE);
                txt_bin_location.setVisibility(View.GONE);
                spn_bin_location.setVisibility(View.GONE);
                txt_stock_in_hand.setVisibility(View.GONE);
                txt_total_tax.setVisibility(View.GONE);
                ll_tax_inclusive.setVisibility(View.GONE);
                edt_promo_code.setVisibility(View.GONE);
                ll_show_adavance_options.setVisibility(View.GONE);
                txt_item_price.setVisibility(View.GONE);
                txt_line_price.setVisibility(View.GONE);
            } else if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION)) {
                rcv_specification_list.setVisibility(View.GONE);
                ll_specification_list_item.setVisibility(View.GONE);
                edt_amt.setVisibility(View.GONE);
                ll_complimentary.setVisibility(View.GONE);
                edt_sl_no.setVisibility(View.GONE);
                edt_amt.setHint(getResources().getString(R.string.purchase_amount));
                txt_discount_rule.setVisibility(View.GONE);
                txt_discount_rule2.setVisibility(View.GONE);
                txt_discount_rule3.setVisibility(View.GONE);
                spn_discount.setVisibility(View.GONE);
                spn_discount2.setVisibility(View.GONE);
                spn_discount3.setVisibility(View.GONE);
                edt_discount_amount.setVisibility(View.GONE);
                edt_discount_rate.setVisibility(View.GONE);
                rl_edt_unit_price.setVisibility(View.GONE);
                txt_tax1.setVisibility(View.GONE);
                txt_tax2.setVisibility(View.GONE);
                txt_tax3.setVisibility(View.GONE);
                spn_tax1.setVisibility(View.GONE);
                spn_tax2.setVisibility(View.GONE);
                spn_tax3.setVisibility(View.GONE);
                spn_tax_group.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                rl_edt_unit_price.setVisibility(View.GONE);
                txt_tax_group.setVisibility(View.GONE);
                txt_bin_location.setVisibility(View.GONE);
                spn_bin_location.setVisibility(View.GONE);
                txt_stock_in_hand.setVisibility(View.GONE);
                txt_total_tax.setVisibility(View.GONE);
                edt_promo_code.setVisibility(View.GONE);
                ll_tax_inclusive.setVisibility(View.GONE);
                // Advanced options are hidden only for requisition orders. Other requisitions keep
                // them.
                if (ObjectHolder.getCart(requireContext()).isRequisitionOrderMode()) {
                    ll_show_adavance_options.setVisibility(View.GONE);
                }
            }

        // The variant row depends only on variantCode, whatever the screen mode.
        if (!ValidationHelper.isNullOrEmpty(variantCode)) {
            ll_varient.setVisibility(View.VISIBLE);
        } else {
            ll_varient.setVisibility(View.GONE);

        }

    }

}
