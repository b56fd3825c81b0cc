/*
 * Robolectric test of new-customer registration. It opens the entry screen with the extras billing
 * passes for an unknown mobile, fills the form, and picks a vehicle type and a birth date. It then
 * saves, reads the OTP kept as the context's activation code, checks the SMS recorded by the local
 * BackendServer, and types the code back. AsyncTasks run inline, so each tap's background work
 * completes before the next step.
 */
package com.talvoria.justbilling.transaction.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;
import com.talvoria.justbilling.transaction.gas_station.GasStationCustomerEntry;
import com.talvoria.justbilling.util.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

/** A new gas-station customer is registered with a birth date and the OTP sent to the mobile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GasCustomerEntryTest {

    @Test
    @SuppressWarnings("deprecation")
    public void theCustomerIsSavedActiveAfterTheOtp() {
        backend.BackendServer server = Screens.server();
        Context app = RegisteredInstall.seed();
        // Routing AsyncTask work through Runnable::run executes it on the calling thread, so the
        // save's cloud check and SMS happen during the tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // what the gas-station billing screen hands on for a mobile it doesn't know
        GasStationCustomerEntry entry = Robolectric.buildActivity(GasStationCustomerEntry.class, new Intent(app, GasStationCustomerEntry.class)
                .putExtra("Mobile", "9876500066").putExtra("Amount", "500").putExtra("IsDeactiveCustomer", false)
                .putExtra("IsRetryValid", true)).setup().get();
        ((EditText) entry.findViewById(R.id.edt_customer_name)).setText("Latha Rao");
        ((EditText) entry.findViewById(R.id.edt_vehicle_no)).setText("KA06KL1122");
        ((EditText) entry.findViewById(R.id.edt_customer_area)).setText("Indiranagar");
        // Vehicle type opens on a tap (Three Wheeler, Four Wheeler) and takes the row tapped
        OnScreen.touch(entry.findViewById(R.id.spn_vehicle_type));
        // Row 1 is Four Wheeler, which is stored as the code FourWheeler checked below.
        OnScreen.touch(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().getChildAt(1));
        OnScreen.tap(entry.findViewById(R.id.btn_dob));
        // The picker lives in a framework DialogFragment tagged Date Picker and is reached through
        // the deprecated getFragmentManager, which is why the method suppresses deprecation
        // warnings.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) entry.getFragmentManager().findFragmentByTag("Date Picker")).getDialog();
        // Calendar months are zero-based, so MARCH is 2; the saved date must then read
        // 05-Mar-1990.
        picker.updateDate(1990, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the click queued on the main looper run before Save reads the form.
        shadowOf(Looper.getMainLooper()).idle();

        OnScreen.tap(entry.findViewById(R.id.btn_save));
        // the OTP goes out once the cloud knows no customer with this mobile; the form gives way to the OTP panel
        assertTrue(Screens.await(() -> !JustBillingApplication.getJbContext().getActivationCode().isEmpty()));
        // The input scroll view turning GONE shows that the form has given way to the OTP panel.
        assertEquals(View.GONE, entry.findViewById(R.id.scrl_input).getVisibility());
        // the host's registration template carries the code to the customer's mobile, through the organisation's SMS gateway
        String code = JustBillingApplication.getJbContext().getActivationCode();
        assertTrue(Screens.await(() -> !server.store().rows("SMS_Gateway").isEmpty()));
        assertEquals("9876500066", server.store().rows("SMS_Gateway").get(0).flat.get("to").getAsString());
        // The expected message is the host template with the same code appended, so a mismatch
        // between the sent code and the stored one fails here.
        assertEquals("Welcome to Corner Shop. Your registration code is " + code, server.store().rows("SMS_Gateway").get(0).flat.get("msg").getAsString());
        ((EditText) entry.findViewById(R.id.edt_activation_code)).setText(code);
        OnScreen.tap(entry.findViewById(R.id.btn_activate));

        // The customer is read back from the local database by mobile after Activate.
        VU_CRM_Customer saved = BL_CRM_Management.getCustomerFromSearchJBG(app, "9876500066", null);
        assertNotNull(Screens.log(), saved.getMobile());
        assertEquals("Latha Rao", saved.getCustomerName());
        assertEquals("KA06KL1122", saved.getVehicleNumber());
        assertEquals("FourWheeler", saved.getVehicleTypeCode());
        assertEquals(StatusProvider.CustomerB2CStatusCode.Active.getValue(), saved.getStatusCode());
        assertEquals("05-Mar-1990", ValueFormatter.formatPrintDate(saved.getDateOfBirth()));
        // A successful activation finishes the entry screen once the customer is saved.
        assertTrue(entry.isFinishing());
    }
}
