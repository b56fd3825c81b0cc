package com.talvoria.justbilling.transaction.billing_product_edit;

import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.Enumerators.BillingScreenMode;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_ProductInstruction;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment for editing a product line of the billing cart.
 */
public class BillingProductEditFragment extends Fragment {

    //region Variable Declaration

    private VU_INV_ProductForBilling product;
    private String productCode;
    EffiaCustomSpinner spn_tax1, spn_tax2, spn_tax3;
    private EffiaCustomSpinner spn_tax_group;

    private EffiaCustomSpinner spn_bin_location;
    LinearLayout taxGroupWrapper;
    private EditText  edtQty;

    private CartItem _cartItem = null;
    private String variantCode = null;
    private EffiaCustomSpinner spn_varient;
    private LinearLayout ll_varient;
    private TextView txt_stock_in_hand;
    TextView txt_maxcount;
    EffiaCustomSpinner spn_discount, spn_discount2, spn_discount3;
    private EffiaCustomSpinner spn_discount_type,spn_partner;

    private Cart _cart = null;

    private EffiaCustomSpinner spn_select_instruction;
    private LinearLayout ll_specification_list_item;
    private RecyclerView rcv_specification_list;
    SpecificationRecyclerAdapter adapter;
    private EffiaEditText edt_instructions;
    private final ArrayList<ProductInstructions> instructionsList = new ArrayList<>();
    private String productInstruction;
    //endregion


