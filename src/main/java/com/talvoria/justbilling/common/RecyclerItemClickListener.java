/*
 * Passes touches on a RecyclerView's rows to the row listener without ever consuming them. A
 * GestureDetector turns completed taps and single-finger long presses into callbacks. A Runnable
 * posted when a second finger goes down times the multi-finger long press. The two paths share
 * mMultiFingerDown, a copy of that down event. cancelMultiFingerLongPress clears and recycles it
 * whenever the press is lifted, cancelled, moved too far or fired.
 */
package com.talvoria.justbilling.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into calls on an OnItemClickListener,
 * with the row's view and adapter position. The tap coordinates are those within the list.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        /**
         * position comes from getChildAdapterPosition, so it can be RecyclerView.NO_POSITION while
         * the adapter has pending changes. x and y are in the list's coordinates.
         */
        void onItemClick(View view, int position, float x, float y);

        default void onItemLongClick(View view, int position) {
        }

        /**
         * A long press made with more than one finger.
         */
        default void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
        }
    }

    /**
     * May be null; every callback path checks it before calling.
     */
    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    /**
     * Scaled touch slop in pixels. For example, with a slop of 24 a drift of 18 px right and 18 px
     * down (about 25.5 px) cancels a pending multi-finger press.
     */
    private final int mTouchSlop;
    private final Runnable mMultiFingerLongPress;
    /**
     * This class's own copy of the event where the second finger went down, or null when no
     * multi-finger press is pending. It must be recycled, which cancelMultiFingerLongPress does.
     */
    private MotionEvent mMultiFingerDown;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs after the long-press timeout and looks up the row under the first pointer of the
        // saved event. The clean-up after the call recycles that event, so the listener must not
        // keep it.
        mMultiFingerLongPress = () -> {
            if (mMultiFingerDown == null) {
                return;
            }
            View child = recyclerView.findChildViewUnder(mMultiFingerDown.getX(), mMultiFingerDown.getY());
            if (child != null && mListener != null) {
                mListener.onMultiFingerItemLongClick(child, recyclerView.getChildAdapterPosition(child), mMultiFingerDown);
            }
            cancelMultiFingerLongPress(recyclerView);
        };
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Reporting the tap as handled makes mGestureDetector.onTouchEvent return true at
                // the tap's end, which is what triggers onItemClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (e.getPointerCount() > 1) {
                        mListener.onMultiFingerItemLongClick(child, position, e);
                    } else {
                        mListener.onItemLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger starts a timer; a third finger neither restarts nor
                // moves it.
                if (mMultiFingerDown == null) {
                    mMultiFingerDown = MotionEvent.obtain(e);
                    view.postDelayed(mMultiFingerLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMultiFingerDown != null && Math.hypot(e.getX() - mMultiFingerDown.getX(),
                        e.getY() - mMultiFingerDown.getY()) > mTouchSlop) {
                    cancelMultiFingerLongPress(view);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelMultiFingerLongPress(view);
                break;
            default:
                break;
        }
        // Runs for every event, after the multi-finger bookkeeping above, so the detector sees the
        // whole gesture.
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView), e.getX(), e.getY());
            // The row's own press is cancelled, but the tap's end is not taken from the list's
            // other touch listeners: a swipe helper that never saw it would take the tap for a
            // long press half a second later.
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            childView.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        // Never intercepting leaves scrolling and row touches to the RecyclerView and its
        // children, which is also why onTouchEvent below is empty.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The callback is removed before the copy is recycled. When nothing is pending, this only
     * removes a callback that is not queued.
     */
    private void cancelMultiFingerLongPress(View view) {
        view.removeCallbacks(mMultiFingerLongPress);
        if (mMultiFingerDown != null) {
            mMultiFingerDown.recycle();
            mMultiFingerDown = null;
        }
    }
}
