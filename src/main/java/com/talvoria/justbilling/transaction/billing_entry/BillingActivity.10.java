package com.talvoria.justbilling.transaction.billing_entry;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.businessobjects.ProductStockResult;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.transaction.recall_document.RecallDocumentListActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener,
        BillingProductDetailFragment.OnFragmentInteractionListener, BillingProductEditFragment.OnBillingProductEditListener {

    public String categoryID;
    private ArrayList<VU_INV_ProductCategory> categoryList;
    ImageView clearCategory;
    private DrawerLayout drawerLayout;
    public BillingItemListFragment frgGridBill;
    public boolean isCategoriesLoaded;
    public String productPriceListCode;
    public RecyclerView rcvBillsCategory;
    TextView tvSubCategorySelected;
    public boolean isInvoiceRecall = false;
    public boolean isOrderRecall = false;
    public boolean isQuotationRecall = false;
    public boolean isPurchaseRecall = false;
    /**
     * When non-empty, cancelling keeps the return customer and return products on the new cart.
     */
    String retunrInvNo = "";
    private boolean isOnClear = false;
    private boolean isFromReviewOrder = false;
    private CRM_Customer returnCustomer = null;

    private boolean isFirstTimeLoadingQSRTables = false;

    private BillingCategoryListAdapter retailQSRBillingCategoryAdapter;


    /**
     * Only the first recall flag that is set runs, checked in the order invoice, order, quotation,
     * purchase. With none set, a new bill is built.
     */
    public void bindBillingGrid() {

        if (isInvoiceRecall) {
            recallInvoice();
        } else if (isOrderRecall) {
            recallOrder();
        } else if (isQuotationRecall) {
            recallQuotation();
        } else if (isPurchaseRecall) {
            recallPurchaseInvoice();
        } else {
            frgGridBill.bindBillingGridAdapter(null);
            if (frgGridBill.getIsBarCodeSelected())
                frgGridBill.toggleEntryMode(1);
            // After a clear, entry mode goes back to the configured default. A null or any other
            // default gives mode 0.
            if (isOnClear) {
                String defaultBillingMode = BL_APP_Management.getDefaultBillingMode(BillingActivity.this, null);
                if (!ValidationHelper.isNullOrEmpty(defaultBillingMode) && defaultBillingMode.equals("BILLING_MODES_BARCODE")) {
                    frgGridBill.toggleEntryMode(1);
                } else {
                    frgGridBill.toggleEntryMode(0);
                }
            }
            if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();

                if (bundle != null) {
                    // All three extras must be present. Quantity must be a numeric string, or
                    // Double.valueOf throws NumberFormatException.
                    if (bundle.containsKey("ProductCode") && bundle.containsKey("Quantity")
                            && bundle.containsKey("UnitPrice")) {
                        frgGridBill.addItemToCart(null, null, bundle.getString("ProductCode"), Double.valueOf(bundle.getString("Quantity")),
                                bundle.getString("UnitPrice"), null, null);
                        VU_INV_ProductForBilling prd = null;
                        if (JustBillingApplication.getJbContext().isQSR()) {
                            // The product code is escaped with sqlEscapeString so a code
                            // containing quotes stays one SQL literal.
                            final String query = String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s = %s", "ProductCode",
                                    DatabaseUtils.sqlEscapeString(String.valueOf(bundle.getString("ProductCode"))));
                            prd = BL_Common.getData(query, VU_INV_ProductForBilling.class, null);
                            if (prd != null) {
                                frgGridBill.isItemContainsModifiers(bundle.getString("ProductCode"), prd);
                            }

                        }

                        // The extras are removed once used so a later rebind of the grid does not
                        // add the same product again.
                        getIntent().removeExtra("ProductCode");
                        getIntent().removeExtra("Quantity");
                        getIntent().removeExtra("UnitPrice");
                    }
                }
                frgGridBill.resetSummary();
            }
        }

    }

    /**
     * Reloads the full category list, hides the sub-category label and selects index 0 before the
     * adapter is built.
     */
    private void bindCategoryMenu() {
        isCategoriesLoaded = true;
        tvSubCategorySelected.setVisibility(View.GONE);
        clearCategory.setVisibility(View.GONE);
        if (categoryList != null) {
            if (!categoryList.isEmpty())
                categoryList.clear();
        }
        categoryList = BL_SAL_Management.getProductCategoriesToBill(this, null);

        setCategorySelected(0);

        retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(this, categoryList);
        rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
        retailQSRBillingCategoryAdapter.notifyDataSetChanged();
        checkSuppierSetAddIcon();
    }

    /**
     * Category IDs from the last return filter, reused when a sales-return cart is cleared.
     */
    private List<String> listOfCategoryIDSForreturns = new ArrayList<>();

    /**
     * Narrows the menu to categories whose ID or web ID matches, ignoring case, the resolved
     * parent of any given ID. A null or empty list, or no match, leaves the menu unchanged. The
     * IDs are stored so a cleared sales-return cart can apply the same filter again.
     */
    public void reBindCategoryMenu(List<String> listOfCategoryIDS) {

        if (listOfCategoryIDS != null && !listOfCategoryIDS.isEmpty()) {

            listOfCategoryIDSForreturns = listOfCategoryIDS;
            tvSubCategorySelected.setVisibility(View.GONE);
            clearCategory.setVisibility(View.GONE);


            ArrayList<VU_INV_ProductCategory> subCategoryList = new ArrayList<>();

            if (listOfCategoryIDS != null && categoryList != null) {

                for (int j = 0; j < categoryList.size(); j++) {
                    final String parentId = categoryList.get(j).getCategoryID();
                    final String parentWebId = String.valueOf(categoryList.get(j).getWebCategoryID());
                    for (int i = 0; i < listOfCategoryIDS.size(); i++) {

                        final String categoryIdOrWebCategoryId = checkandGetFinalParentCategory(listOfCategoryIDS.get(i));

                        if (!ValidationHelper.isNullOrEmpty(categoryIdOrWebCategoryId) && (parentId.equalsIgnoreCase(categoryIdOrWebCategoryId) || parentWebId.equalsIgnoreCase(categoryIdOrWebCategoryId))) {
                            subCategoryList.add(categoryList.get(j));
                        }
                    }
                }


                if (subCategoryList.size() > 0) {
                    // Duplicates from several IDs sharing one parent are dropped by the category's
                    // equals/hashCode. Entries after the first follow HashSet order, not the
                    // original list order.
                    HashSet<VU_INV_ProductCategory> hashSet = new HashSet<VU_INV_ProductCategory>(subCategoryList);
                    subCategoryList.clear();
                    // The first entry of the unfiltered list is always kept at the top. It must be
                    // read before categoryList is cleared below.
                    subCategoryList.add(categoryList.get(0));
                    subCategoryList.addAll(hashSet);
                    categoryList.clear();
                    categoryList = subCategoryList;
                    retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(this, categoryList);
                    rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
                    retailQSRBillingCategoryAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void closeCategoryDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(Gravity.END);

    }


    private String sotType = null;


    /**
     * Opens the table picker only for table-service carts while sotType is null, and needs a
     * non-null SO type code. The first block runs once per fresh bill: not a quotation, not from
     * order review, no recall. Waiters arriving from the dashboard go to AppHome instead.
     */
    public void showTables() {
        String SOTTypeCode = ObjectHolder.getCart(BillingActivity.this).getSOTypeCode();
        boolean isQuotation = ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESQUOTATION;

        if (sotType == null && SOTTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {

            if (!isFirstTimeLoadingQSRTables && !isQuotation && !isPurchaseRecall && !isFromReviewOrder && !isInvoiceRecall && !isOrderRecall && !isQuotationRecall && !isRecall) {
                isFirstTimeLoadingQSRTables = true;
                hideCameraView();
                SecurityContext sc = new SecurityContext(BillingActivity.this);
                Enumerators.JBRoles role = sc.getLoggedUserAppRole();
                Intent intent;
                if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter)) {
                    intent = new Intent(this, AppHome.class);
                } else {
                    intent = new Intent(this, TableSelectionActivity.class);
                }

                UiHelper.startActivityWithoutFinish(this, intent);
            }
            // The block above sets isFirstTimeLoadingQSRTables and runs only with no recall flags,
            // so this block never opens a second screen in the same call. It fires for recalls, or
            // before the first load, when the cart has no table.
            if ((!isFirstTimeLoadingQSRTables || isOrderRecall || isQuotationRecall || isRecall)
                    && !ObjectHolder.getCart(BillingActivity.this).checkIfTableSelected(getApplicationContext())) {
                isFirstTimeLoadingQSRTables = true;
                hideCameraView();
                SecurityContext sc = new SecurityContext(BillingActivity.this);
                Enumerators.JBRoles role = sc.getLoggedUserAppRole();
                Intent intent;
                if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter)) {
                    intent = new Intent(this, AppHome.class);
                } else {
                    intent = new Intent(this, TableSelectionActivity.class);
                }

                UiHelper.startActivityWithoutFinish(this, intent);
            }
        }
    }


    /**
     * getRunningTasks is deprecated and on newer platform releases lists only the caller's own
     * tasks. Only each task's base activity is compared, so a table screen above another base does
     * not count.
     */
    public boolean isTableScreenRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : taskInfo) {
            Log.e("task base act", ">>>>>>>>>>" + task.baseActivity.getClassName());
            if (task.baseActivity.getClassName().equalsIgnoreCase(TableSelectionActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }


    public boolean isRecall = false;

    private void showRecalOrReturnlList(boolean isRecallOrReturnList) {

        Intent intent = new Intent(BillingActivity.this, RecallDocumentListActivity.class);
        intent.putExtra("IsRecallDocuments", isRecallOrReturnList);

        if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null && ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            // Purchase invoice, quotation and order pass the enum. Any other mode, including null,
            // passes the string "invoice", so the receiver may get either type under this key.
            intent.putExtra("IsRecallDocuments_flow", ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode());
        } else if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null && ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            intent.putExtra("IsRecallDocuments_flow", ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode());
        } else if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null && ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
            intent.putExtra("IsRecallDocuments_flow", ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode());
        } else
            intent.putExtra("IsRecallDocuments_flow", "invoice");
        UiHelper.startActivityWithoutFinish(BillingActivity.this, intent);

    }

    /**
     * Each value a cleared cart would lose is read first. The adjustment type is restored only
     * when above zero. Return customer and products are restored only when retunrInvNo is set and
     * the cart was really cleared.
     */
    public void onCancelOrEmptyCart(boolean fromBackPress, boolean needToClearTheCart) {

        int currentAdjstmentType = ObjectHolder.getCart(BillingActivity.this).getAdjustmentTypeID();

        // In recall mode the payment lines are removed one by one from the live list. Other modes
        // use removePaymentBreakup.
        if (ObjectHolder.getCart(BillingActivity.this).isRecallMode()) {
            if (ObjectHolder.getPaymentDetails(BillingActivity.this).getPaymentBreakup() != null && ObjectHolder.getPaymentDetails(BillingActivity.this).getPaymentBreakup().size() > 0) {
                Iterator iter = ObjectHolder.getPaymentDetails(BillingActivity.this).getPaymentBreakup().iterator();
                while (iter.hasNext()) {
                    PaymentBreakup payment = (PaymentBreakup) iter.next();
                    iter.remove();
                }
            }

        } else
            ObjectHolder.getPaymentDetails(BillingActivity.this).removePaymentBreakup(BillingActivity.this);

        ArrayList<CartItem> listReturnProduct = ObjectHolder.getCart(BillingActivity.this).getLstReturnProducts();

        if (!ValidationHelper.isNullOrEmpty(retunrInvNo)) {
            returnCustomer = ObjectHolder.getCart(BillingActivity.this).getObjCustomer();
        }
        if (needToClearTheCart)
            ObjectHolder.clearCart(BillingActivity.this);

        if (currentAdjstmentType > 0)
            ObjectHolder.getCart(BillingActivity.this).setAdjustmentTypeID(currentAdjstmentType);

        if (!ValidationHelper.isNullOrEmpty(retunrInvNo) && needToClearTheCart) {

            ObjectHolder.getCart(BillingActivity.this).setCustomer(returnCustomer, null, false);
            ObjectHolder.getCart(BillingActivity.this).setLstReturnProducts(listReturnProduct);

        }
        setCartFromIntent();
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));


        if (!fromBackPress) {
            frgGridBill.isTopProductsShouldComeTop = true;

            if (needToClearTheCart) {
                // Unlike showRecalOrReturnlList, this needs a non-null screen mode. Sales return
                // reloads the full list first because reBindCategoryMenu replaces categoryList
                // with its filtered copy.
                if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                    categoryList = BL_SAL_Management.getProductCategoriesToBill(this, null);
                    reBindCategoryMenu(listOfCategoryIDSForreturns);
                } else
                    bindCategoryMenu();

                if (categoryList != null && categoryList.size() > 0)
                    setCategorySelected(0);
                frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());
            } else {
                // Re-highlights the current category when it is still in the list. The grid is
                // bound to that category even when it is not found.
                if (!ValidationHelper.isNullOrEmpty(categoryID)) {
                    if (categoryList != null && categoryList.size() > 0) {
                        for (int i = 0; i < categoryList.size(); i++) {
                            if (categoryList.get(i).getCategoryID().equalsIgnoreCase(categoryID)) {
                                setCategorySelected(i);
                                break;
                            }
                        }
                    }
                    frgGridBill.bindBillingProductsGrid(categoryID, productPriceListCode);
                } else
                    frgGridBill.bindBillingProductsGrid("0", productPriceListCode);
            }
        }

        // Recall flags are reset last so the next bindBillingGrid starts a plain bill.
        isInvoiceRecall = false;
        isOrderRecall = false;
        isQuotationRecall = false;
        isPurchaseRecall = false;
        this.isRecall = false;
        frgGridBill.bindTotal();
        bindCart();
        setToolbarTitle();
    }

    /**
     * The price list code is read before the cart is cleared and written back only when non-empty.
     * The grid is still bound with the saved value.
     */
    private void onCancelOrEmptyCartForSOType() {
        String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        ObjectHolder.clearCart(BillingActivity.this);
        if (frgGridBill != null) {
            frgGridBill.hideLastAddedItem();
        }
        if (!TextUtils.isEmpty(priceListCode)) {
            JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
        }
        setCartFromIntent();
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));
        frgGridBill.bindBillingProductsGrid("0", priceListCode);
        isInvoiceRecall = false;
        isOrderRecall = false;
        isQuotationRecall = false;
        isPurchaseRecall = false;
        isRecall = false;
        bindCart();
        frgGridBill.bindTotal();
    }

    /**
     * Keeps SO type, exchange limit and return invoice number across the clear, and sets the price
     * list to the argument even when empty. Return products and customer are restored only for a
     * return invoice. Resetting isFirstTimeLoadingQSRTables lets showTables open the table picker
     * again.
     */
    private void clearCart(String priceListCode) {
        String sotypeCode = ObjectHolder.getCart(BillingActivity.this).getSOTypeCode();
        String returnInvoiceNo = ObjectHolder.getCart(BillingActivity.this).getReturnInvoiceNo();
        CRM_Customer customer = ObjectHolder.getCart(BillingActivity.this).getObjCustomer();
        ArrayList<CartItem> products = null;
        products = ObjectHolder.getCart(BillingActivity.this).getLstReturnProducts();

        BigDecimal exchangeLimit = ObjectHolder.getCart(BillingActivity.this).getExchangeLimit();
        ObjectHolder.clearCart(BillingActivity.this);
        JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
        ObjectHolder.getCart(BillingActivity.this).setSOTypeCode(sotypeCode);
        ObjectHolder.getCart(BillingActivity.this).setExchangeLimit(exchangeLimit);
        ObjectHolder.getCart(BillingActivity.this).setReturnInvoiceNo(returnInvoiceNo);

        if (!ValidationHelper.isNullOrEmpty(returnInvoiceNo)) {
            ObjectHolder.getCart(BillingActivity.this).setLstReturnProducts(products);
            if (customer != null) {
                ObjectHolder.getCart(BillingActivity.this).setCustomer(customer, null, true);
            }
        }
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));
        frgGridBill.bindBillingProductsGridUsingPricelist(categoryID);
        isInvoiceRecall = false;
        isFirstTimeLoadingQSRTables = false;
        isOrderRecall = false;
        isQuotationRecall = false;
        isPurchaseRecall = false;
        isRecall = false;
        bindCart();
        frgGridBill.bindTotal();
        setToolbarTitle();
    }

    /**
     * Same reset as onCancelOrEmptyCartForSOType, but the product grid is left as it is.
     */
    private void onCancelOrEmptyCartWithoutBillingGrid() {
        String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
        ObjectHolder.clearCart(BillingActivity.this);
        if (!TextUtils.isEmpty(priceListCode)) {
            JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
        }
        frgGridBill.setCart(ObjectHolder.getCart(BillingActivity.this));
        isInvoiceRecall = false;
        isOrderRecall = false;
        isQuotationRecall = false;
        isPurchaseRecall = false;
        isRecall = false;
        bindCart();
        frgGridBill.bindTotal();
    }


    /**
     * Only starts CheckProductStockTask. This method does not navigate.
     */
    public void checkProductStock(ArrayList<CartItem> productList, Class<?> nextPage) {
        new CheckProductStockTask(this, productList, nextPage).execute();
    }

    /**
     * On any shortfall a dialog lists one output line per item and the screen stays. Otherwise
     * nextPage opens without finishing this one.
     */
    public void calculateProductStock(ArrayList<VU_INV_ProductStockInHandBinwse> productStockList, ArrayList<CartItem> productList, Class<?> nextPage) {

        ProductStockResult productStockResult = Cart.checkProductStock(productList, productStockList, true);
        if (productStockResult.isStockViolationExists()) {
            EffiaCustomAlertDialog.showCustomPositiveDialog(BillingActivity.this, getString(R.string.product_stock_title),
                    getString(R.string.product_stock_not_sufficient) + "\n\n" + TextUtils.join("\n", productStockResult.getOutput()), 0,
                    getString(R.string.close), (v, dialog) -> dialog.dismiss());
        } else {
            Intent in = new Intent(BillingActivity.this, nextPage);
            UiHelper.startActivityWithoutFinish(BillingActivity.this, in);
        }
    }

    public void removeItemFromCart(String productCode) {
        frgGridBill.removeItemFromCart(productCode);
    }

    public void removeItemFromCart(String productCode, String packedUnitCode) {
        frgGridBill.removeItemFromCart(productCode, packedUnitCode);
    }
}
