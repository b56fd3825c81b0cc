package com.talvoria.justbilling.businessobjects;

import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the cart lines, the products shown in the billing grid and the resolved price list IDs.
 * Grid rows track each product's added quantity alongside the cart lines.
 */
public class Cart implements Serializable, Cloneable {
    private ArrayList<CartItem> lstProducts = new ArrayList<>();
    private boolean isReturnMode = false;
    private StateOfSupply objHeaderStateOfSupply;
    private ArrayList<VU_INV_ProductForBilling> lstBillingGridProducts;
    private int priceListID;
    private int purchasePriceListID;

    /**
     * Removes only the first match. A null or empty variantCode matches on product code alone, so
     * any variant of that product can be removed. productCode must be non-null once the list has
     * items.
     */
    public void removeItem(String productCode, String variantCode) {
        if (lstProducts == null || lstProducts.isEmpty()) {
            return;
        }
        Iterator<CartItem> iterator = lstProducts.iterator();
        while (iterator.hasNext()) {
            CartItem cartItem = iterator.next();
            if (variantCode != null && !variantCode.isEmpty()) {
                if (productCode.equals(cartItem.getProductCode())
                        && variantCode
                        .equals(cartItem.getVariantCode())) {
                    iterator.remove();
                    break;
                }
            } else if (productCode.equals(cartItem.getProductCode())) {
                iterator.remove();
                break;
            }
        }
    }


    /**
     * Replaces the first line matching by the same rules as removeItem. Returns false for a null
     * item, an empty list or no match.
     */
    public boolean updateItem(CartItem cartItem) {

        if (lstProducts == null || lstProducts.isEmpty() || cartItem == null) {
            return false;
        }

        for (int index = 0; index < lstProducts.size(); index++) {

            // if variant is involved in this transaction
            if (cartItem.getVariantCode() != null
                    && !cartItem.getVariantCode().isEmpty()) {

                if (cartItem.getProductCode().equals(lstProducts.get(index).getProductCode())
                        && cartItem.getVariantCode().equals(lstProducts.get(index).getVariantCode())) {
                    lstProducts.set(index, cartItem);
                    return true;
                }

            } else { // no variants
                if (cartItem.getProductCode().equals(lstProducts.get(index).getProductCode())) {
                    lstProducts.set(index, cartItem);
                    return true;
                }
            }
        }

        return false;
    }

