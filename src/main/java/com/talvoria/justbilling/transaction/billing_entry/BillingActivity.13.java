package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Billing screen that hosts the product grid and the cart summary, and relays cart clear, cancel,
 * apply and search between them.
 */
public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener,
        BillingProductDetailFragment.OnFragmentInteractionListener,
        BillingProductEditFragment.OnBillingProductEditListener {
    private String sotType = null;
    private boolean isOnClear = false;
    private Menu menu;
    BigDecimal tempExchangeLimit = new BigDecimal(0);
    String retunrInvNo = "";
    public boolean isTableSelectionClick = false;
    public boolean isRecall = false;
    public boolean isIventoryStockAllocation = false;
    public boolean isDineInRecall = false;
    public BillingProductDetailFragment frgCartSummary;
    public BillingItemListFragment frgGridBill;
    private LinearLayout llProductsGrid;
    public void showcartbottom() {
        BottomSheetClearCart bottomSheetDialogFragment = new BottomSheetClearCart(frgGridBill, null);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "Tag");
    }
    public void clearTotalCart() {
        // These cart values are captured before the cart is emptied and written back below, so
        // they survive a clear.
        tempExchangeLimit = ObjectHolder.getCart(this).getExchangeLimit();
        retunrInvNo = ObjectHolder.getCart(this).getReturnInvoiceNo();
        sotType = ObjectHolder.getCart(this).getSOTypeCode();
        if (!ObjectHolder.getCart(this).getAllCartItems().isEmpty() || ObjectHolder.getCart(this).getTable() != null) {
            isOnClear = true;
            isRecall = false;
            onCancelOrEmptyCart(false, true);
            if (ObjectHolder.getCart(this).isInventoryAdjustmentMode() || isIventoryStockAllocation) {
                showAdjustmentTypePopup();
            }
            if (menu != null) {
                // Re-runs menu preparation so menu items reflect the cleared cart.
                onPrepareOptionsMenu(menu);
            }
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.clear),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        } else {
            UiHelper.showSnackBarMessage(llProductsGrid, getResources().getString(
                    R.string.msg_empty_cart), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
        }
        // Written back on both paths, including when the cart was already empty.
        ObjectHolder.getCart(this).setExchangeLimit(tempExchangeLimit);
        ObjectHolder.getCart(this).setReturnInvoiceNo(retunrInvNo);
        // For table service, leaving the screen happens only after a table-selection click or a
        // dine-in recall. Waiters who came from the dashboard return home, and everyone else
        // returns to table selection.
        if (sotType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
            if (isTableSelectionClick || isDineInRecall) {
                SecurityContext securityContext = new SecurityContext(this);
                Enumerators.JBRoles jbRole = securityContext.getLoggedUserAppRole();
                if (Constants.IS_CLICK_FROM_DASHBOARD && jbRole.equals(Enumerators.JBRoles.Role_Waiter))
                    startActivity(new Intent(BillingActivity.this, AppHome.class).putExtra("DineInMenu", "T").putExtra("NeedToGoHome", "T"));
                else
                    startActivity(new Intent(BillingActivity.this, TableSelectionActivity.class).putExtra("DineInMenu", "T").putExtra("NeedToGoHome", "T"));
                // Finishing means back navigation does not return to the emptied billing screen.
                finish();
            }

        }


    }
    public void showClearCart() {
        BottomSheetClearCart bottomSheetDialogFragment = new BottomSheetClearCart(null, frgCartSummary);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "Tag");
    }
    @Override
    public void onCancelClick() {
        if (frgGridBill != null) {
            frgGridBill.updateSingleItemFromCartSwipe(null);
        }
        if (frgCartSummary != null) {
            frgCartSummary.onCancelClick();
            frgCartSummary.setExpandView(false);
            bindCart();
            frgCartSummary.setCartListView();
            RecyclerView.Adapter adapter = frgCartSummary.billCartRecyclerView.getAdapter();
            RecyclerView.Adapter billCartRecyclerView = (RecyclerView.Adapter)adapter;
            // Throws if the cart list has no adapter attached yet.
            Objects.requireNonNull(billCartRecyclerView).notifyDataSetChanged();
        }
    }

    @Override
    public void onApplyClick() {
        if (frgGridBill != null) {
            // The cancel path already refreshes the cart summary when it is present.
            onCancelClick();
            frgGridBill.updateSingleItemFromCartSwipe(null);
        }
        if (frgCartSummary != null) {
            frgCartSummary.setExpandView(false);
            bindCart();
            frgCartSummary.setCartListView();
            RecyclerView.Adapter adapter = frgCartSummary.billCartRecyclerView.getAdapter();
            RecyclerView.Adapter billCartRecyclerView = (RecyclerView.Adapter) adapter;
            Objects.requireNonNull(billCartRecyclerView).notifyDataSetChanged();
        }
    }



    private String searchString;
    private ArrayList<VU_INV_ProductCategory> categoryList;
    public String getSearchString() {
        return searchString;
    }
    public void onSearch(String searchWord){
        frgGridBill.isTopProductsShouldComeTop=true;
        searchString = searchWord;
        // Sales return mode filters by the stored categoryID field instead of calling
        // getCategoryID().
        if(ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)){
            frgGridBill.bindBillingProductsSalesReturnCategorySelect(categoryID);
        }else {
            frgGridBill.bindBillingProductsGrid(getCategoryID(), null);
        }
    }
    public String categoryID;
    public RecyclerView rcvBillsCategory;
    private BillingCategoryListAdapter retailQSRBillingCategoryAdapter;
    /**
     * Narrows the category strip to the top-level categories of the given products, matching
     * either the local or the web category ID. When nothing matches, the current list and adapter
     * are left unchanged.
     */
    public void filterCategoriesBasedOnProducts(ArrayList<VU_INV_ProductPurchasing> vu_inv_productPurchasings) {
        ArrayList<VU_INV_ProductCategory> tempList = new ArrayList<>();
        if (vu_inv_productPurchasings != null && vu_inv_productPurchasings.size() > 0) {
            if (categoryList != null && categoryList.size() > 0) {
                for (int i = 0; i < categoryList.size(); i++) {
                    String categoryId = categoryList.get(i).getCategoryID();
                    String webCategoryId = String.valueOf(categoryList.get(i).getWebCategoryID());
                    for (int j = 0; j < vu_inv_productPurchasings.size(); j++) {
                      String pcategoryId = checkandGetFinalParentCategory(vu_inv_productPurchasings.get(j).getCategoryID());
                      if(!ValidationHelper.isNullOrEmpty(pcategoryId) && (categoryId.equalsIgnoreCase(pcategoryId) || webCategoryId.equalsIgnoreCase(pcategoryId))){
                          tempList.add(categoryList.get(i));
                      }
                    }
                }
            }
        }
        if(tempList.size() > 0){
            // Keep the first category at the top, then the distinct matching ones
            HashSet<VU_INV_ProductCategory> set = new HashSet<>(tempList);
            tempList.clear();
            tempList.add(categoryList.get(0));
            // Categories after the first come out in hash order, not their original order.
            tempList.addAll(set);
            categoryList.clear();
            categoryList = tempList;
            retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(this, categoryList);
            rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
            retailQSRBillingCategoryAdapter.notifyDataSetChanged();
        }



    }
    /**
     * Walks up the parent chain until the parent ID is empty or "0", and returns the topmost
     * category. For example, C under B under A, where A's parent is "0", gives A.
     */
    private String checkandGetFinalParentCategory(String categoryId){
        String pId = BL_SAL_Management.getParentCateIdBasedOnCateId(this, categoryId, null);
        if(!ValidationHelper.isNullOrEmpty(pId) && !pId.equals("0")){
            return checkandGetFinalParentCategory(pId);
        }
        return categoryId;
    }

    public boolean isOnClear() {
        return isOnClear;
    }
    public void setOnClear(boolean onClear) {
        isOnClear = onClear;
    }

    /**
     * Returns false and shows a message if any item would sell below its minimum selling price
     * after discounts, or if the cart's invoice-level rule limits are not met. Items are read from
     * the cart held by ObjectHolder for the given context, while subtotal and rule ID come from
     * mycart.
     */
    public boolean discountRuleValidation(Cart mycart, Context context, View llHold) {
        try {
            ArrayList<CartItem> items = ObjectHolder.getCart(context).getAllCartItems();
            ArrayList<CartItem> cartItems = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                for (CartItem item : items) {
                    if (item != null && item.getMinimumSellingPrice() != null) {
                        BigDecimal msp = item.getMinimumSellingPrice();
                        BigDecimal price = item.getUnitPrice() != null ? item.getUnitPrice() : BigDecimal.ZERO;
                        // Despite its name, this holds the net unit price. For example, unit 100
                        // with a 10% rule gives 100 - 10.00 = 90. An MSP of 95 then flags the
                        // item.
                        BigDecimal discount = price.subtract(isApplyDiscountRule(item, price, context, mycart.isRecallMode()));
                        if (msp.compareTo(discount) > 0) {
                            cartItems.add(item);
                        }
                    }
                }
            }
            if (!cartItems.isEmpty()) {
                // Items are de-duplicated by CartItem equality, so each product is listed only
                // once in the message.
                Set<CartItem> uniqueCartItems = new HashSet<>();
                uniqueCartItems.addAll(cartItems);
                cartItems.clear();
                cartItems.addAll(uniqueCartItems);
                StringBuilder errorMsg = new StringBuilder();
                for (CartItem cartItem : cartItems) {
                    errorMsg.append(cartItem.getProduct());
                    errorMsg.append(",");
                }
                // The substring drops the trailing comma added after the last product name.
                UiHelper.showSnackBarMessage(llHold, errorMsg.substring(0, errorMsg.length() - 1) + "\nproducts " +
                     "Unit price should be greater than MSP", Snackbar.LENGTH_SHORT,
                     Enumerators.MessageType.Error);

                return false;
            } else if (mycart.getDiscountRuleID() != null && !mycart.getDiscountRuleID().equals("-1")) {
                BigDecimal productCartSubTotal = mycart.getSubTotal();
                SAL_DiscountRule dr= BL_SAL_Management.getDiscountRule(JustBillingApplication.instance().getApplicationContext(), mycart.getDiscountRuleID(), null);
                // A maximum of zero means no upper limit. Otherwise a subtotal equal to or above
                // the maximum is rejected, so with a maximum of 1000 a subtotal of 1000 fails.
                if(dr != null && dr.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0 &&  dr.getMaximumInvoiceAmount().compareTo(productCartSubTotal) <= 0){
                    UiHelper.showMessage(context, getString(R.string.please_change_discount_rule) + " " + getString(R.string.discount_rule_maximum_amount) + " " + dr.getMaximumInvoiceAmount().toString() + "/-", Toast.LENGTH_LONG);
                    return false;
                }else if(dr != null && dr.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0 && dr.getMinimumInvoiceAmount().compareTo(productCartSubTotal) > 0) {
                    UiHelper.showMessage(context, getString(R.string.please_change_discount_rule) + " " + getString(R.string.discount_rule_minimum_amount) + " " + dr.getMinimumInvoiceAmount().toString() + "/-", Toast.LENGTH_LONG);
                    return false;
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
            return false;
        }
        return true;
    }

    /**
     * Returns the per-unit discount amount, not a net price. Up to three rule percentages are each
     * taken on the original price and added, not compounded. For example, 10% and 5% on 200 give
     * 20 + 10 = 30. Each rule counts only when the item quantity is at least that rule's sales
     * quantity.
     */
    private BigDecimal isApplyDiscountRule(CartItem cartItem, BigDecimal price, Context context, boolean isRecall) {
        BigDecimal discount = BigDecimal.ZERO;
        if (cartItem.getDiscountRuleID() != null) {
            SAL_DiscountRule rule1 = BL_SAL_Management.getDiscountRule(context, cartItem.getDiscountRuleID(), null);
            if (rule1.getSalesQuantity() >= 0 || rule1.getPercentage() > 0) {
                if (cartItem.getQuantity() >= rule1.getSalesQuantity()) {
                    discount = discount.add(price.multiply(BigDecimal.valueOf(rule1.getPercentage() / 100.0)));
                }
            }

        }
        if (cartItem.getDiscountRuleID2() != null) {
            SAL_DiscountRule rule2 = BL_SAL_Management.getDiscountRule(context, cartItem.getDiscountRuleID2(), null);
            if (rule2.getSalesQuantity() >= 0 || rule2.getPercentage() > 0) {
                if (cartItem.getQuantity() >= rule2.getSalesQuantity()) {
                    discount = discount.add(price.multiply(BigDecimal.valueOf(rule2.getPercentage() / 100.0)));
                }
            }
        }
        if (cartItem.getDiscountRuleID3() != null) {
            SAL_DiscountRule rule3 = BL_SAL_Management.getDiscountRule(context, cartItem.getDiscountRuleID3(), null);
            if (rule3.getSalesQuantity() >= 0 || rule3.getPercentage() > 0) {
                if (cartItem.getQuantity() >= rule3.getSalesQuantity()) {
                    discount = discount.add(price.multiply(BigDecimal.valueOf(rule3.getPercentage() / 100.0)));
                }
            }
        }
        // Recall rates apply only to items with no rule IDs at all, so they never stack with rule
        // discounts.
        if (isRecall) {
            if (cartItem.getDiscountRuleID() == null && cartItem.getDiscountRuleID2() == null && cartItem.getDiscountRuleID3() == null) {
                if (cartItem.getDiscountRate() > 0) {
                    // new BigDecimal(double) carries the exact binary value of the rate. The
                    // scale-2 conversion at the end trims it.
                    discount = discount.add(price.multiply(new BigDecimal(cartItem.getDiscountRate() / 100.0)));
                }
                // A fixed amount discount replaces any rate based one
                if (cartItem.getFixedAmountDiscount().compareTo(new BigDecimal(0)) > 0) {
                    discount = cartItem.getFixedAmountDiscount();
                }
            }
        }
        // Result is converted to two decimal places, so callers compare against a two-place
        // amount.
        return ValueFormatter.convertToBigDecimalScale2(discount.toString());
    }
    @Override
    public void onFragmentInteraction() {

    }
}
