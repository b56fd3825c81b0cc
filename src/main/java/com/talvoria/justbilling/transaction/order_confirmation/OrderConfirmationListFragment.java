/*
 * Shows the list of sales orders waiting for confirmation inside OrderConfirmationActivity, and
 * passes row taps, searches, refreshes and paging to that activity. Orders come from
 * BL_SAL_Management.getOrdersToConfirm using the activity's filterCondition. bindPendingOrders
 * loads them into orders and reBindData loads them into orderList, and isRebindData records which
 * list fed the current adapter so viewDetailsPage reads from the same one. Each load creates a new
 * OrderConfirmationListAdapter, which holds the multi-selection, and getSelectedConfirmationOrders
 * reads it back. Scrolling near the end of a list loaded by reBindData widens the activity's limit
 * and offset and has it rebind, and loading stays set until setLoading clears it.
 */
package com.talvoria.justbilling.transaction.order_confirmation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

@SuppressWarnings("unchecked")
public class OrderConfirmationListFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach.
     */
    OnFragmentInteractionListener listener;
    FloatingActionButton actionButton;
    ItemTouchHelper itemTouchHelper;
    HashMap<String, Payment> selectedConfirmationOrders = new HashMap<>();
    public OrderConfirmationListAdapter orderAdapter;
    private EffiaSearchView efSearchView;
    private RecyclerView rcvOrder;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyRecyclerViewAdapter emptyAdapter;
    private OrderConfirmationActivity orderActivity;
    private ArrayList<VU_SAL_SalesOrder> orderList, orders;
    /**
     * True while a page load is pending; onScrolled sets it and only setLoading clears it.
     */
    private boolean loading;
    /**
     * The paging window passed to the activity. loadMore raises limit and offset by 50 each time,
     * and pull-to-refresh resets them.
     */
    private int limit = 50;
    private int offset = 0;
    /**
     * The last visible row at the most recent paging check, which setLoading uses to scroll back
     * near it.
     */
    private int lastVisibleItem;
    /**
     * False after bindPendingOrders and true after reBindData; it tells viewDetailsPage which list
     * a position refers to.
     */
    private boolean isRebindData = false;



    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnFragmentInteractionListener; if the cast fails, it is
            // rethrown with the host named in the message.
            listener = (OnFragmentInteractionListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(orderActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_list,
                container, false);
        // initViewWithEvents must run first, because it sets orderActivity, efSearchView, rcvOrder
        // and swipeRefreshLayout, which initializeListener then uses.
        initViewWithEvents(view);

        initializeEvent();

        initializeListener();


        return view;
    }

    private void initializeListener() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                // Closing the search asks the activity to search for an empty string.
                orderActivity.onSearch("");
            }

            @Override
            public void onQueryTextListener(String searchWord) {
                orderActivity.performSearch(searchWord);
            }
        });

        // Pull-to-refresh resets paging to the first 50 rows, clears the activity's orders, has
        // the activity rebind the master fragment, and then stops the spinner at once.
        SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
            offset = 0;
            limit = 50;
            lastVisibleItem = 0;
            orderActivity.clearOrders();
            orderActivity.rebindMasterFragment();
            swipeRefreshLayout.setRefreshing(false);
        };
        // SwipeRefreshLayout holds only one listener, so this replaces the one set on the same
        // layout in initViewWithEvents.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_order_created));
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Paging checks run only on downward scrolls, and only once orderList, which
                // reBindData fills, has at least 50 rows.
                if (dy > 0) {
                    if (orderList != null && orderList.size() > 49) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvOrder.getLayoutManager();
                        lastVisibleItem = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                        int itemCount = layoutManager.getItemCount();
                        // Loads the next page once the last visible row is within two rows of the
                        // end. For example, with 50 rows and row 48 visible, 50 <= 50, so loadMore
                        // runs once; loading then blocks further calls until setLoading(false).
                        if (!loading && itemCount <= lastVisibleItem + 2) {
                            loading = true;
                            loadMore();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        rcvOrder.addOnScrollListener(onScrollListener);

        new SecurityContext(getActivity()).getLoggedUserAppRole();
        if (JustBillingApplication.getJbContext().isCloud()) {

            BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(),
                    Enumerators.EventAction.Delete.getValue());

        } else {

            boolean isAllowed = BL_APP_Management.isCashierDeleteEnabled(getActivity(), null);

            if (!isAllowed) {
                JustBillingApplication.getJbContext().isCashierLogin();
            }

        }
    }


    private void loadMore() {
        ProgressDialog pd = UiHelper.showLoading(getActivity(), getString(R.string.loading_orders), null);
        // The window grows by 50 on each call: from limit 50 and offset 0 it becomes offset 50 and
        // limit 100, then offset 100 and limit 150.
        offset = limit;
        limit = limit + 50;
        orderActivity.setLimitAndOffset(limit, offset);
        orderActivity.rebindMasterFragment();
        UiHelper.hideLoading(getActivity(), pd);
    }

    private void initializeEvent() {
    }

    /**
     * The position is resolved against orders after bindPendingOrders and against orderList after
     * reBindData, and a negative or out-of-range position does nothing. Otherwise the activity
     * records the order number, binds its display and swaps the fragment, in that order.
     */
    public void viewDetailsPage(int selectedPosition) {

        VU_SAL_SalesOrder object = null;
        UiHelper.hideSoftKeyboard(getActivity());
        if (!isRebindData) {
            if (orders != null && orders.size() > selectedPosition && selectedPosition > -1)
                object = orders.get(selectedPosition);
        } else {
            if (orderList != null && orderList.size() > selectedPosition && selectedPosition > -1)
                object = orderList.get(selectedPosition);
        }
        if (object != null) {
            orderActivity.setOrderNumber(object.getSalesOrderNo());
            orderActivity.bindOrderDisplay();

            orderActivity.replaceFragment();
        }
    }

    private void initViewWithEvents(View view) {

        // The cast requires the host activity to be an OrderConfirmationActivity; the listeners
        // and loaders below all go through it.
        orderActivity = (OrderConfirmationActivity) getActivity();

        selectedConfirmationOrders = new HashMap<>();
        actionButton = (FloatingActionButton) view.findViewById(R.id.btn_add);
        // Each layout pass copies the button's visibility to its parent, so hiding the button
        // below hides its container too.
        actionButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) actionButton.getParent()).setVisibility(actionButton.getVisibility()));
        actionButton.hide();
        rcvOrder = (RecyclerView) view.findViewById(R.id.rcv_order);
        rcvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_data));
        efSearchView = (EffiaSearchView) view.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_order_history));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_refresh_layout);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swp_refresh_layout);
        pullToRefresh.setOnRefreshListener(() -> {

            // Clears the selection map the fragment holds, then reloads the list.
            selectedConfirmationOrders.clear();
            bindPendingOrders();
            pullToRefresh.setRefreshing(false);

        });

        bindPendingOrders();

    }

    //bind back to view
    public void bindPendingOrders() {
        // Marks orders as the list that viewDetailsPage should read.
        isRebindData = false;

        orders = BL_SAL_Management.getOrdersToConfirm(getActivity(), null, orderActivity.filterCondition);


        rcvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A null or empty result shows the no-data placeholder adapter instead of a list.
        if (orders != null && !orders.isEmpty()) {
            orderAdapter = new OrderConfirmationListAdapter(getActivity(), orders);
            // Setting the cache size to the row count keeps the view of every bound row cached
            // while it is off-screen.
            rcvOrder.setItemViewCacheSize(orders.size());
            rcvOrder.setAdapter(orderAdapter);

        } else {
            emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_data));
            rcvOrder.setAdapter(emptyAdapter);

        }

    }

    /**
     * Returns the current adapter's live map, or an empty map while no adapter exists. Creating a
     * new adapter in bindPendingOrders or
     * reBindData starts a fresh, empty selection.
     */
    public HashMap<String, Payment> getSelectedConfirmationOrders() {

        if (orderAdapter != null)
            selectedConfirmationOrders = orderAdapter.getSelectedPendingdetails();

        return selectedConfirmationOrders;
    }

    /**
     * When isFromSort is true, the list is not scrolled back to the activity's current order.
     * Unlike bindPendingOrders, an empty result here also asks the activity to rebind its detail
     * fragment and detaches any item touch helper.
     */
    public void reBindData(boolean isFromSort, VU_SAL_SalesOrder object) {
        isRebindData = true;
        orderList =
                BL_SAL_Management.getOrdersToConfirm(getActivity(), null, orderActivity.filterCondition);
        // A new adapter is created even when the result is empty, so any earlier selection is
        // dropped.
        orderAdapter = new OrderConfirmationListAdapter(getActivity(), orderList);
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_order_created));
        rcvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (orderList == null || orderList.isEmpty()) {
            orderActivity.rebindDetailFragment();
            rcvOrder.setAdapter(emptyAdapter);
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
        } else {
            rcvOrder.setItemViewCacheSize(orderList.size());
            rcvOrder.setAdapter(orderAdapter);
            setSelectedItem(isFromSort);
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(rcvOrder);
            }
        }
    }

    /**
     * Sets the adapter again and forces a full rebind before any scrolling.
     */
    private void setSelectedItem(boolean isFromSort) {
        rcvOrder.setAdapter(orderAdapter);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(rcvOrder);
        }
        orderAdapter.notifyDataSetChanged();

        if (!isFromSort) {

            // Counts rows until the order number matches the activity's current one; if no row
            // matches, the index ends at orderList.size().
            int visibleOrderPosition = 0;
            for (VU_SAL_SalesOrder salesOrder : orderList) {
                if (salesOrder.getSalesOrderNo().equals(orderActivity.getOrderNumber()))
                    break;
                visibleOrderPosition++;
            }
            rcvOrder.scrollToPosition(visibleOrderPosition);
        }
    }

    /**
     * Also scrolls to two rows above the last row seen at the paging check, for example to row 46
     * when that row was 48.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        rcvOrder.scrollToPosition(lastVisibleItem - 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes the result to the search view before the base class handles it.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The contract a host activity must meet; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

}
