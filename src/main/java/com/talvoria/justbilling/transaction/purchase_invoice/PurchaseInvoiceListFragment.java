/*
 * Shows the purchase invoices held by PurchaseInvoiceActivity as a paged list, where the user can
 * select, search, refresh, add, and swipe left to delete. bindData and reBindData read the current
 * list from the activity, then switch between the invoice adapter and an empty-state adapter,
 * attaching or detaching the swipe helper to match. Scrolling near the end widens the limit/offset
 * window by 50 and asks the activity to rebind; setLoading clears the paging flag. A delete runs
 * from onSwiped to processDeleteInvoice (confirmation and connectivity checks) to showRemarks,
 * then to the activity's delete call, and afterInvoiceDeleted handles an outcome reported later.
 */
package com.talvoria.justbilling.transaction.purchase_invoice;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

public class PurchaseInvoiceListFragment extends Fragment {

    /**
     * Host activity, cast in initializeView. It holds the invoice list, the selected invoice
     * number and the search, paging and delete operations this fragment delegates to.
     */
    private PurchaseInvoiceActivity purchaseInvoiceActivity;
    private PurchaseInvoiceRecyclerAdapter purchaseInvoiceAdapter;
    private OnFragmentInteractionListener listener;
    private EffiaSearchView efSearchView;
    private FloatingActionButton btnAddPurchase;
    private RecyclerView rcvInvoice;
    /**
     * Adapter position of the last visible row, recorded on each qualifying downward scroll;
     * setLoading uses it again to restore the scroll position.
     */
    private int lastVisibleItem;
    /**
     * Set when loadMore is triggered and cleared only through setLoading, so a continuing scroll
     * cannot trigger a second load while one is pending.
     */
    private boolean loading;
    private EmptyRecyclerViewAdapter emptyAdapter;
    /**
     * Snapshot of the activity's list from the latest bind; onSwiped and setInvoiceID index into
     * it with adapter positions, so it must match what the adapter shows.
     */
    private ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoices;
    private SwipeRefreshLayout swpRefreshLayout;

    /**
     * Upper bound of the requested row window, growing by 50 on each loadMore: 50, 100, 150.
     */
    private int limit = 50;

    /**
     * Lower bound of the window; loadMore sets it to the previous limit, so the first load-more
     * asks for offset 50 with limit 100.
     */
    private int offset = 0;

