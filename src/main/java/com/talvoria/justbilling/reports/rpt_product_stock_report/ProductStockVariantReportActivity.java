/*
 * Shows the per-variant stock of one product, taken from the launching Intent along with an
 * optional bin location. onCreate sets up views and listeners, reads the Intent and then loads the
 * variants; the load needs the product header read in the step before. Search text goes through
 * the list adapter's filter, and its result callback switches between the list and the no-data
 * view. Pull-to-refresh reloads the list and re-applies the last query. The menu offers share (a
 * PDF of the variant list), print and search. Tapping a variant opens the batch/serial report with
 * that variant and the product header.
 */
package com.talvoria.justbilling.reports.rpt_product_stock_report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class ProductStockVariantReportActivity extends AppCompatActivity implements ProductStockVariantReportAdapter.ProductStockAdapterListener {
    private CardView cardFooter;
    private RecyclerView rcvProductStockVarient;
    private EffiaSearchView efSearchView;
    private SwipeRefreshLayout swpRefreshLayout;
    /**
     * Product passed in by the caller; its code is the key for the variant query and it is
     * forwarded to the batch/serial screen and the shared report.
     */
    private VU_RPT_INV_ProductStock productStockHeader;
    /**
     * Latest loaded variants; the share action reads this list, not the adapter's filtered rows.
     */
    private ArrayList<VU_RPT_INV_ProductStock> productVariantStock;
    private TextView productTxt, productCodeTxt, totalStockTxt, totalVariantsTxt, headerTitleText, header1, header2, noDataView;
    /**
     * searchData remembers the last query so a reload can apply it again; binLocationId stays
     * empty unless the Intent carries "binId".
     */
    private String searchData, binLocationId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_product_stock_varient_report);
        initializeView();
        setViewEvents();
        // processIntent must run before the load, which reads productStockHeader.getProductCode();
        // without a header that call throws and the load's catch only logs it.
        processIntent();
        generateProductVariantStock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to analytics on every resume, not only the first display.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ProductStockVariantReportActivity.getValue());
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_report, menu);
        return true;
    }

    /**
     * Only print, share and search are visible here; print and share are kept in the overflow
     * menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem_filter = menu.findItem(R.id.action_filter);
        MenuItem menuItem_search = menu.findItem(R.id.menu_search);
        MenuItem menuItem_print = menu.findItem(R.id.action_print);
        MenuItem menuItem_message = menu.findItem(R.id.action_message);
        MenuItem menuItem_createorder = menu.findItem(R.id.action_create_req_order);
        MenuItem menuItem_share = menu.findItem(R.id.action_share_report);
        menuItem_print.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem_share.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem_filter.setVisible(false);
        menuItem_message.setVisible(false);
        menuItem_createorder.setVisible(false);
        menuItem_print.setVisible(true);
        menuItem_share.setVisible(true);
        menuItem_search.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // While the stop flag is unset, the first Up press opens the rate-us prompt, sets the flag
        // and leaves the activity open; later presses finish it. The hardware back button finishes
        // at once.
        if (id == android.R.id.home) {
            boolean rateus = !JustBillingApplication.getJbContext().isStopTriggerOnRepCount();
            if (rateus) {
                UiHelper.rateUsOnAppStore(this);
                JustBillingApplication.getJbContext().setStopTriggerOnRepCount(true);
            }
            if (!rateus) {
                UiHelper.finishActivity(this);
            }
        } else if (id == R.id.action_share_report) {
            // Sharing needs at least one loaded variant. The task's shareReport builds the report
            // body from the variants and header, then passes it to the PDF generator with the
            // product stock details title.
            if (productVariantStock != null && !productVariantStock.isEmpty()) {
                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.btn_share),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.ProductStockVariantReportActivity.getValue());
                ShareReportTask asyncTask = new ShareReportTask(this) {
                    @Override
                    public void shareReport() {
                        String directSalesBody = ReportHelper.getProductVariantStockReportData(ProductStockVariantReportActivity.this, productVariantStock, productStockHeader);
                        ReceiptHelper.generatePDFDocument(ProductStockVariantReportActivity.this, directSalesBody,
                                getResources().getString(R.string.rpt_product_stock_details),
                                true);
                    }
                };
                asyncTask.execute();
            } else
                Toast.makeText(ProductStockVariantReportActivity.this, "Stocks are not available", Toast.LENGTH_LONG).show();
        } else if (id == R.id.action_print) {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.print),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.ProductStockVariantReportActivity.getValue());
            Enumerators.PrinterType configuredType = BL_APP_Management.getConfiguredType(this);
            // Each listed printer type gets the empty_message notice; any other configured type is
            // told to check printer settings.
            if (configuredType.equals((Enumerators.PrinterType.Bluetooth))
                    || configuredType.equals(Enumerators.PrinterType.NGX)
                    || configuredType.equals(Enumerators.PrinterType.FBB)
                    || configuredType.equals(Enumerators.PrinterType.Dorvovan)
                    || configuredType.equals(Enumerators.PrinterType.Telpo)
                    || configuredType.equals(Enumerators.PrinterType.Telpo900)
                    || configuredType.equals(Enumerators.PrinterType.Citizen)
                    || configuredType.equals(Enumerators.PrinterType.PT7003)
                    || configuredType.equals(Enumerators.PrinterType.A920)
                    || configuredType.equals(Enumerators.PrinterType.TVS)
                    || configuredType.equals(Enumerators.PrinterType.SUNMI)
                    || configuredType.equals(Enumerators.PrinterType.Epson)
            )
                UiHelper.showMessage(this,
                        getString(R.string.empty_message),
                        Toast.LENGTH_SHORT);
            else
                UiHelper.showMessage(this,
                        getString(R.string.check_printer_settings),
                        Toast.LENGTH_SHORT);

        }else if (id == R.id.menu_search){
            // Returns true so the search toggle is consumed and the base class does not handle the
            // item.
            efSearchView.toggleSearchView(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickProductVariantStockDetail(VU_RPT_INV_ProductStock stocks) {
        // Sends both the tapped variant and the parent product header, with IsFromProduct set to
        // false; this activity stays on the back stack.
        Intent intent = new Intent(ProductStockVariantReportActivity.this, ProductStockBatchSerialReportActivity.class);
        intent.putExtra("ProductVarientStockHeader", stocks);
        intent.putExtra("ProductStockHeader", productStockHeader);
        intent.putExtra("IsFromProduct", false);
        UiHelper.startActivityWithoutFinish(this, intent);
    }

    @Override
    public void onSearchResults(ArrayList<VU_RPT_INV_ProductStock> _productStocksFiltered) {
        // A null or empty filter result shows the no-data view and hides the list.
        updateViews(_productStocksFiltered != null && !_productStocksFiltered.isEmpty());
    }

    private void updateViews(Boolean hasData) {
        if (hasData) {
            this.noDataView.setVisibility(View.GONE);
            this.rcvProductStockVarient.setVisibility(View.VISIBLE);
        } else {
            this.noDataView.setVisibility(View.VISIBLE);
            this.rcvProductStockVarient.setVisibility(View.GONE);
        }
    }

    private void initializeView() {
        this.swpRefreshLayout = findViewById(R.id.swp_refresh_layout);
        this.totalVariantsTxt = findViewById(R.id.total_prods_txtview);
        this.productTxt = findViewById(R.id.product_name);
        this.totalStockTxt = findViewById(R.id.total_stock);
        this.productCodeTxt = findViewById(R.id.product_code);
        this.cardFooter = findViewById(R.id.card_view);
        this.headerTitleText = findViewById(R.id.header_title_text);
        this.header1 = findViewById(R.id.header1);
        this.header2 = findViewById(R.id.header2);
        this.rcvProductStockVarient = findViewById(R.id.rcvwProductStock);
        this.noDataView = findViewById(R.id.noDataView);
        this.efSearchView = findViewById(R.id.efSearchView);
        // The hint says matching is by variant name or code.
        this.efSearchView.setHint(R.string.search_by_variant_name_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.rpt_product_stock_details));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String query) {
                onSearch(query);
            }

            @Override
            public void onCloseListener() {
                // Closing search filters with an empty string and clears searchData, so a later
                // refresh does not re-apply the old query.
                onSearch("");
            }
        });
        // The reload runs directly in the listener, so the spinner is cleared only after the new
        // adapter is set.
        swpRefreshLayout.setOnRefreshListener(() -> {
            generateProductVariantStock();
            swpRefreshLayout.setRefreshing(false);
        });
    }

    private void onSearch(String word) {
        searchData = word;
        // instanceof is false for a null adapter, so a search before the first successful load is
        // ignored, though the query is still saved.
        if (rcvProductStockVarient.getAdapter() instanceof ProductStockVariantReportAdapter)
            ((ProductStockVariantReportAdapter) rcvProductStockVarient.getAdapter()).getFilter().filter(word);
    }

    private void generateProductVariantStock() {
        try {
            // Variants are fetched by the header's product code and the bin location; the last
            // argument is passed as null.
            productVariantStock = BL_RPT_Management.getRptProductStockVariantReport(this, productStockHeader.getProductCode(), binLocationId,null);
            totalVariantsTxt.setText(getResources().getString(R.string.rpt_total_no_of_variant, productVariantStock.size()));
            // Each load builds a fresh adapter, which drops any earlier filter; the saved
            // searchData is re-applied just below.
            rcvProductStockVarient.setAdapter(new ProductStockVariantReportAdapter(productStockHeader, productVariantStock, this, this));
            headerTitleText.setText(getResources().getString(R.string.rpt_lable_variant_details));
            header1.setText(getResources().getString(R.string.rpt_variant));
            header2.setText(getResources().getString(R.string.rpt_stock));

            if (!TextUtils.isEmpty(searchData)) {
                onSearch(searchData);
            }
            // An empty load shows the footer card and hides the list area and count; the no-data
            // view is driven only by search callbacks.
            if (productVariantStock != null && !productVariantStock.isEmpty()) {
                cardFooter.setVisibility(View.GONE);
                totalVariantsTxt.setVisibility(View.VISIBLE);
                swpRefreshLayout.setVisibility(View.VISIBLE);
            } else{
                cardFooter.setVisibility(View.VISIBLE);
                swpRefreshLayout.setVisibility(View.GONE);
                totalVariantsTxt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // "binId" is optional; without it the empty default means no bin location was given.
            if (getIntent().hasExtra("binId")) {
                binLocationId = getIntent().getStringExtra("binId");
            }
            productStockHeader= (VU_RPT_INV_ProductStock) intent.getExtras().get("ProductStockHeader");
            if (productStockHeader!=null) {
                // Fills the header rows with the product name, code and total quantity using
                // formatted resource strings.
                productTxt.setText(getResources().getString(R.string.rpt_product, productStockHeader.getProduct()));
                productCodeTxt.setText(getResources().getString(R.string.rpt_product_code, productStockHeader.getProductCode()));
                if (productStockHeader.isAllowFractionalQuantity().equalsIgnoreCase("Y")) {
                    totalStockTxt.setText(getResources().getString(R.string.rpt_stockt_count, ""+productStockHeader.getQuantity()));
                } else {
                    totalStockTxt.setText(getResources().getString(R.string.rpt_stockt_count, ""+productStockHeader.getQuantity()));
                }
            }
        }
    }

    /**
     * Replaces the stored list only; the adapter, counts and visibility are not refreshed.
     */
    public void setProductVariantStock(ArrayList<VU_RPT_INV_ProductStock> productVariantStock) {
        this.productVariantStock = productVariantStock;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result also goes to the search view after the base class has handled it.
        this.efSearchView.onActivityResult(requestCode, resultCode, data);
    }
}
