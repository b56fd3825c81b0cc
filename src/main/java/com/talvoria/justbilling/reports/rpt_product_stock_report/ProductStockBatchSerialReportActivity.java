/*
 * Shows a report of the batch or serial numbers in stock for one product or one product variant,
 * with a total, a search box, swipe-to-refresh and PDF sharing. onCreate binds the views, wires
 * the listeners and reads the intent's stock headers. Then generateProductBatchOrSerialStock
 * queries the rows that match the header's product code (and variant code) and loads them into a
 * filterable adapter. The search box and the adapter's callback then decide whether the list or
 * the no-data view is shown. The manage-by code on productStockHeader chooses between the batch
 * path ("B") and the serial path ("S"), and both the query and the share menu branch on it.
 */
package com.talvoria.justbilling.reports.rpt_product_stock_report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class ProductStockBatchSerialReportActivity extends AppCompatActivity {

    private LinearLayout headerLayout;
    private TextView productTxt, totalStockTxt, productCodeTxt,VariantCodeTxt, headerTitleText, header1, header2,txtTotalBatchOrSerial;
    private RecyclerView rcvProductBatchSerialStock;
    private CardView cardFooter;
    /**
     * Header of the product-level stock row from the intent. Its manage-by code picks the batch or
     * serial path even when the screen is opened for a variant.
     */
    private VU_RPT_INV_ProductStock productStockHeader;
    /**
     * Variant-level header. It is only set when the intent carries the "ProductVarientStockHeader"
     * extra, and it is read whenever isFromProductStock is false.
     */
    private VU_RPT_INV_ProductStock productVariantStockHeader;
    /**
     * Filled only on the batch path. On the serial path it keeps its earlier value, which is null
     * unless it was set before.
     */
    private ArrayList<VU_INV_ProductBatchNo> productBatchStocks;
    /**
     * Filled only on the serial path, mirroring productBatchStocks.
     */
    private ArrayList<VU_INV_ProductSerialNo> productSerialStocks;
    /**
     * True when the intent's "IsFromProduct" flag is set. It decides which header supplies the
     * labels, the query filter and the PDF data.
     */
    private boolean isFromProductStock = false;
    /**
     * Last query typed in the search box. It is kept so that a refresh can apply the same filter
     * to the new adapter. Closing the search box resets it to "".
     */
    private String searchData;
    private TextView noDataView;
    private SwipeRefreshLayout swpRefreshLayout;
    private EffiaSearchView efSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. Views must be bound before listeners are attached and before
        // processIntent writes labels into them. The headers must be read before the hint is
        // chosen and before the query uses them.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_product_stock_batch_serial_report);
        initializeView();
        setViewEvents();
        processIntent();
        // The null check covers only this test. Any manage-by code other than "B", and a missing
        // header, both get the serial-number hint.
        if(productStockHeader!=null && "B"
                .equals(productStockHeader.getProductManageByCode())){
        efSearchView.setHint(R.string.search_batch_no);
        }else {
            efSearchView.setHint(R.string.search_serial_no);
        }
        generateProductBatchOrSerialStock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(ProductStockBatchSerialReportActivity.this, Enumerators.AnalyticsScreenName.ProductStockBatchSerialReportActivity.getValue());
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

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        final MenuItem filterItem = menu.findItem(R.id.action_filter);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        final MenuItem printItem = menu.findItem(R.id.action_print);
        final MenuItem messageItem = menu.findItem(R.id.action_message);
        final MenuItem createReqOrderItem = menu.findItem(R.id.action_create_req_order);
        final MenuItem shareReportItem = menu.findItem(R.id.action_share_report);
        // 0 is MenuItem.SHOW_AS_ACTION_NEVER, which moves print and share into the overflow menu
        // while still leaving them visible.
        printItem.setShowAsAction(0);
        shareReportItem.setShowAsAction(0);
        filterItem.setVisible(false);
        messageItem.setVisible(false);
        createReqOrderItem.setVisible(false);
        printItem.setVisible(true);
        shareReportItem.setVisible(true);
        searchItem.setVisible(true);
        // Returning true makes the menu shown with the visibility set above.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        boolean isAction = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The first home press, while the stop-trigger flag is still false, shows the rate-us
            // prompt and sets the flag instead of closing the screen. Later presses see the flag
            // set and finish the activity. Both cases then fall through to super.
            isAction = !JustBillingApplication.getJbContext().isStopTriggerOnRepCount();
            if (isAction) { // Show message
                UiHelper.rateUsOnAppStore(ProductStockBatchSerialReportActivity.this);
                JustBillingApplication.getJbContext().setStopTriggerOnRepCount(true);
            }
            if (!isAction) {
                UiHelper.finishActivity(ProductStockBatchSerialReportActivity.this);
            }
        } else if (itemId == R.id.action_share_report) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductStockBatchSerialReportActivity.getValue());
            // The manage-by code is tested before the list. Short-circuit evaluation therefore
            // never touches the list that the other path left unfilled. An empty list on either
            // path ends at the toast below.
            if (productStockHeader.getProductManageByCode().equals("B") && !productBatchStocks.isEmpty()) {
                ShareReportTask task = new ShareReportTask(ProductStockBatchSerialReportActivity.this) {
                    @Override
                    public void shareReport() {
                        String pdfString;
                        // The same switch as the query uses: the product header produces the
                        // product report, otherwise the variant header is passed to the variant
                        // report builder.
                        if (isFromProductStock) {
                            pdfString = ReportHelper.getProductBatchStockReportData(ProductStockBatchSerialReportActivity.this, productBatchStocks, productStockHeader);
                            ReceiptHelper.generatePDFDocument(ProductStockBatchSerialReportActivity.this, pdfString, ProductStockBatchSerialReportActivity.this.getResources().getString(R.string.rpt_product_stock_details), true);
                        }else{
                            pdfString = ReportHelper.getProductVariantBatchStockReportData(ProductStockBatchSerialReportActivity.this, productBatchStocks, productVariantStockHeader);
                            ReceiptHelper.generatePDFDocument(ProductStockBatchSerialReportActivity.this, pdfString, ProductStockBatchSerialReportActivity.this.getResources().getString(R.string.rpt_product_stock_details), true);

                        }
                    }
                };
                task.execute();
            } else if (productStockHeader.getProductManageByCode().equals("S") && !productSerialStocks.isEmpty()) {
                ShareReportTask task = new ShareReportTask(ProductStockBatchSerialReportActivity.this) {
                    @Override
                    public void shareReport() {
                        String pdfString;
                        if (isFromProductStock) {
                            pdfString = ReportHelper.getProductSerialStockReportData(ProductStockBatchSerialReportActivity.this, productSerialStocks, productStockHeader);
                            ReceiptHelper.generatePDFDocument(ProductStockBatchSerialReportActivity.this, pdfString, ProductStockBatchSerialReportActivity.this.getResources().getString(R.string.rpt_product_stock_details), true);
                        }else{
                            pdfString = ReportHelper.getProductVariantSerialStockReportData(ProductStockBatchSerialReportActivity.this, productSerialStocks, productVariantStockHeader);
                            ReceiptHelper.generatePDFDocument(ProductStockBatchSerialReportActivity.this, pdfString, ProductStockBatchSerialReportActivity.this.getResources().getString(R.string.rpt_product_stock_details), true);
                        }
                    }
                };
                task.execute();
            } else {
                Toast.makeText(this, "Stocks are not available", Toast.LENGTH_LONG).show();
            }
        } else if (itemId == R.id.action_print) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductStockBatchSerialReportActivity.getValue());
            Enumerators.PrinterType configuredType = BL_RPT_Management.getRptConfiguredType(this);
            // The message appears only when the configured report printer type is none of the
            // types listed here. For a listed type this branch shows nothing and continues to
            // super.
            if (!(configuredType.equals(Enumerators.PrinterType.Bluetooth)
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
                    || configuredType.equals(Enumerators.PrinterType.Epson))) {
                UiHelper.showMessage(this, getString(R.string.check_printer_settings), 0);
            }
        } else if (itemId == R.id.menu_search) {
            toggleSearchView();
            // Returns directly so that super does not also handle the search item.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeView() {
        swpRefreshLayout = findViewById(R.id.swp_refresh_layout);
        headerLayout = findViewById(R.id.header_layout);
        txtTotalBatchOrSerial = findViewById(R.id.total_batch_serial);
        productTxt = findViewById(R.id.product_name);
        totalStockTxt = findViewById(R.id.total_stock);
        productCodeTxt = findViewById(R.id.product_code);
        VariantCodeTxt = findViewById(R.id.txt_variant_code);
        headerTitleText = findViewById(R.id.header_title_text);
        header1 = findViewById(R.id.header1);
        header2 = findViewById(R.id.header2);
        cardFooter = findViewById(R.id.card_view);
        efSearchView =findViewById(R.id.efSearchView);
        rcvProductBatchSerialStock = findViewById(R.id.rcvwProductStock);
        noDataView = findViewById(R.id.noDataView);
        // The toolbar is installed while the views are bound, so the action bar exists before the
        // options menu is created.
        toolbarSetup();
    }

    public void toggleSearchView() {
        // Passes this activity so the search view can show or hide itself against it.
        efSearchView.toggleSearchView(this);
    }

    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String query) {
                onSearch(query);
            }

            @Override
            public void onCloseListener() {
                // Closing the search box runs an empty query. This clears the adapter filter and
                // also clears searchData, so a later refresh shows every row.
                onSearch("");
            }
        });

        swpRefreshLayout.setOnRefreshListener(() -> {
            // Rebuilds the adapter from a fresh query. The spinner is stopped straight after,
            // because the query runs on this thread and has finished by then.
            generateProductBatchOrSerialStock();
            swpRefreshLayout.setRefreshing(false);
        });
    }

    private void onSearch(String query) {
        // Stored before filtering so that generateProductBatchOrSerialStock can reapply it after
        // the adapter is replaced.
        searchData = query;
        // The instanceof check also covers a null adapter, as happens when no manage-by branch has
        // set one yet. In that case the query is only remembered.
        if (rcvProductBatchSerialStock.getAdapter() instanceof ProductStockBatchSerialReportAdapter) {
            ((ProductStockBatchSerialReportAdapter) rcvProductBatchSerialStock.getAdapter()).getFilter().filter(query);
        }
    }

    private void generateProductBatchOrSerialStock() {
        try {
            String filterCriteria;
            if (isFromProductStock) {
                // Values are escaped before being quoted into the filter string. For example,
                // product code AB'1 gives ProductCode = 'AB''1'.
                filterCriteria = "ProductCode = '"+escapeSqlLiteral(productStockHeader.getProductCode())+"'";
            } else {
                // A variant header without a variant code falls back to filtering by the product
                // header's code alone.
                if(!ValidationHelper.isNullOrEmpty(productVariantStockHeader.getVariantCode())) {
                    filterCriteria = "ProductCode = '" + escapeSqlLiteral(productVariantStockHeader.getProductCode()) + "' AND VariantCode = '"
                            + escapeSqlLiteral(productVariantStockHeader.getVariantCode()) + "'";
                }else{
                    filterCriteria = "ProductCode = '"+escapeSqlLiteral(productStockHeader.getProductCode())+"'";
                }
            }
            if (productStockHeader.getProductManageByCode().equals("B")) {
                productBatchStocks = BL_RPT_Management.getRptVuInvProductBatchNos(this, filterCriteria, null);
                headerTitleText.setText(getResources().getString(R.string.rpt_batch_details));
                header1.setText(getResources().getString(R.string.rpt_batch_no));
                header2.setText(getResources().getString(R.string.rpt_stock));
                // The count fills the string resource's format argument, for example 3 rows fill
                // it with 3. The label is hidden just below when the count is 0.
                txtTotalBatchOrSerial.setText(getResources().getString(R.string.rpt_total_no_of_batch_no, productBatchStocks.size()));
                if(productBatchStocks.isEmpty()){
                    txtTotalBatchOrSerial.setVisibility(View.GONE);
                }
                // The adapter reports the list that is currently filtered. An empty result
                // switches to the no-data view while the header stays in place.
                rcvProductBatchSerialStock.setAdapter(new ProductStockBatchSerialReportAdapter(this, true,productBatchStocks,null,
                        (batchStock, serialStock) -> updateViews(batchStock !=null && !batchStock.isEmpty())));
                // Reapplies a search that was active before a refresh. Without this step the new
                // adapter would show every row while the box still held text.
                if(!TextUtils.isEmpty(searchData)){
                    onSearch(searchData);
                }
            } else if (productStockHeader.getProductManageByCode().equals("S")) {
                productSerialStocks = BL_RPT_Management.getRptVuInvProductSerialNos(this, filterCriteria, null);
                headerTitleText.setText(getResources().getString(R.string.rpt_serial_details));
                header1.setText(getResources().getString(R.string.rpt_serial_no));
                header2.setText(getResources().getString(R.string.rpt_stock));
                txtTotalBatchOrSerial.setText(getResources().getString(R.string.rpt_total_no_of_serial_no,productSerialStocks.size()));
                if(productSerialStocks.isEmpty()){
                    txtTotalBatchOrSerial.setVisibility(View.GONE);
                }
                rcvProductBatchSerialStock.setAdapter(new ProductStockBatchSerialReportAdapter(this, false, null,productSerialStocks,
                        (batchStock, serialStock) -> updateViews( serialStock !=null && !serialStock.isEmpty())));
                if(!TextUtils.isEmpty(searchData)){
                    onSearch(searchData);
                }
            }
            // An empty or null result for the active path hides the list and header and shows the
            // footer card instead. Any other manage-by code keeps the list visible.
            if ((productStockHeader.getProductManageByCode().equals("B") && (productBatchStocks == null || productBatchStocks.isEmpty())) ||
                    (productStockHeader.getProductManageByCode().equals("S") && (productSerialStocks == null || productSerialStocks.isEmpty()))) {
                cardFooter.setVisibility(View.VISIBLE);
                swpRefreshLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                headerTitleText.setText(getResources().getString(R.string.rpt_stock_details));
            } else {
                cardFooter.setVisibility(View.GONE);
                swpRefreshLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Any failure, such as a null header or a failed query, is only logged. The views keep
            // whatever state they had before the call.
            LogHelper.writeLog(ex, null);
        }

    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // A null value stays null, so string concatenation writes the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Called by the adapter's filter callback with whether the shown list has rows. It swaps the
     * list and the no-data view, and it leaves the header and footer to
     * generateProductBatchOrSerialStock.
     */
    private void updateViews(Boolean isShowView) {
        if (isShowView) {
            noDataView.setVisibility(View.GONE);
            rcvProductBatchSerialStock.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            rcvProductBatchSerialStock.setVisibility(View.GONE);
        }
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() is used without a null check. This relies on the caller always supplying
            // extras, including "ProductStockHeader".
            productStockHeader = (VU_RPT_INV_ProductStock) intent.getExtras().get("ProductStockHeader");
            if(intent.hasExtra("ProductVarientStockHeader")) {
                productVariantStockHeader = (VU_RPT_INV_ProductStock) intent.getExtras().get("ProductVarientStockHeader");
            }
            // A missing flag reads as false, which sends the screen down the variant path.
            isFromProductStock = intent.getExtras().getBoolean("IsFromProduct");
            if (isFromProductStock) {
                productTxt.setText(getResources().getString(R.string.rpt_product, productStockHeader.getProduct()));
                productCodeTxt.setText(getResources().getString(R.string.rpt_product_code, productStockHeader.getProductCode()));
                VariantCodeTxt.setVisibility(View.GONE);
                // Only "Y", in any case, shows the full quantity. Other values cast it to int,
                // which drops the fraction toward zero, for example 12.75 becomes 12.
                if (productStockHeader.isAllowFractionalQuantity().equalsIgnoreCase("Y")) {
                    totalStockTxt.setText(getResources().getString(R.string.rpt_stockt_count, String.valueOf(productStockHeader.getQuantity())));
                } else
                    totalStockTxt.setText(getResources().getString(R.string.rpt_stockt_count, String.valueOf((int) productStockHeader.getQuantity())));
            } else {
                // The variant path also shows the variant text. It reads productVariantStockHeader
                // without a null check, so callers must send that extra whenever "IsFromProduct"
                // is false.
                productTxt.setText(getResources().getString(R.string.rpt_product, productVariantStockHeader.getProduct()));
                productCodeTxt.setText(getResources().getString(R.string.rpt_product_code, productVariantStockHeader.getProductCode()));
                VariantCodeTxt.setText(getResources().getString(R.string.rpt_variant_text, productVariantStockHeader.getVariant()));
                if (productVariantStockHeader.isAllowFractionalQuantity().equalsIgnoreCase("Y")) {
                    totalStockTxt.setText(getResources().getString(R.string.rpt_stockt_count, String.valueOf(productVariantStockHeader.getQuantity())));
                } else
                    totalStockTxt.setText(getResources().getString(R.string.rpt_stockt_count, String.valueOf((int) productVariantStockHeader.getQuantity())));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the search view, so it can process results of activities
        // it launched itself.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }


    private void toolbarSetup() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is installed only when the layout contains one. The null check below covers
        // the case where no action bar ends up set.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The title is the product-stock string with " Details" appended in code rather than
            // taken from a resource.
            ab.setTitle(getResources().getString(R.string.rpt_product_stock)+" Details");
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }
}
