/*
 * Reads a QR code with the camera, hands the decoded value to another screen through EventBus, and
 * closes. Two boolean intent extras choose the event name: registration, redeem, or by default the
 * payment screen. initializeView registers this activity as the reader's listener and starts a red
 * line sweeping over the preview. onResume and onPause start and stop the camera preview in step
 * with the activity lifecycle.
 */
package com.talvoria.justbilling.transaction;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.barcode.qrcodereaderview.QRCodeReaderView;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class PhoneScanActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener {

    private QRCodeReaderView qrCodeReaderView;
    /**
     * At most one of these flags is set; registration wins when the intent carries both extras.
     */
    private boolean IsCustomerRegistration = false;
    private boolean IsCustomerRedeem = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_decoder);

        initializeView();
        processIntent();
    }

    @Override
    public void onQRCodeRead(String text) {
        try {

            // Pipe-delimited text yields the value after "=" in its second segment. For example,
            // "x|k=v" gives segments ["x","k=v"] and then ["k","v"], so text becomes "v". Text
            // with no pipe passes through unchanged, and so does "x|v", because its second segment
            // has no "=".
            String[] arr = text.split("\\|");

            if(arr.length > 1){

                String[] br = arr[1].split("=");
                if(br.length > 1) {text = br[1];}
            }

            // Subscribers tell the three targets apart by event name; the payload is the extracted
            // text.
            if (IsCustomerRegistration){
                EventBus.getDefault().post(new JBEvent<>("GasStationOnSetPhoneNumber", text));
            }else if (IsCustomerRedeem){
                EventBus.getDefault().post(new JBEvent<>("OnCustomerRedeem", text));
            }else {
                EventBus.getDefault().post(new JBEvent<>("PaymentActivityOnSetPhoneNumber", text));
            }

            // The screen closes right after posting, so one scan yields one event.
            UiHelper.finishActivity(PhoneScanActivity.this);

        } catch (Exception ex) {
            // Any failure is only logged, and the screen stays open for another scan.
            LogHelper.writeLog(ex, null);
        }
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    @Override
    public void cameraNotFound() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // resume the camera preview
            if (qrCodeReaderView != null && qrCodeReaderView.getCameraManager() != null) {
                // Guarded because the reader or its camera manager may be absent; the same check
                // is repeated in onPause.
                qrCodeReaderView.getCameraManager().startPreview();
            }

            GoogleAnalyticsHelper.sendCurrentScreenViewToFA(PhoneScanActivity.this, "MobileScan");

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (qrCodeReaderView != null && qrCodeReaderView.getCameraManager() != null) {
            qrCodeReaderView.getCameraManager().stopPreview();
        }
    }

    private void initializeView()
    {
        qrCodeReaderView = findViewById(R.id.qr_code_reader_view);
        qrCodeReaderView.setOnQRCodeReadListener(this);

        ImageView imgQrRedline = findViewById(R.id.img_qr_red_line);

        // Moves the line from the top of its parent down by half the parent's height over 1000 ms,
        // reversing back and forth without end at constant speed.
        TranslateAnimation animation = new TranslateAnimation(
            Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.5f);

        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        imgQrRedline.setAnimation(animation);

    }

    private void processIntent(){
        if(getIntent() != null) {
            if (getIntent().getBooleanExtra("IsCustomerRegistration", false)){
                IsCustomerRegistration = true;
            }else if (getIntent().getBooleanExtra("IsCustomerRedeem", false)){
                IsCustomerRedeem = true;
            }
        }
    }
}
