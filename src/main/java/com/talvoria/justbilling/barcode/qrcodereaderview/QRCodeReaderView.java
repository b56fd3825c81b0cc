/*
 * Ties a SurfaceView's lifecycle to a CameraManager and decodes each preview frame with a ZXing
 * MultiFormatReader. Surface creation opens the camera and starts the preview, surface destruction
 * releases it, and every frame's luminance is binarised and decoded, with a decoded result passed
 * to the listeners that are set. The mStopped flag lets stopCamera and releaseCamera silence
 * frames that still arrive.
 */
package com.talvoria.justbilling.barcode.qrcodereaderview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Camera preview surface that decodes each preview frame with ZXing. A decoded QR code goes to the
 * OnQRCodeReadListener, any decoded code (QR or barcode) to the OnBARCodeReadListener.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    public interface OnBARCodeReadListener {
        void onBARCodeRead(String text);
    }

    private final CameraManager mCameraManager = new CameraManager();
    private final MultiFormatReader mReader = new MultiFormatReader();
    private OnQRCodeReadListener mOnQRCodeReadListener;
    private OnBARCodeReadListener mOnBARCodeReadListener;
    /**
     * Cleared when the surface is created or changed and set by stopCamera and releaseCamera;
     * onPreviewFrame ignores frames while it is true.
     */
    private boolean mStopped;

    public QRCodeReaderView(Context context) {
        super(context);
        init();
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor the surface callback is never registered, so no camera is opened
        // there.
        if (!isInEditMode()) {
            getHolder().addCallback(this);
        }
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        mOnQRCodeReadListener = listener;
    }

    public void setOnBARCodeReadListener(OnBARCodeReadListener listener) {
        mOnBARCodeReadListener = listener;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mStopped = false;
        if (mCameraManager.openDriver(holder, this)) {
            mCameraManager.startPreview();
        }
    }

    /** Also called by screens (with a null holder) to restart scanning after stopCamera. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mStopped = false;
        if (mCameraManager.openDriver(holder != null ? holder : getHolder(), this)) {
            // Stopping first makes the restart take effect even when a preview was already
            // running, because startPreview does nothing while the previewing flag is set.
            mCameraManager.stopPreview();
            mCameraManager.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /** Stops decoding and the preview; the camera stays open. */
    public void stopCamera() {
        mStopped = true;
        mCameraManager.stopPreview();
    }

    public void releaseCamera() {
        mStopped = true;
        mCameraManager.closeDriver();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mStopped || data == null || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        // The decoder reads the first width*height bytes as the luminance plane, so a shorter
        // buffer is skipped; a 640x480 preview needs at least 307200 bytes.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                    size.width, size.height, false);
            // decodeWithState reuses the reader set-up kept from earlier frames instead of
            // rebuilding it for each frame, which suits continuous scanning.
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // A frame without a readable code ends here quietly and the next frame is tried.
            return;
        } finally {
            // Clears per-frame decoder state on every path, so the next frame starts afresh.
            mReader.reset();
        }
        // A QR code reaches both listeners; any other format reaches only the barcode listener.
        if (mOnQRCodeReadListener != null && result.getBarcodeFormat() == com.google.zxing.BarcodeFormat.QR_CODE) {
            mOnQRCodeReadListener.onQRCodeRead(result.getText());
        }
        if (mOnBARCodeReadListener != null) {
            mOnBARCodeReadListener.onBARCodeRead(result.getText());
        }
    }
}
