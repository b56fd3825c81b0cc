/*
 * Shows the details of the sales order selected in the hosting OrderActivity and offers the
 * actions that can still be taken on it. On view creation it looks the order up, embeds an
 * OrderPreviewFragment in container_masters, and decides which bottom-bar buttons appear from the
 * order's status, the user's permissions and role, and the build customization. The frame click
 * handlers do the work: mark the order ready to deliver, convert it to an invoice, or recall it
 * into BillingActivity for editing. Other public methods let the host cancel the order with
 * remarks, print, and check batch/serial data before an order is saved as an invoice. All order
 * state is read through orderActivity, so initializeView must run before attachEvents and
 * bindData.
 */
package com.talvoria.justbilling.transaction.order_history;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.UploadInstantTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.transaction.BatchSerialQuotationViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The host activity must both implement OnFragmentInteractionListener, which onAttach enforces,
 * and be an OrderActivity, which initializeView casts to.
 */
public class OrderDetailFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so the fragment keeps no reference to a host it has
     * left.
     */
    OnFragmentInteractionListener listener;
    private LollipopFixedWebView wbvOrderDetail;
    private LinearLayout llNoOrderCreated;
    private LinearLayout btnOne, btnTwo;
    /**
     * The host, cast in initializeView; it supplies the order number, the sales order row and its
     * type code, and performs conversion, cancellation and list refreshes.
     */
    private OrderActivity orderActivity;
    private RelativeLayout rlRoot;
    /**
     * frmOne, frmTwo and frmReady are the clickable frames around btnOne, btnTwo and btnReady; the
     * frmOne and frmTwo handlers act only while the inner button is VISIBLE.
     */
    FrameLayout frmTwo;
    FrameLayout frmOne;
    FrameLayout container_masters;
    /**
     * Two alternative bars: ll_bottom_bar holds the ready and convert actions, while
     * ll_new_bottom_bar holds the single recall/edit action used when conversion is not offered.
     */
    private LinearLayout ll_bottom_bar;
    private LinearLayout ll_new_bottom_bar;
    FrameLayout singleBtnClick;
    private LinearLayout btnReady;
    FrameLayout frmReady;
    private LinearLayout btn_single;

    //region Lifecycle Methods
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so fields such as orderActivity persist,
        // but onCreateView still runs again and rebinds every view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_order_detail, container, false);
        // Order matters: attachEvents and bindData both dereference the views and orderActivity
        // that initializeView assigns.
        initializeView(viewRoot);
        attachEvents();
        bindData();
        return viewRoot;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the interface fails immediately here with a clearer message instead
            // of failing at a later call.
            listener = (OrderDetailFragment.OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    //endregion

    private boolean isOrderNotRecalled() {
        // Asks the business layer whether the current order is still pending; both the recall
        // action and btnOne depend on this.
        return BL_SAL_Management.isOrderStatusPending(getActivity(), orderActivity.getOrderNumber());
    }

    private boolean isHomeDeliveryOrder() {
        return BL_SAL_Management.isHomeDeliveryOrder(getActivity(), orderActivity.getOrderNumber());
    }

    /**
     * Recall happens only for a pending order with a real number; a pending order numbered "-1"
     * does nothing, and a non-pending one shows a warning instead.
     */
    public void recallOrder() {
        String invoiceNumber = orderActivity.getOrderNumber();
        if (isOrderNotRecalled()) {
            if (!invoiceNumber.equals("-1")) {
                Intent billIntent = new Intent(getActivity(), BillingActivity.class);
                // The shared cart is cleared before its mode is set, so BillingActivity starts
                // from an empty sales-order cart plus the recall extras naming the order.
                ObjectHolder.clearCart(getActivity());
                ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                billIntent.putExtra("RECALLORDER", true);
                billIntent.putExtra("SALESORDERNO", invoiceNumber);
                startActivity(billIntent);
            }
        } else {
            UiHelper.showSnackBarMessage(rlRoot, getString(R.string.invoice_created_for_order), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
        }
    }

    /**
     * Rebuilds the whole screen for the activity's current order; it is called from onCreateView
     * and is public for the host.
     */
    public void bindData() {
        String soNumber = this.orderActivity.getOrderNumber();
        ArrayList<VU_SAL_SalesOrder> orders = BL_SAL_Management.getSalesOrders(getActivity(), soNumber);
        // "-1" stands for no selected order; that, or an order number with no rows, falls through
        // to the empty-state layout.
        if (!soNumber.equals("-1")  && !orders.isEmpty()) {
            // The preview is configured only through these arguments; the created-invoice and
            // recall fields are passed empty.
            Bundle bundle = new Bundle();
            bundle.putString("INVOICENO",soNumber);
            bundle.putString("INVOICENOCreated","");
            bundle.putString("RECALLFROM","");
            bundle.putString("from","masters");
            bundle.putBoolean("ONLY_MOBILE_PREVIEW",true);
            OrderPreviewFragment orderPreviewFragment = new OrderPreviewFragment();
            orderPreviewFragment.setArguments(bundle);
            // Each call replaces the preview and adds another entry to the child back stack.
            getChildFragmentManager().beginTransaction().replace(R.id.container_masters, orderPreviewFragment, orderPreviewFragment.getClass().getSimpleName()).addToBackStack(orderPreviewFragment.getClass().getSimpleName()).commit();
            ll_bottom_bar.setVisibility(View.VISIBLE);
            boolean isOrderNotRecall = isOrderNotRecalled();
            boolean doesInvoiceExists = this.orderActivity.doesInvoiceExists();

            // btnOne first needs edit permission on orders and a pending order.
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue())) {
                btnOne.setVisibility(isOrderNotRecall ? View.VISIBLE : View.INVISIBLE);
            } else {
                btnOne.setVisibility(View.INVISIBLE);
            }

            // This check sets btnOne's final visibility: table-service orders, orders already
            // READYTODELIVER, and the two customized builds hide both ready and btnOne; every
            // other case shows both.
            if (this.orderActivity != null &&
                    ((this.orderActivity.getSOTypeCode() != null && this.orderActivity.getSOTypeCode().equalsIgnoreCase(Enumerators.SalesOrderType.TABLESERVICE.toString())) || (this.orderActivity.getSalesOrder() != null && this.orderActivity.getSalesOrder().getStatusCode() != null && this.orderActivity.getSalesOrder().getStatusCode().equals(StatusProvider.SalesOrderHeaderStatusCode.READYTODELIVER.getValue())))
                    || CustomizationHelper.isNovaStoreBuild() || CustomizationHelper.isBillingPlusBuild()) {
                btnReady.setVisibility(View.GONE);
                btnOne.setVisibility(View.GONE);
            } else {
                btnOne.setVisibility(View.VISIBLE);
                btnReady.setVisibility(View.VISIBLE);
            }

            // If waiter do some order bill then they should not be create the bill or order copy.
            if (new SecurityContext(this.orderActivity).getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter)) {
                btnTwo.setVisibility(View.INVISIBLE);
            } else {
                // Conversion is offered only when no invoice exists, the order is not home
                // delivery and not CANCELLED (a missing order row or status counts as not
                // cancelled), and the user may add invoices.
                if (!doesInvoiceExists && !isHomeDeliveryOrder() && (this.orderActivity.getSalesOrder() == null || (this.orderActivity.getSalesOrder().getStatusCode() == null) || !this.orderActivity.getSalesOrder().getStatusCode().equals(StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue()))) {
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue())) {
                        btnTwo.setVisibility(View.VISIBLE);
                    } else {
                        btnTwo.setVisibility(View.INVISIBLE);
                    }
                } else{
                    btnTwo.setVisibility(View.INVISIBLE);
                }
            }

            // An invoiced order that is no longer pending has nothing left to act on, so the whole
            // bar is hidden.
            if (doesInvoiceExists && !isOrderNotRecall) {
                ll_bottom_bar.setVisibility(View.GONE);
            } else {
                ll_bottom_bar.setVisibility(View.VISIBLE);
            }


        } else {
            // No order: hide the web view and bar and show the "no order" placeholder.
            wbvOrderDetail.setVisibility(View.GONE);
            llNoOrderCreated.setVisibility(View.VISIBLE);
            ll_bottom_bar.setVisibility(View.GONE);
        }
        // Hidden by default; only the recall block below can show the single-button bar.
        ll_new_bottom_bar.setVisibility(View.GONE);

        //region RECALL BUTTON
        if ((btnTwo.getVisibility() == View.INVISIBLE || btnTwo.getVisibility() == View.GONE) && ll_bottom_bar.getVisibility() == View.VISIBLE) {
            ll_bottom_bar.setVisibility(View.GONE);
            boolean isOrderNotRecall = isOrderNotRecalled();
            this.orderActivity.doesInvoiceExists();
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue())) {
                // A home-delivery order already READYTODELIVER gets no recall bar.
                if (isHomeDeliveryOrder() && this.orderActivity.getSalesOrder() != null && this.orderActivity.getSalesOrder().getStatusCode() != null && this.orderActivity.getSalesOrder().getStatusCode().equals(StatusProvider.SalesOrderHeaderStatusCode.READYTODELIVER.getValue())) {
                    ll_new_bottom_bar.setVisibility(View.GONE);
                } else {
                    ll_new_bottom_bar.setVisibility(isOrderNotRecall ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                ll_new_bottom_bar.setVisibility(View.GONE);
            }

            // The listener is set only when this block runs, and each run replaces the previous
            // one.
            singleBtnClick.setOnClickListener(v -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getActivity().getResources().getString(R.string.txt_edit), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());
                recallOrder();
            });
        }

        //endregion

        if (orders != null && !orders.isEmpty()) {
            // Editing is offered only while the first order row has neither a payment transaction
            // ID nor a payment mode; the same test enables the host's edit-order menu.
            if (ll_new_bottom_bar.getVisibility() == View.VISIBLE) {
                if (orders.get(0).getPaymentTransactionID() == null && orders.get(0).getPaymentModeCode() == null) {
                    btn_single.setVisibility(View.VISIBLE);
                } else {
                    btn_single.setVisibility(View.INVISIBLE);
                }
            }
            this.orderActivity.setEditOrderMenu(orders.get(0).getPaymentTransactionID() == null && orders.get(0).getPaymentModeCode() == null);
        }

        // Delayed 500 ms because the bar's height is still 0 before layout. The preview is padded
        // so the bar does not cover it: a bar 120 px tall gives 130 px of bottom padding, and any
        // other state gets 5 px.
        new Handler().postDelayed(() -> {
            if (ll_new_bottom_bar.getVisibility() == View.VISIBLE) {
                int padding = ll_new_bottom_bar.getHeight() + 10;
                container_masters.setPadding(0, 0, 0, padding);
            } else if (ll_bottom_bar.getVisibility() == View.GONE && ll_new_bottom_bar.getVisibility() == View.GONE) {
                container_masters.setPadding(0, 0, 0, 5);
            } else {
                container_masters.setPadding(0, 0, 0, 5);
            }
        }, 500);
    }


    private void attachEvents() {
        frmTwo.setOnClickListener(v -> {
            // The frame stays clickable while btnTwo is hidden, so the click is ignored unless
            // conversion is currently offered.
            if (btnTwo.getVisibility() == View.VISIBLE) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getActivity().getResources().getString(R.string.convert_to_invoice), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());
                orderActivity.convertToInvoice(btnTwo);
            }
        });

        frmReady.setOnClickListener(v -> {
             // Marks the order's KOT completed, then moves the order to READYTODELIVER locally
             // before any upload is attempted.
             BL_SAL_Management.updateKOTCompleted(orderActivity, orderActivity.getOrderNumber(), true, null);
            BL_SAL_Management.changeOrderStatus(orderActivity, orderActivity.getOrderNumber(), StatusProvider.SalesOrderHeaderStatusCode.READYTODELIVER.getValue(), null);
            try {
                // Uploads only when billing is online and the order number is neither empty nor
                // "-1"; any exception is only logged, so the local change and navigation still go
                // ahead.
                if(BL_APP_Management.isBillingOnline(orderActivity,null) && !ValidationHelper.isNullOrEmpty(orderActivity.getOrderNumber()) && !"-1".equals(orderActivity.getOrderNumber())) {
                    new UploadInstantTask().execute();
                }
            }catch (Exception ex){
                LogHelper.writeLog(ex,null);
            }
            // The list is refreshed before leaving, so the closed detail screen returns to a list
            // showing the new status.
            orderActivity.refreshOrderList();
            orderActivity.setBackPressRequired(false);
            orderActivity.onBackPressed();
            orderActivity.showSnackBar(getResources().getString(R.string.delivered_success), Enumerators.MessageType.Success);
        });

        frmOne.setOnClickListener(v -> {
            // Same ready-to-deliver sequence as frmReady, but taken only while btnOne is visible.
            if (btnOne.getVisibility() == View.VISIBLE) {
                BL_SAL_Management.updateKOTCompleted(orderActivity, orderActivity.getOrderNumber(), true, null);
                BL_SAL_Management.changeOrderStatus(orderActivity, orderActivity.getOrderNumber(), StatusProvider.SalesOrderHeaderStatusCode.READYTODELIVER.getValue(), null);
                try {
                    if(BL_APP_Management.isBillingOnline(orderActivity,null) && !ValidationHelper.isNullOrEmpty(orderActivity.getOrderNumber()) && !"-1".equals(orderActivity.getOrderNumber())) {
                        new UploadInstantTask().execute();
                    }
                }catch (Exception ex){
                    LogHelper.writeLog(ex,null);
                }
                orderActivity.refreshOrderList();
                orderActivity.setBackPressRequired(false);
                orderActivity.onBackPressed();
                orderActivity.showSnackBar(getResources().getString(R.string.delivered_success), Enumerators.MessageType.Success);
            }
        });
    }

    private void initializeView(View rootView) {
        // Runs from onCreateView, when the fragment is attached; a host that is not an
        // OrderActivity throws ClassCastException here.
        orderActivity = (OrderActivity) getActivity();
        wbvOrderDetail = rootView.findViewById(R.id.wbv_order_detail);
        llNoOrderCreated = rootView.findViewById(R.id.ll_no_order_created);
        container_masters = rootView.findViewById(R.id.container_masters);
        btnTwo = rootView.findViewById(R.id.btn_two);
        btnOne = rootView.findViewById(R.id.btn_one);
        rlRoot = rootView.findViewById(R.id.rl_root);
        frmOne = rootView.findViewById(R.id.frmOne);
        frmTwo = rootView.findViewById(R.id.frmTwo);
        frmReady = rootView.findViewById(R.id.frmReady);
        ll_bottom_bar = rootView.findViewById(R.id.ll_bottom_bar);
        ll_new_bottom_bar = rootView.findViewById(R.id.ll_new_bottom_bar);
        singleBtnClick = rootView.findViewById(R.id.singleBtnClick);
        btnReady = rootView.findViewById(R.id.btn_ready);
        btn_single = rootView.findViewById(R.id.btn_single);
    }

    public void resetEntryForm() {
        // Loading an empty HTML string clears whatever the web view showed before the placeholder
        // is displayed.
        wbvOrderDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        llNoOrderCreated.setVisibility(View.VISIBLE);
        wbvOrderDetail.setVisibility(View.GONE);
        ll_bottom_bar.setVisibility(View.GONE);
    }

    public void isShowDetail(Boolean isCreateVisible) {
        // Boolean.TRUE.equals treats a null argument as false, which hides the root.
        rlRoot.setVisibility(Boolean.TRUE.equals(isCreateVisible) ? View.VISIBLE : View.GONE);
    }

    public void showRemarks() {
        // The remarks view is inflated without a parent because the dialog adds it as its content.
        View deleteRemarkLayout = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_delete_remarks, null);
        final EffiaEditText edtanotehereDelete = deleteRemarkLayout.findViewById(R.id.edt_remarks);

        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.cancel_remarks), null, 0,
                (v, dialogInterface) -> {
                    // Empty remarks show an error on the field and leave the dialog open.
                    if (ValidationHelper.isNullOrEmpty(edtanotehereDelete.getText().toString())) {
                        edtanotehereDelete.setError(getString(R.string.pls_enter_remarks));
                        edtanotehereDelete.requestFocus();
                        edtanotehereDelete.getParent().requestChildFocus(edtanotehereDelete, edtanotehereDelete);
                    } else {
                        // On QSR, a record whose KOT is already cleared cannot be cancelled.
                        // Otherwise a successful cancel also marks the KOT completed, which the
                        // non-QSR branch below does not do.
                        if (!ValidationHelper.isNullOrEmpty(orderActivity.getOrderNumber()) && JustBillingApplication.getJbContext().isQSR()) {
                            boolean isKOTCleared = BL_SAL_Management.isKOTClearedForOrder(getActivity(), orderActivity.getOrderNumber(), null);
                            if (isKOTCleared) {
                                UiHelper.showSnackBarMessage(rlRoot, getActivity().getString(R.string.msg_cannot_delete_kot_cleared_record), -1, Enumerators.MessageType.Error);
                            } else if(orderActivity.cancelOrder(edtanotehereDelete.getText().toString())){
                                orderActivity.showSnackBar(getString(R.string.msg_order_cancelled_success), Enumerators.MessageType.Success);
                                BL_SAL_Management.updateKOTCompleted(getActivity(), orderActivity.getOrderNumber(), true, null);
                                orderActivity.refreshOrderItem();
                                orderActivity.refreshOrderList();
                                // In landscape the dialog is dismissed and the screen stays; in
                                // portrait the host navigates back.
                                if(UiHelper.isOrientationLandscape(getActivity())){
                                    dialogInterface.dismiss();
                                } else {
                                    orderActivity.onBackPressed();
                                }
                            } else{
                                orderActivity.showSnackBar(getString(R.string.msg_order_cancelled_failed), Enumerators.MessageType.Error);
                            }

                        } else if (!ValidationHelper.isNullOrEmpty(orderActivity.getOrderNumber())) {
                            if(orderActivity.cancelOrder(edtanotehereDelete.getText().toString())){
                                orderActivity.showSnackBar(getString(R.string.msg_order_cancelled_success), Enumerators.MessageType.Success);
                                orderActivity.refreshOrderItem();
                                orderActivity.refreshOrderList();
                                if(UiHelper.isOrientationLandscape(getActivity())){
                                    dialogInterface.dismiss();
                                } else {
                                    orderActivity.onBackPressed();
                                }
                            } else{
                                orderActivity.showSnackBar(getString(R.string.msg_order_cancelled_failed), Enumerators.MessageType.Error);
                            }
                        }
                        // Reached on every branch with non-empty remarks, so the dialog closes
                        // whether the cancellation succeeded, failed, was blocked, or the order
                        // number was empty.
                        dialogInterface.dismiss();
                    }

                }, (v, dialogInterface) -> dialogInterface.dismiss(),
                deleteRemarkLayout);
    }

    public void printWithPreview(Enumerators.DocumentType documentType) {
        // Printing is delegated entirely to BillHelper for the current order and the requested
        // document type.
        BillHelper.printBillWithPreview(getActivity(), orderActivity.getOrderNumber(), documentType);
    }

    public void showBatchSerialAlert(final ArrayList<CartItem> cartItems, final Enumerators.EventLabel eventLabel) {
        // The adapter shows the same list that the Save handler later validates with
        // isBatchSerialDataValid.
        BatchSerialQuotationViewAdapter adapter = new BatchSerialQuotationViewAdapter(cartItems);
        View layoutAlertDialog = getActivity().getLayoutInflater().inflate(R.layout.layout_batch_serial_estimation, null);
        RecyclerView recyclerView = layoutAlertDialog.findViewById(R.id.rcv_batch_serial_quotation_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(getActivity(), null, getString(R.string.msg_please_provide_batch_serial_data),
                0, getString(R.string.text_save),
                (v, dialog) -> {
                    // Saving as invoice happens only for the order-to-invoice flow. The dialog
                    // stays open while the data is not valid.
                    if(isBatchSerialDataValid(cartItems)){
                        // Only the order-to-invoice label triggers saving; any other label just
                        // closes the dialog once the data is valid.
                        if (Enumerators.EventLabel.OrdertoInvoice.equals(eventLabel)){
                            orderActivity.saveOrderAsInvoice();
                        }
                        dialog.dismiss();
                    } else{
                        Toast.makeText(getActivity(), getString(R.string.msg_please_provide_batch_serial_data), Toast.LENGTH_SHORT).show();
                    }
                },
                getString(R.string.Cancel),
                (v, dialog) -> {
                    dialog.dismiss();
                },
                0,
                0,
                layoutAlertDialog);
    }

    /**
     * Returns false at the first item whose selection does not match its quantity; items managed
     * by other codes are skipped, and an empty list is valid.
     */
    public boolean isBatchSerialDataValid(ArrayList<CartItem> cartItems) {
        for(CartItem cartItem : cartItems){
            // "S": managed by serial number, "B": managed by batch
            if("S".equals(cartItem.getProductManageByCode())){
                // Serial items need exactly one selected serial per unit, so quantity 3 with 2
                // serials selected fails.
                if(cartItem.getSelectedSerialNos().size() == cartItem.getQuantity()){
                    continue;
                } else{
                    return false;
                }
            } else if("B".equals(cartItem.getProductManageByCode())){
                ArrayList<VU_INV_ProductBatchNo> batchNos = cartItem.getSelectedBatchNos();
                BigDecimal selectedBatchQty = BigDecimal.ZERO;
                for(VU_INV_ProductBatchNo vuInvProdBatchNo : batchNos){
                    // Batch quantities are summed as BigDecimal, so adding fractional amounts
                    // avoids floating-point rounding.
                    selectedBatchQty = selectedBatchQty.add(BigDecimal.valueOf(vuInvProdBatchNo.getSelectedQuantity()));
                }
                // compareTo ignores scale: batches of 1.5 and 2.5 sum to 4.0, which matches
                // quantity 4 and passes.
                if(selectedBatchQty.compareTo(BigDecimal.valueOf(cartItem.getQuantity())) == 0){
                    continue;
                } else{
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The host contract that onAttach checks; the activity must implement it to host this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
