/*
 * Shows the detail of one return inside ReturnInwardActivity. When the activity has a return
 * number, a ReturnsPreviewFragment for it goes into the child container; otherwise a "no return
 * created" message is shown. The host must be a ReturnInwardActivity, because initializeView casts
 * to it, and must implement OnFragmentInteractionListener, which onAttach checks. onCreateView
 * runs initializeView before bindData, because bindData reads the activity and views that
 * initializeView sets. share exports the same return to PDF, and resetEntryForm puts the view back
 * in its empty state.
 */
package com.talvoria.justbilling.transaction.return_history;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.ReceiptHelper;

public class ReturnDetailFragment extends Fragment {

    private FrameLayout container_masters;
    LinearLayout llBottomBar;
    private WebView returnDetailWebView;
    private LinearLayout llNoReturnCreated;
    private TextView txtNoInvoiceCreated;

    private ReturnInwardActivity returnActivity;
    private RelativeLayout rl_root;
    ReturnsPreviewFragment invoicePreview;
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while detached.
     */
    private OnFragmentInteractionListener listener;

    public ReturnDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance and its fields survive configuration changes, while onCreateView rebuilds
        // the views.
        setRetainInstance(true);    // retain the fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_detail, container, false);
        initializeView(view);
        // Must follow initializeView, which sets returnActivity and the views bindData uses.
        bindData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the interface fails at once, with a message naming the host.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    public void isShowDetail(boolean isShowDetail) {
        // rl_root is set in onCreateView, so this works only after the view exists.
        rl_root.setVisibility(isShowDetail ? View.VISIBLE : View.GONE);
    }

    /*Shows the return preview in the child container, or the no-return-created state*/
    public void bindData() {
        final String returnNumber = returnActivity.getReturnNumber();
        // "-1" marks that no return exists yet.
        if (!returnNumber.equals("-1")) {


            Bundle bundle = new Bundle();
            // Passes the return number under INVOICENO, together with the flags for a mobile-only
            // preview.
            bundle.putString("INVOICENO", returnNumber);
            bundle.putString("RECALLFROM", "");
            bundle.putString("from", "masters");
            bundle.putBoolean("ONLY_MOBILE_PREVIEW", true);
            invoicePreview = new ReturnsPreviewFragment();
            invoicePreview.setArguments(bundle);
            // replace drops any preview already in the container, so calling bindData again shows
            // only the newest one. The back-stack entry is tagged with the class's simple name.
            getChildFragmentManager().beginTransaction().replace(R.id.container_masters, invoicePreview, invoicePreview.getClass().getSimpleName()).addToBackStack(invoicePreview.getClass().getSimpleName()).commit();

            llNoReturnCreated.setVisibility(View.GONE);


        } else {
            txtNoInvoiceCreated.setText(R.string.no_return_created);
            returnDetailWebView.setVisibility(View.GONE);
            llNoReturnCreated.setVisibility(View.VISIBLE);
        }
        final Handler handler = new Handler();
        // After 500 ms, 70 pixels of bottom padding are added to the container if the bottom bar
        // is hidden. initializeView hides the bar, so the padding applies unless the bar is shown
        // before then.
        handler.postDelayed(() -> {
            if (llBottomBar.getVisibility() == View.GONE) {
                container_masters.setPadding(0, 0, 0, 70);
            }
        }, 500);

    }

    public void share() {
        /*Open a share intent*/
        new ShareReportTask(getActivity()) {

            @Override
            public void shareReport() {
                // The return number is read when the share runs, so it follows any change made
                // since bindData.
                ReceiptHelper.exportReturnToPdf(ReturnDetailFragment.this.getActivity(), returnActivity.getReturnNumber(), Enumerators.DocumentType.Return, true);
            }
        }.execute();
    }

    /*Initialize all the view elements*/
    private void initializeView(View rootView) {
        returnActivity = (ReturnInwardActivity) getActivity();
        returnDetailWebView = rootView.findViewById(R.id.web_view);
        container_masters = rootView.findViewById(R.id.container_masters);
        llNoReturnCreated = rootView.findViewById(R.id.ll_no_invoice_created);
        txtNoInvoiceCreated = rootView.findViewById(R.id.txt_no_invoice_created);
        llBottomBar = (LinearLayout) rootView.findViewById(R.id.ll_bottom_bar);
        rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        llBottomBar.setVisibility(View.GONE);

    }

    /*Resetting the view to no-invoice-created state*/
    public void resetEntryForm() {
        /*Resetting the no-invoice text label, emptying the web view and displaying it with no-invoice-created*/
        txtNoInvoiceCreated.setText(R.string.no_return_created);
        // Empty HTML clears any earlier content from the web view.
        returnDetailWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        llNoReturnCreated.setVisibility(View.VISIBLE);
        returnDetailWebView.setVisibility(View.GONE);
    }


    /**
     * Forwards the press to the host only while attached.
     */
    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

}
