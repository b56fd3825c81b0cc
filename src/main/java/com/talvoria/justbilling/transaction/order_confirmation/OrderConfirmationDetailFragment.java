/*
 * Shows the detail pane for one sales order inside OrderConfirmationActivity and lets the user act
 * on it. It reads the order number from the host activity, looks the order up through
 * BL_SAL_Management, and embeds an OrderPreviewFragment as a child to render it. onCreateView runs
 * initializeView, attachEvents and bindData in that order, because the listeners and bindData use
 * the views and orderActivity that initializeView sets. Cancelling (frmOne) and
 * changeStatusToConfirm share one sequence: they write the new status, start an UploadInstantTask
 * when billing is online and the order number is real, refresh the activity's pending-order list,
 * and then go back. A separate dialog and validator check the batch and serial quantities chosen
 * for cart items.
 */
package com.talvoria.justbilling.transaction.order_confirmation;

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
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.service_layer.modules.KOTHubService;
import com.talvoria.justbilling.transaction.BatchSerialQuotationViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.order_history.OrderPreviewFragment;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The host must be an OrderConfirmationActivity, because of the cast in initializeView, and must
 * implement OnFragmentInteractionListener, because of the cast in onAttach.
 */
public class OrderConfirmationDetailFragment extends Fragment {
    FrameLayout container_masters;
    private LollipopFixedWebView wbvOrderDetail;
    private LinearLayout llNoOrderCreated;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    OnFragmentInteractionListener listener;
    private LinearLayout btnTwo;
    private LinearLayout btnOne;
    FrameLayout frmOne;
    FrameLayout frmTwo;
    /**
     * Source of the current order number and of frgOrderMaster, whose pending list is rebuilt
     * after each status change.
     */
    private OrderConfirmationActivity orderActivity;
    private RelativeLayout rlRoot;
    /**
     * Filled only by bindData when the order exists, and stays null after the no-order branch;
     * checkNegativeStock reads its cart.
     */
    private Payment paymentorder;
    private LinearLayout ll_bottom_bar;
    private LinearLayout ll_new_bottom_bar;
    /**
     * Click target of the single-button bar, which bindData wires to forward to frmOne.
     */
    FrameLayout singleBtnClick;

