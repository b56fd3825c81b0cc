/*
 * Declares the ResultHandler callback that scanner screens implement to receive a decoded ZXing
 * Result, on a plain FrameLayout with the two usual view constructors.
 */
package com.talvoria.justbilling.barcode.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * Camera scanner view; screens that take its scans implement ResultHandler.
 */
public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
