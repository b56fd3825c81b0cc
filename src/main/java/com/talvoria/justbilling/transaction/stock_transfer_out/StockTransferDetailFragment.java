/*
 * Shows one stock transfer out in a detail pane once onCreateView has bound its views.
 * loadTemplate puts a preview fragment for the chosen transfer into a child container and hides
 * the web view. print renders the transfer into that same web view for printing, and
 * getStoPreviewBack dismisses the preview. The remaining methods only switch the visibility of the
 * empty message, the details block, the edit block and the whole root. stoPreviewFragment is the
 * only state shared between calls: loadTemplate sets it and getStoPreviewBack clears it.
 */
package com.talvoria.justbilling.transaction.stock_transfer_out;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class StockTransferDetailFragment extends Fragment {

    /**
     * Kept hidden after loadTemplate; print still loads HTML into it so the print preview has
     * something to render.
     */
    LollipopFixedWebView webView;

    TextView txtEmptyMessage;

    LinearLayout llDetails;
    LinearLayout llEdit;
    Button btnEdit;

    private RelativeLayout rl_root;
    /**
     * Holds the preview most recently added by loadTemplate, or null before the first load and
     * after getStoPreviewBack.
     */
    private STOPreviewFragment stoPreviewFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stock_transfer_detail, container, false);

        initializeView(view);

        return view;
    }

    private void initializeView(View view) {

        txtEmptyMessage = view.findViewById(R.id.txt_empty_message);
        webView = view.findViewById(R.id.web_view);
        llDetails = view.findViewById(R.id.ll_details);
        rl_root = view.findViewById(R.id.rl_root);
        llEdit = view.findViewById(R.id.ll_edit);
        btnEdit = view.findViewById(R.id.btn_edit);

        // In landscape the root gets equal padding on all four sides from the card separation
        // dimension; portrait keeps the layout's own padding.
        if (UiHelper.isOrientationLandscape(getActivity())) {

            RelativeLayout rl_root = view.findViewById(R.id.rl_root);

            int padding = (int) getActivity().getResources().getDimension(R.dimen.padding_card_seperation);

            rl_root.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Each call creates a fresh preview fragment, so its arguments always come from the transfer
     * passed in, never from an earlier one.
     */
    public void loadTemplate(VU_PUR_TransferOut transferOut) {
        Bundle bundle = new Bundle();

        bundle.putString("INVOICENO", transferOut.getTransferOrderNo());
        bundle.putString("RECALLFROM", "");
        bundle.putString("from", "masters");
        bundle.putBoolean("ONLY_MOBILE_PREVIEW", true);

        stoPreviewFragment = new STOPreviewFragment();
        stoPreviewFragment.setArguments(bundle);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever preview the container already shows, and the back-stack entry
        // is named with the class's simple name, the same as the tag.
        ft.replace(R.id.container_masters, stoPreviewFragment, stoPreviewFragment.getClass().getSimpleName()).addToBackStack(stoPreviewFragment.getClass().getSimpleName()).commit();

        webView.setVisibility(View.GONE);
    }

    /**
     * Prints the transfer as its preview prints: the stock transfer template, merged into this
     * pane's hidden web view, through the print preview.
     */
    void print(VU_PUR_TransferOut transferOut, ArrayList<VU_PUR_TransferOutLine> transferOutLines) {
        webView.loadDataWithBaseURL(null, ReceiptHelper.mergeStockTransferTemplateWithData(getActivity(), Enumerators.PrinterType.Wifi,
                Enumerators.DocumentType.StockTransfer, transferOut, transferOutLines), "text/html", "utf-8", null);
        BillHelper.printBillWithPreview(getActivity(), webView, transferOut.getTransferOrderNo());
    }

    void showEmptyMessage(boolean showEmpty) {

        if (showEmpty) {
            txtEmptyMessage.setVisibility(View.VISIBLE);
            llDetails.setVisibility(View.GONE);
        } else {
            txtEmptyMessage.setVisibility(View.GONE);
            llDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null check plus clearing makes a second call a no-op until loadTemplate creates a new
     * preview.
     */
    public void getStoPreviewBack() {
        if (stoPreviewFragment != null) {
            stoPreviewFragment.onBackButtonPressed(false);
            stoPreviewFragment = null;
        }
    }

    void showEdit(boolean showEdit) {
        if (showEdit) {
            llEdit.setVisibility(View.VISIBLE);
        } else {
            llEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Hides or shows the whole pane; showEmptyMessage only swaps the empty text and details inside
     * it.
     */
    public void isShowDetail(boolean isShow) {
        rl_root.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