    public PurchaseInvoiceListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so limit, offset, lastVisibleItem and
        // the pending delete fields survive rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        // initializeView must run first because it sets the activity and views that the other two
        // calls dereference. bindData runs last so it can attach or detach the itemTouchHelper
        // that initializeListener may have created.
        initializeView(view);
        initializeListener();
        bindData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with ClassCastException if the host lacks the interface, instead of
        // failing silently later in onButtonPressed.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void initializeView(View view) {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // PurchaseInvoiceActivity.
        purchaseInvoiceActivity = (PurchaseInvoiceActivity) getActivity();
        rcvInvoice = view.findViewById(R.id.rcv_order);
        efSearchView = (EffiaSearchView) view.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_purchase_history));
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        btnAddPurchase = view.findViewById(R.id.btn_add);
        // On every layout pass the button's visibility is copied to its parent, so hide() and
        // show() also hide and show the surrounding container.
        btnAddPurchase.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddPurchase.getParent()).setVisibility(btnAddPurchase.getVisibility()));

        // The add button is visible only when the user's role grants the Add action on purchase
        // invoices.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name(), Enumerators.EventAction.Add.getValue())) {
            btnAddPurchase.show();
        } else {
            btnAddPurchase.hide();
        }

    }

    /**
     * Resets paging to the first page (offset 0, limit 50) and forgets the scroll position, then
     * has the activity drop its loaded invoices. It does not rebind; the caller must do that.
     */
    public void clearInvoices() {
        offset = 0;
        limit = 50;
        lastVisibleItem = 0;
        purchaseInvoiceActivity.clearInvoices();
    }

    private void initializeListener() {

        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {

                // Closing the search view clears the activity's filter, and each query change is
                // passed to the activity's search.
                purchaseInvoiceActivity.clearSearch();
            }

            @Override
            public void onQueryTextListener(String query) {
                purchaseInvoiceActivity.onSearch(query);
            }
        });

        btnAddPurchase.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logs the tap, then opens PurchaseInvoiceEntry as a dialog on the activity's
                // support fragment manager under the tag "PurchaseInvoiceEntry".
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                        Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.LocalPuchaseEntryActivity.getValue());
                if (UiHelper.isOrientationPortrait(purchaseInvoiceActivity)) {
                    PurchaseInvoiceEntry purchaseInvoiceEntry = new PurchaseInvoiceEntry();
                    purchaseInvoiceEntry.show(purchaseInvoiceActivity.getSupportFragmentManager(), "PurchaseInvoiceEntry");
                } else {
                    PurchaseInvoiceEntry purchaseInvoiceEntry = new PurchaseInvoiceEntry();
                    purchaseInvoiceEntry.show(purchaseInvoiceActivity.getSupportFragmentManager(), "PurchaseInvoiceEntry");
                }
            }
        });

        swpRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh reloads the list without excluding any invoice (null) and scrolls
            // back to the selected one; the spinner stops as soon as the rebind returns.
            reBindData(false, null);
            swpRefreshLayout.setRefreshing(false);
        });

        rcvInvoice.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rcvInvoice,
                        new RecyclerItemClickListener.OnItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position, float x, float y) {

                                UiHelper.hideSoftKeyboard(purchaseInvoiceActivity);
                                // Fetches the activity's list again instead of using the field,
                                // then ignores positions outside it, such as the empty-state
                                // placeholder row when the list is empty.
                                ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoices = purchaseInvoiceActivity.getPurchaseInvoices(false,null);
                                if (purchaseInvoices == null || purchaseInvoices.size() <= position || position <= -1) {
                                    return;
                                }
                                PUR_PurchaseInvoice purchaseInvoice = purchaseInvoices.get(position);

                                if (purchaseInvoice != null) {
                                    // Sets the selection on the activity, lets the activity
                                    // refresh its detail display and swap fragments, then copies
                                    // the selection to the adapter highlight and redraws every
                                    // row.
                                    purchaseInvoiceActivity.setPurchaseInvoiceNumber(purchaseInvoice.getPurchaseInvoiceNo());
                                    purchaseInvoiceActivity.bindInvoiceDisplay();
                                    purchaseInvoiceActivity.replaceFragment();
                                    purchaseInvoiceAdapter.setPurchaseInvoiceNumber(purchaseInvoiceActivity.getPurchaseInvoiceNumber());
                                    purchaseInvoiceAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }

                            @Override
                            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

                            }
                        })
        );

        rcvInvoice.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls on a list with more than 49 rows (at least one full page
                // of 50) can trigger paging; a shorter list never loads more.
                if (dy > 0) {
                    //check for scroll down
                    if (purchaseInvoices != null && purchaseInvoices.size() > 49) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvInvoice.getLayoutManager();
                        //critical part  = lastVisibleItem

                        Objects.requireNonNull(layoutManager);
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        // With 50 rows loaded, totalItemCount is 50, so loadMore fires once the
                        // last visible position reaches 48 (48 + 2 >= 50).
                        if (!loading && totalItemCount <= (lastVisibleItem + 2)) {
                            loading = true;
                            loadMore();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        SecurityContext securityContext = new SecurityContext(getActivity());
        securityContext.getLoggedUserAppRole();
        boolean hasSalesInvoices = false;
        // In cloud mode swipe-delete follows the Delete permission on purchase invoices. Otherwise
        // it is allowed when cashier delete is enabled or the login is not a cashier; the ternary
        // only returns that condition's value.
        if (JustBillingApplication.getJbContext().isCloud()) {
            hasSalesInvoices = BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name(), Enumerators.EventAction.Delete.getValue());
        } else {
            hasSalesInvoices = BL_APP_Management.isCashierDeleteEnabled(getActivity(), null) || !JustBillingApplication.getJbContext().isCashierLogin() ? true : false;
        }

        if (hasSalesInvoices) {

            // Handles left swipes only; onMove returning false disables drag reordering.
            ItemTouchHelper.SimpleCallback swipehandler = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // When the list is empty the swiped row is the empty-state placeholder, and
                    // notifying it redraws the row back in place.
                    if (purchaseInvoices == null || purchaseInvoices.isEmpty()) {
                        int position = viewHolder.getAbsoluteAdapterPosition();
                        emptyAdapter.notifyItemChanged(position);
                        return;
                    }

                    RecyclerView.Adapter adapter = rcvInvoice.getAdapter();
                    Objects.requireNonNull(adapter);
                    int itemCount = adapter.getItemCount();
                    int position = viewHolder.getAbsoluteAdapterPosition();
                    // Remembers the swiped invoice and where to reselect afterwards. Deleting row
                    // 3 of 10 stores 3, so setInvoiceID(4) later picks the next invoice in the old
                    // list. Deleting the last row stores -1, so setInvoiceID(0) picks the first.
                    deletingSalesInvoices = purchaseInvoices.get(position);
                    if (itemCount == (position + 1)) {
                        deletePosition = -1;
                    } else {
                        deletePosition = position;
                    }

                    // Makes the swiped invoice the activity's current number before
                    // processDeleteInvoice reads it back through getPurchaseInvoice().
                    setInvoiceID(position);
                    processDeleteInvoice(position);

                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    View itemView = viewHolder.itemView;
                    int itemPosition = viewHolder.getAbsoluteAdapterPosition();
                    if (itemPosition == RecyclerView.NO_POSITION)
                        return;
                    // Draws a grey strip from the item's right edge back by dX (negative on a left
                    // swipe), with the white-tinted delete icon against the right edge and centred
                    // vertically, then lets the default drawing translate the row.
                    Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ico_delete);
                    Objects.requireNonNull(icon);
                    int iconMargin = 0;

                    ColorDrawable colorDrawableBackground;
                    colorDrawableBackground = new ColorDrawable(Color.GRAY);

                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    // With a right edge of 1080 and dX of -300, the background spans x 780 to 1080
                    // over the full row height.
                    colorDrawableBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    colorDrawableBackground.draw(c);

                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = icon.getIntrinsicWidth();
                    int intrinsicHeight = icon.getIntrinsicHeight();

                    int xMarkLeft = itemView.getRight() + iconMargin - intrinsicWidth;
                    int xMarkRight = itemView.getRight() + iconMargin;
                    // For a row 120 tall and an icon 48 tall, the icon top sits 36 below the row
                    // top.
                    int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int xMarkBottom = xMarkTop + intrinsicHeight;

                    icon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                    icon.draw(c);

                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };

            // Created whenever deletion is allowed, but attached here only with the Delete task
            // permission; bindData and reBindData later attach it whenever the list is non-empty.
            itemTouchHelper = new ItemTouchHelper(swipehandler);
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name(), Enumerators.EventAction.Delete.getValue()))
                itemTouchHelper.attachToRecyclerView(rcvInvoice);
        }

    }

    /**
     * Stays null when swipe-delete is not allowed; every bind path checks for null before
     * attaching.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * -1 when the deleted row was the last row, otherwise its adapter position; showRemarks and
     * afterInvoiceDeleted add 1 to choose the next selection.
     */
    private int deletePosition;
    private VU_PUR_PurchaseInvoice deletingSalesInvoices;

    public void toggleSearch() {
        efSearchView.toggleSearchView(purchaseInvoiceActivity);
    }

    public void setLoading(boolean value) {
        this.loading = value;
        // Scrolls two rows above the last recorded visible row, so the view returns near where the
        // user was after the adapter has been replaced.
        int position = lastVisibleItem - 2;
        rcvInvoice.scrollToPosition(position);
    }

    private void loadMore() {

        ProgressDialog progressDialog = UiHelper.showLoading(getActivity(), getString(R.string.loading_invoices), null);
        // Shifts the window forward: offset takes the old limit and limit grows by 50. The
        // progress dialog surrounds the synchronous rebind, and loading stays set until setLoading
        // is called.
        offset = limit;
        limit += 50;

        purchaseInvoiceActivity.setLimitAndOffset(limit, offset);
        purchaseInvoiceActivity.rebindMasterFragment();
        UiHelper.hideLoading(getActivity(), progressDialog);
    }


    private void processDeleteInvoice(int position) {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete),
                Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.PurchaseInvoiceActivity.getValue());

        // Reads the activity's current invoice, which onSwiped set through setInvoiceID just
        // before this call.
        PUR_PurchaseInvoice purchaseInvoice = purchaseInvoiceActivity.getPurchaseInvoice();
        // Takes one of three paths. Non-cloud always confirms, then asks for remarks. Cloud with a
        // web invoice number above 0 needs internet and a reachable server before confirming.
        // Cloud with no web number goes straight to remarks. The swiped row is redrawn in place,
        // except when the server check fails.
        if (!JustBillingApplication.getJbContext().isCloud()) {
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                    (view, dialog) -> {
                        purchaseInvoiceAdapter.notifyItemChanged(position);
                        showRemarks(position, purchaseInvoice.getWebPurchaseInvoiceNo());
                        dialog.dismiss();
                    }, (view, dialog) -> {
                        purchaseInvoiceAdapter.notifyItemChanged(position);
                        dialog.dismiss();

                    });
        } else if (purchaseInvoice.getWebPurchaseInvoiceNo() > 0) {
            //Check server connectivity
            if (NetworkHelper.isConnectedToInternet(getActivity())) {
                NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, isServerOnline -> {
                    // The check's callback passes a Boolean; Boolean.TRUE.equals treats null the
                    // same as offline and shows the error snackbar.
                    if (Boolean.TRUE.equals(isServerOnline)) {

                        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                                (view, dialog) -> {
                                    purchaseInvoiceAdapter.notifyItemChanged(position);
                                    showRemarks(position, purchaseInvoice.getWebPurchaseInvoiceNo());
                                    dialog.dismiss();
                                }, (view, dialog) -> {
                                    purchaseInvoiceAdapter.notifyItemChanged(position);
                                    dialog.dismiss();

                                });

                    } else {
                        purchaseInvoiceActivity.showSnackBar(getString(R.string.msg_no_server_connectivity), Enumerators.MessageType.Error);
                    }
                });
            } else {
                {
                    purchaseInvoiceAdapter.notifyItemChanged(position);
                    purchaseInvoiceActivity.showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
                }
            }
        } else if (purchaseInvoice.getWebPurchaseInvoiceNo() <= 0) {
            {
                purchaseInvoiceAdapter.notifyItemChanged(position);
                showRemarks(position, purchaseInvoice.getWebPurchaseInvoiceNo());
            }
        }

    }

    /**
     * Asks for delete remarks. The cloud path with a web number above 0 hands off to the
     * activity's deletePurchaseInvoice; any other path deletes locally through
     * deleteInvoiceForLite and handles the result here. afterInvoiceDeleted repeats the success
     * steps for a result reported later.
     */
    private void showRemarks(int position, int WebSalesInvoiceNo) {

        View alertDialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText mEdtRemarks = alertDialogContent.findViewById(R.id.edt_remarks);
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks),
                null, 0, (view, dialog) -> {
                    // Blank remarks leave the dialog open, show the field error and bring the
                    // field into view.
                    if (ValidationHelper.isNullOrEmpty(mEdtRemarks.getText().toString())) {
                        mEdtRemarks.setError(getString(R.string.pls_enter_remarks));
                        mEdtRemarks.requestFocus();
                        mEdtRemarks.getParent().requestChildFocus(mEdtRemarks, mEdtRemarks);
                    } else {
                        if (JustBillingApplication.getJbContext().isCloud() && WebSalesInvoiceNo > 0) {
                            purchaseInvoiceActivity.deletePurchaseInvoice(mEdtRemarks.getText().toString());
                            dialog.dismiss();

                        } else {
                            boolean deleteInvoice = purchaseInvoiceActivity.deleteInvoiceForLite(mEdtRemarks.getText().toString());

                            if (deleteInvoice) {
                                purchaseInvoiceActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
                                // Selects the next invoice from the old list before rebinding,
                                // then passes the deleted invoice to the activity's fetch.
                                setInvoiceID(deletePosition + 1);
                                reBindData(false, deletingSalesInvoices);

                                // The list counts as empty when the placeholder adapter is showing
                                // or the adapter has no items; the activity uses this to refresh
                                // its entry pane.
                                boolean isInvoiceListEmpty = !rcvInvoice.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) && rcvInvoice.getAdapter().getItemCount() != 0 ? false : true;
                                purchaseInvoiceActivity.rebindEntryOnDelete(isInvoiceListEmpty);

                            } else {
                                purchaseInvoiceActivity.showSnackBar(getString(R.string.msg_delete_failed), Enumerators.MessageType.Error);
                                // On failure the list is reloaded unchanged and the previous
                                // selection is kept.
                                reBindData(false, null);
                                boolean isInvoiceListEmpty = !rcvInvoice.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) && rcvInvoice.getAdapter().getItemCount() != 0 ? false : true;
                                purchaseInvoiceActivity.rebindEntryOnDelete(isInvoiceListEmpty);

                            }
                            dialog.dismiss();
                        }

                    }
                }, (view, dialog) -> {

                    // Cancelling the remarks dialog redraws the swiped row back in place without
                    // deleting.
                    purchaseInvoiceAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                }, alertDialogContent);

    }

    /**
     * On success, reselects using deletePosition, rebinds with the deleted invoice passed to the
     * fetch, and reports whether the list is now empty. On failure, only the message with the
     * remarks appended is shown.
     */
    public void afterInvoiceDeleted(Boolean isDeleteSuccess, String remarks) {

        if (Boolean.TRUE.equals(isDeleteSuccess)) {
            purchaseInvoiceActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
            setInvoiceID(deletePosition + 1);
            reBindData(false, deletingSalesInvoices);

            RecyclerView.Adapter adapter = rcvInvoice.getAdapter();
            Objects.requireNonNull(adapter);
            purchaseInvoiceActivity.rebindEntryOnDelete(adapter.getClass().equals(EmptyRecyclerViewAdapter.class) || rcvInvoice.getAdapter().getItemCount() == 0);

        } else {
            purchaseInvoiceActivity.showSnackBar(getString(R.string.msg_delete_failed) + " " + remarks, Enumerators.MessageType.Error);
        }
    }

    /**
     * Initial bind, passing true to getPurchaseInvoices. A new adapter is always built and given
     * the selection, even when the empty-state adapter is the one shown.
     */
    public void bindData() {

        purchaseInvoices = purchaseInvoiceActivity.getPurchaseInvoices(true,null);
        purchaseInvoiceAdapter = new PurchaseInvoiceRecyclerAdapter(purchaseInvoices, getActivity());

        rcvInvoice.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_invoice));
        // An empty list shows the placeholder and detaches swiping, while onSwiped still guards
        // the empty case separately.
        if (!purchaseInvoices.isEmpty()) {
            rcvInvoice.setAdapter(purchaseInvoiceAdapter);
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(rcvInvoice);
            }
        } else {
            rcvInvoice.setAdapter(emptyAdapter);
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
        }

        purchaseInvoiceAdapter.setPurchaseInvoiceNumber(purchaseInvoiceActivity.getPurchaseInvoiceNumber());
        purchaseInvoiceAdapter.notifyDataSetChanged();

    }

    private void setInvoiceID(int position) {
        // A position that is negative or past the end clears the selection to "0"; for example,
        // index 10 in a 10-row list.
        if (position < 0 || purchaseInvoices.size() <= position) {
            purchaseInvoiceActivity.setPurchaseInvoiceNumber("0");
            return;
        }

        PUR_PurchaseInvoice purchaseInvoice = purchaseInvoices.get(position);

        if (purchaseInvoice != null) {
            purchaseInvoiceActivity.setPurchaseInvoiceNumber(purchaseInvoice.getPurchaseInvoiceNo());
        }
    }

    public void reBindData(boolean isFromSort, VU_PUR_PurchaseInvoice invoice) {
        // After a delete, passes the deleted invoice to the activity's fetch, and passes null
        // otherwise; the first argument is false, unlike bindData.
        purchaseInvoices = purchaseInvoiceActivity.getPurchaseInvoices(false, invoice);
        purchaseInvoiceAdapter = new PurchaseInvoiceRecyclerAdapter(purchaseInvoices, getActivity());

        rcvInvoice.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (!purchaseInvoices.isEmpty()) {
            rcvInvoice.setAdapter(purchaseInvoiceAdapter);
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(rcvInvoice);
            }
            // Restores the highlight and scroll only when there are rows; the empty branch leaves
            // the old adapter object unused.
            setSelectedItem(isFromSort);
        } else {
            rcvInvoice.setAdapter(emptyAdapter);
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
        }
    }

    /**
     * Reattaches the adapter and swipe helper, redraws the highlight, then, unless the rebind
     * follows a sort, scrolls to the first invoice whose number matches the selection. If the
     * third invoice matches, it scrolls to position 2.
     */
    public void setSelectedItem(boolean isFromSort) {
        purchaseInvoiceAdapter.setPurchaseInvoiceNumber(purchaseInvoiceActivity.getPurchaseInvoiceNumber());
        rcvInvoice.setAdapter(purchaseInvoiceAdapter);
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(rcvInvoice);
        purchaseInvoiceAdapter.notifyDataSetChanged();
        if (!isFromSort) {
            int position = 0;
            for (PUR_PurchaseInvoice pi : purchaseInvoices) {
                if (!pi.getPurchaseInvoiceNo().equals(purchaseInvoiceActivity.getPurchaseInvoiceNumber()))
                    position++;
                else
                    break;
            }
            rcvInvoice.scrollToPosition(position);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the search view first, so it can handle results for requests it
        // started.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
