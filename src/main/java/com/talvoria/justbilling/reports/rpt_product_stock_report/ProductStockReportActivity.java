/*
 * Shows a product stock report. It loads stock rows for the current bin location filter, drops
 * rows whose quantity is zero, and lists them in a RecyclerView with a total count and an
 * empty-state view. The search view filters through the adapter's filter, whose results return via
 * onSearchResults to switch the empty state. Menu actions share the list as a PDF, check the
 * printer type, pick a bin location that reloads the list, or seed a purchase requisition cart
 * from under-stocked items before opening the billing screen. binLocationId, spinFilter,
 * searchData and productStocks are the state these paths share.
 */
package com.talvoria.justbilling.reports.rpt_product_stock_report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements the adapter listener so row clicks and filter results from ProductStockReportAdapter
 * come back to this activity.
 */
public class ProductStockReportActivity extends AppCompatActivity implements ProductStockReportAdapter.ProductStockAdapterListener {

    private SecurityContext securityContext;
    private EffiaSearchView efSearchView;
    /**
     * Last search term entered; generateProductStock reapplies it to each new adapter so a reload
     * keeps the user's filter.
     */
    private String searchData;
    private AlertDialog alertDialog;
    private SwipeRefreshLayout swpRefreshLayout;
    private RecyclerView rcvProductStock;
    private TextView totalProdsTxt;
    private TextView noDataView;
    private String documentStatus = "";
    /**
     * Bin location filter for the report query; an empty string means no bin filter. It is also
     * passed to the detail screens.
     */
    private String binLocationId = "";
    /**
     * Overwritten in onCreateOptionsMenu from the "AllowBinLocation" preference when that
     * preference has a value.
     */
    private boolean isAllowBinLocation=true;

    /**
     * Report rows with non-zero quantity, rebuilt on each load; share and requisition creation
     * read from this list.
     */
    private ArrayList<VU_RPT_INV_ProductStock> productStocks ;

