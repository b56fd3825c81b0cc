/*
 * Frame layout that sizes itself and its children as a square.
 */
package com.norrora.card.payment.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read, not the modes, so exact, at-most and unspecified sizes are
        // treated alike.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int sideSize;
        // When neither spec gives a size, the children are measured normally and the result is
        // reduced to the smaller measured side.
        if (width == 0 && height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            sideSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(sideSize, sideSize);
        } else {
            // If one side is zero, the other side is used: width 0 and height 400 give 400.
            // Otherwise the smaller side is used: 300 by 500 gives 300. The children are then
            // measured exactly at that size.
            sideSize = ((width == 0 || height == 0) ? Math.max(width, height)
                    : Math.min(width, height));
            int measureSpec = MeasureSpec.makeMeasureSpec(sideSize, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        }
    }

}
