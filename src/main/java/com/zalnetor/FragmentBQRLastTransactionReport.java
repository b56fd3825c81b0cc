/*
 * Fetches and shows this terminal's last BQR transaction for the current day. When the view is
 * created, it checks for a connection. If one is available, an AsyncTask sends
 * "terminalId|LBQR|yyyy-MM-dd|0" through HttpClient1 with "FunThirdPartyGetTran" off the UI
 * thread, then parses the pipe-separated reply on the UI thread. Status "00" fills the receipt
 * fields, an empty reply shows the no-record view, and any other status shows the reply's second
 * field as a message.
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

import androidx.fragment.app.Fragment;

import com.lantavel.loyaltyapp.loyalty_main.LoyaltyApplication;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.SaveUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FragmentBQRLastTransactionReport extends Fragment {

    TextView txt_TranDate,txt_terminal_id,txt_agent_id,txt_type,txt_rrn_no,txt_txn_amount,discount_amount, add_discount_amount,unique_id;
    ClsRippleView btn_done;
    ScrollView sv_last_recoard;
    TextView tv_no_record;
    /**
     * Set by the background task and read again in onPostExecute for the error message.
     */
    String jsonStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bqr_last_transactions, container, false);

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

    private void initializeView(View v) {
        unique_id =  v.findViewById(R.id.unique_id);
        txt_TranDate = v.findViewById(R.id.txt_TranDate);
        txt_terminal_id = v.findViewById(R.id.txt_terminal_id);
        txt_agent_id =  v.findViewById(R.id.txt_agent_id);
        txt_type = v.findViewById(R.id.txt_type);
        discount_amount = v.findViewById(R.id.discount_amount);
        add_discount_amount = v.findViewById(R.id.add_discount_amount);
        txt_rrn_no =  v.findViewById(R.id.txt_rrn_no);
        txt_txn_amount =  v.findViewById(R.id.txt_txn_amount);
        tv_no_record = v.findViewById(R.id.tv_no_record);
        sv_last_recoard = v.findViewById(R.id.sv_transaction_receipt);
        btn_done = v.findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Connectivity is checked only once, when the view is created; without it the receipt is
        // hidden and the request is never sent.
        if (BasicFunctions.isInternetAvailable(getActivity())) {
            getLastReceipt();
        }else{
            tv_no_record.setVisibility(View.VISIBLE);
            tv_no_record.setText("No Internet Connection!");
            sv_last_recoard.setVisibility(View.GONE);
        }
    }

    /**
     * Fields 1 to 7 go to the labels in order, and field 6 holds type, discount and additional
     * discount split by commas. A reply with too few fields throws, and onPostExecute catches it.
     */
    public void setTextToField(String jsonStr){
        unique_id.setText(jsonStr.split("\\|")[1]);
        txt_agent_id.setText(jsonStr.split("\\|")[2]);
        txt_terminal_id.setText(jsonStr.split("\\|")[3]);
        txt_TranDate.setText(jsonStr.split("\\|")[4]);
        txt_txn_amount.setText(jsonStr.split("\\|")[5]);
        String[] abc = jsonStr.split("\\|")[6].split(",");
        txt_type.setText(abc[0]);
        discount_amount.setText(abc[1]);
        add_discount_amount.setText(abc[2]);
        txt_rrn_no.setText(jsonStr.split("\\|")[7]);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void getLastReceipt() {
        getMvisaLastReciept task = new getMvisaLastReciept();
        // Call to Asynctask.
        task.execute();
    }

    private class getMvisaLastReciept extends AsyncTask<java.lang.Void, java.lang.Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(java.lang.Void... params) {
            HttpClient1 httpClient1 = new HttpClient1();
            final Calendar cal = Calendar.getInstance();
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String strCurrentDate = sdf.format(cal.getTime());
            // Uses the application context because this runs off the UI thread. If no terminal ID
            // is stored, the null default is joined into the request as the text "null".
            jsonStr = httpClient1.getDataFromUrl(LoyaltyApplication.getInstance(), SaveUtils.getTerminalID("PREFERENCE", LoyaltyApplication.getInstance(), "TERMINALID", null) + "|LBQR|" + strCurrentDate+"|0", "FunThirdPartyGetTran");
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A null or empty reply leaves tv_no_record with its layout text rather than the
                // connection message.
                if (jsonStr == null || jsonStr.isEmpty()) {
                    tv_no_record.setVisibility(View.VISIBLE);
                    sv_last_recoard.setVisibility(View.GONE);
                } else if(jsonStr.split("\\|")[0].equals("00"))
                {
                     setTextToField(jsonStr);
                }
                else
                {
                    try{
                        // The outer field holds the same reply as the parameter; a reply without a
                        // "|" has no second field and falls back to the generic message.
                        MvisaUtilsCommonMethods.showMessageDialog(getActivity(), FragmentBQRLastTransactionReport.this.jsonStr.split("\\|")[1]);
                    }catch (Exception e){
                        e.printStackTrace();
                        MvisaUtilsCommonMethods.showMessageDialog(getActivity(), getString(R.string.something_went_wrong));
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown while filling the fields, including missing fields, end here
                // and replace the receipt by tv_no_record.
                Log.d("exceptionJsonTtype", String.valueOf(e.getMessage()));
                tv_no_record.setVisibility(View.VISIBLE);
                sv_last_recoard.setVisibility(View.GONE);
            }
        }
    }
}
