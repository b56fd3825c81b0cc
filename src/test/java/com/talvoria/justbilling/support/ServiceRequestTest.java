package com.talvoria.justbilling.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    /** Landscape: both panes show and the save item stays, so no reply races the first menu. */
    @Test
    @Config(qualifiers = "land")
    public void aRaisedServiceRequestIsSentWithItsDescription() {
        BackendServer server = Screens.server();
        RegisteredInstall.seed();
        ServiceRequestActivity screen = Robolectric.buildActivity(ServiceRequestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_service_request);
        // the list comes back empty: the form opens for a new request, and it needs a description
        assertTrue(Screens.await(() -> list.getAdapter() != null));
        EditText description = screen.findViewById(R.id.edt_description);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_sr_save));
        assertEquals(screen.getString(R.string.please_enter_request_description), String.valueOf(description.getError()));
        description.setText("Printer does not cut the paper");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_sr_save));
        assertTrue(Screens.await(() -> !server.store().rows("CRM_ServiceRequests").isEmpty()));
        assertTrue(server.store().rows("CRM_ServiceRequests").get(0).body.toString().contains("Printer does not cut the paper"));
        // the list is fetched again and shows the raised request
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 1));
    }
}
