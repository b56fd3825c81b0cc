/*
 * Sends a card transaction to the server on a background thread and reports the parsed reply to a
 * SaleResponseCallBack. The constructor stores the card, EMV and terminal values, and onPreExecute
 * shows a progress dialog. doInBackground picks the operation from callFrom, joins the values with
 * pipes and keeps the raw reply. onPostExecute closes the dialog, parses the reply into one
 * SaleResponseData, saves reversal, auth, STAN or SE values to preferences along the way, and
 * calls the callback. The steps share state only through the fields.
 */
package com.repository.service_impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.repository.model.EnumTransactionList;
import com.repository.model.SaleResponseData;
import com.repository.service_callback.SaleResponseCallBack;
import com.zalnetor.CustomDialog;
import com.zalnetor.HttpClient1;
import com.zalnetor.R;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.SaveUtils;

import java.util.ArrayList;

/**
 * In this class we call server and do a task on background
 * <p>
 * when getting response then this class dismiss own dialog
 * and response return on a different class
 * <p>
 * In this class we use doPurchase service when called from sale,
 * doCashPOS when called from cop, doPreAuth for pre-auth
 * and doPurchaseWithCashback for purchase with cashback
 */


public class SaleCashTransactionRequest extends AsyncTask<Void, Void, Void> {
    private String terminal_id;
    private String merchant_id;
    private String masked_pan;
    private String amount;
    private String tip;
    private String systrace;
    /**
     * timeDate holds the constructor's timeDate_save argument and timeDate1 its timeDate_send
     * argument. Both are sent, in that order, as the seventh and eighth request fields.
     */
    private String timeDate;
    private String timeDate1;
    private String ksn;
    private String track_data;
    private String card_holder_name;
    private String pin_block;
    private String icc_data;
    private String emvAPPLName;
    private String emvAID;
    private String emvTVR;
    private String emvTSI;
    private String CardType;
    private String emvCVMR;
    private String rrn = "";
    private String additional_data;
    private String platform_type;
    private String app_ver;
    private Activity mContext;
    private SaleResponseCallBack saleResponseCallBack;

    private ProgressDialog progressDialog;
    /**
     * Has no setter or constructor argument, so every request that includes it carries an empty
     * field at that position.
     */
    private String other_param;
    /**
     * Compared against EnumTransactionList ordinals, so its meaning depends on the enum's
     * declaration order: SALE is 0, COP 1, VOID 2, PRE_AUTH 3 and PURCHASE_CASHBACK 4. Reordering
     * the enum changes which operation a caller's value selects.
     */
    private int callFrom;
    private String strPinKSN;
    private String contactless_type;

    private String TAG = "SaleCashTransactionRequest";

    private ArrayList<SaleResponseData> arrayListSaleResponse;

    /**
     * Set in onPostExecute. It is false only for the no-response text and true for any other
     * reply, declines included.
     */
    private boolean isSuccess;

    private CustomDialog myPd_bar;

    /**
     * Stays null when callFrom matches no branch, such as VOID's ordinal 2, or when the request
     * throws. In that case onPostExecute fails on its first comparison, the outer catch only
     * prints the trace, and the callback is not called.
     */
    private String request_response;

    public SaleCashTransactionRequest(String terminal_id, String merchant_id, String masked_pan, String amount,
                                      String tip, String systrace, String timeDate_save, String timeDate_send, String ksn, String track_data,
                                      String card_holder_name, String pin_block, String icc_data, String emvAPPLName, String emvAID, String emvTVR,
                                      String emvTSI, String CardType, String emvCVMR, String additional_data, String platform_type, String app_ver,
                                      Activity mContext, SaleResponseCallBack saleResponseCallBack, int callFrom, String contactless_type, String strPinKSN) {

        this.terminal_id = terminal_id;
        this.merchant_id = merchant_id;
        this.merchant_id = merchant_id;
        this.masked_pan = masked_pan;
        this.amount = amount;
        this.tip = tip;
        this.systrace = systrace;
        this.timeDate = timeDate_save;
        this.timeDate1 = timeDate_send;
        this.ksn = ksn;
        this.track_data = track_data;
        this.card_holder_name = card_holder_name;
        this.pin_block = pin_block;
        this.icc_data = icc_data;
        this.emvAPPLName = emvAPPLName;
        this.emvAID = emvAID;
        this.emvTVR = emvTVR;
        this.emvTSI = emvTSI;
        this.CardType = CardType;
        this.emvCVMR = emvCVMR;
        this.additional_data = additional_data;
        this.platform_type = platform_type;
        this.app_ver = app_ver;
        this.mContext = mContext;
        this.saleResponseCallBack = saleResponseCallBack;
        this.callFrom = callFrom;
        this.contactless_type = contactless_type;
        this.strPinKSN = strPinKSN;
    }