    public CartItem createCartItemFromProduct(Context context, VU_INV_ProductForBilling objProduct, double quantity, String instruction, String itemsSerialNos) {

        // A priceListID of 0 means not yet resolved. It is resolved once here and then reused for
        // every later item in this cart.
        if (priceListID == 0) {

            // Purchase mode prefers purchasePriceListID when it is positive and otherwise falls
            // back to the standard purchase price list.
            if (isPurchaseInvoiceMode()) {
                if (purchasePriceListID > 0) {
                    priceListID = purchasePriceListID;
                } else {
                    priceListID = BL_INV_Management.getStandardPurchasePriceListID(JustBillingApplication.instance().getApplicationContext(), null);
                }

            } else {
                // Sales mode uses the price list code from the billing context, falling back to
                // the applied default code when that is null or empty.
                String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                if (ValidationHelper.isNullOrEmpty(priceListCode)) {
                    priceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(context, null);
                }
                priceListID = BL_INV_Management.getPriceListFromCode(JustBillingApplication.instance().getApplicationContext(), priceListCode,
                        null).getPriceListID();
            }
        }

        CartItem cartItem = new CartItem(objHeaderStateOfSupply, priceListID,
                objProduct.getProductCode(), objProduct.getVariantCode(), isPurchaseInvoiceMode());
        cartItem.setInstruction(instruction);
        cartItem.setProduct(objProduct.getProduct());
        cartItem.setMinimumSellingPrice(objProduct.getMinimumSellingPrice());
        cartItem.setItemsSerialNos(itemsSerialNos);
        cartItem.setMaxRetailPrice(objProduct.getMaxRetailPrice());
        cartItem.setFixedPrice(objProduct.isFixedPrice());
        cartItem.setProductCode(objProduct.getProductCode());
        // Variant fields are copied only for a non-empty variant code, so items without a variant
        // keep what the CartItem constructor set.
        if (objProduct.getVariantCode() != null
                && !ValidationHelper.isNullOrEmpty(objProduct.getVariantCode())) {
            cartItem.setVariant(objProduct.getVariant());
            cartItem.setVariantCode(objProduct.getVariantCode());
        }

        cartItem.setUnitPrice(objProduct.getUnitPrice());
        cartItem.setDescription(objProduct.getDescription());
        cartItem.setUnitCode(objProduct.getUnitCode());
        cartItem.setUnit(objProduct.getUnit());
        cartItem.setQuantity(quantity);
        cartItem.setCategoryCode(objProduct.getCategoryCode());

        // Return mode is read from the cart ObjectHolder returns for this context, not from this
        // instance's isReturnMode.
        if (ObjectHolder.getCart(context).isReturnMode) {
            cartItem.setReturnQuantity(objProduct.getReturnQuantity());
        }

        // A positive fixed amount discount stores rule ID "0" in place of the product's rule. A
        // null or zero fixed amount keeps the product's discount rule.
        if (objProduct.getFixedAmount() != null
                && objProduct.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
            cartItem.setDiscountRuleID("0");
        } else {
            cartItem.setDiscountRuleID(objProduct.getDiscountRuleID());
        }

        cartItem.setSalesQuantity(objProduct.getSalesQuantity());
        cartItem.setDiscountRate(objProduct
                .getDiscountPercentage());

        cartItem.setPhotoPath(objProduct.getPhotoPath());

        cartItem.setFixedAmountDiscount(objProduct.getFixedAmount());

        cartItem.setAllowNegativeStock(objProduct.isAllowNegativeStock());

        cartItem.setAllowFractionalQuantity(objProduct
                .isAllowFractionalQuantity());

        cartItem.setDepartmentID(objProduct.getDepartmentID());
        cartItem.setDepartment(objProduct.getDepartment());
        cartItem.setApplicableForAllBranch(objProduct
                .isApplicableForAllBranch());

        cartItem.setContraProductCode(objProduct.getContraProductCode());
        cartItem.setExtendedPrice(objProduct.getExtendedPrice());
        cartItem.setSubscriptionQuantity(objProduct.getSubsciptionQuantiy());
        cartItem.setTaxInclusive(objProduct.isTaxInclusive());
        cartItem.setBinLocationID(objProduct.getBinLocationID());
        cartItem.setCategoryID(objProduct.getCategoryID());

        if (objProduct.getVariantCode() != null
                && !ValidationHelper.isNullOrEmpty(objProduct.getVariantCode())) {
            cartItem.setVariantCode(objProduct.getVariantCode());
            cartItem.setVariant(objProduct.getVariant());
        }

        return cartItem;
    }


    /**
     * With a variant code, or with an empty grid, only grid rows that have a variant and match
     * both codes qualify. Otherwise the first row with the product code is returned. Returns null
     * for a null item or no match.
     */
    private VU_INV_ProductForBilling getProductFromCartItem(CartItem selectedCartItem) {
        VU_INV_ProductForBilling objProduct = null;

        if (selectedCartItem != null) {

            // variant product
            if (!ValidationHelper.isNullOrEmpty(selectedCartItem
                    .getVariantCode())
                    || lstBillingGridProducts == null
                    || lstBillingGridProducts.isEmpty()) {
                if (lstBillingGridProducts != null
                        && !lstBillingGridProducts
                        .isEmpty()) {

                    for (VU_INV_ProductForBilling billingProduct : lstBillingGridProducts) {

                        if (!ValidationHelper.isNullOrEmpty(billingProduct
                                .getVariantCode())) {

                            if (billingProduct.getProductCode().equals(
                                    selectedCartItem.getProductCode())
                                    && billingProduct
                                    .getVariantCode()
                                    .equals(selectedCartItem
                                            .getVariantCode())) {
                                objProduct = billingProduct;
                                break;
                            }
                        }
                    }
                }
            } else {
                if (lstBillingGridProducts != null
                        && !lstBillingGridProducts.isEmpty()) {

                    for (VU_INV_ProductForBilling billingProduct : lstBillingGridProducts) {
                        if (billingProduct.getProductCode().equals(
                                selectedCartItem.getProductCode())) {
                            objProduct = billingProduct;
                            break;
                        }
                    }
                }
            }
        }
        return objProduct;
    }

