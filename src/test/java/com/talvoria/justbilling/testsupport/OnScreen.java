package com.talvoria.justbilling.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Test code only: a test taps what the user can see. A view counts as on screen when it is shown, has a size
 * and its centre lies inside its window; a view inside a scrolling container is first scrolled to, as a user would.
 */
public final class OnScreen {
    private OnScreen() {
    }

    /** Fails unless the view is on screen; returns it. */
    public static <T extends View> T check(T view) {
        if (view == null) throw new AssertionError("no such view on this screen");
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        View root = view.getRootView();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()
                || !new Rect(0, 0, root.getWidth(), root.getHeight()).contains(shown.centerX(), shown.centerY())) {
            String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            throw new AssertionError(name + " is not on screen (shown " + view.isShown() + ", " + view.getWidth() + "x"
                    + view.getHeight() + ", visible part " + shown.toShortString() + ")");
        }
        return view;
    }

    /** The word standing under an image button (the second view of the group that holds both); both must be on screen. */
    public static String wordUnder(View button) {
        TextView word = (TextView) check(((ViewGroup) check(button).getParent()).getChildAt(1));
        if (word.getTop() < button.getBottom()) throw new AssertionError("\"" + word.getText() + "\" does not stand under its button");
        return word.getText().toString();
    }

    /** A tap on the view, which must be on screen. */
    public static void tap(View view) {
        check(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the centre of the view, given to its window as touches: only what answers a touch gets it. */
    public static void touch(View view) {
        int[] at = new int[2];
        check(view).getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
