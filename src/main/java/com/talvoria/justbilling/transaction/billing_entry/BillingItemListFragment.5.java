package com.talvoria.justbilling.transaction.billing_entry;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.BindProductGridTask;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.snackbar.Snackbar;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment behind the billing item grid. It adds products and modifiers to the shared cart,
 * removes them subject to KOT rules, pages the product grid and starts voice search.
 */
public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler
        , DataTransferInterface {

    public RecyclerView rcvBillingGrid;
    private Cart cart;
    private BigDecimal maxRedeemAmount;
    private BillingActivity retailQSRBillingActivity;
    private String filterCondition;
    private ArrayList<VU_INV_ProductForBilling> products;
    private int offset;
    private int limit;
    private TextView txtTax;
    private TextView txtDiscount;
    private Boolean showProductsWithCategory;


    private void addProductToCart(View v, String variantCode, String stockBinCode, String quantity, String productCode) {
        String mpriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        // Falls back to the applied default price list when the context has none.
        if (ValidationHelper.isNullOrEmpty(mpriceListCode)) {
            mpriceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
        }
        // Takes the current cart from ObjectHolder before any check, so the later calls see the
        // live cart.
        setCart(ObjectHolder.getCart(getActivity()));
        if (BL_INV_Management.checkIfPriceListValid(getActivity(), mpriceListCode, null)) {
            if (cart.checkIfTableSelected(getActivity())) {
                // Single quotes are doubled so the values cannot break out of the SQL literals
                String contextPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                String safePriceListCode = contextPriceListCode == null ? null : contextPriceListCode.replace("'", "''");
                String safeProductCode = productCode == null ? null : productCode.replace("'", "''");
                // The filter is built as SQL text from the price list in the context, not from
                // mpriceListCode chosen above.
                String priceListQuery = "PriceListCode ='" + safePriceListCode + "' AND ProductCode='" + safeProductCode + "'";
                ArrayList<VU_INV_ProductPriceListItem> mPriceListItems = BL_INV_Management.getProductPrice(getContext(), priceListQuery, null);
                String productPrice = "";
                // With no matching price row the price goes on as an empty string. Only the first
                // row is used when several match.
                if (mPriceListItems != null && !mPriceListItems.isEmpty()) {
                    productPrice = mPriceListItems.get(0).getUnitPrice().toString();
                }
                addItemToCart(v, variantCode, productCode, 0.0, productPrice, stockBinCode, quantity);
            } else {
                // Without a selected table the item is added with a null price instead of a
                // looked-up one.
                addItemToCart(v, variantCode, productCode, 0.0, null, stockBinCode, quantity);
            }
        } else {
            // An invalid price list blocks the add. The dialog's OK button dismisses it and opens
            // the price list menu.
            EffiaCustomAlertDialog.OnEffiaPositiveButtonClickListener onLoginListener;
            onLoginListener = (view, dialog) -> {
                dialog.dismiss();
                retailQSRBillingActivity.openPriceListMenu();
            };

            //Cant Proceed,so show error dialog
            EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.title_pricelist_expired), getString(R.string.msg_pricelist_expired),
                    false,0 , onLoginListener);
        }
    }

    private void addModifiersToCart(View v, String variantCode, String stockBinCode, String quantity, String productCode) {
        String mPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();

        if (ValidationHelper.isNullOrEmpty(mPriceListCode)) {
            mPriceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
        }
        setCart(ObjectHolder.getCart(getActivity()));
        if (BL_INV_Management.checkIfPriceListValid(getActivity(), mPriceListCode, null)) {
            if (cart.checkIfTableSelected(getActivity())) {
                // Single quotes are doubled so the values cannot break out of the SQL literals
                String contextPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                String safePriceListCode = contextPriceListCode == null ? null : contextPriceListCode.replace("'", "''");
                String safeProductCode = productCode == null ? null : productCode.replace("'", "''");
                String priceListQuery = "PriceListCode ='" + safePriceListCode + "' AND ProductCode='" + safeProductCode + "'";
                ArrayList<VU_INV_ProductPriceListItem> mPriceListItems = BL_INV_Management.getProductPrice(getContext(), priceListQuery, null);
                String productPrice = "";
                if (mPriceListItems != null && !mPriceListItems.isEmpty()) {
                    productPrice = mPriceListItems.get(0).getUnitPrice().toString();
                }
                // This has no branch for a missing table, so in that case no modifier is added.
                addModifierItemToCart(v, variantCode, productCode, 0.0, productPrice, stockBinCode, quantity);
            }
        } else {
            EffiaCustomAlertDialog.OnEffiaPositiveButtonClickListener onLoginListener;
            onLoginListener = (view, dialog) -> {
                dialog.dismiss();
                retailQSRBillingActivity.openPriceListMenu();
            };

            //Cant Proceed,so show error dialog
            EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.title_pricelist_expired), getString(R.string.msg_pricelist_expired),
                    false,0 , onLoginListener);
        }
    }

    private void removeItemsFromCart(ImageButton deletedButton) {
        VU_INV_ProductForBilling product = (VU_INV_ProductForBilling) deletedButton.getTag();

        ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN);

        // The delete button carries its product in the view tag. Nothing happens unless that
        // product is present and has a positive added quantity.
        if (product != null && product.getAddedQuantity() > 0) {
            ArrayList<CartItem> allCartItems = cart.getAllCartItems();
            CartItem cartItem = null;
            // This takes the first cart item with the product's code and ignores the variant.
            // cartItem stays null when no line matches.
            for (int i = 0; i < allCartItems.size(); i++) {
                if (product.getProductCode().equals(allCartItems.get(i).getProductCode())) {
                    cartItem = allCartItems.get(i);
                    break;
                }
            }

            // && binds tighter than ||, so deletion goes ahead when the cart has neither an order
            // number nor an invoice number, or the context is not QSR, or the item's KOT is not
            // yet cleared. Otherwise the cleared-KOT snackbar is shown.
            if (ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && ValidationHelper.isNullOrEmpty(cart.getSalesInvoiceNo())
                    || !JustBillingApplication.getJbContext().isQSR()
                    || !BL_SAL_Management.isKOTClearedForCartItem(getActivity(), cartItem, 0D, null)) {
                // Remarks are asked for only on a saved QSR order whose KOT is still open. Every
                // other allowed case removes the item at once.
                if (!ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && JustBillingApplication.getJbContext().isQSR() && !BL_SAL_Management.isKOTClearedForCartItem(getActivity(), cartItem, 0D, null)) {
                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    View promptView = layoutInflater.inflate(R.layout.invoice_delete_remarks, null);
                    EffiaEditText editText = promptView.findViewById(R.ViewIds.edt_remarks);

                    EffiaCustomAlertDialog.OnEffiaPositiveButtonClickListener onYesListener = (view, dialog) -> {
                        // An empty remark leaves the dialog open with an error on the field.
                        // Nothing is removed until text is entered.
                        if (ValidationHelper.isNullOrEmpty(editText.getText().toString())) {
                            editText.setError(getString(R.string.pls_enter_remarks));
                            editText.requestFocus();
                            editText.getParent().requestChildFocus(editText, editText);
                        } else {
                            if (!ValidationHelper.isNullOrEmpty(product.getProductCode()) && !ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo())) {
                                ArrayList<CartItem> cartItems = cart.getAllCartItems();
                                for (int i = 0; i < cartItems.size(); i++) {
                                    if (cartItems.get(i).getProductCode().equals(product.getProductCode())) {
                                        // Only the first cart line with this product code records
                                        // its order line ID against the remark. Other variants of
                                        // the same code are not recorded.
                                        cart.setDicDeletedOrderLines(cart.getAllCartItems().get(i).getSalesOrderLineID(), editText.getText().toString());
                                        break;
                                    }
                                }
                                UiHelper.hideKeyboardEffia(getActivity(), editText);
                            }
                            dialog.dismiss();
                            cart.removeModifierDetails(product.getProductCode());
                            retailQSRBillingActivity.removeItemFromCart(product.getProductCode());
                            // In landscape the apply action runs again so the side panel shows the
                            // cart without the deleted item.
                            if (UiHelper.isOrientationLandscape(requireContext())) {
                                retailQSRBillingActivity.onApplyClick();
                            }
                            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                                    "Kot", Enumerators.EventAction.Delete.getValue(),
                                    Enumerators.AnalyticsScreenName.BillingActivity.getValue());
                        }
                    };
                    EffiaCustomAlertDialog.showOkCancelDialog(getActivity(),
                            getResources().getString(R.string.cancel_remarks),
                            null, 0, onYesListener, (view1, dialog1) -> {
                                UiHelper.hideKeyboardEffia(getActivity(), editText);
                                dialog1.dismiss();
                            }, promptView);
                } else {
                    cart.removeModifierDetails(product.getProductCode());
                    retailQSRBillingActivity.removeItemFromCart(product.getProductCode());
                    if (UiHelper.isOrientationLandscape(requireContext())) {
                        // In landscape the tax and discount panel is refreshed after the removal.
                        retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
                        if (ObjectHolder.getCart(requireContext()) == null) {
                            if (cart.getAllCartItems().isEmpty()) {
                                retailQSRBillingActivity.onBackPressed();
                            }
                        }
                    }
                }
            } else {
                UiHelper.showSnackBarMessage(rcvBillingGrid, getActivity().getString(R.string.msg_cannot_delete_kot_cleared),
                        Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
            }
        }
    }

    /**
     * Works like the button version but matches on product and variant code. It does not ask for
     * remarks or remove modifier details.
     */
    public void removeItemsFromCart(String productCode, String variantCode) {
        CartItem cartItem = cart.getCartItem(productCode, variantCode);
        // A missing cart line or a non-positive quantity is ignored without any message.
        if (cartItem != null && cartItem.getQuantity() > 0) {
            if (ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && ValidationHelper.isNullOrEmpty(cart.getSalesInvoiceNo())
                    || !JustBillingApplication.getJbContext().isQSR()
                    || !BL_SAL_Management.isKOTClearedForCartItem(getActivity(), cartItem, 0D, null)) {
                retailQSRBillingActivity.removeItemFromCart(cartItem.getProductCode(), cartItem.getVariantCode());
            } else {
                UiHelper.showSnackBarMessage(rcvBillingGrid, getActivity().getString(R.string.msg_cannot_delete_kot_cleared),
                        Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
            }
        }
    }

    /**
     * Starts the platform speech recognizer for a single free-form result in the device locale.
     */
    private void showVoiceModePopup() {
        try {
            Intent voiceModeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_to_search));
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            // Joins the default language and country, for example "en" and "US" give "en-US".
            voiceModeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());


            // 1001 is the request code for the voice search result
            getActivity().startActivityForResult(voiceModeIntent, 1001);

        } catch (ActivityNotFoundException a) {
            UiHelper.showSnackBarMessage(rcvBillingGrid, getActivity().getString(R.string.msg_google_voice_not_found),
                    Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
        }
    }

    private void loadMore() {
        // Each call moves the window forward by 96. For example, limit 96 becomes offset 96 and
        // limit 192, then offset 192 and limit 288.
        offset = limit;
        limit = limit + 96;

        if(Boolean.TRUE.equals(showProductsWithCategory)) {
            // The next page uses the category of the first loaded product, so products must hold
            // at least one item here.
            BindProductGridTask bindProductGridTask = new BindProductGridTask(retailQSRBillingActivity, filterCondition,
                    maxRedeemAmount, products.get(0).getCategoryID(), limit, offset, retailQSRBillingActivity.getSearchString());
            bindProductGridTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            BindProductGridTask bindProductGridTask = new BindProductGridTask(retailQSRBillingActivity, filterCondition, maxRedeemAmount,
                    limit, offset, retailQSRBillingActivity.getSearchString());
            bindProductGridTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows or hides the tax and discount labels together. It does nothing in inventory mode, and
     * a null screen mode counts as not inventory.
     */
    private void toggleBottomDisplay(){

        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode() == null ||
                    !ObjectHolder.getCart(getActivity()).getBillingScreenMode().
                            equals(Enumerators.BillingScreenMode.INVENTORY)) {

            // Both labels show only when both are GONE. Any mixed state hides both.
            if (txtTax.getVisibility() == View.GONE && txtDiscount.getVisibility() == View.GONE){

                txtTax.setVisibility(View.VISIBLE);
                txtDiscount.setVisibility(View.VISIBLE);
            }
            else{

                txtTax.setVisibility(View.GONE);
                txtDiscount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matrix products in the quotation, order, invoice, requisition and purchase invoice modes
     * take price and variant from variantCode. All other products in those modes take unitPrice.
     * Return, inventory and stock transfer always take unitPrice. Any other mode leaves the
     * product unchanged.
     */
    private void setPriceAndVariantData(VU_INV_ProductForBilling product, String variantCode, BigDecimal unitPrice){
        // The screen mode must be non-null here because equals is called on it.
        if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);
            }

        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);
            }

        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);

            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
            product.setUnitPrice(unitPrice);

        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)) {
            product.setUnitPrice(unitPrice);
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setPriceAndVariantData(getActivity(), variantCode);
            } else {
                product.setUnitPrice(unitPrice);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER)) {
            product.setUnitPrice(unitPrice);
        }
    }

    /**
     * Clears the variant of matrix products in the modes where setPriceAndVariantData set it from
     * variantCode. Return, inventory and stock transfer products keep their variant.
     */
    private void resetPriceAndVariantData(VU_INV_ProductForBilling product, String variantCode){
        if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        }

        if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            if (BL_INV_Management.isMatrixProduct(getActivity(), product.getProductCode(), null)) {
                product.setVariantCode(null);
                product.setVariant(null);
            }
        }
    }
}
