package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** A10: an existing org user signs in on the licence service (the stand-in refuses), or goes on as a new user. */
@RunWith(RobolectricTestRunner.class)
public class UserSelectionTest {

    static boolean refusalShown(String refused) {
        return Screens.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.tvMsg);
            return d != null && d.isShowing() && msg != null && refused.contentEquals(msg.getText());
        });
    }

    @Test
    public void theLicenceServiceRefusesTheUserAndNewUsersGoOn() {
        Screens.server();
        RegisteredInstall.startProcess();
        UserSelectionActivity screen = Robolectric.buildActivity(UserSelectionActivity.class).setup().get();
        EffiaEditText user = screen.findViewById(R.id.edt_email_address);
        screen.findViewById(R.id.fbLogin).performClick();
        assertEquals(screen.getString(R.string.sms_user_id_validation), String.valueOf(user.getError()));
        user.setText("owner");
        ((EffiaEditText) screen.findViewById(R.id.edt_password)).setText("secret");
        screen.findViewById(R.id.fbLogin).performClick();
        assertTrue(refusalShown(screen.getString(R.string.msg_not_valid_cloud)));
        assertNull(Screens.next(screen));
        screen.findViewById(R.id.fbNewUser).performClick();
        assertEquals(NewUserDetailsActivity.class.getName(), Screens.target(Screens.next(screen)));
    }
}
