/*
 * Shows the purchase invoice currently selected in the hosting PurchaseInvoiceActivity by
 * embedding a PurchaseInvoicePreviewFragment as a child, and offers a recall button that reopens
 * that invoice in BillingActivity for editing. When the view is created, the purchase template
 * preference is read and bindData builds the preview from the activity's invoice number, where
 * "-1" means no invoice and an empty-state panel is shown instead. The recall button appears only
 * when the invoice still has due rows and the user holds edit rights on purchase invoices;
 * otherwise the bottom bar is hidden. The host must be a PurchaseInvoiceActivity and implement
 * OnFragmentInteractionListener.
 */
package com.talvoria.justbilling.transaction.purchase_invoice;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class PurchaseInvoiceDetailFragment extends Fragment
{
    /**
     * Cast in initializeView; read both at bind time and again when recall is tapped, so recall
     * uses the host's invoice number at the moment of the tap.
     */
    private PurchaseInvoiceActivity purchaseInvoiceActivity;
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed must check it for null.
     */
    private OnFragmentInteractionListener mListener;
    private RelativeLayout rlRoot;

    private LinearLayout btnTwo;
    private LinearLayout llNoPurchaseInvoiceCreated;
    private LinearLayout llBottomBar;
    TextView tvTwo;

    private LollipopFixedWebView purchaseInvoiceDetailWebview;
    /**
     * Stays "" when updateTemplate finds no preference row.
     */
    String mTemplateName = "";

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object and its fields survive activity recreation, but onCreateView still
        // runs again and re-finds the views and re-binds.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_detail, container, false);

        initializeView(view);

        // Must follow initializeView, because bindData uses purchaseInvoiceActivity and the bottom
        // bar that initializeView sets.
        updateTemplate();


        return view;
    }

    private void updateTemplate(){

        // Only the first matching row's value is used; a null or empty result leaves the template
        // name unchanged.
        ArrayList<SYS_ApplicationPreference> templateName = BL_SAL_Management.getTemplateName(purchaseInvoiceActivity, "ParameterCode= 'PurchaseTemplateName'", null);
        if(templateName !=null && !templateName.isEmpty()){
            mTemplateName = templateName.get(0).getParameterValue();
        }

        bindData(mTemplateName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    public void printWithPreview(String purchaseInvoiceNumber, LollipopFixedWebView webView) {

        BillHelper.printBillWithPreview(getActivity(), webView, purchaseInvoiceNumber);
    }

    /**
     * The toolbar's print: the shown preview's own print (its print button, which the history
     * hides with the preview's bottom bar).
     */
    public void print() {
        // The tag is the class's simple name, the same tag bindData gives the preview; if nothing
        // has been bound yet or the preview has no view, the call does nothing.
        Fragment preview = getChildFragmentManager().findFragmentByTag(PurchaseInvoicePreviewFragment.class.getSimpleName());
        if (preview != null && preview.getView() != null)
            preview.getView().findViewById(R.id.rlShare).callOnClick();
    }




    public void bindData(String templateName) {
        ValidationHelper.isNullOrEmpty(templateName);

        // The bar is made visible first and each branch below decides whether to hide it, so
        // re-binding after it was hidden can show it again.
        llBottomBar.setVisibility(View.VISIBLE);
        String purchaseInvoiceNumber = purchaseInvoiceActivity.getPurchaseInvoiceNumber();
        // Example: for invoice "PI-12" with due rows and edit permission, the preview is placed
        // and recall is shown; without due rows the preview still appears but the bar is hidden.
        if (!purchaseInvoiceNumber.equals("-1")) {
            Bundle args = new Bundle();
            args.putString("INVOICENO", purchaseInvoiceNumber);
            args.putString("RECALLFROM", "");
            args.putString("from", "masters");
            args.putBoolean("ONLY_MOBILE_PREVIEW",true);

            PurchaseInvoicePreviewFragment previewFragment = new PurchaseInvoicePreviewFragment();

            previewFragment.setArguments(args);

            // Each bind replaces whatever preview sits in container_masters and adds a back stack
            // entry under the class name.
            getChildFragmentManager().beginTransaction().replace(R.id.container_masters, previewFragment, previewFragment.getClass().getSimpleName()).addToBackStack(previewFragment.getClass().getSimpleName()).commit();

            boolean showRecallOption = doesPurchaseInvoiceNotPaid(purchaseInvoiceNumber);
            if (showRecallOption) {
                boolean isUserCanRecall = BL_UMX_Management.isUserCanDoTask(
                        Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name(),
                        Enumerators.EventAction.Edit.getValue());
                if (isUserCanRecall) {
                    btnTwo.setVisibility(View.VISIBLE);
                } else {
                    llBottomBar.setVisibility(View.GONE);
                }
            } else {
                llBottomBar.setVisibility(View.GONE);
            }
        } else {
            // No invoice: hide the web view and bar and show the empty-state panel; no preview is
            // added.
            llBottomBar.setVisibility(View.GONE);
            purchaseInvoiceDetailWebview.setVisibility(View.GONE);
            llNoPurchaseInvoiceCreated.setVisibility(View.VISIBLE);
        }
    }

    private void recallPurchaseInvoice(String billNo) {
        // Dues are checked again at tap time, so a tap does nothing if the invoice no longer has
        // due rows.
        boolean showRecallOption = doesPurchaseInvoiceNotPaid(billNo);
        if (showRecallOption) {

            // The shared cart is put into recall mode with its source and screen mode set before
            // BillingActivity starts, so the billing screen opens in purchase-invoice recall.
            ObjectHolder.getCart(getActivity()).setRecallMode();
            ObjectHolder.getCart(getActivity()).setRecallFrom(Enumerators.RecallFrom.PURCHASEINVOICEFROMHISTORY);
            Intent i = new Intent(getActivity(), BillingActivity.class);
            ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
            i.putExtra("RECALLPURCHASEINVOICE", true);
            i.putExtra("PURCHASEINVOICENO", billNo);
            UiHelper.startActivityWithFinish(getActivity(), i);
        }
    }

    /**
     * True only when invoiceNo is not "-1" and the due-invoice query returns at least one row; a
     * null or empty result gives false, and the boxed result is never null.
     */
    private Boolean doesPurchaseInvoiceNotPaid(String invoiceNo) {
        boolean returnFlag = false;
        ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoices = null;
        if (!invoiceNo.equals("-1")) {
            purchaseInvoices = BL_PUR_Management.getPurchaseDueInvoices(getActivity(), invoiceNo);
            returnFlag = purchaseInvoices != null && !purchaseInvoices.isEmpty();
        }

        return returnFlag;
    }



    private void initializeView(View view) {

        purchaseInvoiceActivity = (PurchaseInvoiceActivity) getActivity();
        btnTwo = (LinearLayout) view.findViewById(R.id.btn_two);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        tvTwo = (TextView) view.findViewById(R.id.tvTwo);
        // The shared layout's second button is relabelled as recall and the first is hidden.
        tvTwo.setText(getString(R.string.recall));
        view.findViewById(R.id.btn_one).setVisibility(View.GONE);
        purchaseInvoiceDetailWebview = (LollipopFixedWebView) view.findViewById(R.id.web_view);
        llNoPurchaseInvoiceCreated = (LinearLayout) view.findViewById(R.id.ll_no_invoice_created);
        llBottomBar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);
        btnTwo.setOnClickListener(v -> {

            // The analytics label is the button's text, which is the recall string set above.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    tvTwo.getText().toString(), Enumerators.EventAction.Edit.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
            recallPurchaseInvoice(purchaseInvoiceActivity.getPurchaseInvoiceNumber());

        });

    }


    /**
     * Clears the web view by loading empty HTML and shows the empty-state panel; the bottom bar
     * and any child preview are left as they are.
     */
    public void resetEntryForm() {
        purchaseInvoiceDetailWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        llNoPurchaseInvoiceCreated.setVisibility(View.VISIBLE);
        purchaseInvoiceDetailWebview.setVisibility(View.GONE);
    }

    public void isShowDetail(Boolean isShow) {
        // Boolean.TRUE.equals treats null as false, so a null argument hides the root.
        if (Boolean.TRUE.equals(isShow)) {

            rlRoot.setVisibility(View.VISIBLE);

        } else {

            rlRoot.setVisibility(View.GONE);
        }
    }

    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
    }


    /**
     * onAttach casts the host to this type and throws ClassCastException when it does not
     * implement it.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction();
    }


}
