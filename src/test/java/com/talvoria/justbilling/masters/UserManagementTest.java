/*
 * Drives the user screen in Robolectric with the Masters helpers, first on an empty database, and
 * checks that a new user is stored only once the form is valid. A save with an empty form must
 * flag the e-mail and mobile fields. A three-character password must be refused, and the UMX_Users
 * count taken at the start must stay the same. The role spinner is then read to confirm that no
 * display name repeats. After a valid password and its confirmation, the row is looked up by
 * UserID to check its mobile and its activation date. The on-screen list must then hold one row
 * more than the starting count.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.database.DBOperations;

import java.util.HashMap;
import java.util.Map;
import com.talvoria.justbilling.settings.usermanagement.UserManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A user needs a e-mail, a mobile number, a name and a password of six characters before it is stored, active from today; each role is offered once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserManagementTest {
    @Test
    public void aNewUserIsRefusedWithoutEmailOrMobileOrShortPasswordThenStored() {
        Masters.freshInstall();
        UserManagementActivity users = Masters.start(UserManagementActivity.class, new Intent());
        // Baseline count, taken before the add: the refused save must leave the table at this
        // count, and the final list must show exactly one more.
        int before = Masters.count("UMX_Users");
        Masters.menu(users, R.id.action_add);
        // Reading the token field's hint first confirms that the add action has opened the entry
        // form, with that field serving as the password.
        assertEquals("Password", ((EffiaEditText) users.findViewById(R.id.edt_token)).getHint().toString());
        Masters.menu(users, R.id.action_save);
        assertEquals(users.getString(R.string.valid_email_id), Masters.error(users, R.id.edt_email));
        assertEquals(users.getString(R.string.msg_user_mobile), Masters.error(users, R.id.edt_mobile_number));

        Masters.type(users, R.id.edt_email, "cashier1@cornershop.test");
        Masters.type(users, R.id.edt_mobile_number, "9833344455");
        Masters.type(users, R.id.edt_user_name, "cashier1");
        // "abc" has three characters, under the required length, while e-mail, mobile and name are
        // valid, so only the password length error should appear.
        Masters.type(users, R.id.edt_token, "abc");
        Masters.menu(users, R.id.action_save);
        assertEquals(users.getString(R.string.msg_password_length), Masters.error(users, R.id.edt_token));
        assertEquals(before, Masters.count("UMX_Users"));

        // each role of the registered business once, after "Select"
        Spinner roles = users.findViewById(R.id.spn_role_code);
        java.util.List<String> listed = new java.util.ArrayList<>();
        // Starts at position 1 so the leading entry is left out and only the role names are
        // collected.
        for (int i = 1; i < roles.getCount(); i++) listed.add(((SpinnerData) roles.getItemAtPosition(i)).getDisplay());
        // A set drops repeats, so equal sizes mean no name occurs twice; for example ["Cashier",
        // "Cashier"] gives a set of 1 against a list of 2.
        assertEquals(new java.util.HashSet<>(listed).size(), listed.size());
        org.junit.Assert.assertTrue(listed.toString(), listed.contains("Cashier"));
        for (int i = 0; i < roles.getCount(); i++) {
            // Matches on the stored value rather than the display name and checks every position,
            // so the cashier role is selected wherever it sits.
            if ("JBR-CASHIER".equals(((SpinnerData) roles.getItemAtPosition(i)).getValue())) roles.setSelection(i);
        }
        // "Till#2024" has nine characters, enough to pass the length rule; the confirmation field
        // gets the same text.
        Masters.type(users, R.id.edt_token, "Till#2024");
        Masters.type(users, R.id.edt_confirm_password, "Till#2024");
        Masters.menu(users, R.id.action_save);
        assertEquals("9833344455", Masters.value("SELECT Mobile FROM UMX_Users WHERE UserID = 'cashier1'"));
        // the activation date left at the form's default: today
        String activation = Masters.value("SELECT ActivationDate FROM UMX_Users WHERE UserID = 'cashier1'");
        // Only the yyyy-MM-dd prefix is compared, so any time part stored after the date does not
        // affect the check.
        org.junit.Assert.assertTrue(activation, activation.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date())));
        // Counts the rows in the screen's list, not in the table, so the new user must also be
        // shown.
        assertEquals(before + 1, Masters.rows(users, R.id.rcv_user_list));
    }
}
