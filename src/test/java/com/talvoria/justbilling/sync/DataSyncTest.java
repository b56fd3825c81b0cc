package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.INV_ProductBrand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    private static String brandNames() {
        StringBuilder names = new StringBuilder();
        for (Object b : BL_INV_Management.getVUProductBrands("1 = 1", null)) {
            names.append(((com.talvoria.justbilling.orm.VU_INV_ProductBrand) b).getBrand()).append(';');
        }
        return names.toString();
    }

    private static void syncFromHome() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        home.findViewById(R.id.imgViewCompanyLogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncNowUploadsABrandAndDownloadsItAgainAfterClearData() {
        BackendServer server = Cloud.cloudInstall();
        INV_ProductBrand brand = new INV_ProductBrand();
        brand.setBrand("Sunrise");
        BL_INV_Management.saveProductBrand(brand, null);

        syncFromHome();
        List<Store.Row> stored = server.store().rows("INV_ProductBrands");
        assertEquals(1, stored.size());
        assertEquals("Sunrise", stored.get(0).flat.get("Brand").getAsString());

        BL_APP_Management.clearData(org.robolectric.RuntimeEnvironment.getApplication(), null);
        assertEquals("", brandNames());
        syncFromHome();
        assertEquals("Sunrise;", brandNames());
    }
}
