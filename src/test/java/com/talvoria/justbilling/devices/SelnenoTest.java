/*
 * Tests four unrelated behaviours under Robolectric. It checks what a login session stores, and
 * how the navigation fragment renders its argument. It also checks how a failed Bluetooth connect
 * reaches the caller, and what tapping the care number does while the call permission is missing.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.selneno.main.ActivityAboutUsScreen;
import com.selneno.main.FragmenLoadFromNavigationScreen;
import com.selneno.utils.SessionManager;
import com.zalnetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import briritec.reader.Util.ClsConnectDevice;

/** The remittance screens (selneno) and the pinpad's Bluetooth link (briritec). */
@RunWith(RobolectricTestRunner.class)
public class SelnenoTest {

    @Test
    public void aLoginSessionKeepsNoPassword() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone number and password are arbitrary inputs; only whether the password ends up
        // stored is checked.
        new SessionManager(app).createLoginSession("9876543210", "Secret#1");

        // Reads the preferences file directly rather than through SessionManager, so the check
        // holds whatever getters the session offers; null means no password key was written.
        assertNull(app.getSharedPreferences("AndroidHivePref", Context.MODE_PRIVATE).getString("password", null));
    }

    @Test
    public void theNavigationFragmentShowsItsTextInTheCustomFont() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmenLoadFromNavigationScreen fragment = new FragmenLoadFromNavigationScreen();
        Bundle args = new Bundle();
        args.putString("WHICH_NAVIGATION_ITEM", "Transactions");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists on the next line
        // without idling the main looper.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView text = fragment.getView().findViewById(R.id.txtFragment);
        assertEquals("Transactions", String.valueOf(text.getText()));
        // A non-null typeface is the only sign of the custom font that is checked; which font it
        // is does not get compared.
        assertNotNull(text.getTypeface());
    }

    @Test
    public void aFailedPinpadConnectIsReportedToTheCaller() {
        // With the adapter disabled the connect cannot succeed, and the test requires the failure
        // to surface as an IOException rather than be swallowed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        assertThrows(IOException.class, () -> ClsConnectDevice.connect("00:11:22:33:44:55"));
    }

    @Test
    public void tappingTheCareNumberWithoutCallPermissionAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        ActivityAboutUsScreen screen = Robolectric.buildActivity(ActivityAboutUsScreen.class).setup().get();

        // The click goes through the view's own listener, exactly as a tap would.
        screen.findViewById(R.id.care_no).performClick();

        // the permission request is the screen started, not the call
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // Robolectric records the permission request without granting it, so the test ends at the
        // request and the first requested permission must be CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }
}
