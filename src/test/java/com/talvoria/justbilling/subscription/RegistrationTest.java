/*
 * Drives WelcomeBackActivity, where an existing organisation gives an organisation code and an
 * account id; welcomeBack() starts the backend and process before opening the screen. One test
 * checks that Next flags the organisation code first and the account id once the code is given.
 * The other fills both fields and waits for the not-valid-cloud dialog, with no next screen
 * started.
 */
package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The registration path meets the licence service; the stand-in refuses, and the screens show it. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static WelcomeBackActivity welcomeBack() {
        Screens.server();
        RegisteredInstall.startProcess();
        return Robolectric.buildActivity(WelcomeBackActivity.class).setup().get();
    }

    @Test
    public void anExistingOrganisationNeedsBothCodesBeforeTheCheck() {
        WelcomeBackActivity screen = welcomeBack();
        EffiaEditText orgCode = screen.findViewById(R.id.edt_org_code);
        EffiaEditText accountId = screen.findViewById(R.id.edt_account_id);
        // With both fields empty, only the organisation code error is checked; the account id
        // error is checked once the code is filled in.
        screen.findViewById(R.id.ll_next).performClick();
        assertEquals(screen.getString(R.string.msg_manadatory_org_code), String.valueOf(orgCode.getError()));
        orgCode.setText("CORNER");
        screen.findViewById(R.id.ll_next).performClick();
        assertEquals(screen.getString(R.string.msg_manadatory_account_id), String.valueOf(accountId.getError()));
    }

    @Test
    public void theLicenceServiceRefusesTheOrganisationCode() {
        WelcomeBackActivity screen = welcomeBack();
        ((EffiaEditText) screen.findViewById(R.id.edt_org_code)).setText("CORNER");
        ((EffiaEditText) screen.findViewById(R.id.edt_account_id)).setText(" 42 ");
        // This time both mandatory checks pass, so the press reaches the licence service.
        screen.findViewById(R.id.ll_next).performClick();
        String refused = screen.getString(R.string.msg_not_valid_cloud);
        // Polls until the latest dialog is showing with the refusal text in tvMsg; the null checks
        // keep the lambda from throwing while no dialog or message view exists yet.
        assertTrue(Screens.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.tvMsg);
            return d != null && d.isShowing() && msg != null && refused.contentEquals(msg.getText());
        }));
        assertNull(Screens.next(screen));
    }
}
