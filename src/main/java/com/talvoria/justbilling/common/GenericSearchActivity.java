/*
 * Runs one full-screen search for many kinds of business records and sends the row the user picks
 * back to the rest of the app as an event. The launching intent's "SearchScreen" extra selects a
 * screen from the _searchIntents map, and optional extras supply filters, prefilled text and grid
 * or list layout. Each change to the search box, whether typed, prefilled or dictated, goes to
 * searchEntity, which calls one searchAndBind method for that screen. That method queries the
 * business-logic layer, turns each row into a GenericSearchItem, stores the list in _dataList and
 * hands it to bindRecyclerView, which builds a new adapter. A tap reads the item at the tapped
 * position from _dataList, posts a JBEvent on the default EventBus with a name for that screen,
 * clears the application's search-open flag and finishes the activity.
 */
package com.talvoria.justbilling.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_ACC_Management;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.adapters.GenericSearchAdapter;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.VU_ACC_AdvancePaid;
import com.talvoria.justbilling.orm.VU_ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.orm.VU_CRM_BookingMaster;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_SAL_CustomerDiscounts;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.orm.VU_SR_Table;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen that holds the search box, the voice button, the back button and the result list. Its
 * fields carry the intent extras and the latest result list from one search to the next and on to
 * the item click handler.
 */
public class GenericSearchActivity extends Activity {

    /**
     * Read from the "CustomerID" extra. It is applied only in the advance-received and
     * customer-discount searches, as an extra equality condition on AccountID or CustomerID.
     */
    private String  _customerID;
    /**
     * Read from the "CustomerType" extra and passed unchanged to the customer search, so the
     * business layer can narrow customers by type. It stays null when the extra is absent.
     */
    private String  _customerType;
    /**
     * Read from the "DocumentStatus" extra and passed to the invoice, order, quotation, return and
     * purchase history searches as a status filter. It stays null when the extra is absent.
     */
    private String  _documentStatus;
    /**
     * Read from the "SupplierID" extra. It is applied only in the advance-paid search, where it
     * adds an AccountID equality condition.
     */
    private String  _supplierID;

