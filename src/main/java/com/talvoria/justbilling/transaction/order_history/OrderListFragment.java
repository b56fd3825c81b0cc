/*
 * Shows a paged list of sales orders that it pulls from its host OrderActivity, with
 * pull-to-refresh, search, tap-to-select, swipe-to-delete and an add-order button. onCreateView
 * builds views, then listeners, then binds data, so the swipe helper already exists when bindData
 * attaches it. Scrolling near the bottom widens a limit/offset window by 50 and asks the activity
 * to rebind. A left swipe stores the swiped row, its order and the prior selection in fields. The
 * confirm, remarks and result handlers read those fields later, either to restore the selection or
 * to move it to a neighbour.
 */
package com.talvoria.justbilling.transaction.order_history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Needs an OrderActivity host, because several methods cast getActivity() to it, and a host
 * context that implements OnFragmentInteractionListener.
 */
public class OrderListFragment extends Fragment {

    /**
     * Assigned from the host context in onAttach and set back to null in onDetach.
     */
    OnFragmentInteractionListener listener;
    private FloatingActionButton btnAddOrder;
    private RecyclerView rcvOrder;
    private EffiaSearchView efSearchView;
    /**
     * Stays null unless initializeListener decides the user can delete; bindData and reBindData
     * check for null before attaching or detaching it.
     */
    ItemTouchHelper itemTouchHelper;
    private OrderRecyclerAdapter orderAdapter;
    private EmptyRecyclerViewAdapter emptyAdapter;
    /**
     * The list last fetched from the activity; swipe positions index into it, and scroll paging
     * only starts once it holds 50 or more orders.
     */
    private ArrayList<VU_SAL_SalesOrder> orderList;
    private OrderActivity orderActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private int lastVisibleItem;
    /**
     * Blocks a second loadMore while one page is pending; onScrolled sets it true and setLoading
     * clears it.
     */
    private boolean loading;
    /**
     * Index of the swiped row, or -1 when that row was the adapter's last item; after a delete,
     * deletePosition + 1 picks the row to select next.
     */
    private int deletePosition;
    private VU_SAL_SalesOrder deletingSalesOrder;
    /**
     * Selection saved before a swipe, so that cancel and failure paths can restore it on the
     * activity.
     */
    private String previousOrderNumber;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * limit is the end of the cumulative fetch window, not a page size; refresh and clearOrders
     * reset it to 50 and offset to 0.
     */
    private int limit = 50;
    private int offset = 0;

    private SecurityContext securityContext;

    /**
     * Set on each add-button click for distribution agents: true when GPS is on or the device has
     * no GPS hardware.
     */
    private boolean checkGPS = false;

    /**
     * Fails fast with a message naming the context if the host does not implement the interaction
     * interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Posting runs the work after the layout's pending messages; it shows the spinner and then
     * runs the same listener as a pull gesture, which hides the spinner again.
     */
    public void refreshOrderList() {
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            onRefreshListener.onRefresh();
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The instance survives configuration changes, but onCreateView still runs again and rebuilds
     * every view and adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Order matters: initializeView sets orderActivity and securityContext, initializeListener
     * uses them and may build itemTouchHelper, and bindData then attaches that helper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_order_list, container, false);