    public OrderConfirmationDetailFragment() {
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The instance is retained across configuration changes, so clearing the reference keeps
        // it from holding on to an activity that is being destroyed.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive configuration changes, but onCreateView still runs again, so the views
        // are looked up and bound again each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_confirmation_details, container, false);
        initializeView(v);
        attachEvents();
        bindData();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the context, so the failure shows which host lacks
            // the interface.
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * True while BL_SAL_Management still reports the order as pending; recallOrder refuses to
     * reopen an order once this is false.
     */
    private boolean isOrderNotRecalled() {
        return BL_SAL_Management.isOrderStatusPending(getActivity(), this.orderActivity.getOrderNumber());
    }

    boolean isHomeDeliveryOrder() {
        return BL_SAL_Management.isHomeDeliveryOrder(getActivity(), this.orderActivity.getOrderNumber());
    }

    /**
     * If the order is no longer pending, only a warning snackbar is shown. Otherwise, for any
     * number other than "-1", the cart from ObjectHolder is switched to SALESORDER mode and
     * BillingActivity is started with the RECALLORDER and SALESORDERNO extras, finishing this
     * activity.
     */
    void recallOrder() {
        String orderNo = this.orderActivity.getOrderNumber();
        if (!isOrderNotRecalled()) {
            UiHelper.showSnackBarMessage(rlRoot, getString(R.string.invoice_created_for_order), 0, Enumerators.MessageType.Warning);
            return;
        }

        if (!orderNo.equals("-1")) {
            Intent i = new Intent(getActivity(), BillingActivity.class);
            ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
            i.putExtra("RECALLORDER", true);
            i.putExtra("SALESORDERNO", orderNo);
            UiHelper.startActivityWithFinish(getActivity(), i);
        }
    }

    /**
     * On cloud QSR setups, the KOT is first uploaded to the display. Then the status is set to
     * NEW, followed by the same upload, refresh and back-navigation sequence used for cancelling.
     */
    public void changeStatusToConfirm() {
        if (JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isQSR()) {
            KOTHubService.UploadKOTToDisplay(this.orderActivity, this.orderActivity.getOrderNumber(), true);
        }
        BL_SAL_Management.changeOrderStatus(this.orderActivity, this.orderActivity.getOrderNumber(), StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue(),null);
        try {
            // The status change is already stored locally, so a failure here is only logged and
            // never stops the refresh and back navigation below.
            if (BL_APP_Management.isBillingOnline(this.orderActivity, null)
                    && !ValidationHelper.isNullOrEmpty(this.orderActivity.getOrderNumber())
                    && !"-1".equals(this.orderActivity.getOrderNumber())) {
                new UploadInstantTask().execute();
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        // Rebuilt before going back, so the master list already shows the new status when it
        // becomes visible.
        this.orderActivity.frgOrderMaster.bindPendingOrders();
        this.orderActivity.onBackPressed();
    }

    /**
     * Collects only the items that do not allow negative stock, since only those need a stock
     * check. For example, with three cart items of which one allows negative stock, two items are
     * passed on.
     */
    private void checkNegativeStock() {
        ArrayList<CartItem> negativeStockCart = new ArrayList<>();
        for (int i = 0; i < paymentorder.getCart().getAllCartItems().size(); i++) {
            if (!paymentorder.getCart().getAllCartItems().get(i).isAllowNegativeStock()) {
                negativeStockCart.add(paymentorder.getCart().getAllCartItems().get(i));
            }
        }
        orderActivity.checkProductStock(negativeStockCart, OrderConfirmationActivity.class, "fragment");
    }


    /**
     * The order number "-1", a null number, or a number with no sales order rows all lead to the
     * no-order panel with the bottom bar hidden. A found order is loaded into paymentorder and
     * shown through a child OrderPreviewFragment.
     */
    public void bindData() {

        String orderNo = this.orderActivity.getOrderNumber();

        ArrayList<VU_SAL_SalesOrder> sos = BL_SAL_Management.getSalesOrders(getActivity(), orderNo);
        if (orderNo == null || orderNo.equals("-1") || sos.isEmpty()) {

            wbvOrderDetail.setVisibility(View.GONE);
            llNoOrderCreated.setVisibility(View.VISIBLE);
            ll_bottom_bar.setVisibility(View.GONE);

        } else {
            // The Payment wraps the cart from ObjectHolder, and its mode is then switched to
            // PENDINGDISPATCHES for the loaded order.
            paymentorder = BL_SAL_Management.getOrderDetails(this.orderActivity, orderNo, new Payment(ObjectHolder.getCart(orderActivity)), null);
            paymentorder.getCart().setBillingScreenMode(Enumerators.BillingScreenMode.PENDINGDISPATCHES);
            Bundle bundle = new Bundle();
            bundle.putString("INVOICENO", orderNo);
            bundle.putString("INVOICENOCreated", "");
            bundle.putString("RECALLFROM", "");
            bundle.putString("from", "masters");
            bundle.putBoolean("ONLY_MOBILE_PREVIEW", true);
            OrderPreviewFragment frmOrderPreview = new OrderPreviewFragment();
            frmOrderPreview.setArguments(bundle);
            // Replaces whatever the container held and adds the preview to the child back stack
            // under its class name.
            getChildFragmentManager().beginTransaction().replace(R.id.container_masters, frmOrderPreview, frmOrderPreview.getClass().getSimpleName())
                    .addToBackStack(frmOrderPreview.getClass().getSimpleName()).commit();
            ll_bottom_bar.setVisibility(View.VISIBLE);
            SecurityContext securityContext = new SecurityContext(this.orderActivity);
            securityContext.getLoggedUserAppRole();
        }
        // Hidden by default; the check below turns it on only when a single button remains.
        ll_new_bottom_bar.setVisibility(View.GONE);
        // With only one button left, show the single-button bar that forwards to the first action
        if (btnTwo.getVisibility() == View.INVISIBLE || btnTwo.getVisibility() == View.GONE) {
            // This holds only in the found-order branch, since the no-order branch hides the
            // normal bar.
            if (ll_bottom_bar.getVisibility() == View.VISIBLE) {
                ll_bottom_bar.setVisibility(View.GONE);
                ll_new_bottom_bar.setVisibility(View.VISIBLE);
                singleBtnClick.setOnClickListener(view -> frmOne.performClick());
            }
        }
        // Delayed by 500 ms so the bar has been measured before its height is read. For a 60 px
        // bar, the bottom padding becomes 70. When both bars are hidden, a fixed padding of 70 is
        // used; when the normal bar shows, the padding is left as it is.
        new Handler().postDelayed(() -> {
            if (ll_new_bottom_bar.getVisibility() == View.VISIBLE) {
                int height = ll_new_bottom_bar.getHeight();
                height = height + 10;
                container_masters.setPadding(0, 0, 0, height);
            } else if (ll_bottom_bar.getVisibility() == View.GONE && ll_new_bottom_bar.getVisibility() == View.GONE) {
                container_masters.setPadding(0, 0, 0, 70);
            }
        }, 500);
    }

    /**
     * The listeners sit on the wrapping frames and check the inner button's visibility, so tapping
     * the frame of a hidden button does nothing.
     */
    private void attachEvents() {
        frmTwo.setOnClickListener(view -> {
            if (btnTwo.getVisibility() == View.VISIBLE) {
                checkNegativeStock();
            }
        });
        frmOne.setOnClickListener(view -> {
            if (btnOne.getVisibility() == View.VISIBLE) {
                // Cancels the order. It follows the same sequence as changeStatusToConfirm but
                // skips the KOT upload.
                BL_SAL_Management.changeOrderStatus(this.orderActivity, this.orderActivity.getOrderNumber(), StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue(), null);
                try {
                    if (BL_APP_Management.isBillingOnline(this.orderActivity, null)
                            && !ValidationHelper.isNullOrEmpty(this.orderActivity.getOrderNumber())
                            && !"-1".equals(this.orderActivity.getOrderNumber())) {
                        new UploadInstantTask().execute();
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
                this.orderActivity.frgOrderMaster.bindPendingOrders();
                this.orderActivity.onBackPressed();
            }
        });
    }


    private void initializeView(View v) {
        // Throws ClassCastException if the host is any other activity.
        this.orderActivity = (OrderConfirmationActivity) getActivity();
        wbvOrderDetail = v.findViewById(R.id.wbv_order_detail);
        llNoOrderCreated = v.findViewById(R.id.ll_no_order_created);
        container_masters = v.findViewById(R.id.container_masters);
        btnTwo = v.findViewById(R.id.btn_two);
        btnOne = v.findViewById(R.id.btn_one);
        rlRoot = v.findViewById(R.id.rl_root);
        frmOne = v.findViewById(R.id.frmOne);
        frmTwo = v.findViewById(R.id.frmTwo);
        ll_bottom_bar = v.findViewById(R.id.ll_bottom_bar);
        ll_new_bottom_bar = v.findViewById(R.id.ll_new_bottom_bar);
        singleBtnClick = v.findViewById(R.id.singleBtnClick);
    }

    public void resetEntryForm() {
        // Blanks the web view before hiding it, so no earlier order's content remains if it is
        // shown again.
        wbvOrderDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        llNoOrderCreated.setVisibility(View.VISIBLE);
        wbvOrderDetail.setVisibility(View.GONE);
        ll_bottom_bar.setVisibility(View.GONE);
    }

    public void isShowDetail(Boolean isShow) {
        // A null argument hides the root, since Boolean.TRUE.equals(null) is false.
        rlRoot.setVisibility(Boolean.TRUE.equals(isShow) ? View.VISIBLE : View.GONE);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * An empty remark sets an error on the field and keeps the dialog open. A non-empty remark
     * closes it, after a QSR check that shows an error snackbar when the order's KOT is already
     * cleared. Cancel simply closes the dialog.
     */
    public void showRemarks() {

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText edtRemark = promptView.findViewById(R.id.edt_remarks);

        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.cancel_remarks), null, 0
                , (view, dialog) -> {
                    if (ValidationHelper.isNullOrEmpty(edtRemark.getText().toString())) {
                        edtRemark.setError(getString(R.string.pls_enter_remarks));
                        edtRemark.requestFocus();
                        edtRemark.getParent().requestChildFocus(edtRemark, edtRemark);
                    } else {

                        if (!ValidationHelper.isNullOrEmpty(this.orderActivity.getOrderNumber())) {
                            if (JustBillingApplication.getJbContext().isQSR()) {
                                if (BL_SAL_Management.isKOTClearedForOrder(getActivity(), this.orderActivity.getOrderNumber(), null)) {
                                    UiHelper.showSnackBarMessage(rlRoot, getActivity().getString(R.string.msg_cannot_delete_kot_cleared_record), -1, Enumerators.MessageType.Error);
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                }, (view, dialog) -> dialog.dismiss(), promptView);

    }

    public void printWithPreview(Enumerators.DocumentType documentType) {
        BillHelper.printBillWithPreview(getActivity(), this.orderActivity.getOrderNumber(), documentType);
    }


    public void showBatchSerialAlert(ArrayList<CartItem> batchSerialProducts, Enumerators.EventLabel eventLabel) {
        // The dialog lists the given items in a RecyclerView. Save closes the dialog only when
        // isBatchSerialDataValid passes; otherwise a toast is shown and the dialog stays open.
        BatchSerialQuotationViewAdapter batchSerialQuotationViewAdapter = new BatchSerialQuotationViewAdapter(batchSerialProducts);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_batch_serial_estimation, null);
        RecyclerView rcvBatchSerialQuotationView = dialogView.findViewById(R.id.rcv_batch_serial_quotation_view);
        rcvBatchSerialQuotationView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvBatchSerialQuotationView.setAdapter(batchSerialQuotationViewAdapter);
        batchSerialQuotationViewAdapter.notifyDataSetChanged();

        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(getActivity(), null, getString(R.string.msg_please_provide_batch_serial_data),
                0, getString(R.string.text_save),
                (view, dialog) -> {
                    if (isBatchSerialDataValid(batchSerialProducts)) {
                        Enumerators.EventLabel.OrdertoInvoice.equals(eventLabel);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.msg_please_provide_batch_serial_data), Toast.LENGTH_SHORT).show();
                    }
                }, getString(R.string.Cancel),
                (view, dialog) -> dialog.dismiss(), 0, 0, dialogView);

    }

    /**
     * Items managed by "S" need as many selected serial numbers as their quantity, so quantity 3
     * with 2 serials fails. Items managed by "B" need their selected batch quantities to add up to
     * their quantity, so 2 plus 3 against 5 passes. Items with any other code, and an empty list,
     * pass.
     */
    public boolean isBatchSerialDataValid(ArrayList<CartItem> batchSerialCartItems) {
        for (CartItem cartItem : batchSerialCartItems) {
            if ("S".equals(cartItem.getProductManageByCode())) {
                if (cartItem.getSelectedSerialNos().size() != cartItem.getQuantity()) {
                    return false;
                }
            } else if ("B".equals(cartItem.getProductManageByCode())) {
                ArrayList<VU_INV_ProductBatchNo> cartBatchNos = cartItem.getSelectedBatchNos();
                BigDecimal cartBatchNoQty = BigDecimal.ZERO;
                for (VU_INV_ProductBatchNo cartBatchNo : cartBatchNos) {
                    // Summed as BigDecimal rather than as primitives, so decimal batch quantities
                    // add up without binary rounding.
                    cartBatchNoQty = cartBatchNoQty.add(BigDecimal.valueOf(cartBatchNo.getSelectedQuantity()));
                }
                // The decimal sum is compared exactly with the quantity, without any tolerance.
                if (cartBatchNoQty.compareTo(BigDecimal.valueOf(cartItem.getQuantity())) != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
