/*
 * Lists customer rows from the table named in the Intent and lets the user narrow them with the
 * toolbar SearchView. More rows load on scroll by raising the query limit. A tapped customer goes
 * back to the caller as a sticky EventBus event whose code is "<TableName>_OnSelect". Every load
 * goes through bindRecyclerViewForCustomer. It temporarily extends _filterCondition with a Mobile
 * exclusion and, for distribution-agent users whose partner has a zone, an agent-customer EXISTS
 * clause, then rebuilds the adapter from a fresh query. The callbacks share _filterCondition,
 * _limit, customerList, which maps tapped positions to customers, and _isFromSearch, which decides
 * whether Back closes the screen or reloads the unsearched list.
 */
package com.talvoria.justbilling.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.common.adapters.GenericSearchAdapter;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GenericSelectionActivity extends AppCompatActivity {

    /**
     * Only a default: processIntent replaces it with the FilterCondition extra, which may be null.
     */
    private String _filterCondition = " AND Active='Y'";
    /**
     * _eventCode is derived from _tableName, so "VU_CRM_Customers" gives
     * "VU_CRM_Customers_OnSelect", and a missing TableName gives "null_OnSelect".
     */
    private String _eventCode, _tableName;
    private SearchView searchView;
    private RecyclerView rcv_search_list;
    /**
     * Set from the SearchString extra. When present, the menu opens already expanded with this
     * text, and Back always closes the screen.
     */
    private String _searchString = null;
    /**
     * The rows from the latest query. The adapter rows are built from it in the same order, so a
     * tapped position indexes it directly.
     */
    private ArrayList<VU_CRM_Customer> customerList;
    /**
     * _limit starts at 50 and grows by 50 on each loadMore. _offset stays 0, so every load
     * refetches from the first row. _lastVisibleItem keeps the scroll position to restore after a
     * reload.
     */
    private int _limit = 50, _offset = 0, _lastVisibleItem;
    /**
     * _loading stops the scroll listener from starting a second loadMore. isFromFeedBack decides
     * whether the selection is posted as a GenericSearchItem or as the raw customer.
     */
    private boolean _loading, _isFromSearch = false, isFromFeedBack;
    private MenuItem menuSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UiHelper.setActivityProperties(this);
        }

        setContentView(R.layout.activity_generic_selection);
        processIntent();
        initViewWithEvents();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        menuSearch = menu.findItem(R.id.action_search);

        //Search box
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        this.searchView = searchView;
        // The SearchView's own close button ends the activity instead of only clearing the typed
        // text.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(view -> UiHelper.finishActivity(GenericSelectionActivity.this));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                GenericSelectionActivity.this.searchView.setIconified(true);
                GenericSelectionActivity.this.searchView.clearFocus();
                // Single quotes are stripped because the term is placed inside single-quoted LIKE
                // patterns.
                onSearch(s.replace("'", ""));
                menuSearch.collapseActionView();
                _isFromSearch = true;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the text runs no query but still marks the screen as searched, so a
                // later Back reloads the unsearched list.
                if (!ValidationHelper.isNullOrEmpty(s)) {
                    onSearch(s.replace("'", ""));
                }
                _isFromSearch = true;
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menuSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view ends the activity. Returning true lets the collapse
                // proceed.
                UiHelper.finishActivity(GenericSelectionActivity.this);
                return true;
            }
        });

        if (!ValidationHelper.isNullOrEmpty(_searchString)) {
            menuSearch.expandActionView();
            searchView.setQuery(_searchString, false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_close) {
            onBack();
        } else if (id == android.R.id.home) {
            onBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-empty term replaces the whole filter with a LIKE match on name, mobile or phone. For a
     * non-agent user, "ann" becomes " (CustomerName LIKE '%ann%' OR Mobile LIKE '%ann%' OR Phone
     * LIKE '%ann%') AND Active='Y'". An empty term keeps the current filter and appends to it.
     * These additions stay in _filterCondition, unlike the ones bindRecyclerViewForCustomer
     * removes again.
     */
    private void onSearch(String searchString) {
        if (!ValidationHelper.isNullOrEmpty(searchString))
            _filterCondition = " (CustomerName LIKE '%" + searchString + "%' OR Mobile LIKE '%" + searchString + "%' OR Phone LIKE '%" + searchString + "%')";
        SecurityContext _secCons = new SecurityContext(this);
        // Distribution agents only see customers linked to their own partner record, and only when
        // that partner has a zone. Otherwise no agent clause is added.
        if (_secCons.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            CRM_Agent partnerObj = BL_CRM_Management.getPartner(_secCons.getLoggedUserID(), this);
            if (partnerObj != null && !ValidationHelper.isNullOrEmpty(partnerObj.getZoneID())) {
                if (!ValidationHelper.isNullOrEmpty(_filterCondition)) {
                    _filterCondition += " AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + partnerObj.getPartnerID() + "') ";
                    _filterCondition = _filterCondition + " AND IFNULL([Mobile], '') <> '0000000000'";
                } else {
                    _filterCondition = " EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + partnerObj.getPartnerID() + "') ";
                    _filterCondition = _filterCondition + " AND IFNULL([Mobile], '') <> '0000000000'";
                }
            }
        }
        _filterCondition = _filterCondition + " AND Active='Y'";
        bindRecyclerViewForCustomer(rcv_search_list);
    }

    /**
     * Closes when the screen was opened with a search string or no search has happened. After an
     * in-screen search, Back instead reloads the list with only the active-row filter.
     */
    private void onBack() {
        if (!ValidationHelper.isNullOrEmpty(_searchString)) {
            UiHelper.finishActivity(this);
        } else {
            if (!_isFromSearch) {
                UiHelper.finishActivity(this);
            } else {
                resetSearch();
            }
        }
    }

    private void resetSearch() {
        if (_isFromSearch) {
            // The reset uses a plain active-row filter, not the FilterCondition passed in the
            // Intent.
            _filterCondition = "[Active] ='Y'";
            _isFromSearch = false;
            bindRecyclerViewForCustomer(rcv_search_list);
        }
    }

    private void processIntent() {
        if (getIntent() != null) {
            // A missing extra leaves the filter null. bindRecyclerViewForCustomer then skips its
            // Mobile clause, because it only appends to a non-empty filter.
            _filterCondition = getIntent().getStringExtra("FilterCondition");
            _tableName = getIntent().getStringExtra("TableName");
            _eventCode = _tableName + "_OnSelect";
            isFromFeedBack = getIntent().getBooleanExtra("IsFromFeedBack", false);
            if (getIntent().hasExtra("SearchString"))
                _searchString = getIntent().getStringExtra("SearchString");
        }
    }

    private void initViewWithEvents() {

        rcv_search_list = findViewById(R.id.rcv_search_list);

        Toolbar toolbar = findViewById(R.id.toolbar_selection);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setTitle(getResources().getString(R.string.select_entity));
            bar.setDisplayHomeAsUpEnabled(true);
        }

        rcv_search_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rcv_search_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, float x, float y) {
                onCustomerSelect(pos);
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                throw new UnsupportedOperationException();
            }

        }));

        // The first page loads before the scroll listener is attached.
        bindRecyclerViewForCustomer(rcv_search_list);
        rcv_search_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging only reacts to downward scrolls, and only when the current list holds at
                // least 50 rows. It then triggers when the last visible row is within two of the
                // end. With 50 rows, a last visible position of 48 gives 50 <= 50 and starts
                // loadMore.
                if (dy > 0) {
                    if (!(customerList == null || customerList.size() <= 49)) {
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) rcv_search_list.getLayoutManager();
                        _lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = mLayoutManager.getItemCount();
                        if (!_loading && totalItemCount <= _lastVisibleItem + 2) {
                            _loading = true;
                            loadMore();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void onCustomerSelect(int pos) {
        VU_CRM_Customer customerObj = null;
        // An out-of-range tap leaves customerObj null, and null, or in feedback mode an empty
        // GenericSearchItem, is still posted.
        if (pos > -1 && customerList != null && !customerList.isEmpty() && customerList.size() >= pos) {
            customerObj = customerList.get(pos);
        }

        if (isFromFeedBack) {
            GenericSearchItem object = new GenericSearchItem();
            if (customerObj != null) {
                object.setHeader(customerObj.getCustomerName());
                object.setValue(customerObj.getCustomerID());
            }
            // Sticky posting means a subscriber that registers after this activity closes still
            // receives the selection.
            EventBus.getDefault().postSticky(new JBEvent<>(_eventCode, object));
        } else
            EventBus.getDefault().postSticky(new JBEvent<>(_eventCode, customerObj));

        // Clearing the flag makes the following onBack close the screen rather than reset the
        // search.
        _isFromSearch = false;
        onBack();
    }

    /**
     * Reloads from offset 0 with a limit 50 higher, so 50 shown rows become a query for 100. The
     * reload installs a new adapter, so it scrolls back near the old position. The loading dialog
     * wraps a query that runs synchronously on this thread.
     */
    private void loadMore() {
        ProgressDialog pd = UiHelper.showLoading(this, getString(R.string.loading_customers), null);
        _offset = 0;
        _limit = _limit + 50;
        bindRecyclerViewForCustomer(rcv_search_list);
        rcv_search_list.scrollToPosition(_lastVisibleItem - 2);
        _loading = false;
        UiHelper.hideLoading(this, pd);
    }

    /**
     * True when the screen size bucket equals 4 or SCREENLAYOUT_SIZE_LARGE. The result is passed
     * to the adapter.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * The extra clauses exist only for this one query. Restoring baseFilter afterwards stops
     * repeated loads such as loadMore from stacking them.
     */
    private void bindRecyclerViewForCustomer(RecyclerView rcv_list) {
        ArrayList<GenericSearchItem> object = new ArrayList<>();
        String baseFilter = _filterCondition;
        if (!ValidationHelper.isNullOrEmpty(_filterCondition))
            _filterCondition += " AND IFNULL([Mobile], '') <> '0000000000'";

        SecurityContext _secCons = new SecurityContext(this);
        if (_secCons.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            CRM_Agent partnerObj = BL_CRM_Management.getPartner(new SecurityContext(this).getLoggedUserID(), this);
            if (partnerObj != null && !ValidationHelper.isNullOrEmpty(partnerObj.getZoneID())) {
                if (!ValidationHelper.isNullOrEmpty(_filterCondition)) {
                    _filterCondition += "AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=" +
                            "VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + partnerObj.getPartnerID() + "') ";
                    _filterCondition = _filterCondition + " AND IFNULL([Mobile], '') <> '0000000000'";
                } else {
                    _filterCondition = " EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=" +
                            "VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='" + partnerObj.getPartnerID() + "') ";
                    _filterCondition = _filterCondition + " AND IFNULL([Mobile], '') <> '0000000000'";
                }
            }
        }
        getDataAndsetListToAdapter(object, rcv_list);
        _filterCondition = baseFilter;
    }

    private void getDataAndsetListToAdapter(ArrayList<GenericSearchItem> object, RecyclerView rcv_list) {
        // The query uses the current table, filter, limit and offset. For each customer, the
        // subheader shows the mobile number or falls back to the phone, and the sub-item shows the
        // billing address or falls back to the complete address.
        customerList = BL_CRM_Management.getCustomerDetailsForBilling(this, _tableName, _filterCondition, _limit, _offset);
        if (customerList != null && !customerList.isEmpty()) {
            for (int i = 0; i < customerList.size(); i++) {
                GenericSearchItem genericSearchItem = new GenericSearchItem();
                genericSearchItem.setHeader(customerList.get(i).getCustomerName());
                genericSearchItem.setSubHeader(!ValidationHelper.isNullOrEmpty(customerList.get(i).getMobile()) ? customerList.get(i).getMobile() : customerList.get(i).getPhone());
                genericSearchItem.setItem(customerList.get(i).getEmail());
                if (ValidationHelper.isNullOrEmpty(customerList.get(i).getBillingAddress())) {
                    genericSearchItem.setSubItem(customerList.get(i).getCompleteAddress());
                } else {
                    genericSearchItem.setSubItem(customerList.get(i).getBillingAddress());
                }
                object.add(genericSearchItem);
            }
        }
        // A new layout manager and adapter are installed on every load, including an empty list,
        // which yields an empty adapter.
        rcv_list.setLayoutManager(new LinearLayoutManager(this));
        GenericSearchAdapter mAdapter = new GenericSearchAdapter(object, this, false, isTablet(this), false, false);
        rcv_list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
