/*
 * Fetches a transaction detail report for the saved terminal and merchant and shows it as a list.
 * onCreate loads the IDs through init, then TransactionSummaryRequest shows a progress dialog and
 * sends a pipe-joined request through HttpClient1 on a worker thread. It passes the reply to
 * fillLayout, which parses JSON into six parallel lists that TransactionHistoryAdapter binds by
 * position. A null, failed, empty or unparseable reply ends in a dialog whose ok button closes the
 * activity. The home button and the Back button both finish the activity.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionSummary extends Activity implements View.OnClickListener {


    private static final String TAG = "SWIPEIT";
    TextView txtSaleTitle;
    ImageView imgLogo;
    /**
     * Loaded by init from the default shared preferences and passed to the request task.
     */
    private String terminal_id, merchant_id;
    private SharedPreferences preference;
    private String request_response;
    RelativeLayout homeButton;
    /**
     * The six lists are parallel: index i across all of them is one record. fillLayout appends to
     * all six together, which keeps their sizes equal.
     */
    ArrayList<String> listOfCardNumbers = new ArrayList<>();
    ArrayList<String> listOfAmounts = new ArrayList<>();
    ArrayList<String> listOfAuthCodes = new ArrayList<>();
    ArrayList<String> listOfBatchNos = new ArrayList<>();
    ArrayList<String> listOfTxnTypes = new ArrayList<>();
    ArrayList<String> listOfTranIDs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.void_list_new);

        txtSaleTitle = (TextView) findViewById(R.id.txtSaleTitle);
        txtSaleTitle.setText("Transaction Details Report");
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        imgLogo.setImageResource(R.drawable.transaction_batch_summery_icon);
        homeButton = (RelativeLayout) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        // Start from empty lists so that the adapter shows only this request's records.
        listOfCardNumbers.clear();
        listOfAmounts.clear();
        listOfAuthCodes.clear();
        listOfBatchNos.clear();
        listOfTxnTypes.clear();
        listOfTranIDs.clear();

        // init must run before the task is built, because it supplies terminal_id and merchant_id
        // and also relabels Bconfirm as "Back".
        init();
        try {
            if (BasicFunctions.isInternetAvailable(this)) {
                // Argument order matches the constructor (terminal, merchant, mPOS_, version); the
                // version string here comes from app_verno.
                TransactionSummaryRequest bTask = new TransactionSummaryRequest(terminal_id, merchant_id, "mPOS_", getResources().getString(R.string.app_verno));
                bTask.execute();
            } else {
                String message = getResources().getString(R.string.net_connection_unavailable);
                ConstantDeclaration.showMessageDialog(TransactionSummary.this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bconfirm, labelled "Back" by init, simply closes the report.
        findViewById(R.id.Bconfirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the home button is handled; other ids fall through the switch without effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.homeButton:
                finish();
                break;
        }
    }

    /**
     * Used for every failure in this screen. The alert cannot be cancelled, and ok finishes the
     * activity, so the screen always closes after an error.
     */
    private void showErrorMessageDialog(Context context, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setPadding(10, 28, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        builder.setView(textView);
        builder.setPositiveButton(
                "ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public class TransactionSummaryRequest extends AsyncTask<Void, Void, Void> {
        String terminal_id, merchant_id, app_ver, mPOS_;
        private CustomDialog myPd_bar;

        public TransactionSummaryRequest(String terminal_id, String merchant_id, String mPOS_, String app_ver) {
            this.terminal_id = terminal_id;
            this.merchant_id = merchant_id;
            this.mPOS_ = mPOS_;
            this.app_ver = app_ver;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // onPreExecute already runs on the UI thread, so runOnUiThread runs the block at
                // once. myPd_bar is therefore set before onPostExecute dismisses it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myPd_bar = new CustomDialog(TransactionSummary.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HttpClient1 obj = new HttpClient1();
                Log.e("HIS PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + mPOS_ + "|" + app_ver);
                // Example: terminal "T1", merchant "M1" and version "1.0" give the payload
                // "T1|M1|mPOS_|1.0", sent with operation "mPOSgetDetailReport". Exceptions are
                // swallowed, which leaves request_response null for the "No Records found !" path.
                request_response = obj.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + mPOS_ + "|" + app_ver, "mPOSgetDetailReport");
                Log.e("HIS Response: ", "> " + request_response);
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The progress dialog is dismissed first so it never stays over the list or the
                // error dialog.
                myPd_bar.dismiss();
                // A null reply and the literal "No Response From Server" are both reported as no
                // records; anything else goes to fillLayout.
                if (request_response != null) {
                    if (request_response.equalsIgnoreCase("No Response From Server")) {
                        showErrorMessageDialog(TransactionSummary.this, "No Records found !");
                    } else {
                        fillLayout(request_response);
                    }
                } else {
                    showErrorMessageDialog(TransactionSummary.this, "No Records found !");
                }
            } catch (Exception e) {
                // This also catches a failure of dismiss, so every error path still ends in the
                // closing dialog.
                showErrorMessageDialog(TransactionSummary.this, "No Records found !");
            }
        }
    }

    /**
     * Besides loading IDs, it relabels Bconfirm, so it must run after setContentView.
     */
    private void init() {
        Button Bconfirm = (Button) findViewById(R.id.Bconfirm);
        Bconfirm.setText("Back");
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        terminal_id = preference.getString("PTid", "Not Set");
        // The merchant default here is "NA", while the terminal default is "Not Set".
        merchant_id = preference.getString("PMid", "NA");
    }

    /**
     * Holds the activity's own list objects, not copies. getCount follows the card-number list, so
     * the other five lists must be at least as long for getView to succeed.
     */
    public class TransactionHistoryAdapter extends BaseAdapter {
        ArrayList<String> listOfCardNumbers;
        ArrayList<String> listOfAmounts;
        ArrayList<String> listOfAuthCodes;
        ArrayList<String> listOfBatchNos;
        ArrayList<String> listOfTxnTypes;
        ArrayList<String> listOfTranIDs;
        Context mContext;

        public TransactionHistoryAdapter(Context context, ArrayList<String> listOfCardNumbers, ArrayList<String> listOfAmounts,
                                         ArrayList<String> listOfAuthCodes, ArrayList<String> listOfBatchNos,
                                         ArrayList<String> listOfTxnTypes, ArrayList<String> listOfTranIDs) {
            this.listOfCardNumbers = listOfCardNumbers;
            this.listOfAmounts = listOfAmounts;
            this.listOfAuthCodes = listOfAuthCodes;
            this.listOfBatchNos = listOfBatchNos;
            this.listOfTxnTypes = listOfTxnTypes;
            this.listOfTranIDs = listOfTranIDs;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return listOfCardNumbers.size();
        }

        @Override
        public Object getItem(int i) {
            // The item for a row is its card-number string.
            return listOfCardNumbers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as its id, so ids are stable only while the lists are
            // unchanged.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            LayoutInflater li = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated and its six text views are looked up only when no recycled view is
            // supplied. The holder is kept in the view's tag and reused for later positions.
            if (view == null) {
                view = li.inflate(R.layout.voidlisttext, null);
                holder = new ViewHolder();
                holder.txtTransactionID = (TextView) view.findViewById(R.id.txtTransactionID);
                holder.txtTransactionType = (TextView) view.findViewById(R.id.txtTransactionType);
                holder.txtTransactionCardNumber = (TextView) view.findViewById(R.id.txtTransactionCardNumber);
                holder.txtTransactionAmount = (TextView) view.findViewById(R.id.txtTransactionAmount);
                holder.txtTransactionBatchNumber = (TextView) view.findViewById(R.id.txtTransactionBatchNumber);
                holder.txtTransactionAuthCode = (TextView) view.findViewById(R.id.txtTransactionAuthCode);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.txtTransactionID.setText("Invoice No : " + listOfTranIDs.get(position));
            holder.txtTransactionType.setText("Type : " + listOfTxnTypes.get(position));
            holder.txtTransactionCardNumber.setText("Card No : " + listOfCardNumbers.get(position));
            // The amount goes through BasicFunctions.getRoundOffValue and is prefixed with a
            // currency sign.
            holder.txtTransactionAmount.setText("\u20B9 " + BasicFunctions.getRoundOffValue(listOfAmounts.get(position)));
            holder.txtTransactionBatchNumber.setText("Batch No : " + listOfBatchNos.get(position));
            holder.txtTransactionAuthCode.setText("Auth Code : " + listOfAuthCodes.get(position));
            return view;
        }

        /**
         * Caches the six text views of one row so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView txtTransactionID;
            TextView txtTransactionType;
            TextView txtTransactionCardNumber;
            TextView txtTransactionAmount;
            TextView txtTransactionBatchNumber;
            TextView txtTransactionAuthCode;
        }
    }

    /**
     * Expects {"tblRsp":[{Card_No, Amount, Auth_Code, Batch_No, Txn_Type, Invoice_No}, ...]}.
     * getString throws when a key is missing, which ends parsing; records already appended stay in
     * the lists, but no adapter is set and the finishing dialog is shown.
     */
    private void fillLayout(String request_response1) {
        try {
            JSONObject obj = new JSONObject(request_response1);
            // getJSONArray throws when "tblRsp" is missing or is not an array, which lands in the
            // catch below. Example: {"tblRsp":[{"Card_No":"XXXX1234","Amount":"100",...}]} yields
            // one row showing "Card No : XXXX1234".
            JSONArray jsonMainNode = obj.getJSONArray("tblRsp");
            // An empty array shows the closing dialog but does not return, so an empty adapter is
            // still bound and the list area made visible behind the dialog.
            if (jsonMainNode.length() > 0) {
                for (int i = 0; i < jsonMainNode.length(); i++) {
                    JSONObject obj1 = jsonMainNode.getJSONObject(i);
                    String Card_No = obj1.getString("Card_No");
                    String Amount = obj1.getString("Amount");
                    String Auth_Code = obj1.getString("Auth_Code");
                    String Batch_No = obj1.getString("Batch_No");
                    String Txn_Type = obj1.getString("Txn_Type");
                    String Invoice_No = obj1.getString("Invoice_No");
                    listOfCardNumbers.add(Card_No);
                    listOfAmounts.add(Amount);
                    listOfAuthCodes.add(Auth_Code);
                    listOfBatchNos.add(Batch_No);
                    listOfTxnTypes.add(Txn_Type);
                    listOfTranIDs.add(Invoice_No);
                }
            } else {
                showErrorMessageDialog(TransactionSummary.this, "No Records found !");
            }
            // Reached after a full parse or an empty array; the list container is made visible and
            // the adapter bound to the filled lists.
            TransactionHistoryAdapter incomingAdp = new TransactionHistoryAdapter(this,
                    listOfCardNumbers, listOfAmounts, listOfAuthCodes, listOfBatchNos, listOfTxnTypes, listOfTranIDs);

            ((RelativeLayout) findViewById(R.id.rl_byList)).setVisibility(View.VISIBLE);
            ((ListView) findViewById(R.id.Lvoid)).setAdapter(incomingAdp);
        } catch (Exception e1) {
            // malformed responses are reported as an empty report
            showErrorMessageDialog(TransactionSummary.this, "No Records found !");
        }
    }

    /**
     * Applies the slide transition to whatever activity change caused the pause, including finish
     * from the home, Back or ok buttons.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
