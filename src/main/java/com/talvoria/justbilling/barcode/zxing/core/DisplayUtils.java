/*
 * Static screen helpers: one switches the status bar to dark text, one classifies orientation from
 * the current display metrics, and one divides the screen width by a caller-given count.
 */
package com.talvoria.justbilling.barcode.zxing.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtils {
    public static void changeStatusBarTextBlackColors(Activity activity) {
        // Passing only this flag replaces every other system UI visibility flag on the decor view,
        // so any flags set earlier are cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getScreenOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        int orientation;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Orientation comes only from comparing pixel sides, e.g. 1080x1920 gives portrait,
        // 1920x1080 gives landscape and equal sides give square.
        if (metrics.widthPixels == metrics.heightPixels) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (metrics.widthPixels < metrics.heightPixels) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    public static int getHeight(Context context,int size){
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The result is based on the screen width
        return  outMetrics.widthPixels / size;
    }
}
