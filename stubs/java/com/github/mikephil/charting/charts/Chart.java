/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no reachable
 * registry serves. Only the members the app calls; written from those calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A plain view that keeps a chart's data and settings. It draws only the description, or the
 * no-data text when there is no data; the chart itself is not rendered by this stand-in.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private String description = "Description";
    private float descriptionTextSize = 12f;
    private int descriptionColor = Color.BLACK;
    private float descriptionX = Float.NaN;
    private float descriptionY = Float.NaN;
    private String noDataText = "No chart data available.";
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Easing.EasingOption lastEasing;
    private int lastAnimationMillis;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }

    public void setDescriptionPosition(float x, float y) {
        descriptionX = x;
        descriptionY = y;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        viewPortHandler.setOffsets(left, top, right, bottom);
    }

    /**
     * Records the animation; the stand-in shows the final state at once.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        lastAnimationMillis = durationMillis;
        lastEasing = easing;
        invalidate();
    }

    /**
     * Saves the view's current picture as "title.png" in the folder pathOnSD; false when it cannot
     * be written.
     */
    public boolean saveToPath(String title, String pathOnSD) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        File folder = new File(pathOnSD);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, title + ".png"))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = data == null ? noDataText : description;
        if (text == null || text.isEmpty()) {
            return;
        }
        textPaint.setColor(descriptionColor);
        textPaint.setTextSize(descriptionTextSize);
        float x = Float.isNaN(descriptionX) ? getPaddingLeft() : descriptionX;
        float y = Float.isNaN(descriptionY) ? getPaddingTop() + descriptionTextSize : descriptionY;
        // as the library draws them: the no-data text centred in the view, a placed description ending at its position
        textPaint.setTextAlign(data == null ? Paint.Align.CENTER : Float.isNaN(descriptionX) ? Paint.Align.LEFT : Paint.Align.RIGHT);
        if (data == null) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
        canvas.drawText(text, x, y, textPaint);
    }
}
