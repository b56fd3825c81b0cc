/*
 * Lists customers for the ledger screen and hands the tapped customer's ID back to
 * CustomerLedgerActivity, which keeps the list, the selected ID and the paging window.
 * bindCustomers reads the list once when the view is created, while swipe-to-refresh and
 * rebindCustomer read it again and restore the selected row. Scrolling near the end widens the
 * window by 50 rows and asks the activity to rebind this fragment. The loading flag blocks further
 * page requests until setLoading clears it.
 */
package com.talvoria.justbilling.reports.rpt_customer_ledger_report;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class CustomerLedgerMasterFragment extends Fragment {
    private ArrayList<VU_CRM_Customer> customerList;
    private SwipeRefreshLayout swpRefreshLayout;
    /**
     * True only when created without saved state; bindCustomers passes it to getCustomers and then
     * clears it, so later reads pass false.
     */
    private boolean isFirstLoad;
    private RecyclerView rcvCustomerLedger;
    private CustomerLedgerRecyclerAdapter customerAdapter;
    private CustomerLedgerActivity customerLedgerActivity;
    private EmptyRecyclerViewAdapter emptyAdapter;
    private Context context;
    /**
     * Last visible position when paging was triggered, kept so setLoading can scroll back near it.
     */
    private int lastVisibleItem;
    private boolean loading;
    /**
     * Number of rows requested. It starts at 50 and grows by 50 on each loadMore, and the old
     * value becomes the offset.
     */
    private int limit = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so isFirstLoad, limit and the list survive activity
        // recreation, and onCreate runs only once.
        setRetainInstance(true);
        if (savedInstanceState == null) {
            isFirstLoad = true;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_ledger_master, container, false);
        initializeView(view);
        initializeListener();
        bindCustomers();
        return view;
    }

    private void initializeView(View view) {
        context = getActivity();
        customerLedgerActivity = (CustomerLedgerActivity) getActivity();
        rcvCustomerLedger = (RecyclerView) view.findViewById(R.id.rcv_customer_ledger);
        swpRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_refresh_layout);
    }


    private void setCustomerID(int customerIndex) {
        // A negative index or an empty list stores "-1" in the activity, not a real customer ID.
        if (customerIndex >= 0 && !customerList.isEmpty()) {
            CRM_Customer sCRM_Customer = customerList.get(customerIndex);

            if (sCRM_Customer != null) {
                customerLedgerActivity.setCustomerID(String.valueOf(sCRM_Customer.getCustomerID()));
            }
        } else {
            customerLedgerActivity.setCustomerID("-1");
        }
    }

    private void initializeListener() {
        swpRefreshLayout.setOnRefreshListener(() -> {
            // The activity's cached customers are cleared first, so the rebind reads fresh data.
            // Passing false scrolls the selected customer back into view.
            customerLedgerActivity.clearCustomers();
            rebindCustomer(false);
            swpRefreshLayout.setRefreshing(false);
        });
        rcvCustomerLedger.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvCustomerLedger, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, float x, float y) {
                // While the empty adapter is shown, a tap lands on its placeholder row, so nothing
                // is selected.
                if ((customerList != null) && (!customerList.isEmpty())) {
                    setCustomerID(position);
                    // The ID is stored first, because replaceFragment and bindExistingCustomer
                    // read it from the activity. The adapter then highlights the new row.
                    customerLedgerActivity.replaceFragment();
                    customerLedgerActivity.bindExistingCustomer();
                    customerAdapter.setCustomerID(String.valueOf(customerLedgerActivity.getCustomerID()));
                    customerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {

            }
        }));
        rcvCustomerLedger.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages only on downward scrolls and once at least 50 rows, a full first page, are
                // loaded. It fires when the last visible row is within two of the end: with 50
                // rows and row 48 visible, 50 <= 50 triggers loadMore.
                if ((dy > 0) && (customerList != null) && (customerList.size() > 49)) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcvCustomerLedger.getLayoutManager();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = linearLayoutManager.getItemCount();

                    if (!loading && (totalItemCount <= (lastVisibleItem + 2))) {
                        loading = true;
                        loadMore();
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Clearing the flag lets the next page be requested. The scroll goes two rows above the saved
     * position, for example 48 to 46.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        rcvCustomerLedger.scrollToPosition(lastVisibleItem - 2);
    }

    private void loadMore() {
        ProgressDialog progressDialog = UiHelper.showLoading(getActivity(), getString(R.string.loading_customers), null);
        // First call: offset 50, limit 100. Second call: offset 100, limit 150. The dialog is
        // hidden as soon as rebindMasterFragment returns.
        int offset = limit;
        limit = limit + 50;
        customerLedgerActivity.setLimitAndOffset(limit, offset);
        customerLedgerActivity.rebindMasterFragment();
        UiHelper.hideLoading(getActivity(), progressDialog);
    }

    private void bindCustomers() {
        customerList = customerLedgerActivity.getCustomers(isFirstLoad);
        customerAdapter = new CustomerLedgerRecyclerAdapter(customerList, context);
        rcvCustomerLedger.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_no_customer_display));

        // With an empty list the placeholder adapter is attached, but customerAdapter still
        // receives the selected ID below.
        if (!customerList.isEmpty()) {
            rcvCustomerLedger.setVisibility(View.VISIBLE);
            rcvCustomerLedger.setAdapter(customerAdapter);
        } else {
            rcvCustomerLedger.setAdapter(emptyAdapter);
        }

        customerAdapter.setCustomerID(customerLedgerActivity.getCustomerID());
        customerAdapter.notifyDataSetChanged();
        isFirstLoad = false;
    }

    public void rebindCustomer(boolean isFromSort) {
        customerList = customerLedgerActivity.getCustomers(false);
        customerAdapter = new CustomerLedgerRecyclerAdapter(customerList, context);
        // Uses a different empty-list message than the first bind.
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_customer));

        if (!customerList.isEmpty()) {
            rcvCustomerLedger.setAdapter(customerAdapter);
            // Selection is restored only when there are rows, because the empty adapter has
            // nothing to highlight.
            setSelectedItem(isFromSort);
        } else {
            rcvCustomerLedger.setAdapter(emptyAdapter);
        }
    }

    private void setSelectedItem(boolean isFromSort) {
        customerAdapter.setCustomerID(customerLedgerActivity.getCustomerID());
        rcvCustomerLedger.setAdapter(customerAdapter);
        customerAdapter.notifyDataSetChanged();

        if (!isFromSort) {
            int selectedIndex = 0;

            // Counts the rows before the one matching the selected ID. For IDs [7, 3, 9] with 9
            // selected, this gives 2. If nothing matches, the count ends at the list size.
            for (int itemNo = 0; itemNo < customerList.size(); itemNo++) {
                if (customerList.get(itemNo).getCustomerID().equals(customerLedgerActivity.getCustomerID())) {
                    break;
                } else {
                    selectedIndex = selectedIndex + 1;
                }
            }

            rcvCustomerLedger.scrollToPosition(selectedIndex);
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