    /**
     * Dialog errors are ignored here, so a failed dialog does not stop the request, and
     * onPostExecute checks for null before dismissing.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            myPd_bar = new CustomDialog(mContext, R.layout.layout_custom_progress);
            myPd_bar.show();
            myPd_bar.startAnimation();
        } catch (Exception e) {
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

            HttpClient1 httpClient = new HttpClient1();
            // Without this, string concatenation would put the text null into the request field.
            if (other_param == null)
                other_param = "";
            // track data and PIN block are masked in the logs
            if (callFrom == EnumTransactionList.COP.ordinal()) {
                Log.e("CASH-ATPOS PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount +
                        "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" + "****" +
                        "|" + card_holder_name + "|" + "****" + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID +
                        "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type
                        + "15|" + other_param + "|" + contactless_type + "|" + strPinKSN);

                // Cash-at-POS request: 24 pipe-separated fields, from terminal id through
                // strPinKSN. The constant 15 and other_param sit between platform_type and
                // contactless_type, and the request is sent with the label doCashPOS.
                request_response = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan +
                        "|" + amount + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn +
                        "|" + track_data + "|" + card_holder_name + "|" + pin_block + "|" + icc_data + "|" +
                        emvAPPLName + "|" + emvAID + "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" +
                        additional_data + "|" + platform_type + "|15|" + other_param + "|" +
                        contactless_type + "|" + strPinKSN, "doCashPOS");
            } else if (callFrom == EnumTransactionList.SALE.ordinal()) {
                Log.e("SALE PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount +
                        "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" + "****" +
                        "|" + card_holder_name + "|" + "****" + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID +
                        "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type
                        + "|15|" + other_param + "|" + contactless_type + "|" + strPinKSN);

                // Sale uses the same 24-field layout as cash at POS, so the two requests differ
                // only in their label, doPurchase.
                request_response = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" +
                        amount + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" +
                        track_data + "|" + card_holder_name + "|" + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" +
                        emvAID + "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type
                        + "|15|" + other_param + "|" + contactless_type + "|" + strPinKSN, "doPurchase");

            } else if (callFrom == EnumTransactionList.PRE_AUTH.ordinal()) {
                Log.e("PREAUTH SALE PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount +
                        "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" + "****" +
                        "|" + card_holder_name + "|" + "****" + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID +
                        "|" + emvTVR + "|" + emvTSI + "|" + CardType);

                // Pre-auth stops after platform_type and 15, giving 21 fields without other_param,
                // contactless_type or strPinKSN. It is sent with the label doPreAuth.
                request_response = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" +
                        amount + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" +
                        track_data + "|" + card_holder_name + "|" + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" +
                        emvAID + "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type
                        + "|15", "doPreAuth");

            } else if (callFrom == EnumTransactionList.PURCHASE_CASHBACK.ordinal()) {
                Log.e("SALE PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount +
                        "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" + "****" +
                        "|" + card_holder_name + "|" + "****" + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID +
                        "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type
                        + "|15|" + other_param + "|" + contactless_type);

                // Purchase with cashback sends the first 23 fields of the sale layout, leaving out
                // strPinKSN, with the label doPurchaseWithCashback.
                request_response = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" +
                        amount + "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" +
                        track_data + "|" + card_holder_name + "|" + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" +
                        emvAID + "|" + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type
                        + "|15|" + other_param + "|" + contactless_type, "doPurchaseWithCashback");

            }

            Log.e("Response: ", "> " + request_response);
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (myPd_bar != null && myPd_bar.isShowing())
            myPd_bar.dismiss();
        try {
            // A new list is built on each run and holds exactly one SaleResponseData, which is
            // what the callback receives.
            arrayListSaleResponse = new ArrayList<>();
            SaleResponseData saleResponseData;
            saleResponseData = new SaleResponseData();
            Log.e(TAG, "Sale Response" + request_response);
            // This exact text, compared ignoring case, is the only reply treated as no response.
            // In that case the result is marked improper, a reversal marker with value Sale is
            // stored under REVERSAL in the PREFERENCE store, and isSuccess becomes false.
            if (request_response.equalsIgnoreCase("No Response From Server")) {
                saleResponseData.setRequest_response(request_response);
                saleResponseData.setProperTxnResult(false);
                SaveUtils.saveReversal("PREFERENCE", mContext, "REVERSAL", "Sale");
                isSuccess = false;
            } else {
                // String.split drops trailing empty fields, so a reply that ends in empty fields
                // yields fewer elements. Later indexes then fall into their catch blocks.
                String[] arr_request_response = request_response.split("\\|");

                // The description for the first field comes from BasicFunctions.getResponseString.
                // That description, not the raw code, decides which path is taken below.
                String discription = BasicFunctions.getResponseString(mContext, arr_request_response[0]);
                saleResponseData.setResponseCode(arr_request_response[0]);
                isSuccess = true;
                saleResponseData.setResponsestring(discription);
                saleResponseData.setRequest_response(request_response);

                // On the approved path each later field is read in its own try block, so a short
                // reply fills what it reaches and leaves the rest null. For example, a
                // five-element approved reply sets date, time, RRN and auth code, leaves the
                // issuer script empty, and nulls batch, STAN, card flag and SE number.
                if (discription.equalsIgnoreCase("Approved or completed successfully")) {
                    try {
                        saleResponseData.setIssuerScript(arr_request_response[5]);
                    } catch (Exception e) {
                        saleResponseData.setIssuerScript("");
                    }

                    // The second half of this test repeats the enclosing condition, so inside this
                    // branch the block always runs, whether or not an issuer script came back.
                    if (!saleResponseData.getIssuerScript().isEmpty() || discription.equalsIgnoreCase("Approved or completed successfully")) {
                        try {
                            saleResponseData.setDate(arr_request_response[1]);
                            Log.d("Date :", saleResponseData.getDate());
                        } catch (Exception e) {
                            saleResponseData.setDate(null);
                        }

                        try {
                            saleResponseData.setTime(arr_request_response[2]);
                            Log.d("Time :", saleResponseData.getTime());
                        } catch (Exception e) {
                            saleResponseData.setTime(null);
                        }

                        try {
                            saleResponseData.setRrn(arr_request_response[3]);
                            Log.d("RRN :", saleResponseData.getRrn());
                        } catch (Exception e) {
                            saleResponseData.setRrn(null);
                        }

                        try {
                            saleResponseData.setAuth_code(arr_request_response[4]);
                            // The auth code, STAN and SE number are each saved to preferences
                            // right after being read. If reading the index throws, the save is
                            // skipped and the field is set to null.
                            com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", mContext, "AUTH", saleResponseData.getAuth_code());
                            Log.d("AuthCode :", saleResponseData.getAuth_code());
                        } catch (Exception e) {
                            saleResponseData.setAuth_code(null);
                        }

                        try {
                            saleResponseData.setBatch_no(arr_request_response[6]);
                            Log.d("BatchNo :", saleResponseData.getBatch_no());
                        } catch (Exception e) {
                            saleResponseData.setBatch_no(null);
                        }

                        try {
                            saleResponseData.setStan(arr_request_response[7]);
                            Log.d("Stan :", saleResponseData.getStan());
                            com.selneno.utils.SaveUtils.saveStan("PREFERENCE", mContext, "STAN", saleResponseData.getStan());
                        } catch (Exception e) {
                            saleResponseData.setStan(null);
                        }

                        try {
                            saleResponseData.setInternalnal_Card(arr_request_response[8]);
                            Log.d("InternationalCard :", saleResponseData.getInternalnal_Card());
                        } catch (Exception e) {
                            saleResponseData.setInternalnal_Card(null);
                        }

                        try {
                            saleResponseData.setSE_Number(arr_request_response[9]);
                            Log.d("SE NO :", saleResponseData.getSE_Number());
                            com.selneno.utils.SaveUtils.saveSENo("PREFERENCE", mContext, "SE_NUMBER", saleResponseData.getSE_Number());
                        } catch (Exception e) {
                            saleResponseData.setSE_Number(null);
                        }
                    }
                    // Reached for every approved reply, however many fields it had.
                    saleResponseData.setProperTxnResult(true);
                } else {

                    // On the declined path the auth code and issuer script are still read when
                    // present, and the auth code is saved as in the approved path. A missing
                    // issuer script becomes null here instead of empty, and the result is marked
                    // improper while isSuccess stays true.
                    try {
                        saleResponseData.setAuth_code(arr_request_response[4]);
                        com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", mContext, "AUTH", saleResponseData.getAuth_code());
                        Log.d("AuthCode :", saleResponseData.getAuth_code());
                    } catch (Exception e) {
                        saleResponseData.setAuth_code(null);
                    }

                    try {
                        saleResponseData.setResponseCode(arr_request_response[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        saleResponseData.setResponseCode(null);
                    }

                    try {
                        saleResponseData.setIssuerScript(arr_request_response[5]);
                    } catch (Exception e) {
                        saleResponseData.setIssuerScript(null);
                    }

                    saleResponseData.setProperTxnResult(false);
                }
            }

            // The callback runs once with the single-element list. If a step outside the inner try
            // blocks throws, the outer catch prints the trace and the callback is not called.
            arrayListSaleResponse.add(saleResponseData);
            saleResponseCallBack.saleResponseCallBack(arrayListSaleResponse, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