        initializeView(view);
        initializeListener();
        setFilterForNewOrdersAsDefault();
        bindData();
        return view;
    }

    /**
     * Sets the activity's document status filter to new orders each time the view is created.
     */
    private void setFilterForNewOrdersAsDefault(){
        OrderActivity mActivity = (OrderActivity) getActivity();
        mActivity.documentStatus = "SAL_SalesOrders.New";
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(orderActivity);
    }
    /**
     * Resets the paging window to its first page the same way the refresh listener does, but does
     * not rebind.
     */
    public void clearOrders(){
        offset = 0;
        limit = 50;
        lastVisibleItem = 0;
        orderActivity.clearOrders();
    }

    /**
     * Finds the views and caches the host activity and a SecurityContext; the add button is shown
     * only when the user holds the Orders Add task.
     */
    private void initializeView(View rootView){

        securityContext = new SecurityContext(getActivity());
        rcvOrder = rootView.findViewById(R.id.rcv_order);
        efSearchView = rootView.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_order_history));
        orderActivity = (OrderActivity)getActivity();
        swipeRefreshLayout = rootView.findViewById(R.id.swp_refresh_layout);
        btnAddOrder = rootView.findViewById(R.id.btn_add);
        // Fires on every layout pass and copies the button's visibility to its parent, so hide()
        // also hides the container around it.
        btnAddOrder.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddOrder.getParent()).setVisibility(btnAddOrder.getVisibility()));

        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Add.getValue())) {
            btnAddOrder.show();
        } else {
            btnAddOrder.hide();
        }

        // Every time the view is created, the shared sort order goes back to newest order date
        // first.
        String defaultOrderSortBy = "OrderDate DESC";
        JustBillingApplication.getJbContext().setOrderSortBy(defaultOrderSortBy);
    }

    private void initializeListener(){
        // Closing the search sends an empty term to onSearch; each query goes to performSearch.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                orderActivity.onSearch("");
            }

            @Override
            public void onQueryTextListener(String searchWord) {
                orderActivity.performSearch(searchWord);
            }
        });

        // Pull-to-refresh returns to the first page of 50, clears the activity's orders and
        // rebinds through the activity, then hides the spinner itself.
        onRefreshListener = () -> {
            offset = 0;
            limit = 50;
            lastVisibleItem = 0;

            orderActivity.clearOrders();
            orderActivity.rebindMasterFragment();
            swipeRefreshLayout.setRefreshing(false);
        };
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_order_created));

        // A tap reads a fresh list from the activity instead of orderList, and ignores positions
        // outside that list.
        rcvOrder.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvOrder, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(orderActivity);
                final ArrayList<VU_SAL_SalesOrder> orders = orderActivity.getOrders(false, null, true);

                if(orders != null && orders.size() > position && position > -1){
                    VU_SAL_SalesOrder salesOrder = orders.get(position);
                    if (salesOrder != null) {
                        // Records the tapped order as the selection, shows it, switches fragments,
                        // and then highlights it in the adapter.
                        orderActivity.setOrderNumber(salesOrder.getSalesOrderNo());
                        orderActivity.bindOrderDisplay();
                        orderActivity.replaceFragment();
                        orderAdapter.setSalesOrderNumber(orderActivity.getOrderNumber());
                        orderAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

            }
        }));

        rcvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. Example: with 50 rows, a last visible position of
                // 48 gives 50 <= 50 and loads the next page.
                if (dy > 0) {
                    if(orderList != null && orderList.size() > 49) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvOrder.getLayoutManager();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        if (!loading && totalItemCount <= (lastVisibleItem + 2)) {
                            // End has been reached
                            loading = true;
                            loadMore();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // A local SecurityContext is used here; the field of the same name is set in
        // initializeView.
        SecurityContext securityContext = new SecurityContext(getActivity());
        Enumerators.JBRoles role = securityContext.getLoggedUserAppRole();

        // In cloud mode deletion follows the Orders Delete task. Otherwise it is refused only for
        // a cashier login when cashier deletion is disabled.
        boolean canDelete = true;

        if (JustBillingApplication.getJbContext().isCloud()){

            canDelete = BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Delete.getValue());
        }
        else if(!BL_APP_Management.isCashierDeleteEnabled(getActivity(), null) &&
                JustBillingApplication.getJbContext().isCashierLogin()){
            canDelete = false;
        }

        if(canDelete) {
            //To delete row on swipe
            ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                    // With no orders the list shows the empty adapter, so the swiped placeholder
                    // is redrawn back in place.
                    if (orderList == null || orderList.isEmpty()) {
                        final int adapterPosition = viewHolder.getBindingAdapterPosition();

                        // Nothing to delete; restore the swiped row
                        emptyAdapter.notifyItemChanged(adapterPosition);
                    } else {

                        // The row count comes from the adapter attached to the list; swiping the
                        // last row stores -1 so the next selection wraps to index 0.
                        RecyclerView.Adapter<?> adapter = (RecyclerView.Adapter<?>) rcvOrder.getAdapter();
                        assert adapter != null;
                        int orderListSize = adapter.getItemCount();
                        final int adapterPosition = viewHolder.getBindingAdapterPosition();
                        deletingSalesOrder = orderList.get(adapterPosition);

                        if(orderListSize == adapterPosition + 1){
                            deletePosition = -1;
                        }else{
                            deletePosition = adapterPosition;
                        }
                        // Saves the current selection, then makes the swiped order the selection
                        // before processDeleteOrder reads orderActivity.getSalesOrder().
                        previousOrderNumber = orderActivity.getOrderNumber();
                        setOrderID(adapterPosition);
                        processDeleteOrder(adapterPosition);

                    }
                }

                // Draws a gray strip from the right edge back by dX, which is negative for a left
                // swipe. The delete icon is tinted white, flush right and centred vertically; for
                // example, a 120 px row and a 48 px icon give iconTop = top + 36.
                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                        int actionState, boolean isCurrentlyActive) {

                    View itemView = viewHolder.itemView;
                    // Skips drawing for a row that no longer has an adapter position.
                    if (viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    Drawable deleteIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ico_delete);
                    Objects.requireNonNull(deleteIcon).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    ColorDrawable icon = new ColorDrawable(Color.GRAY);

                    icon.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    icon.draw(c);

                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int iconWidth = deleteIcon.getIntrinsicWidth();
                    int iconHeight = deleteIcon.getIntrinsicHeight();

                    int iconLeft = itemView.getRight() + 0 - iconWidth;
                    int iconRight = itemView.getRight() + 0;
                    int iconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
                    int iconBottom = iconTop + iconHeight;
                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                    deleteIcon.draw(c);

                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };

            itemTouchHelper = new ItemTouchHelper(callback);



            // Attached here only with the Delete task; later, bindData and reBindData attach it
            // whenever the helper exists and the list has orders.
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Delete.getValue())) {
                itemTouchHelper.attachToRecyclerView(rcvOrder);
            }
        }
        btnAddOrder.setOnClickListener(new View.OnClickListener() {

            Intent intent = null;

            @Override
            public void onClick(View v) {
                // Clears the cart and sets sales-order mode before the analytics event and before
                // picking which billing screen to open.
                Constants.IS_CLICK_FROM_INVOICE = true;

                ObjectHolder.clearCart(getActivity());

                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.text_add),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.OrderActivity.getValue());

                ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);

                // Distribution agents can open billing only with GPS enabled or on a device with
                // no GPS provider; otherwise the activity's GPS access check runs.
                if (securityContext != null && securityContext.getLoggedUserAppRole() != null && securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)){

                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !hasGPSDevice(getActivity());

                    if (checkGPS) {

                        intent = new Intent(getActivity(), BillingActivity.class);
                        ObjectHolder.clearCart(getActivity());
                        ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                        ObjectHolder.getCart(getActivity()).resetSalesOrderType(getActivity());
                        UiHelper.startActivityWithoutFinish(getActivity(), intent);
                    } else {
                        OrderActivity.checkForAgentGPSAccess(getActivity());
                    }
                }else{
                    // Other roles open billing marked as a recall from order history, with the
                    // isFromOrder extra set.
                    ObjectHolder.getCart(getActivity()).setRecallFrom(Enumerators.RecallFrom.ORDERFROMHISTORY);
                    intent = new Intent(getActivity(), BillingActivity.class);
                    intent.putExtra("isFromOrder", true);

                    if (intent != null){
                        UiHelper.startActivityWithoutFinish(getActivity(), intent);

                    }
                }
            }
        });
    }
    /**
     * Returns false when there is no location service or no provider list; otherwise returns
     * whether the GPS provider exists.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if ( mgr == null )
            return false;
        final List<String> providers = mgr.getAllProviders();
        if ( providers == null )
            return false;
        return providers.contains( LocationManager.GPS_PROVIDER );
    }
    /**
     * Clears the paging guard and scrolls to two rows above the last visible row; for example, 48
     * becomes 46.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        rcvOrder.scrollToPosition(lastVisibleItem - 2);
    }
    /**
     * Shifts the window forward: 50/0 becomes 100/50, then 150/100. The progress dialog wraps the
     * rebind call and is hidden as soon as it returns.
     */
    private void loadMore(){
        ProgressDialog progressDialog = UiHelper.showLoading(getActivity(), getString(R.string.loading_orders), null);
        offset = limit;
        limit = limit + 50;
        orderActivity.setLimitAndOffset(limit, offset);
        orderActivity.rebindMasterFragment();

        UiHelper.hideLoading(getActivity(), progressDialog);
    }
    /**
     * A negative position sets the selection to "0"; otherwise the order at that index in
     * orderList becomes the selection.
     */
    private void setOrderID(int adapterPosition) {
        if(adapterPosition >= 0) {
            VU_SAL_SalesOrder salesOrder = orderList.get(adapterPosition);
            if (salesOrder != null) {
                orderActivity.setOrderNumber(salesOrder.getSalesOrderNo());
            }
        }else{
            orderActivity.setOrderNumber("0");
        }
    }

    /**
     * There are three routes. Local mode asks for confirmation, then remarks. Cloud orders with a
     * web number above 0 first need internet and a server check, then the same confirmation. Any
     * other case goes straight to remarks.
     */
    private void processDeleteOrder(int position) {
        VU_SAL_SalesOrder salesOrder;
        salesOrder = orderActivity.getSalesOrder();
        if (!JustBillingApplication.getJbContext().isCloud()){
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(),
                R.string.confirm,
                R.string.msg_dialog_warning,
                0,
                (v, dialog) -> {
                    // Yes redraws the swiped row back in place and opens the remarks dialog; No
                    // restores the earlier selection and redraws the row.
                    orderAdapter.notifyItemChanged(position);
                    showRemarks(position, salesOrder.getWebSalesOrderNo());
                    dialog.dismiss();
                },
                (v, dialog) -> {
                    orderActivity.setOrderNumber(previousOrderNumber);
                    orderAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                });
        } else if (salesOrder != null && salesOrder.getWebSalesOrderNo() > 0){
            if (NetworkHelper.isConnectedToInternet(getActivity())) {

                // The server check replies asynchronously; a non-true result restores the
                // selection and the row and reports that the server is unreachable.
                NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, result -> {
                    if (Boolean.TRUE.equals(result)) {
                        EffiaCustomAlertDialog.showYesNoDialog(getActivity(),
                                R.string.confirm,
                                R.string.msg_dialog_warning,
                                0,
                                (v, dialog) -> {
                                    orderAdapter.notifyItemChanged(position);
                                    showRemarks(position, salesOrder.getWebSalesOrderNo());
                                    dialog.dismiss();
                                },
                                (v, dialog) -> {
                                    orderActivity.setOrderNumber(previousOrderNumber);
                                    orderAdapter.notifyItemChanged(position);
                                    dialog.dismiss();
                                });
                    } else
                    {
                        orderActivity.setOrderNumber(previousOrderNumber);
                        orderAdapter.notifyItemChanged(position);
                        orderActivity.showSnackBar(getString(R.string.msg_no_server_connectivity), Enumerators.MessageType.Error);
                    }
                });
            } else {
                orderActivity.setOrderNumber(previousOrderNumber);
                orderAdapter.notifyItemChanged(position);
                orderActivity.showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
            }
        }else{
                showRemarks(position, salesOrder.getWebSalesOrderNo());
        }
    }

    /**
     * The OK handler keeps the dialog open while the remarks are blank. It shows a field error and
     * scrolls the field into view, and dismisses only once remarks are given.
     */
    private void showRemarks(int position, int WebSalesOrderNo) {
        final View orderView = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_delete_remarks, null);
        final EffiaEditText edt_remarks = (EffiaEditText) orderView.findViewById(R.id.edt_remarks);

        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(),
            getResources().getString(R.string.delete_remarks),
                null,
            0,
            (v, dialog) -> {
                if (ValidationHelper.isNullOrEmpty(edt_remarks.getText().toString())) {
                    edt_remarks.setError(getString(R.string.pls_enter_remarks));
                    edt_remarks.requestFocus();
                    edt_remarks.getParent().requestChildFocus(edt_remarks, edt_remarks);
                }
                else {
                    // The cloud delete does no rebinding here; afterOrderDeleted holds the
                    // matching success and failure handling.
                    if (JustBillingApplication.getJbContext().isCloud() && WebSalesOrderNo > 0){
                        orderActivity.deleteOrderForCloud(edt_remarks.getText().toString());
                    } else {
                        if (orderActivity.deleteOrder(edt_remarks.getText().toString())) {
                            orderActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
                            // Selects the neighbour in the old orderList before the rebind.
                            // Example: swiping row 3 of 10 selects index 4, which becomes index 3
                            // after removal; a swiped last row gives -1 + 1 = 0, the first row.
                            setOrderID(deletePosition + 1);
                            reBindData(false, deletingSalesOrder);

                            // The list counts as emptied when it now shows the empty adapter or
                            // its adapter has no items.
                            boolean isLastItem = rcvOrder.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class)
                                    || rcvOrder.getAdapter().getItemCount() == 0;
                            orderActivity.rebindEntryOnDelete(isLastItem);
                        } else {
                            orderActivity.showSnackBar(getString(R.string.msg_delete_failed), Enumerators.MessageType.Error);
                            // On failure the activity's orders are reset and the list is rebound
                            // without an order to exclude.
                            orderActivity.resetOrders();
                            reBindData(false, null);
                            boolean isLastItem = rcvOrder.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class)
                                    || rcvOrder.getAdapter().getItemCount() == 0;
                            orderActivity.rebindEntryOnDelete(isLastItem);
                        }
                    }
                    dialog.dismiss();
                }
            },
            (v, dialog) -> {
                // Cancelling remarks restores the earlier selection and redraws the swiped row in
                // place.
                orderActivity.setOrderNumber(previousOrderNumber);
                orderAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }, orderView
        );

    }

    /**
     * A null success counts as failure. On success the next row is selected and the list rebound;
     * on failure the earlier selection comes back, with the given message or a generic one.
     */
    public void afterOrderDeleted(Boolean success, String message){

        if (Boolean.TRUE.equals(success)){
            orderActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
            setOrderID(deletePosition +1);
            reBindData(false, deletingSalesOrder);

            orderActivity.rebindEntryOnDelete(rcvOrder.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvOrder.getAdapter().getItemCount() == 0);
        }
        else {
            orderActivity.setOrderNumber(previousOrderNumber);
            if(ValidationHelper.isNullOrEmpty(message)){
                orderActivity.showSnackBar(getString(R.string.msg_delete_failed), Enumerators.MessageType.Error);
            }else{
                orderActivity.showSnackBar(message, Enumerators.MessageType.Error);
            }
        }
    }
    /**
     * orderAdapter is created even for an empty list, so the calls below and later callers never
     * meet a null adapter.
     */
    private void bindData() {
        orderList = orderActivity.getOrders(true, null, false);
        orderAdapter = new OrderRecyclerAdapter(orderList, getActivity());
        rcvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_order_created));

        if(orderList != null && !orderList.isEmpty()){
            rcvOrder.setAdapter(orderAdapter);

            if(itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(rcvOrder);
            }
        }
        else{
            rcvOrder.setAdapter(emptyAdapter);
            if(itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
        }

        orderAdapter.setSalesOrderNumber(orderActivity.getOrderNumber());
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the list in place; the adapter is not notified here.
     */
    public void clearOrderList(){
        if(orderList != null && !orderList.isEmpty()){
            orderList.clear();
        }
    }

    /**
     * Each call refetches, builds new adapters and a new layout manager, and resets scroll state.
     * An empty result also asks the activity to rebind its detail fragment.
     */
    public void reBindData(boolean isFromSort, VU_SAL_SalesOrder salesOrder) {

        orderList = orderActivity.getOrders(false, salesOrder, false);
        orderAdapter = new OrderRecyclerAdapter(orderList, getActivity());
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_order_created));
        rcvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        if(orderList != null && !orderList.isEmpty()){
            rcvOrder.setAdapter(orderAdapter);
            setSelectedItem(isFromSort);
            if(itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(rcvOrder);
            }
        }
        else{
            orderActivity.rebindDetailFragment();
            rcvOrder.setAdapter(emptyAdapter);
            if(itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
        }
    }

    /**
     * Highlights the activity's current order, then scrolls to it unless the rebind came from a
     * sort. A linear scan finds its index, and if nothing matches the index ends equal to the list
     * size.
     */
    private void setSelectedItem(boolean isFromSort){
        orderAdapter.setSalesOrderNumber(orderActivity.getOrderNumber());
        rcvOrder.setAdapter(orderAdapter);
        if(itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(rcvOrder);
        }
        orderAdapter.notifyDataSetChanged();

        if(!isFromSort) {
            int position = 0;
            for (VU_SAL_SalesOrder order : orderList) {
                if (order.getSalesOrderNo().equals(orderActivity.getOrderNumber()))
                    break;
                position++;
            }
            rcvOrder.scrollToPosition(position);
        }
    }

    public OrderRecyclerAdapter getOrderRecyclerAdapter(){
        return orderAdapter;
    }

    /**
     * Passes results on to the search view before the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
