package com.talvoria.justbilling.transaction.billing_entry;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderType;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * Billing screen shared by sales, quotation, order, return, purchase invoice, requisition and
 * inventory modes. It shows a category strip that drills down into subcategories, and a product
 * grid filtered by the chosen category.
 */
public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener,
        BillingProductDetailFragment.OnFragmentInteractionListener, BillingProductEditFragment.OnBillingProductEditListener {
    public String categoryID;
    public boolean isIventoryStockAllocation = false;
    public RecyclerView rcvBillsCategory;
    public BillingItemListFragment frgGridBill;
    public BillingProductDetailFragment frgCartSummary;
    TextView tvTitle, tvSubCategorySelected;
    ImageView clearCategory;
    String text;
    private ArrayList<VU_INV_ProductCategory> categoryList;
    private EffiaSearchView efSearchView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private BillingCategoryListAdapter retailQSRBillingCategoryAdapter;
    private String sotType = null;

    /**
     * Category IDs allowed during a sales return. While this list is empty, the return-mode
     * subcategory filter always yields nothing.
     */
    private List<String> listOfCategoryIDSForreturns = new ArrayList<>();

    private void setToolbarTitle() {
        // Mode checks run in this order, so the first matching mode decides the title. Purchase
        // invoice wins over requisition, inventory adjustment and sales return.
        if (ObjectHolder.getCart(this).isPurchaseInvoiceMode()) {
            text = getString(R.string.nav_menu_local_pur);
        } else if (ObjectHolder.getCart(this).isRequisitionOrderMode()) {
            text = getString(R.string.nav_menu_req_order);
        } else if (ObjectHolder.getCart(this).isInventoryAdjustmentMode()) {
            // Besides choosing the title, this also sets the cart's allocation flag, so calling it
            // changes cart state.
            if (isIventoryStockAllocation) {
                text = getString(R.string.nav_menu_stockallocation);
                ObjectHolder.getCart(this).setAllocationMode(true);
            }
            else {
                text = getString(R.string.nav_menu_inventory);
                ObjectHolder.getCart(this).setAllocationMode(false);
            }
        } else if (ObjectHolder.getCart(this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESRETURN) {
            text = getString(R.string.nav_menu_sales_returns);
        } else {
            String salesOrderType = "";
            String SOTypeCode = ObjectHolder.getCart(this).getSOTypeCode();
            // Looks up the sales order type by the cart's SOTypeCode when one is set. Otherwise it
            // uses the row marked as default. Only the first row found is used.
            ArrayList<VU_SAL_SalesOrderType> tempList = BL_SAL_Management.getSalesDefinition(this, !ValidationHelper.isNullOrEmpty(SOTypeCode) ? "SOTypeCode=" + "'" + SOTypeCode + "'" : "[Default]=" + "'Y'", null);
            // With no matching row, salesOrderType stays "" and the title has no " - type" suffix.
            if ((tempList != null) && (tempList.size() > 0)) {
                salesOrderType = tempList.get(0).getSalesOrderType();
            }

            if (ObjectHolder.getCart(this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESQUOTATION)
            {
                if (!ValidationHelper.isNullOrEmpty(salesOrderType)) {
                    text = getString(R.string.txt_quotation) + " - " + salesOrderType;
                } else {
                    text = getString(R.string.txt_quotation);
                }
            } else if (ObjectHolder.getCart(this).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESORDER) {
                if (!ValidationHelper.isNullOrEmpty(salesOrderType)) {
                    text = getString(R.string.nav_menu_order) + " - " + salesOrderType;
                } else {
                    text = getString(R.string.nav_menu_order);
                }
            } else {
                if (!ValidationHelper.isNullOrEmpty(salesOrderType)) {
                    text = getString(R.string.nav_menu_billing) + " - " + salesOrderType;
                } else {
                    text = getString(R.string.nav_menu_billing);
                }
            }
            if(salesOrderType.equals("Dine-In")){
                sotType = null;
            }
        }
        tvTitle.setText(text);
    }

    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                onSearch("");
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.close) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);

        // Set the drawer toggle
        drawerToggle.setDrawerIndicatorEnabled(true);


        rcvBillsCategory.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvBillsCategory, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {

                // Return mode is read from the payment details' cart, not from
                // ObjectHolder.getCart. If there are no payment details or that cart is null, the
                // tap is handled as normal billing.
                boolean isSalesReturnMode = false;
                Payment paymentDetails = ObjectHolder.getPaymentDetails(BillingActivity.this);
                if(paymentDetails!=null) {
                    if(ObjectHolder.getPaymentDetails(BillingActivity.this).getCart()!=null) {
                        isSalesReturnMode = ObjectHolder.getPaymentDetails(BillingActivity.this).getCart().isReturnMode();
                    }
                }
                if(!isSalesReturnMode) {
                    LinearLayout hiddenInfo = (LinearLayout) view;
                    if (hiddenInfo != null) {
                        // The tapped row's category ID comes from a hidden text view in the row
                        // layout.
                        TextView id = hiddenInfo.findViewById(R.id.txt_category_id);
                        TextView categoryName2 = hiddenInfo.findViewById(R.id.txt_category_name);

                        if (id != null) {
                            categoryID = id.getText().toString();
                            String webCategoryID = BL_SAL_Management.getWebCateIdBasedOnCateId(BillingActivity.this, categoryID, null);

                            final String selectClause = " CategoryID," + "Category," + "PhotoPath," + "ParentCategoryID," + "WebCategoryID";
                            final String table = "VU_INV_ProductCategories";

                            // Children are matched on either the local category ID or its web
                            // category ID, so subcategories keyed by either one are found.
                            String filter = "ParentCategoryID=" + "'" + categoryID + "'" + " OR ParentCategoryID=" + "'" + webCategoryID + "'";
                            String orderBy = "Category ASC";

                            ArrayList<VU_INV_ProductCategory> cateLst = (ArrayList<VU_INV_ProductCategory>) DBOperations.getData(BillingActivity.this, table, selectClause, filter, orderBy, null, VU_INV_ProductCategory.class, null);
                            boolean isSubCateExists = false;
                            // filter top products
                            frgGridBill.isTopProductsShouldComeTop = true;
                            if (cateLst != null && !cateLst.isEmpty()) {

                                //only apply on purchase invoice --> sub cate filter with supplier code.
                                ArrayList<VU_INV_ProductPurchasing> purItemsList = null;
                                // Supplier filtering of subcategories applies only to purchase
                                // invoices. In every other mode, isSubCateExists stays false and
                                // all subcategories are shown.
                                if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null && ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE))
                                {
                                    purItemsList = BL_INV_Management.getVUProductPurchasings("SupplierID = '" + ObjectHolder.getCart(BillingActivity.this).getSupplierID() + "'", null, null);
                                    if(purItemsList != null && purItemsList.size() > 0){
                                        isSubCateExists = true;
                                    }
                                }


                                if (isSubCateExists) {

                                    ArrayList<VU_INV_ProductPurchasing> purchasingArrayList = BL_INV_Management.getVUProductPurchasings("SupplierID = '" + ObjectHolder.getCart(BillingActivity.this).getSupplierID() + "'", null, null);

                                    // An empty result means none of the children is bought from
                                    // this supplier. The tapped row is then only highlighted and
                                    // the strip keeps its current list.
                                    ArrayList<VU_INV_ProductCategory> tempCateLst = filterSubCatesForPurchase(purchasingArrayList, cateLst);
                                    if (tempCateLst != null && !tempCateLst.isEmpty()) {
                                        categoryList.clear();
                                        categoryList = filterSubCatesForPurchase(purchasingArrayList, cateLst);

                                        tvSubCategorySelected.setVisibility(View.VISIBLE);
                                        clearCategory.setVisibility(View.VISIBLE);
                                        //select sub categories
                                        if (categoryName2 != null) {
                                            tvSubCategorySelected.setText(categoryName2.getText().toString());
                                        }
                                        // Builds a '#'-joined ID from the parent and every child
                                        // returned by the query, so the grid shows products of the
                                        // whole branch. For example, parent "10" with children
                                        // "11" and "12" gives "10#11#12".
                                        for (int k = 0; k < cateLst.size(); k++) {
                                            VU_INV_ProductCategory cloneK = cateLst.get(k);
                                            categoryID = categoryID + "#" + cloneK.getCategoryID();
                                        }


                                        // A new adapter is needed because categoryList now points
                                        // to a different list object.
                                        retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(BillingActivity.this, categoryList);
                                        rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
                                        retailQSRBillingCategoryAdapter.notifyDataSetChanged();
                                    } else {
                                        // If setCategorySelected runs, it replaces categoryID with
                                        // the ID at this position in the current list.
                                        setCategorySelected(position);
                                    }

                                } else {
                                    categoryList.clear();
                                    categoryList = cateLst;


                                    if (categoryList != null && !categoryList.isEmpty()) {


                                        tvSubCategorySelected.setVisibility(View.VISIBLE);
                                        clearCategory.setVisibility(View.VISIBLE);
                                        //select sub categories
                                        if (categoryName2 != null) {
                                            tvSubCategorySelected.setText(categoryName2.getText().toString());
                                        }
                                        for (int k = 0; k < cateLst.size(); k++) {
                                            VU_INV_ProductCategory cloneK = cateLst.get(k);
                                            categoryID = categoryID + "#" + cloneK.getCategoryID();
                                        }


                                        retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(BillingActivity.this, categoryList);
                                        rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
                                        retailQSRBillingCategoryAdapter.notifyDataSetChanged();
                                    } else {
                                        setCategorySelected(position);
                                    }
                                }



                            } else {
                                // No children: this is a leaf category, so the row is highlighted
                                // and the grid binds this single ID.
                                setCategorySelected(position);

                            }

                            // Products are priced using the application-wide price list code.
                            frgGridBill.bindBillingProductsGrid(categoryID, JustBillingApplication.getJbContext().getPriceListCode());
                        }
                    }

                }else{

                    LinearLayout hiddenInfo = (LinearLayout) view;
                    if (hiddenInfo != null) {
                        TextView categoryName2 = hiddenInfo.findViewById(R.id.txt_category_name);
                        // In return mode, the ID is taken from categoryList at the tapped position
                        // rather than from the row view. Taps outside the list's range do nothing.
                        if(categoryList != null && categoryList.size() > 0 && position > -1 && categoryList.size() > position ) {
                            categoryID = categoryList.get(position).getCategoryID();
                            String webCategoryID = BL_SAL_Management.getWebCateIdBasedOnCateId(BillingActivity.this, categoryID, null);

                            final String selectClause = " CategoryID," + "Category," + "PhotoPath," + "ParentCategoryID," + "WebCategoryID";
                            final String table = "VU_INV_ProductCategories";

                            String filter = "ParentCategoryID=" + "'" + categoryID + "'" + " OR ParentCategoryID=" + "'" + webCategoryID + "'";
                            String orderBy = "Category ASC";

                            ArrayList<VU_INV_ProductCategory> cateLst = (ArrayList<VU_INV_ProductCategory>) DBOperations.getData(BillingActivity.this, table, selectClause, filter, orderBy, null, VU_INV_ProductCategory.class, null);

                            if (cateLst != null && !cateLst.isEmpty()) {


                                // Keeps only the children that appear in
                                // listOfCategoryIDSForreturns. When none do, the strip stays as it
                                // is and only the tapped row is highlighted.
                                ArrayList<VU_INV_ProductCategory> tempCateLst = filterSubCatesForSalesReturns(cateLst);
                                if (tempCateLst != null && !tempCateLst.isEmpty()) {
                                    categoryList.clear();

                                    categoryList = filterSubCatesForSalesReturns(cateLst);
                                    tvSubCategorySelected.setVisibility(View.VISIBLE);
                                    clearCategory.setVisibility(View.VISIBLE);
                                    //select sub categories
                                    if (categoryName2 != null) {
                                        tvSubCategorySelected.setText(categoryName2.getText().toString());
                                    }
                                    // Same '#'-joined branch ID as in normal mode, built from all
                                    // returned children, not just the filtered ones.
                                    for (int k = 0; k < cateLst.size(); k++) {
                                        VU_INV_ProductCategory cloneK = cateLst.get(k);
                                        categoryID = categoryID + "#" + cloneK.getCategoryID();
                                    }


                                    retailQSRBillingCategoryAdapter = new BillingCategoryListAdapter(BillingActivity.this, categoryList);
                                    rcvBillsCategory.setAdapter(retailQSRBillingCategoryAdapter);
                                    retailQSRBillingCategoryAdapter.notifyDataSetChanged();
                                } else {
                                    setCategorySelected(position);
                                }


                            } else {
                                setCategorySelected(position);

                            }

                            // filter top products
                            frgGridBill.isTopProductsShouldComeTop = true;
                            // Return mode binds through a separate grid method and passes no price
                            // list code.
                            frgGridBill.bindBillingProductsSalesReturnCategorySelect(categoryID);
                        }
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {

            }
        }));
    }

    /**
     * Keeps the categories from categoryIDSList that have at least one purchasing row with the
     * same category ID. The order of categoryIDSList is preserved, which is by category name from
     * the query. A category appears once per matching purchasing row, so several rows for one
     * category add it several times.
     */
    private ArrayList<VU_INV_ProductCategory> filterSubCatesForPurchase(ArrayList<VU_INV_ProductPurchasing> purchasingArrayList, ArrayList<VU_INV_ProductCategory> categoryIDSList){
        ArrayList<VU_INV_ProductCategory> validSubCategorylist = new ArrayList<>();
        for (int j = 0; j < categoryIDSList.size(); j++) {
            String myCateology = (categoryIDSList.get(j).getCategoryID());

            for (int k = 0; k < purchasingArrayList.size(); k++) {
                String myCateologyOther = purchasingArrayList.get(k).getCategoryID();
                // Calls equals on the category's ID, so a null category ID throws here.
                if (myCateology.equals(myCateologyOther)) {

                    validSubCategorylist.add(categoryIDSList.get(j));
                }
            }
        }
        return validSubCategorylist;
    }

    /**
     * Keeps the categories whose ID is in listOfCategoryIDSForreturns, in the order of
     * categoryIDSList. Returns an empty list when that allowed list is null or empty. Duplicate
     * IDs in the allowed list add the same category more than once.
     */
    private ArrayList<VU_INV_ProductCategory> filterSubCatesForSalesReturns(ArrayList<VU_INV_ProductCategory> categoryIDSList){
        ArrayList<VU_INV_ProductCategory> validSubCategorylist = new ArrayList<>();

        if(listOfCategoryIDSForreturns != null && !listOfCategoryIDSForreturns.isEmpty())
        {for (int j = 0; j < categoryIDSList.size(); j++) {
            String myCateology = (categoryIDSList.get(j).getCategoryID());

            for (int k = 0; k < listOfCategoryIDSForreturns.size(); k++) {
                String myCateologyOther = listOfCategoryIDSForreturns.get(k);
                if (myCateology.equals(myCateologyOther)) {
                    validSubCategorylist.add(categoryIDSList.get(j));
                }
            }
        }}


        return validSubCategorylist;
    }

    /**
     * Marks exactly one row as selected and clears the others, sets categoryID to that row's ID,
     * and scrolls the strip to it. A negative or out-of-range position, or a null list, leaves
     * everything unchanged.
     */
    public void setCategorySelected(int pos) {
        if (pos > -1 && categoryList != null && categoryList.size() > pos) {
            for (int m = 0; m < categoryList.size(); m++) {
                if (pos == m) {
                    categoryList.get(m).setSelected(true);
                    categoryID = categoryList.get(pos).getCategoryID();
                } else {
                    categoryList.get(m).setSelected(false);
                }
            }
            // The adapter may not exist yet. The selection flags are still updated on the list
            // items.
            if (retailQSRBillingCategoryAdapter != null) {
                retailQSRBillingCategoryAdapter.notifyDataSetChanged();
            }
            rcvBillsCategory.scrollToPosition(pos);
        }
    }


    public void bindCart() {

        // Refreshes the cart summary only when the fragment exists and is placed in the layout.
        // Otherwise the call does nothing.
        if (null != frgCartSummary && frgCartSummary.isInLayout()) {
            frgCartSummary.bindSummary();
            frgCartSummary.setCartListView();
        }
    }


}
