package com.talvoria.justbilling.util;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * On-screen number pad drawn by a KeyboardView from a keyboard XML resource. It types into the
 * registered EditText that has focus, in the activity's window or, when one is given, the dialog's.
 * Keys send their character code; the delete, done and cancel keys use Keyboard's key codes.
 */
@SuppressWarnings("deprecation")
public class CustomKeyboard {

    private final Activity hostActivity;
    private final KeyboardView keyboardView;
    private final Dialog dialog;

    public CustomKeyboard(Activity host, KeyboardView keyboardView, int keyboardLayoutId, Dialog dialog) {
        this.hostActivity = host;
        this.keyboardView = keyboardView;
        this.dialog = dialog;
        this.keyboardView.setKeyboard(new Keyboard(host, keyboardLayoutId));
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setOnKeyboardActionListener(onKeyboardActionListener);
    }

    private final KeyboardView.OnKeyboardActionListener onKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = dialog != null && dialog.getWindow() != null
                    ? dialog.getWindow().getCurrentFocus() : hostActivity.getWindow().getCurrentFocus();
            if (!(focusCurrent instanceof EditText)) {
                return;
            }
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = Math.max(edittext.getSelectionStart(), 0);
            int end = Math.max(edittext.getSelectionEnd(), 0);
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (start != end) {
                    editable.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                edittext.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                editable.clear();
            } else if (primaryCode > 0) {
                editable.replace(Math.min(start, end), Math.max(start, end), Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * Lets the pad type into this field: focusing or tapping it shows the pad and keeps the system
     * keyboard hidden.
     */
    public void registerEditText(EditText edittext) {
        edittext.setShowSoftInputOnFocus(false);
        edittext.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showCustomKeyboard(v);
            }
        });
        edittext.setOnClickListener(this::showCustomKeyboard);
    }

    private void showCustomKeyboard(View v) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if (v != null) {
            InputMethodManager manager = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
