/*
 * Wraps one android.hardware.Camera for QRCodeReaderView: openDriver opens it lazily and attaches
 * the preview surface and frame callback, startPreview and stopPreview toggle the preview guarded
 * by a flag, and closeDriver releases it so that the next openDriver opens it again.
 */
package com.talvoria.justbilling.barcode.qrcodereaderview;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.talvoria.justbilling.barcode.zxing.core.CameraUtils;

import java.io.IOException;

/**
 * Owns the camera of a QRCodeReaderView: opens the default camera, shows its preview on the view's
 * surface and delivers preview frames to the view.
 */
public class CameraManager {
    private Camera mCamera;
    private boolean mPreviewing;

    /**
     * Returns false when no camera can be opened or the surface cannot be attached; an already
     * open camera is reused and only re-pointed at the given holder and callback.
     */
    boolean openDriver(SurfaceHolder holder, Camera.PreviewCallback callback) {
        if (mCamera == null) {
            mCamera = CameraUtils.getCameraInstance();
            if (mCamera == null) {
                return false;
            }
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return false;
        }
        mCamera.setPreviewCallback(callback);
        return true;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /**
     * The preview is stopped and the callback cleared before release, so no frame is delivered for
     * a released camera; the null field lets openDriver reopen it.
     */
    void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }
}
