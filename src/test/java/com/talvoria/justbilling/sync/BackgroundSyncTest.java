/*
 * Checks the background service's upload timer on a cloud install. A brand saved locally must not
 * reach the back end four minutes after the service starts, and must be there after the fifth
 * minute. idleFor advances Robolectric's paused main looper in virtual time, so nothing really
 * waits, and AsyncTasks run inline so an upload that falls due completes within the idled span.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.services.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Test
    public void theBackgroundServiceUploadsLocalChangesEveryFiveMinutes() {
        BackendServer server = Cloud.cloudInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        INV_ProductBrand brand = new INV_ProductBrand();
        brand.setBrand("Sunrise");
        BL_INV_Management.saveProductBrand(brand, null);

        // Creates the service and delivers one start command with no flags and start id 1, which
        // begins its schedule.
        Robolectric.buildService(BackgroundService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(0, server.store().rows("INV_ProductBrands").size());
        // One more minute brings the total to five, past the upload interval, so the brand row
        // must now be in the store.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(1, server.store().rows("INV_ProductBrands").size());
    }
}
