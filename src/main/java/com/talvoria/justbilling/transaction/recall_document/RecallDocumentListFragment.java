/*
 * Shows a searchable, refreshable list of sales headers that the user can recall into billing or
 * pick for a sales return, hosted by RecallDocumentListActivity. On each start, bindData reads the
 * cart's billing screen mode and the activity's recall flag to decide what to load: invoices or
 * orders chosen through a dialog, orders, quotations, purchase invoices, or documents for a
 * return. The filter text, sort clause, date column and date range live on the host activity and
 * are shared with it, and search and swipe refresh re-run the query through bindRecallOrReturn.
 * Tapping a row posts a sticky recall event or hands an order id back to the caller, then finishes
 * or opens billing for a return, and a long press on an order offers a reprint.
 */
package com.talvoria.justbilling.transaction.recall_document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.custom_events.JBRecallEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_SalesHeader;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class RecallDocumentListFragment extends Fragment {
    /**
     * Host activity, cast in initializeView, which holds the shared query state (filter, order by,
     * date column, date range, invoice and dine-in flags) that every query here reads and
     * sometimes writes.
     */
    private RecallDocumentListActivity showRecallListActivity;
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed must check it for null.
     */
    private OnFragmentInteractionListener listener;
    private RecyclerView rcvRecallList;
    /**
     * Rows currently shown, replaced by each query. Click positions from the RecyclerView index
     * straight into this list, so it must always be the list the current adapter was built from.
     */
    private ArrayList<SAL_SalesHeader> salSalesHeaders;
    private EffiaSearchView efSearchView;
    private SwipeRefreshLayout swpRefreshLayout;
    private LinearLayout btnRecallClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance across configuration changes, so fields such as
        // salSalesHeaders survive, while onCreateView still runs again and re-inflates the views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_recall_master, container, false);

        // Must run before setUpEventViews, because the listeners are attached to the views and to
        // the host activity reference looked up here.
        initializeView(mainView);

        setUpEventViews();
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen re-queries the list and, for
        // invoice-style screens in recall mode, shows the invoice-or-order dialog again.
        bindData();
    }

    /**
     * Picks the list to load from the recall flag and the cart's billing screen mode. Recall in
     * any mode other than quotation, order or purchase invoice asks the user to choose invoices or
     * orders. Order, quotation and purchase modes load their own document type directly. When not
     * recalling, it is a return, which lists documents sorted by newest InvoiceDate.
     */
    private void bindData () {
        Enumerators.BillingScreenMode billingScreenMode = ObjectHolder.getCart(getActivity()).getBillingScreenMode();
        if(showRecallListActivity.isRecallDocuments() && !billingScreenMode.equals(Enumerators.BillingScreenMode.SALESQUOTATION) && !billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER) && !billingScreenMode.equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            showRecallDocumentDialog();
            showRecallListActivity.setTitle(getString(R.string.recall));
        }
        else if (showRecallListActivity.isRecallDocuments() && billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER)) {
            // With isInvoice false, recallDocument picks its branch from the screen mode alone, so
            // this single call serves the order, quotation and purchase cases.
            recallDocument(false, false);
            bindRecallOrReturnModes(false, false);
            // Stored on the activity so later refreshes and searches through bindRecallOrReturn
            // query the same document type.
            showRecallListActivity.setIsInvoice(false);
            showRecallListActivity.setTitle(getString(R.string.txt_recall_order));
        }
        else if (showRecallListActivity.isRecallDocuments() && billingScreenMode.equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            recallDocument(false, false);
            bindRecallOrReturnModes(false, false);
            showRecallListActivity.setIsInvoice(false);
            showRecallListActivity.setTitle(getString(R.string.txt_quotation));
        }
        else if(showRecallListActivity.isRecallDocuments() && billingScreenMode.equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)){
            recallDocument(false, false);
            bindRecallOrReturnModes(false, false);
            showRecallListActivity.setIsInvoice(false);
            showRecallListActivity.setTitle(getString(R.string.title_local_pur));
        }
        else {
            // The return list always filters and sorts on InvoiceDate, and overwrites any column
            // left on the activity by an earlier query.
            showRecallListActivity.setDocumentDateType("InvoiceDate");
            showRecallListActivity.setOrderBy("InvoiceDate DESC");
            getListData(false);
        }
    }

    /**
     * Builds the return-list filter from the activity's filter text and, in retail, its date
     * range, then loads headers through getListForReturn and binds them. In retail with no filter
     * text, only the date range is used. Without filter text outside retail, the filter passed on
     * stays as the activity returned it.
     */
    private void getListData(boolean isFromSearch) {
        String filterCondition = showRecallListActivity.getFilterCondition();
        if (!ValidationHelper.isNullOrEmpty(filterCondition)) {
            // A filter containing LIKE gets the column and an opening parenthesis prepended, so
            // the activity's text is appended straight after SalesInvoiceNo. For example, a
            // hypothetical filter LIKE '%A1%') becomes (SalesInvoiceNo LIKE '%A1%').
            filterCondition = (showRecallListActivity.getFilterCondition().contains("LIKE") ? " (SalesInvoiceNo " : "") + showRecallListActivity.getFilterCondition();
            if (JustBillingApplication.getJbContext().isRetail()) {
                filterCondition += "AND date( " + showRecallListActivity.getDocumentDateType() + ") >= '" + showRecallListActivity.getFromDate() + "' AND date(" + showRecallListActivity.getDocumentDateType() + ") <= '" + showRecallListActivity.getToDate() + "'";
            }
        } else if (JustBillingApplication.getJbContext().isRetail()) {
            filterCondition = showRecallListActivity.getDocumentDateType() + "  >= '" + showRecallListActivity.getFromDate() + "' AND date(" + showRecallListActivity.getDocumentDateType() + ") <= '" + showRecallListActivity.getToDate() + "'";
        }
        // The ordering comes from the activity, which bindData sets to InvoiceDate DESC before the
        // first call.
        salSalesHeaders = BL_SAL_Management.getListForReturn(getActivity(), filterCondition, showRecallListActivity.getOrderBy(), null);
        bindRecallOrReturnModes(showRecallListActivity.isInvoice(), isFromSearch);
    }

    /**
     * Entry point used by swipe refresh and callable from outside to reload with the activity's
     * current state. isFromSearch is passed down so searches do not overwrite the activity title.
     */
    public void bindRecallOrReturn(boolean isFromSearch) {
        if (showRecallListActivity.isRecallDocuments()) {
            recallDocument(showRecallListActivity.isInvoice(), isFromSearch);
            bindRecallOrReturnModes(showRecallListActivity.isInvoice(), isFromSearch);
        } else getListData(isFromSearch);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnFragmentInteractionListener, otherwise attaching fails
            // with a ClassCastException naming the context.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void setSearchHint(String name){
        efSearchView.setHint(name);
    }
    private void initializeView(View mainView) {
        // The host must be a RecallDocumentListActivity, otherwise this cast throws.
        showRecallListActivity = (RecallDocumentListActivity) getActivity();
        rcvRecallList = (RecyclerView) mainView.findViewById(R.id.rcv_recall_list);
        efSearchView = (EffiaSearchView) mainView.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.Search_hint));
        swpRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swp_refresh_layout);
        btnRecallClose = (LinearLayout) mainView.findViewById(R.id.btn_recall_close);
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(showRecallListActivity);
    }

    /**
     * Rebuilds salSalesHeaders for recall from the screen mode and isInvoice. SALESORDER mode, or
     * isInvoice false in any mode except quotation and purchase, loads orders. SALESINVOICE mode
     * or isInvoice true loads invoices. Quotation mode loads quotations, and anything left loads
     * purchase invoices. For example, SALESINVOICE with isInvoice false takes the order branch,
     * and SALESQUOTATION with isInvoice false takes the quotation branch.
     */
    private void recallDocument(boolean isInvoice, boolean isFromSearch) {
        salSalesHeaders = new ArrayList<>();
        Enumerators.BillingScreenMode billingScreenMode = ObjectHolder.getCart(getActivity()).getBillingScreenMode();
        if (billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER) || (!isInvoice && !billingScreenMode.equals(Enumerators.BillingScreenMode.SALESQUOTATION) && !billingScreenMode.equals(Enumerators.BillingScreenMode.PURCHASEINVOICE))) {
            if (!isFromSearch) showRecallListActivity.setTitle(getString(R.string.txt_recall_order));
            // The sort and date column defaults below only fill empty values, so any order by or
            // date column already set on the activity, such as by an earlier query, is kept.
            if (TextUtils.isEmpty(showRecallListActivity.getOrderBy())) {
                String txt_orderDate = "OrderDate";
                showRecallListActivity.setOrderBy(txt_orderDate + " DESC");
            }
            if (TextUtils.isEmpty(showRecallListActivity.getDocumentDateType())) {
                String txt_orderDate = "OrderDate";
                showRecallListActivity.setDocumentDateType(txt_orderDate);
            }
            String filterCondition = showRecallListActivity.getFilterCondition();
            if (!ValidationHelper.isNullOrEmpty(filterCondition)) {
                filterCondition = (filterCondition.contains("LIKE") ? " (SalesOrderNo " : "") + filterCondition;
                // Dine-in recall limits orders to table-service orders for the activity's table.
                // In SALESINVOICE mode it otherwise leaves out home-delivery orders.
                if(showRecallListActivity.isRecallDineIn)
                    filterCondition +=  " AND SOTypeCode = 'TABLESERVICE' AND TableID='" + showRecallListActivity.tableId + "'";
                else if (billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE))
                    filterCondition +=  " AND SOTypeCode != 'HOMEDELIVERY' ";

                if (JustBillingApplication.getJbContext().isRetail())
                    filterCondition += "AND date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "'";
            } else {
                // Without filter text, the condition starts empty and is built only from the
                // dine-in or delivery rule and the retail date range. It stays empty when neither
                // applies.
                filterCondition = "";
                if(showRecallListActivity.isRecallDineIn)
                    filterCondition =  " SOTypeCode = 'TABLESERVICE' AND TableID='" + showRecallListActivity.tableId + "'";
                else if (billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE))
                    filterCondition =  " SOTypeCode != 'HOMEDELIVERY' ";
                // The leading AND is added only when an earlier clause exists, so a retail-only
                // condition starts with the bracketed date range instead.
                if (JustBillingApplication.getJbContext().isRetail() && !filterCondition.isEmpty()) {
                    filterCondition += "AND (date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "')";
                } else if (JustBillingApplication.getJbContext().isRetail())
                    filterCondition += "(date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "')";
            }

            // Among the four boolean arguments, orders pass all false, while the later branches
            // set the first (invoice), third (quotation) or fourth (purchase) flag.
            salSalesHeaders = BL_SAL_Management.getListForRecall(getActivity(), salSalesHeaders, false, false, false, false, filterCondition, showRecallListActivity.getOrderBy(), null);
        } else if (billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE) || isInvoice) {
            if (!isFromSearch)
                showRecallListActivity.setTitle(getString(R.string.txt_recall_invoice));
            if (TextUtils.isEmpty(showRecallListActivity.getOrderBy())) {
                String txt_InvoiceDate = "InvoiceDate";
                showRecallListActivity.setOrderBy(txt_InvoiceDate + " DESC");
            }
            if (TextUtils.isEmpty(showRecallListActivity.getDocumentDateType())) {
                String txt_InvoiceDate = "InvoiceDate";
                showRecallListActivity.setDocumentDateType(txt_InvoiceDate);
            }

            String filterCondition = showRecallListActivity.getFilterCondition();
            if (!ValidationHelper.isNullOrEmpty(filterCondition)) {
                // Same LIKE handling as the order branch, but the search column is SalesInvoiceNo.
                filterCondition = (filterCondition.contains("LIKE") ? " (SalesInvoiceNo " : "") + filterCondition;
                if (JustBillingApplication.getJbContext().isRetail())
                    filterCondition += " AND date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "'";
            } else if (JustBillingApplication.getJbContext().isRetail())
                filterCondition = " date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "'";
            salSalesHeaders = BL_SAL_Management.getListForRecall(getActivity(), salSalesHeaders, true, false, false, false, filterCondition, showRecallListActivity.getOrderBy(), null);
        } else if (billingScreenMode.equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            // Unlike the other branches, the title is set here only in recall mode, besides the
            // search check.
            if (!isFromSearch && showRecallListActivity.isRecallDocuments())
                showRecallListActivity.setTitle(getString(R.string.txt_quotation));
            if (TextUtils.isEmpty(showRecallListActivity.getOrderBy())) {
                String txt_QuotationDate = "QuotationDate";
                showRecallListActivity.setOrderBy(txt_QuotationDate + " DESC");
            }
            if (TextUtils.isEmpty(showRecallListActivity.getDocumentDateType())) {
                String txt_QuotationDate = "QuotationDate";
                showRecallListActivity.setDocumentDateType(txt_QuotationDate);
            }

            String filterCondition = showRecallListActivity.getFilterCondition();
            if (!ValidationHelper.isNullOrEmpty(filterCondition)) {
                // Quotation searches match on QuotationNo.
                filterCondition = (filterCondition.contains("LIKE") ? " (QuotationNo " : "") + filterCondition;
                if (JustBillingApplication.getJbContext().isRetail())
                    filterCondition += " AND date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "'";
            } else if (JustBillingApplication.getJbContext().isRetail())
                filterCondition = " date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "'";
            salSalesHeaders = BL_SAL_Management.getListForRecall(getActivity(), salSalesHeaders, false, false, true, false, filterCondition, showRecallListActivity.getOrderBy(), null);
        } else { // Purchase
            // Reached for any screen mode not matched above, with isInvoice false.
            if (!isFromSearch) showRecallListActivity.setTitle(getString(R.string.title_local_pur));
            if (TextUtils.isEmpty(showRecallListActivity.getOrderBy())) {
                String txt_InvoiceDate = "InvoiceDate";
                showRecallListActivity.setOrderBy(txt_InvoiceDate + " DESC");
            }
            if (TextUtils.isEmpty(showRecallListActivity.getDocumentDateType())) {
                String txt_InvoiceDate = "InvoiceDate";
                showRecallListActivity.setDocumentDateType(txt_InvoiceDate);
            }

            String filterCondition = showRecallListActivity.getFilterCondition();
            if (!ValidationHelper.isNullOrEmpty(filterCondition)) {
                // Purchase searches match on PurchaseInvoiceNo.
                filterCondition = (filterCondition.contains("LIKE") ? " (PurchaseInvoiceNo " : "") + filterCondition;
                if (JustBillingApplication.getJbContext().isRetail())
                    filterCondition += " AND date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "'";
            } else if (JustBillingApplication.getJbContext().isRetail())
                filterCondition = " date(" + showRecallListActivity.getDocumentDateType() + ") BETWEEN '" + showRecallListActivity.getFromDate() + "' AND '" + showRecallListActivity.getToDate() + "'";
            salSalesHeaders = BL_SAL_Management.getListForRecall(getActivity(), salSalesHeaders, false, false, false, true, filterCondition, showRecallListActivity.getOrderBy(), null);
        }
    }

    private void setUpEventViews () {
        // Search text goes to the activity, which owns the filter condition. Closing the search
        // sends an empty string, which the activity can use to clear the filter.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                showRecallListActivity.onSearch("");
            }

            @Override
            public void onQueryTextListener(String searchWord ) {
                showRecallListActivity.onSearch(searchWord);
            }
        });

        // The reload runs synchronously on the UI thread, so the spinner is cleared only after the
        // list has been rebuilt.
        swpRefreshLayout.setOnRefreshListener(() -> {
           bindRecallOrReturn(false);
           swpRefreshLayout.setRefreshing(false);
        });

        btnRecallClose.setOnClickListener(view -> {
                //Google Analytics
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getActivity().getResources().getString(R.string.close),
                        Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.RecallDocumentListActivity.getValue());

                // Analytics is logged first, then the screen closes through the same path as
                // onCloseButtonClick.
                onCloseButtonClick();
        });

        rcvRecallList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                rcvRecallList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                // Taps before any list is loaded, or on the empty adapter, are ignored by the
                // check below.
                UiHelper.hideSoftKeyboard(getActivity());
                if (salSalesHeaders != null && !salSalesHeaders.isEmpty()) {
                    // The cart is cleared before the recalled document is applied, and the screen
                    // mode is then read from the cart after clearing.
                    ObjectHolder.clearCart(showRecallListActivity);
                    if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                        // A sticky post keeps the event in EventBus, so a subscriber that
                        // registers later, such as the billing screen, still receives it. The
                        // label is Recall or Return depending on the activity's mode, and the last
                        // argument is true only on this invoice path.
                        EventBus.getDefault().postSticky(new JBRecallEvent(showRecallListActivity.isRecallDocuments() ? "Recall" : "Return", salSalesHeaders.get(position), true));
                    } else if (showRecallListActivity.isRecallDineIn) {
                        // Dine-in recall hands the chosen order id and the table id back to the
                        // calling activity as a result instead of posting an event.
                        Intent intent = new Intent();
                        ObjectHolder.getCart(getActivity()).setSOTypeCode(salSalesHeaders.get(position).getSOTypeCode());
                        intent.putExtra("OrderId", salSalesHeaders.get(position).getHeaderNo());
                        intent.putExtra("tableId", showRecallListActivity.tableId);
                        showRecallListActivity.setResult(Activity.RESULT_OK, intent);
                        showRecallListActivity.finish();
                    } else {
                        ObjectHolder.getCart(getActivity()).setSOTypeCode(salSalesHeaders.get(position).getSOTypeCode());
                        EventBus.getDefault().postSticky(new JBRecallEvent(showRecallListActivity.isRecallDocuments() ? "Recall" : "Return", salSalesHeaders.get(position), false));
                        // On this path the cart's due date is reset to today after the recall
                        // event is posted.
                        ObjectHolder.getCart(getActivity()).setDueDate(ValueFormatter.getCurrentDate());
                    }

                    // Returns open billing in sales-return mode with the chosen document number
                    // and phone number, and keep this screen on the back stack. Recall closes this
                    // screen so the caller picks up the sticky event.
                    if (!showRecallListActivity.isRecallDocuments()) {
                        Intent intent = new Intent(getActivity(), BillingActivity.class);
                        intent.putExtra("IsSalesReturns", true);
                        intent.putExtra("SalesInvoiceNo", salSalesHeaders.get(position).getHeaderNo());
                        intent.putExtra("CustomerPhone", salSalesHeaders.get(position).getPhoneNumber());
                        UiHelper.startActivityWithoutFinish(getActivity(), intent);
                    } else {
                        UiHelper.finishActivity(getActivity());
                    }
                }
            }

            // A long press only does something for rows whose document type is Order. It asks for
            // confirmation and then reprints that order on the configured printer type.
            @Override
            public void onItemLongClick(View view, int position) {
                boolean isOrder = false;
                if (salSalesHeaders != null && !salSalesHeaders.isEmpty()) {
                    isOrder = salSalesHeaders.get(position).getDocumentType().equals(Enumerators.DocumentType.Order);
                }
                if (isOrder) {
                    EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_print_confirm, 0, (v, dialog) -> {
                        SAL_SalesHeader salesHeader = salSalesHeaders.get(position);
                        String salesOrderId = salesHeader.getHeaderNo();
                        //Print to Receipt printer
                        ObjectHolder.getBillHelper(getActivity()).reprintBill(getActivity(), salesOrderId, Enumerators.DocumentType.Order, BL_APP_Management.getConfiguredType(getActivity()));
                        dialog.dismiss();
                    }, (v, dialog) -> dialog.dismiss());
                }
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent currentEvent) {
            }
        }));

        // Returns false so the long press is not consumed here and is left to the item touch
        // listener.
        rcvRecallList.setOnLongClickListener(view -> false);
    }

    /**
     * Recalls documents into salSalesHeaders again when in recall mode, then shows them. A null or
     * empty list shows the empty adapter with a no-records message. A fresh layout manager is set
     * on every call.
     */
    private void bindRecallOrReturnModes(boolean isInvoice, boolean isFromSearch) {
        if (showRecallListActivity.isRecallDocuments()) {
            recallDocument(isInvoice, isFromSearch);
        }
        EmptyRecyclerViewAdapter emptyAdapterForSetup = new EmptyRecyclerViewAdapter(getString(R.string.no_records_to_display));
        rcvRecallList.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (salSalesHeaders != null && !salSalesHeaders.isEmpty()) {
            // The adapter is built on the same list instance that item clicks index into, so
            // positions line up.
            RecallDocumentListAdapter recallAdapter = new RecallDocumentListAdapter(salSalesHeaders, getActivity());
            rcvRecallList.setAdapter(recallAdapter);
        } else {
            rcvRecallList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvRecallList.setAdapter(emptyAdapterForSetup);
        }
    }

    public void onCloseButtonClick() {
        // The sticky event carries the key ShowRecallListFragment and a null payload, so whichever
        // screen subscribes next can react to the list closing.
        EventBus.getDefault().postSticky(new JBEvent<>("ShowRecallListFragment", null));
        UiHelper.finishActivity(getActivity());
    }

    public void onButtonPressed() {
        // The listener is null between onDetach and the next onAttach, so calls in that window do
        // nothing.
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    /**
     * Offers a recall of invoices and of orders. Each option's label is set only when the user has
     * both menu access and Edit permission for that task code, and stays null otherwise. Cancel
     * closes the dialog and backs out of the activity.
     */
    private void showRecallDocumentDialog () {
        String taskOne = null;
        String taskTwo = null;
        if (BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_Invoices.name()) &&
                BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Edit.getValue())) {
            taskOne = getString(R.string.txt_recall_invoice);
        }
        if (BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_Orders.name()) &&
                BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue())) {
            taskTwo = getString(R.string.txt_recall_order);
        }

        EffiaCustomAlertDialog.createDialog(getActivity(), getString(R.string.confirm),
                getString(R.string.txt_recall_order_invoice), true, 0, taskOne,
                (v, dialog) -> {
                    // Choosing invoices stores isInvoice true on the activity, so later refreshes
                    // and searches keep loading invoices.
                    recallDocument(true, false);
                    bindRecallOrReturnModes(true, false);
                    showRecallListActivity.setIsInvoice(true);
                    showRecallListActivity.setTitle(getString(R.string.txt_recall_invoice));
                    dialog.dismiss();
                }, taskTwo, (v, dialog) -> {
                    // Choosing orders stores isInvoice false on the activity, so later reloads
                    // stay on orders.
                    recallDocument(false, false);
                    bindRecallOrReturnModes(false, false);
                    showRecallListActivity.setIsInvoice(false);
                    showRecallListActivity.setTitle(getString(R.string.txt_recall_order));
                    dialog.dismiss();
                }, getString(R.string.cancel),
                (v, dialog) -> {
                    dialog.dismiss();
                    showRecallListActivity.onBackPressed();
                }, R.drawable.ic_icons_invoice_white, 0, R.drawable.ic_icons_orders_white, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search view gets the result before the superclass handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed. The host activity receives it after onAttach has verified
         * that it implements this interface.
         */
        void onFragmentInteraction();
    }
}