    private boolean isDateAscending = false;
    /**
     * Last bin location picked in the filter dialog, used to preselect the spinner when the dialog
     * reopens; null means no preselection.
     */
    private SpinnerData spinFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_product_stock_report);
        // Views must be looked up before listeners are attached and before generateProductStock
        // writes to them.
        initializeView();
        setViewEvents();
        generateProductStock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Screen count start
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ProductStockReportActivity.getValue());
  }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);

        // The bin location item is shown only when the preference value is exactly "Y". If the
        // preference or its value is missing, the item keeps the visibility set by the menu
        // resource.
        SYS_ApplicationPreference _applicationPreference = BL_APP_Management.getOrganizationDetails(ProductStockReportActivity.this, "AllowBinLocation");
        if (_applicationPreference != null && _applicationPreference.getParameterValue()!=null){
            isAllowBinLocation = _applicationPreference.getParameterValue().equals("Y");
            if (!isAllowBinLocation){
                MenuItem rptFilter = menu.findItem(R.id.bin_loc);
                rptFilter.setVisible(false);
            }else {
                MenuItem rptFilter = menu.findItem(R.id.bin_loc);
                rptFilter.setVisible(true);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // On the first Home press the stop flag is still false, so the rate-us prompt shows
            // and the flag is set. Every later Home press finishes the activity. The two ifs are
            // exclusive because isRateUs is not changed between them.
            boolean isRateUs = !JustBillingApplication.getJbContext().isStopTriggerOnRepCount();
            if (isRateUs) {
                UiHelper.rateUsOnAppStore(this);
                JustBillingApplication.getJbContext().setStopTriggerOnRepCount(true);
            }
            if(!isRateUs) {
                UiHelper.finishActivity(this);
            }
        }
        else if (id == R.id.action_share_report){
            // Sharing runs only when productStocks has rows. The PDF text is built from
            // productStocks inside the task's shareReport.
            if (!productStocks.isEmpty()) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductStockReportActivity.getValue());
                new ShareReportTask(ProductStockReportActivity.this) {
                    @Override
                    public void shareReport() {
                        String sb = ReportHelper.getProductStockReportData(ProductStockReportActivity.this,productStocks);
                        ReceiptHelper.generatePDFDocument(ProductStockReportActivity.this, sb, ProductStockReportActivity.this.getResources().getString(R.string.rpt_product_stock));
                    }
                }.execute();
            }
            else {
                Toast.makeText(this, "Stocks are not available", Toast.LENGTH_LONG).show();
            }
        }

        else if (id == R.id.action_print){
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductStockReportActivity.getValue());
            // In this branch the only visible action is the settings message, shown when the
            // configured printer type is none of the types listed below.
            Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(ProductStockReportActivity.this);
            if (!printerType.equals(Enumerators.PrinterType.Bluetooth)
                    && !printerType.equals(Enumerators.PrinterType.NGX) && !printerType.equals(Enumerators.PrinterType.FBB) && !printerType.equals(Enumerators.PrinterType.Dorvovan) && !printerType.equals(Enumerators.PrinterType.Telpo)
                    && !printerType.equals(Enumerators.PrinterType.Telpo900)&& !printerType.equals(Enumerators.PrinterType.Citizen) && !printerType.equals(Enumerators.PrinterType.PT7003) &&
                    !printerType.equals(Enumerators.PrinterType.A920) && !printerType.equals(Enumerators.PrinterType.TVS) && !printerType.equals(Enumerators.PrinterType.SUNMI) && !printerType.equals(Enumerators.PrinterType.Epson)) {
                UiHelper.showMessage(this, getString(R.string.check_printer_settings), Toast.LENGTH_SHORT);
            }
        }
        else if (id == R.id.action_create_req_order){
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductStockReportActivity.getValue());
            showRequisitionOrderPopup();
        }
        else if (id == R.id.menu_search) {
            toggleSearchView();
        }
        else if (id == R.id.bin_loc) {
            // Opens the bin location filter dialog.
            showDateRangeSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDateRangeSelection() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.bin_location_popup, null);
        EffiaCustomSpinner spnInvStatus = view.findViewById(R.id.spn_document_status);

        spnInvStatus.setSelection(0);

        // The spinner lists active bin locations of the user's branch only. The query on the next
        // line checks for active bin locations without a branch condition, and only when some
        // exist is the previous choice restored.
        spnInvStatus.bindSpinner(this,spnInvStatus,"INV_BinLocations","BinLocation","BinLocationID","`Active` ='Y' AND UserOrgBranchID='"+JustBillingApplication.getJbContext().getUserOrgBranchID()+"'", INV_BinLocation.class, false);
        ArrayList<INV_BinLocation> binLocationArrayList = BL_INV_Management.getBinLocations(this," Active ='Y'",null,null);
        if (binLocationArrayList!=null && !binLocationArrayList.isEmpty()) {
            if(this.spinFilter!=null) {
                EffiaSpinner.setSpinnerValue(this, spnInvStatus, spinFilter.getValue());
            }
        }
        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.bin_location), null, 0,
                (filterView, dialog) -> {
                    SpinnerData _invStatus = (SpinnerData) spnInvStatus.getSelectedItem();
                    spinFilter = _invStatus;
                    // A null selection, an empty value or "-1" all clear the filter to an empty
                    // string. Any other value becomes the bin id for the next query.
                    binLocationId = (_invStatus != null && !ValidationHelper.isNullOrEmpty(_invStatus.getValue()) && !_invStatus.getValue().equals("-1")) ? _invStatus.getValue() : "";
                    // Reloads the report with the new bin filter before the dialog closes.
                    generateProductStock();
                    dialog.dismiss();
                },
                (filterView, dialog) -> {
                    dialog.dismiss();
                },
                (filterView, dialog) -> {
                    dialog.dismiss();
                }, view);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adjust which report menu items are shown
        MenuItem filterMenu = menu.findItem(R.id.action_filter);
        MenuItem searchMenu = menu.findItem(R.id.menu_search);
        MenuItem printMenu = menu.findItem(R.id.action_print);
        MenuItem sendMenu = menu.findItem(R.id.action_message);
        MenuItem createReqOrderMenu = menu.findItem(R.id.action_create_req_order);
        MenuItem sharePdfMenu = menu.findItem(R.id.action_share_report);

        // Print and share go to the overflow menu instead of the action bar.
        printMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        sharePdfMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        printMenu.setVisible(true);
        sharePdfMenu.setVisible(true);
        searchMenu.setVisible(true);
        filterMenu.setVisible(false);
        sendMenu.setVisible(false);
        // The requisition item starts visible only on cloud setups that are not gas stations. Each
        // later step can only hide it: chef or waiter role, missing add permission on requisition
        // orders, a free plan, or a branch without multiple branches.
        createReqOrderMenu.setVisible(JustBillingApplication.getJbContext().isCloud() && !JustBillingApplication.getJbContext().isGasStation());
        if(securityContext.getLoggedUserAppRole()!=null && securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_QSRChef)|| Objects.equals(securityContext.getLoggedUserAppRole(), Enumerators.JBRoles.Role_Waiter)){
            createReqOrderMenu.setVisible(false);
        }
        // Each check is ANDed with the current visibility, so an item hidden by an earlier step
        // stays hidden.
        createReqOrderMenu.setVisible(createReqOrderMenu.isVisible() && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_RequisitionOrders.name(), Enumerators.EventAction.Add.getValue()));
        createReqOrderMenu.setVisible(createReqOrderMenu.isVisible() && !JustBillingApplication.getJbContext().isFree());
        if (!BL_UMX_Management.HasMultiBranches(ProductStockReportActivity.this, JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null)) {
            createReqOrderMenu.setVisible(false);
        }
        return true;
    }

    @Override
    public void onClickProductStockDetail(VU_RPT_INV_ProductStock _productStock) {
        Intent nextIntent = null;
        if (_productStock.getIsMatrixProduct() == 1) {
            nextIntent = new Intent(this, ProductStockVariantReportActivity.class);
        } else if (_productStock.getIsBatchSerialProduct() == 1) {
            nextIntent = new Intent(this, ProductStockBatchSerialReportActivity.class);
            nextIntent.putExtra("IsFromProduct",true);
        }
        if (nextIntent != null) {
            nextIntent.putExtra("ProductStockHeader", _productStock);
            nextIntent.putExtra("binId", binLocationId);
        }
        UiHelper.startActivityWithoutFinish(this, nextIntent);

    }

    @Override
    public void onSearchResults(ArrayList<VU_RPT_INV_ProductStock> _productStocksFiltered) {
        updateViews(_productStocksFiltered);
    }

    /**
     * Errors while building the dialog are logged and no popup appears.
     */
    private void showRequisitionOrderPopup() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View reqOrderPopupHolder = inflater.inflate(R.layout.requisition_order_items_select, null);
            CheckBox belowSafetyStockItems = reqOrderPopupHolder.findViewById(R.id.chk_below_safety_stock);
            CheckBox belowReorderLevelItems = reqOrderPopupHolder.findViewById(R.id.chk_below_reorder_level);
            AlertDialog dialog = EffiaCustomAlertDialog.createDialog(this, getResources().getString(R.string.select_items_to_order),
                    null, false, 0, getString(R.string.Ok), (dialogView, dialog1) -> {
                        openBillingScreen(belowSafetyStockItems.isChecked(), belowReorderLevelItems.isChecked());
                        dialog1.dismiss();
                    }, getString(R.string.Cancel), (dialogView, dialog12) -> {
                        dialog12.dismiss();
                    }, null, null, 0, 0, 0,
                    reqOrderPopupHolder);
            Button btnPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // The OK button is enabled only while at least one checkbox is ticked, so
            // openBillingScreen gets at least one true flag.
            belowSafetyStockItems.setOnCheckedChangeListener((buttonView, isChecked) -> btnPositive.setEnabled(belowSafetyStockItems.isChecked() || belowReorderLevelItems.isChecked()));
            belowReorderLevelItems.setOnCheckedChangeListener((buttonView, isChecked) -> btnPositive.setEnabled(belowSafetyStockItems.isChecked() || belowReorderLevelItems.isChecked()));
            // Both boxes are ticked after the listeners are attached, so the listeners run and set
            // the button's enabled state.
            belowSafetyStockItems.setChecked(true);
            belowReorderLevelItems.setChecked(true);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    private void openBillingScreen(boolean isBelowSafetyStockItems, boolean isBelowReorderItems) {
        // The cart is cleared first so the requisition holds only items added below.
        ObjectHolder.clearCart(this);
        Cart cart = ObjectHolder.getCart(this);
        cart.setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
        // Products allowed on a requisition order; each stock row is matched against this list.
        final ArrayList<VU_INV_ProductForBilling> billingProducts = BL_PUR_Management.getProductsForRequisitionOrder(this,
                null, 0, 0, "0", null, null);
        if (productStocks != null && !productStocks.isEmpty())
            for (int i = 0; i < productStocks.size(); i++) {
                VU_RPT_INV_ProductStock productStock = productStocks.get(i);
                for (int j = 0; j < billingProducts.size(); j++) {
                    VU_INV_ProductForBilling billingProduct = billingProducts.get(j);
                    boolean isMatched = productStock.getProductCode().equals(billingProduct.getProductCode());
                    if (productStock.getVariantCode() != null && billingProduct.getVariantCode() != null) {
                        isMatched = isMatched && billingProduct.getVariantCode().equals(productStock.getVariantCode());
                    }
                    if (isMatched) {
                        // The safety stock gap takes priority when that box is ticked. Example:
                        // safety 10, reorder 15, quantity 4 with both boxes ticked adds 6. With
                        // only the reorder box ticked it adds 11. With quantity 12, only the
                        // reorder rule applies and adds 3.
                        if (isBelowSafetyStockItems && productStock.getSafetyStock() > productStock.getQuantity()) {
                            double safetyStockDifference = productStock.getSafetyStock() - productStock.getQuantity();
                            cart.addItemToCart(this, billingProduct, safetyStockDifference, null, null);
                        } else if (isBelowReorderItems && productStock.getReorderLevel() > productStock.getQuantity()) {
                            double reOrderDifference = productStock.getReorderLevel() - productStock.getQuantity();
                            cart.addItemToCart(this, billingProduct, reOrderDifference, null, null);
                        }
                        else
                        {
                            if (isBelowSafetyStockItems && isBelowReorderItems && productStock.getSafetyStock() > productStock.getQuantity() && productStock.getReorderLevel() > productStock.getQuantity()) {
                                if (productStock.getSafetyStock() > productStock.getReorderLevel()) {
                                    double safetyStockDifference = productStock.getSafetyStock() - productStock.getQuantity();
                                    cart.addItemToCart(this, billingProduct, safetyStockDifference, null, null);
                                }
                                else
                                    {
                                    double reorderDifference = productStock.getReorderLevel() - productStock.getQuantity();
                                    cart.addItemToCart(this, billingProduct, reorderDifference, null, null);
                                }
                            }
                        }
                        // Stops at the first matching billing product, so each stock row adds at
                        // most one cart line.
                        break;
                    }
                }
            }
        // The filled cart is stored back before the billing screen opens and reads it.
        ObjectHolder.setCart(cart);
        Intent requisitionOrderIntent = new Intent(ProductStockReportActivity.this, BillingActivity.class);
        // These flags put the billing screen in requisition mode and tell it to return to this
        // report. This activity is finished when it launches.
        requisitionOrderIntent.putExtra("IsRequisitionOrder", true);
        requisitionOrderIntent.putExtra("BACK_TO_PRODUCTSTOCKREPORT", true);
        UiHelper.startActivityWithFinish(ProductStockReportActivity.this, requisitionOrderIntent);
    }
    /*
     * Initialize views and properties
     * */
    private void initializeView() {
        // securityContext is needed by onPrepareOptionsMenu for the role checks on the requisition
        // item.
        securityContext = new SecurityContext(this);
        swpRefreshLayout = findViewById(R.id.swp_refresh_layout);
        noDataView = findViewById(R.id.noDataView);
        totalProdsTxt = findViewById(R.id.total_prods_txtview);
        rcvProductStock = findViewById(R.id.rcvwProductStock);
        efSearchView = findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_invoice_page);
        Toolbar toolBar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar only when the layout contains one; the title and up
        // button are set only if an action bar exists.
        if (toolBar != null) {
            setSupportActionBar(toolBar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.rpt_product_stock));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(this);
    }

    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                // Closing search filters with an empty string, which brings back the full list.
                onSearch("");
            }
        });
        swpRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh clears the bin filter before reloading, so the full report comes
            // back. spinFilter is cleared after the reload, so the next dialog has no
            // preselection.
            binLocationId = "";
            generateProductStock();
            spinFilter = null;
            // Stops the spinner at once, since the reload runs on this thread before this line.
            swpRefreshLayout.setRefreshing(false);
        });
    }

    private void onSearch(String word) {
        // The term is stored even when no adapter exists yet, so the first load can apply it.
        searchData = word;
        if (rcvProductStock.getAdapter() instanceof ProductStockReportAdapter) {
            ((ProductStockReportAdapter) rcvProductStock.getAdapter()).getFilter().filter(word);
        }
    }

    /**
     * Replaces the list reference only; the adapter, count and views are not refreshed.
     */
    public void setProductStocks(ArrayList<VU_RPT_INV_ProductStock> productStocks) {
        this.productStocks = productStocks;
    }

    private void generateProductStock() {
        try {
             // The bin id is passed as is; an empty string means no bin filter.
             ArrayList<VU_RPT_INV_ProductStock> _productStocks = BL_RPT_Management.getRptProductStockReport(ProductStockReportActivity.this, null,binLocationId);
              // A new list is created on every load, so rows from an earlier filter never remain.
              productStocks = new ArrayList<>();
            if (_productStocks != null && !_productStocks.isEmpty()) {
                for (VU_RPT_INV_ProductStock productStock : _productStocks) {
                    // Only rows with zero quantity are dropped; negative stock is kept. Example:
                    // quantities 5, 0 and -2 keep two rows, and the total shows 2.
                    if(productStock.getQuantity()!=0)
                    productStocks.add(productStock);
                }
            }
            totalProdsTxt.setText(getResources().getString(R.string.rpt_total_no_of_prod, productStocks.size()));
            // A new adapter is built for each load, which drops any filter applied to the old
            // adapter, so the stored search term is applied again next.
            rcvProductStock.setAdapter(new ProductStockReportAdapter(productStocks, this, this));
            if (!TextUtils.isEmpty(searchData)) {
                onSearch(searchData);
            }
            // Sets the empty state from the full list; when a search is active, the adapter's
            // results arrive through onSearchResults and can change it again.
            updateViews(productStocks);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * A null or empty list shows the no-data view in place of the list.
     */
    private void updateViews(ArrayList<VU_RPT_INV_ProductStock> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            rcvProductStock.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            rcvProductStock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the search view so it can handle results from activities it
        // started.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }
}
