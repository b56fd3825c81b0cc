package com.talvoria.justbilling.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity signIn(String password) {
        RegisteredInstall.seed();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EffiaEditText) login.findViewById(R.id.edt_email_address)).setText(RegisteredInstall.USER);
        ((EffiaEditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.ll_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void theRegisteredOwnerSignsInOfflineAndReachesHome() {
        Intent next = shadowOf(signIn(RegisteredInstall.PASSWORD)).getNextStartedActivity();
        assertEquals(AppHome.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        assertNull(shadowOf(signIn("wrong")).getNextStartedActivity());
    }
}
