/*
 * Tests the zone screen: adding, searching, editing and deleting zones; a zone linked to a backend
 * record; and refused names. Each step goes through the addZone helper or the activity's own
 * handlers. Results are read back through BL_COM_Management lookups by the "Zone" column and
 * through the list row count. In the cloud case, a zone is first stored on the BackendServer. Its
 * returned id is saved on the local zone as WebZoneID, so deleting on screen also has to remove
 * the server copy.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.BackendServer;
import com.talvoria.justbilling.testsupport.Backend;
import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.masters.zone.ZoneMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoneMasterTest {
    /**
     * Runs add, type name and save in that order and returns the same activity so calls can be
     * chained; it asserts nothing, so callers check the outcome.
     */
    private ZoneMasterActivity addZone(ZoneMasterActivity zones, String name) {
        Masters.menu(zones, R.id.action_add);
        Masters.type(zones, R.id.edt_zone_name, name);
        Masters.menu(zones, R.id.action_save);
        return zones;
    }

    @Test
    public void zonesAreAddedSearchedEditedAndDeleted() {
        ZoneMasterActivity zones = Masters.open(ZoneMasterActivity.class);
        addZone(zones, "North");
        addZone(zones, "South");
        assertEquals(2, Masters.rows(zones, R.id.rcv_zone_masters));
        // The lower-case "nor" is expected to match "North" alone, so the search ignores case and
        // leaves "South" out.
        zones.onSearch("nor");
        assertEquals(1, Masters.rows(zones, R.id.rcv_zone_masters));
        // A null query brings back the full list before the edit, so both rows are in view again.
        zones.onSearch(null);

        // Opens the stored South record for editing; the save that follows then renames that
        // record rather than adding a new one.
        zones.onItemClick(BL_COM_Management.getZone("Zone", "South", null));
        Masters.type(zones, R.id.edt_zone_name, "South East");
        Masters.menu(zones, R.id.action_save);
        assertNotNull(BL_COM_Management.getZone("Zone", "South East", null));

        // Position 0 is expected to be North, as the lookup after it shows, so the list keeps the
        // order in which zones were added.
        zones.onDeleteZone(0);
        assertNull(BL_COM_Management.getZone("Zone", "North", null));
        assertEquals(1, Masters.rows(zones, R.id.rcv_zone_masters));
    }

    @Test
    public void aZoneKnownToTheCloudIsDeletedThereFirst() throws Exception {
        BackendServer server = Backend.server();
        JsonObject cloudZone = new JsonObject();
        cloudZone.addProperty("Zone", "Harbour");
        // The id the server store assigns to the new row is kept, then set as the local zone's
        // WebZoneID to tie the two copies together.
        int webZoneID = server.store().add("COM_ZoneMaster", new JsonObject(), cloudZone, "WebZoneID").id;
        Masters.freshInstall();
        COM_ZoneMaster zone = new COM_ZoneMaster();
        zone.setZone("Harbour");
        zone.setWebZoneID(webZoneID);
        BL_COM_Management.saveZone(zone, null);

        ZoneMasterActivity zones = Masters.start(ZoneMasterActivity.class, new Intent());
        zones.onDeleteZone(0);
        // Lets the pending deletion work finish before the server store, the local table and the
        // toast are checked.
        Masters.idle();
        assertTrue(server.store().rows("COM_ZoneMaster").isEmpty());
        assertNull(BL_COM_Management.getZone("Zone", "Harbour", null));
        assertEquals(zones.getString(R.string.msg_delete_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrDuplicateZoneNameIsRefused() {
        ZoneMasterActivity zones = addZone(Masters.open(ZoneMasterActivity.class), "North");
        // An empty name must be refused with the mandatory message before any duplicate check
        // runs.
        addZone(zones, "");
        assertEquals(zones.getString(R.string.msg_zone_mandatory), Masters.error(zones, R.id.edt_zone_name));
        // "NORTH" differs from the stored "North" only in case, so the duplicate check is expected
        // to ignore case.
        addZone(zones, "NORTH");
        assertEquals(zones.getString(R.string.zone_already_exist), Masters.error(zones, R.id.edt_zone_name));
        // Both refused saves must leave only the first zone in the table.
        assertEquals(1, BL_COM_Management.getZones(null, null).size());
    }
}
