package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.barcode.qrcodereaderview.QRCodeReaderView;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.responses.PaxLibResponse;
import com.talvoria.justbilling.settings.cardreader.ChatController;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;

import java.math.BigDecimal;

public class PaymentModeEditCommonLogic {

    private boolean isQuickPayment = false;
    private Context context;
    private EditText edtCardAmount;
    private EditText edtCardNumber;
    private boolean isPaymentTypeClicked = false;
    private BigDecimal amountEntered;
    Activity activity;

    private LinearLayout llMain;
    private RelativeLayout rlBarcodeScanWrapper;
    private QRCodeReaderView qrCodeReaderView;
    private Button device_connect;
    private TextView device_status;

/******* <methods>********/
    /**
     * Hides the main layout and shows the barcode scanner.
     */
    public void Redirect() {
        llMain.setVisibility(View.GONE);
        rlBarcodeScanWrapper.setVisibility (View.VISIBLE);
        qrCodeReaderView.surfaceChanged(null,0,0,0);
    }

    ProgressDialog dialog=null;

    private void doPaymentWithPaxA920CIMB() {

        // An invalid amount returns before any loading dialog is created.
        if (!isValidAmount()) return;
        // The dialog is kept in a field so that sendMessage can dismiss it when the device is not
        // connected.
        dialog= UiHelper.showLoading(context,context.getResources().getString(R.string.please_wait));

        String tempInput = edtCardAmount.getText().toString ();
        tempInput = ValueFormatter.convertToEnglishCurrencyValue(context, tempInput);

        // In a Nova store build with Bahasa currency formatting, the converted text is parsed as a
        // plain decimal. A non-numeric string throws NumberFormatException here, outside the try
        // block below.
        if(CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)){

            amountEntered = new BigDecimal(tempInput);

        }else{

            amountEntered = ValueFormatter.convertToValueFromCurrencyString(context, tempInput);
        }

        try {
            dialog.show();
            // intValue drops any fractional part, so an amount of 12.75 is sent to the device as
            // "12". The device result arrives later, through onSucessCimb.
            sendMessage(String.valueOf(amountEntered.intValue()));
        } catch (Exception e) {
            Log.e("exp",">>>"+e.getLocalizedMessage());
            // The dialog is dismissed only on failure. On a successful send it stays open.
            dialog.dismiss();
        }
    }



    private ChatController chatController;

    /**
     * Sends a message.
     *
     * @param message A string of text to send.
     */
    private void sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (chatController != null) {
            // state 3 means the device is connected
            if (chatController.getState() != 3) {
                Toast.makeText(context, "Device not connected , please connect ..", Toast.LENGTH_SHORT).show();
                // Re-enabling the connect button lets the user reconnect before trying again.
                device_connect.setEnabled(true);
                device_connect.setTextColor(
                        context.getResources().getColor(R.color.textColorPrimary));
                // A null check is needed because the field starts as null.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }

            // Check that there's actually something to send
            if (message.length() > 0) {
                // Get the message bytes and tell the ChatController to write
                byte[] send = message.getBytes();
                chatController.write(send);
            }
        } else {
            Toast.makeText(context, "Device not connected , please connect ..", Toast.LENGTH_SHORT).show();
            device_connect.setEnabled(true);
            device_connect.setTextColor(
                    context.getResources().getColor(R.color.textColorPrimary));
        }
    }

    private void onSucessCimb(String message){

        String numbergot="";

        try {
            // the device result is the JSON response prefixed with "Payment Successful"
            message=message.replace("Payment Successful","");
            Gson gson=new Gson();
            // Gson returns null for empty input and throws on malformed JSON. Malformed JSON is
            // caught below and only logged.
            PaxLibResponse paxLibResponse= gson.fromJson(message,PaxLibResponse.class);
            if(paxLibResponse!=null){
                //here save in to payment card
                Payment tempPayment = ObjectHolder.getPaymentDetails(context);

                int interimID = tempPayment.getPaymentBreakupLineID();

                // A card number is kept only if it is exactly 4 characters with at least one
                // digit. Otherwise an empty string is stored.
                if (!ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString()) && edtCardNumber.getText().toString().length() == 4 && edtCardNumber.getText().toString().matches(".*[0-9].*")) {
                    numbergot = edtCardNumber.getText().toString();
                }
                ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(
                        interimID,
                        numbergot,
                        amountEntered,
                        Enumerators.PaymentMode.BT_Novapay,
                        true,paxLibResponse.getCardno()
                        ,BL_FRM_Management.getCardTypeID(context,paxLibResponse.getCardType())
                );

                // The payment read at the start of this method is written back to the holder.
                ObjectHolder.setPaymentDetails(tempPayment);

                navigateToPaymentScreen();
                UiHelper.showMessage(context,"Transaction Successful",Toast.LENGTH_LONG);
            }else {
                UiHelper.showMessage(context,"Something went wrong",Toast.LENGTH_LONG);
            }

        }catch(Exception e){
            LogHelper.writeLog(e,"onsucessCimb");
        }


    }

    private void setStatus(String resId) {
        device_status.setText(resId);
    }

    private void amountWithoutRupeeSymbol(EditText string, BigDecimal updatedValue) {
        // Each branch writes the text now shown back into previousEdittextamount, so the next call
        // can restore it. The casts need activity to be a PaymentActivity.
        if(!((PaymentActivity)activity).isAlreadyAmountbinded) {

            if(isTablet(context) && isQuickPayment && isPaymentTypeClicked && edtCardAmount.getText().length() == 0) {

                // On a tablet quick payment with an empty amount field, the previous text is
                // restored instead of updatedValue.
                string.setText(((PaymentActivity)activity).previousEdittextamount );
                ((PaymentActivity)activity).previousEdittextamount = string.getText().toString();
            }
            else{
                string.setText(ValueFormatter.convertToCurrencywithoutSymbol(context, updatedValue));
                ((PaymentActivity)activity).previousEdittextamount = string.getText().toString();
            }
        }
        else{
            string.setText(((PaymentActivity)activity).previousEdittextamount );
            ((PaymentActivity)activity).previousEdittextamount = string.getText().toString();
        }
    }

/******* <events>********/

    /**
     * Method to receive an event published by this or any other class.
     *
     * @param event as JBEvent<String>
     */
    public void onMessageEvent(JBEvent<String> event) {
        if (event.getEventCode().equals("PaymentActivityOnSetPhoneNumber")) {
            setPhoneNumber(event.getEventData());
        }

        if (event.getEventCode().equals("PaymentActivityOnSetDebitCreditNote")) {
            setDebitCreditNoteNo(event.getEventData());
        }
    }
    /******* </events>********/
}
