/*
 * Drives a signed-in owner's first home screen and checks the business-type dialog. It finds the
 * dialog that holds the sub-category grid and checks that saving with nothing picked keeps it open
 * with the mandatory-selection toast. It then taps the first tile and saves, and expects one
 * segment row on the server. The order matters: seed the install, sign in, then build AppHome from
 * the intent the sign-in started. That is what brings the app to the state where it asks.
 */
package com.talvoria.justbilling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** With no customer segment known, the first home visit asks for the business type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusinessTypeTest {

    @Test
    public void theBusinessTypeMustBePickedBeforeItIsSaved() throws Exception {
        // Screens.server() comes before anything reaches the network, so the app's service calls
        // go to this server, whose store is read at the end.
        BackendServer server = Screens.server();
        RegisteredInstall.seed();
        LoginActivity login = RegisteredInstall.signIn();
        // AppHome is built from the intent LoginActivity started, so it gets whatever extras the
        // sign-in passes on.
        Robolectric.buildActivity(AppHome.class, shadowOf(login).getNextStartedActivity()).setup();

        // A one-slot array lets the lambda below record the dialog, because locals captured by a
        // lambda must be effectively final.
        Dialog[] ask = new Dialog[1];
        // The grid is filled by a reply posted to the main looper, so the test polls until a
        // showing dialog has the grid with an adapter; Screens.await gives up after 10 seconds and
        // returns false.
        assertTrue(Screens.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                RecyclerView grid = d.findViewById(R.id.rvSubCates);
                if (d.isShowing() && grid != null && grid.getAdapter() != null) ask[0] = d;
            }
            return ask[0] != null;
        }));
        RecyclerView grid = ask[0].findViewById(R.id.rvSubCates);
        assertEquals(4, grid.getAdapter().getItemCount()); // the catalogue's three, and "Others" added by the app
        View save = ask[0].findViewById(R.id.btn);
        // Saving with nothing picked must only show the toast and leave the dialog showing.
        OnScreen.tap(save);
        assertEquals(ask[0].getContext().getString(R.string.msg_manadatory_select_business), ShadowToast.getTextOfLatestToast());
        assertTrue(ask[0].isShowing());

        View first = OnScreen.check(grid.getChildAt(0));
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The tap is sent to the grid as a down event and an up event 50 ms later, at the centre
        // of the first tile, so the selection goes through the RecyclerView's own touch handling.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        OnScreen.tap(save);
        // The dialog closes only after the save reply is handled, so the looper is run until it is
        // gone.
        assertTrue(Screens.await(() -> !ask[0].isShowing()));
        // the chosen template is stored on the host as the organisation's segment
        assertEquals(1, server.store().rows("APP_CustomerSegments").size());
    }
}
