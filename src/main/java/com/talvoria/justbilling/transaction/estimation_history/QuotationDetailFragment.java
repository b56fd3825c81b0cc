/*
 * Shows a saved quotation inside QuotationActivity and offers to convert it to an order or an
 * invoice. onCreateView finds the views, wires the two conversion buttons, then runs bindData.
 * bindData reads the quotation number from the host activity. The value "-1" shows the empty
 * placeholder; any other number embeds a QuotationPreviewFragment and decides which conversion
 * buttons appear, based on existing orders or invoices, the home-delivery type and user
 * permissions. Conversion, recall and printing are handed to the host activity or helpers, and
 * showBatchSerialAlert only saves once isBatchSerialDataValid passes.
 */
package com.talvoria.justbilling.transaction.estimation_history;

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
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.transaction.BatchSerialQuotationViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class QuotationDetailFragment extends Fragment {




    private LollipopFixedWebView wbvQuotationDetail;
    private LinearLayout llNoQuotationCreated;
    private FrameLayout container_masters;
    private LinearLayout btnOrder;
    private LinearLayout btnInvoice;
    private LinearLayout ll_bottom_bar;


    /**
     * Single-button bar that takes the place of ll_bottom_bar when the order action is the only
     * conversion left to show.
     */
    private LinearLayout ll_new_bottom_bar;
    private RelativeLayout rlRoot;
    FrameLayout frmOne;
    FrameLayout frmTwo;

    /**
     * Tap target inside ll_new_bottom_bar; bindData makes it forward its clicks to frmOne.
     */
    FrameLayout singleBtnClick;

    private OnFragmentInteractionListener listener;
    /**
     * Host activity, set in initializeView; bindData and the other public methods read through it,
     * so calling them before onCreateView throws a NullPointerException.
     */
    private QuotationActivity quotationactivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields survive, but onCreateView
        // still runs again and re-finds the views and re-binds them.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_quotation_detail, container, false);



        // Must run first: it fills the view fields and quotationactivity, which attachEvents and
        // bindData both dereference.
        initializeView(view);

        attachEvents();

        bindData();

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast if the host does not implement the callback, with a message that names
            // the context.
            listener = (OnFragmentInteractionListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Does nothing once detached, because onDetach clears listener.
     */
    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }


    public void bindData() {

        String strQuotationNo = quotationactivity.getQuotationNumber();

        // "-1" is the number the host reports when there is no quotation to show.
        if (! strQuotationNo.equals("-1")) {
            container_masters.setVisibility(View.VISIBLE);
            llNoQuotationCreated.setVisibility(View.GONE);

            Bundle bundle = new Bundle();


            // The quotation number goes under the INVOICENO key, together with fixed values for
            // the other keys, as arguments for the preview fragment.
            bundle.putString("INVOICENO", strQuotationNo);
            bundle.putString("RECALLFROM", "");
            bundle.putString("from", "masters");
            bundle.putBoolean("ONLY_MOBILE_PREVIEW", true);

            QuotationPreviewFragment quotation_preview_fragment = new QuotationPreviewFragment();
            quotation_preview_fragment.setArguments(bundle);
            // replace swaps out any earlier preview in container_masters, so repeated bindData
            // calls leave one preview; each is tagged and stacked under the class's simple name.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container_masters, quotation_preview_fragment, quotation_preview_fragment.getClass().getSimpleName())
                    .addToBackStack(quotation_preview_fragment.getClass().getSimpleName())
                    .commit();


            // Once the quotation already has an order or an invoice, no conversion bar is shown.
            if (quotationactivity.doesOrderExists() || quotationactivity.doesInvoiceExists()) {
                ll_bottom_bar.setVisibility(View.GONE);
            } else {
                ll_bottom_bar.setVisibility(View.VISIBLE);
            }

            // The order button is decided here for non-home-delivery-with-customer quotations or
            // STANDARD ones; otherwise it keeps its earlier visibility unless the next block sets
            // it. Both menu access and Add rights on APP_Orders are required.
            if(Boolean.TRUE.equals(!quotationactivity.isHomeDeliveryQuotationwithCustomer()) || quotationactivity.getQuotation().getSalesOrderType().equalsIgnoreCase(Enumerators.SalesOrderType.STANDARD.getValue())) {
                if (BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_Orders.name()) &&
                        BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Add.getValue())) {

                    btnOrder.setVisibility(View.VISIBLE);
                } else {
                    btnOrder.setVisibility(View.GONE);
                }
            }

            // Home-delivery quotations cannot be invoiced from here, so the invoice button is
            // hidden and the order button gets the same permission check, overriding the block
            // above.
            if(Boolean.TRUE.equals(quotationactivity.isHomeDeliveryQuotation())){
                btnInvoice.setVisibility(View.GONE);
                if (BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_Orders.name()) &&
                        BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Add.getValue())) {

                    btnOrder.setVisibility(View.VISIBLE);
                } else {
                    btnOrder.setVisibility(View.GONE);
                }
            }else {

                if (BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_Invoices.name()) &&
                        BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue())) {
                    btnInvoice.setVisibility(View.VISIBLE);
                } else {
                    btnInvoice.setVisibility(View.GONE);
                }
            }


        }else{
            // No quotation: only the placeholder is visible.
            wbvQuotationDetail.setVisibility(View.GONE);
            container_masters.setVisibility(View.GONE);
            llNoQuotationCreated.setVisibility(View.VISIBLE);
            ll_bottom_bar.setVisibility(View.GONE);
        }

        // Reset first so the single-button bar only appears if the check below turns it on.
        // Example: home-delivery quotation, no order yet, user has order rights → btnInvoice GONE
        // and ll_bottom_bar VISIBLE, so the bars swap.
        ll_new_bottom_bar.setVisibility(View.GONE);
        // When the invoice button is not shown but the bar would be, the single-button bar
        // replaces it, or no bar shows if the order button is hidden too. Its button forwards to
        // frmOne, the order conversion.
        if((btnInvoice.getVisibility() == View.INVISIBLE || btnInvoice.getVisibility() == View.GONE) && ll_bottom_bar.getVisibility() == View.VISIBLE){
            ll_bottom_bar.setVisibility(View.GONE);
            ll_new_bottom_bar.setVisibility(btnOrder.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

            singleBtnClick.setOnClickListener(v->{
                frmOne.performClick();
            });

        }

        // Use Handler to post the padding adjustment after the height is known
        new Handler().postDelayed(() -> {
            // Pads the preview so the single-button bar does not cover it: a 120px bar gives 130px
            // of bottom padding; if the bar has not been measured within the 500 ms delay, its
            // height reads 0 and the padding is 10. Otherwise the padding is 5.
            if(ll_new_bottom_bar.getVisibility() == View.VISIBLE) {
                int value = ll_new_bottom_bar.getHeight() + 10;
                container_masters.setPadding(0, 0, 0, value);
            }else if(ll_bottom_bar.getVisibility() == View.GONE && ll_new_bottom_bar.getVisibility() == View.GONE) {
                container_masters.setPadding(0, 0, 0, 5);
            }else{
                container_masters.setPadding(0, 0, 0, 5);
            }
        }, 500);
    }

    /**
     * Refresh after a conversion. Unlike bindData, it does not reload the preview, touch
     * container_masters or btnOrder, and only sets btnInvoice visible, so a button hidden earlier
     * stays hidden when rights are missing.
     */
    public void bindDataAfterConversion() {

        String strQuotationNo = quotationactivity.getQuotationNumber();

        if (!strQuotationNo.equals("-1")) {
            llNoQuotationCreated.setVisibility(View.GONE);
            wbvQuotationDetail.setVisibility(View.VISIBLE);


            if (quotationactivity.doesOrderExists() || quotationactivity.doesInvoiceExists()) {
                ll_bottom_bar.setVisibility(View.GONE);
                // The single-button bar is hidden only here; when no order or invoice exists it
                // keeps its current state.
                ll_new_bottom_bar.setVisibility(View.GONE);
            } else {
                ll_bottom_bar.setVisibility(View.VISIBLE);
            }

            if(Boolean.TRUE.equals(quotationactivity.isHomeDeliveryQuotation())){
                btnInvoice.setVisibility(View.GONE);
            }else {
                if (BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_Invoices.name()) &&
                        BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue())) {

                    btnInvoice.setVisibility(View.VISIBLE);
                }
            }

        } else {
            wbvQuotationDetail.setVisibility(View.GONE);
            llNoQuotationCreated.setVisibility(View.VISIBLE);
            ll_bottom_bar.setVisibility(View.GONE);
        }
    }





    /**
     * getActivity() is cast to QuotationActivity, so hosting this fragment in any other activity
     * throws a ClassCastException.
     */
    private void initializeView(final View view) {

        wbvQuotationDetail = (LollipopFixedWebView) view.findViewById(R.id.wbv_order_detail);
        llNoQuotationCreated = (LinearLayout) view.findViewById(R.id.ll_no_quotation_created);
        container_masters = (FrameLayout) view.findViewById(R.id.container_masters);
        btnOrder = (LinearLayout) view.findViewById(R.id.btn_order);
        btnInvoice = (LinearLayout) view.findViewById(R.id.btn_invoice);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);

        frmOne = (FrameLayout) view.findViewById(R.id.frmOne);
        frmTwo = (FrameLayout) view.findViewById(R.id.frmTwo);
        ll_bottom_bar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);
        ll_new_bottom_bar = (LinearLayout) view.findViewById(R.id.ll_new_bottom_bar);


        singleBtnClick = (FrameLayout) view.findViewById(R.id.singleBtnClick);

        quotationactivity = (QuotationActivity) getActivity();
    }

    private void attachEvents() {

        frmOne.setOnClickListener((View view) -> {
            // Its area stays tappable when the order button inside is hidden for lack of permission.
            if (btnOrder.getVisibility() != View.VISIBLE) return;
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_order), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.QuotationActivity.getValue());
            // The constant is compared case-insensitively against the quotation's type.
            // Home-delivery quotations first collect an address through the host's popup; every
            // other type converts straight away.
            if(Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equalsIgnoreCase(quotationactivity.getQuotation().getSalesOrderType())){
                quotationactivity.showAddressPopUpForHomeDelivery();
            }else {
                quotationactivity.convertToOrder();
            }
        });

        // Logs the button event, then hands invoice conversion to the host.
        frmTwo.setOnClickListener((View view) -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.convert_to_invoice), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.QuotationActivity.getValue());
            quotationactivity.convertToInvoice();
        });
    }


    //For re-call Quotation
    public void recallQuote() {
        String strQuotationNo = quotationactivity.getQuotationNumber();

        // The invoice check comes first, so its warning wins when both an order and an invoice
        // exist.
        if(Boolean.TRUE.equals(quotationactivity.doesInvoiceExists())){
            UiHelper.showSnackBarMessage(rlRoot, getString(R.string.invoice_exist_for_quote), 0, Enumerators.MessageType.Warning);
        }else if(Boolean.TRUE.equals(quotationactivity.doesOrderExists())){
            UiHelper.showSnackBarMessage(rlRoot, getString(R.string.order_exist_for_quote), 0, Enumerators.MessageType.Warning);
        }else {
            // With no quotation ("-1") nothing happens; otherwise BillingActivity is opened in
            // recall mode with the quotation number as an extra.
            if (!strQuotationNo.equals("-1")) {
                final Intent intent = new Intent(getActivity(), BillingActivity.class);
                intent.putExtra("RECALLQUOTATION", true);
                intent.putExtra("QUOTATIONNO", strQuotationNo);
                UiHelper.startActivityWithFinish(getActivity(), intent);
            }
        }
    }

    public void resetEntryForm() {

        // Loads empty HTML to blank the web view. container_masters and ll_new_bottom_bar are left
        // as they are.
        wbvQuotationDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

        llNoQuotationCreated.setVisibility(View.VISIBLE);

        wbvQuotationDetail.setVisibility(View.GONE);

        ll_bottom_bar.setVisibility(View.GONE);

    }


    public void printWithPreview(final Enumerators.DocumentType docType) {
        // Prints whatever quotation number the host currently reports, as the given document type.
        BillHelper.printBillWithPreview(getActivity(), quotationactivity.getQuotationNumber(), docType);
    }

    /**
     * Shows the batch/serial items in a list inside a Save/Cancel dialog. Save keeps the dialog
     * open with a toast until every item validates, then saves as an invoice or order according to
     * eventLabel and dismisses; any other label just dismisses.
     */
    public void showBatchSerialAlert(final ArrayList<CartItem> batchSerialProducts, final Enumerators.EventLabel eventLabel) {
        BatchSerialQuotationViewAdapter batchSerialViewAdapter = new BatchSerialQuotationViewAdapter(batchSerialProducts);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_batch_serial_estimation, null);
        RecyclerView rcvBatchSerialItems = (RecyclerView) view.findViewById(R.id.rcv_batch_serial_quotation_view);
        rcvBatchSerialItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvBatchSerialItems.setAdapter(batchSerialViewAdapter);
        batchSerialViewAdapter.notifyDataSetChanged();

        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(getActivity(), null, getString(R.string.msg_please_provide_batch_serial_data), 0, getString(R.string.text_save), (positiveButton, dialog) -> {
            if(isBatchSerialDataValid(batchSerialProducts)) {
                if(Enumerators.EventLabel.QuotationToInvoice.equals(eventLabel)) {
                    quotationactivity.saveQuotationAsInvoice();
                } else if(Enumerators.EventLabel.QuotationToOrder.equals(eventLabel)){
                    quotationactivity.saveQuotationAsOrder();
                }
                dialog.dismiss();
            } else {
                Toast.makeText(getActivity(), getString(R.string.msg_please_provide_batch_serial_data), Toast.LENGTH_SHORT).show();
            }
        }, getString(R.string.Cancel), (negativeButton, dialog) -> {
            dialog.dismiss();
        }, 0, 0, view);

    }

    // "S" = managed by serial number, "B" = managed by batch number
    public boolean isBatchSerialDataValid(ArrayList<CartItem> batchSerialCartItems) {
        // An empty list passes. Codes other than "S" and "B" are skipped.
        for (CartItem cartItem: batchSerialCartItems) {
            if ("S".equals(cartItem.getProductManageByCode())) {
                // Serial items need exactly one selected serial per unit: quantity 3 needs 3
                // serials.
                if(cartItem.getSelectedSerialNos().size() != cartItem.getQuantity()) {
                    return false;
                }
            } else if ("B".equals(cartItem.getProductManageByCode())) {
                ArrayList<VU_INV_ProductBatchNo> batch_nos = cartItem.getSelectedBatchNos();
                BigDecimal total_selected_qty = BigDecimal.ZERO;
                for (VU_INV_ProductBatchNo batch_no : batch_nos) {
                    total_selected_qty = total_selected_qty.add(BigDecimal.valueOf(batch_no.getSelectedQuantity()));
                }
                // compareTo ignores scale, so 2.0 and 2 match. Example: quantity 5 with batches of
                // 3 and 2 sums to 5 and passes; 3 and 1 sums to 4 and fails.
                if (total_selected_qty.compareTo(BigDecimal.valueOf(cartItem.getQuantity())) != 0) {
                    return false;
                }
            }

        }
        return true;
    }


    /**
     * Callback the host context must implement (enforced in onAttach); onButtonPressed is its only
     * caller here.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