    /**
     * Bind the Spinner list
     */
    private void bindSpinner() {
        // Reset first so a product without predefined instructions, or a mode that skips the QSR
        // block, leaves an empty instruction string rather than one from an earlier bind.
        this.productInstruction = "";
        //region Discount Type
        ArrayList<SpinnerData> discountTypeList = new ArrayList<>();
        String[] arrayDDL = requireContext().getResources().getStringArray(R.array.discount_types);
        for (String item : arrayDDL) {
            // Purchase invoices leave out the "Rules" and "Promo Code" entries; the match is on
            // the entry text, ignoring case, so renaming those array items brings them back.
            if(_cart.isPurchaseInvoiceMode()){//block rule and promo code for purchase.
                if(item.equalsIgnoreCase("Rules") || item.equalsIgnoreCase("Promo Code"))
                    continue;
            }
            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setDisplay(item);
            spinnerData.setValue(item);
            discountTypeList.add(spinnerData);
        }
        spn_discount_type.bindSpinner(requireContext(), spn_discount_type, discountTypeList, true, true);
        //endregion

        // If the cart is in Sales Invoice, Sales Order, Sales Quotation, Sales Return or Purchase Invoice mode then populate the tax and agent spinners.
        if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESINVOICE) ||
                ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESORDER) ||
                ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESQUOTATION) ||
                ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESRETURN) ||
                ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.PURCHASEINVOICE)) {

            spn_partner.bindSpinner(requireContext(), spn_partner, "VU_CRM_Agents",
                    "Name", "PartnerID", "Active = 'Y'", VU_CRM_Agent.class, false);


            spn_tax_group.bindSpinner(requireContext(), spn_tax_group, "COM_TaxGroups",
                    "TaxGroupName", "TaxGroupID",
                    null, COM_TaxGroup.class, false);
            if (spn_tax_group.getAdapter() != null && spn_tax_group.getAdapter().getCount() > 0) {
                taxGroupWrapper.setVisibility(View.VISIBLE);

            } else {

                taxGroupWrapper.setVisibility(View.GONE);
            }


            // Volume discount rules are bound only for sales modes; in purchase invoice mode the
            // three discount spinners are left unbound.
            if (!ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.PURCHASEINVOICE)) {

                spn_discount.bindSpinner(requireContext(), spn_discount, "SAL_DiscountRules",
                        "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);
                spn_discount2.bindSpinner(requireContext(), spn_discount2, "SAL_DiscountRules",
                        "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);
                spn_discount3.bindSpinner(requireContext(), spn_discount3, "SAL_DiscountRules",
                        "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);
            }

            //region Tax
            /*
             =====================================================================================================================
                Tax rules are filtered by GST compliance; TCS tax rules are excluded unless TCS applies
             =====================================================================================================================
             */
            boolean isgstCompliant = BL_SAL_Management.isGSTCompliant(requireContext(),null);
            boolean isNovaBuild = CustomizationHelper.isNovaStoreBuild();
            String taxRuleListWhereClause = "[ACTIVE] ='Y' AND TaxType NOT LIKE 'TCS'";

            /*
            =============================================================================
                If not a Nova Store build and TCS is applicable then show ALL active TaxRules
            =============================================================================
             */
            if(!isNovaBuild && BL_UMX_Management.isTcsApplicable(getContext()))
                taxRuleListWhereClause = "[ACTIVE] ='Y'";
            // The GST filter is appended last. With GST compliance the result is "[ACTIVE] ='Y'
            // AND TaxType NOT LIKE 'TCS' AND TaxType = 'GST'" (or without the TCS part when TCS
            // applies), so only GST rows match either way. Without it, GST rows are excluded.
            if(isgstCompliant){
                //Only GST-Based TaxRule
                taxRuleListWhereClause = taxRuleListWhereClause + " AND TaxType = 'GST'";
            }else {
                //Exclude GST-Based TaxRule
                taxRuleListWhereClause =  taxRuleListWhereClause + " AND TaxType <> 'GST'";
            }
            spn_tax1.bindSpinner(requireContext(), spn_tax1, "COM_TaxRateMaster",
                    "TaxName", "TaxID", taxRuleListWhereClause, COM_TaxRateMaster.class, false);
            spn_tax2.bindSpinner(requireContext(), spn_tax2, "COM_TaxRateMaster",
                    "TaxName", "TaxID", taxRuleListWhereClause, COM_TaxRateMaster.class, false);
            spn_tax3.bindSpinner(requireContext(), spn_tax3, "COM_TaxRateMaster",
                    "TaxName", "TaxID", taxRuleListWhereClause, COM_TaxRateMaster.class, false);
            //endregion
            if (!ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESQUOTATION))
                spn_bin_location.bindSpinner(requireContext(), spn_bin_location, "VU_INV_ProductBinLocations",
                        "BinLocation", "BinLocationID", "IFNULL(BinType,'') <> 'INTRANSIT'", INV_BinLocation.class, true);

            if (JustBillingApplication.getJbContext().isQSR()) {
                spn_select_instruction.bindSpinner(requireContext(), spn_select_instruction, "VU_SAL_ProductInstructions",
                        "Description", "InstructionCode", "ProductCode = " + DatabaseUtils.sqlEscapeString(this.productCode), VU_SAL_ProductInstruction.class, false);


                ArrayList<Object> list = BL_APP_Management.GetSpinnerData(requireContext(), "VU_SAL_ProductInstructions", "ProductCode = " + DatabaseUtils.sqlEscapeString(this.productCode),
                        "Description", VU_SAL_ProductInstruction.class);


                List<String> selectedItems = new ArrayList<>();
                List<String> nonSelectedItems = new ArrayList<>();

                if (_cartItem != null) {
                    String itemInstructions = _cartItem.getInstruction();
                    if (itemInstructions != null) {
                        // Spaces next to commas are removed so "Less salt, No onion" splits into
                        // "Less salt" and "No onion", which can then equal the descriptions
                        // exactly. Only one space on each side is removed.
                        itemInstructions = itemInstructions.replace(", ", ",");
                        itemInstructions = itemInstructions.replace(" ,", ",");
                        // An empty instruction string splits into one empty entry, which ends up
                        // as empty free text.
                        selectedItems = new ArrayList<>(Arrays.asList(itemInstructions.split(",")));
                        // Starts as a copy of every entry. Entries that match a predefined
                        // instruction are removed below, so what is left is the free text.
                        nonSelectedItems.addAll(selectedItems);
                    }
                }

                // If a row is not a VU_SAL_ProductInstruction, the loop stops and removeAll is
                // skipped, so productInstruction then holds every saved entry.
                try {
                    for (int i = 0; i < list.size(); i++) {
                        ProductInstructions model = new ProductInstructions();
                        if (!selectedItems.isEmpty()) {
                            // The match is exact and case-sensitive, because List.contains uses
                            // String.equals.
                            if (selectedItems.contains(((VU_SAL_ProductInstruction) list.get(i)).getDescription())) {
                                model.setSelected(true);
                                nonSelectedItems.remove(((VU_SAL_ProductInstruction) list.get(i)).getDescription());
                            }
                        }
                        model.setName(((VU_SAL_ProductInstruction) list.get(i)).getDescription());
                        instructionsList.add(model);
                    }
                    if (!selectedItems.isEmpty()) {
                        // Keeps only the entries that matched a description. For example, "Less
                        // salt, Extra cheese" with only "Less salt" predefined gives
                        // productInstruction "Less salt" and free text "Extra cheese".
                        selectedItems.removeAll(nonSelectedItems);
                    }
                } catch (Exception e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }


                this.productInstruction = TextUtils.join(",", selectedItems);
                edt_instructions.setText(TextUtils.join(",", nonSelectedItems));
                // With no predefined instructions the picker is hidden, but the free-text field
                // stays usable.
                if (list.size() == 0)
                    ll_specification_list_item.setVisibility(View.GONE);
                adapter = new SpecificationRecyclerAdapter(requireContext(), instructionsList);
                // Four instructions per row. The declared type works because GridLayoutManager
                // extends LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = new GridLayoutManager(requireContext(), 4);
                rcv_specification_list.setLayoutManager(linearLayoutManager);
                rcv_specification_list.setAdapter(adapter);
            }
        }


        isAllowBinlocation();
        if (!ValidationHelper.isNullOrEmpty(this.productCode)) {
            // The variant spinner is shown only when both the product and the variant code are
            // known. It is disabled so the variant of an existing line cannot be changed here.
            if (!ValidationHelper.isNullOrEmpty(this.variantCode)) {

                ll_varient.setVisibility(View.VISIBLE);
                String sqlVarient = "ProductCode=" + DatabaseUtils.sqlEscapeString(this.productCode);
                spn_varient.bindSpinner(requireContext(), spn_varient, "INV_ProductVariants",
                        "Variant", "VariantCode", sqlVarient, INV_ProductVariant.class, true);
                EffiaSpinner.setSpinnerValue(requireContext(), spn_varient, variantCode);
                spn_varient.setEnabled(false);

            }
        }

        // getFromBinLocationID() must not be null here, because isEmpty is called on it directly.
        if (ObjectHolder.getCart(getContext()).isInventoryAdjustmentMode() && !ObjectHolder.getCart(getContext()).getFromBinLocationID().isEmpty()) {
            String locationID = ObjectHolder.getCart(getContext()).getFromBinLocationID();
            spn_bin_location.setSpinnerValue(requireContext(), spn_bin_location, locationID);
        }
    }

    /**
     * Bind stock of product
     */
    private void bindStock() {
        String productTypeCode;

        ArrayList<Object> arrProductType = DBOperations.getData(getActivity(), "INV_Products",
                "ProductTypeCode", "ProductCode=" + DatabaseUtils.sqlEscapeString(product.getProductCode()), null, null, VU_INV_Product.class, null);
        // Assumes the product row exists; an empty result throws IndexOutOfBoundsException.
        VU_INV_Product vuInvProduct = (VU_INV_Product) arrProductType.get(0);
        productTypeCode = vuInvProduct.getProductTypeCode();

        // Stays "0", with requestedQty 0, when there is no cart item, so a new line shows zero
        // stock and no shortfall colour.
        String currentStock = "0";
        double requestedQty = 0;

        SpinnerData spinnerData = (SpinnerData) spn_bin_location.getSelectedItem();
        if (_cartItem != null) {
            String selectedBinLocationID = "-1";

            if (spinnerData != null) {
                selectedBinLocationID = spinnerData.getValue();
            }

            // Both "-1" (nothing selected) and an empty value are passed on as "", meaning no
            // specific bin.
            if ((ValidationHelper.isNullOrEmpty(selectedBinLocationID)
                    || selectedBinLocationID.equals("-1"))) {
                selectedBinLocationID = "";
            }

            //region Calculation for current stock.
            /*
            ===========================================================
                Adds the stock of the current billing lines to the current stock,
                so the same product in other rows of this bill is taken into account.
            ============================================================
            */
            currentStock = BL_INV_Management.getStockInHand(requireContext(), this.productCode, selectedBinLocationID, null,this.variantCode);

            // Stock held by other lines of this bill is added. For example, 10 in hand plus 3 on
            // other lines gives "13.0". A non-numeric stock string throws NumberFormatException.
            currentStock = String.valueOf(Double.parseDouble(currentStock) + getLinesStock(this.productCode));

            requestedQty = ValueFormatter.convertToDouble(edtQty.getText().toString());
        }
        if (currentStock != null) {

            /* ============================================
                Stock checks apply only to non-service products.
             ============================================
             */
            if(!ValidationHelper.isNullOrEmpty(productTypeCode) && !productTypeCode.equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())){


                // Negative stock hides both labels, except on the inventory screen.
                if (Double.parseDouble(currentStock) < 0) {

                    if (_cart.getBillingScreenMode() != null && !_cart.getBillingScreenMode().equals(BillingScreenMode.INVENTORY)) {
                        txt_stock_in_hand.setVisibility(View.GONE);
                        txt_maxcount.setVisibility(View.INVISIBLE);
                    }
                }
                // Shortfall colouring is skipped for inventory adjustment, requisition order and
                // purchase invoice carts.
                if (!ObjectHolder.getCart(getContext()).isInventoryAdjustmentMode() &&
                        !ObjectHolder.getCart(getContext()).isRequisitionOrderMode() && !ObjectHolder.getCart(getContext()).isPurchaseInvoiceMode()) {
                    // For example, 5 available against a quantity of 7 turns the quantity red, but
                    // only if the count label is visible at this point.
                    if ((Double.parseDouble(currentStock) < requestedQty)) {

                        // This reads the visibility before it is forced to VISIBLE further down.
                        // After a negative-stock hide, the quantity therefore stays dark.
                        if (txt_maxcount.getVisibility() == View.VISIBLE) {
                            edtQty.setTextColor(getResources().getColor(R.color.mandatoryFields));
                        } else {
                            edtQty.setTextColor(getResources().getColor(R.color.dark));
                        }

                    } else {
                        edtQty.setTextColor(getResources().getColor(R.color.dark));
                    }
                }
            }else{
                //Service product or unknown product type: hide the available count.
                txt_maxcount.setVisibility(View.INVISIBLE);
            }

            // Display current stock and total stock available

            if (_cartItem != null && !_cartItem.isAllowFractionalQuantity())
                currentStock = UiHelper.convertDoubleToDisplayString(Double.parseDouble(currentStock), _cartItem.isAllowFractionalQuantity());

            // Shown regardless of the earlier hides; those hides only affect the colour choice
            // above.
            txt_maxcount.setVisibility(View.VISIBLE);
            txt_stock_in_hand.setText(getResources().getString(R.string.current_stock) + " :" + currentStock);
            txt_maxcount.setText(getResources().getString(R.string.msg_of) + " " + currentStock + " " + getResources().getString(R.string.available));
            txt_stock_in_hand.setVisibility(View.GONE);

        } else {
            //No stock value, so hide the stock labels
            txt_stock_in_hand.setVisibility(View.GONE);
            txt_maxcount.setVisibility(View.INVISIBLE);
        }
        //Recalculate totals with the new stock
        updateTotal();
    }


}
