/*
 * Shows the checkout summary of the shared cart held by ObjectHolder, hosted in the layout's
 * BillingProductDetailFragment, with a BillingProductEditFragment sometimes stacked on top for
 * editing one item. bindCart reapplies any invoice discount, recalculates the cart and rebinds the
 * summary fragment; it runs on every resume and after each edit is cancelled or applied. Back, the
 * back image and any menu item all go through onBackPressedClicked, which first closes an open
 * edit page and otherwise returns to BillingActivity with extras chosen by table-service recall or
 * purchase-invoice mode. Before an order, checkProductStock starts CheckProductStockTask, and
 * calculateProductStock opens the target screen only when no stock violation is found.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.ProductStockResult;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

//**************************************************************************************************
// BillingCartDetailActivity : Show Billing Cart Details
//**************************************************************************************************
public class BillingCartDetailActivity extends AppCompatActivity implements BillingProductDetailFragment.OnFragmentInteractionListener,
        BillingProductEditFragment.OnBillingProductEditListener {
    /**
     * Summary fragment looked up by id in initializeView; it can be null, so every caller checks
     * it before use.
     */
    public BillingProductDetailFragment frgCartSummary;
    /**
     * Stays null when the intent has no price list extra, until getProductPriceListCode fills it.
     */
    private String productPriceListCode;
    /**
     * Assigned only in portrait, so it stays null in landscape and manageTitle must guard it.
     */
    public TextView tvTitle;
    /**
     * True once the hardware back key or the back image is used; while it is false, the non-recall
     * return path adds the RESET extra.
     */
    boolean isBackClick = false;

    //----------------------------------------------------------------------------------------------
    // onCreate
    // param: savedInstanceState
    // return: void
    //----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        // The layout must be set before initializeView looks up the fragment and views by id.
        setContentView(R.layout.activity_cart_billing_details);
        processIntent();
        initializeView();
    }

    private void processIntent() {
        // Without the extra, the field stays null and the getter falls back to the application
        // context.
        if (getIntent().hasExtra("SELECTEDPRODUCTPRICELISTCODE")) {
            productPriceListCode = getIntent().getStringExtra("SELECTEDPRODUCTPRICELISTCODE");
        }
    }

    public String getProductPriceListCode() {
        // Lazy fallback that caches the context's code, so later calls keep returning this first
        // value.
        if (productPriceListCode == null) {
            productPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        }
        return productPriceListCode;
    }

    //----------------------------------------------------------------------------------------------
    // onResume()
    // param: None
    // Return: None
    //----------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on each resume recalculates the discount and refreshes the list after other
        // screens change the shared cart.
        bindCart();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this,
                Enumerators.AnalyticsScreenName.BillCartDetailActivity.getValue());
    }

    public void onRefreshCart() {
        bindCart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Treats the last fragment in the manager's list as the visible one; if it is the edit page,
     * pops it and restores the summary through onCancelClick.
     */
    public void checkBillingEditPageOpen() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty() &&
                fragments.get(fragments.size() - 1) instanceof BillingProductEditFragment) {
            getSupportFragmentManager().popBackStack();
            onCancelClick();
        }
    }

    @Override
    public void onBackPressed() {
        isBackClick = true;
        onBackPressedClicked();
    }

    /**
     * Either closes an open edit page, or leaves for BillingActivity and finishes this activity.
     */
    public void onBackPressedClicked() {
        boolean recall = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty() &&
                fragments.get(fragments.size() - 1) instanceof BillingProductEditFragment) {
            // The edit page is closed in place only when the cart has items; with an empty or null
            // item list, control falls through to leaving the screen.
            if (ObjectHolder.getCart(this).getAllCartItems() != null && !ObjectHolder.getCart(this).getAllCartItems().isEmpty()) {
                // popBackStack is asynchronous, and the edit fragment is still reached through the
                // list captured above, so isTapSave is cleared and performCancel runs on it
                // afterwards.
                getSupportFragmentManager().popBackStack();
                ((BillingProductEditFragment) fragments.get(fragments.size() - 1)).isTapSave = false;
                ((BillingProductEditFragment) fragments.get(fragments.size() - 1)).performCancel(false);
                onCancelClick();
                return;
            }
        }
        // Recall is true when the boolean extra isrecallDineIn is set, or when TableSelectionClick
        // is "T".
        if (getIntent().hasExtra("isrecallDineIn")) {
            recall = getIntent().getBooleanExtra("isrecallDineIn", false);
        }

        if (getIntent().hasExtra("TableSelectionClick")
                && getIntent().getStringExtra("TableSelectionClick").equals("T")) {
            recall = true;
        }

        // A table-service cart reached by recall goes back to the table view, passing the cart's
        // table so BillingActivity can show it.
        if (ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())
                && recall) {
            Intent intent1 = new Intent(BillingCartDetailActivity.this, BillingActivity.class);
            intent1.putExtra("DineInMenu", "T");
            if (getIntent().hasExtra("isrecallDineIn")) {
                intent1.putExtra("isrecallDineIn", "T");
            }
            intent1.putExtra("TableSelectionClick", "T");
            intent1.putExtra("ShowTables", true);
            intent1.putExtra("NeedToShowCartIfNotRecall", true);
            intent1.putExtra("TableStatus", ObjectHolder.getCart(this).getTable());
            UiHelper.startActivityWithFinish(BillingCartDetailActivity.this, intent1);
        } else {
            Intent intent1 = new Intent(BillingCartDetailActivity.this, BillingActivity.class);

            // Purchase-invoice mode passes the supplier, price list, date, type and reference
            // number so BillingActivity can rebuild the purchase context.
            if (ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                intent1.putExtra("IsLocalPurchase", true);
                intent1.putExtra("SupplierID", ObjectHolder.getCart(this).getSupplierID());
                intent1.putExtra("PriceListID", ObjectHolder.getCart(this).getPurchasePriceListID());
                intent1.putExtra("PurchaseInvoiceDate", ObjectHolder.getCart(this).getPurchaseInvoiceDate());
                intent1.putExtra("PurchaseType", ObjectHolder.getCart(this).getPOTypeCode());
                intent1.putExtra("ReferenceNo", ObjectHolder.getCart(this).getSupplierReferenceNo());
            }
            intent1.putExtra("ShowTables", true);
            // RESET is sent only when this is not a recall and isBackClick is false. Example: a
            // menu item tap on a non-recall cart sends RESET=true, but the back key sends none.
            if (!recall && !isBackClick) {
                intent1.putExtra("RESET", true);
            }
            UiHelper.startActivityWithFinish(BillingCartDetailActivity.this, intent1);
        }
    }

    //----------------------------------------------------------------------------------------------
    // onCreateOptionsMenu
    // param : Settings menu
    // return : Settings options
    //----------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_review_order, menu);
        return true;
    }

    //----------------------------------------------------------------------------------------------
    // menu is clicked
    // param: MenuItem
    // return: boolean
    //----------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home, runs the back navigation without setting isBackClick,
        // so it can trigger RESET.
        onBackPressedClicked();
        return super.onOptionsItemSelected(item);
    }

    //----------------------------------------------------------------------------------------------
    // initializeView
    // param : None
    // return : None
    //----------------------------------------------------------------------------------------------
    private void initializeView() {
        UiHelper.hideSoftKeyboard(this);
        frgCartSummary = (BillingProductDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frg_cart_summary);

        // The title view is looked up only in portrait; in other orientations tvTitle stays null.
        if (UiHelper.isOrientationPortrait(this)) {
            tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setText(getResources().getString(R.string.checkout));
        }

        ImageView imageBack = findViewById(R.id.img_back);
        // Sets isBackClick before navigating so the return path does not add RESET.
        imageBack.setOnClickListener(view -> {
            isBackClick = true;
            onBackPressedClicked();
        });
    }

    /**
     * Does nothing when tvTitle is null, as it is in landscape.
     */
    public void manageTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onFragmentInteraction()
    {
        // Method Override from onFragmentInteraction Listener
    }

    //----------------------------------------------------------------------------------------------
    // bindCart
    // param : None
    // return : None
    // use : binding Cart object to all controls on Activity
    //----------------------------------------------------------------------------------------------
    private void bindCart() {
        Cart cart = ObjectHolder.getCart(this);
        // The discount rule is applied before the recalculation so the totals shown by the
        // fragment include it; with no rule set, the cart is bound without recalculation.
        if (!ValidationHelper.isNullOrEmpty(cart.getDiscountRuleID())) {
            cart.applyInvoiceDiscount(cart.getDiscountRuleID(), true);
            cart.recalculateCart(BillingCartDetailActivity.this, null, true);
        }
        // The bind calls follow the order summary, list, then header charges.
        if (frgCartSummary != null) {
            frgCartSummary.bindSummary();
            frgCartSummary.setCartListView();
            frgCartSummary.toggleHeaderCharges();
        }
    }

    //----------------------------------------------------------------------------------------------
    // checkProductStock
    // param : cart items, activity to open when stock is sufficient
    // return : None
    // use : check product stock before order
    //----------------------------------------------------------------------------------------------
    public void checkProductStock(ArrayList<CartItem> lClonedCartItems, Class<?> c) {
        // Runs asynchronously; this method returns before the stock is known.
        new CheckProductStockTask(this, lClonedCartItems, c).execute();
    }

    /**
     * Returns the first matching item, or null when the list is null or empty, the product code is
     * empty, or nothing matches. An empty variant code matches on product code alone, so with
     * items (P1,V1) and (P1,V2) and variant "", it returns (P1,V1).
     */
    private CartItem getCartItem(ArrayList<CartItem> lClonedCartItems, String producCode, String variantCode) {
        if (ValidationHelper.isNullOrEmpty(variantCode)) {
            if (lClonedCartItems != null && !lClonedCartItems.isEmpty() && !ValidationHelper.isNullOrEmpty(producCode)) {
                for (int i = 0; i < lClonedCartItems.size(); i++) {
                    if (lClonedCartItems.get(i).getProductCode().equals(producCode)) {
                        return lClonedCartItems.get(i);
                    }
                }
            }
        } else {
            if (lClonedCartItems != null && !lClonedCartItems.isEmpty() && !ValidationHelper.isNullOrEmpty(producCode)) {
                for (int i = 0; i < lClonedCartItems.size(); i++) {
                    if (lClonedCartItems.get(i).getProductCode().equals(producCode) && lClonedCartItems.get(i).getVariantCode().equals(variantCode)) {
                        return lClonedCartItems.get(i);
                    }
                }
            }
        }
        return null;
    }

    public void calculateProductStock(ArrayList<VU_INV_ProductStockInHandBinwse> lProductStock, ArrayList<CartItem> lClonedCartItems, Class<?> c) {
        // On a violation, the dialog lists each line of the result's output under the message, and
        // closing it keeps the user here.
        ProductStockResult productStockResult = Cart.checkProductStock(lClonedCartItems, lProductStock, false);
        if (productStockResult.isStockViolationExists()) {
            EffiaCustomAlertDialog.showCustomPositiveDialog(this,
                    getString(R.string.product_stock_title),
                    getString(R.string.product_stock_not_sufficient) + "\n\n" +
                            TextUtils.join("\n", productStockResult.getOutput()),
                    0,
                    getString(R.string.close),
                    (view, dialog) -> dialog.dismiss());
        } else {
            // Opens class c without finishing, so back returns to this cart.
            UiHelper.startActivityWithoutFinish(this, new Intent(this, c));
        }
    }

    //----------------------------------------------------------------------------------------------
    // showClearCart
    // param : None
    // return : None
    // use : showing clear cart
    //----------------------------------------------------------------------------------------------
    public void showClearCart() {
        // The bottom sheet gets the summary fragment so the clear-cart action can reach it; its
        // first argument is null.
        BottomSheetClearCart bottomSheetClearCart = new BottomSheetClearCart(null, frgCartSummary);
        bottomSheetClearCart.show(getSupportFragmentManager(), "Tag");
    }

    /**
     * Closes the edit state: resets the title to checkout, collapses the expanded view, rebinds
     * the cart and redraws the list; checkBillingEditPageOpen and the back path also call it.
     */
    @Override
    public void onCancelClick() {
        if (frgCartSummary != null) {
            manageTitle(getString(R.string.checkout));
            frgCartSummary.setExpandView(false);
            bindCart();
            frgCartSummary.billCartRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * First closes the edit page if it is still on top, which itself calls onCancelClick and
     * rebinds once. Then it collapses and rebinds again, so the list reflects the applied change.
     */
    @Override
    public void onApplyClick() {
        checkBillingEditPageOpen();
        if (frgCartSummary != null) {
            frgCartSummary.setExpandView(false);
            bindCart();
            frgCartSummary.setCartListView();
            frgCartSummary.billCartRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Forwards the instruction only when the edit page is on top; otherwise the call is ignored.
     */
    public void onInstructionViewClick(String kitchenInstruction) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty() &&
                fragments.get(fragments.size() - 1) instanceof BillingProductEditFragment) {
            ((BillingProductEditFragment) fragments.get(fragments.size() - 1)).onInstructionViewClick(kitchenInstruction);
        }
    }
}
