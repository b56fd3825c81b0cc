package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBOperations;

import java.util.HashMap;
import java.util.Map;
import com.talvoria.justbilling.settings.usermanagement.UserManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E29: a user needs a e-mail, a mobile number, a name and a password of six characters before it is stored. */
@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {
    @Test
    public void aNewUserIsRefusedWithoutEmailOrMobileOrShortPasswordThenStored() {
        Masters.freshInstall();
        UserManagementActivity users = Masters.start(UserManagementActivity.class, new Intent());
        int before = Masters.count("UMX_Users");
        Masters.menu(users, R.id.action_add);
        Masters.menu(users, R.id.action_save);
        assertEquals(users.getString(R.string.valid_email_id), Masters.error(users, R.id.edt_email));
        assertEquals(users.getString(R.string.msg_user_mobile), Masters.error(users, R.id.edt_mobile_number));

        Masters.type(users, R.id.edt_email, "cashier1@cornershop.test");
        Masters.type(users, R.id.edt_mobile_number, "9833344455");
        Masters.type(users, R.id.edt_user_name, "cashier1");
        Masters.type(users, R.id.edt_token, "abc");
        Masters.menu(users, R.id.action_save);
        assertEquals(users.getString(R.string.msg_password_length), Masters.error(users, R.id.edt_token));
        assertEquals(before, Masters.count("UMX_Users"));

        Spinner roles = users.findViewById(R.id.spn_role_code);
        for (int i = 0; i < roles.getCount(); i++) {
            if ("JBR-CASHIER".equals(((SpinnerData) roles.getItemAtPosition(i)).getValue())) roles.setSelection(i);
        }
        Masters.type(users, R.id.edt_token, "Till#2024");
        Masters.type(users, R.id.edt_confirm_password, "Till#2024");
        Masters.menu(users, R.id.action_save);
        assertEquals("9833344455", Masters.value("SELECT Mobile FROM UMX_Users WHERE UserID = 'cashier1'"));
        assertEquals(before + 1, Masters.rows(users, R.id.rcv_user_list));
    }
}
