package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;

import backend.BackendServer;
import com.talvoria.justbilling.testsupport.Backend;
import com.talvoria.justbilling.testsupport.OnScreen;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Clearing transactions asks for the OTP sent to the owner and refuses a wrong one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClearDataTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.server();
        SettingsSeed.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }


    /** The showing dialog that holds the given view, once there is one (replies from the stand-in arrive on other threads). */
    private static Dialog awaitDialog(int viewId) {
        for (int i = 0; i < 100; i++) {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(viewId) != null) return shown;
            }
            DiagnosticsTest.settle(50);
        }
        return null;
    }

    @Test
    public void aWrongOtpIsRefusedAndTheRightOneClears() {
        ClearDataActivity screen = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        OnScreen.tap(screen.findViewById(R.id.rg_clear_transaction_data));
        OnScreen.tap(screen.findViewById(R.id.btn_proceed));
        Dialog confirm = awaitDialog(R.id.fbPositive);
        assertNotNull("the server was reached and the warning shown", confirm);
        // the dialog buttons ignore taps in the first seconds after boot (device uptime is far past that)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        confirm.findViewById(R.id.fbPositive).performClick();
        Dialog otp = awaitDialog(R.id.edt_activation_code);
        assertNotNull(otp);
        EditText code = otp.findViewById(R.id.edt_activation_code);
        assertNotNull(code);
        String sent = JustBillingApplication.getJbContext().getClearDataOTP();
        assertEquals(4, sent.length());

        code.setText(sent.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btn_activate).performClick();
        assertEquals(screen.getString(R.string.pls_enter_valid_otp), String.valueOf(code.getError()));
        assertTrue(otp.isShowing());

        code.setText(sent);
        otp.findViewById(R.id.btn_activate).performClick();
        assertTrue(!otp.isShowing());
        // the cloud copy is cleared by the back-end stand-in, then the local transactions, then a sync runs
        String success = screen.getString(R.string.data_clear_success);
        for (int i = 0; i < 200 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) DiagnosticsTest.settle(50);
        assertEquals(success, ShadowToast.getTextOfLatestToast());
    }
}
