/*
 * Sends one card transaction to the server off the UI thread and reports the parsed reply through
 * SaleResponseCallBack. The constructor only stores values; onPreExecute shows a progress dialog,
 * doInBackground picks the server call from callFrom and keeps the raw reply in request_response,
 * and onPostExecute parses that pipe-separated reply into a SaleResponseData passed in a
 * one-element list. A reply of "No Response From Server" instead records reversal data through
 * SaveUtils, and an approved reply also stores the auth code, stan and SE number there.
 */
package briritec.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.drabedex.mpos_integration.R;
import com.drabedex.mpos_integration.models.LogUtils;

import functions.HttpClient1;

import java.util.ArrayList;

import briritec.reader.PinpadActivity;
import briritec.reader.Util.BasicFunctions;
import briritec.reader.Util.CustomDialog;

import com.velneza.functions.SaveUtils;

public class SaleCashTransactionRequest extends AsyncTask<Void, Void, Void> {
    SaleResponseCallBack saleResponseCallBack;
    Activity mContext;
    SaleResponseData saleResponseData;

    private CustomDialog myPd_bar;
    String callFrom;
    /**
     * All of these start null except rrn, which is only assigned once an approved reply is parsed,
     * so it is still "" whenever reversal data is saved; other_param is not set by the
     * constructor.
     */
    private String terminal_id, merchant_id, masked_pan, amount, tip, systrace,
            timeDate, timeDate1, ksn, track_data, card_holder_name, pin_block,
            icc_data, emvAPPLName, emvAID, emvTVR, emvTSI, CardType, emvCVMR,
            additional_data, platform_type, app_ver, request_response, rrn = "", other_param;

    /**
     * True for any reply other than the no-response text, declines included; approval itself is
     * carried by SaleResponseData.isProperTxnResult.
     */
    boolean isSuccess;