    /**
     * cartItemIndex must be non-negative. An index at or past the list size returns null.
     */
    public VU_INV_ProductForBilling getProductFromCartIndex(int cartItemIndex) {

        VU_INV_ProductForBilling objProduct = null;
        if (lstProducts != null && lstProducts.size() > cartItemIndex) {

            objProduct = getProductFromCartItem(lstProducts
                    .get(cartItemIndex));
        }
        return objProduct;
    }

    /**
     * Does nothing unless checkIfTableSelected passes. A line matching on product and variant has
     * its quantity replaced, not added to, and its product fields refreshed. Otherwise a new line
     * is built. objProduct must be non-null, because the new-line path dereferences it.
     */
    public void addItemToCart(Context context, VU_INV_ProductForBilling
            objProduct, double quantity, String instruction, String itemsSerialNos) {

        if ((checkIfTableSelected(context))) {
            boolean alreadyInCart = false;

            if (lstProducts != null && !lstProducts.isEmpty()
                    && objProduct != null) {

                CartItem cartItem = getCartItem(objProduct.getProductCode(), objProduct.getVariantCode());

                if (cartItem != null) {

                    cartItem.setQuantity(quantity);
                    cartItem.setInstruction(instruction);
                    cartItem.setMaxRetailPrice(objProduct
                            .getMaxRetailPrice());
                    cartItem.setUnitPrice(objProduct.getUnitPrice());
                    cartItem.setFixedPrice(objProduct.isFixedPrice());
                    cartItem.setExtendedPrice(objProduct.getExtendedPrice());
                    cartItem.setDiscountRate(objProduct.getDiscountPercentage());
                    cartItem.setDiscountRuleID(objProduct.getDiscountRuleID());
                    cartItem.setBinLocationID(objProduct.getBinLocationID());
                    cartItem.setApplicableForAllBranch(objProduct.isApplicableForAllBranch());
                    cartItem.setContraProductCode(objProduct.getContraProductCode());
                    cartItem.setDepartmentID(objProduct.getDepartmentID());
                    cartItem.setDescription(objProduct.getDescription());
                    cartItem.setDepartment(objProduct.getDepartment());
                    cartItem.setSubscriptionQuantity(objProduct.getSubsciptionQuantiy());
                    cartItem.setItemsSerialNos(itemsSerialNos);
                    cartItem.setTaxInclusive(objProduct.isTaxInclusive());
                    cartItem.setCategoryCode(objProduct.getCategoryCode());
                    cartItem.setCategoryID(objProduct.getCategoryID());

                    alreadyInCart = true;
                }
            }
            // Also reached when the cart is empty, so the first item always goes through
            // createCartItemFromProduct.
            if (!alreadyInCart) {

                // create a cartItem from the product

                CartItem cartItem = createCartItemFromProduct(context, objProduct, quantity, instruction, itemsSerialNos);
                // add cart item to the list
                lstProducts.add(cartItem);
            }

            // Delivery and packing charges are skipped for inventory adjustment, requisition order
            // and return modes. The cart is recalculated in every mode.
            if (!isInventoryAdjustmentMode() && !isRequisitionOrderMode() && !isReturnMode) {
                processDeliveryAndPackingCharge();
            }

            recalculateCart(context, null, true);
        }
    }

    /**
     * Appends without the table check, the duplicate check or a recalculation, so the same product
     * can end up on two lines.
     */
    public void addItemToCart(CartItem objCartItem) {

        lstProducts.add(objCartItem);

        if (!isInventoryAdjustmentMode() && !isRequisitionOrderMode() && !isReturnMode) {
            processDeliveryAndPackingCharge();
        }
    }