    /**
     * True when the "displayMode" extra matches the GRID display mode, case-insensitively.
     * bindRecyclerView then uses a grid layout instead of a single-column list, and the adapter
     * also receives the flag.
     */
    boolean isGrid                                                              = false;
    /**
     * Passed to the adapter for the next bind only. The invoice, order, quotation, return, expense
     * and purchase searches set it to true before binding, and bindRecyclerView sets it back to
     * false after building the adapter, so every other screen binds with false.
     */
    boolean isNameVisible                                                       = false;
    /**
     * Maps the string in the "SearchScreen" extra to its enum constant. Only keys present here are
     * accepted by processIntent, so a new screen needs an entry here as well as cases in the hint,
     * search and click switches.
     */
    private HashMap<String, Enumerators.SearchScreen> _searchIntents            = new HashMap<>();
    /**
     * Text from the "SearchData" extra. initViewsWithEvents writes it into the search box after
     * the TextWatcher is attached, so the first search runs at once with this text.
     */
    private String                                    _searchData;
    /**
     * Set only in processIntent, and only when the extra names a key of _searchIntents.
     * searchEntity and the click handler both read _searchScreen.getValue() with no null check, so
     * callers must launch this activity with a known screen name.
     */
    private Enumerators.SearchScreen                  _searchScreen;
    /**
     * Results of the latest search, replaced with a new list on every search. The click handler
     * indexes into it with the adapter position, so it must hold the same items, in the same
     * order, as the list passed to the current adapter.
     */
    private ArrayList<GenericSearchItem>              _dataList;
    /**
     * Kept as a field so the voice-search error path can anchor its snackbar to a view from the
     * layout.
     */
    private ImageView                                 img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before processIntent, because processIntent looks up the search
        // box by id to set its hint.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_search);
        // The map must be filled before processIntent looks up the "SearchScreen" extra in it, and
        // processIntent must run before initViewsWithEvents, because prefilling the box in
        // initViewsWithEvents triggers a search that needs _searchScreen and the filter fields.
        initializeData();
        processIntent();
        initViewsWithEvents();
    }

    /**
     * Fills the lookup from screen names to enum constants. The size check makes repeated calls
     * harmless, but the map is an instance field, so in practice it is filled once for each new
     * activity.
     */
    private void initializeData() {
        // Each key below must also appear as a case label in the switches that follow. A key with
        // no case is still accepted, but that screen then gets no hint, no search or no event,
        // depending on which switch lacks it.
        if(_searchIntents.size() == 0) {
            _searchIntents.put("RetailQSRBilling", Enumerators.SearchScreen.RetailQSRBilling);
            _searchIntents.put("ProductCategoryMaster", Enumerators.SearchScreen.ProductCategoryMaster);
            _searchIntents.put("ProductBrandMaster", Enumerators.SearchScreen.ProductBrandMaster);
            _searchIntents.put("ProductMaster", Enumerators.SearchScreen.ProductMaster);
            _searchIntents.put("ProductPriceList", Enumerators.SearchScreen.ProductPriceList);
            _searchIntents.put("CustomerSegment", Enumerators.SearchScreen.CustomerSegment);
            _searchIntents.put("AgentMaster", Enumerators.SearchScreen.AgentMaster);
            _searchIntents.put("CustomerMaster", Enumerators.SearchScreen.CustomerMaster);
            _searchIntents.put("CustomerFeedBackMaster", Enumerators.SearchScreen.CustomerFeedBackMaster);
            _searchIntents.put("SupplierMaster", Enumerators.SearchScreen.SupplierMaster);
            _searchIntents.put("BinLocationMaster", Enumerators.SearchScreen.BinLocationMaster);
            _searchIntents.put("DiscountMaster", Enumerators.SearchScreen.DiscountMaster);
            _searchIntents.put("TaxGroupMaster", Enumerators.SearchScreen.TaxGroupMaster);
            _searchIntents.put("TaxRateMaster", Enumerators.SearchScreen.TaxRateMaster);
            _searchIntents.put("TableMaster", Enumerators.SearchScreen.TableMaster);
            _searchIntents.put("UnitMaster", Enumerators.SearchScreen.UnitMaster);
            _searchIntents.put("UserManagement", Enumerators.SearchScreen.UserManagement);
            _searchIntents.put("InvoiceHistory", Enumerators.SearchScreen.InvoiceHistory);
            _searchIntents.put("OrderHistory", Enumerators.SearchScreen.OrderHistory);
            _searchIntents.put("QuotationHistory", Enumerators.SearchScreen.QuotationHistory);
            _searchIntents.put("ReturnHistory", Enumerators.SearchScreen.ReturnHistory);
            _searchIntents.put("ExpensesHistory", Enumerators.SearchScreen.ExpensesHistory);
            _searchIntents.put("PurchaseHistory", Enumerators.SearchScreen.PurchaseHistory);
            _searchIntents.put("RequisitionHistory", Enumerators.SearchScreen.RequisitionHistory);
            _searchIntents.put("AdvanceReceivedMaster", Enumerators.SearchScreen.AdvanceReceivedMaster);
            _searchIntents.put("AdvancePaidMaster", Enumerators.SearchScreen.AdvancePaidMaster);
            _searchIntents.put("PassengerMaster", Enumerators.SearchScreen.PassengerMaster);
            _searchIntents.put("TableTypeMaster", Enumerators.SearchScreen.TableTypeMaster);
            _searchIntents.put("ZoneMaster", Enumerators.SearchScreen.ZoneMaster);
            _searchIntents.put("DepartmentMaster", Enumerators.SearchScreen.DepartmentMaster);
            _searchIntents.put("AgentSchedule", Enumerators.SearchScreen.AgentSchedule);
            _searchIntents.put("BookingMaster", Enumerators.SearchScreen.BookingMaster);
            _searchIntents.put("CustomerDiscountMaster", Enumerators.SearchScreen.CustomerDiscountMaster);
        }
    }

    /**
     * Receives the speech recognizer's result from startVoiceRecognitionActivity. Only request
     * code 1002 together with RESULT_OK is handled; a cancelled or failed recognition leaves the
     * search box as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1002) && (resultCode == RESULT_OK)) {
            // EXTRA_RESULTS holds the candidate transcriptions, best first. Only one is requested,
            // so index 0 is the phrase that is used.
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if((thingsYouSaid != null) && !thingsYouSaid.isEmpty()) {
                EditText edt_search = GenericSearchActivity.this.findViewById(R.id.edt_search);
                // setText also fires the TextWatcher, which already runs searchEntity with the
                // same text. The explicit call on the next line therefore runs that search a
                // second time.
                edt_search.setText(thingsYouSaid.get(0));
                searchEntity((RecyclerView)findViewById(R.id.rcv_search_list),thingsYouSaid.get(0));
            }
        }

        // The superclass call runs for every request code, including those not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the search as closed in the shared application context before finishing, so other
     * screens that read that flag no longer treat search as open. RESULT_OK is set here so the
     * caller always sees success when the user backs out.
     */
    @Override
    public void onBackPressed() {
        JustBillingApplication.getJbContext().setSearchOpen(false);
        setResult(RESULT_OK);
        UiHelper.finishActivity(this);
    }

    /**
     * Inflates the screen's options menu. Returning true makes the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generic_search, menu);
        return true;
    }

    /**
     * Only the home (up) button is handled. It clears the search-open flag and finishes like back
     * does, but it does not set a result. Every item is reported as consumed because the method
     * always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            JustBillingApplication.getJbContext().setSearchOpen(false);
            UiHelper.finishActivity(this);
        }
        return true;
    }

    private void processIntent() {
        // The screen is accepted only when the extra is present and is a key of _searchIntents.
        // Otherwise _searchScreen stays null, no filter extras are read and no hint is set,
        // although displayMode below is still read.
        if((getIntent() != null) && getIntent().hasExtra("SearchScreen") && (_searchIntents.containsKey(getIntent().getStringExtra("SearchScreen")))) {
            _searchScreen = _searchIntents.get(getIntent().getStringExtra("SearchScreen"));

            // Each optional extra is copied only when present, so fields for extras that are
            // missing stay null and the searches treat them as "no filter".
            if(getIntent().hasExtra("SearchData")) {
                _searchData = getIntent().getStringExtra("SearchData");
            }

            if(getIntent().hasExtra("CustomerType")) {
                _customerType = getIntent().getStringExtra("CustomerType");
            }

            if(getIntent().hasExtra("DocumentStatus")) {
                _documentStatus = getIntent().getStringExtra("DocumentStatus");
            }

            if(getIntent().hasExtra("CustomerID")) {
                _customerID = getIntent().getStringExtra("CustomerID");
            }

            if(getIntent().hasExtra("SupplierID")) {
                _supplierID = getIntent().getStringExtra("SupplierID");
            }

            // Chooses the search box hint from the screen's string value. A screen with no case
            // here, such as PassengerMaster, keeps whatever hint the layout defines.
            switch (_searchScreen.getValue()){
                case "RetailQSRBilling":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_invoice_page);
                    break;
                case "ProductCategoryMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_product_category_master_page);
                    break;
                case "ProductBrandMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_product_brand_page);
                    break;
                case "ProductMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_product_master_page);
                    break;
                case "ProductPriceList":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_product_price_list_master_page);
                    break;
                case "CustomerSegment":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_customer_segment);
                    break;
                case "AgentMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_agent_master);
                    break;
                case "CustomerMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_customer_master_page);
                    break;
                case "CustomerFeedBackMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_customer_feedback_master_page);
                    break;
                case "SupplierMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_supplier_master_page);
                    break;
                case "BinLocationMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_binlocation_master_page);
                    break;
                case "DiscountMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_discount_master_page);
                    break;
                case "TaxGroupMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_taxgroup_master_page);
                    break;
                case "TaxRateMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_taxrate_master_page);
                    break;
                case "UnitMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_unit_master_page);
                    break;
                case "UserManagement":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_user_management_page);
                    break;
                case "InvoiceHistory":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_invoice_history);
                    break;
                case "OrderHistory":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_order_history);
                    break;
                case "QuotationHistory":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_estimation_history);
                    break;
                case "ReturnHistory":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_return_history);
                    break;
                case "ExpensesHistory":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_espenses_history);
                    break;
                case "PurchaseHistory":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_purchase_history);
                    break;
                case "RequisitionHistory":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_requisition_history);
                    break;
                case "AdvanceReceivedMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_advance_received_master_page);
                    break;
                case "AdvancePaidMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_advance_paid_page);
                    break;
                case "TableMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_table_master_page);
                    break;
                case "TableTypeMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_product_tabletype_master_page);
                    break;
                case "ZoneMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_zone_master_page);
                    break;
                case "DepartmentMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_department_master_page);
                    break;
                case "AgentSchedule":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_agentschedule);
                    break;
                case "BookingMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_booking_master);
                    break;
                case "CustomerDiscountMaster":
                    ((EditText)findViewById(R.id.edt_search)).setHint(R.string.search_list_customer_discount_master);
                    break;
                default:
                    break;
            }
        }
        // displayMode is compared case-insensitively with the GRID value. Any other value turns
        // grid off, and a missing extra leaves isGrid at its default of false.
        if (getIntent().hasExtra("displayMode")) {
            if (getIntent().getStringExtra("displayMode").equalsIgnoreCase(Enumerators.BillGridDisplayMode.GRID.getValue()))
                isGrid = true;
            else
                isGrid = false;
        }
    }

    /**
     * Wires the search box, the back and mic buttons and the result list, then prefills the box
     * from _searchData. The prefill must come last, because setText fires the TextWatcher
     * registered here, and the prefill search relies on that listener being attached.
     */
    private void initViewsWithEvents() {
        img_back = findViewById(R.id.img_back);
        ImageView img_speaker = findViewById(R.id.img_mic);
        EditText edt_search = findViewById(R.id.edt_search);
        RecyclerView rcv_search_list = findViewById(R.id.rcv_search_list);

        // Every change to the box, including programmatic setText calls, starts a full search and
        // rebind. There is no debounce, so each keystroke runs one query.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the whole current text, not just the changed part. An empty string makes
                // every search method except the category search bind an empty list.
                searchEntity(rcv_search_list,s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Clearing the text fires the TextWatcher, which binds an empty result list before the
        // activity finishes. The keyboard is hidden before finishing so it does not stay on the
        // previous screen.
        img_back.setOnClickListener(v -> {

            JustBillingApplication.getJbContext().setSearchOpen(false);
            edt_search.setText("");
            UiHelper.hideSoftKeyboard(this);
            UiHelper.finishActivity(this);
        });


        // Starts speech input. The recognized phrase comes back through onActivityResult with
        // request code 1002.
        img_speaker.setOnClickListener(v -> startVoiceRecognitionActivity());

        // The listener receives the tapped adapter position and maps it to _dataList. This relies
        // on each bind handing the adapter the same list object that _dataList points to.
        rcv_search_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rcv_search_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float X, float Y) {
                // The keyboard is hidden on every tap, even when the tapped position does not lead
                // to a selection.
                UiHelper.hideSoftKeyboard(GenericSearchActivity.this);
                // A negative position means the touch matched no row. The null and empty checks
                // cover taps that land before the first search or after a search with no results.
                if ((position > -1) && (_dataList != null) && !_dataList.isEmpty()) {
                    GenericSearchItem selectedItem = _dataList.get(position);
                    if(selectedItem != null) {
                        JustBillingApplication.getJbContext().setSearchOpen(false);
                        // Chooses the event name by screen. Subscribers match on these exact
                        // strings, so renaming a case here needs the same change wherever that
                        // event is handled.
                        switch (_searchScreen.getValue()){
                            case "RetailQSRBilling":
                                // The billing screen receives only the item's value string, which
                                // is the product code, or, in inventory adjustment mode, the code
                                // joined with the variant code as built in buildGenericSearchItem.
                                // Every other screen receives the whole GenericSearchItem.
                                EventBus.getDefault().post(new JBEvent<>("OnRetailQSRProductSearch",selectedItem.getValue()));
                                UiHelper.hideSoftKeyboard(GenericSearchActivity.this);
                                break;
                            case "ProductPriceList":
                                EventBus.getDefault().post(new JBEvent<>("OnProductPriceListSearch",selectedItem));
                                break;
                            case "ProductCategoryMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnProductCategoryMasterSearch",selectedItem));
                                break;
                            case "ProductBrandMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnProductBrandMasterSearch",selectedItem));
                                break;
                            case "ProductMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnProductMasterSearch",selectedItem));
                                break;
                            case "CustomerSegment":
                                EventBus.getDefault().post(new JBEvent<>("OnCustomerSegmentSearch",selectedItem));
                                break;
                            case "AgentMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnAgentSearch",selectedItem));
                                break;
                            case "CustomerMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnCustomerSearch",selectedItem));
                                break;
                            case "CustomerFeedBackMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnCustomerFeedBackSearch",selectedItem));
                                break;
                            case "SupplierMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnSupplierSearch",selectedItem));
                                break;
                            case "BinLocationMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnBinLocationSearch",selectedItem));
                                break;
                            case "DiscountMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnDiscountSearch",selectedItem));
                                break;
                            case "TaxGroupMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnTaxGroupSearch",selectedItem));
                                break;
                            case "UserManagement":
                                EventBus.getDefault().post(new JBEvent<>("OnUserSearch",selectedItem));
                                break;
                            case "TaxRateMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnTaxRateSearch",selectedItem));
                                break;
                            case "UnitMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnUnitSearch",selectedItem));
                                break;
                            case "InvoiceHistory":
                                EventBus.getDefault().post(new JBEvent<>("OnInvoiceHistorySearch",selectedItem));
                                break;
                            case "OrderHistory":
                                EventBus.getDefault().post(new JBEvent<>("OnOrderHistorySearch",selectedItem));
                                break;
                            case "QuotationHistory":
                                EventBus.getDefault().post(new JBEvent<>("OnQuotationHistorySearch",selectedItem));
                                break;
                            case "ReturnHistory":
                                EventBus.getDefault().post(new JBEvent<>("OnReturnHistorySearch",selectedItem));
                                break;
                            case "ExpensesHistory":
                                EventBus.getDefault().post(new JBEvent<>("OnExpensesHistorySearch",selectedItem));
                                break;
                            case "PurchaseHistory":
                                EventBus.getDefault().post(new JBEvent<>("OnPurchaseHistorySearch",selectedItem));
                                break;
                            case "RequisitionHistory":
                                EventBus.getDefault().post(new JBEvent<>("OnRequisitionHistorySearch",selectedItem));
                                break;
                            case "AdvanceReceivedMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnAdvanceReceivedSearch",selectedItem));
                                break;
                            case "AdvancePaidMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnAdvancePaidSearch",selectedItem));
                                break;
                            case "TableMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnTableMasterSearch",selectedItem));
                                break;
                            case "TableTypeMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnTableTypeMasterSearch",selectedItem));
                                break;
                            case "PassengerMaster":
                                // This screen's name is in _searchIntents and has a click case,
                                // but searchEntity has no case for it, so typing in the box never
                                // fills the list for it.
                                UiHelper.hideSoftKeyboard(GenericSearchActivity.this);
                                EventBus.getDefault().post(new JBEvent<>("OnPassengerSearch",selectedItem));
                                break;
                            case "ZoneMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnZoneMasterSearch",selectedItem));
                                break;
                            case "DepartmentMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnDepartmentMasterSearch",selectedItem));
                                break;
                            case "AgentSchedule":
                                EventBus.getDefault().post(new JBEvent<>("OnAgentScheduleSearch",selectedItem));
                                break;
                            case "BookingMaster":
                                EventBus.getDefault().post(new JBEvent<>("OnBookingSearch",selectedItem));
                                break;
                            case "CustomerDiscountMaster":
                                // This event name starts with a lowercase "on", unlike the others.
                                // Its subscriber must use the same spelling.
                                EventBus.getDefault().post(new JBEvent<>("onCustomerDiscountsSearch",selectedItem));
                                break;
                            default:
                                break;
                        }
                        // Finishes after any tap that reaches the switch, including a screen that
                        // falls to the default case and posts nothing.
                        UiHelper.finishActivity(GenericSearchActivity.this);
                    }
                }
            }

            // Long presses and multi-finger long presses are received but do nothing.
            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {
            }
        }));

        // The prefill runs only for non-empty SearchData. Setting the text fires the first search
        // through the TextWatcher.
        if(!ValidationHelper.isNullOrEmpty(_searchData)) {
            edt_search.setText(_searchData);
            // Puts the cursor after the prefilled text, so further typing appends to it.
            edt_search.setSelection(edt_search.getText().length());
        }
    }

    /**
     * Launches the platform speech recognizer with request code 1002, which onActivityResult
     * checks. When no app can handle the intent, a warning snackbar is shown instead.
     */
    private void startVoiceRecognitionActivity() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Identifies this app to the recognizer by the package of this class.
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_to_search));
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Only one transcription is asked for, which matches onActivityResult reading just the
            // first entry.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            // Builds a language tag from the default locale's language and country codes, for
            // example "fr" and "FR" give "fr-FR".
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            startActivityForResult(intent, 1002);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no activity on the device answers the
            // recognize-speech intent. The snackbar uses img_back only as its anchor view.
            UiHelper.showSnackBarMessage(img_back, getString(R.string.msg_google_voice_not_found), 0, Enumerators.MessageType.Warning);
        }
    }

    /**
     * Sends the text to the searchAndBind method for the current screen. Each of those methods
     * replaces _dataList and rebinds the list, so this one call moves the whole screen to the new
     * text.
     */
    private void searchEntity(RecyclerView rcv_search_list, String search_data) {
        switch (_searchScreen.getValue()){
            case "RetailQSRBilling":
                searchAndBindProductsForBilling(rcv_search_list, search_data);
                break;
            case "ProductCategoryMaster":
                searchAndBindProductCategories(rcv_search_list, search_data);
                break;
            case "ProductBrandMaster":
                searchAndBindProductBrands(rcv_search_list, search_data);
                break;
            case "ProductMaster":
                searchAndBindProducts(rcv_search_list, search_data);
                break;
            case "ProductPriceList":
                searchAndBindProductPriceLists(rcv_search_list, search_data);
                break;
            case "CustomerSegment":
                searchAndBindCustomerSegments(rcv_search_list, search_data);
                break;
            case "AgentMaster":
                searchAndBindAgents(rcv_search_list, search_data);
                break;
            case "CustomerMaster":
                searchAndBindCustomers(rcv_search_list, search_data);
                break;
            case "CustomerFeedBackMaster":
                searchAndBindCustomerFeeBack(rcv_search_list, search_data);
                break;
            case "SupplierMaster":
                searchAndBindSuppliers(rcv_search_list, search_data);
                break;
            case "BinLocationMaster":
                searchAndBindBinLocations(rcv_search_list, search_data);
                break;
            case "DiscountMaster":
                searchAndBindDiscounts(rcv_search_list, search_data);
                break;
            case "TaxGroupMaster":
                searchAndBindTaxGroups(rcv_search_list, search_data);
                break;
            case "TaxRateMaster":
                searchAndBindTaxRates(rcv_search_list, search_data);
                break;
            case "UnitMaster":
                searchAndBindUnits(rcv_search_list, search_data);
                break;
            case "UserManagement":
                searchAndBindUsers(rcv_search_list, search_data);
                break;
            case "InvoiceHistory":
                searchAndBindInvoices(rcv_search_list, search_data);
                break;
            case "OrderHistory":
                searchAndBindOrders(rcv_search_list, search_data);
                break;
            case "QuotationHistory":
                searchAndBindQuotations(rcv_search_list, search_data);
                break;
            case "ReturnHistory":
                searchAndBindReturns(rcv_search_list, search_data);
                break;
            case "ExpensesHistory":
                searchAndBindExpenses(rcv_search_list, search_data);
                break;
            case "PurchaseHistory":
                searchAndBindPurchases(rcv_search_list, search_data);
                break;
            case "RequisitionHistory":
                searchAndBindRequisitions(rcv_search_list, search_data);
                break;
            case "AdvanceReceivedMaster":
                searchAndBindAdvanceReceived(rcv_search_list, search_data);
                break;
            case "AdvancePaidMaster":
                searchAndBindAdvancePaid(rcv_search_list, search_data);
                break;
            case "TableMaster":
                searchAndBindTables(rcv_search_list, search_data);
                break;
            case "TableTypeMaster":
                searchAndBindTableTypes(rcv_search_list, search_data);
                break;
            case "ZoneMaster":
                searchAndBindZoneMaster(rcv_search_list, search_data);
                break;
            case "DepartmentMaster":
                searchAndBindDepartmentMaster(rcv_search_list, search_data);
                break;
            case "AgentSchedule":
                searchAndBindAgentSchedule(rcv_search_list, search_data);
                break;
            case "BookingMaster":
                searchAndBindBookings(rcv_search_list, search_data);
                break;
            case "CustomerDiscountMaster":
                searchAndBindCustomerDisCounts(rcv_search_list, search_data);
                break;
            // A screen with no case here leaves the list and _dataList as they were.
            default:
                break;
        }
    }

    // Doubles single quotes so typed text stays inside the SQL string literal.
    private static String escapeSql(String value) {
        // For example "O'Neil" becomes "O''Neil", so the quote ends neither the LIKE pattern nor
        // the equality value it is placed in. Null is passed through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Lists zones whose search matches the text, showing the zone name and keeping the zone ID as
     * the value posted on selection.
     */
    private void searchAndBindZoneMaster(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        GenericSearchItem genericSearchItem;

        // Empty or null text skips the query, and the empty list created above is still bound,
        // which clears any earlier results.
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<COM_ZoneMaster> zoneMasters = BL_COM_Management.getZoneOnSearch(searchText);
            if((zoneMasters != null) && !zoneMasters.isEmpty()) {
                for (COM_ZoneMaster zoneMaster : zoneMasters) {
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(zoneMaster.getZone());
                    genericSearchItem.setValue(zoneMaster.getZoneID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        // false tells the adapter these are not billing product rows. Only the billing product
        // search passes true.
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Product search used while building a cart. The cart's mode decides which query runs:
     * requisition order mode first, then inventory adjustment, then purchase invoice, and
     * otherwise sales billing or returns. Results are capped at 50 rows where a limit is passed,
     * and all rows are built by buildGenericSearchItem.
     */
    private void searchAndBindProductsForBilling(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        ArrayList<VU_INV_ProductForBilling> productForBillings;
        GenericSearchItem genericSearchItem;
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            // The cart comes from ObjectHolder for this context. Its mode flags are checked in a
            // fixed order, so if more than one were true the first match above would win.
            Cart cart = ObjectHolder.getCart(this);
            String sqlText = escapeSql(searchText);

            if (cart.isRequisitionOrderMode()) {
                // Matches the escaped text anywhere in the product code or the product name.
                productForBillings = BL_PUR_Management.getProductsForRequisitionOrder(this, "(ProductCode LIKE '%" + sqlText + "%' OR Product LIKE '%" + sqlText + "%')", null);
                if ((productForBillings != null) && !productForBillings.isEmpty()) {
                    for (int counter = 0; counter < productForBillings.size(); counter++) {
                        genericSearchItem = buildGenericSearchItem(productForBillings.get(counter), false);
                        _dataList.add(genericSearchItem);
                    }
                }
            } else if(cart.isInventoryAdjustmentMode()){
                // The same match, but on columns qualified with the S alias, which the query
                // behind getProductsForInventory uses. true makes buildGenericSearchItem show
                // stock in hand and join the variant code into the value.
                productForBillings = BL_INV_Management.getProductsForInventory(this,
                        "(S.ProductCode LIKE '%" + sqlText + "%' OR S.Product LIKE '%" + sqlText + "%')",
                        null,50,0,null,null);
                if ((productForBillings != null) && !productForBillings.isEmpty()) {
                    for (int counter = 0; counter < productForBillings.size(); counter++) {
                        genericSearchItem = buildGenericSearchItem(productForBillings.get(counter), true);
                        _dataList.add(genericSearchItem);
                    }
                }
            }  else if(cart.isPurchaseInvoiceMode()) {
                // The supplier and purchase price list on the current cart narrow the purchase
                // product search. Here the raw searchText is passed, not sqlText, and the
                // business-layer method builds its own condition from it.
                String supplierID = ObjectHolder.getCart(this).getSupplierID();
                productForBillings = BL_PUR_Management.getPurchaseProductsSearch(this,
                        ObjectHolder.getCart(this).getPurchasePriceListID(),
                        supplierID,
                        searchText,
                        null);
                if ((productForBillings != null) && !productForBillings.isEmpty()) {
                    for (int counter = 0; counter < productForBillings.size(); counter++) {
                        genericSearchItem = buildGenericSearchItem(productForBillings.get(counter), false);
                        _dataList.add(genericSearchItem);
                    }
                }
            }
            else {

                // The price list set in the application context takes priority. When it is empty
                // the applied default price list is looked up, and if that is empty too, no price
                // list condition is added.
                String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                if(ValidationHelper.isNullOrEmpty(priceListCode)) {
                    priceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(this, null);
                }

                // For example text "ab" with price list "PL1" gives (ProductCode LIKE '%ab%' OR
                // Product LIKE '%ab%' OR VariantCode LIKE '%ab%') AND PriceListCode ='PL1'.
                String searchCondition = "(ProductCode LIKE '%" + sqlText + "%' OR Product LIKE '%" + sqlText + "%' OR VariantCode LIKE '%" + sqlText + "%')";
                // The price list code is placed inside quotes without escaping. It comes from
                // settings or the database, not from the search box.
                if(!ValidationHelper.isNullOrEmpty(priceListCode)) {
                    searchCondition = searchCondition + " AND PriceListCode ='" + priceListCode + "'";
                }

                // In return mode only products that still have returnable quantity on the invoice
                // being returned may be offered, so the search is narrowed to those product codes.
                if (cart.isReturnMode()) {
                    String returnConditionClause = "Quantity > 0";
                    // The invoice number comes from the cart. Quantity > 0 keeps only invoice
                    // lines with quantity left to return in this view.
                    String linkConditionClause = "SalesInvoiceNo = '" + ObjectHolder.getCart(this).getReturnInvoiceNo() + "' AND " + returnConditionClause;
                    // Reads the matching invoice lines directly through DBOperations from the view
                    // of lines still available for return against an invoice.
                    ArrayList<VU_SAL_SalesInvoiceLine> filterInvoiceItems = DBOperations.getData(this, "VU_SAL_ReturnInwardLinesAvailable4Invoice", null, linkConditionClause, null, null, VU_SAL_SalesInvoiceLine.class, null);

                    if(filterInvoiceItems != null) {
                        ArrayList<String> elements = new ArrayList<>();
                        for(VU_SAL_SalesInvoiceLine vu_sal_salesInvoiceLine : filterInvoiceItems) {
                            String item = "'" + vu_sal_salesInvoiceLine.getProductCode() + "'";
                            elements.add(item);
                        }
                        // For example lines for P1 and P2 add AND ProductCode IN ('P1','P2'). An
                        // empty but non-null list gives IN (), and a null list adds no
                        // product-code filter.
                        searchCondition = searchCondition + " AND ProductCode IN (" + TextUtils.join(",",elements) + ")";
                    }
                }
                // The fourth argument is ProductCode,PriceListCode followed by a HAVING COUNT(*)
                // >= 1 clause, and 50 and 0 follow it. Changing searchCondition must keep it valid
                // as a SQL condition for this view.
                productForBillings = BL_SAL_Management.getProductsForBilling(this,
                                                                                searchCondition,
                                                                                null,
                                                                                "ProductCode,PriceListCode HAVING COUNT(*) >= 1",
                                                                                50,
                                                                                0,
                                                                                null);
                if ((productForBillings != null) && !productForBillings.isEmpty()) {
                    for (int counter = 0; counter < productForBillings.size(); counter++) {
                        genericSearchItem = buildGenericSearchItem(productForBillings.get(counter), false);
                        _dataList.add(genericSearchItem);
                    }
                }
            }
        }
        // true marks these rows as billing products, so the adapter can render them differently
        // from master-data rows.
        bindRecyclerView(rcv_search_list, _dataList,true);
    }

    /**
     * Lists product categories with the category name, its discount name and its category type
     * code, keeping the category ID as the value.
     */
    private void searchAndBindProductCategories(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        // Unlike most screens there is no empty-text guard, so an empty query is still passed to
        // getCategoryOnSearch and whatever it returns is shown.
        ArrayList<VU_INV_ProductCategory> productCategories = BL_INV_Management.getCategoryOnSearch(searchText);
        GenericSearchItem genericSearchItem;
        if((productCategories != null) && !productCategories.isEmpty()) {
            for (int counter = 0; counter < productCategories.size(); counter++) {
                VU_INV_ProductCategory productCategorys = productCategories.get(counter);
                genericSearchItem = new GenericSearchItem();
                genericSearchItem.setHeader(productCategorys.getCategory());
                genericSearchItem.setSubHeader("");
                genericSearchItem.setItem(productCategorys.getDiscountName());
                genericSearchItem.setSubItem(productCategorys.getCategoryTypeCode());
                genericSearchItem.setValue(productCategorys.getCategoryID());
                _dataList.add(genericSearchItem);
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists brands with manufacturer, discount name and description, keeping the brand ID as the
     * value. Empty text binds an empty list.
     */
    private void searchAndBindProductBrands(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<VU_INV_ProductBrand> productBrands = BL_INV_Management.getVUProductBrandsOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if((productBrands != null) && !productBrands.isEmpty()) {
                for (int counter = 0; counter < productBrands.size(); counter++) {
                    VU_INV_ProductBrand vu_inv_productBrand = productBrands.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_inv_productBrand.getBrand());
                    genericSearchItem.setSubHeader(vu_inv_productBrand.getManufacturer());
                    genericSearchItem.setItem(vu_inv_productBrand.getDiscountName());
                    genericSearchItem.setSubItem(vu_inv_productBrand.getDescription());
                    genericSearchItem.setValue(vu_inv_productBrand.getBrandID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists products by name with the category as the sub-item and the product code as the value.
     * The sub-header and item are set to empty strings, so those slots show nothing.
     */
    private void searchAndBindProducts(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<VU_INV_Product> products = BL_INV_Management.getProductsOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((products != null) && !products.isEmpty()) {
                for (VU_INV_Product vu_inv_product : products) {
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_inv_product.getProduct());
                    genericSearchItem.setSubHeader("");
                    genericSearchItem.setItem("");
                    genericSearchItem.setSubItem(vu_inv_product.getCategory());
                    genericSearchItem.setValue(vu_inv_product.getProductCode());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists products for price-list editing. The value is the product code, which the price-list
     * event consumer receives inside the posted item.
     */
    private void searchAndBindProductPriceLists(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<VU_INV_Product> productPriceLists = BL_INV_Management.getVUProductPriceListsOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((productPriceLists != null) && !productPriceLists.isEmpty()) {
                for (int counter = 0; counter < productPriceLists.size(); counter++) {
                    VU_INV_Product productPriceListss = productPriceLists.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(productPriceListss.getProduct());
                    genericSearchItem.setSubHeader(productPriceListss.getProductCode());
                    genericSearchItem.setItem(productPriceListss.getCategory());
                    genericSearchItem.setValue(productPriceListss.getProductCode());
                    // A throwaway VU_INV_ProductForBilling carries only the photo path, so the
                    // adapter can show the product image through the same field used by billing
                    // rows.
                    VU_INV_ProductForBilling vu_inv_productForBilling = new VU_INV_ProductForBilling();
                    vu_inv_productForBilling.setPhotoPath(productPriceListss.getPhotoPath());
                    genericSearchItem.setVu_inv_productForBilling(vu_inv_productForBilling);
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists customer segments whose name contains the text, showing business type and segment
     * code, with the segment ID as the value.
     */
    private void searchAndBindCustomerSegments(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            GenericSearchItem genericSearchItem;
            // The text is escaped before it goes inside the LIKE pattern. The two null arguments
            // add no further options to the query.
            ArrayList<CRM_CustomerSegment> customerSegments = BL_CRM_Management.getCustomerSegments(this, "Segment LIKE '%" + escapeSql(searchText) + "%'", null, null);
            if ((customerSegments != null) && !customerSegments.isEmpty()) {
                for (int counter = 0; counter < customerSegments.size(); counter++) {
                    CRM_CustomerSegment customerSegment = customerSegments.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(customerSegment.getSegment());
                    genericSearchItem.setSubHeader(customerSegment.getBusinessType());
                    genericSearchItem.setItem(customerSegment.getSegmentCode());
                    genericSearchItem.setValue(customerSegment.getSegmentID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists agents with mobile and area, keeping the partner ID as the value that the agent event
     * receives.
     */
    private void searchAndBindAgents(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<CRM_Agent> crmAgents = BL_CRM_Management.getAgentsOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((crmAgents != null) && !crmAgents.isEmpty()) {
                for (CRM_Agent crm_agent : crmAgents) {
                    genericSearchItem = new GenericSearchItem();
                    // The last name is added only when present. For example "First" and an empty
                    // last name give "First", while "First" and "Last" give "First Last".
                    genericSearchItem.setHeader(ValidationHelper.isNullOrEmpty(crm_agent.getLastName()) ? crm_agent.getFirstName() : crm_agent.getFirstName() + " " + crm_agent.getLastName());
                    genericSearchItem.setSubHeader(crm_agent.getMobile());
                    genericSearchItem.setItem(crm_agent.getArea());
                    genericSearchItem.setValue(crm_agent.getPartnerID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists customers with contact details and active state, filtered by the type from the intent,
     * with the customer ID as the value.
     */
    private void searchAndBindCustomers(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        // A lone "%" is treated like empty text and lists nothing, so the wildcard character alone
        // cannot list every customer.
        if(!ValidationHelper.isNullOrEmpty(searchText) && !searchText.equals("%")) {
            ArrayList<VU_CRM_Customer> customers = BL_CRM_Management.getCustomerOnSearch(searchText,_customerType);
            GenericSearchItem genericSearchItem;
            if ((customers != null) && !customers.isEmpty()) {
                for (int counter = 0; counter < customers.size(); counter++) {
                    VU_CRM_Customer customer = customers.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(customer.getCustomerName());
                    // The mobile number is shown when present; otherwise the phone number is used,
                    // which may itself be empty or null.
                    genericSearchItem.setSubHeader(!ValidationHelper.isNullOrEmpty(customer.getMobile()) ? customer.getMobile() : customer.getPhone());
                    genericSearchItem.setItem(customer.getEmail());
                    genericSearchItem.setSubItem(getString(customer.isActive() ? R.string.active : R.string.inactive));
                    genericSearchItem.setValue(customer.getCustomerID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists feedback entries whose customer name, mobile or phone contains the text. The escaped
     * text is used in all three LIKE patterns.
     */
    private void searchAndBindCustomerFeeBack(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            String sqlText = escapeSql(searchText);
            ArrayList<VU_CRM_FeedBack> vu_crm_feedBack = BL_CRM_Management.getCustomerFeedback(this,
                        "(CustomerName LIKE '%" + sqlText + "%' OR Mobile LIKE '%" + sqlText + "%' OR Phone LIKE '%" + sqlText + "%')",
                        null,
                        null);
            GenericSearchItem genericSearchItem;
            if ((vu_crm_feedBack != null) && !vu_crm_feedBack.isEmpty()) {
                for (int counter = 0; counter < vu_crm_feedBack.size(); counter++) {
                    VU_CRM_FeedBack crm_feedBack = vu_crm_feedBack.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    // The feedback ID is both the header and the value, and the customer name is
                    // shown beneath it.
                    genericSearchItem.setHeader(crm_feedBack.getFeedbackID());
                    genericSearchItem.setSubHeader(crm_feedBack.getCustomerName());
                    genericSearchItem.setItem(crm_feedBack.getEmail());
                    genericSearchItem.setSubItem(crm_feedBack.getPhone());
                    genericSearchItem.setValue(crm_feedBack.getFeedbackID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists suppliers by organization, with mobile or else phone and the active state, keeping the
     * supplier ID as the value.
     */
    private void searchAndBindSuppliers(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<PUR_Supplier> suppliers = BL_PUR_Management.getSuppliersOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((suppliers != null) && !suppliers.isEmpty()) {
                for (int counter = 0; counter < suppliers.size(); counter++) {
                    PUR_Supplier pur_supplier = suppliers.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(pur_supplier.getOrganization());
                    // Falls back from mobile to phone the same way as the customer search.
                    genericSearchItem.setSubHeader(!ValidationHelper.isNullOrEmpty(pur_supplier.getMobile()) ? pur_supplier.getMobile() : pur_supplier.getPhone());
                    genericSearchItem.setItem("");
                    genericSearchItem.setSubItem(getString(pur_supplier.isActive() ? R.string.active : R.string.inactive));
                    genericSearchItem.setValue(pur_supplier.getSupplierID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists bin locations whose name contains the escaped text, with their active state and
     * default marker, keeping the bin location ID as the value.
     */
    private void searchAndBindBinLocations(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<INV_BinLocation> binLocations = BL_INV_Management.getBinLocations(this, "BinLocation LIKE '%" + escapeSql(searchText) + "%'", null, null);
            GenericSearchItem genericSearchItem;
            if ((binLocations != null) && !binLocations.isEmpty()) {
                for (int counter = 0; counter < binLocations.size(); counter++) {
                    INV_BinLocation inv_binLocation = binLocations.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(inv_binLocation.getBinLocation());
                    genericSearchItem.setSubHeader(getString(inv_binLocation.isActive() ? R.string.active : R.string.inactive));
                    // Only the default bin location shows the default label; the others show an
                    // empty item.
                    genericSearchItem.setItem(inv_binLocation.isDefault() ? getString(R.string.txt_default) : "");
                    genericSearchItem.setValue(inv_binLocation.getBinLocationID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists discount rules whose name, rule type code or percentage contains the text, with the
     * amount, active state and rule type code, keeping the rule ID as the value.
     */
    private void searchAndBindDiscounts(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();

        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            String sqlText = escapeSql(searchText);
            // The three LIKE conditions are joined by OR without outer parentheses. Any condition
            // added to this string later needs brackets around these three.
            ArrayList<SAL_DiscountRule> discountRules = BL_SAL_Management.getDiscountRulesOnSearch("DiscountName LIKE '%" + sqlText + "%' OR RuleTypeCode LIKE '%" + sqlText + "%' OR Percentage LIKE '%" + sqlText + "%'");
            GenericSearchItem genericSearchItem;
            if ((discountRules != null) && !discountRules.isEmpty()) {
                for (int counter = 0; counter < discountRules.size(); counter++) {
                    SAL_DiscountRule discountRule = discountRules.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(discountRule.getDiscountName());
                    // A fixed amount above zero is shown as currency. A null, zero or negative
                    // fixed amount falls through to the percentage.
                    if(discountRule.getFixedAmount() != null && discountRule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                        genericSearchItem.setSubHeader(ValueFormatter.convertToCurrencyString(this, discountRule.getFixedAmount()));
                    }
                    else {
                        // The percentage is shown in its string form with "%" appended, for
                        // example a percentage of 12.5 shows as 12.5%.
                        genericSearchItem.setSubHeader(String.valueOf(discountRule.getPercentage()) + "%");
                    }
                    genericSearchItem.setItem(getString(discountRule.isActive() ? R.string.active : R.string.inactive));
                    genericSearchItem.setSubItem(discountRule.getRuleTypeCode());
                    genericSearchItem.setValue(discountRule.getDiscountRuleID());


                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists tax groups by name, limited to groups that have a tax group code when the business is
     * GST-compliant and to groups without one otherwise.
     */
    private void searchAndBindTaxGroups(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            // IFNULL turns a null code into an empty string, so null and empty codes are treated
            // alike. For example a GST-compliant business with text "st" gives
            // IFNULL(TaxGroupCode,'')<>'' AND TaxGroupName LIKE '%st%'.
            String gstNumberCondition = "";
            if (BL_SAL_Management.isGSTCompliant(this, null))
                gstNumberCondition = " IFNULL(TaxGroupCode,'')<>''";
            else
                gstNumberCondition = " IFNULL(TaxGroupCode,'') = ''";

            String searchCondition = gstNumberCondition;

            // One of the two conditions above is always set, so the name condition is always
            // appended.
            if(!ValidationHelper.isNullOrEmpty(searchCondition)) {
                searchCondition = searchCondition + " AND TaxGroupName LIKE '%" + escapeSql(searchText) + "%'";
            }

            // The full condition is built here, unlike screens that pass the raw text to an
            // *OnSearch method that builds its own.
            ArrayList<COM_TaxGroup> taxGroups = BL_COM_Management.getTaxGroupOnSearch(searchCondition);
            GenericSearchItem genericSearchItem;
            if ((taxGroups != null) && !taxGroups.isEmpty()) {
                for (int counter = 0; counter < taxGroups.size(); counter++) {
                    COM_TaxGroup taxGroup = taxGroups.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(taxGroup.getTaxGroupName());
                    genericSearchItem.setValue(taxGroup.getTaxGroupID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists tax rates with the rate as a percentage and the active state, keeping the tax ID as
     * the value.
     */
    private void searchAndBindTaxRates(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<COM_TaxRateMaster> taxRateMasters = BL_COM_Management.getTaxOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((taxRateMasters != null) && !taxRateMasters.isEmpty()) {
                for (COM_TaxRateMaster taxRateMaster : taxRateMasters) {
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(taxRateMaster.getTaxName());
                    // For example a rate whose string form is 18.0 is shown as 18.0%.
                    genericSearchItem.setSubHeader(String.valueOf(taxRateMaster.getTaxRate()) + "%");
                    genericSearchItem.setSubItem(getString(taxRateMaster.isActive() ? R.string.active : R.string.inactive));
                    genericSearchItem.setValue(taxRateMaster.getTaxID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists tables by number, with table type and maximum capacity, keeping the table ID as the
     * value.
     */
    private void searchAndBindTables(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<VU_SR_Table> vu_srTables = BL_SAL_Management.getVUTablesOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((vu_srTables != null) && !vu_srTables.isEmpty()) {
                for (int counter = 0; counter < vu_srTables.size(); counter++) {
                    VU_SR_Table vu_sr_table = vu_srTables.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_sr_table.getTableNo());
                    genericSearchItem.setSubHeader(vu_sr_table.getTableType());
                    // The capacity is converted with String.valueOf, so a numeric capacity of 4
                    // shows as "4".
                    genericSearchItem.setItem(String.valueOf(vu_sr_table.getMaximumCapacity()));
                    genericSearchItem.setValue(vu_sr_table.getTableID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists measurement units by name. The unit code is both the sub-header and the value, so the
     * unit event receives the code.
     */
    private void searchAndBindUnits(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<INV_MeasurementUnit> unit = BL_INV_Management.getUnitsOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((unit != null) && !unit.isEmpty()) {
                for (INV_MeasurementUnit inv_measurementUnit : unit) {
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(inv_measurementUnit.getUnit());
                    genericSearchItem.setSubHeader(inv_measurementUnit.getUnitCode());
                    genericSearchItem.setValue(inv_measurementUnit.getUnitCode());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists users whose user ID, name or mobile contains the text, sorted by user ID ascending,
     * keeping the user ID as the value.
     */
    private void searchAndBindUsers(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            String sqlText = escapeSql(searchText);
            // The OR conditions share the escaped text. The order argument is UserID ASC.
            ArrayList<UMX_User> users = BL_UMX_Management.getUserDetails(this, "UserID LIKE '%" + sqlText + "%' OR Name LIKE '%" + sqlText + "%' OR Mobile LIKE '%" + sqlText + "%'", "UserID ASC", null);
            GenericSearchItem genericSearchItem;
            if ((users != null) && !users.isEmpty()) {
                for (int counter = 0; counter < users.size(); counter++){
                    UMX_User umx_user = users.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    // Users without a display name are shown by their user ID instead, so no row
                    // has an empty header.
                    if(TextUtils.isEmpty(umx_user.getName())) {
                        genericSearchItem.setHeader(umx_user.getUserID());
                    } else {
                        genericSearchItem.setHeader(umx_user.getName());
                    }
                    genericSearchItem.setSubHeader(umx_user.getMobile());
                    genericSearchItem.setItem(umx_user.getEmail());
                    genericSearchItem.setValue(umx_user.getUserID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists sales invoices as history rows. A distribution agent sees only invoices tied to their
     * own user ID, and the status from the intent narrows all results.
     */
    private void searchAndBindInvoices(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        // Set before the query so the adapter built in bindRecyclerView shows the name slot.
        // bindRecyclerView resets it afterwards.
        isNameVisible = true;
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            SecurityContext securityContext = new SecurityContext(this);
            String agentID = null;
            // Only the distribution agent role passes an agent ID. Every other role passes null,
            // which leaves the agent filter off.
            if(securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent))
                agentID =  securityContext.getLoggedUserID();

            // 50 and 0 are passed after the agent ID. The status may be null when the intent gave
            // none.
            ArrayList<VU_SAL_SalesInvoice> salesInvoices = BL_SAL_Management.getSalesInvoices(this, searchText, _documentStatus,agentID,50,0);
            GenericSearchItem genericSearchItem;
            if ((salesInvoices != null) && !salesInvoices.isEmpty()) {
                for (int counter = 0; counter < salesInvoices.size(); counter++) {
                    VU_SAL_SalesInvoice salesInvoice = salesInvoices.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(salesInvoice.getSalesInvoiceNo());
                    // Placeholder names and mobiles are blanked, so walk-in sales do not show
                    // filler text in the list.
                    genericSearchItem.setSubHeader(isValidCustomer(salesInvoice.getCustomerName())? salesInvoice.getCustomerName(): "");
                    genericSearchItem.setItem(isValidMobileNumber(salesInvoice.getCustomerMobile())?salesInvoice.getCustomerMobile(): "");
                    genericSearchItem.setSubItem(salesInvoice.getSalesOrderType());
                    genericSearchItem.setValue(salesInvoice.getSalesInvoiceNo());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * A number counts as real only when it is non-empty and not the all-zero ten-digit
     * placeholder. For example "0000000000" and "" both return false.
     */
    private boolean isValidMobileNumber(String mobileNumber){
        return !ValidationHelper.isNullOrEmpty(mobileNumber) && !mobileNumber.equals("0000000000");
    }

    /**
     * The exact text "Anonymous Customer" is treated as a placeholder, so it is not shown. The
     * comparison is case-sensitive.
     */
    private boolean isValidCustomer(String customerName){
        return !ValidationHelper.isNullOrEmpty(customerName) && !customerName.equals("Anonymous Customer");
    }

    /**
     * Lists sales orders like the invoice history, with the same agent restriction and status
     * filter, using saboForLoop to build the rows.
     */
    private void searchAndBindOrders(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        isNameVisible = true;
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            SecurityContext securityContext = new SecurityContext(this);
            String agentID = null;
            if(securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent))
                agentID =  securityContext.getLoggedUserID();
            ArrayList<VU_SAL_SalesOrder> salesOrders = BL_SAL_Management.getSalesOrders(this, searchText, _documentStatus,agentID,50,0);
            if ((salesOrders != null) && !salesOrders.isEmpty()) {
                // The target list is read before saboForLoop runs and reassigns _dataList. The
                // rows therefore go into the earlier list, while the field ends up pointing at the
                // list saboForLoop built, which holds each row once. bindRecyclerView then reads
                // that list.
                _dataList.addAll(saboForLoop(salesOrders));
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Converts sales orders to rows with the order number as header and value, placeholder
     * customer details blanked, and the order type as the sub-item.
     */
    private ArrayList<GenericSearchItem> saboForLoop(ArrayList<VU_SAL_SalesOrder> salesOrders){
        // Replaces the shared _dataList with a fresh list and returns it, so calling this outside
        // a search would discard the rows the click handler is using.
        _dataList = new ArrayList<>();
        GenericSearchItem genericSearchItem;
        for (int counter = 0; counter < salesOrders.size(); counter++) {
            VU_SAL_SalesOrder vu_sal_salesOrder = salesOrders.get(counter);
            genericSearchItem = new GenericSearchItem();
            genericSearchItem.setHeader(vu_sal_salesOrder.getSalesOrderNo());
            genericSearchItem.setSubHeader(isValidCustomer(vu_sal_salesOrder.getCustomerName())? vu_sal_salesOrder.getCustomerName(): "");
            genericSearchItem.setItem(isValidMobileNumber(vu_sal_salesOrder.getCustomerMobile())?vu_sal_salesOrder.getCustomerMobile(): "");
            genericSearchItem.setSubItem(vu_sal_salesOrder.getSalesOrderType());
            genericSearchItem.setValue(vu_sal_salesOrder.getSalesOrderNo());
            _dataList.add(genericSearchItem);
        }
        return _dataList;
    }

    /**
     * Lists quotations for history, filtered by document status. There is no agent restriction
     * here, unlike invoices and orders.
     */
    private void searchAndBindQuotations(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        isNameVisible = true;
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            // The quotation number is both header and value, and placeholder customer details are
            // blanked as in the invoice search.
            ArrayList<VU_SAL_SalesQuotation> salesQuotations = BL_SAL_Management.getSalesQuotations(this, searchText, _documentStatus,50,0);
            GenericSearchItem genericSearchItem;
            if ((salesQuotations != null) && !salesQuotations.isEmpty()) {
                for (int counter = 0; counter < salesQuotations.size(); counter++) {
                    VU_SAL_SalesQuotation vu_sal_salesQuotation = salesQuotations.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_sal_salesQuotation.getQuotationNo());
                    genericSearchItem.setSubHeader(isValidCustomer(vu_sal_salesQuotation.getCustomerName())? vu_sal_salesQuotation.getCustomerName(): "");
                    genericSearchItem.setItem(isValidMobileNumber(vu_sal_salesQuotation.getCustomerMobile())?vu_sal_salesQuotation.getCustomerMobile(): "");
                    genericSearchItem.setSubItem(vu_sal_salesQuotation.getSalesOrderType());
                    genericSearchItem.setValue(vu_sal_salesQuotation.getQuotationNo());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists return inwards for history, filtered by document status, using forLoop to build the
     * rows.
     */
    private void searchAndBindReturns(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        isNameVisible = true;
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<VU_SAL_ReturnInward> returnInwards = BL_SAL_Management.getReturnInwards(this, searchText, _documentStatus,50,0);
            if ((returnInwards != null) && !returnInwards.isEmpty()) {
                // Same evaluation order as in the order search: the rows land in the earlier list
                // while _dataList is left pointing at the list forLoop built.
                _dataList.addAll(forLoop(returnInwards));
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }
    /**
     * Converts return inwards to rows with the return number as header and value and the status as
     * the sub-item. Like saboForLoop it replaces _dataList with the list it returns.
     */
    private ArrayList<GenericSearchItem> forLoop( ArrayList<VU_SAL_ReturnInward> returnInwards){
        _dataList = new ArrayList<>();
        GenericSearchItem genericSearchItem;
        for (int counter = 0; counter < returnInwards.size(); counter++) {
            VU_SAL_ReturnInward vu_sal_returnInward = returnInwards.get(counter);
            genericSearchItem = new GenericSearchItem();
            genericSearchItem.setHeader(vu_sal_returnInward.getReturnInwardNo());
            // Applies the same placeholder rules as isValidCustomer and isValidMobileNumber,
            // written out inline, to the return's customer name and mobile fields.
            genericSearchItem.setSubHeader((ValidationHelper.isNullOrEmpty(vu_sal_returnInward.getCustomerName()) || vu_sal_returnInward.getCustomerName().equals("Anonymous Customer")) ? "" : vu_sal_returnInward.getCustomerName());
            genericSearchItem.setItem((ValidationHelper.isNullOrEmpty(vu_sal_returnInward.getMobile()) || vu_sal_returnInward.getMobile().equals("0000000000")) ? "" : vu_sal_returnInward.getMobile());
            genericSearchItem.setSubItem(vu_sal_returnInward.getStatus());
            genericSearchItem.setValue(vu_sal_returnInward.getReturnInwardNo());
            _dataList.add(genericSearchItem);
        }
        return _dataList;
    }


    /**
     * Lists operating expenses whose voucher number, ledger or payee contains the text, newest
     * first, with a paid or pending label and the formatted expense date.
     */
    private void searchAndBindExpenses(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        isNameVisible = true;
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            String sqlText = escapeSql(searchText);
            // The first null skips the argument before the condition. The order argument is
            // CreatedDate DESC, so the most recently created vouchers come first.
            ArrayList<VU_ACC_OperatingExpense> operatingExpenses = BL_FRM_Management.getOperatingExpenses(this, null, "ExpenseVoucherNo LIKE '%" + sqlText + "%' OR Ledger LIKE '%" + sqlText + "%' OR PaymentTo LIKE '%" + sqlText + "%'", "CreatedDate DESC", null);
            GenericSearchItem genericSearchItem;
            if ((operatingExpenses != null) && !operatingExpenses.isEmpty()) {
                for (int counter = 0; counter < operatingExpenses.size(); counter++) {
                    VU_ACC_OperatingExpense vu_acc_operatingExpense = operatingExpenses.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_acc_operatingExpense.getExpenseVoucherNo());
                    genericSearchItem.setSubHeader(vu_acc_operatingExpense.getLedger());
                    genericSearchItem.setSubItem(ValueFormatter.formatPrintDate(vu_acc_operatingExpense.getExpenseDate()));

                    // Any due above zero shows as pending. A null or zero due shows as done, for
                    // example a due of 0.00 is done.
                    if ((vu_acc_operatingExpense.getCurrentDue() != null) && (vu_acc_operatingExpense.getCurrentDue().compareTo(BigDecimal.ZERO) > 0))
                        genericSearchItem.setItem(getString(R.string.payment_pending));
                    else
                        genericSearchItem.setItem(getString(R.string.payment_done));

                    genericSearchItem.setValue(vu_acc_operatingExpense.getExpenseVoucherNo());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists purchase invoices for history, filtered by document status, with supplier
     * organization, phone and status, keeping the invoice number as the value.
     */
    private void searchAndBindPurchases(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        isNameVisible = true;
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoices = BL_PUR_Management.getPurchaseInvoices(this, searchText, _documentStatus,50,0);
            GenericSearchItem genericSearchItem;
            if ((purchaseInvoices != null) && !purchaseInvoices.isEmpty()) {
                for (int counter = 0; counter < purchaseInvoices.size(); counter++) {
                    VU_PUR_PurchaseInvoice vu_pur_purchaseInvoice = purchaseInvoices.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_pur_purchaseInvoice.getPurchaseInvoiceNo());
                    // Empty or null organization and phone become empty strings, so the adapter is
                    // never given null for these slots.
                    genericSearchItem.setSubHeader(!ValidationHelper.isNullOrEmpty(vu_pur_purchaseInvoice.getOrganization()) ? vu_pur_purchaseInvoice.getOrganization() : "");
                    genericSearchItem.setItem(!ValidationHelper.isNullOrEmpty(vu_pur_purchaseInvoice.getPhone()) ? vu_pur_purchaseInvoice.getPhone() : "");
                    genericSearchItem.setSubItem(vu_pur_purchaseInvoice.getStatus());
                    genericSearchItem.setValue(vu_pur_purchaseInvoice.getPurchaseInvoiceNo());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists requisition orders whose number contains the text, newest order date first, with the
     * supplier organization, formatted date and status.
     */
    private void searchAndBindRequisitions(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            // 50 and 0 follow the ordering argument. The order number is matched with the escaped
            // text.
            ArrayList<VU_PUR_RequisitionOrder> requisitonOrderDetails = BL_PUR_Management.getRequisitionOrderDetails(this,"RequisitionOrderNo LIKE '%" + escapeSql(searchText) + "%'","RequisitionOrderDate DESC",50,0);
            GenericSearchItem genericSearchItem;
            if ((requisitonOrderDetails != null) && !requisitonOrderDetails.isEmpty()) {
                for (int counter = 0; counter < requisitonOrderDetails.size(); counter++) {
                    VU_PUR_RequisitionOrder vu_pur_requisitionOrder = requisitonOrderDetails.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_pur_requisitionOrder.getRequisitionOrderNo());
                    genericSearchItem.setSubHeader(!ValidationHelper.isNullOrEmpty(vu_pur_requisitionOrder.getOrganization()) ? vu_pur_requisitionOrder.getOrganization() : "");
                    // The order date is shown in print format in the item slot.
                    genericSearchItem.setItem(ValueFormatter.formatPrintDate(vu_pur_requisitionOrder.getRequisitionOrderDate()));
                    genericSearchItem.setSubItem(vu_pur_requisitionOrder.getStatus());
                    genericSearchItem.setValue(vu_pur_requisitionOrder.getRequisitionOrderNo());

                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists advance receipts whose ID contains the text, optionally only for the customer passed
     * in the intent, with the customer name beneath.
     */
    private void searchAndBindAdvanceReceived(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            String searchCondition = "AdvanceReceivedID LIKE '%" + escapeSql(searchText) + "%'";

            // For example text "AR1" with customer "C9" gives AdvanceReceivedID LIKE '%AR1%' AND
            // AccountID ='C9'. Without a customer ID all accounts match.
            if(!ValidationHelper.isNullOrEmpty(_customerID))
                searchCondition = searchCondition + " AND AccountID ='" + escapeSql(_customerID) + "'";

            ArrayList<VU_ACC_AdvanceReceived> advanceReceiveds = BL_ACC_Management.getAdvanceReceivedOnSearch(searchCondition);
            GenericSearchItem genericSearchItem;
            if ((advanceReceiveds != null) && !advanceReceiveds.isEmpty()) {
                for (int counter = 0; counter < advanceReceiveds.size(); counter++) {
                    VU_ACC_AdvanceReceived vu_acc_advanceReceived = advanceReceiveds.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_acc_advanceReceived.getAdvanceReceivedID());
                    genericSearchItem.setSubHeader(vu_acc_advanceReceived.getCustomerName());
                    genericSearchItem.setValue(vu_acc_advanceReceived.getAdvanceReceivedID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists advance payments whose ID contains the text, optionally only for the supplier passed
     * in the intent, with the supplier name beneath.
     */
    private void searchAndBindAdvancePaid(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            String searchCondition = "AdvancePaidID LIKE '%" + escapeSql(searchText) + "%'";

            // The supplier ID is escaped like the search text, because it is also placed inside a
            // quoted SQL value.
            if(!ValidationHelper.isNullOrEmpty(_supplierID))
                searchCondition = searchCondition + " AND AccountID ='" + escapeSql(_supplierID) + "'";

            ArrayList<VU_ACC_AdvancePaid> advancePaids = BL_ACC_Management.getVUAdvancePaidOnSearch(searchCondition);
            GenericSearchItem genericSearchItem;
            if ((advancePaids != null) && !advancePaids.isEmpty()) {
                for (int counter = 0; counter < advancePaids.size(); counter++) {
                    VU_ACC_AdvancePaid paid = advancePaids.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(paid.getAdvancePaidID());
                    genericSearchItem.setSubHeader(paid.getSupplierName());
                    genericSearchItem.setValue(paid.getAdvancePaidID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists table types by name, keeping the table type ID as the value.
     */
    private void searchAndBindTableTypes(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<SR_TableType> tableTypes = BL_SAL_Management.getTableTypesOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((tableTypes != null) && !tableTypes.isEmpty()) {
                for (int counter = 0; counter < tableTypes.size(); counter++) {
                    SR_TableType sr_tableType = tableTypes.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(sr_tableType.getTableType());
                    genericSearchItem.setValue(sr_tableType.getTableTypeID());
                    // The description becomes the sub-header only when it is non-empty. Otherwise
                    // the sub-header is left unset.
                    if(!ValidationHelper.isNullOrEmpty(sr_tableType.getDescription()))
                        genericSearchItem.setSubHeader(sr_tableType.getDescription());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }
    /**
     * Returns true when the screen layout's size bits match either of the two size classes checked
     * here. It decides the grid column count and is also passed to the adapter.
     */
    public boolean isTablet(Context context) {
        // The mask isolates the size bits of screenLayout, so other layout flags such as long or
        // direction bits do not affect the comparison.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Shows a result list. Every call installs a new layout manager and a new adapter for the
     * given list, so the screen always shows exactly the list passed in, even if it is empty.
     */
    private void bindRecyclerView(RecyclerView rcv_search_list, ArrayList<GenericSearchItem> dataList, boolean isFromBilling) {
        // Grid mode uses 4 columns on the tablet size classes and 2 otherwise. List mode uses one
        // vertical column.
        if(isGrid){
            if (isTablet(this)) {
                rcv_search_list.setLayoutManager(new GridLayoutManager(this, 4));
            } else {
                rcv_search_list.setLayoutManager(new GridLayoutManager(this, 2));
            }
        } else {
            rcv_search_list.setLayoutManager(new LinearLayoutManager(this));
        }
        // The adapter gets its own flags for grid, tablet, name visibility and billing rows.
        // dataList must be the same object as _dataList for tap positions to match.
        GenericSearchAdapter adapter = new GenericSearchAdapter(dataList, this, isGrid,isTablet(this),isNameVisible,isFromBilling);
        rcv_search_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Resetting here makes isNameVisible apply to one bind only, so history screens must set
        // it again before each bind.
        isNameVisible = false;
    }

    /**
     * Lists departments by name, keeping the department ID as the value.
     */
    private void searchAndBindDepartmentMaster(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<COM_Department> department = BL_COM_Management.getDepartmentsOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((department != null) && !department.isEmpty()) {
                for (COM_Department com_department : department) {
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(com_department.getDepartment());
                    genericSearchItem.setValue(com_department.getDepartmentID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }
    /**
     * Lists agent schedules with agent name, customer name and date range, keeping the schedule ID
     * as the value. A logged-in agent sees only schedules for their own partner record.
     */
    private void searchAndBindAgentSchedule(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            String agentID = null;
            // For an agent login, the partner ID is read from the agent row whose AgentUserID
            // equals the logged user ID. Other logins pass null, so no agent filter applies.
            if(JustBillingApplication.getJbContext().isAgentLogin())
                agentID = BL_CRM_Management.getAgentCellValue("PartnerID","AgentUserID",JustBillingApplication.getJbContext().getLoggedUserID(),null);
            ArrayList<VU_CRM_AgentSchedule> schedules = BL_CRM_Management.getAgentSchedulesOnSearch(searchText,agentID);
            GenericSearchItem genericSearchItem;
            if ((schedules != null) && !schedules.isEmpty()) {
                for (VU_CRM_AgentSchedule vu_agentSchedule : schedules) {
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_agentSchedule.getAgentName());
                    genericSearchItem.setSubHeader(vu_agentSchedule.getCustomerName());
                    // For example dates formatted as 01/02 and 05/02 give "01/02 - 05/02", in
                    // whatever format ValueFormatter.formatDate produces.
                    String schedule = String.format("%s - %s", ValueFormatter.formatDate(vu_agentSchedule.getScheduleFromDate()), ValueFormatter.formatDate(vu_agentSchedule.getScheduleToDate()));
                    genericSearchItem.setItem(schedule);
                    genericSearchItem.setValue(vu_agentSchedule.getScheduleID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists bookings with the booking ID as header and value and the booking name beneath.
     */
    private void searchAndBindBookings(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            ArrayList<VU_CRM_BookingMaster> vu_crm_bookingMasters = BL_CRM_Management.getBookingsOnSearch(searchText);
            GenericSearchItem genericSearchItem;
            if ((vu_crm_bookingMasters != null) && !vu_crm_bookingMasters.isEmpty()) {
                for (VU_CRM_BookingMaster vu_crm_bookingMaster : vu_crm_bookingMasters) {
                    genericSearchItem = new GenericSearchItem();
                    genericSearchItem.setHeader(vu_crm_bookingMaster.getBookingMasterID());
                    genericSearchItem.setSubHeader(vu_crm_bookingMaster.getName());
                    genericSearchItem.setValue(vu_crm_bookingMaster.getBookingMasterID());
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Lists customer discounts whose product, discount name or scheme discount name contains the
     * text, optionally only for the customer from the intent. Each row shows the product name and
     * the current discount name.
     */
    private void searchAndBindCustomerDisCounts(RecyclerView rcv_search_list, String searchText) {
        _dataList = new ArrayList<>();
        if(!ValidationHelper.isNullOrEmpty(searchText)) {
            String sqlText = escapeSql(searchText);
            // The three OR conditions are wrapped in parentheses, so the customer condition
            // appended below applies to all of them.
            String searchCondition = "(Product LIKE '%" + sqlText + "%' OR DiscountName LIKE '%" + sqlText + "%' OR SchemeDiscountName LIKE '%" + sqlText + "%') ";

            // For example customer "C9" appends AND CustomerID ='C9'. Without a customer ID every
            // customer's discounts match.
            if(!ValidationHelper.isNullOrEmpty(_customerID))
                searchCondition = searchCondition + " AND CustomerID ='" + escapeSql(_customerID) + "'";

            ArrayList<VU_SAL_CustomerDiscounts> customerDiscounts = BL_SAL_Management.getSearchVUCustomerDiscounts(searchCondition,null);
            GenericSearchItem genericSearchItem;
            if ((customerDiscounts != null) && !customerDiscounts.isEmpty()) {
                for (int counter = 0; counter < customerDiscounts.size(); counter++) {
                    VU_SAL_CustomerDiscounts vu_customerDiscounts = customerDiscounts.get(counter);
                    genericSearchItem = new GenericSearchItem();
                    // Each row runs extra lookups: the product name by code, then up to three
                    // discount-rule reads. Large result sets therefore run several queries per
                    // row.
                    String productName = BL_INV_Management.getProductCellValue("Product","ProductCode",vu_customerDiscounts.getProductCode(),null);
                    String currentDiscount = BL_SAL_Management.getDiscountRule(this,vu_customerDiscounts.getDiscountRuleID(),null).getDiscountName();
                    // A missing scheme rule gives an empty name. The rule is read once for the
                    // null check and again for its name.
                    String schemeDiscount =  BL_SAL_Management.getDiscountRule(this,vu_customerDiscounts.getSchemeDiscountRuleID(),null) != null?
                            BL_SAL_Management.getDiscountRule(this,vu_customerDiscounts.getSchemeDiscountRuleID(),null).getDiscountName() : "";
                    genericSearchItem.setHeader(productName);
                    genericSearchItem.setSubHeader(currentDiscount);
                    // The value holds the scheme discount's name, not an ID, so the
                    // customer-discount event receives that name as the item's value.
                    genericSearchItem.setValue(schemeDiscount);
                    _dataList.add(genericSearchItem);
                }
            }
        }
        bindRecyclerView(rcv_search_list, _dataList,false);
    }

    /**
     * Builds a billing row from a product: the product name as header, the codes in the sub-header
     * and value, and either price or stock in hand as the sub-item depending on the cart's mode.
     */
    private GenericSearchItem buildGenericSearchItem(VU_INV_ProductForBilling productForBilling, Boolean inventoryAdjustmentType) {
        GenericSearchItem genericSearchItem = new GenericSearchItem();
        genericSearchItem.setHeader(productForBilling.getProduct());
        // Boolean.TRUE.equals treats a null flag as false, so only an explicit true takes the
        // inventory path.
        if(Boolean.TRUE.equals(inventoryAdjustmentType)) {
            genericSearchItem.setSubHeader(ValidationHelper.isNullOrEmpty(productForBilling.getVariantCode())
                    ? productForBilling.getProductCode() : productForBilling.getVariantCode());
            // The value joins the code and variant code with "GO" and a newline. For example
            // product "P1" with variant "V2" gives "P1GO\nV2", and with no variant the value is
            // just "P1". Whatever consumes the billing event must split the value the same way.
            genericSearchItem.setValue(productForBilling.getProductCode()
                    + (ValidationHelper.isNullOrEmpty(productForBilling.getVariantCode()) ? "" : ("GO" + "\n" + productForBilling.getVariantCode())));
        } else {
            genericSearchItem.setSubHeader(productForBilling.getProductCode());
            genericSearchItem.setValue(productForBilling.getProductCode());
        }


        // The full product record goes along with the row, so the adapter and event consumers can
        // use fields beyond the displayed strings.
        genericSearchItem.setVu_inv_productForBilling(productForBilling);


        // The cart mode is read again for each row. Inventory adjustment and requisition order
        // modes show stock in hand; other modes show the unit price as currency.
        Cart cart = ObjectHolder.getCart(this);
        if(!cart.isInventoryAdjustmentMode()){
            if (cart.isRequisitionOrderMode()){
                // Stock is looked up per product and variant, which adds one query for each row in
                // requisition mode.
                String stockInHand = BL_INV_Management.getStockInHand(this, productForBilling.getProductCode(), null, null, productForBilling.getVariantCode());
                genericSearchItem.setSubItem(String.format("%s : %s", getText(R.string.txt_stock_in_hand), stockInHand ));
            }
            else
                genericSearchItem.setSubItem(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(this,productForBilling.getUnitPrice())).toString());
        }else {
            // In inventory adjustment mode stock in hand is always shown, using the same label
            // format, for example "Stock in hand : 12" with the label text taken from resources.
            String stockInHand = BL_INV_Management.getStockInHand(this, productForBilling.getProductCode(), null, null, productForBilling.getVariantCode());
            genericSearchItem.setSubItem(String.format("%s : %s", getText(R.string.txt_stock_in_hand), stockInHand ));
        }
        return genericSearchItem;
    }
}
