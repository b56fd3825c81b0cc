package com.talvoria.justbilling.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swiping a row part way reveals a button under it: "+" on the left when swiped right, "-" on the
 * right when swiped left. The row stays open until the next tap; a tap on the button runs the
 * matching action, any tap closes the row. onDraw must be called from an item decoration's
 * onDrawOver so the buttons are drawn.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private static final float BUTTON_WIDTH_DP = 72f;

    private final SwipeControllerActions buttonsActions;
    private final float buttonWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean swipeBack = false;
    private ButtonsState buttonShowedState = ButtonsState.GONE;
    private RectF buttonInstance = null;
    private RecyclerView.ViewHolder currentItemViewHolder = null;

    public SwipeController(Context context, SwipeControllerActions buttonsActions) {
        this.buttonsActions = buttonsActions;
        this.buttonWidth = BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // The row never swipes away: it springs back to the open-button position.
        if (swipeBack) {
            swipeBack = buttonShowedState != ButtonsState.GONE;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translation = dX;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (buttonShowedState == ButtonsState.LEFT_VISIBLE) {
                translation = Math.max(dX, buttonWidth);
            } else if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
                translation = Math.min(dX, -buttonWidth);
            } else {
                setTouchListener(recyclerView, dX);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translation, dY, actionState, isCurrentlyActive);
        currentItemViewHolder = viewHolder;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener(final RecyclerView recyclerView, final float dX) {
        recyclerView.setOnTouchListener((v, event) -> {
            swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
            if (swipeBack) {
                if (dX < -buttonWidth) {
                    buttonShowedState = ButtonsState.RIGHT_VISIBLE;
                } else if (dX > buttonWidth) {
                    buttonShowedState = ButtonsState.LEFT_VISIBLE;
                }
                if (buttonShowedState != ButtonsState.GONE) {
                    setTapListener(recyclerView);
                    setItemsClickable(recyclerView, false);
                }
            }
            return false;
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTapListener(final RecyclerView recyclerView) {
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return event.getAction() == MotionEvent.ACTION_DOWN;
            }
            RecyclerView.ViewHolder viewHolder = currentItemViewHolder;
            ButtonsState state = buttonShowedState;
            RectF button = buttonInstance;

            recyclerView.setOnTouchListener((view, motionEvent) -> false);
            setItemsClickable(recyclerView, true);
            swipeBack = false;
            buttonShowedState = ButtonsState.GONE;
            currentItemViewHolder = null;
            if (viewHolder != null) {
                getDefaultUIUtil().clearView(viewHolder.itemView);
            }
            recyclerView.invalidate();

            if (viewHolder != null && button != null && button.contains(event.getX(), event.getY())) {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (state == ButtonsState.LEFT_VISIBLE) {
                        buttonsActions.onLeftClicked(position, viewHolder);
                    } else if (state == ButtonsState.RIGHT_VISIBLE) {
                        buttonsActions.onRightClicked(position, viewHolder);
                    }
                }
            }
            return true;
        });
    }

    private void setItemsClickable(RecyclerView recyclerView, boolean isClickable) {
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            recyclerView.getChildAt(i).setClickable(isClickable);
        }
    }

    /**
     * Draws the open button of the swiped row, if any.
     */
    public void onDraw(Canvas c) {
        if (currentItemViewHolder == null || buttonShowedState == ButtonsState.GONE) {
            buttonInstance = null;
            return;
        }
        android.view.View itemView = currentItemViewHolder.itemView;
        RectF button;
        String label;
        if (buttonShowedState == ButtonsState.LEFT_VISIBLE) {
            button = new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + buttonWidth, itemView.getBottom());
            paint.setColor(Color.rgb(67, 160, 71));
            label = "+";
        } else {
            button = new RectF(itemView.getRight() - buttonWidth, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            paint.setColor(Color.rgb(229, 57, 53));
            label = "-";
        }
        c.drawRect(button, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(buttonWidth / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        c.drawText(label, button.centerX(), button.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        buttonInstance = button;
    }
}
