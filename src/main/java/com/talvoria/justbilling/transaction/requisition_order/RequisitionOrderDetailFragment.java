/*
 * Shows the detail of one requisition order. bindRequistionData turns the order lines into HTML
 * through ReceiptHelper, using the host activity's document type and order. It keeps that HTML for
 * getPdfReportContent and places a RequisitionOrderPreviewFragment in the child container for
 * display. The host must be a RequisitionOrderActivity, cast in initializeView. Its
 * convertToInvoice backs the first bottom button, while the second opens StockTransferActivity.
 * Button and bottom-bar visibility depend on distribution mode and invoice permissions, and once
 * data is bound also on the order's status and ship branch.
 */
package com.talvoria.justbilling.transaction.requisition_order;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.transaction.stock_transfer_out.StockTransferActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressWarnings("deprecation")
public class RequisitionOrderDetailFragment extends Fragment
{

    private WebView grnDetailWebView;
    private LinearLayout llNoRod;
    private TextView txtNoRod;
    private LinearLayout llBottomBar;
    private LinearLayout btnTwo, btnOne;
    private RequisitionOrderActivity requisitionOrderActivity;
    private RelativeLayout rl_root;
    /**
     * Holds the HTML from the last bind, an empty string after a bind with no lines, and null
     * before any bind.
     */
    private String pdfReportContent;

    public RequisitionOrderDetailFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, while onCreateView
        // rebuilds the views each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // If inflation or setup throws, the error is logged and the returned view may be null or
        // lack its listeners.
        View view = null;
        try
        {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_rod_detail, container, false);

            initializeView(view);

            attachEvents();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return view;
    }

    private void attachEvents()
    {
        // Relies on requisitionOrderActivity, which initializeView sets before attachEvents runs.
        btnOne.setOnClickListener(v -> requisitionOrderActivity.convertToInvoice());
        btnTwo.setOnClickListener(v -> startActivity(new Intent(getActivity(), StockTransferActivity.class)));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    public void bindRequistionData(ArrayList<VU_PUR_RequisitionOrderLine> grnOrderLineArrayList)
    {
        // A null list and an empty list both take the else path: no-order message shown, bottom
        // bar hidden.
        if (grnOrderLineArrayList != null && !grnOrderLineArrayList.isEmpty())
        {
            pdfReportContent = ReceiptHelper.mergeRequisitionTemplateWithData(getActivity(),
                    Enumerators.PrinterType.Wifi,
                    requisitionOrderActivity.getDocumentType(),
                    requisitionOrderActivity.getRequisitionOrder(),
                    grnOrderLineArrayList);

            // The HTML is loaded into the web view, which is hidden further down; the visible
            // preview is the child fragment.
            grnDetailWebView.loadDataWithBaseURL(null, pdfReportContent, "text/html", "utf-8", null);

            Bundle bundle = new Bundle();
            // Arguments for the preview: the order number under INVOICENO and the preview-only
            // flag set.
            bundle.putString("INVOICENO", requisitionOrderActivity.getRequisitionOrder().getRequisitionOrderNo());
            bundle.putString("RECALLFROM", "");
            bundle.putString("from", "masters");
            bundle.putBoolean("ONLY_MOBILE_PREVIEW", true);
            RequisitionOrderPreviewFragment fragment = new RequisitionOrderPreviewFragment();
            fragment.setArguments(bundle);
            // replace plus addToBackStack means each bind adds one entry to the child back stack.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container_masters, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();

            grnDetailWebView.setVisibility(View.GONE);
            llNoRod.setVisibility(View.GONE);

            PUR_RequisitionOrder RequisitionOrder = requisitionOrderActivity.getRequisitionOrder();

            int userOrgBranchID = JustBillingApplication.getJbContext().getUserOrgBranchIDInInt();

            // Convert is shown only for a New order shipped from another branch, in distribution
            // mode. For example, with user branch 3, ship branch 5 and status New, it is shown.
            // Outside distribution mode this branch leaves visibility as initializeView set it.
            if (RequisitionOrder.getStatusCode().equals("PUR_RequisitionOrders.New")
                    && userOrgBranchID != RequisitionOrder.getShipOrgBranchID())
            {
                if (JustBillingApplication.getJbContext().isDistribution())
                {
                    btnOne.setVisibility(View.VISIBLE);
                    llBottomBar.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Both outcomes hide the bottom bar, including a bar that the permission check in
                // initializeView had shown.
                if (grnOrderLineArrayList.isEmpty())
                    llBottomBar.setVisibility(View.GONE);
                else
                    llBottomBar.setVisibility(View.GONE);
            }
        }
        else
        {
            pdfReportContent = "";
            grnDetailWebView.setVisibility(View.GONE);
            llNoRod.setVisibility(View.VISIBLE);
            txtNoRod.setText(getString(R.string.no_requistion_order_created));

            llBottomBar.setVisibility(View.GONE);
        }
    }

    private void initializeView(View view)
    {
        requisitionOrderActivity = (RequisitionOrderActivity) getActivity();

        grnDetailWebView = view.findViewById(R.id.rod_detail_webview);
        llNoRod = view.findViewById(R.id.ll_no_rod);
        llBottomBar = view.findViewById(R.id.ll_bottom_bar);
        txtNoRod = view.findViewById(R.id.txt_no_rod);
        btnTwo = view.findViewById(R.id.btn_two);
        btnOne = view.findViewById(R.id.btn_one);
        rl_root = view.findViewById(R.id.rl_root);

        // Hidden by default; shown only in distribution mode when the user can both open invoices
        // and add them.
        btnOne.setVisibility(View.GONE);

        if (JustBillingApplication.getJbContext().isDistribution())
        {
            if (BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_Invoices.name()))
            {
                if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue()))
                {
                    btnOne.setVisibility(View.VISIBLE);
                    llBottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void resetEntryForm()
    {
        // Clears the web view and shows the no-order panel, but leaves pdfReportContent and the
        // preview fragment in place.
        grnDetailWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        llNoRod.setVisibility(View.VISIBLE);
        grnDetailWebView.setVisibility(View.GONE);
    }

    public String getPdfReportContent()
    {
        return pdfReportContent;
    }

    public void isShowDetail(boolean isShow)
    {
        // Shows or hides the whole detail area at once.
        rl_root.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction();
    }

}