    /**
     * Removes the first line whose product code matches, whatever its variant, and zeroes the
     * added quantity on the first matching grid row. Returns that grid index, or -1 if no grid row
     * matched or clearFromCart is false.
     */
    public int removeItemFromCart(Context context, String productCode, boolean clearFromCart) {

        int index = -1;

        if (clearFromCart) {
            if (lstProducts != null && !lstProducts.isEmpty()) {
                int indexFromGrid = 0, indexFromCart = 0;

                for (indexFromCart = 0; indexFromCart < lstProducts.size(); indexFromCart++) {
                    if (lstProducts.get(indexFromCart).getProductCode()
                            .equals(productCode)) {

                        index = -1;
                        for (indexFromGrid = 0; indexFromGrid < lstBillingGridProducts
                                .size(); indexFromGrid++) {
                            if (lstBillingGridProducts.get(indexFromGrid)
                                    .getProductCode().equals(productCode)) {
                                lstBillingGridProducts.get(indexFromGrid)
                                        .setAddedQuantity(0.0);
                                index = indexFromGrid;
                                break;
                            }
                        }
                        break;
                    }
                }
                // product not found in the cart
                if (indexFromCart == lstProducts.size()) {
                    indexFromCart = -1;
                }
                if (indexFromCart > -1) {
                    lstProducts.remove(indexFromCart);
                }
                clearPackingAndDeliveryCharge();
                recalculateCart(context, null, true);
            }
        }
        return index;
    }

    /**
     * A cart line matches only if its variant code is non-null and equal to variantCode. Returns
     * the grid index that was updated, or -1.
     */
    public int removeItemFromCart(Context context, String productCode,
                                  String variantCode, boolean isClear) {

        int index = -1;

        if (isClear) {
            if (lstProducts != null && !lstProducts.isEmpty()) {

                int indexFromGrid = 0, indexFromCart = 0;

                for (indexFromCart = 0; indexFromCart < lstProducts.size(); indexFromCart++) {
                    CartItem cartItem = lstProducts.get(indexFromCart);
                    if (cartItem.getVariantCode() != null
                            && cartItem.getProductCode().equals(productCode)
                            && cartItem.getVariantCode().equals(variantCode)) {

                        index = -1;
                        for (indexFromGrid = 0; indexFromGrid < lstBillingGridProducts
                                .size(); indexFromGrid++) {

                            boolean isMatch = lstBillingGridProducts
                                    .get(indexFromGrid).getProductCode()
                                    .equals(productCode);

                            // With child item display and a variant given, the grid row must match
                            // the variant too. Otherwise the first row with the product code is
                            // used.
                            if (variantCode != null && isChildItemDisplay()) {
                                if (isMatch
                                        && lstBillingGridProducts.get(
                                        indexFromGrid).getVariantCode()
                                        .equals(variantCode)) {
                                    isMatch = true;
                                } else {
                                    isMatch = false;
                                }
                            }

                            if (isMatch) {
                                // The line's quantity is zeroed before getQuantityForCartItem is
                                // read for the grid row. The line itself is removed only after the
                                // grid loop.
                                cartItem.setQuantity(0.00d);
                                lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(getQuantityForCartItem(productCode, variantCode));
                                index = indexFromGrid;
                                break;
                            }
                        }
                        break;
                    }
                }
                // product not found in the cart
                if (indexFromCart == lstProducts.size()) {
                    indexFromCart = -1;
                }
                if (indexFromCart > -1) {
                    lstProducts.remove(indexFromCart);
                }
                clearPackingAndDeliveryCharge();
                recalculateCart(context, null, true);
            }
        }
        return index;
    }

