/*
 * Checks that a paired Bluetooth card reader picked on the card-reader screen is stored as the
 * BT_Novapay reader. The test seeds a registered install with exactly one bonded device and opens
 * the screen for the BT_Novapay provider. It picks that device from the paired list and presses
 * connect. Last, it reads the stored name and address from the app context. The status text is
 * captured after the pick and before connect, and it is checked only after the activity has been
 * torn down.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.settings.cardreader.CardReaderCimbActivity;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The BT Novapay (CIMB) reader is picked among the paired devices and stored. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderCimbTest {

    @Test
    public void aPairedReaderPickedAndConnectedIsStoredAsTheNovapayReader() throws Exception {
        Application app = (Application) RegisteredInstall.seed();
        // Granted on the application before the screen is built, so its setup runs with both
        // Bluetooth permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("NOVAPAY-01");
        // The single bonded device is the only row the paired list can show, which the count check
        // of 1 below depends on.
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));

        // as the payment-mode settings' configure button starts it
        ActivityController<CardReaderCimbActivity> controller = Robolectric.buildActivity(CardReaderCimbActivity.class,
                new Intent(app, CardReaderCimbActivity.class).putExtra("PROVIDER", "BT_Novapay")).setup();
        CardReaderCimbActivity screen = controller.get();
        ListView paired = screen.findViewById(R.id.pairedDeviceList);
        assertEquals(1, paired.getAdapter().getCount());
        // the two device pickers are hidden, and their captions with them
        assertTrue(!screen.findViewById(R.id.txtDeviceName).isShown() && !screen.findViewById(R.id.txtDeviceDiscover).isShown());
        // Clicks row 0 as a user would, passing its view, position 0 and id 0.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        // the picked reader is shown before the link's own thread reports on the connection
        String status = String.valueOf(((TextView) screen.findViewById(R.id.txtDeviceValue)).getText());
        screen.findViewById(R.id.btnConnect).performClick();
        // Runs what the connect click posted to the main looper before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Name and address are joined with a bar, so one assertion checks both stored values.
        assertEquals("NOVAPAY-01|00:11:22:33:44:55", JustBillingApplication.getJbContext().getA920CIMBBluetoothName()
                + "|" + JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress());
        // The activity is paused, stopped and destroyed before the captured status is asserted.
        controller.pause().stop().destroy();
        assertEquals(true, status.contains("NOVAPAY-01"));
    }
}
