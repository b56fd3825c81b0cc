/*
 * Looks up the charge slip for a six-character invoice number and opens the receipt screen with
 * its details. getReceipt validates the number and connectivity, then runs the inner
 * ReceiptDetails task on the thread pool. That task fetches the pipe-separated slip and hands it
 * to generateReceipt, which maps the fields into a Bundle and starts SendReceiptToCustomer.
 * getCardType turns the card number's first six digits into a scheme label for that Bundle. Input,
 * connectivity and parse failures go to ClsMiddleWare.sendReplyError and finish the calling
 * activity, while a non-"00" reply is shown in a message dialog.
 */
package com.interfaces;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.CustomDialog;
import com.zalnetor.HttpClient1;
import com.zalnetor.R;
import com.zalnetor.SendReceiptToCustomer;
import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

public class ClsAnyReceipt {

    public void getReceipt(String iNo, AppCompatActivity activity) {
        // iNo must be non-null. After trimming it must be exactly six characters: "000123" passes,
        // while "12345" or "1234567" is rejected.
        if (!iNo.trim().equalsIgnoreCase("") && iNo.trim().length() == 6) {
            String terminal_id = SaveUtils.getTerminalID("PREFERENCE", activity, "TERMINALID", null);
            if (BasicFunctions.isInternetAvailable(activity)) {
                try {
                    // The trimmed invoice, the "mPOS" platform tag and the app_verno resource are
                    // fixed into the task. THREAD_POOL_EXECUTOR lets it run beside other
                    // AsyncTasks instead of queuing on the default serial executor.
                    new ReceiptDetails(terminal_id, iNo.trim(), "mPOS", activity.getResources().getString(R.string.app_verno),
                            activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ClsMiddleWare.sendReplyError("No Internet Connection");
                // On either rejection the calling activity is closed right after the error
                // callback, so no receipt screen appears.
                activity.finish();
            }
        } else {
            ClsMiddleWare.sendReplyError("Enter Valid Invoice Number.");
            activity.finish();
        }
    }

    /**
     * Runs the slip lookup for getReceipt and keeps its own activity reference, both for the
     * dialog and for passing to generateReceipt.
     */
    private class ReceiptDetails extends AsyncTask<String, com.zalnetor.Void, String> {

        String terminal_id, invoiceNumber, platform_type, app_ver;
        private CustomDialog myPd_bar;
        private AppCompatActivity appCompatActivity;

        public ReceiptDetails(String terminal_id, String invoiceNumber, String platform_type, String app_ver, AppCompatActivity appCompatActivity) {
            this.terminal_id = terminal_id;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
            this.appCompatActivity = appCompatActivity;
            this.invoiceNumber = invoiceNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                appCompatActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // custom dialog
                        myPd_bar = new CustomDialog(appCompatActivity, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String request_response = null;
            try {
                HttpClient1 httpClient = new HttpClient1();
                // The invoice is prefixed with "A", giving terminal|A123456|mPOS|version for
                // getChargeSlip_ByRRN; any exception leaves the reply null.
                request_response = httpClient.getDataFromUrl(terminal_id + "|A" + invoiceNumber + "|" + platform_type + "|" + app_ver, "getChargeSlip_ByRRN");
            } catch (Exception e) {
            }
            return request_response;
        }

        @Override
        protected void onPostExecute(String request_response) {
            super.onPostExecute(request_response);
            try {
                myPd_bar.dismiss();
            } catch (Exception e) {
            }
            try {
                // A null reply reaches no callback: the dialog closes and the activity stays open
                // with nothing reported.
                if (request_response != null) {
                    generateReceipt(request_response, appCompatActivity);
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Response is pipe-separated with "00" in field 0 on success. Fields 0–17 are read without a
     * guard, so a shorter reply throws and is reported as an error; fields 18–22 are optional. Field 12 is
     * not read.
     */
    private void generateReceipt(String response, AppCompatActivity activity) {
        try {
            // Every field access re-splits the reply. The regex escape is required because a bare
            // | matches the empty string and would split between every character.
            if (response.split("\\|")[0].equalsIgnoreCase("00")) {
                double amount;
                double tip;
                double baseamount;
                String emvAPPLName = "";
                String emvAID = "";
                String emvTVR = "";
                String emvTSI = "";
                Bundle bundle = new Bundle();

                // A type matching "tip adjustment" in any letter case is shortened to "TIP"; any
                // other type is passed through unchanged.
                if (response.split("\\|")[1].toLowerCase().equalsIgnoreCase("tip adjustment")) {
                    bundle.putString("transaction", "TIP");
                } else {
                    bundle.putString("transaction", response.split("\\|")[1]);
                }
                bundle.putString("date", response.split("\\|")[2]);
                bundle.putString("time", response.split("\\|")[3]);
                bundle.putString("rrn", response.split("\\|")[4]);
                bundle.putString("terminal_id", response.split("\\|")[5]);
                bundle.putString("merchant_id", response.split("\\|")[6]);
                bundle.putString("batch_no", response.split("\\|")[7]);
                bundle.putString("stan", response.split("\\|")[8]);
                bundle.putString("authcode", response.split("\\|")[9]);

                // Amounts arrive in hundredths. Field 10 "1050" and field 11 "50" give amount 10.5
                // and tip 0.5, so dbleAmnt is the 10.0 base, "amount" stores "10.0" and
                // "total_amount" stays "10.5". Non-numeric text throws and ends in the outer
                // catch.
                amount = Double.parseDouble(response.split("\\|")[10]) / 100;
                tip = Double.parseDouble(response.split("\\|")[11]) / 100;
                Log.e("tip->", "" + tip);
                baseamount = 0;
                double dbleAmnt = amount - tip;
                Log.e("dbleAmnt->", "" + tip);
                amount = dbleAmnt + tip;
                bundle.putString("amount", "" + dbleAmnt);
                // The tip is stored in units like amount, e.g. "0.0" or "5.0".
                if (tip == 0) {
                    bundle.putString("tip", "" + tip);
                } else {
                    bundle.putString("tip", "" + tip);
                }
                bundle.putString("total_amount", "" + amount);
                bundle.putString("location", response.split("\\|")[13]);
                bundle.putString("city", response.split("\\|")[14]);
                String cardType = "VISA";
                // Field 15 needs at least six characters for getCardType's substring; a shorter
                // value throws, and the whole receipt fails with "Unable to fetch receipt."
                cardType = getCardType(response.split("\\|")[15].toString(), activity);
                bundle.putString("cardno", response.split("\\|")[15]);
                bundle.putString("card_name", response.split("\\|")[16]);
                try {
                    // Only the part after the first underscore of field 17 is kept, e.g. "A_B"
                    // gives "B". With no underscore, index 1 is out of range and the value becomes
                    // empty.
                    bundle.putString("SWIPEORCHIP", response.split("\\|")[17].split("_")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putString("SWIPEORCHIP", "");
                }
                // The length check makes field 18 optional; an absent or empty merchant name is
                // stored as an empty string.
                if (response.split("\\|").length > 18 && !response.split("\\|")[18].isEmpty()) {
                    bundle.putString("merchant_name", response.split("\\|")[18]);
                } else {
                    bundle.putString("merchant_name", "");
                }

                try {
                    if (response.split("\\|")[19] != null && !response.split("\\|")[19].isEmpty()) {
                        String emvAPPLName_ = response.split("\\|")[19].toString();
                        String emvAPPLNameLower = emvAPPLName_.toLowerCase();
                        if (!emvAPPLName_.contains("visa") && !emvAPPLName_.contains("Visa") && !emvAPPLName_.contains("VISA")
                                && !emvAPPLName_.contains("Master") && !emvAPPLName_.contains("master") && !emvAPPLName_.contains("MASTER")
                                && !emvAPPLName_.contains("maestro") && !emvAPPLName_.contains("Maestro") && !emvAPPLName_.contains("MAESTRO")) {
                            emvAPPLNameLower.contains("rupay");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The label comes only from getCardType's lookup on the card number; the
                // application-name field does not change it.
                bundle.putString("cardtype", cardType);

                // Fields 19 to 22 share one pattern: an out-of-range index throws inside its own
                // try and the value falls back to empty, so a reply with 18 to 22 fields still
                // produces a receipt.
                try {
                    if (response.split("\\|")[19] != null && !response.split("\\|")[19].isEmpty()) {
                        emvAPPLName = response.split("\\|")[19].toString();
                    } else {
                        emvAPPLName = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emvAPPLName = "";
                }

                bundle.putString("emvAPPLName", emvAPPLName);

                try {
                    if (response.split("\\|")[20] != null && !response.split("\\|")[20].isEmpty()) {
                        emvAID = response.split("\\|")[20].toString();
                    } else {
                        emvAID = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emvAID = "";
                }

                bundle.putString("emvAID", emvAID);

                try {
                    if (response.split("\\|")[21] != null && !response.split("\\|")[21].isEmpty()) {
                        emvTVR = response.split("\\|")[21].toString();
                    } else {
                        emvTVR = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emvTVR = "";
                }

                bundle.putString("emvTVR", emvTVR);

                try {
                    if (response.split("\\|")[22] != null && !response.split("\\|")[22].isEmpty()) {
                        emvTSI = response.split("\\|")[22].toString();
                    } else {
                        emvTSI = "";
                    }
                } catch (Exception e) {
                    // On failure emvTSI keeps its initial empty value.
                    e.printStackTrace();
                }

                bundle.putString("emvTSI", emvTSI);

                bundle.putString("CallFrom", "anyReceipt");


                Intent intent = new Intent(activity, SendReceiptToCustomer.class);
                // The whole Bundle travels as a single extra named "bundle", not as separate
                // extras.
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
            } else {
                // A bare "No record found" has no pipe, so field 0 is the whole text; any other
                // failure needs a field 1, or the throw is reported as an error.
                if (response.equals("No record found")) {
                    ConstantDeclaration.showMessageDialog(activity, "" + response.split("\\|")[0]);
                } else {
                    ConstantDeclaration.showMessageDialog(activity, "" + response.split("\\|")[1]);
                }
            }

        } catch (Exception e) {
            // Any uncaught parse failure, such as fewer than 18 fields or a non-numeric amount, is
            // reported and closes the activity.
            e.printStackTrace();
            ClsMiddleWare.sendReplyError("Unable to fetch receipt.");
            activity.finish();
        }
    }

    /**
     * Passes the first six digits to Card.setCardType and maps the resulting CardType to a label.
     * Debit and credit variants collapse into one label, e.g. VISADB and VISACR both give "VISA".
     * Any type not listed, including MESTRO, keeps the "MAESTRO" default.
     */
    String getCardType(String cardno, AppCompatActivity activity) {
        Card card = new Card();
        String card_Number = cardno;
        card.setCardType(activity, card_Number.substring(0, 6));

        String cardType = "MAESTRO";
        if (card.getCardType() == CardType.VISADB || card.getCardType() == CardType.VISACR) {
            cardType = "VISA";
        } else if (card.getCardType() == CardType.MASTERCARDDB || card.getCardType() == CardType.MASTERCARDCR || card.getCardType() == CardType.MASTERCARD) {
            cardType = "MASTER";
        } else if (card.getCardType() == CardType.RUPAY || card.getCardType() == CardType.RUPAYCR || card.getCardType() == CardType.RUPAYDB) {
            cardType = "RUPAY";
        } else if (card.getCardType() == CardType.AMEX) {
            cardType = "AMEX";
        } else if (card.getCardType() == CardType.JCB) {
            cardType = "JCB";
        } else if (card.getCardType() == CardType.MAESTRO) {
            cardType = "MAESTRO";
        } else if (card.getCardType() == CardType.MESTRO) {

        }
        return cardType;
    }

}
