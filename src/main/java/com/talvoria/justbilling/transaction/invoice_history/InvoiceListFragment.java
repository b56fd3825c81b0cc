/*
 * Shows the sales-invoice history as a paged, searchable list inside InvoiceActivity, and handles
 * opening, adding and swipe-deleting invoices. The activity owns the data. This fragment asks it
 * for invoice lists, pushes paging bounds to it, and reports which invoice number is selected,
 * while keeping its own copy of the current list for the adapter and for swipe positions.
 * Scrolling near the end widens the window by 50 rows, and pull-to-refresh resets it to the first
 * page. A delete runs swipe, then a permission and TCS check, then confirmation, then a remarks
 * dialog, then a local or cloud delete. Cloud results come back through afterCloudFeedBackDeleted
 * and afterInvoiceDeleted, which rebind the list and move the selection.
 */
package com.talvoria.justbilling.transaction.invoice_history;

import android.app.Fragment;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteFeedBackTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators.AnalyticsScreenName;
import com.talvoria.justbilling.enumerators.Enumerators.AppUserTaskCodes;
import com.talvoria.justbilling.enumerators.Enumerators.BillingScreenMode;
import com.talvoria.justbilling.enumerators.Enumerators.EventAction;
import com.talvoria.justbilling.enumerators.Enumerators.EventName;
import com.talvoria.justbilling.enumerators.Enumerators.JBRoles;
import com.talvoria.justbilling.enumerators.Enumerators.MessageType;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class InvoiceListFragment extends Fragment {
    /**
     * Row index kept for choosing the selection after a delete: -1 when the swiped row was the
     * last one, otherwise the swiped index. afterInvoiceDeleted and the local branch of
     * showRemarks add 1 to it.
     */
    private int deletePosition;
    /**
     * limit and offset form the paging window sent to the activity, and lastVisibleItem is the
     * last visible row seen when a page load was triggered.
     */
    private int limit, offset, lastVisibleItem;
    /**
     * List currently bound to invoiceAdapter. Every rebind replaces it, and swipe positions index
     * into it.
     */
    private ArrayList<VU_SAL_SalesInvoice> invoices;
    OnFragmentInteractionListener listener;
    ItemTouchHelper itemTouchHelper;
    private EmptyRecyclerViewAdapter emptyAdapter;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private boolean checkGPS = false;

    private EffiaSearchView efSearchView;
    private SwipeRefreshLayout swpRefreshLayout;
    private RecyclerView rcvInvoice;
    private FloatingActionButton btnAddInvoice;
    /**
     * Invoice swiped for deletion. It is passed to reBindData after a successful delete, which
     * keeps the current list from being cleared before the refetch.
     */
    private VU_SAL_SalesInvoice deletingSalesInvoices;
    private InvoiceActivity invoiceActivity;
    private InvoiceRecyclerAdapter invoiceAdapter;
    private SecurityContext securityContext;
    /**
     * Stops onScrolled from asking for another page while one is still loading. Only setLoading
     * clears it.
     */
    private boolean loading;
    private boolean isRefreshData;

    /**
     * Starts on the first page of 50 rows, the same size loadMore grows the window by.
     */
    public InvoiceListFragment() {
        limit = 50;
        offset = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the paging fields and the current
        // list survive rotation.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        initializeView(view);
        initializeListener();
        bindData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnFragmentInteractionListener. The cast fails fast here and
            // rethrows with a clearer message naming the context.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isRefreshData) {
            isRefreshData = false;
            swpRefreshLayout.post(() -> {
                swpRefreshLayout.setRefreshing(true);
                onRefreshListener.onRefresh();
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(invoiceActivity);
    }

    private void initializeView(View rootView) {
        securityContext = new SecurityContext(getActivity());
        invoiceActivity = (InvoiceActivity) getActivity();
        rcvInvoice = rootView.findViewById(R.id.rcv_order);
        efSearchView = rootView.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_invoice_history));
        swpRefreshLayout = rootView.findViewById(R.id.swp_refresh_layout);
        btnAddInvoice = rootView.findViewById(R.id.btn_add);
        // Copies the add button's visibility onto its parent after each layout pass, so hiding the
        // button through show or hide also hides its container.
        btnAddInvoice.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddInvoice.getParent()).setVisibility(btnAddInvoice.getVisibility()));
        if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Invoices.name(), EventAction.Add.getValue()))
            btnAddInvoice.show();
        else btnAddInvoice.hide();
        // Gas-station mode hides the add button even when the user has the Add permission checked
        // above.
        if(JustBillingApplication.getJbContext().isGasStation())
            btnAddInvoice.hide();
        // Resets the activity-wide invoice sort to newest first each time the view is built.
        JustBillingApplication.getJbContext().setInvoiceSortBy("InvoiceDate DESC");
    }

    /**
     * Returns paging to the first window (offset 0, limit 50) before the activity drops its loaded
     * invoices, so the next fetch starts from the top.
     */
    public void clearInvoices() {
        this.offset = 0;
        this.limit = 50;
        this.lastVisibleItem = 0;
        invoiceActivity.clearInvoices();
    }

    private void initializeListener() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                // Closing the search clears the filter by searching for the empty string.
                invoiceActivity.onSearch("");
            }

            @Override
            public void onQueryTextListener(String searchWord) {
                invoiceActivity.performSearch(searchWord);
            }
        });

        // Pull-to-refresh resets paging, then reloads with a null invoice so reBindData clears and
        // refetches the whole list before the spinner stops.
        onRefreshListener = () -> {
            clearInvoices();
            reBindData(false, false, null);
            swpRefreshLayout.setRefreshing(false);
        };
        swpRefreshLayout.setOnRefreshListener(onRefreshListener);

        rcvInvoice.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvInvoice, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float X, float Y) {
                UiHelper.hideSoftKeyboard(invoiceActivity);
                // Reads the list from the activity rather than the local copy and bounds-checks
                // the tapped position, so a tap on a stale row after a rebind is ignored.
                ArrayList<VU_SAL_SalesInvoice> invs = invoiceActivity.getInvoices(false, null, true);
                if(invs!=null && invs.size() > position && position > -1) {
                    VU_SAL_SalesInvoice salesInvoice = invs.get(position);
                    if (salesInvoice != null) {
                        invoiceActivity.setInvoiceNumber(salesInvoice.getSalesInvoiceNo());
                        invoiceActivity.bindInvoiceDisplay();
                        // Order matters here: the invoice number is set before the detail is bound
                        // and shown, and the adapter then highlights the same number.
                        invoiceActivity.replaceFragment();
                        invoiceAdapter.setSalesInvoiceNumber(invoiceActivity.getInvoiceNumber());
                        invoiceAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) { }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) { }
        }));

        rcvInvoice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Pages only on downward scrolls and only once at least 50 rows are loaded, so a
                // first page shorter than 50 never triggers loading.
                if(dy > 0) {
                    if(invoices!=null && invoices.size() > 49) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvInvoice.getLayoutManager();
                        Objects.requireNonNull(layoutManager);
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        // Loads more when the activity reports more invoices than the offset, no
                        // load is pending, and the last visible row is within two of the end. For
                        // example, with 50 items and lastVisibleItem 48, 50 <= 50 triggers.
                        if((offset < invoiceActivity.getInvoiceListCount()) && !loading && (totalItemCount <= (lastVisibleItem + 2))) {
                            loading = true;
                            loadMore();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        boolean isEnabledSwipeDelete = false;
        // Local mode allows swipe-delete when cashier deletion is enabled or when the login is not
        // a cashier, while cloud mode uses the Delete task permission. The swipe helper is
        // attached only when this check passes.
        if (!JustBillingApplication.getJbContext().isCloud()) {
            isEnabledSwipeDelete = BL_APP_Management.isCashierDeleteEnabled(getActivity(), null) ||
                    !JustBillingApplication.getJbContext().isCashierLogin();
        } else isEnabledSwipeDelete = BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Invoices.name(),
                EventAction.Delete.getValue());
        if (isEnabledSwipeDelete) {
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Returning 0 turns off swiping for every row in gas-station mode, even though
                    // the helper is attached.
                    if (JustBillingApplication.getJbContext().isGasStation()) {
                        return 0;
                    }
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // With no invoices the empty-state row is showing. It is redrawn so it snaps
                    // back and nothing is deleted.
                    if (invoices == null || invoices.isEmpty()) {
                        int pos = viewHolder.getAdapterPosition();
                        emptyAdapter.notifyItemChanged(pos);
                        return;
                    }
                    RecyclerView.Adapter<?> adapter = Objects.requireNonNull(rcvInvoice.getAdapter());
                    int itemCount = adapter.getItemCount();
                    final int position = viewHolder.getAdapterPosition();
                    deletingSalesInvoices = invoices.get(position);
                    // Swiping the last row stores -1, so the later setInvoiceID(deletePosition +
                    // 1) selects row 0. Any other row stores its own index, so the row after it is
                    // selected.
                    if (itemCount == position + 1) {
                        deletePosition = -1;
                    } else {
                        deletePosition = position;
                    }
                    // Sets the activity's invoice number to the swiped row first, because both
                    // delete paths below read invoiceActivity.getSalesInvoice() rather than the
                    // row itself.
                    setInvoiceID(position);
                    // When TCS applies outside the NovaStore build, the customer's last-invoice
                    // check must pass before deletion continues.
                    if (BL_UMX_Management.isTcsApplicable(getActivity()) && !CustomizationHelper.isNovaStoreBuild()) {
                        checkTcsDeleteStatus(position);
                    } else {
                        processDeleteInvoice(position);
                    }
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    View itemView = viewHolder.itemView;
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Drawable deleteIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ico_delete);
                    Objects.requireNonNull(deleteIcon);
                    Drawable mDeleteIcon = deleteIcon;
                    deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    ColorDrawable deleteColor = new ColorDrawable(Color.GRAY);
                    // Paints a gray strip from the right edge back across the swiped distance. dX
                    // is negative for a left swipe, so the strip grows as the row moves.
                    deleteColor.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    deleteColor.draw(c);
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int deleteIconMargin = 0;
                    int intrinsicWidth = mDeleteIcon.getIntrinsicWidth();
                    int intrinsicHeight = mDeleteIcon.getIntrinsicHeight();
                    // Puts the icon flush with the right edge, since the margin is 0, and centers
                    // it vertically. For example, with a 120px row and a 48px icon, top is item
                    // top plus 36.
                    int left = ((itemView.getRight()) + deleteIconMargin - intrinsicWidth);
                    int right = (itemView.getRight() + deleteIconMargin);
                    int top = (itemView.getTop() + (itemHeight - intrinsicHeight) / 2);
                    int bottom = (top + intrinsicHeight);
                    mDeleteIcon.setBounds(left, top, right, bottom);
                    mDeleteIcon.draw(c);
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };
            itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(rcvInvoice);
        }
        btnAddInvoice.setOnClickListener(v -> {
            // Marks that billing was opened from the invoice list before addInvoice starts it.
            Constants.IS_CLICK_FROM_INVOICE = true;
            addInvoice();
        });
    }

    public void addInvoice() {
        // Starts from an empty cart in sales-invoice mode before choosing the billing screen.
        ObjectHolder.clearCart(getActivity());
        ObjectHolder.getCart(getActivity()).setBillingScreenMode(BillingScreenMode.SALESINVOICE);
        if(JustBillingApplication.getJbContext().isFirstClickBill()){
            JustBillingApplication.getJbContext().setFirstClickBill(false);
        }
        GoogleAnalyticsHelper.sendEventToFA(EventName.Buttons.getValue(), getResources().getString(R.string.text_add), EventAction.ButtonsClick.getValue(), AnalyticsScreenName.InvoiceActivity.getValue());
        // Distribution agents may open billing only with GPS available. Everyone else goes
        // straight to the billing screen.
        if(securityContext!=null && securityContext.getLoggedUserAppRole()!=null && securityContext.getLoggedUserAppRole().equals(JBRoles.Role_DistributionAgent)) {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSAvailable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!isGPSAvailable){
                // A device with no GPS provider at all counts as available, so agents on such
                // devices are not blocked by the GPS prompt.
                if (!hasGPSDevice(getActivity())) {
                    isGPSAvailable = true;
                }
            }
            this.checkGPS = isGPSAvailable;
            if(checkGPS) {
                Intent intent = new Intent(getActivity(), BillingActivity.class);
                // Clears the cart again and resets the sales order type before starting the
                // agent's billing screen.
                ObjectHolder.clearCart(getActivity());
                ObjectHolder.getCart(getActivity()).setBillingScreenMode(BillingScreenMode.SALESINVOICE);
                ObjectHolder.getCart(getActivity()).resetSalesOrderType(getActivity());
                UiHelper.startActivityWithoutFinish(getActivity(), intent);
            }else {
                // GPS hardware exists but is switched off, so the activity handles the GPS access
                // check and billing is not opened.
                InvoiceActivity.checkForAgentGPSAccess(getActivity());
            }
        } else {
            Intent intent;
            // Gas-station mode uses its own billing screen. BillingActivity gets the isFromInvoice
            // extra only in portrait.
            if(JustBillingApplication.getJbContext().isGasStation())
                intent = new Intent(getActivity(), GasStationBillingActivity.class);
            else {
                intent = new Intent(getActivity(), BillingActivity.class);
                if(!UiHelper.isLandscape(getActivity())){
                    intent.putExtra("isFromInvoice", true);
                }
            }
            UiHelper.startActivityWithoutFinish(getActivity(), intent);
        }
    }

    /**
     * Reports whether the device offers a GPS provider at all, enabled or not. It returns false
     * when the location service or its provider list is null.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Clears the paging guard so the next scroll can load again, and scrolls back to two rows
     * above the row that triggered the load.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        this.rcvInvoice.scrollToPosition(this.lastVisibleItem - 2);
    }

    /**
     * Moves the window forward by 50: offset takes the old limit and limit grows by 50. For
     * example, (offset 0, limit 50) becomes (50, 100), then (100, 150). The activity then rebinds
     * with the new bounds.
     */
    private void loadMore() {
        ProgressDialog progressDialog = UiHelper.showLoading(getActivity(), getString(R.string.loading_invoices), null);
        this.offset = this.limit;
        this.limit += 50;
        invoiceActivity.setLimitAndOffset(this.limit, this.offset);
        invoiceActivity.rebindMasterFragment();
        UiHelper.hideLoading(getActivity(), progressDialog);
    }

    /**
     * Allows deletion only when the selected invoice's web number equals the customer's last
     * invoice number from CRMService. Otherwise, or when no number comes back, the row is restored
     * and a TCS dialog explains why.
     */
    private void checkTcsDeleteStatus(int position) {
        final VU_SAL_SalesInvoice selectedSalesInvoice = invoiceActivity.getSalesInvoice();
        CRMService.getIsLastInvioceForCustomer(invoiceActivity, selectedSalesInvoice.getWebCustomerID(), lastSalesInvoiceNo -> {
            if (lastSalesInvoiceNo != null) {
                if (selectedSalesInvoice.getWebSalesInvoiceNo() == Integer.parseInt(lastSalesInvoiceNo)) {
                    processDeleteInvoice(position);
                } else {
                    invoiceAdapter.notifyItemChanged(position);
                    EffiaCustomAlertDialog.showOKDialog(invoiceActivity, 0, R.string.msg_invoice_delete_allowed_tcs_enabled,
                            false, 0, null);
                }
            } else {
                invoiceAdapter.notifyItemChanged(position);
                EffiaCustomAlertDialog.showOKDialog(invoiceActivity, 0, R.string.msg_invoice_delete_allowed_tcs_enabled,
                        false, 0, null);
            }
        });
    }

    /**
     * Delete flow by mode. Local mode asks for confirmation. Cloud invoices already synced (web
     * number > 0) need internet and server reachability before confirmation. Unsynced cloud
     * invoices skip confirmation but are blocked when a redeem amount is present.
     */
    private void processDeleteInvoice(final int position) {
        VU_SAL_SalesInvoice selectedSalesInvoice = invoiceActivity.getSalesInvoice();
        GoogleAnalyticsHelper.sendEventToFA(EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), EventAction.Delete.getValue(), AnalyticsScreenName.InvoiceActivity.getValue());
        if (!JustBillingApplication.getJbContext().isCloud()) {
            // Each dialog branch redraws the swiped row first, so it slides back whatever the
            // outcome. Only the remarks step actually deletes.
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0, (listener, dialogInterface) -> {
                invoiceAdapter.notifyItemChanged(position);
                // An invoice that already has a return inward cannot be deleted, and the user is
                // told why instead of being asked for remarks.
                boolean IsReturnInwardExistForInvoice = BL_SAL_Management.isReturnExistForInvoice(getActivity(),
                        invoiceActivity.getSalesInvoice().getSalesInvoiceNo());
                if (!IsReturnInwardExistForInvoice) {
                    showRemarks(position, selectedSalesInvoice.getWebSalesInvoiceNo());
                } else
                    invoiceActivity.showSnackBar(getString(R.string.invoice_cannot_be_deleted_when_invoice_returned), MessageType.Error);
                dialogInterface.dismiss();
            }, (listener, dialogInterface) -> {
                invoiceAdapter.notifyItemChanged(position);
                dialogInterface.dismiss();
            });
        } else {
            if (selectedSalesInvoice.getWebSalesInvoiceNo() > 0) {
                if (NetworkHelper.isConnectedToInternet(getActivity())) {
                    // Reaching the network is not enough here. The server must also answer before
                    // the confirmation dialog appears.
                    NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, isConnected -> {
                        if (Boolean.TRUE.equals(isConnected)) {
                            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0, (listener, dialogInterface) -> {
                                invoiceAdapter.notifyItemChanged(position);
                                boolean IsReturnInwardExistForInvoice = BL_SAL_Management.isReturnExistForInvoice(getActivity(),
                                        invoiceActivity.getSalesInvoice().getSalesInvoiceNo());
                                if (!IsReturnInwardExistForInvoice) {
                                    showRemarks(position, selectedSalesInvoice.getWebSalesInvoiceNo());
                                } else
                                    invoiceActivity.showSnackBar(getString(R.string.invoice_cannot_be_deleted_when_invoice_returned), MessageType.Error);
                                dialogInterface.dismiss();
                            }, (listener, dialogInterface) -> {
                                invoiceAdapter.notifyItemChanged(position);
                                dialogInterface.dismiss();
                            });
                        } else {
                            invoiceAdapter.notifyItemChanged(position);
                            invoiceActivity.showSnackBar(getString(R.string.msg_no_server_connectivity), MessageType.Error);
                        }
                    });
                } else {
                    invoiceAdapter.notifyItemChanged(position);
                    invoiceActivity.showSnackBar(getString(R.string.msg_no_internet), MessageType.Warning);
                }
            } else {
                // A positive redeem amount blocks deleting an unsynced cloud invoice.
                if (selectedSalesInvoice.getRedeemAmountValue().compareTo(BigDecimal.ZERO) > 0) {
                    invoiceActivity.showSnackBar(getString(R.string.invoice_redeem_amount_present_for_delete), MessageType.Info);
                    invoiceAdapter.notifyItemChanged(position);
                } else if (selectedSalesInvoice.getWebSalesInvoiceNo() <= 0) {
                    showRemarks(position, selectedSalesInvoice.getWebSalesInvoiceNo());
                }
            }
        }
    }

    /**
     * Asks for deletion remarks and runs the delete. An empty remarks field marks an error and
     * leaves the dialog open, because dismiss is not called on that branch.
     */
    private void showRemarks(final int position, final int WebSalesInvoiceNo) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertView = inflater.inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText _edt_remarks = alertView.findViewById(R.id.edt_remarks);

        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(),
                getResources().getString(R.string.delete_remarks),
                null, 0, (listener, dialogInterface) -> {
            if (ValidationHelper.isNullOrEmpty(_edt_remarks.getText().toString())) {
                _edt_remarks.setError(getString(R.string.pls_enter_remarks));
                _edt_remarks.requestFocus();
                _edt_remarks.getParent().requestChildFocus(_edt_remarks, _edt_remarks);
            } else {
                // Checks again for return inwards against the selected invoice's number just
                // before deleting, and fails the delete if any exist.
                String whereClause = "SalesInvoiceNo='" + invoiceActivity.getSalesInvoice().getSalesInvoiceNo() + "'";
                ArrayList<VU_SAL_ReturnInward> returnInward_List = BL_SAL_Management.getSalesReturnList(getActivity(), whereClause);
                if (returnInward_List == null || returnInward_List.isEmpty()) {
                    // A synced cloud invoice goes through the activity's async delete. When a
                    // feedback record with a positive id exists, that feedback is deleted first,
                    // and the invoice delete continues from afterCloudFeedBackDeleted.
                    if(JustBillingApplication.getJbContext().isCloud() && WebSalesInvoiceNo > 0 ) {
                        HashMap<String, String> feedback = BL_CRM_Management.isFeedBackExists(getActivity(), WebSalesInvoiceNo);
                        if(feedback.get("isExists").equalsIgnoreCase("true")){
                            String feedbackId = feedback.get("FeedBackId");
                            if (!ValidationHelper.isNullOrEmpty(feedbackId) && Integer.parseInt(feedbackId) > 0)
                                deleteFeedBackFirst(feedbackId, _edt_remarks.getText().toString());
                            else invoiceActivity.deleteInvoice(_edt_remarks.getText().toString());
                        } else invoiceActivity.deleteInvoice(_edt_remarks.getText().toString());
                        dialogInterface.dismiss();
                    } else {
                        // Local or unsynced deletes return a result at once, so the list is
                        // rebound here instead of waiting for afterInvoiceDeleted.
                        if (invoiceActivity.deleteInvoiceForLite(_edt_remarks.getText().toString())) {
                            invoiceActivity.showSnackBar(getString(R.string.msg_delete_success), MessageType.Success);
                            // Selects the row after the deleted one (or row 0 if the last row was
                            // deleted) while invoices still holds the old list. After that, the
                            // deleted invoice is passed on so the list is not cleared before the
                            // refetch.
                            setInvoiceID(deletePosition + 1);
                            reBindData(false, false, deletingSalesInvoices);
                            // Tells the activity whether the list is now empty, meaning the
                            // empty-state adapter is bound or there are zero rows.
                            invoiceActivity.rebindEntryOnDelete(rcvInvoice.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvInvoice.getAdapter().getItemCount() == 0);
                        } else {
                            invoiceActivity.showSnackBar(getString(R.string.msg_delete_failed), MessageType.Error);
                            reBindData(false, false, null);
                            invoiceActivity.rebindEntryOnDelete(rcvInvoice.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvInvoice.getAdapter().getItemCount() == 0);
                        }
                        dialogInterface.dismiss();
                    }
                } else {
                    invoiceActivity.showSnackBar(getString(R.string.msg_delete_failed), MessageType.Error);
                    reBindData(false, false, null);
                    invoiceActivity.rebindEntryOnDelete(rcvInvoice.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvInvoice.getAdapter().getItemCount() == 0);
                    dialogInterface.dismiss();
                }
            }
        }, (listener, dialogInterface) -> {
            // Cancel redraws the swiped row so it slides back.
            invoiceAdapter.notifyItemChanged(position);
            dialogInterface.dismiss();
        }, alertView);
    }

    /**
     * Starts the async cloud feedback delete with the remarks. Deleting the invoice continues from
     * afterCloudFeedBackDeleted.
     */
    private void deleteFeedBackFirst(String feedbackId, String remarks) {
        DeleteFeedBackTask feedTask = new DeleteFeedBackTask(getActivity(), Integer.parseInt(feedbackId),0, remarks);
        feedTask.execute();
    }

    /**
     * Deletes the matching local feedback row, and deletes the invoice with the same remarks only
     * when that succeeds.
     */
    public void afterCloudFeedBackDeleted(int weFeedbackId, String remarks) {
        if(BL_CRM_Management.deleteCustomerFeedback(getActivity(), "WebFeedbackID='" + weFeedbackId + "'", null))
        invoiceActivity.deleteInvoice(remarks);
    }
    /**
     * Handles the result of a cloud invoice delete. On success it selects the neighbouring row and
     * rebinds as the local path does. On failure the server message is appended to the error.
     */
    public void afterInvoiceDeleted(Boolean success, String message) {
        if (Boolean.TRUE.equals(success)) {
            invoiceActivity.showSnackBar(getString(R.string.msg_delete_success), MessageType.Success);
            setInvoiceID(deletePosition + 1);
            reBindData(false, false, deletingSalesInvoices);
            invoiceActivity.rebindEntryOnDelete(rcvInvoice.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcvInvoice.getAdapter().getItemCount() == 0);
        } else invoiceActivity.showSnackBar(getString(R.string.msg_delete_failed) + " " + message, MessageType.Error);
    }

    /**
     * First bind of the view. It fetches with the first flag set, shows the empty-state adapter
     * and detaches swipe when there are no invoices, and otherwise selects the first invoice.
     */
    private void bindData() {
        this.invoices = invoiceActivity.getInvoices(true, null, false);
        invoiceAdapter = new InvoiceRecyclerAdapter(invoices, getActivity());
        rcvInvoice.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_invoice_created));
        if (invoices == null || invoices.isEmpty()){
            rcvInvoice.setAdapter(emptyAdapter);
            if (itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(null);
        } else {
            rcvInvoice.setAdapter(invoiceAdapter);
            if (itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(rcvInvoice);
            invoiceActivity.setInvoiceNumber(invoices.get(0).getSalesInvoiceNo());
            invoiceAdapter.setSalesInvoiceNumber(invoiceActivity.getInvoiceNumber());
        }
        invoiceAdapter.notifyDataSetChanged();
    }

    /**
     * A negative position sets the invoice number to "0", so no row matches the selection. A
     * position of 0 or more reads from the local list.
     */
    private void setInvoiceID(int position) {
        if (position >= 0) {
            VU_SAL_SalesInvoice salesInvoice = invoices.get(position);
            if (salesInvoice != null) {
                invoiceActivity.setInvoiceNumber(salesInvoice.getSalesInvoiceNo());
            }
        } else invoiceActivity.setInvoiceNumber("0");
    }

    /**
     * Pagination only refetches and notifies the existing adapter. Any other call clears the local
     * list when no invoice is given, refetches, builds a new adapter and layout manager, and
     * toggles swipe with the empty state.
     */
    public void reBindData(boolean isFromPagination, boolean isFromSort, VU_SAL_SalesInvoice invoice) {
        if(isFromPagination){
            invoiceActivity.getInvoices(false, invoice, false);
            invoiceAdapter.notifyDataSetChanged();
            return;
        }
        if (invoices != null && !invoices.isEmpty() && invoice == null)
            invoices.clear();
        this.invoices = invoiceActivity.getInvoices(false, invoice, false);
        invoiceAdapter = new InvoiceRecyclerAdapter(invoices, getActivity());
        rcvInvoice.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (invoices == null || invoices.isEmpty()) {
            rcvInvoice.setAdapter(emptyAdapter);
            if (itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(null);
        } else {
            rcvInvoice.setAdapter(invoiceAdapter);
            if (itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(rcvInvoice);
            // Sorting keeps the scroll position, while other rebinds scroll to the selected
            // invoice.
            setSelectedItem(isFromSort);
        }
    }

    public void setSelectedItem(boolean isFromSort) {
        invoiceAdapter.setSalesInvoiceNumber(invoiceActivity.getInvoiceNumber());
        rcvInvoice.setAdapter(invoiceAdapter);
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(rcvInvoice);
        invoiceAdapter.notifyDataSetChanged();
        if (!isFromSort) {
            // Linear search for the selected invoice number. With no match, position ends equal to
            // the list size.
            int position = 0;
            for (VU_SAL_SalesInvoice i : invoices) {
                if (i.getSalesInvoiceNo().equals(invoiceActivity.getInvoiceNumber())) {
                    break;
                }
                position++;
            }
            rcvInvoice.scrollToPosition(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the search view handle results first, then the framework default runs.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
