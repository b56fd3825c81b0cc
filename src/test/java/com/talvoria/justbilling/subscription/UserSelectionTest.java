/*
 * Checks the sign-in choice screen at phone and tablet sizes, and supplies refusalShown(), which
 * the other subscription tests call to wait for a refusal dialog. At phone size, Sign in with no
 * user id sets the user id error, and with credentials it shows the not-valid-cloud dialog and
 * starts nothing; New user opens NewUserDetailsActivity. At tablet size, the same error and the
 * same next screen follow from OnScreen.touch on the two controls.
 */
package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** On a phone: an existing org user signs in on the licence service (the stand-in refuses), or goes on as a new user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserSelectionTest {

    /**
     * Waits through Screens.await until the latest dialog is showing and its tvMsg text equals the
     * given string, and callers assert on the boolean it returns. contentEquals compares with the
     * CharSequence directly, and the null checks let polling go on while no dialog or message view
     * exists.
     */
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
        UserSelectionActivity screen = Robolectric.buildActivity(UserSelectionActivity.class).setup().visible().get();
        EffiaEditText user = screen.findViewById(R.id.edt_email_address);
        OnScreen.tap(screen.findViewById(R.id.fbLogin));
        // String.valueOf gives "null" when no error is set, so a missing error fails the
        // comparison.
        assertEquals(screen.getString(R.string.sms_user_id_validation), String.valueOf(user.getError()));
        user.setText("owner");
        ((EffiaEditText) screen.findViewById(R.id.edt_password)).setText("secret");
        OnScreen.tap(screen.findViewById(R.id.fbLogin));
        // Both fields are now filled, so the press gets past local checks to the licence service.
        assertTrue(refusalShown(screen.getString(R.string.msg_not_valid_cloud)));
        assertNull(Screens.next(screen));
        // After the refusal, the same screen still answers New user.
        OnScreen.tap(screen.findViewById(R.id.fbNewUser));
        assertEquals(NewUserDetailsActivity.class.getName(), Screens.target(Screens.next(screen)));
    }

    /** In landscape (a tablet) the code listens to the Sign in and New user rows; a finger on their arrows reaches them. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void onATabletTheArrowsOfSignInAndNewUserAnswerAFinger() {
        Screens.server();
        RegisteredInstall.startProcess();
        UserSelectionActivity screen = Robolectric.buildActivity(UserSelectionActivity.class).setup().visible().get();
        OnScreen.touch(screen.findViewById(R.id.fbLogin));
        assertEquals(screen.getString(R.string.sms_user_id_validation), String.valueOf(((EffiaEditText) screen.findViewById(R.id.edt_email_address)).getError()));
        OnScreen.touch(screen.findViewById(R.id.fbNewUser));
        assertEquals(NewUserDetailsActivity.class.getName(), Screens.target(Screens.next(screen)));
    }
}
