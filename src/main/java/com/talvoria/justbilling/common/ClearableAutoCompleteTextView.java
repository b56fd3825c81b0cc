package com.talvoria.justbilling.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

/**
 * Auto-complete field with a clear button at its end. The button shows while the field holds
 * text (after handleClearButton is called); tapping it empties the field and tells the
 * OnClearListener.
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Told when the user empties the field with the clear button.
     */
    public interface OnClearListener {
        void onClear();
    }

    private Drawable imgClearButton;
    private OnClearListener onClearListener;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        imgClearButton = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (imgClearButton != null) {
            int size = (int) getTextSize();
            imgClearButton.setBounds(0, 0, size, size);
        }
        handleClearButton();
        setOnTouchListener((v, event) -> {
            Drawable end = getCompoundDrawablesRelative()[2];
            if (end == null || event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            if (event.getX() > getWidth() - getPaddingEnd() - end.getBounds().width()) {
                setText("");
                handleClearButton();
                if (onClearListener != null) {
                    onClearListener.onClear();
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Shows the clear button when the field holds text and hides it when empty.
     */
    public void handleClearButton() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean isEmpty = getText() == null || getText().length() == 0;
        setCompoundDrawablesRelative(drawables[0], drawables[1], isEmpty ? null : imgClearButton, drawables[3]);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }
}
