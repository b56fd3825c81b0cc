/*
 * Opens a camera view that reads a QR code, and on the first decoded text optionally posts that
 * text on the default EventBus before closing itself. The "IsProductCodeScan" intent extra decides
 * whether the result is posted. onResume and onPause start and release the camera preview as the
 * activity becomes visible and hidden.
 */
package com.talvoria.justbilling.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.barcode.qrcodereaderview.QRCodeReaderView;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class GenericBarcodeReader extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

    private QRCodeReaderView _cameraView;
    /**
     * Becomes true only when the launching intent carries the "IsProductCodeScan" extra set to
     * true; otherwise it stays false.
     */
    private boolean IsProductCodeScan=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_barcode_reader);
        processIntent();
        initializeView();
    }

    @Override
    public void onQRCodeRead(String text) {
        // The decoded text goes into the header of a search item posted under the
        // "ProductCodeScan" tag, so only subscribers registered at that moment receive it. Without
        // the flag a scan only closes the screen.
        if(IsProductCodeScan){
            GenericSearchItem genericSearchItem = new GenericSearchItem();
            genericSearchItem.setHeader(text);
            EventBus.getDefault().post(new JBEvent<GenericSearchItem>("ProductCodeScan", genericSearchItem));
        }
        UiHelper.finishActivity(this);
    }

    public void cameraNotFound() {
        throw new UnsupportedOperationException();
    }

    public void QRCodeNotFoundOnCamImage() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview restarts only if the view and its camera manager exist, and any failure is
        // logged instead of crashing.
        try {
            if (_cameraView != null && _cameraView.getCameraManager() != null) {
                _cameraView.getCameraManager().startPreview();
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_cameraView != null) {
            try {
                // Stopping the preview and releasing the camera on pause frees it for other apps;
                // a null manager or camera throws here and the exception is only logged.
                _cameraView.getCameraManager().getCamera().stopPreview();
                _cameraView.releaseCamera();
            } catch (Exception ex) {
                LogHelper.writeLog(ex,null);
            }
        }
    }

    private void processIntent(){
        if (getIntent() != null) {
           boolean isIntentDataAvailable=getIntent().getBooleanExtra("IsProductCodeScan", false);
            if(isIntentDataAvailable){
                IsProductCodeScan=true;
            }
        }
    }

    private void initializeView(){
        _cameraView =  findViewById(R.id.qr_code_reader_view);
        // The activity registers itself as the read listener, so onQRCodeRead receives each
        // decoded text.
        _cameraView.setOnQRCodeReadListener(this);
    }
}
