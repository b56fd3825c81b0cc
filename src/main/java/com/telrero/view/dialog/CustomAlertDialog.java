/*
 * Lays out a plain dialog in code and lets callers chain setters to fill the title and text,
 * reveal buttons and attach listeners before show(). A button with a listener hands the dialog to
 * that listener and leaves closing to it, while a button without one just dismisses. setTimeout
 * schedules a delayed cancel on a main-looper Handler, and the overridden dismiss clears that
 * Handler, so no timeout fires after the dialog is dismissed.
 */
package com.telrero.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert of the card screens: a title, a text and optional confirm / cancel buttons. The type
 * (1 error, 2 confirm, 4 progress) only sets the default button text.
 */
public class CustomAlertDialog extends Dialog {

    public interface OnCustomClickListener {
        void onClick(CustomAlertDialog customAlertDialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private final Button cancelButton;
    private OnCustomClickListener confirmListener;
    private OnCustomClickListener cancelListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CustomAlertDialog(Context context) {
        this(context, 0);
    }

    public CustomAlertDialog(Context context, int type) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0; the cast truncates any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        contentView = new TextView(context);
        confirmButton = new Button(context);
        cancelButton = new Button(context);
        confirmButton.setText(type == 2 ? "Confirm" : "OK");
        cancelButton.setText("Cancel");
        // Both buttons start hidden, so the dialog shows none until showConfirmButton or
        // showCancelButton is called.
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            } else {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            } else {
                dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        // Cancel is added first, so it sits to the left of confirm.
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
    }

    public CustomAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public CustomAlertDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public CustomAlertDialog showConfirmButton(boolean show) {
        confirmButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomAlertDialog setConfirmClickListener(OnCustomClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public CustomAlertDialog setCancelClickListener(OnCustomClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** After seconds the dialog closes as if cancelled. */
    public void setTimeout(int seconds) {
        // Seconds are widened to long before multiplying. Each call posts its own callback, and
        // one that fires when the dialog is no longer showing does nothing. With no cancel
        // listener the timeout only dismisses.
        handler.postDelayed(() -> {
            if (isShowing()) {
                if (cancelListener != null) {
                    cancelListener.onClick(this);
                }
                dismiss();
            }
        }, seconds * 1000L);
    }

    @Override
    public void dismiss() {
        // Passing null removes every pending callback and message of this Handler, including all
        // timeouts posted so far.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
