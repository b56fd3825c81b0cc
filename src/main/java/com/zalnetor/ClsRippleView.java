package com.zalnetor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The mPOS screens' button container; a press shows the platform's ripple when the layout gives
 * it a ripple background.
 */
public class ClsRippleView extends RelativeLayout {

    public ClsRippleView(Context context) {
        super(context);
    }

    public ClsRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
