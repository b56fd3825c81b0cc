package com.talvoria.justbilling.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvoria.justbilling.common.Constants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature pad: draws the strokes the user makes with a finger and saves the signed area as a
 * PNG in the invoice signature folder, named after the invoice.
 */
public class SignatureView extends View {

    private static final float STROKE_WIDTH = 5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
    }

    /**
     * Draws content (the layout holding the pad) on a bitmap the size of v and writes it to
     * APP_INVOICE_SIGNATURE as "&lt;invoiceNo&gt;.png", with "/" in the number turned into "_".
     */
    public void save(View v, View content, String invoiceNo) {
        if (v == null || content == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            content.draw(canvas);

            File folder = new File(Constants.APP_INVOICE_SIGNATURE);
            if (!folder.exists() && !folder.mkdirs()) {
                return;
            }
            String fileName = String.valueOf(invoiceNo).replaceAll("/", "_") + ".png";
            try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(eventX, eventY);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