    /**
     * Only stores the arguments; nothing is sent until execute() runs. callFrom must be
     * "CashAtPos", "Sale" or "PreSale" for a request to be made.
     */
    public SaleCashTransactionRequest(String terminal_id, String merchant_id, String masked_pan,
                                      String amount, String tip, String systrace, String timeDate, String timeDate1,
                                      String ksn, String track_data, String card_holder_name,
                                      String pin_block, String icc_data, String emvAPPLName, String emvAID,
                                      String emvTVR, String emvTSI, String cardType, String emvCVMR, String additional_data,
                                      String platform_type, String app_ver, Activity mContext, SaleResponseCallBack saleResponseCallBack, String callFrom) {
        this.terminal_id = terminal_id;
        this.merchant_id = merchant_id;
        this.merchant_id = merchant_id;
        this.masked_pan = masked_pan;
        this.amount = amount;
        this.tip = tip;
        this.systrace = systrace;
        this.timeDate = timeDate;
        this.timeDate1 = timeDate1;
        this.ksn = ksn;
        this.track_data = track_data;
        this.card_holder_name = card_holder_name;
        this.pin_block = pin_block;
        this.icc_data = icc_data;
        this.emvAPPLName = emvAPPLName;
        this.emvAID = emvAID;
        this.emvTVR = emvTVR;
        this.emvTSI = emvTSI;
        this.CardType = cardType;
        this.emvCVMR = emvCVMR;
        this.additional_data = additional_data;
        this.platform_type = platform_type;
        this.app_ver = app_ver;
        this.mContext = mContext;
        this.saleResponseCallBack = saleResponseCallBack;
        this.callFrom = callFrom;
    }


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
    protected Void doInBackground(Void... params) {
        try {
            HttpClient1 httpClient = new HttpClient1();
            // callFrom is matched case-sensitively; any other value sends nothing and leaves
            // request_response null.
            if (callFrom.equals("CashAtPos")) {
                // The logged copy replaces track_data and pin_block with "****"; the string
                // actually sent carries the real values in those positions.
                LogUtils.d("CASH-ATPOS PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|"
                        + timeDate + "|" + timeDate1 + "|" + ksn + "|" + "****" + "|" + card_holder_name + "|"
                        + "****" + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|"
                        + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type + "|" + "2");
                // Fields are joined with '|' in this order: terminal, merchant, PAN, amount, tip,
                // systrace, both time stamps, ksn, track, holder name, PIN block, ICC data, the
                // four EMV values, card type, additional data, platform type and a literal "2", 21
                // fields sent to doCashPOS.
                request_response = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|"
                        + timeDate + "|" + timeDate1 + "|" + ksn + "|" + track_data + "|" + card_holder_name + "|"
                        + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|"
                        + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type + "|" + "2", "doCashPOS", mContext);
            } else if (callFrom.equals("Sale")) {
                LogUtils.d("SALE PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|"
                        + timeDate + "|" + timeDate1 + "|" + ksn + "|" + "****" + "|" + card_holder_name + "|"
                        + "****" + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|"
                        + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type + "|" + "2|" + other_param);
                // The same 21 fields with other_param appended as a 22nd, sent to doPurchase.
                request_response = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|"
                        + timeDate + "|" + timeDate1 + "|" + ksn + "|" + track_data + "|" + card_holder_name + "|"
                        + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|"
                        + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type + "|" + "2|" + other_param, "doPurchase", mContext);

            } else if (callFrom.equals("PreSale")) {
                // This log line stops after CardType, so it omits the last three fields the
                // request below sends.
                LogUtils.d("PREAUTH SALE PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|"
                        + timeDate + "|" + timeDate1 + "|" + ksn + "|" + "****" + "|" + card_holder_name + "|"
                        + "****" + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|"
                        + emvTVR + "|" + emvTSI + "|" + CardType);

                request_response = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace + "|"
                        + timeDate + "|" + timeDate1 + "|" + ksn + "|" + track_data + "|" + card_holder_name + "|"
                        + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|"
                        + emvTVR + "|" + emvTSI + "|" + CardType + "|" + additional_data + "|" + platform_type + "|" + "2", "doPreAuth", mContext);
            }
            LogUtils.d("Response: ", "> " + request_response);
        } catch (Exception e) {

        }
        // An exception from the HTTP call is swallowed, also leaving request_response null;
        // onPostExecute then closes the dialog but throws before reaching the callback.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        try {
            arrayListSaleResponse = new ArrayList<>();
            saleResponseData = new SaleResponseData();

            // The dialog is closed before any parsing, so it goes away even when parsing throws.
            if (myPd_bar != null && myPd_bar.isShowing())
                myPd_bar.dismiss();

            // Only this exact text, ignoring case, counts as no response; any other string, an
            // empty one included, is parsed as a reply.
            if (request_response.equalsIgnoreCase("No Response From Server")) {
                saleResponseData.setRequest_response(request_response);
                saleResponseData.setProperTxnResult(false);
                //REVERSAL SAVED TO SP
                SaveUtils.saveReversal("PREFERENCE", mContext, "REVERSAL", "Sale");

                // The stored reversal record is
                // terminal|merchant|PAN|rrn|PinpadActivity.whichCardOption|app version|saved
                // tags|saved tag values|" ", with " " as the default for both tag lookups.
                SaveUtils.saveReversalData("PREFERENCE", mContext, "REVERSAL_DATA",
                        terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" +
                                PinpadActivity.whichCardOption + "|" + mContext.getResources().getString(R.string.app_verno) + "|" +
                                SaveUtils.getReversalTags("PREFERENCE", mContext, "REVERSALTAGS", " ") + "|" +
                                SaveUtils.getReversalTagsValue("PREFERENCE", mContext, "REVERSALTAGSVALUE", " ") + "|" + " ");
                isSuccess = false;

            } else {

                // Reply indexes: 0 response code, 1 date, 2 time, 3 rrn, 4 auth code, 5 issuer
                // script, 6 batch, 7 stan, 8 Internalnal_Card, 9 SE_Number. split drops trailing
                // empty strings, so "A|B|C||" yields only three elements and every index from 3 on
                // throws and is caught below.
                String[] temp1 = request_response.split("\\|");

                // Approval is decided by the text that getResponseString returns for the code, not
                // by the code itself.
                String str = BasicFunctions.getResponseString(mContext, temp1[0]);
                saleResponseData.setResponseCode(temp1[0]);
                // Set before the approval check, so declines also report true to the callback.
                isSuccess = true;
                saleResponseData.setResponsestring(str);
                saleResponseData.setRequest_response(request_response);
                if (str.equalsIgnoreCase("Approved or completed successfully")) {
                    try {
                        // A missing index 5 leaves "" rather than null, so the isEmpty check below
                        // cannot throw.
                        saleResponseData.setIssuerScript(temp1[5]);
                    } catch (Exception e) {
                        saleResponseData.setIssuerScript("");
                    }

                    // Inside this branch str already equals the approval text, so this block runs
                    // whether or not an issuer script came back.
                    if (!saleResponseData.getIssuerScript().isEmpty()
                            || str.equalsIgnoreCase("Approved or completed successfully")) {
                        // Each field is read in its own try, so a short reply sets just the
                        // missing ones to null and the rest still parse.
                        try {
                            saleResponseData.setDate(temp1[1]);
                            Log.d("Date :", saleResponseData.getDate());
                        } catch (Exception e) {
                            saleResponseData.setDate(null);
                        }

                        try {
                            saleResponseData.setTime(temp1[2]);
                            Log.d("Time :", saleResponseData.getTime());
                        } catch (Exception e) {
                            saleResponseData.setTime(null);
                        }

                        try {
                            rrn = temp1[3];
                            saleResponseData.setRrn(temp1[3]);
                            Log.d("RRN :", saleResponseData.getRrn());
                        } catch (Exception e) {
                            rrn = null;
                            saleResponseData.setRrn(null);
                        }

                        try {
                            saleResponseData.setAuth_code(temp1[4]);
                            // The auth code is stored only when index 4 exists; stan and SE number
                            // below are stored the same way.
                            SaveUtils.saveAuth("PREFERENCE", mContext, "AUTH", saleResponseData.getAuth_code());
                            Log.d("AuthCode :", saleResponseData.getAuth_code());
                        } catch (Exception e) {
                            saleResponseData.setAuth_code(null);
                        }


                        try {
                            // PAN and track data are copied from the request values, not taken
                            // from the reply.
                            saleResponseData.setMasked_pan(masked_pan);

                        } catch (Exception e) {
                            saleResponseData.setMasked_pan(null);
                        }
                        try {
                            saleResponseData.setTrack2(track_data);
                        } catch (Exception e) {
                            saleResponseData.setTrack2(null);
                        }

                        try {
                            saleResponseData.setBatch_no(temp1[6]);
                            Log.d("BatchNo :", saleResponseData.getBatch_no());
                        } catch (Exception e) {
                            saleResponseData.setBatch_no(null);
                        }

                        try {
                            saleResponseData.setStan(temp1[7]);
                            Log.d("Stan :", saleResponseData.getStan());
                            SaveUtils.saveStan("PREFERENCE", mContext, "STAN", saleResponseData.getStan());
                        } catch (Exception e) {
                            saleResponseData.setStan(null);
                        }

                        try {
                            saleResponseData.setInternalnal_Card(temp1[8]);
                            Log.d("InternationalCard :", saleResponseData.getInternalnal_Card());
                        } catch (Exception e) {
                            saleResponseData.setInternalnal_Card(null);
                        }

                        try {
                            saleResponseData.setSE_Number(temp1[9]);
                            Log.d("SE NO :", saleResponseData.getSE_Number());
                            SaveUtils.saveSENo("PREFERENCE", mContext, "SE_NUMBER", saleResponseData.getSE_Number());
                        } catch (Exception e) {
                            saleResponseData.setSE_Number(null);
                        }

                        try {
                            saleResponseData.setSE_Number(temp1[9]);
                            Log.d("SE NO :", saleResponseData.getSE_Number());
                            SaveUtils.saveSENo("PREFERENCE", mContext, "SE_NUMBER", saleResponseData.getSE_Number());
                        } catch (Exception e) {
                            saleResponseData.setSE_Number(null);
                        }
                        saleResponseData.setCardHolderName(card_holder_name);
                        saleResponseData.setCardIssuence(CardType);
                    }

                    saleResponseData.setProperTxnResult(true);
                } else {
                    // Non-approved replies keep only the response code, its text and the raw
                    // reply; every other field stays null.
                    saleResponseData.setProperTxnResult(false);
                }


            }
            // Reached on both the no-response and parsed paths; an exception anywhere above skips
            // it, and the callback is not called.
            arrayListSaleResponse.add(saleResponseData);
            saleResponseCallBack.saleResponseCallBack(arrayListSaleResponse, isSuccess);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag carries isSuccess, which is false only for the no-response text.
     */
    public interface SaleResponseCallBack {
        void saleResponseCallBack(ArrayList<SaleResponseData> arrayListSaleResponse, boolean flag);
    }


    ArrayList<SaleResponseData> arrayListSaleResponse;
}
