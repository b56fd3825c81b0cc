package com.talvoria.justbilling.transaction.billing_entry;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Billing screen fragment that lists products and adds taps, scans and edits to the shared cart
 * from ObjectHolder, then refreshes the hosting BillingActivity.
 */
public class BillingItemListFragment extends Fragment implements DataTransferInterface, ZXingScannerView.ResultHandler {

    /**
     * Source list for addItemToCart. When it is null, that method does nothing at all, not even
     * the cart rebind.
     */
    private ArrayList<VU_INV_ProductForBilling> products;
    public RecyclerView rcvBillingGrid;
    /**
     * Source list for addModifierItemToCart. When it is null, that method does nothing.
     */
    ArrayList<VU_INV_ProductForBilling> allProducts;

    public BillingProductListAdapter productsGridAdapter;

    private BillingActivity retailQSRBillingActivity;

    private Cart cart;

    /**
     * Set to true whenever a removal leaves the cart empty, just before the product grid is
     * rebuilt.
     */
    public boolean isTopProductsShouldComeTop = false;

    /**
     * True only while bindBillingGridAdapter runs after an add, and reset to false right after.
     */
    private boolean isFromClick;

    private boolean showQuantityEdit;
    private boolean showModifier;

    /*** BIND THE DATA TO CART ----01 -----FOR ADD ITEM TO CART */

