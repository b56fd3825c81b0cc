/*
 * Fetches a batch summary for the stored terminal and fills a fixed table of five transaction rows
 * plus a total row. initializeView binds the views and, when the device is online, starts an
 * AsyncTask; offline it shows "No Internet Connection!" instead. The task blocks the screen with a
 * progress dialog and requests the report off the main thread. On completion it either parses the
 * reply into the table or shows the no-record message.
 */
package com.zalnetor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantavel.loyaltyapp.loyalty_main.LoyaltyApplication;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.SaveUtils;

public class FragmentBQRSummaryReport extends Fragment {
    TextView tran_type1;
    TextView tran_Amount1;

    TextView tran_type2;
    TextView tran_Amount2;

    TextView tranType3;
    TextView tranAmount3;

    TextView tranType4;
    TextView tranAmount4;

    TextView tranType5;
    TextView tranAmount5;

    /**
     * Filled from the sixth row of the reply.
     */
    TextView totalAmt;
    TextView totalCount;

    TextView count5;
    TextView count4;
    TextView count3;
    TextView count2;
    TextView count1;

    /**
     * Shown, with sv_last_recoard hidden, when offline, when the reply is null or empty, or when
     * parsing fails.
     */
    TextView tv_no_record;

    ScrollView sv_last_recoard;
    ClsRippleView btn_done;

    /**
     * Written by doInBackground on the worker thread and read in onPostExecute; holds the same
     * text as the task result.
     */
    String jsonStr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bqr_txn_summary_detail, container, false);
        initializeView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initializeView(View view) {
        tran_type1 = view.findViewById(R.id.tran_type1);
        tran_Amount1 = view.findViewById(R.id.tran_Amount1);
        tran_type2 = view.findViewById(R.id.tran_type2);
        tran_Amount2 = view.findViewById(R.id.tran_Amount2);
        tranType3 = view.findViewById(R.id.tranType3);
        tranAmount3 = view.findViewById(R.id.tranAmount3);
        tranType4 = view.findViewById(R.id.tranType4);
        tranAmount4 = view.findViewById(R.id.tranAmount4);
        tranType5 = view.findViewById(R.id.tranType5);
        tranAmount5 = view.findViewById(R.id.tranAmount5);
        totalAmt = view.findViewById(R.id.totalAmt);
        totalCount = view.findViewById(R.id.totalCount);
        count5 = view.findViewById(R.id.count5);
        count4 = view.findViewById(R.id.count4);
        count3 = view.findViewById(R.id.count3);
        count2 = view.findViewById(R.id.count2);
        count1 = view.findViewById(R.id.count1);

        tv_no_record = view.findViewById(R.id.tv_no_record);
        sv_last_recoard = view.findViewById(R.id.sv_transaction_receipt);

        btn_done = view.findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        if (BasicFunctions.isInternetAvailable(getActivity()))
            getLastSummaryReport();
        else {
            tv_no_record.setVisibility(View.VISIBLE);
            tv_no_record.setText("No Internet Connection!");
            sv_last_recoard.setVisibility(View.GONE);
        }

    }

    private void getLastSummaryReport() {
        getMvisaLastSummaryReport MVisaLastSummaryReport = new getMvisaLastSummaryReport();
        MVisaLastSummaryReport.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Runs the request on a worker thread behind a blocking dialog and updates the enclosing
     * fragment's views and jsonStr.
     */
    private class getMvisaLastSummaryReport extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;
        private FragmentActivity activity;

        public getMvisaLastSummaryReport() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the main thread for the terminal-id lookup in doInBackground.
            activity = getActivity();
            // ProgressDialog.show already displays the dialog. It cannot be cancelled, so it stays
            // up until onPostExecute dismisses it.
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HttpClient1 httpClient = new HttpClient1();
            // The request is the terminal id followed by "|mPOS", sent with the function name
            // "FunThirdPatybatchSummary". The activity captured in onPreExecute is used here.
            jsonStr = httpClient.getDataFromUrl(LoyaltyApplication.getInstance(), SaveUtils.getTerminalID("PREFERENCE", activity, "TERMINALID", null) + "|mPOS", "FunThirdPatybatchSummary");
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any parse failure is logged and the report is replaced by tv_no_record.
            try {
                if (dialog.isShowing())
                    dialog.dismiss();
                // Tests jsonStr, which holds the same text passed in as result.
                if (jsonStr == null || jsonStr.isEmpty()) {
                    tv_no_record.setVisibility(View.VISIBLE);
                    sv_last_recoard.setVisibility(View.GONE);
                } else {
                    setTextToField(result);
                }

            } catch (Exception e) {
                Log.d("exceptionJsonTtype", String.valueOf(e.getMessage()));
                tv_no_record.setVisibility(View.VISIBLE);
                sv_last_recoard.setVisibility(View.GONE);
            }
        }

        /**
         * Expects '|'-separated rows, each in the form type,count,amount. Rows one to five fill
         * the table; the sixth supplies only count and amount, and its first field is ignored. For
         * example, "...|T,5,250.00" sets totalCount to "5" and totalAmt to "250.00". Fewer than
         * six rows or three fields throw ArrayIndexOutOfBoundsException, which onPostExecute
         * catches; rows already filled keep their text, but the scroll view is hidden.
         */
        public void setTextToField(String result) {
            // The reply is re-split for each row, and only the first six segments are read.
            String[] firstRow = result.split("\\|")[0].split(",");
            tran_type1.setText(firstRow[0]);
            count1.setText(firstRow[1]);
            tran_Amount1.setText(firstRow[2]);

            String[] secondRow = result.split("\\|")[1].split(",");
            tran_type2.setText(secondRow[0]);
            count2.setText(secondRow[1]);
            tran_Amount2.setText(secondRow[2]);

            String[] thirdRow = result.split("\\|")[2].split(",");
            tranType3.setText(thirdRow[0]);
            count3.setText(thirdRow[1]);
            tranAmount3.setText(thirdRow[2]);

            String[] fourthRow = result.split("\\|")[3].split(",");
            tranType4.setText(fourthRow[0]);
            count4.setText(fourthRow[1]);
            tranAmount4.setText(fourthRow[2]);

            String[] fifthRow = result.split("\\|")[4].split(",");
            tranType5.setText(fifthRow[0]);
            count5.setText(fifthRow[1]);
            tranAmount5.setText(fifthRow[2]);

            String[] SixthRow = result.split("\\|")[5].split(",");
            totalCount.setText(SixthRow[1]);
            totalAmt.setText(SixthRow[2]);
        }
    }

}
