/*
 * Runs a three-step money transfer flow inside one fragment: enter the sender's mobile number,
 * pick one of the beneficiaries fetched for it, then enter an amount and a remark. Three included
 * layouts stand for these steps, and the click handlers, the back-key listener and the task
 * callbacks keep exactly one of them visible. The network work runs in three AsyncTasks, each
 * passing a pipe-joined request and an operation name to HttpClientConstant.getDataFromUrl. The
 * fee lookup opens a confirmation dialog whose confirm button starts the transfer and builds the
 * receipt that the transfer task fills in.
 */
package com.selneno.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalnetor.R;
import com.selneno.utils.Beneficiary;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.HttpClientConstant;
import com.selneno.utils.SaveUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own buttons through onClick, dispatching on view id rather than using one
 * listener per button.
 */
public class FragmentDMTTransactionScreen extends Fragment implements View.OnClickListener {

    Typeface font;

    /**
     * Text views that show the chosen beneficiary on the amount screen, where they are filled with
     * a leading ": " that the transfer request later strips off.
     */
    TextView transScreenHeader, transSubHeader, benlistHeaderText, btnSubmit, tvbenametxn, tvaccnotxn,
            tvsenmobtxn, etbenametxn, etaccnotxn, etsenmobtxn, infoText, amtScreenHeader, amtScreenSubHeader,benlistSubHeader;
    /**
     * The receipt views (SenMob through TxtId) are only bound once the confirm button of the fee
     * dialog is tapped, and Transaction.onPostExecute writes into them.
     */
    TextView txtBack, txtConfirm, txtBackamt, txtConfirmamt,SenMob,SenNam,BenMob,BenName,TxtAmt,TxtId;
    EditText ettxnamt, ettxnSenMobNo, etdMobileSen, etRemark, etdMobileBen;
    /**
     * Raw server replies are kept here: jsonStr holds the beneficiary list and jsonStr1 holds the
     * fee reply and then the transfer reply. The fee and transfer tasks both write jsonStr1, so a
     * fee lookup's value is overwritten when the transfer completes.
     */
    String jsonStr, jsonStr1, senMob, SenName, benMob, benName, txnAmt, txnid,totalProcessingfees,processingFees,serviceTax,IMPS,MESSAGE;
    ListView Listtransactionben;

