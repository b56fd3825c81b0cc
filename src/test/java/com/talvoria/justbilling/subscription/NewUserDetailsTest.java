/*
 * Checks that the new-user form accepts only a valid branch code. After the name, phone, email and
 * matching passwords are filled in, Next with no branch code sets the mandatory error. With a code
 * the organisation lacks, Next sets the invalid-code error, and the screen starts no other
 * activity.
 */
package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new user joins an existing organisation only on one of its branch codes. */
@RunWith(RobolectricTestRunner.class)
public class NewUserDetailsTest {

    @Test
    public void aBranchCodeTheOrganisationLacksIsRefused() {
        // The backend is set up before the process starts and the screen opens.
        Screens.server();
        RegisteredInstall.startProcess();
        NewUserDetailsActivity screen = Robolectric.buildActivity(NewUserDetailsActivity.class).setup().get();
        Screens.await(() -> true);
        ((EffiaEditText) screen.findViewById(R.id.edt_name)).setText("Asha");
        ((EffiaEditText) screen.findViewById(R.id.edt_phone_number)).setText("9876543210");
        ((EffiaEditText) screen.findViewById(R.id.edt_email_address)).setText("asha@example.com");
        ((EffiaEditText) screen.findViewById(R.id.edt_password)).setText("Secret@123");
        ((EffiaEditText) screen.findViewById(R.id.edt_confirm_password)).setText("Secret@123");
        EffiaEditText branch = screen.findViewById(R.id.edt_branch_code);
        screen.findViewById(R.id.ll_next).performClick();
        // String.valueOf turns the error CharSequence into text, and into "null" when no error is
        // set, so a missing error fails the comparison instead of throwing.
        assertEquals(screen.getString(R.string.msg_branch_code_mandatory), String.valueOf(branch.getError()));
        branch.setText("NOWHERE");
        screen.findViewById(R.id.ll_next).performClick();
        // The same field now carries the validity error in place of the mandatory one.
        assertEquals(screen.getString(R.string.msg_branch_code_valid), String.valueOf(branch.getError()));
        // A null next intent shows that the refused form stays where it is.
        assertNull(Screens.next(screen));
    }
}