    public void addItemToCart(View view, String variantCode, String selectedProductCodeForBilling, Double selectedQty, String selectedPrice, String argStockInHand, String argBinLocation) {
        try {
            if (products != null) {
                String selectedProductCode = selectedProductCodeForBilling;
                double quantity = 1D;
                setCart(ObjectHolder.getCart(getActivity()));
                String instruction = "";
                String serialnos = null;
                // A null view means the call did not come from a tap, so the caller's quantity is
                // used. A tap always starts from 1. If selectedQty is null here, unboxing throws,
                // and the catch below logs it.
                if (view == null) {
                    quantity = selectedQty;
                }
                // A zero quantity or a null code adds nothing, but the cart, total and camera
                // steps after this block still run.
                if (selectedProductCode != null && quantity != 0) {
                    int count = 0;
                    VU_INV_ProductForBilling selectedProduct = null;
                    // The first listed product is tried first. It is looked up by code only when
                    // it does not match.
                    if (products.size() > 0) {
                        selectedProduct = products.get(0);
                        // Without child-item display, the match ignores the variant (null is
                        // passed). With it, the variant must match too.
                        if (!cart.isChildItemDisplay()) {
                            if (!Cart.isProductCheckValid(selectedProduct, selectedProductCode, null)) {
                                selectedProduct = getProductByProductCode(selectedProductCode);
                                if (variantCode != null) {
                                    selectedProduct.setVariantCode(variantCode);
                                }
                                if (selectedProduct != null) {
                                    if (selectedPrice != null) {
                                        // The caller's price replaces the product's unit price
                                        // only for non-tap calls. setPriceAndVariantData always
                                        // receives the caller's price in this lookup branch.
                                        if (view == null) {
                                            selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                        }
                                        setPriceAndVariantData(selectedProduct, variantCode, new BigDecimal(selectedPrice));
                                    }

                                }
                            } else {
                                if (view == null && selectedPrice != null) {
                                    selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                }
                                // A matched first product keeps its own unit price, which the line
                                // above may just have overwritten.
                                setPriceAndVariantData(selectedProduct, variantCode, selectedProduct.getUnitPrice());
                            }
                        } else {
                            if (!Cart.isProductCheckValid(selectedProduct, selectedProductCode, variantCode)) {
                                selectedProduct = getProductByProductCode(selectedProductCode);
                                if (variantCode != null) {
                                    selectedProduct.setVariantCode(variantCode);
                                }
                                if (selectedProduct != null) {
                                    if (selectedPrice != null) {
                                        if (view == null) {
                                            selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                        }
                                        setPriceAndVariantData(selectedProduct, variantCode, new BigDecimal(selectedPrice));
                                    }

                                }
                            } else {
                                if (view == null && selectedPrice != null) {
                                    selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                }
                                setPriceAndVariantData(selectedProduct, variantCode, selectedProduct.getUnitPrice());
                            }
                        }
                    }

                    if (selectedProduct != null) {
                        CartItem cartItem = null;
                        // Return mode: an item already in the cart grows by one per call and may
                        // not exceed the product's return quantity.
                        if (this.cart.isReturnMode()) {
                            CartItem cartItemForReturn = this.cart.getCartItem(selectedProductCode, variantCode);
                            boolean isReturnItemContinued = cartItemForReturn != null;
                            if (isReturnItemContinued) {
                                quantity = cartItemForReturn.getQuantity();
                                quantity = quantity + 1;
                                // Example: the cart holds 2 and the return quantity is 3, so the
                                // new quantity 3 is accepted. A next call would give 4, show the
                                // warning and return.
                                if (quantity <= selectedProduct.getReturnQuantity()) {
                                    selectedProduct.setAddedQuantity(quantity);
                                    if (argBinLocation != null && argStockInHand != null) {
                                        selectedProduct.setBinLocationID(argBinLocation);
                                        selectedProduct.setStockInHand(Double.parseDouble(argStockInHand));
                                    }
                                    cart.addItemToCart(getActivity(), selectedProduct, quantity, null, null);
                                } else {
                                    if (isReturnItemContinued) {
                                        EffiaCustomAlertDialog.showCustomPositiveDialog(getActivity(), getString(R.string.warning_title), getString(R.string.return_qty_greater_than_ordered), 0, getString(R.string.close), (v, dialog) -> dialog.dismiss());
                                    }
                                    // This early return also skips the cart rebind, the total
                                    // update and the camera release at the end.
                                    return;
                                }
                            }
                            ObjectHolder.setSelectedItem(selectedProduct);
                            // A first return add is capped at the return quantity. Example: return
                            // quantity 2 and a requested quantity of 5 adds 2. A return quantity
                            // of 0 means no cap, and the full quantity is added.
                            if (cart.getAllCartItems().isEmpty() || !isReturnItemContinued) {
                                ObjectHolder.setSelectedItem(selectedProduct);
                                if (selectedProduct.getReturnQuantity() < quantity && selectedProduct.getReturnQuantity() != 0) {
                                    selectedProduct.setAddedQuantity(selectedProduct.getReturnQuantity());
                                    cart.addItemToCart(getActivity(), selectedProduct, selectedProduct.getReturnQuantity(), null, null);
                                } else {
                                    selectedProduct.setAddedQuantity(quantity);
                                    cart.addItemToCart(getActivity(), selectedProduct, quantity, null, null);
                                }

                            }
                            resetPriceAndVariantData(selectedProduct, variantCode);
                        } else {
                            // Sales path: an existing line supplies the base quantity and keeps
                            // its instruction and serial numbers. For a new line, the instruction
                            // is empty and the serial numbers are null.
                            cartItem = this.cart.getCartItem(selectedProductCode, variantCode);

                            if (cartItem != null) {
                                // With quantity edit on, the edit screen receives the incremented
                                // quantity (2 becomes 3). Without it, the quantity stays 2 here,
                                // and the line is set to 3 below.
                                if (showQuantityEdit) {
                                    quantity = cartItem.getQuantity();
                                    quantity = quantity + 1;
                                } else {
                                    quantity = cartItem.getQuantity();
                                }
                                instruction = cartItem.getInstruction();
                                serialnos = cartItem.getItemsSerialNos();
                            }

                            // The warning fires only in sales invoice mode, when MRP is above zero
                            // and the unit price exceeds it. In that case, bin and stock data are
                            // not applied and the selected item is not set. The add below still
                            // goes ahead.
                            if (selectedProduct != null && selectedProduct.getMaxRetailPrice() != null && selectedProduct.getMaxRetailPrice().compareTo(BigDecimal.ZERO) > 0 && (selectedProduct.getUnitPrice().compareTo(selectedProduct.getMaxRetailPrice()) > 0) && ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                                // The @MRP@ placeholder in the string resource is replaced with
                                // the MRP formatted as currency.
                                String message = this.getString(R.string.msg_unit_price_more_than_mrp).replace("@MRP@", ValueFormatter.convertToCurrencyString(getActivity(), selectedProduct.getMaxRetailPrice()));
                                UiHelper.showSnackBarMessage(this.rcvBillingGrid, message, 0, Enumerators.MessageType.Warning);
                            } else {
                                // Bin location and stock are applied only when both are given. A
                                // stock string that is not numeric throws NumberFormatException,
                                // which the outer catch logs.
                                if (argBinLocation != null && argStockInHand != null) {
                                    selectedProduct.setBinLocationID(argBinLocation);
                                    selectedProduct.setStockInHand(Double.parseDouble(argStockInHand));
                                }
                                ObjectHolder.setSelectedItem(selectedProduct);
                            }
                        }
                        productsGridAdapter.notifyItemChanged(count);
                        // With quantity edit on, the cart is not changed here.
                        // BillingProductEditActivity receives the quantity, product, price list
                        // and variant, and completes the edit.
                        if (showQuantityEdit) {
                            showModifier = false;
                            Intent intent = new Intent(getActivity(), BillingProductEditActivity.class);
                            intent.putExtra("Quantity", quantity);
                            intent.putExtra("ProductCode", selectedProduct.getProductCode());
                            intent.putExtra("PriceListCode", retailQSRBillingActivity.getProductPriceListCode());
                            intent.putExtra("VariantCode", variantCode);
                            UiHelper.startActivityWithoutFinish(getActivity(), intent);
                        } else {
                            showModifier = true;
                            if (!this.cart.isReturnMode()) {
                                if (cartItem == null) {
                                    cartItem = (ObjectHolder.getCart(getActivity())).createCartItemFromProduct(getActivity(), selectedProduct, quantity, instruction, serialnos);
                                    ObjectHolder.getCart(getActivity()).addItemToCart(cartItem);
                                } else {
                                    cartItem.setQuantity(quantity + 1);
                                }
                                resetPriceAndVariantData(selectedProduct, variantCode);
                                // An ID of 0 means the line has no ID yet, so it takes the next
                                // one from the cart.
                                if (cartItem != null && cartItem.getID() == 0) {
                                    cartItem.setID(Cart.getNextId(cart));
                                }
                            }
                            // The cart must be recalculated before the grid is rebound so that
                            // totals match the new quantities.
                            ObjectHolder.getCart(getActivity()).recalculateCart(getActivity(), null, true);
                            isFromClick = true;
                            bindBillingGridAdapter(null);
                            isFromClick = false;
                        }
                    }

                }
                // In landscape, the apply step runs automatically unless the edit screen has been
                // opened.
                if (UiHelper.isOrientationLandscape(requireContext()) && !showQuantityEdit)
                    retailQSRBillingActivity.onApplyClick();
                retailQSRBillingActivity.bindCart();
                bindTotal();
                // The camera is released after each add, so a scan handled here does not keep
                // holding it.
                releaseZXingCamera();
                if (UiHelper.isOrientationLandscape(requireContext()))
                    retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Counterpart of addItemToCart that reads allProducts and lets modifiers skip the edit screen.
     * It has no try/catch, so exceptions reach the caller. Unlike addItemToCart, selectedPrice is
     * parsed without a null check in every branch, so it must not be null.
     */
    public void addModifierItemToCart(View view, String variantCode, String selectedProductCodeForBilling, Double selectedQty, String selectedPrice, String argStockInHand, String argBinLocation) {
        if (allProducts != null) {
            String selectedProductCode = selectedProductCodeForBilling;
            double quantity = 1D;
            setCart(ObjectHolder.getCart(getActivity()));
            String instruction = "";
            String serialnos = null;
            if (view == null) {
                quantity = selectedQty;
            }
            if (selectedProductCode != null && quantity != 0) {
                int count = 0;
                VU_INV_ProductForBilling selectedProduct = null;
                if (allProducts.size() > 0) {
                    selectedProduct = allProducts.get(0);
                    if (!cart.isChildItemDisplay()) {
                        if (!Cart.isProductCheckValid(selectedProduct, selectedProductCode, null)) {
                            selectedProduct = getProductByProductCode(selectedProductCode);
                            if (selectedProduct != null) {
                                if (view == null) {
                                    selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                }
                                setPriceAndVariantData(selectedProduct, variantCode, new BigDecimal(selectedPrice));
                            }
                        } else {
                            if (view == null) {
                                selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                            }
                            setPriceAndVariantData(selectedProduct, variantCode, selectedProduct.getUnitPrice());
                        }
                    } else {
                        if (!Cart.isProductCheckValid(selectedProduct, selectedProductCode, variantCode)) {
                            selectedProduct = getProductByProductCode(selectedProductCode);
                            if (selectedProduct != null) {
                                if (view == null) {
                                    selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                                }
                                setPriceAndVariantData(selectedProduct, variantCode, new BigDecimal(selectedPrice));
                            }
                        } else {
                            if (view == null) {
                                selectedProduct.setUnitPrice(new BigDecimal(selectedPrice));
                            }
                            setPriceAndVariantData(selectedProduct, variantCode, selectedProduct.getUnitPrice());
                        }
                    }
                }

                if (selectedProduct != null) {
                    CartItem cartItem = null;
                    if (cart.isReturnMode()) {
                        CartItem cartItemForReturn = cart.getCartItem(selectedProductCode, variantCode);
                        boolean isReturnItemContinued = cartItemForReturn != null;
                        if (isReturnItemContinued) {
                            quantity = cartItemForReturn.getQuantity();
                            quantity = quantity + 1;
                            if (quantity <= selectedProduct.getReturnQuantity()) {
                                selectedProduct.setAddedQuantity(quantity);
                                if (argBinLocation != null && argStockInHand != null) {
                                    selectedProduct.setBinLocationID(argBinLocation);
                                    selectedProduct.setStockInHand(Double.parseDouble(argStockInHand));
                                }
                                cart.addItemToCart(getActivity(), selectedProduct, quantity, null, null);
                            } else {
                                if (isReturnItemContinued) {
                                    EffiaCustomAlertDialog.showCustomPositiveDialog(getActivity(), getString(R.string.warning_title), getString(R.string.return_qty_greater_than_ordered), 0, getString(R.string.close), (v, dialog) -> dialog.dismiss());
                                }
                                return;
                            }
                        }
                        ObjectHolder.setSelectedItem(selectedProduct);
                        if (cart.getAllCartItems().isEmpty() || !isReturnItemContinued) {
                            ObjectHolder.setSelectedItem(selectedProduct);
                            if (selectedProduct.getReturnQuantity() < quantity && selectedProduct.getReturnQuantity() != 0) {
                                selectedProduct.setAddedQuantity(selectedProduct.getReturnQuantity());
                                cart.addItemToCart(getActivity(), selectedProduct, selectedProduct.getReturnQuantity(), null, null);
                            } else {
                                selectedProduct.setAddedQuantity(quantity);
                                cart.addItemToCart(getActivity(), selectedProduct, quantity, null, null);
                            }

                        }
                        resetPriceAndVariantData(selectedProduct, variantCode);
                    } else {
                        cartItem = cart.getCartItem(selectedProductCode, variantCode);

                        if (cartItem != null) {
                            if (showQuantityEdit) {
                                quantity = cartItem.getQuantity();
                                quantity = quantity + 1;
                            } else {
                                quantity = cartItem.getQuantity();
                            }
                            instruction = cartItem.getInstruction();
                            serialnos = cartItem.getItemsSerialNos();
                        }

                        if (selectedProduct != null && selectedProduct.getMaxRetailPrice() != null && selectedProduct.getMaxRetailPrice().compareTo(BigDecimal.ZERO) > 0 && (selectedProduct.getUnitPrice().compareTo(selectedProduct.getMaxRetailPrice()) > 0) && ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                            String message = this.getString(R.string.msg_unit_price_more_than_mrp).replace("@MRP@", ValueFormatter.convertToCurrencyString(getActivity(), selectedProduct.getMaxRetailPrice()));
                            UiHelper.showSnackBarMessage(this.rcvBillingGrid, message, 0, Enumerators.MessageType.Warning);
                        } else {
                            if (argBinLocation != null && argStockInHand != null) {
                                selectedProduct.setBinLocationID(argBinLocation);
                                selectedProduct.setStockInHand(Double.parseDouble(argStockInHand));
                            }
                            ObjectHolder.setSelectedItem(selectedProduct);
                        }
                    }
                    productsGridAdapter.notifyItemChanged(count);
                    // A missing category is filled from the product lookup because the modifier
                    // test below depends on it.
                    if (selectedProduct.getCategory() == null) {
                        VU_INV_ProductForBilling item = getProductByProductCode(selectedProduct.getProductCode());
                        if (item != null) {
                            selectedProduct.setCategory(item.getCategory());
                            selectedProduct.setCategoryCode(item.getCategoryCode());
                        }
                    }

                    boolean isModifier = false;
                    if (selectedProduct.getCategory() != null) {
                        // The category must equal "Modifier" (case ignored). Such items go
                        // straight into the cart even when quantity edit is on.
                        isModifier = selectedProduct.getCategory().equalsIgnoreCase("Modifier");
                    }

                    if (showQuantityEdit && !isModifier) {
                        Intent intent = new Intent(getActivity(), BillingProductEditActivity.class);
                        intent.putExtra("Quantity", quantity);
                        intent.putExtra("ProductCode", selectedProduct.getProductCode());
                        intent.putExtra("PriceListCode", retailQSRBillingActivity.getProductPriceListCode());
                        intent.putExtra("VariantCode", variantCode);
                        UiHelper.startActivityWithoutFinish(getActivity(), intent);
                    } else {
                        if (!cart.isReturnMode()) {
                            if (cartItem == null) {
                                cartItem = (ObjectHolder.getCart(getActivity())).createCartItemFromProduct(getActivity(), selectedProduct, quantity, instruction, serialnos);
                                ObjectHolder.getCart(getActivity()).addItemToCart(cartItem);
                            } else {
                                cartItem.setQuantity(quantity + 1);
                            }
                            resetPriceAndVariantData(selectedProduct, variantCode);
                            if (cartItem != null && cartItem.getID() == 0) {
                                cartItem.setID(Cart.getNextId(cart));
                            }
                        }
                        ObjectHolder.getCart(getActivity()).recalculateCart(getActivity(), null, true);
                        isFromClick = true;
                        bindBillingGridAdapter(null);
                        isFromClick = false;
                    }
                }
            }
            if (UiHelper.isOrientationLandscape(requireContext()) && !showQuantityEdit)
                retailQSRBillingActivity.onApplyClick();
            retailQSRBillingActivity.bindCart();
            bindTotal();
            releaseZXingCamera();
            if (UiHelper.isOrientationLandscape(requireContext()))
                retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
        }
    }

    /*** REMOVE ITEM FROM CART */
    public void removeItemFromCart(String ProductCode) {
        // Takes the first line with this product code, whatever its variant.
        CartItem cartItem = null;
        for (CartItem item : cart.getAllCartItems()) {
            if (item.getProductCode().equals(ProductCode)) {
                cartItem = item;
                break;
            }
        }

        if (cartItem != null) {
            // Inventory adjustment and requisition modes keep their override discount untouched on
            // removal.
            if (!cart.isInventoryAdjustmentMode() && !cart.isRequisitionOrderMode()) {
                if (cart.getOverrideDiscountAmount().compareTo(cart.getTotalTaxable().subtract(cartItem.getExtendedPrice())) > 0) {
                    cart.setOverrideDiscountAmount(BigDecimal.ZERO);
                }
            }
        }
        // The cart returns the position of the removed line, which is then refreshed in the grid.
        int index = cart.removeItemFromCart(getActivity(), ProductCode, true);
        productsGridAdapter.notifyItemChanged(index);
        if (UiHelper.isOrientationLandscape(requireContext()))
            retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
        // An emptied cart brings the top products back to the front and rebuilds the grid for the
        // current category and price list.
        if (cart.getAllCartItems() != null && cart.getAllCartItems().isEmpty()) {
            isTopProductsShouldComeTop = true;
            bindBillingProductsGrid(retailQSRBillingActivity.categoryID, retailQSRBillingActivity.productPriceListCode);
        }
        retailQSRBillingActivity.bindCart();
        bindTotal();
    }


    public void removeItemFromCart(String ProductCode, String variantCode) {
        // Variant-specific removal. Outside inventory adjustment and requisition modes, the line
        // must exist, because its extended price is read with no null check.
        CartItem cartItem = cart.getCartItem(ProductCode, variantCode);

        if (!cart.isInventoryAdjustmentMode() && !cart.isRequisitionOrderMode()) {
            if (cart.getOverrideDiscountAmount().compareTo(cart.getTotalTaxable().subtract(cartItem.getExtendedPrice())) > 0) {
                cart.setOverrideDiscountAmount(BigDecimal.ZERO);
            }
        }

        int index = cart.removeItemFromCart(getActivity(), ProductCode, variantCode, true);
        productsGridAdapter.notifyItemChanged(index);
        if (UiHelper.isOrientationLandscape(requireContext()))
            retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
        if (cart.getAllCartItems() != null && cart.getAllCartItems().isEmpty()) {
            // In landscape, emptying the cart also takes the activity back before the grid is
            // rebuilt.
            if (UiHelper.isOrientationLandscape(requireContext())) retailQSRBillingActivity.onBackPressed();
            isTopProductsShouldComeTop = true;
            bindBillingProductsGrid(retailQSRBillingActivity.categoryID, retailQSRBillingActivity.productPriceListCode);
        }
        retailQSRBillingActivity.bindCart();
        bindTotal();
    }

}
