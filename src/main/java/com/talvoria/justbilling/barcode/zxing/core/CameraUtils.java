package com.talvoria.justbilling.barcode.zxing.core;

import android.hardware.Camera;

/**
 * Which camera the scanners open: setDefaultCam picks the first back-facing camera (or camera 0
 * when there is none), and getCameraInstance opens it.
 */
public class CameraUtils {
    private static int sCameraId = -1;

    public static void setDefaultCam() {
        sCameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int getCameraId() {
        if (sCameraId < 0) {
            setDefaultCam();
        }
        return sCameraId;
    }

    private static int findCamera(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /** Opens the chosen camera; null when it is missing or in use. */
    public static Camera getCameraInstance() {
        try {
            return Camera.open(getCameraId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