    /**
     * Decrements the first line with this product code by one, ignoring variant. For example, a
     * quantity of 3 becomes 2, and the grid row's added quantity becomes 2.
     */
    public void removeItemFromCart(Context context, String productCode) {
        if (lstProducts != null && !lstProducts.isEmpty()) {
            int indexFromGrid = 0;
            int indexFromCart = 0;
            for (indexFromCart = 0; indexFromCart < lstProducts.size(); indexFromCart++) {
                if (lstProducts.get(indexFromCart).getProductCode().equals(productCode)) {
                    for (indexFromGrid = 0; indexFromGrid < lstBillingGridProducts.size(); indexFromGrid++) {
                        if (lstBillingGridProducts.get(indexFromGrid).getProductCode()
                                .equals(productCode)) {
                            break;
                        }
                    }
                    // product not found in the billing grid
                    if (indexFromGrid == lstBillingGridProducts.size()) {
                        indexFromGrid = -1;
                    }
                    break;
                }
            }
            // product not found in the cart
            if (indexFromCart == lstProducts.size()) {
                indexFromCart = -1;
                indexFromGrid = -1;
            }
            if (indexFromCart > -1) {
                CartItem cartItem = lstProducts.get(indexFromCart);
                // In return mode a quantity of 1 skips this branch, so it drops to 0 and the line
                // stays in the cart. A fractional quantity below 1 falls to the last branch and
                // removes the line.
                if (Double.compare(cartItem.getQuantity(), 1.0d) == 0 && !isReturnMode) {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(0.0);
                    }
                    lstProducts.remove(indexFromCart);
                } else if (cartItem.getQuantity() >= 1.0d) {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(
                                (cartItem.getQuantity() - 1.0));
                    }
                    cartItem.setQuantity(cartItem.getQuantity()
                            - 1.0);
                } else {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(0.0);
                    }
                    lstProducts.remove(indexFromCart);
                }
            }
        }
        // Runs even when the list is empty or the product was not found. lstBillingGridProducts
        // must be non-null whenever a cart line matches.
        clearPackingAndDeliveryCharge();
        recalculateCart(context, null, true);
    }

    /**
     * Decrements the matching cart line by one unit and keeps the grid row's added quantity in
     * step. The decision and the grid value use getQuantityForCartItem, while the decrement
     * applies to this one line. For example, a total of 3 with this line at 1 sets the grid to 2
     * and removes the line. Charges are cleared and the cart recalculated even when nothing
     * matched.
     */
    public void removeItemFromCart(Context context, String productCode, String variantCode) {
        if (lstProducts != null && !lstProducts.isEmpty()) {
            int indexFromGrid = 0;
            int indexFromCart = 0;
            for (indexFromCart = 0; indexFromCart < lstProducts.size(); indexFromCart++) {
                if (isProductCheckValid(lstProducts.get(indexFromCart), productCode, variantCode)) {
                    for (indexFromGrid = 0;
                         indexFromGrid < lstBillingGridProducts.size(); indexFromGrid++) {
                        BL_INV_Management.isMatrixProduct(context, productCode, null);
                        // Without child item display, the grid row is matched on product code
                        // alone, because the grid then shows one row per product rather than per
                        // variant.
                        if (!isChildItemDisplay()) {
                            if (isProductCheckValid(lstBillingGridProducts.get(indexFromGrid), productCode, null)) {
                                break;
                            } else {
                                continue;
                            }
                        } else if (isProductCheckValid(lstBillingGridProducts.get(indexFromGrid), productCode, variantCode)) {
                            break;
                        }
                    }
                    // product not found in the billing grid
                    if (indexFromGrid == lstBillingGridProducts.size()) {
                        indexFromGrid = -1;
                    }
                    break;
                }
            }
            // product not found in the cart
            if (indexFromCart == lstProducts.size()) {
                indexFromCart = -1;
                indexFromGrid = -1;
            }
            if (indexFromCart > -1) {
                CartItem cartItem = lstProducts.get(indexFromCart);
                double quantity = getQuantityForCartItem(productCode, variantCode);
                if (Double.compare(quantity, 1.0d) == 0 && !isReturnMode) {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(0.0);
                    }
                    lstProducts.remove(indexFromCart);

                } else if (quantity >= 1.0d) {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(
                                (quantity - 1.0));
                    }
                    if (Double.compare(cartItem.getQuantity(), 1.0d) == 0) {
                        lstProducts.remove(indexFromCart);
                    } else {
                        cartItem.setQuantity(cartItem.getQuantity() - 1.0);
                    }
                } else {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(0.0);
                    }
                    lstProducts.remove(indexFromCart);
                }
            }
        }
        clearPackingAndDeliveryCharge();
        recalculateCart(context, null, true);
    }
}
