/*
 * Shows a PIN-entry dialog fixed to the bottom of the screen whose keypad is driven by
 * CardPaymentManager's pinpad. showForPW displays the dialog and then starts the pinpad. Its
 * callbacks update a masked digit count, draw the key layout supplied by the pinpad and dismiss
 * the dialog on confirm, error or cancel. Confirm, error and show are passed on to a
 * DialogListener.
 */
package com.norrora.card.payment.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class PWDialog extends Dialog {

    private View view;
    private TextView tv_pinpad_pw;
    private VirtualPWKeyboardView pwKeyboard;
    /**
     * Passed through to initPinpad together with retryTimes; the dialog itself does not read
     * either value.
     */
    boolean isOnlinePin;
    int retryTimes;
    DialogListener listener;
    private Context mContext;

    public PWDialog(Context context, DialogListener listener,boolean isOnlinePin,int retryTimes) {
        super(context);
        mContext = context;
        this.listener = listener;
        this.isOnlinePin = isOnlinePin;
        this.retryTimes = retryTimes;
        init();

    }

    public PWDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    protected PWDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The no-title feature has to be requested before the content view is set, so it comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = display.getWidth();
        // Height is set equal to the full display width, giving a square panel across the bottom
        // of the screen.
        params.height = params.width;
        this.getWindow().setAttributes(params);
    }

    /**
     * Inflates the layout once per constructor; any exception is only printed, leaving the view
     * fields null.
     */
    private void init() {
        try {
            view = View.inflate(mContext, R.layout.norrora_layout_pw, null);
            tv_pinpad_pw = (TextView) view.findViewById(R.id.tv_pinpad_pw);
            pwKeyboard=(VirtualPWKeyboardView) view.findViewById(R.id.pwKeyboard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one asterisk per entered digit, e.g. 4 digits display "password:****".
     */
    private void setPWShow(int len){
        String pw = "";
        for(int i = 0; i < len; i++){
            pw += "*";
        }
        tv_pinpad_pw.setText("password:" + pw);
    }

    public void submit(){
        // Registers the callbacks with the shared pinpad; they run when the pinpad reports input,
        // errors, confirmation, cancel or its key layout.
        CardPaymentManager.getInstance().initPinpad(new OnCardPinInputListener() {
            @Override
            public void onInput(int intputNum, int maxLen) {
                setPWShow(intputNum);
            }

            @Override
            public void onError(String message) {
                dismiss();
                listener.onError(message);
            }

            @Override
            public void onConfirm(byte[] encPin, boolean isNonePin) {
                // On confirm the dialog closes and the listener is told before the pinpad
                // confirmation is sent; the encrypted PIN passed in is not used here.
                dismiss();
                listener.onSuccess();
                CardPaymentManager.getInstance().confirmPinpad();
            }

            @Override
            public void onCancel() {
                // Cancel only closes the dialog; the listener gets no callback.
                dismiss();
            }

            @Override
            public void onPinpadShow(byte[] NumberKey) {
                // The pinpad supplies the key layout bytes, and the listener is told only after
                // they are drawn.
                drawKeyboard(NumberKey);
                listener.onShow();
            }
        },isOnlinePin,retryTimes);
    }

    public void showForPW(){
        // Shows the dialog, which runs onCreate and attaches the view, before the pinpad is
        // started and its callbacks begin touching that view.
        show();
        submit();
    }

    //  draw virtual keyboard
    private void drawKeyboard(byte[] KeyData) {
        try{
            pwKeyboard.setVisibility(View.VISIBLE);
            pwKeyboard.setKeyShow(KeyData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Callbacks to the dialog's owner: onSuccess after PIN confirmation, onShow once the keyboard
     * is drawn, and onError with the pinpad's message.
     */
    public  interface DialogListener{
        void onSuccess();
        void onShow();
        void onError(String msg);
    }
}
