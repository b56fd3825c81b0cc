/*
 * Sends one reversal request off the main thread and turns the server's reply into stored reversal
 * keys and a message for the user. onPreExecute shows a progress dialog. doInBackground sends the
 * pipe-joined request through HttpClient1 and keeps the reply in reversal_response. onPostExecute,
 * which AsyncTask runs after doInBackground returns, dismisses the dialog and branches first on
 * the reply, then on callFrom. Most branches write that transaction kind's keys under "PREFERENCE"
 * through the two SaveUtils helpers, then pass a message to the callback; if that call throws,
 * createAlertForReversal shows the message instead.
 */
package com.zalnetor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.lantavel.loyaltyapp.loyalty_main.LoyaltyApplication;
import com.repository.service_callback.ReversalResponseCallback;
import com.telrero.device.Device;
import com.telrero.view.dialog.CustomAlertDialog;

/**
 * The three Void type parameters mean execute() takes no arguments, publishes no progress and
 * returns nothing. The server reply instead travels from doInBackground to onPostExecute in the
 * reversal_response field, which AsyncTask makes visible across the two threads.
 */
public class ReversalService extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {

    /**
     * Progress dialog owned by this task: created in onPreExecute and dismissed in onPostExecute,
     * or left null if creating it failed.
     */
    CustomDialog myPd_bar;
    /**
     * Every field except reversal_response is set once by a constructor and then only read;
     * reversal_response stays null until doInBackground fills it. callFrom picks the transaction
     * kind and is matched, ignoring case, against Sale, CashAtPOS, SaleEMI and PRE_AUTH. Any other
     * value leaves most outcomes with no stored change and no message.
     */
    String reversal_response, terminal_id, merchant_id, card_no, rrn, platform_type, app_ver, reversal_tag, response_code,enc_track,callFrom;
    Context context;
    TextView Tvdialogmesssage;
    /**
     * Receives the outcome text. When it is null, as after the shorter constructor, each call on
     * it throws a NullPointerException, which every branch catches and turns into an alert dialog
     * instead.
     */
    private ReversalResponseCallback reversalResponseCallback;
    /**
     * Keeps the callback so outcomes go to the caller. The Activity is stored as a plain Context,
     * and enc_track comes before reversal_tag in the parameter list, the same order they take in
     * the request string.
     */
    public ReversalService(String terminal_id, String merchant_id, String card_no, String rrn, String platform_type,
                           String app_ver, String enc_track,String reversal_tag, String response_code, Activity context, String callFrom,ReversalResponseCallback reversalResponseCallback) {
        super();
        this.terminal_id = terminal_id;
        this.merchant_id = merchant_id;
        this.card_no = card_no;
        this.rrn = rrn;
        this.platform_type = platform_type;
        this.app_ver = app_ver;
        this.reversal_tag = reversal_tag;
        this.response_code = response_code;
        this.context = context;
        this.callFrom = callFrom;
        this.enc_track = enc_track;
        this.reversalResponseCallback = reversalResponseCallback;
    }
    /**
     * Same as the constructor above but without a callback, so reversalResponseCallback stays null
     * and each outcome that reaches a callback call is shown through createAlertForReversal. The
     * enc_track and reversal_tag order is the same here.
     */
    public ReversalService(String terminal_id, String merchant_id, String card_no, String rrn, String platform_type,
                           String app_ver,String enc_track, String reversal_tag, String response_code, Activity context, String callFrom) {
        super();
        this.terminal_id = terminal_id;
        this.merchant_id = merchant_id;
        this.card_no = card_no;
        this.rrn = rrn;
        this.platform_type = platform_type;
        this.app_ver = app_ver;
        this.reversal_tag = reversal_tag;
        this.response_code = response_code;
        this.context = context;
        this.callFrom = callFrom;
        this.enc_track = enc_track;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Any failure here is only printed, so myPd_bar may stay null. onPostExecute then skips
        // the dismiss and goes on to handle the reply.
        try {
            myPd_bar = new CustomDialog(context,
                    R.layout.layout_custom_progress);
            Tvdialogmesssage = myPd_bar
                    .findViewById(R.id.Tvdialogmesssage);
            Tvdialogmesssage.setText("Processing Reversal...");
            myPd_bar.show();
            myPd_bar.startAnimation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected java.lang.Void doInBackground(java.lang.Void... params) {

        // Runs on AsyncTask's worker thread, so the network call stays off the UI thread. The
        // request is nine pipe-separated fields in a fixed order: terminal_id, merchant_id,
        // card_no, rrn, platform, app_ver, enc_track, reversal_tag, response_code.
        HttpClient1 client = new HttpClient1();
        // card number and track data are kept out of the log
        Log.e("doReversal Request", terminal_id + "|" + merchant_id + "|"
                + rrn + "|" + "mpos_" + platform_type + "|" + app_ver + "|" +reversal_tag+"|" +response_code);
        // The platform field gets an "mpos_" prefix, so a platform_type of "android" is sent as
        // "mpos_android". Nothing escapes the separator, so a field that itself contains '|' would
        // shift every later field. The second argument names the "doReversal" operation, and the
        // reply is kept for onPostExecute.
        reversal_response = client
                .getDataFromUrl(terminal_id + "|" + merchant_id + "|" + card_no
                        + "|" + rrn + "|" + "mpos_" + platform_type + "|" + app_ver + "|" +enc_track + "|" +reversal_tag+"|" +response_code, "doReversal");

        Log.e("doReversal Response: ", "> " + reversal_response);
        // The Void result is always null; onPostExecute reads reversal_response instead.
        return null;
    }

    @Override
    protected void onPostExecute(java.lang.Void result) {
        super.onPostExecute(result);
        try {
            // Dismissing first means the progress dialog is gone before any result message or
            // alert appears.
            if (myPd_bar != null) myPd_bar.dismiss();
            // This is an exact, case-insensitive match on the whole reply, unlike the substring
            // checks further down. If reversal_response is null, or it matches and callFrom is
            // null, the call throws. The catch below prints the error and returns with no stored
            // change and no message.
            if (reversal_response.equalsIgnoreCase("No Response From Server")) {
                // On no response, Sale, CashAtPOS and PRE_AUTH each store a non-null tag under
                // their reversal key and leave the data key alone, while SaleEMI passes null for
                // both of its keys. Each then reports reversal_failed.
                if (callFrom.equalsIgnoreCase("Sale")) {
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context, "REVERSAL",
                            "Sale");

                    try{
                        // Any exception here falls back to showing the same text in an alert. That
                        // includes the NullPointerException from a null callback and any exception
                        // raised inside the callback itself.
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_failed));
                    }catch (Exception e){
                    e.printStackTrace();
                        // The same pattern repeats in every branch below: the callback is tried
                        // first, and the alert is posted through LoyaltyApplication's
                        // runOnUiThread only when that call throws.
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createAlertForReversal(context.getString(R.string.reversal_failed), context);
                        }
                    });
                }
                    return;

                } else if (callFrom.equalsIgnoreCase("CashAtPOS")) {
                    // The tag stored for CashAtPOS is "Cash", not the callFrom string itself.
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "CASH_REVERSAL", "Cash");
                try{
                    reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_failed));
                }catch (Exception e){
                    e.printStackTrace();
                    LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createAlertForReversal(context.getString(R.string.reversal_failed), context);
                        }
                    });
                }
                    return;


                } else if (callFrom.equalsIgnoreCase("SaleEMI")) {
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "EMI_REVERSAL", null);
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "EMI_REVERSAL_DATA", null);
                try{
                    reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_failed));
                }catch (Exception e){
                    e.printStackTrace();
                    LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createAlertForReversal(context.getString(R.string.reversal_failed), context);
                        }
                    });
                }
                    return;
                }else if (callFrom.equalsIgnoreCase("PRE_AUTH")) {
                    // PRE_AUTH stores its own callFrom string as the tag.
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "PRE_AUTH_REVERSAL", "PRE_AUTH");
                    try{
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_failed));
                        }catch (Exception e){
                            e.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(context.getString(R.string.reversal_failed), context);
                            }
                        });
                        }
                    return;

                }
                // Reached only when the reply was "No Response From Server" and callFrom matched
                // none of the four kinds; nothing is stored and no message is shown.
                return;
            }
        } catch (Exception ex) {
            // The exception is printed and swallowed: the caller gets no callback and the user
            // sees no alert.
            ex.printStackTrace();
            return;
        }
        try {
            // Success is judged by the first pipe field alone. "00|123456" splits to
            // ["00","123456"] and matches, and a reply with no '|' is compared whole, so a bare
            // "00" also matches. The branches are checked in order, so a reply whose first field
            // is "00" counts as success even if it also contains one of the texts checked below.
            if (reversal_response.split("\\|")[0].equalsIgnoreCase("00")) {
                if (callFrom.equalsIgnoreCase("Sale")) {
                     // On success, both keys for the kind receive null and the caller gets
                     // reversal_success. The not-found and already-reversed replies repeat the
                     // same pair of writes.
                     com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "REVERSAL_DATA", null);
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "REVERSAL", null);
                    try{
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_success));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(context.getString(R.string.reversal_success), context);
                            }
                        });

                        }
                    return;

                } else if (callFrom.equalsIgnoreCase("CashAtPOS")) {
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "CASH_REVERSAL_DATA", null);
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "CASH_REVERSAL", null);

                try{
                    reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_success));
                }catch (Exception e){
                    e.printStackTrace();
                    LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createAlertForReversal(context.getString(R.string.reversal_success), context);
                        }
                    });

                }
                    return;


                } else if (callFrom.equalsIgnoreCase("SaleEMI")) {

                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "EMI_REVERSAL", null);
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "EMI_REVERSAL_DATA", null);

                 try{
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_success));
                        }catch (Exception e){
                            e.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(context.getString(R.string.reversal_success), context);
                            }
                        });
                        }
                    return;

                }else if (callFrom.equalsIgnoreCase("PRE_AUTH")) {
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "PRE_AUTH_REVERSAL_DATA", null);
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "PRE_AUTH_REVERSAL", null);
                    try{
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_success));
                    }catch (Exception e){
                        e.printStackTrace();
                    LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createAlertForReversal(context.getString(R.string.reversal_success), context);
                        }
                    });
                    }
                    return;
                }
            } else if (reversal_response
                    .contains("No records found")
                    || reversal_response
                    .contains("No Records Available to Reverse")) {

                // Either server text is matched case-sensitively anywhere in the reply. The stored
                // keys are handled as on success, but the reply is reported as
                // reversal_txn_not_found. If callFrom matches none of the kinds, this branch and
                // the "00" branch end with no message.
                if (callFrom.equalsIgnoreCase("Sale")) {
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "REVERSAL_DATA", null);
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "REVERSAL", null);
                    try{
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_txn_not_found));
                    }catch (Exception e){
                        e.printStackTrace();
                    LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createAlertForReversal(context.getString(R.string.reversal_txn_not_found), context);
                        }
                    });
                    }

                    return;

                } else if (callFrom.equalsIgnoreCase("CashAtPOS")) {
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "CASH_REVERSAL_DATA", null);
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "CASH_REVERSAL", null);
                    try{
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_txn_not_found));
                    }catch (Exception e){
                        e.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(context.getString(R.string.reversal_txn_not_found), context);
                            }
                        });
                    }
                    return;

                } else if (callFrom.equalsIgnoreCase("SaleEMI")) {

                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "EMI_REVERSAL", null);
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "EMI_REVERSAL_DATA", null);
                    try{
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_txn_not_found));
                    }catch (Exception e){
                        e.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(context.getString(R.string.reversal_txn_not_found), context);
                            }
                        });
                    }
                    return;

                } else if (callFrom.equalsIgnoreCase("PRE_AUTH")) {

                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "PRE_AUTH_REVERSAL_DATA", null);
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "PRE_AUTH_REVERSAL", null);
                    try{
                        reversalResponseCallback.ReversalResponseCallBack(context.getString(R.string.reversal_txn_not_found));
                    }catch (Exception e){
                        e.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(context.getString(R.string.reversal_txn_not_found), context);
                            }
                        });
                    }
                    return;
                }
            } else if (reversal_response
                    .contains("Transaction already reversed")) {
                    // This branch clears the markers of the kind named by callFrom and passes
                    // the server text through as-is.
                    if (callFrom.equalsIgnoreCase("Sale")) {
                        com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                                "REVERSAL_DATA", null);
                        com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                                "REVERSAL", null);
                    } else if (callFrom.equalsIgnoreCase("CashAtPOS")) {
                        com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                                "CASH_REVERSAL_DATA", null);
                        com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                                "CASH_REVERSAL", null);
                    } else if (callFrom.equalsIgnoreCase("SaleEMI")) {
                        com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                                "EMI_REVERSAL", null);
                        com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                                "EMI_REVERSAL_DATA", null);
                    } else if (callFrom.equalsIgnoreCase("PRE_AUTH")) {
                        com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                                "PRE_AUTH_REVERSAL_DATA", null);
                        com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                                "PRE_AUTH_REVERSAL", null);
                    }
                // This call sits after the if-chain, so the raw reply reaches the caller or the
                // alert even when callFrom matched none of the kinds. It is the only reply branch
                // that reports in that case.
                try{
                    reversalResponseCallback.ReversalResponseCallBack(reversal_response);
                }catch (Exception e){
                    e.printStackTrace();
                    LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createAlertForReversal(reversal_response, context);
                        }
                    });
                }
                    return;

            } else {
                // Any other reply, such as an error code with its text, gets the same stored tags
                // as the no-response path. Unlike that path, the caller receives the reply text
                // verbatim rather than reversal_failed.
                if (callFrom.equalsIgnoreCase("Sale")) {
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context, "REVERSAL",
                            "Sale");
                try{
                reversalResponseCallback.ReversalResponseCallBack(reversal_response);
                }catch (Exception e){
                    e.printStackTrace();
                    LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createAlertForReversal(reversal_response, context);
                        }
                    });
                }
                    return;

                } else if (callFrom.equalsIgnoreCase("CashAtPOS")) {
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "CASH_REVERSAL", "Cash");
                 try{
                    reversalResponseCallback.ReversalResponseCallBack(reversal_response);
                }catch (Exception e){
                    e.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(reversal_response, context);
                            }
                        });
                }
                    return;

                } else if (callFrom.equalsIgnoreCase("SaleEMI")) {
                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "EMI_REVERSAL", null);
                    com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", context,
                            "EMI_REVERSAL_DATA", null);
                try{
                        reversalResponseCallback.ReversalResponseCallBack(reversal_response);
                }catch (Exception e){
                    e.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(reversal_response, context);
                            }
                        });
                }
                    return;

                } else if (callFrom.equalsIgnoreCase("PRE_AUTH")) {

                    com.velneza.functions.SaveUtils.saveReversal("PREFERENCE", context,
                            "PRE_AUTH_REVERSAL", "PRE_AUTH");
                    try{
                        reversalResponseCallback.ReversalResponseCallBack(reversal_response);
                    }catch (Exception e){
                        e.printStackTrace();
                        LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createAlertForReversal(reversal_response, context);
                            }
                        });
                    }
                    return;

                }
            }
        } catch (Exception e) {
                // Reached when parsing or a SaveUtils call throws, for example when callFrom is
                // null. The unparsed reply is still passed on, and any key write that finished
                // before the throw stays in place.
                e.printStackTrace();
            try{
                reversalResponseCallback.ReversalResponseCallBack(reversal_response);
            }catch (Exception ex){
                e.printStackTrace();
                LoyaltyApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createAlertForReversal(reversal_response, context);
                    }
                });
            }

            }


    }
    /**
     * Shows responseData as the title of a one-button alert and sounds the device error beep for
     * every outcome, success included. The dialog is built from the context field captured by the
     * constructor.
     */
    void createAlertForReversal(String responseData, final Context context){
        final CustomAlertDialog dialog = new CustomAlertDialog(this.context, 1);
        dialog.setTitleText(responseData);
        dialog.show();
        Device.beepErr();
        dialog.showConfirmButton(true);
        // Confirming only dismisses the dialog; no retry or other action follows, so the keys
        // written earlier are the only lasting effect.
        dialog.setConfirmClickListener(new CustomAlertDialog.OnCustomClickListener() {
            @Override
            public void onClick(CustomAlertDialog alertDialog) {
                dialog.dismiss();

            }
        });
    }
}