    /**
     * Parallel lists built from the same JSON array: an index in name, AccNo or MMID refers to the
     * same beneficiary as that index in lstBeneficiary.
     */
    ArrayList<Beneficiary> lstBeneficiary = new ArrayList<>();
    ArrayList<String> name = new ArrayList<>();
    ArrayList<String> AccNo = new ArrayList<>();
    ArrayList<String> MMID = new ArrayList<>();
    /**
     * BeneficiaryView uses this shared field as its progress dialog, while the other two tasks
     * each keep their own.
     */
    Dialog dialog,confiramtionDialog,confiramtionDialogProc,confirmationDialogRec;
    /**
     * view is the inflated root, and view1, view2 and view3 are the sender, beneficiary-list and
     * amount screens.
     */
    View view, view1, view2, view3;
    public static String strMobileNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the fragment itself decides where the root view goes.
        view = inflater.inflate(R.layout.transactions_screens, null, false);
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hero.otf");
        // Tapping any empty area of the root hides the soft keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantDeclaration.hideKeyboard(getActivity());
            }
        });

        infoText = view.findViewById(R.id.infoText);
        infoText.setTypeface(font);

        amtScreenSubHeader = view.findViewById(R.id.amtScreenSubHeader);
        amtScreenSubHeader.setTypeface(font);

        amtScreenHeader = view.findViewById(R.id.amtScreenHeader);
        amtScreenHeader.setTypeface(font);

        benlistSubHeader = view.findViewById(R.id.benlistSubHeader);
        benlistSubHeader.setTypeface(font);

        ettxnSenMobNo = view.findViewById(R.id.ettxnSenMobNo);
        ettxnSenMobNo.setTypeface(font);

        btnSubmit = view.findViewById(R.id.btnNext);
        btnSubmit.setTypeface(font);
        btnSubmit.setOnClickListener(this);

        transSubHeader = view.findViewById(R.id.transSubHeader);
        transSubHeader.setTypeface(font);

        benlistHeaderText = view.findViewById(R.id.benlistHeaderText);
        benlistHeaderText.setTypeface(font);

        transScreenHeader = view.findViewById(R.id.transScreenHeader);
        transScreenHeader.setTypeface(font);

        tvsenmobtxn = view.findViewById(R.id.tvsenmobtxn);
        tvsenmobtxn.setText("Sender");
        tvsenmobtxn.setTypeface(font);

        etsenmobtxn = view.findViewById(R.id.etsenmob);
        etsenmobtxn.setTypeface(font);

        tvbenametxn = view.findViewById(R.id.tvbenmobtxn);
        tvbenametxn.setText("Beneficiary");
        tvbenametxn.setTypeface(font);

        tvaccnotxn = view.findViewById(R.id.tvamounttxn);
        tvaccnotxn.setText("Account Number");
        tvaccnotxn.setTypeface(font);

        etbenametxn = view.findViewById(R.id.etbename);
        etbenametxn.setTypeface(font);

        etaccnotxn = view.findViewById(R.id.etaccno);
        etaccnotxn.setTypeface(font);

        ettxnamt = view.findViewById(R.id.ettxnamt);
        ettxnamt.setTypeface(font);

        etRemark = view.findViewById(R.id.etRemark);
        etRemark.setTypeface(font);

        txtBackamt = view.findViewById(R.id.txtBackamt);
        txtBackamt.setOnClickListener(this);

        txtConfirmamt = view.findViewById(R.id.txtConfirmamt);
        txtConfirmamt.setOnClickListener(this);


        // The root must be focusable and hold focus, or its key listener never receives the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // the back key steps back through the screens before leaving the fragment
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back walks one step toward the first screen. From the list it returns to the
                // sender screen and clears every field. From the amount screen it returns to the
                // list and clears only the chosen-beneficiary and amount fields, so the sender
                // number is kept. On the first screen it returns false so the host activity
                // handles back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener
                    if (view2.getVisibility() == View.VISIBLE) {
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        clearTransactionView();
                        return true;
                    } else if (view3.getVisibility() == View.VISIBLE) {
                        view1.setVisibility(View.GONE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.GONE);
                        etaccnotxn.setText("");
                        etsenmobtxn.setText("");
                        etbenametxn.setText("");
                        ettxnamt.setText("");
                        etRemark.setText("");
                        return true;
                    } else if (view1.getVisibility() == View.VISIBLE) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });


        // These are assigned after the key listener is registered, which works because key events
        // only arrive once onCreateView has returned.
        view1 = view.findViewById(R.id.includetxnfirstscreem);
        view2 = view.findViewById(R.id.includeTxnView);
        view3 = view.findViewById(R.id.includeTxnamount);

        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);

        Listtransactionben = view.findViewById(R.id.listtransactionben);

        txtBack = view.findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);

        // Picking a beneficiary moves to the amount screen and copies the sender number and the
        // chosen item's name and account into the read-only views, each prefixed with ": ".
        Listtransactionben.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);

                // getItem of MyItemAdapter returns the Beneficiary at that position, so this cast
                // matches the adapter set by BeneficiaryView.
                Beneficiary model = (Beneficiary) parent.getAdapter().getItem(position);
                etsenmobtxn.setText(": " + ettxnSenMobNo.getText().toString().trim());
                etbenametxn.setText(": " + model.getBeneficaryName());
                etaccnotxn.setText(": " + model.getBeneficaryAccount());
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The sender number must be at least 10 characters, counted on the untrimmed text;
        // anything shorter shows a message dialog and no request is sent.
        if (id == R.id.btnNext) {
            if(ettxnSenMobNo.getText().toString().trim() != null && ettxnSenMobNo.getText().toString().length() >= 10) {
                new BeneficiaryView().execute();
            }
            else {
                MESSAGE="Enter 10 digit sender mobile number";
                ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
            }

        } else if (id == R.id.txtBack) {
            // The back link on the list screen only switches screens and leaves the entered sender
            // number in place.
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);

        } else if (id == R.id.txtConfirmamt) {
            // Checks run in order: empty amount, an amount that is exactly the text "0", then
            // empty remark. Only when all pass is the processing fee requested.
            if(ettxnamt.getText().toString().isEmpty())
            {
                MESSAGE="Please enter Amount";
                ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
            }
            else if(ettxnamt.getText().toString().equals("0"))
            {
                MESSAGE="Please enter valid Amount";
                ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);

            }
            else if(etRemark.getText().toString().isEmpty())
            {

                MESSAGE="Please enter Remarks";
                ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
            }

            else {
                new processingFee().execute();
            }

        } else if (id == R.id.txtBackamt) {
            // The back link on the amount screen clears the chosen beneficiary and the amount
            // fields, which forces a fresh pick from the list.
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
            etaccnotxn.setText("");
            etsenmobtxn.setText("");
            etbenametxn.setText("");
            ettxnamt.setText("");
            etRemark.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the lists with new ones rather than emptying them, so an adapter created earlier
     * still holds the old lists until a new adapter is set.
     */
    private void clearBenView() {
        lstBeneficiary = new ArrayList<>();
        name = new ArrayList<>();
        AccNo = new ArrayList<>();
        MMID = new ArrayList<>();
    }

    /**
     * Resets the sender number, amount, remark and chosen-beneficiary views, used whenever the
     * flow returns to the first screen.
     */
    private void clearTransactionView() {
        ettxnSenMobNo.setText("");
        ettxnamt.setText("");
        etsenmobtxn.setText("");
        etbenametxn.setText("");
        etaccnotxn.setText("");
        etRemark.setText("");
    }


    /**
     * Sends the transfer, maps known failure replies to toasts, and on success parses the receipt
     * fields. It is started only from the confirm button of the fee dialog.
     */
    private class Transaction extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a modal, non-cancelable spinner so the screens cannot be used while the
            // transfer is in flight.
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg1) {
            HttpClientConstant client = new HttpClientConstant();
            // Builds "mobile|account|amount|TXN_TYPE|loginCode|remark" for the "ProccessDMTTxn"
            // operation. The ": " prefix written by the list click is removed from the account
            // text, and the login code is read from the "PREFERENCE" store.
            jsonStr1 = client.getDataFromUrl(ettxnSenMobNo.getText().toString().trim() + "|" + etaccnotxn.getText().toString().replace(":", "").trim() + "|" + ettxnamt.getText().toString().replace(":","" ).trim()+"|TXN_TYPE|"
                    + SaveUtils.getLoginCode("PREFERENCE", getActivity(), "LOGIN_CODE", null)+"|"+etRemark.getText().toString(), "ProccessDMTTxn");
            Log.e("Response: ", "> " + jsonStr1);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    // Replies are compared case-insensitively against fixed server messages. An
                    // invalid account only shows a toast and stays on the amount screen so the
                    // user can retry. The other known failures also send the flow back to the
                    // first screen with all fields cleared.
                    if (jsonStr1.equalsIgnoreCase("Please enter valid Benificiary Account number.")) {
                        Toast.makeText(getActivity(), "Please enter valid Benificiary Account number.", Toast.LENGTH_LONG).show();
                        dialog.dismiss();

                    } else if (jsonStr1.equalsIgnoreCase("No Response From Server")) {
                        Toast.makeText(getActivity(), "No Response From Server.", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        clearTransactionView();
                    } else if (jsonStr1.equalsIgnoreCase("your Transation is Timeout")) {

                        Toast.makeText(getActivity(), "your Transation is Timeout.", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        clearTransactionView();
                    } else if (jsonStr1.equalsIgnoreCase("your Transation is Decline with Response code 51 Balance=0")) {
                        Toast.makeText(getActivity(), "Transaction Declined!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        clearTransactionView();

                    } else if (jsonStr1.equalsIgnoreCase("your Transation is Decline with Response code 91 Balance=0")) {
                        Toast.makeText(getActivity(), "Transaction Declined!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        clearTransactionView();

                    } else if (jsonStr1.equalsIgnoreCase("Decline|Insufficient Balance")) {
                        Toast.makeText(getActivity(), "Insufficient Balance!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        clearTransactionView();
                    } else if (jsonStr1.equalsIgnoreCase("your Transation is Decline")) {
                        Toast.makeText(getActivity(), "your Transaction is Decline!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        clearTransactionView();
                    } else {
                        // Any other reply is taken as a receipt with at least seven pipe-separated
                        // fields. For example, "a|b|c|d|e|f|g" gives sender mobile a, sender name
                        // b, beneficiary mobile c, beneficiary name d, amount e and transaction id
                        // f, and g is passed on as the new balance.
                        if (jsonStr1 != null) {

                            senMob = jsonStr1.split("\\|")[0];
                            Log.e("No",senMob+"");
                            SenName = jsonStr1.split("\\|")[1];
                            benMob = jsonStr1.split("\\|")[2];
                            benName = jsonStr1.split("\\|")[3];
                            txnAmt = jsonStr1.split("\\|")[4];
                            txnid = jsonStr1.split("\\|")[5];
                            // Hands the seventh field to the home screen before filling the
                            // receipt views.
                            ActivityHomeScreen.transactionBalance(jsonStr1.split("\\|")[6]);
                            SenMob.setText(" : " + senMob);
                            SenNam.setText(" : " + SenName);
                            BenMob.setText(" : " + benMob);
                            BenName.setText(" : " + benName);
                            TxtAmt.setText(" : " + txnAmt);
                            TxtId.setText(" : " + txnid);
                            dialog.dismiss();

                            // This dialog and its views are created in the confirm click handler
                            // right after execute is called. They already exist here because
                            // onPostExecute runs on the main thread only after that handler has
                            // returned.
                            confirmationDialogRec.show();

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });


                        }
                    }
                }
                dialog.dismiss();

            } catch (Exception e) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Unable to read transaction response.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the processing fee for the entered amount and, on success, shows a confirmation
     * dialog summarising the sender, beneficiary, amount and the four fee parts.
     */
    private class processingFee extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg1) {
            HttpClientConstant client = new HttpClientConstant();
            // The request is just the trimmed amount, sent with the "GetProcessingFee" operation
            // name.
            jsonStr1 = client.getDataFromUrl(ettxnamt.getText().toString().trim(), "GetProcessingFee");
            Log.e("Response: ", "> " + jsonStr1);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                try {
                    // Expects at least four pipe-separated fields, read as total fee, processing
                    // fee, service tax and IMPS charge. For example, "12|10|2|0" fills them in
                    // that order, while a null reply or a shorter one lands in the catch block.
                    totalProcessingfees = jsonStr1.split("\\|")[0];
                    Log.e("sss",totalProcessingfees+"");
                    processingFees = jsonStr1.split("\\|")[1];
                    serviceTax= jsonStr1.split("\\|")[2];
                    IMPS= jsonStr1.split("\\|")[3];

                } catch (Exception e) {
                    dialog.dismiss();
                    MESSAGE="Unable to fetch processing fee";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    // Returning here keeps the confirmation dialog from opening with fee fields
                    // that were never set.
                    return;
                }
                dialog.dismiss();
                // A new dialog is built on every successful lookup and replaces the previous
                // reference in confiramtionDialogProc.
                confiramtionDialogProc = new Dialog(getActivity());
                confiramtionDialogProc.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confiramtionDialogProc.setContentView(R.layout.dialog_transaction_confirm);
                confiramtionDialogProc.setCancelable(false);

                // These local views shadow the fragment fields of the same name, so writing to
                // them changes only the dialog.
                TextView etsenmobtxn=confiramtionDialogProc.findViewById(R.id.etsenmobtxn);
                TextView etbemob=confiramtionDialogProc.findViewById(R.id.etbemob);
                TextView etbenaccno=confiramtionDialogProc.findViewById(R.id.etbenaccno);
                TextView etamount=confiramtionDialogProc.findViewById(R.id.etamount);
                TextView etprocfee1=confiramtionDialogProc.findViewById(R.id.etprocfee1);
                TextView etprocfee2=confiramtionDialogProc.findViewById(R.id.etprocfee2);
                TextView etprocfee3=confiramtionDialogProc.findViewById(R.id.etprocfee3);
                TextView etprocfee4=confiramtionDialogProc.findViewById(R.id.etprocfee4);

                etsenmobtxn.setText(": "+ettxnSenMobNo.getText().toString());
                // The beneficiary name and account are copied as shown on the amount screen, where
                // they already start with ": ", so no prefix is added here.
                etbemob.setText(etbenametxn.getText().toString());
                etbenaccno.setText(etaccnotxn.getText().toString());
                etamount.setText(": "+ettxnamt.getText().toString());
                etprocfee1.setText(": "+totalProcessingfees);
                etprocfee2.setText(": "+processingFees);
                etprocfee3.setText(": "+serviceTax);
                etprocfee4.setText(": "+IMPS);


                ((ImageView) confiramtionDialogProc.findViewById(R.id.cancelDialogView)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confiramtionDialogProc.dismiss();
                    }
                });

                final TextView txtConfirm = (TextView) confiramtionDialogProc.findViewById(R.id.txtConfirm);
                txtConfirm.setTypeface(font);
                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starts the transfer first and then builds the receipt dialog that
                        // Transaction.onPostExecute fills in and shows.
                        new Transaction().execute();
                        confiramtionDialogProc.dismiss();

                        confirmationDialogRec = new Dialog(getActivity());
                        confirmationDialogRec.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confirmationDialogRec.setContentView(R.layout.dialog_transaction_receipt);
                        confirmationDialogRec.setCancelable(false);

                        // Binding these fragment fields here is what lets
                        // Transaction.onPostExecute write the receipt values.
                        SenMob = confirmationDialogRec.findViewById(R.id.etsenmob1);
                        SenNam = confirmationDialogRec.findViewById(R.id.etsennam);
                        BenMob = confirmationDialogRec.findViewById(R.id.etbenmob1);
                        BenName = confirmationDialogRec.findViewById(R.id.etbennam);
                        TxtId = confirmationDialogRec.findViewById(R.id.ettxnid);
                        TxtAmt = confirmationDialogRec.findViewById(R.id.ettxnamtrec);




                        ((ImageView) confirmationDialogRec.findViewById(R.id.cancelDialogView2)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmationDialogRec.dismiss();
                            }
                        });

                        // Done closes the receipt and resets the whole flow to the first screen
                        // with every field cleared.
                        final TextView txtConfirm = (TextView) confirmationDialogRec.findViewById(R.id.Done);
                        txtConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmationDialogRec.dismiss();
                                ettxnSenMobNo.setText("");
                                view1.setVisibility(View.VISIBLE);
                                view2.setVisibility(View.GONE);
                                view3.setVisibility(View.GONE);
                                clearTransactionView();
                            }
                        });






                    }
                });
                // Cancel only closes the fee dialog and keeps the amount screen and its input.
                TextView txtCancel = (TextView) confiramtionDialogProc.findViewById(R.id.txtBackamtcon);
                txtCancel.setTypeface(font);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confiramtionDialogProc.dismiss();
                    }
                });

                confiramtionDialogProc.show();

            }
        }
    }

    /**
     * Fetches the beneficiaries registered for the entered sender number and shows them on the
     * list screen.
     */
    public class BeneficiaryView extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpClientConstant client = new HttpClientConstant();
            // Sends "mobile|retailerCode" with the "ViewBenDetails" operation. The retailer code
            // comes from the "PREFERENCE" store and defaults to an empty string.
            jsonStr = client.getDataFromUrl(ettxnSenMobNo.getText().toString().trim() + "|" + SaveUtils.getRetailerCode("PREFERENCE", getActivity(), "RETAILERCODE", ""), "ViewBenDetails");
            Log.e("Response:", ">>" + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Only a non-empty reply that parses as JSON is handled. Any other non-empty text is
            // shown as a toast, and an empty or null reply just closes the spinner.
            if (dialog.isShowing()) {
                if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
                    if (isJSONValid(jsonStr)) {
                        try {
                            String response = jsonStr;

                            // The reply must be a JSON array here. An object reply passes
                            // isJSONValid but throws at this constructor and is only logged.
                            JSONArray jsonArray = new JSONArray(response);
                            Log.e("array", "" + jsonArray);
                            // Clearing before filling keeps a second search from appending to the
                            // previous results.
                            clearBenView();

                            // An empty array leaves the user on the sender screen with no message.
                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject JO = jsonArray.getJSONObject(i);
                                    // Each object must contain all eight keys. A missing key
                                    // throws JSONException, and the list screen is then not shown.
                                    lstBeneficiary.add(new Beneficiary(JO.getString("BeneficaryName"), JO.getString("BeneficaryMobile"), JO.getString("BeneficaryMMID"), JO.getString("BeneficaryAccount"), JO.getString("BeneficaryIFSCCode"), JO.getString("txntype"), JO.getString("PayButton"), JO.getString("BenDelete")));

                                    name.add(JO.getString("BeneficaryName"));
                                    AccNo.add(JO.getString("BeneficaryAccount"));
                                    MMID.add(JO.getString("BeneficaryIFSCCode"));

                                }

                                // The adapter takes the fragment's lists themselves as its data.
                                MyItemAdapter myItemAdapter = new MyItemAdapter(getActivity(), name, AccNo, MMID, lstBeneficiary);
                                Listtransactionben.setAdapter(myItemAdapter);

                                view1.setVisibility(View.GONE);
                                view2.setVisibility(View.VISIBLE);
                                view3.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), jsonStr, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // The progress dialog is closed on every path, including a JSON error or a reply that
            // was not handled.
            dialog.dismiss();
            if (dialog.isShowing()) {
                if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
                    if (isJSONValid(jsonStr)) {
                        try {
                            String response = jsonStr;

                            JSONArray jsonArray = new JSONArray(response);
                            Log.e("array", "" + jsonArray);
                            clearBenView();

                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject JO = jsonArray.getJSONObject(i);
                                    lstBeneficiary.add(new Beneficiary(JO.getString("BeneficaryName"), JO.getString("BeneficaryMobile"), JO.getString("BeneficaryMMID"), JO.getString("BeneficaryAccount"), JO.getString("BeneficaryIFSCCode"), JO.getString("txntype"), JO.getString("PayButton"), JO.getString("BenDelete")));

                                    name.add(JO.getString("BeneficaryName"));
                                    AccNo.add(JO.getString("BeneficaryAccount"));
                                    MMID.add(JO.getString("BeneficaryIFSCCode"));

                                }

                                MyItemAdapter myItemAdapter = new MyItemAdapter(getActivity(), name, AccNo, MMID, lstBeneficiary);
                                Listtransactionben.setAdapter(myItemAdapter);

                                view1.setVisibility(View.GONE);
                                view2.setVisibility(View.VISIBLE);
                                view3.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), jsonStr, Toast.LENGTH_LONG).show();
                    }
                }
            }
            dialog.dismiss();

        }
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array. For example, "[]"
     * and "{}" both pass, while a plain sentence fails both parsers.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    /**
     * List adapter whose rows show name, account and the IFSC field, while getItem returns the
     * full Beneficiary for the click handler.
     */
    public class MyItemAdapter extends BaseAdapter {
        ArrayList<String> Name = new ArrayList<>();
        ArrayList<String> AccNo = new ArrayList<>();
        ArrayList<String> MMID = new ArrayList<>();
        Context mContext;
        ArrayList<Beneficiary> lstSender;

        /**
         * The constructor keeps the lists passed in without copying them, so the field
         * initialisers above are replaced right away.
         */
        public MyItemAdapter(Context mContext, ArrayList<String> lstNames, ArrayList<String> lstGetAmt, ArrayList<String> lstID, ArrayList<Beneficiary> lstSender) {
            this.mContext = mContext;
            this.Name = lstNames;
            this.AccNo = lstGetAmt;
            this.MMID = lstID;
            this.lstSender = lstSender;
        }

        @Override
        public int getCount() {
            // The row count comes from the name list, which is filled in step with the other three
            // lists.
            return Name.size();
        }

        @Override
        public Object getItem(int position) {
            return lstSender.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The inflater is taken from the hosting activity on every call, so this relies on the
            // fragment still being attached.
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // tag only when convertView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_transaction_ben_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvBenName);
                holder.tvMobNo = (TextView) convertView.findViewById(R.id.tvAccNo);
                holder.tvMMID = (TextView) convertView.findViewById(R.id.tvBMMID);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(Name.get(position));
            // tvMobNo shows the account number, and tvMMID shows the IFSC field after a " - "
            // separator.
            holder.tvMobNo.setText(AccNo.get(position));
            holder.tvMMID.setText(" - " + MMID.get(position));

            return convertView;
        }

        /**
         * Caches the three text views of a row so recycled rows avoid repeated findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView tvName, tvMobNo, tvMMID;


        }
    }
}
