/*
 * Static helpers that pass dialogs and padding on to ConstantDeclaration and BasicFunctions and
 * hide the on-screen keyboard.
 */
package com.zalnetor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;

/**
 * Shared helpers of the BharatQR screens.
 */
public class MvisaUtilsCommonMethods {

    public static void showMessageDialog(Context context, String message) {
        ConstantDeclaration.showMessageDialog(context, message);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String PaddString(String value, String padChar, int length, boolean left) {
        return BasicFunctions.PaddString(value, padChar, length, left);
    }
}
