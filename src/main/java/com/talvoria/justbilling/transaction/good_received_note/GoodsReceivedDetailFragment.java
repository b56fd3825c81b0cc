/*
 * Shows the detail of the goods received note chosen in GoodsReceivedActivity, which must host
 * this fragment because initializeView casts the activity to that type. onCreateView inflates the
 * layout, caches its views and wires the stock-transfer button. bindGRNData merges the note's
 * lines with the activity's current GRN header into an HTML receipt kept in pdfReportContent, then
 * shows GoodsReceivedPreviewFragment in a child container. When there are no lines, it shows a "no
 * GRN" message instead. resetEntryForm and isShowDetail clear that content and switch what is
 * visible.
 */
package com.talvoria.justbilling.transaction.good_received_note;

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
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.transaction.stock_transfer_out.StockTransferActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;

import java.util.ArrayList;

public class GoodsReceivedDetailFragment extends Fragment {

    private WebView grnDetailWebView;
    private LinearLayout llNoGrn;
    private LinearLayout llRecall;
    private TextView txtNoGrn;
    private String pdfReportContent;
    private LinearLayout btnTwo;
    private GoodsReceivedActivity goodsReceivedActivity;
    private RelativeLayout rl_root;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance, and with it pdfReportContent, survives configuration changes, while views
        // are rebuilt in onCreateView each time.
        setRetainInstance(true);
    }

    // ------------------------------------------------------------------------------------------------
    // ### UI Render Methods ###
    // ------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // Any failure while inflating or wiring is logged, and the view returned may then be null.
        try {
            view = inflater.inflate(R.layout.fragment_grn_detail, container, false);

            /*initializing view fields*/
            initializeView(view);

            /*attaches click listeners to view elements*/
            attachEvents();
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return view;
    }

    private void attachEvents() {
        // An analytics button event is sent before StockTransferActivity is opened.
        btnTwo.setOnClickListener(view -> {
            /*Sends event to google analytics*/
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getActivity().getResources().getString(R.string.txt_stock_trnasfer), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GoodsReceivedActivity.getValue());
            startActivity(new Intent(getActivity(), StockTransferActivity.class));
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    public void bindGRNData(ArrayList<VU_PUR_PurchaseGoodsReceivedLines> grnHistoryLineDetialsArrayList) {
        // A null or empty list takes the "no GRN created" branch.
        if (null != grnHistoryLineDetialsArrayList && !grnHistoryLineDetialsArrayList.isEmpty()) {
            // The receipt is built for the Wifi printer type, using the activity's document type
            // and current GRN header.
            pdfReportContent = ReceiptHelper.mergeGRNTemplateWithData(getActivity(), Enumerators.PrinterType.Wifi, goodsReceivedActivity.getDocumentType(), goodsReceivedActivity.getGRNHistory(), grnHistoryLineDetialsArrayList);
            // The HTML is loaded but the web view stays hidden; the child preview fragment shows
            // the note, and the HTML remains available through getPdfReportContent.
            grnDetailWebView.loadDataWithBaseURL(null, pdfReportContent, "text/html", "utf-8", null);
            grnDetailWebView.setVisibility(View.GONE);
            llNoGrn.setVisibility(View.GONE);
            llRecall.setVisibility(View.GONE);

            Bundle bundle = new Bundle();
            // The preview receives the GRN number under the INVOICENO key and is asked for a
            // mobile-only preview.
            bundle.putString("INVOICENO", goodsReceivedActivity.getGRNHistory().getGRN());
            bundle.putString("RECALLFROM", "");
            bundle.putString("from", "masters");
            bundle.putBoolean("ONLY_MOBILE_PREVIEW", true);

            GoodsReceivedPreviewFragment fragment = new GoodsReceivedPreviewFragment();
            fragment.setArguments(bundle);
            // The preview replaces whatever is in container_masters and is added to the child back
            // stack under its class name.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container_masters, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName()).commit();

        } else {
            grnDetailWebView.setVisibility(View.GONE);
            llNoGrn.setVisibility(View.VISIBLE);
            txtNoGrn.setText(getString(R.string.no_grn_created));
            llRecall.setVisibility(View.GONE);
        }
    }

    private void initializeView(View view) {
        // This cast fails if the fragment is hosted by any other activity.
        goodsReceivedActivity = (GoodsReceivedActivity) getActivity();
        grnDetailWebView = view.findViewById(R.id.grn_detail_webview);
        llNoGrn = view.findViewById(R.id.ll_no_grn);
        llRecall = view.findViewById(R.id.ll_recall);
        txtNoGrn = view.findViewById(R.id.txt_no_grn);
        btnTwo = view.findViewById(R.id.btn_two);
        LinearLayout btnOne = view.findViewById(R.id.btn_one);
        rl_root = view.findViewById(R.id.rl_root);
        // Only the second button is used on this screen, so the first is hidden.
        btnOne.setVisibility(View.GONE);
    }

    public void resetEntryForm() {
        // Clears both the stored report and the web view content, then shows the empty-state
        // panel.
        pdfReportContent = "";
        grnDetailWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

        llNoGrn.setVisibility(View.VISIBLE);
        grnDetailWebView.setVisibility(View.GONE);
    }

    public String getPdfReportContent() {
        return pdfReportContent;
    }

    public void isShowDetail(boolean isShow) {
        rl_root.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // Hiding the detail also empties the report, so getPdfReportContent then returns an empty
        // string.
        if (!isShow) {
            pdfReportContent = "";
        }
    }
}
