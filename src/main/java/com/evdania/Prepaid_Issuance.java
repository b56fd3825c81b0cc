package com.evdania;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.ServiceHandler;
import com.telrero.SwingCardActivity;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.SaveUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Prepaid card issuance: the customer's name and mobile number are entered, the new card is read
 * on the card reader, and the issuance is sent to the prepaid service the same way as the balance,
 * top-up and withdrawal requests of HomeScreen_prepaid (TranType=TRANSACTION,
 * StrPriTransaction=ISSUANCE). The service answers status "0" on success and a message in Msg.
 */
public class Prepaid_Issuance extends Activity {

    static final int REQUEST_ISSUANCE = 1;

    EditText etdCustomerName;
    EditText etdMobileNumber;
    String terminal_id, merchant_id, ksn, track_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        terminal_id = SaveUtils.getTerminalID("PREFERENCE", this, "TERMINALID", null);
        merchant_id = SaveUtils.getMerchantID("PREFERENCE", this, "MERCHANTID", null);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etdCustomerName = new EditText(this);
        etdCustomerName.setHint("Customer name");
        etdMobileNumber = new EditText(this);
        etdMobileNumber.setHint("Mobile number");
        etdMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        Button btnIssue = new Button(this);
        btnIssue.setText("Issue card");
        btnIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etdCustomerName.getText().toString().trim().length() == 0) {
                    ConstantDeclaration.showMessageDialog(Prepaid_Issuance.this, "Enter customer name");
                } else if (etdMobileNumber.getText().toString().trim().length() != 10) {
                    ConstantDeclaration.showMessageDialog(Prepaid_Issuance.this, "Enter valid mobile number");
                } else if (terminal_id == null || merchant_id == null) {
                    ConstantDeclaration.showMessageDialog(Prepaid_Issuance.this, "Terminal or merchant ID not set");
                } else {
                    Intent intent = new Intent(Prepaid_Issuance.this, SwingCardActivity.class);
                    intent.putExtra("Type", 6);
                    intent.putExtra("amount", "0.00");
                    startActivityForResult(intent, REQUEST_ISSUANCE);
                }
            }
        });
        root.addView(etdCustomerName);
        root.addView(etdMobileNumber);
        root.addView(btnIssue);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ISSUANCE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            ksn = data.getExtras().getString("ksn");
            track_data = data.getExtras().getString("track_data");
            if (BasicFunctions.isInternetAvailable(this)) {
                new IssuanceService().execute();
            } else {
                ConstantDeclaration.showMessageDialog(this, "No Internet Connection");
            }
        }
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value.trim(), "UTF-8");
    }

    private class IssuanceService extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        private final String name = etdCustomerName.getText().toString();
        private final String mobile = etdMobileNumber.getText().toString();

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(Prepaid_Issuance.this, "", "Please wait...", true);
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = ConstantDeclaration.url + "?TranType=TRANSACTION"
                        + "&StrPriTransaction=" + encodeParam("ISSUANCE")
                        + "&MerchantID=" + encodeParam(merchant_id)
                        + "&TerminalID=" + encodeParam(terminal_id)
                        + "&KSN=" + encodeParam(ksn)
                        + "&Track=" + encodeParam(track_data)
                        + "&CustomerName=" + encodeParam(name)
                        + "&MobileNo=" + encodeParam(mobile);
                return new ServiceHandler().makeServiceCall(Prepaid_Issuance.this, url, 1);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            String message = "No response from server";
            try {
                if (result != null && result.trim().length() > 0) {
                    JSONObject jsonObj = new JSONObject(result);
                    message = jsonObj.optString("Msg", "0".equals(jsonObj.optString("status")) ? "Card issued" : "Card issuance failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConstantDeclaration.showMessageDialog(Prepaid_Issuance.this, message);
        }
    }
}
