package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** A12: the business categories offered to a new organisation leave out the gas-station vertical. */
@RunWith(RobolectricTestRunner.class)
public class VerticalSelectionTest {

    private static void category(BackendServer server, int id, String name, String vertical) {
        JsonObject c = new JsonObject();
        c.addProperty("CategoryID", id);
        c.addProperty("Category", name);
        c.addProperty("BizVertical", vertical);
        server.store().add("APP_SubscriptionCategories", c, c, null);
    }

    @Test
    public void theGasStationVerticalIsNotOffered() {
        BackendServer server = Screens.server();
        RegisteredInstall.startProcess();
        category(server, 1, "Retail", "JBR");
        category(server, 2, "Fuel", "JBG");
        try {
            VerticalSelectionActivity screen = Robolectric.buildActivity(VerticalSelectionActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rvCates);
            assertTrue(Screens.await(() -> list.getAdapter() != null));
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            server.store().removeWhere("APP_SubscriptionCategories", "Category", "Retail");
            server.store().removeWhere("APP_SubscriptionCategories", "Category", "Fuel");
        }
    }
}
