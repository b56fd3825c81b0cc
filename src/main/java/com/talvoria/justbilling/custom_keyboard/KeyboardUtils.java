package com.talvoria.justbilling.custom_keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Connects text fields to a screen's on-screen number pad (KeyboardIdentity).
 */
public class KeyboardUtils {

    /**
     * The pad types into this field while it has focus. When the identity hides the system
     * keyboard, focusing the field does not open it.
     */
    public static void bindEditTextEvent(KeyboardIdentity identity, EditText editText) {
        if (identity == null || editText == null) {
            return;
        }
        if (identity.isHideSystemKeyboard()) {
            editText.setShowSoftInputOnFocus(false);
        }
        View.OnFocusChangeListener previous = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                identity.setCurrentEditText(editText);
            }
            if (previous != null) {
                previous.onFocusChange(v, hasFocus);
            }
        });
        if (editText.hasFocus()) {
            identity.setCurrentEditText(editText);
        }
    }

    /**
     * Shows the pad for this field when the screen opens, with the system keyboard hidden.
     */
    public static void showKeyBoardOnScreenLaunch(KeyboardIdentity identity, EditText editText) {
        if (identity == null || editText == null) {
            return;
        }
        identity.setCurrentEditText(editText);
        if (identity.getKeyboardView() != null) {
            identity.getKeyboardView().setVisibility(View.VISIBLE);
        }
        if (identity.isHideSystemKeyboard()) {
            Activity activity = identity.getActivity();
            if (activity != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }
    }
}
