/*
 * Shows a system close icon as the end compound drawable, toggled through updateClearButton by a
 * text watcher and a focus listener; a touch listener treats a release over that icon as a request
 * to clear.
 */
package com.talvoria.justbilling.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Text field with a clear button at its end, shown while the field has focus and holds text.
 * Tapping the button empties the field.
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable imgClearButton;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        imgClearButton = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (imgClearButton != null) {
            // Sizes the icon to the text size in pixels, so 42.0f gives a 42 by 42 square; the
            // bounds are needed because setCompoundDrawablesRelative uses the drawable's own
            // bounds.
            int size = (int) getTextSize();
            imgClearButton.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> updateClearButton());
        setOnTouchListener((v, event) -> {
            Drawable end = getCompoundDrawablesRelative()[2];
            // Hit test against the end edge: with width 500, end padding 20 and a 42-wide icon,
            // only releases with x above 438 clear the text.
            if (end != null && event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() > getWidth() - getPaddingEnd() - end.getBounds().width()) {
                // Clearing fires onTextChanged, which hides the button again; returning true
                // consumes the release, so the view's own touch handling does not also run.
                setText("");
                return true;
            }
            return false;
        });
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Both focus and text are required, so an unfocused field that holds text shows no button.
        boolean isShown = hasFocus() && getText() != null && getText().length() > 0;
        setCompoundDrawablesRelative(drawables[0], drawables[1], isShown ? imgClearButton : null, drawables[3]);
    }
}
