package com.talvoria.justbilling.custom_keyboard;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.justbilling.R;

/**
 * The on-screen number pad of one screen or dialog: the view R.id.ll_keyboard inside the given
 * root. Inside it, every TextView or Button whose text is digits, "00", "." or "X" types that text
 * into the current field; the keys R.id.kb_delete, R.id.kb_clear, R.id.kb_ok and R.id.kb_cancel
 * delete one character, empty the field, and run the OK and Cancel actions. A root without a
 * keypad leaves every call without effect.
 */
public class KeyboardIdentity {

    /**
     * Action behind the OK or Cancel key.
     */
    public interface OnKeyClick {
        void onClick();
    }

    private final Activity activity;
    private final View keyboardView;
    private final boolean hideSystemKeyboard;
    private EditText currentEditText;
    private OnKeyClick onOkClick;
    private OnKeyClick onCancelClick;

    /**
     * Keypad of the activity's own content view.
     */
    public KeyboardIdentity(Activity activity) {
        this(activity.findViewById(android.R.id.content), activity, true);
    }

    /**
     * Keypad inside root. With hideSystemKeyboard, bound fields never open the system keyboard.
     */
    public KeyboardIdentity(View root, Activity activity, boolean hideSystemKeyboard) {
        this.activity = activity;
        this.hideSystemKeyboard = hideSystemKeyboard;
        this.keyboardView = root == null ? null : root.findViewById(R.id.ll_keyboard);
        if (keyboardView != null) {
            bindKeys(keyboardView);
        }
    }

    private void bindKeys(View view) {
        int id = view.getId();
        if (id == R.id.kb_delete) {
            view.setOnClickListener(v -> deleteCharacter());
        } else if (id == R.id.kb_clear) {
            view.setOnClickListener(v -> {
                if (currentEditText != null) {
                    currentEditText.getText().clear();
                }
            });
        } else if (id == R.id.kb_ok) {
            view.setOnClickListener(v -> {
                if (onOkClick != null) {
                    onOkClick.onClick();
                }
            });
        } else if (id == R.id.kb_cancel) {
            view.setOnClickListener(v -> {
                if (onCancelClick != null) {
                    onCancelClick.onClick();
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i));
            }
        } else if (view instanceof TextView && !(view instanceof EditText)) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().matches("[0-9]+|\\.|X")) {
                final String keyText = text.toString();
                view.setOnClickListener(v -> typeText(keyText));
            }
        }
    }

    private void typeText(String text) {
        if (currentEditText == null || !currentEditText.isEnabled()) {
            return;
        }
        Editable editable = currentEditText.getText();
        int start = Math.max(currentEditText.getSelectionStart(), 0);
        int end = Math.max(currentEditText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void deleteCharacter() {
        if (currentEditText == null || !currentEditText.isEnabled()) {
            return;
        }
        Editable editable = currentEditText.getText();
        int start = Math.max(currentEditText.getSelectionStart(), 0);
        int end = Math.max(currentEditText.getSelectionEnd(), 0);
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    public void setOnOkClick(OnKeyClick onOkClick) {
        this.onOkClick = onOkClick;
    }

    public void setOnCancelClick(OnKeyClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    Activity getActivity() {
        return activity;
    }

    View getKeyboardView() {
        return keyboardView;
    }

    boolean isHideSystemKeyboard() {
        return hideSystemKeyboard;
    }

    void setCurrentEditText(EditText editText) {
        this.currentEditText = editText;
    }
}
