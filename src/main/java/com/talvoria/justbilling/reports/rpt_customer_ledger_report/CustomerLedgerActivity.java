/*
 * Runs the customer ledger report screen, with a master fragment that lists customers and a detail
 * fragment that shows the selected customer's ledger. The activity owns the list state the
 * fragments share: the filter, the sort order, the paging limit and offset, and the accumulated
 * customerList. The master fragment pulls rows through getCustomers, and the detail fragment reads
 * the selection through getCustomerID and getCustomer. In portrait only one of the two frames is
 * visible at a time, switched by replaceFragment and back navigation. The options menu drives
 * search, sort, print and share, and a search resets paging, reloads and selects the first match.
 */
package com.talvoria.justbilling.reports.rpt_customer_ledger_report;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.PrintReportTask;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class CustomerLedgerActivity extends AppCompatActivity
                                    implements CustomerLedgerDetailFragment.OnFragmentInteractionListener,
                                            CustomerLedgerMasterFragment.OnFragmentInteractionListener{

    /**
     * Key under which the selected customer ID is stored in the saved-state bundle.
     */
    private final String CUSTOMER_ID = "CUSTOMER_ID";

    /**
     * Where-clause fragment passed to the report query; an empty string means no filter. onSearch
     * sets it, and back navigation after a submitted search clears it.
     */
    private String FilterCondition = "";
    private String customerID;
    /**
     * Order-by clause for the report query; the two sort menu items switch it between ascending
     * and descending by name.
     */
    private String OrderBy = "CustomerName ASC";
    /**
     * Page size and starting row for the query; every reset in this class returns them to 50 and
     * 0, and setLimitAndOffset lets callers move to later pages.
     */
    private int limit = 50;
    private int offset = 0;

    private CustomerLedgerDetailFragment frgCustomerLedgerDetail;
    private CustomerLedgerMasterFragment frgCustomerLedgerMaster;
    private FrameLayout frmCustomerMaster, frmCustomerDetail;
    /**
     * Rows accumulated across pages; null means nothing is loaded yet, and getCustomers creates a
     * new list in that case.
     */
    private ArrayList<VU_CRM_Customer> customerList;

    private MenuItem menuSearch, menuSort;
    /**
     * Kept after onCreate: while it is non-null, getCustomerID reads from it and setCustomerID
     * writes to it, so the selection lives in both places.
     */
    private Bundle savedInstanceState;
    /**
     * True after a submitted search, so that back first clears the filter and reloads the full
     * list.
     */
    private boolean isFromSearch = false;
    private RelativeLayout llRootCustomerLedger;

    public CustomerLedgerActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);

        // Restores the selection before the layout is set and the views are looked up.
        if (savedInstanceState != null){
            setCustomerID(savedInstanceState.getString(CUSTOMER_ID));
        }
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_customer_ledger_display);
        initializeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view each time the screen comes to the front, not just on creation.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.CustomerLedgerActivity.getValue());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(CUSTOMER_ID, getCustomerID());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Caches the menu items and syncs their visibility with the visible frame, because sort
        // and search only apply while the list is shown.
        menuSort = menu.findItem(R.id.action_sort);
        menuSearch = menu.findItem(R.id.action_search);
        hideMenuItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackButtonPressed();
            return true;
        }
        else if (id == R.id.item_ascending) {
            // Dropping the list and resetting paging makes the next load start at the first row
            // under the new order; rebindCustomer is passed true here, whereas the search and back
            // paths pass false.
            customerList = null;
            setLimitAndOffset(50, 0);
            OrderBy = "CustomerName ASC";
            frgCustomerLedgerMaster.rebindCustomer(true);
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.AtoZ), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerLedgerActivity.getValue());
        }
        else if (id == R.id.item_descending) {
            customerList = null;
            setLimitAndOffset(50, 0);
            OrderBy = "CustomerName DESC";
            frgCustomerLedgerMaster.rebindCustomer(true);
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.ZtoA), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerLedgerActivity.getValue());
        }
        else if (id == R.id.item_print_invoice) {
            // Only the printer types listed below may print the ledger; any other configured type
            // just gets a validation message.
            Enumerators.PrinterType printer = BL_APP_Management.getConfiguredType(this);
            if (!printer.equals(Enumerators.PrinterType.Bluetooth) && !printer.equals(Enumerators.PrinterType.NGX) && !printer.equals(Enumerators.PrinterType.FBB) && !printer.equals(Enumerators.PrinterType.Dorvovan)
                    && !printer.equals(Enumerators.PrinterType.Telpo) && !printer.equals(Enumerators.PrinterType.A920) && !printer.equals(Enumerators.PrinterType.Telpo900)
                    && !printer.equals(Enumerators.PrinterType.PT7003) && !printer.equals(Enumerators.PrinterType.MSwipe)) {
                UiHelper.showMessage(CustomerLedgerActivity.this, getString(R.string.printer_validate), Toast.LENGTH_SHORT);
            } else {
                new PrintReportTask(CustomerLedgerActivity.this, getCustomerID(), Enumerators.DocumentType.CustomerLedger,
                        BL_APP_Management.getConfiguredType(this), llRootCustomerLedger).execute();
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerLedgerActivity.getValue());
            }
        }
        else if (id == R.id.item_pdf_invoice) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerLedgerActivity.getValue());
            // Sharing needs a real selection; "-1" is the ID customerListBlock sets when no
            // customers were loaded.
            if (!ValidationHelper.isNullOrEmpty(getCustomerID()) && !getCustomerID().equals("-1")) {
                new ShareReportTask(CustomerLedgerActivity.this) {
                    @Override
                    public void shareReport() {
                        ReceiptHelper.exportCustomerLedgerToPdf(CustomerLedgerActivity.this, CustomerLedgerActivity.this.getCustomerID(), Enumerators.DocumentType.CustomerLedger, true);
                    }
                }.execute();
            } else {
                showSnackBar(getString(R.string.no_customer_ledger_to_export));
            }
        }
        // Every item, handled or not, ends here, so the result comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_ledger_master, menu);
        menuSearch = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        UiHelper.prepareSearchViewHintColor(searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchText) {
                // On submit, the search collapses and single quotes are stripped, because onSearch
                // places the text inside quoted SQL literals.
                searchView.setIconified(true);
                searchView.clearFocus();
                onSearch(searchText.replace("'",""));
                menuSearch.collapseActionView();
                isFromSearch = true;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {
                // Clearing the text resets the filter at once, without waiting for a submit.
                if(ValidationHelper.isNullOrEmpty(searchText)){
                    onSearch("");
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    /**
     * Shows sort and search only while the list frame is visible.
     */
    private void hideMenuItem(){
        if(frmCustomerMaster.getVisibility() == View.VISIBLE){
            menuSort.setVisible(true);
            menuSearch.setVisible(true);
        }else {
            menuSort.setVisible(false);
            menuSearch.setVisible(false);
        }
    }

    private void onBackButtonPressed(){
        // After a search, restore the unfiltered, ascending first page before handling navigation.
        if(isFromSearch){
            FilterCondition = "";
            customerList = null;
            setLimitAndOffset(50, 0);
            OrderBy = "CustomerName ASC";
            frgCustomerLedgerMaster.rebindCustomer(false);
            isFromSearch = false;
        }
        // In landscape both panes are shown, so back finishes the activity; in portrait back
        // returns from the detail frame to the list and only finishes from the list.
        if(UiHelper.isOrientationLandscape(CustomerLedgerActivity.this)){
            UiHelper.finishActivity(this);
        }else{
            if(frmCustomerDetail.getVisibility() == View.VISIBLE){
                frmCustomerDetail.setVisibility(View.GONE);
                frmCustomerMaster.setVisibility(View.VISIBLE);
                menuSort.setVisible(true);
                menuSearch.setVisible(true);
            }else {
                UiHelper.finishActivity(this);
            }
        }
    }

    /**
     * Switches to the detail frame in portrait; in landscape nothing changes because both frames
     * are already shown.
     */
    public void replaceFragment(){
        if(!UiHelper.isOrientationLandscape(CustomerLedgerActivity.this)) {
            frmCustomerMaster.setVisibility(View.GONE);
            frmCustomerDetail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentInteraction() {
    }

    private void initializeView(){
        frgCustomerLedgerDetail = (CustomerLedgerDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frg_customer_ledger_detail);
        frgCustomerLedgerMaster = (CustomerLedgerMasterFragment) getSupportFragmentManager().findFragmentById(R.id.frg_customer_ledger_master);
        frmCustomerMaster = findViewById(R.id.frm_customer_ledger_master);
        frmCustomerDetail = findViewById(R.id.frm_customer_ledger_detail);
        llRootCustomerLedger = findViewById(R.id.ll_root_customer_ledger);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            if(actionBar != null){
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.rpt_customer_ledger));
            }
        }
    }

    /**
     * Builds a filter matching name, mobile or phone; for example, "ab" gives " (CustomerName LIKE
     * '%ab%' OR Mobile LIKE '%ab%' OR Phone LIKE '%ab%')".
     */
    private void onSearch(String searchKey){

        if(!ValidationHelper.isNullOrEmpty(searchKey)) {
            FilterCondition = " (CustomerName LIKE '%" + searchKey + "%'"
                    + " OR Mobile LIKE '%" + searchKey + "%'"
                    + " OR Phone LIKE '%" + searchKey + "%')";
        }else{
            FilterCondition = "";
        }
        setSelectionAfterSearch();
    }

    /**
     * Same reset as setLimitAndOffset(50, 0), plus discarding the loaded rows.
     */
    public void clearCustomers(){
        customerList = null;
        limit = 50;
        offset = 0;
    }

    /**
     * Reloads the first page with sort false, so customerListBlock does not change a non-empty
     * selection. The first match is then selected explicitly. With no matches, customerListBlock's
     * "-1" is replaced by an empty ID and the detail display is hidden.
     */
    private void setSelectionAfterSearch(){
        clearCustomers();
        getCustomers(false);

        if(customerList == null || customerList.isEmpty()){
            setCustomerID("");
            frgCustomerLedgerDetail.hideDisplay(true);
        }else{
            setCustomerID(customerList.get(0).getCustomerID());
            frgCustomerLedgerDetail.bindExistingCustomer();
            frgCustomerLedgerMaster.rebindCustomer(false);
            frgCustomerLedgerDetail.hideDisplay(false);

        }
        rebindMasterFragment();
    }

    /**
     * Loads one page for the current filter, order, limit and offset and merges it into
     * customerList by CustomerID. An incoming row replaces any loaded row with the same ID by
     * removing the old one and appending the new one. For example, a list [A,B,C] and a page [A]
     * become [B,C,A].
     */
    public ArrayList<VU_CRM_Customer> getCustomers(boolean sort) {
        if(customerList==null){
            customerList = new ArrayList<>();
        }

        ArrayList<VU_CRM_Customer> allNextCustomerList = BL_RPT_Management.getRptCustomerDetailsForMasterScreen(this,
                FilterCondition, OrderBy, limit, offset);

        if (allNextCustomerList != null && !allNextCustomerList.isEmpty()) {
            for (int i=0; i<allNextCustomerList.size(); i++) {
                for (int j=0; j<customerList.size(); j++) {
                    if (customerList.get(j).getCustomerID().equals(allNextCustomerList.get(i).getCustomerID())) {
                        customerList.remove(j);
                        break;
                    }
                }
                customerList.add(allNextCustomerList.get(i));
            }
        }
        // May change the selection and trigger the rating prompt, depending on the sort flag and
        // the list size.
        customerList = customerListBlock(customerList, sort);
        return customerList;
    }

    /**
     * With sort true and a non-empty list, selects the first row only when the current ID is
     * empty, "-1" or "-2". With an empty list, the ID becomes "-1" whatever the flag. A non-empty
     * list with sort false leaves the selection alone.
     */
    private ArrayList<VU_CRM_Customer> customerListBlock(ArrayList<VU_CRM_Customer> customerList, boolean sort){
        if (customerList != null && !customerList.isEmpty() && sort){
            // Select first object in the list.
            if (ValidationHelper.isNullOrEmpty(getCustomerID()) || getCustomerID().equals("-1") || getCustomerID().equals("-2") ) {
                setCustomerID(customerList.get(0).getCustomerID());
            }
        }else{
            if(customerList==null || customerList.isEmpty()){
                setCustomerID("-1");
            }
        }
        // The rating prompt fires once the list holds more than five customers, and the flag on
        // the application context stops it from repeating.
        if (customerList != null && customerList.size()>5 && !JustBillingApplication.getJbContext().isStopTriggerOnCusCount()) {
            UiHelper.rateUsOnAppStore(CustomerLedgerActivity.this);
            JustBillingApplication.getJbContext().setStopTriggerOnCusCount(true);
        }
        return customerList;
    }

    /**
     * Prefers the bundle whenever the activity was restored; setCustomerID writes to both places
     * so they agree.
     */
    public String getCustomerID() {
        if (savedInstanceState != null){
            return savedInstanceState.getString(CUSTOMER_ID);
        }else {
            return customerID;
        }
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
        if (savedInstanceState != null)
            savedInstanceState.putString(CUSTOMER_ID, customerID);
    }

    /**
     * Shows a warning-style snackbar on the root layout.
     */
    private void showSnackBar(String message){
        UiHelper.showSnackBarMessage(llRootCustomerLedger, message, 0, Enumerators.MessageType.Warning);
    }

    public void setLimitAndOffset(int limit, int offset){
        this.limit = limit;
        this.offset = offset;
    }

    /**
     * Searches only the loaded rows when there are any, so an ID not among them returns null. The
     * database is queried by ID only when nothing is loaded.
     */
    public VU_CRM_Customer getCustomer(String customerID){
        VU_CRM_Customer customer =null;
        boolean isOpenTrans = false;
        if(customerList==null || customerList.isEmpty()) {   // No loaded customers, so look the customer up in the database.
            isOpenTrans = true;
        }else{
            for(int i=0;i<customerList.size();i++){
                VU_CRM_Customer item = customerList.get(i);
                if(item.getCustomerID().equals(customerID)){
                    customer = item;
                    break;
                }
            }
        }

        if(isOpenTrans){
            // Takes the first row of the result; the customer stays null if the query returns
            // nothing.
            ArrayList<VU_CRM_Customer> then = BL_CRM_Management.getCustomerDetails(this, "CustomerID='" + customerID + "'", null, null);
            if(then != null && !then.isEmpty()) {
                customer = then.get(0);
            }
        }
        return customer;
    }

    /**
     * Refreshes both fragments and clears the master fragment's loading state.
     */
    public void rebindMasterFragment(){
        frgCustomerLedgerMaster.rebindCustomer(false);
        frgCustomerLedgerDetail.bindExistingCustomer();
        frgCustomerLedgerMaster.setLoading(false);
    }

    /**
     * Uses the same menu visibility rule as hideMenuItem, so the menu items must already have been
     * cached by onPrepareOptionsMenu before this is called.
     */
    public void bindExistingCustomer(){
        if(frmCustomerMaster.getVisibility() == View.VISIBLE){
            menuSort.setVisible(true);
            menuSearch.setVisible(true);
        }else {
            menuSort.setVisible(false);
            menuSearch.setVisible(false);
        }
       frgCustomerLedgerDetail.bindExistingCustomer();
    }
}
